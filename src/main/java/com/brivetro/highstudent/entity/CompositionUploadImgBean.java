package com.brivetro.highstudent.entity;

/**
 * An uploaded composition image: its URL and file.
 */
public class CompositionUploadImgBean {

    private String url;
    private String file;

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }
}
