/*
 * Runs the requests for the homework practice detail screen and hands the results to the attached
 * HomeworkPracticeDetailView. Most calls share one lazily built, non-cancelable progress dialog.
 * They show it, run a Retrofit observable switched by observableIO2Main, then either dismiss it
 * and pass any non-null bean to the view, or dismiss it and toast the failure message. Each
 * Retrofit subscription is registered with RxDisposableManagerImpl under a fixed key.
 * getReadOverData first reads the class id from the local record database, and submitHomework
 * hands the upload to PracticeRecordUploader.
 */
package com.brivetro.highstudent.utils.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.ReadOverDataBean;
import com.brivetro.highstudent.entity.UserPracticeDetailBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.PracticeRecordUploader;
import com.brivetro.highstudent.utils.UserTokenHolder;
import com.brivetro.highstudent.utils.mvp.contract.HomeworkPracticeDetailContract;
import com.brivetro.highstudent.utils.mvp.contract.HomeworkPracticeDetailView;

import io.reactivex.disposables.Disposable;

public class HomeworkPracticeDetailPresenter extends BasePresenter<HomeworkPracticeDetailView> implements HomeworkPracticeDetailContract {
    private Context context;
    /**
     * A single dialog is shared by every call, so when two requests overlap, the first one to
     * finish hides it for both.
     */
    private ProgressDialog progressDialog;
    private PracticeParams repository;
    private PracticeRecordUploader submitter;
    /**
     * Local record database from MyApplication; getClassId reads the user's class membership from
     * it.
     */
    private SQLiteDatabase database;

    public HomeworkPracticeDetailPresenter(Context context) {
        this.context = context;
        repository = new PracticeParams();
        database = MyApplication.getInstance().getRecordDatabase();
        new UserTokenHolder();
        submitter = new PracticeRecordUploader(context);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Returns the class_id of the last row the cursor yields from ts_class_user for the default
     * user, or an empty string when there is none; for example, rows with class ids 3 then 7 give
     * "7". The user id is turned into a string by concatenation so it can bind to the ?
     * placeholder.
     */
    private String getClassId() {
        database = MyApplication.getInstance().getRecordDatabase();
        Cursor cursor = database.rawQuery("SELECT class_id from ts_class_user where user_id= ?", new String[]{"" + MyApplication.getInstance().getDefaultUser()});
        String classId = "";
        if (cursor != null && cursor.moveToFirst()) {
            do {
                classId = cursor.getString(cursor.getColumnIndex("class_id"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return classId;
    }

    /**
     * Built once and reused. setCancelable(false) stops the back key from closing it, so only the
     * callbacks below dismiss it. It needs a context that can show a window, such as an Activity.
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
     * The isShowing check stops an overlapping request from calling show a second time.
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
        // hid and type go to buildTypeIdPairParams in this order.
        RetrofitHandler.init()
                .getUserPracticeDetail(repository.buildTypeIdPairParams(hid, type))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UserPracticeDetailBean>() {
                    @Override
                    protected void onSuccess(UserPracticeDetailBean bean) {
                        dismissProgressDialog();
                        if (bean != null) {
                            // view is used without a null check, so attachView must have run
                            // before the response is delivered.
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

    @Override
    public void loadData(String hid) {
        createProgressDialog();
        showProgressDialog();
    }

    @Override
    public void getReadOverData(String hid) {
        // This request uses no progress dialog, and a failure only shows a toast. The class id
        // comes from the local database, so an empty string is sent when the user has no
        // ts_class_user row.
        String classId = getClassId();
        PracticeParams practiceParams = new PracticeParams();
        RetrofitHandler.init()
                .getDatasByUidAndHidAndCid(practiceParams.buildHomeworkParams(hid, classId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<ReadOverDataBean>() {
                    @Override
                    protected void onSuccess(ReadOverDataBean bean) {
                        if (bean != null) {
                            view.showReadOverData(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under the remote method's name rather than this method's
                        // name.
                        RxDisposableManagerImpl.getInstance().add("getDatasByUidAndHidAndCid", disposable);
                    }
                });
    }

    @Override
    public void submitHomework(String hid, String hwid, boolean isReview) {
        createProgressDialog();
        showProgressDialog();
        // On success the message is toasted and passed to showSubmitResult; on failure errorMsg is
        // only toasted, so the view is not told. Both paths dismiss the shared dialog first.
        submitter.submitHomework(hid, hwid, isReview, new PracticeRecordUploader.SubmitHomeworkCallback() {
            @Override
            public void onSuccess(String message) {
                dismissProgressDialog();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                view.showSubmitResult(message);
            }

            @Override
            public void onFail(String errorMsg) {
                dismissProgressDialog();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
