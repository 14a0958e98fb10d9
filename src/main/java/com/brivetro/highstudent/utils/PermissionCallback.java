package com.brivetro.highstudent.utils;

/**
 * Outcome of a runtime permission request: onGranted when every permission asked for is held,
 * cancel when one is refused.
 */
public interface PermissionCallback {
    void onGranted();

    void cancel();
}
