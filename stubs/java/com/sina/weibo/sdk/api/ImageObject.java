package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's ImageObject (SDK not served here): an image to share, given
 * by its file path.
 */
public class ImageObject {

    public String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
