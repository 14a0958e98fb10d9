/*
 * Part of the backend stand-in (see StandInServer): the error book and the personal question
 * bank. Wrong questions are the tests whose latest answer in the user's uploaded practice (see
 * StudyRecords) is wrong; removing one from the book (removeTestFromBank) hides it until it is
 * answered wrong again, and answering it right takes it out by itself. Questions the user keeps
 * (addTestToBank, type "0") live in the store's "question_bank"; removals in "question_bank_removed";
 * what the user was last told about in "wrong_seen". getUserQuestions lists the wrong questions
 * (type 1) or the kept and wrong ones (type 0), filtered by time (time_type 1 today, 2 within three
 * days, 3 within a week), source (origin 1 papers, 2 other practice) and grade and unit lists.
 * publicStuSelfWrongTest hands the user a homework (kind "waiyutong", sender 7: set by the student)
 * made of the wrong questions. getUserTestRecords lists the user's answers to one test. Grade and
 * unit names come from data/book_units.json. The practice of the book (getPracticeTests type 142,
 * the wrong questions, and 152, the kept ones) is answered by the test engine with those tests.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Wrong questions, kept questions, count changes and the cloud wrong-question homework. */
final class QuestionBankEndpoints {
    private static final long DAY = 86400000L;

    private QuestionBankEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getUserQuestions", QuestionBankEndpoints::questions);
        endpoints.put("addTestToBank", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject sent = json.getAsJsonObject("ts_personal_question").getAsJsonObject("0");
            String uid = text(sent, "user_id").isEmpty() ? StudyRecords.uid(json) : text(sent, "user_id");
            JsonObject kept = null;
            for (JsonElement element : store.list("question_bank")) {
                JsonObject row = element.getAsJsonObject();
                if (text(row, "user_id").equals(uid) && text(row, "testid").equals(text(sent, "testid"))) {
                    kept = row;
                }
            }
            if (kept == null) {
                kept = new JsonObject();
                int max = 0;
                for (JsonElement element : store.list("question_bank")) {
                    max = Math.max(max, (int) StudyRecords.number(text(element.getAsJsonObject(), "id")));
                }
                kept.addProperty("id", max + 1);
                store.list("question_bank").add(kept);
            }
            kept.addProperty("user_id", whole(uid));
            kept.addProperty("testid", whole(text(sent, "testid")));
            kept.addProperty("type", whole(text(sent, "type")));
            kept.addProperty("MainType", whole(text(sent, "MainType")));
            kept.addProperty("PracticeType", whole(text(sent, "PracticeType")));
            kept.addProperty("SaveGrade", whole(text(sent, "SaveGrade")));
            kept.addProperty("SaveUnit", text(sent, "SaveUnit"));
            kept.addProperty("SaveVersion", text(sent, "SaveVersion"));
            String saved = text(sent, "savetime");
            kept.addProperty("savetime", saved.isEmpty() ? AccountEndpoints.now() : saved);
            kept.addProperty("savereason", text(sent, "savereason"));
            JsonArray rows = new JsonArray();
            rows.add(kept.deepCopy());
            JsonObject info = new JsonObject();
            info.add("ts_personal_question", rows);
            return Envelope.ok(info);
        });
        endpoints.put("removeTestFromBank", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject sent = json.getAsJsonObject("ts_personal_question").getAsJsonObject("0");
            String uid = text(sent, "user_id").isEmpty() ? StudyRecords.uid(json) : text(sent, "user_id");
            String testId = text(sent, "testid");
            for (Iterator<JsonElement> it = store.list("question_bank").iterator(); it.hasNext(); ) {
                JsonObject row = it.next().getAsJsonObject();
                if (text(row, "user_id").equals(uid) && text(row, "testid").equals(testId)) {
                    it.remove();
                }
            }
            JsonObject removal = new JsonObject();
            removal.addProperty("user_id", uid);
            removal.addProperty("testid", testId);
            removal.addProperty("time", AccountEndpoints.now());
            store.list("question_bank_removed").add(removal);
            JsonObject row = new JsonObject();
            row.addProperty("testid", testId);
            JsonArray rows = new JsonArray();
            rows.add(row);
            JsonObject deleted = new JsonObject();
            deleted.add("ts_personal_question", rows);
            JsonObject info = new JsonObject();
            info.add("delete", deleted);
            return Envelope.ok(info);
        });
        endpoints.put("getUserTestRecords", (request, store) -> {
            // The user's last num answers to one test (tid), newest first, and its knowledge points.
            JsonObject json = Envelope.data(request);
            String uid = StudyRecords.uid(json);
            String testId = text(json, "tid");
            List<JsonObject> answered = new ArrayList<>();
            for (JsonObject record : StudyRecords.records(store, uid, "", "")) {
                for (JsonObject row : StudyRecords.testRows(store, text(record, "id"))) {
                    if (text(row, "test_id").equals(testId) && !"-1".equals(text(row, "is_right_type"))) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("practiceRecordId", text(record, "id"));
                        answer.addProperty("answer", text(row, "answer"));
                        answer.addProperty("completeTime", text(record, "complete_time"));
                        answered.add(0, answer);
                        break;
                    }
                }
            }
            int num = text(json, "num").isEmpty() ? answered.size() : (int) StudyRecords.number(text(json, "num"));
            JsonArray practice = new JsonArray();
            answered.stream().limit(num).forEach(practice::add);
            JsonArray words = new JsonArray();
            JsonArray grammars = new JsonArray();
            JsonArray phrases = new JsonArray();
            for (String point : StudyRecords.knowledges(store, testId)) {
                JsonObject row = new JsonObject();
                row.addProperty("text", StudyRecords.knowledgeText(store, point));
                int kind = StudyRecords.knowledgeType(store, point);
                (kind == 1 ? words : kind == 2 ? phrases : grammars).add(row);
            }
            JsonObject knowledges = new JsonObject();
            knowledges.add("word", words);
            knowledges.add("grammars", grammars);
            knowledges.add("phrases", phrases);
            JsonObject info = new JsonObject();
            info.addProperty("practiceNum", answered.size());
            info.add("practiceRecord", practice);
            info.add("knowledges", knowledges);
            return Envelope.ok(info);
        });
        endpoints.put("getUserWrongCountChanged", (request, store) -> {
            // -1 when a question of the last count has been mastered since, else how many are new.
            String uid = StudyRecords.uid(Envelope.data(request));
            List<String> now = new ArrayList<>();
            for (StudyRecords.Answer answer : wrong(store, uid)) {
                now.add(answer.testId);
            }
            JsonObject seen = store.find("wrong_seen", "user_id", uid);
            List<String> before = new ArrayList<>();
            if (seen == null) {
                seen = new JsonObject();
                seen.addProperty("user_id", uid);
                store.list("wrong_seen").add(seen);
            } else {
                seen.getAsJsonArray("test_ids").forEach(id -> before.add(id.getAsString()));
            }
            Map<String, StudyRecords.Answer> answers = StudyRecords.allAnswers(store, uid, "");
            boolean mastered = false;
            for (String id : before) {
                mastered |= answers.containsKey(id) && answers.get(id).right;
            }
            int added = 0;
            for (String id : now) {
                added += before.contains(id) ? 0 : 1;
            }
            seen.add("test_ids", StudyRecords.array(now));
            JsonObject info = new JsonObject();
            info.addProperty("countChanged", mastered ? -1 : added);
            return Envelope.ok(info);
        });
        endpoints.put("publicStuSelfWrongTest", (request, store) -> {
            String uid = StudyRecords.uid(Envelope.data(request));
            List<String> tests = new ArrayList<>();
            for (StudyRecords.Answer answer : wrong(store, uid)) {
                tests.add(answer.testId);
            }
            JsonObject answer = new JsonObject();
            if (tests.isEmpty()) {
                answer.addProperty("status", "0");
                answer.addProperty("msg", "暂无错题，无需布置");
                return Envelope.ok(answer);
            }
            JsonObject account = store.find("accounts", "uid", uid);
            JsonObject profile = account == null ? new JsonObject() : account.getAsJsonObject("profile");
            int max = 0;
            for (JsonElement element : store.list("homework")) {
                max = Math.max(max, (int) StudyRecords.number(text(element.getAsJsonObject(), "id")));
            }
            JsonObject work = new JsonObject();
            work.addProperty("id", String.valueOf(max + 1));
            work.addProperty("user_id", uid);
            work.addProperty("kind", "waiyutong");
            work.addProperty("title", "云错题作业");
            work.addProperty("submitted", false);
            work.addProperty("start_time", AccountEndpoints.now());
            work.addProperty("end_time", StudyRecords.format(System.currentTimeMillis() + 7 * DAY));
            work.addProperty("expect_time", String.valueOf(tests.size() * 2));
            work.addProperty("practice_type", "1");
            work.addProperty("version_id", text(profile, "versionId"));
            work.addProperty("unit_ids", text(profile, "unitId"));
            work.addProperty("config", "");
            work.addProperty("homework_model", 1);
            work.addProperty("is_vip", 0);
            work.addProperty("sender_type", "7");
            work.addProperty("tags", "学生自己布置作业");
            work.add("test_ids", StudyRecords.array(tests));
            store.list("homework").add(work);
            answer.addProperty("status", "1");
            answer.addProperty("msg", "");
            return Envelope.ok(answer);
        });
    }

    /**
     * Wraps getPracticeTests (registered before) for the question bank's practice: type 142 is the
     * user's wrong questions, type 152 the questions the user keeps; the test engine answers them
     * as the tests with those ids. An empty book has no tests.
     */
    static void wrapPracticeTests(Map<String, StandInServer.Endpoint> endpoints) {
        StandInServer.Endpoint engine = endpoints.get("getPracticeTests");
        endpoints.put("getPracticeTests", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String type = text(json, "type");
            if (!"142".equals(type) && !"152".equals(type)) {
                return engine.handle(request, store);
            }
            String uid = StudyRecords.uid(json);
            List<String> ids = new ArrayList<>();
            if ("142".equals(type)) {
                wrong(store, uid).forEach(answer -> ids.add(answer.testId));
            } else {
                for (JsonElement element : store.list("question_bank")) {
                    if (text(element.getAsJsonObject(), "user_id").equals(uid)) {
                        ids.add(text(element.getAsJsonObject(), "testid"));
                    }
                }
            }
            if (ids.isEmpty()) {
                return Envelope.ok(TestEndpoints.practiceTests(store, uid, ids));
            }
            json.addProperty("id", String.join(",", ids));
            request.fields.put("json", Envelope.encrypt(json.toString()));
            return engine.handle(request, store);
        });
    }

    /** A whole number as the app sends it (0 when blank or not a number). */
    private static long whole(String value) {
        try {
            return value.isEmpty() ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's wrong questions, latest first, less those removed since they were answered. */
    static List<StudyRecords.Answer> wrong(Store store, String uid) {
        List<StudyRecords.Answer> wrong = new ArrayList<>();
        for (StudyRecords.Answer answer : StudyRecords.allAnswers(store, uid, "").values()) {
            boolean removed = false;
            for (JsonElement element : store.list("question_bank_removed")) {
                JsonObject removal = element.getAsJsonObject();
                removed |= text(removal, "user_id").equals(uid) && text(removal, "testid").equals(answer.testId)
                        && text(removal, "time").compareTo(answer.time) >= 0;
            }
            if (!answer.right && !removed) {
                wrong.add(answer);
            }
        }
        wrong.sort((a, b) -> b.time.compareTo(a.time));
        return wrong;
    }

    /** The record in which the user last answered a test. */
    private static JsonObject lastRecord(Store store, String uid, String testId) {
        JsonObject found = null;
        for (JsonObject record : StudyRecords.records(store, uid, "", "")) {
            for (JsonObject row : StudyRecords.testRows(store, text(record, "id"))) {
                found = text(row, "test_id").equals(testId) ? record : found;
            }
        }
        return found;
    }

    private static Object questions(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        List<JsonObject> rows = new ArrayList<>();
        for (StudyRecords.Answer answer : wrong(store, uid)) {
            JsonObject record = lastRecord(store, uid, answer.testId);
            rows.add(row(store, uid, answer.testId, "1", answer.time, "错题",
                    record == null ? "" : text(record, "practice_type")));
        }
        if (!"1".equals(text(json, "type"))) {
            for (JsonElement element : store.list("question_bank")) {
                JsonObject kept = element.getAsJsonObject();
                if (text(kept, "user_id").equals(uid)) {
                    rows.add(row(store, uid, text(kept, "testid"), text(kept, "type"), text(kept, "savetime"),
                            text(kept, "savereason"), text(kept, "PracticeType")));
                }
            }
        }
        long now = System.currentTimeMillis();
        int days = switch (text(json, "time_type")) {
            case "1" -> 1;
            case "2" -> 3;
            case "3" -> 7;
            default -> 0;
        };
        long offset = java.util.TimeZone.getDefault().getRawOffset();
        long from = (now + offset) / DAY * DAY - offset - (days - 1) * DAY;
        List<String> grades = StudyRecords.split(text(json, "grade"));
        List<String> units = StudyRecords.split(text(json, "unit"));
        String origin = text(json, "origin");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) {
            boolean paper = "3".equals(text(row, "practiceType"));
            if ((days == 0 || StudyRecords.millis(text(row, "savetime")) >= from)
                    && (!"1".equals(origin) || paper) && (!"2".equals(origin) || !paper)
                    && (grades.isEmpty() || grades.contains(text(row, "saveGrade")))
                    && (units.isEmpty() || units.contains(text(row, "saveUnit")))) {
                kept.add(row);
            }
        }
        String pageSize = text(json, "page_size");
        int size = pageSize.isEmpty() ? 9999 : Math.max(1, (int) StudyRecords.number(pageSize));
        int page = Math.max(1, (int) StudyRecords.number(text(json, "page")));
        JsonArray questions = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(kept.size(), page * size); i++) {
            questions.add(kept.get(i));
        }
        JsonObject info = new JsonObject();
        info.add("questions", questions);
        info.addProperty("totalNum", String.valueOf(kept.size()));
        return Envelope.ok(info);
    }

    /** One question as WrongQuestionBankBean reads it, with where it came from and the user's level. */
    private static JsonObject row(Store store, String uid, String testId, String type, String time, String reason,
                                  String practiceType) {
        JsonObject test = StudyRecords.test(store, testId);
        String grade = test == null ? "" : text(test, "grade_id");
        String unit = test == null ? "" : text(test, "unit_id");
        JsonObject names = null;
        for (JsonElement element : store.list("book_units")) {
            JsonObject bookUnit = element.getAsJsonObject();
            names = text(bookUnit, "grade_id").equals(grade) && text(bookUnit, "unit").equals(unit) ? bookUnit : names;
        }
        String mainType = StudyRecords.mainType(store, testId);
        Map<String, StudyRecords.Answer> answers = StudyRecords.allAnswers(store, uid, "");
        StudyRecords.Answer answer = answers.get(testId);
        JsonObject row = new JsonObject();
        row.addProperty("id", testId);
        row.addProperty("testid", testId);
        row.addProperty("userId", uid);
        row.addProperty("type", type);
        row.addProperty("level", answer == null ? "0" : answer.right ? "100" : "0");
        row.addProperty("mainType", mainType);
        row.addProperty("mainTypeName", StudyRecords.mainTypeName(store, mainType));
        boolean paper = "3".equals(practiceType);
        row.addProperty("gradeName", paper ? "试卷" : names == null ? "" : text(names, "grade_name"));
        row.addProperty("unitName", names == null ? "" : text(names, "unit_name"));
        row.addProperty("savetime", time);
        row.addProperty("savereason", reason);
        row.addProperty("saveUnit", paper ? "0" : unit);
        row.addProperty("saveGrade", grade);
        row.addProperty("practiceType", practiceType);
        return row;
    }
}
