package com.brivetro.highstudent.entity;

/**
 * One outside class found for an account being retrieved; select marks the classes the user picked.
 */
public class FindOutsideBean {

    private String id;
    private boolean select;

    public String getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
