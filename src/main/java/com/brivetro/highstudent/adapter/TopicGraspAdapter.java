/*
 * Shows one row per question type, with five weighted text views built in code. getView reuses
 * rows through the holder in the view tag and fills every column on each call. pageType is fixed
 * when the adapter is created and decides only whether the count, right and wrong columns are
 * visible. The level colour comes from the bean's isLevelUp flag.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.entity.TopicGraspBean;

import java.util.List;

/**
 * 题型掌握度列表: one row per question type with its mastery level. Page types 0 and 2 (the
 * statistics pages) also show the number of questions, right and wrong answers; page type 1 shows
 * only the name and the level. A level that went up is shown in green. Rows are built in code.
 */
public class TopicGraspAdapter extends BaseAdapter {

    private Context context;
    private List<TopicGraspBean> topicGrasps;
    /**
     * 1 hides the statistics columns; any other value shows them.
     */
    private int pageType;

    public TopicGraspAdapter(Context context, List<TopicGraspBean> topicGrasps, int pageType) {
        this.context = context;
        this.topicGrasps = topicGrasps;
        this.pageType = pageType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return topicGrasps == null ? 0 : topicGrasps.size();
    }

    @Override
    public Object getItem(int position) {
        return topicGrasps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        if (convertView == null) {
            holder = new TopicViewHolder();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(24, 16, 24, 16);
            // The name has weight 3 and each other column weight 1, so it gets 3/7 of the width.
            // When page type 1 hides the middle three columns, the name and level share the row
            // 3:1.
            holder.nameText = newText(row, 3f);
            holder.countText = newText(row, 1f);
            holder.rightText = newText(row, 1f);
            holder.wrongText = newText(row, 1f);
            holder.levelText = newText(row, 1f);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }
        TopicGraspBean topic = topicGrasps.get(position);
        holder.nameText.setText(topic.getMain_type_name());
        // The hidden columns are still filled below, so only their visibility depends on the page
        // type.
        int statsVisibility = pageType == 1 ? View.GONE : View.VISIBLE;
        holder.countText.setVisibility(statsVisibility);
        holder.rightText.setVisibility(statsVisibility);
        holder.wrongText.setVisibility(statsVisibility);
        holder.countText.setText(topic.getTest_num() + "题");
        holder.rightText.setText("对" + topic.getRight_num());
        holder.wrongText.setText("错" + topic.getWrong_num());
        // The level gets a percent sign, so a level of 66 shows "66%".
        holder.levelText.setText(topic.getLevel() + "%");
        // The colour is set on each bind so a reused row does not stay green.
        holder.levelText.setTextColor(Color.parseColor(topic.isLevelUp() ? "#3AC391" : "#333333"));
        return convertView;
    }

    private TextView newText(LinearLayout row, float weight) {
        TextView text = new TextView(context);
        text.setTextSize(13);
        text.setTextColor(Color.parseColor("#333333"));
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return text;
    }

    private class TopicViewHolder {
        TextView nameText;
        TextView countText;
        TextView rightText;
        TextView wrongText;
        TextView levelText;
    }
}
