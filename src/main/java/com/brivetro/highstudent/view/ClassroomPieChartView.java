/*
 * The pie takes the left part of the view and the legend starts 16 dp to its right. Each entry
 * draws its wedge and its legend row in the same loop with one shared paint, so a swatch always
 * matches its slice.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivetro.highstudent.entity.PieChartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart of how a class answered one question: a slice per entry sized by its rate (0..1),
 * clockwise from twelve o'clock, and a legend on the right with each label and count.
 */
public class ClassroomPieChartView extends View {
    private List<PieChartBean> data = new ArrayList<PieChartBean>();
    private Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public ClassroomPieChartView(Context context) {
        this(context, null);
    }

    public ClassroomPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<PieChartBean> data) {
        this.data = data == null ? new ArrayList<PieChartBean>() : data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // The diameter is at most half the width, which keeps the right half free for the legend,
        // less a 4 dp margin on each side.
        float diameter = Math.min(getHeight(), getWidth() / 2f) - 8 * density;
        // A view too small for the pie draws nothing.
        if (diameter <= 0) {
            return;
        }
        float top = (getHeight() - diameter) / 2;
        bounds.set(4 * density, top, 4 * density + diameter, top + diameter);
        float startAngle = -90;
        float legendX = bounds.right + 16 * density;
        float rowHeight = 20 * density;
        // Centres the rows vertically; this is the middle of the first row. Example: with height
        // 200 px, density 1 and 3 entries, 100 − 30 + 10 gives 80, so the rows sit at 80, 100 and
        // 120.
        float legendY = getHeight() / 2f - rowHeight * data.size() / 2 + rowHeight / 2;
        for (PieChartBean slice : data) {
            slicePaint.setColor(Color.parseColor(slice.getColor()));
            // Each rate is clamped to 0..1, and the next slice starts where this one ended.
            float sweep = Math.max(0, Math.min(1, slice.getRate())) * 360;
            // useCenter true closes each arc to the centre, so the slice is drawn as a wedge.
            canvas.drawArc(bounds, startAngle, sweep, true, slicePaint);
            startAngle += sweep;
            canvas.drawRect(legendX, legendY - 5 * density, legendX + 10 * density, legendY + 5 * density, slicePaint);
            // Tabs in the label become spaces, and the value follows with no separator.
            canvas.drawText(slice.getLabel().replace('\t', ' ') + slice.getValue(), legendX + 16 * density,
                    legendY + 4 * density, textPaint);
            legendY += rowHeight;
        }
    }
}
