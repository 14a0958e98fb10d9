package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.entity.TestCtrlInfos;
import com.brivetro.highstudent.utils.speech.ExerciseItem;
import com.brivetro.highstudent.utils.speech.SpeechRecognizer;
import com.brivetro.highstudent.utils.speech.sets.ExerciseSetBuilder;
import com.brivetro.highstudent.view.SpeakWaitDialog;
import com.brivetro.highstudent.view.ZeroHintView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;

/**
 * Drives one spoken exercise. Speech-engine, playback and recognition callbacks go in, and page
 * updates go out as javascript: URLs loaded into webView. Most work runs on the activity's UI
 * thread or is queued as handler messages by number.
 * <p>
 * Drives spoken exercises for a WebView page. It receives engine, playback and recognition
 * callbacks, scores each sentence and pushes colours, scores and state back through javascript:
 * URLs.
 * <p>
 * Drives a spoken exercise session. It plays question and answer audio, runs the speech engine,
 * and builds the result strings handed back to the page.
 * <p>
 * Drives spoken exercises. It maps a test id, subtype and test type to a one- or two-character
 * currentMode, then starts and stops audio playback, recording and evaluation according to that currentMode.
 * <p>
 * 语音评测练习的控制类：录音、评测、MP3 播放以及页面提示的更新。
 */
public class ExerciseWebPresenter implements SpeechEngine.EngineListener, SpeechEngine.EngineCallback, AudioPlayerManager.PlaybackListener, SpokenManageUtils.RecognizeCallback, SpokenManageUtils.SpeakErrorCallback{
    /**
     * Static, so the mode is shared by every instance and survives a new instance. Each message
     * branch reads it when the message is handled, not when it was posted.
     */
    private static String currentMode = "1";//当前会话模式
    /**
     * Static, so the value is shared by every instance and outlives any one exercise.
     */
    private static String examMode;

    // ==================== 常量定义 ====================

    private static final String logTag = "ExerciseWebPresenter";
    /** 当前参考文本 */
    private String answerText;//答题用字符串
    private String defaultPath;

    // ==================== 答案与进度 ====================

    /** 录音时显示的提示文字 */
    private String answerId;
    private long elapsedTime;
    private long delayMs;
    private long playStartTime;

    /**
     * 计次
     */
    private int totalCount;//总句数
    /**
     * Count of segments already uploaded and also the index of the next one in mp3Datas.
     */
    private int markIndex;//上传句数标记记录
    private float eachScore;
    private String[] onlineUrls;

    /**
     * 返回的结果
     */
    private String[] answerTexts;
    private Map<String, Object> extraParams;
    private List<byte[]> mp3Datas;//录音byte[]集合
    private List<String> recognizedTexts;

    // 每小题的分值
    private List<Float> scoreList;
    /** 待评测的音素片段列表（p/q等音素模式用） */
    private List<ExerciseItem> evaluationItems;
    private TreeSet<String> pendingFiles;

    /**
     * 交互接口
     */
    private WebView webView;//当前的WebView
    /**
     * 评测引擎
     */
    private SpeechEngine speechEngine;//评测引擎
    private boolean finished;

    /**
     * 题目音频信息
     */
    private StudyInfo exerciseList;
    /** 等待框 */
    private SpeakWaitDialog waitDialog;//等待窗口
    private PaperContentBean answerData;
    private ScoreListener resultCallback;
    /** 评测任务返回的标识 */
    private String mp3Url;
    private ExerciseCallback2 cancelListener;

    /**
     * 当前子类型
     */
    private String subType;//题目类型
    private PlaybackCallback playbackCallback;
    /** 测试类型标识 */
    private int testType;//大题显示类型
    private ExerciseCallback exerciseCallback;
    /**
     * 当前id
     */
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

    // ==================== 评分相关 ====================

    /** 识别结果返回的 MP3 地址 */
    private String currentSentence;
    private String nextStep;

    /**
     * 是否启动
     */
    private boolean isRunning = true;
    private boolean isPassed = true;
    private boolean autoPlay = false;
    /**
     * Separates the first next message in mode "A", which replays the audio, from the second,
     * which starts recording.
     */
    private boolean audioPlayed = false;//A模式：整卷音频是否已播放
    /**
     * 是否暂停
     */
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
    /** 上次录音结束时间 */
    private long lastRecordTime = -1L;
    private int displayMode = 0;
    private int displayIndex = 0;
    private int endFlag = 0;//结束标识

    /**
     * 当前小题索引
     */
    private int currentIndex = 0;//当前句子id

    /** p/q模式level计数 */
    private int level = 0;
    /**
     * -1 means the number of recorded segments is not known yet. Nothing sets it: the upload loop
     * reads the count from lastIndex2.
     */
    private int recordTotalCount = -1;//录音总段数，-1表示未知
    /** 当前分数 */
    private int score = 0;
    private int lastIndex = 0;
    private int loopCount = 0;
    private int elapsedSeconds = 0;

    //私有变量，用于：多线程
    @SuppressLint("HandlerLeak")
    Handler handler;

    // 按题目id记录分数
    private Map<String, float[]> answerMap;

    /**
     * 句子批改时的分数
     */
    private float[] scores;//评测分数

    /**
     * 记录逐字高亮的参数
     */
    private List<List<SpeakResultBean.resultBean.textBean.wordBean>> wordLists;//评测具体分析
    /**
     * Comma-separated, with a trailing comma after every entry.
     */
    private StringBuilder resultBuilder;
    private List<Integer> failedIndexes;//判分失败数组

    /**
     * 上下文对象
     */
    private Context context;//客户端上下文
    /** Activity引用 */
    private AppCompatActivity activity;//当前的Activity

