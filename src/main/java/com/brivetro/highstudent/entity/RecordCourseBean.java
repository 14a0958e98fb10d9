/*
 * Describes one recorded course group in the course list, with its id, title, summary, images,
 * counts, status and charge type. setIs_mark is the only setter; every other member is a getter,
 * so int fields read 0 and strings read null until the object is filled from outside.
 */
package com.brivetro.highstudent.entity;

/**
 * A recorded course group of the course list.
 */
public class RecordCourseBean {
    private int is_mark;
    private int status;
    private int id;
    private String image_mobile_url;
    private String title;
    private String summary;
    private String create_time;
    private int play_count;
    private int charge_type;
    private String image_url;
    /**
     * record_course_num and sub_num are Strings while play_count is an int, so using them as
     * numbers means parsing, with null or non-numeric text handled.
     */
    private String record_course_num;
    private String sub_num;

    public void setIs_mark(int is_mark) {
        this.is_mark = is_mark;
    }

    public int getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public String getImage_mobile_url() {
        return image_mobile_url;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getPlay_count() {
        return play_count;
    }

    public int getCharge_type() {
        return charge_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getRecord_course_num() {
        return record_course_num;
    }

    public String getSub_num() {
        return sub_num;
    }
}
