package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.entity.TestCtrlInfos;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ExerciseWebPresenter
        implements SpeechEngine.EngineListener, SpeechEngine.EngineCallback, AudioPlayerManager.PlaybackListener,
        SpokenManageUtils.RecognizeCallback, SpokenManageUtils.SpeakErrorCallback {
    //当前状态记录
    private static String currentMode = "1";
    //在线或本地
    private static String examMode;
    private static final String TAG;
    private String cachedText;
    private String defaultPath;
    private String pendingText;
    private long startTime;
    private long endTime;
    private long pauseTime;
    //测试的句子数量
    private int total;
    private float eachScore;
    private String[] answerArray;
    private Map<String, Object> compostDetail;
    private List<Float> scoreList;
    private TreeSet<String> mMuslist2;
    private WebView webview;
    private SpeechEngine speechEngine;
    private boolean isSucceed;
    private StudyInfo mingxils;
    private PaperContentBean compost_detail;
    //单个题型
    private String subtype;
    private PlaybackCallback playbackCallback;
    //记录当前测试的题型
    private int testtype;
    //测试Id
    private String testid;
    private String currentId;
    private CompleteCallback completeCallback;
    private int time_kaishi;
    private int time_jieshu;
    private boolean isStart = true;
    private boolean isRecording = false;
    private boolean isAudioPlaying = false;
    private boolean isPaused = false;
    private boolean isPlayingRecord = false;
    private boolean stopPlayOver = false;
    private boolean isStopped = false;
    private boolean isBasic = false;
    private String separator_big = "#!#";
    private String separator_big_scond = "%#%";
    private long recordTime = -1L;
    private int recordCount = 0;
    private int playCount = 0;
    private int retryCount = 0;
    private int currIndex = 0;
    private int lastIndex = 0;
    private int scoreIndex = 0;
    @SuppressLint("HandlerLeak")
    Handler handler;
    private Map<String, float[]> recordPathSentenceScoreMap;
    //所有句子分数集合
    private float[] mytextscores;
    List<List<SpeakResultBean.resultBean.textBean.wordBean>> textList;
    private StringBuilder stringBuilder;
    private Context context;
    private AppCompatActivity mActivity;
    private AudioPlayerManager mAudioPlayerManager;

    public static float getHundredMarkTextScore2(String ansewerId, int subTyp, float[] mytextscores) {
        Log.d(TAG,
                "getHundredMarkTextScore() called with: testId = [" + ansewerId + "], subType = [" + subTyp
                + "], answer_sentence_array = [" + mytextscores + "]");
        // 100 is the full mark, so the result is on a hundred-point scale.
        return specificationScore2(ansewerId, 100.0F, String.valueOf(subTyp), mytextscores);
    }

    private void refreshRecord(int exeIndex) {
        Log.d(TAG, "reflashRecord() called with: count = [" + exeIndex + "]");
        // The WebView is updated on the UI thread because this method can be called from engine or
        // player callbacks.
        mActivity.runOnUiThread(() -> {
            if (this.mytextscores != null && this.mytextscores.length > 0) {
                // Sentences before exeIndex with a score of 0 or less are shown red with "(0分)".
                // The length check keeps the index inside the score array.
                for (int i = 0; i < exeIndex && this.mytextscores.length > i; i++) {
                    if (this.mytextscores[i] <= 0.0F) {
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
        this.testtype = testtype;
        this.testid = testid;
        currIndex = 0;
        if (mAudioPlayerManager == null) {
            // The player is created lazily, once per presenter. The lock is class-wide, so all
            // instances share it.
            synchronized (ExerciseWebPresenter.class) {
                if (mAudioPlayerManager == null)
                    mAudioPlayerManager = new AudioPlayerManager(context, this);
            }
        }
        mMuslist2 = new TreeSet<>();
        mActivity.runOnUiThread(() -> {
            callJsAgainHintText("正在播放音频");
        });
        for (int i = 0; i < mingxils.getAudioList().size(); i++) {
            mMuslist2.add(((AudioItem) mingxils.getAudioList().get(i)).getContent());
        }
        // The TreeSet removes duplicate URLs and sorts them, so the first one in string order
        // plays. An empty set yields null, which isEmpty treats as empty, so nothing plays.
        String url = mMuslist2.pollFirst();
        if (!TextUtils.isEmpty(url)) {
            mAudioPlayerManager.downloadAndPlay(url, 0);
        }
    }

    /**
     * 根据测试ID播放mp3，全文播放时使用
     *
     * @param testid 测试ID
     */
    public void startPlayAllMp3ByType(String testid) {
        Log.d(TAG, "StarPlayAllMp3() called with: testid = [" + testid + "]");
        this.testid = testid;
        currIndex = 0;
        if (mAudioPlayerManager == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mAudioPlayerManager == null)
                    mAudioPlayerManager = new AudioPlayerManager(context, this);
            }
        }
        mMuslist2 = new TreeSet<>();
        // Test ids starting with "15" or "145" queue both subject and grade audio and show no
        // hint. Unless the id starts with "15", it needs at least three characters or substring
        // throws.
        if ("15".equals(this.testid.substring(0, 2)) || "145".equals(this.testid.substring(0, 3))) {
            for (int i = 0; i < mingxils.getAudioList().size(); i++) {
                mMuslist2.add(((AudioItem) mingxils.getAudioList().get(i)).getSubject());
                mMuslist2.add(((AudioItem) mingxils.getAudioList().get(i)).getGrade());
            }
        } else {
            mActivity.runOnUiThread(() -> {
                callJsAgainHintText("正在播放音频");
            });
            for (int i = 0; i < mingxils.getAudioList().size(); i++) {
                mMuslist2.add(((AudioItem) mingxils.getAudioList().get(i)).getSubject());
            }
        }
        String url = mMuslist2.pollFirst();
        if (!TextUtils.isEmpty(url)) {
            mAudioPlayerManager.downloadAndPlay(url, 0);
        }
    }

    public void startPlaySentenceMp3(int testtype, String testid, int index, String answerAudioMode) {
        Log.d(TAG, "StartPlaySentenceMp3() called with: testid = [" + testid + "], count = [" + index + "], answerAudioMode = [" + answerAudioMode + "]");
        this.testtype = testtype;
        this.testid = testid;
        currentMode = "7";
        if (mAudioPlayerManager == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mAudioPlayerManager == null)
                    mAudioPlayerManager = new AudioPlayerManager(context, this);
            }
        }
        mAudioPlayerManager.stop();
        handler.removeMessages(5);
        String subTestType = this.testid.substring(0, 2);//测试型题（取前两位）
        currIndex = index;
        mActivity.runOnUiThread(() -> {
            callJsAgainHintText("正在播放音频");
            updateStrengthenHint("正在播放音频");
        });
        // Play from the sentence's start offset, then post message 5 after that sentence's
        // duration to mark the end of the segment.
        mAudioPlayerManager.downloadAndPlay(((AudioItem) mingxils.getAudioList().get(index)).getContent(), getStartTime2(index));
        handler.sendEmptyMessageDelayed(5, getMp3Duration(index));
    }

    public void startSpakoExercise(String testid, String Mode, String subtype, int testtype) {
        Log.d(TAG, "StartSpakoExercise() called with: testid = [" + testid + "], Mode = [" + Mode + "], subtype = [" + subtype + "]");
        // Resume only applies when the mode is "1", the exercise is paused and the test id is
        // unchanged. Anything else resets the state and starts over. Mode and testid must be
        // non-null.
        if (Mode.equals("1") && isPaused && testid.equals(this.testid)) {
            advanceExercise();
        } else {
            mActivity.runOnUiThread(() -> {
                updateSentenceColor(1, 0, 1);
                clearScore();
            });
            lastIndex = 0;
            //模式
            currentMode = Mode;
            //测试id
            this.testid = testid;
            this.subtype = subtype;
            //当前测试类型
            this.testtype = testtype;
            isPaused = false;
            stopPlayOver = false;
            isSucceed = false;
            if ("14403".equals(subtype)) {
                mActivity.runOnUiThread(() -> {
                    callJsPlay14403Pause();
                });
            } else {
                mActivity.runOnUiThread(() -> {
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
        this.compostDetail = compostDetail;
        //设置测试的句子数量
        total = ((List) compostDetail.get("twosa")).size();
    }

    /**
     * Function：完整电子卷分段播放mp3模式（此函数的实现为：索引除以二，余数是0就播放题目，余数是其它，就播放答案）
     */
    public void startPlaySentenceMp3Mode(String testid, int count, String answerAudioMode) {
        Log.d(TAG, "StartPlaySentenceMp3() called with: testid = [" + testid + "], count = [" + count + "], answerAudioMode = [" + answerAudioMode + "]");
        this.testid = testid;
        currentMode = "7";
        if (mAudioPlayerManager == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mAudioPlayerManager == null)
                    mAudioPlayerManager = new AudioPlayerManager(context, this);
            }
        }
        // Stop the current audio and drop any pending message 5 first, so a timer left over from
        // an earlier segment cannot fire while the new one plays.
        mAudioPlayerManager.stop();
        handler.removeMessages(5);
        String subTestType = this.testid.substring(0, 2);//测试型题（取前两位）
        // Each sentence takes two slots, the question first and then the answer. Count 0 plays the
        // subject of item 0 and count 1 plays the content of item 0. Count 2 plays the subject of
        // item 1 and count 3 plays the content of item 1. Both branches below resolve to the same
        // item index.
        int newvalue = count + 1;
        if (newvalue % 2 == 0) {//播放答案
            if ("ans".equals(answerAudioMode)) {
                final int count2 = count / 2 + 1;
                mActivity.runOnUiThread(() -> {
                    callJsAgainHintText("正在播放音频");
                    webview.loadUrl("javascript:androidQhSta1eJS('正在播放音频')");
                });
                currIndex = count2 - 1;
                mAudioPlayerManager.downloadAndPlay(((AudioItem) mingxils.getAudioList().get(count2 - 1)).getContent(), 0);
            }
        } else {//播放问题
            // A slot plays only when the mode matches its kind: "ans" for answer slots and "qs"
            // for question slots. On a mismatch nothing plays, but the earlier playback is already
            // stopped.
            if ("qs".equals(answerAudioMode)) {
                final int count2 = (newvalue + 1) / 2;
                mActivity.runOnUiThread(() -> {
                    callJsAgainHintText("正在播放音频");
                    updateStrengthenHint("正在播放音频");
                });
                currIndex = count2 - 1;
                mAudioPlayerManager.downloadAndPlay(((AudioItem) mingxils.getAudioList().get(count2 - 1)).getSubject(), 0);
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
        if (Mode.equals("1") && isPaused && testid.equals(this.testid)) {
            advanceExercise();
        } else {
            mActivity.runOnUiThread(() -> {
                updateSentenceColor(1, 0, 1);
                clearScore();
            });
            lastIndex = 0;
            //模式
            currentMode = Mode;
            //测试id
            this.testid = testid;
            this.subtype = subtype;
            //在线或本地环境
            ExerciseWebPresenter.examMode = examMode;
            isPaused = false;
            stopPlayOver = false;
            isSucceed = false;
            currIndex = 0;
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
                        time_jieshu = Integer.parseInt(ctrlInfos.get(i).getWatTime());
                    } else if (ctrlInfos.get(i).getActType().equals("0")) {
                        time_kaishi = Integer.parseInt(ctrlInfos.get(i).getWatTime());
                    }
                }
            }
            // Reuse the builder, emptied, instead of allocating a new one on each start.
            if (stringBuilder != null) {
                stringBuilder.delete(0, stringBuilder.length());
            } else {
                stringBuilder = new StringBuilder();
            }
            if (mAudioPlayerManager == null) {
                synchronized (ExerciseWebPresenter.class) {
                    if (mAudioPlayerManager == null)
                        mAudioPlayerManager = new AudioPlayerManager(context, this);
                }
            }
            //初始化引擎
            if (speechEngine == null) {
                synchronized (ExerciseWebPresenter.class) {
                    if (speechEngine == null)
                        speechEngine = new SpeechEngine(context, this, this);
                }
            }
            textList = new ArrayList<>();
            speechEngine.prepare(testid);
            isStart = true;
            handler.sendEmptyMessage(1);
            // The array is sized from total, which only set7101Map assigns. It must be called
            // first, or the array has zero length or a stale size.
            mytextscores = new float[total];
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
        String[] newpath;
        // With a single entry, "p1,p1" collapses to ["p1"], and any other comma list is returned
        // whole. String.split drops trailing empty strings, so "p1%#%" yields one part and returns
        // null.
        if (result.length == 1) {
            if (TextUtils.isEmpty(result[0])) {
                return null;
            }
            String dataone = result[0];
            String[] array = dataone.split(separator_big);//单词与结果之间的分割
            if (array.length < 3) {
                return null;
            }
            String dataone2 = array[2];//返回的结果只取评分和录音路径的索引
            if (TextUtils.isEmpty(dataone2)) {
                return null;
            }
            String[] array2 = dataone2.split("%#%");//各个句子分割
            if (array2 != null && array2.length > 1) {
                String[] array3 = array2[0].split(",");
                if (array3 != null && array3.length > 1
                        && !TextUtils.isEmpty(array3[0]) && array3[0].equals(array3[1])) {
                    newpath = new String[]{array3[0]};
                    return newpath;
                } else {
                    return array3;
                }
            }
            return null;
        }
        // With several entries, the result keeps the input length. Each slot holds only the first
        // path, and malformed or empty entries stay null.
        newpath = new String[result.length];
        String[] array;
        for (int i = 0; i < result.length; i++) {
            if (TextUtils.isEmpty(result[i])) {
                continue;
            }
            String data1 = result[i];
            //单词与结果之间的分割
            array = data1.split(separator_big);

            if (array.length >= 3) {
                //返回的结果只取评分和录音路径的索引
                String data2 = array[2];
                if (!TextUtils.isEmpty(data2)) {
                    //各个句子分割
                    String[] s = data2.split("%#%");
                    if (s != null && s.length > 1) {
                        String[] ss = s[0].split(",");
                        newpath[i] = ss[0];//只显示录音路径
                    }
                }
            }
        }
        return newpath;
    }

    public void setCutCallBack2(CompleteCallback cutCallBack) {
        Log.d(TAG, "setCutCallBack() called with: cutCallBack = [" + cutCallBack + "]");
        this.completeCallback = cutCallBack;
    }

    public void startPlayAllRecord(String testid) {
        Log.d(TAG, "StartPlayAllRecord() called with: testid = [" + testid + "]");

        currentMode = "8";
        this.testid = testid;
        currIndex = 0;
        isStart = true;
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
            mActivity.runOnUiThread(() -> {
                callJsAgainHintNoRecord();
                if ("8".equals(currentMode)) {
                    endRecording();
                }
            });
        } else {
            startPlayRecord(testid);
            mActivity.runOnUiThread(() -> {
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
        String dataone = result[position];
        if (TextUtils.isEmpty(dataone)) {
            return null;
        }
        //单词与结果之间的分割
        String[] array = dataone.split(separator_big);
        if (array.length >= 3) {
            String dataone2 = array[2];
            if (!TextUtils.isEmpty(dataone2)) {
                //各个句子分割
                String[] array2 = dataone2.split("%#%");
                if (array2 != null && array2.length > 1) {
                    String[] array3 = array2[0].split(",");
                    return array3;
                }
            }
        }
        return null;
    }

    public void setEachScore2(float eachScore, List<Float> scoreList) {
        Log.d(TAG, "setEachScore() called with: eachScore = [" + eachScore + "], scoreData = [" + scoreList + "]");
        this.eachScore = eachScore;
        this.scoreList = scoreList;
    }

    public void startPlayMap3(String testid, String subtype, int guestions) {
        Log.d(TAG, "StartPlayMap3() called with: testid = [" + testid + "], subType = [" + subtype + "], index = [" + guestions + "]");
        this.testid = testid;

        currentMode = "-1";
        if (mAudioPlayerManager == null) {
            synchronized (ExerciseWebPresenter.class) {
                if (mAudioPlayerManager == null)
                    mAudioPlayerManager = new AudioPlayerManager(context, this);
            }
        }
        // When guestions is 1, testid itself is passed as the audio URL. Otherwise the "mp3" value
        // of the first salist entry is used.
        if (guestions == 1) {
            mAudioPlayerManager.downloadAndPlay(testid, 0);
        } else {
            String musicUrl = (String) ((Map) compost_detail.getSalist().get(0)).get("mp3");
            mAudioPlayerManager.downloadAndPlay(musicUrl, 0);
        }
    }

    public void setIsBasic2(boolean isBasic) {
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
            speechEngine.stopPlay();
        } else {
            speechEngine.playRecord("record_temp");
        }
    }

    public void setRecordCallback(PlaybackCallback recordCallback) {
        this.playbackCallback = recordCallback;
    }

    public interface CompleteCallback {
        void onComplete();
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
            speechEngine.stopPlay();
        } else {
            speechEngine.playRecord(testid);
        }
    }

    public interface PlaybackCallback {
        void onStart(long millis);

        void onProgress(int code);

        void onStop();

        void onEnd(long millis);

        void onError(int code, String value);
    }

    public interface ActionCallback {
        void onBegin();

        void onNext();

        void onFinish();
    }
}
