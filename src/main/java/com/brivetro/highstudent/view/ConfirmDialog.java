package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivetro.highstudent.activity.PhoneRegisterActivity;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

/**
 * Confirm dialog of the login screens and the study timer. show() asks an unregistered user to
 * register; showMessage shows a single-button notice whose button reports to the listener.
 */
public class ConfirmDialog {
    private Context context;
    private ActionDialogBuilder builder;
    private LogoutDialogListener listener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * "去注册" reports to the listener when one is set, otherwise it opens the phone register page.
     */
    public void show() {
        builder = new ActionDialogBuilder(context);
        builder.setTitle("提示");
        builder.setMessage("该账号还未注册，是否前往注册？");
        builder.setNegativeText("取消");
        builder.setPositiveText("去注册");
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    context.startActivity(new Intent(context, PhoneRegisterActivity.class));
                }
            }
        });
        showBuilt();
    }

    /**
     * An empty message shows the study-time notice. Only the button closes the dialog.
     */
    public void showMessage(String message) {
        builder = new ActionDialogBuilder(context);
        builder.setTitle("提示");
        builder.setMessage(TextUtils.isEmpty(message) ? "今天的学习时间已经用完，请退出登录休息一下吧" : message);
        builder.setPositiveText("确定");
        builder.setOutsideTouchable(false);
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        showBuilt();
    }

    private void showBuilt() {
        builder.build();
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
    }

    public void setConfirmListener(LogoutDialogListener listener) {
        this.listener = listener;
    }

    public interface LogoutDialogListener {
        void onConfirm();
    }
}
