/*
 * Shows one word, downloads its audio, runs a single record-and-score exercise through
 * ExerciseWebPresenter, and then closes the host activity after showing a score image.
 * onCreateView reads "word" from the arguments and wires the views and the recorder callback.
 * onActivityCreated looks up the word's details and starts the audio download; a successful
 * download starts the exercise. The recorder's callbacks drive the status text and the wave view,
 * and its onFail callback, which carries a score, shows the result image and posts a delayed
 * message to finishHandler, which calls stopAndFinish. onDestroyView drops pending messages and
 * stops the recorder and the wave timer.
 */
package com.brivetro.highstudent.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.Recite_WordsBasic;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.widget.ViewRecordWave;

import java.util.ArrayList;
import java.util.List;

public class FragmentWordRepeatAlone extends Fragment {

    private final String tag = "FragmentWordRepeatAlone.Fragment";
    private String word;// 根据wordid来获取对应的单词的详情
    private ImageView resultImage;
    private LinearLayout recordLayout;
    private LinearLayout resultLayout;
    private TextView hintText;
    private TextView statusView;
    private TextView wordView;
    private ViewRecordWave waveView;
    private Recite_WordsBasic wordBasic;// 单词的详情
    private RelativeLayout containerLayout;
    private ExerciseWebPresenter recorder;

    /**
     * Creates the recorder and finishHandler here, so both exist before onActivityCreated starts
     * the exercise and before onDestroyView stops it.
     */
    private void initViews(View v) {
        containerLayout = v.findViewById(R.id.relative_record_container);
        // The container's layout children are cleared so that only the centred white title label
        // added below remains.
        containerLayout.removeAllViews();
        TextView textView = new TextView(getActivity());
        textView.setText("跟读练习");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        containerLayout.addView(textView);

        hintText = v.findViewById(R.id.exercise_tips);
        hintText.setVisibility(View.INVISIBLE);
        resultLayout = v.findViewById(R.id.lyt_record_result_container);
        resultLayout.setVisibility(View.INVISIBLE);
        wordView = v.findViewById(R.id.exercise_content);
        statusView = v.findViewById(R.id.exercise_status_text);
        waveView = v.findViewById(R.id.record_wave);
        resultImage = v.findViewById(R.id.img_score_result);
        recordLayout = v.findViewById(R.id.lyt_record_container);
        recordLayout.setVisibility(View.VISIBLE);
        resultImage.setVisibility(View.GONE);
        recorder = new ExerciseWebPresenter(this.getActivity());
        // Each exercise phase sets its own status text; the two phases that report a duration also
        // restart the wave timer with that duration.
        recorder.setRecordCallback(new ExerciseWebPresenter.PlaybackCallback() {
            @Override
            public void onDurationUpdate(long duration) {
                statusView.setText("正在录音");
                waveView.startTimer(duration);
            }

            @Override
            public void onCount(int count) {
                waveView.setWaveInfo(count);
            }

            @Override
            public void onComplete() {
                statusView.setText("判分中，请等待");
            }

            @Override
            public void onEnd(long duration) {
                statusView.setText("正在播放");
                waveView.startTimer(duration);
            }

            // The score picks the image: 60 or more shows great, 50 to 59 shows good, and anything
            // lower shows bad. For example, a score of 55 fails the first test and passes the
            // second, so it shows good.
            @Override
            public void onFail(int score, String reason) {
                recordLayout.setVisibility(View.GONE);
                resultImage.setVisibility(View.VISIBLE);
                if (score >= 60) {
                    resultImage.setImageResource(R.mipmap.great);
                } else if (score >= 50) {
                    resultImage.setImageResource(R.mipmap.good);
                } else {
                    resultImage.setImageResource(R.mipmap.bad);
                }
                // The 1500 ms delay keeps the result image on screen before stopAndFinish runs.
                // This relies on finishHandler having been assigned at the end of initViews.
                finishHandler.sendEmptyMessageDelayed(1, 1500);
            }
        });
        // The handler ignores the message's what, so any message it receives finishes the
        // activity.
        finishHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                stopAndFinish(1);
            }
        };
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_word_repeat_alone, null, false);
        initViews(v);
        Bundle bundle = this.getArguments();
        // The arguments must carry "word". It is used as the key for the LocalDataDao lookup and as
        // the resource to download.
        word = bundle.getString("word");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The looked-up details provide both the displayed text and the voice path that is later
        // passed to the recorder.
        wordBasic = (new LocalDataDao()).getWordBasicById(word);
        wordView.setText(wordBasic.getWordText());

        TestResourceManager resourceManager = new TestResourceManager(getActivity());
        List<String> voices = new ArrayList<>();
        voices.add(word);
        // The download list holds only this one word.
        resourceManager.loadMp3List(voices, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                // getView returns null once the view has been destroyed, so a download that
                // finishes late does not start recording for a dead screen.
                if (getView() == null) {
                    return;
                }
                recorder.startExerciseLearnWords(wordBasic.getVoicePath(), wordBasic.getWordText());
            }

            @Override
            public void onFail(String msg) {
                // On a failed download only a toast is shown, and the exercise is never started.
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private Handler finishHandler;

    @Override
    public void onDestroyView() {
        // Passing null clears every pending message, so the delayed finish cannot run after the
        // view is gone.
        finishHandler.removeCallbacksAndMessages(null);
        recorder.stopSpokenExercise();
        waveView.stopTimer();
        super.onDestroyView();
    }

    /**
     * Stops recording and the wave timer before finishing the host activity.
     */
    public void stopAndFinish(int resultCode) {
        recorder.stopSpokenExercise();
        waveView.stopTimer();
        getActivity().finish();
    }
}
