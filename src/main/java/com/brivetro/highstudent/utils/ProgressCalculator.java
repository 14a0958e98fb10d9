/*
 * Turns stored learning records into 0–100 progress percentages, where a record counts as passed
 * when its level is above 69. Public callers pick a figure by type number, test type, test list or
 * knowledge id. loadSelection first copies the current version, grade, unit, province and city ids
 * from preferences into fields, and the unit and knowledge queries read those fields. Id lists
 * come from LocalDataDao or TestStatistics, which are created on first use. They are joined into a
 * quoted SQL IN list, queried against the record database, and turned into a rounded percentage by
 * countPassRate or calcPassRate.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.TestInfo;

import java.math.BigDecimal;
import java.util.List;

public class ProgressCalculator {
    private Context context;
    private TestStatistics unitRepo;
    private LocalDataDao knowledgeRepo;
    private SQLiteDatabase readDb;
    private MyApplication app;
    private String versionId;
    private String gradeId;
    private String unitId;
    private String provinceId;
    private String cityId;
    private SQLiteDatabase writeDb;

    /**
     * readDb comes from getGzkklDatabase and is read only by countPassRate; writeDb comes from
     * getRecordDatabase and serves every other query here.
     */
    public ProgressCalculator(Context context) {
        this.app = MyApplication.getInstance();
        this.readDb = this.app.getGzkklDatabase();
        this.writeDb = this.app.getRecordDatabase();
        this.context = context;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, which is then rounded half-up to two
     * places; for example, 0.745 becomes 0.75.
     */
    private double roundToTwoDecimals(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // Percentage of returned rows whose level (column 1) is above 69.
    private int countPassRate(String sql) {
        // The denominator is the number of rows returned, so an empty result gives 0 and not a
        // division by zero. For example, 4 rows with 3 levels above 69 give 0.75, which becomes
        // 75.
        Cursor cursor = this.readDb.rawQuery(sql, null);
        double totalCount = 0.0;
        double passCount = 0.0;

        while (cursor.moveToNext()) {
            int level = cursor.getInt(1);
            totalCount += 1.0;
            if (level > 69) {
                passCount += 1.0;
            }
        }

        cursor.close();
        if (totalCount == 0.0) {
            return 0;
        } else {
            double rate = passCount / totalCount;
            return (int)(roundToTwoDecimals(rate) * 100.0);
        }
    }

    // Percentage of the given total whose level (column 1) is above 69.
    private int calcPassRate(String sql, double totalCount) {
        Cursor cursor = this.writeDb.rawQuery(sql, null);
        double passCount = 0.0;

        while (cursor.moveToNext()) {
            int level = cursor.getInt(1);
            if (level > 69) {
                passCount += 1.0;
            }
        }

        cursor.close();
        if (totalCount == 0.0) {
            return 0;
        } else {
            double rate = passCount / totalCount;
            return (int)(roundToTwoDecimals(rate) * 100.0);
        }
    }

    /**
     * Must run before any unit or knowledge query, because those queries build their filters from
     * these fields. The return value of getDefaultUser is not used.
     */
    private void loadSelection() {
        SpHelper sp = new SpHelper(this.context);
        this.versionId = sp.getString("versionId");
        this.gradeId = sp.getString("gradeId");
        this.unitId = sp.getString("unitId");
        this.provinceId = sp.getString("provinceId");
        this.cityId = sp.getString("cityId");
        MyApplication.getInstance().getDefaultUser();
    }

    /**
     * Percentage of the unit's word ids, all counted in the denominator, that have a passing
     * knowledge_type 3 record. An empty or null list returns 0 before any query.
     */
    private int getKnowledgeLevelByUnit() {
        if (this.knowledgeRepo == null) {
            this.knowledgeRepo = new LocalDataDao(this.context);
        }

        List<String> idList = this.knowledgeRepo.getEmptyWordIdList(this.versionId, this.gradeId, this.unitId);
        if (idList == null || idList.size() == 0) {
            return 0;
        }

        double totalCount = 0.0;
        // Ids a and b build "a,b,", which is trimmed to "a,b" and then quoted to 'a','b' for the
        // IN clause.
        String idStr = "";
        for (int i = 0; i < idList.size(); i++) {
            idStr = idStr + idList.get(i) + ",";
            totalCount += 1.0;
        }

        idStr = idStr.substring(0, idStr.length() - 1);
        String inClause = "'" + idStr.replace(",", "','") + "'";
        String sql = "select DISTINCT knowledge_id,Level from ts_personal_knowledge_level where knowledge_id in ( " + inClause + ") and knowledge_type = 3";
        return calcPassRate(sql, totalCount);
    }

    /**
     * Combines the recite-word ids and the word ids into one denominator and applies no
     * knowledge_type filter. Either list may be null, but 0 is returned when both are null or both
     * are empty.
     */
    private int getKnowledgeLevelAll() {
        if (this.knowledgeRepo == null) {
            this.knowledgeRepo = new LocalDataDao(this.context);
        }

        List<String> reciteWords = this.knowledgeRepo.getEmptyReciteWordList(this.versionId, this.gradeId, this.unitId);
        List<String> wordIds = this.knowledgeRepo.getEmptyWordIdList(this.versionId, this.gradeId, this.unitId);
        if (reciteWords == null && wordIds == null) {
            return 0;
        }

        double totalCount = 0.0;
        String idStr = "";
        for (int i = 0; reciteWords != null && i < reciteWords.size(); i++) {
            idStr = idStr + reciteWords.get(i) + ",";
            totalCount += 1.0;
        }

        for (int i = 0; wordIds != null && i < wordIds.size(); i++) {
            idStr = idStr + wordIds.get(i) + ",";
            totalCount += 1.0;
        }

        // This check guards the substring below, which would fail on an empty idStr when both
        // lists are empty.
        if (totalCount == 0.0) {
            return 0;
        }

        idStr = idStr.substring(0, idStr.length() - 1);
        String inClause = "'" + idStr.replace(",", "','") + "'";
        String sql = "select DISTINCT knowledge_id,Level from ts_personal_knowledge_level where knowledge_id in ( " + inClause + ")";
        return calcPassRate(sql, totalCount);
    }

    /**
     * Same pattern as getKnowledgeLevelByUnit, but over the recite-word ids and records of
     * knowledge_type 1 or 2.
     */
    private int getKnowledgeLevelType12() {
        if (this.knowledgeRepo == null) {
            this.knowledgeRepo = new LocalDataDao(this.context);
        }

        List<String> idList = this.knowledgeRepo.getEmptyReciteWordList(this.versionId, this.gradeId, this.unitId);
        if (idList == null || idList.size() == 0) {
            return 0;
        }

        double totalCount = 0.0;
        String idStr = "";
        for (int i = 0; i < idList.size(); i++) {
            idStr = idStr + idList.get(i) + ",";
            totalCount += 1.0;
        }

        idStr = idStr.substring(0, idStr.length() - 1);
        String inClause = "'" + idStr.replace(",", "','") + "'";
        String sql = "select DISTINCT knowledge_id,Level from ts_personal_knowledge_level where knowledge_id in ( " + inClause + ") and knowledge_type in (1,2)";
        return calcPassRate(sql, totalCount);
    }

    /**
     * The TestStatistics instance is created on first use and shared with getTypeSevenLevel and
     * getTypeNineLevel.
     */
    private int getTypeSixLevel() {
        if (this.unitRepo == null) {
            this.unitRepo = new TestStatistics();
        }

        return this.unitRepo.getKind1PassRate(this.versionId, this.gradeId, this.unitId);
    }

    private int getTypeSevenLevel() {
        if (this.unitRepo == null) {
            this.unitRepo = new TestStatistics();
        }

        return this.unitRepo.getKind2PassRate(this.versionId, this.gradeId, this.unitId);
    }

    private int getTypeNineLevel() {
        if (this.unitRepo == null) {
            this.unitRepo = new TestStatistics();
        }

        return this.unitRepo.getDwPassRate(this.versionId, this.gradeId, this.unitId);
    }

    /**
     * The query is parameterised. When several distinct levels exist, the last row read wins; with
     * no rows, or with a negative level, the result is 0.
     */
    public int getTestLevel(String testId) {
        if (TextUtils.isEmpty(testId)) {
            return 0;
        }

        String sql = "select distinct level from ts_personal_test_level where test_id =?";
        Cursor cursor = this.writeDb.rawQuery(sql, new String[]{testId});

        int level = 0;
        while (cursor.moveToNext()) {
            level = cursor.getInt(0);
        }

        cursor.close();
        return level >= 0 ? level : 0;
    }

    /**
     * Type numbers with no case, such as 2 or 10, leave the result at 0, as do the cases whose
     * methods return 0. The result is capped at 100 because calcPassRate can count more passing
     * rows than the supplied total when one id has several distinct levels.
     */
    public int getLevelByType(int type) {
        loadSelection();
        int result = 0;
        switch (type) {
            case 1:
                result = getTypeOneLevel();
                break;
            case 3:
                result = getTypeThreeLevel();
                break;
            case 4:
                result = getTypeFourLevel();
                break;
            case 5:
                result = getTypeFiveLevel();
                break;
            case 6:
                result = getTypeSixLevel();
                break;
            case 7:
                result = getTypeSevenLevel();
                break;
            case 8:
                result = getTypeEightLevel();
                break;
            case 9:
                result = getTypeNineLevel();
                break;
            case 11:
                result = getKnowledgeLevelByUnit();
                break;
            case 12:
                result = getTypeTwelveLevel();
                break;
            case 14:
                result = getTypeFourteenLevel();
                break;
            case 15:
                result = getTypeFifteenLevel();
                break;
            case 18:
                result = getKnowledgeLevelAll();
                break;
            case 19:
                result = getKnowledgeLevelType12();
        }

        if (result > 100) {
            result = 100;
        }

        return result;
    }

    private int getTypeOneLevel() {
        return 0;
    }

    private int getTypeTwelveLevel() {
        return 0;
    }

    private int getTypeFourteenLevel() {
        return 0;
    }

    private int getTypeFifteenLevel() {
        return 0;
    }

    private int getTypeEightLevel() {
        return 0;
    }

    private int getTypeFiveLevel() {
        return 0;
    }

    private int getTypeFourLevel() {
        return 0;
    }

    private int getTypeThreeLevel() {
        return 0;
    }

    /**
     * level 1 reads the local unit table, filtered by the loaded grade and unit; level 2 reads the
     * classic table without those filters. queryType "0" selects TypeIds 2900 and 3300 together,
     * and queryType must not be null.
     */
    public int getUnitLevelByTestType(String queryType, int level) {
        loadSelection();
        String sql = "";
        switch (level) {
            case 1:
                if (queryType.equals("0")) {
                    sql = "select distinct TestId,Level from ts_test_unit_level_local where TypeId in (2900,3300) and GradeId = " + this.gradeId + " and Unit = '" + this.unitId + "'";
                } else {
                    sql = "select distinct TestId,Level from ts_test_unit_level_local where TypeId = " + queryType + " and GradeId = " + this.gradeId + " and Unit = '" + this.unitId + "'";
                }
                break;
            case 2:
                if (queryType.equals("0")) {
                    sql = "select distinct TestId,Level from ts_test_unit_level_classic where TypeId in (2900,3300) ";
                } else {
                    sql = "select distinct TestId,Level from ts_test_unit_level_classic where TypeId = " + queryType;
                }
        }

        // The percentage comes from countPassRate on readDb, so its denominator is the number of
        // distinct (TestId, Level) rows.
        int result = countPassRate(sql);
        if (result > 100) {
            result = 100;
        }

        return result;
    }

    /**
     * Every supplied test counts in the denominator, so tests with no personal record lower the
     * percentage. A null or empty list returns 0 before the substring trim would fail.
     */
    public int getTestListLevel(List<TestInfo> testInfoList) {
        if (testInfoList == null || testInfoList.size() == 0) {
            return 0;
        }

        double totalCount = 0.0;
        String idStr = "";

        for (int i = 0; i < testInfoList.size(); i++) {
            String testId = testInfoList.get(i).getTestId();
            idStr = idStr + testId + ",";
            totalCount += 1.0;
        }

        idStr = idStr.substring(0, idStr.length() - 1);
        String inClause = "'" + idStr.replace(",", "','") + "'";
        String sql = "select DISTINCT test_id,Level from ts_personal_test_level where test_id in ( " + inClause + ")";
        return calcPassRate(sql, totalCount);
    }

    /**
     * knowledgeId must not be null. A comma-separated id such as x,y becomes x','y inside the
     * surrounding quotes, which gives the list 'x','y'. With no rows, the result is 0.
     */
    public int getKnowledgeLevelById(String knowledgeId) {
        if (knowledgeId.contains(",")) {
            knowledgeId = knowledgeId.replace(",", "','");
        }

        String sql = "select Level from ts_personal_knowledge_level where knowledge_id in ('" + knowledgeId + "') order by level";
        Cursor cursor = this.writeDb.rawQuery(sql, null);

        // Keeps the last (highest) level of the ordered rows.
        int level;
        for (level = 0; cursor.moveToNext(); level = cursor.getInt(0)) {
        }

        cursor.close();
        if (level > 100) {
            level = 100;
        }

        return level;
    }
}
