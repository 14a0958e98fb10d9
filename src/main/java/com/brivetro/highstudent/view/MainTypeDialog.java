package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ViewSpiderImageBean;
import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Large spider chart of the question-type scores of a paper: the student's, the class's and the
 * grade's, with named axes. A tap on "关闭" closes it.
 */
public class MainTypeDialog extends Dialog {

    public MainTypeDialog(ViewSpiderImageBean data, Context context) {
        super(context, R.style.dialog);
        int padding = ScreenUtils.dpToPx(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText("题型得分率");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(16);
        root.addView(titleView);
        ViewSpiderImage2 chart = new ViewSpiderImage2(context, null);
        chart.setRingCount(4);
        chart.setTextSize(ScreenUtils.spToPx(context, 12));
        chart.setData(data.getQuestionNames(), data.getPersonageScores(), data.getClassScores(), data.getGradeScores());
        int size = ScreenUtils.dpToPx(context, 300);
        root.addView(chart, new LinearLayout.LayoutParams(size, size));
        TextView closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextColor(Color.parseColor("#0fa2ff"));
        closeView.setPadding(0, padding, 0, 0);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(closeView);
        setContentView(root);
    }
}
