package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.entity.TestCtrlInfos;
import com.brivetro.highstudent.utils.speech.ExerciseItem;
import com.brivetro.highstudent.utils.exercise.ExerciseSession;
import com.brivetro.highstudent.utils.exercise.factory.ExerciseItemFactory;
import com.brivetro.highstudent.view.SpeakWaitDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Drives spoken exercises. It maps a test id, subtype and test type to a one- or two-character
 * MODE, then starts and stops audio playback, recording and evaluation according to that MODE.
 */
public class ExerciseWebPresenter implements SpeechEngine.EngineListener, SpeechEngine.EngineCallback, AudioPlayerManager.PlaybackListener, SpokenManageUtils.RecognizeCallback, SpokenManageUtils.SpeakErrorCallback {
    /**
     * MODE is static, so every instance shares one value. Each new start overwrites it, and every
     * branch of stopSpokenExercise reads it.
     */
    private static String MODE = "1";
    private static final String TAG = "ExerciseWebPresenter";
    private int totalCount;
    private float singleResultScore;
    private String[] sentenceTexts;
    private List<ExerciseItem> items;
    private TreeSet<String> playlist;
    private SpeechEngine speechEngine;
    private boolean recordFinished;
    private TestStruct teststruct;
    private SpeakWaitDialog waitDialog;
    private String subtype;
    private int testtype;
    private String testid;
    private String videoNames;
    private String videoNamesFor1612;
    private boolean teststructFlag;
    private String secondVideoNamesFor1612;
    private String extraInfo;
    private int waitTimeAct0;
    private String extraData;
    private int waitTimeAct2;
    private boolean isRunning = true;
    private boolean flag1415 = false;
    private boolean flag1612 = false;
    private boolean exerciseStarted = false;
    private boolean finished = false;
    private boolean showZeroHint = false;
    private boolean zeroHintDisabled = false;
    private boolean pauseFlag = false;
    private int currentIndex = 0;
    private int lastIndex = 0;
    private int progressCount = 0;
    private int progressTotal = 0;
    private int sentenceStep = 0;
    private int itemIndex = 0;
    @SuppressLint("HandlerLeak")
    Handler handler;
    private float[] resultScores;
    private List<List<SpeakResultBean.resultBean.textBean.wordBean>> spokenWordsLevelInfos;
    private StringBuilder resultBuilder;
    private Context context;
    private AppCompatActivity activity;
    private AudioPlayerManager mp3Player;

    public interface ExerciseCallback2 {
        void onBegin();
    }

