/*
 * A mutable mirror of one row, filled field by field through setters. Only school_type and status
 * have getters, so those two are the only values code can read back.
 */
package com.brivetro.highstudent.entity;

/**
 * One ts_course_auth row: access rule of a course module.
 */
public class TsCourseAuthClass {
    /**
     * The field names keep the row's snake case column names, such as course_id and data_type, so
     * they line up with those columns by spelling.
     */
    private int id;
    private int course_id;
    private int school_type;
    private int version_id;
    private int grade_id;
    /**
     * unit_id is the only String field, so it is null when never set, while the int fields read 0.
     */
    private String unit_id;
    private int module_id;
    private int oper_id;
    /**
     * scope, status, mode and data_type are plain ints with no checking, so any value passed to
     * their setters is stored as given.
     */
    private int scope;
    private int status;
    private int mode;
    private int data_type;

    public void setId(int id) {
        this.id = id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getSchool_type() {
        return school_type;
    }

    public void setSchool_type(int school_type) {
        this.school_type = school_type;
    }

    public void setVersion_id(int version_id) {
        this.version_id = version_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public void setOper_id(int oper_id) {
        this.oper_id = oper_id;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }
}
