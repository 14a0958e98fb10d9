/*
 * Shows a student's homework as a paged, filterable pull-to-refresh list and sends each tapped
 * item to a practice, detail or knowledge page. The presenter returns list pages to
 * showHomeworkList, where tag 0 replaces the list and tag 1 appends to it. Item taps ask the
 * presenter for the item's practice tests with an action code: 0 opens the knowledge page, 1 opens
 * the detail page and 2 starts a practice. showHomeworkPracticeTests checks the returned auth
 * block before it dispatches. A practice start may first fetch timing data, may show an exam-start
 * popup, and then downloads resources before it launches a test activity. The list, the filter
 * codes, the paging fields and currentPosition are shared by all of these paths, and EventBus
 * events set flags that onResume reads to decide how to reload.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.HomeworkPracticeDetailActivity;
import com.brivetro.highstudent.activity.MyClassActivity;
import com.brivetro.highstudent.activity.PracticeKnowledgesActivity;
import com.brivetro.highstudent.activity.Recite_Practice_2_Activity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.HomeworkAdapter;
import com.brivetro.highstudent.data.BookVersionDao;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.TestWorkTimeBean;
import com.brivetro.highstudent.entity.UserLineStatusBean;
import com.brivetro.highstudent.entity.WytHomeworkListBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CompositionRepository;
import com.brivetro.highstudent.utils.CountEvent2;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.HomeworkConfigChecker;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserRepository;
import com.brivetro.highstudent.utils.mvp.BaseMvpFragment;
import com.brivetro.highstudent.utils.mvp.contract.HomeworkListContract;
import com.brivetro.highstudent.utils.mvp.contract.HomeworkListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytHomeworkListPresenter;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.view.ExamStartPopup;
import com.brivetro.highstudent.view.FilterPopupWindow;
import com.brivetro.highstudent.view.HomeworkFilterView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Receives results from the presenter through HomeworkListView and handles clicks on the three
 * filter tabs, the join-class button and the notice close button.
 */
public class FragmentHomeworkWyt extends BaseMvpFragment<HomeworkListView, HomeworkListContract> implements HomeworkListView,View.OnClickListener {
    //下拉刷新
    private PullToRefreshListView listView;
    //列表数据相关
    private List<WytHomeworkListBean.HomeworksBean> homeworkList;
    /**
     * A new adapter is built for every tag-0 result. A tag-1 result only calls
     * notifyDataSetChanged, which works because the adapter holds the same list object that new
     * items are appended to.
     */
    private HomeworkAdapter homeworkAdapter;

    //无数据时的内容
    private LinearLayout emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;
    /**
     * Made visible only by showNoHomeworkView, and a click on it opens MyClassActivity.
     */
    private TextView joinClassButton;
    //结束通知
    private ActionDialogBuilder endDialog;
    //已截止未提交作业的提示
    private RelativeLayout noticeLayout;
    /**
     * Hides the overdue notice until it is set again by onResume or by the next tag-0 result.
     */
    private ImageView closeNoticeButton;

    private LinearLayout contentLayout; //内容布局

    /**
     * Checks the item's config JSON to decide whether checkAndStartPractice must fetch timing data
     * before it loads tests.
     */
    private HomeworkConfig configChecker;
    //筛选相关视图
    private TextView timeFilterView;
    private TextView typeFilterView;
    private TextView statusFilterView;
    private FilterPopupWindow filterPopup;

    //删选筛选条件
    private final String defaultMode="1";
    /**
     * A value of "0" means no restriction. applyFilter resets the other two codes on every
     * selection, so at most one of the three is non-zero at a time.
     */
    private String timeFilterCode="0";
    private String typeFilterCode="0";
    private String statusFilterCode="0";

    //分页
    private int pageNumber=1;
    /**
     * Reset to "10" on every call to loadHomeworks, so the page size never changes.
     */
    private String pageSize="10";
    /**
     * When loading more, this holds the start time of the list's first item, or "" for a fresh
     * load. It is sent with every request.
     */
    private String lastStartTime="";
    //刷新活动时用到的标签
    private boolean needRefresh=true;
    /**
     * Set by event 100 and read in onResume.
     */
    private boolean hasSubmitted=false;
    /**
     * Set by event 101 and cleared in onResume after the reload is triggered.
     */
    private boolean hasPracticeSaved=false;
    /**
     * The row that event 101 marks as submitted. It is set in showHomeworkPracticeTests.
     */
    private int currentPosition=0;

    /**
     * Shown when the attempts are used up and the auth status is not 1. The button only dismisses
     * it.
     */
    private ActionDialogBuilder practiceTipDialog; //提示考试次数用完弹框
    private ExamStartPopup progressDialog; //开始答题弹框
    /**
     * Set from the item's practice time in showExamTimesDialog and passed to TestActivity as
     * seconds (times 60). It keeps the value from the last exam popup and is 0 before any popup
     * has been shown.
     */
    private long practiceMinutes; //考试时间

    /**
     * Created with the fragment and used only to close the wait dialog after 5000 ms.
     */
    private Handler handler = new Handler();
    /**
     * Filled by fetchTestWorkTime and passed on to startActivityForHw. The values -1 and -2 are
     * compared as flags in checkAndStartPractice.
     */
    private int remainingTime;
    private Integer onlineClassStatus=0;

    /**
     * The id of the item whose timing data was last requested.
     */
    private String currentHomeworkId;
    /**
     * The start value from the timing response. checkAndStartPractice treats -1 and -2 as flags
     * and treats a positive value as a number of seconds.
     */
    private Integer startTime;

