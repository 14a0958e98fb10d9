/*
 * Sends four composition-related requests through RetrofitHandler and hands each result back
 * through a callback interface specific to that method. Every fetch method follows the same
 * sequence: build a fresh ExerciseRequestParams, check connectivity with it, build the request
 * parameters, compose the call with RxTransformerHelper.observableIO2Main using the stored
 * context, and subscribe a BaseObserver. The observer forwards non-null data to onSuccess and the
 * failure reason to onError, and it registers its Disposable with the RxDisposableManagerImpl
 * singleton under a fixed per-method key. Apart from that shared manager, the stored context is
 * the only state these calls use.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionLineInfoBean;
import com.brivetro.highstudent.entity.CompositionStatisticInfoBean;
import com.brivetro.highstudent.entity.CompositionWordListBean;
import com.brivetro.highstudent.entity.TestWorkTimeBean;
import com.brivetro.highstudent.request.params.ExerciseRequestParams;

import io.reactivex.disposables.Disposable;

public class CompositionRepository {

    /**
     * Kept for the repository's lifetime and used both for the connectivity check and for the
     * transformer on every request.
     */
    private Context context;

    public CompositionRepository(Context context) {
        this.context = context;
    }

    public void fetchCompositionLineInfo(String[] temlIds,final CompositionLineInfoCallback callback) {
        ExerciseRequestParams exerciseParams = new ExerciseRequestParams();
        // When the device is offline and a callback is present, no request is sent and the
        // callback gets ObservableManager.ERROR_0x0101 synchronously, before this method returns.
        // With a null callback this early return is skipped and the request goes out anyway.
        if (!exerciseParams.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The template id array is turned into request parameters by buildTypeArrayParams before
        // the call is made.
        RetrofitHandler.init().compositionLineInfo(exerciseParams.buildTypeArrayParams(temlIds))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionLineInfoBean>() {
                    @Override
                    protected void onSuccess(CompositionLineInfoBean data) {
                        // A null body produces no callback at all, neither success nor error, so a
                        // caller cannot rely on always receiving an answer.
                        if (data != null){
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String reason) {
                        callback.onError(reason);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The key differs per method: compositionLineInfo here, and
                        // compositionStatisticsInfo, compositionWordList and testWorkTime in the
                        // other three.
                        RxDisposableManagerImpl.getInstance().add("compositionLineInfo", d);
                    }
                });
    }
    public interface CompositionLineInfoCallback {
        void onSuccess(CompositionLineInfoBean bean);
        void onError(String message);
    }

    public void fetchCompositionStatistics(CompositionStatisticCallback callback){
        ExerciseRequestParams exerciseParams = new ExerciseRequestParams();
        if (!exerciseParams.isNetworkConnected(context, true) && callback!=null){
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // Unlike the other fetch methods, this request takes no caller input, because
        // buildTemlParams supplies all of its parameters.
        RetrofitHandler.init().compositionStatisticsInfo(exerciseParams.buildTemlParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionStatisticInfoBean>() {

                    @Override
                    protected void onSuccess(CompositionStatisticInfoBean data) {
                        if (data != null){
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String reason) {
                        callback.onError(reason);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("compositionStatisticsInfo",d);
                    }
                });
    }

    public interface CompositionStatisticCallback{
        void onSuccess(CompositionStatisticInfoBean bean);
        void onError(String message);
    }

    /**
     * The keywords argument is a single string, passed as is to buildWordParams.
     */
    public void fetchCompositionWordList(String keywords, CompositionWordListCallback callback){
        ExerciseRequestParams exerciseParams = new ExerciseRequestParams();
        if (!exerciseParams.isNetworkConnected(context, true) && callback!=null){
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().GetCompositionWordList(exerciseParams.buildWordParams(keywords))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CompositionWordListBean>() {
                    @Override
                    protected void onSuccess(CompositionWordListBean data) {
                        if (data !=null){
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String reason) {
                        callback.onError(reason);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("compositionWordList", d);
                    }
                });
    }
    public interface CompositionWordListCallback {
        void onSuccess(CompositionWordListBean bean);
        void onError(String message);
    }

    /**
     * testId goes into buildHidUserParams, and onError can be reached either from the offline
     * check or from the observer's onFailure.
     */
    public void fetchTestWorkTime(String testId,TestWorkTimeCallback callback){
        ExerciseRequestParams exerciseParams = new ExerciseRequestParams();
        if (!exerciseParams.isNetworkConnected(context, true) && callback !=null){
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().TestWorkTime(exerciseParams.buildHidUserParams(testId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<TestWorkTimeBean>() {
                    @Override
                    protected void onSuccess(TestWorkTimeBean data) {
                        if (data != null){
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String reason) {
                        callback.onError(reason);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("testWorkTime", d);
                    }
                });
    }
    /**
     * A caller gets one onSuccess with non-null data, one onError, or nothing when the response
     * body is null.
     */
    public interface TestWorkTimeCallback {
        void onSuccess(TestWorkTimeBean bean);
        void onError(String message);
    }
}
