/*
 * Draws an animated line chart that scrolls sideways, with one column for each class main type of
 * the first entry in a MainTypeLevelsBean list. setMessage stores the list and asks for a new
 * measure, which widens the view to one eighth of its available width per column. It also picks a
 * vertical scale from the largest first level and restarts a 0-to-1 animator, whose progress
 * onDraw uses to reveal the line from the left. A gesture detector turns drags and flings into a
 * horizontal offset that applies only to the data layer, so the grid and its value labels stay
 * fixed. The context must be an Activity, because screen metrics are read through its window
 * manager.
 */
package com.brivetro.highstudent.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.MainTypeLevelsBean;

import java.util.List;

public class StudyReportLines extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Fraction of the line that is revealed, from 0 to 1, written by onAnimationUpdate; the dots
     * are drawn only once it reaches exactly 1.
     */
    private float animationProgress = 0f;
    private ValueAnimator animator = null;
    private float scale = 1;//控制纵轴的放大系数

    //坐标的宽高
    private int viewWidth, viewHeight;

    private Paint basePaint;
    private Paint gridPaint;    //网格线画笔
    private Paint labelPaint;   //刻度点画笔
    private Paint valueTextPaint;   //刻度点文字画笔
    private Paint linePaint;    //线条画笔
    private Paint highlightPaint;   //高亮文字、区域画笔

    /**
     * Dot radius in pixels, changed through setCricleRadius.
     */
    private int circleRadius = 8;

    private float columnWidth;//列宽
    private float rowHeight;//行高
    private Activity activity;
    /**
     * Left edge captured in onMeasure; setMessage lays the view out again starting from this x.
     */
    private int startLeft;//初始坐标
    private List<MainTypeLevelsBean> dataList;

    private GestureDetectorCompat gestureDetector;  //手势检测器
    /**
     * Horizontal canvas translation in pixels for the data layer; positive values move the lines
     * to the right.
     */
    private float scrollOffset = 0;     //滚动偏移量

    private String lineColor;//线颜色
    private String highlightColor;//高亮颜色

    public StudyReportLines(Context context) {
        this(context, null);
    }

    public StudyReportLines(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyReportLines(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast throws ClassCastException for a context that is not an Activity; initPaints
        // needs the Activity to read screen metrics.
        activity = (Activity) context;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DataLineChart);
        // Both colors are read before recycle and before initPaints, which applies them over the
        // default yellow and blue.
        lineColor = a.getString(1);
        highlightColor = a.getString(0);

        //点击 移动事件
        gestureDetector = new GestureDetectorCompat(context, new FlingScrollListener());
        a.recycle();
        initPaints();
    }

    /**
     * 绘制网格线
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        //绘制横线
        for (int i = 0; i < 6; i++) {
            // i from 0 to 5 places lines from 7 rows down up to 2 rows down, labelled 0, 20 ...
            // 100, so the baseline for value 0 sits at rowHeight * 7.
            float y = rowHeight * (7 - i);
            canvas.drawLine(0, y, viewWidth, y, gridPaint);
            canvas.drawText(20 * i + "", 0, y, valueTextPaint);
            Log.i("tag", "scale==" + scale + "   " + 100 * i / scale / 5);
        }
    }


    /**
     * 绘制数据连线
     *
     * @param canvas
     */
    private void drawDataLines(Canvas canvas) {
        if (dataList != null && dataList.size() > 0) {

            // Copy of linePaint set to stroke, so the path renders as a line rather than a filled
            // shape while the dots keep the fill style.
            Paint dataLinePaint = new Paint(linePaint);
            dataLinePaint.setStyle(Paint.Style.STROKE);
            dataLinePaint.setStrokeWidth(2);
            Path linePath = new Path();
            // Iterates the class types of the first list entry only; that entry's user types list
            // must have at least as many items, or get(i) throws.
            for (int i = 0; i < dataList.get(0).getClassMainTypes().size(); i++) {
                MainTypeLevelsBean.ClassMainTypesBean classMainTypesBean = dataList.get(0).getClassMainTypes().get(i);
                //计算每个数据点的位置
                float x = i * columnWidth + columnWidth / 2;
                // The label starts a third of the way into its column, while the point sits at the
                // column centre.
                canvas.drawText(classMainTypesBean.getName(), i * columnWidth + columnWidth / 3, viewHeight - rowHeight * 0.5f, labelPaint);
                // The level maps to level * scale / 240 rows above the baseline; for example level
                // 120 with scale 2 gives one row, so y = rowHeight * 6.
                float y = rowHeight * 7 - dataList.get(0).getUserMainTypes().get(i).getLevel() * rowHeight * scale / 240;
                Log.e("tag", "eachHeight==" + rowHeight + "scaleHeight==" + scale);
                //动画结束后绘制数据点
                if (animationProgress == 1) {
                    canvas.drawCircle(x, y, circleRadius, linePaint);
                }
                if (i == 0) {
                    // The first point starts the path and later points extend it with straight
                    // segments.
                    linePath.moveTo(x, y);
                } else {
                    linePath.lineTo(x, y);
                }
            }

            //动画
            PathMeasure classPathMeasure = new PathMeasure();
            PathMeasure userPathMeasure = new PathMeasure();
            Path classPath = new Path();
            Path userPath = new Path();
            classPath.lineTo(0, 0);
            userPath.lineTo(0, 0);
            classPathMeasure.setPath(linePath, false);
            // getSegment copies the first animationProgress fraction of the line's length into
            // classPath, so the line grows from left to right while the animator runs; at progress
            // 0.5 on a 600 px path only the first 300 px is drawn.
            classPathMeasure.getSegment(0, animationProgress * classPathMeasure.getLength(), classPath, true);
            userPathMeasure.getSegment(0, animationProgress * userPathMeasure.getLength(), userPath, true);
            canvas.drawPath(classPath, dataLinePaint); //在提前计算好的X、Y点的位置连线
        }
    }

    /**
     * 根据最大分数调整y轴系数
     *
     * @param max
     */
    private void updateScale(float max) {
        // Smaller maxima get larger factors; for example max 8 falls in the second band and gives
        // scale 10, while anything above 50 keeps 1.
        if (max <= 5) {
            scale = 20;
        } else if (max <= 10) {
            scale = 10;
        } else if (max <= 20) {
            scale = 5;
        } else if (max <= 50) {
            scale = 2;
        } else {
            scale = 1;
        }
        Log.e("tag", "max==" + max + "scale=" + scale);
        // setScale also invalidates, so the next draw uses the new factor.
        setScale(scale);
    }

    private class FlingScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Adds a tenth of the fling velocity in pixels per second as a single jump, e.g. 1500
            // px/s moves 150 px, with no glide afterwards.
            scrollOffset += velocityX / 10;

            invalidate();

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so a drag to the right is negative
            // here and increases the offset, moving the content with the finger.
            scrollOffset -= distanceX;


            invalidate();

            return true;
        }
    }

    /**
     * 初始化画笔和动画
     */
    private void initPaints() {
        //基本画笔
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);

        //线条画笔
        linePaint = new Paint(basePaint);
        linePaint.setColor(Color.YELLOW);


        //高亮文字、区域画笔
        highlightPaint = new Paint(basePaint);
        highlightPaint.setColor(Color.BLUE);

        gridPaint = new Paint(basePaint);
        gridPaint.setColor(Color.parseColor("#B8B8B8"));

        // Color.parseColor throws IllegalArgumentException for a string it does not recognise, so
        // the attribute values must be valid color strings.
        if (!TextUtils.isEmpty(lineColor)) {
            linePaint.setColor(Color.parseColor(lineColor));
        }
        if (!TextUtils.isEmpty(highlightColor)) {
            highlightPaint.setColor(Color.parseColor(highlightColor));
        }

        //刻度点画笔
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕尺寸
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Local variable that shadows the field: a twelfth of the screen width, used only to size
        // the value labels; for example 1080 px gives 90 and a text size of 30.
        float columnWidth = ((dm.widthPixels*1.0f)/12);
        labelPaint = new Paint(basePaint);
        labelPaint.setColor(Color.parseColor("#B8B8B8"));
        labelPaint.setTextSize(15);
        valueTextPaint = new Paint(labelPaint);
        valueTextPaint.setTextSize(columnWidth / 3);
        valueTextPaint.setColor(Color.parseColor("#B8B8B8"));

        //数据变化动画
        animator = ValueAnimator.ofFloat(0, 1);
        // Runs from 0 to 1 over 1000 ms starting at construction, so the chart draws even before
        // data arrives; setMessage and the setters restart it.
        animator.setDuration(1000);
        animator.start();
        animator.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        animationProgress = (float) animation.getAnimatedValue();
        // Each animation frame forces a redraw with the new progress.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid is drawn before the translate, so only what drawDataLines paints moves with
        // scrollOffset.
        super.onDraw(canvas);
        //绘制网格线
        drawGrid(canvas);

        //X轴平移
        canvas.translate(scrollOffset, 0);
        //绘制数据连线
        drawDataLines(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // With UNSPECIFIED the spec size carries no limit, so the current laid-out size is used
        // instead, which is 0 before the first layout.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            viewWidth = getWidth();
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            viewHeight = getHeight();
        }
        //宽高各分为8等份
        columnWidth = viewWidth / 8;
        // viewHeight / 8 is integer division, e.g. 803 gives 100; columnWidth above is derived the
        // same way from the width.
        rowHeight = viewHeight / 8;
        startLeft = getLeft();
        //有数据时宽度按数据列数计算
        int rightSide = getLeft();
        if (dataList != null && dataList.size() > 0) {
            rightSide = getLeft() + (viewWidth / 8) * dataList.get(0).getClassMainTypes().size();
            // With data, the measured width becomes one column per class type, e.g. 125 * 12 =
            // 1500 px, which can exceed the parent and is reached by scrolling.
            viewWidth = (viewWidth / 8) * dataList.get(0).getClassMainTypes().size();
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true claims the down event, which the view needs in order to receive the move
        // events that the detector turns into scrolls and flings.
        return true;
    }

    /**
     * The value goes straight to setDuration, which takes milliseconds, and the animation restarts
     * from 0.
     */
    public void setAnimatorTime(int second) {
        //数据变化动画
        animator.setDuration(second);
        animator.start();
    }

    public void setCricleRadius(int radius) {
        circleRadius = radius;
        // Restarting the animator redraws the line from the start; the new radius shows once
        // progress reaches 1.
        animator.start();
    }

    public void setMessage(List<MainTypeLevelsBean> dataList) {
        // Moves the view back to the left edge recorded in onMeasure while keeping its width;
        // requestLayout then recomputes the width from the new column count.
        this.layout(startLeft, getTop(), getRight() - getLeft() + startLeft, getBottom());
        this.dataList = dataList;
        requestLayout();

        float max = 0;
        // Every entry must have non-empty user and class lists, because only their first levels
        // are compared. An empty list leaves max at 0, which updateScale maps to 20.
        for (MainTypeLevelsBean levelsBean : dataList) {
            float level = levelsBean.getUserMainTypes().get(0).getLevel() > levelsBean.getClassMainTypes().get(0).getLevel() ? levelsBean.getUserMainTypes().get(0).getLevel() : levelsBean.getClassMainTypes().get(0).getLevel();
            if (level > max) {
                max = level;
            }
        }
        updateScale(max);
        // Replays the reveal animation for the new data.
        animator.start();
    }


    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }
}
