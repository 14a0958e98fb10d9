/*
 * Builds exercise, test, homework and composition requests. Each puts the default user under
 * userId next to its own fields and hands the JSON text to getPublicParametersMap. Some methods
 * use org.json JSONObject and others Gson JsonObject. Both give compact JSON text, but org.json's
 * put removes a key whose value is null. No state is kept between calls.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ExerciseRequestParams extends ObservableManager {

    /**
     * 构建 teml 参数
     */
    public Map<String, Object> buildTemlParams() {
        // The try block is needed because org.json's put declares the checked JSONException. The
        // keys here are literals and the values strings.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", MyApplication.getInstance().getDefaultUser());
            // The teml value is the fixed string "123", not a caller argument.
            jObject.put("teml", "123");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jObject.toString());
    }

    /**
     * 构建 temp 参数
     */
    public Map<String, Object> buildTempParams() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jObject.put("temp", "123");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jObject.toString());
    }

    /**
     * 分页 请求参数
     */
    public Map<String, Object> buildPageParams(String type, String pageNum, String pageSize) {
        // All three paging values are strings, so "1" and "20" go out as JSON strings. A null
        // pageNum or pageSize is left out of the JSON rather than sent as null.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jObject.put("type", type);
            jObject.put("page_num", pageNum);
            jObject.put("page_size", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jObject.toString());
    }

    /**
     * practice_record_id 参数
     */
    public Map<String, Object> buildPracticeRecordParams(String id) {
        // Gson's addProperty throws no checked exception, so this builder needs no try block.
        JsonObject jBuilder = new JsonObject();
        jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        jBuilder.addProperty("practice_record_id", id);

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 id 参数
     */
    public Map<String, Object> buildIdJsonParams(String id) {
        // Same pattern as buildSuffixParams and buildFilenameParams: userId plus one string key,
        // here id.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jObject.toString());
    }

    /**
     * 构建 suffix 参数
     */
    public Map<String, Object> buildSuffixParams(String suffix) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jObject.put("suffix", suffix);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jObject.toString());
    }

    /**
     * hid 参数
     */
    public Map<String, Object> buildHidParams(String hid) {
        JsonObject jBuilder = new JsonObject();
        jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        jBuilder.addProperty("hid", hid);

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 hid，user_id 请求参数
     */
    public Map<String, Object> buildHidUserParams(String hid) {
        JsonObject jBuilder = new JsonObject();
        jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        // Same as buildHidParams, with the user also written under user_id.
        jBuilder.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
        jBuilder.addProperty("hid", hid);

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 试卷id参数
     */
    public Map<String, Object> buildTestParams(String id) {
        // Apart from test_id, the values come from MyApplication's current state. The result
        // therefore depends on which version, grade and unit were set before the call.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jObject.put("version", MyApplication.getInstance().getVersionId());
            jObject.put("grade", MyApplication.getInstance().getGradeId());
            jObject.put("units", MyApplication.getInstance().getUnitId());
            jObject.put("test_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jObject.toString());
    }

    /**
     * 文件名参数
     */
    public Map<String, Object> buildFilenameParams(String filename) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jObject.put("filename", filename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jObject.toString());
    }

    /**
     * 作文提交参数
     */
    public Map<String, Object> buildCompositionSubmitParams(int page, String text, int id) {
        JsonObject jBuilder = new JsonObject();
        jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        // The page argument is sent under "level", and id goes under composition_submit_id as a
        // JSON number.
        jBuilder.addProperty("level", page);
        jBuilder.addProperty("text", text);
        jBuilder.addProperty("composition_submit_id", id);

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 校正模式 参数
     */
    public Map<String, Object> buildCorrectModeParams(String id, int mode) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", MyApplication.getInstance().getDefaultUser());
            // The string id becomes test_record_id, and mode is written as a JSON number.
            jObject.put("test_record_id", id);
            jObject.put("correct_mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jObject.toString());
    }

    /**
     * 练习记录、试卷记录与校正模式 请求参数
     */
    public Map<String, Object> buildPracticeResultParams(String id, String tid, int mode) {
        JSONObject jObject = new JSONObject();
        try {
            // Appending "" turns the user value into a string. A null user then becomes the text
            // "null" here instead of being dropped as in the other org.json builders.
            jObject.put("userId", MyApplication.getInstance().getDefaultUser() + "");
            jObject.put("practice_record_id", id);
            // Both record ids are sent together; a null one is removed from the JSON by org.json's
            // put.
            jObject.put("test_record_id", tid);
            jObject.put("correct_mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jObject.toString());
    }

    /**
     * 数组结构的参数
     */
    public Map<String, Object> buildTypeArrayParams(String[] array) {
        JsonObject jBuilder = new JsonObject();
        // arrayToJson is called outside the try, so anything it throws reaches the caller. Its
        // array is nested under "type" as a JSON array rather than a string.
        JsonArray jArray = arrayToJson(array);
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.add("type", jArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 单词 参数
     */
    public Map<String, Object> buildWordParams(String id) {
        JsonObject jBuilder = new JsonObject();
        jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        // The argument named id is sent under the key word_str.
        jBuilder.addProperty("word_str", id);

        return getPublicParametersMap(jBuilder.toString());
    }

}
