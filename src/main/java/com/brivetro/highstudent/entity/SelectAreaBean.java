/*
 * Pairs an area name with a select flag, false by default, that can be toggled through setSelect.
 */
package com.brivetro.highstudent.entity;

/**
 * An area item of the area picker.
 */
public class SelectAreaBean {
    private boolean select;
    private String name;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
