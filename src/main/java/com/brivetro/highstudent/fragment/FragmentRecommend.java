/*
 * Builds a home screen with four sections: the first recommended homework, a row of recommended
 * papers, a row of hot courses and up to three monthly study-report rows, plus the user's avatar.
 * refreshData rebuilds the data helpers and starts three independent asynchronous loads, and it
 * runs from initData, onResume and onActivityResult. The homework card's two buttons ask the
 * presenter for practice tests; the answer comes back through showHomeworkPracticeTests. That
 * method checks the access result and then either opens the detail screen or goes through
 * checkTimeRemaining, showPracticeGate and startHomework to startPractice. startPractice downloads
 * the resources and then launches the practice screen. homeworkItems, recommendHomeworks and the
 * timing fields are shared state across these steps, and every position passed along the path
 * indexes one of the two lists.
 */
package com.brivetro.highstudent.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.HomeworkOutsideSjActivity;
import com.brivetro.highstudent.activity.HomeworkPracticeDetailActivity;
import com.brivetro.highstudent.activity.LearnReportActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.Recite_Practice_2_Activity;
import com.brivetro.highstudent.activity.RecordCourseActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.PaperRecommendAdapter;
import com.brivetro.highstudent.adapter.RecommendAdapter;
import com.brivetro.highstudent.adapter.RlStageReportAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.BookVersionDao;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.GetRecommendBean;
import com.brivetro.highstudent.entity.Homework;
import com.brivetro.highstudent.entity.HotCourseBean;
import com.brivetro.highstudent.entity.MonthCountReportBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.ReportMonthBean;
import com.brivetro.highstudent.entity.TestWorkTimeBean;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.entity.WytHomeworkListBean;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;
import com.brivetro.highstudent.utils.CompositionRepository;
import com.brivetro.highstudent.utils.ExamDataLoader;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.ReportDataLoader;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpFragment;
import com.brivetro.highstudent.utils.mvp.contract.HomeworkListContract;
import com.brivetro.highstudent.utils.mvp.contract.HomeworkListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytHomeworkListPresenter;
import com.brivetro.highstudent.view.ExamStartPopup;
import com.brivetro.highstudent.view.HomeworkFilterView;
import com.brivetro.highstudent.view.MainRadioButton;
import com.brivetro.highstudent.view.StudyReportLine;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the view side of the homework-list contract: the presenter it creates fills
 * homeworkItems through showHomeworkList and returns fetched practice tests through
 * showHomeworkPracticeTests.
 */
public class FragmentRecommend extends BaseMvpFragment<HomeworkListView,HomeworkListContract> implements HomeworkListView {


    private RecommendAdapter hotCourseAdapter;
    private Activity hostActivity;
    /**
     * Recreated on every refreshData and serves the recommend, hot-course and month-count
     * requests.
     */
    private ExamDataLoader recommendRepository;
    /**
     * Set in onAttach by casting the host context, so the host must be a MainActivity; it is the
     * context for most launches, dialogs and helpers.
     */
    private MainActivity mainActivity;
    private List<Homework> homeworks;
    /**
     * Every position given to startHomework, checkTimeRemaining and showPracticeGate indexes this
     * list. refreshData empties it, showHomeworkList replaces it, and the start button clears it
     * and adds one bean so that position 0 is the recommended homework.
     */
    private List<WytHomeworkListBean.HomeworksBean> homeworkItems;
    private RelativeLayout downloadBanner;
    private CircleImageView avatarView;
    private TextView warningText, leftButton;
    private TextView studyTabLink,yearReportLink,recordCourseLink,homeworkTitle;
    private TextView homeworkTime,homeworkExpect,homeworkStartButton,homeworkSecondButton;
    private RecyclerView paperRecycler,hotCourseRecycler;
    private PaperRecommendAdapter paperAdapter;
    private TextView outsideExamEntry,hotCourseEmptyText,paperEmptyText;
    private RelativeLayout homeworkContainer,hotCourseContainer,paperContainer;
    private RelativeLayout emptyReportLayout,homeworkEmptyLayout;
    private RecyclerView reportRecycler;
    private ImageView vipBadge,practiceBadge,examBadge;
    /**
     * Holds only the months whose dataFlag is 1, in the order the report response lists them.
     */
    private List<ReportMonthBean.ListsBean> stageReports;
    /**
     * Taken from the latest recommend response without a null check; type 1 practice-test
     * callbacks index into it.
     */
    private List<GetRecommendBean.HomeworkBean> recommendHomeworks;
    private int pageState;
    /**
     * Passed to the paper adapter as its subject key.
     */
    private String subjectKey = "AllSubject";
    /**
     * Comes from the month-count response, or the current calendar year when that is null or "0".
     */
    private String year;
    private Integer listsCount;
    /**
     * The number of report rows handed to the stage adapter, capped at 3.
     */
    private int stageShowCount;

    /**
     * Downloads a practice's resources before any practice screen is opened.
     */
    private TestResourceManager practiceDownloadHelper;
    /**
     * Shows notices by code; showHomeworkPracticeTests uses codes 13 and 14.
     */
    private ExpiredContentHelper noticeHelper;
    private MicroLectureHelper homeworkHelper;

