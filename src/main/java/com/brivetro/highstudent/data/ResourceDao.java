/*
 * Keeps the local ts_resource table, and a per-tag update timestamp in ts_config, in step with the
 * resource changes held in a ResourceBean. syncResources first writes the timestamp under the key
 * "<tag>_resource_update_time". It then applies the insert list and then the update list, all
 * inside one transaction on writeDb, and reports the outcome through SyncCallback.
 * getResourceUpdateTime reads that same key back, and getResourcesByVersion loads the stored rows
 * for one version into insertBean objects. Every query in the class goes through writeDb.
 */
package com.brivetro.highstudent.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.ResourceBean;

import java.util.ArrayList;
import java.util.List;

/*packaged obtain local data*/
public class ResourceDao {

    private SQLiteDatabase writeDb;
    private SQLiteDatabase readDb;


    public ResourceDao() {
        // writeDb gets the Gzkkl database and readDb gets the record database, both from the
        // application singleton.
        writeDb = MyApplication.getInstance().getGzkklDatabase();
        readDb = MyApplication.getInstance().getRecordDatabase();
    }

    /**
     * onSuccess runs after the transaction is marked successful but before endTransaction finishes
     * it. onFailure runs when anything in the sync throws outside the timestamp step.
     */
    public interface SyncCallback {
        void onSuccess();
        void onFailure();
    }
    /*Synchronization Resources*/
    public void syncResources(ResourceBean resource, String tag, SyncCallback callback) {
        // A null resource returns at once: nothing is written and neither callback runs.
        if (resource == null) {
            return;
        }
        // One transaction groups the timestamp and every row change. An exception reaching the
        // outer catch leaves it unmarked, so endTransaction rolls all of it back.
        writeDb.beginTransaction();
        try {
            // Upsert of the timestamp row: for tag "book" the key is "book_resource_update_time".
            // An existing row gets its content replaced, otherwise one is inserted, so each tag
            // keeps a single row.
            Cursor cursor = writeDb.query("ts_config", new String[]{"describe"}, "describe = ? ",
                    new String[]{tag + "_resource_update_time"}, null, null, null);
            try {
                if (cursor.moveToNext()) {
                    writeDb.execSQL("update ts_config SET content=? where describe = ? ", new String[]{resource.getResource_update_time()
                            , tag + "_resource_update_time"});
                    cursor.close();
                } else {
                    writeDb.execSQL("insert into ts_config(content,describe) values (?,?)", new Object[]{resource.getResource_update_time(), tag + "_resource_update_time"});
                    cursor.close();
                }
            } catch (Exception e) {
                // Failures in the timestamp step are only printed, so the sync continues with the
                // resource rows.
                e.printStackTrace();
            } finally {
                // Closes the cursor even when the branch threw before reaching its own close.
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Insert entries add only ids not yet in ts_resource; an existing row, including its
            // download_status and zip_status, is left unchanged.
            List<ResourceBean.insertBean> insert = resource.getInsert();
            if (insert != null) {
                for (int i = 0; i < insert.size(); i++) {
                    ResourceBean.insertBean insertBean = insert.get(i);
                    UpdateDao repository = new UpdateDao(writeDb);
                    if (!repository.rowExists("ts_resource", "id", String.valueOf(insertBean
                            .getId()))) {
                        writeDb.execSQL("insert into ts_resource(id,package_type,school_type,real_grade_id" +
                                        ",version_id, grade_id, unit_id, zip_size,unzip_size,url,type,create_time" +
                                        ",download_status,zip_status) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{insertBean.getId(), insertBean.getPackage_type(),
                                        insertBean.getSchool_type(), insertBean.getReal_grade_id(),
                                        insertBean.getVersion_id(), insertBean.getGrade_id(),
                                        insertBean.getUnit_id(), insertBean.getZip_size(),
                                        insertBean.getUnzip_size(), insertBean.getUrl(),
                                        insertBean.getType(), insertBean.getCreate_time(),
                                        insertBean.getDownload_status(), insertBean.getZip_status()});
                    }
                }
            }
            // Update entries overwrite the metadata columns of an existing row but leave
            // download_status and zip_status as stored. An id not yet present is inserted with
            // every column, statuses included, taken from the bean.
            List<ResourceBean.updateBean> update = resource.getUpdate();
            if (update != null) {
                for (int i = 0; i < update.size(); i++) {
                    ResourceBean.updateBean updateBean = update.get(i);
                    UpdateDao updateDao = new UpdateDao(writeDb);
                    if (updateDao.rowExists("ts_resource", "id", String.valueOf(updateBean
                            .getId()))) {

                        writeDb.execSQL("update ts_resource SET package_type=? ,school_type=? ,real_grade_id=? ," +
                                        "version_id=? ,grade_id=? ,unit_id=? ,zip_size=? ,unzip_size=? ," +
                                        "url=? ,type=? ,create_time=? where id=? ", new Object[]{
                                        updateBean.getPackage_type(), updateBean.getSchool_type(),
                                        updateBean.getReal_grade_id(), updateBean.getVersion_id(),
                                        updateBean.getGrade_id(), updateBean.getUnit_id(),
                                        updateBean.getZip_size(), updateBean.getUnzip_size(),
                                        updateBean.getUrl(), updateBean.getType(),
                                        updateBean.getCreate_time(), updateBean.getId()
                                }
                        );
                    } else {
                        writeDb.execSQL("insert into ts_resource(id, package_type, school_type" +
                                        ", real_grade_id, version_id, grade_id, unit_id, zip_size," +
                                        "unzip_size,url,type,create_time,download_status,zip_status) values (?,?," +
                                        "?,?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{updateBean.getId(), updateBean.getPackage_type(),
                                        updateBean.getSchool_type(), updateBean.getReal_grade_id(),
                                        updateBean.getVersion_id(), updateBean.getGrade_id(),
                                        updateBean.getUnit_id(), updateBean.getZip_size(),
                                        updateBean.getUnzip_size(), updateBean.getUrl(),
                                        updateBean.getType(), updateBean.getCreate_time(),
                                        updateBean.getDownload_status(), updateBean.getZip_status()
                                });
                    }
                }
            }
            // Marking success lets endTransaction in the finally block commit; without it every
            // write above is rolled back.
            writeDb.setTransactionSuccessful();
            callback.onSuccess();
        } catch (Exception e) {
            // Any exception from the row writes, or from onSuccess itself, lands here and reports
            // onFailure. If it came from onSuccess, the transaction is already marked and still
            // commits.
            e.printStackTrace();
            callback.onFailure();
        } finally {
            writeDb.endTransaction();

        }
    }


    public List<ResourceBean.insertBean> getResourcesByVersion(String versionId) {
        List<ResourceBean.insertBean> list = new ArrayList<>();
        // insertBean is an inner class, so this ResourceBean serves as the enclosing instance for
        // each resource.new insertBean().
        ResourceBean resource = new ResourceBean();
        try {
            Cursor cursor = writeDb.rawQuery("select * FROM ts_resource WHERE version_id = ?", new String[]{versionId});
            try {
                // moveToFirst is false when no row matches, which returns an empty list.
                if (cursor.moveToFirst()) {
                    do {
                        ResourceBean.insertBean insertBean = resource.new insertBean();
                        // getColumnIndex gives -1 for a missing column, and the getter then
                        // throws. The inner catch prints the error, and the rows already added are
                        // still returned.
                        insertBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        insertBean.setPackage_type(cursor.getInt(cursor.getColumnIndex("package_type")));
                        insertBean.setSchool_type(cursor.getInt(cursor.getColumnIndex("school_type")));
                        insertBean.setReal_grade_id(cursor.getInt(cursor.getColumnIndex("real_grade_id")));
                        insertBean.setVersion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
                        insertBean.setGrade_id(cursor.getInt(cursor.getColumnIndex("grade_id")));
                        // unit_id and create_time are read as strings, the other columns as ints.
                        insertBean.setUnit_id(cursor.getString(cursor.getColumnIndex("unit_id")));
                        insertBean.setZip_size(cursor.getInt(cursor.getColumnIndex("zip_size")));
                        insertBean.setUnzip_size(cursor.getInt(cursor.getColumnIndex("unzip_size")));
                        insertBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        insertBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        insertBean.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                        insertBean.setDownload_status(cursor.getInt(cursor.getColumnIndex("download_status")));
                        insertBean.setZip_status(cursor.getInt(cursor.getColumnIndex("zip_status")));
                        list.add(insertBean);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Errors from rawQuery itself are printed too, so a failed query also returns an empty
            // list.
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns the timestamp that syncResources stored for a tag, or "" when no row exists or the
     * query fails.
     */
    public String getResourceUpdateTime(String tag) {
        String updateTime = "";
        try {
            String Sql = "select content FROM ts_config where describe = ?";
            Cursor cursor = writeDb.rawQuery(Sql, new String[]{tag + "_resource_update_time"});
            try {
                if (cursor.moveToFirst()) {
                    // If several rows share the key, the loop keeps the last one's content.
                    do {
                        updateTime = cursor.getString(cursor.getColumnIndex("content"));
                        // Each value read is printed to standard output.
                        System.out.println("--------last-------->" + updateTime);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateTime;
    }
}
