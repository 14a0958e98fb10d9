/*
 * Builds unit requests. The two unit builders take every value from the caller and use org.json
 * with the camelCase keys versionId and gradeId. buildCidKidParams reads the default user and uses
 * Gson. Each returns the map getPublicParametersMap makes from the JSON text.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonObject;

/**
 * 单元请求参数构造类
 */
public class UnitRequestParams extends ObservableManager {

    /**
     * 单元信息 - 单元列表
     *
     * @param userId    用户id
     * @param versionId 版本id
     * @param gradeId   年级id
     * @param unit      单元id
     * @return 返回参数
     */
    public Map<String, Object> buildUnitParams(String userId, String versionId,
                                              String gradeId, String unit) {
        JSONObject jUnitSelect = new JSONObject();
        try {
            // org.json's put removes the key for a null value, so a null unit gives JSON without
            // "unit" instead of "unit":null.
            jUnitSelect.put("userId", userId);
            jUnitSelect.put("versionId", versionId);
            jUnitSelect.put("gradeId", gradeId);
            jUnitSelect.put("unit", unit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jUnitSelect.toString());
    }

    /**
     * 单元信息 - 单元选择
     *
     * @param userId    用户id
     * @param versionId 版本id
     * @param gradeId   年级id
     * @param units     单元
     * @param indexs    索引
     * @param cids      cid 列表
     * @return 返回参数
     */
    public Map<String, Object> buildUnitSelectParams(String userId, String versionId,
                                                     String gradeId, String units, String indexs, String cids) {
        JSONObject jUnitSelect = new JSONObject();
        try {
            jUnitSelect.put("userId", userId);
            jUnitSelect.put("versionId", versionId);
            jUnitSelect.put("gradeId", gradeId);
            // units, indexs and cids are passed on as single strings unchanged, so any list in
            // them must already be encoded by the caller.
            jUnitSelect.put("units", units);
            jUnitSelect.put("indexs", indexs);
            jUnitSelect.put("cids", cids);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jUnitSelect.toString());
    }

    /**
     * 构建 cid，kid 参数
     */
    public Map<String, Object> buildCidKidParams(String cid, String kid) {
        JsonObject jBuilder = new JsonObject();
        try {
            // Unlike the two unit builders, this one reads the user from MyApplication instead of
            // taking it as an argument.
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("cid", cid);
            jBuilder.addProperty("kid", kid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }


}
