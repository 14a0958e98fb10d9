/*
 * Process-wide singleton that stores one Disposable per tag in a lazily created map, and adding
 * under an existing tag replaces the earlier entry. cancel and cancelAll dispose without removing
 * entries, while remove drops an entry without disposing it, so fully dropping a live request
 * takes both calls.
 */
package com.brivetro.highstudent.data.remote.base;

import android.util.ArrayMap;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class RxDisposableManagerImpl implements RxDisposableManager {

    private Map<Object, Disposable> map;

    private RxDisposableManagerImpl() {
    }

    /**
     * Holder-class idiom: the instance is built on the first getInstance call, and class
     * initialization guarantees it is built only once.
     */
    private static class SingletonHolder {
        private static RxDisposableManagerImpl instance = new RxDisposableManagerImpl();
    }

    public static RxDisposableManagerImpl getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void add(Object tag, Disposable disposable) {
        if (map == null) map = new ArrayMap<>();
        map.put(tag, disposable);
    }

    @Override
    public void cancel(Object tag) {
        if (map != null) {
            Disposable disposable = map.get(tag);
            if (disposable != null) {
                if (!disposable.isDisposed()) disposable.dispose();
            }
        }
    }

    @Override
    public void cancelAll() {
        if (map != null && !map.isEmpty()) {
            for (Disposable disposable : map.values()) {
                if (disposable != null) if (!disposable.isDisposed()) disposable.dispose();
            }
        }
    }

    @Override
    public void remove(Object tag) {
        if (map != null) map.remove(tag);
    }

}
