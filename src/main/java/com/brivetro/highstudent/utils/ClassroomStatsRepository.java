/*
 * Fetches four kinds of classroom task statistics from the server and hands each result to a
 * callback supplied by the caller. Every public load method follows the same path: check
 * connectivity through ExerciseRequestParams, build a JSON body holding the default user plus its
 * own fields, turn it into a parameter map with getPublicParametersMap, call the matching
 * RetrofitHandler endpoint, pass it through observableIO2Main, and route BaseObserver's success or
 * failure to the callback. All four register their subscription in the RxDisposableManagerImpl
 * singleton under the same key, "compositionStatisticsInfo".
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassroomCountBean;
import com.brivetro.highstudent.entity.ClassroomRecordBean;
import com.brivetro.highstudent.entity.ClassroomTeststBean;
import com.brivetro.highstudent.entity.MyAnswerDetailBean;
import com.brivetro.highstudent.request.params.ExerciseRequestParams;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用接口，获取数据
 */

public class ClassroomStatsRepository {

    /**
     * Used by the connectivity check and by observableIO2Main in every load method; the class
     * keeps no per-call state besides this.
     */
    private Context context;

    public ClassroomStatsRepository(Context context) {
        this.context = context;
        new ExerciseRequestParams();
    }


    /**
     * Builds the body for loadTaskCounts: userId, record_id and tid in one JSON object, serialized
     * and turned into the map passed to getTaskCounts. A null recordId or tid makes JSONObject.put
     * drop that key rather than send a null value.
     */
    private static Map<String, Object> buildCountParams(String recordId, String tid) {
        ObservableManager requestParams = new ExerciseRequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getInstance().getDefaultUser());
            json.put("record_id", recordId);
            json.put("tid", tid);
        } catch (JSONException e) {
            // A JSONException is only printed; the map is still built from the fields put before
            // the failure, so the request goes out with a partial body.
            e.printStackTrace();
        }

        return requestParams.getPublicParametersMap(json.toString());
    }

    /**
     * Paging body for loadTaskRecordList; the ints go in as JSON numbers, so page 1 with size 20
     * serializes as "page_num":1 and "page_size":20 next to userId.
     */
    private static Map<String, Object> buildRecordListParams(int pageNum, int pageSize) {
        ObservableManager requestParams = new ExerciseRequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getInstance().getDefaultUser());
            json.put("page_num", pageNum);
            json.put("page_size", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestParams.getPublicParametersMap(json.toString());
    }

    /**
     * Body for loadTaskTests: userId plus record_id, the same shape as buildUserRecordsParams.
     */
    private static Map<String, Object> buildTestsParams(String recordId) {
        ObservableManager requestParams = new ExerciseRequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getInstance().getDefaultUser());
            json.put("record_id", recordId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestParams.getPublicParametersMap(json.toString());
    }

    /**
     * Same fields as buildTestsParams, so only the endpoint called in loadUserRecords tells the
     * two requests apart.
     */
    private static Map<String, Object> buildUserRecordsParams(String record_id) {
        ObservableManager requestParams = new ExerciseRequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getInstance().getDefaultUser());
            json.put("record_id", record_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestParams.getPublicParametersMap(json.toString());
    }


    /**
     * 获取班级任务统计数据
     */
    public void loadTaskCounts(String recordId, String tid, CountCallback callback) {
        // A new ExerciseRequestParams is created on each call only to reach isNetworkConnected.
        ExerciseRequestParams mRequestParams = new ExerciseRequestParams();
        // The early return needs a callback: when offline with a null callback the check falls
        // through and the request is still sent. Offline callers get
        // ObservableManager.ERROR_0x0101 synchronously, before this method returns, instead of a
        // server message.
        if (!mRequestParams.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        Map<String, Object> publicParametersMap = buildCountParams(recordId, tid);
        RetrofitHandler.init().getTaskCounts(publicParametersMap)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<ClassroomCountBean>() {
                    @Override
                    protected void onSuccess(ClassroomCountBean bean) {
                        // A null bean is dropped: neither onSuccess nor onError runs, so a caller
                        // waiting on one of them gets no answer.
                        if (bean != null) {
                            callback.onSuccess(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Failures arrive as BaseObserver's message string through the same
                        // onError the offline path uses, so the method called does not tell the
                        // two cases apart.
                        callback.onError(errorMsg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // All four load methods register under this identical key, so a lookup or
                        // removal by key in the manager cannot single out one of these requests.
                        RxDisposableManagerImpl.getInstance()
                                .add("compositionStatisticsInfo", d);
                    }
                });
    }

    /**
     * 获取任务记录列表
     */
    public void loadTaskRecordList(int page_num, int page_size, RecordListCallback callback) {
        ExerciseRequestParams mRequestParams = new ExerciseRequestParams();
        if (!mRequestParams.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // page_num and page_size are passed through unchecked; zero or negative values reach the
        // server as given.
        Map<String, Object> publicParametersMap = buildRecordListParams(page_num, page_size);
        RetrofitHandler.init().getTaskRecordList(publicParametersMap)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<ClassroomRecordBean>() {
                    @Override
                    protected void onSuccess(ClassroomRecordBean bean) {
                        // As in loadTaskCounts, a null ClassroomRecordBean produces no callback at
                        // all.
                        if (bean != null) {
                            callback.onSuccess(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance()
                                .add("compositionStatisticsInfo", d);
                    }
                });
    }

    /**
     * 获取指定统计记录的所有要求检查对应的试卷的情况统计
     */
    public void loadTaskTests(String recordId, TestsCallback callback) {
        ExerciseRequestParams mRequestParams = new ExerciseRequestParams();
        if (!mRequestParams.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        Map<String, Object> publicParametersMap = buildTestsParams(recordId);
        RetrofitHandler.init().getTaskTestst(publicParametersMap)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<ClassroomTeststBean>() {
                    @Override
                    protected void onSuccess(ClassroomTeststBean bean) {
                        // A null ClassroomTeststBean likewise ends the call with no callback.
                        if (bean != null) {
                            callback.onSuccess(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance()
                                .add("compositionStatisticsInfo", d);
                    }
                });
    }

    /**
     * 获取所有用户对指定试卷统计的完成情况
     */
    public void loadUserRecords(String recordId, UserRecordsCallback callback) {
        ExerciseRequestParams mRequestParams = new ExerciseRequestParams();
        if (!mRequestParams.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // record_id is the only field besides userId, so the server selects the user records from
        // this id alone.
        Map<String, Object> publicParametersMap = buildUserRecordsParams(recordId);
        RetrofitHandler.init().getUserRecords(publicParametersMap)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<MyAnswerDetailBean>() {
                    @Override
                    protected void onSuccess(MyAnswerDetailBean bean) {
                        if (bean != null) {
                            callback.onSuccess(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onError(errorMsg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance()
                                .add("compositionStatisticsInfo", d);
                    }
                });
    }

    /**
     * Callback for loadTaskCounts. onSuccess only receives a non-null bean; onError receives
     * either ObservableManager.ERROR_0x0101 when offline or the failure message from BaseObserver.
     */
    public interface CountCallback {
        void onSuccess(ClassroomCountBean bean);

        void onError(String errorMsg);
    }

    /**
     * Callback for loadTaskRecordList, following the same rules as CountCallback.
     */
    public interface RecordListCallback {
        void onSuccess(ClassroomRecordBean bean);

        void onError(String errorMsg);
    }

    /**
     * Callback for loadTaskTests, following the same rules as CountCallback.
     */
    public interface TestsCallback {
        void onSuccess(ClassroomTeststBean bean);

        void onError(String errorMsg);
    }

    /**
     * Callback for loadUserRecords, following the same rules as CountCallback.
     */
    public interface UserRecordsCallback {
        void onSuccess(MyAnswerDetailBean bean);

        void onError(String errorMsg);
    }

}
