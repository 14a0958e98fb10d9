package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.utils.EvaluationModel.ExerciseItem;
import com.brivetro.highstudent.view.SpeakWaitDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 语音评测练习的控制类：录音、评测、MP3 播放以及页面提示的更新。
 */
public class ExerciseWebPresenter implements
        SpeechEngine.EngineListener,
        SpeechEngine.EngineCallback,
        AudioPlayerManager.PlaybackListener,
        SpokenManageUtils.RecognizeCallback,
        SpokenManageUtils.SpeakErrorCallback {

    // ==================== 常量定义 ====================

    private static final String logTag;



    // ==================== 状态限定 ====================

    /** 练习是否仍在进行 */
    private boolean exerciseActive = true;
    /** 上一次识别是否达标(score>=60) */
    private boolean lastPassed = true;
    private boolean autoPlay = false;
    private boolean flagD = false;
    private boolean isPaused = false;
    private boolean flagF = false;
    /** 是否正在在线播放 MP3 */
    private boolean isPlayingOnline = false;
    private boolean cutRequested = false;
    private boolean flagI = false;
    private boolean flagJ = false;
    private boolean flagK = false;
    private boolean flagM = false;

    // ==================== 练习控制 ====================

    /** 当前练习模式标识 */
    static private String currentMode = "1";
    /** 当前练习组ID */
    private String testId;
    /** 测试类型标识 */
    private int testType;
    /** 当前题目索引 */
    private int currentIndex = 0;
    private int lastIndex2 = -1;
    private boolean finished;
    private String subType;
    private String nextStep;

    // ==================== 答案与进度 ====================

    /** 录音时显示的提示文字 */
    private String answerId;
    private String[] answerTexts;
    /** 当前参考文本 */
    private String answerText;

    // ==================== 录音相关 ====================

    /** 字段分隔符 */
    private String fieldSeparator = "#!#";
    /** 元素分隔符 */
    private String itemSeparator = "%#%";
    /** 上次录音结束时间 */
    private long lastRecordTime = -1L;
    private long delayMs;
    /** 自定义录音时长（ms） */
    private int customDuration;

    // ==================== MP3在线播放 ====================

    /** 在线播放当前计数 */
    private int onlineCount = 0;
    /** 评测任务返回的标识 */
    private String mp3Url;

    // ==================== 评分相关 ====================

    /** 识别结果返回的 MP3 地址 */
    private String currentSentence;
    /** 当前分数 */
    private int score = 0;
    /** 各题分数 */
    private float[] scores;
    private int displayMode = 0;
    private int displayIndex = 0;
    private int endFlag = 0;

    /** 总数 */
    private int totalCount;
    private int pendingSteps = 0;
    /** 当前标记索引 */
    private int markIndex;
    private List<List<SpeakResultBean.resultBean.textBean.wordBean>> wordLists;

    /** p/q模式level计数 */
    private int level = 0;

    // ==================== 数据引用 ====================

    /** 学习题目数据对象 */
    private StudyInfo exerciseList;
    /** 待评测的音素片段列表（p/q等音素模式用） */
    private List<ExerciseItem> evaluationItems;
    private Map<String, Object> extraParams;

    // ==================== 组件引用 ====================

    /** 上下文 */
    private Context context;
    /** MP3 播放器 */
    private AudioPlayerManager mp3Player;
    /** 语音识别引擎 */
    private SpeechEngine speechEngine;
    /** 等待框 */
    private SpeakWaitDialog waitDialog;
    /** Activity引用 */
    private AppCompatActivity activity;

    @SuppressLint("HandlerLeak")
    Handler handler;

    private PlaybackCallback playbackCallback;
    private ExerciseCallback exerciseCallback;
    private CompleteCallback completeCallback;

    /** Handler消息码 */
    private final int MSG_START_RECOGNIZE = 3;
    /** Handler消息码 */
    private final int MSG_STR_MP3_PLAY = 161;
    /** Handler消息码 */
    private final int MSG_STR_SAVE_PAUSE = 162;
    /** Handler消息码 */
    private final int MSG_STR_RECORD = 163;
    /** Handler消息码 */
    private final int MSG_EXERCISE_MODE_2 = 2;

    /** Handler消息码 */
    private final int MSG_DELAY_EXERCISE_MODE_0 = 1;

    /** Handler消息码 */
    private final int MSG_EXERCISE_MODE_1 = 0;
    /** Handler消息码 */
    private final int MSG_EXERCISE_MODE_5 = 5;

    // ==================== 回调接口 ====================

    /**
     * 练习状态回调接口
     */
    public interface ExerciseCallback {
        void onComplete();

        void onError(int code, String message);

        void onFinish();
    }

    /**
     * 动作回调接口
     */
    public interface ActionCallback {
        void onCancel3();

        void onCancel2();

        void onDismiss();
    }

    /**
     * 播放状态回调接口
     */
    public interface PlaybackCallback {
        void onDurationUpdate(long durationMs);

        void onCount(int playCount);

        void onComplete();

        void onEnd(long currentMs);

        void onFail(int errorCode, String errorInfo);
    }

    /**
     * 完成回调接口
     */
    public interface CompleteCallback {
        void onDone();
    }

    /**
     * Called after the player finishes seeking; schedules the next step for the current mode. The
     * checks are separate ifs, so each mode is tested on its own.
     */
    @Override
    public void onSeekComplete2() {
        Log.d(logTag, "onMp3Seek() called");
        if ("3".equals(currentMode)) {
            handler.sendEmptyMessageDelayed(MSG_START_RECOGNIZE, getSentenceDuration(currentIndex));
        }
        // Because && binds tighter than ||, the testId prefix test only applies to mode "5"; mode
        // "2" always schedules recognition, and mode "5" needs a testId of at least two
        // characters.
        if ("2".equals(currentMode) || "5".equals(currentMode)
                &&
                !"15".equals(testId.substring(0, 2))
        ) {
            int sleepTime = 0;
            // The delay is the first tag's word count plus 500, so a count of 20 waits 520 ms.
            // Without tags it waits 500 ms.
            if (exerciseList != null && exerciseList.getTags() != null && exerciseList.getTags().size() > 0) {
                sleepTime = exerciseList.getTags().get(0).getWordCount();
            }
            handler.sendEmptyMessageDelayed(MSG_START_RECOGNIZE, sleepTime + 500);
        }
        if ("E".equals(currentMode)) {
            if (autoPlay) {
                handler.sendEmptyMessageDelayed(MSG_START_RECOGNIZE, (getSentenceDuration(currentIndex)));
            }
        }
        // For phoneme modes the wait is the larger of durationMs and endMs - startMs. With start
        // 1000, end 3500 and durationMs 0, durationMs becomes 2500 and recording starts 2500 ms
        // after the seek. If neither value exceeds 1 ms, no record message is sent. level must be
        // a valid index into evaluationItems.
        if ("p".equals(currentMode) || "q".equals(currentMode)) {
            ExerciseItem eps = evaluationItems.get(level);
            long diff = eps.endMs - eps.startMs;
            if (eps.durationMs > 1 || diff > 1) {
                if (eps.durationMs < diff) {
                    eps.durationMs = diff;
                }
                handler.sendEmptyMessageDelayed(MSG_STR_RECORD, eps.durationMs);
            }
        }
    }

    @Override
    public void onRecordFinish2(List<byte[]> mp3Datas) {
        // 录音结束
        Log.d(logTag, "onRecordFinish() called with: mp3Datas = [" + mp3Datas + "]");
        // A finish arriving under 1000 ms after lastRecordTime is discarded. Resetting to -1 means
        // only one such finish is dropped, and the next one is processed normally.
        if (lastRecordTime != -1) {
            long elapsed = System.currentTimeMillis() - lastRecordTime;
            if (elapsed < 1000) {
                lastRecordTime = -1;
                return;
            }
        }
        if (exerciseActive) {
            // Modes "1" and "3" mark the recording locally and return early, so no speak task is
            // started for them. Mode "1" leaves currentIndex unchanged; mode "3" advances it after
            // posting its message.
            if ("1".equals(currentMode) || "3".equals(currentMode)) {
                startSpokenMark(context, currentIndex, nextStep, answerText, mp3Datas);
                if (currentIndex < totalCount - 1 && !cutRequested) {
                    if ("1".equals(currentMode)) {
                        handler.sendEmptyMessage(MSG_EXERCISE_MODE_2);
                    } else {
                        handler.sendEmptyMessage(MSG_DELAY_EXERCISE_MODE_0);
                        currentIndex += 1;
                    }
                } else if (currentIndex >= totalCount - 1 || cutRequested) {
                    // The check, the lock on the class object, and the re-check create the dialog
                    // at most once, even across instances.
                    if (waitDialog == null) {
                        synchronized (ExerciseWebPresenter.class) {
                            if (waitDialog == null) {
                                initWaitDialog();
                            }
                        }
                    }
                    showWaitDialog2();
                }
                return;
            } else {
                if (waitDialog != null && exerciseActive) {
                    synchronized (ExerciseWebPresenter.class) {
                        // 识别中等待
                        showWaitDialog2();
                    }
                } else if (waitDialog == null) {
                    // 识别中等待
                    initWaitDialog();
                    showWaitDialog2();
                }
            }

            // The task id is stored in mp3Url before marking starts. Errors from starting come
            // back through onStartError on this object.
            SpokenManageUtils.startSpeakTask(context, nextStep, answerText,
                    new SpokenManageUtils.SpeakTaskIdCallback() {
                        @Override
                        public void onTaskId(String taskId) {
                            mp3Url = taskId;
                            beginMarking(mp3Datas);
                        }
                    }, this);
            // Modes "Z" and "V" report completion as soon as the task is requested, without
            // waiting for its id.
            if ("Z".equals(currentMode)) {
                if (playbackCallback != null) {
                    playbackCallback.onComplete();
                }
            }
            if ("V".equals(currentMode)) {
                if (exerciseCallback != null) {
                    exerciseCallback.onComplete();
                }
            }
        }
    }

    /**
     * 开始零散练习
     */
    public void startZeroExercise2(String testId, int count) {
        Log.d(logTag, "startZeroExercise() called with: testId = [" + testId + "], count = [" + count + "]");
        // currentMode is static, so switching to "e" here changes the mode seen by every instance.
        currentMode = "e";
        this.testId = testId;
        currentIndex = count;
        exerciseActive = true;
        String answerString = "";
        if (exerciseList != null) {
            // count must index an existing tag. Each literal backslash is stripped from the title.
            answerString = exerciseList.getTags().get(count).getTitle().trim().replaceAll("\\\\", "");
        }
        if (speechEngine == null) {
            speechEngine = new SpeechEngine(context, this, this);
        }
        nextStep = "2";
        answerText = cleanText(answerString);
        lastIndex2 = -1;
        refreshSentenceColors(count);
        // The cache key is testId followed by the count, for example "ab" and 12 give "ab12".
        if (speechEngine.hasCachedAudio(this.testId + count)) {
            // 判断文件是否存在
            handler.removeMessages(MSG_EXERCISE_MODE_5);
            handler.sendEmptyMessageDelayed(MSG_EXERCISE_MODE_5, getRecordDuration2(count));
        } else {
            restoreForError2(true);
        }
    }

    @Override
    public void onStartError(String info) {
        Log.d(logTag, "OnStartSpeakHttpError() called with: info = [" + info + "]");
        dismissWaitDialog3();
        // The toast is posted to the main thread whatever thread reports the error.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
            }
        });
        pauseExercise2();
    }

    /**
     * 中断练习
     */
    public void cutExercise2() {
        Log.d(logTag, "cutExercise() called");
        // While the engine is active, cutRequested makes the coming onRecordFinish2 take the
        // last-sentence branch.
        if (speechEngine != null && speechEngine.isActive()) {
            cutRequested = true;
            speechEngine.cancel();
        } else if (pendingSteps != 0) {
            cutRequested = true;
            if (mp3Player.isPlaying()) {
                mp3Player.stop();
                initWaitDialog();
                showWaitDialog2();
            }
        } else {
            // With nothing in progress, the cut finishes at once and completeCallback is told
            // directly.
            stopSpokenExercise();
            if (completeCallback != null) {
                completeCallback.onDone();
            }
        }
    }

    /**
     * 停止播放MP3网络
     */
    public void stopPlayMp3Online2() {
        Log.d(logTag, "stopPlayMp3Online() called");
        // Nothing happens unless online playback was started; the play count is reset with the
        // flag.
        if (isPlayingOnline) {
            onlineCount = 0;
            isPlayingOnline = false;
            if (mp3Player != null) {
                mp3Player.stop();
            }
        }
    }

    /**
     * 录音前初始化
     */
    @Override
    public void onRecordBefore2() {
        Log.d(logTag, "onRecordBefore()" + "录音准备" + "  count = " + currentIndex + ",exerciseMode = [" + currentMode + "]");

        // Modes "C" and "Z" get a fixed 180 s countdown below. Mode "V" gets no countdown or hint.
        if (!"C".equals(currentMode) && !"Z".equals(currentMode) && !"V".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The default is 90 s. Modes "f" and "i" get 8 s, and mode "Q" gets 50 s for
                    // the first sentence and 8 s after.
                    float seconds = 90.0F;
                    // 录音进度倒计时
                    if ("D".equals(currentMode)) {
                        seconds = 15.0F;
                    } else if (!"f".equals(currentMode)) {
                        if ("h".equals(currentMode)) {
                            seconds = 6.0F;
                        } else if ("F".equals(currentMode)) {
                            if ("1634".equals(subType)) {
                                seconds = 50.0F;
                            }
                        } else if ("j".equals(currentMode)) {
                            seconds = 5.0F;
                        } else if ("G".equals(currentMode)) {
                            seconds = 10.0F;
                        } else if ("H".equals(currentMode)) {
                            if ("1633".equals(subType)) {
                                seconds = 50.0F;
                            }
                        } else if ("I".equals(currentMode)) {
                            seconds = 15.0F;
                        } else if ("L".equals(currentMode)) {
                            if (!"1522".equals(subType) && !"1537".equals(subType) && !"1539".equals(subType) && !"1549".equals(subType)) {
                                if ("1523".equals(subType) || "1524".equals(subType)) {
                                    seconds = 12.0F;
                                } else {
                                    if (testType != 14500) {
                                        seconds = 15.0F;
                                    } else if (currentIndex == 0) {
                                        seconds = 30.0F;
                                    } else if (currentIndex == 1) {
                                        seconds = 60.0F;
                                    } else {
                                        // For testType 14500 only the first two sentences get a
                                        // limit; later ones count down from 0.
                                        seconds = 0.0F;
                                    }
                                }
                            } else {
                                seconds = 8.0F;
                            }
                        } else if (!"i".equals(currentMode)) {
                            if (!"Q".equals(currentMode)) {
                                if ("Y".equals(currentMode)) {
                                    seconds = 60.0F;
                                } else if ("YY".equals(currentMode)) {
                                    // Integer division drops the remainder before conversion: a
                                    // customDuration of 2500 ms gives 2 s.
                                    seconds = customDuration / 1000;
                                } else if ("X".equals(currentMode)) {
                                    seconds = 15.0F;
                                } else if (!"o".equals(currentMode)) {
                                    if (!"k".equals(currentMode)) {
                                        if (!"k1".equals(currentMode)) {
                                            if ("p".equals(currentMode) || "q".equals(currentMode)) {
                                                seconds = 20.0F;
                                            } else if ("b".equals(currentMode)) {
                                                seconds = (float) getRecordDuration2(0) / 1000.0F;
                                            } else if ("c".equals(currentMode)) {
                                                seconds = (float) getRecordDuration2(0) / 1000.0F;
                                            } else if ("c1".equals(currentMode)) {
                                                seconds = (float) getRecordDuration2(0) / 1000.0F;
                                            } else if ("d".equals(currentMode)) {
                                                if (customDuration == 0) {
                                                    seconds = (float) getRecordDuration2(currentIndex) / 1000.0F;
                                                } else {
                                                    seconds = customDuration / 1000.0F;
                                                }
                                            } else if (testType == 14100) {
                                                seconds = 15.0F;
                                            } else if (testType != 14300 && testType != 13700 && testType != 14700) {
                                                seconds = (float) getRecordDuration2(currentIndex) / 1000.0F;
                                            } else {
                                                seconds = 60.0F;
                                            }
                                        } else {
                                            seconds = 10.0F;
                                        }
                                    } else {
                                        seconds = 15.0F;
                                    }
                                } else {
                                    seconds = 10.0F;
                                }
                            } else if (currentIndex == 0) {
                                seconds = 50.0F;
                            } else {
                                seconds = 8.0F;
                            }
                        } else {
                            seconds = 8.0F;
                        }
                    } else {
                        seconds = 8.0F;
                    }
                    // The countdown takes whole seconds rounded to nearest, so 7.4 becomes 7 and
                    // 7.5 becomes 8.
                    seconds = (float) Math.round(seconds);
                    updateTotalCountdown((int) seconds);

                    // answerId is shown once and then cleared, so the next recording shows "正在录音"
                    // unless advanceSentence sets a new one.
                    if (TextUtils.isEmpty(answerId)) {
                        answerId = "正在录音";
                    }
                    updateHintText(answerId);
                    answerId = "";
                    updateStrengthenHint("正在录音");
                    setBaseHintText("正在录音");

                }
            });
        } else if (!"V".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTotalCountdown(180);
                    updateHintText("正在录音");
                    updateStrengthenHint("正在录音");
                    setBaseHintText("正在录音");
                }
            });
        }
        if ("Z".equals(currentMode)) {
            if (playbackCallback != null) {
                playbackCallback.onDurationUpdate(delayMs);
            }
        }

        Log.d(logTag, "jsAndroidSentenceScoreJS() called with: " + "进来了1 count1 = [" + currentIndex + "]，exerciseMode1 = [" + currentMode + "]");
        if ("1".equals(currentMode) || "3".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(logTag, "jsAndroidSentenceScoreJS() called with: " + "进来了 count = [" + currentIndex + "]，exerciseMode = [" + currentMode + "]");
                    if ("1".equals(currentMode)) {
                        scrollToSentence(currentIndex);
                    }
                    setSentenceScore(currentIndex, "(录音中)", "1");
                }
            });
        }
        // Per-recording word marking starts fresh each time recording begins.
        markIndex = 0;
        lastIndex2 = -1;
    }

    /**
     * 返回零散框
     */
    public void cutZeroHint(boolean showHint, final Activity context, final ActionCallback actionCallback) {
        Log.d(logTag, "cutZeroHint() called with: context = [" + context + "], callback = [" + actionCallback + "]");
        // When the hint is needed but showHint is false, nothing is shown and the callback is not
        // invoked.
        if (shouldShowZeroHint()) {
            if (showHint) {
                showZeroHintWindow2(context, actionCallback);
            }
        } else {
            if (actionCallback != null) {
                actionCallback.onCancel3();
            }
        }
    }

    @Override
    public void onPlayRecordError2(int errorCode, String errorInfo) {
        Log.d(logTag, "onPlayRecordError() called with: errorCode = [" + errorCode + "], errorInfo = [" + errorInfo + "]");
        endRecording();
    }

    @Override
    public void onRecognized(boolean isReappear, SpeakResultBean speakResultBean) {
        Log.d(logTag, "OnHttpEndSpeakSuccess() called with: isReappear = [" + isReappear + "], bean = [" + speakResultBean + "]");
        // The dialog is closed before any result handling, including the failure paths.
        dismissWaitDialog2(currentMode);
        List<SpeakResultBean.resultBean.textBean.wordBean> wordList = null;
        // A null result scores 0 and returns before wordLists and scores are touched.
        if (speakResultBean == null) {
            score = 0;
            currentSentence = "";
            onRecognitionFailed("识别失败");
            return;
        }
        // getResult() is dereferenced here before the null test below, so a non-null bean must
        // carry a result.
        if ("0".equals(speakResultBean.getResult().getCount())) {
            score = 0;
            if (TextUtils.isEmpty(speakResultBean.getMp3())) {
                currentSentence = "";
            } else {
                currentSentence = speakResultBean.getMp3();
            }
        } else {
            if (speakResultBean.getResult() == null || TextUtils.isEmpty(speakResultBean.getResult().getScore())) {
                score = 0;
                if (TextUtils.isEmpty(speakResultBean.getMp3())) {
                    currentSentence = "";
                } else {
                    currentSentence = speakResultBean.getMp3();
                }
            } else {
                score = Integer.parseInt(speakResultBean.getResult().getScore());

                if (speakResultBean.getResult().getText() != null && speakResultBean.getResult().getText().size() > 0) {
                    wordList = speakResultBean.getResult().getText().get(0).getWord();
                }
                currentSentence = speakResultBean.getMp3();
            }
        }

        if (wordLists != null) {
            // 更新记录
            try {
                // set throws when currentIndex is past the end, and the entry is then appended.
                // With size 2 and currentIndex 4, it lands at position 2, not 4.
                wordLists.set(currentIndex, wordList);
            } catch (Exception ev)//超出访问异常
            {
                wordLists.add(wordList);
            }
        } else {
            wordLists = new ArrayList<List<SpeakResultBean.resultBean.textBean.wordBean>>();
            wordLists.add(wordList);
        }

        // 60 is the pass mark; lastPassed decides the colour mode when the exercise ends.
        if (this.score >= 60) {
            lastPassed = true;
        } else {
            lastPassed = false;
        }
        if ("6".equals(currentMode) && exerciseActive) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (score >= 60) {
                        callJsAgainHintText("正确");
                        callJsAgainRecordInit();
                        updateStrengthenHint("正确");
                        setBaseHintText("正确");
                    } else {
                        callJsAgainHintText("错误");
                        updateStrengthenHint("错误");
                        setBaseHintText("错误");
                    }

                    // For testId starting with "15" or "145", the index maps onto odd positions:
                    // index 0 goes to 1 and index 2 goes to 5. currentIndex must stay within 0..5
                    // or the array lookup throws.
                    if ("15".equals(testId.substring(0, 2)) || "145".equals(testId.substring(0, 3))) {
                        int index = currentIndex;
                        int[] positions = new int[]{1, 3, 5, 7, 9, 11};
                        callJsAgainScore(score, positions[index]);
                    } else {
                        callJsAgainScore(score, currentIndex);
                    }
                    updateQhScore(score);
                }
            });
        }

        // Score tracking
        if (!"A".equals(currentMode) && !"C".equals(currentMode) && !"c1".equals(currentMode)
                && !"c".equals(currentMode) && !"b".equals(currentMode) && !"d".equals(currentMode)
                && !"F".equals(currentMode) && !"H".equals(currentMode) && !"Y".equals(currentMode)
                && !"YY".equals(currentMode)) {
            if ("Q".equals(currentMode)) {
                if (currentIndex == 0) {
                    // size falls back to 0 when "onesa" is missing or is not a list. Only the
                    // first min(size, texts.size()) sentence scores are parsed.
                    int size = 0;
                    try {
                        size = ((List<?>) extraParams.get("onesa")).size();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    float[] sentenceScores = new float[size];
                    if (speakResultBean != null && speakResultBean.getResult() != null
                            && !"0".equals(speakResultBean.getResult().getCount())) {
                        List<SpeakResultBean.resultBean.textBean> texts = speakResultBean.getResult().getText();
                        if (texts != null && texts.size() > 0) {
                            if (size > texts.size()) {
                                for (int idx = 0; idx < texts.size(); idx++) {
                                    sentenceScores[idx] = Float.parseFloat(texts.get(idx).getScore());
                                }
                            } else {
                                for (int idx = 0; idx < size; idx++) {
                                    sentenceScores[idx] = Float.parseFloat(texts.get(idx).getScore());
                                }
                            }
                        } else {
                            for (int idx = 0; idx < size; idx++) {
                                sentenceScores[idx] = 0.0F;
                            }
                        }
                    } else {
                        for (int idx = 0; idx < size; idx++) {
                            sentenceScores[idx] = 0.0F;
                        }
                    }
                    // Mode "Q" stores scores only for the first three sentences, so scores needs
                    // at least three slots.
                    scores[0] = (float) this.score;
                } else if (currentIndex == 1) {
                    scores[1] = (float) this.score;
                } else if (currentIndex == 2) {
                    scores[2] = (float) this.score;
                }
            } else if ("p".equals(currentMode) || "q".equals(currentMode)) {
                // currentIndex advances after every phoneme result, even when scores is too short
                // to hold it.
                if (scores != null && scores.length > currentIndex) {
                    scores[currentIndex] = (float) this.score;
                }
                currentIndex++;
            } else {
                if (scores != null && scores.length > currentIndex) {
                    scores[currentIndex] = (float) this.score;
                }
            }
        } else {
            // These whole-passage modes keep a single overall score in scores[0] and reset the
            // index to 0.
            currentIndex = 0;
            if (speakResultBean != null && speakResultBean.getResult() != null
                    && !"0".equals(speakResultBean.getResult().getCount())) {
                scores[0] = Float.parseFloat(speakResultBean.getResult().getScore());
            } else {
                for (int idx = 0; idx < scores.length; idx++) {
                    scores[0] = 0.0F;
                }
            }
        }
    }

    /**
     * 下一步
     */
    public synchronized void advanceSentence() {
        level++;
        if (exerciseActive && evaluationItems != null && evaluationItems.size() > level) {
            String resourceKey;
            long pauseMs, delay;
            ExerciseItem item = evaluationItems.get(level);
            answerId = item.answerId;
            switch (item.type) {
                case 1:
                    resourceKey = item.resourceKey;
                    nextStep = String.valueOf(item.nextStep);
                    answerText = item.answerText;
                    delay = item.recognizeDelay;
                    // Type 1 plays the next prompt after recognizeDelay only when its audio is
                    // cached; otherwise the exercise is restored as an error.
                    if (this.speechEngine.hasCachedAudio(resourceKey)) {
                        this.handler.sendEmptyMessageDelayed(MSG_STR_MP3_PLAY, delay);
                    } else {
                        restoreForError2(true);
                    }
                    break;
                case 2:
                    pauseMs = item.pauseMs;
                    // The countdown shows whole seconds, so a 2500 ms pause shows 2.
                    updateTotalCountdown((int) (pauseMs / 1000L));
                    updateHintText("等待");
                    updateStrengthenHint("等待");
                    setBaseHintText("等待");
                    this.handler.sendEmptyMessageDelayed(MSG_STR_SAVE_PAUSE, pauseMs);
                    break;
                case 4:
                    // A zero duration is taken from the clip bounds. startMs is cast to int for
                    // the player.
                    if (item.durationMs == 0L) {
                        item.durationMs = item.endMs - item.startMs;
                    }
                    mp3Player.downloadAndPlay(item.mp3Name, (int) item.startMs);
                    break;
            }

        } else {
            // The end colour follows only the last result. displayIndex is one-based, and clearing
            // exerciseActive makes later record finishes do nothing.
            if (lastPassed) {
                displayMode = 1;
            } else {
                displayMode = 2;
            }
            endFlag = 0;
            displayIndex = currentIndex + 1;
            exerciseActive = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Mode "6" keeps its own score display and skips the colour update and
                    // MSG_EXERCISE_MODE_1.
                    if (!"6".equals(currentMode)) {
                        updateSentenceColorScore(displayMode, displayIndex, endFlag, score);
                        callJsBaseColorAndScore(displayMode, displayIndex, endFlag, score);

                        updateHintText("开始练习");
                        updateStrengthenHint("练习结束");
                        setBaseHintText("开始练习");
                        handler.sendEmptyMessage(MSG_EXERCISE_MODE_1);
                    }
                    // In mode "I" with subType 1549 or 1550, callJs1511BsScore runs twice.
                    if (currentMode.equals("I")) {
                        callJs1511BsScore(displayMode, currentIndex, score);
                    }
                    if ("1549".equals(subType) || "1550".equals(subType)) {
                        callJs1511BsScore(displayMode, currentIndex, score);
                    }
                }
            });
        }


    }

    @Override
    public void onRecognizeError(String info) {
        Log.d(logTag, "OnHttpEndSpeakError() called with: info = [" + info + "]");
        // The dialog is closed before the failure is reported.
        dismissWaitDialog3();
        onRecognitionFailed(info);
    }

    public void dismissWaitDialog3() {
        Log.d(logTag, "dismissWaitDialog() called");
        if (waitDialog != null) {
            // Dismiss is called only while the dialog is showing.
            if (waitDialog.getDialog() != null) {
                waitDialog.dismiss();
            }
        }
    }


}
