/*
 * Acts as both an xUtils request callback and request interceptor: after a request it keeps the
 * response's x-oss-hash-crc64ecma header for getCrc64, on success it logs the result and calls
 * HttpHelper.notifySuccess, and its error, cancel and finish handlers only log.
 */
package com.brivetro.highstudent.html;

import android.util.Log;

import com.brivetro.highstudent.utils.HttpHelper;

import org.xutils.common.Callback;
import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.request.UriRequest;

public class Crc64Callback<ResultType> implements Callback.CommonCallback<ResultType>, RequestInterceptListener {
    private static final String logTag = "c";
    private String crc64Hash;

    @Override // org.xutils.http.app.RequestInterceptListener
    public void beforeRequest(UriRequest request) throws Throwable {
    }

    @Override // org.xutils.http.app.RequestInterceptListener
    public void afterRequest(UriRequest request) throws Throwable {
        if (request != null) {
            this.crc64Hash = request.getResponseHeader("x-oss-hash-crc64ecma");
        } else {
            // A null request clears the stored hash, so getCrc64 does not return a value left over
            // from an earlier request.
            this.crc64Hash = null;
        }
    }

    /**
     * Returns null until afterRequest has run; after that it returns the header from the latest
     * request.
     */
    public String getCrc64() {
        return this.crc64Hash;
    }

    @Override // org.xutils.common.Callback.CommonCallback
    public void onSuccess(ResultType resutl) {
        Log.i(logTag, "Get: " + resutl);
        HttpHelper.notifySuccess();
    }

    @Override // org.xutils.common.Callback.CommonCallback
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.i(logTag, "onError: ");
    }

    @Override // org.xutils.common.Callback.CommonCallback
    public void onCancelled(Callback.CancelledException cex) {
        Log.i(logTag, "onCancelled: " + cex.getMessage());
    }

    @Override // org.xutils.common.Callback.CommonCallback
    public void onFinished() {
        Log.i(logTag, "onFinished: ");
    }
}
