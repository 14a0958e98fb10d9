package com.brivetro.highstudent.entity;

/**
 * Grade level of one index (index_id), as sent by the backend in bookGradeRanks.
 */
public class BookGradeRanks {

    private String index_id;
    private String grade_id;
    private int level;

    public String getIndex_id() {
        return index_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public int getLevel() {
        return level;
    }
}
