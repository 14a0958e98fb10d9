/*
 * Part of the backend stand-in (see StandInServer): analysis of a finished homework or practice,
 * deep study, weak-point practice and the learning data and reports. Everything is computed from
 * the practice the user has uploaded (see StudyRecords) and the test catalogue data/questions.json:
 * a knowledge point's or question type's level is the share of the user's latest answers to its
 * tests that are right, and a point or type below 60% is "not mastered". Weak tests are the
 * catalogue's tests of the weak points or types that the user has not answered right, most
 * recently wrong first; when every one is right, all of them. Answers that carry tests are
 * getPracticeTests-shaped, with the VIP check of StudyRecords.authorised. The special practice
 * items of deep study are data/special_items.json (question types under one name; the id is the
 * type whose level the app's result ring reads from its book database), each with the
 * micro-lectures (data/micro_lectures.json) that teach its tests' knowledge points.
 * Class and grade figures are the same computations over the classmates and grade mates; unit
 * study ranks are a study item's levels in the units, index 30 the level over all question types
 * (StudyRecords.mastered, as getUserUnitLevels answers them). The stage reports of
 * getReportMonthCountsAndlists (registered by HomeEndpoints) are computed here too; a month
 * report's trend of a point or type compares its level with the practice before that month.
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

/** Practice analysis, weak tests, levels, report details and ranks. */
final class StudyEndpoints {
    /** The level from which a knowledge point or question type counts as mastered. */
    static final int MASTERED = 60;

