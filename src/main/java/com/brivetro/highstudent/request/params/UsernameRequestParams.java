/*
 * Builds a request that carries the default user under userId and user_id plus the given username.
 * The Gson JSON is serialized and passed to getPublicParametersMap, whose map is returned.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import com.google.gson.JsonObject;

public class UsernameRequestParams extends ObservableManager {
    public Map<String, Object> buildUsernameParams(String userName) {
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
            // The username is passed through unchanged, with no trimming or empty check, so "" is
            // sent as an empty string.
            jBuilder.addProperty("username", userName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 username 参数
     */
    public Map<String, Object> buildUsernameJsonParams(String userName) {
        // Uses the same keys and values as buildUsernameParams, so both methods give the same map
        // for the same name.
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("username", userName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }
}
