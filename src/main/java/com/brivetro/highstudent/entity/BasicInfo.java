/*
 * Holds one selectable item with a name, a current and a previous level, a selection flag and
 * three string ids, and is Serializable so it can pass whole through Java serialization.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;

public class BasicInfo implements Serializable {
    private String name;
    private int level;
    private boolean isSelected;
    private int oldLevel;
    private String knowledgeId;
    private String versionId;
    private String testId;

    /**
     * Leaves name and the ids null, level and oldLevel at 0, and isSelected false.
     */
    public BasicInfo() {
    }

    /**
     * Sets only name and level, leaving oldLevel at 0 and the ids null. Nothing copies level into
     * oldLevel, so a caller must record the old value before calling setLevel.
     */
    public BasicInfo(String name,int level){
        this.name = name;
        this.level = level;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    public String getTestId() {
        return testId;
    }

    public String getVersionId() {
        return versionId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldLevel(int oldLevel) {
        this.oldLevel = oldLevel;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
