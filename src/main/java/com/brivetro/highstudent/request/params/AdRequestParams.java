/*
 * Builds the ad request. It turns the app's device type into a mobi_type code and packs that code
 * into one JSON object with the default user, ad type and column. It then returns the map that the
 * inherited getPublicParametersMap builds from that JSON text.
 */
package com.brivetro.highstudent.request.params;

import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import com.google.gson.JsonObject;

/**
 * 广告请求参数构造类
 */
public class AdRequestParams extends ObservableManager {

    /**
     * 构建广告请求参数
     *
     * @param adType 广告类型
     * @param column 广告栏目
     * @return 请求参数
     */
    public Map<String, Object> buildAdParams(String adType, String column) {
        String mobiType = MyApplication.getInstance().getDeviceType();
        // 设备类型为 "1" 时传 4，其余传 2
        if (!TextUtils.isEmpty(mobiType) && "1".equals(mobiType)) {
            mobiType = "4";
        } else {
            mobiType = "2";
        }

        JsonObject jBuilder = new JsonObject();
        jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        jBuilder.addProperty("mobi_type", mobiType);        // 设备类型
        jBuilder.addProperty("ad_type", adType);            // 广告类型
        jBuilder.addProperty("column", column);             // 广告栏目
        return getPublicParametersMap(jBuilder.toString());
    }
}
