/*
 * Draws three arcs on one ring, each clockwise from twelve o'clock: the full grey track, the
 * "before" arc, and the "after" arc on top. The "after" percentage is then written in the middle.
 * The stroke is 8 dp, fixed in the constructor, and the geometry comes from the view size at each
 * draw.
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
 * Mastery ring after a practice: a light arc for the level before it and a strong arc for the
 * level after it, both in percent, with the new level written in the middle.
 */
public class CirclePercentView extends View {
    private int before;
    private int after;
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint beforePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint afterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#e6e6e6"));
        // set copies ringPaint's stroke style and width, so only the colour has to change
        // afterwards.
        beforePaint.set(ringPaint);
        beforePaint.setColor(Color.parseColor("#a6dcff"));
        afterPaint.set(ringPaint);
        afterPaint.setColor(Color.parseColor("#0fa2ff"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Levels in percent, clamped to 0..100.
     */
    public void setProgress(int before, int after) {
        this.before = Math.max(0, Math.min(100, before));
        this.after = Math.max(0, Math.min(100, after));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Centres the square and insets it by half the stroke so the ring is not clipped at the
        // edges.
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // 3.6 degrees per percent turns 0..100 into 0..360.
        canvas.drawArc(bounds, -90, before * 3.6f, false, beforePaint);
        // Drawn after the before arc and over it. When after is lower, e.g. before 60 and after
        // 40, the strong arc covers 144° and the light arc shows from 144° to 216°. When after is
        // higher it hides the light arc completely.
        canvas.drawArc(bounds, -90, after * 3.6f, false, afterPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the text vertically; ascent is negative.
        canvas.drawText(after + "%", getWidth() / 2f,
                getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
