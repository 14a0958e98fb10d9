/*
 * Data access for two SQLite databases. readDb holds shared course content: books, units, words,
 * tests, papers and micro lectures. writeDb holds per-user records: practice and test records,
 * mastery levels, saved questions and course settings. Nearly every public method first fetches
 * the handle it needs from DatabaseManager or MyApplication, runs raw SQL, copies each cursor row
 * into an entity or a map, and closes the cursor before returning. getKnowledgeBasicMap,
 * getKnowledgeBean and computePaperScore use readDb as the last call left it, while
 * getWordPartLevelMap and getWordLevelsByIds point readDb at the record database, so call order
 * decides which database those three query. Methods that use SpHelper or PracticeScoreManager need
 * the Context constructor.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.AddTestToBankBean;
import com.brivetro.highstudent.entity.ExamRecord;
import com.brivetro.highstudent.entity.KnowledgeBean;
import com.brivetro.highstudent.entity.MeaningBean;
import com.brivetro.highstudent.entity.Personal_Wordpart_Level;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.ReciteWord;
import com.brivetro.highstudent.entity.ReciteWords_Assist;
import com.brivetro.highstudent.entity.Recite_GradeData;
import com.brivetro.highstudent.entity.Recite_PRS;
import com.brivetro.highstudent.entity.Recite_UtilData;
import com.brivetro.highstudent.entity.Recite_WordsBasic;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;
import com.brivetro.highstudent.entity.TsCourseAuthClass;
import com.brivetro.highstudent.entity.Ts_personal_knowledge_level;
import com.brivetro.highstudent.entity.Ts_personal_question;
import com.brivetro.highstudent.entity.Ts_personal_test_level;
import com.brivetro.highstudent.entity.Ts_practice_record;
import com.brivetro.highstudent.entity.Ts_test_class;
import com.brivetro.highstudent.entity.Ts_test_record;
import com.brivetro.highstudent.entity.UploadWordLevelBean;
import com.brivetro.highstudent.entity.WordKnowledgeBean;
import com.brivetro.highstudent.entity.WordWeikeAndLevelBean;
import com.brivetro.highstudent.entity.XmlParseText;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.ReciteWordsHelper;
import com.brivetro.highstudent.utils.SpHelper;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.dtools.ini.BasicIniFile;
import org.dtools.ini.IniFile;
import org.dtools.ini.IniFileReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 读写本地sqlite数据库的一些方法
 */

public class LocalDataDao {
    /**
     * Handle for the content database. Most methods reassign it from DatabaseManager or
     * MyApplication before use. getWordPartLevelMap and getWordLevelsByIds store the record
     * database here instead, and that handle stays until some method fetches the content database
     * again.
     */
    private SQLiteDatabase readDb;
    /**
     * Handle for the record database. Besides inserts and updates it also serves reads of user
     * tables such as ts_course_book, ts_user_course and the prefix, suffix and root tables.
     */
    private SQLiteDatabase writeDb;
    /**
     * Tag for the Log.i calls in getBasisReciteWordIds and getListenQuestions.
     */
    private final String logTag = LocalDataDao.class.getName();
    /**
     * Created only by the Context constructor; computePaperScore dereferences it, so an instance
     * built with the no-argument constructor cannot compute paper scores.
     */
    private PracticeScoreManager paperHelper;
    /**
     * Created lazily by computePaperScore on first use and kept on the instance for later calls
     * instead of being rebuilt each time.
     */
    private IniFile iniFile;
    /**
     * Set only by the Context constructor. saveGradeIdIfAbsent, saveVersionIdIfAbsent and
     * loadUserCourseSettings pass it to SpHelper, so with the no-argument constructor they receive
     * null.
     */
    private Context context;

    public LocalDataDao() {
        // Both handles are opened here, but most methods fetch them again anyway, so these values
        // matter mainly to methods that read readDb without refetching.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        readDb = databaseManager.getGzkklDatabase();
        writeDb = databaseManager.getRecordDatabase();
    }

    public LocalDataDao(Context context) {
        this.context = context;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        readDb = databaseManager.getGzkklDatabase();
        writeDb = databaseManager.getRecordDatabase();
        // PracticeScoreManager needs the Context, so this constructor is the only one that
        // supports computePaperScore.
        paperHelper = new PracticeScoreManager(context);
    }

