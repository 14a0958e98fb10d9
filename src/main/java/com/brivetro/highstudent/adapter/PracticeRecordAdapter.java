/*
 * Lists a student's practice records and opens a result page for the one tapped. Each bind in
 * getView requests the practice paper and stores it in practiceTests. A tap first checks the local
 * record database for the record's test rows, fetching them from the server if there are none,
 * then openRecordDetail loads the paper's resources through TestResourceManager.
 * RecordCheckCallback and CompositionStatusObserver then call back into this adapter's
 * package-private fields, openResultPage and showLoadingDialog to finish, so these members are
 * shared state across the three classes.
 */
package com.brivetro.highstudent.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.ResultActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.request.params.PracticeParams2;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.WrongTestRecordBean;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.Disposable;

public class PracticeRecordAdapter extends BaseAdapter {

    private List<WrongTestRecordBean.PracticeRecordBean> records;
    private PracticeTestsBean testPaper;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Static, so one debounce window covers every instance of this adapter, not each list
     * separately.
     */
    private static long lastClickTime;
    String examType;
    int resultType;
    private SQLiteDatabase Database;
    private ProgressDialog mProgressDialog;
    private String userKey;
    String studentId;
    /**
     * Set asynchronously by loadPracticeTests and read when a record is opened; it stays null
     * until the first response arrives, and each later success replaces it.
     */
    PracticeTestsBean practiceTests;

    public PracticeRecordAdapter(Context context, String examType, String studentId,int resultType,
                                 List<WrongTestRecordBean.PracticeRecordBean> records, PracticeTestsBean testPaper,String userKey) {
        this.context = context;
        this.examType = examType;
        this.studentId = studentId;
        this.resultType = resultType;
        this.records = records;
        this.testPaper = testPaper;

        // Re-read in queryCachedTestId before every query, so the handle from construction is not
        // the only one used.
        Database = MyApplication.getInstance().getRecordDatabase();

        TestResourceManager manager = new TestResourceManager(context);
        this.userKey = userKey;
    }


