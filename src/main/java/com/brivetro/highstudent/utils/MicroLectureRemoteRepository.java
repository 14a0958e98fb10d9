/*
 * Loads micro-lecture study data for an exercise type and book through the getPracticeWeikes
 * endpoint and passes it to a CallbackHolder.MicroLectureCallback. As in InfoRemoteRepository, the
 * request goes through RxTransformerHelper.observableIO2Main and its Disposable is registered with
 * RxDisposableManagerImpl.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.MicroLectureStudyDataNew;
import com.brivetro.highstudent.request.params.PracticeParams;

import io.reactivex.disposables.Disposable;

public class MicroLectureRemoteRepository {
    private Context context;

    public MicroLectureRemoteRepository(Context context) {
        this.context = context;
    }

    /**
     * No network check runs first and the callback is called without a null check, so callers must
     * pass one; failures arrive through onFail with the observer's message.
     */
    public void loadMicroLectures(String exerciseType, String bookId, CallbackHolder.MicroLectureCallback callback) {
        PracticeParams paramsHelper = new PracticeParams();
        // buildExerciseTypeParams packs exerciseType and bookId into the request parameters.
        RetrofitHandler.init().getPracticeWeikes(paramsHelper.buildExerciseTypeParams(exerciseType, bookId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<MicroLectureStudyDataNew>() {
                    @Override
                    protected void onSuccess(MicroLectureStudyDataNew data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        callback.onFail(errorMsg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under "getPracticeWeikes" so the shared manager can hold and
                        // release this subscription by that key.
                        RxDisposableManagerImpl.getInstance().add("getPracticeWeikes", disposable);
                    }
                });
    }
}
