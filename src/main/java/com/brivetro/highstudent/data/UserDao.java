/*
 * Builds profile objects for the current user from two sources. PersonInfo and UsernameBean are
 * copied from the cached user info returned by MyApplication.getUserInfo. UserInfoBean is
 * assembled from four queries on the record database, all keyed by MyApplication's default user
 * id. updateUsername writes back to the same ts_user table. Each method fetches the database again
 * from the DatabaseManager singleton into the shared db field, and most failures are printed and
 * swallowed rather than thrown to the caller.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.PersonInfo;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.entity.UserInfoBean;
import com.brivetro.highstudent.entity.UsernameBean;

public class UserDao
{

    /**
     * Singleton source of the record database; the db field below is reassigned from it at the
     * start of each database method.
     */
    private DatabaseManager dbHelper;
    private SQLiteDatabase db;
    private Context context;

    @SuppressWarnings("static-access")
    public UserDao(Context context)
    {
        MyApplication.getInstance();
        this.context = context;
        dbHelper = DatabaseManager.getInstance();
    }

    public PersonInfo getPersonInfo(String tag)
    {
        // Both id and user_id receive the user id, while id2 receives the student id.
        PersonInfo info = new PersonInfo();
        UserDetailInfoBean.UserInfo result = MyApplication.getUserInfo(context);
        // If any getter fails, for example because no cached user info exists, the error is logged
        // and the PersonInfo is returned with only the fields set before the failure.
        try
        {
            info.setId(result.getUserId());
            info.setUsername(result.getUsername());
            info.setName(result.getName());
            info.setId2(result.getStuId());
            info.setUser_id(result.getUserId());
            info.setProvinceId(result.getPid());
            info.setCityId(result.getCid());
            info.setZoneId(result.getZid());
            info.setSchoolId(result.getSid());
            info.setSchool(result.getSname());
            info.setSchool_store_state(result.getState());
            info.setGrade(result.getGradeId());
            info.setClassId(result.getCzid());
            info.setmClass(result.getCzname());
            info.setBook_version_id(result.getVersionId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("info", "getPersonInfo异常了");
        }
        finally
        {

        }
        return info;
    }

    // 获取用户名
    public UsernameBean getUsernameInfo()
    {
        // Username, name and status come from the cached user info rather than from a query; on
        // failure the bean is returned with whatever was set.
        UsernameBean usernameBean = new UsernameBean();
        db = dbHelper.getRecordDatabase();
        try
        {
            UserDetailInfoBean.UserInfo result = MyApplication.getUserInfo(context);
            String username = result.getUsername();
            String name = result.getName();
            String status = result.getStatus();
            usernameBean.setUsername(username);
            usernameBean.setName(name);
            usernameBean.setStatus(status);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {

        }
        return usernameBean;
    }


    // 获取用户信息
    public UserInfoBean getUserInfo()
    {
        // Runs four queries in a fixed order: name from ts_user, school and class from
        // ts_user_expand, teacher id from ts_class_apply, then the latest application status for
        // that teacher. The last query depends on the teacher id found by the third.
        UserInfoBean userInfo = new UserInfoBean();
        db = dbHelper.getRecordDatabase();
        try
        {
            /**
             * 获取用户名字
             */
            String sql = "select name FROM ts_user where id= " + MyApplication.getInstance().getDefaultUser();
            Cursor cursor = db.rawQuery(sql, null);
            try
            {
                // If several rows match, each overwrites the name, so the last row's value is
                // kept.
                if (cursor.moveToFirst())
                {
                    do
                    {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        userInfo.setName(name);
                    }
                    while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Each cursor is closed in its own finally block, so a failed read in one query
                // does not stop the later ones.
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }

            }
            /**
             * 获取用户拓展信息
             */
            String expandSql = "select * FROM ts_user_expand where user_id= " + MyApplication.getInstance().getDefaultUser();
            Cursor expandCursor = db.rawQuery(expandSql, null);
            try
            {
                // As with the name, when several expand rows exist the last row's school, grade
                // and class values are kept.
                if (expandCursor.moveToFirst())
                {
                    do
                    {
                        String schoolName = expandCursor.getString(expandCursor.getColumnIndex("school_name"));
                        userInfo.setSchooleName(schoolName);
                        String schoolId = expandCursor.getString(expandCursor.getColumnIndex("school_id"));
                        userInfo.setSchooleId(schoolId);
                        String gradeId = expandCursor.getString(expandCursor.getColumnIndex("grade_id"));
                        userInfo.setGradeId(gradeId);
                        String className = expandCursor.getString(expandCursor.getColumnIndex("class_name"));
                        userInfo.setClassName(className);
                    }
                    while (expandCursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (expandCursor != null && !expandCursor.isClosed())
                {
                    expandCursor.close();
                }

            }
            /**
             * 获取老师id
             */
            int allTeacher_id = 0;
            String teacherSql = "SELECT teacher_id FROM ts_class_apply  where user_id = " + MyApplication.getInstance().getDefaultUser();
            Cursor teacherCursor = db.rawQuery(teacherSql, null);
            try
            {
                // With several application rows, the teacher id of the last row read is kept and
                // used below.
                if (teacherCursor.moveToFirst())
                {
                    do
                    {
                        int teacher_id = teacherCursor.getInt(teacherCursor.getColumnIndex("teacher_id"));
                        allTeacher_id = teacher_id;
                        userInfo.setTeacherId(allTeacher_id + "");
                    }
                    while (teacherCursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (teacherCursor != null && !teacherCursor.isClosed())
                {
                    teacherCursor.close();
                }

            }
            /**
             * 获取最新申请状态
             */
            int latestApplyId = -1;
            // This query must run after the teacher lookup because it filters on allTeacher_id.
            String applySql = "SELECT * FROM ts_class_apply  where user_id = " + MyApplication.getInstance().getDefaultUser() + " and " + "teacher_id = " + allTeacher_id;
            Cursor applyCursor = db.rawQuery(applySql, null);
            try
            {
                if (applyCursor.moveToFirst())
                {
                    do
                    {
                        int applyId = applyCursor.getInt(applyCursor.getColumnIndex("id"));
                        // Keeps the status of the row with the highest id. Because latestApplyId
                        // starts at -1, the first row with a non-negative id is always taken. For
                        // example, ids 3, 7 and 5 give the status of id 7.
                        if (latestApplyId < applyId)
                        {
                            int status = applyCursor.getInt(applyCursor.getColumnIndex("status"));
                            userInfo.setApplyStatus(status);
                            latestApplyId = applyId;
                        }
                    }
                    while (applyCursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (applyCursor != null && !applyCursor.isClosed())
                {
                    applyCursor.close();
                }

            }
        }
        catch (Exception e)
        {
            // Catches failures outside the per-cursor handlers, such as a rawQuery error; the bean
            // is still returned with whatever fields were already filled.
            e.printStackTrace();
        }
        finally
        {

        }
        return userInfo;
    }

    /**
     * 修改用户名
     */
    public void updateUsername(String username)
    {
        db = dbHelper.getRecordDatabase();
        db.beginTransaction();
        int status = 1;
        try
        {
            db.execSQL("update ts_user SET username=?,status=? where id=? ", new Object[]{username, status,
                    MyApplication.getInstance().getDefaultUser()});
            // Reached only if execSQL did not throw; otherwise endTransaction rolls the update
            // back and the caller is not told of the failure.
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }

}
