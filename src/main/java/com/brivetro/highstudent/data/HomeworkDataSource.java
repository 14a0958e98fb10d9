/*
 * Reads homework data for display from two SQLite databases held by DatabaseManager. The record
 * database holds homework, practice records, knowledge links, personal levels and config; the
 * content database holds word, phrase and grammar texts and test links. getHomeworkList builds
 * each Homework and calls per-row helpers for the submit, comment, completion and knowledge-point
 * flags. getKnowledgePoints and getKnowledgeItems join each knowledge id with its text and its
 * personal level. Every method shares the db field: each public method that queries sets it first,
 * while some private helpers query through it without setting it. Most query failures are logged
 * and yield partial or default results.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.Homework;
import com.brivetro.highstudent.entity.HomeworkRecord;
import com.brivetro.highstudent.entity.KnowledgePoint;
import com.brivetro.highstudent.utils.HomeworkConfigChecker;
import com.brivetro.highstudent.utils.CallbackHolder.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeworkDataSource extends BaseLoader {

    /**
     * Each of these three fields holds the map that getKnowledgeItems last built for its knowledge
     * type. They start as empty maps and are replaced, not filled, for each item.
     */
    private Map<String, Object> grammarMap;
    private Map<String, Object> phraseMap;
    private Map<String, Object> wordMap;
    /**
     * Shared handle that methods switch between the record database and the content database;
     * isCommented, hasCompleteTime and hasSubmitTime read through it without setting it.
     */
    private SQLiteDatabase db;
    /**
     * Receives handleResult output; it is set by the two-argument constructor or by direct
     * assignment, since the field is public.
     */
    public ResultCallback listener;
    /**
     * Turns a homework's config string into its VIP flag in getHomeworkList.
     */
    private HomeworkConfigChecker configParser;
    /**
     * Content database handle; buildWordItem, buildPhraseItem and buildGrammarItem fetch it again
     * on each call.
     */
    private SQLiteDatabase contentDb;

    /**
     * Leaves listener null and contentDb unset, so handleResult can only be used once listener is
     * assigned.
     */
    public HomeworkDataSource(Context context) {
        MyApplication.getInstance();
        wordMap = new HashMap<>();
        phraseMap = new HashMap<>();
        grammarMap = new HashMap<>();
        configParser = new HomeworkConfigChecker(context);
    }

    /**
     * Does nothing; the data is fetched on demand by the query methods below.
     */
    @Override
    public void loadData() {

    }

    /**
     * Returns true only when some practice record for this homework has a non-empty submit_time
     * other than the epoch string and a positive id. For example, a row with submit_time
     * "1970-01-01 00:00:00" or with id 0 is skipped. No rows, or a query error, gives false.
     */
    public boolean hasSubmitted(int homeworkId) {
        db = DatabaseManager.getInstance().getRecordDatabase();
        String sql = "select submit_time,id from ts_practice_record where practice_id = ?";
        Cursor cursor;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(homeworkId)});
            while (cursor.moveToNext()) {
                String submitTime = cursor.getString(cursor.getColumnIndex("submit_time"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                Log.d("info", "time11111111111111111111111:" + submitTime);
                if (!TextUtils.isEmpty(submitTime) && !"1970-01-01 00:00:00".equals(submitTime) && id > 0) {
                    cursor.close();
                    return true;
                }

            }
            cursor.close();
        } catch (Exception e) {
            Log.e("info", e.toString());
        }
        return false;

    }


    /**
     * Lists all homework with the newest start_time first. Each row also gets a test count, the
     * flags from hasSubmitTime, isCommented and hasCompleteTime (which query through db as set
     * here), and hasKnowledgePoint. An exception inside the loop returns the homework built so
     * far, but a failure of the outer query is thrown to the caller.
     */
    public List<Homework> getHomeworkList() { // 获取本地数据库是作业列表
        List<Homework> homeworks = new ArrayList<>();
        db = DatabaseManager.getInstance().getRecordDatabase();
        String sql = "select * from ts_homework order by start_time desc";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                Homework homework = new Homework();
                homework.setId(cursor.getString(cursor.getColumnIndex("id")));
                homework.setSender_type(cursor.getString(cursor.getColumnIndex("sender_type")));
                homework.setSender_id(cursor.getString(cursor.getColumnIndex("sender_id")));
                homework.setWork_type(cursor.getString(cursor.getColumnIndex("work_type")));
                homework.setPractice_type(cursor.getString(cursor.getColumnIndex("practice_type")));
                homework.setVersion_id(cursor.getString(cursor.getColumnIndex("version_id")));
                homework.setGrade_id(cursor.getString(cursor.getColumnIndex("grade_id")));
                homework.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                homework.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                homework.setPractice_time(cursor.getInt(cursor.getColumnIndex("practice_time")));
                homework.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                homework.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
                homework.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                homework.setUnit_ids(cursor.getString(cursor.getColumnIndex("unit_ids")));
                homework.setStruct_id(cursor.getString(cursor.getColumnIndex("struct_id")));
                homework.setStruct_type(cursor.getString(cursor.getColumnIndex("struct_type")));
                homework.setReceiver_num(cursor.getString(cursor.getColumnIndex("receiver_num")));
                homework.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
                homework.setTemp1(cursor.getString(cursor.getColumnIndex("temp1")));
                homework.setTemp2(cursor.getString(cursor.getColumnIndex("temp2")));
                homework.setTemp3(cursor.getString(cursor.getColumnIndex("temp3")));

                String testSql = "select test_id from ts_homework_test where work_id = ?";
                // Counts the rows by stepping through them, so total is the number of
                // ts_homework_test rows for this id, duplicates included.
                Cursor testCursor = db.rawQuery(testSql, new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex("id")))});
                int testNum = 0;
                while (testCursor.moveToNext()) {
                    testNum++;
                }
                testCursor.close();
                homework.setTotal(testNum);
                String config = cursor.getString(cursor.getColumnIndex("config"));
                homework.setConfig(config);

                // The VIP status comes only from the config text, not from any column.
                homework.setVip(configParser.isVipConfig(config));

                homework.setSubmit(hasSubmitTime(cursor.getString(cursor.getColumnIndex("id"))));
                homework.setComment(isCommented(cursor.getString(cursor.getColumnIndex("id"))));
                homework.setHaveRecord(hasCompleteTime(cursor.getString(cursor.getColumnIndex("id"))));
                homework.setHasPoint(hasKnowledgePoint(cursor.getString(cursor.getColumnIndex("id"))));

                homeworks.add(homework);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return homeworks;
    }

    /**
     * True when at least one linked knowledge_id is non-empty. The loop stops at the first such
     * id, so a later empty row cannot reset the result; an error gives false unless a non-empty id
     * was already read.
     */
    private boolean hasKnowledgePoint(String work_id) {
        String knowledgeId = "";
        db = DatabaseManager.getInstance().getRecordDatabase();
        String sql = "select knowledge_id from ts_homework_knowledge where work_id = ?";
        Cursor cursor;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(work_id)});
            while (cursor.moveToNext()) {
                knowledgeId = cursor.getString(cursor.getColumnIndex("knowledge_id"));
                if (!TextUtils.isEmpty(knowledgeId)) {
                    break;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(knowledgeId);
    }

    /**
     * True as soon as any record for the homework has is_comment text "1"; no rows or no match
     * gives false. It uses db as the caller left it.
     */
    private boolean isCommented(String work_id) {
        boolean ret;
        String sql = "select is_comment from ts_practice_record where practice_id =? ";
        String[] selectionArgs = {work_id};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                if ("1".equals(cursor.getString(0))) {
                    ret = true;
                    cursor.close();
                    return ret;
                }
            }
            ret = false;
        } else {
            ret = false;
        }
        cursor.close();
        return ret;
    }

    /**
     * True if any record's complete_time differs from the epoch string; a NULL value also differs,
     * so such a row counts too.
     */
    private boolean hasCompleteTime(String work_id) {

        boolean ret = false;
        String sql = "select complete_time from ts_practice_record where practice_id =? ";
        String[] selectionArgs = {work_id};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                if (!"1970-01-01 00:00:00".equals(cursor.getString(0))) {
                    ret = true;
                    break;
                }
            }
        }
        cursor.close();
        return ret;
    }

    /**
     * Applies the same rule as hasCompleteTime to submit_time; unlike hasSubmitted, it does not
     * check for an empty string or a positive id.
     */
    private boolean hasSubmitTime(String work_id) {

        boolean ret = false;
        String sql = "select submit_time from ts_practice_record where practice_id =? ";
        String[] selectionArgs = {work_id};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                if (!"1970-01-01 00:00:00".equals(cursor.getString(0))) {
                    ret = true;
                    break;
                }
            }
        }
        cursor.close();
        return ret;
    }

    /**
     * Returns this user's records for the homework with the latest complete_time first; on an
     * error the records read so far are returned.
     */
    public List<HomeworkRecord> getPracticeRecords(String id, int userId) {//获取记录
        List<HomeworkRecord> ret = new ArrayList<>();
        db = DatabaseManager.getInstance().getRecordDatabase();
        String sql = "select * from ts_practice_record where practice_id = ? and user_id = ? order by complete_time desc";
        Cursor cursor;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(userId)});
            while (cursor.moveToNext()) {
                HomeworkRecord record = new HomeworkRecord();
                record.setLocalId(cursor.getInt(cursor.getColumnIndex("localid")));
                record.setId(cursor.getInt(cursor.getColumnIndex("id")));
                record.setPractice_type(cursor.getInt(cursor.getColumnIndex("practice_type")));
                record.setPractice_id(cursor.getString(cursor.getColumnIndex("practice_id")));
                record.setGrade_id(cursor.getInt(cursor.getColumnIndex("grade_id")));
                record.setVersion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
                record.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
                record.setComplete_time(cursor.getString(cursor.getColumnIndex("complete_time")));
                record.setDuration_time(cursor.getString(cursor.getColumnIndex("duration_time")));
                record.setSubmit_time(cursor.getString(cursor.getColumnIndex("submit_time")));
                record.setScore(cursor.getFloat(cursor.getColumnIndex("score")));
                record.setAscore(cursor.getFloat(cursor.getColumnIndex("ascore")));
                record.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                record.setIs_comment(cursor.getInt(cursor.getColumnIndex("is_comment")));
                record.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                record.setTemp1(cursor.getString(cursor.getColumnIndex("temp1")));
                record.setTemp2(cursor.getString(cursor.getColumnIndex("temp2")));
                record.setTemp3(cursor.getString(cursor.getColumnIndex("temp3")));
                record.setConfig(cursor.getString(cursor.getColumnIndex("config")));
                ret.add(record);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * Keeps, in input order, only the maps whose knowledgeId has at least one row in
     * ts_link_knowldge in the content database. Each map needs a knowledgeId, since toString is
     * called on it; an exception ends the scan and returns the maps kept so far.
     */
    public List<Map<String, Object>> filterLinkedKnowledge(List<Map<String, Object>> data) {
        List<Map<String, Object>> ret = new ArrayList<>();
        String sql;
        db = DatabaseManager.getInstance().getGzkklDatabase();
        Cursor cursor = null;
        try {
            for (int i = 0; i < data.size(); i++) {
                Map<String, Object> map = data.get(i);
                sql = "select TestId from ts_link_knowldge where KnowledgeId = ?";
                cursor = db.rawQuery(sql, new String[]{map.get("knowledgeId").toString()});
                if (cursor.moveToNext()) {
                    ret.add(map);
                }
                cursor.close();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Writes the personal level into each map in place and returns the same list. Only a row with
     * item_order 0 counts; if there is none, the map's existing level, if any, stays. A missing
     * knowledgeId is sent as the text "null" by String.valueOf.
     */
    public List<Map<String, Object>> fillWordLevels(List<Map<String, Object>> data) {
        db = DatabaseManager.getInstance().getRecordDatabase();
        Cursor cursor = null;
        String sql;
        for (int i = 0; i < data.size(); i++) {

            sql = "select level from ts_personal_wordpart_level where word_id = ? and item_order = 0";
            try {
                cursor = db.rawQuery(sql, new String[]{String.valueOf(data.get(i).get("knowledgeId"))});
                if (cursor.moveToNext()) {
                    int level = cursor.getInt(cursor.getColumnIndex("level"));
                    data.get(i).put("level", level);
                }

            } catch (Exception e) {
                Log.e("info", "重置单词熟练度异常e:" + e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }
        return data;
    }

    /**
     * 获取知识点列表
     */
    public List<KnowledgePoint> getKnowledgePoints(String work_id) {
        // Builds one point per linked knowledge id whose type is 1, 2 or 3 and whose text lookup
        // returns something; other types leave content empty and are skipped.
        List<KnowledgePoint> knowledgePoints = new ArrayList<>();
        db = DatabaseManager.getInstance().getRecordDatabase();
        String sql = "select knowledge_type,knowledge_id from ts_homework_knowledge where work_id = ?";
        Cursor cursor;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(work_id)});
            String content = "";
            while (cursor.moveToNext()) {

                KnowledgePoint kp = new KnowledgePoint();
                content = "";
                int knowledge_type = cursor.getInt(cursor.getColumnIndex("knowledge_type"));
                kp.setKnowledgeType(knowledge_type);
                Log.d("info","knowledge_type:"+knowledge_type);
                String knowledge_id = cursor.getString(cursor.getColumnIndex("knowledge_id"));
                Log.d("info","knowledge_id:"+knowledge_id);
                kp.setKnowledgeId(knowledge_id);
                // Each lookup returns the text, then "#!#", then the level, or "" when the id has
                // no content row.
                switch (knowledge_type) {
                    case 1:
                        content = getWordContent(knowledge_id);
                        break;
                    case 2:
                        content = getPhraseContent(knowledge_id);
                        break;
                    case 3:
                        content = getGrammarContent(knowledge_id);
                        break;
                }
                if (!TextUtils.isEmpty(content)) {

                    Log.d("info","SDA");
                    // For "apple#!#3", split gives ["apple", "3"], so the content is apple and the
                    // level is 3.
                    String[] split = content.split("#!#");
                    kp.setContent(split[0]);
                    // A blank level part becomes "0" before Integer.valueOf parses it.
                    if ("".equals(split[1]) || split[1] == null) {
                        split[1] = "0";
                    }
                    kp.setLevel(Integer.valueOf(split[1]));
                    knowledgePoints.add(kp);
                }


            }
            cursor.close();
            // 将知识点按照熟练度由低向高排序
            Collections.sort(knowledgePoints, new Comparator<KnowledgePoint>() {
                @Override
                public int compare(KnowledgePoint o1, KnowledgePoint o2) {
                    // Orders by ascending level: levels 2 and 5 give -1, so the level-2 point
                    // comes first. Collections.sort is stable, so points with equal levels keep
                    // their query order.
                    if (o1.getLevel() > o2.getLevel()) {
                        return 1;
                    } else if (o1.getLevel() < o2.getLevel()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return knowledgePoints;

    }

    /**
     * Returns all linked items grouped as words, then phrases, then grammar, each group in query
     * order. For example, rows in the order grammar, word, phrase come out as word, phrase,
     * grammar. Types other than 1 to 3 are dropped. There is no catch here, so a database error
     * reaches the caller.
     */
    public List<Map<String, Object>> getKnowledgeItems(String workId) {
        List<Map<String, Object>> mapList = new ArrayList<>();
        List<Map<String, Object>> wordList = new ArrayList<>();
        List<Map<String, Object>> phraseList = new ArrayList<>();
        List<Map<String, Object>> grammarList = new ArrayList<>();
        db = DatabaseManager.getInstance().getRecordDatabase();

        String sql = "select knowledge_type,knowledge_id from ts_homework_knowledge where work_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(workId)});

        while (cursor.moveToNext()) {
            int kind = cursor.getInt(cursor.getColumnIndex("knowledge_type"));
            String knowledgeId = cursor.getString(cursor.getColumnIndex("knowledge_id"));
            switch (kind) {
                case 1:
                    // Points wordMap at a new map for each item, so the list holds distinct maps
                    // and the field keeps only the last one.
                    wordMap = buildWordItem(knowledgeId);
                    wordMap.put("knowledgeId", knowledgeId);
                    wordMap.put("knowledgeType", "1");//设置知识点类型：1单词，2词组，3语法
                    wordList.add(wordMap);
                    break;

                case 2:
                    phraseMap = buildPhraseItem(knowledgeId);
                    phraseMap.put("knowledgeId", knowledgeId);
                    phraseMap.put("knowledgeType", "2");//设置知识点类型：1单词，2词组，3语法
                    phraseList.add(phraseMap);
                    break;

                case 3:
                    grammarMap = buildGrammarItem(knowledgeId);
                    grammarMap.put("knowledgeId", knowledgeId);
                    grammarMap.put("knowledgeType", "3");//设置知识点类型：1单词，2词组，3语法
                    grammarList.add(grammarMap);
                    break;

            }

        }


        cursor.close();
        mapList.addAll(wordList);
        mapList.addAll(phraseList);
        mapList.addAll(grammarList);
        return mapList;
    }

    /**
     * Starts every item collapsed, with qsNumSize and qsKnow at 0. Content and level are added
     * only if a ts_word_basic row matches; with several rows the last one wins.
     */
    private Map<String, Object> buildWordItem(String knowledgeId) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("isShow", "false");//是否展开
        contentDb = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select WordText from ts_word_basic where WordId = ?";
        Cursor cursor = null;
        try {
            cursor = contentDb.rawQuery(sql, new String[]{String.valueOf(knowledgeId)});
            while (cursor.moveToNext()) {
                String Content = cursor.getString(cursor.getColumnIndex("WordText"));
                ret.put("Content", Content);
                int level = getKnowledgeLevel(knowledgeId);
                ret.put("level", level);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        ret.put("qsNumSize", 0);
        ret.put("qsKnow", 0);
        return ret;
    }

    /**
     * Builds a map of the same shape as buildWordItem, reading PhraseText from ts_phrase_basic.
     */
    private Map<String, Object> buildPhraseItem(String knowledgeId) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("isShow", "false");//是否展开
        contentDb = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select PhraseText from ts_phrase_basic where PhraseId = ?";
        Cursor cursor = null;
        try {
            cursor = contentDb.rawQuery(sql, new String[]{String.valueOf(knowledgeId)});
            while (cursor.moveToNext()) {
                String Content = cursor.getString(cursor.getColumnIndex("PhraseText"));
                ret.put("Content", Content);
                int level = getKnowledgeLevel(knowledgeId);
                ret.put("level", level);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ret.put("qsNumSize", 0);
        ret.put("qsKnow", 0);
        return ret;
    }

    /**
     * Builds a map of the same shape as buildWordItem, reading ItemName from ts_gramma.
     */
    private Map<String, Object> buildGrammarItem(String knowledgeId) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("isShow", "false");//是否展开
        contentDb = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select ItemName from ts_gramma where ItemId = ?";
        Cursor cursor = null;
        try {
            cursor = contentDb.rawQuery(sql, new String[]{String.valueOf(knowledgeId)});
            while (cursor.moveToNext()) {
                String Content = cursor.getString(cursor.getColumnIndex("ItemName"));
                ret.put("Content", Content);
                int level = getKnowledgeLevel(knowledgeId);
                ret.put("level", level);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        ret.put("qsNumSize", 0);
        ret.put("qsKnow", 0);
        return ret;
    }


    /**
     * Returns WordText, "#!#" and the level for the last matching row, or "" if no row matches.
     * Because it calls getKnowledgeLevel, db afterwards points at the record database, not the
     * content database.
     */
    private String getWordContent(String knowledge_id) {
        db = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select WordText from ts_word_basic where WordId = ?";
        Cursor cursor;
        String ret = "";
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(knowledge_id)});
            while (cursor.moveToNext()) {
                String Content = cursor.getString(cursor.getColumnIndex("WordText"));
                ret = Content;
                // 获取熟练度
                int level = getKnowledgeLevel(knowledge_id);
                ret += "#!#" + level;

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns the level of the last matching row in ts_personal_knowledge_level, or 0 when there
     * is none or the query fails. It points db at the record database.
     */
    private int getKnowledgeLevel(String knowledge_id) {
        int level = 0;
        db = DatabaseManager.getInstance().getRecordDatabase();
        String sql = "select level from ts_personal_knowledge_level where knowledge_id = ?";
        Cursor cursor;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(knowledge_id)});
            while (cursor.moveToNext()) {
                level = cursor.getInt(cursor.getColumnIndex("level"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * Uses the same format and has the same effect on db as getWordContent, reading from
     * ts_phrase_basic.
     */
    private String getPhraseContent(String knowledge_id) {
        String ret = "";
        db = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select PhraseText from ts_phrase_basic where PhraseId = ?";
        Cursor cursor;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(knowledge_id)});
            while (cursor.moveToNext()) {
                String Content = cursor.getString(cursor.getColumnIndex("PhraseText"));
                ret = Content;
                // 获取熟练度
                int level = getKnowledgeLevel(knowledge_id);
                ret += "#!#" + level;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Uses the same format and has the same effect on db as getWordContent, reading from
     * ts_gramma.
     */
    private String getGrammarContent(String knowledge_id) {
        String ret = "";
        db = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select ItemName from ts_gramma where ItemId = ?";
        Cursor cursor;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(knowledge_id)});
            while (cursor.moveToNext()) {
                String Content = cursor.getString(cursor.getColumnIndex("ItemName"));
                ret = Content;
                // 获取熟练度
                int level = getKnowledgeLevel(knowledge_id);
                ret += "#!#" + level;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 根据localId取得提交时间和ID.
     */
    public HomeworkRecord getRecordByLocalId(String localId) {
        // When no row matches, the record comes back with only its default field values; otherwise
        // just id and submit_time are filled from the first match.
        HomeworkRecord ret = new HomeworkRecord();
        Log.d("info", "localId:" + localId);
        db = DatabaseManager.getInstance().getRecordDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from ts_practice_record where localid = ?", new String[]{String.valueOf(localId)});
            if (cursor.moveToNext()) {
                ret.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ret.setSubmit_time(cursor.getString(cursor.getColumnIndex("submit_time")));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("info", "获取上传记录异常:" + e.toString());
        }

        return ret;
    }

    /**
     * 保存配置
     */
    public void saveConfig(String content, String describe) {
        // Updates or inserts by describe: a row that already exists gets its content replaced,
        // otherwise a new row is inserted.
        db = DatabaseManager.getInstance().getRecordDatabase();
        try {
            // The lookup by describe serves only to choose between the update and the insert.
            Cursor cursor = db.query("ts_config", new String[]{"describe"}, "describe = ? ", new String[]{describe}, null, null, null);
            try {

                if (cursor.moveToNext()) {

                    db.execSQL("update ts_config SET content=?" +
                                    " where describe = ? ",
                            new String[]{content, describe});
                    cursor.close();
                } else {

                    db.execSQL("insert into ts_config(content,describe) values (?,?)",
                            new Object[]{content, describe});
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Log.d("info", "更新TsConfig成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理数据
     */
    @Override
    public <T> void handleResult(T map) {
        // Expects a Map<String, Object> and passes it on with code 0; the cast is unchecked, and
        // listener must be set first.
        Map<String, Object> resultMap = (Map<String, Object>) map;
        listener.onResult(resultMap, 0);
    }

    /**
     * Unlike the one-argument constructor, this sets listener for handleResult and fetches contentDb
     * up front; the build methods fetch it again anyway.
     */
    public HomeworkDataSource(Context context, ResultCallback result) {
        MyApplication.getInstance();
        this.listener = result;
        wordMap = new HashMap<>();
        phraseMap = new HashMap<>();
        grammarMap = new HashMap<>();
        contentDb = DatabaseManager.getInstance().getGzkklDatabase();
        configParser = new HomeworkConfigChecker(context);
    }


}
