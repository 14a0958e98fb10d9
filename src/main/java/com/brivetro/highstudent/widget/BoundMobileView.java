/*
 * Draws a row of step markers from two inputs that are set independently: the step texts and the
 * number of cells. The width is split into roundNum equal cells. A connecting line runs from the
 * first cell's centre to the last, and each cell whose step text exists gets a numbered circle and
 * its label. Each setter invalidates the view so the next draw uses the new values.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Step guide: numbered circles in a row, joined by a line, each with its step text below.
 */
public class BoundMobileView extends View {
    private String[] steps = new String[0];
    private int roundNum;
    private Paint linePaint;
    private Paint circlePaint;
    private Paint numberPaint;
    private Paint textPaint;

    public BoundMobileView(Context context) {
        this(context, null);
    }

    public BoundMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text sizes use scaledDensity so they follow the user's font scale, while the line width
        // uses plain density.
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#8fd3ff"));
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor("#0fa2ff"));
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(11 * scaled);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * scaled);
    }

    /**
     * 设置步骤文字
     */
    public void setBuzhou(String[] steps) {
        this.steps = steps == null ? new String[0] : steps;
        invalidate();
    }

    /**
     * Number of circles drawn; steps without text get none.
     */
    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed 56dp height, limited by the parent's spec through resolveSize; the width takes
        // what the parent offers.
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero or negative counts draw nothing, which also keeps the cell width below from being
        // computed with a zero count.
        if (roundNum <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 9 * density;
        // With a 300px width and roundNum 3, each cell is 100px wide and the centres fall at 50,
        // 150 and 250.
        float cellWidth = (float) getWidth() / roundNum;
        // The circle's top sits 4dp below the view's top, so its centre is 13dp down.
        float centerY = radius + 4 * density;
        if (roundNum > 1) {
            // The line spans all cells from the first centre to the last, even past steps that get
            // no circle.
            canvas.drawLine(cellWidth / 2, centerY, getWidth() - cellWidth / 2, centerY, linePaint);
        }
        Paint.FontMetrics metrics = numberPaint.getFontMetrics();
        for (int i = 0; i < roundNum; i++) {
            if (i >= steps.length || steps[i] == null) {
                continue;
            }
            float centerX = cellWidth * i + cellWidth / 2;
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
            canvas.drawText(String.valueOf(i + 1), centerX,
                    centerY - (metrics.ascent + metrics.descent) / 2, numberPaint);
            // The label baseline sits 16dp below the circle's bottom, 38dp from the top, inside
            // the 56dp height.
            canvas.drawText(steps[i], centerX, centerY + radius + 16 * density, textPaint);
        }
    }
}
