/*
 * Tells the server that the homework item identified by hid and wid has finished playing, and
 * passes the outcome to an optional callback or, when the callback is absent, shows failures as a
 * toast.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.request.params.ResourceParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;

import io.reactivex.disposables.Disposable;

public class HomeworkRecordUtils {
    /**
     * Listener for addHomeworkRecord; callers may pass null, and every use checks for null first.
     */
    public interface HomeworkRecordCallback {

        void onSuccess();

        void onError(String errorMsg);

    }

    public static void addHomeworkRecord(final Context context, int hid, String wid, final HomeworkRecordCallback callback) {

        ResourceParams params = new ResourceParams();
        // ResourceParams builds the request from hid and wid. The subscription's disposable is
        // stored under a fixed key so the shared manager can dispose of it later.
        RetrofitHandler.init().getMicroHomeworkPlayFinish(params.hidWidParams(hid, wid))
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String jsonObject) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                } else {
                    // With no callback, the server's failure message is shown to the user as a
                    // toast instead.
                    CommonUtils.showToast(context, errorMsg);
                }
            }

            @Override
            protected void onMySubscribe(Disposable disposable) {
                RxDisposableManagerImpl.getInstance().add("addWeikeHomeworkRecord", disposable);
            }
        });

        // This offline check runs after the subscription above, so it does not stop the request.
        // It only reports an empty message to a non-null callback.
        if (!NetworkUtils.isNetworkAvailable(context) && callback != null) {
            callback.onError("");
        }

    }
}
