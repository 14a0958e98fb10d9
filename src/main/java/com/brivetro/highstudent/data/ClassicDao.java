/*
 * Runs a caller-supplied SQL query against the application's shared database and turns each result
 * row into a ClassicBean, reading columns by position as title, index, id and path, so the query
 * must select them in that order.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.ClassicBean;

import java.util.ArrayList;
import java.util.List;

public class ClassicDao
{
    private SQLiteDatabase db;
	public ClassicDao(Context context) {
	}

	public List<ClassicBean> queryClassics(String sql){
		db = MyApplication.getInstance().getGzkklDatabase();
		List<ClassicBean> sections = new ArrayList<ClassicBean>();
		Cursor cursor=db.rawQuery(sql,null);
		while(cursor.moveToNext()){
			String title=cursor.getString(0);
			int index=cursor.getInt(1);
           // Negative index values are clamped to 0, so a stored -1 is turned into 0.
           if(index<0){
        		index=0;
        	}
			String id=cursor.getString(2);
			String httpPath=cursor.getString(3);
			sections.add(new ClassicBean(title, httpPath, id, index));
		}
		cursor.close();
		return sections;
	}
}
