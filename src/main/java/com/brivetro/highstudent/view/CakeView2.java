/*
 * Draws a grey full ring, then the coloured arc, then the rounded percentage. setValues and
 * setCircleWidth only store their values and invalidate; all geometry is worked out in onDraw from
 * the current view size.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring chart of a part against its whole: the coloured arc starts at twelve o'clock and covers
 * value/maxValue of the ring, with the percentage in the middle.
 */
public class CakeView2 extends View {
    private float value;
    private float maxValue;
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public CakeView2(Context context) {
        this(context, null);
    }

    public CakeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#e6e6e6"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.parseColor("#0fa2ff"));
        // Called only after both stroke paints exist, since it sets their width.
        setCircleWidth(30);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Ring width in pixels.
     */
    public void setCircleWidth(int width) {
        ringPaint.setStrokeWidth(width);
        arcPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * A maxValue of 0 or less draws an empty ring.
     */
    public void setValues(float value, float maxValue) {
        this.value = value;
        this.maxValue = maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The square of side size is centred and inset by half the stroke, so the stroke stays
        // inside the view. Example: in a 200×100 view with width 30, size is 100 and half is 15,
        // so left is 65 and top is 15, and the ring's outer edge spans 50..150 across.
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Example: value 3 and maxValue 4 give 0.75, a 270° sweep and "75%". The clamp keeps
        // negative or over-full values within 0..1.
        float ratio = maxValue > 0 ? Math.max(0, Math.min(1, value / maxValue)) : 0;
        canvas.drawArc(bounds, -90, ratio * 360, false, arcPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are centred vertically.
        canvas.drawText(Math.round(ratio * 100) + "%", getWidth() / 2f,
                getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
