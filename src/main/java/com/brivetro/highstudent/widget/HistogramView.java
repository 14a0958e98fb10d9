/*
 * Draws a two-bar chart that compares the "tlevel" value with an optional "classLevel" value, over
 * three labelled grid lines and a two-entry legend. The constructor reads two bar colours from
 * styled attributes, builds the paints and starts a 0→1 animator. Each animator tick stores its
 * fraction and redraws, so the bars grow up from the baseline. setSldMessage stores the map, takes
 * the larger value as level, picks scale from it and restarts the animation. onMeasure sets the
 * shared geometry (unit, barWidth, startX, centerX) that every draw method reads.
 */
package com.brivetro.highstudent.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.brivetro.highstudent.R;

import java.util.HashMap;
import java.util.Map;

public class HistogramView extends View implements ValueAnimator.AnimatorUpdateListener {

    Map<String, Object> data;
    private int measuredWidth;
    private int measuredHeight;
    private String barColor1Name;
    private String barColor2Name;
    private Paint basePaint;
    private Paint barPaint1;
    private Paint barPaint2;
    private Paint gridPaint;
    private Paint titlePaint;
    private Paint labelPaint;
    private Paint axisTextPaint;
    private Activity activity;
    /**
     * Fraction from 0 to 1 supplied by the animator; every bar height is multiplied by it.
     */
    private float animProgress = 0;
    private ValueAnimator animator = null;

    private float startX;
    private float centerX;
    /**
     * One tenth of the measured height, truncated to whole pixels; every vertical position is a
     * multiple of it, with the baseline at 8.5 units.
     */
    private float unit;
    /**
     * A quarter of the measured width, truncated; it is used only for horizontal offsets, not as a
     * bar's drawn width.
     */
    private float barWidth;
    private float scale = 1;
    /**
     * The larger of the two values from the last non-empty setSldMessage, floored at zero; it
     * picks both scale and the divisor used in drawBars.
     */
    private float level = 0;

    /**
     * The personal bar is two units wide, centred at startX + barWidth/2; the class bar is two
     * units wide, starting at startX + 3/4 barWidth. Both rise from y = 8.5 units with height
     * animProgress × unit × scale × value / divisor, and the divisor is 60, 50, 40, 30 or 20
     * depending on level. Example: at full progress with level 100, scale is 1 and the divisor 20,
     * so a value of 100 rises 5 units to 3.5 units, the top grid line.
     */
    private void drawBars(Canvas canvas) {
        // The value is unboxed as an int, so "tlevel" must hold an Integer; a missing key or any
        // other type throws.
        int tlevel = (int) data.get("tlevel");
        float originLevel = tlevel;
        float classLevel = 0;
        // classLevel is optional: null or "" leaves it at 0, and anything else is parsed from its
        // string form, throwing NumberFormatException if it is not numeric.
        if (!"".equals(data.get("classLevel")) && data.get("classLevel") != null) {
            classLevel = Float.parseFloat(data.get("classLevel") + "");
        }

        if (level <= 10) {
            canvas.drawRect(new RectF(startX + barWidth / 2 - unit, unit * 8.5f - animProgress * unit * scale * originLevel / 60,
                    startX + barWidth / 2 + unit, unit * 8.5f), barPaint1);

            canvas.drawRect(new RectF(startX + barWidth * 3 / 4, unit * 8.5f - animProgress * unit * scale * classLevel / 60,
                    startX + barWidth * 3 / 4 + unit * 2, unit * 8.5f), barPaint2);
        } else if (level <= 20) {
            canvas.drawRect(new RectF(startX + barWidth / 2 - unit, unit * 8.5f - animProgress * unit * scale * originLevel / 50,
                    startX + barWidth / 2 + unit, unit * 8.5f), barPaint1);
            canvas.drawRect(new RectF(startX + barWidth * 3 / 4, unit * 8.5f - animProgress * unit * scale * classLevel / 50,
                    startX + barWidth * 3 / 4 + unit * 2, unit * 8.5f), barPaint2);
        } else if (level <= 30) {
            canvas.drawRect(new RectF(startX + barWidth / 2 - unit, unit * 8.5f - animProgress * unit * scale * originLevel / 40,
                    startX + barWidth / 2 + unit, unit * 8.5f), barPaint1);
            canvas.drawRect(new RectF(startX + barWidth * 3 / 4, unit * 8.5f - animProgress * unit * scale * classLevel / 40,
                    startX + barWidth * 3 / 4 + unit * 2, unit * 8.5f), barPaint2);
        } else if (level < 50) {
            canvas.drawRect(new RectF(startX + barWidth / 2 - unit, unit * 8.5f - animProgress * unit * scale * originLevel / 30,
                    startX + barWidth / 2 + unit, unit * 8.5f), barPaint1);
            canvas.drawRect(new RectF(startX + barWidth * 3 / 4, unit * 8.5f - animProgress * unit * scale * classLevel / 30,
                    startX + barWidth * 3 / 4 + unit * 2, unit * 8.5f), barPaint2);
        } else {
            canvas.drawRect(new RectF(startX + barWidth / 2 - unit, unit * 8.5f - animProgress * unit * scale * originLevel / 20,
                    startX + barWidth / 2 + unit, unit * 8.5f), barPaint1);
            canvas.drawRect(new RectF(startX + barWidth * 3 / 4, unit * 8.5f - animProgress * unit * scale * classLevel / 20,
                    startX + barWidth * 3 / 4 + unit * 2, unit * 8.5f), barPaint2);
        }

    }

