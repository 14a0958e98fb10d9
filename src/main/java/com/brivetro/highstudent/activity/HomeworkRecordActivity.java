/*
 * Shows a student's practice records for one homework, lets the student submit one record as the
 * homework, and opens result, detail and read-over screens for a chosen record. Inputs come from
 * Intent extras and HomeworkConfig in initData, from local practice records through
 * HomeworkDataSource, and from server calls through RetrofitHandler, whose callbacks often pass
 * control to the Handler by message code. Each onResume calls refreshData, which recounts
 * submitted records and reloads or syncs the record list. For types other than "8" and "105" it
 * also fetches per-type averages for the user, class and grade, which refreshChart turns into a
 * spider chart or a table. The fields records and selectedIndex are shared by every path: the list
 * adapter sets the index, and submission and result screens read the record at it.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.RecordListAdapter;
import com.brivetro.highstudent.adapter.TitleValueAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.HomeworkDataSource;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.request.params.ExerciseRequestParams;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.request.params.PracticeParams2;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassMainTypes;
import com.brivetro.highstudent.entity.CompositionHomeworkPracticeListBean;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.GradeMainTypes;
import com.brivetro.highstudent.entity.HomeworkRecord;
import com.brivetro.highstudent.entity.PracticeMainTypeByIdAndTypeBean;
import com.brivetro.highstudent.entity.PracticeTestsCompositionBean;
import com.brivetro.highstudent.entity.QualityCompositionBean;
import com.brivetro.highstudent.entity.ReadOverDataBean;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;
import com.brivetro.highstudent.entity.TitleValueEntity;
import com.brivetro.highstudent.entity.UserMainTypes;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.HomeworkSubmitPresenter;
import com.brivetro.highstudent.utils.LocalDbSyncHelper;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.QualityCompositionManager;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.widget.SpiderWebChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.disposables.Disposable;

/***
 * 练习成绩记录
 *
 */

