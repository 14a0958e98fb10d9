/*
 * Binds a list of Homework entries to list rows and turns taps on those rows into the right
 * practice, record or scope screen. getView fills each recycled row from the entry, from
 * HomeworkConfig flags and from locally stored practice records, then attaches an
 * ItemClickListener holding that row's position. A start tap passes a one-second throttle, may
 * fetch the homework's time window first, then goes through checkAndStart, which gates exam-only
 * and VIP homework before dispatchByType picks a launch path by practice type, downloading
 * resources first where needed. Several fields are shared scratch state between these steps:
 * selectedId and currentWorkId must be set before checkAndStart runs, remainingTime and timeStart
 * carry the fetched window into the launched test, and homeworkIsVip and isEnd feed the record
 * page.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.HomeworkRecordActivity;
import com.brivetro.highstudent.activity.PointActivity;
import com.brivetro.highstudent.activity.Recite_Practice_2_Activity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.HomeworkDataSource;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.request.params.ResourceParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.Homework;
import com.brivetro.highstudent.entity.HomeworkRecord;
import com.brivetro.highstudent.entity.PracticeAndBuyCourseBean;
import com.brivetro.highstudent.entity.PracticeTestsCompositionBean;
import com.brivetro.highstudent.entity.TestWorkTimeBean;
import com.brivetro.highstudent.entity.WeiKeHomeworkBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CompositionRepository;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.HomeworkConfigChecker;
import com.brivetro.highstudent.utils.HomeworkSubmitPresenter;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.view.ExamStartPopup;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the homework list.
 */
public class HomeworkListAdapter extends BaseAdapter {
    private Context context;
    private List<Homework> homeworks;
    private LayoutInflater inflater;
    /**
     * Minute-precision pattern used only for the time range on each row; getView parses the
     * second-precision start and end strings with a separate format and reformats them with this
     * one.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Scratch value rewritten by every getView call: practice_time is in seconds and divided by 60
     * with integer truncation, so 1800 becomes 30 and 90 becomes 1.
     */
    long practiceMinutes;
    private MyApplication app = MyApplication.getInstance();
    private SQLiteDatabase db = app.getRecordDatabase();
    /**
     * One flag for the whole adapter, not per row: getView sets it from each bound row's status
     * and openRecordPage overwrites it from the end time, so it holds whichever wrote last.
     */
    private Boolean isEnd = false;
    private ExamStartPopup startPopup;
    private ActionDialogBuilder limitDialog;
    /**
     * Written by the click listener from HomeworkConfigChecker just before the VIP check, then
     * read by openRecordPage when it builds the record intent.
     */
    private boolean homeworkIsVip = false;
    private HomeworkConfigChecker configChecker;
    private ExpiredContentHelper expiredContentHelper;
    private MicroLectureHelper microLectureHelper;
    private HomeworkConfig homeworkConfig;
    private TestResourceManager testResourceManager;

    public HomeworkListAdapter(Context context, List<Homework> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
        inflater = LayoutInflater.from(context);
        new PracticeScoreManager(context);
        new HomeworkSubmitPresenter(context);
        // Helpers are built once per adapter and reused for every row and every click.
        configChecker = new HomeworkConfigChecker(context);
        expiredContentHelper = new ExpiredContentHelper(context);
        microLectureHelper = new MicroLectureHelper(context);
        homeworkConfig = new HomeworkConfig(context);
        testResourceManager = new TestResourceManager(context);
    }

    /**
     * Used instead of handleResourceCheck(13) when a bought-but-not-practised homework is cloud
     * type, practice type "101".
     */
    private void showCloudErrorVipPopup() {
        microLectureHelper.showCloudErrorVipPopup();
    }

    /**
     * Call sites pass 13 when the server says the course was bought but practice is not allowed,
     * and 14 when the course was not bought; the helper decides what the user sees.
     */
    private void handleResourceCheck(int value) {
        expiredContentHelper.handleResourceCheck(value);
    }

