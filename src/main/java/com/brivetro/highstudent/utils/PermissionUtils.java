package com.brivetro.highstudent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks shared by the screens that ask for permissions.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * The callback type as the screens name it; BaseActivity takes it as a PermissionCallback.
     */
    public interface PermissionCallback extends com.brivetro.highstudent.utils.PermissionCallback {
    }

    /**
     * Whether every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
