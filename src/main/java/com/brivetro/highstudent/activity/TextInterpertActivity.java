/*
 * Shows the result page for word memorising ("beiDanCi") or word repeat-reading ("danCiGenDu"),
 * choosing the fragment from the "testType" extra. Callers either start it directly with
 * startTestActivity (enterStyle 1, carrying practice record ids and beans) or fill their own
 * intent with one of the put*Extras helpers (enterStyle 0, carrying info strings and scores).
 * enterStyle then decides which extras reach the fragment and whether finishing sets a result
 * code. On the first window focus it may show a tip based on the score, and the fragments can call
 * back into showResultDialog and the progress-dialog methods.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;
import com.brivetro.highstudent.fragment.FragmentWordHomeworkResult;
import com.brivetro.highstudent.fragment.FragmentWordRepeatResult;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.widget.ActionDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 备单词和单词跟读
 *
 */

public class TextInterpertActivity extends BaseActivity {

    private final String tag = "TextInterpertActivity.Activity";
    private ProgressDialog progressDialog;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;

    /**
     * Treated as seconds by showResultDialog, which splits it into minutes and seconds.
     */
    private int durationTime;

    private Intent intent;
    private String testType;
    /**
     * 0 when set by the put*Extras helpers and 1 from startTestActivity. A missing extra is also
     * read as 1.
     */
    private int enterStyle;
    private FragmentWordHomeworkResult homeworkResultFragment;
    private FragmentWordRepeatResult repeatResultFragment;

    private Bundle arguments;
    private String workId;

    /**
     * Makes the score tip appear only on the first focus gain, not on each return to the window.
     */
    private boolean firstFocus = true;


    public static void startTestActivity(Context context, String workId, String practiceRecordLocalId, String practiceRecordId, String testType, boolean isPhonic, PracticeTestsBean practiceTestsBean, int duration_time) {
        Intent intent = new Intent(context, TextInterpertActivity.class);
        intent.putExtra("testType", testType);
        intent.putExtra("workId", workId);
        intent.putExtra("practiceRecordLocalId", practiceRecordLocalId);
        intent.putExtra("practiceRecordId", practiceRecordId);
        intent.putExtra("enterStyle", 1);
        intent.putExtra("isPhonetic", isPhonic);
        intent.putExtra("practiceTestsBean", practiceTestsBean);
        intent.putExtra("duration_time", duration_time);
        context.startActivity(intent);
    }

    /**
     * Only fills the caller's intent and does not start anything. The caller chooses how to launch
     * it, and enterStyle 0 is what makes finishWithResult report a result code.
     */
    public static void putBeiDanCiExtras(Intent intent,String workId,String[] info,int score,int ascore,int time) {
        intent.putExtra("testType", "beiDanCi");
        intent.putExtra("workId", workId);
        intent.putExtra("info", info);
        intent.putExtra("score", score);
        intent.putExtra("ascore", ascore);
        intent.putExtra("enterStyle", 0);
        intent.putExtra("time", time);
    }

