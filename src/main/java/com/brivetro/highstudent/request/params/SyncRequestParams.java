/*
 * Packs the caller's user id, five update timestamps, the course-auth value and the level into one
 * JSON object. It returns the map getPublicParametersMap builds from that text.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import com.google.gson.JsonObject;

/**
 * 同步请求参数构造类
 */
public class SyncRequestParams extends ObservableManager {

    /**
     * 构建同步参数
     *
     * @param userId                用户id
     * @param answersUpdateTime     lastUpdateTime
     * @param classCardUpdateTime   classUpdateTime
     * @param startCourseUpdateTime startUpdateTime
     * @param configUpdateTime      配置更新时间
     * @param importantUpdateTime   importantUpdateTime
     * @param tsCourseAuth          ts_course_auth
     * @param level                 级别
     * @return 公共请求参数
     */
    public Map<String, Object> buildSyncParams(String userId, String answersUpdateTime, String classCardUpdateTime,
                                               String startCourseUpdateTime, String configUpdateTime,
                                               String importantUpdateTime, String tsCourseAuth, String level) {

        JsonObject jBuilder = new JsonObject();
        try {
            jBuilder.addProperty("userId", userId);
            // Parameter names and keys differ: answersUpdateTime goes under lastUpdateTime,
            // startCourseUpdateTime under startUpdateTime and classCardUpdateTime under
            // classUpdateTime. Because all are Strings, swapping arguments compiles but sends
            // timestamps under the wrong keys.
            jBuilder.addProperty("lastUpdateTime", answersUpdateTime);
            jBuilder.addProperty("startUpdateTime", startCourseUpdateTime);
            jBuilder.addProperty("classUpdateTime", classCardUpdateTime);
            jBuilder.addProperty("configUpdateTime", configUpdateTime);
            jBuilder.addProperty("importantUpdateTime", importantUpdateTime);
            jBuilder.addProperty("ts_course_auth", tsCourseAuth);
            // All values pass through as strings, so level "2" is sent as "2", not as a number.
            jBuilder.addProperty("level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jBuilder.toString());
    }
}
