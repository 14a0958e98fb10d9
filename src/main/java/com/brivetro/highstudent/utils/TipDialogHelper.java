/*
 * Shows a one-button tip popup. Each showTip call builds a new ActionPopupBuilder holding the
 * message, centered text and a horizontal layout. Its positive button's callback dismisses that
 * same popup.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brivetro.highstudent.widget.ActionCallback;
import com.brivetro.highstudent.widget.ActionPopupBuilder;

/**
 * 提示弹窗辅助类
 * 封装提示弹窗的创建与显示
 */
public class TipDialogHelper {
    private Context context;
    private ActionPopupBuilder tipDialog;

    public TipDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * 显示提示弹窗
     * @param message 提示信息
     */
    public void showTip(String message) {
        // A new popup is built per call; earlier tips are neither reused nor closed here.
        final ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setMessage(message);
        dialog.setMessageGravity(Gravity.CENTER_VERTICAL);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setPositiveText("我知道了");
        dialog.setPositiveColor("#0FA2FF");
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                dialog.dismiss();
            }
        });
        // Every setter runs before build(), and show() runs after it.
        dialog.build();
        // Set before show; this field holds the most recently shown tip, while each button closes
        // its own tip.
        tipDialog = dialog;
        dialog.show();
    }
}
