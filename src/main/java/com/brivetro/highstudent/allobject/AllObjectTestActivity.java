/*
 * Runs a timed objective-question practice. It loads the practice named by the "workId" extra,
 * flattens its question groups into testList and downloads the PDF, then shows one question at a
 * time as generated HTML in a WebView next to pdfView. The page talks back through JsBridge, which
 * stores answers, picks or takes answer images and moves between questions. Submitting takes two
 * steps: the confirm dialog sets isSubmitRequested and asks the page for the current answer, and
 * the next JsBridge.call saves every answer. It then either opens the result page or, when
 * is_submit is "2", shows a score popup whose SubmitConfirmCallback and SaveCallback finish the
 * job through this activity's package-private fields.
 */
package com.brivetro.highstudent.allobject;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.PracticeAllObjectBean;
import com.brivetro.highstudent.entity.UploadAnswerImgBean;
import com.brivetro.highstudent.fragment.AllObjectShowPictureDialogFragment;
import com.brivetro.highstudent.utils.AnswerTimer;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.utils.ResourceDownloader;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestHtmlBuilder;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.view.TimeView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部客观题作业
 */
public class AllObjectTestActivity extends BaseActivityForAllObject {
    /**
     * Parsed practice data, null until onPracticeLoaded; anything that reads it must run after the
     * request succeeds.
     */
    private PracticeAllObjectBean practiceBean;
    /**
     * Package-private because SubmitConfirmCallback replaces it and SaveCallback dismisses it;
     * each new dialog overwrites the reference, and onDestroy dismisses whichever one is current.
     */
    ProgressDialog progressDialog;
    /**
     * Shared with SubmitConfirmCallback, which uses it for the final submitHomework request.
     */
    AllObjectRequester practiceRepository;

    private TextView answerCardText;
    private TimeView timerView;
    private Button submitButton;
    private AnswerTimer answerTimer;
    /**
     * Snapshot of currentIndex taken in beforeQuestionChange; JsBridge.call writes answers at this
     * index, so they land on the question that was showing when the answer was requested.
     */
    private int currentTestIndex;
    /**
     * Set by the submit dialog's positive button and cleared by the next JsBridge.call, which then
     * runs submitAnswers once.
     */
    private boolean isSubmitRequested = false;

    private TestHtmlBuilder questionRenderer;
    private JsBridge jsBridge;

    /**
     * Holds both the first-launch popup and the score popup; SubmitConfirmCallback.cancel
     * dismisses it through this field.
     */
    ResultDialog resultPopup;
    private ImageUploadHelper imagePicker;

    /**
     * True only when the stored "isAllObjectFirst" flag was never written; the stored flag is
     * cleared at once, but this copy keeps true for the whole session and is also passed to
     * buildHtml.
     */
    private boolean isFirstLaunch;
    /**
     * Same pattern for "isCanShareFirst", read only when sharing is allowed; otherwise it stays
     * false.
     */
    private boolean isFirstShare;
    private int hwType;

    /**
     * Derived from hwType in initData; package-private because SubmitConfirmCallback passes it to
     * submitHomework.
     */
    int practiceMode;

    private ImageView backButton;

    /**
     * Binds this activity's own views and the view fields it inherits; it must run before initData
     * and bindClickListeners, which use them.
     */
    private void initView() {
        backButton = findViewById(R.id.iv_return_dj);
        pdfView = findViewById(R.id.pdfView);
        webView = findViewById(R.id.webview);
        dragButton = findViewById(R.id.current_test);
        recyclerView = findViewById(R.id.grid_answer_card);
        questionLayout = findViewById(R.id.rl_question);
        answerCardLayout = findViewById(R.id.drawerlayoutmini);
        timerView = findViewById(R.id.ts_timer);
        pageLayout = findViewById(R.id.ll_show_page);
        pageIndicator = findViewById(R.id.tv_curr_page);
        shareLayout = findViewById(R.id.ll_share);
        zoomLayout = findViewById(R.id.ll_zoom_outin);
        zoomIndicator = findViewById(R.id.tv_zoom_outin);
        prevButton = findViewById(R.id.rl_last_tm);
        nextButton = findViewById(R.id.rl_next_tm);
        answerCardText = findViewById(R.id.tv_answer_card);
        answerCardButton = findViewById(R.id.ivanswercard);
        closeCardButton = findViewById(R.id.ivCloseCard);
        submitButton = findViewById(R.id.btnSub);
    }

