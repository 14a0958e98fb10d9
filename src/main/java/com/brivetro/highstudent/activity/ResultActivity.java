package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.AllAdvertisingInUseBean;
import com.brivetro.highstudent.entity.ClassroomTeststBean;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.CompositionUploadImgBean;
import com.brivetro.highstudent.entity.EditAnswerCompositionBean;
import com.brivetro.highstudent.entity.EnglishOcrByUrlBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.ListenHtmlResult;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.QualityCompositionBean;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestResultInfo;
import com.brivetro.highstudent.request.common.util.ToastUtil;
import com.brivetro.highstudent.utils.CommonHtmlBuilder;
import com.brivetro.highstudent.utils.CompositionHtmlBuilder;
import com.brivetro.highstudent.utils.CompositionRepository;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.FileDownloader;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.LocalDbSyncHelper;
import com.brivetro.highstudent.utils.MicroLectureManager;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.QualityCompositionManager;
import com.brivetro.highstudent.utils.QuestionHtmlBuilder;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenPageBuilder;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.view.AdvertisementView;
import com.brivetro.highstudent.view.CakeView2;
import com.brivetro.highstudent.view.CirclePercentView;
import com.brivetro.highstudent.view.DrawPopWindow;
import com.brivetro.highstudent.view.FinishTipPopup;
import com.brivetro.highstudent.view.KnowledgeGraspView;
import com.brivetro.highstudent.view.MicroLectureItemView;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.ObservableNestedScrollView;
import com.brivetro.highstudent.view.TopicGraspView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;

import d.a.g_2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Result screen after a practice or test. It shows the score, lets the user step through each
 * item's web page, and handles composition image upload, OCR and resubmission. Most page actions
 * arrive as messages on messageHandler.
 */
