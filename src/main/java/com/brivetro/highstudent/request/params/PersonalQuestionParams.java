/*
 * Builds personal-question and homework requests from a caller-supplied userId instead of the
 * application's default user; buildUserIdJsonParams is the exception. The question builders turn
 * the map into a JSON object with the inherited mapToJson and nest it under key "0" inside
 * ts_personal_question. They then add userId and group "S" before passing the JSON text to
 * getPublicParametersMap.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonObject;

public class PersonalQuestionParams extends ObservableManager {

    /**
     * Gives the same result as buildQuestionParams for the same arguments.
     */
    public Map<String, Object> buildPersonalQuestionParams(String userId, Map<String, String> questionsMap) {
        JsonObject json = new JsonObject();

        JsonObject questionData = mapToJson(questionsMap);

        JsonObject questionTotalJson = new JsonObject();

        // The one question object always sits under the key "0", giving
        // {"userId":..,"ts_personal_question":{"0":{..}},"group":"S"}.
        questionTotalJson.add("0", questionData);

        json.addProperty("userId", userId);
        json.add("ts_personal_question", questionTotalJson);
        json.addProperty("group", "S");

        return getPublicParametersMap(json.toString());
    }

    /**
     * 构建 hid，pid，type 参数
     */
    public Map<String, Object> buildHomeworkParams(String userId, String hid, String pid, String type) {
        // hid, pid and type are all strings and go out as JSON strings.
        JsonObject jBuilder = new JsonObject();
        jBuilder.addProperty("userId", userId);
        jBuilder.addProperty("group", "S");
        jBuilder.addProperty("hid", hid);
        jBuilder.addProperty("pid", pid);
        jBuilder.addProperty("type", type);
        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 ts_personal_question 参数
     */
    public Map<String, Object> buildQuestionParams(String userId, Map<String, String> questionMap) {
        JsonObject json = new JsonObject();

        JsonObject questionJson = mapToJson(questionMap);

        JsonObject questionTotalJson = new JsonObject();

        questionTotalJson.add("0", questionJson);

        json.addProperty("userId", userId);
        json.add("ts_personal_question", questionTotalJson);
        json.addProperty("group", "S");
        return getPublicParametersMap(json.toString());
    }


    /**
     * 获取 用户id 请求参数
     */
    public Map<String, Object> buildUserIdJsonParams() {
        // Unlike the other builders here, this one reads the user from MyApplication and writes it
        // as both userId and user_id.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jObject.put("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jObject.toString());
    }

}
