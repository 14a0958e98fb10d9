package com.brivetro.highstudent.entity;

/**
 * One entry of the smart study grid: its id, label, icon and background.
 */
public class IntellectStudyBean {

    private int id;
    private String name;
    private int drawable;
    private int itemBg;

    public IntellectStudyBean(int id, String name, int drawable, int itemBg) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
        this.itemBg = itemBg;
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

    public int getItemBg() {
        return itemBg;
    }
}
