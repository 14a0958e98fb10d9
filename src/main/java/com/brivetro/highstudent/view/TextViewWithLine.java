/*
 * TextView that, once setStrikeLine has been called, draws a horizontal line in the given color
 * and stroke width across its full width at half its height, over the text.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TextViewWithLine extends TextView{

    private Paint strikePaint = new Paint();
    private boolean strikeEnabled = false;

    public TextViewWithLine(Context context) {
        super(context);
    }

    public TextViewWithLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrikeLine(int color,int strikeWidth){
        strikePaint.setColor(color);
        strikePaint.setStrokeWidth(strikeWidth);
        strikeEnabled = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first so the line lands on top of it; before setStrikeLine is called,
        // nothing extra is drawn.
        super.onDraw(canvas);
        if (strikeEnabled){
            canvas.drawLine(0,getHeight()/2,getWidth(),getHeight()/2,strikePaint);
        }
    }
}