    /**
     * 主播放器
     */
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
                                jsRestoreEndState();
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
                                    updateSentenceColorScore(displayMode, displayIndex, endFlag, score);
                                }
                                dismissWaitDialog();
                                // Mode "6" keeps its index on stop, so a restart continues from
                                // the same sentence. Every other mode starts again from 0.
                                if (!"6".equals(currentMode)) {
                                    currentIndex = 0;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        jsInitialState();
                                        updateHintText("");
                                        setBaseHintText("");
                                    }
                                });
                                // State is reset after the UI reset was queued and before the
                                // engine and player are stopped for the mode.
                                removeAllMessages();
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
                            jsInitialState();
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
                            // restoreForError runs and no timeout is scheduled. On success, pause
                            // is posted as the recording limit, and in mode "1" pause calls
                            // finishRecord.
                            if (speechEngine.startRecord(testId + currentIndex)) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
                            } else {
                                restoreForError(true);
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
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime(currentIndex));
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
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), getStartTime(currentIndex));
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateHintText("正在播放音频");
                                    setBaseHintText("正在播放音频");
                                }
                            });
                        } else if ("4".equals(currentMode)) {
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime(currentIndex));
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
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime(currentIndex));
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
                                restoreForError(true);
                            }
                        } else if ("j".equals(currentMode)) {
                            nextStep = "1";
                            answerText = defaultPath;
                            currentIndex = 0;
                            if (speechEngine.startRecord(testId)) {
                                // Mode "j" records for at most 5 s.
                                handler.sendEmptyMessageDelayed(3, 5000L);
                            } else {
                                restoreForError(true);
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
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime(currentIndex));
                            }
                        } else if ("i".equals(currentMode)) {
                            if (currentIndex == -1 || currentIndex == -2) {
                                mp3Player.downloadAndPlay(altAudio, 0);
                            } else {
                                displayIndex = currentIndex;
                                updateQhColorScore(0, displayIndex, 0, 0);
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime(currentIndex));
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
                                    restoreForError(true);
                                }
                            }
                        } else if ("S".equals(currentMode)) {
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), getStartTime(0));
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
                                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
                            } else {
                                restoreForError(true);
                            }
                        } else if ("l".equals(currentMode)) {
                            // Mode "l" shows a 15 s wait. Each continue advances the index and
                            // records under testId_n.
                            showCountdownHint(15, "等待", null, null);
                        } else if ("m".equals(currentMode)) {
                            mp3Player.downloadAndPlay(testId, 0);
                        } else if ("o".equals(currentMode)) {
                            mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime(currentIndex));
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
                                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
                            } else {
                                restoreForError(true);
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
                                restoreForError(true);
                            }
                        } else if ("c".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(testId)) {
                                handler.sendEmptyMessageDelayed(3, 120000L);
                            } else {
                                restoreForError(true);
                            }
                        } else if ("c1".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(testId)) {
                                handler.sendEmptyMessageDelayed(3, 120000L);
                            } else {
                                restoreForError(true);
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
                                    restoreForError(true);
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
                                    restoreForError(true);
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
                                    restoreForError(true);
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
                                    restoreForError(true);
                                }
                            }
                        } else if ("S".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
                            } else {
                                restoreForError(true);
                            }
                        } else if ("U".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
                            } else {
                                restoreForError(true);
                            }
                        } else if ("Y".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(testId)) {
                                handler.sendEmptyMessageDelayed(3, 60000L);
                            } else {
                                restoreForError(true);
                            }
                        } else if ("YY".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(testId)) {
                                // customDuration is an int used as milliseconds.
                                handler.sendEmptyMessageDelayed(3, customDuration);
                            } else {
                                restoreForError(true);
                            }
                        } else if ("X".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("a".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
                            } else {
                                restoreForError(true);
                            }
                        } else if ("b".equals(currentMode)) {
                            currentIndex++;
                            if (currentIndex == -1) {
                                mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
                            } else {
                                nextStep = "3";
                                answerText = testId;
                                if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                                    handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
                                } else {
                                    restoreForError(true);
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
                                    handler.sendEmptyMessageDelayed(3, getRecordDuration(0));
                                } else {
                                    restoreForError(true);
                                }
                            }
                        } else if ("l".equals(currentMode)) {
                            currentIndex++;
                            nextStep = "3";
                            answerText = testId;
                            if (speechEngine.startRecord(testId + "_" + currentIndex)) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration(0));
                            } else {
                                restoreForError(true);
                            }
                        } else if ("m".equals(currentMode)) {
                            // The index advances first, and the tag's reference, not its subject,
                            // is passed to the recorder.
                            currentIndex++;
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getContent())) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration(0));
                            } else {
                                restoreForError(true);
                            }
                        } else if ("o".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
                            } else {
                                restoreForError(true);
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
                                updateStrengthenHint("");
                                setBaseHintText("");
                            }
                        });
                        if ("1".equals(currentMode)) {
                            speechEngine.finishRecord();
                        } else if ("3".equals(currentMode)) {
                            // Modes "3" and "E": pause stops playback and records the same
                            // sentence. continue is posted after getRecordDuration, and continue
                            // calls finishRecord.
                            mp3Player.stop();
                            nextStep = "2";
                            answerText = cleanText(exerciseList.getTags().get(currentIndex).getTitle());
                            if (speechEngine.startRecord(testId + currentIndex)) {//录音
                                // Set only when recording really started.
                                finished = true;
                                handler.sendEmptyMessageDelayed(2, getRecordDuration(currentIndex));
                            } else {
                                restoreForError(true);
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
                                handler.sendEmptyMessageDelayed(2, getRecordDuration(currentIndex));
                            } else {
                                restoreForError(true);
                            }
                        } else if ("5".equals(currentMode)) {
                            // Same stepping as mode "2" but paragraph colours and no gap term.
                            // Reaching totalCount resets the index and sets the end colour.
                            if (currentIndex < totalCount) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateYwColorAgain(currentIndex, 0);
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
                                        updateYwColorAgain(currentIndex, 1);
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
                                handler.sendEmptyMessageDelayed(2, getRecordDuration(currentIndex));
                            } else {
                                restoreForError(true);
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
                                restoreForError(true);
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
                                    restoreForError(true);
                                }
                            }

                        } else if ("i".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {//录音
                                handler.sendEmptyMessageDelayed(2, 8000L);
                            } else {
                                restoreForError(true);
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
                                restoreForError(true);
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
                                    updateHintText("点击单句播放原文");
                                    updateStrengthenHint("点击单句播放原文");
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
                                            updateHintText("正在判断");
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
                                    handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
                                } else {
                                    restoreForError(true);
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
                                restoreForError(true);
                            }
                        }
                        if ("f".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, 8000L);
                            } else {
                                restoreForError(true);
                            }
                        }
                        if ("h".equals(currentMode)) {
                            nextStep = "3";
                            answerText = testId + "#" + currentIndex;
                            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                                handler.sendEmptyMessageDelayed(3, 6000L);
                            } else {
                                restoreForError(true);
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
                            dismissWaitDialog();
                            pauseExercise();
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
                                    dismissWaitDialog();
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
                                        pauseExercise();
                                    }
                                }
                            });
                        } else {
                            // All buffered segments are sent, but the expected total is not
                            // reached yet, so poll every 50 ms for more data. The total is
                            // lastIndex2, set by beginMarking; -1 means unknown, and then this
                            // branch keeps polling. Example: total 3, two segments uploaded and two
                            // buffered, so wait until the third is appended.
                            if (markIndex == mp3Datas.size() && markIndex != lastIndex2) {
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
                        dismissWaitDialog();
                        handler.sendEmptyMessage(9);
                        break;
                    // Same pattern as 7, ending in finishSession.
                    case 8:
                        handler.removeMessages(8);
                        dismissWaitDialog();
                        handler.sendEmptyMessage(10);
                        break;
                    case 9:
                        handler.removeMessages(9);
                        onSpeakEndSuccess();
                        break;
                    case 10:
                        handler.removeMessages(10);
                        finishExercise();
                        break;
                    case 161:
                        handler.removeMessages(161);
                        if (speechEngine != null) {
                            speechEngine.stopRecord();
                        }
                        break;
                    // The pause step of modes "p" and "q" is over: go on with the next step.
                    case 162:
                        handler.removeMessages(162);
                        advanceSentence();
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
                            restoreForError(true);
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
                                    updateStrengthenHint("开始录音");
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

    /**
     * 完成回调接口
     */
    public interface CompleteCallback {
        void onDone();
    }

    /**
     * 结果回调
     */
    public interface ScoreListener {
        void onBasicResult(float totalScore, String rawData, String mp3Data);
        void onBasicError(int code, String errmsg);
    }

    /**
     * 播放状态回调接口
     */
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

    // ==================== 回调接口 ====================

    /**
     * 练习状态回调接口
     */
    public interface ExerciseCallback {
        void onComplete();
        void onError(int code, String message);
        void onFinish();
    }
    public interface ExerciseCallback2 {
        void onBegin();
    }
    /** 自定义录音时长（ms） */
    private int customDuration;
    private boolean autoAdvance;
    private int pendingCount = 0;
    private boolean pauseFlag = false;

    public interface ExerciseStateListener {
        void onStart();

        void onError(int code, String message);

        void onComplete();
    }

    public interface FinishListener {
        void onFinish();
    }

    /**
     * Playback length of one sentence, stretched by 1%. A raw 5000 ms becomes 5050. For 14200 the
     * span runs from this tag's getScore to the last tag's getDuration. For 14400 it stays within
     * the same tag. Otherwise it is getLineCount minus getWordCount of the tag.
     */
    private int getSentenceDuration(int index) {    //求每句的时长
        Log.d(logTag, "getMP3Duration() called with: count = [" + index + "]");

        int duration = 0;

        int uStart = 0;
        if (testType == 14200) {
            int myCurrentTime = exerciseList.getTags().get(exerciseList.getTags().size() - 1).getDuration();
            uStart = exerciseList.getTags().get(index).getScore();
            duration = myCurrentTime - uStart;
        } else if (this.testType == 14400) {
            int myCurrentTime = exerciseList.getTags().get(index).getDuration();
            uStart = exerciseList.getTags().get(index).getScore();
            duration = myCurrentTime - uStart;

        } else {
            duration = exerciseList.getTags().get(index).getLineCount() - exerciseList.getTags().get(index).getWordCount();
        }

        int ret = (int) ((double) duration * 1.01);
        return ret;
    }
    /**
     * WebView calls are made on the UI thread. Every sentence up to lastIndex whose score is 0 or
     * below is turned red and shown as "(0分)". The scores.length check covers a scores array
     * shorter than lastIndex+1.
     */
    private void refreshSentenceColors(final int index) {
        Log.d(logTag, "reflashZero() called with: count = [" + index + "]");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scores != null) {
                    for (int j = 0; j <= lastIndex; j++) {
                        //已作答且得分为0的都更改颜色
                        if (scores.length > j && scores[j] <= 0) {
                            setSentenceColor(j, "#ff4c4c");
                            setSentenceScore(j, "(0分)", "1");
                        }
                    }
                }
                // Set last, so the current sentence ends up blue even when it was just marked red
                // above.
                setSentenceColor(index, "#41B4FF");
            }
        });
    }
    //根据音频地址获取音频时常
    private long getAudioDuration(String path) {
        String[] part = path.split("\\.");
        String url = part[0];
        String head = StorageUtils.getRootPath(0L);
        String mp3Path;
        if (!"NO_PATH".equals(head) && !"TOO_SMART".equals(head)) {
            mp3Path = head + "Resource" + File.separator + "mp3" + File.separator;
        } else {
            mp3Path = "";
        }
        url = mp3Path + url + ".mp3";
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            return 0;
        }
        int audioDuration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return audioDuration;
    }

    /**
     * Puts newPath in place of the index-th entry of a comma-separated path list. The list is
     * returned unchanged for a negative index, an empty list, or when getCharIndexOf finds no
     * separator at that position.
     */
    private String replaceRecordPath(int index, String newPath, String path) {
        Log.d(logTag, "replacePath() called with: count = [" + index + "], recordUrlPath = [" + newPath + "], path = [" + path + "]");
        if (index < 0 || TextUtils.isEmpty(path)) {
            return path;
        }
        int startIndex = getCharIndexOf(",", index, path);
        if (startIndex == -1) {
            return path;
        }
        String startStr = path.substring(0, startIndex);
        // substring stops before the comma, so it is added back unless nothing precedes the
        // replaced entry.
        if (!TextUtils.isEmpty(startStr)) startStr += ",";
        int endIndex = getCharIndexOf(",", index + 1, path);
        if (endIndex == -1) {
            // With no following separator the result ends in a comma after newPath.
            return startStr + newPath + ",";
        } else {
            return startStr + newPath + path.substring(endIndex, path.length());
        }
    }

    /**
     * 清除特殊字符/转移
     *
     * @param s 字符
     * @return 字符，为空时返回null
     */
    private String cleanText(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.replaceAll("\\\\", "");
            s = s.replaceAll("…", "");
            return s;
        }
        return null;
    }

    /**
     * isForceStop also marks the exercise paused. The hints are reset to the start state, message
     * 0 goes to the handler, running stops, and the score listener gets onBasicError with code 0
     * and an empty message.
     */
    private void restoreForError(boolean isForceStop) {
        Log.d(logTag, "restoreForError() called");
        if (isForceStop) {
            isPaused = true;
        }
        dismissWaitDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateHintText("开始练习");
                setBaseHintText("开始练习");
            }
        });
        handler.sendEmptyMessage(0x000);
        isRunning = false;
        if (resultCallback != null) {
            resultCallback.onBasicError(0, "");
        }
    }

    /**
     * Recording limit in ms for one sentence. Fixed subtypes are checked before the mode, so 1503,
     * 1509 and 1543 ignore currentMode. Where customDuration is used, 0 means unset and falls back
     * to the listed default.
     */
    private int getRecordDuration(int index) {    //求录音的时长

        int countTime = 0;
        Log.d(logTag, "getRecordDuration() called with: count = [" + index + "]");

        if ("1503".equals(subType) || "1509".equals(subType)) {
            countTime = 15 * 1000;
            return countTime;
        } else if ("1543".equals(subType)) {
            countTime = 10 * 1000;
            return countTime;
        } else {
            if ("Q".equals(currentMode)) {
                countTime = 8 * 1000;
            } else if ("Z".equals(currentMode)) {
                countTime = (int) delayMs;
            } else if ("S".equals(currentMode)
                    || "U".equals(currentMode)) {
                int recordLimit = 0;
                if ("1548".equals(subType)) {
                    recordLimit = 10 * 1000;
                } else {
                    if (testType == 14400) {
                        int l = exerciseList.getTags().size() - 1;
                        // The span runs from the first tag's getWordCount to the last tag's
                        // getLineCount, plus 2000, and is then passed through computeRecordTime. A
                        // span of 3000 becomes 5000, then 9000.
                        int max_time = exerciseList.getTags().get(l).getLineCount() - exerciseList.getTags().get(0).getWordCount();
                        max_time = max_time + 2000;
                        double record_time = computeRecordTime(max_time);
                        recordLimit = (int) record_time;
                    } else {
                        recordLimit = 15 * 1000;
                    }

                }
                countTime = recordLimit;
            } else if ("A".equals(currentMode)) {
                countTime = 2 * 60 * 1000;
            } else if ("a".equals(currentMode)) {
                countTime = 6 * 1000;
            } else if ("Y".equals(currentMode)) {
                countTime = 60 * 1000;
            } else if ("YY".equals(currentMode)) {
                countTime = customDuration;
            } else if ("X".equals(currentMode)) {
                countTime = 15 * 1000;
            } else if ("o".equals(currentMode)) {
                countTime = 10 * 1000;
            } else if ("c".equals(currentMode) || "c1".equals(currentMode)) {
                countTime = 2 * 60 * 1000;
            } else if ("b".equals(currentMode)) {
                countTime = 15 * 1000;
            } else if ("k".equals(currentMode)) {
                countTime = 15 * 1000;
            } else if ("k1".equals(currentMode)) {
                countTime = 10 * 1000;
            } else if ("l".equals(currentMode)) {
                countTime = 8 * 1000;
            } else if ("d".equals(currentMode)) {
                if ("1603".equals(subType) || "1610".equals(subType) || "1622".equals(subType) ||
                        "1620".equals(subType) || "1623".equals(subType) || "1618".equals(subType)
                        || "1614".equals(subType) || "1600".equals(subType)) {
                    countTime = customDuration;
                    if (countTime == 0) countTime = 90 * 1000;
                } else if ("1602".equals(subType) || "1625".equals(subType) || "1609".equals(subType)) {
                    countTime = customDuration;
                    if (countTime == 0) countTime = 60 * 1000;
                } else if ("1607".equals(subType)) {
                    countTime = customDuration;
                    if (countTime == 0) countTime = 2 * 60 * 1000;
                } else if ("1629".equals(subType)) {
                    countTime = customDuration;
                    if (countTime == 0) countTime = 90 * 1000;
                } else if ("1630".equals(subType)) {
                    countTime = customDuration;
                    if (countTime == 0) countTime = 90 * 1000;
                } else {
                    if (testType == 14200) {
                        countTime = customDuration;
                        // A non-zero customDuration is returned as is. Only 0 falls through to the
                        // span-based limit with 5000 added.
                        if (countTime != 0) return countTime;
                        int index_tem = exerciseList.getTags().size() - 1;
                        int max_time = exerciseList.getTags().get(index_tem).getLineCount() - exerciseList.getTags().get(0).getWordCount();
                        max_time = max_time + 5000;
                        double record_time = computeRecordTime(max_time);
                        countTime = (int) record_time;
                    } else if (this.testType == 14300) {
                        countTime = customDuration;
                        if (countTime == 0) countTime = 60 * 1000;
                    } else if ("14604".equals(subType)) {
                        countTime = customDuration;
                        if (countTime == 0) countTime = 120 * 1000;
                    } else if (("14").equals(subType.substring(0, 2))) {
                        countTime = customDuration;
                        if (countTime == 0) {
                            int row_size = exerciseList.getTags().size() - 1;
                            int max_time = exerciseList.getTags().get(row_size).getLineCount() - exerciseList.getTags().get(0).getWordCount();
                            max_time = max_time + 15000;
                            double record_time = computeRecordTime(max_time);
                            countTime = (int) record_time;
                        }
                    } else {
                        countTime = customDuration;
                        if (countTime == 0) countTime = 120 * 1000;
                    }
                }
            } else if ("j".equals(currentMode)) {
                countTime = 5 * 1000;
            } else if ("15".equals(testId.substring(0, 2)) && !"G".equals(currentMode)) {
                int start_time = exerciseList.getTags().get(index).getDuration();
                int end_time = exerciseList.getTags().get(index).getScore();
                int max_time = (start_time - end_time) * 4;
                if (max_time < 6000) max_time = 6000;
                countTime = max_time;
            } else {
                int span = 0;
                double record_time = 0;
                if (this.testType == 14100) {
                    countTime = 15 * 1000;
                    return countTime;
                } else if (this.testType == 14300 || this.testType == 13700
                        || this.testType == 14700) {
                    countTime = 60 * 1000;
                    return countTime;
                } else if (this.testType == 14500) {
                    // Only the first two items get span limit (15 s, then 60 s). Any later index gets
                    // 0.
                    if (index == 0)
                        countTime = 15 * 1000;
                    else if (index == 1)
                        countTime = 60 * 1000;
                    else
                        countTime = 0;
                    return countTime;
                } else if (this.testType == 14200) {
                    int row_size = exerciseList.getTags().size() - 1;
                    int end_time = exerciseList.getTags().get(row_size).getLineCount();
                    int start_time = exerciseList.getTags().get(0).getWordCount();
                    span = end_time - start_time;
                    record_time = computeRecordTime(span);
                } else {
                    if ("1446".equals(subType)) {
                        return 5000;
                    } else if ("1447".equals(subType)) {
                        return 8000;
                    } else {
                        int end_time = exerciseList.getTags().get(index).getLineCount();
                        int start_time = exerciseList.getTags().get(index).getWordCount();
                        span = end_time - start_time;
                        record_time = computeRecordTime(span);
                    }
                }

                return (int) record_time;
            }
        }
        return countTime;

    }

    /**
     * Maps a span in ms to a recording limit: up to 1000 gives 4000, 1500 gives 2*1500+2000=5000,
     * 2500 gives 1.5*2500+2000=5750, and 5000 gives 5000+4000=9000. Only NaN reaches the final
     * 2000 fallback.
     */
    private double computeRecordTime(double time) {
        Log.d(logTag, "getRecordFunction() called with: time = [" + time + "]");
        if (time <= 1000.0d) {
            return 2000 + 2000.0d;
        } else if (time > 1000.0f && time <= 2000.0) {
            return (2.0d * time) + 2000.0d;
        } else if (time > 2000.0 && time <= 3000.0f) {
            return (1.5f * time) + 2000.0d;
        } else if (time > 3000.0f) {
            return time + 2000.0d + 2000.0d;
        }
        return 0.0d + 2000.0d;
    }

    /**
     * Gap from the end of sentence index1 (getLineCount) to the start of index2 (getWordCount). It
     * is 0 when there are no tags or index2 is past the end. It is not clamped, so it is negative
     * when the two spans overlap.
     */
    private int getSilenceGap(int index1, int index2) {
        Log.d(logTag, "getSleepMa3Time() called with: currentCount = [" + index1 + "], nextCount = [" + index2 + "]");
        int s = 0;
        if (exerciseList.getTags() == null)
            s = 0;
        else if (exerciseList.getTags().size() > index2) {
            int er_start_time = exerciseList.getTags().get(index1).getLineCount();
            int st_start_time = exerciseList.getTags().get(index2).getWordCount();
            s = st_start_time - er_start_time;
        } else
            s = 0;
        return s;
    }

    /**
     * Resets isPaused as a side effect. The first answer entry is split on fieldSeparator and its
     * second field is parsed as the score. An entry without a second field, or with a non-numeric
     * one, throws. No answer data gives 0.
     */
    private float getSpokenBasicScore() {
        Log.d(logTag, "getSpokenBasicScore() called");
        float pxs = 0.0F;
        this.isPaused = false;
        String[] spokenData = getSpokenAnswer(testId, 1,
                eachScore, scoreList, subType);
        if (spokenData != null && spokenData.length > 0) {
            String[] tempInfo = spokenData[0].split(fieldSeparator);
            pxs = Float.valueOf(tempInfo[1]).floatValue();
        }
        return pxs;
    }

    /**
     * getWordCount is used as the sentence start time, the same field getSilenceGap treats as a
     * start.
     */
    private int getStartTime(int index) { //获取句子开始时间
        Log.d(logTag, "getStartTime() called with: count = [" + index + "]");
        return exerciseList.getTags().get(index).getWordCount();
    }

    /**
     * 初始化等待判分框
     */
    private void initWaitDialog() {
        if (waitDialog != null)
            return;
        Log.d(logTag, "initDialog() called");
        waitDialog = new SpeakWaitDialog();
        waitDialog.setStyle(1, R.style.MyDialog);
        waitDialog.setCancelable(true);
        waitDialog.setCancelCallback(new SpeakWaitDialog.CancelCallback() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isRunning = false;
                SpokenManageUtils.cancelRecognition();//取消评测
                pauseExercise();
                if (cancelListener != null) {
                    cancelListener.onBegin();
                }
            }
        });
    }

    public static boolean isJiangSuProvince(String subType) {
        Log.d(logTag, "isJiangSuProvince() called with: subType = [" + subType + "]");
        return "1403".equals(subType) || "1503".equals(subType) || "1603".equals(subType);//判断是否是江苏
    }

    //拼接二进制mp3
    private List<byte[]> joinMp3Segments(List<byte[]> mp3Data) {
        Log.d(logTag, "jointMp3() called with: datas = [" + mp3Data + "]");
        if (mp3Data == null || mp3Data.size() <= 0) return null;
        else {
            byte[] bts = null;
            for (int i = 0; i < mp3Data.size(); i++) {
                if (i == 0)
                    bts = mp3Data.get(i);
                else
                    bts = SpeechEngine.mergeBytes(bts, mp3Data.get(i));
            }
            List<byte[]> userbts = new ArrayList<>();

            if (bts.length > 0)
                userbts.add(bts);
            return userbts;
        }
    }

    // ==================== JS 调用封装 ====================

    /**
     * 再练习提示:有录音文件
     */
    private void callJsAgainHintWithRecord() {
        if (webView != null) {
            Log.d(logTag, "jsAgainExHintHaveRecordFile() called");
            webView.loadUrl("javascript:androidAgainRecordFileJS()");
        }
    }

    /**
     * 再练习提示:无录音文件
     */
    private void callJsAgainHintNoRecord() {
        if (webView != null) {
            Log.d(logTag, "jsAgainExHintNotRecordFile() called");
            webView.loadUrl("javascript:androidAgainRecordNoFileJS()");
        }
    }

    /**
     * 再练习提示:文字提示信息
     *
     * @param info 提示文字
     */
    private void callJsAgainHintText(String info) {
        if (webView != null) {
            Log.d(logTag, "jsAgainExHintText() called with: info = [" + info + "]");
            webView.loadUrl("javascript:androidAgainStateJS('" + info + "')");
        }
    }

    /**
     * 再练习结束点击阶段
     */
    private void callJsAgainRecordEnd() {
        if (webView != null) {
            Log.d(logTag, "jsAgainRecordEnd() called");
            webView.loadUrl("javascript:androidAgainRecordEndJS()");
        }
    }

    /**
     * 再练习录音阶段
     */
    private void callJsAgainRecordInit() {
        if (webView != null) {
            Log.d(logTag, "jsAgainRecordInit() called");
            webView.loadUrl("javascript:androidAgainRecordJS()");
        }
    }

    /**
     * 再练习得分
     */
    private void callJsAgainScore(int isTrue, int count) {
        if (webView != null) {
            Log.d(logTag, "jsAgainScore() called with: score = [" + isTrue + "], sentence = [" + count + "]");
            webView.loadUrl("javascript:androidAgainScoreJS(" + isTrue + "," + count + ")");
        }
    }

    /**
     * Always uses the average rule, whatever test_id is. Null or empty answers give 0.
     */
    public static float specification1400Score(String test_id, float eachScore,
                                                String subType, float[] answer_sentence_array) {
        Log.d(logTag, "specification1400Score() called with: test_id = [" + test_id + "], eachScore = [" + eachScore + "], subType = [" + subType + "], answer_sentence_array = [" + answer_sentence_array + "]");
        float rulesScore = 0;
        if (answer_sentence_array != null
                && answer_sentence_array.length > 0) {
            rulesScore = computeAverageScore(eachScore, subType, answer_sentence_array);
        }
        return rulesScore;
    }

    /**
     * 滚动到特定位置(通过位置序号)
     *
     * @param count 序号
     */
    private void scrollToSentence(int count) {
        if (webView != null) {
            webView.loadUrl("javascript:callJSScorllToIndex('" + count + "')");
        }
    }

    /**
     * The first two digits of test_id choose the rule, so test_id must start with two digits or
     * parseInt throws. A prefix other than 13 to 16 and a null or empty array both give 0.
     */
    public static float specificationScore(String test_id, float eachScore,
                                            String subType, float[] answer_sentence_array) {
        Log.d(logTag, "specificationScore() called with: test_id = [" + test_id + "], eachScore = [" + eachScore + "], subType = [" + subType + "], answer_sentence_array = [" + answer_sentence_array + "]");
        float rulesScore = 0;
        if (answer_sentence_array != null
                && answer_sentence_array.length > 0) {
            int spec = Integer
                    .parseInt(test_id.substring(0, 2));
            switch (spec) {
                case 13: {
                    rulesScore = computeAverageScore(eachScore,
                            subType, answer_sentence_array);
                }
                break;
                case 14: {
                    // Word scoring for 1446, 1447 and ids starting with 14500. test_id needs at
                    // least five characters for this check.
                    if ("1446".equals(subType) || "1447".equals(subType)
                            || "14500".equals(test_id.substring(0, 5)))// 字词
                        rulesScore = computeWordScore(eachScore,
                                subType, answer_sentence_array);
                    else {
                        // examMode and currentMode are static, so the choice between average and
                        // sentence scoring follows whatever mode was last set on any instance.
                        if ("EXMODE1400_INT_SCORE".equals(examMode) || "d".equals(currentMode)) {
                            rulesScore = computeAverageScore(
                                    eachScore, subType, answer_sentence_array);
                        } else
                            rulesScore = computeSentenceScore(test_id, eachScore,
                                subType, answer_sentence_array);// 句子
                    }
                }
                break;
                case 15: {
                    rulesScore = computeWordScore(eachScore,
                            subType, answer_sentence_array);
                }
                break;
                case 16: {
                    rulesScore = computeAverageScore(
                            eachScore, subType, answer_sentence_array);
                }
                break;
            }
        }
        return rulesScore;
    }

    /**
     * 句子颜色设置
     *
     * @param count 序号
     * @param color 颜色
     */
    private void setSentenceColor(int count, String color) {
        if (webView != null) {
            Log.d(logTag, "jsAndroidSentenceColorJS() called with: count = [" + count + "], color = [" + color + "],IS_TEST_SMALL_SCORE_SHOW=[" + autoAdvance + "]");
            if (autoAdvance) {
                webView.loadUrl("javascript:androidSentenceColorJS('" + count + "','" + color + "')");
            } else {
                if ("#00BB7F".equals(color) || "#ff4c4c".equals(color)) //不显示分数，显示灰色
                    webView.loadUrl("javascript:androidSentenceColorJS('" + count + "','" + "999999" + "')");
                else
                    webView.loadUrl("javascript:androidSentenceColorJS('" + count + "','" + color + "')");
            }
            webView.loadUrl("javascript:androidXLSentenceColorJS('" + count + "','" + color + "')");
            webView.loadUrl("javascript:androidQHSentenceColorJS('" + count + "','" + color + "')");
            webView.loadUrl("javascript:androidQhFirstsentenceJS('" + count + "')");
        }
    }

    /**
     * 判分调用
     *
     * @param count      判分句子的序号
     * @param recordType 音频类型
     * @param mp3Datas   录音数据
     * @Param recordContent 评测的内容
     */
    private void startSpokenMark(Context context, final int startIndex, final String type, final String target,
                                 List<byte[]> targets) {
        Log.d(logTag, "starSpokenMark() called with: context = [" + context + "], markCount = [" + startIndex + "], recordType = [" + type + "], recordContent = [" + target + "], mp3Datas = [" + targets + "]");
        changePendingCount(1);
        String score = "(判分中)";
        setSentenceScore(startIndex, score, "2");
        setSentenceColor(startIndex, "#000");
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                speechEngine.setTestId(testId);
                SpeechRecognizer sr = SpeechRecognizer.create(context);
                sr.start(startIndex, type, target, targets, new SpeechRecognizer.RecognizeCallback() {
                    @Override
                    public void onError(final int index, String errorDescription) {
                        // The callback arrives on the worker thread. Only the result handling is
                        // moved to the UI thread, and the recognizer is released afterwards on the
                        // worker thread.
                        changePendingCount(-1);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleSpeakResult(index, null);
                            }
                        });
                        int currentIndex = SpeechRecognizer.indexOf(sr);
                        SpeechRecognizer.releaseAt(currentIndex);
                    }

                    @Override
                    public void onResult(final int index, boolean isLocal, final SpeakResultBean bean) {
                        changePendingCount(-1);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleSpeakResult(index, bean);
                            }
                        });
                        int currentIndex = SpeechRecognizer.indexOf(sr);
                        SpeechRecognizer.releaseAt(currentIndex);
                    }
                });
            }
        });
    }

    private synchronized int changePendingCount(int delta) {
        pendingCount += delta;
        return pendingCount;
    }

    private void callJsPlayPause() {
        if (webView != null) {
            webView.loadUrl("javascript:playPause()");
        }
    }

    /**
     * 设置句子的分数
     *
     * @param count 句子序号
     * @param score 分数
     * @param state 状态
     */
    private void setSentenceScore(int count, String score, String state) {
        // The fourth argument is '1' with autoAdvance and '2' without it, which decides whether
        // the page shows the score.
        if (webView != null) {
            Log.d(logTag, "jsAndroidSentenceScoreJS() called with: count = [" + count + "], score = [" + score + "], mark = [" + state + "]");
            if (autoAdvance)
                webView.loadUrl("javascript:androidSentenceScoreJS('" + count + "','" + score + "','" + state + "','1')");
            else
                webView.loadUrl("javascript:androidSentenceScoreJS('" + count + "','" + score + "','" + state + "','2')");
            webView.loadUrl("javascript:androidXLSentenceScoreJS('" + count + "','" + score + "','" + state + "')");
        }

    }

    /**
     * Message 169 is posted after the given seconds. Each text is shown only when it is
     * non-empty.
     */
    private void showDelayedHint(final int seconds,
                                 final String text1, final String text2, final String text3) {
        handler.sendEmptyMessageDelayed(169, seconds * 1000);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTotalCountdown(seconds);
                if (!TextUtils.isEmpty(text1)) {
                    updateHintText(text1);
                }
                if (!TextUtils.isEmpty(text2)) {
                    updateStrengthenHint(text2);
                }
                if (!TextUtils.isEmpty(text3)) {
                    setBaseHintText(text3);
                }
            }
        });
    }

    private void callJsPlay14403Pause() {
        if (webView != null) {
            webView.loadUrl("javascript:play14403Pause()");
        }
    }

    /**
     * 基础练习动画提示
     *
     * @param info 提示内容
     */
    private void setBaseHintText(String info) {
        if (webView != null) {
            Log.d(logTag, "jsBaseExHintText() called with: info = [" + info + "]");
            webView.loadUrl("javascript:androidXlStateJS('" + info + "')");
        }
    }

    /**
     * 1511题的得分显示
     */
    private void callJs1511BsScore(int isTrue, int sentence, int score) {
        if (webView != null) {
            Log.d(logTag, "android1511BSJS() called with: isTrue = [" + isTrue + "], count = [" + sentence + "], score = [" + score + "]");
            if (autoAdvance)
                webView.loadUrl("javascript:android1511BSJS(" + isTrue + "," + sentence + "," + score + ")");
            else{
                webView.loadUrl("javascript:android1511HideColorOrScore(" + sentence + ")");
            }
        }
    }

    /**
     * 基础练习页面音频播放提示和颜色显示
     *
     * @param isTrue       是否判分
     * @param playingCount 播放位置
     * @param on           是否结束
     * @param mScore       分数
     */
    private void callJsBaseColorAndScore(int isTrue, int playingCount, int on, int mScore) {
        // Subtypes 1510, 1540 and 1543 never send this update to the page.
        if (!"1510".equals(subType) && !"1540".equals(subType) && !"1543".equals(subType)) {
            if (webView != null) {
                Log.d(logTag, "jsChangeBaseColorAndScore() called with: isTrue = [" + isTrue + "], readingCount = [" + playingCount + "], isEnd = [" + on + "], score = [" + mScore + "]");
                webView.loadUrl("javascript:androidXlCallJS('" + isTrue + "','" + playingCount + "','" + on + "','" + mScore + "')");
            }
        }
    }
    private boolean stopRequested = false;
    private boolean freeMode = false;
    private boolean audioEnabled = false;
    private int correctFlag = 0;
    private int readingCount = 0;
    private int lastIndex2 = -1;
    private int countdownState = 0;
    private List<Integer> scoreRecords = new ArrayList<>();

    /**
     * 动作回调接口
     */
    public interface ActionCallback {
        void onCancel();

        void onHintSkipped();

        void onDismiss();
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
            String replacedText = replaceRecordPath(this.currentIndex, this.currentSentence, resultText);
            this.resultBuilder = new StringBuilder(replacedText);
            this.speechEngine.endSpeak(this.testId);
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExerciseWebPresenter.this.callJsAgainScore(ExerciseWebPresenter.this.score, ExerciseWebPresenter.this.currentIndex);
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
                this.playbackCallback.onFail(this.score, this.currentSentence);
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
                                        ExerciseWebPresenter.this.callJs1511BsScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.currentIndex, ExerciseWebPresenter.this.score);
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
                                callJs1511BsScore(this.isPassed ? 1 : 2, this.currentIndex, this.score);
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
                                ExerciseWebPresenter.this.callJs1511BsScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.currentIndex, ExerciseWebPresenter.this.score);
                            }
                            if ("1549".equals(ExerciseWebPresenter.this.subType) || "1550".equals(ExerciseWebPresenter.this.subType)) {
                                ExerciseWebPresenter.this.callJs1511BsScore(ExerciseWebPresenter.this.correctFlag, ExerciseWebPresenter.this.currentIndex, ExerciseWebPresenter.this.score);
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
                        this.resultCallback.onBasicResult(getSpokenBasicScore(), scorestr, this.resultBuilder.toString());
                    }
                }
                return;
            }
            advanceSentence();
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
            } else if (isShowZeroHintWindow()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExerciseWebPresenter.this.jsInitialState();
                    }
                });
                // The window is shown only with autoAdvance. Its onCancel restarts the sentence,
                // and the other two actions do nothing.
                if (this.autoAdvance) {
                    showZeroHintWindow((Activity) this.context, new ActionCallback() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onHintSkipped() {
                        }

                        @Override
                        public void onCancel() {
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
                this.resultCallback.onBasicResult(getSpokenBasicScore(), scorestr, this.resultBuilder.toString());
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
            pauseExercise();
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
    private String resultString;
    private boolean flagD = false;
    private boolean flagK = false;
    /**
     * Averages the per-sentence scores onto eachScore and rounds to half points. Any zero marks
     * the set as incomplete (value = 1). Under isJiangSuProvince, a score of 70 or more counts as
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
                if (isJiangSuProvince(subType)) {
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
        if (!isJiangSuProvince(subType)) {
            if (value == 0) {
                score = score + 0.5 >= eachScore ? eachScore : score + 0.5f;
            } else {
                if (number >= Math.ceil(answer_sentence_array.length / 2f)) {
                    score = score + 0.5 >= eachScore ? eachScore : score + 0.5f;
                }
            }
        }
        // Rounding rule: a fraction above .5 goes up to the next whole number, a fraction between
        // 0 and .5 becomes .5 (or is dropped under isJiangSuProvince), and exactly .5 is kept.
        // Example: 1.75 becomes 2, 1.2 becomes 1.5 and 1.5 stays 1.5.
        int result = (int) score;
        float point = score - result;
        if (point > 0.5) {
            score = result + 1;
        } else if (point > 0 && point < 0.5) {
            score = isJiangSuProvince(subType) ? result : result + 0.5f;
        }
        if (isJiangSuProvince(subType)) {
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
                    score = answer_sentence_array[i] < 75 ? (float) (eachScore * 0.5) : eachScore;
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
            score = isJiangSuProvince(subType) ? result : result + 0.5f;
        }
        if (isJiangSuProvince(subType)) {
            score = Math.round(score);
        }
        return score > eachScore ? eachScore : score;
    }
    /**
     * Only ints are joined into the script, so no quoting is needed.
     */
    private void jsZeroScore(int score, int readLen) {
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
        return specification1400Score(testId, 100, String.valueOf(testType), answer_sentence_array);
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
    private void pauseExercise() {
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
    private int getContentStartTime(int index) {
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
            dismissWaitDialog();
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
        dismissWaitDialogForMarkSuccess(currentMode);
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
            if (sIndex == -1) {
                return -1;
            }
        }
        return sIndex;
    }
    /**
     * Restarts recording for currentMode. On most branches a failed startRecord goes to
     * restoreForError(true), and on success a timeout message is posted. The delays are in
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
                handler.sendEmptyMessageDelayed(2, getRecordDuration(currentIndex));
            } else {
                restoreForError(true);
            }
        } else if ("4".equals(currentMode) || "X".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(2, getRecordDuration(currentIndex));
            } else {
                restoreForError(true);
            }
        } else if ("o".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(2, getRecordDuration(currentIndex));
            } else {
                restoreForError(true);
            }
        } else if ("A".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            currentIndex = 0;
            displayIndex = 0;
            displayMode = 0;
            endFlag = 0;
            if (speechEngine.startRecord(answerText)) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
            } else {
                restoreForError(true);
            }
        } else if ("C".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(answerText)) {
                // 180000 ms is three minutes.
                handler.sendEmptyMessageDelayed(3, 180000);
            } else {
                restoreForError(true);
            }
        } else if ("c".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(answerText)) {
                // Mode "c" allows 120 s, as on a first start.
                handler.sendEmptyMessageDelayed(3, 120000);
            } else {
                restoreForError(true);
            }
        } else if ("c1".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(answerText)) {
                handler.sendEmptyMessageDelayed(3, 180000);
            } else {
                restoreForError(true);
            }
        } else if ("D".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(3, 15000);
            } else {
                restoreForError(true);
            }
        } else if ("f".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(3, 8000);
            } else {
                restoreForError(true);
            }
        } else if ("h".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(3, 6000);
            } else {
                restoreForError(true);
            }
        } else if ("E".equals(currentMode)) {
            nextStep = "2";
            answerText = cleanText(exerciseList.getTags().get(currentIndex).getTitle());//获取当前句子答案
            if (speechEngine.startRecord(testId+currentIndex)) {
                handler.sendEmptyMessageDelayed(2, getRecordDuration(currentIndex));
            } else {
                restoreForError(true);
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
                restoreForError(true);
            }
        } else if ("j".equals(currentMode)) {
            nextStep = "1";
            answerText = defaultPath;
            currentIndex = 0;
            if (speechEngine.startRecord(testId)) {
                handler.sendEmptyMessageDelayed(3, 5000);
            } else {
                restoreForError(true);
            }
        } else if ("G".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+0;
            if (speechEngine.startRecord(testId)) {
                handler.sendEmptyMessageDelayed(3, 10000);
            } else {
                restoreForError(true);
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
                restoreForError(true);
            }
        } else if ("I".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(5, 15000);
            } else {
                restoreForError(true);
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
                restoreForError(true);
            }
        } else if ("i".equals(currentMode)) {
            nextStep = "3";
            answerText = testId+"#"+ currentIndex;
            if (speechEngine.startRecord(exerciseList.getTags().get(currentIndex).getSubject())) {
                handler.sendEmptyMessageDelayed(2, 8000);
            } else {
                restoreForError(true);
            }
        } else if ("k".equals(currentMode) || "k1".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration(0));
            } else {
                restoreForError(true);
            }
        } else if ("l".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration(0));
            } else {
                restoreForError(true);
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
                    restoreForError(true);
                }
            } else if (currentIndex >= 1) {
                nextStep = "3";
                answerText = testId;
                if (speechEngine.startRecord(testId+"_"+currentIndex)) {
                    handler.sendEmptyMessageDelayed(3, 8000);
                } else {
                    restoreForError(true);
                }
            }
        } else if ("S".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
            } else {
                restoreForError(true);
            }
        } else if ("U".equals(currentMode) || "a".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(exerciseList.getTags().get(0).getSubject())) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
            } else {
                restoreForError(true);
            }
        } else if ("Y".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            currentIndex = 0;
            if (speechEngine.startRecord(answerText)) {
                handler.sendEmptyMessageDelayed(3, 60000);
            } else {
                restoreForError(true);
            }
        } else if ("YY".equals(currentMode)) {   //自定义时长录音
            nextStep = "3";
            answerText = testId;
            currentIndex = 0;
            if (speechEngine.startRecord(answerText)) {
                // customDuration is used as given, so it must be set before this mode runs.
                handler.sendEmptyMessageDelayed(3, customDuration);
            } else {
                restoreForError(true);
            }
        } else if ("b".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            if (speechEngine.startRecord(testId)) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration(0));
            } else {
                restoreForError(true);
            }
        } else if ("d".equals(currentMode)) {
            nextStep = "3";
            answerText = testId;
            currentIndex = 0;
            if (speechEngine.startRecord(answerText)) {
                handler.sendEmptyMessageDelayed(3, getRecordDuration(currentIndex));
            } else {
                restoreForError(true);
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
                handler.sendEmptyMessageDelayed(5, getRecordDuration(currentIndex));
            } else {
                restoreForError(true);
            }
        } else {
            // Unrecognised modes step the level back and move to the next sentence instead of
            // recording.
            level--;
            advanceSentence();
        }
    }
    private static final String TAG = "ExerciseWebPresenter";
    private String cachedText;
    private String pendingText;
    private long startTime;
    private long endTime;
    private long pauseTime;
    //测试的句子数量
    private int total;
    private String[] answerArray;
    private boolean isSucceed;
    private String currentId;
    private boolean isAudioPlaying = false;
    private boolean isPlayingRecord = false;
    private boolean stopPlayOver = false;
    private boolean isStopped = false;
    private boolean isBasic = false;
    private String separator_big_scond = "%#%";
    private long recordTime = -1L;
    private int recordCount = 0;
    private int playCount = 0;
    private int retryCount = 0;
    private int scoreIndex = 0;
    private Map<String, float[]> recordPathSentenceScoreMap;

    public static float getHundredMarkTextScore(String ansewerId, int subTyp, float[] mytextscores) {
        Log.d(TAG,
                "getHundredMarkTextScore() called with: testId = [" + ansewerId + "], subType = [" + subTyp
                + "], answer_sentence_array = [" + mytextscores + "]");
        // 100 is the full mark, so the result is on a hundred-point scale.
        return specificationScore(ansewerId, 100.0F, String.valueOf(subTyp), mytextscores);
    }

    private void refreshRecord(int exeIndex) {
        Log.d(TAG, "reflashRecord() called with: count = [" + exeIndex + "]");
        // The WebView is updated on the UI thread because this method can be called from engine or
        // player callbacks.
        activity.runOnUiThread(() -> {
            if (this.scores != null && this.scores.length > 0) {
                // Sentences before exeIndex with a score of 0 or less are shown red with "(0分)".
                // The length check keeps the index inside the score array.
                for (int i = 0; i < exeIndex && this.scores.length > i; i++) {
                    if (this.scores[i] <= 0.0F) {
                        this.setSentenceColor(i, "#ff4c4c");
                        this.setSentenceScore(i, "(0分)", "1");
                    }
                }
            }
            // The current sentence is reset to black with an empty score, even when no scores
            // exist yet.
            this.setSentenceColor(exeIndex, "#000");
            this.setSentenceScore(exeIndex, "", "1");
        });
    }

    public void startPlayAllMp3(int testtype, String testid) {
        Log.d(TAG, "StarPlayAllMp3() called with: testid = [" + testid + "]");
        this.testType = testtype;
        this.testId = testid;
        currentIndex = 0;
        if (mp3Player == null) {
            // The player is created lazily, once per presenter. The lock is class-wide, so all
            // instances share it.
            synchronized (ExerciseWebPresenter.class) {
                if (mp3Player == null)
                    mp3Player = new AudioPlayerManager(context, this);
            }
        }
        pendingFiles = new TreeSet<>();
        activity.runOnUiThread(() -> {
            callJsAgainHintText("正在播放音频");
        });
        for (int i = 0; i < exerciseList.getTags().size(); i++) {
            pendingFiles.add(exerciseList.getTags().get(i).getContent());
        }
        // The TreeSet removes duplicate URLs and sorts them, so the first one in string order
        // plays. An empty set yields null, which isEmpty treats as empty, so nothing plays.
        String url = pendingFiles.pollFirst();
        if (!TextUtils.isEmpty(url)) {
            mp3Player.downloadAndPlay(url, 0);
        }
    }

    /**
     * 根据测试ID播放mp3，全文播放时使用
     *
     * @param testid 测试ID
     */
    public void startPlayAllMp3ByType(String testid) {
        Log.d(TAG, "StarPlayAllMp3() called with: testid = [" + testid + "]");
        this.testId = testid;
        currentIndex = 0;
        if (mp3Player == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mp3Player == null)
                    mp3Player = new AudioPlayerManager(context, this);
            }
        }
        pendingFiles = new TreeSet<>();
        // Test ids starting with "15" or "145" queue both subject and grade audio and show no
        // hint. Unless the id starts with "15", it needs at least three characters or substring
        // throws.
        if ("15".equals(this.testId.substring(0, 2)) || "145".equals(this.testId.substring(0, 3))) {
            for (int i = 0; i < exerciseList.getTags().size(); i++) {
                pendingFiles.add(exerciseList.getTags().get(i).getSubject());
                pendingFiles.add(exerciseList.getTags().get(i).getGrade());
            }
        } else {
            activity.runOnUiThread(() -> {
                callJsAgainHintText("正在播放音频");
            });
            for (int i = 0; i < exerciseList.getTags().size(); i++) {
                pendingFiles.add(exerciseList.getTags().get(i).getSubject());
            }
        }
        String url = pendingFiles.pollFirst();
        if (!TextUtils.isEmpty(url)) {
            mp3Player.downloadAndPlay(url, 0);
        }
    }

    public void startPlaySentenceMp3(int testtype, String testid, int index, String answerAudioMode) {
        Log.d(TAG, "StartPlaySentenceMp3() called with: testid = [" + testid + "], count = [" + index + "], answerAudioMode = [" + answerAudioMode + "]");
        this.testType = testtype;
        this.testId = testid;
        currentMode = "7";
        if (mp3Player == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mp3Player == null)
                    mp3Player = new AudioPlayerManager(context, this);
            }
        }
        mp3Player.stop();
        handler.removeMessages(5);
        String subTestType = this.testId.substring(0, 2);//测试型题（取前两位）
        currentIndex = index;
        activity.runOnUiThread(() -> {
            callJsAgainHintText("正在播放音频");
            updateStrengthenHint("正在播放音频");
        });
        // Play from the sentence's start offset, then post message 5 after that sentence's
        // duration to mark the end of the segment.
        mp3Player.downloadAndPlay(exerciseList.getTags().get(index).getContent(), getContentStartTime(index));
        handler.sendEmptyMessageDelayed(5, getMp3Duration(index));
    }

    public void startSpakoExercise(String testid, String Mode, String subtype, int testtype) {
        Log.d(TAG, "StartSpakoExercise() called with: testid = [" + testid + "], Mode = [" + Mode + "], subtype = [" + subtype + "]");
        // Resume only applies when the mode is "1", the exercise is paused and the test id is
        // unchanged. Anything else resets the state and starts over. Mode and testid must be
        // non-null.
        if (Mode.equals("1") && isPaused && testid.equals(this.testId)) {
            advanceExercise();
        } else {
            activity.runOnUiThread(() -> {
                updateSentenceColor(1, 0, 1);
                clearScore();
            });
            lastIndex = 0;
            //模式
            currentMode = Mode;
            //测试id
            this.testId = testid;
            this.subType = subtype;
            //当前测试类型
            this.testType = testtype;
            isPaused = false;
            stopPlayOver = false;
            isSucceed = false;
            if ("14403".equals(subtype)) {
                activity.runOnUiThread(() -> {
                    callJsPlay14403Pause();
                });
            } else {
                activity.runOnUiThread(() -> {
                    callJsPlayPause();
                });
            }
        }
    }

    /**
     * 设置后台数据
     *
     * @param compostDetail
     */
    public void set7101Map(Map<String, Object> compostDetail) {
        Log.d(TAG, "set7101Map() called with: datas = [" + compostDetail + "]");
        this.extraParams = compostDetail;
        //设置测试的句子数量
        total = ((List) compostDetail.get("twosa")).size();
    }

    /**
     * Function：完整电子卷分段播放mp3模式（此函数的实现为：索引除以二，余数是0就播放题目，余数是其它，就播放答案）
     */
    public void startPlaySentenceMp3Mode(String testid, int count, String answerAudioMode) {
        Log.d(TAG, "StartPlaySentenceMp3() called with: testid = [" + testid + "], count = [" + count + "], answerAudioMode = [" + answerAudioMode + "]");
        this.testId = testid;
        currentMode = "7";
        if (mp3Player == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mp3Player == null)
                    mp3Player = new AudioPlayerManager(context, this);
            }
        }
        // Stop the current audio and drop any pending message 5 first, so a timer left over from
        // an earlier segment cannot fire while the new one plays.
        mp3Player.stop();
        handler.removeMessages(5);
        String subTestType = this.testId.substring(0, 2);//测试型题（取前两位）
        // Each sentence takes two slots, the question first and then the answer. Count 0 plays the
        // subject of item 0 and count 1 plays the content of item 0. Count 2 plays the subject of
        // item 1 and count 3 plays the content of item 1. Both branches below resolve to the same
        // item index.
        int newvalue = count + 1;
        if (newvalue % 2 == 0) {//播放答案
            if ("ans".equals(answerAudioMode)) {
                final int count2 = count / 2 + 1;
                activity.runOnUiThread(() -> {
                    callJsAgainHintText("正在播放音频");
                    webView.loadUrl("javascript:androidQhSta1eJS('正在播放音频')");
                });
                currentIndex = count2 - 1;
                mp3Player.downloadAndPlay(exerciseList.getTags().get(count2 - 1).getContent(), 0);
            }
        } else {//播放问题
            // A slot plays only when the mode matches its kind: "ans" for answer slots and "qs"
            // for question slots. On a mismatch nothing plays, but the earlier playback is already
            // stopped.
            if ("qs".equals(answerAudioMode)) {
                final int count2 = (newvalue + 1) / 2;
                activity.runOnUiThread(() -> {
                    callJsAgainHintText("正在播放音频");
                    updateStrengthenHint("正在播放音频");
                });
                currentIndex = count2 - 1;
                mp3Player.downloadAndPlay(exerciseList.getTags().get(count2 - 1).getSubject(), 0);
            }
        }
    }

    public void setExtraId(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public void startSpakoExerciseWithInfos(List<TestCtrlInfos> ctrlInfos, String testid, String Mode, String subtype, String examMode) {
        Log.d(TAG, "StartSpakoExercise() called with: testid = [" + testid + "], Mode = [" + Mode + "], subtype = [" + subtype + "]");
        // Resume only applies when the mode is "1", the exercise is paused and the test id is
        // unchanged. Anything else resets the state and starts over. Mode and testid must be
        // non-null.
        if (Mode.equals("1") && isPaused && testid.equals(this.testId)) {
            advanceExercise();
        } else {
            activity.runOnUiThread(() -> {
                updateSentenceColor(1, 0, 1);
                clearScore();
            });
            lastIndex = 0;
            //模式
            currentMode = Mode;
            //测试id
            this.testId = testid;
            this.subType = subtype;
            //在线或本地环境
            ExerciseWebPresenter.examMode = examMode;
            isPaused = false;
            stopPlayOver = false;
            isSucceed = false;
            currentIndex = 0;
            // The mode stored above is replaced here. This path always runs as "d", or as "YY" for
            // subtype 14603.
            currentMode = "d";
            if ("14603".equals(subtype)) {
                currentMode = "YY";
            }
            // actType "2" sets the end wait and "0" sets the start wait, and a later entry of the
            // same type overrides an earlier one. If an entry is missing, the previous value is
            // kept. A non-numeric wait time makes parseInt throw.
            if (ctrlInfos != null && ctrlInfos.size() > 0) {
                for (int i = 0; i < ctrlInfos.size(); i++) {
                    if (ctrlInfos.get(i).getActType().equals("2")) {
                        customDuration = Integer.parseInt(ctrlInfos.get(i).getWatTime());
                    } else if (ctrlInfos.get(i).getActType().equals("0")) {
                        waitMillis = Integer.parseInt(ctrlInfos.get(i).getWatTime());
                    }
                }
            }
            // Reuse the builder, emptied, instead of allocating a new one on each start.
            if (resultBuilder != null) {
                resultBuilder.delete(0, resultBuilder.length());
            } else {
                resultBuilder = new StringBuilder();
            }
            if (mp3Player == null) {
                synchronized (ExerciseWebPresenter.class) {
                    if (mp3Player == null)
                        mp3Player = new AudioPlayerManager(context, this);
                }
            }
            //初始化引擎
            if (speechEngine == null) {
                synchronized (ExerciseWebPresenter.class) {
                    if (speechEngine == null)
                        speechEngine = new SpeechEngine(context, this, this);
                }
            }
            wordLists = new ArrayList<>();
            speechEngine.prepare(testid);
            isRunning = true;
            handler.sendEmptyMessage(1);
            // The array is sized from total, which only set7101Map assigns. It must be called
            // first, or the array has zero length or a stale size.
            scores = new float[total];
        }
    }

    /**
     * Each entry looks like "a#!#b#!#p1,p2%#%rest". The third "#!#" field is split on "%#%", and
     * its first part is split on commas to get the record paths.
     */
    public String[] getRecordPathFromOnline(String[] result) {
        Log.d(TAG, "getRecordPahtFromOnline() called with: result = [" + result + "]");
        if (result == null || result.length <= 0) {
            return null;
        }
        String[] recordPaths;
        // With a single entry, "p1,p1" collapses to ["p1"], and any other comma list is returned
        // whole. String.split drops trailing empty strings, so "p1%#%" yields one part and returns
        // null.
        if (result.length == 1) {
            if (TextUtils.isEmpty(result[0])) {
                return null;
            }
            String entry = result[0];
            String[] fields = entry.split(fieldSeparator);//单词与结果之间的分割
            if (fields.length < 3) {
                return null;
            }
            String resultField = fields[2];//返回的结果只取评分和录音路径的索引
            if (TextUtils.isEmpty(resultField)) {
                return null;
            }
            String[] parts = resultField.split("%#%");//各个句子分割
            if (parts != null && parts.length > 1) {
                String[] paths = parts[0].split(",");
                if (paths != null && paths.length > 1
                        && !TextUtils.isEmpty(paths[0]) && paths[0].equals(paths[1])) {
                    recordPaths = new String[]{paths[0]};
                    return recordPaths;
                } else {
                    return paths;
                }
            }
            return null;
        }
        // With several entries, the result keeps the input length. Each slot holds only the first
        // path, and malformed or empty entries stay null.
        recordPaths = new String[result.length];
        String[] fields;
        for (int i = 0; i < result.length; i++) {
            if (TextUtils.isEmpty(result[i])) {
                continue;
            }
            String entry = result[i];
            //单词与结果之间的分割
            fields = entry.split(fieldSeparator);

            if (fields.length >= 3) {
                //返回的结果只取评分和录音路径的索引
                String resultField = fields[2];
                if (!TextUtils.isEmpty(resultField)) {
                    //各个句子分割
                    String[] parts = resultField.split("%#%");
                    if (parts != null && parts.length > 1) {
                        String[] paths = parts[0].split(",");
                        recordPaths[i] = paths[0];//只显示录音路径
                    }
                }
            }
        }
        return recordPaths;
    }

    public void setCutCallBack(CompleteCallback cutCallBack) {
        Log.d(TAG, "setCutCallBack() called with: cutCallBack = [" + cutCallBack + "]");
        this.completeCallback = cutCallBack;
    }

    public void startPlayAllRecord(String testid) {
        Log.d(TAG, "StartPlayAllRecord() called with: testid = [" + testid + "]");

        currentMode = "8";
        this.testId = testid;
        currentIndex = 0;
        isRunning = true;
        // Stop any playback still running before the mode-8 sequence restarts at index 0.
        stopPlayAllRecord();
        if (speechEngine == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (speechEngine == null)
                    speechEngine = new SpeechEngine(context, this, this);
            }
        }
        speechEngine.reset();
        // When no record exists, finish only if the mode is still "8" once the UI runnable runs.
        // Another action may have switched the mode in the meantime.
        if (speechEngine.getRecord(testid) == null) {
            activity.runOnUiThread(() -> {
                callJsAgainHintNoRecord();
                if ("8".equals(currentMode)) {
                    endRecording();
                }
            });
        } else {
            startPlayRecord(testid);
            activity.runOnUiThread(() -> {
                callJsAgainHintWithRecord();
            });
        }
    }

    public String[] getRecordPathFromOnlineAt(String[] result, int position) {
        Log.d(TAG, "getRecordPahtFromOnline() called with: result = [" + result + "], index = [" + position + "]");
        // Only the upper bound is checked, so position must be non-negative.
        if (result == null || result.length <= position) {
            return null;
        }
        String entry = result[position];
        if (TextUtils.isEmpty(entry)) {
            return null;
        }
        //单词与结果之间的分割
        String[] fields = entry.split(fieldSeparator);
        if (fields.length >= 3) {
            String resultField = fields[2];
            if (!TextUtils.isEmpty(resultField)) {
                //各个句子分割
                String[] parts = resultField.split("%#%");
                if (parts != null && parts.length > 1) {
                    String[] paths = parts[0].split(",");
                    return paths;
                }
            }
        }
        return null;
    }

    public void setEachScore(float eachScore, List<Float> scoreList) {
        Log.d(TAG, "setEachScore() called with: eachScore = [" + eachScore + "], scoreData = [" + scoreList + "]");
        this.eachScore = eachScore;
        this.scoreList = scoreList;
    }

    public void startPlayMp3(String testid, String subtype, int guestions) {
        Log.d(TAG, "StartPlayMap3() called with: testid = [" + testid + "], subType = [" + subtype + "], index = [" + guestions + "]");
        this.testId = testid;

        currentMode = "-1";
        if (mp3Player == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mp3Player == null)
                    mp3Player = new AudioPlayerManager(context, this);
            }
        }
        // When guestions is 1, testid itself is passed as the audio URL. Otherwise the "mp3" value
        // of the first salist entry is used.
        if (guestions == 1) {
            mp3Player.downloadAndPlay(testid, 0);
        } else {
            String musicUrl = (String) ((Map) answerData.getSalist().get(0)).get("mp3");
            mp3Player.downloadAndPlay(musicUrl, 0);
        }
    }

    public void setIsBasic(boolean isBasic) {
        Log.d(TAG, "setIsBasic() called with: isBasic = [" + isBasic + "]");
        this.isBasic = isBasic;
    }

    public void startPlayRecordDefault() {
        Log.d(TAG, "StartPlayRecord() called");
        currentMode = "9";
        if (speechEngine == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (speechEngine == null)
                    speechEngine = new SpeechEngine(context, this, this);
            }
        }
        // The call toggles: if audio is already playing it stops, otherwise it starts the
        // temporary record.
        if (speechEngine.isPlaying()) {
            speechEngine.stopPlayRecord();
        } else {
            speechEngine.playRecord("record_temp");
        }
    }

    public void setRecordCallback(PlaybackCallback recordCallback) {
        this.playbackCallback = recordCallback;
    }

    public void startPlayRecord(String testid) {
        Log.d(TAG, "StartPlayRecord() called with: testid = [" + testid + "]");
        if (speechEngine == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (speechEngine == null)
                    speechEngine = new SpeechEngine(context, this, this);
            }
        }
        // 正在播放时再次调用即停止播放
        if (speechEngine.isPlaying()) {
            speechEngine.stopPlayRecord();
        } else {
            speechEngine.playRecord(testid);
        }
    }

    private boolean playPending = false;

    private boolean recordPending = false;
    private int previousIndex = -1;


    /**
     * 设置交互的 WebView
     */
    public void setWebView(WebView webView2) {
        Log.d(logTag,"getWebview() called with: webView2 = [" + webView2 + "]");
        webView = webView2;
    }

    /**
     * 设置结果回调
     */
    public void setBasicCallback(ScoreListener basicEndCallBack) {
        Log.d(logTag,"setSopenBasicCallBack() called with:"
                + " basicEndCallBack = [" + basicEndCallBack + "]");

        resultCallback = basicEndCallBack;
    }

    /**
     * 设置答案数据
     */
    public void setQuotesClass(PaperContentBean quotes_class){
        Log.d(logTag,"getOneSixTwoOne_Class() called with: quotes_class = [" + quotes_class + "]");
        answerData = quotes_class;
    }

    public void setEndListener(ExerciseCallback2 listener){
        cancelListener = listener;
    }

    /**
     * 设置句子批改答案
     */
    public void setSpokenSentenceAnswer(float[] array){
        Log.d(logTag,"setSpokenSentenceAnswer() called with: array = [" + array + "]");
        scores = array;
    }
    /**
     * 开始回放录音
     */
    public void startPlayRecord(String testId, int num){
        Log.d(logTag,"StartPlayRecord() called with: testId = [" + testId + "], count = [" + num + "]");
        // Ids shorter than two characters are ignored. A second call while a recording is playing
        // stops it instead of starting another.
        if (!TextUtils.isEmpty(testId) && testId.length() >= 2) {
            // The engine is created on first use. The lock is on the class, so it is shared by
            // every instance.
            if (speechEngine == null) {
                synchronized (ExerciseWebPresenter.class) {
                    if (speechEngine == null)  {
                        speechEngine = new SpeechEngine(context, this,this);
                    }
                }
            }

            if (speechEngine.isPlaying()) {
                speechEngine.stopPlayRecord();
            } else {
                // The recording key is the id followed by the number. For example, "1501" and 2
                // give "15012".
                speechEngine.playRecord(testId + num);
            }
        }
    }

    /**
     * 设置录音地址数组
     */
    public void setRecordPathArray(StringBuilder resultBuilder2) {
        Log.d(logTag,"setRecordPathArray() called with: pathArray = [" + resultBuilder2 + "]");
        resultBuilder = resultBuilder2;
    }

    /**
     * 播放句子小题音频
     */
    public void startPlaySentence(String testid, int count){
        Log.d(logTag,"StartPlaySentenceMp3() called with: testid = [" + testid + "], count = [" + count + "]");
        testId = testid;
        currentMode = "7";
        if (mp3Player == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mp3Player == null) {
                    mp3Player = new AudioPlayerManager(context,this);
                }
            }
        }

        // Stopping the current audio and removing any queued message 5 keeps an earlier sentence's
        // timer from firing during this one.
        mp3Player.stop();
        handler.removeMessages(5);

        testid.substring(0,2);

        currentIndex = count;
        // WebView calls are made on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callJsAgainHintText("正在播放音频");
                updateStrengthenHint("正在播放音频");
            }
        });

        // The tag at count must exist. Playback starts at that sentence's offset, and message 5 is
        // posted once the sentence's duration has passed.
        mp3Player.downloadAndPlay(exerciseList.getTags().get(count).getSubject(), getStartTime(count));

        handler.sendEmptyMessageDelayed(5, getSentenceDuration(count));
    }

    /**
     * 开始朗读初始化按钮状态
     */
    public void startSpokenExercise(String testid, String mode, String subtype) {
        Log.d(logTag,"StartSpakoExercise() called with: testid = [" + testid + "], Mode = [" + mode + "], subtype = [" + subtype + "]");

        // 如果暂停了，并且不是切换材料时 继续
        if (isPaused && testid.equals(testId)) {
            advanceExercise();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSentenceColor(1,0,1);
                    clearScore();
                }
            });

            this.lastIndex = 0;
            currentMode = mode;
            // 记录当前的类型和id
            testId = testid;
            subType = subtype;
            // 重置暂停状态
            isPaused = false;
            cutRequested = false;
            finished = false;
            // 重置索引
            currentIndex = 0;

            // 根据大类型设置模式
            String bigCode = testid.substring(0,2);

            // Later checks overwrite earlier ones, so a subtype match replaces the mode chosen
            // from the first two digits. For example, "1501" first gets "4" and then "S".
            if ("15".equals(bigCode)) {
                currentMode = "4";
            } else if ("16".equals(bigCode)) {
                currentMode = "d";
            }

            if ("14".equals(bigCode)) {
                showZeroHint = true;
                sentenceStep = 0;
            }

            // 根据子类型设置模式和起始索引
            if (!TextUtils.isEmpty(subtype) && "1612".equals(subtype)) {
                currentMode = "A";
                audioPlayed = false;
            }

            if (("1501".equals(subtype) || "1548".equals(subtype))) {
                currentMode = "S";
                currentIndex = -1;
            }

            if (("1540".equals(subtype))) {
                currentMode = "l";
                currentIndex = -1;
            }

            if (("1541".equals(subtype))) {
                currentMode = "m";
                currentIndex = -1;
            }

            if (("1535".equals(subtype))) {
                currentMode = "o";
                currentIndex = 0;
            }

            if ("1520".equals(subtype) || "1514".equals(subtype)) {
                currentMode = "D";
            }

            if ("1508".equals(subtype) || "1516".equals(subtype)) {
                currentMode = "G";
            }

            if ("1528".equals(subtype) || "1529".equals(subtype)) {
                currentMode = "f";
            }

            if ("1536".equals(subtype)) {
                currentMode = "h";
            }

            if ("1".equals(mode) && "1436".equals(subtype)) {
                currentMode = "g";
            }

            if ("1511".equals(subtype)) {
                currentMode = "I";
                currentIndex = -3;
            }

            if ("1522".equals(subtype) || "1523".equals(subtype) || "1524".equals(subtype)
                    || "1526".equals(subtype) || "1527".equals(subtype)
                    || "1549".equals(subtype) || "1550".equals(subtype)) {
                currentMode = "L";
                if ("1522".equals(subtype)) {
                    currentIndex = -1;
                } else if ("1550".equals(subtype)) {
                    currentIndex = -3;
                } else {
                    currentIndex = -2;
                }
                if ("1549".equals(subtype) || "1550".equals(subtype)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSentenceSecond();
                        }
                    });
                }
            }

            if ("1537".equals(subtype) || "1539".equals(subtype)) {
                currentMode = "i";
                currentIndex = -2;
            }

            if ("3".equals(mode) && "1415".equals(subtype)) {
                currentMode = "E";
                autoPlay = false;
            }

            if("1530".equals(subtype)){
                currentMode = "U";
                currentIndex = -1;
            }

            if("1512".equals(subtype)){
                currentMode = "a";
                currentIndex = -1;
            }

            if("1534".equals(subtype)){
                currentMode = "X";
            }

            if("1538".equals(subtype)){
                currentMode = "k";
                currentIndex = -4;
            }

            if("1546".equals(subtype)){
                currentMode = "k1";
                currentIndex = -4;
            }

            if ("1610".equals(subtype) || "1622".equals(subtype) || "1623".equals(subtype) || "1634".equals(subtype)) {
                currentMode = "F";
            }

            if ("7202".equals(subtype) || "7203".equals(subtype)) {
                currentMode = "j";
            }

            if ("1608".equals(subtype) || "1611".equals(subtype) || "1616".equals(subtype) || "1633".equals(subtype)) {
                currentMode = "H";
            }

            if ("1625".equals(subtype)){
                currentMode = "Y";
            }

            // 71xx 按三项分数评分
            if ("7101".equals(subtype) || "7102".equals(subtype) || "7103".equals(subtype) || "7104".equals(subtype)) {
                // totalCount is set to 3 only for 71xx. The scores array allocated at the end of
                // this method then has the three slots that getSpokenAnswer needs for these
                // subtypes. Other subtypes keep whatever totalCount already held.
                totalCount = 3;
                currentMode = "Q";
            }

            if ("1627".equals(subtype)){
                currentMode = "b";
            }

            if ("1544".equals(subtype)) {
                level = -1;
                currentIndex = 0;
                // The item set is built from the current totalCount and exerciseList, so both must
                // be set before starting this subtype.
                evaluationItems = ExerciseSetBuilder.buildItems(testid, totalCount, exerciseList);
                currentMode = "p";
            }

            if ("1545".equals(subtype)) {
                level = -1;
                evaluationItems = ExerciseSetBuilder.buildAnswerItems(testid, totalCount, exerciseList);
                currentMode = "q";
            }

            // The builder is cleared in place rather than replaced, so a caller that passed it in
            // through setRecordPathArray sees it emptied.
            if (resultBuilder != null) {
                resultBuilder.delete( 0, resultBuilder.length() );
            } else {
                resultBuilder = new StringBuilder();
            }

            if (mp3Player == null) {
                synchronized (ExerciseWebPresenter.class) {
                    if (mp3Player == null) {
                        mp3Player = new AudioPlayerManager(context,this);
                    }
                }
            }

            if (null == speechEngine) {
                synchronized (ExerciseWebPresenter.class) {
                    if (null == speechEngine) {
                        speechEngine = new SpeechEngine(context, this,this);
                    }
                }
            }

            wordLists = new ArrayList<>();
            speechEngine.prepare(testid);
            isRunning = true;

            handler.sendEmptyMessage(1);

            scores = new float[totalCount];
        }
    }

    /**
     * 组装每道小题的结果字符串
     */
    public String[] getSpokenAnswer(String testId, int num, float eachScore, List<Float> lastScoreList, String subType) {
        Log.d(logTag,"getSpokenAnswer() called with: test_id = [" + testId + "], num = [" + num + "], eachScore = [" + eachScore + "], lastScoreList = [" + lastScoreList + "], subType = [" + subType + "]");
        this.isPaused = false;
        this.eachScore = eachScore;
        this.scoreList = lastScoreList;
        this.subType = subType;

        if ("7101".equals(subType)) {
            answerTexts = new String[1];
            // The 71xx subtypes need three raw scores. Fewer, or none, make the method return
            // null, even though answerTexts has already been replaced by an empty one-element
            // array.
            if (scores == null || scores.length < 3) {
                return null;
            }

            float score1 = scoreForSpecification(1, 6, scores);
            float score2 = scoreForSpecification(2, 2, scores);
            float score3 = scoreForSpecification(3, 2, scores);
            String scoreStr = scores[0] + "," + scores[1] + "," + scores[2] + ",";

            // The three weighted part scores are also published through a static field as "a,b,c",
            // so the last call overwrites them.
            CommonUtils.message = score1 + "," + score2 + "," + score3;

            float totalScore = score1 + score2 + score3;
            // Status "0" is given only when the three weighted parts sum to more than 6. A total
            // of exactly 6 gives "1".
            if (totalScore > 6) {
                answerTexts[0] = "0" + fieldSeparator + totalScore +fieldSeparator+ resultBuilder.toString() + itemSeparator + scoreStr;
            } else {
                answerTexts[0] = "1" + fieldSeparator + totalScore + fieldSeparator+ resultBuilder.toString() + itemSeparator + scoreStr;
            }
        } else if ("7102".equals(subType)) {
            answerTexts = new String[1];
            if (scores == null || scores.length < 3) {
                return null;
            }

            float score1 = scoreForSpecification(1, 8, scores);
            float score2 = scoreForSpecification(2, 2, scores);
            float score3 = scoreForSpecification(3, 2, scores);
            String scoreStr = scores[0] + "," + scores[1] + "," + scores[2] + ",";

            CommonUtils.message = score1 + "," + score2 + "," + score3;

            float totalScore = score1 + score2 + score3;
            if (totalScore > 6) {
                answerTexts[0] = "0" + fieldSeparator + totalScore + fieldSeparator+ resultBuilder.toString() + itemSeparator + scoreStr;
            } else {
                answerTexts[0] = "1" + fieldSeparator + totalScore + fieldSeparator+ resultBuilder.toString() + itemSeparator + scoreStr;
            }
        } else if ("7103".equals(subType)) {
            answerTexts = new String[1];
            if (scores == null || scores.length < 3) {
                return null;
            }

            float score1 = scoreForSpecification(1, 3, scores);
            float score2 = scoreForSpecification(2, 0.75f, scores);
            float score3 = scoreForSpecification(3, 0.75f, scores);
            String scoreStr = scores[0] + "," + scores[1] + "," + scores[2] + ",";

            CommonUtils.message = score1 + "," + score2 + "," + score3;
            float totalScore = score1 + score2 + score3;
            if (totalScore > 6) {
                answerTexts[0] = "0" + fieldSeparator + totalScore + fieldSeparator+ resultBuilder.toString() + itemSeparator + scoreStr;
            } else {
                answerTexts[0] = "1" + fieldSeparator + totalScore + fieldSeparator+ resultBuilder.toString() + itemSeparator + scoreStr;
            }
        } else if ("7104".equals(subType)) {
            answerTexts = new String[1];
            if (scores == null || scores.length < 3) {
                return null;
            }

            float score1 = scoreForSpecification(1, 7, scores);
            float score2 = scoreForSpecification(2, 1.5f, scores);
            float score3 = scoreForSpecification(3, 1.5f, scores);
            String scoreStr = scores[0] + "," + scores[1] + "," + scores[2] + ",";

            CommonUtils.message = score1 + "," + score2 + "," + score3;

            float totalScore = score1 + score2 + score3;
            if (totalScore > 6) {
                answerTexts[0] = "0" + fieldSeparator + totalScore + fieldSeparator+ resultBuilder.toString() + itemSeparator + scoreStr;
            } else {
                answerTexts[0] = "1" + fieldSeparator + totalScore + fieldSeparator+ resultBuilder.toString() + itemSeparator + scoreStr;
            }
        } else {
            // 其他
            answerTexts = new String[num];
            String[] answers = new String[num];
            this.answerMap.put(testId, scores);
            // Recording paths are matched to items by position. Java's split drops trailing empty
            // strings, so items beyond the last path get an empty path field.
            String[] resultSoundPath = resultBuilder.toString().split(",");

            // 15、145 类型按小题逐个评分
            if ("15".equals(testId.substring(0,2)) || "145".equals(testId.substring(0,3))) {
                for (int i = 0; i < num; i++) {
                    if (scores != null && scores.length > 0) {
                        // Per-item scoring needs exactly one raw score per item. Any other length
                        // gives every item a zero result with no recording path.
                        if(scores.length == num){
                            float[] mScores = {scores[i]};
                            float score;
                            // An eachScore of 0 means each item's full score comes from
                            // lastScoreList. That list must then hold at least num entries.
                            if (eachScore == 0) {
                                score = lastScoreList.get(i);
                            } else {
                                score = eachScore;
                            }
                            float specScore = specificationScore(testId, score, subType, mScores);
                            String scoreStr = "";
                            for (int s = 0; s < 1; s ++) {
                                scoreStr += mScores[s] + ",";
                            }

                            String status;
                            // Status "0" means passed, which here needs strictly more than 60% of
                            // the item's full score. With a full score of 5, a specScore of 3.0
                            // gives "1" in this branch but "0" in the other branch, which uses >=.
                            if (specScore > score * 0.6) {//及格标准是60%
                                status = "0";
                            } else {
                                status = "1";
                            }
                            if (resultSoundPath.length > i ) {
                                answerTexts[i] = status + fieldSeparator + specScore + fieldSeparator+ resultSoundPath[i] + itemSeparator + scoreStr;
                            } else {
                                answerTexts[i] = status + fieldSeparator + specScore + fieldSeparator+ itemSeparator;
                            }
                        }else {
                            answerTexts[i] = "1" + fieldSeparator + 0f + fieldSeparator+ itemSeparator;
                        }

                    } else {
                        answerTexts[i] = "1" + fieldSeparator + "0" + fieldSeparator+ itemSeparator;
                    }
                }
            } else { //其他
                for (int i = 0; i < num; i ++) {
                    if (scores != null && scores.length > 0) {
                        // An item is scored only when there is a fixed per-item score or a
                        // non-empty list of per-item scores. Otherwise it is recorded as "1" with
                        // score "0".
                        if (eachScore != 0 || (lastScoreList != null && lastScoreList.size() != 0)) {
                            float score;
                            String scoreStr = "";
                            if (eachScore == 0) {
                                score = lastScoreList.get(i);
                            } else {
                                score = eachScore;
                            }
                            for (int j = 0; j < scores.length; j ++) {
                                scoreStr += scores[j] + ",";
                            }

                            float specScore = specificationScore(testId, score, subType, scores);
                            String status;
                            if (specScore >= score * 0.6) {
                                status = "0";
                            } else {
                                status = "1";
                            }
                            // With a single item, the whole builder text becomes the path field,
                            // including any commas between several paths.
                            if (num == 1) {
                                answerTexts[i] = status + fieldSeparator + specScore + fieldSeparator+ resultBuilder.toString() + itemSeparator + scoreStr;
                            } else if (resultSoundPath.length > i ) {
                                answerTexts[i] = status + fieldSeparator + specScore + fieldSeparator+ resultSoundPath[i] + itemSeparator + scoreStr;
                            } else {
                                answerTexts[i] = status + fieldSeparator + specScore + fieldSeparator+ itemSeparator;
                            }
                        } else {
                            answerTexts[i] = "1" + fieldSeparator + "0" + fieldSeparator+ itemSeparator;
                        }
                    } else {
                        answerTexts[i] = "1" + fieldSeparator + "0" + fieldSeparator+ itemSeparator;
                    }
                }

            }
        }

        // The failed-item list is emptied on every call, whichever branch ran.
        if (failedIndexes == null) {
            failedIndexes = new ArrayList<Integer>();
        } else {
            failedIndexes.clear();
        }

        return this.answerTexts;
    }

    /**
     * 开始朗读初始化按钮状态 包含模式类型
     */
    public void startSpokenExerciseWithIndex(String testid, String mode, String subtype, String index) {
        Log.d(logTag,"StartSpakoExercise() called with: testid = [" + testid + "], Mode = [" + mode + "], subtype = [" + subtype + "], index = [" + index + "]");
        // 如果暂停了，并且模式相同时 继续
        if (isPaused && mode.equals(currentMode)) {
            advanceExercise();
        } else {
            // 记录当前的模式、类型和id
            currentMode = mode;
            testId = testid;
            subType = subtype;
            // 重置索引
            currentIndex = 0;
            if (resultBuilder != null) {
                resultBuilder.delete( 0, resultBuilder.length() );
            } else {
                resultBuilder = new StringBuilder();
            }

            // The index value picks the mode only for these three subtypes. Any other index leaves
            // the mode as passed in.
            if (!TextUtils.isEmpty(subtype) && ("1621".equals(subtype) || "1626".equals(subtype) || "1631".equals(subtype))) {
                if ("1".equals(index)) {
                    currentMode = "B";
                } else if ("2".equals(index)) {
                    if ("1621".equals(subtype)) {
                        currentMode = "C";
                    } else if ("1626".equals(subtype)) {
                        currentMode = "c";
                    } else if ("1631".equals(subtype)) {
                        currentMode = "c1";
                    }
                }
            }

            if (mp3Player == null) {
                synchronized (ExerciseWebPresenter.class) {
                    if (mp3Player == null) {
                        mp3Player = new AudioPlayerManager(context,this);
                    }
                }
            }

            if (null == speechEngine) {
                synchronized (ExerciseWebPresenter.class) {
                    if (null == speechEngine) {
                        speechEngine = new SpeechEngine(context, this,this);
                    }
                }
            }

            isRunning = true;
            handler.sendEmptyMessage(1);

            // This start path always keeps exactly one score slot.
            scores = new float[1];

            wordLists = new ArrayList<>();
        }
    }

    /**
     * 获取句子批改答案
     */
    public float[] getSpokenSentenceAnswer2(){
        Log.d(logTag,"getSpokenSentenceAnswer() called");
        return scores;
    }

    /**
     * 获取逐字信息
     */
    public List<List<SpeakResultBean.resultBean.textBean.wordBean>> getSpokenWordLevelInfos() {
        Log.d(logTag,"getSpokenWorldsLevelInfos() called");
        return wordLists;
    }

    /**
     * 播放特定的句子
     */
    public void startPlaySentenceWithMode(String testid, int num, String answerAudioMode) {
        Log.d(logTag,"StartPlaySentenceMp3() called with: testid = [" + testid + "], count = [" + num + "], answerAudioMode = [" + answerAudioMode + "]");
        testId = testid;
        currentMode = "7";
        if (mp3Player == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mp3Player == null) {
                    mp3Player = new AudioPlayerManager(context, this);
                }
            }
        }
        mp3Player.stop();
        handler.removeMessages(5);

        String styleCode = testid .substring(0,2);

        if ("14".equals(styleCode) || "16".equals(styleCode) || "13".equals(styleCode)) {

            currentIndex = num;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callJsAgainHintText("正在播放音频");
                    updateStrengthenHint("正在播放音频");
                }
            });

            mp3Player.downloadAndPlay(exerciseList.getTags().get(num).getSubject(), getStartTime(num));

            handler.sendEmptyMessageDelayed(5, getSentenceDuration(num));

        } else if ("15".equals(styleCode) || "145".equals(testid.substring(0,3))) {

            // 奇数位置播放题目，偶数位置播放答案
            int count = num + 1;
            // Positions are numbered from 1. Odd positions are questions and even positions are
            // answers, and each pair shares one tag. For example, num 0 plays the question of tag
            // 0, num 1 the answer of tag 0, and num 3 the answer of tag 1.
            if (count % 2 == 0) {
                // Answer audio plays only when the mode is "ans", and question audio only when it
                // is "qs". Any other combination plays nothing, and currentIndex is left
                // unchanged.
                if ("ans".equals(answerAudioMode)) {
                    count = count / 2;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callJsAgainHintText("正在播放音频");
                            webView.loadUrl("javascript:androidQhSta1eJS('正在播放音频')");
                        }
                    });

                    currentIndex = count - 1;

                    mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getContent(), 0);
                }
            } else {
                if ("qs".equals(answerAudioMode)) {
                    count += 1;
                    count = count / 2;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callJsAgainHintText("正在播放音频");
                            updateStrengthenHint("正在播放音频");
                        }
                    });

                    currentIndex = count - 1;

                    mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), 0);
                }
            }
        }
    }

    /**
     * 设置整体分
     */
    public void setSpokenWholeScore(String examMode2) {
        Log.i(logTag,"setSpokenWholeScore() called with: wholeScore = [" + examMode2 + "]");
        examMode = examMode2;
    }
    private float singleResultScore;
    private String[] sentenceTexts;
    private String secondVideoNamesFor1612;
    private String extraInfo;
    private String extraData;
    private boolean showZeroHint = false;
    private boolean zeroHintDisabled = false;
    private int progressCount = 0;
    private int progressTotal = 0;
    private int sentenceStep = 0;

    /**
     * Starts a new run or resumes the current one. Later subtype checks win over earlier ones, so
     * the order of the checks below decides the final currentMode and starting index.
     */
    public void startSpokenExercise(List<TestCtrlInfos> list, String testId, String mode, String subtypeCode, int testType) {
        Class<ExerciseWebPresenter> lockClass = ExerciseWebPresenter.class;
        Log.d(TAG,
                "StartSpakoExercise() called with: testid = [" + testId + "], Mode = [" + mode + "], subtype = [" + subtypeCode + "]");
        // Resume only when mode is "1", a run has started and the test id matches. Everything else
        // below, including currentMode, counters and score arrays, is left as it was on this path.
        if (mode.equals("1") && isPaused && testId.equals(this.testId)) {
            advanceExercise();
        } else {
            // Page reset is posted to the UI thread. This method may be called from elsewhere, and
            // the view calls must not run off the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExerciseWebPresenter.this.updateSentenceColor(1, 0, 1);
                    ExerciseWebPresenter.this.clearScore();
                }
            });
            // Per-run state is cleared before the currentMode mapping, because several branches below set
            // currentIndex again.
            lastIndex = 0;
            currentMode = mode;
            this.testId = testId;
            subType = subtypeCode;
            this.testType = testType;
            isPaused = false;
            finished = false;
            currentIndex = 0;
            // Throws if testId has fewer than two characters. Only the first two characters select
            // the base currentMode here; the subtype checks below then override it.
            String prefix = testId.substring(0, 2);
            if ("15".equals(prefix)) {
                currentMode = "4";
            } else if ("16".equals(prefix)) {
                currentMode = "d";
            }
            // For prefix "14": test types 14200, 14300 and 14400 map to "d", and 14500 maps to "L"
            // starting at -1. Any other type arms the zero-score hint and restarts the sentence
            // step.
            if ("14".equals(prefix)) {
                if (testType != 14200 && testType != 14300 && testType != 14400) {
                    if (testType == 14500) {
                        currentMode = "L";
                        currentIndex = -1;
                    } else {
                        showZeroHint = true;
                        sentenceStep = 0;
                    }
                } else {
                    currentMode = "d";
                }
            }
            // Applies whatever the prefix; the subtype checks that follow can still replace it.
            if (testType == 13700 || testType == 14700) {
                currentMode = "d";
            }
            // Only act types "0" and "2" are read. If several entries share a type, the last one
            // wins, and a non-numeric wait time throws NumberFormatException.
            if (list != null && list.size() > 0) {
                for (int index = 0; index < list.size(); index++) {
                    if (list.get(index).getActType().equals("2")) {
                        customDuration = Integer.parseInt(list.get(index).getWatTime());
                    } else if (list.get(index).getActType().equals("0")) {
                        waitMillis = Integer.parseInt(list.get(index).getWatTime());
                    }
                }
            }
            // The isEmpty test is redundant with the equals check; an empty or null subtype simply
            // does not match.
            if (!TextUtils.isEmpty(subtypeCode) && "1612".equals(subtypeCode)) {
                currentMode = "A";
                audioPlayed = false;
            }
            // Some subtypes start with a negative index offset
            if ("1501".equals(subtypeCode) || "1548".equals(subtypeCode)) {
                currentMode = "S";
                currentIndex = -1;
            }
            if ("1540".equals(subtypeCode)) {
                currentMode = "l";
                currentIndex = -1;
            }
            if ("1541".equals(subtypeCode)) {
                currentMode = "m";
                currentIndex = -1;
            }
            if ("1535".equals(subtypeCode)) {
                currentMode = "o";
                currentIndex = 0;
            }
            if ("1520".equals(subtypeCode) || "1514".equals(subtypeCode)) {
                currentMode = "D";
            }
            if ("1508".equals(subtypeCode) || "1516".equals(subtypeCode)) {
                currentMode = "G";
            }
            if ("1528".equals(subtypeCode) || "1529".equals(subtypeCode)) {
                currentMode = "f";
            }
            if ("1536".equals(subtypeCode)) {
                currentMode = "h";
            }
            // This tests the mode argument, not currentMode, so earlier overrides in this method do not
            // affect it. Subtype 1436 maps to "g" only when the caller passed "1".
            if ("1".equals(mode) && "1436".equals(subtypeCode)) {
                currentMode = "g";
            }
            if ("1511".equals(subtypeCode)) {
                // Subtype 1511 starts three steps before the first item.
                currentMode = "I";
                currentIndex = -3;
            }
            if ("1522".equals(subtypeCode) || "1523".equals(subtypeCode) || "1524".equals(subtypeCode) || "1526".equals(subtypeCode) || "1527".equals(subtypeCode)
                    || "1549".equals(subtypeCode) || "1550".equals(subtypeCode)) {
                // These subtypes share currentMode "L" but start at different offsets: 1522 at -1, 1550
                // at -3, the rest at -2.
                currentMode = "L";
                if ("1522".equals(subtypeCode)) {
                    currentIndex = -1;
                } else if ("1550".equals(subtypeCode)) {
                    currentIndex = -3;
                } else {
                    currentIndex = -2;
                }
                // Only 1549 and 1550 need the extra views, and creating them has to happen on the
                // UI thread.
                if ("1549".equals(subtypeCode) || "1550".equals(subtypeCode)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ExerciseWebPresenter.this.showSentenceSecond();
                        }
                    });
                }
            }
            if ("1537".equals(subtypeCode) || "1539".equals(subtypeCode)) {
                currentMode = "i";
                currentIndex = -2;
            }
            // This also tests the argument mode. Subtype 1415 with caller mode "3" becomes "E"
            // even though the "14" prefix logic above already set currentMode.
            if ("3".equals(mode) && "1415".equals(subtypeCode)) {
                currentMode = "E";
                autoPlay = false;
            }
            if ("1530".equals(subtypeCode)) {
                currentMode = "U";
                currentIndex = -1;
            }
            if ("1512".equals(subtypeCode)) {
                currentMode = "a";
                currentIndex = -1;
            }
            if ("1534".equals(subtypeCode)) {
                currentMode = "X";
            }
            if ("1538".equals(subtypeCode)) {
                currentMode = "k";
                // Subtypes 1538 and 1546 both start four steps early and differ only in currentMode.
                currentIndex = -4;
            }
            if ("1546".equals(subtypeCode)) {
                currentMode = "k1";
                currentIndex = -4;
            }
            if ("1610".equals(subtypeCode) || "1622".equals(subtypeCode) || "1623".equals(subtypeCode) || "1634".equals(subtypeCode)) {
                currentMode = "F";
            }
            if ("7202".equals(subtypeCode) || "7203".equals(subtypeCode)) {
                currentMode = "j";
            }
            if ("1608".equals(subtypeCode) || "1611".equals(subtypeCode) || "1616".equals(subtypeCode) || "1633".equals(subtypeCode)) {
                currentMode = "H";
            }
            if ("1625".equals(subtypeCode)) {
                currentMode = "Y";
            }
            if ("7101".equals(subtypeCode) || "7102".equals(subtypeCode) || "7103".equals(subtypeCode) || "7104".equals(subtypeCode)) {
                totalCount = 3;
                currentMode = "Q";
            }
            if ("1627".equals(subtypeCode)) {
                currentMode = "b";
            }
            if ("1544".equals(subtypeCode)) {
                // Items are built from totalCount and exerciseList, so both must be set before this
                // call. The item index starts at -1, one before the first item.
                level = -1;
                currentIndex = 0;
                evaluationItems = ExerciseSetBuilder.buildItems(testId, totalCount, exerciseList);
                currentMode = "p";
            }
            if ("1545".equals(subtypeCode)) {
                // Unlike 1544, currentIndex is not set here and keeps the 0 given earlier in this
                // method, unless a check above changed it.
                level = -1;
                evaluationItems = ExerciseSetBuilder.buildAnswerItems(testId, totalCount, exerciseList);
                currentMode = "q";
            }
            // The builder is reused across runs and emptied rather than replaced.
            StringBuilder builder = resultBuilder;
            if (builder != null) {
                builder.delete(0, builder.length());
            } else {
                resultBuilder = new StringBuilder();
            }
            // Player and engine are created once and kept for later runs. The lock is on the class
            // object, so all instances share it.
            if (mp3Player == null) {
                synchronized (lockClass) {
                    if (mp3Player == null) {
                        mp3Player = new AudioPlayerManager(context, this);
                    }
                }
            }
            if (speechEngine == null) {
                synchronized (lockClass) {
                    if (speechEngine == null) {
                        speechEngine = new SpeechEngine(context, this, this);
                    }
                }
            }
            // A fresh list each run, so word levels from a previous test are not carried over.
            wordLists = new ArrayList<>();
            speechEngine.prepare(testId);
            isRunning = true;
            // Message 1 is sent only after the engine has been started for this test id.
            handler.sendEmptyMessage(1);
            // The score array is sized from totalCount as it stands now, so setTeststruct must run
            // first. For subtypes 7101 to 7104 totalCount was forced to 3 above, giving a
            // three-slot array whatever the structure said.
            scores = new float[totalCount];
        }
    }

    public void setSpokenWorldsLevelInfos(List<List<SpeakResultBean.resultBean.textBean.wordBean>> list) {
        Log.d(TAG, "setSpokenWorldsLevelInfos() called with: worldsLevelInfos = [" + list + "]");
        wordLists = list;
    }

    public void stopPlay() {
        Log.d(TAG, "StopPlay() called");
        stopPlayAllMp3();
        stopPlayAllRecord();
        stopPlayMp3Online();
    }

    /**
     * Chooses totalCount. If the small-question count (total) is 0, the subtype (score) is 1611, or
     * the test type (level) is 14200 or 14400, the question count (order) is used; otherwise the
     * small-question count. Example: 5 questions and 12 small questions with test type 13000 gives
     * 12. A null struct throws.
     */
    public void setTestStruct(StudyInfo struct, boolean flag) {
        Log.d(TAG, "setTeststruct() called with: teststruct = [" + struct + "]");
        exerciseList = struct;
        this.autoAdvance = flag;
        if (struct.getTotal() == 0) {
            totalCount = struct.getOrder();
        } else if (struct.getScore() == 1611) {
            totalCount = struct.getOrder();
        } else if (struct.getLevel() != 14200 && struct.getLevel() != 14400) {
            totalCount = struct.getTotal();
        } else {
            totalCount = struct.getOrder();
        }
    }

    /**
     * The pending playlist is emptied as well as the current track being stopped. Both are
     * null-checked, so this is harmless before a run.
     */
    public void stopPlayAllMp3() {
        Log.d(TAG, "StopPlayAllMp3() called");
        TreeSet<String> list = pendingFiles;
        if (list != null) {
            list.clear();
        }
        AudioPlayerManager player = mp3Player;
        if (player != null) {
            player.stop();
        }
    }

    public void setTextVideosNameDatas(List<String> list) {
        Log.i(TAG, "setTextVideosNameDatas() called with: videosNameDatas = [" + list + "]");
    }

    public void stopPlayAllRecord() {
        Log.d(TAG, "StopPlayAllRecord() called");
        SpeechEngine engine = speechEngine;
        if (engine != null) {
            engine.stopPlayRecord();
        }
    }

    /**
     * Returns true only in currentMode "1" or "3", and in "3" only after recording finished. At least one
     * score at or below currentIndex must be under 60, and the hint must be armed.
     */
    public boolean isShowZeroHintWindow() {
        Log.d(TAG, "isShowZeroHintWindow() called");
        if (zeroHintDisabled) {
            return false;
        }
        if (!"1".equals(currentMode) && !"3".equals(currentMode)) {
            return false;
        }
        if (!finished && "3".equals(currentMode)) {
            return false;
        }
        float[] scores = this.scores;
        if (scores != null && scores.length > 0) {
            int index = currentIndex;
            // If currentIndex is past the array end, the counting is skipped and lastIndex is left
            // unchanged.
            if (index < scores.length) {
                lastIndex = index;
                int lowCount = 0;
                // Counts scores below 60 from index 0 through currentIndex. A negative
                // currentIndex skips the loop and counts nothing. Example: scores {80, 45, 90}
                // with currentIndex 1 gives lowCount 1.
                for (int i = 0; i <= currentIndex; i++) {
                    if (scores[i] < 60.0F) {
                        lowCount++;
                    }
                }
                if (lowCount > 0) {
                    // The hint fires at most once per arming: every path past the mode checks
                    // clears showZeroHint. The earlier returns (disabled, wrong mode, recording
                    // unfinished) keep it set for a later call.
                    if (showZeroHint) {
                        showZeroHint = false;
                        return true;
                    }
                    showZeroHint = false;
                    return false;
                }
                showZeroHint = false;
                return false;
            }
        }
        showZeroHint = false;
        return false;
    }

    public void setTitleVideosNameDatas(List<String> list) {
        Log.i(TAG, "setTitleVideosNameDatas() called with: videosNameDatas = [" + list + "]");
    }

    public void stopPlayMp3() {
        Log.d(TAG, "StopPlayMp3() called");
        AudioPlayerManager player = mp3Player;
        if (player != null) {
            player.stop();
        }
    }

    public void setVideoNames(String names) {
        Log.d(TAG, "setVideosNameDatas() called with: videosNameDatas = [" + names + "]");
        altAudio = names;
    }

    public void stopPlayRecord() {
        Log.d(TAG, "StopPlayRecord() called");
        if (speechEngine != null) {
            stopPlayAllRecord();
        }
    }

    public void setVideoNamesFor1612(String names) {
        Log.d(TAG, "setVideosNameDatasFor1612() called with: videosNameDatas = [" + names + "]");
        audioPath = names;
    }

    /**
     * Stops the current run. Flags, timers and queued messages are cleared first, then audio and
     * recording are torn down according to currentMode.
     */
    public void stopSpokenExercise() {
        Log.d(TAG, "StopSpokenExercise() called");
        isRunning = false;
        cancelTimers();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExerciseWebPresenter.this.jsInitialState();
                ExerciseWebPresenter.this.updateHintText("");
                ExerciseWebPresenter.this.setBaseHintText("");
            }
        });
        removeAllMessages();
        stopPlayAllRecord();
        stopPlayMp3Online();
        // Modes "1" and "3" also cancel the shared recognition and reset the sentence step, but only
        // when the engine exists.
        if ("1".equals(currentMode)) {
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                SpokenManageUtils.cancelRecognition();
                sentenceStep = 0;
            }
        } else if ("2".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
        } else if ("3".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
                sentenceStep = 0;
            }
        } else if ("4".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("o".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("5".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
        } else if ("6".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("7".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
        } else if ("8".equals(currentMode)) {
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopPlayRecord();
                speechEngine.stopRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("9".equals(currentMode)) {
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.stopPlayRecord();
            }
        } else if ("ds".equals(currentMode)) {
            if (speechEngine != null) {
                SpokenManageUtils.cancelRecognition();
                speechEngine.cancel();
                speechEngine.stopRecord();
            }
        } else if ("A".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("B".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
        } else if ("C".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("c".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("D".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("f".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("h".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("g".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("E".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("F".equals(currentMode)) {
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("j".equals(currentMode)) {
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("G".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("H".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("L".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("i".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if ("Q".equals(currentMode)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        } else if (!"Z".equals(currentMode) && !"11".equals(currentMode)) {
            if ("S".equals(currentMode)) {
                AudioPlayerManager player = mp3Player;
                if (player != null) {
                    player.stop();
                }
                SpeechEngine engine = speechEngine;
                if (engine != null) {
                    engine.cancel();
                    speechEngine.stopRecord();
                    speechEngine.stopPlayRecord();
                    SpokenManageUtils.cancelRecognition();
                }
            } else if ("l".equals(currentMode)) {
                SpeechEngine engine = speechEngine;
                if (engine != null) {
                    engine.cancel();
                    speechEngine.stopRecord();
                    speechEngine.stopPlayRecord();
                    SpokenManageUtils.cancelRecognition();
                }
            } else if (!"U".equals(currentMode) && !"a".equals(currentMode)) {
                if ("Y".equals(currentMode)) {
                    SpeechEngine engine = speechEngine;
                    if (engine != null) {
                        engine.cancel();
                        speechEngine.stopRecord();
                        SpokenManageUtils.cancelRecognition();
                    }
                } else if ("YY".equals(currentMode)) {
                    SpeechEngine engine = speechEngine;
                    if (engine != null) {
                        engine.cancel();
                        speechEngine.stopRecord();
                        SpokenManageUtils.cancelRecognition();
                    }
                } else if ("X".equals(currentMode)) {
                    AudioPlayerManager player = mp3Player;
                    if (player != null) {
                        player.stop();
                    }
                    SpeechEngine engine = speechEngine;
                    if (engine != null) {
                        engine.cancel();
                        speechEngine.stopRecord();
                        speechEngine.stopPlayRecord();
                        SpokenManageUtils.cancelRecognition();
                    }
                } else if (!"k".equals(currentMode) && !"k1".equals(currentMode)) {
                    if ("b".equals(currentMode)) {
                        AudioPlayerManager player = mp3Player;
                        if (player != null) {
                            player.stop();
                        }
                        SpeechEngine engine = speechEngine;
                        if (engine != null) {
                            engine.cancel();
                            speechEngine.stopRecord();
                            speechEngine.stopPlayRecord();
                            SpokenManageUtils.cancelRecognition();
                        }
                    } else if ("e".equals(currentMode)) {
                        AudioPlayerManager player = mp3Player;
                        if (player != null) {
                            player.stop();
                        }
                        SpeechEngine engine = speechEngine;
                        if (engine != null) {
                            engine.cancel();
                            speechEngine.stopRecord();
                            speechEngine.stopPlayRecord();
                            SpokenManageUtils.cancelRecognition();
                        }
                    }
                } else {
                    AudioPlayerManager player = mp3Player;
                    if (player != null) {
                        player.stop();
                    }
                    SpeechEngine engine = speechEngine;
                    if (engine != null) {
                        engine.cancel();
                        speechEngine.stopRecord();
                        speechEngine.stopPlayRecord();
                        SpokenManageUtils.cancelRecognition();
                    }
                }
            } else {
                AudioPlayerManager player = mp3Player;
                if (player != null) {
                    player.stop();
                }
                SpeechEngine engine = speechEngine;
                if (engine != null) {
                    engine.cancel();
                    speechEngine.stopRecord();
                    speechEngine.stopPlayRecord();
                    SpokenManageUtils.cancelRecognition();
                }
            }
        } else {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.cancelRecognition();
            }
        }
        // Whatever branch ran above, the player and the engine are stopped again here for every
        // mode. Modes with no branch of their own, such as "d" or "p", rely on this block alone.
        AudioPlayerManager player = mp3Player;
        if (player != null) {
            player.stop();
        }
        SpeechEngine engine = speechEngine;
        if (engine != null) {
            engine.cancel();
            speechEngine.stopRecord();
            speechEngine.stopPlayRecord();
            SpokenManageUtils.cancelRecognition();
        }
        // runOnUiThread runs at once when called on the UI thread; otherwise it queues the task. A
        // queued task reads currentMode and currentIndex when it runs, and by then currentIndex may
        // already have been reset to 0 below.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(ExerciseWebPresenter.currentMode) || "3".equals(ExerciseWebPresenter.currentMode)) {
                    if ("e".equals(ExerciseWebPresenter.currentMode)) {
                        ExerciseWebPresenter.this.jsInitialState();
                        ExerciseWebPresenter.this.clearScore();
                        ExerciseWebPresenter presenter = ExerciseWebPresenter.this;
                        presenter.refreshSentenceColors(presenter.currentIndex);
                    } else {
                        ExerciseWebPresenter.this.jsInitialState();
                        ExerciseWebPresenter presenter = ExerciseWebPresenter.this;
                        presenter.setSentenceColor(presenter.currentIndex, "#000");
                        ExerciseWebPresenter scorePresenter = ExerciseWebPresenter.this;
                        scorePresenter.setSentenceScore(scorePresenter.currentIndex, "", "1");
                        ExerciseWebPresenter.this.updateHintText("");
                        ExerciseWebPresenter.this.setBaseHintText("");
                        ExerciseWebPresenter refreshPresenter = ExerciseWebPresenter.this;
                        refreshPresenter.refreshRecord(refreshPresenter.currentIndex);
                    }
                }
            }
        });
        // Mode "6" keeps its position across a stop; every other mode restarts from index 0.
        if (!"6".equals(currentMode)) {
            currentIndex = 0;
        }
        isRunning = false;
    }

    public void setSecondVideosNameDatasFor1612(String names) {
        Log.i(TAG, "setVideosNameDatasFor1612() called with: videosNameDatas = [" + names + "]");
        secondVideoNamesFor1612 = names;
    }

    public void showWaitDialog() {
        Log.d(TAG, "showWaitDialog() called");
        // Showing the dialog on a finishing activity is skipped. Nothing is shown if the dialog
        // has not been assigned.
        if (waitDialog != null && !activity.isFinishing()) {
            waitDialog.show(activity.getSupportFragmentManager(), "1");
        }
    }

    // ==================== MP3在线播放 ====================

    /** 在线播放当前计数 */
    private int onlineCount = 0;
    private String altWords;

    /**
     * The view's cancel action is reported as onCancel. onHintSkipped is never called from this
     * method.
     */
    public void showZeroHintWindow(Activity context, final ActionCallback callback) {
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
                    callback.onCancel();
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

    @Override
    public void onError(int code, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                restoreForError(false);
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
                modelScore += scoreBonus((int) answerArray[index]);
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
    public void onRecordError() {
        Log.d(logTag, "onRecordError() called");
        dismissWaitDialog();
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
    public void onRecording(long volume) {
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
    public void onPlayComplete(long playId) {

        Log.d(logTag, "onMp3Completion() called with: onlineStartFlag = [" + playId + "]");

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
                mp3Player.downloadAndPlay(exerciseList.getTags().get(currentIndex).getSubject(), getStartTime(currentIndex));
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
                mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(),getStartTime(0));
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

        // Same lead-in as "S", but it plays from position 0 instead of getStartTime(0).
        if ("U".equals(currentMode) || "a".equals(currentMode)) {
            if (currentIndex == -1) {
                mp3Player.downloadAndPlay(exerciseList.getTags().get(0).getSubject(), 0);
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
                if (flagG && onlineUrls.length > onlineCount && elapsedTime == playId) {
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
    public void startExerciseLearnWords(String wordsMp3Name, final String words) {
        Class<ExerciseWebPresenter> myClass = ExerciseWebPresenter.class;
        Log.d(logTag, "startExerciseLearnWords() called with: wordsMp3Name = [" + wordsMp3Name + "], words = [" + words + "]");
        currentSentence = words;
        currentMode = "Z";
        altKey = wordsMp3Name;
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
    public boolean startPlayMp3Online(String... urlDatas) {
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
                    isPlayingOnline = true;
                    final String currentValue = onlineUrls[onlineCount];
                    // The play id must be set before playUri so that onPlayComplete can match this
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
    public void onPlayRecordBefore() {
        Log.d(logTag, "onPlayRecordBefore() called");
        if ("8".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startTime = Math.round((float) getAllRecordTime(testId));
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
    public void onPlayPrepared() {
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
    public void onPlayRecordFinish() {
        Log.d(logTag, "onPlayRecordFinish() called");
        // Mode "9" finishes play-back of the recording. Mode "8" shows the end hint and ends
        // recording.
        if ("9".equals(currentMode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callJsAgainRecordEnd();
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
            restoreForError(true);
        }
    }



    // ==================== 状态限定 ====================

    /** 是否正在在线播放 MP3 */
    private boolean isPlayingOnline = false;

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

    /**
     * Called after the player finishes seeking; schedules the next step for the current mode. The
     * checks are separate ifs, so each mode is tested on its own.
     */
    @Override
    public void onPlaySeekComplete() {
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
    public void onRecordFinish(List<byte[]> mp3Datas) {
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
        if (isRunning) {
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
                    showWaitDialog();
                }
                return;
            } else {
                if (waitDialog != null && isRunning) {
                    synchronized (ExerciseWebPresenter.class) {
                        // 识别中等待
                        showWaitDialog();
                    }
                } else if (waitDialog == null) {
                    // 识别中等待
                    initWaitDialog();
                    showWaitDialog();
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
    public void startZeroExercise(String testId, int count) {
        Log.d(logTag, "startZeroExercise() called with: testId = [" + testId + "], count = [" + count + "]");
        // currentMode is static, so switching to "e" here changes the mode seen by every instance.
        currentMode = "e";
        this.testId = testId;
        currentIndex = count;
        isRunning = true;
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
        // The record key is testId followed by the count, for example "ab" and 12 give "ab12".
        if (speechEngine.startRecord(this.testId + count)) {
            handler.removeMessages(MSG_EXERCISE_MODE_5);
            handler.sendEmptyMessageDelayed(MSG_EXERCISE_MODE_5, getRecordDuration(count));
        } else {
            restoreForError(true);
        }
    }

    @Override
    public void onStartError(String info) {
        Log.d(logTag, "OnStartSpeakHttpError() called with: info = [" + info + "]");
        dismissWaitDialog();
        // The toast is posted to the main thread whatever thread reports the error.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
            }
        });
        pauseExercise();
    }

    /**
     * 中断练习
     */
    public void cutExercise() {
        Log.d(logTag, "cutExercise() called");
        // While the engine is active, cutRequested makes the coming onRecordFinish take the
        // last-sentence branch.
        if (speechEngine != null && speechEngine.isActive()) {
            cutRequested = true;
            speechEngine.cancel();
        } else if (changePendingCount(0) != 0) {
            cutRequested = true;
            if (mp3Player.isPlaying()) {
                mp3Player.stop();
                initWaitDialog();
                showWaitDialog();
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
    public void stopPlayMp3Online() {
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
    public void onRecordBefore() {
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
                                                seconds = (float) getRecordDuration(0) / 1000.0F;
                                            } else if ("c".equals(currentMode)) {
                                                seconds = (float) getRecordDuration(0) / 1000.0F;
                                            } else if ("c1".equals(currentMode)) {
                                                seconds = (float) getRecordDuration(0) / 1000.0F;
                                            } else if ("d".equals(currentMode)) {
                                                if (customDuration == 0) {
                                                    seconds = (float) getRecordDuration(currentIndex) / 1000.0F;
                                                } else {
                                                    seconds = customDuration / 1000.0F;
                                                }
                                            } else if (testType == 14100) {
                                                seconds = 15.0F;
                                            } else if (testType != 14300 && testType != 13700 && testType != 14700) {
                                                seconds = (float) getRecordDuration(currentIndex) / 1000.0F;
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
                    seconds = Math.round(seconds);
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
        if (isShowZeroHintWindow()) {
            if (showHint) {
                showZeroHintWindow(context, actionCallback);
            }
        } else {
            if (actionCallback != null) {
                actionCallback.onHintSkipped();
            }
        }
    }

    @Override
    public void onPlayRecordError(int errorCode, String errorInfo) {
        Log.d(logTag, "onPlayRecordError() called with: errorCode = [" + errorCode + "], errorInfo = [" + errorInfo + "]");
        endRecording();
    }

    @Override
    public void onRecognized(boolean isReappear, SpeakResultBean speakResultBean) {
        Log.d(logTag, "OnHttpEndSpeakSuccess() called with: isReappear = [" + isReappear + "], bean = [" + speakResultBean + "]");
        // The dialog is closed before any result handling, including the failure paths.
        dismissWaitDialogForMarkSuccess(currentMode);
        List<SpeakResultBean.resultBean.textBean.wordBean> wordList = null;
        // A null result scores 0 and returns before wordLists and scores are touched.
        if (speakResultBean == null) {
            score = 0;
            currentSentence = "";
            discernDefeated("识别失败");
            return;
        }
        // A missing result falls through to the null test below and scores 0.
        if (speakResultBean.getResult() != null && "0".equals(speakResultBean.getResult().getCount())) {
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

        // 60 is the pass mark; isPassed decides the colour mode when the exercise ends.
        if (this.score >= 60) {
            isPassed = true;
        } else {
            isPassed = false;
        }
        if ("6".equals(currentMode) && isRunning) {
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
                    scores[0] = this.score;
                } else if (currentIndex == 1) {
                    scores[1] = this.score;
                } else if (currentIndex == 2) {
                    scores[2] = this.score;
                }
            } else if ("p".equals(currentMode) || "q".equals(currentMode)) {
                // currentIndex advances after every phoneme result, even when scores is too short
                // to hold it.
                if (scores != null && scores.length > currentIndex) {
                    scores[currentIndex] = this.score;
                }
                currentIndex++;
            } else {
                if (scores != null && scores.length > currentIndex) {
                    scores[currentIndex] = this.score;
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
        if (isRunning && evaluationItems != null && evaluationItems.size() > level) {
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
                    // Type 1 records the answer under resourceKey, and message 161 ends the
                    // recording after recognizeDelay; if recording cannot start the exercise is
                    // restored as an error.
                    if (this.speechEngine.startRecord(resourceKey)) {
                        this.handler.sendEmptyMessageDelayed(MSG_STR_MP3_PLAY, delay);
                    } else {
                        restoreForError(true);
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
            // isRunning makes later record finishes do nothing.
            if (isPassed) {
                displayMode = 1;
            } else {
                displayMode = 2;
            }
            endFlag = 0;
            displayIndex = currentIndex + 1;
            isRunning = false;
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
        dismissWaitDialog();
        discernDefeated(info);
    }

    public void dismissWaitDialog() {
        Log.d(logTag, "dismissWaitDialog() called");
        if (waitDialog != null) {
            // Dismiss is called only while the dialog is showing.
            if (waitDialog.getDialog() != null) {
                waitDialog.dismiss();
            }
        }
    }
    private boolean flagC = false;
    private int small_Index = 0;

    public void restartExercise(int testid, String testid1, String exerciseMode, int count_temp) {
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
            StudyInfo studyInfo = this.exerciseList;
            if (studyInfo != null) {
                // The regex "\\\\" matches a single backslash, so all backslashes are stripped
                // from the trimmed title. The title then replaces testid1 before
                // processAnswerText.
                testid1 = studyInfo.getTags().get(this.currentIndex).getTitle().trim().replaceAll("\\\\", "");
            }
        }else {
            StudyInfo studyInfo = this.exerciseList;
            if (studyInfo != null) {
                testid1 = studyInfo.getTags().get(this.currentIndex).getTitle().trim().replaceAll("\\\\", "");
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
        this.answerText = cleanText(testid1);
        lastIndex2 = -1;
        // A fresh recording starts under "record_temp"; if it cannot start the exercise is
        // restored. Otherwise any pending message 5 is removed first, so only one is queued, and it
        // is reposted after the index's record duration.
        if (!speechEngine.startRecord("record_temp")) {
            restoreForError(true);
        } else {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, getRecordDuration(currentIndex));
        }
    }

    public void dismissWaitDialogForMarkSuccess(String s) {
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

    public void restartExerciseFromIndex(int testid, String testid1, String exerciseMode, int count_temp) {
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
            StudyInfo studyInfo = this.exerciseList;
            if (studyInfo != null) {
                testid1 = studyInfo.getTags().get(this.currentIndex).getTitle().trim().replaceAll("\\\\", "");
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
        this.answerText = cleanText(testid1);
        lastIndex2 = -1;
        if (!speechEngine.startRecord("record_temp")) {
            restoreForError(true);
        } else {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, getRecordDuration(currentIndex));
        }
    }

    public void restartExerciseForTest(String testid1, String exerciseMode, int count_temp) {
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
                StudyInfo studyInfo = this.exerciseList;
                if (studyInfo != null) {
                    testid1 = studyInfo.getTags().get(this.currentIndex).getTitle().trim().replaceAll("\\\\", "");
                }
            }
        } else {
            StudyInfo studyInfo = this.exerciseList;
            if (studyInfo != null) {
                testid1 = studyInfo.getTags().get(this.currentIndex).getTitle().trim().replaceAll("\\\\", "");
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
        this.answerText = cleanText(testid1);
        lastIndex2 = -1;
        if (!this.speechEngine.startRecord("record_temp")) {
            restoreForError(true);
        } else {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, getRecordDuration(currentIndex));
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
            stopPlayMp3();
            mp3Player.release();
        }

        dismissWaitDialog();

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

    public void playAloneRecord(int number) {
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

        SpeechEngine engine = this.speechEngine;
        engine.reset();
        engine.prepare();

        // level_id must be longer than two characters. Ids starting with "14" play the tag subject
        // when the level is 14500, and otherwise go through startPlayRecord. Other ids choose what
        // to play by the score value.
        String level_id = String.valueOf(exerciseList.getCount());
        if (!TextUtils.isEmpty(level_id) && level_id.length() > 2) {
            if ("14".equals(level_id.substring(0, 2))) {
                if(exerciseList.getLevel() == 14500){
                    speechEngine.play(exerciseList.getTags().get(number).getSubject());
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
                speechEngine.play(exerciseList.getTags().get(number).getContent());
            } else{
                speechEngine.play(exerciseList.getTags().get(number).getSubject());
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
        SpeechEngine engine = this.speechEngine;
        if (engine != null) {
            engine.cancel();
            engine.release();
            engine.reset();
            stopPlayAllRecord();
            stopPlayMp3Online();

        }
        AudioPlayerManager player = this.mp3Player;
        if (player != null) {
            player.stop();
            player.release();
        }

        if (this.waitDialog != null) {
            dismissWaitDialog();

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
                get_score = specificationScore(test_id, lastScore, subType, scores);
            }else {
                if(scoreList != null && scoreList.size() > 0){
                    lastScore = scoreList.get(scoreList.size() - 1);
                    get_score = specificationScore(test_id, lastScore, subType, scores);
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
     * Drops the delayed step messages that removeAllMessages leaves queued: 161 to 164, which end
     * a recording, a pause or a clip of the step-by-step modes and start the 14500 recording.
     */
    private void cancelTimers() {
        handler.removeMessages(MSG_STR_MP3_PLAY);
        handler.removeMessages(MSG_STR_SAVE_PAUSE);
        handler.removeMessages(MSG_STR_RECORD);
        handler.removeMessages(164);
    }

    /**
     * Clears message codes 0, 1, 2, 3, 5, 6 and 169. Codes 7 and 8, posted by dismissWaitDialogForMarkSuccess,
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

    public double getAllRecordTime(String id) {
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

}
