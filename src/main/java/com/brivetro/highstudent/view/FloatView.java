/*
 * Shows a draggable view inside a host RelativeLayout when the jumpToGangYao request answers true.
 * requestJumpToGangYao sends the request, and updateAttached hands the answer to a task run on the
 * Activity's UI thread, which posts a second task to parentView that adds or removes the view and
 * records this in isAttached. setParentView must be called before showing or hiding has any
 * effect. Dragging moves the view within the screen bounds, and a short tap goes to the
 * ClickListener.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.request.params.UserIdParams;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

public class FloatView extends android.widget.RelativeLayout {
    private int screenWidth;
    private int screenHeight;
    /**
     * inflate with a non-null root attaches the layout to this view and returns the root, so
     * floatingView is this FloatView itself; it is what moves and what is added to or removed from
     * parentView.
     */
    View floatingView;
    /**
     * Raw screen coordinates of the last down or applied move; -1 before the first touch.
     */
    private int lastX = -1;
    private int lastY = -1;
    private long lastDownTime;
    private long lastUpTime;
    private boolean isClick;
    private int viewLeft;
    private int viewTop;
    private int viewRight;
    private int viewBottom;
    private ClickListener clickListener;
    private Context context;

    public interface ClickListener {
        void onClick();
    }

    RelativeLayout parentView;
    /**
     * Changes only inside AttachDetachTask, which keeps addView from running twice for a view that
     * already has a parent.
     */
    boolean isAttached;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        floatingView = LayoutInflater.from(context).inflate(R.layout.layout_float_view, this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen size in pixels, read once; moveView uses it as the drag bounds.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Shifts the bounds by the drag delta and clamps them to 0..screen size, keeping width and
     * height, e.g. left 1000, width 100 and changeX 50 on a 1080-wide screen give 1050..1150,
     * clamped to 980..1080. The position is set through layout() alone, so a later layout pass of
     * the parent may place the view by its layout params again.
     */
    private void moveView(View view, int changeX, int changeY) {
        viewLeft = view.getLeft() + changeX;
        viewTop = view.getTop() + changeY;
        viewRight = view.getRight() + changeX;
        viewBottom = view.getBottom() + changeY;
        if (viewLeft < 0) {
            viewLeft = 0;
            viewRight = viewLeft + view.getWidth();
        }
        if (viewRight > screenWidth) {
            viewRight = screenWidth;
            viewLeft = viewRight - view.getWidth();
        }
        if (viewTop < 0) {
            viewTop = 0;
            viewBottom = viewTop + view.getHeight();
        }
        if (viewBottom > screenHeight) {
            viewBottom = screenHeight;
            viewTop = viewBottom - view.getHeight();
        }
        view.layout(viewLeft, viewTop, viewRight, viewBottom);
    }

    class ShowHideTask implements Runnable {
        final FloatView floatView;
        final boolean visible;

        ShowHideTask(FloatView floatView, boolean visible) {
            this.floatView = floatView;
            this.visible = visible;
        }

        @Override
        public void run() {
            if (floatView.parentView == null) {
                return;
            }
            // Nothing happens while parentView is null; otherwise the add or remove runs on a
            // later turn of the main message loop.
            floatView.parentView.post(new AttachDetachTask(this));
        }

        class AttachDetachTask implements Runnable {
            final ShowHideTask showHideTask;

            AttachDetachTask(ShowHideTask showHideTask) {
                this.showHideTask = showHideTask;
            }

            @Override
            public void run() {
                // Showing adds the view with wrap-content size at the parent's right edge,
                // vertically centred; a request that matches the current state does nothing.
                if (showHideTask.visible && !showHideTask.floatView.isAttached) {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    showHideTask.floatView.parentView.addView(showHideTask.floatView.floatingView,
                            layoutParams);
                    showHideTask.floatView.isAttached = true;
                } else if (!showHideTask.visible && showHideTask.floatView.isAttached) {
                    showHideTask.floatView.parentView.removeView(showHideTask.floatView.floatingView);
                    showHideTask.floatView.isAttached = false;
                }
            }
        }
    }

    private void updateAttached(boolean visible) {
        if (context == null) {
            return;
        }
        // context is cast to Activity to reach its UI thread, so the view must be built with an
        // Activity context.
        FloatView.ShowHideTask showHideTask = new FloatView.ShowHideTask(this, visible);
        ((Activity)context).runOnUiThread(showHideTask);
    }
    public void cancelJump() {
        // Cancels the subscription stored under the key that onMySubscribe registers.
        RxDisposableManagerImpl.getInstance().cancel("jumpToGangYao");
    }
    public void requestJumpToGangYao() {
        UserIdParams userIdParams = new UserIdParams();

        RetrofitHandler.init().jumpToGangYao(userIdParams.userIdParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String t) {
                        // An empty or null body hides the view; otherwise the body is parsed as a
                        // JSON object, and only a jumpToGangYao value whose string form is exactly
                        // true shows it, e.g. "true" or boolean true shows, false hides.
                        if (!TextUtils.isEmpty(t)) {
                            t = t.trim();
                            boolean result = "true".equals(new JsonParser().parse(t).getAsJsonObject().get("jumpToGangYao").getAsString());
                            if (result) {
                                updateAttached(true);
                            } else {
                                updateAttached(false);
                            }
                        } else {
                            updateAttached(false);
                        }

                    }

                    @Override
                    protected void onFailure(String msg) {
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("jumpToGangYao", d);
                    }
                });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isClick is reset on every event, so only an up event can report a click.
        isClick = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastUpTime = System.currentTimeMillis();
                // A tap is a down-to-up time of at most 100 ms, whatever the movement: 80 ms
                // clicks, 150 ms does not.
                if (lastUpTime - lastDownTime > 100) {
                    isClick = false;
                } else {
                    isClick = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Either axis must move more than 3px. The last position is updated only after a
                // move, so smaller steps build up until one passes.
                if (Math.abs(lastX - rawX) > 3 || Math.abs(lastY - rawY) > 3) {
                    moveView(floatingView, rawX - lastX, rawY - lastY);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    return false;
                }
                break;
        }

        if (isClick && clickListener != null) {
            clickListener.onClick();
        }

        // Returning true for the down event keeps the rest of the gesture coming to this view.
        return true;
    }


    public void setMyOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setParentView(RelativeLayout parentView) {
        this.parentView = parentView;
    }
}
