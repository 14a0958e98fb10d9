/*
 * Drives a word-recitation homework: it loads questions in the background, saves a finished
 * practice and its per-word results locally, and submits a saved practice. Every outcome is
 * reported through the ResultCallback. Each background task opens a progress dialog in
 * onPreExecute and stores it in the shared progressDialog field. The task dismisses that dialog
 * when it finishes, before calling the listener on the main thread. Question loads end in
 * onDataLoaded or onLoadFailed; the other operations call onResult with a map whose type key is
 * submit, practicerecord or wordpark. distinctWordIds and groupByWordId produce the id list and
 * map that buildWordAnswerSummaries and saveToWordPark take.
 */
package com.brivetro.highstudent.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.Recite_Question;
import com.brivetro.highstudent.entity.Recite_WordsBasic;
import com.brivetro.highstudent.entity.Ts_practice_record;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.ReciteProgressRecorder;
import com.brivetro.highstudent.utils.ReciteQuestionBuilder;
import com.brivetro.highstudent.utils.CallbackHolder.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReciteHomeworkPresenter extends BaseLoader {

    public ResultCallback listener;
    private Context context;
    /**
     * Passed to both baseDao queries in loadQuestions to select which word set the homework is
     * drawn from.
     */
    private String wordSource;
    /**
     * Holds the dialog of the most recently started operation. Each completion dismisses whatever
     * dialog this field holds at that moment.
     */
    public ProgressDialog progressDialog;// 进度对话框
    private List<Recite_Question> questions;
    private List<Recite_WordsBasic> wordsBasic;
    /**
     * Local store for practice records, per-question details and question levels, used by the save
     * tasks.
     */
    private ReciteProgressRecorder recordStore;
    /**
     * Tag passed to CommonUtils.loggingm in submitHomework.
     */
    private final String sourceName = "Assist_word_homework.class";

    public ReciteHomeworkPresenter(Context context, ResultCallback listener, String wordSource) {
        this.context = context;
        this.listener = listener;
        this.wordSource = wordSource;
        recordStore = new ReciteProgressRecorder(context);
    }

    /**
     * Common end point for both submit callbacks: it closes the dialog, then sends a map with type
     * submit and the message text.
     */
    private void notifySubmit(String text) {
        CommonUtils.dismissDialog(progressDialog);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("type", "submit");
        resultMap.put("text", text);
        listener.onResult(resultMap, 0);
    }

    /**
     * Fills a new record from the answered list and from the saved version, grade and unit
     * preferences. The score is the correct count as a percentage of the list size, rounded half
     * up, against a total of 100.
     */
    private Ts_practice_record buildPracticeRecord(List<Recite_Question> questionList, String practice_id, String duration_time, String complete_time) {
        int rightNum = countCorrect(questionList);
        Ts_practice_record practice = new Ts_practice_record();
        practice.setId("0");// 本地练习记录id，初始为0
        practice.setPractice_type("1");
        practice.setPractice_id(practice_id);// 练习id
        practice.setComplete_time(complete_time);// 完成时间
        practice.setDuration_time(duration_time);// 用时
        practice.setScore(CommonUtils.roundHalfUp(CommonUtils.toPercent(rightNum, questionList.size())) + "");// 分数
        practice.setAscore("100");// 总分数
        practice.setVersion_id(prefStore.getString("versionId"));// 版本id
        practice.setGrade_id(prefStore.getString("gradeId"));// 年级id
        practice.setUnit(prefStore.getString("unitId"));// 单元id
        practice.setUser_id(MyApplication.getInstance().getDefaultUser() + "");// 做题用户
        practice.setSubmit_time("1970-01-01 00:00:00");// 提交时间，初始为未提交
        practice.setIscomment("0");
        return practice;
    }

    /**
     * 统计选择正确的题数
     */
    public int countCorrect(List<Recite_Question> reciteQuestions) {
        // Counts questions whose isrAnswer is true. For example, answers true, false, true give 2,
        // and an empty list gives 0.
        int rightnum = 0;
        for (Recite_Question question : reciteQuestions) {
            if (question.isrAnswer())
                rightnum++;
        }
        return rightnum;
    }

    /**
     * Leaves questions untouched when the homework has no test ids, so fetchQuestions finds null
     * and falls back to an empty list.
     */
    private void loadQuestions() {
        List<String> idList = baseDao.getHomeworkTestIds(wordSource);
        if (idList.size() > 0) {
            wordsBasic = baseDao.queryWordBasics(idList, wordSource);
            ReciteQuestionBuilder builder = new ReciteQuestionBuilder();
            questions = builder.buildQuestions(context, wordsBasic);
        }
    }

    /**
     * Builds one string per word, in wordIds order. Each string holds the word text, then, for
     * each question, its rstyle and t (right) or f (wrong), with the literal separators below
     * between the pieces. A word with a question of rstyle 1 answered right and one of rstyle 2
     * answered wrong gives wordC123SFFS321C1C1SFFS1CtC123SFFS321C2C1SFFS1CfC123SFFS321C. Every id
     * needs a non-empty list in the map, because the first question supplies the word text.
     */
    public List<String> buildWordAnswerSummaries(List<String> wordIds, Map<String, List<Recite_Question>> wordQuestion) {
        List<String> wordAnswer = new ArrayList<>();
        for (String wid : wordIds) {
            List<Recite_Question> qs = wordQuestion.get(wid);
            StringBuffer wrongAnswer = new StringBuffer();
            wrongAnswer.append(qs.get(0).getWordtext() + "C123SFFS321C");
            for (Recite_Question q : qs) {
                wrongAnswer.append(q.getRstyle() + "C1SFFS1C");
                if (q.isrAnswer()) {
                    wrongAnswer.append("t");
                } else {
                    wrongAnswer.append("f");
                }
                wrongAnswer.append("C123SFFS321C");
            }
            wordAnswer.add(wrongAnswer.toString());
        }
        return wordAnswer;
    }

    /**
     * Keeps each word id once, in order of first appearance, so ids a, b, a give a, b.
     */
    public List<String> distinctWordIds(List<Recite_Question> rsq) {
        List<String> wordIds = new ArrayList<>();
        for (Recite_Question question : rsq) {
            if (!wordIds.contains(question.getWordId())) {
                wordIds.add(question.getWordId());
            }
        }
        return wordIds;
    }

    /**
     * Keeps questions in their original order within each word's list. Use it with distinctWordIds
     * to get a fixed id order, since HashMap iteration order is not fixed.
     */
    public Map<String, List<Recite_Question>> groupByWordId(List<Recite_Question> recite_question) {
        Map<String, List<Recite_Question>> wordQuestions = new HashMap<>();
        for (Recite_Question question : recite_question) {
            if (wordQuestions.get(question.getWordId()) == null) {
                wordQuestions.put(question.getWordId(), new ArrayList<Recite_Question>());
            }
            wordQuestions.get(question.getWordId()).add(question);
        }
        return wordQuestions;
    }

    /**
     * Runs the DAO queries and question building off the main thread. The dialog opens in
     * onPreExecute before they start.
     */
    public void fetchQuestions() {
        new AsyncTask<Void, Integer, List<Recite_Question>>() {
            @Override
            protected List<Recite_Question> doInBackground(Void... params) {
                loadQuestions();
                if (questions == null) {
                    questions = new ArrayList<>();
                }
                return questions;
            }

            @Override
            protected void onPostExecute(List<Recite_Question> rsq) {
                super.onPostExecute(rsq);
                CommonUtils.dismissDialog(progressDialog);
                // An empty list goes to onLoadFailed instead of onDataLoaded; this includes the
                // case where no test ids were found.
                if (rsq.size() <= 0) {
                    listener.onLoadFailed(0);
                } else {
                    // Rebuilds questions in the order of the returned indexes, each used as a
                    // position in rsq. The listener receives this reordered list.
                    List<Integer> indexes = CommonUtils.pickRandomIndexes(rsq.size() - 1, rsq.size());
                    questions = new ArrayList<>();
                    for (Integer r : indexes) {
                        questions.add(rsq.get(r));
                    }
                    listener.onDataLoaded(questions, 0);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "正在查询题目中...");
            }
        }.execute();
    }

    /**
     * Builds and stores the record and its question details in the background. It then passes the
     * stored record to onResult with type practicerecord, under the key tspractice.
     */
    public void saveRecord(List<Recite_Question> questionList, String practice_id, String duration_time, String complete_time) {
        new AsyncTask<Void, Integer, Ts_practice_record>() {
            @Override
            protected Ts_practice_record doInBackground(Void... params) {
                Ts_practice_record practice = buildPracticeRecord(questionList, practice_id, duration_time, complete_time);
                // The record returned by the insert is what the question details and the callback
                // receive, so the insert must come before saveTestRecords.
                practice = recordStore.savePracticeRecord(practice);
                recordStore.saveTestRecords(practice, questionList);
                return practice;
            }

            @Override
            protected void onPostExecute(Ts_practice_record practice) {
                super.onPostExecute(practice);
                CommonUtils.dismissDialog(progressDialog);
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("type", "practicerecord");
                resultMap.put("tspractice", practice);
                listener.onResult(resultMap, 0);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "正在本次保存练习记录");
            }
        }.execute();
    }

    /**
     * Saves question levels word by word off the main thread, then reports type wordpark with no
     * other data.
     */
    public void saveToWordPark(List<String> wordIds, Map<String, List<Recite_Question>> wordQuestions) {
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Each id must be a key in wordQuestions, or saveQuestionLevels gets null.
                for (String wid : wordIds) {
                    List<Recite_Question> questions = wordQuestions.get(wid);
                    recordStore.saveQuestionLevels(questions);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                CommonUtils.dismissDialog(progressDialog);
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("type", "wordpark");
                listener.onResult(resultMap, 0);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "正在处理相关数据");
            }
        }.execute();
    }

    @Override
    public void loadData() {

    }

    @Override
    public <T> void handleResult(T view) {

    }

    /**
     * Shows the dialog on the caller's thread, then asks PracticeRecordSync to send the record
     * identified by its local id. The context passed in here is used, not the field. Success and
     * error both end in notifySubmit, so the listener gets the same submit map carrying either the
     * success text or the error message.
     */
    public void submitHomework(Ts_practice_record responseBean, Context context, final boolean isResubmit) {
        CommonUtils.loggingm(sourceName, responseBean.toString());
        progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "正在提交作业");
        new PracticeRecordSync(context).submitPractice(responseBean.getLocalid(), isResubmit, new PracticeRecordSync.ErrorCallback() {
            @Override
            public void onError(String errormsg) {
                notifySubmit(errormsg);
            }

            @Override
            public void onSuccess(String successMsg) {
                notifySubmit("作业已提交成功");
            }
        });
    }
}
