package com.github.mikephil.charting.utils;

import android.content.res.Resources;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart's Utils (library not served here): unit conversion and number
 * formatting shared by the chart stand-ins.
 */
public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * The number rounded to its first significant digit, e.g. 0.917 to 0.9 and 1010 to 1000.
     */
    public static double roundToNextSignificant(double number) {
        if (number == 0 || Double.isInfinite(number) || Double.isNaN(number)) {
            return 0;
        }
        double magnitude = Math.pow(10, 1 - (int) Math.ceil(Math.log10(Math.abs(number))));
        return Math.round(number * magnitude) / magnitude;
    }

    /**
     * A format with grouping and the given number of decimals (none below 1).
     */
    public static DecimalFormat decimalFormat(int decimals) {
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < decimals; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return new DecimalFormat(pattern.toString());
    }
}
