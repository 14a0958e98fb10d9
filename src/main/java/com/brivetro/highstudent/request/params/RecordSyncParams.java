/*
 * Builds upload parameter maps that sync the current user's practice and test records. Each
 * builder nests the given string maps as JSON under ts_practice_record and ts_test_record, adds
 * userId as a string and group "S", and returns the inherited getPublicParametersMap applied to
 * the JSON text. The two Gson builders convert maps with the inherited mapToJsonForConfig and
 * mapToJson.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.entity.QuestionDetailBean;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class RecordSyncParams extends ObservableManager {

    //同步数据的一对一关系表
    public Map<String, Object> buildPracticeRecordParams(Map<String, String> stringStringMap, boolean isSetting) {
        String userId = ""+ MyApplication.getInstance().getDefaultUser();
        JSONObject uploadData = new JSONObject();
        try {
            JSONObject practiceRecord = new JSONObject();
            if (stringStringMap != null){
                for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
                    // org.json removes a key whose value is null, so null-valued entries are
                    // dropped, and a null map yields an empty record object.
                    practiceRecord.put(entry.getKey(),entry.getValue());
                }
            }
            JSONObject practiceRecords = new JSONObject();
            // The single record is keyed "0", e.g. {"a":"1"} becomes
            // {"ts_practice_record":{"0":{"a":"1"}}}.
            practiceRecords.put("0",practiceRecord);
            uploadData.put("userId",userId);
            uploadData.put("ts_practice_record",practiceRecords);
            uploadData.put("group","S");
            if (isSetting){
                uploadData.put("setting",1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(uploadData.toString());
    }

    /**
     * 同步数据
     */
    public Map<String, Object> buildSyncParams(Map<String, String> uploadMap, List<Map<String, String>> testMaps, boolean isSettingCount, int level, QuestionDetailBean[] questionDetail) {
        JsonObject jsonBuilder = new JsonObject();
        String userId = ""+ MyApplication.getInstance().getDefaultUser();
        // This call runs outside the try block, so any exception from mapToJsonForConfig reaches
        // the caller instead of being printed.
        JsonObject uploadJsonBuilder = mapToJsonForConfig(uploadMap);
        try {
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(uploadJsonBuilder);
            JsonArray jsonArray1 = new JsonArray();
            // testMaps must be non-null. A null list throws here, the catch only prints it, and
            // userId, group and both record keys are then missing from the payload.
            for (int i = 0 ;i < testMaps.size(); i++ ){
                jsonArray1.add(mapToJson(testMaps.get(i)));
            }
            jsonBuilder.addProperty("userId",userId);
            jsonBuilder.add("ts_practice_record",jsonArray);
            jsonBuilder.add("ts_test_record",jsonArray1);
            jsonBuilder.addProperty("group","S");
            if (level == 1){
                JsonArray jsonArray2 = new JsonArray();
                // With level 1, questionDetail must be non-null; each bean is turned into a JSON
                // tree by Gson and collected under levels, in array order.
                for (QuestionDetailBean bean : questionDetail){
                    Gson jsonHelper = new Gson();
                    jsonArray2.add(jsonHelper.toJsonTree(bean));
                }
                jsonBuilder.add("levels",jsonArray2);
            }
            if (isSettingCount){
                jsonBuilder.addProperty("setting",1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    public Map<String, Object> buildSyncTestParams(Map<String, String> uploadMap, List<Map<String, String>> testMaps) {
        String userId = ""+ MyApplication.getInstance().getDefaultUser();
        JsonObject jsonBuilder = new JsonObject();
        JsonObject uploadJsonBuilder = mapToJsonForConfig(uploadMap);
        try {
            JsonArray jsonArray1 = new JsonArray();
            for (int i = 0 ;i < testMaps.size(); i++ ){
                jsonArray1.add(mapToJson(testMaps.get(i)));
            }
            jsonBuilder.addProperty("userId",userId);
            // Unlike buildSyncParams, the practice record is sent as a bare object, not wrapped in
            // a one-element array, and no setting key is ever added.
            jsonBuilder.add("ts_practice_record",uploadJsonBuilder);
            jsonBuilder.add("ts_test_record",jsonArray1);
            jsonBuilder.addProperty("group","S");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    public Map<String, Object> buildPingParams() {
        String userId = ""+ MyApplication.getInstance().getDefaultUser();
        JSONObject jsonObject = new JSONObject();
        try {
            // The fixed "aaa" pair is sent alongside the string user id.
            jsonObject.put("aaa","aaa");
            jsonObject.put("userId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }
}
