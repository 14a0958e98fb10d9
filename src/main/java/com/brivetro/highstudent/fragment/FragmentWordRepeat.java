/*
 * Runs a word repeat-after-me session. It loads the word list for a work, plays each word, records
 * the learner, grades the returned score and finally submits and saves the results. The fragment
 * is the callback for ListenRepeatAssist and ConfirmDialog and advances by action codes:
 * onDataLoaded 0 starts the words, and onResult 0 asks whether to save, 1 saves the word results,
 * 2 opens the result screen and 3 ends with a message. ExerciseWebPresenter drives the record and
 * playback callbacks, and SecondTimer counts the session time shown in timeText. Each graded word
 * waits 800 ms through handler message 1 before nextWord.
 */
package com.brivetro.highstudent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TextInterpertActivity;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ConfirmDialog;
import com.brivetro.highstudent.data.ListenRepeatAssist;
import com.brivetro.highstudent.entity.Basis_recite_words;
import com.brivetro.highstudent.entity.Ts_practice_record;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.SecondTimer;
import com.brivetro.highstudent.widget.ViewRecordWave;

import java.util.List;

public class FragmentWordRepeat extends Fragment implements CallbackHolder.ResultCallback, SecondTimer.TickListener, ConfirmDialog.ConfirmListener {

    private ImageView exitButton, feedbackImage;
    private TextView timeText, proficiencyText, wordText, meaningText, accuracyText,
            correctCountText, progressText, recordStatusText;
    private ViewRecordWave waveView;
    private LinearLayout feedbackLayout;

    private ExerciseWebPresenter audioPlayer;
    private ListenRepeatAssist presenter;
    /**
     * Counts session seconds; a count of 0 in onResume means no session has started yet, so the
     * words are loaded then.
     */
    private SecondTimer recorder;

    private List<Basis_recite_words> wordList;
    private Ts_practice_record practiceRecord;
    /**
     * index is the current word, and greatCount and notGreatCount feed the accuracy. recordId
     * holds the value stopAndGetSeconds returned at submit; it is sent with the practice record
     * and passed to the result screen.
     */
    private int index, greatCount, notGreatCount, recordId;
    /**
     * work comes from the arguments and selects the word list; startTime is taken when the
     * practice is submitted.
     */
    private String work, startTime;
    private Handler handler;
    /**
     * In phonetic mode the word is shown by its pronunciations and its meaning is hidden; the flag
     * is also given to the audio player.
     */
    private boolean phonetic;

    private final String TAG = "FragmentWordRepeat.Fragment";
    private final String dialogTitle = "提示";
    private final String dialogMessage = "是否保存本次练习记录";
    private final String positiveLabel = "保存";
    private final String negativeLabel = "不保存";

