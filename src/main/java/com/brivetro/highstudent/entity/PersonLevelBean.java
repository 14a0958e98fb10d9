package com.brivetro.highstudent.entity;

/**
 * Marks a listen-and-repeat practice for level calculation.
 */
public class PersonLevelBean {
    private String is_cal_level;

    public void setIs_cal_level(String is_cal_level) {
        this.is_cal_level = is_cal_level;
    }
}
