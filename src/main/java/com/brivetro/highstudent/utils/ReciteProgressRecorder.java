/*
 * Saves the results of a recite session through LocalDataDao: per-question level rows, a per-word
 * summary row, a practice record, and one test record per question or word. For each question,
 * saveQuestionLevels updates or inserts a row keyed by word and item order, then recomputes the
 * word's summary row, which uses item order "0". savePracticeRecord must run before either
 * test-record method, because those copy the saved record's local id into every test record they
 * create.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.Basis_recite_words;
import com.brivetro.highstudent.entity.Personal_Wordpart_Level;
import com.brivetro.highstudent.entity.Recite_Question;
import com.brivetro.highstudent.entity.Ts_practice_record;
import com.brivetro.highstudent.entity.Ts_test_record;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReciteProgressRecorder {

	private LocalDataDao dao;

	public ReciteProgressRecorder(Context context) {
		dao = new LocalDataDao(context);
	}

	/**
	 * 更新wordpartlevel 中的进度信息
	 * 
	 * @param questionList
	 */
	public void saveQuestionLevels(List<Recite_Question> questionList) {
		for (Recite_Question question : questionList) {
			// The question style serves as the item order. The returned map holds the row's
			// columns, with values read as strings.
			Map map = dao.getWordPartLevelMapByItem(question.getWordId(),
					question.getRstyle() + "");
			// A non-null word_id means the word already has a row for this item order, so that row
			// is updated.
			if (map.get("word_id") != null) {
				// 代表已经有学习记录,更新之
				int tTimes = Integer.parseInt((String) map.get("practice_times"));
				map.put("practice_times", (tTimes+1)+"");
				int tlevel = Integer.parseInt((String) map.get("level"));

				// Keeps the level from before this answer so callers can compare it with the new
				// one.
				question.setStartlevel(tlevel);

				// //////////////计算词性的level/////////////////
				if (question.isrAnswer()) {
					// A correct answer sets the level straight to 100, whatever it was before.
					tlevel = 100;
					int rtime = Integer
							.parseInt(((String) map.get("right_times")));
					map.put("right_times", (rtime + 1) + "");
				} else {
					// A wrong answer keeps 30 percent, truncated toward zero. Repeated misses from
					// 100 give 30, then 9, then 2, then 0.
					tlevel = (int) (tlevel * 0.3f);
				}

				question.setTlevel(tlevel);
				map.put("level", tlevel + "");
				// 更新学习时间
				 map.put("last_time", CommonUtils.getNowTime());
				// update
				dao.updateWordpartLevelById(map);
			} else {
				// 新学习
				Personal_Wordpart_Level infoForInsert = new Personal_Wordpart_Level();
				infoForInsert.setType("0");
				infoForInsert.setWord_id(question.getWordId());
				infoForInsert.setItem_order(question.getRstyle() + "");
				infoForInsert.setUser_id(MyApplication.getInstance()
						.getDefaultUser() + "");
				infoForInsert.setPractice_times(1 + "");

				infoForInsert.setRight_time(question.isrAnswer() ? "1" : "0");
				// A first attempt starts at level 100 if correct and 0 if wrong, with a start
				// level of 0.
				infoForInsert.setLevel(question.isrAnswer() ? "100" : "0");
				question.setStartlevel(0);
				question.setTlevel(question.isrAnswer() ? 100 : 0);
				// 学习时间
				infoForInsert.setLast_time(CommonUtils.getNowTime());
				// insert
				dao.insertWordpartLevel(infoForInsert);
			}
		}

		// The summary is recomputed only for the first question's word, so the list is expected to
		// hold questions about a single word.
		updateWordSummary(questionList.get(0).getWordId());
	}

	/**
	 * 保存练习记录,返回一个保存后的记录引用（主要是要获得主键值）
	 * 
	 * @param record
	 * @return 插入后上的记录引用，可以获得主键
	 */
	public Ts_practice_record savePracticeRecord(Ts_practice_record record) {
		// The record is read back by practice id and completion time to get the stored row,
		// including its generated local id.
		dao.insertPracticeRecord(record);
		return dao.getPracticeRecord(record.getPractice_id(),
				record.getComplete_time());
	}

	/**
	 * ts_test_records
	 * 
	 * @param record
	 * @param questionList
	 */
	public void saveTestRecords(Ts_practice_record record,
			List<Recite_Question> questionList) {
		for (Recite_Question question : questionList) {
			Ts_test_record ts_test_record = new Ts_test_record();

			// The local id is only set on the record returned by savePracticeRecord.
			ts_test_record.setPractice_record_localid(record.getLocalid());
			ts_test_record.setTest_type("1");
			ts_test_record.setItem_order(question.getRstyle() + "");// 题型
			// Every test record takes its question count from the practice record's ascore.
			ts_test_record.setQsnum(record.getAscore());// 题数
			ts_test_record.setTest_id(question.getWordId());// 单词，句子id
			ts_test_record.setAnswer(question.getrAnswert());
			// Scoring is all or nothing: 100 for a correct answer, 0 otherwise.
			ts_test_record.setScore(question.isrAnswer() ? 100 + "" : 0 + "");// 题式得分
			ts_test_record.setAscore(100 + "");// 单个题式总分
			ts_test_record.setUser_id(MyApplication.getInstance()
					.getDefaultUser()
					+ "");
			ts_test_record.setMp3("");
			dao.insertTestRecordWithMp3(ts_test_record);
		}

	}
	
	  public void saveBasisTestRecords(Ts_practice_record record, List<Basis_recite_words> wordList, String itemOrder) {
		    for (Basis_recite_words basisWord : wordList) {
		      Ts_test_record ts_test_record = new Ts_test_record();
		      ts_test_record.setPractice_record_localid(record.getLocalid());
		      ts_test_record.setTest_type("1");
		      ts_test_record.setItem_order(itemOrder);
		      // In basis tests each word counts as one question, and its score comes from the word
		      // itself.
		      ts_test_record.setQsnum("1");

		      ts_test_record.setTest_id(basisWord.getWordId());
		      // A null answer, and likewise a null mp3, is stored as an empty string.
		      ts_test_record.setAnswer(basisWord.getUseranswer() == null ? "" : basisWord.getUseranswer());
		      ts_test_record.setScore(basisWord.getScore() + "");
		      ts_test_record.setAscore(100 + "");
		      ts_test_record.setUser_id(MyApplication.getInstance().getDefaultUser() + "");

		      String mp3 = "";
		      if (basisWord.getMp3() != null)
		        mp3 = basisWord.getMp3();
		      ts_test_record.setMp3(mp3);
		      dao.insertTestRecordWithMp3(ts_test_record);
		    }
		  }


	/**
	 * 更新单词总的学习信息
	 * 
	 * @param wordId
	 */
	public void updateWordSummary(String wordId) {
		// Returns the rows for every item order of the word, including the summary row if one
		// exists.
		List list = dao.getWordPartLevelsByWord(wordId);

		Map sMap = null;

		// 计算总的权值
		int totalTimes = 0;// 总练习次数
		int totalRTimes = 0;
		float level = 0.0f;

		for (Iterator<Map> iterator = list.iterator(); iterator.hasNext();) {
			Map map = iterator.next();
			// 找出总的记录定义（item_order 为 0）
			if (((String) map.get("item_order")).equals("0")) {
				sMap = map;
			} else {
				totalTimes += Integer.parseInt((String) map
						.get("practice_times"));
				totalRTimes += Integer.parseInt((String) map
						.get("right_times"));
				level += Integer.parseInt((String) map
						.get("level"));
			}
		}

		// When a summary row exists, the list includes it, so the level is averaged over
		// list.size() - 1 detail rows. For example, detail levels 100 and 30 give 130 / 2 = 65.
		if (sMap != null) {
			// update
			sMap.put("practice_times", totalTimes + "");

			sMap.put("right_times", totalRTimes + "");

			// ///////////////计算单词的level/////////////////

			sMap.put("level", (int) (level / (list.size() - 1)) +"");

			sMap.put("last_time", CommonUtils.getNowTime());
			// update
			dao.updateWordpartLevelById(sMap);
		} else {
			// insert
			// 新学习
			Personal_Wordpart_Level infoForInsert = new Personal_Wordpart_Level();
			infoForInsert.setType("0");
			infoForInsert.setWord_id(wordId);
			infoForInsert.setItem_order("0");
			infoForInsert.setUser_id(MyApplication.getInstance()
					.getDefaultUser() + "");
			infoForInsert.setPractice_times(totalTimes + "");

			// With no summary row present, every row in the list is a detail row, so the level is
			// averaged over list.size().
			infoForInsert.setRight_time(totalRTimes + "");

			// //////////////计算词性的level/////////////////
			infoForInsert.setLevel(((int) (level / list.size())) +"");

			// 学习时间
			infoForInsert.setLast_time(CommonUtils.getNowTime());
			// insert
			dao.insertWordpartLevel(infoForInsert);
		}
	}
}
