/*
 * Prepares practice items from wrong-question ids and, after a session, saves the results. It also
 * keeps the personal error bank in step with a server. loadTestClasses turns ids into numbered
 * Ts_test_class objects, and the list helpers count items, mark interference questions and pick
 * candidate ids through LocalDataDao. When a session ends, processResultsByType first updates the
 * knowledge level, the passage and item levels and the record tables for each item. It then
 * removes items from the bank or adds them to it through Retrofit calls whose callbacks edit the
 * local table. Levels blend the stored level, decayed by days since the last practice, with the
 * new correct rate, and timestamps use the yyyy-MM-dd HH:mm:ss text from currentTimeString.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.AddTestToBankBean;
import com.brivetro.highstudent.entity.RemoveTestFromBankBean;
import com.brivetro.highstudent.entity.Ts_personal_knowledge_level;
import com.brivetro.highstudent.entity.Ts_personal_question;
import com.brivetro.highstudent.entity.Ts_personal_test_level;
import com.brivetro.highstudent.entity.Ts_practice_record;
import com.brivetro.highstudent.entity.Ts_test_class;
import com.brivetro.highstudent.entity.Ts_test_record;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.request.params.PersonalQuestionParams;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import io.reactivex.disposables.Disposable;

/**
 * Holds no state besides the context, so each method opens its own LocalDataDao or SpHelper and
 * the methods can be called in any order on any instance.
 */
public class homeworkType2 {
    /**
     * Used to build every LocalDataDao, SpHelper and PracticeScoreManager, to bind the Rx request
     * transformer, and for the failure toast in addTestToBank.
     */
    private Context context;

    public homeworkType2(Context context) {
        this.context = context;
    }

    /**
     * Returns one prepared object per usable error id, in input order, with the session flags
     * reset to not done, zero right and practice times, and Tstyle false.
     */
    public List<Ts_test_class> loadTestClasses(List<String> errors /**错题id数组*/) {
        LocalDataDao db = new LocalDataDao(context);
        List<Ts_test_class> testClassesList = new ArrayList<>();
        // One manager serves the whole loop; it both resolves each item's question count and sets
        // up its scoring.
        PracticeScoreManager pm=new PracticeScoreManager(context);
        for (int bt = 0; bt < errors.size(); bt++) {
            //获取试题信息
            Ts_test_class ts_test_class = db.getTestDetail(errors.get(bt));

            ts_test_class.setTlevellist();
            ts_test_class.setSignlist();
            ts_test_class.setLasttime();

            // Keeps the raw item count before resolveQuestionCount replaces getQsNum() with the computed
            // one.
            ts_test_class.setWqsNum(ts_test_class.getQsNum());//记录未处理小题数
            // If parsing the type id or resolving the count throws, the item is skipped entirely.
            // Tnum below comes from the input index, so a skipped entry leaves a gap: with ids a,
            // b and c where b fails, the list holds Tnum 1 and 3.
            try {
                ts_test_class.setQsNum(pm.resolveQuestionCount(Integer.parseInt(ts_test_class.getTypeId()), ts_test_class.getQsContent(), ts_test_class.getQsNum()));
            } catch (Exception e) {
               continue;
            }

            // Scoring is set up from the new count, then the saved personal levels are loaded into
            // the object. The per-session fields set below are applied only to the returned
            // object.
            pm.loadScoreForClass(ts_test_class);
            db.loadTestLevels(ts_test_class);


            // Tnum is 1-based and later turned into the Chinese label by setQuestionDescriptions.
            ts_test_class.setTnum(bt+1);
            ts_test_class.setIsdone(false);
            ts_test_class.setRighttime(0);
            ts_test_class.setPracticetime(0);
            ts_test_class.setTstyle(false);
            // The source error id is kept so countMatchingErrors can later link interference items
            // back to the wrong question they were picked for.
            ts_test_class.setErrorTestId(errors.get(bt));//错题id,干扰题对应的错题用

            ts_test_class.setInterferenum();
            testClassesList.add(ts_test_class);
        }

        return testClassesList;
    }

