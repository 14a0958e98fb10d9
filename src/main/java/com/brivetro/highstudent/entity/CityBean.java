package com.brivetro.highstudent.entity;

/**
 * One city of a province, as listed by the area picker.
 */
public class CityBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
