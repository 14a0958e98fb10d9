/*
 * Loads a practice paper on request and, when it is authorized and has questions, prepares its
 * resources and opens TestActivity; every problem is reported with a short Toast.
 * loadPracticeTests shows a spinner, fetches the paper and passes it to startTestOrToast. That
 * method checks the auth status, then the question list, and then lets TestResourceManager load
 * resources before starting the test. Unlike PracticeTestLauncher, nothing runs at construction
 * and no failure callback is involved.
 */
package com.brivetro.highstudent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.request.params.PracticeParams;

import io.reactivex.disposables.Disposable;

/**
 * 练习/测试启动器。
 * <p>
 * 封装了获取试卷数据、校验试卷资源，
 * 然后启动考试页面的流程。
 */
public class PracticeTestStarter {
    private Context context;
    private TestResourceManager testPaperChecker;
    private ExpiredContentHelper statusDialog;
    private ProgressDialog progressDialog;

    public PracticeTestStarter(Context context) {
        this.context = context;
        this.progressDialog = new ProgressDialog(context);
        this.statusDialog = new ExpiredContentHelper(context);
        this.testPaperChecker = new TestResourceManager(context);
    }

    /** 关闭 loading 对话框 */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 校验试卷资源有效性后启动考试页面。
     */
    public void startTestOrToast(PracticeTestsBean bean) {
        // Any status other than 1 shows handleResourceCheck(4) and returns before the question
        // list is examined. The bean, its info and its auth must all be non-null at this point.
        if (bean.getInfo().getAuth().getStatus() != 1) {
            this.statusDialog.handleResourceCheck(4);
            return;
        }
        // A paper counts as usable only with at least one test parent. For example, an empty list
        // falls through to the fixed Toast below.
        if (bean.getInfo() != null && bean.getInfo().getTests() != null
                && bean.getInfo().getTests().getTestParentList() != null
                && bean.getInfo().getTests().getTestParentList().size() > 0) {
            this.testPaperChecker.loadResourcesFromBean(bean, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    // Starts with index 0 and no source text, and only after resources have
                    // loaded.
                    TestActivity.startActivityForZHL(PracticeTestStarter.this.context, 0, bean, "");
                }

                @Override
                public void onFail(String msg) {
                    // Resource failures show the loader's own message, whereas
                    // PracticeTestLauncher substitutes a fixed text.
                    Toast.makeText(PracticeTestStarter.this.context, msg, Toast.LENGTH_SHORT).show();
                }
            });
            // Returning here stops the no-questions Toast from also showing while resources load.
            return;
        }
        Toast.makeText(this.context, "没有对应试题", Toast.LENGTH_SHORT).show();
    }

    /**
     * 从服务器加载试卷数据，成功后校验并启动考试页面。
     */
    public void loadPracticeTests(String action, String answerId, String konId, Integer testCategory) {
        PracticeParams param = new PracticeParams();
        createProgressDialog();
        showProgress();
        RetrofitHandler.init().getPracticeTests(param.buildExerciseParams(action, answerId, konId, testCategory, null))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {

                    @Override
                    protected void onSuccess(PracticeTestsBean data) {
                        if (data != null) {
                            startTestOrToast(data);
                        } else {
                            // A null body gets its own message, distinct from the no-questions
                            // Toast in startTestOrToast.
                            Toast.makeText(context, "当前考察点没有对应试题", Toast.LENGTH_SHORT).show();
                        }
                        dismissProgress();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // On failure the spinner is dismissed before the Toast appears; on success
                        // it is dismissed only after startTestOrToast returns.
                        dismissProgress();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // Shares the "getPracticeTests" key with PracticeTestLauncher.
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", d);
                    }
                });
    }

    /** 创建加载进度条 */
    private void createProgressDialog() {
        // A fresh dialog replaces the one made in the constructor or by any earlier load.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setTitle("请稍等");
        this.progressDialog.setMessage("正在请求加载数据...");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    /** 如果进度条未显示则显示 */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
