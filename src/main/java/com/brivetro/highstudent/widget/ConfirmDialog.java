/*
 * Shows a modal two-button confirmation dialog with a message and reports the user's choice
 * through one listener. A caller optionally registers an OnChoiceListener and then calls
 * showConfirm, which builds the content view and shows the dialog. Back presses and outside
 * touches are disabled, so only the two buttons close it.
 */
package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.SafeClickListener;

public class ConfirmDialog extends Dialog {
    private Context context;
    private OnChoiceListener clickListener;


    /**
     * Applies the popLayer style as the dialog theme.
     */
    public ConfirmDialog(@NonNull Context context) {
        this(context, R.style.popLayer);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.clickListener = listener;
    }

    public void showConfirm(String content) {
        // A new layout is inflated on every call, so calling showConfirm again replaces the
        // earlier content and click handlers.
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog_layout, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView contentText = view.findViewById(R.id.confirm_content_text);
        TextView okButton = view.findViewById(R.id.confirm_ok_button);
        TextView cancelButton = view.findViewById(R.id.confirm_cancel_button);
        contentText.setText(content);
        okButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                // The dialog is dismissed before the listener runs; OK reports 1 and cancel
                // reports 2, and a null listener just closes the dialog.
                dismiss();
                if (clickListener != null) {
                    clickListener.onChoice(1);
                }
            }

            // Left empty, so any click SafeClickListener routes to onFastClick does nothing.
            @Override
            protected void onFastClick() {}
        });
        cancelButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                dismiss();
                if (clickListener != null) {
                    clickListener.onChoice(2);
                }
            }

            @Override
            protected void onFastClick() {}
        });
        show();
    }

    public interface OnChoiceListener {
        void onChoice(int result);
    }
}
