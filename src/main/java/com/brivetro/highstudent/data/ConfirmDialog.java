package com.brivetro.highstudent.data;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-button question of the word practice screens (save the practice, pause, delete a word). The
 * type given by the caller is handed back with the answer, so one listener can tell its dialogs
 * apart: the positive button calls onSubmit(type), the negative one onBack(type). The dialog must
 * be answered; back and outside taps do not close it. The view is built in code.
 */
public class ConfirmDialog extends Dialog {

    private String title;
    private String message;
    private int type;
    private String positiveText;
    private String negativeText;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, String title, String message, int type, String positiveText,
                         String negativeText, ConfirmListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.type = type;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 40, 48, 24);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#333333"));
        root.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setPadding(0, 24, 0, 24);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.addView(newButton(negativeText, "#666666", false));
        buttons.addView(newButton(positiveText, "#207AF7", true));
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView newButton(String text, String color, final boolean positive) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor(color));
        button.setPadding(32, 16, 32, 16);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener == null) {
                    return;
                }
                if (positive) {
                    listener.onSubmit(type);
                } else {
                    listener.onBack(type);
                }
            }
        });
        return button;
    }

    /**
     * Same as show().
     */
    public void showDialog() {
        show();
    }

    /**
     * The answer to a ConfirmDialog, with the type it was created with.
     */
    public interface ConfirmListener {
        void onSubmit(int type);

        void onBack(int type);
    }
}
