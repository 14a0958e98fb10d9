package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.HomeworkCallbacks;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestOrderInfo;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.CompositionHtmlBuilder;
import com.brivetro.highstudent.utils.HomeworkSubmitPresenter;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.TestOrderBuilder;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.widget.ActionDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dtools.ini.BasicIniFile;
import org.dtools.ini.IniFileReader;

/**
 * Hosts one practice session. testMode, read from the "testBundle" extras, decides where the
 * questions come from and which per-mode fields get filled.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {
    /** 试题类型 */
    private int elapsedSeconds;
    /** 试题id */
    private String testId;
    private Bundle extras;
    /** 子类型 */
    private String currentQuestionId;
    private Intent launchIntent;
    /** 试题内容 */
    private String pendingAnswer;
    private String currentSubType;
    private float totalScore;
    /** 已加入的试题id，避免重复 */
    private List<String> loadedTestIds;
    private SpHelper preferences;
    /** 试题id集（写作文需要） */
    private List<String> answerList;
    private ImageUploadHelper ocrService;
    private boolean hasConfig;
    private HomeworkConfig answerHelper;
    private CompositionHtmlBuilder answerHelper2;
    private boolean workExists;
    /** 标题 */
    private String examTitle;
    private CorrectionDialogHelper errorNotifier;
    private String questionDescribe;
    /** 是否允许自己批改 */
    private boolean isSelfCorrect;
    private int testMode;
    private boolean workTypeExists;
    private boolean recordExists;
    /** 课程名称 */
    private String courseName;
    private List<ListViewInfo> listViewInfos;
    private String workId;
    private int paperId;
    private TestOrderBuilder orderParser;
    private PracticeScoreManager answerChecker;
    /** 提示文字 */
    private String answerSnapshot;
    private int userId;
    private ActionDialogBuilder actionBarView;
    private ResultDialog bottomMenu;
    private String mainIdea;
    private float lastScore;
    private ExerciseWebPresenter answerFormatter;
    private TextView titleView;
    private List<SmartTestInfo> smartTestList;
    private ProgressDialog progressDialog;
    /** 小题位置 */
    private int subQuestionIndex;
    private List<TestInfo> testInfos;
    private ListenHtmlBuilder listenHtmlBuilder;
    private String knowledgeId;
    private TextView countText;
    private SpHelper preferences2;
    private TestInfo currentTest;
    private SimpleDateFormat dateFormat;
    private HomeworkCallbacks homeworkCallbacks;
    /** 大题位置 */
    private int currentIndex2;
    /** 答题开始时间（格式化） */
    private String answerData;
    private int retryCount;
    /** 答题开始时间 */
    private Date startDate;
    private String typeId;
    private String versionId;
    private int practiceMode;
    private String gradeId;
    private String unitId;
    private SmartTestInfo currentSmartTest;
    private TestResourceManager recorder;
    private int weiKeId;
    private boolean fromResult;
    private boolean showFlag = true;
    /**
     * Both databases are taken when the instance is created. Question content is read from
     * database (ts_test), and per-user levels from database2 (ts_personal_test_level).
     */
    private SQLiteDatabase database = app.getGzkklDatabase();
    private SQLiteDatabase database2 = app.getRecordDatabase();
    private String configJson = "";
    private String recordKey = "";
    private boolean authFailed = false;
    private boolean authorized = true;
    private boolean canSubmit = true;
    private boolean isCloudHw = false;
    private int hwModel = 0;
    /** 可练习次数 */
    private int maxRetries = Integer.MAX_VALUE;
    private boolean isScoreDisplay = true;

    /**
     * 组织大题信息
     * @param i 大题位置
     */
	private void getEachTestData(int i) {
	    // i must be a valid index into testInfos, or get() throws.
	    TestInfo testInfo=testInfos.get(i);
	    if (testMode == 105) {
	        testId = testInfo.getTestId();
	        elapsedSeconds = testInfo.getTypeId();
	        currentQuestionId = testInfo.getSubType() + "";
	        examTitle=testInfo.getTitle();
	    }
	    else if(testMode == -1)
        {
	        testId = testInfo.getTestId();
	        questionDescribe=testInfo.getQuestionDescribe();
	        currentSubType=testInfo.getSubDes();
	        examTitle=testInfo.getTitle();
	        elapsedSeconds=testInfo.getTypeId();
	        currentQuestionId=testInfo.getSubType()+"";
            pendingAnswer=testInfo.getQsContent();
            answerSnapshot=testInfo.getHint();
            mainIdea=testInfo.getMainIdea();

        }
        else {
	        testId = testInfo.getTestId();
	        elapsedSeconds = testInfo.getTypeId();
            currentQuestionId = testInfo.getSubType() + "";
            pendingAnswer = testInfo.getQsContent();
            answerSnapshot = testInfo.getHint();
            mainIdea=testInfo.getMainIdea();
            examTitle = testInfo.getTitle();
            currentSubType = testInfo.getSubDes();
            if (elapsedSeconds == 3300) {// 阅读理解
                examTitle = "阅读理解";
            }
            // A score of 0 falls back to the first entry of the score list. With a null or empty
            // list it stays 0.
            float eachScoreOfSmallQuestion = testInfo.getScore();
            if (eachScoreOfSmallQuestion == 0.0) {
                if (testInfo.getScoreList() != null && testInfo.getScoreList().size() > 0) {
                    eachScoreOfSmallQuestion = testInfo.getScoreList().get(0);
                }
            }
            // Subtypes 7101 to 7104 show only a total. Others show count, per-item and total, e.g.
            // QsNum 5 and score 2.0 give "计5小题，每小题2.0分，共10.0分".
            if (currentQuestionId.equals("7101") || currentQuestionId.equals("7102") || currentQuestionId.equals("7103") || currentQuestionId.equals("7104")) {
                questionDescribe = "共" + eachScoreOfSmallQuestion + "分";
            } else {
                questionDescribe = "计" + testInfo.getQsNum() + "小题，每小题"
                        + eachScoreOfSmallQuestion + "分，共" + (eachScoreOfSmallQuestion * testInfo.getQsNum()) + "分";
            }
        }
	}

	/**
	 * 组织试卷中的大题信息
	 * @param i 大题位置
	 */
	private void getEachTestDataForPaper(int i) {
	    TestInfo testInfo=testInfos.get(i);
	    if(testMode == 105)
        {
            testId = testInfo.getTestId();
            elapsedSeconds = testInfo.getTypeId();
            currentQuestionId = testInfo.getSubType() + "";
            examTitle=testInfo.getTitle();
        }
	    else if(testMode == -1)
        {
            testId = testInfo.getTestId();
            questionDescribe=testInfo.getQuestionDescribe();
            currentSubType=testInfo.getSubDes();
            examTitle=testInfo.getTitle();
            elapsedSeconds=testInfo.getTypeId();
            currentQuestionId=testInfo.getSubType()+"";
            pendingAnswer=testInfo.getQsContent();
            answerSnapshot=testInfo.getHint();
            mainIdea=testInfo.getMainIdea();
        }
        else {
                // The path is used as a prefix, so "iniText.ini" is appended to it directly. A
                // read failure is rethrown unchecked and aborts the whole lookup.
                String path = answerChecker.getHtmlPath(0L);
                BasicIniFile file = new BasicIniFile();
                IniFileReader reader = new IniFileReader(file, new File(path + "iniText.ini"));
                try {
                    reader.read();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    throw new RuntimeException("IO Exception:" + ex);
                }
                // Section 0 holds the part count. Parts live in sections 1 to ItemNum inclusive.
                int num = Integer.parseInt(file.getSection(0).getItem("ItemNum").getValue());
                int testCount = 0;
                for (int k = 1; k < num + 1; k++) {
                    Integer.parseInt(file.getSection(k).getItem("MainType").getValue());
                    // testCount is the running total of questions up to this part. The loop stops
                    // at the first part whose total exceeds i, e.g. TestNum 3 then 4 with i = 4
                    // stops at part 2 (total 7). If no part reaches i, the fields keep the last
                    // part's values.
                    testCount += Integer.parseInt(file.getSection(k).getItem("TestNum").getValue());
                    String title = file.getSection(k).getItem("TreeName").getValue();
                    String des = file.getSection(k).getItem("Text").getValue();
                    des = des.replace("<B>", "").replace("</B>", "").replace("<p></p>", "").replace("<tg>", "").replace("</tg>", "").replace("\"", "");
                    if (des != null && !des.equals("")) {
                        currentSubType = des;
                    }
                    // A title or text only replaces the earlier one when non-empty. So the shown
                    // values come from the latest non-empty part up to the one containing i.
                    if (!TextUtils.isEmpty(title)) {
                        examTitle = title;
                    }
                    if (!TextUtils.isEmpty(des)) {
                        // Splits at the first "</p>": "<p>abc</p>def" gives index 6 + 4 = 10, so
                        // the description is "<p>abc</p>" and the subtype is "def". Without "</p>"
                        // the index is 3.
                        int index = des.indexOf("</p>") + 4;
                        questionDescribe = des.substring(0, index);
                        currentSubType = des.substring(index);
                    }
                    // 当前题落在这一部分内时停止
                    if (i < testCount - 1 || i == testCount - 1) {
                        break;
                    }
                }
                testId = testInfo.getTestId();
                String updateSql = "select DISTINCT TypeId,SubType,QsContent,HintText,MainIdea from ts_test where TestId = " + testId;
                Cursor cursor = database.rawQuery(updateSql, null);
                // If several rows match, the last one wins. With no row, these fields keep
                // whatever they held before.
                while (cursor.moveToNext()) {
                    elapsedSeconds = cursor.getInt(cursor.getColumnIndex("TypeId"));
                    currentQuestionId = cursor.getString(cursor.getColumnIndex("SubType"));
                    pendingAnswer = cursor.getString(cursor.getColumnIndex("QsContent"));
                    answerSnapshot = cursor.getString(cursor.getColumnIndex("HintText"));
                    mainIdea = cursor.getString(cursor.getColumnIndex("MainIdea"));
                }
                cursor.close();
                testInfo.getQsNum();
        }
	}

	/**
	 * Column 0 of the query must be the test id. The level comes from column 1 in mode 20 and
	 * column 2 otherwise. Mode 50 instead reads it from the record database, where the last
	 * matching row wins and no row means 0.
	 */
	private void getSQLData(String sql, int questonNumInSection) {
		String testId;
        Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			testId = cursor.getString(0);
            int state = 0;
			for (int i = 0; i < testInfos.size(); i++) {
				if (testId.equals(testInfos.get(i).getTestId())) {
					break;
				}
			}
			if (testMode == 50) {
				Cursor cursor2 = database2.rawQuery(
						"SELECT DISTINCT test_id,level FROM ts_personal_test_level WHERE test_id = ?",
						new String[]{String.valueOf(testId)});
				while (cursor2.moveToNext()) {
                    state = cursor2.getInt(cursor2.getColumnIndex("level"));
				}
				cursor2.close();
			} else {
				if (testMode == 20) {
					state = cursor.getInt(1);
				} else {
				    state = cursor.getInt(2);
				}
			}
            // Negative levels are clamped to 0 before loading.
            if (state < 0) {
                state = 0;
			}
			getTestData(testId, state);

			// Stops reading once testInfos reaches the section's question count exactly.
			if (testInfos.size() == questonNumInSection) {// 试题已获取完毕，退出循环
				break;
			}
		}
		cursor.close();
	}

	/**
	 * 获取口语答案
	 */
	private void getSpokenAnswer(final int i) {
		// Reset on every call so the callback below acts at most once per call, even if onDone
		// fires more than once.
		canSubmit = true;
		// The callback is registered before cutExercise2 so it is in place when the cut completes.
		// i selects the navigation action taken afterwards (0 to 5).
		answerFormatter.setCutCallBack2(new ExerciseWebPresenter.CompleteCallback() {
            @Override
            public void onDone() {
                if (canSubmit) {
                    canSubmit = false;
                    switch (i) {
                        case 0:// 上一题
                            if (currentIndex2 > 0) {
                                changeDaTiBefore(-1);
                            }
                            break;
                        case 1:// 上一小题
                            subQuestionIndex--;
                            changeXiaoTi(0, subQuestionIndex);
                            break;
                        case 2:
                            if (currentIndex2 < testInfos.size()) {
                                changeDaTiBefore(-2);
                            }
                            break;
                        case 3:// 下一小题
                            subQuestionIndex++;
                            changeXiaoTi(0, subQuestionIndex);
                            break;
                        case 4:// 交卷
                            showCardBefore();
                            break;
                        case 5:// 退出
                            doExit2();
                            break;
                        default:
                            break;
                    }
                }
            }
		});
		answerFormatter.cutExercise2();
	}

    /**
     * 根据练习模式获取试题
     */
    private void getTestData() {
        try {
            switch (testMode) {
                case 1://作业
                // Mode 105 shares homework setup. initData1 then picks the old-format parser
                // because the mode is not 1.
                case 105:
                    initData1();
                    courseName = "作业";
                    break;
                case 2:
                    initData2();
                    courseName = "智能专项";
                    break;
                case 3:
                    initData3();
                    break;
                case 4:
                    initData4();
                    break;
                case 5:
                    initData5();
                    break;
                case 6:
                    initData6();
                    courseName = "练听力";
                    if (testInfos == null || testInfos.size() == 0) {
                        // finish() only schedules closing, so the toast after it is still shown.
                        finish();
                        Toast.makeText(this, "暂无内容", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 7://学口语
                    initData7();
                    courseName = "学口语";
                    if (testInfos == null || testInfos.size() == 0) {
                        finish();
                        Toast.makeText(this, "暂无内容", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 8://写作文
                    initData8();
                    courseName = "写作文";
                    if (testInfos == null || testInfos.size() == 0) {
                        finish();
                        Toast.makeText(this, "暂无内容", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 9://背课文
                    initData9();
                    courseName = "背课文";
                    if (testInfos == null || testInfos.size() == 0) {
                        finish();
                        Toast.makeText(this, "暂无内容", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 121:
                    initData121();
                    courseName = extras.getString("title");
                    break;
                case 11://学语法
                    initData11();
                    courseName = "学语法";
                    if (testInfos == null || testInfos.size() == 0) {
                        finish();
                        Toast.makeText(this, "暂无内容", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 12:
                    initData12();
                    break;
                case 14:
                    initData14();
                    break;
                case 15:
                case 56:
                    initData15();
                    break;
                case 300://错题强化
                    initData300();
                    courseName = "错题强化";
                    break;
                case 55:
                    initData55();
                    break;
                case 16:
                    initData16();
                    courseName = "知识点练习";
                    break;
                case 19: //背单词
                    initData19();
                    courseName = "背单词";
                    if (testInfos == null || testInfos.size() == 0) {
                        finish();
                        Toast.makeText(this, "暂无内容", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 50: //微课练习
                    initData50();
                    courseName = "微课练习";
                    break;
                case 20: //考单词
                    initData20();
                    courseName = "考单词";
                    if (testInfos == null || testInfos.size() == 0) {
                        finish();
                        Toast.makeText(this, "暂无内容", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 17:
                    initData17();
                    break;
                case 18:
                    initData18();
                    courseName = "综合练";
                    break;
                case -1:
                    initDataCompetition();
                    courseName = extras.getString("title");
                    break;
                // Requires launchIntent to carry "resultBundle". If it is missing, the exception
                // is caught below and testInfos becomes null.
                case 0: {// 从结果页再次进入，恢复上次的练习
                    Bundle resultBundle = launchIntent.getBundleExtra("resultBundle");
                    totalScore = resultBundle.getFloat("ascore", 0.0F);
                    retryCount = resultBundle.getInt("HomeworkType", 0);
                    listViewInfos = (ArrayList) resultBundle.getSerializable("lists");
                    testInfos = (ArrayList) resultBundle.getSerializable("testList");
                    smartTestList = (ArrayList) resultBundle.getSerializable("smartTestList");
                    extras.getInt("level", 0);
                    // Previous results are cleared and smart-test flags reset so the retry starts
                    // unanswered.
                    for (int i = 0; i < testInfos.size(); i++) {
                        currentTest = testInfos.get(i);
                        currentTest.setResultList(null);
                    }
                    if (smartTestList != null && smartTestList.size() > 0) {
                        for (int i = 0; i < smartTestList.size(); i++) {
                            currentSmartTest = smartTestList.get(i);
                            currentSmartTest.setSign(false);
                            currentSmartTest.setTest(false);
                            currentSmartTest.setTrue(false);
                        }
                    }
                    // The real mode replaces 0 here and is written back into extras so later reads
                    // see it. A missing lastMode leaves -1, which the per-question methods treat
                    // as competition mode.
                    testMode = resultBundle.getInt("lastMode", -1);
                    extras.putInt("testMode", testMode);
                    // Mirrors initData1's homework setup, but every auth call is skipped when auth
                    // is null.
                    if (answerChecker.isHomeworkMode(testMode)) {
                        PracticeTestsBean bean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
                        workId = extras.getString("workId");
                        extras.getBoolean("isWeiKeWork", false);
                        boolean isVipHw = extras.getBoolean("isVipHw", true);
                        isCloudHw = extras.getBoolean("isCloudHw", false);
                        hwModel = extras.getInt("hwModel", 1);
                        if (hwModel == 2) {
                            maxRetries = extras.getInt("canPracticeTimes", Integer.MAX_VALUE);
                            isScoreDisplay = extras.getBoolean("isScoreDisplay", true);
                        }
                        showFlag = isScoreDisplay;
                        if (homeworkCallbacks == null) {
                            homeworkCallbacks = new HomeworkSubmitPresenter(this, answerChecker);
                            if (bean.getInfo().getAuth() != null) {
                                homeworkCallbacks.checkAuth(bean.getInfo().getAuth());
                            }
                        }
                        if (isVipHw) {
                            authorized = true;
                        } else if (bean.getInfo().getAuth() != null) {
                            authorized = homeworkCallbacks.hasAuth(bean.getInfo().getAuth());
                        }
                        // Any failure in the getter chain yields a null config, which checkConfig
                        // then receives.
                        PracticeTestsBean.InfoBean.TestsBean.ConfigBean config;
                        try {
                            config = bean.getInfo().getTests().getConfig();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            config = null;
                        }
                        hasConfig = answerChecker.checkConfig(config, 0);
                        if (!authorized && bean.getInfo().getAuth() != null) {
                            authFailed = !homeworkCallbacks.checkAuth(bean.getInfo().getAuth());
                        }
                    } else if (testMode == 3) {
                        PracticeTestsBean bean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
                        paperId = Integer.parseInt(extras.getString("PaperId"));
                        extras.getInt("ExWritten", -1);
                        PracticeTestsBean.InfoBean.TestsBean.ConfigBean config;
                        try {
                            config = bean.getInfo().getTests().getConfig();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            config = null;
                        }
                        hasConfig = answerChecker.checkConfig(config, 0);
                    } else if (testMode == 2 || testMode == 17) {
                        typeId = extras.getString("typeId");
                    } else if (testMode == 16) {
                        knowledgeId = extras.getString("knowledgeId");
                        fromResult = extras.getBoolean("isFromResult", false);
                    } else if (testMode == 50) {
                        knowledgeId = extras.getString("knowledgeId");
                        weiKeId = extras.getInt("weiKeId", 0);
                    } else if (testMode == 8) {
                        answerList = extras.getStringArrayList("testIdList");
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            testInfos = null;
        }
    }

    /**
     * Must run before anything reads extras, testMode or the helper objects. A null HTML path
     * finishes the activity before the intent is read.
     */
    private void initData() {
        preferences = new SpHelper(this);
        answerChecker = new PracticeScoreManager(this);
        recorder = new TestResourceManager(this);
        answerChecker.openRecordFolder();
        actionBarView = new ActionDialogBuilder(this);
        // Keeps the screen on while questions are being answered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bottomMenu = new ResultDialog(this);
        orderParser = new TestOrderBuilder();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        listViewInfos = new ArrayList<>();
        testInfos = new ArrayList<>();
        smartTestList = new ArrayList<>();
        loadedTestIds = new ArrayList<>();
        preferences2 = new SpHelper(this);
        versionId = preferences2.getString2("versionId");
        gradeId = preferences2.getString2("gradeId");
        unitId = preferences2.getString2("unitId");
        userId = MyApplication.getInstance().getDefaultUser();
        ocrService = new ImageUploadHelper(this);
        answerHelper2 = new CompositionHtmlBuilder(this);
        errorNotifier = new CorrectionDialogHelper(this);
        if (answerChecker.getHtmlPath(5242880L) == null) {
            finish();
            return;
        } else {
            // The start time is captured once here and kept both as a Date and in "yyyy-MM-dd
            // HH:mm:ss" (24-hour) form.
            startDate = new Date(System.currentTimeMillis());
            answerData = dateFormat.format(startDate);
            // Reset to 0 here. Homework and restore paths later overwrite it with the homework
            // type.
            retryCount = 0;
            launchIntent = getIntent();
            extras = launchIntent.getBundleExtra("testBundle");
            testMode = extras.getInt("testMode", -1);
            // practiceMode keeps the launch mode, while testMode may later be replaced when
            // restoring from the result page.
            practiceMode= testMode;
            extras.getInt("level", 0);
            if (answerHelper == null) {
                answerHelper = new HomeworkConfig(this);
            }
            doOnBackground();
        }
    }

    /**
     * 作业模式的数据初始化
     */
    private void initData1() {
        // Homework mode needs "practiceTestsBean" in extras. A missing bean throws on first use.
        PracticeTestsBean bean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        workId = extras.getString("workId");
        extras.getBoolean("isWeiKeWork", false);
        boolean isVipHw = extras.getBoolean("isVipHw", true);
        isCloudHw = extras.getBoolean("isCloudHw", false);
        isSelfCorrect = extras.getBoolean("isSelfCorrect", false);
        // workExists is only updated when a workId was passed.
        if (workId != null) {
            if (answerHelper.containsWork(workId)) {
                workExists = true;
            } else {
                workExists = false;
            }
        }
        if (answerHelper.containsRecord(recordKey)) {
            recordExists = true;
        } else {
            recordExists = false;
        }
        if (answerHelper.containsWorkType(workId, 1)) {
            workTypeExists = true;
        } else {
            workTypeExists = false;
        }
        // Only hwModel 2 limits practice count and may hide scores. Other models keep the
        // unlimited defaults.
        hwModel = extras.getInt("hwModel", 1);
        if (hwModel == 2) {
            maxRetries = extras.getInt("canPracticeTimes", Integer.MAX_VALUE);
            isScoreDisplay = extras.getBoolean("isScoreDisplay", true);
        }
        showFlag = isScoreDisplay;
        // The presenter is created once per activity and reused on later calls.
        if (homeworkCallbacks == null) {
            homeworkCallbacks = new HomeworkSubmitPresenter(this, answerChecker);
            homeworkCallbacks.checkAuth(bean.getInfo().getAuth());
        }
        // isVipHw defaults to true, which skips the auth lookup entirely.
        if (isVipHw) {
            authorized = true;
        } else {
            authorized = homeworkCallbacks.hasAuth(bean.getInfo().getAuth());
        }
        // authFailed is only evaluated when not authorized, so it otherwise keeps its previous
        // value.
        if (!authorized) {
            authFailed = !homeworkCallbacks.checkAuth(bean.getInfo().getAuth());
        }
        // An empty HTML path returns before parsing, leaving testInfos as it was, normally the
        // empty list from initData.
        if (TextUtils.isEmpty(answerChecker.getHtmlPath(5242880L))) {
            return;
        }
        configJson = answerHelper.getWorkConfig(workId);
        hasConfig = answerChecker.checkConfig(bean.getInfo().getTests().getConfig(), 0);
        // Mode 1 uses the current order format, and any other mode reaching here (105) uses the
        // old one. A null parse result leaves all lists unchanged.
        if (testMode == 1) {
            TestOrderInfo info = answerChecker.parseHomeworkOrder(bean);
            if (info != null) {
                testInfos = info.getTestList();
                smartTestList = info.getSmartTestList();
                listViewInfos = info.getMlistList();
                totalScore = answerChecker.getTotalScore();
                retryCount = answerChecker.getHomeworkType();
            }
        } else {
            PracticeTestsBean bean2 = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
            TestOrderInfo info = answerChecker.parseOldHomeworkOrder(bean2);
            if (info != null) {
                testInfos = info.getTestList();
                smartTestList = info.getSmartTestList();
                listViewInfos = info.getMlistList();
                totalScore = answerChecker.getTotalScore();
                retryCount = answerChecker.getHomeworkType();
            }
        }
    }

}