    /**
     * 将list转换成sqlite查询时需要的 形如：('a','b','c')
     *
     * @param list
     * @return
     */
    private String toInClause(List<String> list) {
        // Example: ["u1","u2"] becomes ('u1','u2') and an empty list becomes (). Each value is
        // wrapped in single quotes exactly as given, with nothing escaped.
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < list.size(); i++) {
            // Only the first element is written without a leading comma, which gives the
            // comma-separated form inside the parentheses.
            if (i == 0) {
                sb.append("'" + list.get(i) + "'");
            } else {
                sb.append(",'" + list.get(i) + "'");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 删除列表中的指定值
     */
    private void removeValue(List<String> list, String item) {
        // Removes through the Iterator so that deleting during the walk does not raise
        // ConcurrentModificationException. Every occurrence is removed, not just the first.
        // item.equals is called on the argument, so item must not be null, while null entries in
        // the list are tolerated.
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            if (item.equals(value)) {
                iterator.remove();
            }
        }
    }


    /**
     * 格式化分数，并且保留一位小数
     */
    private String formatScore(String scoreString) {
        // A null input skips parsing and returns "0.0". The length check is true for any non-null
        // string, so an empty string still reaches parseFloat and throws NumberFormatException.
        float score = 0;
        if (scoreString != null && scoreString.length() >= 0) {
            // Rounds to three decimals as an int, divides by 100 with integer (truncating)
            // division, then divides by 10f. Example: "85.37" gives 85370, then 853, then 85.3. A
            // count such as "3" gives 3000, then 30, then 3.0.
            score = Math.round(Float.parseFloat(scoreString) * 1000) / 100 / (float) 10.0;
        }
        return score + "";
    }

    /**
     * 删除列表中TestId重复的记录
     *
     * @param data
     */
    private void removeDuplicateTests(List<Map<String, String>> data) {
        // Keeps the first row for each TestId and drops later ones, preserving order. Example:
        // A,B,A,C,B becomes A,B,C. Only the outer index i compares from its own row, and a null
        // TestId in that row throws NullPointerException.
        for (int i = 0; i < data.size() - 1; i++) {
            int j = i + 1;
            while (j < data.size()) {
                // j advances only when nothing was removed, because remove(j) shifts the next row
                // into position j and it still has to be compared.
                if (data.get(i).get("TestId").equals(data.get(j).get("TestId"))) {
                    data.remove(j);
                } else {
                    j++;
                }
            }
        }
    }


    /**
     * 获得给定题型的分数
     * <p/>
     * 逻辑：
     * <p/>
     * 题型分数值由每个省的市定义，保存在ts_subtype_cities表，如果查到的结果为空，
     * <p/>
     * 则再取ts_test_types_sub表中的分数值。
     *
     * @param subType 该题目的子类型
     * @param qsNum   该题目存在的小题个数
     * @return
     */
    private float computeSubTypeScore(int subType, int qsNum) {
        // Stays 0 unless a city-specific or type-wide score is found; the fallback below is chosen
        // by testing for exactly 0.
        float scoreOfSubType = 0;
        String provinceId = MyApplication.getInstance().getProvinceId();
        String cityId = MyApplication.getInstance().getCityId();
        // Fetched again because getPaperTotalScore calls this once per test row and readDb may
        // have been pointed elsewhere by an earlier method.
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // 获取每个省市分数值
        if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId) && subType > 0 && qsNum > 0) {
            // provinceId and cityId are spliced in without quotes, so the comparison is written as
            // a bare SQL term. If several rows match, the loop below keeps the last row's Score.
            String sql = "select distinct Score from ts_subtype_cities " +
                    "where SubType = " + subType + " and ProvinceId = " + provinceId + " and CityId = "
                    + cityId;
            Cursor cursor = readDb.rawQuery(sql, null);
            String score = "";
            while (cursor.moveToNext()) {
                score = cursor.getString(0);
            }
            cursor.close();

            if (!TextUtils.isEmpty(score)) {
                // Score is a '|' separated list of per-question values. Example: Score "2|3" with
                // qsNum 3 adds 2 + 3 and then repeats the first value for the third question,
                // giving 7.
                String[] findScores = score.split("\\|");
                for (int i = 0; i < qsNum; i++) {
                    if (i < findScores.length) {
                        scoreOfSubType += Float.valueOf(findScores[i]);
                    } else {
                        scoreOfSubType += Float.valueOf(findScores[0]);
                    }
                }
            }
        }
        // 若查不到省市分数值，就读取ts_test_types_sub中的分数值
        if (scoreOfSubType == 0) {
            String sql = "select distinct Score from ts_test_types_sub " +
                    "where SubType = " + subType;
            Cursor cursor = readDb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                scoreOfSubType = qsNum * cursor.getFloat(0);
            }
            cursor.close();
        }
        return scoreOfSubType;
    }

    /**
     * 本地没有gradeId时，保存列表中的第一个
     */
    private void saveGradeIdIfAbsent(List<String> gradeIdList) {
        // Writes only when no gradeId is stored yet, so an existing choice is never overwritten; a
        // null or empty list does nothing. The first element is saved as text.
        if (gradeIdList != null && gradeIdList.size() > 0) {
            SpHelper spHelper = new SpHelper(context);
            String gradeIdFromSp = spHelper.getString("gradeId");
            if (TextUtils.isEmpty(gradeIdFromSp)) {
                spHelper.putString("gradeId", String.valueOf(gradeIdList.get(0)));
            }
        }
    }

    /**
     * 本地没有versionId时，保存列表中的第一个
     */
    private void saveVersionIdIfAbsent(List<Integer> versionIdList) {
        // Same rule as saveGradeIdIfAbsent for versionId: only the first element, and only when
        // the stored value is empty.
        if (versionIdList != null && versionIdList.size() > 0) {
            SpHelper spHelper = new SpHelper(context);
            String versionIdFromSp = spHelper.getString("versionId");
            if (TextUtils.isEmpty(versionIdFromSp)) {
                spHelper.putString("versionId", String.valueOf(versionIdList.get(0)));
            }
        }
    }

    /**
     * 根据版本号和年级号获取单元列表
     *
     * @param versionId 版本id
     * @param gradeId   年级id
     */
    public List<String> getUnitsByVersionAndGrade(String versionId, String gradeId) {
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        List<String> units = new ArrayList<>();
        // The subquery is used with '=', so if ts_book has several rows for the pair SQLite takes
        // the first BookId it returns. Units come back in table order.
        String sql = "select * from ts_bookunit_info where BookId = (select BookId from ts_book where VersionId = '" + versionId + "' and GradeId= '" + gradeId + "')";
        Cursor unitInfo = readDb.rawQuery(sql, null);
        if (unitInfo != null && unitInfo.moveToFirst()) {
            do {
                String unit = unitInfo.getString(unitInfo.getColumnIndex("Unit"));
                units.add(unit);
            } while (unitInfo.moveToNext());
        }

        // Closed without a null check; the moveToFirst guard above only protects the row loop.
        unitInfo.close();
        return units;
    }

    /**
     * 在事务内插入单次测试记录
     *
     * @param useRecord
     * @return void
     */
    public void insertTestRecord(Ts_test_record useRecord) {
        // Uses MyApplication's record database rather than DatabaseManager's, which several other
        // writers also do.
        writeDb = MyApplication.getInstance().getRecordDatabase();
        writeDb.beginTransaction();
        try {
            String sql = "";
            // Both branches run the same statement. The only difference is that an empty answer is
            // stored as the four-letter text "null" rather than SQL NULL or an empty string.
            if (TextUtils.isEmpty(useRecord.getAnswer())) {
                // id, practice_record_id, comment, Mp3 and the temp columns are written as empty
                // strings; practice_record_localid links the row to its local practice record.
                sql = "insert into ts_test_record (id,practice_record_localid,practice_record_id,test_type,qstype,item_order,qsnum,test_id,answer,score,ascore,comment,Mp3,user_id,temp1,temp2,temp3) values  ('',?,'',?,?,?,?,?,?,?,?,'','',?,'','','')";
                writeDb.execSQL(sql, new Object[]{useRecord.getPractice_record_localid(), useRecord.getTest_type(), useRecord.getQstype(), useRecord.getItem_order(), useRecord.getQsnum(),
                        useRecord.getTest_id(), "null",
                        useRecord.getScore(), useRecord.getAscore(), useRecord.getUser_id()});
            } else {
                sql = "insert into ts_test_record (id,practice_record_localid,practice_record_id,test_type,qstype,item_order,qsnum,test_id,answer,score,ascore,comment,Mp3,user_id,temp1,temp2,temp3) values  ('',?,'',?,?,?,?,?,?,?,?,'','',?,'','','')";
                writeDb.execSQL(sql, new Object[]{useRecord.getPractice_record_localid(), useRecord.getTest_type(), useRecord.getQstype(), useRecord.getItem_order(), useRecord.getQsnum(),
                        useRecord.getTest_id(), useRecord.getAnswer(),
                        useRecord.getScore(), useRecord.getAscore(), useRecord.getUser_id()});
            }
            // Any exception is printed and swallowed; endTransaction without
            // setTransactionSuccessful rolls back, so a failed insert leaves no row and the caller
            // gets no signal.
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }

    }

    /**
     * 根据单元号获取该单元的所有知识点id和免费微课标志
     *
     * @param versionId
     * @param gradeId
     * @param unitId
     * @return
     */
    public List<Map<String, Integer>> getKnowledgeByUnit(String versionId, String gradeId, String unitId) {
        List<Map<String, Integer>> list = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // versionId and gradeId go in unquoted, unitId quoted. DISTINCT applies to the pair of
        // columns, so one knowledge id can appear twice if it has two free_weike values.
        String sql = "select DISTINCT knowledge_id,free_weike from ts_course_knowledge where " +
                "version_id = " + versionId + " and grade_id= " + gradeId + " and unit_id = '" + unitId + "'";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Map<String, Integer> targetMap = new HashMap<>();
                    int knowledgeId = cursor.getInt(cursor.getColumnIndex("knowledge_id"));
                    int freeWeike = cursor.getInt(cursor.getColumnIndex("free_weike"));
                    // Keys are "knowledge_id" and "freeWeike"; the second differs from its column
                    // name free_weike, and callers must use these exact keys.
                    targetMap.put("knowledge_id", knowledgeId);
                    targetMap.put("freeWeike", freeWeike);
                    list.add(targetMap);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 插入单次测试记录，包含录音路径（Mp3）
     *
     * @param useRecord
     */
    public void insertTestRecordWithMp3(Ts_test_record useRecord) {
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Unlike insertTestRecord there is no transaction, qstype and comment are written as '',
        // and Mp3 is bound. Exceptions from execSQL reach the caller.
        String sql = "insert into ts_test_record (id,practice_record_localid,practice_record_id,test_type,qstype,item_order,qsnum,test_id,answer,score,ascore,comment,Mp3,user_id,temp1,temp2,temp3) values  ('',?,'',?,'',?,?,?,?,?,?,'',?,?,'','','')";
        writeDb.execSQL(sql, new Object[]{useRecord.getPractice_record_localid(), useRecord.getTest_type(), useRecord.getItem_order(), useRecord.getQsnum(),
                useRecord.getTest_id(), useRecord.getAnswer(),
                useRecord.getScore(), useRecord.getAscore(), useRecord.getMp3(),
                useRecord.getUser_id()});

    }

    /**
     * 根据 file_id 获取该 微课 的信息
     *
     * @param fileId
     * @return
     */
    public List<Map<String, Integer>> getMicroLectureFileInfo(String fileId) {
        List<Map<String, Integer>> list = new ArrayList<>();
        readDb = MyApplication.getInstance().getGzkklDatabase();
        // limit 0,1 caps the result at one row, so the list has at most one map even when several
        // knowledge rows share this file_id.
        String sql = "SELECT distinct file_id,word_frequency,core,difficult,free_weike FROM ts_course_knowledge where file_id = ? limit 0,1";
        Cursor cursor = readDb.rawQuery(sql, new String[]{fileId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Map<String, Integer> targetMap = new HashMap<>();
                    int targetFileId = cursor.getInt(cursor.getColumnIndex("file_id"));
                    int wordFrequency = cursor.getInt(cursor.getColumnIndex("word_frequency"));
                    int core = cursor.getInt(cursor.getColumnIndex("core"));
                    int difficult = cursor.getInt(cursor.getColumnIndex("difficult"));
                    int freeWeike = cursor.getInt(cursor.getColumnIndex("free_weike"));
                    // The maps use the keys fileId, wordFrequency, core, difficult and freeWeike,
                    // which the attachMicroLectures variants look up by name.
                    targetMap.put("fileId", targetFileId);
                    targetMap.put("wordFrequency", wordFrequency);
                    targetMap.put("core", core);
                    targetMap.put("difficult", difficult);
                    targetMap.put("freeWeike", freeWeike);
                    list.add(targetMap);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 插入一个用户单词掌握程度的bean类
     *
     * @param shouldBeUploadBean
     */
    public void insertWordpartLevelFromBean(UploadWordLevelBean.TsPersonalWordpartLevelBean shouldBeUploadBean) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        String sql = "insert into ts_personal_wordpart_level " +
                "(id,type,word_id,item_order,user_id,practice_times,right_times,level,last_time) " +
                "values (?,?,?,?,?,?,?,?,?)";
        // Each getter result goes through String.valueOf, so the row stores text; an object getter
        // returning null would be stored as "null". Unlike insertWordpartLevel, the bean's own id
        // is written.
        writeDb.execSQL(sql, new Object[]{
                String.valueOf(shouldBeUploadBean.getId()),
                String.valueOf(shouldBeUploadBean.getType()),
                String.valueOf(shouldBeUploadBean.getWord_id()),
                String.valueOf(shouldBeUploadBean.getItem_order()),
                String.valueOf(shouldBeUploadBean.getUser_id()),
                String.valueOf(shouldBeUploadBean.getPractice_times()),
                String.valueOf(shouldBeUploadBean.getRight_times()),
                String.valueOf(shouldBeUploadBean.getLevel()),
                String.valueOf(shouldBeUploadBean.getLast_time())});
    }

    /**
     * 随机取6个相关题目，先在同一小类里找，不够再在同一大类里找，
     * 最后去掉不在ts_test_index里且TaskType <= 2的题目
     *
     * @param testId 测试题id
     * @return
     */
    public List<String> getRandomRelatedTestIds(String testId) {
        List<String> relatedTestIds = new ArrayList<>();
        // The target test's TypeId and SubType decide the candidate pools for the two search
        // stages below.
        readDb = MyApplication.getInstance().getGzkklDatabase();
        String sql = "select TypeId,SubType from ts_test where TestId = '" + testId + "'";
        Cursor cursor = readDb.rawQuery(sql, null);


        String typeId = null;
        String subType = null;
        // If the test is not found both stay null, and the next query then compares SubType with
        // the text 'null'.
        if (cursor != null && cursor.moveToFirst()) {
            typeId = cursor.getString(cursor.getColumnIndex("TypeId"));
            subType = cursor.getString(cursor.getColumnIndex("SubType"));
        }
        cursor.close();
        //先尽量找到6个同一小类的题目
        sql = "select DISTINCT TestId from ts_test where SubType = '" + subType + "' ORDER BY random() LIMIT 6";
        cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (relatedTestIds.size() < 6) {
                    String foundTestId = cursor.getString(cursor.getColumnIndex("TestId"));
                    relatedTestIds.add(foundTestId);
                } else {
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        removeValue(relatedTestIds, testId);
        //同一小类的题目总数没有6个，就在同一大类里找
        while (relatedTestIds.size() < 6) {
            int sizeBefore = relatedTestIds.size();
            // The target testId is not in the exclusion list; it is removed after each round by
            // removeValue instead.
            sql = "select DISTINCT TestId from ts_test where TypeId = '" + typeId + "' and TestId not in (" + TextUtils.join(",", Collections.nCopies(relatedTestIds.size(), "?")) + ") ORDER BY random() LIMIT 6";
            cursor = readDb.rawQuery(sql, relatedTestIds.toArray(new String[0]));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (relatedTestIds.size() < 6) {
                        String foundTestId = cursor.getString(cursor.getColumnIndex("TestId"));
                        relatedTestIds.add(foundTestId);
                    } else {
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            removeValue(relatedTestIds, testId);
            // Duplicates can come from the random queries, so they are removed before the growth
            // check below.
            CommonUtils.removeDuplicates(relatedTestIds);
            // Stops when a round added nothing new, meaning the TypeId pool is used up, so the
            // loop ends even when fewer than six tests exist.
            if (relatedTestIds.size() <= sizeBefore) {
                break;
            }
        }
        //去掉不在ts_test_index里且TaskType <= 2的题目
        for (int i = 0; i < relatedTestIds.size(); i++) {
            List<String> testIndexes = new ArrayList<>();
            String tempTestId = relatedTestIds.get(i);


            sql = "select TestId from ts_test_index where TestId = '" + tempTestId + "'";
            cursor = readDb.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String Id = cursor.getString(cursor.getColumnIndex("TestId"));
                    testIndexes.add(Id);
                } while (cursor.moveToNext());
            }
            cursor.close();


            if (testIndexes.size() <= 0) {
                sql = "select p1.TaskType from ts_paper_info as p1,ts_papers_tests as p2 where p1.PaperId = p2.PaperId and p2.TestId = '" + tempTestId + "'";
                cursor = readDb.rawQuery(sql, null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        if (cursor.getInt(cursor.getColumnIndex("TaskType")) <= 2) {
                            if (i < relatedTestIds.size()) {
                                // After removal the next element shifts into index i, so i is
                                // decremented to examine it on the next pass.
                                relatedTestIds.remove(i);
                                i--;
                            }
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();


            }

        }
        // cursor here is whatever the last query used, usually already closed inside the loops;
        // the isClosed check avoids closing it twice.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return relatedTestIds;
    }

    /**
     * 插入用户单词掌握程度记录
     *
     * @param personal_wordpart_level
     * @return void
     */
    public void insertWordpartLevel(Personal_Wordpart_Level personal_wordpart_level) {
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // All values are spliced in as quoted text. id is written as '' and the temp columns as
        // '', unlike insertWordpartLevelFromBean and insertWordpartLevelFromMap, which take id
        // from their input.
        String sql = "insert into ts_personal_wordpart_level (id,type,word_id,item_order,user_id,practice_times,right_times,level,last_time,temp1,temp2,temp3) values ('','" + personal_wordpart_level.getType() + "','" + personal_wordpart_level.getWord_id() + "','" + personal_wordpart_level.getItem_order() + "','" + personal_wordpart_level.getUser_id() + "','" + personal_wordpart_level.getPractice_times() + "','" + personal_wordpart_level.getRight_time() + "','" + personal_wordpart_level.getLevel() + "','" + personal_wordpart_level.getLast_time() + "','','','')";
        writeDb.execSQL(sql);
    }

    /**
     * 根据 单词id 获取该 单词 的基本信息（固定的几个单词）
     *
     * @param wordId
     * @return
     */
    public ReciteWord getReciteWordById(String wordId) {
        ReciteWord reciteWord = new ReciteWord();
        // Only the three ids that getDefaultWordIds returns are filled in; any other id yields a
        // ReciteWord with its default fields. A null wordId throws NullPointerException.
        if (wordId.equals("10000009")) {
            reciteWord.setWordId("10000009");
            reciteWord.setWordText("about");
            reciteWord.setMeaningtext("大约，大致；左右");
            reciteWord.setPhoneticEn("/??ba?t/");// 音标英
            reciteWord.setPhoneticAm("/??baut/");// 音标美
            reciteWord.setQuestionoldLevel(0);
            reciteWord.setVoicepath("10000009.mp3");
        } else if (wordId.equals("10000010")) {
            reciteWord.setWordId("10000010");
            reciteWord.setWordText("above");
            reciteWord.setMeaningtext("在（或向）上面");
            reciteWord.setPhoneticEn("/??b?v/");// 音标英
            reciteWord.setPhoneticAm("/??b?v/");// 音标美
            reciteWord.setQuestionoldLevel(0);
            reciteWord.setVoicepath("10000010.mp3");
        } else if (wordId.equals("10000012")) {
            reciteWord.setWordId("10000012");
            reciteWord.setWordText("abroad");
            reciteWord.setMeaningtext("在国外；到国外");
            reciteWord.setPhoneticEn("/??br??d/");// 音标英
            reciteWord.setPhoneticAm("/??br?d/");// 音标美
            reciteWord.setQuestionoldLevel(0);
            reciteWord.setVoicepath("10000012.mp3");
        }

        return reciteWord;
    }

    /**
     * 获得ts_course_book中是否包含某种课程信息
     * <p/>
     * course_id 不为1时只查 school_type = 3 的记录
     *
     * @param course_id
     * @param version_id
     * @param grade_id
     * @return
     */
    public boolean hasCourseBook(int course_id, String version_id, String grade_id) {
        boolean hasCourseBook = false;
        List<Map<String, String>> courseList = new ArrayList<Map<String, String>>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        Cursor cursor = null;
        String sql = "";
        // A grade_id of "0" means filter by version only, and a version_id of "0" means filter by
        // grade only. When both are "0" the grade branch wins and only version is used.
        if (grade_id.equals("0")) {
            if (course_id == 1) {
                sql = "SELECT id,course_id,version_id,grade_id,real_grade_id,book_id,school_type FROM ts_course_book WHERE course_id = ? AND version_id = ?";
            } else {
                // Courses other than 1 also require school_type '3', the same restriction
                // queryCourseAuths applies in Java.
                sql = "SELECT id,course_id,version_id,grade_id,real_grade_id,book_id,school_type FROM ts_course_book WHERE course_id = ? AND version_id = ?" + " AND school_type = '3'";
            }

            // The course table is read from the record database, not the content database.
            cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(course_id), version_id});
        } else if (version_id.equals("0")) {
            if (course_id == 1) {
                sql = "SELECT id,course_id,version_id,grade_id,real_grade_id,book_id,school_type FROM ts_course_book WHERE course_id = ? AND grade_id = ?";
            } else {
                sql = "SELECT id,course_id,version_id,grade_id,real_grade_id,book_id,school_type FROM ts_course_book WHERE course_id = ? AND grade_id = ?" + " AND school_type = '3'";
            }

            cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(course_id), grade_id});
        } else {
            if (course_id == 1) {
                sql = "SELECT id,course_id,version_id,grade_id,real_grade_id,book_id,school_type FROM ts_course_book WHERE course_id = ? AND version_id = ? AND grade_id = ?";
            } else {
                sql = "SELECT id,course_id,version_id,grade_id,real_grade_id,book_id,school_type FROM ts_course_book WHERE course_id = ? AND version_id = ? AND grade_id = ?" + " AND school_type = '3'";
            }

            cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(course_id), version_id, grade_id});
        }
        // Only the first row is copied; the answer is simply whether any row matched, and the map
        // itself is not returned.
        if (cursor != null && cursor.moveToFirst()) {
            Map<String, String> courseMap = new HashMap<String, String>();
            courseMap.put("id", cursor.getString(cursor.getColumnIndex("id")));
            courseMap.put("course_id", cursor.getString(cursor.getColumnIndex("course_id")));
            courseMap.put("version_id", cursor.getString(cursor.getColumnIndex("version_id")));
            courseMap.put("grade_id", cursor.getString(cursor.getColumnIndex("grade_id")));
            courseMap.put("real_grade_id", cursor.getString(cursor.getColumnIndex("real_grade_id")));
            courseMap.put("book_id", cursor.getString(cursor.getColumnIndex("book_id")));
            courseMap.put("school_type", cursor.getString(cursor.getColumnIndex("school_type")));
            courseList.add(courseMap);
        }
        cursor.close();
        if (courseList.size() > 0) {
            hasCourseBook = true;
        }
        return hasCourseBook;
    }

    /**
     * 获取用户课程设置的默认教材版本和年级信息
     */
    public boolean loadUserCourseSettings(boolean isSwitch) {
        writeDb = DatabaseManager.getInstance().getRecordDatabase();

        //获取所有正在使用的课程
        List<Integer> courseIdList = new ArrayList<>();
        // Takes the default user's courses, leaving out course types listed in
        // MyApplication.juniorGrades and seniorGrades. Both are spliced into NOT IN, so they have
        // to be comma-separated value lists.
        String sql = "SELECT course_id,status FROM ts_user_course where user_id= " + MyApplication.getInstance().getDefaultUser() + " AND course_type NOT IN (" + MyApplication.juniorGrades + ") AND course_type NOT IN (" + MyApplication.seniorGrades + ") order by course_id";
        Cursor cursor = writeDb.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Only courses with status 1 count as in use; others are read and skipped.
                    if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                        courseIdList.add(cursor.getInt(cursor.getColumnIndex("course_id")));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        //获取相关的教材版本
        List<Integer> onlyQSU = null;// 课程1的教材版本
        List<Integer> onlyGSU = null;// 其他课程的教材版本
        List<Integer> qsuAndGsu = new ArrayList<>();
        for (int i = 0; i < courseIdList.size(); i++) {
            // Course 1's versions go to onlyQSU, deduplicated and ordered by
            // CommonUtils.sortByNumber. Versions of every other course merge into qsuAndGsu in
            // first-seen order without repeats.
            if (courseIdList.get(i) == 1) {
                onlyQSU = getVersionIdsByCourse(String.valueOf(courseIdList.get(i)));
                CommonUtils.removeDuplicates(onlyQSU);
                CommonUtils.sortByNumber(onlyQSU, 1, true);
            } else {
                onlyGSU = getVersionIdsByCourse(String.valueOf(courseIdList.get(i)));
                onlyGSU = new ArrayList<>(new LinkedHashSet<>(onlyGSU));
                if (onlyGSU != null) {
                    // removeAll then addAll appends only versions not collected yet. Example:
                    // course 2 gives [3,5] and course 4 gives [5,7], so qsuAndGsu becomes [3,5,7].
                    onlyGSU.removeAll(qsuAndGsu);
                    qsuAndGsu.addAll(onlyGSU);
                }
            }
        }
        // With no active course besides 1, course 1's first version is saved. Otherwise the
        // versions shared with other courses are removed from onlyQSU, which then holds versions
        // unique to course 1, and the first merged version is saved.
        if (onlyGSU == null) {
            saveVersionIdIfAbsent(onlyQSU);
        } else if (onlyQSU != null) {
            // This removal changes the list later published through setResetBookIds, so those ids
            // exclude versions other courses also have.
            onlyQSU.removeAll(qsuAndGsu);
            if (onlyQSU.size() == 0) {
                saveVersionIdIfAbsent(qsuAndGsu);
            } else {
                saveVersionIdIfAbsent(qsuAndGsu);
            }
        }

        SpHelper spHelper = new SpHelper(context);
        // 若本地没有VersionId，则取第一个教材版本
        String versionId = "";
        // Runs when nothing is stored even after the saves above, for example when the merged list
        // was empty. Falls back to the merged list, then course 1's list; if both are empty the
        // method returns false before any grade or unit is set.
        if (TextUtils.isEmpty(spHelper.getString("versionId"))) {
            if (qsuAndGsu.size() > 0) {
                versionId = String.valueOf(qsuAndGsu.get(0));
                spHelper.putString("versionId", versionId);
            } else if (onlyQSU != null && onlyQSU.size() > 0) {
                versionId = String.valueOf(onlyQSU.get(0));
                spHelper.putString("versionId", versionId);
            } else {
                return false;
            }
        }

        // Read back from preferences, so a version chosen earlier wins over the freshly computed
        // lists.
        versionId = spHelper.getString("versionId");

        //获取相关的年级
        List<String> onlyQSUGrade = null;
        List<String> onlyGSUGrade = null;
        List<String> qsuAndGsuGrade = new ArrayList<>();
        for (int i = 0; i < courseIdList.size(); i++) {
            // Each course's version-to-grades map comes from getCourseBookVersionGradeMap; only
            // the grades under the chosen versionId are used.
            Map<String, List<String>> versionGrade = getCourseBookVersionGradeMap(String.valueOf(courseIdList.get(i)));
            if (courseIdList.get(i) == 1) {
                onlyQSUGrade = versionGrade.get(versionId);
            } else if (courseIdList.get(i) > 1) {
                onlyGSUGrade = versionGrade.get(versionId);
                if (onlyGSUGrade != null && versionGrade.size() > 0) {
                    // The grade list is taken straight from the map and modified in place, then
                    // merged into qsuAndGsuGrade with the same append-only-new rule used for
                    // versions.
                    onlyGSUGrade.removeAll(qsuAndGsuGrade);
                    qsuAndGsuGrade.addAll(onlyGSUGrade);
                }
            }
        }

        if (onlyGSUGrade == null) {
            saveGradeIdIfAbsent(onlyQSUGrade);
        } else if (onlyQSUGrade != null) {
            // Leaves in onlyQSUGrade only the grades course 1 has alone; this reduced list is what
            // setUnitNames receives at the end.
            onlyQSUGrade.removeAll(qsuAndGsuGrade);
            if (onlyQSU != null && onlyQSU.size() == 0) {
                saveGradeIdIfAbsent(qsuAndGsuGrade);
            } else {
                saveGradeIdIfAbsent(qsuAndGsuGrade);
            }
        }

        //设置年级ID
        if (TextUtils.isEmpty(spHelper.getString("gradeId"))) {
            if (qsuAndGsuGrade.size() > 0) {
                MyApplication.getInstance().setGradeId(qsuAndGsuGrade.get(0));
            } else if (onlyQSUGrade != null && onlyQSUGrade.size() > 0) {
                MyApplication.getInstance().setGradeId(onlyQSUGrade.get(0));
            }
        }

        //默认取第一个单元
        if (TextUtils.isEmpty(spHelper.getString("unitId"))) {
            // When no unit is stored, the first unit of the chosen version and grade is used,
            // falling back to the fixed unit id "00000201" when the book has no units.
            List<String> unitList = getUnitsByVersionGrade(versionId, spHelper.getString("gradeId"));
            if (unitList != null && unitList.size() > 0) {
                MyApplication.getInstance().setUnitId(unitList.get(0));
            } else {
                MyApplication.getInstance().setUnitId("00000201");
            }
        }

        // On a switch the stored grade is ignored and the first computed grade is applied even if
        // a gradeId already exists.
        if (isSwitch) {
            //设置年级ID
            if (qsuAndGsuGrade.size() > 0) {
                MyApplication.getInstance().setGradeId(qsuAndGsuGrade.get(0));
            } else if (onlyQSUGrade != null && onlyQSUGrade.size() > 0) {
                MyApplication.getInstance().setGradeId(onlyQSUGrade.get(0));
            }
        }
        if (isSwitch) {
            // On a switch the unit is also reset to the first unit of the grade now stored, using
            // the same fallback id.
            List<String> unitList = getUnitsByVersionGrade(versionId, spHelper.getString("gradeId"));
            if (unitList != null && unitList.size() > 0) {
                MyApplication.getInstance().setUnitId(unitList.get(0));
            } else {
                MyApplication.getInstance().setUnitId("00000201");
            }
        }

        // Publishes the four lists to MyApplication. onlyQSU and onlyQSUGrade may be null when
        // course 1 is not active, and onlyQSU is the reduced list from the removeAll above.
        MyApplication.setResetBookIds(onlyQSU);
        MyApplication.setBookIds(qsuAndGsu);
        MyApplication.setUnitNames(onlyQSUGrade);
        MyApplication.setGradeNames(qsuAndGsuGrade);
        return true;
    }

    /**
     * 获取正在使用的课程的GradeID和VersionID
     */
    public Map<String, List<Integer>> getVersionAndGradeOfCourses() {
        Map<String, List<Integer>> versionAndGrades = new HashMap<>();
        List<Integer> versions = new ArrayList<>();
        List<Integer> grades = new ArrayList<>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Collects version and grade ids of the default user's active courses other than 1, with
        // school_type 3 and course_type outside 6 and 7, reading both tables from the record
        // database.
        String sql = "select distinct tb.version_id,tb.grade_id from ts_user_course as tc, ts_course_book as tb where tc.course_id = tb.course_id and tb.school_type = 3 and tc.status = 1 and tc.course_id !=1 and tc.course_type not in (6,7) and tc.user_id = " + MyApplication.getInstance().getDefaultUser();
        Cursor cursor = writeDb.rawQuery(sql, null);
        // The pairs are split into two separate lists, each deduplicated in first-seen order, so
        // position i in one list has no link to position i in the other. Example: rows
        // (1,7),(1,8),(2,7) give versions [1,2] and grades [7,8].
        while (cursor.moveToNext()) {
            int versionId = cursor.getInt(0);
            int gradeId = cursor.getInt(1);
            if (!versions.contains(versionId)) {
                versions.add(versionId);
            }
            if (!grades.contains(gradeId)) {
                grades.add(gradeId);
            }
        }
        cursor.close();
        versionAndGrades.put("version", versions);
        versionAndGrades.put("grade", grades);
        return versionAndGrades;
    }

    /**
     * 获取当前版本的年级
     */
    public List<String> getGradeIdsByVersion(String versionId) {
        List<String> gradeIdList = new ArrayList<String>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // versionId goes in unquoted; grades come back in table order and can repeat if ts_book
        // has several books for one grade.
        String sql = "select GradeId from ts_book where VersionId = " + versionId;
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String gradeId = cursor.getString(cursor.getColumnIndex("GradeId"));
                gradeIdList.add(gradeId);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return gradeIdList;
    }

    public String getAverageScore(String survey_id) {
        String avgscore = "";
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // avg over practice_type '3' records of one survey; SQLite converts numeric text scores,
        // and the result is returned as text without rounding, for example "83.33333333333333".
        String sql = "select avg(score) as avge from ts_practice_record where practice_type = '3' and practice_id = '" + survey_id + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            avgscore = cursor.getString(cursor.getColumnIndex("avge"));
        }
        // avg over no rows gives NULL, which getString returns as null; that case and an empty
        // value become "0".
        if (avgscore != null && avgscore.length() > 0) {
        } else {
            avgscore = "0";
        }
        cursor.close();
        return avgscore;
    }

	/* 根据指定单元获取单词记忆列表 */

    public List<Recite_WordsBasic> getReciteWordsByUnits(String versionId, String gradeId, List<String> units) {

        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        List<Recite_WordsBasic> wordList = new ArrayList<>();
        // Builds the same ('a','b') form as toInClause. An empty list leaves "()", which SQLite
        // accepts and which matches no rows.
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        if (units.size() == 1) {
            sb.append("'" + units.get(0) + "'");
        } else if (units.size() > 1) {
            for (int i = 0; i < units.size(); i++) {
                if (i == 0) {
                    sb.append("'" + units.get(0) + "'");
                } else {
                    sb.append(",'" + units.get(i) + "'");
                }

            }
        }
        // group by WordText keeps one row per spelling, so words that share text with different
        // ids collapse into one entry; rows are ordered by SortBy and only bShow = 1 entries are
        // included.
        String sql = "select " + "ts_word_basic.WordId,ts_word_basic.WordText,ts_word_basic.CategoryId,ts_word_basic.PhoneticEn,ts_word_basic.PhoneticAm,ts_word_basic.Meaning,ts_word_basic.Mnemonic,ts_word_basic.Plural,ts_word_basic.Root,ts_word_basic.Prefix,ts_word_basic.Suffix,ts_word_basic.Past,ts_word_basic.PastParticiple,ts_word_basic.PresentParticiple,ts_word_basic.More,ts_word_basic.Most,ts_word_basic.Same,ts_word_basic.Against,ts_word_basic.Derive,ts_word_basic.Discriminate,ts_word_basic.Method,ts_word_basic.Chunk,ts_word_basic.ThreeSingle,ts_word_basic.VoicePath from ts_word_basic,ts_word_index where ts_word_basic.WordId = ts_word_index.WordId and ts_word_index.VersionId = '" + versionId + "' and ts_word_index.GradeId = '" + gradeId + "' and ts_word_index.Unit in " + sb.append(")").toString() + " and ts_word_index.bShow = 1 group by ts_word_basic.WordText order by SortBy";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {

                Recite_WordsBasic mWordsBasic = new Recite_WordsBasic();
                mWordsBasic.setWordId(cursor.getString(cursor.getColumnIndex("WordId")));
                mWordsBasic.setWordText(cursor.getString(cursor.getColumnIndex("WordText")));
                mWordsBasic.setCateGoryId(cursor.getString(cursor.getColumnIndex("CategoryId")));
                mWordsBasic.setPhoneticEn(cursor.getString(cursor.getColumnIndex("PhoneticEn")));// 音标英
                mWordsBasic.setPhoneticAm(cursor.getString(cursor.getColumnIndex("PhoneticAm")));// 音标美
                mWordsBasic.setMeaning(cursor.getString(cursor.getColumnIndex("Meaning")));// 意义
                mWordsBasic.setMnemonic(cursor.getString(cursor.getColumnIndex("Mnemonic")));// 助记
                mWordsBasic.setPlural(cursor.getString(cursor.getColumnIndex("Plural")));// 复数
                mWordsBasic.setRoot(cursor.getString(cursor.getColumnIndex("Root")));
                mWordsBasic.setPrefix(cursor.getString(cursor.getColumnIndex("Prefix")));
                mWordsBasic.setSuffix(cursor.getString(cursor.getColumnIndex("Suffix")));
                mWordsBasic.setPast(cursor.getString(cursor.getColumnIndex("Past")));// 过去式
                mWordsBasic.setPastParticiple(cursor.getString(cursor.getColumnIndex("PastParticiple")));// 过去分词
                mWordsBasic.setPresentParticiple(cursor.getString(cursor.getColumnIndex("PresentParticiple")));// 现在分词
                mWordsBasic.setMore(cursor.getString(cursor.getColumnIndex("More")));// 较级
                mWordsBasic.setMost(cursor.getString(cursor.getColumnIndex("Most")));// 最高级
                mWordsBasic.setSame(cursor.getString(cursor.getColumnIndex("Same")));// 同义词
                mWordsBasic.setAgaint(cursor.getString(cursor.getColumnIndex("Against")));// 反义词
                mWordsBasic.setDerive(cursor.getString(cursor.getColumnIndex("Derive")));// 派生
                mWordsBasic.setDiscriminate(cursor.getString(cursor.getColumnIndex("Discriminate")));
                mWordsBasic.setMethod(cursor.getString(cursor.getColumnIndex("Method")));// 用法
                mWordsBasic.setChunk(cursor.getString(cursor.getColumnIndex("Chunk")));// 词组
                mWordsBasic.setThreeSingle(cursor.getString(cursor.getColumnIndex("ThreeSingle")));
                mWordsBasic.setVoicePath(cursor.getString(cursor.getColumnIndex("VoicePath")));
                wordList.add(mWordsBasic);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * 根据试卷 PaperStructId 获取试卷结构的ini文本
     *
     * @param paperStructId
     * @return
     */
    public String getPaperStructIniText(String paperStructId) {
        String iniText = "";
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Only the first matching row's iniText is returned, and "" when the struct id is not
        // found.
        String sql = "select * from ts_paper_structs where PaperStructId = '" + paperStructId + "'";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            iniText = cursor.getString(cursor.getColumnIndex("iniText"));
        }


        cursor.close();
        return iniText;
    }

    /**
     * 根据 版本号和 年级号获取单元列表
     *
     * @param versionId
     * @param gradeId
     * @return
     */
    public List<String> getUnitsByVersionGrade(String versionId, String gradeId) {
        List<String> unitList = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Unlike getUnitsByVersionAndGrade, this also requires ts_bookunit_info.VersionId to match
        // and selects only Unit.
        String sql = "select Unit from ts_bookunit_info where " +
                "VersionId = '" + versionId + "' and BookId = (select BookId from ts_book where VersionId = '" + versionId + "' and GradeId = '" + gradeId + "')";
        Cursor unitInfo = readDb.rawQuery(sql, null);
        if (unitInfo != null && unitInfo.moveToFirst()) {
            do {
                unitList.add(unitInfo.getString(unitInfo.getColumnIndex("Unit")));
            } while (unitInfo.moveToNext());
        }
        unitInfo.close();
        return unitList;
    }

    /**
     * 获取某个 版本号和 年级号下的 某个 单元的所有测试卷
     *
     * @param versionId
     * @param gradeId
     * @param unit
     * @return
     */
    public List<Map<String, String>> getPapersByUnit(String versionId, String gradeId, String unit) {
        List<Map<String, String>> papers = new ArrayList<Map<String, String>>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Only papers with TaskType above 2 and Application 2 are listed, ordered by PaperKind,
        // then PaperOrder, then PaperName.
        String sql = "select distinct PaperId, PaperName, PaperKind, PaperType from ts_paper_info where VersionId='" + versionId + "' and GradeId='" + gradeId + "' and Unit='" + unit
                + "' and TaskType>2 and Application = 2 order by PaperKind,PaperOrder,PaperName asc";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String, String> paper = new HashMap<String, String>();
                String paperId = cursor.getString(cursor.getColumnIndex("PaperId"));
                String paperName = cursor.getString(cursor.getColumnIndex("PaperName"));
                String paperType = cursor.getString(cursor.getColumnIndex("PaperType"));
                String paperKind = cursor.getString(cursor.getColumnIndex("PaperKind"));
                paper.put("PaperId", paperId);
                paper.put("PaperName", paperName);
                paper.put("PaperType", paperType);
                paper.put("PaperKind", paperKind);
                papers.add(paper);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return papers;
    }

    /**
     * 获取某个 版本号和 年级号下的 某些 单元的所有 单词列表
     *
     * @param versionId 版本id
     * @param gradeId   年级id
     * @param units     单元们
     * @return
     */
    public List<Map<String, Object>> getWordListForUnits(String versionId, String gradeId, List<String> units) {
        List<Map<String, Object>> wordsList = new ArrayList<>();
        readDb = MyApplication.getInstance().getGzkklDatabase();
        //准备inClause
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        // Same IN-list construction as getReciteWordsByUnits; an empty list matches no rows.
        if (units.size() == 1) {
            sb.append("'" + units.get(0) + "'");
        } else if (units.size() > 1) {
            for (int i = 0; i < units.size(); i++) {
                if (i == 0) {
                    sb.append("'" + units.get(i) + "'");
                } else {
                    sb.append(",'" + units.get(i) + "'");
                }

            }
        }

        // Same filter, grouping and order as getReciteWordsByUnits but returns only WordId and
        // WordText in maps.
        String sql = "select ts_word_basic.WordId,ts_word_basic.WordText from ts_word_basic,ts_word_index where " +
                "ts_word_basic.WordId = ts_word_index.WordId and ts_word_index.VersionId = '" + versionId + "' and " +
                "ts_word_index.GradeId = '" + gradeId + "' and ts_word_index.Unit in " + sb.append(")").toString() +
                " and ts_word_index.bShow = 1 group by ts_word_basic.WordText order by SortBy";

        Cursor wordInfo = readDb.rawQuery(sql, null);
        if (wordInfo != null && wordInfo.moveToFirst()) {
            do {
                Map<String, Object> wordMap = new HashMap<>();
                String wordId = wordInfo.getString(wordInfo.getColumnIndex("WordId"));
                String wordText = wordInfo.getString(wordInfo.getColumnIndex("WordText"));
                wordMap.put("WordId", wordId);
                wordMap.put("WordText", wordText);
                wordsList.add(wordMap);
            } while (wordInfo.moveToNext());
        }
        wordInfo.close();
        return wordsList;
    }

    /**
     * 计算试卷分数
     *
     * @param paperId
     * @param type    1：按QsType查询题目，2：按SubType查询题目
     * @return
     */
    public float computePaperScore(String paperId, int type) {
        float scoreOfPaper = 0;
        String dir = "";
        // The argument is 5 * 1024 * 1024 = 5242880. An empty directory result makes the paper
        // score 0 without touching the database.
        dir = paperHelper.getHtmlPath(5 * 1024 * 1024);
        if (TextUtils.isEmpty(dir))
            return 0;
        // The paper structure is always PaperStructId 4, whatever paperId is passed. Its text is
        // written to iniText.ini so the ini reader can parse it from a file, and this method uses
        // readDb without refetching it.
        String sql = "select iniText from ts_paper_structs where PaperStructId = 4";
        Cursor cursor = readDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String iniText = cursor.getString(cursor.getColumnIndex("iniText"));
            paperHelper.writeTextFile(iniText, dir, "iniText.ini");
        }
        cursor.close();

        if (iniFile == null) {
            iniFile = new BasicIniFile();
        }
        // dir and the file name are joined by plain concatenation, so dir must already end with a
        // path separator. A read failure is printed, and the loop then uses whatever iniFile
        // holds.
        IniFileReader reader = new IniFileReader(iniFile, new File(dir + "iniText.ini"));
        try {
            reader.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sections 1 to count-1 are visited and section 0 is skipped. Example: an ini with 3
        // sections visits sections 1 and 2.
        int sectionNum = iniFile.getNumberOfSections() - 1;
        for (int i = 1; i < sectionNum + 1; i++) {
            TestInfo testInfo = new TestInfo();
            // Each section's MainType value selects the paper's tests: type 1 matches it against
            // QsType, type 2 against SubType.
            if (type == 1) {
                sql = "select TestId from ts_papers_tests where PaperId = " + paperId + " and QsType = " + iniFile.getSection(i).getItem("MainType").getValue();
            } else if (type == 2) {
                sql = "select TestId from ts_papers_tests where PaperId = " + paperId + " and SubType = " + iniFile.getSection(i).getItem("MainType").getValue();
            }
            cursor = readDb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String testId = cursor.getString(cursor.getColumnIndex("TestId"));
                String testSql = "select QsContent,QsNum,TypeId,SubType from ts_test where TestId = " + testId;
                Cursor testCursor = readDb.rawQuery(testSql, null);
                int typeId = 0;
                int subType = 0;
                int qsNum = 0;
                while (testCursor.moveToNext()) {
                    String qsContent = testCursor.getString(0);
                    qsNum = testCursor.getInt(1);
                    typeId = testCursor.getInt(2);
                    subType = testCursor.getInt(3);
                    // The stored QsNum may be replaced by the count PracticeScoreManager resolves
                    // from the type and content; that count feeds the score lookup.
                    qsNum = paperHelper.resolveQuestionCount(typeId, qsContent, qsNum);
                }
                testCursor.close();
                // One TestInfo per section is overwritten for each test, which works because its
                // score is taken at once by loadScoreForTest.
                testInfo.setTestId(testId);
                testInfo.setTypeId(typeId);
                testInfo.setSubType(subType);
                testInfo.setQsNum(qsNum);
                float amountOfTest = paperHelper.loadScoreForTest(testInfo);
                scoreOfPaper += amountOfTest;
            }
            cursor.close();

        }
        return scoreOfPaper;
    }

    /**
     * 根据练习id 和练习完成时间 获取练习记录
     */
    public Ts_practice_record getPracticeRecord(String practice_id, String complete_time) {
        Ts_practice_record practiceRecord = new Ts_practice_record();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Picks a record by practice id and exact complete_time text; only the first match is
        // copied, and an empty Ts_practice_record is returned when none exists.
        String sql = "select * from ts_practice_record where practice_id = '" + practice_id + "' and complete_time = '" + complete_time
                + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            practiceRecord.setLocalid(cursor.getString(cursor.getColumnIndex("localid")));
            practiceRecord.setId(cursor.getString(cursor.getColumnIndex("id")));
            practiceRecord.setPractice_type(cursor.getString(cursor.getColumnIndex("practice_type")));
            practiceRecord.setPractice_id(cursor.getString(cursor.getColumnIndex("practice_id")));
            practiceRecord.setGrade_id(cursor.getString(cursor.getColumnIndex("grade_id")));
            practiceRecord.setVersion_id(cursor.getString(cursor.getColumnIndex("version_id")));
            practiceRecord.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
            practiceRecord.setComplete_time(cursor.getString(cursor.getColumnIndex("complete_time")));
            practiceRecord.setDuration_time(cursor.getString(cursor.getColumnIndex("duration_time")));
            practiceRecord.setSubmit_time(cursor.getString(cursor.getColumnIndex("submit_time")));
            practiceRecord.setScore(cursor.getString(cursor.getColumnIndex("score")));
            practiceRecord.setAscore(cursor.getString(cursor.getColumnIndex("ascore")));
            practiceRecord.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            practiceRecord.setIscomment(cursor.getString(cursor.getColumnIndex("is_comment")));
            practiceRecord.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            practiceRecord.setConfig(cursor.getString(cursor.getColumnIndex("config")));
            practiceRecord.setTemp1(cursor.getString(cursor.getColumnIndex("temp1")));
            practiceRecord.setTemp2(cursor.getString(cursor.getColumnIndex("temp2")));
            practiceRecord.setTemp3(cursor.getString(cursor.getColumnIndex("temp3")));
        }
        cursor.close();
        return practiceRecord;
    }

    /**
     * 获取试卷总分数
     *
     * @param paperId
     * @return
     */
    public float getPaperTotalScore(String paperId) {
        float totalScore = 0;
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // paperId goes in unquoted. Each test contributes computeSubTypeScore(SubType, QsNum).
        // Example: two tests of one SubType with 3 questions and city score "2" each give 6, for a
        // total of 12.
        String sql = "SELECT tt.SubType,tt.QsNum FROM ts_papers_tests as tpt,ts_test as tt where tpt.TestId = tt.TestId and  tpt.PaperId = " + paperId;
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int subType = cursor.getInt(cursor.getColumnIndex("SubType"));
                int qsNum = cursor.getInt(cursor.getColumnIndex("QsNum"));
                totalScore += computeSubTypeScore(subType, qsNum);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return totalScore;
    }

    /**
     * 获取该测试题在用户掌握程度表的一些信息 ，并更新当前等级
     *
     * @param tclass
     */
    public void loadTestLevels(Ts_test_class tclass) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // Reads every item row of this test from the record database, ordered by item_order, with
        // no user filter.
        String sql = "select level,item_order,last_time from ts_personal_test_level where test_id = '"
                + tclass.getTestId() + "' order by item_order";

        String last_time = null;
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int item_order = cursor.getInt(cursor.getColumnIndex("item_order"));
                int level = cursor.getInt(cursor.getColumnIndex("level"));
                // Negative stored levels are clamped to 0 before being placed at index item_order.
                if (level < 0) {
                    level = 0;
                }

                // Overwritten on each row, so the last_time kept is that of the highest
                // item_order.
                last_time = cursor.getString(cursor.getColumnIndex("last_time"));

                tclass.setTlevellist(item_order, level);
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (last_time != null && last_time.length() > 0) {
            tclass.setLasttime(last_time);
        }

        // Rows from the query were already clamped to 0 or more, so this only resets -1 entries at
        // positions the query did not fill.
        for (int i = 0; i < tclass.getTlevellist().size(); i++) {
            if (tclass.getTlevellist().get(i).intValue() == -1) {
                tclass.setTlevellist(i, 0);
            }
        }
    }

    /**
     * 获取练习完成的次数
     */
    public String getPracticeCountText(String survey_id) {

        String practiceCount = "";
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // count always returns exactly one row, so practiceCount is never null here.
        String sql = "select count(localid) as tcount from ts_practice_record where practice_type = '3' and practice_id = '"
                + survey_id + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            practiceCount = cursor.getString(cursor.getColumnIndex("tcount"));
        }
        cursor.close();
        // Passed through formatScore, so a count of 3 is returned as "3.0".
        return formatScore(practiceCount);
    }

    /**
     * 获得测试题详情
     *
     * @param testId
     * @return
     */
    public Ts_test_class getTestDetail(String testId) {
        Ts_test_class tclass = new Ts_test_class();
        tclass.setTestId(testId);
        readDb = MyApplication.getInstance().getGzkklDatabase();
        // ts_test is joined with its main and sub type rows; a test whose TypeId or SubType has no
        // matching type row yields no result and the returned object keeps only its TestId.
        String sql = "select " +
                "DISTINCT " +
                "ts_test.TypeId," +
                "ts_test.SubType," +
                "ts_test.QsNum," +
                "ts_test.AnswerNum," +
                "ts_test.QsContent," +
                "ts_test.HintText," +
                "ts_test.MainIdea," +
                "ts_test_types_main.TypeText," +
                "ts_test_types_sub.SubDes," +
                "ts_test_types_sub.Score " +

                "from ts_test," +
                "ts_test_types_main," +
                "ts_test_types_sub " +

                "where ts_test.TypeId = ts_test_types_main.MainType " +
                "and ts_test_types_main.MainType = ts_test_types_sub.MainType " +
                "and ts_test.SubType = ts_test_types_sub.SubType " +
                "and TestId = '" + testId + "'";

        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            tclass.setTypeId(cursor.getString(cursor.getColumnIndex("TypeId")));
            tclass.setSubType(cursor.getString(cursor.getColumnIndex("SubType")));
            tclass.setQsNum(cursor.getInt(cursor.getColumnIndex("QsNum")));
            tclass.setAnswerNum(cursor.getInt(cursor.getColumnIndex("AnswerNum")));
            tclass.setQsContent(cursor.getString(cursor.getColumnIndex("QsContent")));
            tclass.setHintText(cursor.getString(cursor.getColumnIndex("HintText")));
            tclass.setMainIdea(cursor.getString(cursor.getColumnIndex("MainIdea")));
            tclass.setTypeText(cursor.getString(cursor.getColumnIndex("TypeText")));
            tclass.setSubDes(cursor.getString(cursor.getColumnIndex("SubDes")));
            // Score is read with getInt, so a fractional score stored in the type table is
            // truncated, for example 1.5 becomes 1.
            tclass.setScore(cursor.getInt(cursor.getColumnIndex("Score")));
            // Called only when a row was found and after all other fields are set.
            tclass.setQuestionDescribe();
        }
        cursor.close();
        return tclass;
    }

    /**
     * 获取所有的音标
     *
     * @return
     */
    public List<Map<String, Object>> getPhoneticSymbols() {
        List<Map<String, Object>> psList = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select DISTINCT phonetic,phonetic_type,audio_type,weike_id from ts_phonetic_symbol";
        Cursor cursor = readDb.rawQuery(sql, null);
        try {
            // Exceptions while reading are printed and swallowed, so the list may be partial;
            // finally still closes the cursor.
            if (cursor.moveToFirst()) {
                do {
                    Map<String, Object> targetMap = new HashMap<>();
                    String phonetic = cursor.getString(cursor.getColumnIndex("phonetic"));
                    int phoneticType = cursor.getInt(cursor.getColumnIndex("phonetic_type"));
                    int audioType = cursor.getInt(cursor.getColumnIndex("audio_type"));
                    int weikeId = cursor.getInt(cursor.getColumnIndex("weike_id"));
                    targetMap.put("phonetic", phonetic);
                    targetMap.put("phonetic_type", phoneticType);
                    targetMap.put("audio_type", audioType);
                    targetMap.put("weike_id", weikeId);
                    psList.add(targetMap);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return psList;
    }

    /**
     * 根据 wordIdList 获取该列表内所有单词的详细信息
     *
     * @param wordIdList
     * @return
     */
    public List<Recite_WordsBasic> getReciteWords(List<String> wordIdList) {
        // Passing a null workId skips the per-word homework order lookup in queryWordBasics.
        return queryWordBasics(wordIdList, null);
    }

    /**
     * 根据音标的 weike_id 查询对应微课，并把音标信息填充到微课信息内
     *
     * @param phoneticMapList ，结构如下：List<{phonetic_type=1, phonetic=b, weike_id=1, audio_type=1},
     *                        {phonetic_type=1, phonetic=v, weike_id=2, audio_type=1},
     *                        {phonetic_type=1, phonetic=s, weike_id=3, audio_type=1}>
     */
    public List<Map<String, Object>> attachMicroLectures(List<Map<String, Object>> phoneticMapList) {
        List<Map<String, Object>> microLectureList = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // One lookup per phonetic entry, in input order. Entries whose weike_id has no
        // ts_micro_lecture row produce nothing, and a missing weike_id throws NullPointerException
        // on toString.
        for (int i = 0; i < phoneticMapList.size(); i++) {
            String sql = "select id,file_name,tags,md5 from ts_micro_lecture where id = ?";
            Cursor cursor = readDb.rawQuery(sql, new String[]{phoneticMapList.get(i).get("weike_id").toString()});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, Object> targetMap = new HashMap<>();
                        String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                        String tags = cursor.getString(cursor.getColumnIndex("tags"));
                        String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                        int microId = cursor.getInt(cursor.getColumnIndex("id"));
                        targetMap.put("microId", microId);
                        targetMap.put("file_name", fileName);
                        targetMap.put("tags", tags);
                        targetMap.put("md5", md5);
                        // Copies the phonetic fields onto the lecture map. weike_id itself is not
                        // copied, and microId carries the same id.
                        targetMap.put("phonetic", phoneticMapList.get(i).get("phonetic"));
                        targetMap.put("phonetic_type", phoneticMapList.get(i).get("phonetic_type"));
                        targetMap.put("audio_type", phoneticMapList.get(i).get("audio_type"));
                        microLectureList.add(targetMap);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return microLectureList;
    }

    public List<Recite_WordsBasic> queryWordBasics(List<String> wordIdList, String workId) {
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        List<Recite_WordsBasic> wordList = new ArrayList<Recite_WordsBasic>();
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        // Builds the ('a','b') IN list by hand; an empty list gives "()" and no rows.
        if (wordIdList.size() == 1) {
            sb.append("'" + wordIdList.get(0) + "'");
        } else if (wordIdList.size() > 1) {
            for (int i = 0; i < wordIdList.size(); i++) {
                if (i == 0) {
                    sb.append("'" + wordIdList.get(0) + "'");
                } else {
                    sb.append(",'" + wordIdList.get(i) + "'");
                }
            }
        }
        // Rows come back in SQLite's order, not the order of wordIdList, and an id listed twice
        // still yields one row.
        String sql = "select * from ts_word_basic where WordId in " + sb.append(")").toString();
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Recite_WordsBasic mWordsBasic = new Recite_WordsBasic();
                mWordsBasic.setWordId(cursor.getString(cursor.getColumnIndex("WordId")));
                mWordsBasic.setWordText(cursor.getString(cursor.getColumnIndex("WordText")));
                mWordsBasic.setCateGoryId(cursor.getString(cursor.getColumnIndex("CategoryId")));
                mWordsBasic.setPhoneticEn(cursor.getString(cursor.getColumnIndex("PhoneticEn")));// 音标英
                mWordsBasic.setPhoneticAm(cursor.getString(cursor.getColumnIndex("PhoneticAm")));// 音标美
                mWordsBasic.setMeaning(cursor.getString(cursor.getColumnIndex("Meaning")));// 意义
                mWordsBasic.setMnemonic(cursor.getString(cursor.getColumnIndex("Mnemonic")));// 助记
                mWordsBasic.setPlural(cursor.getString(cursor.getColumnIndex("Plural")));// 复数
                mWordsBasic.setRoot(cursor.getString(cursor.getColumnIndex("Root")));
                mWordsBasic.setPrefix(cursor.getString(cursor.getColumnIndex("Prefix")));
                mWordsBasic.setSuffix(cursor.getString(cursor.getColumnIndex("Suffix")));
                mWordsBasic.setPast(cursor.getString(cursor.getColumnIndex("Past")));// 过去式
                mWordsBasic.setPastParticiple(cursor.getString(cursor.getColumnIndex("PastParticiple")));// 过去分词
                mWordsBasic.setPresentParticiple(cursor.getString(cursor.getColumnIndex("PresentParticiple")));// 现在分词
                mWordsBasic.setMore(cursor.getString(cursor.getColumnIndex("More")));// 较级
                mWordsBasic.setMost(cursor.getString(cursor.getColumnIndex("Most")));// 最高级
                mWordsBasic.setSame(cursor.getString(cursor.getColumnIndex("Same")));// 同义词
                mWordsBasic.setAgaint(cursor.getString(cursor.getColumnIndex("Against")));// 反义词
                mWordsBasic.setDerive(cursor.getString(cursor.getColumnIndex("Derive")));// 派生
                mWordsBasic.setDiscriminate(cursor.getString(cursor.getColumnIndex("Discriminate")));
                mWordsBasic.setMethod(cursor.getString(cursor.getColumnIndex("Method")));// 用法
                mWordsBasic.setChunk(cursor.getString(cursor.getColumnIndex("Chunk")));// 词组
                mWordsBasic.setThreeSingle(cursor.getString(cursor.getColumnIndex("ThreeSingle")));
                mWordsBasic.setVoicePath(cursor.getString(cursor.getColumnIndex("VoicePath")));
                // With a workId, word_order comes from ts_homework_test in the record database,
                // matching test_id to this WordId; if several rows match, the last one read wins.
                if (!TextUtils.isEmpty(workId)) {
                    String orderSql = "select distinct word_order from ts_homework_test where work_id = " + workId + " and test_id = " + cursor.getString(cursor.getColumnIndex("WordId"));
                    Cursor orderCursor = writeDb.rawQuery(orderSql, null);
                    while (orderCursor.moveToNext()) {
                        mWordsBasic.setWordOrder(orderCursor.getString(0));
                    }
                    orderCursor.close();
                }
                wordList.add(mWordsBasic);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }


    /**
     * 根据 短语 id 获取 该短语 的基本信息
     *
     * @return
     */
    public Map<String, String> getPhraseById(String phraseId) {
        Map<String, String> phraseMap = new HashMap<String, String>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Returns an empty map when the phrase is not found; otherwise only three columns are
        // copied.
        String sql = "select * from ts_phrase_basic where PhraseId = '" + phraseId + "'";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            phraseMap.put("PhraseText", cursor.getString(cursor.getColumnIndex("PhraseText")));
            phraseMap.put("Meaning", cursor.getString(cursor.getColumnIndex("Meaning")));
            phraseMap.put("PhraseId", cursor.getString(cursor.getColumnIndex("PhraseId")));
        }
        cursor.close();
        return phraseMap;

    }

    /**
     * 获取作业里的单词test_id集合
     *
     * @param workId 作业标记
     */
    public List<String> getHomeworkTestIds(String workId) {
        List<String> testIds = new ArrayList<String>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Every row is returned, so a test_id listed twice in the homework appears twice, in table
        // order.
        String sql = "select * from ts_homework_test where work_id = '" + workId + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String testId = cursor.getString(cursor.getColumnIndex("test_id"));
                testIds.add(testId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return testIds;
    }

    /**
     * 获取单元里的对应题型的所有id列表
     *
     * @param unit
     * @return
     */
    public List<List<String>> getQuestionsByUnit(String work_switch, String gradeId, String unit) {

        List<List<String>> result = new ArrayList<List<String>>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // GradeId goes in unquoted. Each result entry is a list of exactly four strings: TestId,
        // TypeId, Level, TypeText.
        String sql = "select ts_test_unit_level_local.TypeId,ts_test_unit_level_local.TestId,ts_test_unit_level_local.Level,ts_test_types_main.TypeText from ts_test_unit_level_local,ts_test_types_main where ts_test_unit_level_local.TypeId=ts_test_types_main.MainType and GradeId=" + gradeId + " and Unit='" + unit + "'";

        Log.i("getQuestion", "sf:" + sql);
        Cursor cursor = readDb.rawQuery(sql, null);
        // Both branches build the same four-element lists in the same order, so work_switch does
        // not change the result.
        if (("2").equals(work_switch)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        List<String> question = new ArrayList<String>();
                        String type_id = cursor.getString(cursor.getColumnIndex("TypeId"));
                        String testId = cursor.getString(cursor.getColumnIndex("TestId"));
                        question.add(testId);
                        question.add(type_id);
                        question.add(cursor.getString(cursor.getColumnIndex("Level")));
                        question.add(cursor.getString(cursor.getColumnIndex("TypeText")));
                        result.add(question);
                    } while (cursor.moveToNext());

                }
                cursor.close();
            }
        } else {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        List<String> question = new ArrayList<String>();
                        question.add(cursor.getString(cursor.getColumnIndex("TestId")));
                        question.add(cursor.getString(cursor.getColumnIndex("TypeId")));
                        question.add(cursor.getString(cursor.getColumnIndex("Level")));
                        question.add(cursor.getString(cursor.getColumnIndex("TypeText")));
                        result.add(question);
                    } while (cursor.moveToNext());

                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取用户的课程信息
     */
    public List<Map<String, String>> getUserCourses(int user_id) {
        List<Map<String, String>> courseList = new ArrayList<Map<String, String>>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Includes courses of every status; compare getActiveCourses, which keeps status '1' only.
        String sql = "SELECT ts_user_course.course_id,ts_user_course.user_id,ts_user_course.course_type,ts_user_course.status,ts_course.name,ts_course.school_type,ts_course.version_id,ts_course.yingkao,ts_course.grade_type,ts_course.description FROM ts_course,ts_user_course WHERE ts_course.id = ts_user_course.course_id AND ts_user_course.user_id = '" + user_id + "'";

        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String, String> courseMap = new HashMap<String, String>();
                courseMap.put("course_id", cursor.getString(cursor.getColumnIndex("course_id")));
                courseMap.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                courseMap.put("course_type", cursor.getString(cursor.getColumnIndex("course_type")));
                courseMap.put("status", cursor.getString(cursor.getColumnIndex("status")));
                courseMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
                courseMap.put("school_type", cursor.getString(cursor.getColumnIndex("school_type")));
                courseMap.put("version_id", cursor.getString(cursor.getColumnIndex("version_id")));
                courseMap.put("yingkao", cursor.getString(cursor.getColumnIndex("yingkao")));
                courseMap.put("grade_type", cursor.getString(cursor.getColumnIndex("grade_type")));
                courseMap.put("description", cursor.getString(cursor.getColumnIndex("description")));
                courseList.add(courseMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return courseList;
    }

    /**
     * 获取版本下的所有年级信息
     *
     * @return
     */
    public List<Recite_GradeData> getGradeDataList() {

        // The version comes from MyApplication and goes in unquoted; if it is null the condition
        // compares with NULL and no grades are returned.
        String versionId = MyApplication.getInstance().getVersionId();

        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        List<Recite_GradeData> gradeDataList = new ArrayList<Recite_GradeData>();
        String sql = "select GradeId from ts_book where VersionId=" + versionId;
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String gradeID = cursor.getString(cursor.getColumnIndex("GradeId"));
                // Display text and name come from ReciteWords_Assist for each grade id.
                Recite_GradeData gradeData = new Recite_GradeData(gradeID,
                        ReciteWords_Assist.returnGradeText(gradeID),
                        ReciteWords_Assist.returnGradeName(gradeID));
                gradeDataList.add(gradeData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gradeDataList;
    }

    /**
     * 获取启用用户课程列表
     */
    public List<Map<String, String>> getActiveCourses(int user_id) {
        List<Map<String, String>> courseList = new ArrayList<Map<String, String>>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Same columns as getUserCourses but limited to status '1', with user_id bound as a
        // parameter.
        String sql = "SELECT ts_user_course.course_id,ts_user_course.user_id,ts_user_course.course_type,ts_user_course.status,ts_course.name,ts_course.school_type,ts_course.version_id,ts_course.yingkao,ts_course.grade_type,ts_course.description FROM ts_course,ts_user_course WHERE ts_course.id = ts_user_course.course_id AND ts_user_course.user_id = ? AND ts_user_course.status = '1'";

        Cursor cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(user_id)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String, String> courseMap = new HashMap<String, String>();
                courseMap.put("course_id", cursor.getString(cursor.getColumnIndex("course_id")));
                courseMap.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                courseMap.put("course_type", cursor.getString(cursor.getColumnIndex("course_type")));
                courseMap.put("status", cursor.getString(cursor.getColumnIndex("status")));
                courseMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
                courseMap.put("school_type", cursor.getString(cursor.getColumnIndex("school_type")));
                courseMap.put("version_id", cursor.getString(cursor.getColumnIndex("version_id")));
                courseMap.put("yingkao", cursor.getString(cursor.getColumnIndex("yingkao")));
                courseMap.put("grade_type", cursor.getString(cursor.getColumnIndex("grade_type")));
                courseMap.put("description", cursor.getString(cursor.getColumnIndex("description")));
                courseList.add(courseMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return courseList;
    }

    /**
     * 获取前缀列表
     *
     * @return
     */
    public List<Recite_PRS> getPrefixes() {
        List<Recite_PRS> prefixes = new ArrayList<Recite_PRS>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Read from ts_prefix in the content database, while getPrsById reads a table named prefix
        // from the record database.
        String sql = "select * from ts_prefix";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Recite_PRS prefix = new Recite_PRS(cursor.getString(cursor.getColumnIndex("PrefixId")),
                        cursor.getString(cursor.getColumnIndex("PrefixText")),
                        cursor.getString(cursor.getColumnIndex("PrefixNote")));
                prefixes.add(prefix);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return prefixes;
    }

    /**
     * 根据范围（课程、年级、版本、单元）获取权限信息
     */
    public List<TsCourseAuthClass> getCourseAuths(int scope, int course_id, int module_id, int oper_id, String version_id, String grade_id, String unit_id) {
        // This four-filter query (course, module, oper, version) is kept for scope 2 with grade
        // "0" and for scope 3 with a real version; the other cases replace it.
        String sql = "SELECT * FROM ts_course_auth WHERE course_id = ? AND module_id = ? AND oper_id = ? AND version_id = ?";
        String[] args = null;
        // Scope 1 always filters by grade and also by unit unless unit_id is "0". Example: scope
        // 1, unit "0" binds five values.
        if (scope == 1) {
            if (unit_id.equals("0")) {
                args = new String[]{String.valueOf(course_id), String.valueOf(module_id), String.valueOf(oper_id), version_id, grade_id};
                sql = "SELECT * FROM ts_course_auth WHERE course_id = ? AND module_id = ? AND oper_id = ? AND version_id = ? AND grade_id = ? ";
            } else {
                args = new String[]{String.valueOf(course_id), String.valueOf(module_id), String.valueOf(oper_id), version_id, grade_id, unit_id};
                sql = "SELECT * FROM ts_course_auth WHERE course_id = ? AND module_id = ? AND oper_id = ? AND version_id = ? AND grade_id = ? AND unit_id = ?";
            }
        } else if (scope == 2) {
            if (grade_id.equals("0")) {
                args = new String[]{String.valueOf(course_id), String.valueOf(module_id), String.valueOf(oper_id), version_id};
            } else {
                args = new String[]{String.valueOf(course_id), String.valueOf(module_id), String.valueOf(oper_id), version_id, grade_id};
                sql = "SELECT * FROM ts_course_auth WHERE course_id = ? AND module_id = ? AND oper_id = ? AND version_id = ? AND grade_id = ?";
            }
        } else if (scope == 3) {
            // Scope 3 with version "0" drops the version filter; scope 4 always drops it.
            if (version_id.equals("0")) {
                args = new String[]{String.valueOf(course_id), String.valueOf(module_id), String.valueOf(oper_id)};
                sql = "SELECT * FROM ts_course_auth WHERE course_id = ? AND module_id = ? AND oper_id = ? ";
            } else {
                args = new String[]{String.valueOf(course_id), String.valueOf(module_id), String.valueOf(oper_id), version_id};
            }
        } else if (scope == 4) {
            args = new String[]{String.valueOf(course_id), String.valueOf(module_id), String.valueOf(oper_id)};
            sql = "SELECT * FROM ts_course_auth WHERE course_id = ? AND module_id = ? AND oper_id = ?";
        } else {
            // Any other scope leaves sql and args null, and both are passed to queryCourseAuths
            // unchanged.
            sql = null;
        }
        List<TsCourseAuthClass> courseAuths = queryCourseAuths(sql, args);
        return courseAuths;
    }

    /**
     * 获取词根列表
     *
     * @return
     */
    public List<Recite_PRS> getRoots() {
        List<Recite_PRS> roots = new ArrayList<Recite_PRS>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Root list from ts_root in the content database; compare getPrsById type 3, which reads a
        // table named root from the record database.
        String sql = "select * from ts_root";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Recite_PRS root = new Recite_PRS(cursor.getString(cursor.getColumnIndex("RootId")),
                        cursor.getString(cursor.getColumnIndex("RootText")),
                        cursor.getString(cursor.getColumnIndex("RootNote")));
                roots.add(root);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return roots;
    }

    /**
     * 查询ts_course_auth表获取权限信息
     */
    public List<TsCourseAuthClass> queryCourseAuths(String sql, String[] args) {
        List<TsCourseAuthClass> courseAuthList = new ArrayList<TsCourseAuthClass>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        Cursor cursor = null;
        // args must supply exactly one value per '?' in sql.
        cursor = writeDb.rawQuery(sql, args);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                TsCourseAuthClass tcac = new TsCourseAuthClass();
                tcac.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tcac.setCourse_id(cursor.getInt(cursor.getColumnIndex("course_id")));
                tcac.setSchool_type(cursor.getInt(cursor.getColumnIndex("school_type")));
                tcac.setVersion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
                tcac.setGrade_id(cursor.getInt(cursor.getColumnIndex("grade_id")));
                tcac.setUnit_id(cursor.getString(cursor.getColumnIndex("unit_id")));
                tcac.setModule_id(cursor.getInt(cursor.getColumnIndex("module_id")));
                tcac.setOper_id(cursor.getInt(cursor.getColumnIndex("oper_id")));
                tcac.setScope(cursor.getInt(cursor.getColumnIndex("scope")));
                tcac.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                tcac.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                tcac.setData_type(cursor.getInt(cursor.getColumnIndex("data_type")));
                // 只保留 school_type 为 3 的权限
                if (tcac.getSchool_type() == 3) {
                    courseAuthList.add(tcac);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return courseAuthList;
    }

    /**
     * 获取后缀列表
     *
     * @return
     */
    public List<Recite_PRS> getSuffixes() {
        List<Recite_PRS> suffixes = new ArrayList<Recite_PRS>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select * from ts_suffix";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Recite_PRS suffix = new Recite_PRS(cursor.getString(cursor.getColumnIndex("SuffixId")),
                        cursor.getString(cursor.getColumnIndex("SuffixText")),
                        cursor.getString(cursor.getColumnIndex("SuffixNote")));
                suffixes.add(suffix);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return suffixes;
    }

    /**
     * 获取课程历史记录
     */
    public List<Map<String, String>> getCourseHistory(int user_id) {
        List<Map<String, String>> courseList = new ArrayList<Map<String, String>>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Only ts_course_history.user_id is filtered; ts_user_course rows are matched by course_id
        // alone. DISTINCT removes repeated combinations.
        String sql = "SELECT DISTINCT ts_user_course.course_id,ts_user_course.user_id,ts_user_course.course_type,ts_user_course.status,ts_course_history.alias FROM ts_course_history,ts_user_course WHERE ts_course_history.course_id = ts_user_course.course_id AND ts_course_history.user_id = '" + user_id + "'";

        Cursor cursor = writeDb.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Map<String, String> courseMap = new HashMap<String, String>();
                    courseMap.put("course_id", cursor.getString(cursor.getColumnIndex("course_id")));
                    courseMap.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                    courseMap.put("course_type", cursor.getString(cursor.getColumnIndex("course_type")));
                    courseMap.put("status", cursor.getString(cursor.getColumnIndex("status")));
                    courseMap.put("alias", cursor.getString(cursor.getColumnIndex("alias")));
                    courseList.add(courseMap);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return courseList;
    }

    /**
     * 获取版本1下特定年级的所有单元
     *
     * @param gradeId 年级ID
     * @return
     */
    public List<Recite_UtilData> getUnitDataList(String gradeId) {

        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        List<Recite_UtilData> unitDataList = new ArrayList<Recite_UtilData>();
        // The version is fixed at 1 and gradeId goes in unquoted; each unit's display name comes
        // from GradeUnitRepository with version "1".
        String sql = "select Unit from ts_bookunit_info where BookId=(select BookId from ts_book where GradeId=" + gradeId + " and VersionId=1)";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String origin_unit = cursor.getString(cursor.getColumnIndex("Unit"));
                String unitName = GradeUnitRepository.getUnitName("1", origin_unit);
                Recite_UtilData unitData = new Recite_UtilData(origin_unit, unitName);
                unitDataList.add(unitData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return unitDataList;
    }

    /**
     * 获取课程对应的版本和年级列表
     */
    public Map<String, List<String>> getCourseBookVersionGradeMap(String course_id) {
        List<Map<String, String>> courseList = new ArrayList<Map<String, String>>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Reads from the record database and keeps school_type '3' only; the raw pairs are grouped
        // into version id to grade id list by CommonUtils.groupGradesByVersion.
        String sql = "SELECT version_id,grade_id FROM ts_course_book WHERE course_id = '" + course_id + "' AND school_type = '3'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String, String> courseMap = new HashMap<String, String>();
                courseMap.put("version_id", cursor.getString(cursor.getColumnIndex("version_id")));
                courseMap.put("grade_id", cursor.getString(cursor.getColumnIndex("grade_id")));
                courseList.add(courseMap);
            } while (cursor.moveToNext());
        }
        // loadUserCourseSettings modifies the lists in this map in place, so each call builds new
        // ones.
        Map<String, List<String>> versionGrade = CommonUtils.groupGradesByVersion(courseList);
        cursor.close();
        return versionGrade;
    }

    /**
     * 根据id获取词缀（或词根等）
     *
     * @param id
     * @param type 1：前缀  2：后缀 3：词根
     * @return
     */
    public Recite_PRS getPrsById(String id, int type) {
        Recite_PRS prs = new Recite_PRS();
        String sql = "";
        String idName = "";
        String textName = "";
        String noteName = "";
        // Type picks the table and its id, text and note column names; an unlisted type leaves sql
        // as an empty string.
        switch (type) {
            case 1:
                sql = "select * from prefix where PrefixId = '" + id + "'";
                idName = "PrefixId";
                textName = "PrefixText";
                noteName = "PrefixNote";
                break;
            case 2:
                sql = "select * from suffix where SuffixId = '" + id + "'";
                idName = "SuffixId";
                textName = "SuffixText";
                noteName = "SuffixNote";
                break;
            case 3:
                sql = "select * from root where RootId = '" + id + "'";
                idName = "RootId";
                textName = "RootText";
                noteName = "RootNote";
                break;
        }

        // These prefix, suffix and root tables live in the record database and carry a
        // PracticeCount column, which updatePracticeCount writes.
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        Cursor cursor = writeDb.rawQuery(sql, null);

        if (cursor != null && cursor.moveToFirst()) {
            prs.setID(cursor.getString(cursor.getColumnIndex(idName)));
            prs.setText(cursor.getString(cursor.getColumnIndex(textName)));
            prs.setNote(cursor.getString(cursor.getColumnIndex(noteName)));
            prs.setPracticeCount(cursor.getString(cursor.getColumnIndex("PracticeCount")));
        }
        cursor.close();
        return prs;
    }

    /**
     * 获取模块对应的范围
     */
    public Map<String, String> getModuleScope(int module_id, int oper_id) {
        Map<String, String> scopeList = new HashMap<String, String>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Only the module id and oper_id limit the join. If several rows match, the last
        // module_scope read is kept, and the oper_id alias is selected but not stored.
        String sql = "SELECT ts_course_module.scope AS module_scope,ts_course_oper.id AS oper_id FROM ts_course_module,ts_course_oper WHERE ts_course_module.id = ? and oper_id = ?";
        Cursor cursor = writeDb.rawQuery(sql, new String[]{String.valueOf(module_id), String.valueOf(oper_id)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    scopeList.put("module_scope", cursor.getString(cursor.getColumnIndex("module_scope")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return scopeList;
    }

    public Map<Integer, String> getWordPartLevelMap(String wordId) {
        Map<Integer, String> levelMap = new HashMap<Integer, String>();
        // Item orders 0 to 10 start at "0", so the map always holds those 11 keys. Stored rows
        // overwrite their key, and an item_order above 10 adds a key.
        for (int i = 0; i <= 10; i++) {
            levelMap.put(i, "0");
        }
        // This stores the record database in readDb; later methods that use readDb without
        // refetching it will query the record database.
        readDb = DatabaseManager.getInstance().getRecordDatabase();
        String sql = "select word_id,item_order,level from ts_personal_wordpart_level where word_id = '" + wordId + "'";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // item_order is parsed with Integer.parseInt, so a null or non-numeric value
                // throws NumberFormatException. Example: rows (0,"2") and (3,"1") leave keys 0 and
                // 3 changed and the rest "0".
                int itemOrder = Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_order")));
                String level = cursor.getString(cursor.getColumnIndex("level"));
                levelMap.put(itemOrder, level);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return levelMap;
    }

    /**
     * 获取指定课程的全部教材版本
     */
    public List<Integer> getVersionIdsByCourse(String course_id) {
        List<Integer> versionList = new ArrayList<>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // One entry per course book row, so a version with several grades appears several times;
        // loadUserCourseSettings deduplicates the result.
        String sql = "SELECT version_id,grade_id FROM ts_course_book WHERE course_id = '" + course_id + "' AND school_type = '3'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                versionList.add(cursor.getInt(cursor.getColumnIndex("version_id")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return versionList;
    }

    /**
     * 对象转换为解析文本类
     *
     * @param t
     * @return
     */
    public XmlParseText toXmlParseText(TestInfo t) {
        XmlParseText xt = new XmlParseText();
        xt.setQsContent(t.getQsContent());
        xt.setHintText(t.getHint());
        xt.setMainIdea(t.getMainIdea());
        // The int SubType becomes text through string concatenation.
        xt.setSubType("" + t.getSubType());
        return xt;
    }

    public Ts_personal_knowledge_level getPersonalKnowledgeLevel(String knowledgeId) {
        Ts_personal_knowledge_level tpkl = new Ts_personal_knowledge_level();
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // No user filter; the first row for the knowledge id is copied, and an empty object is
        // returned when none exists.
        String sql = "select localid,id,knowledge_type,knowledge_id,user_id,practice_times,right_times," +
                "level,last_time,temp1,temp2,temp3 from ts_personal_knowledge_level where knowledge_id = '" +
                knowledgeId + "'";

        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            tpkl.setLocalid(cursor.getString(cursor.getColumnIndex("localid")));
            tpkl.setId(cursor.getString(cursor.getColumnIndex("id")));
            tpkl.setKnowledge_type(cursor.getString(cursor.getColumnIndex("knowledge_type")));
            tpkl.setKnowledge_id(cursor.getString(cursor.getColumnIndex("knowledge_id")));
            tpkl.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            tpkl.setPractice_times(cursor.getInt(cursor.getColumnIndex("practice_times")));
            tpkl.setRight_times(cursor.getInt(cursor.getColumnIndex("right_times")));
            tpkl.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            tpkl.setLast_time(cursor.getString(cursor.getColumnIndex("last_time")));
            tpkl.setTemp1(cursor.getString(cursor.getColumnIndex("temp1")));
            tpkl.setTemp2(cursor.getString(cursor.getColumnIndex("temp2")));
            tpkl.setTemp3(cursor.getString(cursor.getColumnIndex("temp3")));
        }
        cursor.close();
        return tpkl;
    }

    /**
     * 获取固定的3个中文意思
     *
     * @param wordId
     * @return
     */
    public List<String> getFixedMeaningList(String wordId) {
        // wordId is not used; the same three meanings are returned on every call.
        List<String> meaningList = new ArrayList<>();
        String m1 = "酸的，酸性的";
        String m2 = "过；穿过，横过，越过；从一边到另一边";
        String m3 = "在……对面；在……对过";
        meaningList.add(m1);
        meaningList.add(m2);
        meaningList.add(m3);
        return meaningList;
    }

    /**
     * 根据 测试题id 和小题序号获取数据库表中该测试题的等级、最后练习时间信息
     *
     * @param tmcTestId
     * @param itemOrder 形如 ('0','1') 的 in 子句
     * @return
     */
    public List<Ts_personal_test_level> getPersonalTestLevels(String tmcTestId, String itemOrder) {
        List<Ts_personal_test_level> tptlList = new ArrayList<>();
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // itemOrder is spliced in as a complete IN list with its parentheses, for example
        // ('0','1').
        String sql = "select localid,id,type,test_id,item_order,user_id,practice_times,right_times," +
                "level,last_time,temp1,temp2,temp3 from ts_personal_test_level where test_id = '" +
                tmcTestId + "' and item_order in " + itemOrder;
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Ts_personal_test_level tptl = new Ts_personal_test_level();
                tptl.setLocalid(cursor.getString(cursor.getColumnIndex("localid")));
                tptl.setId(cursor.getString(cursor.getColumnIndex("id")));
                tptl.setType(cursor.getString(cursor.getColumnIndex("type")));
                tptl.setTest_id(cursor.getString(cursor.getColumnIndex("test_id")));
                tptl.setItem_order(cursor.getString(cursor.getColumnIndex("item_order")));
                tptl.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                tptl.setPractice_times(cursor.getInt(cursor.getColumnIndex("practice_times")));
                tptl.setRight_times(cursor.getInt(cursor.getColumnIndex("right_times")));
                tptl.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                tptl.setLast_time(cursor.getString(cursor.getColumnIndex("last_time")));
                tptl.setTemp1(cursor.getString(cursor.getColumnIndex("temp1")));
                tptl.setTemp2(cursor.getString(cursor.getColumnIndex("temp2")));
                tptl.setTemp3(cursor.getString(cursor.getColumnIndex("temp3")));
                tptlList.add(tptl);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tptlList;
    }

    /**
     * 为每个微课依照其id配以相关信息，包含免费微课标志
     *
     * @param mapList
     * @return
     */
    public List<Map<String, Object>> attachMicroLecturesWithIntro(List<Map<String, Integer>> mapList) {
        List<Map<String, Object>> microLectureList = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        for (int i = 0; i < mapList.size(); i++) {
            String sql = "select id,file_name,tags,md5,introduction from ts_micro_lecture where id = ?";
            // Expects maps keyed like getMicroLectureFileInfo's. For maps without a freeWeike key,
            // as produced by getFileKnowledgeMaps, the freeWeike value is stored as null.
            Cursor cursor = readDb.rawQuery(sql, new String[]{mapList.get(i).get("fileId").toString()});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, Object> targetMap = new HashMap<>();
                        String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                        String tags = cursor.getString(cursor.getColumnIndex("tags"));
                        String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                        int microId = cursor.getInt(cursor.getColumnIndex("id"));
                        String introduction = cursor.getString(cursor.getColumnIndex("introduction"));
                        targetMap.put("microId", microId);
                        targetMap.put("file_name", fileName);
                        targetMap.put("tags", tags);
                        targetMap.put("md5", md5);
                        // The frequency and difficulty values come from the input map, not from
                        // ts_micro_lecture; ids without a lecture row are dropped.
                        targetMap.put("wordFrequency", mapList.get(i).get("wordFrequency"));
                        targetMap.put("core", mapList.get(i).get("core"));
                        targetMap.put("difficult", mapList.get(i).get("difficult"));
                        targetMap.put("freeWeike", mapList.get(i).get("freeWeike"));
                        targetMap.put("introduction", introduction);
                        microLectureList.add(targetMap);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        }
        return microLectureList;
    }

    /**
     * 根据测试id获取数据库表中该测试题的收藏信息
     *
     * @param testId
     * @return
     */
    public Ts_personal_question getPersonalQuestion(String testId) {
        Ts_personal_question tpq = new Ts_personal_question();
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // Finds the saved question by test id across all users; only the first row is copied.
        String sql = "select localid,id,type,testid,savereason,savetime,SaveUnit," +
                "SaveGrade,user_id,PracticeType,MainType,temp2,temp3 " +
                "from ts_personal_question where testid = '" + testId + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            tpq.setId(cursor.getString(cursor.getColumnIndex("id")));
            tpq.setType(cursor.getString(cursor.getColumnIndex("type")));
            tpq.setTestid(cursor.getString(cursor.getColumnIndex("testid")));
            tpq.setSavereason(cursor.getString(cursor.getColumnIndex("savereason")));
            tpq.setSavetime(cursor.getString(cursor.getColumnIndex("savetime")));
            tpq.setSaveUnit(cursor.getString(cursor.getColumnIndex("SaveUnit")));
            tpq.setSaveGrade(cursor.getString(cursor.getColumnIndex("SaveGrade")));
            tpq.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            tpq.setPracticeType(cursor.getString(cursor.getColumnIndex("PracticeType")));
            tpq.setMainType(cursor.getString(cursor.getColumnIndex("MainType")));
            // temp2 and temp3 are set to empty strings rather than read from the row.
            tpq.setTemp2("");
            tpq.setTemp3("");
        }
        cursor.close();
        return tpq;
    }

    /**
     * 获取教学目的
     */
    public List<String> getTeachingPurpose(String versionId, String gradeId, String unitId) {
        List<String> teachingPurpose = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // versionId and gradeId go in unquoted. The list holds GrammarString then WordString from
        // the first row, or is empty when nothing matches.
        String sql = "select * from teaching_purpose where VersionId = " + versionId + " and GradeId= " + gradeId + " and UnitId = '" + unitId + "'";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            teachingPurpose.add(cursor.getString(cursor.getColumnIndex("GrammarString")));
            teachingPurpose.add(cursor.getString(cursor.getColumnIndex("WordString")));
        }
        cursor.close();
        return teachingPurpose;
    }

    /**
     * 为每个微课依照其id配以相关信息，不含免费微课标志
     */
    public List<Map<String, Object>> attachMicroLecturesNoFreeFlag(List<Map<String, Integer>> mapList) {
        List<Map<String, Object>> microLectureList = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        for (int i = 0; i < mapList.size(); i++) {
            String sql = "select id,file_name,tags,md5,introduction from ts_micro_lecture where id = ?";
            // Same lookup as attachMicroLecturesWithIntro but without the freeWeike entry,
            // matching maps from getFileKnowledgeMaps and getMicroFileFrequencies.
            Cursor cursor = readDb.rawQuery(sql, new String[]{mapList.get(i).get("fileId").toString()});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, Object> targetMap = new HashMap<>();
                        String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
                        String tags = cursor.getString(cursor.getColumnIndex("tags"));
                        String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                        int microId = cursor.getInt(cursor.getColumnIndex("id"));
                        String introduction = cursor.getString(cursor.getColumnIndex("introduction"));
                        targetMap.put("microId", microId);
                        targetMap.put("file_name", fileName);
                        targetMap.put("tags", tags);
                        targetMap.put("md5", md5);
                        targetMap.put("wordFrequency", mapList.get(i).get("wordFrequency"));
                        targetMap.put("core", mapList.get(i).get("core"));
                        targetMap.put("difficult", mapList.get(i).get("difficult"));
                        targetMap.put("introduction", introduction);
                        microLectureList.add(targetMap);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return microLectureList;
    }

    /**
     * 根据 word_id 获取 该单词的所有掌握程度信息
     *
     * @param wordId
     * @return
     */
    public List<Map<String, String>> getWordPartLevelsByWord(String wordId) {
        List<Map<String, String>> tptlList = new ArrayList<>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Every row for the word, for every user and type, with all columns as strings.
        String sql = "select * from ts_personal_wordpart_level where word_id = '" + wordId + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String, String> tptl = new HashMap<>();
                tptl.put("localid", cursor.getString(cursor.getColumnIndex("localid")));
                tptl.put("id", cursor.getString(cursor.getColumnIndex("id")));
                tptl.put("type", cursor.getString(cursor.getColumnIndex("type")));
                tptl.put("word_id", cursor.getString(cursor.getColumnIndex("word_id")));
                tptl.put("item_order", cursor.getString(cursor.getColumnIndex("item_order")));
                tptl.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                tptl.put("practice_times", cursor.getString(cursor.getColumnIndex("practice_times")));
                tptl.put("right_times", cursor.getString(cursor.getColumnIndex("right_times")));
                tptl.put("level", cursor.getString(cursor.getColumnIndex("level")));
                tptl.put("last_time", cursor.getString(cursor.getColumnIndex("last_time")));
                tptl.put("temp1", cursor.getString(cursor.getColumnIndex("temp1")));
                tptl.put("temp2", cursor.getString(cursor.getColumnIndex("temp2")));
                tptl.put("temp3", cursor.getString(cursor.getColumnIndex("temp3")));
                tptlList.add(tptl);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tptlList;
    }

    /**
     * xml解析，提取段落内容
     *
     * @param xmlCode
     * @return
     */
    public String parseXmlParagraph(String xmlCode) {
        String targetString = null;
        try {
            // 创建一个解析xml的工厂对象
            XmlPullParserFactory parserFactory = XmlPullParserFactory
                    .newInstance();
            // 创建一个解析xml的对象
            XmlPullParser parser = parserFactory.newPullParser();
            // 设置需要解析的xml数据
            parser.setInput(new StringReader(xmlCode));

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Each <p> start tag replaces targetString, so the text of the last <p> is
                        // returned. Example: <div><p>a</p><p>b</p></div> gives "b".
                        if ("p".equals(nodeName)) {
                            // nextText leaves the parser on the closing tag, and next() then
                            // continues. A <p> holding child elements makes nextText throw; the
                            // catch keeps whatever was found before.
                            targetString = parser.nextText();
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return targetString;
    }

    /**
     * 根据单词内容提取其basic相关信息
     *
     * @param wordText
     * @return
     */
    public Recite_WordsBasic getWordBasicByText(String wordText) {
        Recite_WordsBasic wordBasic = null;
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select * from ts_word_basic where WordText = ?";
        // Returns null when no word has this text, unlike getWordBasicById, which returns an empty
        // object. With several rows only the first is used.
        Cursor cursor = readDb.rawQuery(sql, new String[]{String.valueOf(wordText)});
        if (cursor != null && cursor.moveToFirst()) {
            wordBasic = new Recite_WordsBasic(cursor.getString(cursor.getColumnIndex("WordId")),// wordId
                    cursor.getString(cursor.getColumnIndex("WordText")), // wordText
                    cursor.getString(cursor.getColumnIndex("CategoryId")), // category
                    cursor.getString(cursor.getColumnIndex("PhoneticEn")), // 英音标
                    cursor.getString(cursor.getColumnIndex("PhoneticAm")), // 美音标
                    cursor.getString(cursor.getColumnIndex("Meaning")), // meanning
                    cursor.getString(cursor.getColumnIndex("Mnemonic")), // 助记
                    cursor.getString(cursor.getColumnIndex("Plural")), // 复数
                    cursor.getString(cursor.getColumnIndex("Root")), // root
                    cursor.getString(cursor.getColumnIndex("Prefix")), // prefix
                    cursor.getString(cursor.getColumnIndex("Suffix")), // suffix
                    cursor.getString(cursor.getColumnIndex("Past")), // 过去式
                    cursor.getString(cursor.getColumnIndex("PastParticiple")), // 过去分词
                    cursor.getString(cursor.getColumnIndex("PresentParticiple")), // 现在分词
                    cursor.getString(cursor.getColumnIndex("More")), // 较级
                    cursor.getString(cursor.getColumnIndex("Most")), // 最高级
                    cursor.getString(cursor.getColumnIndex("Same")),// 同义词
                    cursor.getString(cursor.getColumnIndex("Against")), // 反义词
                    cursor.getString(cursor.getColumnIndex("Derive")), // 派生
                    cursor.getString(cursor.getColumnIndex("Discriminate")), // 辨析
                    cursor.getString(cursor.getColumnIndex("Method")), // 用法
                    cursor.getString(cursor.getColumnIndex("Chunk")), // 词组
                    cursor.getString(cursor.getColumnIndex("VoicePath"))); // 录音

        }
        cursor.close();
        return wordBasic;
    }

    /**
     * 根据 word_id 和 item_order 获取该单词的某项掌握程度
     *
     * @param word_id
     * @param item_order
     * @return
     */
    public Map<String, String> getWordPartLevelMapByItem(String word_id, String item_order) {
        Map<String, String> tptl = new HashMap<>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Returns the first row for this word and item in all types and users, or an empty map.
        String sql = "select * from ts_personal_wordpart_level where word_id = '" + word_id + "' and item_order = '" + item_order + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            tptl.put("localid", cursor.getString(cursor.getColumnIndex("localid")));
            tptl.put("id", cursor.getString(cursor.getColumnIndex("id")));
            tptl.put("type", cursor.getString(cursor.getColumnIndex("type")));
            tptl.put("word_id", cursor.getString(cursor.getColumnIndex("word_id")));
            tptl.put("item_order", cursor.getString(cursor.getColumnIndex("item_order")));
            tptl.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            tptl.put("practice_times", cursor.getString(cursor.getColumnIndex("practice_times")));
            tptl.put("right_times", cursor.getString(cursor.getColumnIndex("right_times")));
            tptl.put("level", cursor.getString(cursor.getColumnIndex("level")));
            tptl.put("last_time", cursor.getString(cursor.getColumnIndex("last_time")));
            tptl.put("temp1", cursor.getString(cursor.getColumnIndex("temp1")));
            tptl.put("temp2", cursor.getString(cursor.getColumnIndex("temp2")));
            tptl.put("temp3", cursor.getString(cursor.getColumnIndex("temp3")));
        }
        cursor.close();
        return tptl;
    }

    /**
     * 从用户收藏题目表中删除该测试题信息
     *
     * @param clicked_id
     */
    public void deletePersonalQuestion(String clicked_id) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // Deletes every saved row with this test id, for all users; a failure is printed and
        // rolled back.
        String sql = "delete from ts_personal_question where testid = '" + clicked_id + "'";
        writeDb.beginTransaction();
        try {
            writeDb.execSQL(sql);
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * 查询 word_frequency 为 1 的知识点个数
     *
     * @param versionId
     * @param gradeId
     * @param unitId
     * @return
     */
    public int countWordFrequencyOne(String versionId, String gradeId, String unitId) {
        int wordFrequencyCount = 0;
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Counts joined rows with word_frequency 1 for one unit; knowledge rows without a matching
        // micro lecture are not counted. The count query always returns one row.
        String sql = "select count(word_frequency) as wordFrequencyOne from ts_course_knowledge,ts_micro_lecture where " +
                "ts_course_knowledge.file_id = ts_micro_lecture.id and word_frequency = 1 and " +
                "version_id = " + versionId + " and grade_id= " + gradeId + " and unit_id = '" + unitId + "' ";
        Cursor cursor = readDb.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    wordFrequencyCount = cursor.getInt(cursor.getColumnIndex("wordFrequencyOne"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return wordFrequencyCount;
    }

    /**
     * 根据 练习记录 的 ‘练习id’ 和 ‘练习完成时间’ 填充该练习记录的 localid
     *
     * @param tpr
     */
    public void fillPracticeRecordLocalId(Ts_practice_record tpr) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // Many columns are selected but only localid is copied into tpr. If several records share
        // this practice id and complete_time, the first row's localid is used.
        String sql = "select localid,id,practice_type,practice_id,grade_id,version_id," +
                "unit,complete_time,duration_time,submit_time,score,ascore,comment," +
                "is_comment,user_id,temp1,temp2,temp3 " +
                "from ts_practice_record where practice_id = '" + tpr.getPractice_id() + "' and " +
                "complete_time = '" + tpr.getComplete_time() + "'";

        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            tpr.setLocalid(cursor.getString(cursor.getColumnIndex("localid")));
        }
        cursor.close();
    }

    /**
     * 查询 word_frequency 为 2 的知识点个数
     *
     * @param versionId
     * @param gradeId
     * @param unitId
     * @return
     */
    public int countWordFrequencyTwo(String versionId, String gradeId, String unitId) {
        int wordFrequencyCount = 0;
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Same as countWordFrequencyOne except it counts word_frequency 2; the alias name is
        // reused.
        String sql = "select count(word_frequency) as wordFrequencyOne from ts_course_knowledge,ts_micro_lecture where " +
                "ts_course_knowledge.file_id = ts_micro_lecture.id and word_frequency = 2 and " +
                "version_id = " + versionId + " and grade_id= " + gradeId + " and unit_id = '" + unitId + "' ";
        Cursor cursor = readDb.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    wordFrequencyCount = cursor.getInt(cursor.getColumnIndex("wordFrequencyOne"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return wordFrequencyCount;
    }

    /**
     * 根据单词内容提取其basic相关信息，只提取反义词不为空的
     *
     * @param wordText
     * @return
     */
    public Recite_WordsBasic getWordBasicWithAgainst(String wordText) {
        Recite_WordsBasic wordBasic = null;
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select * from ts_word_basic where WordText = ?";
        Cursor cursor = readDb.rawQuery(sql, new String[]{String.valueOf(wordText)});
        // Scans every word with this text and keeps the last one whose Against is non-empty;
        // returns null when none has it.
        while (cursor.moveToNext()) {
            String against = cursor.getString(cursor.getColumnIndex("Against"));
            if (!TextUtils.isEmpty(against)) {
                wordBasic = new Recite_WordsBasic(cursor.getString(cursor.getColumnIndex("WordId")),// wordId
                        cursor.getString(cursor.getColumnIndex("WordText")), // wordText
                        cursor.getString(cursor.getColumnIndex("CategoryId")), // category
                        cursor.getString(cursor.getColumnIndex("PhoneticEn")), // 英音标
                        cursor.getString(cursor.getColumnIndex("PhoneticAm")), // 美音标
                        cursor.getString(cursor.getColumnIndex("Meaning")), // meanning
                        cursor.getString(cursor.getColumnIndex("Mnemonic")), // 助记
                        cursor.getString(cursor.getColumnIndex("Plural")), // 复数
                        cursor.getString(cursor.getColumnIndex("Root")), // root
                        cursor.getString(cursor.getColumnIndex("Prefix")), // prefix
                        cursor.getString(cursor.getColumnIndex("Suffix")), // suffix
                        cursor.getString(cursor.getColumnIndex("Past")), // 过去式
                        cursor.getString(cursor.getColumnIndex("PastParticiple")), // 过去分词
                        cursor.getString(cursor.getColumnIndex("PresentParticiple")), // 现在分词
                        cursor.getString(cursor.getColumnIndex("More")), // 较级
                        cursor.getString(cursor.getColumnIndex("Most")), // 最高级
                        cursor.getString(cursor.getColumnIndex("Same")),// 同义词
                        cursor.getString(cursor.getColumnIndex("Against")), // 反义词
                        cursor.getString(cursor.getColumnIndex("Derive")), // 派生
                        cursor.getString(cursor.getColumnIndex("Discriminate")), // 辨析
                        cursor.getString(cursor.getColumnIndex("Method")), // 用法
                        cursor.getString(cursor.getColumnIndex("Chunk")), // 词组
                        cursor.getString(cursor.getColumnIndex("VoicePath"))); // 录音
            }
        }
        cursor.close();
        return wordBasic;
    }

    /**
     * 返回固定的3个单词id
     */
    public List<String> getDefaultWordIds(String versionId, String gradeId, String unitId) {
        List<String> defaultIds = new ArrayList<String>();
        // The three ids are the ones getReciteWordById fills in; the parameters are not used.
        defaultIds.add("10000009");
        defaultIds.add("10000010");
        defaultIds.add("10000012");

        return defaultIds;
    }

    /**
     * 插入用户单词掌握程度记录
     *
     * @param map2Insert
     * @return
     */
    public void insertWordpartLevelFromMap(Map<String, String> map2Insert) {
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        String sql = "insert into ts_personal_wordpart_level (id,type,word_id,item_order," +
                "user_id,practice_times,right_times,level,last_time,temp1,temp2,temp3)" +
                "values (?,?,?,?,?,?,?,?,?,?,?,?)";
        // String.valueOf turns a missing or null map value into the text "null" before binding.
        writeDb.execSQL(sql, new Object[]{
                String.valueOf(map2Insert.get("id")),
                String.valueOf(map2Insert.get("type")),
                String.valueOf(map2Insert.get("word_id")),
                String.valueOf(map2Insert.get("item_order")),
                String.valueOf(map2Insert.get("user_id")),
                String.valueOf(map2Insert.get("practice_times")),
                String.valueOf(map2Insert.get("right_times")),
                String.valueOf(map2Insert.get("level")),
                String.valueOf(map2Insert.get("last_time")),
                String.valueOf(map2Insert.get("temp1")),
                String.valueOf(map2Insert.get("temp2")),
                String.valueOf(map2Insert.get("temp3"))});
    }

    /**
     * 根据单元ID获取有录音的单词id列表
     *
     * @param versionId
     * @param gradeId
     * @param unitId
     * @return
     */
    public List<String> getBasisReciteWordIds(String versionId, String gradeId, String unitId) {
        List<String> wordIdList = new ArrayList<String>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();

        // not VoicePath = '' also excludes rows whose VoicePath is NULL, since the comparison is
        // NULL there; grouping and order match the other unit word queries.
        String sql = "select ts_word_basic.WordId,ts_word_basic.WordText from ts_word_basic,ts_word_index " +
                "where ts_word_basic.WordId = ts_word_index.WordId and " +
                "ts_word_index.VersionId = '" + versionId + "' and ts_word_index.GradeId = '" + gradeId + "' " +
                "and ts_word_index.Unit = '" + unitId + "'" +
                "and not ts_word_basic.VoicePath ='' " +
                "and ts_word_index.bShow = 1  group by ts_word_basic.WordText order by SortBy";
        Log.i(logTag, "getBasis_recite_wordIds:单词列表查询 " + sql);
        Cursor myCursor = readDb.rawQuery(sql, null);

        if (myCursor != null && myCursor.moveToFirst()) {
            do {
                wordIdList.add(myCursor.getString(myCursor.getColumnIndex("WordId")));

            } while (myCursor.moveToNext());
        }
        myCursor.close();
        return wordIdList;
    }

    /**
     * 返回空的id列表
     *
     * @return
     */
    public List<String> getEmptyReciteWordList(String versionId, String gradeId, String unitId) {
        // Arguments are not used; a new list is returned each time, so callers may modify it.
        List<String> list = new ArrayList<>();
        return list;
    }

    /**
     * 返回空的单词id列表
     *
     * @param versionId
     * @param gradeId
     * @param unitId
     * @return
     */
    public List<String> getEmptyWordIdList(String versionId, String gradeId, String unitId) {
        // Same as getEmptyReciteWordList: a new empty list, whatever the arguments.
        List<String> list = new ArrayList<>();
        return list;
    }

    /**
     * 根据 word_id 和 type 获取该单词的所有掌握程度信息
     *
     * @param wordId
     * @param type
     * @return
     */
    public List<Map<String, String>> getWordPartLevelsByWordAndType(String wordId, String type) {
        List<Map<String, String>> tptlList = new ArrayList<>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Rows of one word limited to one type, all users, with every column as a string.
        String sql = "select localid,id,type,word_id,item_order,user_id,practice_times," +
                "right_times,level,last_time,temp1,temp2,temp3 " +
                "from ts_personal_wordpart_level where word_id = '" + wordId + "' and " +
                "type = '" + type + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String, String> tptl = new HashMap<>();
                tptl.put("localid", cursor.getString(cursor.getColumnIndex("localid")));
                tptl.put("id", cursor.getString(cursor.getColumnIndex("id")));
                tptl.put("type", cursor.getString(cursor.getColumnIndex("type")));
                tptl.put("word_id", cursor.getString(cursor.getColumnIndex("word_id")));
                tptl.put("item_order", cursor.getString(cursor.getColumnIndex("item_order")));
                tptl.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                tptl.put("practice_times", cursor.getString(cursor.getColumnIndex("practice_times")));
                tptl.put("right_times", cursor.getString(cursor.getColumnIndex("right_times")));
                tptl.put("level", cursor.getString(cursor.getColumnIndex("level")));
                tptl.put("last_time", cursor.getString(cursor.getColumnIndex("last_time")));
                tptl.put("temp1", cursor.getString(cursor.getColumnIndex("temp1")));
                tptl.put("temp2", cursor.getString(cursor.getColumnIndex("temp2")));
                tptl.put("temp3", cursor.getString(cursor.getColumnIndex("temp3")));
                tptlList.add(tptl);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tptlList;
    }

    /**
     * 获取作业中每个单词及其作答情况
     *
     * @param workId
     * @return
     */
    public Map<String, Object> getHomeworkScoreInfo(String workId,
                                                    String practiceRecordLocalId, String practiceRecordId) {

        List<String> list = new ArrayList<String>();
        int score = 0;
        int ascore = 0;
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // （1）获取作业里有多少个单词
        String sql = "select distinct test_id from ts_homework_test where work_id = "
                + workId + " order by test_order";
        Cursor cursor = writeDb.rawQuery(sql, null);
        String word = "";
        while (cursor.moveToNext()) {
            String wordId = cursor.getString(0);
            word = "";
            // （2）获取该单词的text
            sql = "select WordText from ts_word_basic where WordId = "
                    + wordId;
            Cursor wordCursor = readDb.rawQuery(sql, null);
            while (wordCursor.moveToNext()) {
                word = wordCursor.getString(0);
            }
            wordCursor.close();
            // 把该单词和该单词的作答情况合并成一个字符串
            StringBuffer sb = new StringBuffer();
            // Each entry is the word plus the separator, then for every answered item: item_order,
            // the inner marker, an optional t or f, and the separator again.
            sb.append(word + "C123SFFS321C");// 此为分隔符
            // （3）获取单次测试记录里边的记录
            sql = "select distinct tr.item_order,tr.score,tr.ascore from ts_test_record as tr where tr.test_id = "
                    + wordId
                    + " and (tr.practice_record_localid = "
                    + practiceRecordLocalId
                    + " or tr.practice_record_id = "
                    + practiceRecordId + ") order by tr.item_order";
            Cursor recordCursor = writeDb.rawQuery(sql, null);
            boolean flag = false;
            while (recordCursor.moveToNext()) {
                // ascore counts answered items, and score counts items whose score equals a
                // positive ascore. Partial credit gets neither t nor f. Example: items (0,1,1) and
                // (1,0,1) add t then f, giving score 1 and ascore 2.
                ascore++;
                int item_order = recordCursor.getInt(0);// 题目的item_order
                float itemScore = recordCursor.getFloat(1);// 得分
                float itemAscore = recordCursor.getFloat(2);// 总分
                sb.append(item_order + "C1SFFS1C");
                if (itemScore == itemAscore && itemAscore > 0) {
                    score++;
                    sb.append("t");
                } else if (itemScore == 0 && itemAscore > 0) {
                    sb.append("f");
                }
                sb.append("C123SFFS321C");
                flag = true;
            }

            recordCursor.close();

            // Words with no matching record rows are left out of info entirely.
            if (flag) {
                list.add(sb.toString());
            }
        }
        cursor.close();

        String[] info = list.toArray(new String[list.size()]);// 根据list转化成数组
        Map<String, Object> map = new HashMap<String, Object>();
        // The map holds "info" as String[], and "score" and "ascore" as boxed ints.
        map.put("info", info);
        map.put("score", score);
        map.put("ascore", ascore);
        return map;
    }

    /**
     * 根据testId获取单词知识点
     *
     * @param testId
     * @return
     */
    public WordKnowledgeBean getKnowledgeWordBean(String testId) {
        // Uses getKnowledgeBasicMap, which reads readDb without refetching it.
        Map<String, String> knowledgeBasicMap = getKnowledgeBasicMap(testId);
        WordKnowledgeBean bean = new WordKnowledgeBean();
        bean.setWordText(parseXmlParagraph(knowledgeBasicMap.get("klText")));
        bean.setAmMp3(parseXmlParagraph(knowledgeBasicMap.get("klMp3")));
        bean.setTestId(testId);
        String categroy = knowledgeBasicMap.get("klCategroy");
        String meaning = parseXmlParagraph(knowledgeBasicMap.get("klMeaning"));
        MeaningBean mBean = new MeaningBean();
        List<MeaningBean> meaningList = new ArrayList<>();
        if (null != categroy) {
            // The last character of the category text is dropped before splitting on "/". Example:
            // "n./v./" becomes ["n.","v."].
            String[] category = categroy.substring(0, categroy.length() - 1).split("/");
            String[] mean = null;
            // Meanings are split only when they contain "/". If the split count equals the
            // category count they pair by position (example: "book/reserve" with n., v. gives
            // n.-book and v.-reserve); otherwise each category gets the whole meaning.
            if (meaning.contains("/")) {
                mean = meaning.split("/");
            }
            for (int i = 0; i < category.length; i++) {
                MeaningBean itemBean = new MeaningBean();
                itemBean.setName(category[i]);
                if (mean != null && mean.length == category.length) {
                    itemBean.setMeaning(mean[i]);
                } else {
                    itemBean.setMeaning(meaning);
                }
                meaningList.add(itemBean);
            }
        } else {
            mBean.setMeaning(meaning);
            meaningList.add(mBean);
        }
        bean.setMeaningList(meaningList);

        String contents = parseXmlParagraph(knowledgeBasicMap.get("klSentence"));
        String[] side = contents != null ? contents.split("\\.") : new String[0];
        MeaningBean sBean = new MeaningBean();
        sBean.setName(side.length > 0 ? side[0] : "");
        sBean.setMeaning(side.length > 1 ? side[1] : "");
        List<MeaningBean> sentenceList = new ArrayList<>();
        sentenceList.add(sBean);
        bean.setSentenceList(sentenceList);
        return bean;
    }

    /**
     * 根据 word_id、item_order 和 type 获取该单词的某项掌握程度
     *
     * @param wordId
     * @param item_order
     * @param type
     * @return
     */
    public Map<String, String> getWordPartLevelMapByItemAndType(String wordId, String item_order, String type) {
        Map<String, String> tptl = new HashMap<>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Returns the first row matching word, item and type for any user, or an empty map.
        String sql = "select localid,id,type,word_id,item_order,user_id,practice_times,right_times," +
                "level,last_time,temp1,temp2,temp3 " +
                "from ts_personal_wordpart_level " +
                "where word_id = '" + wordId + "' and " +
                "item_order = '" + item_order + "' " +
                "and type = '" + type + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            tptl.put("localid", cursor.getString(cursor.getColumnIndex("localid")));
            tptl.put("id", cursor.getString(cursor.getColumnIndex("id")));
            tptl.put("type", cursor.getString(cursor.getColumnIndex("type")));
            tptl.put("word_id", cursor.getString(cursor.getColumnIndex("word_id")));
            tptl.put("item_order", cursor.getString(cursor.getColumnIndex("item_order")));
            tptl.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            tptl.put("practice_times", cursor.getString(cursor.getColumnIndex("practice_times")));
            tptl.put("right_times", cursor.getString(cursor.getColumnIndex("right_times")));
            tptl.put("level", cursor.getString(cursor.getColumnIndex("level")));
            tptl.put("last_time", cursor.getString(cursor.getColumnIndex("last_time")));
            tptl.put("temp1", cursor.getString(cursor.getColumnIndex("temp1")));
            tptl.put("temp2", cursor.getString(cursor.getColumnIndex("temp2")));
            tptl.put("temp3", cursor.getString(cursor.getColumnIndex("temp3")));
        }
        cursor.close();
        return tptl;
    }

    /**
     * 生成作业单词列表的数据，每项格式：
     * <p/>
     * “单词” + “C123SFFS321C” + 得分
     *
     * @param principalTest
     * @param ts_test_records_class
     * @return
     */
    public List<String> buildWordScoreStrings(PracticeTestsBean principalTest,
                                              TestsRecordByPracticeidsBean ts_test_records_class) {
        // 保存每个单词的id的列表
        List<String> list = new ArrayList<String>();
        // 保存每个单词的字符串信息的列表
        List<String> information = new ArrayList<String>();
        Map<String, PracticeTestsBean.InfoBean.TestsBean.WordsBean> map = new HashMap<>();
        // 获取作业里面单词的testid
        try {
            map = principalTest.getInfo().getTests().getWords();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map != null) {
            // The id order follows the key order of the map that getWords returns, not necessarily
            // the homework order.
            for (String string : map.keySet()) {
                list.add(string);
            }
        }

        // 从数据库中获取每个单词的text
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        String text = "";
        for (int j = 0; j < list.size(); j++) {
            text = "";

            // The word id goes in unquoted; a missing word leaves text as "".
            String sql = "select WordText from ts_word_basic where WordId = "
                    + list.get(j);
            Cursor cursor = readDb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                text = cursor.getString(0);
            }
            cursor.close();
            StringBuffer sb = new StringBuffer();
            sb.append(text + "C123SFFS321C");// 此为分隔符
            // 获取该单词的得分
            List ts_test_records = ts_test_records_class
                    .getTs_test_record();
            for (int k = 0; k < ts_test_records.size(); k++) {
                Map record = (Map) ts_test_records.get(k);
                // Matches by String equality against the record's test_id, and only the first
                // matching record is used. Its score must print as a plain integer, for example 3,
                // since text such as "3.0" makes parseInt throw.
                if (list.get(j).equals(record.get("test_id"))) {
                    sb.append(Integer.parseInt("" + record.get("score")));
                    break;
                }
            }
            information.add(sb.toString());
        }
        return information;
    }

    /**
     * 获取上次单词记忆情况
     *
     * @param knowledgeIds
     * @return
     */
    public List<Map<String, String>> getWordLevelsByIds(List<String> knowledgeIds) {
        List<Map<String, String>> levels = new ArrayList<>();
        // This stores the record database in readDb, which later readers of readDb that do not
        // refetch will use.
        readDb = MyApplication.getInstance().getRecordDatabase();
        // Only item_order '0' rows are read; a word with no such row is simply absent from the
        // result.
        String sql = "select * from ts_personal_wordpart_level where item_order = '0' and word_id in " + toInClause(knowledgeIds);
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String, String> map = new HashMap<>();
                map.put("WordId", cursor.getString(cursor.getColumnIndex("word_id")));
                map.put("Level", cursor.getString(cursor.getColumnIndex("level")));
                levels.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return levels;
    }

    /**
     * 根据 map2Update 的 ‘localid’，更新该记录的 ‘practice_times’、‘right_times’、‘level’、‘last_time’
     *
     * @param map2Update
     */
    public void updateWordpartLevel(Map<String, String> map2Update) {
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Matches the single row by localid and changes only the counters, level and time.
        String sql = "update ts_personal_wordpart_level set practice_times = ?,right_times = ?"
                + " , level=?,last_time=? where localid = ?";
        writeDb.execSQL(sql, new Object[]{
                String.valueOf(map2Update.get("practice_times")),
                String.valueOf(map2Update.get("right_times")),
                String.valueOf(map2Update.get("level")),
                String.valueOf(map2Update.get("last_time")),
                String.valueOf(map2Update.get("localid"))});
    }

    /**
     * 根据 mainType、versionId 和 cityId 获取题型的描述
     *
     * @param mainType
     * @param version_id
     * @param city_id
     * @return
     */
    public String getCityMainTypeDescription(String mainType, String version_id, String city_id) {
        String listDescription = "";
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select DISTINCT Description from ts_city_maintype where " +
                "CityId ='" + city_id + "' and " +
                "VersionId ='" + version_id + "' and " +
                "MainType ='" + mainType + "'";
        Cursor cursor = null;
        try {
            // If several rows match, the last Description read is kept; "" is returned when none
            // exists. The finally block closes the cursor only if the try did not.
            cursor = readDb.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        listDescription = cursor.getString(cursor.getColumnIndex("Description"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listDescription;
    }

    /**
     * 根据WordId获取 WordText 和 词性+意思
     *
     * @param wordId
     * @return
     */
    public Map<String, String> getWordCateMean(String wordId) {
        Map<String, String> wordCateMeanMap = new HashMap<String, String>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        String sql = "select ts_word_basic.WordId,ts_word_basic.WordText,ts_category.CategoryText,ts_word_basic.Meaning from ts_word_basic,ts_category"
                + " where ts_word_basic.CategoryId = ts_category.CategoryId and ts_word_basic.WordId = '" + wordId + "'";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                wordCateMeanMap.put("WordText", cursor.getString(cursor.getColumnIndex("WordText")));
                // Category text and meaning are joined with no separator, for example "n." and "书"
                // give "n.书". A word whose CategoryId has no ts_category row gives an empty map.
                wordCateMeanMap.put("wordCateMean", cursor.getString(cursor.getColumnIndex("CategoryText")) + cursor.getString(cursor.getColumnIndex("Meaning")));
                wordCateMeanMap.put("WordId", cursor.getString(cursor.getColumnIndex("WordId")));
            } while (cursor.moveToNext());

        }
        cursor.close();
        return wordCateMeanMap;
    }

    /**
     * 修改知识点等级
     *
     * @param tpkl
     */
    public void updatePersonalKnowledgeLevel(Ts_personal_knowledge_level tpkl) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // Updates every row with this knowledge id, for any user; a failed update is printed and
        // rolled back.
        String sql = "update ts_personal_knowledge_level set " +
                "practice_times = '" + tpkl.getPractice_times() + "'," +
                "right_times = '" + tpkl.getRight_times() + "'," +
                "level = '" + tpkl.getLevel() + "', " +
                "last_time = '" + tpkl.getLast_time() + "'" +
                " where knowledge_id = '" + tpkl.getKnowledge_id() + "'";
        writeDb.beginTransaction();
        try {
            writeDb.execSQL(sql);
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * 根据wordId获取ts_word_rank中的Level字段值
     *
     * @param versionId
     * @param wordIds
     * @return
     */
    public List<Map<String, String>> getWordRanks(String versionId, List<String> wordIds) {
        List<Map<String, String>> wordRanks = new ArrayList<>();
        readDb = MyApplication.getInstance().getGzkklDatabase();
        // Word ids go through toInClause; an empty list gives "()" and no rows.
        String sql = "select * from ts_word_rank where VersionId = '" + versionId + "' " +
                "and WordId in " + toInClause(wordIds);
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String, String> map = new HashMap<>();
                map.put("WordId", cursor.getString(cursor.getColumnIndex("WordId")));
                map.put("Level", cursor.getString(cursor.getColumnIndex("Level")));
                wordRanks.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordRanks;
    }

    /**
     * 更新词缀表中该词缀的练习次数
     *
     * @param id
     * @param type 1：前缀  2：后缀 3：词根
     */
    public void updatePracticeCount(String id, int type, int practiceCount) {
        String sql = "";
        String tableName = "";
        String idName = "";
        // Tables match getPrsById. Any type other than 1 to 3 leaves the table name empty, and
        // execSQL then throws on the malformed statement.
        switch (type) {
            case 1:
                tableName = "prefix";
                idName = "PrefixId";
                break;
            case 2:
                tableName = "suffix";
                idName = "SuffixId";
                break;
            case 3:
                tableName = "root";
                idName = "RootId";
                break;
        }
        sql = "update " + tableName + " set PracticeCount=" + "'" + practiceCount + "'"
                + " where " + idName + " = '" + id + "'";
        writeDb = MyApplication.getInstance().getRecordDatabase();
        writeDb.execSQL(sql);
    }

    /**
     * 获取某个测试的所有考试记录
     *
     * @param practiceId
     * @return
     */
    public List<ExamRecord> getExamRecords(String practiceId) {
        List<ExamRecord> erList = new ArrayList<ExamRecord>();
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // Newest first by complete_time compared as text; only practice_type '3' records are
        // listed.
        String sql = "select localid,id,practice_id,complete_time," +
                "score,ascore,config " +
                "from ts_practice_record where practice_type = '3' and " +
                "practice_id = '" + practiceId + "' order by complete_time desc";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ExamRecord er = new ExamRecord();
                er.setLocalId(cursor.getInt(cursor.getColumnIndex("localid")));
                er.setId(cursor.getString(cursor.getColumnIndex("id")));
                er.setPractice_id(cursor.getString(cursor.getColumnIndex("practice_id")));
                er.setComplete_time(cursor.getString(cursor.getColumnIndex("complete_time")));
                er.setConfig(cursor.getString(cursor.getColumnIndex("config")));
                String scoreOri = cursor.getString(cursor.getColumnIndex("score"));
                String ascoreOri = cursor.getString(cursor.getColumnIndex("ascore"));
                // When ascore is exactly "100" the raw score is shown. Otherwise score/ascore is
                // rounded half up to two decimals and scaled. Example: 45 of 60 gives 0.75 and
                // "(百分制:75分)".
                if ("100".equals(ascoreOri)) {
                    er.setScore(scoreOri + "分");
                    er.setAscore(ascoreOri);
                } else {
                    // An ascore of 0 makes the quotient non-finite, which new BigDecimal rejects
                    // with NumberFormatException.
                    double scoreDel = Double.valueOf(scoreOri) / Double.valueOf(ascoreOri);
                    BigDecimal b = new BigDecimal(scoreDel);
                    // (int) truncates the scaled value, so binary floating-point error can lower
                    // the shown percentage by one point.
                    double scoreDel2 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    double p = scoreDel2 * 100;
                    er.setScore(scoreOri + "分");
                    er.setAscore("(百分制:" + (int) p + "分)");
                }
                erList.add(er);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return erList;
    }

    /**
     * 获取经典题型列表
     * <p/>
     * 传入参数为 2 时，去掉 MainType 为 1400 的题型
     *
     * @param work_switch
     * @return
     */
    public List<Map<String, String>> getClassicTestTypes(String work_switch) {

        List<Map<String, String>> testTids = new ArrayList<Map<String, String>>();
        readDb = MyApplication.getInstance().getGzkklDatabase();
        // Lists Kind '3' main types joined with their classic test ids and levels.
        String sql = "select ts_test_types_main.MainType,ts_test_types_main.TypeText,ts_test_unit_level_classic.TestId,ts_test_unit_level_classic.Level" +
                " from ts_test_types_main,ts_test_unit_level_classic where ts_test_types_main.MainType = ts_test_unit_level_classic.TypeId and ts_test_types_main.Kind = '3'";
        Cursor cursor = readDb.rawQuery(sql, null);

        if (("2").equals(work_switch)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Map<String, String> testData = new HashMap<String, String>();
                    String mainType = cursor.getString(cursor.getColumnIndex("MainType"));
                    // With work_switch "2", MainType "1400" rows are skipped.
                    if (!"1400".equals(cursor.getString(cursor.getColumnIndex("MainType")))) {
                        testData.put("MainType", mainType);
                        testData.put("TypeText", cursor.getString(cursor.getColumnIndex("TypeText")));
                        testData.put("TestId", cursor.getString(cursor.getColumnIndex("TestId")));
                        testData.put("Level", cursor.getString(cursor.getColumnIndex("Level")));
                        testTids.add(testData);
                    }
                } while (cursor.moveToNext());
            }
        } else {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Map<String, String> testData = new HashMap<String, String>();
                    testData.put("MainType", cursor.getString(cursor.getColumnIndex("MainType")));
                    testData.put("TypeText", cursor.getString(cursor.getColumnIndex("TypeText")));
                    testData.put("TestId", cursor.getString(cursor.getColumnIndex("TestId")));
                    testData.put("Level", cursor.getString(cursor.getColumnIndex("Level")));
                    testTids.add(testData);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        //去掉相同TestId的记录
        removeDuplicateTests(testTids);
        return testTids;

    }

    /**
     * 修改 该测试题在用户掌握程度表的一些信息 ，并更新当前等级
     *
     * @param tptl
     */
    public void updatePersonalTestLevel(Ts_personal_test_level tptl) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // Matches by test_id and item_order for any user; a failed update is printed and rolled
        // back.
        String sql = "update ts_personal_test_level set " +
                "practice_times = '" + tptl.getPractice_times() + "'," +
                "right_times = '" + tptl.getRight_times() + "'," +
                "level = '" + tptl.getLevel() + "', " +
                "last_time = '" + tptl.getLast_time() + "'" +
                " where " +
                "test_id = '" + tptl.getTest_id() + "' and " +
                "item_order = '" + tptl.getItem_order() + "'";
        writeDb.beginTransaction();
        try {
            writeDb.execSQL(sql);
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * 获取年级名称，查不到时返回“暂无”
     *
     * @param gradeId
     * @return
     */
    public String getGradeName(String gradeId) {
        String gradeName = null;
        readDb = MyApplication.getInstance().getGzkklDatabase();
        String sql = "SELECT GradeName FROM ts_grade WHERE GradeId = ?";
        Cursor cursor = readDb.rawQuery(sql, new String[]{gradeId});
        if (cursor != null && cursor.moveToFirst()) {
            gradeName = cursor.getString(cursor.getColumnIndex("GradeName"));
        }
        cursor.close();
        // Returned both when no grade row exists and when GradeName is NULL.
        if (gradeName == null) {
            gradeName = "暂无";
        }
        return gradeName;
    }

    /**
     * 获取选择题其余3个随机中文意思
     *
     * @param wordText
     * @return
     */
    public List<String> getRandomMeanings(String wordText) {
        List<String> meanings = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Up to three random meanings of other words, each at most 10 characters long. Fewer are
        // returned if fewer qualify, and two options can show the same text when words share a
        // meaning.
        String sql = "select Meaning from ts_word_basic where WordText != ? and length(Meaning) <= 10 order by random() limit 3";
        Cursor cursor = readDb.rawQuery(sql, new String[]{wordText});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String meaning = cursor.getString(cursor.getColumnIndex("Meaning"));
                meanings.add(meaning);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return meanings;
    }

    /**
     * 根据 localid 更新一条单词掌握程度记录的全部字段
     *
     * @param map2Update
     */
    public void updateWordpartLevelById(Map<String, String> map2Update) {
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        String sql = "update ts_personal_wordpart_level set " +
                "id = ?," +
                "type = ?," +
                "word_id = ?," +
                "item_order = ?," +
                "user_id = ?," +
                "practice_times = ?," +
                "right_times = ?," +
                "level = ?," +
                "last_time = ?," +
                "temp1 = ?," +
                "temp2 = ?," +
                "temp3 = ? " +
                "where localid = ?";

        // Values are bound without String.valueOf, so a missing map key is stored as SQL NULL,
        // unlike updateWordpartLevel, which writes the text "null".
        writeDb.execSQL(sql, new Object[]{
                map2Update.get("id"),
                map2Update.get("type"),
                map2Update.get("word_id"),
                map2Update.get("item_order"),
                map2Update.get("user_id"),
                map2Update.get("practice_times"),
                map2Update.get("right_times"),
                map2Update.get("level"),
                map2Update.get("last_time"),
                map2Update.get("temp1"),
                map2Update.get("temp2"),
                map2Update.get("temp3"),
                map2Update.get("localid")
        });
    }

    /**
     * 获取语法项目详情
     * @param itemId
     * @return
     */
    public Map<String, String> getGrammarItem(String itemId){
        Map<String, String> itemMap = new HashMap<String, String>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Returns ItemName and ItemId of the first match, or an empty map.
        String sql = "select * from ts_gramma where ItemId = '" + itemId + "'";
        Cursor cursor = readDb.rawQuery(sql, null);
        if(cursor != null && cursor.moveToFirst()){
            itemMap.put("ItemName", cursor.getString(cursor.getColumnIndex("ItemName")));
            itemMap.put("ItemId", cursor.getString(cursor.getColumnIndex("ItemId")));
        }
        cursor.close();
        return itemMap;

    }

    /**
     * 根据 wordId 获取该单词的所有掌握程度记录
     *
     * @param wordId
     * @return
     */
    public List<Personal_Wordpart_Level> getPersonalWordpartLevels(String wordId) {
        List<Personal_Wordpart_Level> pwlList = new ArrayList<>();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // localid and id are not copied into the entities; all item rows for the word are
        // included.
        String sql = "select * from ts_personal_wordpart_level where word_id = '" + wordId + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Personal_Wordpart_Level pwl = new Personal_Wordpart_Level();
                pwl.setType(cursor.getString(cursor.getColumnIndex("type")));
                pwl.setWord_id(cursor.getString(cursor.getColumnIndex("word_id")));
                pwl.setItem_order(cursor.getString(cursor.getColumnIndex("item_order")));
                pwl.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                pwl.setPractice_times(cursor.getString(cursor.getColumnIndex("practice_times")));
                pwl.setRight_time(cursor.getString(cursor.getColumnIndex("right_times")));
                pwl.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                pwl.setLast_time(cursor.getString(cursor.getColumnIndex("last_time")));
                pwlList.add(pwl);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pwlList;
    }



    /**
     * 更新一个用户的一个单词掌握程度记录
     *
     * @param shouldBeUploadBean 用于更新用户某个单词的掌握程度
     *
     */
    public void updateWordpartLevelFromBean(UploadWordLevelBean.TsPersonalWordpartLevelBean shouldBeUploadBean) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // Matches by word_id and item_order only, so rows of every type and user for that item are
        // updated.
        String sql = "update ts_personal_wordpart_level set" +
                " practice_times=?," +
                "right_times=?," +
                "level=?," +
                "last_time=?" +
                " where word_id=?" +
                " and item_order=?";
        writeDb.execSQL(sql, new Object[]{
                String.valueOf(shouldBeUploadBean.getPractice_times()),
                String.valueOf(shouldBeUploadBean.getRight_times()),
                String.valueOf(shouldBeUploadBean.getLevel()),
                String.valueOf(shouldBeUploadBean.getLast_time()),
                String.valueOf(shouldBeUploadBean.getWord_id()),
                String.valueOf(shouldBeUploadBean.getItem_order())});
    }

    /**
     * 根据 wordId 和 itemOrder 获取该单词的某项掌握程度记录
     *
     * @param wordId
     * @param itemOrder
     * @return
     */
    public Personal_Wordpart_Level getPersonalWordpartLevel(String wordId, String itemOrder) {
        Personal_Wordpart_Level pwl = new Personal_Wordpart_Level();
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // First matching row only; an empty entity is returned when none exists.
        String sql = "select * from ts_personal_wordpart_level where word_id = '" + wordId + "' and item_order = '" + itemOrder + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            pwl.setType(cursor.getString(cursor.getColumnIndex("type")));
            pwl.setWord_id(cursor.getString(cursor.getColumnIndex("word_id")));
            pwl.setItem_order(cursor.getString(cursor.getColumnIndex("item_order")));
            pwl.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            pwl.setPractice_times(cursor.getString(cursor.getColumnIndex("practice_times")));
            pwl.setRight_time(cursor.getString(cursor.getColumnIndex("right_times")));
            pwl.setLevel(cursor.getString(cursor.getColumnIndex("level")));
            pwl.setLast_time(cursor.getString(cursor.getColumnIndex("last_time")));
        }
        cursor.close();
        return pwl;
    }

    /**
     * 更新一个用户的一个单词掌握程度记录
     *
     * @param pwl
     */
    public void updatePersonalWordpartLevel(Personal_Wordpart_Level pwl) {
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Like updateWordpartLevelFromBean but with the values spliced into the SQL text; rows of
        // all types and users for the item are changed.
        String sql = "update ts_personal_wordpart_level set" +
                " practice_times='" + pwl.getPractice_times() + "'," +
                "right_times='" + pwl.getRight_time() + "'," +
                "level='" + pwl.getLevel() + "'," +
                "last_time='" + pwl.getLast_time() + "'" +
                " where word_id='" + pwl.getWord_id() + "'" +
                " and item_order='" + pwl.getItem_order() + "'";
        writeDb.execSQL(sql);
    }

    /**
     * 复制列表并去掉重复项
     *
     * @param source
     * @return
     */
    public List<String> copyDistinct(List<String> source) {
        // A null or empty source gives an empty list. The source is not changed, since duplicates
        // are removed from the copy only.
        List<String> copy = new ArrayList<>();
        if (source != null && source.size() > 0) {
            for (String item : source) {
                copy.add(item);
            }
        }
        if (copy.size() > 0) {
            CommonUtils.removeDuplicates(copy);
        }
        return copy;
    }

    /**
     * 随机获取2个其他单词的中英文
     *
     * @param wordText
     * @return
     */
    public List<Map<String, String>> getRandomWordPairs(String wordText) {
        List<Map<String, String>> wordPairs = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        Cursor cursor = null;
        int found = 0;
        // Each round takes only the first of two random rows, so a pair is added one at a time.
        // The table must hold some word other than wordText, or the loop does not end. Separate
        // rounds can return the same word twice.
        while (found < 2) {
            // The previous round's cursor is closed before a new query replaces it.
            if (cursor != null) {
                cursor.close();
            }
            cursor = readDb.rawQuery("select * from ts_word_basic where WordText not in (?) order by  random() limit 2",
                    new String[]{wordText});
            if (cursor != null && cursor.moveToFirst() && !cursor.getString(cursor.getColumnIndex("WordText")).equals(wordText)) {
                Map<String, String> pair = new HashMap<>();
                pair.put("Cm", cursor.getString(cursor.getColumnIndex("Meaning")));
                pair.put("En", cursor.getString(cursor.getColumnIndex("WordText")));
                wordPairs.add(pair);
                found++;
            }
        }
        cursor.close();
        return wordPairs;
    }

    /**
     * 获取微课对应的知识点id，以逗号分隔
     *
     * @param fileId
     * @return
     */
    public String getKnowledgeIdsTextByFile(int fileId) {
        List<String> knowledgeIds = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        String sql = "select knowledge_id from ts_course_knowledge where file_id = " + fileId;
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        Cursor cursor = readDb.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    knowledgeIds.add(cursor.getString(cursor.getColumnIndex("knowledge_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Joins ids with commas and no trailing comma. Example: 5, 8, 9 give "5,8,9"; no ids give
        // "".
        if (knowledgeIds.size() > 0) {
            int size = knowledgeIds.size();
            for (int i = 0; i < size; i++) {
                if (i != size - 1) {
                    builder.append(knowledgeIds.get(i));
                    builder.append(",");
                } else {
                    builder.append(knowledgeIds.get(i));
                }
            }
        }
        return builder.toString();
    }

    /**
     * 随机获取其他单词作为选项，格式为 “单词 词性 意思”
     *
     * @param wordText
     * @param type     为 3 时取3个，否则取2个
     * @return
     */
    public List<String> getRandomWordOptions(String wordText, int type) {
        List<String> options = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // type 3 gives three options, any other value two.
        String sql = type == 3
                ? "select WordText,CategoryId,Meaning from ts_word_basic where WordText not in (?) order by random() limit 3"
                : "select WordText,CategoryId,Meaning from ts_word_basic where WordText not in (?) order by random() limit 2";
        Cursor cursor = readDb.rawQuery(sql, new String[]{wordText});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each option is the word text, the value ReciteWordsHelper.getPartOfSpeech gives
                // for CategoryId, and the meaning, joined by single spaces.
                options.add(new StringBuffer().append(cursor.getString(cursor.getColumnIndex("WordText")) + " ")
                        .append(new ReciteWordsHelper().getPartOfSpeech(cursor.getString(cursor.getColumnIndex("CategoryId"))) + " ")
                        .append(cursor.getString(cursor.getColumnIndex("Meaning"))).toString());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return options;
    }

    /**
     * 根据知识点id获取知识点的原始信息
     *
     * @param klId
     * @return
     */
    public Map<String, String> getKnowledgeBasicMap(String klId) {
        Map<String, String> knowledgeMap = new HashMap<>();
        // Uses readDb as currently set, without refetching, and klId goes in unquoted. With
        // several rows the last row's values win. Values are raw XML that callers pass through
        // parseXmlParagraph.
        String sql = "select * from tsgz_knowledge_basic where KLId =" + klId;
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String klTypeId = cursor.getString(cursor.getColumnIndex("KLTypeId"));
                String klText = cursor.getString(cursor.getColumnIndex("KLText"));
                String klMp3 = cursor.getString(cursor.getColumnIndex("KLMp3Name"));
                String klCategroy = cursor.getString(cursor.getColumnIndex("KLWordCategroy"));
                String klMeaning = cursor.getString(cursor.getColumnIndex("KLMeaning"));
                String klOriginalSample = cursor.getString(cursor.getColumnIndex("KLOriginalSample"));
                String klExplain = cursor.getString(cursor.getColumnIndex("KLExplain"));
                String klExpandContent = cursor.getString(cursor.getColumnIndex("KLExpandContent"));
                knowledgeMap.put("klTypeId", klTypeId);
                knowledgeMap.put("klText", klText);
                knowledgeMap.put("klMp3", klMp3);
                knowledgeMap.put("klCategroy", klCategroy);
                knowledgeMap.put("klMeaning", klMeaning);
                // Keys are renamed: KLOriginalSample is stored as klSentence and KLExpandContent
                // as klExpand.
                knowledgeMap.put("klSentence", klOriginalSample);
                knowledgeMap.put("klExplain", klExplain);
                knowledgeMap.put("klExpand", klExpandContent);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return knowledgeMap;
    }

    /**
     * 根据WordId获取wordBasic中的属性
     *
     * @param wordId
     * @return
     */
    public Recite_WordsBasic getWordBasicById(String wordId) {
        Recite_WordsBasic wordBasic = new Recite_WordsBasic();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // The id is wrapped in double quotes; SQLite treats a double-quoted token that names no
        // column as a string literal. An empty object is returned when no row matches.
        String sql = "select * from ts_word_basic where WordId = \"" + wordId + "\"";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            wordBasic.setWordId(cursor.getString(cursor.getColumnIndex("WordId")));
            wordBasic.setWordText(cursor.getString(cursor.getColumnIndex("WordText")));
            wordBasic.setCateGoryId(cursor.getString(cursor.getColumnIndex("CategoryId")));
            wordBasic.setPhoneticEn(cursor.getString(cursor.getColumnIndex("PhoneticEn")));
            wordBasic.setPhoneticAm(cursor.getString(cursor.getColumnIndex("PhoneticAm")));
            wordBasic.setMeaning(cursor.getString(cursor.getColumnIndex("Meaning")));
            wordBasic.setMnemonic(cursor.getString(cursor.getColumnIndex("Mnemonic")));
            wordBasic.setPlural(cursor.getString(cursor.getColumnIndex("Plural")));
            wordBasic.setRoot(cursor.getString(cursor.getColumnIndex("Root")));
            wordBasic.setPrefix(cursor.getString(cursor.getColumnIndex("Prefix")));
            wordBasic.setSuffix(cursor.getString(cursor.getColumnIndex("Suffix")));
            wordBasic.setPast(cursor.getString(cursor.getColumnIndex("Past")));
            wordBasic.setPastParticiple(cursor.getString(cursor.getColumnIndex("PastParticiple")));
            wordBasic.setPresentParticiple(cursor.getString(cursor.getColumnIndex("PresentParticiple")));
            wordBasic.setMore(cursor.getString(cursor.getColumnIndex("More")));
            wordBasic.setMost(cursor.getString(cursor.getColumnIndex("Most")));
            wordBasic.setSame(cursor.getString(cursor.getColumnIndex("Same")));
            wordBasic.setAgaint(cursor.getString(cursor.getColumnIndex("Against")));
            wordBasic.setDerive(cursor.getString(cursor.getColumnIndex("Derive")));
            wordBasic.setDiscriminate(cursor.getString(cursor.getColumnIndex("Discriminate")));
            wordBasic.setMethod(cursor.getString(cursor.getColumnIndex("Method")));
            wordBasic.setChunk(cursor.getString(cursor.getColumnIndex("Chunk")));
            wordBasic.setThreeSingle(cursor.getString(cursor.getColumnIndex("ThreeSingle")));
            wordBasic.setVoicePath(cursor.getString(cursor.getColumnIndex("VoicePath")));
        }
        cursor.close();
        return wordBasic;
    }

    /**
     * 根据testId获取知识点相关信息
     *
     * @param testId
     * @return
     */
    public KnowledgeBean getKnowledgeBean(String testId) {
        KnowledgeBean bean = new KnowledgeBean();
        // Same table and readDb use as getKnowledgeBasicMap; the id goes in unquoted and the last
        // matching row wins.
        String sql = "select * from tsgz_knowledge_basic where KLId =" + testId;
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String klTestId = cursor.getString(cursor.getColumnIndex("TestId"));
                String klTypeId = cursor.getString(cursor.getColumnIndex("KLTypeId"));
                String klText = cursor.getString(cursor.getColumnIndex("KLText"));
                String klMp3 = cursor.getString(cursor.getColumnIndex("KLMp3Name"));
                String klCategroy = cursor.getString(cursor.getColumnIndex("KLWordCategroy"));
                String klMeaning = cursor.getString(cursor.getColumnIndex("KLMeaning"));
                String klOriginalSample = cursor.getString(cursor.getColumnIndex("KLOriginalSample"));
                String klExplain = cursor.getString(cursor.getColumnIndex("KLExplain"));
                String klExpandContent = cursor.getString(cursor.getColumnIndex("KLExpandContent"));

                // Text fields go through parseXmlParagraph, while TypeId and the mp3 name are
                // stored raw; the category is kept only when KLTypeId is "1".
                bean.setTestId(parseXmlParagraph(klTestId));
                bean.setTypeId(klTypeId);
                bean.setName(parseXmlParagraph(klText));
                bean.setKnowledgeMp3(klMp3);
                if ("1".equals(klTypeId)) {
                    bean.setCategroy(klCategroy);
                }
                bean.setMeaning(parseXmlParagraph(klMeaning));
                bean.setOriginal(parseXmlParagraph(klOriginalSample));
                bean.setExplain(parseXmlParagraph(klExplain));
                bean.setExpand(parseXmlParagraph(klExpandContent));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return bean;
    }

    /**
     * 获取试卷关联的知识点id列表
     *
     * @param paperId
     * @return
     */
    public List<String> getKnowledgeIdsByPaper(String paperId) {
        List<String> knowledgeIdList = new ArrayList<>();
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // No DISTINCT, so a knowledge id linked to several tests of the paper repeats;
        // countKnowledgeByPaper counts each once.
        String sql = "select KnowledgeId from ts_link_knowldge where TestId in (select TestId from ts_papers_tests where PaperId = '" + paperId + "')";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String knowledgeId = cursor.getString(cursor.getColumnIndex("KnowledgeId"));
                knowledgeIdList.add(knowledgeId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return knowledgeIdList;
    }

    /**
     * 根据 word_id 获取该单词第一条掌握程度记录的 level，没有时返回 "0"
     *
     * @param word_id
     */
    public String getWordPartLevelValue(String word_id) {
        String wordPartLevel = null;
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        String sql = "select * from ts_personal_wordpart_level where word_id = '" + word_id + "'";
        Cursor cursor = writeDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            wordPartLevel = cursor.getString(cursor.getColumnIndex("level"));
        }
        // Uses the first row of any item_order; a missing word, NULL or empty level all give "0".
        if (wordPartLevel == null || wordPartLevel.length() <= 0) {
            wordPartLevel = "0";
        }
        cursor.close();
        return wordPartLevel;
    }

    /**
     * 从列表里面得到掌握程度
     *
     * @param wordsBeanList
     * @param wordId
     * @return
     */
    public String getWordLevelFromList(List<WordWeikeAndLevelBean.WordsBean> wordsBeanList, String wordId) {
        String temp = "0";
        if (wordsBeanList != null) {
            String level = "0";
            try {
                // The last bean with this wordId and a non-null level wins. If anything in the
                // loop throws, for example a null getLevelApp(), temp is never updated and "0" is
                // returned.
                for (int i = 0; i < wordsBeanList.size(); i++) {
                    if (wordId.equals(wordsBeanList.get(i).getWordId())) {
                        if (wordsBeanList.get(i).getLevelApp().getLevel() != null) {
                            level = wordsBeanList.get(i).getLevelApp().getLevel().toString();
                        }

                    }
                }
                temp = level;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 统计试卷的知识点数量
     *
     * @param paperId
     * @return
     */
    public Integer countKnowledgeByPaper(String paperId) {
        int result = 0;
        readDb = DatabaseManager.getInstance().getGzkklDatabase();
        // Counts distinct knowledge ids across all tests of the paper; a paper with none gives 0.
        String sql = "select count(DISTINCT ts_link_knowldge.KnowledgeId) as sum FROM ts_link_knowldge,ts_papers_tests " +
                "WHERE ts_papers_tests.TestId = ts_link_knowldge.TestId and ts_papers_tests.PaperId = '" + paperId + "'";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("sum"));
        }
        cursor.close();
        return result;
    }

    /**
     * 插入一条练习记录
     *
     * @param practiceRecord
     */
    public void insertPracticeRecord(Ts_practice_record practiceRecord) {
        writeDb = DatabaseManager.getInstance().getRecordDatabase();
        // Values are spliced in as quoted text. id, comment, config and the temp columns are
        // written as '', localid is not set here, and fillPracticeRecordLocalId can read it back.
        String sql = "insert into ts_practice_record (id,practice_type,practice_id,grade_id," +
                "version_id,unit,complete_time,duration_time,submit_time,score,ascore," +
                "comment,is_comment,user_id,config,temp1,temp2,temp3) " +
                "values " +
                "('','" + practiceRecord.getPractice_type() +
                "','" + practiceRecord.getPractice_id() +
                "','" + practiceRecord.getGrade_id() +
                "','" + practiceRecord.getVersion_id() +
                "','" + practiceRecord.getUnit() +
                "','" + practiceRecord.getComplete_time() +
                "','" + practiceRecord.getDuration_time() +
                "','" + practiceRecord.getSubmit_time() +
                "','" + practiceRecord.getScore() +
                "','" + practiceRecord.getAscore() +
                "','','" + practiceRecord.getIscomment() +
                "','" + practiceRecord.getUser_id() +
                "','','','','')";
        writeDb.execSQL(sql);
    }

    /**
     * 根据知识点id，按版本、年级、单元获取该知识点的所有wordFrequency、fileId等
     *
     * @param knowledgeId
     * @param versionId
     * @param grade_id
     * @param unitId
     * @return
     */
    public List<Map<String, Integer>> getFileKnowledgeMaps(String knowledgeId, String versionId, String grade_id, String unitId) {
        List<Map<String, Integer>> list = new ArrayList<>();
        readDb = MyApplication.getInstance().getGzkklDatabase();
        String sql = "";
        // Grade not "0" with unit "0" filters by version and grade. Grade and unit both set adds
        // unit. Grade "0" filters by version alone, like getMicroFileFrequencies.
        if (!"0".equals(grade_id) && "0".equals(unitId)) {
            sql = "select distinct file_id ,word_frequency,core,difficult from ts_course_knowledge" +
                    ",ts_micro_lecture where ts_course_knowledge.file_id = ts_micro_lecture.id and " +
                    "version_id = " + versionId + " and grade_id= " + grade_id + " and knowledge_id ='" +
                    knowledgeId + "'";

        } else if (!"0".equals(grade_id) && !"0".equals(unitId)) {
            sql = "select distinct file_id ,word_frequency,core,difficult from ts_course_knowledge," +
                    "ts_micro_lecture where ts_course_knowledge.file_id = ts_micro_lecture.id and " +
                    "version_id = " + versionId + " and grade_id = " + grade_id + " and " +
                    "unit_id = '" + unitId + "' and knowledge_id ='" + knowledgeId + "'";
        } else if ("0".equals(grade_id)) {
            sql = "select distinct file_id ,word_frequency,core,difficult from ts_course_knowledge" +
                    ",ts_micro_lecture where ts_course_knowledge.file_id = ts_micro_lecture.id and " +
                    "version_id = " + versionId + " and knowledge_id ='" + knowledgeId + "'";

        } else {
            sql = "select distinct file_id ,word_frequency,core,difficult from ts_course_knowledge" +
                    ",ts_micro_lecture where ts_course_knowledge.file_id = ts_micro_lecture.id and " +
                    "version_id = " + versionId + " and knowledge_id ='" + knowledgeId + "'";
        }
        Cursor cursor = readDb.rawQuery(sql, null);
        try {
            // Read errors are printed and swallowed, so a partial list may be returned.
            if (cursor.moveToFirst()) {
                do {
                    Map<String, Integer> targetMap = new HashMap<>();
                    int fileId = cursor.getInt(cursor.getColumnIndex("file_id"));
                    int wordFrequency = cursor.getInt(cursor.getColumnIndex("word_frequency"));
                    int core = cursor.getInt(cursor.getColumnIndex("core"));
                    int difficult = cursor.getInt(cursor.getColumnIndex("difficult"));
                    targetMap.put("fileId", fileId);
                    targetMap.put("wordFrequency", wordFrequency);
                    targetMap.put("core", core);
                    targetMap.put("difficult", difficult);
                    list.add(targetMap);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 插入用户的知识点掌握程度记录
     *
     * @param tpkl
     */
    public void insertPersonalKnowledgeLevel(Ts_personal_knowledge_level tpkl) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // id and the temp columns are written as ''; a failed insert is printed and rolled back.
        String sql = "insert into ts_personal_knowledge_level" +
                "(id,knowledge_type,knowledge_id,user_id,practice_times,right_times," +
                "level,last_time,temp1,temp2,temp3)" +
                "values" + "('','" + tpkl.getKnowledge_type() + "','" + tpkl.getKnowledge_id()
                + "','" + tpkl.getUser_id() + "','" + tpkl.getPractice_times() + "','"
                + tpkl.getRight_times() + "','" + tpkl.getLevel() + "','" + tpkl.getLast_time()
                + "','','','')";

        writeDb.beginTransaction();
        try {
            writeDb.execSQL(sql);
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * 根据知识点id和版本，获取该知识点的所有wordFrequency、fileId等
     *
     * @param knowledgeId
     * @param versionId
     * @return
     */
    public List<Map<String, Integer>> getMicroFileFrequencies(String knowledgeId, String versionId) {
        List<Map<String, Integer>> list = new ArrayList<>();
        readDb = MyApplication.getInstance().getGzkklDatabase();
        // Version-wide version of getFileKnowledgeMaps: no grade or unit filter.
        String sql = "select distinct file_id ,word_frequency,core,difficult from ts_course_knowledge" +
                ",ts_micro_lecture where ts_course_knowledge.file_id = ts_micro_lecture.id and " +
                "version_id = " + versionId + " and knowledge_id ='" + knowledgeId + "'";
        Cursor cursor = readDb.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Map<String, Integer> targetMap = new HashMap<>();
                    int fileId = cursor.getInt(cursor.getColumnIndex("file_id"));
                    int wordFrequency = cursor.getInt(cursor.getColumnIndex("word_frequency"));
                    int core = cursor.getInt(cursor.getColumnIndex("core"));
                    int difficult = cursor.getInt(cursor.getColumnIndex("difficult"));
                    targetMap.put("fileId", fileId);
                    targetMap.put("wordFrequency", wordFrequency);
                    targetMap.put("core", core);
                    targetMap.put("difficult", difficult);
                    list.add(targetMap);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 插入用户的测试题掌握程度记录
     *
     * @param tptl
     */
    public void insertPersonalTestLevel(Ts_personal_test_level tptl) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // Same pattern as insertPersonalKnowledgeLevel, with test_id and item_order identifying
        // the row.
        String sql = "insert into ts_personal_test_level(id,type," +
                "test_id,item_order,user_id,practice_times,right_times,level,last_time," +
                "temp1,temp2,temp3)" +
                "values" +
                "('','" + tptl.getType() + "','" + tptl.getTest_id() + "','" + tptl.getItem_order()
                + "','" + tptl.getUser_id() + "','" + tptl.getPractice_times() + "','"
                + tptl.getRight_times() + "','" + tptl.getLevel() + "','" + tptl.getLast_time()
                + "','','','')";

        writeDb.beginTransaction();
        try {
            writeDb.execSQL(sql);
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * 获取 Kind 为 1、2 的题型列表
     *
     * @param work_switch
     * @return
     */
    public List<Map<String, String>> getListenQuestions(String work_switch) {

        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        readDb = MyApplication.getInstance().getGzkklDatabase();
        // Lists Kind '1' and '2' main types with their classic test ids and levels.
        String sql = "select ts_test_types_main.MainType,ts_test_types_main.TypeText,ts_test_unit_level_classic.TestId,ts_test_unit_level_classic.Level" +
                " from ts_test_types_main,ts_test_unit_level_classic where ts_test_types_main.MainType = ts_test_unit_level_classic.TypeId and ts_test_types_main.Kind in ('1','2')";
        Cursor cursor = readDb.rawQuery(sql, null);
        Log.i(logTag, "getListenQuestion: 人机对话题型突破" + sql);
        // Both branches build the same maps, so work_switch does not change the result here.
        if (("2").equals(work_switch)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, String> question = new HashMap<String, String>();
                        String mainType = cursor.getString(cursor.getColumnIndex("MainType"));
                        question.put("MainType", mainType);
                        question.put("TypeText", cursor.getString(cursor.getColumnIndex("TypeText")));
                        question.put("TestId", cursor.getString(cursor.getColumnIndex("TestId")));
                        question.put("Level", cursor.getString(cursor.getColumnIndex("Level")));
                        result.add(question);
                    } while (cursor.moveToNext());

                }
                cursor.close();
            }
        } else {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, String> question = new HashMap<String, String>();
                        question.put("MainType", cursor.getString(cursor.getColumnIndex("MainType")));
                        question.put("TypeText", cursor.getString(cursor.getColumnIndex("TypeText")));
                        question.put("TestId", cursor.getString(cursor.getColumnIndex("TestId")));
                        question.put("Level", cursor.getString(cursor.getColumnIndex("Level")));
                        result.add(question);
                    } while (cursor.moveToNext());

                }
                cursor.close();
            }
        }
        //去掉相同TestId的记录
        removeDuplicateTests(result);
        return result;
    }

    /**
     * 插入一条收藏题目记录
     *
     * @param bean
     */
    public void insertPersonalQuestion(AddTestToBankBean.TsPersonalQuestionBean bean) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        String sql = "insert into ts_personal_question" +
                "(id,type,testid,savereason,savetime,SaveUnit,SaveGrade,user_id,PracticeType,MainType,temp2,temp3)" +
                "values" +
                "(?,?,?,?,?,?,?,?,?,?,'','')";
        // Every field goes through String.valueOf, so a null object field is stored as "null";
        // temp2 and temp3 are ''.
        Object[] args = new Object[]{
                String.valueOf(bean.getId()), String.valueOf(bean.getType()), String.valueOf(bean.getTestid()),
                String.valueOf(bean.getSavereason()), String.valueOf(bean.getSavetime()), String.valueOf(bean.getSaveUnit()),
                String.valueOf(bean.getSaveGrade()), String.valueOf(bean.getUser_id()), String.valueOf(bean.getPracticeType()),
                String.valueOf(bean.getMainType())};

        // A failed insert is printed and rolled back, leaving no saved row.
        writeDb.beginTransaction();
        try {
            writeDb.execSQL(sql, args);
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * 根据省份id获取该省份定义的题型
     * <p>
     * 传入参数为 2 时，去掉 MainType 为 1400 的题型
     *
     * @param work_switch
     * @return
     */
    public List<Map<String, String>> getTestTypesForProvince(String work_switch) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        String provinceId = MyApplication.getInstance().getProvinceId();
        readDb = MyApplication.getInstance().getGzkklDatabase();
        // Limited to tests listed in ts_test_kgxx for the app's province; provinceId goes in
        // unquoted.
        String sql = "SELECT tc.TestId,tc.Level,tm.MainType,tm.TypeText " +
                "FROM ts_test_unit_level_classic as tc,ts_test_types_main as tm " +
                "WHERE tc.TypeId = tm.MainType AND tc.TestId IN " +
                "(SELECT TestId FROM ts_test_kgxx WHERE ProvinceId =" + provinceId + ")";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (("2").equals(work_switch)) {

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Map<String, String> question = new HashMap<String, String>();
                    String mainType = cursor.getString(cursor.getColumnIndex("MainType"));
                    // With work_switch "2", MainType "1400" rows are skipped; unlike
                    // getClassicTestTypes, repeated TestIds are not removed.
                    if (!"1400".equals(cursor.getString(cursor.getColumnIndex("MainType")))) {
                        question.put("MainType", mainType);
                        question.put("TypeText", cursor.getString(cursor.getColumnIndex("TypeText")));
                        question.put("TestId", cursor.getString(cursor.getColumnIndex("TestId")));
                        question.put("Level", cursor.getString(cursor.getColumnIndex("Level")));
                        result.add(question);
                    }
                } while (cursor.moveToNext());
            }
        } else {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Map<String, String> question = new HashMap<String, String>();
                    question.put("MainType", cursor.getString(cursor.getColumnIndex("MainType")));
                    question.put("TypeText", cursor.getString(cursor.getColumnIndex("TypeText")));
                    question.put("TestId", cursor.getString(cursor.getColumnIndex("TestId")));
                    question.put("Level", cursor.getString(cursor.getColumnIndex("Level")));
                    result.add(question);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;

    }

    /**
     * 在事务内插入一条练习记录
     *
     * @param practiceRecord
     */
    public void insertPracticeRecordWithTransaction(Ts_practice_record practiceRecord) {
        writeDb = MyApplication.getInstance().getRecordDatabase();
        // Unlike insertPracticeRecord, this leaves out the config column, writes is_comment as '',
        // and wraps the insert in a transaction that rolls back and prints on failure.
        String sql = "insert into ts_practice_record" +
                "(id,practice_type,practice_id,grade_id,version_id,unit,complete_time,duration_time," +
                "submit_time,score,ascore,comment,is_comment,user_id,temp1,temp2,temp3)" +
                "values" +
                "('','" + practiceRecord.getPractice_type() + "','" + practiceRecord.getPractice_id()
                + "','" + practiceRecord.getGrade_id() + "','" + practiceRecord.getVersion_id()
                + "','" + practiceRecord.getUnit() + "','" + practiceRecord.getComplete_time()
                + "','" + practiceRecord.getDuration_time() + "','" + practiceRecord.getSubmit_time()
                + "','" + practiceRecord.getScore() + "','" + practiceRecord.getAscore()
                + "','','','" + practiceRecord.getUser_id() + "','','','')";

        writeDb.beginTransaction();
        try {
            writeDb.execSQL(sql);
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }
}
