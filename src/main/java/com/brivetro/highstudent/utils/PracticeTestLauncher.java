/*
 * Fetches a practice paper as soon as the object is constructed and, when the paper is authorized
 * and has questions, prepares its resources and opens TestActivity. The constructor stores the
 * context, the failure callback and the action as a source tag, then calls loadPracticeTests. The
 * response flows into handlePracticeTests, which does one of three things: hands the bean to
 * TestResourceManager, shows the ExpiredContentHelper check, or reports a fixed message through
 * CallbackHolder.FailureCallback. A spinner dialog covers the request and is dismissed once the
 * response has been handled.
 */
package com.brivetro.highstudent.utils;

import android.app.ProgressDialog;
import android.content.Context;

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
 * 练习/考试启动管理器。
 * <p>
 * 封装了"加载试题 → 校验试题 → 启动考试页面"的流程，
 * 构造时即发起加载，失败信息通过回调交给调用方。
 */
public class PracticeTestLauncher {
    private Context context;
    /**
     * The action argument, forwarded to TestActivity as its source when the test starts.
     */
    private String source;

    private ProgressDialog progressDialog;
    /**
     * Called without null checks on every failure path, so it must be non-null.
     */
    private CallbackHolder.FailureCallback callback;

    private TestResourceManager testPaperChecker;
    private ExpiredContentHelper statusDialog;
    private PracticeParams requestParams;

    public PracticeTestLauncher(Context context, String action, String answerId, String konId, Integer typeId, CallbackHolder.FailureCallback callback) {
        this.context = context;
        this.callback = callback;
        this.source = action;
        this.requestParams = new PracticeParams();
        this.statusDialog = new ExpiredContentHelper(context);
        this.testPaperChecker = new TestResourceManager(context);
        loadPracticeTests(action, answerId, konId, typeId);
    }

    /** 关闭 loading 对话框 */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** 创建加载进度条 */
    private void createProgressDialog() {
        // A new dialog replaces any previous one, so dismissProgress only reaches the dialog from
        // the latest load.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setTitle("请稍等");
        this.progressDialog.setMessage("正在加载数据...");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither the back key nor an outside touch can cancel it, so the spinner stays until
        // dismissProgress runs.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    /** 如果进度条未显示则显示 */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 处理返回的试卷数据：校验 → 启动考试页面
     */
    public void handlePracticeTests(PracticeTestsBean bean) {
        PracticeTestsBean.InfoBean.AuthBean auth = bean.getInfo().getAuth();
        // intValue unboxes the status. Only status 1 counts as authorized; a null auth or any
        // other status goes to handleResourceCheck(8) without examining the questions.
        if (auth != null && auth.getStatus().intValue() == 1) {
            // Requires a non-empty test parent list. For example, an authorized paper with zero
            // parents reaches the fixed message below without loading resources.
            if (bean.getInfo() != null && bean.getInfo().getTests() != null
                    && bean.getInfo().getTests().getTestParentList() != null
                    && bean.getInfo().getTests().getTestParentList().size() > 0) {
                this.testPaperChecker.loadResourcesFromBean(bean, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // Index 0 and the stored source are passed to TestActivity only after
                        // loadResourcesFromBean reports success.
                        TestActivity.startActivityForZHL(PracticeTestLauncher.this.context, 0, bean, PracticeTestLauncher.this.source);
                    }

                    @Override
                    public void onFail(String msg) {
                        // The message from loadResourcesFromBean is dropped, and the caller always gets
                        // the same fixed text.
                        PracticeTestLauncher.this.callback.onFail("没有对应试题");
                    }
                });
                // Returning here stops the fixed failure message below from firing once resource
                // loading has begun.
                return;
            }
            this.callback.onFail("没有对应试题");
        } else {
            this.statusDialog.handleResourceCheck(8);
        }
    }

    /**
     * 显示进度条并从服务器加载试卷数据。
     */
    public void loadPracticeTests(String action, String answerId, String konId, Integer typeId) {
        createProgressDialog();
        showProgress();
        RetrofitHandler.init().getPracticeTests(requestParams.buildExerciseParams(action, answerId, konId, typeId, null))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {

                    @Override
                    protected void onSuccess(PracticeTestsBean data) {
                        if (data != null) {
                            // handlePracticeTests runs before dismissProgress, so the spinner
                            // stays up through its synchronous checks and the start of resource
                            // loading.
                            handlePracticeTests(data);
                        } else {
                            PracticeTestLauncher.this.callback.onFail("没有对应试题");
                        }
                        dismissProgress();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // Network or server errors pass the observer's message through unchanged,
                        // unlike the fixed text used for empty results.
                        PracticeTestLauncher.this.callback.onFail(msg);
                        dismissProgress();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // Uses the same "getPracticeTests" key as PracticeTestStarter.
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", d);
                    }
                });
    }
}