    /**
     * Starts a new run or resumes the current one. Later subtype checks win over earlier ones, so
     * the order of the checks below decides the final MODE and starting index.
     */
    public void startSpokenExercise(List<TestCtrlInfos> list, String testId, String mode, String subtypeCode, int testType) {
        Class<ExerciseWebPresenter> lockClass = ExerciseWebPresenter.class;
        Log.d(TAG,
                "StartSpakoExercise() called with: testid = [" + testId + "], Mode = [" + mode + "], subtype = [" + subtypeCode + "]");
        // Resume only when mode is "1", a run has started and the test id matches. Everything else
        // below, including MODE, counters and score arrays, is left as it was on this path.
        if (mode.equals("1") && exerciseStarted && testId.equals(testid)) {
            resumeExercise();
        } else {
            // Page reset is posted to the UI thread. This method may be called from elsewhere, and
            // the view calls must not run off the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExerciseWebPresenter.this.updateSentenceColor(1, 0, 1);
                    ExerciseWebPresenter.this.resetPage();
                }
            });
            // Per-run state is cleared before the MODE mapping, because several branches below set
            // currentIndex again.
            lastIndex = 0;
            MODE = mode;
            testid = testId;
            subtype = subtypeCode;
            testtype = testType;
            exerciseStarted = false;
            finished = false;
            recordFinished = false;
            currentIndex = 0;
            // Throws if testId has fewer than two characters. Only the first two characters select
            // the base MODE here; the subtype checks below then override it.
            String prefix = testId.substring(0, 2);
            if ("15".equals(prefix)) {
                MODE = "4";
            } else if ("16".equals(prefix)) {
                MODE = "d";
            }
            // For prefix "14": test types 14200, 14300 and 14400 map to "d", and 14500 maps to "L"
            // starting at -1. Any other type arms the zero-score hint and restarts the sentence
            // step.
            if ("14".equals(prefix)) {
                if (testType != 14200 && testType != 14300 && testType != 14400) {
                    if (testType == 14500) {
                        MODE = "L";
                        currentIndex = -1;
                    } else {
                        showZeroHint = true;
                        sentenceStep = 0;
                    }
                } else {
                    MODE = "d";
                }
            }
            // Applies whatever the prefix; the subtype checks that follow can still replace it.
            if (testType == 13700 || testType == 14700) {
                MODE = "d";
            }
            // Only act types "0" and "2" are read. If several entries share a type, the last one
            // wins, and a non-numeric wait time throws NumberFormatException.
            if (list != null && list.size() > 0) {
                for (int index = 0; index < list.size(); index++) {
                    if (list.get(index).getActType().equals("2")) {
                        waitTimeAct2 = Integer.parseInt(list.get(index).getWatTime());
                    } else if (list.get(index).getActType().equals("0")) {
                        waitTimeAct0 = Integer.parseInt(list.get(index).getWatTime());
                    }
                }
            }
            // The isEmpty test is redundant with the equals check; an empty or null subtype simply
            // does not match.
            if (!TextUtils.isEmpty(subtypeCode) && "1612".equals(subtypeCode)) {
                MODE = "A";
                flag1612 = false;
            }
            // Some subtypes start with a negative index offset
            if ("1501".equals(subtypeCode) || "1548".equals(subtypeCode)) {
                MODE = "S";
                currentIndex = -1;
            }
            if ("1540".equals(subtypeCode)) {
                MODE = "l";
                currentIndex = -1;
            }
            if ("1541".equals(subtypeCode)) {
                MODE = "m";
                currentIndex = -1;
            }
            if ("1535".equals(subtypeCode)) {
                MODE = "o";
                currentIndex = 0;
            }
            if ("1520".equals(subtypeCode) || "1514".equals(subtypeCode)) {
                MODE = "D";
            }
            if ("1508".equals(subtypeCode) || "1516".equals(subtypeCode)) {
                MODE = "G";
            }
            if ("1528".equals(subtypeCode) || "1529".equals(subtypeCode)) {
                MODE = "f";
            }
            if ("1536".equals(subtypeCode)) {
                MODE = "h";
            }
            // This tests the mode argument, not MODE, so earlier overrides in this method do not
            // affect it. Subtype 1436 maps to "g" only when the caller passed "1".
            if ("1".equals(mode) && "1436".equals(subtypeCode)) {
                MODE = "g";
            }
            if ("1511".equals(subtypeCode)) {
                // Subtype 1511 starts three steps before the first item.
                MODE = "I";
                currentIndex = -3;
            }
            if ("1522".equals(subtypeCode) || "1523".equals(subtypeCode) || "1524".equals(subtypeCode) || "1526".equals(subtypeCode) || "1527".equals(subtypeCode)
                    || "1549".equals(subtypeCode) || "1550".equals(subtypeCode)) {
                // These subtypes share MODE "L" but start at different offsets: 1522 at -1, 1550
                // at -3, the rest at -2.
                MODE = "L";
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
                            ExerciseWebPresenter.this.initExtraViews();
                        }
                    });
                }
            }
            if ("1537".equals(subtypeCode) || "1539".equals(subtypeCode)) {
                MODE = "i";
                currentIndex = -2;
            }
            // This also tests the argument mode. Subtype 1415 with caller mode "3" becomes "E"
            // even though the "14" prefix logic above already set MODE.
            if ("3".equals(mode) && "1415".equals(subtypeCode)) {
                MODE = "E";
                flag1415 = false;
            }
            if ("1530".equals(subtypeCode)) {
                MODE = "U";
                currentIndex = -1;
            }
            if ("1512".equals(subtypeCode)) {
                MODE = "a";
                currentIndex = -1;
            }
            if ("1534".equals(subtypeCode)) {
                MODE = "X";
            }
            if ("1538".equals(subtypeCode)) {
                MODE = "k";
                // Subtypes 1538 and 1546 both start four steps early and differ only in MODE.
                currentIndex = -4;
            }
            if ("1546".equals(subtypeCode)) {
                MODE = "k1";
                currentIndex = -4;
            }
            if ("1610".equals(subtypeCode) || "1622".equals(subtypeCode) || "1623".equals(subtypeCode) || "1634".equals(subtypeCode)) {
                MODE = "F";
            }
            if ("7202".equals(subtypeCode) || "7203".equals(subtypeCode)) {
                MODE = "j";
            }
            if ("1608".equals(subtypeCode) || "1611".equals(subtypeCode) || "1616".equals(subtypeCode) || "1633".equals(subtypeCode)) {
                MODE = "H";
            }
            if ("1625".equals(subtypeCode)) {
                MODE = "Y";
            }
            if ("7101".equals(subtypeCode) || "7102".equals(subtypeCode) || "7103".equals(subtypeCode) || "7104".equals(subtypeCode)) {
                totalCount = 3;
                MODE = "Q";
            }
            if ("1627".equals(subtypeCode)) {
                MODE = "b";
            }
            if ("1544".equals(subtypeCode)) {
                // Items are built from totalCount and teststruct, so both must be set before this
                // call. The item index starts at -1, one before the first item.
                itemIndex = -1;
                currentIndex = 0;
                items = ExerciseItemFactory.buildItemsFor1544(testId, totalCount, teststruct);
                MODE = "p";
            }
            if ("1545".equals(subtypeCode)) {
                // Unlike 1544, currentIndex is not set here and keeps the 0 given earlier in this
                // method, unless a check above changed it.
                itemIndex = -1;
                items = ExerciseItemFactory.buildItemsFor1545(testId, totalCount, teststruct);
                MODE = "q";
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
            spokenWordsLevelInfos = new ArrayList<>();
            speechEngine.start(testId);
            isRunning = true;
            // Message 1 is sent only after the engine has been started for this test id.
            handler.sendEmptyMessage(1);
            // The score array is sized from totalCount as it stands now, so setTeststruct must run
            // first. For subtypes 7101 to 7104 totalCount was forced to 3 above, giving a
            // three-slot array whatever the structure said.
            resultScores = new float[totalCount];
        }
    }

    public void setSpokenWorldsLevelInfos(List<List<SpeakResultBean.resultBean.textBean.wordBean>> list) {
        Log.d(TAG, "setSpokenWorldsLevelInfos() called with: worldsLevelInfos = [" + list + "]");
        spokenWordsLevelInfos = list;
    }

    public void stopPlay() {
        Log.d(TAG, "StopPlay() called");
        stopPlayAllMp3();
        stopPlayAllRecord();
        stopVideo();
    }

    /**
     * Chooses totalCount. If smallQuestionCount is 0, subtype is 1611, or test type is 14200 or
     * 14400, questionCount is used; otherwise smallQuestionCount. Example: 5 questions and 12
     * small questions with test type 13000 gives 12. A null struct throws.
     */
    public void setTeststruct(TestStruct struct, boolean flag) {
        Log.d(TAG, "setTeststruct() called with: teststruct = [" + struct + "]");
        teststruct = struct;
        this.teststructFlag = flag;
        if (struct.getSmallQuestionCount() == 0) {
            totalCount = struct.getQuestionCount();
        } else if (struct.getSubtype() == 1611) {
            totalCount = struct.getQuestionCount();
        } else if (struct.getTestType() != 14200 && struct.getTestType() != 14400) {
            totalCount = struct.getSmallQuestionCount();
        } else {
            totalCount = struct.getQuestionCount();
        }
    }

    /**
     * The pending playlist is emptied as well as the current track being stopped. Both are
     * null-checked, so this is harmless before a run.
     */
    public void stopPlayAllMp3() {
        Log.d(TAG, "StopPlayAllMp3() called");
        TreeSet<String> list = playlist;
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
     * Returns true only in MODE "1" or "3", and in "3" only after recording finished. At least one
     * score at or below currentIndex must be under 60, and the hint must be armed.
     */
    public boolean isShowZeroHintWindow() {
        Log.d(TAG, "isShowZeroHintWindow() called");
        if (zeroHintDisabled) {
            return false;
        }
        if (!"1".equals(MODE) && !"3".equals(MODE)) {
            return false;
        }
        if (!recordFinished && "3".equals(MODE)) {
            return false;
        }
        float[] scores = resultScores;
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
                    if (resultScores[i] < 60.0F) {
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

    public void setVideosNameDatas(String names) {
        Log.d(TAG, "setVideosNameDatas() called with: videosNameDatas = [" + names + "]");
        videoNames = names;
    }

    public void stopPlayRecord() {
        Log.d(TAG, "StopPlayRecord() called");
        if (speechEngine != null) {
            stopPlayAllRecord();
        }
    }

    public void setVideosNameDatasFor1612(String names) {
        Log.d(TAG, "setVideosNameDatasFor1612() called with: videosNameDatas = [" + names + "]");
        videoNamesFor1612 = names;
    }

    /**
     * Stops the current run. Flags, timers and queued messages are cleared first, then audio and
     * recording are torn down according to MODE.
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
        clearMessages();
        stopPlayAllRecord();
        stopVideo();
        // Modes "1" and "3" also reset the shared ExerciseSession and the sentence step, but only
        // when the engine exists.
        if ("1".equals(MODE)) {
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                ExerciseSession.reset();
                sentenceStep = 0;
            }
        } else if ("2".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
        } else if ("3".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                ExerciseSession.reset();
                sentenceStep = 0;
            }
        } else if ("4".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("o".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("5".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
        } else if ("6".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("7".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
        } else if ("8".equals(MODE)) {
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopPlayRecord();
                speechEngine.stopRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("9".equals(MODE)) {
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.stopPlayRecord();
            }
        } else if ("ds".equals(MODE)) {
            if (speechEngine != null) {
                SpokenManageUtils.stopEvaluation();
                speechEngine.cancel();
                speechEngine.stopRecord();
            }
        } else if ("A".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("B".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
        } else if ("C".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("c".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("D".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("f".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("h".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("g".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("E".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("F".equals(MODE)) {
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("j".equals(MODE)) {
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("G".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("H".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("L".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("i".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if ("Q".equals(MODE)) {
            AudioPlayerManager player = mp3Player;
            if (player != null) {
                player.stop();
            }
            SpeechEngine engine = speechEngine;
            if (engine != null) {
                engine.cancel();
                speechEngine.stopRecord();
                speechEngine.stopPlayRecord();
                SpokenManageUtils.stopEvaluation();
            }
        } else if (!"Z".equals(MODE) && !"11".equals(MODE)) {
            if ("S".equals(MODE)) {
                AudioPlayerManager player = mp3Player;
                if (player != null) {
                    player.stop();
                }
                SpeechEngine engine = speechEngine;
                if (engine != null) {
                    engine.cancel();
                    speechEngine.stopRecord();
                    speechEngine.stopPlayRecord();
                    SpokenManageUtils.stopEvaluation();
                }
            } else if ("l".equals(MODE)) {
                SpeechEngine engine = speechEngine;
                if (engine != null) {
                    engine.cancel();
                    speechEngine.stopRecord();
                    speechEngine.stopPlayRecord();
                    SpokenManageUtils.stopEvaluation();
                }
            } else if (!"U".equals(MODE) && !"a".equals(MODE)) {
                if ("Y".equals(MODE)) {
                    SpeechEngine engine = speechEngine;
                    if (engine != null) {
                        engine.cancel();
                        speechEngine.stopRecord();
                        SpokenManageUtils.stopEvaluation();
                    }
                } else if ("YY".equals(MODE)) {
                    SpeechEngine engine = speechEngine;
                    if (engine != null) {
                        engine.cancel();
                        speechEngine.stopRecord();
                        SpokenManageUtils.stopEvaluation();
                    }
                } else if ("X".equals(MODE)) {
                    AudioPlayerManager player = mp3Player;
                    if (player != null) {
                        player.stop();
                    }
                    SpeechEngine engine = speechEngine;
                    if (engine != null) {
                        engine.cancel();
                        speechEngine.stopRecord();
                        speechEngine.stopPlayRecord();
                        SpokenManageUtils.stopEvaluation();
                    }
                } else if (!"k".equals(MODE) && !"k1".equals(MODE)) {
                    if ("b".equals(MODE)) {
                        AudioPlayerManager player = mp3Player;
                        if (player != null) {
                            player.stop();
                        }
                        SpeechEngine engine = speechEngine;
                        if (engine != null) {
                            engine.cancel();
                            speechEngine.stopRecord();
                            speechEngine.stopPlayRecord();
                            SpokenManageUtils.stopEvaluation();
                        }
                    } else if ("e".equals(MODE)) {
                        AudioPlayerManager player = mp3Player;
                        if (player != null) {
                            player.stop();
                        }
                        SpeechEngine engine = speechEngine;
                        if (engine != null) {
                            engine.cancel();
                            speechEngine.stopRecord();
                            speechEngine.stopPlayRecord();
                            SpokenManageUtils.stopEvaluation();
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
                        SpokenManageUtils.stopEvaluation();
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
                    SpokenManageUtils.stopEvaluation();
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
                SpokenManageUtils.stopEvaluation();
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
            SpokenManageUtils.stopEvaluation();
        }
        // runOnUiThread runs at once when called on the UI thread; otherwise it queues the task. A
        // queued task reads MODE and currentIndex when it runs, and by then currentIndex may
        // already have been reset to 0 below.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(ExerciseWebPresenter.MODE) || "3".equals(ExerciseWebPresenter.MODE)) {
                    if ("e".equals(ExerciseWebPresenter.MODE)) {
                        ExerciseWebPresenter.this.jsInitialState();
                        ExerciseWebPresenter.this.resetWordItems();
                        ExerciseWebPresenter presenter = ExerciseWebPresenter.this;
                        presenter.refreshWordItem(presenter.currentIndex);
                    } else {
                        ExerciseWebPresenter.this.jsInitialState();
                        ExerciseWebPresenter presenter = ExerciseWebPresenter.this;
                        presenter.setSentenceColor(presenter.currentIndex, "#000");
                        ExerciseWebPresenter scorePresenter = ExerciseWebPresenter.this;
                        scorePresenter.setScore(scorePresenter.currentIndex, "", "1");
                        ExerciseWebPresenter.this.updateHintText("");
                        ExerciseWebPresenter.this.setBaseHintText("");
                        ExerciseWebPresenter refreshPresenter = ExerciseWebPresenter.this;
                        refreshPresenter.refresh(refreshPresenter.currentIndex);
                    }
                }
            }
        });
        // Mode "6" keeps its position across a stop; every other mode restarts from index 0.
        if (!"6".equals(MODE)) {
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
}
