package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's WeiboMultiMessage (SDK not served here): what one share
 * sends, an image or a web page card.
 */
public class WeiboMultiMessage {

    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
