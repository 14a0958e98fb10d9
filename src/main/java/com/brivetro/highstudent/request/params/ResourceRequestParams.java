/*
 * Builds resource requests. Most builders pack the default user with their fields into Gson JSON
 * and return getPublicParametersMap's map for it. buildSnTypeParams instead returns a plain
 * HashMap of its two arguments, with no JSON step.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * 资源 请求参数构造类
 */
public class ResourceRequestParams extends ObservableManager {

    /**
     * 资源数据 请求参数
     *
     * @param sn        资源id
     * @param type      资源类型
     * @param versionId 版本id
     * @param province  省份
     * @param city      城市
     * @param zone      区县
     * @return 返回参数
     */
    public Map<String, Object> buildResourceParams(String sn, String type, String versionId, int province, int city, int zone) {

        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("sn", sn);
            jBuilder.addProperty("type", type);
            jBuilder.addProperty("version_id", versionId);
            // Province, city and zone ids are ints and go out as JSON numbers, while sn, type and
            // version_id stay strings.
            jBuilder.addProperty("province_id", province);
            jBuilder.addProperty("city_id", city);
            jBuilder.addProperty("zone_id", zone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 用户id 请求参数
     */
    public Map<String, Object> buildUserParams() {
        JsonObject jBuilder = new JsonObject();

        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * sn，type 请求参数
     */
    public Map<String, Object> buildSnTypeParams(String sn, String type) {
        // The map holds only sn and type as top-level entries, with no userId and no call to
        // getPublicParametersMap.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sn", sn);
        paramsMap.put("type", type);
        return paramsMap;
    }

    /**
     * 字符串形式的 userId 请求参数
     */
    public Map<String, Object> buildUserIdParams() {
        // Appending "" forces the user value to a String before addProperty, so both keys carry
        // its text form. A null user becomes the string "null".
        String userId = MyApplication.getInstance().getDefaultUser() + "";
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", userId);
            jBuilder.addProperty("user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

}
