/*
 * Loads a menu list for the app's default user. buildParams packs the user id and fixed origin and
 * group values into a JSON string, then wraps it with the inherited getPublicParametersMap.
 * loadMenuList checks connectivity and sends the request through RetrofitHandler with
 * RxTransformerHelper.observableIO2Main. It reports the result or the error message to a
 * PresenterMenuCallback.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PresenterStudentMenUBean;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * 带教菜单业务服务
 */
public class PresenterMenuService extends ObservableManager {

    private Context context;

    public interface PresenterMenuCallback {
        void onLoaded(PresenterStudentMenUBean bean);
        void onFail(String errorMsg);
    }

    public PresenterMenuService(Context context) {
        this.context = context;
    }

    /**
     * 构建请求参数
     */
    public Map<String, Object> buildParams(int code, String userId) {
        Map<String, Object> map = null;
        JsonObject jsonObj = new JsonObject();
        try {
            jsonObj.addProperty("userId", userId);
            jsonObj.addProperty("origin", "Android");
            jsonObj.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is serialized to a string and combined with code by the inherited
        // getPublicParametersMap, whose map is returned as is.
        map = getPublicParametersMap(code, jsonObj.toString());
        return map;
    }

    /**
     * 加载带教菜单列表
     */
    public void loadMenuList(final PresenterMenuCallback callback) {
        // With a null callback the offline branch is skipped and the request is still sent. With a
        // callback, being offline ends the call after onFail with ERROR_0x0101.
        if (!isNetworkConnected(context, true) && callback != null) {
            callback.onFail(ObservableManager.ERROR_0x0101);
            return;
        }

        // Code 3 and the default user, turned into a string by concatenation, make up the request
        // parameters.
        Map<String, Object> params = buildParams(3, MyApplication.getInstance().getDefaultUser() + "");

        RetrofitHandler.init()
                .getPresenterStudentMenuList(params)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PresenterStudentMenUBean>() {
                    @Override
                    protected void onSuccess(PresenterStudentMenUBean result) {
                        // The result is logged and forwarded only when a callback exists; with no
                        // callback the response is dropped.
                        if (callback != null) {
                            Log.i("BaseObserver", "bean= " + result);
                            callback.onLoaded(result);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (callback != null) {
                            callback.onFail(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The subscription is handed to the shared RxDisposableManagerImpl under a
                        // fixed key string.
                        RxDisposableManagerImpl.getInstance().add("getSeniorTrailCourseMsg.html", disposable);
                    }
                });
    }
}
