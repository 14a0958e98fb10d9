/*
 * Shares images, bitmaps, text and webpage links to WeChat chats or Moments through the WeChat
 * open SDK. The public constructor reads the app id from resources and registers the API. Each
 * share method then builds a WXMediaMessage, wraps it in a SendMessageToWX request stamped with
 * the current time, and sends it, showing a toast when the client is missing. When the
 * link-sharing path cannot use WeChat, it shows a CustomDialog instead, and setDismissListener can
 * only attach to that dialog after it exists.
 */
package com.brivetro.highstudent.utils.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.widget.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeChatShareHelper {
    private String appId;
    private IWXAPI wxApi;
    private CustomDialog dialog;
    private Context context;

    /**
     * This is called from the constructor with checkSignature set to true; registerApp must
     * succeed before sendReq calls can reach the client.
     */
    private void initWxApi(Context context) {
        this.wxApi = WXAPIFactory.createWXAPI(context, this.appId, true);
        this.wxApi.registerApp(this.appId);
    }

    public boolean isAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * This compares the installed client's supported API level with a fixed threshold, and
     * shareImage uses it to decide whether a content URI is needed.
     */
    public boolean supportsSendImage() {
        int wxSdkVersion = this.wxApi.getWXAppSupportAPI();
        return wxSdkVersion >= 654314752;
    }

    // Lowers JPEG quality in steps of 10 until the thumbnail fits in 32 KB.
    public byte[] compressThumb(Bitmap oldBitmap) {
        // Quality starts at 100 and drops by 10 per pass. The loop stops at quality 10, so at most
        // nine recompressions run and the result can still exceed 32768 bytes. A null bitmap gives
        // null thumbData.
        if (oldBitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            oldBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            int options = 100;

            while(output.toByteArray().length > 32768 && options != 10) {
                output.reset();
                options -= 10;
                oldBitmap.compress(Bitmap.CompressFormat.JPEG, options, output);
            }

            return output.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * The FileProvider authority is the package name itself, and read permission on the URI is
     * granted to the WeChat package so the client can open it. A null or missing file gives null.
     */
    public String getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } else {
            return null;
        }
    }

    public boolean isTimelineSupported() {
        return this.isWxInstalled() && this.wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * This creates an API instance on demand if none exists yet, but without registering it.
     */
    public boolean isWxInstalled() {
        if (this.wxApi == null) {
            this.wxApi = WXAPIFactory.createWXAPI(this.context, this.appId);
        }

        return this.wxApi.isWXAppInstalled();
    }

    public void shareImage(int shareType, String path) {
        if (this.isWxInstalled()) {
            // On Android 7.0 and later, with a capable client, the raw path is replaced by a
            // content URI string. If the file does not exist, the path becomes null.
            if (this.supportsSendImage() && this.isAndroidN()) {
                File file = new File(path);
                path = this.getFileUri(this.context, file);
            }

            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(path);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // shareType 0 sends to a chat session, and any other value sends to the timeline.
            if (shareType == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            this.wxApi.sendReq(req);
        } else {
            Toast.makeText(this.context, "您未安装微信客户端！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This always targets a chat session and passes the bitmap itself instead of a file path.
     */
    public void shareBitmap(Bitmap bitmap) {
        if (this.isWxInstalled()) {
            WXImageObject imgObj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            this.wxApi.sendReq(req);
        } else {
            Toast.makeText(this.context, "您未安装微信客户端！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This skips the installation check and returns whatever sendReq reports.
     */
    public boolean shareText(String text) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return this.wxApi.sendReq(req);
    }

    public void shareWebpageToScene(int shareType, String linkUrl, String title, String description, Bitmap bitmap) {
        // Sharing is gated on timeline support, not only on installation, so an older client also
        // gets the not-installed toast.
        if (this.isTimelineSupported()) {
            SendMessageToWX.Req req;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = linkUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            msg.thumbData = this.compressThumb(bitmap);
            req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            if (shareType == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            this.wxApi.sendReq(req);
        } else {
            Toast.makeText(this.context, "您未安装微信客户端！", Toast.LENGTH_SHORT).show();
        }

    }

    public void shareWebpageToSession(String linkUrl, String title, String description, Bitmap bitmap) {
        // When timeline support is missing, the link is shown in a CustomDialog instead of being
        // shared. That dialog is kept in a field for setDismissListener.
        if (this.isTimelineSupported()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = linkUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            msg.thumbData = this.compressThumb(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            this.wxApi.sendReq(req);
        } else {
            this.dialog = new CustomDialog(this.context, R.style.DialogStyle);
            this.dialog.showShareLink("", linkUrl, this.dialog);
        }

    }

    /**
     * This only works after shareWebpageToSession has created the dialog; before that, the
     * listener is silently dropped. A null listener is tolerated when the dialog closes.
     */
    public void setDismissListener(WeChatShareHelper.DismissListener listener) {
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.dismiss();
                    }

                }
            });
        }

    }

    private WeChatShareHelper() {
    }

    /**
     * context is assigned after initWxApi, which uses the parameter directly, so the context field
     * is not read during registration.
     */
    public WeChatShareHelper(Context context) {
        this();
        this.appId = context.getString(R.string.weixin_id);
        this.initWxApi(context);
        this.context = context;
    }

    public interface DismissListener {
        void dismiss();
    }
}
