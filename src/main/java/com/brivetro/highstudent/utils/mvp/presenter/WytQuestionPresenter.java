/*
 * Drives the specialty practice screens of the attached view through three loads. The first
 * fetches tests for a subject and version. The second fetches the list of specialty items for a
 * user. The third fetches unit tests built from the version, grade and unit saved in preferences.
 * Every load opens the presenter's single lazily created progress dialog and sends its request
 * through RetrofitHandler. It closes the dialog in both the success and failure callbacks before
 * touching the view or showing a Toast. Unlike the sibling presenters, this one builds its
 * PracticeParams with the Context.
 */
package com.brivetro.highstudent.utils.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SmartSpecialtyBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.mvp.contract.SmartSpecialtyContract;
import com.brivetro.highstudent.utils.mvp.contract.SmartSpecialtyView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class WytQuestionPresenter extends BasePresenter<SmartSpecialtyView> implements SmartSpecialtyContract {
    private Context context;
    private PracticeParams requestBuilder;
    /**
     * Shared by all three loads; created on the first one and reused afterwards.
     */
    private ProgressDialog progressDialog;

    public WytQuestionPresenter(Context context) {
        this.context = context;
        requestBuilder = new PracticeParams(context);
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
    public void loadSmartSpecialty(int subjectId, String version, int cUserId) {
        createProgressDialog();
        showProgress();
        RetrofitHandler.init().getPaperSingleItemTests(requestBuilder.buildPaperTypeParams(subjectId, version)).compose(RxTransformerHelper.observableIO2Main(context)).subscribe(
                new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        dismissProgress();
                        // A null body stops here after the dialog is closed, so the view is not
                        // called.
                        if (bean == null)
                            return;
                        if (!bean.equals(""))
                            view.showSpecialtyTests(bean, cUserId);
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable testWidget) {
                        // Each load registers its Disposable with RxDisposableManagerImpl under a
                        // string key instead of keeping it on the presenter.
                        RxDisposableManagerImpl.getInstance().add("getPaperSingleItemTests", testWidget);
                    }
                }
        );

    }

    @Override
    public void loadSpecialtyItems(int cUserId) {
        // The dialog must be created before showProgress, which does nothing while it is still
        // null.
        createProgressDialog();

        showProgress();
        RetrofitHandler.init().getSingleItems(requestBuilder.buildSingleTypeParams(cUserId)).compose(RxTransformerHelper.observableIO2Main(context)).subscribe(
                new BaseObserver<SmartSpecialtyBean>() {

                    @Override
                    protected void onSuccess(SmartSpecialtyBean bean) {
                        dismissProgress();
                        if (bean != null) {
                            // Only the items list reaches the view, passed on without a null or
                            // empty check.
                            List<SmartSpecialtyBean.ItemsBean> items = bean.getItems();
                            view.showSpecialtyItems(items);
                        }

                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable testWidget) {
                        RxDisposableManagerImpl.getInstance().add("getSingleItems", testWidget);
                    }
                }
        );


    }

    @Override
    public void loadSpecialtyRecord(String subjectId, int cUserId) {
        createProgressDialog();

        showProgress();
        // Version, grade and unit are read from saved preferences at call time, so each load uses
        // whatever was last stored under these keys.
        SpHelper spHelper = new SpHelper(context);
        String version = spHelper.getString("versionId");
        String grade = spHelper.getString("gradeId");
        String unitId = spHelper.getString("unitId");
        // Read on every call rather than cached, so a change of default user takes effect on the
        // next load.
        int userId = MyApplication.getInstance().getDefaultUser();
        RetrofitHandler.init().getUnitSingleItemTests(requestBuilder.buildUnitParams(subjectId, version, grade, unitId, userId)).compose(RxTransformerHelper.observableIO2Main(context)).subscribe(
                new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        dismissProgress();
                        if (bean != null) {
                            view.showSpecialtyTestsPage(bean, cUserId);
                        }

                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable testWidget) {
                        RxDisposableManagerImpl.getInstance().add("getSingleItems", testWidget);
                    }
                }
        );

    }
}
