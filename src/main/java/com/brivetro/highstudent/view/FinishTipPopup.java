package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;

import com.brivetro.highstudent.widget.ActionDialogBuilder;

/**
 * Writing tip of a composition question. The page tells whether a photo of the composition is
 * already attached ("true") or not.
 */
public class FinishTipPopup {
    private Context context;
    private boolean hasImage;

    public FinishTipPopup(Context context, String hasImage) {
        this.context = context;
        this.hasImage = "true".equals(hasImage);
    }

    /**
     * The popup argument is this popup, as the caller passes it.
     */
    public void show(FinishTipPopup popup) {
        ActionDialogBuilder builder = new ActionDialogBuilder(context);
        builder.setTitle("写作提示");
        builder.setMessage(popup.hasImage
                ? "已添加作文图片，请确认图片清晰、完整后再提交。"
                : "请在答题区输入作文，也可以拍照上传手写的作文。");
        builder.setPositiveText("知道了");
        builder.build();
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
    }
}
