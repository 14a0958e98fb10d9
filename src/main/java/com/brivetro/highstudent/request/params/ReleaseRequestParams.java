/*
 * Builds the release lookup JSON from the app version, a fixed app_id of "1" and the release id.
 * It returns the map getPublicParametersMap makes from that JSON; no userId key is added.
 */
package com.brivetro.highstudent.request.params;

import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本 配置信息 请求参数
 */
public class ReleaseRequestParams extends ObservableManager {

    /**
     * 构建版本 请求参数
     * @param releaseId 发布id，为空时取 "0"
     * @return 返回参数
     */
    public Map<String, Object> buildReleaseParams(String releaseId) {
        String versionId = MyApplication.getInstance().getAppVersion();
        // Covers null as well as "", so buildReleaseParams(null) sends release_id "0".
        if (TextUtils.isEmpty(releaseId)) {
            releaseId = "0";
        }

        JSONObject subject = new JSONObject();
        try {
            subject.put("version_id", versionId);
            subject.put("app_id", "1");
            subject.put("release_id", releaseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(subject.toString());
    }
}
