package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.brivetro.highstudent.view.ZeroHintView;
import java.util.TreeSet;

public class ExerciseWebPresenter implements SpeechEngine.EngineListener, SpeechEngine.EngineCallback, AudioPlayerManager.PlaybackListener, SpokenManageUtils.RecognizeCallback, SpokenManageUtils.SpeakErrorCallback {

    private static final String logTag;
    private Context context;
    private AudioPlayerManager mp3Player;
    private SpeechEngine speechEngine;
    private AppCompatActivity activity;
    private String subType;

    private boolean isRunning = true;
    private String recordPath, answerText;
    private PositionCallback positionCallback;
    private PlaybackCallback playbackCallback;
    private ScoreListener resultCallback;
    private ExerciseCallback2 cancelListener;
    private String testId;
    private int testType;


    private long startTime;
    private long delayMs;
    private StudyInfo exerciseList;
    private TreeSet<String> pendingFiles;

    @SuppressLint("HandlerLeak")
    Handler handler;

    private long elapsedTime;

    // 当前练习类型
    private static String currentMode = "1";

    private String[] onlineUrls;
    private boolean autoPlay = false;



    private boolean flagD = false;

    private boolean isPaused = false;

    private boolean flagF = false;

    private boolean flagG = false;

    private int currentIndex = 0;

    private boolean cutRequested = false;

    private boolean flagJ = false;

    private boolean flagK = false;

    private boolean flagM = false;

    private String itemSeparator = "%#%";

    private String nextStep;

    private int onlineCount = 0;

    private String altKey;
    private String altWords;


    public interface ActionCallback {
        void onCancel3();
        void onCancel2();
        void onDismiss();
    }

