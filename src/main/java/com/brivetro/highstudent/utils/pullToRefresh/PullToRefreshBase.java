package com.brivetro.highstudent.utils.pullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Wraps one scrollable view (T) between a header and a footer that sit just outside the visible
 * area. Dragging down while T shows its start, or up while it shows its end, pulls the header or
 * footer into view; letting go once it is fully shown starts a refresh and tells the listener
 * (onPullDownToRefresh / onPullUpToRefresh). The screen ends the refresh with onRefreshComplete(),
 * which slides the header or footer out again. Mode says which ends may be pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends of the view can be pulled.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Told when a pull from the start (down) or from the end (up) is released far enough.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The same listener under the name the screens that pull both ways use.
     */
    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    /** The view moves half as far as the finger. */
    private static final float FRICTION = 2.0f;
    private static final int LOADING_HEIGHT_DP = 60;
    private static final int SCROLL_DURATION_MS = 200;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int loadingHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    /** PULL_FROM_START or PULL_FROM_END while a pull or refresh is under way. */
    private Mode pullingFrom;
    private boolean dragging;
    private boolean releaseToRefresh;
    private boolean refreshing;
    private float downX;
    private float downY;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        loadingHeight = (int) (LOADING_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // The frame keeps its place while the wrapped view hides itself (an empty list), so the
        // footer stays below the visible area.
        FrameLayout frame = new FrameLayout(context);
        frame.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // Header and footer lie in the negative padding, outside the visible area, until scrolled in.
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    /** Makes the wrapped view. Called once from the constructor. */
    protected abstract T createRefreshableView(Context context);

    /** True when the wrapped view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /**
     * The header (includeStart) and/or footer (includeEnd) as one ILoadingLayout.
     */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) {
                    headerLayout.setLastUpdatedLabel(label);
                }
                if (includeEnd) {
                    footerLayout.setLastUpdatedLabel(label);
                }
            }
        };
    }

    /**
     * Ends a running refresh: the header or footer slides out and returns to its idle text. Does
     * nothing when no refresh is running.
     */
    public void onRefreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        releaseToRefresh = false;
        pullingFrom = null;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    /**
     * Touches on the container are the wrapped view's touches, so its listener sees them.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        refreshableView.setOnTouchListener(l);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child took the touch, e.g. the list is hidden while empty.
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return (mode.allowsStart() && isReadyForPullStart())
                        || (mode.allowsEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(event);
                }
                if (dragging) {
                    pullTo(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (releaseToRefresh) {
                        startRefreshing();
                    } else {
                        pullingFrom = null;
                        smoothScrollTo(0);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /** A mainly vertical move past the touch slop at an end that may be pulled starts a pull. */
    private void checkStartDrag(MotionEvent event) {
        float dy = event.getY() - downY;
        float dx = event.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
            pullingFrom = Mode.PULL_FROM_START;
            dragging = true;
        } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
            pullingFrom = Mode.PULL_FROM_END;
            dragging = true;
        }
    }

    /** Follows the finger and switches the text once the header or footer is fully shown. */
    private void pullTo(float y) {
        int distance = Math.round((y - downY) / FRICTION);
        int scroll;
        LoadingLayout layout;
        if (pullingFrom == Mode.PULL_FROM_START) {
            scroll = -Math.max(0, distance);
            layout = headerLayout;
        } else {
            scroll = Math.max(0, -distance);
            layout = footerLayout;
        }
        cancelScrollAnimation();
        scrollTo(0, scroll);
        boolean farEnough = Math.abs(scroll) >= loadingHeight;
        if (farEnough != releaseToRefresh) {
            releaseToRefresh = farEnough;
            if (farEnough) {
                layout.releaseToRefresh();
            } else {
                layout.pullToRefresh();
            }
        }
    }

    /** Holds the header or footer in view and tells the listener. */
    private void startRefreshing() {
        refreshing = true;
        releaseToRefresh = false;
        boolean fromStart = pullingFrom == Mode.PULL_FROM_START;
        (fromStart ? headerLayout : footerLayout).refreshing();
        smoothScrollTo(fromStart ? -loadingHeight : loadingHeight);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int target) {
        cancelScrollAnimation();
        if (getScrollY() == target) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), target);
        scrollAnimator.setDuration(SCROLL_DURATION_MS);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    private void cancelScrollAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }
}
