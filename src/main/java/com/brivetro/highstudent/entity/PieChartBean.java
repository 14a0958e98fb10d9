package com.brivetro.highstudent.entity;

/**
 * One slice of a classroom answer pie chart.
 */
public class PieChartBean {
    private String value;
    private String color;
    private String label;
    private float rate;

    /**
     * One slice: its count as text, its colour as "#RRGGBB", its legend label and its share of the
     * whole (0 to 1).
     */
    public PieChartBean(String value, String color, String label, float rate) {
        this.value = value;
        this.color = color;
        this.label = label;
        this.rate = rate;
    }

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public float getRate() {
        return rate;
    }
}
