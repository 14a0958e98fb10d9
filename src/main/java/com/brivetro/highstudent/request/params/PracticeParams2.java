/*
 * Builds request parameter maps for practice calls. Each serializes either a Gson or an org.json
 * object and passes the string to the inherited getPublicParametersMap.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe practrice2接口请求参数
 */

public class PracticeParams2 extends ObservableManager {

    /**
     * Takes userId from the caller instead of MyApplication. The ids pass through the inherited
     * arrayToJson before the try, so an exception there reaches the caller.
     */
    public Map<String, Object> practiceIdsParams(String userId, String[] practiceIds) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = arrayToJson(practiceIds);

        try {
            jsonObject.addProperty("userId", userId);
            jsonObject.add("practice_ids", jsonArray);
            jsonObject.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * ptype is stored as a JSON number and pid as a string. A null pid removes its key under
     * org.json.
     */
    public Map<String, Object> practiceParams(String pid, int ptype) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("pid", pid);
            jsonObject.put("ptype", ptype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }
}
