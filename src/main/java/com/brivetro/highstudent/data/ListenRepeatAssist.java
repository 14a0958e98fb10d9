/*
 * Runs a word practice session backed by the local database: it loads each word's text, audio
 * path, distractor meanings and stored level, keeps only words with audio, and samples at most 15
 * of them for the screen. Afterwards it updates each word's level rows, builds and saves practice
 * and per-word test records, and uploads a record by its local id. The async methods show the
 * shared progress dialog on the UI thread, do the database work in the background, then dismiss
 * the dialog and report through the callback. The callback's integer code tells results apart: 0
 * word rows saved, 1 practice record saved, 2 result strings, 3 upload done. These methods need
 * the context and callback from the two-argument constructor.
 */
package com.brivetro.highstudent.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.Basis_recite_words;
import com.brivetro.highstudent.entity.PersonLevelBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.QuestionDetailBean;
import com.brivetro.highstudent.entity.Recite_WordsBasic;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;
import com.brivetro.highstudent.entity.Ts_practice_record;
import com.brivetro.highstudent.entity.Ts_test_record;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.ReciteProgressRecorder;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListenRepeatAssist
{
	/**
	 * Holds whichever dialog was shown last; every completion handler dismisses the dialog this
	 * field holds at that moment.
	 */
	public ProgressDialog progressDialog;
	private final String logTag = "Assist_listen_and_repeat.Class";

	private LocalDataDao practiceDao;
	/**
	 * Receives every result, load and failure; the integer passed with each call tells the kind of
	 * result apart.
	 */
	private CallbackHolder.ResultCallback callback;
	/**
	 * Read by buildPracticeRecord for the version, grade and unit ids.
	 */
	private SpHelper configStore;
	private Context context;

	/**
	 * The ids from the homework lookup are used as word ids by buildWordList, and "30" is the item
	 * order used to read each word's stored level.
	 */
	public void startListenRepeat(String paperId) {
		List<String> ids = this.practiceDao.getHomeworkTestIds(paperId);
		loadQuestionsAsync(ids, "30");
	}

	private void updateWordRecords(List<Basis_recite_words> basisReciteWords_, String itemOrder) {
		for (Basis_recite_words item : basisReciteWords_)
		{
			// Looks up the word's row for this item order with type "0"; an empty map means the
			// word has no row yet.
			Map<String, String> tempWordpartLevelMap = this.practiceDao.getWordPartLevelMapByItemAndType(item.getWordId(), itemOrder, "0");
			if (tempWordpartLevelMap.size() > 0) {
				tempWordpartLevelMap.put("practice_times", String.valueOf(Integer.parseInt(tempWordpartLevelMap.get("practice_times")) + 1));
				// A correct answer is counted only when the level rose during the session.
				// Example: old level 2, new level 3 raises right_times by one; a level that stayed
				// at 2 leaves it unchanged.
				tempWordpartLevelMap.put("right_times", "" + (item.getQuestionLevel() > item.getQuestionoldLevel() ? Integer.parseInt(tempWordpartLevelMap.get("right_times")) + 1 : Integer.parseInt(tempWordpartLevelMap.get("right_times"))));
				tempWordpartLevelMap.put("level", item.getQuestionLevel() + "");
				tempWordpartLevelMap.put("last_time", CommonUtils.getNowTime());
				this.practiceDao.updateWordpartLevel(tempWordpartLevelMap);
			} else {
				tempWordpartLevelMap.put("id", "");
				tempWordpartLevelMap.put("type", "0");
				tempWordpartLevelMap.put("word_id", item.getWordId());
				tempWordpartLevelMap.put("item_order", itemOrder);
				tempWordpartLevelMap.put("user_id", MyApplication.getInstance().getDefaultUser() + "");
				tempWordpartLevelMap.put("practice_times", "1");
				tempWordpartLevelMap.put("right_times", "" + (item.getQuestionLevel() > item.getQuestionoldLevel() ? 1 : 0));
				tempWordpartLevelMap.put("level", "" + item.getQuestionLevel());
				tempWordpartLevelMap.put("last_time", CommonUtils.getNowTime());
				tempWordpartLevelMap.put("temp1", "");
				tempWordpartLevelMap.put("temp2", "");
				tempWordpartLevelMap.put("temp3", "");
				this.practiceDao.insertWordpartLevelFromMap(tempWordpartLevelMap);
			}

			// Runs after each per-item write so the summary row already reflects the new counts;
			// the "0" passed here is used as the type filter.
			updateWordProgress(item.getWordId(), "0");
		}
	}

	private Ts_practice_record buildPracticeRecord(List<Basis_recite_words> basisReciteWords_, String practiceId, String durationTime, String completeTime)
	{
		int rightSum = 0;
		for (Basis_recite_words item_ : basisReciteWords_)
			if (item_.getScore() != 0) {
				// Words with score 0 are skipped, so they never count as right; only ratings 1 and
				// 2 (above 70) count.
				int i = scoreRating(item_.getScore());
				if ((i == 1) || (i == 2))
					rightSum++;
			}
		int score_ = 0;
		// Integer percentage of right words over all words. Example: 7 right of 15 gives 700 / 15
		// = 46. An empty list keeps the score at 0 and avoids dividing by zero.
		if ((basisReciteWords_ != null) && (basisReciteWords_.size() > 0)) score_ = rightSum * 100 / basisReciteWords_.size();

		Ts_practice_record practiceRecord_ = new Ts_practice_record();
		practiceRecord_.setId("0");
		practiceRecord_.setPractice_type("1");
		practiceRecord_.setPractice_id(practiceId);
		practiceRecord_.setComplete_time(completeTime);
		practiceRecord_.setDuration_time(durationTime);
		practiceRecord_.setScore(score_ + "");
		practiceRecord_.setAscore("100");
		// Unlike createPracticeRecord, the version, grade and unit come from the config store
		// rather than from MyApplication.
		practiceRecord_.setVersion_id(this.configStore.getString("versionId"));
		practiceRecord_.setGrade_id(this.configStore.getString("gradeId"));
		practiceRecord_.setUnit(this.configStore.getString("unitId"));
		practiceRecord_.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
		practiceRecord_.setSubmit_time("1970-01-01 00:00:00");
		practiceRecord_.setIscomment("0");
		return practiceRecord_;
	}

	// Keeps the summary entry (item_order "0") of a word in step with its per-item entries.
	private void updateWordProgress(String wordId, String itemOrder) {

		// Fetches every row of the word for this type; the summary row has item_order "0" and the
		// others are per-item rows.
		List<Map<String, String>> maps = practiceDao.getWordPartLevelsByWordAndType(wordId, itemOrder);
		if ((maps != null) && (maps.size() > 0)) {
			Iterator<Map<String, String>> mapsIterator = maps.iterator();
			Map<String, String> entry = null;
			while (mapsIterator.hasNext()) {
				entry = mapsIterator.next();
				if (entry.get("item_order").equals("0")) {
					// Taking the summary row out of the list keeps it out of its own sums. The
					// break right after the remove stops the iterator before it can be used on the
					// changed list.
					maps.remove(entry);
					break;
				}
				// Clearing the entry each pass means that when no row has item_order "0", entry is
				// null after the loop, and the insert branch runs.
				entry = null;
			}
			if ((entry != null) && (entry.size() > 0)) {
				updateWordInfo(maps, entry);
				this.practiceDao.updateWordpartLevel(entry);
				return;
			}
			// No summary row yet, so one is built from the sums of every row fetched.
			Map<String, String> tempWordpartLevelMap = new HashMap();
			updateWordInfo(maps, tempWordpartLevelMap);
			tempWordpartLevelMap.put("id", "");
			tempWordpartLevelMap.put("type", itemOrder);
			tempWordpartLevelMap.put("word_id", wordId);
			tempWordpartLevelMap.put("item_order", "0");
			tempWordpartLevelMap.put("user_id", MyApplication.getInstance().getDefaultUser() + "");
			tempWordpartLevelMap.put("temp1", "");
			tempWordpartLevelMap.put("temp2", "");
			tempWordpartLevelMap.put("temp3", "");
			this.practiceDao.insertWordpartLevelFromMap(tempWordpartLevelMap);
			return;
		}
		// The word has no rows at all, so the summary row starts with zero counts and level.
		Map<String, String> tempWordpartLevelMap = new HashMap();
		tempWordpartLevelMap.put("id", "");
		tempWordpartLevelMap.put("type", itemOrder);
		tempWordpartLevelMap.put("word_id", wordId);
		tempWordpartLevelMap.put("item_order", "0");
		tempWordpartLevelMap.put("user_id", MyApplication.getInstance().getDefaultUser() + "");
		tempWordpartLevelMap.put("practice_times", "0");
		tempWordpartLevelMap.put("right_times", "0");
		tempWordpartLevelMap.put("level", "0");
		tempWordpartLevelMap.put("last_time", CommonUtils.getNowTime());
		tempWordpartLevelMap.put("temp1", "");
		tempWordpartLevelMap.put("temp2", "");
		tempWordpartLevelMap.put("temp3", "");
		this.practiceDao.insertWordpartLevelFromMap(tempWordpartLevelMap);
	}

	// Sums the per-item entries into the summary entry; the level is the level sum divided by 11.
	private void updateWordInfo(List<Map<String, String>> tempWordpartLevelList, Map<String, String> tempWordpartLevelMap)
	{
		float levelSum = 0.0F;
		int practiceTimesSum = 0;
		int rightTimesSum = 0;
		// Example: rows with levels 5, 6 and 10 sum to 21; 21 / 11 is about 1.9, which the cast
		// cuts to level 1. Practice and right counts are plain sums.
		for (Map<String, String> wordpartLevelMap : tempWordpartLevelList) {
			levelSum += Float.parseFloat(wordpartLevelMap.get("level"));
			practiceTimesSum += Integer.parseInt(wordpartLevelMap.get("practice_times"));
			rightTimesSum += Integer.parseInt(wordpartLevelMap.get("right_times"));
		}
		tempWordpartLevelMap.put("practice_times", practiceTimesSum + "");
		tempWordpartLevelMap.put("right_times", rightTimesSum + "");
		tempWordpartLevelMap.put("level", (int)(levelSum / 11.0F) + "");
		tempWordpartLevelMap.put("last_time", CommonUtils.getNowTime());
	}

	public void submitWordRecords(final List<Basis_recite_words> basisReciteWords_)
	{
		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				CommonUtils.dismissDialog(ListenRepeatAssist.this.progressDialog);
				ListenRepeatAssist.this.callback.onResult(null, 0);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// Runs on the UI thread before the background work, so the dialog appears before
				// the database writes begin.
				ListenRepeatAssist.this.progressDialog = CommonUtils.showProgressDialog(ListenRepeatAssist.this.context, "请稍等", "正在提交本次练习记录...");
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Word rows are written with item order "30", the same order buildWordList reads
				// levels from.
				ListenRepeatAssist.this.updateWordRecords(basisReciteWords_, "30");
				return null;
			}
		}
		.execute(new Void[0]);
	}

	public void submitPracticeRecord(final List<Basis_recite_words> basisReciteWords_, final String practiceId, final String durationTime, final String completeTime)
	{
		new AsyncTask<Void, Integer, Ts_practice_record>()
		{
			@Override
			protected void onPostExecute(Ts_practice_record result) {
				super.onPostExecute(result);
				CommonUtils.dismissDialog(ListenRepeatAssist.this.progressDialog);
				// Code 1 carries the saved record returned by the recorder, not the one built by
				// buildPracticeRecord.
				ListenRepeatAssist.this.callback.onResult(result, 1);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ListenRepeatAssist.this.progressDialog = CommonUtils.showProgressDialog(ListenRepeatAssist.this.context, "请稍等", "正在提交本次练习记录...");
			}

			@Override
			protected Ts_practice_record doInBackground(Void... params) {
				ReciteProgressRecorder wordRecorder = new ReciteProgressRecorder(ListenRepeatAssist.this.context);
				// The practice record is saved first, and the returned record is then passed to
				// saveBasisTestRecords, so the test records are tied to the saved record.
				Ts_practice_record practice_reocrd = wordRecorder.savePracticeRecord(
					ListenRepeatAssist.this.buildPracticeRecord(
						basisReciteWords_, practiceId, durationTime, completeTime));
				wordRecorder.saveBasisTestRecords(practice_reocrd, basisReciteWords_, "30");
				return practice_reocrd;
			}
		}
		.execute(new Void[0]);
	}

	public void loadQuestionsAsync(final List<String> targetItemIds, final String reciteType)
	{
		new AsyncTask<Void, Integer, List<Basis_recite_words>> () {
			@Override
			protected void onPostExecute(List<Basis_recite_words> result) {
				super.onPostExecute(result);
				CommonUtils.dismissDialog(ListenRepeatAssist.this.progressDialog);
				// Runs on the UI thread with the built list; dispatchQuestions then filters and
				// samples it before handing it to the callback with type 0.
				ListenRepeatAssist.this.dispatchQuestions(result, 0);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ListenRepeatAssist.this.progressDialog = CommonUtils.showProgressDialog(ListenRepeatAssist.this.context, "请稍等", "加载题目...");
			}

			@Override
			protected List<Basis_recite_words> doInBackground(Void... params) {
				return ListenRepeatAssist.this.buildWordList(targetItemIds, reciteType);
			}
		}
		.execute(new Void[0]);
	}

	public Ts_practice_record createPracticeRecord(List<Basis_recite_words> basisReciteWords_, String practiceId, String durationTime, String completeTime, int type)
	{
		int rightCount = 0;
		int scoreAvg = 0;
		for (Basis_recite_words basis_recite_words_NO_ : basisReciteWords_)
			if (basis_recite_words_NO_.getScore() != 0) {
				int i = scoreRating(basis_recite_words_NO_.getScore());
				if ((i == 1) || (i == 2))
					rightCount++;
			}
		// Same rule as buildPracticeRecord: integer percentage of words rated 1 or 2. Example: 3
		// right of 4 gives 75.
		if ((basisReciteWords_ != null) && (basisReciteWords_.size() > 0)) scoreAvg = rightCount * 100 / basisReciteWords_.size();

		Ts_practice_record practiceRecord_ = new Ts_practice_record();
		// Every pass writes the same values, so the loop only decides whether the fields get set
		// at all; with an empty list the record comes back with no fields set.
		for (Basis_recite_words item2 : basisReciteWords_)
		{
			practiceRecord_.setLocalid("0");
			practiceRecord_.setId("0");
			// Type 0 gives practice type "10"; any other type gives "30".
			if (type == 0)
				practiceRecord_.setPractice_type("10");
			else {
				practiceRecord_.setPractice_type("30");
			}
			practiceRecord_.setPractice_id(practiceId);
			practiceRecord_.setComplete_time(completeTime);
			practiceRecord_.setDuration_time(durationTime);
			practiceRecord_.setScore(scoreAvg + "");
			practiceRecord_.setAscore("100");
			practiceRecord_.setVersion_id(MyApplication.getInstance().getVersionId());
			practiceRecord_.setGrade_id(MyApplication.getInstance().getGradeId());
			practiceRecord_.setUnit(MyApplication.getInstance().getUnitId());
			practiceRecord_.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
			practiceRecord_.setSubmit_time("1970-01-01 00:00:00");
			practiceRecord_.setIscomment("0");
			practiceRecord_.setComment("0");
			Gson jsonHelper_ = new Gson();
			PersonLevelBean personLevelBean_ = new PersonLevelBean();
			personLevelBean_.setIs_cal_level("1");
			// The config field holds the JSON form of a level bean whose is_cal_level is "1".
			practiceRecord_.setConfig(jsonHelper_.toJson(personLevelBean_));
		}
		return practiceRecord_;
	}

	// Keeps the words that have audio and, if there are more than 15, picks up to 15 distinct ones at random.
	public void dispatchQuestions(List<Basis_recite_words> basisReciteWords_, int type)
	{
		// Only words with a non-null voice path are kept, so no word without audio reaches the
		// callback.
		List basisReciteWordsList_ = new ArrayList();
		for (int i = 0; i < basisReciteWords_.size(); i++) {
			if (basisReciteWords_.get(i).getVoicepath() != null) {
				basisReciteWordsList_.add(basisReciteWords_.get(i));
			}
		}
		Set wordSet = new HashSet();
		List sampledWords = new ArrayList();
		int randCount = 15;
		// Lists of 15 or fewer words pass through unchanged and unshuffled, duplicates included.
		if (basisReciteWordsList_.size() > randCount) {
			boolean continueLoop = true;
			Set allIds = new HashSet();
			for (Object w : basisReciteWordsList_) allIds.add(((Basis_recite_words)w).getWordId());
			while (continueLoop) {
				// Picks an index from 0 to size - 1; picks whose word id was already taken are
				// dropped by the set.
				int rand = (int)(Math.random() * basisReciteWordsList_.size());
				if (wordSet.add(((Basis_recite_words)basisReciteWordsList_.get(rand)).getWordId())) {
					sampledWords.add((Basis_recite_words)basisReciteWordsList_.get(rand));
				}
				// The loop also stops once every distinct word id has been taken, so it ends even
				// when fewer than 15 distinct ids exist. Example: 20 words with only 12 distinct
				// ids yield 12 sampled words.
				if (randCount == sampledWords.size() || wordSet.size() == allIds.size()) {
					break;
				}
			}
			basisReciteWordsList_ = sampledWords;
		}
		this.callback.onDataLoaded(basisReciteWordsList_, type);
	}

	public List<Basis_recite_words> buildWordList(List<String> wordIds, String testType)
	{
		List basisReciteWords_ = new ArrayList();
		for (String localid : wordIds) {
			// Each id's basic row supplies text, phonetics, meaning and voice path; distractor
			// meanings are fetched by the word's text.
			Recite_WordsBasic reciteBasic = this.practiceDao.getWordBasicById(localid);
			Basis_recite_words basis_recite_words_ = new Basis_recite_words()
					.WordId(localid)
					.WordText(reciteBasic.getWordText())
					.PhoneticAm(reciteBasic.getPhoneticAm())
					.PhoneticEn(reciteBasic.getPhoneticEn())
					.Meaningtext(reciteBasic.getMeaning())
					.Voicepath(reciteBasic.getVoicePath());
			basis_recite_words_.setInterferenceAnswerList(this.practiceDao.getRandomMeanings(basis_recite_words_.getWordText()));
			// Reads the stored level for this item order with type "0"; a missing or empty level
			// starts the word at 0.
			Map tempWordpartLevelMap = this.practiceDao.getWordPartLevelMapByItemAndType(localid, testType, "0");
			String levelStr = (String)tempWordpartLevelMap.get("level");
			if ((levelStr != null) && (levelStr.length() > 0)) {
				// Old and new level start out equal, so updateWordRecords counts a right answer
				// only when the session raised the level.
				basis_recite_words_.setQuestionoldLevel(Float.parseFloat(levelStr));
				basis_recite_words_.setQuestionLevel(Float.parseFloat(levelStr));
			} else {
				basis_recite_words_.setQuestionoldLevel(0.0F);
				basis_recite_words_.setQuestionLevel(0.0F);
			}

			basisReciteWords_.add(basis_recite_words_);
		}
		return basisReciteWords_;
	}

	public List<Ts_test_record> buildTestRecords(Ts_practice_record practiceRecord_, List<Basis_recite_words> basisReciteWords_, List<QuestionDetailBean> questionDetails)
	{
		List testRecordList = new ArrayList();
		// One record is made for each pair of question detail and word. Example: 2 details and 3
		// words give 6 records. The score comes from the detail's is_right flag, not from the
		// word.
		for (int i = 0; i < questionDetails.size(); i++) {
			for (Basis_recite_words item2 : basisReciteWords_) {
				Ts_test_record testRecord_ = new Ts_test_record();
				testRecord_.setLocalid("1");
				testRecord_.setQstype("1");
				testRecord_.setId("0");
				testRecord_.setPractice_record_id(practiceRecord_.getPractice_id());
				testRecord_.setPractice_record_localid(practiceRecord_.getLocalid());
				testRecord_.setTest_type("1");
				testRecord_.setItem_order(questionDetails.get(i).getItem_order());
				testRecord_.setQsnum("1");
				testRecord_.setTest_id(item2.getWordId());
				// Null answers and audio paths are stored as empty strings.
				testRecord_.setAnswer(item2.getUseranswer() == null ? "" : item2.getUseranswer());
				if (questionDetails.get(i).getIs_right() == 1)
					testRecord_.setScore("100");
				else {
					testRecord_.setScore("0");
				}
				testRecord_.setAscore("100");
				testRecord_.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
				testRecord_.setMp3(item2.getMp3() == null ? "" : item2.getMp3());
				testRecord_.setComment("0");
				testRecordList.add(testRecord_);
			}
		}
		return testRecordList;
	}

	public void uploadPracticeRecord(Ts_practice_record practiceRecord_, Context context_, boolean isStudentCheat)
	{
		CommonUtils.loggingm("Assist_listen_and_repeat.Class", practiceRecord_.toString());
		// The dialog is shown on the given context rather than the stored one; both outcomes
		// dismiss it before calling back.
		this.progressDialog = CommonUtils.showProgressDialog(context_, "请稍等", "正在提交作业");
		new PracticeRecordSync(context_).submitPractice(practiceRecord_.getLocalid(), isStudentCheat, new PracticeRecordSync.ErrorCallback()
		{
			@Override
			public void onError(String errMsg)
			{
				CommonUtils.dismissDialog(ListenRepeatAssist.this.progressDialog);
				// A failed upload goes to onFailed with code 1; a successful one goes to onResult
				// with code 3.
				ListenRepeatAssist.this.callback.onFailed(errMsg, 1);
			}

			@Override
			public void onSuccess(String errMsg) {
				CommonUtils.dismissDialog(ListenRepeatAssist.this.progressDialog);
				ListenRepeatAssist.this.callback.onResult("作业提交成功", 3);
			}
		});
	}

	public Map<String, Object> getPracticeRecordMap(String practice_id_, String version_id_, String grade_id_)
	{
		return this.practiceDao.getHomeworkScoreInfo(practice_id_, version_id_, grade_id_);
	}

	public List<String> getQuestionIds(PracticeTestsBean practiceTests_, TestsRecordByPracticeidsBean testRecordsByPracticeids_)
	{
		// The returned strings are what computeAccuracy expects to split on its separator.
		return this.practiceDao.buildWordScoreStrings(practiceTests_, testRecordsByPracticeids_);
	}

	public int computeAccuracy(List<String> scores)
	{
		// A null or empty list gives 0 and avoids dividing by zero.
		if ((scores == null) || (scores.size() == 0)) return 0;

		int rightCount = 0;
		for (String score : scores) {
			if (!TextUtils.isEmpty(score))
			{
				// The second field of each entry is the score, in the order saveWordResults
				// writes. Entries that are empty or lack the separator count as wrong but still
				// count in the total. Example: scores 95, 75, 50 and one empty entry give 2 right
				// of 4, that is 50.
				String[] strar = score.split("C123SFFS321C");
				if (strar.length > 1) {
					int i = scoreRating(Float.parseFloat(strar[1]));
					if ((i == 1) || (i == 2))
						rightCount++;
				}
			}
		}
		return rightCount * 100 / scores.size();
	}

	public Map<String, String> toRecordMap(Ts_practice_record practice_record) {
		Map recordMap = new HashMap();
		recordMap.put("localid", practice_record.getLocalid());
		recordMap.put("id", practice_record.getId());
		recordMap.put("practice_type", practice_record.getPractice_type());
		recordMap.put("practice_id", practice_record.getPractice_id());
		recordMap.put("grade_id", practice_record.getGrade_id());
		recordMap.put("version_id", practice_record.getVersion_id());
		recordMap.put("unit", practice_record.getUnit());
		recordMap.put("complete_time", practice_record.getComplete_time());
		recordMap.put("duration_time", practice_record.getDuration_time());
		recordMap.put("submit_time", practice_record.getSubmit_time());
		recordMap.put("score", practice_record.getScore());
		recordMap.put("ascore", practice_record.getAscore());
		recordMap.put("comment", practice_record.getComment());
		recordMap.put("is_comment", practice_record.getIscomment());
		recordMap.put("user_id", practice_record.getUser_id());
		recordMap.put("config", practice_record.getConfig());
		return recordMap;
	}

	public List<Map<String, String>> toTestRecordMaps(List<Ts_test_record> testRecords) {
		List recordMaps = new ArrayList();
		try {
			// Returns null when the first record has no local id. An empty list makes get(0)
			// throw; the catch logs it and the method returns an empty list of maps.
			if (TextUtils.isEmpty(testRecords.get(0).getLocalid())) return null;
			for (int i = 0; i < testRecords.size(); i++) {
				Ts_test_record testrecord = testRecords.get(i);
				Map recordMap = new HashMap();
				recordMap.put("id", testrecord.getId());
				recordMap.put("localid", testrecord.getLocalid());
				recordMap.put("practice_record_localid", testrecord.getPractice_record_localid());
				recordMap.put("practice_record_id", testrecord.getPractice_record_id());
				recordMap.put("test_type", testrecord.getTest_type());
				recordMap.put("qstype", testrecord.getQstype());
				recordMap.put("item_order", testrecord.getItem_order());
				recordMap.put("qsnum", testrecord.getQsnum());
				recordMap.put("test_id", testrecord.getTest_id());
				recordMap.put("answer", testrecord.getAnswer());
				recordMap.put("score", testrecord.getScore());
				recordMap.put("ascore", testrecord.getAscore());
				recordMap.put("comment", testrecord.getComment());
				recordMap.put("Mp3", testrecord.getMp3());
				recordMap.put("user_id", testrecord.getUser_id());
				// Every map gets an empty ocr_image value.
				recordMap.put("ocr_image", "");
				recordMaps.add(recordMap);
			}
		} catch (Exception e) {
			Log.e("info", e.toString());
		}
		return recordMaps;
	}

	// Each entry: word text, score, new level and old level joined by "C123SFFS321C".
	public void saveWordResults(List<Basis_recite_words> limitedWordList)
	{
		// Words with no user answer get score 0 first, and this changes the caller's objects.
		// Levels are cut to whole numbers before they are joined.
		List wordInfoList = new ArrayList();
		for (Basis_recite_words basis_recite_words_ : limitedWordList) {
			if (basis_recite_words_.getUseranswer() == null) {
				basis_recite_words_.setScore(0);
			}
			wordInfoList.add(basis_recite_words_.getWordText() + "C123SFFS321C" + basis_recite_words_.getScore() + "C123SFFS321C" + (int)basis_recite_words_.getQuestionLevel() + "C123SFFS321C" + (int)basis_recite_words_.getQuestionoldLevel());
		}
		this.callback.onResult(wordInfoList, 2);
	}

	public int scoreRating(float score)
	{
		// Above 89 rates 1, from 70 to 89 rates 2, below 70 rates 3. Example: 89.5 rates 1, 89.0
		// rates 2. Only a value that is none of these, such as NaN, rates 0.
		return score > 89.0F ? 1 : score >= 70.0F && score <= 89.0F ? 2 : score < 70.0F ? 3 : 0;
	}

	public int scoreBand(int score)
	{
		// Above 80 is band 1, below 60 is band 3, and 60 to 80 inclusive is band 2.
		return score > 80 ? 1 : score < 60 ? 3 : 2;
	}

	/**
	 * Sets up everything the async and callback methods use: the context for dialogs and the
	 * recorder, the callback for results, the DAO and the config store.
	 */
	public ListenRepeatAssist(Context context, CallbackHolder.ResultCallback callback)
	{
		this.context = context;
		this.callback = callback;
		this.practiceDao = new LocalDataDao();
		this.configStore = new SpHelper(context);
	}

	/**
	 * Only the DAO is created here; context, callback and config store stay null, so this form
	 * suits only methods that need nothing but the DAO, such as buildWordList,
	 * getPracticeRecordMap and getQuestionIds.
	 */
	public ListenRepeatAssist(Context context)
	{
		this.practiceDao = new LocalDataDao();
	}
}