    private StudyEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getPracticeResult", StudyEndpoints::practiceResult);
        endpoints.put("getMaintypeAndKnowledgeTests", (request, store) -> {
            JsonObject json = Envelope.data(request);
            List<String> pool = new ArrayList<>();
            String knowledge = text(json, "knowledge_id");
            String mainType = text(json, "main_type");
            for (String id : StudyRecords.testsOfMainTypes(store, mainType)) {
                if (knowledge.isEmpty() || StudyRecords.knowledges(store, id).contains(knowledge)) {
                    pool.add(id);
                }
            }
            return tests(store, StudyRecords.uid(json), pool);
        });
        endpoints.put("getGradeSingleItemTests", (request, store) -> {
            JsonObject json = Envelope.data(request);
            return tests(store, StudyRecords.uid(json), inBook(store, StudyRecords.testsOfMainTypes(store,
                    text(json, "main_type")), text(json, "version_id"), text(json, "grade_id"), ""));
        });
        endpoints.put("getStudyMainTypeWeakTests", (request, store) -> {
            String uid = StudyRecords.uid(Envelope.data(request));
            Map<String, int[]> levels = StudyRecords.byMainType(store, StudyRecords.allAnswers(store, uid, ""));
            String weakest = "";
            int lowest = 101;
            for (Map.Entry<String, int[]> entry : levels.entrySet()) {
                int level = StudyRecords.level(entry.getValue()[0], entry.getValue()[1]);
                if (!entry.getKey().isEmpty() && level < lowest) {
                    lowest = level;
                    weakest = entry.getKey();
                }
            }
            // The weakest type's tests in the user's own book (profile versionId).
            JsonObject account = store.find("accounts", "uid", uid);
            String version = account == null ? "" : text(account.getAsJsonObject("profile"), "versionId");
            List<String> pool = weakest.isEmpty() ? new ArrayList<>()
                    : inBook(store, StudyRecords.testsOfMainTypes(store, weakest), version, "", "");
            return tests(store, uid, pool);
        });
        endpoints.put("getUnitSingleItemTests", (request, store) -> {
            JsonObject json = Envelope.data(request);
            return tests(store, StudyRecords.uid(json), inBook(store, StudyRecords.testsOfMainTypes(store,
                    text(json, "main_type")), text(json, "version_id"), text(json, "grade_id"), text(json, "unit_id")));
        });
        endpoints.put("getPaperSingleItemTests", (request, store) -> {
            JsonObject json = Envelope.data(request);
            return tests(store, StudyRecords.uid(json), StudyRecords.testsOfMainTypes(store, text(json, "main_type")));
        });
        endpoints.put("getSingleItems", StudyEndpoints::specialItems);
        endpoints.put("getReportWeakTests", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = StudyRecords.uid(json);
            List<String> wrong = new ArrayList<>();
            for (StudyRecords.Answer answer
                    : monthAnswers(store, uid, text(json, "version_id"), text(json, "month")).values()) {
                if (!answer.right) {
                    wrong.add(answer.testId);
                }
            }
            return tests(store, uid, wrong);
        });
        endpoints.put("getKnowledgeReportDetail", StudyEndpoints::knowledgeReport);
        endpoints.put("getMainTypeReportDetail", StudyEndpoints::mainTypeReport);
        endpoints.put("knowledgeAndLevelCount", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = StudyRecords.uid(json);
            List<String> points = bookPoints(store, text(json, "version_id"), text(json, "grade_id"));
            Map<String, int[]> levels = StudyRecords.byKnowledge(store, StudyRecords.allAnswers(store, uid, ""));
            int done = 0;
            for (String point : points) {
                int[] count = levels.getOrDefault(point, new int[2]);
                done += StudyRecords.level(count[0], count[1]) >= MASTERED ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", points.size());
            data.addProperty("done", done);
            data.addProperty("undo", points.size() - done);
            JsonObject info = new JsonObject();
            info.add("k_data", data);
            return Envelope.ok(info);
        });
        endpoints.put("getKnowledgesForData", StudyEndpoints::knowledgeList);
        endpoints.put("knowledgeWeakTests", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = StudyRecords.uid(json);
            Map<String, int[]> levels = StudyRecords.byKnowledge(store, StudyRecords.allAnswers(store, uid, ""));
            List<String> pool = new ArrayList<>();
            for (String id : inBook(store, StudyRecords.testsOfMainTypes(store, ""), text(json, "version_id"),
                    text(json, "grade_id"), text(json, "unit_id"))) {
                for (String point : StudyRecords.knowledges(store, id)) {
                    int[] count = levels.getOrDefault(point, new int[2]);
                    if (StudyRecords.level(count[0], count[1]) < MASTERED && !pool.contains(id)) {
                        pool.add(id);
                    }
                }
            }
            JsonObject info = new JsonObject();
            info.add("test_ids", StudyRecords.array(weakFirst(store, uid, pool)));
            return Envelope.ok(info);
        });
        endpoints.put("mainTypeLevels", StudyEndpoints::topicLevels);
        endpoints.put("getMainTypeLevels", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = StudyRecords.uid(json);
            String version = text(json, "version");
            Map<String, int[]> mine = StudyRecords.byMainType(store, StudyRecords.allAnswers(store, uid, version));
            Map<String, int[]> classes = new LinkedHashMap<>();
            for (String mate : StudyRecords.classmates(store, uid)) {
                add(classes, StudyRecords.byMainType(store, StudyRecords.allAnswers(store, mate, version)));
            }
            JsonArray user = new JsonArray();
            JsonArray schoolClass = new JsonArray();
            for (String type : StudyRecords.mainTypes(store)) {
                int[] own = mine.getOrDefault(type, new int[2]);
                int[] all = classes.getOrDefault(type, new int[2]);
                user.add(typeLevel(store, type, StudyRecords.level(own[0], own[1])));
                schoolClass.add(typeLevel(store, type, StudyRecords.level(all[0], all[1])));
            }
            JsonObject info = new JsonObject();
            info.add("user_main_types", user);
            info.add("class_main_types", schoolClass);
            return Envelope.ok(info);
        });
        endpoints.put("getKnowledgeClassAndGradeLevel", (request, store) -> {
            // The class's and the grade's level in one knowledge point (kid).
            JsonObject json = Envelope.data(request);
            String uid = StudyRecords.uid(json);
            JsonArray levels = new JsonArray();
            for (List<String> users : List.of(StudyRecords.classmates(store, uid),
                    StudyRecords.gradeMates(store, uid))) {
                int[] sum = new int[2];
                for (String user : users) {
                    int[] count = StudyRecords.byKnowledge(store, StudyRecords.allAnswers(store, user, ""))
                            .getOrDefault(text(json, "kid"), new int[2]);
                    sum[0] += count[0];
                    sum[1] += count[1];
                }
                levels.add(String.valueOf(StudyRecords.level(sum[0], sum[1])));
            }
            JsonObject info = new JsonObject();
            info.add("knowledgeLevelInfos", levels);
            return Envelope.ok(info);
        });
        endpoints.put("getPracticeMainTypeByBookAndType", StudyEndpoints::practicesByType);
        endpoints.put("getBookClassAndGradeRank", StudyEndpoints::ranks);
    }

    /** The tests, weakest first, as a getPracticeTests-shaped answer. */
    private static Object tests(Store store, String uid, List<String> pool) {
        return Envelope.ok(TestEndpoints.practiceTests(store, uid, weakFirst(store, uid, pool)));
    }

    /**
     * The tests the user has not answered right, most recently wrong first and never answered
     * after them; all of the pool when every one is right.
     */
    static List<String> weakFirst(Store store, String uid, List<String> pool) {
        Map<String, StudyRecords.Answer> answers = StudyRecords.allAnswers(store, uid, "");
        List<String> wrong = new ArrayList<>();
        List<String> unseen = new ArrayList<>();
        for (String id : pool) {
            StudyRecords.Answer answer = answers.get(id);
            if (answer == null) {
                unseen.add(id);
            } else if (!answer.right) {
                wrong.add(id);
            }
        }
        wrong.sort((a, b) -> answers.get(b).time.compareTo(answers.get(a).time));
        wrong.addAll(unseen);
        return wrong.isEmpty() ? pool : wrong;
    }

    /** The tests of a textbook version, grade and unit (blank values match all). */
    private static List<String> inBook(Store store, List<String> ids, String version, String grade, String unit) {
        List<String> kept = new ArrayList<>();
        for (String id : ids) {
            JsonObject test = StudyRecords.test(store, id);
            if (test != null && (version.isEmpty() || text(test, "version_id").equals(version))
                    && (grade.isEmpty() || StudyRecords.split(grade).contains(text(test, "grade_id")))
                    && (unit.isEmpty() || text(test, "unit_id").equals(unit))) {
                kept.add(id);
            }
        }
        return kept;
    }

    /** The knowledge points of a textbook version and grade: its words, phrases and grammar points. */
    private static List<String> bookPoints(Store store, String version, String grade) {
        List<String> points = new ArrayList<>();
        for (JsonElement element : store.list("words")) {
            JsonObject word = element.getAsJsonObject();
            if ((version.isEmpty() || text(word, "version_id").equals(version))
                    && (grade.isEmpty() || StudyRecords.split(grade).contains(text(word, "grade_id")))) {
                points.add(text(word, "id"));
            }
        }
        for (JsonElement element : store.list("grammar_items")) {
            JsonObject item = element.getAsJsonObject();
            if (!text(item, "unit").isEmpty()) {
                points.add(text(item, "id"));
            }
        }
        return points;
    }

    /**
     * The analysis of one practice: type 1 the user's latest attempt at homework id, type 2 at
     * paper id, type 3 the user's latest answers to the tests in id. Each knowledge point and
     * question type with the user's level.
     */
    private static Object practiceResult(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        String type = text(json, "type");
        Map<String, StudyRecords.Answer> answers;
        if ("1".equals(type) || "2".equals(type)) {
            List<JsonObject> records = StudyRecords.records(store, uid, "1".equals(type) ? "1" : "3", text(json, "id"));
            answers = records.isEmpty() ? new LinkedHashMap<>()
                    : StudyRecords.answers(store, records.get(records.size() - 1));
        } else {
            List<String> ids = new ArrayList<>();
            JsonElement id = json.get("id");
            if (id != null && id.isJsonArray()) {
                id.getAsJsonArray().forEach(each -> ids.add(each.getAsString()));
            } else if (id != null) {
                // Several ids come as the text of the app's list: "[90010104, 14401001]".
                ids.addAll(StudyRecords.split(id.getAsString().replace("[", "").replace("]", "")));
            }
            answers = new LinkedHashMap<>();
            Map<String, StudyRecords.Answer> all = StudyRecords.allAnswers(store, uid, "");
            for (String test : ids) {
                if (all.containsKey(test)) {
                    answers.put(test, all.get(test));
                }
            }
        }
        JsonArray knowledgeList = new JsonArray();
        for (Map.Entry<String, int[]> entry : StudyRecords.byKnowledge(store, answers).entrySet()) {
            String first = "";
            for (StudyRecords.Answer answer : answers.values()) {
                if (first.isEmpty() && StudyRecords.knowledges(store, answer.testId).contains(entry.getKey())) {
                    first = answer.testId;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("knowledgeId", entry.getKey());
            row.addProperty("text", StudyRecords.knowledgeText(store, entry.getKey()));
            row.addProperty("weikeId", 0);
            row.addProperty("testId", first);
            row.addProperty("md5", "");
            row.addProperty("fileName", "");
            row.addProperty("level", StudyRecords.level(entry.getValue()[0], entry.getValue()[1]));
            knowledgeList.add(row);
        }
        JsonArray typeList = new JsonArray();
        for (Map.Entry<String, int[]> entry : StudyRecords.byMainType(store, answers).entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", entry.getKey());
            row.addProperty("name", StudyRecords.mainTypeName(store, entry.getKey()));
            row.addProperty("level", (float) StudyRecords.level(entry.getValue()[0], entry.getValue()[1]));
            typeList.add(row);
        }
        JsonObject list = new JsonObject();
        list.add("knowledgeList", knowledgeList);
        list.add("testTypeList", typeList);
        JsonObject info = new JsonObject();
        info.add("list", list);
        return Envelope.ok(info);
    }

    /** The special practice items with their question types, test count and the user's level. */
    private static Object specialItems(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        Map<String, int[]> levels = StudyRecords.byMainType(store, StudyRecords.allAnswers(store, uid, ""));
        JsonArray items = new JsonArray();
        for (JsonElement element : store.list("special_items")) {
            JsonObject item = element.getAsJsonObject();
            List<String> types = new ArrayList<>();
            item.getAsJsonArray("main_types").forEach(type -> types.add(type.getAsString()));
            int right = 0;
            int total = 0;
            for (String type : types) {
                int[] count = levels.getOrDefault(type, new int[2]);
                right += count[0];
                total += count[1];
            }
            List<String> tests = inBook(store, StudyRecords.testsOfMainTypes(store, String.join(",", types)),
                    text(json, "version_id"), text(json, "grade_id"), "");
            List<String> points = PaperEndpoints.knowledgePoints(store, tests);
            JsonArray weikes = new JsonArray();
            for (JsonObject micro : TestEndpoints.micros(store, points)) {
                JsonObject weike = new JsonObject();
                weike.addProperty("id", text(micro, "id"));
                weike.addProperty("fileName", text(micro, "file_name"));
                weike.addProperty("md5", text(micro, "md5"));
                weike.addProperty("isvip", "1".equals(text(micro, "free_weike")) ? "0" : "1");
                weikes.add(weike);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", text(item, "id"));
            row.addProperty("name", text(item, "name"));
            row.add("mainTypeIds", StudyRecords.array(types));
            row.addProperty("testCount", String.valueOf(tests.size()));
            row.addProperty("userLevel", String.valueOf(StudyRecords.level(right, total)));
            row.add("weikes", weikes);
            items.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("items", items);
        return Envelope.ok(info);
    }

    /**
     * The user's latest answers in the practice finished in one period: a month ("yyyy-MM", or a
     * stage report's "yyyy-MM-dd", which stands for its month) or a day ("yyyy-MM-dd" with day true).
     */
    private static Map<String, StudyRecords.Answer> monthAnswers(Store store, String uid, String version,
                                                                 String month) {
        return periodAnswers(store, uid, version, month.length() > 7 ? month.substring(0, 7) : month);
    }

    private static Map<String, StudyRecords.Answer> periodAnswers(Store store, String uid, String version,
                                                                  String period) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : StudyRecords.records(store, uid, "", "")) {
            if (text(record, "complete_time").startsWith(period) && ofVersion(record, version)) {
                records.add(record);
            }
        }
        return StudyRecords.latest(store, records);
    }

    /**
     * The stage reports of a year ("yyyy": one a month) or of a month ("yyyy-MM": its days for the
     * trend lines, one stage report): per period the knowledge points and question types practised
     * and how many of them are below 60%, and for the trend lines the level (share mastered) and the
     * number mastered of everything practised up to the end of each period. A stage report's month
     * is its last day ("yyyy-MM-dd"), the date the report screens read.
     */
    static Object monthReports(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        String version = text(json, "version_id");
        String year = text(json, "year");
        boolean byDay = year.length() > 4;
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        List<String> periods = new ArrayList<>();
        if (byDay) {
            calendar.set(Integer.parseInt(year.substring(0, 4)), Integer.parseInt(year.substring(5, 7)) - 1, 1);
            for (int day = 1; day <= calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH); day++) {
                periods.add(String.format("%s-%02d", year.substring(0, 7), day));
            }
        } else {
            for (int month = 1; month <= 12; month++) {
                periods.add(String.format("%s-%02d", year, month));
            }
        }
        JsonArray knowledgeLevels = new JsonArray();
        JsonArray knowledgeMasters = new JsonArray();
        JsonArray typeLevels = new JsonArray();
        JsonArray typeMasters = new JsonArray();
        for (String period : periods) {
            List<JsonObject> upTo = new ArrayList<>();
            for (JsonObject record : StudyRecords.records(store, uid, "", "")) {
                if (text(record, "complete_time").substring(0, period.length()).compareTo(period) <= 0
                        && ofVersion(record, version)) {
                    upTo.add(record);
                }
            }
            Map<String, StudyRecords.Answer> answers = StudyRecords.latest(store, upTo);
            int[] points = mastered(StudyRecords.byKnowledge(store, answers));
            int[] types = mastered(StudyRecords.byMainType(store, answers));
            knowledgeLevels.add(StudyRecords.level(points[0], points[1]));
            knowledgeMasters.add(points[0]);
            typeLevels.add(StudyRecords.level(types[0], types[1]));
            typeMasters.add(types[0]);
        }
        JsonArray lists = new JsonArray();
        int withData = 0;
        List<String> months = new ArrayList<>();
        if (byDay) {
            months.add(year.substring(0, 7));
        } else {
            for (String period : periods) {
                months.add(0, period);
            }
        }
        for (String month : months) {
            Map<String, StudyRecords.Answer> answers = periodAnswers(store, uid, version, month);
            Map<String, int[]> points = StudyRecords.byKnowledge(store, answers);
            Map<String, int[]> types = StudyRecords.byMainType(store, answers);
            types.remove("");
            calendar.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5, 7)) - 1, 1);
            String last = String.format("%s-%02d", month, calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
            String end = last.compareTo(today) > 0 && today.startsWith(month) ? today : last;
            boolean data = !answers.isEmpty();
            JsonObject knowledge = new JsonObject();
            knowledge.addProperty("month", month.replace('-', '.') + ".01-" + end.replace('-', '.'));
            knowledge.addProperty("totalCount", String.valueOf(points.size()));
            knowledge.addProperty("unmasterCount", String.valueOf(points.size() - mastered(points)[0]));
            JsonObject maintype = new JsonObject();
            maintype.addProperty("totalCount", String.valueOf(types.size()));
            maintype.addProperty("unmasterCount", String.valueOf(types.size() - mastered(types)[0]));
            JsonObject row = new JsonObject();
            row.addProperty("dataFlag", data ? 1 : 0);
            row.addProperty("freeFlag", 1);
            row.addProperty("month", end);
            row.addProperty("monthStr", Integer.parseInt(month.substring(5, 7)) + "月");
            row.add("knowledge", knowledge);
            row.add("maintype", maintype);
            row.addProperty("moreFlag", data ? 1 : 0);
            lists.add(row);
            withData += data ? 1 : 0;
        }
        JsonObject info = new JsonObject();
        info.addProperty("listsCount", withData);
        info.add("lists", lists);
        info.add("knowledgeLevels", knowledgeLevels);
        info.add("knowledgeMasters", knowledgeMasters);
        info.add("maintypeLevels", typeLevels);
        info.add("maintypeMasters", typeMasters);
        return Envelope.ok(info);
    }

    /** The user's latest answers in the practice finished before a month ("yyyy-MM..."). */
    private static Map<String, StudyRecords.Answer> answersBefore(Store store, String uid, String month) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : StudyRecords.records(store, uid, "", "")) {
            if (text(record, "complete_time").compareTo(month.substring(0, 7)) < 0) {
                records.add(record);
            }
        }
        return StudyRecords.latest(store, records);
    }

    /**
     * How a level moved against the level before (right and total counts): 1 up, -1 down, 0 the
     * same or nothing to compare with.
     */
    private static int change(int[] now, int[] before) {
        return before == null ? 0 : Integer.signum(StudyRecords.level(now[0], now[1])
                - StudyRecords.level(before[0], before[1]));
    }

    /** Whether a record is of the textbook version (any version when blank on either side). */
    private static boolean ofVersion(JsonObject record, String version) {
        return version.isEmpty() || text(record, "version_id").isEmpty() || text(record, "version_id").equals(version);
    }

    /** How many of the counted points or types are mastered, and how many there are. */
    private static int[] mastered(Map<String, int[]> levels) {
        int mastered = 0;
        int total = 0;
        for (Map.Entry<String, int[]> entry : levels.entrySet()) {
            if (!entry.getKey().isEmpty()) {
                mastered += StudyRecords.level(entry.getValue()[0], entry.getValue()[1]) >= MASTERED ? 1 : 0;
                total++;
            }
        }
        return new int[]{mastered, total};
    }

    /** The counts of a month report: how many points or types, how many mastered and not. */
    private static JsonObject count(String uid, String month, Map<String, int[]> levels) {
        int mastered = 0;
        for (int[] count : levels.values()) {
            mastered += StudyRecords.level(count[0], count[1]) >= MASTERED ? 1 : 0;
        }
        JsonObject count = new JsonObject();
        count.addProperty("user_id", uid);
        count.addProperty("month", month);
        count.addProperty("total_count", String.valueOf(levels.size()));
        count.addProperty("master_count", String.valueOf(mastered));
        count.addProperty("unmaster_count", levels.size() - mastered);
        return count;
    }

    /** A month's knowledge points: the counts and the points not mastered. */
    private static Object knowledgeReport(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        String month = text(json, "month");
        Map<String, int[]> levels = StudyRecords.byKnowledge(store,
                monthAnswers(store, uid, text(json, "version_id"), month));
        Map<String, int[]> before = StudyRecords.byKnowledge(store, answersBefore(store, uid, month));
        JsonArray knowledges = new JsonArray();
        for (Map.Entry<String, int[]> entry : levels.entrySet()) {
            if (StudyRecords.level(entry.getValue()[0], entry.getValue()[1]) < MASTERED) {
                JsonObject row = new JsonObject();
                row.addProperty("id", entry.getKey());
                row.addProperty("text", StudyRecords.knowledgeText(store, entry.getKey()));
                row.addProperty("changeFlag", change(entry.getValue(), before.get(entry.getKey())));
                row.add("weikes", TestEndpoints.weikes(store, List.of(entry.getKey())));
                knowledges.add(row);
            }
        }
        JsonObject info = new JsonObject();
        info.add("count", count(uid, month, levels));
        info.add("knowledges", knowledges);
        return Envelope.ok(info);
    }

    /**
     * One endpoint, three questions: with a month, that month's question types (counts and the
     * level of each); with a main_type, that type's syllabus tests of the textbook and grade with the
     * user's result; else per question type of the syllabus how many tests there are and how many
     * the user has right.
     */
    private static Object mainTypeReport(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        Map<String, StudyRecords.Answer> all = StudyRecords.allAnswers(store, uid, "");
        JsonObject info = new JsonObject();
        if (json.has("month")) {
            String month = text(json, "month");
            Map<String, int[]> levels = StudyRecords.byMainType(store,
                    monthAnswers(store, uid, text(json, "version_id"), month));
            levels.remove("");
            Map<String, int[]> before = StudyRecords.byMainType(store, answersBefore(store, uid, month));
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, int[]> entry : levels.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("pindex", rows.size() + 1);
                row.addProperty("change_flag", change(entry.getValue(), before.get(entry.getKey())));
                row.addProperty("user_id", uid);
                row.addProperty("main_type", entry.getKey());
                row.addProperty("main_type_name", StudyRecords.mainTypeName(store, entry.getKey()));
                row.addProperty("level", String.valueOf(StudyRecords.level(entry.getValue()[0], entry.getValue()[1])));
                row.addProperty("month", month);
                row.addProperty("total_count", String.valueOf(entry.getValue()[1]));
                row.addProperty("master_count", String.valueOf(entry.getValue()[0]));
                row.addProperty("practice_times", String.valueOf(entry.getValue()[1]));
                row.addProperty("version_id", text(json, "version_id"));
                rows.add(row);
            }
            info.add("count", count(uid, month, levels));
            info.addProperty("length", rows.size());
            info.add("levels", rows);
        } else if (json.has("main_type")) {
            JsonArray list = new JsonArray();
            for (String id : inBook(store, StudyRecords.testsOfMainTypes(store, text(json, "main_type")),
                    text(json, "version_id"), text(json, "grade_id"), "")) {
                StudyRecords.Answer answer = all.get(id);
                JsonObject row = new JsonObject();
                row.addProperty("testId", id);
                row.addProperty("title", StudyRecords.title(store, id));
                row.addProperty("level", answer == null ? "0" : answer.right ? "100" : "0");
                list.add(row);
            }
            info.add("list", list);
        } else {
            JsonArray gy = new JsonArray();
            for (String type : StudyRecords.mainTypes(store)) {
                List<String> ids = inBook(store, StudyRecords.testsOfMainTypes(store, type), text(json, "version_id"),
                        text(json, "grade_id"), "");
                int got = 0;
                for (String id : ids) {
                    got += all.containsKey(id) && all.get(id).right ? 1 : 0;
                }
                JsonObject row = new JsonObject();
                row.addProperty("main_type", (int) StudyRecords.number(type));
                row.addProperty("main_name", StudyRecords.mainTypeName(store, type));
                row.addProperty("count", ids.size());
                row.addProperty("get", got);
                row.addProperty("percentage", ids.isEmpty() ? 0.0 : got * 100.0 / ids.size());
                gy.add(row);
            }
            info.add("gy", gy);
        }
        return Envelope.ok(info);
    }

    /**
     * The knowledge points of a textbook version and grade with the user's level, sorted by sort
     * (1 weakest first, 2 strongest first, else the book's order), page_size to a page.
     */
    private static Object knowledgeList(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        Map<String, int[]> levels = StudyRecords.byKnowledge(store, StudyRecords.allAnswers(store, uid, ""));
        List<String> points = bookPoints(store, text(json, "version"), text(json, "grade"));
        int sort = (int) StudyRecords.number(text(json, "sort"));
        if (sort == 1 || sort == 2) {
            points.sort((a, b) -> {
                int[] ca = levels.getOrDefault(a, new int[2]);
                int[] cb = levels.getOrDefault(b, new int[2]);
                int diff = StudyRecords.level(ca[0], ca[1]) - StudyRecords.level(cb[0], cb[1]);
                return sort == 1 ? diff : -diff;
            });
        }
        int size = Math.max(1, (int) StudyRecords.number(text(json, "page_size")));
        int page = Math.max(1, (int) StudyRecords.number(text(json, "page")));
        JsonArray knowledges = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(points.size(), page * size); i++) {
            String point = points.get(i);
            JsonObject word = store.find("words", "id", point);
            int[] count = levels.getOrDefault(point, new int[2]);
            JsonObject row = new JsonObject();
            row.addProperty("id", point);
            row.addProperty("knowledgeId", point);
            row.addProperty("text", StudyRecords.knowledgeText(store, point));
            row.addProperty("knowledgeType", StudyRecords.knowledgeType(store, point));
            row.addProperty("category", word == null ? "" : text(word, "category"));
            row.addProperty("meaning", word == null ? "" : text(word, "meaning"));
            row.addProperty("level", String.valueOf(StudyRecords.level(count[0], count[1])));
            row.add("weikes", TestEndpoints.weikes(store, List.of(point)));
            knowledges.add(row);
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalPage", (points.size() + size - 1) / size);
        info.add("knowledges", knowledges);
        return Envelope.ok(info);
    }

    /**
     * The user's question types with tests, right and wrong answers and level, ordered by
     * level_order (2 strongest first, else weakest first).
     */
    private static Object topicLevels(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        Map<String, StudyRecords.Answer> answers = StudyRecords.allAnswers(store, uid, "");
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : StudyRecords.byMainType(store, answers).entrySet()) {
            if (entry.getKey().isEmpty()) {
                continue;
            }
            float score = 0;
            float ascore = 0;
            String last = "";
            for (StudyRecords.Answer answer : answers.values()) {
                if (StudyRecords.mainType(store, answer.testId).equals(entry.getKey())) {
                    score += answer.score;
                    ascore += answer.ascore;
                    last = answer.time.compareTo(last) > 0 ? answer.time : last;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", (long) StudyRecords.number(entry.getKey()));
            row.addProperty("main_type", entry.getKey());
            row.addProperty("main_type_name", StudyRecords.mainTypeName(store, entry.getKey()));
            row.addProperty("test_num", entry.getValue()[1]);
            row.addProperty("right_num", entry.getValue()[0]);
            row.addProperty("wrong_num", entry.getValue()[1] - entry.getValue()[0]);
            row.addProperty("score", String.valueOf(score));
            row.addProperty("ascore", String.valueOf(ascore));
            row.addProperty("user_id", uid);
            row.addProperty("create_time", last);
            row.addProperty("level", StudyRecords.level(entry.getValue()[0], entry.getValue()[1]));
            rows.add(row);
        }
        boolean weakestFirst = !"2".equals(text(json, "level_order"));
        rows.sort((a, b) -> (a.get("level").getAsInt() - b.get("level").getAsInt()) * (weakestFirst ? 1 : -1));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject info = new JsonObject();
        info.add("main_types", list);
        return Envelope.ok(info);
    }

    /**
     * Per question type, the average percentage of the user, the class and the grade on the
     * practice of one kind (ptype: 1 homework, 3 papers, other values all practice) of the textbook
     * version (ptype 1 sends "0": any), with the number of users that practised.
     */
    private static Object practicesByType(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        String ptype = text(json, "ptype");
        String kind = "1".equals(ptype) || "3".equals(ptype) ? ptype : "";
        String version = "0".equals(text(json, "version")) ? "" : text(json, "version");
        JsonObject info = new JsonObject();
        info.add("userPractices", typeAverages(store, List.of(uid), kind, version));
        info.add("classPractices", typeAverages(store, StudyRecords.classmates(store, uid), kind, version));
        info.add("gradePractices", typeAverages(store, StudyRecords.gradeMates(store, uid), kind, version));
        info.addProperty("userPracticeNum", StudyRecords.records(store, uid, kind, "").size());
        int practised = 0;
        for (String mate : StudyRecords.classmates(store, uid)) {
            practised += StudyRecords.records(store, mate, kind, "").isEmpty() ? 0 : 1;
        }
        info.addProperty("classPracticeNum", practised);
        return Envelope.ok(info);
    }

    private static JsonArray typeAverages(Store store, List<String> users, String kind, String version) {
        Map<String, float[]> sums = new LinkedHashMap<>();
        for (String user : users) {
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject record : StudyRecords.records(store, user, kind, "")) {
                if (version.isEmpty() || text(record, "version_id").equals(version)) {
                    records.add(record);
                }
            }
            for (StudyRecords.Answer answer : StudyRecords.latest(store, records).values()) {
                float[] sum = sums.computeIfAbsent(StudyRecords.mainType(store, answer.testId), k -> new float[3]);
                sum[0] += answer.ascore > 0 ? answer.score * 100 / answer.ascore : 0;
                sum[1]++;
                sum[2] += answer.ascore;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, float[]> entry : sums.entrySet()) {
            if (entry.getKey().isEmpty()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("main_type", (int) StudyRecords.number(entry.getKey()));
            row.addProperty("test_practice_time", (int) entry.getValue()[1]);
            row.addProperty("ascore", entry.getValue()[2]);
            row.addProperty("average_score", (float) Math.round(entry.getValue()[0] / entry.getValue()[1]));
            list.add(row);
        }
        return list;
    }

    /**
     * Unit study ranks for the study items in indexs (30 for all question types) and the units in
     * units: the user's level, the class's and the grade's average level, from their practice of
     * the item's kind.
     */
    private static Object ranks(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        String version = text(json, "versionId");
        List<String> units = StudyRecords.split(text(json, "units"));
        JsonArray personal = new JsonArray();
        JsonArray classRanks = new JsonArray();
        JsonArray gradeRanks = new JsonArray();
        JsonArray counts = new JsonArray();
        String classId = StudyRecords.classId(store, uid);
        for (String index : StudyRecords.split(text(json, "indexs"))) {
            int practised = 0;
            for (String unit : units) {
                float own = unitLevel(store, uid, version, unit, index);
                practised += own > 0 ? 1 : 0;
                JsonObject mine = new JsonObject();
                mine.addProperty("index_id", index);
                mine.addProperty("unit_id", unit);
                mine.addProperty("grade_id", text(json, "gradeId"));
                mine.addProperty("level", own);
                personal.add(mine);
                JsonObject inClass = new JsonObject();
                inClass.addProperty("index_id", index);
                inClass.addProperty("unit_id", unit);
                inClass.addProperty("class_id", classId);
                inClass.addProperty("level",
                        Math.round(average(store, StudyRecords.classmates(store, uid), version, unit, index)));
                classRanks.add(inClass);
            }
            JsonObject inGrade = new JsonObject();
            inGrade.addProperty("index_id", index);
            inGrade.addProperty("grade_id", text(json, "gradeId"));
            float sum = 0;
            for (String unit : units) {
                sum += average(store, StudyRecords.gradeMates(store, uid), version, unit, index);
            }
            inGrade.addProperty("level", units.isEmpty() ? 0 : Math.round(sum / units.size()));
            gradeRanks.add(inGrade);
            JsonObject count = new JsonObject();
            count.addProperty("index_id", index);
            count.addProperty("count", practised);
            counts.add(count);
        }
        JsonObject info = new JsonObject();
        info.add("personalRank", personal);
        info.add("bookClassRanks", classRanks);
        info.add("bookGradeRanks", gradeRanks);
        info.add("count", counts);
        return Envelope.ok(info);
    }

    /**
     * The user's level of a study item (StudyRecords.KINDS) in a unit; for 30, over all question
     * types (as getUserUnitLevels' mainType).
     */
    private static float unitLevel(Store store, String uid, String version, String unit, String type) {
        int[] mastered = StudyRecords.mastered(store, uid, version, unit,
                "30".equals(type) ? StudyRecords.mainTypes(store) : StudyRecords.KINDS.getOrDefault(type, List.of()));
        return StudyRecords.level(mastered[0], mastered[1]);
    }

    static float average(Store store, List<String> users, String version, String unit, String type) {
        float sum = 0;
        for (String user : users) {
            sum += unitLevel(store, user, version, unit, type);
        }
        return users.isEmpty() ? 0 : sum / users.size();
    }

    private static JsonObject typeLevel(Store store, String type, int level) {
        JsonObject row = new JsonObject();
        row.addProperty("main_type", type);
        row.addProperty("name", StudyRecords.mainTypeName(store, type));
        row.addProperty("level", level);
        return row;
    }

    private static void add(Map<String, int[]> into, Map<String, int[]> counts) {
        for (Map.Entry<String, int[]> entry : counts.entrySet()) {
            int[] sum = into.computeIfAbsent(entry.getKey(), k -> new int[2]);
            sum[0] += entry.getValue()[0];
            sum[1] += entry.getValue()[1];
        }
    }
}
