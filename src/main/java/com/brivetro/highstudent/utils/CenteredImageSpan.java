/*
 * Draws an inline image centered vertically in its text line rather than sitting on the baseline.
 * getSize reports font metrics sized around the image, and draw offsets the drawable within the
 * line box.
 */
package com.brivetro.highstudent.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable b = getDrawable();
            canvas.save();
            // Centers the drawable's height in the line box. With top 0, bottom 60 and a
            // 40-pixel-high drawable, transY is (60-0-40)/2+0 = 10.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e) {}
    }
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        try {
            Drawable drawable = getDrawable();
            Rect bounds = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = bounds.bottom - bounds.top;
                // With a font height of 40 and a drawable height of 60, ascent and top become
                // -(30+10) = -40, and descent and bottom become 30-10 = 20, so the line is sized
                // to the image and shifted a quarter of the font height upward.
                int centerY = drHeight / 2 - fontHeight / 4;
                fm.ascent = -(drHeight / 2 + fontHeight / 4);
                fm.descent = centerY;
                fm.bottom = centerY;
                fm.top = -(drHeight / 2 + fontHeight / 4);
            }
            return bounds.right;//宽度这里用了全部
        } catch (Exception e) { }
        return 20;//出现异常时 直接设置一个大小
    }
}
