/*
 * Writes class-join and class-leave application records into the ts_class_apply table, resets
 * their status, and builds a display name for the default user's class. Each public method first
 * fetches the record database from the shared DatabaseManager into the database field. Both save
 * methods work row by row. An existence check by id through UpdateDao picks an update or an insert
 * over the same nine columns. Results go out through ApplyCallback, never as return values or
 * thrown exceptions.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.JoinClassBean;
import com.brivetro.highstudent.entity.LeaveClassBean;

public class ClassApplyDao {
    /**
     * Reassigned at the start of every method from dbHelper, so no method relies on another having
     * run first.
     */
    private SQLiteDatabase database;
    private DatabaseManager dbHelper;

    public interface ApplyCallback {
        void onSuccess();
        void onFailure();
    }

    public ClassApplyDao(Context context) {
        this.dbHelper = DatabaseManager.getInstance();
    }

    /**
     * Maps gradeId "1" through "12" to a fixed grade label by exact string match. Any other value,
     * including null or " 1", yields an empty string.
     */
    private String gradeName(String gradeId) {
        return "1".equals(gradeId) ? "一年级"
                : "2".equals(gradeId) ? "二年级"
                : "3".equals(gradeId) ? "三年级"
                : "4".equals(gradeId) ? "四年级"
                : "5".equals(gradeId) ? "五年级"
                : "6".equals(gradeId) ? "六年级"
                : "7".equals(gradeId) ? "七年级"
                : "8".equals(gradeId) ? "八年级"
                : "9".equals(gradeId) ? "九年级"
                : "10".equals(gradeId) ? "高一"
                : "11".equals(gradeId) ? "高二"
                : "12".equals(gradeId) ? "高三"
                : "";
    }

    public void saveJoinApplies(JoinClassBean joinClassBean, ApplyCallback callback) {
        database = dbHelper.getRecordDatabase();
        database.beginTransaction();
        try {
            // A null bean skips the loop, so the empty transaction still commits and onSuccess
            // runs. A null list from getTs_class_apply instead throws and reports onFailure.
            if (joinClassBean != null) {
                for (int i = 0; i < joinClassBean.getTs_class_apply().size(); i++) {
                    JoinClassBean.TsClassApplyBean apply = joinClassBean.getTs_class_apply().get(i);
                    UpdateDao updateDao = new UpdateDao();
                    // Picks update or insert per item by its id, so an item already stored is
                    // overwritten field by field rather than added twice.
                    boolean exists = updateDao.rowExists("ts_class_apply", "id",
                            String.valueOf(apply.getId()));
                    if (exists) {
                        database.execSQL("update ts_class_apply SET class_id=? ,teacher_id=? ,user_id=? ,apply_time=? ,status=? ,temp1=? ,temp2=? ,temp3=? " +
                                        "where id=? ",
                                new Object[]{apply.getClass_id(), apply.getTeacher_id(), apply.getUser_id(),
                                        apply.getApply_time(), apply.getStatus(), apply.getTemp1(), apply.getTemp2(),
                                        apply.getTemp3(), apply.getId()});
                    } else {
                        database.execSQL("insert into ts_class_apply(id, class_id, teacher_id, user_id, apply_time, status, temp1, temp2," +
                                "temp3) values (?,?,?,?,?,?,?,?,?)",
                                new Object[]{apply.getId(), apply.getClass_id(), apply.getTeacher_id(), apply.getUser_id(),
                                        apply.getApply_time(), apply.getStatus(), apply.getTemp1(), apply.getTemp2(),
                                        apply.getTemp3()});
                    }
                }
            }
            // Success is marked before the callback runs. If onSuccess throws, the exception falls
            // into the catch, so onFailure also runs, and the transaction still commits at
            // endTransaction.
            database.setTransactionSuccessful();
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();

        } finally {
            // Commits if setTransactionSuccessful was reached; otherwise every statement from this
            // call is rolled back.
            database.endTransaction();
        }
    }

    public void saveLeaveApplies(LeaveClassBean leaveClassBean, ApplyCallback callback) {
        database = dbHelper.getRecordDatabase();

        // No transaction wraps this loop, so each execSQL stands alone. A failure on a later item
        // leaves earlier items written and still reports onFailure.
        try {
            if (leaveClassBean != null) {
                for (int i = 0; i < leaveClassBean.getTs_class_apply().size(); i++) {
                    LeaveClassBean.TsClassApplyBean apply = leaveClassBean.getTs_class_apply().get(i);
                    UpdateDao updateDao = new UpdateDao();
                    boolean exists = updateDao.rowExists("ts_class_apply", "id",
                            String.valueOf(apply.getId()));
                    if (exists) {
                        database.execSQL("update ts_class_apply SET class_id=? ,teacher_id=? ,user_id=? ,apply_time=? ,status=? ,temp1=? ,temp2=? ,temp3=? " +
                                        "where id=? ",
                                new Object[]{apply.getClass_id(), apply.getTeacher_id(), apply.getUser_id(),
                                        apply.getApply_time(), apply.getStatus(), apply.getTemp1(), apply.getTemp2(),
                                        apply.getTemp3(),apply.getId()});
                    } else {
                        database.execSQL("insert into ts_class_apply(id, class_id, teacher_id, user_id, apply_time, status, temp1, temp2," +
                                "temp3) values (?,?,?,?,?,?,?,?,?)",
                                new Object[]{apply.getId(), apply.getClass_id(), apply.getTeacher_id(), apply.getUser_id(),
                                        apply.getApply_time(), apply.getStatus(), apply.getTemp1(), apply.getTemp2(),
                                        apply.getTemp3()});
                    }
                }
            }
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFailure();
            e.printStackTrace();
        }
    }

    public String getClassName() {
        database = dbHelper.getRecordDatabase();
        String gradeId="";
        String className="";
        // Pairs the default user's expand row with every online class that shares its school_id.
        String sql ="SELECT tc.grade_id,name FROM ts_user_expand as tu,ts_online_class as tc where " +
                "tu.school_id = tc.school_id and user_id ="+ MyApplication.getInstance().getDefaultUser();
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                // When several rows match, each pass overwrites both values, so the last row's
                // grade and name win.
                do {
                    gradeId = cursor.getString(0);
                    className = cursor.getString(1);
                } while (cursor.moveToNext());}
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        String gradeName = "";
        // Both values must be non-empty, or the method returns "". For example, gradeId "10" with
        // name "3" becomes "3班", then "高一" + "3班" gives "高一3班". A name already ending in "班" is
        // kept as is.
        if (!TextUtils.isEmpty(gradeId) && !TextUtils.isEmpty(className)) {
            if (!className.endsWith("班")) {

                className = className + "班";
            }
            gradeName = gradeName(gradeId) + className;
        }
        return gradeName;
    }

    public void resetApplyStatus(String userId, String teacherId, ApplyCallback callback) {
        database = dbHelper.getRecordDatabase();
        try {
            // Sets status to 0 on every row for this user and teacher pair. Matching zero rows is
            // not an error and still calls onSuccess.
            database.execSQL("update ts_class_apply SET status=0 where user_id =? and teacher_id=?",
                    new Object[]{userId, teacherId});
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFailure();
            e.printStackTrace();
        }
    }



}
