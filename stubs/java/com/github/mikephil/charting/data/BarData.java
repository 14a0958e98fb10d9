package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarData (library not served here): bar data sets and the bar
 * width in x-axis units.
 */
public class BarData extends ChartData<BarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
