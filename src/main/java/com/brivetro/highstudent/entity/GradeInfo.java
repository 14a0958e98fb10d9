package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * One grade of the selected book version with its units. vip marks a grade of a paid course;
 * selected and canSelected hold its state in the grade pickers.
 */
public class GradeInfo {

    private int gradeId;
    private String gradeName;
    private boolean vip;
    private boolean selected;
    private boolean canSelected;
    private List<UnitInfo> containUnitArray;

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    public List<UnitInfo> getContainUnitArray() {
        return containUnitArray;
    }

    public void setContainUnitArray(List<UnitInfo> containUnitArray) {
        this.containUnitArray = containUnitArray;
    }
}
