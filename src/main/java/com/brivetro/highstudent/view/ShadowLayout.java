package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that draws a soft grey shadow around its content: a white rounded card, inset by the
 * shadow radius, whose blurred shadow shows in the padding.
 */
public class ShadowLayout extends FrameLayout {
    private float shadowRadius;
    private float cornerRadius;
    private Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        cardPaint.setColor(Color.WHITE);
        setShadowRadius(8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Blur radius in pixels; the content is padded by it.
     */
    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        cardPaint.setShadowLayer(radius, 0, 0, Color.parseColor("#33000000"));
        int padding = (int) radius;
        setPadding(padding, padding, padding, padding);
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius,
                cornerRadius, cornerRadius, cardPaint);
    }
}
