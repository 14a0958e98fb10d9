package com.sina.weibo.sdk.common;

/**
 * Stand-in for the Sina Weibo SDK's UiError (SDK not served here): why a share failed.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
