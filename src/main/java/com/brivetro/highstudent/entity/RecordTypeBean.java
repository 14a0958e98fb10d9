package com.brivetro.highstudent.entity;

/**
 * A recorded course category tab.
 */
public class RecordTypeBean {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
