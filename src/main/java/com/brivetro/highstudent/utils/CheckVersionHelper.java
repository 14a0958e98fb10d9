/*
 * Asks the server for version information for a given version number and device type, and hands
 * the CheckVersionBean or an error string to a CheckVersionCallback. The request params come from
 * OriginRequestParams, the Retrofit call is composed with observableIO2Main before subscribing,
 * and its Disposable is registered with the shared RxDisposableManagerImpl.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CheckVersionBean;
import com.brivetro.highstudent.request.params.OriginRequestParams;

import io.reactivex.disposables.Disposable;

/**
 * 检测最新版本
 */
public class CheckVersionHelper {
    private Context context;

    public CheckVersionHelper(Context context) {
        this.context = context;
    }

    public void checkVersion(int version, String deviceType, CheckVersionCallback callback) {
        OriginRequestParams originRequestParams = new OriginRequestParams();
        // The offline exit needs both conditions. With a callback, ERROR_0x0101 is reported and
        // nothing is requested. With a null callback, the connectivity result is ignored and the
        // request is sent anyway.
        if (!originRequestParams.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().checkVersion(originRequestParams.buildOriginParams(version, deviceType)).compose(RxTransformerHelper
                .observableIO2Main(context)).subscribe(new BaseObserver<CheckVersionBean>() {
            @Override
            protected void onSuccess(CheckVersionBean bean) {
                if (callback != null) {
                    callback.onResult(bean);
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                // Kept under the key "checkVersion" in the singleton disposable manager.
                RxDisposableManagerImpl.getInstance().add("checkVersion", d);
            }
        });
    }


    public interface CheckVersionCallback {
        void onResult(CheckVersionBean result);

        void onError(String message);
    }
}
