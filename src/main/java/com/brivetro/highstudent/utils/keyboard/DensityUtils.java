package com.brivetro.highstudent.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * dp to pixel conversion and the screen heights that popups size themselves by, including the
 * part hidden by the navigation bar or the soft keyboard.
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
     * Pixels at the bottom of the display that cover the window: the navigation bar and, while it
     * is open, the soft keyboard. getFullHeight minus this is the lowest usable screen y.
     */
    public static int getInsetHeight(Activity activity) {
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        int full = getFullHeight(activity);
        if (visible.bottom <= 0 || visible.bottom > full) {
            return full - getScreenHeight(activity);
        }
        return full - visible.bottom;
    }
}
