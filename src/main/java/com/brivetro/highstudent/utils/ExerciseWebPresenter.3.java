package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import com.brivetro.highstudent.view.SpeakWaitDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives one spoken exercise. Speech-engine, playback and recognition callbacks go in, and page
 * updates go out as javascript: URLs loaded into webView. Most work runs on the activity's UI
 * thread or is queued as handler messages by number.
 */
public class ExerciseWebPresenter implements SpeakEngine.EngineListener, SpeakEngine.EngineCallback, AudioPlayerManager.PlaybackListener, SpokenManageUtils.RecognizeCallback, SpokenManageUtils.SpeakErrorCallback {
    /**
     * Static, so every instance shares one mode. A new presenter starts with whatever mode the
     * last one set, not "1".
     */
    private static String currentMode = "1";
    private static final String logTag;
    private int totalCount;
    private int markIndex;
    private String[] answerTexts;
    private List<byte[]> mp3Datas;
    private List<String> recognizedTexts;
    private WebView webView;
    private SpeakEngine speechEngine;
    private SpeakWaitDialog waitDialog;
    private ScoreListener resultCallback;
    private String subType;
    private PlaybackCallback playbackCallback;
    private ExerciseCallback exerciseCallback;
    private String testId;
    private CompleteCallback completeCallback;
    private boolean autoAdvance;
    private String currentSentence;
    private boolean isRunning = true;
    private boolean isPassed = true;
    private boolean autoPlay = false;
    private boolean stopRequested = false;
    private boolean isPaused = false;
    private boolean freeMode = false;
    private boolean cutRequested = false;
    private boolean audioEnabled = false;
    private int correctFlag = 0;
    private int readingCount = 0;
    private int endFlag = 0;
    private int currentIndex = 0;
    private int lastIndex2 = -1;
    private int score = 0;
    private int countdownState = 0;
    @SuppressLint("HandlerLeak")
    Handler handler;
    private float[] scores;
    private StringBuilder resultBuilder;
    private List<Integer> scoreRecords;
    private Context context;
    private AppCompatActivity activity;

    public interface ScoreListener {
        void onBasicError(int type, String errorMsg);

        void onBasicResult(float score, String scoreText, String evaluation);
    }

    public interface CompleteCallback {
        void onDone();
    }

    public interface ActionCallback {
        void onCancel2();

        void onCancel3();

        void onDismiss();
    }

    public interface PositionCallback {
        void onTick(long position);
    }

    public interface ExerciseCallback2 {
        void onBegin();
    }

    public interface ExerciseCallback {
        void onComplete();

        void onError(int code, String message);

        void onFinish();
    }

    public interface PlaybackCallback {
        void onCount(int count);

        void onComplete();

        void onDurationUpdate(long duration);

        void onEnd(long remaining);

        void onSentenceScore(int score, String sentence);
    }

