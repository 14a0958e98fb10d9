/*
 * Each instance sets its token to the app version name and leaves it null if that lookup throws.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.app.MyApplication;

public class UserTokenHolder {
    private String token;
    {
        try {
            token = MyApplication.getInstance().getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
