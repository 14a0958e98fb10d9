package com.brivetro.highstudent.entity;

/**
 * Answer of uploading an answer photo.
 */
public class UploadAnswerImgBean {
    private String file;
    private String url;

    public String getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }
}
