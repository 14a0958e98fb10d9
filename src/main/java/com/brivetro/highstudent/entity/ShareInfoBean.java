package com.brivetro.highstudent.entity;

/**
 * A share target: name and icon.
 */
public class ShareInfoBean {
    private String name;
    private int image;

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
