package com.brivetro.highstudent.core.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivetro.highstudent.activity.ChargeNoticeActivity;

/**
 * Tells the user that practising the error book is a member feature. "了解会员" opens the page that
 * explains what is paid (ChargeNoticeActivity); "知道了" only closes the dialog.
 */
public class ErrorBookVipDialog {

    private Context context;

    public ErrorBookVipDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("错题练习为会员功能，开通会员后即可练习错题。")
                .setPositiveButton("了解会员", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, ChargeNoticeActivity.class));
                    }
                })
                .setNegativeButton("知道了", null)
                .show();
    }
}
