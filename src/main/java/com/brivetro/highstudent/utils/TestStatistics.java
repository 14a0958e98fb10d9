/*
 * Computes pass rates for a grade and unit from test-level rows in the database that
 * getGzkklDatabase returns, and builds the SQL that lists those rows. There are three query
 * shapes: a join through the ts_lddw_index table, and two joins on ts_test_types_main filtered by
 * Kind 2 or Kind 1. Each get...PassRate method selects TestId and Level, runs the query through
 * queryStats and returns the whole percentage of rows whose level is above 69. The build...Query
 * methods only return SQL text for the caller to run.
 */
package com.brivetro.highstudent.utils;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;

import java.math.BigDecimal;

public class TestStatistics {
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    /**
     * Both handles come from the DatabaseManager singleton when the object is built; the queries
     * in this class read only through readableDb.
     */
    public TestStatistics() {
        MyApplication.getInstance();
        readableDb = DatabaseManager.getInstance().getGzkklDatabase();
        writableDb = DatabaseManager.getInstance().getRecordDatabase();
    }

    // Returns the row count and the percentage of rows whose level is above 69.
    private double[] queryStats(String sql) {
        Cursor cursor = readableDb.rawQuery(sql, null);
        double total = 0;
        double passed = 0;
        while (cursor.moveToNext()) {
            // Column 1 is the second selected column, so every query passed here must list Level
            // right after TestId.
            int score = cursor.getInt(1);
            total += 1.0D;
            if (score > 69) {
                passed += 1.0D;
            }
        }
        cursor.close();
        // Example: 7 of 9 rows above 69 gives 0.777…, rounded to 0.78, times 100 and rounded to
        // 78. An empty result yields 0 instead of dividing by zero.
        double passRate = total == 0 ? 0 : (int) Math.round(roundTwoDecimals(passed / total) * 100);
        return new double[]{total, passRate};
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before rounding half-up, so 0.125
     * becomes 0.13, while a value stored just below a half rounds down.
     */
    private double roundTwoDecimals(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any inner quote, so ids enter
     * the SQL as quoted literals; a null id becomes the text null, which is then quoted.
     */
    private String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Joins the level table to ts_test on TestId and to the index on DWId, keeping rows with
     * TaskType above 2 whose DWSrc differs from '未设置'. orderBy is appended verbatim after the
     * trailing space; null or empty leaves the query unordered.
     */
    private String buildDwLevelQuery(String select, String bbId, String gradeId, String unitId, String orderBy) {
        String query = "select " + select +
                " from ts_test_unit_level_cities as tc, ts_test as tt,ts_lddw_index as ti where tc.TestId=tt.TestId and ti.DWId=tc.TestId and ti.UnitId = " + sqlLiteral(unitId) +
                " and ti.GradeId = " + sqlLiteral(gradeId) + " and tc.TypeId = tt.TypeId and tt.TaskType > 2 and ti.DWSrc !='未设置' ";
        if (!TextUtils.isEmpty(orderBy)) {
            query += orderBy;
        }
        return query;
    }

    /**
     * Matches levels to main types of Kind 2 on TypeId = MainType, filtered by unit and grade as
     * quoted literals.
     */
    private String buildKind2UnitQuery(String select, String bbId, String gradeId, String unitId, String orderBy) {
        String query = "select " + select +
                " from ts_test_unit_level_cities as tc,ts_test_types_main as tm where tc.Unit = " + sqlLiteral(unitId) +
                " and tc.GradeId = " + sqlLiteral(gradeId) + " and tc.TypeId = tm.MainType and tm.Kind=2 ";
        if (!TextUtils.isEmpty(orderBy)) {
            query += orderBy;
        }
        return query;
    }

    /**
     * Same join as the Kind 2 query with Kind 1, with the grade condition written first; the
     * result rows are the same for both orders.
     */
    private String buildKind1UnitQuery(String select, String bbId, String gradeId, String unitId, String orderBy) {
        String query = "select " + select +
                " from ts_test_unit_level_cities as tc,ts_test_types_main as tm where tc.GradeId = " + sqlLiteral(gradeId) +
                " and tc.Unit = " + sqlLiteral(unitId) + " and tc.TypeId = tm.MainType and tm.Kind = 1 ";
        if (!TextUtils.isEmpty(orderBy)) {
            query += orderBy;
        }
        return query;
    }

    /**
     * Returns a whole percentage from 0 to 100, and 0 when no row matches.
     */
    public int getDwPassRate(String bbId, String gradeId, String unitId) {
        String query = buildDwLevelQuery("distinct tc.TestId,tc.Level", bbId, gradeId, unitId, "order by ti.DWSrc");
        if (TextUtils.isEmpty(query)) return 0;
        double[] stats = queryStats(query);
        return stats != null && stats.length >= 2 ? (int) stats[1] : 0;
    }

    /**
     * Mode 2 sorts levels descending; mode 1 and any other value sort ascending. The select adds
     * DWFirstText and DWSrc for display, so this SQL does not suit queryStats beyond its first two
     * columns.
     */
    public String buildDwListQuery(String bbId, String gradeId, String unitId, int mode) {
        String orderClause;
        if (mode == 1) {
            orderClause = "order by tc.Level asc";
        } else if (mode == 2) {
            orderClause = "order by tc.Level desc";
        } else {
            orderClause = "order by tc.Level asc";
        }
        return buildDwLevelQuery("distinct tc.TestId,tc.Level,ti.DWFirstText,ti.DWSrc", bbId, gradeId, unitId, orderClause);
    }

    public int getKind2PassRate(String bbId, String gradeId, String unitId) {
        // An empty orderBy leaves the query unordered, which does not affect the counts.
        String query = buildKind2UnitQuery("distinct tc.TestId,tc.Level", bbId, gradeId, unitId, "");
        if (TextUtils.isEmpty(query)) return 0;
        double[] stats = queryStats(query);
        return stats != null && stats.length >= 2 ? (int) stats[1] : 0;
    }

    public String buildKind2TopQuery(String bbId, String gradeId, String unitId) {
        // Gives the ten rows with the lowest levels, in ascending order, with TypeId as the second
        // column.
        return buildKind2UnitQuery("distinct tc.TestId,tc.TypeId,tc.Level", bbId, gradeId, unitId, "order by tc.Level limit 10");
    }

    public int getKind1PassRate(String bbId, String gradeId, String unitId) {
        // A null orderBy is skipped by TextUtils.isEmpty, the same as "".
        String query = buildKind1UnitQuery("distinct tc.TestId,tc.Level", bbId, gradeId, unitId, null);
        if (TextUtils.isEmpty(query)) return 0;
        double[] stats = queryStats(query);
        return stats != null && stats.length >= 2 ? (int) stats[1] : 0;
    }

    public String buildKind1TopQuery(String bbId, String gradeId, String unitId) {
        // Gives the twenty lowest-level rows; the leading space only doubles the space the base
        // query already ends with.
        return buildKind1UnitQuery("distinct tc.TestId,tc.TypeId,tc.Level", bbId, gradeId, unitId, " order by tc.Level limit 20");
    }
}
