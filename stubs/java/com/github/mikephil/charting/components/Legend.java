package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (library not served here): when enabled, the chart
 * draws a colour square and the label of each labelled data set below the chart.
 */
public class Legend extends ComponentBase {
}
