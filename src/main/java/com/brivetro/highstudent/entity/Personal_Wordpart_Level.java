/*
 * Mirrors one row of the per word-part level table as a mutable bean. Every column, counts and
 * times included, is held as a String, with a getter and a setter for each and no checks.
 */
package com.brivetro.highstudent.entity;

/**
 * One ts_personal_wordpart_level row: the user's mastery of one part of one word.
 */
public class Personal_Wordpart_Level {
    private String type;
    private String word_id;
    private String item_order;
    private String user_id;
    /**
     * practice_times, right_time and level are strings, so a caller computing a ratio, for example
     * 3 right out of 5 practices giving 0.6, parses both first, and a null or non-numeric value
     * makes the parse fail.
     */
    private String practice_times;
    private String right_time;
    private String level;
    /**
     * last_time is kept in whatever text form it was set with, and nothing here parses or checks
     * it.
     */
    private String last_time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWord_id() {
        return word_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }

    public String getItem_order() {
        return item_order;
    }

    public void setItem_order(String item_order) {
        this.item_order = item_order;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPractice_times() {
        return practice_times;
    }

    public void setPractice_times(String practice_times) {
        this.practice_times = practice_times;
    }

    public String getRight_time() {
        return right_time;
    }

    public void setRight_time(String right_time) {
        this.right_time = right_time;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }
}
