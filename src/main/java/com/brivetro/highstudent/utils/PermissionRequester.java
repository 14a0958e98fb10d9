package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

/**
 * Asks an activity's user for runtime permissions. Permissions already held answer onGranted at
 * once; otherwise the system dialog is shown and the activity's onRequestPermissionsResult, passed
 * on here, answers onGranted or cancel.
 */
public class PermissionRequester {
    /** Request code of requestPermissions, beside the numeric request names of requestPermission. */
    private static final int MULTIPLE_REQUEST_CODE = 1000;

    private final Activity activity;
    private final SparseArray<PermissionCallback> pending = new SparseArray<>();

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param requestName the request code as text ("0", "1", "2" ...)
     */
    public void requestPermission(String permission, String requestName, PermissionCallback callback) {
        int requestCode;
        try {
            requestCode = Integer.parseInt(requestName);
        } catch (NumberFormatException e) {
            requestCode = 0;
        }
        request(new String[]{permission}, requestCode, callback);
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        request(permissions, MULTIPLE_REQUEST_CODE, callback);
    }

    private void request(String[] permissions, int requestCode, PermissionCallback callback) {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.cancel();
        }
    }
}
