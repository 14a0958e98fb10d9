/*
 * Builds parameter maps for homework, image, correction and practice-answer requests. Most methods
 * use org.json's JSONObject, whose put declares JSONException. That exception is printed, and
 * whatever keys were already put are still serialised and passed to the inherited
 * getPublicParametersMap. Every method takes the user from MyApplication except userAaaParams,
 * which takes it as an argument. idTypeModeParams alone uses Gson and has no try block.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonObject;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkParams extends ObservableManager {
    public Map<String, Object> homeworkParams(String homeworkId){
        JSONObject paramObj = new JSONObject();
        try {
            // getDefaultUser returns an int, so userId and user_id are JSON numbers while
            // homeworkId stays a string. With org.json, putting a null homeworkId removes the key
            // instead of writing null.
            paramObj.put("userId",MyApplication.getInstance().getDefaultUser());
            paramObj.put("user_id",MyApplication.getInstance().getDefaultUser());
            paramObj.put("homeworkId",homeworkId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(paramObj.toString());
    }
    /**
     * Sends only userId plus a fixed "temp":"123" pair. userDefaultParams and
     * userPlaceholderParams build the identical JSON.
     */
    public Map<String, Object> userOnlyParams(){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("temp","123");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
    public Map<String, Object> userAaaParams(String userId){
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("userId",userId);
            paramObj.put("user_id",userId);
            // A fixed "aaa":"aaa" pair is added after both user-id keys, which hold the caller's
            // userId string rather than the stored default user.
            paramObj.put("aaa", "aaa");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(paramObj.toString());
    }

    public Map<String, Object> imageParams(String imgType, String mode){
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("userId",MyApplication.getInstance().getDefaultUser());
            paramObj.put("img_type", imgType);
            paramObj.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(paramObj.toString());
    }

    /**
     * correct_mode is an int here, so it is written as a JSON number, whereas
     * practiceTestCorrectParams takes a String and writes a quoted value. testRecordCorrectParams
     * builds the same JSON as this method.
     */
    public Map<String, Object> correctModeParams(String testRecordId, int correctMode){
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("userId",MyApplication.getInstance().getDefaultUser());
            paramObj.put("test_record_id",testRecordId);
            paramObj.put("correct_mode", correctMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(paramObj.toString());
    }

    public Map<String, Object> userDefaultParams(){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("temp","123");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> practiceAnswerParams(String practiceRecordId, String answerText, String answerImg){
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("userId",MyApplication.getInstance().getDefaultUser());
            paramObj.put("practice_record_id", practiceRecordId);
            // An empty string is kept as "", but a null answer text or image removes that key from
            // the object altogether.
            paramObj.put("answer_text", answerText);
            paramObj.put("answer_img", answerImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(paramObj.toString());
    }

    public Map<String, Object> uploadImageParams(String type, String testId, String imgUrl){
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("userId",MyApplication.getInstance().getDefaultUser());
            paramObj.put("type", type);
            paramObj.put("test_id", testId);
            paramObj.put("img_url", imgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(paramObj.toString());
    }

    public Map<String, Object> testRecordCorrectParams(String testRecordId, int correctMode){
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("userId",MyApplication.getInstance().getDefaultUser());
            paramObj.put("test_record_id", testRecordId);
            paramObj.put("correct_mode", correctMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(paramObj.toString());
    }

    public Map<String, Object> userPlaceholderParams(){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("temp","123");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> idTypeModeParams(String id, int type, int mode){
        // Gson's addProperty declares no checked exception, so there is no try here. userId, type
        // and mode are JSON numbers, and a null id is written as null rather than left out.
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("userId",MyApplication.getInstance().getDefaultUser());
        paramObj.addProperty("id", id);
        paramObj.addProperty("type", type);
        paramObj.addProperty("mode", mode);
        return getPublicParametersMap(paramObj.toString());
    }

    public Map<String, Object> practiceTestCorrectParams(String practiceRecordId, String testRecordId, String correctMode){
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("userId",MyApplication.getInstance().getDefaultUser());
            paramObj.put("practice_record_id", practiceRecordId);
            paramObj.put("test_record_id", testRecordId);
            // correctMode is a String, so a value such as "1" is sent quoted, not as the number 1.
            paramObj.put("correct_mode", correctMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(paramObj.toString());
    }
}
