/*
 * Part of the backend stand-in (see StandInServer): words, grammar, classic texts and writing
 * tasks of the textbook, and the learner's levels in them. The server's copy of the textbook is
 * data/words.json (the words and phrases of units 00000101 and 00000102, ids as in the app's
 * gzkkl database), data/grammar_items.json (the grammar points, with the unit that teaches them)
 * and data/writing_tasks.json (writing questions); the classic texts to read aloud and recite are
 * the read-aloud tests (main type 14400) of the question catalogue ("questions"), grouped by unit
 * (data/book_units.json). Word levels are what the app uploads (uploadWordLevel, kept per user,
 * word and word part in "word_levels"); a classic text's level is the best score of the user's
 * answers to it among the uploaded test records; a grammar point's level is the share of the
 * user's latest answers on it that are right (StudyRecords). Grammar pages
 * (book/Grammar/html/<id>.htm) are written from data/grammar_items.json, and word audio
 * (book/mp3/..., book/jztx/<book>/mp3/...) is a short silent MP3 for any name.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Word levels, unit knowledge, study item lists, classic tests, test records by practice, pages. */
final class WordEndpoints {

    private WordEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("uploadWordLevel", WordEndpoints::uploadLevels);
        endpoints.put("getKnowledgesByUnit", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            JsonArray knowledges = new JsonArray();
            for (JsonObject word : words(store, text(json, "version"), text(json, "grade"), text(json, "unit"), "")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", text(word, "id"));
                row.addProperty("knowledgeId", text(word, "id"));
                row.addProperty("text", text(word, "text"));
                row.addProperty("knowledgeType", "word".equals(text(word, "kind")) ? 1 : 2);
                row.addProperty("category", text(word, "category"));
                row.addProperty("meaning", text(word, "meaning"));
                row.addProperty("level", text(wordLevel(store, uid, text(word, "id")), "level"));
                row.add("weikes", TestEndpoints.weikes(store, List.of(text(word, "id"))));
                row.addProperty("show", false);
                knowledges.add(row);
            }
            JsonObject info = new JsonObject();
            info.add("knowledges", knowledges);
            return Envelope.ok(info);
        });
        endpoints.put("getWordWeikeAndLevel", WordEndpoints::wordsAndLevels);
        endpoints.put("getItemTestList", WordEndpoints::items);
        endpoints.put("getClassicLddwTest", WordEndpoints::classicTests);
        endpoints.put("getTestsRecordByPracticeids", (request, store) -> {
            // The user's uploaded test records of the practice records named in practice_ids.
            JsonObject json = Envelope.data(request);
            List<String> ids = new ArrayList<>();
            if (json.has("practice_ids")) {
                json.getAsJsonArray("practice_ids").forEach(id -> ids.add(id.getAsString()));
            }
            JsonArray tests = new JsonArray();
            for (JsonElement element : store.list("test_records")) {
                JsonObject test = element.getAsJsonObject();
                JsonObject record = store.find("practice_records", "id", text(test, "practice_record_id"));
                if (ids.contains(text(test, "practice_record_id")) && record != null
                        && text(record, "user_id").equals(text(json, "userId"))) {
                    tests.add(test.deepCopy());
                }
            }
            JsonObject info = new JsonObject();
            info.add("ts_test_record", tests);
            return Envelope.ok(info);
        });
        endpoints.put("book/Grammar/html/*", (request, store) -> {
            String name = request.name();
            String id = name.substring(name.lastIndexOf('/') + 1).replace(".htm", "");
            JsonObject item = store.find("grammar_items", "id", id);
            String body = item == null ? "<p>页面不存在</p>"
                    : "<h3>" + text(item, "name") + "</h3><p>" + text(item, "explain") + "</p><p>例句：<i>"
                    + text(item, "example") + "</i></p>";
            return ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        });
        // Test resources (UrlString.TEST_RESOURCE_URL) share book/mp3/: the first area that
        // registers it answers both.
        endpoints.putIfAbsent("book/mp3/*", (request, store) -> MediaFiles.mp3(1));
        endpoints.putIfAbsent("book/jztx/*", (request, store) -> MediaFiles.mp3(1));
    }

    /**
     * Keeps the uploaded word-part levels, one row per user, word and item_order (the user is
     * each row's user_id), and answers the stored rows with their server ids.
     */
    private static Object uploadLevels(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        JsonArray sent = json.has("ts_personal_wordpart_level") ? json.getAsJsonArray("ts_personal_wordpart_level")
                : new JsonArray();
        JsonArray stored = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject row = element.getAsJsonObject();
            if (store.find("accounts", "uid", text(row, "user_id")) == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject level = null;
            for (JsonElement kept : store.list("word_levels")) {
                JsonObject candidate = kept.getAsJsonObject();
                if (text(candidate, "user_id").equals(text(row, "user_id"))
                        && text(candidate, "word_id").equals(text(row, "word_id"))
                        && text(candidate, "item_order").equals(text(row, "item_order"))) {
                    level = candidate;
                }
            }
            if (level == null) {
                level = new JsonObject();
                level.addProperty("id", String.valueOf(store.list("word_levels").size() + 1));
                store.list("word_levels").add(level);
            }
            for (String key : new String[]{"type", "word_id", "item_order", "user_id", "practice_times", "right_times",
                    "level", "last_time"}) {
                level.addProperty(key, text(row, key));
            }
            stored.add(level.deepCopy());
        }
        JsonObject info = new JsonObject();
        info.add("ts_personal_wordpart_level", stored);
        return Envelope.ok(info);
    }

    /**
     * The user's standing in a word over all its practised parts: level (their average, rounded),
     * practice_times and right_times (summed) and last_time (the latest); zeros when never practised.
     */
    static JsonObject wordLevel(Store store, String uid, String wordId) {
        int parts = 0;
        int levels = 0;
        int practice = 0;
        int right = 0;
        String last = "";
        for (JsonElement element : store.list("word_levels")) {
            JsonObject row = element.getAsJsonObject();
            if (text(row, "user_id").equals(uid) && text(row, "word_id").equals(wordId)) {
                parts++;
                levels += number(text(row, "level"));
                practice += number(text(row, "practice_times"));
                right += number(text(row, "right_times"));
                last = text(row, "last_time").compareTo(last) > 0 ? text(row, "last_time") : last;
            }
        }
        JsonObject level = new JsonObject();
        level.addProperty("level", parts == 0 ? 0 : Math.round((float) levels / parts));
        level.addProperty("practice_times", practice);
        level.addProperty("right_times", right);
        level.addProperty("last_time", last);
        return level;
    }

    private static int number(String value) {
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The textbook's words and phrases of a version and grade, of one unit ("" all), of a kind ("" both). */
    private static List<JsonObject> words(Store store, String version, String grade, String unit, String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("words")) {
            JsonObject word = element.getAsJsonObject();
            if (text(word, "version_id").equals(version) && text(word, "grade_id").equals(grade)
                    && (unit.isEmpty() || text(word, "unit").equals(unit))
                    && (kind.isEmpty() || text(word, "kind").equals(kind))) {
                found.add(word);
            }
        }
        return found;
    }

    /**
     * The words of a word_type with the user's level and micro lectures (none in the seed): "unit"
     * the unit's words, "wordself" all words of the textbook, "core_wordself" its core words.
     */
    private static Object wordsAndLevels(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String type = text(json, "word_type");
        if (!type.matches("unit|wordself|core_wordself")) {
            return Envelope.refuse("0", "单词类型错误");
        }
        String uid = text(json, "userId");
        JsonArray list = new JsonArray();
        for (JsonObject word : words(store, text(json, "version_id"), text(json, "grade_id"),
                "unit".equals(type) ? text(json, "unit_id") : "", "word")) {
            if ("core_wordself".equals(type) && !AccountEndpoints.flag(word, "core")) {
                continue;
            }
            JsonObject level = wordLevel(store, uid, text(word, "id"));
            level.remove("last_time");
            JsonObject row = new JsonObject();
            row.addProperty("word_id", text(word, "id"));
            row.add("level_app", level);
            row.add("weikes", new JsonArray());
            list.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("words", list);
        return Envelope.ok(info);
    }

    /**
     * A study item list by index, for the version, grade and unit sent: 10 the unit's words with
     * the user's levels (sort "1" latest practised first, "0" earliest first; never practised
     * last), 9 the unit's classic texts with the user's levels, 30 the unit's grammar points with
     * the user's levels, 8 the unit's writing questions and 88 those of all units; paged by page
     * and page_size.
     */
    private static Object items(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = text(json, "userId");
        String version = text(json, "version");
        String grade = text(json, "grade");
        String unit = text(json, "unit");
        List<JsonObject> rows = new ArrayList<>();
        switch (text(json, "index")) {
            case "10":
                List<JsonObject> practised = new ArrayList<>();
                List<JsonObject> fresh = new ArrayList<>();
                for (JsonObject word : words(store, version, grade, unit, "word")) {
                    JsonObject level = wordLevel(store, uid, text(word, "id"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", text(word, "id"));
                    row.addProperty("level", level.get("level").getAsInt());
                    row.addProperty("text", text(word, "text"));
                    row.addProperty("category", text(word, "category"));
                    row.addProperty("meaning", text(word, "meaning"));
                    row.addProperty("last_time", text(level, "last_time"));
                    (text(level, "last_time").isEmpty() ? fresh : practised).add(row);
                }
                Comparator<JsonObject> byTime = Comparator.comparing(row -> text(row, "last_time"));
                practised.sort("0".equals(text(json, "sort")) ? byTime : byTime.reversed());
                rows.addAll(practised);
                rows.addAll(fresh);
                rows.forEach(row -> row.remove("last_time"));
                break;
            case "9":
                for (JsonObject classic : classics(store, version, grade, unit)) {
                    String[] best = bestAnswer(store, uid, text(classic, "testId"));
                    JsonObject row = new JsonObject();
                    row.addProperty("testId", text(classic, "testId"));
                    row.addProperty("level", best[0]);
                    row.addProperty("origin", unitName(store, classic));
                    row.addProperty("lastTime", best[1]);
                    row.addProperty("previewText", passage(classic));
                    rows.add(row);
                }
                break;
            case "30":
                Map<String, int[]> levels = StudyRecords.byKnowledge(store, StudyRecords.allAnswers(store, uid, version));
                for (JsonElement element : store.list("grammar_items")) {
                    JsonObject item = element.getAsJsonObject();
                    if (text(item, "unit").equals(unit)) {
                        int[] count = levels.getOrDefault(text(item, "id"), new int[2]);
                        JsonObject row = new JsonObject();
                        row.addProperty("id", text(item, "id"));
                        row.addProperty("level", String.valueOf(StudyRecords.level(count[0], count[1])));
                        row.addProperty("itemName", text(item, "name"));
                        rows.add(row);
                    }
                }
                break;
            case "8":
            case "88":
                for (JsonElement element : store.list("writing_tasks")) {
                    JsonObject task = element.getAsJsonObject();
                    if (inUnit(task, version, grade, "88".equals(text(json, "index")) ? "" : unit)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("testId", text(task, "test_id"));
                        row.addProperty("kindInfo", text(task, "kind_info"));
                        row.addProperty("title", text(task, "title"));
                        rows.add(row);
                    }
                }
                break;
            default:
                return Envelope.refuse("0", "专项类型错误");
        }
        int page = Math.max(1, number(text(json, "page")));
        int size = Math.max(1, json.has("page_size") ? number(text(json, "page_size")) : 50);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            data.add(rows.get(i));
        }
        JsonObject info = new JsonObject();
        info.add("data", data);
        return Envelope.ok(info);
    }

    private static boolean inUnit(JsonObject item, String version, String grade, String unit) {
        return text(item, "version_id").equals(version) && text(item, "grade_id").equals(grade)
                && (unit.isEmpty() || text(item, "unit").equals(unit));
    }

    /** The read-aloud tests of the catalogue for a version and grade, of one unit ("" all). */
    static List<JsonObject> classics(Store store, String version, String grade, String unit) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("questions")) {
            JsonObject test = element.getAsJsonObject();
            if ("14400".equals(text(test, "mainType")) && text(test, "version_id").equals(version)
                    && text(test, "grade_id").equals(grade) && (unit.isEmpty() || text(test, "unit_id").equals(unit))) {
                found.add(test);
            }
        }
        return found;
    }

    /** The passage of a read-aloud test: the text of its content's <T> part. */
    private static String passage(JsonObject test) {
        String content = text(test, "content");
        int start = content.indexOf("<T>");
        int end = content.indexOf("</T>");
        return start < 0 || end < start ? "" : content.substring(start + 3, end).replaceAll("<[^>]+>", "").trim();
    }

    /** The name of a test's unit (data/book_units.json), or the unit number. */
    private static String unitName(Store store, JsonObject test) {
        for (JsonElement element : store.list("book_units")) {
            JsonObject unit = element.getAsJsonObject();
            if (text(unit, "unit").equals(text(test, "unit_id")) && text(unit, "version_id").equals(text(test, "version_id"))) {
                return text(unit, "unit_name");
            }
        }
        return text(test, "unit_id");
    }

    /**
     * The user's best answer to a test among the uploaded test records: its score as a percentage
     * of the full score, and the latest time the test was done ("0" and "" when never).
     */
    private static String[] bestAnswer(Store store, String uid, String testId) {
        int best = 0;
        String last = "";
        for (JsonElement element : store.list("test_records")) {
            JsonObject test = element.getAsJsonObject();
            JsonObject record = store.find("practice_records", "id", text(test, "practice_record_id"));
            if (record == null || !text(record, "user_id").equals(uid) || !text(test, "test_id").equals(testId)) {
                continue;
            }
            double full;
            double got;
            try {
                full = Double.parseDouble(text(test, "ascore"));
                got = Double.parseDouble(text(test, "score"));
            } catch (NumberFormatException e) {
                full = 0;
                got = 0;
            }
            best = Math.max(best, full > 0 ? (int) Math.round(100 * got / full) : 0);
            last = text(record, "complete_time").compareTo(last) > 0 ? text(record, "complete_time") : last;
        }
        return new String[]{String.valueOf(best), last};
    }

    /**
     * The classic texts of the textbook that test tid belongs to (all when tid is not one), one
     * group a unit, each with the user's level.
     */
    private static Object classicTests(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        JsonObject asked = StudyRecords.test(store, text(json, "tid"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : store.list("questions")) {
            JsonObject test = element.getAsJsonObject();
            if ("14400".equals(text(test, "mainType")) && (asked == null
                    || text(test, "version_id").equals(text(asked, "version_id"))
                    && text(test, "grade_id").equals(text(asked, "grade_id")))) {
                all.add(test);
            }
        }
        JsonArray groups = new JsonArray();
        Map<String, JsonObject> byUnit = new LinkedHashMap<>();
        for (JsonObject classic : all) {
            JsonObject group = byUnit.get(text(classic, "unit_id"));
            if (group == null) {
                group = new JsonObject();
                group.addProperty("id", text(classic, "unit_id"));
                group.addProperty("name", unitName(store, classic));
                group.add("tests", new JsonArray());
                byUnit.put(text(classic, "unit_id"), group);
                groups.add(group);
            }
            JsonObject test = new JsonObject();
            test.addProperty("id", text(classic, "testId"));
            test.addProperty("level", Integer.parseInt(bestAnswer(store, text(json, "userId"), text(classic, "testId"))[0]));
            group.getAsJsonArray("tests").add(test);
        }
        JsonObject tests = new JsonObject();
        tests.add("tests", groups);
        JsonObject inner = new JsonObject();
        inner.add("tests", tests);
        JsonObject info = new JsonObject();
        info.add("info", inner);
        return Envelope.ok(info);
    }
}
