/*
 * Empty marker interface that bounds the view type a presenter accepts.
 */
package com.brivetro.highstudent.utils.mvp.presenter;

public interface MvpView {

}
