/*
 * Base presenter that holds the attached view and can observe a lifecycle: on ON_DESTROY it clears
 * the view, clears any held subscriptions and stops observing its owner.
 */
package com.brivetro.highstudent.utils.mvp.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<T extends MvpView> implements MvpPresenter<T>, LifecycleObserver {

    private CompositeDisposable disposable;

    protected T view;

    private void clearDisposable() {
        if (disposable != null) {
            disposable.clear();
            disposable = null;
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destory(LifecycleOwner owner) {
        detachView();
        owner.getLifecycle().removeObserver(this);
    }


    @Override
    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        clearDisposable();
    }

}
