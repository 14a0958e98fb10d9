/*
 * Part of the backend stand-in (see StandInServer): in-class quizzes (classroom tasks) and their
 * results. A task is a row of data/classroom.json: the class it was given to, its title and times,
 * its tests (of the test catalogue data/questions.json) and the answers the students gave in class
 * (user_id, test_id, item_order, answer with the questions' answers joined by "|", score, ascore),
 * which the classroom system records and the app only reads.
 * The user sees the tasks of their school class; the counts are over the class's answers, one a
 * question of each test (against the test's answers, its Qs As): how many answered, right, wrong
 * and not at all, and the share of each answer given. The classroom system names a written
 * question type of the bank (12100-13300) by its own code, 10000 less (2100-3300, the types
 * utils/QuestionAnswerParser reads); other types keep theirs.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Classroom task list, tests, class counts and the user's answers. */
final class ClassroomEndpoints {
    /** A question's answer in a test's content. */
    private static final Pattern KEY = Pattern.compile("<Qs[^>]*\\sAs=\"([^\"]*)\"");

    private ClassroomEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("taskRecord", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String classId = StudyRecords.classId(store, StudyRecords.uid(json));
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonElement element : store.list("classroom")) {
                JsonObject task = element.getAsJsonObject();
                if (!classId.isEmpty() && text(task, "class_id").equals(classId)) {
                    tasks.add(task);
                }
            }
            tasks.sort((a, b) -> text(b, "create_time").compareTo(text(a, "create_time")));
            int page = Math.max(1, (int) StudyRecords.number(text(json, "page_num")));
            int size = Math.max(1, (int) StudyRecords.number(text(json, "page_size")));
            JsonArray records = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(tasks.size(), page * size); i++) {
                JsonObject task = tasks.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("id", text(task, "id"));
                row.addProperty("title", text(task, "title"));
                row.addProperty("createTime", text(task, "create_time"));
                row.addProperty("endTime", text(task, "end_time"));
                row.addProperty("timeStr", text(task, "create_time").length() >= 10
                        ? text(task, "create_time").substring(0, 10) : text(task, "create_time"));
                records.add(row);
            }
            JsonObject info = new JsonObject();
            info.add("records", records);
            return Envelope.ok(info);
        });
        endpoints.put("getTaskTests", (request, store) -> {
            JsonObject task = task(store, Envelope.data(request));
            if (task == null) {
                return Envelope.refuse("0", "课堂记录不存在");
            }
            Map<String, JsonArray> byType = new LinkedHashMap<>();
            for (JsonElement id : task.getAsJsonArray("test_ids")) {
                JsonObject test = StudyRecords.test(store, id.getAsString());
                if (test == null) {
                    continue;
                }
                JsonObject child = new JsonObject();
                child.addProperty("id", text(test, "testId"));
                child.addProperty("mainType", classroomType(text(test, "mainType")));
                child.addProperty("subType", classroomType(text(test, "subType")));
                child.addProperty("mainTypeName", text(test, "typeText"));
                child.addProperty("questionNum", text(test, "questionNum"));
                child.addProperty("questionContent", text(test, "content"));
                for (String key : new String[]{"stem", "hint", "mainIdea"}) {
                    child.addProperty(key, text(test, key));
                }
                child.add("score", test.has("score") ? test.get("score") : new JsonArray());
                byType.computeIfAbsent(text(test, "mainType"), k -> new JsonArray()).add(child);
            }
            JsonArray tests = new JsonArray();
            int order = 1;
            for (Map.Entry<String, JsonArray> entry : byType.entrySet()) {
                JsonObject parent = new JsonObject();
                parent.addProperty("id", classroomType(entry.getKey()));
                parent.addProperty("struct_id", classroomType(entry.getKey()));
                parent.addProperty("name", StudyRecords.mainTypeName(store, entry.getKey()));
                parent.addProperty("struct_order", String.valueOf(order++));
                parent.add("tests", entry.getValue());
                tests.add(parent);
            }
            JsonObject info = new JsonObject();
            info.add("tests", tests);
            return Envelope.ok(info);
        });
        endpoints.put("getUserRecords", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject task = task(store, json);
            if (task == null) {
                return Envelope.refuse("0", "课堂记录不存在");
            }
            JsonArray records = new JsonArray();
            int id = 1;
            for (JsonObject answer : answers(task, StudyRecords.uid(json), "")) {
                // One row a question of the test, in order (item order from 1), as the classroom
                // system keeps them: the question's full score, all of it when the answer is right.
                JsonObject test = StudyRecords.test(store, text(answer, "test_id"));
                List<String> keys = keys(test);
                JsonArray full = test.has("score") ? test.getAsJsonArray("score") : new JsonArray();
                int question = 0;
                for (String given : text(answer, "answer").split("\\|", -1)) {
                    String ascore = question < full.size() ? full.get(question).getAsString() : text(answer, "ascore");
                    boolean right = question < keys.size() && given.trim().equalsIgnoreCase(keys.get(question));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", text(task, "id") + "-" + id++);
                    row.addProperty("testId", text(answer, "test_id"));
                    row.addProperty("itemOrder", String.valueOf(++question));
                    row.addProperty("qstype", text(answer, "qstype"));
                    row.addProperty("answer", given);
                    row.addProperty("score", right ? ascore : "0");
                    row.addProperty("ascore", ascore);
                    row.addProperty("mp3", "");
                    records.add(row);
                }
            }
            JsonObject info = new JsonObject();
            info.add("testRecord", records);
            return Envelope.ok(info);
        });
        endpoints.put("getTaskCounts", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject task = task(store, json);
            if (task == null) {
                return Envelope.refuse("0", "课堂记录不存在");
            }
            int students = StudyRecords.classmates(store, StudyRecords.uid(json)).size();
            JsonArray countData = new JsonArray();
            for (String testId : StudyRecords.split(text(json, "tid"))) {
                List<JsonObject> given = answers(task, "", testId);
                int right = 0;
                for (JsonObject answer : given) {
                    float full = StudyRecords.number(text(answer, "ascore"));
                    right += full > 0 && StudyRecords.number(text(answer, "score")) >= full ? 1 : 0;
                }
                List<String> keys = keys(StudyRecords.test(store, testId));
                JsonArray counts = new JsonArray();
                for (int question = 0; question < Math.max(1, keys.size()); question++) {
                    int answered = 0;
                    int correct = 0;
                    Map<String, Integer> options = new LinkedHashMap<>();
                    for (JsonObject answer : given) {
                        String[] parts = text(answer, "answer").split("\\|", -1);
                        String part = question < parts.length ? parts[question].trim() : "";
                        if (!part.isEmpty()) {
                            answered++;
                            correct += question < keys.size() && part.equalsIgnoreCase(keys.get(question)) ? 1 : 0;
                            options.merge(part, 1, Integer::sum);
                        }
                    }
                    JsonArray xxData = new JsonArray();
                    for (Map.Entry<String, Integer> option : options.entrySet()) {
                        JsonObject share = new JsonObject();
                        share.addProperty("value", option.getKey());
                        share.addProperty("xzRate", String.valueOf(StudyRecords.level(option.getValue(), answered)));
                        xxData.add(share);
                    }
                    JsonObject count = new JsonObject();
                    count.addProperty("stu_num", String.valueOf(students));
                    count.addProperty("right_num", String.valueOf(correct));
                    count.addProperty("wrong_num", String.valueOf(answered - correct));
                    count.addProperty("no_answer_num", String.valueOf(students - answered));
                    count.addProperty("isScore", "0");
                    count.add("xxData", xxData);
                    count.addProperty("speak", "14400".equals(StudyRecords.mainType(store, testId)));
                    counts.add(count);
                }
                JsonObject row = new JsonObject();
                row.addProperty("test_id", testId);
                row.addProperty("rate", String.valueOf(StudyRecords.level(right, students)));
                row.add("count", counts);
                countData.add(row);
            }
            JsonObject info = new JsonObject();
            info.add("countData", countData);
            return Envelope.ok(info);
        });
    }

    /** The classroom system's code of a question (main or sub) type of the bank. */
    private static String classroomType(String type) {
        int code = (int) StudyRecords.number(type);
        return String.valueOf(code >= 12100 && code < 13400 ? code - 10000 : code);
    }

    /** The answers of a test's questions, in order. */
    private static List<String> keys(JsonObject test) {
        List<String> keys = new ArrayList<>();
        Matcher key = KEY.matcher(text(test, "content"));
        while (key.find()) {
            keys.add(key.group(1).replaceAll("#$", ""));
        }
        return keys;
    }

    /** The task named by record_id, when it was given to the user's class. */
    private static JsonObject task(Store store, JsonObject json) {
        JsonObject task = store.find("classroom", "id", text(json, "record_id"));
        String classId = StudyRecords.classId(store, StudyRecords.uid(json));
        return task != null && text(task, "class_id").equals(classId) ? task : null;
    }

    /** The task's answers, of one user and one test when those are given. */
    private static List<JsonObject> answers(JsonObject task, String uid, String testId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : task.getAsJsonArray("answers")) {
            JsonObject answer = element.getAsJsonObject();
            if ((uid.isEmpty() || text(answer, "user_id").equals(uid))
                    && (testId.isEmpty() || text(answer, "test_id").equals(testId))) {
                found.add(answer);
            }
        }
        return found;
    }
}
