package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GSYVideoPlayer's ListGSYVideoPlayer (library not served here). The renderer and
 * the media kernel are not rebuilt: this is a plain view with the title, a back button, a play
 * button and a fullscreen button, and it keeps the play state (normal, playing, paused) that the
 * buttons and the pause/resume/release calls move between. No frames are shown.
 */
public class ListGSYVideoPlayer extends FrameLayout {

    /** Nothing set up or started, or released. */
    protected static final int CURRENT_STATE_NORMAL = 0;
    /** Started by the play button. */
    protected static final int CURRENT_STATE_PLAYING = 2;
    /** Paused while playing. */
    protected static final int CURRENT_STATE_PAUSE = 5;

    private final TextView titleTextView;
    private final TextView backButton;
    private final TextView startButton;
    private final TextView fullscreenButton;
    private final List<GSYVideoModel> urls = new ArrayList<>();
    private int currentState = CURRENT_STATE_NORMAL;
    private boolean ifCurrentIsFullscreen;
    private boolean isTouchWiget;
    private VideoAllCallBack videoAllCallBack;

    public ListGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public ListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titleTextView = addLabel("", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        backButton = addLabel("返回", Gravity.TOP | Gravity.START);
        startButton = addLabel("播放", Gravity.CENTER);
        fullscreenButton = addLabel("全屏", Gravity.BOTTOM | Gravity.END);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                } else if (!urls.isEmpty()) {
                    setState(CURRENT_STATE_PLAYING);
                    GSYVideoManager.setPlaying(ListGSYVideoPlayer.this);
                }
            }
        });
    }

    private TextView addLabel(String text, int gravity) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    /**
     * Sets the play list and the video to play, showing its title. Returns false when the
     * position is not in the list.
     */
    public boolean setUp(List<GSYVideoModel> url, boolean cacheWithPlay, int position) {
        if (url == null || position < 0 || position >= url.size()) {
            return false;
        }
        urls.clear();
        urls.addAll(url);
        titleTextView.setText(urls.get(position).getTitle());
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Stops playing and returns to the normal state; the play list stays.
     */
    public void release() {
        if (GSYVideoManager.getPlaying() == this) {
            GSYVideoManager.setPlaying(null);
        }
        setState(CURRENT_STATE_NORMAL);
    }

    private void setState(int state) {
        currentState = state;
        startButton.setText(state == CURRENT_STATE_PLAYING ? "暂停" : "播放");
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        this.ifCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    /**
     * Whether sliding on the video seeks and sets volume and brightness. Those gestures drive
     * the media kernel and are not rebuilt, so the flag is only kept.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }
}
