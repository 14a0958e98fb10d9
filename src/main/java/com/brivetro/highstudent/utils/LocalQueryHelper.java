/*
 * Reads study content and user settings from two local SQLite databases that DatabaseManager
 * supplies: a key/value settings table in the record database, and sentence, word and phrase
 * tables in the content database. Each query walks its Cursor row by row into a result and closes
 * the cursor in a finally block. If a query throws, the method returns whatever it had collected
 * up to that point instead of passing the exception on. Sentences, words and phrases all come back
 * as Kwtx items, with type 1 marking sentences and type 0 marking words and phrases.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.Kwtx;
import com.brivetro.highstudent.entity.TsConfig;

import java.util.ArrayList;
import java.util.List;

public class LocalQueryHelper {
	/**
	 * Fetched from the DatabaseManager singleton when the helper is constructed. Both list queries
	 * read from this database.
	 */
	private SQLiteDatabase database = DatabaseManager.getInstance().getGzkklDatabase();
	/**
	 * Reassigned to the record database on every loadConfig call.
	 */
	private SQLiteDatabase readableDb;
	
	public LocalQueryHelper(final Context context) {
		MyApplication.getInstance();
	}
	
	/*
	 * 读取用户配置数据
	 */
	public TsConfig loadConfig() {
		// Any field whose key has no row keeps whatever value the TsConfig constructor gives it.
		TsConfig config = new TsConfig();
		readableDb = DatabaseManager.getInstance().getRecordDatabase();
		try{
			// Each ts_config row pairs a describe key with a content value, and one query runs per
			// key. If several rows share a key, the do/while loop calls the setter once per row,
			// so the last row the cursor returns wins.
			Cursor cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"last_update_time\"", null);
			try {
				// On an empty result moveToFirst returns false and the setter is never called.
				if (cursor.moveToFirst()) {
					do {
						config.setLast_update_time(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				// Each cursor is closed here, before the same variable is reassigned to the next
				// query's cursor.
				if (cursor != null) {
					cursor.close();
				}
			}
			
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"start_update_time\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setStart_update_time(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"config_update_time\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setConfig_update_time(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"class_update_time\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setClass_update_time(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"important_update_time\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setImportantUpdateTime(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// Only this key prints its error. The other per-key blocks swallow theirs
				// silently, and a failure in one block does not stop the keys after it.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"version\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setVersion(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"resource_update_time\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setResource_update_time(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// 获得展示帐号信息
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"show_account\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setShow_account(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// 获得省代码
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"province_id\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setProvince_id(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// 获得城市代码
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"city_id\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setCity_id(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// 获得城区代码
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"zone_id\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setZone_id(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			cursor = readableDb.rawQuery("select content FROM ts_config where describe = \"group\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						config.setGroup(cursor.getString(cursor.getColumnIndex("content")));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			// Reached when rawQuery itself throws, since it sits outside the inner try. That skips
			// all remaining keys, and config is returned with only the fields set so far.
			e.printStackTrace();
		}
		
		return config;
	}
	
	public List<Kwtx> getSentenceList(String versionId, String gradeId, String unit) {
		List<Kwtx> list = new ArrayList<>();
		// versionId and gradeId are written into the SQL text as given, while unit is bound to the
		// ? placeholder. For example, versionId "3" and gradeId "7" produce "VersionId =3 and
		// GradeId = 7".
		String sql = "SELECT * from ts_test_chtx where VersionId =" + versionId
				+ " and GradeId = " + gradeId + " and Unit = ?";
		Cursor cursor = null;
		try {
			// String.valueOf turns a null unit into the text "null", so a null unit binds that
			// string rather than SQL NULL.
			cursor = database.rawQuery(sql, new String[] { String.valueOf(unit) });
			// A new cursor starts before the first row, so moveToNext visits every row, including
			// the first.
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("Id"));
				String testId = cursor.getString(cursor.getColumnIndex("TestId"));
				String enText = cursor.getString(cursor.getColumnIndex("EnText"));
				String chText = cursor.getString(cursor.getColumnIndex("ChText"));
				// Audio file names are built from TestId. For example, TestId "1024" gives
				// "1024_e.mp3" for English and "1024_c.mp3" for Chinese.
				String enMp3Path = testId + "_e.mp3";
				String chMp3Path = testId + "_c.mp3";
				Kwtx word = new Kwtx();
				// Sentence items carry the row Id as JzId and TestId as the item id. Vocabulary
				// items set no JzId.
				word.setJzId(id);
				word.set_txId(testId);
				word.set_txText(enText);
				word.set_txMemo(chText);
				word.set_txEnMp3(enMp3Path);
				word.set_txChMp3(chMp3Path);
				word.set_txType(1);
				list.add(word);
			}
		} catch (Exception e) {
			// Rows added before the failure stay in the returned list.
			Log.e("info", "getMenuSentence--Exceprion:" + e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
	
	public List<Kwtx> getVocabularyList(String versionId, String gradeId, String unit) {
		List<Kwtx> vocabularyList = new ArrayList<Kwtx>();
		// Joins words with their category and with the unit index. GROUP BY WordText collapses
		// rows with the same text into one, and the result is ordered by SortBy.
		String sql = "SELECT a.WordId,WordText,CategoryText,Meaning,a.VoicePath "
				+ "from ts_word_basic as a "
				+ "INNER JOIN ts_category as b "
				+ "ON a.CategoryId = b.CategoryId,ts_word_index as ti "
				+ "WHERE a.WordId = ti.WordId "
				+ "and ti.VersionId =" + versionId + " "
				+ "and ti.GradeId = " + gradeId + " "
				+ "and ti.Unit = ? "
				+ "and ti.bShow =1 "
				+ "group by WordText "
				+ "order by SortBy";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, new String[] { String.valueOf(unit) });
			while (cursor.moveToNext()) {
				String wordId = cursor.getString(cursor.getColumnIndex("WordId"));
				String wordText = cursor.getString(cursor.getColumnIndex("WordText"));
				String cateText = cursor.getString(cursor.getColumnIndex("CategoryText"));
				String meaning = cursor.getString(cursor.getColumnIndex("Meaning"));
				// Combines category text and meaning with a single space, for example "n." and
				// "apple" give "n. apple".
				String Memo = cateText + " " + meaning;
				// The English audio path comes straight from the VoicePath column. The Chinese
				// path is built from the word id.
				String enMp3Path = cursor.getString(cursor.getColumnIndex("VoicePath"));
				String chMp3Path = wordId + "_c.mp3";
				Kwtx word = new Kwtx();
				word.set_txId(wordId);
				word.set_txText(wordText);
				word.set_txMemo(Memo);
				word.set_txEnMp3(enMp3Path);
				word.set_txChMp3(chMp3Path);
				word.set_txType(0);
				// indexOf compares through Kwtx.equals, and any item equal to one already in the
				// list is skipped.
				if (vocabularyList.indexOf(word) == -1) {
					vocabularyList.add(word);
				}
			}
		} catch (Exception e) {
			Log.e("info", "getMenuVocabu--Exceprion:" + e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// Phrases are appended after all words, using a second cursor; the word cursor is already
		// closed by this point.
		sql = "SELECT * from ts_phrase_basic "
				+ "WHERE PhraseId in (SELECT PhraseId from ts_phrase_index where "
				+ "VersionId =" + versionId + " "
				+ "and GradeId = " + gradeId + " "
				+ "and Unit = ? and bShow =1 order by SortBy)";
		Cursor cursor2 = null;
		try {
			cursor2 = database.rawQuery(sql, new String[] { String.valueOf(unit) });
			while (cursor2.moveToNext()) {
				String phraseId = cursor2.getString(cursor2.getColumnIndex("PhraseId"));
				String phraseText = cursor2.getString(cursor2.getColumnIndex("PhraseText"));
				String meaning = cursor2.getString(cursor2.getColumnIndex("Meaning"));
				String enMp3Path = cursor2.getString(cursor2.getColumnIndex("VoicePath"));
				String chMp3Path = phraseId + "_c.mp3";
				Kwtx word = new Kwtx();
				word.set_txId(phraseId);
				word.set_txText(phraseText);
				word.set_txMemo(meaning);
				word.set_txEnMp3(enMp3Path);
				word.set_txChMp3(chMp3Path);
				// Phrases get the same type 0 as words, so callers cannot tell them apart by type.
				word.set_txType(0);
				if (vocabularyList.indexOf(word) == -1) {
					vocabularyList.add(word);
				}
			}
		} catch (Exception e) {
			// If the phrase query fails, the words already collected are still returned.
			Log.e("info", "getMenuVocabu2--Exceprion:" + e);
		}  finally {
			if (cursor2 != null && !cursor2.isClosed()) {
				cursor2.close();
			}
		}
		Log.i("info", "getMenuVocabu--vocabularyList.size():" + vocabularyList.size());
		return vocabularyList;
	}
}
