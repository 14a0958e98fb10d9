package com.brivetro.highstudent.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.HomeworkCallbacks;
import com.brivetro.highstudent.entity.CompositionUploadImgBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.ListenHtmlResult;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestCtrlInfos;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.utils.CommonHtmlBuilder;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.CompositionHtmlBuilder;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.KeyboardUtils;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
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
import com.brivetro.highstudent.view.CompositionImagePreviewDialog;
import com.brivetro.highstudent.view.ImagePreviewDialog;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.view.TimeView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    private int userId;
    private String testId;
    private Bundle extras;
    private String currentQuestionId;
    private String secondsText;
    private Intent intent;
    private String typeId;
    private String minutesText;
    private String subType;
    private float currentScore;
    private List<String> answerList;
    private InputKeyboard inputKeyboard;
    private InputDialog inputDialog;
    private SpHelper spHelper;
    private List<String> answerList2;
    private LinearLayout contentLayout;
    private ImageUploadHelper ocrService;
    private boolean isAutoSave;
    private RelativeLayout answerLayout;
    private CompositionHtmlBuilder compositionHtmlBuilder;
    private ActionDialogBuilder dialogK;
    private MyListView listView;
    private TestResourceManager resourceManager;
    private boolean isLoaded;
    private String versionId;
    private CorrectionDialogHelper errorNotifier;
    private boolean isHighestScore;
    private String unitId;
    private boolean isFreeHomework;
    private PracticeScoreManager scoreCalculator;
    private int testMode;
    private boolean isAutoSubmit;
    private String gradeId;
    private int startFlag;
    private boolean hasTimeLimit;
    private String examId;
    private String workId;
    private List<ListViewInfo> listViewInfos;
    private Dialog alertDialog;
    private float totalScore;
    private String typeName;
    private String jsTextValue;
    private int practiceType;
    private int practiceCount;
    private int submitType;
    private Long practiceTime;
    private String mainIdea;
    private PracticeRecordUploader uploadHelper;
    private SpokenHtmlBuilder spokenHtmlBuilder;
    private Button saveButton;
    private SpokenPageBuilder spokenPageBuilder;
    private HomeworkConfig answerHelper;
    private String compositionText;
    private String configJson;
    private int retryCount2;
    private int testMode2;
    private ActionDialogBuilder noticeDialog;
    private ResultDialog resultDialog;
    private int charMaxSize;
    private String answerData;
    private String answerSnapshot;
    private float lastScore;
    private ExerciseWebPresenter webPresenter;
    private TextView countText;
    private QuestionHtmlBuilder questionHtmlBuilder;
    private TextView nextButton;
    public boolean answerEnabled;
    private ListenHtmlBuilder listenHtmlBuilder;
    private TextView titleView;
    private List<SmartTestInfo> smartTestList;
    private ProgressDialog progressDialog;
    private int subQuestionIndex;
    private List<TestInfo> testInfos;
    private GroupAdapter groupAdapter;
    private CommonHtmlBuilder commonHtmlBuilder;
    private String lastAnswer;
    private TextView hintTxt;
    private MyWebView webView;
    private Recite_DomparseXml recite_domparseXml;
    private JsToAndroid jsBridge;
    private List<List<String>> answerGroups;
    private SpHelper tipSpHelper;
    private TestInfo currentTest;
    private SimpleDateFormat dateFormat;
    private HomeworkCallbacks homeworkCallbacks;
    private int currentIndex2;
    private String examTitle;
    private int selectCount;
    private int writeCount;
    private Date startDate;
    private String answerArg;
    private RelativeLayout bottomLayout;
    private String testName;
    private int charMaxSize2;
    private RelativeLayout cardTitle;
    private String typeCode;
    private List<Integer> answerIds;
    private List<String> choiceList;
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
    private TimeView timeView;
    private boolean isLoading;
    private boolean showFlag = true;
    private boolean isLoading2 = false;
    private boolean firstFocus = true;
    private MyApplication myApplication = MyApplication.getInstance();
    /**
     * These initializers run in textual order, so myApplication must stay declared above mainDb
     * and userDb; both handles are taken once, when the activity object is built.
     */
    private SQLiteDatabase mainDb = myApplication.getMainDatabase();
    private SQLiteDatabase userDb = myApplication.getUserDatabase();
    private int currentPage = 0;
    private int questionIndex = 1;
    private boolean inPractice = false;
    private String moduleCode = "";
    private int savedIndex = 0;
    private boolean isBatchMode = false;
    private int practiceTypeFlag = 0;

    // 定时器
    private int seconds = 1;
    private int minutes = 0;
    private boolean timerStarted = false;
    private String questionDescribe = "";
    List<TestCtrlInfos> controlInfos = new ArrayList<TestCtrlInfos>();
    Handler uiHandler = new Handler();

    // 定时器任务
    Runnable timerTask = new Runnable() {
        public void run() {
            if (timerStarted) {
                countDown();
                // countDown() has already run, so a display of 00:01 reaches this check as 00:00.
                if ((minutes == 0) && (seconds == 0)) {
                    initProgressDialog();
                    progressDialog.show();
                    isBatchMode = true;
                    // Remembers which question group was open when collection began, so batch
                    // answer gathering can come back to it.
                    savedIndex = currentIndex2;
                    // Only the time-out path closes the open exercise page before reading its
                    // answer; the startFlag == -1 path reads it with the page still running.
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
                countUp();
                uiHandler.postDelayed(this, 1000L);
            }
        }
    };
    /**
     * msg.what selects the action: -1 previous group, -2 next group, zero or more a sub-question
     * index. Other negative codes drive submit, the JS watchdog, favourites, input panels,
     * background dimming and the composition image and OCR flows.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 上一题
                case -1:
                    // Ignored on the first group, so currentIndex2 - 1 stays in range.
                    if (currentIndex2 > 0) {
                        // Answer modes 0 and 3 move through changeDaTiBefore; modes 1 and 2 first
                        // collect the spoken answer.
                        switch (answerHelper.getAnswerMode(testInfos.get(currentIndex2).getTypeId(),testInfos.get(currentIndex2).getSubType(),testInfos.get(currentIndex2).getQsNum())) {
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
                        inputKeyboard.dismiss();
                        inputDialog.dismiss();
                    }
                    break;
                // 下一题
                case -2:
                    switch (answerHelper.getAnswerMode(testInfos.get(currentIndex2).getTypeId(),testInfos.get(currentIndex2).getSubType(),testInfos.get(currentIndex2).getQsNum())) {
                        case 0:
                            // The two checks cannot both pass. On the last sub-question of the
                            // last group, mode 0 shows the answer card and the other modes collect
                            // the spoken answer with 4. On the last group but an earlier
                            // sub-question, only the input panels are closed.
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
                    // Zero or more means a sub-question index chosen on the page.
                    if (msg.what > -1) {
                        switch (answerHelper.getAnswerMode(testInfos.get(currentIndex2).getTypeId(),testInfos.get(currentIndex2).getSubType(),testInfos.get(currentIndex2).getQsNum())) {
                            case 0:
                                changeXiaoTi(1, msg.what);
                                break;
                            case 1:
                                getSpokenAnswer(1);
                                break;
                            case 2:
                                getSpokenAnswer(1);
                                break;
                            case 3:
                                // In mode 3 only sub-question 4, chosen while sub-question 5 is
                                // open, goes through spoken-answer collection; every other index
                                // just switches sub-question.
                                if (msg.what == 4 && subQuestionIndex == 5) {
                                    getSpokenAnswer(1);
                                } else {
                                    changeXiaoTi(1, msg.what);
                                }
                                break;
                        }
                    } else if (msg.what == -100) {
                        // testMode -1 submits as a competition. Otherwise canPop picks the normal
                        // submit path and the free-homework submit is used when it is false.
                        if (testMode == -1) {
                            submitCompetitionStep1();
                        } else if (canPop) {
                            Boolean isPractice = (Boolean) msg.obj;
                            prepareData(isHighestScore);
                        } else {
                            freeHomeworkTestSubmit();
                        }
                    } else if (msg.what == -200) {// js未在时限内回调
                        // Fires only if no answer came back since checkJsBack reset hasAnswered. A
                        // late answer after this point finds the activity finishing.
                        if (hasAnswered == false) {
                            Toast.makeText(TestActivity.this, "js出错，练习记录没有存储", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if (msg.what == -300) {// 收藏题目（1:收藏 3:取消收藏）
                        // Sent once the favourite request returns. arg1 is 1 to mark the question
                        // as a favourite and 3 to clear it; other values only show the message.
                        progressDialog.dismiss();
                        String message = (String) msg.obj;
                        Toast.makeText(TestActivity.this, message, Toast.LENGTH_SHORT).show();
                        int type = msg.arg1;
                        if (type == 1) {
                            testInfos.get(currentIndex2).setStore(true);
                            backButton2.setImageResource(2131233400);
                        } else if (type == 3) {
                            testInfos.get(currentIndex2).setStore(false);
                            backButton2.setImageResource(2131233402);
                        }

                    } else if (msg.what == -500) {
                        String text = (String) msg.obj;
                        int height = msg.arg1;
                        // arg1 carries the height the page asks for. The text is also saved under
                        // "inputText" and the cursor is put at its end, then the page's div height
                        // is reset to 0.
                        inputDialog.showAtView(contentLayout, text, height);
                        if (inputDialog.inputView != null) {
                            inputDialog.inputView.setText(text);
                            spHelper.putString2("inputText", text);

                            inputDialog.inputView.setSelection(text.length());
                        }
                        webView.loadUrl("javascript:changeDivHeight(0)");
                    } else if (msg.what == -550) {
                        String text = (String) msg.obj;
                        int height = msg.arg1;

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
                        // Guarded because this code can arrive when no progress dialog is showing.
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
                            imagePreviewDialog.show(imagePreviewDialog);

                        }
                    } else if (msg.what == -1400) {
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            String url = (String) msg.obj;
                            // The OCR tip is shown until the "ocr_tip" flag is set. While it is
                            // shown, recognition starts only after the user confirms.
                            if (!tipSpHelper.getBoolean2("ocr_tip", false)) {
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
                            CompositionImagePreviewDialog imagePreviewDialog = new CompositionImagePreviewDialog(TestActivity.this, path);
                            imagePreviewDialog.show(imagePreviewDialog);
                        }
                    } else if (msg.what == -1700) {
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            Toast.makeText(TestActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        }
                    } else if (msg.what == -1800) {
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            // A non-empty obj means an image is already there: the user must
                            // confirm the re-upload, the page is told, and only then does the
                            // camera open. With no image the camera opens at once.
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
                            // Same rule as -1800, but choosing from the gallery.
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
                        // obj must be a CompositionUploadImgBean; only its URL is passed on to
                        // recognition.
                        CompositionUploadImgBean bean = (CompositionUploadImgBean) msg.obj;
                        String url = bean.getUrl();
                        String path = bean.getFile();
                        englishOcrByUrl(url);
                    }
                    break;
            }
        }
    };
    private boolean hasAnswered = false;
    private String emptyText = "";
    private boolean answerFail = false;
    private boolean canPop = true;
    private boolean canSubmit = true;
    private boolean isBatchModeFlag = false;
    private int errorCount = 0;
    /**
     * Integer.MAX_VALUE means there is no practical cap on retries.
     */
    private int maxRetries = Integer.MAX_VALUE;
    private boolean allowCorrect = true;
    private boolean canRetry = true;
    private String defaultScore = "0";
    private String currentItemId = null;
    private String answerTag = "";
    private String compositionArg = "";
    /**
     * Holds a mode key string that the scoring code compares against.
     */
    private String scoreMode = "no_wholeScore";
    private String[] trueAnswers;
    private String[] userAnswers;

    /**
     * Both answer arrays start with a single slot.
     */
    public TestActivity() {
        new ArrayList<>();
        trueAnswers = new String[1];
        userAnswers = new String[1];
    }

    /**
     * Returns true as soon as one item in the range reports isTest(). The second argument is a
     * count, not an end index: (3, 2) checks items 3 and 4. startIndex + endIndex must not exceed
     * smartTestList.size(), and a count of zero or less returns false. currentSmartTest is left
     * pointing at the last item inspected.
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



    private void changeDaTiAfter(int type) {
        if (!checkWebViewFinish()) {
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        switch (type) {
            case -1:
                // Going back lands on the last sub-question of the previous group: a qsNum of 3
                // gives index 2.
                subQuestionIndex = testInfos.get(currentIndex2 - 1).getQsNum() - 1;
                // The current page is ended before the next one is loaded, so its controls and
                // timers are closed first.
                endLastWebView(currentIndex2);
                upDataWebView(currentIndex2 - 1);
                break;
            case -2:
                // In testMode 18 with extras type "154", moving forward past group index 5 shows
                // the composition popup and does not change the page.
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
     * cancel path continues the move; onCancel2 keeps the current question and calls back into the
     * page.
     */
    private void changeDaTiBefore(final int type) {
        if (testInfos.get(currentIndex2).getTypeId() == 1400 || testInfos.get(currentIndex2).getTypeId() == 14100||testInfos.get(currentIndex2).getTypeId() == 14600) {
            webPresenter.runWithCallbacks(showFlag, TestActivity.this, new ExerciseWebPresenter.ActionCallback() {
                @Override
                public void onDismiss() {
                    changeDaTiAfter(type);
                }

                @Override
                public void onCancel2() {
                    webView.loadUrl("javascript:androidSentenceClickJS()");
                }

                @Override
                public void onCancel3() {
                    changeDaTiAfter(type);
                }
            });


        } else {
            changeDaTiAfter(type);

        }
    }

    /**
     * Page 1 only closes its controls. Page 2 ends the countdown, runs the page's own end steps,
     * then releases the spoken exercise. Any other page is left as it is.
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
                    // tanswer() is only sent for the sub-types answerHelper marks as special,
                    // before the start and end-state calls.
                    if (answerHelper.isSpecialSubType(currentQuestionId)) {
                        webView.loadUrl("javascript:tanswer()");
                    }
                    webView.loadUrl("javascript:androidStartJS()");
                    webView.loadUrl("javascript:android7101EndStateJS()");

                }
                webPresenter.releaseSpokenExercise();
                break;
            }
        }
    }


    // 定时器计时(倒计时)
    private void countDown() {
        // Decrement first, then borrow a minute on underflow: 01:00 becomes 00:59. Starting from
        // 00:00 would make minutes -1, so the caller stops at 00:00.
        if (--seconds < 0) {
            seconds = 59;
            minutes--;
        }
        secondsText = String.format("%02d", seconds);

        // Minutes below 100 show two digits ("05"); from 100 on they show three ("120").
        if (minutes < 100) {
            minutesText = String.format("%02d", minutes);
        } else
            minutesText = String.format("%03d", minutes);
        timeView.setTimeText(minutesText, secondsText);
    }

    // 定时器计时(正计时)
    private void countUp() {

        // 00:59 rolls over to 01:00. seconds starts at 1, so the first count-up tick shows 00:02.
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
     * Clears hasAnswered and arms a 20-second watchdog (-200). Whatever receives the page's answer
     * must set hasAnswered to true before then, or the activity finishes without storing the
     * record.
     */
    private void checkJsBack() {
        hasAnswered = false;
        Message msg = messageHandler.obtainMessage();
        msg.what = -200;
        messageHandler.sendMessageDelayed(msg, 20000);
    }

    /**
     * isLoading2 is a one-shot flag: this consumes it, so a second question change before the next
     * page load sets it again shows the "too fast" toast and does nothing.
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
     * temp 0 also redraws the sub-question; the message handler passes 1, so from there only the
     * nav buttons change. The shown position is questionIndex + subQuestionIndex - 1: question
     * index 4 at sub-question 2 shows 5.
     */
    private void changeXiaoTi(int temp, int count) {
        subQuestionIndex = count;
        if (temp == 0) {
            showXiaoti();
        }
        answerHelper.updateNavButtons(countText, nextButton, smartTestList.size(), testInfos.get(currentIndex2).getQuestionIndex() + subQuestionIndex - 1, bottomLayout);
    }
}
