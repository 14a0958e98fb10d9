/*
 * Reads grade and unit lists from the SQLite database held by the application object, filtered by
 * the version id saved in preferences under "versionId". Each method rereads that preference and
 * fetches the database on every call, so a changed selection takes effect on the next query.
 * Results are strings in cursor order, and the list is empty when nothing matches.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.highstudent.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class BookQuery {
    private Context context;
    private SQLiteDatabase database;
    private MyApplication app;
    public BookQuery(Context context){
        this.context = context;
        this.app = MyApplication.getInstance();
    }

    /**
     * Returns one GradeId per ts_book row of the stored version, with duplicates kept.
     */
    public List<String> getGradeIds() {
        List<String> grades = new ArrayList<>();
        SpHelper spHelper = new SpHelper(context);
        String versionId = spHelper.getString("versionId");
        database = app.getGzkklDatabase();
        String sql = "select GradeId from ts_book where VersionId = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(versionId)});
        while(cursor.moveToNext()) {
            grades.add(cursor.getString(0));
        }
        cursor.close();
        return grades;
    }

    public List<String> getUnits(String gradeId) {
        List<String> units = new ArrayList<>();
        SpHelper spHelper = new SpHelper(context);
        String versionId = spHelper.getString("versionId");
        database = app.getGzkklDatabase();
        // The nested select finds the BookId for this version and grade. Units are then matched on
        // both the version and that BookId, which is why the version id is bound twice.
        String sql = "select Unit from ts_bookunit_info where VersionId = ?" +
                " and BookId = (select BookId from ts_book where VersionId = ?" +
                " and GradeId = ?)";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(versionId),
                String.valueOf(versionId), String.valueOf(gradeId)});
        while(cursor.moveToNext()) {
            units.add(cursor.getString(0));
        }
        cursor.close();
        return units;
    }
}
