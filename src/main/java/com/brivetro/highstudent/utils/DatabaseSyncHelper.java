/*
 * Pulls incremental data-change records from the server and writes them into two local SQLite
 * databases held by MyApplication. syncDatabase reads the last applied release id from SpHelper
 * and sends it with the request. On success it hands the records to applyRecords, which raises the
 * shared maxReleaseId field to the highest release id it sees. For each record, applyRecords reads
 * the target table's columns, checks whether a row with the main key exists, and then updates or
 * inserts it. The new highest id is stored only after every record is applied, and the outcome
 * goes to the SyncCallback.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.SQLiteDataBaseRemoteBean;
import com.brivetro.highstudent.request.params.ReleaseRequestParams;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据库同步相关逻辑
 */
public class DatabaseSyncHelper {

    private Context context;
    private final SpHelper store;
    /**
     * Highest release id known so far. It is set from storage at the start of each sync, raised by
     * applyRecords, and then saved by the success path of syncDatabase.
     */
    private int maxReleaseId;

    /**
     * Receives the result of one syncDatabase call. onFail gets either the observer's error text
     * or the string form of an exception thrown while applying records.
     */
    public interface SyncCallback {
        void onComplete();
        void onFail(String error);
    }

    public DatabaseSyncHelper(Context context) {
        this.context = context;
        store = new SpHelper(context);
    }

