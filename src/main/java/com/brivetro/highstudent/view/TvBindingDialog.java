/*
 * Builds a dialog on each setInfo call, with a card holding the account and password and two
 * buttons, then shows it. The share button hands the listener the same text the card shows, and
 * the save button hands it the card view itself, so the listener decides how to share it or render
 * it. Clicks are ignored while no listener is set.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Shows a new account and password so the user can keep them: share them as text, or save the
 * card as an image. setInfo fills the card and shows the dialog.
 */
public class TvBindingDialog extends Dialog {
    private Context context;
    private TvDialogListener listener;

    public TvBindingDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public void setInfo(String account, String password) {
        // Captured by the share handler, so sharing sends exactly the text the card shows.
        final String info = "账号：" + account + "\n密码：" + password;
        int padding = ScreenUtils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        // Kept apart from root so the view given to onSaveImage holds the title and credentials
        // but not the buttons.
        final LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // Its own white fill keeps the card opaque when it is drawn on its own as an image.
        card.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText("请牢记您的账号和密码");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(16);
        card.addView(titleView);
        TextView infoView = new TextView(context);
        infoView.setText(info);
        infoView.setPadding(0, padding, 0, padding);
        card.addView(infoView);
        root.addView(card);
        Button shareButton = new Button(context);
        shareButton.setText("分享给家长");
        root.addView(shareButton);
        Button saveButton = new Button(context);
        saveButton.setText("保存图片");
        root.addView(saveButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after setInfo.
                if (listener != null) {
                    listener.onShareText(info);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSaveImage(card);
                }
            }
        });
        // Replaces any content from an earlier setInfo call.
        setContentView(root);
        show();
    }

    public void setListener(TvDialogListener listener) {
        this.listener = listener;
    }

    public interface TvDialogListener {
        void onShareText(String text);

        /**
         * @param view the card with the account and password, to be saved as an image
         */
        void onSaveImage(View view);
    }
}
