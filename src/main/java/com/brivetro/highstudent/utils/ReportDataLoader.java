/*
 * Loads learning-report data: monthly counts, weak tests, knowledge and main-type report details,
 * and a grade's single-item tests. Each load method builds request parameters with a new
 * StatisticsParams, reports ObservableManager.ERROR_0x0101 through onError when the device is
 * offline, and otherwise subscribes to a RetrofitHandler call composed with
 * RxTransformerHelper.observableIO2Main. Results and failures are forwarded to the caller's
 * listener, and each subscription is stored in RxDisposableManagerImpl under a string key.
 * Listener types that declare onFinished receive it from the observer's onComplete.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.LearnReportBaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.KnowledgeReportDetailBean;
import com.brivetro.highstudent.entity.MainTypePeportBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.ReportMonthBean;
import com.brivetro.highstudent.request.params.StatisticsParams;

import io.reactivex.disposables.Disposable;

public class ReportDataLoader {

    /**
     * Passed to the connectivity check and to the IO-to-main transformer in every request.
     */
    private Context context;

    public ReportDataLoader(Context context) {
        this.context = context;
    }

    /**
     * Same callback shape as PracticeTestsListener. It has no onFinished, so callers learn the
     * request ended only through onSuccess or onError.
     */
    public interface WeakTestsListener {
        void onSuccess(PracticeTestsBean result);
        void onError(String msg);
    }

    /**
     * onFinished follows from onComplete, after onSuccess or onError has been delivered.
     */
    public interface KnowledgeReportListener {
        void onSuccess(KnowledgeReportDetailBean item);
        void onError(String msg);
        void onFinished();
    }

    public interface MainTypeReportListener {
        void onSuccess(MainTypePeportBean item);
        void onError(String msg);
        void onFinished();
    }


    public interface PracticeTestsListener {
        void onSuccess(PracticeTestsBean result);
        void onError(String msg);
    }

    public interface ReportMonthListener {
        void onSuccess(ReportMonthBean result);
        void onError(String msg);
        void onFinished();
    }

    /**
     * The month string goes to buildYearParams. Unlike the other loads, this one uses
     * LearnReportBaseObserver.
     */
    public void loadReportMonthCounts(String month, ReportMonthListener listener) {
        StatisticsParams mHttpParams = new StatisticsParams();
        if (!mHttpParams.isNetworkConnected(context, false)) {
            if (listener != null){
                listener.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }
        // Runs only when connected. The transformer is given the context and composed before
        // subscribing.
        RetrofitHandler.init().getReportMonthCountsAndlists(mHttpParams.buildYearParams(month))
                          .compose(RxTransformerHelper.observableIO2Main(context))
                          .subscribe(new LearnReportBaseObserver<ReportMonthBean>() {

                              @Override
                              protected void onSuccess(ReportMonthBean result) {
                                  if (listener != null) {
                                      listener.onSuccess(result);
                                  }
                              }

                              @Override
                              protected void onFailure(String msg) {
                                  if (listener != null) {
                                      listener.onError(msg);
                                  }
                              }

                              @Override
                              public void onComplete() {
                                  if (listener != null) {
                                      listener.onFinished();
                                  }
                              }

                              @Override
                              protected void onMySubscribe(Disposable d) {
                                  // Stores the subscription under this key in the shared manager.
                                  RxDisposableManagerImpl.getInstance().add("getReportMonthCountsAndlists", d);
                              }

                          });
    }

    /**
     * The month goes to buildMonthStatParams. A null result produces neither onSuccess nor
     * onError.
     */
    public void loadReportWeakTests(String month, WeakTestsListener listener) {
        StatisticsParams mHttpParams = new StatisticsParams();

        if (!mHttpParams.isNetworkConnected(context, false)) {
            if (listener != null) {
                listener.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().getReportWeakTests(mHttpParams.buildMonthStatParams(month))
                          .compose(RxTransformerHelper.observableIO2Main(context))
                          .subscribe(new BaseObserver<PracticeTestsBean>() {
                              @Override
                              protected void onSuccess(PracticeTestsBean result) {
                                  // A null body is dropped without any callback.
                                  if (result != null) {
                                      listener.onSuccess(result);
                                  }
                              }

                              @Override
                              protected void onFailure(String msg) {
                                  if (listener != null) {
                                      listener.onError(msg);
                                  }
                              }

                              @Override
                              protected void onMySubscribe(Disposable d) {
                                  // Key used for this request's subscription in the shared
                                  // manager.
                                  RxDisposableManagerImpl.getInstance().add("getReportWeakTests", d);
                              }
                          });
    }

    /**
     * The exam type goes to buildMonthReportParams. A null result is still forwarded to onSuccess.
     */
    public void loadKnowledgeReportDetail(String examType, KnowledgeReportListener listener) {
        StatisticsParams mHttpParams = new StatisticsParams();
        if (!mHttpParams.isNetworkConnected(context, false)) {
            if (listener != null){
                listener.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }
        RetrofitHandler.init().getKnowledgeReportDetail(mHttpParams.buildMonthReportParams(examType))
                          .compose(RxTransformerHelper.observableIO2Main(context))
                          .subscribe(new BaseObserver<KnowledgeReportDetailBean>() {
                              @Override
                              protected void onSuccess(KnowledgeReportDetailBean result) {
                                  if (listener != null) {
                                      listener.onSuccess(result);
                                  }
                              }
                              @Override
                              protected void onMySubscribe(Disposable d) {
                                  // Registered as soon as the observer subscribes, before any
                                  // result arrives.
                                  RxDisposableManagerImpl.getInstance().add("getKnowledgeReportDetail", d);
                              }
                              @Override
                              protected void onFailure(String msg) {
                                  if (listener != null) {
                                      listener.onError(msg);
                                  }
                              }
                              @Override
                              public void onComplete() {
                                  if (listener != null) {
                                      listener.onFinished();
                                  }
                              }
                          });
    }

    /**
     * The exam type goes to buildMonthSummaryParams. The flow is otherwise the same as
     * loadKnowledgeReportDetail.
     */
    public void loadMainTypeReportDetail(String examType, MainTypeReportListener listener) {
        StatisticsParams mHttpParams = new StatisticsParams();
        if (!mHttpParams.isNetworkConnected(context, false)) {
            if (listener != null){
                listener.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }
        RetrofitHandler.init().getMainTypeReportDetail(mHttpParams.buildMonthSummaryParams(examType))
                          .compose(RxTransformerHelper.observableIO2Main(context))
                          .subscribe(new BaseObserver<MainTypePeportBean>() {
                              @Override
                              protected void onSuccess(MainTypePeportBean result) {
                                  if (listener != null) {
                                      listener.onSuccess(result);
                                  }
                              }
                              @Override
                              protected void onMySubscribe(Disposable d) {
                                  // Key used for this request's subscription in the shared
                                  // manager.
                                  RxDisposableManagerImpl.getInstance().add("getMainTypeReportDetail", d);
                              }
                              @Override
                              protected void onFailure(String msg) {
                                  if (listener != null) {
                                      listener.onError(msg);
                                  }
                              }
                              @Override
                              public void onComplete() {
                                  if (listener != null) {
                                      listener.onFinished();
                                  }
                              }
                          });
    }

    /**
     * The id and the constant 2 go to buildOriginTypeParams. As in loadReportWeakTests, a null
     * result gets no callback.
     */
    public void loadGradeSingleItemTests(String id, PracticeTestsListener listener) {
        StatisticsParams mHttpParams = new StatisticsParams();

        if (!mHttpParams.isNetworkConnected(context, false)) {
            if (listener != null) {
                listener.onError(ObservableManager.ERROR_0x0101);
                return;
            }
        }

        RetrofitHandler.init().getGradeSingleItemTests(mHttpParams.buildOriginTypeParams(id, 2))
                          .compose(RxTransformerHelper.observableIO2Main(context))
                          .subscribe(new BaseObserver<PracticeTestsBean>() {
                              @Override
                              protected void onSuccess(PracticeTestsBean result) {
                                  if (result != null) {
                                      listener.onSuccess(result);
                                  }
                              }

                              @Override
                              protected void onMySubscribe(Disposable d) {
                                  // Uses the same key string as loadReportWeakTests.
                                  RxDisposableManagerImpl.getInstance().add("getReportWeakTests", d);
                              }

                              @Override
                              protected void onFailure(String msg) {
                                  // The message from BaseObserver is passed on unchanged.
                                  if (listener != null) {
                                      listener.onError(msg);
                                  }
                              }
                          });
    }
}
