/*
 * Builds and shows a fresh two-button prompt on each show call and routes each button to one
 * method of the item callback. The callback is read at click time, so it may be set after show.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;

import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

/**
 * Shown when a homework micro lecture has been watched while others are unfinished: "下一个"
 * reports onNext, "关闭" onClose.
 */
public class analysisView {
    private Context context;
    private ItemCallback itemCallback;

    public analysisView(Context context) {
        this.context = context;
    }

    public void show() {
        ActionDialogBuilder builder = new ActionDialogBuilder(context);
        builder.setTitle("提示");
        builder.setMessage("本节微课已看完，作业中还有未完成的微课，是否继续观看下一个？");
        builder.setNegativeText("关闭");
        builder.setPositiveText("下一个");
        builder.setOutsideTouchable(false);
        builder.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                if (itemCallback != null) {
                    itemCallback.onClose();
                }
            }
        });
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                if (itemCallback != null) {
                    itemCallback.onNext();
                }
            }
        });
        builder.build();
        // The context must be an Activity because its decor view anchors the prompt, and any other
        // context fails this cast.
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    /**
     * One method is called per button press: onClose for "关闭" and onNext for "下一个"; with no
     * callback set, the buttons report nothing.
     */
    public interface ItemCallback {
        void onClose();

        void onNext();
    }
}
