/*
 * A ListView whose rows, when they are SwipeMenuLayout views, can be dragged sideways to show a
 * menu. onTouchEvent tracks one gesture at a time. DOWN picks the row under the finger, MOVE uses
 * the slops to decide whether the gesture is horizontal (forwarded to the row) or vertical (left
 * to the list), and UP settles a horizontal swipe and drops the row if its menu ended closed.
 * setAdapter wraps the adapter so menu creation goes to menuCreator, and menu item clicks go to
 * menuItemClickListener before the touched row's menu is closed.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.view.MotionEventCompat;

/**
 * 带有左滑菜单的ListView
 */
public class SwipeMenuListView extends ListView {
    /**
     * NONE means the direction is not yet decided, X means the row is being swiped, and Y means
     * the list is scrolling and the row is left alone for the rest of the gesture.
     */
    private final static int TOUCH_STATE_NONE = 0;
    private final static int TOUCH_STATE_X = 1;
    private final static int TOUCH_STATE_Y = 2;

    private int touchState;// 手指状态
    private int touchedPosition;// 滑动到的位置
    private float downX;// down时的x位置
    private float downY;// down时的y位置

    /**
     * Both are given in dp and converted to pixels once in initDefaults.
     */
    private int horizontalSlop = 3;// 响应滑动的x
    private int verticalSlop = 5;// 取消滑动y值

    private SwipeMenuLayout touchedLayout;// menu view

    private OnSwipeListener swipeListener;
    private ValueCallback2 menuCreator;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private OnMenuItemClickListener menuItemClickListener;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;

    public SwipeMenuListView(Context context) {
        super(context);
        initDefaults();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    private void initDefaults() {
        // Must run only once per instance, since a second run would scale the already converted
        // pixel values again.
        horizontalSlop = dpToPx(horizontalSlop);
        verticalSlop = dpToPx(verticalSlop);
        touchState = TOUCH_STATE_NONE;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a tracked row, every event except DOWN goes straight to ListView.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && touchedLayout == null) {
            return super.onTouchEvent(ev);
        }
        MotionEventCompat.getActionMasked(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int oldPos = touchedPosition;
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_STATE_NONE;
                touchedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A DOWN on the row whose menu is open makes the gesture horizontal at once, so
                // the row can be dragged shut. It returns true without passing DOWN to ListView.
                if (touchedPosition == oldPos && touchedLayout != null && touchedLayout
                        .isOpen()) {
                    touchState = TOUCH_STATE_X;
                    touchedLayout.onSwipe(ev);
                    return true;
                }
                // getChildAt takes an index among the visible children, hence the offset by the
                // first visible position.
                View view = getChildAt(touchedPosition - getFirstVisiblePosition());
                // A DOWN on any other row closes the open menu and leaves the rest of this gesture
                // to the list.
                if (touchedLayout != null && touchedLayout.isOpen()) {
                    touchedLayout.closeMenu();
                    touchedLayout = null;
                    return super.onTouchEvent(ev);
                }
                if (view instanceof SwipeMenuLayout) {
                    touchedLayout = (SwipeMenuLayout) view;
                }
                if (touchedLayout != null) {
                    touchedLayout.onSwipe(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs((ev.getY() - downY));
                float dx = Math.abs((ev.getX() - downX));
                // Once the gesture is horizontal, each MOVE drives the row, and ListView gets a
                // CANCEL so it drops any scroll, press or selector state it had begun.
                if (touchState == TOUCH_STATE_X) {
                    // state is X: move the menu, then CANCEL the list's own handling
                    if (touchedLayout != null) {
                        touchedLayout.onSwipe(ev);
                    }
                    getSelector().setState(new int[]{0});
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                if (touchState == TOUCH_STATE_NONE) {
                    // Vertical is checked first, so a move past both slops scrolls. For example,
                    // at density 2 the slops are 10px vertical and 6px horizontal: dx 8 with dy 4
                    // becomes X, while dy 12 becomes Y whatever dx is.
                    if (Math.abs(dy) > verticalSlop) {
                        touchState = TOUCH_STATE_Y;
                    } else if (dx > horizontalSlop) {
                        touchState = TOUCH_STATE_X;
                        if (swipeListener != null) {
                            swipeListener.onSwipeStart(touchedPosition);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A horizontal UP lets the row settle. If the row ends closed it is forgotten, so
                // onSwipeEnd receives INVALID_POSITION rather than the row index.
                if (touchState == TOUCH_STATE_X) {
                    if (touchedLayout != null) {
                        touchedLayout.onSwipe(ev);
                        if (!touchedLayout.isOpen()) {
                            touchedPosition = ListView.INVALID_POSITION;
                            touchedLayout = null;
                        }
                    }
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchedPosition);
                    }
                    // Passing CANCEL rather than UP keeps ListView from treating the swipe as an
                    // item click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setMenuCreator(ValueCallback2 menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.menuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.swipeListener = onSwipeListener;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The anonymous adapter reads menuItemClickListener, menuCreator and touchedLayout when
        // each hook runs, so setting them after setAdapter still takes effect.
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu item, int index) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(view.getPosition(), item, index);
                }
                // Closes whichever row is tracked at that moment.
                if (touchedLayout != null) {
                    touchedLayout.closeMenu();
                }
            }

            @Override
            public void createMenu(SwipeMenu item) {
                if (menuCreator != null) {
                    menuCreator.onItemSelected(item);
                }
            }
        });
    }

    /**
     * onSwipeStart fires when a gesture first becomes horizontal, and onSwipeEnd fires on the UP
     * that ends it.
     */
    public static interface OnSwipeListener {
        public void onSwipeStart(int position);

        public void onSwipeEnd(int position);
    }
}
