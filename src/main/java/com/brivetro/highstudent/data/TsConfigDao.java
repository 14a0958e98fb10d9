/*
 * Reads six configuration strings from the ts_config table and returns them in a fixed order. Each
 * value is a separate query that matches the describe column and reads the content column. Four of
 * the keys are the moduleId appended to a prefix; important_update_time and ts_course_auth are
 * fixed keys. Missing rows and null content become "", but a query that fails outright leaves the
 * array's slots null.
 */
package com.brivetro.highstudent.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.highstudent.config.DatabaseManager;

/**
 * 配置表访问类
 */
public class TsConfigDao {
    /**
     * The database is taken from the DatabaseManager singleton once, when the DAO is created.
     */
    private SQLiteDatabase db = DatabaseManager.getInstance().getRecordDatabase();

    public String[] loadUpdateTimes(String moduleId) {
        // The slots are assigned only at the end, so any exception before that returns all six
        // entries as null.
        String[] resultArray=new String[6];
        try {
            String last_update_time = "";
            String sql = "select content FROM ts_config where describe = ?";
            Cursor cursor = this.db.rawQuery(sql, new String[]{"last_update_time_" + moduleId});
            try {
                // Every matching row is read, so if several rows share a key, the content of the
                // last one is the value kept.
                if(cursor.moveToFirst()) {
                    do {
                        last_update_time =

                                cursor.getString(cursor.getColumnIndex("content"));
                        Log.d("TsConfigDao", "\u67e5\uff1a\uff1alast_update_time_"+moduleId+"::" + last_update_time);
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally means the cursor is released even when reading a column
                // throws.
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
            String start_update_time = "";
            sql = "select content FROM ts_config where describe = ?";
            // The cursor variable is reused; the earlier cursor was already closed in its finally
            // block.
            cursor = this.db.rawQuery(sql, new String[]{"start_update_time_" + moduleId});
            try {
                if(cursor.moveToFirst()) {
                    do {
                        start_update_time =
                                cursor.getString(cursor.getColumnIndex("content"));
                        Log.d("TsConfigDao", "\u67e5\uff1a\uff1astart_update_time_"+moduleId+"::" + start_update_time);
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
            String config_update_time = "";
            sql = "select content FROM ts_config where describe = ?";
            cursor = this.db.rawQuery(sql, new String[]{"config_update_time_" + moduleId});
            try {
                if(cursor.moveToFirst()) {
                    do {
                        config_update_time =
                                cursor.getString(cursor.getColumnIndex("content"));
                        Log.d("TsConfigDao", "\u67e5\uff1a\uff1aconfig_update_time_"+moduleId+"::" + config_update_time);
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
            String class_update_time = "";
            sql = "select content FROM ts_config where describe = ?";
            cursor = this.db.rawQuery(sql, new String[]{"class_update_time_" + moduleId});
            try {
                if(cursor.moveToFirst()) {
                    do {
                        class_update_time =
                                cursor.getString(cursor.getColumnIndex("content"));
                        Log.d("TsConfigDao", "\u67e5\uff1a\uff1aclass_update_time_"+moduleId+"::" + class_update_time);
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
            String important_update_time = "";
            // This key has no moduleId suffix and is written literally into the SQL, so no bind
            // arguments are passed.
            sql = "select content FROM ts_config where describe = 'important_update_time'";
            cursor = this.db.rawQuery(sql, null);
            try {
                if(cursor.moveToFirst()) {
                    do {
                        important_update_time =
                                cursor.getString(cursor.getColumnIndex("content"));
                        Log.d("TsConfigDao", "\u67e5\uff1a\uff1aimportant_update_time::" + important_update_time);
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
            String ts_course_auth = "";
            sql = "select content FROM ts_config where describe = 'ts_course_auth'";
            // This query does not depend on moduleId, though the log line below includes it.
            cursor = this.db.rawQuery(sql, null);
            try {
                if(cursor.moveToFirst()) {
                    do {
                        ts_course_auth =
                                cursor.getString(cursor.getColumnIndex("content"));
                        Log.d("TsConfigDao", "\u67e5\uff1a\uff1ats_course_auth"+moduleId+"::" + ts_course_auth);
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
            // Cursor.getString returns null for a NULL content value, so each result is turned
            // into "" before it is stored.
            if (last_update_time == null) {
                last_update_time = "";
            }

            if (start_update_time == null) {
                start_update_time = "";
            }

            if (config_update_time == null) {
                config_update_time = "";
            }

            if (class_update_time == null) {
                class_update_time = "";
            }

            if (important_update_time == null) {
                important_update_time = "";
            }
            if (ts_course_auth == null) {
                ts_course_auth = "";
            }

            // Index order: 0 last update, 1 start update, 2 config update, 3 class update, 4
            // important update, 5 course auth.
            resultArray[0]=last_update_time;
            resultArray[1]=start_update_time;
            resultArray[2]=config_update_time;
            resultArray[3]=class_update_time;
            resultArray[4]=important_update_time;
            resultArray[5]=ts_course_auth;
            return resultArray;
        }catch (Exception e){
            // Reached only if a query itself throws; the remaining queries are skipped and the
            // array is returned with all entries null.
            e.printStackTrace();
        }
        return resultArray;
    }

}
