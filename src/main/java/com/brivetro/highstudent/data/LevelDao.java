/*
 * Reads and writes per-user proficiency records in the record database taken from MyApplication.
 * One table is keyed by knowledge_id with knowledge_type 7; the other is keyed by word_id and
 * item_order. Load methods return a PracticeRecord of level, practice count and right count,
 * zeroed when no row matches, and fillLevels copies just the level onto each Kwtx of a list. Save
 * methods look for an existing row, then update or insert, stamping last_time with the current
 * time. The word-part save also keeps an item_order 0 row whose level is derived from the word's
 * other rows.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.Kwtx;
import com.brivetro.highstudent.entity.PracticeRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 关于熟练度的查询、填充、修改、插入
 */
public class LevelDao {

	private MyApplication app;

	private SQLiteDatabase db;
	/**
	 * Produces last_time text in the device's local time zone to the second. SimpleDateFormat is
	 * not thread-safe, so one LevelDao should not format from several threads at once.
	 */
	private SimpleDateFormat dateFormat;

	public LevelDao(Context context) {
		app = MyApplication.getInstance();

		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The handle is the application's shared record database, fixed for the life of this
		// object.
		db = app.getRecordDatabase();
	}
	

    /*
     * 获取知识点熟练度，无记录时各项为0
     */
    public PracticeRecord loadKnowledgeLevel(String getKnowledgeId) {
        String getLevelSql = "";
        Cursor cursor = null;
        PracticeRecord wordLevel = new PracticeRecord();

        Log.d("info", "get_txId:" + getKnowledgeId);
        try {
            getLevelSql = "select * from ts_personal_knowledge_level where knowledge_id = ? "
                    + "and knowledge_type = 7";
            // The id is bound as a ? argument, and only the first matching row is read.
            cursor = db.rawQuery(getLevelSql, new String[]{String.valueOf(getKnowledgeId)});

            if (cursor.moveToNext()) {
                wordLevel.setLevel(cursor
                        .getInt(cursor.getColumnIndex("level")));
                wordLevel.setPracticeTimes(cursor.getInt(cursor
                        .getColumnIndex("practice_times")));
                wordLevel.setRightTimes(cursor.getInt(cursor
                        .getColumnIndex("right_times")));

            } else {
                wordLevel.setLevel(0);
                wordLevel.setPracticeTimes(0);
                wordLevel.setRightTimes(0);
            }
        } catch (Exception e) {
            Log.e("info", "查句子熟练度异常：" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return wordLevel;
    }

    /*
     * 获取熟练度，无记录时各项为0
     */
    public PracticeRecord loadWordPartLevel(String getTxId) {
        String getLevelSql = "";
        Cursor cursor = null;
        PracticeRecord wordLevel = new PracticeRecord();

        Log.d("info", "get_txId:" + getTxId);
        try {
            // Here the id is written into the SQL text rather than bound, so it has to be a
            // numeric string for the statement to parse. item_order 11 picks the row that
            // saveWordPartLevel writes the level into.
            getLevelSql = "select * from ts_personal_wordpart_level where word_id = "
                    + getTxId
                    + " and item_order = 11";
            cursor = db.rawQuery(getLevelSql, null);
            if (cursor.moveToNext()) {
                wordLevel.setLevel(cursor
                        .getInt(cursor.getColumnIndex("level")));
                wordLevel.setPracticeTimes(cursor.getInt(cursor
                        .getColumnIndex("practice_times")));
                wordLevel.setRightTimes(cursor.getInt(cursor
                        .getColumnIndex("right_times")));

            } else {
                wordLevel.setLevel(0);
                wordLevel.setPracticeTimes(0);
                wordLevel.setRightTimes(0);
            }
        } catch (Exception e) {
            Log.e("info", "查单词短语熟练度异常：" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return wordLevel;
    }
		
	/*
	 * 填充熟练度，type为0按单词短语查，为1按知识点查
	 */
	public List<Kwtx> fillLevels(List<Kwtx> kwtxes, int type) {
		String getLevelSql = "";
		String[] getLevelArgs = null;
		Cursor cursor = null;

		// Runs one query per element and sets the level only when a row is found, so elements with
		// no record keep the level they already had. The same list is changed in place and
		// returned.
		for (int i = 0; i < kwtxes.size(); i++) {

			if (type == 0) {
				getLevelSql = "select level from ts_personal_wordpart_level where word_id = "
						+ kwtxes.get(i).get_txId()
						+ " and item_order = 11";
				getLevelArgs = null;
			} else if (type == 1) {
				getLevelSql = "select level from ts_personal_knowledge_level where knowledge_id = ? "
						+ "and knowledge_type = 7";
				// Type 1 looks up by getJzId rather than get_txId, and binds it as an argument.
				getLevelArgs = new String[]{String.valueOf(kwtxes.get(i).getJzId())};
			}
			try {
				cursor = db.rawQuery(getLevelSql, getLevelArgs);

				if (cursor.moveToNext()) {
					kwtxes.get(i)
							.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
				}
			} catch (Exception e) {
				Log.e("info", "设置熟练度时异常：" + e);
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return kwtxes;
	}
	
	/*
	 * 保存熟练度
	 */
	public void saveKnowledgeLevel(PracticeRecord level, String objectId, int userId) {
		String getLevelSql = "";
		String time;
		time = dateFormat.format(new Date());
		Log.d("info", "level:" + level);
		getLevelSql = "select * from ts_personal_knowledge_level where knowledge_id = ?"
				+ " and knowledge_type = 7";
		// This lookup only decides between update and insert; its columns are never read.
		Cursor cursor = db.rawQuery(getLevelSql, new String[]{String.valueOf(objectId)});
		// The body runs at most once. On the first match it updates every row with this
		// knowledge_id and type 7, closes the cursor and returns. With no match, the insert below
		// runs instead.
		while (cursor.moveToNext()) {
			// 更新操作
			db.execSQL("update ts_personal_knowledge_level set level = "
					+ level.getLevel() + " ,knowledge_type = 7 ,"
					+ " practice_times = " + level.getPracticeTimes() + " ,right_times = "
					+ level.getRightTimes() + " ,last_time = '" + time
					+ "' where knowledge_id = ? and knowledge_type = 7",
					new Object[]{String.valueOf(objectId)});
			cursor.close();
			return;
		}
		// Only the id is bound; user_id, the counts, the level and the time are written into the
		// SQL as literals.
		db.execSQL("insert into ts_personal_knowledge_level "
				+ "(knowledge_type,knowledge_id,user_id,practice_times,right_times,"
				+ "level,last_time) values ( 7, ?," + userId
				+ "," + level.getPracticeTimes() + "," + level.getRightTimes()
				+ "," + level.getLevel() + ",'" + time + "' )",
				new Object[]{String.valueOf(objectId)});

		cursor.close();
	}

	/*
	 * 保存熟练度，同时更新item_order为0的汇总记录
	 */
    public void saveWordPartLevel(PracticeRecord level, String objectId, int userId) {
        String getLevelSql = "";
        int beforeLevel = 0;
        boolean isContain = false;
        String time;
        time = dateFormat.format(new Date());
        Log.d("info", "level:" + level.getLevel());
        // Selects every row of the word whatever its item_order. Any existing row, not only the
        // item_order 11 one, therefore sends the save down the update path.
        getLevelSql = "select * from ts_personal_wordpart_level where word_id = "
                + objectId;
        Cursor cursor = db.rawQuery(getLevelSql, null);
        while (cursor.moveToNext()) {
            // Sums the levels of rows whose item_order is neither 0 nor 11, then adds the new
            // level below. Example: rows with levels 3 and 5 plus a new level 4 give 12, and 12 /
            // 11 in integer division stores 1 on the item_order 0 row.
            if (cursor.getInt(cursor.getColumnIndex("item_order")) != 0
                    && 11 != cursor.getInt(cursor.getColumnIndex("item_order"))) {
                beforeLevel += cursor.getInt(cursor.getColumnIndex("level"));
            }

            isContain = true;
        }
        beforeLevel += level.getLevel();
        // 已有记录则更新，否则插入
        if (isContain) {
            // 更新操作
            db.execSQL("update ts_personal_wordpart_level set level = "
                    + level.getLevel() + " ," + "practice_times = "
                    + level.getPracticeTimes() + " ,right_times = "
                    + level.getRightTimes() + " ,last_time = '" + time
                    + "' ," + "type = 0" + " where word_id = " + objectId
                    + " and item_order = 11");
            // The item_order 0 row gets the derived level but the same practice count, right count
            // and timestamp as the item_order 11 row.
            db.execSQL("update ts_personal_wordpart_level set level = "
                    + (beforeLevel / 11) + " ," + "practice_times = "
                    + level.getPracticeTimes() + " ,right_times = "
                    + level.getRightTimes() + " ,last_time = '" + time
                    + "' ," + "type = 0" + " where word_id = " + objectId
                    + " and item_order = 0");
            cursor.close();
            return;
        }
        // With no rows yet, two rows are inserted: item_order 11 with the given level, and
        // item_order 0 with level / 11. Any level below 11, such as 5, therefore gives 0 there.
        db.execSQL(
                "insert into ts_personal_wordpart_level("
                        + "type,word_id,item_order,user_id,practice_times,"
                        + "right_times,level,last_time) values (?,?,?,?,?,?,?,?)",
                new Object[]{0, objectId, 11, userId, level.getPracticeTimes(),
                        level.getRightTimes(), level.getLevel(), time});
        db.execSQL(
                "insert into ts_personal_wordpart_level("
                        + "type,word_id,item_order,user_id,practice_times,"
                        + "right_times,level,last_time) values (?,?,?,?,?,?,?,?)",
                new Object[]{0, objectId, 0, userId, level.getPracticeTimes(),
                        level.getRightTimes(), level.getLevel() / 11, time});
        cursor.close();
    }
}
