/*
 * Loads two report beans, one for the user's version and one for a given subject. Each is reported
 * through a three-part callback: loaded data, error, and end of stream. Both methods first check
 * connectivity through GradeVersionParams and fail fast with ObservableManager.ERROR_0x0101. They
 * then call RetrofitHandler's getMainTypeReportDetail with their own parameters and decode the
 * body as their own bean type. onFinished is tied to the Rx completion signal rather than to
 * success.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.KgxxListBean;
import com.brivetro.highstudent.entity.SyllabusTestByMainTypeListBean;
import com.brivetro.highstudent.request.params.GradeVersionParams;

import io.reactivex.disposables.Disposable;

/**
 * 报告数据仓库。
 * <p>
 * 通过 Callback 通知调用方，与 UI 逻辑解耦。
 */
public class ReportDataRepository {

    /**
     * Used for the connectivity check and for the request transformer.
     */
    private Context context;

    public ReportDataRepository(Context context) {
        this.context = context;
    }

    // ==================== 回调 ====================

    /**
     * 主体报告回调
     */
    public interface KgxxReportCallback {
        void onReportLoaded(KgxxListBean data);

        void onError(String msg);

        /**
         * Called only from onComplete, so it does not follow onError or the offline early return.
         */
        void onFinished();
    }

    /**
     * 课程结构报告回调
     */
    public interface SyllabusReportCallback {
        void onSyllabusReportLoaded(SyllabusTestByMainTypeListBean data);

        void onError(String msg);

        void onFinished();
    }

    // ==================== 业务方法 ====================

    /**
     * 获取主体知识报告。
     * <p>
     * 无网络且有回调时直接回调错误并返回。
     */
    public void getMainTypeReport(final KgxxReportCallback callback) {
        GradeVersionParams param = new GradeVersionParams();
        // With a null callback this check cannot short-circuit, so the request is still sent while
        // offline.
        if (!param.isNetworkConnected(context, false) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            // Returning here means neither onReportLoaded nor onFinished follows the offline
            // error.
            return;
        }
        RetrofitHandler.init().getMainTypeReportDetail(param.buildUserVersionParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<KgxxListBean>() {

                    @Override
                    protected void onSuccess(KgxxListBean data) {
                        if (callback != null) {
                            callback.onReportLoaded(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under the endpoint's name, "getMainTypeReportDetail".
                        RxDisposableManagerImpl.getInstance().add("getMainTypeReportDetail", disposable);
                    }
                });
    }

    /**
     * 获取课程结构练习报告。
     * <p>
     * 无网络且有回调时直接回调错误并返回。
     */
    public void getSyllabusTestReport(String subjectId, final SyllabusReportCallback callback) {
        GradeVersionParams param = new GradeVersionParams();
        if (!param.isNetworkConnected(context, false) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // Calls the same endpoint method as getMainTypeReport, but with subject parameters and a
        // SyllabusTestByMainTypeListBean result type.
        RetrofitHandler.init().getMainTypeReportDetail(param.buildSubjectParams(subjectId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<SyllabusTestByMainTypeListBean>() {

                    @Override
                    protected void onSuccess(SyllabusTestByMainTypeListBean data) {
                        if (callback != null) {
                            callback.onSyllabusReportLoaded(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Shares the "getMainTypeReportDetail" key with getMainTypeReport.
                        RxDisposableManagerImpl.getInstance().add("getMainTypeReportDetail", disposable);
                    }
                });
    }
}
