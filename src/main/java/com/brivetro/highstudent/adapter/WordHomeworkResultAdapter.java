/*
 * Lists the words from a homework result, each row expandable to show up to twelve slots of text
 * with a right or wrong icon. Each record map supplies the word under "wordtext" and a Boolean
 * "isshow" that decides whether the row is expanded. Expanded rows also read a "wordinfo" list of
 * strings. getView binds rows through a recycled ResultViewHolder, which gathers its slot views
 * into index-matched lists. The holder then fills those slots and shows a number of layout rows
 * chosen from the list size. Tapping a row reports its position to the optional listener with type
 * 1.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.CommonUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WordHomeworkResultAdapter extends BaseAdapter {

    private final String tag = "WordHomeworkResultAdapter.Adapter";
    private LayoutInflater inflater;
    private List<Map<String, Object>> records;
    /**
     * Reassigned on every getView call, so it only ever holds the holder of the last bound row.
     */
    private ResultViewHolder holder;
    private OnWordRowClickListener listener;

    public interface OnWordRowClickListener {
        void onWordRowClick(int index, int type);
    }

    public WordHomeworkResultAdapter(Context context, List<Map<String, Object>> records) {
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnWordRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String, Object> item = records.get(position);
        holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_result_word_homework_row, null, false);
            holder = new ResultViewHolder(convertView);
            // Must run before bindSentence, which reads wordViews and imageViews; it is called
            // once, when the holder is created.
            holder.buildSlotLists();
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        String wordText = (String) item.get("wordtext");
        holder.wordText.setText(wordText);
        // Even positions are white and odd positions light grey, giving alternating stripes; both
        // branches are set because rows are recycled.
        if (position % 2 == 0) {
            holder.rootLayout.setBackgroundColor(Color.WHITE);
        } else {
            holder.rootLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }

        // The value is unboxed, so "isshow" must be present and non-null for every record.
        if ((Boolean) item.get("isshow")) {
            holder.statusIcon.setImageResource(R.drawable.result_word_row_up);
            holder.expandLayout.setVisibility(View.VISIBLE);

            // Only read for expanded rows; collapsed rows skip bindSentence, so their slot views
            // keep whatever an earlier bind put there.
            List<String> wordInformation = (List<String>) item.get("wordinfo");
            holder.bindSentence(wordInformation);
        } else {
            holder.statusIcon.setImageResource(R.drawable.result_word_row_down);
            holder.expandLayout.setVisibility(View.GONE);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The second argument is always 1 from this adapter.
                    listener.onWordRowClick(position, 1);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds all views of one row; buildSlotLists must follow the constructor before any binding.
     */
    private class ResultViewHolder {
        private RelativeLayout rootLayout;
        private TextView wordText;
        private TextView slotText1, slotText2, slotText3, slotText4, slotText5, slotText6,
                slotText7, slotText8, slotText9, slotText10, slotText11, slotText12;
        private ImageView statusIcon;
        private ImageView slotIcon1, slotIcon2, slotIcon3, slotIcon4, slotIcon5, slotIcon6,
                slotIcon7, slotIcon8, slotIcon9, slotIcon10, slotIcon11, slotIcon12;
        private LinearLayout containerRow;
        private LinearLayout row1, row2, row3;
        private LinearLayout expandLayout;
        private List<TextView> wordViews;
        private List<ImageView> imageViews;

        public ResultViewHolder(View root) {
            rootLayout = root.findViewById(R.id.result_word_row);
            wordText = root.findViewById(R.id.wordresult_word_row);
            slotText1 = root.findViewById(R.id.result_word_row_real_1);
            slotText2 = root.findViewById(R.id.result_word_row_real_2);
            slotText3 = root.findViewById(R.id.result_word_row_real_3);
            slotText4 = root.findViewById(R.id.result_word_row_real_4);
            slotText5 = root.findViewById(R.id.result_word_row_real_5);
            slotText6 = root.findViewById(R.id.result_word_row_real_6);
            slotText7 = root.findViewById(R.id.result_word_row_real_7);
            slotText8 = root.findViewById(R.id.result_word_row_real_8);
            slotText9 = root.findViewById(R.id.result_word_row_real_9);
            slotText10 = root.findViewById(R.id.result_word_row_real_10);
            slotText11 = root.findViewById(R.id.result_word_row_real_11);
            slotText12 = root.findViewById(R.id.result_word_row_real_12);
            statusIcon = root.findViewById(R.id.result_word_state);
            slotIcon1 = root.findViewById(R.id.result_word_row_icon_1);
            slotIcon2 = root.findViewById(R.id.result_word_row_icon_2);
            slotIcon3 = root.findViewById(R.id.result_word_row_icon_3);
            slotIcon4 = root.findViewById(R.id.result_word_row_icon_4);
            slotIcon5 = root.findViewById(R.id.result_word_row_icon_5);
            slotIcon6 = root.findViewById(R.id.result_word_row_icon_6);
            slotIcon7 = root.findViewById(R.id.result_word_row_icon_7);
            slotIcon8 = root.findViewById(R.id.result_word_row_icon_8);
            slotIcon9 = root.findViewById(R.id.result_word_row_icon_9);
            slotIcon10 = root.findViewById(R.id.result_word_row_icon_10);
            slotIcon11 = root.findViewById(R.id.result_word_row_icon_11);
            slotIcon12 = root.findViewById(R.id.result_word_row_icon_12);

            containerRow = root.findViewById(R.id.row_container);
            row3 = root.findViewById(R.id.result_word_3);
            row2 = root.findViewById(R.id.result_word_2);
            row1 = root.findViewById(R.id.result_word_1);
            expandLayout = root.findViewById(R.id.result_word_extension);
        }

        private void buildSlotLists() {
            // Arrays.asList gives fixed-size lists whose index i pairs the i-th text slot with the
            // i-th icon slot.
            wordViews = Arrays.asList(
                    slotText1, slotText2, slotText3, slotText4, slotText5, slotText6,
                    slotText7, slotText8, slotText9, slotText10, slotText11, slotText12);
            imageViews = Arrays.asList(
                    slotIcon1, slotIcon2, slotIcon3, slotIcon4, slotIcon5, slotIcon6,
                    slotIcon7, slotIcon8, slotIcon9, slotIcon10, slotIcon11, slotIcon12);
        }

        private void bindSentence(List<String> dataList) {
            // More entries select a smaller number: over 9 gives 1, 7 to 9 gives 2, 4 to 6 gives
            // 3, and 3 or fewer keeps 4.
            int rows = 4;
            if (dataList.size() > 9) {
                rows = 1;
            } else if (dataList.size() > 6) {
                rows = 2;
            } else if (dataList.size() > 3) {
                rows = 3;
            }
            showRows(rows);

            // Always walks all twelve slots: indices past the end of the list get null so earlier
            // content is cleared, and entries beyond the twelfth are never shown. With 5 entries,
            // slots 0 to 4 are filled and 5 to 11 cleared.
            for (int i = 0; i < 12; i++) {
                int size = dataList.size();
                String value = size > i ? dataList.get(i) : null;
                bindWord(value, wordViews.get(i), imageViews.get(i));
            }
        }

        private void bindWord(String value, TextView word, ImageView image) {
            if (value != null) {
                // Each entry must contain the separator followed by a flag; without one the array
                // has a single element and reading index 1 throws ArrayIndexOutOfBoundsException.
                String[] realItems = value.split("C1SFFS1C");
                word.setText(CommonUtils.convertString(realItems[0]));
                // Only the exact flag "t" gets the right icon; anything else gets the mistake
                // icon.
                if ("t".equals(realItems[1])) {
                    image.setImageResource(R.drawable.result_word_right_right);
                } else {
                    image.setImageResource(R.drawable.result_word_right_mistake);
                }
            } else {
                // An empty slot gets null text and image resource 0 so a recycled view shows
                // nothing from an earlier word.
                word.setText(null);
                image.setImageResource(0);
            }
        }

        private void showRows(int rows) {
            // Everything is hidden first so a recycled row keeps no rows from an earlier bind.
            containerRow.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);
            row2.setVisibility(View.GONE);
            row1.setVisibility(View.GONE);

            // The cases have no break, so they fall through: 1 shows row1, row2 and row3; 2 shows
            // row2 and row3; 3 shows row3 only; 4 shows none of the three. Any other value returns
            // with the container still hidden.
            switch (rows) {
                case 1:
                    row1.setVisibility(View.VISIBLE);
                case 2:
                    row2.setVisibility(View.VISIBLE);
                case 3:
                    row3.setVisibility(View.VISIBLE);
                case 4:
                    break;
                default:
                    return;
            }
            // Reached only for values 1 to 4, so the container is visible even when 4 leaves all
            // three rows hidden.
            containerRow.setVisibility(View.VISIBLE);
        }
    }
}
