package com.brivetro.highstudent.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.core.app.util.ErrorBookVipDialog;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.utils.HomeworkSubmitPresenter;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.MicroLectureManager;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.QuestionCodeChecker;
import com.brivetro.highstudent.utils.SpokenAudioPlayer;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.WrongQuestionPopup;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultActivity extends BaseActivity implements View.OnClickListener {
    private String paperId;
    private TextView num_tv;
    private MyWebView mWebView;
    private TextView date;
    private ImageUploadHelper mImageUploadHelper;
    private float score;
    private List<Integer> integerIdList;
    private int testMode;
    private RelativeLayout reLayout;
    private SpokenAudioPlayer audioPlayer;
    private List<SmartTestInfo> smartTestInfoList;
    private ResultGroupAdapter mAdapterGroup;
    private RelativeLayout bindBar;
    /**
     * Zero-based position of the sub-question shown inside the current test, from 0 to getQsNum()
     * - 1.
     */
    private int questionOffset;
    private PracticeScoreManager mPracticeScoreManager;
    private int currentQuestionNum;
    private boolean isEditAgain;
    private int homeworkId;
    private int totalQuestionNum;
    private ImageView favorites;
    private String workId;
    private String practiceRecordId;
    private int lastValues;
    private String practiceRecordLocalId;
    private List<ListViewInfo> mlistList;
    private Disposable disposable;
    private List<TestInfo> testList;
    private QuestionCodeChecker questionCodeChecker;
    private LinearLayout mLinearLayout2;
    private String homeworkTypeCode;
    private RelativeLayout mRelativeLayout1;
    private MicroLectureManager mMicroLectureManager;
    private Bundle testBundle;
    private int examIndex;
    private boolean isPlayable = true;
    private boolean isCanShowScore = true;
    private boolean isSelfCorrect = false;
    private SQLiteDatabase mSQLiteDatabaseR = mApplication.getReadDb();
    private SQLiteDatabase mSQLiteDatabaseW = mApplication.getWriteDb();
    /**
     * True while the answer card is showing; back and the card buttons use it to pick which view
     * to switch to.
     */
    private boolean isFirstLoad = true;
    /**
     * -1 means no question page has been loaded yet, so the first visit to the question view loads
     * test 0.
     */
    private int currentIndex = -1;
    private String emptyText2 = "";
    private int totalCount = 0;
    /**
     * MAX_VALUE until a launcher passes canPracticeTimes, so the limit check has no effective cap
     * by default.
     */
    private int canPracticeTimes = Integer.MAX_VALUE;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_result);
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        bindBar.setVisibility(View.GONE);
        updateBoundStatus();
    }

    /**
     * Bridge methods run on a WebView thread, not the UI thread, so the index is posted to
     * mHandler as the message what.
     */
    @JavascriptInterface
    public void indexChange(int index) {
        mHandler.sendEmptyMessage(index);
    }

    @JavascriptInterface
    public void timuchangedzw(int index) {
        mHandler.sendEmptyMessage(index);
    }

    @Override
    public void onClick(View v) {
        int n = v.getId();
        switch (n) {
            case R.id.line_back:
                closeLastWebView();
                initBuilderPop();
                break;
            case R.id.tv_single_card:
                closeLastWebView();
                mAdapterGroup.notifyDataSetChanged();
                isFirstLoad = true;
                mLinearLayout2.setVisibility(View.GONE);
                mRelativeLayout1.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_redo_exercise:
                // 口语模考有练习次数限制
                if (questionCodeChecker.isSpeakingType(testMode) && examIndex == 2) {
                    if (questionCodeChecker.isPracticeExhausted(paperId, canPracticeTimes))
                        doAgainTest();
                    else
                        questionCodeChecker.showExamLimitDialog(canPracticeTimes);
                    break;
                }
                doAgainTest();
                break;
            // Opens the question view. It loads test 0 only when nothing has been loaded yet, and
            // otherwise returns to the page already open.
            case 2131298279:
                if (currentIndex == -1) {
                    upDataWebView(0);
                }
                isFirstLoad = false;
                mLinearLayout2.setVisibility(View.VISIBLE);
                mRelativeLayout1.setVisibility(View.GONE);
                break;
            case R.id.iv_check_error:
                // Default 2. The listed modes give 1. Mode 17 gives 0 only when the bundle's
                // "kgxx" is 1, else 1. Mode 1 with examIndex 2, modes 105 and 8, or emptyText2 "8"
                // give 0. Earlier branches win, so mode 17 never reaches the 0 branch.
                int questionType = 2;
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
                        if (questionCodeChecker.isPracticeExhausted(paperId, canPracticeTimes))
                            doAgainTest();
                        else
                            questionCodeChecker.showExamLimitDialog(canPracticeTimes);
                        return;
                    }
                    doAgainTest();
                });
                // Error-question practice opens only when a pending submit exists; otherwise the
                // VIP dialog is shown.
                popup.setSecondListener(() -> {
                    if (new HomeworkSubmitPresenter(this).hasPendingSubmit()) {
                        doErrorTest();
                    } else {
                        new ErrorBookVipDialog(this).show();
                    }
                });
                // Restarts with the same bundle and finishes, so this result screen is not left on
                // the back stack.
                popup.setThirdListener(() -> {
                    TestActivity.startActivityNewTest(this, testBundle);
                    finish();
                });
                break;
            case R.id.iv_add_homeschool:
                startActivity(new Intent(this, HomeSchoolActivity.class));
                break;
            case R.id.iv_next_question:
                // Recordable speaking tests move a whole test per press. All other tests step
                // through sub-questions first via questionOffset.
                if (questionCodeChecker.isSpeakingRecordable(testList.get(currentIndex).getTypeId(), testList.get(currentIndex).getSubType(), testList.get(currentIndex).getQsNum())) {
                    // The last test returns to the answer card instead of loading past the end of
                    // testList.
                    if (currentIndex == testList.size() - 1) {
                        closeLastWebView();
                        mAdapterGroup.notifyDataSetChanged();
                        isFirstLoad = true;
                        mLinearLayout2.setVisibility(View.GONE);
                        mRelativeLayout1.setVisibility(View.VISIBLE);
                    } else {
                        // When checkWebViewFinish() is false the press does nothing, and the
                        // current page stays loaded.
                        if (checkWebViewFinish()) {
                            questionOffset = 0;
                            closeLastWebView();
                            upDataWebView(currentIndex + 1);
                        } else break;
                    }
                } else {
                    // The card is shown only at the last sub-question of the last test.
                    if (currentIndex == testList.size() - 1 && questionOffset == testList.get(currentIndex).getQsNum() - 1) {
                        closeLastWebView();
                        mAdapterGroup.notifyDataSetChanged();
                        isFirstLoad = true;
                        mLinearLayout2.setVisibility(View.GONE);
                        mRelativeLayout1.setVisibility(View.VISIBLE);
                    } else if (testList.get(currentIndex).getQsNum() != 1 && questionOffset != testList.get(currentIndex).getQsNum() - 1) {
                        questionOffset++;
                        showXiaoti();
                        // Shown number is questionIndex + offset - 1; for questionIndex 5 at
                        // offset 2 that gives 6.
                        questionCodeChecker.updateNavButtons(this.num_tv, this.date, smartTestInfoList.size(), testList.get(currentIndex).getQuestionIndex() + questionOffset - 1, reLayout);
                    } else {
                        if (checkWebViewFinish()) {
                            // The offset is reset before loading, so the next test opens at its
                            // first sub-question.
                            questionOffset = 0;
                            closeLastWebView();
                            upDataWebView(currentIndex + 1);
                        } else break;
                    }
                }
                break;
            case R.id.iv_favorites:
                // Passes 1 for a test already stored and 0 for one that is not.
                if (testList.get(currentIndex).isStore()) {
                    store(testList.get(currentIndex), 1);
                } else {
                    store(testList.get(currentIndex), 0);
                }
                break;
            case R.id.iv_last_question:
                // Every branch here reads testList.get(currentIndex - 1), so currentIndex must be
                // above 0 when this button is pressed.
                if (questionCodeChecker.isSpeakingRecordable(testList.get(currentIndex).getTypeId(), testList.get(currentIndex).getSubType(), testList.get(currentIndex).getQsNum())) {
                    if (checkWebViewFinish()) {
                        // Going back lands on the previous test's last sub-question, mirroring
                        // forward stepping.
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
                        // Audio is stopped before leaving sub-question 5 of the special subtypes.
                        if (questionOffset == 5 && questionCodeChecker.isSpecialSubType(testList.get(currentIndex).getSubType() + "")) {
                            if (audioPlayer != null) {
                                audioPlayer.stopPlay();
                            }
                        }
                        questionOffset--;
                        showXiaoti();
                        questionCodeChecker.updateNavButtons(this.num_tv, this.date, smartTestInfoList.size(), testList.get(currentIndex).getQuestionIndex() + questionOffset - 1, reLayout);
                    }
                }
                break;
            case R.id.tv_submit:
                // Only asks the page to run getCompositionUserAnswer; nothing comes back through
                // this call.
                mWebView.loadUrl("javascript: getCompositionUserAnswer()");
                break;
            case R.id.tv_check:
                Intent checkBureauIntent = new Intent(this, DetailHomeWorkActivity.class);
                checkBureauIntent.putExtra("homeworkId", homeworkId);
                checkBureauIntent.putExtra("testBundle", testBundle);
                checkBureauIntent.putExtra("lastValues", lastValues);
                checkBureauIntent.putExtra("mlistList", (java.io.Serializable) mlistList);
                checkBureauIntent.putExtra("workType", homeworkTypeCode);

                // Keyed by testId, so two tests with the same id keep only the later result list.
                HashMap<Object, Object> testListMap = new HashMap<>();
                for (int i = 0; i < testList.size(); i++) {
                    testListMap.put(testList.get(i).getTestId(), testList.get(i).getResultList());
                }
                checkBureauIntent.putExtra("testListMap", testListMap);
                // The cast requires integerIdList to actually be an ArrayList, or this throws
                // ClassCastException.
                checkBureauIntent.putIntegerArrayListExtra("str", (ArrayList<Integer>) integerIdList);
                startActivity(checkBureauIntent);
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void getSliderHeight(int height) {
        // Writes to the test at currentIndex, so a page must already be loaded when the page
        // reports a height.
        testList.get(currentIndex).setSliderHeight(height);
    }

    @JavascriptInterface
    public void getMicroVideoInfo(String pointId, String pointName, String videoUrl, int pointNum, int mid, int seekTime) {

        // Only seekTime 0 and 1 start a download; other values are ignored. The download runs on
        // the UI thread.
        if (seekTime == 0) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMicroLectureManager.downloadMicro(mid);
                }
            });
        } else if (seekTime == 1) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMicroLectureManager.downloadMicro(mid);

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
        setBiaoji(index, mark);
    }

    /**
     * 网页选择图片
     */
    @JavascriptInterface
    public void selectPicture(String userAnswer) {
        // Page commands use negative what values, apart from the page indices that indexChange and
        // timuchangedzw post as what.
        Message message = mHandler.obtainMessage();
        message.what = -1900;
        message.obj = userAnswer;
        message.arg1 = 10;
        mHandler.sendMessage(message);
    }

    /**
     * 写作,弹出提示框
     */
    @JavascriptInterface
    public void showCompositionTipsDialog(boolean hasLocalImg) {
        Message message = mHandler.obtainMessage();
        message.what = -1600;
        // The flag travels as the text "true" or "false" in obj.
        message.obj = hasLocalImg + "";
        message.arg1 = 10;
        mHandler.sendMessage(message);
    }

    /**
     * 写作,弹出编辑文章提示
     */
    @JavascriptInterface
    public void showCompositionEditTips() {
        Message message = mHandler.obtainMessage();
        message.what = -2000;
        message.obj = "作文编辑提示";
        message.arg1 = 10;
        mHandler.sendMessage(message);
    }

    /**
     * 网页拍照,需要相机权限
     */
    @JavascriptInterface
    public void takePhoto(String userAnswer) {
        // The message is posted only after camera permission is granted; cancelling only logs.
        checkPermission(Manifest.permission.CAMERA, "0", new PermissionUtils.PermissionCallback() {

            @Override
            public void onGranted() {
                Message message = mHandler.obtainMessage();
                message.what = -1800;
                message.obj = userAnswer;
                message.arg1 = 10;
                mHandler.sendMessage(message);
            }

            @Override
            public void cancel() {
                Log.e("msg", "cancel");
            }
        });

    }

    @JavascriptInterface
    public void reviewOCRImage(String urlStr) {
        Message message = mHandler.obtainMessage();
        message.what = -1300;
        message.obj = urlStr;
        message.arg1 = 10;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void practiceKnowledgePoint(String paperId, String pointId) {
        new AIReviewDetailActivity().requestPracticeTests("154", pointId, "0", 2, 3);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (audioPlayer != null) {
            audioPlayer.releaseSpokenExercise();
        }
        // Resets the shared CommonUtils.message to zeros so the next screen does not read this
        // screen's value.
        CommonUtils.message = "0,0,0";
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        // Dropping queued messages keeps handler work from touching views after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Cancels in-flight requests tagged for adding a test to, or removing it from, the bank.
        RxDisposableManagerImpl.getInstance().cancel("addTestToBank");
        RxDisposableManagerImpl.getInstance().cancel("removeTestFromBank");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED; cancelled picks and photos are ignored.
        if (resultCode == 0) return;
        switch (requestCode) {
            // Gallery pick: the image is read from the returned content URI.
            case 100:{
                if (data != null) {
                    Log.e("msg", "100 相册");
                    Uri uri = data.getData();

                    try {
                        Bitmap decodeStream = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                        uploadCompositionImg(decodeStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 101:{
                // From Android Q the photo is read through the helper's content URI; before that,
                // through a file path.
                boolean SDK_INT_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                if (SDK_INT_Q) {
                    Uri imageUri = mImageUploadHelper.getImageUri();
                    Log.e("msg", "uri = " + imageUri);
                    try {
                        Bitmap decodeStream = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                        uploadCompositionImg(decodeStream);
                        // The bitmap is recycled right after the call, so uploadCompositionImg
                        // must not keep it beyond its own use.
                        decodeStream.recycle();//回收掉这个Bitmap
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    String imagePath = mImageUploadHelper.getImagePath();
                    Log.e("msg", "path = " + imagePath);
                    File file = new File(imagePath);
                    // When the file is missing, nothing is uploaded.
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
        // From the card, back opens the question view, loading test 0 if none is loaded yet. From
        // a question page, it closes the page and calls initBuilderPop.
        if (isFirstLoad) {
            isFirstLoad = false;
            mLinearLayout2.setVisibility(View.VISIBLE);
            mRelativeLayout1.setVisibility(View.GONE);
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
        stopActive();
    }

    /**
     * Same as the overload below with isEditAgain false.
     */
    public static void startActivityForHwForRecord(Context context, String workId, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw,
            String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, int hwModel, int canPracticeTimes, boolean isScoreDisplay, int limitMin,
            PracticeTestsBean practiceTestsBean, boolean isEnd, boolean isSubmit, String title, String unitIds, float aScore, String config, float score,
            int durationTime, boolean isSelfCorrect, boolean isCanShowScore) {
        startActivityForHwForRecord(context, workId, isWeiKeWork, isVipHw, isCloudHw, practiceRecordId, practiceRecordLocalId, compositionStatusBean, hwModel, canPracticeTimes, isScoreDisplay, limitMin, practiceTestsBean, isEnd, isSubmit, title, unitIds, aScore,
                config, score, durationTime, isSelfCorrect, isCanShowScore, false);
    }

    /**
     * Launches with testMode 105. Test settings go in "testBundle" and record fields in
     * "resultBundle"; practiceOrRecord is always 1 here.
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
     * Launches with testMode 8. The bean is stored under "practiceTestsBeanxzw", not
     * "practiceTestsBean", so readers must use that key for this mode.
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
     * Launches with testMode 1. Score, aScore, durationTime and the edit flags go in
     * "resultBundle"; the paper settings go in "testBundle".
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
     * Short testMode 1 launcher. It puts no practiceTestsBean, title, scores or duration, so
     * readers get the Bundle defaults for those keys.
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

}
