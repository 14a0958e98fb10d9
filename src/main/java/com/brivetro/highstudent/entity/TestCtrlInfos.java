package com.brivetro.highstudent.entity;

import java.io.Serializable;

/**
 * Timing control of a spoken question step: action type and wait time.
 */
public class TestCtrlInfos implements Serializable {
    private String actType;
    private String watTime;

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public String getWatTime() {
        return watTime;
    }

    public void setWatTime(String watTime) {
        this.watTime = watTime;
    }
}
