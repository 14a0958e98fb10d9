package com.brivetro.highstudent.entity;

/**
 * A district of the area picker.
 */
public class ZoneBean {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
