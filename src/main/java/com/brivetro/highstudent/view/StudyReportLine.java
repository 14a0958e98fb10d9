/*
 * Draws a five-line grid labelled 0 to 100 and, over it, a polyline with dots for the stored
 * levels, spread evenly across the width. setData stores the levels, the colour and how many
 * points to plot, then invalidates so that onDraw repaints from that state. Every index gets an
 * x-axis label numbered from 1, even the ones past the plotted count.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Line chart of mastery levels (0..100) over a month's days or a year's months. In the current
 * year's chart the months after this month are not reached yet and are left out.
 */
public class StudyReportLine extends View {
    /**
     * Never null, because setData replaces null with an empty list.
     */
    private List<Integer> levels = new ArrayList<Integer>();
    /**
     * Number of leading levels that get a point; the rest only get an axis label.
     */
    private int shownCount;
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StudyReportLine(Context context) {
        this(context, null);
    }

    public StudyReportLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        gridPaint.setColor(Color.parseColor("#eeeeee"));
        gridPaint.setStrokeWidth(density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        labelPaint.setColor(Color.parseColor("#999999"));
        labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param levels       one level per day ("month") or per month ("year"); null draws the grid only
     * @param color        line colour as "#rrggbb"
     * @param dateType     "month" or "year"
     * @param selectedYear the year the levels belong to
     */
    public void setData(List<Integer> levels, String color, String dateType, int selectedYear) {
        this.levels = levels == null ? new ArrayList<Integer>() : levels;
        linePaint.setColor(Color.parseColor(color));
        pointPaint.setColor(Color.parseColor(color));
        shownCount = this.levels.size();
        Calendar now = Calendar.getInstance();
        if ("year".equals(dateType) && selectedYear == now.get(Calendar.YEAR)) {
            // Calendar.MONTH is zero-based, so in March (2) at most 3 months are plotted.
            shownCount = Math.min(shownCount, now.get(Calendar.MONTH) + 1);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = 24 * density;
        float right = getWidth() - 8 * density;
        float top = 8 * density;
        float bottom = getHeight() - 20 * density;
        // Lines at i = 0..4 mark 0, 25, 50, 75 and 100 from bottom to top, and their labels sit at
        // half the left margin.
        for (int i = 0; i <= 4; i++) {
            float y = bottom - (bottom - top) * i / 4;
            canvas.drawLine(left, y, right, y, gridPaint);
            canvas.drawText(String.valueOf(i * 25), left / 2, y, labelPaint);
        }
        int count = levels.size();
        if (count == 0) {
            return;
        }
        // With one level the step is 0 and the single point sits at the left edge; for example, 31
        // levels over 300 px give a 10 px step.
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float x = left + step * i;
            canvas.drawText(String.valueOf(i + 1), x, getHeight() - 4 * density, labelPaint);
            // Skipped indices are all at the end, so the first plotted point is always index 0 and
            // the moveTo below runs first.
            if (i >= shownCount) {
                continue;
            }
            Integer level = levels.get(i);
            // Null counts as 0 and values are clamped, so 130 plots as 100 and -5 as 0.
            float value = level == null ? 0 : Math.max(0, Math.min(100, level));
            float y = bottom - (bottom - top) * value / 100;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, 2.5f * density, pointPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
