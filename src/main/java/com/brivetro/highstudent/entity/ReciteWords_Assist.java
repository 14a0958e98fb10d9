package com.brivetro.highstudent.entity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.data.LocalDataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the recite-words screens: the stored unit selection, grade and unit names, and the
 * prefix, suffix, root, synonym and antonym lists of the selected units.
 * <p>
 * The unit selection is stored in the preferences as unit ids joined by ",". Categories are
 * numbered 1 prefix, 2 suffix, 3 root, 4 synonym, 5 antonym, as in ReciteWordsHelper.filterWords:
 * a word's Prefix, Suffix and Root columns hold affix ids, and its Same and Against columns hold
 * words joined by "/".
 */
public class ReciteWords_Assist {

    private static final String UNIT_SEPARATOR = ",";

    /**
     * Splits a stored unit selection into unit ids; null or empty text gives an empty list.
     */
    public List<String> StringToList(String units) {
        List<String> unitList = new ArrayList<String>();
        if (TextUtils.isEmpty(units)) {
            return unitList;
        }
        for (String unit : units.split(UNIT_SEPARATOR)) {
            if (unit.trim().length() > 0) {
                unitList.add(unit.trim());
            }
        }
        return unitList;
    }

    /**
     * Turns one unit id into the stored selection text that StringToList reads back.
     */
    public String StringToString(String unit) {
        return unit == null ? "" : unit.trim();
    }

    /**
     * Full grade label of a book grade id, e.g. "13" gives 七年级上.
     */
    public static String returnGradeName(String gradeId) {
        try {
            return GradeUnitRepository.getGradeName(Integer.parseInt(gradeId), 1);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Short series label of a book grade id, e.g. "13" gives 7A.
     */
    public static String returnGradeText(String gradeId) {
        if (gradeId == null) {
            return "";
        }
        return GradeUnitRepository.getSeriesName(gradeId);
    }

    /**
     * Grade label shown in the grade picker; the same text as returnGradeName.
     */
    public String Grade_numtoclass(String gradeId) {
        return returnGradeName(gradeId);
    }

    /**
     * Grades of the current book version.
     */
    public static List<Recite_GradeData> getReciteGrade(Context context) {
        return new LocalDataDao(context).getGradeDataList();
    }

    /**
     * Display name of a unit id.
     */
    public static String getBookUtil(String unit) {
        return GradeUnitRepository.getUnitName("1", unit);
    }

    /**
     * Rows of one category for the selected units. Each row has "prs" (the affix text, or the word
     * for synonyms and antonyms), "num" (how many words it covers), "count" (times practised) and
     * "level" (average level of those words, 0 to 100). Affixes that no selected word uses are
     * left out.
     */
    public List<Map<String, String>> newgetRecitespe(Activity activity, String versionId, String gradeId,
                                                     List<String> units, int category) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (units == null || units.isEmpty()) {
            return rows;
        }
        LocalDataDao dao = new LocalDataDao(activity);
        List<Recite_WordsBasic> words = dao.getReciteWordsByUnits(versionId, gradeId, units);
        if (category >= 1 && category <= 3) {
            for (Recite_PRS prs : affixes(dao, category)) {
                List<Recite_WordsBasic> covered = new ArrayList<Recite_WordsBasic>();
                for (Recite_WordsBasic word : words) {
                    String part = affixOf(word, category);
                    if (!TextUtils.isEmpty(part) && hasId(part, prs.getID())) {
                        covered.add(word);
                    }
                }
                if (covered.isEmpty()) {
                    continue;
                }
                String count = dao.getPrsById(prs.getID(), category).getPracticeCount();
                rows.add(row(prs.getText(), covered.size(), TextUtils.isEmpty(count) ? "0" : count,
                        averageLevel(dao, covered)));
            }
        } else if (category == 4 || category == 5) {
            for (Recite_WordsBasic word : words) {
                String related = category == 4 ? word.getSame() : word.getAgaint();
                if (TextUtils.isEmpty(related)) {
                    continue;
                }
                List<Recite_WordsBasic> covered = new ArrayList<Recite_WordsBasic>();
                covered.add(word);
                rows.add(row(word.getWordText(), splitWords(related).size(), "0", averageLevel(dao, covered)));
            }
        }
        return rows;
    }

    /**
     * Id of the prefix with this text, or "" when there is none.
     */
    public static String getprefixid(String text, Activity activity) {
        return findId(new LocalDataDao(activity).getPrefixes(), text);
    }

    /**
     * Id of the suffix with this text, or "" when there is none.
     */
    public static String getsuffixid(String text, Activity activity) {
        return findId(new LocalDataDao(activity).getSuffixes(), text);
    }

    /**
     * Id of the root with this text, or "" when there is none.
     */
    public static String getrootid(String text, Activity activity) {
        return findId(new LocalDataDao(activity).getRoots(), text);
    }

    /**
     * The word and its synonyms joined by "/", for the synonym practice.
     */
    public static String getSameList(Activity activity, String versionId, String gradeId, List<String> units,
                                     String wordText) {
        return relatedList(activity, versionId, gradeId, units, wordText, 4);
    }

    /**
     * The word and its antonyms joined by "/", for the antonym practice.
     */
    public static String getAgainstList(Activity activity, String versionId, String gradeId, List<String> units,
                                        String wordText) {
        return relatedList(activity, versionId, gradeId, units, wordText, 5);
    }

    private static String relatedList(Activity activity, String versionId, String gradeId, List<String> units,
                                      String wordText, int category) {
        StringBuilder list = new StringBuilder(wordText);
        for (Recite_WordsBasic word : new LocalDataDao(activity).getReciteWordsByUnits(versionId, gradeId, units)) {
            if (wordText.equals(word.getWordText())) {
                for (String related : splitWords(category == 4 ? word.getSame() : word.getAgaint())) {
                    list.append("/").append(related);
                }
                break;
            }
        }
        return list.toString();
    }

    private static List<Recite_PRS> affixes(LocalDataDao dao, int category) {
        if (category == 1) {
            return dao.getPrefixes();
        } else if (category == 2) {
            return dao.getSuffixes();
        }
        return dao.getRoots();
    }

    private static String affixOf(Recite_WordsBasic word, int category) {
        if (category == 1) {
            return word.getPrefix();
        } else if (category == 2) {
            return word.getSuffix();
        }
        return word.getRoot();
    }

    private static boolean hasId(String part, String id) {
        for (String one : part.split("\\W+")) {
            if (one.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static String findId(List<Recite_PRS> list, String text) {
        for (Recite_PRS prs : list) {
            if (prs.getText() != null && prs.getText().equals(text)) {
                return prs.getID();
            }
        }
        return "";
    }

    private static List<String> splitWords(String text) {
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        for (String word : text.split("/")) {
            if (word.trim().length() > 0) {
                list.add(word.trim());
            }
        }
        return list;
    }

    private static String averageLevel(LocalDataDao dao, List<Recite_WordsBasic> words) {
        float sum = 0;
        for (Recite_WordsBasic word : words) {
            try {
                sum += Float.parseFloat(dao.getWordPartLevelValue(word.getWordId()));
            } catch (NumberFormatException e) {
                // A level that is not a number counts as 0.
            }
        }
        return String.valueOf(Math.round(sum / words.size()));
    }

    private static Map<String, String> row(String text, int num, String count, String level) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("prs", text);
        row.put("num", String.valueOf(num));
        row.put("count", count);
        row.put("level", level);
        return row;
    }
}
