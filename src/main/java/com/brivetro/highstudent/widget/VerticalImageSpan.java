/*
 * Image span that places its drawable vertically against the text, adding a centered mode to
 * ImageSpan's alignments. getSize reshapes the line's font metrics around the drawable, and draw
 * shifts the canvas to the chosen position.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {
    private int centerAlignment = 2;

    public VerticalImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // By default the drawable's bottom sits on the line bottom; baseline alignment raises it
        // by the font descent.
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fontMetricsInt.descent;
        } else if (mVerticalAlignment == centerAlignment) {
            // With baseline y=100, ascent -40, descent 10 and drawable bottom 30, transY is
            // (110+60)/2-15=70, so the drawable spans 70 to 100 around the text midpoint 85.
            transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            int fontHeight = metricsInt.bottom - metricsInt.top;
            int drawableHeight = bounds.bottom - bounds.top;
            // Font top -50 and bottom 10 give height 60 and centerY 15; a 40px drawable then gets
            // ascent -35 and descent 5.
            int centerY = fontHeight / 4;
            int halfDrawableHeight = drawableHeight / 2 - centerY;
            fm.ascent = -(drawableHeight / 2 + centerY);
            fm.top = fm.ascent;
            fm.descent = halfDrawableHeight;
            fm.bottom = halfDrawableHeight;
        }
        // The drawable's right bound is the span width.
        return bounds.right;
    }
}
