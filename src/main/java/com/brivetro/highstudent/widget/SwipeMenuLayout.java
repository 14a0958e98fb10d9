/*
 * Holds a list row's content and its SwipeMenuView side by side, with the menu laid out just past
 * the right edge, and reveals the menu by scrolling the whole layout left. The list feeds it touch
 * events through onSwipe. On release, the row animates with a Scroller to fully open or fully
 * closed, and `open` records which state it chose. computeScroll advances each frame of that
 * animation.
 */
package com.brivetro.highstudent.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row with its menu to the right of the content. Swiping left past half the menu's width
 * opens the menu; anything less springs back.
 */
public class SwipeMenuLayout extends FrameLayout {
    private View contentView;
    private SwipeMenuView menuView;
    private Scroller scroller;
    private boolean open;
    private float downX;
    private int startScroll;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        scroller = new Scroller(getContext());
        menuView.setLayout(this);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        // The content fills the layout's width. The menu starts at x = width, off screen until the
        // layout scrolls left by up to the menu's width, and both take the content's height.
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    /**
     * Follows one touch event of a horizontal swipe handed over by the list.
     */
    public boolean onSwipe(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startScroll = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger travel to the left adds to the scroll recorded at touch-down. For
                // example, a touch down at x 300 with startScroll 0 that moves to x 220 gives dx
                // 80.
                int dx = (int) (downX - event.getX()) + startScroll;
                // Clamped to the range from 0 to the menu width, so the row never moves right of
                // rest or past its menu. With a 160 px menu, dx 200 scrolls to 160 and dx -30
                // scrolls to 0.
                scrollTo(Math.max(0, Math.min(dx, menuView.getWidth())), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Uses integer division for the half-width threshold. With a 160 px menu, a
                // release at scroll 81 opens the menu and a release at 80 closes it.
                if (getScrollX() > menuView.getWidth() / 2) {
                    smoothScrollTo(menuView.getWidth());
                    open = true;
                } else {
                    closeMenu();
                }
                break;
        }
        // Every event is reported as consumed, whatever its action.
        return true;
    }

    private void smoothScrollTo(int x) {
        // Animates from the current offset to x over 250 ms. invalidate leads to a redraw, which
        // calls computeScroll for each frame.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Keeps requesting frames until the Scroller reports that the animation has ended.
            postInvalidate();
        }
    }

    public void closeMenu() {
        // open is cleared at once, before the closing animation has finished.
        open = false;
        smoothScrollTo(0);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Rows always take swipes.
     */
    public boolean isSwipeEnabled() {
        return true;
    }
}
