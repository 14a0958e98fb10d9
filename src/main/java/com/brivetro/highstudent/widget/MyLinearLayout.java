/*
 * LinearLayout that claims every touch gesture for itself: onInterceptTouchEvent always returns
 * true, so its children never receive touch events.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
    public MyLinearLayout(Context context) {
        super(context);
    }
    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Prints to standard output on every intercepted event.
        System.out.println("拦截成功");
        return true;
    }
}
