/*
 * Builds parameter maps for user-info requests. Each method puts the current user from
 * MyApplication into a JSON object, under userId and, in most methods, under user_id as well. The
 * object is serialized and the string is passed to the inherited getPublicParametersMap.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonObject;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe uc用户信息请求参数
 */

public class UserParams extends ObservableManager {

    /**
     * Sends the current user with the fixed group S and no user_id.
     */
    public Map<String, Object> groupUserParams() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * userIdParams, userUserIdParams and userIdAliasParams send the same body. This method and
     * userIdAliasParams have no try, so an exception while building reaches the caller.
     */
    public Map<String, Object> userIdParams() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        jsonObject.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> userUserIdParams() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> userIdAliasParams() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        jsonObject.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Built with org.json, where a null types removes the key, so the body then holds only the two
     * user ids.
     */
    public Map<String, Object> typesParams(String types) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("user_id", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("types", types);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }
}
