package com.brivetro.highstudent.utils;

import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;

/**
 * App-wide click limit: one click a second passes; a faster one is refused with a toast.
 */
public class ClickUtils {
    private static final long INTERVAL_MILLIS = 1000;
    private static long lastClickTime;

    private ClickUtils() {
    }

    public static boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > INTERVAL_MILLIS) {
            lastClickTime = now;
            return true;
        }
        Toast.makeText(MyApplication.getInstance(), "操作太频繁，请稍后再试", Toast.LENGTH_SHORT).show();
        return false;
    }
}
