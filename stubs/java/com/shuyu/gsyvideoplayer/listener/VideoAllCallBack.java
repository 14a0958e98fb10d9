package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's VideoAllCallBack (library not served here): the type of the
 * player's event listener. The app only clears it, so no events are declared.
 */
public interface VideoAllCallBack {
}
