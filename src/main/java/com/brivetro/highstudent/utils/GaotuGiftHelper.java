/*
 * Queries the current user's gift log and claims the gift through two Retrofit calls, each
 * reporting through its own callback interface. Both calls build their body the same way: a JSON
 * object holding the default user id is turned into a parameter map by the inherited
 * getPublicParametersMap. Each call is composed with observableIO2Main, and its Disposable is
 * added to the shared RxDisposableManagerImpl.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.GaotuGiftLogBean;

import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 高途礼包工具
 */
public class GaotuGiftHelper extends ObservableManager {
    private Context context;

    public GaotuGiftHelper(Context context) {
        this.context = context;
    }

    /**
     * 公共参数
     */
    private Map<String, Object> buildParams() {
        // The user id is read from MyApplication at call time, next to the fixed "aaa" entry, so
        // the params follow whichever user is current when the request is made.
        JsonObject json = new JsonObject();
        json.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        json.addProperty("aaa", "aaa");
        return getPublicParametersMap(json.toString());
    }

    /**
     * Produces the same map as buildParams for the same user.
     */
    private Map<String, Object> buildReceiveParams() {
        JsonObject json = new JsonObject();
        json.addProperty("userId", MyApplication.getInstance().getDefaultUser());
        json.addProperty("aaa", "aaa");
        return getPublicParametersMap(json.toString());
    }

    public void queryGaotuGiftLog(final GiftLogCallback callback) {
        String deviceType = MyApplication.getInstance().getDeviceType();
        if (!TextUtils.isEmpty(deviceType)) {
            if ("1".equals(deviceType)) {
            }
        }

        Map<String, Object> params = buildParams();
        RetrofitHandler.init().getGaotuGiftLog(params).compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new com.brivetro.highstudent.data.remote.base.BaseObserver<GaotuGiftLogBean>() {
            @Override
            protected void onSuccess(GaotuGiftLogBean bean) {
                // Null callbacks are tolerated: both outcomes are dropped when no callback is
                // supplied.
                if (callback != null) {
                    callback.onLoaded(bean);
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                RxDisposableManagerImpl.getInstance().add("getGaotuGiftLog", d);
            }
        });
    }

    public void receiveGift(final GiftReceiveCallback callback) {
        String deviceType = MyApplication.getInstance().getDeviceType();
        if (!TextUtils.isEmpty(deviceType)) {
            if ("1".equals(deviceType)) {
            }

        }

        Map<String, Object> params = buildReceiveParams();
        // The String payload of a successful claim is discarded; the callback only learns that the
        // call succeeded.
        RetrofitHandler.init().receiveGaotuGift(params).compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String bean) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                // Uses the same key as the log query, "getGaotuGiftLog", so both requests share
                // one entry name in the manager.
                RxDisposableManagerImpl.getInstance().add("getGaotuGiftLog", d);
            }
        });
    }

    public interface GiftLogCallback {
        void onLoaded(GaotuGiftLogBean bean);

        void onFail(String message);
    }

    public interface GiftReceiveCallback {
        void onSuccess();

        void onFail(String message);
    }

}
