/*
 * Shows a fixed thank-you message in a dialog, and through showSuccess closes it on the main
 * thread two seconds later.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Short "submitted" notice that closes itself after two seconds.
 */
public class SubmitSuccessDialog extends Dialog {

    public SubmitSuccessDialog(Context context) {
        super(context, R.style.dialog);
        int padding = ScreenUtils.dpToPx(context, 24);
        TextView messageView = new TextView(context);
        messageView.setText("提交成功，感谢您的评价！");
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setPadding(padding, padding, padding, padding);
        setContentView(messageView);
    }

    public void showSuccess() {
        show();
        // Posting to the main looper keeps the timed dismiss on the UI thread, whichever thread
        // calls showSuccess.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss if the dialog was already closed during the two seconds.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 2000);
    }
}
