package com.brivetro.highstudent.entity;

/**
 * One entry of the free function grid: its id, label and icon.
 */
public class FreeBean {

    private int id;
    private String name;
    private int drawable;

    public FreeBean(int id, String name, int drawable) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }
}
