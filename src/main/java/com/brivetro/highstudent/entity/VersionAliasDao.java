/*
 * Looks up rows of ts_book_version_alias by id in the database from
 * MyApplication.getRecordDatabase(), either as a filled VersionAliasInfo or as the alias text
 * alone. Each method closes its cursor in a finally block and returns null if the query or a
 * column read throws.
 */
package com.brivetro.highstudent.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.highstudent.app.MyApplication;

public class VersionAliasDao {

	/**
	 * If several rows match, the loop overwrites info each time so the last row wins; with no
	 * match the fresh info comes back with 0 ids and a null name rather than null.
	 */
	public VersionAliasInfo getVersionAliasInfo(int aliasId) {
		SQLiteDatabase db = MyApplication.getInstance().getRecordDatabase();
		Cursor cursor = null;

		VersionAliasInfo info = new VersionAliasInfo();

		try {
			// aliasId is an int, so the query text holds only digits after the operator, e.g.
			// where id= 12.
			String sql = "select * FROM ts_book_version_alias where id= "
					+ aliasId;

			cursor = db.rawQuery(sql, null);
			try {
				if (cursor.moveToFirst()) {
					do {
						info.aliasName = (cursor.getString(cursor
								.getColumnIndex("alias")));
						info.aliasId = (cursor.getInt(cursor
								.getColumnIndex("id")));
						info.versionId = (cursor.getInt(cursor
								.getColumnIndex("book_version_id")));
						info.schoolType = (cursor.getInt(cursor
								.getColumnIndex("school_type")));
					} while (cursor.moveToNext());
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			} finally {
				if ((cursor != null) && (!cursor.isClosed())) {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

		return info;
	}

	/**
	 * Returns "" when no row matches, the last row's alias when several do, and null if the query
	 * or the column read throws.
	 */
	public String getVersionAliasName(int aliasId) {
		SQLiteDatabase db = MyApplication.getInstance().getRecordDatabase();
		Cursor cursor = null;

		String aliasName = "";

		try {
			String sql = "select alias FROM ts_book_version_alias where id= "
					+ aliasId;

			cursor = db.rawQuery(sql, null);
			try {
				if (cursor.moveToFirst()) {
					do {
						aliasName = (cursor.getString(cursor
								.getColumnIndex("alias")));
					} while (cursor.moveToNext());
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			} finally {
				if ((cursor != null) && (!cursor.isClosed())) {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

		return aliasName;
	}
}