    @SuppressLint("HandlerLeak")
    private void initViews(View v) {
        exitButton = v.findViewById(R.id.ivFWRExit);
        feedbackImage = v.findViewById(R.id.ivFWRFeedback);
        timeText = v.findViewById(R.id.tvFWRTime);
        proficiencyText = v.findViewById(R.id.tvFWRProficiency);
        wordText = v.findViewById(R.id.tvFWRWord);
        meaningText = v.findViewById(R.id.tvFWRMeaning);
        accuracyText = v.findViewById(R.id.tvFWRAccuracy);
        correctCountText = v.findViewById(R.id.tvFWRGreat);
        progressText = v.findViewById(R.id.tvFWRProgress);
        recordStatusText = v.findViewById(R.id.tvFWRRecordStatus);
        waveView = v.findViewById(R.id.vwFWRSoundWave);
        feedbackLayout = v.findViewById(R.id.layoutFWRFeedback);

        proficiencyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The player takes phonetic at creation, so onCreateView must read that argument before
        // initViews runs, as it does.
        audioPlayer = new ExerciseWebPresenter(getActivity(), phonetic, "1");

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPractice(2);
            }
        });

        audioPlayer.setRecordCallback(new ExerciseWebPresenter.PlaybackCallback() {
            @Override
            public void onDurationUpdate(long duration) {
                recordStatusText.setText("正在录音");
                waveView.startTimer(duration);
            }

            @Override
            public void onCount(int score) {
                waveView.setWaveInfo(score);
            }

            @Override
            public void onComplete() {
                recordStatusText.setText("判分中，请等待");
            }

            @Override
            public void onEnd(long duration) {
                recordStatusText.setText("正在播放");
                waveView.startTimer(duration);
            }

            // errorCode is handled as the word's score, and recordPath as the path of the
            // learner's recording.
            @Override
            public void onFail(int errorCode, String recordPath) {
                feedbackLayout.setVisibility(View.GONE);
                feedbackImage.setVisibility(View.VISIBLE);

                // The feedback icon is shown first, but a result that arrives past the end of the
                // list is then dropped.
                if (index >= wordList.size()) return;
                Basis_recite_words word = wordList.get(index);
                // A null or empty path is stored as an empty string.
                if (TextUtils.isEmpty(recordPath)) {
                    word.setMp3("");
                } else {
                    word.setMp3(recordPath);
                }

                // Three bands: above 89 is great, 70 to 89 is good and below 70 is bad, which
                // together cover every int. For example, 95 raises greatCount, while 80 and 50
                // both add to notGreatCount; only a great result passes true to scaleScore.
                if (errorCode > 89) {
                    word.setUseranswer("great");
                    greatCount++;
                    feedbackImage.setImageResource(R.drawable.ic_success);
                    word.setQuestionLevel(CommonUtils.scaleScore(
                            word.getQuestionLevel(), true));
                } else if (errorCode >= 70 && errorCode <= 89) {
                    word.setUseranswer("good");
                    notGreatCount++;
                    feedbackImage.setImageResource(R.drawable.ic_error);
                    word.setQuestionLevel(CommonUtils.scaleScore(
                            word.getQuestionLevel(), false));
                } else if (errorCode < 70) {
                    word.setUseranswer("bad");
                    notGreatCount++;
                    feedbackImage.setImageResource(R.drawable.ic_warn);
                    word.setQuestionLevel(CommonUtils.scaleScore(
                            word.getQuestionLevel(), false));
                }

                word.setScore(errorCode);

                updateStats();
                // The 800 ms pause keeps the feedback icon visible before the next word; onStop
                // and submitPractice remove this message.
                handler.sendEmptyMessageDelayed(1, 800);
            }

        });

        // Created after the callbacks above, which use it only once a recording result arrives.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    nextWord();
                }
            }
        };
    }

    /**
     * Moves to the next word, or submits the session with action 1 once the list is used up.
     */
    private void nextWord() {
        index++;
        if (wordList.size() > index) {
            showWord();
        } else {
            submitPractice(1);
        }
    }

    /**
     * Integer percent, truncated: 3 great and 1 not gives 300 / 4 = 75%. Before any result both
     * counts are 0, so the float division yields NaN and the int cast turns it into 0, showing 0%.
     */
    private void updateStats() {
        int count = greatCount, notCount = notGreatCount;
        int accuracy = (int) (count * 100f / (count + notCount));
        correctCountText.setText("正确数   " + greatCount + "个");
        accuracyText.setText("正确率  " + accuracy + "%");
    }

    /**
     * Resets the feedback area for the new word, then starts the audio exercise for it, which
     * leads on to the record callbacks.
     */
    private void showWord() {
        feedbackLayout.setVisibility(View.VISIBLE);
        feedbackImage.setVisibility(View.GONE);
        progressText.setText((index + 1) + " / " + wordList.size());
        Basis_recite_words word = wordList.get(index);
        // The level is cast to int, so a level of 87.6 shows as 87%.
        proficiencyText.setText("熟练度：" + (int) word.getQuestionLevel() + "%");

        if (phonetic) {
            wordText.setText("英式：" + word.getPhoneticEn() + "\n美式：" + word.getPhoneticAm());
            meaningText.setVisibility(View.GONE);
        } else {
            wordText.setText(word.getWordText());
            meaningText.setVisibility(View.VISIBLE);
        }
        // The meaning is filled in both modes, even when it is hidden.
        if (TextUtils.isEmpty(word.getMeaningtext())) {
            meaningText.setText("");
        } else {
            meaningText.setText(word.getMeaningtext());
        }
        audioPlayer.startExerciseLearnWords(word.getVoicepath(), word.getWordText());
    }

    @Override
    public void onBack(int action) {
        // Closes the activity without saving anything.
        getActivity().finish();
    }

    public void submitPractice(int action) {
        // Moves index past the list, up to 1000 words, so late recording callbacks and onResume
        // stop showing words; a next word still pending is dropped.
        index = 1000;
        handler.removeMessages(1);
        // Stopping the timer fixes the elapsed value sent with the record, and startTime is taken
        // at the same moment.
        recordId = recorder.stopAndGetSeconds();
        startTime = CommonUtils.getNowTime();
        presenter.submitWordRecords(wordList);
    }

    @Override
    public <T> void onFailed(T t, int action) {
        // Only action 1 is handled: it shows the message and closes the activity.
        switch (action) {
            case 1:
                CommonUtils.showShortToast(getActivity(), (String) t);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onSubmit(int action) {
        // Sends the record using the recordId and startTime captured in submitPractice.
        presenter.submitPracticeRecord(wordList, work, recordId + "", startTime);
    }

    @Override
    public <T> void onDataLoaded(List<T> list, int action) {
        switch (action) {
            case 0:
                // Starting a session restarts the timer and clears the counters before the first
                // word, so updateStats shows 0 correct and 0%.
                wordList = (List<Basis_recite_words>) list;
                recorder.restart();
                index = 0;
                greatCount = 0;
                notGreatCount = 0;
                updateStats();
                showWord();
                break;
        }
    }

    @Override
    public void onTick(int seconds) {
        timeText.setText(CommonUtils.formatDuration(seconds));
    }

    @Override
    public <T> void onResult(T t, int action) {
        switch (action) {
            case 0:
                // Asks whether to save this practice, with this fragment as the dialog's listener.
                new ConfirmDialog(getActivity(), dialogTitle, dialogMessage, 1,
                        positiveLabel, negativeLabel, this).show();
                break;
            case 1:
                // The record is kept for the upload that happens once the result screen returns.
                practiceRecord = (Ts_practice_record) t;
                presenter.saveWordResults(wordList);
                break;
            case 2:
                List<String> results = (List<String>) t;
                CommonUtils.loggingm(TAG, results.toString());
                // The result strings are converted to an array for the intent extras.
                String[] resultArray = new String[results.size()];
                results.toArray(resultArray);
                Intent intent = new Intent(getActivity(), TextInterpertActivity.class);
                TextInterpertActivity.putDanCiGenDuExtras(intent, work, resultArray, recordId, phonetic);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
                break;
            case 3:
                CommonUtils.showShortToast(getActivity(), (String) t);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Result code 2 uploads the record kept from onResult action 1, with isNeedShow taken
            // from the returned extras; any other result closes the activity without uploading.
            if (resultCode == 2) {
                boolean isNeedShow = data.getExtras().getBoolean("isNeedShow", false);
                presenter.uploadPracticeRecord(practiceRecord, getActivity(), isNeedShow);
            } else {
                getActivity().finish();
            }
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_word_repeat, null, false);
        Bundle bundle = getArguments();
        work = bundle.getString("work");
        phonetic = bundle.getBoolean("isPhonetic");

        initViews(v);
        presenter = new ListenRepeatAssist(getActivity(), this);
        recorder = new SecondTimer(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Zero seconds means nothing has loaded yet. A positive count means a session is running,
        // so the current word is shown again after onStop released the exercise.
        if (recorder.getSeconds() == 0) {
            presenter.startListenRepeat(work);
        } else if (recorder.getSeconds() > 0) {
            if (wordList != null && wordList.size() > index) {
                showWord();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The word and its recording stop here; onResume shows the word again.
        handler.removeMessages(1);
        audioPlayer.releaseSpokenExercise();
    }

    @Override
    public void onDestroyView() {
        // The session timer stops along with the view.
        recorder.stopAndGetSeconds();
        super.onDestroyView();
    }

    @Override
    public void onLoadFailed(int action) {

    }

}
