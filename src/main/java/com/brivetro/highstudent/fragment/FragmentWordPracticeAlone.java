/*
 * Runs a timed practice for one word. It builds the word's questions in the background, then steps
 * through them, giving each an answer countdown followed by a short review countdown. TickTimer
 * reports each second through onTick2 and the end of a countdown through onFinish, and the
 * answering flag decides whether that end starts the review or moves to the next question. After
 * the last question, or when the save button is pressed, the timer is cancelled, the question
 * levels are saved in the background and the activity finishes.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.Recite_Question;
import com.brivetro.highstudent.entity.Recite_WordsBasic;
import com.brivetro.highstudent.utils.ReciteProgressRecorder;
import com.brivetro.highstudent.utils.ReciteQuestionBuilder;
import com.brivetro.highstudent.utils.TickTimer;
import com.brivetro.highstudent.view.Word_Question_Practice_View;

import java.util.ArrayList;
import java.util.List;

public class FragmentWordPracticeAlone extends Fragment implements TickTimer.TickListener {

    private TextView saveButton;
    private Word_Question_Practice_View practiceView;
    /**
     * Shared by loading and saving: each AsyncTask shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onCreateView only when an activity is attached; both AsyncTasks use it.
     */
    private Context context;

    /**
     * Filled in loadQuestions' onPostExecute; its levels are what saveRecords stores.
     */
    private List<Recite_Question> questions;
    private TickTimer countdown;

    private String word;
    /**
     * Position of the current question; it starts at -1 so the first nextQuestion call shows
     * question 0.
     */
    private int index;
    /**
     * answerTime is replaced for each question by calcTextWeightForType, while reviewTime stays 3
     * and times the answer review.
     */
    private int answerTime = 20, reviewTime = 3;
    /**
     * True during the answer countdown and false during the review; onTick2 and onFinish branch on
     * it.
     */
    private boolean answering;

    private final String TAG = "FragmentWordPracticeAlone.Fragment";

    /**
     * The levels are written off the main thread, and the activity finishes only in onPostExecute,
     * after the write has returned.
     */
    private void saveRecords() {
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ReciteProgressRecorder recorder = new ReciteProgressRecorder(context);
                recorder.saveQuestionLevels(questions);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CommonUtils.dismissDialog(progressDialog);
                getActivity().finish();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CommonUtils.showProgressDialog(context,
                        "等待中", "正在保存数据，请稍候...");
            }
        }.execute();
    }

    private void initViews(View view) {
        saveButton = view.findViewById(R.id.tv_fragment_word_practice_alone_save);
        practiceView = view.findViewById(R.id.wpv_fragment_word_practice_alone);

        // One timer serves both countdowns; start is called again for each phase.
        countdown = new TickTimer(this);

        // An answer click ends the running countdown early instead of waiting for it to run out.
        practiceView.setOnClickListener(new Word_Question_Practice_View.OnAnswerClickListener() {
            @Override
            public void onAnswerClick() {
                countdown.finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPractice();
            }
        });
    }

    private void loadQuestions() {
        new AsyncTask<Void, Integer, List<Recite_Question>>() {
            @Override
            protected List<Recite_Question> doInBackground(Void... voids) {
                // Only the single word from the arguments is looked up, so every question built
                // belongs to that word.
                LocalDataDao cache = new LocalDataDao();
                List<Recite_WordsBasic> words = new ArrayList<>();
                words.add(cache.getWordBasicById(word));
                return new ReciteQuestionBuilder().buildQuestions(context, words);
            }

            @Override
            protected void onPostExecute(List<Recite_Question> aList) {
                super.onPostExecute(aList);
                CommonUtils.dismissDialog(progressDialog);
                questions = aList;
                // Resetting index before nextQuestion starts at question 0; if no questions were
                // built, nextQuestion goes straight to finishPractice.
                index = -1;
                nextQuestion();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CommonUtils.showProgressDialog(context,
                        "等待中", "数据加载中，请稍候...");
            }
        }.execute();
    }

    private void nextQuestion() {
        index++;
        if (questions.size() > index) {
            showQuestion();
        } else {
            finishPractice();
        }
    }

    /**
     * Switches to review: it reveals the answer, blocks further answering and starts the
     * reviewTime countdown, whose end moves on through onFinish.
     */
    private void resetQuestion() {
        answering = false;
        practiceView.showAnswer();
        practiceView.lockAnswer();
        countdown.start(reviewTime);
    }

    private void showQuestion() {
        answering = true;
        // The answer time depends on the question's word text and rstatus. It must be set before
        // the countdown starts, because onTick2 divides by it.
        answerTime = CommonUtils.calcTextWeightForType(questions.get(index).getWordtext(),
                questions.get(index).getRstatus());
        practiceView.setValue(questions.get(index));
        countdown.start(answerTime);
    }

    @Override
    public void onTick2(int seconds) {
        int totalTime;
        float value;
        String timeText;
        // value is the time left in the active phase. With answerTime 20 and seconds 5, value is
        // 15 and the progress is 15 / 20 * 10000 = 7500; the float division keeps the fraction,
        // and the progress falls toward 0 as seconds nears the total.
        if (answering) {
            value = answerTime - seconds;
            timeText = "做题时间还有(" + CommonUtils.padTwoDigits((int) value) + "s)";
            totalTime = answerTime;
        } else {
            value = reviewTime - seconds;
            timeText = "时间还有(" + CommonUtils.padTwoDigits((int) value) + "s)";
            totalTime = reviewTime;
        }

        int time = (int) ((value / totalTime) * 10000f);
        practiceView.setTimeProgress(timeText, time);
    }

    @Override
    public void onFinish() {
        // The end of an answer countdown leads to the review; the end of a review countdown leads
        // to the next question.
        if (answering) {
            resetQuestion();
        } else {
            nextQuestion();
        }
    }

    /**
     * Called by the save button and after the last question; either way, the countdown is
     * cancelled before the save starts.
     */
    public void finishPractice() {
        countdown.cancelTimer();
        saveRecords();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        if (getActivity() != null) context = getActivity();
        View view = inflater.inflate(R.layout.fragment_word_practice_alone, null);
        initViews(view);

        Bundle bundle = getArguments();
        // The word argument is required, because loadQuestions looks the word up by this id.
        word = bundle.getString("word");

        loadQuestions();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The countdown belongs to this view, so it stops when the view goes away.
        countdown.cancelTimer();
        super.onDestroyView();
    }
}
