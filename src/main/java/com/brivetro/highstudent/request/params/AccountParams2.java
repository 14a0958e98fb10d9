/*
 * Builds request parameter maps for account operations: sending and checking SMS codes, binding
 * and unbinding a mobile number, changing and resetting a password, and a device check. Each
 * method fills a Gson JsonObject, usually with the current user from MyApplication under userId,
 * serializes it to a string and passes that string to getPublicParametersMap inherited from
 * ObservableManager, returning its map. The methods share no state and can be called in any order.
 * Besides their arguments, they read only the MyApplication singleton's default user and device
 * type.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonObject;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.utils.Md5Util;

import java.util.Map;

/**
 * @describe 账号请求参数
 */

public class AccountParams2 extends ObservableManager {

    /**
     * The userId depends on need_send_code. The literal "0" sends the number -1 instead of a user.
     * Any other value sends the current default user, and so does null, because equals is called
     * on the literal. For example, need_send_code "1" gives userId equal to the default user.
     */
    public Map<String, Object> verifyCodeParams(String mobile, String verify_has_bound, String need_send_code) {
        JsonObject jsonObject = new JsonObject();
        if ("0".equals(need_send_code)) {
            jsonObject.addProperty("userId", -1);
        } else {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        }
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("verify_has_bound", verify_has_bound);//是否验证该手机号已经绑定过
        jsonObject.addProperty("need_send_code", need_send_code);
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> mobileCodeParams(String mobile, String code, String verify_has_bound) {
        JsonObject jsonObject = new JsonObject();
        // The try catches any runtime exception while the object is built and prints it. The body
        // still goes out with whatever members were added before the failure.
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("mobile", mobile);
            jsonObject.addProperty("code", code);
            jsonObject.addProperty("verify_has_bound", verify_has_bound);//是否验证该手机号已经绑定过
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Both passwords are MD5-hashed before they go into the body, so the plain text never appears
     * in it. The hashing runs outside the try, so an exception from Md5Util reaches the caller
     * instead of being printed.
     */
    public Map<String, Object> changePasswordParams(String oldPassword, String password) {
        String childMd5 = Md5Util.md5(oldPassword);
        String parentMd5 = Md5Util.md5(password);
        // Lower-casing gives the server one letter case, whatever case Md5Util returns.
        childMd5 = childMd5.toLowerCase();
        parentMd5 = parentMd5.toLowerCase();
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            // childMd5 holds the old password hash and parentMd5 the new one.
            jsonObject.addProperty("oldPassword", childMd5);
            jsonObject.addProperty("password", parentMd5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Sends the trimmed mobile and code and no userId. A null mobile makes trim throw inside the
     * try, so the exception is printed and the body goes out as {}. A null code gives a body
     * holding only mobile.
     */
    public Map<String, Object> padParams(String mobile, String code) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("mobile", mobile.trim());
            jsonObject.addProperty("code", code.trim());
            String deviceType = MyApplication.getInstance().getDeviceType();
            // Device type "2" is sent as "1". Every other value passes through unchanged, so "0"
            // stays "0" and "1" stays "1".
            if ("2".equals(deviceType)) {
                deviceType = "1";
            }
            jsonObject.addProperty("isPad", deviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }


    /**
     * Sends the same number under both mobile and mobile1, with no userId. mobileDuplicateParams
     * builds an identical body.
     */
    public Map<String, Object> mobileCheckParams(String mobile) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("mobile", mobile);
            jsonObject.addProperty("mobile1", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * bindMobileParams, unbindMobileParams and mobileUserParams all build the same two-member body
     * of userId and mobile.
     */
    public Map<String, Object> bindMobileParams(String mobile) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> unbindMobileParams(String mobile) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * The default user is read twice and sent under both userId and user_id.
     */
    public Map<String, Object> userIdsAccountParams() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Builds the same userId, mobile and code body as verifyParams.
     */
    public Map<String, Object> bindCodeParams(String mobile, String code) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("mobile", mobile);
            jsonObject.addProperty("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> mobileUserParams(String mobile) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> mobileDuplicateParams(String mobile) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("mobile", mobile);
            jsonObject.addProperty("mobile1", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * The new password is hashed and lower-cased as in changePasswordParams, before the try. It is
     * then sent with the mobile and the current user.
     */
    public Map<String, Object> resetPasswordParams(String mobile, String password) {
        String resetPassword = Md5Util.md5(password);
        resetPassword = resetPassword.toLowerCase();
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("mobile", mobile);
            jsonObject.addProperty("password", resetPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Apart from the current user, the only member is a fixed literal, so the body does not vary
     * with any argument.
     */
    public Map<String, Object> placeholderParams() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("placeholder", "placeholder");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> verifyParams(String mobile, String code) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("mobile", mobile);
            jsonObject.addProperty("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Like verifyParams but without userId, so the body does not depend on MyApplication's current
     * user.
     */
    public Map<String, Object> mobileCodeOnlyParams(String mobile, String code) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("mobile", mobile);
            jsonObject.addProperty("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }
}
