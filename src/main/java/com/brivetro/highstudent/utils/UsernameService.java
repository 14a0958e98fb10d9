/*
 * Makes two network calls about the user name. checkUsernameExists asks whether a name exists and
 * maps the JSON reply to a boolean; modifyUsername submits a new name. Each builds its parameters
 * with a fresh UsernameRequestParams and checks connectivity through it. Each then sends the
 * request through RetrofitHandler with RxTransformerHelper.observableIO2Main and registers the
 * subscription with RxDisposableManagerImpl.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.request.params.UsernameRequestParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

/**
 * 用户名相关业务服务
 * 封装用户名检查、修改等业务逻辑
 */
public class UsernameService {
    private Context context;

    /**
     * 用户名校验回调接口
     */
    public interface UsernameCheckCallback {
        void onResult(boolean exists);
        void onError(String errorMsg);
    }

    /**
     * 用户名修改回调接口
     */
    public interface UsernameModifyCallback {
        void onSuccess();
        void onError(String errorMsg);
    }

    public UsernameService(Context context) {
        this.context = context;
    }

    /**
     * 检查用户名是否存在
     * @param username 要检查的用户名
     * @param callback 回调
     */
    public void checkUsernameExists(String username, final UsernameCheckCallback callback) {
        UsernameRequestParams params = new UsernameRequestParams();
        // A null callback skips the offline branch, so the request is still sent.
        if (!params.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // Uses query parameters from buildUsernameParams, while modifyUsername uses
        // buildUsernameJsonParams instead.
        RetrofitHandler.init()
                .getIsUsernameExist(params.buildUsernameParams(username))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The reply is parsed as a JSON object and its "res" field is read as a
                        // string. Only the exact text "true" gives true; "false", "TRUE" or "1"
                        // all give false.
                        String res = new JsonParser().parse(result).getAsJsonObject().get("res").getAsString();
                        if ("true".equals(res)) {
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
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under a fixed key string in the shared manager.
                        RxDisposableManagerImpl.getInstance().add("isUsernameExist", disposable);
                    }
                });
    }

    /**
     * 修改用户名
     * @param newUsername 新用户名
     * @param callback 回调
     */
    public void modifyUsername(String newUsername, final UsernameModifyCallback callback) {
        UsernameRequestParams params = new UsernameRequestParams();
        // The same offline rule applies as in the check: with a null callback the request goes out
        // even when offline.
        if (!params.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // Unlike the check, this call subscribes with RootObserver, and onSuccess ignores the
        // result.
        RetrofitHandler.init()
                .modifyUsername(params.buildUsernameJsonParams(newUsername))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under its own fixed key, separate from the check's key.
                        RxDisposableManagerImpl.getInstance().add("modifyUsername", disposable);
                    }
                });
    }
}
