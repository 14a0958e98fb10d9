/*
 * Fetches quality-composition data for a test and shows it in an image dialog.
 * fetchQualityComposition checks connectivity, then sends a request built from the default user,
 * test id, exam type id and main type. It reports the bean or an error code through
 * QualityCompositionCallback on the main thread, and the caller can pass the bean to
 * showCompositionDialog.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.request.params.PersonalQuestionParams;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.QualityCompositionBean;
import com.brivetro.highstudent.view.ImageLinkDialog;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class QualityCompositionManager extends ObservableManager{
    private Context context;

    public QualityCompositionManager(Context context) {
        this.context = context;
    }
    /**
     * A null bean or null data still opens the dialog, with empty image and link strings.
     */
    public   void showCompositionDialog(QualityCompositionBean qualityCompositionBean){
        String imgUrl="";
        String jumpUrl="";
        if(null!=qualityCompositionBean){
            if(qualityCompositionBean.getData()!=null){
                imgUrl=qualityCompositionBean.getData().getImgMobile();
                jumpUrl=qualityCompositionBean.getData().getUrlMobile();
            }
        }
        ImageLinkDialog dialog = new ImageLinkDialog(context);
        dialog.showDialog(imgUrl, jumpUrl);
    }

    public void fetchQualityComposition(String mainType, String testId, String examTypeId,
            final QualityCompositionCallback callback) {
        // The offline check returns early only when a callback is given, reporting ERROR_0x0101.
        // With a null callback, the request is still sent.
        if (!new QualityCompositionManager(context).isNetworkConnected(context, true) && callback != null) {
            callback.onFail(ObservableManager.ERROR_0x0101);
            return;
        }
        Map<String, Object> params = new PersonalQuestionParams()
                .buildHomeworkParams("" + MyApplication.getInstance().getDefaultUser(), testId, examTypeId, mainType);
        // The transformer moves the request to an IO thread and delivers the result on the main
        // thread. Each callback method is skipped when callback is null.
        RetrofitHandler.init()
                .getQualityCompositionList(params)
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<QualityCompositionBean>() {
                    @Override
                    protected void onSuccess(QualityCompositionBean t) {
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The subscription is handed to RxDisposableManagerImpl under the key
                        // "syncToTc".
                        RxDisposableManagerImpl.getInstance().add("syncToTc", disposable);
                    }
                });
    }

    /**
     * onSuccess receives the bean from a successful request. onFail is called from the
     * offline check above and when the request fails.
     */
    public interface QualityCompositionCallback {
        void onSuccess(QualityCompositionBean qualityCompositionBean);

        void onFail(String errorCode);
    }
}
