/*
 * Shares content to Weibo through its SDK and reports the outcome with toasts. The constructor
 * registers the app with the SDK. shareToWeibo sends either a local image or a webpage card with a
 * logo thumbnail. The hosting screen must pass the result intent to handleResultIntent so that the
 * SDK can call back into onComplete, onCancel or onError on this same object.
 */
package com.brivetro.highstudent.utils.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.brivetro.highstudent.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class FileOpener implements WbShareCallback {
    private Context context;
    private IWBAPI wbApi;

    public FileOpener(Context context) {
        this.context = context;
        this.initWeiboApi();
    }

    /**
     * registerApp must run before shareMessage or doResultIntent are used. SDK logging is switched
     * on here.
     */
    private void initWeiboApi() {
        AuthInfo authInfo = new AuthInfo(this.context, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        this.wbApi = WBAPIFactory.createWBAPI(this.context);
        this.wbApi.registerApp(this.context, authInfo);
        this.wbApi.setLoggerEnable(true);
    }

    /**
     * This does nothing if the API was never created; otherwise the SDK reads the result and calls
     * one of this class's callbacks.
     */
    public void handleResultIntent(Intent data) {
        if (this.wbApi != null) {
            this.wbApi.doResultIntent(data, this);
        }

    }

    /**
     * A non-empty imagePath sends only the image, and title, subtitle and url are then ignored.
     * Otherwise a webpage object with a random UUID identity is sent.
     */
    public void shareToWeibo(String title, String subtitle, String url, String imagePath) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(imagePath)) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImagePath(imagePath);
            weiboMessage.imageObject = imageObject;
        } else {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = UUID.randomUUID().toString();
            mediaObject.title = title;
            mediaObject.description = subtitle;
            // The app logo is compressed to JPEG at quality 85 to serve as the card's thumbnail
            // bytes; if compression throws, the card is sent without thumbData.
            Bitmap bmp = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.logo);
            ByteArrayOutputStream baos = null;

            try {
                baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                byte[] thumbBody = baos.toByteArray();
                mediaObject.thumbData = thumbBody;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            mediaObject.actionUrl = url;
            mediaObject.defaultText = "分享网页";
            weiboMessage.mediaObject = mediaObject;
        }

        // The second argument tells the SDK whether the Weibo client is installed on this device.
        this.wbApi.shareMessage(weiboMessage, this.wbApi.isWBAppInstalled());
    }

    @Override
    public void onCancel() {
        Toast.makeText(this.context, "分享微博取消", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {
        Toast.makeText(this.context, "分享微博成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(this.context, uiError.errorMessage, Toast.LENGTH_LONG).show();
    }
}
