package com.brivetro.highstudent.entity;

import com.brivetro.highstudent.utils.CallbackHolder;

/**
 * A title row of the word list; its tag is 0.
 */
public class ItemTitle extends CallbackHolder.ListEntry {

    private String title;
    private String id;

    public ItemTitle(String title, String id, int tag) {
        super(tag, false);
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
}
