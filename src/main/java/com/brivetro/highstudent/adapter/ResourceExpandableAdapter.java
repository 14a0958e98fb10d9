/*
 * Feeds a two-level ExpandableListView of downloadable resources, where each group is a category
 * and each child a resource under it. Five lists are read by the same indexes: groupNames at [g],
 * and childNames, sizes, statuses and progresses at [g][c], so the inner lists must line up.
 * Statuses and progresses can be replaced later through their setters to reflect download state,
 * after which the list has to be told to redraw. Taps are not handled here: a group row tap and a
 * child button tap are handed to the two listener interfaces, with the positions and views the
 * caller needs to update the row.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;

import java.util.List;

/**
 * Expandable的资源列表
 */
public class ResourceExpandableAdapter extends BaseExpandableListAdapter {

    private static final String className = ResourceExpandableAdapter.class.getName();

    private Context context;

    private LayoutInflater inflater;

    /**
     * Group titles; each also serves as the category prefix of its children's titles and gets "资源"
     * appended on its own row.
     */
    private List<String> groupNames;

    private List<List<String>> childNames;

    /**
     * Button text for each child, which also picks the colours and progress drawables: "下载", "取消"
     * and "已下载" are styled, and any other text is shown without restyling.
     */
    private List<List<String>> statuses;

    /**
     * Progress value for each child, passed straight to the ProgressBar.
     */
    private List<List<Integer>> progresses;

    /**
     * Size for each child, shown in the title and passed on to the download listener.
     */
    private List<List<Float>> sizes;

    public ResourceExpandableAdapter(Context context, List<String> groupNames,
                                        List<List<String>> childNames, List<List<String>> statuses,
                                        List<List<Integer>> progresses, List<List<Float>> sizes) {
        this.context = context;
        this.groupNames = groupNames;
        this.childNames = childNames;
        this.statuses = statuses;
        this.progresses = progresses;
        this.sizes = sizes;
        this.inflater = LayoutInflater.from(context);
    }

    // 点击一级标题的监听事件
    private OnGroupClickListener groupClickListener;
    // 点击二级标题的下载操作
    private OnDownloadClickListener childClickListener;

    /**
     * 设置一级标题的点击事件
     * @param groupClickListener OnGroupClickListener
     */
    public void setGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    /**
     * 设置二级标题的下载按钮事件
     * @param onDownloadClickListener OnDownloadClickListener
     */
    public void setChildClickListener(OnDownloadClickListener onDownloadClickListener) {
        this.childClickListener = onDownloadClickListener;
    }

    /**
     * Only swaps the reference; nothing here redraws the list, so the caller has to notify the
     * adapter before the new states appear.
     */
    public void setStatuses(List<List<String>> statuses) {
        this.statuses = statuses;
    }

    public void setProgresses(List<List<Integer>> progresses) {
        this.progresses = progresses;
    }

