/*
 * Both builders put the application's default user under userId and user_id in an org.json object.
 * They return the map getPublicParametersMap builds from that JSON text, so both give the same
 * result.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParams extends ObservableManager {

    public Map<String, Object> buildUserParamsJson() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jObject.put("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jObject.toString());
    }

    /**
     * Produces output identical to buildUserParamsJson; only the local variable name differs.
     */
    public Map<String, Object> buildUserIdsJson() {
        JSONObject jUnitSelect = new JSONObject();
        try {
            jUnitSelect.put("userId", MyApplication.getInstance().getDefaultUser());
            jUnitSelect.put("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jUnitSelect.toString());
    }

}
