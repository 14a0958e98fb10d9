/*
 * Offers three connectivity checks that differ only in the callback type they report to. Each
 * builds an EmptyRequestParams and asks isNetworkConnected(context, true). When there is no
 * connection, each passes ObservableManager.ERROR_0x0101 to the callback if one is given. A
 * connected network produces no call at all.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.request.params.EmptyRequestParams;

/**
 * 网络请求守卫 - 统一处理网络检测与错误回调
 */
public class NetworkRequestGuard {

    /**
     * Each interface pairs with one check method: ErrorHandler with checkNetworkWithCallback,
     * ErrorListener with checkNetwork, and VoidErrorCallback with checkNetworkWithListener.
     */
    public interface ErrorHandler {
        void onError(String errorMsg);
    }

    public interface ErrorListener {
        void onError(String errorMsg);
    }

    public interface VoidErrorCallback {
        void onError(String error);
    }

    private Context context;

    public NetworkRequestGuard(Context context) {
        this.context = context;
    }

    /**
     * The offline report, when there is one, happens synchronously before this method returns,
     * since isNetworkConnected yields its answer as a boolean.
     */
    public void checkNetwork(String param1, String param2, String param3, ErrorListener listener) {
        EmptyRequestParams params = new EmptyRequestParams();
        if (!params.isNetworkConnected(context, true)) {
            if (listener != null) {
                listener.onError(ObservableManager.ERROR_0x0101);
            }
        }
    }

    public void checkNetworkWithCallback(String param1, String param2, String param3, String param4, ErrorHandler handler) {
        EmptyRequestParams params = new EmptyRequestParams();
        if (!params.isNetworkConnected(context, true)) {
            if (handler != null) {
                handler.onError(ObservableManager.ERROR_0x0101);
            }
        }
    }

    public void checkNetworkWithListener(String param1, String param2, String param3, String param4, VoidErrorCallback callback) {
        EmptyRequestParams params = new EmptyRequestParams();
        if (!params.isNetworkConnected(context, true)) {
            if (callback != null) {
                callback.onError(ObservableManager.ERROR_0x0101);
            }
        }
    }
}
