/*
 * Holds the course-area builders. Each reads the default user from MyApplication and adds its own
 * fields; most also add group "S", and some add origin "Android". Each serializes the Gson object
 * and returns the map getPublicParametersMap makes from that JSON text. Nothing is kept between
 * calls, so the methods can be called in any order.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import com.google.gson.JsonObject;

/**
 * 课程相关请求参数构造类
 */
public class CourseRequestParams extends ObservableManager {

    /**
     * 构建 course_id 请求参数
     */
    public Map<String, Object> buildCourseIdParams(int courseId) {
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            // Int arguments are written as JSON numbers, so a course id of 12 is sent as 12, not
            // "12".
            jBuilder.addProperty("course_id", courseId);
            jBuilder.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 group_id 参数
     */
    public Map<String, Object> buildGroupIdParams(int groupId) {
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("group_id", groupId);
            jBuilder.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 id，type，group_id 参数
     */
    public Map<String, Object> buildGroupTypeParams(int typeId, int groupId, int type) {
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            // typeId goes under the key "id" while type keeps its own key. So
            // buildGroupTypeParams(3, 7, 1) yields id 3, group_id 7 and type 1.
            jBuilder.addProperty("id", typeId);
            jBuilder.addProperty("group_id", groupId);
            jBuilder.addProperty("type", type);
            jBuilder.addProperty("group", "S");
            jBuilder.addProperty("origin", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 type 参数
     */
    public Map<String, Object> buildTypeParams(int type) {
        // Includes origin "Android", which buildCourseIdParams and buildGroupIdParams leave out.
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("type", type);
            jBuilder.addProperty("group", "S");
            jBuilder.addProperty("origin", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 id 参数
     */
    public Map<String, Object> buildIdOriginParams(String id) {
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            // Unlike buildIdParams, the id here is a String, so "12" goes out as a JSON string
            // rather than a number.
            jBuilder.addProperty("id", id);
            jBuilder.addProperty("group", "S");
            jBuilder.addProperty("origin", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }


    /**
     * 构建 group_id 参数
     */
    public Map<String, Object> buildGroupIdStringParams(String groupId) {
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            // Same keys as buildGroupIdParams plus origin, but group_id is sent as a JSON string
            // instead of a number.
            jBuilder.addProperty("group_id", groupId);
            jBuilder.addProperty("group", "S");
            jBuilder.addProperty("origin", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 user_id 参数
     */
    public Map<String, Object> buildUserParams() {
        JsonObject jBuilder = new JsonObject();
        try {
            // The same user value is written under both userId and user_id, with no group or
            // origin field.
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * Builds the same two user keys as buildUserParams, so both return the same map.
     */
    public Map<String, Object> buildDefaultUserParams() {
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * Returns the same userId and user_id pair as buildUserParams and buildDefaultUserParams.
     */
    public Map<String, Object> buildUserIdOnlyParams() {
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

    /**
     * 构建 id 参数
     */
    public Map<String, Object> buildIdParams(int typeId) {
        // Same shape as buildCourseIdParams, but the int goes under "id" and there is no origin
        // field.
        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jBuilder.addProperty("id", typeId);
            jBuilder.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }

}