    public static void putDanCiGenDuExtras(Intent intent,String workId,String[] info,int time,boolean isPhonetic) {
        intent.putExtra("testType", "danCiGenDu");
        intent.putExtra("workId", workId);
        intent.putExtra("info", info);
        intent.putExtra("enterStyle", 0);
        intent.putExtra("time", time);
        intent.putExtra("isPhonetic", isPhonetic);
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        intent = getIntent();
        testType = intent.getStringExtra("testType");
        enterStyle = intent.getIntExtra("enterStyle",1);
        workId = intent.getStringExtra("workId");
        // "time" comes from the helpers and "duration_time" from startTestActivity. The first is
        // preferred, then the second, then 0.
        durationTime = intent.getIntExtra("time",intent.getIntExtra("duration_time",0));

        arguments = new Bundle();
        arguments.putInt("enterStyle",enterStyle);
        arguments.putString("workId",workId);
        boolean isPhonetic = intent.getBooleanExtra("isPhonetic",false);
        arguments.putBoolean("isPhonetic",isPhonetic);


        // A missing "testType" makes this equals call throw. A value other than the two known ones
        // adds no fragment, and the container stays empty.
        if (testType.equals("danCiGenDu")){
            // enterStyle 0 forwards only the info strings, plus scores for beiDanCi. enterStyle 1
            // forwards record ids and whichever serialized beans are present.
            if (enterStyle == 0){
                String[] info = intent.getStringArrayExtra("info");
                arguments.putStringArray("info",info);
            }else if (enterStyle == 1){
                String practiceRecordLocalId = intent.getStringExtra("practiceRecordLocalId");
                String practiceRecordId = intent.getStringExtra("practiceRecordId");
                if (intent.getSerializableExtra("practiceTestsBean")!=null ){
                    PracticeTestsBean practiceTestsBean = (PracticeTestsBean) intent.getSerializableExtra("practiceTestsBean");
                    arguments.putSerializable("practiceTestsBean",practiceTestsBean);
                }
                if (intent.getSerializableExtra("testsRecordByPracticeidsBean")!=null ){
                    TestsRecordByPracticeidsBean testsRecordByPracticeidsBean = (TestsRecordByPracticeidsBean)intent.getSerializableExtra("testsRecordByPracticeidsBean");
                    arguments.putSerializable("testsRecordByPracticeidsBean",testsRecordByPracticeidsBean);
                }
                arguments.putString("practiceRecordLocalId",practiceRecordLocalId);
                arguments.putString("practiceRecordId",practiceRecordId);
            }
            repeatResultFragment = new FragmentWordRepeatResult();
            repeatResultFragment.setArguments(arguments);
            transaction.replace(R.id.word_fragment_container, repeatResultFragment);
            transaction.commit();

        }else if (testType.equals("beiDanCi")){
            if (enterStyle == 0){
                String[] info = intent.getStringArrayExtra("info");
                int score = intent.getIntExtra("score", 0);
                int ascore = intent.getIntExtra("ascore", 0);
                arguments.putStringArray("info",info);
                arguments.putInt("score",score);
                arguments.putInt("ascore",ascore);
            }else if (enterStyle == 1){
                String practiceRecordLocalId = intent.getStringExtra("practiceRecordLocalId");
                String practiceRecordId = intent.getStringExtra("practiceRecordId");
                if (intent.getSerializableExtra("practiceTestsBean")!=null ){
                    PracticeTestsBean practiceTestsBean = (PracticeTestsBean) intent.getSerializableExtra("practiceTestsBean");
                    arguments.putSerializable("practiceTestsBean",practiceTestsBean);
                }
                if (intent.getSerializableExtra("testsRecordByPracticeidsBean")!=null ){
                    TestsRecordByPracticeidsBean testsRecordByPracticeidsBean = (TestsRecordByPracticeidsBean)intent.getSerializableExtra("testsRecordByPracticeidsBean");
                    arguments.putSerializable("testsRecordByPracticeidsBean",testsRecordByPracticeidsBean);
                }
                arguments.putString("practiceRecordLocalId",practiceRecordLocalId);
                arguments.putString("practiceRecordId",practiceRecordId);
            }
            homeworkResultFragment = new FragmentWordHomeworkResult();
            homeworkResultFragment.setArguments(arguments);
            transaction.replace(R.id.word_fragment_container, homeworkResultFragment);
            transaction.commit();
        }

    }

