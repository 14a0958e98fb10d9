/*
 * Loads knowledge-point data for a version and grade and hands it to the attached view. A call
 * builds its request parameters through the PracticeParams instance created in the constructor,
 * sends them through RetrofitHandler, and subscribes with a BaseObserver whose callbacks drive the
 * progress dialog. The dialog is created lazily on the first load, shown while the request runs,
 * and closed on both success and failure. A failure is reported as a short Toast carrying the
 * observer's message.
 */
package com.brivetro.highstudent.utils.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeKnowledgesBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.mvp.contract.PracticeKnowledgesContract;
import com.brivetro.highstudent.utils.mvp.contract.PracticeKnowledgesView;

import io.reactivex.disposables.Disposable;

public class PracticeKnowledgesPrestener extends BasePresenter<PracticeKnowledgesView> implements PracticeKnowledgesContract {
    private Context context;
    private PracticeParams requestBuilder;
    /**
     * Stays null until the first load, then is reused by every later load of this presenter.
     */
    private ProgressDialog progressDialog;

    public PracticeKnowledgesPrestener(Context context) {
        this.context = context;
        requestBuilder = new PracticeParams();
    }

    private void dismissProgress() {
        // Both checks are needed because the dialog may never have been created, or an earlier
        // callback may already have closed it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void createProgressDialog() {
        // The null check keeps one dialog per presenter, so repeated loads reuse it instead of
        // building new windows.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            // Not cancelable, so the back key does not close the spinner while the request is
            // pending.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showProgress() {
        if (progressDialog != null) {
            // Skipping show when already visible lets an overlapping load keep the single dialog
            // that is already on screen.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }


    @Override
    public void loadPracticeKnowledges(String versionId, String gradeId) {
        createProgressDialog();
        showProgress();
        RetrofitHandler.init().getPracticeKnowledgesNew(requestBuilder.buildTypeIdParams(versionId, gradeId)).compose(RxTransformerHelper.observableIO2Main(context)).subscribe(
                new BaseObserver<PracticeKnowledgesBean>() {

                    @Override
                    protected void onSuccess(PracticeKnowledgesBean bean) {
                        dismissProgress();
                        // A null body closes the dialog but leaves the view unchanged, with no
                        // message shown.
                        if (bean != null)
                            view.showPracticeKnowledges(bean);
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable testWidget) {
                        RxDisposableManagerImpl.getInstance().add("getPracticeKnowledgesForApp", testWidget);
                    }
                }
        );
    }


}