    /**
     * Assigned in initView and used as the context for dialogs, helpers and activity starts.
     */
    private Activity hostActivity;

    /**
     * The school type of the tapped item's book version. The values "1" and "2" show
     * HomeworkFilterView instead of running the action.
     */
    private String versionType;

    /**
     * These four helpers are created in initData and depend on hostActivity already being set.
     */
    private TestResourceManager testStarter;
    private HomeworkConfigChecker practiceRecordHelper;
    private ExpiredContentHelper knowledgeHelper;
    private MicroLectureHelper practiceHelper;

    /**
     * Collects the fields of the item at this position and passes them to startTestActivity.
     * Homework models 0 and 1 are both sent as 0, and model 2 passes through unchanged.
     */
    private void startPractice(int position,PracticeTestsBean testsBean){
        String workId=homeworkList.get(position).getId();
        boolean isWordPractice=isWordPractice(position);
        boolean isVip=isVipHomework(position);
        boolean isSpecial=isSpecialPractice(position);
        int homeworkModel=homeworkList.get(position).getHomeworkModel();
        // The allowed attempt count from the config. A value of 0 or a missing key becomes
        // Integer.MAX_VALUE.
        int practiceTime=parsePracticeTimes(homeworkList.get(position).getConfig());

        boolean isScoreDisplay=isScoreDisplayed(homeworkList.get(position).getConfig());
        // The practice time in minutes, while practiceTime above is a count of attempts.
        int practiceTime2=getPracticeMinutes(position);
        // Status "4" is what this class and showHomeworkList treat as past the deadline.
        boolean isEnded = "4".equals(homeworkList.get(position).getStatus());
        Log.e("msg","isSubmit = "+ homeworkList.get(position).getSubmitStatus());
        boolean isSubmit = "1".equals(homeworkList.get(position).getSubmitStatus());
        String title=homeworkList.get(position).getTitle();
        if (homeworkModel==0||homeworkModel==1){
            homeworkModel=0;
        }
        String config=homeworkList.get(position).getConfig();

        startTestActivity(position,workId,isWordPractice,isVip,isSpecial,homeworkModel,practiceTime,isScoreDisplay,practiceTime2,testsBean,isEnded,isSubmit,title,
                homeworkList.get(position).getUnit_ids(),config);
    }

    /**
     * Parses the item's practice time and uses integer division by 60, so "150" gives 2. A null or
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private int getPracticeMinutes(int position) {
        return Integer.parseInt(homeworkList.get(position).getPracticeTime())/60;
    }

    /**
     * Gathers the item's fields and opens HomeworkPracticeDetailActivity with the loaded tests.
     * The phonetic flag here comes from HomeworkConfigChecker by homework id, not from the config
     * JSON as it does in startTestActivity.
     */
    private void openHomeworkDetail(int position,PracticeTestsBean testsBean){
        String workId=homeworkList.get(position).getId();
        boolean isPhonetic = practiceRecordHelper.isPhoneticHomework(workId);
        String practiceType = homeworkList.get(position).getPracticeType();
        String hwTitle = homeworkList.get(position).getTitle();
        String hwStatus = homeworkList.get(position).getStatus();
        int practiceTime = getPracticeMinutes(position);
        boolean isVipHw = isVipHomework(position);
        boolean isSpecialHw = isSpecialPractice(position);
        int homeworkModel=homeworkList.get(position).getHomeworkModel();
        // The allowed attempts, with 0 or a missing value mapped to Integer.MAX_VALUE by
        // parsePracticeTimes.
        int practiceTime3=parsePracticeTimes(homeworkList.get(position).getConfig());
        boolean isScoreDisplay=isScoreDisplayed(homeworkList.get(position).getConfig());
        String submitStatus = homeworkList.get(position).getSubmitStatus();
        String config=homeworkList.get(position).getConfig();
        int isComment = homeworkList.get(position).getIsComment();
        String unit_ids = homeworkList.get(position).getUnit_ids();
        String score=homeworkList.get(position).getScore();
        HomeworkPracticeDetailActivity.start(hostActivity, workId,hwStatus,practiceType, hwTitle, practiceTime, isPhonetic,isVipHw,isSpecialHw,homeworkModel,practiceTime3,isScoreDisplay,submitStatus,config,isComment,unit_ids,score,testsBean);
    }

    /**
     * Stores the paging state and then calls the presenter, which sends the page number as a
     * string. The tag comes back unchanged in showHomeworkList, where 0 replaces the list and 1
     * appends to it.
     */
    private void loadHomeworks(int page,String lastStart,int tag){
        pageNumber=page;
        pageSize="10";
        lastStartTime=lastStart;

        presenter.loadHomeworkList(timeFilterCode,typeFilterCode,statusFilterCode,pageNumber+"",pageSize,lastStartTime,tag);
    }

