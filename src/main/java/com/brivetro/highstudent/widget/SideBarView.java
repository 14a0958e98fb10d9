/*
 * Vertical letter index: LETTERS ("#" then A–Z) are drawn evenly down the top 85% of the view, and
 * a touch in that band reports the letter under the finger. The highlight follows currChar, which
 * is set from outside through setCurrCharacter, not the touched letter. selectedIndex only
 * suppresses repeat callbacks for the same letter during a gesture.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivetro.highstudent.R;

public class SideBarView extends View {
    public static String[] LETTERS = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private int selectedIndex = -1;
    private OnTouchingLetterChangedListener listener;
    private Paint textPaint = new Paint();
    private Paint circlePaint;
    private String currChar = "#";

    public SideBarView(Context context) {
        super(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //滑动事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldSelectedItem = selectedIndex;
        final OnTouchingLetterChangedListener listener = SideBarView.this.listener;
        // Maps y over the top 85% of the height to an index. Example: with height 1000 the band is
        // 850, and y 400 gives (int)(400/850 × 27) = 12, "L". Truncation toward zero maps a
        // slightly negative y to 0; y of 850 or more gives 27 or more and is ignored below.
        final int selectItem = (int) (y / (getHeight() * 0.85)  * LETTERS.length);
        switch (action) {
            // Lifting the finger clears the background and the selection, so touching the same
            // letter again reports it again.
            case MotionEvent.ACTION_UP:
                //手指抬起从view上移除字母
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                break;
            default:
                //高亮某字母
                //判断如果触屏位置和当前字母位置不一样，和数组范围不出界，就可以把这个字母高亮
                if (oldSelectedItem != selectItem && selectItem >= 0 && selectItem < LETTERS.length) {
                    if (listener != null)
                        listener.onTouchingLetterChanged(LETTERS[selectItem]);
                    selectedIndex = selectItem;
                    invalidate();
                }
        }
        // Every event is consumed, so this view handles the whole gesture.
        return true;
    }

    //绘制view -- 字母及高亮背景
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = (int) (getHeight() * 0.85);
        int width = getWidth();
        // Integer division: a 1000 px tall view gives 850/27 = 31 px per letter, with each
        // baseline at (i + 1) × 31.
        int singleHeight = height / LETTERS.length;
        //绘制字母
        for (int i = 0; i < LETTERS.length; i++) {
            textPaint.setColor(0xff999999);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getResources().getDimension(R.dimen.sp_8_size));
            // currChar must be non-empty; only its first character, uppercased, is compared.
            String newCurrChar = "" + toUpperCase(currChar.charAt(0));
            //高亮制定字母
            if (LETTERS[i].equals(newCurrChar)) {
                //设置文字颜色
                textPaint.setColor(0xff3399ff);
                //字体变粗
                textPaint.setFakeBoldText(true);
                circlePaint = new Paint();
                //抗锯齿
                circlePaint.setAntiAlias(true);
                //灰色
                circlePaint.setColor(Color.parseColor("#7A8799"));
                // Circle of radius 23 px centred 15 px above the letter's baseline, drawn before
                // the white letter so it sits behind it.
                canvas.drawCircle(width / 2, i * singleHeight + singleHeight - 15, 23f, circlePaint);
                //白色
                textPaint.setColor(0xffffffff);
            }
            float xPos = width / 2 - textPaint.measureText(LETTERS[i]) / 2;
            float yPos = i * singleHeight + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, textPaint);
            // Reset clears colour, size and bold, so each pass through the loop sets them again.
            textPaint.reset();//重置画笔
        }
    }

    char toUpperCase(char c) {
        // Only ASCII a–z are changed, by subtracting 32; every other character is returned
        // unchanged.
        if (c >= 'a' && c <= 'z') {
            c = (char) (c - 32);
        }
        return c;
    }

    public void setCurrCharacter(String newCurrChar) {
        // Redraws only when the value actually changes.
        if (!currChar.equals(newCurrChar)) {
            currChar = newCurrChar;
            invalidate();
        }
    }

    //向外公开的方法
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    //接口
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