    /**
     * Only showPracticeGate assigns this field, while startPractice passes it times 60 to the test
     * screen. A path that skips the gate therefore uses the last assigned value, or 0 if none was
     * assigned.
     */
    private long practiceMinutes;
    /**
     * Kept as a field so the dialog's own button callback can dismiss it.
     */
    private ActionDialogBuilder tipDialog;
    private String recordId;
    /**
     * Both come from fetchTestWorkTime; remainingTime is later passed as the penalty argument of
     * startHomework, with null mapped to 0.
     */
    private Integer remainingTime, timeStart;
    /**
     * Holds the most recent timing dialog, so its buttons and the 5-second delayed runnable
     * dismiss whichever dialog was shown last.
     */
    private ActionDialogBuilder countdownDialog;
    private HomeworkConfig homeworkRecordStore;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment; it
     * only schedules the auto-dismiss of the countdown dialog.
     */
    private Handler delayHandler = new Handler();
    /**
     * The school type returned by BookVersionDao for the recommended homework's version id.
     */
    private String versionKind;
    private ExamStartPopup practiceStartDialog;
    /**
     * Ends up holding the type of the last paper in the most recent list; it stays null until
     * papers load and is sent to the outside-exam screen.
     */
    private String paperType;
    private ReportDataLoader monthReportLoader;

    public FragmentRecommend() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Reads the practice limit from the config JSON, where 0 means no limit and becomes
     * Integer.MAX_VALUE. For example, {"practiceTimes":"3"} gives 3, while {} or an empty config
     * gives "0" and so MAX_VALUE. A non-numeric value makes parseInt throw.
     */
    private int parsePracticeLimit(String setting) {
        final int times = Integer.parseInt(getPracticeTimes(setting));
        return times == 0 ? Integer.MAX_VALUE : times;
    }

