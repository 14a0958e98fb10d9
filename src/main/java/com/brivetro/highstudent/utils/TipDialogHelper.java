package com.brivetro.highstudent.utils;

import android.content.Context;
import android.view.Gravity;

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
        // A new dialog is built on every call; outside touches do not close it, only the button
        // does.
        ActionPopupBuilder dialog = new ActionPopupBuilder(context);
        dialog.setOutsideTouchable(false);
        dialog.setMessage(message);
        dialog.setMessageGravity(Gravity.CENTER_VERTICAL);
        dialog.setPaddingLeft(20);
        dialog.setPaddingRight(20);
        dialog.setOrientation(0);
        dialog.setPositiveText("我知道了");
        dialog.setPositiveColor("#0FA2FF");
        dialog.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                tipDialog.dismiss();
            }
        });
        dialog.build();
        // Set before show so the button can reach it; the button closes whatever this field holds
        // when tapped, which is the most recently shown tip.
        tipDialog = dialog;
        dialog.show();
    }
}