    /**
     * Expects num from 1 to 999. Zero or a negative value throws on the array index, and 1000 or
     * more falls through every branch and returns an empty string.
     */
    private String toChineseNumeral(int num) {
        String Numerals = "";
        String[] str = { "一", "二", "三", "四", "五", "六", "七", "八",
                "九" };
        // One to nine map straight to the table, so 7 gives 七.
        if (num < 10) {
            Numerals = str[num - 1];
        } else if (num == 10) {
            Numerals = "十";
        } else if (10 < num && num < 100) {
            String string = String.valueOf(num);
            // Splits a two-digit number into tens and units digits, so 23 gives shi 2 and ge 3,
            // and the last branch builds 二十三.
            Integer shi = Integer.parseInt(string.substring(0, 1));
            Integer ge = Integer.parseInt(string.substring(1, 2));
            if (ge == 0) {
                Numerals = str[shi - 1] + "十";
            } else if (shi == 1) {
                Numerals = "十" + str[ge - 1];
            } else {
                Numerals = str[shi - 1] + "十" + str[ge - 1];
            }
        } else if (num == 100) {
            Numerals = "一" + "百";
        } else if (100 < num && num < 1000) {
            String string = String.valueOf(num);
            Integer bai = Integer.parseInt(string.substring(0, 1));
            Integer shi = Integer.parseInt(string.substring(1, 2));
            Integer ge = Integer.parseInt(string.substring(2, 3));
            // A zero tens digit inserts 零 before the units, so 105 gives 一百零五, while 110 reaches
            // the other branch and gives 一百一十.
            if (shi == 0) {
                if (ge == 0) {
                    Numerals = str[bai - 1] + "百";
                } else {
                    Numerals = str[bai - 1] + "百零" + str[ge - 1];
                }
            } else {
                if (ge == 0) {
                    Numerals = str[bai - 1] + "百" + str[shi - 1] + "十";
                } else {
                    Numerals = str[bai - 1] + "百" + str[shi - 1] + "十"
                            + str[ge - 1];
                }
            }
        }
        return Numerals;
    }

    /**
     * Labels every item in place from its Tnum, so it must run after loadTestClasses has numbered
     * them.
     */
    public void setQuestionDescriptions(List<Ts_test_class> ts_test_classList) {
        for (Ts_test_class ts_test_class : ts_test_classList) {
            ts_test_class.setQuestionDescribe(toChineseNumeral(ts_test_class.getTnum()));//set数字
        }
    }

    //在level数组中按序号查找篇章或小题的能力记录，用于重新算能力
    private Ts_personal_test_level findLevelByOrder(List<Ts_personal_test_level> levelList, int testorder) {
        // When no entry matches, the fresh empty object is returned, and updatePersonalTestLevel
        // treats a level with a null test id as a new row to insert.
        Ts_personal_test_level ts_personal_test_level1 = new Ts_personal_test_level();

        // Item orders are stored as text, so the int is turned into a string before comparing. If
        // several entries share an order, the last one wins.
        for (Ts_personal_test_level ts_personal_test_level3 : levelList) {
            if (ts_personal_test_level3.getItem_order().equals(testorder + "")) {
                ts_personal_test_level1 = ts_personal_test_level3;
            }
        }
        return ts_personal_test_level1;
    }



    /**
     * The old level counts for 30 percent, scaled by how recent it is, and the new correct rate
     * counts for 70 percent on a 0 to 100 scale.
     */
    private int computeLevel(String last_time, String currentTime, int lastlevel, float correctrate) {
        float daysdifference;
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置时间格式
        // A last_time of "0" marks a first record, so the old level gets no weight and a first
        // result can reach at most 70.
        if (last_time.equals("0") == false) {
            try {
                Date d1 = df1.parse(last_time);
                Date d2 = df1.parse(currentTime);
                long diff = d2.getTime() - d1.getTime();
                // The day count uses integer division of milliseconds, so a gap of 1.9 days counts
                // as 1.
                daysdifference = Float.parseFloat(diff / (24 * 60 * 60 * 1000) + ""); //求两个Date之间的天数差
                // Gaps over a year drop the old level completely; shorter gaps scale it linearly,
                // so 73 days gives a weight of 1 minus 73/365, which is 0.8.
                if (daysdifference > 365) {
                    daysdifference = 0;
                } else {
                    daysdifference = (float) (1.0 - daysdifference / 365.0);
                }
            } catch (Exception e) {
                // An unparsable time gives the old level no weight, as for a first record.
                daysdifference = 0;
                e.printStackTrace();
            }
        } else {
            daysdifference = 0;
        }

        // Example: old level 80, 73 days ago, rate 1.0 gives 80 × 0.3 × 0.8 + 70 = 89.2, truncated
        // to 89.
        int intlevel = (int) (lastlevel * 0.3 * daysdifference + correctrate * 100.0F * 0.7);
        // Any result of 99 or more is raised to 100, so 99 itself is never stored.
        if (intlevel >= 99) {
            intlevel = 100;
        }
        return intlevel;
    }


