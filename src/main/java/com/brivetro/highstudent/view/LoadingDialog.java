package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Spinner shown while composition images upload; the text counts the images already done.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String finishNum) {
        super(context, R.style.dialog);
        int padding = ScreenUtils.dpToPx(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("图片上传中，已完成" + finishNum + "张");
        root.addView(textView);
        setContentView(root);
        setCancelable(false);
    }

    /**
     * The dialog argument is this dialog, as the caller passes it.
     */
    public void showDialog(LoadingDialog dialog) {
        dialog.show();
    }
}
