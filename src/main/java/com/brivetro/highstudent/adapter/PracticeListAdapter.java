/*
 * Lists practice attempts with a 1-based index, the raw score, the score rescaled to a 100-point
 * scale and rounded half up, the completion time, and badges for teacher comments and submission.
 * Rows for the current practice use one layout and all others use a second layout. Both are
 * registered as separate view types so that recycling never mixes them. The icon is hidden for
 * every row when the adapter is built with hideIcon.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.PracticeListAllSubjectBean;

import java.math.BigDecimal;
import java.util.List;

public class PracticeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PracticeListAllSubjectBean.ListBean> beans;
    private boolean hideIcon;

    public PracticeListAdapter(Context context, List<PracticeListAllSubjectBean.ListBean> beans, boolean hideIcon) {
        this.beans = beans;
        this.hideIcon = hideIcon;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    /**
     * Two types let ListView hand back only a view inflated from the same layout, which getView
     * relies on when it reuses convertView.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the current practice and type 1 any other.
        return beans.get(position).isCurrent() ? 0 : 1;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PracticeViewHolder holder;
        if (convertView == null) {
            holder = new PracticeViewHolder();
            // The layout is chosen only at inflation; a reused view already has the right layout
            // because of the view type.
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.item_subjective_practice, null);
            } else {
                convertView = inflater.inflate(R.layout.item_objective_practice, null);
            }
            RelativeLayout contentLayout = convertView.findViewById(R.id.practiceLayout);
            holder.indexText = convertView.findViewById(R.id.practiceIndex);
            holder.scoreText = convertView.findViewById(R.id.practiceScore);
            holder.percentText = convertView.findViewById(R.id.practicePercent);
            holder.timeText = convertView.findViewById(R.id.practiceTime);
            holder.submitBadge = convertView.findViewById(R.id.practiceCommitBadge);
            holder.icon = convertView.findViewById(R.id.practiceIcon);
            TextView percentFlag = convertView.findViewById(R.id.practicePercentFlag);
            holder.commentText = convertView.findViewById(R.id.practiceCommentText);
            holder.commentBadge = convertView.findViewById(R.id.practiceCommentBadge);
            convertView.setTag(holder);
        } else {
            holder = (PracticeViewHolder) convertView.getTag();
        }
        PracticeListAllSubjectBean.ListBean listBean = beans.get(position);
        holder.indexText.setText(position + 1 + "");
        holder.scoreText.setText(listBean.getScore() + "分");
        // Example: score "43" and total "60" give 4300 / 60 = 71.67, rounded half up to 72 and
        // shown as "百分制: 72分". A total of "0" gives Infinity or NaN, which becomes 0.
        float rawPercent = getScorePercent(position);
        BigDecimal b = new BigDecimal(Float.isNaN(rawPercent) || Float.isInfinite(rawPercent) ? 0 : rawPercent);
        float percent = b.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        holder.percentText.setText("百分制: " + (int) percent + "分"); //四舍五入
        holder.timeText.setText(listBean.getComplete_time());
        if ("1".equals(listBean.getIs_comment())) {
            holder.commentBadge.setVisibility(View.VISIBLE);
            holder.commentText.setVisibility(View.VISIBLE);
        } else {
            holder.commentBadge.setVisibility(View.GONE);
            holder.commentText.setVisibility(View.GONE);
        }
        // hideIcon is fixed for the adapter's life, so the icon never needs to be shown again on a
        // recycled row.
        if (hideIcon) {
            holder.icon.setVisibility(View.GONE);
        }

        // That exact string marks an attempt as not submitted; any other value, null included,
        // shows the badge.
        if (!"1970-01-01 00:00:00".equals(listBean.getSubmit_time())) {
            // Visibility is changed only when it differs, and each branch leaves the badge in the
            // state its condition requires.
            if (holder.submitBadge.getVisibility() == View.GONE) {
                holder.submitBadge.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.submitBadge.getVisibility() == View.VISIBLE) {
                holder.submitBadge.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * A non-numeric score or total throws NumberFormatException. A zero total gives Infinity or
     * NaN, which getView shows as 0.
     */
    private float getScorePercent(int position) {
        return (Float.parseFloat(beans.get(position).getScore()) * 100) / Float.parseFloat(beans.get(position).getTotal_score());
    }

    /**
     * Holds the row views found once at inflation.
     */
    class PracticeViewHolder {
        TextView indexText;
        TextView scoreText;
        TextView percentText;
        TextView timeText;
        TextView submitBadge;
        ImageView icon;
        TextView commentText;
        TextView commentBadge;
    }
}
