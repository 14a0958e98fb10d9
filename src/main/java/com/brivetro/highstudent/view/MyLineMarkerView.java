package com.brivetro.highstudent.view;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * Marker of the line charts built by ChartHelper, drawn from the given layout.
 */
public class MyLineMarkerView extends MarkerView {

    public MyLineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
