/*
 * Holds one step with a type string and two flags, select and complete, that are false until set.
 * All three fields have setters, so a step can be changed in place.
 */
package com.brivetro.highstudent.entity;

/**
 * One step of the profile-completion progress bar.
 */
public class ProgressBean {
    private String type;
    private boolean select;
    private boolean complete;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
