/*
 * A button whose padding is recomputed at each layout so the left and right drawables and the text
 * sit as one group in the horizontal center.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 左右drawable与文字整体水平居中的Button
 */
public class DrawableCenterButton extends AppCompatButton {

    public DrawableCenterButton(Context context) {
        super(context);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];

        String str = getText().toString();
        // Only the text on one line is measured; top and bottom drawables do not add to the width.
        float textWidth = getPaint().measureText(str, 0, str.length());
        float drawableWidth = 0;
        float drawablePadding = 0;
        if (drawableLeft != null) {
            drawableWidth += drawableLeft.getIntrinsicWidth();
            // Drawable padding is counted once for each side drawable that is present, since each
            // one is separated from the text.
            drawablePadding += getCompoundDrawablePadding();
        }
        if (drawableRight != null) {
            drawableWidth += drawableRight.getIntrinsicWidth();
            drawablePadding += getCompoundDrawablePadding();
        }
        float contentWidth =  textWidth + drawableWidth + drawablePadding;

        // Equal padding on both sides centers the group. For example, a 300 px width, 100 px of
        // text, a 40 px left icon and 8 px of padding give 148, so the padding is 76 px.
        float leftPadding = (getWidth() - contentWidth) / 2;
        int padding = (int) leftPadding;
        // Vertical padding is set to zero here, replacing any top or bottom padding.
        setPadding(padding, 0, padding, 0);
    }
}
