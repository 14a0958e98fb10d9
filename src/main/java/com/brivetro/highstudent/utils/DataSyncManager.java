/*
 * Pulls incremental updates for five local tables from a remote sync endpoint and upserts them
 * into the app's SQLite databases. startSync reads the newest updated_at or update_time stamp from
 * four of those tables, sends them as the request's date range, and hands the response to one
 * writer per table. Each writer collects the incoming ids, asks the database which already exist,
 * then inserts new rows and updates known ones inside a single transaction. The writers report
 * failure only through the shared syncError field, which onSuccess resets first and checks after
 * all five have run.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.data.remote.base.UrlTool;
import com.brivetro.highstudent.entity.SyncDataBean;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.request.params.RegionParams;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no state beyond the last write error, so one instance can run repeated syncs as long as
 * they do not overlap.
 */
public class DataSyncManager {
  private static final String TAG = "d4";
  /**
   * Shared by all five table writers and read by onSuccess; whichever writer fails last overwrites
   * any earlier error.
   */
  private Exception syncError;

  /**
   * Checks existence against the database returned by MyApplication.getGzkklDatabase; only
   * syncCourseCity uses it.
   */
  private List<String> queryExistingIds(String table, String ids) {
    SQLiteDatabase db = MyApplication.getInstance().getGzkklDatabase();
    return queryIdsIn(db, table, ids);
  }

