/*
 * Builds request parameter maps for order calls. Each is a Gson object with the current user from
 * MyApplication, serialized and passed to the inherited getPublicParametersMap. Two builders add
 * an order id, and the third only repeats the user under a second key.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonObject;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

/**
 * @describe 订单接口参数
 */

public class OrderParams extends ObservableManager {

    /**
     * orderParams and orderStatusParams produce identical bodies. Gson keeps a null orderId as a
     * JSON null rather than dropping the key.
     */
    public Map<String, Object> orderParams(String orderId) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("order_id", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * The default user goes under both userId and user_id.
     */
    public Map<String, Object> userIdsParams() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> orderStatusParams(String orderId) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.addProperty("order_id", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }
}
