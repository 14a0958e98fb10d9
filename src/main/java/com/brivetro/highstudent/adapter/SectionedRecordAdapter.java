/*
 * Feeds a ListView with map rows, each showing its Content and TextContent, a rounded percentage
 * from tlevel, and a section header. getView asks getSectionForPosition for the row's section, the
 * char code of its upper-cased first character, and asks getPositionForSection for the first row
 * in the list with that section. The header appears only when the two positions match, so each
 * section's header sits on its earliest row. setItems swaps the backing list and rebinds.
 */
package com.brivetro.highstudent.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.widget.HistogramView;

import java.util.List;
import java.util.Map;

/**
 * Rows are maps keyed by "Content", "TextContent" and "tlevel". A row's section is the character
 * code of the upper-cased first character of its Content.
 */
public class SectionedRecordAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Held by reference: the constructor and setItems keep the caller's list, and every count and
     * lookup reads it live.
     */
    private List<Map<String, Object>> items;
    /**
     * Used only as the context for inflating row layouts.
     */
    private Activity activity;

    public SectionedRecordAdapter(Activity activity, List<Map<String, Object>> list) {
        this.activity = activity;
        this.items = list;

    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        // Returns null. Sections here are plain char codes computed per row, not an array of
        // labels.
        return null;
    }

    /*
     * 根据首字母匹配Position
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first matching row wins, and each call reads up to
        // getCount() rows. Rows without Content are skipped. An empty Content throws at charAt(0).
        for (int i = 0; i < getCount(); i++) {
            Object content = items.get(i).get("Content");
            if (content == null) {
                continue;
            }
            char firstChar = content.toString().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // -1 when no row matches, including any negative section, since a char is never negative.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Requires a non-null, non-empty Content at this position. The char widens to its int
        // code, e.g. "apple" gives 'A', which is 65.
        char firstChar = items.get(position).get("Content").toString().toUpperCase().charAt(0);
        return firstChar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder = null;
        View view = convertView;
        // The holder fields are filled after setTag, but the tag holds the same object, so the
        // order does not matter. Only four views go into the holder; the other lookups are locals.
        if (convertView == null) {
            holder = new SectionViewHolder();

            view = LayoutInflater.from(activity).inflate(R.layout.level_section_item, null);

            view.setTag(holder);

            holder.sectionView = view.findViewById(R.id.tv_section);
            RelativeLayout mainLayout = view.findViewById(R.id.layout_main);
            holder.contentView = view.findViewById(R.id.tv_content);
            ImageView gameButton = view.findViewById(R.id.iv_level_arrow);
            holder.actionButton = view.findViewById(R.id.btn_play);
            LinearLayout levelLayout = view.findViewById(R.id.layout_level);
            ImageView grayLevelView = view.findViewById(R.id.iv_level_gray);
            HistogramView levelView = view.findViewById(R.id.view_histogram);
            holder.levelView = view.findViewById(R.id.tv_level);

        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }

        // -1 for rows without Content, so the header check below never matches them.
        int sectionToPosition = items.get(position).get("Content") != null ? getSectionForPosition(position) : -1;

        if (items.get(position).get("Content") != null) {

            String contentValue = String.valueOf(items.get(position).get("Content"));
            String textContent = String.valueOf(items.get(position).get("TextContent"));
            String contentLine = contentValue + "  "
                    + textContent;
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(contentLine);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
        // tlevel is parsed from its string form, so a missing key gives the text "null" and
        // Double.valueOf throws NumberFormatException. Example: 66.5 rounds to 67 and shows "67%".
        Double level = Double.valueOf("" + items.get(position).get("tlevel"));
        int level_percent = (int) Math.round(level);
        holder.levelView.setText(level_percent + "%");
        // Set on every bind so a recycled row never keeps styling from another row.
        holder.levelView.setTextColor(Color.rgb(153, 153, 153));
        holder.actionButton.setBackgroundResource(R.drawable.list_game_sel);

        // 如果当前位置等于该分类首字母的Position
        if (position == getPositionForSection(sectionToPosition)) {
            // Example: Content "apple", "Art", "bee" gives sections 65, 65, 66.
            // getPositionForSection returns 0 and 2, so rows 0 and 2 show headers and row 1 hides
            // its header. The header text is the whole Content, not just the letter.
            holder.sectionView.setText(items.get(position).get("Content").toString());
            holder.sectionView.setVisibility(View.VISIBLE);
        } else {
            holder.sectionView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the four row views updated on each bind and is stored as the row's tag.
     */
    static final class SectionViewHolder {
        TextView sectionView;
        TextView contentView;
        TextView levelView;
        Button actionButton;
    }


}