    /**
     * Exam-model launch, reached only from the start popup built in showLimitDialog. Downloads
     * type-1 resources for the homework, then opens TestActivity with the attempt limit chosen
     * there.
     */
    private void startHomework(final int position, final boolean isVip, final int limit) {
        // Read before the asynchronous download so the callback captures a fixed value rather than
        // rereading config later.
        final boolean selfCorrect = homeworkConfig.isSelfCorrectById(homeworks.get(position).getId());
        String workId = homeworks.get(position).getId();
        // The test screen opens only from the success callback, so a failed download ends in a
        // toast and nothing is launched.
        testResourceManager.loadByType(1, workId, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                // While StudyTimerManager.dialogShowing is true the download still completes but
                // no screen opens; the user has to tap again.
                if (!StudyTimerManager.dialogShowing) {
                    int allowTime;
                    // Seconds to whole minutes with truncation: 150 seconds gives 2.
                    long examTime = homeworks.get(position).getPractice_time() / 60;
                    allowTime = (int) examTime;

                    // Passes 2 in the slot where the non-exam paths in dispatchByType pass 0, plus
                    // the record-type and cloud flags derived from practice type, and
                    // remainingTime as last stored by the click listener, which is 0 if no window
                    // was ever fetched.
                    TestActivity.startActivityForHw(context, homeworks.get(position).getId(),
                            isRecordType(position), isVip, isCloudHomework(position), 2, limit,
                            homeworkConfig.isScoreDisplayById(homeworks.get(position).getId()), allowTime, null, false, false, "", "",
                            "", selfCorrect, homeworks.get(position).getPractice_type(), remainingTime,
                            homeworks.get(position).getPractice_time() / 60);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the scope page; isWord is 1 for practice type "10", 2 for "30", and is left out for
     * every other type, so PointActivity falls back to its own default.
     */
    private void openPointPage(int position) {
        String workId = homeworks.get(position).getId();

        Intent intent = new Intent(context, PointActivity.class);
        intent.putExtra("workId", workId);
        if ("10".equals(homeworks.get(position).getPractice_type())) {
            intent.putExtra("isWord", 1);
        }
        if ("30".equals(homeworks.get(position).getPractice_type())) {
            intent.putExtra("isWord", 2);
        }
        context.startActivity(intent);
    }

    /**
     * Launches homework that checkAndStart has cleared. Homework flagged as homework-model goes to
     * showLimitDialog; all other homework reads its attempt limit, score display and self-correct
     * settings and branches on practice type: "10" opens recitation at once, "30" downloads audio
     * first, "50" and "105" call the server first, and "101" and every other type download type-1
     * resources before opening TestActivity.
     */
    private void dispatchByType(final String workId, final int position, final boolean isVip) {
        // The row's end time is stored as the session token before any branch runs, so every
        // launch path starts with this homework's end time in place.
        MyApplication.getInstance().setSessionToken(homeworks.get(position).getEnd_time());
        if (homeworkConfig.isHomeworkModelById(homeworks.get(position).getId())) {
            showLimitDialog(position, isVip);
        } else {
            // The configured practice times must be a decimal integer string or Integer.parseInt
            // throws; "3" allows three attempts, while "0" means unlimited and becomes
            // Integer.MAX_VALUE.
            int limit = Integer.parseInt(homeworkConfig.getPracticeTimesById(homeworks.get(position).getId()));
            if (limit == 0) {
                limit = Integer.MAX_VALUE;
            }
            // Final copies are needed because the anonymous callbacks below may only capture
            // effectively final locals, and limit is reassigned above.
            final int limit2 = limit;
            boolean showScore = homeworkConfig.isScoreDisplayById(homeworks.get(position).getId());
            final boolean showScore2 = showScore;
            boolean selfCorrect = homeworkConfig.isSelfCorrectById(homeworks.get(position).getId());
            final boolean selfCorrect2 = selfCorrect;
            if ("10".equals(homeworks.get(position).getPractice_type())) {
                // Recitation opens immediately with no download and no dialogShowing check, tagged
                // with the activity extra "sun".
                Intent intent = new Intent(context, Recite_Practice_2_Activity.class);
                intent.putExtra("workId", workId);
                intent.putExtra("activity", "sun");
                intent.putExtra("isVipHw",isVip);
                context.startActivity(intent);
            } else if ("30".equals(homeworks.get(position).getPractice_type())) {
                // Audio for every test id recorded locally for this homework is fetched before the
                // repeat screen opens.
                List<String> testIds = new LocalDataDao().getHomeworkTestIds(workId);
                testResourceManager.loadMp3List(testIds, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        if (!StudyTimerManager.dialogShowing) {
                            Intent intent = new Intent(context, Recite_Practice_2_Activity.class);
                            intent.putExtra("workId", workId);
                            intent.putExtra("activity", "repeat");
                            intent.putExtra("isVipHw",isVip);
                            // The phonetic flag comes from the config checker, not from the
                            // practice type.
                            intent.putExtra("isPhonetic", configChecker.isPhoneticHomework(workId));
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            } else if ("50".equals(homeworks.get(position).getPractice_type())) {
                // Counts saved practice records for the default user; a null result counts as
                // zero.
                HomeworkDataSource datasource = new HomeworkDataSource(context);
                List<HomeworkRecord> records = new ArrayList<>();
                records = datasource.getPracticeRecords(workId, MyApplication.getInstance().getDefaultUser());
                int rNum = 0;
                if (records != null) {
                    rNum = records.size();
                }
                ResourceParams params = new ResourceParams();
                // Sends the uid and homework parameters built for this id; the subscription is
                // registered with the disposable manager under the key "weikeHomework", and a
                // failure is shown as a toast.
                RetrofitHandler.init().submitWeiKeHomework(params.uidHidParams(workId))
                        .compose(RxTransformerHelper.observableIO2Main(context))
                        .subscribe(new BaseObserver<WeiKeHomeworkBean>() {
                            @Override
                            protected void onSuccess(WeiKeHomeworkBean o) {
                                long examTime = homeworks.get(position).getPractice_time() / 60;
                            }

                            @Override
                            protected void onFailure(String errorMessage) {
                                CommonUtils.showToast(context, errorMessage);
                            }

                            @Override
                            protected void onMySubscribe(Disposable d) {
                                RxDisposableManagerImpl.getInstance().add("weikeHomework", d);
                            }
                        });
            } else if ("105".equals(homeworks.get(position).getPractice_type())) {
                PracticeParams params3 = new PracticeParams();
                // Requests tests with mode 105 and 0 as the last argument; TestActivity opens only
                // after the server answers, with the cloud flag false and 0 in the mode slot.
                RetrofitHandler.init().getPracticeTests(params3.buildModeParams(workId, 105, 0))
                        .compose(RxTransformerHelper.observableIO2Main(context))
                        .subscribe(new BaseObserver<PracticeTestsCompositionBean>() {
                            @Override
                            protected void onSuccess(PracticeTestsCompositionBean o) {
                                int allowTime = (int) (homeworks.get(position).getPractice_time() / 60);
                                TestActivity.startActivityForZZZWHw(context, workId, false,
                                        isVip, false, 0,
                                        limit2, showScore2, allowTime, null, selfCorrect2, "", false,
                                        homeworks.get(position).getPractice_type());
                            }

                            @Override
                            protected void onFailure(String errorMessage) {
                                CommonUtils.showToast(context, errorMessage);
                            }

                            @Override
                            protected void onMySubscribe(Disposable d) {
                                RxDisposableManagerImpl.getInstance().add("getPracticeTests", d);
                            }
                        });
            } else if ("101".equals(homeworks.get(position).getPractice_type())) {
                // Same download-then-launch path as the default branch below, except the cloud
                // flag passed to TestActivity is true.
                testResourceManager.loadByType(1, workId, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        if (!StudyTimerManager.dialogShowing) {
                            int allowTime = (int) (homeworks.get(position).getPractice_time() / 60);
                            TestActivity.startActivityForHw(context, workId, false,
                                    isVip, true, 0,
                                    limit2, showScore2, allowTime, null, false, false, "", "",
                                    "", selfCorrect2, homeworks.get(position).getPractice_type(), remainingTime,
                                    homeworks.get(position).getPractice_time() / 60);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                testResourceManager.loadByType(1, workId, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        if (!StudyTimerManager.dialogShowing) {
                            int allowTime = (int) (homeworks.get(position).getPractice_time() / 60);
                            TestActivity.startActivityForHw(context, workId, false,
                                    isVip, false, 0,
                                    limit2, showScore2, allowTime, null, false, false, "", "",
                                    "", selfCorrect2, homeworks.get(position).getPractice_type(), remainingTime,
                                    homeworks.get(position).getPractice_time() / 60);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Opens the practice record page with the homework's settings, type, title, grade, minute
     * limit, deadline state, status, cloud flag and the VIP flag the click listener stored.
     */
    private void openRecordPage(int position) {
        String workId = homeworks.get(position).getId();
        int allowTime = (int) (homeworks.get(position).getPractice_time() / 60);

        Intent intent = new Intent(context, HomeworkRecordActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("isPhonetic", configChecker.isPhoneticHomework(workId));
        intent.putExtra("isWord", homeworks.get(position).getPractice_type());
        intent.putExtra("homework_title", homeworks.get(position).getTitle());
        intent.putExtra("homework_grade_id", homeworks.get(position).getGrade_id() + "");
        intent.putExtra("limitMin", allowTime);
        // 根据结束时间和当前时间判断是否是该作业已截止
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String endTime = homeworks.get(position).getEnd_time();
        try {
            long endTimeStamp = format.parse(endTime).getTime();
            long curTimeStamp = System.currentTimeMillis();
            Log.e("info","currentTime:" + curTimeStamp);
            // An end time exactly equal to now counts as not ended; if parsing fails, isEnd keeps
            // whatever value the last getView or record-page call left in the shared field.
            if (curTimeStamp - endTimeStamp > 0){
                isEnd = true;
            }else {
                isEnd = false;
            }
        } catch (ParseException e) {
            Log.e("info","日期转换异常:" + e);
            e.printStackTrace();
        }
        intent.putExtra("isEnd",isEnd);
        intent.putExtra("status", homeworks.get(position).getStatus());
        intent.putExtra("isCloudHw", isCloudHomework(position));
        intent.putExtra("isVipHw", homeworkIsVip);
        context.startActivity(intent);
    }

    /**
     * Gate before any practice launch. It reads the homework id from selectedId, not from
     * position, so the caller must set selectedId to the tapped row's id first. Struct types "2"
     * and "4" are exam-only and only get a toast. VIP homework asks the server whether the user
     * may practise; other homework is dispatched directly with isVip false.
     */
    private void checkAndStart(final int position) {
        homeworkIsVip = configChecker.isVipHomework(selectedId);
        if (!("2".equals(homeworks.get(position).getStruct_type())
                || "4".equals(homeworks.get(position).getStruct_type()))) {
            if (homeworkIsVip) {
                PracticeParams params = new PracticeParams();
                RetrofitHandler.init().isPracticeAndBuyCourse(params.buildHomeworkDetailParams(selectedId))
                        .compose(RxTransformerHelper.observableIO2Main(context))
                        .subscribe(new BaseObserver<PracticeAndBuyCourseBean>() {
                            @Override
                            protected void onSuccess(PracticeAndBuyCourseBean o) {
                                // A null body does nothing; is_practice is checked first, so a
                                // user allowed to practise starts whatever the purchase flag says.
                                if (o != null) {
                                    if (o.getData().isIs_practice()) {
                                        dispatchByType(selectedId, position, true);
                                    } else {
                                        if (o.getData().isIs_buy_course()) {
                                            if ("101".equals(homeworks.get(position).getPractice_type())) {
                                                showCloudErrorVipPopup();
                                            } else {
                                                handleResourceCheck(13);
                                            }
                                        } else {
                                            handleResourceCheck(14);
                                        }
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(String errorMessage) {
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void onMySubscribe(Disposable d) {
                                // All three VIP checks in this adapter register under the same
                                // key, "isPracticeAndBuyCourse".
                                RxDisposableManagerImpl.getInstance().add("isPracticeAndBuyCourse", d);
                            }
                        });
            } else {
                dispatchByType(selectedId, position, false);
            }
        } else {
            Toast.makeText(context, "本作业仅限考试模式，请前往外语通网作答！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Labels the record-and-submit button with the number of saved records: count 3 shows "(3)" in
     * blue, using the shortened label when isSubmitted is true; count 0 shows the plain label in
     * grey. Text and color are set on every path so a recycled row never keeps the previous row's
     * color.
     */
    private void bindSubmitText(ViewHolder holder, int position, boolean isSubmitted, int count) {
        if (count > 0) {
            if (isSubmitted) {
                holder.submitText.setText("练习记录与提...(" + count + ")");
                holder.submitText.setTextColor(Color.parseColor("#22A4FC"));
            } else {
                holder.submitText.setText("练习记录与提交(" + count + ")");
                holder.submitText.setTextColor(Color.parseColor("#22A4FC"));
            }
        } else {
            holder.submitText.setText("练习记录与提交");
            holder.submitText.setTextColor(Color.parseColor("#737373"));
        }
    }

    /**
     * Practice type "101" marks cloud homework; it drives the listen icon, the cloud flag sent to
     * TestActivity and the record page, and the choice of the VIP popup.
     */
    private boolean isCloudHomework(int position) {
        return "101".equals(homeworks.get(position).getPractice_type());
    }

    /**
     * Practice type "50" is the record-type flag that startHomework passes to TestActivity.
     */
    private boolean isRecordType(int position) {
        return "50".equals(homeworks.get(position).getPractice_type());
    }

    /**
     * Id of the homework most recently tapped through the row or the action text; checkAndStart
     * reads it, including from network callbacks that complete later.
     */
    private String selectedId;

    /**
     * Built fresh for each clickable view on each bind, holding the row position fixed at bind
     * time. The row and action text start practice, the submit text opens the record page and the
     * hint text opens the scope page; the last two repeat the exam-only and VIP gating of
     * checkAndStart but end in openRecordPage or openPointPage.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int p;

        public ItemClickListener(int position) {
            this.p = position;
        }

        @Override
        public void onClick(View v) {
            // The throttle is static and shared by every row and button, so a tap on any view
            // within a second of a tap on any other is dropped.
            if (!isClickAllowed()) return;
            int id = v.getId();
            if (id == R.id.homework_item_layout || id == R.id.homework_item_action_text) {
                selectedId = homeworks.get(p).getId();
                currentWorkId = homeworks.get(p).getId();
                // Only homework with config flag 1 or 2 set has its time window fetched first;
                // everything else goes straight to the gate.
                if (!homeworkConfig.checkConfigFlag(currentWorkId, 2) &&
                        !homeworkConfig.checkConfigFlag(currentWorkId, 1)) {
                    checkAndStart(p);
                } else {
                    CompositionRepository repo = new CompositionRepository(context);
                    repo.fetchTestWorkTime(currentWorkId, new CompositionRepository.TestWorkTimeCallback() {
                        @Override
                        public void onSuccess(TestWorkTimeBean obj) {
                            // Both values are kept in adapter fields; remainingTime is later
                            // passed to TestActivity and stays set for other rows until the next
                            // fetch overwrites it.
                            remainingTime = obj.getTimeRemaining() ;
                            timeStart = obj.getTimeStart();
                            // Both values -1, or a start of -2, mean the window has closed; the
                            // user only gets a dialog that closes on confirm.
                            if (timeStart == -1 && remainingTime == -1) {
                                // 本次练习已经截止，请返回列表页面
                                String msg = "本次练习已经截止，请返回列表页面";
                                expiredDialog = new ActionDialogBuilder(context);
                                expiredDialog.setMessage(msg);
                                expiredDialog.setPositiveText("确认");
                                expiredDialog.setPositiveCallback(new ButtonCallback2() {
                                    @Override
                                    public void onButtonClick() {
                                        expiredDialog.dismiss();
                                    }
                                });
                                expiredDialog.build();
                                expiredDialog.show();
                            } else if (timeStart == -2) {
                                String msg = "本次练习已经截止，请返回列表页面";
                                expiredDialog = new ActionDialogBuilder(context);
                                expiredDialog.setMessage(msg);
                                expiredDialog.setPositiveText("确认");
                                expiredDialog.setPositiveCallback(new ButtonCallback2() {
                                    @Override
                                    public void onButtonClick() {
                                        expiredDialog.dismiss();
                                    }
                                });
                                expiredDialog.build();
                                expiredDialog.show();
                            } else if (homeworks.get(p).getStatus().equals("7") && timeStart > 0) {
                                timeStart = obj.getTimeStart();
                                int min = timeStart / 60 + 1;
                                expiredDialog = new ActionDialogBuilder(context);
                                String msg = "本次练习 " + min + " 分后才可以进入练习";
                                expiredDialog.setMessage(msg);
                                expiredDialog.setPositiveText("确认");
                                expiredDialog.setNegativeText("取消");
                                expiredDialog.setNegativeCallback(new ButtonCallback2() {
                                    @Override
                                    public void onButtonClick() {
                                        expiredDialog.dismiss();
                                    }
                                });
                                expiredDialog.setPositiveCallback(new ButtonCallback2() {
                                    @Override
                                    public void onButtonClick() {
                                        expiredDialog.dismiss();
                                    }
                                });
                                expiredDialog.build();
                                expiredDialog.show();
                                // Closes the notice after 5000 ms even if the user never answers
                                // it.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        expiredDialog.dismiss();
                                    }
                                }, 5000);
                            } else if (timeStart == -1 && remainingTime > 0) {
                                checkAndStart(p);
                            } else if (timeStart == -1 && remainingTime == -2) {
                                checkAndStart(p);
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if (id == R.id.homework_item_submit_text) {
                // Same exam-only and VIP checks as checkAndStart, but the id is taken from the row
                // directly and a cleared check opens the record page instead of dispatching.
                String homeworkId = homeworks.get(p).getId();
                homeworkIsVip = configChecker.isVipHomework(homeworkId);
                if ("2".equals(homeworks.get(p).getStruct_type())
                        || "4".equals(homeworks.get(p).getStruct_type())) {
                    Toast.makeText(context, "本作业仅限考试模式，请前往外语通网作答！", Toast.LENGTH_SHORT).show();
                } else {
                    if (homeworkIsVip) {
                        PracticeParams params = new PracticeParams();
                        RetrofitHandler.init().isPracticeAndBuyCourse(params.buildHomeworkDetailParams(homeworkId))
                                .compose(RxTransformerHelper.observableIO2Main(context))
                                .subscribe(new BaseObserver<PracticeAndBuyCourseBean>() {
                                    @Override
                                    protected void onSuccess(PracticeAndBuyCourseBean o) {
                                        if (o != null) {
                                            if (o.getData().isIs_practice()) {
                                                openRecordPage(p);
                                            } else {
                                                if (o.getData().isIs_buy_course()) {
                                                    if ("101".equals(homeworks.get(p).getPractice_type())) {
                                                        showCloudErrorVipPopup();
                                                    } else {
                                                        handleResourceCheck(13);
                                                    }
                                                } else {
                                                    handleResourceCheck(14);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onFailure(String errorMessage) {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    protected void onMySubscribe(Disposable d) {
                                        RxDisposableManagerImpl.getInstance().add("isPracticeAndBuyCourse", d);
                                    }
                                });
                    } else {
                        openRecordPage(p);
                    }
                }
            } else if (id == R.id.homework_item_hint_text) {
                // Mirrors the submit branch above but ends on the scope page.
                String homeworkId = homeworks.get(p).getId();
                homeworkIsVip = configChecker.isVipHomework(homeworkId);
                if ("2".equals(homeworks.get(p).getStruct_type())
                        || "4".equals(homeworks.get(p).getStruct_type())) {
                    Toast.makeText(context, "本作业仅限考试模式，请前往外语通网作答！", Toast.LENGTH_SHORT).show();
                } else {
                    if (homeworkIsVip) {
                        PracticeParams params = new PracticeParams();
                        RetrofitHandler.init().isPracticeAndBuyCourse(params.buildHomeworkDetailParams(homeworkId))
                                .compose(RxTransformerHelper.observableIO2Main(context))
                                .subscribe(new BaseObserver<PracticeAndBuyCourseBean>() {
                                    @Override
                                    protected void onSuccess(PracticeAndBuyCourseBean o) {
                                        if (o != null) {
                                            if (o.getData().isIs_practice()) {
                                                openPointPage(p);
                                            } else {
                                                if (o.getData().isIs_buy_course()) {
                                                    if ("101".equals(homeworks.get(p).getPractice_type())) {
                                                        showCloudErrorVipPopup();
                                                    } else {
                                                        handleResourceCheck(13);
                                                    }
                                                } else {
                                                    handleResourceCheck(14);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onFailure(String errorMessage) {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    protected void onMySubscribe(Disposable d) {
                                        RxDisposableManagerImpl.getInstance().add("isPracticeAndBuyCourse", d);
                                    }
                                });
                    } else {
                        openPointPage(p);
                    }
                }
            }
        }
    }

    /**
     * Static, so one timestamp serves every adapter instance in the process.
     */
    private static long lastClickTime;
    /**
     * Starts at 0 and is written only by the time-window fetch in the click listener.
     */
    private int remainingTime;
    /**
     * Boxed and null until the first time-window fetch; it is compared only inside that fetch's
     * callback.
     */
    private Integer timeStart;

    // Throttles clicks to at most one per second
    private static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean allowed = (currentTime - lastClickTime) >= 1000;
        // The timestamp is updated even when a tap is refused, so taps at 0, 600 and 1200 ms are
        // all refused after the first accepted one: each gap of 600 ms is measured from the
        // previous tap, not from the last accepted one, and a tap at 2300 ms passes.
        lastClickTime = currentTime;
        return allowed;
    }

    /**
     * Exam-model path from dispatchByType. Reads the attempt limit the same way, with "0" meaning
     * unlimited, and compares it with the saved record count: when attempts are used up a notice
     * is shown, otherwise a start popup offers to begin and calls startHomework.
     */
    private void showLimitDialog(final int position, final boolean isVip) {
        int limit;
        limit = Integer.parseInt(homeworkConfig.getPracticeTimesById(homeworks.get(position).getId()));
        if (limit == 0)
            limit = Integer.MAX_VALUE;
        final boolean showScore = homeworkConfig.isScoreDisplayById(homeworks.get(position).getId());
        String text = null;
        // When nothing has been submitted yet the notice also asks the user to pick a saved record
        // to submit.
        if (!homeworkConfig.hasSubmitted(homeworks.get(position).getId())) {
            text = "这是一份考试作业，您已使用完" + limit + "次练习机会，请选择一条练习记录提交作业";
        } else {
            text = "这是一份考试作业，您已使用完" + limit + "次练习机会。";
        }
        final int limit2 = limit;
        int recordCount = homeworkConfig.countRecords(homeworks.get(position).getId());
        // With practice times "3" and 3 saved records the notice appears; with "0" the limit is
        // Integer.MAX_VALUE and the start popup always appears.
        if (recordCount >= limit) {
            limitDialog = new ActionDialogBuilder(context);
            limitDialog.setMessage(text);
            limitDialog.setPaddingLeft(25);
            limitDialog.setPaddingRight(25);
            limitDialog.setNegativeText("确定");
            limitDialog.setNegativeColor("#808080");
            limitDialog.setNegativeCallback(new ButtonCallback2() {
                @Override
                public void onButtonClick() {
                    limitDialog.dismiss();
                }
            });
            limitDialog.build();
            limitDialog.show();
        } else {
            // The popup gets minutes (seconds / 60), full score, attempt limit and score
            // visibility; its start listener is attached after show(), and startHomework runs only
            // when the user starts from it.
            long timeLimit = homeworks.get(position).getPractice_time();
            timeLimit = timeLimit / 60;
            int score = homeworks.get(position).getScore();
            startPopup = new ExamStartPopup(context, timeLimit, score, limit, showScore);
            startPopup.show();
            final int limit3 = limit2;
            startPopup.setOnStartListener(new ExamStartPopup.OnStartListener() {
                @Override
                public void onStart() {
                    startHomework(position, isVip, limit3);
                }
            });
        }
    }

    @Override
    public int getCount() {
        return homeworks.size();
    }

    @Override
    public Object getItem(int position) {
        return homeworks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable if the list changes order.
        return position;
    }

    /**
     * Fills one row. Each bind rereads config flags and local records for the entry, so the row
     * reflects current state, and replaces all four click listeners with ones bound to this
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Homework homework = homeworks.get(position);
        // Views are looked up once per inflated row and cached in the tag; a recycled convertView
        // reuses its holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.homework_item, null);
            holder.itemLayout = convertView.findViewById(R.id.homework_item_layout);
            holder.statusText = convertView.findViewById(R.id.homework_item_status);
            holder.titleText = convertView.findViewById(R.id.homework_item_title);
            holder.actionText = convertView.findViewById(R.id.homework_item_action_text);
            holder.timeText = convertView.findViewById(R.id.homework_item_time);
            holder.hintText = convertView.findViewById(R.id.homework_item_hint_text);//考察范围
            holder.submitText = convertView.findViewById(R.id.homework_item_submit_text);
            holder.reviewText = convertView.findViewById(R.id.homework_item_review);
            holder.minutesText = convertView.findViewById(R.id.homework_item_minutes);
            holder.vipIcon = convertView.findViewById(R.id.homework_item_vip);
            holder.commentText = convertView.findViewById(R.id.homework_item_comment);

            holder.listenIcon = convertView.findViewById(R.id.iv_listen_icon);
            holder.recordIcon = convertView.findViewById(R.id.iv_record_icon);
            holder.kindText = convertView.findViewById(R.id.iv_kind_text);
            holder.pointLayout = convertView.findViewById(R.id.ll_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each visual property is set on both branches because convertView may still show another
        // row's state.
        if (homeworks.get(position).isVip()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        if (isCloudHomework(position)) {
            holder.listenIcon.setVisibility(View.VISIBLE);
        } else {
            holder.listenIcon.setVisibility(View.GONE);
        }
        if (homeworkConfig.isHomeworkModelById(homeworks.get(position).getId())) {
            holder.recordIcon.setVisibility(View.VISIBLE);
        } else {
            holder.recordIcon.setVisibility(View.GONE);
        }
        if ("10".equals(homeworks.get(position).getPractice_type()) ||
                "30".equals(homeworks.get(position).getPractice_type())) {
            holder.hintText.setText("考察范围");
        } else {
            holder.hintText.setText("考察范围");
        }
        if (homework.isComment()) {
            holder.commentText.setVisibility(View.VISIBLE);
        } else {
            holder.commentText.setVisibility(View.GONE);
        }
        // Status "4" shows the ended label, "2" the open label, and any other status the revoked
        // label.
        if ("4".equals(homework.getStatus())) {
            isEnd = true;
            holder.statusText.setText("已截止");
            holder.statusText.setTextColor(Color.parseColor("#F7A632"));
            holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.homework_item_status));
        } else if ("2".equals(homework.getStatus())) {
            isEnd = false;
            holder.statusText.setText("未截止");
            holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
            holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.homework_item_status_white));
        } else {
            isEnd = false;
            holder.statusText.setText("已撤销");
            holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.homework_item_status_white));
        }
        holder.kindText.setText(getKindName(homework.getKind()));

        // The score-point area is shown only when score display is switched off for this homework.
        if (!homeworkConfig.isScoreDisplayById(homeworks.get(position).getId())) {
            holder.pointLayout.setVisibility(View.VISIBLE);
        } else {
            holder.pointLayout.setVisibility(View.GONE);
        }

        // Records for the default user are queried on every bind; their count also feeds
        // bindSubmitText below.
        HomeworkDataSource datasource = new HomeworkDataSource(context);
        List<HomeworkRecord> records = new ArrayList<HomeworkRecord>();
        records = datasource.getPracticeRecords(homework.getId(), MyApplication.getInstance().getDefaultUser());
        // Reset to visible first, because the make-up branch may have hidden this view on a
        // recycled row.
        holder.reviewText.setVisibility(View.VISIBLE);
        // The loop stops at the first record with a real submit time and shows the submitted
        // label; if none has one, each pass rewrites the same not-submitted or make-up label, so
        // the result is as if no record existed.
        if (records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                // The epoch placeholder in submit_time marks a record that was saved but never
                // submitted.
                if (!"1970-01-01 00:00:00".equals(records.get(i).getSubmit_time())) {
                    holder.reviewText.setText("已提交");
                    holder.reviewText.setTextColor(Color.parseColor("#F7A632"));
                    holder.reviewText.setBackground(context.getResources().getDrawable(R.drawable.homework_item_status));
                    break;
                } else {
                    if ("4".equals(homework.getStatus())) {
                        holder.reviewText.setText("可补做");
                        holder.reviewText.setTextColor(Color.parseColor("#3BAF7E"));
                        holder.reviewText.setBackground(context.getResources().getDrawable(R.drawable.homework_item_review_time));
                        // With config flag 1 set, an ended homework shows no make-up label at all.
                        if (homeworkConfig.checkConfigFlag(homework.getId(), 1)) {
                            holder.reviewText.setVisibility(View.GONE);
                        }
                    } else {
                        holder.reviewText.setText("未提交");
                        holder.reviewText.setTextColor(Color.parseColor("#FD7159"));
                        holder.reviewText.setBackground(context.getResources().getDrawable(R.drawable.homework_item_review));
                    }
                }
            }
        } else {
            if ("4".equals(homework.getStatus())) {
                holder.reviewText.setText("可补做");
                holder.reviewText.setTextColor(Color.parseColor("#3BAF7E"));
                holder.reviewText.setBackground(context.getResources().getDrawable(R.drawable.homework_item_review_time));
                if (homeworkConfig.checkConfigFlag(homework.getId(), 1)) {
                    holder.reviewText.setVisibility(View.GONE);
                }
            } else {
                holder.reviewText.setText("未提交");
                holder.reviewText.setTextColor(Color.parseColor("#FD7159"));
                holder.reviewText.setBackground(context.getResources().getDrawable(R.drawable.homework_item_review));
            }
        }
        // Appending "" turns a null title into "null"; otherwise everything from the last "-" on
        // is cut, so "Unit 3-Reading-A" shows as "Unit 3-Reading".
        String title = homework.getTitle() + "";
        if (title.contains("-")) {
            title = title.substring(0, homework.getTitle().lastIndexOf("-"));
        }
        holder.titleText.setText(title);
        String beginTime = null;
        String endTime = null;
        String startTime = homework.getStart_time();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String entime = homework.getEnd_time();
        // If the start time fails to parse, both ends stay null and the row reads "null ~ null";
        // if only the end fails, just the end reads "null".
        try {
            Date date = format.parse(startTime);
            beginTime = timeFormat.format(date);

            date = format.parse(entime);
            endTime = timeFormat.format(date);
        } catch (ParseException e) {
            Log.e("info","日期转换异常");
            e.printStackTrace();
        }
        practiceMinutes = homework.getPractice_time() / 60;
        holder.timeText.setText(beginTime + " ~ " + endTime);
        holder.minutesText.setText(practiceMinutes + "分钟/次");

        // isHasPoint only picks the submit label variant; the hint view is hidden in both cases.
        if (homeworks.get(position).isHasPoint()) {
            holder.hintText.setVisibility(View.GONE);
            bindSubmitText(holder, position, true, records.size());
        } else {
            holder.hintText.setVisibility(View.GONE);
            bindSubmitText(holder, position, false, records.size());
        }

        // New listeners are attached on every bind so a recycled view always acts on the position
        // it currently shows.
        holder.itemLayout.setOnClickListener(new ItemClickListener(position));
        holder.actionText.setOnClickListener(new ItemClickListener(position));
        holder.hintText.setOnClickListener(new ItemClickListener(position));
        holder.submitText.setOnClickListener(new ItemClickListener(position));
        return convertView;
    }

    /**
     * Maps kind 0 to written, 1 to listening, 2 to speaking, 3 to human-machine, and every other
     * value, including negatives, to comprehensive.
     */
    private String getKindName(int kind) {
        if (kind == 0){
            return "笔试";
        }else if (kind == 1){
            return "听力";
        }else if (kind == 2){
            return "口语";
        }else if (kind == 3){
            return "人机";
        }else {
            return "综合";
        }
    }

    /**
     * Cached child views of one inflated row, stored as the row's tag.
     */
    class ViewHolder {
        RelativeLayout itemLayout;
        TextView statusText;
        TextView titleText;
        TextView timeText;
        TextView reviewText;
        TextView hintText;
        TextView actionText;
        TextView submitText;
        TextView minutesText;
        ImageView vipIcon;
        TextView commentText;
        ImageView listenIcon;
        ImageView recordIcon;
        TextView kindText;
        LinearLayout pointLayout;
    }

    /**
     * Created while the adapter is built, so it uses the looper of the constructing thread, and
     * the delayed dismiss runs there.
     */
    private Handler handler = new Handler();
    /**
     * Starts empty and holds the last tapped row's id; the config flag checks and the time-window
     * fetch read it.
     */
    private String currentWorkId = "";
    /**
     * One reference shared by the closed-window and not-yet-open dialogs; each tap that needs a
     * dialog replaces it.
     */
    private ActionDialogBuilder expiredDialog;
}
