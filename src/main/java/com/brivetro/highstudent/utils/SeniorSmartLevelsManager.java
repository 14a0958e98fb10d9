/*
 * Fetches the current user's smart-level data from the server and passes the parsed bean or an
 * error message to a SeniorSmartLevelsCallback. buildParams assembles the request body from the
 * stored version id and the default user. loadSeniorSmartLevels checks connectivity, sends the
 * request on an IO thread with results delivered on the main thread, and registers the
 * subscription so it can be cancelled later.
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
import com.brivetro.highstudent.entity.SeniorSmartLevelsBean;
import com.brivetro.highstudent.request.params.UnitRequestParams;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能等级数据请求，结果通过 {@link SeniorSmartLevelsCallback} 回调。
 */
public class SeniorSmartLevelsManager extends ObservableManager {

    private Context context;
    public interface SeniorSmartLevelsCallback {
        void onSuccess(SeniorSmartLevelsBean bean);

        void onError(String msg);
    }

    public SeniorSmartLevelsManager(Context context) {
        this.context = context;
    }

    /*智能等级接口参数*/
    public Map<String, Object> buildParams() {
        // version_id is read from the versionId preference stored through SpHelper, not from
        // MyApplication.
        SpHelper instance = new SpHelper(context);
        String version_id = instance.getString("versionId");

        JSONObject nJsonObject = new JSONObject();
        try {

            nJsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            nJsonObject.put("version_id", version_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 生成公共参数
        return getPublicParametersMap(nJsonObject.toString());
    }

    public void loadSeniorSmartLevels(final SeniorSmartLevelsCallback callback) {
        // The offline short-circuit applies only when a callback is given; with a null callback
        // the request is sent even without a connection.
        if (!new UnitRequestParams().isNetworkConnected(context, false) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        RetrofitHandler retrofitHandler = RetrofitHandler.init();
        retrofitHandler.getSeniorSmartLevels(buildParams())
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<SeniorSmartLevelsBean>() {
            @Override
            protected void onSuccess(SeniorSmartLevelsBean bean) {
                if (callback != null) {
                    callback.onSuccess(bean);
                    // The bean is logged only after the callback has run, and only when a callback
                    // exists.
                    Log.d("PaperByPackage数据：", bean.toString());
                }
            }

            @Override
            protected void onFailure(String e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onMySubscribe(Disposable disposable) {
                // Registered under its own key "getSeniorSmartLevels".
                RxDisposableManagerImpl.getInstance().add("getSeniorSmartLevels", disposable);
            }
        });
    }

}
