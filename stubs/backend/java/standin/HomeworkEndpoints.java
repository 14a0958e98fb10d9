/*
 * Part of the backend stand-in (see StandInServer): the homework lists and a homework's attempts
 * and submission. Homework lives in the store's "homework" (seeded from data/homework.json), one
 * row per student it is given to: kind "waiyutong" (English homework, getWytHomeworkList),
 * "allsubject" (all-subject homework) or "outsite" (out-of-school homework, also the homework of
 * getMingshiData), with its times, config, test_ids (or an answer sheet, see AllSubjectEndpoints),
 * subject and sender. A row's status is worked out from the clock: "3" revoked, "7" not started,
 * "4" past end_time, else "2" open. The English and famous-teacher lists give its full score (the
 * scores of its tests together) as "score". Attempts are the user's practice records of the homework
 * (practice_type 1, practice_id the homework id; see StudyRecords). Handing one in
 * (new_submitHomework, submitHomeworkAllSubject/Outside, or the app's own submitHomework or
 * uploadPracticeRecord with a submit time) stamps the record's submit_time and marks the row
 * "submitted" with the attempt's id and score, the flag getUnsubmitHomeworkNum counts. A row
 * with "pass_score" (a percentage) answers attempts below it with the app's refusal sentence.
 * Paper packages of getMingshiData are the store's "paper_packages" of the user's textbook and grade.
 * Essay homework: an attempt's essay is its writing answer as CompositionEndpoints reads it, and
 * the class's model essay (syncToTc) is the best handed-in attempt, served as a page under
 * model-essay/. A VIP homework (isPracticeAndBuyCourse) is open with the VIP course only.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Homework lists, attempts, submission, time left, class read-over and question-type averages. */
final class HomeworkEndpoints {
    private static final long DAY = 86400000L;