    /**
     * The three lines sit at 8.5, 6 and 3.5 units, each 2.5 units apart, and are labelled 0%, 50%
     * and 100%. Labels start two units left of startX, using y as the text baseline.
     */
    private void drawAxis(Canvas canvas) {
        for (int i = 0; i < 3; i++) {
            float y;
            if (i == 0) y = unit * 8.5f;
            else if (i == 1) y = unit * 6f;
            else y = unit * 3.5f;
            // 横线
            canvas.drawLine(startX, y, centerX, y, gridPaint);
            // 标注
            canvas.drawText(i * 50 + "%", startX - 2 * unit, y, axisTextPaint);
        }
    }

    /**
     * Two one-unit squares to the right of centerX, at 4–5 and 6.5–7.5 units, use the same paints
     * as the bars, so each caption names one bar.
     */
    private void drawLegend(Canvas canvas) {
        // 图例1
        canvas.drawRect(new RectF(centerX + unit + barWidth / 3, unit * 4, centerX + 2 * unit + barWidth / 3, unit * 5), barPaint1);
        canvas.drawText("个人熟练度", centerX + unit * 2.5F + barWidth / 3, unit * 4.8f, titlePaint);
        // 图例2
        canvas.drawRect(new RectF(centerX + unit + barWidth / 3, unit * 6.5f, centerX + 2 * unit + barWidth / 3, unit * 7.5f), barPaint2);
        canvas.drawText("班级平均熟练度", centerX + unit * 2.5F + barWidth / 3, unit * 7.3f, titlePaint);
    }

    /**
     * Uses <= at 10 and 20 like drawBars, so a value of exactly 10 gets scale 10 here and divisor
     * 60 there.
     */
    private void updateScale(float maxLevel) {
        // Example: maxLevel 15 falls in the "up to 20" band and gives scale 5; setScale then
        // triggers a redraw.
        if (maxLevel < 5) {
            scale = 20;
        } else if (maxLevel <= 10) {
            scale = 10;
        } else if (maxLevel <= 20) {
            scale = 5;
        } else if (maxLevel < 50) {
            scale = 2;
        } else {
            scale = 1;
        }
        setScale(scale);
    }

    /**
     * Must run after activity and the colour names are set, which the three-argument constructor
     * does first; every paint copies basePaint, so all share anti-aliasing and fill style.
     */
    private void initPaints() {

        data = new HashMap<>();

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);

