/*
 * Shows a rest reminder over the activity's window that cannot be closed by touching outside it,
 * and calls the listener's onContinue, if one is set, when its single button is pressed. The
 * dialog lives in an ActionDialogBuilder that show creates, and isShowing and dismiss act on that
 * builder.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;

import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

/**
 * Rest reminder of the study timer. Only its button closes it, and that reports onContinue.
 */
public class RestDialog {
    private Context context;
    private ActionDialogBuilder builder;
    private RestDialogListener listener;

    public RestDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new builder, and isShowing and dismiss then refer only to the latest one.
     */
    public void show() {
        builder = new ActionDialogBuilder(context);
        builder.setTitle("休息提醒");
        builder.setMessage("你已经学习很久了，请休息一下，保护好眼睛。休息好了点击继续学习");
        builder.setPositiveText("继续学习");
        builder.setOutsideTouchable(false);
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
        builder.build();
        // The context must be an Activity, or this cast throws ClassCastException.
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
    }

    public boolean isShowing() {
        // False before the first show.
        return builder != null && builder.isShowing();
    }

    public void dismiss() {
        if (builder != null) {
            builder.dismiss();
        }
    }

    public void setListener(RestDialogListener listener) {
        this.listener = listener;
    }

    public interface RestDialogListener {
        void onContinue();
    }
}
