/*
 * Describes one recorded lesson together with its group: the lesson's title, id, group_id, own
 * price and VIP price, the group's three totals and lesson list, the play URL, creation time,
 * teacher name and description, the lesson description and last_num. All members are getters, and
 * nothing is computed here.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Detail of a single recorded lesson: video, teacher and prices.
 */
public class RecordSingleDetailBean {
    private String title;
    private int id;
    private int group_id;
    /**
     * price and course_price_vip belong to this lesson, while the group_price_total fields
     * describe the whole group named by group_id; a caller choosing an amount must pick between
     * the two sets.
     */
    private float price;
    private float course_price_vip;
    private float group_price_total;
    private float group_price_total_dis;
    private float group_price_total_vip;
    private List<CourseContentsBean> record_course_list;
    private String play_url;
    private String create_time;
    private String teacher_name;
    private String teacher_desc;
    private String description;
    private int last_num;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public float getPrice() {
        return price;
    }

    public float getCourse_price_vip() {
        return course_price_vip;
    }

    public float getGroup_price_total() {
        return group_price_total;
    }

    public float getGroup_price_total_dis() {
        return group_price_total_dis;
    }

    public float getGroup_price_total_vip() {
        return group_price_total_vip;
    }

    /**
     * Uses the same CourseContentsBean element type as RecordGroupDetailBean and is null if
     * nothing filled it.
     */
    public List<CourseContentsBean> getRecord_course_list() {
        return record_course_list;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getTeacher_desc() {
        return teacher_desc;
    }

    public String getDescription() {
        return description;
    }

    public int getLast_num() {
        return last_num;
    }
}
