/*
 * Loads paper data for the attached view in two ways. One is a paper list filtered by eight string
 * criteria. The other is a set of practice tests looked up by subject, version, grade and package
 * type. Each load builds its parameters through one shared PracticeParams, subscribes with a
 * BaseObserver, and opens the single lazily created progress dialog that the success and failure
 * callbacks close. A null response body closes the dialog without updating the view, and a failure
 * shows the observer's message as a short Toast.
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
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class WytPaperListPresenter extends BasePresenter<PaperListView> implements PaperListContract {
    private Context context;

    private ProgressDialog progressDialog;
    /**
     * Created in the constructor and used by both loads, so it is already set whenever a load
     * runs.
     */
    private PracticeParams requestBuilder;

    public WytPaperListPresenter(Context context) {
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
    public void loadPaperList(String versionId, String gradeId, String unitId, String cUserId, String subjectId, String packageType, String appraisal, String typeId) {
        createProgressDialog();
        showProgress();
        RetrofitHandler.init().getWhtPaperListData(requestBuilder.buildQuestionListParams(versionId, gradeId, unitId, cUserId, subjectId, packageType, appraisal, typeId)).compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<WytPaperListBean>() {
                    @Override
                    protected void onSuccess(WytPaperListBean bean) {
                        dismissProgress();
                        if (bean != null) {
                            // Only the papers list is forwarded, passed on without a null or empty
                            // check.
                            List<WytPaperListBean.PapersBean> list = bean.getPapers();
                            view.showPaperList(list);
                        }

                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable testWidget) {
                        RxDisposableManagerImpl.getInstance().add("getWytPaperList", testWidget);
                    }
                });

    }

    @Override
    public void loadPaperListByClass(String subjectId, String versionId, String gradeId, int cUserId, int classId, Integer classifyId, String packageType) {
        createProgressDialog();
        showProgress();
        // This goes to the same getPracticeTests call the homework presenter uses, differing in
        // that packageType fills the fifth slot while the fourth stays null.
        RetrofitHandler.init().getPracticeTests(requestBuilder.buildExerciseParams(subjectId, versionId, gradeId, null, packageType)).compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        dismissProgress();
                        if (bean != null) {
                            view.showPracticeTestPage(bean, cUserId, classId);
                        }

                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable testWidget) {
                        // The Disposable is tracked under the same key the homework presenter uses
                        // for its getPracticeTests request.
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", testWidget);
                    }
                });


    }


}
