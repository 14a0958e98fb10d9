package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.entity.QuestionDetailBean;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import c.c.b.f_2;
import c.c.b.i_2;
import c.c.b.o;

public class RecordSyncParams extends ObservableManager {

    //同步数据的一对一关系表
    public Map<String, Object> buildPracticeRecordParams(Map<String, String> stringStringMap, boolean isSetting) {
        String userId = ""+ MyApplication.getInstance().getDefaultUser();
        JSONObject uploadData = new JSONObject();
        try {
            JSONObject practiceRecord = new JSONObject();
            if (stringStringMap != null){
                for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
                    practiceRecord.put(entry.getKey(),entry.getValue());
                }
            }
            JSONObject practiceRecords = new JSONObject();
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
        o jsonBuilder = new o();
        String userId = ""+ MyApplication.getInstance().getDefaultUser();
        o uploadJsonBuilder = mapToJsonForConfig(uploadMap);
        try {
            i_2 jsonArray = new i_2();
            jsonArray.n(uploadJsonBuilder);
            i_2 jsonArray1 = new i_2();
            for (int i = 0 ;i < testMaps.size(); i++ ){
                jsonArray1.n(mapToJson(testMaps.get(i)));
            }
            jsonBuilder.p("userId",userId);
            jsonBuilder.n("ts_practice_record",jsonArray);
            jsonBuilder.n("ts_test_record",jsonArray1);
            jsonBuilder.p("group","S");
            if (level == 1){
                i_2 jsonArray2 = new i_2();
                for (QuestionDetailBean bean : questionDetail){
                    f_2 jsonHelper = new f_2();
                    jsonArray2.n(jsonHelper.z(bean));
                }
                jsonBuilder.n("levels",jsonArray2);
            }
            if (isSettingCount){
                jsonBuilder.o("setting",1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    public Map<String, Object> buildSyncTestParams(Map<String, String> uploadMap, List<Map<String, String>> testMaps) {
        String userId = ""+ MyApplication.getInstance().getDefaultUser();
        o jsonBuilder = new o();
        o uploadJsonBuilder = mapToJsonForConfig(uploadMap);
        try {
            i_2 jsonArray1 = new i_2();
            for (int i = 0 ;i < testMaps.size(); i++ ){
                jsonArray1.n(mapToJson(testMaps.get(i)));
            }
            jsonBuilder.p("userId",userId);
            jsonBuilder.n("ts_practice_record",uploadJsonBuilder);
            jsonBuilder.n("ts_test_record",jsonArray1);
            jsonBuilder.p("group","S");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    public Map<String, Object> buildPingParams() {
        String userId = ""+ MyApplication.getInstance().getDefaultUser();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aaa","aaa");
            jsonObject.put("userId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }
}