    private void parseTestData() {
        // questionCount comes from test_num and is later passed to buildHtml as the total.
        questionCount = Integer.parseInt(practiceBean.getTest_num());
        String fileUrl = practiceBean.getFile_url();
        if (!TextUtils.isEmpty(fileUrl)) {
            // Keeps the file name with its leading slash, e.g. "files/a.pdf" gives "/a.pdf", so
            // basePath + local_pdf forms the local path used by buildFileMap and loadPdf.
            String localPdf = fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());
            practiceBean.setLocal_pdf(localPdf);
        }

        if (practiceBean != null) {
            // Flattens the groups into one list: a group with type "3" and four questions adds
            // four entries, each tagged with localType 3; null groups are skipped.
            testList = new ArrayList<>();
            for (int i = 0; i < practiceBean.getTest_arr().size(); i++) {
                PracticeAllObjectBean.TestArrBean arrBean = practiceBean.getTest_arr().get(i);
                if (arrBean != null) {
                    for (int j = 0; j < arrBean.getTest_list().size(); j++) {
                        PracticeAllObjectBean.TestArrBean.TestListBean listBean = arrBean.getTest_list().get(j);
                        // A missing or non-numeric group type leaves localType at 0 instead of
                        // failing the load.
                        int typeValue = 0;
                        try {
                            typeValue = Integer.parseInt(arrBean.getType());
                        } catch (Exception e) {
                        }
                        listBean.setLocalType(typeValue);
                        testList.add(listBean);
                    }
                }
            }
        }
    }

    /**
     * Pushes a stored answer back into the page. In answer mode "1" the first answer holds an
     * image path, of which only the part after the last "/" is kept and prefixed with basePath,
     * e.g. "up/p.jpg" becomes basePath + "p.jpg"; other modes send an empty image path.
     */
    private void loadUserAnswers(String[] answers, int questionType, String answerMode) {
        String imagePath = "";
        if (!TextUtils.isEmpty(answerMode) && "1".equals(answerMode)) {
            String lastPart = answers[0].substring(answers[0].lastIndexOf("/") + 1, answers[0].length());
            imagePath = basePath + lastPart;
        }

        questionRenderer.sendListenResult(answers, imagePath, webView, questionType, answerMode);
    }

    /**
     * imageName travels under the "workId" key, which initData reads back together with "hwType"
     * and "isCanShare".
     */
    public static void startPractice(Context context, String imageName, int hwType, boolean showShare) {
        Intent intent = new Intent(context, AllObjectTestActivity.class);
        intent.putExtra("workId", imageName);
        intent.putExtra("hwType", hwType);
        intent.putExtra("isCanShare", showShare);
        context.startActivity(intent);
    }

    /**
     * Reads the first-run flags and the intent extras, then requests the practice while a progress
     * dialog shows; all later setup waits for that request.
     */
    private void initData() {
        SpHelper spHelper = new SpHelper(this);
        // Reading with a default of true and writing false at once means the guide popup appears
        // only when the flag was never stored before.
        isFirstLaunch = spHelper.getBoolean("isAllObjectFirst", true);
        if (isFirstLaunch) {
            spHelper.putBoolean("isAllObjectFirst", false);
        }
        practiceRepository = new AllObjectRequester(this);
        questionRenderer = new TestHtmlBuilder();
        jsBridge = new JsBridge();
        imagePicker = new ImageUploadHelper(this);
        answerTimer = new AnswerTimer();

        Intent intent = getIntent();
        imageName = intent.getStringExtra("workId");
        showShare = intent.getBooleanExtra("isCanShare", false);
        if (showShare) {
            isFirstShare = spHelper.getBoolean("isCanShareFirst", true);
            if (isFirstShare) {
                spHelper.putBoolean("isCanShareFirst", false);
            }
        }

        hwType = intent.getIntExtra("hwType", 0);
        // Only hwType 1 gives practice mode 1; 0 and any other value give 0.
        practiceMode = 0;
        switch (hwType) {
            case 0:
                practiceMode = 0;
                break;
            case 1:
                practiceMode = 1;
                break;
        }

        progressDialog = showProgressDialog("请稍等", "数据加载中");
        practiceRepository.requestPractice(imageName, practiceMode, new AllObjectRequester.PracticeCallback() {
            @Override
            public void onPracticeLoaded(PracticeAllObjectBean bean) {
                practiceBean = bean;
                parseTestData();
                // An empty question list closes the activity before the dialog is dismissed here;
                // onDestroy then dismisses the progress dialog still showing.
                if (testList == null || testList.size() <= 0) {
                    finish();
                    return;
                }
                dismissProgressDialog(progressDialog);

                // The PDF is downloaded to basePath + local_pdf; a failed download only toasts its
                // message and still builds the view, so the questions are shown either way.
                Map<String, String> downloadMap = buildFileMap();
                ResourceDownloader downloader = new ResourceDownloader(AllObjectTestActivity.this);
                downloader.download(downloadMap, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        refreshView();
                        setupAnswerCard(recyclerView, practiceBean.getTest_arr(), 0, "");
                    }

                    @Override
                    public void onFail(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                        refreshView();
                        setupAnswerCard(recyclerView, practiceBean.getTest_arr(), 0, "");
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(AllObjectTestActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }

    /**
     * Starts the answer timer, loads the PDF and shows the first question, then chains the
     * first-run popups.
     */
    private void refreshView() {
        answerTimer.setListener(new AnswerTimer.TimerListener() {
            @Override
            public void onUpdate(String time) {
            }

            @Override
            public void onTick(String remaining, String elapsed) {
                timerView.setTimeText(remaining, elapsed);
            }

            @Override
            public void onFinish() {
            }
        });
        answerTimer.start(60, 0, false);
        loadPdf(basePath + practiceBean.getLocal_pdf());
        onQuestionSelected(0);

        // Posted to the WebView so the popups are created on the UI thread after the view is
        // attached. The order is the first-launch ResultDialog, then, on its dismissal, the share
        // popup if isFirstShare, then the camera permission check; each path ends in exactly one
        // checkCameraPermission call.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isFirstLaunch) {
                    resultPopup = new ResultDialog(AllObjectTestActivity.this);
                    resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (isFirstShare) {
                                PopupWindow shareDialog = showPopupMenu(shareLayout);
                                shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        checkCameraPermission();
                                    }
                                });
                            } else {
                                checkCameraPermission();
                            }
                        }
                    });
                    resultPopup.refresh();
                    resultPopup.show();
                } else {
                    if (isFirstShare) {
                        PopupWindow shareDialog = showPopupMenu(shareLayout);
                        shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                checkCameraPermission();
                            }
                        });
                    } else {
                        checkCameraPermission();
                    }
                }
            }
        });
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitConfirm();
            }
        });

        answerCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAnswerCard(true);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubmitConfirm();
            }
        });
    }

    /**
     * Blocks submission when too little time has passed; otherwise answerChecker classifies the
     * answers, and the result picks the dialog text and buttons.
     */
    private void showSubmitConfirm() {
        int elapsedSeconds = answerTimer.getElapsedSeconds();
        int configTime = Integer.parseInt(practiceBean.getPractice_time());
        // The minimum is a tenth of practice_time: 600 gives 60 seconds, while 1200 gives 120.
        double minSeconds = configTime * 0.1;
        // the minimum answering time is capped at 90 seconds
        if (minSeconds > 90) {
            minSeconds = 90;
        }

        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        String message = "大部分题目没有作答，无法提交本次练习记录";

        // The default text (most questions unanswered) stays for statuses 0 and 1, which, like the
        // too-short case, set only the negative "确定" label; statuses 2 and 3 add a positive button
        // and ask whether to end and save; any other status leaves an empty message.
        if (elapsedSeconds < minSeconds) {
            dialog.setNegativeText("确定");
            message = "答题时间太短，无法提交本次练习记录";
        } else {
            int status = answerChecker.getAnswerStatus(testList);
            switch (status) {
                case 0:
                    dialog.setNegativeText("确定");
                    break;
                case 1:
                    dialog.setNegativeText("确定");
                    break;
                case 2:
                    dialog.setNegativeText("返回");
                    dialog.setPositiveText("确定");
                    message = "还有题目没有完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮。";
                    break;
                case 3:
                    dialog.setNegativeText("返回");
                    dialog.setPositiveText("确定");
                    message = "题目已全部完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮";
                    break;
                default:
                    message = "";
                    break;
            }
        }
        dialog.setMessage(message);
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                // Submitting does not call submitAnswers directly: it raises isSubmitRequested and
                // asks the page for the current answer, so JsBridge.call stores that answer before
                // saving.
                progressDialog = showProgressDialog("请稍等", "数据加载中");
                isSubmitRequested = true;
                beforeQuestionChange();
            }
        });
        dialog.build();
        dialog.show();
    }

    /**
     * Exits without saving anything; the message depends only on whether answerChecker reports
     * every question answered.
     */
    private void showExitConfirm() {
        closeLastWebView();
        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        String message;

        if (answerChecker.allAnswered(testList)) {
            message = "如果退出则本次练习数据将\n不会被保存，您确定要退出吗？";
        } else {
            message = "还有题目没有完成，继续练习请按\n返回按钮，结束练习请按退出按钮";
        }

        dialog.setNegativeText("返回");
        dialog.setPositiveText("退出");
        dialog.setMessage(message);
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                finish();
            }
        });
        dialog.build();
        dialog.show();
    }

    /**
     * Finishing right after starting the result activity keeps the test screen out of the back
     * stack.
     */
    final void openResultPage(String recordId, String submitFlag) {
        String config = practiceBean.getConfig();
        AllObjectResultActivity.start(this, imageName, recordId, hwType, showShare, submitFlag, config);
        finish();
    }

    /**
     * Sends every answer with the elapsed seconds, then reads practice_record_id and the nested
     * practice_result object from the response.
     */
    private void submitAnswers() {
        final int elapsedSeconds = answerTimer.getElapsedSeconds();
        practiceRepository.saveAnswer(imageName, "" + elapsedSeconds, testList, practiceMode, new AllObjectRequester.SaveAnswerCallback() {
            @Override
            public void onAnswerSaved(String response) {
                float allScore = 0.0F;
                float totalScore = 0.0F;
                String recordId = "";
                int correctRate = 0;

                // Any parse failure leaves recordId empty and the scores at 0, and the flow
                // continues with those values.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    recordId = jsonObject.optString("practice_record_id");
                    String practiceResult = jsonObject.optString("practice_result");
                    jsonObject = new JSONObject(practiceResult);
                    String scoreStr = jsonObject.optString("all_score");
                    allScore = Float.parseFloat(scoreStr);
                    String totalScoreStr = jsonObject.optString("total_score");
                    totalScore = Float.parseFloat(totalScoreStr);

                    // correctRate is a whole percentage, e.g. total_score 45 over all_score 60
                    // gives 75; an all_score of 0 keeps it at 0 rather than dividing by zero.
                    if (allScore > 0.0F) {
                        correctRate = (int) (totalScore * 100 / allScore);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

                dismissProgressDialog(progressDialog);
                String submitFlag = practiceBean.getIs_submit();
                // is_submit "2" needs one more confirmation through the score popup; any other
                // value opens the result page at once.
                if (!TextUtils.isEmpty(submitFlag) && "2".equals(submitFlag)) {
                    showScoreDialog(recordId, elapsedSeconds, allScore, totalScore, correctRate, submitFlag);
                } else {
                    openResultPage(recordId, submitFlag);
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
                dismissProgressDialog(progressDialog);
            }
        });
    }

    /**
     * Splits the time for display, e.g. 135 seconds gives 2 minutes and 15 seconds; the popup's
     * confirm listener carries recordId and submitFlag for the final submit.
     */
    private void showScoreDialog(String recordId, int totalSeconds, float allScore, float totalScore, int correctRate, String submitFlag) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        resultPopup = new ResultDialog(this);
        resultPopup.setConfirmListener(new SubmitConfirmCallback(this, recordId, submitFlag));
        resultPopup.setScoreInfo(1, totalScore, allScore, correctRate, minutes, seconds, false);
        resultPopup.show();
    }

    /**
     * Renders the question at index into an HTML file and loads that file into the WebView.
     */
    @Override
    public void onQuestionSelected(int index) {
        // big_test_id is 1-based: an id of "2" selects test_arr.get(1), whose type and remark
        // texts go into the page.
        int testId = Integer.parseInt(testList.get(index).getBig_test_id());
        PracticeAllObjectBean.TestArrBean arrBean = practiceBean.getTest_arr().get(testId - 1);
        String type = arrBean.getType();
        String remarkTitle = arrBean.getRemark_title();
        String remarkScore = arrBean.getRemark_score();
        String optionNum = testList.get(index).getOption_num();
        int smallTestId = testList.get(index).getNum();

        Log.i("TTT", "setNewWebView: ---index:" + index + "---smallIndex:" + smallTestId);

        String html = questionRenderer.buildHtml(type, remarkTitle, remarkScore, smallTestId, questionCount,
                Integer.parseInt(optionNum), null, null, null, null, null, null, 1, isFirstLaunch);

        // Registering the bridge as "jsToAndroid" before loading lets the new page call JsBridge.
        webView.addJavascriptInterface(jsBridge, "jsToAndroid");
        // getHtmlPath receives 5 * 1024 * 1024 = 5,242,880; an empty path closes the activity
        // rather than loading nothing.
        String htmlPath = answerChecker.getHtmlPath(5 * 1024 * 1024L);
        if (TextUtils.isEmpty(htmlPath)) {
            finish();
            return;
        }

        answerChecker.writeTextFile(html, htmlPath, "txthtml.html");
        answerChecker.setupWebView(webView, htmlPath);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (resultPopup != null && resultPopup.isShowing()) {
            return;
        }

        if (answerCardLayout.getVisibility() == View.VISIBLE) {
            toggleAnswerCard(false);
        } else {
            showExitConfirm();
        }
    }

    /**
     * Records which question the coming answer belongs to, then asks the page for its answer using
     * that question's localType.
     */
    @Override
    protected void beforeQuestionChange() {
        currentTestIndex = currentIndex;
        int questionType = testList.get(currentIndex).getLocalType();
        questionRenderer.requestListenResult(webView, questionType + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 100 and 101 both upload a bitmap and, on success, call setshowPicture in the
        // page with the returned url and the current question's localType; 100 decodes the
        // returned Uri's stream, while 101 reads a Bitmap from the "data" extra.
        switch (requestCode) {
            case 0:
                break;
            case 100:
                if (data != null) {
                    Log.e("msg", "100 相册");
                    Uri uri = data.getData();
                    if (uri != null) {
                        // try-with-resources closes the stream after decoding; an IOException is
                        // only logged, and nothing is uploaded.
                        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            imagePicker.uploadAnswerImage(bitmap, new ImageUploadHelper.AnswerUploadListener() {
                                @Override
                                public void onSuccess(UploadAnswerImgBean res, final String remoteUrl) {
                                    String fileId = res.getUrl();
                                    String filePath = res.getFile();
                                    // currentIndex is read when the upload finishes, so the
                                    // picture goes to whichever question is current at that
                                    // moment.
                                    final int remoteQuestionType = testList.get(currentIndex).getLocalType();
                                    // WebView calls must run on the UI thread, hence runOnUiThread
                                    // around loadUrl.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl("javascript:setshowPicture('" + fileId + "'," + remoteQuestionType + ")");
                                        }
                                    });
                                }

                                @Override
                                public void onError(String msg) {
                                    runOnUiThread(() -> Toast.makeText(AllObjectTestActivity.this, msg, Toast.LENGTH_SHORT).show());
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 101:
                if (data != null) {
                    Log.e("msg", "101 相机");
                    if (data.hasExtra("data")) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        imagePicker.uploadAnswerImage(bitmap, new ImageUploadHelper.AnswerUploadListener() {
                            @Override
                            public void onSuccess(UploadAnswerImgBean res, final String remoteUrl) {
                                String fileId = res.getUrl();
                                String filePath = res.getFile();
                                final int remoteQuestionType = testList.get(currentIndex).getLocalType();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl("javascript:setshowPicture('" + fileId + "'," + remoteQuestionType + ")");
                                    }
                                });
                            }

                            @Override
                            public void onError(String msg) {
                                runOnUiThread(() -> Toast.makeText(AllObjectTestActivity.this, msg, Toast.LENGTH_SHORT).show());
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Maps local target path to remote url for ResourceDownloader; the map holds only the PDF.
     */
    private Map<String, String> buildFileMap() {
        Map<String, String> map = new HashMap<>();
        map.put(basePath + practiceBean.getLocal_pdf(), practiceBean.getFile_url());
        return map;
    }

    public void showPictureDialog(String url) {
        AllObjectShowPictureDialogFragment dialog = AllObjectShowPictureDialogFragment.newInstance(url);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Asks for the camera permission; refusing closes the activity, while granting does nothing
     * further.
     */
    private void checkCameraPermission() {
        checkPermission(Manifest.permission.CAMERA, "0", new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }

    /**
     * After each page load, restores the current question's stored answer and then calls
     * Listenloaded in the page.
     */
    @Override
    public void onPageLoaded() {
        super.onPageLoaded();
        PracticeAllObjectBean.TestArrBean.TestListBean bean = testList.get(currentIndex);
        loadUserAnswers(bean.getLocalUserAnswer(), bean.getLocalType(), bean.getLocalAnswerMode());
        webView.loadUrl("javascript:Listenloaded()");
    }

    /**
     * initView comes first because initData's callbacks and bindClickListeners use the views it
     * binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alloc_test);
        initView();
        initData();
        bindClickListeners();
    }

    /**
     * Stops the timer, closes the WebView and dismisses any progress dialog still showing, so none
     * outlives the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        answerTimer.release();
        closeLastWebView();
        dismissProgressDialog(progressDialog);
    }

    /**
     * Methods exposed to page scripts; WebView calls them on a background thread, so UI work is
     * posted with runOnUiThread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void selectPicture() {
            imagePicker.pickImage();
        }

        @JavascriptInterface
        public void takePhoto() {
            imagePicker.takePhoto();
        }

        @JavascriptInterface
        public void showPicture(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPictureDialog(url);
                }
            });
        }

        /**
         * Stores the answer at currentTestIndex when answers is non-null; if a submit is pending,
         * the flag is cleared before submitAnswers is posted, so it runs once.
         */
        @JavascriptInterface
        public void call(String[] answers, String answerMode) {
            if (answers != null) {
                testList.get(currentTestIndex).setLocalUserAnswer(answers);
                testList.get(currentTestIndex).setLocalAnswerMode(answerMode);
            }

            if (isSubmitRequested) {
                isSubmitRequested = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitAnswers();
                    }
                });
            }
        }

        /**
         * -1 calls navigateQuestion(0) and -2 calls navigateQuestion(1); any other index is
         * ignored.
         */
        @JavascriptInterface
        public void timuChange(final int index) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (index == -1) {
                        navigateQuestion(0);
                    } else if (index == -2) {
                        navigateQuestion(1);
                    }
                }
            });
        }
    }
}
