package com.brivetro.highstudent.entity;

/**
 * Class level of one index (index_id) in one unit, as sent by the backend in bookClassRanks.
 */
public class BookClassRanks {

    private String index_id;
    private String unit_id;
    private String class_id;
    private int level;

    public String getIndex_id() {
        return index_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public int getLevel() {
        return level;
    }
}
