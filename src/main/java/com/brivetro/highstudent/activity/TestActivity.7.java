package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestCtrlInfos;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestResultInfo;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CommonHtmlBuilder;
import com.brivetro.highstudent.utils.CompositionHtmlBuilder;
import com.brivetro.highstudent.utils.CrashHandler;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.PaperContentBean;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.SpeechHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenPageBuilder;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.TimeView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// This excerpt of TestActivity covers building the HTML page for the current question
// by question type, the answer card view, and the static launch helpers.
// Used here, declared elsewhere in the class:
//   private MyApplication app
//   private void closeLastWebView()
//   public class JsToAndroid
//   private class GroupAdapter extends BaseAdapter
public class TestActivity extends BaseActivity implements View.OnClickListener{

    private int typeId;
    private String testId;
    private String currentQuestionId;
    private String pendingAnswer;
    private String currentSubType;
    private LinearLayout contentLayout;//做题界面
    private boolean isIntegerScore;
    private RelativeLayout answerLayout;//答题卡界面
    private CompositionHtmlBuilder answerHelper2;
    private boolean isLoading;
    private String examTitle;
    private String questionDescribe;
    private boolean answerGroups;
    private int testMode;
    private boolean isFreeHomework;
    private String title;
    private String courseName;
    private CommonHtmlBuilder answerStore;
    private SpeechHtmlBuilder speechHtmlBuilder;
    private PracticeScoreManager answerChecker;
    private String answerSnapshot;
    private int userId;
    private String currentItemId;
    private String mainIdea;
    private float lastScore;
    private ExerciseWebPresenter answerFormatter;
    private SpokenHtmlBuilder htmlQuestionBuilder;
    public boolean answerEnabled;
    private SpokenPageBuilder complexHtmlBuilder;
    private List<SmartTestInfo> smartTestList;
    private int subQuestionIndex;
    private List<TestInfo> testInfos;
    private GroupAdapter cardAdapter;
    private ListenHtmlBuilder answerChecker2;
    private TextView titleView;
    private MyWebView webView;
    private Recite_DomparseXml xmlParser;
    private JsToAndroid jsBridge;
    private List<List<String>> answerGroups2;
    private TestInfo currentTest;
    private int currentIndex2;
    private List<Integer> answerIds;
    private List<String> answerList2;//音频路径
    private List<String> choiceList;//图片路径
    private ImageView backButton;
    private TestResourceManager recorder;
    private ImageView prevArrow;
    private ImageView backButton2;
    private List<Float> emptyScoreList;
    private TimeView timeView;
    private boolean fromResult;
    private boolean showFlag = true;
    private boolean isLoading2 = false;
    private SQLiteDatabase database2 = app.getRecordDatabase();
    private int currentPage = 0;//页面
    private int questionIndex = 1;
    private boolean inPractice = false;
    private String moduleCode = "";
    private boolean isBatchMode = false;
    List<TestCtrlInfos> controlInfos = new ArrayList<>();
    Handler uiHandler = new Handler();
    private boolean canPop = true;
    private int errorCount = 0;
    private boolean allowCorrect = true;
    private String scoreMode = "no_wholeScore";//EXMODE1400_INT_SCORE整数

