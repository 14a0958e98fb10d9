package com.brivetro.highstudent.request.params;

import c.c.b.o;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.utils.Md5Util;

import java.util.Map;

/**
 * @describe 账号请求参数
 */

public class AccountParams2 extends ObservableManager {

    public Map<String, Object> verifyCodeParams(String mobile, String verify_has_bound, String need_send_code) {
        o jsonObject = new o();
        if ("0".equals(need_send_code)) {
            jsonObject.o("userId", -1);
        } else {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
        }
        jsonObject.p("mobile", mobile);
        jsonObject.p("verify_has_bound", verify_has_bound);//是否验证该手机号已经绑定过
        jsonObject.p("need_send_code", need_send_code);
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> mobileCodeParams(String mobile, String code, String verify_has_bound) {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("mobile", mobile);
            jsonObject.p("code", code);
            jsonObject.p("verify_has_bound", verify_has_bound);//是否验证该手机号已经绑定过
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> changePasswordParams(String oldPassword, String password) {
        String childMd5 = Md5Util.md5(oldPassword);
        String parentMd5 = Md5Util.md5(password);
        childMd5 = childMd5.toLowerCase();
        parentMd5 = parentMd5.toLowerCase();
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("oldPassword", childMd5);
            jsonObject.p("password", parentMd5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> padParams(String mobile, String code) {
        o jsonObject = new o();
        try {
            jsonObject.p("mobile", mobile.trim());
            jsonObject.p("code", code.trim());
            String deviceType = MyApplication.getInstance().getDeviceType();
            if ("2".equals(deviceType)) {
                deviceType = "1";
            }
            jsonObject.p("isPad", deviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }


    public Map<String, Object> mobileCheckParams(String mobile) {
        o jsonObject = new o();
        try {
            jsonObject.p("mobile", mobile);
            jsonObject.p("mobile1", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> bindMobileParams(String mobile) {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> unbindMobileParams(String mobile) {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> userIdsAccountParams() {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.o("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> bindCodeParams(String mobile, String code) {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("mobile", mobile);
            jsonObject.p("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> mobileUserParams(String mobile) {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> mobileDuplicateParams(String mobile) {
        o jsonObject = new o();
        try {
            jsonObject.p("mobile", mobile);
            jsonObject.p("mobile1", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> resetPasswordParams(String mobile, String password) {
        String resetPassword = Md5Util.md5(password);
        resetPassword = resetPassword.toLowerCase();
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("mobile", mobile);
            jsonObject.p("password", resetPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> placeholderParams() {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("placeholder", "placeholder");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> verifyParams(String mobile, String code) {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("mobile", mobile);
            jsonObject.p("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> mobileCodeOnlyParams(String mobile, String code) {
        o jsonObject = new o();
        try {
            jsonObject.p("mobile", mobile);
            jsonObject.p("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }
}
