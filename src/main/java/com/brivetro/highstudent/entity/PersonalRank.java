package com.brivetro.highstudent.entity;

/**
 * The user's level for one ability index in one unit.
 */
public class PersonalRank {
    private String index_id;
    private String unit_id;
    private float level;
    private String grade_id;

    public String getIndex_id() {
        return index_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public float getLevel() {
        return level;
    }

    public String getGrade_id() {
        return grade_id;
    }
}
