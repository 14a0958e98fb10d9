/*
 * Draws two animated polylines, one for each item's personal value and one for its class value,
 * with a grid labelled 0 to 100 in steps of 20 and six fixed category names along the bottom. Each
 * point is drawn as a coloured ring around a white centre. setMessage snaps the view to its home
 * position, stores the list, chooses a scale from the largest value and replays a 0-to-1 animator
 * whose frames set progress and redraw. Columns are an eighth of the width. With more than eight
 * items, onMeasure widens the view and dragging moves it between minLeft and originLeft through
 * layout.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.DataUnitBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 学生数据折线图
 */
public class DataLineChart2 extends View implements ValueAnimator.AnimatorUpdateListener {

    //画笔
    private Paint basePaint,personalInnerPaint,gridPaint, personalPaint,classPaint,classInnerPaint,labelPaint,textPaint;
    /**
     * viewWidth becomes the widened width when there are more than eight items, and the grid lines
     * span it.
     */
    private int viewHeight,viewWidth;
    private float columnWidth;
    private float rowHeight;
    /**
     * Each value is multiplied by this before plotting; updateScale resets it on every setMessage.
     */
    private float scale = 1f;//数值量化单位
    /**
     * Animator value from 0 to 1: the drawn fraction of each path, with the rings shown only at
     * exactly 1.
     */
    private float progress = 0;//动画进度
    private ValueAnimator animator = null;
    /**
     * Leftmost drag position; equals originLeft when there is nothing to scroll.
     */
    private int minLeft;//处理滑动距离,最小滑动位置
    private int originLeft;

    private String classColor,personalColor;

    private Activity activity;

    private int lastTouchX=0;//滑动的记录

    /**
     * Keeps moveByOffset's own layout calls from resetting originLeft in onLayout.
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
        drawLines(canvas);
    }



    private void drawGrid(Canvas canvas) {
        List<Integer> lstVal=new ArrayList<Integer>();

        // These labels do not depend on scale; the line for i sits where value times scale equals
        // 20·i.
        Integer values[] = {0, 20, 40, 60, 80, 100};

        for (int i = 0; i < 6; i++) {//横数值网格
            lstVal.add(values[i]);
            // Row 7 is the baseline and row 2 the top line.
            float y = (7 - i) * rowHeight;
            canvas.drawLine(0, y, viewWidth, y, gridPaint);
            canvas.drawText(lstVal.get(i)+"", 0, y,textPaint);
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

            List<String> lstStudyType =new ArrayList<String>();
            // Six category labels are drawn whenever the list is non-empty, one per column,
            // whatever the item count.
            String strType[] = {"单词", "语法", "听力", "课文", "口语", "作文"};

            Path pPath = new Path();
            Path cPath = new Path();

            for (int i = 0; i < 6; i++) {
                lstStudyType.add(strType[i]);
                canvas.drawText(lstStudyType.get(i),i * columnWidth + columnWidth/3f,viewHeight-rowHeight*0.5f,labelPaint);

            }

            for (int i = 0; i < data.size(); i++) {
                DataUnitBean info = data.get(i);
                float x = i * columnWidth + columnWidth/2f;
                // A value v rises v·scale/20 rows above the row-7 baseline; v = 50 with scale 2
                // lands 5 rows up, on the top line.
                float personalY =rowHeight*7-rowHeight*info.getMyMaster()*scale/20f;
                float classY =rowHeight*7-rowHeight*info.getClassMaster()*scale/20f;

                Log.e("tag","eachHeight=="+rowHeight+"scaleHeight=="+scale);

                // Each ring is a 3dp coloured disc with a 2dp white disc over it. The rings are
                // held back until the lines finish growing.
                if (progress == 1) {
                    canvas.drawCircle(x, personalY, dpToPx(3), personalPaint);
                    canvas.drawCircle(x, personalY, dpToPx(2), personalInnerPaint);
                    canvas.drawCircle(x, classY, dpToPx(3), classPaint);
                    canvas.drawCircle(x, classY, dpToPx(2), classInnerPaint);
                }

                // The first item starts each path and later items join it; a single item yields a
                // zero-length path.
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

            // Copies the first progress fraction of each path length, starting with a move, so the
            // lines extend as the animator runs.
            pMeasure.getSegment(0, progress * pMeasure.getLength(), pDst, true);
            cMeasure.getSegment(0, progress * cMeasure.getLength(), cDst, true);

            canvas.drawPath(pDst, pPaint);
            canvas.drawPath(cDst, cPaint);
        }
    }


    /**
     * Rounds to the nearest pixel; at density 2.75, 3dp gives 8.75, which is truncated to 8.
     */
    public int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Picks 20, 10, 5, 2 or 1 from the maximum; a maximum of 15 gives 5, and 15 then plots 3.75
     * rows up.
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


    public DataLineChart2(Context context) {
        this(context, null);
    }

    public DataLineChart2(Context context, AttributeSet attrs){
         this(context, attrs, 0);

    }

    public DataLineChart2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The context must be an Activity, because initPaints reads the screen width through it.
        this.activity = (Activity) context;

        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.DataLineChart);
        personalColor = arr.getString(1);
        classColor =arr.getString(0);
        arr.recycle();

        initPaints();
    }

    private List<DataUnitBean> data;
    public void setMessage(List<DataUnitBean> ls) {
        // Snaps back to originLeft at the same width, so new data starts unscrolled.
        layout(originLeft, getTop(), getRight() - getLeft()+originLeft, getBottom());


            data = ls;
            requestLayout();

            float maxValue = 0;


            // The maximum is taken over both values of every item; an empty list gives 0 and scale
            // 20.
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

        personalInnerPaint=new Paint(basePaint);
        personalInnerPaint.setColor(Color.WHITE);

        classInnerPaint=new Paint(basePaint);
        classInnerPaint.setColor(Color.WHITE);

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
        // Text sizes follow the screen width: on a 720px screen t is 60, giving 30px labels and
        // 20px grid text.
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

    /**
     * Replays the entry animation.
     */
    public void setCricleRadius(int radius) {
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            viewWidth = getWidth();
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            viewHeight = getHeight();
        }

        // These are int divisions, so a width of 1000 gives columns of 125.
        columnWidth = viewWidth / 8;
        rowHeight = viewHeight / 8;

        if (data != null && data.size() > 8) {
            // Each item past eight adds a column: width 800 and 10 items give a width of 1000 and
            // minLeft = originLeft − 200 + 5.
            minLeft = originLeft-viewWidth/8*(data.size()-8)+5;
            viewWidth = viewWidth/8*data.size();
        }else{
            minLeft=originLeft;
        }


        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a parent layout changes the home position; minLeft moves with it so the scroll
        // range keeps its width.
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

        // Clamps the new left edge into [minLeft, originLeft], so the view never leaves its scroll
        // range.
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
        // Nothing scrolls with eight or fewer items, so the event is not consumed.
        if (data == null || data.size() <= 8) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X stays stable while the view itself moves; each MOVE applies only
                // the change since the last event.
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
