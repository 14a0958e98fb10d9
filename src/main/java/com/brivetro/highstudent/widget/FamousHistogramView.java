/*
 * Draws an animated bar chart with three bars per entry for my, class and grade levels, over a
 * grid labelled 0–100. onMeasure turns the size into a row height and gradient sizes, and drawGrid
 * fixes the chart's left and right edges that drawBars uses, so it must draw first. setMessage
 * stores the data, picks a gradient scale from the largest level and restarts the animator. Each
 * animator update sets a progress from 0 to 1 that makes the bars grow.
 */
package com.brivetro.highstudent.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brivetro.highstudent.entity.LevelMessage;
import com.brivetro.highstudent.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩柱状图：我的、班级、年级
 */

public class FamousHistogramView extends View implements ValueAnimator.AnimatorUpdateListener {
    private Paint basePaint; //基础画笔
    private Paint myPaint; //我的成绩
    private Paint classPaint; //班级的成绩
    private Paint gradePaint; //年级的成绩
    private Paint gridPaint; //网格
    private Paint valuePaint; //value
    private Paint axisPaint; //左侧的刻度文字
    private Paint titlePaint; //底部的名称文字
    public List<int[]> gradientColors = new ArrayList<>();
    private int viewWidth; //视图宽度
    private int viewHeight; //视图高度
    private float rowHeight; //行高度
    private int offsetX=0; //偏移
    private List<LevelMessage> messages=new ArrayList<>();
    private float columnWidth; //列宽
    private float chartLeft; //图表的 左边起始点
    private float chartRight; //图表的右边
    private float animProgress = 0; //进度
    private ValueAnimator animator = null;
    private float gradientHeight; //颜色渐变长度
    private float scale=1; //比例尺
    private Activity activity;

    public FamousHistogramView(Context context) {
        this(context, null);
    }

