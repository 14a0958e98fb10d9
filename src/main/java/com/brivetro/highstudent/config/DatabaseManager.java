/*
 * Manages two SQLite databases copied from raw resources into app storage: a shared question-bank
 * database and a record database for each user. getGzkklDatabase and getRecordDatabase are
 * synchronized and both go through prepareDatabase and copyAndOpenDatabase. That step copies the
 * resource when the versioned file is missing, then opens it. The record database follows
 * MyApplication's default user, which is tracked through transitionState and recordUser.
 */
package com.brivetro.highstudent.config;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Title 数据库管理
 * Description 离线题库数据库和个人答题记录数据库管理
 */
public class DatabaseManager {
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes, passed to StorageUtils.getStoragePath on every path
     * lookup.
     */
    public static long maxCacheSize = 200 * 1024 * 1024;       //最大缓存容量（单位：字节）
    /**
     * Each version string is part of its file name, so a new value makes the existing file count
     * as missing: the folder's files are removed and the resource is copied afresh.
     */
    private String gzkklVersion = "2412171640";
    private String recordVersion = "2406130930";

    private SQLiteDatabase gzkklDb;                 //高中帝业类app缓存数据库
    private SQLiteDatabase recordDb;                //个人答题记录数据库
    /**
     * getRecordDatabase compares this with the current default user and reopens the database on a
     * mismatch.
     */
    private String recordUser;                      //recordDb所属用户

    /**
     * 0 means no user seen yet, 1 means the last user was "1" or null, and 2 means any other user.
     */
    private int state = 0;  //初态

    /**
     * Returns true only when the user switches between "1" and another value after the first call.
     * Example: "1" moves 0 to 1 and returns false; "5" moves 1 to 2 and returns true; "7" stays in
     * 2 and returns false.
     */
    private boolean transitionState(String event) {       //状态转换，默认用户切换时返回true
        boolean rs = false;
        switch (state) {
            case 0:
                if (event == null || event.equals("1")) {
                    state = 1;
                } else
                    state = 2;
                break;
            case 1:
                if (event == null || event.equals("1"))
                    state = 1;
                else {
                    state = 2;
                    rs = true;
                }
                break;
            case 2:
                if (event == null || event.equals("1")) {
                    state = 1;
                    rs = true;
                } else
                    state = 2;
        }
        return rs;
    }

    /**
     * Deletes files at any depth but keeps directories, so the target folder remains for the copy
     * that follows.
     */
    private void deleteRecursively(File target) {
        if (!target.exists())
            return;

        if (target.isFile())
            target.delete();
        else if (target.isDirectory()) {
            for (File file : target.listFiles())
                deleteRecursively(file);
        }
    }

    /**
     * 静态内部类持有
     */
    private static class SingletonHolder {
        /**
         * Created once, when getInstance first loads the holder class.
         */
        private static DatabaseManager instance = new DatabaseManager();
    }

    /**
     * 获取实例
     *
     * @return DatabaseManager
     */
    public static DatabaseManager getInstance() {
        return SingletonHolder.instance;
    }

    private DatabaseManager() {
    }

    public void clearGzkklCache() {
        String path = StorageUtils.getStoragePath(maxCacheSize);
        if (!TextUtils.isEmpty(path)) {
            path += "Database/gzkkl/";
            File gzkkl = new File(path);
            // Clearing gzkklDb before deleting the files makes the next getGzkklDatabase copy the
            // resource and reopen it.
            gzkklDb = null;
            deleteRecursively(gzkkl);
        }
    }

    /**
     * 准备数据库文件
     *
     * @param type 1为离线题库类型，2为个人答题记录数据库类型
     * @param reGet 为true时打开数据库
     * @return true保存成功，false保存失败
     */
    public boolean prepareDatabase(int type, boolean reGet) {
        String path = StorageUtils.getStoragePath(maxCacheSize);
        // When StorageUtils returns this marker, no database is prepared and callers get false.
        if (path.equals("TOO_SMART")){
            return false;
        }
        String target = path + "Database/";
        return copyAndOpenDatabase(target, type, reGet);
    }

