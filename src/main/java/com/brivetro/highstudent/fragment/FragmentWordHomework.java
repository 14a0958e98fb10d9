/*
 * Runs a timed word-homework session. onCreateView reads the "work" argument and asks
 * ReciteHomeworkPresenter for the questions; onDataLoaded restarts the elapsed-seconds tracker and
 * shows the first question with its own countdown. Each onFinish moves to the next question, and
 * after the last one, or on the back button, onBack stops the countdown, records the elapsed
 * seconds as the score and saves the answers to the word park. The presenter then reports through
 * onResult: a "wordpark" result asks whether to save, a "practicerecord" result opens
 * TextInterpertActivity, its result code 2 submits the homework, and the "submit" result closes
 * the screen.
 */
package com.brivetro.highstudent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TextInterpertActivity;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ConfirmDialog;
import com.brivetro.highstudent.data.ReciteHomeworkPresenter;
import com.brivetro.highstudent.entity.Recite_Question;
import com.brivetro.highstudent.entity.Ts_practice_record;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.SecondTimer;
import com.brivetro.highstudent.utils.TickTimer;
import com.brivetro.highstudent.view.Word_Question_Practice_View;

import java.util.List;
import java.util.Map;

public class FragmentWordHomework extends Fragment implements CallbackHolder.ResultCallback, TickTimer.TickListener,
        SecondTimer.TickListener, ConfirmDialog.ConfirmListener {
    private TextView backButton;            //back
    private Word_Question_Practice_View questionView;
    private TextView titleText;             //单词作业名称
    private TickTimer questionTimer;        //做题时间
    private SecondTimer progressTracker;    //做题进度  单位：秒
    private int currentIndex;

    /**
     * Only a starting value; showQuestion replaces it for each question, and onTick2 divides by
     * it.
     */
    private int timeLimit = 20;
    /**
     * Holds the elapsed seconds of the whole session taken from progressTracker, not a count of
     * correct answers; it is passed to saveRecord and to the result screen.
     */
    private int score;
    private String userId;                  //做答时间

    private List<Recite_Question> questions;
    private List<String> wordTexts;
    private Map<String, List<Recite_Question>> wordMap;

    private Ts_practice_record practiceRecord;

    private ReciteHomeworkPresenter practiceController;
    private String workId;

    private void loadPracticeState() {
        // Stopping the tracker here fixes the session time used later by onSubmit and the result
        // screen; wordTexts and wordMap must be set before the presenter's "practicerecord" result
        // arrives, because onResult reads them.
        score = progressTracker.stopAndGetSeconds();
        userId = CommonUtils.getNowTime();
        wordTexts = practiceController.distinctWordIds(questions);
        wordMap = practiceController.groupByWordId(questions);
        practiceController.saveToWordPark(wordTexts, wordMap);
    }
    /**
     * Clears the view before moving on; with 5 questions, leaving index 4 makes it 5 and returns
     * false, which ends the session.
     */
    private boolean advanceQuestion() {
        questionView.reset();
        currentIndex++;
        return questions.size() > currentIndex;
    }
    private void showQuestion() {
        //取做题时间
        timeLimit = CommonUtils.calcTextWeightForType(questions.get(currentIndex).getWordtext(), questions
                .get(currentIndex).getRstatus());
        questionView.setValue(questions.get(currentIndex));
        //当前信息进度
        titleText.setText("单词作业（" + (currentIndex + 1) + " / " + questions.size() + "）");
        questionTimer.start(timeLimit);
    }
    private final String TAG = "FragmentWordHomework.Fragment";
    private final String promptTitle = "提示";
    private final String saveMessage = "是否保存本次练习记录";
    private final String saveLabel = "保存";
    private final String noSaveLabel = "不保存";

    @Override
    public void onBack(final int second) {
        getActivity().finish();
    }

    @Override
    public void onTick2(final int restSecond) {
        // Shows time used, the limit minus the remaining seconds, and a progress value on a 0 to
        // 10000 scale: with a 20 s limit and 15 s left, the text shows "05" and progress is 2500.
        float val2 = (float) restSecond;
        float val3 = (float) timeLimit;
        String huawei = CommonUtils.padTwoDigits((int) (val3 - val2));
        String showTime = "做题时间还有(" + huawei + "s)";
        int progress = (int) (((val3 - val2) / val3) * 10000);
        questionView.setTimeProgress(showTime, progress);
    }

    @Override
    public void onTick(final int second) {

    }

    @Override
    public void onFinish() {
        // 一道题做完了 下一题
        if (advanceQuestion()) {
            showQuestion();
        } else {
            // After the last question the session ends the same way as pressing back.
            CommonUtils.showShortToast(getActivity(), "练习完成");
            onBack();
        }

    }

    @Override
    public void onSubmit(int status) {
        // Saves using the score and timestamp captured by loadPracticeState.
        practiceController.saveRecord(questions, workId, score + "", userId);
    }


    @Override
    public <T> void onDataLoaded(List<T> result, int e) {
        // Restarting the tracker here makes the score count from the first shown question;
        // showQuestion needs at least one question in the list.
        questions = (List<Recite_Question>) result;
        currentIndex = 0;
        progressTracker.restart();
        showQuestion();
    }

    @Override
    public <T> void onFailed(T item, int position) {
    }

    @Override
    public <T> void onResult(T result, int e) {
        Map<String, Object> message = (Map<String, Object>) result;
        // The presenter tags each result with a "type" string, and each type moves the save chain
        // one step further.
        if (((String)message.get("type")).equals("wordpark")) {
            //保存单词园成功
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), promptTitle, saveMessage, 1, saveLabel, noSaveLabel, this);
            confirmDialog.show();
        } else if (((String)message.get("type")).equals("practicerecord")) {
            //保存practice record成功
            practiceRecord = (Ts_practice_record) message.get("tspractice");
            // Per-word summaries are built from the grouping made in loadPracticeState.
            List<String> results = practiceController.buildWordAnswerSummaries(wordTexts, wordMap);
            String[] summaries = new String[results.size()];
            results.toArray(summaries);
            Intent intent = new Intent(getActivity(), TextInterpertActivity.class);
            TextInterpertActivity.putBeiDanCiExtras(intent, workId, summaries, practiceController.countCorrect(questions),
                    questions.size(), score);
            // Request code 1 is the one onActivityResult handles.
            startActivityForResult(intent, 1);
        } else if (((String)message.get("type")).equals("submit")) {
            //提交作业
            CommonUtils.showShortToast(getActivity(), (String)message.get("text"));
            getActivity().finish();
        }
    }

    @Override
    public void onLoadFailed(int e) {
        CommonUtils.showShortToast(getActivity(), "题目查询失败，请等待一段时间后再做作业");
    }

    public void onBack() {
        // The countdown is cancelled first so it stops ticking while the session state is being
        // saved.
        questionTimer.cancelTimer();
        loadPracticeState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                switch (resultCode) {
                    // Codes 0 and 1 close the screen without submitting; code 2 submits the stored
                    // practiceRecord and reads isNeedShow from the returned extras, so that result
                    // must carry an Intent with extras.
                    case 0:
                    case 1:
                        getActivity().finish();
                        break;
                    //提交本次的单词作业
                    case 2:

                        boolean isNeedShow = data.getExtras().getBoolean("isNeedShow", false);
                        practiceController.submitHomework(practiceRecord, getActivity(),isNeedShow);
                        break;
                    default:
                        break;
                }

                break;
            }
            default:
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_word_homework, null);

        bindViews(view);

        // Both timers are created before fetchQuestions, since onDataLoaded uses them and may be
        // called at any point after the request.
        questionTimer = new TickTimer(this);
        progressTracker = new SecondTimer(this);
        // The caller must pass the homework id under "work"; getArguments() returns null when no
        // arguments were set.
        workId = getArguments().getString("work");
        practiceController = new ReciteHomeworkPresenter(getActivity(), this, workId);

        // 查询题目
        practiceController.fetchQuestions();
        return view;
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.tv_ex_goback);
        questionView = view.findViewById(R.id.work_recite_num_view);
        titleText = view.findViewById(R.id.title);
        questionView.setOnClickListener(new Word_Question_Practice_View.OnAnswerClickListener() {
            @Override
            public void onAnswerClick() {
                // Answering ends the current question's countdown early instead of waiting out the
                // limit.
                questionTimer.finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }
}
