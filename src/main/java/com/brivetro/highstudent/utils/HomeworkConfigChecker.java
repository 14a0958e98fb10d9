/*
 * Reads a homework's JSON config from the record database and reports whether it marks the
 * homework as phonetic or VIP. The two *Homework methods query ts_homework by id and pass the
 * stored config string to the matching *Config parser, which looks for its flag. Only the Context
 * constructor opens the databases, so the query methods need an instance built with it.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;

import org.json.JSONObject;

//检测课程信息
public class HomeworkConfigChecker {
    private DatabaseManager dbManager;
    private SQLiteDatabase readDb;
    private SQLiteDatabase queryDb;

    public HomeworkConfigChecker() {
        MyApplication.getInstance();


    }

    public HomeworkConfigChecker(Context context) {
        MyApplication.getInstance();
        new SpHelper(context);
        dbManager = DatabaseManager.getInstance();
        readDb = dbManager.getGzkklDatabase();
        queryDb = dbManager.getRecordDatabase();
    }

    //由字符串判断是否为语音课程
    public boolean isPhoneticConfig(String config) {
        // A null or empty config, malformed JSON or a missing key all fall through to false; only
        // the exact string "1" under isPhonetic returns true.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject configObj = new JSONObject(config);
                String phoneticHomework = configObj.optString("isPhonetic");
                if (!TextUtils.isEmpty(phoneticHomework)) {
                    if (phoneticHomework.equals("1")) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    //由字符串判断是否为vip课程
    public boolean isVipConfig(String config) {
        // The same rules as the phonetic check apply, read from the isVIP key: "1" gives true, and
        // anything else or unparsable input gives false.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject configObj = new JSONObject(config);
                String vipHomework = configObj.optString("isVIP");
                if (!TextUtils.isEmpty(vipHomework)) {
                    if (vipHomework.equals("1")) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public boolean isPhoneticHomework(String type) {
        String sql = "select distinct config from ts_homework where id = ?";
        Cursor cursor = queryDb.rawQuery(sql, new String[]{String.valueOf(type)});
        String authStr = "";
        // If several distinct configs match, the last row read wins; no row leaves the empty
        // string, which the parser turns into false.
        while (cursor.moveToNext()) {
            authStr = cursor.getString(0);
        }
        cursor.close();
        return isPhoneticConfig(authStr);
    }

    public boolean isVipHomework(String type) {
        String sql = "select distinct config from ts_homework where id = ?";
        Cursor cursor = queryDb.rawQuery(sql, new String[]{String.valueOf(type)});
        String authStr = "";
        while (cursor.moveToNext()) {
            authStr = cursor.getString(0);
        }
        cursor.close();
        return isVipConfig(authStr);
    }
}
