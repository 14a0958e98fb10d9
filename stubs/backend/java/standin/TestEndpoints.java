/*
 * Part of the backend stand-in (see StandInServer): the question bank and what the test player
 * asks for. data/questions.json holds the tests of the seeded units (textbook 28, grade 42, units
 * 00000101 and 00000102), one of each kind a unit, in the type ids of the app's question bank
 * (utils/TestOrderBuilder): choice (12200), reading (12900), word spelling (12300), listening with
 * audio (13600), reading aloud (14400) and writing (2700); each test's
 * content is the XML that the app's page builders parse for its type, with its answers, analysis,
 * knowledge points and words. getPracticeTests picks tests by what the request names (a homework
 * of the user and its test_ids, a paper of the store's "papers", a knowledge point, words, a
 * micro-lecture, a unit, of 练听力 and 练口语 its listening and spoken tests (StudyRecords.KINDS),
 * of 背单词's practice (19) a word's tests or else the unit's word tests, test ids, else the user's
 * own unit) and answers them with the user's
 * rights: auth.status 1 only with an active course (see CourseEndpoints.activeCourse, store
 * "user_courses") or for the user's own homework (as a free user), else 0 with the courses on
 * offer; the test's isStore, level and lastTime come from the user's question bank and uploaded
 * records (level: the percentage of the user's answers of the test that were right, as
 * StudyRecords.level). The files the tests name are served under book/ on any host (TestResourceManager asks
 * UrlString.TEST_RESOURCE_URL + book/...): silent MP3 audio as long as the words spoken in it, a
 * small PNG for each picture, short MP4 micro-lecture videos. getPracticeWeikes recommends the
 * micro-lectures (data/micro_lectures.json) that teach the tests' knowledge points.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Practice tests, their files, the question bank and homework hand-in. */
final class TestEndpoints {
    private static final Pattern AUDIO = Pattern.compile("\\(([^()]+\\.mp3)\\)");
    private static final Pattern IMAGE = Pattern.compile("<img>([^<]+)</img>");
    /** Where the upgrade page is (UrlTool.SHANGCHENG_URL). */
    private static final String STORE_URL = "http://shangcheng.edu-service.example/Mobile/courseuserconfirm.html?";

