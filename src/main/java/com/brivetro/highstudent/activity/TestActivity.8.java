package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.PersonalQuestionParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.AddTestToBankBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.RemoveTestFromBankBean;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.UploadPracticeRecordBean;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.QuestionHtmlBuilder;
import com.brivetro.highstudent.utils.PracticeRecordUploader;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import io.reactivex.disposables.Disposable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every launcher packs its arguments into one Bundle stored under the extra key "testBundle". The
 * "testMode" int inside it picks the practice mode, and submitAnswer branches on that value.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    private MyWebView webView;        //试题WebView
    private RelativeLayout bottomLayout;
    private RelativeLayout bottomLayout2;

    private ImageView backButton2;

    private ActionDialogBuilder actionBarView;
    private ResultDialog bottomMenu;


    /**
     * Initialized when the instance is constructed, before onCreate runs.
     */
    private SQLiteDatabase database2 = app.getRecordDatabase();

    private int userId;
    private int retryCount;
    private int currentIndex;
    private int retryCount2;
    private int currentIndex2;
    private float totalScore;
    private int practiceType;
    private float lastScore;
    private String lastAnswer;
    private String gradeId;
    private String unitId;
    private String versionId;
    private String examId;
    private String testId;
    private boolean isHighestScore;
    private TestInfo currentTest;
    private int testMode;   //当前练习模式

    private List<String> choiceList;
    private List<String> answerList;
    private List<String> answerList2;

    private Bundle extras;
    private SimpleDateFormat dateFormat;
    private QuestionHtmlBuilder dialogHelper;
    private List<TestInfo> testInfos;
    private String answerText;
    private ExerciseWebPresenter answerFormatter;
    private PracticeScoreManager answerChecker;
    private String answerData;
    private PracticeRecordUploader examSubmitter;
    private boolean answerGroups;
    private ProgressDialog progressDialog;
    /**
     * Read by stopActive: 1 means the question runs inside webView, 2 means a spoken exercise
     * driven by answerFormatter. Any other value stops nothing.
     */
    private int currentPage = 0;

    private int cardIndex;

    private boolean isBatchMode = false;
    private String workId;

    Handler uiHandler = new Handler();
    /**
     * Passed unchanged into every practice record that buildPracticeRecordMap creates.
     */
    private String configJson = "";
    /**
     * Set to "1" once a homework submission gets a successful reply.
     */
    private String defaultScore = "0";

    public static void startActivityForZNZX(Context context, int level, String typeId) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 2);
        bundle.putInt("level", level);
        bundle.putString("typeId", typeId);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivityForXYF(Context context, ArrayList<String> testInfos, int level, PracticeTestsBean tests) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 11);
        bundle.putInt("level", level);
        bundle.putStringArrayList("testIdList", testInfos);
        bundle.putSerializable("practiceTestsBean", tests);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivityForZHL(Context context, int level, PracticeTestsBean tests, String testName) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 18);
        bundle.putInt("level", level);
        bundle.putString("type", testName);
        bundle.putSerializable("practiceTestsBean", tests);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivityForXKY(Context context, int level, PracticeTestsBean tests) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 7);
        bundle.putInt("level", level);
        bundle.putSerializable("practiceTestsBean", tests);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivityForLTL(Context context, int level, PracticeTestsBean tests) {
        // Resets the app-wide playback rate to 1.0 on every launch in mode 6, so a rate set in an
        // earlier session does not carry over.
        MyApplication.getInstance().setPlaybackRate("1.0");
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 6);
        bundle.putInt("level", level);
        bundle.putSerializable("practiceTestsBean", tests);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivityForSixComposition(Context context, ArrayList<String> list, PracticeTestsBean tests) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 8);
        bundle.putStringArrayList("testIdList", list);
        bundle.putSerializable("practiceTestsBean", tests);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivityForWk(Context context, String knowledgeId, int weiKeId) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 50);
        bundle.putString("knowledgeId", knowledgeId);
        bundle.putInt("weiKeId", weiKeId);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivityForKnowledgeRXQH(Context context, ArrayList<String> testStrList) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 55);
        bundle.putStringArrayList("testStrList", testStrList);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivityForSTRXQH(Context context, ArrayList<String> testStrList) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 56);
        bundle.putStringArrayList("testStrList", testStrList);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivityForKcWyt(Context mContext, String PaperId, int ExWritten, int examMode, PracticeTestsBean tests, String type, int kgxx, String typeId) {
        Intent intent = new Intent(mContext, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 17);
        bundle.putInt("examMode", examMode);
        bundle.putString("PaperId", PaperId);
        bundle.putInt("ExWritten", ExWritten);
        bundle.putSerializable("practiceTestsBean", tests);
        bundle.putString("title", type);
        intent.putExtra("testBundle", bundle);
        bundle.putInt("kgxx", kgxx);
        bundle.putString("typeId", typeId);
        mContext.startActivity(intent);
    }

    public static void startActivityForZZZWHw(Context context, String workid, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw, int hwModel, int canPracticeTimes, boolean isScoreDisplay, int limitMin, PracticeTestsBean practiceTestsBean, boolean isSelfCorrect, String title, boolean isSubmit, String practiceType) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle b = new Bundle();
        b.putInt("testMode", 105);
        b.putString("workId", workid);
        b.putBoolean("isWeiKeWork", isWeiKeWork);
        b.putBoolean("isVipHw", isVipHw);
        b.putBoolean("isCloudHw", isCloudHw);
        b.putInt("hwModel", hwModel);
        b.putInt("canPracticeTimes", canPracticeTimes);
        b.putBoolean("isScoreDisplay", isScoreDisplay);
        b.putInt("limitMin", limitMin);
        b.putSerializable("practiceTestsBean", practiceTestsBean);
        b.putBoolean("isSelfCorrect", isSelfCorrect);
        b.putString("title", title);
        b.putBoolean("isSubmit", isSubmit);
        b.putString("practiceType", practiceType);
        intent.putExtra("testBundle", b);
        context.startActivity(intent);
    }

    /**
     * The caller builds the whole bundle, including "testMode", and no defaults are added here.
     */
    public static void startActivityNewTest(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TestActivity.class);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }

    public static void startActivityForZSD(Context context, int level, String knowledgeId, boolean isFromResult) {
        Intent intent = new Intent(context, TestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("testMode", 16);
        bundle.putInt("level", level);
        bundle.putString("knowledgeId", knowledgeId);
        bundle.putBoolean("isFromResult", isFromResult);
        intent.putExtra("testBundle", bundle);
        context.startActivity(intent);
    }


    /**
     * Halts whatever is playing on the current page: a JavaScript call for the web page, or the
     * presenter for spoken practice.
     */
    private void stopActive() {
        if (currentPage == 1) {
            webView.loadUrl("javascript:closeControls()");
        } else if (currentPage == 2) {
            if (answerFormatter != null) {
                answerFormatter.stopSpokenExercise();
            }
        }
    }

    /**
     * 收藏或取消收藏试题
     *
     * @param store 0:收藏, 1:取消收藏
     */
    private void store(TestInfo testInfo, int store) {
        // Checked before showing, so repeated taps do not call show twice.
        initProgressDialog();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // 0 adds the test to the favourites bank and 1 removes it. Any other value sends no
        // request.
        if (store == 0) {
            String typeId = gradeId;
            String unitid = unitId;
            String versionID = versionId;
            Date day = new Date(System.currentTimeMillis());
            String savetime = dateFormat.format(day);
            // type 0 marks a favourite. The loop keeps the last row, and any non-empty testid
            // means the test is already stored locally.
            String typec = "select distinct testid from ts_personal_question where type = 0 and testid = ?";
            Cursor cursor = database2.rawQuery(typec, new String[]{testInfo.getTestId()});
            String type = "";
            while (cursor.moveToNext()) {
                type = cursor.getString(0);
            }
            cursor.close();
            if (TextUtils.isEmpty(type)) {
                Map<String, String> mapEntity = new HashMap<>();
                // localid and id go out as "0". The local row inserted on success takes its id
                // from the response instead.
                mapEntity.put("localid", "0");
                mapEntity.put("id", "0");
                mapEntity.put("type", "0");
                mapEntity.put("testid", testInfo.getTestId());
                mapEntity.put("savereason", "学生APP");
                mapEntity.put("savetime", savetime);
                mapEntity.put("SaveUnit", unitid);
                mapEntity.put("SaveGrade", typeId);
                mapEntity.put("SaveVersion", versionID);
                mapEntity.put("user_id", userId + "");
                mapEntity.put("PracticeType", practiceType + "");
                mapEntity.put("MainType", "" + testInfo.getTypeId());
                PersonalQuestionParams params = new PersonalQuestionParams();
                RetrofitHandler
                        .init()
                        .addTestToBank(params.buildPersonalQuestionParams("" + MyApplication.getInstance().getDefaultUser(), mapEntity))
                        .compose(RxTransformerHelper.observableIO2Main(this))
                        .subscribe(new BaseObserver<AddTestToBankBean>() {
                            @Override
                            protected void onSuccess(AddTestToBankBean addTestToBankBean) {
                                // Expects the response list to hold at least one entry, because
                                // get(0) throws on an empty list.
                                AddTestToBankBean.TsPersonalQuestionBean personalQuestionBean = addTestToBankBean.getTs_personal_question().get(0);
                                if (personalQuestionBean != null) {
                                    database2.execSQL("insert into ts_personal_question (id,type,testid,savereason,savetime,SaveUnit,SaveGrade,user_id,PracticeType,MainType) values (?,?,?,?,?,?,?,?,?,?)",
                                            new Object[]{personalQuestionBean.getId(), personalQuestionBean.getType(), personalQuestionBean.getTestid(), personalQuestionBean.getSavereason(), personalQuestionBean.getSavetime(), personalQuestionBean.getSaveUnit(), personalQuestionBean.getSaveGrade(), personalQuestionBean.getUser_id(), personalQuestionBean.getPracticeType(), personalQuestionBean.getMainType()});
                                }
                                progressDialog.dismiss();
                                // currentIndex2 indexes the test on screen. The flag and toolbar
                                // icon change only after the server confirms.
                                testInfos.get(currentIndex2).setStore(true);
                                backButton2.setImageResource(R.mipmap.ic_actionbar_store1);
                                Toast.makeText(TestActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void onFailure(String errorMsg) {
                                progressDialog.dismiss();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    Toast.makeText(TestActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected void onMySubscribe(Disposable requestDisposable) {
                                RxDisposableManagerImpl.getInstance().add("addTestToBank", requestDisposable);
                            }
                        });

            } else {
                Toast.makeText(TestActivity.this,
                        "该题已经收藏", Toast.LENGTH_SHORT).show();
            }
        } else if (store == 1) {
            Map<String, String> storeTestData = new HashMap<String, String>();
            // Builds the removal request from the stored local row. With several matching rows the
            // last one wins, and with none the request carries an empty map.
            String typec = "select * from ts_personal_question where type = 0 and testid = ?";
            Cursor cursor = database2.rawQuery(typec, new String[]{testInfo.getTestId()});
            while (cursor.moveToNext()) {
                storeTestData.put("localid", "0");
                storeTestData.put("id", "0");
                storeTestData.put("type", cursor.getString(cursor.getColumnIndex("type")));
                storeTestData.put("testid", cursor.getString(cursor.getColumnIndex("testid")));
                storeTestData.put("savereason", cursor.getString(cursor.getColumnIndex("savereason")));
                storeTestData.put("savetime", cursor.getString(cursor.getColumnIndex("savetime")));
                storeTestData.put("SaveUnit", cursor.getString(cursor.getColumnIndex("SaveUnit")));
                storeTestData.put("SaveGrade", cursor.getString(cursor.getColumnIndex("SaveGrade")));
                storeTestData.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                storeTestData.put("PracticeType", cursor.getString(cursor.getColumnIndex("PracticeType")));
                storeTestData.put("MainType", cursor.getString(cursor.getColumnIndex("MainType")));
            }
            cursor.close();
            PersonalQuestionParams personalQuestionParams = new PersonalQuestionParams();
            RetrofitHandler.init()
                    .removeTestFromBank(personalQuestionParams.buildQuestionParams("" + MyApplication.getInstance().getDefaultUser(), storeTestData))
                    .compose(RxTransformerHelper.observableIO2Main(this))
                    .subscribe(new BaseObserver<RemoveTestFromBankBean>() {
                        @Override
                        protected void onSuccess(RemoveTestFromBankBean removeTestFromBankBean) {
                            // The local favourite is deleted only after the server accepts the
                            // removal.
                            database2.execSQL("delete from ts_personal_question where testid = ? and type =0", new Object[]{testId});
                            progressDialog.dismiss();
                            testInfos.get(currentIndex2).setStore(false);
                            backButton2.setImageResource(R.mipmap.ic_actionbar_store);
                            Toast.makeText(TestActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onFailure(String errorMsg) {
                            progressDialog.dismiss();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                Toast.makeText(TestActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void onMySubscribe(Disposable requestDisposable) {
                            RxDisposableManagerImpl.getInstance().add("removeTestFromBank", requestDisposable);
                        }
                    });
        }
    }

    /**
     * 将练习记录及各题记录保存到本地数据库
     */
    private boolean submit1(String answer, String answer2, float score, int id) {
        boolean success1 = true;
        // The practice record and all of its test records commit together or not at all.
        database2.beginTransaction();  //开启事务
        try {
            Map<String, String> practiceRecord = answerChecker.buildPracticeRecordMap(answer, id + "", answerData, totalScore, score, testMode, answer2, configJson);
            List<Map<String, String>> testRecords = answerChecker.buildTestRecordList(testMode, testInfos, id + "");
            database2.execSQL("insert into ts_practice_record (id,practice_type,practice_id,grade_id,version_id,unit,complete_time,duration_time,submit_time,score,ascore,comment,is_comment,user_id,config) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{practiceRecord.get("id"), practiceRecord.get("practice_type"), practiceRecord.get("practice_id"), practiceRecord.get("grade_id"), practiceRecord.get("version_id"), practiceRecord.get("unit"), practiceRecord.get("complete_time"), practiceRecord.get("duration_time"), practiceRecord.get("submit_time"), practiceRecord.get("score"), practiceRecord.get("ascore"), practiceRecord.get("comment"), practiceRecord.get("is_comment"), practiceRecord.get("user_id"), practiceRecord.get("config")});
            for (int i = 0; i < testRecords.size(); i++) {
                insertTsTestRecord(testRecords.get(i));
            }
            database2.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure is reported to Bugly, and the method returns false instead of throwing.
            CrashReport.postCatchedException(e);
            success1 = false;
        } finally {
            // Without setTransactionSuccessful having run, this rolls back every insert made in
            // the try block.
            database2.endTransaction();
        }
        return success1;
    }

    /**
     * 保存或上传练习记录
     */
    private void submitAnswer() {
        // answer and answer2 carry mode-specific data into the practice record.
        String answer = "";
        String answer2 = "";
        if (testMode == 2 || testMode == 17) {
            answer2 = answerText;
        } else if (answerChecker.isSpeakingType(testMode)) {
            answer = extras.getString("unitIds");
            answer2 = workId;
        } else if (testMode == 3 || testMode == 121) {
            answer2 = cardIndex + "";
        } else if (testMode == 50) {
            answer2 = retryCount2 + "";
        } else if (testMode == 8 && answerList != null && answerList.size() > 0) {
            for (int i = 0; i < answerList.size(); i++) {
                answer2 = answer2 + answerList.get(i) + ",";
            }
            if (answer2.endsWith(",")) {
                answer2 = answer2.substring(0, answer2.length() - 1);
            }
        } else {
            answer2 = "0";
        }

        float score = answerChecker.sumScores(testInfos);
        // Speaking modes and mode 3 upload straight to the server with record id "0". All other
        // modes are saved to the local database first.
        if (answerChecker.isSpeakingType(testMode) || testMode == 3) {
            currentIndex = 0;
            Map<String, String> practiceRecords = answerChecker.buildPracticeRecordMap(answer, "0", answerData, totalScore, score, testMode, answer2, configJson);
            List<Map<String, String>> testRecords = answerChecker.buildTestRecordList(testMode, testInfos, "0");
            if (examSubmitter == null) {
                examSubmitter = new PracticeRecordUploader(this);
            }

            examSubmitter.checkAndUploadPracticeRecord(practiceRecords, testRecords, false, 0, null, new PracticeRecordUploader.PracticeUploadCallback() {

                @Override
                public void onSuccess(UploadPracticeRecordBean bean) {
                    if (bean != null) {
                        // Kept for submitHw, which sends it with the homework id.
                        examId = bean.getTs_practice_record().get(0).getId();
                        String isHighestData = bean.getIsHighestScore();
                        isHighestScore = false;
                        //服务器返回是否为最高成绩
                        if (!TextUtils.isEmpty(isHighestData)) {
                            // Only the exact string "1" counts as a highest score, so an empty or
                            // missing value means false.
                            isHighestScore = isHighestData.equals("1") ? true : false;
                        }
                        // what = -100 hands the highest-score flag to messageHandler.
                        Message message = messageHandler.obtainMessage(-100);
                        message.obj = isHighestScore;
                        messageHandler.sendMessage(message);
                        Toast.makeText(TestActivity.this, "练习记录保存成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(TestActivity.this, "上传练习记录成功，返回数据出错", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(error)) { //如果报错了，提示一下
                        Toast.makeText(TestActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                    // After a failed upload, timerTask is scheduled again 10 ms later and batch
                    // mode is cleared.
                    uiHandler.postDelayed(timerTask, 10);
                    isBatchMode = false;
                }
            });
        } else {
            // The new local id is max(localid) + 1, for example 41 gives 42. On an empty table
            // max() yields NULL, which getInt reads as 0, so the first record gets id 1.
            Cursor cursor = database2.rawQuery("SELECT max(localid) FROM ts_practice_record ", null);
            while (cursor.moveToNext()) {
                currentIndex = cursor.getInt(0);
            }
            cursor.close();
            // Pre-increment, so currentIndex holds the id that was just written.
            if (submit1(answer, answer2, score, ++currentIndex)) {
                Date day = new Date(System.currentTimeMillis());
                String time = dateFormat.format(day);
                // Per-test results are saved only after the transaction has committed.
                answerChecker.saveTestResults(testInfos, time, practiceType);
                Toast.makeText(this, "练习记录保存成功！", Toast.LENGTH_SHORT).show();
                Message msg = messageHandler.obtainMessage(-100);
                // A local save always reports true as the highest-score flag.
                msg.obj = true;
                messageHandler.sendMessage(msg);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, "练习记录保存失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void submitHw(boolean isFinishHw) {
        // Runs before the request is sent. progressDialog must already exist here, because show is
        // called without a null check.
        HomeworkConfig.prepareSubmit();
        progressDialog.show();
        if (examSubmitter == null) {
            examSubmitter = new PracticeRecordUploader(this);
        }
        // examId is set only by a successful upload in submitAnswer. Until then it is still null
        // when passed here.
        examSubmitter.submitHomework(workId, examId, isFinishHw, new PracticeRecordUploader.SubmitHomeworkCallback() {
            @Override
            public void onSuccess(String str) {
                Toast.makeText(TestActivity.this, str, Toast.LENGTH_SHORT).show();
                defaultScore = "1";
                // This exact server text means the score is below the pass line, so the screen
                // closes instead of showing the result. Any change in the wording sends the flow
                // to jump.
                if (str != null && str.equals("未达到提交分数线，暂时不能提交，继续努力！")) {
                    finish();
                } else {
                    jump(lastAnswer, lastScore);
                }
            }

            @Override
            public void onFail(String str) {
                if (!TextUtils.isEmpty(str)) {
                    Toast.makeText(TestActivity.this, str, Toast.LENGTH_SHORT).show();
                }
                // A failed submission always closes the screen after the toast.
                finish();
            }
        });
    }

}
