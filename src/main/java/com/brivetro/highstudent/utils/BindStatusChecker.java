/*
 * Asks the server two yes-or-no questions about the current user and passes the answer to a
 * caller-supplied callback. Each check builds a fresh UserJsonParams; when a callback is given and
 * isNetworkConnected reports no connection, it reports ObservableManager.ERROR_0x0101 through
 * onError and sends nothing. Otherwise it subscribes to a RetrofitHandler request composed with
 * RxTransformerHelper.observableIO2Main. The reply is read as a JSON object whose "res" field,
 * taken as a string, must equal "true" for a positive result, and any other value gives false.
 * Each subscription is registered with RxDisposableManagerImpl under a fixed key, the same kind of
 * key that RxDisposableManagerImpl.cancel takes.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.request.params.UserJsonParams;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

/**
 * 绑定状态检查 - 检查用户是否绑定微信、是否为家庭孩子账号
 */
public class BindStatusChecker {

    /**
     * Receives the outcome of checkWeixinBind: onResult carries the parsed flag, and onError
     * carries either the connectivity error code or the message from the request's failure path.
     */
    public interface WeixinBindCallback {
        void onResult(boolean isBound);
        void onError(String errorMsg);
    }

    /**
     * Same contract as WeixinBindCallback, but fed by checkFamilyChild.
     */
    public interface FamilyChildCallback {
        void onResult(boolean isEnabled);
        void onError(String errorMsg);
    }

    private Context context;

    public BindStatusChecker(Context context) {
        this.context = context;
    }

    /**
     * The answer comes only through the callback, never as a return value, because the request's
     * outcome is delivered to the subscribed BaseObserver.
     */
    public void checkWeixinBind(final WeixinBindCallback callback) {
        UserJsonParams params = new UserJsonParams();
        if (!params.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().testIsBindWeixin(params.buildUserParamsJson())
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String result) {
                JsonParser jp = new JsonParser();
                // Expects a body such as {"res":"true"}; for example, {"res":"false"} and
                // {"res":"yes"} both lead to onResult(false) below, because only the exact string
                // "true" counts.
                String flag = jp.parse(result).getAsJsonObject().get("res").getAsString();
                if ("true".equals(flag)) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                // The key "testIsBindWeixin" is the handle that RxDisposableManagerImpl.cancel
                // would need to stop this request.
                RxDisposableManagerImpl.getInstance().add("testIsBindWeixin", d);
            }
        });
    }

    public void checkFamilyChild(final FamilyChildCallback callback) {
        UserJsonParams params = new UserJsonParams();
        if (!params.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // Differs from checkWeixinBind only in the endpoint and in sending buildUserIdsJson
        // instead of buildUserParamsJson; parsing, the "res" rule and the callback paths are the
        // same.
        RetrofitHandler.init().testIsFamilyChild(params.buildUserIdsJson())
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String result) {
                JsonParser jp = new JsonParser();
                String flag = jp.parse(result).getAsJsonObject().get("res").getAsString();
                if ("true".equals(flag)) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                RxDisposableManagerImpl.getInstance().add("testIsFamilyChild", d);
            }
        });
    }
}
