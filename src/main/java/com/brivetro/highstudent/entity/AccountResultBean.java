/*
 * Holds five string identifiers for one account result, each read and written through a plain
 * getter and setter, with toString rendering all of them on one line.
 */
package com.brivetro.highstudent.entity;

public class AccountResultBean {

    /**
     * All five fields stay null until set, and nothing here checks or converts them, so an id that
     * looks numeric is still stored and compared as text.
     */
    private String id;
    private String class_id;
    private String outside_class;
    private String course_history_id;
    private String login_time_id;

    public String getClass_id() {
        return class_id;
    }

    public String getCourse_history_id() {
        return course_history_id;
    }

    public String getId() {
        return id;
    }

    public String getLogin_time_id() {
        return login_time_id;
    }

    public String getOutside_class() {
        return outside_class;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setCourse_history_id(String course_history_id) {
        this.course_history_id = course_history_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogin_time_id(String login_time_id) {
        this.login_time_id = login_time_id;
    }

    public void setOutside_class(String outside_class) {
        this.outside_class = outside_class;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as the text null between
        // them, e.g. class_id='null', so a missing value and the literal string null look the same
        // in this output.
        return "AccountResultBean{" +
                "id='" + id + '\'' +
                ", class_id='" + class_id + '\'' +
                ", outside_class='" + outside_class + '\'' +
                ", course_history_id='" + course_history_id + '\'' +
                ", login_time_id='" + login_time_id + '\'' +
                '}';
    }
}
