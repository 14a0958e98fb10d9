/*
 * Reads textbook version data from two SQLite databases. querySchoolType reads one version's
 * SchoolType from the database returned by MyApplication's getGzkklDatabase. The three
 * queryAliasesBy methods read ts_book_version_alias from the DatabaseManager record database,
 * narrowing from province to city to zone. Each keeps only rows with status 1 and school_type 3
 * and maps every row into a VersionDistrictDataBean. queryAliasById reads one alias by its row id.
 * Every method opens its cursor, reads it inside try, prints any exception and closes the cursor
 * in finally.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.java.cncity.CnCityDict;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.VersionDistrictDataBean;

import java.util.ArrayList;
import java.util.List;

public class BookVersionDao {

    /**
     * Singleton obtained in the constructor; its record database is the source for all three
     * region queries.
     */
    private DatabaseManager dbManager;

    public BookVersionDao(Context context) {
        // Pinyin.init sets process-wide configuration, so every new instance re-initialises it
        // with the city dictionary.
        Pinyin.Config config = Pinyin.newConfig();
        // Adds the TinyPinyin Chinese city-name lexicon so place names convert with their
        // dictionary readings.
        config.with(CnCityDict.getInstance());
        Pinyin.init(config);
        // Cached once per instance; the getters are called again on every query.
        dbManager = DatabaseManager.getInstance();
    }

    /**
     * 根据VersionID查询SchoolType学段
     *
     * @param versionId 版本ID
     * @return 返回学段字段
     */
    public String querySchoolType(int versionId) {
        SQLiteDatabase database = MyApplication.getInstance().getGzkklDatabase();
        String type = "";
        // versionId is an int, so it is spliced in as a bare number, for example "VersionId = 12".
        String sql = "SELECT SchoolType FROM ts_bookversion WHERE VersionId = " + versionId;
        // rawQuery runs before the try, so an exception from the query itself reaches the caller
        // instead of being printed here.
        Cursor c = database.rawQuery(sql, null);
        try {
            // Only the first matching row is read; with no match the method returns the empty
            // string it started with.
            if (c.moveToFirst()) {
                type = c.getString(c.getColumnIndex("SchoolType"));
            }
        } catch (Exception e) {
            // Read errors are only printed; the caller still receives whatever type held, usually
            // "".
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return type;
    }

    /**
     * 根据省查询版本名称
     *
     * @param province_id 省ID
     * @return List<>
     */
    public List<VersionDistrictDataBean> queryAliasesByProvince(int province_id) {
        SQLiteDatabase database = dbManager.getRecordDatabase();
        // Province level: city_id and zone_id must both be -1, with status 1 and school_type 3,
        // for example "province_id=11 and city_id= -1 and zone_id= -1".
        String sql = "SELECT * FROM ts_book_version_alias WHERE province_id=" + province_id + " and city_id= " + "-1" + " and zone_id= " + "-1" + " and status == " + "1"+" and school_type = " + "3";
        Cursor cursor = database.rawQuery(sql, null);
        // The list stays null until a row is found, so no matching rows returns null rather than
        // an empty list; callers must check for null.
        List<VersionDistrictDataBean> list = null;
        try {
            // moveToFirst guards the do-while so the body runs only on a non-empty cursor and
            // reads the current row before moveToNext advances.
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();

                do {
                    // One bean per row, with all ten columns copied by name.
                    VersionDistrictDataBean bean = new VersionDistrictDataBean();
                    bean.id = cursor.getInt(cursor.getColumnIndex("id"));
                    bean.province_id = cursor.getInt(cursor.getColumnIndex("province_id"));
                    bean.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
                    bean.zone_id = cursor.getInt(cursor.getColumnIndex("zone_id"));
                    bean.book_version_id = cursor.getInt(cursor.getColumnIndex("book_version_id"));
                    bean.status = cursor.getInt(cursor.getColumnIndex("status"));
                    bean.school_type = cursor.getInt(cursor.getColumnIndex("school_type"));
                    bean.alias = cursor.getString(cursor.getColumnIndex("alias"));
                    bean.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                    bean.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An error part-way through prints the exception and returns the rows already added,
            // so the list may be partial.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据省 和 市查询版本名称
     *
     * @param province_id 省ID
     * @param city_id 市ID
     * @return List
     */
    public List<VersionDistrictDataBean> queryAliasesByCity(int province_id, int city_id) {
        SQLiteDatabase database = dbManager.getRecordDatabase();
        // City level: the same filter as the province query, except that city_id must equal the
        // argument; zone_id is still required to be -1.
        String sql = "SELECT * FROM ts_book_version_alias WHERE province_id=" + province_id + " and city_id=" + city_id + " and zone_id= " + "-1" + " and status == " + "1"+" and school_type = " + "3";
        Cursor cursor = database.rawQuery(sql, null);
        // As in the province query, no match yields null.
        List<VersionDistrictDataBean> list = null;
        try {
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    VersionDistrictDataBean bean = new VersionDistrictDataBean();
                    bean.id = cursor.getInt(cursor.getColumnIndex("id"));
                    bean.province_id = cursor.getInt(cursor.getColumnIndex("province_id"));
                    bean.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
                    bean.zone_id = cursor.getInt(cursor.getColumnIndex("zone_id"));
                    bean.book_version_id = cursor.getInt(cursor.getColumnIndex("book_version_id"));
                    bean.status = cursor.getInt(cursor.getColumnIndex("status"));
                    bean.school_type = cursor.getInt(cursor.getColumnIndex("school_type"));
                    bean.alias = cursor.getString(cursor.getColumnIndex("alias"));
                    bean.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                    bean.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据 省、市、县查询版本名称
     *
     * @param province_id 省ID
     * @param city_id 市ID
     * @param zone_id 区ID
     * @return List
     */
    public List<VersionDistrictDataBean> queryAliasesByZone(int province_id, int city_id, int zone_id) {
        SQLiteDatabase database = dbManager.getRecordDatabase();
        // Zone level: all three region ids must match exactly, with no -1 rows, so a zone without
        // its own alias rows returns null and not its city's rows.
        String sql = "SELECT * FROM ts_book_version_alias WHERE province_id=" + province_id + " and city_id=" + city_id + " and zone_id=" + zone_id + " and status == " + "1"+" and school_type = " + "3";
        Cursor cursor = database.rawQuery(sql, null);
        // Null when nothing matches, consistent with the other two region queries.
        List<VersionDistrictDataBean> list = null;
        try {
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    VersionDistrictDataBean bean = new VersionDistrictDataBean();
                    bean.id = cursor.getInt(cursor.getColumnIndex("id"));
                    bean.province_id = cursor.getInt(cursor.getColumnIndex("province_id"));
                    bean.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
                    bean.zone_id = cursor.getInt(cursor.getColumnIndex("zone_id"));
                    bean.book_version_id = cursor.getInt(cursor.getColumnIndex("book_version_id"));
                    bean.status = cursor.getInt(cursor.getColumnIndex("status"));
                    bean.school_type = cursor.getInt(cursor.getColumnIndex("school_type"));
                    bean.alias = cursor.getString(cursor.getColumnIndex("alias"));
                    bean.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                    bean.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     *根据id查询版本名称
     *
     * @param id id
     * @return 版本名称，查询异常时为null
     */
    public String queryAliasById(int id) {
        // Reads the record database through MyApplication instead of the dbManager field.
        SQLiteDatabase database = MyApplication.getInstance().getRecordDatabase();
        // Starts as "", so an id with no row returns "", while an exception returns null.
        String name = "";
        String sql = "select alias FROM ts_book_version_alias where id= "+id;
        Cursor c = null;
        try {
            // Unlike the other queries, rawQuery runs inside the try, so query failures are caught
            // too.
            c = database.rawQuery(sql,null);
            if (c.moveToFirst()){
                // If several rows share the id, each pass overwrites name, so the last row's alias
                // is returned.
                do {
                    name = c.getString(c.getColumnIndex("alias"));
                }while (c.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
            // The finally block still closes the cursor before null reaches the caller.
            return null;
        }finally {
            if (c != null&& !c.isClosed()){
                c.close();
            }
        }
        return name;
    }
}
