package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.utils.speech.ExerciseItem;
import com.brivetro.highstudent.utils.speech.sets.ExerciseSetBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drives a spoken exercise session. It plays question and answer audio, runs the speech engine,
 * and builds the result strings handed back to the page.
 */
public class ExerciseWebPresenter implements SpeechEngine.EngineListener, SpeechEngine.EngineCallback, AudioPlayerManager.PlaybackListener, SpokenManageUtils.RecognizeCallback, SpokenManageUtils.SpeakErrorCallback {

    private static final String logTag;

    /**
     * This is static, so every instance shares the current mode, and each start method overwrites
     * it.
     */
    private static String currentMode = "1";

    private static String examMode;

    /**
     * 上下文对象
     */
    private Context context;

    private AppCompatActivity activity;

    /**
     * 主播放器
     */
    private AudioPlayerManager mp3Player;
    /**
     * 评测引擎
     */
    private SpeechEngine speechEngine;
    /**
     * 是否暂停
     */
    private boolean isPaused = false;

    private boolean playPending = false;

    private boolean cutRequested = false;

    private boolean sentenceFollow = false;
    private boolean recordPending = false;

    /**
     * Each per-item result string has the form status + "#!#" + score + "#!#" + recording path +
     * "%#%" + raw scores, each raw score followed by a comma. For example, status "0", score 5.5,
     * path "a.mp3" and raw scores 4.0 and 1.0 give "0#!#5.5#!#a.mp3%#%4.0,1.0,".
     */
    private String fieldSeparator = "#!#";
    private String itemSeparator = "%#%";

    /**
     * 当前小题索引
     */
    private int currentIndex = 0;
    private int lastIndex = 0;
    private int previousIndex = -1;

    /**
     * 计次
     */
    private int totalCount;

    private int testType;

    /**
     * 当前子类型
     */
    private String subType;
    /**
     * 当前id
     */
    private String testId;

    private int markIndex;

    private float eachScore;

    /**
     * 返回的结果
     */
    private String[] answerTexts;

    /**
     * 句子批改时的分数
     */
    private float[] scores;

    /**
     * 记录逐字高亮的参数
     */
    private List<List<SpeakResultBean.resultBean.textBean.wordBean>> wordLists;

    private String recordPath;

    private int stepIndex = 0;
    private int level = 0;
    private boolean finished;
    private List<Integer> failedIndexes;

    // 按题目id记录分数
    private Map<String, float[]> answerMap;

    /**
     * 题目音频信息
     */
    private StudyInfo exerciseList;

    private PaperContentBean answerData;

    // 每小题的分值
    private List<Float> scoreList;

    private StringBuilder resultBuilder;

    private List<ExerciseItem> evaluationItems;

    /**
     * 交互接口
     */
    private WebView webView;

    /**
     * 是否启动
     */
    private boolean isRunning = true;
    private boolean autoPlay = false;
    private boolean secondMarking = false;

    @SuppressLint("HandlerLeak")
    Handler handler;

    public interface ExerciseCallback2 {
        void onBegin();
    }

    private ExerciseCallback2 cancelListener;

    /**
     * 结果回调
     */
    public interface ScoreListener {
        void onBasicResult(float score, String key, String result);

        void onBasicError(int code, String msg);
    }

    private ScoreListener resultCallback;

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
    public void setSpokenSentenceAnswer2(float[] array){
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
                speechEngine.stopPlaying();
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
    public void setRecordPathArray2(StringBuilder resultBuilder2) {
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
        mp3Player.downloadAndPlay(((StudyTag) exerciseList.getTags().get(count)).getSubject(), getStartTime3(count));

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
                sentenceFollow = true;
                stepIndex = 0;
            }

            // 根据子类型设置模式和起始索引
            if (!TextUtils.isEmpty(subtype) && "1612".equals(subtype)) {
                currentMode = "A";
                secondMarking = false;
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
                // this method then has the three slots that getSpokenAnswer2 needs for these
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
            // through setRecordPathArray2 sees it emptied.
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
    public String[] getSpokenAnswer2(String testId, int num, float eachScore, List<Float> lastScoreList, String subType) {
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
                            float specScore = specificationScore2(testId, score, subType, mScores);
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

                            float specScore = specificationScore2(testId, score, subType, scores);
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
                        answerTexts[0] = "1" + fieldSeparator + "0" + fieldSeparator+ itemSeparator;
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

            mp3Player.downloadAndPlay(((StudyTag) exerciseList.getTags().get(num)).getSubject(), getStartTime3(num));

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

                    mp3Player.downloadAndPlay(((StudyTag) exerciseList.getTags().get(currentIndex)).getContent(), 0);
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

                    mp3Player.downloadAndPlay(((StudyTag) exerciseList.getTags().get(currentIndex)).getSubject(), 0);
                }
            }
        }
    }

    /**
     * 设置整体分
     */
    public void setSpokenWholeScore2(String examMode2) {
        Log.i(logTag,"setSpokenWholeScore() called with: wholeScore = [" + examMode2 + "]");
        examMode = examMode2;
    }

}
