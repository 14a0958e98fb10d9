/*
 * Runs one practice, homework or paper session on a single screen. onCreate binds the views, then
 * initData reads the "testBundle" extras and calls getTestData on the same thread, which fills
 * testInfos, smartTestList and listViewInfos either from a PracticeTestsBean or from local SQLite
 * queries, and posts message -1000 so that refreshView sets up the timer, the answer card and the
 * first page. upDataWebView and setWebView turn the big question at currentIndex2 into an HTML
 * file for the web view, and page scripts send answers back through the two bridges into
 * setAnswer. While isBatchMode is set, setAnswer goes on to save or upload the record, which ends
 * in the result screen or a result dialog.
 */
package com.brivetro.highstudent.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.HomeworkCallbacks;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.AddTestToBankBean;
import com.brivetro.highstudent.entity.CheckVersionBean;
import com.brivetro.highstudent.entity.CompositionUploadImgBean;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.entity.EnglishOcrByUrlBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.ListenHtmlResult;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.RemoveTestFromBankBean;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestCtrlInfos;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestOrderInfo;
import com.brivetro.highstudent.entity.TestResultInfo;
import com.brivetro.highstudent.entity.UploadPracticeRecordBean;
import com.brivetro.highstudent.request.params.PersonalQuestionParams;
import com.brivetro.highstudent.utils.AppUpdater;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CommonHtmlBuilder;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.CompositionHtmlBuilder;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.CrashHandler;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.HomeworkSubmitPresenter;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.KeyboardUtils;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.PaperContentBean;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.utils.PracticeRecordUploader;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.QuestionHtmlBuilder;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenPageBuilder;
import com.brivetro.highstudent.utils.TestOrderBuilder;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.TestStatistics;
import com.brivetro.highstudent.utils.keyboard.InputDialog;
import com.brivetro.highstudent.utils.keyboard.InputKeyboard;
import com.brivetro.highstudent.view.ImagePreviewDialog;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.view.TimeView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.MyGridView;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.disposables.Disposable;
import org.dtools.ini.BasicIniFile;
import org.dtools.ini.IniFileReader;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hosts one practice session. testMode, read from the "testBundle" extras, decides where the
 * questions come from and which per-mode fields get filled.
 * <p>
 * 测试题
 * <p>
 * Screen that shows and runs one practice or homework test. It loads questions into a list and a
 * web view, tracks time, collects answers from the page and the custom keyboard, and opens
 * ResultActivity or a result dialog when finished.
 * <p>
 * Every launcher packs its arguments into one Bundle stored under the extra key "testBundle". The
 * "testMode" int inside it picks the practice mode, and submitAnswer branches on that value.
 * <p>
 * Exam screen that hosts the question web view, the JavaScript bridge and the navigation grid of
 * items.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Default user id from MyApplication, read in initData. It is written into collection requests
     * and into the error page that setWebView builds when a page builder throws.
     */
    private int userId;
    /** 试题id */
    private String testId;
    /**
     * The "testBundle" Bundle from the launching intent. initData assigns the same object to
     * testBundle, so a value written here, such as the real mode restored in mode 0, is seen
     * through both fields.
     */
    private Bundle extras;
    /** 子类型 */
    private String currentQuestionId;
    /**
     * Zero-padded texts that countDown and countUp hand to timeView; minutesText gets three digits
     * once minutes reach 100.
     */
    private String secondsText;
    private Intent intent;
    private String extraTypeId;
    private String minutesText;
    private String subType;
    /**
     * Whole-question score copied by getCurrentHtmlAnswer. A value of 0 means the question is
     * scored per sub question, and the answer callbacks then take each score from scoreList
     * instead.
     */
    private float currentScore;
    /** 试题id集（写作文需要） */
    private List<String> answerList;
    private InputKeyboard inputKeyboard;
    private InputDialog inputDialog;
    private SpHelper spHelper;
    /**
     * Audio or text resource names collected by the page builders in setWebView. They are
     * downloaded together with choiceList before the page loads and cleared after the download
     * finishes or fails.
     */
    private List<String> answerList2;
    private LinearLayout contentLayout;
    /**
     * Uploads composition photos, opens the camera or gallery and runs English recognition. Upload
     * results come back through messageHandler codes -2500 and -1700; recognition results come
     * back through direct callbacks.
     */
    private ImageUploadHelper ocrService;
    /**
     * Starts true. In homework mode 2 a false value switches the result dialog to style 4, and the
     * value is also handed to submitRecord and to the exam result dialog.
     */
    private boolean isAutoSave = true;
    private RelativeLayout answerLayout;
    private CompositionHtmlBuilder compositionHtmlBuilder;
    private ActionDialogBuilder dialogK;
    private MyListView listView;
    private TestResourceManager resourceManager;
    private boolean isLoaded;
    private String versionId;
    /**
     * Shows the OCR tip, input mode switch, reupload, single modify and text recognition dialogs
     * of the composition flow.
     */
    private CorrectionDialogHelper errorNotifier;
    /**
     * Set from the upload reply in submitAnswer, where "1" means true. The -100 handler passes
     * this field, not the message object, to prepareData as migrate.
     */
    private boolean isHighestScore;
    private String unitId;
    private boolean isFreeHomework;
    private PracticeScoreManager scoreCalculator;
    /**
     * Practice mode read from "testBundle" in initData, -1 when the key is absent. It picks the
     * loader in getTestData, the reorder and timer choices in refreshView and the record fields in
     * submitAnswer. Mode 0 is replaced by the "lastMode" stored in the result bundle.
     */
    private int testMode;
    private boolean isAutoSubmit;
    private String gradeId;
    /**
     * Remaining practice time read from "timeRemaining" in refreshView. The value -1 makes
     * timerTask and onStart collect and save the answers at once instead of counting.
     */
    private int startFlag;
    private boolean hasTimeLimit;
    private String examId;
    /**
     * Homework id from "workId"; it keys the homework config lookups, the uploaded record, the
     * result title and submitHomework.
     */
    private String workId;
    /**
     * Groups shown on the answer card, each with a title, a score and the 1-based numbers of its
     * sub questions; GroupAdapter renders it.
     */
    private List<ListViewInfo> listViewInfos;
    /**
     * Holds the non-English-character dialog currently shown, so that its button handlers can
     * dismiss it.
     */
    private Dialog alertDialog;
    /**
     * Total score of the session. The order builders set it, or getTestData adds each locally
     * loaded test's score to it; prepareData and freeHomeworkTestSubmit round it to two decimals.
     */
    private float totalScore;
    private String typeName;
    /**
     * Composition text the page reports through getJsTextValue; the save button checks it for
     * Chinese characters before submitting.
     */
    private String jsTextValue;
    private int practiceType;
    private int practiceCount;
    private int submitType;
    /**
     * Practice time from "practiceTestsTime"; refreshView splits it with / 60 and % 60 into the
     * countdown's minutes and seconds.
     */
    private Long practiceTime;
    private String mainIdea;
    private PracticeRecordUploader uploadHelper;
    private SpokenHtmlBuilder spokenHtmlBuilder;
    private Button saveButton;
    private SpokenPageBuilder spokenPageBuilder;
    /**
     * Homework configuration helper created in initData; it answers hasSubmitted, checkConfigFlag,
     * getPracticeType and isSelfCorrectById for the current workId.
     */
    private HomeworkConfig answerHelper;
    private String compositionText;
    /**
     * Config text saved with the practice record. It comes from "config" for speaking types, from
     * getPracticeType in homework mode 1 and 105, or is built in doOnBackground for the target
     * province.
     */
    private String configJson = "";
    /**
     * The "weiKeId" extra of mode 50, saved by submitAnswer as the practice source id.
     */
    private int recordWeiKeId;
    private int testMode2;
    private ActionDialogBuilder noticeDialog;
    private ResultDialog resultDialog;
    private int charMaxSize;
    /** 答题开始时间（格式化） */
    private String answerData;
    /** 提示文字 */
    private String answerSnapshot;
    /**
     * Score saved by prepareDataForHw so that submitHw can open the result screen later with the
     * same score; lastAnswer keeps the used time text for the same call.
     */
    private float lastScore;
    private ExerciseWebPresenter webPresenter;
    private TextView countText;
    private QuestionHtmlBuilder questionHtmlBuilder;
    private TextView nextButton;
    /**
     * Public flag set in refreshView from hasListeningOrSpeaking over all loaded tests.
     */
    public boolean answerEnabled;
    private ListenHtmlBuilder listenHtmlBuilder;
    private TextView titleView;
    /**
     * One entry per sub question in session order; index i holds sub question number i + 1 with
     * its tested, sign and correct flags, which the bridges, the card and CheckResult read and
     * write.
     */
    private List<SmartTestInfo> smartTestList;
    /**
     * Created lazily by initProgressDialog and shared by the load, save and collection steps. It
     * is not cancellable, so it stays until the callback of the running step dismisses it or the
     * screen closes.
     */
    private ProgressDialog progressDialog;
    /** 小题位置 */
    private int subQuestionIndex;
    /**
     * Big questions in display order, each with its sub question count, scores, level list,
     * collect flag and saved result list.
     */
    private List<TestInfo> testInfos;
    private GroupAdapter groupAdapter;
    private CommonHtmlBuilder commonHtmlBuilder;
    private String lastAnswer;
    private TextView hintTxt;
    private MyWebView webView;
    private Recite_DomparseXml recite_domparseXml;
    /**
     * Bridge object registered as "jsToAndroid" on page kinds 1 to 3; page kinds 4 and 5 register
     * the activity itself as "android".
     */
    private JsToAndroid jsBridge;
    private boolean answerGroups;
    private SpHelper tipSpHelper;
    /**
     * Scratch reference to the TestInfo being built or restored; getTestData puts a new instance
     * here for each test id.
     */
    private TestInfo currentTest;
    /**
     * Formatter for the start time, the local submit time and the collection time, all as
     * yyyy-MM-dd HH:mm:ss.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Homework presenter created when homework data loads; it checks edit and view rights, uploads
     * free homework and submits its record.
     */
    private HomeworkCallbacks homeworkCallbacks;
    /** 大题位置 */
    private int currentIndex2;
    /** 标题 */
    private String examTitle;
    private int selectCount;
    private int writeCount;
    /** 答题开始时间 */
    private Date startDate;
    private String answerArg;
    private RelativeLayout bottomLayout;
    private String testName;
    private int charMaxSize2;
    private RelativeLayout cardTitle;
    private String typeCode;
    /**
     * Mark state per sub question passed to the page builders: 0 for marked, 1 for unmarked, null
     * in competition mode and for subtypes 1450, 1564 and 1647.
     */
    private List<Integer> answerIds;
    /**
     * Image names that setWebView downloads before the page is loaded; cleared afterwards.
     */
    private List<String> choiceList;
    /** 课程名称 */
    private String courseName;
    private List<ListenHtmlResult> listenHtmlResults;
    private List<String> answerList3;
    private ImageView backButton;
    private SmartTestInfo currentSmartTest;
    private TestStatistics statistics;
    private ImageView prevArrow;
    private List<Float> scoreList;
    private TestOrderBuilder testOrderBuilder;
    private ImageView backButton2;
    private List<Float> scoreList2;
    private int clickType;
    /**
     * Shows mm:ss; refreshView hides it for modes without timing.
     */
    private TimeView timeView;
    private boolean isLoading;
    /**
     * Score display switch; starts true, takes "isScoreDisplay" in homework model 2 and goes to
     * the spoken presenter and cutZeroHint.
     */
    private boolean showFlag = true;
    /**
     * False until webviewFinish completes a page load. checkWebViewFinish resets it, so one big
     * question move is taken per load and a quick second tap only gets a toast.
     */
    private boolean isLoading2 = false;
    /**
     * Makes onWindowFocusChanged act on the first gain of focus only.
     */
    private boolean firstFocus = true;
    /**
     * Instance field initialisers run when the activity object is created, so both databases are
     * fetched from the application at that moment.
     */
    private MyApplication myApplication = MyApplication.getInstance();
    private SQLiteDatabase mainDb = myApplication.getGzkklDatabase();
    private SQLiteDatabase userDb = myApplication.getRecordDatabase();
    /**
     * Page kind 1 to 5 from resolveTypeCategory. It selects the HTML builder, the bridge name, the
     * script called after loading, how answers are requested and how saved answers are restored.
     */
    private int currentPage = 0;
    /**
     * 1-based number of the first sub question of the current big question, copied from
     * TestInfo.getQuestionIndex in upDataWebView.
     */
    private int questionIndex = 1;
    /**
     * True while the answer card replaces the question view; back and a card click both return to
     * the questions.
     */
    private boolean inPractice = false;
    /**
     * The value "8" routes page kind 5 to the composition builder and makes setLastRecord send
     * token "0".
     */
    private String moduleCode = "";
    /**
     * Index of the big question whose answer is being collected. It is set before
     * getCurrentHtmlAnswer so the later setAnswer fills the right TestInfo even after
     * currentIndex2 has moved on.
     */
    private int savedIndex = 0;
    /**
     * Set when the whole session is being saved: countdown end, startFlag -1 or the confirm button
     * of the submit dialog. While set, getCurrentHtmlAnswer arms the 20 s watchdog and every
     * setAnswer ends in doCurrentSubmit; an upload failure clears it.
     */
    private boolean isBatchMode = false;
    private int practiceTypeFlag = 0;

    // 定时器
    private int seconds = 1;
    private int minutes = 0;
    /**
     * True selects countDown in timerTask, false countUp; it is set only in refreshView for
     * homework mode 2.
     */
    private boolean timerStarted = false;
    /**
     * Header line of the question. getEachTestData builds it, for example "计5小题，每小题2.0分，共10.0分",
     * or copies it from the TestInfo.
     */
    private String questionDescribe = "";
    /**
     * Control infos of complex spoken questions from TestInfo.getTestCtrlInfos; passed to the
     * speaking exercise and to the strengthening screen.
     */
    List<TestCtrlInfos> controlInfos = new ArrayList<TestCtrlInfos>();
    /**
     * Created on the main thread along with the activity; it runs timerTask once per second.
     */
    Handler uiHandler = new Handler();

    // 定时器任务
    Runnable timerTask = new Runnable() {
        public void run() {
            if (timerStarted) {
                countDown();
                // Example: 00:01 ticks to 00:00 and this branch runs. closeLastWebView stops audio
                // and recording on the page before its answer is read.
                if ((minutes == 0) && (seconds == 0)) {
                    initProgressDialog();
                    progressDialog.show();
                    isBatchMode = true;
                    savedIndex = currentIndex2;
                    closeLastWebView();
                    getCurrentHtmlAnswer();
                } else if (startFlag == -1) {
                    initProgressDialog();
                    progressDialog.show();
                    isBatchMode = true;
                    savedIndex = currentIndex2;
                    getCurrentHtmlAnswer();
                } else {
                    uiHandler.postDelayed(this, 1000L);
                }
            } else {
                // Count-up keeps running until the submit dialog or onDestroy removes the
                // callback.
                countUp();
                uiHandler.postDelayed(this, 1000L);
            }
        }
    };
    /**
     * Main thread handler for commands from the bridge methods, which run off the main thread, and
     * from callbacks. -1 and -2 move to the previous or next big question, non-negative codes
     * switch to that sub question index, and the other negative codes are handled in the default
     * branch.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 上一题
                case -1:
                    // The answer mode of the current question picks the path: modes 1 and 2 stop
                    // the spoken exercise through getSpokenAnswer, which moves only after the cut
                    // completes, while modes 0 and 3 move at once.
                    if (currentIndex2 > 0) {
                        switch (answerChecker.getAnswerMode(testInfos.get(currentIndex2).getTypeId(),testInfos.get(currentIndex2).getSubType(),testInfos.get(currentIndex2).getQsNum())) {
                            case 0:
                                changeDaTiBefore(-1);
                                break;
                            case 1:
                                getSpokenAnswer(0);
                                break;
                            case 2:
                                getSpokenAnswer(0);
                                break;
                            case 3:
                                changeDaTiBefore(-1);
                                break;
                        }
                        // Both input panels close after any move so they do not stay over the new
                        // page.
                        inputKeyboard.dismiss();
                        inputDialog.dismiss();
                    }
                    break;
                // 下一题
                case -2:
                    // On the last sub question of the last big question next opens the answer
                    // card, otherwise the next big question loads. The two tests exclude each
                    // other, since the second needs currentIndex2 below the last index.
                    switch (answerChecker.getAnswerMode(testInfos.get(currentIndex2).getTypeId(),testInfos.get(currentIndex2).getSubType(),testInfos.get(currentIndex2).getQsNum())) {
                        case 0:
                            if (currentIndex2 == testInfos.size() - 1
                                    && subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
                                showCardBefore();
                            }
                            if (currentIndex2 < testInfos.size() - 1) {
                                changeDaTiBefore(-2);
                            }
                            break;
                        case 1:
                            if (currentIndex2 == testInfos.size() - 1
                                    && subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
                                getSpokenAnswer(4);
                            }
                            if (currentIndex2 < testInfos.size() - 1) {
                                getSpokenAnswer(2);
                            }
                            break;
                        case 2:
                            if (currentIndex2 == testInfos.size() - 1
                                    && subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
                                getSpokenAnswer(4);
                            }
                            if (currentIndex2 < testInfos.size() - 1) {
                                getSpokenAnswer(2);
                            }
                            break;
                        case 3:
                            if (currentIndex2 == testInfos.size() - 1
                                    && subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
                                getSpokenAnswer(4);
                            }
                            if (currentIndex2 < testInfos.size() - 1) {
                                getSpokenAnswer(2);
                            }
                            break;
                    }
                    inputKeyboard.dismiss();
                    inputDialog.dismiss();
                    break;
                // 其他
                default:
                    // Non-negative codes are sub question indexes sent by the page. Example: in
                    // mode 3 with subQuestionIndex 5, code 4 cuts the recording first, and
                    // getSpokenAnswer(1) then lowers subQuestionIndex to 4.
                    if (msg.what > -1) {
                        switch (answerChecker.getAnswerMode(testInfos.get(currentIndex2).getTypeId(),testInfos.get(currentIndex2).getSubType(),testInfos.get(currentIndex2).getQsNum())) {
                            case 0:
                                // temp 1 only updates the counter, because the page has already
                                // shown that sub question.
                                changeXiaoTi(1, msg.what);
                                break;
                            case 1:
                                getSpokenAnswer(1);
                                break;
                            case 2:
                                getSpokenAnswer(1);
                                break;
                            case 3:
                                if (msg.what == 4 && subQuestionIndex == 5) {
                                    getSpokenAnswer(1);
                                } else {
                                    changeXiaoTi(1, msg.what);
                                }
                                break;
                        }
                    } else if (msg.what == -100) {
                        if (testMode == -1) {
                            submitCompetitionStep1();
                        } else if (canPop) {
                            Boolean isPractice = (Boolean) msg.obj;
                            prepareData(isHighestScore);
                        } else {
                            // Without view rights the session is uploaded as free homework instead
                            // of going to the result dialog.
                            freeHomeworkTestSubmit();
                        }
                    } else if (msg.what == -200) {// js未在时限内回调
                        // hasAnswered is cleared by checkJsBack and set at the start of setAnswer,
                        // so the screen closes only when no answer arrived within 20 s.
                        if (hasAnswered == false) {
                            Toast.makeText(TestActivity.this, "js出错，练习记录没有存储", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if (msg.what == -300) {// 收藏题目（1:收藏 3:取消收藏）
                        progressDialog.dismiss();
                        String message = (String) msg.obj;
                        Toast.makeText(TestActivity.this, message, Toast.LENGTH_SHORT).show();
                        int type = msg.arg1;
                        // arg1 1 marks the test as collected and 3 clears it; any other value
                        // changes only the toast.
                        if (type == 1) {
                            testInfos.get(currentIndex2).setStore(true);
                            backButton2.setImageResource(R.drawable.src_collection);
                        } else if (type == 3) {
                            testInfos.get(currentIndex2).setStore(false);
                            backButton2.setImageResource(R.drawable.src_uncollected);
                        }

                    } else if (msg.what == -500) {
                        // -500 opens the input dialog at contentLayout, with arg1 as the height,
                        // and remembers the text under "inputText" for the dialog's confirm
                        // button.
                        String text = (String) msg.obj;
                        int height = msg.arg1;
                        inputDialog.showAtView(contentLayout, text, height);
                        if (inputDialog.inputView != null) {
                            inputDialog.inputView.setText(text);
                            preferences.putString("inputText", text);

                            inputDialog.inputView.setSelection(text.length());
                        }
                        // changeDivHeight(0) tells the page a panel is open; the keyboard and
                        // dialog onClose listeners send 1.
                        webView.loadUrl("javascript:changeDivHeight(0)");
                    } else if (msg.what == -550) {
                        String text = (String) msg.obj;
                        int height = msg.arg1;

                        // -550 shows the custom keyboard for a text area instead of the input
                        // dialog.
                        inputKeyboard.showKeyboardAt(contentLayout, text, height);
                        webView.loadUrl("javascript:changeDivHeight(0)");
                    } else if (msg.what == -551) {
                        inputKeyboard.dismissPanel();
                    } else if (msg.what == -600) {
                        if (inputKeyboard != null) {
                            inputKeyboard.dismiss();
                        }
                        if (inputDialog != null) {
                            inputDialog.dismiss();
                        }
                    } else if (msg.what == -700) {//背景半透明
                        setBackground(0.5f);
                    } else if (msg.what == -800) {//恢复背景
                        setBackground(1.0f);
                    } else if (msg.what == -1000) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            Toast.makeText(TestActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        }
                        refreshView();
                    } else if (msg.what == -1100) {
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            Toast.makeText(TestActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        }
                    } else if (msg.what == -1200) {
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            Toast.makeText(TestActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        }
                        // -1200 shows a one-button dialog asking for a clearer photo after
                        // recognition found no text.
                        dialogK = new ActionDialogBuilder(TestActivity.this);
                        dialogK.setOutsideTouchable(false);
                        dialogK.setMessage("未识别出文字，请选择或拍摄清晰有效的图片重新上传");
                        dialogK.setPaddingLeft(20);
                        dialogK.setPaddingRight(25);
                        dialogK.setPaddingTop(20);
                        dialogK.setPaddingBottom(25);
                        dialogK.setOrientation(LinearLayout.VERTICAL);
                        dialogK.setButtonWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        dialogK.setNegativeText("我知道了");
                        dialogK.setNegativeColor("#22A4FC");
                        dialogK.setNegativeCallback(new ButtonCallback2() {
                            @Override
                            public void onButtonClick() {
                                dialogK.dismiss();
                            }
                        });
                        dialogK.build();
                        dialogK.show();
                    } else if (msg.what == -1300) {//图片预览
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            String path = (String) msg.obj;
                            ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(TestActivity.this, path);
                            imagePreviewDialog.showDialog(imagePreviewDialog);

                        }
                    } else if (msg.what == -1400) {
                        // -1400 runs English recognition on an uploaded image URL; the tip popup
                        // comes first unless the "ocr_tip" preference is true.
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            String url = (String) msg.obj;
                            if (!preferences.getBoolean("ocr_tip", false)) {
                                errorNotifier.showOcrTipPopup(new CorrectionDialogHelper.OcrTipCallback() {
                                    @Override
                                    public void onConfirm() {
                                        englishOcrByUrl(url);
                                    }
                                });
                            } else {
                                englishOcrByUrl(url);
                            }
                        }
                    } else if (msg.what == -1500) {
                        // -1500 confirms the input mode switch, then closes the keyboard and hands
                        // the URL to the page.
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            final String url = (String) msg.obj;
                            errorNotifier.showModeSwitchDialog("1", (String) msg.obj, new CorrectionDialogHelper.ModeSwitchCallback() {
                                @Override
                                public void onConfirm() {
                                    if (inputKeyboard != null) {
                                        inputKeyboard.dismiss();
                                    }
                                    webView.loadUrl("javascript:changeCompositionInputStyle(\"" + url + "\")");
                                }
                            });
                        }
                    } else if (msg.what == -1600) {//图片预览
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            String path = (String) msg.obj;
                            ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(TestActivity.this, path);
                            imagePreviewDialog.showDialog(imagePreviewDialog);
                        }
                    } else if (msg.what == -1700) {
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            Toast.makeText(TestActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        }
                    } else if (msg.what == -1800) {
                        // A non-empty tag means an image is already there, so the reupload
                        // confirmation comes first and the page is told before the camera opens;
                        // -1900 below does the same for the gallery.
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            errorNotifier.showReuploadDialog(new CorrectionDialogHelper.ReuploadCallback() {
                                @Override
                                public void onConfirm() {
                                    webView.loadUrl("javascript:reuploadImgSure()");
                                    ocrService.openCamera();
                                }
                            });
                        } else {
                            ocrService.openCamera();
                        }
                    } else if (msg.what == -1900) {
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            errorNotifier.showReuploadDialog(new CorrectionDialogHelper.ReuploadCallback() {
                                @Override
                                public void onConfirm() {
                                    webView.loadUrl("javascript:reuploadImgSure()");
                                    ocrService.pickImage();
                                }
                            });
                        } else {
                            ocrService.pickImage();
                        }
                    } else if (msg.what == -2000) {
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            errorNotifier.showSingleModifyWarning();
                        }
                    } else if (msg.what == -2500) {
                        // -2500 comes from uploadCompositionImg; the uploaded URL goes to
                        // recognition, the local file path is not used.
                        CompositionUploadImgBean bean = (CompositionUploadImgBean) msg.obj;
                        String url = bean.getUrl();
                        String path = bean.getFile();
                        englishOcrByUrl(url);
                    }
                    break;
            }
        }
    };
    /**
     * Set at the start of every setAnswer; checkJsBack clears it before arming the watchdog.
     */
    private boolean hasAnswered = false;
    private String emptyText = "";
    private boolean answerFail = false;
    /**
     * Copy of the view right in homework modes and true otherwise. True sends a submit through
     * submitAnswer and the result dialog, false through freeHomeworkTestSubmit; the spoken builder
     * receives it negated.
     */
    private boolean canPop = true;
    /**
     * Guards the cut callback of getSpokenAnswer so that its action runs once per call.
     */
    private boolean canSubmit = true;
    private boolean isBatchModeFlag = false;
    private int errorCount = 0;
    /**
     * Practice count limit, Integer.MAX_VALUE unless hwModel 2 supplies "canPracticeTimes";
     * prepareData submits exam homework at once only when it is 1.
     */
    private int maxRetries = Integer.MAX_VALUE;
    /**
     * Passed to the composition builders; it becomes false once a page of type 12700 or 2700 has
     * been built.
     */
    private boolean allowCorrect = true;
    private boolean canRetry = true;
    /**
     * "1" after a homework submission succeeded or the free homework status was 1, "0" otherwise;
     * handed to ResultActivity.
     */
    private String defaultScore = "0";
    /**
     * Test id copied by getCurrentHtmlAnswer and read by getuseranswer1621, which may run after
     * the page changed.
     */
    private String currentItemId = null;
    /**
     * Last image URL or keyboard text of the composition text area; it is sent back to the page as
     * the text area's tag.
     */
    private String answerTag = "";

	//用于编辑作文
	private String compositionArg = "";
    /**
     * Chosen per page in setWebView; "EXMODE1400_INT_SCORE" only for types 1400, 14100 and 14600
     * with isIntegerScore set, and the spoken presenter receives it before answers are read.
     */
    private String scoreMode = "no_wholeScore";
    /**
     * Correct answers per sub question, filled by getTrueAns or returnanswers and combined with
     * userAnswers in buildAnswerStrings.
     */
    private String[] trueAnswers;
    private String[] userAnswers;

    /**
     * Both answer arrays start with one empty slot so the bridge methods can use them before the
     * page has sent any data.
     */
    public TestActivity() {
        new ArrayList<>();
        trueAnswers = new String[1];
        userAnswers = new String[1];
    }

    /**
     * Returns true when at least one of endIndex sub questions starting at startIndex in
     * smartTestList is marked tested; endIndex is a count. Example: startIndex 4 and endIndex 3
     * check entries 4, 5 and 6. It leaves currentSmartTest on the last entry checked, and a range
     * past the list end throws.
     */
    private boolean CheckResult(int startIndex, int endIndex) {
        boolean complete = false;

        for (int i = startIndex; i < (startIndex + endIndex); i++) {
            currentSmartTest = smartTestList.get(i);
            if (currentSmartTest.isTest()) {
                complete = true;
                break;
            }
        }
        return complete;
    }



    /**
     * Moves one big question back (-1) or forward (-2) once the current page has finished loading.
     * endLastWebView requests the current answer with savedIndex set to the old index before
     * upDataWebView changes currentIndex2.
     */
    private void changeDaTiAfter(int type) {
        if (!checkWebViewFinish()) {
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        switch (type) {
            case -1:
                // Going back lands on the last sub question: a previous question with 4 sub
                // questions gives index 3.
                subQuestionIndex = testInfos.get(currentIndex2 - 1).getQsNum() - 1;
                endLastWebView(currentIndex2);
                upDataWebView(currentIndex2 - 1);
                break;
            case -2:
                // In mode 18 with "type" equal to "154", a forward move from index 6 or later
                // shows the composition popup instead. "type" must be present in this mode, since
                // equals is called on it.
                if (testMode == 18 && extras.getString("type").equals("154")) {
                    if (currentIndex2 > 5) {
                        new CompositionHelper(TestActivity.this).showPopup();
                    } else {
                        subQuestionIndex = 0;
                        endLastWebView(currentIndex2);
                        upDataWebView(currentIndex2 + 1);

                    }

                } else {
                    subQuestionIndex = 0;
                    endLastWebView(currentIndex2);
                    upDataWebView(currentIndex2 + 1);

                }
                break;
        }
    }

    /**
     * Type ids 1400, 14100 and 14600 first go through the web presenter. Dismissing or the third
     * cancel path continues the move; onCancel keeps the current question and calls back into the
     * page.
     */
    private void changeDaTiBefore(final int type) {
        // These three type ids first go through the spoken presenter's zero hint check.
        if (testInfos.get(currentIndex2).getTypeId() == 1400 || testInfos.get(currentIndex2).getTypeId() == 14100||testInfos.get(currentIndex2).getTypeId() == 14600) {
            answerFormatter.cutZeroHint(showFlag, TestActivity.this, new ExerciseWebPresenter.ActionCallback() {
                @Override
                public void onDismiss() {
                    changeDaTiAfter(type);
                }

                @Override
                public void onCancel() {
                    webView.loadUrl("javascript:androidSentenceClickJS()");
                }

                @Override
                public void onHintSkipped() {
                    changeDaTiAfter(type);
                }
            });


        } else {
            changeDaTiAfter(type);

        }
    }

    /**
     * Stops whatever runs in the current page before it is left or read. Page kind 1 closes its
     * media controls; page kind 2 ends the countdown, makes special subtypes submit their answer,
     * resets the page state and releases the spoken exercise. Other page kinds need nothing.
     */
    private void closeLastWebView() {

        switch (currentPage) {
            case 1: {
                webView.loadUrl("javascript:closeControls()");
                break;
            }
            case 2: {
                if (currentPage == 2) {
                    webView.loadUrl("javascript:androidEndTotalCountDownJS()");//结束倒计时
                    if (answerChecker.isSpecialSubType(currentQuestionId)) {
                        webView.loadUrl("javascript:tanswer()");
                    }
                    webView.loadUrl("javascript:androidStartJS()");
                    webView.loadUrl("javascript:android7101EndStateJS()");

                }
                answerFormatter.releaseSpokenExercise();
                break;
            }
        }
    }


    // 定时器计时(倒计时)
    private void countDown() {
        // Example: 01:00 becomes 00:59, since seconds dropping below 0 borrows one minute.
        if (--seconds < 0) {
            seconds = 59;
            minutes--;
        }
        secondsText = String.format("%02d", seconds);

        // Example: 120 minutes show as "120" instead of two digits.
        if (minutes < 100) {
            minutesText = String.format("%02d", minutes);
        } else
            minutesText = String.format("%03d", minutes);
        timeView.setTimeText(minutesText, secondsText);
    }

    // 定时器计时(正计时)
    private void countUp() {

        // Example: 00:59 becomes 01:00.
        if (++seconds > 59) {
            seconds = 0;
            minutes++;
        }
        secondsText = String.format("%02d", seconds);

        if (minutes < 100) {
            minutesText = String.format("%02d", minutes);
        } else
            minutesText = String.format("%03d", minutes);
        timeView.setTimeText(minutesText, secondsText);
    }

    /**
     * Arms the -200 watchdog 20 s ahead; if no setAnswer runs by then the activity finishes
     * without saving.
     */
    private void checkJsBack() {
        hasAnswered = false;
        Message msg = messageHandler.obtainMessage();
        msg.what = -200;
        messageHandler.sendMessageDelayed(msg, 20000);
    }

    /**
     * Consumes the page-loaded flag: true once per load, otherwise a toast and false.
     */
    private boolean checkWebViewFinish() {

        if (isLoading2) {
            isLoading2 = false;
            return true;
        } else {
            Toast.makeText(TestActivity.this, "亲，您点的太快了！", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * temp 0 also tells the page to show the sub question. Example: a big question starting at
     * number 6 with count 2 hands 6 + 2 - 1 = 7 to updateNextButton.
     */
    private void changeXiaoTi(int temp, int count) {
        subQuestionIndex = count;
        if (temp == 0) {
            showXiaoti();
        }
        answerChecker.updateNextButton(countText, nextButton, smartTestList.size(), testInfos.get(currentIndex2).getQuestionIndex() + subQuestionIndex - 1, bottomLayout);
    }
	/**
	 * Application instance; the database fields further down read from it when the activity object
	 * is created.
	 */
	private MyApplication app = MyApplication.getInstance();
	private ActionDialogBuilder actionBarView;
	private HomeworkCallbacks dbHelper;
    /**
     * Created in initData; most scoring, ordering, file paths, file writes and record building go
     * through it.
     */
    private PracticeScoreManager answerChecker;
    /**
     * Common page builder for page kind 4, created again for each page build in setWebView.
     */
    private CommonHtmlBuilder answerStore;
    private QuestionHtmlBuilder dialogHelper;
    /**
     * Spoken presenter created in initXmlParse; it runs recording, cut callbacks and returns
     * spoken answers.
     */
    private ExerciseWebPresenter answerFormatter;
    /**
     * Listening page builder; its answerResults hold the data used to grade listening answers.
     */
    private ListenHtmlBuilder answerChecker2;
	/**
	 * Builds page kind 2 for special and 7101 to 7104 subtypes and page kind 3, and grades their
	 * answers.
	 */
	private Recite_DomparseXml xmlParser;// 解析XML实体
	private TextView hintText;
	private int submitState; // 提示框状态 2.退出 3.交卷
	/**
	 * "PaperId" parsed as an int in modes 3, 121 and 17; used as record id and title key.
	 */
	private int cardIndex;
	/**
	 * Retest count from the order builder; the value 1 makes upDataWebView read titles from the
	 * INI file through getEachTestDataForPaper.
	 */
	private int retryCount;
	/**
	 * Height handed to the web view by the getHeight bridge method.
	 */
	private int pendingCount;
	/**
	 * Source id used for modes 2 and 17 in records and titles.
	 */
	private String answerText = "";
	/**
	 * Type copied by getCurrentHtmlAnswer and read by returnanswers, which may run after the page
	 * changed.
	 */
	private int currentTypeId;
	/**
	 * Listening grading data captured when an answer is requested; call compares the page's
	 * answers against it.
	 */
	private List<ListenHtmlResult> listenResults;
	/**
	 * Correct answer groups from the XML parser, one list per sub question; returnanswers joins a
	 * group with several items with "#".
	 */
	private List<List<String>> answerGroups2;
	/**
	 * Subtype code reported by the page or set by getCurrentHtmlAnswer. It selects how getTrueAns,
	 * callback2Android and onResultComing build answers, and must be set before those calls, since
	 * equals is called on it.
	 */
	private String isReviewMode;
    /** 试题类型 */
    private int testTypeId;
	/**
	 * Title key of freeHomeworkTestSubmit for modes 2 and 17.
	 */
	private String sourceId;
	private String currentTypeCode;
	/**
	 * Per-sub-question score list of the current big question, set in setWebView; becomes
	 * scoreList when the whole score is 0.
	 */
	private List<Float> emptyScoreList;

	/** 显示交卷提示框 **/
	private void doCardSubmit() {
        // submitState 3 tells the shared positive callback registered in refreshView to start
        // collection. Speaking homework is checked for progress and time first: at progress level
        // 0 or 1, and at level 2 when time is short, only one button is shown, so no save can
        // start from this dialog.
        submitState = 3;
        String message = "题目已全部完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮";
        actionBarView.reset();
        if (answerChecker.isSpeakingType(testMode)) {
            int[] timeParts = answerChecker.elapsedTimeParts(answerData);
            // maxVal is a tenth of the practice time, capped at 90: 600 gives 60, and 1200 gives
            // 120, which becomes 90. A timeParts[2] below maxVal counts as too short.
            double timeMinutes = timeParts[2];
            double maxVal = answerChecker.getPracticeTime(workId) * 0.1;
            if (!(maxVal < 90)) {
                maxVal = 90;
            }
            switch (answerChecker.computeTestProgressLevel(smartTestList)) {
                case 0:
                    if (timeParts != null && timeParts.length == 3) {
                        if (timeMinutes < maxVal) {
                            actionBarView.setNegativeText("确定");
                            message = "答题时间太短，无法提交本次练习记录";
                        } else {
                            actionBarView.setNegativeText("确定");
                            message = "大部分题目没有作答，无法提交本次练习记录";
                        }
                    } else {
                        actionBarView.setNegativeText("确定");
                        message = "大部分题目没有作答，无法提交本次练习记录";
                    }
                    break;
                case 1:
                    if (timeParts != null && timeParts.length == 3) {
                        if (timeMinutes < maxVal) {
                            actionBarView.setNegativeText("确定");
                            message = "答题时间太短，无法提交本次练习记录";
                        } else {
                            actionBarView.setNegativeText("确定");
                            message = "大部分题目没有作答，无法提交本次练习记录";
                        }
                    } else {
                        actionBarView.setNegativeText("确定");
                        message = "大部分题目没有作答，无法提交本次练习记录";
                    }
                    break;
                case 2:
                    if (timeParts != null && timeParts.length == 3) {
                        if (timeMinutes < maxVal) {
                            actionBarView.setNegativeText("确定");
                            message = "答题时间太短，无法提交本次练习记录";
                        } else {
                            actionBarView.setNegativeText("返回");
                            actionBarView.setPositiveText("确定");
                            message = "还有题目没有完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮。";
                        }
                    } else {
                        actionBarView.setNegativeText("返回");
                        actionBarView.setPositiveText("确定");
                        message = "还有题目没有完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮。";
                    }
                    break;
                // Level 3 keeps the default all-done message with both buttons.
                case 3:
                    actionBarView.setNegativeText("返回");
                    actionBarView.setPositiveText("确定");
                    break;
                default:
                    message = "";
                    break;
            }
        } else if (testMode == -1) {
            // Competition mode offers continue or save at every level.
            switch (answerChecker.computeTestProgressLevel(smartTestList)) {
                case 0:
                case 1:
                case 2:
                    actionBarView.setNegativeText("继续练习");
                    actionBarView.setPositiveText("保存答案");
                    message = "未完成全部试题，是否保存答案？";
                    break;
                case 3:
                    actionBarView.setNegativeText("继续练习");
                    actionBarView.setPositiveText("保存答案");
                    message = "已完成全部试题，是否保存答案";
                    break;
                default:
                    message = "";
                    break;
            }
        } else {
            // Other modes differ only in the message: levels 0 to 2 say questions are missing,
            // level 3 keeps the all-done message.
            switch (answerChecker.computeTestProgressLevel(smartTestList)) {
                case 0:
                case 1:
                case 2:
                    actionBarView.setNegativeText("返回");
                    actionBarView.setPositiveText("确定");
                    message = "还有题目没有完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮。";
                    break;
                case 3:
                    actionBarView.setNegativeText("返回");
                    actionBarView.setPositiveText("确定");
                    break;
                default:
                    message = "";
                    break;
            }
        }
        actionBarView.setMessage(message);
        actionBarView.build();
        actionBarView.show();
    }

	/** 提交当前答案 **/
	private void doCurrentSubmit() {
		// Last step of batch collection, called from setAnswer. It saves through submitAnswer,
		// which posts -100 when done, or posts -100 at once for free homework and competition.
		if (canPop == true && testMode != -1) {
			submitAnswer();
		} else {
			messageHandler.sendEmptyMessage(-100);
		}
	}

	/** 退出前按题型处理当前题目的答案 **/
	private void doExit1() {
		// Spoken modes finish the running cut through getSpokenAnswer(5) before the exit dialog;
		// mode 3 does so only on sub question 5. With no tests the screen shows a toast and
		// closes.
		if(testInfos!=null&&testInfos.size()>0) {
			int type = answerChecker.getAnswerMode(testInfos.get(currentIndex2).getTypeId(),
					testInfos.get(currentIndex2).getSubType(), testInfos.get(currentIndex2).getQsNum());
			switch (type) {
			case 0:
				doExit2();
				break;
			case 1:
				getSpokenAnswer(5);
				break;
			case 2:
				getSpokenAnswer(5);
				break;
			case 3:
				if (subQuestionIndex == 5) {
					getSpokenAnswer(5);
				} else {
					doExit2();
				}
				break;
			}
		}else{
			Toast.makeText(app, "该练习暂时没有试题", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/** 显示退出确认框 **/
	private void doExit2() {
		// submitState 2 makes the positive button finish the activity without saving.
		submitState = 2;
		closeLastWebView();
		String message = "";
		actionBarView.reset();
		// allTested only chooses the message; both versions offer return or exit.
		if (answerChecker.allTested(smartTestList)) {
			message = "如果退出则本次练习数据将\n不会被保存，您确定要退出吗？";
		} else {
			message = "还有题目没有完成，继续练习请按\n返回按钮，结束练习请按退出按钮";
		}
		actionBarView.setNegativeText("返回");
		actionBarView.setPositiveText("退出");
		actionBarView.setMessage(message);
		actionBarView.build();
		actionBarView.show();
	}

	/** 读取练习配置并加载试题数据 **/
	private void doOnBackground() {
		// Despite its name it runs on the calling thread: run() is called directly, so getTestData
		// has finished before -1000 is posted, and refreshView runs after onCreate returns.
		if (answerChecker.isSpeakingType(testMode)) {
			workId = extras.getString("workId");
			configJson = extras.getString("config");
			long randSeed = answerChecker.getRandSeed(configJson);
			// A non-zero rand_seed in the config shows the progress dialog while loading.
			if (randSeed != 0) {
				initProgressDialog();
				progressDialog.show();
			}
		} else if (testMode == -1) {
		} else {
			if (answerChecker.isTargetProvince()) {
				// startDate is set in initData before this call, so its milliseconds seed the
				// question choice for the listed main types.
				configJson = "{\"ops4to3\":{\"rand_seed\":" + startDate.getTime()
						+ ",\"test_main_type\":[2100,2200,2800,2900]}} ";
			}
		}
		new Runnable() { // 获取试题数据并通知刷新UI
			@Override
			public void run() {
				getTestData();
				messageHandler.sendEmptyMessage(-1000);
			}
		}.run();
	}

	/** 保存当前题目答案并关闭题目界面 **/
	private void endLastWebView(int index) {
		// Order matters: the answer is requested while the page is still open, then its media is
		// stopped.
		savedIndex = index;
		getCurrentHtmlAnswer(); // 获取上一界面的答案
		closeLastWebView();
	}

	/** 英语作文图片OCR识别 **/
	private void englishOcrByUrl(final String fileUrl) {
		// Runs two recognition requests, first "2" and then, if the reply carries a last count,
		// "1". Text with Chinese characters opens a dialog that strips them or edits them in
		// IllegalCharactersInCompositionActivity, answered in onActivityResult with 10000; other
		// text goes straight into the page text area. answerTag keeps the URL for later refills.
		answerTag = fileUrl;
		ocrService.recognizeEnglish("2", testId, fileUrl, new ImageUploadHelper.EnglishOcrUrlListener() {

			@Override
			public void onSuccess(EnglishOcrByUrlBean body, String tag) {
				if (body.getLastCount() != null) {
					ocrService.recognizeEnglish("1", testId, fileUrl, new ImageUploadHelper.EnglishOcrUrlListener() {

						@Override
						public void onSuccess(EnglishOcrByUrlBean result, final String rawResult) {
							if (result.getText() != null) {
								// rawResult is kept as compositionArg; the page receives it
								// through JSON.parse, so it has to be JSON text.
								compositionArg = rawResult;
								compositionText = result.getText();
								if (compositionText != null) {
									// 识别结果含有中文字符时提示修改
									final Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(compositionText);
									if (matcher.find()) {
										View view = LayoutInflater.from(TestActivity.this).inflate(R.layout.dialog_composition_non_english, null, false);
										alertDialog = new AlertDialog.Builder(TestActivity.this).setView(view).create();
										TextView autoFixButton = view.findViewById(R.id.tv_ocr_auto_fix);
										TextView selfFixButton = view.findViewById(R.id.tv_ocr_self_fix);
										((TextView) view.findViewById(R.id.tv_title))
												.setText("您的作文存在非英文字符，请修改识别后的文字或重新上传图片");
										autoFixButton.setText("自动修改");
										selfFixButton.setText("我要自行修改");
										selfFixButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(TestActivity.this,
														IllegalCharactersInCompositionActivity.class);
												intent.putExtra("text", compositionArg);
												startActivityForResult(intent, 10000);
												alertDialog.dismiss();
											}
										});
										autoFixButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.dismiss();
												String fixedText = matcher.replaceAll("");
												webView.loadUrl("javascript:showKeyBoardTextArea(JSON.parse(\""
														+ escapeJs(rawResult) + "\"),\"" + escapeJs(fixedText) + "\",\""
														+ fixedText.length() + "\",\"" + escapeJs(fileUrl) + "\",\"2\")");
											}
										});
										alertDialog.show();
									} else {
										webView.loadUrl("javascript:showKeyBoardTextArea(JSON.parse(\""
												+ escapeJs(rawResult) + "\"),\"" + escapeJs(compositionText) + "\",\""
												+ compositionText.length() + "\",\"" + escapeJs(fileUrl) + "\",\"2\")");
									}
								}
								// Both calls run once text exists, whether or not a dialog was
								// opened.
								webView.loadUrl("javascript:compositionOcrSuccesss()");
								webView.loadUrl("javascript:hideFrame()");
							}
							if (result.getMessage() != null) {
								Toast.makeText(TestActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(String laseMessage) {
							errorNotifier.showTipMessage(laseMessage);
						}
					});
				}
			}

			@Override
			public void onError(String laseMessage) {
				errorNotifier.showTipMessage(laseMessage);
			}
		});
	}

	/** 转义为 JavaScript 字符串字面量内容 **/
	private static String escapeJs(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '%' || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 自主作业交卷 **/
	private void freeHomeworkTestSubmit() {
		// Used when canPop is false. It uploads all tests, builds the title with count and total
		// such as "（共计20小题，总分100.0分）", and submits the record unless the reply says the score line
		// was not reached, which closes the screen.
		String unitIds = extras.getString("unitIds");
		homeworkCallbacks.uploadTests(unitIds, testInfos, answerData, totalScore, testMode, workId, configJson,
				new HomeworkCallbacks.UploadListener() {

			@Override
			public void onSuccess(String message, String resultData, int status) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(TestActivity.this, message, Toast.LENGTH_SHORT).show();
				int[] timeParts = answerChecker.elapsedTimeParts(answerData);
				String titleKey = "";
				if (answerChecker.isSpeakingType(testMode)) {
					titleKey = workId;
				} else if (testMode != 2 && testMode != 17) {
					if (testMode == 3) {
						titleKey = "" + cardIndex;
					}
				} else {
					titleKey = sourceId;
				}
				courseName = answerChecker.getTestTitle(testMode, titleKey);
				courseName = courseName + "（共计" + smartTestList.size() + "小题，总分" + totalScore + "分）";
				float userScore = answerChecker.sumScores(testInfos);
				// Rounded after the title was built: 7.126 gives 713 / 100 = 7.13.
				totalScore = Math.round(totalScore * 100.0F) / 100.0F;
				if (status == 1) {
					defaultScore = "1";
				} else {
					defaultScore = "0";
				}
				if (message != null && message.equals("未达到提交分数线，暂时不能提交，继续努力！")) {
					finish();
				} else {
					// timeParts[2] is the used time value passed with the record.
					homeworkCallbacks.submitRecord(resultData, status, defaultScore, workId, courseName, timeParts[2],
							userScore, totalScore, isAutoSave);
				}
			}

			@Override
			public void onFail(String message) {
				Toast.makeText(TestActivity.this, message, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/** 获得大序号（中文数字） **/
	private String getBigOrder(int value) {
		// Examples: 24 gives 二十五 (tens 2, ones 5), 9 gives 十, 19 gives 二十, 104 gives 一百零五 and 119
		// gives 一百二十.
		String[] chineseDigits = { "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		String result = "十";
		// The argument is zero-based, so value = 0 gives 一 and value = 10 gives 十一. Valid for value from 0 to
		// 998. Larger values return an empty string.
		int number = value + 1;
		if (number < 10) {
			result = chineseDigits[number - 1];
		} else if (number == 10) {
			result = "十";
		} else if ((10 < number) && (number < 100)) {
			String digits = String.valueOf(number);
			int tens = Integer.parseInt(digits.substring(0, 1));
			int ones = Integer.parseInt(digits.substring(1, 2));
			if (ones == 0) {
				result = chineseDigits[tens - 1] + "十";
			} else if (tens == 1) {
				result = "十" + chineseDigits[ones - 1];
			} else {
				result = chineseDigits[tens - 1] + "十" + chineseDigits[ones - 1];
			}
		} else if (number == 100) {
			result = "一百";
		} else if ((100 < number) && (number < 1000)) {
			String digits = String.valueOf(number);
			int hundreds = Integer.parseInt(digits.substring(0, 1));
			int tens = Integer.parseInt(digits.substring(1, 2));
			int ones = Integer.parseInt(digits.substring(2, 3));
			if (tens == 0) {
				if (ones == 0) {
					result = chineseDigits[hundreds - 1] + "百";
				} else {
					result = chineseDigits[hundreds - 1] + "百" + "零" + chineseDigits[ones - 1];
				}
			} else if (ones == 0) {
				result = chineseDigits[hundreds - 1] + "百" + chineseDigits[tens - 1] + "十";
			} else {
				result = chineseDigits[hundreds - 1] + "百" + chineseDigits[tens - 1] + "十" + chineseDigits[ones - 1];
			}
		} else {
			result = "";
		}
		return result;
	}

	/** 获取当前 HTML 答案 **/
	private void getCurrentHtmlAnswer() {
		// Asks the current page for its answers. The question's id, type, subtype and score are
		// copied into fields first, because the answer comes back later through a bridge method,
		// possibly after navigation replaced testId and the other current fields. Most page kinds
		// answer through JavaScript; ordinary page 2 questions are read from the spoken presenter
		// and passed to setAnswer at once.
		float score = testInfos.get(currentIndex2).getScore();
		currentItemId = testInfos.get(currentIndex2).getTestId();
		currentTypeId = testTypeId;
		currentTypeCode = currentQuestionId;
		currentScore = score;
		// A whole score of 0 means per-sub-question scores, so scoreList takes emptyScoreList.
		if (score == 0) {
			scoreList = emptyScoreList;
		}
		// In batch mode the watchdog is armed, so setAnswer must run within 20 s.
		if (true == isBatchMode) {
			checkJsBack();
		}
		String scores = "";
		switch (currentPage) {
		case 1:
			listenResults = answerChecker2.answerResults;
			answerChecker2.sendResultToWebView(webView, currentQuestionId);
			break;
		case 2:
			if (answerChecker.isSpecialSubType(currentQuestionId)) {
				webView.loadUrl("javascript:getuseranswer()");
			} else {
				answerFormatter.setSpokenWholeScore(scoreMode);
				setAnswer(answerFormatter.getSpokenAnswer(testId,
						testInfos.get(savedIndex).getQsNum(), currentScore, scoreList, currentQuestionId));
			}
			break;
		case 3:
			answerGroups2 = xmlParser.xml.getAnswerlist();
			// For other page 3 types nothing is requested, so no setAnswer follows from this call.
			if (testTypeId != 2300 && testTypeId != 12300 && testTypeId != 13500
					&& !"12102".equals(currentQuestionId) && testTypeId != 12600 && testTypeId != 12900
					&& testTypeId != 2900 && testTypeId != 3200) {
				return;
			}
			isReviewMode = currentQuestionId;
			if (testTypeId == 12900 || testTypeId == 2900) {
				webView.loadUrl("javascript:readunder_lookans()");
			} else if (testTypeId == 2300 || testTypeId == 12300 || testTypeId == 13500
					|| "12102".equals(currentQuestionId)) {
				webView.loadUrl("javascript:Text_Filling_setre()");
			} else if (testTypeId == 3200) {
				webView.loadUrl("javascript:Text_Interpert_setwh()");
			} else if (testTypeId == 12600) {
				if (currentQuestionId.equals("2606")) {
					webView.loadUrl("javascript:Text_Filling_setre()");
				} else {
					webView.loadUrl("javascript:getuseranswer()");
				}
			}
			break;
		case 4:
			// Example: scores 1.0 and 2.0 give "1.0#2.0#" for submit2. The get(0) needs at least
			// one entry; an empty list throws.
			if (currentScore == 0) {
				scoreList.get(0).floatValue();
				for (Float f : scoreList) {
					scores += f + "#";
				}
				webView.loadUrl("javascript:submit2(" + testTypeId + ",'" + scores + "')");
			} else {
				webView.loadUrl("javascript:submit(" + testTypeId + ",'" + currentScore + "')");
			}
			break;
		case 5:
			if (currentScore == 0) {
				scoreList.get(0).floatValue();
				for (Float f : scoreList) {
					scores += f + "#";
				}
				Log.i("info", "111111===" + scores);
				webView.loadUrl("javascript:showResults2('" + currentQuestionId + "','" + scores + "')");
			} else {
				Log.i("info", "22222===" + score);
				// Subtypes 13001 and 3001 with a whole score get five scores of 1.0.
				if (currentQuestionId.equals("13001") || currentQuestionId.equals("3001")) {
					webView.loadUrl("javascript:showResults2('" + currentQuestionId + "','"
							+ "1.0#1.0#1.0#1.0#1.0#" + "')");
				} else {
					webView.loadUrl("javascript:showResults('" + currentQuestionId + "','" + currentScore + "')");
				}
			}
			break;
		}
	}
    /**
     * Intent that started the activity, kept so mode 0 can read "resultBundle".
     */
    private Intent launchIntent;
    /** 试题内容 */
    private String pendingAnswer;
    private String currentSubType;
    /** 已加入的试题id，避免重复 */
    private List<String> loadedTestIds;
    /**
     * Preference helper: "inputText" and "cancelInput" link the input dialog with its confirm
     * button, and "ocr_tip" controls the first OCR tip.
     */
    private SpHelper preferences;

    //判断有无自动评分
    private boolean hasConfig;
    private CompositionHtmlBuilder answerHelper2;
    private boolean workExists;
    /** 是否允许自己批改 */
    private boolean isSelfCorrect;
    private boolean workTypeExists;
    private boolean recordExists;
    private int paperId;
    /**
     * Rebuilds order, card groups and sub question list from testInfos in refreshView for locally
     * loaded modes.
     */
    private TestOrderBuilder orderParser;
    /**
     * Homework result dialog; its confirm starts submitHw, its cancel closes the screen, and
     * onBackPressed offers it the back key first.
     */
    private ResultDialog bottomMenu;
    private String knowledgeId;
    private SpHelper preferences2;
    /**
     * testMode as first read; it stays 0 after mode 0 loads, so webviewFinish can call
     * androidPracticeAgainJS.
     */
    private int practiceMode;
    /**
     * Downloads page resources before setWebView loads the page.
     */
    private TestResourceManager recorder;
    private int weiKeId;
    //是否从答案解析页返回
    private boolean fromResult;
    /**
     * Both databases are taken when the instance is created. Question content is read from
     * database (ts_test), and per-user levels from recordDatabase (ts_personal_test_level).
     */
    private SQLiteDatabase database = app.getGzkklDatabase();


    private SQLiteDatabase recordDatabase = app.getRecordDatabase();
    private String recordKey = "";
    /**
     * True when the user may neither view nor edit this homework.
     */
    private boolean authFailed = false;
    /**
     * Copied into canPop by the homework loaders.
     */
    private boolean authorized = true;
    private boolean isCloudHw = false;
    /**
     * 1 unless "hwModel" says otherwise; 2 reads "canPracticeTimes" and "isScoreDisplay".
     */
    private int hwModel = 0;
    private boolean isScoreDisplay = true;

    /**
     * 组织大题信息
     * @param i 大题位置
     */
	private void getEachTestData(int i) {
	    // Copies big question i into the current fields that setWebView reads. Mode 105 takes id,
	    // type, subtype and title only; competition mode takes the prepared description; other
	    // modes build it. Example: 5 sub questions at 2.0 give "计5小题，每小题2.0分，共10.0分", and subtypes
	    // 7101 to 7104 show only "共2.0分".
	    TestInfo testInfo=testInfos.get(i);
	    if (testMode == 105) {
	        testId = testInfo.getTestId();
	        testTypeId = testInfo.getTypeId();
	        currentQuestionId = testInfo.getSubType() + "";
	        examTitle=testInfo.getTitle();
	    }
	    else if(testMode == -1)
        {
	        testId = testInfo.getTestId();
	        questionDescribe=testInfo.getQuestionDescribe();
	        currentSubType=testInfo.getSubDes();
	        examTitle=testInfo.getTitle();
	        testTypeId=testInfo.getTypeId();
	        currentQuestionId=testInfo.getSubType()+"";
            pendingAnswer=testInfo.getQsContent();
            answerSnapshot=testInfo.getHint();
            mainIdea=testInfo.getMainIdea();

        }
        else {
	        testId = testInfo.getTestId();
	        testTypeId = testInfo.getTypeId();
            currentQuestionId = testInfo.getSubType() + "";
            pendingAnswer = testInfo.getQsContent();
            answerSnapshot = testInfo.getHint();
            mainIdea=testInfo.getMainIdea();
            examTitle = testInfo.getTitle();
            currentSubType = testInfo.getSubDes();
            if (testTypeId == 3300) {// 阅读理解
                examTitle = "阅读理解";
            }
            float eachScoreOfSmallQuestion = testInfo.getScore();
            // A whole score of 0 falls back to the first per-sub-question score, if any.
            if (eachScoreOfSmallQuestion == 0.0) {
                if (testInfo.getScoreList() != null && testInfo.getScoreList().size() > 0) {
                    eachScoreOfSmallQuestion = testInfo.getScoreList().get(0);
                }
            }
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
	    // Used when retryCount is 1. Reads iniText.ini under the html path, where section 0 holds
	    // ItemNum and sections 1 to ItemNum hold TestNum, TreeName and Text, and walks the
	    // sections with a running TestNum total until the one holding index i. Example: TestNum 3
	    // and 4 with i 4: after section 1 the total is 3, too small; after section 2 it is 7 and
	    // the loop stops.
	    TestInfo testInfo=testInfos.get(i);
	    if(testMode == 105)
        {
            testId = testInfo.getTestId();
            testTypeId = testInfo.getTypeId();
            currentQuestionId = testInfo.getSubType() + "";
            examTitle=testInfo.getTitle();
        }
	    else if(testMode == -1)
        {
            testId = testInfo.getTestId();
            questionDescribe=testInfo.getQuestionDescribe();
            currentSubType=testInfo.getSubDes();
            examTitle=testInfo.getTitle();
            testTypeId=testInfo.getTypeId();
            currentQuestionId=testInfo.getSubType()+"";
            pendingAnswer=testInfo.getQsContent();
            answerSnapshot=testInfo.getHint();
            mainIdea=testInfo.getMainIdea();
        }
        else {
                String path = answerChecker.getHtmlPath(0L);
                BasicIniFile file = new BasicIniFile();
                IniFileReader reader = new IniFileReader(file, new File(path + "iniText.ini"));
                try {
                    reader.read();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // A read failure ends in a RuntimeException rather than a fallback.
                    throw new RuntimeException("IO Exception:" + ex);
                }
                int num = Integer.parseInt(file.getSection(0).getItem("ItemNum").getValue());
                int testCount = 0;
                for (int k = 1; k < num + 1; k++) {
                    Integer.parseInt(file.getSection(k).getItem("MainType").getValue());
                    testCount += Integer.parseInt(file.getSection(k).getItem("TestNum").getValue());
                    String title = file.getSection(k).getItem("TreeName").getValue();
                    String des = file.getSection(k).getItem("Text").getValue();
                    des = des.replace("<B>", "").replace("</B>", "").replace("<p></p>", "").replace("<tg>", "").replace("</tg>", "").replace("\"", "");
                    if (des != null && !des.equals("")) {
                        currentSubType = des;
                    }
                    if (!TextUtils.isEmpty(title)) {
                        examTitle = title;
                    }
                    if (!TextUtils.isEmpty(des)) {
                        // Text splits after the first "</p>": up to and including it is the
                        // description, the rest the sub description. Without "</p>" indexOf gives
                        // -1, so the first 3 characters are taken.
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
                // Type, subtype, content, hint and main idea come from ts_test; the last matching
                // row wins.
                String updateSql = "select DISTINCT TypeId,SubType,QsContent,HintText,MainIdea from ts_test where TestId = " + testId;
                Cursor cursor = database.rawQuery(updateSql, null);
                while (cursor.moveToNext()) {
                    testTypeId = cursor.getInt(cursor.getColumnIndex("TypeId"));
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
	 * Loads tests from a query whose first column is TestId, adding each through getTestData,
	 * which skips ids already loaded. It stops when testInfos reaches questonNumInSection, so
	 * chained calls with 20 only add what is missing: after 14 from the local table, at most 6
	 * more come from the next.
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
			// Mode 50 queries carry no level, so the level is read from the user's records; mode
			// 20 queries return it as column 1, the others as column 2.
			if (testMode == 50) {
				Cursor levelCursor = recordDatabase.rawQuery(
						"SELECT DISTINCT test_id,level FROM ts_personal_test_level WHERE test_id = ?",
						new String[]{String.valueOf(testId)});
				while (levelCursor.moveToNext()) {
                    state = levelCursor.getInt(levelCursor.getColumnIndex("level"));
				}
				levelCursor.close();
			} else {
				if (testMode == 20) {
					state = cursor.getInt(1);
				} else {
				    state = cursor.getInt(2);
				}
			}
            // Negative levels are stored as 0.
            if (state < 0) {
                state = 0;
			}
			getTestData(testId, state);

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
		canSubmit = true;
		// The callback is registered before cutExercise so it is in place when the cut completes.
		// i selects the navigation action taken afterwards (0 to 5).
		answerFormatter.setCutCallBack(new ExerciseWebPresenter.CompleteCallback() {
            @Override
            public void onDone() {
                // canSubmit is reset to true at each call and cleared on the first onDone, so a
                // second completion from the same cut takes no action.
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
		answerFormatter.cutExercise();
	}

    /**
     * 根据练习模式获取试题
     */
    private void getTestData() {
        // Fills the session lists for the current mode; most modes with a PracticeTestsBean use
        // its order, the rest query local tables. Any exception leaves testInfos null, which
        // refreshView treats as no data. Some modes finish with a toast when nothing loaded, but
        // -1000 is still posted afterwards.
        try {
            switch (testMode) {
                case 1://作业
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
                case 0: {// 从结果页再次进入，恢复上次的练习
                    // Mode 0 restores a session from ResultActivity: the lists come from
                    // "resultBundle", results and flags are cleared, and the real mode from
                    // "lastMode" is written back into extras before the per-mode fields are read
                    // again.
                    Bundle resultBundle = launchIntent.getBundleExtra("resultBundle");
                    totalScore = resultBundle.getFloat("ascore", 0.0F);
                    retryCount = resultBundle.getInt("HomeworkType", 0);
                    listViewInfos = (ArrayList) resultBundle.getSerializable("lists");
                    testInfos = (ArrayList) resultBundle.getSerializable("testList");
                    smartTestList = (ArrayList) resultBundle.getSerializable("smartTestList");
                    extras.getInt("level", 0);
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
                    testMode = resultBundle.getInt("lastMode", -1);
                    extras.putInt("testMode", testMode);
                    // Same homework rights setup as initData1, except that a null auth is checked
                    // here.
                    if (answerChecker.isSpeakingType(testMode)) {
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
                                homeworkCallbacks.canEdit(bean.getInfo().getAuth());
                            }
                        }
                        if (isVipHw) {
                            authorized = true;
                        } else if (bean.getInfo().getAuth() != null) {
                            authorized = homeworkCallbacks.canView(bean.getInfo().getAuth());
                        }
                        canPop = authorized;
                        PracticeTestsBean.InfoBean.TestsBean.ConfigBean config;
                        try {
                            config = bean.getInfo().getTests().getConfig();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            config = null;
                        }
                        hasConfig = answerChecker.isWholeScoreMode(config, 0);
                        if (!authorized && bean.getInfo().getAuth() != null) {
                            authFailed = !homeworkCallbacks.canEdit(bean.getInfo().getAuth());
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
                        hasConfig = answerChecker.isWholeScoreMode(config, 0);
                    } else if (testMode == 2 || testMode == 17) {
                        extraTypeId = extras.getString("typeId");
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

    private void initData() {
        // Order matters: helpers first, then the free-space check on the html path for 5242880
        // bytes (5 MB); if it fails the screen closes before extras are read. startDate marks the
        // practice start and doOnBackground loads the data.
        preferences = new SpHelper(this);
        answerChecker = new PracticeScoreManager(this);
        recorder = new TestResourceManager(this);
        answerChecker.openRecordFolder();
        actionBarView = new ActionDialogBuilder(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bottomMenu = new ResultDialog(this);
        orderParser = new TestOrderBuilder();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        listViewInfos = new ArrayList<>();
        testInfos = new ArrayList<>();
        smartTestList = new ArrayList<>();
        loadedTestIds = new ArrayList<>();
        preferences2 = new SpHelper(this);
        versionId = preferences2.getString("versionId");
        gradeId = preferences2.getString("gradeId");
        unitId = preferences2.getString("unitId");
        userId = MyApplication.getInstance().getDefaultUser();
        ocrService = new ImageUploadHelper(this);
        answerHelper2 = new CompositionHtmlBuilder(this);
        errorNotifier = new CorrectionDialogHelper(this);
        if (answerChecker.getHtmlPath(5242880L) == null) {
            finish();
            return;
        } else {
            startDate = new Date(System.currentTimeMillis());
            answerData = dateFormat.format(startDate);
            retryCount = 0;
            launchIntent = getIntent();
            testBundle = extras = launchIntent.getBundleExtra("testBundle");
            // A bundle without "testMode" runs as competition mode -1.
            testMode = extras.getInt("testMode", -1);
            // Keeps the launch mode; mode 0 later replaces testMode but not practiceMode.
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
        // Homework modes 1 and 105. A VIP homework is authorized, otherwise canView decides, and
        // canPop follows. practiceTestsBean must be present, as its info is read without a null
        // check; mode 1 builds with buildPracticeOrder, mode 105 with buildTextOrder.
        PracticeTestsBean bean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        workId = extras.getString("workId");
        extras.getBoolean("isWeiKeWork", false);
        boolean isVipHw = extras.getBoolean("isVipHw", true);
        isCloudHw = extras.getBoolean("isCloudHw", false);
        isSelfCorrect = extras.getBoolean("isSelfCorrect", false);
        if (workId != null) {
            if (answerHelper.hasSubmitted(workId)) {
                workExists = true;
            } else {
                workExists = false;
            }
        }
        if (answerHelper.isHomeworkModelById(recordKey)) {
            recordExists = true;
        } else {
            recordExists = false;
        }
        if (answerHelper.checkConfigFlag(workId, 1)) {
            workTypeExists = true;
        } else {
            workTypeExists = false;
        }
        hwModel = extras.getInt("hwModel", 1);
        if (hwModel == 2) {
            maxRetries = extras.getInt("canPracticeTimes", Integer.MAX_VALUE);
            isScoreDisplay = extras.getBoolean("isScoreDisplay", true);
        }
        showFlag = isScoreDisplay;
        if (homeworkCallbacks == null) {
            homeworkCallbacks = new HomeworkSubmitPresenter(this, answerChecker);
            homeworkCallbacks.canEdit(bean.getInfo().getAuth());
        }
        if (isVipHw) {
            authorized = true;
        } else {
            authorized = homeworkCallbacks.canView(bean.getInfo().getAuth());
        }
        canPop = authorized;
        if (!authorized) {
            authFailed = !homeworkCallbacks.canEdit(bean.getInfo().getAuth());
        }
        // Without 5 MB free the tests are not built and refreshView reports missing data.
        if (TextUtils.isEmpty(answerChecker.getHtmlPath(5242880L))) {
            return;
        }
        configJson = answerHelper.getPracticeType(workId);
        hasConfig = answerChecker.isWholeScoreMode(bean.getInfo().getTests().getConfig(), 0);
        if (testMode == 1) {
            TestOrderInfo info = answerChecker.buildPracticeOrder(bean);
            if (info != null) {
                testInfos = info.getTestList();
                smartTestList = info.getSmartTestList();
                listViewInfos = info.getMlistList();
                totalScore = answerChecker.getTotalScore();
                retryCount = answerChecker.getCount();
            }
        } else {
            PracticeTestsBean bean2 = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
            TestOrderInfo info = answerChecker.buildTextOrder(bean2);
            if (info != null) {
                testInfos = info.getTestList();
                smartTestList = info.getSmartTestList();
                listViewInfos = info.getMlistList();
                totalScore = answerChecker.getTotalScore();
                retryCount = answerChecker.getCount();
            }
        }
    }

    private TestStatistics sqlHelper;
    private TextView scoreLabel;
    private RelativeLayout bottomLayout2;
    private SpokenHtmlBuilder htmlQuestionBuilder;
    private SpokenPageBuilder complexHtmlBuilder;
    private List<ListViewInfo> listInfos;
    private ProgressDialog dialog;


    /**
     * Every clickable view sends clicks to onClick; storeIcon and backButton2 are the same collect
     * button.
     */
    private void initView() {
        saveButton = findViewById(R.id.speaking_btn);
        answerLayout = findViewById(R.id.answer_ll);
        contentLayout = findViewById(R.id.content_ll);
        ImageView view = findViewById(R.id.iv_test_answer_sheet);
        backButton =  findViewById(R.id.back_ivbtn);
        titleView =  findViewById(R.id.mistakes_tv);
        prevArrow = findViewById(R.id.rightarrow_btn);
        storeIcon = backButton2 = findViewById(R.id.submit_ivbtn);
        listView =findViewById(R.id.answerbutton_lv);
        timeView =findViewById(R.id.time_tv);
        webView = findViewById(R.id.web);
        bottomLayout = findViewById(R.id.page_rl);
        bottomLayout2 = findViewById(R.id.speak_rl);
        countText =  findViewById(R.id.pagecount_tv);
        nextButton = findViewById(R.id.nextsentence_tv);
        scoreLabel = findViewById(R.id.score_tv);
        RelativeLayout page_left = findViewById(R.id.action_left);
        RelativeLayout page_right = findViewById(R.id.action_right);
        scoreLabel.getPaint().setFakeBoldText(true);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        prevArrow.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        view.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        bottomLayout2.setOnClickListener(this);
        page_left.setOnClickListener(this);
        page_right.setOnClickListener(this);
    }

    /**
     * Called in refreshView before upDataWebView(0), since setWebView uses every builder made
     * here; answerFormatter receives the value isLoaded has at this moment.
     */
    private void initXmlParse() {
        answerChecker2 = new ListenHtmlBuilder();
        jsBridge = new JsToAndroid();
        answerFormatter = new ExerciseWebPresenter(this,isLoaded);
        htmlQuestionBuilder = new SpokenHtmlBuilder();
        complexHtmlBuilder = new SpokenPageBuilder(); //笔头复合题
        xmlParser = new Recite_DomparseXml();
        answerStore = new CommonHtmlBuilder("T");
        dialogHelper = new QuestionHtmlBuilder(this);
    }


    /**
     * Mode 2 practice from the local level table for the stored grade and unit: at most 20 tests,
     * ordered by level.
     */
    private void initData2() {
        extraTypeId = extras.getString("typeId");
        String sql = "";
        //自动评分的题  合并显示
        if(extraTypeId.equals("0") || extraTypeId.equals("12900") || extraTypeId.equals("2900") || extraTypeId.equals("3300") || extraTypeId.equals("13300")){
            // Every auto-scored type id shares this query over TypeId 12900 and 3300. For example,
            // extraTypeId "2900" still loads both types for the grade and unit. extraTypeId must be
            // non-null, or equals throws.
            sql = "select distinct TestId,TypeId,Level from ts_test_unit_level_local where TypeId in (12900,3300) and GradeId = " + DatabaseUtils.sqlEscapeString(gradeId) + " and Unit = " + DatabaseUtils.sqlEscapeString(unitId) + " order by Level";
        } else {
            // gradeId, unitId and extraTypeId must already be set. sqlEscapeString quotes each one as a
            // single SQL string literal.
            sql = "select distinct TestId,TypeId,Level from ts_test_unit_level_local where TypeId = " + DatabaseUtils.sqlEscapeString(extraTypeId) + " and GradeId = " + DatabaseUtils.sqlEscapeString(gradeId) + " and Unit = " + DatabaseUtils.sqlEscapeString(unitId) + " order by Level";
        }
        getSQLData(sql, 20);
    }

    /**
     * Mode 3 paper from practiceTestsBean, which must be present; "PaperId" must parse as an int.
     */
    private void initData3() {
        //分两种情况   全部和配置单
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        cardIndex = Integer.parseInt(extras.getString("PaperId"));
        //笔头评分方式 -1 无此属性 2阅卷  0笔头 1播音 这里无此功能
        int idCard = extras.getInt("ExWritten", -1);
        //有无自动评分
        PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
        hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
        TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
        testInfos = testOrderInfo.getTestList();
        smartTestList = testOrderInfo.getSmartTestList();
        listViewInfos = testOrderInfo.getMlistList();
        //总分
        totalScore = answerChecker.getTotalScore();
        if(TextUtils.isEmpty("" + totalScore)){
            if(practiceTestBean.getInfo().getTests().getPaper() != null){
                totalScore = Float.parseFloat(practiceTestBean.getInfo().getTests().getPaper().getScore());
            }
        }

        //重考次数
        retryCount = answerChecker.getCount();


    }

    private void initData300() {
        // Error practice: children of each parent in the bean are removed unless their test id is
        // in "testStrList", so the bean held in extras itself shrinks. Without a bean nothing
        // loads and refreshView shows "没有错题".
        List<String> testIdList = extras.getStringArrayList("testStrList");
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            for(PracticeTestsBean.InfoBean.TestsBean.TestParent testParent : practiceTestBean.getInfo().getTests().getTestParentList()){
                Iterator<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> iterator = testParent.getTestChildList().iterator();
                while(iterator.hasNext()){
                    if(!testIdList.contains(iterator.next().getTestId())){
                        iterator.remove();
                    }
                }
            }
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            // listInfos is filled here, but for this mode refreshView rebuilds listViewInfos from
            // testInfos.
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getCount();
        }
    }

    /**
     * With a bean the server order is used; without one, up to 20 tests come from
     * buildKind1TopQuery for the stored version, grade and unit.
     */
    private void initData6() {
        if (sqlHelper == null) {
            sqlHelper = new TestStatistics();
        }
        //分两种情况   全部和配置单
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getCount();
        }else{
            String sql = sqlHelper.buildKind1TopQuery(versionId, gradeId, unitId);
            getSQLData(sql, 20);
        }
    }

    /**
     * Same as initData6 but with buildKind2TopQuery and a cap of 10.
     */
    private void initData7() {
        if (sqlHelper == null) {
            sqlHelper = new TestStatistics();
        }
        //分两种情况   全部和配置单
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getCount();
        }else{
            String sql = sqlHelper.buildKind2TopQuery(versionId, gradeId, unitId);
            getSQLData(sql,10);
        }
    }

    /**
     * Without a bean each id of "testIdList" loads with its last recorded type 0 level, 0 if none.
     * The list stays in answerList, which submitAnswer joins into the record's source id.
     */
    private void initData8() {
        answerList = extras.getStringArrayList("testIdList");
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getCount();
        }else{
            for (int i = 0; i < answerList.size(); i++) {
                String id = answerList.get(i);
                //知识取level
                String sql = "select distinct level from ts_personal_test_level where test_id = ? and type = 0";
                Cursor cursor = recordDatabase.rawQuery(sql, new String[]{id});
                //level
                int level = 0;
                while (cursor.moveToNext()) {
                    level = cursor.getInt(0);
                }
                cursor.close();
                getTestData(id, level);
            }
        }
    }

    /**
     * Loads only from the bean; without one testInfos stays empty and getTestData closes the
     * screen.
     */
    private void initData9() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getCount();
        }
    }

    /**
     * Without a bean the unit's grammar ids come from teaching_purpose and are matched against
     * knowledge type 3, trying the local, cities and classic tables until 20 tests are held.
     */
    private void initData11() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getCount();
        }else{
            String grammarSql = "select GrammarString from teaching_purpose where VersionId = ? and GradeId = ? and UnitId = ?";
            Cursor cursor = database.rawQuery(grammarSql, new String[]{versionId, gradeId, unitId});
            String grammarId = "";
            while (cursor.moveToNext()) {
                grammarId = cursor.getString(0);
            }
            cursor.close();
            if (grammarId == null) {
                grammarId = "";
            }
            // Example: "g1,g2" becomes "'g1','g2'"; quotes inside ids are doubled first, so each
            // id stays one SQL literal.
            grammarId = "'" + grammarId.replace("'", "''").replace(",", "','") + "'";
            //本地
            String sql = "select DISTINCT tl.TestId,tl.TypeId,tl.Level from ts_test_unit_level_local as tl,ts_link_knowldge as tk where "
                    + "tk.TestId = tl.TestId and tk.KnowledgeId in ( " + grammarId + ") and tk.KnowledgeType = 3 order by tl.Level";
            getSQLData(sql, 20);
            if (testInfos.size() < 20) {
                sql = "select DISTINCT tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_cities as tc,ts_link_knowldge as tk where "
                        + "tk.TestId = tc.TestId and tk.KnowledgeId in ( " + grammarId + ") and tk.KnowledgeType = 3 order by tc.Level";
                getSQLData(sql, 20);
            }
            if (testInfos.size() < 20) {
                sql = "select DISTINCT tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_classic as tc,ts_link_knowldge as tk where "
                        + "tk.TestId = tc.TestId and tk.KnowledgeId in ( " + grammarId + ") and tk.KnowledgeType = 3 order by tc.Level";
                getSQLData(sql, 20);
            }
        }
    }

    /**
     * Both the bean and "PaperId" must be present here.
     */
    private void initData121() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        int idCard = extras.getInt("kgxx",0);
        cardIndex = Integer.parseInt(extras.getString("PaperId"));
        TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
        testInfos = testOrderInfo.getTestList();
        smartTestList = testOrderInfo.getSmartTestList();
        listViewInfos = testOrderInfo.getMlistList();
        //总分
        totalScore = answerChecker.getTotalScore();
    }

    /**
     * Loads each id of "testStrList" with its last recorded type 0 level; the list must be
     * present. Mode 56, and mode 55 without a bean, use it too.
     */
    private void initData15() {
        List<String> testStrList = extras.getStringArrayList("testStrList");
        for (int i = 0; i < testStrList.size(); i++) {
            String id = testStrList.get(i);
            //知识取level
            String sql = "select distinct level from ts_personal_test_level where test_id = ? and type = 0";
            Cursor cursor = recordDatabase.rawQuery(sql, new String[]{id});
            //level
            int level = 0;
            while (cursor.moveToNext()) {
                level = cursor.getInt(0);
            }
            cursor.close();
            getTestData(id, level);
        }
    }

    /**
     * Without a bean knowledgeId is matched as one quoted literal, so "k1,k2" matches only a
     * KnowledgeId equal to that whole text.
     */
    private void initData16() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            knowledgeId = extras.getString("knowledgeId");
            fromResult = extras.getBoolean("isFromResult",false);
            TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getCount();
        }else{
            knowledgeId = extras.getString("knowledgeId");
            fromResult = extras.getBoolean("isFromResult",false);
            //本地
            String sql = "select distinct tl.TestId,tl.TypeId,tl.Level from ts_link_knowldge as tk,ts_test_unit_level_local as tl "
                    + "where tk.TestId = tl.TestId and tk.KnowledgeId in (" + DatabaseUtils.sqlEscapeString(knowledgeId) + ") order by tl.Level";
            getSQLData(sql, 20);
            if (testInfos.size() < 20) {
                sql = "select distinct tc.TestId,tc.TypeId,tc.Level from ts_link_knowldge as tk,ts_test_unit_level_cities as tc "
                        + "where tk.TestId = tc.TestId and tk.KnowledgeId = (" + DatabaseUtils.sqlEscapeString(knowledgeId) + ") order by tc.Level";
                getSQLData(sql, 20);
            }
            if (testInfos.size() < 20) {
                sql = "select distinct tc.TestId,tc.TypeId,tc.Level from ts_link_knowldge as tk,ts_test_unit_level_classic as tc "
                        + "where tk.TestId = tc.TestId and tk.KnowledgeId = " + DatabaseUtils.sqlEscapeString(knowledgeId) + " order by tc.Level";
                getSQLData(sql, 20);
            }
        }
    }

    /**
     * "PaperId" is optional here; an unreadable config leaves configBean null before
     * isWholeScoreMode.
     */
    private void initData17() {
        extraTypeId = extras.getString("typeId");

        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(extras.getString("PaperId") != null && !extras.getString("PaperId").equals("")){
            cardIndex = Integer.parseInt(extras.getString("PaperId"));
        }
        int idCard = extras.getInt("ExWritten",-1);
        PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = null;
        try{
            configBean = practiceTestBean.getInfo().getTests().getConfig();
        }catch (Exception e){
            e.printStackTrace();
        }
        hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
        TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
        testInfos = testOrderInfo.getTestList();
        smartTestList = testOrderInfo.getSmartTestList();
        listInfos = testOrderInfo.getMlistList();
        //总分
        totalScore = answerChecker.getTotalScore();
        //重考次数
        retryCount = answerChecker.getCount();
    }

    /**
     * Without a bean the unit's word ids, phrase ids and grammar string are joined into one list.
     * Example: words w1 and w2, phrase p1 and grammar "g1" give "w1,w2,p1,g1" and then
     * "'w1','w2','p1','g1'". An empty list ends loading with no tests.
     */
    private void initData18() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getCount();
        }else{
            String knowledgeId = "";
            //单词
            String sql = "select distinct WordId from ts_word_index where VersionId = ? and GradeId = ? and Unit = ? and bShow=1";
            Cursor cursor = database.rawQuery(sql, new String[]{versionId, gradeId, unitId});
            String wordId = "";
            while(cursor.moveToNext()){
                wordId = cursor.getString(0);
                knowledgeId += wordId + ",";
            }
            cursor.close();
            //词组
            sql = "select distinct PhraseId from ts_phrase_index where VersionId = ? and GradeId = ? and Unit = ? and bShow=1";
            Cursor phraseCursor = database.rawQuery(sql, new String[]{versionId, gradeId, unitId});
            while(phraseCursor.moveToNext()){
                knowledgeId += phraseCursor.getString(0) + ",";
            }
            phraseCursor.close();
            //语法
            String grammarSql = "select GrammarString from teaching_purpose where VersionId = ? and GradeId = ? and UnitId = ?";
            Cursor grammarCursor = database.rawQuery(grammarSql, new String[]{versionId, gradeId, unitId});
            String grammarId = "";
            while (grammarCursor.moveToNext()) {
                grammarId = grammarCursor.getString(0);
                knowledgeId += grammarId;
            }
            grammarCursor.close();
            if(TextUtils.isEmpty(knowledgeId)){
                return;
            }
            knowledgeId = "'" + knowledgeId.replace("'", "''").replace(",", "','") + "'";
            //本地
            sql = "select DISTINCT tl.TestId,tl.TypeId,tl.Level from ts_test_unit_level_local as tl,ts_link_knowldge as tk where "
                    + "tk.TestId = tl.TestId and tk.KnowledgeId in ( " + knowledgeId + ") order by tl.Level";
            getSQLData(sql, 20);
            if (testInfos.size() < 20) {
                sql = "select DISTINCT tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_cities as tc,ts_link_knowldge as tk where "
                        + "tk.TestId = tc.TestId and tk.KnowledgeId in ( " + knowledgeId + ") order by tc.Level";
                getSQLData(sql, 20);
            }
            if (testInfos.size() < 20) {
                sql = "select DISTINCT tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_classic as tc,ts_link_knowldge as tk where "
                        + "tk.TestId = tc.TestId and tk.KnowledgeId in ( " + knowledgeId + ") order by tc.Level";
                getSQLData(sql, 20);
            }
        }
    }

    /**
     * Loads only from the bean.
     */
    private void initData19() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getCount();
        }
    }

    /**
     * Word test: up to 20 tests of types 12200, 12300 and 12800 with no grade or unit filter. The
     * queries return TestId and Level, which getSQLData reads as column 1 in this mode.
     */
    private void initData20(){
        /*知识点*/
        //本地
        String sql = "select DISTINCT tl.TestId,tl.Level from ts_test_unit_level_local as tl where "
                + "tl.TypeId in ('12200','12300','12800') order by tl.Level";
        getSQLData(sql, 20);
        if (testInfos.size() < 20) {
            sql = "select DISTINCT tc.TestId,tc.Level from ts_test_unit_level_cities as tc where "
                    + "tc.TypeId in ('12200','12300','12800') order by tc.Level";
            getSQLData(sql, 20);
        }
        if (testInfos.size() < 20) {
            sql = "select DISTINCT tc.TestId,tc.Level from ts_test_unit_level_classic as tc where "
                    + "tc.TypeId in ('12200','12300','12800') order by tc.Level";
            getSQLData(sql, 20);
        }
    }

    /**
     * knowledgeId must be present; it becomes a quoted list inside the query, so "k1,k2" gives
     * 'k1','k2'. ts_test has no level column, so getSQLData reads the level from the user's
     * records.
     */
    private void initData50() {
        knowledgeId = extras.getString("knowledgeId");

        knowledgeId = knowledgeId.replace("'", "''").replace(",", "','");
        recordWeiKeId = extras.getInt("weiKeId",0);
        //本地
        String sql = "select distinct tt.TestId,tt.TypeId from ts_link_knowldge as tk,ts_test as tt where tk.TestId = tt.TestId and "
                + "tk.KnowledgeId in ('" + knowledgeId + "')";
        getSQLData(sql, 20);
    }

    private void initData55() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.isWholeScoreMode(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.buildPracticeOrder(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getCount();
        } else {
            // Started with test ids only (startActivityForKnowledgeRXQH): load them as mode 56 does.
            initData15();
        }
    }

    /**
     * Creates the shared dialog once; callers show it afterwards.
     */
    private void initProgressDialog(){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Values are bound as arguments; a missing ocr_image is stored as "".
     */
    private void insertTsTestRecord(Map<String,String> sqlKeyValue){
        String ocr_image = sqlKeyValue.get("ocr_image");
        ocr_image = TextUtils.isEmpty(ocr_image)?"":ocr_image;
        recordDatabase.execSQL("insert into ts_test_record (id,practice_record_localid,practice_record_id," +
                        "test_type,qstype,item_order,qsnum,test_id,answer,score,ascore," +
                        "comment,Mp3,user_id,ocr_image) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{sqlKeyValue.get("id"), sqlKeyValue.get("practice_record_localid"),
                        sqlKeyValue.get("practice_record_id"), sqlKeyValue.get("test_type"),
                        sqlKeyValue.get("qstype"), sqlKeyValue.get("item_order"),
                        sqlKeyValue.get("qsnum"), sqlKeyValue.get("test_id"),
                        sqlKeyValue.get("answer"), sqlKeyValue.get("score"),
                        sqlKeyValue.get("ascore"), sqlKeyValue.get("comment"),
                        sqlKeyValue.get("Mp3"),sqlKeyValue.get("user_id"), ocr_image});
    }
    private Bundle testBundle;
    /**
     * Read by jump to pick the statistics event for modes 3 and 17.
     */
    private int smartTestInfo;
    /**
     * Local id of the saved practice record, or 0 after an upload; passed to ResultActivity as
     * text.
     */
    private int currentIndex;
    private GroupAdapter cardAdapter;
    private boolean isDownloading = false;
    private String lastTestOrder = "";
    private boolean isPaused = false;
    /**
     * Selects the result path in prepareData and the timer setup in refreshView; 2 is exam
     * homework.
     */
    private int homeworkMode = 0;
    private String textAreaTag = "";

    /**
     * Posts a CountEvent by mode so statistics screens refresh (mode 3 maps smartTestInfo 7 to
     * event 9), then opens ResultActivity with every session list and closes this screen. Modes
     * 19, 18, 6, 7, 9, 11 and 20 post nothing.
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

    private void prepareData(boolean migrate) {
        // Builds the used time text, e.g. "总用时：3分20秒", and the title, rounds totalScore and sums
        // the user score. Speaking homework goes to the result dialog or exam submission; other
        // modes jump to the result screen.
        int[] timeParts = answerChecker.elapsedTimeParts(answerData);
        int minutes = timeParts[0];
        int remainingSeconds = timeParts[1];

        String elapsedTime = "总用时：" + minutes + "分" + remainingSeconds + "秒";
        String id = "";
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
            // Exam homework (homeworkMode 2) with one allowed practice, edit rights and no earlier
            // submission is submitted at once; otherwise the result dialog decides.
            switch (homeworkMode) {
                case 0:
                case 1:
                    prepareDataForHw(migrate, score, elapsedTime, minutes,
                            remainingSeconds, isWritten, selfCorrectFlag);
                    break;

                case 2:
                    boolean isSubmit = testBundle.getBoolean("isSubmit");
                    if (this.maxRetries==1 && homeworkCallbacks.canEdit(bean.getInfo().getAuth()) && (!isSubmit)) {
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
     * Stores the used time and score for submitHw. Already submitted homework jumps to the result
     * screen; otherwise the result dialog opens with submitState 1: style 4 for exam homework
     * without auto save, otherwise 3 or 1 when migrate is true, chosen by isShortPractice, and 2
     * when false.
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
                // Needs the bean's auth info to be present.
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
            bottomMenu.show();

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
            bottomMenu.show();
        }
    }

    // 刷新数据
    private void refreshView() {
        // Runs once, from the -1000 message. Locally loaded modes are reordered and rescored,
        // timed modes start the clock, the card adapter is set, and speaking homework sets its
        // countdown and save button text before the first page is built. With no tests a
        // mode-specific message closes the screen; dialog and keyboard listeners are registered
        // either way.
        if (testInfos != null && testInfos.size() > 0) {
            if (testMode == 2 || testMode == 6 || testMode == 9 || testMode == 19
                    || testMode == 11 || testMode == 7 || testMode == 18 || testMode == 15
                    || testMode == 16 || testMode == 17 || testMode == 50 || testMode == 8
                    || testMode == 55 || testMode == 56 || testMode == 300 || testMode == 20) {
                // These modes collect tests in query order, so buildTestOrder makes the display
                // order, card groups and sub question list, and computeAllScores fills the scores.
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
                // Timed modes start ticking one second after setup.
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
                            // Without remaining time the whole practice time is used; seconds
                            // comes out 0 because an int % 1 is 0.
                            int pt = (int) (practiceTime / 60);
                            if (pt > 0) {
                                timerStarted = true;
                                minutes = pt;
                                seconds = (minutes % 1) * 60;
                            }
                        }

                        break;
                }

                boolean isSubmit = testBundle
                        .getBoolean("isSubmit");
                boolean isEnd = testBundle.getBoolean("isEnd");
                // The button text depends on whether the homework was already submitted or its
                // deadline has passed.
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

            // Self practice hides both bottom bars.
            if (answerChecker.isSelfPractice(testMode, workId)) {
                bottomLayout.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.GONE);
            }

            answerEnabled = answerChecker.hasListeningOrSpeaking(testInfos);
            initXmlParse();
            upDataWebView(0);

        } else { // 没拿到数据，则根据模式做操作提示

            switch (testMode) {
                case 1:
                case 3:
                    initProgressDialog();
                    progressDialog.show();
                    // For homework and papers the version check only picks the message: a newer
                    // version means the paper is not yet in this version; the screen closes either
                    // way.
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

        // The result dialog's confirm passes its pause flag to submitHw; cancel closes the screen.
        bottomMenu.setConfirmListener(new ResultDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm(boolean pause) {
                submitHw(pause);
            }

            @Override
            public void cancel() {
                bottomMenu.dismiss();
                progressDialog.show();
                finish();
            }
        });

        actionBarView.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
            }
        });

        // The positive button is shared by the exit dialog, where submitState 2 leaves without
        // saving, and the submit dialog, where 3 stops the timer and collects the answers in batch
        // mode.
        actionBarView.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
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
        // Keyboard text goes into the composition text area. Newlines and tabs become escaped
        // sequences in answerTag, and "。" becomes "·" in both copies. An empty compositionArg is
        // sent as a quoted empty string, otherwise as a JSON value.
        inputKeyboard.setKeyboardListener(new InputKeyboard.KeyboardListener() {
            @Override
            public void onInputText(String text, int answerId) {
                String input = text;
                if (text != null) {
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
                // cancelInput is true while the confirm button sends the text, so this listener
                // does not send it a second time.
                if (!preferences.getBoolean("cancelInput", false)) {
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
                    // Confirm sends the text the -500 handler stored under "inputText", then
                    // clears and closes the box.
                    if (inputDialog.inputView != null) {
                        preferences.putBoolean("cancelInput", true);
                        String text = preferences.getString("inputText");
                        webView.loadUrl("javascript:showKeyBoardView(\"" + escapeJsString(text) + "\")");
                        inputDialog.inputView.setText("");
                        inputDialog.dismiss();
                        preferences.putBoolean("cancelInput", false);
                    }
                }
            });
        }
    }

    // 转义为 JavaScript 字符串字面量内容
    private static String escapeJsString(String value) {
        // Unlike escapeJs it uses short escapes such as \n, \x25 and \x3c and leaves > as it is;
        // null becomes the text "null". Example: a line break followed by "%" gives \n\x25.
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
        // An empty path or name leaves the file untouched.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(nName)) {
            return;
        } else {
            File oldName = new File(path);
            File newName = new File(nName);
            oldName.renameTo(newName);

        }
    }

	
	/**
	 * Stores the answers of the big question at savedIndex; each entry reads
	 * "flag#!#score#!#answer", where flag "0" means correct. Results are kept only when there are
	 * no more entries than sub questions and at least one sub question was marked tested. In batch
	 * mode every path ends in doCurrentSubmit, so the session is saved even without answers.
	 */
	private void setAnswer(String[] result) {
    	hasAnswered = true;

		// 0-based position of the first sub question in smartTestList: first number 6 gives 5.
		int questionIndex2 = testInfos.get(savedIndex).getQuestionIndex()-1; 
		
		int qsNum = testInfos.get(savedIndex).getQsNum();
		if (result!=null&&result.length>0) {
			if (qsNum>=result.length) {
				if(CheckResult(questionIndex2, qsNum)){
					List<TestResultInfo> resultList2 = new ArrayList<TestResultInfo>();
					for (int i = 0; i < result.length; i++) {
						TestResultInfo info = new TestResultInfo();
						boolean isRight = false;
						
						float score = 0f;
						String userAnswer = "";
						
						String resultEntry = null;
						if (!TextUtils.isEmpty(result[i])) {
							resultEntry = result[i];
							String[] args= null;
							try {
								args = resultEntry.split("#!#");
							} catch (Exception e) {
							}	
							// 格式：对错标记#!#分数#!#用户答案
							if (args!=null&&(args.length ==3 || (args.length ==2&&resultEntry.endsWith("#!#")))) {
								if (args[0].equals("0")) {
									isRight = true;
								}
								try {
									score = Float.parseFloat(args[1]);
								} catch (Exception  e) {
									// An unparsable score gives a correct answer the question's
									// whole score, or its per-sub score at position i when the
									// whole score is 0; a wrong answer keeps 0.
									if (isRight) { 
									score = testInfos.get(savedIndex).getScore();
									if (score == 0) {
										List<Float> scoreList = testInfos.get(savedIndex).getScoreList();
										if (scoreList!=null&&scoreList.size()>i) {
											score = testInfos.get(savedIndex).getScoreList().get(i);
										}
									}
									}
								}
								
								try {
									if (args.length ==3) {
										 userAnswer = args[2];
										if (TextUtils.isEmpty(userAnswer)) {
											userAnswer="";
										}
									}else{
										int length = args.length;
									}
								} catch (Exception e) {
								}							
							}
						}
						score = answerChecker.roundScore(score);
						
						info.setTrue(isRight);
						info.setQuestiobScore(score);
						info.setUserAnswer(userAnswer);
						
						resultList2.add(info);
						smartTestList.get(questionIndex2+i).setTrue(isRight);
						
						
					}
					TestInfo info;
					// In batch mode the page being read is still current, so currentIndex2 is
					// used; otherwise savedIndex names the question just left.
					if(isBatchMode){
						info = testInfos.get(currentIndex2);
						info.setResultList(resultList2);
					}else {
						info = testInfos.get(savedIndex);
						info.setResultList(resultList2);
					}
					
					// Category 2 types also keep per-sentence scores and word levels so
					// setLastRecord can restore them.
					if(answerChecker.getTypeCategory(info.getTypeId()) == 2){
						info.setSpokenEachScore(answerFormatter.getSpokenSentenceAnswer2());
						info.setSpokenWorldsLevelInfo(answerFormatter.getSpokenWordLevelInfos());
					}
				}				
				
				if (isBatchMode) {
					doCurrentSubmit();
				}
			} else {
				Toast.makeText(TestActivity.this, "js返回题目数大于数据库题目数", Toast.LENGTH_SHORT).show();
				if (isBatchMode) {
					doCurrentSubmit();
				}				
			}
		} else {
			if (isBatchMode) {
				doCurrentSubmit();
			}
		}		
	}



	//设置透明度
	private void setBackground(float value) {
		// 1 clears the dimming; any other value dims the window behind and applies that alpha.
		WindowManager.LayoutParams lp = getWindow().getAttributes();// 用于获得窗口的属性
		lp.alpha = value;
		if (value == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 取消背景变暗
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 设置背景变暗
		}

		getWindow().setAttributes(lp);

	}
	
	/**
	 * index2 is 1-based; 0 marks the sub question for review, 1 clears the mark, other values
	 * change nothing.
	 */
	private void setBiaoji(int isHighlight, int index2){
		SmartTestInfo info = smartTestList.get(index2-1);
		
		if (isHighlight==0) {
			info.setSign(true);
			Toast.makeText(this, "已标记为待确认题~", Toast.LENGTH_SHORT).show();
		} else if (isHighlight==1) {
			info.setSign(false);
			Toast.makeText(this, "该题标记已取消~", Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Writes saved answers back into a page that was built again; webviewFinish calls it when the
	 * question has a result list. Entries have the "flag#!#score#!#answer" form, and two-part
	 * entries carry no answer.
	 */
	private void setLastRecord(TestInfo testInfo, String[] result) {
		switch (currentPage) {
		case 1:

			if (currentQuestionId.equals("1307") || currentQuestionId.equals("1320")||
					currentQuestionId.equals("1321") || currentQuestionId.equals("1326")||
					currentQuestionId.equals("1324") || currentQuestionId.equals("1322")||
					currentQuestionId.equals("1323") || currentQuestionId.equals("1327")||
					currentQuestionId.equals("7301") || currentQuestionId.equals("13801")) {
				// For these listening subtypes the answers go as a JS array: answers "A" and none
				// give new Array("A","").
				StringBuffer buffer = new StringBuffer();	
				
				buffer.append("new Array(");	
				
				for (int k = 0; k < result.length; k++) {
					if (k == 0) {
						result[k].split("#!#");
						if(result[k].split("#!#").length<3){
							buffer.append("\"\"");
						}else {
							buffer.append("\"" + escapeJs(result[k].split("#!#")[2]) + "\"");	
						}
					} else {
						if(result[k].split("#!#").length<3){
							buffer.append(",\"\"");
						}else {	
							buffer.append(",\"" + escapeJs(result[k].split("#!#")[2]) + "\"");	
						}						
					}
				}				
				
				String  arrayArg =	buffer.append(")").toString();
					
				webView.loadUrl("javascript:"  + "setListenResult('"+ currentQuestionId+"',"+arrayArg + 
							")");		

			} else {
				
				// Other listening subtypes join the answers with "#!#", with "***" for a missing
				// one: "A", none and "C" give "A#!#***#!#C".
				String joinedAnswers = "";
				if (result[0].split("#!#").length ==2) {
					joinedAnswers = "***";
				} else {
					joinedAnswers = result[0].split("#!#")[2];
				}
				if (result.length > 1) {
					for (int k = 1; k < result.length; k++) {
						if (result[k].split("#!#").length==2) {
							joinedAnswers += "#!#"+"***";
						} else {
							String answer = result[k].split("#!#")[2];
							joinedAnswers += "#!#" + answer;
						}
					}
				}
				webView.loadUrl("javascript:"  + "setListenResult('"+ currentQuestionId+"','" + escapeJs(joinedAnswers) + "')");
			}

			break;
		case 2:
			List<String> _2thisStudentAnswer = new ArrayList<String>();
			String headPath = "";

			answerFormatter.setSpokenSentenceAnswer(testInfo
					.getSpokenEachScore());
			// Special subtypes restore the first five answers as text and take the recording path
			// from the sixth entry, cut at "%#%".
			if (answerChecker.isSpecialSubType(currentQuestionId)) {
					
				for (int j = 0; j < result.length; j++) {	
					
					if (j<5) {
						
						if (result[j].split("#!#").length ==2) {
							
							_2thisStudentAnswer.add("");
						} else {
							_2thisStudentAnswer.add(result[j].split("#!#")[2]);
						}
					}else {
						if (j==5) {
							String lastString = result[j].split("#!#")[2];

							if (TextUtils.isEmpty(lastString)) {
								lastString = "www.learnsite.example";
							}
							if (lastString.contains("%#%")) {
								lastString = lastString.substring(
										0,
										lastString.indexOf("%#%"));
							}
							headPath = lastString;
						}
					}
				}

				if (_2thisStudentAnswer.size() > 0) {
					String answer = xmlParser
							.returnshuzhu2(_2thisStudentAnswer);
					webView.loadUrl("javascript:"
							+ "setuseranswer(" + answer + ")");
				}
				answerFormatter
						.setRecordPathArray(new StringBuilder(headPath));

			} else {		
				answerFormatter.setSpokenWorldsLevelInfos(testInfo.getSpokenWorldsLevelInfo());
				
				// Without config, types 1400, 14100 and 14600 keep comma-separated sentence scores
				// after "%#%"; each goes to the page with its index. Example: "rec%#%3,4" sends
				// (0,'3') and (1,'4').
				if (!hasConfig&&(testTypeId==1400||testTypeId==14100||testTypeId==14600)) {
					String path = "";
					for (int j = 0; j < result.length; j++) {
						String s =result[j].split("#!#")[2];
						if (s.contains("%#%")) {
							String[] parts = s.split("\\%#%");
							path = parts[1].substring(0, parts[1].length());
						 
						}
					}
					String[] dataStr = path.split("\\,");
					for (int i = 0; i < dataStr.length; i++) {
						
						String scoreString = dataStr[i];
						
						webView.loadUrl("javascript:android1400RecoverScore(" +
								i+",'"+escapeJs(scoreString)+"')");
					}
					
				}
				
						// Recording paths are joined with commas, each cut at "%#%"; an empty one
						// is replaced by a fixed placeholder.
						String headUrlString = "";
						for (int j = 0; j < result.length; j++) {

							String lastString = result[j].split("#!#")[2];

							if (TextUtils.isEmpty(lastString)) {
								lastString = "www.learnsite.example";
							}
							if (lastString.contains("%#%")) {
								lastString = lastString.substring(
										0,
										lastString.indexOf("%#%"));
							}
							headUrlString += lastString + ",";
						}
						if (!TextUtils.isEmpty(headUrlString)) {
							headUrlString = headUrlString.substring(0,
									headUrlString.length() - 1);
						}
						answerFormatter.setRecordPathArray(new StringBuilder(
								headUrlString));
		
			}
			break;
		case 3:
			Log.e("msg", "test = " + Arrays.toString(result));
			String[] strs = new String[result.length];
			String joinedAnswers ="";
			// Missing answers become "" in strs; the joined log text uses "--------" after each
			// entry.
			for (int i = 0; i < result.length; i++) {
				if (result[i].split("#!#").length == 2) {
					strs[i] = "";
					joinedAnswers+="--------";
				} else {

					strs[i] = result[i].split("#!#")[2];
					joinedAnswers+=result[i].split("#!#")[2]+"--------";
				}
			}
			Log.e("msg", "strs = " + Arrays.toString(strs));
			Log.i(">>sf>>", "传入html的答案"+joinedAnswers);
			if (testTypeId==2300||
					testTypeId==12300||
					testTypeId==13500||"12102".equals(currentQuestionId)||
					(testTypeId==12600||testTypeId==12900 || testTypeId==2900||
					testTypeId==3200)) {
				if (testTypeId==12900||testTypeId==2900) {
					// For 12900 and 2900 with removed items, the answers are first mapped back
					// through set2900Answer.
					if(xmlParser.removelist!=null&&xmlParser.removelist.size()>0){
						List<String> answerItems = new ArrayList<String>();
						for (int i = 0; i < strs.length; i++) {
							answerItems.add(strs[i]);
						}
						List<String> set2900Answer = xmlParser.set2900Answer(xmlParser.removelist,answerItems);
						webView.loadUrl("javascript:"			
								+ "readunder_isanswered("
							+ xmlParser.returnshuzhu1(
									set2900Answer.toArray(strs)) + ")");	
					}else {
						webView.loadUrl("javascript:"				
								+ "readunder_isanswered("
								+ xmlParser.returnshuzhu1(strs) + ")");
					}
					
				}else if (testTypeId==2300||
						testTypeId==12300||
						testTypeId==13500||"12102".equals(currentQuestionId)) {
					webView.loadUrl("javascript:"				
							+ "Text_Filling_isanswered("
							+ xmlParser.returnshuzhu1(strs) + ")");

				} 
				else {
					if (testTypeId==3200) {
						webView.loadUrl("javascript:"				
								+ "Text_Interpert_isanswered("
								+ xmlParser.returnshuzhu1(strs) + ")");
					}else if (testTypeId==12600) {
						if (currentQuestionId.equals("2606")) {
							webView.loadUrl("javascript:"				
									+ "Text_Filling_isanswered("
									+ xmlParser.returnshuzhu1(strs) + ")");
						} else {							
							webView.loadUrl("javascript:"+ "no_submit_answer("
									+ CommonUtils.arrayToJsArray(strs) + ")");
						}
					}
				}
				
			} 
			break;
		case 5:
			Log.e("msg", "应该给我的记录result.length:"
					+ Arrays.toString(result));
			String records = "";
			// Page kind 5 records: a missing answer becomes "-1," for 2102 and type 3300, "-2,"
			// for 13002, 13005, 3002 and 3005, and nothing for the rest.
			for (int i = 0; i < result.length; i++) {
				String[] strings = result[i].split("#!#");
				if (strings.length == 2) {
					if ("2102".equals(currentQuestionId)) {
						records+="-1,";
					} else{
						if (testTypeId==3300) {
							records+="-1,";
						}else if ("13002".equals(currentQuestionId)||"13005".equals(currentQuestionId)||
								"3002".equals(currentQuestionId)||"3005".equals(currentQuestionId)) {
							records += "-2,";
						}else {							
							records += "";
						}

					}				
				} else {
					// Commas of 13002 become "&&" so they do not split the record; 13001, 3001,
					// 13306 and 3306 turn digit answers into letters, e.g. "2" into "B".
					if("13002".equals(currentQuestionId)){
						records += result[i].split("#!#")[2].replaceAll(",", "&&") + ",";
					}else if("13001".equals(currentQuestionId)||"3001".equals(currentQuestionId)||
							"13306".equals(currentQuestionId)||"3306".equals(currentQuestionId)){
						records += transNumToABC(result[i].split("#!#")[2]) + ",";
					}else {						
						records += result[i].split("#!#")[2] + ",";
					}
				}
			}
			
			if (testTypeId==12700||testTypeId==2700) {
				
				records=escapeJs(records);
				
				
				String jsonUrl = "";
				if (records.contains("%#%")) {
					if (records.split("%#%").length==2) {
						jsonUrl = records.split("%#%")[1];
						records = records.split("%#%")[0] + ",";
						jsonUrl = jsonUrl.substring(0, jsonUrl.length() - 1);				
					} else {
						if (records.split("%#%").length==1) {
							records = "".split("%#%")[0] + ",";
							jsonUrl = records.split("%#%")[0];
							jsonUrl = jsonUrl.substring(0, jsonUrl.length() - 1);
						}
					}
				}

				if (records.endsWith(",")) {
					records = records.substring(0, records.length() - 1);
				}

				// token is "0" for modes 105 and 8 and for module "8", otherwise "1"; it goes to
				// the page with the shown image.
				String token = (testMode==105 
						|| testMode==8|| "8".equals(moduleCode))?"0": "1";
				if (!TextUtils.isEmpty(records)) {
					if (!TextUtils.isEmpty(jsonUrl)) {
						webView.loadUrl("javascript:"
								+ "changeCompositionInputStyle(\"" + 1 + "\")");

						String imageUrl2 = "https:\\/\\/data.learnsite.example\\/ocr\\/"
								+ jsonUrl;

						webView.loadUrl("javascript:"
								+ "EditShowImage(" + "\"" + imageUrl2 + "\",\""+ token+"\")");

						webView.loadUrl("javascript:"
									+ "showKeyBoardTextArea(\""+ records+"\",\""+records.length()+ "\",\""+imageUrl2+"\")");
						
						webView.loadUrl("javascript:"
								+ "compositionOcrSuccesss"+"()");
							
						webView.loadUrl("javascript:" + "getEnglishOcrImageUrl(\""+ jsonUrl+"\")");
							

					} else {
						webView.loadUrl("javascript:"
								+ "changeCompositionInputStyle(\"" + 0 + "\")");
						if (TextUtils.isEmpty(compositionArg)) {							
							webView.loadUrl("javascript:"
									+ "showKeyBoardTextArea(\"" + compositionArg + "\",\""+ records+"\",\""+records.length()+ "\",\""+escapeJs(answerTag)+"\",\"3\")");
						} else {
							webView.loadUrl("javascript:"
									+ "showKeyBoardTextArea(" + compositionArg + ",\""+ records+"\",\""+records.length()+ "\",\""+escapeJs(answerTag)+"\",\"3\")");
						}				
					}

				} else {
					if (!TextUtils.isEmpty(jsonUrl)) {
						webView.loadUrl("javascript:"
								+ "changeCompositionInputStyle(\"" + 1 + "\")");
						String imageUrl2 = "https:\\/\\/data.learnsite.example\\/ocr\\/"+ jsonUrl;
						webView.loadUrl("javascript:"
								+ "EditShowImage(" + "\"" + imageUrl2 + "\",\""+ token+"\")");		
						
						 webView.loadUrl("javascript:" + "getEnglishOcrImageUrl(\""+ jsonUrl+"\")");
					} 
				}
				
			}
			
			// Other types send the whole joined text as a single-element array to setRecords.
			if (testTypeId!=12700&&testTypeId!=2700) {
				
			
				records = "\"" + escapeJs(records) + "\"";
				
				String B_String = "new Array("+records;
				String C_String = B_String+")";
				
				webView.loadUrl("javascript:"  + "setRecords('"+ currentQuestionId+"',"+C_String + 
						")");	
				
			}

			break;
		}
	}

	/**
	 * Requests the camera when isRecordingRequired holds for these tests and the microphone when a
	 * special type is present; denying closes the screen, granting changes nothing more.
	 */
	private void setPermission() {
		boolean isCheckCameraPermission = answerChecker.isRecordingRequired(testInfos,testMode);

		boolean isCheckRecordPermission =answerChecker.hasSpecialType(testInfos);
		
		List<String> permissionList = new ArrayList<String>();
		String[] permissions;
		if (isCheckCameraPermission) {
			permissionList.add("android.permission.CAMERA");
		} 
		if(isCheckRecordPermission){		
			permissionList.add("android.permission.RECORD_AUDIO");
		}
		if (permissionList.size() >0) {
			permissions = new String[permissionList.size()];
			permissionList.toArray(permissions);
			checkPermission(permissions, new PermissionUtils.PermissionCallback() {
				@Override
				public void cancel() {
					finish();
				}				
				@Override
				public void onGranted() {					
				}
			});
		}
	}

	//设置滑动区域的屏幕的高度
	private void setSliderHeight(int sliderHeight) {
		
		// Every page kind 1 to 5 gets the same call; any other currentPage gets none.
		switch (currentPage) {
		case 1:	
			webView.loadUrl("javascript:"
					+ "setSliderHeight(" + sliderHeight + ")");
			break;
		case 2:
			webView.loadUrl("javascript:"
					+ "setSliderHeight(" + sliderHeight + ")");

			break;
		case 3:	
			webView.loadUrl("javascript:"
					+ "setSliderHeight(" + sliderHeight  + ")");
			break;
		case 4:	
			
			webView.loadUrl("javascript:"	+ "setSliderHeight(" + sliderHeight + ")");
			break;
		case 5:	
			webView.loadUrl("javascript:"
					+ "setSliderHeight(" + sliderHeight  + ")");
			 
			break;
		}
	}

    private boolean isIntegerScore;
    private String title;
    private QuestionHtmlBuilder speechHtmlBuilder;

    /**
     * Builds and loads the page of big question page, which callers pass as currentIndex2. Marks,
     * scores and levels are prepared, the builder is chosen by currentPage, and the HTML is
     * written to txthtml.html and loaded after its audio and image files are downloaded. A builder
     * exception yields an error page with user, number, test id and crash info instead.
     */
    private void setWebView(int page) {

        TestInfo testInfo = testInfos.get(currentIndex2);
        //小题个数
        int QsNum = testInfo.getQsNum();
        float totalScore = testInfos.get(currentIndex2).getScore();
        List levelList = testInfos.get(currentIndex2).getLevelList();
        emptyScoreList = testInfos.get(currentIndex2).getScoreList();
        answerIds = new ArrayList<>();
        if (testMode == -1) {
            answerIds = null;
        } else {
            // Marks come from smartTestList at questionIndex - 1 + i: first number 6 reads entries
            // 5 onward, one per sub question.
            for (int i = 0; i < QsNum; i++) {
                int res = -1;
                if (smartTestList.get(questionIndex - 1 + i).isSign()) {
                    res = 0;
                } else if (!smartTestList.get(questionIndex - 1 + i).isSign()) {
                    res = 1;
                }
                answerIds.add(res);
            }
        }
        int unanswerd = 1;
        if (testMode == 50 || fromResult) {
            unanswerd = 0;
        }
        Map map = new HashMap<>();
        if (testMode == 105) {
            map = testInfo.getZzzwMap();
        }
        // Modes 1, 3 and 121 skip getEachTestData in upDataWebView and copy the fields here.
        switch (testMode) {
            case 1:
            case 3:
            case 121:
                testId = testInfo.getTestId();
                questionDescribe = testInfo.getQuestionDescribe();
                currentSubType = testInfo.getSubDes();
                examTitle = testInfo.getTitle();
                testTypeId = testInfo.getTypeId();
                currentQuestionId = testInfo.getSubType() + "";
                pendingAnswer = testInfo.getQsContent();
                answerSnapshot = testInfo.getHint();
                mainIdea = testInfo.getMainIdea();
                QsNum = testInfo.getQsNum();
                break;
        }
        String html = null;
        try {
            // build the page html according to the page type
            switch (currentPage) {
                case 1:
                    html = answerChecker2.buildHtml(testId, page, testTypeId, currentQuestionId, currentSubType, examTitle, pendingAnswer, questionIndex, questionDescribe, smartTestList.size(), levelList, answerIds, 1, true, true, QsNum);
                    answerList2 = answerChecker2.getAudioList();
                    choiceList = answerChecker2.getImageUrls();
                    webView.addJavascriptInterface(jsBridge, "jsToAndroid");
                    break;
                case 2:
                    // These subtypes hide the collect button and are built without marks or
                    // levels.
                    if ("1450".equals(currentQuestionId) || "1564".equals(currentQuestionId) || "1647".equals(currentQuestionId)) {
                        backButton2.setVisibility(View.GONE);
                        answerIds = null;
                        levelList = null;
                    }
                    if (answerChecker.isSpecialSubType(currentQuestionId)) {
                        PaperContentBean content = new PaperContentBean();
                        content.setTestId(testId);
                        content.setName(pendingAnswer);
                        xmlParser.RecordandRelate(content, currentQuestionId);
                        xmlParser.get1621htmlString(content, this, this.questionIndex, smartTestList.size(), answerIds, levelList, currentQuestionId);
                        html = content.getTitle();
                        answerFormatter.setQuotesClass(content);
                        answerFormatter.setWebView(webView);
                        choiceList = xmlParser.getSpoken1621ImageResource();
                        webView.addJavascriptInterface(jsBridge, "jsToAndroid");
                    } else if (!"7101".equals(currentQuestionId) && !"7102".equals(currentQuestionId) && !"7103".equals(currentQuestionId) && !"7104".equals(currentQuestionId)) {
                        // number of the first and last sub question on this page
                        int questionOffset = 0;
                        for (int p = 0; p < page; p++) {
                            questionOffset += testInfos.get(p).getQsNum();
                        }
                        int lastNumber = QsNum + questionOffset;
                        int firstNumber = questionOffset + 1;
                        String questionRange = lastNumber == firstNumber ? "" + firstNumber : firstNumber + "-" + lastNumber;
                        // && binds tighter than ||. Integer scoring is chosen only when testTypeId is
                        // 1400, 14100 or 14600 and isIntegerScore is set.
                        if (1400 != testTypeId && 14100 != testTypeId && 14600 != testTypeId || !isIntegerScore) {
                            scoreMode = "no_wholeScore";
                        } else {
                            scoreMode = "EXMODE1400_INT_SCORE";
                        }
                        // Complex spoken types use the complex builder, which also supplies text
                        // resources and control infos.
                        if (testTypeId != 14100 && testTypeId != 14200 && testTypeId != 14300 && testTypeId != 13700 && testTypeId != 14400 && testTypeId != 14500
                                && testTypeId != 14600 && testTypeId != 14700) {
                            html = htmlQuestionBuilder.buildPageHtml(this, page, 1, 1, "", 1, testId, testTypeId, pendingAnswer, examTitle, currentSubType, smartTestList.size(), levelList, questionRange, questionDescribe, totalScore, answerIds,
                                    null, 0.0F, !canPop, 0, true, isIntegerScore, currentQuestionId, QsNum);
                            answerFormatter.setTestStruct(htmlQuestionBuilder.getExercise(), showFlag);
                            choiceList = htmlQuestionBuilder.getImagePaths();
                        } else {
                            html = complexHtmlBuilder.buildHtml(this, page, 1, 1, "", 1, testId, testTypeId, pendingAnswer, examTitle, currentSubType, smartTestList.size(), levelList, questionRange, questionDescribe, totalScore, answerIds,
                                    null, 0.0F, !canPop, 0, true, isIntegerScore, errorCount, currentQuestionId, QsNum);
                            answerFormatter.setTestStruct(complexHtmlBuilder.getTestInfo(), showFlag);
                            choiceList = complexHtmlBuilder.getImagePathList();
                            answerList2 = complexHtmlBuilder.getTextList();
                            controlInfos = testInfo.getTestCtrlInfos();
                        }
                        Log.d("html", html);
                        // The presenter receives the video or sentence names it plays for the
                        // subtype.
                        if (!"1522".equals(currentQuestionId) && !"1523".equals(currentQuestionId) && !"1524".equals(currentQuestionId) && !"1526".equals(currentQuestionId)
                                && !"1527".equals(currentQuestionId) && !"1537".equals(currentQuestionId) && !"1538".equals(currentQuestionId) && !"1539".equals(currentQuestionId)
                                && !"1546".equals(currentQuestionId) && !"1549".equals(currentQuestionId) && !"1550".equals(currentQuestionId)) {
                            if ("1612".equals(currentQuestionId)) {
                                answerFormatter.setVideoNamesFor1612(htmlQuestionBuilder.getFirstOption());
                            } else if (!"7202".equals(currentQuestionId) && !"7203".equals(currentQuestionId) && !"7204".equals(currentQuestionId)) {
                                if ("1644".equals(currentQuestionId)) {
                                    answerFormatter.setSecondVideosNameDatasFor1612(htmlQuestionBuilder.getFirstOption());
                                } else if ("1564".equals(currentQuestionId)) {
                                    answerFormatter.setTextVideosNameDatas(htmlQuestionBuilder.getCachedNames());
                                    answerFormatter.setTitleVideosNameDatas(htmlQuestionBuilder.getCachedIds());
                                    answerFormatter.setVideoNames(htmlQuestionBuilder.getFirstOption());
                                }
                            } else {
                                answerFormatter.setExtraId(htmlQuestionBuilder.getTitle());
                            }
                        } else {
                            answerFormatter.setVideoNames(htmlQuestionBuilder.getFirstOption());
                        }
                        // This runs after the block above, so for testTypeId 14500 the sentence data
                        // from complexHtmlBuilder overrides any set earlier.
                        if (testTypeId == 14500) {
                            answerFormatter.setVideoNames(complexHtmlBuilder.getTypeName());
                        }
                        webView.addJavascriptInterface(jsBridge, "jsToAndroid");
                    } else {
                        // Subtypes 7101 to 7104 use the XML parser and its mp3 map.
                        html = xmlParser.createHtml(this, testInfo, testId, testTypeId + "", page + 1, currentSubType, examTitle, this.questionIndex, questionDescribe, this.smartTestList.size(), levelList, answerIds,
                                null, "T", unanswerd == 0, true, true, true, true, true);
                        answerFormatter.setWebView(webView);
                        answerFormatter.set7101Map(xmlParser.<Map<String, Object>>getMp3(0));
                        webView.addJavascriptInterface(jsBridge, "jsToAndroid");
                    }
                    Log.d("html", html);
                    break;
                case 3:
                    html = xmlParser.createHtml(this, testInfo, testId, testTypeId + "", page + 1, currentSubType, examTitle, this.questionIndex, questionDescribe, this.smartTestList.size(), levelList, answerIds, testInfos.get(currentIndex2).getRemoveStr(), "T", unanswerd == 0, true, true, true, true, true);
                    choiceList = xmlParser.getImageNames();
                    webView.addJavascriptInterface(jsBridge, "jsToAndroid");
                    break;
                case 4:
                    // The page 4 builder is new per page and receives the user's earlier answers.
                    answerStore = new CommonHtmlBuilder("T");
                    List<String> resultList = new ArrayList<>();
                    testInfo = testInfos.get(currentIndex2);
                    if (testInfo.getResultList() != null) {
                        List<TestResultInfo> resultListMap = testInfo.getResultList();
                        for (int r = 0; r < resultListMap.size(); r++) {
                            resultList.add(resultListMap.get(r).getUserAnswer());
                        }
                    }
                    html = answerStore.buildHtml(this, testId, testTypeId + "", currentQuestionId, pendingAnswer, answerSnapshot, questionIndex + "", this.smartTestList.size(), levelList, examTitle, currentSubType, questionDescribe, page + 1, answerIds, resultList, testInfos.get(currentIndex2).getRemoveStr(), null, unanswerd == 0, true, true, true, true);
                    choiceList = answerStore.getImageList();
                    webView.addJavascriptInterface(this, "android");
                    break;
                case 5:
                    // 2700 is treated as 12700 from here on, so every later check on this page
                    // sees 12700.
                    if (testTypeId == 2700) {
                        testTypeId = 12700;
                    }
                    // Modes other than 105 and 8 with a non-composition type, or subtype 2704, use
                    // the dialog builder; mode 105 uses the preview builder; mode 8, module "8"
                    // and composition types use the composition builder.
                    if (testMode != 105 && testMode != 8 && !"8".equals(moduleCode) && (testTypeId != 12700 || "2704".equals(currentQuestionId))
                            && (testTypeId != 2700 || "2704".equals(currentQuestionId))) {
                        html = dialogHelper.buildCompositionHtml(this, testId, testTypeId, currentQuestionId, examTitle, questionDescribe, currentSubType, pendingAnswer, QsNum, answerSnapshot, mainIdea, page + 1, questionIndex, smartTestList.size(),
                                levelList, answerIds, "T", null, unanswerd == 0, false, null, "", true, true, true, true,
                                false, allowCorrect, "");
                        choiceList = dialogHelper.getImageNames();
                    } else if (testMode == 105) {
                        html = answerHelper2.buildPreviewHtml(map, testId, testTypeId, currentQuestionId, questionIndex, smartTestList.size(), answerIds, "T", allowCorrect, false, null, "", "", answerGroups, isLoading, isFreeHomework);
                    } else if (testMode == 8 || "8".equals(moduleCode) || testTypeId == 12700 && !"2704".equals(currentQuestionId)
                            || testTypeId == 2700 && !"2704".equals(currentQuestionId)) {
                        html = answerHelper2.buildCompositionHtml(testId, testTypeId, currentQuestionId, examTitle, questionDescribe, currentSubType, pendingAnswer, QsNum, answerSnapshot, mainIdea, page + 1, questionIndex, smartTestList.size(), levelList, answerIds, "T", null, unanswerd == 0, false, null, "", true, true, true, true, answerGroups, allowCorrect, "", isLoading, isFreeHomework);
                        choiceList = answerHelper2.getImageNames();
                    }
                    if (testTypeId == 12700 || testTypeId == 2700) {
                        allowCorrect = false;
                    }
                    webView.addJavascriptInterface(this, "android");
                    break;
            }
        } catch (Exception e) {
            String errorTitle = "<h2 style=\"font-size:18px;\">" + "第" + this.questionIndex + "小题解析出错,userId：" + userId + "，试题号:" + testId + "</h2>";
            String errorDetail = "<p style=\"font-size:20px\">" + CrashHandler.getCrashInfo(e) + "</p>";
            html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/></head><body>" + errorTitle + errorDetail + "</body></html>";
        }

        if (html != null) {
            // The file needs 5 MB free (5 * 1024 * 1024); without it the screen closes.
            final String path = answerChecker.getHtmlPath(5 * 1024 * 1024L);
            if (TextUtils.isEmpty(path)) {//内存不足
                finish();
                return;
            }
            //写到html文件
            answerChecker.writeTextFile(html, path, "txthtml.html");
            // The page loads after the download succeeds or fails; the lists are then cleared for
            // the next page.
            if ((answerList2 != null && answerList2.size() > 0) || (choiceList != null && choiceList.size() > 0)) {
                recorder.downloadResources(answerList2, choiceList, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        answerChecker.setupWebView(webView, path);
                        if (answerList2 != null) {
                            answerList2.clear();
                        }
                        if (choiceList != null) {
                            choiceList.clear();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        answerChecker.setupWebView(webView, path);
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(TestActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        if (answerList2 != null) {
                            answerList2.clear();
                        }
                        if (choiceList != null) {
                            choiceList.clear();
                        }
                    }
                });
            } else {
                answerChecker.setupWebView(webView, path);
            }
        }
    }

    /**
     * Stops page media, refreshes the card marks and shows the card; inPractice makes back return
     * to the question.
     */
    private void showCardAfter() {
        closeLastWebView();
        cardAdapter.notifyDataSetChanged();
        inPractice = true;
        contentLayout.setVisibility(View.GONE);
        answerLayout.setVisibility(View.VISIBLE);
    }

    private void showCardBefore() {
        // Same zero hint check as changeDaTiBefore before the card opens.
        int questionTypeId = testInfos.get(currentIndex2).getTypeId();
        if (questionTypeId == 1400 || questionTypeId == 14100 || questionTypeId == 14600) {
            answerFormatter.cutZeroHint(showFlag, this, new ExerciseWebPresenter.ActionCallback() {
                @Override
                public void onHintSkipped() {
                    showCardAfter();
                }

                @Override
                public void onCancel() {
                    webView.loadUrl("javascript:androidSentenceClickJS()");
                }

                @Override
                public void onDismiss() {
                    showCardAfter();
                }
            });
        } else {
            showCardAfter();
        }
    }

    /**
     * Tells the page which sub question to show; subQuestionIndex is 0-based within the big
     * question and questionIndex its first number. Page kind 2 reacts only for special subtypes.
     */
    private void showXiaoti() {
        switch (currentPage) {
            case 1:
                if (currentQuestionId.equals("1216") || currentQuestionId.equals("1217") || currentQuestionId.equals("1227") || currentQuestionId.equals("1228") || currentQuestionId.equals("1241")) {
                    webView.loadUrl("javascript:closeControls()");
                }
                webView.loadUrl("javascript:ListenShowxiaoti(" + subQuestionIndex + " , " + questionIndex + ")");
                break;
            case 2:
                if (answerChecker.isSpecialSubType(currentQuestionId)) {
                    webView.loadUrl("javascript:showxiaoti(" + subQuestionIndex + ")");
                }
                break;
            case 3:
                webView.loadUrl("javascript:showxiaoti(" + subQuestionIndex + "," + questionIndex + ")");
                break;
            case 4:
                webView.loadUrl("javascript:gettiaohao(" + subQuestionIndex + ")");
                break;
            case 5:
                webView.loadUrl("javascript:showQuestionIndex('" + subQuestionIndex + "','" + questionIndex + "')");
                break;
        }
    }

    /**
     * The session is restored in getTestData only when testBundle holds testMode 0; resultBundle
     * carries the lists and "lastMode".
     */
    public static void startActivityForAgain(Context context, Bundle testBundle, Bundle resultBundle) {
        Intent intent = new Intent(context, TestActivity.class);
        intent.putExtra("testBundle", testBundle);
        intent.putExtra("resultBundle", resultBundle);
        context.startActivity(intent);
    }

    /**
     * Mode 19; initData19 loads from practiceTestsBean, the id list and level are only stored.
     */
    public static void startActivityForBDC(Context context, ArrayList<String> testIdList, int level, PracticeTestsBean practiceTestsBean) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 19);
        testBundle.putInt("level", level);
        testBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        testBundle.putStringArrayList("testIdList", testIdList);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }

    /**
     * Mode 9; initData9 also reads only practiceTestsBean.
     */
    public static void startActivityForBkw(Context context, ArrayList<String> knowledgeIdList, int level, PracticeTestsBean practiceTestsBean) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 9);
        testBundle.putStringArrayList("testIdList", knowledgeIdList);
        testBundle.putInt("level", level);
        testBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }

    /**
     * Mode 300; testList selects which tests of the bean remain.
     */
    public static void startActivityForErrorTest(Context context, ArrayList<String> testList, PracticeTestsBean practiceTestsBean) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 300);
        testBundle.putStringArrayList("testStrList", testList);
        testBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }

    /**
     * Mode 1 homework; resets the playback rate to "1.0". existPracticeTimes is stored as
     * "timeRemaining", where -1 submits at once, and practiceTestsTime is unboxed, so it must not
     * be null.
     */
    public static void startActivityForHw(Context context, String paperId, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw, int hwModel, int canPracticeTimes, boolean isScoreDisplay, int limitMin, PracticeTestsBean practiceTestsBean, boolean isEnd, boolean isSubmit, String title, String unitIds, String config, boolean isSelfCorrect, String practiceType, int existPracticeTimes, Long practiceTestsTime) {
        MyApplication.getInstance().setPlaybackRate("1.0");
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 1);
        testBundle.putString("workId", paperId);
        testBundle.putBoolean("isWeiKeWork", isWeiKeWork);
        testBundle.putBoolean("isVipHw", isVipHw);
        testBundle.putBoolean("isCloudHw", isCloudHw);
        testBundle.putInt("hwModel", hwModel);
        testBundle.putInt("canPracticeTimes", canPracticeTimes);
        testBundle.putBoolean("isScoreDisplay", isScoreDisplay);
        testBundle.putInt("limitMin", limitMin);
        testBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        testBundle.putBoolean("isEnd", isEnd);
        testBundle.putBoolean("isSubmit", isSubmit);
        testBundle.putString("title", title);
        testBundle.putString("unitIds", unitIds);
        testBundle.putString("config", config);
        testBundle.putBoolean("isSelfCorrect", isSelfCorrect);
        testBundle.putString("practiceType", practiceType);
        testBundle.putInt("timeRemaining", existPracticeTimes);
        testBundle.putLong("practiceTestsTime", practiceTestsTime);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }

    /**
     * Mode 15 with test ids loaded from local tables.
     */
    public static void startActivityForJTK(Context context, ArrayList<String> testStrList) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 15);
        testBundle.putStringArrayList("testStrList", testStrList);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }

    /**
     * Same bundle as startActivityForJTK, but the intent is returned for the caller to start.
     */
    public static Intent startActivityForJTKWithoutJump(Context context, ArrayList<String> testStrList) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 15);
        testBundle.putStringArrayList("testStrList", testStrList);
        intent.putExtra("testBundle", testBundle);
        return intent;
    }


    /**
     * Mode 3 paper; examTime is stored as "ExWritten" and the playback rate is reset.
     */
    public static void startActivityForKCSJ(Context context, String paperId, int examTime, int mode, PracticeTestsBean practiceTestsBean, String title) {
        MyApplication.getInstance().setPlaybackRate("1.0");
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 3);
        testBundle.putInt("examMode", mode);
        testBundle.putString("PaperId", paperId);
        testBundle.putInt("ExWritten", examTime);
        testBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        testBundle.putString("title", title);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }

    /**
     * Mode 17 with a type id but without practiceTestsBean or PaperId.
     */
    public static void startActivityForKCTXTP(Context context, int level, String typeId, int pattern, String testId) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 17);
        testBundle.putInt("level", level);
        testBundle.putString("typeId", typeId);
        testBundle.putInt("kgxx", pattern);
        testBundle.putString("testId", testId);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }

    /**
     * Mode 20 needs no arguments; initData20 queries by type only.
     */
    public static void startActivityForKDC(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 20);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }

    /**
     * Mode 121 paper with "kgxx" 1.
     */
    public static void startActivityForKGXX(Context context, String paperId, PracticeTestsBean practiceTestsBean, String title) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 121);
        testBundle.putString("PaperId", paperId);
        testBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        testBundle.putString("title", title);
        testBundle.putInt("kgxx", 1);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }
    /**
     * Created on the first upload or homework submission and reused afterwards.
     */
    private PracticeRecordUploader examSubmitter;

    /**
     * Mode 2; typeId picks the query in initData2 and must not be null.
     */
    public static void startActivityForZNZX(Context context, int level, String typeId) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 2);
        bundle.putInt("level", level);
        bundle.putString("typeId", typeId);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Mode 11 grammar; without the bean the tests come from the unit's grammar.
     */
    public static void startActivityForXYF(Context context, ArrayList<String> testInfos, int level, PracticeTestsBean tests) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 11);
        bundle.putInt("level", level);
        bundle.putStringArrayList("testIdList", testInfos);
        bundle.putSerializable("practiceTestsBean", tests);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Mode 18; testName is stored as "type", which changeDaTiAfter compares with "154".
     */
    public static void startActivityForZHL(Context context, int level, PracticeTestsBean tests, String testName) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 18);
        bundle.putInt("level", level);
        bundle.putString("type", testName);
        bundle.putSerializable("practiceTestsBean", tests);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Mode 7 speaking practice.
     */
    public static void startActivityForXKY(Context context, int level, PracticeTestsBean tests) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 7);
        bundle.putInt("level", level);
        bundle.putSerializable("practiceTestsBean", tests);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Mode 6 listening; resets the playback rate.
     */
    public static void startActivityForLTL(Context context, int level, PracticeTestsBean tests) {
        MyApplication.getInstance().setPlaybackRate("1.0");
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 6);
        bundle.putInt("level", level);
        bundle.putSerializable("practiceTestsBean", tests);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Mode 8; list becomes "testIdList".
     */
    public static void startActivityForSixComposition(Context context, ArrayList<String> list, PracticeTestsBean tests) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 8);
        bundle.putStringArrayList("testIdList", list);
        bundle.putSerializable("practiceTestsBean", tests);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Mode 50; knowledgeId may hold several comma-separated ids.
     */
    public static void startActivityForWk(Context context, String knowledgeId, int weiKeId) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 50);
        bundle.putString("knowledgeId", knowledgeId);
        bundle.putInt("weiKeId", weiKeId);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Mode 55 with ids only, so initData55 falls back to initData15.
     */
    public static void startActivityForKnowledgeRXQH(Context context, ArrayList<String> testStrList) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 55);
        bundle.putStringArrayList("testStrList", testStrList);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Mode 56, loaded by initData15.
     */
    public static void startActivityForSTRXQH(Context context, ArrayList<String> testStrList) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 56);
        bundle.putStringArrayList("testStrList", testStrList);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Mode 17 from a paper, with bean and typeId.
     */
    public static void startActivityForKcWyt(Context mContext, String PaperId, int ExWritten, int examMode, PracticeTestsBean tests, String type, int kgxx, String typeId) {
        Intent intent = new Intent(mContext, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 17);
        bundle.putInt("examMode", examMode);
        bundle.putString("PaperId", PaperId);
        bundle.putInt("ExWritten", ExWritten);
        bundle.putSerializable("practiceTestsBean", tests);
        bundle.putString("title", type);
        intent.putExtra("testBundle", bundle);
        bundle.putInt("kgxx", kgxx);
        bundle.putString("typeId", typeId);
        mContext.startActivity(intent);
    }

    /**
     * Mode 105 homework; no "timeRemaining" is stored, so startFlag reads 0.
     */
    public static void startActivityForZZZWHw(Context context, String workid, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw, int hwModel, int canPracticeTimes, boolean isScoreDisplay, int limitMin, PracticeTestsBean practiceTestsBean, boolean isSelfCorrect, String title, boolean isSubmit, String practiceType) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle b = new Bundle();
        b.putInt("testMode", 105);
        b.putString("workId", workid);
        b.putBoolean("isWeiKeWork", isWeiKeWork);
        b.putBoolean("isVipHw", isVipHw);
        b.putBoolean("isCloudHw", isCloudHw);
        b.putInt("hwModel", hwModel);
        b.putInt("canPracticeTimes", canPracticeTimes);
        b.putBoolean("isScoreDisplay", isScoreDisplay);
        b.putInt("limitMin", limitMin);
        b.putSerializable("practiceTestsBean", practiceTestsBean);
        b.putBoolean("isSelfCorrect", isSelfCorrect);
        b.putString("title", title);
        b.putBoolean("isSubmit", isSubmit);
        b.putString("practiceType", practiceType);
        intent.putExtra("testBundle", b);
        context.startActivity(intent);
    }

    /**
     * Caller-built bundle, which should include "testMode".
     */
    public static void startActivityNewTest(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TestActivity.class);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Mode 16 by knowledge id.
     */
    public static void startActivityForZSD(Context context, int level, String knowledgeId, boolean isFromResult) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 16);
        bundle.putInt("level", level);
        bundle.putString("knowledgeId", knowledgeId);
        bundle.putBoolean("isFromResult", isFromResult);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }


    /**
     * Called from onStop; closes listening controls or stops a spoken exercise while the screen is
     * hidden.
     */
    private void stopActive() {
        if (currentPage == 1) {
            webView.loadUrl("javascript:closeControls()");
        } else if (currentPage == 2) {
            if (answerFormatter != null) {
                answerFormatter.stopSpokenExercise();
            }
        }
    }

    /**
     * 收藏或取消收藏试题
     *
     * @param store 0:收藏, 1:取消收藏
     */
    private void store(TestInfo testInfo, int store) {
        initProgressDialog();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Collect: checks the local table, sends an add request and on success stores the returned
        // row locally and switches the icon.
        if (store == 0) {
            String saveGrade = gradeId;
            String saveUnit = unitId;
            String saveVersion = versionId;
            Date day = new Date(System.currentTimeMillis());
            String savetime = dateFormat.format(day);
            String storeSql = "select distinct testid from ts_personal_question where type = 0 and testid = ?";
            Cursor cursor = recordDatabase.rawQuery(storeSql, new String[]{testInfo.getTestId()});
            String savedTestId = "";
            while (cursor.moveToNext()) {
                savedTestId = cursor.getString(0);
            }
            cursor.close();
            if (TextUtils.isEmpty(savedTestId)) {
                Map<String, String> mapEntity = new HashMap<>();
                mapEntity.put("localid", "0");
                mapEntity.put("id", "0");
                mapEntity.put("type", "0");
                mapEntity.put("testid", testInfo.getTestId());
                mapEntity.put("savereason", "学生APP");
                mapEntity.put("savetime", savetime);
                mapEntity.put("SaveUnit", saveUnit);
                mapEntity.put("SaveGrade", saveGrade);
                mapEntity.put("SaveVersion", saveVersion);
                mapEntity.put("user_id", userId + "");
                mapEntity.put("PracticeType", practiceType + "");
                mapEntity.put("MainType", "" + testInfo.getTypeId());
                PersonalQuestionParams params = new PersonalQuestionParams();
                RetrofitHandler
                        .init()
                        .addTestToBank(params.buildPersonalQuestionParams("" + MyApplication.getInstance().getDefaultUser(), mapEntity))
                        .compose(RxTransformerHelper.observableIO2Main(this))
                        .subscribe(new BaseObserver<AddTestToBankBean>() {
                            @Override
                            protected void onSuccess(AddTestToBankBean addTestToBankBean) {
                                // Only the first returned row is stored.
                                AddTestToBankBean.TsPersonalQuestionBean personalQuestionBean = addTestToBankBean.getTs_personal_question().get(0);
                                if (personalQuestionBean != null) {
                                    recordDatabase.execSQL("insert into ts_personal_question (id,type,testid,savereason,savetime,SaveUnit,SaveGrade,user_id,PracticeType,MainType) values (?,?,?,?,?,?,?,?,?,?)",
                                            new Object[]{personalQuestionBean.getId(), personalQuestionBean.getType(), personalQuestionBean.getTestid(), personalQuestionBean.getSavereason(), personalQuestionBean.getSavetime(), personalQuestionBean.getSaveUnit(), personalQuestionBean.getSaveGrade(), personalQuestionBean.getUser_id(), personalQuestionBean.getPracticeType(), personalQuestionBean.getMainType()});
                                }
                                progressDialog.dismiss();
                                testInfos.get(currentIndex2).setStore(true);
                                backButton2.setImageResource(R.mipmap.ic_actionbar_store1);
                                Toast.makeText(TestActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void onFailure(String errorMsg) {
                                progressDialog.dismiss();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    Toast.makeText(TestActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected void onMySubscribe(Disposable requestDisposable) {
                                RxDisposableManagerImpl.getInstance().add("addTestToBank", requestDisposable);
                            }
                        });

            } else {
                Toast.makeText(TestActivity.this,
                        "该题已经收藏", Toast.LENGTH_SHORT).show();
            }
        } else if (store == 1) {
            // Remove: the local row is copied into the request map; on success local rows matching
            // the activity's testId field are deleted.
            Map<String, String> storeTestData = new HashMap<String, String>();
            String typec = "select * from ts_personal_question where type = 0 and testid = ?";
            Cursor cursor = recordDatabase.rawQuery(typec, new String[]{testInfo.getTestId()});
            while (cursor.moveToNext()) {
                storeTestData.put("localid", "0");
                storeTestData.put("id", "0");
                storeTestData.put("type", cursor.getString(cursor.getColumnIndex("type")));
                storeTestData.put("testid", cursor.getString(cursor.getColumnIndex("testid")));
                storeTestData.put("savereason", cursor.getString(cursor.getColumnIndex("savereason")));
                storeTestData.put("savetime", cursor.getString(cursor.getColumnIndex("savetime")));
                storeTestData.put("SaveUnit", cursor.getString(cursor.getColumnIndex("SaveUnit")));
                storeTestData.put("SaveGrade", cursor.getString(cursor.getColumnIndex("SaveGrade")));
                storeTestData.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                storeTestData.put("PracticeType", cursor.getString(cursor.getColumnIndex("PracticeType")));
                storeTestData.put("MainType", cursor.getString(cursor.getColumnIndex("MainType")));
            }
            cursor.close();
            PersonalQuestionParams personalQuestionParams = new PersonalQuestionParams();
            RetrofitHandler.init()
                    .removeTestFromBank(personalQuestionParams.buildQuestionParams("" + MyApplication.getInstance().getDefaultUser(), storeTestData))
                    .compose(RxTransformerHelper.observableIO2Main(this))
                    .subscribe(new BaseObserver<RemoveTestFromBankBean>() {
                        @Override
                        protected void onSuccess(RemoveTestFromBankBean removeTestFromBankBean) {
                            recordDatabase.execSQL("delete from ts_personal_question where testid = ? and type =0", new Object[]{testId});
                            progressDialog.dismiss();
                            testInfos.get(currentIndex2).setStore(false);
                            backButton2.setImageResource(R.mipmap.ic_actionbar_store);
                            Toast.makeText(TestActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onFailure(String errorMsg) {
                            progressDialog.dismiss();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                Toast.makeText(TestActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void onMySubscribe(Disposable requestDisposable) {
                            RxDisposableManagerImpl.getInstance().add("removeTestFromBank", requestDisposable);
                        }
                    });
        }
    }

    /**
     * 将练习记录及各题记录保存到本地数据库
     */
    private boolean submit1(String answer, String answer2, float score, int id) {
        // Writes the practice record and each question record in one transaction. Any exception is
        // reported through CrashReport, the transaction ends without success so neither part is
        // kept, and false is returned.
        boolean success = true;
        recordDatabase.beginTransaction();  //开启事务
        try {
            Map<String, String> practiceRecord = answerChecker.buildPracticeRecordMap(answer, id + "", answerData, totalScore, score, testMode, answer2, configJson);
            List<Map<String, String>> testRecords = answerChecker.buildTestRecordList(testMode, testInfos, id + "");
            recordDatabase.execSQL("insert into ts_practice_record (id,practice_type,practice_id,grade_id,version_id,unit,complete_time,duration_time,submit_time,score,ascore,comment,is_comment,user_id,config) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{practiceRecord.get("id"), practiceRecord.get("practice_type"), practiceRecord.get("practice_id"), practiceRecord.get("grade_id"), practiceRecord.get("version_id"), practiceRecord.get("unit"), practiceRecord.get("complete_time"), practiceRecord.get("duration_time"), practiceRecord.get("submit_time"), practiceRecord.get("score"), practiceRecord.get("ascore"), practiceRecord.get("comment"), practiceRecord.get("is_comment"), practiceRecord.get("user_id"), practiceRecord.get("config")});
            for (int i = 0; i < testRecords.size(); i++) {
                insertTsTestRecord(testRecords.get(i));
            }
            recordDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            success = false;
        } finally {
            recordDatabase.endTransaction();
        }
        return success;
    }

    /**
     * 保存或上传练习记录
     */
    private void submitAnswer() {
        // answer2 carries the practice source id by mode: answerText for 2 and 17, workId for
        // speaking, cardIndex for 3 and 121, the micro lesson id for 50, joined test ids for 8
        // ("a" and "b" give "a,b") and "0" otherwise.
        String answer = "";
        String answer2 = "";
        if (testMode == 2 || testMode == 17) {
            answer2 = answerText;
        } else if (answerChecker.isSpeakingType(testMode)) {
            answer = extras.getString("unitIds");
            answer2 = workId;
        } else if (testMode == 3 || testMode == 121) {
            answer2 = cardIndex + "";
        } else if (testMode == 50) {
            answer2 = recordWeiKeId + "";
        } else if (testMode == 8 && answerList != null && answerList.size() > 0) {
            for (int i = 0; i < answerList.size(); i++) {
                answer2 = answer2 + answerList.get(i) + ",";
            }
            if (answer2.endsWith(",")) {
                answer2 = answer2.substring(0, answer2.length() - 1);
            }
        } else {
            answer2 = "0";
        }

        float score = answerChecker.sumScores(testInfos);
        // Speaking homework and papers are uploaded; the reply gives examId for submitHw and the
        // highest-score flag.
        if (answerChecker.isSpeakingType(testMode) || testMode == 3) {
            currentIndex = 0;
            Map<String, String> practiceRecords = answerChecker.buildPracticeRecordMap(answer, "0", answerData, totalScore, score, testMode, answer2, configJson);
            List<Map<String, String>> testRecords = answerChecker.buildTestRecordList(testMode, testInfos, "0");
            if (examSubmitter == null) {
                examSubmitter = new PracticeRecordUploader(this);
            }

            examSubmitter.checkAndUploadPracticeRecord(practiceRecords, testRecords, false, 0, null, new PracticeRecordUploader.PracticeUploadCallback() {

                @Override
                public void onSuccess(UploadPracticeRecordBean bean) {
                    if (bean != null) {
                        examId = bean.getTs_practice_record().get(0).getId();
                        String isHighestData = bean.getIsHighestScore();
                        isHighestScore = false;
                        //服务器返回是否为最高成绩
                        if (!TextUtils.isEmpty(isHighestData)) {
                            isHighestScore = isHighestData.equals("1") ? true : false;
                        }
                        Message message = messageHandler.obtainMessage(-100);
                        message.obj = isHighestScore;
                        messageHandler.sendMessage(message);
                        Toast.makeText(TestActivity.this, "练习记录保存成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(TestActivity.this, "上传练习记录成功，返回数据出错", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(error)) { //如果报错了，提示一下
                        Toast.makeText(TestActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                    // On failure the timer restarts after 10 ms and batch mode ends.
                    uiHandler.postDelayed(timerTask, 10);
                    isBatchMode = false;
                }
            });
        } else {
            // Other modes save locally with id max(localid) + 1: 41 gives 42, and an empty table
            // returns null, read as 0, giving 1.
            Cursor cursor = recordDatabase.rawQuery("SELECT max(localid) FROM ts_practice_record ", null);
            while (cursor.moveToNext()) {
                currentIndex = cursor.getInt(0);
            }
            cursor.close();
            if (submit1(answer, answer2, score, ++currentIndex)) {
                Date day = new Date(System.currentTimeMillis());
                String time = dateFormat.format(day);
                answerChecker.saveTestResults(testInfos, time, practiceType);
                Toast.makeText(this, "练习记录保存成功！", Toast.LENGTH_SHORT).show();
                Message msg = messageHandler.obtainMessage(-100);
                msg.obj = true;
                messageHandler.sendMessage(msg);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, "练习记录保存失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Submits the uploaded record examId as homework; isFinishHw is the dialog's pause flag.
     * progressDialog must exist already, as it does after batch collection. Success opens the
     * result screen with the saved time and score unless the score line message comes back.
     */
    private void submitHw(boolean isFinishHw) {
        HomeworkConfig.reset();
        progressDialog.show();
        if (examSubmitter == null) {
            examSubmitter = new PracticeRecordUploader(this);
        }
        examSubmitter.submitHomework(workId, examId, isFinishHw, new PracticeRecordUploader.SubmitHomeworkCallback() {
            @Override
            public void onSuccess(String str) {
                Toast.makeText(TestActivity.this, str, Toast.LENGTH_SHORT).show();
                defaultScore = "1";
                if (str != null && str.equals("未达到提交分数线，暂时不能提交，继续努力！")) {
                    finish();
                } else {
                    jump(lastAnswer, lastScore);
                }
            }

            @Override
            public void onFail(String str) {
                if (!TextUtils.isEmpty(str)) {
                    Toast.makeText(TestActivity.this, str, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }
	private ImageView storeIcon;
	private String cachedCode;

	/**
	 * Submits without the pause flag, then opens the exam result dialog; the parameter testMode
	 * shadows the field and carries the self-correct flag, and all arguments go on in order to
	 * prepareDataForExamHw.
	 */
	private void submitHwForExam(final float score,final String dateTime,final int j,final int second,final boolean isRead,final int testMode) {

		HomeworkConfig.reset();
		progressDialog.show();
		if (examSubmitter == null) {
			examSubmitter = new PracticeRecordUploader(TestActivity.this);
		}
		examSubmitter.submitHomework(workId, examId,false, new PracticeRecordUploader.SubmitHomeworkCallback() {
			@Override
			public void onSuccess(String msg) {
				Toast.makeText(TestActivity.this, msg, Toast.LENGTH_SHORT).show();

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (msg != null && msg.equals("未达到提交分数线，暂时不能提交，继续努力！")) {
					finish();
				} else {
					prepareDataForExamHw(score, dateTime, j, second, isRead, testMode);
				}
			}

			@Override
			public void onFail(String msg) {
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(TestActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});

	}


	/**
	 * "1" to "10" map to A to J; anything else gives "".
	 */
	private String transNumToABC(String data){
		String rest = "";
		if ("1".equals(data)) {
			rest = "A";
		} else if ("2".equals(data)) {
			rest = "B";
		} else if ("3".equals(data)) {
			rest = "C";
		} else if ("4".equals(data)) {
			rest = "D";
		} else if ("5".equals(data)) {
			rest = "E";
		} else if ("6".equals(data)) {
			rest = "F";
		} else if ("7".equals(data)) {
			rest = "G";
		} else if ("8".equals(data)) {
			rest = "H";
		} else if ("9".equals(data)) {
			rest = "I";
		} else if ("10".equals(data)) {
			rest = "J";
		}
		return rest;
	}
	private void upDataWebView(int index) {
		// Makes big question index current and builds its page; currentIndex2 is set first because
		// every later step reads it. The counter, collect icon, page kind and first number are
		// updated, fields are copied unless modes 1, 3 or 121 copy them in setWebView, and a new
		// WebViewClient calls webviewFinish after loading. Without sub questions the screen
		// closes.
		currentIndex2 = index;

		if (smartTestList.size() > 0) {

			answerChecker.updateNextButton(
					countText, nextButton,
					smartTestList.size(),
					testInfos.get(currentIndex2).getQuestionIndex() + subQuestionIndex - 1,
					bottomLayout);

			// On the first question of a recordable spoken type the counter turns white and the
			// bottom bar stops taking clicks; on the last one the next button reads "结束".
			if (currentIndex2 == 0 && answerChecker.isSpeakingRecordable(
					testInfos.get(currentIndex2).getTypeId(),
					testInfos.get(currentIndex2).getSubType(),
					testInfos.get(currentIndex2).getQsNum())) {
				countText.setTextColor(Color.parseColor("#ffffff"));
				bottomLayout.setClickable(false);
			}
			if (currentIndex2 == testInfos.size() - 1 && answerChecker.isSpeakingRecordable(
					testInfos.get(currentIndex2).getTypeId(),
					testInfos.get(currentIndex2).getSubType(),
					testInfos.get(currentIndex2).getQsNum())) {
				nextButton.setText("结束");
			}
			answerChecker.setToggleIcon(testInfos.get(currentIndex2).isStore(), storeIcon);
			currentPage = answerChecker.resolveTypeCategory(
					testInfos.get(currentIndex2).getTypeId(),
					"" + testInfos.get(currentIndex2).getSubType(),
					testInfos.get(currentIndex2).getQsContent());
			questionIndex = testInfos.get(currentIndex2).getQuestionIndex();

			if (testMode == 1 || testMode == 3 || testMode == 121) {
			} else {
				if (retryCount == 1) {
					getEachTestDataForPaper(currentIndex2);
				} else {
					getEachTestData(currentIndex2);
				}
			}
			setWebView(currentIndex2);
			scoreLabel.setText(examTitle);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					webviewFinish();
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
			});
		} else {
			Toast.makeText(app, "缺少练习数据", Toast.LENGTH_SHORT).show();
			finish();
		}

	}


	/**
	 * Results go through messageHandler so they reach the main thread: -2500 starts recognition
	 * and -1700 shows the error.
	 */
	private void uploadCompositionImg(Bitmap bitmap) {
		ocrService.uploadCompositionImage(bitmap, new ImageUploadHelper.CompositionImgListener() {
			@Override
			public void onSuccess(CompositionUploadImgBean data) {
				Message msg = messageHandler.obtainMessage();
				msg.what = -2500;
				msg.obj = data;
				msg.arg1 = 10;
				messageHandler.sendMessage(msg);
			}

			@Override
			public void onError(String message) {
				Message msg = messageHandler.obtainMessage();
				msg.what = -1700;
				msg.obj = message;
				msg.arg1 = 10;
				messageHandler.sendMessage(msg);
			}
		});
	}



	/**
	 * Runs after each page load: starts the page's script for its kind, restores slider height,
	 * sub question and earlier answers, then sets isLoading2 so navigation is accepted again.
	 */
	private void webviewFinish() {
		switch (currentPage) {
			case 1:
				webView.loadUrl("javascript:Listenloaded()");
				break;
			case 2:
				if (answerChecker.isSpecialSubType(currentQuestionId)) {
					webView.loadUrl("javascript:Speak_listen_load()");
					webView.loadUrl("javascript:addquestion(1,1)");
				} else if (currentQuestionId.equals("7101") || currentQuestionId.equals("7102") || currentQuestionId.equals("7103") || currentQuestionId.equals("7104")) {
					webView.loadUrl("javascript:load('1')");
				} else {
					webView.loadUrl("javascript:spoken_load()");
					// Test ids starting with "15" or "16" call androidHiddenJS; testId needs at
					// least two characters here.
					if ("15".equals(testId.substring(0, 2))) {
						webView.loadUrl("javascript:androidHiddenJS()");
					} else if ("16".equals(testId.substring(0, 2))) {
						webView.loadUrl("javascript:androidHiddenJS()");
					}

					// practiceMode 0 marks a session restarted from the result screen.
					if (practiceMode == 0) {
						webView.loadUrl("javascript:androidPracticeAgainJS()");
					}
				}
				break;
			case 3:
				switch (testTypeId) {
					case 3200:
						if ("12102".equals(currentQuestionId)) {
							webView.loadUrl("javascript:Text_Filling_load()");
						} else {
							webView.loadUrl("javascript:Text_Interpert_load()");
						}
						break;
					case 2300:
					case 12300:
					case 13500:
						webView.loadUrl("javascript:Text_Filling_load()");
						break;
					case 12600:
						if (currentQuestionId.equals("2606")) {
							webView.loadUrl("javascript:Text_Filling_load()");
						} else {
							webView.loadUrl("javascript:load()");
						}
						break;
					case 2900:
					case 12900:
						webView.loadUrl("javascript:readunder_body()");
						break;
					default:
						if ("12102".equals(currentQuestionId)) {
							webView.loadUrl("javascript:Text_Filling_load()");
						}
						break;
				}
				break;
			case 4:
				webView.loadUrl("javascript:gettiaohao(" + subQuestionIndex + ")");
				break;
			case 5:
				webView.loadUrl("javascript:init()");
				break;
		}

		currentTest = testInfos.get(currentIndex2);
		int sliderHeight = currentTest.getSliderHeight();
		if(sliderHeight > 0){
			setSliderHeight(sliderHeight);
		}

		// A page opened on a later sub question, as when going back, is moved to it.
		if (subQuestionIndex > 0) {
			showXiaoti();
		}

		if (currentTest.getResultList() != null) {
			String[] answers = answerChecker.buildResultStrings(
					currentTest.getResultList());
			setLastRecord(currentTest, answers);
		}
		isLoading2 = true;
	}

	/**
	 * Bridge methods of the activity are registered as "android" on page kinds 4 and 5 and run on
	 * a WebView thread, so most only post a message for the main thread. This one starts
	 * recognition of the image at imgUrl (-1400).
	 */
	@JavascriptInterface
	public void OCRImageByUrl(String imgUrl) {
		Message msg = messageHandler.obtainMessage();
		msg.what = -1400;
		msg.obj = imgUrl;
		msg.arg1 = 10;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Asks for the input mode switch dialog (-1500).
	 */
	@JavascriptInterface
	public void compositionChangeInput(String text) {
		Message msg = messageHandler.obtainMessage();
		msg.what = -1500;
		msg.obj = text;
		msg.arg1 = 10;
		messageHandler.sendMessage(msg);
	}

	/**
	 * xiaoTiHao is a 1-based number sent as text; 0 marks, 1 unmarks.
	 */
	@JavascriptInterface
	public void dgetsign(int sign, String xiaoTiHao) {
		System.out.println("...................xiaotihao==================" + xiaoTiHao);
		int position = Integer.parseInt(xiaoTiHao);
		SmartTestInfo info = smartTestList.get(position - 1);
		if (sign == 0) {
			info.setSign(true);
			Toast.makeText(this, "已标记为待确认题~", Toast.LENGTH_SHORT).show();
		} else if (sign == 1) {
			info.setSign(false);
			Toast.makeText(this, "该题标记已取消~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Marks the 1-based sub question as tested.
	 */
	@JavascriptInterface
	public void dzxiaotiChange(int xiaoTiHao) {
		smartTestList.get(xiaoTiHao - 1).setTest(true);
	}

	/**
	 * Applies pendingCount as the web view height.
	 */
	@JavascriptInterface
	public void getHeight() {
		webView.setHeight(pendingCount);
	}

	/**
	 * Stores the composition text that the save button checks.
	 */
	@JavascriptInterface
	public void getJsTextValue(String value) {
		jsTextValue = value;
	}

	/**
	 * Stored per big question; webviewFinish sends it back after a reload.
	 */
	@JavascriptInterface
	public void getSliderHeight(int height) {
		testInfos.get(currentIndex2).setSliderHeight(height);
	}

	@JavascriptInterface
	public void indexChanged(int xiaoTiHao) {

		smartTestList.get(xiaoTiHao - 1).setTest(true);
	}

	/**
	 * Sets the subtype that getTrueAns and callback2Android check.
	 */
	@JavascriptInterface
	public void getSubType(String subType) {
		isReviewMode = subType;
	}

	/**
	 * Non-negative values reach the handler's sub question switch.
	 */
	@JavascriptInterface
	public void indexChange(int xiaoTiHao) {
		messageHandler.sendEmptyMessage(xiaoTiHao);
	}
	
	@JavascriptInterface
	public void changeNoAlpha() {
		Message msg = messageHandler.obtainMessage();
		msg.what = -800;
		messageHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void changeToHalfAlpha() {
		Message msg = messageHandler.obtainMessage();
		msg.what = -700;
		messageHandler.sendMessage(msg);
	}

	/**
	 * -600 closes both input panels.
	 */
	@JavascriptInterface
	public void closeKeyboard() {
		Message msg = messageHandler.obtainMessage();
		msg.what = -600;
		messageHandler.sendMessage(msg);
	}

	/**
	 * 12402, 12102 and 3002 keep each answer, 12401 only the first; others join all answers with
	 * "*" into slot 0, e.g. ["A","B"] gives "A*B", which needs at least one answer.
	 */
	@JavascriptInterface
	public void getTrueAns(String[] trueAns) {
		Log.e("msg", "正确答案1： " + Arrays.toString(trueAns));

		if ("12402".equals(isReviewMode)) {
			trueAnswers = new String[trueAns.length];
			for (int m = 0; m < trueAns.length; m++) {
				trueAnswers[m] = trueAns[m];
			}
		} else if ("12401".equals(isReviewMode)) {
			trueAnswers = new String[1];
			trueAnswers[0] = trueAns[0];
		}else if("12102".equals(isReviewMode)){
			trueAnswers = new String[trueAns.length];
			for (int m = 0; m < trueAns.length; m++) {
				trueAnswers[m] = trueAns[m];
			}
		}else if("3002".equals(isReviewMode)){
			trueAnswers = new String[trueAns.length];
			for (int m = 0; m < trueAns.length; m++) {
				trueAnswers[m] = trueAns[m];
			}
		} else {
			trueAnswers = new String[trueAns.length];
			String answer = "";
			for (int b = 0; b < trueAns.length; b++) {
				answer += trueAns[b] + "*";
			}
			answer = answer.substring(0, answer.length() - 1);
			trueAnswers[0] = answer;
		}
	}


	@JavascriptInterface
	public void callback2Android(String data[]) {
		for (int m = 0; m < data.length; m++) {
			if (currentScore == 0) {
				String oldScore = data[m].substring(data[m].indexOf("#!#") + 3, data[m].lastIndexOf("#!#"));
				data[m].replace(oldScore, "" + scoreList.get(m) + "");
			} else {
				String oldScore = data[m].substring(data[m].indexOf("#!#") + 3, data[m].lastIndexOf("#!#"));
				data[m].replace(oldScore, "" + currentScore + "");
			}
		}

		// For the listed subtypes the third part of each entry is the user's answer, "" when
		// absent, and answers are rebuilt against trueAnswers; 12101, 12103, 12105 and 2105 use
		// the spoken builder. Other subtypes pass the entries on as they are. isReviewMode must be
		// set.
		userAnswers = new String[data.length];
		userAnswers[0] = "";
		if (isReviewMode.equals("12401")
				|| isReviewMode.equals("12101")
				|| "12103".equals(isReviewMode)
				|| isReviewMode.equals("12105")
				|| isReviewMode.equals("2105")
				|| isReviewMode.equals("12402")
				|| isReviewMode.equals("12102")
				|| isReviewMode.equals("3002")) {
			if (data.length == 1) {
				if (data[0].split("#!#").length == 3) {
					userAnswers[0] = data[0].split("#!#")[2];
				} else {
					userAnswers[0] = "";
				}
			} else {

				userAnswers = new String[data.length];
				for (int m = 0; m < data.length; m++) {
					if (data[m].split("#!#").length == 3) {
						userAnswers[m] = data[m].split("#!#")[2];
					} else {
						userAnswers[m] = "";
					}
				}
			}
			if ("12101".equals(isReviewMode) || "12103".equals(isReviewMode) || "12105".equals(isReviewMode) || "2105".equals(isReviewMode)) {
				setAnswer(answerChecker.buildSpokenAnswerStrings(userAnswers, trueAnswers, scoreList, currentScore));
			} else {
				setAnswer(answerChecker.buildAnswerStrings(userAnswers, trueAnswers, scoreList, currentScore));
			}
		} else {
			setAnswer(data);
		}
	}


	/**
	 * Page reply to the save button in self practice, handled on the UI thread. Type "1" offers to
	 * submit as is or to return to the question and recognize the image that compositionArg names;
	 * anything else submits.
	 */
	@JavascriptInterface
	public void getCompositionPracticeType(String compositionType,String compositionArg) {
		Log.e("msg", "compositionType = " + compositionType);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(compositionType) && "1".equals(compositionType)) {
					errorNotifier.showTextRecognitionDialog(
							answerGroups,
							new CorrectionDialogHelper.RecognitionCallback() {
								@Override
								public void onContinueSubmit() {
									doCardSubmit();
								}

								@Override
								public void onRecognizeText() {
									inPractice = false;
									contentLayout.setVisibility(View.VISIBLE);
									answerLayout.setVisibility(View.GONE);
									ocrService.recognizeEnglish("2", testId, compositionArg, new ImageUploadHelper.EnglishOcrUrlListener() {
										@Override
										public void onSuccess(EnglishOcrByUrlBean data, String type) {
											if (data.getLastCount() != null) {
												ocrService.recognizeEnglish("1", testId, compositionArg, new ImageUploadHelper.EnglishOcrUrlListener() {
													@Override
													public void onSuccess(EnglishOcrByUrlBean data, String type) {
														if (data.getText() != null) {
															compositionText = data.getText();
															webView.loadUrl("javascript:showKeyBoardTextArea(JSON.parse(\"" + escapeJs(type) + "\"),\"" + escapeJs(compositionText) + "\",\"" + compositionText.length() + "\",\"" + escapeJs(compositionArg) + "\",\"2\")");
															webView.loadUrl("javascript:hideFrame()");
														}
														if (data.getMessage() != null) {
															Toast.makeText(TestActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
														}
													}

													@Override
													public void onError(String message) {
														errorNotifier.showTipMessage(message);
													}
												});
											}
										}

										@Override
										public void onError(String message) {
											errorNotifier.showTipMessage(message);
										}
									});
								}
							}
					);
				}else{
					doCardSubmit();
				}
			}
		});
	}

	/**
	 * 10000 brings edited text back: type "1" sends it as a Gson object {"text": ...}, whose
	 * toString quotes it, and type "2" resends the recognized text. 100 is a gallery pick; 101 and
	 * 1010 read the photo from a content Uri on Android Q and later, or from a file path before.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case 10000:
                    if (intent != null) {
						String editValue = intent.getStringExtra("textss");
						String repoertType = intent.getStringExtra("type");
						if(repoertType.equals("1")){
							JsonObject json = new JsonObject();
							try {
								json.addProperty("text",editValue);
							} catch (Exception e) {
								e.printStackTrace();
							}
							String textsss = json.toString();
							webView.loadUrl("javascript:showKeyBoardTextArea("+textsss+",\"\",\"" + editValue.length() + "\",\"" + answerTag + "\",\"2\")");
						}else if(repoertType.equals("2")){
							webView.loadUrl("javascript:showKeyBoardTextArea("+compositionArg+",\"" + escapeJs(compositionText) + "\",\"" + compositionText.length() + "\",\"" + escapeJs(answerTag) + "\",\"1\")");
						}
					}
					break;
				case 100:
					if (intent != null) {
						Log.e("msg", "100 相册");
						Uri uri = intent.getData();
						try (InputStream in = getContentResolver().openInputStream(uri)) {
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							uploadCompositionImg(bitmap);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				case 101:
				case 1010:
					boolean mImage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
					if (mImage) {
						Uri uri = ocrService.getImageUri();
						Log.e("msg", "uri = " + uri);
						try (InputStream in = getContentResolver().openInputStream(uri)) {
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							if(requestCode == 101){
								uploadCompositionImg(bitmap);
							}else if(requestCode == 1010){
								uploadImage(bitmap);
							}
							bitmap.recycle();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						String imgPath = ocrService.getImagePath();
						Log.e("msg", "path = " + imgPath);
						File file = new File(imgPath);
						if (file.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
							if(requestCode == 101){
								uploadCompositionImg(bitmap);
							}else if(requestCode == 1010){
								uploadImage(bitmap);
							}
							bitmap.recycle();
						}
					}
					break;
			}
		}
	}

	/**
	 * Open dialogs take the back key first; the card returns to the question; otherwise the exit
	 * flow starts.
	 */
	@Override
	public void onBackPressed() {
		if(bottomMenu!=null && bottomMenu.handleBackPressed()){
			return;
		}
		if(actionBarView!=null && actionBarView.isShowing()){
			return;
		}
        if(inPractice){
            inPractice = false;
            contentLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
        }else{
            doExit1();
        }
	}
	// 得到数据库对象
	private SQLiteDatabase db = app.getGzkklDatabase();
	/**
	 * db2 is the record database; getTestData and the single-id getSQLData read levels and
	 * collection rows from it, while db holds question content.
	 */
	private SQLiteDatabase db2 = app.getRecordDatabase();

	private PracticeScoreManager dataManager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_view:
		case R.id.back_ivbtn:
			KeyboardUtils.hideKeyboard(this);
			doExit1();
			break;
		case R.id.testPreBt:
		case R.id.testPreBt2:
		case R.id.iv_test_answer_sheet:
			KeyboardUtils.hideKeyboard(this);
			// Answer card: modes 1 and 2 cut the spoken exercise first; mode 3 does so only on sub
			// question 5.
			int answerMode = answerChecker.getAnswerMode(testInfos.get(currentIndex2).getTypeId(), testInfos.get(currentIndex2).getSubType(), testInfos.get(currentIndex2).getQsNum());
			switch (answerMode) {
				case 0:
					showCardBefore();
					break;
				case 1:
				case 2:
					getSpokenAnswer(4);
					break;
				case 3:
					if (subQuestionIndex < 5) {
						showCardBefore();
					} else if (subQuestionIndex == 5) {
						getSpokenAnswer(4);
					}
					break;
				default:

			}
			inputKeyboard.dismiss();
			inputDialog.dismiss();
			break;
		case R.id.testNextBt:
		case R.id.action_right:
			// Next: mode 0 opens the card after the last sub question, the next big question after
			// a single or last sub question, and the next sub question otherwise. Mode 2 moves by
			// whole questions.
			int answerMode3 = answerChecker.getAnswerMode(testInfos.get(currentIndex2).getTypeId(), testInfos.get(currentIndex2).getSubType(), testInfos.get(currentIndex2).getQsNum());
			switch (answerMode3) {
				case 0:
					if (currentIndex2 == testInfos.size() - 1 && subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
						showCardBefore();
					} else {
						if (testInfos.get(currentIndex2).getQsNum() == 1 || subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
							changeDaTiBefore(-2);
						} else {
							changeXiaoTi(0, ++subQuestionIndex);
						}
					}
					break;
				case 2:
					if (currentIndex2 == testInfos.size() - 1) {
						getSpokenAnswer(4);
					} else {
						getSpokenAnswer(2);
					}
					break;
				case 1:
					if (currentIndex2 == testInfos.size() - 1 && subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
						getSpokenAnswer(4);
					} else {
						if(testInfos.get(currentIndex2).getQsNum() == 1 || subQuestionIndex == testInfos.get(currentIndex2).getQsNum()- 1) {
							getSpokenAnswer(2);
						}else {
							getSpokenAnswer(3);
						}
					}
					break;
				case 3:

					if (currentIndex2 == testInfos.size() - 1 && subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
						getSpokenAnswer(4);
					} else {
						if(testInfos.get(currentIndex2).getQsNum() == 1 || subQuestionIndex == testInfos.get(currentIndex2).getQsNum()- 1) {
							getSpokenAnswer(2);
						}else {
							changeXiaoTi(0, ++subQuestionIndex);
						}
					}
					break;
				default:

			}

			inputKeyboard.dismiss();
			inputDialog.dismiss();

			break;

		case R.id.testNBt:
		case R.id.action_left:
			// Previous mirrors next; in mode 3 sub question 5 cuts the recording first.
			int answerMode2 = answerChecker.getAnswerMode(testInfos.get(currentIndex2).getTypeId(), testInfos.get(currentIndex2).getSubType(), testInfos.get(currentIndex2).getQsNum());
			switch (answerMode2) {
				case 0:
					if (subQuestionIndex == 0) {
						changeDaTiBefore(-1);
					} else {
						changeXiaoTi(0, --subQuestionIndex);
					}
					break;
				case 3:
					if (subQuestionIndex == 0) {
						changeDaTiBefore(-1);
					} else if (subQuestionIndex > 0 && subQuestionIndex < 5) {
						changeXiaoTi(0, --subQuestionIndex);
					} else if (subQuestionIndex == 5) {
						getSpokenAnswer(1);
					}
					break;

				case 2:
					getSpokenAnswer(0);
					break;
				case 1:
					if (subQuestionIndex == 0) {
						getSpokenAnswer(0);
					} else {
						getSpokenAnswer(1);
					}
					break;

			}
			inputKeyboard.dismiss();
			inputDialog.dismiss();
			break;

		case R.id.dialog_quit_submit_exam:
		case R.id.speaking_btn:

			inputKeyboard.dismiss();
			inputDialog.dismiss();

			// Save: text with Chinese characters offers to edit or strip them and submit; in self
			// practice clean text first asks the page through getCompositionPracticeType.
			if (answerChecker.isSelfPractice(testMode, workId)) {
				if (jsTextValue != null) {
					Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
					final Matcher m = p.matcher(jsTextValue);
					if (m.find()) {
						View dialogView = LayoutInflater.from(TestActivity.this).inflate(R.layout.activity_dialog_ts, null, false);
						alertDialog = new AlertDialog.Builder(TestActivity.this).setView(dialogView).create();

						TextView tv_send = dialogView.findViewById(R.id.tv_send);
						TextView tv_edit = dialogView.findViewById(R.id.tv_edit);
						TextView tv_quit = dialogView.findViewById(R.id.tv_quit);

						tv_edit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(TestActivity.this, IllegalCharactersInCompositionActivity.class);
								intent.putExtra("text", compositionArg);
								startActivityForResult(intent, 10000);
								alertDialog.dismiss();
							}
						});
						tv_send.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								// replaceAll resets the matcher first, so every matching character
								// is removed even though find() has already passed the first one.
								// The length sent to the page is the length of the stripped text. An
								// empty compositionArg (a typed essay) is quoted, as the keyboard's is.
								String s = m.replaceAll("");
								webView.loadUrl("javascript:showKeyBoardTextArea(" + (TextUtils.isEmpty(compositionArg) ? "\"\"" : compositionArg) + ",\"" + toJsStringContent(s) + "\",\"" + s.length() + "\",\"" + toJsStringContent(answerTag) + "\",\"2\")");
								//这里提交作业
								doCardSubmit();
							}
						});
						alertDialog.show();
					} else {
						webView.loadUrl("javascript:getCompositionPracticeType()");
					}
				} else {
					webView.loadUrl("javascript:getCompositionPracticeType()");
				}
			} else {
				if (jsTextValue != null) {
					Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
					final Matcher m = p.matcher(jsTextValue);
					if (m.find()) {
						View dialogView = LayoutInflater.from(TestActivity.this).inflate(R.layout.activity_dialog_ts, null, false);
						alertDialog = new AlertDialog.Builder(TestActivity.this).setView(dialogView).create();

						TextView tv_send = dialogView.findViewById(R.id.tv_send);
						TextView tv_edit = dialogView.findViewById(R.id.tv_edit);
						TextView tv_quit = dialogView.findViewById(R.id.tv_quit);

						tv_edit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(TestActivity.this, IllegalCharactersInCompositionActivity.class);
								intent.putExtra("text", compositionArg);
								startActivityForResult(intent, 10000);
								alertDialog.dismiss();
							}
						});
						tv_send.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								String s = m.replaceAll("");
								webView.loadUrl("javascript:showKeyBoardTextArea(" + (TextUtils.isEmpty(compositionArg) ? "\"\"" : compositionArg) + ",\"" + toJsStringContent(s) + "\",\"" + s.length() + "\",\"" + toJsStringContent(answerTag) + "\",\"2\")");
								//这里提交作业
								doCardSubmit();
							}
						});
						alertDialog.show();
					} else {
						doCardSubmit();
					}
				} else {
					doCardSubmit();
				}
			}

			break;
		case R.id.dialog_quit_exit_btn:
			// Closing the card restarts page kind 2 through androidStartJS.
			inPractice = false;
			contentLayout.setVisibility(View.VISIBLE);
			answerLayout.setVisibility(View.GONE);
			if (currentPage == 2) {
				webView.loadUrl("javascript:androidStartJS()");
			}
			break;

		case R.id.bt_canXin:
			if (inputKeyboard != null) {
				inputKeyboard.dismiss();
			}
			if (inputDialog != null) {
				inputDialog.dismiss();
			}
			break;
		case R.id.bt_qued:
			if (inputKeyboard != null) {
				inputKeyboard.dismiss();
			}
			if (inputDialog != null) {
				inputDialog.dismiss();
			}
			break;
		case R.id.bt_shoucang:
		case R.id.submit_ivbtn:
			// Toggles collection of the current test.
			if (testInfos.get(currentIndex2).isStore()) {
				store(testInfos.get(currentIndex2), 1);
			} else {
				store(testInfos.get(currentIndex2), 0);
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views come first, because the loading started in initData ends in refreshView, which
		// uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		initView();
		initData();
	}


	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued messages, including the 20 s watchdog, before the web
		// view is destroyed; also cancels the request registered as "new_submitHomework".
		uiHandler.removeCallbacks(timerTask);
		messageHandler.removeCallbacksAndMessages(null);

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		closeLastWebView();

		RxDisposableManagerImpl.getInstance().cancel("new_submitHomework");

		if (webView !=
				null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@JavascriptInterface
	public void onResultComing(String[] results) {
		// For "12500" the third parts become user answers graded against trueAnswers; other
		// subtypes go to setAnswer unchanged.
		if (results.length > 0) {
			for (int i = 0; i < results.length; i++) {
				Log.e("info", "result --- " + results[i]);
			}
		}
		userAnswers = new String[results.length];
		if(isReviewMode.equals("12500")){
			for (int i = 0; i < results.length; i++) {
				if (results[i].split("#!#").length == 3) {
					userAnswers[i] = results[i].split("#!#")[2];
				}else {
					userAnswers[i] = "";
				}
			}
			Log.e("msg","接收到的记录2："+ Arrays.toString(userAnswers));
			Log.e("msg","接收到的正确答案："+ Arrays.toString(trueAnswers));
			setAnswer(answerChecker.buildAnswerStrings(userAnswers, trueAnswers, scoreList, currentScore));

		}else {
		setAnswer(results);
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// With startFlag -1 the answers are collected and saved on start, as timerTask does;
		// startFlag is set in refreshView.
		if (startFlag == -1) {
			initProgressDialog();
			progressDialog.show();
			isBatchMode = true;
			savedIndex = currentIndex2;
			getCurrentHtmlAnswer();
		}
	}




	@Override
	protected void onStop() {
		super.onStop();
		stopActive();
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Acts on the first focus only; without view rights notifyDone is called with type 0 and
		// an empty callback.
		if (firstFocus && hasFocus) {
			firstFocus = false;
			if (testMode == -1) {
				doCompetitionPop();
			} else if (!canPop) {
				if (homeworkCallbacks != null) {
					homeworkCallbacks.notifyDone(new HomeworkCallbacks.DoneCallback() {
						@Override
						public void done() {

						}

					}, 0);
				}
			}
		}
	}


	/**
	 * -551 hides the keyboard panel after a paste.
	 */
	@JavascriptInterface
	public void pasteHideKeyBoard() {
		Message msg = messageHandler.obtainMessage();
		msg.what = -551;
		messageHandler.sendMessage(msg);
	}

	private void submitCompetitionStep1() {
	}

	public void prepareDataForExamHw(float getScore, String jsonStr, int answerHasSubmit, int examType, boolean isAttachmentHwExam, final int rightShow) {
		// Percentage from percentScore; the dialog's confirm jumps to the result screen with
		// jsonStr as used time.
		int percent = answerChecker.percentScore(getScore, totalScore);
		ResultDialog resultDialog = new ResultDialog(this);
		resultDialog.setData(getScore, totalScore, percent, answerHasSubmit, examType, isAutoSave, new ResultDialog.ResultDialogListener() {
			@Override
			public void onConfirm() {
				jump(jsonStr, getScore);
			}
		}, isAttachmentHwExam, rightShow);
		resultDialog.show();
	}

	private void submitCompetitionStep2() {
	}

	private void uploadImage(Bitmap myBitmap) {

	}

	private static String toJsStringContent(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '%' || c == '<' || c == '>'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Sub question change sent from composition pages.
	 */
	@JavascriptInterface
	public void timuchangedzw(int index) {
		messageHandler.sendEmptyMessage(index);
	}
	/**
	 * Composition tips go through the -1600 preview with "true" or "false" as text.
	 */
	@JavascriptInterface
	public void showCompositionTipsDialog(boolean istext) {
		Message message = messageHandler.obtainMessage();
		message.what = -1600;
		message.obj = istext + "";
		message.arg1 = 10;
		messageHandler.sendMessage(message);
	}


	/**
	 * Marks or unmarks the 1-based sub question through setBiaoji.
	 */
	@JavascriptInterface
	public void setMark(int isSign, int xiaotihao) {
		Log.i("info", "isSign:" + isSign + ",xiaotihao:" + xiaotihao);
		setBiaoji(isSign, xiaotihao);
	}






	/**
	 * Mode 7 without a bean, so initData7 queries local tests.
	 */
	public static void startActivityForXKY(Context context, int testFrom) {
		Intent intent = new Intent(context, TestActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("testMode", 7);
		bundle.putInt("level", testFrom);
		intent.putExtra("testBundle", bundle);
		context.startActivity(intent);
	}


	/**
	 * Mode 6 without a bean, so initData6 queries local tests.
	 */
	public static void startActivityForLTL(Context context, int testFrom) {
		Intent intent = new Intent(context, TestActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("testMode", 6);
		bundle.putInt("level", testFrom);
		intent.putExtra("testBundle", bundle);
		context.startActivity(intent);
	}


	/**
	 * Mode 11 without a bean, so initData11 uses the unit's grammar.
	 */
	public static void startActivityForXYF(Context context, int testFrom) {
		Intent intent = new Intent(context, TestActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("testMode", 11);
		bundle.putInt("level", testFrom);
		intent.putExtra("testBundle", bundle);
		context.startActivity(intent);
	}


	/**
	 * Mode 16 with a bean; btIndex is not stored.
	 */
	public static void startActivityForZSD(Context context, PracticeTestsBean practiceTestsBean, String knowledgeId, int btIndex, boolean isFirst) {
		Intent intent = new Intent(context, TestActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("testMode", 16);
		bundle.putBoolean("isFromResult", isFirst);
		bundle.putString("knowledgeId", knowledgeId);
		bundle.putSerializable("practiceTestsBean", practiceTestsBean);
		intent.putExtra("testBundle", bundle);
		context.startActivity(intent);
	}








	/**
	 * keyboardStyle goes in arg1, which the -500 handler uses as height; arg2 is not read there.
	 */
	@JavascriptInterface
	public void showKeyboardView(String answerTag, int keyboardStyle, int insertStyle) {

		Message message = messageHandler.obtainMessage();
		message.what = -500;
		message.obj = answerTag;
		message.arg1 = keyboardStyle;
		message.arg2 = insertStyle;
		messageHandler.sendMessage(message);
	}

	/**
	 * -550 opens the custom keyboard.
	 */
	@JavascriptInterface
	public void showKeyboardTextArea(String answerTag, int keyboardStyle, int insertStyle) {
		Message message = messageHandler.obtainMessage();
		message.what = -550;
		message.obj = answerTag;
		message.arg1 = keyboardStyle;
		message.arg2 = insertStyle;
		messageHandler.sendMessage(message);


	}


	/**
	 * Needs storage permission, then -1900 opens the gallery.
	 */
	@JavascriptInterface
	public void selectPicture(String answerTag){
		checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "2", new PermissionUtils.PermissionCallback() {
			@Override
			public void onGranted() {
				Message message = messageHandler.obtainMessage();
				message.what = -1900;
				message.obj = answerTag;
				message.arg1 = 10;
				messageHandler.sendMessage(message);
			}
			@Override
			public void cancel() {
				Log.e("msg", "cancel");
			}
		});

	}

	/**
	 * Needs camera permission, then -1800 opens the camera.
	 */
	@JavascriptInterface
	public void takePhoto(String answerTag){
		//照相
		checkPermission(Manifest.permission.CAMERA,"0", new PermissionUtils.PermissionCallback() {
			@Override
			public void onGranted() {
				Message message = messageHandler.obtainMessage();
				message.what = -1800;
				message.obj = answerTag;
				message.arg1 = 10;
				messageHandler.sendMessage(message);
			}
			@Override
			public void cancel() {
				Log.e("msg", "cancel");
			}
		});
	}

	/**
	 * -1300 previews the image.
	 */
	@JavascriptInterface
	public void reviewOCRImage(String answerTag){
		Message message = messageHandler.obtainMessage();
		message.what = -1300;
		message.obj = answerTag;
		message.arg1 = 10;
		messageHandler.sendMessage(message);
	}

	/**
	 * -2000 shows the single modify warning.
	 */
	@JavascriptInterface
	public void showCompositionEditTips() {
		Message message = messageHandler.obtainMessage();
		message.what = -2000;
		message.obj = "作文编辑提示";
		message.arg1 = 10;
		messageHandler.sendMessage(message);
	}

	/**
	 * Loads one test with its last item_order 0 level, negatives stored as 0.
	 */
	private void getSQLData(String testId) {
		String sql = "select distinct level from ts_personal_test_level where test_id = ? and item_order = 0";
		Cursor cursor = db2.rawQuery(sql, new String[]{String.valueOf(testId)});
		int level = 0;
		while (cursor.moveToNext()) {
			level = cursor.getInt(0);
			// a negative level counts as 0
			if (level < 0) {
				level = 0;
			}
		}
		cursor.close();
		getTestData(testId, level);
	}

	/**
	 * Builds one TestInfo unless the id is already loaded. Content, count, subtype and type come
	 * from ts_test joined with ts_test_types_sub, so a test with no matching subtype row gets type
	 * 0 and 0 sub questions. Its score is added to totalScore, the collect flag comes from
	 * ts_personal_question and the level is repeated once per sub question.
	 */
	private void getTestData(String testId, int level) {
		currentTest = new TestInfo();
		if (!loadedTestIds.contains(testId)) {
			String sql = "select ts_test.QsContent,ts_test.QsNum,ts_test.SubType,ts_test.TypeId from ts_test,ts_test_types_sub where ts_test.TestId = ?"
					+ " and ts_test.TypeId = ts_test_types_sub.MainType and ts_test.SubType = ts_test_types_sub.SubType";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(testId)});
			int typeId = 0;
			int subType = 0;
			int qsCount = 0;
			while (cursor.moveToNext()) {
				String content = cursor.getString(0);
				int qsNum = cursor.getInt(1);
				subType = cursor.getInt(2);
				typeId = cursor.getInt(3);
				qsCount = answerChecker.resolveQuestionCount(typeId, content, qsNum);
				// The page is built from the test's content (getEachTestData reads it from here).
				currentTest.setQsContent(content);
			}
			cursor.close();
			// getEachTestData also reads the hint, main idea and the sub type's description and title.
			Cursor textCursor = db.rawQuery("select ts_test.HintText,ts_test.MainIdea,ts_test_types_sub.SubDes,ts_test_types_sub.SubTitle from ts_test,ts_test_types_sub"
					+ " where ts_test.TestId = ? and ts_test.TypeId = ts_test_types_sub.MainType and ts_test.SubType = ts_test_types_sub.SubType", new String[]{String.valueOf(testId)});
			while (textCursor.moveToNext()) {
				currentTest.setHint(textCursor.getString(0));
				currentTest.setMainIdea(textCursor.getString(1));
				currentTest.setSubDes(textCursor.getString(2));
				currentTest.setTitle(textCursor.getString(3));
			}
			textCursor.close();
			currentTest.setTestId(testId);
			currentTest.setTypeId(typeId);
			currentTest.setSubType(subType);
			currentTest.setLevel(level);
			currentTest.setQsNum(qsCount);
			totalScore += answerChecker.loadScoreForTest(currentTest);
			currentTest.setStore(false);
			String storeSql = "select testid from ts_personal_question where testid = ? and type = 0";
			Cursor storeCursor = db2.rawQuery(storeSql, new String[]{String.valueOf(testId)});
			while (storeCursor.moveToNext()) {
				currentTest.setStore(true);
			}
			storeCursor.close();
			List<Integer> levelList = new ArrayList<>();
			if (level < 0) {
				level = 0;
			}
			for (int i = 0; i < qsCount; i++) {
				levelList.add(level);
			}
			currentTest.setLevelList(levelList);
			testInfos.add(currentTest);
			loadedTestIds.add(testId);
		}
	}

	private void doCompetitionPop() {
	}

	private void initData12() {
	}

	private void initData14() {
	}

	private void initData4() {
	}

	private void initData5() {
	}

	private void initDataCompetition() {
	}
    private List<ListViewInfo> viewInfos;        //导航小题信息结构体（所有项目）
    private String extraParam;
    private float scaleFactor;
    private int questionCount;
    private int selectedIndex;
    private String resultText;
    private int pageIndex = 0;

    // 供网页 JS 调用的接口
    public class JsToAndroid {

        /**
         * jsToAndroid bridge of page kinds 1 to 3; its methods run on a WebView thread. call
         * grades listening answers: the listed subtypes against listenResults with
         * buildAnswerStrings, the rest through gradeAnswers, then setAnswer.
         */
        @JavascriptInterface
        public void call(String[] answers, String typeStr) {
            if (typeStr.equals("1307")||typeStr.equals("1320") || typeStr.equals("1321")
                    ||typeStr.equals("1326") ||typeStr.equals("1324")
                    ||typeStr.equals("1322") ||typeStr.equals("1323")
                    ||typeStr.equals("1327")|| typeStr.equals("7301")
                    ||typeStr.equals("13801")){
                String[] correctAnswers = new String[listenResults.size()];
                for (int i = 0; i < listenResults.size(); i++) {
                    correctAnswers[i] = listenResults.get(i).getAnswerStr();
                }
                setAnswer(answerChecker.buildAnswerStrings(answers, correctAnswers, scoreList, currentScore));
            } else {
                answerChecker2.gradeAnswers(answers, typeStr, listenResults, currentScore, scoreList);
                setAnswer(answers);
            }
        }

        @JavascriptInterface
        public void changeToHalfAlpha(){
            Message msg1 = messageHandler.obtainMessage();
            msg1.what = -700;
            messageHandler.sendMessage(msg1);
        }
        @JavascriptInterface
        public void changeNoAlpha(){
            Message msg1 = messageHandler.obtainMessage();
            msg1.what = -800;
            messageHandler.sendMessage(msg1);
        }
        @JavascriptInterface
        public void closeKeyboard(){//隐藏键盘的处理
            Message msg1 = messageHandler.obtainMessage();
            msg1.what = -600;
            messageHandler.sendMessage(msg1);
        }
        @JavascriptInterface
        public void showKeyboardView(String state,int left,int top){//显示键盘的回调
            Message msg1 = messageHandler.obtainMessage();
            msg1.what = -500;
            msg1.obj = state;
            msg1.arg1 = left;
            msg1.arg2 = top;
            messageHandler.sendMessage(msg1);
        }

        @JavascriptInterface
        public void setKYSign(int qsIndex, String qsNum) {
            // Applies the mark to as many numbers as the big question has, starting at qsNum: "6"
            // with 3 sub questions marks 6, 7 and 8.
            int qsNum2 = testInfos.get(currentIndex2).getQsNum();
            for (int i = 0; i < qsNum2; i++) {
                setBiaoji(qsIndex, Integer.parseInt(qsNum) + i);
            }
        }

        @JavascriptInterface
        public void setSign(int qsIndex, int qsNum) {
            setBiaoji(qsIndex, qsNum);
        }

        @JavascriptInterface
        public void playbackRate(String speed) {
            Log.e("msg", "playbackRate = " + speed);

            // Stores the playback speed in the application.
            MyApplication.getInstance().setPlaybackRate(speed);
        }

        private int parseInt(String qsNum) {
            return 0;
        }

        private int println(String s) {
            return 0;
        }

        @JavascriptInterface
        public void getSliderHeight(int height) {
            Log.e("msg", "height = " + height);
            testInfos.get(currentIndex2).setSliderHeight(height);
        }

        /**
         * setDone marks, getQsNum clears and getxiaoti marks the tested flag of a 1-based sub
         * question.
         */
        @JavascriptInterface
        public void setDone(int qsnum) {
            smartTestList.get(qsnum - 1).setTest(true);
        }

        @JavascriptInterface
        public void getQsNum(int qsnum) {
            smartTestList.get(qsnum - 1).setTest(false);
        }

        @JavascriptInterface
        public void getxiaoti(int xiaoti){
            smartTestList.get(xiaoti - 1).setTest(true);
        }

        /**
         * Scores special spoken answers with the copied subtype and test id.
         */
        @JavascriptInterface
        public void getuseranswer1621(String[] str) {
            setAnswer(answerFormatter.getScoredAnswers(str, scoreList, currentScore, currentTypeCode, currentItemId));
        }
        @JavascriptInterface
        public void speakingQhSign() {
            // Stops playback, then opens SpokenLanguagestrengthening with the highlighted HTML and
            // structure; complex types add the control infos.
            answerFormatter.stopPlayRecord();
            Intent intent = new Intent(TestActivity.this, SpokenLanguagestrengthening.class);
            if (testTypeId == 14100 || testTypeId == 14600) {
                intent.putExtra("QhHtml", complexHtmlBuilder.getQhHtml());
                Bundle mbundle = new Bundle();
                mbundle.putSerializable("TestStruct", complexHtmlBuilder.getTestInfo());
                Bundle mbundleCtrlInfos = new Bundle();
                mbundleCtrlInfos.putSerializable("TestCtrlInfos", (Serializable) controlInfos);
                intent.putExtra("mBundle", mbundle);
                intent.putExtra("mBundleCtr", mbundleCtrlInfos);
            } else {
                intent.putExtra("QhHtml", htmlQuestionBuilder.getHighlightHtml());
                Bundle mbundle = new Bundle();
                mbundle.putSerializable("TestStruct", htmlQuestionBuilder.getExercise());
                intent.putExtra("mBundle", mbundle);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void returnanswers(String[] answ) {
            List<String> results;   //各题判题结果
            List<String> items;     //用户答案

            //根据项目类型以不同方式处理答案
            if (currentTypeId == 12600 && !currentTypeCode.equals("2606")) {
                trueAnswers = xmlParser.getTrueAns2600();
                results = xmlParser.CompareAnswer(answ);
                items = Arrays.asList(answ);
            } else if (currentTypeId == 12900 || currentTypeId == 2900) {
                if (xmlParser.removelist != null && xmlParser.removelist.size() > 0) {
                    List<String> returned = Arrays.asList(answ);
                    items = xmlParser.Regain2900HainanAnswer(xmlParser.removelist, returned);//还原被移除项后的答案
                    results = xmlParser.Correct2900(items, answerGroups2);
                } else {
                    items = Arrays.asList(answ);
                    results = xmlParser.Correct_Question_2(answ, answerGroups2);
                }
            } else {
                results = xmlParser.Correct_Question_2(answ, answerGroups2);
                items = Arrays.asList(answ);
                trueAnswers = new String[answerGroups2.size()];
                for (int i = 0; i < answerGroups2.size(); i++) {
                    String qs = "";
                    if (answerGroups2.get(i).size() > 1) {
                        String as = "";
                        for (int j = 0; j < answerGroups2.get(i).size(); j++) {
                            as += answerGroups2.get(i).get(j) + "#";
                        }
                        qs = as.substring(0, as.length() - 1);
                    } else {
                        qs = answerGroups2.get(i).get(0).toString();
                    }
                    trueAnswers[i] = qs;
                }
            }

            //处理返回的数据：判题结果#!#分数#!#用户答案
            String[] enterAnswers = new String[items.size()];
            StringBuffer sp = new StringBuffer("");
            for (int i = 0; i < items.size(); i++) {
                StringBuffer temp = new StringBuffer("");//各题记录数据的暂存器

                temp.append("" + results.get(i));
                // Correct gets the whole score or its scoreList entry, wrong 0; answer "8" of
                // 12900 or 2900 is stored as no answer.
                if ("0".equals(results.get(i))) {
                    if (currentScore!=0) {
                        temp.append("#!#" + currentScore);
                    }else {
                        temp.append("#!#"+scoreList.get(i));
                    }
                } else {
                    temp.append("#!#" + 0);
                }
                if ((currentTypeId == 12900 || currentTypeId == 2900) && "8".equals(items.get(i))) {
                    temp.append("#!#");
                } else {
                    temp.append("#!#" + items.get(i));
                }
                enterAnswers[i] = temp.toString();
            }
            for (int i = 0; i < enterAnswers.length; i++) {
                sp.append(enterAnswers[i] + "---");
            }

            // Fill-in types keep only the answer: "(#SFFS#)" means none, and "--sf--" separators
            // become "*" with the last dropped, so "a--sf--b--sf--" gives "a*b".
            if (currentTypeId == 12600 || currentTypeId == 2300 || currentTypeId == 12300
                    || currentTypeId == 13500 || currentTypeId == 3200) {
                for (int i = 0; i < enterAnswers.length; i++) {
                    if (enterAnswers[i].contains("--sf--") && enterAnswers[i].contains("(#SFFS#)")) {
                        enterAnswers[i] = enterAnswers[i].replace("(#SFFS#)", " ");
                    }
                    if (enterAnswers[i].contains("(#SFFS#)")) {
                        enterAnswers[i] = "";
                    } else {
                        enterAnswers[i] = enterAnswers[i].split("#!#")[2];
                    }
                    if (enterAnswers[i].contains("--sf--")) {
                        enterAnswers[i] = enterAnswers[i].replace("--sf--", "*");
                        enterAnswers[i] = enterAnswers[i].substring(0, enterAnswers[i].length() - 1);
                    }
                }
                setAnswer(answerChecker.buildAnswerStrings(enterAnswers, trueAnswers,
                        scoreList, currentScore));
            } else {
                setAnswer(enterAnswers);
            }
        }

        /**
         * 申请录音权限后开始或停止口语练习
         */
        @JavascriptInterface
        public void speakingPlay(final boolean isPlay, final String speakType, final String qsNum) {
            // Microphone permission is asked on each call. "3-5" marks sub questions from 5
            // downward, as many as the big question has: 3 sub questions mark 5, 4 and 3. Denial
            // closes the screen.
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            if (permissions.size() > 0) {
                String[] permissionStrings = new String[permissions.size()];
                permissions.toArray(permissionStrings);
                checkPermission(permissionStrings, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (qsNum.indexOf("-") + 1 != 0) {
                            int info = Integer.parseInt(qsNum.substring(qsNum.indexOf("-") + 1));
                            for (int i = 0; i < testInfos.get(currentIndex2).getQsNum(); i++) {
                                smartTestList.get(info - 1).setTest(true);
                                info--;
                            }
                        } else {
                            int info = Integer.parseInt(qsNum);
                            smartTestList.get(info - 1).setTest(true);
                        }
                        if (isPlay) {
                            answerFormatter.setWebView(webView);

                            if (testTypeId == 1400 || testTypeId == 14100
                                    || testTypeId == 14600 ) {
                                if (hasConfig && "1".equals(speakType)) {
                                    answerFormatter.startSpakoExerciseWithInfos(controlInfos, testId, speakType, currentQuestionId, "EXMODE1400_INT_SCORE");
                                } else {
                                    Log.e("msg", "play1 = " + isPlay);
                                    answerFormatter.startSpokenExercise(controlInfos, testId, speakType, currentQuestionId, testTypeId);
                                }
                            } else if (testTypeId == 14400) {
                                answerFormatter.startSpakoExercise(testId, speakType, currentQuestionId, testTypeId);
                            } else {
                                Log.e("msg", "play2 = " + isPlay);
                                answerFormatter.startSpokenExercise(controlInfos, testId, speakType, currentQuestionId, testTypeId);
                            }
                        } else {
                            answerFormatter.stopSpokenExercise();
                        }
                    }

                    @Override
                    public void cancel() {
                        TestActivity.this.finish();
                    }
                });
            }
        }

        @JavascriptInterface
        public void speakingPlayRelate(int type, int status) {
            // type 1 播放  type 2 结束
            if (type == 1) {
                // status 1 or 2 is passed on as "1" or "2".
                if (status == 1) {
                    answerFormatter.startSpokenExerciseWithIndex(testId, null, currentQuestionId, "1");
                } else if (status == 2) {
                    answerFormatter.startSpokenExerciseWithIndex(testId, null, currentQuestionId, "2");
                }
            } else if (type == 2) {
                answerFormatter.stopSpokenExercise();
            }
        }

        @JavascriptInterface
        public void speakingVideo(final boolean isPlay, String code, String qsNum) {
            Log.e("msg", "play = " + isPlay);
            // Marks sub questions as speakingPlay does, without a permission check.
            if (qsNum.indexOf("-") + 1 != 0) {
                int info = Integer.parseInt(qsNum.substring(qsNum.indexOf("-") + 1));
                for (int i = 0; i < testInfos.get(currentIndex2).getQsNum(); i++) {
                    smartTestList.get(info - 1).setTest(true);
                    info--;
                }
            } else {
                int info = Integer.parseInt(qsNum);
                smartTestList.get(info - 1).setTest(true);
            }
            if (isPlay) {
                answerFormatter.setWebView(webView);
                answerFormatter.startSpokenExercise(controlInfos, testId, code, currentQuestionId, testTypeId);
            } else {
                answerFormatter.stopSpokenExercise();
            }
        }

        @JavascriptInterface
        public void spokenPop() {
            Toast.makeText(TestActivity.this, "免费用户不可使用", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void spokenReleaseResource() {
            // Runs on the UI thread because it calls into the web view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    answerFormatter.removeAllMessages();
                    webView.loadUrl("javascript:androidStartJS()");
                    webView.loadUrl("javascript:androidCallJS(1,0, 1)");

                    answerFormatter.releaseResources();
                }
            });
        }
        @JavascriptInterface
        public void spokenStop() {
            answerFormatter.stopSpokenExercise();
        }

        @JavascriptInterface
        public void startZeroExercise(String qsNum) {
            // qsNum must parse as an int.
            answerFormatter.startZeroExercise(testId,Integer.parseInt(qsNum));
        }

        /**
         * 选中每一道题的回调
         */
        @JavascriptInterface
        public void timuChange(int indexMovePage) {
            messageHandler.sendEmptyMessage(indexMovePage);
        }

        @JavascriptInterface
      public void Question7101Start(int qsNumOneBased) {
            if (qsNumOneBased == 1)//第一题时调用
          {
              answerFormatter.startSpokenExercise(controlInfos, testId, "Q", currentQuestionId, testTypeId);
          }
       }
    }

    //选项卡对应的适配器
    private class GroupAdapter extends BaseAdapter {
        /**
         * Holds the given list itself, so notifyDataSetChanged redraws card marks from the live
         * data.
         */
        private List<ListViewInfo> groups;

        public GroupAdapter(List<ListViewInfo> viewInfos) {
            groups = viewInfos;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if(convertView==null){
                convertView = LayoutInflater.from(TestActivity.this).inflate(R.layout.item_test_group, null);
                convertView.setTag(new GroupHolder(convertView));
            }
            final GroupHolder holder = (GroupHolder) convertView.getTag();

            holder.titleView.setText(groups.get(position).getTitle());
            holder.scoreView.setText(groups.get(position).getaScore()+"分");
            holder.hiddenView.setVisibility(View.GONE);
            List<Integer> smartIndexList = groups.get(position).getSmartIndexList();
            QuestionNavAdapter questionNavAdapter=new QuestionNavAdapter(smartIndexList);
            // 以 tag 记录 GridView 所在位置，点击时据此取出对应分组
            holder.gridView.setTag(position);
            // The tag keeps the row position for the click handler, since the holder's grid view
            // is reused.
            holder.gridView.setAdapter(questionNavAdapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Example: a big question starting at 6 and a click on 8 give subQuestionIndex
                    // 2. Within the current question it switches sub question; otherwise the
                    // current answer is saved and the other question loads.
                    int i = groups.get((Integer) holder.gridView.getTag()).getSmartIndexList().get(position);//所有题中的第i道题号，从1开始

                    SmartTestInfo questionItemInfo = smartTestList.get(i - 1); //所有题中的第i道题

                    int bigIndex = questionItemInfo.getBigIndex();  // 点击的小题属于哪一个大题
                    int questionIndex = questionItemInfo.getQuestionIndex();  // 当前小题的序号

                    TestInfo test = testInfos.get(bigIndex);
                    int clickQsid = test.getQuestionIndex();        //该大题第一道小题的序号
                    subQuestionIndex = questionIndex - clickQsid;   //点击的小题在大题中的下标

                    if (currentIndex2 == bigIndex) {          //如果点在当前大题内
                        if (test.getQsNum() == 1) {           //当前大题下只有一道小题，无需切换
                        } else if (test.getQsNum() > 1) {      //如果当前大题有2道以上小题
                            changeXiaoTi(0, subQuestionIndex);
                        }
                    } else {                                 //点在不同大题
                        endLastWebView(currentIndex2);
                        upDataWebView(bigIndex);
                    }
                    inPractice = false;
                    contentLayout.setVisibility(View.VISIBLE);
                    answerLayout.setVisibility(View.GONE);
                }
            });
            return convertView;
        }

        private class GroupHolder {
            public TextView titleView, scoreView, hiddenView;
            public MyGridView gridView;

            public GroupHolder(View itemView) {
                titleView = itemView.findViewById(R.id.title_tv);
                scoreView = itemView.findViewById(R.id.score_tv);
                hiddenView = itemView.findViewById(R.id.line_divider_iv);
                gridView = itemView.findViewById(R.id.child_gv);
            }
        }
    }

    //导航中每道小题的适配器
    private class QuestionNavAdapter extends  BaseAdapter{
        /**
         * One number per sub question: tested ones get a filled oval with white text, marked ones
         * another oval and "?".
         */
        private List<Integer> indexes;

        public QuestionNavAdapter(List<Integer> indexList) {
            indexes=indexList;
        }

        @Override
        public int getCount() {
            return indexes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IndexHolder indexHolder = null;
            if(convertView==null){
                convertView = LayoutInflater.from(TestActivity.this).inflate(R.layout.item_test_nav_index, null);
                indexHolder = new IndexHolder(convertView);
                convertView.setTag(indexHolder);
            }else {
                indexHolder = (IndexHolder) convertView.getTag();
            }

            int smartIndex = indexes.get(position); //题号，可以拿到该题在所有题中的信息
            SmartTestInfo smartTestInfo = smartTestList.get(smartIndex - 1);
            if (smartTestInfo.isTest()){
                indexHolder.textView.setBackground(getResources().getDrawable(R.drawable.shape_oval_3));
                indexHolder.textView.setTextColor(Color.parseColor("#ffffff"));
            }
            indexHolder.textView.setText(smartTestInfo.getQuestionIndex()+"");
            if (smartTestInfo.isSign()){
                indexHolder.textView.setBackground(getResources().getDrawable(R.drawable.shape_oval_1));
                indexHolder.textView.setTextColor(Color.parseColor("#ffffff"));
                indexHolder.textView.setText("?");
            }
            return convertView;
        }

        private class IndexHolder {
            public TextView textView;
            public IndexHolder(View itemView) {
                textView = itemView.findViewById(R.id.index_tv);
            }
        }
    }
}
