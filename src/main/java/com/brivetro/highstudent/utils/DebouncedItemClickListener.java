/*
 * Filters list item clicks by time: a click more than intervalMillis (1000 ms) after the previous
 * one goes to onItemClickDebounced, and a quicker one goes to onRapidClick.
 */
package com.brivetro.highstudent.utils;

import android.view.View;
import android.widget.AdapterView;

public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {
    private long lastClickTime = 0;
    private long intervalMillis = 1000;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        long currentTime = System.currentTimeMillis();
        if(currentTime-lastClickTime > intervalMillis) {
            onItemClickDebounced(parent, view, position, id);
        } else {
            onRapidClick();
        }
        // Updated on rejected clicks too, so taps kept under 1000 ms apart stay rejected; the
        // first click passes because lastClickTime starts at 0.
        lastClickTime = currentTime;
    }

    protected abstract void onRapidClick();

    protected abstract void onItemClickDebounced(AdapterView<?> parent, View view, int position, long id);


}