    /**
     * Segments are joined before marking. If the join yields null, lastIndex2 keeps its previous
     * value.
     */
    private void beginMarking(List<byte[]> mp3) {
        Log.d(logTag, "startPrepareMark() called with: mp3Datas = [" + mp3 + "]");
        this.mp3Datas = joinMp3Segments(mp3);
        if (this.mp3Datas != null) {
            this.lastIndex2 = this.mp3Datas.size();
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExerciseWebPresenter.this.updateHintText("正在判断");
                ExerciseWebPresenter.this.updateStrengthenHint("正在判断");
                ExerciseWebPresenter.this.setBaseHintText("正在判断");
            }
        });
        // Marking restarts from the first segment before message 6 is queued.
        this.markIndex = 0;
        this.handler.sendEmptyMessage(6);
        if (this.recognizedTexts == null) {
            this.recognizedTexts = new ArrayList<>();
        } else {
            this.recognizedTexts.clear();
        }
    }

    private void updateQhColorScore(int isTrue, int readingCount, int isEnd, int score2) {
        if (this.webView != null) {
            Log.d(logTag, "jsChangeQHColorAndScore() called with: isTrue = [" + isTrue + "], readingCount = [" + readingCount + "], isEnd = [" + isEnd + "], score = [" + score2 + "]");
            // The arguments are inserted as bare numeric literals, not quoted strings.
            this.webView.loadUrl("javascript:androidQhsentenceJS(" + isTrue + "," + readingCount + ", " + isEnd + ", " + score2 + ")");
        }
    }

    private void hideSentence() {
        if (this.webView != null) {
            this.webView.loadUrl("javascript:android1511HideSentenceJS()");
        }
    }

    private void showSentence(int score2) {
        if (this.webView != null) {
            Log.d(logTag, "android1511ShowSentenceJS() called with: count = [" + score2 + "]");
            this.webView.loadUrl("javascript:android1511ShowSentenceJS(" + score2 + ")");
        }
    }

    private void updateSentenceColor(int isTrue, int readingCount, int isEnd) {
        Log.d(logTag, "jsChangeSentenceColorAndScore() called with: isTrue = [" + isTrue + "], readingCount = [" + readingCount + "], isEnd = [" + isEnd + "]");
        if (this.freeMode) {
            if (this.webView != null) {
                // Free mode calls a different page function. All arguments are quoted strings, and
                // the fourth is a single space.
                this.webView.loadUrl("javascript:androidIsFreeModeCallJS('" + isTrue + "'" + "," + "'" + readingCount + "'," + " " + "'" + isEnd + "'" + " ," + "' '" + ")");
            }
        } else if (this.webView != null) {
            this.webView.loadUrl("javascript:androidCallJS('" + isTrue + "'" + "," + "'" + readingCount + "'," + " " + "'" + isEnd + "'" + " ," + "' '" + ")");
        }
    }

    private void showCountdownHint(final int remainingSeconds, final String hint1, final String hint2, final String hint3) {
        // The delay is in milliseconds, so 15 seconds queues message 2 after 15000 ms. Null or
        // empty hints leave that page text unchanged.
        this.handler.sendEmptyMessageDelayed(2, remainingSeconds * 1000);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExerciseWebPresenter.this.updateTotalCountdown(remainingSeconds);
                if (!TextUtils.isEmpty(hint1)) {
                    ExerciseWebPresenter.this.updateHintText(hint1);
                }
                if (!TextUtils.isEmpty(hint2)) {
                    ExerciseWebPresenter.this.updateStrengthenHint(hint2);
                }
                if (!TextUtils.isEmpty(hint3)) {
                    ExerciseWebPresenter.this.setBaseHintText(hint3);
                }
            }
        });
    }

    private void endRecording() {
        if (this.webView != null) {
            Log.d(logTag, "androidEndRecrdingJS() called");
            this.webView.loadUrl("javascript:androidEndRecrdingJS()");
        }
    }

    private void updateYwColor(int readingCount, int isEnd) {
        if (this.webView != null) {
            Log.d(logTag, "jsChangeYWColor() called with: readingCount = [" + readingCount + "], isEnd = [" + isEnd + "]");
            this.webView.loadUrl("javascript:androidYwCallJS(" + readingCount + "," + isEnd + ")");
        }
    }

    private void updateYwColorAgain(int sentenceIndex, int mediaIndex) {
        if (this.webView != null) {
            Log.d(logTag, "jsChangeYWColorInAgain() called with: readingCount = [" + sentenceIndex + "], isEnd = [" + mediaIndex + "]");
            this.webView.loadUrl("javascript:androidAgainQwCallJS(" + sentenceIndex + "," + mediaIndex + ")");
        }
    }

    private void recoverSentence(final int index2) {
        if (this.webView != null) {
            this.webView.loadUrl("javascript:android1549RecoverJS(" + index2 + ")");
        }
    }

    private void clearScore() {
        if (this.webView != null) {
            Log.d(logTag, "jsEmptyScore() called");
            this.webView.loadUrl("javascript:androidScoreEmptyJS()");
        }
    }

    // Handles a successfully scored sentence according to the current exercise mode.
    private void onSpeakEndSuccess() {
        // Mode "e" rescores one sentence in place. The score goes into scores[currentIndex], so
        // scores must be non-null and longer than currentIndex. The sentence's entry in
        // resultBuilder is replaced rather than appended, and the index never advances here.
        if ("e".equals(currentMode)) {
            this.scores[this.currentIndex] = this.score;
            String resultText = this.resultBuilder.toString();
            String replacedText = replaceSentenceResult(this.currentIndex, this.currentSentence, resultText);
            this.resultBuilder = new StringBuilder(replacedText);
            this.speechEngine.endSpeak(this.testId);
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExerciseWebPresenter.this.jsShowScore(ExerciseWebPresenter.this.score, ExerciseWebPresenter.this.currentIndex);
                    if (ExerciseWebPresenter.this.isPassed) {
                        ExerciseWebPresenter.this.setSentenceColor(ExerciseWebPresenter.this.currentIndex, "#00BB7F");
                    } else {
                        ExerciseWebPresenter.this.setSentenceColor(ExerciseWebPresenter.this.currentIndex, "#ff4c4c");
                    }
                    ExerciseWebPresenter.this.updateHintText("点击单句录音");
                    ExerciseWebPresenter.this.updateStrengthenHint("点击单句录音");
                    ExerciseWebPresenter.this.setBaseHintText("点击单句录音");
                }
            });
            return;
        }
        // Every other mode appends the sentence with a trailing comma. For example, "a" then "b"
        // gives "a,b,".
        this.resultBuilder.append(this.currentSentence + ",");
        if ("V".equals(currentMode)) {
            this.scoreRecords.add(Integer.valueOf(this.score));
            this.speechEngine.endSpeak(this.testId);
            if (this.exerciseCallback != null) {
                this.exerciseCallback.onFinish();
            }
            return;
        }
        // Mode "Z" only reports the sentence score. It neither ends the engine session nor queues
        // a handler message.
        if ("Z".equals(currentMode)) {
            if (this.playbackCallback != null) {
                this.playbackCallback.onSentenceScore(this.score, this.currentSentence);
            }
            return;
        }
        // Modes "C", "c" and "c1" skip all of this and fall to the single-score ending at the
        // bottom of the method.
        if (!"C".equals(currentMode) && !"c".equals(currentMode) && !"c1".equals(currentMode)) {
            // These modes end the engine session before any advancing or finishing. "p" and "q"
            // are included even though they leave through finishQa.
            if ("1".equals(currentMode) || "3".equals(currentMode) || "4".equals(currentMode) || "D".equals(currentMode) || "I".equals(currentMode) || "L".equals(currentMode)
                    || "Q".equals(currentMode) || "S".equals(currentMode) || "U".equals(currentMode) || "X".equals(currentMode) || "o".equals(currentMode)
                    || "k".equals(currentMode) || "l".equals(currentMode) || "a".equals(currentMode) || "f".equals(currentMode) || "h".equals(currentMode)
                    || "i".equals(currentMode) || "m".equals(currentMode) || "p".equals(currentMode) || "q".equals(currentMode) || "k1".equals(currentMode)) {
                this.speechEngine.endSpeak(this.testId);
            }
            // A pending cut is consumed once: the flag is cleared before onDone, and no further
            // sentence is started.
            if (this.cutRequested) {
                this.cutRequested = false;
                if ("1".equals(currentMode) || "3".equals(currentMode)) {
                    // Modes "1" and "3" get a final colour and score for position readingCount + 1
                    // before the callback.
                    updateQhColorScore(this.correctFlag, this.readingCount + 1, this.endFlag, this.score);
                    updateSentenceColorScore(this.correctFlag, this.readingCount + 1, this.endFlag, this.score);
                    callJsBaseColorAndScore(this.correctFlag, this.readingCount + 1, this.endFlag, this.score);
                }
                if (this.completeCallback != null) {
                    this.completeCallback.onDone();
                }
                return;
            }
            // "p" and "q" always finish through finishQa, whatever the index.
            if (!"p".equals(currentMode) && !"q".equals(currentMode)) {
                // Another sentence follows only while currentIndex < totalCount - 1. With
                // totalCount 5, indices 0 to 3 advance and index 4 finishes. With totalCount 0 the
                // limit is -1, so every index finishes.
                if (this.currentIndex < this.totalCount - 1 && this.isRunning) {
                    Log.i(logTag, "OnHttpEndSpeakSuccess: 总数:" + this.totalCount + ";当前句子号：" + this.currentIndex);
                    // Mode "1" queues message 2 without touching the index. Mode "3" queues
                    // message 1 and then advances.
                    if ("1".equals(currentMode)) {
                        this.handler.sendEmptyMessage(2);
                    } else if ("3".equals(currentMode)) {
                        this.handler.sendEmptyMessage(1);
                        this.currentIndex++;
                    } else if (!"3".equals(currentMode) && !"4".equals(currentMode) && !"X".equals(currentMode)) {
                        if ("L".equals(currentMode)) {
                            // correctFlag is 1 for a pass and 2 for a fail. The page calls below
                            // receive it as isTrue.
                            if (this.isPassed) {
                                this.correctFlag = 1;
                            } else {
                                this.correctFlag = 2;
                            }
                            this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ("1549".equals(ExerciseWebPresenter.this.subType) || "1550".equals(ExerciseWebPresenter.this.subType)) {
                                        ExerciseWebPresenter.this.callJsBaseScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.currentIndex, ExerciseWebPresenter.this.score);
                                    }
                                }
                            });
                            // Advance first, so readingCount and the page colour refer to the next
                            // sentence.
                            int nextIndex = ++this.currentIndex;
                            this.endFlag = 0;
                            this.readingCount = nextIndex;
                            this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ExerciseWebPresenter.this.updateSentenceColorScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.readingCount, ExerciseWebPresenter.this.endFlag, ExerciseWebPresenter.this.score);
                                    ExerciseWebPresenter.this.callJsBaseColorAndScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.readingCount, ExerciseWebPresenter.this.endFlag, ExerciseWebPresenter.this.score);
                                }
                            });
                            // Subtypes 1549 and 1550 wait one second and queue message 5. All
                            // others queue message 1 at once.
                            if (!"1549".equals(this.subType) && !"1550".equals(this.subType)) {
                                this.handler.sendEmptyMessage(1);
                            } else {
                                this.handler.sendEmptyMessageDelayed(5, 1000L);
                            }
                        } else if ("i".equals(currentMode)) {
                            this.currentIndex++;
                            if (this.isPassed) {
                                this.correctFlag = 1;
                            } else {
                                this.correctFlag = 2;
                            }
                            this.endFlag = 0;
                            this.readingCount = this.currentIndex;
                            this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ExerciseWebPresenter.this.updateSentenceColorScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.readingCount, ExerciseWebPresenter.this.endFlag, ExerciseWebPresenter.this.score);
                                    ExerciseWebPresenter.this.callJsBaseColorAndScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.readingCount, ExerciseWebPresenter.this.endFlag, ExerciseWebPresenter.this.score);
                                }
                            });
                            this.handler.sendEmptyMessage(1);
                        } else if ("ds".equals(currentMode)) {
                            if (this.isPassed) {
                                this.correctFlag = 1;
                            } else {
                                this.correctFlag = 2;
                            }
                            this.endFlag = 0;
                            this.readingCount = this.currentIndex;
                            this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ExerciseWebPresenter.this.updateSentenceColorScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.readingCount, ExerciseWebPresenter.this.endFlag, ExerciseWebPresenter.this.score);
                                    ExerciseWebPresenter.this.callJsBaseColorAndScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.readingCount, ExerciseWebPresenter.this.endFlag, ExerciseWebPresenter.this.score);
                                }
                            });
                        } else if (!"A".equals(currentMode) && !"F".equals(currentMode) && !"j".equals(currentMode) && !"Y".equals(currentMode)
                                && !"YY".equals(currentMode)) {
                            if ("D".equals(currentMode)) {
                                this.handler.sendEmptyMessage(2);
                            } else if ("f".equals(currentMode)) {
                                this.handler.sendEmptyMessage(2);
                            } else if ("h".equals(currentMode)) {
                                this.handler.sendEmptyMessage(2);
                            } else if ("E".equals(currentMode)) {
                                this.handler.sendEmptyMessage(1);
                                this.currentIndex++;
                            } else if ("H".equals(currentMode)) {
                                this.handler.sendEmptyMessage(0);
                            } else if ("I".equals(currentMode)) {
                                callJsBaseScore(this.isPassed ? 1 : 2, this.currentIndex, this.score);
                                this.currentIndex++;
                                this.handler.sendEmptyMessageDelayed(2, 1000L);
                            } else if ("Q".equals(currentMode)) {
                                Log.i(logTag, "录音结束回调::" + this.currentIndex + ":total::_" + this.totalCount);
                                if (this.currentIndex == 0) {
                                    this.handler.sendEmptyMessageDelayed(2, 1000L);
                                } else {
                                    this.currentIndex++;
                                    this.handler.sendEmptyMessageDelayed(2, 15000L);
                                    this.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ExerciseWebPresenter.this.updateTotalCountdown(15);
                                            ExerciseWebPresenter.this.updateHintText("准备时间");
                                        }
                                    });
                                }
                            } else if ("d".equals(currentMode)) {
                                jsInitialState();
                            } else if ("l".equals(currentMode)) {
                                if (this.currentIndex == 0) {
                                    this.handler.sendEmptyMessage(1);
                                } else {
                                    this.handler.sendEmptyMessage(0);
                                }
                            } else if ("m".equals(currentMode)) {
                                // Shows the number of the next item, one-based. At currentIndex 0
                                // the hint names item 2. showCountdownHint also queues message 2
                                // after 15 s. The index is not advanced here.
                                showCountdownHint(15, "准备回答第" + (this.currentIndex + 2) + "小题", null, null);
                            } else if ("o".equals(currentMode)) {
                                this.currentIndex++;
                                this.handler.sendEmptyMessage(1);
                            }
                        } else {
                            this.handler.sendEmptyMessage(0);
                        }
                    } else {
                        this.currentIndex++;
                        this.handler.sendEmptyMessage(1);
                    }
                } else if (this.currentIndex >= this.totalCount - 1 || !this.isRunning) {
                    if (this.isPassed) {
                        this.correctFlag = 1;
                    } else {
                        this.correctFlag = 2;
                    }
                    this.endFlag = 0;
                    this.readingCount = this.currentIndex + 1;
                    this.isRunning = false;
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Mode "6" keeps the page as it is and queues no message 0. Subtype
                            // 1611 skips only the sentence recolouring.
                            if (!"6".equals(ExerciseWebPresenter.currentMode)) {
                                if (!"1611".equals(ExerciseWebPresenter.this.subType)) {
                                    ExerciseWebPresenter.this.updateSentenceColorScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.readingCount, ExerciseWebPresenter.this.endFlag, ExerciseWebPresenter.this.score);
                                    ExerciseWebPresenter.this.callJsBaseColorAndScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.readingCount, ExerciseWebPresenter.this.endFlag, ExerciseWebPresenter.this.score);
                                }
                                ExerciseWebPresenter.this.updateHintText("开始练习");
                                ExerciseWebPresenter.this.updateStrengthenHint("练习结束");
                                ExerciseWebPresenter.this.setBaseHintText("开始练习");
                                ExerciseWebPresenter.this.handler.sendEmptyMessage(0);
                            }
                            if (ExerciseWebPresenter.currentMode.equals("I")) {
                                ExerciseWebPresenter.this.callJsBaseScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.currentIndex, ExerciseWebPresenter.this.score);
                            }
                            if ("1549".equals(ExerciseWebPresenter.this.subType) || "1550".equals(ExerciseWebPresenter.this.subType)) {
                                ExerciseWebPresenter.this.callJsBaseScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.currentIndex, ExerciseWebPresenter.this.score);
                            }
                        }
                    });
                    // scorestr lists each float with a trailing comma. For example, {80.0, 95.5}
                    // gives "80.0,95.5,". It is "" when scores is null.
                    if (this.resultCallback != null) {
                        String scorestr = "";
                        if (this.scores != null) {
                            for (int i = 0; i < this.scores.length; i++) {
                                scorestr = scorestr + this.scores[i] + ",";
                            }
                        }
                        this.resultCallback.onBasicResult(getSpokenBasicScore2(), scorestr, this.resultBuilder.toString());
                    }
                }
                return;
            }
            finishQa();
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExerciseWebPresenter.this.updateHintText("练习结束");
            }
        });
        // These modes keep exactly one score, so scores is replaced by a one-element array.
        this.scores = new float[]{this.score};
        this.isRunning = false;
        // On a pending cut, the exercise is stopped and onDone runs instead of queuing message 0.
        if (this.cutRequested) {
            this.cutRequested = false;
            stopSpokenExercise();
            if (this.completeCallback != null) {
                this.completeCallback.onDone();
            }
            return;
        }
        this.handler.sendEmptyMessage(0);
    }

    private void updateSentenceColorScore(int isTrue, int readingCount, int isEnd, int score2) {
        // The page is not updated at all for these subtypes. Callers still run
        // callJsBaseColorAndScore separately.
        if (!"1510".equals(this.subType) && !"1540".equals(this.subType) && !"1539".equals(this.subType) && !"1528".equals(this.subType) && !"1529".equals(this.subType) && !"1543".equals(this.subType) && !"1549".equals(this.subType) && !"1550".equals(this.subType)) {
            Log.d(logTag, "jsChangeSentenceColorAndScore() called with: isTrue = [" + isTrue + "], readingCount = [" + readingCount + "], isEnd = [" + isEnd + "], score = [" + score2 + "]");
            if (this.freeMode) {
                if (this.webView != null) {
                    this.webView.loadUrl("javascript:androidIsFreeModeCallJS('" + isTrue + "'" + "," + "'" + readingCount + "'," + " " + "'" + isEnd + "'," + " " + "'" + score2 + "'" + ")");
                }
            } else if (this.webView != null) {
                // The last argument is '1' with autoAdvance and '2' without. Without it, when
                // readingCount equals totalCount, isEnd is sent as '1' regardless of the argument.
                if (this.autoAdvance) {
                    this.webView.loadUrl("javascript:androidCallJS('" + isTrue + "'" + "," + "'" + readingCount + "'," + " " + "'" + isEnd + "'," + " " + "'" + score2 + "'" + "," + "'1'" + ")");
                } else if (readingCount == this.totalCount) {
                    this.webView.loadUrl("javascript:androidCallJS('" + isTrue + "'" + "," + "'" + readingCount + "'," + " " + "'1'," + " " + "'" + score2 + "'" + "," + "'2'" + ")");
                } else {
                    this.webView.loadUrl("javascript:androidCallJS('" + isTrue + "'" + "," + "'" + readingCount + "'," + " " + "'" + isEnd + "'," + " " + "'" + score2 + "'" + "," + "'2'" + ")");
                }
            }
        }
    }

    private void showSentenceSecond() {
        if (this.webView != null) {
            this.webView.loadUrl("javascript:android1549ShowSentenceJS()");
        }
    }

    private void updateVoiceWave(int vol) {
        if (this.webView != null) {
            Log.d(logTag, "jsChangeVoiceWave() called with: volume = [" + vol + "]");
            this.webView.loadUrl("javascript:androidWaveFormJS('" + vol + "')");
        }
    }

    private void updateHintText(String text) {
        if (this.webView != null) {
            Log.d(logTag, "jsHintText() called with: info = [" + text + "]");
            // The text is placed inside single quotes without escaping, so it must not contain a
            // quote or backslash.
            this.webView.loadUrl("javascript:androidStateJS('" + text + "')");
        }
    }

    private void updateQhScore(int score2) {
        if (this.webView != null) {
            Log.d(logTag, "jsQHScore() called with: score = [" + score2 + "]");
            this.webView.loadUrl("javascript:androidQhScoreJS(" + score2 + ")");
        }
    }

    /**
     * Does nothing unless waitDialog is set, countdownState is 0 and the mode is "1" or "3". In
     * every other case the result is not reported either.
     */
    private void finishExercise() {
        if (this.waitDialog != null && this.countdownState == 0 && ("1".equals(currentMode) || "3".equals(currentMode))) {
            // The cut flag is cleared even when no completeCallback is set, but the page is reset
            // only when one is.
            if (this.cutRequested) {
                this.cutRequested = false;
                if (this.completeCallback != null) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ExerciseWebPresenter.this.jsInitialState();
                        }
                    });
                    this.completeCallback.onDone();
                }
            } else if (shouldShowZeroHint()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExerciseWebPresenter.this.jsInitialState();
                    }
                });
                // The window is shown only with autoAdvance. Its onCancel2 restarts the sentence,
                // and the other two actions do nothing.
                if (this.autoAdvance) {
                    showZeroHintWindow2((Activity) this.context, new ActionCallback() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onCancel3() {
                        }

                        @Override
                        public void onCancel2() {
                            ExerciseWebPresenter.this.jsSentenceStart();
                        }
                    });
                }
            } else {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExerciseWebPresenter.this.jsInitialState();
                    }
                });
            }
            // All three branches above report the result the same way as the end of
            // onSpeakEndSuccess.
            if (this.resultCallback != null) {
                String scorestr = "";
                if (this.scores != null) {
                    for (int i = 0; i < this.scores.length; i++) {
                        scorestr = scorestr + this.scores[i] + ",";
                    }
                }
                this.resultCallback.onBasicResult(getSpokenBasicScore2(), scorestr, this.resultBuilder.toString());
            }
        }
    }

    /**
     * Failure handling goes in priority order: resultCallback first, then mode "V" with an
     * exerciseCallback, otherwise pause and stop.
     */
    private void discernDefeated(String info) {
        Log.d(logTag, "discernDefeated() called with: info = [" + info + "]");
        if (this.resultCallback != null) {
            this.resultCallback.onBasicError(1, info);
        } else if ("V".equals(currentMode) && this.exerciseCallback != null) {
            if (this.scoreRecords != null) {
                // Recording a 0 keeps scoreRecords at one entry per attempted sentence, in step
                // with the successful path in mode "V".
                this.scoreRecords.add(Integer.valueOf(0));
            }
            if (this.exerciseCallback != null) {
                this.exerciseCallback.onError(1, "识别失败");
            }
        } else {
            pauseExercise2();
            this.isRunning = false;
        }
    }

    private void updateTotalCountdown(int time) {
        if (this.webView != null) {
            Log.d(logTag, "jsSentenceTotalTime() called with: time = [" + time + "]");
            this.webView.loadUrl("javascript:androidTotalCountDownJS(" + time + ")");
        }
    }

    private void updateStrengthenHint(String info) {
        if (this.webView != null) {
            Log.d(logTag, "jsStrengthenHintText() called with: info = [" + info + "]");
            this.webView.loadUrl("javascript:androidQhStateJS('" + info + "')");
        }
    }
}
