package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar of a correct rate in percent: the filled part over a grey track.
 */
public class PrecisionBarView extends View {
    private int ratio;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PrecisionBarView(Context context) {
        this(context, null);
    }

    public PrecisionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#e6e6e6"));
        barPaint.setColor(Color.parseColor("#0fa2ff"));
    }

    /**
     * Rate in percent, clamped to 0..100.
     */
    public void setRatio(int ratio) {
        this.ratio = Math.max(0, Math.min(100, ratio));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        if (ratio > 0) {
            canvas.drawRoundRect(0, 0, getWidth() * ratio / 100f, getHeight(), radius, radius, barPaint);
        }
    }
}
