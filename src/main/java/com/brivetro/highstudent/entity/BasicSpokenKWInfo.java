/*
 * Holds one item's kwName, level, selection flag and testId behind plain accessors.
 */
package com.brivetro.highstudent.entity;

/**
 * Unlike BasicInfo it is not Serializable, so writing it with ObjectOutputStream throws
 * NotSerializableException.
 */
public class BasicSpokenKWInfo {

    /**
     * level defaults to 0, and kwName and testId stay null until set.
     */
    private String kwName;
    private int level;
    private boolean isSelected;
    private String testId;

    public String getKwName() {
        return kwName;
    }

    public int getLevel() {
        return level;
    }

    public String getTestId() {
        return testId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setKwName(String kwName) {
        this.kwName = kwName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }
}
