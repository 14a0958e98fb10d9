/*
 * Builds the request-parameter maps for account, school, login, payment, class, phone-code and
 * password calls. Each method fills a fresh Gson JsonObject with fixed keys, serialises it with
 * toString, and hands that text to the inherited getPublicParametersMap, returning its map. No
 * state is kept between calls, so the methods can be called in any order. Only schoolAccountParams
 * reads the current user from MyApplication. The others take the user id as an argument, send a
 * fixed -1, or send no user at all.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.utils.Md5Util;

import java.util.Map;

public class AccountParams extends ObservableManager {
    /**
     * Both userId and user_id come from the same default user, read twice from MyApplication. The
     * ten arguments go in as strings under their snake_case keys, and a null argument becomes a
     * JSON null rather than being dropped.
     */
    public Map<String, Object> schoolAccountParams(String provinceId, String cityId, String zoneId, String school, String schoolName,
                                                   String schoolType, String gradeId, String classId, String bookVersionId, String versionAliasId){
        JsonObject temp = new JsonObject();
        // An exception while filling stops the remaining keys from being added. The partly filled
        // object is still serialised and turned into the returned map; the same pattern repeats in
        // every method below.
        try {
            temp.addProperty("userId",MyApplication.getInstance().getDefaultUser());
            temp.addProperty("user_id",MyApplication.getInstance().getDefaultUser());
            temp.addProperty("province_id",provinceId);
            temp.addProperty("city_id",cityId);
            temp.addProperty("zone_id",zoneId);
            temp.addProperty("school",school);
            temp.addProperty("school_name",schoolName);
            temp.addProperty("school_type",schoolType);
            temp.addProperty("grade_id",gradeId);
            temp.addProperty("class_id",classId);
            temp.addProperty("book_version_id",bookVersionId);
            temp.addProperty("version_alias_id",versionAliasId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
    public Map<String, Object> nameSchoolParams(String name, String school, String gradeId, String teacherId){
        JsonObject temp = new JsonObject();
        try {
            // A fixed numeric -1 is sent as userId instead of the stored default user.
            // mobileParams does the same, and neither sends user_id.
            temp.addProperty("userId",-1);
            temp.addProperty("name",name);
            temp.addProperty("school",school);
            temp.addProperty("grade_id",gradeId);
            temp.addProperty("teacher_id",teacherId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
    /**
     * The login and payment bodies carry only user_id, never userId, and all three values are
     * strings passed in by the caller.
     */
    public Map<String, Object> loginParams(String userId, String loginTimeId, String loginDay){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("user_id",userId);
            temp.addProperty("login_time_id",loginTimeId);
            temp.addProperty("login_day",loginDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
    public Map<String, Object> payParams(String userId, String courseHistoryId, String payDay){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("user_id",userId);
            temp.addProperty("course_history_id",courseHistoryId);
            temp.addProperty("pay_day",payDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> classIdsParams(String userId, String[] classIds){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",userId);
            temp.addProperty("user_id",userId);
            // The inherited arrayToJson turns the array into a nested JSON array under class_ids.
            // If it throws, class_ids is missing but userId and user_id have already been added.
            JsonArray classIdsArray = arrayToJson(classIds);
            temp.add("class_ids",classIdsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> userIdParams(String userId){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",userId);
            temp.addProperty("user_id",userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    /**
     * Builds exactly the same JSON as userIdParams for the same argument.
     */
    public Map<String, Object> userIdOnlyParams(String userId){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",userId);
            temp.addProperty("user_id",userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> classNamesParams(String userId, String classId, String[] classNames){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",userId);
            temp.addProperty("user_id",userId);
            // The names array is built before class_id is added, so if arrayToJson throws, neither
            // class_id nor names is present.
            JsonArray array = arrayToJson(classNames);
            temp.addProperty("class_id",classId);
            temp.add("names",array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> mobileParams(String mobile){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",-1);
            temp.addProperty("mobile",mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    /**
     * Only user_id is sent, with no userId key, next to the mobile number and the code exactly as
     * given.
     */
    public Map<String, Object> codeParams(String userId, String mobile,String code){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("user_id",userId);
            temp.addProperty("mobile",mobile);
            temp.addProperty("code",code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> passwordParams(String userId, String password){
        // The password is hashed before the JSON is built, so the plain text never goes into the
        // body. Lower-casing keeps the hash letters uniform whatever case Md5Util returns. This
        // call sits outside the try, so an exception from it reaches the caller instead of being
        // printed.
        String md5Password = Md5Util.md5(password).toLowerCase();
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("user_id",userId);
            temp.addProperty("password",md5Password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    /**
     * No user id is sent in either spelling; the body holds only school and grade_id.
     */
    public Map<String, Object> schoolGradeParams(String school, String gradeId){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("school",school);
            temp.addProperty("grade_id",gradeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
}
