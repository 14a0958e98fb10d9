/*
 * Draws a recording indicator: a countdown in the form "m m : s s" centred between two mirrored
 * sets of ten bars. startTimer schedules a Timer every tickInterval ms, and its task posts message
 * 1 to the Handler. The Handler formats the remaining time, requests a redraw, flips period,
 * recomputes the bar heights with getWaveData and counts down until stopTimer. setWaveInfo picks a
 * peak pattern, for types 2 to 4, that getWaveData slides one bar to the right on each tick.
 * onMeasure fixes a 4:1 box, and onDraw scales the text placement and bar sizes from it.
 */
package com.brivetro.highstudent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音时候的声波视图
 *
 */
public class ViewRecordWave extends View {
    /**
     * 声波图的高度
     */
    private int waveHeight;
    /**
     * 声波图的宽度
     */
    private int waveWidth;
    /**
     * 录音计时器的宽度
     */
    private int textWidth;
    /**
     * 录音计时器的高度
     */
    private int textHeight;
    /**
     * 录音计时器的位置
     */
    private int textLeft;
    /**
     * 计时动画定时器（动态间隔0.2秒）
     */
    private Timer timer;
    /**
     * 计时动画定时器任务
     */
    private TimerTask timerTask;
    /**
     * 记录录音总时长的文本信息
     */
    private String timeText = "0 0 : 0 0";
    /**
     * 总时长的文字字体大小
     */
    private int textSize = 40;
    /**
     * 剩余的录音时长
     */
    private long remainingMillis = 2500;
    /**
     * 录音计时器的时间间隔
     */
    private long tickInterval = 200;
    /**
     * 声波条的宽度
     */
    private int barWidth;
    /**
     * 声波条的初始x坐标
     */
    private int barStartX;
    /**
     * 声波条的单位高度
     */
    private int barHeightUnit;
    /**
     * 绘制的声波类型
     */
    private int waveType = 1;
    /**
     * 峰值的偏离量
     */
    private int patternOffset = -1;
    /**
     * 声波条的高度信息
     */
    private List<Integer> barHeights;
    /**
     * 峰值组合
     */
    private List<Integer> peakPattern;

    /**
     * 画笔设置
     */
    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bar base pattern starts at one phase, and the Handler inverts period before every
     * recompute.
     */
    private TextPaint textPaint = new TextPaint();

    private final String tag = "ViewRecordWave.View";

    /**
     * 声波条的颜色
     */
    private int activeColor = Color.BLUE;
    /**
     * 录音计时器文字的颜色
     */
    private int textColor = Color.BLACK;
    /**
     * 声波条高低交替的状态
     */
    private boolean period = false;

    /**
     * The bar heights stay null until the first draw or tick computes them.
     */
    public ViewRecordWave(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据声波类型计算各声波条的高度
     */
    private void getWaveData() {
        // Types 2–4 load a peak pattern once. The type is reset to 1 so that later ticks move the
        // same pattern instead of restarting it.
        if(waveType>=2&&waveType<=4) {
            peakPattern = new ArrayList<>();
            if (waveType == 4) {
                peakPattern = Arrays.asList(6, 8, 10, 8, 6);
            } else if(waveType==3) {
                peakPattern = Arrays.asList(6, 8, 6);
            } else if (waveType==2) {
                peakPattern = Arrays.asList(4, 6, 4);
            }
            waveType = 1;
            patternOffset = 0;
        }
        // The base pattern alternates 2 and 4 units: period true gives 2,4,2,4…, and false gives
        // 4,2,4,2….
        barHeights = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            if (period) {
                barHeights.add((1 + (i%2)) * 2);
            } else {
                barHeights.add((2 - (i%2)) * 2);
            }
        }
        // The peak overwrites bars from patternOffset onward while it fits within ten bars. A
        // 5-bar peak fits at offsets 0 to 5 and is cleared at 6, because 6+4 is not below 10; a
        // 3-bar peak lasts for offsets 0 to 7.
        if(patternOffset>=0){
            if(patternOffset+(peakPattern.size()-1)<10){
                for (int i = 0; i < peakPattern.size(); i++) {
                    barHeights.remove(patternOffset+i);
                    barHeights.add(patternOffset+i,peakPattern.get(i));
                }
                patternOffset+=1;
            }else{
                peakPattern = null;
                patternOffset = -1;
            }
        }
    }

