package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.entity.SpeakResultBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives spoken exercises for a WebView page. It receives engine, playback and recognition
 * callbacks, scores each sentence and pushes colours, scores and state back through javascript:
 * URLs.
 */
public class ExerciseWebPresenter implements SpeechEngine.EngineListener, SpeechEngine.EngineCallback,
        AudioPlayerManager.PlaybackListener, SpokenManageUtils.RecognizeCallback, SpokenManageUtils.SpeakErrorCallback {
    private static final String logTag = "ExerciseWebPresenter";
    @SuppressLint("HandlerLeak")
    Handler handler;
    private AppCompatActivity activity;
    private Context context;
    private WebView webView;
    private String testId;
    private String subType;
    private String answerText;
    private int displayMode = 0;
    private int displayIndex = 0;
    private int endFlag = 0;
    private int currentIndex = 0; //句子索引
    private int testType;
    private int lastIndex2 = -1;
    /**
     * Static, so the mode is shared by every instance, and switching it in one affects all.
     */
    private static String currentMode = "1";         //切换模式
    private String defaultPath;
    private int score = 0;        //单句得分
    private float[] scores;      //每句得分结果
    private int level = 0;
    private int customDuration;   //自定义的录音时长
    private String nextStep;
    private String currentSentence;            //当前句子的mp3路径
    private String recordPath;
    private String resultString;
    private ScoreListener resultCallback;
    private ExerciseCallback exerciseCallback;
    /**
     * Comma-separated, with a trailing comma after every entry.
     */
    private StringBuilder resultBuilder;         //各句mp3路径，路径间用逗号隔开
    private List<Integer> failedIndexes;     //评测失败句子索引
    private List<List<SpeakResultBean.resultBean.textBean.wordBean>> wordLists;  //缓存获取到的单词列表
    public interface ExerciseCallback{
        void onComplete();
        void onError(int errorCode, String message);
        void onFinish();
    }
    private boolean isRunning = true;  //识别标记
    private boolean isPaused = false;
    private boolean isPassed = true;   //当前句子是否通过的标记
    private boolean flagD = false;
    private boolean flagJ = false;
    private boolean flagK = false;
    private AudioPlayerManager mp3Player;
    private StudyInfo exerciseList;		//试题数据
    private SpeechEngine speechEngine; //语音评测引擎
    /**
     * Averages the per-sentence scores onto eachScore and rounds to half points. Any zero marks
     * the set as incomplete (value = 1). Under isJiangSuProvince2, a score of 70 or more counts as
     * 100 and the result rounds to a whole number. Otherwise a 0.5 bonus capped at eachScore is
     * added, either when no sentence scored zero or when at least half the sentences (rounded up)
     * reached 80. Example: eachScore 5 and scores {60, 0} give sum 60, average 30, score 1.5, and
     * no bonus since 0 < ceil(1). The array must not be empty, because the float average would be
     * NaN.
     */
    private static float computeSentenceScore(String test_id, float eachScore, String subType, float[] answer_sentence_array) {
        Log.d(logTag, "dispose14() called with: test_id = [" + test_id + "], eachScore = [" + eachScore + "], subType = [" + subType + "], answer_sentence_array = [" + answer_sentence_array + "]");
        int value = 0;
        int number = 0;
        float sum = 0f;
        for (int i = 0; i < answer_sentence_array.length; i++) {
            if (answer_sentence_array[i] == 0) {
                value = 1;
            } else {
                if (isJiangSuProvince2(subType)) {
                    if (answer_sentence_array[i] >= 70) {
                        number++;
                        sum += 100;
                    } else {
                        sum += answer_sentence_array[i];
                    }
                } else {
                    if (answer_sentence_array[i] >= 80) {
                        number++;
                    }
                    sum += answer_sentence_array[i];
                }
            }
        }
        float score = ((sum / answer_sentence_array.length) * eachScore) / 100;
        if (!isJiangSuProvince2(subType)) {
            if (value == 0) {
                score = score + 0.5 >= eachScore ? eachScore : score + 0.5f;
            } else {
                if (number >= Math.ceil(answer_sentence_array.length / 2f)) {
                    score = score + 0.5 >= eachScore ? eachScore : score + 0.5f;
                }
            }
        }
        // Rounding rule: a fraction above .5 goes up to the next whole number, a fraction between
        // 0 and .5 becomes .5 (or is dropped under isJiangSuProvince2), and exactly .5 is kept.
        // Example: 1.75 becomes 2, 1.2 becomes 1.5 and 1.5 stays 1.5.
        int result = (int) score;
        float point = score - result;
        if (point > 0.5) {
            score = result + 1;
        } else if (point > 0 && point < 0.5) {
            score = isJiangSuProvince2(subType) ? result : result + 0.5f;
        }
        if (isJiangSuProvince2(subType)) {
            score = Math.round(score);
        }
        return score > eachScore ? eachScore : score;
    }
    private void jsInitialState() {
        if (webView != null) {
            Log.d(logTag, "jsToInitialState() called");
            webView.loadUrl("javascript:androidStartJS()");
        }
    }
    /**
     * Maps each item's 0-100 score to fixed steps of eachScore. Anything under 50 earns nothing.
     * The total is capped at eachScore, so several items at full marks still sum to eachScore.
     * Example: eachScore 2 with scores {65, 85} gives 1 + 2, capped to 2.
     */
    private static float computeWordScore(float eachScore, String subType, float[] answer_sentence_array) {
        Log.d(logTag, "dispose15() called with: eachScore = [" + eachScore + "], subType = [" + subType + "], answer_sentence_array = [" + answer_sentence_array + "]");
        float sum = 0;
        for (int i = 0; i < answer_sentence_array.length; i++) {
            float score;
            if (answer_sentence_array[i] < 50) {
                score = 0;
            } else {
                // Exact float comparisons are used here. 0.5, 0.75, 1, 1.5 and 2 are exactly
                // representable, so the matches are reliable.
                if (eachScore == 0.5) {
                    score = answer_sentence_array[i] < 70 ? 0.25f : 0.5f;
                } else if (eachScore == 0.75) {
                    score = answer_sentence_array[i] < 60 ? 0.25f : (answer_sentence_array[i] < 75 ? 0.5f : 0.75f);
                } else if (eachScore == 1) {
                    score = answer_sentence_array[i] < 75 ? 0.5f : 1f;
                } else if (eachScore == 1.5) {
                    score = answer_sentence_array[i] < 60 ? 0.5f : (answer_sentence_array[i] < 75 ? 1f : 1.5f);
                } else if (eachScore == 2) {
                    score = answer_sentence_array[i] < 60 ? 0.5f : (answer_sentence_array[i] < 70 ? 1f : (70 <= answer_sentence_array[i] && answer_sentence_array[i] < 80 ? 1.5f : 2f));
                } else if (eachScore > 2) {
                    // Scales to eachScore and snaps to a half step. Example: eachScore 3 and score
                    // 83 give 2.49, then floor(5.98) / 2 = 2.5.
                    score = (float) (Math.floor(((answer_sentence_array[i] * eachScore) / 100 + 0.5) * 2) / 2);
                } else {
                    score = answer_sentence_array[i] < 75 ? (float) (eachScore / 0.5) : eachScore;
                }
            }
            sum += score;
        }
        return sum > eachScore ? eachScore : sum;
    }
    private void jsRestoreEndState() {
        if (webView != null) {
            Log.d(logTag, "jsToRestore7101Btn() called");
            webView.loadUrl("javascript:android7101EndStateJS()");
        }
    }
    /**
     * Piecewise map to a level that joins up at each boundary. Examples: 100→100, 75→90, 74→89,
     * 65→80, 64→79 (integer division drops 9.33 to 9), 50→70, 49→69, 40→60, and anything under 40
     * gives 0.
     */
    private static int mapScoreToLevel(int score) {
        if (score >= 75) {
            return (score - 75) * 10 / 25 + 90;
        } else if (score >= 65) {
            return score + 15;
        } else if (score >= 50) {
            return (score - 50) * 10 / 15 + 70;
        } else if (score >= 40) {
            return score + 20;
        } else {
            return 0;
        }
    }
    /**
     * Only the first element is used. A null or empty array yields 0 before rounding. The rounding
     * matches computeSentenceScore.
     */
    private static float computeAverageScore(float eachScore, String subType, float[] answer_sentence_array) {
        float score = answer_sentence_array != null && answer_sentence_array.length > 0 ? (answer_sentence_array[0] * eachScore) / 100 : 0;
        int result = (int) score;
        float point = score - result;
        if (point > 0.5) {
            score = result + 1;
        } else if (point > 0 && point < 0.5) {
            score = isJiangSuProvince2(subType) ? result : result + 0.5f;
        }
        if (isJiangSuProvince2(subType)) {
            score = Math.round(score);
        }
        return score > eachScore ? eachScore : score;
    }
    /**
     * Only ints are joined into the script, so no quoting is needed.
     */
    private void jsZeroScore2(int score, int readLen) {
        if (webView != null) {
            Log.d(logTag, "jsZeroScore() called with: score = [" + score + "], sentence = [" + readLen + "]");
            webView.loadUrl("javascript:androidZeroScoreJS(" + score + "," + readLen + ")");
        }
    }
    /**
     * Passes 100 as the full mark and testType as the subType string.
     */
    public static float getHundredMarkScore(String testId, int testType, float[] answer_sentence_array) {
        Log.d(logTag, "get1400HundredMarkTextScore() called with: testId = [" + testId + "], subType = [" + testType + "], answer_sentence_array = [" + answer_sentence_array + "]");
        return specification1400Score2(testId, 100, String.valueOf(testType), answer_sentence_array);
    }
    private void jsSentenceStart() {
        if (webView != null) {
            Log.d(logTag, "jsZeroSentenceStart() called");
            webView.loadUrl("javascript:androidSentenceClickJS()");
        }
    }
    /**
     * Time from this sentence's start to the end of the last tag, padded by 1%. Example: last
     * duration 20000 and start 5000 give (int) 15150. The tag list must be non-empty, and index
     * must be within it.
     */
    private int getMp3Duration(int index) {
        Log.d(logTag, "getMP3Duration() called with: count = [" + index + "]");
        CompositionRecord ct = exerciseList.getTags().get(exerciseList.getTags().size() - 1);
        CompositionRecord st = exerciseList.getTags().get(index);
        return (int) ((ct.getDuration() - st.getScore()) * 1.01);
    }
    /**
     * Mode "6" stops without being marked paused. isRunning is cleared before queued messages are
     * removed, so work that is already running sees the stop.
     */
    private void pauseExercise2() {
        Log.d(logTag, "pauseExercise() called");
        if (!"6".equals(currentMode)) {
            isPaused = true;
        }
        isRunning = false;
        removeAllMessages();
        SpokenManageUtils.cancelRecognition();
        // WebView calls must run on the UI thread, so the page reset is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:androidBackStartJS()");
                }
            }
        });
        // Reports type 1 with a null message, so listeners must accept null.
        if (resultCallback != null) {
            resultCallback.onBasicError(1, null);
        }
    }
    /**
     * The score field of a tag is read as its start offset. getMp3Duration subtracts the same
     * value.
     */
    private int getStartTime2(int index) {
        Log.d(logTag, "getStartTime() called with: count = [" + index + "]");
        return exerciseList.getTags().get(index).getScore();
    }
    /**
     * A registered resultCallback takes precedence over every other path. Otherwise mode "V"
     * records a failure for exerciseCallback. Any other mode paints the sentence red with 0
     * points, then stops recording and playback.
     */
    private void onNetworkFailure(int markCount, String error) {
        Log.d(logTag, "readDisNet() called");
        if (resultCallback != null) {
            resultCallback.onBasicError(1, error);
        } else {
            if ("V".equals(currentMode) && exerciseCallback != null) {
                failedIndexes.add(0);
                if (exerciseCallback != null) {
                    exerciseCallback.onError(1, "识别失败");
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            setSentenceColor(markCount, "#ff4c4c");
                            setSentenceScore(markCount, "(0分)", "1");
                            webView.loadUrl("javascript:androidBackStartJS()");
                        }
                    }
                });
                // Clearing the flag and pending messages before stopping keeps a queued timeout
                // from acting on a stopped recorder.
                isRunning = false;
                removeAllMessages();
                speechEngine.stopRecord();
                mp3Player.stop();
            }
        }
    }
    /**
     * A null bean means the backend gave no answer. A count of "0" means matching failed and
     * scores 0, but any returned mp3 path is kept.
     */
    private void handleSpeakResult(int index, SpeakResultBean speakResultBean) {
        Log.d(logTag, "readExerciseMark() called with: markCount = [" + index + "], bean = [" + speakResultBean + "]");
        if (speakResultBean == null) {  //未连接后台SpeakResultBean为null
            score = 0;
            currentSentence = "";
            onNetworkFailure(index, "识别失败");
            setSentenceColor(index, "#ff4c4c");
            setSentenceScore(index, "(0分)", "1");
            dismissWaitDialog3();
            return;
        }
        List<SpeakResultBean.resultBean.textBean.wordBean> actualWords = null;
        if (speakResultBean.getResult() != null && "0".equals(speakResultBean.getResult().getCount())) {   //匹配失败
            score = 0;
            if (TextUtils.isEmpty(speakResultBean.getMp3())) {
                currentSentence = "";
            } else {
                currentSentence = speakResultBean.getMp3();
            }
        } else {   //匹配成功
            if (speakResultBean.getResult() != null && !TextUtils.isEmpty(speakResultBean.getResult().getScore())) {
                // The score string must hold a plain integer, or parseInt throws
                // NumberFormatException.
                score = Integer.parseInt(speakResultBean.getResult().getScore());
                if (speakResultBean.getResult().getText() != null && speakResultBean.getResult().getText().size() > 0) {
                    actualWords = speakResultBean.getResult().getText().get(0).getWord();
                }
                currentSentence = speakResultBean.getMp3();
            } else {
                score = 0;
                if (TextUtils.isEmpty(speakResultBean.getMp3())) {
                    currentSentence = "";
                } else {
                    currentSentence = speakResultBean.getMp3();
                }
            }
        }
        // set throws when currentIndex is past the end, so the entry is appended instead.
        // Positions stay aligned only while sentences arrive in order. The list is keyed by
        // currentIndex, whereas scores below is keyed by index.
        if (wordLists != null) {    //防止wordList已经初始过值
            try {
                wordLists.set(currentIndex, actualWords); //更新对应索引的值，索引不存在时追加
            } catch (Exception e) {
                wordLists.add(actualWords);
            }
        } else {   //初始化WORDLIST
            wordLists = new ArrayList<>();
            wordLists.add(actualWords);
        }
        // 60 is the pass line. It decides the green or red colour below.
        if (score >= 60) {
            isPassed = true;
        } else {
            isPassed = false;
        }
        // Every scored result adds an entry, even an empty path, so the comma list stays aligned
        // by sentence. The null-bean path returns before this and adds nothing.
        resultBuilder.append(currentSentence + ",");
        if (scores != null) {
            // index must be below scores.length when scores is set.
            scores[index] = score;
        }
        if (isPassed) {
            setSentenceColor(index, "#00BB7F");
        } else {
            setSentenceColor(index, "#ff4c4c");
        }
        setSentenceScore(index, "(" + score + "分)", "1");
        dismissWaitDialog2(currentMode);
    }
    /**
     * number 0 returns 0. Empty inputs or a negative number return -1.
     */
    private int getCharIndexOf(String s, int number, String string) {  //查找s在string中第number次出现时的字符串索引
        Log.d(logTag, "getCharIndexFromString() called with: s = [" + s + "], number = [" + number + "], string = [" + string + "]");
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(string)) {
            return -1;
        }
        if (number < 0) {
            return -1;
        }
        int sIndex = 0;
        for (int i = 0; i < number; i++) {
            ++sIndex;
            sIndex = string.indexOf(s, sIndex);
        }
        return sIndex;
    }
    /**
     * Restarts recording for currentMode. On most branches a failed startRecord goes to
     * restoreForError2(true), and on success a timeout message is posted. The delays are in
     * milliseconds. Message 2 is used for per-sentence modes, 3 for whole-passage modes and 5 for
     * "I" and "e".
     */
    private void advanceExercise() {  //暂停后按当前模式重新开始录音评测
        isPaused = false;
        isRunning = true;
        if ("1".equals(currentMode)) {
            // Index 0 has no previous sentence, so it restarts through message 1 rather than
            // stepping back.
            if (currentIndex == 0) {
                handler.sendEmptyMessage(1);
            } else {
                // The decrement and message 2 go together, so keep their order.
                currentIndex--;
                handler.sendEmptyMessage(2);
            }
        } else if ("3".equals(currentMode)) {
            nextStep = "2";
            answerText = cleanText(exerciseList.getTags().get(currentIndex).getTitle());//获取当前句子答案
            if (speechEngine.startRecord(testId+currentIndex)) {
                handler.sendEmptyMessageDelayed(2, getRecordDuration2(currentIndex));
            } else {
                restoreForError2(true);
            }
        } else if ("4".equals(currentMode) || "X".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(2, getRecordDuration2(currentIndex));
            } else {
                restoreForError2(true);
            }
        } else if ("o".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(2, getRecordDuration2(currentIndex));
            } else {
                restoreForError2(true);
            }
        } else if ("A".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            currentIndex = 0;
            displayIndex = 0;
            displayMode = 0;
            endFlag = 0;
            if (speechEngine.startRecord(answerText)) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
            } else {
                restoreForError2(true);
            }
        } else if ("C".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(answerText)) {
                // 180000 ms is three minutes.
                handler.sendEmptyMessageDelayed(3, 180000);
            } else {
                restoreForError2(true);
            }
        } else if ("c".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(answerText)) {
                // Zero delay posts message 3 at once, right after recording starts.
                handler.sendEmptyMessageDelayed(3, 0);
            } else {
                restoreForError2(true);
            }
        } else if ("c1".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(answerText)) {
                handler.sendEmptyMessageDelayed(3, 180000);
            } else {
                restoreForError2(true);
            }
        } else if ("D".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(3, 15000);
            } else {
                restoreForError2(true);
            }
        } else if ("f".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(3, 8000);
            } else {
                restoreForError2(true);
            }
        } else if ("h".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(3, 6000);
            } else {
                restoreForError2(true);
            }
        } else if ("E".equals(currentMode)) {
            nextStep = "2";
            answerText = cleanText(exerciseList.getTags().get(currentIndex).getTitle());//获取当前句子答案
            if (speechEngine.startRecord(testId+currentIndex)) {
                handler.sendEmptyMessageDelayed(2, getRecordDuration2(currentIndex));
            } else {
                restoreForError2(true);
            }
        } else if ("F".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            currentIndex = 0;
            if (speechEngine.startRecord(answerText)) {
                // Subtype 1634 gets 50 s, and all others get 90 s.
                if ("1634".equals(subType)) {
                    handler.sendEmptyMessageDelayed(3, 50000);
                } else {
                    handler.sendEmptyMessageDelayed(3, 90000);
                }
            } else {
                restoreForError2(true);
            }
        } else if ("j".equals(currentMode)) {
            nextStep = "1";
            answerText = defaultPath;
            currentIndex = 0;
            if (speechEngine.startRecord(testId)) {
                handler.sendEmptyMessageDelayed(3, 5000);
            } else {
                restoreForError2(true);
            }
        } else if ("G".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+0;
            if (speechEngine.startRecord(testId)) {
                handler.sendEmptyMessageDelayed(3, 10000);
            } else {
                restoreForError2(true);
            }
        } else if ("H".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(answerText)) {
                if ("1633".equals(subType)) {
                    handler.sendEmptyMessageDelayed(3, 50000);
                } else {
                    handler.sendEmptyMessageDelayed(3, 90000);
                }
            } else {
                restoreForError2(true);
            }
        } else if ("I".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(5, 15000);
            } else {
                restoreForError2(true);
            }
        } else if ("L".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#" +currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                if ("1522".equals(subType) || "1537".equals(subType) || "1539".equals(subType) || "1549".equals(subType)) {
                    handler.sendEmptyMessageDelayed(2, 8000);
                } else if ("1523".equals(subType) || "1524".equals(subType)) {
                    handler.sendEmptyMessageDelayed(2, 12000);
                } else {
                    // For testType 14500, the first part gets 30 s and the second 60 s.
                    if (testType == 14500) {
                        if (currentIndex == 0) {
                            handler.sendEmptyMessageDelayed(2, 30000);
                        } else if(currentIndex == 1){
                            handler.sendEmptyMessageDelayed(2, 60000);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(2, 15000);
                    }
                }
            } else {
                restoreForError2(true);
            }
        } else if ("i".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+ currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(2, 8000);
            } else {
                restoreForError2(true);
            }
        } else if ("k".equals(currentMode) || "k1".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration2(0));
            } else {
                restoreForError2(true);
            }
        } else if ("l".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration2(0));
            } else {
                restoreForError2(true);
            }
        } else if ("Q".equals(currentMode)) {
            if (currentIndex == 0) {
                nextStep = "3";
                answerText = testId+"#0";
                // The first item records under the "_-1" suffix with 50 s. Later items use "_"
                // plus the index with 8 s.
                if (speechEngine.startRecord(testId+"_-1")) {
                    handler.sendEmptyMessageDelayed(3, 50000);
                } else {
                    restoreForError2(true);
                }
            } else if (currentIndex >= 1) {
                nextStep = "3";
                answerText = testId;
                if (speechEngine.startRecord(testId+"_"+currentIndex)) {
                    handler.sendEmptyMessageDelayed(3, 8000);
                } else {
                    restoreForError2(true);
                }
            }
        } else if ("S".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
            } else {
                restoreForError2(true);
            }
        } else if ("U".equals(currentMode) || "a".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
            } else {
                restoreForError2(true);
            }
        } else if ("Y".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            currentIndex = 0;
            if (speechEngine.startRecord(answerText)) {
                handler.sendEmptyMessageDelayed(3, 60000);
            } else {
                restoreForError2(true);
            }
        } else if ("YY".equals(currentMode)) {   //自定义时长录音
            nextStep = "3";
            answerText = testId;
            currentIndex = 0;
            if (speechEngine.startRecord(answerText)) {
                // customDuration is used as given, so it must be set before this mode runs.
                handler.sendEmptyMessageDelayed(3, customDuration);
            } else {
                restoreForError2(true);
            }
        } else if ("b".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(testId)) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration2(0));
            } else {
                restoreForError2(true);
            }
        } else if ("d".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            currentIndex = 0;
            if (speechEngine.startRecord(answerText)) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
            } else {
                restoreForError2(true);
            }
        } else if ("e".equals(currentMode)) {
            String answer = "";
            if (exerciseList != null) {
                // replaceAll takes a regex, and this pattern removes every backslash.
                answer = exerciseList.getTags().get(currentIndex).getTitle().trim().replaceAll("\\\\", "");
            }
            // The engine is created here on first use, because this mode may run before one
            // exists.
            if (speechEngine == null) {
                speechEngine = new SpeechEngine(context, this, this);
            }
            nextStep = "2";
            answerText = cleanText(answer);
            lastIndex2 = -1;
            if (speechEngine.startRecord(testId+currentIndex)) {
                // Drops any pending message 5 so only one timeout is queued.
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, getRecordDuration2(currentIndex));
            } else {
                restoreForError2(true);
            }
        } else {
            // Unrecognised modes step the level back and move to the next sentence instead of
            // recording.
            level--;
            advanceSentence();
        }
    }

    public interface ScoreListener {
        void onBasicResult(float average, String average_content, String final_content);

        void onBasicError(int type, String errorMessage);
    }

}
