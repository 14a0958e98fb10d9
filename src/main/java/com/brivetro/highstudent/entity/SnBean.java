package com.brivetro.highstudent.entity;

/**
 * Answer of binding a serial number.
 */
public class SnBean {
    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
