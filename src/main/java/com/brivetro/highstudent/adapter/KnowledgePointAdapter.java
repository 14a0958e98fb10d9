/*
 * Lists knowledge points with a one-based index, origin, mastery level and preview text, and
 * reports row clicks by position to an optional listener. setData swaps the whole list and
 * refreshes the view. A point with no practice time gets a not-practiced label instead of a level.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.SixInterFacesBKWBean;
import com.brivetro.highstudent.utils.SafeClickListener;

import java.util.List;

/**
 * ClassName:KnowledgePointAdapter
 */
public class KnowledgePointAdapter extends BaseAdapter {

    private static final String TAG = KnowledgePointAdapter.class.getName();
    private List<SixInterFacesBKWBean.DataBean> items;
    /**
     * A scratch value rewritten on each bind; it carries nothing from one row to the next.
     */
    private String levelText;
    private LayoutInflater inflater;
    private OnItemClickListener itemListener;

    public KnowledgePointAdapter(Context context, List<SixInterFacesBKWBean.DataBean> items) {

        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and asks the attached view to redraw; a null list is allowed and
     * shows no rows.
     */
    public void setData(List<SixInterFacesBKWBean.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        KnowledgeViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new KnowledgeViewHolder();
            // Inflating with a null parent means the root element's layout_width and layout_height
            // are not turned into layout params.
            convertView = inflater.inflate(R.layout.item_knowledge_point_level, null);
            viewHolder.container = convertView.findViewById(R.id.rl_knowledge);
            viewHolder.indexText = convertView.findViewById(R.id.tv_index);
            viewHolder.originText = convertView.findViewById(R.id.tv_knowledge_num);
            viewHolder.levelText = convertView.findViewById(R.id.tv_knowledge_level);
            viewHolder.previewText = convertView.findViewById(R.id.tv_knowledge_name);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (KnowledgeViewHolder) convertView.getTag();
        }

        SixInterFacesBKWBean.DataBean item = items.get(position);
        viewHolder.indexText.setText("" + (position + 1));
        viewHolder.originText.setText(item.getOrigin());

        // A null last time or "0" means never practiced and shows "未练习"; otherwise a level of 85
        // shows "85%".
        if (item.getLastTime() == null || item.getLastTime().equals("0")) {
            levelText = "未练习";
        } else {
            levelText = item.getLevel() + "%";
        }

        viewHolder.levelText.setText(levelText);
        viewHolder.previewText.setText(item.getPreviewText());
        // The click handler is replaced on every bind so it reports this row's position, not the
        // one a recycled view showed before. Only onSafeClick reports it.
        viewHolder.container.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSafeClick() {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    class KnowledgeViewHolder {
        RelativeLayout container;
        TextView indexText;
        TextView originText;
        TextView levelText;
        TextView previewText;
    }

    /**
     * Receives the zero-based position of the clicked row in the current list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
