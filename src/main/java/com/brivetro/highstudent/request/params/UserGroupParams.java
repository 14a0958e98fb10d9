/*
 * Builds the parameter map for a group request: an org.json object with the current user's numeric
 * userId and a fixed group "S". It is serialised and passed to the inherited
 * getPublicParametersMap, and on a JSONException the error is printed and the partial object is
 * still sent.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGroupParams extends ObservableManager {
    public Map<String, Object> groupParams(){
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId",MyApplication.getInstance().getDefaultUser());
            temp.put("group","S");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
}
