package com.brivetro.highstudent.entity;

/**
 * A school offered by the school picker.
 */
public class SchoolBean {
    private String id;
    private String name;
    private String code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
