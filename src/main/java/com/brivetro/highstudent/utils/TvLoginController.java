/*
 * Drives the TV binding dialog. It fills in the dialog's URL and message, shares text, and saves
 * the dialog's view as an image. When the dialog is dismissed, it clears the stored TV password
 * and returns to the login screen. Saving an image starts a two-second spinner whose worker thread
 * then dismisses both dialogs, and that dismissal fires the dismiss listener.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.view.TvBindingDialog;

/**
 * TV 绑定登录流程控制。
 * <p>
 * 负责配置 TV 绑定对话框、分享文本、保存图片，
 * 对话框关闭后清除 TV 密码并回到登录页。
 */
public class TvLoginController {

    private Activity activity;
    private TvBindingDialog tvDialog;
    private ProgressDialog progressDialog;
    /**
     * Created on the first share request and reused after that.
     */
    private WeChatShareHelper messageSender;

    public TvLoginController(Activity activity) {
        this.activity = activity;
        this.tvDialog = new TvBindingDialog(activity);
    }

    /**
     * 将指定 View 渲染为 Bitmap 并保存。
     */
    private void saveViewAsImage(View view, Activity activity) {
        // The drawing cache must be enabled and built before getDrawingCache returns a bitmap. It
        // is released only after ImageSaver has used that bitmap, because the bitmap is the view's
        // own cache.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        ImageSaver.saveBitmapToGallery(activity, bitmap);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    /** 显示进度对话框（2秒后关闭，同时关闭 TV 绑定对话框） */
    public void showLoadingDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("结果加载中...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // After 2000 ms the TV dialog is dismissed if it is still showing, which
                    // triggers its dismiss listener and the return to login. An interrupt skips
                    // both dismissals.
                    Thread.sleep(2000);
                    if (tvDialog != null && tvDialog.isShowing()) {
                        tvDialog.dismiss();
                    }
                    progressDialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** 设置 TV 绑定对话框的内容与监听 */
    public void showTvLoginDialog(String url, String message) {
        tvDialog.setInfo(url, message);
        tvDialog.setListener(new TvBindingDialog.TvDialogListener() {

            @Override
            public void onShareText(String text) {
                if (messageSender == null) {
                    messageSender = new WeChatShareHelper(activity);
                }
                messageSender.shareText(text);
            }

            @Override
            public void onSaveImage(View view) {
                saveViewAsImage(view, activity);
                // The spinner starts only after the image has been saved, so the timed dismissal
                // cannot cut the save short.
                showLoadingDialog();
            }
        });
        tvDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal of the TV dialog, not only the timed one, blanks passwordForTv in
                // the defaultUser preferences and restarts login.
                new SpHelper(activity, "defaultUser").putString("passwordForTv", "");
                LoginActivity.restartLogin(activity, false);
            }
        });
    }
}
