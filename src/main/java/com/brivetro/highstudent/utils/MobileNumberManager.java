/*
 * Caches the signed-in user's mobile number and whether it counts as valid, and checks whether a
 * code exists for that number. Both values are static, so every instance and every caller of the
 * static accessors share one cached number and flag. loadMobileInfo fills them from an
 * asynchronous account request. checkMobile then sends whatever number is cached at the moment it
 * is called.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivetro.highstudent.entity.MobileInfoBean;

public class MobileNumberManager {
    private Context context;
    private AccountApi userRepository;

    /**
     * Written by loadMobileInfo and setPhoneNumber; stays null until one of them assigns a value.
     */
    public static String phoneNumber;
    private static boolean mobileValid;

    public MobileNumberManager(Context context) {
        this.context = context;
        this.userRepository = new AccountApi(context);
    }

    /**
     * 获取缓存的手机号。
     */
    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static boolean isMobileValid() {
        return mobileValid;
    }

    public static void setMobileValid(boolean valid) {
        mobileValid = valid;
    }

    public static void setPhoneNumber(String value) {
        phoneNumber = value;
    }

    public interface MobileCheckCallback {
        void onResult(boolean exists);
    }

    /**
     * The result arrives later in the callback, so isMobileValid and getPhoneNumber only reflect
     * it once onSuccess or onError has run.
     */
    public void loadMobileInfo() {
        userRepository.getUserMobile(new AccountApi.MobileInfoCallback() {
            @Override
            public void onSuccess(MobileInfoBean bean) {
                // A number is valid only if it is exactly 11 characters after trimming.
                // Surrounding spaces are removed before the length is checked.
                // When this check fails, the previously cached phoneNumber is kept.
                if (bean == null || bean.getMobile() == null
                        || TextUtils.isEmpty(bean.getMobile().getMobile())
                        || bean.getMobile().getMobile().trim().length() != 11) {
                    MobileNumberManager.mobileValid = false;
                    return;
                }
                // For example " 13800000000 " becomes "13800000000", which is 11 characters, so
                // mobileValid is set to true.
                phoneNumber = bean.getMobile().getMobile().trim();

                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    mobileValid = false;
                } else {
                    mobileValid = true;
                }
            }

            @Override
            public void onError(String msg) {
                mobileValid = false;
            }
        });
    }

    /**
     * Uses the cached phoneNumber as it is at call time, so calling this before loadMobileInfo has
     * succeeded sends null or an older number.
     */
    public void checkMobile(final MobileCheckCallback callback) {
        userRepository.checkCodeExists(phoneNumber, new AccountApi.CodeExistCallback() {
            @Override
            public void onResult(boolean exist) {
                if (callback != null) {
                    callback.onResult(exist);
                }
            }

            @Override
            public void onError(String msg) {
                // On error only a toast is shown and the callback is never invoked, so callers get
                // no onResult in that case.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
