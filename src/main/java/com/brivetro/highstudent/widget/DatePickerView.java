/*
 * Draws a vertical wheel of strings and lets the user drag it to choose one. Touch moves add to
 * scrollOffset, and once the drag passes half a row, the selection shifts by one and the offset
 * drops by a row. In loop mode the list is rotated instead, so the chosen item stays near the
 * middle. On release, a Timer task fires every 10 ms and posts to the Handler, which eases the
 * offset back to zero and then reports the centered item to the listener. Drawing waits until
 * onMeasure has sized the text and set ready.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 滚轮日期选择控件
 */
public class DatePickerView extends View {
    private float maxTextSize = 54;  // 中间 文字 最大 尺寸
    private float minTextSize = 42;  // 两边 文字 尺寸
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private OnSelectListener selectListener; // 选择监听器
    private Timer timer; // 计时器
    private ScrollTask scrollTask; // 滚动任务

    private Paint centerPaint;
    private Paint otherPaint;
    private int viewWidth;
    private int viewHeight;
    private float scrollOffset = 0; // 偏移量
    private int selectedIndex;
    private List<String> items;  // 数据
    private float lastTouchY ; // 最后一次 的触摸 y 坐标
    private boolean ready = false; // 数据 就绪
    private boolean isLoop = false; // 是否是 循环 滚动
    private boolean canScroll = true; //是否可以滚动

