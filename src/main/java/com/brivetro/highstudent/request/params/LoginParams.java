/*
 * Builds login and user-id request parameter maps as Gson JSON objects, then returns the inherited
 * getPublicParametersMap applied to their JSON text.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.utils.Md5Util;

import java.util.Map;

import com.google.gson.JsonObject;

/**
 * 登录参数
 */

public class LoginParams extends ObservableManager{

    public Map<String, Object> buildLoginParams(String userName, String pwd, boolean isMd5) {
        // A plain password (isMd5 false) is hashed with Md5Util and lowercased before sending;
        // with isMd5 true, pwd is sent unchanged.
        if (!isMd5){
            pwd = Md5Util.encode(pwd).toLowerCase();
        }
        JsonObject jsonBuilder = new JsonObject();
        try {
            jsonBuilder.addProperty("username", userName);
            jsonBuilder.addProperty("password", pwd);
            String deviceType = MyApplication.getInstance().getDeviceType();
            // Device type "2" is sent as "1"; any other value, such as "0", is passed through as
            // is.
            jsonBuilder.addProperty("isPad", "2".equals(deviceType)?"1":deviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonBuilder.toString());
    }

    //拿到userId
    public Map<String, Object> buildUserIdParams() {
        JsonObject jsonBuilder = new JsonObject();
        try {
            jsonBuilder.addProperty("userId",MyApplication.getInstance().getDefaultUser());
            // The same user id is sent under both userId and user_id.
            jsonBuilder.addProperty("user_id",MyApplication.getInstance().getDefaultUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonBuilder.toString());
    }
}
