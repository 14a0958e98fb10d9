/*
 * Screen that lists a student's practice attempts for one homework, lets the student submit one of
 * them, and afterwards opens the result of any attempt. initData2 reads the extras that start()
 * writes and asks the presenter for the attempt list. showUserPracticeDetail builds the adapter on
 * the main thread; for composition types "8" and "105" it first loads the composition practice
 * list. Submitting goes through a confirm dialog that picks the only attempt or the
 * highest-scoring one, and showSubmitResult then marks the homework submitted and reloads the
 * list. After that, tapping an attempt fetches its practice tests, and openPracticeResult routes
 * by practiceType to the matching screen, sometimes through a resource download and the two
 * callback classes that read this activity's package-private fields.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.HomeworkDetailAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.ClassCompositionScoreBean;
import com.brivetro.highstudent.entity.CompositionHomeworkPracticeListBean;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.ReadOverDataBean;
import com.brivetro.highstudent.entity.TitleValueEntity;
import com.brivetro.highstudent.entity.UserPracticeDetailBean;
import com.brivetro.highstudent.utils.ClassScoreRepository;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.CompositionRepository2;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;
import com.brivetro.highstudent.utils.mvp.BaseMvpActivity;
import com.brivetro.highstudent.utils.mvp.contract.HomeworkPracticeDetailContract;
import com.brivetro.highstudent.utils.mvp.contract.HomeworkPracticeDetailView;
import com.brivetro.highstudent.utils.mvp.presenter.HomeworkPracticeDetailPresenter;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.widget.SpiderWebChart;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the view callbacks the presenter calls and handles clicks. Fields without an access
 * modifier are read directly by HomeworkLaunchCallback and HomeworkStatusCallback when they build
 * the result-screen launch.
 */
