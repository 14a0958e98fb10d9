package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.HomeworkCallbacks;
import com.brivetro.highstudent.entity.CheckVersionBean;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestOrderInfo;
import com.brivetro.highstudent.utils.AppUpdater;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestOrderBuilder;
import com.brivetro.highstudent.utils.keyboard.InputDialog;
import com.brivetro.highstudent.utils.keyboard.InputKeyboard;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.view.TimeView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Screen that shows and runs one practice or homework test. It loads questions into a list and a
 * web view, tracks time, collects answers from the page and the custom keyboard, and opens
 * ResultActivity or a result dialog when finished.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    private String testId;
    private Bundle testBundle;
    private float totalScore; //总分
    private InputKeyboard inputKeyboard; // 键盘
    private InputDialog inputDialog;
    private SpHelper preferences;
    private HomeworkConfig answerHelper;
    private MyListView listView;
    private boolean isLoading;
    private int testMode;
    private boolean hasTimeLimit;
    private int startFlag; // 剩余练习时间
    private String courseName;
    private List<ListViewInfo> listViewInfos;
    private String workId;
    private int cardIndex;
    private int smartTestInfo;
    private Long practiceTime; // 练习总时间
    private TestOrderBuilder orderParser;
    private Button saveButton;
    private PracticeScoreManager answerChecker;
    private int submitState;
    private ActionDialogBuilder actionBarView;
    private ResultDialog bottomMenu;
    private int currentIndex;
    private String lastAnswer;
    private float lastScore;
    public boolean answerEnabled;
    private List<SmartTestInfo> smartTestList;
    private ProgressDialog progressDialog;
    private List<TestInfo> testInfos;  //试题数据集合
    private GroupAdapter cardAdapter;
    private TextView titleView;
    private MyWebView webView;
    private HomeworkCallbacks dbHelper;
    private int currentIndex2;
    private String answerData;
    private int retryCount;
    private String answerText;
    private RelativeLayout bottomLayout, bottomLayout2;
    private List<Integer> answerIds;
    private ImageView backButton, backButton2;
    private List<Float> emptyScoreList;
    private TimeView timeView;
    private boolean fromResult;
    private boolean hasAnswered = false;
    private boolean canSubmit = true;
    private MyApplication app = MyApplication.getInstance();
    private SQLiteDatabase database = app.getDatabase();
    private int savedIndex = 0; // 保存时的索引
    private boolean isBatchMode = false;
    private int seconds = 1; //计时秒
    private int minutes = 0; //计时分
    private boolean timerStarted = false;
    private String answerTag = "";// 键盘答案
    Handler uiHandler = new Handler();
    private boolean isDownloading = false;
    private String lastTestOrder = "";
    private boolean firstFocus = true;
    private boolean isPaused = false;
    private int homeworkMode = 0;
    private int maxRetries = Integer.MAX_VALUE;
    private boolean isAutoSave = true;
    private String defaultScore = "0";
    private String textAreaTag = "";
    private String compositionArg = ""; // 键盘参数

    /**
     * Posts the statistics event for the finished mode, then opens ResultActivity and closes this
     * screen. The modes listed first post no event. The event is posted before the activity switch
     * so listeners update even though this screen finishes.
     */
    private void jump(String useTime, float correctRate) {
        switch (testMode) {
            case 19:
            case 18:
            case 6:
            case 7:
            case 9:
            case 11:
            case 20:
                break;
            case 2:
                EventBus.getDefault().post(new CountEvent(8));  //数据统计更新
                break;
            case 16:
                EventBus.getDefault().post(new CountEvent(7));  //数据统计更新
                break;

            case 3:
                // In mode 3, smartTestInfo picks the event code. Code 7 maps to event 9, and
                // values not listed post nothing.
                if (smartTestInfo == 1) {
                    EventBus.getDefault().post(new CountEvent(1));  //数据统计更新
                } else if (smartTestInfo == 2) {
                    EventBus.getDefault().post(new CountEvent(2));//数据统计更新
                } else if (smartTestInfo == 4) {
                    EventBus.getDefault().post(new CountEvent(4));  //数据统计更新
                } else if (smartTestInfo == 5) {
                    EventBus.getDefault().post(new CountEvent(5));  //数据统计更新
                } else if (smartTestInfo == 7) {
                    EventBus.getDefault().post(new CountEvent(9));  //数据统计更新
                }
                break;

            case 17:
                if (smartTestInfo == 3) {
                    EventBus.getDefault().post(new CountEvent(3));  //数据统计更新
                }

                if (smartTestInfo == 6) {
                    EventBus.getDefault().post(new CountEvent(6));  //数据统计更新
                }
                break;

            case 55:
            case 56:
                EventBus.getDefault().post(new CountEvent(10));  //数据统计更新
                break;
        }

        ResultActivity.setStartActivityIntent(TestActivity.this, testBundle,
                listViewInfos, testInfos, smartTestList, courseName,
                useTime, correctRate, totalScore, retryCount, currentIndex + "",
                defaultScore);
        finish();
    }

    /**
     * Builds the elapsed-time text and the title line, then either jumps to the results or, for
     * speaking homework, shows the result dialog or submits.
     */
    private void prepareData(boolean migrate) {
        int[] timeParts = answerChecker.elapsedTimeParts(answerData);
        int minutes = timeParts[0];
        int remainingSeconds = timeParts[1];

        String elapsedTime = "总用时：" + minutes + "分" + remainingSeconds + "秒";
        String id = "";
        // The id used to look up the title depends on the mode: workId for speaking, answerText
        // for modes 2 and 17, and cardIndex for mode 3. Other modes pass an empty id.
        if (answerChecker.isSpeakingType(testMode)) {
            id = workId;
        } else if (testMode == 2 || testMode == 17) {
            id = answerText;
        } else if (testMode == 3) {
            id = cardIndex + "";
        }

        if (answerChecker.isSpeakingType(testMode) || testMode == 3) {
            courseName = testBundle.getString("title");
        } else {
            courseName = answerChecker.getTestTitle(testMode, id);
        }

        float score = answerChecker.sumScores(testInfos);
        // 总分保留两位小数
        totalScore = (float) Math.round(totalScore * 100) / 100;
        courseName = courseName + "（共计" + smartTestList.size() + "小题，总分"
                + totalScore + "分）";
        if (answerChecker.isSpeakingType(testMode)) {
            if (answerHelper == null) {
                answerHelper = new HomeworkConfig(this);
            }
            PracticeTestsBean bean = (PracticeTestsBean) testBundle
                    .getSerializable("practiceTestsBean");
            boolean isWritten;
            if (bean.getInfo().getTests().getConfig().getIsWritten() == 1) {
                isWritten = true;
            } else {
                isWritten = false;
            }

            int selfCorrectFlag;
            boolean mIsSelfTest  = answerHelper.isSelfCorrectById(workId);
            if(mIsSelfTest){
                selfCorrectFlag = 1;
            }else{
                selfCorrectFlag = 0;
            }
            switch (homeworkMode) {
                case 0:
                case 1:
                    prepareDataForHw(migrate, score, elapsedTime, minutes,
                            remainingSeconds, isWritten, selfCorrectFlag);
                    break;

                case 2:
                    boolean isSubmit = testBundle.getBoolean("isSubmit");
                    // The exam-style submit runs only when a single attempt is allowed, the auth
                    // permits editing, and the homework is not yet submitted. Every other case
                    // shows the normal result dialog.
                    if (this.maxRetries==1 && dbHelper.canEdit(bean.getInfo().getAuth()) && (!isSubmit)) {
                        submitHwForExam(score, elapsedTime, minutes,
                                remainingSeconds, isWritten, selfCorrectFlag);
                    } else {
                        prepareDataForHw(migrate, score, elapsedTime, minutes,
                                remainingSeconds, isWritten, selfCorrectFlag);
                    }

                    break;
            }

        } else {

            jump(elapsedTime, score);
        }
    }

    /**
     * Chooses which result dialog to show. Already-submitted homework goes straight to the
     * results. Otherwise submitState is set to 1 before the dialog is shown. Layout 4 is used for
     * mode 2 without autosave. With migrate set, layout 3 or 1 is chosen by percent and the user's
     * practice count. Without migrate, layout 2 is used.
     */
    private void prepareDataForHw(boolean migrate, float score,
                                  String elapsedTime, int minutes, int remainingSeconds,
                                  boolean isWritten, int mIsSelfTest) {
        answerChecker.currentTimestamp();
        lastAnswer = elapsedTime;
        lastScore = score;
        int percent = answerChecker.percentScore(score, totalScore);
        boolean isSubmit = testBundle.getBoolean("isSubmit");

        testBundle.getBoolean("isEnd");

        // The progress dialog is closed before the result dialog appears so the two are never on
        // screen together.
        if (isSubmit) {
            jump(elapsedTime, score);
        } else if (migrate) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            submitState = 1;

            if (homeworkMode == 2 && (!isAutoSave)) {
                bottomMenu.showResult(4, score, totalScore, percent, minutes,
                        remainingSeconds, isPaused, isWritten, mIsSelfTest,
                        isLoading);
            } else {
                int userPracticeTimes = ((PracticeTestsBean) testBundle
                        .getSerializable("practiceTestsBean")).getInfo()
                        .getAuth().getUserPracticeTimes();
                if (answerChecker.isShortPractice(percent, userPracticeTimes)) {
                    bottomMenu.showResult(3, score, totalScore, percent,
                            minutes, remainingSeconds, isPaused, isWritten,
                            mIsSelfTest, isLoading);
                } else {
                    bottomMenu.showResult(1, score, totalScore, percent,
                            minutes, remainingSeconds, isPaused, isWritten,
                            mIsSelfTest, isLoading);
                }
            }
            bottomMenu.display();

        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            submitState = 1;
            if (homeworkMode == 2 && (!isAutoSave)) {
                bottomMenu.showResult(4, score, totalScore, percent, minutes,
                        remainingSeconds, isPaused, isWritten, mIsSelfTest,
                        isLoading);
            } else {
                bottomMenu.showResult(2, score, totalScore, percent, minutes,
                        remainingSeconds, isPaused, isWritten, mIsSelfTest,
                        isLoading);
            }
            bottomMenu.display();
        }
    }

    // 刷新数据
    private void refreshView() {
        if (testInfos != null && testInfos.size() > 0) {
            if (testMode == 2 || testMode == 6 || testMode == 9 || testMode == 19
                    || testMode == 11 || testMode == 7 || testMode == 18 || testMode == 15
                    || testMode == 16 || testMode == 17 || testMode == 50 || testMode == 8
                    || testMode == 55 || testMode == 56 || testMode == 300 || testMode == 20) {
                // These modes reorder their questions first. testInfos, listViewInfos and
                // smartTestList are all replaced from the first order entry. This must happen
                // before the adapter and the web view are built from them.
                List<TestOrderInfo> orderList = orderParser.buildTestOrder(testInfos);
                testInfos = orderList.get(0).getTestList(); // 重新排序后的数据
                listViewInfos = orderList.get(0).getMlistList();
                smartTestList = orderList.get(0).getSmartTestList();
                answerChecker.computeAllScores(orderList.get(0), 0);
            }
            // 界面布局调整
            if (testMode == 2 || testMode == 6 || testMode == 7 || testMode == 9
                    || testMode == 19 || testMode == 11 || testMode == 18 || testMode == 15
                    || testMode == 16 || testMode == 17 || testMode == 50 || testMode == 8
                    || testMode == 55 || testMode == 56 || testMode == 300 || testMode == 20) {
                timeView.setVisibility(View.INVISIBLE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(timerTask, 1000);
            }

            cardAdapter = new GroupAdapter(listViewInfos);
            listView.setAdapter(cardAdapter);


            // 特殊布局处理
            if (answerChecker.isSpeakingType(testMode)) {

                if (testMode == 105) {
                    backButton2.setVisibility(View.GONE);
                }

                testBundle.getInt("limitMin", 0);
                startFlag = testBundle.getInt("timeRemaining"); // 剩余练习时间
                practiceTime = testBundle.getLong("practiceTestsTime"); // 练习总时间

                answerChecker.getStatusLevel(0.0F, answerData, workId);
                switch (homeworkMode) {
                    case 0:
                        break;
                    case 1:
                        break;

                    case 2:
                        // 设置练习时间
                        if (hasTimeLimit && startFlag > 0) {
                            timerStarted = true;
                            // startFlag is the remaining time in seconds. For example, 150 gives 2
                            // minutes 30 seconds. If 30 or more minutes remain (1800 seconds and
                            // up), the clock starts from the total practiceTime instead. For
                            // example, 2700 gives 45 minutes 0 seconds.
                            if (startFlag >= 60) {
                                if ((startFlag / 60) < 30) {
                                    minutes = startFlag / 60;
                                    seconds = startFlag % 60;
                                } else {
                                    minutes = (int) (practiceTime / 60);
                                    seconds = (int) (practiceTime % 60);
                                }
                            } else {
                                minutes = 0;
                                seconds = startFlag;
                            }
                        } else {
                            int pt = (int) (practiceTime / 60);
                            if (pt > 0) {
                                timerStarted = true;
                                minutes = pt;
                                seconds = (minutes % 1) * 60;
                            }
                        }

                        break;
                }

                // The save button label reflects submission state. Already submitted ends the
                // practice, past the end date means a late submission, and otherwise the homework
                // is submitted.
                boolean isSubmit = testBundle
                        .getBoolean("isSubmit");
                boolean isEnd = testBundle.getBoolean("isEnd");
                if (isSubmit) {
                    saveButton.setText("保存练习并结束");
                } else {
                    if (isEnd) {
                        saveButton.setText("保存练习并补交作业");
                    } else {
                        saveButton.setText("保存练习并提交作业");
                    }
                }
            } else if ((this.testMode) == -1) {
                backButton2.setVisibility(View.GONE);
            } else {
                saveButton.setText("保存练习并结束");
            }

            // Self practice has no bottom bars at all.
            if (answerChecker.isSelfPractice(testMode, workId)) {
                bottomLayout.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.GONE);
            }

            // answerEnabled must be set before the XML parse and the first web view load that
            // follow.
            answerEnabled = answerChecker.hasListeningOrSpeaking(testInfos);
            initXmlParse();
            upDataWebView(0);

        } else { // 没拿到数据，则根据模式做操作提示

            switch (testMode) {
                case 1:
                case 3:
                    initProgressDialog();
                    progressDialog.show();
                    // Both answers from the version check finish the activity. Only the toast text
                    // differs between a newer version and no data.
                    AppUpdater check = new AppUpdater(this);
                    check.requestVersionInfo(2, this,
                            new AppUpdater.VersionInfoListener() {
                                @Override
                                public void onVersionInfo(CheckVersionBean bean) {
                                    boolean hasNew = AppUpdater.isNewerVersion(
                                            bean.getVersion(),
                                            app.getVersionName());
                                    if (hasNew) {
                                        Toast.makeText(TestActivity.this,
                                                "当前版本暂未同步该试卷，请升级至最新版！",
                                                Toast.LENGTH_LONG).show();
                                        finish();
                                    } else {
                                        Toast.makeText(TestActivity.this,
                                                "缺少练习数据，前往示例学习网练习该试卷！",
                                                Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(String result) {
                                    Toast.makeText(TestActivity.this,
                                            "缺少练习数据，前往示例学习网练习该试卷！",
                                            Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            });

                    break;
                case 2:
                    Toast.makeText(app, "缺少练习数据，请练习后再来学习",
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 16:
                case 50:
                    finish();
                    Toast.makeText(this, "该知识点没有试题，请选择其他知识点！", Toast.LENGTH_LONG)
                            .show();
                    break;
                case 17:
                case 121:
                    finish();
                    Toast.makeText(this, "没有试题！", Toast.LENGTH_LONG).show();
                    break;
                case 300:
                    finish();
                    Toast.makeText(this, "没有错题！", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }

        bottomMenu.setConfirmListener(new ResultDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm(boolean pause) {
                submitHw(pause);
            }

            @Override
            public void cancel() {
                bottomMenu.hide();
                progressDialog.show();
                finish();
            }
        });

        actionBarView.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
            }
        });

        actionBarView.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                // In state 2 the positive button only closes. In state 3 (暂存) the timer stops,
                // batch mode and the current index are recorded, and the answers are read from the
                // page. The save continues from that read.
                switch (submitState) {
                    case 2:
                        finish();
                        break;

                    case 3: // 暂存
                        uiHandler.removeCallbacks(timerTask);
                        initProgressDialog();
                        progressDialog.show();

                        isBatchMode = true;
                        savedIndex = currentIndex2;

                        getCurrentHtmlAnswer();
                        break;
                }
            }
        });

        // 初始化键盘
        inputKeyboard = new InputKeyboard(this);
        inputKeyboard.setKeyboardListener(new InputKeyboard.KeyboardListener() {
            @Override
            public void onInputText(String text, int answerId) {
                String input = text;
                if (text != null) {
                    // The pattern can match an empty run, so find() succeeds for any non-null
                    // text. Newlines and tabs in answerTag are therefore always stored in escaped
                    // form.
                    if(Pattern.compile("\\s*|\t|\r|\n").matcher(text).find()){
                        text = text.replace("\n", "\\n").
                                replace("\t", "\\t");
                    }
                    if (text.contains("。")) {
                        text = text.replace("。", "·");
                    }
                }
                answerTag = text;
                String tempString = escapeJsString(input.replace("。", "·"));
                if(TextUtils.isEmpty(compositionArg)){
                    webView.loadUrl("javascript:showKeyBoardTextArea(\"" + compositionArg + "\",\""
                            + tempString + "\",\"" + answerId
                            + "\",\"" + textAreaTag + "\",\"3\")");
                }else{
                    // A non-empty compositionArg is inserted unquoted, so it must already be a
                    // valid JavaScript expression. Only the empty case is wrapped in quotes.
                    webView.loadUrl("javascript:showKeyBoardTextArea(" + compositionArg + ",\""
                            + tempString + "\",\"" + answerId
                            + "\",\"" + textAreaTag + "\",\"3\")");
                }

                webView.loadUrl("javascript:textAreaScroll()");
            }

            @Override
            public void onClose() {
                webView.loadUrl("javascript:changeDivHeight(1)");
            }
        });

        // 弹框
        inputDialog = new InputDialog(this, this);
        inputDialog.setInputListener(new InputDialog.InputKeyboardListener() {

            @Override
            public void onInputText(String text, int answerId) {
                if (!preferences.getBoolean2("cancelInput", false)) {
                    webView.loadUrl("javascript:showKeyBoardView(\"" + escapeJsString(text) + "\")");
                }
            }

            @Override
            public void onClose() {
                webView.loadUrl("javascript:changeDivHeight(1)");
            }
        });

        if (inputDialog.confirmView != null) {
            inputDialog.confirmView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (inputDialog.inputView != null) {
                        // Setting cancelInput stops the dialog's own onInputText from also pushing
                        // text while the field is cleared and dismissed. The stored inputText is
                        // then the only value sent to the page. The flag is reset last.
                        preferences.putBoolean2("cancelInput", true);
                        String text = preferences.getString2("inputText");
                        webView.loadUrl("javascript:showKeyBoardView(\"" + escapeJsString(text) + "\")");
                        inputDialog.inputView.setText("");
                        inputDialog.dismiss();
                        preferences.putBoolean2("cancelInput", false);
                    }
                }
            });
        }
    }

    // 转义为 JavaScript 字符串字面量内容
    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3c"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    // 重命名文件
    private void renameFile(String path, String nName) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(nName)) {
            return;
        } else {
            File oldName = new File(path);
            File newName = new File(nName);
            oldName.renameTo(newName);

        }
    }

}
