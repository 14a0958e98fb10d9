package com.brivetro.highstudent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

/**
 * Lesson player of the recorded-course screen. Its fullscreen button does not open a window of
 * its own: it flips the fullscreen state and tells the listener, which turns the screen.
 */
public class RecordCoursePlayer extends ListGSYVideoPlayer {

    /**
     * Told when the fullscreen button switches fullscreen on or off.
     */
    public interface OnFullChangeListener {
        void onFullChange(boolean isFullscreen);
    }

    private OnFullChangeListener onFullChangeListener;

    public RecordCoursePlayer(Context context) {
        super(context);
        init();
    }

    public RecordCoursePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean fullscreen = !isIfCurrentIsFullscreen();
                setIfCurrentIsFullscreen(fullscreen);
                if (onFullChangeListener != null) {
                    onFullChangeListener.onFullChange(fullscreen);
                }
            }
        });
    }

    public void setOnFullChangeListener(OnFullChangeListener onFullChangeListener) {
        this.onFullChangeListener = onFullChangeListener;
    }
}
