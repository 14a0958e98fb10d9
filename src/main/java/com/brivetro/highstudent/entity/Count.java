package com.brivetro.highstudent.entity;

/**
 * Number of items of one index (index_id); levels of writing are divided by it to get a percentage.
 */
public class Count {

    private String index_id;
    private int count;

    public String getIndex_id() {
        return index_id;
    }

    public int getCount() {
        return count;
    }
}
