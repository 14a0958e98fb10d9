/*
 * Wraps a two-button notice that initView builds once and show displays. The listener is read when
 * a button is pressed or the hint closes, so setListener may come before or after initView.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;

import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.PopupDismissCallback;

/**
 * Hint shown when a spoken answer scored zero. "重新朗读" is reported as onCancel; every way of
 * closing the hint is reported as onDismiss.
 */
public class ZeroHintView {
    private Activity activity;
    private ActionDialogBuilder builder;
    private ZeroHintViewListener listener;

    public ZeroHintView(Activity activity) {
        this.activity = activity;
    }

    public void initView() {
        builder = new ActionDialogBuilder(activity);
        builder.setTitle("提示");
        builder.setMessage("没有听到你的声音，请靠近麦克风大声朗读。");
        builder.setNegativeText("关闭");
        builder.setPositiveText("重新朗读");
        // Only the positive button gets a callback; the negative button reports nothing of its
        // own.
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        builder.setDismissCallback(new PopupDismissCallback() {
            @Override
            public void onPopupDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        builder.build();
    }

    /**
     * initView must run first.
     */
    public void show() {
        // builder stays null until initView runs, so calling show first throws a
        // NullPointerException.
        builder.showAtLocation(activity.getWindow().getDecorView());
    }

    public void setListener(ZeroHintViewListener listener) {
        this.listener = listener;
    }

    public interface ZeroHintViewListener {
        void onCancel();

        void onDismiss();
    }
}
