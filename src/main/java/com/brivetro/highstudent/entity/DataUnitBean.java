/*
 * Holds a unit's id and name, two float values named myMaster and classMaster, and a selection
 * flag. It can be built empty, which leaves the Strings null, the floats 0.0 and the flag false,
 * and then filled through setters. It can also be built whole through the five-argument
 * constructor.
 */
package com.brivetro.highstudent.entity;

public class DataUnitBean{

    private String unitId;
    private String name;
    private float myMaster;
    private float classMaster;
    private boolean isSelect;

    public DataUnitBean() {
    }

    public float getClassMaster() {
        return classMaster;
    }

    public float getMyMaster() {
        return myMaster;
    }



    public String getName() {
        return name;
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setClassMaster(float classMaster) {
        this.classMaster = classMaster;
    }

    public void setMyMaster(float myMaster) {
        this.myMaster = myMaster;
    }



    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Takes its values in field order; nothing checks or clamps the two floats, so keeping them in
     * any expected range is up to the callers.
     */
    public DataUnitBean(String unitId, String name, float myMaster, float classMaster, boolean isSelect) {
        this.unitId = unitId;
        this.name = name;
        this.myMaster = myMaster;
        this.classMaster = classMaster;
        this.isSelect = isSelect;
    }
}