    @Override
    public int getGroupCount() {
        return groupNames == null ? 0 : groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty outer list gives 0 for every group, otherwise the size of that group's
        // own inner list; a non-empty outer list needs an entry for every group position asked
        // for.
        return (childNames == null || childNames.size() == 0 || childNames.get(groupPosition).size() == 0)
                ? 0 : childNames.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childNames.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only childPosition is returned, so child ids repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_group, parent, false);
            holder = new GroupViewHolder();
            holder.iconView = convertView.findViewById(R.id.expandable_group_exp);
            holder.titleView = convertView.findViewById(R.id.expandable_group_name);
            holder.rowView = convertView.findViewById(R.id.expandable_group_row);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // A group named "语文" is shown as "语文资源".
        holder.titleView.setText(groupNames.get(groupPosition)+"资源");
        // Expanded groups get the expand icon and a blue title, collapsed ones the other icon and
        // a grey title; both branches run on every bind because rows are recycled.
        if (isExpanded){
            holder.iconView.setImageResource(R.drawable.icon_expand);
            holder.titleView.setTextColor(Color.parseColor("#21A7FF"));
        }else {
            holder.iconView.setImageResource(R.drawable.icon_unexpand);
            holder.titleView.setTextColor(Color.parseColor("#5c5c5c"));
        }
        final GroupViewHolder finalHolder = holder;
        // A new listener is attached on each bind so the captured groupPosition matches the row's
        // current position; the listener field is read at tap time, so one registered after
        // binding still applies.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupClickListener != null){
                    groupClickListener.onGroupClick(finalHolder.titleView,groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_item, parent, false);
            holder = new ChildViewHolder();
            holder.titleView = convertView.findViewById(R.id.resource_child_title);
            holder.actionButton = convertView.findViewById(R.id.resource_child_button);
            holder.progressBar = convertView.findViewById(R.id.resource_child_progressbar);
            RelativeLayout relativeLayout = convertView.findViewById(R.id.resource_child_row);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final ChildViewHolder finalHolder = holder;
        // Category "数学", name "函数" and size 12.5 render as "数学-函数(12.5M)", with the bracketed size
        // in grey through the font tag.
        final String category = groupNames.get(groupPosition);
        final String name = childNames.get(groupPosition).get(childPosition);
        final float size = sizes.get(groupPosition).get(childPosition);
        holder.titleView.setText(Html.fromHtml(category+"-"+name+"<font color=\"#999999\">("+size+"M)</font>"));
        // Status styling runs only when both outer lists are non-empty; otherwise the button and
        // progress bar keep whatever the layout or the row's previous binding left on them.
        if (statuses.size() != 0 && progresses.size() != 0){
            String status = statuses.get(groupPosition).get(childPosition);
            final int pos = progresses.get(groupPosition).get(childPosition);
            holder.progressBar.setProgress(pos);
            holder.actionButton.setText(status);
            // "下载" and "取消" use the same track and progress drawable and differ only in button
            // colour, while "已下载" switches to the finished background and removes the progress
            // drawable.
            if ("下载".equals(status)){
                holder.actionButton.setTextColor(Color.parseColor("#009CFF"));
                holder.progressBar.setBackground(this.context.getResources().getDrawable(R.drawable.resource_download_progressbar_bg));
                holder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.download_progress));
            }else if ("取消".equals(status)){
                holder.actionButton.setTextColor(Color.parseColor("#333333"));
                holder.progressBar.setBackground(this.context.getResources().getDrawable(R.drawable.resource_download_progressbar_bg));
                holder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.download_progress));
            }else if("已下载".equals(status)){
                holder.actionButton.setTextColor(Color.parseColor("#999999"));
                holder.progressBar.setBackground(this.context.getResources().getDrawable(R.drawable.resource_downloaded_progressbar_bg));
                holder.progressBar.setProgressDrawable(null);
            }
        }
        // Rebound on each call so the tap reports this row's positions and size; the listener
        // receives the button and bar so it can update them in place.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null){
                    childClickListener.onDownload(finalHolder.actionButton,finalHolder.progressBar,groupPosition,childPosition,size);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected and receive the list's own child click
        // events.
        return true;
    }

    /** Group holder */
    class GroupViewHolder {
        TextView titleView;
        ImageView iconView;
        RelativeLayout rowView;
    }

    /** Child holder */
    class ChildViewHolder {
        TextView titleView;
        Button actionButton;
        ProgressBar progressBar;
    }

    /** 一级标题的点击监听 */
    public interface OnGroupClickListener{
        void onGroupClick(TextView groupView, int groupPosition);
    }

    /** 二级标题的点击监听 */
    public interface OnDownloadClickListener{
        /**
         * size is the entry from sizes at the same position, in the unit shown as "M" in the
         * title.
         */
        void onDownload(Button actionButton, ProgressBar progressBar, int groupPosition, int childPosition, float size);
    }
}
