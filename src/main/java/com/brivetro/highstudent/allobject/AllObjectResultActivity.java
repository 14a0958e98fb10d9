/*
 * Shows the result of a finished objective-question practice: the paper PDF, per-question answer
 * pages, title, time, score and answer card. onCreate binds views, then initData reads the launch
 * extras, starts the ad and optional composition requests and asks for the paper record. On
 * success buildTestList flattens the groups into testList, ResourceDownloader fetches the PDF and
 * answer photos, and refreshView plus setupAnswerCard render the page. Selecting a question builds
 * an HTML page from the parsed correct and user answers and loads it into the WebView, whose
 * script calls back through JsBridge to move between questions. practiceBean and testList must be
 * filled before any of the view or question callbacks read them.
 */
package com.brivetro.highstudent.allobject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.HomeSchoolActivity;
import com.brivetro.highstudent.entity.AllAdvertisingInUseBean;
import com.brivetro.highstudent.entity.PracticeAllObjectBean;
import com.brivetro.highstudent.entity.QualityCompositionBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.QualityCompositionManager;
import com.brivetro.highstudent.utils.ResourceDownloader;
import com.brivetro.highstudent.utils.TestHtmlBuilder;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.view.AdvertisementView;
import com.brivetro.highstudent.view.ObservableNestedScrollView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 客观题练习结果页
 *
 * 显示客观题测试的结果，包括标题、用时、得分和答题卡。
 */
public class AllObjectResultActivity extends BaseActivityForAllObject {

    /**
     * Requests the paper record and converts letter answers to numbers through columnToNumber for
     * both parse methods.
     */
    private AllObjectRequester dataLoader;
    /**
     * Turns one question's parsed answers and photo paths into the HTML shown in the WebView.
     */
    private TestHtmlBuilder htmlBuilder;

    // ==================== 数据 ====================
    private PracticeAllObjectBean practiceBean;

    // ==================== UI 组件 ====================
    private ImageView backButton;
    /**
     * Receives the paper title, cut at its last dash, plus the question count and total score.
     */
    private TextView titleView;
    private TextView durationView;
    private TextView scoreView;
    /**
     * Shows the current question's score, coloured green or red by answerChecker.isScoreFull.
     */
    private TextView itemScoreView;
    /**
     * Bound to answer_card_button. It shadows the base-class field of the same name, which
     * initView fills separately through super.
     */
    private TextView answerCardButton;
    private TextView retryButton;
    private TextView analysisView;
    private RelativeLayout boundLayout;
    private ObservableNestedScrollView scrollView;
    /**
     * Sticky header text: "答题卡" while the answer card is on screen, scoreText once the user
     * scrolls past it.
     */
    private TextView WordCache;
    private LinearLayout answerCardResultLayout;
    private AdvertisementView adView;

    // ==================== 对象 ====================
    private Intent launchIntent;
    /**
     * Single instance, registered with the WebView under the name "jsToAndroid" each time a
     * question is loaded.
     */
    private AllObjectResultActivity.JsBridge jsBridge;
    /**
     * Shown at the start of initData and dismissed once questions are present; onDestroy dismisses
     * it on every other path.
     */
    private ProgressDialog loadingDialog;
    private UserStatusManager boundManager;
    private AllAdvertisingInUseBean adBean;
    /**
     * Created lazily in requestComposition and reused inside its callback.
     */
    private HomeworkConfig configValidator;

    // ==================== 数据字段 ====================
    private String submitFlag;
    /**
     * Raw config extra; requestComposition only runs when it is non-empty.
     */
    private String configJson;
    /**
     * Bottom edge of the answer-card block in pixels. It is measured after layout and compared
     * with the scroll offset.
     */
    private int answerCardBottom;
    /**
     * Built in updateTitleAndScore; the scroll listener swaps it into the sticky header.
     */
    private String scoreText;
    /**
     * Reference text for the header swap; comparing against it avoids calling setText on every
     * scroll event.
     */
    private String answerCardTitle = "答题卡";
    /**
     * Passed to requestPaperRecord. hwType 0 gives 0 and 1 gives 1; any other value leaves the
     * field at its default of 0.
     */
    private int knowledgeId;
    private String practiceId;
    /**
     * Kept so the retry button can restart practice with the same homework type.
     */
    private int homeworkType;

