/*
 * Runs a timed spoken-practice session for one test chosen from a list passed in the Intent. For
 * the selected test it builds an HTML page, writes it to a file and shows it in a WebView. It
 * steers that page through javascript: URLs and hands recording and scoring to
 * ExerciseWebPresenter. Two popups set the shared state: testMode indexes the parallel modeLabels
 * and modeCodes arrays, and testId selects the test. Those values, together with totalScore and
 * typeId from loadTotalScore, feed the save methods once the presenter reports a score. After
 * saving, the activity writes practice, test and level rows, opens HistoryActivity and finishes
 * itself.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.BasicInfo;
import com.brivetro.highstudent.entity.ClassicLddwsTestBean;
import com.brivetro.highstudent.entity.MyMap;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.utils.ClassicTestLoader;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SpokenBasicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its text is rebuilt as "熟练度：" plus level plus "%" each time level changes: after the async
     * load, on start and on each test pick.
     */
    private TextView proficiencyText;//熟练程度
    private Button endButton;//结束
    private Button modeButton;//模式选择
    private Button testButton;//练习选择
    private Button startButton;//开始录制
    private TextView timerText;//计时时间
    private ImageView backIcon;//返回按钮
    private WebView webView;//webview
    private ExerciseWebPresenter speechHelper;
    private JsForAndroid jsBridge;
    private List<BasicInfo> testList;
    private SpokenHtmlBuilder dataHelper;
    private String[] modeLabels;
    private String[] modeCodes;
    private int screenWidth;
    private int screenHeight;
    private ClassicItemAdapter testAdapter;
    private TextListAdapter modeAdapter;
    private PopupWindow modePopup;
    private PopupWindow testPopup;
    private String testId;
    /**
     * Index 0 to 3 into modeLabels and modeCodes. Values above 1 are the two tap modes, which hide
     * the start button and let the page start recording. It is read straight from the Intent, so
     * the caller must pass 0 to 3.
     */
    private int testMode;
    private SimpleDateFormat timeFormat;
    private String testName;
    private int level;//例题的熟练程度
    private SimpleDateFormat dateTimeFormat;
    /**
     * Counts timer ticks in milliseconds. It is formatted in UTC as "mm:ss", so 65000 shows
     * "01:05" and the display wraps back to "00:00" once an hour has passed.
     */
    private int elapsedMillis;
    private Handler timerHandler;
    private ClassicTestLoader testLoader;
    private List<ClassicLddwsTestBean.InfoBean.TestsBean.TestsBeans1> testGroups;
    /**
     * A value of 1 routes results to saveXgnRecord; any other value routes them to saveRecord.
     */
    private int mode;

    /**
     * Stays -1 until the first score arrives in onBasicResult.
     */
    private float recognizedScore = -1;//识别分数
    /**
     * Set only by loadTotalScore as QsNum times Score, and 0 before that runs. It is stored as
     * ascore, sets the 60% pass line and divides the score when a level is computed.
     */
    private float totalScore;//总分
    private String startTime;
    private String pageHtml;
    /**
     * Opens the html and head elements. htmlBodyStart then adds the asset scripts and stylesheet,
     * closes head and opens the body that loadPageHtml fills.
     */
    private String htmlHead = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
            "<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">";
    final String htmlBodyStart = "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script>" +
            "<script type=\"text/javascript\" src=\"file:///android_asset/js/TopicBriefly.js\"></script>" +
            "<link href=\"file:///android_asset/css/TopicBriefly.css\" rel=\"stylesheet\" type=\"text/css\"/>" +
            "</head><body id=\"spoken_body\" style=\"overflow: hidden; \">";
    private String contentHtml;
    private PracticeTestsBean practiceTests;
    private PracticeScoreManager fileHelper;
    /**
     * Takes the TypeId of the last row read by loadTotalScore, and is written as qstype in both
     * ts_test_record inserts.
     */
    private int typeId;
    private SpHelper prefs;
    /**
     * Sent to HistoryActivity under "map". Its inner map is set only inside the ClassicTestLoader
     * callback, so it stays unset if leaving happens before that callback runs.
     */
    private MyMap resultMap;

    private static final String logTag = SpokenBasicActivity.class
            .getSimpleName();

    /**
     * The init order matters. initView must come first because initData writes into the views.
     * initData supplies the screen size, modeLabels and testList that the two popups need.
     * bindListeners attaches dismiss listeners to those popups, so it must follow them. startTimer
     * stamps startTime, which the save methods later use to work out the duration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_basic);
        initView();
        initData();
        initModePopup();
        initTestPopup();
        bindListeners();
        startTimer();

    }

    private void initData() {
        fileHelper = new PracticeScoreManager(this);
        //时间格式化
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Local-time stamp format. It is used for startTime, for complete_time and last_time, and
        // it is parsed back in computeLevel and in both save methods.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 屏幕大小
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen size is read once and sizes both popups at half the width by a quarter of the
        // height.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        prefs = new SpHelper(this);
        //获取例题数据
        Intent intent = getIntent();
        testList = new ArrayList<BasicInfo>();
        // Requires the "kwList" extra. This list backs the test popup, and a position in the popup
        // indexes it directly.
        testList.addAll((List<BasicInfo>) intent.getSerializableExtra("kwList"));
        practiceTests = (PracticeTestsBean) intent.getSerializableExtra("PracticeTestsBean");

        //例题ID
        testId = intent.getStringExtra("testId");

        //保存测试数据
        resultMap = new MyMap();

        //获取测试题目信息
        // The classic tests and their levels arrive later; the level map, the test's name and its
        // level are filled in when they do.
        testLoader = new ClassicTestLoader(this);
        testLoader.loadClassicTest(testId, new ClassicTestLoader.ClassicTestCallback() {
            @Override
            public void onLoaded(ClassicLddwsTestBean gradeData) {
                // testGroups must be assigned before buildLevelMap, because that method walks this
                // field rather than its argument.
                testGroups = gradeData.getInfo().getTests().getTests();
                resultMap.setMap(buildLevelMap(testList));
                updateTestInfo(testGroups, testId);
                proficiencyText.setText("熟练度：" + level + "%");
                testButton.setText(testName);
            }
        });

        // If the loader has not called back yet, testGroups is still null and this leaves testName
        // null and level 0. The callback later fills in both values and the views that show them.
        updateTestInfo(testGroups, testId);//更新测试列表
        // Defaults to -1 when the extra is absent. That value would make modeLabels[testMode]
        // below, and refreshStartButton, index out of range.
        testMode = intent.getIntExtra("testMode", -1);//口语训练
        mode = intent.getIntExtra("mode", 0);
        // The arrays are parallel, with the label at index i paired with the code at i. For
        // example, index 2 gives "点读" and "7", which matches androidspokenModeJS(7) in
        // onPageFinished for testMode 2.
        modeLabels = new String[]{"朗读", "跟读", "点读", "点说"};
        modeCodes = new String[]{"1", "3", "7", "6"};

        //自定义JS类
        jsBridge = new JsForAndroid();

        speechHelper = new ExerciseWebPresenter(this);
        // onDestroy sets this flag back to false.
        speechHelper.setIsBasic(true);
        //加载html片段
        dataHelper = new SpokenHtmlBuilder();

        modeButton.setText(modeLabels[testMode]);
        testButton.setText(testName);
        //加载html模板
        //父布局部分
        contentHtml = dataHelper.loadTestHtml(practiceTests, testId, this);
        // This can call finish() and return without loading anything if no HTML directory is
        // available.
        loadPageHtml(webView);


        proficiencyText.setText("熟练度：" + level + "%");
        proficiencyText.getPaint().setAntiAlias(true);
        // setFlags replaces all of the text paint's flags, so underline and anti-alias are the
        // only ones left.
        proficiencyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        // refreshStartButton reads testMode and modeLabels, so it must run after both are set.
        speechHelper.setWebView(webView);
        refreshStartButton();

    }

    /**
     * 更新列表中被选中的例题信息
     */
    private void updateTestInfo(List<ClassicLddwsTestBean.InfoBean.TestsBean.TestsBeans1> tests, String testId) {
        // Scans every test in every group. On a match, testName takes the group's name, not the
        // test's, and level takes the test's level. A later match overwrites an earlier one. No
        // match, or a null list, leaves both fields as they were. testId must be non-null once
        // tests is non-null.
        if (tests != null) {
            for (int i = 0; i < tests.size(); i++) {
                for (int j = 0; j < tests.get(i).getTests().size(); j++) {
                    if (testId.equals(tests.get(i).getTests().get(j).getId())) {
                        testName = tests.get(i).getName();
                        level = tests.get(i).getTests().get(j).getLevel();
                    }
                }
            }
        }
    }

    /**
     * 计算等级
     */
    private int computeLevel(String lastTime, String dateNow, int level, float nowScore) {
        // X weights the previous level by how long ago it was recorded. A lastTime of "0" means no
        // earlier practice, and a parse failure is caught; both leave X at 0, so the result
        // depends only on nowScore.
        float X = 0;
        if (!lastTime.equals("0")) {
            try {
                Date lastDate = dateTimeFormat.parse(lastTime);
                Date nowDate = dateTimeFormat.parse(dateNow);
                // This local variable hides the timer field of the same name inside this method.
                long elapsedMillis = nowDate.getTime() - lastDate.getTime();
                // Long division drops partial days, so 47 hours gives 1 day. X then runs from 1 on
                // the same day down to 0 at exactly 365 days, and jumps to 1 beyond 365.
                float X1 = Float.parseFloat((elapsedMillis / (86400000) + ""));
                if (X1 > 365) {
                    X = 1;
                } else {
                    X = (float) (1 - X1 / 365.0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example: level 80, last practice 73 days ago and nowScore 0.5 give X = 1 - 73/365 = 0.8.
        // That yields 0.3*80*0.8 = 19.2 plus 0.5*100*0.7 = 35, which is 54.2 and truncates to 54.
        int Newlevel = (int) (0.3 * level * X + nowScore * 100 * 0.7);
        // Any result of 99 or more is raised to 100.
        if (Newlevel >= 99) {
            Newlevel = 100;
        }
        return Newlevel;
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        endButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        //各个弹出框消失事件
        modePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                refreshStartButton();
                setWindowAlpha(1.0f);

                //暂停计时
                if (webView != null) {
                    webView.loadUrl("javascript:androidEndTotalCountDownJS()");
                }
            }
        });
        testPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                refreshStartButton();
                setWindowAlpha(1.0f);
                //暂停计时
                if (webView != null) {
                    webView.loadUrl("javascript:androidEndTotalCountDownJS()");
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Runs after every page load, including the reload that follows each test pick. A tap
            // mode therefore has to be re-applied to the fresh page, with codes 7 and 6 matching
            // modeCodes[2] and modeCodes[3].
            public void onPageFinished(WebView view, String url) {
                if (testMode == 2) {
                    webView.loadUrl("javascript:androidspokenModeJS(7)");
                    webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
                    webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
                    webView.loadUrl("javascript:androidXlHeightDowJS()");

                } else if (testMode == 3) {
                    webView.loadUrl("javascript:androidspokenModeJS(6)");
                    webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
                    webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
                    webView.loadUrl("javascript:androidXlHeightDowJS()");
                }
            }
        });

        //评分监听
        speechHelper.setBasicCallback(new ExerciseWebPresenter.ScoreListener() {

            @Override
            public void onBasicResult(float score, String answer, String audio) {
                //保存分数
                recognizedScore = score;
                // mode comes from the Intent and picks which practice_type, grade and version
                // values go into ts_practice_record.
                if (mode == 1) {
                    saveXgnRecord(recognizedScore, audio, answer);
                } else {
                    saveRecord(recognizedScore, audio, answer);
                }
                // Runs only after the save returns, so the rows already exist when HistoryActivity
                // opens.
                finishAndOpenHistory();

            }

            @Override
            public void onBasicError(int code, String desc) {
                // The error path posts its view and WebView work to the main thread with
                // runOnUiThread.
                SpokenBasicActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshStartButton();
                        if (webView != null) {
                            webView.loadUrl("javascript:androidEndTotalCountDownJS()");
                        }

                    }
                });
            }

        });

        // The presenter's onBegin resets the start button and pauses the page countdown, the same
        // way as the error path.
        speechHelper.setEndListener(new ExerciseWebPresenter.ExerciseCallback2() {

            @Override
            public void onBegin() {
                refreshStartButton();
                //暂停计时
                if (webView != null) {
                    webView.loadUrl("javascript:androidEndTotalCountDownJS()");
                }
            }
        });
    }

    /**
     * 计算总分
     */
    private void loadTotalScore() {
        // SubType is joined into the SQL text from the exercise's score value, while TestId is
        // bound. The loop keeps the last row's values. With no rows, qsNum stays 1 and score stays
        // 0, so totalScore becomes 0 and typeId keeps its old value. Example: QsNum 2 and Score
        // 1.5 give totalScore 3.0.
        SQLiteDatabase database = MyApplication.getInstance().getGzkklDatabase();
        String sql = "SELECT ts_test.QsNum,ts_test.TypeId,ts_test_types_sub.Score FROM ts_test,ts_test_types_sub " +
                "WHERE ts_test.TestId = ? and ts_test_types_sub.SubType= " + dataHelper.getExercise().getScore();
        Cursor c = database.rawQuery(sql, new String[]{String.valueOf(testId)});
        int qsNum = 1;
        float score = 0;
        try {
            while (c.moveToNext()) {
                qsNum = c.getInt(c.getColumnIndex("QsNum"));
                score = c.getFloat(c.getColumnIndex("Score"));
                typeId = c.getInt(c.getColumnIndex("TypeId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        totalScore = qsNum * score;
    }


    /**
     * 创建模式选择列表
     */
    private void initModePopup() {
        // 加载布局
        View layout = LayoutInflater.from(this).inflate(
                R.layout.popup_spoken_selector, null);

        // The popup is focusable, so it takes window focus while shown. Its dismiss listener is
        // attached later in bindListeners.
        modePopup = new PopupWindow(layout, screenWidth / 2, screenHeight / 4, true);
        modePopup.setFocusable(true);
        modePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 课文列表
        ListView lv = layout.findViewById(R.id.spoken_texts_list);

        // The adapter lists modeLabels, so a row position is also the index into modeCodes.
        modeAdapter = new TextListAdapter(this, modeLabels);
        lv.setAdapter(modeAdapter);

        //条目监听事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (webView != null) {
                    // The fixed androidXlCallJS call and the countdown stop are sent before the
                    // mode changes, against the page in its old mode.
                    webView.loadUrl("javascript:androidXlCallJS(1,0,1,'',1)");
                    webView.loadUrl("javascript:androidEndTotalCountDownJS()");

                }

                //确定并显示模式
                testMode = position;
                // Modes 0 and 1 only change labels and page sections; their presenter setup waits
                // for the start button in onClick. Modes 2 and 3 have no start button, so the
                // presenter gets its mode, test structure and sub type right away, and the page
                // triggers recording through spokenProblemAudio.
                switch (testMode) {
                    case 0:
                        modeButton.setText("朗读");
                        startButton.setText("开始朗读");
                        startButton.setVisibility(View.VISIBLE);
                        webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
                        webView.loadUrl("javascript:androidspokenXlRecordHideJS()");
                        webView.loadUrl("javascript:androidXlHeightJS()");
                        webView.loadUrl("javascript:androidspokenXlScoreHideJS()");
                        break;
                    case 1:
                        modeButton.setText("跟读");
                        startButton.setText("开始跟读");
                        startButton.setVisibility(View.VISIBLE);
                        webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
                        webView.loadUrl("javascript:androidspokenXlRecordHideJS()");
                        webView.loadUrl("javascript:androidXlHeightJS()");
                        webView.loadUrl("javascript:androidspokenXlScoreHideJS()");
                        break;

                    case 2:
                        modeButton.setText("点读");
                        startButton.setVisibility(View.GONE);
                        webView.loadUrl("javascript:androidspokenModeJS(7)");
                        webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
                        webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
                        webView.loadUrl("javascript:androidXlHeightDowJS()");
                        webView.loadUrl("javascript:androidspokenXlScoreHideJS()");
                        speechHelper.setExerciseMode(modeCodes[2]);
                        speechHelper.setTestStruct(dataHelper.getExercise(), true);
                        speechHelper.setSubType(String.valueOf(dataHelper.getExercise().getScore()));

                        break;
                    case 3:
                        modeButton.setText("点说");
                        startButton.setVisibility(View.GONE);
                        webView.loadUrl("javascript:androidspokenModeJS(6)");
                        webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
                        webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
                        webView.loadUrl("javascript:androidXlHeightDowJS()");
                        webView.loadUrl("javascript:androidspokenXlScoreHideJS()");
                        speechHelper.setExerciseMode(modeCodes[3]);
                        speechHelper.setTestStruct(dataHelper.getExercise(), true);
                        speechHelper.setSubType(String.valueOf(dataHelper.getExercise().getScore()));
                        break;
                }

                // 隐藏
                if (modePopup.isShowing()) {
                    modePopup.dismiss();
                }
            }
        });
    }

    /**
     * 创建选择列表
     */
    private void initTestPopup() {
        // 加载布局
        View layout = LayoutInflater.from(this).inflate(
                R.layout.popup_spoken_selector, null);

        // Same size and focus behaviour as the mode popup, built from the same layout.
        testPopup = new PopupWindow(layout, screenWidth / 2, screenHeight / 4,
                true);
        testPopup.setFocusable(true);
        testPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 课文列表
        ListView lv = layout.findViewById(R.id.spoken_texts_list);
        // The adapter is backed by testList, so position indexes the same list used just below.
        testAdapter = new ClassicItemAdapter(this, testList);
        lv.setAdapter(testAdapter);
        //条目监听事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                //更新题目信息
                testId = testList.get(position).getTestId();
                updateTestInfo(testGroups, testId);
                proficiencyText.setText("熟练度：" + level + "%");
                testButton.setText(testName);

                // Rebuilding and reloading the page makes onPageFinished run again, which
                // re-applies a tap mode if one is active.
                contentHtml = dataHelper.loadTestHtml(practiceTests, testId, SpokenBasicActivity.this);

                loadPageHtml(webView);
                //刷新开始按钮
                refreshStartButton();
                // 隐藏
                if (testPopup.isShowing()) {
                    testPopup.dismiss();
                }
                //暂停计时
                if (webView != null) {
                    webView.loadUrl("javascript:androidXlCallJS(1,0,1,'',1)");
                    webView.loadUrl("javascript:androidEndTotalCountDownJS()");
                }

            }
        });
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // startTime has second precision because it is stored as formatted text. The save methods
        // parse it back to get the session length.
        startTime = dateTimeFormat.format(new Date(System.currentTimeMillis()));
        //计时
        timerHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                // Each tick removes any pending message 176 before queuing the next, so at most
                // one tick is ever queued, and it advances the count by exactly 1000 ms.
                if (what == 176) {
                    timerHandler.removeMessages(176);
                    elapsedMillis += 1000;
                    timerText.setText(timeFormat.format(new Date(elapsedMillis)));
                    timerHandler.sendEmptyMessageDelayed(176, 1000);
                }
            }
        };
        timerHandler.sendEmptyMessageDelayed(176, 1000);
    }

    /**
     * 创建html页面
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPageHtml(WebView webView) {
        //设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
        // The whole page is rebuilt on every call: head and asset scripts, the test content inside
        // the two spoken_xl wrappers, then the recording panel. That panel holds 16 empty bars on
        // each side and minute and second spans for the page script to fill.
        pageHtml = htmlHead;
        pageHtml += htmlBodyStart;
        pageHtml += "<div class=\"spoken_xl_webView spoken_again_webView\">";
        pageHtml += "<div class=\"spoken_xl_content\">";
        /**文本数据*/
        pageHtml += contentHtml;
        pageHtml += "</div>";
        pageHtml += "</div>";

        pageHtml += "<div class=\"spoken_xl_border\">";
        pageHtml += "<div class=\"spoken_xl_color spoken_again_color\">";
        pageHtml += "<div class=\"spoken_xl_relative_div spoken_again_relative_div\">";
        pageHtml += "<div class=\"spoken_xl_play_btn_box\">";
        pageHtml += "<div class=\"xl_recording \">正在录音</div>";
        pageHtml += "<div class=\"xl_wave_cnt\">";

        pageHtml += "<div class=\"w_left\">";
        pageHtml += "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
        pageHtml += "</div>";
        pageHtml += "<div class=\"time_box\">";
        pageHtml += "<span class=\"minute\"></span> : <span class=\"second\"></span>";
        pageHtml += "</div>";
        pageHtml += "<div class=\"w_right\">";
        pageHtml += "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
        pageHtml += "</div>";
        pageHtml += "</div>";

        pageHtml += "</div>";
        pageHtml += "</div>";
        pageHtml += "</div>";
        pageHtml += "</div>";
        pageHtml += "</div>";
        pageHtml += "</body></html>";
        if (pageHtml != null) {
            // An empty directory from getHtmlPath ends the activity instead of loading the page.
            String basePath = fileHelper.getHtmlPath(1024 * 1024 * 5);
            if (TextUtils.isEmpty(basePath)) {
                finish();
                return;
            }
            fileHelper.writeTextFile(pageHtml, basePath, "txthtml.html");
            // Exposes JsForAndroid to the page as jsToAndroid. The page can reach only its
            // @JavascriptInterface methods, and the interface is registered again with the same
            // name on every reload.
            webView.addJavascriptInterface(jsBridge,
                    "jsToAndroid");
            // After the HTML file is written, the WebView and its base directory go to
            // fileHelper.setupWebView.
            fileHelper.setupWebView(webView, basePath);
        }
    }

    private void refreshStartButton() {
        // Tap modes 2 and 3 hide the start button and show the page's record panel. Modes 0 and 1
        // show the button labelled "开始" plus the mode name, for example "开始跟读" for 1. Needs
        // testMode in 0 to 3.
        if (testMode > 1) {
            startButton.setVisibility(View.GONE);
            webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
            webView.loadUrl("javascript:androidXlHeightDowJS()");
        } else {
            startButton.setVisibility(View.VISIBLE);
            startButton.setText("开始" + modeLabels[testMode]);
            webView.loadUrl("javascript:androidspokenXlRecordHideJS()");
            webView.loadUrl("javascript:androidXlHeightJS()");
        }
    }

    public void setWindowAlpha(float alpha) {
        // Only 0.5 and 1.0 are passed in, so the exact float comparison picks between adding and
        // clearing the dim flag.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1.0f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    private void saveRecord(float score, String audio, String answer) {

        Log.i(logTag, "score--->" + score);
        //保存练习记录
        SQLiteDatabase database = MyApplication.getInstance().getRecordDatabase();
        SQLiteDatabase gzkklDatabase = MyApplication.getInstance().getGzkklDatabase();
        Date now = new Date(System.currentTimeMillis());
        String dateNow = dateTimeFormat.format(now);
        Date startDate = null;
        Date endDate = null;
        // Both strings come from the same dateTimeFormat, and the subtraction below needs both
        // parses to have succeeded.
        try {
            startDate = dateTimeFormat.parse(startTime);
            endDate = dateTimeFormat.parse(dateNow);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //共用时
        long diff = endDate.getTime() - startDate.getTime();
        String usedTime = diff / 1000 + "";
        Log.i(logTag, "ts_practice_record--->" + score);
        // practice_type is 7 and the unit comes from the unitId preference. The score is stored
        // next to totalScore as ascore, with an empty id and the fixed epoch submit_time text.
        database.execSQL(
                "insert into ts_practice_record (id,practice_type,practice_id,grade_id,version_id,unit,complete_time,duration_time,submit_time,score,ascore,comment,is_comment,user_id,config) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"", 7, 0, prefs.getString("gradeId"), prefs.getString("versionId"),
                        prefs.getString("unitId"), dateNow, usedTime, "1970-01-01 00:00:00", score, totalScore, "", "",
                        MyApplication.getInstance().getDefaultUser(), ""});
        //自增id
        int localid = 0;
        // The largest localid is taken as the row just inserted and links the two test records
        // below to it.
        String sql = "SELECT max(localid) FROM ts_practice_record ";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                localid = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        Log.i(logTag, "ts_test_record--->" + score);
        // Two test records are written, identical except for item_order 0 and 1, matching the two
        // level rows inserted further down.
        database.execSQL(
                "insert into ts_test_record (id,practice_record_localid,practice_record_id,test_type,qstype,item_order,qsnum,test_id,answer,score,ascore,comment,Mp3,user_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"", localid,
                        "", 0, typeId, 0, 1,
                        testId, answer, score, totalScore,
                        "", audio, MyApplication.getInstance()
                        .getDefaultUser()});
        database.execSQL(
                "insert into ts_test_record (id,practice_record_localid,practice_record_id,test_type,qstype,item_order,qsnum,test_id,answer,score,ascore,comment,Mp3,user_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"", localid,
                        "", 0, typeId, 1, 1,
                        testId, answer, score, totalScore,
                        "", audio, MyApplication.getInstance()
                        .getDefaultUser()});
        //保存分数
        //每一次测试完成更新数据库的值
        String querysql = "select practice_times,right_times,level,last_time from ts_personal_test_level where test_id = ? order by item_order";
        Cursor c = database.rawQuery(querysql, new String[]{String.valueOf(testId)});
        int practice_times = -1;
        int right_times = 0;
        int mlevel = 0;
        String last_time = "0";
        int Newlevel = 0;
        try {
            while (c.moveToNext()) {
                practice_times = c.getInt(0);
                right_times = c.getInt(1);
                mlevel = c.getInt(2);
                last_time = c.getString(3);
                //p分值
                double p = totalScore * 0.6;
                if (score > p) {
                    right_times += 1;
                    Newlevel = 100;
                } else {
                    Newlevel = computeLevel(last_time, dateNow, mlevel, score / totalScore);
                }
                Log.i(logTag, "Nawlevel--->" + Newlevel);
                database.execSQL("update ts_personal_test_level set practice_times = ?," +
                                "right_times = ?,level = ?,last_time = ? where test_id = ?",
                        new Object[]{practice_times + 1, right_times, Newlevel, dateNow, testId});

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        // First practice of this test: two rows are inserted, for item_order 0 and 1, each with
        // practice_times 1. A fail passes lastTime "0", so X is 0 and a ratio of 0.5 gives a level
        // of 35.
        if (practice_times == -1) {
            double p = totalScore * 0.6;
            if (score > p) {
                Newlevel = 100;
                right_times = 1;
            } else {
                Newlevel = computeLevel("0", dateNow, 0, score / totalScore);
                right_times = 0;
            }
            //不存在插入
            String inserSql = "insert into ts_personal_test_level" +
                    "(id,type,test_id,item_order,user_id,practice_times," +
                    "right_times,level,last_time) values (?,?,?,?,?,?,?,?,?)";
            database.execSQL(inserSql,
                    new Object[]{"", 1, testId, 0, MyApplication.getInstance().getDefaultUser(), 1,
                            right_times, Newlevel, dateNow});
            Log.i(logTag, "不存在插入--->" + Newlevel);
            database.execSQL(inserSql,
                    new Object[]{"", 1, testId, 1, MyApplication.getInstance().getDefaultUser(), 1,
                            right_times, Newlevel, dateNow});
        }
        // Whichever Newlevel was computed last, from the loop or from the insert branch, is copied
        // to all three unit level tables by TestId.
        Log.i(logTag, "ts_test_unit_level_local->" + Newlevel);
        gzkklDatabase.execSQL("update ts_test_unit_level_local set Level = ? where TestId = ?",
                new Object[]{Newlevel, testId});
        gzkklDatabase.execSQL("update ts_test_unit_level_cities set Level = ? where TestId = ?",
                new Object[]{Newlevel, testId});
        gzkklDatabase.execSQL("update ts_test_unit_level_classic set Level = ? where TestId = ?",
                new Object[]{Newlevel, testId});
    }

    /**
     * 构建MAP集合
     */
    private Map<String, Integer> buildLevelMap(List<BasicInfo> testList) {
        // Maps each test id in testGroups to its level, and returns an empty map when testList is
        // null.
        Map<String, Integer> levelMap = new HashMap<String, Integer>();
        if (testList != null) {
            // Walks the testGroups field, not the testList argument, which only gates the loop.
            // testGroups must therefore already be set. A test id found twice keeps the level of
            // the later entry.
            for (int i = 0; i < testGroups.size(); i++) {
                for (int j = 0; j < testGroups.get(i).getTests().size(); j++) {
                    levelMap.put(testGroups.get(i).getTests().get(j).getId(), testGroups.get(i).getTests().get(j).getLevel());
                }
            }
        }
        return levelMap;
    }

    /**
     * Same record flow as saveRecord, but grade and version come from the xgn preferences, unit is
     * 0 and practice_type is chosen below.
     */
    private void saveXgnRecord(float score, String audio, String answer) {

        Log.i(logTag, "score--->" + score);
        //保存练习记录
        SQLiteDatabase database = MyApplication.getInstance().getRecordDatabase();
        SQLiteDatabase gzkklDatabase = MyApplication.getInstance().getGzkklDatabase();
        Date now = new Date(System.currentTimeMillis());
        String dateNow = dateTimeFormat.format(now);
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = dateTimeFormat.parse(startTime);
            endDate = dateTimeFormat.parse(dateNow);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //共用时
        long diff = endDate.getTime() - startDate.getTime();
        String usedTime = diff / 1000 + "";
        Log.i(logTag, "ts_practice_record--->" + score);

        String versionId = prefs.getString("xgnVersionId");
        String gradeId = prefs.getString("xgnGradeId");
        int practiceType = 1428;
        // practiceType becomes 1441 only when versionId is "42"; every other value, null included,
        // keeps 1428.
        if (!"33".equals(versionId) && "42".equals(versionId)) {
            practiceType = 1441;
        }
        database.execSQL(
                "insert into ts_practice_record (id,practice_type,practice_id,grade_id,version_id,unit,complete_time,duration_time,submit_time,score,ascore,comment,is_comment,user_id,config) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"", practiceType, 0, gradeId, versionId,
                        0, dateNow, usedTime, "1970-01-01 00:00:00", score, totalScore, "", "",
                        MyApplication.getInstance().getDefaultUser(), ""});
        //自增id
        int localid = 0;
        // As in saveRecord, the newest localid links the two test records to the practice row.
        String sql = "SELECT max(localid) FROM ts_practice_record ";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                localid = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        Log.i(logTag, "ts_test_record--->" + score);
        database.execSQL(
                "insert into ts_test_record (id,practice_record_localid,practice_record_id,test_type,qstype,item_order,qsnum,test_id,answer,score,ascore,comment,Mp3,user_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"", localid,
                        "", 0, typeId, 0, 1,
                        testId, answer, score, totalScore,
                        "", audio, MyApplication.getInstance()
                        .getDefaultUser()});
        database.execSQL(
                "insert into ts_test_record (id,practice_record_localid,practice_record_id,test_type,qstype,item_order,qsnum,test_id,answer,score,ascore,comment,Mp3,user_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"", localid,
                        "", 0, typeId, 1, 1,
                        testId, answer, score, totalScore,
                        "", audio, MyApplication.getInstance()
                        .getDefaultUser()});
        //保存分数
        //每一次测试完成更新数据库的值
        String querysql = "select practice_times,right_times,level,last_time from ts_personal_test_level where test_id = ? order by item_order";
        // Same update-or-insert level logic as saveRecord, with the same 60% pass line.
        Cursor c = database.rawQuery(querysql, new String[]{String.valueOf(testId)});
        int practice_times = -1;
        int right_times = 0;
        int mlevel = 0;
        String last_time = "0";
        int Newlevel = 0;
        try {
            while (c.moveToNext()) {
                practice_times = c.getInt(0);
                right_times = c.getInt(1);
                mlevel = c.getInt(2);
                last_time = c.getString(3);
                //p分值
                double p = totalScore * 0.6;
                if (score > p) {
                    right_times += 1;
                    Newlevel = 100;
                } else {
                    Newlevel = computeLevel(last_time, dateNow, mlevel, score / totalScore);
                    Log.i(logTag, "Nawlevel--->" + Newlevel);
                }
                database.execSQL("update ts_personal_test_level set practice_times = ?," +
                                "right_times = ?,level = ?,last_time = ? where test_id = ?",
                        new Object[]{practice_times + 1, right_times, Newlevel, dateNow, testId});

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        if (practice_times == -1) {
            double p = totalScore * 0.6;
            if (score > p) {
                Newlevel = 100;
                right_times = 1;
            } else {
                Newlevel = computeLevel("0", dateNow, 0, score / totalScore);
                right_times = 0;
            }
            //不存在插入
            String inserSql = "insert into ts_personal_test_level" +
                    "(id,type,test_id,item_order,user_id,practice_times," +
                    "right_times,level,last_time) values (?,?,?,?,?,?,?,?,?)";
            database.execSQL(inserSql,
                    new Object[]{"", 1, testId, 0, MyApplication.getInstance().getDefaultUser(), 1,
                            right_times, Newlevel, dateNow});
            Log.i(logTag, "不存在插入--->" + Newlevel);
            database.execSQL(inserSql,
                    new Object[]{"", 1, testId, 1, MyApplication.getInstance().getDefaultUser(), 1,
                            right_times, Newlevel, dateNow});
        }
        Log.i(logTag, "ts_test_unit_level_local->" + Newlevel);
        // The same three unit level tables get the final Newlevel as in saveRecord.
        gzkklDatabase.execSQL("update ts_test_unit_level_local set Level = ? where TestId = ?",
                new Object[]{Newlevel, testId});
        gzkklDatabase.execSQL("update ts_test_unit_level_cities set Level = ? where TestId = ?",
                new Object[]{Newlevel, testId});
        gzkklDatabase.execSQL("update ts_test_unit_level_classic set Level = ? where TestId = ?",
                new Object[]{Newlevel, testId});
    }

    /**
     * 关闭页面并打开历史记录
     */
    private void finishAndOpenHistory() {
        // Speech is stopped and released and the timer is halted before leaving. Dismissing an
        // open popup here still runs its dismiss listener, which touches the start button and the
        // WebView.
        speechHelper.stopSpokenExercise();
        speechHelper.releaseResources();
        timerHandler.removeMessages(176);
        if (testPopup != null && testPopup.isShowing()) {
            testPopup.dismiss();
        }
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        }
        Intent intent = new Intent(SpokenBasicActivity.this, HistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", resultMap);
        // Both branches put 3, so mode does not change what HistoryActivity receives.
        if (mode == 1) {
            bundle.putInt("which", 3);
        } else {
            bundle.putInt("which", 3);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        // The back icon leaves through the same path as a finished attempt, and the end button
        // only shows a toast. Each selector closes the other popup, opens its own under the
        // button, dims the window and stops any running exercise.
        switch (v.getId()) {
            case R.id.pinyin_go_back:
                finishAndOpenHistory();
                break;
            case R.id.spoken_end_button:
                Toast.makeText(this, "结束", Toast.LENGTH_SHORT).show();
                break;
            case R.id.spoken_modeSelect_button:
                if (testPopup.isShowing()) {
                    testPopup.dismiss();
                }
                modePopup.showAsDropDown(v);
                setWindowAlpha(0.5F);
                speechHelper.stopSpokenExercise();
                break;
            case R.id.spoken_testSelect_button:
                if (modePopup.isShowing()) {
                    modePopup.dismiss();
                }
                testPopup.showAsDropDown(v);
                setWindowAlpha(0.5F);
                speechHelper.stopSpokenExercise();
                break;

            case R.id.spoken_start_button:

                // Order matters: loadTotalScore must run before setEachScore, and the save
                // methods later read the totalScore and typeId it sets.
                webView.loadUrl("javascript:androidspokenModeJS(" + modeCodes[testMode] + ")");
                webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
                webView.loadUrl("javascript:androidXlHeightDowJS()");
                webView.loadUrl("javascript:androidXlCallJS(1,0,1,'',1)");
                webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
                webView.loadUrl("javascript:androidspokenXlScoreHideJS()");
                speechHelper.setExerciseMode(modeCodes[testMode]);
                speechHelper.setTestStruct(dataHelper.getExercise(), true);
                loadTotalScore();
                List<Float> list = new ArrayList<Float>();
                list.add(0f);
                speechHelper.setEachScore(totalScore, list);
                // The start button stays hidden until refreshStartButton runs again, from a popup
                // dismiss, an error, onBegin or onPause.
                startButton.setVisibility(View.GONE);
                speechHelper.startSpokenExercise(testId, modeCodes[testMode],String.valueOf(dataHelper.getExercise().getScore()));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Reverses the setIsBasic(true) from initData and removes pending ticks, so no timer
        // message reaches the views after destruction.
        if (speechHelper != null) {
            speechHelper.setIsBasic(false);
            speechHelper.releaseSpokenExercise();
        }
        if (timerHandler != null) {
            timerHandler.removeMessages(176);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any recording, and the start button is restored so a new
        // attempt can begin on return.
        if (speechHelper != null) {
            speechHelper.stopSpokenExercise();
        }
        refreshStartButton();
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; finishAndOpenHistory then still
        // releases speech, stops the timer and starts HistoryActivity.
        super.onBackPressed();
        finishAndOpenHistory();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain, including after a popup closes. It asks for microphone
        // permission each time; a cancel ends the activity and a grant does nothing further.
        if (hasFocus)
            checkPermission("android.permission.RECORD_AUDIO", "0", new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                }

                @Override
                public void cancel() {
                    finish();
                }
            });
    }

    private void initView() {
        // Fills every view field used by initData and bindListeners, which is why onCreate calls
        // it first.
        backIcon = findViewById(R.id.pinyin_go_back);
        webView = findViewById(R.id.pinyin_textView);
        endButton = findViewById(R.id.spoken_end_button);
        modeButton = findViewById(R.id.spoken_modeSelect_button);
        testButton = findViewById(R.id.spoken_testSelect_button);
        startButton = findViewById(R.id.spoken_start_button);
        proficiencyText = findViewById(R.id.spoken_proficiency);
        timerText = findViewById(R.id.spoken_timePass);
    }

    /**
     * Bridge object the page script reaches as jsToAndroid. Its annotated methods are called by
     * the WebView on a background thread, not on the main thread.
     */
    public class JsForAndroid {

        /**
         * In tap modes, the page calls this for a tapped item. It refreshes the presenter's test
         * structure, sub type, totalScore and typeId, because the start button path that normally
         * sets them is not used in these modes.
         */
        @JavascriptInterface
        public void spokenProblemAudio(String topicTestIds, boolean reload, String code) {//点字播放音频
            speechHelper.releaseResources();
            if (testMode > 1) {
                speechHelper.setTestStruct(dataHelper.getExercise(), true);
                speechHelper.setSubType(String.valueOf(dataHelper.getExercise().getScore()));
                loadTotalScore();
                // Code "6" restarts the exercise for the item and "7" plays the sentence; any
                // other code does nothing. topicTestIds must parse as an int.
                if (code.equals("6")) {
                    speechHelper.restartExerciseForTest(testId, code, Integer.parseInt(topicTestIds));
                } else if (code.equals("7")) {
                    speechHelper.startPlaySentenceWithMode(testId, Integer.parseInt(topicTestIds), code);
                }

            }
        }
    }
}
