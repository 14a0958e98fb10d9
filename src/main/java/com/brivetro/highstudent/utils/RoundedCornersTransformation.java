/*
 * Glide bitmap transformation that paints the image into a rounded rectangle whose corner radius
 * is given in dp and converted to pixels with the system display density. The output keeps the
 * source's own size and ignores the requested outWidth and outHeight. The disk cache key, equals
 * and hashCode all depend on the radius, so Glide treats instances with the same radius as the
 * same transformation.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Its bytes start every disk cache key, so changing this string changes all keys this
     * transformation produces.
     */
    private final String ID = "com. bumptech.glide.transformations.FillSpace";
    private final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    //圆角半径
    private float radius = 0.0f;

    /**
     * @param radius dp 圆角半径
     */
    public RoundedCornersTransformation(Context context, int radius) {
        // context is not used; density comes from system resources, so 8 dp at density 3.0 gives
        // 24 px.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Reuses a pooled bitmap of the source size when one is available and creates a new one
        // otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader fills the shape with the source pixels; areas outside the rounded
        // rectangle are not drawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // The radius is truncated to int, so 24.5 px and 24.9 px give the same key; the same four
        // bytes are written twice.
        byte[] radiusData = ByteBuffer.allocate(4).putInt((int) radius).array();
        messageDigest.update(radiusData);

        byte[] roundingData = ByteBuffer.allocate(4).putInt((int) radius).array();
        messageDigest.update(roundingData);
    }

    @Override
    public boolean equals(Object o) {
        // Float radii are compared exactly, so values that share a cache key can still be unequal
        // here.
        return o instanceof RoundedCornersTransformation &&
                radius == ((RoundedCornersTransformation) o).radius;
    }

    @Override
    public int hashCode() {
        // Combines a fixed seed with the radius hash, consistent with equals comparing only the
        // radius.
        return Util.hashCode(
                -853012345,
                Util.hashCode(radius));
    }
}
