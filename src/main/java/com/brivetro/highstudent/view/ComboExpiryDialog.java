package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.PlanupActivity;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

/**
 * Upgrade prompt for content that the user's package does not cover. "通知家长自愿升级" opens
 * PlanupActivity, "以后再说" only closes.
 */
public class ComboExpiryDialog {
    protected Context context;
    private String message;

    /**
     * @param packageAliases the names of the packages the user has bought
     */
    public ComboExpiryDialog(Context context, String packageAliases) {
        this("你当前的学习套餐（" + packageAliases + "）不包含该内容，请点击\"通知家长自愿升级\"按钮进行升级；"
                + "或点击“头像->通知家长自愿升级”进行升级。", context);
    }

    /**
     * For prompts with their own text; the usual renewal hint is added below it.
     */
    protected ComboExpiryDialog(String message, Context context) {
        this.context = context;
        this.message = message + "\n" + context.getResources().getString(R.string.combo_expired_hint);
    }

    public void showDialog() {
        ActionDialogBuilder builder = new ActionDialogBuilder(context);
        builder.setTitle("友情提示");
        builder.setMessage(message);
        builder.setMessageGravity(Gravity.CENTER_VERTICAL);
        builder.setMessageHeight(170);
        builder.setLineSpacing(1.5f);
        builder.setPaddingLeft(8);
        builder.setPaddingRight(6);
        builder.setNegativeText("通知家长自愿升级");
        builder.setNegativeColor("#0fa2ff");
        builder.setNeutralText("以后再说");
        builder.setOrientation(LinearLayout.VERTICAL);
        builder.setButtonWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                context.startActivity(new Intent(context, PlanupActivity.class));
            }
        });
        builder.build();
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
    }
}
