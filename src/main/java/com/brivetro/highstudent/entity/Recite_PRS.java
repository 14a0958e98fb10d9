/*
 * Holds four string fields with no checks or conversion; every value, the count included, is
 * stored and returned exactly as given.
 */
package com.brivetro.highstudent.entity;

/**
 * A prefix, suffix or root with its note and practice count.
 */
public class Recite_PRS {
    private String ID;
    private String text;
    private String note;
    private String practiceCount;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public Recite_PRS() {
    }

    /**
     * Sets three fields; practiceCount stays null until setPracticeCount is called.
     */
    public Recite_PRS(String ID, String text, String note) {
        this.ID = ID;
        this.text = text;
        this.note = note;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPracticeCount(String practiceCount) {
        this.practiceCount = practiceCount;
    }

    public String getPracticeCount() {
        return practiceCount;
    }
}
