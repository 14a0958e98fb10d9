/*
 * Contract that a presenter meets to be given a view of type T.
 */
package com.brivetro.highstudent.utils.mvp.presenter;

public interface MvpPresenter<T extends MvpView> {

    void attachView(T view);

}
