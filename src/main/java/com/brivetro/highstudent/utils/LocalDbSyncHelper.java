/*
 * Writes server-sent test and practice records into the local record database, inserting new rows
 * and updating rows whose id is already stored. Each public save method opens a transaction on the
 * shared database field, turns its bean into a list of column-name-to-value maps and hands it to
 * upsertRows. upsertRows asks queryExistingIds for the ids already present and getTableColumns for
 * the target columns, then runs one insert or update per row. The transaction is marked successful
 * only after every row is written, and the SaveCallback hears the outcome before the transaction
 * ends.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.CorrectRecordDetailBean;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库存储工具类
 */

public class LocalDbSyncHelper {
    private static final String TAG = "com.brivetro.highstudent.utils.i0";

    private String userId;

    private MyApplication app = MyApplication.getInstance();

    /**
     * Shared by the methods below; each save method re-reads it from MyApplication before
     * beginning its transaction, and queryExistingIds reloads it only when it is null.
     */
    private SQLiteDatabase database = app.getRecordDatabase();

    public LocalDbSyncHelper(Context context) {
        try {
            userId = app.getAppVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存考试记录
     */
    public void saveTestsRecords(TestsRecordByPracticeidsBean bean, final SaveCallback callback) {
        // 获取recorddatabase对象
        database = MyApplication.getInstance().getRecordDatabase();
        // 开始一个事务
        database.beginTransaction();
        try {
            // 保存ts_test_record
            if (bean != null) {
                List<Map<String, Object>> list = bean.getTs_test_record();
                // A null bean or empty list calls onFailure and returns, so the transaction is
                // not marked successful and onSuccess is not called.
                if (list != null && list.size() > 0) {
                    upsertRows("ts_test_record", list);
                } else {
                    callback.onFailure();
                    return;
                }
            } else {
                callback.onFailure();
                return;
            }
            // Reached only when upsertRows returned without throwing; without this call,
            // endTransaction in the finally block rolls back every row written above.
            database.setTransactionSuccessful();
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        } finally {
            // Runs on every path out of the try, including the early returns, so the transaction
            // opened above is closed each time.
            database.endTransaction();
        }
    }

    /**
     * 保存练习记录
     */
    public void savePracticeRecords(CorrectRecordDetailBean bean, final SaveCallback callback) {
        // 获取recorddatabase对象
        database = MyApplication.getInstance().getRecordDatabase();
        // 开始一个事务
        database.beginTransaction();
        try {
            if (bean != null) {
                // A null practice_record list throws at list.size(); the catch below then reports
                // onFailure and the transaction rolls back.
                List<CorrectRecordDetailBean.PracticeRecordBean> list = bean.getPractice_record();
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Keys must match the ts_practice_record column names: upsertRows looks values
                    // up by column name, so a column with no key here is written as null, on
                    // update as well as on insert.
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", list.get(i).getId());
                    map.put("practice_type", list.get(i).getPractice_type());
                    map.put("practice_id", list.get(i).getPractice_id());
                    map.put("version_id", list.get(i).getVersion_id());
                    map.put("grade_id", list.get(i).getGrade_id());
                    map.put("unit", list.get(i).getUnit());
                    map.put("complete_time", list.get(i).getComplete_time());
                    map.put("submit_time", list.get(i).getSubmit_time());
                    map.put("duration_time", list.get(i).getDuration_time());
                    map.put("ascore", list.get(i).getAscore());
                    map.put("score", list.get(i).getScore());
                    map.put("is_comment", list.get(i).getIs_comment());
                    map.put("comment", list.get(i).getComment());
                    map.put("user_id", list.get(i).getUser_id());
                    map.put("config", list.get(i).getConfig());
                    rows.add(map);
                }
                // 保存ts_practice_record
                if (rows.size() > 0) {
                    upsertRows("ts_practice_record", rows);
                } else {
                    callback.onFailure();
                    return;
                }
            } else {
                callback.onFailure();
                return;
            }
            database.setTransactionSuccessful();
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        } finally {
            database.endTransaction();
        }
    }

    public interface SaveCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 查询表中已存在的id
     */
    private List<String> queryExistingIds(String tableName, String ids) {
        // 获取recorddatabase对象
        if (database == null) {
            // 获取recorddatabase对象
            database = app.getRecordDatabase();
        }
        // The -1 limit keeps trailing empty entries, so the number of ? marks equals the number of
        // arguments; for ids "5,9" the query becomes select id FROM t where id in (?,?) with args
        // ["5","9"].
        String[] idArgs = ids.split(",", -1);
        String sql = "select id FROM " + tableName + " where id in (" + placeholders(idArgs.length) + ")";
        List<String> ret = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, idArgs);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Each found id is added twice, once read as an integer and turned into text
                    // and once as stored text; upsertRows tests membership with equals against the
                    // map's id, so only ids held as matching strings are found.
                    ret.add(cursor.getInt(cursor.getColumnIndex("id")) + "");
                    ret.add(cursor.getString(cursor.getColumnIndex("id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return ret;
    }

    /**
     * 获取插入和更新的字段
     * <p>
     * 不包含 localid 字段
     */
    private List<String> getTableColumns(String tableName) {
        List<String> ret = new ArrayList<>();
        if (database == null || TextUtils.isEmpty(tableName)) {
            return ret;
        }
        // 查询表结构
        Cursor cursor = database.rawQuery("pragma table_info(" + tableName + ")", null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (!"localid".equals(name))
                    ret.add(name);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Joins the id values with commas in list order, e.g. ids 3 and 4 give "3,4"; a missing id is
     * appended as the text null.
     */
    private String joinIds(List<Map<String, Object>> datas) {
        StringBuilder sbInsId = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            sbInsId.append(datas.get(i).get("id"));
            if (i + 1 != datas.size()) {
                sbInsId.append(",");
            }
        }
        return sbInsId.toString();
    }

    /**
     * Builds count comma-separated ? marks, e.g. 3 gives "?,?,?" and 0 gives an empty string.
     */
    private String placeholders(int count){
        StringBuilder sbValue = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sbValue.append("?");
            if (i + 1 != count) {
                sbValue.append(",");
            }
        }

        return sbValue.toString();
    }

    /**
     * Returns the insert column list and the update SET clause in the given column order, e.g.
     * [id, score] gives "id,score" and "id=?,score=?"; upsertRows builds its value arrays in this
     * same order.
     */
    private String[] buildColumnClauses(List<String> columns){
        if(columns == null){
            return null;
        }

        StringBuilder table = new StringBuilder();
        StringBuilder update = new StringBuilder();

        for (int i = 0; i < columns.size(); i++) {
            table.append(columns.get(i));
            update.append(columns.get(i));

            if (i + 1 != columns.size()) {
                table.append(",");
                update.append("=?,");
            } else {
                update.append("=?");
            }
        }

        return new String[]{table.toString(), update.toString()};
    }

    private void upsertRows(String tableName, List<Map<String, Object>> datas) {
        if (datas == null) {
            return;
        }
        Log.i(TAG, "insert::" + tableName + "; 数量::" + datas.size());
        // Existing ids are fetched once before the loop and rows inserted here are not added to
        // the list, so two rows in one batch with the same new id both take the insert path.
        List<String> ids = queryExistingIds(tableName, joinIds(datas));
        List<String> columns = getTableColumns(tableName);

        String[] clauses = buildColumnClauses(columns);
        if (clauses == null) {
            return;
        }

        String placeholders = placeholders(columns.size());

        for (int i = 0; i < datas.size(); i++) {
            Map<String, Object> data = datas.get(i);
            // Values follow the column order from getTableColumns; a column with no key in the map
            // gets null.
            Object[] table = new Object[columns.size()];
            for (int j = 0; j < columns.size(); j++) {
                table[j] = data.get(columns.get(j));
            }
            // 判断id是否已存在于数据库
            if (!ids.contains(data.get("id"))) {
                String insertSql = "insert into " + tableName + "(" + clauses[0].toString()
                        + ") values (" + placeholders + ")";
                database.execSQL(insertSql, table);
            } else {
                String sql = "update " + tableName + " SET " + clauses[1]
                        + " where id=? ";
                // The id is appended after the SET values to bind the trailing where id=?; for
                // columns [id, score] and row {id:"7", score:90} the arguments are ["7", 90, "7"].
                Object[] value = new Object[columns.size() + 1];
                for (int j = 0; j < columns.size(); j++) {
                    value[j] = table[j];
                }
                value[columns.size()] = data.get("id");
                database.execSQL(sql, value);
            }
        }
    }
}