    /**
     *  声波条形态的监听和发送
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The time is split into two-digit minutes and seconds, spaced out: 2500 ms gives
                // 2 s and shows "0 0 : 0 2".
                int seconds = (int) (remainingMillis / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                timeText = (minutes / 10) + " " + (minutes % 10) + " : " + (seconds / 10) + " " + (seconds % 10);
                // 计算时间后从新绘制
                invalidate();
                period = !period;
                getWaveData();
                remainingMillis = remainingMillis - tickInterval;
                // With 2500 ms and 200 ms ticks, the ticks see 2500 down to 100; after the 13th
                // tick the time is -100 and the timer stops.
                if (remainingMillis <= 0) {
                    stopTimer();
                }
            }
        }

    };

    /**
     * 涉及到文字的位置信息
     *
     * @param str       显示的文字信息
     * @param maxWidth  文字显示允许的最大宽度
     * @param textpaint 文字的画笔类
     */
    private void measureText(CharSequence str, int maxWidth, TextPaint textpaint) {
        // textWidth is the right edge of the text's last line; textHeight is ascent to descent,
        // rounded up.
        StaticLayout staticLayout = new StaticLayout(str, textpaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        textWidth = (int) staticLayout.getLineRight(staticLayout.getLineCount() - 1);

        Paint.FontMetrics fontMetrics = textpaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

    }

    /**
     * 停止录音计时器
     */
    public void stopTimer() {
        // Cancelling stops further scheduled ticks; startTimer creates a fresh Timer, so the view
        // can be restarted.
        if (timer != null)
            timer.cancel();
    }

    /**
     * 启动录音计时器
     */
    public void startTimer(long timing) {
        // The old timer is cancelled before a new one is created, so only one schedule posts
        // ticks; delay 0 makes the first tick immediate.
        remainingMillis = timing;
        stopTimer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

        };
        timer = new Timer();
        timer.schedule(timerTask, 0, tickInterval);
    }

    /**
     * 重写onDraw
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2);
        textPaint.setAntiAlias(true);

        measureText(timeText,waveWidth, textPaint);
        // The text is centred horizontally, and its baseline is placed near the vertical middle, 5
        // px above half the height plus half the text height.
        textLeft = (waveWidth - textWidth) / 2;
        canvas.drawText(timeText, textLeft, waveHeight / 2 + 
            textHeight / 2 - 5, textPaint);

        // 初始的声音条的初始位置
        barStartX = (int) (((float)textLeft / 10) * 1.5f);
        // 声音条的宽度
        barWidth = (int) (((float)textLeft / 10) * 7 / 19);
        // 声音条单位的高度
        barHeightUnit = (int) (((float)waveHeight / 100) * 6);
        // Bar sizes derive from the text margin. For textLeft 190, bars start at x 28, are 7 px
        // wide and step 14 px; height h spans h × barHeightUnit px, centred vertically. Each timer
        // tick calls getWaveData, which advances the peak by one bar.
        if (barHeights == null) {
            // Before the first tick, the base pattern is computed so there are bars to draw.
            getWaveData();
        }

        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(activeColor);
        wavePaint.setStrokeWidth(1);
        wavePaint.setAntiAlias(true);
        
        // Each height is drawn twice: once from the left and once mirrored from the right edge,
        // with the left position stepping two bar widths.
        int left = barStartX;
        for (int height : barHeights) {
            canvas.drawRect(new Rect(left, (waveHeight - barHeightUnit * height) / 2,
                left + barWidth, (waveHeight + barHeightUnit * height) / 2), wavePaint);

            canvas.drawRect(new Rect(waveWidth - left - barWidth,
                (waveHeight - barHeightUnit * height) / 2, waveWidth - left, 
                (waveHeight + barHeightUnit * height) / 2), wavePaint);
            left += barWidth * 2;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        waveWidth = MeasureSpec.getSize(widthMeasureSpec);

        // AT_MOST halves the offered width, EXACTLY keeps it, and UNSPECIFIED uses 200. The height
        // is always a quarter of the width, so an exact 800 gives an 800×200 view.
        if (widthMode == MeasureSpec.AT_MOST) {
            waveWidth = (int) (waveWidth / 2.0f);
        } else if(widthMode == MeasureSpec.EXACTLY) {
        } else if(widthMode == MeasureSpec.UNSPECIFIED) {
            waveWidth = 200;
        }

        waveHeight = (int) (waveWidth / 4.0f);
        setMeasuredDimension(waveWidth, waveHeight);
    }
    /**
     * Types 2 to 4 start a peak on the next recompute; getWaveData then sets the type back to 1.
     */
    public void setWaveInfo(int type){
        waveType = type;
    }
}
