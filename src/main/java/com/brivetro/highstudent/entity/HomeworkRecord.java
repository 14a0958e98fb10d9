/*
 * Holds one record as mutable fields: mostly int and float, with String text and time values, a
 * boolean isCurrent, and a localId that sits apart from id. Setters store values as given, except
 * the String overload of setPractice_id, which parses its argument into the int field. Reading
 * practice_id therefore always yields an int.
 */
package com.brivetro.highstudent.entity;

public class HomeworkRecord {

    private int id;
    private int user_id;
    private int practice_id;
    private int grade_id;
    private int version_id;
    private String unit;
    private int practice_type;
    /**
     * score and ascore are float, so fractional values such as 87.5 are kept, while the same-named
     * fields in HomeworkAllSubjectBean are String.
     */
    private float score;
    private String config;
    private String submit_time;
    private String complete_time;
    private String temp1;
    private String temp2;
    private String temp3;
    private String duration_time;
    /**
     * is_comment is an int here, not a boolean, and defaults to 0.
     */
    private int is_comment;
    private String comment;
    private float ascore;

    private boolean isCurrent;// 是否是当前的练习

    /**
     * localId is independent of id; no method copies one to the other.
     */
    private int localId;

    public float getAscore() {
        return ascore;
    }

    public String getComment() {
        return comment;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public String getConfig() {
        return config;
    }

    public String getDuration_time() {
        return duration_time;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public int getId() {
        return id;
    }

    public int getIs_comment() {
        return is_comment;
    }



    public int getLocalId() {
        return localId;
    }

    public int getPractice_id() {
        return practice_id;
    }

    public int getPractice_type() {
        return practice_type;
    }

    public float getScore() {
        return score;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public String getTemp1() {
        return temp1;
    }

    public String getTemp2() {
        return temp2;
    }

    public String getTemp3() {
        return temp3;
    }

    public String getUnit() {
        return unit;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getVersion_id() {
        return version_id;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setAscore(float ascore) {
        this.ascore = ascore;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setDuration_time(String duration_time) {
        this.duration_time = duration_time;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    /**
     * Parses with Integer.parseInt, so "42" stores 42 and "-7" stores -7. Input such as "4.2", "
     * 42" or a value beyond int range throws NumberFormatException before assignment, leaving the
     * old practice_id in place. A null literal argument binds to this overload, since int cannot
     * be null, and also throws NumberFormatException.
     */
    public void setPractice_id(String practice_id) {
        this.practice_id = Integer.parseInt(practice_id);
    }

    public void setPractice_type(int practice_type) {
        this.practice_type = practice_type;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public void setTemp2(String temp2) {
        this.temp2 = temp2;
    }

    public void setTemp3(String temp3) {
        this.temp3 = temp3;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setVersion_id(int version_id) {
        this.version_id = version_id;
    }

    /**
     * The int overload assigns directly with no parsing, so it cannot throw, and a value obtained
     * from getPractice_id can be passed straight back here.
     */
    public void setPractice_id(int practice_id) {
        this.practice_id = practice_id;
    }
}
