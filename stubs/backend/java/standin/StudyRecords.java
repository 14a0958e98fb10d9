/*
 * Part of the backend stand-in (see StandInServer): what the homework, paper, study, report and
 * question-bank areas read from the practice the app has uploaded. A practice record is a row of
 * the store's "practice_records" (practice_type 1 homework with practice_id the homework id, 3 a
 * paper with practice_id the paper id, others for free practice) and its answers are the rows of
 * "test_records" with its id, both kept by uploadPracticeRecord and insertPracticeAlltests
 * (SyncEndpoints). A test is answered right when its item_order 0 row (or, without one, all its
 * rows together) scores its full ascore, or when the app marked it is_right_type "0". A test's
 * question type and knowledge points (grammar knowledge_ids and word_ids) come from the test
 * catalogue that getPracticeTests serves (the store's "questions"), else the question type from the
 * record's qstype. Levels are percentages of right answers. Classmates are
 * the users whose school class application to the same teacher is approved; grade mates share the
 * profile's gradeId. Practice that needs the VIP course (auth.status in the answers that carry
 * tests) is open only to a user with an active, paid course in the store's "user_courses"
 * (CourseEndpoints.activeCourse; none in the seed, a test's own call adds one).
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Reads practice records, answers, levels, class and grade mates, and course rights. */
final class StudyRecords {
    /** The time the app writes into a practice record that is not submitted. */
    static final String UNSUBMITTED = "1970-01-01 00:00:00";

    private StudyRecords() {
    }

    /** One test as the user last answered it. */
    static final class Answer {
        final String testId;
        final String time;
        final boolean right;
        final boolean answered;
        final float score;
        final float ascore;

        Answer(String testId, String time, boolean right, boolean answered, float score, float ascore) {
            this.testId = testId;
            this.time = time;
            this.right = right;
            this.answered = answered;
            this.score = score;
            this.ascore = ascore;
        }
    }

    /** The user id the app sends (userId, user_id or uid). */
    static String uid(JsonObject json) {
        for (String key : new String[]{"userId", "user_id", "uid"}) {
            if (!text(json, key).isEmpty()) {
                return text(json, key);
            }
        }
        return "";
    }

