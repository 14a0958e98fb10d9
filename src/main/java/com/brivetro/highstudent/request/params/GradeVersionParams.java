/*
 * Builds request parameter maps from the app's current user, textbook version and grade held by
 * MyApplication. Both builders put those values into an org.json object and return the inherited
 * getPublicParametersMap applied to its JSON text. The subject variant also adds main_type.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GradeVersionParams extends ObservableManager {

    //版本和年级
    public Map<String, Object> buildUserVersionParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("version_id",MyApplication.getInstance().getVersionId());
            jsonObject.put("grade_id",MyApplication.getInstance().getGradeId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException is only printed, so any keys put before it still reach
        // getPublicParametersMap.
        return getPublicParametersMap(jsonObject.toString());
    }

    //拿到主类的初始id
    public Map<String, Object> buildSubjectParams(String main_type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("version_id",MyApplication.getInstance().getVersionId());
            jsonObject.put("grade_id", MyApplication.getInstance().getGradeId());
            // org.json removes a key whose value is null, so a null main_type leaves main_type out
            // of the payload.
            jsonObject.put("main_type",main_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }
}
