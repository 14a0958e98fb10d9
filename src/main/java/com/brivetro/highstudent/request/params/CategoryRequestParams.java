package com.brivetro.highstudent.request.params;

import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

import c.c.b.o;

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
        o jBuilder = new o();

        // If a step here throws, the exception is only logged and the keys set so far are still
        // sent.
        try {
            jBuilder.o("category", category);
            // userId is fixed here and does not come from MyApplication.
            jBuilder.p("userId", "1");    // 固定为 1 用户
            jBuilder.p("origin", "Android");
            jBuilder.p("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jBuilder.toString());
    }
}
