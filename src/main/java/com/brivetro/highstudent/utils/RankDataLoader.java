/*
 * Fetches ranking and unit-level data from the remote API and hands results to caller-supplied
 * callbacks. Each loader follows the same path: check connectivity, build parameters with
 * UnitRequestParams, call RetrofitHandler, compose with RxTransformerHelper.observableIO2Main and
 * subscribe a BaseObserver. The observer forwards success, completion and failure to the callback,
 * with null checks. It registers its Disposable with the shared RxDisposableManagerImpl, so
 * requests can be tracked outside this class. The only state kept is the context used for the
 * connectivity check and the transformer.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.request.params.UnitRequestParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.SixMessageBean;
import com.brivetro.highstudent.entity.SixUserUnitLevelsBean;

import io.reactivex.disposables.Disposable;

public class RankDataLoader {
    private Context context;

    public RankDataLoader(Context context) {
        this.context = context;
    }

    /**
     * onMessageLoaded, onError and onFinished mirror the observer's onSuccess, onFailure and
     * onComplete.
     */
    public interface MessageCallback {
        void onMessageLoaded(SixMessageBean bean);
        void onError(String msg);
        void onFinished();
    }

    public interface UserUnitLevelsCallback {
        void onLevelsLoaded(SixUserUnitLevelsBean bean);
        void onError(String msg);
        void onFinished();
    }

    public void loadBookClassAndGradeRank(String bookId,
                                          String unitId,
                                          String pageIndex,
                                          String pageSize,
                                          String classId,
                                          String gradeId,
                                          final MessageCallback callback) {
        UnitRequestParams requestParams = new UnitRequestParams();
        // With no connection and a non-null callback, the callback gets
        // ObservableManager.ERROR_0x0101 and no request is sent.
        boolean isNetWorkConnected = requestParams.isNetworkConnected(context, false);
        if (!isNetWorkConnected && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The six string arguments are passed to buildUnitSelectParams in the same order they
        // arrive.
        RetrofitHandler.init()
                .getBookClassAndGradeRank(
                        requestParams.buildUnitSelectParams(bookId, unitId, pageIndex, pageSize, classId, gradeId))
                .compose(RxTransformerHelper.observableIO2Main(this.context))
                .subscribe(new BaseObserver<SixMessageBean>() {

                    // Each observer event is forwarded only when a callback was supplied, so a
                    // null callback simply drops the results.
                    @Override
                    protected void onSuccess(SixMessageBean bean) {
                        if (callback != null) {
                            callback.onMessageLoaded(bean);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        // The Disposable is stored under the key "getBookClassAndGradeRank" in the
                        // shared manager.
                        RxDisposableManagerImpl.getInstance().add("getBookClassAndGradeRank", requestDisposable);
                    }
                });
    }

    /**
     * Same flow as the rank request, with the unit-level endpoint and UserUnitLevelsCallback.
     */
    public void loadUserUnitLevels(String bookId, String pageIndex, String pageSize, String unitId,
                                   final UserUnitLevelsCallback callback) {
        UnitRequestParams requestParams = new UnitRequestParams();
        boolean isNetWorkConnected = requestParams.isNetworkConnected(context, false);
        if (!isNetWorkConnected && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The arguments go to buildUnitParams in the order bookId, pageIndex, pageSize, unitId,
        // matching this method's own parameter order.
        RetrofitHandler.init()
                .getUserUnitLevels(requestParams.buildUnitParams(bookId, pageIndex, pageSize, unitId))
                .compose(RxTransformerHelper.observableIO2Main(this.context))
                .subscribe(new BaseObserver<SixUserUnitLevelsBean>() {

                    @Override
                    protected void onSuccess(SixUserUnitLevelsBean bean) {
                        if (callback != null) {
                            callback.onLevelsLoaded(bean);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        // This request is registered under the same "getBookClassAndGradeRank" key
                        // as the rank request, so both share one entry name in the manager.
                        RxDisposableManagerImpl.getInstance().add("getBookClassAndGradeRank", requestDisposable);
                    }
                });
    }
}