    /**
     * Collects the test ids of the practice, downloads its resources, and only in the download
     * callback picks the screen to launch by practice type; every argument is forwarded unchanged
     * to that screen.
     */
    private void startPractice(int position, String homeworkId, boolean specialPractice, boolean vipOnly,
                               boolean isExam, int sendWay, int practiceLimit, boolean showScore,
                               int duration, PracticeTestsBean detail, boolean completed,
                               boolean submitted, String title, String unitId, String setting, int penalty) {
        // 准备测试数据
        List<String> testIdList = new ArrayList<>();
        // Filled only for types "10" and "30", with each word order matching the test id at the
        // same index; only type "10" passes it on.
        List<String> wordOrderList = new ArrayList<>();

        // The type is read from homeworkItems, so position must be valid for that list even when
        // detail came from elsewhere.
        String practiceType = homeworkItems.get(position).getPracticeType();
        PracticeTestsBean.InfoBean.TestsBean testsBean = detail.getInfo().getTests();

        // For these two types the ids are the keys of the words map, so their order is the map's
        // iteration order; a null map leaves both lists empty.
        if ("10".equals(practiceType) || "30".equals(practiceType)) {
            Map<String, PracticeTestsBean.InfoBean.TestsBean.WordsBean> wordsMap = testsBean.getWords();
            if (wordsMap != null) {
                for (String testId : wordsMap.keySet()) {
                    testIdList.add(testId);
                    wordOrderList.add(wordsMap.get(testId).getWordOrder());
                }
            }
        } else {
            // Every other type flattens parents and their children in list order; each parent must
            // have a non-null child list, while a null parent list leaves the ids empty.
            List<PracticeTestsBean.InfoBean.TestsBean.TestParent> parentList = testsBean.getTestParentList();
            if (parentList != null) {
                for (int i = 0; i < parentList.size(); i++) {
                    PracticeTestsBean.InfoBean.TestsBean.TestParent parent = parentList.get(i);
                    List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> childList = parent.getTestChildList();
                    for (int j = 0; j < childList.size(); j++) {
                        PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild child = childList.get(j);
                        testIdList.add(child.getTestId());
                    }
                }
            }
        }

        // The lists and arguments are captured by the callback, and the launch happens
        // asynchronously once the resources are in place.
        practiceDownloadHelper.loadResourcesFromBean(detail, new DownloadCallback() {
            @Override
            public void onSuccess() {
                // If StudyTimerManager.dialogShowing is true when the download finishes, no practice screen
                // is opened.
                if (StudyTimerManager.dialogShowing) {
                    return;
                }

                String type = practiceType;
                Intent intent;

                // 根据练习类型跳转
                if ("10".equals(type)) {
                    // Type "10" opens the recite screen in "sun" mode with both the ids and the
                    // word orders.
                    intent = new Intent(mainActivity, Recite_Practice_2_Activity.class);
                    intent.putExtra("workId", homeworkId);
                    intent.putExtra("activity", "sun");
                    intent.putExtra("isVipHw", vipOnly);
                    intent.putStringArrayListExtra("testIds", (ArrayList<String>) testIdList);
                    intent.putStringArrayListExtra("wordOrders", (ArrayList<String>) wordOrderList);
                    mainActivity.startActivity(intent);

                } else if ("30".equals(type)) {
                    // Type "30" opens the same screen in "repeat" mode; the phonetic flag comes
                    // from the config and no word orders are passed.
                    intent = new Intent(mainActivity, Recite_Practice_2_Activity.class);
                    intent.putExtra("workId", homeworkId);
                    intent.putExtra("activity", "repeat");
                    intent.putExtra("isVipHw", vipOnly);
                    intent.putExtra("isPhonetic", isPhoneticEnabled(setting));
                    intent.putStringArrayListExtra("testIds", (ArrayList<String>) testIdList);
                    mainActivity.startActivity(intent);

                } else if (!"50".equals(type)) {
                    // Type "50" launches nothing from here. Type "105" uses the dedicated entry
                    // with fixed false or 0 in place of the special, exam, sendWay and completed
                    // arguments, and passes 0 as the start position.
                    if ("105".equals(type)) {
                        TestActivity.startActivityForZZZWHw(mainActivity, homeworkId, false,
                                vipOnly, false, 0, practiceLimit, showScore, duration,
                                detail, false, title, submitted, type);
                    } else {
                        // Every remaining type goes to the general homework entry; its last
                        // argument is the practiceMinutes field converted to seconds, e.g. 20
                        // minutes becomes 1200.
                        TestActivity.startActivityForHw(mainActivity, homeworkId, specialPractice,
                                vipOnly, isExam, sendWay, practiceLimit, showScore, duration,
                                detail, completed, submitted, title, unitId, setting,
                                false, type, penalty,
                                practiceMinutes * 60L);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // The error text from the download helper is shown directly and no screen opens.
                Toast.makeText(mainActivity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showVipDialog() {
        homeworkHelper.showCloudErrorVipPopup();
    }

    /**
     * Returns true only when the config JSON has "isPhonetic" equal to "1". An empty config, a
     * missing key or unparsable JSON all give false, because parse errors are swallowed.
     */
    private boolean isPhoneticEnabled(String config){
        boolean isPhonetic=false;
        if(!TextUtils.isEmpty(config)){
            try {
                JSONObject object=new JSONObject(config);
                String isPhoneticStr=object.optString("isPhonetic");
                if(!TextUtils.isEmpty(isPhoneticStr) && isPhoneticStr.equals("1")){//示音标
                    isPhonetic=true;
                }
            }catch (Exception e){
            }
        }
        return isPhonetic;
    }

    /**
     * Returns the raw "practiceTimes" string, or "0" when the config is empty, the key is missing
     * or blank, or the JSON cannot be parsed.
     */
    private String getPracticeTimes(String practiceTimes) {
        String result = "0";
        if (!TextUtils.isEmpty(practiceTimes)) {
            try {
                JSONObject object = new JSONObject(practiceTimes);
                String time = object.optString("practiceTimes");
                if (!TextUtils.isEmpty(time)) {
                    result = time;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Scores show by default; only an explicit "scoreDisplay" of "0" hides them, so
     * {"scoreDisplay":"1"}, {} and bad JSON all give true.
     */
    private boolean isScoreDisplayed(String config) {
        boolean displayScore = true;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject object = new JSONObject(config);
                String show = object.optString("scoreDisplay");
                if (!TextUtils.isEmpty(show)
                        && show.equals("0")) {
                    displayScore = false;
                }
            } catch (Exception e) {
            }
        }
        return displayScore;
    }

    private void showNotice(int status) {
        noticeHelper.handleResourceCheck(status);
    }


    /**
     * Gathers every launch argument from the homeworkItems entry at position and forwards the
     * fetched tests and the penalty value unchanged to startPractice.
     */
    private void startHomework(int position, PracticeTestsBean result, int penalty) {
        String homeworkId = homeworkItems.get(position).getId();
        boolean isSpecial = isSpecialHomework(position);
        boolean isVip = isVipHomework(position);
        boolean isExam = isExamHomework(position);
        int sendWay = 0;
        int sendWay1 = homeworkItems.get(position).getHomeworkModel();
        int times = parsePracticeLimit(homeworkItems.get(position).getConfig());
        boolean scoreDisplayed = isScoreDisplayed(homeworkItems.get(position).getConfig());
        // This local value becomes the duration argument; the practiceMinutes field is a separate
        // value used only inside startPractice.
        int practiceMinutes = getPracticeMinutes(position);
        // The homework counts as completed only when its status is "4", and as submitted only when
        // submitStatus is "1".
        boolean completed = "4".equals(homeworkItems.get(position).getStatus());
        Log.e("msg","isSubmit = "+homeworkItems.get(position).getSubmitStatus());
        boolean isSubmit = "1".equals(homeworkItems.get(position).getSubmitStatus());
        String title = homeworkItems.get(position).getTitle();
        // Homework models 0 and 1 both become sendWay 0, and any other model is passed through, so
        // 2 stays 2.
        if (sendWay1 == 0 || sendWay1 == 1) {
            sendWay = 0;
        } else {
            sendWay = sendWay1;
        }
        String config = homeworkItems.get(position).getConfig();
        startPractice(position,homeworkId, isSpecial, isVip, isExam, sendWay, times, scoreDisplayed,
                practiceMinutes, result, completed, isSubmit, title, homeworkItems.get(position).getUnit_ids(), config, penalty);
    }

    /**
     * Integer division truncates, so a practiceTime of "150" gives 2 and "59" gives 0; a null or
     * non-numeric value throws.
     */
    private int getPracticeMinutes(int position) {
        return Integer.parseInt(homeworkItems.get(position).getPracticeTime()) / 60;
    }

    private boolean isExamHomework(int position) {
        String type = homeworkItems.get(position).getPracticeType();
        return "101".equals(type);
    }

    private boolean isVipHomework(int position) {
        return homeworkItems.get(position).getIsVip() == 1;
    }

    private boolean isSpecialHomework(int position) {
        String type = homeworkItems.get(position).getPracticeType();
        return "50".equals(type);
    }


    /**
     * The activity argument is ignored; the presenter is built from getActivity().
     */
    @Override
    public HomeworkListContract createPresenter(Activity activity) {
        return new WytHomeworkListPresenter(getActivity());
    }

    /**
     * Only the list reference is kept, so later positions index the presenter's list as delivered.
     */
    @Override
    public void showHomeworkList(List<WytHomeworkListBean.HomeworksBean> data, int totalCount) {
        this.homeworkItems = data;
    }

    /**
     * Type 1 refers to recommendHomeworks and type 2 to homeworkItems, and itemPosition indexes
     * that list. Only type 2 items with homework model 2 pass through the timing check; a code "2"
     * refusal stops with a popup or notice, and every other outcome opens the detail screen (type
     * 1) or starts practice (type 2).
     */
    @Override
    public void showHomeworkPracticeTests(PracticeTestsBean result, int type, int itemPosition) {
        // For any type other than 1 or 2 sendWay stays 0, and nothing is launched at the end.
        int sendWay = 0;
        if (type == 1) {
            sendWay = recommendHomeworks.get(itemPosition).getHomeworkModel();
        } else if (type == 2) {
            sendWay = homeworkItems.get(itemPosition).getHomeworkModel();
        }
        // A missing auth block is treated like status 1, which allows access.
        if (result.getInfo().getAuth() == null || result.getInfo().getAuth().getStatus() == 1) {
            if (sendWay == 2 && type == 2) {
                // With no auth block the status defaults to 1 and the practice count to 0, so the
                // gate later opens the start popup.
                int status = result.getInfo().getAuth() == null ? 1 : result.getInfo().getAuth().getStatus();
                int times = 0;
                if (result.getInfo().getAuth() != null && result.getInfo().getAuth().getPracticeTimes() != null) {
                    times = result.getInfo().getAuth().getPracticeTimes();
                }
                checkTimeRemaining(result, itemPosition, status, times);
                return;
            }
        } else if (result.getInfo().getAuth().getCode() != null) {
            // Code "1" goes to the timing check only when both practice counts are present and it
            // is a model-2 item of type 2; otherwise it falls through to the normal launch below.
            if ("1".equals(result.getInfo().getAuth().getCode())) {
                if (result.getInfo().getAuth().getPracticeTimes() != null && result.getInfo().getAuth().getUserPracticeTimes() != null
                        && sendWay == 2 && type == 2) {
                    checkTimeRemaining(result, itemPosition, result.getInfo().getAuth().getStatus(), result.getInfo().getAuth().getPracticeTimes());
                    return;
                }
            } else if ("2".equals(result.getInfo().getAuth().getCode())) {
                // Code "2" never launches. A user who can still get VIP sees the VIP popup for a
                // "101" item and notice 13 for any other item, and a user who cannot sees notice
                // 14.
                if (result.getInfo().getAuth().getIsCanVip()) {//false 没有VIP资格
                    if ("101".equals(type == 1 ? recommendHomeworks.get(itemPosition).getPracticeType()
                            : homeworkItems.get(itemPosition).getPracticeType())) {
                        showVipDialog();
                    } else {
                        showNotice(13);
                    }
                } else {
                    showNotice(14);
                }
                return;
            }
        }
        if (type == 1) {//推荐作业进入作业详情
            openHomeworkDetail(itemPosition, recommendHomeworks, result);
        } else if (type == 2) {//立即开始练习
            // The penalty passed here is 0, unlike the gate path, which passes the remaining time.
            startHomework(itemPosition, result, 0);
        }
    }

    /**
     * Builds the detail screen's arguments from the recommended bean. The kind is fixed to "0",
     * the submit status to 0 and the exam-duration flag to false, whatever the bean holds.
     */
    private void openHomeworkDetail(int position, List<GetRecommendBean.HomeworkBean> data, PracticeTestsBean testsBean) {
        String id = data.get(position).getId();
        String practiceType = data.get(position).getPracticeType();
        String title = data.get(position).getTitle();
        String status = data.get(position).getStatus();
        // The same truncating division as getPracticeMinutes, e.g. "90" gives 1.
        int practiceMinutes = Integer.parseInt(data.get(position).getPracticeTime()) / 60;
        int sendWay = data.get(position).getHomeworkModel();
        int times = parsePracticeLimit(data.get(position).getConfig());//练习次数，0为无限制
        boolean scoreDisplayed = isScoreDisplayed(data.get(position).getConfig());
        String config = data.get(position).getConfig();
        String unitIds = data.get(position).getUnitIds();
        String score = data.get(position).getScore();
        boolean isVip = data.get(position).getIsVIP() == 1;
        boolean isShowExamDurationTime = false;
        boolean isExam = "101".equals(data.get(position).getPracticeType());//是否是考试类型
        String kind = "0";
        int submitStatus = 0;
        HomeworkPracticeDetailActivity.start(mainActivity, id, status, practiceType, title, practiceMinutes, isShowExamDurationTime, isVip, isExam, sendWay, times, scoreDisplayed, kind, config, submitStatus, unitIds, score, testsBean);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Status bar colouring needs API 21 or later, and the system-bar-background flag is
        // required for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary);
            window.setStatusBarColor(statusBarColor);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a launched screen reloads every section, whatever its request or result
        // code.
        refreshData();
    }

    /**
     * A non-empty answer shows a horizontal list with a new adapter each time, and an empty or
     * null answer hides the whole hot-course block. Errors are ignored, so the block keeps
     * whatever it showed before.
     */
    private void loadHotCourses() {
        recommendRepository.getHotCourseList(new ExamDataLoader.HotCourseCallback() {
            @Override
            public void onSuccess(List<HotCourseBean> hotCourseList) {
                if (hotCourseList != null && hotCourseList.size() > 0) {
                    hotCourseContainer.setVisibility(View.VISIBLE);
                    hotCourseRecycler.setVisibility(View.VISIBLE);
                    hotCourseEmptyText.setVisibility(View.GONE);
                    hotCourseAdapter = new RecommendAdapter(getContext(), hotCourseList);
                    hotCourseRecycler.setAdapter(hotCourseAdapter);
                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
                    layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                    hotCourseRecycler.setLayoutManager(layoutManager1);

                } else {
                    hotCourseRecycler.setVisibility(View.GONE);
                    hotCourseEmptyText.setVisibility(View.GONE);
                    hotCourseContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Gates vertical scrolling on a flag, and it still honours the base class's own answer when
     * the flag is true.
     */
    private class ScrollToggleLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public ScrollToggleLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Only the first recommended homework is shown, so the caller must pass a non-empty list; the
     * three badges follow isVIP == 1, practice type "101" and homework model 2.
     */
    private void bindRecommendHomework(List<GetRecommendBean.HomeworkBean> recommendHomeworks) {
        final GetRecommendBean.HomeworkBean result = recommendHomeworks.get(0);
        result.getIsVIP().intValue();
        if (result.getIsVIP() == 1) {
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(View.GONE);
        }
        if ("101".equals(result.getPracticeType())) {
            practiceBadge.setVisibility(View.VISIBLE);
        } else {
            practiceBadge.setVisibility(View.GONE);
        }
        if (result.getHomeworkModel() == 2) {
            examBadge.setVisibility(View.VISIBLE);
        } else {
            examBadge.setVisibility(View.GONE);
        }
        homeworkTitle.setText(result.getTitle());
        // Shown as start and end time joined by "~", exactly as the server sends them.
        homeworkTime.setText(result.getStartTime() + "~" + result.getEndTime());
        homeworkExpect.setText(result.getExpectTime() + "分/次");

        // Rebuilds homeworkItems as a one-item list copied from the recommended bean, so position
        // 0 on the type 2 path reads this homework. Submit status and tags are set to empty
        // strings and isComment to 0.
        homeworkStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeworkItems.clear();
                WytHomeworkListBean.HomeworksBean bean = new WytHomeworkListBean.HomeworksBean();
                // 设置ID
                bean.setId(result.getId());
                // 设置标题
                bean.setTitle(result.getTitle());
                // 设置开始时间
                bean.setStartTime(result.getStartTime());
                // 设置结束时间
                bean.setEndTime(result.getEndTime());
                bean.setPracticeTime(result.getPracticeTime());
                bean.setScore(result.getScore());
                bean.setKind(result.getKind());
                // 设置作业状态
                bean.setStatus(result.getStatus());
                // 设置练习配置
                bean.setConfig(result.getConfig());
                // 设置练习类型
                bean.setPracticeType(result.getPracticeType());
                bean.setIsComment(0);
                // 设置提交状态
                bean.setSubmitStatus("");
                // 设置标签
                bean.setTags("");
                // 设置是否为VIP
                bean.setIsVip(result.getIsVIP());
                // 设置作业模式
                bean.setHomeworkModel(result.getHomeworkModel());
                bean.setUnit_ids(result.getUnitIds());
                homeworkItems.add(bean);

                // Marks that the single-item homeworkItems list was built from the card.
                pageState = 1;
                HomeworkConfig config = new HomeworkConfig(getActivity());
                Integer.parseInt(config.getPracticeTimesById(result.getId()));
                config.isScoreDisplayById(result.getId());
                config.isSelfCorrectById(result.getId());

                String id = result.getId();
                String versionId = result.getVersionId();

                BookVersionDao dao = new BookVersionDao(getContext());
                // The version id must be numeric, or parseInt throws before anything is shown.
                versionKind = dao.querySchoolType(Integer.parseInt(versionId));

                // School types "1" and "2" open the filter view instead of loading, and
                // versionKind must not be null here.
                if (versionKind.equals("2") || versionKind.equals("1")) {
                    HomeworkFilterView homeworkFilterView = new HomeworkFilterView(mainActivity);
                    homeworkFilterView.show(Integer.parseInt(versionKind), 2);
                } else {
                    // Passes 2 where the second button passes 1; showHomeworkPracticeTests treats
                    // type 2 as homeworkItems and type 1 as recommendHomeworks.
                    presenter.loadHomeworkPage("1", id, "0", 2, 0);
                }
            }
        });
        // Unlike the start button, this one leaves homeworkItems as it is and applies the same
        // school-type check before loading.
        homeworkSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = result.getId();
                String versionId = result.getVersionId();

                BookVersionDao dao = new BookVersionDao(getContext());
                versionKind = dao.querySchoolType(Integer.parseInt(versionId));

                if (versionKind.equals("2") || versionKind.equals("1")) {
                    HomeworkFilterView homeworkFilterView = new HomeworkFilterView(mainActivity);
                    homeworkFilterView.show(Integer.parseInt(versionKind), 2);
                } else {
                    presenter.loadHomeworkPage("1", id, "0", 1, 0);
                }
            }
        });
        // Showing the card and hiding the empty layout here undoes the empty state that an earlier
        // empty response may have set.
        homeworkContainer.setVisibility(View.VISIBLE);
        homeworkEmptyLayout.setVisibility(View.GONE);
    }

    private void bindPaperList(List<GetRecommendBean.PaperBean> papers) {

        // Each pass overwrites paperType, so only the last paper's type remains.
        for (int i = 0; i < papers.size(); i++) {
            paperType = papers.get(i).getType();

        }

        // A new adapter and a horizontal layout manager are installed on every successful load.
        paperAdapter = new PaperRecommendAdapter(getActivity(), papers, subjectKey);
        paperRecycler.setAdapter(paperAdapter);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        paperRecycler.setLayoutManager(layoutManager2);
        paperRecycler.setVisibility(View.VISIBLE);
        paperContainer.setVisibility(View.VISIBLE);
        paperEmptyText.setVisibility(View.GONE);
    }

    private void loadRecommend() {
        recommendRepository.getRecommendData(new ExamDataLoader.RecommendCallback() {
            @Override
            public void onSuccess(GetRecommendBean result) {
                Log.v("GetRecommendBean",""+result);
                // Stored before the emptiness check, so this field can be null or empty after a
                // response with no homework.
                recommendHomeworks = result.getHomework();
                List<GetRecommendBean.PaperBean> paper = result.getPaper();
                if (result != null) {
                    // No homework shows the empty layout in place of the card, and no papers hide
                    // the paper block.
                    if (result.getHomework() != null && result.getHomework().size() > 0) {
                        bindRecommendHomework(recommendHomeworks);
                    } else {
                        homeworkContainer.setVisibility(View.GONE);
                        homeworkEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (result.getPaper() != null && result.getPaper().size() > 0) {
                        bindPaperList(paper);
                    } else {
                        paperRecycler.setVisibility(View.GONE);
                        paperContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(String message) {


            }
        });
    }

    private void refreshData() {
        // Each call recreates the loader and the three helpers and empties homeworkItems, so
        // positions from before a refresh no longer apply to it.
        recommendRepository = new ExamDataLoader(getActivity());
        homeworks = new ArrayList<>();
        homeworkItems = new ArrayList<>();
        practiceDownloadHelper = new TestResourceManager(mainActivity);
        noticeHelper = new ExpiredContentHelper(mainActivity);
        new ArrayList<>();
        homeworkHelper = new MicroLectureHelper(mainActivity);
        // The recommend, hot-course and month-count requests run independently, and their
        // callbacks can arrive in any order.
        loadRecommend();
        loadHotCourses();
        recommendRepository.getMonthCountReport(new ExamDataLoader.MonthReportCallback() {
            @Override
            public void onSuccess(MonthCountReportBean result) {
                year = result.getYear();
                // A missing year or "0" falls back to the device's current year, e.g. the string
                // "2024" when the clock is in that year.
                if (year == null || year.equals("0")) {//获取当前年份
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR) + "";
                }
                // Only a dataFlag of 1 triggers the monthly request; any other value shows the
                // empty report layout.
                if (result.getDataFlag() == 1) {
                    monthReportLoader = new ReportDataLoader(getContext());
                    monthReportLoader.loadReportMonthCounts(year, new ReportDataLoader.ReportMonthListener() {
                        @Override
                        public void onSuccess(ReportMonthBean reportMonthBean) {
                            listsCount = reportMonthBean.getListsCount();
                            stageReports = new ArrayList<>();
                            // Keeps only the months whose dataFlag is 1, so a response with months
                            // flagged 1, 0, 1 yields two rows.
                            for (int i = 0; i < reportMonthBean.getLists().size(); i++) {
                                if (reportMonthBean.getLists().get(i).getDataFlag() == 1) {
                                    stageReports.add(reportMonthBean.getLists().get(i));
                                }
                            }
                            if (stageReports == null || stageReports.size() == 0) {
                                reportRecycler.setVisibility(View.GONE);
                                emptyReportLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (stageReports.size() > 0) {
                                    // With scrolling off, the report list does not scroll its own
                                    // rows.
                                    ScrollToggleLayoutManager layoutManager = new ScrollToggleLayoutManager(getActivity());
                                    layoutManager.setScrollEnabled(false);  // 禁止滚动

                                    // The shown count is the smaller of the list size and 3, so 5
                                    // stage reports give 3 and 2 give 2.
                                    if (stageReports.size() >= 3) {
                                        stageShowCount = 3;
                                    } else {
                                        stageShowCount = stageReports.size();
                                    }
                                    RlStageReportAdapter rlStageReportAdapter = new RlStageReportAdapter(getContext(), stageReports, stageShowCount);
                                    reportRecycler.setLayoutManager(layoutManager);
                                    reportRecycler.setAdapter(rlStageReportAdapter);

                                } else {
                                    reportRecycler.setVisibility(View.GONE);
                                    emptyReportLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onError(String message) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    reportRecycler.setVisibility(View.GONE);
                    emptyReportLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(String message) {

            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast twice, so a host that is not a MainActivity throws
        // ClassCastException here.
        hostActivity = (Activity) context;
        mainActivity = (MainActivity) context;
        new FragmentHomework();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads all sections and resets homeworkItems.
        refreshData();
    }

    @Override
    public void initData() {
        // Sets the host's status-bar style for this tab through MainActivity.
        mainActivity.initUItimateBar(3, "#F1AE48");
        refreshData();
        // Click handlers read the view fields bound in initViews, so those fields must be bound
        // before this runs.
        bindClicks();
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.MONTH);
        SpHelper spEntity = new SpHelper(hostActivity, "data");
        spEntity.getString("username");
        loadUserAvatar();
        // The warning is only ever made visible here; the download banner click is what hides it.
        if (UserStatusManager.hasAnyFlag()) {
            warningText.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        downloadBanner = view.findViewById(R.id.dl_ft_rc_stages);
        avatarView = view.findViewById(R.id.cv_ft_main_cover);
        warningText = view.findViewById(R.id.tv_ft_main_alert);
        leftButton = view.findViewById(R.id.tv_ft_main_left);
        StudyReportLine reportLineLeft = view.findViewById(R.id.sl_ft_rc_report_left);
        StudyReportLine reportLineRight = view.findViewById(R.id.sl_ft_rc_report_right);
        studyTabLink = view.findViewById(R.id.tv_ft_main_2);
        yearReportLink = view.findViewById(R.id.tv_ft_main_5);
        recordCourseLink = view.findViewById(R.id.tv_ft_main_3);
        homeworkTitle = view.findViewById(R.id.tv_ft_rc_title);
        homeworkTime = view.findViewById(R.id.tv_ft_rc_mornth);
        homeworkExpect = view.findViewById(R.id.tv_ft_main_10);
        paperRecycler = view.findViewById(R.id.rv_ft_rc_paper);
        paperContainer = view.findViewById(R.id.rl_ft_rc_paper_view);
        homeworkStartButton = view.findViewById(R.id.tv_ft_rc_study);
        homeworkSecondButton = view.findViewById(R.id.tv_ft_rc_ing);
        hotCourseRecycler = view.findViewById(R.id.rv_ft_rc_hot);
        outsideExamEntry = view.findViewById(R.id.tv_main_examlink);
        hotCourseEmptyText = view.findViewById(R.id.tv_ft_rc_hot_il);
        paperEmptyText = view.findViewById(R.id.tv_ft_rc_paper_il);
        homeworkContainer = view.findViewById(R.id.rl_ft_rc_title_view);
        TextView homeworkMoreText = view.findViewById(R.id.tv_ft_rc_link_more);
        hotCourseContainer = view.findViewById(R.id.rl_ft_hot);
        TextView studyReportMoreText = view.findViewById(R.id.tv_ft_rc_report_more);
        TextView firstLabel = view.findViewById(R.id.tv_recommend_label1);
        TextView secondLabel = view.findViewById(R.id.tv_recommend_label2);
        RelativeLayout firstLayout = view.findViewById(R.id.rl_recommend_first);
        RelativeLayout secondLayout = view.findViewById(R.id.rl_recommend_second);
        emptyReportLayout = view.findViewById(R.id.rl_ft_report_empty);
        RelativeLayout emptyPracticeLayout = view.findViewById(R.id.rl_ft_practice_empty);
        homeworkEmptyLayout = view.findViewById(R.id.rl_ft_rc_il);
        reportRecycler = view.findViewById(R.id.rv_ft_rc_report);
        vipBadge = view.findViewById(R.id.iv_ft_rc_vip);
        practiceBadge = view.findViewById(R.id.iv_book_vip);
        examBadge = view.findViewById(R.id.iv_book_vip2);
    }

    private void bindClicks() {
        // Opens the host's "mine" page only when storage access is granted, and otherwise shows
        // the permission dialog.
        downloadBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
                boolean b1 = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
                // API 22 to 29 needs WRITE_EXTERNAL_STORAGE, and API 30 and later needs all-files
                // access. API 21 and lower pass neither test, so for example API 21 goes straight
                // to the else branch.
                if ((b && b1 && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !Environment.isExternalStorageManager())) {//没有文件读写权限
                    TestResourceManager resourceManager1 = new TestResourceManager(getActivity());
                    resourceManager1.showPermissionDialog("1");
                } else {
                    warningText.setVisibility(View.GONE);
                    mainActivity.openMine();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a click after the fragment has been detached from its
                // host.
                if (mainActivity != null) {
                    mainActivity.refreshMessages();
                }
            }
        });
        studyTabLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches tabs by checking the host's study radio button, which must exist in the
                // host layout.
                MainRadioButton radioButton = mainActivity.findViewById(R.id.tab_study);
                radioButton.setChecked(true);
            }
        });
        yearReportLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, LearnReportActivity.class);
                intent.putExtra("type", "year");
                startActivity(intent);
            }
        });
        recordCourseLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecordCourseActivity.class);
                getActivity().startActivity(intent);
            }
        });
        outsideExamEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paperType is null when no paper list has loaded yet.
                Intent intent = new Intent(getActivity(), HomeworkOutsideSjActivity.class);
                intent.putExtra("type", paperType);
                startActivity(intent);
            }
        });
    }

    public void loadUserAvatar() {
        // The user info comes from the application, and loadAvatar handles a null user by showing
        // the default icon.
        UserDetailInfoBean.UserInfo user = MyApplication.getUserInfo(getActivity());
        loadAvatar(user);
    }

    /**
     * penalty here carries the practice count from the access result and is shown in the gate
     * dialog. Items with stored flag 2 or 1 fetch their timing from the server first, and every
     * other item goes straight to the gate.
     */
    private void checkTimeRemaining(final PracticeTestsBean
                                            result, final int position, int status, final int
                                            penalty) {
        recordId = homeworkItems.get(position).getId();
        homeworkRecordStore = new HomeworkConfig(getActivity());
        boolean exists = homeworkRecordStore.checkConfigFlag(recordId, 2);
        if (exists || homeworkRecordStore.checkConfigFlag(recordId, 1)) {
            //查询计时逻辑 接口
            CompositionRepository compositionRepository = new CompositionRepository(getContext());
            // The timing request is asynchronous, and an error reply is ignored, so no dialog
            // appears in that case.
            compositionRepository.fetchTestWorkTime(recordId, new CompositionRepository.TestWorkTimeCallback() {
                @Override
                public void onSuccess(TestWorkTimeBean homeworkTimeLimit) {
                    // These fields keep their values after the call and are read again later in
                    // showPracticeGate.
                    remainingTime = homeworkTimeLimit.getTimeRemaining();
                    timeStart = homeworkTimeLimit.getTimeStart();
                    // timeStart -1 with remainingTime above 0, or with remainingTime -2, opens the
                    // gate; -1 with -1, or timeStart -2, shows the closed dialog.
                    if (timeStart == -1 && remainingTime > 0) {
                        showPracticeGate(position, "", penalty, result, status);
                        return;
                    } else if (timeStart == -1 && remainingTime == -2) {
                        showPracticeGate(position, "", penalty, result, status);
                        return;
                    } else if (timeStart == -1 && remainingTime == -1) {//已经截止
                        // The dialog is stored in countdownDialog before show, so its button
                        // callback dismisses this instance.
                        ActionDialogBuilder builder = new ActionDialogBuilder(getContext());
                        builder.setMessage("本次练习已经截止，请返回列表页面");
                        builder.setPositiveText("确认");
                        builder.setPositiveCallback(new ButtonCallback2() {

                            @Override
                            public void onButtonClick() {
                                countdownDialog.dismiss();
                            }
                        });
                        builder.build();
                        countdownDialog = builder;
                        countdownDialog.show();
                    } else if (timeStart == -2) {//已经结束
                        ActionDialogBuilder builder = new ActionDialogBuilder(getContext());
                        builder.setMessage("本次练习已经截止，请返回列表页面");
                        builder.setPositiveText("确认");
                        builder.setPositiveCallback(new ButtonCallback2() {
                            @Override
                            public void onButtonClick() {
                                countdownDialog.dismiss();
                            }
                        });
                        builder.build();
                        countdownDialog = builder;
                        countdownDialog.show();
                    } else {
                        //弹框提示还有倒计时
                        if (homeworkItems.get(position).getStatus().equals("7") && timeStart > 0) {
                            timeStart = homeworkTimeLimit.getTimeStart();
                            // Rounds the wait up to whole minutes by adding 1 after truncation, so
                            // 130 seconds shows 3 and 60 shows 2.
                            int timesStart = timeStart / 60 + 1;
                            ActionDialogBuilder builder = new ActionDialogBuilder(getContext());
                            builder.setMessage("本次练习 " + timesStart + " 分后才可以进入练习");
                            builder.setPositiveText("确认");
                            builder.setNegativeText("取消");
                            builder.setNegativeCallback(new ButtonCallback2() {
                                @Override
                                public void onButtonClick() {
                                    countdownDialog.dismiss();
                                }
                            });
                            builder.setPositiveCallback(new ButtonCallback2() {
                                @Override
                                public void onButtonClick() {
                                    countdownDialog.dismiss();
                                }
                            });
                            builder.build();
                            countdownDialog = builder;
                            countdownDialog.show();
                            // Dismisses the newest countdown dialog after 5000 ms even if the user
                            // has not pressed a button. Timing combinations matched by no branch
                            // show nothing.
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    countdownDialog.dismiss();
                                }
                            }, 5000);
                        }
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {//没有倒计时
            // Without a stored timing flag, remainingTime is not refreshed for this item.
            showPracticeGate(position, "", penalty, result, status);
        }
    }

    private void showPracticeGate(int position, String
            remainingTimeStr, final int penalty, final PracticeTestsBean result, int status) {
        final String message;
        // The wording depends only on whether submitStatus is "1"; both forms include the practice
        // count passed in as penalty.
        String submitStatus = homeworkItems.get(position).getSubmitStatus();
        if ("1".equals(submitStatus)) {
            message = "这是一份考试作业，您已使用完" + penalty + "次练习机会。";
        } else {
            message = "这是一份考试作业，您已使用完" + penalty + "次练习机会，请选择一条练习记录提交作业";
        }

        // Any status other than 1 only shows the used-up message with a single dismiss button.
        if (status != 1) {
            ActionDialogBuilder builder = new ActionDialogBuilder(mainActivity);
            builder.setMessage(message);
            builder.setPaddingLeft(25);
            builder.setPaddingRight(25);
            builder.setNegativeText("确定");
            builder.setNegativeColor("#808080");
            builder.setNegativeCallback(new ButtonCallback2() {
                @Override
                public void onButtonClick() {
                    tipDialog.dismiss();
                }
            });
            builder.build();
            tipDialog = builder;
            tipDialog.show();
        } else {
            // This sets the practiceMinutes field that startPractice later converts to seconds.
            practiceMinutes = getPracticeMinutes(position);
            // The item's score must be a numeric string, or parseInt throws before the popup
            // appears.
            int score = Integer.parseInt(homeworkItems.get(position).getScore());
            new HomeworkConfig(mainActivity);

            practiceStartDialog = new ExamStartPopup(mainActivity, practiceMinutes, score, penalty, false);
            practiceStartDialog.show();
            // The listener is set after show; starting depends on the user pressing start in the
            // popup.
            practiceStartDialog.setOnStartListener(new ExamStartPopup.OnStartListener() {
                @Override
                public void onStart() {
                    // remainingTime is set only by the timing fetch, so it is null here on first
                    // use without one and becomes 0. Otherwise it keeps the value from the last
                    // fetch.
                    if (remainingTime == null) {
                        remainingTime = 0;
                    }
                    startHomework(position, result, remainingTime);
                }
            });
        }
    }

    private void loadAvatar(UserDetailInfoBean.UserInfo user) {
        try {
            // The local file name is the last "/" segment of the URL, so "x/y/z.png" is stored and
            // later read as images/z.png under the Resource folder.
            if (user != null && user.getPicUrl() != null) {
                final List<String> segments = new ArrayList<>();
                String url = user.getPicUrl();
                String[] parts = url.split("/");
                segments.add(parts[parts.length - 1]);
                TestResourceManager fileDownloadHelper = new TestResourceManager(getActivity());
                // The download runs asynchronously, and the bitmap is decoded from disk only in
                // the success callback.
                fileDownloadHelper.downloadImages(url, segments, new CallbackHolder.DownloadCallback() {

                    @Override
                    public void onSuccess() {
                        String pathDir = StorageUtils.getRootDir(0L) + "Resource/";
                        String avatarPath = pathDir + "images/" + parts[parts.length - 1];
                        // decodeFile returns null for a missing or undecodable file, which leaves
                        // the avatar view without an image.
                        Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
                        avatarView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail(String error) {
                        avatarView.setImageResource(R.mipmap.icon_avatar);
                    }
                });
            } else {
                avatarView.setImageResource(R.mipmap.icon_avatar);
            }
        } catch (Exception ignored) {
            // Any exception while starting the download falls back to the bundled default avatar.
            avatarView.setImageResource(R.mipmap.icon_avatar);
        }
    }

    @Override
    public void initView(Activity activity, View view) {
        // Binds every view field that the loaders and click handlers use later.
        initViews(view);
    }


    @Override
    public int getLayoutId() {
        // The layout must contain every id that initViews looks up.
        return R.layout.fragment_recommend;
    }
}
