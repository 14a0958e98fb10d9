/*
 * Shows a two-button notice over the activity window that forwards 继续观看 to the callback's onCancel
 * and 完成 to its onConfirm, and reports nothing when no callback is set.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;

import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

/**
 * Shown when every micro lecture of a homework has been watched: "完成" reports onConfirm,
 * "继续观看" onCancel.
 */
public class SwipeMenuItem {
    private Context context;
    private CancelCallback cancelCallback;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void show() {
        // A new builder for each call; no reference is kept, so this class cannot dismiss or query
        // it later.
        ActionDialogBuilder builder = new ActionDialogBuilder(context);
        builder.setTitle("提示");
        builder.setMessage("本次作业的微课已全部看完。");
        builder.setNegativeText("继续观看");
        builder.setPositiveText("完成");
        builder.setOutsideTouchable(false);
        builder.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
            }
        });
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                if (cancelCallback != null) {
                    cancelCallback.onConfirm();
                }
            }
        });
        builder.build();
        // The context must be an Activity, or this cast throws ClassCastException.
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
    }

    /**
     * Read at click time, so a callback set after show still receives the clicks.
     */
    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public interface CancelCallback {
        void onConfirm();

        void onCancel();
    }
}
