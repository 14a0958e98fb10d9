/*
 * Reads and writes the current user's avatar choice, both in SQLite and in shared preferences, and
 * lists avatar groups and their images from the record database. All database methods use one
 * SQLiteDatabase, taken from DatabaseManager when the object is built, and they identify the user
 * by MyApplication's default user id. saveAvatarId uses hasAvatar to choose between an update and
 * an insert. currentAvatarPicId later reads back a pic_id written with status 1. Each image is
 * shown from a drawable named portrait_<id>, not loaded from its stored url.
 */
package com.brivetro.highstudent.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.AvatarBean;
import com.brivetro.highstudent.entity.AvatarGroupBean;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class AvatarDao {

    /**
     * Taken once per instance. Every query in this class runs on this handle, and the class never
     * closes it.
     */
    private final SQLiteDatabase database = DatabaseManager.getInstance().getRecordDatabase();

    /**
     * Pairs with savePreference: passing the stored username as the key returns the avatar saved
     * for that user, or 0 when nothing was saved. Both methods use the preferences file named
     * defaultUser.
     */
    public static int readPreference(Context context, String key) {
        SpHelper preferenceHelper = new SpHelper(context, "defaultUser");
        return preferenceHelper.getInt(key, 0);
    }

    /**
     * Builds the drawable name from the number, so avatar 7 looks up portrait_7 in this package.
     * getIdentifier returns 0 when no such drawable exists.
     */
    public static int portraitResourceId(Context context, int avatar) {
        String resourceName = "portrait_" + avatar;
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(resourceName, "drawable", packageName);
    }

    /**
     * True once the default user has at least one row in ts_avatar_user. An exception while
     * reading counts as no row, and the cursor is closed on every path.
     */
    private boolean hasAvatar() {
        String sql = "select id FROM  ts_avatar_user where uid = " + MyApplication.getInstance().getDefaultUser();
        Cursor c = database.rawQuery(sql, null);
        boolean flag;
        try {
            if (c.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return flag;
    }

    /**
     * Joins each image with its group membership row and keeps only rows in groupId. Returns null,
     * not an empty list, when nothing matches or when reading fails before the first row. A
     * failure partway through returns the rows read so far.
     */
    public List<AvatarBean> listAvatarsByGroup(Context context, int groupId) {
        List<AvatarBean> avatars = null;
        // 查询图片表和分组表
        String sql = "SELECT * FROM ts_avatar,ts_avatar_group WHERE ts_avatar.id = ts_avatar_group.id" +
                " AND ts_avatar_group.group_id = '" + groupId + "'";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                avatars = new ArrayList<>();
                do {
                    AvatarBean avatar = new AvatarBean();
                    avatar.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    avatar.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    avatar.setOss_name(cursor.getString(cursor.getColumnIndex("oss_name")));
                    avatar.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
                    avatar.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                    // The drawable is looked up from the id, so the image shown comes from local
                    // resources, not from the url column.
                    avatar.setImageUrl(portraitResourceId(context, avatar.getId()));
                    avatars.add(avatar);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return avatars;
    }

    /**
     * Returns null instead of an empty list when ts_avatar_group_name has no rows or the first
     * read fails.
     */
    public List<AvatarGroupBean> listAvatarGroups() {
        List<AvatarGroupBean> avatarGroups = null;
        Cursor cursor = database.rawQuery("SELECT * FROM ts_avatar_group_name", null);
        try {
            if (cursor.moveToFirst()) {
                avatarGroups = new ArrayList<>();
                do {
                    AvatarGroupBean avatarGroup = new AvatarGroupBean();
                    avatarGroup.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    avatarGroup.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
                    avatarGroups.add(avatarGroup);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return avatarGroups;
    }

    /**
     * With MAX(id) in the select list, SQLite takes pic_id from the row with the highest id among
     * the user's status 1 rows, so the latest choice wins. The method returns 0 when no row can be
     * read.
     */
    public int currentAvatarPicId() {
        int defValue = 0;
        int picId = 0;
        String sql = "SELECT pic_id ,MAX(id) FROM ts_avatar_user WHERE uid = "
                + MyApplication.getInstance().getDefaultUser() + " AND status = 1";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    picId = cursor.getInt(cursor.getColumnIndex("pic_id"));
                } while (cursor.moveToNext());
            } else {
                picId = defValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return picId;
    }

    /**
     * The update rewrites pic_id and status on every row of the default user. The ContentValues
     * built above are used only by the insert branch. Both branches write status 1, which is the
     * status currentAvatarPicId reads.
     */
    public void saveAvatarId(int avatar) {
        ContentValues values = new ContentValues();
        values.put("uid", MyApplication.getInstance().getDefaultUser());
        values.put("pic_id", avatar);
        values.put("status", 1);
        if (hasAvatar()) {
            String sql_update = "update ts_avatar_user SET pic_id=?,status=? where uid = ? ";
            String[] param_udpate = new String[]{String.valueOf(avatar), "1", String.valueOf(MyApplication.getInstance().getDefaultUser())};
            database.execSQL(sql_update, param_udpate);
            Log.i("AvatarDao", "saveAvatarId: 更新 avatar="+avatar);
        } else {
            database.insert("ts_avatar_user", null, values);
            Log.i("AvatarDao", "saveAvatarId: 插入 avatar="+avatar);
        }
    }

    /**
     * Stores the avatar under a key equal to the saved username, so each username on the device
     * keeps its own value. readPreference reads that value back.
     */
    public void savePreference(Context context, int avatar) {
        SpHelper preferenceHelper = new SpHelper(context, "defaultUser");
        String username = preferenceHelper.getString("username");
        preferenceHelper.putInt(username, avatar);
    }
}
