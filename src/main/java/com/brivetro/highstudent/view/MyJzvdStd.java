package com.brivetro.highstudent.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Video player of the micro lectures. It tells a listener when a video has played to the end,
 * and can pause and resume the current video from code.
 */
public class MyJzvdStd extends JzvdStd {
    private CompleteListener completeListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    /**
     * Pauses a playing video; any other state is left alone.
     */
    public void pause() {
        if (state == STATE_PLAYING && mediaInterface != null) {
            mediaInterface.pause();
            onStatePause();
        }
    }

    /**
     * Resumes a paused video; any other state is left alone.
     */
    public void resume() {
        if (state == STATE_PAUSE && mediaInterface != null) {
            mediaInterface.start();
            onStatePlaying();
        }
    }

    public interface CompleteListener {
        void onComplete();
    }
}
