package com.brivetro.highstudent.request.params;

import c.c.b.o;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 学校，班级请求相关参数
 */

public class SchoolParams extends ObservableManager {

    public Map<String, Object> capIdParams(int capId) {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.o("cap_id", capId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> versionParams(String userId, String version, String grade, String unit, int versionAliasId) {
        o jsonObject = new o();
        try {
            jsonObject.p("userId", userId);
            jsonObject.p("version", version);
            jsonObject.p("grade", grade);
            jsonObject.p("unit", unit);
            jsonObject.p("origin", "Android");
            jsonObject.o("version_alias_id", versionAliasId);
            jsonObject.p("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> provinceParams(String provinceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("provinceId", provinceId);
        return params;
    }

    public Map<String, Object> idsParams(String userId, String ids) {
        o jsonObject = new o();
        try {
            jsonObject.p("userId", userId);
            jsonObject.p("ids", ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> tsUserParams(Map<String, String> params, Map<String, String> params2) {
        o jsonObject = new o();

        try {
            o map = mapToJson(params);
            o map2 = mapToJson(params2);


            o jsonObject1 = new o();
            jsonObject1.n("0", map);
            o jsonObject2 = new o();
            jsonObject2.n("0", map2);
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.n("ts_user", jsonObject1);
            jsonObject.n("ts_user_expand", jsonObject2);
            jsonObject.p("group", "S");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> classParams(String school, String gradeId, String classId) {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("school", school);
            jsonObject.p("grade_id", gradeId);
            jsonObject.p("class_id", classId);
            jsonObject.p("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> emptyParams() {
        o jsonObject = new o();
        try {
            jsonObject.p("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> zoneSchoolParams(String zoneId, String schoolType) {
        Map<String, Object> params = new HashMap<>();
        params.put("zoneId", zoneId);
        params.put("schoolType", schoolType);
        return params;
    }

    public Map<String, Object> userIdEmptyParams() {
        o jsonObject = new o();
        try {
            jsonObject.p("userId", "");
            jsonObject.p("user_id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> cityParams(String cityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", cityId);
        return params;
    }

}
