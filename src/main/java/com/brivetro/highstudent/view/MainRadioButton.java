package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Bottom tab button that can carry a red badge with a count, or a small red dot, drawn at the
 * top right of the tab's word, in the tab's right padding.
 */
public class MainRadioButton extends AppCompatRadioButton {
    private Paint badgePaint;
    private Paint textPaint;
    private boolean badgeShown;
    private String badgeText = "";
    private boolean smallDotShown;

    public MainRadioButton(Context context) {
        this(context, null);
    }

    public MainRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public MainRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(Color.parseColor("#f43530"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setShowSmallDot(boolean show) {
        smallDotShown = show;
        invalidate();
    }

    /**
     * Shows or hides the badge. Counts above 99 read "99+".
     */
    public void showBadge(boolean show, String text) {
        badgeShown = show;
        badgeText = text == null ? "" : text;
        try {
            if (Integer.parseInt(badgeText) > 99) {
                badgeText = "99+";
            }
        } catch (NumberFormatException ignored) {
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float centerX = getCompoundPaddingLeft() + getPaint().measureText(getText().toString()) + 10 * density;
        if (badgeShown && badgeText.length() > 0) {
            float radius = 8 * density;
            float halfWidth = Math.max(radius, textPaint.measureText(badgeText) / 2 + 4 * density);
            float top = 2 * density;
            canvas.drawRoundRect(centerX - halfWidth, top, centerX + halfWidth, top + 2 * radius,
                    radius, radius, badgePaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = top + radius - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(badgeText, centerX, baseline, textPaint);
        } else if (smallDotShown) {
            canvas.drawCircle(centerX, 6 * density, 4 * density, badgePaint);
        }
    }
}