    /**
     * 获取高中帝业APP缓存数据库
     * @return SQLiteDatabase数据库对象
     */
    public synchronized SQLiteDatabase getGzkklDatabase() {
        // Opens lazily; later calls reuse the handle until clearGzkklCache sets it to null.
        if (gzkklDb == null)
            if (!prepareDatabase(1, true))
                return null;
        return gzkklDb;
    }

    /**
     * 获取个人答题记录数据库
     * @return SQLiteDatabase数据库对象
     */
    public synchronized SQLiteDatabase getRecordDatabase() {
        // transitionState runs on every call so its state stays current. Switching from user 1 to
        // 5 returns true and reopens. Switching from 5 to 7 returns false, but recordUser "5"
        // differs from "7", so the second branch reopens. A failed prepare leaves recordDb as it
        // was, which is null if nothing was ever opened.
        String user = MyApplication.getInstance().getDefaultUser() + "";
        if (transitionState(user)) {
            prepareDatabase(2, true);
        } else if (recordDb==null || !user.equals(recordUser)) {
            prepareDatabase(2, true);
        }
        return recordDb;
    }

    /**
     * 保存并获取数据库
     *
     * @param target 保存地址
     * @return true保存成功，false保存失败
     */
    private boolean copyAndOpenDatabase(String target, int type, boolean reGet) {
        String path = "";
        switch (type) {
            case 1:
                // Gives the path base + "Database/gzkkl/version_2412171640_gzkkl.db".
                target += "gzkkl/";
                path = target + "version_" + gzkklVersion + "_gzkkl.db";
                break;
            case 2:
                // For user 3 this gives Database/3/3version_2406130930_record.db, so each user has
                // a separate folder and file.
                target += MyApplication.getInstance().getDefaultUser() + "/";
                path = target + MyApplication.getInstance().getDefaultUser() + "version_" + recordVersion + "_record.db";
                break;
        }
        try {
            File file = new File(target);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A missing versioned file means first use or a version change, so existing files in
            // the folder are removed before the raw resource is copied in.
            if (!new File(path).exists()) {
                deleteRecursively(file);
                InputStream is = null;
                switch (type) {
                    case 1:
                        is = MyApplication.getInstance().getApplicationContext().getResources().openRawResource(R.raw.gzkkl);
                        break;
                    case 2:
                        is = MyApplication.getInstance().getApplicationContext().getResources().openRawResource(R.raw.record);
                        break;
                }
                // The copy goes to a .tmp file that is renamed once whole, so a failed copy leaves
                // no file at the final path.
                File tmp = new File(path + ".tmp");
                try (InputStream in = is; FileOutputStream fos = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[400000];
                    while (true) {
                        // read returns -1 at the end of the stream, and 0 is treated as the end
                        // too.
                        int count = in.read(buffer);
                        if (count <= 0)
                            break;
                        fos.write(buffer, 0, count);
                    }
                }
                if (!tmp.renameTo(new File(path)))
                    return false;
            }
        } catch (Exception e) {
            // Any exception during folder creation or copying reports false, and no database is
            // opened.
            return false;
        }

        // With reGet false the call only prepares the file on disk and leaves the open handles as
        // they were.
        if (reGet) {
            switch (type) {
                case 1:
                    gzkklDb = SQLiteDatabase.openOrCreateDatabase(path, null);
                    break;
                case 2:
                    recordDb = SQLiteDatabase.openOrCreateDatabase(path, null);
                    // Records whose file recordDb now points to, for the comparison in
                    // getRecordDatabase.
                    recordUser = MyApplication.getInstance().getDefaultUser() + "";
                    break;
            }
        }
        return true;
    }
}
