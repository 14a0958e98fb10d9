/*
 * Each draw first fits the axes to the data, then sizes the plot area from the y label widths, the
 * legend and the x label height, and clips only the data drawing to it. Axis lines, labels, values
 * and legend are drawn after the clip is lifted.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart's BarLineChartBase (library not served here): a chart on an x axis
 * and a left and right y axis. It lays out the plot area, draws the grid, the axis lines and
 * labels, the data (by the subclass), the values and the legend. All data sets go by the left
 * axis. Zooming is not rebuilt; a visible x range shows the start of the data.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>>
        extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    /** The plot area, set on each draw. */
    protected final RectF mContentRect = new RectF();
    /** The x range shown, set on each draw. */
    protected float mVisibleXMin;
    protected float mVisibleXMax;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private boolean mScaleEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDragEnabled = true;
    private int mBorderColor;
    private float mVisibleXRangeMaximum;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    /**
     * Dragging is not rebuilt either, so this flag is only kept.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Colour of the frame around the plot area, which is drawn only on request; the app never
     * asks, so the colour is only kept.
     */
    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /**
     * At most maxXRange x units are shown at once, from the start of the axis.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // minXRange is ignored here; the library also uses it to limit how far the chart can zoom
        // in.
        mVisibleXRangeMaximum = maxXRange;
    }

    /** Screen x of an x value. */
    protected float toPixelX(float x) {
        return mContentRect.left + (x - mVisibleXMin) / (mVisibleXMax - mVisibleXMin) * mContentRect.width();
    }

    /** Screen y of a y value on the left axis. */
    protected float toPixelY(float y) {
        float range = mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum;
        return mContentRect.bottom - (y - mAxisLeft.mAxisMinimum) / range * mContentRect.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        // The right axis is fitted to the range of all the data, the same as the left one, so its
        // labels repeat the left ones; the library fits it only to the sets that depend on the
        // right axis.
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        float[] xValues = mXAxis.computeEntries();
        float[] leftValues = mAxisLeft.computeEntries();
        float[] rightValues = mAxisRight.computeEntries();

        float legendHeight = hasLegend() ? textHeight(mLegend.getTextSize()) + 2 * mLegend.getYOffset() : 0;
        float left = mExtraLeftOffset + labelWidth(mAxisLeft, leftValues);
        float right = mExtraRightOffset + labelWidth(mAxisRight, rightValues);
        float top = mExtraTopOffset;
        float bottom = mExtraBottomOffset + legendHeight;
        if (mXAxis.isEnabled()) {
            float h = textHeight(mXAxis.getTextSize()) + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += h;
            } else {
                top += h;
            }
        }
        float minOffset = Utils.convertDpToPixel(15f);
        mContentRect.set(Math.max(minOffset, left), Math.max(minOffset, top),
                getWidth() - Math.max(minOffset, right), getHeight() - Math.max(minOffset, bottom));
        if (mContentRect.width() <= 0 || mContentRect.height() <= 0) {
            return;
        }
        mVisibleXMin = mXAxis.mAxisMinimum;
        mVisibleXMax = mXAxis.mAxisMaximum;
        if (mVisibleXRangeMaximum > 0 && mVisibleXMax - mVisibleXMin > mVisibleXRangeMaximum) {
            mVisibleXMax = mVisibleXMin + mVisibleXRangeMaximum;
        }

        drawGrid(canvas, xValues, leftValues);
        canvas.save();
        canvas.clipRect(mContentRect);
        drawData(canvas);
        canvas.restore();
        drawAxisLines(canvas);
        drawLabels(canvas, xValues, leftValues, rightValues);
        drawValues(canvas);
        if (legendHeight > 0) {
            drawLegend(canvas, getHeight() - Math.max(minOffset, mExtraBottomOffset) - mLegend.getYOffset());
        }
    }

    /**
     * Draws the entries of every data set inside the plot area.
     */
    protected abstract void drawData(Canvas canvas);

    /**
     * Screen y above which an entry's value is written.
     */
    protected abstract float valueAnchorY(DataSet<? extends Entry> set, Entry entry);

    private boolean hasLegend() {
        if (!mLegend.isEnabled()) {
            return false;
        }
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private float textHeight(float textSize) {
        mTextPaint.setTextSize(textSize);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float labelWidth(YAxis axis, float[] values) {
        if (!axis.isEnabled()) {
            return 0;
        }
        mTextPaint.setTextSize(axis.getTextSize());
        float width = 0;
        for (float v : values) {
            width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(v)));
        }
        return width + axis.getXOffset();
    }

    private boolean inVisibleX(float px) {
        return px >= mContentRect.left - 1 && px <= mContentRect.right + 1;
    }

    private void drawGrid(Canvas canvas, float[] xValues, float[] yValues) {
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mXAxis.getGridColor());
            for (float x : xValues) {
                float px = toPixelX(x);
                if (inVisibleX(px)) {
                    canvas.drawLine(px, mContentRect.top, px, mContentRect.bottom, mLinePaint);
                }
            }
        }
        // Horizontal grid lines come only from the left axis, and the right axis's grid settings
        // go unused here, while the library draws grid lines for each enabled axis.
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mAxisLeft.getGridColor());
            for (float y : yValues) {
                float py = toPixelY(y);
                canvas.drawLine(mContentRect.left, py, mContentRect.right, py, mLinePaint);
            }
        }
    }

    private void drawAxisLines(Canvas canvas) {
        if (mXAxis.isEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContentRect.bottom : mContentRect.top;
            canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mLinePaint);
        }
        if (mAxisLeft.isEnabled()) {
            mLinePaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(mContentRect.left, mContentRect.top, mContentRect.left, mContentRect.bottom, mLinePaint);
        }
        if (mAxisRight.isEnabled()) {
            mLinePaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(mContentRect.right, mContentRect.top, mContentRect.right, mContentRect.bottom, mLinePaint);
        }
    }

    private void drawLabels(Canvas canvas, float[] xValues, float[] leftValues, float[] rightValues) {
        if (mXAxis.isEnabled()) {
            setTextStyle(mXAxis, Paint.Align.CENTER);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float baseline = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? mContentRect.bottom + mXAxis.getYOffset() - fm.ascent
                    : mContentRect.top - mXAxis.getYOffset() - fm.descent;
            for (float x : xValues) {
                float px = toPixelX(x);
                if (inVisibleX(px)) {
                    canvas.drawText(mXAxis.getFormattedLabel(x), px, baseline, mTextPaint);
                }
            }
        }
        drawYLabels(canvas, mAxisLeft, leftValues, Paint.Align.RIGHT, mContentRect.left - mAxisLeft.getXOffset());
        drawYLabels(canvas, mAxisRight, rightValues, Paint.Align.LEFT, mContentRect.right + mAxisRight.getXOffset());
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] values, Paint.Align align, float x) {
        if (!axis.isEnabled()) {
            return;
        }
        setTextStyle(axis, align);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float range = axis.mAxisMaximum - axis.mAxisMinimum;
        for (float v : values) {
            float py = mContentRect.bottom - (v - axis.mAxisMinimum) / range * mContentRect.height();
            canvas.drawText(axis.getFormattedLabel(v), x, py - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }

    private void setTextStyle(AxisBase axis, Paint.Align align) {
        mTextPaint.setTextSize(axis.getTextSize());
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(align);
    }

    /**
     * Writes each entry's value above it, for the sets that draw values, leaving out entries
     * outside the plot area. The decimals follow the size of the largest value.
     */
    private void drawValues(Canvas canvas) {
        float reference = Math.max(Math.abs(mData.getYMin()), Math.abs(mData.getYMax()));
        int decimals = (int) Math.ceil(-Math.log10(Utils.roundToNextSignificant(reference))) + 2;
        DecimalFormat format = Utils.decimalFormat(reference == 0 ? 1 : Math.max(0, decimals));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mTextPaint.setTextSize(set.getValueTextSize());
            mTextPaint.setColor(set.getValueTextColor());
            for (Entry e : set.getEntries()) {
                float px = toPixelX(e.getX());
                float py = valueAnchorY(set, e);
                if (mContentRect.contains(px, py)) {
                    canvas.drawText(format.format(e.getY()), px, py - Utils.convertDpToPixel(4.5f), mTextPaint);
                }
            }
        }
    }

    private void drawLegend(Canvas canvas, float baseline) {
        mTextPaint.setTextSize(mLegend.getTextSize());
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float size = mLegend.getTextSize();
        float x = mContentRect.left;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getColor(0));
            canvas.drawRect(x, baseline - size, x + size, baseline, mRenderPaint);
            x += size + mLegend.getXOffset();
            canvas.drawText(label, x, baseline, mTextPaint);
            x += mTextPaint.measureText(label) + 2 * mLegend.getXOffset();
        }
    }
}
