/*
 * Wraps three Retrofit calls, for practice tests, practice correction results and the unsubmitted
 * homework count, behind plain callback interfaces. Each method first checks connectivity with
 * NetworkUtils. If offline, it reports a fixed message through onError and sends nothing.
 * Otherwise it builds the request map with PracticeParams, passes the observable through
 * RxTransformerHelper.observableIO2Main and subscribes a BaseObserver. That observer forwards a
 * non-null body to onSuccess and a failure message to onError. Each subscription's Disposable is
 * added to RxDisposableManagerImpl under a string key, so it can be disposed of from one place.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeResultBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.UnSubmitHomeworkNumBean;
import com.brivetro.highstudent.request.params.PracticeParams;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class HomeworkApiManager {

    /**
     * Used only for the connectivity check and as the argument to the RxTransformerHelper
     * transformer.
     */
    private Context context;

    public HomeworkApiManager(Context context) {
        this.context = context;
    }

    /**
     * 获取maintype和子技能的试题
     * @param mode
     * @param maintypeId
     * @param knowledgeId
     * @param callback
     */
    public void getMaintypeAndKnowledgeTests(String mode, String maintypeId, String knowledgeId,
                                              final PracticeTestsCallback callback) {
        if (!NetworkUtils.isConnected(context)) {
            // Fails fast on the calling thread before any request is built. The callback must not
            // be null here.
            callback.onError("网络连接异常");
            return;
        }

        // Only mode "1" selects 1. Null or any other value gives 3, so for example mode "2" sends
        // apiMode 3.
        int apiMode = 3;
        if (mode != null && mode.equals("1")) {
            apiMode = 1;
        }

        PracticeParams params = new PracticeParams();

        // The maintype id, knowledge id and computed apiMode all go into one map from
        // buildKnowledgeParams.
        RetrofitHandler.init().getMaintypeAndKnowledgeTests(params.buildKnowledgeParams(maintypeId,knowledgeId,apiMode))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {

                    @Override
                    protected void onSuccess(PracticeTestsBean data) {
                        // A null body is dropped: neither onSuccess nor onError is called.
                        if (data != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registering the Disposable lets shared code cancel the request, for
                        // example when a screen closes.
                        RxDisposableManagerImpl.getInstance().add("getMaintypeAndKnowledgeTests", disposable);// 添加到管理器统一管理
                    }


                });
    }

    /**
     * 获取智能练习批改结果
     * @param isIntelligent   是否是智能练习
     * @param testItem        试题内容(答案)
     * @param answerIds       试题ID
     * @param callback
     */
    public void getPracticeResult(int isIntelligent,String testItem,List<Integer> answerIds,
                                final PracticeResultCallback callback) {
        // The same offline rule as getMaintypeAndKnowledgeTests. The callback must not be null.
        if (!NetworkUtils.isConnected(context)) {
            callback.onError("网络连接异常");
            return;
        }
        PracticeParams params = new PracticeParams();
        // The correction flag, the answer content and the list of test ids are packed by
        // buildIdsParams.
        RetrofitHandler.init().getPracticeResult(params.buildIdsParams(isIntelligent,testItem,answerIds))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeResultBean>() {

                    @Override
                    protected void onSuccess(PracticeResultBean data) {
                        // A null body calls neither onSuccess nor onError.
                        if (data != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("getMaintypeAndKnowledgeTests", disposable);// 添加到管理器统一管理
                    }


                });
    }
    /**
     * 获取未提交作业的数量
     * @param callback
     */
    public void getUnSubmitHomeworkNum(final UnSubmitNumCallback callback) {
        if (!NetworkUtils.isConnected(context)) {
            // Only this offline branch checks for a null callback. The observer methods below call
            // it directly.
            if(callback != null)
            callback.onError("网络连接失败");
            return;
        }
        PracticeParams params = new PracticeParams();
        // buildUserParams takes no arguments, so this request carries no homework-specific input.
        RetrofitHandler.init().getUnSubmitHomeworkNum(params.buildUserParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UnSubmitHomeworkNumBean>() {

                    @Override
                    protected void onSuccess(UnSubmitHomeworkNumBean data) {
                        // A null body calls neither onSuccess nor onError.
                        if (data != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {

                        callback.onError(msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under its own key, separate from the two practice requests.
                        RxDisposableManagerImpl.getInstance().add("getUnsubmitHomeworkNum", disposable);// 添加到管理器统一管理
                    }


                });
    }


    // 获可以推荐的知识技能、试题
    public interface PracticeTestsCallback {

        /**
         * Receives only non-null beans, because the observer filters out null bodies.
         */
        void onSuccess(PracticeTestsBean result);
        /**
         * Receives either the fixed offline text or the message BaseObserver passes to onFailure.
         */
        void onError(String msg);
    }
    //智能练习批改
    public interface PracticeResultCallback {

        void onSuccess(PracticeResultBean result);
        void onError(String msg);
    }
    //未提交作业数量
    public interface UnSubmitNumCallback {
        /**
         * Called only when the response body is non-null.
         */
        void onSuccess(UnSubmitHomeworkNumBean result);
        void onError(String msg);
    }


}
