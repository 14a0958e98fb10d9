/*
 * Lists a user's homework attempts as numbered rows with store time and score, and shows the
 * current attempt in blue. A tap on a row's container passes a one-second guard before reaching
 * OnRowClickListener with the row position.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.UserPracticeDetailBean;

import java.util.List;

public class UserHomeworkAdapter extends BaseAdapter {

    /**
     * Static, so the one-second click window is shared by all instances of this adapter but is
     * separate from SyllabusTestAdapter's.
     */
    private static long lastClickTime;
    private List<UserPracticeDetailBean.UserHomeworkDetailBean> homeworks;
    private LayoutInflater inflater;
    private OnRowClickListener listener;

    public UserHomeworkAdapter(Context context, List<UserPracticeDetailBean.UserHomeworkDetailBean> homeworks) {
        this.homeworks = homeworks;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnRowClickListener(OnRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return homeworks.size();
    }

    @Override
    public Object getItem(int position) {
        return homeworks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnRowClickListener {
        void onRowClick(int position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeworkViewHolder holder;
        if (convertView == null) {
            holder = new HomeworkViewHolder();
            convertView = inflater.inflate(R.layout.grid_item_user_homework2, null);
            holder.container = convertView.findViewById(R.id.ll_container);
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.scoreText = convertView.findViewById(R.id.tv_score);
            TextView examScoreText = convertView.findViewById(R.id.tv_examScore);
            convertView.setTag(holder);
        } else {
            holder = (HomeworkViewHolder) convertView.getTag();
        }

        UserPracticeDetailBean.UserHomeworkDetailBean homework = homeworks.get(position);
        // Rows are numbered from 1: position 0 shows "1." before the store time.
        holder.timeText.setText((position + 1) + "." + homework.getStoreTime());
        // Raw score followed by the percent-scale score in brackets; for example, 45 and 90 give
        // 45分(百分制:90分).
        String score = homework.getScore() + "分(百分制:" + homework.getPScore() + "分)";
        holder.scoreText.setText(score);
        // Both texts are recoloured on every bind, so a recycled row does not keep the previous
        // row's highlight.
        if (homework.isCurrent()) {
            holder.timeText.setTextColor(Color.parseColor("#0fa2ff"));
            holder.scoreText.setTextColor(Color.parseColor("#0fa2ff"));
        } else {
            holder.timeText.setTextColor(Color.parseColor("#333333"));
            holder.scoreText.setTextColor(Color.parseColor("#333333"));
        }

        // A fresh listener per bind ties the tap to this position even after the view is recycled.
        holder.container.setOnClickListener(new RowClickListener(position));
        return convertView;
    }

    class HomeworkViewHolder {
        LinearLayout container;
        TextView timeText;
        TextView scoreText;
    }

    /**
     * Refuses a click within 1000 ms of the last one and always records the new time, so taps that
     * keep coming less than a second apart keep being dropped.
     */
    private static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        boolean allowed = (now - lastClickTime) >= 1000;
        lastClickTime = now;
        return allowed;
    }

    public class RowClickListener implements View.OnClickListener {
        private int position;

        public RowClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (!isClickAllowed()) return;
            // Only the container id triggers the callback, and a null listener makes the tap do
            // nothing.
            switch (view.getId()) {
                case R.id.ll_container:
                    if (listener != null)
                        listener.onRowClick(position);
                    break;
                default:
                    break;
            }
        }
    }
}