    /**
     * @param ts_test_classes 题目列表
     * @param querytype       查询类型
     */
    public void processResultsByType(List<Ts_test_class> ts_test_classes, int querytype, String tasktime) {
        //保存做完后的信息（表记录&知识点能力）
        Ts_test_class ts_test_class;
        // For each item, the knowledge level, the passage and item levels and the practice and
        // test records are written before the bank changes below. This happens for every query
        // type.
        for (int tc = 0; tc < ts_test_classes.size(); tc++) {
            ts_test_class = ts_test_classes.get(tc);
            updateKnowledgeLevel(ts_test_class);
            updateTestLevels(ts_test_class);
            savePracticeAndTestRecords(ts_test_class, tasktime);
        }

        // Type 1 removes the items from the error bank, type 3 adds them, and types 2 and 4 only
        // log. Any other value does nothing beyond the saves above.
        switch (querytype) {
            case 1:
                Log.i("TaskReadActivity", "狙杀成功的错题:" + ts_test_classes.toString());

                for (Ts_test_class successTestClass : ts_test_classes) {//从错题表移除错题
                    removeTestFromBank(successTestClass);
                }
                break;
            case 2:
                Log.i("TaskReadActivity", "狙杀失败的错题:" + ts_test_classes.toString());

                break;
            case 3://做错的干扰题加入错题
                Log.i("TaskReadActivity", "做错的干扰题：" + ts_test_classes.toString());
                for (Ts_test_class ts_test_class_addtobank : ts_test_classes) {
                    addTestToBank(ts_test_class_addtobank);
                }
                break;
            case 4:
                Log.i("TaskReadActivity", "做对的干扰题:" + ts_test_classes.toString());
                break;
        }

    }

    /**
     * @param ts_test_class 题目
     * @param testorder     0是篇章，其他是小题序号
     */
    private void updatePersonalTestLevel(Ts_test_class ts_test_class, int testorder, Ts_personal_test_level ts_personal_test_level) {
        // Writes one row: order 0 is the whole passage and order n is item n, read from answerTF
        // at index n − 1. A test id on the passed level decides update versus insert.
        float correctrate;
        LocalDataDao db = new LocalDataDao(context);
        //保存做完后的信息（表记录&知识点能力）

        if (testorder == 0) {//整篇的能力 不论主观/客观均记录
            if (ts_personal_test_level.getTest_id() != null) {//向表中更新数据
                ts_personal_test_level.setPractice_times(ts_personal_test_level.getPractice_times() + 1);
                // The passage counts as right only when allAnswersCorrect holds, so it must be
                // marked done and have no wrong answers.
                if (allAnswersCorrect(ts_test_class)) {
                    ts_personal_test_level.setRight_times(ts_personal_test_level.getRight_times() + 1);
                }
                correctrate = computeCorrectRate(ts_test_class, testorder, ts_test_class.getScore(), 0);
                // Reads last_time before overwriting it on the next line, so the decay uses the
                // previous practice time.
                ts_personal_test_level.setLevel(computeLevel(ts_personal_test_level.getLast_time(), currentTimeString(), ts_personal_test_level.getLevel(), correctrate));
                ts_personal_test_level.setLast_time(currentTimeString());
                db.updatePersonalTestLevel(ts_personal_test_level);

            } else {//向表中插入数据
                ts_personal_test_level.setType("1");
                ts_personal_test_level.setTest_id(ts_test_class.getTestId());
                ts_personal_test_level.setItem_order("0");
                ts_personal_test_level.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
                ts_personal_test_level.setPractice_times(1);
                if (allAnswersCorrect(ts_test_class)) {
                    ts_personal_test_level.setRight_times(1);
                } else {
                    ts_personal_test_level.setRight_times(0);
                }
                correctrate = computeCorrectRate(ts_test_class, testorder, ts_test_class.getScore(), 0);
                // New rows pass "0" and level 0, so their level is simply the correct rate times
                // 70, truncated.
                ts_personal_test_level.setLevel(computeLevel("0", currentTimeString(), 0, correctrate));
                ts_personal_test_level.setLast_time(currentTimeString());
                db.insertPersonalTestLevel(ts_personal_test_level);
            }
        } else {//处理小题能力
            if (ts_personal_test_level.getTest_id() != null) {//向表中更新数据
                ts_personal_test_level.setPractice_times(ts_personal_test_level.getPractice_times() + 1);
                // An answer code of 0 means right; with a null answerTF the practice count still
                // rises but the right count does not.
                if (ts_test_class.getAnswerTF() != null && ts_test_class.getAnswerTF().get(testorder - 1) == 0) {
                    ts_personal_test_level.setRight_times(ts_personal_test_level.getRight_times() + 1);
                }
                correctrate = computeCorrectRate(ts_test_class, testorder - 1, ts_test_class.getScore(), 1);
                ts_personal_test_level.setLevel(computeLevel(ts_personal_test_level.getLast_time(), currentTimeString(), ts_personal_test_level.getLevel(), correctrate));
                ts_personal_test_level.setLast_time(currentTimeString());
                db.updatePersonalTestLevel(ts_personal_test_level);
            } else {//向表中插入数据
                ts_personal_test_level.setType("1");
                ts_personal_test_level.setTest_id(ts_test_class.getTestId());
                ts_personal_test_level.setItem_order(testorder + "");
                ts_personal_test_level.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
                ts_personal_test_level.setPractice_times(1);
                // With a null answerTF, right_times is not set on a new item row.
                if (ts_test_class.getAnswerTF() != null) {
                    if (ts_test_class.getAnswerTF().get(testorder - 1) == 0) {
                        ts_personal_test_level.setRight_times(1);
                    } else {
                        ts_personal_test_level.setRight_times(0);
                    }
                }
                correctrate = computeCorrectRate(ts_test_class, testorder - 1, ts_test_class.getScore(), 1);
                ts_personal_test_level.setLevel(computeLevel("0", currentTimeString(), 0, correctrate));
                ts_personal_test_level.setLast_time(currentTimeString());
                db.insertPersonalTestLevel(ts_personal_test_level);
            }
        }
        ts_personal_test_level.toString();
    }