  /**
   * Returns the subset of the comma-separated ids that already exist as rows in table, or an empty
   * list for null or empty input. The table name is spliced into the SQL text, so callers pass
   * only fixed table names; the ids themselves are bound as parameters.
   */
  private List<String> queryIdsIn(SQLiteDatabase db, String table, String ids) {
    List<String> list = new ArrayList<String>();
    if (ids == null || ids.length() == 0) {
      return list;
    }
    String[] all = ids.split(",");
    // Splitting into chunks of 500 keeps each statement within SQLite's limit on bound parameters.
    // For 1200 ids the loop queries 0..499, 500..999 and 1000..1199.
    final int batch = 500;
    for (int start = 0; start < all.length; start += batch) {
      String[] args = Arrays.copyOfRange(all, start, Math.min(all.length, start + batch));
      StringBuilder placeholders = new StringBuilder();
      for (int i = 0; i < args.length; i++) {
        if (i > 0) {
          placeholders.append(",");
        }
        placeholders.append("?");
      }
      // Builds one "?" per id in the chunk, so 3 ids give "select id FROM t where id in (?,?,?)".
      String sql = "select id FROM " + table + " where id in (" + placeholders + ")";
      Cursor cursor = db.rawQuery(sql, args);
      try {
        if (cursor.moveToFirst()) {
          do {
            int pos = cursor.getColumnIndex("id");
            // The id is read as an int and turned back into text, so the callers' contains checks
            // compare decimal strings such as "42".
            list.add(String.valueOf(cursor.getInt(pos)));
          } while (cursor.moveToNext());
        }
      } catch (Exception e) {
        // A read error is only printed; ids gathered so far are kept and the next chunk is still
        // queried, so callers may see fewer existing ids than there are.
        e.printStackTrace();
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    return list;
  }

  /**
   * Joins ids with commas and no trailing separator, so ["3","7"] becomes "3,7" and an empty list
   * becomes "", which queryIdsIn treats as nothing to look up.
   */
  private String joinIds(List<String> ids) {
    StringBuilder idsBuilder = new StringBuilder();
    for (int i = 0; i < ids.size(); i++) {
      idsBuilder.append(ids.get(i)).append(",");
    }
    // Each id was appended with a trailing comma, so the final one is cut off here.
    if (idsBuilder.length() > 0) {
      idsBuilder = new StringBuilder(idsBuilder.substring(0, idsBuilder.length() - 1));
    }
    return idsBuilder.toString();
  }

  /**
   * Same lookup as queryExistingIds, but against the database from
   * DatabaseManager.getRecordDatabase.
   */
  private List<String> queryExistingIdsInCache(String table, String ids) {
    SQLiteDatabase db = DatabaseManager.getInstance().getRecordDatabase();
    return queryIdsIn(db, table, ids);
  }

  /**
   * Returns the latest updated_at in table as text, used as the lower bound for the next sync. MAX
   * over an empty table yields a single NULL row, so the result is null then, and also null if
   * reading the cursor throws.
   */
  private String queryMaxUpdatedAt(SQLiteDatabase db, String table) {
    String sql = "SELECT MAX(updated_at) FROM " + table;
    Cursor cursor = db.rawQuery(sql, null);
    try {
      // An aggregate query yields one row, so the loop returns on its first pass.
      while (cursor.moveToNext()) {
        return cursor.getString(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * Upserts the response's course-city rows into ts_course_city in the Gzkkl database; does
   * nothing when the response or its list is null.
   */
  private void syncCourseCity(SyncDataBean syncDataBean) {
    if (syncDataBean == null || syncDataBean.getCcData() == null) {
      return;
    }
    List<SyncDataBean.CcDataDTO> list = syncDataBean.getCcData();
    // Ids are deduplicated in arrival order so each one appears once in the existence query.
    List<String> ids = new ArrayList<String>();
    for (int i = 0; i < list.size(); i++) {
      String id = list.get(i).getId();
      if (!ids.contains(id)) {
        ids.add(id);
      }
    }
    String idsString = joinIds(ids);
    List<String> existingIds = queryExistingIds("ts_course_city", idsString);
    SQLiteDatabase db = MyApplication.getInstance().getGzkklDatabase();
    // All rows of this table commit together: any exception in the loop skips
    // setTransactionSuccessful, and endTransaction then rolls back every insert and update made
    // for this table.
    db.beginTransaction();
    try {
      for (int i = 0; i < list.size(); i++) {
        SyncDataBean.CcDataDTO temp = list.get(i);
        // Logs a timestamp for every row processed.
        Log.i(TAG, "upDataCourseAlia时间: " + System.currentTimeMillis());

        // The existence set is computed once before the loop, so a row is inserted only when its
        // id was absent before this batch began.
        if (!existingIds.contains(temp.getId())) {
          db.execSQL(
                  "insert into ts_course_city(id,course_id,course_type,price,province_id,city_id,zone_id,status,course_name,updated_at,alias) values (?,?,?,?,?,?,?,?,?,?,?)",
                  new Object[] {
                          temp.getId(), temp.getCourse_id(), temp.getCourse_type(), temp.getPrice(), temp.getProvince_id(), temp.getCity_id(), temp.getZone_id(), temp.getStatus(), temp.getCourse_name(), temp.getUpdated_at(), temp.getAlias()
                  });
        } else {
          db.execSQL(
                  "update ts_course_city SET course_id=? ,course_type=? ,price=? ,province_id=? ,city_id=? ,zone_id=? ,status=? ,course_name=? ,updated_at=? ,alias=? where id=? ",
                  new Object[] {
                          temp.getCourse_id(), temp.getCourse_type(), temp.getPrice(), temp.getProvince_id(), temp.getCity_id(), temp.getZone_id(), temp.getStatus(), temp.getCourse_name(), temp.getUpdated_at(), temp.getAlias(), temp.getId()
                  });
        }
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
      // The error is stored rather than rethrown, so the remaining table writers still run and
      // onSuccess reports it afterwards.
      syncError = e;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Upserts book-version-alias rows into ts_book_version_alias, using DatabaseManager's record
   * database for both the existence check and the writes.
   */
  private void syncBookVersionAlias(SyncDataBean syncDataBean) {
    if (syncDataBean == null || syncDataBean.getBvaData() == null) {
      return;
    }
    List<SyncDataBean.BvaDataDTO> list = syncDataBean.getBvaData();
    List<String> ids = new ArrayList<String>();
    for (int i = 0; i < list.size(); i++) {
      String id = list.get(i).getId();
      if (!ids.contains(id)) {
        ids.add(id);
      }
    }
    String idsString = joinIds(ids);
    List<String> existingIds = queryExistingIdsInCache("ts_book_version_alias", idsString);
    SQLiteDatabase db = DatabaseManager.getInstance().getRecordDatabase();
    db.beginTransaction();
    try {
      for (int i = 0; i < list.size(); i++) {
        SyncDataBean.BvaDataDTO temp = list.get(i);
        if (!existingIds.contains(temp.getId())) {
          db.execSQL(
                  "insert into ts_book_version_alias(id,province_id,city_id,zone_id,book_version_id,school_type,alias,status,created_at,updated_at) values (?,?,?,?,?,?,?,?,?,?)",
                  new Object[] {
                          temp.getId(), temp.getProvince_id(), temp.getCity_id(), temp.getZone_id(), temp.getBook_version_id(), temp.getSchool_type(), temp.getAlias(), temp.getStatus(), temp.getCreated_at(), temp.getUpdated_at()
                  });
        } else {
          // created_at is overwritten on update as well, so a row ends up with exactly the values
          // the server sent.
          db.execSQL(
                  "update ts_book_version_alias SET province_id=? ,city_id=? ,zone_id=? ,book_version_id=? ,school_type=? ,alias=? ,status=? ,created_at=? ,updated_at=? where id=? ",
                  new Object[] {
                          temp.getProvince_id(), temp.getCity_id(), temp.getZone_id(), temp.getBook_version_id(), temp.getSchool_type(), temp.getAlias(), temp.getStatus(), temp.getCreated_at(), temp.getUpdated_at(), temp.getId()
                  });
        }
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
      syncError = e;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Disposes the request registered under "syncData" in onMySubscribe; rows already written by a
   * running onSuccess are not undone.
   */
  public void cancelSync() {
    RxDisposableManagerImpl.getInstance().cancel("syncData");
  }

  /**
   * Receives the outcome of startSync; onFail gets either the network layer's message or the
   * toString of the last write exception.
   */
  public interface SyncCallback {
    void onSuccess();

    void onFail(String msg);
  }

  /**
   * Starts one incremental sync. The four timestamp queries run synchronously on the calling
   * thread before the request is sent; each may be null when its table is empty, and
   * ts_user_course contributes no date.
   */
  public void startSync(Context context, final SyncCallback callback) {
    RegionParams params = new RegionParams();
    // ts_book_version_alias and ts_course_city keep their stamp in updated_at and live in
    // different databases, hence two calls with different handles.
    String   bvaDate       = queryMaxUpdatedAt(DatabaseManager.getInstance().getRecordDatabase(), "ts_book_version_alias");
    String   ccDate        = queryMaxUpdatedAt(MyApplication.getInstance().getGzkklDatabase(), "ts_course_city");
    // ts_course and ts_course_book use an update_time column in MyApplication's record database,
    // read by queryMaxUpdateTime.
    String   cDate         = queryMaxUpdateTime("ts_course"              );
    String   cbDate        = queryMaxUpdateTime("ts_course_book"         );
   // The response is passed through the project's RxTransformerHelper with the given context
   // before BaseObserver dispatches it to onSuccess or onFailure.
   RetrofitHandler.getInstance(UrlTool.BASE_URL_UPDATA)
           .getAPIService().syncVersionAlias(params.dateRangeParams(bvaDate,ccDate,cDate, cbDate))
                       .compose(RxTransformerHelper.observableIO2Main(context))
                    .subscribe(new BaseObserver<SyncDataBean>() {
                        @Override
                        protected void onSuccess(SyncDataBean syncDataBean) {

                            // The five tables are written one after another, each in its own
                            // transaction. If one of them rolls back, its error is recorded and
                            // onFail fires instead of onSuccess.
                            syncError = null;
                            // Each writer returns early on a null list, so a response missing one
                            // section still updates the others.
                            syncBookVersionAlias(syncDataBean);
                            syncCourseCity(syncDataBean);
                            syncCourses(syncDataBean);
                            syncCourseBooks(syncDataBean);
                            syncUserCourses(syncDataBean);

                            // With a null callback the data is still written, but the outcome is
                            // not reported.
                            if (callback != null) {
                                if (syncError != null) {
                                    // Only the last stored exception is reported even when several
                                    // tables rolled back.
                                    callback.onFail(syncError.toString());
                                } else {
                                    callback.onSuccess();
                                }
                            }
                        }

                        // Request-level failures skip every table writer, so no table is touched.
                        @Override
                        protected void onFailure(String message) {
                            if (callback != null) {
                                callback.onFail(message);
                            }
                        }

                        @Override
                        protected void onMySubscribe(Disposable requestDisposable) {
                            // Registering under the fixed key "syncData" is what lets cancelSync
                            // find and dispose this request.
                            RxDisposableManagerImpl.getInstance().add("syncData",requestDisposable);
                        }
                    });
    }

  /**
   * Like queryMaxUpdatedAt, but reads MAX(update_time) and always uses MyApplication's record
   * database; returns null for an empty table or a cursor read error.
   */
  public String  queryMaxUpdateTime(String table ) {
    String sql = "SELECT MAX(update_time) FROM " + table;
    SQLiteDatabase db = MyApplication.getInstance().getRecordDatabase();
    Cursor cursor = db.rawQuery(sql, null);
    try {
      while (cursor.moveToNext()) {
        return cursor.getString(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return null;
  }


    /**
     * Upserts course rows into ts_course. Existence is checked through DatabaseManager's record
     * database, while the writes go through MyApplication's record database.
     */
    public void syncCourses(SyncDataBean syncDataBean) {
    if (syncDataBean == null || syncDataBean.getCData() == null) {
      return;
    }
      List<SyncDataBean.CDataDTO> list = syncDataBean.getCData();
      List<String> ids = new ArrayList<String>();
    for (int i = 0; i < list.size(); i++) {
      String id = list.get(i).getId();
      if (!ids.contains(id)) {
        ids.add(id);
      }
    }
    String idsString = joinIds(ids);
      List<String> existingIds = queryExistingIdsInCache("ts_course", idsString);
    SQLiteDatabase db = MyApplication.getInstance().getRecordDatabase();
    db.beginTransaction();
    try {
      for (int i = 0; i < list.size(); i++) {
          SyncDataBean.CDataDTO temp = list.get(i);
        if (!existingIds.contains(temp.getId())) {
          // The column list and argument array are matched by position: 18 placeholders, 18
          // values, with id first for inserts and last for updates.
          db.execSQL(
                  "insert into ts_course(id,name,course_type,school_tyoe,version_id,yingkao,course_limit,book_count,term_count,grade_type,max_grade,next_grade,next_course,same_course,description,sales_version,balance_title_id,update_time) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                  new Object[] {
                          temp.getId(), temp.getName(), temp.getCourseType(), temp.getSchoolType(), temp.getVersionId(), temp.getYingkao(), temp.getCourseLimit(), temp.getBookCount(), temp.getTermCount(), temp.getGradeType(), temp.getMaxGrade(), temp.getNextGrade(), temp.getNextCourse(), temp.getSameCourse(), temp.getDescription(), temp.getSalesVersion(), temp.getBalanceTitleId(), temp.getUpdateTime()
                  });
        } else {
          db.execSQL(
                  "update ts_course SET name=? ,course_type=? ,school_tyoe=? ,version_id=? ,yingkao=? ,course_limit=? ,book_count=? ,term_count=? ,grade_type=? ,max_grade=? ,next_grade=? ,next_course=? ,same_course=? ,description=? ,sales_version=? ,balance_title_id=? ,update_time=? where id=? ",
                  new Object[] {
                          temp.getName(), temp.getCourseType(), temp.getSchoolType(), temp.getVersionId(), temp.getYingkao(), temp.getCourseLimit(), temp.getBookCount(), temp.getTermCount(), temp.getGradeType(), temp.getMaxGrade(), temp.getNextGrade(), temp.getNextCourse(), temp.getSameCourse(), temp.getDescription(), temp.getSalesVersion(), temp.getBalanceTitleId(), temp.getUpdateTime(), temp.getId()
                  });
        }
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
      syncError = e;
    } finally {
      db.endTransaction();
    }
  }

    /**
     * Upserts course-book rows into ts_course_book with the same dedupe, existence check, single
     * transaction and error capture as the other writers.
     */
    public void syncCourseBooks(SyncDataBean syncDataBean) {
        if (syncDataBean == null || syncDataBean.getCbData() == null) {
            return;
        }
        List<SyncDataBean.CbDataDTO> list = syncDataBean.getCbData();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).getId();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        String idsString = joinIds(ids);
        // Its newest update_time is also one of the dates startSync sends, so the rows written
        // here move the next sync's lower bound forward.
        List<String> existingIds = queryExistingIdsInCache("ts_course_book", idsString);
        SQLiteDatabase db = MyApplication.getInstance().getRecordDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                SyncDataBean.CbDataDTO temp = list.get(i);
                if (!existingIds.contains(temp.getId())) {
                    db.execSQL("insert into ts_course_book(id,course_id,version_id,grade_id,real_grade_id,book_id,school_type,update_time) values (?,?,?,?,?,?,?,?)",
                            new Object[]{
                                    temp.getId(), temp.getCourseId(), temp.getVersionId(), temp.getGradeId(), temp.getRealGradeId(), temp.getBookId(), temp.getSchoolType(), temp.getUpdateTime()
                            });
                } else {
                    db.execSQL("update ts_course_book SET course_id=? ,version_id=? ,grade_id=? ,real_grade_id=? ,book_id=? ,school_type=? ,update_time=? where id=? ",
                            new Object[]{
                                    temp.getCourseId(), temp.getVersionId(), temp.getGradeId(), temp.getRealGradeId(), temp.getBookId(), temp.getSchoolType(), temp.getUpdateTime(), temp.getId()
                            });
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            syncError = e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upserts the user-course rows from getUcs into ts_user_course within one transaction; this
     * table has no timestamp column and sends no date to the server.
     */
    public void syncUserCourses(SyncDataBean syncDataBean) {
        if (syncDataBean == null || syncDataBean.getUcs() == null) {
            return;
        }
        List<SyncDataBean.UcsDTO> list = syncDataBean.getUcs();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).getId();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        String idsString = joinIds(ids);
        List<String> existingIds = queryExistingIdsInCache("ts_user_course", idsString);
        SQLiteDatabase db = MyApplication.getInstance().getRecordDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                SyncDataBean.UcsDTO temp = list.get(i);
                if (!existingIds.contains(temp.getId())) {
                    db.execSQL("insert into ts_user_course(id,user_id,course_id,course_type,start_time,active_time,end_time,status) values (?,?,?,?,?,?,?,?)",
                            new Object[]{
                                    temp.getId(), temp.getUserId(), temp.getCourseId(), temp.getCourseType(), temp.getStartTime(), temp.getActiveTime(), temp.getEndTime(), temp.getStatus()
                            });
                } else {
                    db.execSQL("update ts_user_course SET user_id=? ,course_id=? ,course_type=? ,start_time=? ,active_time=? ,end_time=? ,status=? where id=? ",
                            new Object[]{
                                    temp.getUserId(), temp.getCourseId(), temp.getCourseType(), temp.getStartTime(), temp.getActiveTime(), temp.getEndTime(), temp.getStatus(), temp.getId()
                            });
                }
            }
            // Reached only if every insert and update succeeded; otherwise endTransaction discards
            // all of this table's changes and syncError holds the cause.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            syncError = e;
        } finally {
            db.endTransaction();
        }
    }

}
