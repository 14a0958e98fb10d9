package com.brivetro.highstudent.data.remote.base;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.AesCipherUtils;
import com.brivetro.highstudent.utils.Md5Util;
import com.brivetro.highstudent.utils.NetworkUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the request parameter builders (request/params). A builder puts its fields in one JSON
 * object and passes its text to getPublicParametersMap, which makes the form that every
 * ObservableAPI call posts: the JSON encrypted with MyApplication.appName, its length and MD5,
 * and the fields that name the client. The ERROR_ constants are the messages shown for failed
 * requests.
 */
public class ObservableManager {
    /** No network connection; the request is not sent. */
    public static final String ERROR_0x0101 = "网络连接失败，0x0101。请检查网络设置后重试。";
    /** The server could not be reached (refused, timed out, unknown host). */
    public static final String ERROR_0x0102 = "网络连接超时，0x0102。请检查网络后重试。";
    /** Any other failed request, or a refusal without a message. */
    public static final String ERROR_0x0103 = "服务器异常，0x0103。请联系客服了解详情。";
    /** The answer held no data. */
    public static final String ERROR_0x0104 = "服务器异常，0x0104。返回数据为空，请联系客服了解详情。";
    /** No user is signed in. */
    public static final String ERROR_0x0105 = "用户未登录，0x0105。请重新登录。";
    /** The answer was empty. */
    public static final String ERROR_0x0106 = "服务器异常，0x0106。返回内容为空，请联系客服了解详情。";
    /** The answer could not be read. */
    public static final String ERROR_0x0107 = "服务器异常，0x0107。数据解析失败，请联系客服了解详情。";

    /**
     * The form for one request: "json" (the JSON text encrypted with AesCipherUtils and
     * MyApplication.appName), "jsonLength" (length of that ciphertext), "md5" (Md5Util.md5 of the
     * plain JSON), "fileNum" 0, "createTime" 0, "productVersion" (the app's version name) and
     * "origin" "Android".
     */
    public Map<String, Object> getPublicParametersMap(String json) {
        String message = "";
        try {
            message = AesCipherUtils.encrypt(MyApplication.appName, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String productVersion = "";
        try {
            productVersion = MyApplication.getInstance().getAppVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("json", message);
        map.put("jsonLength", message.length());
        map.put("md5", Md5Util.md5(json));
        map.put("fileNum", 0);
        map.put("createTime", 0);
        map.put("productVersion", productVersion);
        map.put("origin", "Android");
        return map;
    }

    /**
     * As getPublicParametersMap(json), with "recordVersion" set to the given number (the app
     * version for checkVersion, a list code for the presenter menu).
     */
    public Map<String, Object> getPublicParametersMap(int recordVersion, String json) {
        Map<String, Object> map = getPublicParametersMap(json);
        map.put("recordVersion", recordVersion);
        return map;
    }

    /**
     * A JSON object with the map's entries as string members.
     */
    public JsonObject mapToJson(Map<String, String> map) {
        JsonObject json = new JsonObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    /**
     * As mapToJson, but a "config" entry that holds JSON text goes in as that JSON, not as a
     * string; an empty or unreadable config stays a string.
     */
    public JsonObject mapToJsonForConfig(Map<String, String> map) {
        JsonObject json = mapToJson(map);
        String config = map == null ? null : map.get("config");
        if (!TextUtils.isEmpty(config)) {
            try {
                JsonElement element = JsonParser.parseString(config);
                if (element.isJsonObject() || element.isJsonArray()) {
                    json.add("config", element);
                }
            } catch (Exception e) {
                // not JSON: kept as the string mapToJson put there
            }
        }
        return json;
    }

    /**
     * A JSON array of the given strings, in order.
     */
    public JsonArray arrayToJson(String[] array) {
        JsonArray json = new JsonArray();
        if (array != null) {
            for (String item : array) {
                json.add(item);
            }
        }
        return json;
    }

    /**
     * Whether the device has a connected network. With showTip, a missing connection is also
     * told to the user in a toast (only when called on the main thread).
     */
    public boolean isNetworkConnected(Context context, boolean showTip) {
        boolean connected = NetworkUtils.isNetworkConnected(context);
        if (!connected && showTip && context != null && Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, ERROR_0x0101, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
