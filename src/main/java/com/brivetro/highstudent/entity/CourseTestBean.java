/*
 * Holds the state of one course test: an id, name, type, an end time, an expect String and a set
 * of int flags. The only constructor takes all eleven values, so every instance is fully populated
 * when it is created, and the setters can later overwrite single fields. No field is derived from
 * another, and none is validated.
 */
package com.brivetro.highstudent.entity;

/**
 * Has no no-argument constructor, so an instance can only be made by passing all eleven values,
 * and unlike some beans in this package it does not implement Serializable.
 */
public class CourseTestBean {

    private int id;
    private String name;
    private int status;
    /**
     * isExam, isVip, isSubmit, isComplete and isReview are ints, not booleans, so code that reads
     * them compares against numbers; the bean places no limit on their range.
     */
    private int isExam;
    private int isVip;
    private String type;
    private String timeEnd;
    private String expect;
    private int isSubmit;
    private int isComplete;
    private int isReview;

    /**
     * Parameters are assigned in the order the fields are declared. Several neighbouring
     * parameters share the int type, so swapping isSubmit and isComplete at a call site still
     * compiles without error.
     */
    public CourseTestBean(int id, String name, int status, int isExam, int isVip, String type, String timeEnd, String expect, int isSubmit, int isComplete, int isReview) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.isExam = isExam;
        this.isVip = isVip;
        this.type = type;
        this.timeEnd = timeEnd;
        this.expect = expect;
        this.isSubmit = isSubmit;
        this.isComplete = isComplete;
        this.isReview = isReview;
    }

    public String getExpect() {
        return expect;
    }

    public int getId() {
        return id;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public int getIsExam() {
        return isExam;
    }

    public int getIsReview() {
        return isReview;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getType() {
        return type;
    }

    public void setExpect(String expect) {
        this.expect = expect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public void setIsExam(int isExam) {
        this.isExam = isExam;
    }

    public void setIsReview(int isReview) {
        this.isReview = isReview;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CourseTestBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", isExam=" + isExam +
                ", isVip=" + isVip +
                ", type='" + type + '\'' +
                ", timeEnd='" + timeEnd + '\'' +
                ", expect='" + expect + '\'' +
                ", isSubmit=" + isSubmit +
                ", isComplete=" + isComplete +
                ", isReview=" + isReview +
                '}';
    }
}
