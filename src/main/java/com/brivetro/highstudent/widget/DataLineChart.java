/*
 * Draws two animated polylines over a horizontal percentage grid, one for each item's personal
 * value and one for its class value, plus a two-entry legend. setMessage snaps the view back to
 * its home position, stores the list, picks a vertical scale from the largest value and replays a
 * 0-to-1 animator. Each animator frame sets progress and redraws, so both lines grow from their
 * first point, and the dots appear once progress reaches 1. Each item gets one column, with eight
 * columns per screen width. With more than eight items, onMeasure widens the view and a horizontal
 * drag moves the view itself through layout, kept between minLeft and originLeft.
 */
package com.brivetro.highstudent.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.DataUnitBean;

import java.util.List;

/**
 *
 * 学生数据折线图
 */
public class DataLineChart extends View implements ValueAnimator.AnimatorUpdateListener {

    //画笔
    private Paint basePaint,gridPaint, personalPaint,classPaint,labelPaint,textPaint;
    private int viewHeight;
    private float columnWidth;
    private float rowHeight;
    private int contentWidth;
    private int baseWidth;
    /**
     * Multiplier applied to every value before plotting; updateScale picks it so the largest value
     * fits under the top grid line, where value times scale equals 100.
     */
    private float scale = 1f;//数值量化单位
    /**
     * Fraction of each path length drawn, from 0 to 1; the dots show only at exactly 1.
     */
    private float progress = 0;//动画进度
    private ValueAnimator animator = null;
    private int radius = 8;
    /**
     * Leftmost drag position, so the last column can reach the screen; equals originLeft when
     * nothing scrolls.
     */
    private int minLeft;//处理滑动距离,最小滑动位置
    /**
     * Left edge the parent laid the view out at; drags move it left of this but never right of it.
     */
    private int originLeft;

    private String classColor,personalColor;

    private Activity activity;

    private int lastTouchX=0;//滑动的记录

    /**
     * Set around the layout call in moveByOffset so onLayout does not take a dragged position as
     * the new originLeft.
     */
    private boolean selfLayout;//为true时是滑动自身调用的layout

    @Override
    public void onAnimationUpdate( ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGrid(canvas);
        drawLegend(canvas);
        drawLines(canvas);
    }



    private void drawLegend(Canvas canvas){
        Paint legendPaint = new Paint(textPaint);
        legendPaint.setTextSize(18);
        Rect rect =new Rect();
        legendPaint.getTextBounds("班级平均熟练度",0,7,rect);
        // Subtracting getLeft cancels the drag offset, so the legend stays fixed on screen; after
        // a 300px drag left, legendLeft in view coordinates grows by 300.
        float legendLeft =((View)getParent()).getPaddingLeft()-20-getLeft()+baseWidth-rect.width();//最右面为baseWidth
        int legendHeight = rect.height();

        canvas.drawText("个人平均熟练度",legendLeft,rowHeight*0.5f,legendPaint);
        canvas.drawText("班级平均熟练度",legendLeft,rowHeight*1.2f,legendPaint);
        canvas.drawCircle(legendLeft-radius-10,rowHeight*0.5f-legendHeight/3,radius+5,personalPaint);
        canvas.drawCircle(legendLeft-radius-10,rowHeight*1.2f-legendHeight/3,radius+5,classPaint);

    }

    private void drawGrid(Canvas canvas) {
        for (int i = 0; i < 6; i++) {//横数值网格
            // Lines run from row 7 (i = 0, value 0) up to row 2 (i = 5, value times scale 100).
            float y = (7 - i) * rowHeight;
            canvas.drawLine(0, y, contentWidth, y, gridPaint);
            int iScale=(int)scale;
            int df=i*100;
            // Integer division gives 20·i/scale, the value a point on this line has; with scale 20
            // and i = 3 it is 300/20/5 = 3.
            canvas.drawText(df/iScale/5+"%", 0, y,textPaint);
            Log.i("tag","scale=="+scale+"   "+i*100/scale/5f);
        }
    }

    private void drawLines(Canvas canvas) {
        if (data != null && data.size() > 0) {

            //画到学生的是路径
            Paint pPaint = new Paint(personalPaint);
            pPaint.setStyle(Paint.Style.STROKE);
            pPaint.setStrokeWidth(2);

            //画到班级的路径
            Paint cPaint = new Paint(classPaint);
            cPaint.setStyle(Paint.Style.STROKE);
            cPaint.setStrokeWidth(2);

            Path pPath = new Path();
            Path cPath = new Path();

            for (int i = 0; i < data.size(); i++) {
                DataUnitBean info = data.get(i);

                float x = i * columnWidth + columnWidth/2f;

                canvas.drawText(info.getName(),i * columnWidth + columnWidth/3f,viewHeight-rowHeight*0.5f,labelPaint);
                // A value v rises v·scale/20 rows above the row-7 baseline; v = 4 with scale 20
                // lands on row 3.
                float personalY =rowHeight*7-rowHeight*info.getMyMaster()*scale/20f;
                float classY =rowHeight*7-rowHeight*info.getClassMaster()*scale/20f;

                Log.e("tag","eachHeight=="+rowHeight+"scaleHeight=="+scale);

                if (progress == 1) {
                    canvas.drawCircle(x, personalY, radius, personalPaint);
                    canvas.drawCircle(x, classY, radius, classPaint);
                }

                // The first item starts each path; with a single item the path has zero length and
                // only the dots show.
                if (i == 0) {
                    pPath.moveTo(x, personalY);
                    cPath.moveTo(x, classY);
                } else {
                    pPath.lineTo(x, personalY);
                    cPath.lineTo(x, classY);
                }
            }

            PathMeasure pMeasure = new PathMeasure();
            PathMeasure cMeasure = new PathMeasure();

            Path pDst = new Path();
            Path cDst = new Path();

            pDst.lineTo(0, 0);
            cDst.lineTo(0, 0);

            pMeasure.setPath(pPath, false);
            cMeasure.setPath(cPath, false);

            // Copies the first progress fraction of each path, starting with a move, so both lines
            // grow in step over the animator's duration.
            pMeasure.getSegment(0, progress * pMeasure.getLength(), pDst, true);
            cMeasure.getSegment(0, progress * cMeasure.getLength(), cDst, true);

            canvas.drawPath(pDst, pPaint);
            canvas.drawPath(cDst, cPaint);
        }
    }


