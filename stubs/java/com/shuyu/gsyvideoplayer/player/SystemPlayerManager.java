package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's SystemPlayerManager (library not served here): names the
 * system MediaPlayer kernel when it is handed to {@link PlayerFactory#setPlayManager(Class)}.
 */
public class SystemPlayerManager {
}