        barPaint1 = new Paint(basePaint);
        barPaint2 = new Paint(basePaint);
        gridPaint = new Paint(basePaint);
        titlePaint = new Paint(basePaint);
        labelPaint = new Paint(basePaint);
        axisTextPaint = new Paint(basePaint);

        // 设置颜色
        if (!TextUtils.isEmpty(barColor1Name))
            barPaint1.setColor(Color.parseColor(barColor1Name));
        if (!TextUtils.isEmpty(barColor2Name))
            barPaint2.setColor(Color.parseColor(barColor2Name));
        gridPaint.setColor(Color.parseColor("#e6e6e6"));
        titlePaint.setColor(Color.parseColor("#808080"));
        axisTextPaint.setColor(Color.parseColor("#808080"));

        // 设置字体大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Text sizes follow the screen width, not the view: on a 1080 px wide screen averageWidth
        // is 90, giving axis text 24.5, titles 30 and labels 36 px.
        float averageWidth = screenWidth * 1.0f / 12;
        axisTextPaint.setTextSize(averageWidth / 4 + 2);
        titlePaint.setTextSize(averageWidth / 3);
        labelPaint.setTextSize(averageWidth / 2.5F);
        labelPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        // 设置动画
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.start();
        animator.addUpdateListener(this);
    }

    private void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public HistogramView(Context context) {
        this(context, null);
    }

    public HistogramView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistogramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, because initPaints reads display metrics through its
        // window manager; any other context makes this cast throw.
        activity = (Activity) context;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HistogramView);
        // 获取颜色属性
        barColor1Name = attributes.getString(2);
        barColor2Name = attributes.getString(0);
        attributes.recycle();
        initPaints();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        animProgress = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers are painted in order, so the bars are drawn over the grid and background.
        canvas.drawColor(Color.parseColor("#f7f7f7")); // 绘制背景色
        drawAxis(canvas);
        drawLegend(canvas);
        // data starts as an empty map, so bars appear only after setSldMessage supplies a
        // non-empty one.
        if (data != null && data.size() > 0) // 输入数据不为null
            drawBars(canvas); // 绘制柱状图
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 自适应宽
        if (widthMode == MeasureSpec.UNSPECIFIED)
            measuredWidth = getWidth();
        // 自适应高
        if (heightMode == MeasureSpec.UNSPECIFIED)
            measuredHeight = getHeight();

        // Example with integer division: a 1000×500 view gives barWidth 250, unit 50 and centerX
        // 500. startX is 500 − 333.3 = 166.7, so the grid spans x 166.7–500.
        barWidth = measuredWidth / 4;
        unit = measuredHeight / 10;

        setMeasuredDimension(measuredWidth, measuredHeight);

        startX = measuredWidth / 2 - 4 * barWidth / 3;
        centerX = measuredWidth / 2;
    }

    /**
     * 设置绘制图形的原始数据
     */
    public void setSldMessage(Map<String, Object> data) {
        // 重新布局
        this.layout(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
        // A null or empty map keeps the previous data and only redraws. Otherwise the map replaces
        // data and its larger value becomes level and picks scale. Example: tlevel 12 with
        // classLevel "30.5" gives level 30.5, scale 2 and divisor 30.
        if (data != null && data.size() >0 ) {
            this.data = data;
            requestLayout();
            int tlevel = (int) data.get("tlevel");
            float originLevel = tlevel;
            float classLevel = 0;
            if (!"".equals(data.get("classLevel")) && data.get("classLevel") != null) {
                classLevel = Float.parseFloat(data.get("classLevel") + "");
            }
            float maxLevel = (originLevel > classLevel) ? originLevel : classLevel;
            maxLevel = (maxLevel > 0) ? maxLevel : 0;
            level = maxLevel;
            updateScale(maxLevel);
            // 重新刷新
            animator.start();
        } else {
            invalidate();
        }
    }
}
