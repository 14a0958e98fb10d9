package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Stand-in for the Sina Weibo SDK's WBAPIFactory (SDK not served here). Neither the Weibo client
 * nor the SDK's web share page is available, so the API it makes reports no client, and a share
 * ends in an error (or, with nothing shared, a cancel) when its result is handed back.
 */
public class WBAPIFactory {

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new NoClientApi();
    }

    /** The Weibo API of a device without the Weibo client. */
    private static class NoClientApi implements IWBAPI {

        private AuthInfo authInfo;
        private boolean loggerEnabled;
        private UiError pendingError;

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public void setLoggerEnable(boolean enable) {
            loggerEnabled = enable;
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            pendingError = authInfo == null ? new UiError(-1, "app not registered")
                    : new UiError(-1, "微博客户端未安装");
            if (loggerEnabled) {
                Log.w("WBAPI", "share not sent: " + pendingError.errorMessage);
            }
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            UiError error = pendingError;
            pendingError = null;
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onCancel();
            }
        }

        @Override
        public boolean isWBAppInstalled() {
            return false;
        }
    }
}
