/*
 * Shows a non-cancelable dialog with a class-group QR code and three actions: share or save the
 * image, contact customer service through WeChat, and close. showQrCode finds the views, sets the
 * labels, loads the image into the view with Glide, and starts a background thread that downloads
 * the same URL into qrBitmap. The share/save button reads that bitmap, so it only acts once the
 * download has finished. Whether that button shares or saves is decided once per showQrCode, by
 * checking whether WeChat is installed.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ImageSaver;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class QrCodeDialog extends Dialog {
    private TextView tipText;
    private Context context;
    private String qrTitle;
    private String qrUrl;
    /**
     * volatile, so the value written by the download thread is visible to click handlers on the
     * main thread.
     */
    private volatile Bitmap qrBitmap;
    private ImageView qrImageView;
    private TextView closeButton;
    private TextView contactButton;
    private TextView saveOrShareButton;

    private WeChatShareHelper wechatHelper;
    /**
     * Set by refreshButtons: true makes the action button share to WeChat, false makes it save to
     * the gallery.
     */
    private boolean shareToWeChat = false; // 是否分享微信

    public QrCodeDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    private QrCodeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        wechatHelper = new WeChatShareHelper(context);
    }

    /**
     * Must run after the views are found in showQrCode, since it writes to saveOrShareButton,
     * tipText and qrImageView. The share-or-save choice is not checked again later, so installing
     * WeChat while the dialog is open keeps the save action.
     */
    private void refreshButtons() {
        if(wechatHelper.isWxInstalled()) {
            saveOrShareButton.setText("分享到微信");
            shareToWeChat = true;
        } else {
            saveOrShareButton.setText("保存二维码");
            shareToWeChat = false;
        }
        tipText.setText("该地区暂不开放注册账号功能，请微信识别二维码加入班级群获取您的账号");
        // Glide only fills the image view; the bitmap used for sharing or saving comes from the
        // separate download in loadQrBitmap.
        Glide.with(context).load(qrUrl).into(qrImageView);
    }

    private void bindClickListeners() {
        saveOrShareButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                // qrBitmap is written by the download thread started in loadQrBitmap; it stays null
                // until the download finishes, and for good if it fails.
                if (qrBitmap == null) {
                    Toast.makeText(context, "二维码尚未加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(shareToWeChat) {
                    wechatHelper.shareBitmap(qrBitmap); // 分享微信
                } else {
                    ImageSaver.saveBitmapToGallery(context, qrBitmap); // 保存图像
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        contactButton.setOnClickListener(new SafeClickListener() { // 客服微信
            @Override
            protected void onSafeClick() {
                // Installation is checked again at click time with a new helper, instead of
                // relying on shareToWeChat.
                WeChatShareHelper helper = new WeChatShareHelper(context);
                if (helper.isWxInstalled()) {
                    String appId = context.getString(R.string.app_id);
                    final IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                    int wxSdkVersion = api.getWXAppSupportAPI();

                    // The customer service request is sent only when the installed WeChat reports
                    // an API level at least this value; below it the click does nothing.
                    if (wxSdkVersion >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        // 企业微信的corpId，必填
                        req.corpId = "YOUR_CORP_ID";
                        // 客服URL，必填
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    }
                } else {
                    // Without WeChat, a one-button message dialog is built and shown, and its
                    // button only dismisses it.
                    final ActionDialogBuilder messageDialog = new ActionDialogBuilder(context);
                    messageDialog.setMessage("您还未安装微信，请安装微信后再进行分享");
                    messageDialog.setPositiveText("确认");
                    messageDialog.setPositiveCallback(new ButtonCallback2() {
                        @Override
                        public void onButtonClick() {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.build();
                    messageDialog.show();
                }
            }

            @Override
            protected void onFastClick() {}
        });
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    /**
     * Downloads imageUrl on a new thread and decodes it into qrBitmap. A malformed URL ends the
     * thread early, and an I/O error is printed; both leave qrBitmap null. BitmapFactory also
     * gives null for data it cannot decode. The stream and connection are closed in finally
     * whether or not decoding worked.
     */
    public Bitmap loadQrBitmap(final String imageUrl) { // 下载二维码
        Thread downThread = new Thread(new Runnable() {
            public void run() {
                URL url = null;
                try {
                    url = new URL(imageUrl); // 图片线上地址
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (url == null) {
                    return;
                }
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    qrBitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        downThread.start(); // 二维码加载
        return qrBitmap;
    }

    public void showQrCode(String title, String url) { // 展示二维码
        qrTitle = title;
        qrUrl = url; // 二维码地址
        setContentView(R.layout.structure_qrcode);
        // Neither Back nor a touch outside closes the dialog, so the close button is the only way
        // to dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        RelativeLayout qrLayout = findViewById(R.id.rl_qrcode_pop);
        qrImageView = findViewById(R.id.iv_qrcode);
        saveOrShareButton = findViewById(R.id.tv_prepare_save_share);
        tipText = findViewById(R.id.tv_tip);
        contactButton = findViewById(R.id.tv_contact_us);
        closeButton = findViewById(R.id.tv_close_qrcode);

        // Views must be looked up before these calls, which read the button, tip and image fields.
        refreshButtons();
        bindClickListeners();
        // The download starts before show(), and the image view is filled by Glide independently
        // of it.
        loadQrBitmap(url);
        show();
    }
}