    private void initProgressDialog() {
        // The dialog is built once and reused. It cannot be cancelled by the user, so only
        // dismissProgressDialog closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(TextInterpertActivity.this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_word_list);
        //不允许屏幕变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initData();
    }
    /**
     * Only enterStyle 0 gets a result code, with isSubmit used as the code itself. For enterStyle
     * 1 the activity just finishes.
     */
    public void finishWithResult(int isSubmit) {
        if (enterStyle == 0){
            setResult(isSubmit);
        }
        finish();
    }
    public void finishWithResultAndShow(int isSubmit, boolean isNeedShow) {
        if (enterStyle == 0){
            Intent intent = new Intent();
            intent.putExtra("isNeedShow", isNeedShow);
            setResult(isSubmit, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press of a held key, which reports
        // RESULT_CANCELED. The event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The tip is shown only to users without an active VIP course. An empty message from
        // getResultMessage still shows the dialog with its title and button.
        if (firstFocus && hasFocus){
            firstFocus = false;
            if (!CourseAuthHelper.hasActiveVipCourse(this, MyApplication.getInstance().getDefaultUser())) {
                String message = getResultMessage();
                showFeedbackDialog("友情提示",  message, "我已了解");
            }
        }
    }

    /**
     * For danCiGenDu, grade levels 1 and 2 give the "good" text, 3 gives the "low" text, and any
     * other gives "". For beiDanCi, a rounded percentage of score over totalScore below 60 gives
     * "low", otherwise "good". Any other type gives "". Only the fragment of the matching type
     * exists, so each branch touches only its own fragment.
     */
    private String getResultMessage() {
        boolean isDanCiGenDu = testType.equals("danCiGenDu");
        String lowScoreMessage = "本次成绩不理想，可以使用\"智能\"和\n\"考场\"模块快速提升！";
        if (isDanCiGenDu) {
            int gradeLevel = repeatResultFragment.getGradeLevel();
            if (gradeLevel != 1 && gradeLevel != 2) {
                if (gradeLevel != 3) {
                    return "";
                }
                return lowScoreMessage;
            }
        } else {
            if (!testType.equals("beiDanCi")) {
                return "";
            }
            if (CommonUtils.roundHalfUp(CommonUtils.toPercent(homeworkResultFragment.score, homeworkResultFragment.totalScore)) < 60) {
                return lowScoreMessage;
            }
        }
        return "你的成绩不错，推荐使用\"智能\"和\n\"考场\"模块进行强化练习！";
    }

    private void showFeedbackDialog(String title, String message, String button) {
        ActionDialogBuilder actionDialogBuilder = new ActionDialogBuilder(this);
        // Each part is set only when non-empty, so missing pieces keep the builder's defaults.
        if (!TextUtils.isEmpty(title)) {
            actionDialogBuilder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            actionDialogBuilder.setMessage(message);
        }
        if (!TextUtils.isEmpty(button)) {
            actionDialogBuilder.setPositiveText(button);
        }
        actionDialogBuilder.build();
        actionDialogBuilder.show();
    }

    public void showResultDialog(String message,int code){
        // Integer division already truncates, so Math.floor changes nothing. Example: durationTime
        // 125 gives minute 2 and second 5.
        int minute = (int) Math.floor(durationTime / 60);
        int second = durationTime - minute * 60;
        PracticeScoreManager practiceScoreManager = new PracticeScoreManager(this);
        final Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(date);
        // The status level is derived from the given code, the current time as text and the work
        // id. It is mapped below to the dialog type passed to setResultInfo.
        int dialogCode = practiceScoreManager.getStatusLevel(code,time,workId);
        int type = 3;
        // Codes 0 and 3 finish with result 2 before the dialog is built, and use type 0. Codes 1
        // and 4 use type 1 only when there is no single practice for this code and work, and keep
        // 3 otherwise. Codes 2 and 5 use type 2, and any other code uses type 0.
        switch (dialogCode) {
            case 0:
            case 3:
                finishWithResult(2);
                type = 0;
                break;
            case 1:
            case 4:
                if (!practiceScoreManager.hasSinglePractice(code,workId)) {
                    type = 1;
                }
                break;
            case 2:
            case 5:
                type = 2;
                break;
            default:
                type = 0;
                break;
        }
        ResultDialog dialog = new ResultDialog(this);
        dialog.setConfirmListener(new ResultDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(boolean isNeedShow) {
                // Confirming finishes with result 2 and, for enterStyle 0, passes back the
                // dialog's isNeedShow choice. Cancel only closes the dialog.
                finishWithResultAndShow(2,isNeedShow);
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.setResultInfo(type, message, minute, second);
        dialog.show();
    }



    public void showProgressDialog() {
        // Creates the dialog on first use, and the isShowing check keeps repeated calls from
        // showing it twice.
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog as the activity is destroyed keeps its window from
        // outliving the activity.
        dismissProgressDialog();
    }
}
