package com.brivetro.highstudent.entity;

/**
 * One tab of the report detail; current marks the selected tab.
 */
public class DetailTopTypeBean {

    private String name;
    private boolean current;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
