/*
 * Builds a request JSON from the caller's userId with fixed origin and group values. It passes
 * this JSON, together with the province id, to the two-argument getPublicParametersMap.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import com.google.gson.JsonObject;

/**
 * origin 请求参数构造类
 */
public class OriginRequestParams extends ObservableManager {

    /**
     * 获取 origin 请求参数
     *
     * @param provinceId 传给公共参数的 id
     * @param userId     用户ID
     * @return 请求参数
     */
    public Map<String, Object> buildOriginParams(int provinceId, String userId) {
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", userId);
            jBuilder.addProperty("origin", "Android");
            jBuilder.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // provinceId never goes into the JSON. Among these builders, only this call uses the
        // overload that also takes an id.
        return getPublicParametersMap(provinceId, jBuilder.toString());
    }



}
