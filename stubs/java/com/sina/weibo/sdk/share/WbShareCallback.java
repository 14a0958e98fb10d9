package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

/**
 * Stand-in for the Sina Weibo SDK's WbShareCallback (SDK not served here): the outcome of a
 * share.
 */
public interface WbShareCallback {

    void onComplete();

    void onError(UiError error);

    void onCancel();
}
