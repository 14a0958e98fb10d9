/*
 * Static checks for phone numbers and passwords; both return false for null or empty input before
 * any regex runs.
 */
package com.brivetro.highstudent.utils;

import android.text.TextUtils;

/**
 * 验证工具类
 */
public class ValidationUtils {
    
    /**
     * 验证手机号
     * @param phone 手机号
     * @return true表示有效，false表示无效
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Eleven digits beginning with 1; 12345678901 passes.
        String reg = "^(1[0-9])\\d{9}$";
        return phone.matches(reg);
    }
    
    /**
     * 验证密码
     * @param password 密码
     * @return true表示有效，false表示无效
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // 6 to 20 characters from letters, digits and ~!@_#$%^&*, rejected when made only of
        // digits, only of letters or only of those symbols; abc123 passes, abcdef fails.
        String reg = "^(?!^[0-9]+$)(?!^[a-zA-Z]+$)(?!^[~!@_#$%^&*]+$)[a-zA-Z0-9~!@_#$%^&*]{6,20}+$";
        return password.matches(reg);
    }
}