    /**
     * For maximums up to 100, picks the largest of 20, 10, 5, 2 or 1 that keeps the maximum under
     * the top line. A maximum of 8 gives scale 10, so the top line reads 10 and 8 plots 4 rows up.
     */
    private void updateScale(float maxValue) {
        if (maxValue <= 5) {
            scale = 20;
        } else if (maxValue <= 10) {
            scale = 10;
        } else if (maxValue <= 20) {
            scale = 5f;
        } else if (maxValue <= 50) {
            scale = 2f;
        }else {
            scale = 1f;
        }
        Log.e("tag","max=="+maxValue+"scale="+scale);

        setScale(scale);
    }


    public DataLineChart(Context context) {
        this(context, null);
    }

    public DataLineChart(Context context, AttributeSet attrs){
         this(context, attrs, 0);

    }

    public DataLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The context must be an Activity, since initPaints reads the display width through its
        // window manager.
        this.activity = (Activity) context;

        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.DataLineChart);
        personalColor = arr.getString(1);
        classColor =arr.getString(0);
        arr.recycle();

        initPaints();
    }

    private List<DataUnitBean> data;
    public void setMessage(List<DataUnitBean> ls) {
        // Returns the view to originLeft at its current width, so a new list starts scrolled to
        // its first column.
        layout(originLeft, getTop(), getRight() - getLeft()+originLeft, getBottom());


            data = ls;
            requestLayout();

            float maxValue = 0;


            // An empty list leaves the maximum at 0, giving scale 20; a null list fails here.
            for (DataUnitBean info : data) {
                float tempMax=info.getMyMaster()>info.getClassMaster()?info.getMyMaster():info.getClassMaster();
                if (tempMax > maxValue) {
                    maxValue = tempMax;
                }
            }

        updateScale(maxValue);

        animator.start();

    }

        //初始化画笔
    private void initPaints() {
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);

        personalPaint = new Paint(basePaint);
        personalPaint.setColor(Color.YELLOW);

        classPaint = new Paint(basePaint);
        classPaint.setColor(Color.BLUE);

        gridPaint = new Paint(basePaint);
        gridPaint.setColor(Color.parseColor("#B8B8B8"));

        if(!TextUtils.isEmpty(personalColor)){
            personalPaint.setColor(Color.parseColor(personalColor));
        }

        if(!TextUtils.isEmpty(classColor)){
            classPaint.setColor(Color.parseColor(classColor));
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080px-wide screen, t is 90, giving 45px item labels and 30px grid and legend text.
        float t = dm.widthPixels*1.0f/12;

        labelPaint = new Paint(basePaint);
        labelPaint.setColor(Color.parseColor("#B8B8B8"));
        labelPaint.setTextSize(t/2);

        textPaint = new Paint(labelPaint);
        textPaint.setTextSize(t/3);
        textPaint.setColor(Color.parseColor("#B8B8B8"));

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.start();
        animator.addUpdateListener(this);
    }



    public void setAnimatorTime(int time) {

        animator.setDuration(time);
        animator.start();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setCricleRadius(int radius) {
        this.radius = radius;
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            contentWidth = getWidth();
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            viewHeight = getHeight();
        }

        baseWidth=contentWidth;
        // These are int divisions: a width of 1000 gives columns of 125, and a height of 605 gives
        // rows of 75.
        columnWidth = baseWidth / 8;
        rowHeight = viewHeight / 8;

        if (data != null && data.size() > 8) {
            // With width 800 and 12 items, columns are 100, the width becomes 1200 and minLeft is
            // originLeft − 400 + 5.
            minLeft = originLeft-contentWidth/8*(data.size()-8)+5;
            contentWidth = contentWidth/8*data.size();
        }else{
            minLeft=originLeft;
        }


        setMeasuredDimension(contentWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a parent layout moves the home position; minLeft shifts by the same amount, so the
        // scroll range keeps its width.
        if (!selfLayout) {
            minLeft += left - originLeft;
            originLeft = left;
        }
    }

    /**
     * 滑动处理
     */
    public void moveByOffset(int offsetX, int offsetY) {
        if (offsetX == 0 && offsetY == 0) {
            return;
        }

        // Clamps the new left edge into [minLeft, originLeft]. With the left edge at originLeft −
        // 390, minLeft at originLeft − 395 and an offset of −20, the offset becomes −5.
        if (getLeft()+offsetX < minLeft) {
            offsetX = minLeft-getLeft();
        }else if(getLeft()+offsetX > originLeft){
            offsetX =originLeft-getLeft();
        }

        selfLayout = true;
        layout(getLeft() + offsetX, getTop(), getRight() + offsetX, getBottom());
        selfLayout = false;
        invalidate();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With eight or fewer items there is nothing to scroll, so the touch is left to other
        // views.
        if (data == null || data.size() <= 8) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X is used because the view moves under the finger, which would shift
                // coordinates taken relative to it.
                lastTouchX = (int) event.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();

                moveByOffset(rawX-lastTouchX, 0);

                lastTouchX = rawX;
                break;

            default:
                break;
        }

        return true;
    }
}
