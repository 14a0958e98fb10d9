/*
 * Builds the form maps for upload-style SET requests whose JSON body is encrypted. Each public
 * method fills a small Gson object with the current user and request fields, serializes and trims
 * it, and hands the string with a TsConfig to buildUploadMap. buildUploadMap hashes the string,
 * encrypts it with AesCipherUtils and adds metadata fields. None of these methods goes through
 * getPublicParametersMap, and each of them can return null.
 */
package com.brivetro.highstudent.request.params;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.entity.TsConfig;
import com.brivetro.highstudent.utils.AesCipherUtils;
import com.brivetro.highstudent.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 上传内容请求参数
 */

public class UploadParams extends ObservableManager {

    /**
     * Returns null for a null or empty message. The MD5 is taken over the plain text, while json
     * and jsonLength carry the encrypted string, so jsonLength is the length of the ciphertext
     * rather than the input. config must not be null, because its version is read for
     * recordVersion.
     */
    private Map<String, Object> buildUploadMap(String message, TsConfig config) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        String mMessage = null;
        String md5 = Md5Util.md5(message);
        try {
            // AesCipherUtils.encrypt is given MyApplication.appName as its first argument. An
            // exception from it is printed rather than rethrown.
            mMessage = AesCipherUtils.encrypt(MyApplication.appName, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In this builder createTime and fileNum are 0, and both update flags are the string "0".
        int createTime = 0;// 文件创建时间
        int fileNum = 0;
        String notForceUpdate = "0";
        String specialVersion = "0";
        String productVersion = "";
        try {
            productVersion = MyApplication.getInstance().getAppVersion() + "";
            productVersion = "2.2.0";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String recordVersion = config.getVersion();
        String origin = "Android";
        String appName = "tsStudyingJunior";
        params.put("json", mMessage);
        params.put("jsonLength", mMessage.length());
        params.put("md5", md5);
        params.put("fileNum", fileNum);
        params.put("createTime", createTime);
        params.put("NotForceUpdate", notForceUpdate);
        params.put("SpecialVersion", specialVersion);
        params.put("recordVersion", recordVersion);
        params.put("productVersion", productVersion);
        params.put("origin", origin);
        params.put("requestType", "SET");

        params.put("appName", appName);
        return params;

    }


    /**
     * A failure while building returns null instead of a partial body. A serialized Gson object is
     * at least {}, so the empty check in buildUploadMap does not trigger on this path.
     */
    public Map<String, Object> userInfoParams(TsConfig config) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("group", "S");
            jsonObject.addProperty("origin", "Android");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        String message = jsonObject.toString().trim();
        return buildUploadMap(message, config);
    }


    /**
     * lastupdatetime is passed as given. A null value stays in the body as a JSON null.
     */
    public Map<String, Object> lastUpdateParams(String lastupdatetime, TsConfig config) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("lastupdatetime", lastupdatetime);
            jsonObject.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String message = jsonObject.toString().trim();
        return buildUploadMap(message, config);
    }

    /**
     * messageId is converted to a string before it is added, so message_id goes out as a JSON
     * string; for example, 42 becomes "42". messageStatusParams builds the same body.
     */
    public Map<String, Object> messageParams(int messageId, TsConfig config) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("message_id", messageId + "");
            jsonObject.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String message = jsonObject.toString().trim();
        return buildUploadMap(message, config);
    }

    public Map<String, Object> messageStatusParams(int messageId, TsConfig config) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("message_id", messageId + "");
            jsonObject.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String message = jsonObject.toString().trim();
        return buildUploadMap(message, config);
    }


}
