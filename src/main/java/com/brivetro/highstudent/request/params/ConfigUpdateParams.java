/*
 * Builds the update-check request itself instead of going through getPublicParametersMap. The four
 * fields are serialized to JSON, hashed with Md5Util and encrypted with AesCipherUtils. The
 * results go into a new HashMap beside fixed flags and the version read from tsConfig.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.entity.TsConfig;
import com.brivetro.highstudent.utils.AesCipherUtils;
import com.brivetro.highstudent.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * 检测更新接口 请求参数构造类
 */
public class ConfigUpdateParams extends ObservableManager {

    /**
     * 构建检测更新请求参数
     *
     * @param tsConfig            配置，提供 recordVersion
     * @param userId              用户id
     * @param schoolType          学校类型
     * @param versionId           版本id
     * @param resourceUpdateTime  资源更新时间
     * @return 请求参数
     */
    public Map<String, Object> buildConfigUpdateParams(TsConfig tsConfig, String userId, String schoolType,
                                                       String versionId, String resourceUpdateTime) {
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", userId);
            jBuilder.addProperty("school_type", schoolType);
            jBuilder.addProperty("version_id", versionId);
            jBuilder.addProperty("resource_update_time", resourceUpdateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = jBuilder.toString();

        // The hash is taken over the plain JSON before encryption, so md5 and json in the map
        // describe different texts.
        String md5Json = Md5Util.md5(json);

        String aesJson = null;
        try {
            aesJson = AesCipherUtils.encrypt(MyApplication.appName, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays "" if reading the app version throws, so productVersion is always put in the map.
        String productVersion = "";
        try {
            productVersion = String.valueOf(MyApplication.getInstance().getAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("json", aesJson);
        // This counts the length of the encrypted text, not of the plain JSON.
        paramsMap.put("jsonLength", aesJson.length());
        paramsMap.put("md5", md5Json);
        paramsMap.put("fileNum", 0);
        paramsMap.put("createTime", 0);
        // tsConfig is dereferenced here, so callers must pass a non-null config.
        paramsMap.put("recordVersion", tsConfig.getVersion());
        paramsMap.put("productVersion", productVersion);
        paramsMap.put("NotForceUpdate", "0");
        paramsMap.put("SpecialVersion", "0");
        paramsMap.put("origin", "Android");
        paramsMap.put("requestType", "GET");
        return paramsMap;
    }
}
