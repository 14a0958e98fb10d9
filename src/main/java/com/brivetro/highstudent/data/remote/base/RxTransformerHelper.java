package com.brivetro.highstudent.data.remote.base;

import android.content.Context;

import d.a.d_2;
import d.a.e_2;
import d.a.g_2;
import d.a.j;
import d.a.k;

import g.b.a;

public class RxTransformerHelper {


    /**
     * A new stateless transformer is built on each call.
     */
    public static <T> e_2<T, T> flowableIO2Main(final Context context) { // compose简化线程
        return new e_2<T, T>() {
            public a<T> apply(d_2<T> upstream) {
                return upstream
                        .h(d.a.y.a.c())//请求在新的线程中执行
                        .b(d.a.s.b.a.a());//请求完成后在主线程更显UI
            }
        };
    }

    /**
     * Observable counterpart of flowableIO2Main, applying the same two scheduler calls in the same
     * order.
     */
    public static <T> k<T, T> observableIO2Main(final Context context) { // compose简化线程
        return new k<T, T>() {
            @Override
            public j<T> apply(g_2<T> upstream) {
                return upstream
                        .y(d.a.y.a.c())//请求在新的线程中执行
                        .q(d.a.s.b.a.a());//请求完成后在主线程更显UI
            }
        };
    }

}
