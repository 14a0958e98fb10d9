/*
 * Builds vocabulary recitation questions from word records, shows and grades them on Android
 * views, and writes practice results back through LocalDataDao. Building runs through
 * buildQuestion, which maps a builder code to one of eleven question kinds. Each built question
 * stores its own Rstyle kind and an Rstatus: 1 for a three-option choice, 2 for typed input.
 * showQuestion and checkAnswer dispatch on that Rstatus, so a question must be built before it is
 * shown or graded. After a session, saveReciteProgress updates one level row per word and kind,
 * then folds those rows into a per-word summary row with item order "0". buildTestRecordList turns
 * the same practice and right counts into per-attempt test records.
 */
package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.Personal_Wordpart_Level;
import com.brivetro.highstudent.entity.Recite_Question;
import com.brivetro.highstudent.entity.Recite_WordsBasic;
import com.brivetro.highstudent.entity.Ts_practice_record;
import com.brivetro.highstudent.entity.Ts_test_record;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds no shared state besides the question cap. Every method that touches storage opens its own
 * LocalDataDao from the Context it is given.
 */
public class ReciteQuestionBuilder {
    /**
     * Compared against the question count in generateQuestions with flag 1; the number of
     * questions sampled there is the literal 20, not this field.
     */
    private int maxQuestions = 20;

    /**
     * Typed-input question (Rstatus 2) stored as kind 7. The expected answer is the first
     * "/"-separated entry of the third-person form, and checkTextAnswer compares with equals, so
     * only that entry is accepted. The field must be non-null; addQuestionsByType and
     * generateQuestions check it before calling buildQuestion with code 8.
     */
    private Recite_Question buildThreeSingleQuestion(Context context, Recite_WordsBasic word) {
        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(7);
        question.setRstatus(2);
        // The prompt wraps the word in a font colour tag, which showQuestion renders through
        // Html.fromHtml.
        question.setrQuestion("请写出<font color=\"#02c874\">" + word.getWordText() + "</font>的第三人称单数形式。");
        question.setrAnswert(word.getThreeSingle().split("/")[0]);

        return question;
    }

    /**
     * Three-option question stored as kind 8. Option 1 and the answer are the first "/" segment of
     * the synonym field, taken whole with any spaces. Options 2 and 3 are the first two strings
     * the DAO returns for the word's IN list, and then all three are shuffled. The DAO result must
     * hold at least two entries, or get(1) throws.
     */
    private Recite_Question buildSynonymQuestion(Context context, Recite_WordsBasic word) {
        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(8);
        question.setRstatus(1);
        question.setrQuestion("下面哪个单词是<font color=\"#02c874\">" + word.getWordText() + "</font>的同义词？");
        question.setrSelect1(word.getSame().split("/")[0]);
        question.setrAnswert(word.getSame().split("/")[0]);

        // The IN list holds the word, its synonyms and its antonyms; it is passed to the DAO
        // lookup with a count of 2.
        String clause = buildWordInClause(word);
        LocalDataDao dao = new LocalDataDao(context);
        List<String> options = dao.getRandomWordOptions(clause, 2);
        question.setrSelect2(options.get(0));
        question.setrSelect3(options.get(1));

        // Shuffled only after all three options are set, so the answer can land in any slot.
        // Grading matches options by text, not by position.
        shuffleOptions(question);
        return question;
    }

    /**
     * Recomputes the summary row (item order "0") of each touched word from its per-kind rows,
     * after saveReciteProgress has written them. Ids are first de-duplicated in first-seen order,
     * so a word practised in several kinds is summarised once.
     */
    private void saveWordLevels(List<Personal_Wordpart_Level> progressItems, Context context) {
        List<String> wordIds = new ArrayList<>();
        LocalDataDao dao = new LocalDataDao(context);

        for (Personal_Wordpart_Level item : progressItems) {
            boolean added = true;
            for (String id : wordIds) {
                if (item.getWord_id().equals(id)) {
                    added = false;
                    break;
                }
            }
            if (added) {
                wordIds.add(item.getWord_id());
            }
        }

        // A word with only one stored row gets no summary, because both branches need more than
        // one row. A lone per-kind row therefore writes nothing, and a lone summary row is left as
        // is.
        for (String wordId : wordIds) {
            List<Personal_Wordpart_Level> levels = dao.getPersonalWordpartLevels(wordId);
            if (levels.size() > 0) {
                // Stats come from the non-summary rows only: key 1 is total practices, key 2 total
                // right answers, key 3 the average level.
                Map<Integer, Integer> stats = computeLevelStats(levels);
                // A summary row already exists, so its totals, average level and last time are
                // overwritten and it is updated in place.
                if (hasBaseItem(levels) && levels.size() > 1) {
                    Personal_Wordpart_Level baseLevel = findBaseLevel(levels);
                    baseLevel.setPractice_times(stats.get(1) + "");
                    baseLevel.setRight_time(stats.get(2) + "");
                    baseLevel.setLevel(stats.get(3) + "");
                    baseLevel.setLast_time(CommonUtils.getNowTime());
                    dao.updatePersonalWordpartLevel(baseLevel);
                } else if (!hasBaseItem(levels) && levels.size() > 1) {
                    Personal_Wordpart_Level baseLevel = new Personal_Wordpart_Level();
                    baseLevel.setType("0");
                    baseLevel.setWord_id(wordId);
                    baseLevel.setItem_order("0");
                    baseLevel.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
                    baseLevel.setPractice_times(stats.get(1) + "");
                    baseLevel.setRight_time(stats.get(2) + "");
                    baseLevel.setLevel(stats.get(3) + "");
                    baseLevel.setLast_time(CommonUtils.getNowTime());
                    dao.insertWordpartLevel(baseLevel);
                }
            }
        }
    }

