package com.brivetro.highstudent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap loading and scaling for the avatar screens.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The drawable resource as a bitmap (null when it is not a bitmap image).
     */
    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static Bitmap readBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    /**
     * A copy of the bitmap scaled by the two factors (null for a null bitmap).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
