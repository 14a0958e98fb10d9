package com.brivetro.highstudent.entity;

/**
 * The user's practice counters and level for one knowledge point or word part.
 */
public class PracticeRecord {
    private int level;
    private int rightTimes;
    private int practiceTimes;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRightTimes() {
        return rightTimes;
    }

    public void setRightTimes(int rightTimes) {
        this.rightTimes = rightTimes;
    }

    public int getPracticeTimes() {
        return practiceTimes;
    }

    public void setPracticeTimes(int practiceTimes) {
        this.practiceTimes = practiceTimes;
    }
}
