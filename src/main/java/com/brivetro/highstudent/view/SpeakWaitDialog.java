package com.brivetro.highstudent.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Waiting dialog while a spoken answer is scored. Cancelling it (back key) is reported through
 * the CancelCallback so the scoring can be stopped.
 */
public class SpeakWaitDialog extends DialogFragment {
    private CancelCallback cancelCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(inflater.getContext()));
        TextView textView = new TextView(inflater.getContext());
        textView.setText("正在评分，请稍候...");
        root.addView(textView);
        return root;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelCallback != null) {
            cancelCallback.onCancel(dialog);
        }
    }

    /**
     * Closes the dialog even when the activity has already saved its state, as happens when a
     * score arrives while the app is in the background.
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public interface CancelCallback {
        void onCancel(DialogInterface dialog);
    }
}
