/*
 * Contract for keying RxJava Disposables by a tag so they can be cancelled or forgotten.
 */
package com.brivetro.highstudent.data.remote.base;

import io.reactivex.disposables.Disposable;

/**
 * Rx事件管理器
 */

public interface RxDisposableManager<T> {

    void add(T obj, Disposable disposable);

    void cancel(T obj);

    void cancelAll();

    void remove(T obj);
}
