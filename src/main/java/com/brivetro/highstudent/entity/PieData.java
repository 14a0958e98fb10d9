/*
 * Holds one pie slice as a mutable label, value and colour.
 */
package com.brivetro.highstudent.entity;

/**
 * One slice of a pie chart: label, value and colour.
 */
public class PieData {
    private String name;
    /**
     * value is an absolute float, so turning it into a share needs the sum of all slices; for
     * example, 30 out of 120 gives 0.25.
     */
    private float value;
    /**
     * color is an int, unlike PieChartBean, which keeps the colour as a "#RRGGBB" string.
     */
    private int color;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