public class HomeworkPracticeDetailActivity extends BaseMvpActivity<HomeworkPracticeDetailView, HomeworkPracticeDetailContract>
        implements HomeworkPracticeDetailView,View.OnClickListener {
    private ImageView ivBack;
    private MyListView pqListView;
    private TextView tvSubmitTest;
    private TextView tvTips;
    private RelativeLayout layoutCategory;
    private  TextView tvCallPractice;
    private LinearLayout layoutTitle1;
    private TextView title1;
    private TextView title2;
    private LinearLayout layoutTitle2;
    private SpiderWebChart sw1;
    private LinearLayout layoutTitle1_1;
    private TextView tvChartEmpty;
    private LinearLayout layoutTitle2_2;
    private TextView tvRankTip;
    String workId;
    String status;
    /**
     * Value that submitStatus takes after showSubmitResult reports success. It is also the value
     * the code treats as "already submitted" everywhere.
     */
    private final String defaultSubmitStatus="1";
    private boolean writtenEnabled=false;
    boolean selfCorrectEnabled=false;
    private int displayMode;
    String config;
    private HomeworkDetailAdapter mAdapter;
    private ResultDialog dialog;
    /**
     * Rows for the spider chart. updateTabVisibility reads the first row and needs at least three
     * entries in it to show the chart.
     */
    private List<List<TitleValueEntity>> mList=new ArrayList<>();
    private boolean tabsEnabled=true;
    String practiceType;
    String homeworkTitle;
    int limitMinutes;
    private boolean isPhonetic;
    boolean isVipHomework;
    boolean isCloudHomework;
    int homeworkModel;
    int canPracticeTimes;
    boolean isScoreDisplay;
    /**
     * Starts as the launch extra and becomes "1" after a successful submit. While it is "1",
     * submitHomework refuses to send, and tapping an attempt opens its result instead of revealing
     * the submit button.
     */
    String submitStatus;
    private PracticeTestsBean practiceTests;
    private SQLiteDatabase mDb= MyApplication.getInstance().getGzkklDatabase();
    /**
     * Set by the launch callbacks just before they start the result screen and forwarded to it.
     * The "105" branch forwards whatever value it last held.
     */
    boolean isReadingMode=false;
    private String confirmMessage="";
    private String submitTip="";
    String unitIds;
    /**
     * Homework total as given by the caller. The launch callbacks pass it through
     * Float.parseFloat, so it must be numeric by then.
     */
    String score ;
    CompositionHelper compositionHelper;

    private ClassScoreRepository classScoreService;
    private CompositionRepository2 compositionService;
    private BarChart barChart;
    private boolean hasCompositionPermission;
    private LinearLayout llScore;
    /**
     * Full marks used to turn class scores into chart percentages. It comes from config and
     * defaults to "100".
     */
    private String compositionScore;

    /**
     * Attempts from the presenter's reply. The field is null until showHomeworkList runs. Indices
     * from the adapter, the submit dialog and the launch callbacks all point into this list.
     */
    List<UserPracticeDetailBean.UserHomeworkDetailBean> userHomeworkDetails;

    /**
     * Composition entries for types "8" and "105". It is null for other types or when loading
     * fails. Entries are matched to attempts by comparing id with prid.
     */
    private CompositionHomeworkPracticeListBean compositionPracticeList;

    /**
     * Index into userHomeworkDetails of the attempt picked for submission. Only the submit confirm
     * handler sets it, so it stays 0 until then.
     */
    private int selectedIndex;

    /**
     * Starts true and is recomputed by openPracticeResult only when a composition entry matches
     * the chosen attempt; otherwise it keeps its last value. Both callback classes and the "105"
     * launch forward it to the result screen.
     */
    boolean compositionComplete=true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pracitce_detail2;
    }

    /**
     * Binds the views and routes the back, submit, report and two tab clicks to onClick.
     */
    @Override
    public void initView2() {
        ivBack=findViewById(R.id.iv_back);
        pqListView=findViewById(R.id.pq_listview);
        tvSubmitTest=findViewById(R.id.tv_submit_test);
        tvTips=findViewById(R.id.tv_tips);
        layoutCategory=findViewById(R.id.rl_topic_array);
        tvCallPractice=findViewById(R.id.tv_call_practice);
        layoutTitle1=findViewById(R.id.ll_title1);
        title1=findViewById(R.id.title1);
        title2=findViewById(R.id.title2);
        layoutTitle2=findViewById(R.id.ll_title2);
        sw1=findViewById(R.id.sw1);
        layoutTitle1_1=findViewById(R.id.ll_title1_1);
        tvChartEmpty=findViewById(R.id.tv_spider_chart_empty);
        layoutTitle2_2=findViewById(R.id.ll_title2_2);
        MyListView rankListView=findViewById(R.id.lv_rank);
        tvRankTip=findViewById(R.id.tv_rank_tip);
        barChart=findViewById(R.id.barchart);
        llScore=findViewById(R.id.ll_score);
        ivBack.setOnClickListener(this);
        tvSubmitTest.setOnClickListener(this);
        tvCallPractice.setOnClickListener(this);
        title1.setOnClickListener(this);
        title2.setOnClickListener(this);
    }

    /**
     * Reads the extras that start() writes under the same keys, derives flags from config, then
     * fires the presenter requests. Replies arrive later through the view callbacks, so nothing
     * here can use userHomeworkDetails yet.
     */
    @Override
    public void initData2() {
        dialog=new ResultDialog(this);
        classScoreService = new ClassScoreRepository(this);
        Intent intent=getIntent();
        workId=intent.getStringExtra("workId");
        status=intent.getStringExtra("status");
        practiceType=intent.getStringExtra("practiceType");
        homeworkTitle=intent.getStringExtra("homework_title");
        limitMinutes=intent.getIntExtra("limitMin",0);
        isPhonetic =intent.getBooleanExtra("isPhonetic",false);
        isVipHomework=intent.getBooleanExtra("isVipHw",false);
        isCloudHomework=intent.getBooleanExtra("isCloudHw",false);
        homeworkModel=intent.getIntExtra("hwModel",0);
        canPracticeTimes=intent.getIntExtra("canPracticeTimes",0);
        isScoreDisplay=intent.getBooleanExtra("isScoreDisplay",isScoreDisplay);
        submitStatus=intent.getStringExtra("submit_status");
        config=intent.getStringExtra("config");
        unitIds=intent.getStringExtra("unitIds");
        score=intent.getStringExtra("score");
        // Parsed here so that showScoreChart, reached later through loadClassScore, has full marks
        // to divide by.
        compositionScore=parseCompositionScore(config);
        if(intent.getSerializableExtra("practiceTestsBean")!=null){
            practiceTests= (PracticeTestsBean) intent.getSerializableExtra("practiceTestsBean");
        }

        HomeworkConfig homeworkConfig = new HomeworkConfig(this);
        // This flag is only forwarded to the submit dialog, as its last argument.
        if (homeworkConfig.isEndTimeSubmit(config)) {
            hasCompositionPermission = true;
        }else{
            hasCompositionPermission=false;
        }

        // Both flags stay false when config is empty, is not valid JSON, or lacks the key.
        writtenEnabled=isWritten(config);
        selfCorrectEnabled=isSelfCorrect(config);


        compositionHelper=new CompositionHelper(this);
        compositionService = new CompositionRepository2(this);

        // A homework already submitted shows the tip view from the start.
        if("1".equals(submitStatus)){
            tvTips.setVisibility(View.VISIBLE);
        }

        if (displayMode==1){
            layoutCategory.setVisibility(View.VISIBLE);
        }

        if("10".equals(practiceType)||"30".equals(practiceType)){
            layoutTitle1.setVisibility(View.GONE);
            layoutTitle2.setVisibility(View.GONE);
        }

        // The first argument "1" is the same value showSubmitResult passes when it reloads. The
        // reply arrives in showUserPracticeDetail.
        presenter.getUserPracticeDetail("1", workId);
        presenter.loadData(workId);

        layoutTitle1.setVisibility(View.GONE);
        layoutTitle2.setVisibility(View.GONE);

        // For composition types, the tabs, the category row and the score row are hidden.
        // loadClassScore shows the score row again only if the class score data comes back.
        if("8".equals(practiceType) ||"105".equals(practiceType)){
            layoutTitle1.setVisibility(View.GONE);
            layoutTitle2.setVisibility(View.GONE);
            layoutCategory.setVisibility(View.GONE);
            llScore.setVisibility(View.GONE);
            loadClassScore();
        }
    }

    /**
     * Sends the chosen attempt's prid together with the dialog's evaluation flag. When
     * submitStatus is already "1", it only shows a toast saying the homework was submitted.
     */
    private void submitHomework(UserPracticeDetailBean.UserHomeworkDetailBean userHomeworkDetailBean, boolean s) {
        if("1".equals(submitStatus)){
            Toast.makeText(this, "该作业已提交", Toast.LENGTH_SHORT).show();
        }else{
            presenter.submitHomework(workId, userHomeworkDetailBean.getPrid(), s);
        }
    }

    /**
     * True only when config parses as JSON and its selfCorrect value reads as the string "1". For
     * example, {"selfCorrect":"1"} gives true, while "0", a missing key or a parse error gives
     * false.
     */
    private boolean isSelfCorrect(String config) {
        if(!TextUtils.isEmpty(config)){
            try {
                JSONObject jsonObject = new JSONObject(config);
                String selfCorrect = jsonObject.optString("selfCorrect");
                if(!TextUtils.isEmpty(selfCorrect)&&selfCorrect.equals("1")){
                    return true;
                }
            }catch (Exception e){}
        }
        return false;
    }

    /**
     * Same rule as isSelfCorrect, applied to the isWritten key. The result feeds both the adapter
     * and the submit dialog.
     */
    private boolean isWritten(String config) {
        if(!TextUtils.isEmpty(config)){
            try {
                JSONObject jsonObject = new JSONObject(config);
                String isWritten = jsonObject.optString("isWritten");
                if(!TextUtils.isEmpty(isWritten)&&isWritten.equals("1")){
                    return true;
                }
            }catch (Exception e){}
        }
        return false;
    }

    /**
     * Asks the presenter for this attempt's practice tests and hands it the position.
     * showPracticeTests is the view callback that receives an index together with the result.
     */
    private void submitAtIndex(int position) {
        presenter.getPracticeTests("1",workId, "1", position);
    }


    /**
     * Returns the index of the first attempt with a strictly higher score than all earlier ones,
     * so ties keep the earlier attempt and all-zero scores give 0. For example, scores 60, 85, 85
     * give 1. Every score must parse as a float.
     */
    private int findHighestScoreIndex() {
        int highestIndex=0;
        float score=0;
        for (int s = 0; s < userHomeworkDetails.size(); s++) {
            if(Float.parseFloat(userHomeworkDetails.get(s).getScore())>score){
                score=Float.parseFloat(userHomeworkDetails.get(s).getScore());
                highestIndex=s;
            }
        }
        return highestIndex;
    }

    /**
     * The reply arrives in showReadOverData, which opens ReadOverActivity with the homework title.
     */
    private void openReport() {
        presenter.getReadOverData(workId);
    }
    /**
     * 解析config
     */
    private String parseCompositionScore(String config) {
        // Returns config's compositionScore as text, or "100" when config is empty, malformed or
        // lacks the key. For example, {"compositionScore":"120"} gives "120".
        if(!TextUtils.isEmpty(config)){
            try {
                JSONObject jsonObject = new JSONObject(config);
                String compositionScore = jsonObject.optString("compositionScore");
                if(!TextUtils.isEmpty(compositionScore)){
                    return compositionScore;
                }
            }catch (Exception e){}
        }
        return "100";
    }

    /**
     * Draws the class average and highest composition scores as percentages of compositionScore on
     * a fixed 0 to 100 axis. Entries are placed at x 0.8, 2.0, 2.8 and 4.9. The ones at 0.8 and
     * 2.8 hold 1010, far above the axis maximum, and get translucent white. The average bar is
     * blue and the highest bar is orange.
     */
    private void showScoreChart(ClassCompositionScoreBean classCompositionScoreBean) {
        ClassCompositionScoreBean.DataBean data = classCompositionScoreBean.getData();
        List<String> list = new ArrayList<>();
        // Labels are looked up as list[(int)x - 1], so x 2 shows the average label and x 5 the
        // highest label. The blank strings fill the remaining slots.
        list.add(" ");
        list.add("平均分");
        list.add("");
        list.add("");
        list.add("最高分");
        barChart.setNoDataText("没有数据哦");//无数据时显示字样
        barChart.setScaleEnabled(false);//禁止缩放
        barChart.setDoubleTapToZoomEnabled(false);//禁止双击缩放
        barChart.setExtraOffsets(10f, 10f, 10f, 10f);//距离边距
        barChart.getXAxis().setDrawGridLines(false);//不绘制图表背后的网格线
        barChart.getDescription().setEnabled(false);//不显示描述信息
        barChart.getLegend().setEnabled(false);//不显示图例
        barChart.setTouchEnabled(false);// 禁用图表的触摸事件
        //XAXis 属性
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//在底部显示
        xAxis.setAxisMinimum(1.5f);//X轴的起始位置
        xAxis.setAxisMaximum(list.size() + 1);//X轴的结束位置
        barChart.setVisibleXRange(0, 5);
        xAxis.setLabelCount(list.size() + 1);//标签数量
        // This second call replaces the 1.5 minimum set above, so the axis starts at 0.5.
        xAxis.setAxisMinimum(0.5f);
        xAxis.setAxisLineColor(Color.parseColor("#EBEBEB"));//设置轴线颜色
        xAxis.setDrawGridLines(false);//不绘制图表背后的网格线
        barChart.setExtraTopOffset(15f);//距离上方空出部分
        //设置标签、轴线
        xAxis.setGranularity(1f);//设置最小间隔，防止当缩放的时候，名称的重复
        xAxis.setSpaceMax(5f);//X轴柱子与坐标轴的两端距离
        xAxis.setTextSize(10f);//刻度字体大小
        //设置横坐标为X轴的文字
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Maps an axis value to its label. For example, 2.0 becomes index 1 and 5.0
                // becomes index 4, while values past the list size give a blank.
                if ((int) value <= list.size()) {
                    return list.get((int) value - 1);
                } else {
                    return " ";
                }
            }
        });
        xAxis.setYOffset(10f);//X轴文字距离X轴的距离
        xAxis.setTextColor(Color.parseColor("#333333"));
        xAxis.setTextSize(10);
        barChart.getAxisRight().setEnabled(false);//设置不显示右侧的坐标轴y轴
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setAxisMaximum(100f);
        axisLeft.setLabelCount(5, true);// 设置Y轴标签数量
        axisLeft.setAxisMinimum(0f);
        axisLeft.setTextSize(8f);
        axisLeft.setTextColor(Color.parseColor("#999999"));
        axisLeft.setAxisLineColor(Color.parseColor("#FFFFFF"));

        List<String> score = new ArrayList<>();
        score.add(data.getAverageScore()+"");
        score.add(data.getHighestScore()+"");
        List<BarEntry> barEntryList = new ArrayList<>();
        BarDataSet dataSet = new BarDataSet(barEntryList, "");
        // Only i from 0 to 3 adds an entry and i = 4 adds none, so the data set holds four bars.
        for (int i = 0; i < list.size(); i++) {
            if(i==0){
                barEntryList.add(new BarEntry(i + 0.8f, 1010));
            }
            if(i==1){
                String averagePercent;
                // An average that renders as "0.0" skips the division. For example, an average of
                // 72 with compositionScore "120" gives 72 / 120 * 100 = 60.0.
                if(score.get(0).equals("0.0")){
                    averagePercent = "0";
                }else{
                    averagePercent = String.valueOf((Double.parseDouble(score.get(0)) / Double.parseDouble(compositionScore)) * 100);
                }
                Log.v("i1",averagePercent);
                barEntryList.add(new BarEntry(i + 1f, Float.parseFloat(averagePercent)));
            }
            if(i==2){
                barEntryList.add(new BarEntry(i + 0.8f, 1010));
            }

            if(i==3){
                String highestPercent;
                // For example, a highest score of 90 with full marks "100" gives 90.0. A "0.0"
                // score is used as it is.
                if(score.get(1).equals("0.0")){
                    highestPercent = score.get(1);
                }else{
                    highestPercent = String.valueOf((Double.parseDouble(score.get(1)) / Double.parseDouble(compositionScore)) * 100);
                }
                Log.v("i2",highestPercent);
                barEntryList.add(new BarEntry(i + 1.9f, Float.parseFloat(highestPercent + "")));
            }
        }
        //填充颜色
        List<Integer> colors = new ArrayList<>();
        // Colours are applied by entry position: filler, average, filler, highest.
        colors.add(Color.argb(128, 0xff, 0xff, 0xff));
        colors.add(Color.parseColor("#1F9FF8"));

        colors.add(Color.argb(128, 0xff, 0xff, 0xff));
        colors.add(Color.parseColor("#FF8B45"));
        dataSet.setColors(colors);
        dataSet.setValueTextColor(Color.parseColor("#333333"));
        dataSet.setValueTextSize(10f);
        BarData barData = new BarData(dataSet);
        // With width 0.6, the average bar centred at 2.0 ends at 2.3 and the filler centred at 2.8
        // starts at 2.5, leaving a 0.2 gap.
        barData.setBarWidth(0.6f);
        barChart.setData(barData);
        barChart.getXAxis().setGridColor(Color.parseColor("#F0F0F0"));
        barChart.getAxisLeft().setGridColor(Color.parseColor("#F0F0F0"));
        barChart.getAxisRight().setGridColor(Color.parseColor("#F0F0F0"));
        barChart.invalidate();

    }

    /**
     * Shows the score row only when the response carries data. Errors and empty responses hide it.
     */
    private void loadClassScore() {
        classScoreService.getClassCompositionScore(workId, new ClassScoreRepository.ClassScoreCallback() {
            @Override
            public void onClassScoreLoaded(ClassCompositionScoreBean classCompositionScoreBean) {
                if(classCompositionScoreBean.getData()!=null){
                    showScoreChart(classCompositionScoreBean);
                    llScore.setVisibility(View.VISIBLE);
                }else{
                    llScore.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(String errorMessage) {
                llScore.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit_test:
                // This only opens the confirm dialog; the submit itself happens in the dialog's
                // confirm listener.
                submitSelected();
                break;

            // title1 selects group 2 (the spider chart) and title2 selects group 1 (the rank
            // area), so tab order and group numbers run opposite.
            case R.id.title1:
                title1.setBackgroundResource(R.drawable.tab_left_selected);
                title2.setBackgroundResource(R.drawable.tab_right_unselected);
                title2.setTextColor(Color.parseColor("#708099"));
                title1.setTextColor(Color.WHITE);
                updateTabVisibility(2);
                break;
            case R.id.title2:
                title1.setBackgroundResource(R.drawable.tab_left_unselected);
                title2.setBackgroundResource(R.drawable.tab_right_selected);
                title1.setTextColor(Color.parseColor("#708099"));
                title2.setTextColor(Color.WHITE);
                updateTabVisibility(1);
                break;
            case R.id.tv_call_practice:
                openReport();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the adapter from the reply's attempt list. freeUser defaults to false when the reply
     * leaves it null. Nothing is shown when the list is null.
     */
    private void showHomeworkList(UserPracticeDetailBean bean) {
        userHomeworkDetails = bean.getUserHomeworkDetail();
        Boolean freeUser = false;
        if(bean.getFreeUser()!=null){
            freeUser = bean.getFreeUser();
        }
        if (userHomeworkDetails != null) {
            // practiceTests here is the bean passed in through start(), and its info supplies the
            // auth value for the adapter.
            mAdapter = new HomeworkDetailAdapter(HomeworkPracticeDetailActivity.this, userHomeworkDetails,submitStatus, practiceType, isScoreDisplay
                    , writtenEnabled, practiceTests.getInfo().getAuth(), selfCorrectEnabled, compositionPracticeList, isCloudHomework
                    , isVipHomework, limitMinutes, canPracticeTimes, workId, homeworkModel, freeUser);
            pqListView.setAdapter(mAdapter);
            mAdapter.setListener(new HomeworkDetailAdapter.ItemClickListener() {

                @Override
                public void onItemClick(int j) {
                    // After a tap, exactly one attempt is marked current.
                    for (int index = 0; index < userHomeworkDetails.size(); index++) {
                        userHomeworkDetails.get(index).setCurrent(false);
                    }
                    userHomeworkDetails.get(j).setCurrent(true);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Before submission, a tap only reveals the submit button. Once submitted, a
                    // tap loads that attempt's tests so its result can be viewed.
                    if("1".equals(submitStatus)){
                        submitAtIndex(j);
                    }else{
                        tvSubmitTest.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * A null or empty reply disables the submit button with a message instead of building the
     * list.
     */
    @Override
    public void showUserPracticeDetail(final UserPracticeDetailBean bean) {
        if (bean != null && bean.getUserHomeworkDetail().size() > 0) {
            // Routes the reply through the main-thread scheduler, so showHomeworkList always runs
            // on the UI thread, whichever thread the repository callback uses.
            Observable.create(new ObservableOnSubscribe<UserPracticeDetailBean>() {
                @Override
                public void subscribe(final ObservableEmitter<UserPracticeDetailBean> emitter) throws Exception {
                    // Types other than "8" and "105" emit at once with no composition list. Those
                    // two first load the list, and both outcomes emit the same bean, so the
                    // attempts are shown either way; on error compositionPracticeList is simply
                    // null.
                    if (!"8".equals(practiceType) && !"105".equals(practiceType)) {
                        compositionPracticeList = null;
                        emitter.onNext(bean);
                    } else {
                        //作文类练习需先加载作文练习列表
                        compositionService.getHomeworkPracticeList(workId, new CompositionRepository2.HomeworkListCallback() {
                            @Override
                            public void onHomeworkListLoaded(CompositionHomeworkPracticeListBean listBean) {
                                compositionPracticeList = listBean;
                                emitter.onNext(bean);
                                // Entries are marked checked after the bean is emitted. The
                                // consumer receives the bean through the main-thread scheduler.
                                if (compositionPracticeList.getList().size() > 0) {
                                    for (int i = 0; i < compositionPracticeList.getList().size(); i++) {
                                        compositionPracticeList.getList().get(i).setCheck(true);
                                    }
                                }
                            }

                            @Override
                            @SuppressLint("CheckResult")
                            public void onError(String errorMessage) {
                                compositionPracticeList = null;
                                emitter.onNext(bean);
                                Toast.makeText(HomeworkPracticeDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserPracticeDetailBean>() {
                @Override
                public void accept(UserPracticeDetailBean detailBean) throws Exception {
                    // bean and detailBean are the same object, because the emitter only ever
                    // passes bean.
                    showHomeworkList(bean);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        } else {
            tvSubmitTest.setVisibility(View.VISIBLE);
            tvSubmitTest.setText("没有练习记录无法提交");
            tvSubmitTest.setEnabled(false);
            tvTips.setVisibility(View.GONE);
        }
    }

    /**
     * A null result is ignored.
     */
    @Override
    public void showPracticeTests(PracticeTestsBean practiceTestsBean, final int selectIndex) {
        if(practiceTestsBean!=null){
            openPracticeResult(practiceTestsBean, selectIndex);
        }
    }

    /**
     * Refuses while the submit button is visible, that is, before the homework is submitted.
     * Otherwise it refreshes compositionComplete for composition types and opens the screen that
     * matches practiceType.
     */
    private void openPracticeResult(final PracticeTestsBean practiceTestsBean, final int selectIndex){
        if(tvSubmitTest.getVisibility() == View.VISIBLE){
            Toast.makeText(this, "请先提交作业，才可以查看作业详情", Toast.LENGTH_SHORT).show();
            return;
        }
        // Finds the composition entry whose id equals the prid of the chosen attempt.
        // compositionComplete is true when composition2 or composition3 is "1". With no match the
        // previous value stands.
        if("8".equals(practiceType) || "105".equals(practiceType)) {
            if (compositionPracticeList != null) {
                for (int i = 0; i < compositionPracticeList.getList().size(); i++) {
                    String entryId = compositionPracticeList.getList().get(i).getId();
                    // The concatenation with "" turns prid into text so it can be compared with
                    // the string id.
                    if (!(userHomeworkDetails.get(selectIndex).getPrid() + "").equals(entryId)) {
                        continue;
                    }
                    CompositionHomeworkPracticeListBean.ListBean entry = compositionPracticeList.getList().get(i);
                    if ("1".equals(entry.getCompositionArr().getComposition2()) || "1".equals(entry.getCompositionArr().getComposition3())) {
                        compositionComplete = true;
                    } else {
                        compositionComplete = false;
                    }
                    break;
                }
            }
        }

        // Type "10" opens directly and "30" downloads resources first. "105" fetches the
        // composition status. Every other type, "8" included, goes through HomeworkLaunchCallback,
        // which fetches the status itself for "8".
        TestResourceManager testResourceManager = new TestResourceManager(this);
        if ("10".equals(practiceType)) {
            TextInterpertActivity.startTestActivity(this, workId, "", userHomeworkDetails.get(selectIndex).getPrid() , "beiDanCi", isPhonetic, practiceTestsBean, userHomeworkDetails.get(selectIndex).getDuration_time());
        } else if ("30".equals(practiceType)) {
            testResourceManager.loadResourcesFromBean(practiceTestsBean, new DownloadCallback() {
                @Override
                public void onSuccess() {
                    // This launch is skipped while StudyTimerManager reports a dialog showing.
                    if (!StudyTimerManager.dialogShowing) {
                        TextInterpertActivity.startTestActivity(HomeworkPracticeDetailActivity.this, workId, "", userHomeworkDetails.get(selectIndex).getPrid() , "danCiGenDu", isPhonetic, practiceTestsBean, userHomeworkDetails.get(selectIndex).getDuration_time());
                    }
                }

                @Override
                public void onFail(String message) {
                    Toast.makeText(HomeworkPracticeDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else if("105".equals(practiceType)) {
            compositionHelper.getCompositionStatus(userHomeworkDetails.get(selectIndex).getPrid(), new CompositionHelper.CompositionStatusCallback() {
                @Override
                public void onStatusLoaded(CompositionStatusBean statusBean) {
                    // This launch forwards practiceTests, the bean from start(), not the freshly
                    // fetched practiceTestsBean.
                    ResultActivity.startActivityForHwForRecordForZZZW(HomeworkPracticeDetailActivity.this,workId,isReadingMode,
                            isVipHomework,isCloudHomework,userHomeworkDetails.get(selectIndex).getPrid()+"","",
                            statusBean,homeworkModel,canPracticeTimes,isScoreDisplay,limitMinutes,selfCorrectEnabled,practiceTests,compositionComplete,practiceType);
                }

                @Override
                public void onError(String errorMessage) {
                    Toast.makeText(HomeworkPracticeDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            testResourceManager.loadResourcesFromBean(practiceTestsBean, new HomeworkLaunchCallback(this, selectIndex, practiceTestsBean));
        }
    }

    /**
     * Shows the confirm dialog and then installs its listener. Each call replaces the previous
     * listener.
     */
    private void submitSelected() {
        showSubmitConfirm();
        dialog.setConfirmListener(new ResultDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(boolean isEvaluation) {
                //选最高分进行提交
                if (userHomeworkDetails.size() == 1) {
                    selectedIndex = 0;
                } else {
                    // With several attempts, the highest score is submitted, matching the dialog
                    // text. For example, scores 40 and 75 select index 1.
                    selectedIndex = findHighestScoreIndex();
                }
                submitHomework(userHomeworkDetails.get(selectedIndex), isEvaluation);
                // The button is hidden before showSubmitResult reports back. openPracticeResult
                // checks this visibility, so viewing results becomes possible from here.
                tvSubmitTest.setVisibility(View.GONE);
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }
    /**
     * Builds the confirm text from the attempt count and, for a single attempt, from whether it
     * scored 0. It then fills and shows the shared dialog.
     */
    private void showSubmitConfirm() {
        if (userHomeworkDetails.size() == 1) {
            if (0 == Float.parseFloat(userHomeworkDetails.get(0).getScore())) {
                confirmMessage = "本次练习为0分\n确定要用本次练习交作业？";
            } else {
                confirmMessage = "您确认将本次练习交作业吗？";
            }
        } else {
            confirmMessage = "已默认选择最高分\n确定要将用最高分练习交作业？";
        }
        /*写作分确认*/
        if ("8".equals(practiceType) && "105".equals(practiceType)) {
            List<CompositionHomeworkPracticeListBean.ListBean> list = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (userHomeworkDetails.get(selectedIndex).getPrid().equals(list.get(i).getId())) {
                    Float.parseFloat(list.get(i).getAscore());
                    list.get(i).getDurationTime();
                    return;
                }
            }
            int m = Integer.parseInt("") / 60;
            int s = Integer.parseInt("") % 60;
            confirmMessage = "总分" + 0.0f + "分，用时" + (m == 0 ? s + "秒" : m + "分" + s + "秒");
        } else {
            if (userHomeworkDetails.size() == 1) {
                if (0 == Float.parseFloat(userHomeworkDetails.get(0).getScore())) {
                    confirmMessage = "本次练习为0分\n确定要用本次练习交作业？";
                } else {
                    confirmMessage = "您确认将本次练习交作业吗？";
                }
            } else {
                confirmMessage = "已默认选择最高分\n确定要将用最高分练习交作业？";
            }
        }
        submitTip = "*提交后需要一段时间等待老师收到这份作业";
        // Forwards the cloud flag and the three flags derived from config to the dialog. The
        // confirm listener later receives the dialog's evaluation flag.
        dialog.setDialogContent(confirmMessage, "不提交", "提交", "*提交后需要一段时间等待老师收到这份作业", isCloudHomework,writtenEnabled,selfCorrectEnabled,hasCompositionPermission);
        dialog.show();
    }

    /**
     * Does nothing when tabsEnabled is false. Group 1 shows the rank area, group 2 shows the
     * spider chart, and group 3 shows the rank area with its click handling off.
     */
    private void updateTabVisibility(int group) {
        if(!tabsEnabled){
            return;
        }
        switch (group) {
            case 1:
                sw1.setVisibility(View.GONE);
                sw1.setClickable(false);
                layoutTitle1_1.setVisibility(View.GONE);
                layoutTitle2_2.setVisibility(View.VISIBLE);
                layoutTitle2_2.setClickable(true);
                tvRankTip.setVisibility(View.VISIBLE);
                tvChartEmpty.setVisibility(View.GONE);
                break;
            case 2:
                sw1.setVisibility(View.VISIBLE);
                sw1.setClickable(true);
                layoutTitle1_1.setVisibility(View.VISIBLE);
                layoutTitle2_2.setVisibility(View.GONE);
                layoutTitle2_2.setClickable(false);
                tvRankTip.setVisibility(View.GONE);
                // When the first row has fewer than three entries, the empty-chart text shows
                // instead. For example, a row of two entries hides the chart.
                if (mList.get(0).size() < 3) {
                    tvChartEmpty.setVisibility(View.VISIBLE);
                    sw1.setVisibility(View.GONE);
                    layoutTitle1_1.setVisibility(View.GONE);
                }
                break;
            case 3:
                sw1.setVisibility(View.GONE);
                sw1.setClickable(false);
                layoutTitle1_1.setVisibility(View.GONE);
                layoutTitle2_2.setVisibility(View.VISIBLE);
                layoutTitle2_2.setClickable(false);
                tvRankTip.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showReadOverData(ReadOverDataBean data) {
        ReadOverActivity.start(HomeworkPracticeDetailActivity.this, homeworkTitle, data);
    }

    /**
     * One exact server message, saying the submission score line was not reached, closes the
     * screen. Any other result, null included, counts as success: submitStatus becomes "1" and the
     * list is reloaded, which rebuilds the adapter with the new status.
     */
    @Override
    public void showSubmitResult(String result) {
       if(result!=null&&result.equals("未达到提交分数线，暂时不能提交，继续努力！")){
          finish();
       }else{
           submitStatus = defaultSubmitStatus;
           presenter.getUserPracticeDetail(defaultSubmitStatus, workId);
       }
    }

    /**
     * Puts each argument under the key that initData2 reads; for example, limitMinutes goes in as
     * "limitMin". The playback rate is reset to "1.0" before launching.
     */
    public static void start(final Context context, final String workId,final String status,final String practiceType
            ,final String homeworkTitle,final int limitMinutes,final boolean isPhonetic,final boolean isVipHomework
            ,final boolean isCloudHomework,final int homeworkModel,final int canPracticeTimes,final boolean isScoreDisplay
            ,String submit_status,String config,int is_comment,String unitIds,String score,PracticeTestsBean practiceTestsBean) {
        MyApplication.getInstance().setPlaybackRate("1.0");
        Intent intent = new Intent(context, HomeworkPracticeDetailActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("status", status);
        intent.putExtra("practiceType", practiceType);
        intent.putExtra("homework_title", homeworkTitle);
        intent.putExtra("limitMin",limitMinutes);
        intent.putExtra("isPhonetic",isPhonetic);
        intent.putExtra("isVipHw",isVipHomework);
        intent.putExtra("isCloudHw",isCloudHomework);
        intent.putExtra("hwModel",homeworkModel);
        intent.putExtra("canPracticeTimes",canPracticeTimes);
        intent.putExtra("isScoreDisplay",isScoreDisplay);
        intent.putExtra("submit_status",submit_status);
        intent.putExtra("config",config);
        intent.putExtra("is_comment",is_comment);
        intent.putExtra("unitIds",unitIds);
        intent.putExtra("score",score);
        intent.putExtra("practiceTestsBean",practiceTestsBean);

        context.startActivity(intent);
    }

    /**
     * After the base teardown, asks the shared RxDisposableManagerImpl instance to cancel
     * everything it holds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxDisposableManagerImpl.getInstance().cancelAll();
    }

    /**
     * The presenter's replies come back through this activity's HomeworkPracticeDetailView
     * methods.
     */
    @Override
    public HomeworkPracticeDetailContract createPresenter() {
        return new HomeworkPracticeDetailPresenter(this);
    }

}