    /**
     * Order matters: views from initView must already exist, because upDataTestRecord uses adView
     * right away.
     */
    private void initData() {
        boundManager = UserStatusManager.newInstanceQuiet(this);
        // Stays up across the paper request and is closed only once the flattened question list
        // turns out non-empty.
        loadingDialog = showProgressDialog("请稍等", "数据加载中");

        dataLoader = new AllObjectRequester(this);
        answerChecker = new AnswerStatistics(this);
        htmlBuilder = new TestHtmlBuilder();

        jsBridge = new AllObjectResultActivity.JsBridge();

        Intent intent = getIntent();
        launchIntent = intent;
        submitFlag = launchIntent.getStringExtra("isSubmit");
        configJson = launchIntent.getStringExtra("config");
        // The workId extra is stored in the base-class field imageName. It is reused for the
        // composition request and for retry.
        imageName = launchIntent.getStringExtra("workId");
        practiceId = launchIntent.getStringExtra("practiceId");
        this.showShare = launchIntent.getBooleanExtra("isCanShare", false);
        int hwTypeValue = launchIntent.getIntExtra("hwType", 0);
        homeworkType = hwTypeValue;
        switch (hwTypeValue) {
            case 0:
                knowledgeId = 0;
                break;
            case 1:
                knowledgeId = 1;
                break;
        }

        // The composition lookup is optional and runs only when a config was passed in.
        if (!TextUtils.isEmpty(configJson)) {
            requestComposition();
        }

        upDataTestRecord();

        // Everything that reads practiceBean or testList is driven from this callback, so none of
        // it runs before the record arrives.
        dataLoader.requestPaperRecord(imageName, practiceId, knowledgeId,
                new AllObjectRequester.PracticeCallback() {
                    @Override
                    public void onPracticeLoaded(PracticeAllObjectBean practiceBean) {
                        AllObjectResultActivity.this.practiceBean = practiceBean;
                        buildTestList();

                        // An empty list or null closes the page instead of showing an empty
                        // result.
                        if (testList != null && testList.size() > 0) {
                            dismissProgressDialog(loadingDialog);
                            // Keys are local file paths and values are remote URLs, so the
                            // downloader knows where each file goes.
                            Map<String, String> photoMap = buildPhotoMap();

                            new ResourceDownloader(AllObjectResultActivity.this)
                                    .download(photoMap, new CallbackHolder.DownloadCallback() {
                                        @Override
                                        public void onSuccess() {
                                            refreshView();
                                            // Answer-card setup passes 1 plus the practice's
                                            // is_comment flag to the base-class setup.
                                            setupAnswerCard(recyclerView, practiceBean.getTest_arr(), 1,
                                                    practiceBean.getPractice_info().getIs_comment());
                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            if (!TextUtils.isEmpty(msg)) {
                                                showToast(msg);
                                            }
                                            refreshView();
                                            setupAnswerCard(recyclerView, practiceBean.getTest_arr(), 1,
                                                    practiceBean.getPractice_info().getIs_comment());
                                        }
                                    });
                        } else {
                            finish();
                        }
                    }

                    // A failed record request cannot be shown, so the activity closes after an
                    // optional toast.
                    @Override
                    public void onFail(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(AllObjectResultActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
    }

    /**
     * Fills both this class's view fields and the inherited ones (pdfView, webView, recyclerView
     * and so on) that the base class drives.
     */
    private void initView() {
        backButton = findViewById(R.id.back_button);
        WordCache = findViewById(R.id.word_name_result);
        pdfView = findViewById(R.id.pdf_view_result);
        webView = findViewById(R.id.web_view_result);
        dragButton = findViewById(R.id.scale_button_dynamic);
        recyclerView = findViewById(R.id.question_recyclerview_result);
        questionLayout = findViewById(R.id.question_whole_rl);
        answerCardLayout = findViewById(R.id.answer_card_rl);
        pageLayout = findViewById(R.id.page_layout);
        pageIndicator = findViewById(R.id.page_indicator);
        shareLayout = findViewById(R.id.share_ll);
        zoomLayout = findViewById(R.id.zoom_layout);
        zoomIndicator = findViewById(R.id.zoom_indicator);
        prevButton = findViewById(R.id.prev_bt);
        nextButton = findViewById(R.id.next_bt);
        // super. writes the base class's answerCardButton, which is bound to the retry id. The
        // unqualified answerCardButton below is this class's own field.
        super.answerCardButton = findViewById(R.id.retry);
        closeCardButton = findViewById(R.id.close_button);
        itemScoreView = findViewById(R.id.answer_card_score);
        answerCardButton = findViewById(R.id.answer_card_button);
        retryButton = findViewById(R.id.think_again_text);
        titleView = findViewById(R.id.word_name);
        durationView = findViewById(R.id.time_text);
        answerCardResultLayout = findViewById(R.id.answer_card_result);
        scoreView = findViewById(R.id.score_tv);
        analysisView = findViewById(R.id.analysis_text);
        boundLayout = findViewById(R.id.to_bound_rl);
        scrollView = findViewById(R.id.scrollView_result);
        adView = findViewById(R.id.ad_view_result);
    }

    /**
     * Any confirmation finishes the activity; cancel just dismisses the dialog.
     */
    private void showExitConfirm() {
        closeLastWebView();
        ActionDialogBuilder builder = new ActionDialogBuilder(this);
        builder.setNegativeText("取消");
        builder.setPositiveText("确定");
        builder.setMessage("您确定退出结果展示吗！");
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                finish();
            }
        });
        builder.build();
        builder.show();
    }

    /**
     * Collects every file the result page needs, keyed by basePath plus file name. Duplicate names
     * collapse to one HashMap entry, and the last URL wins.
     */
    private Map<String, String> buildPhotoMap() {
        Map<String, String> photoMap = new HashMap<>();
        // local_pdf keeps its leading slash from buildTestList. For a file_url ending in
        // "/docs/paper.pdf" the key is basePath + "/paper.pdf".
        photoMap.put(basePath + practiceBean.getLocal_pdf(), practiceBean.getFile_url());

        for (int i = 0; i < testList.size(); i++) {
            PracticeAllObjectBean.TestArrBean.TestListBean item = testList.get(i);
            int localType = item.getLocalType();

            // Only types above 3 carry answer photos. Types 1 to 3 render as text.
            if (localType > 3) {
                String answerPhotoUrl = item.getAnswer_photo();
                if (!TextUtils.isEmpty(answerPhotoUrl)) {
                    // Takes the text after the last slash, so "…/img/a1.png" becomes "a1.png".
                    // onQuestionSelected builds the same path, so the WebView finds the downloaded
                    // file.
                    String fileName = answerPhotoUrl.substring(
                            answerPhotoUrl.lastIndexOf("/") + 1, answerPhotoUrl.length());
                    photoMap.put(basePath + fileName, answerPhotoUrl);
                }

                String userAnswerPhotoUrl = item.getUser_answer_photo();
                if (!TextUtils.isEmpty(userAnswerPhotoUrl)) {
                    String fileName = userAnswerPhotoUrl.substring(
                            userAnswerPhotoUrl.lastIndexOf("/") + 1, userAnswerPhotoUrl.length());
                    photoMap.put(basePath + fileName, userAnswerPhotoUrl);
                }
            }
        }

        return photoMap;
    }

    /**
     * Turns a question's answer_text into the array that htmlBuilder expects for its type. Unknown
     * types return null, and any exception inside the switch returns whatever result holds at that
     * moment.
     */
    private String[] parseCorrectAnswers(PracticeAllObjectBean.TestArrBean.TestListBean item) {
        String[] result = null;

        int type = item.getLocalType();
        // option_num must be an integer string; this parse sits outside the try, so a bad value
        // propagates to the caller.
        int optionCount = Integer.parseInt(item.getOption_num());
        String answer = item.getAnswer_text();
        String wordContent = "";

        if (TextUtils.isEmpty(answer)) {
            answer = wordContent;
        }
        // One trailing comma is dropped, so "A,B," becomes "A,B" before splitting.
        if (answer.endsWith(",")) {
            answer = answer.substring(0, answer.length() - 1);
        }

        try {
            switch (type) {
                // Type 1 yields a single element: the converted answer, or "" when the answer is
                // empty.
                case 1:
                    result = new String[1];
                    result[0] = !TextUtils.isEmpty(answer) ?
                            String.valueOf(dataLoader.columnToNumber(answer)) : wordContent;
                    break;

                // Type 2 splits on commas and converts each piece. With "A,B,C" and option_num 2,
                // only the first two pieces are kept and converted. Empty pieces stay "".
                case 2:
                    String[] splitAnswers = answer.split(",");
                    // 出错时返回已拆分的答案
                    result = splitAnswers;
                    if (optionCount < splitAnswers.length) {
                        String[] limited = new String[optionCount];
                        for (int i = 0; i < optionCount; i++) {
                            limited[i] = !TextUtils.isEmpty(splitAnswers[i]) ?
                                    String.valueOf(dataLoader.columnToNumber(splitAnswers[i])) : "";
                        }
                        result = limited;
                    } else {
                        for (int i = 0; i < splitAnswers.length; i++) {
                            result[i] = !TextUtils.isEmpty(splitAnswers[i]) ?
                                    String.valueOf(dataLoader.columnToNumber(splitAnswers[i])) : "";
                        }
                    }
                    break;

                // Types 3 and 5 pass the raw answer text through as a single element.
                case 3:
                    result = new String[1];
                    result[0] = answer;
                    break;

                // Type 4 answers are pipe-separated. "x|y|z|" with option_num 2 becomes ["x",
                // "y"]. Shorter lists are not padded here, unlike parseUserAnswers.
                case 4:
                    if (answer.endsWith("|")) {
                        answer = answer.substring(0, answer.length() - 1);
                    }
                    String[] positionAnswers = answer.split("\\|");
                    result = positionAnswers;
                    if (optionCount < positionAnswers.length) {
                        String[] truncated = new String[optionCount];
                        for (int i = 0; i < optionCount; i++) {
                            truncated[i] = positionAnswers[i];
                        }
                        result = truncated;
                    }
                    break;

                case 5:
                    result = new String[1];
                    result[0] = answer;
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Needs practiceBean and testList. It loads the downloaded PDF, shows the first question, then
     * fills the header texts.
     */
    private void refreshView() {
        String pdfPath = basePath + practiceBean.getLocal_pdf();
        loadPdf(pdfPath);
        gotoQuestion(0);
        updateTitleAndScore();
    }

    /**
     * Mirror of parseCorrectAnswers for user_answer_text, with a few differences. Type 1 converts
     * even an empty answer, type 2 skips the empty check on its truncated branch, and type 4 also
     * pads short lists.
     */
    private String[] parseUserAnswers(PracticeAllObjectBean.TestArrBean.TestListBean item) {
        String[] result = null;

        int type = item.getLocalType();
        String userAnswer = item.getUser_answer_text();
        if (TextUtils.isEmpty(userAnswer)) {
            userAnswer = "";
        }
        item.getUser_answer_photo();
        item.getUser_answer_type();
        item.getUser_score();

        // Same precondition as the correct-answer parse: option_num must parse, and the parse is
        // outside the try.
        int optionCount = Integer.parseInt(item.getOption_num());

        try {
            switch (type) {
                case 1:
                    result = new String[1];
                    result[0] = String.valueOf(dataLoader.columnToNumber(userAnswer));
                    break;

                case 2:
                    String[] choices = userAnswer.split(",");
                    // 出错时返回已拆分的答案
                    result = choices;
                    if (optionCount < choices.length) {
                        String[] limited = new String[optionCount];
                        for (int i = 0; i < optionCount; i++) {
                            limited[i] = String.valueOf(dataLoader.columnToNumber(choices[i]));
                        }
                        result = limited;
                    } else {
                        for (int i = 0; i < choices.length; i++) {
                            result[i] = !TextUtils.isEmpty(choices[i]) ?
                                    String.valueOf(dataLoader.columnToNumber(choices[i])) : "";
                        }
                    }
                    break;

                case 3:
                    result = new String[1];
                    result[0] = userAnswer;
                    break;

                // No trailing pipe is stripped here, so "x|" splits to ["x"] because split drops
                // trailing empty strings.
                case 4:
                    String[] positions = userAnswer.split("\\|");
                    result = positions;
                    if (optionCount < positions.length) {
                        String[] truncated = new String[optionCount];
                        for (int i = 0; i < optionCount; i++) {
                            truncated[i] = positions[i];
                        }
                        result = truncated;
                    } else if (optionCount > positions.length) {
                        String[] padded = new String[optionCount];
                        for (int i = 0; i < optionCount; i++) {
                            if (i < positions.length) {
                                padded[i] = positions[i];
                            } else {
                                padded[i] = "";
                            }
                        }
                        result = padded;
                    }
                    break;

                case 5:
                    result = new String[1];
                    result[0] = userAnswer;
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Tells the loaded page whether the current question scored full marks: "0" for full, "1"
     * otherwise. Only types 1 to 3 receive it.
     */
    private void setLastRecord() {
        PracticeAllObjectBean.TestArrBean.TestListBean item = testList.get(currentIndex);

        boolean correct = answerChecker.isScoreFull(item);
        String result = correct ? "0" : "1";

        int type = item.getLocalType();
        if (type == 1 || type == 2 || type == 3) {
            webView.loadUrl("javascript:ListenshowAnswer('" + result + "')");
        }
    }

    /**
     * Title text drops everything from the last dash on, so "Unit 3-Test-A" shows as "Unit
     * 3-Test".
     */
    private void updateTitleAndScore() {
        String title = practiceBean.getTitle();
        String questionCount = practiceBean.getTest_num();
        String totalScore = practiceBean.getPractice_info().getTotal_score();
        int score = 0;

        String displayTitle = TextUtils.isEmpty(title) ? "" : title;
        if (displayTitle.contains("-")) {
            displayTitle = displayTitle.substring(0, displayTitle.lastIndexOf("-"));
        }

        String titleText = displayTitle + " (计" + questionCount + "题，共" + totalScore + "分)";
        titleView.setText(titleText);

        String durationStr = practiceBean.getPractice_info().getDuration_time();
        // duration_time must be an integer number of seconds. 125 gives "总用时：2分5秒".
        int durationSeconds = Integer.parseInt(durationStr);
        int remainderSeconds = durationSeconds % 60;
        String durationText = "总用时：" + durationSeconds / 60 + "分" + remainderSeconds + "秒";
        durationView.setText(durationText);

        String scoreStr = practiceBean.getPractice_info().getScore();
        // Percentage score truncated to int. Score 45 out of 60 gives 75. If either value fails to
        // parse, the score stays 0.
        try {
            float total = Float.parseFloat(totalScore);
            float obtained = Float.parseFloat(scoreStr);
            score = (int) (obtained * 100f / total);
        } catch (Exception e) {
        }

        scoreText = "本次得分：" + scoreStr + "分 (百分制：" + score + "分)";
        scoreView.setText(scoreText);

        boolean hasAnalysis = false;
        // The analysis text is shown when any question is type 4 or higher.
        for (int i = 0; i < testList.size(); i++) {
            PracticeAllObjectBean.TestArrBean.TestListBean item = testList.get(i);
            if (item.getLocalType() > 3) {
                hasAnalysis = true;
                break;
            }
        }

        if (hasAnalysis) {
            analysisView.setVisibility(View.VISIBLE);
        } else {
            analysisView.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens groups into testList in group order, then in-group order, so a question's list
     * index is the position the answer card and question callbacks use.
     */
    private void buildTestList() {
        // questionCount is passed to htmlBuilder for every question, and test_num must parse as an
        // int.
        questionCount = Integer.parseInt(practiceBean.getTest_num());
        String fileUrl = practiceBean.getFile_url();

        if (!TextUtils.isEmpty(fileUrl)) {
            // The substring keeps the leading slash, which is why buildPhotoMap and refreshView
            // add no separator after basePath.
            String localPath = fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());
            practiceBean.setLocal_pdf(localPath);
        }

        if (practiceBean != null) {
            testList = new ArrayList<>();

            for (int i = 0; i < practiceBean.getTest_arr().size(); i++) {
                PracticeAllObjectBean.TestArrBean item = practiceBean.getTest_arr().get(i);
                // Null groups are skipped entirely.
                if (item != null) {
                    for (int j = 0; j < item.getTest_list().size(); j++) {
                        PracticeAllObjectBean.TestArrBean.TestListBean question = item.getTest_list().get(j);

                        int type = 0;
                        try {
                            // Each question takes its group's type as localType. An unparseable
                            // type becomes 0, which no parse switch handles, so its answers come
                            // back null.
                            type = Integer.parseInt(item.getType());
                        } catch (Exception e) {
                        }
                        question.setLocalType(type);

                        testList.add(question);
                    }
                }
            }
        }
    }

    /**
     * Fetches an ad and shows it on success. Failures leave the ad view as it was.
     */
    private void upDataTestRecord() {
        adView.loadAdvertising("0", "0", new AdvertisementView.AdCallback() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(AllAdvertisingInUseBean data) {
                adBean = data;
                adView.showAd(adBean);
            }
        });
    }

    /**
     * The bind prompt is hidden until the check answers. Running from onResume means returning
     * from HomeSchoolActivity refreshes it.
     */
    private void updateBoundStatus() {
        boundLayout.setVisibility(View.GONE);
        boundManager.checkParentStatus(new UserStatusManager.StatusCallback() {
            @Override
            public void onResult(boolean isBound) {
                if (boundLayout != null) {
                    if (isBound) {
                        boundLayout.setVisibility(View.GONE);
                    } else {
                        boundLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the prompt is shown anyway, together with the error message.
                if (boundLayout != null) {
                    boundLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(AllObjectResultActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // ==================== 公共方法 ====================

    public static void start(Context context, String imageName, String practiceId,
                                   int hwType, boolean is_canShare, String submitFlag, String configJson) {
        // Extra keys here must match the ones initData reads; hwType and isCanShare fall back to 0
        // and false when absent.
        Intent intent = new Intent(context, AllObjectResultActivity.class);
        intent.putExtra("workId", imageName);
        intent.putExtra("practiceId", practiceId);
        intent.putExtra("hwType", hwType);
        intent.putExtra("isCanShare", is_canShare);
        intent.putExtra("isSubmit", submitFlag);
        intent.putExtra("config", configJson);
        context.startActivity(intent);
    }

    /**
     * The composition is fetched only when the config says to sync. Its dialog appears only if
     * sync still holds and submitFlag is "2".
     */
    private void requestComposition() {
        QualityCompositionManager compositionManager = new QualityCompositionManager(this);
        if (configValidator == null) {
            configValidator = new HomeworkConfig(this);
        }

        boolean isSyncToTc = configValidator.isSyncToTc(configJson);
        if (isSyncToTc) {
            compositionManager.fetchQualityComposition("2", imageName, practiceId,
                    new QualityCompositionManager.QualityCompositionCallback() {
                        @Override
                        public void onFail(String msg) {
                        }

                        @Override
                        public void onSuccess(QualityCompositionBean compositionBean) {
                            // The sync check runs again when the response arrives, before the
                            // dialog is shown.
                            boolean isSync = configValidator.isSyncToTc(configJson);
                            if (submitFlag.equals("2")) {
                                if (isSync) {
                                    compositionManager.showCompositionDialog(compositionBean);
                                }
                            }
                        }
                    });
        }
    }

    // ==================== 页面回调 ====================

    @Override
    public void onPageLoaded() {
        // The page-loaded hook first pushes the current question's result, then calls the page's
        // Listenloaded function.
        super.onPageLoaded();
        setLastRecord();
        webView.loadUrl("javascript:Listenloaded()");
    }

    @Override
    public void onQuestionShown(int position) {
        // position indexes testList directly and must be within its bounds.
        PracticeAllObjectBean.TestArrBean.TestListBean item = testList.get(position);
        itemScoreView.setText("本题得分" + item.getUser_score() + "分");

        boolean correct = answerChecker.isScoreFull(item);
        if (correct) {
            itemScoreView.setTextColor(Color.parseColor("#00BA7F"));
        } else {
            itemScoreView.setTextColor(Color.parseColor("#EB5252"));
        }
    }

    // ==================== UI 操作 ====================

    @Override
    public void bindClickListeners() {
        // Base listeners are bound first, then this page's own buttons and scroll behaviour.
        super.bindClickListeners();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });

        answerCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAnswerCard(false);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新练习
                AllObjectTestActivity.startPractice(AllObjectResultActivity.this,
                        imageName, homeworkType, showShare);
                finish();
            }
        });

        boundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllObjectResultActivity.this, HomeSchoolActivity.class);
                startActivity(intent);
            }
        });

        WordCache.setText(answerCardTitle);

        // Posting defers the read until after layout, because getBottom returns 0 before the view
        // is measured.
        answerCardResultLayout.post(new Runnable() {
            @Override
            public void run() {
                answerCardBottom = answerCardResultLayout.getBottom();
            }
        });

        scrollView.setScrollViewListener(new ObservableNestedScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ObservableNestedScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Example: with the card bottom at 600, scrolling to y = 700 shows the score text,
                // and scrolling back to y = 500 restores "答题卡".
                if (answerCardBottom > y) {
                    if (!answerCardTitle.equals(WordCache.getText().toString())) {
                        WordCache.setText("答题卡");
                    }
                } else {
                    if (answerCardTitle.equals(WordCache.getText().toString())) {
                        WordCache.setText(scoreText);
                    }
                }
            }
        });
    }

    /**
     * Builds and loads the HTML page for one question. It combines the group's header data, the
     * parsed correct and user answers, and local photo paths.
     */
    @Override
    public void onQuestionSelected(int position) {
        PracticeAllObjectBean.TestArrBean.TestListBean item = testList.get(position);

        // big_test_id is a 1-based group number, so 3 selects test_arr index 2.
        int groupId = Integer.parseInt(item.getBig_test_id());
        PracticeAllObjectBean.TestArrBean parent = practiceBean.getTest_arr().get(groupId - 1);

        String partType = parent.getType();
        String partTitle = parent.getRemark_title();
        String partInfo = parent.getRemark_score();
        String optionCount = testList.get(position).getOption_num();
        int smallIndex = testList.get(position).getNum();
        testList.get(position).getAnswer_text();
        final String answerType = testList.get(position).getAnswer_type();
        final String answerPhoto = testList.get(position).getAnswer_photo();
        String[] correctAnswers = parseCorrectAnswers(item);
        String answerPhotoPath = "";
        if (!TextUtils.isEmpty(answerPhoto)) {
            String fileName = answerPhoto.substring(answerPhoto.lastIndexOf("/") + 1, answerPhoto.length());
            answerPhotoPath = basePath + fileName;
        }
        final String finalAnswerPhotoPath = answerPhotoPath;

        final String userAnswerType = testList.get(position).getUser_answer_type();
        final String userAnswerPhoto = testList.get(position).getUser_answer_photo();
        final String[] userAnswers = parseUserAnswers(item);
        String userAnswerPhotoPath = "";
        if (!TextUtils.isEmpty(userAnswerPhoto)) {
            String fileName = userAnswerPhoto.substring(userAnswerPhoto.lastIndexOf("/") + 1, userAnswerPhoto.length());
            userAnswerPhotoPath = basePath + fileName;
        }
        final String finalUserAnswerPhotoPath = userAnswerPhotoPath;

        Log.i("TTT", "setNewWebView: ---index:" + position + "---smallIndex:" + smallIndex);
        // The trailing 2 and false are fixed arguments to buildHtml for this result page.
        String htmlContent = htmlBuilder.buildHtml(partType, partTitle, partInfo, smallIndex,
                questionCount, Integer.parseInt(optionCount), correctAnswers, answerType, finalAnswerPhotoPath,
                userAnswers, finalUserAnswerPhotoPath, userAnswerType, 2, false);
        webView.addJavascriptInterface(jsBridge, "jsToAndroid");
        // An empty path closes the page, since there is nowhere to write the HTML.
        String htmlPath = answerChecker.getHtmlPath(5 * 1024 * 1024);
        if (TextUtils.isEmpty(htmlPath)) {
            finish();
            return;
        }
        // The HTML is written to txthtml.html under that path, then the WebView is pointed at it.
        answerChecker.writeTextFile(htmlContent, htmlPath, "txthtml.html");
        answerChecker.setupWebView(webView, htmlPath);
    }

    // ==================== 事件处理 ====================

    @Override
    public void onBackPressed() {
        // The base handler runs first. The answer card is then hidden if visible; otherwise the
        // exit dialog opens.
        super.onBackPressed();
        if (answerCardLayout.getVisibility() == View.VISIBLE) {
            toggleAnswerCard(false);
        } else {
            showExitConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initData and bindClickListeners, which both dereference them
        // immediately.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_object_result);
        initView();
        initData();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLastWebView();
        // Dismissing here also covers paths where initData left the dialog showing, such as an
        // empty question list or a failed request.
        dismissProgressDialog(loadingDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBoundStatus();
    }

    // ==================== JavaScript 接口 ====================

    public class JsBridge {

        /**
         * Called from the page's script on a background thread, so navigation is posted to the UI
         * thread. -1 passes 0 to navigateQuestion, -2 passes 1, and other values are ignored.
         */
        @JavascriptInterface
        public void timuChange(int action) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (action == -1) {
                        navigateQuestion(0);
                    } else if (action == -2) {
                        navigateQuestion(1);
                    }
                }
            });
        }
    }

    /**
     * This class gives the method no body, so the calls from showExitConfirm and onDestroy do no
     * web view work here.
     */
    @Override
    public void closeLastWebView() {
    }
}
