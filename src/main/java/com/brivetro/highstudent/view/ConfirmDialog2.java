/*
 * Builds its whole layout in code when showDialog runs: a centred question and a row of two equal
 * text buttons, with cancel on the left. No click listeners are set here, so neither button does
 * anything, or closes the dialog, until the caller wires it.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Asks whether to start a word practice. The caller wires the two public buttons after
 * showDialog.
 */
public class ConfirmDialog2 extends Dialog {
    /**
     * Null until showDialog runs, so listeners can only be attached after it.
     */
    public TextView confirmButton;
    public TextView cancelButton;

    public ConfirmDialog2(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * The dialog argument is this dialog, as the callers pass it.
     */
    public void showDialog(ConfirmDialog2 dialog) {
        Context context = getContext();
        int padding = ScreenUtils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView messageView = new TextView(context);
        messageView.setText("确定开始练习吗？");
        messageView.setGravity(Gravity.CENTER);
        // Vertical padding is twice the side padding.
        messageView.setPadding(padding, padding * 2, padding, padding * 2);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Color.parseColor("#808080"));
        confirmButton = new TextView(context);
        confirmButton.setText("开始");
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.parseColor("#0fa2ff"));
        int buttonHeight = ScreenUtils.dpToPx(context, 48);
        // Width 0 with weight 1 on each button splits the row in half.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons);
        // Each call builds a new layout and new buttons, which replace the earlier ones.
        dialog.setContentView(root);
        dialog.show();
    }
}
