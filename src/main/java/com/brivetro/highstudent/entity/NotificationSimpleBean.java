/*
 * Carries one stored notification as a mutable bean with no logic. Each column is copied in
 * through its setter, and the time, title, content and type are read back through the getters.
 */
package com.brivetro.highstudent.entity;

import android.graphics.Bitmap;

/**
 * One stored notification row (message table) shown on the notification detail page.
 */
public class NotificationSimpleBean {
    private String time;
    private String title;
    private String contentMessage;
    /**
     * id, type and isNew are ints that stay 0 until their setters are called.
     */
    private int id;
    private int type;
    private int isNew;
    /**
     * An android.graphics.Bitmap is held in memory with the row, so keeping many of these beans
     * keeps their images in memory too.
     */
    private Bitmap bitmap;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentMessage() {
        return contentMessage;
    }

    public void setContentMessage(String contentMessage) {
        this.contentMessage = contentMessage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
