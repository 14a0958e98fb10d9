/*
 * Builds a listen-and-repeat word practice and stores its results. startPractice reads the book,
 * grade and unit ids from preferences and fetches word ids. loadWordsAsync then loads each word's
 * details and stored level for item order "11" on a background task and expands each word into one
 * question copy per style that applies. On the main thread it picks up to 15 words that have a
 * voice path and hands them, with the expanded questions, to the listener. submitPractice later
 * writes each word's per-item record and recomputes the word's summary record (item_order "0"),
 * then sends a "submit" event to the listener.
 */
package com.brivetro.highstudent.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.Basis_recite_words;
import com.brivetro.highstudent.entity.Recite_WordsBasic;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.PracticeCallbacks.PracticeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListenAndRepeatAssist {
    private final String tag = "Assist_listen_and_repeat.Class";
    private Context context;
    private LocalDataDao recordDao;
    private SpHelper prefs;
    /**
     * Assigned in each task's onPreExecute and dismissed in its onPostExecute, so the field only
     * ever holds the dialog of the most recently started task.
     */
    public ProgressDialog progressDialog;
    private PracticeListener listener;
    /**
     * One entry per word, not expanded by style; set on the background thread by loadWordsAsync
     * and read in its onPostExecute.
     */
    public List<Basis_recite_words> wordList;
    /**
     * Creates its own LocalDataDao and SpHelper; the listener receives both the ready questions
     * and the submit event.
     */
    public ListenAndRepeatAssist(Context context ,PracticeListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        recordDao = new LocalDataDao();
        prefs = new SpHelper(context);
    }

    /**
     * 保存练习记录
     * @param practiceWordList 本次练习的单词
     * @param item_order 题目序号
     */
    private void saveRecords(List<Basis_recite_words> practiceWordList,String item_order) {
        // Each practised word gets its item_order record updated or inserted, then its summary
        // record recomputed, in that order, so the summary sums the row just written.
        for (Basis_recite_words w : practiceWordList) {
            // Records are looked up with type "0"; an empty map means this word has no record yet
            // for this item order.
            Map<String,String> wordPart_old = recordDao.getWordPartLevelMapByItemAndType(w.getWordId(),item_order,"0");
            if(wordPart_old.size()>0){
                //如果之前记录存在，练习次数+1
                wordPart_old.put("practice_times",""+((Integer.parseInt(wordPart_old.get("practice_times")))+1));
                //如果本次level值大于上次，正确次数+1，否则不变
                wordPart_old.put("right_times",
                        ""+(w.getQuestionLevel() > w.getQuestionoldLevel() ? (Integer.parseInt(wordPart_old.get("right_times"))+1)
                                : (Integer.parseInt(wordPart_old.get("right_times")))));
                //更新等级为本次等级
                wordPart_old.put("level",""+w.getQuestionLevel());
                //更新上次练习时间
                wordPart_old.put("last_time", CommonUtils.getNowTime());
                //更新到数据表
                recordDao.updateWordpartLevel(wordPart_old);
            }else{
                //如果之前记录不存在，填充该记录并插入到表中
                wordPart_old.put("id", "");
                // Type "0" matches the lookup above, so the next submit finds this row and updates
                // it instead of inserting again.
                wordPart_old.put("type", "0");
                wordPart_old.put("word_id", w.getWordId());
                wordPart_old.put("item_order", item_order);
                wordPart_old.put("user_id", ""+MyApplication.getInstance().getDefaultUser());
                wordPart_old.put("practice_times", "1");
                // A first attempt counts as right only if the level rose during the practice, e.g.
                // old level 2 and new level 3 gives 1, while equal levels give 0.
                wordPart_old.put("right_times",""+(w.getQuestionLevel() > w.getQuestionoldLevel()?1:0));
                wordPart_old.put("level",""+ w.getQuestionLevel());
                wordPart_old.put("last_time", CommonUtils.getNowTime());
                wordPart_old.put("temp1", "");
                wordPart_old.put("temp2", "");
                wordPart_old.put("temp3", "");

                // The map from the failed lookup is reused as the row to insert, now filled with
                // every column.
                recordDao.insertWordpartLevelFromMap(wordPart_old);
            }

            //更新单词的记录
            saveWordRecord(w.getWordId(),"0");
        }

    }

    /**
     * 添加练习题 变形
     * @param w_list 目标题目列表
     * @param w_word 目标题目
     * @param rstyle 要变形的题型
     */
    private void addStyleIfPresent(List<Basis_recite_words> w_list, Basis_recite_words w_word, int rstyle) {
        // Styles 0, 1 and 3 are always added; style 2 needs both phonetics non-empty, and styles 4
        // to 12 each need their matching word form non-empty. Any other value adds nothing. For
        // example, a word whose only extra form is a plural gets styles 0, 1, 3 and 8.
        switch (rstyle) {
            case 0:
                w_list.add(createStyledWord(w_word, 0));
                break;
            case 1:
                w_list.add(createStyledWord(w_word, 1));
                break;
            case 2:
                if (w_word.getPhoneticEn() != null && w_word.getPhoneticEn().length() > 0) {
                    if (w_word.getPhoneticAm() != null && w_word.getPhoneticAm().length() > 0) {
                        w_list.add(createStyledWord(w_word, 2));
                    }
                }
                break;
            case 3:
                w_list.add(createStyledWord(w_word, 3));
                break;
            case 4:
                if (w_word.getMore() != null && w_word.getMore().length() > 0) {
                    w_list.add(createStyledWord(w_word, 4));
                }
                break;
            case 5:
                if (w_word.getMost() != null && w_word.getMost().length() > 0) {
                    w_list.add(createStyledWord(w_word, 5));
                }
                break;
            case 6:
                if (w_word.getPast() != null && w_word.getPast().length() > 0) {
                    w_list.add(createStyledWord(w_word, 6));
                }
                break;
            case 7:
                if (w_word.getPastParticiple() != null && w_word.getPastParticiple().length() > 0) {
                    w_list.add(createStyledWord(w_word, 7));
                }
                break;
            case 8:
                if (w_word.getPlural() != null && w_word.getPlural().length() > 0) {
                    w_list.add(createStyledWord(w_word, 8));
                }
                break;
            case 9:
                if (w_word.getPresentParticiple() != null && w_word.getPresentParticiple().length() > 0) {
                    w_list.add(createStyledWord(w_word, 9));
                }
                break;
            case 10:
                if (w_word.getThreeSingle() != null && w_word.getThreeSingle().length() > 0) {
                    w_list.add(createStyledWord(w_word, 10));
                }
                break;
            case 11:
                if (w_word.getSame() != null && w_word.getSame().length() > 0) {
                    w_list.add(createStyledWord(w_word, 11));
                }
                break;
            case 12:
                if (w_word.getAgaint() != null && w_word.getAgaint().length() > 0) {
                    w_list.add(createStyledWord(w_word, 12));
                }
                break;
            default:
                break;
        }

    }
    /**
     * 更新某一个单词的记录
     * @param word_id 单词id
     * @param types 记录类型
     */
    private void saveWordRecord(String word_id,String types) {
        //根据单词ID和类型，查找该单词的所有练习记录
        List<Map<String,String>> wordparts = recordDao.getWordPartLevelsByWordAndType(word_id,types);
        // Rows with item_order "0" are the word's summary; all other rows are per-item records
        // whose totals feed it.
        if(wordparts != null && wordparts.size()>0){

            //查找是否存在该单词的总体记录
            Map<String,String> wordPart_word = null;
            for(Map<String,String> wp: wordparts){
                // Every row must carry item_order, since equals is called on its value.
                if(wp.get("item_order").equals("0")){
                    wordPart_word = wp;
                    // The summary row is taken out so mergeRecordStats sums only the per-item
                    // rows; the break right after the removal stops the for-each loop before it
                    // touches the changed list, which would otherwise throw
                    // ConcurrentModificationException.
                    wordparts.remove(wp);
                    break;
                }
            }
            //如果已经存在，则更新数据
            if(wordPart_word != null && wordPart_word.size()>0){
                //统计该单词所有练习记录
                mergeRecordStats(wordparts, wordPart_word);
                // The merged totals are written back onto the existing summary row, so its id and
                // other columns are kept.
                recordDao.updateWordpartLevel(wordPart_word);
            }else{//如果不存在，则新建，插入数据
                // Reached when per-item rows exist but none of them is a summary row.
                Map<String,String> wordPart = new HashMap<String,String>();

                //统计该单词所有练习记录
                mergeRecordStats(wordparts, wordPart);
                wordPart.put("id", "");
                wordPart.put("type", types);
                wordPart.put("word_id", word_id);
                wordPart.put("item_order", "0");
                wordPart.put("user_id", ""+MyApplication.getInstance().getDefaultUser());
                wordPart.put("temp1", "");
                wordPart.put("temp2", "");
                wordPart.put("temp3", "");

                recordDao.insertWordpartLevelFromMap(wordPart);
            }

        }else{//如果记录不存在，则新增记录
            // With no rows at all, a zeroed summary row is created so the word still has one.
            Map<String,String> wordPart = new HashMap<String,String>();
            wordPart.put("id", "");
            wordPart.put("type", types);
            wordPart.put("word_id", word_id);
            wordPart.put("item_order", "0");
            wordPart.put("user_id", ""+MyApplication.getInstance().getDefaultUser());
            wordPart.put("practice_times", "0");
            wordPart.put("right_times","0");
            wordPart.put("level","0");
            wordPart.put("last_time", CommonUtils.getNowTime());
            wordPart.put("temp1", "");
            wordPart.put("temp2", "");
            wordPart.put("temp3", "");

            recordDao.insertWordpartLevelFromMap(wordPart);
        }
    }

    /**
     * 统计该单词所有练习记录
     * @param wordparts 各项练习记录
     * @param wordPart 写入统计结果的总体记录
     */
    private void mergeRecordStats(List<Map<String,String>> wordparts,Map<String,String> wordPart) {
        // Each row must hold numeric level, practice_times and right_times strings, or parsing
        // throws. Counts are summed and the level sum is divided by 11 and truncated, e.g. levels
        // 3, 4 and 5 sum to 12, and 12/11 gives "1".
        int practice_times = 0;
        int right_times = 0;
        float level = 0;
        for(Map<String,String> wa : wordparts){
            level+=Float.parseFloat(wa.get("level"));
            practice_times += Integer.parseInt(wa.get("practice_times"));
            right_times += Integer.parseInt(wa.get("right_times"));
        }
        wordPart.put("practice_times", ""+practice_times);
        wordPart.put("right_times", ""+right_times);
        wordPart.put("level",""+(int)(level/11));
        wordPart.put("last_time", CommonUtils.getNowTime());
    }

    /**
     * 构建IN子句
     * @param word 单词基本信息
     * @return 包含单词、同义词和反义词的IN子句
     */
    private String buildInClause(Recite_WordsBasic word) {
        // Collects the word text plus the first space-separated token of each "/"-separated entry
        // in same and againt. For example, text "huge" with same "big adj./large adj." and no
        // againt yields ('huge','big','large').
        List<String> words = new ArrayList<String>();
        words.add(word.getWordText());
        if (word.getSame() != null && word.getSame().length() > 0) {
            String[] sames = word.getSame().split("/");
            for (String s : sames) {
                words.add(s.split(" ")[0]);
            }
        }
        if (word.getAgaint() != null && word.getAgaint().length() > 0) {
            String[] sames = word.getAgaint().split("/");
            for (String s : sames) {
                words.add(s.split(" ")[0]);
            }
        }

        StringBuffer whereInClause = new StringBuffer();
        whereInClause.append("(");
        for (int i = 0; i < words.size(); i++) {
            // The first value gets no leading comma, so the clause is a plain comma-separated list
            // in parentheses.
            if (i == 0) {
                whereInClause.append("'" + words.get(i) + "'");
            } else {
                whereInClause.append(",'" + words.get(i) + "'");
            }
        }
        whereInClause.append(")");
        return whereInClause.toString();
    }
    /**
     * 开始练习
     */
    public void startPractice() {
        // Book, grade and unit ids come from the preference keys versionId, gradeId and unitId.
        String bookId = prefs.getString("versionId");
        String role = prefs.getString("gradeId");
        String episode = prefs.getString("unitId");
        List<String> wordIds = recordDao.getBasisReciteWordIds(bookId, role, episode );
        // Item order "11" matches the one submitPractice saves with, so loaded levels and saved
        // records refer to the same rows.
        loadWordsAsync(wordIds,"11");
    }
    /**
     * 加载单词基本信息
     * @param word_ids 单词id
     * @param item_order 题目序号
     */
    public void loadWordsAsync(final List<String> word_ids, final String item_order) {
        new AsyncTask<Void, Integer, List<Basis_recite_words>>() {
            @Override
            protected List<Basis_recite_words> doInBackground(Void... param) {
                wordList = new ArrayList<Basis_recite_words>();
                List<Basis_recite_words> expandedList = null;
                // All database reads run here, off the main thread: one detail load per word, then
                // the style expansion.
                wordList = loadWordDetails(word_ids,item_order);
                expandedList = expandWordStyles(wordList);
                return expandedList;
            }

            @Override
            protected void onPostExecute(List<Basis_recite_words> result) {
                super.onPostExecute(result);
                // The dialog is dismissed before the listener is called, so the question screen is
                // not covered by it.
                CommonUtils.dismissDialog(progressDialog);
                // Passes the expanded questions together with the unexpanded word list stored in
                // the field, and 0 for the brightness argument.
                pickPracticeWords(result,wordList,0);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "加载题目...");
            }
        }.execute();
    }

    /**
     * 提交练习成绩信息
     * @param words 本次练习的单词
     */
    public void submitPractice(final List<Basis_recite_words> words) {
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... param) {
                // Saved under item order "11", the same order that loadWordsAsync read the levels
                // from.
                saveRecords(words, "11");
                return null;
            }
            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                CommonUtils.dismissDialog(progressDialog);
                // The listener receives a map whose type is "submit" together with 0, telling it
                // the records are written.
                Map<String,String> mp = new HashMap<String,String>();
                mp.put("type", "submit");
                listener.onPracticeEvent(mp,0);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "正在提交本次练习记录...");
            }
        }.execute();
    }
    /**
     * 挑选特定数量的单词
     * @param list 展开题型后的题目列表
     * @param wordList 单词列表
     */
    public void pickPracticeWords(List<Basis_recite_words> list,
                                  List<Basis_recite_words> wordList,
                                  int screenBrightness) {
        //遍历list，去掉没有语音的单词，把剩余的单词放入新list中
        List<Basis_recite_words> voicedWords = new ArrayList<Basis_recite_words>();
        // Only words whose voice path is non-null are kept; an empty path still counts as having a
        // voice.
        for(int i=0;i<wordList.size();i++){
            if(wordList.get(i).getVoicepath()!=null){
                voicedWords.add(wordList.get(i));
            }
        }
        //设置存储集合，作为判重使用
        Set<String> pickedWordIds = new HashSet<String>();
        //创建一个list，用来存放随机抽样的单词
        List<Basis_recite_words> sampledWords = new ArrayList<Basis_recite_words>();
        // With more than 15 voiced words, 15 distinct word ids are drawn at random; with 15 or
        // fewer, every voiced word passes through unsampled.
        if(voicedWords.size()>15){//超过15个单词时，随机抽有语音的15个
            //一直循环，直到list拥有15个单词
            for(int i=1; i!=0; i++){
                //随机取一个下标
                Integer randomIndex = (int)(Math.random() * voicedWords.size());
                //set集合如果没有重复
                if(pickedWordIds.add(voicedWords.get(randomIndex).getWordId())){
                    //添加到list中
                    sampledWords.add(voicedWords.get(randomIndex));
                }
                //如果list的长度为15个，则停止循环
                if(15 == sampledWords.size()){
                    break;
                }
            }
            voicedWords = sampledWords;

        }
        // The sampled words and the full expanded question list go to the listener; the question
        // list is not filtered by voice or by the sample.
        listener.onQuestionsReady(voicedWords,list,screenBrightness);
    }

    /**
     * 加载单词基本信息
     *
     * @param word_ids 单词id
     * @param item_order 题目序号
     * @return 单词列表
     */
    public List<Basis_recite_words> loadWordDetails(List<String> word_ids,String item_order) {
        List<Basis_recite_words> wordList = new ArrayList<Basis_recite_words>();
        // Each id costs several queries: the basic record, random meanings for the distractor
        // list, three random word options built from the IN clause, and the stored item level.
        for (String wId : word_ids) {
            Recite_WordsBasic word = recordDao.getWordBasicById(wId);
            Basis_recite_words bew = new Basis_recite_words()
                    .WordId(wId)
                    .WordText(word.getWordText())
                    .PhoneticAm(word.getPhoneticAm())
                    .PhoneticEn(word.getPhoneticEn())
                    .Meaningtext(word.getMeaning())
                    .Voicepath(word.getVoicePath())
                    .Plural(word.getPlural())
                    .Past(word.getPast())
                    .PastParticiple(word.getPastParticiple())
                    .PresentParticiple(word.getPresentParticiple())
                    .Againt(word.getAgaint())
                    .Most(word.getMost())
                    .More(word.getMore())
                    .ThreeSingle(word.getThreeSingle())
                    .Same(word.getSame());
            bew.setInterferenceAnswerList(recordDao.getRandomMeanings(bew.getWordText()));
            // These options are queried through a new LocalDataDao built with the context, not
            // through recordDao.
            bew.setSameAgainWordList(new LocalDataDao(context).getRandomWordOptions(buildInClause(word), 3));

            //获取每个单词的单独等级
            Map<String,String> wordPart = recordDao.getWordPartLevelMapByItemAndType(wId, item_order ,"0" );
            String level = wordPart.get("level");
            if(level != null && level.length() > 0){
                bew.setQuestionoldLevel(Float.parseFloat(level));
                bew.setQuestionLevel(Float.parseFloat(level));
            }else{
                bew.setQuestionoldLevel(0);
                bew.setQuestionLevel(0);

            }

            wordList.add(bew);
        }
        return wordList;
    }

    /**
     * Maps each word id to its old level truncated to an int; when ids repeat, the last word's
     * level wins.
     */
    public Map<String,Integer> getWordLevelMap(List<Basis_recite_words> wordList){
        Map<String,Integer> wordLevelMap = new HashMap<String,Integer>();
        for(Basis_recite_words w : wordList){
            wordLevelMap.put(w.getWordId(), (int)w.getQuestionoldLevel());
        }
        return wordLevelMap;
    }

    /**
     * 对每个单词设置多个题型
     */
    public List<Basis_recite_words> expandWordStyles(List<Basis_recite_words> wordList) {
        ArrayList<Basis_recite_words> w_list = new ArrayList<Basis_recite_words>();
        // Styles are tried 0 to 12 for one word before moving to the next, so the output is
        // grouped by word with styles in ascending order.
        for (Basis_recite_words w_word : wordList) {
            for (int rstyle = 0; rstyle < 13; rstyle++) {
                addStyleIfPresent(w_list, w_word, rstyle);
            }
        }
        return w_list;
    }

    /**
     * Returns a copy of the word with rstyle set for 0 to 12. Any other value leaves rstyle at its
     * default.
     */
    public Basis_recite_words createStyledWord(Basis_recite_words w_word, int style) {
        // The new word copies every field read from w_word, including both level values, so a
        // styled question keeps the word's starting level.
        Basis_recite_words w_list = new Basis_recite_words()
                .WordId(w_word.getWordId())
                .WordText(w_word.getWordText())
                .PhoneticAm(w_word.getPhoneticAm())
                .PhoneticEn(w_word.getPhoneticEn())
                .Meaningtext(w_word.getMeaningtext())
                .Voicepath(w_word.getVoicepath())
                .Plural(w_word.getPlural())
                .Past(w_word.getPast())
                .PastParticiple(w_word.getPastParticiple())
                .PresentParticiple(w_word.getPresentParticiple())
                .Againt(w_word.getAgaint())
                .Most(w_word.getMost())
                .More(w_word.getMore())
                .ThreeSingle(w_word.getThreeSingle())
                .Same(w_word.getSame());
        w_list.setInterferenceAnswerList(w_word.getInterferenceAnswerList());
        w_list.setSameAgainWordList(w_word.getSameAgainWordList());
        w_list.setQuestionoldLevel(w_word.getQuestionoldLevel());
        w_list.setQuestionLevel(w_word.getQuestionLevel());
        // Only the style value differs between the copies of one word.
        switch (style) {
            case 0:
                w_list.setRstyle(0);
                break;
            case 1:
                w_list.setRstyle(1);
                break;
            case 2:
                w_list.setRstyle(2);
                break;
            case 3:
                w_list.setRstyle(3);
                break;
            case 4:
                w_list.setRstyle(4);
                break;
            case 5:
                w_list.setRstyle(5);
                break;
            case 6:
                w_list.setRstyle(6);
                break;
            case 7:
                w_list.setRstyle(7);
                break;
            case 8:
                w_list.setRstyle(8);
                break;
            case 9:
                w_list.setRstyle(9);
                break;
            case 10:
                w_list.setRstyle(10);
                break;
            case 11:
                w_list.setRstyle(11);
                break;
            case 12:
                w_list.setRstyle(12);
                break;
            default:
                break;
        }
        return w_list;
    }

}