    /**
     * The view's cancel action is reported as onCancel2. onCancel3 is never called from this
     * method.
     */
    public void showZeroHintWindow2(Activity context, final ActionCallback callback) {
        Log.d(logTag, "showZeroHintWindow() called with: context = [" + context + "], callback = [" + callback + "]");
        ZeroHintView zeroHintView = new ZeroHintView(context);
        zeroHintView.initView();
        zeroHintView.show();
        // The listener is attached after show(), so a cancel or dismiss that happens before this
        // point is not reported.
        zeroHintView.setListener(new ZeroHintView.ZeroHintViewListener() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel2();
                }
            }

            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }

    public interface PlaybackCallback {
        void onDurationUpdate(long value);

        void onCount(int value);

        void onComplete();

        void onEnd(long value);

        void onFail(int code, String message);
    }

    public interface PositionCallback {
        void onTick(long value);
    }

    public interface ExerciseCallback2 {
        void onBegin();
    }

    @Override
    public void onError(int code, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                restoreForError2(false);
                if (resultCallback != null) {
                    resultCallback.onBasicError(1, message);
                }
            }
        });
    }


    /**
     * Only answerArray[num - 1] is scored: the loop starts at num - 1 and stops before num, so it
     * runs at most once. An array shorter than num scores 0.
     */
    public float scoreForSpecification(int num, float fScore3, float[] answerArray) {
        Log.d(logTag, "specificationScoreFor7101ToTwo() called with: num = [" + num + "], fScore3 = [" + fScore3 + "], answerArray = [" + answerArray + "]");
        if (answerArray.length < num) return 0f;

        int cnt = 0, modelScore = 0, index = num - 1;

        while (index < num) {
            // A score below 60 adds nothing to either part.
            if (answerArray[index] >= 60) {
                cnt += mapScoreToLevel((int) answerArray[index]);
                modelScore += getScoreBonus((int) answerArray[index]);
            }
            index++;
        }
        int mu;
        // modelScore supplies at most 70 points and cnt at most 30, so mu is capped at 100 before
        // it scales fScore3.
        int e = (modelScore / 1) * 70 / 100;
        if (e < 70) {
            mu = e;
        } else {
            mu = 70;
        }
        int ef = (cnt / 1) * 30 / 100;
        if (ef < 30) {
            mu += ef;
        } else {
            mu += 30;
        }
        if (mu > 100) {
            mu = 100;
        }
        double va = mu;
        double di = va / 100;
        double yu = di * fScore3;
        double fen = Math.floor(yu);
        double fr = yu % 1;
        // Rounds the fractional part down to a half point: 7.1 gives 7.0, 7.3 gives 7.5 and 7.8
        // gives 8.0. With modelScore 80, cnt 50 and fScore3 10, mu is 56 + 15 = 71, yu is 7.1 and
        // the result is 7.0.
        double fg = fr * 2+0.5;
        // 小数部分按 0.5 取整
        double jt = (int) fg / 2.0;
        float sf = (float) (fen + jt);
        // The result never exceeds fScore3.
        if (sf > fScore3) {
            return fScore3;
        } else {
            return sf;
        }
    }

    @Override
    public void onRecordError2() {
        Log.d(logTag, "onRecordError() called");
        dismissWaitDialog3();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The UI hints are reset to their starting text so the exercise can be started
                // again.
                updateHintText("开始练习");
                setBaseHintText("开始练习");
                Toast.makeText(activity, "录音失败，请确认是否授予录音权限", Toast.LENGTH_LONG).show();
            }
        });
        // Message 0 is sent before isRunning is cleared, and both happen before cancelListener
        // hears about it.
        handler.sendEmptyMessage(0);
        isRunning = false;
        if (cancelListener != null) {
            cancelListener.onBegin();
        }
    }

    @Override
    public void onRecording2(long volume) {
        Log.d(logTag, "onRecording() called with: volume = [" + volume + "]");
        if ("V".equals(currentMode)) {
            if (positionCallback != null) {
                positionCallback.onTick(volume / 2);
            }
        } else if ("Z".equals(currentMode)) {
            // A volume of exactly 200 matches none of the ranges, so phase stays -1 and is passed
            // on unchanged.
            int phase = -1;
            if (volume < 200) {
                phase = 1;
            } else if (volume > 200 && volume <= 2000) {
                phase = 2;
            } else if (volume > 2000 && volume <= 3000) {
                phase = 3;
            } else if (volume > 3000) {
                phase = 4;
            }
            if (playbackCallback != null) {
                playbackCallback.onCount(phase);
            }
        } else {
            // The wave is updated on the UI thread. A volume of exactly 200 triggers no update.
            if (volume < 200) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateVoiceWave(0);
                    }
                });
            } else if (volume > 200 && volume <= 1000) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       updateVoiceWave(0x04);
                    }
                });
            } else if (volume > 1000 && volume <= 2000) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateVoiceWave(0x08);
                    }
                });
            } else if (volume > 2000) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateVoiceWave(0x0c);
                    }
                });
            }
        }
    }

    @Override
    public void onCompletion2(long flagE2) {

        Log.d(logTag, "onMp3Completion() called with: onlineStartFlag = [" + flagE2 + "]");

        if ("2".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsInitialState();
                }
            });
        }
        if ("5".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callJsAgainHintText("播放结束");
                }
            });
        }


        if ("7".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callJsAgainHintText("点击单句播放原文");
                    updateStrengthenHint("点击单句播放原文");
                }
            });
        }

        if ("4".equals(currentMode) || "X".equals(currentMode)) {
            handler.sendEmptyMessage(3);
        }

        // flagK requests one replay of the current tag from its start time. It is cleared before
        // playing, so the next completion sends message 2.
        if ("o".equals(currentMode)) {
            if (flagK) {
                flagK = false;
                mp3Player.downloadAndPlay(((TagInfo) exerciseList.getTags().get(currentIndex)).getSubject(), getStartTime3(currentIndex));
            } else {
                handler.sendEmptyMessage(2);
            }
        }

        // Negative currentIndex values count the lead-in clips before item 0. Each completion in
        // the lead-in advances by one and sends message 1. From item 0 on it sends message 3.
        if ("L".equals(currentMode)) {
            if (currentIndex == -1 || currentIndex == -2 || currentIndex == -3) {
                currentIndex++;
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        if ("i".equals(currentMode)) {
            if (currentIndex == -1 || currentIndex == -2) {
                currentIndex++;
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        if ("A".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTotalCountdown(45);
                    updateHintText("准备时间");
                }
            });
            handler.sendEmptyMessageDelayed(5, 45 * 1000);
        }

        if ("B".equals(currentMode)) {
            if (currentIndex == 0) {
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (currentIndex == 1) {
                handler.sendEmptyMessage(3);
            }
        }
        if ("C".equals(currentMode) || "c".equals(currentMode)) {
            showCountdownHint(120,"等待","等待","等待");
        }
        if ("c1".equals(currentMode)) {
            handler.sendEmptyMessageDelayed(2, 1000);
        }
        if ("k".equals(currentMode) || "k1".equals(currentMode)) {
            handler.sendEmptyMessage(2);
        }

        if ("D".equals(currentMode)) {
            if (currentIndex == -2) {
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (currentIndex == -1) {
                handler.sendEmptyMessageDelayed(2, 1500);
            } else {
                handler.sendEmptyMessageDelayed(5, 1000);
            }
        }
        if ("f".equals(currentMode)) {
            if (currentIndex == -2) {
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (currentIndex == -1) {
                handler.sendEmptyMessageDelayed(2, 1500);
            } else {
                handler.sendEmptyMessageDelayed(5, 1000);
            }
        }

        if ("h".equals(currentMode)) {
            if (currentIndex == -2) {
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (currentIndex == -1) {
                currentIndex = 0;
                handler.sendEmptyMessageDelayed(5, 1000);
            }
        }

        if ("g".equals(currentMode)) {
            if (currentIndex == -2) {
                handler.sendEmptyMessageDelayed(2, 1500);
            } else if (currentIndex == -1) {
                handler.sendEmptyMessageDelayed(2, 1500);
            }
        }

        // autoPlay is set here, so message 1 is sent only on the first completion in mode "E".
        // Later completions in "E" do nothing in this method apart from the queue below.
        if ("E".equals(currentMode) && !autoPlay) {
            handler.sendEmptyMessage(1);
            autoPlay = true;
        }

        if ("G".equals(currentMode)) {
            handler.sendEmptyMessageDelayed(2, 1 * 1000);
        }

        if ("H".equals(currentMode)) {
            if (currentIndex == -1) {
                handler.sendEmptyMessageDelayed(3, 1 * 1000);
            } else {
                handler.sendEmptyMessageDelayed(2, 1 * 1000);
            }
        }

        if ("I".equals(currentMode)) {
            if (currentIndex < -1) {
                handler.sendEmptyMessage(1);
            } else if (currentIndex == -1) {
                currentIndex += 1;
                showCountdownHint(20,"等待","等待","等待");
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        // Each step's displayed countdown matches the delay of the message it schedules: 50 s at
        // -1 and 15 s at 1. Keep the two in step when changing either one.
        if ("Q".equals(currentMode)) {
            if (currentIndex == -4) {
                showCountdownHint(15,"审题等待","","");
            } else if (currentIndex == -3) {
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (currentIndex == -2) {
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (currentIndex == -1) {
                handler.sendEmptyMessageDelayed(2, 50 * 1000);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTotalCountdown(50);
                        updateHintText("准备答题");
                    }
                });
            } else if (currentIndex == 1) {
                handler.sendEmptyMessageDelayed(2, 15 * 1000);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTotalCountdown(15);
                        updateHintText("准备时间");
                    }
                });
            }
        }

        if ("Z".equals(currentMode)) {
            currentIndex++;
            handler.sendEmptyMessage(1);
        }

        // At -1 the first tag's subject is played and the index moves to 0. After that the prepare
        // time depends on the item: 5 s for subType "1548", 1 s when testType is 4 * 60 * 60
        // (14400), and 10 s otherwise.
        if ("S".equals(currentMode)) {
            if (currentIndex == -1) {
                mp3Player.downloadAndPlay(((TagInfo) exerciseList.getTags().get(0)).getSubject(),getStartTime3(0));
                currentIndex++;
            } else if ("1548".equals(subType)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTotalCountdown(5);
                        updateHintText("准备时间");
                    }
                });
                handler.sendEmptyMessageDelayed(2, 5 * 1000);
            } else if (testType == 4 * 60 * 60) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTotalCountdown(1);
                    }
                });
                handler.sendEmptyMessageDelayed(2, 1000);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTotalCountdown(10);
                        updateHintText("准备时间");
                    }
                });
                handler.sendEmptyMessageDelayed(2, 10 * 1000);
            }
        }

        // Same lead-in as "S", but it plays from position 0 instead of getStartTime3(0).
        if ("U".equals(currentMode) || "a".equals(currentMode)) {
            if (currentIndex == -1) {
                mp3Player.downloadAndPlay(((TagInfo) exerciseList.getTags().get(0)).getSubject(), 0);
                currentIndex++;
            } else {
                handler.sendEmptyMessageDelayed(2, 500);
            }
        }

        // This runs after the mode-specific handling, whatever the mode. Each completion plays one
        // queued file, taking them in sorted order because pollFirst takes the lowest entry of the
        // TreeSet.
        if (pendingFiles != null) {
            String nextFile = pendingFiles.pollFirst();
            if (!TextUtils.isEmpty(nextFile)) {
                mp3Player.downloadAndPlay(nextFile, 0);
            }
        }

        if ("online".equals(currentMode)) {
            onlineCount += 1;
            // 跳过空地址，继续播放本次在线播放的下一段音频
            while (onlineUrls.length > onlineCount) {
                if (flagG && onlineUrls.length > onlineCount && elapsedTime == flagE2) {
                    if (TextUtils.isEmpty(onlineUrls[onlineCount])) {
                        onlineCount += 1;
                    } else {
                        mp3Player.playUri(onlineUrls[onlineCount]);
                        break;
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endRecording();
                        }
                    });
                    break;
                }
            }
            // The end hint only shows once every URL has been used up. Breaking out on a
            // mismatched id leaves onlineCount short of the length, so the hint is not shown.
            if (onlineCount == onlineUrls.length) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJsAgainHintText("播放结束");
                    }
                });
            }
        }

        if ("b".equals(currentMode)) {
            handler.sendEmptyMessage(2);
        }

        if ("m".equals(currentMode)) {
            showCountdownHint(15,"准备回答第" + (currentIndex + 2) + "小题",null,null);
        }

        if ("p".equals(currentMode) || "q".equals(currentMode)) {
            advanceSentence();
        }

    }


    /**
     * currentMode is static, so setting it changes how callbacks are dispatched for every instance
     * of this presenter.
     */
    public void startExerciseLearnWords2(String wordsMp3Name, final String words) {
        Class<ExerciseWebPresenter> myClass = ExerciseWebPresenter.class;
        Log.d(logTag, "startExerciseLearnWords() called with: wordsMp3Name = [" + wordsMp3Name + "], words = [" + words + "]");
        answerText = words;
        currentMode = "Z";
        nextStep = wordsMp3Name;
        // The player and engine are created once and reused. The check is repeated inside the
        // class lock so that two callers never both construct one.
        if (mp3Player == null) {
            synchronized (myClass) {
                if (mp3Player == null) {
                    mp3Player = new AudioPlayerManager(context, this);
                }
            }
        }
        if (speechEngine == null) {
            synchronized (myClass) {
                if (speechEngine == null) {
                    speechEngine = new SpeechEngine(context, this, this);
                }
            }
        }
        isRunning = true;
        currentIndex = 0;
        // With flagM set, nothing is played. The delay comes from the file's duration and message
        // 1 is sent at once.
        if (flagM) {
            Log.e("msg", "duration = " + getAudioDuration(wordsMp3Name));
            delayMs = computeDelay(getAudioDuration(wordsMp3Name));
            handler.sendEmptyMessage(1);
        } else {
            mp3Player.downloadAndPlay(wordsMp3Name, 0);
        }
    }

    /**
     * Returns false when urlDatas is null, empty, or holds only empty strings. Otherwise it starts
     * the first non-empty URL.
     */
    public boolean startPlayMp3Online2(String... urlDatas) {
        Log.d(logTag, "startPlayMp3Online() called with: urlDatas = [" + urlDatas + "]");
        if (urlDatas != null) {
            if (urlDatas.length > 0) {
                currentMode = "online";
                // The cloned array is used, so later changes to the caller's array do not affect
                // playback.
                onlineUrls = urlDatas.clone();
                onlineCount = 0;
                while (TextUtils.isEmpty(onlineUrls[onlineCount])) {
                    onlineCount += 1;
                    if (onlineUrls.length <= onlineCount) {
                        break;
                    }
                }
                if (onlineUrls.length > onlineCount && !TextUtils.isEmpty(onlineUrls[onlineCount])) {
                    elapsedTime = System.currentTimeMillis();
                    flagG = true;
                    final String currentValue = onlineUrls[onlineCount];
                    // The play id must be set before playUri so that onCompletion2 can match this
                    // run against elapsedTime.
                    mp3Player.setPlayId(elapsedTime);
                    mp3Player.playUri(currentValue);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPlayRecordBefore2() {
        Log.d(logTag, "onPlayRecordBefore() called");
        if ("8".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startTime = Math.round((float) getAllRecordTime2(testId));
                    updateTotalCountdown((int) startTime);
                }
            });
        }
    }

    /**
     * Only the player is created here, not the speech engine, because this mode only plays audio.
     */
    public void startExercisePlayWords(String wordsMp3Name, final String words) {
        Log.d(logTag, "startExerciseLearnWords() called with: wordsMp3Name = [" + wordsMp3Name + "], words = [" + words + "]");
        answerText = words;
        currentMode = "11";
        nextStep = wordsMp3Name;
        if (mp3Player == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mp3Player == null) {
                    mp3Player = new AudioPlayerManager(context, this);
                }
            }
        }
        currentIndex = 0;
        mp3Player.downloadAndPlay(wordsMp3Name, 0);
    }

    @Override
    public void onMp3Prepared() {
        Log.d(logTag, "onMp3Prepared() called");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateHintText("正在播放音频");
                setBaseHintText("正在播放音频");
            }
        });
        if ("Q".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateHintText("正在播放音频");
                }
            });
        }
        // startTime holds the duration in milliseconds here. The UI-thread runnables below later
        // overwrite it with whole seconds, for example 3400 ms becomes 3.
        startTime = mp3Player.getDuration();
        if ("Z".equals(currentMode)) {
            // In mode "Z" the delay allows the clip plus 2 s, for example 3000 ms gives 5000.
            delayMs = startTime + 2000L;
            if (playbackCallback != null) {
                playbackCallback.onEnd(delayMs);
            }
        }
        // && binds tighter than ||, so "E" only counts here while autoPlay is false. Once autoPlay
        // is true, "E" uses the per-sentence branch below.
        if ("2".equals(currentMode) || "5".equals(currentMode) || "4".equals(currentMode) || "L".equals(currentMode)
                || "i".equals(currentMode) || "A".equals(currentMode) || "C".equals(currentMode)
                || "D".equals(currentMode) || "E".equals(currentMode) && !autoPlay || "G".equals(currentMode)
                || "H".equals(currentMode) || "I".equals(currentMode) || "Q".equals(currentMode)
                || "S".equals(currentMode) || "U".equals(currentMode) || "X".equals(currentMode)
                || "o".equals(currentMode) || "k".equals(currentMode) || "a".equals(currentMode)
                || "b".equals(currentMode) || "c".equals(currentMode) || "c1".equals(currentMode)
                || "f".equals(currentMode) || "g".equals(currentMode) || "h".equals(currentMode)
                || "m".equals(currentMode) || "o".equals(currentMode) || "p".equals(currentMode)
                || "q".equals(currentMode) || "k1".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startTime = Math.round(startTime / 1000.0F);
                    updateTotalCountdown((int) startTime);
                }
            });
        }
        if ("7".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-zero per-sentence duration replaces the whole-file duration before it
                    // is rounded to seconds.
                    int sentenceDuration = getSentenceDuration(currentIndex);
                    if (sentenceDuration != 0) {
                        startTime = sentenceDuration;
                    }
                    startTime = Math.round(startTime / 1000.0F);
                    updateTotalCountdown((int) startTime);
                }
            });
        }
        if ("3".equals(currentMode) || "E".equals(currentMode) && autoPlay) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int sentenceDuration = getSentenceDuration(currentIndex);
                    if (sentenceDuration != 0) {
                        startTime = sentenceDuration;
                    }
                    startTime = Math.round(startTime / 1000.0F);
                    updateTotalCountdown((int) startTime);
                }
            });
        }
    }

    @Override
    public void onPlayRecordFinish2() {
        Log.d(logTag, "onPlayRecordFinish() called");
        // Mode "9" finishes play-back of the recording. Mode "8" shows the end hint and ends
        // recording.
        if ("9".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishPlayRecord();
                }
            });
        } else if ("8".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callJsAgainHintText("播放结束");
                    endRecording();
                }
            });
        }
    }

    public void startRecognitionWords(String wordsMp3Name, final String words) {
        answerText = words;
        currentMode = "Z";
        nextStep = wordsMp3Name;
        if (speechEngine == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (speechEngine == null) {
                    speechEngine = new SpeechEngine(context, this, this);
                }
            }
        }
        isRunning = true;
        // Remembers the key and words for this recognition run.
        altKey = "1";
        altWords = words;
        // The delay is computed before recognition starts. It is only used when startRecognize
        // succeeds. On failure the state is restored and no message is scheduled.
        delayMs = computeDelay(getAudioDuration(wordsMp3Name));
        if (speechEngine.startRecognize(words)) {
            handler.sendEmptyMessageDelayed(3, delayMs);
        } else {
            restoreForError2(true);
        }
    }

}