    /**
     * @param ts_test_class
     * @param ordernum   小题序号
     * @param fullscore 分值
     * @param differoa  篇章算是0 小题是1
     * @return correctrate 正确率
     */
    private float computeCorrectRate(Ts_test_class ts_test_class, int ordernum, float fullscore, int differoa) {
        // The returned rate lies between 0 and 1.
        float correctrate = 0;
        float allrightscore = 0;//篇章得分
        switch (differoa) {
            case 0:
                float qscore = 0;
                // Adds the same per-item score for every item, so the rate is the share of items
                // coded 0. With qsNum 4 and answers [0,1,0,0] it gives 3/4, which is 0.75.
                for (int t = 0; t < ts_test_class.getQsNum(); t++) {
                    qscore += ts_test_class.getScore();
                    if (ts_test_class.getAnswerTF() != null)
                        if (ts_test_class.getAnswerTF().get(t) == 0) {
                            allrightscore += ts_test_class.getScore();
                        }
                }
                correctrate = allrightscore / qscore;
                break;
            case 1:
                // Types 1400, 1500 and 1600 always give 1 for an item, whatever was answered.
                if (ts_test_class.getTypeId().equals("1400") || ts_test_class.getTypeId().equals("1500") || ts_test_class.getTypeId().equals("1600")) {
                    correctrate = 1;//主观题不记正确率
                } else if (ts_test_class.getAnswerTF() != null && ts_test_class.getAnswerTF().get(ordernum) == 0) {
                    correctrate = 1;
                } else {
                    correctrate = 0;
                }

                break;

        }

        return correctrate;

    }

    /**
     * @param ts_test_class
     * @return ts_practice_record表
     */
    private Ts_practice_record savePracticeRecord(Ts_test_class ts_test_class, String tasktime) {
        // Builds and inserts the single practice row for one item; its local id then ties the
        // per-item test rows to it.
        LocalDataDao db = new LocalDataDao(context);
        SpHelper sp = new SpHelper(context);
        Ts_practice_record ts_practice_record2 = new Ts_practice_record();
        ts_practice_record2.setPractice_type("14");
        ts_practice_record2.setPractice_id(ts_test_class.getTestId());
        ts_practice_record2.setGrade_id(sp.getString("gradeId"));
        ts_practice_record2.setVersion_id(sp.getString("versionId"));
        ts_practice_record2.setUnit(sp.getString("unitId"));
        ts_practice_record2.setComplete_time(currentTimeString());

        // Duration is the whole seconds from the session start time to now; if either time fails
        // to parse it becomes 0.
        ts_practice_record2.setDuration_time(timeDifferenceMillis(tasktime, currentTimeString()) / 1000 + "");//持续时间，秒
        ts_practice_record2.setSubmit_time("1970-01-01 00:00:00");
        ts_practice_record2.setScore(ts_test_class.getQuestionScore() + "");
        ts_practice_record2.setAscore(ts_test_class.getAllScore() + "");
        ts_practice_record2.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
        db.insertPracticeRecord(ts_practice_record2);
        // Must run after the insert so the record carries the local id that saveTestRecords copies
        // into every test row.
        db.fillPracticeRecordLocalId(ts_practice_record2);

        ts_practice_record2.toString();
        return ts_practice_record2;
    }

