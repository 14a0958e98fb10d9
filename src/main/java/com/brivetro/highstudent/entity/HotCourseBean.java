/*
 * Read-only holder of one recorded course; with private fields, no setters and no constructor, its
 * values can only be filled by reflection.
 */
package com.brivetro.highstudent.entity;

/**
 * One recommended recorded course; charge_type 1 and 2 each show their own badge.
 */
public class HotCourseBean {

    private int id;
    private String title;
    private String summary;
    private String image_mobile_url;
    /**
     * Each int field stays 0 when no value is filled in.
     */
    private int charge_type;
    private int play_count;
    private int record_course_num;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage_mobile_url() {
        return image_mobile_url;
    }

    public int getCharge_type() {
        return charge_type;
    }

    public int getPlay_count() {
        return play_count;
    }

    public int getRecord_course_num() {
        return record_course_num;
    }
}
