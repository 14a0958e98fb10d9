package com.shuyu.gsyvideoplayer.model;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoModel (library not served here): one video of a play
 * list, its address and title.
 */
public class GSYVideoModel {

    private final String url;
    private final String title;

    public GSYVideoModel(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