    /**
     * Counts items by how far back their start day lies from the end of today. An item starting
     * today gives a difference just under ONE_DAY and is counted in all three buckets. One that
     * started yesterday gives about 2 days minus 1 ms and counts for three days and for the week.
     * One that started six days ago gives about 7 days minus 1 ms and counts for the week only. An
     * item whose start day is in the future gives a negative difference and is not counted.
     */
    private void updateCounts(List<WytHomeworkListBean.HomeworksBean> homeworks){
        // The total counts every item, whatever its dates.
        int totalCount=homeworks.size();
        int incompleteCount=0;
        int threeDayCount=0;
        int weekCount=0;

        if (homeworks!=null){
            for (int i=0;i<homeworks.size();i++){
                String endTime=homeworks.get(i).getEndTime();
                String startTime=homeworks.get(i).getStartTime();
                long absEndTime=parseDateTime(endTime);
                long absStartTime=parseDateTime(startTime);
                long currentTime= System.currentTimeMillis();
                // The end time only has to parse. It takes no part in the bucket checks.
                if (absEndTime!=-1){
                    // A start time that fails to parse comes back as -1, which falls near the
                    // epoch, so the difference is far over a week and the item is not counted.
                    if (getDayEndMillis(currentTime)-getDayStartMillis(absStartTime)<86400000&&getDayEndMillis(currentTime)-getDayStartMillis(absStartTime)>0){
                        incompleteCount++;
                        threeDayCount++;
                        weekCount++;
                    }else if (getDayEndMillis(currentTime)-getDayStartMillis(absStartTime)<ONE_DAY*3&&getDayEndMillis(currentTime)-getDayStartMillis(absStartTime)>0){
                        threeDayCount++;
                        weekCount++;
                    }else if (getDayEndMillis(currentTime)-getDayStartMillis(absStartTime)<604800000&&getDayEndMillis(currentTime)-getDayStartMillis(absStartTime)>0){
                        weekCount++;
                    }

                }
            }
        }
        // The counts are passed in the order total, today, three days, week.
        filterPopup.setCounts(totalCount,incompleteCount,threeDayCount,weekCount);
    }

    /**
     * If the config marks the homework as advance or end-time-submit, timing data is fetched first
     * and the tests are loaded with action 2 only for some timing states. Otherwise the tests are
     * loaded at once. Each successful load comes back through showHomeworkPracticeTests.
     */
    private void checkAndStartPractice(int position) {
        String hwState=homeworkList.get(position).getStatus();
        String config=homeworkList.get(position).getConfig();
        currentHomeworkId = homeworkList.get(position).getId();
        if (configChecker.isAdvance(config)||configChecker.isEndTimeSubmit(config)){
            new CompositionRepository(getContext()).fetchTestWorkTime(currentHomeworkId, new CompositionRepository.TestWorkTimeCallback() {
                @Override public void onSuccess(TestWorkTimeBean dataBean) {
                    remainingTime = dataBean.getTimeRemaining();
                    startTime = dataBean.getTimeStart();
                    // When the start value is present, the time flags decide the result and the
                    // item status is not read, except in the case for status "7".
                    if (startTime!=null){
                        // A start value of -1 with either positive remaining time or remaining
                        // time -2 loads the tests. Any combination not matched here shows nothing
                        // and loads nothing, for example a start value of 0.
                        if (startTime==-1&&remainingTime>0){
                            presenter.loadHomeworkPage("1",homeworkList.get(position).getId(),"0",2,position);
                        }else if (startTime==-1&&remainingTime==-2){
                            presenter.loadHomeworkPage("1",homeworkList.get(position).getId(),"0",2,position);
                        }else if (startTime==-1&&remainingTime==-1){
                            endDialog = new ActionDialogBuilder(getContext());
                            endDialog.setMessage("本次练习已经截止，请返回列表页面");
                            endDialog.setPositiveText("确认");
                            endDialog.setPositiveCallback(new ButtonCallback2() {
                                @Override
                                public void onButtonClick() {
                                    endDialog.dismiss();
                                }
                            });
                            endDialog.build();
                            endDialog.show();
                        }else if (startTime==-2){
                            endDialog = new ActionDialogBuilder(getContext());
                            endDialog.setMessage("本次练习已经截止，请返回列表页面");
                            endDialog.setPositiveText("确认");
                            endDialog.setPositiveCallback(new ButtonCallback2() {
                                @Override
                                public void onButtonClick() {
                                    endDialog.dismiss();
                                }
                            });
                            endDialog.build();
                            endDialog.show();
                        }else if (hwState.equals("7")&&startTime>0) {
                            startTime = dataBean.getTimeStart();
                            int minute = startTime / 60 + 1;
                            endDialog = new ActionDialogBuilder(getContext());
                            endDialog.setMessage("本次练习 " + minute + " 分后才可以进入练习");
                            endDialog.setPositiveText("确认");
                            endDialog.setPositiveCallback(new ButtonCallback2() {
                                @Override
                                public void onButtonClick() {
                                    endDialog.dismiss();
                                }
                            });
                            endDialog.build();
                            endDialog.show();
                            // Closes the wait dialog after 5000 ms if the user has not already
                            // dismissed it.
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    endDialog.dismiss();
                                }
                            }, 5000);
                        }
                    }else if (hwState.equals("2")&&remainingTime>0) {
                        presenter.loadHomeworkPage("1",homeworkList.get(position).getId(),"0",2,position);
                    }else if (hwState.equals("4")){
                        endDialog = new ActionDialogBuilder(getContext());
                        endDialog.setMessage("本次练习已经截止，请返回列表页面");
                        endDialog.setPositiveText("确认");
                        endDialog.setPositiveCallback(new ButtonCallback2() {
                            @Override
                            public void onButtonClick() {
                                endDialog.dismiss();
                            }
                        });
                        endDialog.build();
                        endDialog.show();
                    }
                }
                // Timing errors are shown to the user, and the practice does not open.
                @Override public void onError(String msg) {
                    Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            // Homework without a timing config goes straight to loading the tests with action 2.
            presenter.loadHomeworkPage("1",homeworkList.get(position).getId(),"0",2,position);
        }
    }