    /**
     * Builds the page for the question group at currentIndex2 using the builder chosen by
     * currentPage, then writes it to a file and loads it into webView. When the builder reports
     * audio or image files, these are downloaded before loading. page is the group's position in
     * testInfos.
     */
    private void setWebView(int page) {

        TestInfo testInfo = testInfos.get(currentIndex2);
        //小题个数
        int QsNum = testInfo.getQsNum();
        float totalScore = testInfos.get(currentIndex2).getScore();
        List levelList = testInfos.get(currentIndex2).getLevelList();
        emptyScoreList = testInfos.get(currentIndex2).getScoreList();
        answerIds = new ArrayList<>();
        // With testMode -1 no per-question marks are passed to the builders. Otherwise there is
        // one entry per sub question of this group: 0 when the SmartTestInfo is signed, 1 when
        // not. The two branches cover both boolean values, so res never stays -1.
        if (testMode == -1) {
            answerIds = null;
        } else {
            for (int i = 0; i < QsNum; i++) {
                int res = -1;
                // questionIndex is 1-based, so the group's entries start at questionIndex - 1. For
                // example, questionIndex 3 with QsNum 2 reads entries 2 and 3. smartTestList must
                // hold at least questionIndex - 1 + QsNum items.
                if (smartTestList.get(questionIndex - 1 + i).isSign()) {
                    res = 0;
                } else if (!smartTestList.get(questionIndex - 1 + i).isSign()) {
                    res = 1;
                }
                answerIds.add(res);
            }
        }
        // unanswerd is 0 for testMode 50 or when opened from the result screen. Builders receive
        // it as the flag unanswerd == 0.
        int unanswerd = 1;
        if (testMode == 50 || fromResult) {
            unanswerd = 0;
        }
        Map map = new HashMap<>();
        // Only testMode 105 fills the map. It is read only by the testMode 105 branch of page type
        // 5; all other modes keep it empty.
        if (testMode == 105) {
            map = testInfo.getZzzwMap();
        }
        // The question fields are refreshed from testInfo only for modes 1, 3 and 121. Other modes
        // build with the values these fields already hold.
        switch (testMode) {
            case 1:
            case 3:
            case 121:
                testId = testInfo.getTestId();
                questionDescribe = testInfo.getQuestionDescribe();
                currentSubType = testInfo.getSubDes();
                examTitle = testInfo.getTitle();
                typeId = testInfo.getTypeId();
                // The sub type is kept as a string because every check below compares it with
                // string literals.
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
                    html = answerChecker2.getHTMLString(testId, page, typeId, currentQuestionId, currentSubType, examTitle, pendingAnswer, questionIndex, questionDescribe, smartTestList.size(), levelList, answerIds, 1, true, true, QsNum);
                    answerList2 = answerChecker2.getAudioList();
                    choiceList = answerChecker2.getImageUrls();
                    // Page types 1 to 3 expose jsBridge as "jsToAndroid". Types 4 and 5 expose the
                    // activity itself as "android".
                    webView.addJavascriptInterface(jsBridge, "jsToAndroid");
                    break;
                case 2:
                    // For these three sub types the second back button is hidden, and the builder
                    // gets no answer marks and no level list.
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
                        // && binds tighter than ||. Integer scoring is chosen only when typeId is
                        // 1400, 14100 or 14600 and isIntegerScore is set.
                        if (1400 != typeId && 14100 != typeId && 14600 != typeId || !isIntegerScore) {
                            scoreMode = "no_wholeScore";
                        } else {
                            scoreMode = "EXMODE1400_INT_SCORE";
                        }
                        // The listed type ids go to complexHtmlBuilder, which alone also supplies
                        // the audio list and the control infos. All other type ids go to
                        // htmlQuestionBuilder.
                        if (typeId != 14100 && typeId != 14200 && typeId != 14300 && typeId != 13700 && typeId != 14400 && typeId != 14500
                                && typeId != 14600 && typeId != 14700) {
                            html = htmlQuestionBuilder.buildHtml(this, page, 1, 1, "", 1, testId, typeId, pendingAnswer, examTitle, currentSubType, smartTestList.size(), levelList, questionRange, questionDescribe, totalScore, answerIds,
                                    null, 0.0F, !canPop, 0, true, isIntegerScore, currentQuestionId, QsNum);
                            answerFormatter.setScoreData(htmlQuestionBuilder.getScoreData(), showFlag);
                            choiceList = htmlQuestionBuilder.getImageList();
                        } else {
                            html = complexHtmlBuilder.buildHtml(this, page, 1, 1, "", 1, testId, typeId, pendingAnswer, examTitle, currentSubType, smartTestList.size(), levelList, questionRange, questionDescribe, totalScore, answerIds,
                                    null, 0.0F, !canPop, 0, true, isIntegerScore, errorCount, currentQuestionId, QsNum);
                            answerFormatter.setScoreData(complexHtmlBuilder.getScoreData(), showFlag);
                            choiceList = complexHtmlBuilder.getImageList();
                            answerList2 = complexHtmlBuilder.getAudioList();
                            controlInfos = testInfo.getTestCtrlInfos();
                        }
                        Log.d("html", html);
                        // The listed sub types hand sentence data to answerFormatter. 1612, 1644
                        // and 1564 each have their own setters, and 7202 to 7204 share the 7200
                        // data. The data is always read from htmlQuestionBuilder.
                        if (!"1522".equals(currentQuestionId) && !"1523".equals(currentQuestionId) && !"1524".equals(currentQuestionId) && !"1526".equals(currentQuestionId)
                                && !"1527".equals(currentQuestionId) && !"1537".equals(currentQuestionId) && !"1538".equals(currentQuestionId) && !"1539".equals(currentQuestionId)
                                && !"1546".equals(currentQuestionId) && !"1549".equals(currentQuestionId) && !"1550".equals(currentQuestionId)) {
                            if ("1612".equals(currentQuestionId)) {
                                answerFormatter.setSubType1612Data(htmlQuestionBuilder.getSentenceData());
                            } else if (!"7202".equals(currentQuestionId) && !"7203".equals(currentQuestionId) && !"7204".equals(currentQuestionId)) {
                                if ("1644".equals(currentQuestionId)) {
                                    answerFormatter.setSubType1644Data(htmlQuestionBuilder.getSentenceData());
                                } else if ("1564".equals(currentQuestionId)) {
                                    answerFormatter.setSubType1564Data(htmlQuestionBuilder.getSubType1564Data());
                                    answerFormatter.setSubType1564Extra(htmlQuestionBuilder.getSubType1564Extra());
                                    answerFormatter.setSubType1564Options(htmlQuestionBuilder.getSubType1564Options());
                                }
                            } else {
                                answerFormatter.setSubType7200Data(htmlQuestionBuilder.getSubType7200Data());
                            }
                        } else {
                            answerFormatter.setSentenceData(htmlQuestionBuilder.getSentenceData());
                        }
                        // This runs after the block above, so for typeId 14500 the sentence data
                        // from complexHtmlBuilder overrides any set earlier.
                        if (typeId == 14500) {
                            answerFormatter.setSentenceData(complexHtmlBuilder.getSentenceData());
                        }
                        webView.addJavascriptInterface(jsBridge, "jsToAndroid");
                    } else {
                        // Sub types 7101 to 7104 are built by xmlParser. Its page argument is
                        // 1-based, hence page + 1.
                        html = xmlParser.createHtml(this, testInfo, testId, typeId + "", page + 1, currentSubType, examTitle, this.questionIndex, questionDescribe, this.smartTestList.size(), levelList, answerIds,
                                null, "T", unanswerd == 0, true, true, true, true, true);
                        answerFormatter.setWebView(webView);
                        answerFormatter.setMp3(xmlParser.getMp3(0));
                        webView.addJavascriptInterface(jsBridge, "jsToAndroid");
                    }
                    Log.d("html", html);
                    break;
                case 3:
                    html = xmlParser.createHtml(this, testInfo, testId, typeId + "", page + 1, currentSubType, examTitle, this.questionIndex, questionDescribe, this.smartTestList.size(), levelList, answerIds, testInfos.get(currentIndex2).getRemoveStr(), "T", unanswerd == 0, true, true, true, true, true);
                    choiceList = xmlParser.getImageNames();
                    webView.addJavascriptInterface(jsBridge, "jsToAndroid");
                    break;
                case 4:
                    // A fresh builder per page, so no image list is left over from an earlier
                    // page.
                    answerStore = new CommonHtmlBuilder("T");
                    List<String> resultList = new ArrayList<>();
                    testInfo = testInfos.get(currentIndex2);
                    // Collects the saved user answers in their stored order. The list stays empty
                    // when the group has no results.
                    if (testInfo.getResultList() != null) {
                        List<TestResultInfo> resultListMap = testInfo.getResultList();
                        for (int r = 0; r < resultListMap.size(); r++) {
                            resultList.add(resultListMap.get(r).getUserAnswer());
                        }
                    }
                    html = answerStore.buildHtml(this, testId, typeId + "", currentQuestionId, pendingAnswer, answerSnapshot, questionIndex + "", this.smartTestList.size(), levelList, examTitle, currentSubType, questionDescribe, page + 1, answerIds, resultList, testInfos.get(currentIndex2).getRemoveStr(), null, unanswerd == 0, true, true, true, true);
                    choiceList = answerStore.getImageList();
                    webView.addJavascriptInterface(this, "android");
                    break;
                case 5:
                    // The field itself is rewritten to 12700, so it stays changed for later pages.
                    // Within this case the 2700 comparisons below can no longer match.
                    if (typeId == 2700) {
                        typeId = 12700;
                    }
                    // Three branches. The speech builder handles the default case. testMode 105
                    // uses the map filled above. Mode 8, module "8", or type 12700 other than sub
                    // type 2704 use getHTMLStringMethods. Only the first and third branches report
                    // images.
                    if (testMode != 105 && testMode != 8 && !"8".equals(moduleCode) && (typeId != 12700 || "2704".equals(currentQuestionId))
                            && (typeId != 2700 || "2704".equals(currentQuestionId))) {
                        html = speechHtmlBuilder.getHtmlString(this, testId, typeId, currentQuestionId, examTitle, questionDescribe, currentSubType, pendingAnswer, QsNum, answerSnapshot, mainIdea, page + 1, questionIndex, smartTestList.size(),
                                levelList, answerIds, "T", null, unanswerd == 0, false, null, "", true, true, true, true,
                                false, allowCorrect, "");
                        choiceList = speechHtmlBuilder.getImageList();
                    } else if (testMode == 105) {
                        html = answerHelper2.getHTMLStringlmmmmm(map, testId, typeId, currentQuestionId, questionIndex, smartTestList.size(), answerIds, "T", allowCorrect, false, null, "", "", answerGroups, isLoading, isFreeHomework);
                    } else if (testMode == 8 || "8".equals(moduleCode) || typeId == 12700 && !"2704".equals(currentQuestionId)
                            || typeId == 2700 && !"2704".equals(currentQuestionId)) {
                        html = answerHelper2.getHTMLStringMethods(testId, typeId, currentQuestionId, examTitle, questionDescribe, currentSubType, pendingAnswer, QsNum, answerSnapshot, mainIdea, page + 1, questionIndex, smartTestList.size(), levelList, answerIds, "T", null, unanswerd == 0, false, null, "", true, true, true, true, answerGroups, allowCorrect, "", isLoading, isFreeHomework);
                        choiceList = answerHelper2.getImageResources();
                    }
                    // Cleared after the page is built, so it affects the pages that follow, not
                    // this one.
                    if (typeId == 12700 || typeId == 2700) {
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
            // Asks for an HTML path with 5 * 1024 * 1024 = 5,242,880 bytes of room. An empty
            // result is the low-storage case, which finishes the activity.
            final String path = answerChecker.getHtmlPath(5 * 1024 * 1024L);
            if (TextUtils.isEmpty(path)) {//内存不足
                finish();
            }
            //写到html文件
            answerChecker.writeTextFile(html, path, "txthtml.html");
            // Downloads are started only when at least one audio or image path is pending. Both
            // callbacks load the page, so it shows even when the download fails. The lists are
            // cleared afterwards so the next page does not fetch them again.
            if ((answerList2 != null && answerList2.size() > 0) || (choiceList != null && choiceList.size() > 0)) {
                recorder.loadAnswerHtml(answerList2, choiceList, new CallbackHolder.DownloadCallback() {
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
     * Switches from the question view to the answer card: it closes the current web view,
     * refreshes the card list and swaps the two layouts.
     */
    private void showCardAfter() {
        closeLastWebView();
        cardAdapter.notifyDataSetChanged();
        inPractice = true;
        contentLayout.setVisibility(View.GONE);
        answerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * For type ids 1400, 14100 and 14600 a dialog comes before the card. Cancel3 and dismiss both
     * go on to the card. Cancel2 stays on the question and triggers the sentence click script in
     * the page.
     */
    private void showCardBefore() {
        int questionTypeId = testInfos.get(currentIndex2).getTypeId();
        if (questionTypeId == 1400 || questionTypeId == 14100 || questionTypeId == 14600) {
            answerFormatter.showCardDialog(showFlag, this, new ExerciseWebPresenter.ActionCallback() {
                @Override
                public void onCancel3() {
                    showCardAfter();
                }

                @Override
                public void onCancel2() {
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
     * Tells the loaded page which sub question to show. Each page type calls its own script
     * function with subQuestionIndex, and some also pass questionIndex.
     */
    private void showXiaoti() {
        switch (currentPage) {
            case 1:
                // For these sub types the page controls are closed before switching.
                if (currentQuestionId.equals("1216") || currentQuestionId.equals("1217") || currentQuestionId.equals("1227") || currentQuestionId.equals("1228") || currentQuestionId.equals("1241")) {
                    webView.loadUrl("javascript:closeControls()");
                }
                webView.loadUrl("javascript:ListenShowxiaoti(" + subQuestionIndex + " , " + questionIndex + ")");
                break;
            case 2:
                // Page type 2 responds only for sub types that isSpecialSubType accepts.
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
                // This page's script takes both indexes as quoted strings.
                webView.loadUrl("javascript:showQuestionIndex('" + subQuestionIndex + "','" + questionIndex + "')");
                break;
        }
    }

    /**
     * Relaunches with the test and result bundles passed through unchanged, under their own extra
     * keys.
     */
    public static void startActivityForAgain(Context context, Bundle testBundle, Bundle resultBundle) {
        Intent intent = new Intent(context, TestActivity.class);
        intent.putExtra("testBundle", testBundle);
        intent.putExtra("resultBundle", resultBundle);
        context.startActivity(intent);
    }

    /**
     * Every launch helper below puts its arguments in one "testBundle" extra. The testMode set in
     * it decides how the activity runs; this one uses mode 19.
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
     * The knowledge ids travel under the "testIdList" key, the same key as in mode 19.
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
     * The test list goes under "testStrList", not "testIdList".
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
     * Resets playback rate to 1.0 before starting. existPracticeTimes is stored as
     * "timeRemaining". practiceTestsTime is unboxed by putLong, so it must not be null.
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

    public static void startActivityForJTK(Context context, ArrayList<String> testStrList) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 15);
        testBundle.putStringArrayList("testStrList", testStrList);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startActivityForJTK but returns it without starting the activity.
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
     * Resets playback rate to 1.0. The exam time is stored as "ExWritten" and the mode as
     * "examMode".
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
     * The pattern argument is stored under the "kgxx" key, and typeId travels as a string.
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

    public static void startActivityForKDC(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle testBundle = new Bundle();
        testBundle.putInt("testMode", 20);
        intent.putExtra("testBundle", testBundle);
        context.startActivity(intent);
    }

    /**
     * Mode 121 always sets "kgxx" to 1.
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

}
