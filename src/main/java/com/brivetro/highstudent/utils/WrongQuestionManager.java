/*
 * Loads a user's wrong-question bank from the server while a spinner dialog stays on screen.
 * loadWrongQuestions creates the dialog once, shows it, and sends the parameters built by
 * PracticeParams.buildSchoolParams to getUserQuestions. Both the success and failure paths dismiss
 * the dialog; success passes the bean to the callback, and failure shows the error text as a short
 * Toast. The subscription is registered with RxDisposableManagerImpl under
 * "WrongQuestionBankBean".
 */
package com.brivetro.highstudent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.WrongQuestionBankBean;
import com.brivetro.highstudent.request.params.PracticeParams;

import io.reactivex.disposables.Disposable;

/**
 * 错题本管理器 - 加载用户错题数据
 */
public class WrongQuestionManager {

    public interface WrongQuestionBankCallback {
        void onLoaded(WrongQuestionBankBean result);
    }

    private Context context;
    /**
     * Created on the first load and reused afterwards, so its title, message and style are set
     * only once.
     */
    private ProgressDialog progressDialog;
    /**
     * One PracticeParams is built in the constructor and reused for every load.
     */
    private PracticeParams wrongQuestionParams;

    public WrongQuestionManager(Context context) {
        this.context = context;
        this.wrongQuestionParams = new PracticeParams();
    }

    private void dismissProgress() {
        // The isShowing check makes a second dismiss, for example after a later reply, do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            // Not cancelable, so the back key does not hide the spinner; here only
            // dismissProgress, reached on success or failure, removes it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * A load started while the dialog is already visible does not show it again, and the first
     * reply to arrive hides it.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The arguments pass to buildSchoolParams unchanged and in the same order; the listener is
     * called only on success, while failures reach the user only as a Toast.
     */
    public void loadWrongQuestions(String index, int gradeId, int categoryId,
                                   String type, String flag, int level,
                                   String questionId, int size,
                                   final WrongQuestionBankCallback listener) {
        createProgressDialog();
        showProgress();

        RetrofitHandler.init().getUserQuestions(
                wrongQuestionParams.buildSchoolParams(index, gradeId, categoryId, type,
                        flag, level, questionId, size))
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<WrongQuestionBankBean>() {
            @Override
            protected void onSuccess(WrongQuestionBankBean result) {
                dismissProgress();
                if (listener != null) {
                    listener.onLoaded(result);
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                dismissProgress();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                RxDisposableManagerImpl.getInstance().add("WrongQuestionBankBean", d);
            }
        });
    }
}
