/*
 * Builds the parameter map that carries only the current user, under both userId and user_id, and
 * returns the map produced by the inherited getPublicParametersMap from the JSON text.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdParams extends ObservableManager {
    public Map<String, Object> userIdParams(){
        // The user is read once into a local, so both keys get the same numeric value from a
        // single lookup.
        int userId =  MyApplication.getInstance().getDefaultUser();
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",userId);
            temp.put("user_id",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
}