public class ResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView totalScoreText;
    private boolean isCompositionMode;
    private int rightNum;
    private AllAdvertisingInUseBean adBean;
    private int displayMode;
    private ActionDialogBuilder exitDialog;
    private int adIndex;
    private QuestionHtmlBuilder questionHtmlBuilder;
    private ProgressDialog progressDialog;
    private AdvertisementView adView;
    private JsToAndroid jsBridge;
    private String recordId;
    private UserStatusManager userStatusManager;
    private TextView scoreLabel;
    private boolean isVip;
    private MyWebView webView;
    private TextView dateView;
    private int compositionScore;
    private int wrongNum;
    private TextView usedTimeText;
    private QualityCompositionManager qualityCompositionManager;
    private String testId;
    private CorrectionDialogHelper networkHelper;
    private String paperId;
    private int answerCount;
    private ImageUploadHelper imageUploader;
    private int typeId;
    private String knowledgeId;
    private CompositionRepository compositionRepository;
    private String userId;
    private String gradeId;
    private ImageView editButton;
    private String versionId;
    private String titleName;
    private String mediaUrl;
    private String imageUrl;
    private TextView tipText;
    private float score;
    private float totalScore;
    private float rightRate;
    private String practiceRecordId;
    private TextView hintText;
    private String sourceText;
    private SpHelper prefsHelper;
    private ClassroomTeststBean classroomTestsBean;
    private CirclePercentView circlePercentView;
    private int questionCount;
    private QualityCompositionBean compositionBean;
    private List<Integer> signStates;
    private String homeworkTypeCode;
    private int testMode;
    private ObservableNestedScrollView scrollView;
    private boolean isTeacherReviewed;
    private RelativeLayout contentLayout;
    private boolean isFromHomework;
    private SpokenHtmlBuilder spokenHtmlBuilder;
    private RelativeLayout knowledgeLayout;
    private CakeView2 cakeView;
    private SpokenPageBuilder spokenPageBuilder;
    private KnowledgeGraspView knowledgeGraspView;
    private RelativeLayout compositionLayout;
    private ExerciseWebPresenter exercisePresenter;
    private TopicGraspView topicGraspView;
    private RelativeLayout commentLayout;
    private ListenHtmlBuilder listenHtmlBuilder;
    private MicroLectureItemView microLectureView;
    private TextView compositionScoreText;
    private CommonHtmlBuilder commonHtmlBuilder;
    private String resourcePath;
    private TextView compositionLevelText;
    private String subType;
    private TestResourceManager testResourceManager;
    private TextView compositionCommentText;
    private String bigTitle;
    private List<String> imageUrls;
    private TextView contentScoreText;
    private List<SmartTestInfo> smartTestList;
    private List<String> audioUrls;
    private TextView languageScoreText;
    private ResultGroupAdapter adapter;
    private RelativeLayout headerLayout;
    private TextView structureScoreText;
    private int questionOffset;
    private HomeworkConfig homeworkConfig;
    private int cakeMaxValue;
    private SimpleDateFormat dateFormat;
    private boolean isRecorded;
    private int cakeValue;
    private String timeStr;
    private boolean isReviewMode;
    private int contentScore;
    private String answerText;
    private boolean isEvaluated;
    private int languageScore;
    private int qsNum;
    private boolean allowModify;
    private int structureScore;
    private boolean isListenMode;
    private int wordScore;
    private String[] answerArray;
    private int reviewState;
    private int totalWordCount;
    private Recite_DomparseXml xmlParser;
    private TextView emptyText;
    private int knowledgeSize;
    private int lastIndex;
    private ImageView favoriteIcon;
    private String evalCode;
    public boolean hasResult;
    private List<Integer> integerIdList;
    private LocalDbSyncHelper localDbSyncHelper;
    private List<ListenHtmlResult> listenResults;
    private PracticeRecordSync practiceRecordSync;
    private String qsContent;
    private String compositionId;
    private int questionIndex;
    private String practiceRecordLocalId;
    private List<ListViewInfo> listViewInfos;
    private d.a.t.b disposable;
    private List<TestInfo> testList;
    private PracticeScoreManager questionCodeChecker;
    private g_2<String> requestCall;
    private LinearLayout contentLayout2;
    private String hint;
    private boolean canSubmit;
    private RelativeLayout rootLayout;
    private MicroLectureManager microLectureManager;
    private CompositionStatusBean compositionStatus;
    private MyListView listView;
    private CompositionHtmlBuilder compositionHtmlBuilder;
    private Bundle testBundle;
    private TextView rightCountText;
    private PracticeTestsBean practiceTests;
    private Bundle recordBundle;
    private TextView wrongCountText;
    private int currentQuestionNum;
    private boolean showScore = true;
    private boolean showAnalysis = true;
    private boolean showAnswer = true;
    private boolean showKnowledge = true;
    private boolean showMicroLecture = true;
    private boolean showAd = true;
    private boolean canClick = true;
    private String pageTitle = "结果展示";
    private boolean isWebViewFinished = false;
    private MyApplication app = MyApplication.getInstance();
    private SQLiteDatabase db = app.getDatabase();
    private SQLiteDatabase userDb = app.getUserDatabase();
    private boolean isFirstLoad = true;
    /**
     * -1 means no item has been opened yet. upDataWebView sets it to the index of the item on
     * screen.
     */
    private int currentIndex = -1;
    private String emptyText2 = "";
    private int playCount = 0;
    private int loadedCount = 0;
    private String examId = "";
    private String knowledgeName = "";
    /**
     * Message codes: -1 goes back one item, -2 goes forward one item, any non-negative value is a
     * sub-question offset within the current item, and the other negative codes are page or
     * network results. The Handler is built with the activity, so messages are handled on the main
     * thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("msg.what:" + msg.what);
            // Going back is only possible from the second item on. The previous item opens on its
            // last sub-question, so questionOffset is set to its qsNum minus one; for example,
            // qsNum 4 gives offset 3.
            if (msg.what == -1) {
                if (currentIndex > 0) {
                    // The check clears the finished flag. A second tap before the new page has
                    // loaded is rejected here.
                    boolean b = checkWebViewFinish();
                    if (!b) {
                        return;
                    }
                    questionOffset = testList.get(currentIndex - 1).getQsNum() - 1;
                    closeLastWebView();
                    upDataWebView(currentIndex - 1);
                    System.out.println("向前，xiaoti:" + questionOffset);
                }
            } else if (msg.what == -2) {
                // On the last item's last sub-question, forward leaves the pager and shows the
                // result list again. isFirstLoad is reset so the next opening counts as a first
                // load.
                if (currentIndex == testList.size() - 1) {
                    if (questionOffset == testList.get(currentIndex).getQsNum() - 1) { //大题里的最后一小题
                        closeLastWebView();
                        adapter.notifyDataSetChanged();
                        isFirstLoad = true;
                        contentLayout2.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                }

                // A forward step from any item except the last opens the next item at its first
                // sub-question. Because this test runs after the block above, the last item never
                // advances past the end.
                if (currentIndex < testList.size() - 1) { //不是最后一大题
                    boolean b = checkWebViewFinish();
                    if (b) {
                        questionOffset = 0;
                        closeLastWebView();
                        upDataWebView(currentIndex + 1);
                        System.out.println("向后，xiaoti:" + questionOffset);
                    } else {
                        return;
                    }
                }

            } else if (msg.what > -1) { //更新大题小题
                questionOffset = msg.what;
                questionCodeChecker.updateNavButtons(scoreLabel, dateView, smartTestList.size(), testList.get(currentIndex).getQuestionIndex() + questionOffset - 1, contentLayout);
            } else if (msg.what == -300) {
                progressDialog.dismiss();
                Toast.makeText(ResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                // arg1 1 marks the current item as stored and 3 marks it as not stored. Any other
                // value changes only the toast, not the icon.
                switch (msg.arg1) {
                    case 1:
                        testList.get(currentIndex).setStore(true);
                        favoriteIcon.setImageResource(R.drawable.src_collection);
                        break;
                    case 3:
                        testList.get(currentIndex).setStore(false);
                        favoriteIcon.setImageResource(R.drawable.src_uncollected);
                        break;
                    default:
                        break;
                }
            } else if (msg.what == -400) {
                // This hint is shown only while scores are visible.
                if (showScore) {
                    Toast.makeText(ResultActivity.this, "本句得分过低或尚未练习，暂无分数详情，可以到再练一次进行强化练习。", Toast.LENGTH_LONG).show();
                }

            } else if (msg.what == -1000) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    Toast.makeText(ResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
                refreshView();
            } else if (msg.what == -1300) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    DrawPopWindow drawPopWindow = new DrawPopWindow(ResultActivity.this, (String) msg.obj);
                    drawPopWindow.show(drawPopWindow);
                }
            } else if (msg.what == -1400) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    final String imgUrl = (String) msg.obj;
                    // Once the "ocr_tip" preference is true, the tip popup is skipped and
                    // recognition starts directly.
                    boolean flag = prefsHelper.getBoolean2("ocr_tip", false);
                    if (flag) {
                        englishOcrByUrl(imgUrl);
                    } else {
                        networkHelper.showOcrTipPopup(new CorrectionDialogHelper.OcrTipCallback() {
                            @Override
                            public void onConfirm() {
                                englishOcrByUrl(imgUrl);
                            }
                        });
                    }
                }
            } else if (msg.what == -1500) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    final String inputStyle = (String) msg.obj;
                    // The page switches input style only after the user confirms the dialog.
                    networkHelper.showModeSwitchDialog("1", (String) msg.obj, new CorrectionDialogHelper.ModeSwitchCallback() {
                        @Override
                        public void onConfirm() {
                            webView.loadUrl("javascript:changeCompositionInputStyle(\"" + inputStyle + "\")");
                        }
                    });
                }
            } else if (msg.what == -1600) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    FinishTipPopup finishTipPopup = new FinishTipPopup(ResultActivity.this, (String) msg.obj);
                    finishTipPopup.show(finishTipPopup);
                }
            } else if (msg.what == -1700) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    Toast.makeText(ResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == -1800) {
                // A non-empty obj means an image is already present, so the user confirms
                // replacing it. The page is told first and then the camera opens. An empty obj
                // opens the camera directly.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    networkHelper.showReuploadDialog(new CorrectionDialogHelper.ReuploadCallback() {
                        @Override
                        public void onConfirm() {
                            webView.loadUrl("javascript:reuploadImgSure()");
                            imageUploader.openCamera();
                        }
                    });
                } else {
                    imageUploader.openCamera();
                }
            } else if (msg.what == -1900) {
                // Same flow as -1800, but picks from the gallery instead of the camera.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    networkHelper.showReuploadDialog(new CorrectionDialogHelper.ReuploadCallback() {
                        @Override
                        public void onConfirm() {
                            webView.loadUrl("javascript:reuploadImgSure()");
                            imageUploader.pickImage();
                        }
                    });
                } else {
                    imageUploader.pickImage();
                }
            } else if (msg.what == -2000) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    networkHelper.showSingleModifyWarning();
                }
            } else if (msg.what == -2100) {
                final EditAnswerCompositionBean answer = (EditAnswerCompositionBean) msg.obj;
                // The answer is submitted directly when it has text, or when it has no image. Only
                // an image-only answer first asks whether to run text recognition.
                if (!TextUtils.isEmpty(answer.getAnswer_text()) || TextUtils.isEmpty(answer.getAnswer_img())) {
                    editAnswerComposition(answer.getPractice_record_id(), answer.getAnswer_text(), answer.getAnswer_img());
                } else {
                    networkHelper.showTextRecognitionDialog(isEvaluated, new CorrectionDialogHelper.RecognitionCallback() {
                        @Override
                        public void onContinueSubmit() {
                            editAnswerComposition(answer.getPractice_record_id(), answer.getAnswer_text(), answer.getAnswer_img());
                        }

                        @Override
                        public void onRecognizeText() {
                            webView.loadUrl("javascript: OCRImageByUrl()");
                        }
                    });
                }
            } else if (msg.what == -2200) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    String imgUrl = (String) msg.obj;
                    imageUploader.recognizeEnglish("2", testId, imgUrl, new ImageUploadHelper.EnglishOcrUrlListener() {
                        @Override
                        public void onSuccess(EnglishOcrByUrlBean isSuccess, String content) {
                            // The page shows its OCR tips only when the returned last count is
                            // exactly "0".
                            if ("0".equals(isSuccess.getLastCount())) {
                                webView.loadUrl("javascript: showHtmlOcrTips()");
                            }
                        }

                        @Override
                        public void onError(String content) {
                            Toast.makeText(ResultActivity.this, content, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if (msg.what == -2300) {
                finish();
            } else if (msg.what == -2400) {
                // A result without a message keeps the screen open.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    Toast.makeText(ResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (msg.what == -2500) {

                CompositionUploadImgBean jsonBean = (CompositionUploadImgBean) msg.obj;
                String attachmentId = jsonBean.getUrl();
                String imgPath = jsonBean.getFile();
                String jsonString2;
                // The second argument to EditShowImage is "0" for testMode 105, testMode 8, or
                // emptyText2 "8", and "1" for every other case. The file path is then handed to
                // the page for OCR.
                if (testMode == 105 || testMode == 8 || "8".equals(emptyText2)) {
                    jsonString2 = "0";
                } else {
                    jsonString2 = "1";
                }
                webView.loadUrl("javascript:EditShowImage(\"" + attachmentId + "\",\"" + jsonString2 + "\")");
                webView.loadUrl("javascript:getEnglishOcrImageUrl(\"" + imgPath + "\")");
            }
        }
    };
    private int examIndex = 0;
    private int lastValue = 0;
    private boolean isPlayable = true;
    private int canPracticeTimes = Integer.MAX_VALUE;
    private boolean flagN1 = true;
    private boolean hasUnfinished = false;

    /**
     * Draws the pie chart with a fixed ring width of 70 from cakeValue out of cakeMaxValue.
     */
    private void CakeViewToFinish() {
        cakeView.setCircleWidth(70);
        cakeView.setValues(cakeValue, cakeMaxValue);
    }

    // these question types count their sub-questions from the "<Qs" tags of the html
    private int chechType(int questionTypeId, String html, int defaultNum) {
        return questionTypeId == 12600 || questionTypeId == 2900 || questionTypeId == 12900 || questionTypeId == 3300
                ? getQsNum(html, "<Qs") : defaultNum;
    }

    /**
     * Requires 52428800 bytes (50 MiB) of free storage. "TOO_SMART" and "NO_PATH" are failure
     * states. Any other return value is taken as a base path, and "Resource" is appended to it
     * with no separator added.
     */
    private boolean checkPath() {
        String state = StorageUtils.checkStorage(52428800L);
        switch (state) {
            case "TOO_SMART":
                ToastUtil.showToast(this, "存储空间不足");
                return false;
            case "NO_PATH":
                ToastUtil.showToast(this, "sd卡不可用");
                return false;
            default:
                resourcePath = state + "Resource";
                return true;
        }
    }

    /**
     * This is a one-shot gate. A true flag is consumed, so only one navigation is allowed per
     * finished page load until the flag is set true again.
     */
    private boolean checkWebViewFinish() {
        if (isWebViewFinished) {
            isWebViewFinished = false;
            return true;
        }
        Toast.makeText(this, "亲，您点的太快了！", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The page is written as txthtml.html into a directory that needs 5242880 bytes (5 MiB) of
     * free space.
     */
    private void chuliHtml(String html) {
        final String htmlDir = questionCodeChecker.getHtmlDir(5242880L);
        if (TextUtils.isEmpty(htmlDir)) {
            finish();
        }
        questionCodeChecker.saveHtml(html, htmlDir, "txthtml.html");
        // When there are no images and no audio, the page loads at once without a download step.
        if (imageUrls == null || imageUrls.size() <= 0) {
            if (audioUrls == null || audioUrls.size() <= 0) {
                questionCodeChecker.loadHtml(webView, htmlDir);
                return;
            }
        }
        // download the pictures and audio first, then show the page
        testResourceManager.downloadResources(imageUrls, audioUrls, new FileDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
                questionCodeChecker.loadHtml(webView, htmlDir);
                // The lists are cleared after use so the next page does not download the same
                // files again.
                if (imageUrls != null) {
                    imageUrls.clear();
                }
                if (audioUrls != null) {
                    audioUrls.clear();
                }
            }

            @Override
            public void onFail(String message) {
                // The page loads even when the download fails. Missing files just leave gaps
                // instead of blocking the screen.
                questionCodeChecker.loadHtml(webView, htmlDir);
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(ResultActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                if (imageUrls != null) {
                    imageUrls.clear();
                }
                if (audioUrls != null) {
                    audioUrls.clear();
                }
            }
        });
    }

    /**
     * displayMode 1 closes the controls inside the page and displayMode 2 closes the exercise
     * presenter. Other modes have nothing to close.
     */
    private void closeLastWebView() {
        if (displayMode == 1) {
            webView.loadUrl("javascript:closeControls()");
        } else if (displayMode == 2) {
            exercisePresenter.close();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reopens the same practice in testMode 0 and records the current mode as lastMode. The web
     * content is closed first, and this screen finishes so it does not stay behind the new test.
     */
    private void doAgainTest() {
        closeLastWebView();
        testBundle.putBoolean("isSubmit", true);
        testBundle.putInt("testMode", 0);
        testBundle.putSerializable("practiceTestsBean", practiceTests);
        recordBundle.putInt("lastMode", testMode);
        TestActivity.startActivityForAgain(this, testBundle, recordBundle);
        finish();
    }

    /**
     * Collects, in list order, the ids of items whose results are not all right, then retries only
     * those. When none are wrong, the user stays here and sees a toast instead.
     */
    private void doErrorTest() {
        if (testList != null && testList.size() > 0) {
            ArrayList<String> errorTestIds = new ArrayList<>();
            for (int index = 0; index < testList.size(); index++) {
                TestInfo info = testList.get(index);
                List<TestResultInfo> resultList = info.getResultList();
                if (!questionCodeChecker.isAllRight(resultList)) {
                    errorTestIds.add(info.getTestId());
                }
            }
            if (errorTestIds.size() > 0) {
                TestActivity.startActivityForErrorTest(this, errorTestIds, practiceTests);
                finish();
            } else {
                Toast.makeText(this, "全部做对了，亲！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "没有错题！", Toast.LENGTH_SHORT).show();
        }
    }
}
