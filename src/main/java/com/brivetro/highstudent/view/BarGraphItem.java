package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * One bar of a bar list: drawn from the left over ratio (0..1) of the width, in the given colour.
 */
public class BarGraphItem extends View {
    private float ratio;
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarGraphItem(Context context) {
        this(context, null);
    }

    public BarGraphItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#0fa2ff"));
    }

    public void setRatio(float ratio) {
        this.ratio = Float.isNaN(ratio) ? 0 : Math.max(0, Math.min(1, ratio));
        invalidate();
    }

    /**
     * Colour as "#rrggbb"; an empty colour keeps the current one.
     */
    public void setColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        barPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * ratio, getHeight(), barPaint);
    }
}
