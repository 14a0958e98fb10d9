/*
 * Holds a list of AnswerRecord items and a separate integer count; nothing in this class ties
 * count to the list's size.
 */
package com.brivetro.highstudent.utils;

import java.util.List;

public class ItemListResult {

    private List<AnswerRecord> items;
    private int count;

    public List<AnswerRecord> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public void setItems(List<AnswerRecord> items) {
        this.items = items;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
