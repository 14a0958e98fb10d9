package com.brivetro.highstudent.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.entity.UpdateDataBean;
import com.brivetro.highstudent.entity.UploadPracticeRecordBean;
import com.brivetro.highstudent.config.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*
	该类 用于数据更新时的操作
 */
public class UpdateDao {
    /**
     * Every query and statement in the class runs on this handle: the record database by default,
     * or the one given to the second constructor.
     */
    private SQLiteDatabase db;


    public UpdateDao() {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        db = dbManager.getRecordDatabase();

    }

    /**
     * Works on the given database instead, for a table that lives in another one (ResourceDao
     * checks its ts_resource rows in the content database).
     */
    public UpdateDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Upserts one ts_config row keyed on describe. Any exception is printed and swallowed, so
     * callers, including the transaction in applyUpdate, never see a failure here.
     */
    public void saveConfig(String content, String key) {
        try {
            Cursor cursor = db.query("ts_config", new String[]{"describe"},
                    "describe = ? ", new String[]{key}, null, null, null);
            try {
                if (cursor.moveToNext()) {
                    db.execSQL("update ts_config SET content=? where describe = ? ", new String[]{content, key});
                } else {
                    db.execSQL("insert into ts_config(content,describe) values (?,?)", new Object[]{content, key});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean applyUpdate(String currentUserId, UpdateDataBean updateDataBean) {

        // Any exception jumps past setTransactionSuccessful, so endTransaction rolls back all
        // inserts, updates and deletes, and the method returns false.
        db.beginTransaction();
        try {
            if (updateDataBean != null) {
                // The loops run over the database's own table names, so payload keys naming tables
                // that do not exist are never read; the tables are processed in alphabetical
                // order.
                List<String> tableNames = this.getTableNames();
                //insert
                Map<String, List<Map<String, Object>>> insertList = updateDataBean.getInsert();
                // Inserts run before updates and deletes, so a row listed under both insert and
                // delete ends up deleted.
                if (insertList != null) {
                    for (int i = 0; i < tableNames.size(); i++) {
                        String tableName = tableNames.get(i);
                        List<Map<String, Object>> insert = insertList.get(tableName);//要插入的数据
                        if (insert != null) {
                            if ("ts_config".equals(tableName)) {
                                this.upsertConfigs(insert);
                            } else {
                                this.upsertRows(tableName, insert);
                            }
                        }
                    }
                }
                //update
                Map<String, List<Map<String, Object>>> updateList = updateDataBean.getUpdate();
                if (updateList != null) {
                    for (int i = 0; i < tableNames.size(); i++) {
                        String tableName = tableNames.get(i);
                        List<Map<String, Object>> update = updateList.get(tableName);//要更新的数据
                        // Unlike the insert loop, this loop passes lists that may be null; each
                        // helper checks for null itself.
                        if ("ts_config".equals(tableName)) {
                            this.upsertConfigs(update);
                        } else {
                            this.upsertRows(tableName, update);
                        }
                    }
                }
                //delete
                Map<String, List<Map<String, Object>>> deleteList = updateDataBean.getDelete();//要删除的数据
                if (deleteList != null) {
                    for (int i = 0; i < tableNames.size(); i++) {
                        String tableName = tableNames.get(i);
                        List<Map<String, Object>> delete = deleteList.get(tableName);
                        if ("ts_config".equals(tableName)) {
                            this.deleteConfigs(delete);
                        } else {
                            this.deleteRowsByIds(tableName, delete);
                        }
                    }
                }
            }
            // 保存到本地
            this.saveUpdateTimes(currentUserId, updateDataBean.getStartUpdateTime(), updateDataBean.getLastUpdateTime(),
                    updateDataBean.getClassUpdateTime(), updateDataBean.getConfigUpdateTime(), updateDataBean.getImportantUpdateTime(), updateDataBean.getTs_course_auth());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public boolean updatePracticeRecord(String localid, UploadPracticeRecordBean uploadPracticeRecord) {
        List<UploadPracticeRecordBean.TsPracticeRecordBean> practiceRecordList = uploadPracticeRecord.getTs_practice_record();
        List<UploadPracticeRecordBean.TsTestRecordBean> testRecordList = uploadPracticeRecord.getTs_test_record();
        // With either list missing nothing is written, and the call still counts as success.
        if (practiceRecordList == null || testRecordList == null)
            return true;
        db.beginTransaction();
        try {

            //ts_practice_record
            String practiceRecordId = practiceRecordList.get(0).getId() + "";
            String submitTime = practiceRecordList.get(0).getSubmit_time();
            db.execSQL("update ts_practice_record set id = ?,submit_time = ? where localid = ?", new String[]{practiceRecordId, submitTime, localid});

            //ts_test_record
            for (int i = 0; i < testRecordList.size(); i++) {
                // Each test record is matched by its own localid and gets its server id.
                db.execSQL("update ts_test_record set id = ?,practice_record_id = ? where localid = ?", new String[]{testRecordList.get(i).getId() + "", practiceRecordId, testRecordList.get(i).getLocalid() + ""});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    private void deleteConfigs(List<Map<String, Object>> list) {
        if (list != null)
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                String describe = (String) map.get("describe");
                // Entries without a describe are skipped rather than deleting rows keyed by an
                // empty string.
                if (TextUtils.isEmpty(describe)) {
                    continue;
                }
                db.delete("ts_config", "describe = ?", new String[]{describe});
            }
    }

    /**
     * 删除指定表内的id
     */
    private void deleteRowsByIds(String tableName, List<Map<String, Object>> delete) {
        if (delete != null && !TextUtils.isEmpty(tableName)) {
            // The ids go into bound IN lists, one "?" per row, at most 999 per statement.
            Object[] idArgs = new Object[delete.size()];
            for (int j = 0; j < delete.size(); j++) {
                idArgs[j] = delete.get(j).get("id");
            }
            // Example: 2500 ids run as three statements, with 999, 999 and 502 placeholders.
            for (int start = 0; start < idArgs.length; start += 999) {
                Object[] chunk = Arrays.copyOfRange(idArgs, start, Math.min(start + 999, idArgs.length));
                db.execSQL("delete from " + tableName + " where id in (" + placeholders(chunk.length) + ")", chunk);
            }
        }
    }

    /**
     * 查询指定id是否已存在
     */
    private List<String> queryExistingIds(String tableName, String ids) {

        // The limit of -1 keeps empty trailing pieces, so "7,8," gives three arguments; an empty
        // string gives no arguments and an empty result without any query.
        String[] idArgs = TextUtils.isEmpty(ids) ? new String[0] : ids.split(",", -1);
        List<String> idsList = new ArrayList<>();
        for (int start = 0; start < idArgs.length; start += 999) {
            String[] chunk = Arrays.copyOfRange(idArgs, start, Math.min(start + 999, idArgs.length));
            String sql = "select id FROM " + tableName + " where id in (" + placeholders(chunk.length) + ")";
            Cursor cursor = db.rawQuery(sql, chunk);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Ids are read with getInt and turned into decimal strings; upsertRows
                        // turns incoming numeric ids into the same form before it compares them.
                        String id = String.valueOf(cursor.getInt(cursor.getColumnIndex("id")));
                        idsList.add(id);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return idsList;
    }

    // 获取表的列名（不含 localid）
    private List<String> getTableColumns(String tableName) {
        ArrayList<String> strings = new ArrayList<>();
        if (db == null || TextUtils.isEmpty(tableName))
            return strings;
        Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ")", null);
        try {
            while (cursor.moveToNext()) {
                String nameString = cursor.getString(cursor.getColumnIndex("name"));
                if ("localid".equals(nameString)) continue;
                strings.add(nameString);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return strings;
    }

    /**
     * Example: rows with ids 3 and 5 give "3,5"; a row without an id adds the text "null".
     */
    private String joinIds(List<Map<String, Object>> delete) {
        StringBuilder ids = new StringBuilder();
        for (int j = 0; j < delete.size(); j++) {
            Map<String, Object> row = delete.get(j);
            ids.append(row.get("id"));
            if (j + 1 != delete.size()) {
                ids.append(",");
            }
        }
        return ids.toString();
    }

    /**
     * Example: placeholders(3) gives "?,?,?", and placeholders(0) gives an empty string.
     */
    private String placeholders(int count) {
        StringBuilder question = new StringBuilder();
        for (int i = 0; i < count; i++) {
            question.append("?");
            if (i + 1 != count) {
                question.append(",");
            }
        }
        return question.toString();
    }

    // 返回 {"列1,列2", "列1=?,列2=?"}
    private String[] buildColumnClauses(List<String> tablesColumn) {
        if (tablesColumn == null) return null;
        StringBuilder tbColumns = new StringBuilder();
        StringBuilder tbColumnsKey = new StringBuilder();
        for (int i = 0; i < tablesColumn.size(); i++) {
            tbColumns.append(tablesColumn.get(i));
            tbColumnsKey.append(tablesColumn.get(i));
            if (i + 1 != tablesColumn.size()) {
                tbColumns.append(",");
                tbColumnsKey.append("=?,");
            } else {
                tbColumnsKey.append("=?");
            }
        }
        return new String[]{tbColumns.toString(), tbColumnsKey.toString()};
    }

    private void upsertConfigs(List<Map<String, Object>> list) {
        if (list != null) {
            Log.i("UpdateDao", "insert::ts_config");
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = (Map<String, Object>) list.get(i);

                // describe is joined with "" before the lookup, so a null describe is looked up as
                // the text "null".
                if (!this.rowExists("ts_config", "describe", map.get("describe") + "")) {
                    db.execSQL("insert into ts_config(describe,content) values (?,?)", new Object[]{map.get("describe"), map.get("content")});
                } else {
                    db.execSQL("update ts_config SET content=? where describe = ? ", new Object[]{map.get("content"), map.get("describe")});
                }

            }
        }
    }

    // 已存在的id执行更新，否则插入
    private void upsertRows(String tableName, List<Map<String, Object>> rows) {

        if (rows != null) {
            Log.i("UpdateDao", "insert::" + tableName + ";" + " 数量::" + rows.size());
            // The existing ids are fetched once for the whole batch, before any row of it is
            // written.
            List<String> existingIds = this.queryExistingIds(tableName, this.joinIds(rows).toString());
            List<String> tableColumns = this.getTableColumns(tableName);
            String[] columnClauses = this.buildColumnClauses(tableColumns);
            if (columnClauses == null) return;
            String conditionClause = this.placeholders(tableColumns.size());
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> item = (Map<String, Object>) rows.get(i);
                Object[] columnValue = new Object[tableColumns.size()];
                // Values are bound in column order; a column missing from the incoming map binds
                // as null.
                for (int j = 0; j < tableColumns.size(); j++) {
                    String key = tableColumns.get(j);
                    columnValue[j] = item.get(key);
                }
                Object rowId = item.get("id");
                // Numeric ids are normalised through longValue, e.g. 12.0 from JSON becomes "12",
                // and so matches the strings from queryExistingIds.
                if (!existingIds.contains(rowId instanceof Number ? String.valueOf(((Number) rowId).longValue()) : String.valueOf(rowId))) {
                    String insertSql = "insert into " + tableName + "(" + columnClauses[0].toString() + ") values (" + conditionClause + ")";
                    db.execSQL(insertSql, columnValue);
                } else {

                    String updateSql = "update " + tableName + " SET " + columnClauses[1] + " where id=? ";
                    // The update arguments are the column values followed by the id for the where
                    // clause.
                    Object[] updateColumnValue = new Object[tableColumns.size() + 1];
                    for (int j = 0; j < updateColumnValue.length - 1; j++) {
                        updateColumnValue[j] = columnValue[j];
                    }
                    updateColumnValue[updateColumnValue.length - 1] = item.get("id");
                    db.execSQL(updateSql, updateColumnValue);
                }
            }
        }
    }


    public List<String> getTableNames() {
        List<String> tables = new ArrayList<>();
        String sql = "select name from sqlite_master where type='table' order by name";
        // Table names come back sorted by name, which sets the processing order in applyUpdate.
        Cursor cursor = db.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                tables.add(tableName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tables;
    }

    public boolean rowExists(String tableName, String columns, String ids) {
        // True as soon as one row has the value in the given column; any error while reading the
        // cursor yields false.
        Cursor cursor = db.query(tableName, new String[]{columns}, columns + "=?", new String[]{ids}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                cursor.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Four keys are stored per user through a suffix, while important_update_time and
     * ts_course_auth are shared by all users; each value goes through the saveConfig upsert.
     */
    public void saveUpdateTimes(String currentUserId, String startUpdateTime, String lastUpdateTime,
                                String classUpdateTime, String configUpdateTime, String importantUpdateTime, String ts_course_auth) {
        this.saveConfig(startUpdateTime, "start_update_time_" + currentUserId);
        this.saveConfig(lastUpdateTime, "last_update_time_" + currentUserId);
        this.saveConfig(classUpdateTime, "class_update_time_" + currentUserId);
        this.saveConfig(configUpdateTime, "config_update_time_" + currentUserId);
        this.saveConfig(importantUpdateTime, "important_update_time");
        this.saveConfig(ts_course_auth, "ts_course_auth");
    }

}
