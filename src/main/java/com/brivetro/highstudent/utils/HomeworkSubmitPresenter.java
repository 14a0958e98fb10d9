/*
 * Handles the end of a homework or practice session: it shows a result dialog for a first free
 * attempt or goes straight to the result screen, uploads the answered tests, and answers the
 * permission checks declared by HomeworkCallbacks. canEdit records whether this is a first free
 * attempt, and submitRecord reads that flag to choose between the dialog and direct navigation.
 * uploadTests builds the record on a background thread, picks an upload type from the homework
 * state and calls uploadRecord, whose network result reaches the UploadListener through
 * notifySubmitResult on the UI thread. The context must be an Activity, because navigation and
 * result delivery cast it.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivetro.highstudent.activity.FreeforHomeworkTestActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.BaseResponseEntity;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.UploadPracticeRecordBean;
import com.brivetro.highstudent.data.HomeworkCallbacks;
import com.brivetro.highstudent.request.params.RecordSyncParams;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class HomeworkSubmitPresenter implements HomeworkCallbacks {
    private   Context  context;
    /**
     * Set only by canEdit when the user has no recorded practice times, and read by submitRecord
     * to choose the dialog path.
     */
    private boolean firstPracticeFree;
    private UploadListener submitCallback;
    private  boolean resultPending=true;
    private DoneCallback  tipDismissListener;
    private  PracticeScoreManager  dataBuilder;
    private HomeworkConfig  recordCache;
    private ResultDialog resultDialog;

    public HomeworkSubmitPresenter(Context context, PracticeScoreManager dataBuilder) {
        this.firstPracticeFree = false;
        this.resultPending = true;
        this.context = context;
        this.dataBuilder = dataBuilder;
        this.resultDialog = new ResultDialog(context);
    }

    public HomeworkSubmitPresenter(Context context) {
        this.firstPracticeFree = false;
        this.resultPending = true;
        this.context = context;
        this.dataBuilder = new PracticeScoreManager(context);
        this.resultDialog = new ResultDialog(context);
    }

    //普通提示弹框
    private void showTipDialog(String title, String message, String positiveText) {
        ActionDialogBuilder builder = new ActionDialogBuilder(context);
        // Each part of the dialog is set only when its text is non-empty, so blank arguments leave
        // the builder's own defaults.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }


        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveText(positiveText);

        }

        // The button is wired only if a callback is stored when the dialog is built; the click
        // reads the field at click time, so it runs whichever callback notifyDone stored last.
        if (tipDismissListener != null) {
            builder.setPositiveCallback(new ButtonCallback2() {
                @Override
                public void onButtonClick() {
                    tipDismissListener.done();
                }
            });
        }

        builder.build();
        builder.show();
    }

    @Override
    public void submitRecord(final String uid, final int type, final String paperId, final String mIsBkw, final String mIsFreeUser, final int sumTime, final float realScore, final float mScore, final boolean hasScore) {
        resultPending = true;
        final int percentScore = dataBuilder.percentScore(realScore, mScore);
        if (recordCache == null) {
            recordCache = new HomeworkConfig(context);
        }
        // Both flags are looked up by the mIsBkw value and forwarded to the result dialog, with
        // selfCorrect passed as 1 or 0.
        boolean written = recordCache.isWrittenById(mIsBkw);
        boolean selfCorrect = recordCache.isSelfCorrectById(mIsBkw);
        int selfCorrectFlag = selfCorrect ? 1 : 0;

        //用时
        int min = (int) Math.floor(sumTime / 60);
        // sumTime is whole seconds and the division is already integer, so 135 seconds gives min 2
        // and sec 15 for the total-time label.
        int sec = sumTime - min * 60;
        StringBuffer sbTime = new StringBuffer();
        sbTime.append("总用时：").append(min).append("分").append(sec).append("秒");
        final String finalUsedTime = sbTime.toString();


        // Only a first free attempt, as flagged by canEdit, gets the result dialog; every other
        // submission goes straight to the result screen with a dashed score.
        if (firstPracticeFree) {  //首次练习
            showResultDialog(realScore, mScore, percentScore, min, sec, hasScore, new ResultDialog.ResultDialogListener() {
                @Override
                public void onConfirm() {
                    // Clearing the flag before doing anything else makes a second confirm tap a
                    // no-op, so the result activity is started at most once per submitRecord call.
                    if (resultPending) {
                        resultPending = false;
                        if (resultDialog.isShowing()) {
                            resultDialog.dismiss();
                        }
                        if (hasScore) {
                            // When the full score is 100 the raw score already is the percentage,
                            // so only it is shown; otherwise the percentage is added, and without
                            // a score both figures are dashes.
                            if (mScore == 100f) {
                                openResultActivity(uid, type, paperId, mIsBkw, mIsFreeUser, finalUsedTime, "本次得分：" + realScore + "分");
                            } else {
                                openResultActivity(uid, type, paperId, mIsBkw, mIsFreeUser, finalUsedTime, "本次得分：" + realScore + "分（百分制：" + percentScore + "分）");
                            }
                        } else {
                            openResultActivity(uid, type, paperId, mIsBkw, mIsFreeUser, finalUsedTime, "本次得分：" + "--分（百分制：" + "--分）");
                        }

                    }
                }
            }, written, selfCorrectFlag);

        } else {
            openResultActivity(uid, type, paperId, mIsBkw, mIsFreeUser, finalUsedTime, "本次得分：-- 分");
        }

    }

    //显示结果对话框
    private void showResultDialog(float realScore, float mScore, int percentScore, int min, int sec, boolean hasScore, ResultDialog.ResultDialogListener resultDialogListener, boolean written, int selfCorrect) {
        resultDialog.setData(realScore, mScore, percentScore, min, sec, hasScore, resultDialogListener, written, selfCorrect);
        resultDialog.show();

    }

    //打开结果练习界面
    private void openResultActivity(String uid, int type, String paperId, String mIsBkw, String mIsFreeUser, String time, String message) {
        // Passes the session values to the result activity through its extras helper, then
        // finishes the current Activity; the context must be an Activity or the cast fails.
        Intent intent = new Intent(context, FreeforHomeworkTestActivity.class);
        FreeforHomeworkTestActivity.putTestExtras(intent, uid, type, paperId, mIsBkw, mIsFreeUser, time, message);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    //提交结果
    private void notifySubmitResult(final String msg, final int success, final int type, final String id) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because uploadTests reaches this from its worker thread;
                // success 0 goes to onSuccess with the record id, 1 goes to onFail, and any other
                // value or a missing listener is ignored.
                if (submitCallback != null) {
                    switch (success) {
                        case 0:
                            submitCallback.onSuccess(msg, id, type);
                            break;
                        case 1:
                            submitCallback.onFail(msg);
                            break;
                    }
                }
            }
        });
    }

    //上传记录
    private void uploadRecord(Map<String, String> recordMap, List<Map<String, String>> list, final int type) {
        // A null record map or test list skips the network call and reports failure, with the
        // homework message for types 1 and 2 and the practice message for every other type.
        if (recordMap != null && list != null) {
            RecordSyncParams recordSyncParams = new RecordSyncParams();
            Map<String, Object> params = recordSyncParams.buildSyncParams(recordMap, list, false, 0, null);
            Observable<BaseResponseEntity> observable = RetrofitHandler.init().uploadPracticeRecord(params);
            // The subscription is made on the worker thread started by uploadTests; the
            // transformer from RxTransformerHelper sets the threads the request and its callbacks
            // use.
            observable.compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<UploadPracticeRecordBean>() {

                @Override
                protected void onSuccess(UploadPracticeRecordBean bean) {
                    List<UploadPracticeRecordBean.TsPracticeRecordBean> ts_practice_record = bean.getTs_practice_record();
                    List<UploadPracticeRecordBean.TsTestRecordBean> ts_test_record = bean.getTs_test_record();
                    // Test records are stored only after the practice records were saved
                    // successfully.
                    boolean isSaveOK = dataBuilder.saveTsPracticeRecords(ts_practice_record);
                    if (isSaveOK) {
                        dataBuilder.saveTestRecords(ts_test_record);
                    }
                    // Type 1 reports the homework as submitted, type 3 reports nothing, and types
                    // 2, 4 and any other value report the practice record as submitted; each
                    // success passes the id of the first returned practice record.
                    switch (type) {
                        case 1:
                            notifySubmitResult("作业提交成功", 0, type, ts_practice_record.get(0).getId());
                            break;
                        case 2:
                            notifySubmitResult("练习记录提交成功", 0, type, ts_practice_record.get(0).getId());
                            break;
                        case 3:
                            break;
                        case 4:
                            notifySubmitResult("练习记录提交成功", 0, type, ts_practice_record.get(0).getId());
                            break;
                        default:
                            notifySubmitResult("练习记录提交成功", 0, type, ts_practice_record.get(0).getId());
                            break;
                    }
                    //重置标志位
                    PracticeRecordSync practiceRecordSync = new PracticeRecordSync(context);
                    practiceRecordSync.resetSubmitTimes(bean);
                }

                @Override
                protected void onFailure(String string) {
                    // A blank server message is replaced by the default failure text, so the
                    // listener never gets an empty message; the id is sent as "0".
                    String failure = "";
                    if (TextUtils.isEmpty(string)) {
                        failure = "提交失败";
                    } else {
                        failure = string;
                    }
                    notifySubmitResult(failure, 1, type, "0");
                }

                @Override
                protected void onMySubscribe(Disposable disposable) {

                }
            });


        } else {
            if (type == 2 || type == 1) {
                notifySubmitResult("map为null，作业提交失败", 1, type, "0");
            } else {
                notifySubmitResult("map为null，练习记录上传失败", 1, type, "0");
            }

        }
    }


    @Override
    public boolean isReady() {
        // Ready means the default user has an active VIP course, as decided by CourseAuthHelper.
        return CourseAuthHelper.hasActiveVipCourse(context, MyApplication.getInstance().getDefaultUser());
    }

    @Override
    public void uploadTests(final String paperId, List<TestInfo> testInfos, String submitTime, final float score, final int type, final String planId, final String gradeId, final UploadListener uploadListener) {
        // The listener is kept in a field shared with notifySubmitResult, so a second uploadTests
        // call before the first finishes sends the first result to the new listener.
        this.submitCallback = uploadListener;
        final List<TestInfo> tests = testInfos;
        new Thread(new Runnable() {
            @Override
            public void run() {
                float realScore = dataBuilder.sumScores(tests);
                Map<String, String> recordMap = dataBuilder.buildPracticeRecordMap(paperId, "0", submitTime, score, realScore, type, planId, gradeId);
                List<Map<String, String>> list = dataBuilder.buildTestRecordList(type, tests, "0");

                // The state from getHomeworkState picks the upload type: 1 adds submit_time, 2
                // uploads as is, 3 reports the homework as revoked without uploading, 4 adds
                // submit_time only if no practice was submitted for the plan yet, and any other
                // value is passed through as the type.
                int state = dataBuilder.getHomeworkState(submitTime, planId);
                switch (state) {
                    case 1: {
                        recordMap.put("submit_time", submitTime);
                        uploadRecord(recordMap, list, 1);
                    }
                    break;
                    case 2: {
                        uploadRecord(recordMap, list, 2);
                    }
                    break;
                    case 3: {
                        //作业已撤销
                        notifySubmitResult("该作业已经撤销", 1, 3, "0");
                    }
                    break;
                    case 4: {
                        if (!dataBuilder.hasSubmittedPractice(planId)) {

                            recordMap.put("submit_time", submitTime);
                        }
                        uploadRecord(recordMap, list, 4);
                    }
                    break;
                    default: {
                        uploadRecord(recordMap, list, state);
                    }
                    break;
                }
            }

        }).start();
    }

    @Override
    public void notifyDone(final DoneCallback doneCallback, final int option) {
        // The callback is stored before the switch, so it is kept even for an option that shows no
        // dialog, and the next tip dialog uses it.
        tipDismissListener = doneCallback;
        // Option 0 shows the first-practice-only notice and option 1 the free-user limits notice;
        // any other value shows nothing.
        switch (option) {
            case 0: {
                showTipDialog("友情提醒", "每份作业免费用户只有首次练习\n可使用全部功能！", "我已了解");
            }
            break;
            case 1: {  //免费用户
                showTipDialog("友情提醒", "免费用户只能使用部分功能，\n如需使用智能学习、人机对话学习等功能，\n请付费成为VIP。", "我已了解");
            }
            break;


        }
    }

    @Override
    public boolean canEdit(PracticeTestsBean.InfoBean.AuthBean authBean) {
        // A null authBean leaves practiceTimes at 0 and returns true without setting
        // firstPracticeFree; null or 0 practice times return true and mark the attempt as a first
        // free one; any other count returns false.
        Integer practiceTimes =0;
        if (authBean != null) {
            practiceTimes = authBean.getUserPracticeTimes();
            if (practiceTimes == null || practiceTimes == 0) {
                this.firstPracticeFree = true;
                return true;
            }
        }

        return practiceTimes == 0;
    }

    @Override
    public boolean canView(PracticeTestsBean.InfoBean.AuthBean authBean) {
        boolean canView = false;
        // authBean must be non-null here. A null isFreeUser or a value of 0 allows viewing, and
        // any other value denies it.
        Integer freeUser = authBean.getIsFreeUser();
        if(freeUser==null){
            return true;
        }
        if (freeUser == 0) {
            canView = true;
        }
        return canView;
    }
}
