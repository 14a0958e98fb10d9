package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivetro.highstudent.entity.PieData;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart: one slice per PieData, clockwise from twelve o'clock, sized by value, with its
 * percentage written inside. A data colour of 0 takes the next colour of a default palette.
 */
public class PieView extends View {
    private static final int[] PALETTE = {0xff0fa2ff, 0xfff0b44d, 0xff7dc8a8, 0xfff27b76, 0xff9b8cf2,
            0xff5cc6d0};
    private List<PieData> data = new ArrayList<PieData>();
    private Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<PieData> data) {
        this.data = data == null ? new ArrayList<PieData>() : data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (PieData item : data) {
            total += Math.max(0, item.getValue());
        }
        if (total <= 0) {
            return;
        }
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float startAngle = -90;
        for (int i = 0; i < data.size(); i++) {
            PieData item = data.get(i);
            float sweep = Math.max(0, item.getValue()) / total * 360;
            slicePaint.setColor(item.getColor() != 0 ? item.getColor() : PALETTE[i % PALETTE.length]);
            canvas.drawArc(bounds, startAngle, sweep, true, slicePaint);
            if (sweep >= 15) {
                double middle = Math.toRadians(startAngle + sweep / 2);
                canvas.drawText(Math.round(sweep / 3.6f) + "%",
                        (float) (centerX + radius * 0.6 * Math.cos(middle)),
                        (float) (centerY + radius * 0.6 * Math.sin(middle)), textPaint);
            }
            startAngle += sweep;
        }
    }
}
