/*
 * Fetches the user's order list and one order's details, and cancels a course order, over the
 * app's Retrofit service. Each method builds an OrderParams, checks the network, runs the request
 * with the observableIO2Main transformer and registers its Disposable with RxDisposableManagerImpl
 * under a fixed key. The two fetch methods parse the response body with Gson into bean lists, and
 * each result or error string goes back through a small callback interface. Callbacks may be null
 * and are checked before each use.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.OrderDetailBean;
import com.brivetro.highstudent.entity.OrderInfoBean;
import com.brivetro.highstudent.request.params.OrderParams;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class OrderManager {
    /**
     * Used for the network check and handed to the Rx transformer on every request.
     */
    private Context context;

    public OrderManager(Context context) {
        this.context = context;
    }

    /**
     * 获取我的订单
     */
    public void getMyOrders(final OrderListCallback callback) {
        OrderParams params = new OrderParams();
        // The early return happens only when a callback is given; with a null callback the request
        // is sent even without a network.
        if (!params.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        RetrofitHandler.init().getMyOrdersList(params.userIdsParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String json) {
                        // getAsJsonObject throws if the body is not a JSON object. Its "list"
                        // member is read as an array of OrderInfoBean; if the member is absent,
                        // Gson returns null and the callback receives null.
                        JsonElement parse = new JsonParser().parse(json);
                        JsonObject obj = parse.getAsJsonObject();
                        JsonElement qHistory = obj.get("list");

                        Type type = new TypeToken<List<OrderInfoBean>>() {
                        }.getType();
                        List<OrderInfoBean> mOrderInfoBeanList = new Gson().fromJson(qHistory, type);
                        if (callback != null) {
                            callback.onSuccess(mOrderInfoBeanList);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The key "myOrders" lets the subscription be found in
                        // RxDisposableManagerImpl later.
                        RxDisposableManagerImpl.getInstance().add("myOrders", disposable);
                    }

                    @Override
                    protected void onFailure(String errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 获取订单详情
     */
    public void getOrderInfo(String index, final OrderDetailCallback callback) {
        OrderParams params = new OrderParams();
        // Same offline check as getMyOrders, with the same ERROR_0x0101 code and the same
        // null-callback exception.
        if (!params.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        RetrofitHandler.init().getOrderInfo(params.orderStatusParams(index))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String json) {
                        JsonElement parse = new JsonParser().parse(json);
                        JsonObject obj = parse.getAsJsonObject();
                        // Details arrive under "order_info" and are parsed as a list, even for a
                        // single order.
                        JsonElement qHistory = obj.get("order_info");
                        Log.i("tag","onSuccess: "+qHistory);
                        Type type = new TypeToken<List<OrderDetailBean>>() {
                        }.getType();
                        List<OrderDetailBean> mOrderDetailBeans = new Gson().fromJson(qHistory, type);
                        if (callback != null) {
                            callback.onSuccess(mOrderDetailBeans);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under the key "orderInfo".
                        RxDisposableManagerImpl.getInstance().add("orderInfo", disposable);
                    }

                    @Override
                    protected void onFailure(String errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }
       /**
     * 撤销课程订单
     */
    public void cancelCourseOrder(String index, final CancelOrderCallback callback) {
        OrderParams params = new OrderParams();
        if (!params.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // The index goes through orderParams here, not through orderStatusParams as in
        // getOrderInfo.
        RetrofitHandler.init().cancelCourseOrder(params.orderParams(index))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String bean) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(String errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under the key "courseCancelOrder".
                        RxDisposableManagerImpl.getInstance().add("courseCancelOrder", disposable);
                    }
                });
    }

    /**
     * The method names onSuccess and onSuccess are part of the contract; implementers must match
     * them.
     */
    public interface OrderListCallback {
        /**
         * Receives the list parsed from the "list" member, which may be null.
         */
        void onSuccess(List<OrderInfoBean> beans);

        void onError(String errorInfo);
    }
    /**
     * Receives the list parsed from "order_info", or an error string.
     */
    public interface OrderDetailCallback {
        void onSuccess(List<OrderDetailBean> beans);

        void onError(String errorInfo);
    }
      /**
       * Success carries nothing; only the error path has a message.
       */
      public interface CancelOrderCallback {
        void onSuccess();

        void onError(String errorInfo);
    }


}
