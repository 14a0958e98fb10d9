// Stand-in for xUtils3 (org.xutils:xutils, not served): DensityUtil, screen metrics of x.app().
package org.xutils.common.util;

import android.util.DisplayMetrics;

import org.xutils.x;

public final class DensityUtil {

    private DensityUtil() {
    }

    private static DisplayMetrics metrics() {
        return x.app().getResources().getDisplayMetrics();
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
