/*
 * Reads and writes simple values in one SharedPreferences file, opened in private mode and named
 * by prefsName. The one-argument constructor names the file "Sp_" plus the default user, so each
 * user gets a separate file; for example, user 42 uses "Sp_42". Every method looks the preferences
 * up again. Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivetro.highstudent.app.MyApplication;

/** 用来保存一些常用的配置项 */
public class SpHelper {
	private Context context;
	private String prefsName;

	public SpHelper(Context context, String prefsName) {
		this.context = context;
		// The caller-chosen file name is used as is, with no user suffix.
		this.prefsName = prefsName;
	}

	public SpHelper(Context context) {
		this.context = context;
		// The name is fixed when the object is built. If the default user changes later, this
		// instance keeps using the earlier user's file.
		prefsName = "Sp_" + MyApplication.getInstance().getDefaultUser();
	}

	public void clear() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Removes every key in this one file only. Other preference files are untouched.
		sharedPreferences.edit().clear().apply();
	}
	
	public int getInt(String key, int defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns defValue when the key is missing. A value stored under this key with another
		// type makes SharedPreferences throw ClassCastException.
		return sharedPreferences.getInt(key, defValue);
	}
	
	public long getLong(String key, long defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, defValue);
	}

	/**
	 * The only accessor that accepts a null context, returning null. A missing key also gives
	 * null, since there is no default parameter.
	 */
	public String getString(String key) {
		if (context != null) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
		} else {
			return null;
		}
	}

	public boolean getBoolean(String key, boolean defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defValue);
	}

	public void putInt(String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// apply does not report failure and returns before the disk write finishes. A later read
		// through the same file still sees the new value.
		sharedPreferences.edit().putInt(key, value).apply();
	}
	
	public void putLong(String key, long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sharedPreferences.edit().putLong(key, value).apply();
	}

	public void putString(String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(key, value).apply();
	}

	
}
