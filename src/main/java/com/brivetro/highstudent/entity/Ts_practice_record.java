/*
 * Stores one completed practice session for a user: what was practised (practice_type,
 * practice_id), under which version, grade and unit, when it was completed and submitted, how long
 * it took, and how it was scored and commented. It matches
 * UploadPracticeRecordBean.TsPracticeRecordBean except for temp1 to temp3, which that class lacks,
 * and the comment flag, named iscomment here and is_comment there, so a copy between them must map
 * that name by hand. Every field, times and scores included, is a String with a plain getter and
 * setter.
 */
package com.brivetro.highstudent.entity;

/**
 * One ts_practice_record row: a finished practice with its score and times.
 */
public class Ts_practice_record {
    /**
     * id and localid are two separate identifiers; neither is generated here, and either stays
     * null if its setter is never called.
     */
    private String id;
    private String practice_type;
    private String practice_id;
    /**
     * complete_time, duration_time and submit_time are stored as given; the class neither parses
     * them nor checks that one agrees with another.
     */
    private String complete_time;
    private String duration_time;
    /**
     * score and ascore hold text, so any arithmetic or comparison needs parsing first, and a null
     * or non-numeric value makes Integer.parseInt or Double.parseDouble throw.
     */
    private String score;
    private String ascore;
    private String user_id;
    private String submit_time;
    private String iscomment;
    private String localid;
    private String version_id;
    private String grade_id;
    private String unit;
    private String comment;
    private String config;
    private String temp1;
    private String temp2;
    private String temp3;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPractice_type() {
        return practice_type;
    }

    public void setPractice_type(String practice_type) {
        this.practice_type = practice_type;
    }

    public String getPractice_id() {
        return practice_id;
    }

    public void setPractice_id(String practice_id) {
        this.practice_id = practice_id;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getDuration_time() {
        return duration_time;
    }

    public void setDuration_time(String duration_time) {
        this.duration_time = duration_time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAscore() {
        return ascore;
    }

    public void setAscore(String ascore) {
        this.ascore = ascore;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public String getIscomment() {
        return iscomment;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }

    public String getLocalid() {
        return localid;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
    }

    public String getVersion_id() {
        return version_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getTemp1() {
        return temp1;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public String getTemp2() {
        return temp2;
    }

    public void setTemp2(String temp2) {
        this.temp2 = temp2;
    }

    public String getTemp3() {
        return temp3;
    }

    public void setTemp3(String temp3) {
        this.temp3 = temp3;
    }
}
