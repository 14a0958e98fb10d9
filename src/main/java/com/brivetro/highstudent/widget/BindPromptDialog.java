/*
 * Shows a modal prompt with two buttons that back and outside touches cannot dismiss. Confirm only
 * closes it; cancel closes it and opens BoundOrRemoveActivity with the argument "1".
 */
package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.BoundOrRemoveActivity;

public class BindPromptDialog extends Dialog {
    /**
     * Kept so the cancel button can start the activity from the context the dialog was built with.
     */
    private Context context;
    private TextView confirmButton;
    private TextView cancelButton;

    public BindPromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public BindPromptDialog showPrompt(final BindPromptDialog dialog) {
        dialog.setContentView(R.layout.bind_prompt_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The buttons are looked up on this dialog, but the content was set on the argument. The
        // lookups find the buttons only when the caller passes this same instance.
        confirmButton = findViewById(R.id.confirm_bind);
        cancelButton = findViewById(R.id.cancel_bind);
        dialog.show();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoundOrRemoveActivity.start(context, "1");
            }
        });

        return dialog;
    }

}
