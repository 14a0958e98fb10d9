/*
 * Supplies an ExpandableListView with numbered group headers and child rows that show a name and a
 * percentage. Group titles come from one list. Child names and percentages come from two nested
 * lists read with the same group and child indices, so each inner percentage list must be at least
 * as long as the matching child list. Both row kinds reuse recycled views through a holder stored
 * in the view's tag. The list widget calls every method with positions it derives from
 * getGroupCount and getChildrenCount.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;

import java.util.List;

public class ExpandableScoreAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    /**
     * The outer index is the group and the inner index the child; getChildrenCount takes its sizes
     * from here.
     */
    private List<List<String>> children;
    /**
     * Shaped like children; each entry is shown with a percent sign appended.
     */
    private List<List<String>> percents;

    public ExpandableScoreAdapter(Context context, List<String> groups, List<List<String>> children, List<List<String>> percents) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.percents = percents;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return this.children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder holder;

        // check view
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expand_score_item, null);
            holder = new ItemHolder();
            holder.nameText = convertView.findViewById(R.id.name);
            holder.valueText = convertView.findViewById(R.id.value);
            holder.container = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }
        // Read back from the tag on both paths, so a freshly inflated view and a recycled one are
        // bound the same way.
        holder = (ItemHolder) convertView.getTag();

        // set holder
        if (childPosition == 0) {
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.container.setVisibility(View.GONE);
        }
        // A stored value of "85" is shown as "85%".
        holder.valueText.setText(this.percents.get(groupPosition).get(childPosition) + "%");
        holder.nameText.setText(this.children.get(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.children.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.expand_score_group, null);
            holder = new GroupViewHolder();
            holder.titleText = convertView.findViewById(R.id.knowledge_name);
            holder.summaryText = convertView.findViewById(R.id.summary);
            holder.arrowIcon = convertView.findViewById(R.id.arrow_state);
            holder.numberText = convertView.findViewById(R.id.tv_knowledge_number);
            convertView.setTag(holder);
        }
        holder = (GroupViewHolder) convertView.getTag();
        holder.titleText.setText(this.getGroup(groupPosition));
        // Evaluated left to right, so group 0 gives 0 + 1 = 1 and then the string "1"; the badge
        // is one-based.
        holder.numberText.setText(groupPosition + 1 + "");
        // Cleared on each bind so a recycled header keeps no old summary.
        holder.summaryText.setText("");
        // The arrow image follows the expansion state the list passes in on every bind.
        if (isExpanded) {
            holder.arrowIcon.setImageResource(R.drawable.jiantou);
        } else {
            holder.arrowIcon.setImageResource(R.drawable.jiantou2);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
}
