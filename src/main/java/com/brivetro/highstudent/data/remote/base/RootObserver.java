/*
 * Base RxJava observer that takes raw HTTP response bodies, turns each into a value of the
 * subclass's type argument and passes it to onSuccess. Empty bodies, parse failures and stream
 * errors are mapped to error codes and passed to onFailure. Subscription is forwarded to
 * onMySubscribe, and the progress-dialog methods are empty hooks for subclasses to override.
 */
package com.brivetro.highstudent.data.remote.base;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

public abstract class RootObserver<T> implements Observer<ResponseBody> {

    protected Context mContext;

    public RootObserver() {

    }

    public RootObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        onMySubscribe(d);
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        String json = null;
        try {
            // string() reads the whole body; if it throws, json stays null and the empty-body
            // branch below reports the failure.
            json = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(json)) {
            //获取泛型的Class对象
            Type superclass = getClass().getGenericSuperclass();
            // T is read from the generic superclass, so this needs the runtime class to directly
            // extend RootObserver with a concrete argument, as in an anonymous new
            // RootObserver<User>(context) {...}; otherwise the cast fails.
            Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            // A String target skips Gson and hands the raw text over unchanged.
            if (type == String.class) {
                onSuccess((T) json);
            } else {
                try {
                    onSuccess(new Gson().fromJson(json, type));
                } catch (Exception e) {
                    // A Gson error, or any exception thrown by the subclass's onSuccess, lands
                    // here as a failure code rather than reaching onError.
                    onFailure(ObservableManager.ERROR_0x0107);
                }
            }
        } else {
            onFailure(ObservableManager.ERROR_0x0106);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The progress hook is closed before reporting, so the dialog is dismissed whatever
        // onFailure does.
        onRequestEnd();
        // Wrapped so that an exception from the subclass's onFailure is printed instead of
        // escaping the error callback.
        try {
            // Connection, timeout, unknown-host and network exceptions share one code; every other
            // throwable gets the other code.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFailure(ObservableManager.ERROR_0x0102);
            } else {
                onFailure(ObservableManager.ERROR_0x0103);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }

    protected void onRequestStart() {
        showProgressDialog();
    }

    protected void onRequestEnd() {
        closeProgressDialog();
    }

    /**
     * 获取成功
     */
    protected abstract void onSuccess(T data);


    /**
     * 获取失败
     */
    protected abstract void onFailure(String result);

    /**
     * 监听
     */
    protected abstract void onMySubscribe(Disposable d);

    public void showProgressDialog() {

    }

    public void closeProgressDialog() {
    }
}
