/*
 * Builds the link view on each showShareLink call and installs it into the dialog passed in. The
 * copy button puts the link on the clipboard as plain text, confirms with a toast and closes that
 * dialog.
 */
package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Shows a link that could not be shared to WeChat, with a button that copies it.
 */
public class CustomDialog extends Dialog {
    private Context context;

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The dialog argument is this dialog, as the caller passes it. An empty title reads "分享链接".
     */
    public void showShareLink(String title, final String link, final CustomDialog dialog) {
        // 16dp converted to pixels, used around the content and above and below the link.
        int padding = ScreenUtils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(TextUtils.isEmpty(title) ? "分享链接" : title);
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        TextView linkView = new TextView(context);
        linkView.setText(link);
        // Selectable text lets the user also copy part of the link by hand.
        linkView.setTextIsSelectable(true);
        linkView.setPadding(0, padding, 0, padding);
        root.addView(linkView);
        Button copyButton = new Button(context);
        copyButton.setText("复制链接");
        root.addView(copyButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // "link" is only the clip's label; the clip text is the full link string.
                clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
                Toast.makeText(context, "链接已复制，请到微信中粘贴分享", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        // The content is set on the dialog argument and that dialog is shown, not this one, so
        // passing another instance shows the layout there.
        dialog.setContentView(root);
        dialog.show();
    }
}
