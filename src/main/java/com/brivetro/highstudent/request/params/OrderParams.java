package com.brivetro.highstudent.request.params;

import c.c.b.o;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

/**
 * @describe 订单接口参数
 */

public class OrderParams extends ObservableManager {

    public Map<String, Object> orderParams(String orderId) {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("order_id", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> userIdsParams() {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.o("user_id", MyApplication.getInstance().getDefaultUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public Map<String, Object> orderStatusParams(String orderId) {
        o jsonObject = new o();
        try {
            jsonObject.o("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.p("order_id", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }
}
