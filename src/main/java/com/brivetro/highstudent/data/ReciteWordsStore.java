/*
 * Loads the words of the unit saved in preferences for a recitation session and writes back each
 * word's result. saveReciteResults updates or inserts the word-part-level row with item order "11"
 * and type "0", then saveWordRecord folds that word's type-"0" rows into a summary row with item
 * order "0". loadReciteWords puts the stored level into both the old and current level, so a rise
 * during the session counts as a right answer.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.text.format.Time;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.Basis_recite_words;
import com.brivetro.highstudent.entity.Recite_WordsBasic;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 背诵单词数据层
 */
public class ReciteWordsStore {
	private LocalDataDao dao;
	private Context context;
	private SpHelper prefs;

	public ReciteWordsStore(Context context) {
		this.context = context;
		this.prefs = new SpHelper(context);
		dao = new LocalDataDao(context);
	}

	private void saveWordRecord(String id, String type) {
		List<Map<String, String>> list = dao.getWordPartLevelsByWordAndType(id, type);
		if (list != null && list.size() > 0) {
			Map<String, String> map = null;
			// 取出汇总记录（item_order 为 0），其余记录用于累计
			for (Map<String, String> row : list) {
				// The summary row is taken out so it is not summed into itself; breaking right
				// after remove keeps the for-each from failing on the changed list.
				if (row.get("item_order").equals("0")) {
					map = row;
					list.remove(row);
					break;
				}
			}

			if (map == null || map.size() < 0) {
				// With detail rows but no summary row, a new summary is built from their totals
				// and inserted.
				map = new HashMap<String, String>();
				accumulateStats(list, map);
				map.put("id", "");
				map.put("type", type);
				map.put("word_id", id);
				map.put("item_order", "0");
				map.put("user_id", "" + MyApplication.getInstance().getDefaultUser());
				map.put("temp1", "");
				map.put("temp2", "");
				map.put("temp3", "");
				dao.insertWordpartLevelFromMap(map);
			} else {
				accumulateStats(list, map);
				dao.updateWordpartLevel(map);
			}
		} else {
			// A word with no rows at all still gets a zeroed summary row stamped with the current
			// time.
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", "");
			map.put("type", type);
			map.put("word_id", id);
			map.put("item_order", "0");
			map.put("user_id", "" + MyApplication.getInstance().getDefaultUser());
			map.put("practice_times", "" + 0);
			map.put("right_times", "" + 0);
			map.put("level", "" + 0);
			map.put("last_time", nowTimestamp());
			map.put("temp1", "");
			map.put("temp2", "");
			map.put("temp3", "");
			dao.insertWordpartLevelFromMap(map);
		}
	}

	private void accumulateStats(List<Map<String, String>> list, Map<String, String> map) {
		int practiceTimes = 0;
		int rightTimes = 0;
		float level = 0;
		// Each row must hold parseable numbers or parsing throws; two rows with practice 3 and 2
		// and levels 5 and 6 give practice 5 and level (5+6)/11 truncated, which is 1.
		for (Map<String, String> row : list) {
			level += Float.parseFloat(row.get("level"));
			practiceTimes += Integer.parseInt(row.get("practice_times"));
			rightTimes += Integer.parseInt(row.get("right_times"));
		}

		map.put("practice_times", "" + practiceTimes);
		map.put("right_times", "" + rightTimes);
		map.put("level", "" + (int) (level / 11));
		map.put("last_time", nowTimestamp());
	}

	private String twoDigits(int num) {
		// Pads 0 to 9 with a leading zero, so 7 gives "07"; negatives and values of 10 or more are
		// left as they are.
		if (num >= 0 && num < 10) {
			return "0" + num;
		} else {
			return "" + num;
		}
	}

