package com.brivetro.highstudent.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Lets a screen's buttons through once a second; a faster click is refused with a toast.
 */
public class ClickGuard {
    private static final long INTERVAL_MILLIS = 1000;
    private final Context context;
    private long lastClickTime;

    public ClickGuard(Context context) {
        this.context = context;
    }

    public boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > INTERVAL_MILLIS) {
            lastClickTime = now;
            return true;
        }
        Toast.makeText(context, "操作太频繁，请稍后再试", Toast.LENGTH_SHORT).show();
        return false;
    }
}
