/*
 * Builds request parameter maps for statistics and report queries. Every builder puts the current
 * user id and textbook version from MyApplication into an org.json object and returns the
 * inherited getPublicParametersMap applied to its JSON text. Each then adds a month, a year, or a
 * subject with grade and origin type.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsParams extends ObservableManager {

    /**
     * 统计,国考,中考
     */
    public Map<String, Object> buildOriginTypeParams(String main_type,int origin_type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // userId is put as getDefaultUser returns it, without the string conversion some other
            // builders apply, so it is sent as a JSON number.
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("version_id",MyApplication.getInstance().getVersionId());
            jsonObject.put("main_type",main_type);

            jsonObject.put("grade_id",MyApplication.getInstance().getGradeId());
            // origin_type goes in as a JSON number, and a null main_type is dropped by org.json
            // rather than sent as null.
            jsonObject.put("origin_type",origin_type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    //月报
    public Map<String, Object> buildMonthReportParams(String month) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("version_id",MyApplication.getInstance().getVersionId());
            // The three month builders produce identical payloads. A null month is dropped by
            // org.json, leaving only userId and version_id.
            jsonObject.put("month",month);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    //月练习统计
    public Map<String, Object> buildMonthSummaryParams(String month) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("version_id",MyApplication.getInstance().getVersionId());
            jsonObject.put("month",month);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    //年级统计
    public Map<String, Object> buildYearParams(String year) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("version_id",MyApplication.getInstance().getVersionId());
            // This has the same shape as the month builders, with year in place of month.
            jsonObject.put("year",year);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    //月统计
    public Map<String, Object> buildMonthStatParams(String month) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("version_id",MyApplication.getInstance().getVersionId());
            jsonObject.put("month",month);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }
}
