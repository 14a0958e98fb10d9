package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.brivetro.highstudent.view.SpeakWaitDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ExerciseWebPresenter implements SpeechEngine.EngineListener, SpeechEngine.EngineCallback , AudioPlayerManager.PlaybackListener, SpokenManageUtils.RecognizeCallback, SpokenManageUtils.SpeakErrorCallback {

    /**
     * This field is static, so every instance reads and writes the same mode.
     */
    private static String currentMode = "1";
    private static final String logTag;
    private String answerText;
    private float eachScore;
    private Map<String,Object> extraParams;
    private SpeechEngine speechEngine;
    private boolean finished;
    private StudyInfo exerciseList;
    private SpeakWaitDialog waitDialog;
    private PaperContentBean answerData;
    private String subType;
    private int testType;
    private String testId;
    private String recordPath;
    private String audioPath;
    private String altAudio;
    private String altKey;
    private String currentSentence;
    private String nextStep;
    private boolean isRunning = true;
    private boolean flagC = false;
    private boolean flagD = false;
    private boolean isPaused = false;
    private boolean flagF = false;
    private boolean flagG = false;
    private boolean cutRequested = false;
    private boolean flagI = false;
    private boolean flagJ = false;
    private boolean flagK = false;
    private boolean flagM = false;
    /**
     * These separators build the last slot of getScoredAnswers.
     */
    private String fieldSeparator = "#!#";
    private String itemSeparator = "%#%";
    private long lastRecordTime = -1;
    private int currentIndex = 0;
    private int lastIndex2 = -1;
    private int level = 0;
    private int small_Index = 0;
    @SuppressLint("HandlerLeak")
    Handler handler;
    private Map<String, float[]> answerMap;
    private float[] scores;
    private StringBuilder resultBuilder;
    private Context context;
    private AppCompatActivity activity;
    private AudioPlayerManager mp3Player;

    public void AgainExercise(int testid, String testid1, String exerciseMode, int count_temp) {
        Log.d(logTag, "AgainExercise() called with: testid = [" + testid1 + "], exerciseMode = [" + exerciseMode + "], count_temp = [" + count_temp + "]");
        this.testType = testid;
        this.currentIndex = count_temp;
        this.testId = testid1;
        isRunning = true;
        if ("6".equals(exerciseMode)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callJsAgainHintText("请朗读");
                    updateStrengthenHint("请朗读");

                }
            });
            StudyInfo e = this.exerciseList;
            if (e != null) {
                // The regex "\\\\" matches a single backslash, so all backslashes are stripped
                // from the trimmed title. The title then replaces testid1 before
                // processAnswerText.
                testid1 = ((CompositionRecord) e.getTags().get(this.currentIndex)).getTitle().trim().replaceAll("\\\\", "");
            }
        }else {
            StudyInfo e = this.exerciseList;
            if (e != null) {
                testid1 = ((CompositionRecord) e.getTags().get(this.currentIndex)).getTitle().trim().replaceAll("\\\\", "");
            }
        }
        currentMode = exerciseMode;
        if (this.speechEngine == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (speechEngine == null) {
                    speechEngine = new SpeechEngine(context, this, this);
                }
            }
        }
        // The array is sized from count_temp, not from the remapped index. For example, count_temp
        // 3 gives 8 slots.
        this.scores = new float[(count_temp + 1)*2];
        this.nextStep = "2";
        this.answerText = processAnswerText(testid1);
        lastIndex2 = -1;
        // Without a "record_temp" cache, a fresh recording starts. Otherwise any pending message 5
        // is removed first, so only one is queued, and it is reposted after the index's record
        // duration.
        if (!speechEngine.hasCache("record_temp")) {
            startRecord(true);
        } else {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, getRecordDuration2(currentIndex));
        }
    }

    public void dismissWaitDialog2(String s) {
        Log.d(logTag, "dismissWaitDialogForMarkSuccess() called");
        DialogFragment dialogFragment = waitDialog;
        if (dialogFragment != null && dialogFragment.getDialog() != null) {
            waitDialog.dismissDialog();
            // A follow-up is posted only when a dialog is actually showing. Arguments "1" and "3"
            // post message 8, and anything else posts 7, both after 2000 ms.
            if("1".equals(s) || "3".equals(s)){
                handler.sendEmptyMessageDelayed(8,2000);
            }else {
                handler.sendEmptyMessageDelayed(7, 2000);
            }
        }
    }

    public void freeMode(int testid, String testid1, String exerciseMode, int count_temp) {
        Log.d(logTag, "AgainExercise() called with: testid = [" + testid1 + "], exerciseMode = [" + exerciseMode + "], count_temp = [" + count_temp + "]");
        this.testType = testid;
        this.currentIndex = count_temp;
        this.testId = testid1;
        isRunning = true;
        int step = 2;
        if ("6".equals(exerciseMode)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callJsAgainHintText("请朗读");
                    updateStrengthenHint("请朗读");

                }
            });
            // In mode "6" the index becomes count_temp + 1, and is then halved minus one when that
            // sum is even. So count_temp 3 gives 4, then 1. Count_temp 2 gives 3, which stays 3.
            this.currentIndex = count_temp + 1;
            if (currentIndex % 2 == 0) {
                this.currentIndex = currentIndex / 2 - 1;
            }
            step = 3;
        } else {
            StudyInfo e = this.exerciseList;
            if (e != null) {
                testid1 = ((CompositionRecord) e.getTags().get(this.currentIndex)).getTitle().trim().replaceAll("\\\\", "");
            }
        }

        currentMode = exerciseMode;
        if (this.speechEngine == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (this.speechEngine == null) {
                    this.speechEngine = new SpeechEngine(context, this, this);
                }
            }
        }

        this.scores = new float[(count_temp + 1)*2];
        this.nextStep = "" + step;
        this.answerText = processAnswerText(testid1);
        lastIndex2 = -1;
        if (!speechEngine.hasCache("record_temp")) {
            startRecord(true);
        } else {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, getRecordDuration2(currentIndex));
        }
    }

    public void AgainExercisenew(String testid1, String exerciseMode, int count_temp) {
        Log.d(logTag, "AgainExercise() called with: testid = [" + testid1 + "], exerciseMode = [" + exerciseMode + "], count_temp = [" + count_temp + "]");
        this.currentIndex = count_temp;
        this.testId = testid1;
        isRunning = true;
        int step = 2;
        if ("6".equals(exerciseMode)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callJsAgainHintText("请朗读");
                    updateStrengthenHint("请朗读");

                }
            });
            // In mode "6", only ids starting with "15" or "145" get the index remap and step 3.
            // Other ids take the title from the tag list, as in the non-"6" branch.
            if("15".equals(testid1.substring(0, 2))|| "145".equals(testid1.substring(0, 3))){
                this.currentIndex = count_temp + 1;
                if (currentIndex % 2 == 0) {
                    this.currentIndex = currentIndex / 2 - 1;
                }
                step = 3;
            }else{
                StudyInfo e = this.exerciseList;
                if (e != null) {
                    testid1 = ((CompositionRecord) e.getTags().get(this.currentIndex)).getTitle().trim().replaceAll("\\\\", "");
                }
            }
        } else {
            StudyInfo e = this.exerciseList;
            if (e != null) {
                testid1 = ((CompositionRecord) e.getTags().get(this.currentIndex)).getTitle().trim().replaceAll("\\\\", "");
            }
        }

        currentMode = exerciseMode;
        if (this.speechEngine == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (this.speechEngine == null) {
                    this.speechEngine = new SpeechEngine(context, this, this);
                }
            }
        }

        this.scores = new float[(count_temp + 1)*2];
        this.nextStep = "" + step;
        this.answerText = processAnswerText(testid1);
        lastIndex2 = -1;
        if (!this.speechEngine.hasCache("record_temp")) {
            startRecord(true);
        } else {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, getRecordDuration2(currentIndex));
        }
    }

    /**
     * Any running mp3 is stopped before the "la" entry of extraParams is cast to String and played
     * from offset 0.
     */
    public void playTextExercise() {
        Log.d(logTag, "Play7101Text() called");
        stopPlayMp3();
        mp3Player.downloadAndPlay((String) extraParams.get("la"),0);
    }

    public void releaseResources() {
        Log.d(logTag, "ReleaseResource() called");
        // The release time is stamped before anything is torn down. Recognition is cancelled and
        // queued messages are dropped before isRunning is cleared.
        this.lastRecordTime = System.currentTimeMillis();
        SpokenManageUtils.cancelRecognition();
        removeAllMessages();
        isRunning = false;
        if (speechEngine != null) {
            speechEngine.cancel();
            speechEngine.release();
            speechEngine.reset();
            stopPlayAllRecord();
        }

        if (mp3Player != null) {
            stopAudio();
            mp3Player.release();
        }

        dismissWaitDialog3();

        // These checks run in order, and later matches override earlier ones. Mode "6" keeps its
        // index. "G" ends at -3. "D", "H", "f", "h" and "g" end at -2. Every other mode ends at 0.
        if (!"6".equals(currentMode)) {
            currentIndex = 0;
        }
        if("G".equals(currentMode)){
            currentIndex = -3;
        }
        if ("D".equals(currentMode) || "H".equals(currentMode)) {
            currentIndex = -2;
        }
        if("f".equals(currentMode)){
            currentIndex = -2;
        }
        if("h".equals(currentMode)){
            currentIndex = -2;
        }
        if("g".equals(currentMode)){
            currentIndex = -2;
        }
        // The web hint and initial-state calls are posted to the UI thread, so this method can be
        // called from a non-UI thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateHintText("");
                jsInitialState();
                setBaseHintText("");

            }
        });
    }

    public void playAloneRecord2(int number) {
        Log.d(logTag, "playAloneRecord() called with: aloneCount = [" + number + "]");
        this.currentIndex = number;
        this.stopPlayAllRecord();
        if (this.speechEngine == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (this.speechEngine == null) {
                    this.speechEngine = new SpeechEngine(context, this, this);
                }
            }
        }

        SpeechEngine p_s = this.speechEngine;
        p_s.reset();
        p_s.prepare();

        // level_id must be longer than two characters. Ids starting with "14" play the tag subject
        // when the level is 14500, and otherwise go through startPlayRecord. Other ids choose what
        // to play by the score value.
        String level_id = String.valueOf(exerciseList.getCount());
        if (!TextUtils.isEmpty(level_id) && level_id.length() > 2) {
            if ("14".equals(level_id.substring(0, 2))) {
                if(exerciseList.getLevel() == 14500){
                    speechEngine.play(((CompositionRecord) exerciseList.getTags().get(number)).getSubject());
                }else {
                    startPlayRecord(level_id, number);
                }
            } else if ("1520".equals(String.valueOf(exerciseList.getScore())) || "1508".equals(String.valueOf(exerciseList.getScore())) || "1501".equals(String.valueOf(exerciseList.getScore()))) {
                speechEngine.play(String.valueOf(level_id));
            } else if ("1540".equals(String.valueOf(exerciseList.getScore()))) {
                // Plays the name built from the count and the index. For example, count 1540123
                // with number 2 plays "1540123_2".
                speechEngine.play(exerciseList.getCount()+"_"+number);
            } else if ("1541".equals(String.valueOf(exerciseList.getScore()))) {
                speechEngine.play(((CompositionRecord) exerciseList.getTags().get(number)).getContent());
            } else{
                speechEngine.play(((CompositionRecord) exerciseList.getTags().get(number)).getSubject());
            }
        } else {
            // Reached when the count's string form is two characters or fewer. Nothing is played
            // in that case.
            Toast.makeText(context,"参数错误",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike releaseResources, this leaves currentIndex and lastRecordTime as they are. It nulls
     * waitDialog, and removes queued messages last.
     */
    public void releaseSpokenExercise() {
        Log.d(logTag, "ReleaseSpokenExercise() called");
        isRunning = false;
        SpeechEngine speech_m = this.speechEngine;
        if (speech_m != null) {
            speech_m.cancel();
            speech_m.release();
            speech_m.reset();
            stopPlayAllRecord();
            stopPlayMp3Online2();

        }
        AudioPlayerManager mp_temp = this.mp3Player;
        if (mp_temp != null) {
            mp_temp.stop();
            mp_temp.release();
        }

        if (this.waitDialog != null) {
            dismissWaitDialog3();

            this.waitDialog = null;
        }

        removeAllMessages();

    }

    /**
     * Returns null when answerData is null, when buildAnswerStrings returns null, or when scores
     * is null. Otherwise the array is one longer than the built answers.
     */
    public String[] getScoredAnswers(String[] userAnswer, List<Float> scoreList, float lastScore, String subType, String test_id){
        Log.d(logTag, "get1621Answer() called with: userAnswer = [" + userAnswer + "], scoreList = [" + scoreList + "], lastScore = [" + lastScore + "], subType = [" + subType + "], test_id = [" + test_id + "]");
        if(answerData == null) {
            return null;
        }
        String[] answers = new String[answerData.getQslist().size()];
        answerData.getQslist().toArray(answers);
        PracticeScoreManager scoreManager = new PracticeScoreManager(context);
        String[] qsArr = scoreManager.buildAnswerStrings(userAnswer,answers ,scoreList,lastScore);

        if(qsArr != null && scores != null) {
            String[] qsArr_result = new String[qsArr.length+1];
            for (int i = 0; i < qsArr.length; i++) {
                qsArr_result[i] = qsArr[i];
            }
            float get_score = 0;
            // A lastScore of 0 falls back to the last entry of scoreList. If the list is null or
            // empty, both scores stay 0, so the result is "1".
            if(lastScore != 0) {
                get_score = specificationScore2(test_id, lastScore, subType, scores);
            }else {
                if(scoreList != null && scoreList.size() > 0){
                    lastScore = scoreList.get(scoreList.size() - 1);
                    get_score = specificationScore2(test_id, lastScore, subType, scores);
                }
            }

            String result = "1";
            // The result is "0" only when get_score is above 60% of lastScore, otherwise "1". For
            // example, lastScore 10 and get_score 7 give "0", while get_score 6 gives "1".
            if(get_score > lastScore*0.6){
                result = "0";
            }
            if(scores != null && scores.length > 0) {
                // The extra last slot is laid out as result, score and builder text, joined by the
                // two separators, with scores[0] and a comma at the end. An example is
                // "0#!#7.0#!#...%#%8.0,".
                qsArr_result[qsArr_result.length - 1] = result + fieldSeparator + get_score + fieldSeparator + (resultBuilder.toString() + itemSeparator + scores[0] + ",");
            }else {
                qsArr_result[qsArr_result.length - 1] = result + fieldSeparator + get_score + fieldSeparator + (resultBuilder.toString() + itemSeparator + 0 + ",");
            }
            return qsArr_result;
        }
        return null;
    }

    /**
     * Clears message codes 0, 1, 2, 3, 5, 6 and 169. Codes 7 and 8, posted by dismissWaitDialog2,
     * stay queued.
     */
    public void removeAllMessages() {
        Log.d(logTag, "RemoveAllMessages() called");
        handler.removeMessages(1);
        handler.removeMessages(3);
        handler.removeMessages(2);
        handler.removeMessages(5);
        handler.removeMessages(6);
        handler.removeMessages(0);
        handler.removeMessages(169);
    }

    public double getAllRecordTime2(String id) {
        Log.d(logTag, "getAllRecordTime() called with: testid = [" + id + "]");
        if (speechEngine == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (this.speechEngine == null) {
                    speechEngine = new SpeechEngine(context,this,this);
                }
            }
        }
        double all_rec_time = 0;

        File[] folder_file = speechEngine.listRecordFiles(id);
        // The durations of every file listed for the id are summed. Ids starting with "15" or
        // "145" return half the sum. For example, 3.0 and 5.0 give 8.0, which halves to 4.0.
        for (int i = 0;i<folder_file.length;i++){
            all_rec_time = all_rec_time+speechEngine.getRecordDuration(folder_file[i].getName());
        }
        if("15".equals(id.substring(0, 2))|| "145".equals(id.substring(0, 3))){
            return all_rec_time/2;
        }else {
            return all_rec_time;
        }
    }

    /**
     * Setting a mode also clears the paused flag. The change is visible to all instances.
     */
    public void setExerciseMode(String exerciseMode) {
        Log.d(logTag, "SetMode() called with: mode = [" + exerciseMode + "]");
        isPaused = false;
        currentMode = exerciseMode;
    }

    public void setSubType(String subtype) {
        Log.d(logTag, "SetSubtype() called with: subType = [" + subtype + "]");
        this.subType = subtype;
    }

    /**
     * The context is cast to AppCompatActivity, so a plain Context throws ClassCastException.
     */
    public ExerciseWebPresenter(Context context) {
        this();
        this.context = context;
        this.activity = (AppCompatActivity) context;
        mp3Player = new AudioPlayerManager(context, this);
    }

    public ExerciseWebPresenter(Context context, boolean pl, String id) {
        this(context);
        this.context = context;
        this.flagM = pl;
        this.activity = (AppCompatActivity) context;
        mp3Player = new AudioPlayerManager(context, this);
    }

    public ExerciseWebPresenter(Context context, boolean isSentence) {
        this(context);
        this.flagF = isSentence;
    }

    // Delay grows with the recording duration, plus a fixed 2 s margin
    private long computeDelay(long duration) {
        // Worked values, each including the trailing 2000 ms: 800 ms gives 4000, 1500 gives 5000,
        // 2500 gives 5750, and 4000 gives 8000. Any duration of 1000 ms or less, zero or negative
        // included, gives 4000. The final 0L arm is never reached.
        return (duration <= 1000L ? 2000L
                : duration > 1000L && duration <= 2000L ? duration * 2L
                : duration > 2000L && duration <= 3000L ? (long) (duration * 1.5) : duration > 3000L ? duration + 2000L : 0L) + 2000L;
    }

    /**
     * The thresholds are tested from highest to lowest, so the order matters. For example, 67
     * returns 150, 55 returns 100, and anything below 55 returns 0.
     */
    private static int scoreBonus(int score) {
        if (score >= 70) {
            return 200;
        }
        if (score >= 65) {
            return 150;
        }
        if (score >= 60) {
            return 130;
        }
        if (score >= 55) {
            return 100;
        }
        return 0;
    }

    public void clearWordList(List<String> list) {
    }

    @Override
    public void onDestroyed() {

    }

    public interface ExerciseCallback {

        void onComplete();

        void onError(int i, String error);

        void onFinish();
    }

    public interface ActionCallback {

        void onCancel2();
        void onDismiss();

        void onCancel3();
    }

    public interface PlaybackCallback {

        void onDurationUpdate(long duration);
        void onCount(int count);
        void onComplete();
        void onEnd(long recEnd);
        void onFail(int code, String msg);
    }

    public interface PositionCallback {
        void onTick(long currentPos);
    }

    public interface CompleteCallback {
        void onDone();
    }

    public interface ExerciseCallback2 {

        void onBegin();
    }

    public interface ScoreListener {
        void onBasicResult(float score, String a, String b);

        void onBasicError(int code, String msg);
    }

}