    /**
     * Opens the record at position directly when the database already holds a test id for it;
     * otherwise it fetches that record's test data first and opens it only after the request
     * succeeds.
     */
    private void ensureRecordCached(final int position) {
        String testId = queryCachedTestId(position);
        if (TextUtils.isEmpty(testId)) {
            final int index = position;
            // This dialog is separate from progressDialog, which the composition-status step uses
            // and dismisses.
            mProgressDialog = CommonUtils.showProgressDialog(context, "请稍等", "数据加载中!");
            String [] ids = new String[1];
            ids[0] = records.get(index).getPracticeRecordId();
            PracticeParams2 params = new PracticeParams2();
            // The request carries the default user id, turned into a string by concatenation, and
            // a one-element array with this record's practice record id.
            final Map<String, Object> jsonStr = params.practiceIdsParams(MyApplication.getInstance().getDefaultUser() + "", ids);
            RetrofitHandler.init().getTestsRecordByPracticeids(jsonStr)
                    .compose(RxTransformerHelper.observableIO2Main(context))
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        protected void onSuccess(String bean) {
                            CommonUtils.dismissDialog(mProgressDialog);
                            // The response body is not read here; success only triggers the same
                            // open path as a cached record.
                            openRecordDetail(index);
                        }

                        @Override
                        protected void onFailure(String errorMsg) {
                            CommonUtils.dismissDialog(mProgressDialog);
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onMySubscribe(Disposable d) {
                            // Registered under a fixed key, so the request can be disposed by that
                            // name from elsewhere.
                            RxDisposableManagerImpl.getInstance().add("getTestsRecordByPracticeids",d);
                        }
                    });
        } else {
            openRecordDetail(position);
        }
    }


    /**
     * Creates a non-cancelable dialog only when none exists and keeps reusing it;
     * CompositionStatusObserver dismisses it and sets the field to null.
     */
    final void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Returns false for a click within 1000 ms of the previous click. The timestamp is updated
     * even when a click is rejected, so clicks at 0, 600 and 1300 ms give allowed, rejected,
     * rejected, because each gap is measured from the last attempt.
     */
    private static boolean isClickAllowed() {
        long time_clicked = System.currentTimeMillis();
        boolean allowed = (time_clicked - lastClickTime) >= 1000;
        lastClickTime = time_clicked;
        return allowed;
    }

    /**
     * Callers in this package pass the practice record id as paperId and the user's answer as
     * recordId. Empty or null ids become "0". A result type of 2 or 3 chooses which ResultActivity
     * entry point starts; any other value opens nothing.
     */
    final void openResultPage(int mResultType,
                              ArrayList<String> studentIds,
                              String paperId,
                              String recordId,
                              CompositionStatusBean compositionStatusBean,
                              PracticeTestsBean mPractice) {
        String pId = paperId,pRecordId = recordId;
        if(TextUtils.isEmpty(paperId)){
            pId = "0";
        }
        if(TextUtils.isEmpty(recordId)){
            pRecordId = "0";
        }

        if (mResultType == 2) {
            ResultActivity.startActivityForJTKWForRecord(context, studentIds,
                    pId,
                    pRecordId,
                    compositionStatusBean,
                    mPractice);

        } else if (mResultType == 3) {
            // For type 3 a null bean and a non-null bean are both passed through unchanged to the
            // same entry point.
            if(compositionStatusBean == null){
                ResultActivity.startActivityForCTKWForRecord(context, studentIds,
                        pId,
                        pRecordId,
                        null,
                        mPractice);
            }else{
                ResultActivity.startActivityForCTKWForRecord(context, studentIds,
                        pId,
                        pRecordId,
                        compositionStatusBean,
                        mPractice);
            }

        }
    }

    /**
     * Returns the test_id of the last row the cursor yields, or "" when the record has no rows,
     * which is what makes ensureRecordCached fetch from the server.
     */
    private String queryCachedTestId(int position) {
        Database = MyApplication.getInstance().getRecordDatabase();
        String practiceRecordId = records.get(position).getPracticeRecordId();
        String sql = "select distinct test_id from ts_test_record where practice_record_id = ?";
        Cursor cursor = Database.rawQuery(sql,new String[]{String.valueOf(practiceRecordId)});
        String test_id = "";
        while(cursor.moveToNext()){
            test_id = cursor.getString(0);
        }
        cursor.close();
        return test_id;
    }


    /**
     * Wraps the student id in a one-element list and hands the record id and answer to a
     * RecordCheckCallback, which runs once the paper's resources have loaded.
     */
    private void openRecordDetail(final int position) {
        String recordId = records.get(position).getPracticeRecordId();
        ArrayList<String> studentIds = new ArrayList<>();
        studentIds.add(studentId);
        String  userAnswer = records.get(position).getAnswer();
        // Depends on a loadPracticeTests response having arrived; before that, or after every
        // request has failed, the user gets the toast instead.
        if (practiceTests != null) {
            new TestResourceManager(context).loadResourcesFromBean(practiceTests,
                    new RecordCheckCallback(this, studentIds, recordId, userAnswer));
        } else {
            Toast.makeText(context, "该练习记录暂时无法查看，请到网页端查看", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RecordViewHolder {
        public TextView timeText;
        LinearLayout itemLayout;
    }

    /**
     * Captures the position at bind time so a tap acts on the record shown in that row.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Applies the shared 1000 ms debounce before any click is handled.
            if (!isClickAllowed()) return;

            switch (v.getId()) {
                case R.id.record_item_layout:
                    ensureRecordCached(position);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard view-holder reuse: a new row is inflated and its views looked up only when no
        // recycled view is given.
        RecordViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.record_item, null);
            holder = new RecordViewHolder();
            holder.timeText = convertView.findViewById(R.id.test_time_text);
            holder.itemLayout = convertView.findViewById(R.id.record_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        WrongTestRecordBean.PracticeRecordBean oneRecord = records.get(position);
        holder.timeText.setText(oneRecord.getCompleteTime());
        // A new listener is attached on every bind because a recycled row may now show a different
        // position.
        holder.itemLayout.setOnClickListener(new ItemClickListener(position));

        // Runs on every getView call with fixed subject "141", province "1", no paper type and
        // this adapter's userKey, so scrolling issues repeated requests, and whichever reply
        // succeeds last ends up in practiceTests.
        loadPracticeTests("history",
                "141",
                userKey,
                "1", null, 0);
        return convertView;
    }

    /**
     * 获取作业试卷详细信息
     */
    public void loadPracticeTests(String testSource, String subjectId, String sparks, String provinceId,
                                  Integer paperType, int showImage) {

        // Only subjectId, sparks, provinceId and paperType go into the request parameters;
        // testSource and showImage are not passed on.
        PracticeParams params = new PracticeParams(context);
        RetrofitHandler.init().getPracticeTests(params.buildExerciseParams(subjectId, sparks, provinceId, paperType, null))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        practiceTests = bean;
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests",d);
                    }
                });
    }

}
