/*
 * Plain data holder for one row of a user's progress on one knowledge point, keyed by
 * knowledge_type, knowledge_id and user_id. Callers fill it through the setters and read back the
 * type, id, counters, level and last_time. No method checks or derives any value, so keeping
 * practice_times, right_times and level consistent is up to the caller.
 */
package com.brivetro.highstudent.entity;

/**
 * One ts_personal_knowledge_level row: the user's level on one knowledge point.
 */
public class Ts_personal_knowledge_level {
    /**
     * localid, id and the temp fields have setters but no getters, so nothing outside the class
     * can read them back through its methods.
     */
    private String localid;
    private String id;
    private String knowledge_type;
    private String knowledge_id;
    private String user_id;
    /**
     * The counters and level are primitive ints, so a row built without setting them reads as 0,
     * not null, and 0 cannot tell an unset value from a real zero.
     */
    private int practice_times;
    private int right_times;
    private int level;
    private String last_time;
    private String temp1;
    private String temp2;
    private String temp3;

    public void setLocalid(String localid) {
        this.localid = localid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKnowledge_type() {
        return knowledge_type;
    }

    public void setKnowledge_type(String knowledge_type) {
        this.knowledge_type = knowledge_type;
    }

    public String getKnowledge_id() {
        return knowledge_id;
    }

    public void setKnowledge_id(String knowledge_id) {
        this.knowledge_id = knowledge_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getPractice_times() {
        return practice_times;
    }

    public void setPractice_times(int practice_times) {
        this.practice_times = practice_times;
    }

    public int getRight_times() {
        return right_times;
    }

    public void setRight_times(int right_times) {
        this.right_times = right_times;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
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
}
