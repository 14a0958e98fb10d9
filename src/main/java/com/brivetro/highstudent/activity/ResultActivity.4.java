package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.PracticeResultBean;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestOrderInfo;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.CommonHtmlBuilder;
import com.brivetro.highstudent.utils.QuestionHtmlBuilder;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenPageBuilder;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.TestOrderBuilder;
import com.brivetro.highstudent.utils.MicroLectureManager;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.CenteredImageSpan;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.view.AdvertisementView;
import com.brivetro.highstudent.view.CakeView2;
import com.brivetro.highstudent.view.CirclePercentView;
import com.brivetro.highstudent.view.KnowledgeGraspView;
import com.brivetro.highstudent.view.MicroLectureItemView;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.ObservableNestedScrollView;
import com.brivetro.highstudent.view.TopicGraspView;

import reactive.stream.ObservableRequest;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultActivity extends BaseActivity implements View.OnClickListener {
    private Bundle testBundle; // 传给详情页的数据
    private Bundle recordBundle; // 传递过来的练习记录
    private int testMode; // 试题类型
    private boolean isRecordable = true; // 是否有成绩
    private boolean isFirstLoad = true;
    private String bigTitle, timeStr, paperId, mediaUrl, homeworkTypeCode,
            practiceRecordId, practiceRecordLocalId; // title,时间
    private String testId;
    private float totalScore, ascore; // 得分和满分
    private String resultTitle = "结果展示"; // 根据判断标题栏显示的内容
    private int practiceOrRecord;
    private List<TestInfo> testList; // 试题list
    private ObservableRequest<String> requestCall;

    private List<SmartTestInfo> smartTestList;
    private List<ListViewInfo> listViewInfos;

    private LinearLayout contentLayout2;
    private TextView contentView, shareTextView, detailButton;
    private SQLiteDatabase database = app.getDatabase();// 获得数据库的句柄
    private QuestionHtmlBuilder dbHelper;
    private SpHelper prefsHelper;
    private SpokenPageBuilder compositionHelper;
    private List<Integer> integerIdList;

    private int currentIndex = -1;
    private int homeworkType = 0;
    private int hasScore;
    private boolean allowReview;
    private boolean allowEdit;
    private boolean canView;
    private int knowledgeCount;
    private int lowLevelCount;
    private int topicTypeCount;
    private int weakTopicCount;
    private int examIndex;

    public boolean hasResult;
    private int hintCount = 0;
    private boolean hasUnfinished = false;
    private boolean firstTime = true;
    private boolean needSumScore = true;

    private ProgressDialog progressDialog;
    private TextView headerTitleView;
    private TextView titleBar;
    private TextView titleTextView;
    private TextView countView;
    private TextView headerText;
    private TextView scoreLabel;
    private TextView progressView;
    private TextView dateView;
    private RelativeLayout contentLayout;
    private RelativeLayout bottomLayout;
    private ImageView editButton;
    private ImageView favoriteIcon;
    private TextView editAgainView;
    private MyListView listView;
    private ResultGroupAdapter adapter;
    private RelativeLayout rootLayout;
    private CirclePercentView percentView;
    private TopicGraspView topicGraspView;
    private KnowledgeGraspView knowledgeGraspView;
    private MicroLectureItemView microLectureView;
    private ObservableNestedScrollView scrollView;

    private int titleBottom;
    private RelativeLayout boundLayout;

    private PracticeScoreManager questionCodeChecker;
    private TestResourceManager answerParser;

    private AdvertisementView adView;

    private TextView strengthenButton;

    private MyWebView webView;
    private ListenHtmlBuilder htmlBuilder;
    private ExerciseWebPresenter audioPlayer;
    private CommonHtmlBuilder htmlHelper;
    private JsToAndroid jsBridge;
    private int homeworkId;
    private Recite_DomparseXml xmlParser;
    private List<String> imageUrls, audioUrls;
    private CakeView2 cakeView;
    private SpokenHtmlBuilder answerHelper;
    private TextView gradeView;
    private TextView subtitleView;

    private RelativeLayout knowledgeLayout;
    private RelativeLayout rightLayout;
    private int lastValue;
    private MicroLectureManager dbHelper2;

    private void initProgressDialog() {
        // The dialog is built only once, and it cannot be dismissed with the back key while data
        // loads.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    private void initRecordData() {
        listViewInfos = new ArrayList<>();
        testList = new ArrayList<TestInfo>();
        smartTestList = new ArrayList<SmartTestInfo>();

        // Without a path for the generated page nothing can be shown, so the page closes before
        // the record is read.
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

                    // The lists are regrouped by big question, and only the first group's lists
                    // are kept. An empty list is left as it is, because there is no group to read.
                    if (testList.size() > 0) {
                        List<TestOrderInfo> order = new TestOrderBuilder().buildTestOrder(testList);
                        testList = order.get(0).getTestList();
                        listViewInfos = order.get(0).getMlistList();
                        smartTestList = order.get(0).getSmartTestList();
                    }
                    break;
                // Modes 14 and 15 set no homework type code here. They are regrouped in
                // setCardOrder, which does the same first-group replacement as mode 8.
                case 15:
                case 14:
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
                // Mode 105 loads like mode 1 and uses the same type code. refreshView also hides
                // the favorite icon for it.
                case 105:
                    homeworkTypeCode = "1";
                    initData1();
                    getCardMessage();
                    break;
                // Any other mode leaves testList empty, so the page closes with the toast below.
                default:
                    break;
            }
            // The loaded lists, titles and scores are written back into recordBundle, so later
            // readers of that bundle see the regrouped data.
            setRecordDataToBundle(recordBundle, listViewInfos, testList, smartTestList, bigTitle, timeStr, totalScore, ascore, homeworkType);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure anywhere in loading is treated as no data. The check below then closes the
            // page.
            testList = null;
        }

        // Closing on an empty list keeps later code from reading testList.get(0) or summing over
        // nothing. The toast points the user to the website instead.
        if (testList == null || testList.size() <= 0) {
            finish();
            Toast.makeText(this, "数据库缺少数据，请使用网站查看该练习记录", Toast.LENGTH_LONG).show();
        } else {
            doOnBackground();
        }
    }

    private void initView() {
        headerTitleView = (TextView) findViewById(2131298305);
        titleBar = (TextView) findViewById(R.id.title_bar);
        titleTextView = (TextView) findViewById(R.id.title_id);
        progressView = (TextView) findViewById(R.id.testProgressView);
        dateView = (TextView) findViewById(R.id.dateView_id);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout_id);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout_id);
        LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.score_layout);
        contentLayout2 = (LinearLayout) findViewById(R.id.LinearLayout3);
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout_id);
        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        ImageView shareButton = (ImageView) findViewById(R.id.share_button);
        editButton = (ImageView) findViewById(R.id.edit_button);
        favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
        editAgainView = (TextView) findViewById(R.id.edit_again_button);
        listView = (MyListView) findViewById(R.id.listView_id);
        countView = (TextView) findViewById(R.id.titleTextView_id);
        headerText = (TextView) findViewById(R.id.dateTextView_id);
        scoreLabel = (TextView) findViewById(R.id.testScoreView_id);
        TextView questionSetButton = (TextView) findViewById(R.id.question_set_button);
        TextView detailReportButton = (TextView) findViewById(R.id.detail_report_button);
        percentView = (CirclePercentView) findViewById(R.id.detail_circleview);
        webView = (MyWebView) findViewById(R.id.webView_id);
        scrollView = (ObservableNestedScrollView) findViewById(R.id.scrollView);
        // The nested list must stay unfocusable. A focusable list inside the scroll view can pull
        // the scroll position to itself and move it away from the top.
        scrollView.scrollTo(0, 0);
        listView.setFocusable(false);
        topicGraspView = (TopicGraspView) findViewById(R.id.lvility_id);
        knowledgeGraspView = (KnowledgeGraspView) findViewById(R.id.knowledgeView_id);
        microLectureView = (MicroLectureItemView) findViewById(R.id.microLectureView_id);
        adView = (AdvertisementView) findViewById(R.id.adsView_id);
        titleTextView.getPaint().setFakeBoldText(true);
        boundLayout = (RelativeLayout) findViewById(R.id.boundLayout_id);

        cakeView = (CakeView2) findViewById(R.id.cakeView_id);
        shareTextView = (TextView) findViewById(R.id.share_text);
        detailButton = (TextView) findViewById(R.id.detail_button);
        gradeView = (TextView) findViewById(R.id.main_share_text1);
        subtitleView = (TextView) findViewById(R.id.testScoreView2_id);
        contentView = (TextView) findViewById(R.id.testCountView_id);
        knowledgeLayout = (RelativeLayout) findViewById(R.id.knowledgeLayout);
        rightLayout = (RelativeLayout) findViewById(R.id.rightLayout);
        strengthenButton = (TextView) findViewById(R.id.strengthen_button);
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
        // The bottom of the score line is only known after layout, hence the posted read. Until it
        // runs, titleBottom is 0, so every scroll position counts as past the score line.
        scoreLabel.post(new Runnable() {
            @Override
            public void run() {
                titleBottom = scoreLabel.getBottom();
            }
        });
        scrollView.setScrollViewListener(new ObservableNestedScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ObservableNestedScrollView scrollView, int x, int y, int oldx, int oldy) {
                // While the score line is still on screen, the bar shows the default title. Once
                // it scrolls past, the bar shows the score text instead. Each branch sets text
                // only when the bar shows the other one.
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
                Intent intent = new Intent(ResultActivity.this, DetailHomeWorkActivity.class);
                intent.putExtra("homeworkId", homeworkId);
                intent.putExtra("testBundle", testBundle);
                intent.putExtra("lastValues", lastValue);
                intent.putExtra("workType", homeworkTypeCode);
                intent.putExtra("mlistList", (Serializable) listViewInfos);
                // The map is keyed by test id, so a repeated id keeps only the last result list.
                // HashMap is serializable, which lets it travel as an extra.
                HashMap testListMap = new HashMap<>();
                for (int i = 0; i < testList.size(); i++) {
                    testListMap.put(testList.get(i).getTestId(),
                            testList.get(i).getResultList());
                }
                intent.putExtra("testListMap", testListMap);
                intent.putExtra("isVipHw", allowEdit);
                // This cast needs integerIdList to be an ArrayList or null.
                intent.putIntegerArrayListExtra("str", (ArrayList<Integer>) integerIdList);
                startActivity(intent);
            }
        });
    }

    private void initXmlParse() {
        htmlBuilder = new ListenHtmlBuilder();
        jsBridge = new JsToAndroid();
        answerHelper = new SpokenHtmlBuilder();
        compositionHelper = new SpokenPageBuilder();
        audioPlayer = new ExerciseWebPresenter(this);
        xmlParser = new Recite_DomparseXml();
        htmlHelper = new CommonHtmlBuilder("R");
        dbHelper = new QuestionHtmlBuilder(this);
        dbHelper2 = new MicroLectureManager(this);
    }

    /**
     * A null html loads nothing. dbHelper2 is created in initXmlParse, so refreshView must run
     * before this.
     */
    private void isNeedShowWeiKe(final String html, boolean showMicro) {
        if (html != null) {
            if (showMicro) {
                // The html sits in a one-element array so the callback can replace it.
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
                        // The micro lecture fragment takes the place of the empty placeholder div.
                        // If the html has no such div, it loads unchanged.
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

    private void loadHtml(String html) {
        final String path = questionCodeChecker.getHtmlPath(5242880L);
        // 路径为空则关闭页面
        if (TextUtils.isEmpty(path)) {
            finish();
        }
        // The page is written to txthtml.html under the path before any WebView loads it from
        // there.
        questionCodeChecker.writeTextFile(html, path, "txthtml.html");
        // The WebView is set up only after pending images or audio are fetched. Without pending
        // resources it is set up at once.
        if ((imageUrls != null && imageUrls.size() > 0) || (audioUrls != null && audioUrls.size() > 0)) {
            answerParser.prepareResources(imageUrls, audioUrls, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    questionCodeChecker.setupWebView(webView, path);
                    if (imageUrls != null) {
                        // The lists are cleared after success or failure alike, so a later load
                        // does not fetch the same files again.
                        imageUrls.clear();
                    }
                    if (audioUrls != null) {
                        audioUrls.clear();
                    }
                }

                @Override
                public void onFail(String message) {
                    // A failed download still shows the page, just without the missing files.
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
        // Per-item scores are filled in here, before the sum below reads them.
        questionCodeChecker.computeListScores(listViewInfos, smartTestList, testList, 1);
        countView.setText(bigTitle);
        headerText.setText(timeStr);

        if (testMode == 105) {
            favoriteIcon.setVisibility(View.GONE);
        }
        if (questionCodeChecker.isSpeakingType(testMode) && hasScore != 0) {
            // For scored speaking tests, the total is rebuilt as the sum of the list items'
            // scores. This replaces the value loaded with the record.
            if (needSumScore) {
                totalScore = 0;
                for (int i = 0; i < listViewInfos.size(); i++) {
                    ListViewInfo bean = listViewInfos.get(i);
                    totalScore += bean.getScore();
                }
                if (isRecordable) {
                    // A full mark of 100 is already on the percent scale, so no converted score is
                    // appended.
                    if (ascore == 100) {
                        mediaUrl = "本次得分：" + totalScore + "分";
                    } else {
                        mediaUrl = "本次得分：" + totalScore + "分（百分制："
                                + questionCodeChecker.percentScore(totalScore, ascore) + "）";
                    }
                } else {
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

        // initXmlParse creates the html and micro lecture helpers here, so loadHtml and
        // isNeedShowWeiKe depend on refreshView having run.
        adapter = new ResultGroupAdapter(listViewInfos);
        listView.setAdapter(adapter);
        initXmlParse();

        hasResult = questionCodeChecker.hasListeningOrSpeaking(testList);

        // The special type flag is only read when practiceOrRecord is neither 1 nor 2.
        if (practiceOrRecord != 1 && practiceOrRecord != 2) {
            hintCount = questionCodeChecker.getSpecialTypeFlag(testList);
        }
        if (questionCodeChecker.isSelfPractice(testMode, paperId)) {
            contentLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

        hasUnfinished = recordBundle.getBoolean("isEditAgain", false);
        if (hasUnfinished) {
            // 再次编辑时显示继续作答按钮
            editButton.setVisibility(View.GONE);
            favoriteIcon.setVisibility(View.GONE);
            editAgainView.setVisibility(View.VISIBLE);
            contentLayout2.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            // currentIndex -1 means no question is shown yet, so the first one is opened.
            if (currentIndex == -1) {
                upDataWebView(0);
            }
            isFirstLoad = false;
        }
    }

    // 设定或取消题目标记
    private void setBiaoji(int addOrCancel, int position) {
        // position is 1-based, so 0 or a value above the list size throws. addOrCancel 0 sets the
        // mark, 1 clears it, and any other value changes nothing.
        SmartTestInfo smartTestBean = smartTestList.get(position - 1);
        if (addOrCancel == 0) {
            smartTestBean.setSign(true);
            Toast.makeText(this, "已标记为待确认题~", Toast.LENGTH_SHORT).show();
        } else if (addOrCancel == 1) {
            smartTestBean.setSign(false);
            Toast.makeText(this, "该题标记已取消~", Toast.LENGTH_SHORT).show();
        }
    }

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
     * Counts and spans are rebuilt on every call, so repeated calls do not add up.
     */
    private void setColor(PracticeResultBean bean) {
        weakTopicCount = 0;
        for (int i = 0; i < listViewInfos.size(); i++) {
            // Every list entry not scored at its full mark counts as one topic type that needs
            // work.
            if (listViewInfos.get(i).getaScore() != listViewInfos.get(i).getScore()) {
                weakTopicCount++;
            }
        }
        SpannableString knowledgeText = new SpannableString("共 " + knowledgeCount + " 个考察点,  " + lowLevelCount
                + " 个掌握较差差");
        SpannableString topicText = new SpannableString("共 " + topicTypeCount + " 类题型,  " + weakTopicCount
                + " 类题型需要提高高");
        if (topicTypeCount >= 10 && lowLevelCount >= 10) {
            // The span offsets assume the count digits start right after "共 ", at index 2. A
            // one-digit count spans 2 to 3 and a two-digit count spans 2 to 4.
            topicText.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA2FF")), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            topicText.setSpan(new ForegroundColorSpan(Color.parseColor("#E95356")), 13, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With one-digit counts the text reads "共 5 类题型,  3 …". The 5 sits at index 2 and the
            // 3 at index 10.
            topicText.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA2FF")), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            topicText.setSpan(new ForegroundColorSpan(Color.parseColor("#E95356")), 10, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (knowledgeCount >= 10) {
            knowledgeText.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA2FF")), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            knowledgeText.setSpan(new ForegroundColorSpan(Color.parseColor("#E95356")), 12, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            knowledgeText.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA2FF")), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            knowledgeText.setSpan(new ForegroundColorSpan(Color.parseColor("#E95356")), 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int length = knowledgeText.length();
        int topicLength = topicText.length();
        // 末尾重复的字符由图标替换
        Drawable drawable = getResources().getDrawable(2131231122);
        // An image span draws with the drawable's bounds, so it must have explicit bounds to take
        // up space in the text.
        drawable.setBounds(0, 0, 35, 35);
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        // Both texts end with a repeated character, so the icon covers the last copy and one copy
        // stays readable.
        knowledgeText.setSpan(imageSpan, length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        topicText.setSpan(imageSpan, topicLength - 1, topicLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        gradeView.setText(knowledgeText);
        subtitleView.setText(topicText);
        // The same topic text is shown in two views.
        contentView.setText(topicText);
    }

    /**
     * The lists are stored as Serializable, so each must be a serializable list type such as
     * ArrayList. The type goes under the key "HomeworkType", with a capital H.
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
}
