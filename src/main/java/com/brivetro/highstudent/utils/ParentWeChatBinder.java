/*
 * Lazily created singleton with two independent actions: bindWeChat asks BindStatusChecker whether
 * the parent's WeChat is bound and passes the answer to BindResultCallback, and showBindDialog
 * builds a dialog that opens BindParentsWeChatActivity. bindWeChat never shows the dialog, so
 * callers use its result to decide whether to call showBindDialog.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.brivetro.highstudent.activity.BindParentsWeChatActivity;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

public class ParentWeChatBinder {

    private static ParentWeChatBinder instance;

    /**
     * Creates the instance on the first call, rechecking under the class lock.
     */
    public static ParentWeChatBinder getInstance() {
        if (null == instance) {
            synchronized (ParentWeChatBinder.class) {
                if (null == instance){
                    instance = new ParentWeChatBinder();
                }
            }
        }
        return instance;
    }

    public interface BindResultCallback {
        void onResult(boolean isBindParentsWeChat);
    }
    public  void bindWeChat(final Context context, final BindResultCallback callback) {

        // 检查是否绑定微信
        BindStatusChecker checker = new BindStatusChecker(context);
        checker.checkFamilyChild(new BindStatusChecker.FamilyChildCallback() {
            @Override
            public void onResult(boolean isBindParentsWeChat) {

                // A null callback discards the result.
                if(callback != null) {
                    callback.onResult(isBindParentsWeChat);
                }
            }

            @Override
            public void onError(String error) {

                // On error the callback is not called; only a short toast with the message
                // appears.
                Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showBindDialog(final Context context) {

        // 显示绑定微信对话框
        ActionDialogBuilder dialog = new ActionDialogBuilder(context);
        dialog.setMessageHeight(114);
        dialog.setMessageGravity(Gravity.CENTER_VERTICAL);
        dialog.setMessage("使用该功能需要绑定家长微信，快绑定家长微信吧！");
        dialog.setPaddingLeft(40);
        dialog.setPaddingRight(40);
        dialog.setPositiveText("绑定家长微信");
        // The positive button opens the binding screen; the negative button has only its text set
        // here.
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {

                // No new-task flag is added, so the context should be an Activity.
                Intent intent = new Intent(context, BindParentsWeChatActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.setNegativeText("我知道了");
        dialog.build();
        dialog.show();
    }
}
