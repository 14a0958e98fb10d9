/*
 * Customer-service dialog with two QR images that can be shared to WeChat or saved to the gallery,
 * plus actions to open a WeChat customer-service chat or close. showDialog must run first, because
 * it sets the layout, binds the views, picks the share labels from whether WeChat is installed and
 * wires the handlers. setServiceQr and setGroupQr then supply the bitmaps those handlers use.
 * canShareToWechat is set once in showDialog and decides at click time whether a bitmap is shared
 * or saved.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ImageSaver;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;

/*
 * 客服对话框
 */
public class ServiceDialog extends Dialog {

    private ImageView serviceQrImage, groupQrImage;
    private RelativeLayout qrContainer;
    private TextView shareWechatText1, shareWechatText2, hintText, contactServiceText, cancelText;

    private Context context;
    private WeChatShareHelper shareHelper;
    private Bitmap serviceBitmap, groupBitmap;
    /**
     * Set only in updateShareLabels, so it reflects the WeChat install state when showDialog ran,
     * not at click time.
     */
    private boolean canShareToWechat = false;

    public ServiceDialog(Context context) {
        // Delegates to the private constructor with the base dialog style.
        this(context, R.style.DialogBaseStyle);
    }

    /**
     * 看看是否要显示分享到微信
     */
    private void updateShareLabels() {
        // Both buttons get the same label, so the user sees one action: share when WeChat is
        // installed, save otherwise.
        if (shareHelper.isWxInstalled()) {
            shareWechatText1.setText("分享到微信");
            shareWechatText2.setText("分享到微信");
            canShareToWechat = true;
        } else {
            shareWechatText1.setText("保存二维码");
            shareWechatText2.setText("保存二维码");
            canShareToWechat = false;
        }
    }

    private void bindClickListeners() {
        //分享或保存服务号二维码图片
        shareWechatText1.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                if (canShareToWechat) {
                    // Uses the bitmap from setServiceQr; if none was passed, serviceBitmap is
                    // still null here.
                    shareHelper.shareBitmap(serviceBitmap);
                }else {
                    //保存
                    ImageSaver.saveBitmapToGallery(context, serviceBitmap);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });

        //分享或保存群二维码图片
        shareWechatText2.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                if (canShareToWechat) {
                    shareHelper.shareBitmap(groupBitmap);
                }else {
                    //保存
                    ImageSaver.saveBitmapToGallery(context, groupBitmap);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });

        //打开企业微信客服
        contactServiceText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                // Unlike the share buttons, the install check runs again at click time with a new
                // helper.
                if (new WeChatShareHelper(context).isWxInstalled()) {
                    String appId = context.getString(R.string.wechat_app_id);
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
                    // The request is sent only when the installed WeChat reports at least this API
                    // level; otherwise the click does nothing and the dialog stays open.
                    if (wxApi.getWXAppSupportAPI() >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        //企业ID
                        req.corpId = "YOUR_CORP_ID";
                        //客服URL
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        wxApi.sendReq(req);
                    }
                }else {
                    // Without WeChat this dialog closes first, then a one-button message dialog
                    // opens that closes itself on confirm.
                    dismiss();
                    ActionDialogBuilder message = new ActionDialogBuilder(context);
                    message.setMessage("您还未安装微信，请安装微信后再进行分享");
                    message.setPositiveText("确认");
                    message.setPositiveCallback(new ButtonCallback2() {
                        @Override
                        public void onButtonClick() {
                            message.dismiss();
                        }
                    });
                    message.build();
                    message.show();
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        //取消
        cancelText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    public void showDialog() {
        // Views exist only after setContentView, so setServiceQr and setGroupQr must be called
        // after this method.
        setContentView(R.layout.dialog_service_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        qrContainer = findViewById(R.id.container);
        serviceQrImage = findViewById(R.id.imgv_wx_qr);
        shareWechatText1 = findViewById(R.id.tv_share_wechat);
        groupQrImage = findViewById(R.id.imgv_wx_qr1);
        hintText = findViewById(R.id.tv_hint);
        shareWechatText2 = findViewById(R.id.tv_share_wechat2);
        contactServiceText = findViewById(R.id.tv_contact_service);
        cancelText = findViewById(R.id.tv_cancel);

        updateShareLabels();
        bindClickListeners();

        show();
    }

    public void setServiceQr(Bitmap bitmap) {
        // A null bitmap hides the QR container and shows a longer hint, and the earlier
        // serviceBitmap stays unchanged.
        if (bitmap != null) {
            serviceBitmap = bitmap;
            qrContainer.setVisibility(View.VISIBLE);
            serviceQrImage.setImageBitmap(bitmap);
            hintText.setText("添加专属客服，快捷咨询软件使用问题");
        } else {
            qrContainer.setVisibility(View.GONE);
            hintText.setText("添加专属客服，快捷咨询软件使用问题\n联系专属客服确认班级信息加入班级群");
        }
    }

    public void setGroupQr(Bitmap bitmap) {
        // A null bitmap changes nothing, so the image and the bitmap used for sharing keep their
        // earlier values.
        if (bitmap != null) {
            groupBitmap = bitmap;
            groupQrImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Private, so dialogs are only made through the public constructor; the share helper is
     * created here for updateShareLabels and the share buttons.
     */
    private ServiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.shareHelper = new WeChatShareHelper(context);
    }

}