    public FamousHistogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FamousHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity or this cast fails. It is kept for dp/sp conversion.
        activity=(Activity)context;
        // Colors are filled before the paints, because updateGradients reads entries 0–2 of this
        // list.
        initGradientColors();
        initPaints();
    }
    private void drawBars(Canvas canvas) {
        float textsize = chartRight - chartLeft;
        // The width is split into 24 units, and each entry gets a sixth (4 units): half a unit of
        // margin, then three bars of one unit each.
        float columnSize = (textsize) / 24;
        for (int i = 0; i < messages.size(); i++) {
            LevelMessage weeklyBean=messages.get(i);
            //数据的X坐标
            float columnLeft = chartLeft + i * textsize / 6 + columnSize / 2;
            float nameX = columnLeft;
            if(messages!=null&&messages.size()>4){
                // With more than four entries the view is widened in onMeasure, and names are
                // shifted 6 dp to the right.
                nameX=columnLeft+ScreenUtils.dpToPx(activity,6);
            }
            canvas.drawText(weeklyBean.getName(),nameX,rowHeight*7+ScreenUtils.dpToPx(activity,10)+titlePaint.getTextSize(),titlePaint);
            //"我"的bar
            float columnRight = columnLeft + columnSize;
            // The baseline is row 7. Height is rowHeight · progress · level / 20, so level 100 at
            // full progress reaches row 2, the line labelled 100. The right edge is trimmed by 10
            // px to leave a gap between bars.
            canvas.drawRect(new RectF(columnLeft, rowHeight*7 - rowHeight*animProgress*weeklyBean.getMyLevel()/20, columnRight-10, rowHeight*7), myPaint);
            //班级bar
            float guardLeft = columnRight;
            float guardRight = guardLeft + columnSize;
            canvas.drawRect(new RectF(guardLeft, rowHeight*7 - rowHeight*animProgress*weeklyBean.getClassLevel()/20, guardRight-10, rowHeight*7), classPaint);

            //年级的bar
            float deviceLeft = guardRight;
            float deviceRight = deviceLeft + columnSize;
            canvas.drawRect(new RectF(deviceLeft, rowHeight*7 - rowHeight*animProgress*weeklyBean.getGradeLevel()/20, deviceRight-10, rowHeight*7), gradePaint);
            //我的bar上的文字
            if(weeklyBean.getMyLevel()<10){
                canvas.drawText(" "+(int) weeklyBean.getMyLevel(), columnLeft, rowHeight*7 - rowHeight*animProgress*weeklyBean.getMyLevel()/20-10, valuePaint);
            }else {
                canvas.drawText(""+(int) weeklyBean.getMyLevel(), columnLeft, rowHeight*7 - rowHeight*animProgress*weeklyBean.getMyLevel()/20-10, valuePaint);
            }
            //班级的bar上的文字
            if(weeklyBean.getClassLevel()<10) {
                canvas.drawText(" " + (int) weeklyBean.getClassLevel(), guardLeft, rowHeight * 7 - rowHeight * animProgress * weeklyBean.getClassLevel() / 20 - 10, valuePaint);
            }else {
                canvas.drawText("" + (int) weeklyBean.getClassLevel(), guardLeft, rowHeight * 7 - rowHeight * animProgress * weeklyBean.getClassLevel() / 20 - 10, valuePaint);
            }
            //年级bar上的文字
            if(weeklyBean.getGradeLevel()<10){
                canvas.drawText(" "+(int) weeklyBean.getGradeLevel(), deviceLeft, rowHeight*7 - rowHeight*animProgress*weeklyBean.getGradeLevel()/20-10, valuePaint);
            }else {
                canvas.drawText("" + (int) weeklyBean.getGradeLevel(), deviceLeft, rowHeight * 7 - rowHeight * animProgress * weeklyBean.getGradeLevel() / 20 - 10, valuePaint);
            }
        }
    }

    private void drawGrid(Canvas canvas) {
        //横向 1-6
        for (int i = 0; i < 6; i++) {
            float y = (7-i) * rowHeight;
            canvas.drawLine(axisPaint.getTextSize()*2,y,viewWidth,y, gridPaint);
            // These edges are only set here, which is why onDraw calls drawGrid before drawBars.
            chartLeft=axisPaint.getTextSize()*2;
            chartRight=viewWidth;
            if(i==0){
                canvas.drawText("  "+i*20,0, y+ axisPaint.getTextSize()/3, axisPaint);
            }else if(i<5&&i>0){
                canvas.drawText(" "+i*20+"", 0, y+ axisPaint.getTextSize()/3, axisPaint);
            }else {
                canvas.drawText(i*20+"", 0, y+ axisPaint.getTextSize()/3, axisPaint);
            }
        }
    }
    private void updateScale(float max) {
        // Smaller maxima give a larger scale and so a taller gradient. For example, max 8 gives
        // scale 10, a gradient ten rows long.
        if(max<=5) {
            scale=20;
        }else if(max<=10){
            scale=10;
        }else if(max<=20){
            scale=5;
        }else if(max<50){
            scale=2;
        }else {
            scale=1;
        }
        setScale(scale);
    }
    private void initPaints() {
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);
        myPaint = new Paint(basePaint);
        classPaint = new Paint(basePaint);
        gradePaint = new Paint(basePaint);
        // Sizes are still zero at this point; onMeasure rebuilds the gradients once they are
        // known.
        updateGradients();
        //网格线
        gridPaint =new Paint(basePaint);
        gridPaint.setColor(Color.parseColor("#2F394A"));
        //barValue
        valuePaint =new Paint(basePaint);
        valuePaint.setColor(Color.parseColor("#FFFFFF"));
        valuePaint.setTextSize(ScreenUtils.spToPx(activity,7));
        //刻度
        axisPaint =new Paint(basePaint);
        axisPaint.setColor(Color.parseColor("#465973"));
        axisPaint.setTextSize(ScreenUtils.spToPx(activity,9));
        //名称
        titlePaint=new Paint(basePaint);
        titlePaint.setColor(Color.parseColor("#D2DAE6"));
        titlePaint.setTextSize(ScreenUtils.spToPx(activity,11));
        // Progress runs from 0 to 1 over one second, and each frame triggers a redraw.
        animator= ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(1000);
        animator.start();
        animator.addUpdateListener(this);
    }

    private void initGradientColors() {
        gradientColors.clear();
        gradientColors.add(new int[]{Color.parseColor("#CC207AF7"), Color.parseColor("#CC0058D2")});
        gradientColors.add(new int[]{Color.parseColor("#CCFBB148"), Color.parseColor("#CCF1920D")});
        gradientColors.add(new int[]{Color.parseColor("#CCFF7373"), Color.parseColor("#CCFF4141")});
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        animProgress = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        if(messages!=null&&messages.size()>0){
            drawBars(canvas);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode=MeasureSpec.getMode(widthMeasureSpec);
        int hMode=MeasureSpec.getMode(heightMeasureSpec);
        viewWidth=MeasureSpec.getSize(widthMeasureSpec);
        viewHeight=MeasureSpec.getSize(heightMeasureSpec);
        // With an unspecified mode, the width falls back to the screen's and the height to the
        // view's current size.
        if(wMode==MeasureSpec.UNSPECIFIED){
            viewWidth=getResources().getDisplayMetrics().widthPixels;
        }
        if(hMode==MeasureSpec.UNSPECIFIED){
            viewHeight=getHeight();
        }
        if(messages!=null&&messages.size()>4){
            // More than four entries widen the view by 20%, for example 1000 px to 1200 px.
            viewWidth=(int)(viewWidth*1.2f);
        }
        columnWidth=viewWidth/6;
        // Integer division happens before the float conversion, for example a height of 505 gives
        // a row height of 50.
        rowHeight=viewHeight/10;
        gradientHeight=rowHeight*(scale);
        updateGradients();
        setMeasuredDimension(viewWidth,viewHeight);

    }
    public void setAnimatorTime(int ms){
        animator.setDuration(ms);
        animator.start();
    }
    public void setMessage(List<LevelMessage> weeklybeans){
       // Lays the view at offsetX, keeping its current width, before the new data is measured.
       layout(offsetX,getTop(),getRight()-getLeft()+offsetX,getBottom());
        // Null or empty input keeps the previous entries and only redraws.
        if(weeklybeans!=null&&weeklybeans.size()>0){
            messages=weeklybeans;
            // 重新测量宽度
            requestLayout();
            float max=0;
            for(LevelMessage weeklyBean:weeklybeans){
                float min;
                // min ends up holding the largest of the three levels for this entry, and max
                // tracks the largest over all entries.
                if(weeklyBean.getMyLevel()>weeklyBean.getClassLevel()){
                    if(weeklyBean.getMyLevel()>weeklyBean.getGradeLevel()){
                        min=weeklyBean.getMyLevel();
                    }else{
                        min=weeklyBean.getGradeLevel();
                    }
                }else{
                    if(weeklyBean.getClassLevel()>weeklyBean.getGradeLevel()){
                        min=weeklyBean.getClassLevel();
                    }else{
                        min=weeklyBean.getGradeLevel();
                    }
                }
                if(min>max){
                    max=min;
                }
            }
            updateScale(max);
            // Restarting the animator grows the bars again from zero with the new data.
            animator.start();
        }else{
            invalidate();
        }
    }
    public void setScale(float scale){
        this.scale=scale;
        gradientHeight=rowHeight*(scale);
        updateGradients();
        invalidate();
    }
    private void updateGradients() {
        // MIRROR makes the colors bounce back and forth beyond the gradient length instead of
        // stopping at the end color.
        myPaint.setShader(new LinearGradient(0,0,columnWidth,gradientHeight,gradientColors.get(0),null, Shader.TileMode.MIRROR));
        classPaint.setShader(new LinearGradient(0,0,columnWidth,gradientHeight,gradientColors.get(1),null, Shader.TileMode.MIRROR));
        gradePaint.setShader(new LinearGradient(0,0,columnWidth,gradientHeight,gradientColors.get(2),null, Shader.TileMode.MIRROR));
    }
}
