/*
 * Looks up English words in the database returned by getGzkklDatabase. queryWordDetails returns
 * every ts_word_basic row whose WordText equals the search word. For each row it reformats the
 * phonetics and adds part-of-speech text and a sample sentence through two helper queries.
 * searchWordPrefix does a prefix match, merges consecutive rows of the same word into one entry
 * with their meanings joined, and stops at 10 entries. Both helpers return "" when nothing is
 * found or a query fails.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.WordDetail;
import com.brivetro.highstudent.entity.WordSearch;

import java.util.ArrayList;
import java.util.List;

public class WordDao {
    private final DatabaseManager dbManager;
    /**
     * Source of every query in this class.
     */
    private final SQLiteDatabase readableDb;
    private final SQLiteDatabase writableDb;

    public WordDao(Context context) {
        dbManager = DatabaseManager.getInstance();
        readableDb = dbManager.getGzkklDatabase();
        writableDb = dbManager.getRecordDatabase();
    }

    /**
     * Runs one extra query per word row; returns "" when the id has no row or the query fails.
     */
    private String getCategoryText(int CategoryId) {
        String CategoryText = "";
        String sql = "select CategoryText from ts_category where CategoryId = " + CategoryId;
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(sql, null);
            // On a fresh cursor moveToNext lands on the first row, so only the first match is
            // used.
            if (cursor.moveToNext()) {
                CategoryText = cursor.getString(cursor.getColumnIndex("CategoryText"));
            }
        } catch (Exception e) {
            Log.e("info", "查询单词属性异常:" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return CategoryText;
    }

    private String getSampleSentence(String WordId) {
        String sample = "";
        String sql = "select SampleEn,SampleCh from ts_word_index where WordId = "+WordId;
        Cursor c = null;
        try {
            c = readableDb.rawQuery(sql,null);
            if (c.moveToNext()){
                sample = c.getString(c.getColumnIndex("SampleEn"));
                // Joins the English and Chinese samples with "#!#" for queryWordDetails to split,
                // for example "Hi." and "你好。" give "Hi.#!#你好。".
                sample = sample +"#!#";
                sample = sample + c.getString(c.getColumnIndex("SampleCh"));
            }
        } catch (Exception e) {
            Log.e("info","查询例句异常:"+e);
        } finally {
            if (c != null && !c.isClosed()){
                c.close();
            }
        }
        return sample;
    }

    /**
     * @param word 搜索单词
     * @return 单词详细列表
     */
    public List<WordDetail> queryWordDetails(String word) {
        // Empty, not null, when nothing matches or the query fails.
        List<WordDetail> list = new ArrayList<>();
        String sql = "select * from ts_word_basic where WordText = ?";
        Cursor cursor = null;
        try {
            // The word is bound as a parameter and matched exactly; a null word becomes the text
            // "null" through String.valueOf.
            cursor = readableDb.rawQuery(sql,new String[]{String.valueOf(word)});
            while (cursor.moveToNext()){
                WordDetail detail = new WordDetail();
                detail.setWordId(cursor.getString(cursor.getColumnIndex("WordId")));
                detail.setWord(cursor.getString(cursor.getColumnIndex("WordText")));
                String enWord = cursor.getString(cursor.getColumnIndex("PhoneticEn"));
                String amWord = cursor.getString(cursor.getColumnIndex("PhoneticAm"));
                //获取[]的单词
                String EN = ("[" + enWord.substring(enWord.indexOf("/") + 1, enWord.lastIndexOf("/")) + "]");
                String AM = ("[" + amWord.substring(amWord.indexOf("/") + 1, amWord.lastIndexOf("/")) + "]");
                detail.setRead("英: "+EN+"   美: "+AM);
                //词性
                int CategoryId = cursor.getInt(cursor.getColumnIndex("CategoryId"));
                detail.setCategory(getCategoryText(CategoryId));
                //词义
                detail.setMeaning(cursor.getString(cursor.getColumnIndex("Meaning")));
                //例句
                String WordId = cursor.getString(cursor.getColumnIndex("WordId"));
                String sample = getSampleSentence(WordId);
                // Splits at the first "#!#", skipping its 3 characters. An empty sample has no
                // separator and leaves both sample fields empty.
                int sep = sample.indexOf("#!#");
                detail.setSampleEn(sep < 0 ? "" : sample.substring(0,sep));
                detail.setSampleCh(sep < 0 ? "" : sample.substring(sep+3));
                //mp3
                detail.setWordUrl(cursor.getString(cursor.getColumnIndex("VoicePath")));
                // One WordDetail per matching row, so a word with several senses yields several
                // entries.
                list.add(detail);
            }
        } catch (Exception e) {
            Log.e("info", "查询单词异常：" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 模糊查询
     *
     * @param word 搜索单词
     * @return 返回与搜索词相似单词（集合item不超过10个）
     */
    public List<WordSearch> searchWordPrefix(String word) {
        List<WordSearch> list = new ArrayList<>();
        WordSearch search = null;
        String lastWord = "";
        String lastMeaning = "";
        String meaning = "";
        boolean isFirst = false;
        String sql = "select * from ts_word_basic where WordText like +?";
        Cursor cursor = null;
        try {
            // The appended "%" makes a prefix match, so "app" finds "apple" and "apply"; "%" or
            // "_" inside the word also act as wildcards.
            cursor = readableDb.rawQuery(sql,new String[]{word + "%"});
            while (cursor.moveToNext()){
                // Consecutive rows with the same WordText form one entry; a change of word closes
                // the previous entry.
                if (!lastWord.equals(cursor.getString(cursor.getColumnIndex("WordText")))){
                    // The previous entry receives its joined meaning and is added; reaching 10
                    // entries ends the scan.
                    if (isFirst && search != null){
                        if (isFirst) {
                            search.setMeaning(meaning);
                            list.add(search);
                            if (list.size() >= 10) break;
                        }
                        meaning = "";
                    }
                    search = new WordSearch();
                    search.setWord(cursor.getString(cursor.getColumnIndex("WordText")));
                    lastWord = cursor.getString(cursor.getColumnIndex("WordText"));
                }
                int CategoryId = cursor.getInt(cursor.getColumnIndex("CategoryId"));
                String category = getCategoryText(CategoryId);
                // Meanings accumulate as "category meaning " per row, so rows ("n.", "apple") and
                // ("v.", "use") give "n. apple v. use ".
                meaning = meaning + category +" "+cursor.getString(cursor.getColumnIndex("Meaning"))+" ";
                // Keeps the meaning of the current group for the entry added after the loop.
                lastMeaning = meaning;
                isFirst = true;
            }
            // 末尾的单词在循环中不会被加入，未达上限时补上
            if (isFirst && list.size() < 10){
                // isFirst is true only after at least one row, so search is non-null here.
                search.setMeaning(lastMeaning);
                list.add(search);
            }
        }catch (Exception e){
            Log.e("info","模糊查询单词异常："+ e);
        }finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return list;
    }

}