    // 滚动 任务的 监听器
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 10f) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // Dividing by the absolute value keeps just the sign, so the step is always 10 px
                // back toward zero.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 10;
            }
            invalidate(); // 重绘
        }
    };
    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void handleTouchDown(MotionEvent event)
    {
        // 按下时停止正在进行的回弹滚动
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Later MOVE events add the change from this point, so without it the first move would
        // jump.
        lastTouchY = event.getY();
    }
    private void startSmoothScroll()
    {
        // An offset of zero needs no animation, so no task is started and no selection is
        // reported.
        if (Math.abs(scrollOffset) < 0.0001 ) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Any running task is cancelled first so two tasks never drive the same offset.
        scrollTask = new ScrollTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }
    private void drawItems(Canvas canvas)
    {
        // 绘制中间 的 文字
        float centerY;
        // The scale falls from 1 at the center to 0 at a quarter of the view height, so the
        // centered text shrinks and fades while it is dragged away.
        float scale = calcScale(viewHeight / 4f, scrollOffset);
        centerPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale - 10);
        centerPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        centerY = (float) (viewHeight / 2.0 + scrollOffset); // 文字 垂直 中线
        // 解决文字居中
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // The font top is negative, so subtracting the midpoint of top and bottom puts the glyph
        // box's middle, not the baseline, on centerY.
        centerY = (float) (centerY - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), (float) (viewWidth / 2.0), centerY, centerPaint);
        // 绘制 中间 上下 的 文字
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1); // 上 越界 则 忽略
        }
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, +1); // 下 越界 则 忽略
        }
    }
    private void drawItem(Canvas canvas, int rowNum, int offsetSign)
    {
        // Row pitch. With a 700 px view, minTextSize is 50, so rows are 140 px apart and the range
        // is 175. The scale is 1 − (140/175)² = 0.36, giving text size 50 + 50·0.36 − 10 = 58 and
        // alpha 168.
        float itemHeight = minTextSize * 2.8f;
        // For rows above (sign −1) the offset is subtracted, so the final y is viewHeight/2 −
        // pitch·row + offset, which moves every row by the same scroll.
        float distance = itemHeight * rowNum + scrollOffset * offsetSign; // 真实 偏移量
        float scale = calcScale(viewHeight / 4f, distance);
        otherPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale - 10);
        otherPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float centerY = (float) (viewHeight / 2.0 + offsetSign * distance);

        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        centerY = (float) (centerY - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(items.get(selectedIndex + offsetSign * rowNum), (float) (viewWidth / 2.0), centerY, otherPaint);
    }
    private void initView()
    {
        timer = new Timer();
        items = new ArrayList<>();
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
        centerPaint.setTextAlign(Paint.Align.CENTER); // 文字 居中对齐
        centerPaint.setColor(Color.parseColor("#333333"));
        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
        otherPaint.setTextAlign(Paint.Align.CENTER); // 文字 居中对齐
        otherPaint.setColor(Color.parseColor("#808080"));
    }
    /**
     * Rotations change the list given to setData in place, and only in loop mode; otherwise the
     * index moves instead.
     */
    private void moveFirstToLast()
    {
        if (isLoop) {
            String firstStr = items.get(0);
            items.remove(0);
            items.add(firstStr);
        }
    }
    private void moveLastToFirst()
    {
        if (isLoop) {
            String lastStr = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, lastStr);
        }
    }
    private float calcScale(float range, float distance)
    {
        // Quadratic falloff, clamped at 0 for distances beyond the range, so far rows get minimum
        // size and alpha.
        float scale = (float) (1 - Math.pow(distance / range, 2));
        return scale < 0 ? 0 : scale;
    }
    private void notifySelected()
    {
        if (selectListener != null) selectListener.onItemSelected(items.get(selectedIndex));
    }
    public void setData(List<String> dateDesc)
    {
        items = dateDesc;
        // Starts a quarter of the way in, for example index 3 of 12. No listener call is made.
        selectedIndex = dateDesc.size() / 4; // 这里让它 停留 在 1/4 的位置
        invalidate();
    }
    public void setCanScroll(boolean canScroll)
    {
        this.canScroll = canScroll;
    }
    /**
     * 设置 是否是 循环 滚动
     *
     * @param isLoop boolea
     */
    public void setIsLoop(boolean isLoop)
    {
        this.isLoop = isLoop;
    }
    public void setOnSelectListener(OnSelectListener selectListener)
    {
        this.selectListener = selectListener;
    }
    /**
     * Uses the first equal item; if nothing matches, the selection is left as it was.
     */
    public void setSelected(String str)
    {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(str)) {
                setSelected(i);
                break;
            }
        }
    }
    /**
     * 通过 索引 设置 当前 item，循环 滚动 时 会 将 其 移到 中间
     *
     * @param index 索引
     */
    public void setSelected(int index)
    {
        selectedIndex = index;
        if (isLoop) {
            // Rotates until the item sits at size/2. For example, with size 10 and index 8,
            // distance is −3, so three first-to-last moves leave it at index 5.
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    moveFirstToLast();
                    selectedIndex--;
                }
            }
            else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    moveLastToFirst();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When scrolling is disabled, events are refused before they reach onTouchEvent.
        return canScroll && super.dispatchTouchEvent(event);
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (ready && !items.isEmpty()) { // 确保 数据 已经 准备就绪
            drawItems(canvas);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule again, so a new one replaces the one dropped on
        // detach.
        if (timer == null) timer = new Timer();
        startSmoothScroll(); // 恢复 分离 时 中断 的 回弹
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight=getMeasuredHeight();
        viewWidth=getMeasuredWidth();
        // Text sizes follow the view height, replacing the field defaults, for example 700 px
        // gives 100 and 50.
        maxTextSize=viewHeight/7f;
        minTextSize=maxTextSize/2;
        ready=true;
        invalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return true; // 无 数据 时 不 滚动
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: //按下
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE: //移动
                scrollOffset += (event.getY() - lastTouchY);
                // The threshold is half a row. Crossing it moves one row and takes a full row off
                // the offset, so the offset stays within about ±half a row.
                if (scrollOffset > minTextSize * 2.8f / 2) { // 下滚动
                    if (isLoop || selectedIndex != 0) { // 循环 滚动 或 未到 顶部
                        if (!isLoop) selectedIndex--;
                        moveLastToFirst();
                        scrollOffset -= minTextSize * 2.8f;
                    } else {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }

                } else if (scrollOffset < minTextSize * -2.8f / 2) { // 向上 滚动
                    if (selectedIndex != items.size() - 1) { // 未到 底部
                        if (!isLoop) selectedIndex++;
                        moveFirstToLast();
                        scrollOffset += minTextSize * 2.8f;
                    } else {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP: //抬起
            case MotionEvent.ACTION_CANCEL:
                startSmoothScroll();
                break;
        }
        return true;
    }
    public interface OnSelectListener
    {
        void onItemSelected(String text);
    }
    class ScrollTask extends TimerTask
    {
        Handler handler;
        public ScrollTask(Handler handler)
        {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
