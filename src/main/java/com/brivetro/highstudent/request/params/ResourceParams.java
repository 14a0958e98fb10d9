/*
 * Builds parameter maps for resource centre calls: resource lists filtered by version, grade and
 * unit, group listings, and weike lookups by ids. Most builders include the current user from
 * MyApplication, and weikeParams also reads the stored version and grade ids from it. Each body is
 * serialized and passed to the inherited getPublicParametersMap.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonObject;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 资源中心接口参数
 */

public class ResourceParams extends ObservableManager {

    /**
     * Besides the three ids, three filters are fixed here: kids empty, free "-1" and order "asc".
     * Callers of this method cannot change them.
     */
    public Map<String, Object> versionGradeUnitParams(String versionId, String gradeId, String unitId) {
        JsonObject jsonObjectSyn = new JsonObject();
        try {
            jsonObjectSyn.addProperty("userId", MyApplication.getInstance().getDefaultUser());//用户ID
            jsonObjectSyn.addProperty("version_id", versionId);//版本ID
            jsonObjectSyn.addProperty("grade_id", gradeId);//年级ID
            jsonObjectSyn.addProperty("unit_id", unitId);//单元ID
            jsonObjectSyn.addProperty("kids", "");//知识点ID 串用逗号分隔
            jsonObjectSyn.addProperty("free", "-1");//是否免费
            jsonObjectSyn.addProperty("order", "asc");//排序方式 默认
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObjectSyn.toString());
    }

    /**
     * Apart from the current user, the body holds only fixed values, the origin Android and group
     * S.
     */
    public Map<String, Object> groupParams() {
        JSONObject jsonObjectSyn = new JSONObject();
        try {
            jsonObjectSyn.put("userId", MyApplication.getInstance().getDefaultUser());//用户ID
            jsonObjectSyn.put("origin", "Android");//设备来源
            jsonObjectSyn.put("group", "S");//group
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObjectSyn.toString());

    }

    /**
     * The arguments come int WID first and then String HID, although the body writes hid before
     * wid. wid goes out as a JSON number.
     */
    public Map<String, Object> hidWidParams(int WID, String HID) {//wid, hid
        JSONObject jsonObjectSyn = new JSONObject();
        try {
            jsonObjectSyn.put("userId", MyApplication.getInstance().getDefaultUser());//用户ID
            jsonObjectSyn.put("hid", HID);//hid
            jsonObjectSyn.put("wid", WID);//wid
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObjectSyn.toString());


    }

    /**
     * The default user is read twice and sent as both uid and userId.
     */
    public Map<String, Object> uidHidParams(String HID) {//uid, hid
        JSONObject jsonObjectSyn = new JSONObject();
        try {
            jsonObjectSyn.put("uid", MyApplication.getInstance().getDefaultUser());//用户ID
            jsonObjectSyn.put("hid", HID);//hid
            jsonObjectSyn.put("userId", MyApplication.getInstance().getDefaultUser());//用户ID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObjectSyn.toString());


    }

    /**
     * type is fixed at 1. version and grade come from MyApplication's stored ids, not from
     * arguments, so they follow whatever that singleton holds when the method is called.
     */
    public Map<String, Object> weikeParams(String WeikeID) {
        JSONObject jsonObjectSyn = new JSONObject();
        try {
            jsonObjectSyn.put("weike_id", WeikeID);//weikeId
            jsonObjectSyn.put("userId", MyApplication.getInstance().getDefaultUser());//用户ID
            int type = 1;
            jsonObjectSyn.put("type", type);//type
            jsonObjectSyn.put("version", MyApplication.getInstance().getVersionId());// version
            jsonObjectSyn.put("grade", MyApplication.getInstance().getGradeId());// grade
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObjectSyn.toString());


    }


    /**
     * weikeId is an int here and goes out as a JSON number. In weikeParams, weike_id is a string.
     */
    public Map<String, Object> weikeUnitParams(String versionId, String gradeId, String unitId, int weikeId) {
        JsonObject jsonObjectSyn = new JsonObject();
        try {
            jsonObjectSyn.addProperty("userId", MyApplication.getInstance().getDefaultUser());// 用户ID
            jsonObjectSyn.addProperty("version_id", versionId);// versionId
            jsonObjectSyn.addProperty("grade_id", gradeId);// grade_id
            jsonObjectSyn.addProperty("unit_id", unitId);// unit_id
            jsonObjectSyn.addProperty("weike_id", weikeId);// weikeID
            jsonObjectSyn.addProperty("origin", "Android");// 设备来源
            jsonObjectSyn.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObjectSyn.toString());
    }


}
