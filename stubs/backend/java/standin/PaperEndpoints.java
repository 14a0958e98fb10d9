/*
 * Part of the backend stand-in (see StandInServer): exam papers, paper packages, the knowledge
 * points of a homework or paper, and the Gaokao sprint. Papers are data/papers.json: kind "0"
 * listening and speaking (人机) or "1" written (笔试), scope "0" local or "1" extended, a unit_id
 * for unit tests, the package_id of the paper package that holds them (data/paper_packages.json),
 * gaokao for the Gaokao sprint papers, the full score, the price of the paper on its own (offered
 * by getPracticeTests when its practice is locked), expected minutes and test_ids (tests of
 * the test catalogue data/questions.json). Attempts are the user's practice records of a paper
 * (practice_type 3, practice_id the paper id). The Gaokao knowledge points are data/gaokao.json (a grammar point,
 * the paper that practises it, an explanation page and its section menu); a point's level is the
 * user's share of right answers to the tests that examine it.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Paper lists, package papers, paper practice summaries, knowledge points, Gaokao sprint. */
final class PaperEndpoints {

    private PaperEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getWytPaperList", PaperEndpoints::paperList);
        endpoints.put("getPaperByPackage", PaperEndpoints::packagePapers);
        endpoints.put("getPaperPracticeInfo", PaperEndpoints::practiceInfo);
        endpoints.put("getPracticeKnowledgesForApp", PaperEndpoints::knowledgePoints);
        endpoints.put("getSeniorExamination", PaperEndpoints::gaokao);
        endpoints.put("getSeniorGrammar", (request, store) -> {
            JsonObject point = store.find("gaokao", "id", text(Envelope.data(request), "top_id"));
            if (point == null) {
                return Envelope.refuse("0", "知识点不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("testdata", text(point, "html"));
            info.add("menudata", point.has("menu") ? point.get("menu") : new JsonArray());
            return Envelope.ok(info);
        });
    }

    /** The tests of a paper. */
    static List<String> tests(JsonObject paper) {
        List<String> ids = new ArrayList<>();
        if (paper != null && paper.has("test_ids")) {
            paper.getAsJsonArray("test_ids").forEach(id -> ids.add(id.getAsString()));
        }
        return ids;
    }

    /** The knowledge points the given tests examine, each once. */
    static List<String> knowledgePoints(Store store, List<String> testIds) {
        Set<String> points = new LinkedHashSet<>();
        for (String id : testIds) {
            points.addAll(StudyRecords.knowledges(store, id));
        }
        return new ArrayList<>(points);
    }

    /** How many papers of a package the user has practised. */
    static int practisedPapers(Store store, String uid, String packageId) {
        int count = 0;
        for (JsonElement element : store.list("papers")) {
            JsonObject paper = element.getAsJsonObject();
            if (text(paper, "package_id").equals(packageId)
                    && !StudyRecords.records(store, uid, "3", text(paper, "id")).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /** The user's best percentage on a paper (0 before any attempt). */
    private static int bestLevel(Store store, String uid, String paperId) {
        int best = 0;
        for (JsonObject record : StudyRecords.records(store, uid, "3", paperId)) {
            float full = StudyRecords.number(text(record, "ascore"));
            if (full > 0) {
                best = Math.max(best, Math.round(StudyRecords.number(text(record, "score")) * 100 / full));
            }
        }
        return best;
    }

    /** The average score of every attempt at a paper, by all users ("0" before any). */
    private static String averageScore(Store store, String paperId) {
        float sum = 0;
        int count = 0;
        for (JsonElement element : store.list("practice_records")) {
            JsonObject record = element.getAsJsonObject();
            if ("3".equals(text(record, "practice_type")) && text(record, "practice_id").equals(paperId)) {
                sum += StudyRecords.number(text(record, "score"));
                count++;
            }
        }
        return count == 0 ? "0" : String.valueOf(Math.round(sum / count));
    }

    /**
     * Papers by kind: type "0"/"1" (or "book_ts"/"book_bs") the listening-speaking or written
     * papers of the textbook and grade in scope mode "0" local or "1" extended; type "2" the unit
     * tests of the unit; type 10 the Gaokao papers. Paged by page and page_size.
     */
    private static Object paperList(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String type = text(json, "type");
        String kind = "book_ts".equals(type) ? "0" : "book_bs".equals(type) ? "1" : type;
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement element : store.list("papers")) {
            JsonObject paper = element.getAsJsonObject();
            boolean gaokao = AccountEndpoints.flag(paper, "gaokao");
            boolean wanted;
            if ("10".equals(type)) {
                wanted = gaokao;
            } else if ("2".equals(type)) {
                wanted = !gaokao && text(paper, "unit_id").equals(text(json, "unit"))
                        && text(paper, "version_id").equals(text(json, "version"));
            } else {
                String mode = text(json, "mode").isEmpty() ? "0" : text(json, "mode");
                wanted = !gaokao && text(paper, "unit_id").isEmpty() && text(paper, "kind").equals(kind)
                        && text(paper, "scope").equals(mode) && text(paper, "version_id").equals(text(json, "version"))
                        && (text(json, "grades").isEmpty()
                        || StudyRecords.split(text(json, "grades")).contains(text(paper, "grade_id")));
            }
            if (wanted) {
                matching.add(paper);
            }
        }
        int page = Math.max(1, (int) StudyRecords.number(text(json, "page")));
        int size = text(json, "page_size").isEmpty() ? 999 : (int) StudyRecords.number(text(json, "page_size"));
        JsonArray papers = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
            JsonObject paper = matching.get(i);
            String id = text(paper, "id");
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("name", text(paper, "name"));
            row.addProperty("kind", text(paper, "kind"));
            row.addProperty("type", text(paper, "kind"));
            row.addProperty("paper_type", text(paper, "kind"));
            row.addProperty("score", text(paper, "score"));
            row.addProperty("practiceTime", String.valueOf((int) StudyRecords.number(text(paper, "expect_time")) * 60));
            row.addProperty("knowledgeNum", String.valueOf(knowledgePoints(store, tests(paper)).size()));
            row.addProperty("average_score", averageScore(store, id));
            row.addProperty("test_num", String.valueOf(tests(paper).size()));
            row.addProperty("version_id", text(paper, "version_id"));
            row.addProperty("grade_id", text(paper, "grade_id"));
            papers.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("papers", papers);
        return Envelope.ok(info);
    }

    /** The papers of a package (pid), pages of 10, with the user's best level and the course right. */
    private static Object packagePapers(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        JsonObject pack = store.find("paper_packages", "id", text(json, "pid"));
        if (pack == null) {
            return Envelope.refuse("0", "试卷包不存在");
        }
        List<JsonObject> papers = new ArrayList<>();
        for (JsonElement element : store.list("papers")) {
            if (text(element.getAsJsonObject(), "package_id").equals(text(pack, "id"))) {
                papers.add(element.getAsJsonObject());
            }
        }
        int page = Math.max(1, (int) StudyRecords.number(text(json, "page")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(papers.size(), page * 10); i++) {
            JsonObject paper = papers.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", text(paper, "id"));
            row.addProperty("name", text(paper, "name"));
            row.addProperty("score", text(paper, "score"));
            row.addProperty("level", String.valueOf(bestLevel(store, uid, text(paper, "id"))));
            row.addProperty("gradeId", text(paper, "grade_id"));
            row.addProperty("hasAuth", StudyRecords.authorised(store, uid) ? 1 : 0);
            row.addProperty("type", text(paper, "kind"));
            list.add(row);
        }
        JsonObject packageName = new JsonObject();
        packageName.addProperty("name", text(pack, "name"));
        JsonObject info = new JsonObject();
        info.add("paperList", list);
        info.add("package", packageName);
        return Envelope.ok(info);
    }

    /**
     * A paper with the user's practice: score, tests, attempts, knowledge points, average, how many
     * knowledge points and question types the user is below 60% in, and the question-type averages
     * of the user, the class and the grade.
     */
    private static Object practiceInfo(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        String id = text(json, "id");
        JsonObject paper = store.find("papers", "id", id);
        if (paper == null) {
            return Envelope.refuse("0", "试卷不存在");
        }
        List<JsonObject> records = StudyRecords.records(store, uid, "3", id);
        Map<String, StudyRecords.Answer> answers = StudyRecords.latest(store, records);
        int lowPoints = 0;
        for (int[] count : StudyRecords.byKnowledge(store, answers).values()) {
            lowPoints += StudyRecords.level(count[0], count[1]) < 60 ? 1 : 0;
        }
        int lowTypes = 0;
        for (int[] count : StudyRecords.byMainType(store, answers).values()) {
            lowTypes += StudyRecords.level(count[0], count[1]) < 60 ? 1 : 0;
        }
        float sum = 0;
        for (JsonObject record : records) {
            sum += StudyRecords.number(text(record, "score"));
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("score", text(paper, "score"));
        summary.addProperty("testNum", String.valueOf(tests(paper).size()));
        summary.addProperty("practiceTimes", String.valueOf(records.size()));
        summary.addProperty("knowledgeNum", String.valueOf(knowledgePoints(store, tests(paper)).size()));
        summary.addProperty("averageScore", records.isEmpty() ? "0" : String.valueOf(Math.round(sum / records.size())));
        summary.addProperty("low_knowledge_level_num", String.valueOf(lowPoints));
        summary.addProperty("low_main_type_num", String.valueOf(lowTypes));
        summary.addProperty("practiceTime", String.valueOf((int) StudyRecords.number(text(paper, "expect_time")) * 60));
        JsonObject mainTypes = new JsonObject();
        mainTypes.add("userMainTypes", HomeworkEndpoints.averages(store, List.of(uid), "3", id, "averageScore"));
        mainTypes.add("classMainTypes", HomeworkEndpoints.averages(store, StudyRecords.classmates(store, uid), "3", id,
                "averageScore"));
        mainTypes.add("gradeMainTypes", HomeworkEndpoints.averages(store, StudyRecords.gradeMates(store, uid), "3", id,
                "averageScore"));
        JsonObject paperInfo = new JsonObject();
        paperInfo.add("paper", summary);
        paperInfo.add("mainTypes", mainTypes);
        JsonObject info = new JsonObject();
        info.add("paperInfo", paperInfo);
        return Envelope.ok(info);
    }

    /** The knowledge points of a homework (type 1) or paper (type 3) with the user's level in each. */
    private static Object knowledgePoints(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = StudyRecords.uid(json);
        String id = text(json, "id");
        List<String> testIds;
        if ("1".equals(text(json, "type"))) {
            JsonObject work = HomeworkEndpoints.homework(store, id, uid);
            testIds = new ArrayList<>();
            if (work != null && work.has("test_ids")) {
                work.getAsJsonArray("test_ids").forEach(test -> testIds.add(test.getAsString()));
            }
        } else {
            testIds = tests(store.find("papers", "id", id));
        }
        Map<String, int[]> levels = StudyRecords.byKnowledge(store, StudyRecords.allAnswers(store, uid, ""));
        JsonArray knowledges = new JsonArray();
        for (String point : knowledgePoints(store, testIds)) {
            JsonObject word = store.find("words", "id", point);
            int[] count = levels.getOrDefault(point, new int[2]);
            JsonObject row = new JsonObject();
            row.addProperty("id", point);
            row.addProperty("text", StudyRecords.knowledgeText(store, point));
            row.addProperty("meaning", word == null ? "" : text(word, "meaning"));
            row.addProperty("categoryText", word == null ? "" : text(word, "category"));
            row.addProperty("level", String.valueOf(StudyRecords.level(count[0], count[1])));
            row.add("weikes", TestEndpoints.weikes(store, List.of(point)));
            knowledges.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("knowledges", knowledges);
        return Envelope.ok(info);
    }

    /** The Gaokao knowledge points with their papers and the user's level in each. */
    private static Object gaokao(Request request, Store store) {
        String uid = StudyRecords.uid(Envelope.data(request));
        Map<String, int[]> levels = StudyRecords.byKnowledge(store, StudyRecords.allAnswers(store, uid, ""));
        JsonArray grammars = new JsonArray();
        JsonArray papers = new JsonArray();
        for (JsonElement element : store.list("gaokao")) {
            JsonObject point = element.getAsJsonObject();
            int[] count = levels.getOrDefault(text(point, "id"), new int[2]);
            JsonObject row = new JsonObject();
            row.addProperty("id", text(point, "id"));
            row.addProperty("paper_id", text(point, "paper_id"));
            row.addProperty("knowledge_type", text(point, "knowledge_type"));
            row.addProperty("item_name", text(point, "item_name"));
            row.addProperty("level", StudyRecords.level(count[0], count[1]));
            grammars.add(row);
            JsonObject paper = store.find("papers", "id", text(point, "paper_id"));
            if (paper != null) {
                JsonObject paperRow = new JsonObject();
                paperRow.addProperty("id", text(paper, "id"));
                paperRow.addProperty("name", text(paper, "name"));
                paperRow.addProperty("kind", text(paper, "kind"));
                paperRow.addProperty("score", text(paper, "score"));
                paperRow.addProperty("test_num", String.valueOf(tests(paper).size()));
                paperRow.addProperty("version_id", text(paper, "version_id"));
                paperRow.addProperty("grade_id", text(paper, "grade_id"));
                papers.add(paperRow);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("page", "1");
        info.addProperty("total", grammars.size());
        info.add("grammars", grammars);
        info.add("papers", papers);
        info.add("paperTotal", papers);
        return Envelope.ok(info);
    }
}
