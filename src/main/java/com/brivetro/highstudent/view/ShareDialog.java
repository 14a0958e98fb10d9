/*
 * Shows a bottom-anchored sheet dialog that fills the screen width, dims what lies behind it and
 * closes when its outside area is tapped. setupDialog inflates the layout and exposes its three
 * text views through public fields for callers to fill. It shows the dialog and only then sets the
 * window's background, size and dim. The back key and outside-touch cancelling are both off, so
 * the outside layout's click handler is the user's way to close the sheet.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.R;

import org.xutils.common.util.DensityUtil;

public class ShareDialog extends Dialog {
    private RelativeLayout outsideLayout;private Context context;public TextView footerText;
    /**
     * headerText, bodyText and footerText stay null until setupDialog has run, so callers must
     * fill them afterwards.
     */
    public TextView headerText;public TextView bodyText;public ShareDialog(@NonNull
                                Context context) {super(context);this.context = context;}
    // 绑定布局外点击关闭
    private void bindOutsideClick(ShareDialog dialog) {
        outsideLayout.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View view) {dialog.dismiss();}});}
    // 初始化Dialog样式
    public ShareDialog setupDialog(ShareDialog shareDialog) {
        View content = LayoutInflater.from(context).inflate(R.layout.share_dialog_layout, null);
        shareDialog.setCanceledOnTouchOutside(false);shareDialog.setCancelable(false);
        headerText = content.findViewById(R.id.first_layout_text);
        bodyText = content.findViewById(R.id.second_layout_text);
        footerText = content.findViewById(R.id.third_layout_text);
        shareDialog.setContentView(content);
        outsideLayout = content.findViewById(R.id.outside_layout);
        outsideLayout.setVisibility(View.VISIBLE);
        Window dialogWindow = shareDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Before show, the width is set to the full screen width in pixels; the block after
            // show replaces it with MATCH_PARENT.
            int screenWidth = DensityUtil.getScreenWidth();
            lp.width = screenWidth;lp.y = 0;dialogWindow.setAttributes(lp);
        }shareDialog.show();
        // These settings are applied once the dialog is showing. Gravity is set again to keep the
        // sheet at the bottom, and 0.5 dims the content behind it to half strength.
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setDimAmount(0.5f); // Set background dim amount
        } bindOutsideClick(shareDialog);
        return shareDialog;
    }
}