	/**
	 * 获取每个单词的掌握程度
	 *
	 * @param questionList
	 * @return
	 */
	public Map<String, Integer> levelsByWordId(List<Basis_recite_words> questionList) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (Basis_recite_words info : questionList) {
			// Uses the level read at load time; a repeated word id keeps the last entry.
			map.put(info.getWordId(), (int) info.getQuestionoldLevel());
		}
		return map;
	}

	/**
	 * 获取资源文件中的字符串数组
	 *
	 * @return
	 */
	public List<String> getResourceStringsFirst() {
		List<String> list = new ArrayList<String>();
		String[] stArray = context.getResources().getStringArray(R.array.recite_words_first_1);
		for (String st : stArray) {
			list.add(st);
		}
		return list;
	}

	/**
	 * 获取资源文件中的字符串数组
	 *
	 * @return
	 */
	public List<String> getResourceStringsSecond() {
		List<String> list = new ArrayList<String>();
		String[] stArray = context.getResources().getStringArray(R.array.recite_words_first_2);
		for (String st : stArray) {
			list.add(st);
		}
		return list;
	}

	/**
	 * 获取当前时间戳
	 *
	 * @return
	 */
	public String nowTimestamp() {
		String timestamp = "";
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		// Time.month counts from 0, hence the +1; the result reads year-month-day
		// hour:minute:second with two-digit fields.
		int month = t.month + 1;
		int date = t.monthDay;
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		timestamp = "" + year + "-" + twoDigits(month) + "-" + twoDigits(date) + " " + twoDigits(hour) + ":" + twoDigits(minute) + ":" + twoDigits(second);
		return timestamp;
	}

	/**
	 * 将秒转化为00:00格式
	 *
	 * @param second
	 * @return
	 */
	public String formatMinutesSeconds(int second) {
		StringBuffer sb = new StringBuffer();
		// Minutes are not capped at 59: 125 gives "02:05" and 3600 gives "60:00".
		int min = second / 60;
		if (min >= 10) {
			sb.append(min);
		} else {
			sb.append("0" + min);
		}
		sb.append(":");
		int sec = second % 60;
		if (sec >= 10) {
			sb.append(sec);
		} else {
			sb.append("0" + sec);
		}
		return sb.toString();
	}

	/**
	 * 加载背诵单词的数据
	 *
	 * @return
	 */
	public List<Basis_recite_words> loadReciteWords() {
		List<Basis_recite_words> list = new ArrayList<Basis_recite_words>();
		// The unit comes from the versionId, gradeId and unitId preferences, not from the
		// application object.
		String type = this.prefs.getString("versionId");
		String volume = this.prefs.getString("gradeId");
		String unit = this.prefs.getString("unitId");
		List<String> wordIds = this.dao.getBasisReciteWordIds(type, volume, unit);
		for (String id : wordIds) {
			Recite_WordsBasic wordb = this.dao.getWordBasicById(id);
			Basis_recite_words words = new Basis_recite_words().WordId(id).WordText(wordb.getWordText()).PhoneticAm(wordb.getPhoneticAm()).PhoneticEn(wordb.getPhoneticEn()).Meaningtext(wordb.getMeaning());
			// 加载干扰项
			words.setInterferenceAnswerList(this.dao.getRandomMeanings(words.getWordText()));
			// 加载当前背诵程度
			Map<String, String> wpLevelMap = this.dao.getWordPartLevelMapByItemAndType(id, "11", "0");
			String level = wpLevelMap.get("level");
			// With no stored level the current level is 0 and the old level keeps the bean's
			// default; otherwise both start equal.
			if (level == null || level.length() <= 0) {
				words.setQuestionLevel(0);
			} else {
				words.setQuestionoldLevel(Float.parseFloat(level));
				words.setQuestionLevel(Float.parseFloat(level));
			}
			list.add(words);
		}
		return list;
	}

	/**
	 * 保存单词背诵结果
	 *
	 * @param list 单词list
	 */
	public void saveReciteResults(List<Basis_recite_words> list) {
		for (Basis_recite_words word : list) {
			Map<String, String> wpMap = this.dao.getWordPartLevelMapByItemAndType(word.getWordId(), "11", "0");
			// An existing row gains one practice, and one right answer only when the level rose
			// above its loaded value; the level is stored truncated, so 2.7 becomes 2.
			if (wpMap.size() > 0) {
				wpMap.put("practice_times", "" + (Integer.parseInt(wpMap.get("practice_times")) + 1));
				wpMap.put("right_times", "" + ((word.getQuestionLevel() > word.getQuestionoldLevel()) ? (Integer.parseInt(wpMap.get("right_times")) + 1) : Integer.parseInt(wpMap.get("right_times"))));
				wpMap.put("level", "" + (int) word.getQuestionLevel());
				wpMap.put("last_time", nowTimestamp());
				this.dao.updateWordpartLevel(wpMap);
			} else {
				// A first attempt fills the map the lookup returned, with one practice and a right
				// count of 1 or 0 by the same rule.
				wpMap.put("id", "");
				wpMap.put("type", "0");
				wpMap.put("word_id", word.getWordId());
				wpMap.put("item_order", "11");
				wpMap.put("user_id", "" + MyApplication.getInstance().getDefaultUser());
				wpMap.put("practice_times", "" + 1);
				wpMap.put("right_times", "" + ((word.getQuestionLevel() > word.getQuestionoldLevel()) ? 1 : 0));
				wpMap.put("level", "" + (int) word.getQuestionLevel());
				wpMap.put("last_time", nowTimestamp());
				wpMap.put("temp1", "");
				wpMap.put("temp2", "");
				wpMap.put("temp3", "");
				this.dao.insertWordpartLevelFromMap(wpMap);
			}
			// The summary is refreshed only after the detail row is written, so its totals include
			// this attempt.
			saveWordRecord(word.getWordId(), "0");
		}
	}

}
