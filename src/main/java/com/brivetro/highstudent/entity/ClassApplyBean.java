package com.brivetro.highstudent.entity;

/**
 * One application to join or leave a class. A header row of the apply record list holds only
 * apply_time_diff, the day the rows below it were sent.
 */
public class ClassApplyBean {

    private int id;
    private Integer teacher_id;
    private String teacher_name;
    private String school_name;
    private String class_name;
    private Integer status;
    private String apply_time;
    private String apply_time_diff;
    private String refuse_reason;

    public ClassApplyBean() {
    }

    /**
     * A header row for the day apply_time_diff.
     */
    public ClassApplyBean(String apply_time_diff) {
        this.apply_time_diff = apply_time_diff;
    }

    public int getId() {
        return id;
    }

    public Integer getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(Integer teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getApply_time_diff() {
        return apply_time_diff;
    }

    public String getRefuse_reason() {
        return refuse_reason;
    }
}
