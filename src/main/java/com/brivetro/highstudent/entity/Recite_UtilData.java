package com.brivetro.highstudent.entity;

/**
 * A unit of a grade with its display name.
 */
public class Recite_UtilData {
    private String unit;
    private String unitName;

    public Recite_UtilData(String unit, String unitName) {
        this.unit = unit;
        this.unitName = unitName;
    }
}
