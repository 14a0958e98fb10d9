/*
 * Builds parameter maps for school, grade and class lookups and for saving user profile data. Most
 * methods serialize a Gson object and pass the string to the inherited getPublicParametersMap. The
 * province, city and zone lookups skip that step and return a plain HashMap with camel-case keys.
 * Some builders take userId as an argument, while others read the current user from MyApplication.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonObject;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 学校，班级请求相关参数
 */

public class SchoolParams extends ObservableManager {

    /**
     * capId is sent as a JSON number beside the current user.
     */
    public Map<String, Object> capIdParams(int capId) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("cap_id", capId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * userId comes from the caller, not MyApplication. origin and group are fixed, and
     * versionAliasId goes out as a number.
     */
    public Map<String, Object> versionParams(String userId, String version, String grade, String unit, int versionAliasId) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("version", version);
            jsonObject.addProperty("grade", grade);
            jsonObject.addProperty("unit", unit);
            jsonObject.addProperty("origin", "Android");
            jsonObject.addProperty("version_alias_id", versionAliasId);
            jsonObject.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Returns a new mutable HashMap holding only provinceId, without going through
     * getPublicParametersMap.
     */
    public Map<String, Object> provinceParams(String provinceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("provinceId", provinceId);
        return params;
    }

    /**
     * Both values come from the caller, so no MyApplication state is read.
     */
    public Map<String, Object> idsParams(String userId, String ids) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("ids", ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Each caller map becomes one object nested under "0", giving
     * {"userId":…,"ts_user":{"0":{…}},"ts_user_expand":{"0":{…}},"group":"S"}. mapToJson runs
     * inside the try. If it throws for params, the exception is printed and the serialized body is
     * {}.
     */
    public Map<String, Object> tsUserParams(Map<String, String> params, Map<String, String> params2) {
        JsonObject jsonObject = new JsonObject();

        try {
            JsonObject userJson = mapToJson(params);
            JsonObject userExpandJson = mapToJson(params2);


            JsonObject userTotalJson = new JsonObject();
            userTotalJson.add("0", userJson);
            JsonObject userExpandTotalJson = new JsonObject();
            userExpandTotalJson.add("0", userExpandJson);
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.add("ts_user", userTotalJson);
            jsonObject.add("ts_user_expand", userExpandTotalJson);
            jsonObject.addProperty("group", "S");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * school, grade_id and class_id are sent as strings, with the current user and the fixed group
     * S.
     */
    public Map<String, Object> classParams(String school, String gradeId, String classId) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("school", school);
            jsonObject.addProperty("grade_id", gradeId);
            jsonObject.addProperty("class_id", classId);
            jsonObject.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> emptyParams() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Returns a plain two-entry map, bypassing getPublicParametersMap like provinceParams.
     */
    public Map<String, Object> zoneSchoolParams(String zoneId, String schoolType) {
        Map<String, Object> params = new HashMap<>();
        params.put("zoneId", zoneId);
        params.put("schoolType", schoolType);
        return params;
    }

    /**
     * Reads no user from MyApplication, unlike the other user-id builders.
     */
    public Map<String, Object> userIdEmptyParams() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", "");
            jsonObject.addProperty("user_id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Uses the same plain-map form as provinceParams, keyed cityId.
     */
    public Map<String, Object> cityParams(String cityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", cityId);
        return params;
    }

}
