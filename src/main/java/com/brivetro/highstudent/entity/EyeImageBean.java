package com.brivetro.highstudent.entity;

/**
 * One eye-care picture of the picture grid; select marks the chosen one.
 */
public class EyeImageBean {

    private String name;
    private boolean select;

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
