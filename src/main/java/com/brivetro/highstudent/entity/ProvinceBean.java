package com.brivetro.highstudent.entity;

/**
 * A province of the area picker.
 */
public class ProvinceBean {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
