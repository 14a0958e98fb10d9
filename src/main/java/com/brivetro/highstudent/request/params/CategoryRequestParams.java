/*
 * Packs a category id with fixed user, origin and group values into JSON, and returns the map
 * getPublicParametersMap builds from it.
 */
package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import com.google.gson.JsonObject;

/**
 * 栏目分类参数构造类
 */
public class CategoryRequestParams extends ObservableManager {

    /**
     * 创建请求栏目分类参数
     *
     * @param category 栏目id
     * @return 请求参数
     */
    public Map<String, Object> buildCategoryParams(int category) {
        JsonObject jBuilder = new JsonObject();

        try {
            // The category goes in as a JSON number. The userId here is the literal "1", not the
            // application's default user.
            jBuilder.addProperty("category", category);
            jBuilder.addProperty("userId", "1");    // 固定为 1 用户
            jBuilder.addProperty("origin", "Android");
            jBuilder.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }
}
