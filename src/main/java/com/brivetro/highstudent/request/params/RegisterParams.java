/*
 * Builds registration-related parameter maps: a full registration body, a mobile body tied to the
 * current user, a mobile-and-code body and a body with fixed values. Each is serialized to a
 * string and passed to the inherited getPublicParametersMap.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonObject;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 注册接口请求参数
 */

public class RegisterParams extends ObservableManager {

    /**
     * Sends no userId. Integer arguments become JSON numbers and strings stay strings. In org.json
     * a null string argument removes its key, so a null schoolName gives a body without
     * school_name. classCode goes out under sn and bookId under book_version_id.
     */
    public Map<String, Object> registerParams(String mobile, String name, int provinceId, int cityId, int zoneId, String school, String schoolName, int gradeId, String classId, String className, String classCode, int bookId, int versionAliasId) {
        JSONObject jsonObjectSyn = new JSONObject();
        try {
            jsonObjectSyn.put("mobile", mobile);//手机号
            jsonObjectSyn.put("name", name);//姓名
            jsonObjectSyn.put("province_id", provinceId);//省ID
            jsonObjectSyn.put("city_id", cityId);//市ID
            jsonObjectSyn.put("zone_id", zoneId);//区ID
            jsonObjectSyn.put("school", school);//学校名ID
            jsonObjectSyn.put("school_name", schoolName);//学校名称
            jsonObjectSyn.put("grade_id", gradeId);//年级ID
            jsonObjectSyn.put("class_id", classId);//班级名ID
            jsonObjectSyn.put("class_name", className);//班级名称
            jsonObjectSyn.put("sn", classCode);//班级code
            jsonObjectSyn.put("book_version_id", bookId);//版本ID
            jsonObjectSyn.put("version_alias_id", versionAliasId);//版本别名ID
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return getPublicParametersMap(jsonObjectSyn.toString());


    }


    /**
     * The current user is read from MyApplication and sent beside the caller's mobile.
     */
    public Map<String, Object> mobileUserIdParams(String mobile) {
        JSONObject jsonObjectSyn = new JSONObject();
        try {
            jsonObjectSyn.put("userId", MyApplication.getInstance().getDefaultUser());//用户ID
            jsonObjectSyn.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObjectSyn.toString());


    }

    /**
     * Unlike the other builders here, this one uses Gson with no try, so any exception while it
     * builds reaches the caller. Apart from the user, the body holds only a fixed literal.
     */
    public Map<String, Object> tempParams() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());//用户ID
        jsonObject.addProperty("temp", "123");
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Carries no userId, only mobile and code, so the body does not depend on a current user.
     */
    public Map<String, Object> mobileCodeRawParams(String mobile, String code) {
        JSONObject jsonObjectSyn = new JSONObject();
        try {
            jsonObjectSyn.put("mobile", mobile);//手机号
            jsonObjectSyn.put("code", code);//验证码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObjectSyn.toString());
    }

}
