package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.entity.SpeakResultBean;
import com.brivetro.highstudent.utils.speech.SpeechRecognizer;
import com.brivetro.highstudent.view.SpeakWaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ExerciseWebPresenter implements SpeechEngine.EngineListener,
        SpeechEngine.EngineCallback,
        AudioPlayerManager.PlaybackListener,
        SpokenManageUtils.RecognizeCallback,
        SpokenManageUtils.SpeakErrorCallback {
    private static final String logTag = "ExerciseWebPresenter";
    /**
     * Static, so the value is shared by every instance and outlives any one exercise.
     */
    private static String examMode;
    /**
     * Static and shared like examMode. It starts as "1", which matches none of the named modes in
     * getRecordDuration2.
     */
    private static String currentMode = "1";
    private AppCompatActivity activity;
    private Context context;
    private StudyInfo exerciseList;      //学习对象
    private WebView webView;                 //webview对象
    private SpeechEngine speechEngine;
    private SpeakWaitDialog waitDialog;
    private String audioPath;
    private String recordPath;
    private long delayMs;
    private int customDuration;
    private String testId;                    //试题编号
    private boolean autoAdvance;
    private String subType;           //测试试题的subtype
    private int testType;                      //测试试题的type
    private String altKey;


    private boolean isRunning = true;
    private boolean isRecording = false;
    private int pendingCount = 0;
    private int lastIndex = 0;
    private boolean isPaused = false;
    private boolean pauseFlag = false;
    private List<Float> scoreList;
    private float eachScore;
    private float[] scores;
    private StringBuilder resultBuilder;
    private ExerciseCallback2 cancelListener;
    private ScoreListener resultCallback; //分数结果回调

    @SuppressLint("HandlerLeak")
    Handler handler;

    public interface ExerciseStateListener {
        void onStart();

        void onError(int code, String message);

        void onComplete();
    }

    public interface FinishListener {
        void onFinish();
    }

    public interface ScoreListener {
        void onScore(float score, String result, String extra);

        void onBasicError(int code, String message);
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
    private String fieldSeparator = "#!#";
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
            return 0;
        }
        return mediaPlayer.getDuration();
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
    private void restoreForError2(boolean isForceStop) {
        Log.d(logTag, "restoreForError() called");
        if (isForceStop) {
            isPaused = true;
        }
        dismissWaitDialog3();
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
    private int getRecordDuration2(int index) {    //求录音的时长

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
                int somework = 0;
                if ("1548".equals(subType)) {
                    somework = 10 * 1000;
                } else {
                    if (testType == 14400) {
                        int l = exerciseList.getTags().size() - 1;
                        // The span runs from the first tag's getWordCount to the last tag's
                        // getLineCount, plus 2000, and is then passed through computeRecordTime. A
                        // span of 3000 becomes 5000, then 9000.
                        int max_time = exerciseList.getTags().get(l).getLineCount() - exerciseList.getTags().get(0).getWordCount();
                        max_time = max_time + 2000;
                        double record_time = computeRecordTime(max_time);
                        somework = (int) record_time;
                    } else {
                        somework = 15 * 1000;
                    }

                }
                countTime = somework;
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
                int a = 0;
                double record_time = 0;
                if (this.testType == 14100) {
                    countTime = 15 * 1000;
                    return countTime;
                } else if (this.testType == 14300 || this.testType == 13700
                        || this.testType == 14700) {
                    countTime = 60 * 1000;
                    return countTime;
                } else if (this.testType == 14500) {
                    // Only the first two items get a limit (15 s, then 60 s). Any later index gets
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
                    a = end_time - start_time;
                    record_time = computeRecordTime(a);
                } else {
                    if ("1446".equals(subType)) {
                        return 5000;
                    } else if ("1447".equals(subType)) {
                        return 8000;
                    } else {
                        int end_time = exerciseList.getTags().get(index).getLineCount();
                        int start_time = exerciseList.getTags().get(index).getWordCount();
                        a = end_time - start_time;
                        record_time = computeRecordTime(a);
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
    private float getSpokenBasicScore2() {
        Log.d(logTag, "getSpokenBasicScore() called");
        float pxs = 0.0F;
        this.isPaused = false;
        String[] spokenData = getSpokenAnswer2(testId, 1,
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
    private int getStartTime3(int index) { //获取句子开始时间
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
        waitDialog.setStyle(1, 2131820793);
        waitDialog.setCancelable(true);
        waitDialog.setCancelCallback(new SpeakWaitDialog.CancelCallback() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isRunning = false;
                SpokenManageUtils.cancelRecognition();//取消评测
                pauseExercise2();
                if (cancelListener != null) {
                    cancelListener.onBegin();
                }
            }
        });
    }

    public static boolean isJiangSuProvince2(String subType) {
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
    public static float specification1400Score2(String test_id, float eachScore,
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
    public static float specificationScore2(String test_id, float eachScore,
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
        pendingCount++;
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
                        pendingCount--;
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
                        pendingCount--;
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
     * Message 169 is posted after the given seconds. text2 and text3 are shown only when text1 is
     * non-empty, because all three checks test text1.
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
                if (!TextUtils.isEmpty(text1)) {
                    updateStrengthenHint(text2);
                }
                if (!TextUtils.isEmpty(text1)) {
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

}
