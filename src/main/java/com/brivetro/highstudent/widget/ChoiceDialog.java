/*
 * A non-cancelable dialog offering three tappable rows, each reporting a fixed index 1, 2 or 3 to
 * one registered OptionListener. showOptions sets the layout, looks up the three rows, attaches
 * their click handlers and shows the dialog. setListener may be called before or after
 * showOptions, because each handler reads the field at click time.
 */
package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.R;

public class ChoiceDialog extends Dialog {

    /**
     * Receives 1, 2 or 3 for the first, second or third row.
     */
    public interface OptionListener {
        void onOptionSelected(int which);
    }

    private RelativeLayout firstOption;
    private RelativeLayout secondOption;
    private RelativeLayout thirdOption;
    private OptionListener listener;

    public ChoiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each row's click only reports its index; the dialog stays open, so the listener decides
     * whether to dismiss it. A null listener makes the clicks do nothing.
     */
    private void bindOptionClicks(ChoiceDialog dialog) {
        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onOptionSelected(1);
            }
        });
        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onOptionSelected(2);
            }
        });
        thirdOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onOptionSelected(3);
            }
        });
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * The order matters: the views exist only after setContentView, and the three fields must be
     * assigned before bindOptionClicks dereferences them. Neither an outside touch nor the back
     * key closes the dialog, so it ends only through code.
     */
    public ChoiceDialog showOptions(ChoiceDialog dialog) {
        dialog.setContentView(R.layout.dialog_choice);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        firstOption = findViewById(R.id.first_option);
        secondOption = findViewById(R.id.second_option);
        thirdOption = findViewById(R.id.third_option);
        bindOptionClicks(dialog);
        dialog.show();
        return dialog;
    }
}
