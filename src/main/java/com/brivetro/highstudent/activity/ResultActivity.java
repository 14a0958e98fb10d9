/*
 * Shows the outcome of a finished practice, homework, paper or classroom test: a score header, an
 * answer card of question groups and a WebView page per test with the user's answers and analysis.
 * Each launcher puts a testBundle and a resultBundle in the intent. initData reads testMode and
 * practiceOrRecord from them and fills testList, smartTestList and listViewInfos from the bundle,
 * the local SQLite databases or the server. Opening a test runs upDataWebView, which builds HTML
 * by moduleType and loads it; when the page finishes, webviewFinish and showAnalyze push the
 * answers in through javascript: calls. Page callbacks are posted to messageHandler, and
 * currentIndex, questionOffset and isWebViewFinished steer all navigation.
 */
package com.brivetro.highstudent.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.core.app.util.ErrorBookVipDialog;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.UrlTool;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.AddTestToBankBean;
import com.brivetro.highstudent.entity.AllAdvertisingInUseBean;
import com.brivetro.highstudent.entity.ClassroomTeststBean;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.CompositionUploadImgBean;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.entity.EditAnswerCompositionBean;
import com.brivetro.highstudent.entity.EnglishOcrByUrlBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.ListenHtmlResult;
import com.brivetro.highstudent.entity.MyAnswerDetailBean;
import com.brivetro.highstudent.entity.PracticeResultBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.QualityCompositionBean;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.RemoveTestFromBankBean;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestOrderInfo;
import com.brivetro.highstudent.entity.TestResultInfo;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;
import com.brivetro.highstudent.request.params.PersonalQuestionParams;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.request.params.PracticeParams2;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CenteredImageSpan;
import com.brivetro.highstudent.utils.CommonHtmlBuilder;
import com.brivetro.highstudent.utils.CompositionHtml;
import com.brivetro.highstudent.utils.CompositionHtmlBuilder;
import com.brivetro.highstudent.utils.CompositionRepository;
import com.brivetro.highstudent.utils.CompositionRepository2;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.CrashHandler;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.HomeworkApiManager;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.HomeworkSubmitPresenter;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.LocalDbSyncHelper;
import com.brivetro.highstudent.utils.MicroLectureManager;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.PaperContentBean;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.ProgressCalculator;
import com.brivetro.highstudent.utils.QualityCompositionManager;
import com.brivetro.highstudent.utils.QuestionHtmlBuilder;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenPageBuilder;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.TestOrderBuilder;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.view.AdvertisementView;
import com.brivetro.highstudent.view.CakeView2;
import com.brivetro.highstudent.view.CirclePercentView;
import com.brivetro.highstudent.view.ImagePreviewDialog;
import com.brivetro.highstudent.view.FinishTipPopup;
import com.brivetro.highstudent.view.KnowledgeGraspView;
import com.brivetro.highstudent.view.MicroLectureItemView;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.ObservableNestedScrollView;
import com.brivetro.highstudent.view.OnDialogCloseListener;
import com.brivetro.highstudent.view.OnDialogPlayListener;
import com.brivetro.highstudent.view.TopicGraspView;
import com.brivetro.highstudent.view.WordScoreDialog;
import com.brivetro.highstudent.view.WrongQuestionPopup;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.MyGridView;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.dtools.ini.BasicIniFile;
import org.dtools.ini.IniFileReader;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView totalScoreText;
    private boolean isCompositionMode;
    private int rightNum;
    /**
     * Set by the ad callback in upDataTestRecord or upDataTestRecord3 before the "-2" event is
     * emitted. When it is null or has no images, the micro-lecture block is shown in place of the
     * ad.
     */
    private AllAdvertisingInUseBean adBean;
    /**
     * Read only by closeLastWebView: 1 sends closeControls to the page and 2 releases the
     * spoken-exercise player. Any other value leaves the page running.
     */
    private int displayMode;
    //返回弹框
    private ActionDialogBuilder exitDialog;
    private int adIndex;
    private QuestionHtmlBuilder questionHtmlBuilder;
    /**
     * The shared wait dialog. initProgressDialog creates it on first use, and showProgressDialog
     * does nothing until that has happened. upDataTestRecord and upDataTestRecord3 use their own
     * local dialogs instead of this one.
     */
    private ProgressDialog progressDialog;
    /**
     * Loads and shows the advert block. Its result feeds the "-2" event of the loading pipeline.
     */
    private AdvertisementView adView;
    /**
     * Registered on the page as "jsToAndroid" by setWebView for module types 1, 2 and 3. Types 4
     * and 5 register the activity itself as "android".
     */
    private JsToAndroid jsBridge;
    private String recordId;
    private UserStatusManager userStatusManager;
    private TextView scoreLabel;
    private boolean isVip;
    /**
     * The single WebView that every test page is loaded into. Each upDataWebView installs new
     * clients and loads a new page, so per-page state must be pushed in again after each load.
     */
    private MyWebView webView;
    /**
     * Handed to updateNextButton together with progressView. It is set to "结束" when the last test
     * is a speaking test that records.
     */
    private TextView dateView;
    private int compositionScore;
    private int wrongNum;
    private TextView usedTimeText;
    private QualityCompositionManager qualityCompositionManager;
    private String testId;
    /**
     * Shows the composition dialogs: the OCR tip, the input-mode switch, reupload confirmation,
     * text-recognition choice, remaining OCR chances and plain tips.
     */
    private CorrectionDialogHelper networkHelper;
    private String paperId;
    private int answerCount;
    /**
     * Starts the camera and the image picker, uploads composition images and runs the English OCR
     * requests. For request code 101 onActivityResult reads its image uri or path.
     */
    private ImageUploadHelper imageUploader;
    /**
     * Main type id of the current test, copied from TestInfo or read from ts_test. Many branches
     * in setWebView, showAnalyze and webviewFinish compare it with fixed values.
     */
    private int typeId;
    private String knowledgeId;
    private CompositionRepository compositionRepository;
    /**
     * Id of the default user from MyApplication. It is sent with favourites and shown on the error
     * page of setWebView.
     */
    private int userId;
    private String gradeId;
    private ImageView editButton;
    private String versionId;
    private String titleName;
    /**
     * Holds the score sentence built in refreshView, for example "本次得分：45.0分". scoreLabel shows
     * it, and the scroll listener copies it into the title bar once the score has scrolled away.
     */
    private String mediaUrl;
    private String imageUrl;
    private TextView tipText;
    /**
     * Score handed to the spoken-page builders in setWebView. getEachTestData leaves it at 0 for a
     * test that has neither a score nor a score list.
     */
    private float score;
    /**
     * Score the user earned. It comes from the bundle or the record row, and refreshView sums it
     * again from listViewInfos for speaking types that have hasScore set.
     */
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
    /**
     * Work type sent with getPracticeResult and getMaintypeAndKnowledgeTests. It is "1" for
     * testMode 1 and 105, "2" for testMode 3 and "3" otherwise. "3" also makes initData fill
     * integerIdList.
     */
    private String homeworkTypeCode;
    /**
     * Read from the testBundle key "testMode", default -1. It picks the data path in initData and
     * initRecordData, the layouts that are hidden, and several builder branches.
     */
    private int testMode;
    /**
     * Its scroll position decides whether the title bar shows the page title or the score
     * sentence.
     */
    private ObservableNestedScrollView scrollView;
    private boolean isTeacherReviewed;
    /**
     * The "previous" bar of the question view. onClick steps back a sub-question, or back a test,
     * from here.
     */
    private RelativeLayout contentLayout;
    private boolean isFromHomework;
    private SpokenHtmlBuilder spokenHtmlBuilder;
    /**
     * Holds the pie of mastered knowledge points. It is hidden when the result has no knowledge
     * list, and for testMode 105, testMode 8 or practice type "8".
     */
    private RelativeLayout knowledgeLayout;
    /**
     * Pie drawn by CakeViewToFinish from cakeValue out of cakeMaxValue.
     */
    private CakeView2 cakeView;
    private SpokenPageBuilder spokenPageBuilder;
    /**
     * 知识树视图
     */
    private KnowledgeGraspView knowledgeGraspView;
    private RelativeLayout compositionLayout;
    private ExerciseWebPresenter exercisePresenter;
    private TopicGraspView topicGraspView;
    private RelativeLayout commentLayout;
    private ListenHtmlBuilder listenHtmlBuilder;
    /**
     * Fallback block of micro lectures, shown when no advert images arrive. It is hidden again
     * when loadMicroLectures reports nothing to show.
     */
    private MicroLectureItemView microLectureView;
    private TextView compositionScoreText;
    private CommonHtmlBuilder commonHtmlBuilder;
    /**
     * Set by checkPath to the storage path reported by StorageUtils with "Resource" appended.
     */
    private String resourcePath;
    private TextView compositionLevelText;
    /**
     * Subtype of the current test as a string. showAnalyze and webviewFinish compare it with
     * string codes, so it must never be null when a page finishes.
     */
    private String subType;
    private TestResourceManager testResourceManager;
    private TextView compositionCommentText;
    private String bigTitle;
    /**
     * Resources the last built page needs. loadHtml downloads them together with audioUrls before
     * showing the page, then clears both lists so the next page starts empty.
     */
    private List<String> imageUrls;
    private TextView contentScoreText;
    /**
     * One entry per sub-question, in answer-card order. Callers pass 1-based positions, so an
     * entry is read as get(position - 1).
     */
    private List<SmartTestInfo> smartTestList;
    /**
     * Second resource list filled by the page builders. It is downloaded and cleared with
     * imageUrls.
     */
    private List<String> audioUrls;
    private TextView languageScoreText;
    /**
     * Adapter of the answer card. refreshView creates it again on each refresh, and
     * notifyDataSetChanged redraws the marks when the user returns to the card.
     */
    private AnswerListAdapter adapter;
    private RelativeLayout headerLayout;
    private TextView structureScoreText;
    /**
     * Zero-based sub-question inside the current test. Page messages, card clicks and the
     * previous/next bars change it. showXiaoti and the final gettiaohao call pass it to the page.
     */
    private int questionOffset;
    private HomeworkConfig homeworkConfig;
    /**
     * Total number of knowledge points in the pie. It is set from knowledgeCount in the
     * practice-result callback.
     */
    private int cakeMaxValue;
    private SimpleDateFormat dateFormat;
    private boolean isRecorded;
    /**
     * Number of knowledge points with a level of 70 or more; the filled part of the pie.
     */
    private int cakeValue;
    /**
     * Duration text in the form "总用时：m分s秒". It comes from the bundle, or is built from the
     * duration in seconds by getCardMessage, getHomeWork, getPaper or getSixComposition.
     */
    private String timeStr;
    private boolean isReviewMode;
    private int contentScore;
    private String answerText = "";
    private boolean isEvaluated;
    private int languageScore;
    private int qsNum;
    private boolean allowModify;
    private int structureScore;
    private boolean isListenMode;
    private int wordScore;
    /**
     * One entry per sub-question in the form "flag#!#score#!#userAnswer", where the flag is 0 for
     * right and 1 for wrong. An entry with no answer splits into only two parts. That is why many
     * readers check for a split length of 2.
     */
    private String[] answerArray;
    private int reviewState;
    private int totalWordCount;
    /**
     * Parser and HTML builder for module types 2 and 3. showAnalyze reads its parsed answer lists
     * after the page has loaded.
     */
    private Recite_DomparseXml xmlParser;
    private TextView emptyText;
    /**
     * Size of the knowledge list in the last practice result. Both counting loops in the result
     * callback run over it.
     */
    private int knowledgeSize;
    private int lastIndex;
    /**
     * Favourite toggle of the current test. setToggleIcon and the store callbacks switch its
     * image, and it is hidden for testMode 105 and in edit-again and classroom views.
     */
    private ImageView favoriteIcon;
    private String evalCode;
    /**
     * True when hasListeningOrSpeaking finds a listening or speaking test in testList.
     */
    public boolean hasResult;
    /**
     * Numeric test ids, sent with getPracticeResult and passed on to the detail report. Only work
     * type "3" fills it, and Integer.parseInt throws for a test id that is not numeric.
     */
    private List<Integer> integerIdList;
    private LocalDbSyncHelper localDbSyncHelper;
    /**
     * Answer numbers of the listening page, taken from htmlBuilder. It must have at least as many
     * entries as answerArray, because showAnalyze indexes both with the same i.
     */
    private List<ListenHtmlResult> listenResults;
    private PracticeRecordSync practiceRecordSync;
    private String qsContent;
    private String compositionId;
    /**
     * 1-based number of the first sub-question of the current test. setWebView reads smartTestList
     * at questionIndex - 1 + i for its sub-questions.
     */
    private int questionIndex;
    /**
     * Local id of the practice record. It keys the test-record lookups for composition pages and
     * the review screen.
     */
    private String practiceRecordLocalId;
    /**
     * Rows of the answer card, one per question group, each with its earned score, full score and
     * the smart indexes of its sub-questions.
     */
    private List<ListViewInfo> listViewInfos;
    /**
     * Subscription of the loading pipeline, or of the review wait in getCompositionReview.
     * onDestroy disposes it if it is still active.
     */
    private Disposable disposable;
    /**
     * The tests (big questions) in display order. currentIndex points into it, and each entry
     * carries its sub-question count, results and favourite state.
     */
    private List<TestInfo> testList;
    /**
     * Helper used for scores, html paths, orders, navigation buttons and type checks. It must
     * exist before any data path runs, so initData creates it early.
     */
    private PracticeScoreManager questionCodeChecker;
    /**
     * The upload-and-ads Observable of upDataTestRecord or upDataTestRecord3; it stays null when
     * no such pipeline was started. initData then asks for the practice result at once, and
     * getCompositionReview opens the review without waiting.
     */
    private Observable<String> requestCall;
    /**
     * Fills the knowledge pie and the summary texts from the server result. askPracticeResult may
     * use it only after initData has assigned it.
     */
    private HomeworkApiManager.PracticeResultCallback practiceResultCallback;
    /**
     * Container of the question view. Every switch in this class shows it while hiding rootLayout,
     * or the reverse.
     */
    private LinearLayout contentLayout2;
    private String hint;
    private boolean canSubmit;
    /**
     * Container of the result summary and answer card, the counterpart of contentLayout2.
     */
    private RelativeLayout rootLayout;
    private MicroLectureManager microLectureManager;
    /**
     * Composition status from the resultBundle, passed to the composition page builders.
     */
    private CompositionStatusBean compositionStatus;
    private MyListView listView;
    private CompositionHtmlBuilder compositionHtmlBuilder;
    /**
     * Launch values of the test, such as the testMode, paper or work id, score-display flags and
     * config. doAgainTest changes it in place before passing it on.
     */
    private Bundle testBundle;
    private TextView rightCountText;
    private PracticeTestsBean practiceTests;
    /**
     * Result values such as the record ids, practiceOrRecord and the lists. initRecordData writes
     * the rebuilt lists back into it with setRecordDataToBundle.
     */
    private Bundle recordBundle;
    private TextView wrongCountText;
    /**
     * Progress level shown in percentView. ProgressCalculator supplies it, by unit, test,
     * knowledge point, test list or mode.
     */
    private int currentQuestionNum;
    /**
     * Whether scores may be shown. The speaking-type branch of initData takes it from canView; the
     * card rows and the -400 toast read it.
     */
    private boolean showScore = true;
    private boolean showAnalysis = true;
    private boolean showAnswer = true;
    private boolean showKnowledge = true;
    private boolean showMicroLecture = true;
    private boolean showAd = true;
    private boolean canClick = true;
    private String pageTitle = "结果展示";
    /**
     * One-shot token: webviewFinish sets it and checkWebViewFinish consumes it. This allows one
     * page switch per finished load.
     */
    private boolean isWebViewFinished = false;
    /**
     * Both record-database handles below come from this application instance at construction time.
     */
    private MyApplication app = MyApplication.getInstance();
    /**
     * Record database used by store for the local favourites table ts_personal_question.
     */
    private SQLiteDatabase db = app.getRecordDatabase();
    private SQLiteDatabase userDb = app.getRecordDatabase();
    /**
     * True while the result summary is showing. onBackPressed uses it: the first back press opens
     * the question view, and a later one asks whether to exit.
     */
    private boolean isFirstLoad = true;
    /**
     * -1 until a test has been loaded. After that it is an index into testList, set only by
     * upDataWebView and showResultData.
     */
    private int currentIndex = -1;
    /**
     * Practice type from answerStore.getPracticeType. The value "8" is treated like testMode 8 for
     * composition pages, image edits and layouts.
     */
    private String emptyText2 = "";
    private int playCount = 0;
    private int loadedCount = 0;
    private String examId = "";
    private String knowledgeName = "";
    /**
     * Created while the activity is being constructed on the main thread, so it runs on the main
     * looper. Bridge threads, Rx callbacks and worker threads post here to touch views. A what of
     * 0 or more is a sub-question offset reported by the page; -1 and -2 move between tests; codes
     * below that pick single actions.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message is also printed to standard output with its code.
            System.out.println("msg.what:" + msg.what);
            // -1 steps to the previous test. It needs currentIndex above 0 and a finished page;
            // otherwise the message is dropped.
            if (msg.what == -1) {
                if (currentIndex > 0) {
                    boolean webViewFinished = checkWebViewFinish();
                    if (!webViewFinished) {
                        return;
                    }
                    // The previous test opens at its last sub-question. For example, a test with
                    // qsNum 4 gives offset 3.
                    questionOffset = testList.get(currentIndex - 1).getQsNum() - 1;
                    closeLastWebView();
                    upDataWebView(currentIndex - 1);
                    System.out.println("向前，xiaoti:" + questionOffset);
                }
            } else if (msg.what == -2) {
                // On the last test, -2 leaves the question view for the answer card only from its
                // last sub-question. Elsewhere in that test the message does nothing, because the
                // next block needs a later test.
                if (currentIndex == testList.size() - 1) {
                    if (questionOffset == testList.get(currentIndex).getQsNum() - 1) { //大题里的最后一小题
                        closeLastWebView();
                        adapter.notifyDataSetChanged();
                        isFirstLoad = true;
                        contentLayout2.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                }

                if (currentIndex < testList.size() - 1) { //不是最后一大题
                    // The finished-page token is spent before the switch, so a -2 that arrives
                    // while the next page is still loading is refused with a toast.
                    boolean webViewFinished = checkWebViewFinish();
                    if (webViewFinished) {
                        questionOffset = 0;
                        closeLastWebView();
                        upDataWebView(currentIndex + 1);
                        System.out.println("向后，xiaoti:" + questionOffset);
                    } else {
                        return;
                    }
                }

            } else if (msg.what > -1) { //更新大题小题
                // The page reports which sub-question it shows. updateNextButton gets
                // questionIndex + offset - 1; for a test starting at question 6 with offset 2 that
                // is 7.
                questionOffset = msg.what;
                questionCodeChecker.updateNextButton(progressView, dateView, smartTestList.size(), testList.get(currentIndex).getQuestionIndex() + questionOffset - 1, contentLayout);
            } else if (msg.what == -300) {
                progressDialog.dismiss();
                Toast.makeText(ResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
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
                // The hint appears only while scores are shown. JsToAndroid.spokenProblemAudio
                // sends -400 when the word-score dialog cannot be built.
                if (showScore) {
                    Toast.makeText(ResultActivity.this, "本句得分过低或尚未练习，暂无分数详情，可以到再练一次进行强化练习。", Toast.LENGTH_LONG).show();
                }

            } else if (msg.what == -1000) {
                // -1000 closes the loading phase: it is sent on every path of getRandomSequence,
                // and a non-empty obj is an error text to toast.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    Toast.makeText(ResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
                // Rebuilds the header, score text, answer card and builders from the current
                // lists.
                refreshView();
            } else if (msg.what == -1300) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    // -1300 previews the image at the URL sent by reviewOCRImage.
                    ImagePreviewDialog drawPopWindow = new ImagePreviewDialog(ResultActivity.this, (String) msg.obj);
                    drawPopWindow.showDialog(drawPopWindow);
                }
            } else if (msg.what == -1400) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    final String imgUrl = (String) msg.obj;
                    // Once the "ocr_tip" preference is true, OCR starts at once; until then the
                    // tip popup must be confirmed first.
                    boolean flag = prefsHelper.getBoolean("ocr_tip", false);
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
                    // -1500 asks before switching the composition input style. After confirmation
                    // the page gets the style back through changeCompositionInputStyle.
                    networkHelper.showModeSwitchDialog("1", (String) msg.obj, new CorrectionDialogHelper.ModeSwitchCallback() {
                        @Override
                        public void onConfirm() {
                            webView.loadUrl("javascript:changeCompositionInputStyle(\"" + inputStyle + "\")");
                        }
                    });
                }
            } else if (msg.what == -1600) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    // -1600 comes from showCompositionTipsDialog, whose obj is "true" or "false".
                    // Both are non-empty, so the popup is shown for either value.
                    FinishTipPopup finishTipPopup = new FinishTipPopup(ResultActivity.this, (String) msg.obj);
                    finishTipPopup.show(finishTipPopup);
                }
            } else if (msg.what == -1700) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    // -1700 toasts the error of an image upload.
                    Toast.makeText(ResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == -1800) {
                // -1800 opens the camera. A non-empty obj, meaning the page already holds an
                // answer, first asks to confirm the reupload and tells the page through
                // reuploadImgSure.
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
                // -1900 works like -1800 but opens the image picker.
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
                    // -2000 shows the warning about editing a composition only once.
                    networkHelper.showSingleModifyWarning();
                }
            } else if (msg.what == -2100) {
                // -2100 carries the edited composition from getCompositionUserAnswer.
                final EditAnswerCompositionBean answer = (EditAnswerCompositionBean) msg.obj;
                // The text is sent at once when it is not empty, or when there is no image either.
                // The dialog appears only for an image without text, offering to submit anyway or
                // to run OCR on the page first.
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
                    // -2200 asks for the OCR quota in mode "2" for the current test. A remaining
                    // count of "0" makes the page show its OCR tips.
                    imageUploader.recognizeEnglish("2", testId, imgUrl, new ImageUploadHelper.EnglishOcrUrlListener() {
                        @Override
                        public void onSuccess(EnglishOcrByUrlBean isSuccess, String content) {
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
                // -2300 is sent after the edited answer has been saved locally; the activity
                // closes.
                finish();
            } else if (msg.what == -2400) {
                // -2400 toasts a failure and closes, but only when the message is not empty.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    Toast.makeText(ResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (msg.what == -2500) {

                // -2500 carries a finished upload: its url goes to EditShowImage and its file to
                // getEnglishOcrImageUrl.
                CompositionUploadImgBean jsonBean = (CompositionUploadImgBean) msg.obj;
                String attachmentId = jsonBean.getUrl();
                String imgPath = jsonBean.getFile();
                String jsonString2;
                // The image is shown as not editable ("0") for testMode 105, testMode 8 or
                // practice type "8", and as editable ("1") otherwise.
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
    /**
     * hwModel of a speaking-type launch, default 1. The value 2 turns on the practice-count limit
     * and the score-display flag.
     */
    private int examIndex = 0;
    private int lastValue = 0;
    /**
     * Passed to the page builders and, as "1" or "2", to the answer scripts in showAnalyze. It
     * follows showScore for speaking types.
     */
    private boolean isPlayable = true;
    /**
     * No limit by default. Only hwModel 2 reads a real limit, which isWithinPracticeLimit checks
     * before another attempt.
     */
    private int canPracticeTimes = Integer.MAX_VALUE;
    private boolean flagN1 = true;
    /**
     * Taken from "isEditAgain" in refreshView. When set, the exit dialog offers to go back and
     * continue, and the question view opens straight away.
     */
    private boolean hasUnfinished = false;

    /**
     * Draws the knowledge pie with a ring width of 70. For example, 2 of 3 points mastered fills
     * two thirds of it.
     */
    private void CakeViewToFinish() {
        cakeView.setCircleWidth(70);
        cakeView.setValues(cakeValue, cakeMaxValue);
    }

    // these question types count their sub-questions from the "<Qs" tags of the html
    private int chechType(int questionTypeId, String html, int defaultNum) {
        // For type 3300 with three "<Qs" tags in html this returns 3, whatever defaultNum is.
        // Every other type gets defaultNum unchanged.
        return questionTypeId == 12600 || questionTypeId == 2900 || questionTypeId == 12900 || questionTypeId == 3300
                ? getQsNum(html, "<Qs") : defaultNum;
    }

    /**
     * Checks free storage and sets resourcePath. StorageUtils returns either an error token or a
     * base path, and "Resource" is appended to the path; for example "/sdcard/app/" becomes
     * "/sdcard/app/Resource".
     */
    private boolean checkPath() {
        // 52428800 bytes is 50 MiB, the free space asked for.
        String state = StorageUtils.checkStorage(52428800L);
        switch (state) {
            case "TOO_SMART":
                CommonUtils.showToast(this, "存储空间不足");
                return false;
            case "NO_PATH":
                CommonUtils.showToast(this, "sd卡不可用");
                return false;
            default:
                resourcePath = state + "Resource";
                return true;
        }
    }

    /**
     * Returns true once per finished page and clears the token, so a second tap before the next
     * webviewFinish gets a toast and no switch. Every caller must call it right before changing
     * page, not earlier.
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
     * Writes html to txthtml.html under the html path (5 MiB requested) and loads it into the
     * WebView. When image or audio URLs are pending, they are downloaded first.
     */
    private void chuliHtml(String html) {
        final String htmlDir = questionCodeChecker.getHtmlPath(5242880L);
        if (TextUtils.isEmpty(htmlDir)) {
            finish();
        }
        questionCodeChecker.writeTextFile(html, htmlDir, "txthtml.html");
        // The page loads at once only when both resource lists are null or empty.
        if (imageUrls == null || imageUrls.size() <= 0) {
            if (audioUrls == null || audioUrls.size() <= 0) {
                questionCodeChecker.setupWebView(webView, htmlDir);
                return;
            }
        }
        // download the pictures and audio first, then show the page
        answerParser.downloadResources(imageUrls, audioUrls, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                questionCodeChecker.setupWebView(webView, htmlDir);
                if (imageUrls != null) {
                    imageUrls.clear();
                }
                if (audioUrls != null) {
                    audioUrls.clear();
                }
            }

            @Override
            public void onFail(String message) {
                // A failed download still loads the page. A non-empty message is toasted, and both
                // lists are cleared as on success.
                questionCodeChecker.setupWebView(webView, htmlDir);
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
     * Stops what the current page plays before it is left or replaced, chosen by displayMode.
     */
    private void closeLastWebView() {
        if (displayMode == 1) {
            webView.loadUrl("javascript:closeControls()");
        } else if (displayMode == 2) {
            audioPlayer.releaseSpokenExercise();
        }
    }

    /**
     * Safe to call before initProgressDialog, because a null dialog is skipped.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts the same practice again. testBundle is changed in place to mark it submitted with
     * testMode 0, the old mode goes to recordBundle as "lastMode", and this screen closes.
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
     * Collects the ids of tests whose results are not all correct, according to allCorrect, and
     * starts an error-only test with them. When every test is correct, or the list is empty, only
     * a toast is shown.
     */
    private void doErrorTest() {
        if (testList != null && testList.size() > 0) {
            ArrayList<String> errorTestIds = new ArrayList<>();
            for (int index = 0; index < testList.size(); index++) {
                TestInfo info = testList.get(index);
                List<TestResultInfo> resultList = info.getResultList();
                // A test counts as wrong when any of its sub-question results is wrong, so one
                // mistake in a three-part test sends the whole test.
                if (!questionCodeChecker.allCorrect(resultList)) {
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
    /**
     * Full score of the practice. It appears as "总分" in the title, and percentScore turns
     * totalScore into a hundred-point score with it.
     */
    private float ascore;
    private TextView headerText;
    private TextView titleText;

    /**
     * Sends an edited composition answer; editAnswerComposition then reloads and stores the
     * record.
     */
    private CompositionRepository2 answerEditor;
    /**
     * Writes records fetched from the server into the local record database on a worker thread.
     */
    private LocalDbSyncHelper dbSyncHelper;
    private RelativeLayout topLayout;
    /**
     * Content database with the tables ts_test, ts_paper_info and ts_lddw_index.
     */
    private SQLiteDatabase readDb = app.getGzkklDatabase();
    /**
     * Record database with the tables ts_practice_record, ts_test_record, ts_homework and
     * ts_personal_question.
     */
    private SQLiteDatabase database = app.getRecordDatabase();
    /**
     * Downloads page resources and the resources of a new practice before TestActivity starts.
     */
    private TestResourceManager answerParser;

    /**
     * Classroom test read from the resultBundle. buildClassroomOrder turns it into the three
     * lists.
     */
    private ClassroomTeststBean classroomTestBean;

    private String currentText;
    private String selectedText;
    private int selectedPosition;
    private int totalCount;

    private boolean loadEnabled = true;
    private boolean clickEnabled = true;
    private boolean scrollEnabled = true;
    private boolean refreshEnabled = true;
    private boolean finished = false;

    /*获取随机序列，用于根据随机序列重新排列*/
    private void getRandomSequence() {

        // Every path ends in a -1000 message, so refreshView runs whether or not the list was
        // reordered. A missing "config" key keeps the value already loaded.
        config = testBundle.getString("config", config);

        long randSeed = questionCodeChecker.getRandSeed(config); //获取随机种子，如果没有，返回0，如果有，返回种子
        if (randSeed != 0) {
            final PracticeParams pp = new PracticeParams();
            // For a non-zero seed the server returns the sequence; 100 is passed as the second
            // argument of buildSeedParams. updateTests then reorders testList by that sequence.
            RetrofitHandler.getInstance(UrlTool.INFO_BASE_URL).getAPIService().DoGetRandomSequence(pp.buildSeedParams(randSeed, 100))
                    .compose(RxTransformerHelper.observableIO2Main(this.getApplicationContext()))  //compose简化线程

                    .subscribe(new BaseObserver<List<String>>() {
                        @Override
                        protected void onSuccess(List<String> randomList) {
                            questionCodeChecker.updateTests(randomList, testList);

                            messageHandler.sendEmptyMessage(-1000);

                        }

                        @Override
                        protected void onFailure(String resultMsg) {
                            // A failure still sends -1000, with the error text as obj, so the
                            // screen is built in the stored order.
                            Message msg = messageHandler.obtainMessage();
                            msg.what = -1000;
                            msg.obj = resultMsg;
                            messageHandler.sendMessage(msg);
                        }

                        @Override
                        protected void onMySubscribe(Disposable d) {
                        }
                    });
        } else {
            messageHandler.sendEmptyMessage(-1000);
        }
    }


    private String sourceUrl;
    private String questionDescribe;
    private String title;
    private int paperId2;
    private String mainIdea;
    /**
     * Practice config string, read from testBundle or from a record row. getRandSeed and isNoImg
     * take their values from it.
     */
    private String config;

    /**
     * Record path: it shows the wait dialog, fetches the server test records of this practice
     * record, applies them to the lists, and then calls getRandomSequence. A failure toasts and
     * closes the screen.
     */
    private void doOnBackground() {
        initProgressDialog();

        showProgressDialog();

        // This local value shadows the field of the same name; only the bundle value is sent.
        String practiceRecordId = recordBundle.getString("practiceRecordId");

        final PracticeParams pp = new PracticeParams();
        RetrofitHandler.init().getTestsRecordByPracticeIds(pp.buildPracticeIdsParams(new String[]{practiceRecordId}))
                .compose(RxTransformerHelper.observableIO2Main(this.getApplicationContext()))

                .subscribe(new BaseObserver<TestsRecordByPracticeidsBean>() {
                    @Override
                    protected void onSuccess(TestsRecordByPracticeidsBean result) {
                        Map<String, List<Map<String, Object>>> testsRecordMap = questionCodeChecker.groupRecordsByTestId(result);  //题目id:练习记录


                        // Results are applied before getRandomSequence, so the reorder works on
                        // tests that already carry their records.
                        questionCodeChecker.applyMapResults(smartTestList, testList, testsRecordMap);

                        getRandomSequence();
                    }

                    @Override
                    protected void onFailure(String resultMsg) {
                        if (!TextUtils.isEmpty(resultMsg)) {
                            Toast.makeText(ResultActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                        }
                        // Without records nothing can be shown, so any failure closes the screen.
                        finish();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Downloads thumbnail number i to path with FileDownloader. The task retries once, and its
     * listener methods are all empty, so no result is reported back.
     */
    private void downloadPic(final String path, final int i) {
        BaseDownloadTask task =
                com.liulishuo.filedownloader.FileDownloader.getImpl().
                        create("http://static.resource-host.example/book/micro_lecture/thumbnail/" + i + ".png");

        task.setPath(path);
        // One automatic retry; progress is reported at most every 400 ms and 300 times, to a
        // listener that ignores it.
        task.setAutoRetryTimes(1);
        task.setMinIntervalUpdateSpeed(400);
        task.setCallbackProgressTimes(300);
        task.setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });


        task.start();
    }


    /**
     * Sends the edited composition through answerEditor; handler -2100 passes the record id, the
     * answer text and the image URL, in that order. On success it fetches the record again by
     * practice id and saves it to the local database, then closes through -2300, or -2400 on a
     * database error.
     */
    private void editAnswerComposition(final String practiceid, String testid, String answers) {
        answerEditor.editAnswer(practiceid, testid, answers, new CompositionRepository2.EditAnswerCallback() {
            @Override
            public void onError(String s) {
                Toast.makeText(ResultActivity.this, s, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String s) {
                Toast.makeText(ResultActivity.this, s, Toast.LENGTH_SHORT).show();


                String[] practiceIds = new String[]{practiceid};

                final PracticeParams2 pp = new PracticeParams2();
                // The request carries the default user id and a one-element array holding the
                // practice id.
                RetrofitHandler.init().getTestsRecordByPracticeids(pp.practiceIdsParams(MyApplication.getInstance().getDefaultUser() + "", practiceIds))
                        .compose(RxTransformerHelper.observableIO2Main(ResultActivity.this))
                        .subscribe(new BaseObserver<String>() {
                            @Override
                            protected void onSuccess(String resultStr) {

                                // The body is trimmed before Gson parses it.
                                resultStr = resultStr.trim();
                                Gson jsonHelper = new Gson();
                                final TestsRecordByPracticeidsBean recordByPracticeidsBean = jsonHelper.fromJson(resultStr, TestsRecordByPracticeidsBean.class);
                                // The database write runs on a new thread. Its callbacks return to
                                // the UI thread before they post to messageHandler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dbSyncHelper.saveTestsRecords(recordByPracticeidsBean, new LocalDbSyncHelper.SaveCallback() {
                                            @Override
                                            public void onSuccess() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Message message = messageHandler.obtainMessage();
                                                        message.what = -2300;

                                                        messageHandler.sendMessage(message);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Message message = messageHandler.obtainMessage();
                                                        // This text makes -2400 toast and close the screen.
                                                        message.obj = "数据库更新错误";
                                                        message.what = -2400;
                                                        messageHandler.sendMessage(message);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }).start();


                            }

                            @Override
                            protected void onFailure(String resultMsg) {
                                Message message = messageHandler.obtainMessage();
                                // A network failure goes to -2400 as well, which closes only when
                                // resultMsg is not empty.
                                message.obj = resultMsg;
                                message.what = -2400;

                                messageHandler.sendMessage(message);

                            }

                            @Override
                            protected void onMySubscribe(Disposable d) {

                                // Kept under this key in RxDisposableManagerImpl.
                                RxDisposableManagerImpl.getInstance().add("getTestsRecordByPracticeids", d);


                            }
                        });
            }
        });
    }

    private static String escapeJsString(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '%' || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Two-step English OCR on the image at url. A mode "2" call returns the remaining chances.
     * When a count comes back, the user confirms, and a mode "1" call returns the text for the
     * page.
     */
    private void englishOcrByUrl(final String url) {


        imageUploader.recognizeEnglish("2", testId, url, new ImageUploadHelper.EnglishOcrUrlListener() {
            @Override
            public void onSuccess(EnglishOcrByUrlBean ocrResult, String s) {
                // Without a remaining count, nothing else happens and no dialog is shown.
                if (ocrResult.getLastCount() != null) {
                    networkHelper.showRemainingChances(ocrResult.getLastCount(), new CorrectionDialogHelper.RemainingChancesCallback() {
                        @Override
                        public void onConfirm() {
                            imageUploader.recognizeEnglish("1", testId, url, new ImageUploadHelper.EnglishOcrUrlListener() {
                                @Override
                                public void onSuccess(EnglishOcrByUrlBean ocrResult, String s) {
                                    if (ocrResult.getText() != null) {
                                        // The page gets the escaped text, the length of that
                                        // escaped text and the escaped URL. compositionOcrSuccesss
                                        // follows.
                                        String replace = escapeJsString(ocrResult.getText());
                                        webView.loadUrl("javascript:showKeyBoardTextArea(\"" + replace + "\",\"" + replace.length() + "\",\"" + escapeJsString(url) + "\")");

                                        webView.loadUrl("javascript:compositionOcrSuccesss()");

                                    }
                                    if (ocrResult.getMessage() != null) {
                                        // A server message that arrives with the result is
                                        // toasted, whether or not text came back.
                                        Toast.makeText(ResultActivity.this, ocrResult.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(String s) {
                                    networkHelper.showTipMessage(s);

                                }
                            });
                        }
                    });
                }

            }

            @Override
            public void onError(String s) {
                networkHelper.showTipMessage(s);
            }
        });
    }



    /* 获得阅读理解和完形填空的大题序号 */
    private String getBigOrder(int value) {
        // Turns a zero-based index into a Chinese numeral from 1 to 999. For example 0 gives 一, 9
        // gives 十, 10 gives 十一, 20 gives 二十一 and 104 gives 一百零五. Any index of 999 or more gives
        // "". value must be 0 or more.
        int number = value + 1;
        String result;
        String[] chineseDigits = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九"};
        // Numbers 1 to 9 map directly, so value 3 gives chineseDigits[3], which is 四.
        if (number < 10) {
            result = chineseDigits[number - 1];
        } else if (number == 10) {
            result = "十";
        } else if (10 < number && number < 100) {
            String digits = String.valueOf(number);
            int tens = Integer.parseInt(digits.substring(0, 1));
            int ones = Integer.parseInt(digits.substring(1, 2));
            // A tens digit of 1 drops the leading digit: number 15 gives 十五, number 40 gives 四十
            // and number 47 gives 四十七.
            result = ones == 0 ? chineseDigits[tens - 1] + "十" : (tens == 1 ? "十" + chineseDigits[ones - 1] : chineseDigits[tens - 1] + "十" + chineseDigits[ones - 1]);
        } else if (number == 100) {
            result = "一百";
        } else if (100 < number && number < 1000) {
            String digits = String.valueOf(number);
            int hundreds = Integer.parseInt(digits.substring(0, 1));
            int tens = Integer.parseInt(digits.substring(1, 2));
            int ones = Integer.parseInt(digits.substring(2, 3));

            // A zero tens digit inserts 零, so 205 gives 二百零五, while 250 gives 二百五十 and 251 gives
            // 二百五十一.
            result = tens == 0 ? (ones == 0 ? chineseDigits[hundreds - 1] + "百" : chineseDigits[hundreds - 1] + "百零" + chineseDigits[ones - 1])
                    : (ones == 0 ? chineseDigits[hundreds - 1] + "百" + chineseDigits[tens - 1] + "十" : chineseDigits[hundreds - 1] + "百" + chineseDigits[tens - 1] + "十" + chineseDigits[ones - 1]);
        } else {
            // Numbers from 1000 up, that is values from 999 up, give an empty order.
            result = "";
        }
        return result;
    }


    /**
     * Fills the card header from the launch bundles: title, full score "aScore", config, earned
     * "score" and "durationTime" in seconds.
     */
    private void getCardMessage() {
        bigTitle = (String) testBundle.get("title");
        ascore = recordBundle.getFloat("aScore");
        config = testBundle.getString("config");
        int timeSum = recordBundle.getInt("durationTime");
        totalScore = recordBundle.getFloat("score");
        if (bigTitle != null) {
            // Text from the last "-" on is cut off, so "Unit 3-Test" becomes "Unit 3". It then
            // becomes "Unit 3（共计12小题，总分100.0分）" for 12 sub-questions and a full score of 100.
            if (bigTitle.contains("-")) {
                int period = bigTitle.lastIndexOf("-");
                bigTitle = bigTitle.substring(0, period);
            }

            bigTitle = bigTitle + "（共计" + smartTestList.size() + "小题，总分" + ascore + "分）";
        }
        // timeSum / 60 is already integer division, so 125 seconds gives 2 minutes and 5 seconds,
        // "总用时：2分5秒".
        int minuteSum = (int) Math.floor(timeSum / 60);
        int secSum = timeSum - minuteSum * 60;
        timeStr = "总用时：" + minuteSum + "分" + secSum + "秒";
    }


    /**
     * Reads title, full score, config, duration and earned score for a homework record. It joins
     * ts_homework with ts_practice_record on the practice id and the local record id. The title is
     * cut and extended as in getCardMessage.
     */
    private void getHomeWork(String practice_id, String id) {

        // Both ids are placed into the SQL text as they are, so they must be numeric strings.
        String sqlHome = "select distinct th.title,th.score,th.config,tr.duration_time,tr.score from ts_homework as th,ts_practice_record as tr where th.id = tr.practice_id and tr.localid = " + id + " and th.id = " + practice_id;
        final Cursor mCursor = database.rawQuery(sqlHome, null);

        // With several rows the last one wins; when no row matches, all fields keep their earlier
        // values.
        while (mCursor.moveToNext()) {
            bigTitle = mCursor.getString(0);
            ascore = mCursor.getFloat(1);
            String configTmp = mCursor.getString(2);

            config = configTmp;
            int timeSum = mCursor.getInt(3);
            totalScore = mCursor.getFloat(4);
            if (bigTitle.contains("-")) {
                int period = bigTitle.lastIndexOf("-");
                bigTitle = bigTitle.substring(0, period);
            }

            bigTitle = bigTitle + "（共计" + smartTestList.size() + "小题，总分" + ascore + "分）";
            int minuteSum = (int) Math.floor(timeSum / 60);
            int secSum = timeSum - minuteSum * 60;
            timeStr = "总用时：" + minuteSum + "分" + secSum + "秒";


        }
    }

    /**
     * Reads duration, earned score, full score and config from the local record. The paper name
     * comes from the content database by paperId2, and "考场试卷" is used when no name is found.
     */
    private void getPaper(String id) {


        String sql = "select distinct duration_time,score,ascore,config from ts_practice_record where localid = " + id;

        final Cursor mCursor = database.rawQuery(sql, null);


        // The duration turns into timeStr as in getCardMessage; with several rows the last one
        // wins.
        while (mCursor.moveToNext()) {
            int timeSum = mCursor.getInt(0);
            totalScore = mCursor.getFloat(1);
            ascore = mCursor.getFloat(2);

            config = mCursor.getString(3);


            int minuteSum = (int) Math.floor(timeSum / 60);
            int secSum = timeSum - minuteSum * 60;
            timeStr = "总用时：" + minuteSum + "分" + secSum + "秒";


        }

        mCursor.close();
        // paperId2 is the PaperId parsed in the testMode 3 branch of initData.
        String paperNameSql = "select distinct PaperName from ts_paper_info where PaperId = " + paperId2;

        final Cursor nCursor = readDb.rawQuery(paperNameSql, null);


        while (nCursor.moveToNext()) {
            bigTitle = nCursor.getString(0);

        }
        nCursor.close();


        // Only names that are not empty are cut at the last "-". Both real and default names then
        // get the count and full-score suffix.
        if (!TextUtils.isEmpty(bigTitle)) {
            if (bigTitle.contains("-")) {
                int period = bigTitle.lastIndexOf("-");
                bigTitle = bigTitle.substring(0, period);
            }


        } else {
            bigTitle = "考场试卷";
        }

        bigTitle = bigTitle + "（共计" + smartTestList.size() + "小题，总分" + ascore + "分）";


    }


    /*按照手机查试卷时候的流程查询每个练习的id对应的数据*/
    private void getEachTestData(int currentPosition) {


        // Copies the test at currentPosition into the per-page fields that setWebView reads.
        TestInfo mTestInfo = testList.get(currentPosition);



        // testMode 105 needs only the ids, types and title; its page is built from the test's own
        // map in setWebView.
        if (testMode == 105) {

            testId = mTestInfo.getTestId();
            typeId = mTestInfo.getTypeId();
            subType = mTestInfo.getSubType() + "";
            title = mTestInfo.getTitle();
            return;
        }




        // testMode -1 takes the stored description, source and content as they are, without any
        // recount.
        if (testMode == -1) {


            testId = mTestInfo.getTestId();
            questionDescribe = mTestInfo.getQuestionDescribe();
            sourceUrl = mTestInfo.getSubDes();
            title = mTestInfo.getTitle();
            typeId = mTestInfo.getTypeId();
            subType = mTestInfo.getSubType() + "";
            qsContent = mTestInfo.getQsContent();
            hint = mTestInfo.getHint();
            mainIdea = mTestInfo.getMainIdea();
            return;
        }

        testId = mTestInfo.getTestId();
        typeId = mTestInfo.getTypeId();
        subType = mTestInfo.getSubType() + "";
        qsNum = mTestInfo.getQsNum();
        qsContent = mTestInfo.getQsContent();
        hint = mTestInfo.getHint();
        mainIdea = mTestInfo.getMainIdea();


        title = mTestInfo.getTitle();
        sourceUrl = mTestInfo.getSubDes();


        // A test with neither a score nor a score list keeps the field score at 0 and writes that
        // 0 back to the test.
        if (mTestInfo.getScore() == 0 && (mTestInfo.getScoreList() == null || mTestInfo.getScoreList().size() == 0)) {

            score = mTestInfo.getScore();
            mTestInfo.setScore(score);


        }


        // For types that count "<Qs" tags, the sub-question count is recounted from the content
        // and stored back on the test further down.
        qsNum = chechType(typeId, qsContent, qsNum);

        if (typeId == 3300) {
            title = "阅读理解";
        }





        // For these modes, audio links from ts_lddw_index are appended to the content as an <Af>
        // element. With no row the element is empty.
        if (testMode == 2 || testMode == 7 || testMode == 9|| testMode == 15
                || testMode == 17 || testMode == 300) {
            String sql = "select DWSrc from ts_lddw_index where DWId = " + testId;
            Cursor nCursor = readDb.rawQuery(sql, null);
            String alink = "";


            while (nCursor.moveToNext()) {
                alink = nCursor.getString(0);

            }
            nCursor.close();

            qsContent = qsContent + "<Af>" + alink + "</Af>";
        }







        // The recounted qsNum is saved on the TestInfo, so later code such as navigation and
        // answerArray sizing sees the same count.
        mTestInfo.setQsNum(qsNum);




        String type = mTestInfo.getSubType() + "";

        // This local score shadows the field. When the test's own score is 0, it falls back to the
        // first entry of the score list.
        float score = mTestInfo.getScore();
        if (score == 0) {
            if (mTestInfo.getScoreList() != null && mTestInfo.getScoreList().size() > 0) {
                score = mTestInfo.getScoreList().get(0);
            }


        }
        // Subtypes 7101 to 7104 show only a total, for example "二、共20.0分" at position 1.
        if (type.equals("7101") || type.equals("7102")
                || type.equals("7103") || type.equals("7104"))
        {
            questionDescribe = getBigOrder(currentPosition) + "、共" + score + "分";
        }
        else
        {
            // For example, position 1 with 3 sub-questions at 2.0 each gives
            // "二、计3小题，每小题2.0分，共6.0分".
            questionDescribe = getBigOrder(currentPosition) + "、计"
                    + mTestInfo.getQsNum() + "小题，每小题" + score + "分，共"
                    + mTestInfo.getQsNum() * score + "分";
        }


    }


    /*按照手机查试卷时候的流程查询每个练习的id对应的数据*/ // 和上面的函数差不多
    private void getEachTestDataForPaper(int currentPosition) {


        // Paper variant of getEachTestData, used by upDataWebView when homeworkType is 1. Group
        // titles and descriptions come from iniText.ini, and type and content from ts_test.
        TestInfo mTestInfo = testList.get(currentPosition);


        if (testMode == 105) {

            testId = mTestInfo.getTestId();
            typeId = mTestInfo.getTypeId();
            subType = mTestInfo.getSubType() + "";
            title = mTestInfo.getTitle();
            return;
        }

        // testMode 100 is handled here like -1, so classroom tests keep their stored texts.
        if (testMode == -1 || testMode == 100) {


            testId = mTestInfo.getTestId();
            questionDescribe = mTestInfo.getQuestionDescribe();
            sourceUrl = mTestInfo.getSubDes();
            title = mTestInfo.getTitle();
            typeId = mTestInfo.getTypeId();
            subType = mTestInfo.getSubType() + "";
            qsContent = mTestInfo.getQsContent();
            hint = mTestInfo.getHint();
            mainIdea = mTestInfo.getMainIdea();
            return;
        }




        String htmlPath = questionCodeChecker.getHtmlPath(0L); //获得存放iniText的地址
        BasicIniFile file = new BasicIniFile();

        // iniText.ini lies in the html directory. Section 0 holds ItemNum, the number of groups;
        // sections 1 to ItemNum describe one group each.
        IniFileReader iniFileReader = new IniFileReader(file, new File(htmlPath + "iniText.ini"));

        // A read failure is rethrown unchecked, so a missing or broken ini file ends the page
        // build with an exception.
        try {
            iniFileReader.read();

        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("IO Exception:" + e);

        }

        String value = file.getSection(0).getItem("ItemNum").getValue();

        int itemNum = Integer.parseInt(value); //itemNum是几个section，有几组题就是几个section

        int pointer = 0;
        // Groups are walked in order, and the title and description of each one overwrite the
        // fields until the group holding currentPosition is reached.
        for (int i = 1; i < itemNum+1; i++) {



            value = file.getSection(i).getItem("MainType").getValue();
            Integer.parseInt(value);
            value = file.getSection(i).getItem("TestNum").getValue(); //TestNum是这一组试题数目



            // pointer is the running total of tests. With groups of 5 and 3 tests, position 6 is
            // not reached in group 1 (pointer 5). In group 2 (pointer 8) the loop stops, so group
            // 2 supplies the texts.
            pointer = pointer + Integer.parseInt(value);
            value = file.getSection(i).getItem("TreeName").getValue(); //TreeName是这一组试题的名字
            String text = file.getSection(i).getItem("Text").getValue(); //Text是题目描述



            // Bold and tg tags, empty paragraphs and double quotes are stripped before the text is
            // split.
            String tmp = text.replace("<B>", "").replace("</B>", "")
                    .replace("<p></p>", "").replace("<tg>", "").replace("</tg>", "")
                    .replace("\"", "");


            if (tmp != null && !tmp.equals("")) {
                sourceUrl = tmp;
            }

            if (!TextUtils.isEmpty(value)) {
                title = value;
            }
            if (!TextUtils.isEmpty(tmp)) {
                // The description keeps the text up to and including the first "</p>", and the
                // rest becomes sourceUrl. For "<p>Read.</p>Passage" that gives "<p>Read.</p>" and
                // "Passage".
                int index = tmp.indexOf("</p>") + 4;
                questionDescribe = tmp.substring(0, index);
                sourceUrl = tmp.substring(index);
            }



            if (currentPosition < pointer - 1) { // 比当前这组试题的题目数少
                break;
            } else if (currentPosition == pointer - 1) {
                break;
            }
        }

        testId = mTestInfo.getTestId();
        // With several rows the last one wins; AnswerNum is read but not kept.
        String sql = "select DISTINCT TypeId,SubType,QsNum,AnswerNum,QsContent,HintText,MainIdea from ts_test where TestId = " + "" + testId + "";
        final Cursor mCursor = readDb.rawQuery(sql, null);

        while (mCursor.moveToNext()) {
            typeId = mCursor.getInt(mCursor.getColumnIndex("TypeId"));
            subType = mCursor.getString(mCursor.getColumnIndex("SubType"));
            qsNum = mCursor.getInt(mCursor.getColumnIndex("QsNum"));
            mCursor.getInt(mCursor.getColumnIndex("AnswerNum"));
            qsContent = mCursor.getString(mCursor.getColumnIndex("QsContent"));
            hint = mCursor.getString(mCursor.getColumnIndex("HintText"));
            mainIdea = mCursor.getString(mCursor.getColumnIndex("MainIdea"));

        }
        mCursor.close();

        // The sub-question count from ts_test is replaced by the one stored on the TestInfo.
        qsNum = mTestInfo.getQsNum();




    }

    /**
     * Counts the occurrences of marker through the length removed by replace. "<Qs a><Qs b>" loses
     * 6 characters for the 3-character marker, which gives 2.
     */
    private int getQsNum(String text, String marker) {

        int n = (text.length() - text.replace(marker, "").length()) / marker.length();


        return n;

    }

    private void getMyClassroomTestListData() {
        classroomTestBean = (ClassroomTeststBean) recordBundle.getSerializable("classroomTeststBean");

        // buildClassroomOrder also fixes the total score that getTotalScore returns, so the two
        // calls must stay in this order.
        TestOrderInfo orderInfo = questionCodeChecker.buildClassroomOrder(classroomTestBean);


        testList = orderInfo.getTestList();

        smartTestList = orderInfo.getSmartTestList();

        listViewInfos = orderInfo.getMlistList();

        ascore = questionCodeChecker.getTotalScore();


    }

    /**
     * Whole-score flag from isWholeScoreMode, forced to true for testMode 100 pages. It is passed
     * to the spoken builders.
     */
    private boolean hasSubjectiveConfig;
    /**
     * Homework settings by paper id: self-correction, sync, image lock and practice type. It is
     * created only in the speaking-type branch of initData.
     */
    private HomeworkConfig answerStore;
    private boolean isWritten;//是否写作业
    /**
     * 0 when the work is not written, 1 when it is written and self-corrected, 2 when it is
     * written and not self-corrected. refreshView uses it to choose between the score text and the
     * review messages.
     */
    private int hasScore;
    /**
     * Builds composition pages for testMode 105, testMode 8 and practice type "8", and for
     * composition types without subtype 2704.
     */
    private CompositionHtmlBuilder fileHelper;
    private ImageUploadHelper uploadHelper;
    /**
     * Type id string from testBundle for testMode 2 and 17, used for the unit level in the
     * progress circle.
     */
    private String typeId2;
    private String textbookVersion;
    private CirclePercentView percentView;//进度百分比
    private int practiceOrRecord; //0--练习结果 ，1-- 历史练习记录  2--我的课堂
    private boolean allowReview;
    /**
     * Image-lock flag from isNoImg(config), passed to every composition builder.
     */
    private boolean isAnswerLocked;
    private RelativeLayout rightLayout;
    private RelativeLayout boundLayout;
    private TextView contentView;
    private int currentPosition;
    /**
     * Checks whether a parent is bound; updateBoundStatus shows or hides the prompt from the
     * answer.
     */
    private UserStatusManager boundHelper;
    /**
     * Size of the knowledge list; knowledgeSize holds the same value and setColor prints this one.
     */
    private int knowledgeCount;
    private boolean isFromCache;
    /**
     * Knowledge points with a level below 70. The counter is only increased, so each result
     * callback adds to it.
     */
    private int lowLevelCount;
    private boolean isWeiKeWork;
    /**
     * Knowledge points with a level of 70 or more, used as the filled part of the pie.
     */
    private int highLevelCount;
    private String unitId;
    private int questionSize;//题目数量
    /**
     * "isVipHw" from the launch, passed on to the detail report and the review screen.
     */
    private boolean allowEdit;
    private boolean allowSubmit;
    private int levelIndex;
    /**
     * Work id of the speaking-type launch, or paperId2 for testMode 3, sent with
     * getPracticeResult.
     */
    private int homeworkId;
    /**
     * Uploads pending records and finds the server test-record id of a test in the local record.
     */
    private PracticeRecordSync progressStore;
    /**
     * Fetches the quality composition and shows its dialog; it exists only for testMode 1 and 105.
     */
    private QualityCompositionManager compositionHelper2;
    private String resultTitle = "结果展示"; // 根据判断标题栏显示的内容
    /**
     * Loads micro-lecture fragments for a test and downloads single lectures.
     */
    private MicroLectureManager dbHelper2;
    /**
     * Flag passed to every page builder and sent to the answer scripts as "1" or "2"; it is true
     * here.
     */
    private boolean flagH = true;
    /**
     * Flag like flagH that follows showScore for speaking types.
     */
    private boolean flagI = true;
    private boolean isShowFlagK = true;
    private boolean isRecordable = true;
    private boolean canSwipe = true;
    private boolean isTablet = false;
    private boolean firstLoad = true;
    private int homeworkType = 0;//作业类型
    private boolean canView = true;//是否显示成绩
    private boolean canShowScore = true;//允许显示成绩

    /**
     * Composition-record variant of getPaper. It runs a parameterized query on the local record,
     * and the title is fixed to "写作文" plus the count and full-score suffix.
     */
    private void getSixComposition(String practiceRecordLocalId) {
        String sql = "select distinct duration_time,score,ascore,config from ts_practice_record where localid = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(practiceRecordLocalId)});
        while (cursor.moveToNext()) {
            int duration_time = cursor.getInt(0);
            totalScore = cursor.getFloat(1);
            ascore = cursor.getFloat(2);
            config = cursor.getString(3);
            int runs_time = (int) Math.floor(duration_time / 60);
            int sencond_time = duration_time - runs_time * 60;
            timeStr = "总用时：" + runs_time + "分" + sencond_time + "秒";
        }
        cursor.close();
        bigTitle = "写作文";
        // For example, 1 sub-question and a full score of 30 give "写作文（共计1小题，总分30.0分）".
        bigTitle += "（共计" + smartTestList.size() + "小题，总分" + ascore + "分）";
    }

    /**
     * 获取试题列表
     */
    private void getTestData(String testId, int level) {
        // Builds a TestInfo for one test id and appends it to testList, adding its score to ascore
        // on the way.
        TestInfo testInfo = new TestInfo();
        String ts_test = "select ts_test.QsContent,ts_test.QsNum,ts_test.SubType,ts_test.TypeId from ts_test,ts_test_types_sub where ts_test.TestId = ? and ts_test.TypeId = ts_test_types_sub.MainType and ts_test.SubType = ts_test_types_sub.SubType";
        int subType = 0;
        int typeId = 0;
        int qsNum = 0;
        int qsCount = 0;
        Cursor cursor = null;
        // The join with ts_test_types_sub keeps only tests whose type and subtype pair is listed
        // there. Without a row, type, subtype and count stay 0.
        cursor = readDb.rawQuery(ts_test, new String[]{String.valueOf(testId)});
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
        // loadScoreForTest supplies the score, and the running full score grows by it.
        ascore += questionCodeChecker.loadScoreForTest(testInfo);

        testInfo.setStore(false);
        //先看本地收藏列表是否有该题
        String testIdSql = "select testid from ts_personal_question where testid = ? and type = 0";

        // Any row in the local favourites marks the test as stored.
        Cursor storeCursor = database.rawQuery(testIdSql, new String[]{String.valueOf(testId)});
        while (storeCursor.moveToNext()) {
            testInfo.setStore(true);
        }
        storeCursor.close();
        List<Integer> integers = new ArrayList<>();
        // Negative levels become 0, and there is one level entry per sub-question; 3 sub-questions
        // at level 2 give [2, 2, 2].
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
        // Creates the helpers and reads the prefs and both bundles. The data path is then picked
        // by practiceOrRecord: 1 for a record, 2 for a classroom test, anything else for a fresh
        // practice. Finally the server result request is prepared. The views must exist, so
        // onCreate runs initView first.
        this.dbSyncHelper = new LocalDbSyncHelper(this);
        this.fileHelper = new CompositionHtmlBuilder(this);
        this.networkHelper = new CorrectionDialogHelper(this);
        this.imageUploader = new ImageUploadHelper(this);
        this.answerEditor = new CompositionRepository2(this);
        this.progressStore = new PracticeRecordSync(this);
        this.boundHelper = UserStatusManager.newInstanceQuiet(this);
        this.questionCodeChecker = new PracticeScoreManager(this);
        new CompositionHtml(this);
        this.answerParser = new TestResourceManager(this);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.prefsHelper = new SpHelper(this);
        this.textbookVersion = prefsHelper.getString("versionId");
        this.gradeId = prefsHelper.getString("gradeId");
        this.unitId = prefsHelper.getString("unitId");
        this.userId = com.brivetro.highstudent.app.MyApplication.getInstance().getDefaultUser();
        Intent intent = getIntent();
        testBundle = intent.getBundleExtra("testBundle");
        recordBundle = intent.getBundleExtra("resultBundle");
        practiceTests = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
        testList = (ArrayList<TestInfo>) recordBundle.getSerializable("testList");
        // Both analysis views start hidden whatever the path.
        topicGraspView.setVisibility(View.GONE);
        knowledgeGraspView.setVisibility(View.GONE);
        integerIdList = new ArrayList<>();

        if (testBundle == null || recordBundle == null) {
            return;
        }
        testBundle.getInt("examMode", 0);
        testMode = testBundle.getInt("testMode", -1);
        // Speaking-type launches carry the work id, VIP, cloud, self-correct and limit flags;
        // homeworkId is the parsed work id.
        if (questionCodeChecker.isSpeakingType(testMode)) {
            PracticeTestsBean practiceTestsBean = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
            paperId = testBundle.getString("workId");
            homeworkId = Integer.parseInt(paperId);
            isWeiKeWork = testBundle.getBoolean("isWeiKeWork", false);
            isEvaluated = testBundle.getBoolean("isSelfCorrect", false);
            allowEdit = testBundle.getBoolean("isVipHw", false);
            allowSubmit = testBundle.getBoolean("isCloudHw", false);
            levelIndex = testBundle.getInt("limitMin", 1);
            examIndex = testBundle.getInt("hwModel", 1);
            // Only hwModel 2 reads a practice limit and the score-display flag; other models keep
            // no limit and show scores.
            if (examIndex == 2) {
                canPracticeTimes = testBundle.getInt("canPracticeTimes", Integer.MAX_VALUE);
                canView = testBundle.getBoolean("isScoreDisplay", true);
            }
            // Every show flag follows canView, so a hidden score also hides playback, marks,
            // swiping and recordings.
            showScore = canView;
            flagH = true;
            flagI = showScore;
            isPlayable = showScore;
            isShowFlagK = showScore;
            canSwipe = showScore;
            isRecordable = showScore;
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean sConfigBean = null;
            if (practiceTestsBean != null) {
                try {
                    sConfigBean = practiceTestsBean.getInfo().getTests().getConfig();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Whole-score mode comes from the config of the launched practice. When the config
                // cannot be read, it is decided from null.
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
            hasScore = 0;
            // A written work gets hasScore 1 when self-corrected and 2 otherwise; work that is not
            // written stays 0.
            if (this.isWritten) {
                if (selfCorrectById) {
                    hasScore = 1;
                } else {
                    hasScore = 2;
                }
            }
        } else if (testMode == 3) {
            // PaperId must be a numeric string, or parseInt throws here.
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
        // The progress circle is shown for every mode not in this list, with a level source chosen
        // by mode.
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
                // For testMode 17, "kgxx" 0 uses the unit level of the type and 1 uses the level
                // of the single test id.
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
            // lastValue comes from the "level" key and is drawn against currentQuestionNum.
            lastValue = testBundle.getInt("level", 0);
            percentView.setProgress(lastValue, currentQuestionNum);
        }

        // paperId is set only in the speaking-type branch above, the same branch that creates
        // answerStore.
        if (paperId != null) {
            allowReview = answerStore.isSelfCorrectById(paperId);
            isAnswerLocked = answerStore.isNoImg(config);
        }
        practiceOrRecord = recordBundle.getInt("practiceOrRecord", -1);
        compositionStatus = (CompositionStatusBean) recordBundle.getSerializable("compositionStatusBean");
        // Path 1 builds the lists from records and starts the upload and ads pipeline. Path 2
        // opens the classroom question view. Any other value takes the lists from the bundle.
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
            // In the practice path, testMode 1 maps to work type "1", testMode 3 to "2" and
            // everything else to "3".
            if (testMode == 1) {
                homeworkTypeCode = "1";
            } else if (testMode == 3) {
                homeworkTypeCode = "2";
            } else {
                homeworkTypeCode = "3";
            }
            // For testMode 1 and 105 the pipeline starts only with a paper id. Synced papers also
            // fetch the quality composition.
            if (testMode == 1 || testMode == 105) {
                practiceRecordId = recordBundle.getString("qualityCompositonPid");
                compositionHelper2 = new QualityCompositionManager(this);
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
        // listViewInfos must be set by now; every path above assigns it unless it has already
        // closed the screen.
        questionSize = listViewInfos.size();
        showProgressDialog();
        // Only work type "3" sends numeric test ids; for the other types the list stays empty.
        if (homeworkTypeCode != null && homeworkTypeCode.equals("3")) {
            for (int i = 0; i < testList.size(); i++) {
                testId = testList.get(i).getTestId();
                int numericTestId = Integer.parseInt(testId);
                integerIdList.add(numericTestId);
            }
        }
        practiceResultCallback = new HomeworkApiManager.PracticeResultCallback() {
            @Override
            public void onSuccess(PracticeResultBean practiceResultBean) {
                // The wait dialog opened at the end of initData is closed here.
                dismissProgressDialog();
                Log.v("PracticeResultBean", practiceResultBean + "");
                if (practiceResultBean != null && practiceResultBean.getList() != null) {
                    if (practiceResultBean.getList().getKnowledgeList() != null && practiceResultBean.getList().getKnowledgeList().size() > 0) {
                        knowledgeCount = practiceResultBean.getList().getKnowledgeList().size();
                        knowledgeSize = practiceResultBean.getList().getKnowledgeList().size();
                        // For example, levels 50, 80 and 90 give 1 low and 2 high points, so the
                        // pie shows 2 of 3.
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
                        cakeValue = highLevelCount;
                        cakeMaxValue = knowledgeCount;
                        CakeViewToFinish();
                    } else {
                        // Without a knowledge list, the pie block and the right-hand block are
                        // hidden, and only the summary texts are set.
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
        };
        // The result is asked once the upload has reported ("-1"), so that the server has the
        // record; where no upload was started, at once.
        if (requestCall == null) {
            askPracticeResult();
        }
        // These modes never show the knowledge and right-hand blocks, even after the result has
        // arrived.
        if (testMode == 105 || testMode == 8 || "8".equals(emptyText2) || testMode == 8) {
            knowledgeLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server for the knowledge and type result of this work; practiceResultCallback
     * handles the answer.
     */
    private void askPracticeResult() {
        new HomeworkApiManager(this).getPracticeResult(homeworkId, homeworkTypeCode, integerIdList, practiceResultCallback);
    }

    /**
     * Lists for testMode 1 and 105 records: buildPracticeOrder for mode 1, buildTextOrder for the
     * others. When no html path is available it returns before anything is set.
     */
    private void initData1() {
        String practice = questionCodeChecker.getHtmlPath(5242880L);
        if (TextUtils.isEmpty(practice)) {
            return;
        }
        // The practice type is read before the lists are built; "8" later counts like testMode 8.
        emptyText2 = answerStore.getPracticeType(paperId);
        canShowScore = recordBundle.getBoolean("isCanShowScore", true);
        if (testMode == 1) {
            TestOrderInfo testOrderInfo = questionCodeChecker.buildPracticeOrder(practiceTests);
            testList = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listViewInfos = testOrderInfo.getMlistList();
            ascore = questionCodeChecker.getTotalScore();
            homeworkType = questionCodeChecker.getCount();
        } else {
            TestOrderInfo testOrderInfo = questionCodeChecker.buildTextOrder(practiceTests);
            // buildTextOrder may return null, and then the lists stay as initRecordData left them.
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

    /**
     * The practice bean is stored under "practiceTestsBeanctk" by the testMode 14 launcher and
     * under "practiceTestsBeanjtk" by the testMode 15 launcher, so both keys are tried.
     */
    private void initData15() {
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

    /**
     * testMode 3 builds its lists from the bean that the launcher put in testBundle.
     */
    private void initData3() {
        TestOrderInfo testOrderInfo = questionCodeChecker.buildPracticeOrder(practiceTests);
        testList = testOrderInfo.getTestList();
        smartTestList = testOrderInfo.getSmartTestList();
        listViewInfos = testOrderInfo.getMlistList();
        ascore = questionCodeChecker.getTotalScore();
        homeworkType = questionCodeChecker.getCount();
    }

    /**
     * The first argument is matched against practice_record_id and the second against
     * practice_record_localid; initRecordData passes the server id first and the local id second.
     * Only rows with item_order 0 are taken, one per test.
     */
    private void initData8(String recordId, String practiceRecordId) {
        List<String> testIds = new ArrayList<>();
        String record = "select test_id from ts_test_record where (practice_record_localid = ? or practice_record_id = ?) and item_order =0";
        Cursor cursor = database.rawQuery(record, new String[]{String.valueOf(practiceRecordId), String.valueOf(recordId)});
        while (cursor.moveToNext()) {
            String testId = cursor.getString(0);
            testIds.add(testId);
        }
        cursor.close();
        for (int i = 0; i < testIds.size(); i++) {
            String testId = testIds.get(i);
            String levelTs = "select distinct level from ts_personal_test_level where test_id = ? and type = 0";
            // The stored level of each test, or 0 when none is stored, goes to getTestData.
            Cursor levelCursor = database.rawQuery(levelTs, new String[]{String.valueOf(testId)});
            int level = 0;
            while (levelCursor.moveToNext()) {
                level = levelCursor.getInt(0);
            }
            levelCursor.close();
            getTestData(testId, level);
        }
    }

    /**
     * Composition records take their practice bean from "practiceTestsBeanxzw"; initData8 then
     * appends tests from the local record.
     */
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
        // Classroom path: the lists come from the classroom bean and the answers from the
        // MyAnswerDetailBean list.
        listViewInfos = new ArrayList<ListViewInfo>();
        testList = new ArrayList<TestInfo>();
        smartTestList = new ArrayList<SmartTestInfo>();
        if (questionCodeChecker.getHtmlPath(5242880L) == null) {
            finish();
            return;
        }
        getMyClassroomTestListData();
        ArrayList myAnswerDetailList = (ArrayList) recordBundle.getSerializable("MyAnswerDetailBean");
        if (testList != null && testList.size() > 0) {
            // Results are applied only when the classroom order produced tests; an empty list
            // closes the screen and shows a toast.
            questionCodeChecker.applyRecordResults(smartTestList, testList, myAnswerDetailList);
        } else {
            finish();
            Toast.makeText(ResultActivity.this, "数据库缺少数据，请使用网站查看该练习记录", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Practice path: reads the values that setStartActivityIntent or setRecordDataToBundle stored,
     * under the same keys.
     */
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
        // A fresh practice does not use the canShowScore flag of a record.
        canShowScore = false;
    }

    /**
     * Builds and shows the exit dialog. With unfinished work it offers return and exit; otherwise
     * cancel and confirm. Only the positive button closes the screen, after showing the wait
     * dialog.
     */
    private void initBuilderPop() {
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
                initProgressDialog();
                showProgressDialog();
                finish();
            }
        });
        exitDialog.build();
        exitDialog.show();
    }
    private TextView shareTextView, detailButton;
    private QuestionHtmlBuilder dbHelper;
    private SpokenPageBuilder compositionHelper;
    private int topicTypeCount;
    private int weakTopicCount;
    private int hintCount = 0;
    private boolean firstTime = true;
    private boolean needSumScore = true;
    private TextView headerTitleView;
    private TextView titleBar;
    private TextView titleTextView;
    private TextView countView;
    private TextView progressView;
    private RelativeLayout bottomLayout;
    private TextView editAgainView;

    private int titleBottom;

    private TextView strengthenButton;
    private ListenHtmlBuilder htmlBuilder;
    private ExerciseWebPresenter audioPlayer;
    private SpokenHtmlBuilder htmlHelper;
    private SpokenHtmlBuilder answerHelper;
    private TextView gradeView;
    private TextView subtitleView;

    /**
     * Creates the shared dialog once, with a title, a message, and no cancel by back press.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Record path: rebuilds the three lists by testMode, stores them back into recordBundle, then
     * fetches the server records through doOnBackground. When no html path is available, the
     * screen closes at once.
     */
    private void initRecordData() {
        listViewInfos = new ArrayList<>();
        testList = new ArrayList<TestInfo>();
        smartTestList = new ArrayList<SmartTestInfo>();

        String htmlScorePath = questionCodeChecker.getHtmlPath(5242880L);
        if (htmlScorePath == null) {
            finish();
            return;
        }

        homeworkType = 0;
        practiceRecordId = recordBundle.getString("practiceRecordId");
        practiceRecordLocalId = recordBundle.getString("practiceRecordLocalId");
        try {
            switch (testMode) {
                case 8:
                    homeworkTypeCode = "3";
                    initData81();
                    initData8(practiceRecordId, practiceRecordLocalId);
                    getSixComposition(practiceRecordLocalId);

                    // Composition records are regrouped by big question, and the first order
                    // returned supplies all three lists.
                    if (testList.size() > 0) {
                        List<TestOrderInfo> order = new TestOrderBuilder().buildTestOrder(testList);
                        testList = order.get(0).getTestList();
                        listViewInfos = order.get(0).getMlistList();
                        smartTestList = order.get(0).getSmartTestList();
                    }
                    break;
                case 15:
                case 14:
                    // testMode 14 and 15 share the bean lookup and the regrouping.
                    initData15();
                    setCardOrder();
                    break;
                case 1:
                    homeworkTypeCode = "1";
                    initData1();
                    getCardMessage();
                    break;
                case 3:
                    homeworkTypeCode = "2";
                    initData3();
                    getCardMessage();
                    break;
                case 105:
                    homeworkTypeCode = "1";
                    initData1();
                    getCardMessage();
                    break;
                default:
                    break;
            }
            // The rebuilt lists go back into recordBundle under the practice-path keys, so later
            // readers see them in one place.
            setRecordDataToBundle(recordBundle, listViewInfos, testList, smartTestList, bigTitle, timeStr, totalScore, ascore, homeworkType);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the lists is treated like missing data: the screen closes
            // with a toast.
            testList = null;
        }

        if (testList == null || testList.size() <= 0) {
            finish();
            Toast.makeText(this, "数据库缺少数据，请使用网站查看该练习记录", Toast.LENGTH_LONG).show();
        } else {
            // Only a non-empty list goes on to the server record fetch.
            doOnBackground();
        }
    }

    private void initView() {
        headerTitleView = findViewById(R.id.result_header_title);
        titleBar = findViewById(R.id.title_bar);
        titleTextView = findViewById(R.id.title_id);
        progressView = findViewById(R.id.testProgressView);
        dateView = findViewById(R.id.dateView_id);
        contentLayout = findViewById(R.id.contentLayout_id);
        bottomLayout = findViewById(R.id.bottomLayout_id);
        LinearLayout scoreLayout = findViewById(R.id.score_layout);
        contentLayout2 = findViewById(R.id.LinearLayout3);
        rootLayout = findViewById(R.id.relativeLayout_id);
        ImageView backButton = findViewById(R.id.back_button);
        ImageView shareButton = findViewById(R.id.share_button);
        editButton = findViewById(R.id.edit_button);
        favoriteIcon = findViewById(R.id.favorite_icon);
        editAgainView = findViewById(R.id.edit_again_button);
        emptyText = findViewById(R.id.my_classroom_text);
        listView = findViewById(R.id.listView_id);
        countView = findViewById(R.id.titleTextView_id);
        headerText = findViewById(R.id.dateTextView_id);
        scoreLabel = findViewById(R.id.testScoreView_id);
        TextView questionSetButton = findViewById(R.id.question_view_entry);
        TextView detailReportButton = findViewById(R.id.detail_report_button);
        percentView = findViewById(R.id.detail_circleview);
        webView = findViewById(R.id.webView_id);
        scrollView = findViewById(R.id.scrollView);
        // Starts at the top, and the list view takes no focus, so it cannot pull the scroll
        // position down.
        scrollView.scrollTo(0, 0);
        listView.setFocusable(false);
        topicGraspView = findViewById(R.id.lvility_id);
        knowledgeGraspView = findViewById(R.id.knowledgeView_id);
        microLectureView = findViewById(R.id.microLectureView_id);
        adView = findViewById(R.id.adsView_id);
        titleTextView.getPaint().setFakeBoldText(true);
        boundLayout = findViewById(R.id.boundLayout_id);

        cakeView = findViewById(R.id.cakeView_id);
        shareTextView = findViewById(R.id.share_text);
        detailButton = findViewById(R.id.detail_button);
        gradeView = findViewById(R.id.main_share_text1);
        subtitleView = findViewById(R.id.testScoreView2_id);
        contentView = findViewById(R.id.testCountView_id);
        knowledgeLayout = findViewById(R.id.knowledgeLayout);
        rightLayout = findViewById(R.id.rightLayout);
        strengthenButton = findViewById(R.id.strengthen_button);
        strengthenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strengthenNow();
            }
        });
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        questionSetButton.setOnClickListener(this);
        detailReportButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        boundLayout.setOnClickListener(this);
        editAgainView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);

        titleBar.setText(resultTitle);
        // The bottom of the score label is known only after layout, so it is read in a posted
        // runnable.
        scoreLabel.post(new Runnable() {
            @Override
            public void run() {
                titleBottom = scoreLabel.getBottom();
            }
        });
        scrollView.setScrollViewListener(new ObservableNestedScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ObservableNestedScrollView scrollView, int x, int y, int oldx, int oldy) {
                // With the label bottom at 300, a scroll y of 350 puts the score sentence into the
                // title bar, and scrolling back above 300 restores the page title.
                if (titleBottom > y) {
                    if (!resultTitle.equals(titleBar.getText().toString())) {
                        titleBar.setText("结果展示");
                    }
                } else {
                    if (resultTitle.equals(titleBar.getText().toString())) {
                        titleBar.setText(mediaUrl);
                    }
                }
            }
        });
        detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the detail report with a map from each test id to its result list and the
                // numeric id list.
                Intent intent = new Intent(ResultActivity.this, DetailHomeWorkActivity.class);
                intent.putExtra("homeworkId", homeworkId);
                intent.putExtra("testBundle", testBundle);
                intent.putExtra("lastValues", lastValue);
                intent.putExtra("workType", homeworkTypeCode);
                intent.putExtra("mlistList", (Serializable) listViewInfos);
                HashMap testListMap = new HashMap<>();
                for (int i = 0; i < testList.size(); i++) {
                    testListMap.put(testList.get(i).getTestId(),
                            testList.get(i).getResultList());
                }
                intent.putExtra("testListMap", testListMap);
                intent.putExtra("isVipHw", allowEdit);
                intent.putIntegerArrayListExtra("str", (ArrayList<Integer>) integerIdList);
                startActivity(intent);
            }
        });
    }

    /**
     * Creates the page builders and the JsToAndroid bridge. refreshView and showResultData both
     * call it, so each refresh starts with new builders.
     */
    private void initXmlParse() {
        htmlBuilder = new ListenHtmlBuilder();
        jsBridge = new JsToAndroid();
        htmlHelper = new SpokenHtmlBuilder();
        compositionHelper = new SpokenPageBuilder();
        audioPlayer = new ExerciseWebPresenter(this);
        xmlParser = new Recite_DomparseXml();
        commonHtmlBuilder = new CommonHtmlBuilder("R");
        dbHelper = new QuestionHtmlBuilder(this);
        dbHelper2 = new MicroLectureManager(this);
    }

    /**
     * When showMicro is set, the micro-lecture fragment of the current test replaces the empty
     * "weikes" div before the page loads. With no lectures, the html loads unchanged.
     */
    private void isNeedShowWeiKe(final String html, boolean showMicro) {
        if (html != null) {
            if (showMicro) {
                final String[] weikeString = new String[]{html};
                final StringBuilder weike = new StringBuilder();
                dbHelper2.loadMicroList(testId, new MicroLectureManager.MicroListCallback() {
                    @Override
                    public void onError(String message) {
                        Toast.makeText(ResultActivity.this, message, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    @SuppressLint("JavascriptInterface")
                    public void onLoaded(String fragment) {
                        weike.append(fragment);
                        weikeString[0].toString();
                        // Only the first empty "weikes" div pattern in the exact form shown is
                        // replaced; a page without it loads as it was.
                        weikeString[0] = weikeString[0].replace("<div id=\"weikes\"></div>", weike.toString());
                        loadHtml(weikeString[0]);
                    }

                    @Override
                    public void onEmpty() {
                        loadHtml(html);
                    }
                });
            } else {
                loadHtml(html);
            }
        }
    }

    /**
     * Same flow as chuliHtml: the html is written to txthtml.html and loaded, after any pending
     * resources have been downloaded. It closes the screen when no html path is available.
     */
    private void loadHtml(String html) {
        final String path = questionCodeChecker.getHtmlPath(5242880L);
        // 路径为空则关闭页面
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        questionCodeChecker.writeTextFile(html, path, "txthtml.html");
        // Either list alone, if not empty, triggers the download.
        if ((imageUrls != null && imageUrls.size() > 0) || (audioUrls != null && audioUrls.size() > 0)) {
            answerParser.downloadResources(imageUrls, audioUrls, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    questionCodeChecker.setupWebView(webView, path);
                    if (imageUrls != null) {
                        imageUrls.clear();
                    }
                    if (audioUrls != null) {
                        audioUrls.clear();
                    }
                }

                @Override
                public void onFail(String message) {
                    questionCodeChecker.setupWebView(webView, path);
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
        } else {
            questionCodeChecker.setupWebView(webView, path);
        }
    }

    private void refreshView() {
        // Scores are summed into the card rows first, because the header and the adapter read
        // them.
        questionCodeChecker.computeListScores(listViewInfos, smartTestList, testList, 1);
        countView.setText(bigTitle);
        headerText.setText(timeStr);

        if (testMode == 105) {
            favoriteIcon.setVisibility(View.GONE);
        }
        // Speaking types with a written work either show a summed score or, when needSumScore is
        // false, a review message: "wait for the teacher" for hasScore 1, "apply for correction"
        // for hasScore 2 without self-review.
        if (questionCodeChecker.isSpeakingType(testMode) && hasScore != 0) {
            if (needSumScore) {
                totalScore = 0;
                for (int i = 0; i < listViewInfos.size(); i++) {
                    ListViewInfo bean = listViewInfos.get(i);
                    totalScore += bean.getScore();
                }
                if (isRecordable) {
                    // A full score of 100 shows only the score; otherwise the hundred-point value
                    // follows, for example 45 of 50 gives "本次得分：45.0分（百分制：" plus percentScore(45,
                    // 50) and "）".
                    if (ascore == 100) {
                        mediaUrl = "本次得分：" + totalScore + "分";
                    } else {
                        mediaUrl = "本次得分：" + totalScore + "分（百分制："
                                + questionCodeChecker.percentScore(totalScore, ascore) + "）";
                    }
                } else {
                    // Hidden scores keep the same layout with dashes.
                    mediaUrl = "本次得分：--分（百分制：--）";
                }
            } else if (hasScore == 1) {
                mediaUrl = "请等待本班教师批阅";
            } else if (hasScore == 2 && !allowReview) {
                mediaUrl = "您可自行申请作文批改";
            }
        } else {
            if (isRecordable) {
                if (ascore == 100) {
                    mediaUrl = "本次得分：" + totalScore + "分";
                } else {
                    mediaUrl = "本次得分：" + totalScore + "分（百分制："
                            + questionCodeChecker.percentScore(totalScore, ascore) + "）";
                }
            } else {
                mediaUrl = "本次得分：--分（百分制：--）";
            }
        }

        scoreLabel.setText(mediaUrl);

        adapter = new AnswerListAdapter(listViewInfos);
        listView.setAdapter(adapter);
        initXmlParse();

        hasResult = questionCodeChecker.hasListeningOrSpeaking(testList);

        // The hint flag is computed only for fresh practices, not for records or classroom tests.
        if (practiceOrRecord != 1 && practiceOrRecord != 2) {
            hintCount = questionCodeChecker.getSpecialTypeFlag(testList);
        }
        // Self practice hides both navigation bars.
        if (questionCodeChecker.isSelfPractice(testMode, paperId)) {
            contentLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

        // Edit-again launches open the first test in the question view at once, with the
        // continue-answering button in place of edit and favourite.
        hasUnfinished = recordBundle.getBoolean("isEditAgain", false);
        if (hasUnfinished) {
            // 再次编辑时显示继续作答按钮
            editButton.setVisibility(View.GONE);
            favoriteIcon.setVisibility(View.GONE);
            editAgainView.setVisibility(View.VISIBLE);
            contentLayout2.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            if (currentIndex == -1) {
                upDataWebView(0);
            }
            isFirstLoad = false;
        }
    }

    // 设定或取消题目标记
    private void setBiaoji(int addOrCancel, int position) {
        // The first argument picks the action: 0 marks, 1 clears, anything else does nothing. The
        // second is a 1-based position into smartTestList, whatever the callers name their
        // arguments.
        SmartTestInfo smartTestBean = smartTestList.get(position - 1);
        if (addOrCancel == 0) {
            smartTestBean.setSign(true);
            Toast.makeText(this, "已标记为待确认题~", Toast.LENGTH_SHORT).show();
        } else if (addOrCancel == 1) {
            smartTestBean.setSign(false);
            Toast.makeText(this, "该题标记已取消~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Regroups testMode 14 and 15 records by big question, like the composition record case, using
     * the first order returned.
     */
    private void setCardOrder() {
        /* 按照大题重新排序 */
        if (testMode == 14 || testMode == 15) {
            if (testList.size() > 0) {
                List<TestOrderInfo> topicOrders = new TestOrderBuilder().buildTestOrder(testList);
                testList = topicOrders.get(0).getTestList();
                listViewInfos = topicOrders.get(0).getMlistList();
                smartTestList = topicOrders.get(0).getSmartTestList();
            }
        }
    }

    /**
     * Counts the groups whose earned score differs from the full score, then colours the count
     * digits in the two summary sentences.
     */
    private void setColor(PracticeResultBean bean) {
        weakTopicCount = 0;
        topicTypeCount = listViewInfos.size();
        for (int i = 0; i < listViewInfos.size(); i++) {
            if (listViewInfos.get(i).getaScore() != listViewInfos.get(i).getScore()) {
                weakTopicCount++;
            }
        }
        SpannableString knowledgeText = new SpannableString("共 " + knowledgeCount + " 个考察点,  " + lowLevelCount
                + " 个掌握较差差");
        SpannableString topicText = new SpannableString("共 " + topicTypeCount + " 类题型,  " + weakTopicCount
                + " 类题型需要提高高");
        // The colour spans depend on fixed character positions. In "共 5 类题型,  2 类题型..." the 5 is
        // at index 2 and the 2 at index 10, and a two-digit total shifts both one place. Changing
        // the sentence text means moving these offsets.
        if (topicTypeCount >= 10) {
            topicText.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA2FF")), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            topicText.setSpan(new ForegroundColorSpan(Color.parseColor("#E95356")), 11, 11 + String.valueOf(weakTopicCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            topicText.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA2FF")), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            topicText.setSpan(new ForegroundColorSpan(Color.parseColor("#E95356")), 10, 10 + String.valueOf(weakTopicCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // In the knowledge sentence the weak count starts at index 11, or at 12 when the total has
        // two digits.
        if (knowledgeCount >= 10) {
            knowledgeText.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA2FF")), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            knowledgeText.setSpan(new ForegroundColorSpan(Color.parseColor("#E95356")), 12, 12 + String.valueOf(lowLevelCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            knowledgeText.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA2FF")), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            knowledgeText.setSpan(new ForegroundColorSpan(Color.parseColor("#E95356")), 11, 11 + String.valueOf(lowLevelCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int length = knowledgeText.length();
        int topicLength = topicText.length();
        // 末尾重复的字符由图标替换
        Drawable drawable = getResources().getDrawable(R.drawable.analysis_tip_icon);
        // The icon is drawn at 35 by 35 pixels and covers the last character of each sentence.
        drawable.setBounds(0, 0, 35, 35);
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        knowledgeText.setSpan(imageSpan, length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        topicText.setSpan(imageSpan, topicLength - 1, topicLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        gradeView.setText(knowledgeText);
        subtitleView.setText(topicText);
        // contentView shows the type sentence as well.
        contentView.setText(topicText);
    }

    /**
     * Writes lists and header values under the keys that initPracticeData reads, so both paths
     * share one format.
     */
    private void setRecordDataToBundle(Bundle bundle, List<ListViewInfo> lists, List<TestInfo> tests,
            List<SmartTestInfo> smartTests, String title, String time, float total, float fullScore, int type) {
        bundle.putSerializable("lists", (Serializable) lists);
        bundle.putSerializable("testList", (Serializable) tests);
        bundle.putSerializable("smartTestList", (Serializable) smartTests);
        bundle.putString("bigTitle", title);
        bundle.putString("timeStr", time);
        bundle.putFloat("totalScore", total);
        bundle.putFloat("ascore", fullScore);
        bundle.putInt("HomeworkType", type);
    }
	
	private int moduleType;// 模块类型
	private boolean isSpecialType;
	private CommonHtmlBuilder jsonHelper;

	private boolean enableOverviewLoad;
	private boolean useInlineScore;
	private boolean isIvp20;

	/**
	 * Restores a slider height that the page reported before. Module types 1 to 5 all use the same
	 * script; other types do nothing.
	 */
	private void setSliderHeight(int height) {

		switch (moduleType) {
		case 1:
			webView.loadUrl("javascript:setSliderHeight(" + height + ")");
			break;
		case 2:
			webView.loadUrl("javascript:setSliderHeight(" + height + ")");
			break;
		case 3:
			webView.loadUrl("javascript:setSliderHeight(" + height + ")");
			break;
		case 4:
			webView.loadUrl("javascript:setSliderHeight(" + height + ")");
			break;
		case 5:
			webView.loadUrl("javascript:setSliderHeight(" + height + ")");
			break;
		}

	}

	/**
	 * Launcher for a fresh practice result (practiceOrRecord 0): the lists and header values go to
	 * the resultBundle read by initPracticeData. The testId argument is stored as
	 * "qualityCompositonPid", which initData reads into practiceRecordId for testMode 1 and 105.
	 */
	public static void setStartActivityIntent(Context context, Bundle testBundle, List<ListViewInfo> list,
			List<TestInfo> testList, List<SmartTestInfo> smartTestList, String moduleName, String describeName,
			float totalScore, float score, int homeworkType, String practiceRecordLocalId, String testId) {
		Intent intent = new Intent(context, ResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("lists", (Serializable) list);
		bundle.putSerializable("testList", (Serializable) testList);
		bundle.putSerializable("smartTestList", (Serializable) smartTestList);
		bundle.putString("bigTitle", moduleName);
		bundle.putString("timeStr", describeName);
		bundle.putFloat("totalScore", totalScore);
		bundle.putFloat("ascore", score);
		bundle.putInt("HomeworkType", homeworkType);
		bundle.putString("practiceRecordLocalId", practiceRecordLocalId);
		bundle.putSerializable("compositionStatusBean", null);
		bundle.putInt("practiceOrRecord", 0);
		bundle.putString("qualityCompositonPid", testId);
		intent.putExtra("testBundle", testBundle);
		intent.putExtra("resultBundle", bundle);
		context.startActivity(intent);
	}

	

	/**
	 * Builds the html of the current test by moduleType and hands it to isNeedShowWeiKe for
	 * loading. Along the way it fills signStates, answerArray, the resource lists and the bridge
	 * registration. upDataWebView calls it with currentIndex, so index and currentIndex agree.
	 */
	private void setWebView(int index) {
		String html = null;
		TestInfo info = testList.get(currentIndex);
		qsNum = info.getQsNum();
		List answerTemplateList = new ArrayList<String>(); 
		List<TestResultInfo> results = null;
		// Classroom pages (testMode 100) use whole-score mode and no level or mark lists.
		if (testMode == 100) {
			hasSubjectiveConfig = true;
			signStates = null;
			answerTemplateList = null;
		} else {
			answerTemplateList = testList.get(currentIndex).getLevelList();
			signStates = new ArrayList<>();
			int status = -1;
			// One mark state per sub-question, read from smartTestList starting at questionIndex -
			// 1: 0 for marked, 1 for unmarked.
			for (int i = 0; i < qsNum; i++) {
				int childIndex = questionIndex - 1 + i;
				if (smartTestList.get(childIndex).isSign()) {
					status = 0;
				} else if (!smartTestList.get(childIndex).isSign()) {
					status = 1;
				}
				signStates.add(status);
			}
		}
		// For example, results (right, 2.0, "B") and (wrong, 0.0, "C") give "0#!#2.0#!#B" and
		// "1#!#0.0#!#C". When the list is shorter than qsNum, the later entries stay null.
		results = testList.get(currentIndex).getResultList();// 将答案信息进行分装给webview，格式：对错#!#得分#!#用户答案
		answerArray = new String[testList.get(currentIndex).getQsNum()];
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				if (results.get(i).isTrue()) {// 判断对错
					answerArray[i] = "0#!#" + results.get(i).getQuestiobScore() + "#!#"
							+ results.get(i).getUserAnswer();
				} else {
					answerArray[i] = "1#!#" + results.get(i).getQuestiobScore() + "#!#"
							+ results.get(i).getUserAnswer();
				}
			}
		} else {
			for (int i = 0; i < testList.get(currentIndex).getQsNum(); i++) {
				// Without results each entry is "1#!#0.0#!#". Split on "#!#", that gives two
				// parts, because split drops the trailing empty string.
				answerArray[i] = "1#!#0.0#!#";
			}
		}
		// showLock is false for testMode 50, cached results and listening testMode 1. Its inverse
		// goes to the builders, and it also decides whether micro lectures are loaded.
		boolean showLock = !(testMode == 50 || isFromCache || (testMode == 1 && isListenMode));
		Map zHashMap = new HashMap<>();
		if (testMode == 105) {
			zHashMap = info.getZzzwMap();
		}
		isSpecialType = false;
		if (questionCodeChecker.isSpeakingType(testMode) || testMode == 8) {
			isSpecialType = true;
		}
		String mode = "R";
		// Hidden scores switch the builders from mode "R" to "E".
		if (!canView) {
			mode = "E";
		}
		// testMode 1 and 3 skip getEachTestData in upDataWebView, so the fields are taken from the
		// TestInfo here.
		if (testMode == 1 || testMode == 3) {
			testId = info.getTestId();
			questionDescribe = info.getQuestionDescribe();
			sourceUrl = info.getSubDes();
			title = info.getTitle();
			typeId = info.getTypeId();
			subType = "" + info.getSubType();
			qsContent = info.getQsContent();
			hint = info.getHint();
			mainIdea = info.getMainIdea();
			qsNum = info.getQsNum();
		}
		try {
			switch (moduleType) {
			case 1:
				html = htmlBuilder.buildHtml(testId, index, typeId, subType, sourceUrl, title,
						qsContent, questionIndex, questionDescribe, smartTestList.size(),
						answerTemplateList, signStates, 2, flagI, isPlayable, qsNum);
				// The builder's lists are stored in this order, and loadHtml downloads both lists
				// together.
				imageUrls = htmlBuilder.getAudioList();
				audioUrls = htmlBuilder.getImageUrls();
				webView.addJavascriptInterface(jsBridge, "jsToAndroid");
				break;
			case 2:
				// 前面各题小题数之和，用于计算本题的小题序号范围
				int qsNumSum = 0;
				// The sub-question range is counted from all earlier tests. With earlier counts of
				// 3 and 2 and this test's 4, the range is "6-9"; a single sub-question gives just
				// "6".
				for (int i = 0; i < index; i++) {
					qsNumSum += testList.get(i).getQsNum();
				}
				int endNum = qsNum + qsNumSum;
				int startNum = qsNumSum + 1;
				String xiaoTi = (endNum == startNum) ? ("" + startNum) : (startNum + "-" + endNum);
				audioPlayer.setWebView(webView);

				if (questionCodeChecker.isSpecialSubType(subType)) {
					PaperContentBean paperContentBean = new PaperContentBean();
					paperContentBean.setTestId(testId);
					paperContentBean.setName(qsContent);
					xmlParser.RecordandRelate(paperContentBean, subType);
					html = xmlParser.get1621AnswerHtml(this, paperContentBean, questionIndex, smartTestList.size(), -1.0F, "user", "answer", 5.0F, signStates, answerTemplateList, subType, showScore, flagI);
					audioPlayer.setQuotesClass(paperContentBean);
					audioUrls = xmlParser.getSpoken1621ImageResource();
					webView.addJavascriptInterface(jsBridge, "jsToAndroid");
				} else if ("7101".equals(subType) || "7102".equals(subType) || "7103".equals(subType) || "7104".equals(subType)) {
					html = xmlParser.createHtml(this, info, testId, "" + typeId, index + 1, sourceUrl, title,
							questionIndex, questionDescribe, smartTestList.size(), answerTemplateList, signStates,
							null, "R", !showLock, showScore, flagH, flagI, isPlayable, isShowFlagK);
					audioPlayer.set7101Map(xmlParser.<Map<String, Object>>getMp3(0));
					webView.addJavascriptInterface(jsBridge, "jsToAndroid");
				} else {
					float totalScoreResult = 0f;
					float[] spokenEachScore = testList.get(index).getSpokenEachScore();
					if (spokenEachScore != null && spokenEachScore.length > 0
							&& results != null && results.size() > 0) {
						for (int i = 0; i < results.size(); i++) {
							totalScoreResult += results.get(i).getQuestiobScore();
						}
					} else {
						totalScoreResult = 0;
					}
					if (spokenEachScore == null || spokenEachScore.length <= 0) {
						spokenEachScore = new float[] {};
					}
					// These type ids use the composition-style spoken builder; all other spoken
					// types use htmlHelper. againTime must make the same split.
					if (typeId == 14100 || typeId == 14200 || typeId == 14300 || typeId == 13700 || typeId == 14400
							|| typeId == 14500 || typeId == 14600 || typeId == 14700) {
						html = compositionHelper.buildHtml(this, index, 1, 1, "", 0, testId, typeId, qsContent, title, sourceUrl,
								smartTestList.size(), answerTemplateList, xiaoTi, questionDescribe, score, signStates,
								spokenEachScore, totalScoreResult, false, hintCount, showScore, hasSubjectiveConfig,
								currentPosition, subType, qsNum);
						audioPlayer.setTestStruct(compositionHelper.getTestInfo(), showScore);
						audioUrls = compositionHelper.getImagePathList();// 得到音频资源
					} else {
						html = htmlHelper.buildPageHtml(this, index, 1, 1, "", 0, testId, typeId, qsContent, title, sourceUrl,
								smartTestList.size(), answerTemplateList, xiaoTi, questionDescribe, score, signStates,
								spokenEachScore, totalScoreResult, false, hintCount, showScore, hasSubjectiveConfig,
								subType, qsNum);
						audioUrls = htmlHelper.getImagePaths();// 得到音频资源
						audioPlayer.setTestStruct(htmlHelper.getExercise(), showScore);
					}
					webView.addJavascriptInterface(jsBridge, "jsToAndroid");
				}
				break;
			case 3:
				html = xmlParser.createHtml(this, info, testId, "" + typeId, index + 1, sourceUrl, title,
						questionIndex, questionDescribe, smartTestList.size(), answerTemplateList, signStates,
						testList.get(currentIndex).getRemoveStr(), mode, !showLock, showScore, flagH, flagI, isPlayable,
						isShowFlagK);
				audioUrls = xmlParser.getImageNames();
				webView.addJavascriptInterface(jsBridge, "jsToAndroid");
				break;
			case 4:
				// A new CommonHtmlBuilder is made per page, in mode "E" when scores are hidden.
				if (!canView) {
					jsonHelper = new CommonHtmlBuilder("E");
				} else {
					jsonHelper = new CommonHtmlBuilder("R");
				}
				List<String> userAnswers = new ArrayList<>();
				TestInfo currentInfo = testList.get(currentIndex);
				if (results != null) {
					for (int i = 0; i < results.size(); i++) {
						userAnswers.add(results.get(i).getUserAnswer());
					}
				}
				html = jsonHelper.buildHtml(this, testId, "" + typeId, subType, qsContent, hint, "" + questionIndex,
						smartTestList.size(), answerTemplateList, title, sourceUrl, questionDescribe, index + 1,
						signStates, userAnswers, testList.get(currentIndex).getRemoveStr(), answerArray, !showLock,
						flagH, flagI, isPlayable, isShowFlagK);
				audioUrls = jsonHelper.getImageList();
				webView.addJavascriptInterface(this, "android");
				break;
			case 5:
				String xmlPath = progressStore.queryTestRecordId(testList.get(currentIndex).getTestId(),
						practiceRecordLocalId);
				// The general builder is used unless testMode is 105, testMode is 8 or practice
				// type is "8", or the test is of type 12700 or 2700 with a subtype other than
				// 2704.
				if (testMode != 105 && (testMode != 8 && !"8".equals(emptyText2))
						&& ((typeId != 12700 || "2704".equals(subType)) && (typeId != 2700 || "2704".equals(subType)))) {
					html = dbHelper.buildCompositionHtml(this, testId, typeId, subType, title, questionDescribe, sourceUrl,
							qsContent, qsNum, hint, mainIdea, index + 1, questionIndex,
							smartTestList.size(), answerTemplateList, signStates, mode, answerArray, !showLock,
							isSpecialType, compositionStatus, xmlPath, flagH, flagI, isPlayable, isShowFlagK,
							isAnswerLocked, false, "");
					audioUrls = dbHelper.getImageNames();
				} else {
					// Self-evaluated work switches the composition mode to "EA".
					if (isEvaluated) {
						mode = "EA";
					}
					if (testMode == 105) {
						html = fileHelper.buildPreviewHtml(zHashMap, testId, typeId, subType, questionIndex,
								smartTestList.size(), signStates, mode, false, isSpecialType, compositionStatus, xmlPath,
								"", isAnswerLocked, allowReview, enableOverviewLoad);
					} else if (testMode != 8 && !"8".equals(emptyText2)
							&& ((typeId != 12700 || "2704".equals(subType)) && (typeId != 2700 || "2704".equals(subType)))) {
						html = null;
					} else {
						html = fileHelper.buildCompositionHtml(testId, typeId, subType, title, questionDescribe, sourceUrl, qsContent,
								qsNum, hint, mainIdea, index + 1, questionIndex,
								smartTestList.size(), answerTemplateList, signStates, mode, answerArray, !showLock,
								isSpecialType, compositionStatus, xmlPath, flagH, flagI, isPlayable, isShowFlagK,
								isAnswerLocked, false, "", allowReview, enableOverviewLoad);
						audioUrls = fileHelper.getImageNames();
					}
				}
				webView.addJavascriptInterface(this, "android");
				break;
			default:
				html = null;
				break;
			}
		} catch (Exception e) {
			// Any builder failure becomes a small error page with the question number, the user
			// id, the test id and the crash info, instead of a blank page.
			html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/></head><body><h2 style=\"font-size:18px;\">第"
					+ questionIndex + "小题解析出错,userId：" + userId + "，试题号:" + testId + "</h2>"
					+ "<p style=\"font-size:20px\">" + CrashHandler.getCrashInfo(e) + "</p></body></html>";
		}

	
			isNeedShowWeiKe(html, showLock);
	}
    private String keyboardPrefix = "";
    private String keyboardSuffix = "";

    /**
     * Called by webviewFinish once the page has loaded. It pushes the user's answers, right/wrong
     * flags and display flags into the page, in the format each module and type expects. The flags
     * go in as "1" for true and "2" for false.
     */
    private void showAnalyze() {
        String mflagi = flagI ? "1" : "2";
        String mFlagh = flagH ? "1" : "2";
        String isVideoed = isPlayable ? "1" : "2";

        switch (moduleType) {
            case 3:
                Log.e("msg", "result = " + Arrays.toString(answerArray));
                List<String> answerList = new ArrayList<String>();
                List<String> answerIdList = new ArrayList<String>();
                // A filled entry contributes its flag to answerList and its third part, the user
                // answer, to answerIdList. An empty entry counts as wrong ("1") with a placeholder
                // answer.
                if (answerArray != null && answerArray.length > 0) {
                    for (int i = 0; i < answerArray.length; i++) {
                        String item = answerArray[i];
                        if (item != null && item.length() > 0) {
                            String[] utcIdA = answerArray[i].split("#!#");
                            if (utcIdA.length == 3) {
                                answerIdList.add(answerArray[i].split("#!#")[2]);
                            } else {
                                answerIdList.add("");
                            }
                            String[] lvA = answerArray[i].split("#!#");
                            answerList.add(lvA[0]);
                        } else {
                            if(typeId==12900 || typeId==2900){
                                answerIdList.add("8");
                            }else{
                                answerIdList.add("(#SFFS#)");
                            }
                            answerList.add("1");
                        }
                    }

                }
                xmlParser.xml.setAnswerTF(answerList);
                // With no answers at all, placeholders are created, one per flag.
                if (answerIdList.size() <= 0) {
                    answerIdList = CommonUtils.createPlaceholders(answerList.size());
                }
                // Types 12900 and 2900 adjust the answers through the parser's removelist when one
                // exists. Otherwise the correct answers come straight from the parsed xml.
                if(typeId==12900 || typeId==2900){
                    String returnA;
                    if(xmlParser.removelist!=null && xmlParser.removelist.size()>0){
                        answerIdList=xmlParser.set2900Answer(xmlParser.removelist,answerIdList);
                        returnA = xmlParser.returnshuzhu2(xmlParser.set2900TrueAnswer(xmlParser.removelist, xmlParser.xml.getAnswerlist()));

                    }else{
                        returnA = xmlParser.returnshuzhu3(xmlParser.xml.getAnswerlist());

                    }
                    String fandaA = xmlParser.returnshuzhu2(answerIdList);
                    String jjjs = xmlParser.returnshuzhu2(answerList);
                    CommonUtils.loggingm("Recite_DomparseXml.Class", ">>>" + fandaA);
                    CommonUtils.loggingm("Recite_DomparseXml.Class", ">>>" + jjjs);
                    // Hidden scores send only the answers ("isanswered"). Shown scores also send
                    // the flags, the correct answers and the three display flags ("issubmited").
                    if (!canView) {
                        webView.loadUrl("javascript:readunder_isanswered(" + fandaA + ")");
                    } else {
                        webView.loadUrl("javascript:readunder_issubmited(" + fandaA + "," + jjjs + "," + returnA + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                    }
                }else if(typeId ==2300 || typeId==12300 || typeId==13500 || "12102".equals(subType)){
                    if (!canView) {
                        webView.loadUrl("javascript:Text_Filling_isanswered(" + xmlParser.returnshuzhu2(answerIdList) + ")");
                    } else {
                        webView.loadUrl("javascript:Text_Filling_issubmited(" + xmlParser.returnshuzhu2(answerIdList) + "," + xmlParser.returnshuzhu2(answerList) + "," + xmlParser.returnshuzhu3(xmlParser.xml.getAnswerlist()) + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                    }

                }else if(typeId==12600){
                    if(subType.equals("2606")){
                        if (!canView) {
                            webView.loadUrl("javascript:Text_Filling_isanswered(" + xmlParser.returnshuzhu2(answerIdList) + ")");
                        } else {
                            webView.loadUrl("javascript:Text_Filling_issubmited(" + xmlParser.returnshuzhu2(answerIdList) + "," + xmlParser.returnshuzhu2(answerList) + "," + xmlParser.returnshuzhu3(xmlParser.xml.getAnswerlist()) + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                        }
                    }else if (!canView) {
                        webView.loadUrl("javascript:no_submit_answer(" + CommonUtils.listToJsArray(answerIdList) + ")");
                    }else{
                        webView.loadUrl("javascript:submit_answer(" + CommonUtils.listToJsArray(answerIdList) + "," + CommonUtils.listToJsArray(answerList) + "," + CommonUtils.listToJsArray(xmlParser.getAnswer()) + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                    }

                }else if(typeId==3200){
                    if (!canView) {
                        webView.loadUrl("javascript:Text_Interpert_isanswered(" + xmlParser.returnshuzhu2(answerIdList) + ")");
                    } else {
                        webView.loadUrl("javascript:Text_Interpert_issubmited(" + xmlParser.returnshuzhu2(answerIdList) + "," + xmlParser.returnshuzhu2(answerList) + "," + xmlParser.returnshuzhu3(xmlParser.xml.getAnswerlist()) + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                    }

                }

                break;
            case 5:
                // Composition types 12700 and 2700 skip to the block further down; the other types
                // are handled here.
                if (typeId != 12700 && typeId != 2700) {
                    if (!canView) {
                        // Unsubmitted answers: collect the typed text of every item, comma separated
                        String res = "";
                        // Hidden scores send the raw answers joined by commas. For example "B" and
                        // "C" become "B,C,"; subtypes 13001, 3001, 13306 and 3306 turn the digits
                        // 1 to 10 into the letters A to J first.
                        for (int i = 0; i < answerArray.length; i++) {
                            if (answerArray[i].split("#!#").length == 2) {
                                if ("12102".equals(subType)) {
                                    // An unanswered entry adds "-1," for subtype 12102 and type
                                    // 3300, and nothing for other types.
                                    res = res + "-1,";
                                } else if (typeId == 3300) {
                                    res = res + "-1,";
                                } else {
                                    res = "" + res;
                                }
                            } else if ("13002".equals(subType)) {
                                // Subtype 13002 keeps commas inside an answer apart by writing
                                // them as "&&".
                                res = res + answerArray[i].split("#!#")[2].replaceAll(",", "&&") + ",";
                            } else if ("13001".equals(subType) || "3001".equals(subType) || "13306".equals(subType) || "3306".equals(subType)) {
                                res = res + transNumToABC(answerArray[i].split("#!#")[2]) + ",";
                            } else {
                                res = res + answerArray[i].split("#!#")[2] + ",";
                            }
                        }
                        if (typeId == 12700 || typeId==2700) {
                            String text = res.replace("\n", "\\n").replaceAll("\"", "\\\\\\\"");

                            // The text may carry an OCR image file name after "%#%"
                            String content = "";
                            String fileName;
                            if (text.contains("%#%")) {
                                if (text.split("%#%").length == 2) {
                                    content = text.split("%#%")[0] + ",";
                                    fileName = text.split("%#%")[1];
                                    fileName = fileName.substring(0, fileName.length() - 1);
                                } else if (text.split("%#%").length == 1) {
                                    fileName = "".split("%#%")[0] + ",";
                                    fileName = fileName.substring(0, fileName.length() - 1);
                                } else {
                                    content = text;
                                    fileName = "";
                                }
                            } else {
                                content = text;
                                fileName = "";
                            }
                            if (content.endsWith(",")) {
                                res = content.substring(0, content.length() - 1);
                            } else {
                                res = content;
                            }
                            String strEdit = "0";
                            if (!(testMode == 105 || testMode == 8  || "8".equals(emptyText2))){
                                strEdit = "1";
                            }
                            if(!TextUtils.isEmpty(res)){
                                if (!TextUtils.isEmpty(fileName)){
                                    webView.loadUrl("javascript:changeCompositionInputStyle(\"" + 1 + "\")");
                                    String ocrUrl = "https:\\/\\/data.example\\/ocr\\/" + fileName;
                                    webView.loadUrl("javascript:EditShowImage(\"" + ocrUrl + "\",\"" + strEdit + "\")");
                                    res = res.replace("\"","\\\"");
                                    webView.loadUrl("javascript:showKeyBoardTextArea(\"" + res + "\",\"" + res.length() + "\",\"" + ocrUrl + "\")");
                                    webView.loadUrl("javascript:compositionOcrSuccesss()");
                                    webView.loadUrl("javascript:getEnglishOcrImageUrl(\"" + fileName + "\")");

                                }else{
                                    webView.loadUrl("javascript:changeCompositionInputStyle(\"" + 0 + "\")");
                                    res = res.replace("\"","\\\"");
                                    webView.loadUrl("javascript:showKeyBoardTextArea(\"" + keyboardPrefix + "\",\"" + res + "\",\"" + res.length() + "\",\"" + keyboardSuffix + "\",\"" + 3 + "\")");

                                }


                            }else{
                                if (!TextUtils.isEmpty(fileName)) {
                                    webView.loadUrl("javascript:changeCompositionInputStyle(\"" + 1 + "\")");
                                    String ocrUrl = "https:\\/\\/data.example\\/ocr\\/" + fileName;
                                    webView.loadUrl("javascript:EditShowImage(\"" + ocrUrl + "\",\"" + strEdit + "\")");
                                    webView.loadUrl("javascript:getEnglishOcrImageUrl(\"" + fileName + "\")");
                                }
                            }
                        }


                        // The joined string goes to setRecords as a one-element JavaScript array,
                        // escaped for a double-quoted literal.
                        if (typeId != 12700 && typeId != 2700) {
                            res = "\"" + escapeJs(res) + "\"";
                            String tempString = "new Array(" + res;
                            String finalString = tempString + ")";
                            webView.loadUrl("javascript:setRecords('" + subType + "'," + finalString + ")");

                        }
                        return;
                    }
                    // Shown scores send the full entries joined by "**" to showAnswers, for
                    // example "0#!#2.0#!#B**1#!#0.0#!#C**". The subtypes in this list get nothing.
                    if (!"12401".equals(subType) && !"12101".equals(subType) && !"12103".equals(subType) && !"12105".equals(subType) && !"2105".equals(subType) && !"12102".equals(subType)) {
                        String ans = "";
                        for (int i = 0; i < answerArray.length; i++) {
                            // An empty entry of subtype 3301 is sent as "-1".
                            if (answerArray[i] == null && "3301".equals(subType)) {
                                ans = ans + "-1**";
                            } else if ("13001".equals(subType) || "3001".equals(subType) || "13306".equals(subType) || "3306".equals(subType)) {
                                ans = ans + transNumToABCForResult(answerArray[i]) + "**";
                            } else {
                                ans = ans + answerArray[i] + "**";
                            }

                        }
                        String result = ans;
                        String res = ans;
                        String fileName = "";
                        if(typeId==12700  || typeId==2700){
                            if (res.contains("%#%")) {
                                if (res.split("%#%").length == 2) {
                                    fileName = res.split("%#%")[1];
                                    res = res.split("%#%")[0];
                                } else if (res.split("%#%").length == 1) {
                                    fileName = "";
                                    res = "";
                                }
                            }

                        }
                        result = "\"" + escapeJs(res) + "\"";
                        String tempString = "new Array(" + result;
                        String finalString = tempString + ")";
                        webView.loadUrl("javascript:showAnswers('" + subType + "'," + finalString + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                        if(!TextUtils.isEmpty(fileName)){
                            if(fileName.endsWith("**")){
                                fileName = fileName.replace("**", "");
                            }
                            String fileUrl = "https:\\/\\/data.example\\/ocr\\/" + escapeJs(fileName);
                            webView.loadUrl("javascript:getEnglishOcrImageUrlResult('" + fileUrl + "'," + finalString + ",'" + escapeJs(fileName) + "')");
                        }
                    }
                    return;
                }
                // Composition types join their entries the same way. Text after "%#%" is an OCR
                // image file name, which is split off and sent separately.
                if (!"12401".equals(subType) && !"12101".equals(subType) && !"12103".equals(subType) && !"12105".equals(subType) && !"2105".equals(subType) && !"12102".equals(subType)) {
                    String ans = "";
                    for (int i = 0; i < answerArray.length; i++) {
                        if (answerArray[i] == null && "3301".equals(subType)) {
                            ans = ans + "-1**";
                        } else if ("13001".equals(subType) || "3001".equals(subType) || "13306".equals(subType) || "3306".equals(subType)) {
                            ans = ans + transNumToABCForResult(answerArray[i]) + "**";
                        } else {
                            ans = ans + answerArray[i] + "**";
                        }
                    }
                    String result = ans;
                    String fileName = "";
                    String res = ans;
                    if(typeId==12700  || typeId==2700){
                        if (res.contains("%#%")) {
                            // For "text%#%img.jpg**" the answer becomes "text" and the file name
                            // "img.jpg**", which loses its "**" further down.
                            if (res.split("%#%").length == 2) {
                                fileName = res.split("%#%")[1];
                                res = res.split("%#%")[0];
                            } else if (res.split("%#%").length == 1) {
                                res = "";
                                fileName = "";
                            }
                        }

                    }
                    result = "\"" + escapeJs(res) + "\"";
                    String tempString = "new Array(" + result;
                    String finalString = tempString + ")";
                    webView.loadUrl("javascript:showAnswers('" + subType + "'," + finalString + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");

                    // With a file name, the page also gets an OCR image URL built from it,
                    // together with the answer array.
                    if(!TextUtils.isEmpty(fileName)){
                        if(fileName.endsWith("**")){
                            fileName = fileName.replace("**", "");
                        }
                        String fileUrl = "https:\\/\\/data.example\\/ocr\\/" + escapeJs(fileName);
                        webView.loadUrl("javascript:getEnglishOcrImageUrlResult('" + fileUrl + "'," + finalString + ",'" + escapeJs(fileName) + "')");

                    }
                }
                break;
            case 2:
                // Special subtypes send each answer except the last, then the score of the last
                // entry, plus one flag per entry. An unanswered sub-question shows as "未填".
                if (questionCodeChecker.isSpecialSubType(subType)) {

                    List<String> list = new ArrayList<String>();
                    List<String> perList = new ArrayList<String>();
                    if (questionCodeChecker.isSpecialSubType(subType)) {
                        for (int i = 0; i < answerArray.length; i++) {
                            // Null entries, left when results are shorter than qsNum, become the
                            // placeholder "(#SFFS#)" or, in the last place, the score "0.0", both
                            // with flag "1".
                            if (answerArray[i] == null) {
                                if (i == answerArray.length - 1) {
                                    list.add("0.0");
                                    perList.add("1");
                                } else {
                                    list.add("(#SFFS#)");
                                    perList.add("1");
                                }
                            } else {
                                if (i == answerArray.length - 1) {
                                    list.add(answerArray[i].split("#!#")[1]);
                                    perList.add(answerArray[i].split("#!#")[0]);
                                } else {
                                    if (answerArray[i].split("#!#").length == 2) {
                                        list.add("未填");
                                    } else {
                                        list.add(answerArray[i].split("#!#")[2]);
                                    }
                                    perList.add(answerArray[i].split("#!#")[0]);
                                }
                            }
                        }
                    }

                    String percent = new Recite_DomparseXml().returnshuzhu2(list);
                    String msg = new Recite_DomparseXml().returnshuzhu2(perList);
                    // Shown scores use setresultuseranswer; hidden scores use the exam homework
                    // variant.
                    if (canView) {
                        webView.loadUrl("javascript:setresultuseranswer(" + percent + "," + msg + ")");
                    } else {
                        webView.loadUrl("javascript:setExamHomeworkResultUseranswer(" + percent + "," + msg + ")");
                    }

                } else if ("7101".equals(subType) || "7102".equals(subType) || "7103".equals(subType) || "7104".equals(subType)) {
                    // Subtypes 7101 to 7104 read three scores from CommonUtils.message. "80,75,90"
                    // gives setscore('80','75','90'), and an empty message sends zeros. onDestroy
                    // resets it to "0,0,0".
                    if (!TextUtils.isEmpty(CommonUtils.message)) {
                        String[] arr = CommonUtils.message.split(",");
                        if (canView) {
                            webView.loadUrl("javascript:setscore('" + arr[0] + "','" + arr[1] + "','" + arr[2] + "')");
                        } else {
                            webView.loadUrl("javascript:setExamHomeworkScore('" + arr[0] + "','" + arr[1] + "','" + arr[2] + "')");
                        }
                    } else {
                        webView.loadUrl("javascript:setscore('0','0','0')");
                    }

                }
                break;
            case 1:
                // The listening page gets one flag per sub-question joined by "#!#" and the answer
                // numbers of its own results. The answers are either a JavaScript array or a
                // "#!#"-joined string, depending on the subtype; "***" stands for no answer.
                listenResults = htmlBuilder.answerResults;
                StringBuffer tempResult = new StringBuffer();
                String answerNos = "";
                String tempUtcID = "";
                String res = "";
                tempResult.append("new Array(");
                for (int i = 0; i < answerArray.length; i++) {
                    ListenHtmlResult listenHtmlResult = listenResults.get(i);
                    if (i == 0) {
                        answerNos = listenHtmlResult.getAnswerNo();
                        // A null first entry counts as wrong, flag "1".
                        if (answerArray[i] == null) {
                            if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326") || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")||subType.equals("7301")||subType.equals("13801")){
                                tempResult.append("\"" + "***" + "\"");
                            }else{
                                res = "***";
                            }
                            tempUtcID = "1";

                        } else {
                            String[] webClickA = answerArray[i].split("#!#");
                            tempUtcID = webClickA[0];
                            if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326") || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")||subType.equals("7301")||subType.equals("13801")){
                                if (webClickA.length == 2) {
                                    tempResult.append("\"" + "***" + "\"");
                                } else {
                                    tempResult.append("\"" + escapeJs(webClickA[2]) + "\"");
                                }
                            }else{
                                // For example, entries "0#!#1.0#!#A" and "1#!#0.0#!#" of another
                                // subtype give flags "0#!#1" and answers "A#!#***".
                                if (webClickA.length == 2) {
                                    res = res + "***";
                                } else {
                                    res = webClickA[2];
                                }
                            }

                        }
                    } else {
                        answerNos = answerNos + "#!#" + listenHtmlResult.getAnswerNo();
                        if (answerArray[i] == null) {
                            tempUtcID = tempUtcID + "#!#1";
                            if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326") || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")||subType.equals("7301")||subType.equals("13801")){
                                tempResult.append(",\"" + "***" + "\"");
                            }else{
                                res = res + "#!#" + "***";
                            }
                        } else {
                            String[] webClickA = answerArray[i].split("#!#");
                            tempUtcID = tempUtcID + "#!#" + webClickA[0];
                            if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326") || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")||subType.equals("7301")||subType.equals("13801")){
                                if (webClickA.length == 2) {
                                    tempResult.append("," + "\"" + "***" + "\"");
                                } else {
                                    tempResult.append("," + "\"" + escapeJs(webClickA[2]) + "\"");
                                }
                            }else{
                                if (webClickA.length == 2) {
                                    res = res + "#!#***";
                                } else {
                                    res = res + "#!#" + webClickA[2];
                                }
                            }

                        }
                    }
                }
                // The listed subtypes send their answers as a JavaScript array of escaped strings;
                // the others send one escaped string.
                if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326") || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")||subType.equals("7301")||subType.equals("13801")){
                    res = tempResult.append(")").toString();
                    webView.loadUrl("javascript:ListenExamHomeworkshowAnswerOrColor('" + escapeJs(tempUtcID) + "'," + res + ",'#!#','" + subType + "'," + isShowFlagK + "," + flagI + ")");

                }else{
                    webView.loadUrl("javascript:ListenExamHomeworkshowAnswerOrColor('" + escapeJs(tempUtcID) + "','" + escapeJs(res) + "','" + answerNos + "','" + subType + "'," + isShowFlagK + "," + flagI + ")");

                }


                break;
        }

    }

    /**
     * Same escaping as escapeJsString, except that null turns into the text "null" through
     * String.valueOf rather than "".
     */
    private static String escapeJs(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
	private TestResourceManager resourceManager;
	private int practiceType = 0;

	private ImageView favoriteButton;

	private Observable<String> stringSource;

	private boolean flagO = false;

	/** 显示进度 */
	private void showProgressDialog() {
		// Shows the shared dialog only when initProgressDialog has created it and it is not
		// already showing.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 根据查询的内容，初始化列表项
	 */
	private void showResultData() {
		// Classroom view: it skips the answer card and goes straight to the question view, with
		// navigation, favourite and edit hidden and the classroom note shown.
		this.questionCodeChecker .computeListScores(listViewInfos, smartTestList, testList, 1);

		this.initXmlParse();
		
		this.hasResult = questionCodeChecker .hasListeningOrSpeaking(testList);
		contentLayout2 .setVisibility(View.VISIBLE);
		rootLayout.setVisibility(View.GONE);
		contentLayout .setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		favoriteIcon.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		emptyText .setVisibility(View.VISIBLE);
		String classTestId = testBundle .getString("classTestId", "");
		int classIndex = testBundle .getInt("classIndex", 0);
		// The test whose id matches classTestId becomes current; if several match, the last one
		// wins.
		for(int i = 0;i<testList.size();i++){
			if(testList.get(i).getTestId().equals(classTestId)){
				this.currentIndex = i;
			}
		}
		
		// Without a match the first test opens. With one, the sub-question classIndex - 1 is
		// selected; classIndex 3 gives offset 2.
		if(this.currentIndex==-1){
			this.upDataWebView(0);
		}else{
			questionOffset = classIndex - 1;
			if(questionOffset==0){
				this.upDataWebView(this.currentIndex);
			}else{
				this.upDataWebView(this.currentIndex);
				// webviewFinish repeats showXiaoti once the page has loaded, because the offset is
				// above 0.
				this.showXiaoti();
			}
		}
	}
	
	

	/**
	 * Tells the page which sub-question to show, using the script each module type expects. Module
	 * type 5 chooses between the answer and the result variant by canView.
	 */
	private void showXiaoti() {
		switch (moduleType) {
		case 1:
			webView.loadUrl("javascript:ListenShowxiaoti(" + questionOffset + " , " + questionIndex + ")");
			break;
		case 2:
			webView.loadUrl("javascript:resultshowxiaoti(" + questionOffset + ")");
			break;
		case 3:
			webView.loadUrl("javascript:showxiaoti("+questionOffset+","+questionIndex+")");
			break;
		case 4:
			webView .loadUrl("javascript:gettiaohao(" + questionOffset+ ")");
			break;
		case 5:
			if (!this.canView) {
				this.webView.loadUrl("javascript:showQuestionIndex('" + questionOffset + "','" + questionIndex + "')");
			} else {
				this.webView.loadUrl("javascript:showQuestionIndexResults('" + questionOffset + "','" + questionIndex + "')");
			}
			break;
		}
	}

	/**
	 * Record launcher for testMode 14. The practice bean goes under "practiceTestsBeanctk" for
	 * initData15, and practiceOrRecord is 1.
	 */
	public static void startActivityForCTKWForRecord(Context context, ArrayList<String> strList, String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, PracticeTestsBean practiceTestsBean) {
		Intent intent = new Intent(context, ResultActivity.class);

		Bundle testBundle = new Bundle();
		testBundle.putInt("testMode", 14);
		testBundle.putStringArrayList("testStrList", strList);
		intent.putExtra("testBundle", testBundle);

		Bundle resultBundle = new Bundle();
		resultBundle.putString("practiceRecordId", practiceRecordId);
		resultBundle.putString("practiceRecordLocalId", practiceRecordLocalId);
		resultBundle.putInt("practiceOrRecord", 1);
		resultBundle.putSerializable("compositionStatusBean", compositionStatusBean);
		resultBundle.putSerializable("practiceTestsBeanctk", practiceTestsBean);
		intent.putExtra("resultBundle", resultBundle);
		context.startActivity(intent);
	}

	public static void startActivityForHwForRecord(Context context, String workId, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw, String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean,int hwModel,int canPracticeTimes,boolean isScoreDisplay,int limitMin, boolean isSelfCorrect,boolean isCanShowScore) {
		// Delegates with isEditAgain set to false.
		startActivityForHwForRecord(context, workId, isWeiKeWork, isVipHw, isCloudHw, practiceRecordId, practiceRecordLocalId, compositionStatusBean, hwModel, canPracticeTimes,isScoreDisplay, limitMin, isSelfCorrect, isCanShowScore, false);
	}

	/**
	 * Arguments are forwarded by position into the longer overload. homeworkId becomes
	 * practiceRecordId, studentName becomes practiceRecordLocalId, className becomes practiceType,
	 * and isEditAgain is false.
	 */
	public static void startActivityForHwForRecordForZZZW(Context context, String paperId, boolean showAnswer, boolean directory,
			boolean isHomeworkReport, String homeworkId, String studentName, CompositionStatusBean compositionStatusBean,int superviseKey, int ExWritten, boolean hasLeader,int reportExamId,boolean needHandin, 
			PracticeTestsBean practiceTestsBean, boolean canEditAnswer, String className) {
		startActivityForHwForRecordForZZZW(context, paperId, showAnswer, directory, isHomeworkReport, homeworkId, studentName, compositionStatusBean, superviseKey, ExWritten, hasLeader, reportExamId, needHandin, practiceTestsBean, canEditAnswer, false,className);
	}

	/**
	 * Record launcher for testMode 15, with the bean under "practiceTestsBeanjtk".
	 */
	public static void startActivityForJTKWForRecord(Context context, ArrayList<String> strList, String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, PracticeTestsBean practiceTestsBean) {
		Intent intent = new Intent(context, ResultActivity.class);

		Bundle testBundle = new Bundle();
		testBundle.putInt("testMode", 15);
		testBundle.putStringArrayList("testStrList", strList);
		intent.putExtra("testBundle", testBundle);

		Bundle resultBundle = new Bundle();
		resultBundle.putString("practiceRecordId", practiceRecordId);
		resultBundle.putString("practiceRecordLocalId", practiceRecordLocalId);
		resultBundle.putInt("practiceOrRecord", 1);
		resultBundle.putSerializable("compositionStatusBean", compositionStatusBean);
		resultBundle.putSerializable("practiceTestsBeanjtk", practiceTestsBean);
		intent.putExtra("resultBundle", resultBundle);
		context.startActivity(intent);
	}

	/**
	 * Called from onStop to pause what is playing: listening pages get closeControls, spoken pages
	 * stop their exercise.
	 */
	private void stopActive() {
			switch (moduleType) {
			case 1:
				webView.loadUrl("javascript:closeControls()");
				break;
			case 2:
				if(audioPlayer != null) {
					audioPlayer .stopSpokenExercise();
				}
				break;
			default:
				break;
			}
	}

	/**
	 * Record launcher for testMode 3. PaperId must be numeric, because initData parses it. The
	 * card values "aScore", "score" and "durationTime" are read by getCardMessage, and "title"
	 * from testBundle.
	 */
	public static void startActivityForKCSJForRecord(Context context, String paperId, int ExWritten, int type, String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, PracticeTestsBean practiceTestsBean, String title, float A_Score, float score, int activity_Num) {

		Intent intent = new Intent(context, ResultActivity.class);

		Bundle testBundle = new Bundle();
		testBundle.putInt("testMode", 3);
		testBundle.putInt("examMode", type);
		testBundle.putString("PaperId", paperId);
		testBundle.putInt("ExWritten", ExWritten);
		testBundle.putSerializable("practiceTestsBean", practiceTestsBean);
		testBundle.putString("title", title);
		intent.putExtra("testBundle", testBundle);

		Bundle resultBundle = new Bundle();
		resultBundle.putString("practiceRecordId", practiceRecordId);
		resultBundle.putString("practiceRecordLocalId", practiceRecordLocalId);
		resultBundle.putInt("practiceOrRecord", 1);
		resultBundle.putSerializable("compositionStatusBean", compositionStatusBean);

        resultBundle.putFloat("aScore", A_Score);
        resultBundle.putFloat("score", score);
        resultBundle.putInt("durationTime", activity_Num);

		intent.putExtra("resultBundle", resultBundle);
		context.startActivity(intent);
	}

	/**
	 * 我的课堂 启动方法
	 */
	public static void startActivityForMyClassroomResult(Context context, ClassroomTeststBean classroomTeststBean,List<MyAnswerDetailBean.TestRecordBean> MyAnswerDetailBean,String classTestId,int classIndex) {
		// Classroom launcher: testMode 100 in both bundles and practiceOrRecord 2. classTestId and
		// classIndex choose the first page shown.
		Intent intent = new Intent(context, ResultActivity.class);

		Bundle testBundle = new Bundle();
		testBundle.putInt("testMode", 100);
		testBundle.putString("classTestId",classTestId);
		testBundle.putInt("classIndex",classIndex);
		intent.putExtra("testBundle", testBundle);

		Bundle resultBundle = new Bundle();
		resultBundle.putInt("testMode", 100);
		resultBundle.putSerializable("classroomTeststBean",classroomTeststBean);
		resultBundle.putSerializable("MyAnswerDetailBean", (Serializable) MyAnswerDetailBean);
		resultBundle.putInt("practiceOrRecord", 2);
		intent.putExtra("resultBundle", resultBundle);
		context.startActivity(intent);
	}

	/**
	 * Forwards with isEditAgain set to false.
	 */
	public static void startActivityForSixCompositionForRecord(Context context, ArrayList<String> strList, String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, PracticeTestsBean practiceTestsBean) {
		startActivityForSixCompositionForRecord(context, strList, practiceRecordId, practiceRecordLocalId, compositionStatusBean, false, practiceTestsBean);
	}

	/**
	 * Adds (i 0) or removes (i 1) the test as a favourite. The server is asked first, and the
	 * local table and the icon change only after a successful reply. The wait dialog is shown
	 * before either request.
	 */
	private void store(TestInfo testInfo, int i) {
		initProgressDialog();
		showProgressDialog();
		switch (i) {
			case 0://点击  未收藏情况
				String saveGrade = gradeId;
				String saveUnit = unitId;
				String saveVersion = textbookVersion;

				long currentTime = System.currentTimeMillis();
				Date date = new Date(currentTime);
				String timeStr = dateFormat .format(date);
				String savedTestId = "";
				// Looks up a local favourite first so an already saved test is not sent again.
				// savedTestId stays empty when no row matches.
				String sql_test= "select distinct testid from ts_personal_question where type = 0 and testid = ?";
				Cursor cursor_test = db.rawQuery(sql_test, new String[]{String.valueOf(testInfo.getTestId())});
				while (cursor_test.moveToNext()) {
					savedTestId = cursor_test.getString(0);
				}
				cursor_test.close();

				// An empty savedTestId means no local row, so the add request is sent.
				if(TextUtils.isEmpty(savedTestId)) {
					final Map<String, String> map = new HashMap<>();

					map.put("localid", "0");
					map.put("id", "0");
					map.put("type", "0");
					map.put("testid", testInfo.getTestId());
					map.put("savereason", "学生APP");
					map.put("savetime", timeStr);
					map.put("SaveUnit", saveUnit);
					map.put("SaveGrade", saveGrade);
					map.put("SaveVersion",saveVersion);
					map.put("user_id", "" + userId);
					map.put("PracticeType", "" + practiceType);
					map.put("MainType", "" + testInfo.getTypeId());

					PersonalQuestionParams personalQuestionParams = new PersonalQuestionParams();

					RetrofitHandler.init().addTestToBank(
							personalQuestionParams.buildPersonalQuestionParams(
									"" + MyApplication.getInstance().getDefaultUser(),
									map))
							.compose(RxTransformerHelper.observableIO2Main(this))
							.subscribe(new BaseObserver<AddTestToBankBean>() {

								@Override
								protected void onSuccess(AddTestToBankBean addTestToBankBean) {
									List<AddTestToBankBean.TsPersonalQuestionBean> personalQuestionBeans = addTestToBankBean.getTs_personal_question();
									// The first row of the reply is inserted locally with the ids
									// the server assigned.
									AddTestToBankBean.TsPersonalQuestionBean personalQuestionBean = personalQuestionBeans.get(0);
									if(personalQuestionBean!=null) {
										db.execSQL("insert into ts_personal_question " +
														"(id,type,testid,savereason,savetime,SaveUnit,SaveGrade,user_id,PracticeType,MainType) " +
														"values (?,?,?,?,?,?,?,?,?,?)",
												new Object[]{Integer.valueOf(personalQuestionBean.getId()), Integer.valueOf(personalQuestionBean.getType()), Integer.valueOf(personalQuestionBean.getTestid()), personalQuestionBean.getSavereason(),
														personalQuestionBean.getSavetime(), personalQuestionBean.getSaveUnit(), Integer.valueOf(personalQuestionBean.getSaveGrade()), Integer.valueOf(personalQuestionBean.getUser_id()),
														Integer.valueOf(personalQuestionBean.getPracticeType()), Integer.valueOf(personalQuestionBean.getMainType())
												});
									}
									progressDialog.dismiss();
									// The reply marks the test at currentIndex, so the current
									// test should not change while the request is running.
									testList.get(currentIndex).setStore(true);
									favoriteIcon.setImageResource(R.drawable.src_collection);
									Toast.makeText(ResultActivity.this, "收藏成功", Toast.LENGTH_SHORT)
											.show();
								}

								@Override
								protected void onFailure(String msg) {
									progressDialog.dismiss();
									if (!TextUtils.isEmpty(msg)) {
										Toast.makeText(ResultActivity.this, msg, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								protected void onMySubscribe(Disposable disposable) {
									RxDisposableManagerImpl.getInstance().add("addTestToBank", disposable);
								}
							});

				}else {
					Toast.makeText(this, "该题已经收藏", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Map<String, String> map = new HashMap<String, String>();
				String sql = "select * from ts_personal_question where type = 0 and testid = ?";
				Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(testInfo.getTestId())});
				// The stored row is copied into the request map with localid and id set to "0";
				// without a row the map stays empty.
				while (cursor.moveToNext()) {
					map.put("localid", "0");
					map.put("id", "0");
					map.put("type", cursor.getString(cursor.getColumnIndex("type")));
					map.put("testid", cursor.getString(cursor.getColumnIndex("testid")));
					map.put("savereason", cursor.getString(cursor.getColumnIndex("savereason")));
					map.put("savetime", cursor.getString(cursor.getColumnIndex("savetime")));
					map.put("SaveUnit", cursor.getString(cursor.getColumnIndex("SaveUnit")));
					map.put("SaveGrade", cursor.getString(cursor.getColumnIndex("SaveGrade")));
					map.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
					map.put("PracticeType", cursor.getString(cursor.getColumnIndex("PracticeType")));
					map.put("MainType", cursor.getString(cursor.getColumnIndex("MainType")));
				}
				cursor.close();

				PersonalQuestionParams personalQuestionParams = new PersonalQuestionParams();

				RetrofitHandler.init().removeTestFromBank(
						personalQuestionParams.buildQuestionParams(
								"" + MyApplication.getInstance().getDefaultUser(),
								map))
						.compose(RxTransformerHelper.observableIO2Main(this))
						.subscribe(new BaseObserver<RemoveTestFromBankBean>() {

							@Override
							protected void onSuccess(RemoveTestFromBankBean removeTestFromBankBean) {
								// The local row is deleted only after the server has confirmed the
								// removal.
								db.execSQL("delete from ts_personal_question where testid = ? and type =0", new Object[]{testId});
								progressDialog.dismiss();
								testList.get(currentIndex).setStore(false);
								favoriteIcon.setImageResource(R.drawable.src_uncollected);
								Toast.makeText(ResultActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
							}

							@Override
							protected void onFailure(String msg) {
								progressDialog.dismiss();
								if (!TextUtils.isEmpty(msg)) {
									Toast.makeText(ResultActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							protected void onMySubscribe(Disposable disposable) {
								RxDisposableManagerImpl.getInstance().add("removeTestFromBank", disposable);
							}
						});
				break;
		}
	}

	/**
	 * Maps "1" to "A" up to "10" to "J"; any other text gives "".
	 */
	private String transNumToABC(String userParam){
		if ("1".equals(userParam)) {
			return "A";
		} else if ("2".equals(userParam)) {
			return "B";
		} else if ("3".equals(userParam)) {
			return "C";
		} else if ("4".equals(userParam)) {
			return "D";
		} else if ("5".equals(userParam)) {
			return "E";
		} else if ("6".equals(userParam)) {
			return "F";
		} else if ("7".equals(userParam)) {
			return "G";
		} else if ("8".equals(userParam)) {
			return "H";
		} else if ("9".equals(userParam)) {
			return "I";
		} else if ("10".equals(userParam)) {
			return "J";
		} else{
			return "";
		}
	}

	/**
	 * 数字转字母
	 */
	private String transNumToABCForResult(String userParam){
		// Replaces the answer part of a full entry with its letter, keeping flag and score:
		// "0#!#2.0#!#3" becomes "0#!#2.0#!#C". An entry without an answer gives "-1".
		if(userParam.split("#!#").length==2){
			return "-1";
		}
		String letter = userParam.split("#!#")[2];
		if ("1".equals(letter)) {
			letter = "A";
		} else if ("2".equals(letter)) {
			letter = "B";
		} else if ("3".equals(letter)) {
			letter = "C";
		} else if ("4".equals(letter)) {
			letter = "D";
		} else if ("5".equals(letter)) {
			letter = "E";
		} else if ("6".equals(letter)) {
			letter = "F";
		} else if ("7".equals(letter)) {
			letter = "G";
		} else if ("8".equals(letter)) {
			letter = "H";
		} else if ("9".equals(letter)) {
			letter = "I";
		} else if ("10".equals(letter)) {
			letter = "J";
		} else{
			letter = "";
		}
		return userParam.split("#!#")[0]+"#!#"+userParam.split("#!#")[1]+"#!#"+letter;
	}

	/**
	 * 一键强化
	 */
	private void strengthenNow() {
		// Starts a follow-up practice with a random test type from testList and a random knowledge
		// id from the practice bean. Either one may stay "" when there is nothing to choose from.
		String tempTyeiId = "";
		String knowledgeId = "";

		if(testList != null && testList.size()>0){
			// The index lies in 0 to size-1. For example, with 5 tests it falls in 0..4, and with
			// 1 test it is always 0.
			int index = (int) (Math.random() * testList.size());
			tempTyeiId = testList.get(index).getTypeId()+"";
			testList.get(index).getLevel();
		}

		if(practiceTests!=null){
			try {
				List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Knowledges> knowledges = new ArrayList<>();
				for (PracticeTestsBean.InfoBean.TestsBean.TestParent testParent:practiceTests.getInfo().getTests().getTestParentList()
				) {
					for (PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild testChild:testParent.getTestChildList()
						 ) {
						knowledges.addAll(testChild.getKnowledges());
					}
				}

				// An empty knowledge list gives index 0. get(0) then throws, the catch below
				// absorbs it, and knowledgeId stays "".
				int index = (int) (Math.random() * knowledges.size());

				knowledgeId = knowledges.get(index).getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		getMaintypeAndKnowledgeTests(tempTyeiId, knowledgeId);
	}
    private QualityCompositionBean qualityBean;
    private String examType;
    private int selectedType;
    private int webHeight;
    private LinearLayout contentContainer;
    private TextView tipView;
    private boolean isFirstShow = true;
    private String selectedAnswer = "";
    private int clickCount = 0;

    /**
     * Starts the loading pipeline: pending records are uploaded ("-1") and an advert is loaded
     * ("-2"). The own dialog closes after both events, or after 20 seconds. "-1" also triggers the
     * result request, so the server has the record first. The Observable is kept in requestCall.
     */
    @SuppressLint("CheckResult")
    private void upDataTestRecord() {
        loadedCount = 0;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在获取数据！");
        progressDialog.setCancelable(false);
        progressDialog.show();

        //20s后强制结束加载
        messageHandler.postDelayed(new Runnable() {
            // The timeout closes the dialog and calls clearBusy(0) on progressStore when the
            // pipeline has not finished in 20 seconds. onDestroy removes it with the other handler
            // callbacks.
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    if (progressStore != null) {
                        progressStore.clearBusy(0);
                    }
                }
            }
        }, 20000L);

        // The upload reports "-1" on success and on error alike, so the result request runs either
        // way.
        disposable = (requestCall = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                progressStore.uploadPending(new PracticeRecordSync.ResultCallback() {
                    @Override
                    public void onSuccess(String errorCode) {
                        emitter.onNext("-1");
                    }

                    @Override
                    public void onError(String message) {
                        emitter.onNext("-1");
                    }
                });
                adView.loadAdvertising("", "0", new AdvertisementView.AdCallback() {
                    @Override
                    public void onSuccess(AllAdvertisingInUseBean bean) {
                        adBean = bean;
                        emitter.onNext("-2");
                    }

                    @Override
                    public void onFail(String errorCode) {
                        emitter.onNext("-2");
                    }
                });
            }
        }).subscribeOn(Schedulers.io())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The first event of these modes posts a CountEvent(0) on EventBus, before
                // loadedCount is increased.
                if (loadedCount == 0
                        && (testMode == 19
                        || testMode == 18
                        || testMode == 6
                        || testMode == 7
                        || testMode == 9
                        || testMode == 11)) {
                    EventBus.getDefault().post(new CountEvent(0));
                }
                loadedCount++;
                if ("-1".equals(s)) {
                    askPracticeResult();
                }
                // Two events, upload and advert, close the dialog, in whichever order they arrive.
                if (loadedCount == 2) {
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                    }
                }
                if ("-2".equals(s)) {
                    // Without advert images the micro-lecture block is tried. It is hidden for
                    // testMode 50, cached results and listening testMode 1, or when there is
                    // nothing to load.
                    if (adBean == null || adBean.getAdImages() == null || adBean.getAdImages().size() <= 0) {
                        //如果加载广告失败设置可见 去加载微课
                        microLectureView.setVisibility(View.VISIBLE);
                        if (testMode == 50 || isFromCache || (testMode == 1 && isListenMode)) {
                            microLectureView.setVisibility(View.GONE);
                        } else {
                            if (!microLectureView.loadMicroLectures(testList)) {
                                microLectureView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        adView.showAd(adBean);
                    }
                }
            }
        });
    }

    /**
     * Three-event variant for synced papers. It also fetches the quality composition ("-3"), so
     * the dialog closes after the third event.
     */
    @SuppressLint("CheckResult")
    private void upDataTestRecord3() {
        loadedCount = 0;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在获取数据！");
        progressDialog.setCancelable(false);
        progressDialog.show();

        //20s后强制结束加载
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    if (progressStore != null) {
                        progressStore.clearBusy(0);
                    }
                }
            }
        }, 20000);
        disposable = (requestCall = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                progressStore.uploadPending(new PracticeRecordSync.ResultCallback() {
                    @Override
                    public void onSuccess(String errorCode) {
                        emitter.onNext("-1");
                    }

                    @Override
                    public void onError(String message) {
                        emitter.onNext("-1");
                    }
                });
                compositionHelper2.fetchQualityComposition("1", paperId, examType, new QualityCompositionManager.QualityCompositionCallback() {
                    @Override
                    public void onSuccess(QualityCompositionBean bean) {
                        qualityBean = bean;
                        emitter.onNext("-3");
                    }

                    @Override
                    public void onFail(String errorCode) {
                        emitter.onNext("-3");
                    }
                });
                adView.loadAdvertising("", "0", new AdvertisementView.AdCallback() {
                    @Override
                    public void onSuccess(AllAdvertisingInUseBean bean) {
                        adBean = bean;
                        emitter.onNext("-2");
                    }

                    @Override
                    public void onFail(String errorCode) {
                        emitter.onNext("-2");
                    }
                });
            }
        }).subscribeOn(Schedulers.io())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (loadedCount == 0
                        && (testMode == 19
                        || testMode == 18
                        || testMode == 6
                        || testMode == 7
                        || testMode == 9
                        || testMode == 11)) {
                    EventBus.getDefault().post(new CountEvent(0));
                }
                loadedCount++;
                if ("-1".equals(s)) {
                    askPracticeResult();
                }
                if (loadedCount == 3) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if ("-3".equals(s)) {
                    // The quality composition dialog appears only when the paper syncs and
                    // examType is "1".
                    if (answerStore.isSyncToTcById(paperId) && "1".equals(examType)) {
                        compositionHelper2.showCompositionDialog(qualityBean);
                    }
                }
                if ("-2".equals(s)) {
                    if (adBean == null || adBean.getAdImages() == null || adBean.getAdImages().size() <= 0) {
                        //如果加载广告失败设置可见 去加载微课
                        microLectureView.setVisibility(View.VISIBLE);
                        if (testMode == 50 || isFromCache || (testMode == 1 && isListenMode)) {
                            microLectureView.setVisibility(View.GONE);
                        } else {
                            if (!microLectureView.loadMicroLectures(testList)) {
                                microLectureView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        //广告加载成功，显示广告
                        adView.showAd(adBean);
                    }
                }
            }
        });
    }

    /**
     * Makes position the current test and refreshes the navigation bar, the favourite icon,
     * moduleType, questionIndex and the per-page fields. It then builds and loads the page.
     * questionOffset must be set before the call, because the bar reads it.
     */
    private void upDataWebView(int position) {

        currentIndex = position;

        questionCodeChecker.updateNextButton(progressView, dateView, smartTestList.size(),
                testList.get(currentIndex).getQuestionIndex() + questionOffset - 1,
                contentLayout);

        // A speaking test that records, at position 0, greys the previous bar and makes it
        // unclickable.
        if (currentIndex == 0 && questionCodeChecker.isSpeakingRecordable(testList.get(currentIndex).getTypeId(), testList.get(currentIndex).getSubType(), testList.get(currentIndex).getQsNum())) {
            progressView.setTextColor(Color.parseColor("#ffffff"));
            contentLayout.setClickable(false);
        }
        if (currentIndex == testList.size() - 1 && questionCodeChecker.isSpeakingRecordable(testList.get(currentIndex).getTypeId(), testList.get(currentIndex).getSubType(), testList.get(currentIndex).getQsNum())) {
            dateView.setText("结束");
        }
        questionCodeChecker.setToggleIcon(testList.get(currentIndex).isStore(), favoriteIcon);

        moduleType = questionCodeChecker.resolveTypeCategory(testList.get(currentIndex).getTypeId(), "" + testList.get(currentIndex).getSubType(), testList.get(currentIndex).getQsContent());
        questionIndex = testList.get(currentIndex).getQuestionIndex();

        // testMode 1 and 3 fill the page fields inside setWebView. Others read them here:
        // homeworkType 1 from the paper ini, the rest from the TestInfo.
        if (testMode != 1 && testMode != 3) {
            if (homeworkType == 1) {
                getEachTestDataForPaper(currentIndex);
            } else {
                getEachTestData(currentIndex);
            }
        }
        setWebView(currentIndex);
        titleTextView.setText(title);

        // New clients are installed on every load, so webviewFinish runs for the page just
        // requested.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                webviewFinish();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
    }

    /**
     * Shows the bind prompt when no parent is bound or the check fails; onResume hides it before
     * asking.
     */
    private void updateBoundStatus() {
        boundHelper.checkParentStatus(new UserStatusManager.StatusCallback() {
            @Override
            public void onResult(boolean bound) {
                if (boundLayout != null) {
                    if (bound) {
                        boundLayout.setVisibility(View.GONE);
                    } else {
                        boundLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                if (boundLayout != null) {
                    boundLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(ResultActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uploads the chosen or captured image. Success goes to -2500 with the upload bean, failure to
     * -1700 with the message.
     */
    private void uploadCompositionImg(Bitmap bitmap) {

        imageUploader.uploadCompositionImage(bitmap, new ImageUploadHelper.CompositionImgListener() {
            @Override
            public void onSuccess(CompositionUploadImgBean bean) {
                Message msg = messageHandler.obtainMessage();
                msg.what = -2500;
                msg.obj = bean;
                msg.arg1 = 10;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onError(String msgs) {
                Message msg = messageHandler.obtainMessage();
                msg.what = -1700;
                msg.obj = msgs;
                msg.arg1 = 10;
                messageHandler.sendMessage(msg);
            }
        });
    }

    // 页面加载完成后，按题型调用对应的 js 初始化方法
    private void webviewFinish() {
        // Each module type starts with its own init script, chosen by type and subtype in the same
        // way as the page was built.
        switch (moduleType) {
            case 1:
                webView.loadUrl("javascript:Listenloaded()");
                break;
            case 2:
                if (questionCodeChecker.isSpecialSubType(subType)) {
                    webView.loadUrl("javascript:Speak_listen_answer_load()");
                    webView.loadUrl("javascript:addquentionanswer(1)");
                } else if (subType.equals("7101") || subType.equals("7102") || subType.equals("7103") || subType.equals("7104")) {
                    webView.loadUrl("javascript:load('2')");
                } else {
                    webView.loadUrl("javascript:spoken_load()");
                }
                break;
            case 3:
                if (typeId == 12900 || typeId == 2900) {
                    webView.loadUrl("javascript:readunder_body()");
                } else if (typeId == 12600) {
                    if (subType.equals("2606")) {
                        webView.loadUrl("javascript:Text_Filling_load()");
                    } else {
                        webView.loadUrl("javascript:load()");
                    }
                } else if (typeId == 2300 || typeId == 12300 || typeId == 13500 || "12102".equals(subType)) {
                    webView.loadUrl("javascript:Text_Filling_load()");
                } else if (typeId == 3200) {
                    webView.loadUrl("javascript:Text_Interpert_load()");
                }
                break;
            case 4:
                webView.loadUrl("javascript:set02()");
                break;
            case 5:
                webView.loadUrl("javascript:init()");
                break;
        }
        // A slider height reported by the page is kept on the TestInfo and restored on every later
        // load of that test.
        int sliderHeight = testList.get(currentIndex).getSliderHeight();
        if (sliderHeight > 0) {
            //如果sliderHeight存在则直接设置视图
            setSliderHeight(sliderHeight);
        }
        //调题
        if (questionOffset > 0) {
            showXiaoti();
        }
        showAnalyze();
        // The offset is sent to the page on every load, even when it is 0, and the page counts as
        // finished (checkWebViewFinish) only after all init calls have been queued.
        webView.loadUrl("javascript:gettiaohao(" + questionOffset + ")");
        isWebViewFinished = true;
    }

    @JavascriptInterface
    public void compositionChangeInput(String var) {
        // Input-style change requested by the page; -1500 asks for confirmation first.
        Message msg = messageHandler.obtainMessage();
        msg.what = -1500;
        msg.obj = var;
        msg.arg1 = 10;
        messageHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void OCRImageByUrl(String url) {
        // OCR request from the page; -1400 decides whether the tip popup comes first.
        Message msg;
        msg = messageHandler.obtainMessage();
        msg.what = -1400;
        msg.obj = url;
        msg.arg1 = 10;
        messageHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void dgetsign(int sign, String text) {
        // text is a 1-based position in smartTestList. Sign 0 marks, 1 clears, other values do
        // nothing.
        int index = Integer.parseInt(text);
        SmartTestInfo diffInfo = smartTestList.get(index - 1);
        if (sign == 0) {
            diffInfo.setSign(true);
            Toast.makeText(ResultActivity.this, "已标记为待确认题~", Toast.LENGTH_SHORT).show();
        } else if (sign == 1) {
            diffInfo.setSign(false);
            Toast.makeText(ResultActivity.this, "该题标记已取消~", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void getHeight() {
        // Sets the WebView to the height kept in webHeight.
        webView.setHeight(webHeight);
    }

    @JavascriptInterface
    public void getHeightdz() {
        webView.setHeight(webHeight);
    }

    /**
     * 获取微课视频信息
     *
     * @param videolist
     * @param videoUrl
     * @param videoName
     * @param type
     * @param id
     */
    @JavascriptInterface
    public void getMicroVideoInfo(String videolist, String videoUrl, String videoName, int type, final int id) {
        // The 5-argument overload shows the study data of micro lecture id on the UI thread and
        // ignores the other arguments.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                xmlParser.showMicroLectureStudyData(id);
            }
        });
    }

    @SuppressLint("CheckResult")
    @JavascriptInterface
    public void getCompositionReview(final int who) {
        // The composition html is the third part of the first answer entry. An entry with no
        // answer part, or an empty one, means nothing to review.
        String html = "";
        if (answerArray != null && answerArray.length > 0) {
            String[] userAnswerStringArray = answerArray[0].split("#!#");
            if ((userAnswerStringArray.length == 3) || (userAnswerStringArray.length == 2 && answerArray[0].endsWith("#!#"))) {
                if (userAnswerStringArray.length == 3) {
                    html = userAnswerStringArray[2];
                    if (TextUtils.isEmpty(html)) {
                        html = "";
                    }
                } else if (userAnswerStringArray.length == 2) {
                    html = "";
                }
            }
        }

        if (TextUtils.isEmpty(html)) {
            Toast.makeText(ResultActivity.this, "作文数据为空，无法查看批阅。", Toast.LENGTH_SHORT).show();
        } else {
            // With a server record id and an upload pipeline, the review waits until pending
            // records have been uploaded. Otherwise the review opens at once.
            final String recordId = progressStore.queryTestRecordId(testList.get(currentIndex).getTestId(), practiceRecordLocalId);
            // Subscribing to requestCall again runs its create block again, so pending records are
            // uploaded, and ads requested, once more. The review opens on the "-1" event, while
            // "-2" and "-3" only close the dialog.
            if (!TextUtils.isEmpty(recordId) && requestCall != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
                // The new subscription replaces the one kept in disposable.
                disposable = requestCall.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                            }
                        });
                        if (!TextUtils.isEmpty(s) && s.equals("-1")) {
                            CompositionReviewActivity.startWithTestRecord(ResultActivity.this, who, recordId, isEvaluated, "" + testMode, examIndex, allowEdit, allowSubmit, levelIndex, canPracticeTimes, canView, paperId, practiceRecordLocalId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
            } else {
                // Without a pipeline, or without a server record id, the review opens at once with
                // the id as found.
                CompositionReviewActivity.startWithTestRecord(this, who, recordId, isEvaluated, "" + testMode, examIndex, allowEdit, allowSubmit, levelIndex, canPracticeTimes, canView, paperId, practiceRecordLocalId);
            }
        }
    }

    /**
     * 将编辑后的作文答案交给 handler 处理。
     *
     * @param html   答案html
     * @param imgUrl 答案中的图片连接
     */
    @JavascriptInterface
    public void getCompositionUserAnswer(String html, String imgUrl) {
        // The bean carries the practice record id, not the test id. Handler -2100 decides whether
        // OCR is offered before sending.
        EditAnswerCompositionBean bean = new EditAnswerCompositionBean();
        bean.setPractice_record_id(practiceRecordId);
        bean.setAnswer_text(html);
        bean.setAnswer_img(imgUrl);
        Message msg = messageHandler.obtainMessage();
        msg.what = -2100;
        msg.obj = bean;
        msg.arg1 = 10;
        messageHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getCompsitionEditOcrTimes(String times) {
        // OCR quota check requested by the page; -2200 calls recognizeEnglish in mode "2".
        Message msg = messageHandler.obtainMessage();
        msg.what = -2200;
        msg.obj = times;
        msg.arg1 = 10;
        messageHandler.sendMessage(msg);
    }

    /**
     * Fetches tests for a type and a knowledge id under the current work type. A non-null result
     * goes to getPracticeTests; the dialog closes either way.
     */
    public void getMaintypeAndKnowledgeTests(final String maintype, String knowledgeid) {
        initProgressDialog();
        showProgressDialog();
        new HomeworkApiManager(this).getMaintypeAndKnowledgeTests(homeworkTypeCode, maintype, knowledgeid, new HomeworkApiManager.PracticeTestsCallback() {
            @Override
            public void onSuccess(PracticeTestsBean bean) {
                if (bean != null) {
                    getPracticeTests(bean);
                } else {
                    Toast.makeText(ResultActivity.this, "当前没有对应试题", Toast.LENGTH_SHORT).show();
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(ResultActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An auth status other than 1 hands over to handleResourceCheck(4) and stops. Otherwise, when
     * the bean holds test groups, their resources are downloaded before TestActivity starts.
     */
    public void getPracticeTests(final PracticeTestsBean bean) {
        ExpiredContentHelper tipHelper = new ExpiredContentHelper(this);
        if (bean.getInfo() != null && bean.getInfo().getAuth().getStatus().intValue() != 1) {
            tipHelper.handleResourceCheck(4);
            return;
        }

        // 考点包接口数据不为空时
        if (bean.getInfo() != null && bean.getInfo().getTests() != null && bean.getInfo().getTests().getTestParentList() != null && bean.getInfo().getTests().getTestParentList().size() > 0) {
            answerParser.loadResourcesFromBean(bean, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    TestActivity.startActivityForZHL(ResultActivity.this, 0, bean, "");
                }

                @Override
                public void onFail(String errorCode) {
                    Toast.makeText(ResultActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(ResultActivity.this, "没有对应试题", Toast.LENGTH_SHORT).show();
        }
    }
    private TextView num_tv;
    private MyWebView mWebView;
    private TextView date;
    private ImageUploadHelper mImageUploadHelper;
    private RelativeLayout reLayout;
    private List<SmartTestInfo> smartTestInfoList;
    private AnswerListAdapter mAdapterGroup;
    private RelativeLayout bindBar;
    private PracticeScoreManager mPracticeScoreManager;
    private boolean isEditAgain;
    private int totalQuestionNum;
    private ImageView favorites;
    private String workId;
    private int lastValues;
    private List<ListViewInfo> mlistList;
    private LinearLayout mLinearLayout2;
    private RelativeLayout mRelativeLayout1;
    private MicroLectureManager mMicroLectureManager;
    private boolean isCanShowScore = true;
    private boolean isSelfCorrect = false;
    private SQLiteDatabase mSQLiteDatabaseR = app.getGzkklDatabase();
    private SQLiteDatabase mSQLiteDatabaseW = app.getRecordDatabase();

    @Override
    protected void onCreate(Bundle paramBundle) {
        // initView must run before initData, because initData changes the visibility of views it
        // finds.
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_result);
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        // The bind prompt is hidden on every resume and shown again only if the check says so.
        super.onResume();
        boundLayout.setVisibility(View.GONE);
        updateBoundStatus();
    }

    /**
     * Bridge methods run on a WebView thread, not the UI thread, so the index is posted to
     * messageHandler as the message what.
     */
    @JavascriptInterface
    public void indexChange(int index) {
        // Sub-question changes report a what of 0 or more; -1 and -2 move between tests.
        messageHandler.sendEmptyMessage(index);
    }

    @JavascriptInterface
    public void timuchangedzw(int index) {
        // Same routing as indexChange, for composition pages.
        messageHandler.sendEmptyMessage(index);
    }

    @Override
    public void onClick(View v) {
        int n = v.getId();
        switch (n) {
            // Back stops the page before the exit dialog opens.
            case R.id.back_button:
                closeLastWebView();
                initBuilderPop();
                break;
            case R.id.edit_button:
                // Edit returns to the answer card, and the adapter redraws the marks set on the
                // pages.
                closeLastWebView();
                adapter.notifyDataSetChanged();
                isFirstLoad = true;
                contentLayout2.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.share_button:
                // 口语模考有练习次数限制
                if (questionCodeChecker.isSpeakingType(testMode) && examIndex == 2) {
                    if (questionCodeChecker.isWithinPracticeLimit(paperId, canPracticeTimes))
                        doAgainTest();
                    else
                        questionCodeChecker.showExamLimitDialog(canPracticeTimes);
                    break;
                }
                doAgainTest();
                break;
            case R.id.question_view_entry:
                // Opens the question view; the first test loads only if none has been loaded yet.
                if (currentIndex == -1) {
                    upDataWebView(0);
                }
                isFirstLoad = false;
                contentLayout2.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.GONE);
                break;
            case R.id.share_text:
                int questionType = 2;
                // The wrong-question popup gets option set 1 for these practice modes and for
                // testMode 17 with kgxx other than 1. It gets set 0 for composition work, written
                // homework with hwModel 2 and kgxx 1, and set 2 otherwise.
                if (testMode == 2 || testMode == 6 || testMode == 7 || testMode == 11
                        || testMode == 16 || testMode == 18 || testMode == 19 || testMode == 50) {
                    questionType = 1;
                } else if (testMode == 17) {
                    questionType = testBundle.getInt("kgxx") != 1 ? 1 : 0;
                } else if ((testMode == 1 && examIndex == 2) || testMode == 105 || testMode == 8 || "8".equals(emptyText2)) {
                    questionType = 0;
                }

                WrongQuestionPopup popup = new WrongQuestionPopup(this);
                popup.showErrorPopup(questionType);
                popup.showPopupWithDim();
                popup.setFirstListener(() -> {
                    if (questionCodeChecker.isSpeakingType(testMode) && examIndex == 2) {
                        if (questionCodeChecker.isWithinPracticeLimit(paperId, canPracticeTimes))
                            doAgainTest();
                        else
                            questionCodeChecker.showExamLimitDialog(canPracticeTimes);
                        return;
                    }
                    doAgainTest();
                });
                popup.setSecondListener(() -> {
                    // The error-only retry needs HomeworkSubmitPresenter to be ready; otherwise
                    // the VIP dialog opens.
                    if (new HomeworkSubmitPresenter(this).isReady()) {
                        doErrorTest();
                    } else {
                        new ErrorBookVipDialog(this).show();
                    }
                });
                popup.setThirdListener(() -> {
                    TestActivity.startActivityNewTest(this, testBundle);
                    finish();
                });
                break;
            case R.id.boundLayout_id:
                startActivity(new Intent(this, HomeSchoolActivity.class));
                break;
            case R.id.bottomLayout_id:
                // Speaking tests that record move a whole test at a time. On the last one, next
                // returns to the answer card.
                if (questionCodeChecker.isSpeakingRecordable(testList.get(currentIndex).getTypeId(), testList.get(currentIndex).getSubType(), testList.get(currentIndex).getQsNum())) {
                    if (currentIndex == testList.size() - 1) {
                        closeLastWebView();
                        adapter.notifyDataSetChanged();
                        isFirstLoad = true;
                        contentLayout2.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (checkWebViewFinish()) {
                            questionOffset = 0;
                            closeLastWebView();
                            upDataWebView(currentIndex + 1);
                        } else break;
                    }
                } else {
                    // For example, with qsNum 3 next goes from offset 1 to 2 within the page, then
                    // from 2 to the next test at offset 0. On the last test's last sub-question it
                    // returns to the card.
                    if (currentIndex == testList.size() - 1 && questionOffset == testList.get(currentIndex).getQsNum() - 1) {
                        closeLastWebView();
                        adapter.notifyDataSetChanged();
                        isFirstLoad = true;
                        contentLayout2.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.VISIBLE);
                    } else if (testList.get(currentIndex).getQsNum() != 1 && questionOffset != testList.get(currentIndex).getQsNum() - 1) {
                        questionOffset++;
                        showXiaoti();
                        questionCodeChecker.updateNextButton(progressView, dateView, smartTestList.size(), testList.get(currentIndex).getQuestionIndex() + questionOffset - 1, contentLayout);
                    } else {
                        if (checkWebViewFinish()) {
                            questionOffset = 0;
                            closeLastWebView();
                            upDataWebView(currentIndex + 1);
                        } else break;
                    }
                }
                break;
            case R.id.favorite_icon:
                // The stored flag of the current test picks removal (1) or addition (0).
                if (testList.get(currentIndex).isStore()) {
                    store(testList.get(currentIndex), 1);
                } else {
                    store(testList.get(currentIndex), 0);
                }
                break;
            case R.id.contentLayout_id:
                if (questionCodeChecker.isSpeakingRecordable(testList.get(currentIndex).getTypeId(), testList.get(currentIndex).getSubType(), testList.get(currentIndex).getQsNum())) {
                    if (checkWebViewFinish()) {
                        // Previous from a speaking test that records opens the previous test at
                        // its last sub-question.
                        questionOffset = testList.get(currentIndex - 1).getQsNum() - 1;
                        closeLastWebView();
                        upDataWebView(currentIndex - 1);
                    } else break;
                } else {
                    if (questionOffset == 0) {
                        if (checkWebViewFinish()) {
                            questionOffset = testList.get(currentIndex - 1).getQsNum() - 1;
                            closeLastWebView();
                            upDataWebView(currentIndex - 1);
                        } else break;
                    } else {
                        // Leaving sub-question 5 of a special subtype stops its audio first.
                        if (questionOffset == 5 && questionCodeChecker.isSpecialSubType(testList.get(currentIndex).getSubType() + "")) {
                            if (audioPlayer != null) {
                                audioPlayer.stopPlay();
                            }
                        }
                        questionOffset--;
                        showXiaoti();
                        questionCodeChecker.updateNextButton(progressView, dateView, smartTestList.size(), testList.get(currentIndex).getQuestionIndex() + questionOffset - 1, contentLayout);
                    }
                }
                break;
            case R.id.edit_again_button:
                // Asks the page for the edited answer, which comes back through
                // getCompositionUserAnswer and -2100.
                webView.loadUrl("javascript: getCompositionUserAnswer()");
                break;
            case R.id.detail_report_button:
                Intent checkBureauIntent = new Intent(this, DetailHomeWorkActivity.class);
                checkBureauIntent.putExtra("homeworkId", homeworkId);
                checkBureauIntent.putExtra("testBundle", testBundle);
                checkBureauIntent.putExtra("lastValues", lastValue);
                // Same extras as the detail button, here including the work type.
                checkBureauIntent.putExtra("mlistList", (java.io.Serializable) listViewInfos);
                checkBureauIntent.putExtra("workType", homeworkTypeCode);

                HashMap<Object, Object> testListMap = new HashMap<>();
                for (int i = 0; i < testList.size(); i++) {
                    testListMap.put(testList.get(i).getTestId(), testList.get(i).getResultList());
                }
                checkBureauIntent.putExtra("testListMap", testListMap);
                checkBureauIntent.putIntegerArrayListExtra("str", (ArrayList<Integer>) integerIdList);
                startActivity(checkBureauIntent);
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void getSliderHeight(int height) {
        // Keeps the height on the current test, so webviewFinish can restore it on the next load.
        testList.get(currentIndex).setSliderHeight(height);
    }

    @JavascriptInterface
    public void getMicroVideoInfo(String pointId, String pointName, String videoUrl, int pointNum, int mid, int seekTime) {

        // seekTime 0 and 1 both download micro lecture mid on the UI thread; other values do
        // nothing.
        if (seekTime == 0) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dbHelper2.downloadMicro(mid);
                }
            });
        } else if (seekTime == 1) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dbHelper2.downloadMicro(mid);

                }
            });
        }
    }

    @JavascriptInterface
    public void getPopupMicroXP(int pointNum) {
    }

    @JavascriptInterface
    public void getPopupMicroDZW(int pointNum) {
    }

    @JavascriptInterface
    public void setMark(int index, int mark) {
        // index goes to setBiaoji as the action (0 mark, 1 clear), and mark as the 1-based
        // position.
        setBiaoji(index, mark);
    }

    /**
     * 网页选择图片
     */
    @JavascriptInterface
    public void selectPicture(String userAnswer) {
        // The page's current answer decides in -1900 whether the reupload must be confirmed before
        // the picker opens.
        Message message = messageHandler.obtainMessage();
        message.what = -1900;
        message.obj = userAnswer;
        message.arg1 = 10;
        messageHandler.sendMessage(message);
    }

    /**
     * 写作,弹出提示框
     */
    @JavascriptInterface
    public void showCompositionTipsDialog(boolean hasLocalImg) {
        Message message = messageHandler.obtainMessage();
        message.what = -1600;
        // The flag is sent as the text "true" or "false".
        message.obj = hasLocalImg + "";
        message.arg1 = 10;
        messageHandler.sendMessage(message);
    }

    /**
     * 写作,弹出编辑文章提示
     */
    @JavascriptInterface
    public void showCompositionEditTips() {
        Message message = messageHandler.obtainMessage();
        message.what = -2000;
        // The text only has to be non-empty for -2000 to show the warning.
        message.obj = "作文编辑提示";
        message.arg1 = 10;
        messageHandler.sendMessage(message);
    }

    /**
     * 网页拍照,需要相机权限
     */
    @JavascriptInterface
    public void takePhoto(String userAnswer) {
        // The camera permission must be granted before -1800 runs; a cancel only logs.
        checkPermission(Manifest.permission.CAMERA, "0", new PermissionUtils.PermissionCallback() {

            @Override
            public void onGranted() {
                Message message = messageHandler.obtainMessage();
                message.what = -1800;
                message.obj = userAnswer;
                message.arg1 = 10;
                messageHandler.sendMessage(message);
            }

            @Override
            public void cancel() {
                Log.e("msg", "cancel");
            }
        });

    }

    @JavascriptInterface
    public void reviewOCRImage(String urlStr) {
        // Shows the OCR image at urlStr in a preview dialog through -1300.
        Message message = messageHandler.obtainMessage();
        message.what = -1300;
        message.obj = urlStr;
        message.arg1 = 10;
        messageHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void practiceKnowledgePoint(String paperId, String pointId) {
        // Passes pointId with fixed arguments to requestPracticeTests of a new
        // AIReviewDetailActivity instance.
        new AIReviewDetailActivity().requestPracticeTests("154", pointId, "0", 2, 3);
    }

    @Override
    protected void onDestroy() {
        // The spoken player is released, the shared spoken score text reset, and pending handler
        // messages, including the 20-second timeout, removed. The favourite requests are cancelled
        // too.
        dismissProgressDialog();
        if (audioPlayer != null) {
            audioPlayer.releaseSpokenExercise();
        }
        CommonUtils.message = "0,0,0";
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        RxDisposableManagerImpl.getInstance().cancel("addTestToBank");
        RxDisposableManagerImpl.getInstance().cancel("removeTestFromBank");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and photos are ignored.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case 100:{
                if (data != null) {
                    Log.e("msg", "100 相册");
                    // Request 100 is the picker: the chosen uri is decoded and uploaded.
                    Uri uri = data.getData();

                    try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                        Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
                        uploadCompositionImg(decodeStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 101:{
                // Request 101 is the camera. From Android Q the photo is read through the uri of
                // imageUploader, before that through its file path.
                boolean SDK_INT_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                if (SDK_INT_Q) {
                    Uri imageUri = imageUploader.getImageUri();
                    Log.e("msg", "uri = " + imageUri);
                    try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                        Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
                        uploadCompositionImg(decodeStream);
                        decodeStream.recycle();//回收掉这个Bitmap
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    String imagePath = imageUploader.getImagePath();
                    Log.e("msg", "path = " + imagePath);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        Bitmap decodeFile = BitmapFactory.decodeFile(imagePath);
                        uploadCompositionImg(decodeFile);
                        decodeFile.recycle();//回收掉这个Bitmap
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press opens the question view (the first test if none is loaded). Later
        // presses stop the page and ask about exiting.
        if (isFirstLoad) {
            isFirstLoad = false;
            contentLayout2.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            if (currentIndex == -1) {
                upDataWebView(0);
            }
        } else {
            closeLastWebView();
            initBuilderPop();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops audio and closes the page's media controls.
        stopActive();
    }

    public static void startActivityForHwForRecord(Context context, String workId, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw,
            String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, int hwModel, int canPracticeTimes, boolean isScoreDisplay, int limitMin,
            PracticeTestsBean practiceTestsBean, boolean isEnd, boolean isSubmit, String title, String unitIds, float aScore, String config, float score,
            int durationTime, boolean isSelfCorrect, boolean isCanShowScore) {
        // Forwards with isEditAgain set to false.
        startActivityForHwForRecord(context, workId, isWeiKeWork, isVipHw, isCloudHw, practiceRecordId, practiceRecordLocalId, compositionStatusBean, hwModel, canPracticeTimes, isScoreDisplay, limitMin, practiceTestsBean, isEnd, isSubmit, title, unitIds, aScore,
                config, score, durationTime, isSelfCorrect, isCanShowScore, false);
    }

    /**
     * Record launcher for testMode 105. initRecordData runs initData1 and getCardMessage, and
     * "practiceType" and the score flags ride in testBundle.
     */
    public static void startActivityForHwForRecordForZZZW(Context context, String workId, boolean isWeiKeWork, boolean isVipHw,
            boolean isCloudHw, String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, int hwModel, int canPracticeTimes, boolean isScoreDisplay, int limitMin,
            boolean isSelfCorrect, PracticeTestsBean practiceTestsBean, boolean isCanShowScore, boolean isEditAgain, String practiceType) {
        Intent intent = new Intent(context, ResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 105);
        bundle.putString("workId", workId);
        bundle.putBoolean("isWeiKeWork", isWeiKeWork);
        bundle.putBoolean("isVipHw", isVipHw);
        bundle.putBoolean("isCloudHw", isCloudHw);
        bundle.putInt("hwModel", hwModel);
        bundle.putInt("canPracticeTimes", canPracticeTimes);
        bundle.putBoolean("isScoreDisplay", isScoreDisplay);
        bundle.putInt("limitMin", limitMin);
        bundle.putBoolean("isSelfCorrect", isSelfCorrect);
        bundle.putSerializable("practiceTestsBean", practiceTestsBean);
        bundle.putString("practiceType", practiceType);
        intent.putExtra("testBundle", bundle);
        Bundle resultBundle = new Bundle();
        resultBundle.putString("practiceRecordId", practiceRecordId);
        resultBundle.putString("practiceRecordLocalId", practiceRecordLocalId);
        resultBundle.putInt("practiceOrRecord", 1);
        resultBundle.putSerializable("compositionStatusBean", compositionStatusBean);
        resultBundle.putBoolean("isCanShowScore", isCanShowScore);
        resultBundle.putBoolean("isEditAgain", isEditAgain);
        intent.putExtra("resultBundle", resultBundle);
        context.startActivity(intent);
    }

    /**
     * Record launcher for testMode 8. The practice bean goes under "practiceTestsBeanxzw" for
     * initData81, and the test ids under "testIdList".
     */
    public static void startActivityForSixCompositionForRecord(Context context, ArrayList<String> testIdList, String practiceRecordId,
            String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, boolean isEditAgain, PracticeTestsBean practiceTestsBean) {
        Intent intent = new Intent(context, ResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 8);
        bundle.putStringArrayList("testIdList", testIdList);
        intent.putExtra("testBundle", bundle);
        Bundle resultBundle = new Bundle();
        resultBundle.putString("practiceRecordId", practiceRecordId);
        resultBundle.putString("practiceRecordLocalId", practiceRecordLocalId);
        resultBundle.putInt("practiceOrRecord", 1);
        resultBundle.putSerializable("compositionStatusBean", compositionStatusBean);
        resultBundle.putBoolean("isEditAgain", isEditAgain);
        resultBundle.putSerializable("practiceTestsBeanxzw", practiceTestsBean);
        intent.putExtra("resultBundle", resultBundle);
        context.startActivity(intent);
    }

    /**
     * Full record launcher for testMode 1. The card values (title, config, aScore, score,
     * durationTime) are read by getCardMessage.
     */
    public static void startActivityForHwForRecord(Context context, String workId, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw,
            String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, int hwModel, int canPracticeTimes, boolean isScoreDisplay, int limitMin,
            PracticeTestsBean practiceTestsBean, boolean isEnd, boolean isSubmit, String title, String unitIds, float aScore, String config, float score,
            int durationTime, boolean isSelfCorrect, boolean isCanShowScore, boolean isEditAgain) {
        Intent intent = new Intent(context, ResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 1);
        bundle.putString("workId", workId);
        bundle.putBoolean("isWeiKeWork", isWeiKeWork);
        bundle.putBoolean("isVipHw", isVipHw);
        bundle.putBoolean("isCloudHw", isCloudHw);
        bundle.putInt("hwModel", hwModel);
        bundle.putInt("canPracticeTimes", canPracticeTimes);
        bundle.putBoolean("isScoreDisplay", isScoreDisplay);
        bundle.putInt("limitMin", limitMin);
        bundle.putSerializable("practiceTestsBean", practiceTestsBean);
        bundle.putBoolean("isEnd", isEnd);
        bundle.putBoolean("isSubmit", isSubmit);
        bundle.putString("title", title);
        bundle.putString("unitIds", unitIds);
        bundle.putString("config", config);
        bundle.putBoolean("isSelfCorrect", isSelfCorrect);
        intent.putExtra("testBundle", bundle);
        Bundle resultBundle = new Bundle();
        resultBundle.putString("practiceRecordId", practiceRecordId);
        resultBundle.putString("practiceRecordLocalId", practiceRecordLocalId);
        resultBundle.putInt("practiceOrRecord", 1);
        resultBundle.putSerializable("compositionStatusBean", compositionStatusBean);
        resultBundle.putFloat("aScore", aScore);
        resultBundle.putFloat("score", score);
        resultBundle.putInt("durationTime", durationTime);
        resultBundle.putBoolean("isCanShowScore", isCanShowScore);
        resultBundle.putBoolean("isEditAgain", isEditAgain);
        intent.putExtra("resultBundle", resultBundle);
        context.startActivity(intent);
    }

    /**
     * Short record launcher for testMode 1 without a bean or card values. getCardMessage then
     * finds no title, so bigTitle stays null, and it reads 0 for the scores and the duration.
     */
    public static void startActivityForHwForRecord(Context context, String workId, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw,
            String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, int hwModel, int canPracticeTimes, boolean isScoreDisplay, int limitMin, boolean isSelfCorrect,
            boolean isCanShowScore, boolean isEditAgain) {
        Intent intent = new Intent(context, ResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 1);
        bundle.putString("workId", workId);
        bundle.putBoolean("isWeiKeWork", isWeiKeWork);
        bundle.putBoolean("isVipHw", isVipHw);
        bundle.putBoolean("isCloudHw", isCloudHw);
        bundle.putInt("hwModel", hwModel);
        bundle.putInt("canPracticeTimes", canPracticeTimes);
        bundle.putBoolean("isScoreDisplay", isScoreDisplay);
        bundle.putInt("limitMin", limitMin);
        bundle.putBoolean("isSelfCorrect", isSelfCorrect);
        intent.putExtra("testBundle", bundle);
        Bundle resultBundle = new Bundle();
        resultBundle.putString("practiceRecordId", practiceRecordId);
        resultBundle.putString("practiceRecordLocalId", practiceRecordLocalId);
        resultBundle.putInt("practiceOrRecord", 1);
        resultBundle.putSerializable("compositionStatusBean", compositionStatusBean);
        resultBundle.putBoolean("isCanShowScore", isCanShowScore);
        resultBundle.putBoolean("isEditAgain", isEditAgain);
        intent.putExtra("resultBundle", resultBundle);
        context.startActivity(intent);
    }

    private TextView           currentNumText;

    private TextView           totalNumText;

    private int                questionTotal;

    private List<Integer>      indexList;

    private RelativeLayout     numberLayout;

    private boolean            isSubmitted;

    private int                recordIndex;

    private ImageView          backImage;

    private PracticeScoreManager numberManager;

    private LinearLayout       questionLayout;

    private RelativeLayout     answerCardLayout;

    private TextView           scoreText;

    private boolean            firstShow         = true;

    private boolean            firstPlay         = true;

    private boolean            isPlaying         = false;

    private boolean            isCardShowing     = true;

    private boolean            scoreReleased     = true;

    /**
     * Bridge object registered as "jsToAndroid" for module types 1 to 3. For history records
     * (practiceOrRecord 1), playback uses online recordings whose paths come from answerArray and
     * needs the network. Otherwise it plays the local recordings of testId.
     */
    public class JsToAndroid {

        @JavascriptInterface
        public void Question7101Start(int index) {
            // Event 3 plays the text exercise and event 4 the user's recording. Event 2 and other
            // values do nothing.
            if (index != 2) {
                if (index == 3) {
                    audioPlayer.stopPlay();
                    audioPlayer.playTextExercise();
                } else if (index == 4) {
                    audioPlayer.stopPlay();
                    if (practiceOrRecord == 1) {
                        Log.i("Online", "第二节: 下标：");
                        if (!NetworkUtils.isNetworkAvailable(ResultActivity.this)) {
                            Toast.makeText(ResultActivity.this, "联网失败，请检查网络情况后重试", Toast.LENGTH_SHORT).show();
                        } else if (!audioPlayer.startPlayMp3Online(audioPlayer.getRecordPathFromOnline(answerArray))) {
                            Toast.makeText(ResultActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        audioPlayer.startPlayRecord(testId);
                    }
                }
            }
        }

        @JavascriptInterface
        public void SpokenCloseHint() {
            // Clears the hint flag, so pages built later are built without the hint.
            hintCount = 0;
        }

        @JavascriptInterface
        public void StopplayRecordAll() {
            // Stops online playback for history records, otherwise all local recordings.
            if (practiceOrRecord == 1) {
                audioPlayer.stopPlayMp3Online();
            } else {
                audioPlayer.stopPlayAllRecord();
            }
        }

        @JavascriptInterface
        public void StopplayRecordAll1621() {
            // Stops playback on special-subtype pages.
            audioPlayer.stopPlay();
        }

        @JavascriptInterface
        public void againTime() {

            // Stops playback, then opens SpokenLanguageActivity with the html pieces, the records
            // and the structure. They come from the builder that built this page, split by type id
            // exactly as in setWebView.
            if (practiceOrRecord == 1) {
                audioPlayer.stopPlayMp3Online();
            } else {
                audioPlayer.stopPlayAllRecord();
            }
            Intent intent = new Intent(ResultActivity.this, SpokenLanguageActivity.class);
            if (typeId == 14100 || typeId == 14200 || typeId == 14300 || typeId == 14400 || typeId == 14500 ||
                    typeId == 14600 || typeId
                    == 14700 || typeId == 13700) {
                intent.putExtra("html7", compositionHelper.getAgainAnswerHtml());
                intent.putExtra("html4", compositionHelper.getQuestionsHtml());
                intent.putExtra("html5", compositionHelper.getAgainHtml());
                intent.putExtra("practice_records", practiceOrRecord);
                intent.putExtra("record_datas", answerArray);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("TestStruct", compositionHelper.getTestInfo());
                intent.putExtra("mBundle", mBundle);

            } else {
                intent.putExtra("html7", htmlHelper.getAgainPartHtml());
                intent.putExtra("html4", htmlHelper.getAgainQuestionHtml());
                intent.putExtra("html5", htmlHelper.getAgainSpanHtml());
                intent.putExtra("html7200", htmlHelper.getTitleHtml());
                intent.putExtra("practice_records", practiceOrRecord);
                intent.putExtra("record_datas", answerArray);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("TestStruct", htmlHelper.getExercise());
                intent.putExtra("mBundle", mBundle);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void againTimeStop() {
            // Stops playback the same way againTime does, without starting a new attempt.
            if (practiceOrRecord == 1) {
                audioPlayer.stopPlayMp3Online();
            } else {
                audioPlayer.stopPlayAllRecord();
            }

        }

        @JavascriptInterface
        public void getHeight() {
            // Sets the WebView to the height kept in webHeight.
            webView.setHeight(webHeight);
        }

        @JavascriptInterface
        public void getPopupMicroSF(final int position) {
            Log.e("msg", "position SF = " + position);
            // The micro-lecture dialog is a view operation, so it runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xmlParser.showMicroDialog(position);
                }
            });
        }

        @JavascriptInterface
        public void getSliderHeight(int height) {
            // Keeps the height on the current test, as the activity's own getSliderHeight does.
            testList.get(currentIndex).setSliderHeight(height);
        }

        @JavascriptInterface
        public void oneplayfrequency() {
            // Restarts the test's original audio in mode 1.
            audioPlayer.stopPlay();
            audioPlayer.startPlayMp3(testId, subType, 1);
        }

        @JavascriptInterface
        public void playRecord() {
            // Plays the local recording of testId, whatever the record mode.
            audioPlayer.startPlayRecord(testId);
        }

        @JavascriptInterface
        public void playRecordAll() {
            // History records need the network and a recording path, each missing case reported by
            // its own toast.
            if (practiceOrRecord == 1){
                Log.i("Online", "播放全部录音 下标：");
                if (NetworkUtils.isNetworkAvailable(ResultActivity.this)) {
                    if (audioPlayer.startPlayMp3Online(audioPlayer.getRecordPathFromOnline(answerArray))) {
                    } else {
                        Toast.makeText(ResultActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ResultActivity.this, "联网失败，请检查网络情况后重试", Toast.LENGTH_SHORT).show();
                }
            }else {
                audioPlayer.startPlayAllRecord(testId);
            }
        }

        @JavascriptInterface
        public void playRecordSentences(String position) {
            // position is a decimal sentence index. Types 1400, 14100 and 14600 keep all sentence
            // paths in entry 0, so index picks from that array; other types use one entry per
            // sentence.
            int index = Integer.parseInt(position);
            if (practiceOrRecord == 1) {
                Log.i("Online", "结果界面的1500单句播放录音: 下标：" + index);
                if (NetworkUtils.isNetworkAvailable(ResultActivity.this)) {
                    int style = testList.get(currentIndex).getTypeId();
                    if (style == 1400 || style == 14100 || style == 14600) {
                        if (audioPlayer.startPlayMp3Online(audioPlayer.getRecordPathFromOnlineAt(answerArray, 0)[index])) {
                        } else {
                            Toast.makeText(ResultActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (audioPlayer.startPlayMp3Online(audioPlayer.getRecordPathFromOnlineAt(answerArray, index))) {
                        } else {
                            Toast.makeText(ResultActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(ResultActivity.this, "联网失败，请检查网络情况后重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                audioPlayer.playAloneRecord(index);
            }
        }

        @JavascriptInterface
        public void playbackRate(String str) {
            Log.e("msg", "playbackRate = " + str);
            // The rate is stored application-wide, so later players pick it up too.
            MyApplication.getInstance().setPlaybackRate(str);
        }

        @JavascriptInterface
        public void practiceKnowledgePoint(String type, String knPoint) {
            // Passes knPoint with fixed arguments to requestPracticeTests of a new
            // AIReviewDetailActivity instance.
            AIReviewDetailActivity ai = new AIReviewDetailActivity();
            ai.requestPracticeTests("154", knPoint, "0", 2, 3);
        }

        @JavascriptInterface
        public void setKYSign(int bigTestIndex, String key) {
            // Calls setBiaoji once per sub-question of the current test, with bigTestIndex as the
            // action. key "4" with qsNum 3 gives the positions 4, 5 and 6.
            int sNum = testList.get(currentIndex).getQsNum();
            for (int i = 0; i < sNum; i++) {
                int bigSubIndex = Integer.parseInt(key) + i;
                setBiaoji(bigTestIndex, bigSubIndex);
            }
        }

        @JavascriptInterface
        public void setSign(int bigTestIndex, int bigSubIndex) {
            // bigTestIndex is the action and bigSubIndex the 1-based position.
            setBiaoji(bigTestIndex, bigSubIndex);
        }

        @JavascriptInterface
        public void spokenProblemAudio(final String position, boolean isWithHint, String questionType) {
            audioPlayer.stopPlay();
            // History records only stop playback; the word-score dialog is offered for local
            // practice only.
            if (practiceOrRecord == 1) {
            } else {
                audioPlayer.stopPlayMp3Online();
                List<SpeakResultBean.resultBean.textBean.wordBean> wordList = null;
                try {
                    // Missing word data is caught and leaves the list null, which the dialog
                    // receives as it is.
                    wordList = (List) testList.get(currentIndex).getSpokenWorldsLevelInfo().get(Integer.parseInt(position));
                } catch (Exception e) {
                }
                WordScoreDialog dialog = new WordScoreDialog(ResultActivity.this);
                dialog.setWordList(wordList);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnPlayListener(new OnDialogPlayListener() {
                    @Override
                    public void onPlay() {
                        audioPlayer.stopPlay();
                        // The dialog's play button replays only the user's recording of this
                        // sentence.
                        audioPlayer.startPlaySentence(testId, Integer.parseInt(position));
                    }
                });

                dialog.setOnCloseListener(new OnDialogCloseListener() {
                    @Override
                    public void onClose() {
                        audioPlayer.stopPlay();
                    }
                });

                WordScoreDialog built = dialog.build();
                if (built != null) {
                    built.show(webView);
                } else {
                    // the dialog could not be built; let the handler deal with it
                    messageHandler.sendEmptyMessage(-400);
                }
            }
        }

        @JavascriptInterface
        public void timuChange(final int index) {
            System.out.println("datiChange-------------------");
            // Forwards the page's index to messageHandler like indexChange.
            messageHandler.sendEmptyMessage(index);
        }

        @JavascriptInterface
        public void twoplayfrequency(int index) {
            audioPlayer.stopPlay();
            // 1 plays the original audio, 2 the user's recording, and 3 the file named testId plus
            // "-A.mp3" in mode 2.
            if (index == 1) {
                audioPlayer.startPlayMp3(testId, subType, 1);
            } else if (index == 2) {
                if (practiceOrRecord == 1) {
                    Log.i("Online", "第二节: 下标：" + index);
                    if (NetworkUtils.isNetworkAvailable(ResultActivity.this)) {
                        if (audioPlayer.startPlayMp3Online(audioPlayer.getRecordPathFromOnline(answerArray))) {
                        } else {
                            Toast.makeText(ResultActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ResultActivity.this, "联网失败，请检查网络情况后重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    audioPlayer.startPlayRecord(testId);
                }
            } else if (index == 3) {
                audioPlayer.startPlayMp3(testId + "-A.mp3", subType, 2);
            }

        }
    }

    /** Grid of question numbers on the answer card. */
    private class AnswerGridAdapter extends BaseAdapter {
        /**
         * 1-based positions into smartTestList, one per number cell of this group.
         */
        private List<Integer> indexList;

        public AnswerGridAdapter(List<Integer> indexList) {
            this.indexList = indexList;
        }

        @Override
        public int getCount() {
            return indexList.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            // Rows are recycled, so the holder travels with the view as its tag.
            if (view == null) {
                view = LayoutInflater.from(ResultActivity.this).inflate(R.layout.result_answer_grid_item, null);
                view.setTag(new ViewHolder(view));
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            int intValue = indexList.get(position).intValue();
            SmartTestInfo info = smartTestList.get(intValue - 1);
            // With scores shown, attempted questions are coloured right or wrong; with scores
            // hidden, only as answered.
            if (canView) {
                if (info.isTest()) {
                    if (info.isTrue()) {
                        holder.numberText.setBackground(getResources().getDrawable(R.drawable.sheet_item_true));
                        holder.numberText.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.numberText.setBackground(getResources().getDrawable(R.drawable.sheet_item_false));
                        holder.numberText.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            } else if (info.isTest()) {
                holder.numberText.setBackground(getResources().getDrawable(R.drawable.sheet_item_answered));
                holder.numberText.setTextColor(Color.parseColor("#ffffff"));
            }
            holder.numberText.setText("" + info.getQuestionIndex());
            // A mark overrides the colour and replaces the number with "?".
            if (info.isSign()) {
                holder.numberText.setBackground(getResources().getDrawable(R.drawable.sheet_item_marked));
                holder.numberText.setTextColor(Color.parseColor("#ffffff"));
                holder.numberText.setText("?");
            }
            return view;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            public TextView numberText;

            public ViewHolder(View view) {
                numberText = view.findViewById(R.id.smart_index_text);
            }
        }
    }

    /** List of question groups on the answer card, each with its own number grid. */
    private class AnswerListAdapter extends BaseAdapter {
        /**
         * One row per question group; each row builds its own number grid.
         */
        private List<ListViewInfo> infoList;

        public AnswerListAdapter(List<ListViewInfo> infoList) {
            this.infoList = infoList;
        }

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            if (view == null) {
                view = LayoutInflater.from(ResultActivity.this).inflate(R.layout.result_answer_list_item, null);
                view.setTag(new ViewHolder(view));
            }
            final ViewHolder holder = (ViewHolder) view.getTag();
            List<Integer> smartIndexList = infoList.get(position).getSmartIndexList();
            String title = infoList.get(position).getTitle();
            // The big test of the group's first sub-question decides whether the retry hint is
            // shown.
            int bigIndex = smartTestList.get(smartIndexList.get(0) - 1).getBigIndex();
            int style = testList.get(bigIndex).getTypeId();
            if (style != 1400 && style != 1500 && style != 1600 && style != 14100 && style != 14200
                    && style != 14300 && style != 13700 && style != 14400 && style != 14500 && style != 14600
                    && style != 14700) {
                holder.hintText.setVisibility(View.GONE);
            } else {
                holder.hintText.setVisibility(View.VISIBLE);
                holder.hintText.setText("点击序号可重练该题");
            }
            holder.titleText.setText(title);
            // Scores show as "--" for unreleased 105 work with a score and whenever showScore is
            // false; otherwise, for example, "45.0分 / 50.0分".
            String scoreLabel = testMode == 105 && hasScore != 0 && !scoreReleased
                    ? "--分 / " + infoList.get(position).getaScore() + "分"
                    : showScore
                    ? infoList.get(position).getScore() + "分 / " + infoList.get(position).getaScore() + "分"
                    : "--分 / " + infoList.get(position).getaScore() + "分";
            holder.scoreText.setText(scoreLabel);
            AnswerGridAdapter gridAdapter = new AnswerGridAdapter(smartIndexList);
            // The row position is stored on the grid and read back in the click handler, so a
            // recycled grid uses the position it was last bound to.
            holder.numberGrid.setTag(Integer.valueOf(position));
            holder.numberGrid.setAdapter(gridAdapter);
            holder.numberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
                    int intValue = infoList.get((Integer) holder.numberGrid.getTag()).getSmartIndexList()
                            .get(itemPosition);
                    SmartTestInfo info = smartTestList.get(intValue - 1);
                    int targetBigIndex = info.getBigIndex();
                    int questionIndex = info.getQuestionIndex();
                    TestInfo testInfo = testList.get(targetBigIndex);
                    int firstQuestionIndex = testInfo.getQuestionIndex();
                    // The offset is the gap between the clicked number and the first number of its
                    // test; question 8 in a test starting at 6 gives 2.
                    questionOffset = questionIndex - firstQuestionIndex;
                    if (currentIndex == targetBigIndex) {
                        // Within the current test only multi-part tests are reloaded and moved to
                        // the offset; for a single-part test the view just switches.
                        if (testInfo.getQsNum() != 1 && testInfo.getQsNum() > 1) {
                            upDataWebView(targetBigIndex);
                            questionCodeChecker.updateNextButton(progressView, dateView,
                                    smartTestList.size(),
                                    testList.get(currentIndex).getQuestionIndex() + questionOffset - 1,
                                    contentLayout);
                            showXiaoti();
                        }
                    } else {
                        // Another test stops the page first and then loads the new one;
                        // webviewFinish moves it to the offset.
                        closeLastWebView();
                        upDataWebView(targetBigIndex);
                    }
                    isCardShowing = false;
                    contentLayout2.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.GONE);
                }
            });
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            public TextView titleText;
            public TextView scoreText;
            public TextView hintText;
            public MyGridView numberGrid;

            public ViewHolder(View view) {
                titleText = view.findViewById(R.id.smart_group_title);
                scoreText = view.findViewById(R.id.smart_group_score);
                hintText = view.findViewById(R.id.smart_group_hint);
                numberGrid = view.findViewById(R.id.smart_group_grid);
            }
        }
    }
}
