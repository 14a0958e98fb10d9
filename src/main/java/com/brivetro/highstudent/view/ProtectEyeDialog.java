package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.SpHelper;

/**
 * Eye-care time setting. Type 0 picks the rest reminder interval ("interval_time"), type 1 the
 * automatic close time ("time_close"); both are stored in minutes in the user's preferences, which
 * the study timer reads.
 */
public class ProtectEyeDialog extends Dialog {
    private static final String[] INTERVAL_MINUTES = {"30", "60", "90", "120"};
    private static final String[] CLOSE_MINUTES = {"60", "90", "120"};
    private TextView timeTextView;

    public ProtectEyeDialog(Context context, int type) {
        super(context, R.style.dialog);
        final String key = type == 0 ? "interval_time" : "time_close";
        final String[] minutes = type == 0 ? INTERVAL_MINUTES : CLOSE_MINUTES;
        final SpHelper settings = new SpHelper(context);
        String current = settings.getString(key);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int rowHeight = ScreenUtils.dpToPx(context, 48);
        TextView titleView = new TextView(context);
        titleView.setText(type == 0 ? "休息提醒间隔" : "定时关闭");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(16);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        for (final String minute : minutes) {
            TextView option = new TextView(context);
            option.setText(minute + "分钟");
            option.setGravity(Gravity.CENTER);
            option.setTextColor(Color.parseColor(minute.equals(current) ? "#0fa2ff" : "#333333"));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.putString(key, minute);
                    if (timeTextView != null) {
                        timeTextView.setText(minute + "分钟");
                    }
                    dismiss();
                }
            });
            root.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        setContentView(root);
    }

    /**
     * The label that shows the chosen minutes.
     */
    public void setTimeTextView(TextView timeTextView) {
        this.timeTextView = timeTextView;
    }
}
