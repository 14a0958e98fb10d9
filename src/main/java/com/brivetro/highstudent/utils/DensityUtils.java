package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion and the screen heights used for layout.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to pixels, rounded to the nearest pixel (ScreenUtils.dpToPx).
     */
    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    /**
     * Height of the window's display area in pixels (without the navigation bar).
     */
    public static int getScreenHeight(Activity activity) {
        return ScreenUtils.getScreenSize(activity)[1];
    }

    /**
     * Height of the whole display in pixels, bars included.
     */
    public static int getFullHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Pixels of the display the app's content cannot use: the status bar and the navigation bar.
     */
    public static int getInsetHeight(Activity activity) {
        int navigationBar = getFullHeight(activity) - getScreenHeight(activity);
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        return statusBar + navigationBar;
    }
}
