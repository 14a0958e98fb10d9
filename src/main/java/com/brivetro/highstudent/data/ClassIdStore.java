/*
 * Joins every class_id in the record database's ts_class_user table into one comma-separated
 * string, in the order the query returns them.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.utils.SpHelper;

//班级id存取
  public class ClassIdStore {

    private SQLiteDatabase datab;

    public ClassIdStore(Context context){
        datab=DatabaseManager.getInstance().getRecordDatabase();
        new SpHelper(context);
    }

    public String getClassIds(){
        String classIds="";
        Cursor cursor=datab.rawQuery("select class_id from ts_class_user",null);
        while (cursor.moveToNext()){
            classIds+=cursor.getString(0)+",";
        }
        cursor.close();
        // Strips the trailing comma: rows 3 and 7 build "3,7," and return "3,7". With no rows the
        // empty string is returned as is.
        if (classIds.length()!=0){
            classIds=classIds.substring(0,classIds.length()-1);
        }
        return classIds;
    }
}