    /**
     * 同步数据库
     */
    public void syncDatabase(SyncCallback callback) {
        // An empty or missing stored value becomes "0", so the first sync for an app version asks
        // the server from id 0.
        String maxId = getStoredReleaseId();
        // The stored id must parse as an int. This runs before the request and outside any try
        // block, so a non-numeric value throws to the caller instead of reaching onFail.
        maxReleaseId = Integer.parseInt(maxId);
        ReleaseRequestParams params = new ReleaseRequestParams();
        RetrofitHandler.init()
                .getAppDataUpdateRecord(params.buildReleaseParams(maxId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<SQLiteDataBaseRemoteBean>() {
                    @Override
                    protected void onSuccess(SQLiteDataBaseRemoteBean httpResult) {
                        try {
                            List<SQLiteDataBaseRemoteBean.DataBean> dataBeans = httpResult.getData();
                            applyRecords(dataBeans);
                            // Runs only if applyRecords completes. An exception skips the save, so
                            // the next sync starts again from the old id, and the caller is told
                            // the sync failed.
                            saveReleaseId(maxReleaseId + "");
                            if (callback != null) {
                                callback.onComplete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFail(String.valueOf(e));
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) {
                            callback.onFail(error);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under this tag so cancelSync can dispose the request by the
                        // same name.
                        RxDisposableManagerImpl.getInstance().add("getAppDataUpdateRecord", disposable);
                    }
                });
    }

    /**
     * 取消同步
     */
    public void cancelSync() {
        // Disposes whatever was stored under the tag used in syncDatabase, so both tags must stay
        // equal.
        RxDisposableManagerImpl.getInstance().cancel("getAppDataUpdateRecord");
    }

    /**
     * 应用数据记录
     */
    private void applyRecords(List<SQLiteDataBaseRemoteBean.DataBean> dataBeans) {
        // Only dbType "1" maps to this database and only "2" maps to record_database.
        SQLiteDatabase gzkkl_database = MyApplication.getInstance().getGzkklDatabase();
        SQLiteDatabase record_database = MyApplication.getInstance().getRecordDatabase();
        List<String> field;
        List<Map<String, Object>> datas = new ArrayList<>();

        if (dataBeans != null && dataBeans.size() > 0) {
            for (int i = 0; i < dataBeans.size(); i++) {
                // Release ids arrive as strings and must parse as ints; a bad value throws up to
                // syncDatabase, which reports onFail and keeps the old id. Example: with stored id
                // 12 and release ids "13" and "15", maxReleaseId ends at 15.
                int releaseId = Integer.parseInt(dataBeans.get(i).getReleaseId());
                if (releaseId > maxReleaseId) {
                    maxReleaseId = releaseId;
                }

                List<SQLiteDataBaseRemoteBean.DataBean.RecordBean> recordBeans = dataBeans.get(i).getRecord();
                if (recordBeans != null && recordBeans.size() > 0) {
                    for (int j = 0; j < recordBeans.size(); j++) {
                        String keys = recordBeans.get(j).getMainKey();
                        String tableName = recordBeans.get(j).getTableName();
                        String dbType = recordBeans.get(j).getDbType();
                        // Records lacking a main key, table name or db type are skipped without
                        // error.
                        if (TextUtils.isEmpty(keys) || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(dbType)) {
                            continue;
                        }

                        // Any dbType other than "1" or "2" leaves database null, so
                        // getTableColumns returns an empty list and the record is skipped below.
                        SQLiteDatabase database = null;
                        if (!TextUtils.isEmpty(dbType)) {
                            switch (dbType) {
                                case "1":
                                    database = gzkkl_database;
                                    break;
                                case "2":
                                    database = record_database;
                                    break;
                            }
                        }
                        field = new ArrayList<>();
                        field.clear();
                        // Columns come from the live table, so only fields that exist in the local
                        // schema are written. A table that does not exist yields no columns and
                        // the record is skipped.
                        field = getTableColumns(tableName, database);
                        if (field.size() > 0) {
                            if (datas != null) {
                                datas.clear();
                            }
                            datas = recordBeans.get(j).getData();
                            if (datas != null && datas.size() > 0) {
                                for (int k = 0; k < datas.size(); k++) {
                                    Map<String, Object> dataMap = datas.get(k);

                                    // The main-key value must be a String in the map; any other
                                    // type throws ClassCastException, which ends the whole sync as
                                    // a failure. A missing key gives null, which hasMatchingRow
                                    // treats as no match, so the row goes to insert.
                                    String key = (String) dataMap.get(keys);
                                    boolean isUpdate = hasMatchingRow(tableName, database, keys, key);
                                    upsertRows(isUpdate, dataMap, field, database, tableName, keys);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when at least one row's key column equals key. Null or empty names, a null key,
     * a null database or a query error all give false, which leads the caller to insert.
     */
    private boolean hasMatchingRow(String tableName, SQLiteDatabase database, String keys, String key) {
        boolean found = false;
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(keys) || database == null || key == null) {
            return false;
        }
        String sql = "select * from " + quoteIdentifier(tableName) + " where " + quoteIdentifier(keys) + "=?";
        Cursor cursor;
        try {
            cursor = database.rawQuery(sql, new String[]{key});
            while (cursor.moveToNext()) {
                found = true;
            }
            cursor.close();
        } catch (Exception e) {
            // ignore
        }
        return found;
    }

    /**
     * Builds one UPDATE or INSERT from the map. With columns [id, name, age] and map {id:"7",
     * name:"A"}, an update becomes update "t" set "id" =?,"name" =? where "id"=? with args
     * ["7","A","7"]. An insert becomes insert into "t"("id","name") values (?,?) with args
     * ["7","A"].
     */
    private void upsertRows(boolean isUpdate, Map<String, Object> map, List<String> field,
                            SQLiteDatabase database, String tableName, String keys) {
        StringBuilder sql = new StringBuilder();
        StringBuilder values = new StringBuilder();
        List<String> bindArgs = new ArrayList<>();

        // only columns present in the record are written
        for (int i = 0; i < field.size(); i++) {
            String column = field.get(i);
            if (!TextUtils.isEmpty(column)) {
                // Values must be Strings or null; a non-String value throws ClassCastException,
                // and syncDatabase reports that as a failed sync.
                String temp = (String) map.get(column);
                if (temp != null) {
                    bindArgs.add(temp);
                    if (isUpdate) {
                        sql.append(quoteIdentifier(column) + " =?,");
                    } else {
                        sql.append(quoteIdentifier(column) + ",");
                        values.append("?,");
                    }
                }
            }
        }

        boolean hasValues = bindArgs.size() > 0;
        // With no values the builders are empty, and the trailing-comma trim below would throw on
        // an empty string.
        if (!hasValues) {
            return;
        }
        String tempString = sql.toString();
        String tempSql = tempString.substring(0, tempString.length() - 1);
        String finalSql;
        if (isUpdate) {
            finalSql = "update " + quoteIdentifier(tableName) + " set " + tempSql + " where " + quoteIdentifier(keys) + "=?";
            // Appended last so it binds to the final placeholder, the one in the where clause.
            bindArgs.add(String.valueOf(map.get(keys)));
        } else {
            String tempValues = values.toString();
            String placeholders = tempValues.substring(0, tempValues.length() - 1);
            finalSql = "insert into " + quoteIdentifier(tableName) + "(" + tempSql + ") values (" + placeholders
                    + ")";
        }
        if (hasValues) {
            database.execSQL(finalSql, bindArgs.toArray(new String[0]));
        }
    }

    /**
     * Wraps a name in double quotes and doubles any quote inside it, so a"b becomes "a""b". A name
     * with spaces or quotes is then read as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * 获取表字段
     */
    private List<String> getTableColumns(String tableName, SQLiteDatabase database) {
        // An empty list is returned for a null database, an empty name, an unknown table or a
        // query error, and the caller skips the record in each case.
        List<String> columnNames = new ArrayList<>();
        Cursor cursor = null;
        if (database == null || TextUtils.isEmpty(tableName)) {
            return columnNames;
        }
        try {
            cursor = database.rawQuery("pragma table_info(" + quoteIdentifier(tableName) + ")", null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                columnNames.add(name);
            }
            cursor.close();
        } catch (Exception e) {
            // ignore
        }
        return columnNames;
    }

    // 存储同步更新ID
    private String getStoredReleaseId() {
        // The key depends on the app version, so each version keeps its own progress.
        String val = store.getString(buildReleaseKey());
        if (TextUtils.isEmpty(val)) {
            val = "0";
        }
        return val;
    }

    private void saveReleaseId(String val) {
        store.putString(buildReleaseKey(), val);
    }

    private String buildReleaseKey() {
        // If getAppVersion gives 5, the key is releaseId_5. When the version changes, the new key
        // has no stored value yet and sync starts again from 0.
        return "releaseId_" + MyApplication.getInstance().getAppVersion();
    }
}
