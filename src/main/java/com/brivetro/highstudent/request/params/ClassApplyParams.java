/*
 * Builds request parameter maps for class applications: submitting or listing applications, and
 * querying by application id, teacher id or the current user. Most methods put the current user
 * from MyApplication under userId, plus one id, into an org.json JSONObject. The two application
 * builders instead use a Gson JsonObject and the inherited mapToJson to nest a map supplied by the
 * caller. Every body is serialized to a string and passed to the inherited getPublicParametersMap,
 * whose result is returned.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonObject;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 班级申请请求参数
 */

public class ClassApplyParams extends ObservableManager {

    /**
     * In org.json, put with a null value removes the key, so a null applyId gives a body holding
     * only userId. A JSONException is printed and the members already added are still sent.
     */
    public Map<String, Object> applyIdParams(String applyId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("apply_id", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * The caller's map becomes one object nested under key "0" inside ts_class_apply, giving
     * {"userId":…,"ts_class_apply":{"0":{…}},"group":"S"}. Gson keeps insertion order, so the
     * members serialize in that order. There is no try here, so an exception from mapToJson
     * reaches the caller.
     */
    public Map<String, Object> classApplyParams(Map<String, String> params) {
        JsonObject jsonObject = new JsonObject();
        JsonObject applyJson = mapToJson(params);
        JsonObject applyTotalJson = new JsonObject();
        applyTotalJson.add("0", applyJson);
        jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        jsonObject.add("ts_class_apply", applyTotalJson);
        jsonObject.addProperty("group", "S");
        return getPublicParametersMap(jsonObject.toString());
    }


    public Map<String, Object> teacherIdParams(String teacherId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("teacher_id", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Builds exactly the same body as classApplyParams from the same kind of map.
     */
    public Map<String, Object> classApplyListParams(Map<String, String> params) {
        JsonObject jsonObject = new JsonObject();
        JsonObject applyJson = mapToJson(params);
        JsonObject applyTotalJson = new JsonObject();
        applyTotalJson.add("0", applyJson);
        jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        jsonObject.add("ts_class_apply", applyTotalJson);
        jsonObject.addProperty("group", "S");
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Builds the same body as applyIdParams, with the same null-drops-key behaviour.
     */
    public Map<String, Object> applyIdQueryParams(String applyId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("apply_id", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * userIdOnlyParams and userIdPairParams both send the current user under userId and under
     * user_id.
     */
    public Map<String, Object> userIdOnlyParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Builds the same body as teacherIdParams, with the id under teacher_id.
     */
    public Map<String, Object> teacherQueryParams(String teacherId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("teacher_id", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * The id goes under the key tid. If tid is null, org.json leaves that key out.
     */
    public Map<String, Object> tidParams(String tid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("tid", tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Differs from teacherIdParams only in the key spelling: teacherId in camel case instead of
     * teacher_id.
     */
    public Map<String, Object> teacherIdCamelParams(String teacherId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("teacherId", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> userIdPairParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }
}
