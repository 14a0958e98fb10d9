package com.brivetro.highstudent.entity;

import java.io.File;

/**
 * An uploaded image of a self-set composition: its URL and the file path sent back by the backend.
 */
public class CompositionUploadTestImgBean {

    private String url;
    private String file;

    public File getFile() {
        return file == null ? null : new File(file);
    }

    public String getUrl() {
        return url;
    }
}
