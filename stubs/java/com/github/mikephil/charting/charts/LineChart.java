/*
 * Draws each set in pixels via toPixelX and toPixelY, reusing mRenderPaint, so each step sets its
 * own style and colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (library not served here): draws each set as a line
 * through its entries in list order, with the area under it filled when asked, and a dot (with
 * a hole when asked) on each entry.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float px = toPixelX(entries.get(i).getX());
                float py = toPixelY(entries.get(i).getY());
                if (i == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // Fills down to the content bottom; MPAndroidChart by default fills to zero or an
                // axis limit.
                fill.lineTo(toPixelX(entries.get(entries.size() - 1).getX()), mContentRect.bottom);
                fill.lineTo(toPixelX(entries.get(0).getX()), mContentRect.bottom);
                fill.close();
                int color = set.getColor(0);
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(Color.argb(85, Color.red(color), Color.green(color), Color.blue(color)));
                canvas.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            // One colour only; MPAndroidChart colours segments by index when several are set.
            mRenderPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mRenderPaint);
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                for (Entry e : entries) {
                    float px = toPixelX(e.getX());
                    float py = toPixelY(e.getY());
                    mRenderPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(px, py, set.getCircleRadius(), mRenderPaint);
                    if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                        mRenderPaint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(px, py, set.getCircleHoleRadius(), mRenderPaint);
                    }
                }
            }
        }
    }

    @Override
    protected float valueAnchorY(DataSet<? extends Entry> set, Entry entry) {
        float radius = set instanceof LineDataSet && ((LineDataSet) set).isDrawCirclesEnabled()
                ? ((LineDataSet) set).getCircleRadius() : 0f;
        return toPixelY(entry.getY()) - radius;
    }
}