    /**
     * 保存到 ts_test_record 表
     *
     * @param ts_test_class
     */
    private void saveTestRecords(Ts_test_class ts_test_class, String tasktime, Ts_practice_record record) {
        // Inserts one row per item, with item_order 1-based and the answer, score and full score
        // taken at the 0-based index.
        LocalDataDao db = new LocalDataDao(context);
        //保存每道小题的答案，得分等信息
        for (int tq = 0; tq < ts_test_class.getQsNum(); tq++) {
            Ts_test_record ts_test_record2 = new Ts_test_record();
            ts_test_record2.setPractice_record_localid(record.getLocalid());
            ts_test_record2.setTest_type("0");
            ts_test_record2.setQstype(ts_test_class.getTypeId());
            ts_test_record2.setItem_order((tq + 1) + "");
            ts_test_record2.setQsnum(ts_test_class.getQsNum() + "");
            ts_test_record2.setTest_id(ts_test_class.getTestId());
            if (ts_test_class.getUserAnswer() != null) {
                // Without a user answer list the row is inserted with no answer set.
                ts_test_record2.setAnswer(ts_test_class.getUserAnswer().get(tq));
            }
            ts_test_record2.setScore(ts_test_class.getItemScore(tq) + "");
            ts_test_record2.setAscore(ts_test_class.getItemAllScore(tq) + "");//每小题定额
            ts_test_record2.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
            db.insertTestRecord(ts_test_record2);
            ts_test_record2.toString();
        }
    }

    /**
     * 更新 ts_personal_test_level 表
     *
     * @param ts_test_class
     */
    private void updateTestLevels(Ts_test_class ts_test_class) {
        // Loads the passage row and every item row in one query; for qsNum 3 the clause is
        // ('0','1','2','3').
        LocalDataDao db = new LocalDataDao(context);
        List<Ts_personal_test_level> ts_personal_test_levels = db.getPersonalTestLevels(ts_test_class.getTestId(), buildIndexInClause(ts_test_class.getQsNum()));
        //0是篇章，其他是小题；只有一道小题时只记篇章
        updatePersonalTestLevel(ts_test_class, 0, findLevelByOrder(ts_personal_test_levels, 0));
        // A single-item test only updates the passage row, since its one item would repeat the
        // passage result.
        if (ts_test_class.getQsNum() > 1) {
            for (int l = 1; l <= ts_test_class.getQsNum(); l++) {
                updatePersonalTestLevel(ts_test_class, l, findLevelByOrder(ts_personal_test_levels, l));
            }
        }
    }

    /**
     * 更新 ts_personal_knowledge_level 表
     *
     * @param ts_test_class
     */
    private void updateKnowledgeLevel(Ts_test_class ts_test_class) {
        // The knowledge row is keyed by the test id; a row whose knowledge id is null is treated
        // as new and inserted.
        LocalDataDao db = new LocalDataDao(context);
        Ts_personal_knowledge_level ts_personal_knowledge_level = db.getPersonalKnowledgeLevel(ts_test_class.getTestId());
        if (ts_personal_knowledge_level.getKnowledge_id() != null) {//更新
            // Practice count comes from the stored count plus one, like the right count.
            ts_personal_knowledge_level.setPractice_times(ts_personal_knowledge_level.getPractice_times() + 1);
            if (allAnswersCorrect(ts_test_class)) {
                ts_personal_knowledge_level.setRight_times(ts_personal_knowledge_level.getRight_times() + 1);
            }
            // The rate here is the whole-passage rate, the same one used for the order 0 test
            // level.
            ts_personal_knowledge_level.setLevel(computeLevel(ts_personal_knowledge_level.getLast_time(), currentTimeString(), ts_personal_knowledge_level.getLevel(), computeCorrectRate(ts_test_class, 0, ts_test_class.getScore(), 0)));
            ts_personal_knowledge_level.setLast_time(currentTimeString());
            db.updatePersonalKnowledgeLevel(ts_personal_knowledge_level);
        } else {//新建
            ts_personal_knowledge_level.setKnowledge_type("3");
            ts_personal_knowledge_level.setKnowledge_id(ts_test_class.getTestId());
            ts_personal_knowledge_level.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
            ts_personal_knowledge_level.setPractice_times(1);
            if (allAnswersCorrect(ts_test_class)) {
                ts_personal_knowledge_level.setRight_times(1);
            } else {
                ts_personal_knowledge_level.setRight_times(0);
            }
            ts_personal_knowledge_level.setLevel(computeLevel("0", currentTimeString(), 0, computeCorrectRate(ts_test_class, 0, ts_test_class.getAllScore(), 0)));
            ts_personal_knowledge_level.setLast_time(currentTimeString());
            db.insertPersonalKnowledgeLevel(ts_personal_knowledge_level);
        }
        ts_personal_knowledge_level.toString();
    }


    //从列表中移除该字符串
    private void removeItem(List<String> array, String videoid) {
        // Removes only the first matching entry, which is enough because removeDuplicates has
        // already run on the list.
        if (array.contains(videoid) == true) {
            array.remove(videoid);
        }
    }


