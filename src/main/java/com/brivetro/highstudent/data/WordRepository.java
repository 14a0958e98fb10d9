/*
 * Reads word, phrase and test content for a textbook version, grade and unit from the content
 * database and joins it with the learner's levels from the record database. Most unit methods
 * first collect ids from the content tables, then query ts_personal_wordpart_level with item_order
 * 11 and those ids in an IN list. A level above 69 counts as mastered. Results come back as id
 * lists, BasicInfo lists, row maps for list views, or {count, percent} pairs. The Chinese-numeral
 * helpers at the end spell grade numbers for book titles.
 */
package com.brivetro.highstudent.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.BasicInfo;
import com.brivetro.highstudent.entity.Basis_recite_words;
import com.brivetro.highstudent.entity.WordWeikeAndLevelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordRepository {

    /**
     * Source of the ts_word_*, ts_phrase_*, ts_test* and ts_lddw_index content; this class only
     * reads it.
     */
    private SQLiteDatabase contentDb;
    /**
     * Holds the ts_personal_* level tables, keyed by word, phrase or test id.
     */
    private SQLiteDatabase personalDb;
    /**
     * Used by buildWordItems and buildRankWordItems to look up each id's learner level, text and
     * meaning.
     */
    public LocalDataDao wordCache;

    public WordRepository() {
        DatabaseManager dm = DatabaseManager.getInstance();
        contentDb = dm.getGzkklDatabase();
        personalDb = dm.getRecordDatabase();
        // The field has no initializer, so it is always null here and every repository gets its
        // own LocalDataDao.
        if (wordCache == null) {
            wordCache = new LocalDataDao();
        }
    }

    // Test sub-type used for the given textbook version
    private String subTypeCode(String versionId) {
        // Chooses the SubType filter for listRecommendedTests. A null versionId makes this string
        // switch throw NullPointerException.
        switch (versionId) {
            case "42":
                return "1441";
            case "33":
                return "1428";
            default:
                return "0001";
        }
    }

    // Spells a small number in Chinese numerals, e.g. 12 -> 十二
    public static String toChineseNumber(int i) {
        String digits = String.valueOf(i);
        SpannableStringBuilder chinese = new SpannableStringBuilder();
        int length = digits.length();
        if (length > 1) {
            // base isolates the leading digit. For 37, base is 10 and 37 / 10 = 3, which gives 三
            // followed by 十.
            int base = (int) Math.pow(10, length - 1);
            chinese.append(digitToChinese(i / base, length)).append(chinesePlaceUnit(length));
            // Round tens stop here so that no trailing digit is added: 30 gives 三十, not 三十零.
            if (i % base == 0) {
                return chinese.toString();
            }
        }
        if (length == 1) {
            chinese.append(digitToChinese(i, 1));
        }
        if (length == 2) {
            // Passing length 0 makes digitToChinese return 一 for a units digit of 1, because the
            // rule that drops 一 applies only to the tens place; so 11 becomes 十一. A units digit of
            // 0 never reaches this line, because of the early return above.
            int lw = i % 10;
            chinese.append(digitToChinese(lw, 0));
        }
        return chinese.toString();
    }

    public List<String> findTextsByPrefix(String versionId, String prefix) {
        List<String> wordTexts = new ArrayList();
        // Column 0 of this query is WordId, so despite the variable names the list holds word ids.
        // It has one id per distinct word text that starts with prefix and is visible (bShow = 1)
        // in the given version, in SortBy order. The prefix is a LIKE pattern, so % or _ inside it
        // act as wildcards, and an empty prefix matches every word.
        String sql = "select ts_word_basic.WordId,ts_word_basic.WordText from ts_word_basic,ts_word_index where ts_word_basic.WordId = ts_word_index.WordId and ts_word_index.VersionId = ? and ts_word_index.bShow = 1 and ts_word_basic.WordText like ? group by ts_word_basic.WordText order by SortBy";
        Cursor cq = this.contentDb.rawQuery(sql, new String[]{String.valueOf(versionId), prefix + "%"});
        if (cq != null && cq.moveToFirst()) {
            do {
                String wordText = cq.getString(0);
                wordTexts.add(wordText);
            } while (cq.moveToNext());
        }
        cq.close();

        return wordTexts;
    }

    public List<String> findAudioWordIds(String cItemCode, String grade, String unit) {
        List<String> wordIds = new ArrayList();
        // Selects the ids of one unit's words whose VoicePath is not empty, one per distinct word
        // text, in SortBy order. cItemCode is bound as the VersionId.
        String sql = "select ts_word_basic.WordId,ts_word_basic.WordText from ts_word_basic,ts_word_index where ts_word_basic.WordId = ts_word_index.WordId and ts_word_index.VersionId = ? and ts_word_index.GradeId = ? and ts_word_index.Unit = ? and not ts_word_basic.VoicePath ='' and ts_word_index.bShow = 1  group by ts_word_basic.WordText order by SortBy";
        Cursor cq = this.contentDb.rawQuery(sql, new String[]{String.valueOf(cItemCode), String.valueOf(grade), String.valueOf(unit)});
        if (cq != null && cq.moveToFirst()) {
            do {
                String wordId = cq.getString(cq.getColumnIndex("WordId"));
                wordIds.add(wordId);
            } while (cq.moveToNext());
        }
        cq.close();
        return wordIds;
    }

    public List<String> findRankTextsByPrefix(String versionId, String prefix) {
        List<String> wordTexts = new ArrayList();
        // Same lookup as findTextsByPrefix but over ts_word_rank; column 0 is again the WordId.
        String sql = "select ts_word_rank.WordId,ts_word_rank.WordText from ts_word_rank,ts_word_index where ts_word_rank.WordId = ts_word_index.WordId and ts_word_index.VersionId = ? and ts_word_index.bShow = 1 and ts_word_rank.WordText like ? group by ts_word_rank.WordText order by SortBy";
        Cursor cq = this.contentDb.rawQuery(sql, new String[]{String.valueOf(versionId), prefix + "%"});
        if (cq != null && cq.moveToFirst()) {
            do {
                String wordText = cq.getString(0);
                wordTexts.add(wordText);
            } while (cq.moveToNext());
        }
        cq.close();

        return wordTexts;
    }

    public List<String> findRankAudioWordIds(String cItemCode, String grade, String unit) {
        List<String> wordIds = new ArrayList();
        // Same as findAudioWordIds but reads the ts_word_rank table.
        String sql = "select ts_word_rank.WordId,ts_word_rank.WordText from ts_word_rank,ts_word_index where ts_word_rank.WordId = ts_word_index.WordId and ts_word_index.VersionId = ? and ts_word_index.GradeId = ? and ts_word_index.Unit = ? and not ts_word_rank.VoicePath ='' and ts_word_index.bShow = 1  group by ts_word_rank.WordText order by SortBy";
        Cursor cq = this.contentDb.rawQuery(sql, new String[]{String.valueOf(cItemCode), String.valueOf(grade), String.valueOf(unit)});
        if (cq != null && cq.moveToFirst()) {
            do {
                String wordId = cq.getString(cq.getColumnIndex("WordId"));
                wordIds.add(wordId);
            } while (cq.moveToNext());
        }
        cq.close();
        return wordIds;
    }

    // Returns {word count, percentage of words with a level above 69}
    public int[] getWordUnitMastery(String cItemCode, String grade, String unit) {
        int countAll = 0;
        int countMy = 0;
        String ids = "";
        int[] result = new int[2];

        // VersionId and GradeId are inserted unquoted and Unit inside quotes, so the version and
        // grade must be numeric text. The aggregate returns one row: the comma-joined distinct ids
        // and their count.
        String sql = "select group_concat(DISTINCT WordId),count(DISTINCT WordId) from ts_word_index where VersionId = " + cItemCode + " and GradeId = " + grade + " and Unit = '" + unit + "' and bShow = 1 order by SortBy";
        Cursor c = contentDb.rawQuery(sql, null);
        while (c.moveToNext()) {
            ids = c.getString(0);
            countAll = c.getInt(1);
        }
        c.close();

        // group_concat yields SQL NULL when no index row matches, and that arrives here as null.
        // It joins the empty case, so the method returns {0, 0} without querying levels.
        if (ids == null) {
            ids = "";
        }

        if (ids.equals("")) {
            result[0] = 0;
            result[1] = 0;
            return result;
        }
        // group_concat already joins the ids with commas
        String sqlm = "select level,word_id from ts_personal_wordpart_level where word_id in ("
                + ids
                + ") and item_order = 11";
        Cursor cm = personalDb.rawQuery(sqlm, null);
        // countMy counts level rows, not distinct ids, so several rows for one word each add to
        // it.
        while (cm.moveToNext()) {
            int u = cm.getInt(0);
            if (u > 69) {
                countMy++;
            }
        }
        cm.close();
        int score = 0;
        if (countAll > 0) {
            // The percentage is an integer rounded down: 7 mastered out of 9 words gives 700 / 9 =
            // 77.
            score = (countMy * 100) / countAll;
        }
        // The clamp is needed because countMy counts rows and can exceed the distinct count
        // countAll.
        if (score > 100) {
            score = 100;
        }
        result[0] = countAll;
        result[1] = score;
        return result;
    }

    public List<BasicInfo> loadUnitKnowledge(String uid, String gid, String unitId) {
        List<BasicInfo> info = new ArrayList<>();
        Map<String, BasicInfo> infoMap = new HashMap<>();
        String allIds = "";
        // Words are named "text meaning" while the phrases below use only their text. Every id,
        // word or phrase, is appended with a trailing comma to allIds for the level query.
        String sql = "select distinct tb.WordId,tb.WordText,tb.Meaning from ts_word_index as ti,ts_word_basic as tb where ti.VersionId = " + uid + " and ti.GradeId = "
                + gid + " and ti.Unit = '" + unitId + "' and ti.WordId = tb.WordId "
                + "and ti.bShow =1 order by SortBy";
        Cursor c = contentDb.rawQuery(sql, null);
        while (c.moveToNext()) {
            BasicInfo bi = new BasicInfo();
            String knowledgeId = c.getString(0);
            bi.setName(c.getString(1) + " " + c.getString(2));
            bi.setKnowledgeId(knowledgeId);
            allIds += knowledgeId + ",";
            info.add(bi);
            infoMap.put(knowledgeId, bi);
        }
        c.close();

        String phraseSql = "select distinct tb.PhraseId,tb.PhraseText from ts_phrase_index as ti,ts_phrase_basic as tb where ti.VersionId = " + uid + " and ti.GradeId = "
                + gid + " and ti.Unit = '" + unitId + "' and ti.PhraseId = tb.PhraseId "
                + "and ti.bShow =1 order by SortBy";
        Cursor phraseCursor = contentDb.rawQuery(phraseSql, null);
        while (phraseCursor.moveToNext()) {
            BasicInfo bi = new BasicInfo();
            String knowledgeId = phraseCursor.getString(0);
            bi.setName(phraseCursor.getString(1));
            bi.setKnowledgeId(knowledgeId);
            allIds += knowledgeId + ",";
            info.add(bi);
            infoMap.put(knowledgeId, bi);
        }
        phraseCursor.close();

        // With no words and no phrases there is nothing to look up, so an empty list is returned
        // before an IN clause would be built from an empty string.
        if (allIds.equals("")) {
            return new ArrayList<>();
        }
        // substring drops the trailing comma, so "12,34," becomes "12,34".
        String sqlm = "select level,word_id from ts_personal_wordpart_level where word_id in ("
                + allIds.substring(0, allIds.length() - 1)
                + ") and item_order = 11";
        Cursor cm = personalDb.rawQuery(sqlm, null);
        while (cm.moveToNext()) {
            int u = cm.getInt(0);
            String id = cm.getString(1);
            // Each level row is applied, by a linear scan, to every item with that id. Items with
            // no level row keep their initial level.
            for (int i = 0; i < info.size(); i++) {
                if (info.get(i).getKnowledgeId().equals(id)) {
                    info.get(i).setLevel(u);
                }
            }
        }
        cm.close();
        // Removes later items whose name equals an earlier one, keeping the first. j runs downward
        // so that a removal never shifts an index still to be checked. Names [A, B, A, A] lose
        // index 3, then index 2, leaving [A, B].
        for (int i = 0; i < info.size(); i++) {
            for (int j = info.size() - 1; j > i; j--) {
                if (info.get(j).getName().equals(info.get(i).getName())) {
                    info.remove(j);
                }
            }
        }
        return info;
    }

    /**
     * Builds a one-element list for the given word and fills its level from the record database
     * the same way loadUnitKnowledge does.
     */
    public List<BasicInfo> buildSingleWordInfo(String cItemCode, String grade, String unit, Basis_recite_words word) {
        List<BasicInfo> info = new ArrayList<>();
        Map<String, BasicInfo> infoMap = new HashMap<>();
        BasicInfo bi = new BasicInfo();
        String knowledgeId = word.getWordId();
        String meaningText = word.getMeaningtext();
        bi.setName(word.getWordText() + " " + meaningText);
        bi.setKnowledgeId(knowledgeId);
        String allIds = "";
        allIds += knowledgeId + ",";
        info.add(bi);
        infoMap.put(knowledgeId, bi);

        if (allIds.equals("")) {
            return new ArrayList<>();
        }
        String sqlm = "select level,word_id from ts_personal_wordpart_level where word_id in ("
                + allIds.substring(0, allIds.length() - 1)
                + ") and item_order = 11";
        Cursor cm = personalDb.rawQuery(sqlm, null);
        while (cm.moveToNext()) {
            int u = cm.getInt(0);
            String id = cm.getString(1);
            for (int i = 0; i < info.size(); i++) {
                if (info.get(i).getKnowledgeId().equals(id)) {
                    info.get(i).setLevel(u);
                }
            }
        }
        cm.close();
        for (int i = 0; i < info.size(); i++) {
            for (int j = info.size() - 1; j > i; j--) {
                if (info.get(j).getName().equals(info.get(i).getName())) {
                    info.remove(j);
                }
            }
        }
        return info;
    }

    public List<BasicInfo> toBasicInfoList(List<Basis_recite_words> words) {
        List<BasicInfo> info = new ArrayList<>();
        Map<String, BasicInfo> infoMap = new HashMap<>();
        // Null or empty input gives an empty list.
        if (words == null || words.size() <= 0)
            return info;
        String allIds = "";
        for (Basis_recite_words word : words) {
            BasicInfo bi = new BasicInfo();
            String knowledgeId = word.getWordId();
            String meaningText = word.getMeaningtext();
            bi.setName(word.getWordText() + " " + meaningText);
            bi.setKnowledgeId(knowledgeId);
            // Unlike the other builders, levels here come from the word objects themselves, cast
            // to int, and no database query is made.
            bi.setLevel((int) word.getQuestionLevel());
            bi.setOldLevel((int) word.getQuestionoldLevel());
            allIds += knowledgeId + ",";
            info.add(bi);
            infoMap.put(knowledgeId, bi);
        }

        return info;
    }

    public List<String> listUnitKnowledgeIds(String versionId, String gid, String unitName) {
        List<String> items = new ArrayList<>();
        // Word ids come first, then phrase ids, each in SortBy order. DISTINCT applies to each
        // query separately, so an id present in both tables appears twice.
        String settWid = ("select distinct WordId from ts_word_index where VersionId = " + versionId + " and GradeId = " + gid + " and Unit = '" + unitName + "' and bShow = 1 order by SortBy");
        Cursor cWid = this.contentDb.rawQuery(settWid, null);
        while (cWid.moveToNext()) {
            String mWid = cWid.getString(0);
            items.add(mWid);
        }
        cWid.close();

        String settPid = "select distinct PhraseId from ts_phrase_index where VersionId = " + versionId + " and GradeId = " + gid + " and Unit = '" + unitName + "' and bShow = 1 order by SortBy";
        Cursor cPid = this.contentDb.rawQuery(settPid, null);

        while (cPid.moveToNext()) {
            String mPId = cPid.getString(0);
            items.add(mPId);

        }
        cPid.close();

        return items;
    }

    // Returns {distinct word and phrase count, percentage of items with a level above 69}
    public int[] getUnitMasteryStats(String cItemCode, String grade, String unit) {
        int countAll = 0;
        int countMy = 0;
        String ids = "";
        List<String> idList = new ArrayList<>();
        int[] re = new int[2];
        // ids gathers every word and phrase id for the level query, while idList gathers their
        // texts. The total therefore counts distinct texts, not ids.
        String sql = "SELECT DISTINCT ti.WordId,tb.WordText from ts_word_index as ti,ts_word_basic as tb WHERE ti.WordId = tb.WordId and ti.VersionId = " + cItemCode +
                " and ti.GradeId = " + grade + " and ti.Unit = '" + unit + "' and ti.bShow = 1 order by SortBy";
        Cursor c = contentDb.rawQuery(sql, null);
        while (c.moveToNext()) {

            ids += c.getString(0) + ",";
            idList.add(c.getString(1));
        }
        c.close();

        String phraseSql = "SELECT DISTINCT ti.PhraseId,tb.PhraseText from ts_phrase_index as ti,ts_phrase_basic as tb WHERE ti.PhraseId = tb.PhraseId and ti.VersionId = " + cItemCode +
                " and ti.GradeId = " + grade + " and ti.Unit = '" + unit + "' and ti.bShow = 1 order by SortBy";
        Cursor phraseCursor = contentDb.rawQuery(phraseSql, null);
        while (phraseCursor.moveToNext()) {
            ids += phraseCursor.getString(0) + ",";
            idList.add(phraseCursor.getString(1));
        }
        phraseCursor.close();

        if (ids.equals("")) {
            re[0] = 0;
            re[1] = 0;
            return re;
        }

        // Removes repeated texts working from the end, so a word and a phrase with the same text,
        // or two ids with one text, count once. Texts [go, up, go] leave 2.
        for (int e = 0; e < idList.size(); e++) {
            for (int ef = idList.size() - 1; ef > e; ef--) {
                if (idList.get(ef).equals(idList.get(e))) {
                    idList.remove(ef);
                }
            }
        }
        countAll = idList.size();
        // Only rows with a level above 69 are selected, so each returned row adds one to countMy.
        String sqlm = "select level,word_id from ts_personal_wordpart_level where word_id in ("
                + ids.substring(0, ids.length() - 1)
                + ") and item_order = 11 and level>69";
        Cursor cm = personalDb.rawQuery(sqlm, null);
        while (cm.moveToNext()) {
            countMy++;
        }
        cm.close();

        int score = 0;
        // For example, 10 distinct texts and 4 mastered rows give 40. countMy counts rows per id
        // and can exceed countAll, hence the clamp to 100.
        if (countAll > 0) {
            score = (countMy * 100) / countAll;
        }
        if (score > 100) {
            score = 100;
        }
        re[0] = countAll;
        re[1] = score;
        return re;
    }

    public List<BasicInfo> loadLessonList(String versionId, int GradePosition) {
        List<BasicInfo> options = new ArrayList<>();
        // versionId is placed inside IN ( ), so it may be a single id or a comma-separated list
        // such as 33,42. Each row is one grade of one version.
        String sql = "select distinct GradeId,VersionId from ts_lddw_index where VersionId in ( " + versionId + " ) order by VersionId asc";
        Cursor c = contentDb.rawQuery(sql, null);
        while (c.moveToNext()) {

            BasicInfo gradeNumber = new BasicInfo();
            String grade = c.getString(0);
            String vString = c.getString(1);
            // testId carries the grade id, and the display name comes from getBookTitle.
            gradeNumber.setTestId(grade);
            gradeNumber.setName(getBookTitle(vString, grade));
            gradeNumber.setVersionId(vString);
            // GradePosition is a 0-based cursor row index. Only the row at that position is marked
            // selected, and a position outside the result selects none.
            if (c.getPosition() == GradePosition) {
                gradeNumber.setSelected(true);
            } else {
                gradeNumber.setSelected(false);
            }
            options.add(gradeNumber);
        }
        c.close();
        return options;
    }

    public List<String> listTestIds(String versionId, String gradeId, String unit) {
        List<String> tids = new ArrayList<>();
        // Returns the distinct test ids in ts_test_chtx for one unit. Version and grade go in
        // unquoted, the unit in quotes.
        String sql = "select distinct TestId from ts_test_chtx where VersionId = " + versionId + " and GradeId = " + gradeId + " and Unit = '" + unit + "'";
        Cursor cq = this.contentDb.rawQuery(sql, null);
        while (cq.moveToNext()) {
            String cs = cq.getString(0);
            tids.add(cs);
        }
        cq.close();
        return tids;
    }

    public List<BasicInfo> listRecommendedTests(String versionId, String gradeId, String unit, int limit) {
        List<BasicInfo> tids = new ArrayList<>();
        // Joins test index rows to ts_lddw_index entries whose DWId equals the TestId in the same
        // version. It keeps rows with a non-empty DWSrc and the version's SubType, and returns at
        // most limit of them, ordered by TestId.
        String sql = "select distinct tt.TestId,tl.DWSrc from ts_test_index as tt, ts_lddw_index as tl Where tt.VersionId = " + versionId + " and tt.GradeId = " + gradeId + " and tt.Unit = '" + unit + "'and tt.SubType =" + subTypeCode(versionId) + " and tt.TestId = tl.DWId and tt.versionId = tl.versionId and tl.DWSrc !='' order by tt.TestId limit " + limit;
        Cursor cq = this.contentDb.rawQuery(sql, null);
        while (cq.moveToNext()) {
            BasicInfo bi = new BasicInfo();
            String idStr = cq.getString(0);
            // Rows with an empty or null test id are skipped, so fewer than limit items may be
            // returned.
            if (TextUtils.isEmpty(idStr))
                continue;
            bi.setTestId(idStr);
            bi.setKnowledgeId(idStr);
            // The item's name is the DWSrc column.
            bi.setName(cq.getString(1));

            String detail = "select distinct level from ts_personal_test_level where test_id = "
                    + idStr
                    + " and item_order = 0";
            Cursor cd = personalDb.rawQuery(detail, null);
            int u = 0;
            // If several distinct levels exist for the test, the last row read wins.
            while (cd.moveToNext()) {
                u = cd.getInt(0);
            }
            cd.close();
            // Zero, negative and missing levels are all stored as 0.
            if (u > 0) {
                bi.setLevel(u);
            } else {
                bi.setLevel(0);
            }

            tids.add(bi);
        }
        cq.close();
        return tids;
    }

    public String getTestContent(String teid) {
        // Returns the QsContent of the last row read, or an empty string when the test id matches
        // nothing.
        String sql = "select distinct QsContent from ts_test where TestId = " + teid;
        Cursor cq = this.contentDb.rawQuery(sql, null);
        String tids = "";
        while (cq.moveToNext()) {
            tids = cq.getString(0);
        }
        cq.close();
        return tids;
    }

    public List<Map<String, Object>> buildWordItems(List<WordWeikeAndLevelBean.WordsBean> his, String itemCode, String grade, String unit, int procType, String usbAction) {
        List<Map<String, Object>> wordItems = new ArrayList<>();
        List<String> kids = new ArrayList<>();


        // procType 1 lists the unit's words that have audio. procType 2 lists the word ids whose
        // text starts with usbAction in version itemCode. Any other value leaves the list empty,
        // so the method returns no rows.
        if (procType == 1) {
            kids = findAudioWordIds(itemCode, grade, unit);
        } else if (procType == 2) {
            kids = findTextsByPrefix(itemCode, usbAction);
        }

        if (kids == null || kids.size() <= 0) {
            return wordItems;
        }
        for (int i = 0; i < kids.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("knowId", kids.get(i));
            String oldlevel = wordCache.getWordLevelFromList(his, kids.get(i));
            // The stored level string is parsed as a float and truncated, so 85.9 becomes 85. A
            // non-numeric string makes parseFloat throw NumberFormatException.
            int level = (int) Float.parseFloat(oldlevel);
            map.put("tlevel", level);
            // A level above 69 gets the mastered label and anything else the not-mastered label,
            // the same threshold the mastery statistics use.
            if (level > 69) {
                map.put("Score", "已掌握");
            } else {
                map.put("Score", "未掌握");
            }

            // Word text and meaning come from the map returned by getWordCateMean, which is called
            // once for each key.
            map.put("Content", wordCache.getWordCateMean(kids.get(i)).get("WordText"));
            map.put("TextContent", wordCache.getWordCateMean(kids.get(i)).get("wordCateMean"));
            // Fixed defaults for the list row: type 1, not shown expanded, and zero question
            // counters.
            map.put("type", "1");
            map.put("isShow", "false");
            map.put("qsNumSize", 0);
            map.put("qsKnow", 0);
            wordItems.add(map);
        }
        return wordItems;
    }

    /**
     * Builds rows the same way as buildWordItems, but the ids come from the ts_word_rank queries.
     */
    public List<Map<String, Object>> buildRankWordItems(List<WordWeikeAndLevelBean.WordsBean> his, String itemCode, String grade, String unit, int procType, String usbAction) {
        List<Map<String, Object>> wordItems = new ArrayList<>();
        List<String> kids = new ArrayList<>();


        if (procType == 1) {
            kids = findRankAudioWordIds(itemCode, grade, unit);
        } else if (procType == 2) {
            kids = findRankTextsByPrefix(itemCode, usbAction);
        }

        if (kids == null || kids.size() <= 0) {
            return wordItems;
        }
        for (int i = 0; i < kids.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("knowId", kids.get(i));
            String oldlevel = wordCache.getWordLevelFromList(his, kids.get(i));
            int level = (int) Float.parseFloat(oldlevel);
            map.put("tlevel", level);
            if (level > 69) {
                map.put("Score", "已掌握");
            } else {
                map.put("Score", "未掌握");
            }

            map.put("Content", wordCache.getWordCateMean(kids.get(i)).get("WordText"));
            map.put("TextContent", wordCache.getWordCateMean(kids.get(i)).get("wordCateMean"));
            map.put("type", "1");
            map.put("isShow", "false");
            map.put("qsNumSize", 0);
            map.put("qsKnow", 0);
            wordItems.add(map);
        }
        return wordItems;
    }

    public String getBookTitle(String versionId, String gradeId) {
        int book = 0;
        // Version 33 gives book number 1, version 42 gives 2, and any other version gives 0. The
        // grade id is parsed as an int, so non-numeric text throws NumberFormatException. It is
        // spelled in Chinese numerals between 第 and 册, so grade 3 of version 33 ends in 1第三册.
        if ("33".equals(versionId)) {
            book = 1;
        } else if ("42".equals(versionId)) {
            book = 2;
        }
        String gname = "点读经典" + book + "第" + toChineseNumber(Integer.parseInt(gradeId)) + "册";
        return gname;
    }

    // Appends a "-n" counter to repeated names; names that occur only once stay unchanged
    public void renameDuplicateNames(List<BasicInfo> list) {
        Map<String, Integer> counts = new HashMap<>();
        // Pass one appends each name's running count and tallies the totals: [A, B, A] becomes
        // [A-1, B-1, A-2], with A = 2 and B = 1.
        for (int i = 0; i < list.size(); i++) {
            BasicInfo bi = list.get(i);
            String name = bi.getName();
            int num = (counts.get(name) == null ? 0 : counts.get(name)) + 1;
            counts.put(name, num);
            bi.setName(name + "-" + num);
        }
        // Pass two strips the text after the last hyphen, which is the suffix just added even when
        // a name has hyphens of its own. It then restores names whose total is 1, so B-1 becomes B
        // while A-1 and A-2 stay.
        for (int i = 0; i < list.size(); i++) {
            BasicInfo bi = list.get(i);
            String name = bi.getName();
            if (name.contains("-")) {
                name = name.substring(0, name.lastIndexOf("-"));
            }

            if (counts.get(name) != null && counts.get(name) == 1) {
                bi.setName(name);
            }
        }
    }

    public static String digitToChinese(int digit, int length) {
        // A 1 in the tens place (length 2) is dropped, so 1x reads 十x instead of 一十x. 0 becomes 零
        // only as a lone digit and is silent otherwise. Values outside 0 to 9 give an empty
        // string.
        switch (digit) {
            case 1:
                if (length == 2) {
                    return "";
                } else {
                    return "一";
                }
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "七";
            case 8:
                return "八";
            case 9:
                return "九";
            case 0:
                if (length == 1) {
                    return "零";
                } else {
                    return "";
                }
        }

        return "";
    }

    public static String chinesePlaceUnit(int i) {
        // Gives the place name for a number with the given digit count: 2 gives 十, 3 gives 百, 4
        // gives 千, and any other count gives an empty string.
        switch (i) {
            case 2:
                return "十";
            case 3:
                return "百";
            case 4:
                return "千";
        }
        return "";
    }
}
