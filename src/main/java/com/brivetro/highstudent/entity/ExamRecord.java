/*
 * Holds one practice record in plain mutable fields that are set through setters and read through
 * getters. No method checks or converts a value, so each field keeps whatever the caller stored,
 * null included.
 */
package com.brivetro.highstudent.entity;

/**
 * One local practice record of a paper: ids, completion time, config, the score text and the full-
 * score text. current marks the record selected in the list.
 */
public class ExamRecord {

    /**
     * localId is an int kept apart from the string id, so a record carries a local number next to
     * its id text; it is 0 until setLocalId runs.
     */
    private int localId;
    private String id;
    private String practice_id;
    private String complete_time;
    private String config;
    /**
     * score and ascore are both text, so any sum or ratio of them needs the caller to parse the
     * strings first.
     */
    private String score;
    private String ascore;
    /**
     * current starts false, and setCurrent changes only this record, so keeping one selected
     * record in a list is left to the caller.
     */
    private boolean current;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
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

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