    //下拉刷新、加载更多与筛选的监听
    private void initListeners(){
        // Pull up loads the next page and pull down reloads page 1.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                pageNumber++;
                // The first item's start time is sent as the paging anchor, or "" when the list is
                // empty. Tag 1 makes the result append.
                String lastTime;
                if (homeworkList.size()>0){
                    lastTime=homeworkList.get(0).getStartTime();
                }else {
                    lastTime="";
                }
                loadHomeworks(pageNumber,lastTime,1);
                // Called as soon as the request is sent, so the spinner closes before the response
                // arrives.
                listView.onRefreshComplete();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新时间
                SharedPreferences preferences = hostActivity.getSharedPreferences("upDateTime", Context.MODE_PRIVATE);
                // The label shows the time saved by the previous pull-down. On the very first pull
                // there is no saved time, so it shows the current time. The current time is then
                // saved for the next pull.
                String beforeTime = preferences.getString("upDateTimeKey", null);
                if (TextUtils.isEmpty(beforeTime)) { //第一次刷新
                    beforeTime = DateUtils.formatDateTime(hostActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                }
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + beforeTime);
                String upDateTime = DateUtils.formatDateTime(hostActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("upDateTimeKey", upDateTime);
                // commit writes synchronously, so the value is saved before the reload starts.
                editor.commit();

                // Resets to page 1 with no anchor, and tag 0 replaces the whole list.
                pageNumber=1;
                loadHomeworks(pageNumber,"",0);
                listView.onRefreshComplete();
            }
        });
        //筛选按钮
        filterPopup.setListener(new FilterPopupWindow.FilterListener() {
            @Override
            public void onSelected(String text, int index) {
                // The codes must be updated before the reload because loadHomeworks reads the
                // fields. The list is cleared at once, so the adapter is empty until the response
                // arrives.
                applyFilter(text,index);
                homeworkList.clear();
                loadHomeworks(1,"",0);
            }

            @Override
            public void onDismiss() {
                // Every tab goes back to grey when the popup closes, while selectFilterTab turned
                // the chosen tab blue.
                timeFilterView.setTextColor(Color.parseColor("#666666"));
                typeFilterView.setTextColor(Color.parseColor("#666666"));
                statusFilterView.setTextColor(Color.parseColor("#666666"));

            }
        });
    }
    //根据筛选条件重置筛选条件
    private void applyFilter(String text,int index){
        // The index is the tab: 0 for time, 1 for type and 2 for status. Each choice sets the
        // other two codes and labels back to "all". Labels are matched exactly, and the time
        // labels are compared with a trailing space. Unmatched text leaves that tab's code
        // unchanged but is still shown as the tab's label.
        if (index==0){
            typeFilterCode="0";
            statusFilterCode="0";
            if ("全部时间 ".equals(text)){
                timeFilterCode="0";
            }else if ("今日作业 ".equals(text)){
                timeFilterCode="1";
            }else if ("三日内作业 ".equals(text)){
                timeFilterCode="2";
            }else if ("一周内作业 ".equals(text)){
                timeFilterCode="3";
            }
            timeFilterView.setText(text);
            typeFilterView.setText("全部类型");
            statusFilterView.setText("全部状态");
        }else if (index==1){
            timeFilterCode="0";
            statusFilterCode="0";
            if ("全部类型".equals(text)){
                typeFilterCode="0";
            }else if ("教师作业".equals(text)){
                typeFilterCode="1";
            }else if ("家长作业".equals(text)){
                typeFilterCode="2";
            }else if ("年级组作业".equals(text)){
                typeFilterCode="3";
            }else if ("县区调研卷".equals(text)){
                typeFilterCode="4";
            }else if ("市调研卷".equals(text)){
                typeFilterCode="5";
            }else if ("系统作业".equals(text)){
                typeFilterCode="6";
            }else if ("学生自己布置作业".equals(text)){
                typeFilterCode="7";
            }
            typeFilterView.setText(text);
            timeFilterView.setText("全部时间");
            statusFilterView.setText("全部状态");
        }else if (index==2){
            timeFilterCode="0";
            typeFilterCode="0";
            if ("全部状态".equals(text)){
                statusFilterCode="0";
            }else if ("未截止 - 未提交".equals(text)){
                statusFilterCode="1";
            }else if ("未截止 - 已提交".equals(text)){
                statusFilterCode="2";
            }else if ("已截止".equals(text)){
                statusFilterCode="3";
            }
            statusFilterView.setText(text);
            timeFilterView.setText("全部时间");
            typeFilterView.setText("全部类型");
        }
    }
    /**
     * Replaces the list and the notice with an empty-state view that asks the user to join a class
     * and shows the join button.
     */
    private void showNoHomeworkView(){
        joinClassButton.setVisibility(View.VISIBLE);
        emptyText.setText("您的账号目前没有作业，请先加入班级");
        emptyIcon.setBackgroundResource(R.drawable.img_no_homework);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noticeLayout.setVisibility(View.GONE);
    }

    /**
     * Practice types are compared as strings. "101" is special here, "50" is word practice, and an
     * isVip value of 1 marks VIP.
     */
    private boolean isSpecialPractice(int position){
        return "101".equals(homeworkList.get(position).getPracticeType());
    }

    private boolean isVipHomework(int position){

        return homeworkList.get(position).getIsVip()==1;
    }

    private boolean isWordPractice(int position){
        return "50".equals(homeworkList.get(position).getPracticeType());
    }

    /**
     * Passes an empty time format and uses the attempt count as the code shown in the message.
     */
    private void startExamPractice(PracticeTestsBean testsBean,int position,int status,int code){
        showExamTimesDialog(position,"",code,testsBean,status);
    }

    /**
     * If the auth status is not 1, only a message saying the attempts are used up is shown. For
     * homework not yet submitted, the message also asks the user to pick a record to submit. If
     * the status is 1, an ExamStartPopup shows the minutes, the parsed score and the attempt
     * count, and its start button calls startPractice.
     */
    private void showExamTimesDialog(int position,String timeFormat,int code, PracticeTestsBean testsBean, int status){
        String formatString = "";
        if ("1".equals(homeworkList.get(position).getSubmitStatus())) {
            formatString = "这是一份考试作业，您已使用完"+code+"次练习机会。";
        }else {
            formatString = "这是一份考试作业，您已使用完"+code+"次练习机会，请选择一条练习记录提交作业";
        }
        if (status!=1){
            practiceTipDialog = new ActionDialogBuilder(hostActivity);
            practiceTipDialog.setMessage(formatString);
            practiceTipDialog.setPaddingLeft(25);
            practiceTipDialog.setPaddingRight(25);
            practiceTipDialog.setNegativeText("确定");
            practiceTipDialog.setNegativeColor("#808080");
            practiceTipDialog.setNegativeCallback(new ButtonCallback2() {
                @Override public void onButtonClick() {
                    practiceTipDialog.dismiss();
                }
            });
            practiceTipDialog.build();
            practiceTipDialog.show();
        }else {
            practiceMinutes = getPracticeMinutes(position);
            // The item's score string is parsed here and passed as the popup's second number. A
            // non-numeric score throws NumberFormatException.
            int practiceTime = Integer.parseInt(homeworkList.get(position).getScore());
            HomeworkConfig homeworkConfig = new HomeworkConfig(getContext());
            progressDialog = new ExamStartPopup(hostActivity,practiceMinutes,practiceTime,code,false);
            progressDialog.show();
            progressDialog.setOnStartListener(new ExamStartPopup.OnStartListener() {
                @Override
                public void onStart() {
                    startPractice(position,testsBean);
                }
            });
        }
    }

    /**
     * Turns the practiceTimes value from the config into an attempt limit: "3" gives 3, and "0" or
     * a missing value gives Integer.MAX_VALUE. A non-numeric value makes parseInt throw.
     */
    private int parsePracticeTimes(String config) {
        String practiceTimeConfig = getPracticeTimesConfig(config);
        int practiceTime = Integer.parseInt(practiceTimeConfig);
        int code = practiceTime == 0 ? Integer.MAX_VALUE : practiceTime;
        return code;
    }

    /**
     * Only an isPhonetic value of "1" returns true. Empty config, invalid JSON or any other value
     * returns false.
     */
    private boolean isPhonetic(String config) {
        boolean isPhonetic = false;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                String phonetic = json.optString("isPhonetic");
                if (!TextUtils.isEmpty(phonetic)){
                    if (phonetic.equals("1")){
                        isPhonetic = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return isPhonetic;
    }

    /**
     * Builds the test id list and then downloads resources through TestResourceManager. Only after
     * the download succeeds does it choose the screen by practice type: 10 and 30 open the recite
     * screen, 105 uses startActivityForZZZWHw, 50 opens nothing, and every other type uses
     * startActivityForHw.
     */
    private void startTestActivity(int position,String workId,boolean isWordPractice,boolean isVip,
                                           boolean isSpecial,int homeworkModel,int practiceTime,boolean isScoreDisplay,int practiceTime2,PracticeTestsBean testsBean,boolean isEnded,boolean isSubmit,
                                   String title,String unit_ids,String config){
        List<String> testIds = new ArrayList<>();
        List<String> wordOrders = new ArrayList<>();
        // Types 10 and 30 take their ids from the keys of the words map. All other types flatten
        // each parent's children into one id list.
        if ("10".equals(homeworkList.get(position).getPracticeType()) || "30".equals(homeworkList.get(position).getPracticeType())) {
            Map<String,PracticeTestsBean.InfoBean.TestsBean.WordsBean> words = testsBean.getInfo().getTests().getWords();
            if (words != null){
                // wordOrders is filled in the same loop as testIds, so the same index in both
                // lists refers to the same word.
                for (String key : words.keySet()) {
                    testIds.add(key);
                    wordOrders.add(words.get(key).getWordOrder());
                }
            }
        }else {
            List<PracticeTestsBean.InfoBean.TestsBean.TestParent> parents = testsBean.getInfo().getTests().getTestParentList();
            if (parents != null){
                for (int i = 0; i < parents.size(); i++) {
                    List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> childs = parents.get(i).getTestChildList();
                    for (int j = 0; j < childs.size(); j++) {
                        testIds.add(childs.get(j).getTestId());
                    }
                }
            }
        }
        testStarter.loadResourcesFromBean(testsBean, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                // While StudyTimerManager reports a dialog on screen, a finished download launches
                // nothing.
                if (StudyTimerManager.dialogShowing) {
                    return;
                }
                if ("10".equals(homeworkList.get(position).getPracticeType())) {
                    Intent intent = new Intent(hostActivity, Recite_Practice_2_Activity.class);
                    intent.putExtra("workId", workId);
                    intent.putExtra("activity", "sun");
                    intent.putExtra("isVipHw", isVip);
                    // Both lists were created as ArrayList above, so the cast is valid.
                    intent.putStringArrayListExtra("testIds", (ArrayList<String>) testIds);
                    intent.putStringArrayListExtra("wordOrders", (ArrayList<String>) wordOrders);
                    hostActivity.startActivity(intent);
                } else if ("30".equals(homeworkList.get(position).getPracticeType())) {
                    Intent intent = new Intent(hostActivity, Recite_Practice_2_Activity.class);
                    intent.putExtra("workId", workId);
                    intent.putExtra("activity", "repeat");
                    intent.putExtra("isVipHw", isVip);
                    // Type 30 reads the phonetic flag from the config JSON and does not pass
                    // wordOrders.
                    intent.putExtra("isPhonetic", isPhonetic(homeworkList.get(position).getConfig()));
                    intent.putStringArrayListExtra("testIds", (ArrayList<String>) testIds);
                    hostActivity.startActivity(intent);
                } else if (!"50".equals(homeworkList.get(position).getPracticeType())){
                    if ("105".equals(homeworkList.get(position).getPracticeType())) {
                        TestActivity.startActivityForZZZWHw(hostActivity,workId,false,isVip,false,0,practiceTime,isScoreDisplay,practiceTime2,testsBean,false,title,isSubmit,homeworkList.get(position).getPracticeType());
                    } else {
                        // The remaining time comes from the last timing fetch and practiceMinutes
                        // from the last exam popup. Either can be left over from an earlier item.
                        TestActivity.startActivityForHw(hostActivity, workId,isWordPractice,isVip, isSpecial,homeworkModel,practiceTime,isScoreDisplay,practiceTime2,testsBean,isEnded,isSubmit,title,unit_ids,config,false,
                                homeworkList.get(position).getPracticeType(),remainingTime,practiceMinutes*60L);
                    }
                }
            }
            @Override
            public void onFail(String msg) {
                // On a failed download the message is shown as a toast and no activity is started.
                Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openVipDialog() {
        practiceHelper.showCloudErrorVipPopup();
    }

    /**
     * The item's practice type is passed as the last argument, together with the fixed value "1"
     * and the homework id.
     */
    private void openKnowledgePage(int position) {
        String workId=homeworkList.get(position).getId();
        String title = homeworkList.get(position).getPracticeType();
        PracticeKnowledgesActivity.startWithPracticeType(hostActivity,"1",workId,title);
    }

    /**
     * Receives 13 or 14 from showHomeworkPracticeTests, depending on whether VIP is allowed.
     */
    private void showPayHint(int goodsId) {
        knowledgeHelper.handleResourceCheck(goodsId);
    }

    /**
     * Defaults to true. Only a scoreDisplay value of "0" hides the score, and invalid JSON keeps
     * the default.
     */
    private boolean isScoreDisplayed(String config) {
        boolean isScoreDisplay = true;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                String scoreDisplay = json.optString("scoreDisplay");
                if (!TextUtils.isEmpty(scoreDisplay)){
                    if (scoreDisplay.equals("0")){
                        isScoreDisplay = false;
                    }
                }
            } catch (Exception e) {
            }
        }
        return isScoreDisplay;
    }

    /**
     * Only a status of exactly 0 replaces the screen with the join-class view. A null status, any
     * other value, or an error does nothing. After every tag-0 result this runs even when the list
     * has items, so a user without an online class sees the empty view.
     */
    public void checkOnlineClass(String type){
        new UserRepository(getContext()).fetchUserStatus(type, new UserRepository.UserLineStatusCallback() {
            @Override public void onSuccess(UserLineStatusBean bean) {
                onlineClassStatus=bean.getIsOnlineClass();
                //未加入线上班级时提示先加入班级
                if (onlineClassStatus!=null&&onlineClassStatus==0){
                    showNoHomeworkView();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    /**
     * Returns the config's practiceTimes as a string. It returns "0" when the config is empty, the
     * key is missing or empty, or the JSON is invalid.
     */
    private String getPracticeTimesConfig(String config){
        String practiceTime="0";
        if (!TextUtils.isEmpty(config)){
            try{
                JSONObject json=new JSONObject(config);
                String practiceTimes=json.optString("practiceTimes");
                if (!TextUtils.isEmpty(practiceTimes)){
                    practiceTime=practiceTimes;
                }
            }catch (Exception e){

            }
        }
        return practiceTime;
    }

    /**
     * One day in milliseconds, used for the day bounds and the three-day bucket.
     */
    private static final long ONE_DAY=86400000L;

    /**
     * Parses the value in the default time zone and returns epoch milliseconds. A null or
     * unparseable value prints the stack trace and returns -1.
     */
    public long parseDateTime(String dateTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return Long.valueOf(format.parse(dateTime).getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    private long getDayEndMillis(long currentTime){

        // Shifts the time by the zone's raw offset, floors it to a day boundary, shifts it back,
        // then adds one day minus 1 ms. With a +8h offset (28,800,000 ms) the result is
        // 23:59:59.999 local time. Daylight-saving shifts are not applied because only the raw
        // offset is used.
        return (currentTime+TimeZone.getDefault().getRawOffset())/(ONE_DAY)*(ONE_DAY)-TimeZone.getDefault().getRawOffset()+ONE_DAY-1;
    }
    /**
     * Uses the same raw-offset flooring as getDayEndMillis, so it returns local midnight of the
     * day that contains the given time.
     */
    private long getDayStartMillis(long startTime){
        return (startTime+TimeZone.getDefault().getRawOffset())/(ONE_DAY)*(ONE_DAY)-TimeZone.getDefault().getRawOffset();
    }

    /**
     * Highlights the tab, opens the popup on that tab under the view, and preselects the tab's
     * current label.
     */
    private void selectFilterTab(int index, TextView textView) {
        textView.setTextColor(Color.parseColor("#0fa2ff"));
        filterPopup.setSelectedTab(index);
        filterPopup.show(hostActivity, textView);
        filterPopup.setSelectedItem(textView.getText().toString());
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_homework_wyt;
    }

    /**
     * Runs after initView, because it needs hostActivity for the helpers and the popup. The popup
     * must exist before initListeners sets its listener. The EventBus registration made here is
     * removed in onDestroy.
     */
    @Override public void initData() {
        testStarter = new TestResourceManager(hostActivity);
        practiceRecordHelper = new HomeworkConfigChecker(hostActivity);
        knowledgeHelper = new ExpiredContentHelper(hostActivity);
        practiceHelper = new MicroLectureHelper(hostActivity);
        filterPopup=FilterPopupWindow.create(hostActivity,1);
        // Both pull directions are enabled: pull down refreshes and pull up loads more. This step
        // relies on initView having already set listView and hostActivity.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        configChecker = new HomeworkConfig(getActivity());
        initListeners();
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the views, keeps the activity, and sets this class as the click listener for the five
     * clickable views.
     */
    @Override public void initView(Activity activity, View rootView) {
        hostActivity = activity;
        listView=rootView.findViewById(R.id.worklist_listview);
        contentLayout=rootView.findViewById(R.id.content_layout);
        timeFilterView=rootView.findViewById(R.id.work_timefilter);
        typeFilterView=rootView.findViewById(R.id.work_typefilter);
        statusFilterView=rootView.findViewById(R.id.work_statusfiler);
        emptyView=rootView.findViewById(R.id.empty_data_layout);
        emptyIcon=rootView.findViewById(R.id.emptydata_icon);
        emptyText=rootView.findViewById(R.id.empty_textview);
        joinClassButton=rootView.findViewById(R.id.join_class_button);
        noticeLayout=rootView.findViewById(R.id.notice_layout);
        closeNoticeButton=rootView.findViewById(R.id.close_notice_button);
        timeFilterView.setOnClickListener(this);
        typeFilterView.setOnClickListener(this);
        statusFilterView.setOnClickListener(this);

        joinClassButton.setOnClickListener(this);
        closeNoticeButton.setOnClickListener(this);
    }

    @Override
    public HomeworkListContract createPresenter(Activity activity) {
        return new WytHomeworkListPresenter(activity);
    }

    /**
     * For tag 0, beans becomes the list itself, so the item listeners below, which read beans, see
     * the rows appended later by tag 1. A null list only sets the empty view. An empty list hides
     * the notice and changes the empty text. The notice is shown when any item is unsubmitted
     * ("0") with status "4".
     */
    @Override
    public void showHomeworkList(List<WytHomeworkListBean.HomeworksBean> beans, int tag) {
        Log.e("msg","mode = "+tag);
        if (tag==0){
            homeworkList=beans;

            if (beans!=null){
                if (beans.size()==0){
                    noticeLayout.setVisibility(View.GONE);
                    emptyText.setText("您还没收到此类作业...");
                    checkOnlineClass("2");
                }else {
                    contentLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                updateCounts(beans);
                homeworkAdapter = new HomeworkAdapter(hostActivity, beans);

                List<WytHomeworkListBean.HomeworksBean> unStartList = new ArrayList<>();
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getSubmitStatus().equals("0") && beans.get(i).getStatus().equals("4")) {
                        unStartList.add(beans.get(i));
                    }
                }
                if (unStartList.size() > 0) {
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }

                listView.setAdapter(homeworkAdapter);
                checkOnlineClass("2");
                homeworkAdapter.setListener(new HomeworkAdapter.HomeworkListener() {
                    @Override
                    public void onRecordClick(int position) {
                        // Version ids are parsed as integers and looked up in BookVersionDao. The
                        // same check guards all three item actions.
                        String versionId = beans.get(position).getVersionId();
                        BookVersionDao versionDao = new BookVersionDao(getContext());
                        versionType = versionDao.querySchoolType(Integer.parseInt(versionId));
                        if (versionType.equals("2") || versionType.equals("1")) {
                            HomeworkFilterView filterView = new HomeworkFilterView(hostActivity);
                            filterView.show(Integer.parseInt(versionType),2);
                        } else {
                            WytHomeworkListBean.HomeworksBean homeworksBean = beans.get(position);
                            // Detail (action 1) is requested only when the item has at least one
                            // practice record. Otherwise a toast saying there are no records is
                            // shown.
                            if (homeworksBean.getPracticeTimes() != null && homeworksBean.getPracticeTimes() > 0) {
                                presenter.loadHomeworkPage("1",beans.get(position).getId(),"0",1,position);
                            }else {
                                Toast.makeText(hostActivity, "没有练习记录", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onRemindClick(int position) {
                        String versionId = beans.get(position).getVersionId();
                        BookVersionDao versionDao = new BookVersionDao(getContext());
                        versionType = versionDao.querySchoolType(Integer.parseInt(versionId));
                        if (versionType.equals("2") || versionType.equals("1")) {
                            HomeworkFilterView filterView = new HomeworkFilterView(hostActivity);
                            filterView.show(Integer.parseInt(versionType),2);
                        } else {
                            // A practice start goes through the timing check instead of loading
                            // the tests directly.
                            checkAndStartPractice(position);
                        }
                    }

                    @Override
                    public void onSubmitClick(int position) {
                        String versionId = beans.get(position).getVersionId();
                        BookVersionDao versionDao = new BookVersionDao(getContext());
                        versionType = versionDao.querySchoolType(Integer.parseInt(versionId));
                        if (versionType.equals("2") || versionType.equals("1")) {
                            HomeworkFilterView filterView = new HomeworkFilterView(hostActivity);
                            filterView.show(Integer.parseInt(versionType),2);
                        } else {
                            // Action 0, which showHomeworkPracticeTests sends to
                            // openKnowledgePage.
                            presenter.loadHomeworkPage("1", beans.get(position).getId(), "0", 0,position);
                        }
                    }
                });
            }else {
                listView.setEmptyView(emptyView);
            }
        }else if (tag==1){ //加载更多时返回的数据
            // Appends into the list that the adapter already holds, and then recounts the filter
            // totals over the whole list.
            homeworkList.addAll(beans);
            if (homeworkList!=null) {
                updateCounts(homeworkList);
                if (homeworkAdapter != null) {
                    homeworkAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * If the auth status is 1, exam-model homework (model 2) with action 2 opens the exam-start
     * popup. Otherwise, code "1" with both attempt counts present and the same model and action
     * shows the used-up message instead, because the status passed on is not 1. Code "2" shows a
     * VIP or pay hint and stops. Any other case falls through to dispatch on the action code.
     */
    @Override
    public void showHomeworkPracticeTests(PracticeTestsBean testsBean, int action, int position) {
        int homeworkModel = homeworkList.get(position).getHomeworkModel();
        PracticeTestsBean.InfoBean.AuthBean authBean=testsBean.getInfo().getAuth();
        if (authBean.getStatus() != 1) {
            if (authBean.getCode() != null) {
                if ("1".equals(authBean.getCode())) { //次数用完
                    if (authBean.getPracticeTimes() != null && authBean.getUserPracticeTimes() != null) {
                        if (homeworkModel == 2 && action == 2) {
                            currentPosition=position;
                            // The attempt limit comes from the config, or 0 when the config is
                            // empty.
                            startExamPractice(testsBean, position, authBean.getStatus(), !TextUtils.isEmpty(homeworkList.get(position).getConfig()) ? parsePracticeTimes(homeworkList.get(position).getConfig()) : 0);
                            return;
                        }
                    }
                } else if ("2".equals(authBean.getCode())) { //不能使用该卷
                    // If VIP is allowed, type 101 opens the VIP popup and other types show pay
                    // hint 13. If VIP is not allowed, pay hint 14 is shown.
                    if (authBean.getIsCanVip()) {
                        if ("101".equals(homeworkList.get(position).getPracticeType())) {
                            openVipDialog();
                        } else {
                            showPayHint(13);
                        }
                    } else {
                        showPayHint(14);
                    }
                    return;
                }
            }
        } else {
            if (homeworkModel == 2 && action == 2) {
                currentPosition=position;
                startExamPractice(testsBean, position, authBean.getStatus(), !TextUtils.isEmpty(homeworkList.get(position).getConfig()) ? parsePracticeTimes(homeworkList.get(position).getConfig()) : 0);
                return;
            }
        }
        if (action == 0) {
            openKnowledgePage(position);
        } else if (action == 1) {
            openHomeworkDetail(position,testsBean);
        } else if (action == 2) {
            startPractice(position,testsBean);
        }
        // Recorded here or before an exam start above; the pay-hint return leaves the previous
        // position. Event 101 marks that row as submitted.
        currentPosition=position;
    }

    /**
     * The three tabs pass their index, 0, 1 or 2, which must match the index applyFilter later
     * receives.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.work_timefilter:
                selectFilterTab(0,timeFilterView);
                break;
            case R.id.work_typefilter:
                selectFilterTab(1,typeFilterView);
                break;
            case R.id.work_statusfiler:
                selectFilterTab(2,statusFilterView);
                break;
            case R.id.join_class_button:
                MyClassActivity.start(hostActivity);
                break;
            case R.id.close_notice_button:
                noticeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * EventBus is unregistered here to match the registration in initData.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        // Only this list's own requests: the tab that replaces it has already sent its own.
        RxDisposableManagerImpl.getInstance().cancel("getWytHomeworkList");
        RxDisposableManagerImpl.getInstance().cancel("getPracticeTests");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event 100 only sets a flag. Event 101 also marks the row at currentPosition as submitted in
     * the local list, so the position must still be valid.
     */
    @Subscribe
    public void onEventMainThread(CountEvent2 event) {
        if (event != null && event.getCount() == 100) {
            hasSubmitted = true;
        } else if (event != null && event.getCount() == 101) {
            homeworkList.get(currentPosition).setSubmitStatus("1");
            hasPracticeSaved = true;
        }
    }

    /**
     * needRefresh is true only on the first resume. Both branches reload page 1. The first branch
     * shows the notice until showHomeworkList decides again from the new data.
     */
    @Override public void onResume() {
        super.onResume();
        if (needRefresh||hasSubmitted|hasPracticeSaved){
            pageNumber = 1;
            lastStartTime = "";
            loadHomeworks(1,"",0);
            noticeLayout.setVisibility(View.VISIBLE);
            needRefresh=false;
            hasPracticeSaved = false;
        }else {
            // Tag 0 replaces the list, so paging restarts from page 1.
            loadHomeworks(1,"",0);
            noticeLayout.setVisibility(View.GONE);
        }
    }
}
