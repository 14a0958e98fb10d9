package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;

import java.lang.ref.WeakReference;

/**
 * Stand-in for MPAndroidChart's MarkerView (library not served here): a view from a layout that
 * belongs to a chart. Touch highlighting is not rebuilt, so the chart keeps the marker but no
 * entry ever gets it shown.
 */
public class MarkerView extends RelativeLayout {

    private WeakReference<Chart<?>> mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(Chart<?> chart) {
        mChart = new WeakReference<Chart<?>>(chart);
    }

    public Chart<?> getChartView() {
        return mChart == null ? null : mChart.get();
    }
}
