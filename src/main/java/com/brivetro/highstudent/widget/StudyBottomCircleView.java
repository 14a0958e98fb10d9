/*
 * Draws a gradient-filled dot of 4dp radius at the center of a square view whose side is taken
 * from the parent's height constraint. The gradient spans the diagonal from (0,0) to (size,size).
 * The paint made in the constructor is built while size is still 0, and onMeasure rebuilds it once
 * size is set.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brivetro.highstudent.R;

public class StudyBottomCircleView extends View {

    private int startColor;
    private int endColor;
    private Paint paint;

    public StudyBottomCircleView(Context context) {
        this(context, null);
    }

    public StudyBottomCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyBottomCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性
        TypedArray ca = context.obtainStyledAttributes(attrs, R.styleable.FragmentStudyBottomCircle);
        // Index 1 of the styleable gives the start color and index 0 the end color. Both default
        // to the same value, so the fill is flat unless one is set.
        startColor = ca.getColor(1, Color.parseColor("#0FA2FF"));
        endColor = ca.getColor(0, Color.parseColor("#0FA2FF"));
        ca.recycle();
        initPaint();
        density = context.getResources().getDisplayMetrics().density;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);// 抗锯齿
        Shader mShader = new LinearGradient(0, 0, size, size, new int[]{startColor,
                        endColor},
                null, Shader.TileMode.MIRROR);
        paint.setShader(mShader);
    }

    /**
     * 大小
     */
    private int size;

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The dot radius stays at 4dp whatever the size. For example, size 40px puts its center at
        // (20, 20).
        canvas.drawCircle(size / 2, size / 2, dpToPx(4), paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父容器传过来的高度方向上的模式
        int widthMode = MeasureSpec.getMode(heightMeasureSpec);
        // 父容器传过来的高度的值
        int width = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED gives a 0×0 view, while AT_MOST and EXACTLY both use the full height value
        // as the side of the square.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                size = 0;
                break;
            case MeasureSpec.AT_MOST:
                size = width;
                break;
            case MeasureSpec.EXACTLY:
                size = width;
                break;
        }
        setMeasuredDimension(size, size);
        // Rebuilding here matches the gradient span to the newly measured size.
        initPaint();
    }

    private float density;//屏幕密度

    /**
     * dp 转 px
     */
    private int dpToPx(float dp) {
        // Rounds half up. For example, 4dp at density 2.625 is 10.5 + 0.5, giving 11px.
        return (int) (dp * density + 0.5f);
    }
}
