package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoManager (library not served here). There is no media
 * player behind it; it only knows which player view is playing, so that releasing all videos
 * stops that view.
 */
public class GSYVideoManager {

    private static ListGSYVideoPlayer playing;

    private GSYVideoManager() {
    }

    /**
     * Stops the playing view, if any, and returns it to its normal state.
     */
    public static void releaseAllVideos() {
        ListGSYVideoPlayer player = playing;
        playing = null;
        if (player != null) {
            player.release();
        }
    }

    /**
     * Wiring of this stand-in: the view that starts playing registers here, and a released view
     * (null) clears itself.
     */
    public static void setPlaying(ListGSYVideoPlayer player) {
        playing = player;
    }

    /**
     * The view that is playing now, or null.
     */
    public static ListGSYVideoPlayer getPlaying() {
        return playing;
    }
}
