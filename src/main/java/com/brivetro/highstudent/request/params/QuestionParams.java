/*
 * Builds parameter maps for question editing, test lookup, correction and paging requests. Every
 * method starts an org.json object with the current user's numeric userId from MyApplication and
 * then adds its own keys. It prints any JSONException and still passes the serialised text to the
 * inherited getPublicParametersMap. None of these methods sends a user_id key, and nothing is
 * shared between calls.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionParams extends ObservableManager {
    /**
     * The question and the answer each have a text field and an image-URL field. Any of these that
     * is null is dropped from the JSON rather than sent as empty.
     */
    public Map<String, Object> questionParams(String id, String titleText, String titleImgUrl, String answerContent, String answerContentImgUrl){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("id",id);
            temp.put("title_text",titleText);
            temp.put("title_img_url",titleImgUrl);
            temp.put("answer_content",answerContent);
            temp.put("answer_content_img_url",answerContentImgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> idParams(String id){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    /**
     * Sends only userId and the fixed "temp":"123" pair, the same body as the matching methods in
     * HomeworkParams.
     */
    public Map<String, Object> tempParams(){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("temp","123");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> testIdParams(String testId){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("test_id",testId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    /**
     * page is an int, so it is written unquoted; page 2 gives "page":2, and no range check is
     * made.
     */
    public Map<String, Object> pageParams(int page){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> testCorrectParams(String testId, String correctMode){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("test_id",testId);
            temp.put("correct_mode",correctMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    /**
     * correct_mode is taken as a String and written quoted. practice_record_id is added last even
     * though it is the first parameter.
     */
    public Map<String, Object> practiceTestParams(String practiceRecordId, String testId, String correctMode){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("test_id",testId);
            temp.put("correct_mode",correctMode);
            temp.put("practice_record_id",practiceRecordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
}
