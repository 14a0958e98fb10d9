package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Drop-down filter of the homework lists, with three tabs: time (0), type or subject (1) and
 * status (2). Kind 1 lists homework types, kind 2 school subjects. The time rows show the counts
 * given to setCounts. A tap reports the row's label and the tab, then closes.
 */
public class FilterPopupWindow {
    private static final String[] TIMES = {"全部时间 ", "今日作业 ", "三日内作业 ", "一周内作业 "};
    private static final String[] TYPES = {"全部类型", "教师作业", "家长作业", "年级组作业", "县区调研卷",
            "市调研卷", "系统作业", "学生自己布置作业"};
    private static final String[] SUBJECTS = {"全部科目", "英语", "数学", "语文", "物理", "化学", "生物",
            "地理", "历史", "政治"};
    private static final String[] STATUSES = {"全部状态", "未截止 - 未提交", "未截止 - 已提交", "已截止"};

    private int kind;
    private int selectedTab;
    private String selectedItem = "";
    private int[] timeCounts = new int[4];
    private FilterListener listener;
    private PopupWindow popup;
    private LinearLayout rows;

    private FilterPopupWindow(int kind) {
        this.kind = kind;
    }

    public static FilterPopupWindow create(Context context, int kind) {
        return new FilterPopupWindow(kind);
    }

    public void setSelectedTab(int tab) {
        this.selectedTab = tab;
    }

    public void setCounts(int total, int today, int threeDays, int week) {
        timeCounts = new int[]{total, today, threeDays, week};
    }

    /**
     * Highlights the row whose label matches the text.
     */
    public void setSelectedItem(String text) {
        selectedItem = text == null ? "" : text;
        if (rows != null) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView label = (TextView) ((LinearLayout) rows.getChildAt(i)).getChildAt(0);
                label.setTextColor(Color.parseColor(isSelected(label.getText().toString()) ? "#0fa2ff" : "#333333"));
            }
        }
    }

    private boolean isSelected(String label) {
        return label.trim().equals(selectedItem.trim());
    }

    public void show(Context context, View anchor) {
        String[] labels = selectedTab == 0 ? TIMES : selectedTab == 1 ? (kind == 2 ? SUBJECTS : TYPES) : STATUSES;
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        int rowHeight = ScreenUtils.dpToPx(context, 44);
        int padding = ScreenUtils.dpToPx(context, 16);
        for (int i = 0; i < labels.length; i++) {
            final String label = labels[i];
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            TextView labelView = new TextView(context);
            labelView.setText(label);
            row.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (selectedTab == 0) {
                TextView countView = new TextView(context);
                countView.setText(String.valueOf(timeCounts[i]));
                countView.setTextColor(Color.parseColor("#999999"));
                row.addView(countView);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onSelected(label, selectedTab);
                    }
                }
            });
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        setSelectedItem(selectedItem);
        popup = new PopupWindow(rows, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        popup.showAsDropDown(anchor);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public interface FilterListener {
        void onSelected(String text, int tab);

        void onDismiss();
    }
}
