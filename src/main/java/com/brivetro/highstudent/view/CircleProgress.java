/*
 * Keeps its look in paints and fields whose setters all invalidate, and builds every shape in
 * onDraw from the current view size. The background fill, the ring and the progress arc share one
 * radius, so they always line up. The text is drawn centred over them.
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
 * Countdown ring: a filled circle, a ring, and a progress arc of value percent from twelve
 * o'clock, with a text in the middle. The ratio is the share of the view's half size used as the
 * radius.
 */
public class CircleProgress extends View {
    private int value;
    private String text = "";
    private float ratio = 1f;
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Transparent by default, so only the ring and arc show until setCircleBackgroundColor
        // sets a fill.
        backgroundPaint.setColor(Color.TRANSPARENT);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.GREEN);
        setStrokeWidth(6);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        // This size, and those set by setTextSize and setStrokeWidth, are raw pixels, not scaled
        // by density.
        textPaint.setTextSize(40);
    }

    /**
     * Progress in percent, 0..100.
     */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Used as given, without clamping; 1 lets the ring reach the shorter edge of the view.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    /**
     * Ring width in pixels.
     */
    public void setStrokeWidth(float width) {
        ringPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setRingColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setCircleBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Half the stroke is taken off so the stroke's outer edge lands on the scaled half size.
        // Example: in a 200×200 view with ratio 0.8 and stroke 6, 100 × 0.8 − 3 gives 77.
        float radius = Math.min(centerX, centerY) * ratio - ringPaint.getStrokeWidth() / 2;
        // backgroundPaint keeps the default fill style, so this paints a disc out to the ring's
        // centre line.
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // value is already clamped to 0..100 and each percent is 3.6°, so 25 gives a 90° arc
        // ending at three o'clock.
        canvas.drawArc(bounds, -90, value * 3.6f, false, progressPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Vertical centring; ascent is negative.
        canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