public class HomeworkRecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton, emptyImage;
    private TextView titleText, tipText, submitButton, readOverButton;
    private TextView viewResultButton, noDataText;

    private LinearLayout chartPanel;
    /**
     * Per-type average lists filled by fetchMainTypes. They stay null until the first successful
     * response, and a failed request leaves them as they were.
     */
    private List<ClassMainTypes> classMainTypes = null;
    private List<UserMainTypes> userMainTypes = null;
    private List<GradeMainTypes> gradeMainTypes = null;
    /**
     * Holds the chart series in the order user, class, grade. refreshChart appends three series
     * without clearing the list, which is why the handler calls it only for the first response.
     */
    private List<List<TitleValueEntity>> chartData = new ArrayList<>();
    private TitleValueAdapter chartAdapter;
    private String[] practiceIds;
    private List<Float> scores;
    private String dialogMessage = "", dialogHint = "";
    /**
     * Static, so one value is shared by every instance of this activity and outlives any one of
     * them. initData, submitRecord and the selection listener each overwrite it from hasSubmitted
     * before bindAdapter passes it to the adapter.
     */
    private static boolean submitted;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    private ProgressDialog updateDialog;
    private String classId, workId;
    /**
     * Replaced in initData by the "status" extra, which may be null. refreshSubmitState compares
     * it with "4", "3" and "1", so any other value leaves the submit button unchanged.
     */
    private String status = "提交";
    private String homeworkTitle = "";
    private String config = "";
    private List<HomeworkRecord> records;
    /**
     * Index into records of the chosen record, starting at 0. The adapter's selection listener
     * sets it, and for types other than 8 and 105 submitHomework replaces it with the best-score
     * index on confirm.
     */
    private int selectedIndex;
    private boolean isCloud, isVip;
    private boolean isFinished;
    private boolean isSpecial;
    private HomeworkDataSource recordDao;
    /**
     * Counts arrivals of message 100. Only the first one builds the chart.
     */
    private int loadCount = 0;
    private HomeworkSubmitPresenter permissionChecker;
    private LinearLayout topPanel, bottomPanel, listPanel;
    private boolean allowRevise;
    private boolean hasAnswerSheet;
    private SQLiteDatabase database, db;
    // 容器
    private SpiderWebChart spiderChart;
    private MyListView recordList;
    // 适配器
    private RecordListAdapter recordAdapter;
    private ResultDialog dialog;
    private ExpiredContentHelper expiredContentHelper;
    private RelativeLayout commentLayout;
    private String gradeId;

    private boolean allowRetake;
    private int limitMinutes;//限制时长
    private int maxCount = 0;//最大练习次数
    private HomeworkConfig sharedPrefer;
    private String homeworkType;
    private CompositionHomeworkPracticeListBean compositionList;
    /**
     * Starts true. openResult sets it from the matching composition entry and keeps the previous
     * value when no entry matches.
     */
    private boolean isComplete = true;
    private LocalDbSyncHelper localDbSyncHelper;

    /**
     * Cleared by refreshChart when all three average lists are empty. While it is false, switchTab
     * ignores every tab change.
     */
    private boolean showChart = true;
    /**
     * Either 0 or 2, chosen in initData from isHomeworkModelById and passed on to the adapter and
     * to ResultActivity.
     */
    private int submitStatus;
    private TextView tabChart, tabOverall,
            tabDetail;
    private View chartDivider;
    private MyListView chartListView;

    /**
     * Created on the main thread with the no-argument constructor, so it runs messages on that
     * thread's Looper. Code 100 follows fetchMainTypes; 200 carries error text in obj for a toast;
     * 300 ends a load by dropping the progress dialog and rebinding the list; 400 follows a
     * successful upload.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // loadCount keeps rising on later resumes, so later fetches only close the
                    // update dialog and never rebuild the chart.
                    loadCount++;
                    if (loadCount == 1) {
                        refreshChart();
                    }
                    // updateDialog is shown by fetchMainTypes, and this closes it on every reply,
                    // not just the first.
                    if (updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.dismiss();
                    }
                    break;
                case 200:
                    // obj must be a String. The failure paths in openDetail put the error text
                    // there.
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(HomeworkRecordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 300:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // Nulled so that initProgressDialog builds a fresh dialog on its next
                        // call.
                        progressDialog = null;
                    }
                    bindAdapter();
                    break;
                case 400:
                    // Reads the records again from the local store after pending records were
                    // uploaded, then chains to loadCompositionList, whose reply sends 300 to bind
                    // the list.
                    records = recordDao.getPracticeRecords(workId, MyApplication.getInstance().getDefaultUser());
                    loadCompositionList();
                    break;
            }
        }
    };


    /**
     * 刷新图表
     */
    private void refreshChart() {
        // When there are no averages at all, three placeholder series of six entries are added and
        // showChart is cleared. From then on switchTab changes no panel.
        if ((userMainTypes == null || userMainTypes.isEmpty())
                && (classMainTypes == null || classMainTypes.isEmpty())
                && (gradeMainTypes == null || gradeMainTypes.isEmpty())) {
            chartData.add(CommonUtils.buildTitleValues(null, 6));
            chartData.add(CommonUtils.buildTitleValues(null, 6));
            chartData.add(CommonUtils.buildTitleValues(null, 6));
            showChart = false;
        } else if (userMainTypes != null && userMainTypes.size() > 0
                || classMainTypes != null && classMainTypes.size() > 0
                || gradeMainTypes != null && gradeMainTypes.size() > 0) {
            // All three series must have the same number of points. maxValue is the longest
            // non-empty list. For example, user 5, class
            // 8 and grade empty gives maxValue 8, so the grade series gets 8 placeholder entries.
            int maxValue = 0;
            if (userMainTypes != null && userMainTypes.size() > 0) {
                maxValue = userMainTypes.size();
            }
            if (classMainTypes != null && classMainTypes.size() > 0) {
                if (classMainTypes.size() > maxValue) {
                    maxValue = classMainTypes.size();
                }
            }
            if (gradeMainTypes != null && gradeMainTypes.size() > 0) {
                if (gradeMainTypes.size() > maxValue) {
                    maxValue = gradeMainTypes.size();
                }
            }

            // The codes 1, 2 and 3 tell buildChartEntries which element class to cast the list to,
            // so each code must match the list passed with it.
            if (userMainTypes != null && userMainTypes.size() > 0) {
                chartData.add(buildChartEntries(userMainTypes, 1));
            } else {
                chartData.add(CommonUtils.buildTitleValues(null, maxValue));
            }
            if (classMainTypes != null && classMainTypes.size() > 0) {
                chartData.add(buildChartEntries(classMainTypes, 2));
            } else {
                chartData.add(CommonUtils.buildTitleValues(null, maxValue));
            }
            if (gradeMainTypes != null && gradeMainTypes.size() > 0) {
                chartData.add(buildChartEntries(gradeMainTypes, 3));
            } else {
                chartData.add(CommonUtils.buildTitleValues(null, maxValue));
            }
        }

        // With fewer than three entries in the user series, the spider chart is skipped. This
        // branch hides the overall tab, applies the detail styling, shows only the table of
        // values, and returns before the chart is configured.
        if (chartData.get(0).size() < 3) {
            tabOverall.setVisibility(View.GONE);
            tabDetail.setVisibility(View.VISIBLE);
            tabChart.setBackgroundResource(R.drawable.suiji_right);
            tabChart.setTextColor(Color.parseColor("#708099"));
            tabDetail.setTextColor(Color.WHITE);
            // switchTab(3) has no effect when showChart was cleared in the all-empty case above.
            switchTab(3);
            chartAdapter = new TitleValueAdapter(HomeworkRecordActivity.this,
                    chartData);
            if (chartData.get(0) == null || chartData.get(0).size() < 4) {
                chartDivider.setVisibility(View.VISIBLE);
            } else {
                chartDivider.setVisibility(View.VISIBLE);
            }
            chartListView.setAdapter(chartAdapter);

            return;
        }
        // Draws six rings and one spoke per entry of the first (user) series.
        spiderChart.setLatitudeNum(6);
        spiderChart.setLongtitudeNum(chartData.get(0).size());
        spiderChart.setData(chartData);
        spiderChart.invalidate();
        // With placeholders only (showChart false), the chart is still drawn but no table adapter
        // is attached.
        if (showChart) {
            chartAdapter = new TitleValueAdapter(HomeworkRecordActivity.this,
                    chartData);
            if (chartData.get(0) == null || chartData.get(0).size() < 4) {
                chartDivider.setVisibility(View.VISIBLE);
            } else {
                chartDivider.setVisibility(View.VISIBLE);
            }
            chartListView.setAdapter(chartAdapter);
            chartListView.setClickable(false);
            // An empty item listener combined with setClickable(false) leaves the table rows
            // inert.
            chartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                }
            });
        }
    }

    /**
     * Builds the confirmation text from the record at selectedIndex and the record count, then
     * shows the shared ResultDialog. submitHomework attaches the confirm listener only after this
     * returns.
     */
    private void showSubmitDialog() {
        // Throws IndexOutOfBoundsException when records is empty. bindAdapter disables the submit
        // button in that case, so a click cannot normally get here.
        HomeworkRecord record = records.get(selectedIndex);
        // Types "8" and "105" summarise the selected record's total score and time instead of
        // asking about scores.
        if (!"8".equals(homeworkType) && !"105".equals(homeworkType)) {
            // With a single record, the text warns when its score is exactly 0 and otherwise asks
            // plainly. With several records, the text says the highest score is used, which
            // matches what onConfirm in submitHomework does.
            if (records.size() == 1) {
                if (0.0f == record.getScore()) {
                    dialogMessage = "当前的练习记录为0分,确定要用提交本次练习记录吗？";
                } else {
                    dialogMessage = "您确认将本次练习交作业吗？";
                }
            } else {
                dialogMessage = "已默认选择最高分,确定要将用最高分练习交作业？";
            }
        } else {
            float ascore = record.getAscore();
            String duration_time = record.getDuration_time();
            // duration_time holds whole seconds as text. "135" gives 2 minutes 15 seconds, and
            // "45" gives minute 0, so only seconds are shown. Null or non-numeric text throws
            // NumberFormatException.
            int minute = Integer.parseInt(duration_time) / 60;
            int second = Integer.parseInt(duration_time) % 60;
            dialogMessage = "总分" + ascore + "分，用时"
                    + (minute == 0 ? second + "秒" : minute + "分" + second + "秒");
        }
        dialogHint = "提交后需要一段时间等待老师收到这份作业";
        dialog.setDialogContent(dialogMessage, "不提交", "提交", "提交后需要一段时间等待老师收到这份作业", isCloud, allowRevise, hasAnswerSheet, isFinished);
        dialog.show();
    }

    /**
     * 栏目切换事件
     */
    private void switchTab(int i) {
        // Every tab request returns here untouched once refreshChart has found no averages.
        if (!showChart) {
            return;
        }
        switch (i) {
            // Case 1 shows the clickable list panel with the tip text. Case 3 shows the same panel
            // but leaves it unclickable and does not touch noDataText.
            case 1:
                spiderChart.setVisibility(View.GONE);
                spiderChart.setClickable(false);
                chartPanel.setVisibility(View.GONE);
                listPanel.setVisibility(View.VISIBLE);
                listPanel.setClickable(true);
                tipText.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                break;
            case 2: // 图表
                spiderChart.setVisibility(View.VISIBLE);
                spiderChart.setClickable(true);
                chartPanel.setVisibility(View.VISIBLE);
                listPanel.setVisibility(View.GONE);
                listPanel.setClickable(false);
                tipText.setVisibility(View.GONE);
                // Even on the chart tab, fewer than three user entries replace the chart with the
                // no-data text.
                if (chartData.get(0).size() < 3) {
                    noDataText.setVisibility(View.VISIBLE);
                    spiderChart.setVisibility(View.GONE);
                    chartPanel.setVisibility(View.GONE);
                }
                break;
            case 3:
                spiderChart.setVisibility(View.GONE);
                spiderChart.setClickable(false);
                chartPanel.setVisibility(View.GONE);
                listPanel.setVisibility(View.VISIBLE);
                listPanel.setClickable(false);
                tipText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The confirm listener is set after the dialog is shown. It is replaced on every call, so only
     * the latest listener reacts.
     */
    private void submitHomework() {
        showSubmitDialog();
        dialog.setConfirmListener(new ResultDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm(boolean flag) {
                // For types other than 8 and 105, the user's pick is overridden: a single record
                // uses index 0, otherwise the first record with the highest score is used. Types 8
                // and 105 submit the record at selectedIndex as chosen.
                if (!"8".equals(homeworkType) && !"105".equals(homeworkType)) {
                    if (records.size() == 1) {
                        selectedIndex = 0;
                    } else {
                        selectedIndex = findBestIndex(records);
                    }
                }
                HomeworkRecord record = records.get(selectedIndex);
                // The dialog is dismissed as soon as submitRecord has started its asynchronous
                // upload, not after the upload completes.
                submitRecord(record, flag);
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }

        });

    }

    /**
     * 刷新提交按钮状态
     */
    private void refreshSubmitState() {
        // Recreates recordDao if it is null. initData normally sets it before onResume reaches
        // this method.
        if (recordDao == null) {
            recordDao = new HomeworkDataSource(this);
        }

        int isSub = 0;
        int notSub = 0;
        List<HomeworkRecord> practiceRecords = recordDao.getPracticeRecords(workId, MyApplication.getInstance().getDefaultUser());
        if (practiceRecords.size() > 0) {
            for (int i = 0; i < practiceRecords.size(); i++) {
                // A record counts as submitted when its submit_time differs from the sentinel
                // "1970-01-01 00:00:00"; a null time counts as submitted too. For example, three
                // records of which one has a real time give isSub 1 and notSub 2.
                if (!"1970-01-01 00:00:00".equals(practiceRecords.get(i).getSubmit_time())) {
                    isSub++;
                } else {
                    notSub++;
                }
            }
        }

        // For status "4", the button is relabelled for a late submission only when nothing is
        // submitted and at least one record exists; otherwise the button is hidden. Statuses "3"
        // and "1" disable it with an explanatory label.
        if ("4".equals(status)) {
            if (isSub == 0 && notSub != 0) {
                submitButton.setText("补交作业");
            } else {
                submitButton.setVisibility(View.GONE);
            }
        } else if ("3".equals(status)) {// 已撤销的作业不能提交
            submitButton.setText("作业已撤销，无法提交");
            submitButton.setEnabled(false);
        } else if ("1".equals(status)) {// 数据错误的作业点击时报错不提交作业
            submitButton.setText("数据库数据有误，无法提交");
            submitButton.setEnabled(false);
        }
        // The submitted count is stored as text under "isSub" in the "workRecord" preferences.
        // submitRecord later writes "1" there after a confirmed submission.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isSub", "" + isSub);
        editor.commit();
    }

    private ProgressDialog submitProgressDialog;

    private PracticeRecordSync practiceService;
    /**
     * Runs only when isSyncToTcById is true for workId. It asks QualityCompositionManager for the
     * record's quality composition, shows the manager's dialog on success, and ignores failures.
     */
    private void loadQualityComposition(final HomeworkRecord record) {
        final QualityCompositionManager manager = new QualityCompositionManager(this);
        final boolean needCheck = sharedPrefer.isSyncToTcById(workId);
        if (needCheck) {
            // The arguments are the literal "1", the homework id, and the record's server id as
            // text.
            manager.fetchQualityComposition("1", workId, record.getId() + "", new QualityCompositionManager.QualityCompositionCallback() {
                @Override
                public void onSuccess(QualityCompositionBean bean) {
                    if (needCheck) {
                        manager.showCompositionDialog(bean);
                    }
                }

                @Override
                public void onFail(String msg) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before initData, because initData writes to titleText, topPanel,
        // submitButton and viewResultButton. The list itself is loaded in onResume, which always
        // follows onCreate.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_homework_record_new);

        bindViews();

        initData();

        setClickListeners();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // All intent extras are read here; String extras are null when absent. homeworkType comes
        // from the "isWord" extra and drives most of the branching in this class.
        workId = getIntent().getStringExtra("workId");
        status = getIntent().getStringExtra("status");
        homeworkType = getIntent().getStringExtra("isWord");
        getIntent().getBooleanExtra("isEnd", false);
        homeworkTitle = getIntent().getStringExtra("homework_title");
        gradeId = getIntent().getStringExtra("homework_grade_id");
        isCloud = getIntent().getBooleanExtra("isCloudHw", false);
        isVip = getIntent().getBooleanExtra("isVipHw", false);

        getIntent().getBooleanExtra("isPhonetic", false);
        limitMinutes = getIntent().getIntExtra("limitMin", 0);

        localDbSyncHelper = new LocalDbSyncHelper(this);

        sharedPrefer = new HomeworkConfig(this);
        // allowRetake, maxCount, allowRevise, hasAnswerSheet and isFinished all come from
        // per-homework settings in HomeworkConfig keyed by workId.
        allowRetake = sharedPrefer.isScoreDisplayById(workId);
        // The practice count is stored as text, so non-numeric text throws NumberFormatException
        // here and aborts onCreate. A stored "3" stays 3, while "0" becomes Integer.MAX_VALUE, so
        // zero acts as no practical limit.
        maxCount = Integer.parseInt(sharedPrefer.getPracticeTimesById(workId));

        if (maxCount == 0) {
            maxCount = Integer.MAX_VALUE;
        }
        if (!sharedPrefer.isHomeworkModelById(workId)) {
            submitStatus = 0;
        } else {
            submitStatus = 2;
        }

        titleText.setText(homeworkTitle);
        // Types "10" and "30" hide the top and bottom panels for the whole life of the screen.
        if ("10".equals(homeworkType) || "30".equals(homeworkType)) {
            topPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
        }
        recordDao = new HomeworkDataSource(this);
        records = new ArrayList<>();
        // submitRecord opens the same "workRecord" file again with the same mode.
        prefs = getSharedPreferences("workRecord", MODE_PRIVATE);
        updateDialog = new ProgressDialog(this);
        // database serves the type-text lookups in queryTypeText.
        database = MyApplication.getInstance().getGzkklDatabase();
        db = MyApplication.getInstance().getRecordDatabase();
        dialog = new ResultDialog(this);
        permissionChecker = new HomeworkSubmitPresenter(this);
        practiceService = new PracticeRecordSync(this);
        expiredContentHelper = new ExpiredContentHelper(this);
        new CompositionHelper(this);


        if (recordDao == null) {
            recordDao = new HomeworkDataSource(this);
        }
        // The loop assigns the static submitted from hasSubmitted and stops at the first submitted
        // record, swapping the submit button for the view-result button. If no record is
        // submitted, submitted ends false; with an empty list it keeps its earlier value.
        records = recordDao.getPracticeRecords(workId, MyApplication.getInstance().getDefaultUser());
        for (int i = 0; i < records.size(); i++) {
            int practiceId = records.get(i).getPractice_id();
            if (submitted = recordDao.hasSubmitted(practiceId)) {
                submitButton.setVisibility(View.GONE);
                viewResultButton.setVisibility(View.VISIBLE);
                break;
            }
        }
        allowRevise = sharedPrefer.isWrittenById(workId);
        hasAnswerSheet = sharedPrefer.isSelfCorrectById(workId);
        // isFinished is set only when workId is present, so a missing extra leaves it false.
        if (workId != null) {
            if (sharedPrefer.isEndById(workId)) {
                isFinished = true;
            } else {
                isFinished = false;
            }
        }
    }

    /**
     * Built lazily and then reused. The 300 message and the type-8 status success null it out, so
     * the next call builds a new dialog. The user cannot cancel it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(HomeworkRecordActivity.this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    /**
     * 提交当前选中的作业记录
     */
    private void submitRecord(final HomeworkRecord record, boolean flag) {
        // A fresh HomeworkDataSource re-checks the submission, so a record that is already
        // submitted is refused with a toast before any upload starts.
        final HomeworkDataSource dataSource = new HomeworkDataSource(HomeworkRecordActivity.this);
        submitted = dataSource.hasSubmitted(record.getPractice_id());

        if (submitted) {
            Toast.makeText(this, "该作业已提交", Toast.LENGTH_SHORT).show();
            return;
        }
        // The upload is keyed by the record's local id. flag comes from the dialog's confirm
        // callback and is passed through unchanged.
        practiceService.submitPractice(record.getLocalId() + "", flag, new PracticeRecordSync.ErrorCallback() {
            @Override
            public void onSuccess(String src) {
                HomeworkRecord storedRecord = dataSource.getRecordByLocalId(record.getLocalId() + "");
                // Success is confirmed from the local store rather than from the callback text:
                // the stored record needs a positive server id and a submit_time that is neither
                // empty nor the sentinel. If that check fails, nothing is shown and the screen
                // stays as it was.
                if (storedRecord.getId() > 0 && !"1970-01-01 00:00:00".equals(storedRecord.getSubmit_time())
                        && !TextUtils.isEmpty(storedRecord.getSubmit_time())) {
                    Toast.makeText(HomeworkRecordActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    records.clear();
                    records.addAll(dataSource.getPracticeRecords(workId, MyApplication.getInstance().getDefaultUser()));
                    prefs = getSharedPreferences("workRecord", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("isSub", "1");
                    editor.commit();
                    submitted = dataSource.hasSubmitted(record.getPractice_id());
                    if (records != null && records.size() != 0) {
                        // Clears the current flag of the entry now at selectedIndex, so the
                        // rebuilt list starts without a highlighted row.
                        records.get(selectedIndex).setCurrent(false);

                    }
                    // Types 8 and 105 upload pending records and reload before binding. Other
                    // types bind the reloaded list at once.
                    if ("8".equals(homeworkType) || "105".equals(homeworkType)) {
                        syncRecords();
                    } else {
                        bindAdapter();
                    }
                    submitButton.setVisibility(View.GONE);
                    viewResultButton.setVisibility(View.VISIBLE);

                    //查询质量作文
                    loadQualityComposition(record);
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(HomeworkRecordActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Reads the user's class from ts_class_user in the database from getRecordDatabase. With
     * several rows the last one read wins; with none, the field classId keeps whatever it held
     * before, which is null at first.
     */
    private String queryClassId() {
        db = MyApplication.getInstance().getRecordDatabase();
        // The user id is turned into text with + "" so it can be used as the bind argument.
        Cursor cursor = db.rawQuery("SELECT class_id from ts_class_user where user_id= ?",
                new String[]{MyApplication.getInstance().getDefaultUser() + ""});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    classId = cursor.getString(cursor.getColumnIndex("class_id"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return classId;
    }

    /**
     * 将字符串转换为成绩（除以10后返回）
     */
    public static float parseScore(String score) {
        // The result is the parsed number divided by ten: "85" gives 8.5 and "92.5" gives 9.25.
        // Text with a dot goes through Float.parseFloat and other text through Integer.parseInt,
        // which throws on empty text. A null argument throws at contains.
        float fScore = 0.0f;
        if (score.contains(".")) {
            fScore = Float.parseFloat(score);
        } else {
            fScore = Integer.parseInt(score);
        }
        return fScore / 10;
    }


    /**
     * 获取作文练习列表
     */
    private void loadCompositionList() {
        // Reset to an empty bean before the request, so a failed call leaves an empty list rather
        // than the previous one.
        compositionList = new CompositionHomeworkPracticeListBean();
        ExerciseRequestParams mRequestParams = new ExerciseRequestParams();
        RetrofitHandler.init()
                .getComHomeworkPracticeList(mRequestParams.buildHidParams(workId))
                .compose(RxTransformerHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<CompositionHomeworkPracticeListBean>() {
                    @Override
                    protected void onSuccess(CompositionHomeworkPracticeListBean bean) {
                        compositionList = bean;
                        // 300 is sent on both success and failure, so the progress dialog from
                        // syncRecords always closes and the list is always bound.
                        handler.sendEmptyMessage(300);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        Toast.makeText(HomeworkRecordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(300);
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        // Registered under the request's name so that cancelAll in onDestroy can
                        // cancel it; every request in this class follows the same pattern.
                        RxDisposableManagerImpl.getInstance().add("getComHomeworkPracticeList",requestDisposable);
                    }
                });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Called on every onResume. The submit-button state is recomputed first. Types 8 and 105
        // then go through syncRecords (upload, reload, composition list, bind), while other types
        // reload from the local store and bind at once.
        refreshSubmitState();
        if ("8".equals(homeworkType) || "105".equals(homeworkType)) {
            syncRecords();
        } else {
            records = recordDao.getPracticeRecords(workId, MyApplication.getInstance().getDefaultUser());
            bindAdapter();
        }
        // Types 8 and 105 hide the panels and the comment area and never request averages, so
        // their chart is never built.
        if ("8".equals(homeworkType) || "105".equals(homeworkType)) {
            topPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        } else {
            fetchMainTypes();
        }
    }

    /**
     * type selects the unchecked cast: 1 for UserMainTypes, 2 for ClassMainTypes, 3 for
     * GradeMainTypes. A mismatched pair throws ClassCastException while iterating, and any other
     * code gives an empty list. Each entry pairs the type text from the local table with
     * parseScore of the average, so an average of "75" becomes 7.5.
     */
    private <T> List<TitleValueEntity> buildChartEntries(List<T> datas, int type) {
        List<TitleValueEntity> entities = new ArrayList<>();
        switch (type) {
            case 1:
                for (UserMainTypes typeA : (List<UserMainTypes>) datas) {
                    TitleValueEntity entity = new TitleValueEntity(queryTypeText(typeA.getMain_type() + ""),
                            parseScore(typeA.getAverage_score()));
                    entities.add(entity);
                }
                break;
            case 2:
                for (ClassMainTypes typeB : (List<ClassMainTypes>) datas) {
                    TitleValueEntity entity = new TitleValueEntity(queryTypeText(typeB.getMain_type() + ""),
                            parseScore(typeB.getAverage_score()));
                    entities.add(entity);
                }
                break;
            case 3:
                for (GradeMainTypes typeC : (List<GradeMainTypes>) datas) {
                    TitleValueEntity entity = new TitleValueEntity(queryTypeText(typeC.getMain_type() + ""),
                            parseScore(typeC.getAverage_score()));
                    entities.add(entity);
                }
                break;
        }
        return entities;
    }

    /**
     * Looks up TypeText for a main type in ts_test_types_main. If several rows match, the last is
     * kept; if none match, the result is an empty string.
     */
    private String queryTypeText(String maintypes) {
        Cursor maintypestext = database
                .rawQuery(
                        "select TypeText from ts_test_types_main where MainType = ? ",
                        new String[]{maintypes});
        String typeText = "";
        while (maintypestext.moveToNext()) {
            typeText = maintypestext.getString(0);
        }
        maintypestext.close();
        return typeText;
    }

    /**
     * Uploads only when local records exist. The progress dialog shown here is closed by message
     * 300, which on success arrives only after 400 has reloaded the records and
     * loadCompositionList has answered. With no records, the list is bound at once and the dialog
     * never opens.
     */
    private void syncRecords() {
        if (records.size() > 0) {
            initProgressDialog();
            progressDialog.show();
            practiceService.uploadPending(new PracticeRecordSync.ResultCallback() {
                @Override
                public void onSuccess(String msg) {
                    handler.sendEmptyMessage(400);
                }

                @Override
                public void onError(String msg) {
                    // On failure, the list is bound from the records already held, and then any
                    // message text is shown.
                    handler.sendEmptyMessage(300);
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(HomeworkRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            bindAdapter();
        }


    }

    /**
     * 查找最高分记录的位置
     */
    private int findBestIndex(List<HomeworkRecord> list) {
        // Returns the index of the first record with the strictly highest score, starting from 0.
        // Scores [3, 7, 7] give 1, while scores that are all 0 or below, or an empty list, give 0.
        int max = 0;
        float maxScore = 0.0f;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getScore() > maxScore) {
                maxScore = list.get(i).getScore();
                max = i;
            }
        }
        return max;
    }

    /**
     * 获取数据
     */
    private void fetchMainTypes() {
        // The spinner stays up until message 100, which both success and failure send. On the
        // first visit a failure leaves all three lists null, so the placeholder chart is built.
        updateDialog.setTitle("更新数据");
        updateDialog.setMessage("数据更新中...");
        updateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        updateDialog.show();
        // Requests averages by main type for this homework, with the literal 1 as the second
        // parameter.
        PracticeParams2 params = new PracticeParams2();
        RetrofitHandler.init()
                .getPracticeMainTypeByIdAndType(params.practiceParams(workId, 1))
                .compose(RxTransformerHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<PracticeMainTypeByIdAndTypeBean>() {
                    @Override
                    protected void onSuccess(PracticeMainTypeByIdAndTypeBean o) {
                        userMainTypes = o.getUserMainTypes();
                        classMainTypes = o.getClassMainTypes();
                        gradeMainTypes = o.getGradeMainTypes();
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    protected void onFailure(String s) {
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("getPracticeMainTypeByIdAndType",requestDisposable);
                    }
                });
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // Only looks up views. Click wiring is done separately in setClickListeners, after
        // initData.
        backButton = findViewById(R.id.back_button_iv);
        emptyImage = findViewById(R.id.empty_image_iv);
        topPanel = findViewById(R.id.viewpager_top_layout_ll);
        // 分析模块
        tabChart = findViewById(R.id.chart_tab_tv);
        tabOverall = findViewById(R.id.overall_tab_tv);
        tabDetail = findViewById(R.id.detail_tab_tv);

        bottomPanel = findViewById(R.id.homework_record_bottom_ll);
        spiderChart = findViewById(R.id.homework_record_chart_new_scv);
        chartPanel = findViewById(R.id.homework_record_chart_ll);
        noDataText = findViewById(R.id.homework_no_data_tv);
        listPanel = findViewById(R.id.homework_record_list_ll);
        chartListView = findViewById(R.id.chart_data_lv);
        chartDivider = findViewById(R.id.divider);
        tipText = findViewById(R.id.tip_text_tv);
        recordList = findViewById(R.id.homework_record_list_mlv);
        submitButton = findViewById(R.id.homework_record_submit_tv);
        viewResultButton = findViewById(R.id.homework_record_view_result_tv);
        commentLayout = findViewById(R.id.homework_comment_layout_rl);
        readOverButton = findViewById(R.id.readOverButton_ly);
        titleText = findViewById(R.id.title_text);
    }

    /**
     * 查询当前选择习题的TestID
     */
    private String queryTestId() {
        // Matches test records by either id of the selected record, local or server, and keeps the
        // last distinct test_id read. Any exception, including an out-of-range selectedIndex, is
        // swallowed and leaves the result empty, which openDetail treats as no local test data.
        String testId = "";
        db = MyApplication.getInstance().getRecordDatabase();
        try {
            Cursor cursor = db
                    .rawQuery(
                            "select distinct test_id from ts_test_record where practice_record_localid =? or practice_record_id =? ",
                            new String[]{records.get(selectedIndex).getLocalId() + "", records.get(selectedIndex).getId() + ""});
            while (cursor.moveToNext()) {
                testId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {

        }
        return testId;
    }

    /**
     * 打开查阅
     */
    private void openReadOver() {
        // The class id must come from the local class table before the request is built. The
        // server response is handed straight to ReadOverActivity.start.
        classId = queryClassId();
        PracticeParams practiceParams = new PracticeParams();
        RetrofitHandler.init()
                .getDatasByUidAndHidAndCid(practiceParams.buildHomeworkParams(workId, classId))
                .compose(RxTransformerHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<ReadOverDataBean>() {
                    @Override
                    protected void onSuccess(ReadOverDataBean readOverDataBean) {
                        ReadOverActivity.start(HomeworkRecordActivity.this, homeworkTitle, readOverDataBean);
                    }

                    @Override
                    protected void onFailure(String s) {
                        Toast.makeText(HomeworkRecordActivity.this, s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        RxDisposableManagerImpl.getInstance().add("getDatasByUidAndHidAndCid",requestDisposable);
                    }
                });
    }

    /**
     * 设置列表高度
     */
    private void setListViewHeight(ListView listView) {
        // Gives the list a fixed height equal to all its rows plus the dividers between them, so
        // every row is laid out at once. For example, 3 rows of 40 px with 2 px dividers give 120
        // + 2 × 2 = 124 px.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 为控件设置点击事件
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        tabChart.setOnClickListener(this);
        tabOverall.setOnClickListener(this);
        tabDetail.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        readOverButton.setOnClickListener(this);
    }

    /**
     * Builds a new RecordListAdapter from the current records and the current values of the flags.
     * It has to run again whenever any of them change, and refreshData and submitRecord do so.
     */
    private void bindAdapter() {
        recordAdapter = new RecordListAdapter(records, this, homeworkType, workId, allowRevise, gradeId, submitted, hasAnswerSheet, compositionList, submitStatus,
                isVip, isCloud, limitMinutes, maxCount, allowRetake);
        recordList.setEmptyView(emptyImage);
        recordList.setAdapter(recordAdapter);
        setListViewHeight(recordList);
        // With no records, the submit button is shown disabled with an explanatory label, and the
        // view-result button is hidden.
        if (records.size() == 0) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("没有练习记录无法提交");
            submitButton.setEnabled(false);
            viewResultButton.setVisibility(View.GONE);
        } else {
            // Collects the scores and shows the comment layout when any record has is_comment
            // equal to 1, except for types 8 and 105. Nothing in this method hides the layout
            // again.
            scores = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                scores.add(records.get(i).getScore());
                if (records.get(i).getIs_comment() == 1) {
                    if (!"8".equals(homeworkType) && !"105".equals(homeworkType)) {
                        commentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            Collections.max(scores).floatValue();
        }


        // The listener keeps exactly one record marked current, stores its config, and re-reads
        // the submission state. A submitted record hides the submit button before openDetail is
        // called, because openDetail refuses to proceed while that button is visible.
        recordAdapter.setOnRecordSelectedListener(new RecordListAdapter.OnRecordSelectedListener() {
            @Override
            public void onRecordSelected(int i) {
                selectedIndex = i;
                for (int j = 0; j < records.size(); j++) {
                    records.get(j).setCurrent(false);
                }
                records.get(i).setCurrent(true);
                config = records.get(i).getConfig();
                if (recordAdapter != null) {
                    recordAdapter.notifyDataSetChanged();
                }
                submitted = recordDao.hasSubmitted(records.get(i).getPractice_id());
                if (submitted) {
                    submitButton.setVisibility(View.GONE);
                    openDetail();
                } else {
                    submitButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 打开记录
     */
    private void openResult() {
        // For types 8 and 105, isComplete comes from the composition entry whose id equals the
        // selected record's server id. It is true when composition2 or composition3 is "1" and
        // false otherwise.
        if (("8".equals(homeworkType) || "105".equals(homeworkType)) && compositionList != null) {
            for (int i = 0; i < compositionList.getList().size(); i++) {
                String pid = compositionList.getList().get(i).getId();
                if ((records.get(selectedIndex).getId() + "").equals(pid)) {
                    CompositionHomeworkPracticeListBean.ListBean bean = compositionList.getList().get(i);
                    if ("1".equals(bean.getCompositionArr().getComposition2()) || "1".equals(bean.getCompositionArr().getComposition3())) {
                        isComplete = true;
                        break;
                    } else {
                        isComplete = false;
                        break;
                    }
                }
            }
        }
        // What opens next depends on homeworkType: "10" does nothing, "30" loads resources by the
        // homework's test ids, "105" chains two requests before ResultActivity, and every other
        // type first loads resources by type 1.
        TestResourceManager downloadHelper = new TestResourceManager(this);
        if ("10".equals(homeworkType)) {
        } else if ("30".equals(homeworkType)) {
            downloadHelper.loadByTestIds(new LocalDataDao().getHomeworkTestIds(workId), new CallbackHolder.DownloadCallback() {

                @Override
                public void onSuccess() {
                    boolean dialogShowing = StudyTimerManager.dialogShowing;
                }

                @Override
                public void onFail(String errMsg) {
                    Toast.makeText(HomeworkRecordActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            });
        } else if ("105".equals(homeworkType)) {
            // Type 105 requests the practice tests and, only on success, asks for the composition
            // status of the selected record before opening the ResultActivity entry point for this
            // type.
            PracticeParams mPracticeParams = new PracticeParams();
            RetrofitHandler.init()
                    .getPracticeTests(mPracticeParams.buildModeParams(workId, 105, 1))
                    .compose(RxTransformerHelper.observableIO2Main(this))
                    .subscribe(new BaseObserver<PracticeTestsCompositionBean>() {
                        @Override
                        protected void onSuccess(PracticeTestsCompositionBean o) {
                            ExerciseRequestParams mRequestParams = new ExerciseRequestParams();
                            RetrofitHandler.init()
                                    .getCompositionStatus(mRequestParams.buildPracticeRecordParams(records.get(selectedIndex).getId() + ""))
                                    .compose(RxTransformerHelper.observableIO2Main(HomeworkRecordActivity.this))
                                    .subscribe(new BaseObserver<CompositionStatusBean>() {
                                        @Override
                                        protected void onSuccess(CompositionStatusBean bean) {
                                            ResultActivity.startActivityForHwForRecordForZZZW(HomeworkRecordActivity.this, workId, isSpecial, isVip, isCloud,
                                                    records.get(selectedIndex).getId() + "", records.get(selectedIndex).getLocalId() + "", bean, submitStatus, maxCount, allowRetake,
                                                    limitMinutes, hasAnswerSheet, null,  isComplete,homeworkType);
                                        }

                                        @Override
                                        protected void onFailure(String errorMsg) {
                                            Toast.makeText(HomeworkRecordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        protected void onMySubscribe(Disposable requestDisposable) {
                                            RxDisposableManagerImpl.getInstance().add("getCompositionStatus",requestDisposable);
                                        }
                                    });
                        }

                        @Override
                        protected void onFailure(String errorMsg) {
                            Toast.makeText(HomeworkRecordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onMySubscribe(Disposable requestDisposable) {
                            RxDisposableManagerImpl.getInstance().add("getPracticeTests",requestDisposable);
                        }
                    });
        } else {
            downloadHelper.loadByType(1, workId, new CallbackHolder.DownloadCallback() {

                @Override
                public void onSuccess() {
                    // The result screen opens only when StudyTimerManager.dialogShowing is false;
                    // otherwise this success callback does nothing.
                    if (!StudyTimerManager.dialogShowing) {
                        new Intent(HomeworkRecordActivity.this, ResultActivity.class);
                        // Type 8 also needs the composition status before the result screen opens.
                        // initProgressDialog only builds the dialog here; the success path
                        // dismisses it if it is showing and then clears it.
                        if ("8".equals(homeworkType)) {
                            initProgressDialog();
                            ExerciseRequestParams mRequestParams = new ExerciseRequestParams();
                            RetrofitHandler.init()
                                    .getCompositionStatus(mRequestParams.buildPracticeRecordParams(records.get(selectedIndex).getId() + ""))
                                    .compose(RxTransformerHelper.observableIO2Main(HomeworkRecordActivity.this))
                                    .subscribe(new BaseObserver<CompositionStatusBean>() {
                                        @Override
                                        protected void onSuccess(CompositionStatusBean bean) {
                                            isSpecial = false;
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                                progressDialog = null;
                                            }
                                            ResultActivity.startActivityForHwForRecord(HomeworkRecordActivity.this, workId, isSpecial, isVip, isCloud,
                                                    records.get(selectedIndex).getId() + "", records.get(selectedIndex).getLocalId() + "", bean, submitStatus, maxCount, allowRetake,
                                                    limitMinutes, hasAnswerSheet, isComplete);
                                        }

                                        @Override
                                        protected void onFailure(String errorMsg) {
                                            Toast.makeText(HomeworkRecordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        protected void onMySubscribe(Disposable requestDisposable) {
                                            RxDisposableManagerImpl.getInstance().add("getCompositionStatus",requestDisposable);
                                        }
                                    });
                        } else {
                            // Other types open the result without a status bean and with
                            // isComplete true. isSpecial is true only for type "50".
                            if ("50".equals(homeworkType)) {
                                isSpecial = true;
                            } else {
                                isSpecial = false;
                            }
                            ResultActivity.startActivityForHwForRecord(HomeworkRecordActivity.this, workId, isSpecial, isVip, isCloud,
                                    records.get(selectedIndex).getId() + "", records.get(selectedIndex).getLocalId() + "", null, submitStatus, maxCount, allowRetake,
                                    limitMinutes, hasAnswerSheet, true);
                        }
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    Toast.makeText(HomeworkRecordActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * 打开详情
     */
    private void openDetail() {
        // Blocks the detail view while the submit button is visible, that is, until the selected
        // record counts as submitted.
        if (submitButton.getVisibility() == View.VISIBLE) {
            Toast.makeText(HomeworkRecordActivity.this, "请先提交作业，才可以查看作业详情", Toast.LENGTH_SHORT).show();
        } else {
            // 检查权限
            boolean allowRead = permissionChecker.isReady();
            // Types 10 and 30 skip the readiness check. For other types, a false isReady hands off
            // to expiredContentHelper with code 9 and stops here.
            if ("10".equals(homeworkType) || "30".equals(homeworkType)) {
                allowRead = true;
            }
            boolean canRead = allowRead;
            if (!canRead) {
                expiredContentHelper.handleResourceCheck(9);
                return;
            }
            String testId = queryTestId();
            // When no local test record exists, and always for types 8 and 105, the test records
            // for the selected practice are fetched by server id and saved to the local database.
            // openResult runs only after the save succeeds. Otherwise openResult runs at once.
            if (TextUtils.isEmpty(testId) || "8".equals(homeworkType) || "105".equals(homeworkType)) {
                submitProgressDialog = CommonUtils.showProgressDialog(
                        HomeworkRecordActivity.this, "请稍等", "数据加载中!");
                // practiceIds is rebuilt as a one-element array holding the selected record's
                // server id, which is sent together with the user id.
                practiceIds = new String[1];
                practiceIds[0] = records.get(selectedIndex).getId() + "";
                PracticeParams2 mPracticeParams2 = new PracticeParams2();
                RetrofitHandler.init()
                        .getTestsRecordByPracticeids(mPracticeParams2.practiceIdsParams(MyApplication.getInstance().getDefaultUser() + "", practiceIds))
                        .compose(RxTransformerHelper.observableIO2Main(this))
                        .subscribe(new BaseObserver<String>() {
                            @Override
                            protected void onSuccess(String s) {
                                // The response arrives as a raw string and is trimmed before Gson
                                // parses it. Gson throws JsonSyntaxException for malformed text.
                                final TestsRecordByPracticeidsBean recordBean = new Gson().fromJson(s.trim(), TestsRecordByPracticeidsBean.class);

                                // Saving runs on a plain new thread, so both callbacks switch back
                                // with runOnUiThread before touching the dialog or opening
                                // results.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        localDbSyncHelper.saveTestsRecords(recordBean, new LocalDbSyncHelper.SaveCallback() {
                                            @Override
                                            public void onSuccess() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CommonUtils.dismissDialog(submitProgressDialog);
                                                        openResult();
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onFailure() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CommonUtils.dismissDialog(submitProgressDialog);
                                                        // Save failures go through message 200 so that the
                                                        // handler shows the text as a toast.
                                                        Message msg = handler.obtainMessage();
                                                        msg.obj = "数据库更新错误";
                                                        msg.what = 200;
                                                        handler.sendMessage(msg);
                                                    }
                                                });

                                            }
                                        });
                                    }
                                }).start();

                            }

                            @Override
                            protected void onFailure(String s) {
                                // On request failure, the dialog is closed and the error text is
                                // routed through message 200.
                                CommonUtils.dismissDialog(submitProgressDialog);
                                Message msg = handler.obtainMessage();
                                msg.obj = s;
                                msg.what = 200;
                                handler.sendMessage(msg);
                            }

                            @Override
                            protected void onMySubscribe(Disposable requestDisposable) {
                                RxDisposableManagerImpl.getInstance().add("getTestsRecordByPracticeids",requestDisposable);
                            }
                        });
            } else {
                openResult();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The overall and detail tabs both call switchTab(1) to show the list. Only the chart tab
        // shows the spider chart.
        switch (v.getId()) {
            case R.id.back_button_iv:
                finish();
                break;

            case R.id.overall_tab_tv:
                tabChart.setBackgroundResource(R.drawable.suiji_right);
                tabOverall.setVisibility(View.GONE);
                tabDetail.setVisibility(View.VISIBLE);
                tabChart.setTextColor(Color.parseColor("#708099"));
                tabDetail.setTextColor(Color.WHITE);
                switchTab(1);

                break;

            case R.id.detail_tab_tv:
                tabChart.setBackgroundResource(R.drawable.suiji_right);
                tabDetail.setBackgroundResource(R.drawable.suiji_middle_checked);
                tabChart.setTextColor(Color.parseColor("#708099"));
                tabDetail.setTextColor(Color.WHITE);
                switchTab(1);
                break;

            case R.id.chart_tab_tv:
                tabChart.setBackgroundResource(R.drawable.suiji_left);
                tabDetail.setBackgroundResource(R.drawable.suiji_middle);
                tabDetail.setTextColor(Color.parseColor("#708099"));
                tabChart.setTextColor(Color.WHITE);
                switchTab(2);
                break;

            case R.id.homework_record_submit_tv:
                submitHomework();
                break;

            case R.id.readOverButton_ly:
                openReadOver();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a loading dialog that is still visible. cancelAll is then called on the manager
        // with which every request here registered its Disposable.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        super.onDestroy();
        RxDisposableManagerImpl.getInstance().cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reruns refreshData, so records, submit state and the list
        // are reloaded, for example after coming back from ResultActivity. The notify call then
        // targets whichever adapter is current at that point.
        refreshData();
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
    }
}
