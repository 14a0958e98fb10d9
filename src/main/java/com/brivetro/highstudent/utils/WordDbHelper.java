/*
 * Opens a SQLite database whose words table stores a word with its star count. The table is
 * created on first use, and a toast reports the creation.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class WordDbHelper extends SQLiteOpenHelper {
    private Context context;

    public WordDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table words (word text, stars integer)");
        Toast.makeText(context, "创建数据表成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table along with every stored word, then recreates it empty
        // through onCreate.
        db.execSQL("drop table if exists words");
        onCreate(db);
    }
}
