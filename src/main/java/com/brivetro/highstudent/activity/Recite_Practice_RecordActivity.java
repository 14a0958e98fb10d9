/*
 * Shows feedback after a recite practice. It takes the answered questions from ReciteWordsHelper,
 * raises or lowers each word part's mastery level, and lists every question's word, style label
 * and stored level as a percent. The work is a chain of handler message codes: per-part levels are
 * uploaded (1), the server's rows are saved locally on a worker thread (2), whole-word summaries
 * with item order "0" are built and uploaded (3), then saved (4), and finally rows are built off
 * the main thread and shown (5). A failed upload jumps straight to building rows from whatever is
 * stored locally. The progress dialog opened at the start is dismissed only at step 5.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.request.params.WordLevelParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.Personal_Wordpart_Level;
import com.brivetro.highstudent.entity.Recite_Question;
import com.brivetro.highstudent.entity.UploadWordLevelBean;
import com.brivetro.highstudent.utils.ReciteWordsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.Disposable;

/**
 * 反馈界面
 */
public class Recite_Practice_RecordActivity extends BaseActivity {
    private LinearLayout contentLayout;
    private ImageView backButton;
    private ListView wordList;
    private RelativeLayout emptyView;
    /**
     * Answered questions of this practice. Set once in onCreate, then read again at step 2 and by
     * the row-building thread.
     */
    private LinkedList<Recite_Question> questions;
    /**
     * Local level store, read on the main thread and written from LevelSaveThread. Lookups return
     * an entry whose getWord_id() is null when no row exists.
     */
    private LocalDataDao dbHelper = new LocalDataDao(this);
    /**
     * Holds the batch last prepared for upload; updateLevelsFromAnswers and prepareWordLevels each
     * replace it with a new list.
     */
    private List<Personal_Wordpart_Level> levels;
    private SimpleAdapter adapter;
    private Handler handler;
    /**
     * Last server reply, taken from step 1 or step 3.
     */
    private UploadWordLevelBean uploadResult;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_practice_record);
        initViews();
        // Only a non-empty question list starts the chain. Otherwise no dialog is shown and no
        // adapter is ever set.
        questions = ReciteWordsHelper.getValidQuestions();
        if (questions != null && questions.size() > 0) {
            showProgressDialog();
            updateLevelsFromAnswers(questions);
        }
    }

    /**
     * With empty data nothing is changed, so the views keep their layout visibility. The keys
     * word, style and bool fill the three row views in the same order.
     */
    private void showWordList(List<Map<String, String>> data) {
        if (data.size() > 0) {//如果单词数量大于0
            contentLayout.setVisibility(View.VISIBLE);
            wordList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new SimpleAdapter(this, data, R.layout.listview_recite_practice_record,
                    new String[]{"word", "style", "bool"},
                    new int[]{R.id.pr_error_word, R.id.pr_error_style, R.id.pr_error_bool});
            wordList.setAdapter(adapter);
        }
    }

    //遍历一个单词所有的wordpartLevel并且计算总的熟练程度
    private Map<Integer, Integer> calculateSummary(List<Personal_Wordpart_Level> levels) {
        int practiceTimes = 0;
        int rightTimes = 0;
        float total_level = 0;
        Map<Integer, Integer> map = new HashMap<>();
        int i = 0;
        for (Personal_Wordpart_Level level : levels) {
            if (!level.getItem_order().equals("0")) {
                i++;
                Log.i("get_all_level", level.getPractice_times() + "---" + level.getRight_time() + "---" + level.getLevel());
                practiceTimes += Integer.parseInt(level.getPractice_times());
                rightTimes += Integer.parseInt(level.getRight_time());
                total_level += Integer.parseInt(level.getLevel());
            }
        }
        map.put(1, practiceTimes);
        map.put(2, rightTimes);
        map.put(3, (int) (total_level / i));
        return map;
    }

    /**
     * Runs on HistoryLoaderThread. Builds one row per question, duplicates included, showing the
     * level stored locally for that word and style, e.g. "43%". After a successful chain these are
     * the server-confirmed values; after a failed upload they are the values stored before this
     * practice.
     */
    private List<Map<String, String>> buildWordRows(LinkedList<Recite_Question> questions) {
        List<Map<String, String>> list = new ArrayList<>();
        if (questions != null && questions.size() > 0) {
            for (Recite_Question question : questions) {
                Map<String, String> record = new HashMap<>();

                record.put("word", question.getWordtext());
                record.put("style", styleName(question.getRstyle()));
                Personal_Wordpart_Level wordpartLevel = dbHelper.getPersonalWordpartLevel(question.getWordId(), "" + question.getRstyle());
                String level = wordpartLevel.getLevel();
                String bool = level + "%";
                record.put("bool", bool);
                list.add(record);
            }
        }
        return list;
    }

    /**
     * The whole-word entry is marked by item order "0".
     */
    private boolean hasBaseLevel(List<Personal_Wordpart_Level> levels) {
        for (Personal_Wordpart_Level level : levels) {
            if (level.getItem_order().equals("0")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry with item order "0", or null when there is none; callers check
     * hasBaseLevel first.
     */
    private Personal_Wordpart_Level findBaseLevel(List<Personal_Wordpart_Level> levels) {
        for (Personal_Wordpart_Level level : levels) {
            if (level.getItem_order().equals("0")) {
                return level;
            }
        }
        return null;
    }

    /**
     * Removes repeated word ids while keeping first-seen order, using a linear scan of the ids
     * collected so far. Example: questions for words a, b, a give [a, b].
     */
    private List<String> collectWordIds(LinkedList<Recite_Question> questions) {
        boolean wordIsExists = false;
        List<String> wordIds = new ArrayList<>();
        for (Recite_Question item : questions) {
            wordIsExists = false;
            for (String itemId : wordIds) {
                if (item.getWordId().equals(itemId)) {
                    wordIsExists = true;
                    break;
                }
            }
            if (!wordIsExists) {
                wordIds.add(item.getWordId());
            }
        }
        return wordIds;
    }

    /**
     * Saves server rows off the main thread, then posts messageWhat to the handler. The handler
     * was created on the main thread in initViews, so the next step runs there.
     */
    private class LevelSaveThread extends Thread {
        private List<UploadWordLevelBean.TsPersonalWordpartLevelBean> levels;
        private int messageWhat;

        public LevelSaveThread(List<UploadWordLevelBean.TsPersonalWordpartLevelBean> levels, int messageWhat) {
            super();
            this.levels = levels;
            this.messageWhat = messageWhat;
        }

        @Override
        public void run() {
            super.run();
            storeServerLevels(levels);
            Message message = new Message();
            message.what = messageWhat;
            handler.sendMessage(message);
        }
    }

    /**
     * Builds the list rows off the main thread and hands them to the handler as code 5.
     */
    private class HistoryLoaderThread extends Thread {
        @Override
        public void run() {
            super.run();

            List<Map<String, String>> data = buildWordRows(questions);

            Message message = new Message();
            message.what = 5;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    /**
     * Touching outside does not dismiss the dialog; it stays until step 5 closes it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("跳转中...");
        progressDialog.setMessage("正在计算熟练度，请稍等");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    //获取当前时间
    public String currentTimeString() {
        Time t = new Time();
        t.setToNow();
        // Time.month is zero-based
        return t.year + "-" + twoDigits(t.month + 1) + "-" + twoDigits(t.monthDay) + " " + twoDigits(t.hour) + ":" + twoDigits(t.minute) + ":" + twoDigits(t.second);
    }

    //数字格式处理
    private String twoDigits(int n) {
        // Pads 0 to 9 with a leading zero, so month index 2 plus 1 becomes "03". Values of 10 or
        // more and negatives are returned unchanged.
        return (n >= 0 && n < 10) ? "0" + n : "" + n;
    }

    //更新熟练度的分表
    private void updateLevelsFromAnswers(LinkedList<Recite_Question> questions) {
        levels = new ArrayList<>();

        for (Recite_Question item : questions) {
            Personal_Wordpart_Level level = dbHelper.getPersonalWordpartLevel(item.getWordId(), "" + item.getRstyle());
            // For an existing row with practice 4, right 3 and level 80: a right answer gives 5, 4
            // and level 100; a wrong one gives 5, 3 and (int)(80 * 0.3f) = 24.
            if (level.getWord_id() != null) {//如果存在数据
                int countNumber = -1;
                countNumber = Integer.parseInt(level.getPractice_times());
                level.setPractice_times("" + (countNumber + 1));
                if (item.isrAnswer()) {
                    countNumber = Integer.parseInt(level.getRight_time());
                    level.setRight_time("" + (countNumber + 1));
                    level.setLevel("" + 100);
                } else {
                    int levelNumber = Integer.parseInt(level.getLevel());
                    level.setLevel("" + (int) (levelNumber * 0.3f));
                }
                level.setLast_time(currentTimeString());
                levels.add(level);
            } else {//如果不存在数据
                // No stored row: the returned entry is filled in as a new part row. Its item order
                // is the question style, it counts one practice, and it starts at level 100 or 0.
                level.setType("0");
                level.setWord_id(item.getWordId());
                level.setItem_order("" + item.getRstyle());
                level.setUser_id("" + MyApplication.getInstance().getDefaultUser());
                level.setPractice_times("1");
                if (item.isrAnswer()) {
                    level.setRight_time("1");
                    level.setLevel("100");
                } else {
                    level.setRight_time("0");
                    level.setLevel("0");
                }
                level.setLast_time(currentTimeString());
                levels.add(level);
            }
        }
        uploadLevels(levels, 1);
    }

    //准备熟练度
    private void prepareWordLevels(LinkedList<Recite_Question> qsList) {
        levels = new ArrayList<>();
        List<String> wordIds = collectWordIds(qsList);
        Log.i("Recite_Question", wordIds.toString());
        for (String wordId : wordIds) {
            List<Personal_Wordpart_Level> personalLevels = dbHelper.getPersonalWordpartLevels(wordId);
            personalLevels.toString();
            Map<Integer, Integer> map = calculateSummary(personalLevels);

            //判断是否有基础整词
            if (hasBaseLevel(personalLevels) && personalLevels.size() > 1) {//如果有基础整词
                Personal_Wordpart_Level level = findBaseLevel(personalLevels);
                level.setPractice_times("" + map.get(1));
                level.setRight_time("" + map.get(2));
                level.setLevel("" + map.get(3));
                level.setLast_time(currentTimeString());
                levels.add(level);
            } else {//如果没有基础整词
                Personal_Wordpart_Level newLevel = new Personal_Wordpart_Level();
                newLevel.setType("0");
                newLevel.setWord_id(wordId);
                newLevel.setItem_order("0");
                newLevel.setUser_id("" + MyApplication.getInstance().getDefaultUser());
                newLevel.setPractice_times("" + map.get(1));
                newLevel.setRight_time("" + map.get(2));
                newLevel.setLevel("" + map.get(3));
                newLevel.setLast_time(currentTimeString());
                levels.add(newLevel);
            }
        }
        uploadLevels(levels, 3);
    }

    //上传熟练度
    private void uploadLevels(List<Personal_Wordpart_Level> personalLevels, final int num) {
        List<Map<String, String>> paramList = new ArrayList<>();

        for (Personal_Wordpart_Level level : personalLevels) {
            Map<String, String> map = new HashMap<>();
            map.put("type", level.getType());
            map.put("word_id", level.getWord_id());
            map.put("item_order", level.getItem_order());
            map.put("user_id", level.getUser_id());
            map.put("practice_times", level.getPractice_times());
            map.put("right_times", level.getRight_time());
            map.put("level", level.getLevel());
            map.put("last_time", level.getLast_time());
            paramList.add(map);
        }
        Log.i("Recite_Question", "提交到服务器的熟练度：" + paramList.toString());
        WordLevelParams wordLevelParams = new WordLevelParams();
        RetrofitHandler.init().uploadWordLevel(wordLevelParams.wordLevelParams(personalLevels.get(0)
                .getUser_id(), paramList)).compose(RxTransformerHelper.observableIO2Main(this)).subscribe(new BaseObserver<UploadWordLevelBean>() {
            @Override
            protected void onSuccess(UploadWordLevelBean uploadWordLevelBean) {
                if (uploadWordLevelBean != null) {
                    Message message = new Message();
                    message.what = num;
                    message.obj = uploadWordLevelBean;
                    handler.sendMessage(message);
                }
            }

            @Override
            protected void onFailure(String desc) {
                Toast.makeText(Recite_Practice_RecordActivity.this, desc, Toast.LENGTH_SHORT).show();
                new HistoryLoaderThread().start();
            }

            @Override
            protected void onMySubscribe(Disposable disposable) {
                //将此订阅管理起来
                RxDisposableManagerImpl.getInstance().add("uploadWordLevel", disposable);
            }
        });
    }

    //更新本地服务器的熟练度
    private void storeServerLevels(List<UploadWordLevelBean.TsPersonalWordpartLevelBean> levels) {
        logLocalLevels(levels);

        for (UploadWordLevelBean.TsPersonalWordpartLevelBean level : levels) {
            Personal_Wordpart_Level localLevel = dbHelper.getPersonalWordpartLevel("" + level
                    .getWord_id(), "" + level.getItem_order());
            if (localLevel.getWord_id() != null) {
                dbHelper.updateWordpartLevelFromBean(level);
            } else {
                dbHelper.insertWordpartLevelFromBean(level);
            }
        }
    }

    //将服务器熟练度返回日志
    private void logLocalLevels(List<UploadWordLevelBean.TsPersonalWordpartLevelBean> levels) {
        List<Map<String, String>> params = new ArrayList<>();
        for (UploadWordLevelBean.TsPersonalWordpartLevelBean level : levels) {
            Map<String, String> map = new HashMap<>();
            map.put("id", "" + level.getId());
            map.put("type", "" + level.getType());
            map.put("word_id", "" + level.getWord_id());
            map.put("item_order", "" + level.getItem_order());
            map.put("user_id", "" + level.getUser_id());
            map.put("practice_times", "" + level.getPractice_times());
            map.put("right_times", "" + level.getRight_times());
            map.put("level", "" + level.getLevel());
            map.put("last_time", "" + level.getLast_time());
            params.add(map);
        }
        Log.i("Recite_Question", "插入到本地服务器的熟练度：" + params.toString());

    }

    /**
     * Also creates the handler that steps through the chain. Codes 1 and 3 save a server reply and
     * differ only in the code sent next. Code 2 runs prepareWordLevels on the main thread. Code 4
     * starts row building. Any other code is ignored.
     */
    private void initViews() {
        wordList = findViewById(R.id.recite_practice_record_table);
        emptyView = findViewById(R.id.recite_practice_record_empty);
        contentLayout = findViewById(R.id.recite_practice_record_content);
        backButton = findViewById(R.id.recite_practice_record_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //创建Handler对象
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1://更新熟练度后返回的结果，插入本地库
                        uploadResult = (UploadWordLevelBean) msg.obj;
                        List<UploadWordLevelBean.TsPersonalWordpartLevelBean> levels = uploadResult
                                .getTs_personal_wordpart_level();
                        new LevelSaveThread(levels, 2).start();
                        break;
                    case 2://分项熟练度插入本地数据库以后执行
                        prepareWordLevels(questions);
                        break;
                    case 3://提交单词熟练度以后更新本地数据库
                        uploadResult = (UploadWordLevelBean) msg.obj;
                        List<UploadWordLevelBean.TsPersonalWordpartLevelBean> wordLevels = uploadResult
                                .getTs_personal_wordpart_level();
                        new LevelSaveThread(wordLevels, 4).start();
                        break;
                    case 4://总词熟练度插入本地数据库后执行
                        new HistoryLoaderThread().start();
                        break;
                    case 5:
                        // The cast matches what HistoryLoaderThread puts in msg.obj.
                        List<Map<String, String>> data = (List<Map<String, String>>) msg.obj;
                        showWordList(data);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        break;
                }
            }
        };
    }

    /**
     * Maps question styles 1 to 11 to their labels; any other value keeps the initial fallback
     * text.
     */
    private String styleName(int rstyle) {
        String styleStr = "#**#";
        switch (rstyle) {
            case 1:
                styleStr = "比较级";
                break;
            case 2:
                styleStr = "最高级";
                break;
            case 3:
                styleStr = "过去式";
                break;
            case 4:
                styleStr = "过去分词";
                break;
            case 5:
                styleStr = "复数";
                break;
            case 6:
                styleStr = "现在分词";
                break;
            case 7:
                styleStr = "第三人称单数";
                break;
            case 8:
                styleStr = "同义词";
                break;
            case 9:
                styleStr = "反义词";
                break;
            case 10:
                styleStr = "中文释义";
                break;
            case 11:
                styleStr = "看音标写单词";
                break;
        }
        return styleStr;
    }

    /**
     * Cancels the registered upload subscriptions when the screen goes away. Worker threads that
     * have already started still run and post to the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxDisposableManagerImpl.getInstance().cancelAll();
    }
}
