package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.PracticeResultBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestOrderInfo;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.HomeworkApiManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.CompositionHtmlBuilder;
import com.brivetro.highstudent.utils.LocalDbSyncHelper;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.QualityCompositionManager;
import com.brivetro.highstudent.utils.CompositionHtml;
import com.brivetro.highstudent.utils.MicroLectureManager;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.CompositionRepository2;
import com.brivetro.highstudent.utils.ProgressCalculator;
import com.brivetro.highstudent.view.CirclePercentView;
import com.brivetro.highstudent.view.KnowledgeGraspView;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.TopicGraspView;
import com.brivetro.highstudent.widget.ButtonCallback2;

import d.a.g_2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

    private boolean hasSubjectiveConfig;
    //返回弹框
    private com.brivetro.highstudent.widget.ActionDialogBuilder exitDialog;
    private String paperId;//作业id
    private HomeworkConfig answerStore;
    private boolean isWritten;//是否写作业
    private int hasScore;
    private CompositionHtmlBuilder fileHelper;
    private String testId;
    private CorrectionDialogHelper networkHelper;
    private int paperId2;
    private ImageUploadHelper uploadHelper;
    private String typeId2;
    private CompositionRepository2 imageUploader;
    private String knowledgeId;
    private String textbookVersion;
    private String timeStr;//时间
    private float totalScore;//总分
    private float ascore;
    private String config;
    private SpHelper prefsHelper;
    private CirclePercentView percentView;//进度百分比
    private int practiceOrRecord; //0--练习结果 ，1-- 历史练习记录  2--我的课堂
    private List<Integer> integerIdList;
    private String practiceRecordId;
    private int testMode;//试题模式
    private boolean allowReview;
    private boolean isAnswerLocked;
    /**
     * 知识树视图
     */
    private KnowledgeGraspView knowledgeGraspView;
    private RelativeLayout knowledgeLayout;//知识点掌握情况
    private TopicGraspView topicGraspView;
    private RelativeLayout rightLayout;
    private TestResourceManager answerParser;
    private List<String> audioUrls;
    private List<SmartTestInfo> smartTestList;//智能试题列表
    private List<String> imageUrls;
    private RelativeLayout boundLayout;
    private TextView contentView;
    private int currentPosition;
    private UserStatusManager boundHelper;
    private int knowledgeCount;
    private SimpleDateFormat dateFormat;
    private boolean isFromCache;
    private int lowLevelCount;
    private String gradeId;
    private boolean isWeiKeWork;
    private int highLevelCount;
    private String unitId;
    private boolean isEvaluated;
    private int questionSize;//题目数量
    private int userId;
    private boolean allowEdit;
    private boolean allowSubmit;
    private int knowledgeSize;
    private int levelIndex;
    private int homeworkId;
    private PracticeRecordSync progressStore;
    private QualityCompositionManager compositionHelper2;
    private String bigTitle;//大标题
    private String practiceRecordLocalId;
    private int lastValue;
    private String resultTitle;
    private List<ListViewInfo> listViewInfos;//作答情况
    private List<TestInfo> testList;//试题列表
    private PracticeScoreManager questionCodeChecker;
    private g_2<String> requestCall;
    private LinearLayout contentLayout2;
    private String homeworkTypeCode;//作业类型
    private RelativeLayout rootLayout;
    private MicroLectureManager dbHelper2;
    private CompositionStatusBean compositionStatus;//写作文
    private MyListView listView;
    private LocalDbSyncHelper dbSyncHelper;
    private Bundle testBundle;
    private Bundle recordBundle;
    private PracticeTestsBean practiceTests;
    private int examIndex;
    /**
     * These flags default to on and are only recomputed in the speaking-type branch of initData.
     */
    private boolean showScore = true;
    private boolean flagH = true;
    private boolean flagI = true;
    private boolean isPlayable = true;
    private boolean isShowFlagK = true;
    private boolean isRecordable = true;
    private boolean canSwipe = true;
    private String pageTitle = "结果展示";
    private boolean isTablet = false;
    private MyApplication app = MyApplication.getInstance();//全局对象
    /**
     * Test content such as ts_test comes from the test database.
     */
    private SQLiteDatabase readDb = app.getTestDb();
    /**
     * Practice records, favourites and personal levels come from the user database.
     */
    private SQLiteDatabase database = app.getUserDb();
    private boolean firstLoad = true;
    private String emptyText2 = "";
    private int homeworkType = 0;//作业类型
    private int currentQuestionNum = 0;
    private boolean canView = true;//是否显示成绩
    private int canPracticeTimes = Integer.MAX_VALUE;//老师设置的可练习次数
    private boolean canShowScore = true;//允许显示成绩
    private boolean hasUnfinished = false;//还有未完成的题目

    private void getSixComposition(String practiceRecordLocalId) {
        String sql = "select distinct duration_time,score,ascore,config from ts_practice_record where localid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(practiceRecordLocalId)});
        // Only the last matching row is kept. With no rows, timeStr, totalScore, ascore and config
        // keep their earlier values.
        while (cursor.moveToNext()) {
            int duration_time = cursor.getInt(0);
            totalScore = cursor.getFloat(1);
            ascore = cursor.getFloat(2);
            config = cursor.getString(3);
            // Whole minutes and leftover seconds: 125 seconds gives "2分5秒".
            int runs_time = (int) Math.floor(duration_time / 60);
            int sencond_time = duration_time - runs_time * 60;
            timeStr = "总用时：" + runs_time + "分" + sencond_time + "秒";
        }
        cursor.close();
        bigTitle = "写作文";
        // ascore is a float, so the title reads like "总分100.0分".
        bigTitle += "（共计" + smartTestList.size() + "小题，总分" + ascore + "分）";
    }

    /**
     * 获取试题列表
     */
    private void getTestData(String testId, int level) {
        // Builds one TestInfo from the test database, marks whether it is in the favourites, and
        // appends it to testList.
        TestInfo testInfo = new TestInfo();
        String ts_test = "select ts_test.QsContent,ts_test.QsNum,ts_test.SubType,ts_test.TypeId from ts_test,ts_test_types_sub where ts_test.TestId = ? and ts_test.TypeId = ts_test_types_sub.MainType and ts_test.SubType = ts_test_types_sub.SubType";
        int subType = 0;
        int typeId = 0;
        int qsNum = 0;
        int qsCount = 0;
        Cursor cursor = null;
        cursor = readDb.rawQuery(ts_test, new String[]{String.valueOf(testId)});
        // If several rows match, the last one wins. If none match, typeId, subType and qsCount
        // stay 0, so the level list comes out empty.
        while (cursor.moveToNext()) {
            String qsContent = cursor.getString(0);
            qsNum = cursor.getInt(1);
            subType = cursor.getInt(2);
            typeId = cursor.getInt(3);
            qsCount = questionCodeChecker.resolveQuestionCount(typeId, qsContent, qsNum);
        }
        cursor.close();
        testInfo.setTestId(testId);
        testInfo.setTypeId(typeId);
        testInfo.setSubType(subType);
        testInfo.setLevel(level);
        testInfo.setQsNum(qsCount);
        // Adds to the running ascore rather than replacing it, so repeated calls sum the scores of
        // every test loaded this way.
        ascore += questionCodeChecker.loadScoreForTest(testInfo);

        testInfo.setStore(false);
        //先看本地收藏列表是否有该题
        String testIdSql = "select testid from ts_personal_question where testid = ? and type = 0";

        Cursor cursor1 = database.rawQuery(testIdSql, new String[]{String.valueOf(testId)});
        while (cursor1.moveToNext()) {
            testInfo.setStore(true);
        }
        cursor1.close();
        List<Integer> integers = new ArrayList<>();
        // A negative level is clamped to 0 only for the per-question list; setLevel above keeps
        // the raw value. For example, level -1 with qsCount 3 gives the list [0, 0, 0].
        if (level < 0) {
            level = 0;
        }
        for (int i = 0; i < qsCount; i++) {
            integers.add(level);
        }
        testInfo.setLevelList(integers);
        testList.add(testInfo);
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        this.dbSyncHelper = new LocalDbSyncHelper(this);
        this.fileHelper = new CompositionHtmlBuilder(this);
        this.networkHelper = new CorrectionDialogHelper(this);
        this.uploadHelper = new ImageUploadHelper(this);
        this.imageUploader = new CompositionRepository2(this);
        this.progressStore = new PracticeRecordSync(this);
        this.boundHelper = UserStatusManager.newInstanceQuiet(this);
        this.questionCodeChecker = new PracticeScoreManager(this);
        new CompositionHtml(this);
        this.answerParser = new TestResourceManager(this);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.prefsHelper = new SpHelper(this);
        this.textbookVersion = prefsHelper.getString2("versionId");
        this.gradeId = prefsHelper.getString2("gradeId");
        this.unitId = prefsHelper.getString2("unitId");
        this.userId = com.brivetro.highstudent.app.MyApplication.getInstance().getDefaultUser();
        Intent intent = getIntent();
        testBundle = intent.getBundleExtra("testBundle");
        recordBundle = intent.getBundleExtra("resultBundle");
        practiceTests = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
        testList = (ArrayList<TestInfo>) recordBundle.getSerializable("testList");
        topicGraspView.setVisibility(View.GONE);
        knowledgeGraspView.setVisibility(View.GONE);
        integerIdList = new ArrayList<>();

        if (testBundle == null || recordBundle == null) {
            return;
        }
        testBundle.getInt("examMode", 0);
        testMode = testBundle.getInt("testMode", -1);
        if (questionCodeChecker.isSpeakingType(testMode)) {
            PracticeTestsBean practiceTestsBean = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
            paperId = testBundle.getString("workId");
            // workId must be a decimal integer string, otherwise parseInt throws.
            homeworkId = Integer.parseInt(paperId);
            isWeiKeWork = testBundle.getBoolean("isWeiKeWork", false);
            isEvaluated = testBundle.getBoolean("isSelfCorrect", false);
            allowEdit = testBundle.getBoolean("isVipHw", false);
            allowSubmit = testBundle.getBoolean("isCloudHw", false);
            levelIndex = testBundle.getInt("limitMin", 1);
            examIndex = testBundle.getInt("hwModel", 1);
            // Teacher limits are read only when hwModel is 2. Otherwise canPracticeTimes stays
            // Integer.MAX_VALUE and canView stays true.
            if (examIndex == 2) {
                canPracticeTimes = testBundle.getInt("canPracticeTimes", Integer.MAX_VALUE);
                canView = testBundle.getBoolean("isScoreDisplay", true);
            }
            // Every display flag except flagH follows the score-visibility setting, so hiding
            // scores also turns off playback, recording and swiping.
            showScore = canView;
            flagH = true;
            flagI = showScore;
            isPlayable = showScore;
            isShowFlagK = showScore;
            canSwipe = showScore;
            isRecordable = showScore;
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean sConfigBean = null;
            if (practiceTestsBean != null) {
                // If any level of the nested bean is missing, the exception is swallowed and
                // isWholeScoreMode gets a null config.
                try {
                    sConfigBean = practiceTestsBean.getInfo().getTests().getConfig();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hasSubjectiveConfig = questionCodeChecker.isWholeScoreMode(sConfigBean, 0);
            }

            if (answerStore == null) {
                answerStore = new HomeworkConfig(this);
            }
            //是不是写作业
            int isWritten = 0;
            try {
                isWritten = practiceTestsBean.getInfo().getTests().getConfig().getIsWritten();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (isWritten == 1) {
                this.isWritten = true;
            }
            boolean selfCorrectById = answerStore.isSelfCorrectById(paperId);
            // 0 means not a writing homework, 1 means writing with self-correction, 2 means
            // writing without it.
            hasScore = 0;
            if (this.isWritten) {
                if (selfCorrectById) {
                    hasScore = 1;
                } else {
                    hasScore = 2;
                }
            }
        } else if (testMode == 3) {
            // PaperId must be a decimal integer string, otherwise parseInt throws.
            paperId2 = Integer.parseInt(testBundle.getString("PaperId"));
            testBundle.getInt("ExWritten", -1);
            if (practiceTests != null) {
                PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = null;
                try {
                    configBean = practiceTests.getInfo().getTests().getConfig();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hasSubjectiveConfig = questionCodeChecker.isWholeScoreMode(configBean, 0);
            }
            homeworkId = paperId2;
        } else if (testMode == 2 || testMode == 17) {
            typeId2 = testBundle.getString("typeId");
        } else if (testMode == 16) {
            knowledgeId = testBundle.getString("knowledgeId");
            isFromCache = testBundle.getBoolean("isFromResult", false);
        } else if (testMode == 50) {
            knowledgeId = testBundle.getString("knowledgeId");
            testBundle.getInt("weiKeId", 0);
        }
        // The modes listed here skip the progress ring. Every other mode shows it and computes the
        // current level.
        if (testMode != 1
                && testMode != 3
                && testMode != 18
                && testMode != 15
                && testMode != 50
                && testMode != 8
                && testMode != 55
                && testMode != 56
                && testMode != 300
                && testMode != 105) {
            percentView.setVisibility(View.VISIBLE);
            ProgressCalculator progressCount = new ProgressCalculator(this);
            if (testMode == 2) {
                currentQuestionNum = progressCount.getUnitLevelByTestType(typeId2, 1);
            } else if (testMode == 17) {
                // kgxx 0 measures by type id and 1 by a single test. Any other value leaves
                // currentQuestionNum at 0.
                int kgxx = testBundle.getInt("kgxx", 0);
                if (kgxx == 0) {
                    currentQuestionNum = progressCount.getUnitLevelByTestType(typeId2, 2);
                } else if (kgxx == 1) {
                    String testMsg = testBundle.getString("testId");
                    currentQuestionNum = progressCount.getTestLevel(testMsg);
                }
            } else if (testMode == 16) {
                currentQuestionNum = progressCount.getKnowledgeLevelById(knowledgeId);
            } else if (testMode == 20) {
                currentQuestionNum = progressCount.getTestListLevel(testList);
            } else {
                currentQuestionNum = progressCount.getLevelByType(testMode);
            }
            // The bundle's level is the value before this practice and currentQuestionNum the
            // value after, so the ring can show both.
            lastValue = testBundle.getInt("level", 0);
            percentView.setProgress(lastValue, currentQuestionNum);
        }

        // paperId is only assigned in the speaking-type branch, which also creates answerStore, so
        // a non-null paperId means answerStore exists here.
        if (paperId != null) {
            allowReview = answerStore.isReviewAllowedById(paperId);
            isAnswerLocked = answerStore.isNoImg(config);
        }
        // A missing value (-1) falls through to the ordinary practice branch.
        practiceOrRecord = recordBundle.getInt("practiceOrRecord", -1);
        compositionStatus = (CompositionStatusBean) recordBundle.getSerializable("compositionStatusBean");
        if (practiceOrRecord == 1) {
            //初始化练习记录的数据
            initRecordData();
            upDataTestRecord();

        } else if (practiceOrRecord == 2) {
            //初始化我的课堂的数据
            initMyClassroomData();
            showResultData();
        } else {
            //初始化练习的数据
            initPracticeData();
            refreshView();
            // Mode 1 maps to type "1", mode 3 to type "2", and every other mode to type "3".
            if (testMode == 1) {
                homeworkTypeCode = "1";
            } else if (testMode == 3) {
                homeworkTypeCode = "2";
            } else {
                homeworkTypeCode = "3";
            }
            if (testMode == 1 || testMode == 105) {
                practiceRecordId = recordBundle.getString("qualityCompositonPid");
                compositionHelper2 = new QualityCompositionManager(this);
                // Without a paperId, no practice record upload is started for modes 1 and 105.
                if (paperId != null) {
                    boolean syncToTcById = answerStore.isSyncToTcById(paperId);
                    if (syncToTcById) {
                        upDataTestRecord3();
                    } else {
                        upDataTestRecord();
                    }
                }
            } else {
                upDataTestRecord();
            }
        }
        // Every branch above must have set listViewInfos before its size is read here.
        questionSize = listViewInfos.size();
        HomeworkApiManager homeworkSession = new HomeworkApiManager(this);
        showProgressDialog();
        // Only the practice type "3" sends test ids, and each testId must parse as an integer. For
        // other types the id list stays empty.
        if (homeworkTypeCode != null && homeworkTypeCode.equals("3")) {
            for (int i = 0; i < testList.size(); i++) {
                testId = testList.get(i).getTestId();
                int ttt = Integer.parseInt(testId);
                integerIdList.add(ttt);
            }
        }
        homeworkSession.getPracticeResult2(homeworkId, homeworkTypeCode, integerIdList, new HomeworkApiManager.PracticeResultCallback() {
            @Override
            public void onSuccess12(PracticeResultBean practiceResultBean) {
                // The progress dialog is dismissed before the result is checked, so it closes both
                // when data arrives and when it is empty.
                dismissProgressDialog();
                Log.v("PracticeResultBean", practiceResultBean + "");
                if (practiceResultBean != null && practiceResultBean.getList() != null) {
                    // Levels below 70 count as low and 70 or above as high. Levels 65, 70 and 90
                    // give one low and two high. The counters are never reset, so a second
                    // callback adds to them.
                    if (practiceResultBean.getList().getKnowledgeList() != null && practiceResultBean.getList().getKnowledgeList().size() > 0) {
                        knowledgeCount = practiceResultBean.getList().getKnowledgeList().size();
                        knowledgeSize = practiceResultBean.getList().getKnowledgeList().size();
                        for (int i = 0; i < knowledgeSize; i++) {
                            int level = practiceResultBean.getList().getKnowledgeList().get(i).getLevel();
                            if (level < 70) {
                                lowLevelCount++;
                            }
                        }
                        for (int i = 0; i < knowledgeSize; i++) {
                            int level = practiceResultBean.getList().getKnowledgeList().get(i).getLevel();
                            if (level >= 70) {
                                highLevelCount++;
                            }
                        }
                        CakeViewToFinish();
                    } else {
                        knowledgeLayout.setVisibility(View.GONE);
                        rightLayout.setVisibility(View.GONE);
                    }
                    setColor(practiceResultBean);
                } else {
                    Toast.makeText(app, "当前暂无数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
        // emptyText2 is only filled by initData1 and starts as "", so the "8" check can only match
        // after that method has run.
        if (testMode == 105 || testMode == 8 || "8".equals(emptyText2) || testMode == 8) {
            knowledgeLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        }

    }

    private void initData1() {
        // When no HTML path is available, nothing is loaded and the lists keep their previous
        // values.
        String practice = questionCodeChecker.getHtmlPath(5242880L);
        if (TextUtils.isEmpty(practice)) {
            return;
        }
        emptyText2 = answerStore.getPracticeType(paperId);
        canShowScore = recordBundle.getBoolean("isCanShowScore", true);
        // Mode 1 builds the order from the practice tests. Other modes use the text order, which
        // can be null and then leaves the lists unchanged.
        if (testMode == 1) {
            TestOrderInfo testOrderInfo = questionCodeChecker.buildPracticeOrder(practiceTests);
            testList = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listViewInfos = testOrderInfo.getMlistList();
            ascore = questionCodeChecker.getTotalScore();
            homeworkType = questionCodeChecker.getCount();
        } else {
            TestOrderInfo testOrderInfo = questionCodeChecker.buildTextOrder(practiceTests);
            if (testOrderInfo != null) {
                testList = testOrderInfo.getTestList();
                smartTestList = testOrderInfo.getSmartTestList();
                listViewInfos = testOrderInfo.getMlistList();
                ascore = questionCodeChecker.getTotalScore();
                homeworkType = questionCodeChecker.getCount();
            }
            knowledgeLayout.setVisibility(View.GONE);
        }
    }

    private void initData15() {
        // The "ctk" key takes priority, and "jtk" is read only when it is absent.
        practiceTests = (PracticeTestsBean) recordBundle.getSerializable("practiceTestsBeanctk");
        if (practiceTests == null) {
            practiceTests = (PracticeTestsBean) recordBundle.getSerializable("practiceTestsBeanjtk");
        }
        TestOrderInfo testOrderInfo = questionCodeChecker.buildPracticeOrder(practiceTests);
        testList = testOrderInfo.getTestList();
        smartTestList = testOrderInfo.getSmartTestList();
        listViewInfos = testOrderInfo.getMlistList();
        ascore = questionCodeChecker.getTotalScore();
        homeworkType = questionCodeChecker.getCount();
    }

    private void initData3() {
        TestOrderInfo testOrderInfo = questionCodeChecker.buildPracticeOrder(practiceTests);
        testList = testOrderInfo.getTestList();
        smartTestList = testOrderInfo.getSmartTestList();
        listViewInfos = testOrderInfo.getMlistList();
        ascore = questionCodeChecker.getTotalScore();
        homeworkType = questionCodeChecker.getCount();
    }

    private void initData8(String recordId, String practiceRecordId) {
        List<String> testIds = new ArrayList<>();
        // Only rows with item_order 0 are taken.
        String record = "select test_id from ts_test_record where (practice_record_localid = ? or practice_record_id = ?) and item_order =0";
        // The first argument binds to the local id and the second to the server id, the reverse of
        // this method's parameter order.
        Cursor cursor = database.rawQuery(record, new String[]{String.valueOf(practiceRecordId), String.valueOf(recordId)});
        while (cursor.moveToNext()) {
            String testId = cursor.getString(0);
            testIds.add(testId);
        }
        cursor.close();
        for (int i = 0; i < testIds.size(); i++) {
            String testId = testIds.get(i);
            String levelTs = "select distinct level from ts_personal_test_level where test_id = ? and type = 0";
            Cursor cursor1 = database.rawQuery(levelTs, new String[]{String.valueOf(testId)});
            int level = 0;
            // The last level row wins, and a test with no stored level defaults to 0.
            while (cursor1.moveToNext()) {
                level = cursor1.getInt(0);
            }
            cursor1.close();
            getTestData(testId, level);
        }
    }

    private void initData81() {
        practiceTests = (PracticeTestsBean) recordBundle.getSerializable("practiceTestsBeanxzw");
        TestOrderInfo testOrderInfo = questionCodeChecker.buildPracticeOrder(practiceTests);
        testList = testOrderInfo.getTestList();
        smartTestList = testOrderInfo.getSmartTestList();
        listViewInfos = testOrderInfo.getMlistList();
        ascore = questionCodeChecker.getTotalScore();
        homeworkType = questionCodeChecker.getCount();
    }

    /**
     * 我的课堂页面
     */
    private void initMyClassroomData() {
        // The lists are recreated before loading so the classroom data does not mix with bundle
        // data.
        listViewInfos = new ArrayList<ListViewInfo>();
        testList = new ArrayList<TestInfo>();
        smartTestList = new ArrayList<SmartTestInfo>();
        // Only a null path ends the page here, whereas initData1 also stops on an empty one.
        if (questionCodeChecker.getHtmlPath(5242880L) == null) {
            finish();
            return;
        }
        getMyClassroomTestListData();
        ArrayList myAnswerDetailList = (ArrayList) recordBundle.getSerializable("MyAnswerDetailBean");
        if (testList != null && testList.size() > 0) {
            questionCodeChecker.applyRecordResults(smartTestList, testList, myAnswerDetailList);
        } else {
            // The toast uses this activity as its context and is shown even though finish was
            // already requested.
            finish();
            Toast.makeText(ResultActivity.this, "数据库缺少数据，请使用网站查看该练习记录", Toast.LENGTH_LONG).show();
        }
    }


    private void initPracticeData() {
        homeworkType = recordBundle.getInt("HomeworkType", 0);
        bigTitle = recordBundle.getString("bigTitle");
        timeStr = recordBundle.getString("timeStr");
        totalScore = recordBundle.getFloat("totalScore", 0);
        ascore = recordBundle.getFloat("ascore", 0);
        listViewInfos = (List<ListViewInfo>) recordBundle.getSerializable("lists");
        testList = (ArrayList<TestInfo>) recordBundle.getSerializable("testList");
        smartTestList = (ArrayList<SmartTestInfo>) recordBundle.getSerializable("smartTestList");
        practiceRecordLocalId = recordBundle.getString("practiceRecordLocalId");
        // Scores are hidden for plain practice results whatever the bundle contains.
        canShowScore = false;
    }

    private void initBuilderPop() {
        // The dialog is built once and reused; message and button labels are reset on every call
        // to match hasUnfinished.
        if (exitDialog == null) {
            exitDialog = new com.brivetro.highstudent.widget.ActionDialogBuilder(this);
        }
        if (hasUnfinished) {
            exitDialog.setMessage("还有题目没有完成，继续练习请按\n返回按钮，结束练习请按退出按钮");
            exitDialog.setNegativeText("返回");
            exitDialog.setPositiveText("退出");
        } else {
            exitDialog.setMessage("您确定退出结果展示吗！");
            exitDialog.setNegativeText("取消");
            exitDialog.setPositiveText("确定");
        }
        exitDialog.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {

            }
        });
        exitDialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                // The progress dialog is shown before finish so there is feedback while the page
                // closes.
                initProgressDialog();
                showProgressDialog();
                finish();
            }
        });
        exitDialog.build();
        exitDialog.show();
    }

}