    private HomeworkEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getWytHomeworkList", HomeworkEndpoints::wytList);
        endpoints.put("getHomeworkListAllSubject", (request, store) -> subjectList(request, store, "allsubject"));
        endpoints.put("getHomeworkListOutSide", (request, store) -> subjectList(request, store, "outsite"));
        endpoints.put("getMingshiData", HomeworkEndpoints::mingshi);
        endpoints.put("getUserStatus", (request, store) -> {
            // 2 while the user is in a school or outside class, 0 before joining one.
            String uid = StudyRecords.uid(Envelope.data(request));
            boolean inClass = false;
            for (JsonElement element : store.list("class_applies")) {
                JsonObject apply = element.getAsJsonObject();
                inClass |= text(apply, "user_id").equals(uid) && "2".equals(text(apply, "status"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("isOnlineClass", inClass ? 2 : 0);
            return Envelope.ok(info);
        });
        endpoints.put("getHomeworkTimeRemaining", HomeworkEndpoints::timeRemaining);
        endpoints.put("getUserPracticeDetail", HomeworkEndpoints::attempts);
        endpoints.put("new_submitHomework", (request, store) -> submit(store, Envelope.data(request)));
        endpoints.put("submitHomeworkAllSubject", (request, store) -> submit(store, Envelope.data(request)));
        endpoints.put("submitHomeworkOutside", (request, store) -> submit(store, Envelope.data(request)));
        endpoints.put("getPracticeListAllSubject", HomeworkEndpoints::attemptList);
        endpoints.put("getPracticeListOutside", HomeworkEndpoints::attemptList);
        endpoints.put("getDatasByUidAndHidAndCid", HomeworkEndpoints::readOver);
        endpoints.put("getPracticeMainTypeByIdAndType", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = StudyRecords.uid(json);
            String type = text(json, "ptype");
            String id = text(json, "pid");
            JsonObject info = new JsonObject();
            info.add("userMainTypes", averages(store, List.of(uid), type, id, "average_score"));
            info.add("classMainTypes", averages(store, StudyRecords.classmates(store, uid), type, id, "average_score"));
            info.add("gradeMainTypes", averages(store, StudyRecords.gradeMates(store, uid), type, id, "average_score"));
            return Envelope.ok(info);
        });
        endpoints.put("isPracticeAndBuyCourse", (request, store) -> {
            // A VIP homework may be practised with the VIP course; is_buy_course tells any bought course.
            String uid = StudyRecords.uid(Envelope.data(request));
            boolean bought = false;
            for (JsonElement element : store.list("user_courses")) {
                JsonObject course = element.getAsJsonObject();
                bought |= text(course, "user_id").equals(uid) && "1".equals(text(course, "status"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_practice", StudyRecords.authorised(store, uid));
            data.addProperty("is_buy_course", bought);
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Envelope.ok(info);
        });
        endpoints.put("getClassCompositionScore", (request, store) -> {
            // The class's handed-in essay scores of a homework (homeworkId).
            JsonObject json = Envelope.data(request);
            List<Float> scores = classScores(store, StudyRecords.uid(json), text(json, "homeworkId"));
            float sum = 0;
            float highest = 0;
            for (float score : scores) {
                sum += score;
                highest = Math.max(highest, score);
            }
            JsonObject data = new JsonObject();
            data.addProperty("averageScore", scores.isEmpty() ? 0 : Math.round(sum / scores.size()));
            data.addProperty("highestScore", highest);
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Envelope.ok(info);
        });
        endpoints.put("getComHomeworkPracticeList", HomeworkEndpoints::essayAttempts);
        endpoints.put("syncToTc", (request, store) -> {
            // The best handed-in essay of the user's class for the homework (hid), as a page.
            JsonObject json = Envelope.data(request);
            String uid = StudyRecords.uid(json);
            JsonObject best = null;
            for (String mate : StudyRecords.classmates(store, uid)) {
                JsonObject handedIn = submittedAttempt(store, mate, text(json, "hid"));
                if (handedIn != null && (best == null
                        || StudyRecords.number(text(handedIn, "score")) > StudyRecords.number(text(best, "score")))) {
                    best = handedIn;
                }
            }
            JsonObject info = new JsonObject();
            if (best != null) {
                JsonObject data = new JsonObject();
                data.addProperty("imgMobile", "");
                data.addProperty("urlMobile", HomeEndpoints.FILE_HOST + "model-essay/" + text(best, "id") + ".html");
                info.add("data", data);
            }
            return Envelope.ok(info);
        });
        endpoints.put("model-essay/*", (request, store) -> {
            String name = request.name();
            String id = name.substring(name.lastIndexOf('/') + 1).replace(".html", "");
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
            for (JsonObject row : StudyRecords.testRows(store, id)) {
                page.append("<p>").append(text(row, "answer").replace("<", "&lt;")).append("</p>");
            }
            return page.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        // The app's own ways of handing in an English homework attempt mark the homework too.
        for (String name : new String[]{"submitHomework", "uploadPracticeRecord"}) {
            StandInServer.Endpoint inner = endpoints.get(name);
            if (inner != null) {
                endpoints.put(name, (request, store) -> {
                    Object answer = inner.handle(request, store);
                    markSubmitted(store, StudyRecords.uid(Envelope.data(request)));
                    return answer;
                });
            }
        }
    }

    /** The user's row of a homework (any row of it when the user has none), or null. */
    static JsonObject homework(Store store, String hid, String uid) {
        JsonObject any = null;
        for (JsonElement element : store.list("homework")) {
            JsonObject work = element.getAsJsonObject();
            if (text(work, "id").equals(hid)) {
                if (text(work, "user_id").equals(uid)) {
                    return work;
                }
                any = any == null ? work : any;
            }
        }
        return any;
    }

    /** A homework's full score: the scores of its tests (test_ids, else its units' tests) together. */
    static int fullScore(Store store, JsonObject work) {
        boolean listed = work.has("test_ids") && work.getAsJsonArray("test_ids").size() > 0;
        float sum = 0;
        for (JsonElement element : store.list("questions")) {
            JsonObject test = element.getAsJsonObject();
            if (listed ? work.getAsJsonArray("test_ids").contains(test.get("testId"))
                    : text(test, "version_id").equals(text(work, "version_id"))
                    && StudyRecords.split(text(work, "unit_ids")).contains(text(test, "unit_id"))) {
                for (JsonElement score : test.getAsJsonArray("score")) {
                    sum += score.getAsFloat();
                }
            }
        }
        return Math.round(sum);
    }

    /** "3" revoked, "7" not started yet, "4" past its end time, "2" open. */
    static String status(JsonObject work) {
        long now = System.currentTimeMillis();
        if (AccountEndpoints.flag(work, "revoked")) {
            return "3";
        }
        long start = StudyRecords.millis(text(work, "start_time"));
        long end = StudyRecords.millis(text(work, "end_time"));
        return start > now ? "7" : end != -1 && end < now ? "4" : "2";
    }

    /** The user's homework rows of a kind, newest start first. */
    private static List<JsonObject> rows(Store store, String uid, String kind) {
        markSubmitted(store, uid);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : store.list("homework")) {
            JsonObject work = element.getAsJsonObject();
            if (text(work, "user_id").equals(uid) && kind.equals(text(work, "kind"))) {
                rows.add(work);
            }
        }
        rows.sort((a, b) -> text(b, "start_time").compareTo(text(a, "start_time")));
        return rows;
    }

    /**
     * Time filter codes: 1 started today, 2 within three days, 3 within a week (counted from the
     * start of the homework's start day to the end of today, as the app counts them).
     */
    private static boolean inTime(JsonObject work, String code) {
        if (code.isEmpty() || "0".equals(code)) {
            return true;
        }
        long offset = TimeZone.getDefault().getRawOffset();
        long now = System.currentTimeMillis();
        long endOfToday = (now + offset) / DAY * DAY - offset + DAY - 1;
        long start = StudyRecords.millis(text(work, "start_time"));
        long startDay = (start + offset) / DAY * DAY - offset;
        long days = "1".equals(code) ? 1 : "2".equals(code) ? 3 : 7;
        return endOfToday - startDay > 0 && endOfToday - startDay < days * DAY;
    }

    /** One page (numbered from 1) of a list. */
    private static List<JsonObject> page(List<JsonObject> rows, String page, String size) {
        int index = Math.max(1, (int) StudyRecords.number(page));
        int count = size.isEmpty() ? 10 : (int) StudyRecords.number(size);
        int from = Math.min(rows.size(), (index - 1) * count);
        return rows.subList(from, Math.min(rows.size(), from + count));
    }

    /**
     * English homework. The app packs its filters under the keys of its message-list request:
     * time_type the time filter, sender_type the sender (0 all), status 0 all, 1 open and not
     * handed in, 2 open and handed in, 3 ended; page and page_size.
     */
    private static Object wytList(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject work : rows(store, uid, "waiyutong")) {
            String status = status(work);
            boolean done = AccountEndpoints.flag(work, "submitted");
            String wanted = text(json, "status");
            boolean statusOk = wanted.isEmpty() || "0".equals(wanted)
                    || "1".equals(wanted) && "2".equals(status) && !done
                    || "2".equals(wanted) && "2".equals(status) && done
                    || "3".equals(wanted) && "4".equals(status);
            String sender = text(json, "sender_type");
            if (statusOk && inTime(work, text(json, "time_type"))
                    && (sender.isEmpty() || "0".equals(sender) || sender.equals(text(work, "sender_type")))) {
                matching.add(work);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject work : page(matching, text(json, "page"), text(json, "page_size"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", text(work, "id"));
            row.addProperty("title", text(work, "title"));
            row.addProperty("kind", text(work, "kind"));
            row.addProperty("practiceType", text(work, "practice_type"));
            row.addProperty("config", text(work, "config"));
            row.addProperty("homeworkModel", (int) StudyRecords.number(text(work, "homework_model")));
            row.addProperty("status", status(work));
            row.addProperty("submitStatus", AccountEndpoints.flag(work, "submitted") ? "1" : "0");
            row.addProperty("unit_ids", text(work, "unit_ids"));
            row.addProperty("practiceTime", String.valueOf((int) StudyRecords.number(text(work, "expect_time")) * 60));
            row.addProperty("isVip", (int) StudyRecords.number(text(work, "is_vip")));
            row.addProperty("isComment", (int) StudyRecords.number(text(work, "is_comment")));
            row.addProperty("tags", text(work, "tags"));
            row.addProperty("score", String.valueOf(fullScore(store, work)));
            row.addProperty("startTime", text(work, "start_time"));
            row.addProperty("endTime", text(work, "end_time"));
            row.addProperty("versionId", text(work, "version_id"));
            row.addProperty("practiceTimes", attemptsOf(store, uid, text(work, "id")).size());
            if ("7".equals(status(work))) {
                // Not started yet: the seconds until it opens (the list counts them down).
                row.addProperty("timeStart", seconds(StudyRecords.millis(text(work, "start_time"))
                        - System.currentTimeMillis()));
            }
            list.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("homeworkList", list);
        return Envelope.ok(info);
    }

    /**
     * All-subject or out-of-school homework: status 0 all, 2 not ended (the app splits handed in
     * from not), 4 ended; subject_type above 0 narrows to one subject; pages of 10.
     */
    private static Object subjectList(Request request, Store store, String kind) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        String wanted = text(json, "status");
        int subject = (int) StudyRecords.number(text(json, "subject_type"));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject work : rows(store, uid, kind)) {
            String status = status(work);
            boolean statusOk = wanted.isEmpty() || "0".equals(wanted)
                    || "2".equals(wanted) && ("2".equals(status) || "7".equals(status))
                    || "4".equals(wanted) && "4".equals(status);
            if (statusOk && (subject <= 0 || String.valueOf(subject).equals(text(work, "subject_type")))) {
                matching.add(work);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject work : page(matching, text(json, "page"), "10")) {
            list.add(subjectRow(store, uid, work));
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        return Envelope.ok(info);
    }

    /**
     * A homework as HomeworkAllSubjectBean.ListBean reads it, with the user's attempts and, for
     * all-subject homework, the class's handed-in scores. Its questions are those of its answer
     * sheet (data/answer_sheets.json, see AllSubjectEndpoints), else its tests.
     */
    private static JsonObject subjectRow(Store store, String uid, JsonObject work) {
        String hid = text(work, "id");
        int minutes = (int) StudyRecords.number(text(work, "expect_time"));
        JsonObject row = new JsonObject();
        row.addProperty("id", hid);
        row.addProperty("type", text(work, "practice_type"));
        row.addProperty("title", text(work, "title"));
        row.addProperty("expect_time", minutes);
        row.addProperty("expect_time_s", minutes * 60);
        row.addProperty("score", text(work, "score"));
        row.addProperty("create_time", text(work, "start_time"));
        row.addProperty("start_time", text(work, "start_time"));
        row.addProperty("end_time", text(work, "end_time"));
        row.addProperty("update_time", text(work, "start_time"));
        row.addProperty("practice_time", String.valueOf(minutes * 60));
        row.addProperty("work_type", text(work, "practice_type"));
        row.addProperty("subject_type", text(work, "subject_type"));
        row.addProperty("subject_type_name", text(work, "subject_type_name"));
        row.addProperty("sender_type", text(work, "sender_type"));
        row.addProperty("sender_id", text(work, "sender_id"));
        int questions = work.has("test_ids") ? work.getAsJsonArray("test_ids").size() : 0;
        JsonObject sheet = store.find("answer_sheets", "hid", hid);
        if (sheet != null) {
            questions = 0;
            for (JsonElement group : sheet.getAsJsonArray("groups")) {
                questions += group.getAsJsonObject().getAsJsonArray("items").size();
            }
        }
        row.addProperty("all_testnum", String.valueOf(questions));
        row.addProperty("test_num", String.valueOf(questions));
        row.addProperty("status", status(work));
        row.addProperty("is_submit", AccountEndpoints.flag(work, "submitted") ? "2" : "1");
        row.addProperty("isVIP", (int) StudyRecords.number(text(work, "is_vip")));
        row.addProperty("homeworkType", (int) StudyRecords.number(text(work, "homework_model")));
        row.addProperty("config", text(work, "config"));
        JsonArray practice = new JsonArray();
        for (JsonObject record : attemptsOf(store, uid, hid)) {
            JsonObject attempt = attemptRow(record);
            int seconds = (int) StudyRecords.number(text(record, "duration_time"));
            attempt.addProperty("duration_time", String.valueOf(seconds));
            attempt.addProperty("minute", seconds / 60);
            attempt.addProperty("second", seconds % 60);
            attempt.addProperty("practice_id", hid);
            attempt.addProperty("user_id", uid);
            attempt.addProperty("comment", text(record, "comment"));
            attempt.addProperty("config", text(record, "config"));
            practice.add(attempt);
        }
        row.add("practice", practice);
        JsonArray classes = new JsonArray();
        String classId = StudyRecords.classId(store, uid);
        if (!classId.isEmpty() && "allsubject".equals(text(work, "kind"))) {
            classes.add(classStats(classId, hid, classScores(store, uid, hid), StudyRecords.classmates(store, uid).size()));
        }
        row.add("classes", classes);
        return row;
    }

    /** The handed-in scores of a homework by the user's classmates (the user included). */
    private static List<Float> classScores(Store store, String uid, String hid) {
        List<Float> scores = new ArrayList<>();
        for (String mate : StudyRecords.classmates(store, uid)) {
            JsonObject handedIn = submittedAttempt(store, mate, hid);
            if (handedIn != null) {
                scores.add(StudyRecords.number(text(handedIn, "score")));
            }
        }
        return scores;
    }

    /** A class's handed-in scores of a homework: average, highest, lowest and how many. */
    private static JsonObject classStats(String classId, String hid, List<Float> scores, int students) {
        float sum = 0;
        float high = 0;
        float low = scores.isEmpty() ? 0 : Float.MAX_VALUE;
        for (float score : scores) {
            sum += score;
            high = Math.max(high, score);
            low = Math.min(low, score);
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("id", classId);
        stats.addProperty("class_id", classId);
        stats.addProperty("practice_id", hid);
        stats.addProperty("submit_num", String.valueOf(scores.size()));
        stats.addProperty("practice_num", String.valueOf(students));
        stats.addProperty("average_score", scores.isEmpty() ? "0" : String.valueOf(Math.round(sum / scores.size())));
        stats.addProperty("highest_score", String.valueOf(Math.round(high)));
        stats.addProperty("lowest_score", String.valueOf(Math.round(low)));
        return stats;
    }

    /** Out-of-school homework and the paper packages of the user's textbook and grade. */
    private static Object mingshi(Request request, Store store) {
        String uid = StudyRecords.uid(Envelope.data(request));
        JsonObject account = store.find("accounts", "uid", uid);
        if (account == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        JsonArray homework = new JsonArray();
        for (JsonObject work : rows(store, uid, "outsite")) {
            JsonObject row = new JsonObject();
            row.addProperty("id", text(work, "id"));
            row.addProperty("type", text(work, "practice_type"));
            row.addProperty("title", text(work, "title"));
            row.addProperty("score", String.valueOf(fullScore(store, work)));
            row.addProperty("isVIP", (int) StudyRecords.number(text(work, "is_vip")));
            row.addProperty("start_time", text(work, "start_time"));
            row.addProperty("end_time", text(work, "end_time"));
            row.addProperty("create_time", text(work, "start_time"));
            row.addProperty("status", status(work));
            int tests = work.has("test_ids") ? work.getAsJsonArray("test_ids").size() : 0;
            row.addProperty("test_num", String.valueOf(tests));
            row.addProperty("practice_time", String.valueOf((int) StudyRecords.number(text(work, "expect_time")) * 60));
            row.addProperty("config", text(work, "config"));
            homework.add(row);
        }
        JsonObject profile = account.getAsJsonObject("profile");
        JsonArray papers = new JsonArray();
        for (JsonElement element : store.list("paper_packages")) {
            JsonObject pack = element.getAsJsonObject();
            if (text(pack, "version_id").equals(text(profile, "versionId"))
                    && text(pack, "grade").equals(text(profile, "gradeId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", text(pack, "id"));
                row.addProperty("name", text(pack, "name"));
                row.addProperty("type", text(pack, "type"));
                row.addProperty("kind", text(pack, "kind"));
                row.addProperty("paper_num", text(pack, "paperNum"));
                row.addProperty("is_new_package", text(pack, "is_new_package"));
                row.addProperty("grade_id", text(pack, "grade"));
                row.addProperty("version_id", text(pack, "version_id"));
                row.addProperty("school_type", "3");
                row.addProperty("practice_num", PaperEndpoints.practisedPapers(store, uid, text(pack, "id")));
                papers.add(row);
            }
        }
        JsonObject info = new JsonObject();
        info.add("homework", homework);
        info.add("paper", papers);
        return Envelope.ok(info);
    }

    /**
     * Before the start: timeStart is the seconds to wait. Once open: timeStart -1 and
     * timeRemaining the seconds left (-2 with no end). Ended: both -1.
     */
    private static Object timeRemaining(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        JsonObject work = homework(store, text(json, "hid"), StudyRecords.uid(json));
        if (work == null) {
            return Envelope.refuse("0", "作业不存在");
        }
        long now = System.currentTimeMillis();
        long start = StudyRecords.millis(text(work, "start_time"));
        long end = StudyRecords.millis(text(work, "end_time"));
        JsonObject info = new JsonObject();
        if (start > now) {
            info.addProperty("timeStart", seconds(start - now));
            info.addProperty("timeRemaining", end == -1 ? -2 : seconds(end - start));
        } else if (end != -1 && end < now) {
            info.addProperty("timeStart", -1);
            info.addProperty("timeRemaining", -1);
        } else {
            info.addProperty("timeStart", -1);
            info.addProperty("timeRemaining", end == -1 ? -2 : seconds(end - now));
        }
        return Envelope.ok(info);
    }

    /** Milliseconds as whole seconds, at most what the app's Integer holds. */
    private static int seconds(long millis) {
        return (int) Math.min(Integer.MAX_VALUE, millis / 1000);
    }

    /** The user's attempts at a homework (type "1") or a paper (type "3"), oldest first. */
    private static Object attempts(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        JsonArray list = new JsonArray();
        for (JsonObject record : StudyRecords.records(store, uid, text(json, "type"), text(json, "id"))) {
            float score = StudyRecords.number(text(record, "score"));
            float full = StudyRecords.number(text(record, "ascore"));
            JsonObject row = new JsonObject();
            row.addProperty("prid", text(record, "id"));
            row.addProperty("store_time", text(record, "complete_time"));
            row.addProperty("p_score", full > 0 ? Math.round(score * 100 / full) : 0);
            row.addProperty("is_submit", StudyRecords.submitted(record) ? 1 : 0);
            row.addProperty("duration_time", (int) StudyRecords.number(text(record, "duration_time")));
            row.addProperty("submit_type", StudyRecords.submitted(record) ? 1 : 0);
            row.addProperty("is_comment", text(record, "is_comment"));
            row.addProperty("score", text(record, "score").isEmpty() ? "0" : text(record, "score"));
            list.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("user_homework_detail", list);
        info.addProperty("is_free_user", !StudyRecords.authorised(store, uid));
        return Envelope.ok(info);
    }

    /** The attempts of an all-subject or out-of-school homework as PracticeListAllSubjectBean reads them. */
    private static Object attemptList(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        JsonArray list = new JsonArray();
        for (JsonObject record : attemptsOf(store, StudyRecords.uid(json), text(json, "hid"))) {
            list.add(attemptRow(record));
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        return Envelope.ok(info);
    }

    private static JsonObject attemptRow(JsonObject record) {
        JsonObject row = new JsonObject();
        row.addProperty("id", text(record, "id"));
        row.addProperty("score", text(record, "score").isEmpty() ? "0" : text(record, "score"));
        row.addProperty("total_score", text(record, "ascore"));
        row.addProperty("complete_time", text(record, "complete_time"));
        row.addProperty("submit_time", text(record, "submit_time").isEmpty()
                ? StudyRecords.UNSUBMITTED : text(record, "submit_time"));
        row.addProperty("is_comment", text(record, "is_comment"));
        row.addProperty("current", false);
        return row;
    }

    private static List<JsonObject> attemptsOf(Store store, String uid, String hid) {
        return StudyRecords.records(store, uid, "1", hid);
    }

    private static JsonObject submittedAttempt(Store store, String uid, String hid) {
        JsonObject found = null;
        for (JsonObject record : attemptsOf(store, uid, hid)) {
            found = StudyRecords.submitted(record) ? record : found;
        }
        return found;
    }

    /**
     * Hands in one attempt (precord_id or prid) as the homework (hid). Refused when the attempt is
     * not the user's or not of this homework, when the homework is already handed in, or answered
     * with the app's own sentence when the attempt is below the homework's pass_score.
     */
    static Object submit(Store store, JsonObject json) {
        String uid = StudyRecords.uid(json);
        String hid = text(json, "hid");
        String prid = text(json, "precord_id").isEmpty() ? text(json, "prid") : text(json, "precord_id");
        JsonObject work = homework(store, hid, uid);
        JsonObject record = store.find("practice_records", "id", prid);
        if (work == null || record == null || !text(record, "user_id").equals(uid)
                || !text(record, "practice_id").equals(hid)) {
            return Envelope.refuse("0", "练习记录不存在");
        }
        markSubmitted(store, uid);
        if (AccountEndpoints.flag(work, "submitted")) {
            return Envelope.refuse("0", "该作业已提交");
        }
        float full = StudyRecords.number(text(record, "ascore"));
        float percent = full > 0 ? StudyRecords.number(text(record, "score")) * 100 / full : 0;
        if (work.has("pass_score") && percent < StudyRecords.number(text(work, "pass_score"))) {
            return Envelope.ok("\"未达到提交分数线，暂时不能提交，继续努力！\"");
        }
        record.addProperty("submit_time", AccountEndpoints.now());
        if ("1".equals(text(json, "setting"))) {
            record.addProperty("is_comment", "1");
        }
        markSubmitted(store, uid);
        return Envelope.ok("\"提交成功\"");
    }

    /** Marks the user's homework rows that have a handed-in attempt, with its id, score and time. */
    static void markSubmitted(Store store, String uid) {
        for (JsonElement element : store.list("homework")) {
            JsonObject work = element.getAsJsonObject();
            if (!text(work, "user_id").equals(uid) || AccountEndpoints.flag(work, "submitted")) {
                continue;
            }
            JsonObject handedIn = submittedAttempt(store, uid, text(work, "id"));
            if (handedIn != null) {
                work.addProperty("submitted", true);
                work.addProperty("submit_record", text(handedIn, "id"));
                work.addProperty("submit_time", text(handedIn, "submit_time"));
                work.addProperty("score", text(handedIn, "score"));
                String comment = text(handedIn, "is_comment");
                work.addProperty("is_comment", comment.isEmpty() ? "0" : comment);
            }
        }
    }

    /**
     * The class report of a handed-in homework: the user's score, the rank among the classmates
     * who handed it in, the class average, the wrong tests by question type with their knowledge
     * points, and the tests and wrong ones by question type.
     */
    private static Object readOver(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        String hid = text(json, "hid");
        JsonObject work = homework(store, hid, uid);
        JsonObject mine = submittedAttempt(store, uid, hid);
        if (work == null || mine == null) {
            return Envelope.refuse("0", "作业还没有提交");
        }
        List<Float> scores = new ArrayList<>();
        for (String mate : StudyRecords.classmates(store, uid)) {
            JsonObject handedIn = submittedAttempt(store, mate, hid);
            if (handedIn != null) {
                scores.add(StudyRecords.number(text(handedIn, "score")));
            }
        }
        float myScore = StudyRecords.number(text(mine, "score"));
        int rank = 1;
        float sum = 0;
        for (float score : scores) {
            rank += score > myScore ? 1 : 0;
            sum += score;
        }
        JsonObject teacher = store.find("teachers", "id", StudyRecords.teacher(store, uid));
        JsonObject errors = new JsonObject();
        JsonObject tests = new JsonObject();
        for (StudyRecords.Answer answer : StudyRecords.answers(store, mine).values()) {
            String type = StudyRecords.mainType(store, answer.testId);
            String title = StudyRecords.mainTypeName(store, type);
            if (!tests.has(type)) {
                JsonObject row = new JsonObject();
                row.addProperty("mainTypeTitle", title);
                row.addProperty("total_num", 0);
                row.addProperty("wrong_num", 0);
                tests.add(type, row);
            }
            JsonObject row = tests.getAsJsonObject(type);
            row.addProperty("total_num", row.get("total_num").getAsInt() + 1);
            if (!answer.right) {
                row.addProperty("wrong_num", row.get("wrong_num").getAsInt() + 1);
                if (!errors.has(type)) {
                    JsonObject error = new JsonObject();
                    error.add("knowledges", new JsonArray());
                    error.addProperty("qs_num", 0);
                    error.addProperty("testtype", title);
                    errors.add(type, error);
                }
                JsonObject error = errors.getAsJsonObject(type);
                error.addProperty("qs_num", error.get("qs_num").getAsInt() + 1);
                List<String> points = StudyRecords.knowledges(store, answer.testId);
                for (String point : points.isEmpty() ? List.of("") : points) {
                    JsonObject knowledge = new JsonObject();
                    knowledge.addProperty("text", point.isEmpty() ? title : StudyRecords.knowledgeText(store, point));
                    knowledge.addProperty("test_id", answer.testId);
                    error.getAsJsonArray("knowledges").add(knowledge);
                }
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", text(work, "title"));
        info.addProperty("comment", text(mine, "comment"));
        info.addProperty("tname", teacher == null ? "" : text(teacher, "name"));
        info.addProperty("rank", String.valueOf(rank));
        info.addProperty("allrank", String.valueOf(scores.size()));
        info.addProperty("score", text(mine, "score"));
        info.addProperty("ascore", scores.isEmpty() ? "0" : String.valueOf(Math.round(sum / scores.size())));
        info.add("errors", errors);
        info.add("tests", tests);
        return Envelope.ok(info);
    }

    /**
     * The user's attempts at an essay homework (hid), each with its essay (the attempt's answer),
     * the essay's counts and the state of its three corrections (see CompositionEndpoints).
     */
    private static Object essayAttempts(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        JsonArray list = new JsonArray();
        for (JsonObject record : attemptsOf(store, uid, text(json, "hid"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", text(record, "id"));
            row.addProperty("score", text(record, "score"));
            row.addProperty("ascore", text(record, "ascore"));
            row.addProperty("durationTime", text(record, "duration_time"));
            for (JsonObject test : StudyRecords.testRows(store, text(record, "id"))) {
                boolean writing = "2700".equals(StudyRecords.mainType(store, text(test, "test_id")))
                        || store.find("writing_tasks", "test_id", text(test, "test_id")) != null;
                JsonObject essay = writing ? CompositionEndpoints.essay(store, uid, text(test, "id")) : null;
                if (essay == null || row.has("compositionArr")) {
                    continue;
                }
                String answer = CompositionEndpoints.essayText(store, essay);
                CompositionReport report = CompositionReport.of(answer);
                int letters = 0;
                for (String word : report.allWords) {
                    letters += word.length();
                }
                int words = report.allWords.size();
                int sentences = report.sentences().size();
                JsonObject arr = new JsonObject();
                arr.addProperty("id", text(test, "id"));
                arr.addProperty("answer", answer);
                arr.addProperty("answerImgUrl", text(test, "ocr_image"));
                for (String mode : new String[]{"1", "2", "3"}) {
                    arr.addProperty("composition" + mode, CompositionEndpoints.status(store, essay, mode));
                }
                float full = StudyRecords.number(text(record, "ascore"));
                arr.addProperty("list_score", String.valueOf(full > 0
                        ? Math.round(StudyRecords.number(text(record, "score")) * 100 / full) : 0));
                arr.addProperty("wordCount", String.valueOf(words));
                arr.addProperty("uniqueWord", String.valueOf(new java.util.HashSet<>(report.allWords).size()));
                arr.addProperty("avgWordLen", words == 0 ? "0" : String.format("%.1f", letters / (float) words));
                arr.addProperty("sentenceCount", String.valueOf(sentences));
                arr.addProperty("avgSentenceLen", sentences == 0 ? "0"
                        : String.format("%.1f", words / (float) sentences));
                row.add("compositionArr", arr);
            }
            list.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        return Envelope.ok(info);
    }

    /**
     * Per question type, the average percentage scored by the given users on their attempts at one
     * homework or paper (each user's latest answer to each test), under the given score key.
     */
    static JsonArray averages(Store store, List<String> users, String practiceType, String practiceId, String key) {
        Map<String, float[]> sums = new java.util.LinkedHashMap<>();
        for (String user : users) {
            Map<String, StudyRecords.Answer> answers = StudyRecords.latest(store,
                    StudyRecords.records(store, user, practiceType, practiceId));
            for (StudyRecords.Answer answer : answers.values()) {
                float[] sum = sums.computeIfAbsent(StudyRecords.mainType(store, answer.testId), k -> new float[2]);
                sum[0] += answer.ascore > 0 ? answer.score * 100 / answer.ascore : 0;
                sum[1]++;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, float[]> entry : sums.entrySet()) {
            if (entry.getKey().isEmpty()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("main_type", entry.getKey());
            row.addProperty("mainType", entry.getKey());
            row.addProperty(key, String.valueOf(Math.round(entry.getValue()[0] / entry.getValue()[1])));
            list.add(row);
        }
        return list;
    }
}
