package com.brivetro.highstudent.entity;

/**
 * One eye-care interval in minutes; select marks the chosen one.
 */
public class EyeTimeBean {

    private int time;
    private boolean select;

    public int getTime() {
        return time;
    }

    public boolean isSelect() {
        return select;
    }
}
