package com.brivetro.highstudent.entity;

/**
 * One answer-option count of a classroom question.
 */
public class XxDataBean {
    private String value;
    private String xzRate;

    public String getValue() {
        return value;
    }

    public String getXzRate() {
        return xzRate;
    }
}
