/*
 * Fetches a class's composite score statistics and hands either the decoded bean or the error text
 * to a ClassScoreCallback supplied by the caller. getClassCompositionScore builds a parameter map
 * from the class ID and sends it through RetrofitHandler. It then relays the BaseObserver outcome
 * to the callback.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassCompositionScoreBean;
import com.brivetro.highstudent.request.params.HomeworkParams;

import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 班级成绩仓库。
 * <p>
 * 通过回调将成功/失败通知交给调用方。
 */
public class ClassScoreRepository {

    /**
     * Used only to build the transformer applied to each request.
     */
    private Context context;

    /** 班级成绩回调 */
    public interface ClassScoreCallback {
        /**
         * Receives the bean exactly as BaseObserver delivers it; no field is checked here.
         */
        void onClassScoreLoaded(ClassCompositionScoreBean bean);

        void onError(String msg);
    }

    public ClassScoreRepository(Context context) {
        this.context = context;
    }

    /**
     * 获取班级成绩统计。
     *
     * @param classId 班级 ID
     * @param callback 加载结果回调
     */
    public void getClassCompositionScore(String classId, final ClassScoreCallback callback) {
        HomeworkParams param = new HomeworkParams();
        Map<String, Object> map = param.homeworkParams(classId);
        RetrofitHandler.init().getClassCompositionScore(map)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<ClassCompositionScoreBean>() {

                    @Override
                    protected void onSuccess(ClassCompositionScoreBean data) {
                        // A null callback is allowed: the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onClassScoreLoaded(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription's Disposable is registered under the fixed key
                        // "getClassCompositionScore", so every call of this method reuses that
                        // key.
                        RxDisposableManagerImpl.getInstance().add("getClassCompositionScore", d);
                    }
                });
    }
}
