/*
 * Binds homework entries to rows showing title, tags, date range, per-session duration, flag
 * icons, status badges and an optional start countdown. Each row's holder, kept in the view tag,
 * also owns that row's CountDownTimer, which is cancelled and replaced when the row is rebound.
 * While a countdown runs, the record and remind buttons are disabled and dimmed. They are enabled
 * again when the countdown finishes or when there is no start time. Button taps go through a
 * listener carrying the bound position, then a shared one-second throttle, then the caller's
 * HomeworkListener.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.WytHomeworkListBean;

import java.util.List;

public class HomeworkAdapter extends BaseAdapter {
    private List<WytHomeworkListBean.HomeworksBean> homeworks;
    private Context context;
    private LayoutInflater inflater;
    private CountDownTimer countDownTimer;
    /**
     * This field is static, so the one-second window is shared by every adapter instance and every
     * button, not kept per row.
     */
    private static long lastClickTime;
    /**
     * This is null until setListener is called; taps then pass the throttle but reach no handler.
     */
    private HomeworkListener listener;


    // 防止快速点击，间隔 1s
    private static boolean isClickAllowed() {
        // Every call, allowed or refused, moves lastClickTime to now, so repeated fast taps keep
        // being refused until a full second passes with no tap. For example, taps at 0 ms, 600 ms
        // and 1300 ms give allowed, refused, and refused again, because 1300 − 600 = 700.
        long currentTime = System.currentTimeMillis();
        boolean allowClick = currentTime - lastClickTime >= 1000;
        lastClickTime = currentTime;
        return allowClick;
    }


    public void setListener(HomeworkListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the position captured when the row was bound, an index into the
     * homework list.
     */
    public interface HomeworkListener {
        void onRecordClick(int position);

        void onRemindClick(int position);

        void onSubmitClick(int position);
    }

    public HomeworkAdapter(Context context, List<WytHomeworkListBean.HomeworksBean> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
        inflater = LayoutInflater.from(context);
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

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        HomeworkViewHolder viewHolder;
        // Only newly inflated rows look up their children; recycled rows reuse the holder,
        // including any timer it still holds.
        if (convertView == null) {
            viewHolder = new HomeworkViewHolder();
            convertView = inflater.inflate(R.layout.adapter_exam_listview_item, null);
            RelativeLayout layout = convertView.findViewById(R.id.rl_status);
            viewHolder.statusText = convertView.findViewById(R.id.tv_status);
            viewHolder.titleText = convertView.findViewById(R.id.tv_title);
            viewHolder.remindButton = convertView.findViewById(R.id.tv_remind);
            viewHolder.timeText = convertView.findViewById(R.id.tv_start_end_time);
            viewHolder.submitButton = convertView.findViewById(R.id.tv_submit);
            viewHolder.recordButton = convertView.findViewById(R.id.tv_record);
            viewHolder.submitStatusText = convertView.findViewById(R.id.tv_submit_status);
            viewHolder.durationText = convertView.findViewById(R.id.tv_duration);
            viewHolder.vipIcon = convertView.findViewById(R.id.iv_vip);
            viewHolder.commentText = convertView.findViewById(R.id.tv_comment);
            viewHolder.practiceIcon = convertView.findViewById(R.id.iv_practice_pattern);
            viewHolder.modelIcon = convertView.findViewById(R.id.iv_model);
            viewHolder.tagsText = convertView.findViewById(R.id.tv_tags);

            viewHolder.countdownLayout = convertView.findViewById(R.id.rl_countdown);
            viewHolder.hoursText = convertView.findViewById(R.id.tv_hours);
            viewHolder.minutesText = convertView.findViewById(R.id.tv_minutes);
            viewHolder.secondsText = convertView.findViewById(R.id.tv_seconds);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeworkViewHolder) convertView.getTag();
        }


        WytHomeworkListBean.HomeworksBean homework = homeworks.get(position);
        // 如果该作业存在练习记录
        if (homework.getPracticeTimes() != null && homework.getPracticeTimes() > 0) {
            viewHolder.recordButton.setText("练习记录与提交(" + homework.getPracticeTimes() + ")");
            // 设置文本颜色为蓝色
            viewHolder.recordButton.setTextColor(Color.parseColor("#0fa2ff"));
        } else {
            viewHolder.recordButton.setText("练习记录与提交");
            viewHolder.recordButton.setTextColor(Color.parseColor("#737373"));
        }
        // 设置数据
        viewHolder.titleText.setText(homework.getTitle());
        viewHolder.tagsText.setText(homework.getTags());
        viewHolder.timeText.setText(homework.getStartTime() + " ~ " + homework.getEndTime());


        // The string is parsed as a decimal int, and parseInt throws NumberFormatException
        // otherwise. It is shown in whole minutes by integer division, so "150" gives 2 and "59"
        // gives 0.
        int practiceTimes = Integer.parseInt(homework.getPracticeTime());
        int minutes = practiceTimes / 60;
        String timeStr = minutes + "分钟/次";
        viewHolder.durationText.setText(timeStr);

        if (homework.getIsVip() == 1) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipIcon.setVisibility(View.GONE);
        }

        // The practice type is compared as a string, so the icon appears only for that exact
        // value.
        if ("101".equals(homework.getPracticeType())) {
            viewHolder.practiceIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.practiceIcon.setVisibility(View.GONE);
        }

        if (homework.getHomeworkModel() == 2) {
            viewHolder.modelIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.modelIcon.setVisibility(View.GONE);
        }

        if (homework.getIsComment() == 1) {
            viewHolder.commentText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.commentText.setVisibility(View.GONE);
        }

        // 根据 status 字段的值设置状态文本
        if ("4".equals(homework.getStatus())) {
            viewHolder.statusText.setText("已截止");
            viewHolder.statusText.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.statusText.setBackground(context.getResources().getDrawable(R.drawable.bg_red_rectangle));
        } else if ("2".equals(homework.getStatus())) {
            viewHolder.statusText.setText("未截止");
            viewHolder.statusText.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.statusText.setBackground(context.getResources().getDrawable(R.drawable.bg_blue_rectangle));

        }

        // 根据 submitStatus 字段的值设置提交状态文本
        if ("1".equals(homework.getSubmitStatus())) {
            viewHolder.submitStatusText.setText("已提交");
            viewHolder.submitStatusText.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.submitStatusText.setBackground(context.getResources().getDrawable(R.drawable.bg_red_rectangle));
        } else if ("0".equals(homework.getSubmitStatus())) {
            if ("4".equals(homework.getStatus())) {
                viewHolder.submitStatusText.setText("可补做");
                viewHolder.submitStatusText.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.submitStatusText.setBackground(context.getResources().getDrawable(R.drawable.bg_orange_rectangle));
            } else {
                viewHolder.submitStatusText.setText("未提交");
                viewHolder.submitStatusText.setTextColor(Color.parseColor("#ffffff"));

                viewHolder.submitStatusText.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_rectangle));
            }
        }


        // A non-null start value is treated as seconds to wait, since it is multiplied by 1000 for
        // the timer. Null takes the else branch, which restores the buttons.
        if (homeworks.get(position).getTimeStart() != null) {
            // intValue truncates the number to an int before it widens back to long.
            long remaining = homeworks.get(position).getTimeStart().intValue();


            // 取消先前的倒计时（如果有）
            if (viewHolder.countDownTimer != null) {
                // Each view holder keeps its own timer. Rebinding a recycled view cancels the
                // timer started for the row it showed before, so other rows keep counting.
                viewHolder.countDownTimer.cancel();
            }
            // 计算时间
            long hours = remaining / 3600;
            // Splits the seconds for the first frame before the timer's first tick, shown without
            // zero padding. For example, 3725 gives 1 hour, 125 left, 2 minutes and 5 seconds.
            long remaining_hours = remaining % 3600;
            long minutesLeft = remaining_hours / 60;
            long remaining_minutes = remaining_hours % 60;
            long seconds = remaining_minutes;

            // 格式化时间并更新 UI
            String formattedTime = String.format("剩余 %02d 小时 %02d 分钟 %02d 秒", hours, minutesLeft, seconds);
            viewHolder.hoursText.setText(hours + "");
            viewHolder.minutesText.setText(minutesLeft + "");
            viewHolder.secondsText.setText(seconds + "");

            // 倒计时
            viewHolder.countDownTimer = new CountDownTimer(remaining * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 计算时间
                    long secondsLeft = millisUntilFinished / 1000;
                    // Same split as before the timer started, now from the milliseconds left
                    // truncated to whole seconds.
                    long hours = secondsLeft / 3600;
                    long remaining_hours = secondsLeft % 3600;
                    long minutesLeft = remaining_hours / 60;
                    long remaining_minutes = remaining_hours % 60;
                    long seconds = remaining_minutes;

                    // 格式化时间并更新 UI
                    String formattedTime = String.format("剩余 %02d 小时 %02d 分钟 %02d 秒", hours, minutesLeft, seconds);
                    viewHolder.hoursText.setText(hours + "");
                    viewHolder.minutesText.setText(minutesLeft + "");
                    viewHolder.secondsText.setText(seconds + "");
                }

                @Override
                public void onFinish() {

                    // When the countdown ends, the layout is hidden and both buttons get back full
                    // opacity and clicks, matching the branch with no start time.
                    viewHolder.countdownLayout.setVisibility(View.GONE);
                    viewHolder.recordButton.setEnabled(true);
                    viewHolder.remindButton.setEnabled(true);
                    viewHolder.recordButton.setAlpha(1f);
                    viewHolder.remindButton.setAlpha(1f);
                }
            }.start();
            // The countdown is shown and the buttons are dimmed to half opacity and disabled from
            // the first bind, not only after the first tick.
            viewHolder.countdownLayout.setVisibility(View.VISIBLE);
            viewHolder.recordButton.setEnabled(false);
            viewHolder.remindButton.setEnabled(false);
            viewHolder.recordButton.setAlpha(0.5f);
            viewHolder.remindButton.setAlpha(0.5f);

        } else {
            // Rows without a start time must reset these, since a recycled holder may come from a
            // row that was counting down.
            viewHolder.countdownLayout.setVisibility(View.GONE);
            viewHolder.recordButton.setEnabled(true);
            viewHolder.remindButton.setEnabled(true);
            viewHolder.recordButton.setAlpha(1f);
            viewHolder.remindButton.setAlpha(1f);
        }


        // New listeners are attached on each bind, so a recycled row reports the position it now
        // shows, not the one it was created for.
        viewHolder.submitButton.setOnClickListener(new HomeworkClickListener(position));
        viewHolder.recordButton.setOnClickListener(new HomeworkClickListener(position));
        viewHolder.remindButton.setOnClickListener(new HomeworkClickListener(position));

        return convertView;
    }

    /**
     * Holds the child views looked up once per inflated row, plus the timer belonging to the row
     * currently bound.
     */
    class HomeworkViewHolder {
        TextView statusText;
        TextView titleText;
        TextView timeText;
        TextView durationText;
        TextView submitStatusText;
        ImageView vipIcon;
        TextView commentText;
        TextView submitButton;
        TextView recordButton;
        TextView remindButton;
        // 模型
        ImageView modelIcon;
        // 标签
        TextView tagsText;
        // 练习模式
        ImageView practiceIcon;

        // 倒计时布局
        RelativeLayout countdownLayout;
        // 倒计时 时/分/秒
        TextView hoursText;
        TextView minutesText;
        TextView secondsText;
        // 倒计时
        CountDownTimer countDownTimer;
    }

    // 定义点击事件监听器
    public class HomeworkClickListener implements View.OnClickListener {
        /**
         * The position captured when the row was bound.
         */
        private int position;

        public HomeworkClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // 防止快速点击，间隔 1s
            if (!isClickAllowed()) {
                // 如果不在允许时间内，则返回
                return;
            }
            // The view id decides which callback runs, so one listener class serves all three
            // buttons. The throttle runs before the listener check, so taps restart the window
            // even when no listener is set.
            switch (v.getId()) {
                case R.id.tv_submit:
                    // 处理提交按钮点击事件
                    if (listener != null) {
                        listener.onSubmitClick(position);
                    }
                    break;
                case R.id.tv_record:
                    // 处理练习记录与提交按钮点击事件
                    if (listener != null) {
                        listener.onRecordClick(position);
                    }
                    break;
                case R.id.tv_remind:
                    // 处理设置提醒按钮点击事件
                    if (listener != null) {
                        listener.onRemindClick(position);
                    }
                    break;
            }
        }
    }
}
