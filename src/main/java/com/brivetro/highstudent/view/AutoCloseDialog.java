/*
 * Shows a one-button notice through ActionDialogBuilder and arms a ten-second timer on the main
 * thread. Whichever comes first, the button or the timer, runs confirm(), which reports to the
 * listener and cancels the timer. The context must be an Activity, since show() casts it to reach
 * the window the dialog is shown in.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

/**
 * Notice that the study time is over. It counts down from ten seconds and then confirms by
 * itself; the button confirms at once. The listener hears onConfirm once.
 */
public class AutoCloseDialog {
    private static final int COUNTDOWN_SECONDS = 10;
    private Context context;
    private ActionDialogBuilder builder;
    private AutoCloseDialogListener listener;
    /**
     * Bound to the main looper so the timeout runs on the UI thread, where dismissing the dialog
     * is allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never cleared, so one instance reports onConfirm at most once, even if show() is called
     * again.
     */
    private boolean confirmed;

    public AutoCloseDialog(Context context) {
        this.context = context;
    }

    public void show() {
        builder = new ActionDialogBuilder(context);
        builder.setTitle("提示");
        builder.setMessage("学习时间已到，软件将在" + COUNTDOWN_SECONDS + "秒后自动关闭");
        builder.setPositiveText("确定");
        builder.setOutsideTouchable(false);
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                confirm();
            }
        });
        builder.build();
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                builder.dismiss();
                confirm();
            }
        }, COUNTDOWN_SECONDS * 1000L);
    }

    private void confirm() {
        if (confirmed) {
            return;
        }
        confirmed = true;
        // Drops the pending timeout so a button tap does not lead to a later dismiss-and-confirm
        // run; a null token removes every callback on this handler.
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void setListener(AutoCloseDialogListener listener) {
        this.listener = listener;
    }

    public interface AutoCloseDialogListener {
        void onConfirm();
    }
}
