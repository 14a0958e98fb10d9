package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.entity.AllAdvertisingInUseBean;
import com.brivetro.highstudent.entity.CompositionUploadImgBean;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.entity.EditAnswerCompositionBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.QualityCompositionBean;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.HomeworkApiManager;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.QualityCompositionManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.view.AdvertisementView;
import com.brivetro.highstudent.view.MicroLectureItemView;
import com.brivetro.highstudent.view.MyWebView;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

    private int typeId;
    private AllAdvertisingInUseBean adBean;
    private int moduleType;
    private int loadedCount;
    private AdvertisementView adView;
    private String paperId;
    private HomeworkConfig answerStore;
    private TextView progressView;
    private MyWebView webView;
    private TextView dateView;
    private int questionIndex;
    private TextView titleTextView;
    private String subType;
    private int paperId2;
    private ImageUploadHelper imageUploader;
    private String title;
    private QualityCompositionBean qualityBean;
    private String examType;
    private int testMode;
    private RelativeLayout contentLayout;
    private MicroLectureItemView microLectureView;
    private TestResourceManager answerParser;
    private List<SmartTestInfo> smartTestList;
    private List<String> audioUrls;
    private RelativeLayout boundLayout;
    private TextView headerText;
    private int questionOffset;
    private UserStatusManager userStatusManager;
    private boolean isFromCache;
    private boolean isListenMode;
    private boolean isEvaluated;
    private int selectedType;
    private boolean allowEdit;
    private boolean allowSubmit;
    private String[] answerArray;//学生答案
    private int levelIndex;
    private Recite_DomparseXml xmlParser;
    private int webHeight;
    private ImageView favoriteIcon;
    private PracticeRecordSync progressStore;
    private QualityCompositionManager compositionHelper2;
    private String practiceRecordLocalId;
    private String practiceRecordId;
    private Disposable disposable;
    private List<TestInfo> testList;
    private PracticeScoreManager questionCodeChecker;
    private Observable<String> requestCall;
    private LinearLayout contentContainer;
    private String homeworkTypeCode;
    private RelativeLayout rootLayout;
    private TextView countView;
    private TextView tipView;
    private int examIndex;
    private boolean isFirstShow = true;
    private boolean isFirstLoad = true;
    private boolean pageLoaded = false;
    private SQLiteDatabase database = myApplication.getDatabase();
    /**
     * -1 until the first question is shown by upDataWebView.
     */
    private int currentIndex = -1;
    private int homeworkType = 0;
    private String selectedAnswer = "";
    private int clickCount = 0;
    private boolean canView = true;
    /**
     * Default passed to the review screen when no practice limit is set.
     */
    private int canPracticeTimes = Integer.MAX_VALUE;

    @SuppressLint("CheckResult")
    private void upDataTestRecord() {
        // Reset so results left over from a previous load do not count toward closing this dialog.
        loadedCount = 0;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在获取数据！");
        progressDialog.setCancelable(false);
        progressDialog.show();

        //20s后强制结束加载
        handler.postDelayed(new Runnable() {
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
                adView.loadAd("", "0", new AdvertisementView.AdCallback() {
                    @Override
                    public void onLoaded(AllAdvertisingInUseBean bean) {
                        adBean = bean;
                        emitter.onNext("-2");
                    }

                    @Override
                    public void onFail(String errorCode) {
                        emitter.onNext("-2");
                    }
                });
            }
        }).y(Schedulers.c())).q(AndroidSchedulers.mainThread()).u(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The CountEvent goes out once per load, on the first result to arrive, and only
                // for modes 19, 18, 6, 7, 9 and 11.
                if (loadedCount == 0
                        && (testMode == 19
                        || testMode == 18
                        || testMode == 6
                        || testMode == 7
                        || testMode == 9
                        || testMode == 11)) {
                    EventBus.getDefault().k(new CountEvent(0));
                }
                loadedCount++;
                // The dialog closes only when exactly two results have arrived: "-1" once the
                // pending-record upload finishes and "-2" once the ad request finishes. Each
                // callback reports on both success and failure, so a failed request still counts
                // toward the two.
                if (loadedCount == 2) {
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                    }
                }
                if ("-2".equals(s)) {
                    // With no ad images, the micro-lecture view is the fallback. It stays hidden
                    // for mode 50, cached content and mode 1 in listen mode, and also when there
                    // are no lectures to load for testList.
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

    @SuppressLint("CheckResult")
    private void upDataTestRecord3() {
        loadedCount = 0;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在获取数据！");
        progressDialog.setCancelable(false);
        progressDialog.show();

        //20s后强制结束加载
        handler.postDelayed(new Runnable() {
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
                adView.loadAd("", "0", new AdvertisementView.AdCallback() {
                    @Override
                    public void onLoaded(AllAdvertisingInUseBean bean) {
                        adBean = bean;
                        emitter.onNext("-2");
                    }

                    @Override
                    public void onFail(String errorCode) {
                        emitter.onNext("-2");
                    }
                });
            }
        }).y(Schedulers.c())).q(AndroidSchedulers.mainThread()).u(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (loadedCount == 0
                        && (testMode == 19
                        || testMode == 18
                        || testMode == 6
                        || testMode == 7
                        || testMode == 9
                        || testMode == 11)) {
                    EventBus.getDefault().k(new CountEvent(0));
                }
                loadedCount++;
                // Three sources report here ("-1" upload, "-2" ad, "-3" quality composition), so
                // the dialog waits for a count of exactly 3.
                if (loadedCount == 3) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if ("-3".equals(s)) {
                    // The composition dialog is shown only when this paper is synced and examType
                    // is "1". On failure qualityBean keeps its earlier value.
                    if (answerStore.isSyncToTcById(paperId) && examType.equals("1")) {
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

    private void upDataWebView(int position) {

        currentIndex = position;

        // The question number shown is 1-based within the offset. For example, a question index of
        // 3 with questionOffset 0 passes 2.
        questionCodeChecker.updateNavButtons(progressView, dateView, smartTestList.size(),
                testList.get(currentIndex).getQuestionIndex() + questionOffset - 1,
                contentLayout);

        // For a recordable speaking question at either end of the list, the first item disables
        // the back control and whitens its text, and the last item relabels the forward control
        // "结束".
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

        // Modes 1 and 3 skip loading per-question data. homeworkType 1 takes the paper-based
        // loader.
        if (testMode != 1 && testMode != 3) {
            if (homeworkType == 1) {
                getEachTestDataForPaper(currentIndex);
            } else {
                getEachTestData(currentIndex);
            }
        }
        setWebView(currentIndex);
        titleTextView.setText(title);

        // The clients are set again on every question change so that each page finish runs
        // webviewFinish for the current question.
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

    private void updateBoundStatus() {
        // A bound account hides the prompt layout. A failed check shows it and toasts the error.
        // Both paths do nothing if the layout is absent.
        userStatusManager.checkBoundStatus(new UserStatusManager.BoundStatusCallback() {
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

    private void uploadCompositionImg(Bitmap bitmap) {

        // Success and failure are both posted to the handler, so the caller's result handling runs
        // on the handler's thread.
        imageUploader.uploadCompositionImage(bitmap, new ImageUploadHelper.CompositionImgListener() {
            @Override
            public void onSuccess(CompositionUploadImgBean bean) {
                Message msg = handler.obtainMessage();
                msg.what = -2500;
                msg.obj = bean;
                msg.arg1 = 10;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String msgs) {
                Message msg = handler.obtainMessage();
                msg.what = -1700;
                msg.obj = msgs;
                msg.arg1 = 10;
                handler.sendMessage(msg);
            }
        });
    }

    // 页面加载完成后，按题型调用对应的 js 初始化方法
    private void webviewFinish() {
        // Each module type needs its own page-side init function. Type 3 with a typeId not listed
        // here calls none.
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
        // Only a positive stored slider height is applied. Zero or less keeps the page's own
        // layout.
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
        // The offset is sent to the page on every load, even when it is 0, and pageLoaded is set
        // only after all init calls have been queued.
        webView.loadUrl("javascript:gettiaohao(" + questionOffset + ")");
        pageLoaded = true;
    }

    /**
     * JavaScript bridge methods run on a WebView background thread, so UI work is handed to the
     * handler or to runOnUiThread. All these messages carry arg1 10.
     */
    @JavascriptInterface
    public void compositionChangeInput(String var) {
        Message msg = handler.obtainMessage();
        msg.what = -1500;
        msg.obj = var;
        msg.arg1 = 10;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void OCRImageByUrl(String url) {
        Message msg;
        msg = handler.obtainMessage();
        msg.what = -1400;
        msg.obj = url;
        msg.arg1 = 10;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void dgetsign(int sign, String text) {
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
        String html = "";
        if (answerArray != null && answerArray.length > 0) {
            String[] userAnswerStringArray = answerArray[0].split("#!#");
            // The stored answer is fields joined by "#!#", and the HTML is the third field.
            // "a#!#b#!#<p>x</p>" splits into 3 parts and gives "<p>x</p>". "a#!#b#!#" splits into
            // only 2, because String.split drops trailing empty strings, so the HTML is empty. Any
            // other shape also leaves html empty and ends in the toast below.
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
            // With a server record id, the review waits until pending records have been uploaded.
            // Without one, the review opens at once.
            final String recordId = progressStore.getRecordId(testList.get(currentIndex).getTestId(), practiceRecordLocalId);
            if (!TextUtils.isEmpty(recordId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });
                // Subscribes again to the stored upload/ad pipeline. The review screen opens only
                // on the "-1" emission, which comes whether the pending-record upload succeeded or
                // failed. The "-2" emission only closes the dialog.
                disposable = requestCall.q(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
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
        // The edited answer is bound to the current practiceRecordId before the handler takes it.
        EditAnswerCompositionBean bean = new EditAnswerCompositionBean();
        bean.setPractice_record_id(practiceRecordId);
        bean.setAnswer_text(html);
        bean.setAnswer_img(imgUrl);
        Message msg = handler.obtainMessage();
        msg.what = -2100;
        msg.obj = bean;
        msg.arg1 = 10;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getCompsitionEditOcrTimes(String times) {
        Message msg = handler.obtainMessage();
        msg.what = -2200;
        msg.obj = times;
        msg.arg1 = 10;
        handler.sendMessage(msg);
    }

    /**
     * The progress dialog is closed on both the success and error paths. The request uses the
     * stored homeworkTypeCode together with the given main type and knowledge id.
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

    public void getPracticeTests(final PracticeTestsBean bean) {
        ExpiredContentHelper tipHelper = new ExpiredContentHelper(this);
        // Any auth status other than 1 shows the expired-resource tip, and nothing is downloaded.
        if (bean.getInfo().getAuth().getStatus().intValue() != 1) {
            tipHelper.handleResourceCheck(4);
            return;
        }

        // 考点包接口数据不为空时
        if (bean.getInfo() != null && bean.getInfo().getTests() != null && bean.getInfo().getTests().getTestParentList() != null && bean.getInfo().getTests().getTestParentList().size() > 0) {
            answerParser.downloadTestResources(bean, new CallbackHolder.DownloadCallback() {
                @Override
                public void onComplete() {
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

}
