package com.brivetro.highstudent.view;

/**
 * One slice of a pie or ring chart: its value, the value it is measured against, its colour as
 * "#rrggbb" and its legend text.
 */
public interface ChartEntry {
    float getValue();

    float getMaxValue();

    String getColor();

    String getDescription();
}
