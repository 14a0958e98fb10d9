/*
 * Runs the two requests for the paper practice detail screen and passes their results to
 * PaperPracticeDetailView. Both show one lazily built, non-cancelable progress dialog and
 * subscribe to a Retrofit observable switched by observableIO2Main. Both callbacks dismiss the
 * dialog; a non-null bean is forwarded to the view and a failure message is toasted. Subscriptions
 * are registered with RxDisposableManagerImpl under the same key strings that
 * HomeworkPracticeDetailPresenter uses.
 */
package com.brivetro.highstudent.utils.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.UserPracticeDetailBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.mvp.contract.PaperPracticeDetailContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperPracticeDetailView;

import io.reactivex.disposables.Disposable;

public class PaperPracticeDetailPresenter extends BasePresenter<PaperPracticeDetailView> implements PaperPracticeDetailContract {
    private Context context;
    /**
     * Shared by both requests, so the first one to finish dismisses it even if the other is still
     * running.
     */
    private ProgressDialog progressDialog;
    private PracticeParams repository;

    public PaperPracticeDetailPresenter(Context context) {
        this.context = context;
        repository = new PracticeParams();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Non-cancelable, so the back key cannot hide it while a request is pending. It needs a
     * context that can show a dialog, such as an Activity.
     */
    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Skips show when the dialog is already visible, so overlapping calls do not show it again.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    public void getUserPracticeDetail(String hid, String type) {
        createProgressDialog();
        showProgressDialog();
        RetrofitHandler.init()
                .getUserPracticeDetail(repository.buildTypeIdPairParams(hid, type))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UserPracticeDetailBean>() {
                    @Override
                    protected void onSuccess(UserPracticeDetailBean bean) {
                        dismissProgressDialog();
                        if (bean != null) {
                            // view is dereferenced directly, so attachView must have run before
                            // the response is delivered.
                            view.showUserPracticeDetail(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgressDialog();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("getUserPracticeDetail", disposable);
                    }
                });

    }

    @Override
    public void getPracticeTests(String hid, String type, String practiceId, int position) {
        createProgressDialog();
        showProgressDialog();
        RetrofitHandler.init()
                .getPracticeTests(repository.buildExerciseParams(hid, type, practiceId, null, null))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        dismissProgressDialog();
                        if (bean != null) {
                            view.showPracticeTests(bean, position);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgressDialog();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", disposable);
                    }
                });
    }

}
