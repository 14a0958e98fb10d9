/*
 * Answers per-homework questions from a JSON config string, stored in the config column of
 * ts_homework in the record database, and from practice records in HomeworkDataSource. Each
 * ...ById method queries the config for one id, keeps the last row returned (an empty string if
 * there is none), and passes it to a parser. Each parser reads a single key with optString and
 * compares it with a fixed string. Parsers never throw: an empty config or one that cannot be
 * parsed yields the default. That default is false for most flags, true for scoreDisplay and "0"
 * for practiceTimes. The record-based methods look up the current default user's records for the
 * given test.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.data.HomeworkDataSource;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.HomeworkRecord;

import java.util.List;

import org.json.JSONObject;

public class HomeworkConfig {
    /**
     * Built from the constructor's context. countRecords and hasSubmitted read records through it.
     */
    private HomeworkDataSource recordDao;
    /**
     * Taken from DatabaseManager once, when the instance is created. Every query below uses this
     * same handle.
     */
    private SQLiteDatabase database = DatabaseManager.getInstance().getRecordDatabase();

    public HomeworkConfig(Context context) {
        recordDao = new HomeworkDataSource(context);
    }

    /**
     * Marks the synced homework list as out of date, so the homework screen syncs it again
     * instead of showing the local copy. Called when a homework is submitted.
     */
    public static void reset() {
        UrlString.ZUOYE_IS_UPDATA = false;
    }

    /**
     * optString turns non-string values into text, so both {"homeworkModel":"2"} and
     * {"homeworkModel":2} return true, while 1 or a missing key returns false.
     */
    private boolean isHomeworkModel(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                String homeworkModel = new JSONObject(config).optString("homeworkModel");
                if (!TextUtils.isEmpty(homeworkModel) && homeworkModel.equals("2")) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Only the value "1" turns self-correction on. For example, {"selfCorrect":"0"} and {} both
     * give false.
     */
    private boolean isSelfCorrect(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                String selfCorrect = new JSONObject(config).optString("selfCorrect");
                if (!TextUtils.isEmpty(selfCorrect) && selfCorrect.equals("1")) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    private boolean isWritten(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                String written = new JSONObject(config).optString("isWritten");
                if (!TextUtils.isEmpty(written) && written.equals("1")) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    // 获取practiceTimes
    private String parsePracticeTimes(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                String times = new JSONObject(config).optString("practiceTimes");
                if (!TextUtils.isEmpty(times)) {
                    return times;
                }
            } catch (Exception e) {

            }
        }
        return "0";
    }

    /**
     * The default here is inverted. Only an explicit "0" hides the score, so {} or malformed
     * config means the score is shown.
     */
    private boolean isScoreDisplay(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                String scoreDisplay = new JSONObject(config).optString("scoreDisplay");
                if (!TextUtils.isEmpty(scoreDisplay) && scoreDisplay.equals("0")) {
                    return false;
                }
            } catch (Exception e) {

            }
        }
        return true;
    }

    /**
     * Any value other than "1", including a missing key or bad JSON, gives false.
     */
    public boolean isEndTimeSubmit(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                String jsonStr = new JSONObject(config).optString("endTimeSubmit"); // 是否到截至日期自动提交 是是1，不是0
                if (!TextUtils.isEmpty(jsonStr) && jsonStr.equals("1")) { // 1提交
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * True only when no_img is exactly "1". Otherwise false.
     */
    public boolean isNoImg(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                String is_no_img = new JSONObject(config).optString("no_img");
                if (!TextUtils.isEmpty(is_no_img) && is_no_img.equals("1")) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    public boolean isSyncToTc(String config) { // 是否将作业信息同步给TC
        if (!TextUtils.isEmpty(config)) {
            try {
                String syncToTc = new JSONObject(config).optString("syncToTc");
                if (!TextUtils.isEmpty(syncToTc) && syncToTc.equals("1")) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * True only for is_advance "1". checkConfigFlag uses this when count is 2.
     */
    public boolean isAdvance(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                String is_advance = new JSONObject(config).optString("is_advance");
                if (!TextUtils.isEmpty(is_advance) && is_advance.equals("1")) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    public boolean isYancheng(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                String is_yancheng = new JSONObject(config).optString("yancheng"); // 是否为盐城
                if (!TextUtils.isEmpty(is_yancheng) && is_yancheng.equals("1")) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * A null list from the data source counts as zero records.
     */
    public int countRecords(String testId) {
        List<HomeworkRecord> records = recordDao.getPracticeRecords(testId, MyApplication.getInstance().getDefaultUser());
        if (records != null) {
            return records.size();
        }
        return 0;
    }

    /**
     * If the query returns several distinct values, the loop keeps the last one. If it returns
     * none, the result is "".
     */
    public String getPracticeType(String testId) {
        String type = "";
        // 获取practice_type
        Cursor accurateCursor = database.rawQuery("select distinct practice_type from ts_homework where id =? ",
                new String[]{testId});
        while (accurateCursor.moveToNext()) {
            type = accurateCursor.getString(0);
        }
        accurateCursor.close();
        return type;
    }

    /* 根据testId读取config
     * count为1时判断endTimeSubmit，为2时判断is_advance，其他值返回true
     */
    public boolean checkConfigFlag(String testId, int count) {
        if (testId != null) {
            String config = "";
            Cursor accurateCursor = database.rawQuery("select distinct config from ts_homework where id =? ",
                    new String[]{testId});
            // Each pass overwrites config, so only the last distinct value returned is parsed.
            while (accurateCursor.moveToNext()) {
                config = accurateCursor.getString(0);
            }
            accurateCursor.close();

            if (count == 1) {
                return isEndTimeSubmit(config);
            } else if (count == 2) {
                return isAdvance(config);
            } else {
                return true;
            }
        }
        return false;
    }

    /* 根据testId查数据库，判断config中的homeworkModel是否为2
     */
    public boolean isHomeworkModelById(String testId) {
        String config = "";
        Cursor accurateCursor = database.rawQuery("select distinct config from ts_homework where id =? ",
                new String[]{testId});
        while (accurateCursor.moveToNext()) {
            config = accurateCursor.getString(0);
        }
        accurateCursor.close();
        return isHomeworkModel(config);
    }

    // 根据testId获取练习次数
    public String getPracticeTimesById(String testId) {
        String config = "";
        Cursor accurateCursor = database.rawQuery("select distinct config from ts_homework where id =? ",
                new String[]{testId});
        while (accurateCursor.moveToNext()) {
            config = accurateCursor.getString(0);
        }
        accurateCursor.close();
        return parsePracticeTimes(config);
    }

    /**
     * Returns true unless the stored config says scoreDisplay "0". A missing row also gives true.
     */
    public boolean isScoreDisplayById(String testId) {
        String config = "";
        Cursor accurateCursor = database.rawQuery("select distinct config from ts_homework where id =? ",
                new String[]{testId});
        while (accurateCursor.moveToNext()) {
            config = accurateCursor.getString(0);
        }
        accurateCursor.close();
        return isScoreDisplay(config);
    }

    /**
     * 根据testId查找是否可以自批
     */
    public boolean isSelfCorrectById(String testId) {
        String config = "";
        Cursor accurateCursor = database.rawQuery("select distinct config from ts_homework where id =? ",
                new String[]{testId});
        while (accurateCursor.moveToNext()) {
            config = accurateCursor.getString(0);
        }
        accurateCursor.close();
        return isSelfCorrect(config);
    }

    // 查询是否提交过
    public boolean hasSubmitted(String testId) {
        boolean hasSubmitted = false;
        List<HomeworkRecord> records = recordDao.getPracticeRecords(testId, MyApplication.getInstance().getDefaultUser());
        int size = records.size();
        if (size > 0) {
            for (int i = 0; i < records.size(); i++) {
                if (!"1970-01-01 00:00:00".equals(records.get(i).getSubmit_time())) {
                    hasSubmitted = true;
                    break;
                }
            }
        }
        return hasSubmitted;
    }

    /**
     * Reads the isWritten key. Only "1" gives true.
     */
    public boolean isWrittenById(String testId) {
        String config = "";
        Cursor accurateCursor = database.rawQuery("select distinct config from ts_homework where id =? ",
                new String[]{testId});
        while (accurateCursor.moveToNext()) {
            config = accurateCursor.getString(0);
        }
        accurateCursor.close();
        return isWritten(config);
    }

    /**
     * A null testId gives false without touching the database.
     */
    public boolean isYanchengById(String testId) {
        if (testId != null) {
            String config = "";
            Cursor accurateCursor = database.rawQuery("select distinct config from ts_homework where id =? ",
                    new String[]{testId});
            while (accurateCursor.moveToNext()) {
                config = accurateCursor.getString(0);
            }
            accurateCursor.close();
            return isYancheng(config);
        }
        return false;
    }

    /**
     * Applies the same endTimeSubmit rule as checkConfigFlag with count 1, but without its null
     * check.
     */
    public boolean isEndById(String testId) {
        String config = "";
        Cursor accurateCursor = database.rawQuery("select distinct config from ts_homework where id =? ",
                new String[]{testId});
        while (accurateCursor.moveToNext()) {
            config = accurateCursor.getString(0);
        }
        accurateCursor.close();
        return isEndTimeSubmit(config);
    }

    /**
     * True only when the stored config has syncToTc "1".
     */
    public boolean isSyncToTcById(String testId) {
        String config = "";
        Cursor accurateCursor = database.rawQuery("select distinct config from ts_homework where id =? ",
                new String[]{testId});
        while (accurateCursor.moveToNext()) {
            config = accurateCursor.getString(0);
        }
        accurateCursor.close();
        return isSyncToTc(config);
    }

}
