/*
 * A ViewPager that blocks touch swiping while swipeEnabled is false. In that state it neither
 * intercepts nor consumes touch events, so they stay with child views. Page changes made from code
 * are not affected, because only the two touch methods are overridden.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager控制其是否可以滑动
 */
public class MyViewPager extends ViewPager {

    //设置变量控制是否可以滑动
    private boolean swipeEnabled = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets child views keep the gesture instead of the pager taking it over as
        // a page drag.
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false reports the event as unhandled, so the pager never scrolls from touch.
        if (swipeEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }
}
