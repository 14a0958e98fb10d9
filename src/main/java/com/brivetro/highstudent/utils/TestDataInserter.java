/*
 * Rebuilds the practice tables ts_test_unit_level_local, ts_test_unit_level_cities and
 * ts_test_unit_level_classic in the downloaded question database, using the version, province,
 * city and grades stored through SpHelper. initData runs the job on the io scheduler: clearTables
 * empties the three tables, then insertTestData fills them with INSERT ... SELECT statements and
 * copies each test's personal level from the record database. Results travel through nested
 * callbacks into a Boolean emission observed on the main thread, where the caller's InitCallback
 * gets success or a fixed error text. cancelInit cancels that subscription through the key it was
 * registered under.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.data.GradeUnitRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TestDataInserter {

    private Context context;
    /**
     * Target of every insert, update and delete; fetched from DatabaseManager at the start of each
     * job.
     */
    private SQLiteDatabase mDownloadedDatabase;
    /**
     * Source of personal levels and of the ts_sn_book fallback; getGradeIdsFromDB sets it to
     * MyApplication's record database.
     */
    private SQLiteDatabase mDatabase;
    private SpHelper mSpHelper;
    /**
     * Subscription of the latest initData run; cancellation itself goes through
     * RxDisposableManagerImpl.
     */
    private Disposable disposable;

    public TestDataInserter(Context context) {
        MyApplication.getInstance();
        this.context = context;
        this.mSpHelper = new SpHelper(context);
    }

    /**
     * Returns the distinct grade_id values of the ts_sn_book rows that match the product number
     * and version, in first-read order. A query or read error is swallowed and yields whatever was
     * collected so far, possibly an empty list, and the cursor is closed in every case.
     */
    private List<Integer> getGradeIdsFromDB(String productNumber, String versionId) {
        mDatabase = MyApplication.getInstance().getRecordDatabase();
        List<Integer> gradeIdList = new ArrayList<>();
        Cursor cursor;
        int grade;
        // 查询version_id=版本号的grade_id
        cursor = mDatabase.rawQuery("SELECT grade_id FROM ts_sn_book where product_number = '" + productNumber + "' AND version_id = '" + versionId + "'", null);
        try {
            // 循环游标，遍历数据
            if (cursor.moveToFirst()) {
                do {
                    // 获取每一列的值
                    grade = cursor.getInt(cursor.getColumnIndex("grade_id"));
                    // Keeps the list free of duplicates, e.g. rows 20, 20, 21 give [20, 21].
                    if (!gradeIdList.contains(grade)) {
                        gradeIdList.add(grade);
                    }
                } while (cursor.moveToNext());// 游标移到下一行
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return gradeIdList;
    }

    /**
     * Product number stored under sn, used only for the ts_sn_book fallback.
     */
    private String getProductNumber() {
        return new SpHelper(context).getString("sn");
    }

    /**
     * Returns the stored ids as [provinceId, cityId, versionId, gradeId]; insertTestData reads
     * them by these positions.
     */
    private String[] getCurrentCity() {
        SpHelper spHelper = new SpHelper(context);
        String[] sss = new String[4];
        sss[2] = spHelper.getString("versionId");
        sss[3] = spHelper.getString("gradeId");
        sss[0] = spHelper.getString("provinceId");
        sss[1] = spHelper.getString("cityId");
        return sss;
    }

    private int getYingkao() {
        return new SpHelper(context).getInt("yingkao", 0);
    }

    /**
     * 按版本、地区和年级生成练习数据
     */
    public void insertTestData(InsertCallback callback) {
        // The inserts run in the downloaded database, while personal levels are read from the
        // record database, which is outside the transaction below.
        mDownloadedDatabase = DatabaseManager.getInstance().getGzkklDatabase();
        mDatabase = DatabaseManager.getInstance().getRecordDatabase();
        // 练习版本
        String versionId = mSpHelper.getString("versionId");
        String provinceId = "15";
        String cityId = "328";
        String schoolCode = "11";
        String[] codes = getCurrentCity();
        if (codes != null) {
            provinceId = codes[0];
            cityId = codes[1];
            if (TextUtils.isEmpty(versionId)) {
                versionId = codes[2];
            }
            // Until the grade list is joined below, schoolCode holds the stored gradeId; it is
            // later spliced into SQL as the contents of an IN list.
            schoolCode = codes[3];
        } else {
            versionId = "1";
        }
        String productId = getProductNumber();
        List<Integer> gradeIds = null;
        GradeUnitRepository gradeUnitRepository = new GradeUnitRepository(context);
        // Grade ids come from GradeUnitRepository first, and a null or empty answer falls back to
        // the ts_sn_book lookup for this product and version.
        gradeIds = gradeUnitRepository.getGradeIds(versionId);
        if (gradeIds == null || gradeIds.size() == 0) {
            gradeIds = getGradeIdsFromDB(productId, versionId);
        }
        // Joins the grade ids with commas and drops the trailing one, e.g. [20, 21] gives "20,21,"
        // and then "20,21". With no grade ids the string stays empty and schoolCode keeps the
        // stored gradeId.
        StringBuilder gradeIdsStr = new StringBuilder();
        for (int i = 0; i < gradeIds.size(); i++) {
            gradeIdsStr.append(gradeIds.get(i)).append(",");
        }
        if (gradeIdsStr.toString().trim().length() > 0) {
            // 去掉最后的","
            schoolCode = gradeIdsStr.toString().trim().substring(0, gradeIdsStr.toString().trim().length() - 1);
        }
        int kind = getYingkao();
        // One transaction groups the inserts and level updates. Each insert catches its own
        // exception, so one failing insert does not stop the others.
        boolean succeeded = false;
        mDownloadedDatabase.beginTransaction();
        try {
            // Fills the local table with the distinct tests of this version whose subtype is
            // listed for the province and city, limited to TaskType above 2 and GradeId of 20 or
            // more.
            String sql1 = "INSERT into ts_test_unit_level_local (TestId,TypeId,SubType,GradeId,Unit) SELECT distinct " +
                    "ti.TestId,ti.QsType,ti.SubType,ti.GradeId,ti.Unit FROM ts_subtype_cities as sc, ts_test_index as ti,ts_test as t where " +
                    "ti.SubType = sc.SubType and t.TestId = ti.TestId and t.TaskType>2 and ti.VersionId='" + versionId +
                    "'  and sc.ProvinceId='" + provinceId + "'  and sc.CityId='" + cityId + "' and ti.GradeId>= 20";
            try {
                mDownloadedDatabase.execSQL(sql1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fills the cities table with the same version, TaskType and GradeId limits but no
            // province or city condition, taking TypeId and SubType from ts_test.
            String sql2 = "INSERT into ts_test_unit_level_cities (TestId,TypeId,SubType,GradeId,Unit) " +
                    "SELECT distinct ti.TestId,t.TypeId,t.SubType,ti.GradeId,ti.Unit " +
                    "FROM  ts_test_index as ti, ts_test as t where t.TestId = ti.TestId and t.TaskType>2 and " +
                    "ti.VersionId='" + versionId + "'and ti.GradeId>= 20 ";
            try {
                mDownloadedDatabase.execSQL(sql2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String sql;
            // Probes for any PaperKind 0 paper linked to this province and city that serves
            // Application 1 or this version with Application above 2. Only whether a first row
            // exists matters.
            sql = "SELECT distinct pi.PaperId,pi.PaperName from ts_paper_info as pi LEFT JOIN ts_paper_cities as pc on pi.PaperId=pc.PaperId "
                    + "where pi.Tasktype>2 and PaperKind=0 and pc.ProvinceId='" + provinceId + "' and pc.CityId='" + cityId + "' and "
                    + "( pi.Application=1 OR (pi.VersionId='" + versionId + "' and pi.Application>2 )) "
                    + "group by pi.PaperId";
            Cursor cursor = mDownloadedDatabase.rawQuery(sql, null);
            boolean cityLabel = false;
            try {
                // On a fresh cursor, moveToNext is true exactly when the query returned a row; a
                // failing read leaves cityLabel false.
                cityLabel = cursor.moveToNext();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Same probe for papers with PaperKind above 0; its result decides the city join of
            // the second classic insert.
            sql = "SELECT distinct pi.PaperId,pi.PaperName from ts_paper_info as pi LEFT JOIN ts_paper_cities as pc on pi.PaperId=pc.PaperId "
                    + "where pi.Tasktype>2 and PaperKind>0 and pc.ProvinceId='" + provinceId + "' and pc.CityId='" + cityId + "' and "
                    + "( pi.Application=1 OR (pi.VersionId='" + versionId + "' and pi.Application>2 )) "
                    + "group by pi.PaperId";
            Cursor cursor2 = mDownloadedDatabase.rawQuery(sql, null);
            boolean cityLabel2 = false;
            try {
                cityLabel2 = cursor2.moveToNext();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor2 != null && !cursor2.isClosed()) {
                    cursor2.close();
                }
            }
            // True when any grade id exceeds 16, e.g. [15, 17] gives true and [12, 15] false; an
            // empty list gives false.
            boolean isHighGrade = false;
            for (int i = 0; i < gradeIds.size(); i++) {
                if (gradeIds.get(i) > 16) {
                    isHighGrade = true;
                    break;
                }
            }
            // The first classic insert takes tests whose paper meets the city and grade conditions
            // or whose PaperId lies in a fixed range; Kind is the first character of TypeId. The
            // clauses appended below are joined with and after the closing bracket, so they also
            // limit the PaperId range branch.
            sql = "INSERT into ts_test_unit_level_classic (TestId,TypeId,SubType,Kind) " +
                    "SELECT distinct t.TestId,t.TypeId,t.SubType,substr(t.TypeId,1,1) FROM ts_subtype_cities as sc,ts_test as t," +
                    "ts_papers_tests as pt, ts_paper_info as pi ,ts_test_types_sub as tts,ts_paper_cities as pc where " +
                    "t.TestId=pt.TestId and pt.PaperId=pi.PaperId and pc.PaperId = pi.PaperId and tts.SubType=sc.SubType and t.SubType=sc.SubType and " +
                    "((t.TaskType>2 and pi.TaskType>2 and pi.bshow=1 and pi.ShoolType=3 and " +
                    "sc.ProvinceId='" + provinceId + "' and sc.CityId='" + cityId + "' " +
                    "and pi.GradeId>= 20) or (pi.PaperId >200032739 " +
                    "and pi.PaperId <200032764))";
            // For high grades, general papers with VersionId 0 and Application 1 are allowed
            // besides this version's papers in the grade list; otherwise only this version's
            // papers with those grades qualify.
            if (isHighGrade) {
                sql += " and ((pi.VersionId=0 and pi.Application=1) or (pi.VersionId='" + versionId + "' and pi.Application>2  and pi.GradeId in(" + schoolCode + ")))";
            } else {
                sql += " and pi.VersionId='" + versionId + "' and pi.Application>2 " +
                        "and pi.GradeId in(" + schoolCode + ")";
            }
            // When the PaperKind 0 probe found a row, the paper's city must also equal the
            // subtype's city.
            if (cityLabel) {
                sql += " and pc.CityId = sc.CityId";
            }
            sql += " order by pi.PaperId";
            try {
                mDownloadedDatabase.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The second classic insert drops the PaperId range and keeps only the city and grade
            // conditions, then applies the same version and grade rules. Its city join depends on
            // the PaperKind above 0 probe.
            sql = "INSERT into ts_test_unit_level_classic (TestId,TypeId,SubType,Kind) " +
                    "SELECT distinct t.TestId,t.TypeId,t.SubType,substr(t.TypeId,1,1) FROM ts_subtype_cities as sc,ts_test as t," +
                    "ts_papers_tests as pt, ts_paper_info as pi ,ts_test_types_sub as tts,ts_paper_cities as pc where " +
                    "t.TestId=pt.TestId and pt.PaperId=pi.PaperId and pc.PaperId = pi.PaperId and tts.SubType=sc.SubType and t.SubType=sc.SubType and " +
                    "t.TaskType>2 and pi.TaskType>2 and pi.bshow=1 and pi.ShoolType=3 and " +
                    "sc.ProvinceId='" + provinceId + "' and sc.CityId='" + cityId + "' " +
                    "and pi.GradeId>= 20";
            if (isHighGrade) {
                sql += " and ((pi.VersionId=0 and pi.Application=1) or (pi.VersionId='" + versionId + "' and pi.Application>2  and pi.GradeId in(" + schoolCode + ")))";
            } else {
                sql += " and pi.VersionId='" + versionId + "' and pi.Application>2 " +
                        "and pi.GradeId in(" + schoolCode + ")";
            }
            if (cityLabel2) {
                sql += " and pc.CityId = sc.CityId";
            }
            sql += " order by pi.PaperId";
            try {
                mDownloadedDatabase.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copies the level of each test with item_order 0 from the record database into all
            // three tables, using bound arguments. A TestId missing from a table simply updates no
            // row there.
            sql = "select distinct test_id,level from ts_personal_test_level where item_order = 0";
            Cursor c = mDatabase.rawQuery(sql, null);
            try {
                while (c.moveToNext()) {
                    String testId = c.getString(0);
                    String level = c.getString(1);
                    mDownloadedDatabase.execSQL("update ts_test_unit_level_local set Level = ? where TestId = ?",
                            new Object[]{level, testId});
                    mDownloadedDatabase.execSQL("update ts_test_unit_level_cities set Level = ? where TestId = ?",
                            new Object[]{level, testId});
                    mDownloadedDatabase.execSQL("update ts_test_unit_level_classic set Level = ? where TestId = ?",
                            new Object[]{level, testId});
                }
            } catch (Exception e) {
                // A failure here reports onFailure and returns before setTransactionSuccessful.
                // The outer finally then ends the transaction, rolling back every insert and
                // update of this run, and succeeded stays false, so onSuccess is not called.
                if (callback != null) {
                    callback.onFailure();
                }
                e.printStackTrace();
                return;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // Reached only when every step above has returned; marking the transaction successful
            // lets endTransaction commit.
            mDownloadedDatabase.setTransactionSuccessful();
            succeeded = true;
        } catch (Exception e) {
            // Exceptions from the probe queries or other steps outside the inner try blocks land
            // here, and the finally block then rolls the transaction back.
            if (callback != null) {
                callback.onFailure();
            }
            e.printStackTrace();
        } finally {
            mDownloadedDatabase.endTransaction();
        }
        // This callback runs after endTransaction commits, so the new rows are committed when it
        // is called.
        if (succeeded && callback != null) {
            callback.onSuccess();
        }
    }

    public interface ClearCallback {
        void onSuccess();

        void onFailure();
    }

    public interface InsertCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Empties the three tables with separate statements and no transaction. If a later DELETE
     * throws, the tables already emptied stay empty and onFailure is reported.
     */
    public void clearTables(ClearCallback callback) {
        mDownloadedDatabase = DatabaseManager.getInstance().getGzkklDatabase();
        try {
            mDownloadedDatabase.execSQL("DELETE from ts_test_unit_level_local");
            mDownloadedDatabase.execSQL("DELETE from ts_test_unit_level_cities");
            mDownloadedDatabase.execSQL("DELETE from ts_test_unit_level_classic");
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public interface InitCallback {
        void onSuccess();

        void onError(String error);
    }

    /**
     * Clears and then refills the tables inside Observable.create, emitting true only when both
     * steps report success and false when either reports failure. An exception escaping
     * insertTestData is caught by clearTables and reported as its onFailure, so it also becomes
     * false.
     */
    public void initData(InitCallback callback) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                clearTables(new ClearCallback() {
                    @Override
                    public void onSuccess() {
                        insertTestData(new InsertCallback() {
                            @Override
                            public void onSuccess() {
                                emitter.onNext(true);
                            }

                            @Override
                            public void onFailure() {
                                emitter.onNext(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        emitter.onNext(false);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        // This key must match the one cancelInit cancels.
                        RxDisposableManagerImpl.getInstance().add("InsertDataBaseForTest", d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A false from either step becomes onError with a fixed message, which
                        // does not say which step failed.
                        if (aBoolean) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onError("数据库练习数据初始化失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("数据库练习数据初始化失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Cancels through the manager by the key initData registered its subscription under.
     */
    public void cancelInit() {
        RxDisposableManagerImpl.getInstance().cancel("InsertDataBaseForTest");
    }
}
