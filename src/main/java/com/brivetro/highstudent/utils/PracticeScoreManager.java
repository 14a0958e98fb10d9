/*
 * Scores, grades and stores practice sessions. Practice, composition or classroom payloads become
 * a TestOrderInfo holding tests, one SmartTestInfo per question and list sections. Full and earned
 * scores are computed from it, typed and spoken answers are graded against keys, and answered
 * state is rebuilt from downloaded records. SmartTestInfo entries point to their test through
 * bigIndex and to their section through the 1-based numbers in smartIndexList. A test score of 0
 * means the per-question scoreList applies. Records leave as string maps from
 * buildPracticeRecordMap and buildTestRecordList and enter SQLite through saveTsPracticeRecords,
 * saveTestRecords and saveTestResults, while score rules, titles and type data are read from the
 * database returned by getGzkklDatabase.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.ClassroomTeststBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.MyAnswerDetailBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestChildBean;
import com.brivetro.highstudent.entity.TestCtrlInfos;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestOrderInfo;
import com.brivetro.highstudent.entity.TestParentBean;
import com.brivetro.highstudent.entity.TestResultInfo;
import com.brivetro.highstudent.entity.TestType;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;
import com.brivetro.highstudent.entity.Ts_test_class;
import com.brivetro.highstudent.entity.UploadPracticeRecordBean;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PracticeScoreManager {
    private Context context;
    /**
     * Application singleton, taken once when the manager is built; it supplies the current user id
     * and the two SQLite handles below.
     */
    private MyApplication app = MyApplication.getInstance();
    private SpHelper prefs;
    /**
     * Handle from getGzkklDatabase: question, type, paper and city score tables are read here, and
     * updateUnitLevels also writes the three unit-level tables through it.
     */
    private SQLiteDatabase readDb = app.getGzkklDatabase();
    /**
     * Handle from getRecordDatabase: practice and test records, homework rows, personal levels and
     * saved wrong questions live here, and every transaction opened in this class runs on it.
     */
    private SQLiteDatabase writeDb = app.getRecordDatabase();
    private int count = 0;
    /**
     * Running sum of per-question full scores, added to by buildTextOrder, buildClassroomOrder and
     * buildPracticeOrder and read through getTotalScore; nothing here resets it, so a second build
     * on the same instance adds onto the first.
     */
    private float totalScore;

    /**
     * Keeps the context for toasts, dialogs and resources and opens the preference helper that
     * supplies the grade, unit, version, province and city ids.
     */
    public PracticeScoreManager(Context context) {
        this.context = context;
        this.prefs = new SpHelper(context);
    }

    /**
     * Full score of one question: the test-wide score when it is non-zero, otherwise the entry in
     * scoreList. With eachScore 0 and scoreList [2, 3], index 1 gives 3, while index 5 falls
     * through to 0 because eachScore itself is 0.
     */
    public float scoreAt(float eachScore, List<Float> scoreList, int index) {
        float value = eachScore;
        if (eachScore == 0 && scoreList != null && scoreList.size() > index) {
            value = scoreList.get(index);
        }
        return value;
    }

    /**
     * Level when no result list is at hand: 100 for all correct, otherwise a mastery score with
     * accuracy 0, so only the decayed previous level counts; a previous level of 80 practised the
     * same day gives 80 * 0.3 * 1 = 24.
     */
    public int computeLevelByFlag(boolean allTrue, String last, String now, int level) {
        if (allTrue) {
            return 100;
        }
        return calculateMasteryScore(last, now, level, 0f);
    }

    /**
     * Picks the filled or the empty page-flip drawable from the stored flag.
     */
    public void setToggleIcon(boolean store, ImageView imageView) {
        if (store) {
            imageView.setImageResource(R.drawable.pageflip);
        } else {
            imageView.setImageResource(R.drawable.pageflip_un);
        }
    }

    /**
     * True only for a first attempt (exactly one record) that scored below 80; hasSinglePractice
     * applies the same rule with the count read from the database.
     */
    public boolean isShortPractice(int score, int recordCount) {
        return recordCount == 1 && score < 80;
    }

    /**
     * Mode 0 reads the free-mode whole-score flag and mode 1 the exam-mode one; a missing config,
     * a null flag, any value other than 1, or any other mode gives false.
     */
    public boolean isWholeScoreMode(PracticeTestsBean.InfoBean.TestsBean.ConfigBean config, int mode) {
        if (config == null) {
            return false;
        }
        if (mode == 0) {
            Integer value = config.getIsFreeModeWholeScore();
            if (value == null) {
                return false;
            }
            return value == 1;
        }
        if (mode == 1) {
            Integer value = config.getIsExamModeWholeScore();
            if (value == null) {
                return false;
            }
            return value == 1;
        }
        return false;
    }

    /**
     * Earned share of the possible score. Each result index takes its full score from eachScore,
     * or from scoreList when eachScore is 0, with scoreList[0] used for indexes past its end.
     * Example: eachScore 0, scoreList [2, 2, 1] and earned 2, 0, 1 give 3 / 5 = 0.6. Null or empty
     * results, or a zero total, give 0.
     */
    public float computeAccuracy(List<TestResultInfo> resultList, float eachScore, List<Float> scoreList) {
        float trueScore = 0;
        float realScore = 0;
        float correctRate = 0;
        if (resultList != null && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                float itemScore = eachScore;
                if (eachScore == 0 && scoreList != null && scoreList.size() > 0) {
                    if (i < scoreList.size()) {
                        itemScore = scoreList.get(i);
                    } else {
                        itemScore = scoreList.get(0);
                    }
                }
                trueScore += itemScore;
                realScore += resultList.get(i).getQuestiobScore();
            }
            if (trueScore != 0) {
                correctRate = realScore / trueScore;
            }
        }
        return correctRate;
    }

    /**
     * Stored level after a practice: 100 when every result is correct, else the decayed previous
     * level mixed with this accuracy. Example: previous 80, last practice 73 days ago (weight 1 -
     * 73/365 = 0.8), accuracy 0.6: 80*0.3*0.8 + 60*0.7 = 19.2 + 42, cast to 61.
     */
    public int computeLevel(List<TestResultInfo> resultList, float eachScore, List<Float> scoreList, String last, String now, int level) {
        if (allCorrect(resultList)) {
            return 100;
        }
        float correctRate = computeAccuracy(resultList, eachScore, scoreList);
        return calculateMasteryScore(last, now, level, correctRate);
    }

    /**
     * Entry point for section scores: unpacks the three lists of the order and hands them to
     * computeListScores; a null order does nothing.
     */
    public void computeAllScores(TestOrderInfo orderInfo, int mode) {
        if (orderInfo != null) {
            List<TestInfo> tests = orderInfo.getTestList();
            List<SmartTestInfo> smartTestInfos = orderInfo.getSmartTestList();
            List<ListViewInfo> listViews = orderInfo.getMlistList();
            computeListScores(listViews, smartTestInfos, tests, mode);
        }
    }

    /**
     * Level from the share of answered questions: 0 for none, 1 below a third, 2 from a third up to
     * but not all, 3 for all. Example: 2 of 10 gives 1 and 5 of 10 gives 2.
     */
    public int computeTestProgressLevel(List<SmartTestInfo> smartTestInfos) {
        int level = 0;
        if (smartTestInfos != null && smartTestInfos.size() > 0) {
            int totalSize = smartTestInfos.size();
            double testSize = 0;
            for (int i = 0; i < smartTestInfos.size(); i++) {
                SmartTestInfo info = smartTestInfos.get(i);
                if (info.isTest()) {
                    testSize += 1;
                }
            }
            double testPercent = testSize / totalSize;
            // A count of zero answered keeps level 0, even though a ratio of 0 is also below one
            // third.
            if (testSize != 0) {
                if (testPercent < 1.0 / 3) {
                    level = 1;
                } else if (testPercent >= 1.0 / 3 && testPercent < 1) {
                    level = 2;
                } else if (testPercent == 1) {
                    level = 3;
                }
            }
        }
        return level;
    }

    /**
     * Adds the test to the personal wrong-question list when at least one result is false and the
     * type passes isKindTestable. A null or empty result list counts as all correct here and saves
     * nothing, unlike allCorrect, which returns false for it.
     */
    public void saveWrongQuestion(List<TestResultInfo> resultList, String testId, int typeId, String today, int practiceType) {
        boolean isAllCorrect = true;
        if (resultList != null && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                if (!resultList.get(i).isTrue()) {
                    isAllCorrect = false;
                    break;
                }
            }
        }
        if (!isAllCorrect) {
            // typeId serves as the main type both for the kind lookup and for the MainType column
            // of the saved row.
            boolean isKind = isKindTestable("" + typeId);
            if (isKind) {
                updatePersonalQuestion(testId, typeId, today, practiceType, true);
            }
        }
    }

    /**
     * Reads the stored practice count, right count, level and last time for the test, derives the
     * new level with computeLevel, then inserts or updates the row and returns that level.
     */
    public int savePersonalTestLevel(String testId, List<TestResultInfo> resultList, float eachScore, List<Float> scoreList, String today, int practiceType) {
        int userId = MyApplication.getInstance().getDefaultUser();
        // The loop keeps the values of the last row in item_order; the query filters by test id
        // only, not by user.
        String sql = "select distinct practice_times,right_times,level,last_time from ts_personal_test_level where test_id = ? order by item_order";
        Cursor cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(testId)});
        String lastTime = "0";
        int level = 0;
        // -1 marks that no row exists yet, which selects the insert branch below; lastTime "0" in
        // that case makes calculateMasteryScore ignore the previous level.
        int practiceTime = -1;
        int rightTime = -1;
        while (cursor.moveToNext()) {
            practiceTime = cursor.getInt(0);
            rightTime = cursor.getInt(1);
            level = cursor.getInt(2);
            lastTime = cursor.getString(3);
        }
        cursor.close();
        // The level is computed before the write, so the decay is measured from the previous
        // practice time still held in lastTime.
        int doubleLevel = computeLevel(resultList, eachScore, scoreList, lastTime, today, level);
        if (practiceTime == -1) {
            // First practice: practice_times starts at 1, and right_times is 1 only when every
            // result is correct.
            writeDb.execSQL("insert into ts_personal_test_level(id,type,test_id,item_order,user_id,practice_times,right_times,level,last_time) values (?,?,?,?,?,?,?,?,?)",
                    new Object[]{"", practiceType, testId, 0, userId, 1, incrementIf(0, allCorrect(resultList)), doubleLevel, today});
        } else {
            // Later practices add 1 to practice_times, add 1 to right_times only for an
            // all-correct practice, and stamp today's time.
            writeDb.execSQL("update ts_personal_test_level set practice_times = ?,right_times = ?,level = ?,last_time = ? where test_id = ?",
                    new Object[]{practiceTime + 1, incrementIf(rightTime, allCorrect(resultList)), doubleLevel, today, testId});
        }
        return doubleLevel;
    }

    /**
     * Copies the new level to the local, cities and classic unit-level tables; a table without a
     * row for the test id is left unchanged.
     */
    public void updateUnitLevels(int level, String testId) {
        readDb.execSQL("update ts_test_unit_level_local set Level = ? where TestId = ?", new Object[]{level, testId});
        readDb.execSQL("update ts_test_unit_level_cities set Level = ? where TestId = ?", new Object[]{level, testId});
        readDb.execSQL("update ts_test_unit_level_classic set Level = ? where TestId = ?", new Object[]{level, testId});
    }

    /**
     * Earned total over all tests with results, rounded to two decimals. For sub types 2398 and
     * 2399 scoring stops at the tenth correct answer: every result before it counts, that answer
     * counts, later ones do not. Example: twelve correct answers worth 1 each give 10.
     */
    public float sumScores(List<TestInfo> testInfos) {
        // Local total; it shadows the totalScore field, which this method leaves alone.
        float totalScore = 0;
        for (int i = 0; i < testInfos.size(); i++) {
            TestInfo info = testInfos.get(i);
            List<TestResultInfo> results = info.getResultList();
            if (results != null) {
                int subType = info.getSubType();
                if (subType == 2398 || subType == 2399) {
                    int trueCount = 0;
                    for (int j = 0; j < results.size(); j++) {
                        totalScore += results.get(j).getQuestiobScore();
                        if (results.get(j).isTrue()) {
                            trueCount++;
                            if (trueCount == 10) {
                                break;
                            }
                        }
                    }
                    continue;
                }
                for (int j = 0; j < results.size(); j++) {
                    totalScore += results.get(j).getQuestiobScore();
                }
            }
        }
        // Two-decimal rounding: 7.126 becomes Math.round(712.6) = 713, then 7.13.
        return Math.round(totalScore * 100) / (float) 100;
    }

    /**
     * Fills each section's score from the questions it lists. Mode 0 writes the possible score
     * into aScore, mode 1 writes the earned score into score, and any other mode changes nothing.
     * smartIndexList holds 1-based positions in smartTestInfos, and each entry's bigIndex selects
     * its test in testInfos.
     */
    public void computeListScores(List<ListViewInfo> listViews, List<SmartTestInfo> smartTestInfos, List<TestInfo> testInfos, int mode) {
        if (mode == 0) {
            // Comma-joined ids of tests already counted. It lives outside the section loop, so a
            // test whose questions appear in several sections, or several times in one, is counted
            // once, in the first section that meets it.
            String alreadyScoreId = "";
            for (int k = 0; k < listViews.size(); k++) {
                ListViewInfo viewInfo = listViews.get(k);
                List<Integer> smartIndexList = viewInfo.getSmartIndexList();
                float listScore = 0;
                if (smartIndexList != null && smartIndexList.size() > 0) {
                    for (int m = 0; m < smartIndexList.size(); m++) {
                        SmartTestInfo smartInfo = smartTestInfos.get(smartIndexList.get(m) - 1);
                        int indexOut = smartInfo.getBigIndex();
                        TestInfo testInfo = testInfos.get(indexOut);
                        String typeId = testInfo.getTestId();
                        int subType = testInfo.getSubType();
                        // Wrapping both sides in commas matches whole ids only: with "12,34," the
                        // search runs in ",12,34,", so id 3, searched as ",3,", does not match.
                        if (!("," + alreadyScoreId).contains("," + typeId + ",")) {
                            alreadyScoreId += typeId + ",";
                            // These two sub types contribute a fixed 10, in line with the
                            // ten-correct cap on their earned score.
                            if (subType == 2398 || subType == 2399) {
                                listScore += 10;
                            } else {
                                // A section aScore of 0 means it is computed from the test: the
                                // sum of the per-question list when the test score is 0, else
                                // score times question count, so 3 questions at 2 give 6.
                                if (viewInfo.getaScore() == 0) {
                                    float eachScore = testInfo.getScore();
                                    if (eachScore == 0) {
                                        List<Float> scoreList = testInfo.getScoreList();
                                        if (scoreList != null && scoreList.size() > 0) {
                                            for (int n = 0; n < scoreList.size(); n++) {
                                                listScore += scoreList.get(n);
                                            }
                                        }
                                    } else {
                                        if (eachScore > 0) {
                                            listScore += (eachScore * testInfo.getQsNum());
                                        }
                                    }
                                } else {
                                    // A preset positive aScore replaces the running sum with that
                                    // preset rather than adding to it.
                                    if (viewInfo.getaScore() > 0) {
                                        listScore = viewInfo.getaScore();
                                    }
                                }
                            }
                        }
                    }
                }
                // Rounded to two decimals through roundScore before being stored.
                viewInfo.setaScore(roundScore(listScore));
            }
        } else {
            if (mode == 1) {
                String alreadyScoreId = "";
                for (int k = 0; k < listViews.size(); k++) {
                    ListViewInfo viewInfo = listViews.get(k);
                    List<Integer> smartIndexList = viewInfo.getSmartIndexList();
                    float listScore = 0;
                    if (smartIndexList != null && smartIndexList.size() > 0) {
                        for (int m = 0; m < smartIndexList.size(); m++) {
                            SmartTestInfo smartInfo = smartTestInfos.get(smartIndexList.get(m) - 1);
                            int indexOut = smartInfo.getBigIndex();
                            TestInfo testInfo = testInfos.get(indexOut);
                            String typeId = testInfo.getTestId();
                            int subType = testInfo.getSubType();
                            if (!("," + alreadyScoreId).contains("," + typeId + ",")) {
                                alreadyScoreId += typeId + ",";
                                // Earned score for these sub types stops after the tenth correct
                                // answer, as in sumScores.
                                if (subType == 2398 || subType == 2399) {
                                    List<TestResultInfo> results = testInfo.getResultList();
                                    if (results != null) {
                                        int trueCount = 0;
                                        for (int n = 0; n < results.size(); n++) {
                                            listScore += results.get(n).getQuestiobScore();
                                            if (results.get(n).isTrue()) {
                                                trueCount += 1;
                                                if (trueCount == 10) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    List<TestResultInfo> results = testInfo.getResultList();
                                    if (results != null && results.size() > 0) {
                                        for (int n = 0; n < results.size(); n++) {
                                            listScore += results.get(n).getQuestiobScore();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Mode 1 fills score, leaving the aScore set by mode 0 or by the order
                    // builders intact.
                    viewInfo.setScore(roundScore(listScore));
                }
            }
        }
    }

    /**
     * Two-decimal rounding used for stored section scores: 3.14159 gives 314 / 100 = 3.14.
     */
    public float roundScore(float score) {
        return Math.round(score * 100) / (float) 100;
    }

    /**
     * Writes data to filepath + fileName, creating the folder and file as needed and replacing any
     * previous content. The two parts are concatenated, so filepath must end with a separator.
     * Bytes use the platform default charset. Failures are logged and swallowed, so the caller
     * gets no signal.
     */
    public void writeTextFile(String data, String filepath, String fileName) {
        try {
            File dir = new File(filepath);
            File file = new File(filepath + fileName);
            if (!dir.exists()) {
                Log.d("TestFile", "Create the path:" + filepath);
                dir.mkdirs();
            }
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(data.getBytes());
            out.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on writeFilToSD.");
            e.printStackTrace();
        }
    }

    /**
     * Resolves the root folder for an HTML page of the given size. StorageUtils answers with a
     * path or with one of two marker strings; for either marker a toast is shown and null is
     * returned, so callers must check for null before using the path.
     */
    public String getHtmlPath(long filesize) {
        String filepath = StorageUtils.getAvailableRootPath(filesize);
        if (filepath.equals("TOO_SMART")) {
            Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
            return null;
        } else if (filepath.equals("NO_PATH")) {
            Toast.makeText(context, "sd卡不可用", Toast.LENGTH_SHORT).show();
            return null;
        }
        // The result ends with a separator, the form that setupWebView and writeTextFile expect
        // when they append a file name.
        return filepath + "Html/";
    }

    // Mixes the previous level, decayed over a year since the last practice, with the current accuracy.
    private int calculateMasteryScore(String last, String now, int base, float correctRate) {
        int mastery = 0;
        float time = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // "0" is the stored last time of a test never practised; the weight then stays 0 and only
        // the current accuracy counts.
        if (!last.equals("0")) {
            try {
                Date lastTime = format.parse(last);
                Date nowTime = format.parse(now);
                // Whole days, since the long division truncates before the conversion to float.
                time = Float.parseFloat(String.valueOf((nowTime.getTime() - lastTime.getTime()) / (1000 * 60 * 60 * 24)));
                // Older than a year drops the previous level entirely; otherwise it fades
                // linearly, so 73 days leave 1 - 73/365 = 0.8.
                if (time > 365) {
                    time = 0;
                } else {
                    time = (float) (1 - time / 365);
                }
            } catch (Exception e) {
            }
        }
        // 30% of the previous level times its weight plus 70% of the accuracy as a percentage:
        // base 50, weight 1 and accuracy 0.5 give 15 + 35 = 50. A date that fails to parse leaves
        // the weight at 0.
        double num = base * 0.3 * time + correctRate * 100 * 0.7;
        // The cast truncates, so 61.9 becomes 61.
        mastery = (int) num;
        // Anything from 99 up is reported as a full 100.
        if (mastery >= 99) {
            mastery = 100;
        }
        return mastery;
    }

    /**
     * Inserts every uploaded test record in one transaction. A failure on any row reports the
     * exception, ends the transaction without marking it successful so earlier inserts roll back,
     * and returns false. A null or empty list returns false without opening a transaction.
     */
    public boolean saveTestRecords(List<UploadPracticeRecordBean.TsTestRecordBean> testRecords) {
        int testRecordLen = 0;
        if (testRecords != null && testRecords.size() > 0) {
            writeDb.beginTransaction();
            try {
                while (testRecordLen < testRecords.size()) {
                    UploadPracticeRecordBean.TsTestRecordBean ts_test_record_bean = testRecords.get(testRecordLen);
                    String ocrImageUrl = ts_test_record_bean.getOcr_image();
                    // A null or empty OCR image is stored as an empty string.
                    if (TextUtils.isEmpty(ocrImageUrl)) {
                        ocrImageUrl = "";
                    }
                    writeDb.execSQL("insert into ts_test_record (id,practice_record_localid,practice_record_id,test_type,qstype,item_order,qsnum,test_id,answer,score,ascore,comment,Mp3,user_id,ocr_image) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{ts_test_record_bean.getId(), ts_test_record_bean.getPractice_record_localid(), ts_test_record_bean.getPractice_record_id(),
                                    ts_test_record_bean.getTest_type(), ts_test_record_bean.getQstype(), ts_test_record_bean.getItem_order(), ts_test_record_bean.getQsnum(),
                                    ts_test_record_bean.getTest_id(), ts_test_record_bean.getAnswer(), ts_test_record_bean.getScore(),
                                    ts_test_record_bean.getAscore(), ts_test_record_bean.getComment(), ts_test_record_bean.getMp3(), ts_test_record_bean.getUser_id(), ocrImageUrl});
                    testRecordLen++;
                }
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                return false;
            } finally {
                // endTransaction runs on both paths; it commits only when setTransactionSuccessful
                // was reached.
                writeDb.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * Same transactional pattern as saveTestRecords for practice record rows: all rows commit
     * together or none do, and null or empty input gives false.
     */
    public boolean saveTsPracticeRecords(List<UploadPracticeRecordBean.TsPracticeRecordBean> ts_practice_record) {
        int ts_practice_record_len = 0;
        if (ts_practice_record != null && ts_practice_record.size() > 0) {
            writeDb.beginTransaction();
            try {
                while (ts_practice_record_len < ts_practice_record.size()) {
                    UploadPracticeRecordBean.TsPracticeRecordBean ts_practice_record_bean = ts_practice_record.get(ts_practice_record_len);
                    writeDb.execSQL("insert into ts_practice_record (id,practice_type,practice_id,grade_id,version_id,unit,complete_time,duration_time,submit_time,score,ascore,comment,is_comment,user_id,config) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{ts_practice_record_bean.getId(), ts_practice_record_bean.getPractice_type(), ts_practice_record_bean.getPractice_id(), ts_practice_record_bean
                                    .getGrade_id(), ts_practice_record_bean.getVersion_id(), ts_practice_record_bean.getUnit(), ts_practice_record_bean.getComplete_time(), ts_practice_record_bean
                                    .getDuration_time(), ts_practice_record_bean.getSubmit_time(), ts_practice_record_bean.getScore(), ts_practice_record_bean.getAscore(), ts_practice_record_bean
                                    .getComment(), ts_practice_record_bean.getIs_comment(), ts_practice_record_bean.getUser_id(), ts_practice_record_bean.getConfig()});
                    ts_practice_record_len++;
                }
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                return false;
            } finally {
                writeDb.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * Lists sub types that have at least one test with TaskType above 2 for school type 3, sorted
     * by sub type. The arrays are sized from the cursor count, and each title becomes
     * "n、id---title", so a first row ("Reading", "12") gives "1、12---Reading". The map holds the
     * parallel arrays under "title" and "ids".
     */
    public HashMap<String, String[]> loadSubTypeTitles() {
        String sql = "SELECT distinct ts.SubTitle,ts.SubType FROM ts_test_types_sub as ts,ts_test as tt WHERE ts.SubType = tt.SubType and ts.School_Type=3 and tt.TaskType>2 order by ts.SubType";
        Cursor cursor = MyApplication.getInstance().getGzkklDatabase().rawQuery(sql, null);
        String[] subTitles = new String[cursor.getCount()];
        String[] subIds = new String[cursor.getCount()];
        int array_len = 0;
        while (cursor.moveToNext()) {
            subTitles[array_len] = cursor.getString(0);
            subIds[array_len] = cursor.getString(1);
            int i = array_len + 1;
            subTitles[array_len] = i + "、" + subIds[array_len] + "---" + subTitles[array_len];
            array_len = i;
        }
        cursor.close();
        HashMap<String, String[]> map = new HashMap<String, String[]>();
        map.put("title", subTitles);
        map.put("ids", subIds);
        return map;
    }

    /**
     * Returns the first column of up to five ts_test rows of the given sub type with TaskType
     * above 2; with no ORDER BY, which five come back is up to SQLite.
     */
    public List<String> queryTopTestIds(String typeId) {
        List<String> topTestIdList = new ArrayList<String>();
        String sql = "SELECT * FROM ts_test where TaskType>2 and SubType = ? LIMIT 5";
        SQLiteDatabase sqLiteDatabase = MyApplication.getInstance().getGzkklDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{typeId});
        while (cursor.moveToNext()) {
            topTestIdList.add(cursor.getString(0));
        }
        cursor.close();
        return topTestIdList;
    }

    /**
     * Types 1 and 105 are grouped here, as getTestTitle and buildPracticeRecordMap also group 105
     * with 1.
     */
    public boolean isSpeakingType(int type) {
        return type == 1 || type == 105;
    }

    /**
     * Sub types 1621, 1626 and 1631 get their own layout in the spoken branches: items 0 to 4 keep
     * the plain answer, item 5 pairs audio with answer, and in saved rows later items are left
     * empty.
     */
    public boolean isSpecialSubType(String subType) {
        return subType.equals("1621") || subType.equals("1626") || subType.equals("1631");
    }

    /**
     * Lower-cases every ASCII letter and, when isTitle is true, upper-cases the first character
     * instead; other characters pass through, so "hELLO wORLD" with true gives "Hello world".
     */
    private String applyCapitalization(String word, Boolean isTitle) {
        char[] words = word.toCharArray();
        StringBuffer buffer = new StringBuffer();
        for (int iWord = 0; iWord < words.length; iWord++) {
            if (iWord == 0 && isTitle) {
                words[iWord] = toUpperChar(words[iWord]);
            } else {
                words[iWord] = toLowerChar(words[iWord]);
            }
            buffer.append(words[iWord]);
        }
        word = buffer.toString();
        return word;
    }

    /**
     * Shifts only a to z by the fixed ASCII gap; any other character comes back unchanged.
     */
    private char toUpperChar(char word) {
        if (word >= 'a' && word <= 'z') {
            word += 'A' - 'a';
        }
        return word;
    }

    /**
     * Inverse of toUpperChar, for A to Z only.
     */
    private char toLowerChar(char word) {
        if (word >= 'A' && word <= 'Z') {
            word += 'a' - 'A';
        }
        return word;
    }

    /**
     * Display title for a practice by master type. Types 2 and 17 look up the main type text and 3
     * the paper name in the question database; 1 and 105 look up the homework title in the record
     * database; the rest return fixed labels, and unknown types an empty string. A lookup that
     * finds nothing falls back to the fixed label of its type.
     */
    public String getTestTitle(int masterType, String masterId) {
        String title = "";
        switch (masterType) {
            case 2:
                String sql = "select distinct TypeText from ts_test_types_main where MainType = ?";
                Cursor cursor = readDb.rawQuery(sql, new String[]{String.valueOf(masterId)});
                // With several rows, the last one read wins.
                while (cursor.moveToNext()) {
                    title = cursor.getString(0);
                }
                cursor.close();
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
                return "智能专项";
            case 3:
                String sqlPaper = "select distinct PaperName from ts_paper_info where PaperId = ?";
                Cursor cursorPaper = readDb.rawQuery(sqlPaper, new String[]{String.valueOf(masterId)});
                title = "";
                while (cursorPaper.moveToNext()) {
                    title = cursorPaper.getString(0);
                }
                cursorPaper.close();
                if (!TextUtils.isEmpty(title)) {
                    // Only the part before the last hyphen is kept: "Unit 3-Test-A" becomes "Unit
                    // 3-Test".
                    if (title.contains("-")) {
                        title = title.substring(0, title.lastIndexOf("-"));
                    }
                    return title;
                }
                return "考场试卷";
            case 6:
                return "练听力";
            case 7:
                return "练口语";
            case 8:
                return "写作文";
            case 9:
                return "背经典";
            case 11:
                return "考语法";
            case 15:
                return "精题库";
            case 16:
                return "知识点练习";
            case 17:
                String sqlKind = "select distinct TypeText from ts_test_types_main where MainType = ?";
                Cursor cursorKind = readDb.rawQuery(sqlKind, new String[]{String.valueOf(masterId)});
                while (cursorKind.moveToNext()) {
                    title = cursorKind.getString(0);
                }
                cursorKind.close();
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
                return "智能专项";
            case 18:
                return "综合练";
            case 19:
                return "考单词";
            case 105:
            case 1:
                String sqlHw = "select distinct title from ts_homework where id = ?";
                // Homework titles come from writeDb, unlike the paper and type titles above.
                Cursor cursorHw = writeDb.rawQuery(sqlHw, new String[]{String.valueOf(masterId)});
                title = "";
                while (cursorHw.moveToNext()) {
                    title = cursorHw.getString(0);
                }
                cursorHw.close();
                if (!TextUtils.isEmpty(title)) {
                    if (title.contains("-")) {
                        title = title.substring(0, title.lastIndexOf("-"));
                    }
                    return title;
                }
                return "作业";
            case 300:
            case 55:
            case 56:
                return "错题强化";
            default:
                return title;
        }
    }

    /**
     * Counts distinct local ids of homework practice records (practice_type 1) for the id, that is
     * the attempts stored locally; an empty id gives 0 without a query.
     */
    public int countPracticeRecords(String homeworkId) {
        if (TextUtils.isEmpty(homeworkId)) {
            return 0;
        } else {
            int count = 0;
            String sql = "select count(distinct localid) from ts_practice_record where practice_id = ? and practice_type=1";
            Cursor cursor = writeDb.rawQuery(sql, new String[]{homeworkId});
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            return count;
        }
    }

    /**
     * Reads practice_time from the homework row by column name; an empty id or a missing row gives
     * 0.
     */
    public int getPracticeTime(String homeworkId) {
        if (TextUtils.isEmpty(homeworkId)) {
            return 0;
        }
        int practiceTime = 0;
        Cursor cursor = writeDb.rawQuery("select distinct practice_time from ts_homework where id =?", new String[]{homeworkId});
        while (cursor.moveToNext()) {
            practiceTime = cursor.getInt(cursor.getColumnIndex("practice_time"));
        }
        cursor.close();
        return practiceTime;
    }

    /**
     * For master type 1 with a homework id, the answer is whether that homework's practice_type is
     * "8". Master type 1 without an id reaches the last line and gives false; in every other case
     * only master types 8 and 105 count.
     */
    public boolean isSelfPractice(int masterType, String homeworkId) {
        if (masterType == 1 && !TextUtils.isEmpty(homeworkId)) {
            String practiceType = "";
            SQLiteDatabase sqLiteDatabase = MyApplication.getInstance().getRecordDatabase();
            String sql = "select distinct practice_type from ts_homework where id=?";
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{homeworkId});
            while (cursor.moveToNext()) {
                practiceType = cursor.getString(0);
            }
            cursor.close();
            return !TextUtils.isEmpty(practiceType) && practiceType.equals("8");
        }
        return masterType == 8 || masterType == 105;
    }

    /**
     * Allows a retry only when hasActiveVipCourse is false for the current user and the homework
     * has a positive kind and a config whose can_practice is 1 and can_practice_times is above 0,
     * such as {"can_practice":"1","can_practice_times":"2"}. Every other path, including bad JSON
     * or a non-numeric value, returns false.
     */
    public boolean canPracticeAgain(String homeworkId) {
        boolean checkCourse = CourseAuthHelper.hasActiveVipCourse(context, app.getDefaultUser());
        if (!checkCourse) {
            int kind = -1;
            String config = "";
            String sql = "select distinct kind,config from ts_homework where id = ?";
            Cursor cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(homeworkId)});
            while (cursor.moveToNext()) {
                kind = cursor.getInt(0);
                config = cursor.getString(1);
            }
            cursor.close();
            if (!TextUtils.isEmpty(config) && kind > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    // optString returns an empty string for a missing key, so either key being
                    // absent takes the false branch.
                    String case1 = jsonObject.optString("can_practice");
                    String case2 = jsonObject.optString("can_practice_times");
                    if (!TextUtils.isEmpty(case1) && !TextUtils.isEmpty(case2)) {
                        int can_practice = Integer.parseInt(case1);
                        int can_practice_times = Integer.parseInt(case2);
                        if (can_practice == 1 && can_practice_times > 0) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /**
     * These three getters read the ids stored in preferences under versionId, unitId and gradeId;
     * buildPracticeRecordMap fills its grade, version and unit from them.
     */
    public String getVersionId() {
        return prefs.getString("versionId");
    }

    public String getUnitId() {
        return prefs.getString("unitId");
    }

    public String getGradeId() {
        return prefs.getString("gradeId");
    }

    public int getCount() {
        return count;
    }

    /**
     * Current user id from the application, used for the user_id of every record map built here.
     */
    public int getUserId() {
        return MyApplication.getInstance().getDefaultUser();
    }

    /**
     * 1 when any test has type id 1400, 14100 or 14600, else 0, including for a null or empty
     * list.
     */
    public int getSpecialTypeFlag(List<TestInfo> testInfos) {
        if (testInfos != null && testInfos.size() > 0) {
            for (int j = 0; j < testInfos.size(); j++) {
                if (testInfos.get(j).getTypeId() == 1400 || testInfos.get(j).getTypeId() == 14100 || testInfos.get(j).getTypeId() == 14600) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Homework status from the record database, 0 when the homework has no row; getHomeworkState
     * and getStatusLevel branch on 2, 3 and 4.
     */
    public int getHomeworkStatus(String homeworkId) {
        int status = 0;
        String sql = "select distinct status from ts_homework where id = ?";
        Cursor cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(homeworkId)});
        while (cursor.moveToNext()) {
            status = cursor.getInt(0);
        }
        cursor.close();
        return status;
    }

    /**
     * Deletes the Resource/Record folder under the base storage path after the same storage checks
     * as getHtmlPath; a failed check shows a toast and deletes nothing.
     */
    public void openRecordFolder() {
        String recorpath = StorageUtils.getAvailableBasePath(0L);
        if (recorpath.equals("TOO_SMART")) {
            Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
            return;
        } else if (recorpath.equals("NO_PATH")) {
            Toast.makeText(context, "sd卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        FileUtils.deleteFolder(recorpath + "/Resource/Record/");
    }

    /**
     * Maps homework status to a display state: 3 and 4 pass through; status 2 before the end time
     * gives 2 when a submission exists and 1 when not, and after the end time gives 4; any other
     * status gives 0.
     */
    public int getHomeworkState(String nowTime, String id) {
        int homeworkStatus = getHomeworkStatus(id);
        if (homeworkStatus == 3) {
            return 3;
        } else if (homeworkStatus == 4) {
            return 4;
        } else if (homeworkStatus == 2) {
            String endTime = "";
            String sql = "select distinct end_time from ts_homework where id = ?";
            Cursor cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                endTime = cursor.getString(0);
            }
            cursor.close();
            // Both times are "yyyy-MM-dd HH:mm:ss" text with fixed-width fields from year to
            // second, so comparing them as strings orders them by time.
            if (nowTime.compareTo(endTime) < 0) {
                String sqlSubmit = "select distinct max(submit_time) from ts_practice_record where practice_id = ?";
                Cursor cursorSubmit = writeDb.rawQuery(sqlSubmit, new String[]{String.valueOf(id)});
                int year = 0;
                while (cursorSubmit.moveToNext()) {
                    String submitTime = cursorSubmit.getString(0);
                    if (submitTime != null) {
                        // Only the year of the latest submit time is read; unsubmitted records
                        // carry year 1970 from buildPracticeRecordMap, so a year above 1970 means
                        // at least one real submission.
                        year = Integer.parseInt(submitTime.substring(0, 4));
                    }
                }
                cursorSubmit.close();
                if (year > 1970) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                return 4;
            }
        }
        return 0;
    }

    /**
     * True only when the stored province id is the string "26".
     */
    public boolean isTargetProvince() {
        String provinceId = prefs.getString("provinceId");
        return provinceId != null && provinceId.equals("26");
    }

    /**
     * Status with a score comparison: status 3 gives 3; status 4, or status 2 past the end time,
     * gives 4 when the score is not below the best stored score and 5 when it is; status 2 before
     * the end gives 1 or 2 by the same test. When comparePracticeScore returns 0, or for any other
     * status, the result is 0.
     */
    public int getStatusLevel(float score, String nowTime, String id) {
        int homeworkStatus = getHomeworkStatus(id);
        if (homeworkStatus == 3) {
            return 3;
        } else if (homeworkStatus == 4) {
            int compare = comparePracticeScore(score, id);
            if (compare != 0) {
                if (compare == 1) {
                    return 4;
                } else if (compare == 2) {
                    return 5;
                }
            }
        } else if (homeworkStatus == 2) {
            String endTime = "";
            String sql = "select distinct end_time from ts_homework where id = ?";
            Cursor cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                endTime = cursor.getString(0);
            }
            cursor.close();
            // Same text comparison of fixed-width times as in getHomeworkState.
            if (nowTime.compareTo(endTime) < 0) {
                int compare = comparePracticeScore(score, id);
                if (compare != 0) {
                    if (compare == 1) {
                        return 1;
                    } else if (compare == 2) {
                        return 2;
                    }
                }
            } else {
                int compare = comparePracticeScore(score, id);
                if (compare != 0) {
                    if (compare == 1) {
                        return 4;
                    } else if (compare == 2) {
                        return 5;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same rule as isShortPractice with the count taken from the database: exactly one homework
     * practice record and a score below 80. This counts all rows, where countPracticeRecords
     * counts distinct local ids.
     */
    public boolean hasSinglePractice(int score, String practiceId) {
        int count = 0;
        String sql = "select count(*) from ts_practice_record where practice_type=1 and practice_id = ?";
        Cursor cursor = writeDb.rawQuery(sql, new String[]{practiceId});
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count == 1 && score < 80;
    }

    // 0: already submitted; 1: score is not below the best unsubmitted score; 2: it is below.
    private int comparePracticeScore(float score, String id) {
        // Year of the latest submit time, 0 when there is none or it cannot be parsed.
        int small = 0;
        float max = 0;
        String sqlSubmit = "select distinct max(submit_time) from ts_practice_record where practice_id = ?";
        Cursor cursorSubmit = writeDb.rawQuery(sqlSubmit, new String[]{String.valueOf(id)});
        while (cursorSubmit.moveToNext()) {
            String submitTime = cursorSubmit.getString(0);
            if (!TextUtils.isEmpty(submitTime)) {
                try {
                    small = Integer.parseInt(submitTime.substring(0, 4));
                } catch (Exception e) {
                }
            }
        }
        cursorSubmit.close();
        // No real submission: the score is compared with the highest stored score for the
        // practice, so 70 against a best of 85 gives 2.
        if (small <= 1970) {
            String maxScore = "select distinct max(score) from ts_practice_record where practice_id = ?";
            Cursor cursor = writeDb.rawQuery(maxScore, new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                max = cursor.getFloat(0);
            }
            cursor.close();
            if (score >= max) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Status for the current time with score 0, so the comparing branches give 1 or 4 only when
     * the best stored score is 0 or lower.
     */
    public int getCurrentStatus(String id) {
        float scoreF = 0;
        Date currentTime = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = formatter.format(currentTime);
        return getStatusLevel(scoreF, nowTime, id);
    }

    /**
     * Master types 105 and 8 always need recording; otherwise the answer depends only on whether
     * the first test's type id is 2700, and a null or empty list also gives true.
     */
    public boolean isRecordingRequired(List<TestInfo> testInfoList, int masterType) {
        if (masterType == 105 || masterType == 8) {
            return true;
        }
        if (testInfoList != null && testInfoList.size() > 0) {
            int trueTypeId = 0;
            if (testInfoList.size() > 0) {
                trueTypeId = testInfoList.get(0).getTypeId();
            }
            return isType2700(trueTypeId);
        }
        return true;
    }

    public boolean isType2700(int trueTypeId) {
        return trueTypeId == 2700;
    }

    /**
     * Category code by TestType: LISTEN 1, SPEAK 2, BISHI1 to BISHI3 give 3 to 5, anything else 0.
     * Elsewhere in this class the value serves as answerMode, where 2 selects the spoken handling.
     */
    public int getTypeCategory(int trueTypeId) {
        switch (TestType.getTestType(trueTypeId)) {
            case LISTEN:
                return 1;
            case SPEAK:
                return 2;
            case BISHI1:
                return 3;
            case BISHI2:
                return 4;
            case BISHI3:
                return 5;
        }
        return 0;
    }

    /**
     * Category from getTypeCategory, overridden to 3 when typeText is "12102" and txt2 contains
     * the <nop> tag.
     */
    public int resolveTypeCategory(int trueTypeId, String typeText, String txt2) {
        int variable = getTypeCategory(trueTypeId);
        if (!TextUtils.isEmpty(typeText) && "12102".equals(typeText)) {
            if (!TextUtils.isEmpty(txt2) && txt2.contains("<nop>")) {
                variable = 3;
            }
        }
        return variable;
    }

    /**
     * Recordable speaking: a SPEAK type, neither a special sub type nor 7101 to 7104, with more
     * than one question. Sub type 7105 with 3 questions qualifies; the same with 1 question does
     * not.
     */
    public boolean isSpeakingRecordable(int trueTypeId, int subType, int questionNum) {
        int category = getTypeCategory(trueTypeId);
        return category == 2 && !isSpecialSubType("" + subType) && subType != 7101 && subType != 7102
                && subType != 7103 && subType != 7104 && questionNum > 1;
    }

    /**
     * 0 for non-speaking types; for speaking, 3 for the special sub types, 2 when
     * isSpeakingRecordable holds, 1 otherwise, so sub type 7101 with several questions gives 1.
     */
    public int getAnswerMode(int trueTypeId, int subType, int questionNum) {
        int category = getTypeCategory(trueTypeId);
        if (category == 2) {
            if (isSpecialSubType("" + subType)) {
                return 3;
            }
            boolean isSpeakingRecordable = isSpeakingRecordable(trueTypeId, subType, questionNum);
            if (isSpeakingRecordable) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Sets every per-question level to the new level, or builds a list of qsNum copies when the
     * test has none, then stores the list back on the test.
     */
    private void initLevel(TestInfo testInfo, int level) {
        List<Integer> levelList = testInfo.getLevelList();
        if (levelList != null && levelList.size() > 0) {
            for (int i = 0; i < levelList.size(); i++) {
                levelList.set(i, level);
            }
        } else {
            levelList = new ArrayList<Integer>();
            for (int i = 0; i < testInfo.getQsNum(); i++) {
                levelList.add(level);
            }
        }
        testInfo.setLevelList(levelList);
    }

    /**
     * Rebuilds answered state from downloaded test records: for each test its records, grouped by
     * AnswerAnalyzer.groupByTestId, become TestResultInfo entries, the matching SmartTestInfo
     * entries are marked tested and right or wrong through buildTestResult, and spoken tests get
     * per-item scores. Any exception stops the walk and is reported; tests handled before it keep
     * their results.
     */
    public void applyRecordResults(List<SmartTestInfo> smartTestInfos, List<TestInfo> testInfos, List<MyAnswerDetailBean.TestRecordBean> recordBeans) {
        // Record ids already applied, shared across all tests so a repeated id is used once;
        // records without an id are never added and so never skipped.
        List<String> alreadyIdList = new ArrayList<String>();
        AnswerAnalyzer analyzer = new AnswerAnalyzer(context);
        Map<String, List<MyAnswerDetailBean.TestRecordBean>> answerRecord = analyzer.groupByTestId(recordBeans);
        try {
            // Answer of the previous record, kept across tests; items after the sixth in a special
            // sub type copy it.
            String lastAnswer = "";
            for (int i = 0; i < testInfos.size(); i++) {
                TestInfo testInfo = testInfos.get(i);
                // Question indexes are 1-based, so this is the 0-based position of the test's
                // first question in smartTestInfos; adding a record's item order selects its
                // question.
                int questionIndex = testInfo.getQuestionIndex() - 1;
                List<TestResultInfo> resultList = new ArrayList<TestResultInfo>();
                String testId = testInfo.getTestId();
                int subType = testInfo.getSubType();
                List<MyAnswerDetailBean.TestRecordBean> list = answerRecord.get(testId);
                String answerSpoken = "";
                if (list != null && list.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {
                        MyAnswerDetailBean.TestRecordBean mapTestRecord = list.get(j);
                        // Score and full score are parsed as integers, so a decimal value such as
                        // "2.5" throws and ends the walk through the catch below.
                        int qsType = Integer.parseInt(mapTestRecord.getQstype());
                        String answer = mapTestRecord.getAnswer();
                        float score = Integer.parseInt(mapTestRecord.getScore());
                        float aScore = Integer.parseInt(mapTestRecord.getAscore());
                        String sound = mapTestRecord.getMp3();
                        // item_order in records is 1-based and is shifted to 0-based here.
                        int item_order = Integer.parseInt(mapTestRecord.getItemOrder()) - 1;
                        String id = mapTestRecord.getId();
                        if (!alreadyIdList.contains(id)) {
                            if (!TextUtils.isEmpty(id)) {
                                alreadyIdList.add(id);
                            }
                            // Every "|" is removed, and a trailing "#" causes every "#" in the
                            // answer to be removed, not only the last one.
                            if (answer.contains("|")) {
                                answer = answer.replace("|", "");
                            }
                            if (answer.endsWith("#")) {
                                answer = answer.replace("#", "");
                            }
                            // The mode comes from each record's own qstype, not from the test's
                            // type id.
                            int answerMode = getTypeCategory(qsType);
                            // Choice records carry option numbers; the page takes letters, as the
                            // classroom list shows them (QuestionAnswerParser.mapUserAnswers).
                            if ((qsType == 2200 || qsType == 2800) && !TextUtils.isEmpty(answer)) {
                                answer = analyzer.getLetter(subType, answer);
                            }
                            // Spoken answers: plain sub types collect the text into answerSpoken
                            // and store "audio%#%text"; special sub types keep items 0 to 4 as
                            // text with the last of them in answerSpoken, prefix audio to item 5,
                            // and copy the previous answer into later items.
                            if (answerMode == 2) {
                                if (isSpecialSubType("" + subType)) {
                                    if (item_order < 5) {
                                        answerSpoken = answer;
                                    } else if (item_order == 5) {
                                        answer = sound + "%#%" + answer;
                                    } else {
                                        answer = lastAnswer;
                                    }
                                } else {
                                    answerSpoken = answerSpoken + answer;
                                    answer = sound + "%#%" + answer;
                                }
                            }
                            if (!TextUtils.isEmpty("")) {
                                answer = answer + "%#%";
                            }
                            TestResultInfo testResultInfo = buildTestResult(smartTestInfos.get(questionIndex + item_order), answer, score, aScore, answerMode);
                            resultList.add(testResultInfo);
                            lastAnswer = answer;
                        }
                    }
                }
                if (resultList.size() > 0) {
                    testInfo.setResultList(resultList);
                }
                // answerSpoken is split on commas into per-item spoken scores: "80,75" gives [80,
                // 75], a single value gives one entry, and any part that is not a number becomes
                // 0.
                if (!TextUtils.isEmpty(answerSpoken)) {
                    float[] eachScore = null;
                    if (answerSpoken.contains(",")) {
                        String[] scoreFs = answerSpoken.split(",");
                        eachScore = new float[scoreFs.length];
                        for (int k = 0; k < scoreFs.length; k++) {
                            try {
                                eachScore[k] = Float.parseFloat(scoreFs[k]);
                            } catch (Exception e) {
                                eachScore[k] = 0f;
                            }
                        }
                    } else {
                        eachScore = new float[1];
                        try {
                            float score = Float.parseFloat(answerSpoken);
                            eachScore[0] = score;
                        } catch (Exception e) {
                            eachScore[0] = 0f;
                        }
                    }
                    testInfo.setSpokenEachScore(eachScore);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    // Spoken answers pass above 60% of the full score; others only with the full score.
    private TestResultInfo buildTestResult(SmartTestInfo smartTestInfo, String answer, float score, float aScore, int answerMode) {
        TestResultInfo testResultInfo = new TestResultInfo();
        if (answerMode == 2) {
            // Example: a full score of 10 passes with 6.5 but not with 6, since 6 is not above
            // 6.0.
            if (score > aScore * 0.6) {
                testResultInfo.setTrue(true);
                smartTestInfo.setTrue(true);
            } else {
                testResultInfo.setTrue(false);
                smartTestInfo.setTrue(false);
            }
        } else {
            // Non-spoken answers need exactly the full score, and a full score of 0 never passes.
            if (score == aScore && aScore > 0) {
                testResultInfo.setTrue(true);
                smartTestInfo.setTrue(true);
            } else {
                testResultInfo.setTrue(false);
                smartTestInfo.setTrue(false);
            }
        }
        // The question is flagged as answered whatever the outcome; allTested and
        // computeTestProgressLevel read this flag.
        smartTestInfo.setTest(true);
        testResultInfo.setQuestiobScore(score);
        testResultInfo.setUserAnswer(answer);
        return testResultInfo;
    }

    /**
     * Same rebuild as applyRecordResults for records given as string maps, such as those from
     * groupRecordsByTestId. Scores here parse as floats, record ids are not de-duplicated, and
     * choice answers are not turned into letters. Every map value read must be a String, or the
     * cast throws and ends the walk through the catch.
     */
    public void applyMapResults(List<SmartTestInfo> smartTestInfos, List<TestInfo> testInfos, Map<String, List<Map<String, Object>>> always) {
        try {
            List<Map<String, Object>> list = null;
            String lastAnswer = "";
            for (int i = 0; i < testInfos.size(); i++) {
                TestInfo testInfo = testInfos.get(i);
                int questionIndex = testInfo.getQuestionIndex() - 1;
                List<TestResultInfo> resultList = new ArrayList<TestResultInfo>();
                String testId = testInfo.getTestId();
                int subType = testInfo.getSubType();
                if (!TextUtils.isEmpty(testId)) {
                    list = always.get(testId);
                }
                String answerSpoken = "";
                if (list != null && list.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {
                        Map<String, Object> mapTestRecord = list.get(j);
                        if (mapTestRecord != null) {
                            // Keys match those written by buildTestRecordMap, including the
                            // capitalised "Mp3".
                            int qsType = Integer.parseInt((String) mapTestRecord.get("qstype"));
                            String answer = (String) mapTestRecord.get("answer");
                            float score = Float.parseFloat((String) mapTestRecord.get("score"));
                            float aScore = Float.parseFloat((String) mapTestRecord.get("ascore"));
                            String sound = (String) mapTestRecord.get("Mp3");
                            int item_order = Integer.parseInt((String) mapTestRecord.get("item_order")) - 1;
                            if (answer.contains("|")) {
                                answer = answer.replace("|", "");
                            }
                            if (answer.endsWith("#")) {
                                answer = answer.replace("#", "");
                            }
                            int answerMode = getTypeCategory(qsType);
                            if (answerMode == 2) {
                                if (isSpecialSubType("" + subType)) {
                                    if (item_order < 5) {
                                        answerSpoken = answer;
                                    } else if (item_order == 5) {
                                        answer = sound + "%#%" + answer;
                                    } else {
                                        answer = lastAnswer;
                                    }
                                } else {
                                    answerSpoken = answerSpoken + answer;
                                    answer = sound + "%#%" + answer;
                                }
                            }
                            TestResultInfo testResultInfo = buildTestResult(smartTestInfos.get(questionIndex + item_order), answer, score, aScore, answerMode);
                            resultList.add(testResultInfo);
                            lastAnswer = answer;
                        }
                    }
                }
                if (resultList.size() > 0) {
                    testInfo.setResultList(resultList);
                }
                if (!TextUtils.isEmpty(answerSpoken)) {
                    float[] eachScore = null;
                    if (answerSpoken.contains(",")) {
                        String[] scoreFs = answerSpoken.split(",");
                        eachScore = new float[scoreFs.length];
                        for (int k = 0; k < scoreFs.length; k++) {
                            try {
                                eachScore[k] = Float.parseFloat(scoreFs[k]);
                            } catch (Exception e) {
                                eachScore[k] = 0f;
                            }
                        }
                    } else {
                        eachScore = new float[1];
                        try {
                            float score = Float.parseFloat(answerSpoken);
                            eachScore[0] = score;
                        } catch (Exception e) {
                            eachScore[0] = 0f;
                        }
                    }
                    testInfo.setSpokenEachScore(eachScore);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void updateTests(List<String> listTestId, List<TestInfo> testInfos) {
    }

    /**
     * True when any test has one of the listed type ids; a null or empty list gives false.
     */
    public boolean hasSpecialType(List<TestInfo> testInfoList) {
        if (testInfoList != null && testInfoList.size() > 0) {
            for (int i = 0; i < testInfoList.size(); i++) {
                int typeId = testInfoList.get(i).getTypeId();
                if (typeId == 1400 || typeId == 1500 || typeId == 1600
                        || typeId == 7100 || typeId == 14100 || typeId == 14200
                        || typeId == 14300 || typeId == 13700 || typeId == 14400
                        || typeId == 14500 || typeId == 14600 || typeId == 14700) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when every question is flagged tested, so an empty list also gives true.
     */
    public boolean allTested(List<SmartTestInfo> smartTestInfoList) {
        for (int count = 0; count < smartTestInfoList.size(); count++) {
            SmartTestInfo info = smartTestInfoList.get(count);
            if (!info.isTest()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for a non-empty list in which every result is right; null or empty gives false,
     * which makes computeLevel fall back to the mastery formula.
     */
    public boolean allCorrect(List<TestResultInfo> resultList) {
        if (resultList != null && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                if (!resultList.get(i).isTrue()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // Each entry is "flag#!#score#!#answer", flag 0 meaning full score.
    public String[] buildAnswerStrings(String[] studentAnswers, String[] answers, List<Float> perScore, float score) {
        // Grades each student answer against the key at the same index. The full score of an item
        // is score, or perScore[k] (perScore[0] past its end) when score is 0; with score 0 and no
        // perScore the whole result is null. The array stays null if anything throws, so callers
        // never get a partial array.
        String[] studentAStrings = null;
        if (studentAnswers != null && studentAnswers.length > 0 && answers != null && answers.length > 0) {
            String[] results = new String[studentAnswers.length];
            try {
                for (int k = 0; k < studentAnswers.length; k++) {
                    float getscore = 0;
                    float eachScore = 0;
                    if (score == 0) {
                        if (perScore == null || perScore.size() <= 0) {
                            return null;
                        }
                        if (k < perScore.size()) {
                            eachScore = perScore.get(k);
                        } else {
                            eachScore = perScore.get(0);
                        }
                    } else {
                        eachScore = score;
                    }
                    if (answers != null && answers.length > k) {
                        String answer = answers[k];
                        // A trailing "#" is dropped before splitting, so "went#goes#" gives the
                        // alternatives "went" and "goes", and the best of their scores is used.
                        if (answer.endsWith("#")) {
                            answer = answer.substring(0, answer.length() - 1);
                        }
                        if (answer.contains("#")) {
                            String[] answerKs = answer.split("#");
                            Float[] getScores = new Float[answerKs.length];
                            for (int kk = 0; kk < answerKs.length; kk++) {
                                getScores[kk] = scoreAnswer(studentAnswers[k], answerKs[kk], eachScore);
                            }
                            getscore = maxOf(getScores);
                        } else {
                            getscore = scoreAnswer(studentAnswers[k], answer, eachScore);
                        }
                    }
                    String newurl = "";
                    // Flag 0 only when the earned score equals the item's full score; an item with
                    // no key at its index keeps 0 earned and gets flag 1 unless its full score is
                    // 0.
                    if (eachScore == getscore) {
                        newurl = "0#!#" + getscore + "#!#" + studentAnswers[k];
                    } else {
                        newurl = "1#!#" + getscore + "#!#" + studentAnswers[k];
                    }
                    results[k] = newurl;
                }
                studentAStrings = results;
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        return studentAStrings;
    }

    /**
     * Spoken counterpart of buildAnswerStrings with extra matching for recognised speech: blanks
     * split by "*" are compared one by one, and a zero score is retried with the key's first
     * character prepended to the recognised text. Returns null for empty input, for score 0
     * without perScore, or when anything throws.
     */
    public String[] buildSpokenAnswerStrings(String[] audioAnswers, String[] answers, List<Float> perScore, float score) {
        if (audioAnswers != null && audioAnswers.length > 0 && answers != null && answers.length > 0) {
            String[] audio = new String[audioAnswers.length];
            try {
                for (int k = 0; k < audioAnswers.length; k++) {
                    float getscore = 0f;
                    float eachScore = 0f;
                    if (score == 0) {
                        if (perScore == null || perScore.size() <= 0) {
                            return null;
                        }
                        if (k < perScore.size()) {
                            eachScore = perScore.get(k);
                        } else {
                            eachScore = perScore.get(0);
                        }
                    } else {
                        eachScore = score;
                    }
                    if (answers != null && answers.length > k) {
                        String answer = answers[k];
                        if (answer.endsWith("#")) {
                            answer = answer.substring(0, answer.length() - 1);
                        }
                        if (answer.contains("#")) {
                            String[] answerKs = answer.split("#");
                            Float[] getScores = new Float[answerKs.length];
                            for (int kk = 0; kk < answerKs.length; kk++) {
                                // Multi-blank answers: for each alternative, count the blanks
                                // whose normalised text matches. Only for the first alternative
                                // may a key blank longer than one character also match without its
                                // first character, so key "xgo" accepts "go".
                                if (audioAnswers[k].contains("*")) {
                                    String[] answer2 = audioAnswers[k].split("\\*");
                                    String[] answer1 = answerKs[kk].split("\\*");
                                    int indexJudge = 0;
                                    for (int kkk = 0; kkk < answer2.length; kkk++) {
                                        if (kk == 0) {
                                            if (answer1[kkk].length() > 1) {
                                                if (normalizeText(answer1[kkk]).equals(normalizeText(answer2[kkk])) || normalizeText(answer1[kkk].substring(1)).equals(normalizeText(answer2[kkk]))) {
                                                    indexJudge += 1;
                                                }
                                            } else {
                                                if (normalizeText(answer1[kkk]).equals(normalizeText(answer2[kkk]))) {
                                                    indexJudge += 1;
                                                }
                                            }
                                        } else {
                                            if (normalizeText(answer1[kkk]).equals(normalizeText(answer2[kkk]))) {
                                                indexJudge += 1;
                                            }
                                        }
                                    }
                                    // All blanks matched gives the full score, at least half gives
                                    // half, fewer gives 0. With 4 blanks and 3 matches, 3 >= 2, so
                                    // a full score of 2 gives 1; a full score of 0.8 would give
                                    // 0.4, which is under 0.5 and becomes 0.
                                    if (indexJudge == 0) {
                                        getScores[kk] = 0f;
                                    } else {
                                        if (indexJudge < answer1.length / 2.0f) {
                                            getScores[kk] = 0f;
                                        } else if (indexJudge >= answer1.length / 2.0f && indexJudge < answer1.length) {
                                            getScores[kk] = eachScore / 2.0f;
                                            if ((eachScore * 0.5) < 0.5) {
                                                getScores[kk] = 0f;
                                            }
                                        } else if (indexJudge == answer1.length) {
                                            getScores[kk] = eachScore;
                                        }
                                    }
                                } else {
                                    getScores[kk] = scoreAnswer(audioAnswers[k], answerKs[kk], eachScore);
                                }
                                // Retry for speech that lost a leading character: with key "sing"
                                // and recognised "ing", "s" + "ing" is scored instead.
                                if (getScores[kk] == 0f) {
                                    if (!TextUtils.isEmpty(audioAnswers[k])) {
                                        getScores[kk] = scoreAnswer(answerKs[kk].substring(0, 1) + audioAnswers[k], answerKs[kk], eachScore);
                                    }
                                }
                            }
                            getscore = maxOf(getScores);
                        } else {
                            getscore = scoreAnswer(audioAnswers[k], answer, eachScore);
                            if (getscore == 0) {
                                getscore = scoreAnswer(answer.substring(0, 1) + audioAnswers[k], answer, eachScore);
                            }
                        }
                    }
                    String newurl = "";
                    if (eachScore == getscore) {
                        newurl = "0#!#" + getscore + "#!#" + audioAnswers[k];
                    } else {
                        newurl = "1#!#" + getscore + "#!#" + audioAnswers[k];
                    }
                    audio[k] = newurl;
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                audio = null;
            }
            return audio;
        }
        return null;
    }

    /**
     * Encodes stored results in the same "flag#!#score#!#answer" form, taking the flag from each
     * result's right or wrong state rather than comparing scores.
     */
    public String[] buildResultStrings(List<TestResultInfo> results) {
        String[] resultInfo = new String[results.size()];
        for (int i = 0; i < results.size(); i++) {
            String newurl = "";
            if (results.get(i).isTrue()) {
                newurl = "0#!#" + results.get(i).getQuestiobScore() + "#!#" + results.get(i).getUserAnswer();
            } else {
                newurl = "1#!#" + results.get(i).getQuestiobScore() + "#!#" + results.get(i).getUserAnswer();
            }
            resultInfo[i] = newurl;
        }
        return resultInfo;
    }

    /**
     * No homework id means no limit. Otherwise the allowed count must exceed the distinct local
     * attempts: 3 allowed with 2 attempts gives true, with 3 gives false; 0 or fewer allowed
     * always gives false.
     */
    public boolean isWithinPracticeLimit(String homeworkId, int canPracticeTimes) {
        if (TextUtils.isEmpty(homeworkId)) {
            return true;
        }
        if (canPracticeTimes <= 0) {
            return false;
        } else {
            int submitCount = countPracticeRecords(homeworkId);
            return canPracticeTimes > submitCount;
        }
    }

    // Word-match scoring: full score, half score (rounded down to 0.5 steps) or nothing.
    public float scoreAnswer(String audio, String answer, float score) {
        float result = 0;
        // Empty audio or key, or a zero full score, gives 0 without comparing.
        if (!TextUtils.isEmpty(audio) && !TextUtils.isEmpty(answer) && score != 0) {
            // Full-width spaces become normal spaces before trimming, and line breaks are removed
            // from the key.
            audio = audio.replace('　', ' ').trim();
            answer = answer.replace("\n", "").replace('　', ' ').trim();
            try {
                // On both sides punctuation turns into spaces (this set leaves "*" in place), runs
                // of spaces collapse, letters go lower case and apostrophes vanish, so "Don't,
                // Tom!" becomes "dont tom".
                audio = applyCapitalization(audio.replaceAll("[`~!@#$%^&()+=|{}:;,\\\\[\\\\].<>/?~！@#￥%……&;（）——+|{}【】；：”“。，、？|-]", " ").trim().replaceAll(" +", " "), false);
                audio = audio.replaceAll("[''‘’]", "");
                answer = applyCapitalization(answer.replaceAll("[`~!@#$%^&()+=|{}:;,\\\\[\\\\].<>/?~！@#￥%……&;（）——+|{}【】；：”“。，、？|-]", " ").trim().replaceAll(" +", " "), false);
                answer = answer.replaceAll("[''‘’]", "");
                String[] userAnswer = null;
                String[] rightAnswer = null;
                float judeg = 0;
                float length = 0;
                float ratio;
                // Key with "*"-separated blanks: words are compared by position inside each blank,
                // and the ratio is left at 0 so it is computed below as matched words over all key
                // words.
                if (answer.contains("*")) {
                    String[] scoreRAns = audio.split("\\*");
                    String[] scoreRightAns = answer.split("\\*");
                    for (int j = 0; j < scoreRightAns.length; j++) {
                        rightAnswer = null;
                        try {
                            rightAnswer = scoreRightAns[j].split(" +");
                            if (scoreRAns != null && scoreRAns.length > j) {
                                userAnswer = scoreRAns[j].split(" +");
                                for (int k = 0; k < userAnswer.length; k++) {
                                    if (userAnswer[k].equals(rightAnswer[k])) {
                                        judeg += 1;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        } finally {
                            length += rightAnswer.length;
                        }
                    }
                    ratio = 0;
                } else {
                    rightAnswer = answer.split(" +");
                    userAnswer = audio.split(" +");
                    length = rightAnswer.length;
                    if (length == 0) {
                        return 0f;
                    }
                    // Same word count: an identical sentence earns the full score; otherwise each
                    // user word consumes one matching key word, and the ratio is capped at 0.5, so
                    // right words in the wrong order earn half at most. Key "i am a student"
                    // against "am i a student" matches 4 of 4, capped to 0.5.
                    if (rightAnswer.length == userAnswer.length) {
                        if (answer.equals(audio)) {
                            return score;
                        }
                        for (int j = 0; j < userAnswer.length; j++) {
                            for (int k = 0; k < rightAnswer.length; k++) {
                                if (userAnswer[j].equals(rightAnswer[k])) {
                                    judeg += 1;
                                    rightAnswer[k] = "";
                                    break;
                                }
                            }
                        }
                        ratio = judeg / length;
                        if (ratio > 0.5) {
                            ratio = 0.5f;
                        }
                    } else {
                        // Different word count: a user word counts if it appears anywhere in the
                        // key, without consuming it, so repeats can push the ratio to 1 or more,
                        // which is capped at 0.5. Key "i am a student" against "i am student"
                        // gives 3/4 = 0.75.
                        for (int j = 0; j < userAnswer.length; j++) {
                            for (int k = 0; k < rightAnswer.length; k++) {
                                if (userAnswer[j].equals(rightAnswer[k])) {
                                    judeg += 1;
                                    break;
                                }
                            }
                        }
                        ratio = judeg / length;
                        if (ratio >= 1) {
                            ratio = 0.5f;
                        }
                    }
                }
                // Recomputes a zero ratio; in the starred case this is where the position matches
                // become the ratio.
                if (ratio == 0) {
                    ratio = judeg / length;
                }
                double a = ratio;
                // Below 0.5 earns nothing; from 0.5 up to 1 earns half the score rounded down to a
                // 0.5 step (score 3 gives 1.5, score 1.5 gives 0.75 then 0.5, score 0.8 gives 0);
                // 1 or more earns the full score.
                if (!(a < 0.5)) {
                    if (0.5 <= a && ratio < 1) {
                        double b = (float) (score * 0.5);
                        if (!(b < 0.5)) {
                            result = (int) (b / 0.5) * 0.5f;
                        }
                    } else {
                        result = score;
                    }
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        return result;
    }

    /**
     * Largest value in the array; it must be non-empty and hold no nulls, since the first element
     * seeds the maximum and each is unboxed.
     */
    public float maxOf(Float[] x) {
        float max = x[0];
        for (int i = 0; i < x.length; i++) {
            if (x[i] > max) {
                max = x[i];
            }
        }
        return max;
    }

    /**
     * Looks up full scores for a test and returns its total. City-specific scores come first: a
     * "|"-separated list such as "2|3" for 3 questions becomes [2, 3, 2], total 7, and the test
     * score is set to 0 so scoreAt and totalScoreFor use the list. Otherwise the sub type's single
     * score is set and the total is questions times score; with neither row the test is left
     * unchanged and 0 is returned.
     */
    public float loadScoreForTest(TestInfo testInfo) {
        int subType = testInfo.getSubType();
        int questionNum = testInfo.getQsNum();
        float totalScore = 0;
        String provinceId = prefs.getString("provinceId");
        String cityId = prefs.getString("cityId");
        List<Float> eachScoreList = new ArrayList<Float>();
        if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId) && subType > 0 && questionNum > 0) {
            // The sub type is concatenated as an int, while province and city are bound as
            // arguments.
            String sql = "select distinct Score from ts_subtype_cities where SubType = " + subType + " and ProvinceId = ? and CityId = ?";
            Cursor cursor = readDb.rawQuery(sql, new String[]{provinceId, cityId});
            String eachScore = "";
            while (cursor.moveToNext()) {
                eachScore = cursor.getString(0);
            }
            cursor.close();
            if (!TextUtils.isEmpty(eachScore)) {
                String[] scores = eachScore.split("\\|");
                for (int j = 0; j < questionNum; j++) {
                    float perS = 0;
                    if (j < scores.length) {
                        eachScoreList.add(Float.valueOf(scores[j]));
                        perS = Float.valueOf(scores[j]);
                    } else {
                        eachScoreList.add(Float.valueOf(scores[0]));
                        perS = Float.valueOf(scores[0]);
                    }
                    totalScore += perS;
                }
            }
        }
        if (eachScoreList.size() > 0) {
            testInfo.setScore(0);
            testInfo.setScoreList(eachScoreList);
        } else {
            String sql = "select distinct Score from ts_test_types_sub where SubType = " + subType;
            Cursor cursor = readDb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                float eachScore = cursor.getFloat(0);
                testInfo.setScore(eachScore);
                testInfo.setScoreList(eachScoreList);
                totalScore = questionNum * eachScore;
            }
            cursor.close();
        }
        return totalScore;
    }

    /**
     * Same lookup as loadScoreForTest for a classroom test, without returning a total; the
     * fallback single score goes to setEachScore, while the list path clears the score with
     * setScore(0).
     */
    public void loadScoreForClass(Ts_test_class test_classBean) {
        // The sub type arrives as text and must parse as an integer.
        int subType = Integer.parseInt(test_classBean.getSubType());
        int questionNum = test_classBean.getQsNum();
        String provinceId = prefs.getString("provinceId");
        String cityId = prefs.getString("cityId");
        List<Float> eachScoreList = new ArrayList<Float>();
        if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId) && subType > 0 && questionNum > 0) {
            String sql = "select distinct Score from ts_subtype_cities where SubType = " + subType + " and ProvinceId = ? and CityId = ?";
            Cursor cursor = readDb.rawQuery(sql, new String[]{provinceId, cityId});
            String eachScore = "";
            while (cursor.moveToNext()) {
                eachScore = cursor.getString(0);
            }
            cursor.close();
            if (!TextUtils.isEmpty(eachScore)) {
                String[] scores = eachScore.split("\\|");
                for (int j = 0; j < questionNum; j++) {
                    if (j < scores.length) {
                        eachScoreList.add(Float.valueOf(scores[j]));
                    } else {
                        eachScoreList.add(Float.valueOf(scores[0]));
                    }
                }
            }
        }
        if (eachScoreList.size() > 0) {
            test_classBean.setScore(0);
            test_classBean.setScoreList(eachScoreList);
        } else {
            String sql = "select distinct Score from ts_test_types_sub where SubType = " + subType;
            Cursor cursor = readDb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                float eachScore = cursor.getFloat(0);
                test_classBean.setEachScore(eachScore);
                test_classBean.setScoreList(eachScoreList);
            }
            cursor.close();
        }
    }

    /**
     * True once any test's category is listening or speaking, 1 or 2.
     */
    public boolean hasListeningOrSpeaking(List<TestInfo> testInfos) {
        if (testInfos != null && testInfos.size() > 0) {
            for (int k = 0; k < testInfos.size(); k++) {
                TestInfo info = testInfos.get(k);
                int typeId = info.getTypeId();
                int testType = getTypeCategory(typeId);
                if (testType == 1 || testType == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cleanup used for blank comparison: unlike scoreAnswer it also removes "*" and keeps
     * apostrophes, lowers case, and turns empty input into null rather than an empty string.
     */
    public String normalizeText(String word) {
        if (!TextUtils.isEmpty(word)) {
            word = word.replaceAll("[`~!@#$%^&()+=|{}:;,\\\\[\\\\].<>/?~！@#￥%……&;*（）——+|{}【】；：”“。，、？|-]", " ").trim().replaceAll(" +", " ");
            word = applyCapitalization(word, false);
        } else {
            word = null;
        }
        return word;
    }

    /**
     * Only non-empty main types other than 2700 qualify, and only when some row for the type has a
     * kind other than 2; no row gives false.
     */
    private boolean isKindTestable(String MainType) {
        if (TextUtils.isEmpty(MainType)) {
            return false;
        }
        if (MainType.equals("2700")) {
            return false;
        }
        boolean isType = false;
        String sql = "select distinct kind from ts_test_types_main where MainType = ?";
        Cursor cursor = readDb.rawQuery(sql, new String[]{MainType});
        while (cursor.moveToNext()) {
            int type = cursor.getInt(0);
            if (type != 2) {
                isType = true;
            }
        }
        cursor.close();
        return isType;
    }

    /**
     * With is true, adds the test to the personal question list once, recording the current unit,
     * grade, user, practice type and main type; with is false, deletes every saved row for that
     * test id. The existence check looks at type 1 rows only.
     */
    private void updatePersonalQuestion(String testId, int mainType, String saveTime, int practiceType, boolean is) {
        int userId = MyApplication.getInstance().getDefaultUser();
        String sql = "select distinct testid from ts_personal_question where type = 1 and testid = ?";
        String id = "";
        String unitId = prefs.getString("unitId");
        String gradeId = prefs.getString("gradeId");
        Cursor cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(testId)});
        while (cursor.moveToNext()) {
            id = cursor.getString(0);
        }
        cursor.close();
        if (is) {
            if (TextUtils.isEmpty(id)) {
                writeDb.execSQL("insert into ts_personal_question (id,type,testid,savereason,savetime,SaveUnit,SaveGrade,user_id,PracticeType,MainType) values (?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{"", 1, testId, "学生APP", saveTime, unitId, gradeId, userId, practiceType, mainType});
            }
        } else if (!TextUtils.isEmpty(id)) {
            writeDb.execSQL("delete from ts_personal_question where testid = ?", new Object[]{testId});
        }
    }

    private int incrementIf(int count, boolean flag) {
        return flag ? count + 1 : count;
    }

    /**
     * Current local time as "yyyy-MM-dd HH:mm:ss", the format every time comparison here relies
     * on.
     */
    public String currentTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String nowTime = formatter.format(curDate);
        if (TextUtils.isEmpty(nowTime)) {
            return "";
        }
        return nowTime;
    }

    /**
     * Time since pastTime as {minutes, remaining seconds, total seconds}, so 125 seconds give {2,
     * 5, 125}. The current time is formatted and parsed back so both sides hold whole seconds.
     */
    public int[] elapsedTimeParts(String pastTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String nowTime = formatter.format(curDate);
        String withinTime = "";
        Date date = null;
        Date now = null;
        try {
            date = formatter.parse(pastTime);
            now = formatter.parse(nowTime);
            long times = now.getTime() - date.getTime();
            float days = Float.parseFloat(String.valueOf(times / (1000 * 60 * 60 * 24)));
            withinTime = String.valueOf(times / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int seconds = Integer.parseInt(withinTime);
        int minute = (int) Math.floor((seconds) / 60);
        int second = seconds - 60 * minute;
        return new int[]{minute, second, seconds};
    }

    /**
     * Builds the practice record as a column map. practiceId is the unit for homework (type 1),
     * the preference unit id otherwise, while practiceId1 fills practice_id. Type 105 is stored as
     * 1. Duration comes from elapsedTimeParts, scores are rounded to two decimals, and submit_time
     * is a placeholder.
     */
    public Map<String, String> buildPracticeRecordMap(String practiceId, String localId, String startTime, float fullScore, float rightScore, int practiceType, String practiceId1, String config) {
        Map<String, String> map = new HashMap<String, String>();
        int[] time = elapsedTimeParts(startTime);
        String duration_time = "" + time[2];
        // Placeholder submit time; getHomeworkState, comparePracticeScore and hasSubmittedPractice
        // treat this value, with year 1970, as not submitted.
        String submit_time = "1970-01-01 00:00:00";
        String complete_time = currentTimestamp();
        String score = "";
        String ascore = "";
        String user_id = "" + getUserId();
        String grade_id = getGradeId();
        String version_id = getVersionId();
        String unit = "";
        if (practiceType == 1) {
            unit = practiceId;
        } else {
            unit = getUnitId();
        }
        String comment = "";
        String is_comment = "";
        try {
            float bScore = Math.round(fullScore * 100) / (float) 100;
            ascore = "" + bScore;
            score = "" + (Math.round(rightScore * 100) / (float) 100);
            if (practiceType == 105) {
                practiceType = 1;
            }
            map.put("localid", localId);
            map.put("id", "0");
            map.put("practice_type", "" + practiceType);
            map.put("practice_id", "" + practiceId1);
            map.put("grade_id", grade_id);
            map.put("version_id", version_id);
            map.put("unit", unit);
            map.put("complete_time", complete_time);
            map.put("duration_time", duration_time);
            map.put("submit_time", submit_time);
            map.put("score", score);
            map.put("ascore", ascore);
            map.put("comment", comment);
            map.put("is_comment", is_comment);
            map.put("user_id", user_id);
            map.put("config", config);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return map;
    }

    /**
     * True when any homework record for the practice has a submit time later than the placeholder,
     * compared as text in the fixed-width format.
     */
    public boolean hasSubmittedPractice(String practiceId) {
        String sql = "SELECT id FROM ts_practice_record WHERE practice_type=1 and practice_id = ? and submit_time>?";
        Cursor cursor = writeDb.rawQuery(sql, new String[]{practiceId, "1970-01-01 00:00:00"});
        boolean flag = false;
        String id = "";
        while (cursor.moveToNext()) {
            id = cursor.getString(0);
            if (!TextUtils.isEmpty(id)) {
                flag = true;
            }
        }
        cursor.close();
        return flag;
    }

    /**
     * Reads rand_seed from the object under ops4to3 in the config; optString gives the nested
     * object's JSON text, which is parsed again. Missing keys, an empty config or bad JSON give 0.
     */
    public Long getRandSeed(String config) {
        Long seed = 0L;
        if (!TextUtils.isEmpty(config)) {
            String ops4to3 = "";
            try {
                JSONObject jsonObject = new JSONObject(config);
                ops4to3 = jsonObject.optString("ops4to3");
                if (!TextUtils.isEmpty(ops4to3)) {
                    JSONObject jsonObject1 = new JSONObject(ops4to3);
                    seed = jsonObject1.optLong("rand_seed");
                }
            } catch (Exception ignored) {
            }
        }
        return seed;
    }

    /**
     * Score as a rounded percentage of the full score: 7.5 of 10 gives 75; a zero or negative full
     * score, or a negative score, gives 0.
     */
    public int percentScore(float score, float perScore) {
        float num = perScore;
        if (num > 0 && score >= 0) {
            return Math.round((score * 100) / num);
        } else {
            return 0;
        }
    }

    /**
     * Modal message stating how many tries were used, with one grey button that only dismisses it.
     */
    public void showExamLimitDialog(int ex) {
        String word = "这是一份考试作业，您已使用完" + ex + "次练习机会。";
        ActionDialogBuilder dialog = new ActionDialogBuilder(context);
        dialog.setMessage(word);
        dialog.setPaddingLeft(25);
        dialog.setPaddingRight(25);
        dialog.setNegativeText("确定");
        dialog.setNegativeColor("#808080");
        dialog.setNegativeCallback(new ButtonCallback2() {

            @Override
            public void onButtonClick() {
                dialog.dismiss();
            }

        });
        dialog.build();
        dialog.show();
    }

    /**
     * Sets the previous and next controls for question index of total. The first question disables
     * the previous area and shows the next label, or the end label when it is the only question;
     * the last shows the end label; others show next. Every question after the first gives
     * previous its active colour and background.
     */
    public void updateNextButton(TextView previousView, TextView nextView, int total, int index, RelativeLayout layout) {
        if (index == 0) {
            previousView.setTextColor(Color.parseColor("#ffffff"));
            layout.setClickable(false);
            nextView.setText("下一题");
            if (total == 1) {
                nextView.setText("结束");
            }
        } else if (total > 0 && index == total - 1) {
            previousView.setTextColor(Color.parseColor("#8195A1"));
            previousView.setBackground(context.getResources().getDrawable(R.drawable.btn_previous_question));
            layout.setClickable(true);
            nextView.setText("结束");
        } else {
            previousView.setTextColor(Color.parseColor("#8195A1"));
            previousView.setBackground(context.getResources().getDrawable(R.drawable.btn_previous_question));
            layout.setClickable(true);
            nextView.setText("下一题");
        }
    }

    public void setupWebView(WebView webView, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.loadUrl("file:///" + url + "txthtml.html");
    }

    /**
     * One summary row and one row per question for every test, in order, built by
     * appendTestRecords with test_type from typeCodeOf and the mode from getTypeCategory. An
     * exception stops the loop, and the rows built so far are returned.
     */
    public List<Map<String, String>> buildTestRecordList(int practiceType, List<TestInfo> testInfoList, String localId) {
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        String test_type = typeCodeOf(practiceType);
        try {
            for (int j = 0; j < testInfoList.size(); j++) {
                TestInfo testInfo = testInfoList.get(j);
                int answerMode = getTypeCategory(testInfo.getTypeId());
                appendTestRecords(records, answerMode, testInfo, test_type, localId);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return records;
    }

    // Adds one summary row (item_order 0) and one row per question; "%#%" separates audio or image from the answer.
    private void appendTestRecords(List<Map<String, String>> list, int answerMode, TestInfo testInfo, String test_type, String localId) {
        String answer = "";
        String Mp3 = "";
        String ocr_image = "";
        String user_id = "" + getUserId();
        List<TestResultInfo> resultList = testInfo.getResultList();
        List<Float> scoreList = testInfo.getScoreList();
        float Ascore = 0;
        float justScore = 0;
        int questionNum = testInfo.getQsNum();
        int subType = testInfo.getSubType();
        String comment = "";
        // The summary answer depends on the mode. Spoken: special sub types join items 0 to 4 with
        // "|" and take audio and text from item 5; other spoken tests join texts with no separator
        // and collect audio names as "a,b,". Sub types 2398 and 2399 join with "|" and score
        // correct answers only. Others join with "|", with an empty slot per unanswered question.
        if (resultList != null && resultList.size() > 0) {
            if (answerMode == 2) {
                for (int a1 = 0; a1 < questionNum; a1++) {
                    String userAnswer = "";
                    if (a1 < resultList.size()) {
                        userAnswer = resultList.get(a1).getUserAnswer().trim();
                        justScore += resultList.get(a1).getQuestiobScore();
                        if (isSpecialSubType("" + subType)) {
                            if (a1 < 5) {
                                answer += userAnswer + "|";
                            } else if (a1 == 5) {
                                if (!TextUtils.isEmpty(userAnswer) && userAnswer.contains("%#%") && userAnswer.length() > 3) {
                                    String[] resultInfo = userAnswer.split("%#%");
                                    if (resultInfo != null) {
                                        if (resultInfo.length == 1) {
                                            answer += resultInfo[0];
                                        } else if (resultInfo.length == 2) {
                                            Mp3 = resultInfo[0];
                                            answer += resultInfo[1];
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(userAnswer) && userAnswer.contains("%#%") && userAnswer.length() > 3) {
                                String[] resultInfo = userAnswer.split("%#%");
                                if (resultInfo != null) {
                                    if (resultInfo.length == 1) {
                                        answer += resultInfo[0];
                                    } else if (resultInfo.length == 2) {
                                        Mp3 += resultInfo[0] + ",";
                                        answer += resultInfo[1];
                                    }
                                }
                            }
                        }
                    } else {
                        if (answerMode != 2) {
                            answer += "|";
                        }
                    }
                }
            } else if (subType == 2398 || subType == 2399) {
                int correctNum = 0;
                for (int a1 = 0; a1 < questionNum; a1++) {
                    String userAnswer = "";
                    if (a1 < resultList.size()) {
                        userAnswer = resultList.get(a1).getUserAnswer().trim();
                        answer += userAnswer + "|";
                        if (resultList.get(a1).isTrue()) {
                            correctNum += 1;
                            // Only the first ten correct answers add their score; wrong answers
                            // add nothing here.
                            if (correctNum <= 10) {
                                justScore += resultList.get(a1).getQuestiobScore();
                            }
                        }
                    } else {
                        answer += "|";
                    }
                }
            } else {
                for (int a1 = 0; a1 < questionNum; a1++) {
                    String userAnswer = "";
                    if (a1 < resultList.size()) {
                        justScore += resultList.get(a1).getQuestiobScore();
                        userAnswer = resultList.get(a1).getUserAnswer().trim();
                        answer += userAnswer + "|";
                    } else {
                        answer += "|";
                    }
                }
                // The trailing separator is cut here and once more below, so with 3 questions and
                // answers "A" and "B" the joined "A|B||" ends as "A|B".
                if (!TextUtils.isEmpty(answer) && answer.endsWith("|")) {
                    answer = answer.substring(0, answer.length() - 1);
                }
                // An OCR image reference follows the first "%#%" in the joined answer; it moves to
                // ocr_image and the audio field is cleared.
                if (answer.contains("%#%")) {
                    ocr_image = answer.substring(answer.indexOf("%#%") + 3);
                    answer = answer.substring(0, answer.indexOf("%#%"));
                    Mp3 = "";
                }
            }
        }
        if (!TextUtils.isEmpty(answer) && answer.endsWith("|")) {
            answer = answer.substring(0, answer.length() - 1);
        }
        // Earned total rounded to two decimals; the full total comes from totalScoreFor and each
        // question's full score below from scoreAt.
        justScore = Math.round(justScore * 100) / (float) 100;
        Ascore = totalScoreFor(testInfo.getScore(), scoreList, questionNum);
        // Summary row with localid "999" and item_order "0"; groupRecordsByTestId skips order-0
        // rows when results are rebuilt.
        list.add(buildTestRecordMap("", "999", localId, "", "" + test_type, "" + testInfo.getTypeId(), "0", "" + testInfo.getQsNum(), testInfo.getTestId(), answer, "" + justScore, "" + Ascore, comment, Mp3, user_id, ocr_image));
        for (int k = 0; k < questionNum; k++) {
            String Mp3_three = "";
            float Ascore_three = 0;
            float score_three = 0;
            String ocr_image_three = "";
            String answer_three = "";
            Ascore_three = scoreAt(testInfo.getScore(), scoreList, k);
            // Questions past the end of the result list get an empty row with score 0 and their
            // full score.
            if (resultList != null && resultList.size() > 0 && k < resultList.size()) {
                answer_three = "";
                String userAnswer = resultList.get(k).getUserAnswer().trim();
                score_three = resultList.get(k).getQuestiobScore();
                // Spoken items split "audio%#%text" into Mp3 and answer; special sub types keep
                // items 0 to 4 as plain text and leave items after 5 empty. Written items split
                // off an OCR image instead.
                if (answerMode == 2) {
                    if (isSpecialSubType("" + subType)) {
                        if (k < 5) {
                            answer_three = userAnswer;
                            Mp3_three = "";
                            ocr_image_three = "";
                        } else if (k == 5) {
                            if (!TextUtils.isEmpty(userAnswer) && userAnswer.contains("%#%") && userAnswer.length() > 3) {
                                String[] resultInfo = userAnswer.split("%#%");
                                if (resultInfo != null) {
                                    Mp3_three = "";
                                    if (resultInfo.length == 1) {
                                        answer_three = resultInfo[0];
                                        Mp3_three = "";
                                    } else if (resultInfo.length == 2) {
                                        answer_three = resultInfo[1];
                                        Mp3_three = resultInfo[0];
                                    }
                                }
                            } else {
                                answer_three = "";
                                Mp3_three = "";
                            }
                            ocr_image_three = "";
                        } else {
                            answer_three = "";
                            Mp3_three = "";
                            ocr_image_three = "";
                        }
                    } else {
                        if (!TextUtils.isEmpty(userAnswer) && userAnswer.contains("%#%") && userAnswer.length() > 3) {
                            String[] resultInfo = userAnswer.split("%#%");
                            if (resultInfo != null) {
                                Mp3_three = "";
                                if (resultInfo.length == 1) {
                                    answer_three = resultInfo[0];
                                } else if (resultInfo.length == 2) {
                                    answer_three = resultInfo[1];
                                    Mp3_three = resultInfo[0];
                                }
                                ocr_image_three = "";
                            } else {
                                Mp3_three = "";
                            }
                        } else {
                            answer_three = "";
                            Mp3_three = "";
                            ocr_image_three = "";
                        }
                    }
                } else {
                    answer_three = resultList.get(k).getUserAnswer().trim();
                    score_three = resultList.get(k).getQuestiobScore();
                    if (answer_three.contains("%#%")) {
                        ocr_image_three = answer_three.substring(answer_three.indexOf("%#%") + 3);
                        answer_three = answer_three.substring(0, answer_three.indexOf("%#%"));
                        Mp3_three = "";
                    } else {
                        Mp3_three = "";
                        ocr_image_three = "";
                    }
                }
            } else {
                Mp3_three = "";
                score_three = 0;
                ocr_image_three = "";
                answer_three = "";
            }
            String name = "" + test_type;
            String value = "" + testInfo.getTypeId();
            // item_order is 1-based, the order from which applyRecordResults and applyMapResults
            // subtract 1.
            list.add(buildTestRecordMap("", "999", localId, "", name, value, "" + (k + 1), "" + questionNum, testInfo.getTestId(), answer_three, "" + score_three, "" + Ascore_three, comment, Mp3_three, user_id, ocr_image_three));
        }
    }

    /**
     * "0" for practice types 2, 6, 7, 9, 10, 11 and 13, "1" for every other type.
     */
    private String typeCodeOf(int practiceType) {
        return (practiceType == 2 || practiceType == 6 || practiceType == 7
                || practiceType == 9 || practiceType == 10 || practiceType == 11
                || practiceType == 13) ? "0" : "1";
    }

    /**
     * Keys mirror the ts_test_record columns inserted by saveTestRecords, plus localid; ocr_image
     * is added only when there is an image name.
     */
    private Map<String, String> buildTestRecordMap(String recordId, String localid,
                                                   String practiceRecordLocalid, String practiceRecordId,
                                                   String testType, String typeId, String itemOrder,
                                                   String questionNum, String testId, String answer,
                                                   String score, String aScore, String comment,
                                                   String audioName, String userId, String imageName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", recordId);
        map.put("localid", localid);
        map.put("practice_record_localid", practiceRecordLocalid);
        map.put("practice_record_id", practiceRecordId);
        map.put("test_type", testType);
        map.put("qstype", typeId);
        map.put("item_order", itemOrder);
        map.put("qsnum", questionNum);
        map.put("test_id", testId);
        map.put("answer", answer);
        map.put("score", score);
        map.put("ascore", aScore);
        map.put("comment", comment);
        map.put("Mp3", audioName);
        map.put("user_id", userId);
        if (!TextUtils.isEmpty(imageName)) {
            map.put("ocr_image", imageName);
        }
        return map;
    }

    /**
     * Full score of a test: the sum of scoreList when the test score is 0, else score times
     * question count, rounded to two decimals; 2 per question over 5 questions gives 10.
     */
    public float totalScoreFor(float score, List<Float> scoreList, int questionNum) {
        if (score == 0 && scoreList != null && scoreList.size() > 0) {
            float total = 0;
            for (int j = 0; j < scoreList.size(); j++) {
                total += scoreList.get(j);
            }
            return Math.round(total * 100) / (float) 100;
        }
        return Math.round(score * questionNum * 100) / (float) 100;
    }

    /**
     * Groups downloaded record maps by test_id, skipping rows without a test id or item order and
     * the order-0 summary rows, then sorts each group by item_order as a number, so "10" follows
     * "2". Orders that fail to parse compare as equal.
     */
    public Map<String, List<Map<String, Object>>> groupRecordsByTestId(TestsRecordByPracticeidsBean bean) {
        List<Map<String, Object>> records = bean.getTs_test_record();
        Map<String, List<Map<String, Object>>> answerRecord = new HashMap<String, List<Map<String, Object>>>();
        String testId = "";
        for (int j = 0; j < records.size(); j++) {
            Map<String, Object> objectMap = records.get(j);
            if (objectMap != null) {
                String test_id = (String) objectMap.get("test_id");
                String item_order = (String) objectMap.get("item_order");
                if (!TextUtils.isEmpty(test_id) && !TextUtils.isEmpty(item_order) && !"0".equals(item_order)) {
                    testId = test_id;
                    List<Map<String, Object>> list = answerRecord.get(testId);
                    if (list == null) {
                        list = new ArrayList<Map<String, Object>>();
                    }
                    list.add(objectMap);
                    answerRecord.put(testId, list);
                }
            }
        }
        for (List<Map<String, Object>> list : answerRecord.values()) {
            Collections.sort(list, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    int res = 0;
                    int o11;
                    int o22;
                    try {
                        o11 = Integer.parseInt((String) o1.get("item_order"));
                        o22 = Integer.parseInt((String) o2.get("item_order"));
                        res = o11 - o22;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return res;
                }
            });
        }
        return answerRecord;
    }

    /**
     * Builds a composition order: every child becomes a one-question test with type 12700 and sub
     * type 2701, whose full score is the config's composition score or 100. Non-empty prompt
     * fields go into the map passed to setZzzwMap.
     */
    public TestOrderInfo buildTextOrder(PracticeTestsBean practiceTestsBean) {
        if (practiceTestsBean == null) {
            return null;
        }
        List<TestInfo> testList = new ArrayList<TestInfo>();
        List<ListViewInfo> mList = new ArrayList<ListViewInfo>();
        // number is the 1-based index of the next question across the whole order and totalNumber
        // that of the next test; each SmartTestInfo stores totalNumber - 1, so getBigIndex indexes
        // the test list directly.
        int number = 1;
        int totalNumber = 1;
        List<SmartTestInfo> smartTestList = new ArrayList<SmartTestInfo>();
        List<PracticeTestsBean.InfoBean.TestsBean.TestParent> TestParentList = practiceTestsBean.getInfo().getTests().getTestParentList();
        for (int i = 0; i < TestParentList.size(); i++) {
            ListViewInfo listViewInfo = new ListViewInfo();
            List<Integer> smartIndexList = new ArrayList<Integer>();
            float listViewScore = 0;
            PracticeTestsBean.InfoBean.TestsBean.TestParent testParent = TestParentList.get(i);
            String type = testParent.getTypeText();
            List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> testChildList = testParent.getTestChildList();
            for (int j = 0; j < testChildList.size(); j++) {
                TestInfo testInfo = new TestInfo();
                Map<String, String> zzzw = new HashMap<String, String>();
                PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild testChild = testChildList.get(j);
                testInfo.setTitle(type);
                testInfo.setTestId(testChild.getTestId());
                testInfo.setTypeId(12700);
                testInfo.setSubType(2701);
                int questionNum = 1;
                testInfo.setQsNum(questionNum);
                if (!TextUtils.isEmpty(testChild.getTitle())) {
                    zzzw.put("title", testChild.getTitle());
                }
                if (!TextUtils.isEmpty(testChild.getTitleImg())) {
                    zzzw.put("titleImg", testChild.getTitleImg());
                }
                if (!TextUtils.isEmpty(testChild.getMainIdea())) {
                    zzzw.put("mainIdea", testChild.getMainIdea());
                }
                if (!TextUtils.isEmpty(testChild.getMainIdeaImg())) {
                    zzzw.put("mainIdeaImg", testChild.getMainIdeaImg());
                }
                if (!TextUtils.isEmpty(testChild.getHint())) {
                    zzzw.put("hint", testChild.getHint());
                }
                if (!TextUtils.isEmpty(testChild.getHintImg())) {
                    zzzw.put("hintImg", testChild.getHintImg());
                }
                if (!TextUtils.isEmpty(testChild.getTitleType())) {
                    zzzw.put("titleType", testChild.getTitleType());
                }
                if (!TextUtils.isEmpty(testChild.getHasTitle())) {
                    zzzw.put("hasTitle", testChild.getHasTitle());
                }
                if (!TextUtils.isEmpty(testChild.getMainIdeaType())) {
                    zzzw.put("mainIdeaType", testChild.getMainIdeaType());
                }
                if (!TextUtils.isEmpty(testChild.getHasMainIdea())) {
                    zzzw.put("hasMainIdea", testChild.getHasMainIdea());
                }
                if (!TextUtils.isEmpty(testChild.getHintType())) {
                    zzzw.put("hintType", testChild.getHintType());
                }
                if (!TextUtils.isEmpty(testChild.getHasHint())) {
                    zzzw.put("hasHint", testChild.getHasHint());
                }
                testInfo.setZzzwMap(zzzw);
                testInfo.setHint(testChild.getHint());
                testInfo.setMainIdea(testChild.getMainIdea());
                testInfo.setQuestionIndex(number);
                testInfo.setTotalQuestionIndex(totalNumber);
                List<Float> scoreList = new ArrayList<Float>();
                // The score string must be numeric; it also adds into the cumulative totalScore
                // field.
                scoreList.add(Float.valueOf(compositionScore(practiceTestsBean.getInfo().getTests().getConfig())));
                testInfo.setScoreList(scoreList);
                for (int k = 0; k < scoreList.size(); k++) {
                    listViewScore += scoreList.get(k);
                    totalScore += scoreList.get(k);
                }
                List<Integer> levelList = new ArrayList<Integer>();
                for (int iLevel = 0; iLevel < questionNum; iLevel++) {
                    levelList.add(0);
                }
                testInfo.setLevelList(levelList);
                // One unanswered SmartTestInfo per question; the section records the same 1-based
                // numbers from which computeListScores later subtracts 1.
                for (int k = number; k < number + questionNum; k++) {
                    SmartTestInfo smartTestInfo = new SmartTestInfo();
                    smartTestInfo.setBigIndex(totalNumber - 1);
                    smartTestInfo.setQuestionIndex(k);
                    smartTestInfo.setSign(false);
                    smartTestInfo.setTest(false);
                    smartTestList.add(smartTestInfo);
                    smartIndexList.add(Integer.valueOf(k));
                }
                number += questionNum;
                totalNumber++;
                testList.add(testInfo);
            }
            listViewInfo.setTitle(type);
            listViewInfo.setSmartIndexList(smartIndexList);
            listViewInfo.setaScore(listViewScore);
            mList.add(listViewInfo);
        }
        TestOrderInfo orderInfo = new TestOrderInfo();
        orderInfo.setTestList(testList);
        orderInfo.setSmartTestList(smartTestList);
        orderInfo.setMlistList(mList);
        return orderInfo;
    }

    /**
     * Configured composition score as text, or "100" when the config or its value is missing or
     * empty.
     */
    private String compositionScore(PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean) {
        if (configBean != null) {
            try {
                String conPoint = configBean.getCompositionScore();
                if (!TextUtils.isEmpty(conPoint)) {
                    return conPoint;
                }
            } catch (Exception e) {
            }
        }
        return "100";
    }

    /**
     * Builds an order from classroom data: tests grouped by section, each stem split into
     * description and question, per-question scores, and SmartTestInfo entries numbered as in
     * buildTextOrder. Type ids, sub types and question counts arrive as text and are parsed.
     */
    public TestOrderInfo buildClassroomOrder(ClassroomTeststBean classroomTeststBean) {
        if (classroomTeststBean == null) {
            return null;
        }
        List<TestInfo> testList = new ArrayList<TestInfo>();
        List<ListViewInfo> mList = new ArrayList<ListViewInfo>();
        int number = 1;
        int totalNumber = 1;
        List<SmartTestInfo> smartTestList = new ArrayList<SmartTestInfo>();
        List<TestParentBean> TestParentList = new ArrayList<TestParentBean>();
        if (classroomTeststBean != null) {
            TestParentList = classroomTeststBean.getTests();
        }
        for (int i = 0; i < TestParentList.size(); i++) {
            ListViewInfo listViewInfo = new ListViewInfo();
            List<Integer> smartIndexList = new ArrayList<Integer>();
            float listViewScore = 0;
            TestParentBean testParent = TestParentList.get(i);
            String type = testParent.getName();
            List<TestChildBean> testChildList = testParent.getChildTestList();
            // Description and stem carry over to the next child when its stem is empty.
            String desc = "";
            String quest = "";
            for (int j = 0; j < testChildList.size(); j++) {
                TestInfo testInfo = new TestInfo();
                TestChildBean testChild = testChildList.get(j);
                testInfo.setTitle(type);
                testInfo.setTestId(testChild.getId());
                testInfo.setTypeId(Integer.parseInt(testChild.getMainType()));
                testInfo.setSubType(Integer.parseInt(testChild.getSubType()));
                // The question count may come from the <Qs tags in the content instead of the
                // given number; see resolveQuestionCount.
                int questionNum = resolveQuestionCount(testInfo.getTypeId(), testChild.getQuestionContent(), Integer.parseInt(testChild.getQuestionNum()));
                testInfo.setQsNum(questionNum);
                testInfo.setQsContent(testChild.getQuestionContent());
                testInfo.setHint(testChild.getHint());
                testInfo.setMainIdea(testChild.getMainIdea());
                String stem = testChild.getStem();
                if (!TextUtils.isEmpty(stem)) {
                    // Formatting tags are stripped before the split.
                    String cleaned = stem.replaceAll("<tg>", "");
                    cleaned = cleaned.replaceAll("</tg>", "");
                    cleaned = cleaned.replaceAll("<B>", "");
                    cleaned = cleaned.replaceAll("</B>", "");
                    cleaned = cleaned.replaceAll("<Idx>", "");
                    cleaned = cleaned.replaceAll("</Idx>", "");
                    cleaned = cleaned.replaceAll("<Mid>", "");
                    cleaned = cleaned.replaceAll("</Mid>", "");
                    if (!TextUtils.isEmpty(cleaned)) {
                        // The description runs up to and including the first "</p>", and the rest
                        // is the question: "<p>Read</p>Q1" gives "<p>Read</p>" and "Q1".
                        if (cleaned.contains("</p>")) {
                            int end = cleaned.indexOf("</p>") + 4;
                            desc = cleaned.substring(0, end);
                            quest = cleaned.substring(end);
                        } else {
                            desc = "";
                            quest = cleaned;
                        }
                    }
                }
                testInfo.setQuestionDescribe(desc);
                testInfo.setSubDes(quest);
                testInfo.setQuestionIndex(number);
                testInfo.setTotalQuestionIndex(totalNumber);
                List<Float> scoreList = new ArrayList<Float>();
                List<String> scoreS = testChild.getScore();
                // Score per question: with enough entries, blank or single-space entries fall back
                // to the first; with too few, every question takes the first. ["2", "", "3"] for 3
                // questions gives [2, 2, 3]; ["2"] gives [2, 2, 2].
                if (questionNum <= scoreS.size()) {
                    for (int s = 0; s < questionNum; s++) {
                        if (TextUtils.isEmpty(scoreS.get(s)) || scoreS.get(s).equals(" ")) {
                            scoreList.add(Float.valueOf(scoreS.get(0)));
                        } else {
                            scoreList.add(Float.valueOf(scoreS.get(s)));
                        }
                    }
                } else {
                    for (int s = 0; s < questionNum; s++) {
                        scoreList.add(Float.valueOf(scoreS.get(0)));
                    }
                }
                testInfo.setScoreList(scoreList);
                // Adds into the section's aScore and into the cumulative totalScore field.
                for (int k = 0; k < scoreList.size(); k++) {
                    listViewScore += scoreList.get(k);
                    totalScore += scoreList.get(k);
                }
                for (int k = number; k < number + questionNum; k++) {
                    SmartTestInfo smartTestInfo = new SmartTestInfo();
                    smartTestInfo.setBigIndex(totalNumber - 1);
                    smartTestInfo.setQuestionIndex(k);
                    smartTestInfo.setSign(false);
                    smartTestInfo.setTest(false);
                    smartTestList.add(smartTestInfo);
                    smartIndexList.add(Integer.valueOf(k));
                }
                number += questionNum;
                totalNumber++;
                testList.add(testInfo);
            }
            listViewInfo.setTitle(type);
            listViewInfo.setSmartIndexList(smartIndexList);
            listViewInfo.setaScore(listViewScore);
            mList.add(listViewInfo);
        }
        TestOrderInfo orderInfo = new TestOrderInfo();
        orderInfo.setTestList(testList);
        orderInfo.setSmartTestList(smartTestList);
        orderInfo.setMlistList(mList);
        return orderInfo;
    }

    /**
     * Same construction as buildClassroomOrder for a practice payload, also copying control
     * actions and wait times, the stored flag, and one level per question from the child's level.
     */
    public TestOrderInfo buildPracticeOrder(PracticeTestsBean bean) {
        if (bean == null) {
            return null;
        }
        List<TestInfo> testList = new ArrayList<TestInfo>();
        List<ListViewInfo> mList = new ArrayList<ListViewInfo>();
        int number = 1;
        int totalNumber = 1;
        List<SmartTestInfo> smartTestList = new ArrayList<SmartTestInfo>();
        List<PracticeTestsBean.InfoBean.TestsBean.TestParent> TestParentList = bean.getInfo().getTests().getTestParentList();
        for (int i = 0; i < TestParentList.size(); i++) {
            ListViewInfo listViewInfo = new ListViewInfo();
            List<Integer> smartIndexList = new ArrayList<Integer>();
            float listViewScore = 0;
            PracticeTestsBean.InfoBean.TestsBean.TestParent testParent = TestParentList.get(i);
            String type = testParent.getTypeText();
            List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> testChildList = testParent.getTestChildList();
            for (int j = 0; j < testChildList.size(); j++) {
                TestInfo testInfo = new TestInfo();
                PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild testChild = testChildList.get(j);
                List<TestCtrlInfos> testCtrlInfos = new ArrayList<TestCtrlInfos>();
                // Control entries are cast to the Ctrl type; a failure is logged, and the actions
                // copied so far are kept.
                try {
                    if (testChild.getCtrl() != null && testChild.getCtrl().size() > 0) {
                        for (int c = 0; c < testChild.getCtrl().size(); c++) {
                            TestCtrlInfos testCtrlInfo = new TestCtrlInfos();
                            testCtrlInfo.setActType(((PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Ctrl) testChild.getCtrl().get(c)).getActType());
                            testCtrlInfo.setWatTime(((PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Ctrl) testChild.getCtrl().get(c)).getWaitTime());
                            testCtrlInfos.add(testCtrlInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                testInfo.setTestCtrlInfos(testCtrlInfos);
                testInfo.setTitle(type);
                testInfo.setTestId(testChild.getTestId());
                testInfo.setTypeId(testChild.getMainType());
                testInfo.setSubType(testChild.getSubType());
                int questionNum = resolveQuestionCount(testChild.getMainType(), testChild.getQuestionContent(), testChild.getQuestionNum());
                testInfo.setQsNum(questionNum);
                testInfo.setQsContent(testChild.getQuestionContent());
                testInfo.setHint(testChild.getHint());
                testInfo.setMainIdea(testChild.getMainIdea());
                // Unlike the classroom builder, description and question reset for every child.
                String desc = "";
                String quest = "";
                String stem = testChild.getStem();
                if (!TextUtils.isEmpty(stem)) {
                    quest = stem.replaceAll("<tg>", "");
                    quest = quest.replaceAll("</tg>", "");
                    quest = quest.replaceAll("<B>", "");
                    quest = quest.replaceAll("</B>", "");
                    quest = quest.replaceAll("<Idx>", "");
                    quest = quest.replaceAll("</Idx>", "");
                    quest = quest.replaceAll("<Mid>", "");
                    quest = quest.replaceAll("</Mid>", "");
                    if (!TextUtils.isEmpty(quest)) {
                        // Same first-</p> split as the classroom builder; without </p> the whole
                        // cleaned stem is the question.
                        if (quest.contains("</p>")) {
                            desc = quest.substring(0, quest.indexOf("</p>") + 4);
                            quest = quest.substring(desc.length());
                        }
                    } else {
                        quest = "";
                    }
                }
                testInfo.setQuestionDescribe(desc);
                testInfo.setSubDes(quest);
                testInfo.setQuestionIndex(number);
                testInfo.setTotalQuestionIndex(totalNumber);
                Integer isStore = testChild.getIsStore();
                // A missing store flag counts as not stored; only 1 means stored.
                if (isStore == null) {
                    testInfo.setStore(false);
                } else {
                    testInfo.setStore(isStore == 1);
                }
                List<Float> scoreList = new ArrayList<Float>();
                List<String> scoreS = testChild.getScore();
                if (questionNum <= scoreS.size()) {
                    for (int s = 0; s < questionNum; s++) {
                        if (TextUtils.isEmpty(scoreS.get(s)) || scoreS.get(s).equals(" ")) {
                            scoreList.add(Float.valueOf(scoreS.get(0)));
                        } else {
                            scoreList.add(Float.valueOf(scoreS.get(s)));
                        }
                    }
                } else {
                    for (int s = 0; s < questionNum; s++) {
                        scoreList.add(Float.valueOf(scoreS.get(0)));
                    }
                }
                testInfo.setScoreList(scoreList);
                for (int k = 0; k < scoreList.size(); k++) {
                    listViewScore += scoreList.get(k);
                    totalScore += scoreList.get(k);
                }
                List<Integer> levelList = new ArrayList<Integer>();
                for (int iLevel = 0; iLevel < questionNum; iLevel++) {
                    levelList.add(testChild.getLevel());
                }
                testInfo.setLevelList(levelList);
                for (int k = number; k < number + questionNum; k++) {
                    SmartTestInfo smartTestInfo = new SmartTestInfo();
                    smartTestInfo.setBigIndex(totalNumber - 1);
                    smartTestInfo.setQuestionIndex(k);
                    smartTestInfo.setSign(false);
                    smartTestInfo.setTest(false);
                    smartTestList.add(smartTestInfo);
                    smartIndexList.add(Integer.valueOf(k));
                }
                number += questionNum;
                totalNumber++;
                testList.add(testInfo);
            }
            listViewInfo.setTitle(type);
            listViewInfo.setSmartIndexList(smartIndexList);
            listViewInfo.setaScore(listViewScore);
            mList.add(listViewInfo);
        }
        TestOrderInfo orderInfo = new TestOrderInfo();
        orderInfo.setTestList(testList);
        orderInfo.setSmartTestList(smartTestList);
        orderInfo.setMlistList(mList);
        return orderInfo;
    }

    // Some main types take their question count from the number of "<Qs" tags in the content.
    public int resolveQuestionCount(int mainType, String content, int fallback) {
        // These types count "<Qs" tags and may return 0, while type 2700 counts them but never
        // returns less than 1. Content with two "<Qs" tags gives 2, since a closing "</Qs" does
        // not contain "<Qs".
        if (mainType == 2600 || mainType == 2900 || mainType == 3300) {
            return countOccurrences(content, "<Qs");
        }
        if (mainType == 2700) {
            int count = countOccurrences(content, "<Qs");
            return count == 0 ? 1 : count;
        }
        return fallback;
    }

    private int countOccurrences(String text, String token) {
        // Non-overlapping count from the length lost when every token is removed: "a<Qsb<Qs" has
        // length 8, "ab" has 2, and 6 / 3 = 2.
        return (text.length() - text.replace(token, "").length()) / token.length();
    }

    /**
     * Sum added by all order builds on this instance.
     */
    public float getTotalScore() {
        return totalScore;
    }

    /**
     * Saves the outcome of a finished practice for every test with results: stores the new
     * personal level, copies it to the unit-level tables, records a wrong question when needed,
     * and writes the level into the test's level list. The record-database writes share one
     * transaction; an exception is reported, setTransactionSuccessful is skipped so those writes
     * roll back, and false is returned.
     */
    public boolean saveTestResults(List<TestInfo> testInfoList, String today, int practiceType) {
        writeDb.beginTransaction();
        try {
            for (int i = 0; i < testInfoList.size(); i++) {
                TestInfo testInfo = testInfoList.get(i);
                String testId = testInfo.getTestId();
                float perScore = testInfo.getScore();
                List<Float> perScoreList = testInfo.getScoreList();
                int typeId = testInfo.getTypeId();
                List<TestResultInfo> resultInfos = testInfo.getResultList();
                if (resultInfos != null && resultInfos.size() > 0) {
                    int level = savePersonalTestLevel(testId, resultInfos, perScore, perScoreList, today, practiceType);
                    updateUnitLevels(level, testId);
                    saveWrongQuestion(resultInfos, testId, typeId, today, practiceType);
                    initLevel(testInfo, level);
                }
            }
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return false;
        } finally {
            writeDb.endTransaction();
        }
        return true;
    }
}
