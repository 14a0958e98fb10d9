/*
 * Builds a bottom sheet entirely in code: a grey title row, one row for each entry of OPTIONS and
 * a cancel row, stacked in a white vertical LinearLayout. Showing the sheet is tied to setting the
 * listener, and setTitle only changes the text of the first row. Tapping an option dismisses the
 * sheet and then reports that option's index in OPTIONS together with its label. Tapping cancel
 * only dismisses.
 */
package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Bottom sheet with the share targets. setOnShareListener opens it; a tap on a target closes it
 * and reports the target's position and name.
 */
public class ShareDialog extends Dialog {
    /**
     * The order of this array fixes the positions reported to the listener: the first entry is
     * reported as 0 and the fourth as 3.
     */
    private static final String[] OPTIONS = {"微信好友", "朋友圈", "微博", "保存图片"};
    private TextView titleView;
    private OnShareListener listener;

    public ShareDialog(Context context) {
        super(context, R.style.dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // One pixel height shared by the title, every option and cancel, so the sheet is six rows
        // of 48dp: one title, four options and one cancel.
        int rowHeight = ScreenUtils.dpToPx(context, 48);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#999999"));
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        for (int i = 0; i < OPTIONS.length; i++) {
            // Copied into a final local so that each click listener keeps its own index instead of
            // reading the loop counter.
            final int position = i;
            TextView optionView = new TextView(context);
            optionView.setText(OPTIONS[i]);
            optionView.setGravity(Gravity.CENTER);
            optionView.setTextColor(Color.parseColor("#333333"));
            optionView.setTextSize(16);
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so a listener that opens another screen or
                    // dialog does so with the sheet already gone.
                    dismiss();
                    if (listener != null) {
                        // The label is read back from OPTIONS by the same index, so the position
                        // and the name passed always belong to the same row.
                        listener.onShareOptionSelected(position, OPTIONS[position]);
                    }
                }
            });
            root.addView(optionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        TextView cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextColor(Color.parseColor("#808080"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        setContentView(root);
    }

    /**
     * Overridden so the text lands in the sheet's own title row instead of the window title. It
     * can be called before or after the sheet is shown.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Sets the listener and shows the sheet at the bottom, full width.
     */
    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
        // The window is adjusted after show. If getWindow returns null, the sheet keeps the
        // placement given by R.style.dialog.
        show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, with a height that wraps the six rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnShareListener {
        void onShareOptionSelected(int position, String optionName);
    }
}
