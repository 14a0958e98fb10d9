/*
 * Carries one unit's id, name and selection flags for a picker; only selected, unitId and unitName
 * can be read back, while select, canSelect and title can only be set.
 */
package com.brivetro.highstudent.entity;

/**
 * A unit of the grade and unit picker.
 */
public class UnitInfo {
    /**
     * selected and select are separate booleans, both false by default, and setting one does not
     * change the other.
     */
    private boolean selected;
    private String unitId;
    private boolean select;
    private boolean canSelect;
    private String unitName;
    private String title;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
