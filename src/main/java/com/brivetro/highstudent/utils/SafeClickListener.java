package com.brivetro.highstudent.utils;

import android.view.View;

/**
 * Click listener that lets through one click a second: a click within 1000 ms of the previous one
 * goes to onFastClick instead of onSafeClick.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long INTERVAL_MILLIS = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > INTERVAL_MILLIS) {
            lastClickTime = now;
            onSafeClick();
        } else {
            onFastClick();
        }
    }

    protected abstract void onSafeClick();

    protected abstract void onFastClick();
}
