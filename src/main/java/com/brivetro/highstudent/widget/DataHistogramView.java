/*
 * Draws a grouped bar chart with three bars per LevelMessage (my, class and grade levels), a
 * dashed grid with y-axis labels, a colour legend at the top left and a dashed box with two counts
 * at the top right. setMessage stores the list, picks valueScale from the largest level and
 * restarts the animator; the animator's 0-to-1 progress grows every bar through onAnimationUpdate.
 * Four items fill the measured width. With more, onMeasure widens the view, and drags move the
 * whole view by re-laying it out between minScrollLeft and maxScrollLeft. The legend and box
 * subtract getLeft() so they stay fixed on screen while the view moves.
 */
package com.brivetro.highstudent.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.LevelMessage;

import java.util.ArrayList;
import java.util.List;

public class DataHistogramView extends  View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * After onMeasure this is the full content width, which is wider than the screen when there
     * are more than four items.
     */
    private int viewWidth;      // view的宽度---手机屏幕的宽度
    private int viewHeight;     // view的高度
    /**
     * A quarter of the unwidened width; each item takes one column.
     */
    private float columnWidth;      // 列宽
    /**
     * A tenth of the height; bars stand on the line at 9 units.
     */
    private float unitHeight;       // 单位高度
    /**
     * The measured width before widening, used to right-align the count box.
     */
    private int fullWidth;      // 全屏的宽
    private List<LevelMessage> messages = new ArrayList<>();  // 值域列表
    /**当view滑动时，左右轴滚动到的顶点位置的X轴坐标*/
    private int minScrollLeft = 0;
    /**
     * maxScrollLeft is the view's left edge when unscrolled. minScrollLeft is that edge minus the
     * extra content width, so scrolling only ever moves the view leftward.
     */
    private int maxScrollLeft = 0;

    /**
     * Multiplies every bar height, growing from 0 to 1 while the animator runs.
     */
    private float animationProgress = 0;//进度比例
    private ValueAnimator animator = null;//动画

    private Paint basePaint;//基础画笔
    private Paint classPaint;//班级平均分画笔
    private Paint myPaint;//我的平均分画笔
    private Paint gradePaint;//年级平均分画笔
    private Paint linePaint;//x，y轴画笔
    private Paint labelPaint;//标签画笔
    private Paint valuePaint;//每个独立数据上面的文字
    private Paint axisTextPaint;//y轴画笔

    private String classColor;//班级平均分颜色
    private String myColor;//我的平均分颜色
    private String gradeColor;//年级平均分颜色
    /**
     * Drawn inside the count box; only their lengths decide the width sample used to size it.
     */
    private String myCount = "0";//我的测试和作业套数
    private String classCount = "0";//班级测试和作业套数
    private String type = "0";// 对统计数据判断是作业统计还是测试统计  "1" 为作业统计，其他为测试统计

    /**
     * A bar rises level * valueScale / 20 units above the baseline, e.g. level 5 at scale 20 is 5
     * units, the top grid line.
     */
    private float valueScale = 1;//柱状图值得伸缩比例,默认为1
    private Activity activity;
    /**
     * 上一次触摸点的横向坐标
     */
    private int lastTouchX = 0;
    /**
     * Lets onLayout tell its own scroll moves apart from layouts done by the parent.
     */
    private boolean selfLayout;//为true时是滑动自身调用的layout

    public DataHistogramView(Context context) {
        this(context, null);
    }

    public DataHistogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Requires an Activity context; any other context fails this cast.
        activity = (Activity) context;
        //获取自定义属性值
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HistogramView);
        // Attributes are read by index. Any attribute left unset gives null, which keeps the
        // default paint colours from initPaints.
        classColor = ta.getString(2);
        myColor = ta.getString(0);
        gradeColor = ta.getString(1);

        ta.recycle();

        initPaints();
    }

    private void initPaints() {
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);//填充样式

        classPaint = new Paint(basePaint);
        classPaint.setColor(Color.RED);

        myPaint = new Paint(basePaint);
        myPaint.setColor(Color.GREEN);

        gradePaint = new Paint(basePaint);
        gradePaint.setColor(Color.BLUE);

        linePaint = new Paint(basePaint);
        linePaint.setColor(Color.GRAY);

        // Text sizes scale with screen width. For example, 1080px gives a base of 90, so values
        // are 22.5px, axis labels 24.5px and legend labels 30px.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;//手机屏幕宽度
        float textSize = width * 1.0F / 12;

        valuePaint = new Paint(basePaint);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextSize((float) textSize / 4);

        axisTextPaint = new Paint(valuePaint);
        axisTextPaint.setTextSize(valuePaint.getTextSize() + 2);

        labelPaint = new Paint(valuePaint);
        labelPaint.setTextSize(textSize / 3);


        // The same animator is restarted by setMessage and setAnimatorTime.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.start();

        animator.addUpdateListener(this);
    }


    /**
     * 设置滚动坐标
     *
     * @param dx 手指滑动横向X轴的变化
     * @param dy 手指滑动纵向Y轴的变化
     */
    public void scrollHorizontally(int dx, int dy) {
        // Nothing to do when the finger has not moved.
        if (dx == 0 && dy == 0) {
            return;
        }
        // 不能滚动到最左位置之外
        if ((getLeft() + dx) < minScrollLeft) {
            // Clamps the move. Example: min -540, left -500 and dx -100 give dx = -40, which lands
            // exactly on -540.
            dx = minScrollLeft - getLeft();
        }
        // 不能超过view初始位置
        else if ((getLeft() + dx) > maxScrollLeft) {
            dx = maxScrollLeft - getLeft();
        }

        // The flag is set only around this call so that onLayout does not treat the shifted
        // position as a new origin.
        selfLayout = true;
        layout(getLeft() + dx, getTop(), getRight() + dx, getBottom());
        selfLayout = false;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!selfLayout) {
            // A parent layout makes the new left the origin and shifts min by the same amount,
            // keeping the range length. Example: max 0 and min -540 become max 30 and min -510
            // when left is 30.
            minScrollLeft += left - maxScrollLeft;
            maxScrollLeft = left;
        }
    }


    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Values run from 0 to 1.
        animationProgress = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, only the hint and the legend are drawn.
        if (messages.size() == 0) {
            drawEmptyHint(canvas);
        }
        drawLegend(canvas);
        if (messages != null && messages.size() > 0) {
            drawGrid(canvas);
            //画柱体
            drawBars(canvas);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Under UNSPECIFIED the current size is used, which is 0 before the first layout; the
        // height then starts at 200dp, the height the analysis screen gives its twin
        // DataHistogramView1, as a vertical scroll container measures its content UNSPECIFIED.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            viewWidth = getWidth();
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            viewHeight = getHeight() > 0 ? getHeight() : (int) (200 * getResources().getDisplayMetrics().density);
        }
        fullWidth = viewWidth;
        // Both are integer divisions, e.g. a width of 1081 gives columns of 270 and a height of
        // 805 gives units of 80.
        columnWidth = viewWidth / 4;
        unitHeight = viewHeight / 10;

        // maxScrollLeft is the unscrolled left, kept by onLayout; setMessage restores the left to it
        // before requesting layout.

        // 数据多于4条
        if (messages != null && messages.size() > 4) {
            // Example: width 1080, six items and max 0 give min = -540 and a measured width of
            // 1620.
            minScrollLeft = maxScrollLeft - (viewWidth / 4) * (messages.size() - 4);
            viewWidth = (viewWidth / 4) * messages.size();
        }
        // 数据不多于4条
        else {
            // Four or fewer items fit on screen, so the scroll range is empty.
            minScrollLeft = maxScrollLeft;
        }

        Log.i("tag","max="+maxScrollLeft+"min="+minScrollLeft);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 触摸滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for four or fewer items leaves touches unconsumed.
        if (messages != null && messages.size() > 4) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:  // 第一个手指按在屏幕上
                    // Raw screen X is used because the view itself moves, which would make local
                    // coordinates shift under the finger.
                    lastTouchX = (int) event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:  // 手指移动
                    int dx = (int) event.getRawX() - lastTouchX;
                    scrollHorizontally(dx, 0);
                    lastTouchX = (int) event.getRawX();
                    break;
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * 设置动画时间
     *
     * @param animatorTime 时间（毫秒）
     */
    public void setAnimatorTime(int animatorTime) {
        // Also replays the animation with the new duration.
        animator.setDuration(animatorTime);
        animator.start();
    }

    /**
     * 跟换数据 ---- 更新数据
     *
     * @param messages 各项的平均分数据
     */
    public void setMessage(List<LevelMessage> messages) {

        // Returns the view to its unscrolled left, keeping its width, before the new data is
        // shown.
        layout(maxScrollLeft, getTop(), getRight() - getLeft() + maxScrollLeft, getBottom());

        // A null or empty list leaves the previous list in place and only redraws.
        if (messages != null && messages.size() > 0) {
            this.messages = messages;

            // Lets onMeasure recompute the width and scroll range for the new item count.
            requestLayout();

            float maxValue = 0f;

            // The nested comparisons take each item's largest level, with ties going to the
            // later-compared value.
            for (LevelMessage message : messages) {
                float level;
                // 个人均分 > 班级均分
                if (message.getMyLevel() > message.getClassLevel()) {
                    if (message.getMyLevel() > message.getGradeLevel()) {
                        level = message.getMyLevel();
                    } else {
                        level = message.getGradeLevel();
                    }
                } else {
                    if (message.getClassLevel() > message.getGradeLevel()) {
                        level = message.getClassLevel();
                    } else {
                        level = message.getGradeLevel();
                    }
                }
                if (level > maxValue) {
                    maxValue = level;
                }
            }
            updateScale(maxValue);

            animator.start();
        } else {
            invalidate();
        }

    }

    /**
     * 根据最大值更改数据在图表中的比例，并绘制
     */
    private void updateScale(float maxValue) {
        // Example: a largest level of 8 selects 10, so an 8 rises 4 units and the top grid label
        // reads 10.
        if (maxValue <= 5) {
            valueScale = 20;
        } else if (maxValue <= 10) {
            valueScale = 10;
        } else if (maxValue <= 20) {
            valueScale = 5;
        } else if (maxValue < 50) {
            valueScale = 2;
        } else {
            valueScale = 1;
        }

        setScale(valueScale);
    }

    /**
     * @param valueScale 记录缩放比例
     */
    public void setScale(float valueScale) {
        this.valueScale = valueScale;
        invalidate();
    }


    /**
     * 绘制空提示
     *
     * @param canvas
     */
    private void drawEmptyHint(Canvas canvas) {
        // Centred on the screen width at a third of the screen height, in view coordinates, at a
        // text size of 100px.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;//手机屏幕宽度
        int height = dm.heightPixels;//手机屏幕高度
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(100);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("暂无数据", width * 1.0f / 2, (float) (height * 1.0f / 3.2), textPaint);
    }

    /**
     * 绘制横向网格线和y轴刻度
     *
     * @param canvas 画板
     */
    private void drawGrid(Canvas canvas) {
        Paint pointLinePaint = new Paint(linePaint);//虚线
        pointLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pointLinePaint.setStyle(Paint.Style.STROKE);
        pointLinePaint.setColor(Color.GRAY);
        pointLinePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        Path path = new Path();
        // Draws six lines at 9 down to 4 units; i = 0 is the solid baseline and the rest are
        // dashed.
        for (int i = 0; i < 6; i++) {
            float startY = (9 - i) * unitHeight;
            float stopX = viewWidth;
            if (i == 0) {
                canvas.drawLine(0, startY, stopX, startY, linePaint);
            } else {
                path.moveTo(0, startY);
                path.lineTo(stopX, startY);
                canvas.drawPath(path, pointLinePaint);
            }

            // The label is i * 20 / valueScale, truncated, e.g. scale 2 and i = 3 give 30.
            String str = (int) ((i * 100 / (valueScale)) / 5) + "";
            canvas.drawText(str, 0, startY, axisTextPaint);
        }
    }

    /**
     * 绘制左上角的图例和右上角的套数统计框
     *
     * @param canvas 画板
     */
    private void drawLegend(Canvas canvas) {
        // Colours are parsed on every draw; a malformed string makes Color.parseColor throw
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(classColor)) {
            classPaint.setColor(Color.parseColor(classColor));//设置班级平均分画笔的颜色
        }
        if (!TextUtils.isEmpty(myColor)) {
            myPaint.setColor(Color.parseColor(myColor));//设置我的平均分画笔的颜色
        }
        if (!TextUtils.isEmpty(gradeColor)) {
            gradePaint.setColor(Color.parseColor(gradeColor));//设置年级平均分画笔的颜色
        }


        // Subtracting getLeft keeps the legend at the parent's padding plus 10 on screen, however
        // far the view is scrolled.
        float left = ((View) getParent()).getPaddingLeft() - getLeft() + 10;// 左边距  （开始坐标的x值）

        // 个人平均分
        canvas.drawRect(new RectF(left, unitHeight * 0.5F,
                left + unitHeight * 0.5F, unitHeight * 1.0f), myPaint);
        canvas.drawText("个人平均分", left + unitHeight, unitHeight, labelPaint);

        // 班级平均分
        canvas.drawRect(new RectF(left, 1.5F * unitHeight,
                left + unitHeight * 0.5F, unitHeight * 2.0f), classPaint);
        canvas.drawText("班级平均分", left + unitHeight, unitHeight * 2, labelPaint);

        // 年级平均分
        canvas.drawRect(new RectF(left, unitHeight * 2.5F,
                left + unitHeight * 0.5F, unitHeight * 3.0f), gradePaint);
        canvas.drawText("年级平均分", left + unitHeight, unitHeight * 3, labelPaint);

        //套数统计框
        Rect rect = new Rect();
        String text;
        // This sample sizes the box: the label plus the longer count string with one extra
        // character and the unit.
        if (type.equals("1")) {
            text = "我的作业套数:" + ((myCount.length() > classCount.length()) ?
                    myCount + "8" : classCount + "8") + " 套";
        } else {
            text = "我的试卷套数:" + ((myCount.length() > classCount.length()) ?
                    myCount + "8" : classCount + "8") + " 套";
        }

        labelPaint.getTextBounds(text, 0, text.length(), rect);
        int left1 = ((View) getParent()).getPaddingLeft() - 20;
        int textRight = -getLeft() + left1 - 20;
        // Places the text so it ends at fullWidth minus 40, offset by the parent's left padding
        // and pulled back by getLeft.
        int textRight1 = fullWidth - rect.width() + textRight;

        // The top of the box is clamped to 1 when the text is too tall for the space above the
        // first row.
        float rectSpace = unitHeight - 20 - rect.height();
        if (type.equals("1")) {
            canvas.drawText("我的作业套数:", textRight1, unitHeight, labelPaint);
            canvas.drawText("班级作业套数:", textRight1, unitHeight + (rect.height() + 30), labelPaint);
        } else {
            canvas.drawText("我的试卷套数:", textRight1, unitHeight, labelPaint);
            canvas.drawText("班级试卷套数:", textRight1, unitHeight + (rect.height() + 30), labelPaint);
        }


        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#0fa2ff"));
        paint.setStrokeWidth(4f);
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));

        canvas.drawRect((new Rect(textRight1 - 20,
                (int) (rectSpace < 0 ? 1 : rectSpace),
                textRight1 + rect.width() + 10,
                (int) (unitHeight + rect.height()) + 50)), paint);


        Paint numberPaint = new Paint(labelPaint);
        numberPaint.setColor(Color.RED);
        // Re-measuring only the label lets both numbers start right after it; the second row sits
        // one text height plus 30px lower.
        labelPaint.getTextBounds((type.equals("1")) ? "我的作业套数:" : "我的试卷套数:", 0, (type.equals("1")) ? "我的作业套数:".length() : "我的试卷套数:".length(), rect);
        float numberLeft = textRight1 + rect.width();
        canvas.drawText(myCount + "", numberLeft, unitHeight, numberPaint);
        canvas.drawText(classCount + "", numberLeft, (unitHeight + (rect.height() + 30)), numberPaint);
        // 重新定位
        String text1 = (myCount.length() > classCount.length()) ?
                myCount + "8" : classCount + "8";

        // The unit glyph goes after the padded count width, so it lines up on both rows.
        labelPaint.getTextBounds(text1, 0, text1.length(), rect);
        float unitLeft = numberLeft + rect.width();
        labelPaint.getTextBounds((type.equals("1")) ? "我的作业套数:" : "我的试卷套数:", 0, (type.equals("1")) ? "我的作业套数:".length() : "我的试卷套数:".length(), rect);
        canvas.drawText("套", unitLeft, unitHeight, labelPaint);
        canvas.drawText("套", unitLeft, unitHeight + (rect.height() + 30), labelPaint);
    }



    /**
     * 绘制三种不同颜色的独立的图表
     *
     * @param canvas
     */
    private void drawBars(Canvas canvas) {
        for (int i = 0; i < messages.size(); i++) {
            // Each column starts a quarter in and holds three bars, each a quarter of the column
            // wide minus a 10px gap. Example: column 270, i = 1 gives bars at 337.5–395, 405–462.5
            // and 472.5–530.
            LevelMessage data = messages.get(i);

            // item（第一根柱形图）文字的左边距
            float left = columnWidth * i + columnWidth / 4;
            //底部绘制名称标签
            canvas.drawText(data.getName(), left, viewHeight - unitHeight * 0.3f, labelPaint);

            // Example: unitHeight 80, scale 10, level 8 and progress 1 give a top at 720 - 320 =
            // 400.
            canvas.drawRect(new RectF(left, unitHeight * 9 - unitHeight * animationProgress * valueScale * data.getMyLevel() / 20,
                    columnWidth / 4 + left - 10, unitHeight * 9), myPaint);

            //画班级平均分
            canvas.drawRect(new RectF(columnWidth / 4 + left, unitHeight * 9 - unitHeight * animationProgress * valueScale * data.getClassLevel() / 20,
                    columnWidth / 4 + left + columnWidth / 4 - 10, unitHeight * 9), classPaint);

            //画年级平均分
            canvas.drawRect(new RectF(columnWidth / 2 + left, unitHeight * 9 - unitHeight * animationProgress * valueScale * data.getGradeLevel() / 20,
                    columnWidth / 2 + left + columnWidth / 4 - 10, unitHeight * 9), gradePaint);

            //绘制分值
            canvas.drawText(data.getMyLevel() + "", left, unitHeight * 9 - unitHeight * animationProgress * valueScale * data.getMyLevel() / 20 - 10, valuePaint);
            // The value labels sit 10px above each bar's current top, so they rise with the
            // animation.
            canvas.drawText(data.getClassLevel() + "", columnWidth / 4 + left, unitHeight * 9 - unitHeight * animationProgress * valueScale * data.getClassLevel() / 20 - 10, valuePaint);
            canvas.drawText(data.getGradeLevel() + "", columnWidth / 2 + left, unitHeight * 9 - unitHeight * animationProgress * valueScale * data.getGradeLevel() / 20 - 10, valuePaint);
        }
    }


}