    /**
     * Returns at most six related test ids that are not already in curriculums, and may return
     * fewer.
     */
    public List<String> buildOptionList(List<String> curriculums, int videolistchoose) {//videolistchoose:第几个题目
        LocalDataDao db = new LocalDataDao(context);
        List<String> reserveList = new ArrayList<>();
        // Related ids are looked up for the entry at the given index, so the index must be within
        // curriculums.
        String currentCurriculum = curriculums.get(videolistchoose);
        List<String> tempcurriculums = new ArrayList<>();
        int sizeBefore;
        do {
            // The query is repeated until at least six candidates remain after removing duplicates
            // and the ids already in curriculums, or until a query finds no new one.
            sizeBefore = tempcurriculums.size();
            tempcurriculums.addAll(db.getRandomRelatedTestIds(currentCurriculum));
            removeDuplicates(tempcurriculums);
            for (int et = 0; et < curriculums.size(); et++) {
                removeItem(tempcurriculums, curriculums.get(et));
            }
        }
        while (tempcurriculums.size() < 6 && tempcurriculums.size() > sizeBefore);
        // Extra candidates are dropped from the front, so the last six found are kept.
        if (tempcurriculums.size() > 6) {//去除超过六个的
            int numremove = tempcurriculums.size() - 6;
            for (int et = 0; et < numremove; et++) {
                tempcurriculums.remove(0);
            }
        }
        reserveList = tempcurriculums;
        return reserveList;
    }

    /**
     * @param testclasslist //所有题目
     * @param donetestid    //目标题目
     * @return testtarget   //选出的试题
     */
    public List<Ts_test_class> findDoneTestById(List<Ts_test_class> testclasslist, String donetestid) {
        // Returns a list of at most one element, holding the first done item with the given id. It
        // is empty when there is none.
        List<Ts_test_class> testtarget = new ArrayList<>();
        for (Ts_test_class ts_test_class : testclasslist) {
            if (ts_test_class.isIsdone() == true && ts_test_class.getTestId().equals(donetestid)) {
                testtarget.add(ts_test_class);
                break;
            }
        }
        return testtarget;
    }

    //把单个字符串搞成list
    public List<String> singletonList(String target) {
        List<String> singl = new ArrayList<>();
        singl.add(target);
        return singl;
    }

    /**
     * @param ts_test_class
     * @return 是否已做完且全部答对
     */
    public boolean allAnswersCorrect(Ts_test_class ts_test_class) {
        // Returns true only when the item is done, answerTF is non-null and non-empty, and no
        // entry equals 1. Codes other than 0 and 1 do not make it false.
        boolean allright = ts_test_class.isIsdone();//是否做完
        if (ts_test_class.getAnswerTF() != null && ts_test_class.getAnswerTF().size() > 0) {
            for (int answer : ts_test_class.getAnswerTF()) {
                if (answer == 1) {
                    allright = false;
                    break;
                }
            }
        } else {
            allright = false;
        }

        return allright;
    }

    /**
     * Returns the 1-based overall number of the first item in the given passage; with qsNum values
     * [3, 5] and passage 1 it gives 3 + 1 = 4.
     */
    public int cumulativeQsNum(List<Ts_test_class> testclasslist, int currentparagraph) {//累计小题数
        int cumulativeQsNum = 0;
        for (int g = 0; g < currentparagraph; g++) {
            cumulativeQsNum += testclasslist.get(g).getQsNum();
        }
        cumulativeQsNum++;

        return cumulativeQsNum;
    }

    /**
     * Sums qsNum over all passages, so it counts resolved items, not raw ones.
     */
    public int totalQsNum(List<Ts_test_class> testclasslist) {
        int totalQsNum = 0;
        for (Ts_test_class ts_test_class : testclasslist) {
            totalQsNum += ts_test_class.getQsNum();
        }

        return totalQsNum;
    }

    /**
     * Only Tstyle items whose count is not already below zero are updated, so a value of -1 or
     * less is never overwritten.
     */
    public void updateInterferenceNums(List<Ts_test_class> testclasslist) {
        for (Ts_test_class ts_test_class : testclasslist) {
            if (ts_test_class.isTstyle() == true && ts_test_class.getInterferenum() > -1) {
                ts_test_class.setInterferenum(countMatchingErrors(testclasslist, ts_test_class.getTestId()));
            }
        }
    }

    /**
     * Counts the non-Tstyle items whose source error id equals the given test id.
     */
    private int countMatchingErrors(List<Ts_test_class> testclasslist, String targeterrorid) {
        int number = 0;
        for (Ts_test_class ts_test_class : testclasslist) {
            if (ts_test_class.isTstyle() == false && ts_test_class.getErrorTestId().equals(targeterrorid)) {
                number++;
            }
        }
        return number;
    }

