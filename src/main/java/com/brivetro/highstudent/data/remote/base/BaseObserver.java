package com.brivetro.highstudent.data.remote.base;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * Observer of the backend's envelope (BaseResponseEntity) that hands the caller the payload.
 * The type argument of the subclass picks the form: String gets the decrypted payload text as
 * it is, any other type gets that text mapped with Gson. Status "1" means success; any other
 * status reaches onFailure with the envelope's info as the message. Transport errors reach
 * onFailure as ERROR_0x0102 (no connection, timeout, unknown host) or ERROR_0x0103 (the rest).
 */
public abstract class BaseObserver<T> implements Observer<BaseResponseEntity> {

    @Override
    public void onSubscribe(Disposable d) {
        onMySubscribe(d);
    }

    @Override
    public void onNext(BaseResponseEntity entity) {
        JsonParseHelper<T> helper = new JsonParseHelper<>();
        String json = helper.parseJson(entity);
        if (json == null) {
            onFailure(helper.getErrorMessage());
            return;
        }
        Type type = resultType();
        if (type == String.class) {
            onSuccess((T) json);
            return;
        }
        if (json.isEmpty()) {
            onFailure(ObservableManager.ERROR_0x0104);
            return;
        }
        try {
            // As in RootObserver, an exception thrown by onSuccess is reported as ERROR_0x0107 too.
            onSuccess(new Gson().<T>fromJson(json, type));
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(ObservableManager.ERROR_0x0107);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        try {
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

    /**
     * The type argument given to BaseObserver by the caller's subclass, found by walking up from
     * the concrete class (anonymous classes and named subclasses alike).
     */
    private Type resultType() {
        Class<?> cls = getClass();
        while (cls != null && cls != BaseObserver.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    return argument;
                }
            }
            cls = cls.getSuperclass();
        }
        return String.class;
    }

    /**
     * 获取成功
     */
    protected abstract void onSuccess(T data);

    /**
     * 获取失败
     */
    protected abstract void onFailure(String message);

    /**
     * 监听
     */
    protected abstract void onMySubscribe(Disposable d);
}
