/*
 * Holds the detail of one recorded course group: title, id, lesson count, three group totals
 * (group_price_total and its _dis and _vip variants), the mobile description URL, the lesson list
 * and is_sub_all. It has getters only.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Detail of a recorded course group: prices and its lessons.
 */
public class RecordGroupDetailBean {
    private String title;
    private int id;
    /**
     * record_course_num is an int here but a String in RecordCourseBean, so the same count needs
     * different handling in the two classes.
     */
    private int record_course_num;
    private float group_price_total;
    private float group_price_total_dis;
    private float group_price_total_vip;
    private String description_mobile_url;
    private List<CourseContentsBean> record_course_list;
    private int is_sub_all;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public int getRecord_course_num() {
        return record_course_num;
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

    public String getDescription_mobile_url() {
        return description_mobile_url;
    }

    /**
     * The list is null if nothing filled it, so check it before iterating.
     */
    public List<CourseContentsBean> getRecord_course_list() {
        return record_course_list;
    }

    public int getIs_sub_all() {
        return is_sub_all;
    }
}
