/*
 * Loads two kinds of homework data and passes each result to the attached view. One is a homework
 * list filtered by version, grade, unit, subject, level and types. The other is a page of practice
 * tests for a subject, version and grade. Both requests build their parameters through one
 * PracticeParams instance and go out through RetrofitHandler. They share one lazily created
 * progress dialog that each success or failure callback closes, so when the two loads overlap, the
 * first response to return closes it while the other is still pending. Failures appear as a short
 * Toast with the observer's message.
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
import com.brivetro.highstudent.entity.WytHomeworkListBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.mvp.contract.HomeworkListContract;
import com.brivetro.highstudent.utils.mvp.contract.HomeworkListView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class WytHomeworkListPresenter extends BasePresenter<HomeworkListView> implements HomeworkListContract {
    private Context context;

    private ProgressDialog progressDialog;
    /**
     * Built once in the constructor and shared by both loads, so it is never null when a request
     * is made.
     */
    private PracticeParams requestBuilder;

    public WytHomeworkListPresenter(Context context) {
        this.context = context;
        requestBuilder = new PracticeParams();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void createProgressDialog() {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showProgress() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void loadHomeworkList(String version, String grade, String unit, String subjectId, String level, String types, int position) {
        createProgressDialog();
        showProgress();
        RetrofitHandler.init().getWytHomeworkList(requestBuilder.buildMessageListParams(version, grade, unit, subjectId, level, types)).compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<WytHomeworkListBean>() {
                    @Override
                    protected void onSuccess(WytHomeworkListBean bean) {
                        dismissProgress();
                        // A null body closes the dialog without calling the view or showing any
                        // message.
                        if (bean != null) {
                            // Only the homework list is read from the response and passed on,
                            // without a null or empty check.
                            List<WytHomeworkListBean.HomeworksBean> homeworks = bean.getHomeworkList();
                            view.showHomeworkList(homeworks,position);
                        }

                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable testWidget) {
                        // The Disposable is registered under this string key in
                        // RxDisposableManagerImpl rather than kept on the presenter.
                        RxDisposableManagerImpl.getInstance().add("getWytHomeworkList", testWidget);
                    }
                });


    }
    @Override
    public void loadHomeworkPage(String subjectId, String versionId, String gradeId, int position, int cUserId) {
        createProgressDialog();
        showProgress();
        // The last two arguments to buildExerciseParams are null here, whereas the paper-list
        // presenter fills the fifth slot with a package type.
        RetrofitHandler.init().getPracticeTests(requestBuilder.buildExerciseParams(subjectId, versionId, gradeId, null, null)).compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        dismissProgress();
                        if (bean != null) {
                            view.showHomeworkPracticeTests(bean, position, cUserId);

                        }

                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable testWidget) {
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", testWidget);
                    }
                });
    }
}
