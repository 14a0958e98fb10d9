package com.brivetro.highstudent.view;

/**
 * A ChartEntry with fixed values.
 */
public class PieSlice implements ChartEntry {
    private float value;
    private String color;
    private String description;
    private float maxValue;

    /**
     * @param color    colour as "#rrggbb"
     * @param maxValue the total the value belongs to
     */
    public PieSlice(float value, String color, String description, float maxValue) {
        this.value = value;
        this.color = color;
        this.description = description;
        this.maxValue = maxValue;
    }

    @Override
    public float getValue() {
        return value;
    }

    @Override
    public float getMaxValue() {
        return maxValue;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
