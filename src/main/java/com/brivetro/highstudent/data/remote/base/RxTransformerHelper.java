/*
 * Provides reusable compose() transformers for Flowable and Observable chains that run upstream
 * subscription work on the IO scheduler and deliver emissions on the Android main thread. Each
 * call returns a new transformer instance.
 */
package com.brivetro.highstudent.data.remote.base;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RxTransformerHelper {


    /**
     * Usage: flowable.compose(RxTransformerHelper.<T>flowableIO2Main(ctx)). subscribeOn affects
     * the source wherever it is placed, while observeOn moves only the operators after it onto the
     * main thread.
     */
    public static <T> FlowableTransformer<T, T> flowableIO2Main(final Context context) { // compose简化线程
        return new FlowableTransformer<T, T>() {
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())//请求在新的线程中执行
                        .observeOn(AndroidSchedulers.mainThread());//请求完成后在主线程更显UI
            }
        };
    }

    /**
     * Same scheduling as the Flowable version, so a RootObserver subscribed after this compose
     * gets its callbacks on the main thread.
     */
    public static <T> ObservableTransformer<T, T> observableIO2Main(final Context context) { // compose简化线程
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())//请求在新的线程中执行
                        .observeOn(AndroidSchedulers.mainThread());//请求完成后在主线程更显UI
            }
        };
    }

}