    private TestEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getPracticeTests", TestEndpoints::practiceTests);
        // The test audio folders are named too, so that they win over shorter folder registrations.
        for (String folder : new String[]{"book/*", "book/mp3/*", "book/ctrl/*", "book/images/*"}) {
            endpoints.put(folder, TestEndpoints::file);
        }
        endpoints.put("getPracticeWeikes", TestEndpoints::practiceWeikes);
    }

    // ---------------------------------------------------------------- the bank

    /** The test with the id, or null. */
    static JsonObject test(Store store, String testId) {
        return store.find("questions", "testId", testId);
    }

    /** The tests of a unit of a textbook (all grades when grade is empty). */
    private static List<JsonObject> unitTests(Store store, String version, String grade, String unit) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("questions")) {
            JsonObject test = element.getAsJsonObject();
            if (text(test, "version_id").equals(version) && (grade.isEmpty() || text(test, "grade_id").equals(grade))
                    && text(test, "unit_id").equals(unit)) {
                found.add(test);
            }
        }
        return found;
    }

    /** The tests whose list field (knowledge_ids, word_ids) holds one of the values. */
    private static List<JsonObject> linkedTests(Store store, String field, Set<String> values) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("questions")) {
            for (JsonElement value : element.getAsJsonObject().getAsJsonArray(field)) {
                if (values.contains(value.getAsString())) {
                    found.add(element.getAsJsonObject());
                    break;
                }
            }
        }
        return found;
    }

    /**
     * What a test says, as plain text: the whole text (Wt) of a reading test, else the sentences
     * it reads aloud, else every paragraph of its content.
     */
    static String spokenText(JsonObject test) {
        String content = text(test, "content");
        Matcher whole = Pattern.compile("<Wt><Sr>([^<]*)</Sr>").matcher(content);
        if (whole.find()) {
            return whole.group(1).trim();
        }
        Matcher sentences = Pattern.compile("<Sr>([^<]*)</Sr>").matcher(content);
        StringBuilder text = new StringBuilder();
        while (sentences.find()) {
            text.append(sentences.group(1)).append(' ');
        }
        if (text.length() == 0) {
            Matcher paragraphs = Pattern.compile("<p>(.*?)</p>").matcher(content);
            while (paragraphs.find()) {
                text.append(paragraphs.group(1).replaceAll("<[^>]+>", "")).append(' ');
            }
        }
        return text.toString().trim();
    }

    static int words(String text) {
        String trimmed = text.trim();
        return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
    }

    // ---------------------------------------------------------------- getPracticeTests

    /** The tests a request names, with the homework they belong to (or null). */
    private static final class Selection {
        final List<JsonObject> tests = new ArrayList<>();
        JsonObject homework;
        JsonObject paper;
        String name = "";
    }

    private static Selection select(Store store, JsonObject json, JsonObject account) {
        Selection selection = new Selection();
        String uid = text(account, "uid");
        String type = text(json, "type");
        String id = text(json, "id");
        // A homework is named by type 1 (or 105, an essay homework) and its id.
        JsonObject work = "1".equals(type) || "105".equals(type) ? HomeworkEndpoints.homework(store, id, uid) : null;
        if (work != null && text(work, "user_id").equals(uid)) {
            selection.homework = work;
            selection.name = text(work, "title");
            if (work.has("test_ids") && work.getAsJsonArray("test_ids").size() > 0) {
                addTests(store, selection, PaperEndpoints.tests(work));
                return selection;
            }
            if (work.has("word_ids")) {
                // A word homework (practice types 10 and 30): its words, no tests.
                return selection;
            }
            for (String unit : text(work, "unit_ids").split(",")) {
                for (JsonObject test : unitTests(store, text(work, "version_id"), "", unit.trim())) {
                    if (!"105".equals(type) || test.get("mainType").getAsInt() == 2700) {
                        selection.tests.add(test);
                    }
                }
            }
            return selection;
        }
        // A paper is named by its id.
        JsonObject paper = store.find("papers", "id", id);
        if (paper != null) {
            selection.name = text(paper, "name");
            selection.paper = paper;
            addTests(store, selection, PaperEndpoints.tests(paper));
            return selection;
        }
        // 背单词's practice (19) names a word, whose tests it serves as 16 does, or none: the unit's
        // word tests (KINDS "20").
        String kind = "19".equals(type) && id.isEmpty() ? "20" : type;
        Set<String> ids = new HashSet<>(StudyRecords.KINDS.getOrDefault(kind, Arrays.asList(id.split(","))));
        if ("16".equals(kind) || "154".equals(kind) || "19".equals(kind)) {
            // Knowledge points of any kind: words, or grammar points (as the grammar page and a
            // homework's points ask).
            selection.tests.addAll(linkedTests(store, "word_ids", ids));
            for (JsonObject test : linkedTests(store, "knowledge_ids", ids)) {
                if (!selection.tests.contains(test)) {
                    selection.tests.add(test);
                }
            }
        } else if ("50".equals(type)) {
            JsonObject micro = store.find("micro_lectures", "id", id);
            Set<String> knowledge = new HashSet<>();
            if (micro != null) {
                micro.getAsJsonArray("knowledge_ids").forEach(k -> knowledge.add(k.getAsString()));
            }
            selection.tests.addAll(linkedTests(store, "knowledge_ids", knowledge));
            selection.name = micro == null ? "" : text(micro, "file_name") + " 练习";
        } else if ("9".equals(type)) {
            // 背课文: the unit's texts to recite, as its list shows them (getItemTestList index 9),
            // or the one text a row names.
            if (id.isEmpty()) {
                selection.tests.addAll(WordEndpoints.classics(store, text(json, "version"), text(json, "grade"),
                        text(json, "unit")));
            } else {
                addTests(store, selection, Arrays.asList(id.split(",")));
            }
            selection.name = unitName(text(json, "unit"));
        } else if ("8".equals(type)) {
            // Type 8 names tests by id (the read-aloud record and spoken practice screens).
            addTests(store, selection, Arrays.asList(id.split(",")));
        } else if (json.has("unit")) {
            // A unit's tests; of one question type when the id names one, of their kind's types (and
            // none else) for 练听力 (6) and 练口语 (7).
            selection.tests.addAll(unitTests(store, text(json, "version"), text(json, "grade"), text(json, "unit")));
            List<JsonObject> ofType = new ArrayList<>();
            for (JsonObject test : selection.tests) {
                if (ids.contains(text(test, "mainType"))) {
                    ofType.add(test);
                }
            }
            if (!ofType.isEmpty() || StudyRecords.KINDS.containsKey(kind)) {
                selection.tests.retainAll(ofType);
            }
            selection.name = unitName(text(json, "unit"));
        } else {
            addTests(store, selection, Arrays.asList(id.split(",")));
        }
        if (selection.tests.isEmpty() && !"16".equals(type) && !"154".equals(type) && !"50".equals(type)
                && !"3".equals(type) && !json.has("unit")) {
            // Nothing named: the user's own unit; of a kind (the 智能 tab's 练听力 43), its kind's tests.
            JsonObject profile = account.getAsJsonObject("profile");
            selection.tests.addAll(unitTests(store, text(profile, "versionId"), text(profile, "gradeId"),
                    text(profile, "unitId")));
            selection.tests.removeIf(test -> StudyRecords.KINDS.containsKey(kind) && !ids.contains(text(test, "mainType")));
            selection.name = unitName(text(profile, "unitId"));
        }
        if (selection.name.isEmpty()) {
            selection.name = "专项练习";
        }
        return selection;
    }

    private static void addTests(Store store, Selection selection, List<String> testIds) {
        for (String testId : testIds) {
            JsonObject test = test(store, testId.trim());
            if (test != null) {
                selection.tests.add(test);
            }
        }
    }

    private static String unitName(String unit) {
        return unit.length() >= 2 ? "Unit " + Integer.parseInt(unit.substring(unit.length() - 2)) + " 同步练习" : "同步练习";
    }

    /** The tests answered in each of the user's uploaded practice records (StudyRecords.answers). */
    private static List<Map<String, StudyRecords.Answer>> recordAnswers(Store store, String uid) {
        List<Map<String, StudyRecords.Answer>> answers = new ArrayList<>();
        for (JsonElement element : store.list("practice_records")) {
            if (text(element.getAsJsonObject(), "user_id").equals(uid)) {
                answers.add(StudyRecords.answers(store, element.getAsJsonObject()));
            }
        }
        return answers;
    }

    private static Object practiceTests(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        JsonObject account = AccountEndpoints.account(store, json);
        if (account == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        return Envelope.ok(practiceTests(store, json, text(account, "uid"), select(store, json, account)));
    }

    /**
     * The tests of the catalogue with the ids, in that order, as a getPracticeTests answer with the
     * user's rights (the study and question-bank practice).
     */
    static JsonObject practiceTests(Store store, String uid, List<String> testIds) {
        Selection selection = new Selection();
        addTests(store, selection, testIds);
        selection.name = "专项练习";
        return practiceTests(store, new JsonObject(), uid, selection);
    }

    private static JsonObject practiceTests(Store store, JsonObject json, String uid, Selection selection) {
        List<Map<String, StudyRecords.Answer>> records = recordAnswers(store, uid);

        Map<Integer, JsonObject> parents = new LinkedHashMap<>();
        JsonArray resources = new JsonArray();
        Set<String> files = new HashSet<>();
        float total = 0;
        boolean written = false;
        String compositionScore = "15";
        for (JsonObject test : selection.tests) {
            int mainType = test.get("mainType").getAsInt();
            JsonObject parent = parents.get(mainType);
            if (parent == null) {
                parent = new JsonObject();
                parent.addProperty("typeText", text(test, "typeText"));
                parent.add("testChildList", new JsonArray());
                parents.put(mainType, parent);
            }
            parent.getAsJsonArray("testChildList").add(child(store, uid, records, test));
            for (JsonElement score : test.getAsJsonArray("score")) {
                total += score.getAsFloat();
            }
            if (mainType == 2700) {
                written = true;
                compositionScore = test.getAsJsonArray("score").get(0).getAsString();
            }
            collect(resources, files, AUDIO.matcher(text(test, "content")), "1");
            collect(resources, files, IMAGE.matcher(text(test, "content")), "2");
        }
        JsonObject config = new JsonObject();
        config.addProperty("isFreeModeWholeScore", 0);
        config.addProperty("isExamModeWholeScore", 0);
        config.addProperty("compositionScore", compositionScore);
        config.addProperty("isWritten", written ? 1 : 0);
        JsonObject paper = new JsonObject();
        paper.addProperty("name", selection.name);
        paper.addProperty("score", String.valueOf(total));
        JsonObject tests = new JsonObject();
        tests.add("testParentList", new JsonArray());
        parents.values().forEach(tests.getAsJsonArray("testParentList")::add);
        tests.add("config", config);
        tests.add("resources", resources);
        tests.add("paper", paper);
        if ("154".equals(text(json, "type"))) {
            JsonObject words = new JsonObject();
            int order = 1;
            for (String word : text(json, "id").split(",")) {
                JsonObject entry = new JsonObject();
                entry.addProperty("testId", word.trim());
                entry.addProperty("wordOrder", String.valueOf(order++));
                words.add(word.trim(), entry);
            }
            tests.add("words", words);
        } else if (selection.homework != null && selection.homework.has("word_ids")) {
            // A word homework's words, each with the question kinds asked of it (word_orders).
            JsonObject words = new JsonObject();
            JsonArray ids = selection.homework.getAsJsonArray("word_ids");
            JsonArray orders = selection.homework.getAsJsonArray("word_orders");
            for (int i = 0; i < ids.size(); i++) {
                JsonObject entry = new JsonObject();
                entry.addProperty("testId", ids.get(i).getAsString());
                entry.addProperty("wordOrder", orders.get(i).getAsString());
                words.add(ids.get(i).getAsString(), entry);
            }
            tests.add("words", words);
        }
        JsonObject info = new JsonObject();
        info.add("auth", auth(store, json, uid, selection));
        if (!selection.tests.isEmpty() || !"3".equals(text(json, "type"))) {
            // A paper number (type 3) that names nothing answers without tests.
            info.add("tests", tests);
        }
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        return answer;
    }

    private static void collect(JsonArray resources, Set<String> files, Matcher matcher, String fileType) {
        while (matcher.find()) {
            if (files.add(matcher.group(1))) {
                JsonObject resource = new JsonObject();
                resource.addProperty("fileName", matcher.group(1));
                resource.addProperty("fileType", fileType);
                resource.addProperty("origin", "1");
                resources.add(resource);
            }
        }
    }

    /** One test as the player reads it, with the user's bank mark, level and last practice. */
    private static JsonObject child(Store store, String uid, List<Map<String, StudyRecords.Answer>> records, JsonObject test) {
        String testId = text(test, "testId");
        JsonObject child = new JsonObject();
        child.addProperty("testId", testId);
        child.addProperty("title", text(test, "typeText"));
        child.addProperty("mainIdea", text(test, "mainIdea"));
        child.addProperty("hint", text(test, "hint"));
        child.addProperty("stem", text(test, "stem"));
        child.addProperty("questionContent", text(test, "content"));
        child.add("questionNum", test.get("questionNum"));
        child.add("mainType", test.get("mainType"));
        child.add("subType", test.get("subType"));
        child.add("score", test.get("score"));
        for (String key : new String[]{"titleImg", "mainIdeaImg", "hintImg"}) {
            child.addProperty(key, "");
        }
        for (String key : new String[]{"titleType", "hasTitle", "mainIdeaType", "hasMainIdea", "hintType", "hasHint"}) {
            child.addProperty(key, "0");
        }
        boolean stored = CourseEndpoints.userRow(store, "question_bank", uid, "testid", testId) != null;
        child.addProperty("isStore", stored ? 1 : 0);
        int right = 0;
        int answers = 0;
        String last = "";
        for (Map<String, StudyRecords.Answer> record : records) {
            StudyRecords.Answer answer = record.get(testId);
            if (answer != null) {
                right += answer.right ? 1 : 0;
                answers++;
                last = answer.time.compareTo(last) > 0 ? answer.time : last;
            }
        }
        child.addProperty("level", StudyRecords.level(right, answers));
        child.addProperty("lastTime", last);
        JsonArray knowledges = new JsonArray();
        for (JsonElement knowledge : test.getAsJsonArray("knowledge_ids")) {
            JsonObject row = new JsonObject();
            row.add("id", knowledge);
            knowledges.add(row);
        }
        child.add("knowledges", knowledges);
        child.add("ctrl", test.has("ctrl") ? test.get("ctrl") : new JsonArray());
        return child;
    }

    /**
     * The user's rights to the tests: an active course opens them (paid user), the user's own
     * homework opens them for a free user; anything else is locked (status 0) with the courses on
     * offer. userPracticeTimes counts the user's earlier practices of the same item.
     */
    private static JsonObject auth(Store store, JsonObject json, String uid, Selection selection) {
        boolean paid = CourseEndpoints.activeCourse(store, uid) != null;
        String item = selection.homework != null ? text(selection.homework, "id") : text(json, "id");
        int times = 0;
        for (JsonElement element : store.list("practice_records")) {
            JsonObject record = element.getAsJsonObject();
            times += text(record, "user_id").equals(uid) && !item.isEmpty() && text(record, "practice_id").equals(item) ? 1 : 0;
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("status", paid || selection.homework != null ? 1 : 0);
        auth.addProperty("isFreeUser", paid ? 0 : 1);
        auth.addProperty("userPracticeTimes", times);
        auth.addProperty("practiceTimes", paid ? 0 : 1);
        auth.addProperty("code", paid ? "1" : selection.homework != null ? "3" : "8");
        auth.addProperty("isCanVip", !paid);
        auth.addProperty("weixin_url", paid ? "" : STORE_URL + "uid=" + uid);
        JsonArray courses = new JsonArray();
        if (!paid && selection.paper != null) {
            // A paper is offered on its own first, then the courses.
            JsonObject single = new JsonObject();
            single.addProperty("content", selection.name);
            single.addProperty("price", text(selection.paper, "price"));
            courses.add(single);
        }
        if (!paid) {
            for (JsonElement element : store.object("catalogue").getAsJsonArray("ccData")) {
                JsonObject course = new JsonObject();
                course.addProperty("content", text(element.getAsJsonObject(), "course_name"));
                course.addProperty("price", text(element.getAsJsonObject(), "price"));
                courses.add(course);
            }
        }
        auth.add("courses", courses);
        return auth;
    }

    // ---------------------------------------------------------------- files

    /**
     * A file under book/: MP3 audio (as long as what is said in it), a picture, or a micro-lecture
     * video (micro_lecture/mp4/<md5>.mp4, as long as the lecture).
     */
    private static Object file(Request request, Store store) throws Exception {
        String name = request.name();
        String file = name.substring(name.lastIndexOf('/') + 1);
        if (file.endsWith(".mp3")) {
            return MediaFiles.mp3(audioSeconds(store, file));
        }
        if (file.endsWith(".png") || file.endsWith(".jpg") || file.endsWith(".jpeg")) {
            return StartEndpoints.png(name);
        }
        if (name.contains("micro_lecture/mp4/") && file.endsWith(".mp4")) {
            JsonObject micro = store.find("micro_lectures", "md5", file.substring(0, file.length() - 4));
            if (micro != null) {
                return MediaFiles.mp4(Double.parseDouble(text(micro, "duration")));
            }
        }
        return Envelope.refuse("0", "文件不存在");
    }

    /**
     * The length of an audio file of a test: 1 s and 0.4 s a word of the sentence it reads, of
     * the listening text, or of the test's passage; 3 s for a test's spoken prompt (its ctrl
     * file); a file no test names (a word's voice) is one word long.
     */
    static double audioSeconds(Store store, String file) {
        for (JsonElement element : store.list("questions")) {
            JsonObject test = element.getAsJsonObject();
            String content = text(test, "content");
            if (!content.contains("(" + file + ")")) {
                if (test.toString().contains("\"" + file + "\"")) {
                    return 3.0;
                }
                continue;
            }
            Matcher sentence = Pattern.compile("<Sr>([^<]*)</Sr><Sm>\\(" + Pattern.quote(file) + "\\)").matcher(content);
            Matcher listening = Pattern.compile("<Lt>(.*?)</Lt>").matcher(content);
            String said = sentence.find() ? sentence.group(1)
                    : listening.find() ? listening.group(1).replaceAll("<[^>]+>", " ") : spokenText(test);
            return 1.0 + 0.4 * words(said);
        }
        return 1.4;
    }

    // ---------------------------------------------------------------- recommended micro-lectures

    /** The micro-lectures that teach one of the knowledge points. */
    static List<JsonObject> micros(Store store, Collection<String> knowledge) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("micro_lectures")) {
            for (JsonElement k : element.getAsJsonObject().getAsJsonArray("knowledge_ids")) {
                if (knowledge.contains(k.getAsString())) {
                    found.add(element.getAsJsonObject());
                    break;
                }
            }
        }
        return found;
    }

    /** The micro-lectures that teach one of the knowledge points, as the apps' weike beans read them. */
    static JsonArray weikes(Store store, Collection<String> knowledge) {
        JsonArray weikes = new JsonArray();
        for (JsonObject micro : micros(store, knowledge)) {
            JsonObject weike = new JsonObject();
            weike.addProperty("id", text(micro, "id"));
            weike.addProperty("fileName", text(micro, "file_name"));
            weike.addProperty("md5", text(micro, "md5"));
            weike.addProperty("tags", text(micro, "tags"));
            weike.addProperty("introduction", text(micro, "introduction"));
            weike.addProperty("wordFrequency", text(micro, "word_frequency"));
            weike.addProperty("core", text(micro, "core"));
            weike.addProperty("difficult", text(micro, "difficult"));
            weike.addProperty("freeWeike", text(micro, "free_weike"));
            weikes.add(weike);
        }
        return weikes;
    }

    /**
     * The micro-lectures recommended for each test id (or knowledge point) the request names, one
     * group each, in the request's order.
     */
    private static Object practiceWeikes(Request request, Store store) {
        JsonArray groups = new JsonArray();
        for (String id : text(Envelope.data(request), "id").split(",")) {
            JsonObject test = test(store, id.trim());
            Set<String> knowledge = new HashSet<>();
            if (test != null) {
                test.getAsJsonArray("knowledge_ids").forEach(k -> knowledge.add(k.getAsString()));
            } else {
                knowledge.add(id.trim());
            }
            JsonObject testWeikes = new JsonObject();
            testWeikes.add("weikes", weikes(store, knowledge));
            JsonArray group = new JsonArray();
            group.add(testWeikes);
            groups.add(group);
        }
        JsonObject info = new JsonObject();
        info.add("testWeikes", groups);
        return Envelope.ok(info);
    }
}