    /**
     * True if any row has item order "0", the summary marker that saveWordLevels uses. A row with
     * a null item order would throw here.
     */
    private boolean hasBaseItem(List<Personal_Wordpart_Level> levels) {
        boolean hasBase = false;
        for (Personal_Wordpart_Level level : levels) {
            if (level.getItem_order().equals("0")) {
                hasBase = true;
                break;
            }
        }
        return hasBase;
    }

    /**
     * Returns the first summary row, or null if there is none. saveWordLevels calls it only after
     * hasBaseItem returned true, so the result is non-null there.
     */
    private Personal_Wordpart_Level findBaseLevel(List<Personal_Wordpart_Level> levels) {
        Personal_Wordpart_Level baseLevel = null;
        for (Personal_Wordpart_Level level : levels) {
            if (level.getItem_order().equals("0")) {
                baseLevel = level;
                break;
            }
        }
        return baseLevel;
    }

    /**
     * Turns a stored level string into an int. An empty string gives 0, and a decimal is truncated
     * toward zero ("3.9" becomes 3). Any other text goes through Integer.parseInt and throws
     * NumberFormatException if it is not numeric.
     */
    private int parseLevelValue(String value) {
        int result = 0;
        if (value.length() > 0) {
            if (value.contains(".")) {
                result = (int) Float.parseFloat(value);
            } else {
                result = Integer.parseInt(value);
            }
        }
        return result;
    }

    /**
     * Applies one of six orderings of the three options, each with equal chance. Case 1 swaps A
     * and B, 2 swaps B and C, 3 keeps the order, 4 rotates to B, C, A, 5 swaps A and C, and 6
     * rotates to C, A, B. The default branch is never reached, since nextInt(6) plus 1 stays in 1
     * to 6.
     */
    private void shuffleOptions(Recite_Question question) {
        Random random = new Random();
        // Options are copied to locals first, so each case assigns from the original order rather
        // than a half-changed one.
        String option1 = question.getrSelect1();
        String option2 = question.getrSelect2();
        String option3 = question.getrSelect3();

        int choice = 1 + random.nextInt(6);
        switch (choice) {
            case 1:
                question.setrSelect1(option2);
                question.setrSelect2(option1);
                break;
            case 2:
                question.setrSelect2(option3);
                question.setrSelect3(option2);
                break;
            case 3:
            default:
                break;
            case 4:
                question.setrSelect1(option2);
                question.setrSelect2(option3);
                question.setrSelect3(option1);
                break;
            case 5:
                question.setrSelect1(option3);
                question.setrSelect3(option1);
                break;
            case 6:
                question.setrSelect1(option3);
                question.setrSelect2(option1);
                question.setrSelect3(option2);
                break;
        }
    }

