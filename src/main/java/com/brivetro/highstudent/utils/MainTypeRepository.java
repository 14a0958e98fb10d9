/*
 * Fetches the main type level data for the current user, version and grade. It first checks
 * connectivity and fails fast with the shared no-network error code. Otherwise it builds a JSON
 * request from application state, converts it to the common parameter map through the inherited
 * helper, and calls the Retrofit endpoint on IO with results delivered on the main thread. The
 * callback receives onLoaded or onError, and also onFinished when the stream completes.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.MainTypeLevelsBean;
import com.brivetro.highstudent.request.params.UnitRequestParams;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTypeRepository extends ObservableManager {
    private Context context;

    public MainTypeRepository(Context context) {
        this.context = context;
    }


    /**
     * Reads user, version and grade from the application singleton on each call, and always sends
     * type -1.
     */
    public Map<String,Object> buildRequestParams(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("version", MyApplication.getInstance().getVersionId());
            jsonObject.put("grade",MyApplication.getInstance().getGradeId());
            jsonObject.put("type", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlParams = jsonObject.toString();
        return getPublicParametersMap(urlParams);//获取参数集合
    }


    public void loadMainTypeLevels(MainTypeLevelsCallback callback) {
        //检查网络
        UnitRequestParams unitRequestParams = new UnitRequestParams();
        boolean networkConnected = unitRequestParams.isNetworkConnected(context, false);
        // With a null callback this block does not return, so the request is sent even while
        // offline.
        if(!networkConnected && callback != null){
            callback.onError(ERROR_0x0101);
            return;
        }

        // Results are dropped rather than delivered when callback is null, because every callback
        // call below checks for null.
        RetrofitHandler.init().getMainTypeLevels(buildRequestParams())
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<MainTypeLevelsBean>() {
            @Override
            protected void onSuccess(MainTypeLevelsBean t) {
                if(callback != null){
                    callback.onLoaded(t);
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if(callback != null){
                    callback.onError(errorMsg);
                }
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                // The subscription is registered under the key "getSeniorExamination".
                RxDisposableManagerImpl.getInstance().add("getSeniorExamination",d);
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onFinished();
                }
            }
        });
    }

    public interface MainTypeLevelsCallback{
        void onLoaded(MainTypeLevelsBean bean);
        void onError(String error);
        void onFinished();
    }
}