    /**
     * The user's finished practice records, oldest first; practiceType and practiceId narrow them
     * when not empty.
     */
    static List<JsonObject> records(Store store, String uid, String practiceType, String practiceId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("practice_records")) {
            JsonObject record = element.getAsJsonObject();
            if (text(record, "user_id").equals(uid) && !text(record, "complete_time").isEmpty()
                    && (practiceType.isEmpty() || text(record, "practice_type").equals(practiceType))
                    && (practiceId.isEmpty() || text(record, "practice_id").equals(practiceId))) {
                found.add(record);
            }
        }
        found.sort((a, b) -> text(a, "complete_time").compareTo(text(b, "complete_time")));
        return found;
    }

    /** Whether the record was handed in (a submit time after the app's 1970 placeholder). */
    static boolean submitted(JsonObject record) {
        String time = text(record, "submit_time");
        return !time.isEmpty() && time.compareTo(UNSUBMITTED) > 0;
    }

    /** The answer rows of one practice record. */
    static List<JsonObject> testRows(Store store, String recordId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : store.list("test_records")) {
            JsonObject test = element.getAsJsonObject();
            if (text(test, "practice_record_id").equals(recordId)) {
                rows.add(test);
            }
        }
        return rows;
    }

    /** The tests answered in one record, by test id, in the order first answered. */
    static Map<String, Answer> answers(Store store, JsonObject record) {
        Map<String, List<JsonObject>> byTest = new LinkedHashMap<>();
        for (JsonObject row : testRows(store, text(record, "id"))) {
            byTest.computeIfAbsent(text(row, "test_id"), k -> new ArrayList<>()).add(row);
        }
        Map<String, Answer> answers = new LinkedHashMap<>();
        for (Map.Entry<String, List<JsonObject>> entry : byTest.entrySet()) {
            List<JsonObject> rows = entry.getValue();
            JsonObject whole = null;
            for (JsonObject row : rows) {
                whole = "0".equals(text(row, "item_order")) ? row : whole;
            }
            List<JsonObject> counted = new ArrayList<>();
            if (whole != null) {
                counted.add(whole);
            } else {
                counted.addAll(rows);
            }
            float score = 0;
            float ascore = 0;
            boolean answered = false;
            boolean markedRight = false;
            for (JsonObject row : counted) {
                score += number(text(row, "score"));
                ascore += number(text(row, "ascore"));
                answered |= !text(row, "answer").replace("*", "").trim().isEmpty();
                markedRight |= "0".equals(text(row, "is_right_type"));
            }
            boolean right = markedRight || (ascore > 0 && score >= ascore);
            answers.put(entry.getKey(), new Answer(entry.getKey(), text(record, "complete_time"), right, answered,
                    score, ascore));
        }
        return answers;
    }

    /** The latest answer of each test over the given records (later records replace earlier ones). */
    static Map<String, Answer> latest(Store store, List<JsonObject> records) {
        Map<String, Answer> latest = new LinkedHashMap<>();
        for (JsonObject record : records) {
            latest.putAll(answers(store, record));
        }
        return latest;
    }

    /** The test catalogue's row of a test, or null. */
    static JsonObject test(Store store, String testId) {
        return store.find("questions", "testId", testId);
    }

    /** The question types of the catalogue, in its order. */
    static List<String> mainTypes(Store store) {
        List<String> types = new ArrayList<>();
        for (JsonElement element : store.list("questions")) {
            String type = text(element.getAsJsonObject(), "mainType");
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }

    /** A test's first question (or, without one, its first text), for lists that name tests. */
    static String title(Store store, String testId) {
        String content = text(test(store, testId), "content");
        int question = content.indexOf("<Qs");
        String text = content.substring(Math.max(0, question)).replaceAll("<Blk>[^<]*</Blk>", "___")
                .replaceAll("<[^>]+>", " ").trim();
        String line = text.split("\\s{2,}")[0].trim();
        return line.length() > 40 ? line.substring(0, 40) + "…" : line;
    }

    /** A test's question (main) type: the catalogue's, else from the answer rows' qstype. */
    static String mainType(Store store, String testId) {
        JsonObject test = test(store, testId);
        if (test != null && !text(test, "mainType").isEmpty()) {
            return text(test, "mainType");
        }
        for (JsonElement element : store.list("test_records")) {
            JsonObject row = element.getAsJsonObject();
            if (text(row, "test_id").equals(testId) && !text(row, "qstype").isEmpty()) {
                int type = (int) number(text(row, "qstype"));
                return String.valueOf(type % 100 == 0 ? type : type / 100 * 100);
            }
        }
        return "";
    }

    /** The knowledge points a test examines: its grammar points and words (none when unknown). */
    static List<String> knowledges(Store store, String testId) {
        List<String> ids = new ArrayList<>();
        JsonObject test = test(store, testId);
        for (String key : new String[]{"knowledge_ids", "word_ids"}) {
            if (test != null && test.has(key)) {
                test.getAsJsonArray(key).forEach(id -> ids.add(id.getAsString()));
            }
        }
        return ids;
    }

    /** The catalogue's tests of the question types in a comma list ("" for every type). */
    static List<String> testsOfMainTypes(Store store, String mainTypes) {
        List<String> wanted = split(mainTypes);
        List<String> ids = new ArrayList<>();
        for (JsonElement element : store.list("questions")) {
            JsonObject test = element.getAsJsonObject();
            if (wanted.isEmpty() || wanted.contains(text(test, "mainType"))) {
                ids.add(text(test, "testId"));
            }
        }
        return ids;
    }

    /** The name of a question type (the catalogue's typeText). */
    static String mainTypeName(Store store, String mainType) {
        JsonObject test = store.find("questions", "mainType", mainType);
        return test == null ? mainType : text(test, "typeText");
    }

    /** The text of a knowledge point: a word or phrase (data/words.json) or a grammar point. */
    static String knowledgeText(Store store, String id) {
        JsonObject word = store.find("words", "id", id);
        if (word != null) {
            return text(word, "text");
        }
        JsonObject grammar = store.find("grammar_items", "id", id);
        return grammar == null ? id : text(grammar, "name");
    }

    /** 1 word, 2 phrase, 3 grammar point, as the knowledge lists read knowledgeType. */
    static int knowledgeType(Store store, String id) {
        JsonObject word = store.find("words", "id", id);
        if (word != null) {
            return "word".equals(text(word, "kind")) ? 1 : 2;
        }
        return 3;
    }

    /**
     * The question types of a kind of study item (the types of the getUserUnitLevels grid, the unit
     * ranks and getPracticeTests' 练听力 6, the 智能 tab's 练听力 43 and 练口语 7): 练听力 the book seed's
     * ts_test_types_main Kind 1 (listening), 练口语 its Kind 2 (spoken), 写作文 writing, 背课文 the texts
     * read aloud, 背单词 word spelling and 阅读宝 reading.
     */
    static final Map<String, List<String>> KINDS = Map.of("6", List.of("13600"), "7", List.of("14400", "14500", "14200"),
            "8", List.of("2700"), "9", List.of("14400"), "20", List.of("12300"), "42", List.of("12900"),
            "43", List.of("13600"));

    /**
     * The user's right and answered tests of a textbook version and of the question types, in a
     * unit ("" for all): each by its best answer (right when one of its answers was).
     */
    static int[] mastered(Store store, String uid, String version, String unit, List<String> types) {
        Map<String, Boolean> best = new LinkedHashMap<>();
        for (JsonObject record : records(store, uid, "", "")) {
            for (Answer answer : answers(store, record).values()) {
                JsonObject test = test(store, answer.testId);
                if (test != null && types.contains(text(test, "mainType")) && text(test, "version_id").equals(version)
                        && (unit.isEmpty() || text(test, "unit_id").equals(unit))) {
                    best.merge(answer.testId, answer.right, Boolean::logicalOr);
                }
            }
        }
        return new int[]{Collections.frequency(best.values(), true), best.size()};
    }

    /** The percentage of right answers (0 with none). */
    static int level(int right, int total) {
        return total == 0 ? 0 : Math.round(right * 100f / total);
    }

    /** Right and total counts by a key of each answer (question type, knowledge point ...). */
    static Map<String, int[]> tally(Map<String, Answer> answers, Function<String, List<String>> keys) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (Answer answer : answers.values()) {
            for (String key : keys.apply(answer.testId)) {
                if (key.isEmpty()) {
                    continue;
                }
                int[] count = counts.computeIfAbsent(key, k -> new int[2]);
                count[0] += answer.right ? 1 : 0;
                count[1]++;
            }
        }
        return counts;
    }

    /** Question-type counts of the answers. */
    static Map<String, int[]> byMainType(Store store, Map<String, Answer> answers) {
        return tally(answers, id -> List.of(mainType(store, id)));
    }

    /** Knowledge-point counts of the answers. */
    static Map<String, int[]> byKnowledge(Store store, Map<String, Answer> answers) {
        return tally(answers, id -> knowledges(store, id));
    }

    /** The user's latest answers over all finished practice (of one textbook version, or all). */
    static Map<String, Answer> allAnswers(Store store, String uid, String versionId) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : records(store, uid, "", "")) {
            if (versionId.isEmpty() || text(record, "version_id").isEmpty()
                    || text(record, "version_id").equals(versionId)) {
                records.add(record);
            }
        }
        return latest(store, records);
    }

    /** The teacher whose school class the user is in (an approved application), or "". */
    static String teacher(Store store, String uid) {
        for (JsonElement element : store.list("class_applies")) {
            JsonObject apply = element.getAsJsonObject();
            if (text(apply, "user_id").equals(uid) && "school".equals(text(apply, "kind"))
                    && "2".equals(text(apply, "status"))) {
                return text(apply, "teacher_id");
            }
        }
        return "";
    }

    /** The id of the user's school class, or "". */
    static String classId(Store store, String uid) {
        JsonObject schoolClass = store.find("classes", "teacher_id", teacher(store, uid));
        return schoolClass == null || teacher(store, uid).isEmpty() ? "" : text(schoolClass, "id");
    }

    /** The users in the user's school class (the user included), or only the user without one. */
    static List<String> classmates(Store store, String uid) {
        String teacher = teacher(store, uid);
        List<String> mates = new ArrayList<>();
        mates.add(uid);
        if (teacher.isEmpty()) {
            return mates;
        }
        for (JsonElement element : store.list("class_applies")) {
            JsonObject apply = element.getAsJsonObject();
            if (teacher.equals(text(apply, "teacher_id")) && "school".equals(text(apply, "kind"))
                    && "2".equals(text(apply, "status")) && !mates.contains(text(apply, "user_id"))) {
                mates.add(text(apply, "user_id"));
            }
        }
        return mates;
    }

    /** The users of the user's grade (profile gradeId), the user included. */
    static List<String> gradeMates(Store store, String uid) {
        JsonObject account = store.find("accounts", "uid", uid);
        String grade = account == null ? "" : text(account.getAsJsonObject("profile"), "gradeId");
        List<String> mates = new ArrayList<>();
        mates.add(uid);
        for (JsonElement element : store.list("accounts")) {
            JsonObject other = element.getAsJsonObject();
            if (!grade.isEmpty() && grade.equals(text(other.getAsJsonObject("profile"), "gradeId"))
                    && !mates.contains(text(other, "uid"))) {
                mates.add(text(other, "uid"));
            }
        }
        return mates;
    }

    /** Whether the user holds an active, paid course (the rule getPracticeTests applies too). */
    static boolean authorised(Store store, String uid) {
        return CourseEndpoints.activeCourse(store, uid) != null;
    }

    /** The items of a comma list, blanks left out. */
    static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        for (String item : list.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    /** A JSON array of strings. */
    static JsonArray array(List<String> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    static float number(String value) {
        try {
            return value.isEmpty() ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A "yyyy-MM-dd HH:mm:ss" time in milliseconds, or -1. */
    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** A time in the app's text form. */
    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