    /**
     * Builds a parenthesised, comma-separated SQL list of quoted strings. It holds the word, then
     * the first space-delimited token of each "/" entry in the synonym field and then in the
     * antonym field. Example: word big, synonyms "large/huge adj" and antonyms "small" give
     * ('big','large','huge','small'). Empty or null fields add nothing, so the list always holds
     * at least the word.
     */
    private String buildWordInClause(Recite_WordsBasic word) {
        List<String> words = new ArrayList<>();
        words.add(word.getWordText());

        if (word.getSame() != null && word.getSame().length() > 0) {
            String[] sameWords = word.getSame().split("/");
            for (String w : sameWords) {
                words.add(w.split(" ")[0]);
            }
        }

        if (word.getAgaint() != null && word.getAgaint().length() > 0) {
            String[] antonyms = word.getAgaint().split("/");
            for (String w : antonyms) {
                words.add(w.split(" ")[0]);
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < words.size(); i++) {
            // Escape quotes so words like "o'clock" stay inside the SQL literal
            String w = words.get(i);
            if (w != null) {
                w = w.replace("'", "''");
            }
            if (i == 0) {
                sb.append("'" + w + "'");
            } else {
                sb.append(",'" + w + "'");
            }
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Grades a choice question by comparing texts, and the option equal to the expected answer
     * gets the true background. If a chosen answer is recorded and matches, rAnswer is set true.
     * Otherwise the option equal to the chosen answer gets the false background, so a wrong pick
     * shows two coloured buttons. With no chosen answer, only the correct option is marked and
     * rAnswer is left unchanged.
     */
    private void highlightChoiceAnswer(TextView btn1, TextView btn2, TextView btn3, Recite_Question question) {
        if (question.getrAnswert().equals(question.getrSelect1())) {
            btn1.setBackgroundResource(R.drawable.yes_true_solid);
        } else if (question.getrAnswert().equals(question.getrSelect2())) {
            btn2.setBackgroundResource(R.drawable.yes_true_solid);
        } else if (question.getrAnswert().equals(question.getrSelect3())) {
            btn3.setBackgroundResource(R.drawable.yes_true_solid);
        }

        if (question.getrAnswers() != null && question.getrAnswers().length() > 0) {
            if (question.getrAnswers().equals(question.getrAnswert())) {
                question.setrAnswer(true);
            } else if (question.getrAnswers().equals(question.getrSelect1())) {
                btn1.setBackgroundResource(R.drawable.yes_false_solid);
            } else if (question.getrAnswers().equals(question.getrSelect2())) {
                btn2.setBackgroundResource(R.drawable.yes_false_solid);
            } else if (question.getrAnswers().equals(question.getrSelect3())) {
                btn3.setBackgroundResource(R.drawable.yes_false_solid);
            }
        }
    }

    /**
     * Grades typed input by exact, case-sensitive equality with the expected answer. The text
     * turns green or red, and rAnswer is set only on a match. Empty input is not graded: the
     * expected answer is written into the field in green, and rAnswers stays unset.
     */
    private void checkTextAnswer(EditText input, Recite_Question question) {
        if (input.getText().toString().length() > 0) {
            question.setrAnswers(input.getText().toString());
            if (question.getrAnswers().equals(question.getrAnswert())) {
                input.setTextColor(Color.GREEN);
                question.setrAnswer(true);
            } else {
                input.setTextColor(Color.RED);
            }
        } else {
            input.setText(question.getrAnswert());
            input.setTextColor(Color.GREEN);
        }
        // Disabled in every branch, so the answer cannot be edited after checking;
        // showInputQuestion re-enables it.
        input.setEnabled(false);
    }

    /**
     * Draws random ints in [0, max) until count distinct ones are collected, keeping them in draw
     * order. With count equal to max, the result is a random permutation. The loop draws before it
     * tests the size, so max must be positive (nextInt(0) throws), and count must not exceed max
     * or the loop never ends.
     */
    private List<Integer> randomDistinctIndices(int max, int count) {
        List<Integer> result = new ArrayList<>();
        Random random = new Random();
        do {
            int index = random.nextInt(max);
            boolean exists = false;
            for (Integer idx : result) {
                if (idx.equals(index)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                result.add(index);
            }
        } while (result.size() < count);
        return result;
    }

    /**
     * Shows the choice panel and hides the input panel. Options are prefixed A., B. and C. in
     * their shuffled order.
     */
    private void showChoiceQuestion(LinearLayout choiceLayout, RelativeLayout inputLayout,
             TextView questionText, TextView option1, TextView option2, TextView option3, Recite_Question question) {
        inputLayout.setVisibility(View.GONE);
        choiceLayout.setVisibility(View.VISIBLE);
        questionText.setText(Html.fromHtml(question.getrQuestion()));
        option1.setText("A. " + question.getrSelect1());
        option2.setText("B. " + question.getrSelect2());
        option3.setText("C. " + question.getrSelect3());
    }

    /**
     * Shows the input panel and re-enables the field that checkTextAnswer disabled. The field's
     * text and colour are left as they are.
     */
    private void showInputQuestion(LinearLayout choiceLayout, RelativeLayout inputLayout,
                                   TextView questionText, EditText answerInput, Recite_Question question) {
        inputLayout.setVisibility(View.VISIBLE);
        choiceLayout.setVisibility(View.GONE);
        questionText.setText(Html.fromHtml(question.getrQuestion()));
        answerInput.setEnabled(true);
    }

    /**
     * Adds at most one question whose stored Rstyle equals rstyle. The builder code passed to
     * buildQuestion is rstyle plus one for kinds 1 to 9, 1 for kind 10 (meaning) and 11 for kind
     * 11 (phonetic). Kinds 1 to 9 are added only when the matching word field is non-empty, while
     * kinds 10 and 11 are always added. Example: rstyle 3 checks the past tense field and calls
     * buildQuestion with 4, which builds a question stored with Rstyle 3. Values outside 1 to 11
     * add nothing.
     */
    private void addQuestionsByType(Context context, List<Recite_Question> questions, Recite_WordsBasic word, int rstyle) {
        switch (rstyle) {
            case 1:
                if (word.getMore() != null && word.getMore().length() > 0) {
                    questions.add(buildQuestion(context, 2, word));
                }
                break;
            case 2:
                if (word.getMost() != null && word.getMost().length() > 0) {
                    questions.add(buildQuestion(context, 3, word));
                }
                break;
            case 3:
                if (word.getPast() != null && word.getPast().length() > 0) {
                    questions.add(buildQuestion(context, 4, word));
                }
                break;
            case 4:
                if (word.getPastParticiple() != null && word.getPastParticiple().length() > 0) {
                    questions.add(buildQuestion(context, 5, word));
                }
                break;
            case 5:
                if (word.getPlural() != null && word.getPlural().length() > 0) {
                    questions.add(buildQuestion(context, 6, word));
                }
                break;
            case 6:
                if (word.getPresentParticiple() != null && word.getPresentParticiple().length() > 0) {
                    questions.add(buildQuestion(context, 7, word));
                }
                break;
            case 7:
                if (word.getThreeSingle() != null && word.getThreeSingle().length() > 0) {
                    questions.add(buildQuestion(context, 8, word));
                }
                break;
            case 8:
                if (word.getSame() != null && word.getSame().length() > 0) {
                    questions.add(buildQuestion(context, 9, word));
                }
                break;
            case 9:
                if (word.getAgaint() != null && word.getAgaint().length() > 0) {
                    questions.add(buildQuestion(context, 10, word));
                }
                break;
            case 10:
                questions.add(buildQuestion(context, 1, word));
                break;
            case 11:
                questions.add(buildQuestion(context, 11, word));
                break;
        }
    }

    /**
     * Expands one question's counts into per-attempt records. It makes righttime records scored
     * "1", then practicetime minus righttime records scored "0", each worth "1" and tied to the
     * practice record's local id. Example: practised 3 times and right once gives one "1" record
     * and two "0" records.
     */
    private List<Ts_test_record> buildTestRecords(Recite_Question question,Ts_practice_record record) {
        List<Ts_test_record> records = new ArrayList<>();

        if (question.getRighttime() > 0) {
            for (int i = 0; i < question.getRighttime(); i++) {
                Ts_test_record testRecord = new Ts_test_record();
                testRecord.setPractice_record_localid(record.getLocalid());
                testRecord.setTest_type("1");
                testRecord.setItem_order(question.getRstyle() + "");
                // Qsnum is copied from the practice record's ascore, so every record of the
                // session carries the same value.
                testRecord.setQsnum(record.getAscore());
                testRecord.setTest_id(question.getWordId());
                testRecord.setAnswer(question.getrAnswert());
                testRecord.setScore("1");
                testRecord.setAscore("1");
                testRecord.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
                records.add(testRecord);
            }
        }

        // If righttime exceeds practicetime, this count is negative and no "0" records are added.
        int wrongCount = question.getPracticetime() - question.getRighttime();
        for (int i = 0; i < wrongCount; i++) {
            Ts_test_record testRecord = new Ts_test_record();
            testRecord.setPractice_record_localid(record.getLocalid());
            testRecord.setTest_type("1");
            testRecord.setItem_order(question.getRstyle() + "");
            testRecord.setQsnum(record.getAscore());
            testRecord.setTest_id(question.getWordId());
            testRecord.setAnswer(question.getrAnswert());
            testRecord.setScore("0");
            testRecord.setAscore("1");
            testRecord.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
            records.add(testRecord);
        }

        return records;
    }

    /**
     * Aggregates the per-kind rows of one word and skips the summary row. Key 1 is the practice
     * total, key 2 the right total, and key 3 the average level truncated to an int. Each level is
     * truncated before summing, and an empty level adds 0 but still counts. Example: levels "2.7"
     * and "3" sum to 5 over 2 rows, which gives 2.
     */
    @SuppressLint({"UseSparseArrays"})
    private Map<Integer, Integer> computeLevelStats(List<Personal_Wordpart_Level> levels) {
        Map<Integer, Integer> stats = new HashMap<>();

        int totalPracticeTimes = 0;
        int totalRightTimes = 0;
        float totalLevel = 0.0F;
        int count = 0;

        for (Personal_Wordpart_Level level : levels) {
            if (!level.getItem_order().equals("0")) {
                count++;
                // Practice and right counts must be plain integer strings, or Integer.parseInt
                // throws NumberFormatException.
                totalPracticeTimes += Integer.parseInt(level.getPractice_times());
                totalRightTimes += Integer.parseInt(level.getRight_time());

                if (level.getLevel().length() > 0) {
                    if (level.getLevel().contains(".")) {
                        totalLevel += (int) Float.parseFloat(level.getLevel());
                    } else {
                        totalLevel += Integer.parseInt(level.getLevel());
                    }
                }
            }
        }

        stats.put(1, totalPracticeTimes);
        stats.put(2, totalRightTimes);
        // This is float division. With no non-summary rows, count is 0, totalLevel/count is NaN,
        // and the cast yields 0 instead of throwing.
        stats.put(3, (int) (totalLevel / count));

        return stats;
    }

    /**
     * Three-option meaning question stored as kind 10. The correct option is the word's meaning,
     * and options 2 and 3 are the "Cm" values of the first two maps the DAO returns for this word.
     * Fewer than two maps makes get(1) throw.
     */
    private Recite_Question buildMeaningQuestion(Context context, Recite_WordsBasic word) {
        LocalDataDao dao = new LocalDataDao(context);
        List<Map<String, String>> options = dao.getRandomWordPairs(word.getWordText());

        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(10);
        question.setRstatus(1);
        question.setrQuestion("<font color=\"#02c874\">" + word.getWordText() + "</font>的中文释义？");
        question.setrSelect1(word.getMeaning());
        question.setrSelect2(options.get(0).get("Cm"));
        question.setrSelect3(options.get(1).get("Cm"));
        question.setrAnswert(word.getMeaning());

        shuffleOptions(question);
        return question;
    }

    /**
     * Same shape as the synonym question, but stored as kind 9 and built from the first "/"
     * segment of the antonym field. The other two options come from the same IN list and DAO
     * lookup.
     */
    private Recite_Question buildAntonymQuestion(Context context, Recite_WordsBasic word) {
        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(9);
        question.setRstatus(1);
        question.setrQuestion("下面哪个单词是<font color=\"#02c874\">" + word.getWordText() + "</font>的反义词？");
        question.setrSelect1(word.getAgaint().split("/")[0]);
        question.setrAnswert(word.getAgaint().split("/")[0]);

        String clause = buildWordInClause(word);
        LocalDataDao dao = new LocalDataDao(context);
        List<String> options = dao.getRandomWordOptions(clause, 2);
        question.setrSelect2(options.get(0));
        question.setrSelect3(options.get(1));

        shuffleOptions(question);
        return question;
    }

    /**
     * Typed-input question stored as kind 11. It shows the British and American phonetics and
     * expects the word text itself.
     */
    private Recite_Question buildPhoneticQuestion(Context context, Recite_WordsBasic word) {
        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(11);
        question.setRstatus(2);
        question.setrQuestion("英:<font color=\"#02c874\">" + word.getPhoneticEn() +
                "</font> ; 美:<font color=\"#02c874\">" + word.getPhoneticAm() + "</font>看音标写单词");
        question.setrAnswert(word.getWordText());

        return question;
    }

    /**
     * Typed comparative question stored as kind 1. The answer is the first "/" entry, so a field
     * "cleverer/more clever" accepts only "cleverer".
     */
    private Recite_Question buildComparativeQuestion(Context context, Recite_WordsBasic word) {
        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(1);
        question.setRstatus(2);
        question.setrQuestion("请写出<font color=\"#02c874\">" + word.getWordText() + "</font>的比较级。");
        question.setrAnswert(word.getMore().split("/")[0]);

        return question;
    }

    /**
     * Typed superlative question stored as kind 2, answered by the first "/" entry of the
     * superlative field.
     */
    private Recite_Question buildSuperlativeQuestion(Context context, Recite_WordsBasic word) {
        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(2);
        question.setRstatus(2);
        question.setrQuestion("请写出<font color=\"#02c874\">" + word.getWordText() + "</font>的最高级。");
        question.setrAnswert(word.getMost().split("/")[0]);

        return question;
    }

    /**
     * Typed past tense question stored as kind 3. A field "learned/learnt" expects only "learned".
     */
    private Recite_Question buildPastTenseQuestion(Context context, Recite_WordsBasic word) {
        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(3);
        question.setRstatus(2);
        question.setrQuestion("请写出<font color=\"#02c874\">" + word.getWordText() + "</font>的过去式。");
        question.setrAnswert(word.getPast().split("/")[0]);

        return question;
    }

    /**
     * Typed past participle question stored as kind 4, answered by the first "/" entry.
     */
    private Recite_Question buildPastParticipleQuestion(Context context, Recite_WordsBasic word) {
        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(4);
        question.setRstatus(2);
        question.setrQuestion("请写出<font color=\"#02c874\">" + word.getWordText() + "</font>的过去分词。");
        question.setrAnswert(word.getPastParticiple().split("/")[0]);

        return question;
    }

    /**
     * Typed plural question stored as kind 5, answered by the first "/" entry of the plural field.
     */
    private Recite_Question buildPluralQuestion(Context context, Recite_WordsBasic word) {
        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(5);
        question.setRstatus(2);
        question.setrQuestion("请写出<font color=\"#02c874\">" + word.getWordText() + "</font>的复数形式。");
        question.setrAnswert(word.getPlural().split("/")[0]);

        return question;
    }

    /**
     * Typed present participle question stored as kind 6, answered by the first "/" entry.
     */
    private Recite_Question buildPresentParticipleQuestion(Context context, Recite_WordsBasic word) {
        Recite_Question question = new Recite_Question();
        question.setWordId(word.getWordId());
        question.setWordtext(word.getWordText());

        question.setRstyle(6);
        question.setRstatus(2);
        question.setrQuestion("请写出<font color=\"#02c874\">" + word.getWordText() + "</font>的现在分词。");
        question.setrAnswert(word.getPresentParticiple().split("/")[0]);

        return question;
    }

    /**
     * Writes results for each practised question (practicetime above 0) to the level row keyed by
     * word id and stored Rstyle. It then refreshes each touched word's summary through
     * saveWordLevels. Item orders are Rstyle values 1 to 11, so they never collide with the
     * summary order "0".
     */
    public void saveReciteProgress(List<Recite_Question> questions, Context context) {
        List<Personal_Wordpart_Level> levels = new ArrayList<>();
        LocalDataDao dao = new LocalDataDao(context);

        for (Recite_Question question : questions) {
            if (question.getPracticetime() > 0) {
                Personal_Wordpart_Level level = dao.getPersonalWordpartLevel(question.getWordId(), question.getRstyle() + "");

                // The DAO returns an object either way, and a null word id means no row exists
                // yet. In that case the same object is filled and inserted.
                if (level.getWord_id() != null) {
                    // Counts accumulate across sessions, while level and last time are replaced
                    // with this session's values. Example: a stored 4 practices and 2 right, plus
                    // a session of 2 practices and 1 right, gives 6 and 3.
                    int practiceTimes = Integer.parseInt(level.getPractice_times()) + question.getPracticetime();
                    level.setPractice_times(practiceTimes + "");
                    int rightTimes = Integer.parseInt(level.getRight_time()) + question.getRighttime();
                    level.setRight_time(rightTimes + "");
                    level.setLevel(question.getTlevel() + "");
                    level.setLast_time(CommonUtils.getNowTime());
                    dao.updatePersonalWordpartLevel(level);
                    levels.add(level);
                } else {
                    level.setType("0");
                    level.setWord_id(question.getWordId());
                    level.setItem_order(question.getRstyle() + "");
                    level.setUser_id(MyApplication.getInstance().getDefaultUser() + "");
                    level.setPractice_times(question.getPracticetime() + "");
                    level.setRight_time(question.getRighttime() + "");
                    level.setLevel(question.getTlevel() + "");
                    level.setLast_time(CommonUtils.getNowTime());
                    dao.insertWordpartLevel(level);
                    levels.add(level);
                }
            }
        }

        // Runs after all per-kind writes, so the summary reads the updated rows.
        saveWordLevels(levels, context);
    }

    /**
     * Returns whole seconds from oldTime to newTime, both in yyyy-MM-dd HH:mm:ss in the default
     * time zone, negative if newTime is earlier. Example: 10:00:00 to 10:01:30 on the same day
     * gives 90. If either string fails to parse, the stack trace is printed and 0 is returned,
     * because the result is assigned only after both parses succeed.
     */
    public long secondsBetween(String oldTime, String newTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        long seconds = 0L;
        try {
            cal.setTime(sdf.parse(oldTime));
            long oldMillis = cal.getTimeInMillis();
            cal.setTime(sdf.parse(newTime));
            long newMillis = cal.getTimeInMillis();
            seconds = (newMillis - oldMillis) / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * Grades by Rstatus: 1 goes to option highlighting and 2 to the typed field. Any other status
     * does nothing.
     */
    public void checkAnswer(EditText inputAnswer, TextView option1, TextView option2, TextView option3, Recite_Question question) {
        switch (question.getRstatus()) {
            case 1:
                highlightChoiceAnswer(option1, option2, option3, question);
                break;
            case 2:
                checkTextAnswer(inputAnswer, question);
                break;
        }
    }

    /**
     * Returns a new list in random order, built from a full permutation of distinct indices, and
     * leaves the input list unchanged. An empty list throws, because randomDistinctIndices draws
     * once with max 0.
     */
    public List<Recite_Question> shuffleQuestions(List<Recite_Question> questions) {
        List<Integer> indices = randomDistinctIndices(questions.size(), questions.size());
        List<Recite_Question> result = new ArrayList<>();

        for (Integer idx : indices) {
            result.add(questions.get(idx));
        }

        return result;
    }

    /**
     * Sorts in place, ascending by tlevel, with an exchange sort: each later item with a lower
     * level is swapped into slot i. Each remove/add pair acts as a swap, because removing and
     * re-inserting at i leaves index j still pointing at the lower item. The swaps can reorder
     * items of equal level.
     */
    public void sortByTlevel(List<Recite_Question> questions) {
        for (int i = 0; i < questions.size() - 1; i++) {
            int innerStart = i + 1;
            for (int j = innerStart; j < questions.size(); j++) {
                if (questions.get(i).getTlevel() > questions.get(j).getTlevel()) {
                    Recite_Question temp = questions.get(i);
                    Recite_Question lower = questions.get(j);

                    questions.remove(i);
                    questions.add(i, lower);
                    questions.remove(j);
                    questions.add(j, temp);
                }
            }
        }
        Log.i("returnWordIds", "排序已完成");
    }

    /**
     * Switches the visible panel by Rstatus. A status other than 1 or 2 leaves the views
     * unchanged.
     */
    public void showQuestion(LinearLayout choiceLayout, RelativeLayout inputLayout, EditText inputAnswer,
                             TextView questionText, TextView option1, TextView option2, TextView option3,
                             Recite_Question question) {
        switch (question.getRstatus()) {
            case 1:
                showChoiceQuestion(choiceLayout, inputLayout, questionText, option1, option2, option3, question);
                break;
            case 2:
                showInputQuestion(choiceLayout, inputLayout, questionText, inputAnswer, question);
                break;
        }
    }

    /**
     * Builds questions for each word from its wordOrder, a list of stored Rstyle kinds passed to
     * addQuestionsByType. An empty value, "-1", a single unparseable value, or a comma string with
     * no non-empty parts adds all kinds 1 to 11. A single number adds that kind, and several
     * comma-separated values add each valid one and skip bad entries. Example: "3,10" adds the
     * past tense question if the word has one, then the meaning question.
     */
    public List<Recite_Question> buildQuestions(Context context, List<Recite_WordsBasic> words) {
        List<Recite_Question> questions = new ArrayList<>();

        for (Recite_WordsBasic word : words) {
            String wordOrder = word.getWordOrder();
            if (TextUtils.isEmpty(wordOrder)) {
                for (int i = 1; i < 12; i++) {
                    addQuestionsByType(context, questions, word, i);
                }
            } else if (wordOrder.contains(",")) {
                // String.split drops trailing empty parts, so "3," yields one part and ",," yields
                // none. It never returns null.
                String[] styles = wordOrder.split(",");
                if (styles != null && styles.length != 0) {
                    if (styles.length == 1) {
                        try {
                            int rstyle = Integer.parseInt(styles[0]);
                            if (rstyle == -1) {
                                for (int i = 1; i < 12; i++) {
                                    addQuestionsByType(context, questions, word, i);
                                }
                            } else {
                                addQuestionsByType(context, questions, word, rstyle);
                            }
                        } catch (Exception e) {
                            for (int i = 1; i < 12; i++) {
                                addQuestionsByType(context, questions, word, i);
                            }
                        }
                    } else if (styles.length > 1) {
                        // In this branch -1 is not expanded: it reaches addQuestionsByType and
                        // adds nothing. An entry with spaces, such as " 5", fails to parse and is
                        // skipped.
                        for (int i = 0; i < styles.length; i++) {
                            try {
                                int rstyle = Integer.parseInt(styles[i]);
                                addQuestionsByType(context, questions, word, rstyle);
                            } catch (Exception e) {
                                // 忽略无效的rstyle
                            }
                        }
                    }
                } else {
                    for (int i = 1; i < 12; i++) {
                        addQuestionsByType(context, questions, word, i);
                    }
                }
            } else {
                try {
                    int rstyle = Integer.parseInt(wordOrder);
                    if (rstyle == -1) {
                        for (int i = 1; i < 12; i++) {
                            addQuestionsByType(context, questions, word, i);
                        }
                    } else {
                        addQuestionsByType(context, questions, word, rstyle);
                    }
                } catch (Exception e) {
                    for (int i = 1; i < 12; i++) {
                        addQuestionsByType(context, questions, word, i);
                    }
                }
            }
        }

        return questions;
    }

    /**
     * Builds the meaning and phonetic questions for every word, plus each form, synonym and
     * antonym question whose field is non-empty, then post-processes by flag. Flag 1 keeps 20
     * random questions when there are more than maxQuestions. Flag 2 loads stored levels and
     * orders questions weakest first. Any other flag returns them in build order.
     */
    public List<Recite_Question> generateQuestions(Context context, List<Recite_WordsBasic> words, int flag) {
        List<Recite_Question> questions = new ArrayList<>();

        for (Recite_WordsBasic word : words) {
            questions.add(buildQuestion(context, 1, word));
            questions.add(buildQuestion(context, 11, word));

            if (word.getMore() != null && word.getMore().length() > 0) {
                questions.add(buildQuestion(context, 2, word));
            }

            if (word.getMost() != null && word.getMost().length() > 0) {
                questions.add(buildQuestion(context, 3, word));
            }

            if (word.getPast() != null && word.getPast().length() > 0) {
                questions.add(buildQuestion(context, 4, word));
            }

            if (word.getPastParticiple() != null && word.getPastParticiple().length() > 0) {
                questions.add(buildQuestion(context, 5, word));
            }

            if (word.getPlural() != null && word.getPlural().length() > 0) {
                questions.add(buildQuestion(context, 6, word));
            }

            if (word.getPresentParticiple() != null && word.getPresentParticiple().length() > 0) {
                questions.add(buildQuestion(context, 7, word));
            }

            if (word.getThreeSingle() != null && word.getThreeSingle().length() > 0) {
                questions.add(buildQuestion(context, 8, word));
            }

            if (word.getSame() != null && word.getSame().length() > 0) {
                questions.add(buildQuestion(context, 9, word));
            }

            if (word.getAgaint() != null && word.getAgaint().length() > 0) {
                questions.add(buildQuestion(context, 10, word));
            }
        }

        switch (flag) {
            case 1:
                if (questions.size() > maxQuestions) {
                    // The count exceeds 20 here, so drawing 20 distinct indices always finishes;
                    // the kept questions come out in random order.
                    List<Integer> indices = randomDistinctIndices(questions.size(), 20);
                    List<Recite_Question> limited = new ArrayList<>();
                    for (Integer idx : indices) {
                        limited.add(questions.get(idx));
                    }
                    questions = limited;
                }
                break;
            case 2:
                LocalDataDao dao = new LocalDataDao(context);
                for (Recite_Question q : questions) {
                    // The level is looked up by word id and the question's stored Rstyle, matching
                    // the rows saveReciteProgress writes. A missing row gives level 0.
                    Personal_Wordpart_Level level = dao.getPersonalWordpartLevel(q.getWordId(), q.getRstyle() + "");
                    if (level.getWord_id() != null) {
                        q.setTlevel(parseLevelValue(level.getLevel()));
                    } else {
                        q.setTlevel(0);
                    }
                    // startlevel records the level loaded here, alongside tlevel, which
                    // saveReciteProgress later writes back.
                    q.setStartlevel(q.getTlevel());
                }
                // Shuffling before sorting makes the order among questions of the same level vary
                // between sessions.
                questions = shuffleQuestions(questions);
                sortByTlevel(questions);
                break;
        }

        return questions;
    }

    /**
     * Keeps questions attempted at least once, the same test saveReciteProgress applies before
     * writing.
     */
    public List<Recite_Question> filterPracticed(List<Recite_Question> questions) {
        List<Recite_Question> result = new ArrayList<>();
        for (Recite_Question q : questions) {
            if (q.getPracticetime() > 0) {
                result.add(q);
            }
        }
        return result;
    }

    /**
     * Concatenates each question's records in question order, all tied to the same practice
     * record.
     */
    public List<Ts_test_record> buildTestRecordList(List<Recite_Question> questions, Ts_practice_record practiceRecord) {
        List<Ts_test_record> testRecords = new ArrayList<>();
        for (Recite_Question q : questions) {
            List<Ts_test_record> records = buildTestRecords(q, practiceRecord);
            testRecords.addAll(records);
        }
        return testRecords;
    }

    /**
     * Maps a builder code to a question kind, and the stored Rstyle differs from the code. Code 1
     * builds kind 10, codes 2 to 10 build kind code minus one, and code 11 builds kind 11. Each
     * case first logs the word and kind name, and unknown codes return null. Callers must check
     * the needed word field first, because the form builders split it without a null check.
     */
    public Recite_Question buildQuestion(Context context, int rstyle, Recite_WordsBasic word) {
        Recite_Question question = null;
        switch (rstyle) {
            case 1:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "中文释义");
                question = buildMeaningQuestion(context, word);
                break;
            case 2:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "比较级");
                question = buildComparativeQuestion(context, word);
                break;
            case 3:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "最高级");
                question = buildSuperlativeQuestion(context, word);
                break;
            case 4:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "过去式");
                question = buildPastTenseQuestion(context, word);
                break;
            case 5:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "过去分词");
                question = buildPastParticipleQuestion(context, word);
                break;
            case 6:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "复数");
                question = buildPluralQuestion(context, word);
                break;
            case 7:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "现在分词");
                question = buildPresentParticipleQuestion(context, word);
                break;
            case 8:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "第三人称单数");
                question = buildThreeSingleQuestion(context, word);
                break;
            case 9:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "同义词");
                question = buildSynonymQuestion(context, word);
                break;
            case 10:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "反义词");
                question = buildAntonymQuestion(context, word);
                break;
            case 11:
                CommonUtils.loggingm("<<<<<>>>>>", word.getWordText() + "单词原型");
                question = buildPhoneticQuestion(context, word);
                break;
        }
        return question;
    }
}