    /**
     * Counts items with Tstyle set; loadTestClasses sets it false, so these are items added
     * elsewhere.
     */
    public int countTstyle(List<Ts_test_class> testclasslist) {
        int number = 0;
        for (Ts_test_class ts_test_class : testclasslist) {
            if (ts_test_class.isTstyle() == true) {
                number++;
            }
        }
        return number;
    }

    /**
     * 去除重复的字符串
     *
     * @param array 传入被除重的list
     */
    private void removeDuplicates(List<String> array) {

        // Keeps the first occurrence of each string in place. j is not advanced after a removal
        // because the next element has shifted into that slot.
        for (int i = 0; i < array.size() - 1; i++) {
            for (int j = i + 1; j < array.size(); ) {
                if (array.get(i).equals(array.get(j))) {
                    array.remove(j);
                } else {
                    j++;
                }
            }
        }
    }

    /**
     * An item must be done, practiced at least once and Tstyle; the results keep the input order.
     */
    public List<Ts_test_class> filterDoneTstyle(List<Ts_test_class> testclasslist) {
        List<Ts_test_class> doneTstyle = new ArrayList<>();
        for (Ts_test_class ts_test_class : testclasslist) {
            if (ts_test_class.isIsdone() == true && ts_test_class.getPracticetime() > 0 && ts_test_class.isTstyle() == true) {
                doneTstyle.add(ts_test_class);
            }
        }
        return doneTstyle;
    }


    /**
     * Every entry with the same test id is replaced in place, keeping its position; the item is
     * appended only when no id matched.
     */
    public void addOrReplaceTestClass(List<Ts_test_class> errorbank, Ts_test_class ts_test_class) {
        if (errorbank.size() == 0) {
            errorbank.add(ts_test_class);
        } else {
            boolean b = true;
            for (int i = 0; i < errorbank.size(); i++) {//新的题目替换列表里同id的旧题目
                if (errorbank.get(i).getTestId().equals(ts_test_class.getTestId())) {
                    errorbank.remove(i);
                    errorbank.add(i, ts_test_class);
                    b = false;
                }
            }
            if (b == true)
                errorbank.add(ts_test_class);
        }
    }

    /**
     * Draws indices from 0 to tsNum − 1 until mQsNum distinct ones are found, in draw order. tsNum
     * must be positive and mQsNum no greater than tsNum, or the loop cannot end.
     */
    public List<Integer> randomDistinctIndices(int tsNum, int mQsNum) {
        List<Integer> distincts = new ArrayList<>();
        Random sr = new Random();
        // The do-while always keeps the first draw, so even an mQsNum of zero or less returns one
        // index.
        do {
            int idx = sr.nextInt(tsNum);
            boolean isexist = false;
            for (Integer distinct : distincts) {
                if (distinct.equals(idx)) {
                    isexist = true;
                    break;
                }
            }
            if (!isexist) {
                distincts.add(idx);
            }
        } while (distincts.size() < mQsNum);
        return distincts;
    }

