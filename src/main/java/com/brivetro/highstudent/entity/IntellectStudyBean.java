package com.brivetro.highstudent.entity;

/**
 * One entry of the smart study grid: a function grid entry with its own background.
 */
public class IntellectStudyBean extends FreeBean {

    private int itemBg;

    public IntellectStudyBean(int id, String name, int drawable, int itemBg) {
        super(id, name, drawable);
        this.itemBg = itemBg;
    }

    public int getItemBg() {
        return itemBg;
    }
}
