package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

/**
 * Shown after a failed password login. setAccount names the account and shows the dialog; the
 * listener gets 1 for "找回密码", 2 for "验证码登录" and 0 for "取消".
 */
public class LoginChoiceDialog {
    private Context context;
    private ActionDialogBuilder builder;
    private LoginChoiceListener listener;

    public LoginChoiceDialog(Context context) {
        this.context = context;
    }

    public void setAccount(String account) {
        builder = new ActionDialogBuilder(context);
        builder.setTitle("登录失败");
        builder.setMessage("账号“" + account + "”登录失败，账号不存在或密码错误。\n可以找回密码，或使用手机验证码登录。");
        builder.setOrientation(LinearLayout.VERTICAL);
        builder.setButtonWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setNegativeText("找回密码");
        builder.setNegativeColor("#0fa2ff");
        builder.setPositiveText("验证码登录");
        builder.setNeutralText("取消");
        builder.setNegativeCallback(choice(1));
        builder.setPositiveCallback(choice(2));
        builder.neutralCallback = choice(0);
        builder.build();
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
    }

    private ButtonCallback2 choice(final int state) {
        return new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                if (listener != null) {
                    listener.onChoice(state);
                }
            }
        };
    }

    public void dismiss() {
        if (builder != null) {
            builder.dismiss();
        }
    }

    public void setListener(LoginChoiceListener listener) {
        this.listener = listener;
    }

    public interface LoginChoiceListener {
        void onChoice(int state);
    }
}