    /**
     * 从错题库中移除该题目
     *
     * @param ts_test_class 要移除的题目
     */
    private void removeTestFromBank(Ts_test_class ts_test_class) {
        // Copies the stored bank row into the request map, then deletes the local row in both
        // callbacks.
        new SpHelper(context);
        LocalDataDao db = new LocalDataDao(context);
        Map<String, String> map = new HashMap<>();
        //构建数据
        Ts_personal_question ts_personal_question2 = db.getPersonalQuestion(ts_test_class.getTestId());
        map.put("id", ts_personal_question2.getId());
        map.put("type", ts_personal_question2.getType());
        // The killed question, also where this device kept no row of it (a spoken one, which
        // saveWrongQuestion never keeps, listed in the book by the server).
        map.put("testid", ts_test_class.getTestId());
        map.put("savetime", ts_personal_question2.getSavetime());
        map.put("savereason", ts_personal_question2.getSavereason());
        map.put("SaveUnit", ts_personal_question2.getSaveUnit());
        map.put("SaveGrade", ts_personal_question2.getSaveGrade());
        map.put("user_id", ts_personal_question2.getUser_id());
        map.put("PracticeType", ts_personal_question2.getPracticeType());
        map.put("MainType", ts_personal_question2.getMainType());

        Log.i("TaskReadActivity", map.toString());


        PersonalQuestionParams personalQuestionParams = new PersonalQuestionParams();
        RetrofitHandler.init().removeTestFromBank(personalQuestionParams.buildQuestionParams(MyApplication.getInstance().getDefaultUser() + "", map))
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<RemoveTestFromBankBean>() {
                    @Override
                    protected void onSuccess(RemoveTestFromBankBean response) {
                        Log.i("TaskReadActivity", "删除语句已执行，删除" + response.getDelete().getTs_personal_question().get(0).getTestid());
                        //删除成功就在本地删除
                        db.deletePersonalQuestion("" + response.getDelete().getTs_personal_question().get(0).getTestid());
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // Falls back to the item's own test id, so the local row goes whether or
                        // not the server call succeeded.
                        db.deletePersonalQuestion(map.get("testid"));//失败时也在本地删除
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription is stored under a fixed key so RxDisposableManagerImpl
                        // can dispose it later.
                        RxDisposableManagerImpl.getInstance().add("removeTestFromBank", d);
                    }
                });
        ts_personal_question2.toString();
        db.getPersonalQuestion(ts_test_class.getTestId()).toString();//要删的题查一下看存的信息对不对
    }

    /**
     * 将题目添加到错题库
     *
     * @param testID testID
     */
    private void addTestToBank(Ts_test_class testID) {
        // Builds the bank row from the item, the stored grade, unit and version, and the current
        // user and time. It then posts it and stores the returned row locally.
        SpHelper sp = new SpHelper(context);
        LocalDataDao db = new LocalDataDao(context);
        Map<String, String> data = new HashMap<>();
        //构建数据
        data.put("type", "1");
        data.put("testid", testID.getTestId());
        // Uses the same time text format that computeLevel and timeDifferenceMillis parse.
        data.put("savetime", currentTimeString());
        data.put("savereason", "学生APP");
        data.put("SaveUnit", sp.getString("unitId"));
        data.put("SaveGrade", sp.getString("gradeId"));
        data.put("SaveVersion", sp.getString("versionId"));
        data.put("user_id", MyApplication.getInstance().getDefaultUser() + "");
        data.put("PracticeType", "1");
        data.put("MainType", testID.getTypeId());
        data.put("temp2", "");
        data.put("temp3", "");

        Log.i("TaskReadActivity", data.toString());

        PersonalQuestionParams personalQuestionParams = new PersonalQuestionParams();
        RetrofitHandler.init().addTestToBank(personalQuestionParams.buildPersonalQuestionParams(data.get("user_id"), data))
                .compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<AddTestToBankBean>() {
                    @Override
                    protected void onSuccess(AddTestToBankBean response) {
                        Log.i("TaskReadActivity", "添加语句已执行,添加" + response.getTs_personal_question().get(0).getTestid());
                        //添加成功就加入本地题库
                        AddTestToBankBean.TsPersonalQuestionBean p = response.getTs_personal_question().get(0);
                        // Only the first returned question is stored, and only after success, so a
                        // failed call leaves the local bank unchanged.
                        db.insertPersonalQuestion(p);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // A failure is shown to the user and nothing is written locally.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("addTestToBank", d);
                    }
                });
    }


    public long millisToMinutes(long millis) {
        // Integer division drops partial minutes, so 119999 ms gives 1.
        return millis / (60 * 1000);
    }

    /**
     * Both times must match yyyy-MM-dd HH:mm:ss; a negative result means endTime is earlier.
     */
    public long timeDifferenceMillis(String startTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long startTimeMillis = 0, endTimeMillis = 0;
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(startTime));
            startTimeMillis = calendar.getTimeInMillis();
            calendar.setTime(format.parse(endTime));
            endTimeMillis = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            startTimeMillis = 0;
        }

        return endTimeMillis - startTimeMillis;
    }

    /**
     * Builds local time as yyyy-MM-dd HH:mm:ss with zero padding, the format every parser here
     * expects.
     */
    public String currentTimeString() {
        Time t = new Time();
        t.setToNow(); // 取得系统时间
        int year = t.year;
        // The Time month runs from 0 to 11, so 1 is added.
        int month = (t.month) + 1;//月份从0开始，需加1
        int day = t.monthDay;
        int hour = t.hour; // 0-23
        int minute = t.minute;
        int second = t.second;
        return (year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second));

    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives 07; negative and larger values are left as they
     * are.
     */
    private String padTwoDigits(int number) {
        if (number >= 0 && number < 10) {
            return "0" + number;
        } else {
            return number + "";
        }
    }

    //生成 ('0','1',...,'l') 形式的 IN 子句
    private String buildIndexInClause(int l) {
        // Quotes every order from 0 to l inclusive, so l = 2 gives ('0','1','2') and l = 0 gives
        // ('0').
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("(");
        for (int s = 0; s <= l; s++) {
            if (s == 0) {
                stringBuffer.append("'" + s + "'");
            } else {
                stringBuffer.append(",'" + s + "'");
            }
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    private void savePracticeAndTestRecords(Ts_test_class ts_test_class, String tasktime) {
        //保存练习信息和小题记录信息
        Ts_practice_record record;
        // The practice row is saved first so its local id exists when the item rows are written.
        record = savePracticeRecord(ts_test_class, tasktime);
        saveTestRecords(ts_test_class, tasktime, record);
    }
}
