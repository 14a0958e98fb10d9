/*
 * Turns knowledge ids into display maps for a list of words, phrases and grammar knowledge points.
 * An id of exactly eight characters starting with "1" is treated as a word, one starting with "2"
 * as a phrase, and any other id as a knowledge point. Each builder fills the same keys from
 * LocalDataDao, with knowledgeType 1, 2 or 3. buildItems groups ids by that rule before building,
 * and handleResult forwards a loader result to the callback given at construction.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.CallbackHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgePresenter2 extends BaseLoader
{

    private SQLiteDatabase contentDb;
    private SQLiteDatabase recordDb;
    private MyApplication app;
    private LocalDataDao knowledgeRepo;

    /**
     * Receives whatever handleResult passes on, always with status 0.
     */
    public CallbackHolder.ResultCallback callback;

    public KnowledgePresenter2(Context context, CallbackHolder.ResultCallback callback)
    {
        this.callback = callback;
        knowledgeRepo = new LocalDataDao();
        app = MyApplication.getInstance();
        contentDb = app.getGzkklDatabase();
        recordDb = app.getRecordDatabase();
    }

    /*构建词库知识点*/
    private Map<String, Object> buildWordItem(String id)
    {
        Map<String, Object> knowledgeKey = new HashMap<String, Object>();
        //knowledge key
        knowledgeKey.put("knowledgeId", id);
        //knowledge content
        knowledgeKey.put("Content", knowledgeRepo.getWordCateMean(id).get("WordText"));
        // The word lookup runs again here, so each word item queries getWordCateMean twice.
        knowledgeKey.put("TextContent",knowledgeRepo.getWordCateMean(id).get("wordCateMean"));
        // The level arrives as a string, so a non-numeric value throws NumberFormatException and
        // stops the whole build.
        knowledgeKey.put("level", Integer.parseInt(knowledgeRepo.getWordPartLevelValue(id)));
        // Score is derived from the level just stored: 70 gives "已掌握" and 69 gives "未掌握".
        knowledgeKey.put("Score", getMasteryText("" + (Integer) knowledgeKey.get("level")));
        //content type
        knowledgeKey.put("knowledgeType", 1);
        knowledgeKey.put("isShow", "false");
        //default qsNumSize(question number size)
        knowledgeKey.put("qsNumSize", 0);
        //default qsKnow
        knowledgeKey.put("qsKnow", 0);

        return knowledgeKey;
    }
    /*构建词组库知识点*/
    private Map<String, Object> buildPhraseItem(String id)
    {
        Map<String, Object> knowledgeKey = new HashMap<String, Object>();
        //knowledge key
        knowledgeKey.put("knowledgeId", id);
        //knowledge content
        knowledgeKey.put("Content", knowledgeRepo.getPhraseById(id).get("PhraseText"));
        knowledgeKey.put("TextContent",knowledgeRepo.getPhraseById(id).get("Meaning"));
        // Phrases read their level through the same getWordPartLevelValue lookup as words.
        knowledgeKey.put("level", Integer.parseInt(knowledgeRepo.getWordPartLevelValue(id)));
        knowledgeKey.put("Score", getMasteryText("" + (Integer) knowledgeKey.get("level")));
        //content type
        knowledgeKey.put("knowledgeType", 2);
        knowledgeKey.put("isShow", "false");
        //default qsNumSize(question number size)
        knowledgeKey.put("qsNumSize", 0);
        //default qsKnow
        knowledgeKey.put("qsKnow", 0);

        return knowledgeKey;
    }
    /*构建知识点*/
    private Map<String, Object> buildKnowledgeItem(String id)
    {
        Map<String, Object> knowledgeKey = new HashMap<String, Object>();
        //knowledge key
        knowledgeKey.put("knowledgeId", id);
        //knowledge content
        knowledgeKey.put("Content", knowledgeRepo.getGrammarItem(id).get("ItemName"));
        // Knowledge points get no TextContent key, and the level must box to Integer for the cast
        // on the next line.
        knowledgeKey.put("level", knowledgeRepo.getPersonalKnowledgeLevel(id).getLevel());
        knowledgeKey.put("Score", getMasteryText("" + (Integer) knowledgeKey.get("level")));
        //content type
        knowledgeKey.put("knowledgeType", 3);//default knowledge type is 3
        knowledgeKey.put("isShow", "false");
        //default qsNumSize(question number size)
        knowledgeKey.put("qsNumSize", 0);
        //default qsKnow
        knowledgeKey.put("qsKnow", 0);

        return knowledgeKey;
    }

    private String getMasteryText(String level)
    {
        // Default for every level of 69 or below, including negative levels.
        String st = "未掌握";

        int lv = Integer.parseInt(level);

        if (lv > 69)
            st = "已掌握";

        return st;
    }

    public Map<String, Object> buildItem(String id)
    {
       // Same rule as buildItems: "10000001" is a word and "20000001" a phrase, while "1000001"
       // (seven characters) or "30000001" falls to the knowledge builder.
       return (id.startsWith("1")&&id.length()==8)?buildWordItem(id):(id.startsWith("2")&&id.length()==8?buildPhraseItem(id):buildKnowledgeItem(id));
    }

    public List<Map<String, Object>> buildItems(List<String> ids)
    {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        List<String> wordIds=new ArrayList<>();
        List<String> phraseIds=new ArrayList<>();
        List<String> knowledgeIds = new ArrayList<>();
        // Sorting into three lists makes the result hold all words, then all phrases, then
        // knowledge points, each group in input order; ["30000001","20000001","10000001"] yields
        // word, phrase, knowledge. Duplicate ids are built twice, and an empty list gives an empty
        // result.
        for(int i=0;i<ids.size();i++){
            if(ids.get(i).startsWith("1")&&ids.get(i).length()==8)
                wordIds.add(ids.get(i));
            else if(ids.get(i).startsWith("2")&&ids.get(i).length()==8)
                phraseIds.add(ids.get(i));
            else knowledgeIds.add(ids.get(i));
        }

        for(int i=0;i<wordIds.size();i++){
            items.add(buildItem(wordIds.get(i)));
        }
        for(int i=0;i<phraseIds.size();i++){
            items.add(buildItem(phraseIds.get(i)));
        }

        for (int i = 0; i < knowledgeIds.size(); i++) {
            items.add(buildItem(knowledgeIds.get(i)));
        }

        return items;
    }

    @Override
    public <T> void handleResult(T result)
    {
        // Unchecked cast: a result that is not a Map fails with ClassCastException before the
        // callback runs.
        Map<String, Object> questions = (Map<String, Object>) result;
        callback.onResult(questions, 0);
    }

    @Override
    public void loadData()
    {

    }

}
