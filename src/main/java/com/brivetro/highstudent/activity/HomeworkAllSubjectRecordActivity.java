/*
 * Lists the practice attempts of one homework and lets the student hand one of them in. The "type"
 * extra selects all-subject or outside practice, which fixes the endpoint and the submit and
 * result type codes. start() packs the extras and initData reads them back. onResume reloads the
 * list, so it is fresh after every return and after a submit. Before submission a tap highlights a
 * row, but confirming always submits the only record or the highest-scoring one. Once a submit
 * succeeds, isSubmitted flips and the list reloads; taps then open the result screen, and a
 * composition dialog may follow when syncToTcConfig is set.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.PracticeListAdapter;
import com.brivetro.highstudent.allobject.AllObjectRequester;
import com.brivetro.highstudent.allobject.AllObjectResultActivity;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeListAllSubjectBean;
import com.brivetro.highstudent.entity.QualityCompositionBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.QualityCompositionManager;
import com.brivetro.highstudent.view.ResultDialog;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 全科练习与课外练习的记录列表
 */
public class HomeworkAllSubjectRecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView submitButton;
    private TextView viewResultButton;
    private ListView recordList;
    private PracticeListAdapter recordAdapter;
    /**
     * Null until the first successful load, and replaced wholesale by each later load, so indexes
     * into it are only valid for the current list.
     */
    private List<PracticeListAllSubjectBean.ListBean> records;
    private int selectedIndex;
    /**
     * Comes from the launching intent and becomes true after a successful submit; it selects the
     * adapter's mode, which button is shown and what a row tap does.
     */
    private boolean isSubmitted = false;
    private boolean isShared = false;
    private String homeworkId;
    private String type;
    /**
     * Both codes are 0 for "AllSubject" and 1 for "Outside"; submitType goes to the submit call,
     * resultType to the result screen.
     */
    private int submitType;
    private int resultType;
    /**
     * Only the values "4", "3" and "1" change the submit button; any other value leaves it as laid
     * out.
     */
    private String status;
    private AllObjectRequester submitHelper;
    private String confirmMessage = "";
    private String confirmHint = "";
    private ResultDialog confirmDialog;
    private ProgressDialog progressDialog;
    private boolean syncToTcConfig;
    private HomeworkConfig tcConfigHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_all_subject_record);

        initViews();
        initData();
        setListeners();
    }

    /**
     * 查找列表中最高分的索引
     */
    private int findHighestScoreIndex(List<PracticeListAllSubjectBean.ListBean> list) {
        // Starts at 0 with a strict greater-than test, so ties keep the earliest row and a list
        // whose scores are all 0 (or empty) yields 0. Example: scores "60", "85", "85" give index
        // 1. A score that is not a number makes parseFloat throw NumberFormatException.
        int highestIndex = 0;
        float maxScore = 0;
        for (int i = 0; i < list.size(); i++) {
            if (Float.parseFloat(list.get(i).getScore()) > maxScore) {
                maxScore = Float.parseFloat(list.get(i).getScore());
                highestIndex = i;
            }
        }
        return highestIndex;
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_record_back);
        recordList = findViewById(R.id.practice_record_list);
        submitButton = findViewById(R.id.submit_homework_button);
        viewResultButton = findViewById(R.id.view_result_button);
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // Clears every highlight first so only the tapped row ends up marked current.
                for (int j = 0; j < records.size(); j++) {
                    records.get(j).setCurrent(false);
                }
                records.get(position).setCurrent(true);
                if (recordAdapter != null) {
                    recordAdapter.notifyDataSetChanged();
                }
                // After submission a tap goes straight to that attempt's result; before it, the
                // submit button is brought back in place of the result button.
                if (isSubmitted) {
                    openResult(); // 直接查看结果
                } else {
                    viewResultButton.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 加载练习记录
     */
    private void loadRecords() {
        initProgressDialog();
        showProgressDialog();
        // Any type other than the two known values leaves submitType 0 and resultType unchanged,
        // and no request is sent, so the spinner stays up; type must be non-null or equals throws.
        submitType = 0;
        if (type.equals("AllSubject")) {
            submitType = 0;
            resultType = 0;
        } else if (type.equals("Outside")) {
            submitType = 1;
            resultType = 1;
        }
        if (type.equals("AllSubject")) {
            PracticeParams arg = new PracticeParams();
            RetrofitHandler.init().getPracticeListAllSubject(arg.buildHomeworkDetailParams(homeworkId))
                    .compose(RxTransformerHelper.observableIO2Main(this))
                    .subscribe(new BaseObserver<PracticeListAllSubjectBean>() {

                        @Override
                        protected void onMySubscribe(Disposable disposable) {
                            // The subscription is registered under the endpoint's name with the
                            // shared disposable manager.
                            RxDisposableManagerImpl.getInstance().add("getPracticeListAllSubject", disposable);
                        }

                        @Override
                        protected void onSuccess(PracticeListAllSubjectBean response) {
                            // The spinner is closed before the null check, so it disappears even
                            // when no body arrives; a null body leaves the previous list on
                            // screen.
                            dismissProgressDialog();
                            if (response != null) {
                                records = response.getList();
                                showRecords(records);
                            }
                        }

                        @Override
                        protected void onFailure(String message) {
                            dismissProgressDialog();
                            Toast.makeText(HomeworkAllSubjectRecordActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (type.equals("Outside")) {
            PracticeParams arg = new PracticeParams();
            // The outside endpoint returns the same bean type, so both branches feed showRecords
            // identically.
            RetrofitHandler.init().getPracticeListOutside(arg.buildHomeworkDetailParams(homeworkId))
                    .compose(RxTransformerHelper.observableIO2Main(this))
                    .subscribe(new BaseObserver<PracticeListAllSubjectBean>() {

                        @Override
                        protected void onMySubscribe(Disposable disposable) {
                            RxDisposableManagerImpl.getInstance().add("getPracticeListOutside", disposable);
                        }

                        @Override
                        protected void onSuccess(PracticeListAllSubjectBean practiceListAllSubjectBean) {
                            dismissProgressDialog();
                            if (practiceListAllSubjectBean != null) {
                                records = practiceListAllSubjectBean.getList();
                                showRecords(records);
                            }
                        }

                        @Override
                        protected void onFailure(String message) {
                            dismissProgressDialog();
                            Toast.makeText(HomeworkAllSubjectRecordActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
        }


    }


    private void showRecords(List<PracticeListAllSubjectBean.ListBean> records) {
        // A new adapter is built on every load, taking the current isSubmitted so rows render in
        // the right mode.
        recordAdapter = new PracticeListAdapter(this, records, isSubmitted);
        recordList.setAdapter(recordAdapter);
        // Only the submitted case swaps the buttons here; otherwise their visibility is left as it
        // was.
        if (isSubmitted) {
            viewResultButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }
        updateSubmitButton();
    }


    private void openResult() {
        // Passes two fixed flags along with the selected record's id; selectedIndex must point
        // into the current list.
        String answers = "config";
        String isAudio = "1";
        AllObjectResultActivity.start(this, homeworkId, records.get(selectedIndex).getId(), resultType, isShared, isAudio, answers);
    }

    private void showSubmitDialog() {
        // The zero-score warning applies only when there is a single attempt; "0" and "0.0" both
        // parse to 0.0f and trigger it. With several attempts the text says the highest score is
        // used.
        if (records.size() == 1) {
            if (0.0f == Float.parseFloat(records.get(0).getScore())) {
                confirmMessage = "本次练习为0分,确定要用本次练习交作业？";
            } else {
                confirmMessage = "您确认将本次练习交作业吗？";
            }
        } else {
            confirmMessage = "已默认选择最高分,确定要将用最高分练习交作业？";
        }
        confirmHint = "*提交后需要一段时间等待老师收到这份作业";
        confirmDialog.setDialogContent(confirmMessage, "不提交", "提交", confirmHint, false, false, false, false);
        confirmDialog.show();
    }

    private void confirmSubmit() {
        // records must already be loaded here, since it is null until the first successful load;
        // an empty list simply does nothing.
        if (records.isEmpty()) {
            return;
        }
        showSubmitDialog();
        confirmDialog.setConfirmListener(new ResultDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(boolean sign) {
                // Overrides any row the user tapped: one record means index 0, several mean the
                // highest score, e.g. scores 40 and 90 submit the second.
                if (records.size() == 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = findHighestScoreIndex(records);
                }
                // The boolean handed back by the dialog is forwarded unchanged as the submit flag.
                submitHomework(sign);
                confirmDialog.dismiss();
            }

            @Override
            public void cancel() {
                confirmDialog.dismiss();
            }
        });
    }


    private void submitHomework(boolean isSubmit) {
        submitHelper.submitHomework(homeworkId, records.get(selectedIndex).getId(), submitType, isSubmit, new AllObjectRequester.SubmitCallback() {
            @Override
            public void onSubmitSuccess() {

                if (records != null && records.size() != 0) {
                    // Uses the index chosen at confirm time, before the reload below replaces the
                    // list.
                    records.get(selectedIndex).setCurrent(false);
                    String hid = records.get(selectedIndex).getId() + "";
                    requestQualityComposition(hid);
                }
                if (recordAdapter != null) {
                    recordAdapter.notifyDataSetChanged();
                }
                Toast.makeText(HomeworkAllSubjectRecordActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // Set before reloading so the new adapter and buttons come up in submitted mode.
                isSubmitted = true; // 提交成功
                loadRecords();
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(HomeworkAllSubjectRecordActivity.this, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * The extra keys written here must match the ones initData reads.
     */
    public static void start(Context context, String type, String homeworkId, boolean is_submit, String status, boolean is_share, boolean syncToTcConfig) {
        Intent starter = new Intent(context, HomeworkAllSubjectRecordActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("hid", homeworkId);
        starter.putExtra("isSubmit", is_submit);
        starter.putExtra("status", status);
        starter.putExtra("isShare", is_share);
        starter.putExtra("syncToTcConfig", syncToTcConfig);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record_back:
                finish();
                break;
            case R.id.submit_homework_button:
                confirmSubmit();
                break;
        }

    }

    /**
     * 根据作业状态和提交状态更新提交按钮文本
     */
    private void updateSubmitButton() {
        // A record counts as unsubmitted only when its submit time is exactly the fixed zero-time
        // text; any other value, including null, counts as submitted.
        int submitCount = 0;
        int unsubmitCount = 0;

        // 统计已提交和未提交的数量
        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                PracticeListAllSubjectBean.ListBean record = records.get(i);
                if (!"1970-01-01 00:00:00".equals(record.getSubmit_time())) {
                    submitCount++;
                } else {
                    unsubmitCount++;
                }
            }
        }

        // 根据作业状态设置按钮文本
        if ("4".equals(status)) {
            // 没有已提交的记录且存在未提交的记录时，显示补交作业
            if (submitCount == 0 && unsubmitCount != 0) {
                submitButton.setText("补交作业");
            } else {
                submitButton.setVisibility(View.GONE);
            }
        } else if ("3".equals(status)) { // 已撤销
            submitButton.setText("作业已撤销，无法提交");
            submitButton.setEnabled(false);
        } else if ("1".equals(status)) {
            submitButton.setText("数据库数据有误，无法提交");
            submitButton.setEnabled(false);
        }
    }

    /**
     * The homework config helper is only created once and kept; the composition is fetched with
     * type "2" for the submitted record, and only when syncToTcConfig is set.
     */
    private void requestQualityComposition(String hid) {
        QualityCompositionManager qualityManager = new QualityCompositionManager(this);
        if (tcConfigHelper == null) {
            tcConfigHelper = new HomeworkConfig(this);
        }
        if (syncToTcConfig) {
            qualityManager.fetchQualityComposition("2", homeworkId, hid, new QualityCompositionManager.QualityCompositionCallback() {
                @Override
                public void onSuccess(QualityCompositionBean item) {
                    if (syncToTcConfig) {
                        qualityManager.showCompositionDialog(item);
                    }
                }

                @Override
                public void onFail(String message) {
                }
            });
        }
    }



    private void initData() {
        confirmDialog = new ResultDialog(this);
        submitHelper = new AllObjectRequester(this);
        Intent intent = getIntent();
        // Missing string extras come back null and missing boolean extras fall back to false.
        homeworkId = intent.getStringExtra("hid");
        isSubmitted = intent.getBooleanExtra("isSubmit", false);
        status = intent.getStringExtra("status");
        type = intent.getStringExtra("type");
        isShared = intent.getBooleanExtra("isShare", false);
        syncToTcConfig = intent.getBooleanExtra("syncToTcConfig", false);
    }

    private void initProgressDialog() {
        // Built once and reused by every reload; it cannot be dismissed by the user, only by the
        // load callbacks.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(HomeworkAllSubjectRecordActivity.this);
            progressDialog.setTitle("数据更新");
            progressDialog.setMessage("练习记录数据更新中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置为圆圈样式
        }
    }

    // 显示加载对话框
    private void showProgressDialog() {
        // The guard keeps a second load from stacking another show call on an already visible
        // spinner.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // 关闭加载对话框
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so this is where the first load happens.
        loadRecords();
    }
}
