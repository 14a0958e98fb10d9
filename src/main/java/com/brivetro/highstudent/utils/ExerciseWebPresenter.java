package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.view.SpeakWaitDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ExerciseWebPresenter implements SpeechEngine.EngineListener, SpeechEngine.EngineCallback, AudioPlayerManager.PlaybackListener, SpokenManageUtils.RecognizeCallback, SpokenManageUtils.SpeakErrorCallback{
    /**
     * Static, so the mode is shared by every instance and survives a new instance. Each message
     * branch reads it when the message is handled, not when it was posted.
     */
    private static String currentMode = "1";//当前会话模式
    private static String examMode;
    private static final String logTag = "com.brivetro.highstudent.utils.j3";
    private String answerText;//答题用字符串
    private String defaultPath;
    private String answerId;
    private long elapsedTime;
    private long delayMs;
    private long playStartTime;
    private int totalCount;//总句数
    /**
     * Count of segments already uploaded and also the index of the next one in mp3Datas.
     */
    private int markIndex;//上传句数标记记录
    private float eachScore;
    private String[] onlineUrls;
    private String[] answerTexts;
    private Map<String, Object> extraParams;
    private List<byte[]> mp3Datas;//录音byte[]集合
    private List<String> recognizedTexts;
    private List<Float> scoreList;
    private List<EvaluationModel.ExerciseItem> evaluationItems;
    private TreeSet<String> pendingFiles;
    private WebView webView;//当前的WebView
    private SpeechEngine speechEngine;//评测引擎
    private boolean finished;
    private StudyInfo exerciseList;
    private SpeakWaitDialog waitDialog;//等待窗口
    private PaperContentBean answerData;
    private ScoreListener resultCallback;
    private String mp3Url;
    private ExerciseCallback2 cancelListener;
    private String subType;//题目类型
    private PlaybackCallback playbackCallback;
    private int testType;//大题显示类型
    private ExerciseCallback exerciseCallback;
    private String testId;//资源id
    private PositionCallback positionCallback;
    private String altAudio;
    private CompleteCallback completeCallback;
    private String audioPath;//音频地址
    private boolean isRecording;
    private String altKey;
    private String mp3File;
    private String recordPath;
    private int waitMillis;
    private String currentSentence;
    private int recordDelay;
    private String nextStep;
    private boolean isRunning = true;
    private boolean isPassed = true;
    private boolean autoPlay = false;
    /**
     * Separates the first next message in mode "A", which replays the audio, from the second,
     * which starts recording.
     */
    private boolean audioPlayed = false;//A模式：整卷音频是否已播放
    private boolean isPaused = false;
    private boolean flagF = false;
    private boolean flagG = false;
    private boolean flagH = false;
    private boolean flagI = false;
    private boolean flagJ = false;
    private boolean cutRequested = false;
    private boolean flagM = false;
    /**
     * Joins per-sentence recording entries.
     */
    private String fieldSeparator = "#!#";//录音每句分隔符
    /**
     * Joins per-sentence image entries.
     */
    private String itemSeparator = "%#%";//图片每句分隔符
    private long lastRecordTime = -1L;
    private int displayMode = 0;
    private int displayIndex = 0;
    private int endFlag = 0;//结束标识
    private int currentIndex = 0;//当前句子id
    private int level = 0;
    /**
     * -1 means the number of recorded segments is not known yet. The upload loop keeps polling
     * until it matches markIndex.
     */
    private int recordTotalCount = -1;//录音总段数，-1表示未知
    private int score = 0;
    private int lastIndex = 0;
    private int loopCount = 0;
    private int elapsedSeconds = 0;

    //私有变量，用于：多线程
    @SuppressLint("HandlerLeak")
    Handler handler;
    private Map<String, float[]> answerMap;
    private float[] scores;//评测分数
    private List<List<SpeakResultBean.resultBean.textBean.wordBean>> wordLists;//评测具体分析
    private StringBuilder resultBuilder;
    private List<Integer> failedIndexes;//判分失败数组
    private Context context;//客户端上下文
    private AppCompatActivity activity;//当前的Activity
    private AudioPlayerManager mp3Player;//客户端播放器

    /**
     * 私有化类默认的构造函数
     */
    private ExerciseWebPresenter() {
        new ArrayList<>();
        // The no-argument Handler binds to the Looper of the thread that runs the constructor. So
        // the instance must be built on a thread with a Looper, normally the main thread, and
        // every message below is handled there. Message codes follow the log tags: 0 stop, 1
        // start, 2 continue, 3 pause, 5 next, 6 upload/detect. 7 and 8 close the wait dialog and
        // chain on. 161, 163, 164 and 169 are single-purpose steps.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Log.d(logTag, "handleMessage() called with: msg ORDER_STOP = [0]");
                        // Every case first removes pending messages of its own code. A delayed
                        // timeout of the same kind, scheduled earlier, then cannot fire a second
                        // time after the step was triggered by another path.
                        handler.removeMessages(0);
                        // Modes "C", "c" and "c1" only reset the sentence view on stop. Every
                        // other mode also runs the clean-up below.
                        if (!"C".equals(currentMode) && !"c".equals(currentMode) && !"c1".equals(currentMode)) {
                            if ("Q".equals(currentMode)) {
                                // Mode "Q" ends the whole answer on stop instead of resetting the
                                // sentence state.
                                updateHintText("答题结束");
                                finishAnswer();
                            } else {
                                endFlag = 1;
                                displayIndex = currentIndex;
                                // displayMode 1 marks a passed sentence and 2 a failed one. It is
                                // passed with displayIndex and endFlag to the colour update.
                                if (isPassed) {
                                    displayMode = 1;
                                } else {
                                    displayMode = 2;
                                }
                                // subType 1543 skips the final colour and score update.
                                if (!"1543".equals(subType)) {
                                    finishSentenceColorScore(displayMode, displayIndex, endFlag, score);
                                }
                                dismissWaitDialog3();
                                // Mode "6" keeps its index on stop, so a restart continues from
                                // the same sentence. Every other mode starts again from 0.
                                if (!"6".equals(currentMode)) {
                                    currentIndex = 0;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetSentenceView();
                                        updateHintText("");
                                        setBaseHintText("");
                                    }
                                });
                                // State is reset after the UI reset was queued and before the
                                // engine and player are stopped for the mode.
                                resetSession();
                                if ("1".equals(currentMode)) {
                                    if (speechEngine != null) {
                                        speechEngine.stopRecord();
                                        SpokenManageUtils.cancelRecognition();
                                    }
                                } else if ("2".equals(currentMode)) {
                                    if (mp3Player != null) {
                                        mp3Player.stop();
                                    }
                                } else if ("3".equals(currentMode)) {
                                    if (mp3Player != null) {
                                        mp3Player.stop();
                                    }
                                    if (speechEngine != null) {
                                        speechEngine.stopRecord();
                                        speechEngine.release();
                                        SpokenManageUtils.cancelRecognition();
                                    }
                                } else if ("4".equals(currentMode)) {
                                    if (mp3Player != null) {
                                        mp3Player.stop();
                                    }
                                    if (speechEngine != null) {
                                        speechEngine.stopRecord();
                                        speechEngine.release();
                                        SpokenManageUtils.cancelRecognition();
                                    }
                                } else if ("o".equals(currentMode)) {
                                    if (mp3Player != null) {
                                        mp3Player.stop();
                                    }
                                    if (speechEngine != null) {
                                        speechEngine.stopRecord();
                                        speechEngine.release();
                                        SpokenManageUtils.cancelRecognition();
                                    }
                                } else if ("5".equals(currentMode)) {
                                    if (mp3Player != null) {
                                        mp3Player.stop();
                                    }
                                } else if ("6".equals(currentMode)) {
                                    if (mp3Player != null) {
                                        mp3Player.stop();
                                    }
                                    if (speechEngine != null) {
                                        speechEngine.stopRecord();
                                        speechEngine.release();
                                        SpokenManageUtils.cancelRecognition();
                                    }
                                } else if ("7".equals(currentMode)) {
                                    if (mp3Player != null) {
                                        mp3Player.stop();
                                    }
                                } else if ("8".equals(currentMode)) {
                                    if (speechEngine != null) {
                                        speechEngine.release();
                                        speechEngine.stopRecord();
                                        SpokenManageUtils.cancelRecognition();
                                    }
                                } else if ("A".equals(currentMode)) {
                                    if (mp3Player != null) {
                                        mp3Player.stop();
                                    }
                                    if (speechEngine != null) {
                                        speechEngine.stopRecord();
                                        speechEngine.release();
                                        SpokenManageUtils.cancelRecognition();
                                    }
                                } else if ("B".equals(currentMode)) {
                                    if (mp3Player != null) {
                                        mp3Player.stop();
                                    }
                                } else if (!"C".equals(currentMode) && !"c".equals(currentMode) && !"c1".equals(currentMode)) {
                                    if ("D".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.cancel();
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("f".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.cancel();
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("h".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.cancel();
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("g".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.cancel();
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("E".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("G".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.cancel();
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("H".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("I".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("L".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("i".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("k".equals(currentMode) || "k1".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    } else if ("X".equals(currentMode)) {
                                        if (mp3Player != null) {
                                            mp3Player.stop();
                                        }
                                        if (speechEngine != null) {
                                            speechEngine.stopRecord();
                                            speechEngine.release();
                                            SpokenManageUtils.cancelRecognition();
                                        }
                                    }
                                } else if (speechEngine != null) {
                                    speechEngine.stopRecord();
                                    SpokenManageUtils.cancelRecognition();
                                }
                            }
                        } else {
                            resetSentenceView();
                        }
                        break;
                    case 1://开始
                        Log.d(logTag, "handleMessage() called with: msg = ORDER_START [1]");
                        handler.removeMessages(1);
                        isRunning = true;
                        if ("1".equals(currentMode)) {
                            nextStep = "2";
                            // The title is read at the index held before it is reset to 0 below.
                            answerText = cleanText(exerciseList.getTags().get(currentIndex).getTitle());
                            currentIndex = 0;
                            displayIndex = currentIndex;
                            displayMode = currentIndex;
                            endFlag = 0;
                            setSentenceColor(currentIndex, "#41B4FF");
                            // startRecord returning false means no recording began.
                            // restoreForError2 runs and no timeout is scheduled. On success, pause
                            // is posted as the recording limit, and in mode "1" pause calls
                            // finishRecord.
                            if (speechEngine.startRecord(testId + currentIndex)) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("3".equals(currentMode)) {
                            if (isPassed) {
                                displayMode = 1;
                            } else {
                                displayMode = 2;
                            }
                            displayIndex = currentIndex;
                            // The first sentence has no earlier result, so its display mode is
                            // forced to 0.
                            if (currentIndex == 0) {
                                displayMode = currentIndex;
                            }
                            endFlag = 0;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToSentence(currentIndex);
                                    setSentenceColor(currentIndex, "#41B4FF");
                                }
                            });
                            // Sentence audio starts at that sentence's offset inside the shared
                            // subject audio, not at 0.
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime3(currentIndex));
                        } else if ("2".equals(currentMode)) {
                            currentIndex = 0;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateSentenceColorScore(displayMode, displayIndex, endFlag, score);
                                }
                            });
                            // Audio always comes from tag 0 at the offset of sentence 0. The later
                            // sentences are followed by timed pause messages.
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), getStartTime3(currentIndex));
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateHintText("正在播放音频");
                                    setBaseHintText("正在播放音频");
                                }
                            });
                        } else if ("4".equals(currentMode)) {
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime3(currentIndex));
                        } else if ("10".equals(currentMode)) {
                            //10 不做处理
                        } else if ("A".equals(currentMode)) {
                            mp3Player.downloadAndPlay(audioPath, 0);
                        } else if ("B".equals(currentMode)) {
                            // totalCount is cleared for mode "B". Continue then sets index 1 and
                            // plays the same first item again: the "mp3" entry of salist for
                            // subType 1621, otherwise the first lalist entry.
                            currentIndex = 0;
                            totalCount = 0;
                            if ("1621".equals(subType)) {
                                mp3Player.downloadAndPlay(answerData.getSalist().get(0).get("mp3"), 0);
                            } else {
                                mp3Player.downloadAndPlay(answerData.getLalist().get(0), 0);
                            }
                        } else if ("C".equals(currentMode)) {
                            // Modes "C", "c" and "c1" start at -1 and play one item. Continue
                            // records the whole answer in one take.
                            currentIndex = -1;
                            mp3Player.downloadAndPlay(answerData.getSalist().get(0).get("mp3"), 0);
                        } else if ("c".equals(currentMode)) {
                            currentIndex = -1;
                            mp3Player.downloadAndPlay(answerData.getLalist().get(0), 0);
                        } else if ("c1".equals(currentMode)) {
                            currentIndex = -1;
                            mp3Player.downloadAndPlay(answerData.getSalist().get(0).get("mp3"), 0);
                        } else if ("D".equals(currentMode)) {
                            currentIndex = -2;
                            mp3Player.downloadAndPlay(testId, 0);
                        } else if ("f".equals(currentMode)) {
                            currentIndex = -2;
                            mp3Player.downloadAndPlay(testId, 0);
                        } else if ("h".equals(currentMode)) {
                            currentIndex = -2;
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                        } else if ("g".equals(currentMode)) {
                            currentIndex = -2;
                            mp3Player.downloadAndPlay(testId, 0);
                        } else if ("E".equals(currentMode)) {
                            if (autoPlay) {
                                if (isPassed) {
                                    displayMode = 1;
                                } else {
                                    displayMode = 2;
                                }

                                displayIndex = currentIndex;
                                if (currentIndex == 0) {
                                    displayMode = currentIndex;
                                }
                                endFlag = 0;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateQhColorScore(displayMode, displayIndex, endFlag, score);
                                        updateSentenceColorScore(displayMode, displayIndex, endFlag, score);
                                    }
                                });
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime3(currentIndex));
                            } else {
                                // Without autoPlay, mode "E" plays testId from the start at index
                                // 0. With it, the current sentence plays from its offset after the
                                // colours are refreshed.
                                currentIndex = 0;
                                mp3Player.downloadAndPlay(testId, 0);
                            }

                        } else if ("F".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            currentIndex = 0;
                            if (speechEngine.startRecord(testId)) {
                                // subType 1634 gets a 50 s recording limit; all others get 90 s.
                                if ("1634".equals(subType)) {
                                    handler.sendEmptyMessageDelayed(3, 50000L);
                                } else {
                                    handler.sendEmptyMessageDelayed(3, 90000L);
                                }
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("j".equals(currentMode)) {
                            nextStep = "1";
                            answerText = defaultPath;
                            currentIndex = 0;
                            if (speechEngine.startRecord(testId)) {
                                // Mode "j" records for at most 5 s.
                                handler.sendEmptyMessageDelayed(3, 5000L);
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("G".equals(currentMode)) {
                            currentIndex = -3;
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                        } else if ("H".equals(currentMode)) {
                            currentIndex = -2;
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                        } else if ("I".equals(currentMode)) {
                            // Start acts only at -3 or -2. -3 also hides the sentence. Both
                            // advance one step and play testId. Other indexes make start a no-op.
                            if (currentIndex == -3 || currentIndex == -2) {
                                if (currentIndex == -3) {
                                    hideSentence();
                                }
                                currentIndex = currentIndex + 1;
                                mp3Player.downloadAndPlay(testId, 0);
                            }
                        } else if ("L".equals(currentMode)) {
                            // Indexes -1 to -3 belong to the intro and play altAudio. From 0 up,
                            // the sentence audio plays from its start offset, after the view is
                            // reset for subTypes 1549 and 1550 or testType 14500.
                            if (currentIndex == -1 || currentIndex == -2 || currentIndex == -3) {
                                mp3Player.downloadAndPlay(altAudio, 0);
                            } else {
                                if ("1549".equals(subType) || "1550".equals(subType)) {
                                    hideSentence();
                                    recoverSentence(currentIndex);
                                    showSentence(currentIndex);
                                }
                                if (testType == 14500) {
                                    hideSentence();
                                    showSentence(currentIndex);
                                }
                                displayIndex = currentIndex;
                                updateQhColorScore(0, displayIndex, 0, 0);
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime3(currentIndex));
                            }
                        } else if ("i".equals(currentMode)) {
                            if (currentIndex == -1 || currentIndex == -2) {
                                mp3Player.downloadAndPlay(altAudio, 0);
                            } else {
                                displayIndex = currentIndex;
                                updateQhColorScore(0, displayIndex, 0, 0);
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime3(currentIndex));
                            }
                        } else if ("Q".equals(currentMode)) {
                            currentIndex = -4;
                            mp3Player.downloadAndPlay((String) extraParams.get("qs1"), 0);
                        } else if ("Z".equals(currentMode)) {
                            // In mode "Z", index 1 plays altKey. Any other index records
                            // currentSentence with the delayMs limit.
                            if (currentIndex == 1) {
                                mp3Player.downloadAndPlay(altKey, 0);
                            } else {
                                nextStep = "1";
                                answerText = currentSentence;
                                if (speechEngine.startRecord(currentSentence)) {//录音
                                    handler.sendEmptyMessageDelayed(3, delayMs);
                                } else {
                                    restoreForError2(true);
                                }
                            }
                        } else if ("S".equals(currentMode)) {
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), getStartTime3(0));
                        } else if ("U".equals(currentMode) || "a".equals(currentMode)) {
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                        } else if ("Y".equals(currentMode)) {
                            // Mode "Y" waits 180 s before recording. Its continue step then
                            // records for at most 60 s.
                            showCountdownHint(180, "等待", null, null);
                        } else if ("YY".equals(currentMode)) {
                            // Integer division: waitMillis 2500 gives a 2 s hint.
                            showDelayedHint(waitMillis / 1000, "等待", null, null);
                        } else if ("X".equals(currentMode)) {
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), 0);
                        } else if ("k".equals(currentMode) || "k1".equals(currentMode)) {
                            mp3Player.downloadAndPlay(altAudio, 0);
                        } else if ("b".equals(currentMode)) {
                            currentIndex = -2;
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                        } else if ("d".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            currentIndex = 0;
                            if (speechEngine.startRecord(testId)) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("l".equals(currentMode)) {
                            // Mode "l" shows a 15 s wait. Each continue advances the index and
                            // records under testId_n.
                            showCountdownHint(15, "等待", null, null);
                        } else if ("m".equals(currentMode)) {
                            mp3Player.downloadAndPlay(testId, 0);
                        } else if ("o".equals(currentMode)) {
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime3(currentIndex));
                            // The flag is set after playback was requested for the current
                            // sentence.
                            cutRequested = true;
                        } else if ("p".equals(currentMode) || "q".equals(currentMode)) {
                            advanceSentence();
                        }
                        break;
                    case 2:
                        Log.d(logTag, "handleMessage() called with: msg ORDER_CONTINUE = [2]");
                        handler.removeMessages(2);
                        if ("1".equals(currentMode)) {
                            currentIndex++;
                            nextStep = "2";
                            // The index is advanced before the tag is read, so it must stay below
                            // the tag count. The record key is testId followed by the index, e.g.
                            // "t" and 2 give "t2".
                            answerText = cleanText(exerciseList.getTags().get(currentIndex).getTitle());
                            displayIndex = currentIndex;
                            setSentenceColor(currentIndex, "#41B4FF");
                            if (speechEngine.startRecord(testId + currentIndex)) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("3".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("4".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("B".equals(currentMode)) {
                            currentIndex = 1;
                            if ("1621".equals(subType)) {
                                mp3Player.downloadAndPlay(answerData.getSalist().get(0).get("mp3"), 0);
                            } else {
                                mp3Player.downloadAndPlay(answerData.getLalist().get(0), 0);
                            }
                        } else if ("C".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(testId)) {
                                // Mode "C" allows 180 s; "c" and "c1" allow 120 s.
                                handler.sendEmptyMessageDelayed(3, 180000L);
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("c".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(testId)) {
                                handler.sendEmptyMessageDelayed(3, 120000L);
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("c1".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(testId)) {
                                handler.sendEmptyMessageDelayed(3, 120000L);
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("D".equals(currentMode)) {
                            // Modes "D" and "f" start at -2. The first continue moves to -1 and
                            // replays testId. Later ones play the tag at the new index, so the
                            // index must stay below the tag count.
                            currentIndex++;
                            if (currentIndex == -1) {
                                mp3Player.downloadAndPlay(testId, 0);
                            } else {
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), 0);
                            }
                        } else if ("f".equals(currentMode)) {
                            currentIndex++;
                            if (currentIndex == -1) {
                                mp3Player.downloadAndPlay(testId, 0);
                            } else {
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), 0);
                            }
                        } else if ("h".equals(currentMode)) {
                            // Mode "h" has no action for index 0 or above on continue. Only the
                            // step to -1 plays audio.
                            currentIndex++;
                            if (currentIndex == -1) {
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                            }
                        } else if ("g".equals(currentMode)) {
                            // In mode "g", once the intro (-2, -1) is done, the static mode
                            // switches to "1" and start is re-posted. The rest of the run then
                            // follows the mode "1" flow.
                            currentIndex++;
                            if (currentIndex == -1) {
                                mp3Player.downloadAndPlay(testId, 0);
                            } else {
                                currentMode = "1";
                                handler.sendEmptyMessage(1);
                            }
                        } else if ("E".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("G".equals(currentMode)) {
                            // Mode "G" starts at -3. The first continue plays the first tag's
                            // audio (-2). The next one shows a 10 s preparation countdown and
                            // posts continue again after the same 10 s (-1). The third records
                            // with a 10 s limit (0).
                            currentIndex++;
                            if (currentIndex == -2) {
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                            } else if (currentIndex == -1) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateHintText("准备答题");
                                        updateTotalCountdown(10);
                                        setBaseHintText("准备答题");
                                    }
                                });
                                handler.sendEmptyMessageDelayed(2, 10000L);
                            } else if (currentIndex == 0) {
                                nextStep = "3";
                                answerText = testId + "#0";
                                if (speechEngine.startRecord(testId)) {
                                    handler.sendEmptyMessageDelayed(3, 10000L);
                                } else {
                                    restoreForError2(true);
                                }
                            }
                        } else if ("H".equals(currentMode)) {
                            // Mode "H" plays the first tag at -1 and records at 0. subType 1633
                            // gets a 50 s limit; all others get 90 s.
                            currentIndex++;
                            if (currentIndex == -1) {
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                            } else if (currentIndex == 0) {
                                nextStep = "3";
                                answerText = testId;
                                if (speechEngine.startRecord(testId)) {
                                    if ("1633".equals(subType)) {
                                        handler.sendEmptyMessageDelayed(3, 50000L);
                                    } else {
                                        handler.sendEmptyMessageDelayed(3, 90000L);
                                    }
                                } else {
                                    restoreForError2(true);
                                }
                            }
                        } else if ("I".equals(currentMode)) {
                            // The sentence is shown before its audio plays, at the current index.
                            // The index is not changed here.
                            showSentence(currentIndex);
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), 0);
                        } else if ("L".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("i".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("Q".equals(currentMode)) {
                            // Mode "Q" walks a fixed script through negative indexes. Start sets
                            // -4 and plays qs1. Each continue then moves one step: -4 to -3 plays
                            // la, -3 to -2 plays la again, -2 to -1 plays qs2. At -1 it moves to 0
                            // and records for 50 s under the key testId + "_-1". At 0 it moves to
                            // 1 and plays t.
                            if (currentIndex == -4) {
                                currentIndex++;
                                mp3Player.downloadAndPlay((String) extraParams.get("la"), 0);
                            } else if (currentIndex == -3) {
                                currentIndex++;
                                mp3Player.downloadAndPlay((String) extraParams.get("la"), 0);
                            } else if (currentIndex == -2) {
                                currentIndex++;
                                mp3Player.downloadAndPlay((String) extraParams.get("qs2"), 0);
                            } else if (currentIndex == -1) {
                                currentIndex++;
                                nextStep = "3";
                                answerText = testId + "#0";
                                if (speechEngine.startRecord(testId + "_-1")) {
                                    handler.sendEmptyMessageDelayed(3, 50000L);
                                } else {
                                    restoreForError2(true);
                                }
                            } else if (currentIndex == 0) {
                                currentIndex++;
                                mp3Player.downloadAndPlay((String) extraParams.get("t"), 0);
                            } else if (currentIndex >= 0) {
                                nextStep = "3";
                                answerText = testId + "#" + currentIndex;
                                if (speechEngine.startRecord(testId + "_" + currentIndex)) {
                                    handler.sendEmptyMessageDelayed(3, 8000L);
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
                        } else if ("U".equals(currentMode)) {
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
                            if (speechEngine.startRecord(testId)) {
                                handler.sendEmptyMessageDelayed(3, 60000L);
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("YY".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(testId)) {
                                // recordDelay is an int used as milliseconds.
                                handler.sendEmptyMessageDelayed(3, recordDelay);
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("X".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("a".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("b".equals(currentMode)) {
                            currentIndex++;
                            if (currentIndex == -1) {
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                            } else {
                                nextStep = "3";
                                answerText = testId;
                                if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                                    handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
                                } else {
                                    restoreForError2(true);
                                }
                            }
                        } else if ("k".equals(currentMode) || "k1".equals(currentMode)) {
                            // Modes "k" and "k1" step -3, -2, -1 through the first tag, altAudio,
                            // then the first tag again. From 0 they record against the first tag.
                            // Start does not set the index, so it has to be placed beforehand.
                            currentIndex++;
                            if (currentIndex == -3) {
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                            } else if (currentIndex == -2) {
                                mp3Player.downloadAndPlay(altAudio, 0);
                            } else if (currentIndex == -1) {
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                            } else {
                                nextStep = "3";
                                answerText = testId;
                                if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                                    handler.sendEmptyMessageDelayed(3, getRecordDuration2(0));
                                } else {
                                    restoreForError2(true);
                                }
                            }
                        } else if ("l".equals(currentMode)) {
                            currentIndex++;
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(testId + "_" + currentIndex)) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration2(0));
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("m".equals(currentMode)) {
                            // The index advances first, and the tag's reference, not its subject,
                            // is passed to the recorder.
                            currentIndex++;
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getReference())) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration2(0));
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("o".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
                            } else {
                                restoreForError2(true);
                            }
                        }
                        break;
                    case 3:
                        Log.d(logTag, "handleMessage() called with: msg ORDER_PAUSE = [3]");
                        handler.removeMessages(3);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateHintText("");
                                updateDialogHint("");
                                setBaseHintText("");
                            }
                        });
                        if ("1".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("3".equals(currentMode)) {
                            // Modes "3" and "E": pause stops playback and records the same
                            // sentence. continue is posted after getRecordDuration2, and continue
                            // calls finishRecord.
                            mp3Player.stop();
                            nextStep = "2";
                            answerText = cleanText(exerciseList.getTags().get(currentIndex).getTitle());
                            if (speechEngine.startRecord(testId + currentIndex)) {//录音
                                // Set only when recording really started.
                                finished = true;
                                handler.sendEmptyMessageDelayed(2, getRecordDuration2(currentIndex));
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("2".equals(currentMode)) {
                            // Mode "2" highlights sentences in step with the audio. Each pause
                            // colours the current sentence, then re-posts pause after that
                            // sentence's length plus the silence before the next. Example: 3000 ms
                            // sentence and 500 ms gap, so the next step comes at 3500 ms. The
                            // index is incremented after scheduling. Past totalCount it wraps to 0
                            // and marks the end state with 1.
                            if (currentIndex < totalCount) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateYwColor(currentIndex, 0);
                                    }
                                });
                                handler.sendEmptyMessageDelayed(3, getSentenceDuration(currentIndex) + getSilenceGap(currentIndex, currentIndex + 1));
                                currentIndex++;
                            } else {
                                currentIndex = 0;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateYwColor(currentIndex, 1);
                                    }
                                });
                            }
                        } else if ("4".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {//录音
                                handler.sendEmptyMessageDelayed(2, getRecordDuration2(currentIndex));
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("5".equals(currentMode)) {
                            // Same stepping as mode "2" but paragraph colours and no gap term.
                            // Reaching totalCount resets the index and sets the end colour.
                            if (currentIndex < totalCount) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateParagraphColor(currentIndex, 0);
                                    }
                                });

                                // testId must be at least two characters, or substring throws. Ids
                                // not starting with "16" get an extra 200 ms per sentence: a 2400
                                // ms sentence waits 2600 ms.
                                if (!"16".equals(testId.substring(0, 2))) {
                                    handler.sendEmptyMessageDelayed(3, getSentenceDuration(currentIndex) + 200);
                                } else {
                                    handler.sendEmptyMessageDelayed(3, getSentenceDuration(currentIndex));
                                }
                                currentIndex++;
                            } else {
                                currentIndex = 0;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateParagraphColor(currentIndex, 1);
                                    }
                                });
                            }
                        } else if ("A".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("C".equals(currentMode) || "c".equals(currentMode) || "c1".equals(currentMode)) {
                            if (speechEngine != null) {
                                speechEngine.stopRecord();
                            }
                        } else if ("D".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("f".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("h".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("E".equals(currentMode)) {
                            mp3Player.stop();
                            nextStep = "2";
                            answerText = cleanText(exerciseList.getTags().get(currentIndex).getTitle());
                            if (speechEngine.startRecord(testId + currentIndex)) {//录音
                                handler.sendEmptyMessageDelayed(2, getRecordDuration2(currentIndex));
                            } else {
                                restoreForError2(true);
                            }

                        } else if ("F".equals(currentMode)) {
                            if (speechEngine != null) {
                                speechEngine.stopRecord();
                            }
                        } else if ("j".equals(currentMode)) {
                            if (speechEngine != null) {
                                speechEngine.stopRecord();
                            }
                        } else if ("G".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("H".equals(currentMode)) {
                            // At index 0 the pause ends the recording. Before that it shows a
                            // preparation countdown, 50 s for subType 1633 and 60 s otherwise, and
                            // then posts continue. The countdown value and the delay are kept
                            // equal.
                            if (currentIndex == 0) {
                                if (speechEngine != null) {
                                    speechEngine.stopRecord();
                                }
                            } else {
                                if ("1633".equals(subType)) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateHintText("准备答题");
                                            updateTotalCountdown(50);
                                            setBaseHintText("准备答题");
                                        }
                                    });
                                    handler.sendEmptyMessageDelayed(2, 50000L);
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateHintText("准备答题");
                                            updateTotalCountdown(60);
                                            setBaseHintText("准备答题");
                                        }
                                    });
                                    handler.sendEmptyMessageDelayed(2, 60000L);
                                }
                            }
                        } else if ("I".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {//录音
                                // The limit message here is 5, not 3, so the end of the recording
                                // goes through the next branch.
                                handler.sendEmptyMessageDelayed(5, 15000L);
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("L".equals(currentMode)) {
                            // With testType 14500, pause only schedules message 164: 30 s for
                            // index 0, 60 s for index 1. Any other index schedules nothing and the
                            // run waits here. Countdown text and delay use the same seconds.
                            if (testType == 14500) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateHintText("准备答题");
                                        if (currentIndex == 0) {
                                            updateTotalCountdown(30);
                                        } else if (currentIndex == 1) {
                                            updateTotalCountdown(60);
                                        }
                                        setBaseHintText("准备答题");
                                    }
                                });
                                if (currentIndex == 0) {
                                    handler.sendEmptyMessageDelayed(164, 30000L);
                                } else if (currentIndex == 1) {
                                    handler.sendEmptyMessageDelayed(164, 60000L);
                                }
                            } else {
                                nextStep = "3";
                                answerText = testId + "#" + currentIndex;
                                if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {//录音
                                    // Without testType 14500 the limit depends on subType. 1522,
                                    // 1537, 1539 and 1549 get 8 s, 1523 and 1524 get 12 s, the
                                    // rest 15 s. Continue then calls finishRecord.
                                    if ("1522".equals(subType) || "1537".equals(subType) || "1539".equals(subType) || "1549".equals(subType)) {
                                        handler.sendEmptyMessageDelayed(2, 8000L);
                                    } else if ("1523".equals(subType) || "1524".equals(subType)) {
                                        handler.sendEmptyMessageDelayed(2, 12000L);
                                    } else {
                                        handler.sendEmptyMessageDelayed(2, 15000L);
                                    }
                                } else {
                                    restoreForError2(true);
                                }
                            }

                        } else if ("i".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {//录音
                                handler.sendEmptyMessageDelayed(2, 8000L);
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("Q".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("Z".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("S".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("U".equals(currentMode) || "a".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("V".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("Y".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("YY".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("X".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                                handler.sendEmptyMessageDelayed(2, 15000L);
                            } else {
                                restoreForError2(true);
                            }
                        } else if ("b".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("d".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("k".equals(currentMode) || "k1".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("l".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("m".equals(currentMode)) {
                            speechEngine.stopRecord();
                        } else if ("o".equals(currentMode)) {
                            speechEngine.stopRecord();
                        }
                        break;
                    case 5:
                        Log.d(logTag, "handleMessage() called with: msg ORDER_NEXT = [5]");
                        handler.removeMessages(5);
                        if (mp3Player != null) {
                            mp3Player.stop();
                        }
                        if ("7".equals(currentMode)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showStatusText("点击单句播放原文");
                                    updateDialogHint("点击单句播放原文");
                                    setBaseHintText("点击单句播放原文");
                                }
                            });
                        }
                        // Only mode "6" stops recording on next; playback is stopped for every
                        // mode just above.
                        if ("6".equals(currentMode) && speechEngine != null) {
                            speechEngine.stopRecord();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("6".equals(currentMode)) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showStatusText("正在判断");
                                        }
                                    });
                                }
                            }
                        });
                        // Mode "A" plays the whole audio once at start. The first next message
                        // plays it again and sets audioPlayed. Only the next one after that resets
                        // the sentence state to 0 and starts recording.
                        if ("A".equals(currentMode)) {
                            if (audioPlayed) {
                                nextStep = "3";
                                answerText = testId;
                                currentIndex = 0;
                                displayIndex = currentIndex;
                                displayMode = currentIndex;
                                endFlag = 0;
                                if (speechEngine.startRecord(testId)) {
                                    handler.sendEmptyMessageDelayed(3, getRecordDuration2(currentIndex));
                                } else {
                                    restoreForError2(true);
                                }
                            } else {
                                audioPlayed = true;
                                mp3Player.downloadAndPlay(audioPath, 0);
                            }
                        }
                        // Mode "I" ends the 15 s recording here. Its pause step schedules message
                        // 5 instead of pause.
                        if ("I".equals(currentMode)) {
                            speechEngine.finishRecord();
                        }
                        if ("D".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, 15000L);
                            } else {
                                restoreForError2(true);
                            }
                        }
                        if ("f".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, 8000L);
                            } else {
                                restoreForError2(true);
                            }
                        }
                        if ("h".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, 6000L);
                            } else {
                                restoreForError2(true);
                            }
                        }
                        if ("e".equals(currentMode)) {
                            speechEngine.stopRecord();
                        }
                        // For subType 1549 or 1550 in mode "L", each next re-posts start. Start
                        // then hides, restores and shows the sentence at currentIndex before
                        // playing it.
                        if ("L".equals(currentMode) && ("1549".equals(subType) || "1550".equals(subType))) {
                            handler.sendEmptyMessage(1);
                        }
                        break;
                    case 6://稍等一会发
                        Log.d(logTag, "handleMessage() called with: msg ORDER_DETECTION = [6]");
                        handler.removeMessages(6);
                        // A null buffer means no recording session is active, so give up and pause
                        // rather than upload.
                        if (mp3Datas == null) {
                            dismissWaitDialog3();
                            pauseExercise2();
                            return;
                        }
                        Log.i(logTag, "恢复：发送数据到后台： recordSendBumber=" + markIndex + "  recordMp3List.size()=" + mp3Datas.size());
                        // Segments are uploaded one at a time and in order. Each success
                        // increments markIndex and posts message 6 again, so the next upload
                        // starts only after the previous one is acknowledged. The part number sent
                        // is markIndex + 1, which makes it 1-based: mp3Datas.get(0) goes up as
                        // part "1".
                        if (markIndex < mp3Datas.size()) {
                            //发录音
                            SpokenManageUtils.uploadMp3(context, mp3Url, String.valueOf(markIndex + 1), mp3Datas.get(markIndex), new SpokenManageUtils.UploadMp3Callback() {
                                @Override
                                public void onUploadSuccess(String text, String resultId) {
                                    Log.i(logTag, "恢复：发送后台成功： count::" + currentIndex);
                                    // Increment before posting 6 again; otherwise the same segment
                                    // would be re-sent forever.
                                    markIndex++;
                                    recognizedTexts.add(resultId);
                                    handler.sendEmptyMessage(6);
                                }

                                @Override
                                public void onUploadError(String error) {
                                    dismissWaitDialog3();
                                    // Cleared so later steps can tell the run was aborted by the
                                    // upload error.
                                    isRunning = false;
                                    // In mode "V" the failure goes to exerciseCallback with code 1
                                    // and index 0 is recorded in failedIndexes. The session is not
                                    // paused here. Every other mode shows the error text and
                                    // pauses.
                                    if ("V".equals(currentMode) && exerciseCallback != null) {
                                        failedIndexes.add(0);
                                        if (exerciseCallback != null) {
                                            exerciseCallback.onError(1, "识别失败");
                                        }
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        pauseExercise2();
                                    }
                                }
                            });
                        } else {
                            // All buffered segments are sent, but the expected total is not
                            // reached yet, so poll every 50 ms for more data. recordTotalCount of
                            // -1 means unknown, and then this branch keeps polling. Example: total
                            // 3, two segments uploaded and two buffered, so wait until the third
                            // is appended.
                            if (markIndex == mp3Datas.size() && markIndex != recordTotalCount) {
                                Log.i(logTag, "恢复：等待台： recordSendBumber=" + markIndex + "  recordMp3List.size()=" + mp3Datas.size());
                                handler.sendEmptyMessageDelayed(6, 50L);
                            } else {
                                //获取结果
                                Log.i(logTag, "恢复：结果到后台： recordSendBumber=" + markIndex + "  recordMp3List.size()=" + mp3Datas.size());
                                // Results are requested only when markIndex equals the buffer size
                                // and the known total. recognizedTexts then holds one resultId per
                                // uploaded segment, in upload order. The outcome comes back
                                // through this object's RecognizeCallback methods.
                                SpokenManageUtils.submitRecognition(context, mp3Url, recognizedTexts, ExerciseWebPresenter.this);
                            }
                        }
                        break;
                    // Close the dialog first and post 9 instead of calling onSentenceSpoken
                    // directly. The follow-up then runs on a later pass of the message loop.
                    case 7:
                        handler.removeMessages(7);
                        dismissWaitDialog3();
                        handler.sendEmptyMessage(9);
                        break;
                    // Same pattern as 7, ending in finishSession.
                    case 8:
                        handler.removeMessages(8);
                        dismissWaitDialog3();
                        handler.sendEmptyMessage(10);
                        break;
                    case 9:
                        handler.removeMessages(9);
                        onSentenceSpoken();
                        break;
                    case 10:
                        handler.removeMessages(10);
                        finishSession();
                        break;
                    case 161:
                        handler.removeMessages(161);
                        if (speechEngine != null) {
                            speechEngine.stopRecord();
                        }
                        break;
                    case 163:
                        handler.removeMessages(163);
                        if (mp3Player != null) {
                            mp3Player.stop();
                        }
                        // Playback is stopped before moving to the next sentence.
                        advanceSentence();
                        break;
                    case 164:
                        handler.removeMessages(164);
                        nextStep = "3";
                        answerText = testId + "#" + currentIndex;
                        if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                            // The recording limit equals the preparation time shown before it: 30
                            // s at index 0, 60 s at index 1. Other indexes start recording without
                            // a limit message.
                            if (currentIndex == 0) {
                                handler.sendEmptyMessageDelayed(2, 30000L);
                            } else if (currentIndex == 1) {
                                handler.sendEmptyMessageDelayed(2, 60000L);
                            }
                        } else {
                            restoreForError2(true);
                        }
                        break;
                    // Plays the start cue, then posts continue 2 s later so recording starts after
                    // the cue. Continue is posted even when no player exists.
                    case 169:
                        handler.removeMessages(169);
                        if (mp3Player != null) {
                            mp3Player.playStartSound();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateHintText("开始录音");
                                    updateDialogHint("开始录音");
                                    setBaseHintText("开始录音");
                                }
                            });
                        }
                        handler.sendEmptyMessageDelayed(2, 2000L);
                        break;
                    default:
                        break;
                }
            }
        };
        Log.d(logTag, "SpokenManager()");
        // These are set after the handler. Safe only because handleMessage runs no earlier than
        // the first posted message.
        answerMap = new HashMap<>();
        scores = new float[0];
        wordLists = new ArrayList<>();
        resultBuilder = new StringBuilder();
        failedIndexes = new ArrayList<>();
    }

    public interface CompleteCallback {
        void onDone();
    }

    public interface ScoreListener {
        void onBasicResult(float totalScore, String rawData, String mp3Data);
        void onBasicError(int code, String errmsg);
    }

    public interface PlaybackCallback {
        void onEnd(long time);
        void onCount(int count);
        void onComplete();
        void onDurationUpdate(long time);
        void onFail(int code, String errmsg);
    }

    public interface PositionCallback {
        void onTick(long time);
    }

    public interface ExerciseCallback {
        void onComplete();
        void onError(int code, String message);
        void onFinish();
    }
    public interface ExerciseCallback2 {
        void onBegin();
    }

}
