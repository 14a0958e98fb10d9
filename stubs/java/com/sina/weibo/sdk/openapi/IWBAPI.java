package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Stand-in for the Sina Weibo SDK's IWBAPI (SDK not served here): the Weibo share entry point.
 */
public interface IWBAPI {

    void registerApp(Context context, AuthInfo authInfo);

    void setLoggerEnable(boolean enable);

    /**
     * Hands the outcome of the last share, read from the result the host screen got back, to
     * the callback.
     */
    void doResultIntent(Intent data, WbShareCallback callback);

    void shareMessage(WeiboMultiMessage message, boolean clientOnly);

    boolean isWBAppInstalled();
}
