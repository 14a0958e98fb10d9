/*
 * Part of the backend stand-in (see StandInServer): answering objective homework of all subjects
 * and of outside teachers (the store's "homework" rows of kind "allsubject" and "outsite", see
 * HomeworkEndpoints, which also lists them and hands attempts in). Such a homework is a PDF of
 * questions and an answer sheet (data/answer_sheets.json, by homework id; the PDF is made here
 * from its file_lines, at allsubject/<file>) of question groups: 1 single choice, 2 multiple
 * choice, 3 true or false, 4 fill in the blanks ("|" between blanks), 5 worked answers (typed,
 * or a photo uploaded to Practice/uploadAnswerImg, which a teacher marks later, so they score 0
 * here). Saving the answers marks them against the sheet and keeps an attempt: a practice record
 * (practice_type 1, practice_id the homework, not submitted) in "practice_records", with the
 * answers and marks of each question in "allsubject_answers". The result shows an attempt with
 * the right answers. Answer photos are kept in "answer_images" and served at
 * allsubject/answers/<name>.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Practice, answers, marking, hand-in and result of objective homework. */
final class AllSubjectEndpoints {
    private static final Set<String> TRUE = new HashSet<>(Arrays.asList("T", "TRUE", "1", "A", "对", "正确", "√"));
    private static final Set<String> FALSE = new HashSet<>(Arrays.asList("F", "FALSE", "0", "2", "B", "错", "错误", "×"));

    private AllSubjectEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        for (String[] kind : new String[][]{{"AllSubject", "allsubject"}, {"Outside", "outsite"}}) {
            endpoints.put("getPractice" + kind[0], (request, store) -> practice(request, store, kind[1], false));
            endpoints.put("paperRecord" + kind[0], (request, store) -> practice(request, store, kind[1], true));
            endpoints.put("saveAnswer" + kind[0], (request, store) -> save(request, store, kind[1]));
        }
        endpoints.put("Practice/uploadAnswerImg", (request, store) -> {
            // The name is the picture's digest, so the same picture keeps one name.
            byte[] image = request.parts.get("file");
            if (image == null || image.length == 0) {
                return Envelope.refuse("0", "请选择图片");
            }
            String name = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(MessageDigest.getInstance("MD5").digest(image)).substring(0, 16) + ".jpg";
            store.object("answer_images").addProperty(name, Base64.getEncoder().encodeToString(image));
            JsonObject info = new JsonObject();
            info.addProperty("file", name);
            info.addProperty("url", HomeEndpoints.FILE_HOST + "allsubject/answers/" + name);
            return Envelope.ok(info);
        });
        endpoints.put("allsubject/*", (request, store) -> {
            String name = request.name().substring(request.name().lastIndexOf('/') + 1);
            if (request.name().startsWith("allsubject/answers/")) {
                JsonElement image = store.object("answer_images").get(name);
                return image != null ? Base64.getDecoder().decode(image.getAsString()) : StartEndpoints.png(name);
            }
            for (JsonElement element : store.list("answer_sheets")) {
                JsonObject work = element.getAsJsonObject();
                if (text(work, "file").equals(name)) {
                    List<String> lines = new ArrayList<>();
                    work.getAsJsonArray("file_lines").forEach(line -> lines.add(line.getAsString()));
                    return MediaFiles.pdf(lines);
                }
            }
            return Envelope.refuse("0", "文件不存在");
        });
    }

    /** The user's homework of the kind named by hid, or null. */
    private static JsonObject homework(Store store, String kind, JsonObject json) {
        JsonObject work = HomeworkEndpoints.homework(store, text(json, "hid"), text(json, "userId"));
        return work != null && text(work, "kind").equals(kind) && text(work, "user_id").equals(text(json, "userId"))
                ? work : null;
    }

    /** The user's attempt (with its answers) at the homework: the one named, else the latest; or null. */
    private static JsonObject attempt(Store store, String uid, String hid, String recordId) {
        JsonObject found = null;
        for (JsonElement element : store.list("practice_records")) {
            JsonObject record = element.getAsJsonObject();
            if (text(record, "user_id").equals(uid) && text(record, "practice_id").equals(hid)
                    && store.object("allsubject_answers").has(text(record, "id"))
                    && (recordId.isEmpty() || "0".equals(recordId) || text(record, "id").equals(recordId))) {
                found = record;
            }
        }
        return found;
    }

    /**
     * The homework's answer sheet with the user's answers of the record (the latest when the
     * request names none). The practice hides the right answers; the result (record) shows them.
     */
    private static Object practice(Request request, Store store, String kind, boolean result) {
        JsonObject json = Envelope.data(request);
        JsonObject work = homework(store, kind, json);
        JsonObject sheet = store.find("answer_sheets", "hid", text(json, "hid"));
        if (work == null || sheet == null) {
            return Envelope.refuse("0", work == null ? "作业不存在" : "该作业没有答题卡");
        }
        String uid = text(json, "userId");
        JsonObject record = attempt(store, uid, text(work, "id"), result ? text(json, "precord_id") : "");
        if (result && record == null) {
            return Envelope.refuse("0", "没有作答记录");
        }
        JsonObject marked = record == null ? null : store.object("allsubject_answers").getAsJsonObject(text(record, "id"));
        JsonArray groups = new JsonArray();
        int number = 0;
        float full = 0;
        JsonArray workGroups = sheet.getAsJsonArray("groups");
        for (int g = 0; g < workGroups.size(); g++) {
            JsonObject group = workGroups.get(g).getAsJsonObject();
            JsonArray list = new JsonArray();
            float groupFull = 0;
            float groupScore = 0;
            for (JsonElement element : group.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                number++;
                String id = text(work, "id") + "_" + number;
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("num", number);
                row.addProperty("big_test_id", String.valueOf(g + 1));
                row.addProperty("option_num", text(item, "options"));
                row.addProperty("score", text(item, "score"));
                row.addProperty("answer_type", text(item, "answer_photo").isEmpty() ? "2" : "1");
                row.addProperty("answer_text", result ? text(item, "answer") : "");
                row.addProperty("answer_photo", result && !text(item, "answer_photo").isEmpty()
                        ? HomeEndpoints.FILE_HOST + "allsubject/answers/" + text(item, "answer_photo") : "");
                JsonElement given = marked == null ? null : marked.getAsJsonObject("answers").get(id);
                String mode = marked == null ? "" : text(marked.getAsJsonObject("modes"), id);
                String text = given == null ? "" : given.isJsonArray() ? join(given.getAsJsonArray())
                        : given.getAsString();
                boolean photo = "1".equals(mode);
                row.addProperty("user_answer_text", photo ? "" : text);
                row.addProperty("user_answer_photo", photo ? text : "");
                row.addProperty("user_answer_type", photo ? "1" : "2");
                float score = marked == null ? 0 : marked.getAsJsonObject("scores").get(id).getAsFloat();
                row.addProperty("user_score", String.valueOf(score));
                list.add(row);
                groupFull += item.get("score").getAsFloat();
                groupScore += score;
            }
            JsonObject arr = new JsonObject();
            arr.addProperty("type", text(group, "type"));
            arr.addProperty("remark_title", text(group, "remark_title"));
            arr.addProperty("remark_score", text(group, "remark_score"));
            arr.addProperty("big_score", String.valueOf(groupFull));
            arr.addProperty("user_big_score", String.valueOf(groupScore));
            arr.add("test_list", list);
            groups.add(arr);
            full += groupFull;
        }
        JsonObject info = new JsonObject();
        info.addProperty("title", text(work, "title"));
        info.addProperty("test_num", String.valueOf(number));
        info.addProperty("file_url", HomeEndpoints.FILE_HOST + "allsubject/" + text(sheet, "file"));
        info.addProperty("config", text(work, "config"));
        info.addProperty("practice_time", record == null ? "0" : text(record, "duration_time"));
        info.addProperty("is_submit", AccountEndpoints.flag(work, "submitted") ? "1" : "2");
        JsonObject practiceInfo = new JsonObject();
        practiceInfo.addProperty("is_comment", record == null || text(record, "is_comment").isEmpty() ? "0"
                : text(record, "is_comment"));
        practiceInfo.addProperty("total_score", String.valueOf(full));
        practiceInfo.addProperty("duration_time", record == null ? "0" : text(record, "duration_time"));
        practiceInfo.addProperty("score", record == null ? "0" : text(record, "score"));
        info.add("practice_info", practiceInfo);
        info.add("test_arr", groups);
        return Envelope.ok(info);
    }

    private static String join(JsonArray values) {
        StringBuilder text = new StringBuilder();
        for (JsonElement value : values) {
            text.append(text.length() == 0 ? "" : ",").append(value.getAsString());
        }
        return text.toString();
    }

    /**
     * Marks the answers against the answer sheet and keeps them as a new record: a choice or true
     * or false scores when it is right, a multiple choice fully when it names exactly the right
     * options and half when it names only right ones, blanks by their share of right blanks,
     * worked answers 0 until a teacher marks them. The attempt is not handed in yet.
     */
    private static Object save(Request request, Store store, String kind) {
        JsonObject json = Envelope.data(request);
        JsonObject work = homework(store, kind, json);
        JsonObject sheet = store.find("answer_sheets", "hid", text(json, "hid"));
        if (work == null || sheet == null) {
            return Envelope.refuse("0", work == null ? "作业不存在" : "该作业没有答题卡");
        }
        JsonObject answers = json.has("answer") ? json.getAsJsonObject("answer") : new JsonObject();
        JsonObject scores = new JsonObject();
        float full = 0;
        float total = 0;
        int number = 0;
        for (JsonElement groupElement : sheet.getAsJsonArray("groups")) {
            JsonObject group = groupElement.getAsJsonObject();
            for (JsonElement element : group.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                String id = text(work, "id") + "_" + ++number;
                float score = mark(text(group, "type"), text(item, "answer"), item.get("score").getAsFloat(), answers.get(id));
                scores.addProperty(id, score);
                full += item.get("score").getAsFloat();
                total += score;
            }
        }
        int id = 0;
        for (JsonElement element : store.list("practice_records")) {
            id = Math.max(id, (int) StudyRecords.number(text(element.getAsJsonObject(), "id")));
        }
        String uid = text(json, "userId");
        JsonObject account = store.find("accounts", "uid", uid);
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(id + 1));
        record.addProperty("practice_type", "1");
        record.addProperty("practice_id", text(work, "id"));
        record.addProperty("grade_id", text(account.getAsJsonObject("profile"), "gradeId"));
        record.addProperty("version_id", text(work, "version_id"));
        record.addProperty("unit", text(work, "unit_ids"));
        record.addProperty("complete_time", AccountEndpoints.now());
        record.addProperty("duration_time", text(json, "durationTime").isEmpty() ? "0" : text(json, "durationTime"));
        record.addProperty("submit_time", StudyRecords.UNSUBMITTED);
        record.addProperty("score", String.valueOf(total));
        record.addProperty("ascore", String.valueOf(full));
        record.addProperty("comment", "");
        record.addProperty("is_comment", "0");
        record.addProperty("user_id", uid);
        record.addProperty("config", text(work, "config"));
        store.list("practice_records").add(record);
        JsonObject marked = new JsonObject();
        marked.add("answers", answers);
        marked.add("modes", json.has("answerMode") ? json.getAsJsonObject("answerMode") : new JsonObject());
        marked.add("scores", scores);
        store.object("allsubject_answers").add(text(record, "id"), marked);
        JsonObject practiceResult = new JsonObject();
        practiceResult.addProperty("all_score", String.valueOf(full));
        practiceResult.addProperty("total_score", String.valueOf(total));
        JsonObject info = new JsonObject();
        info.addProperty("practice_record_id", text(record, "id"));
        info.addProperty("practice_result", practiceResult.toString());
        return Envelope.ok(info);
    }

    private static float mark(String type, String right, float full, JsonElement given) {
        if (given == null || given.isJsonNull()) {
            return 0;
        }
        switch (type) {
            case "1":
                return given.getAsString().trim().equalsIgnoreCase(right) ? full : 0;
            case "2": {
                Set<String> chosen = new HashSet<>();
                for (String option : (given.isJsonArray() ? join(given.getAsJsonArray()) : given.getAsString()).split(",")) {
                    if (!option.trim().isEmpty()) {
                        chosen.add(option.trim().toUpperCase());
                    }
                }
                Set<String> rightOptions = new HashSet<>(Arrays.asList(right.toUpperCase().split(",")));
                return chosen.equals(rightOptions) ? full : !chosen.isEmpty() && rightOptions.containsAll(chosen) ? full / 2 : 0;
            }
            case "3": {
                String value = given.getAsString().trim().toUpperCase();
                boolean answeredTrue = TRUE.contains(value);
                return (answeredTrue || FALSE.contains(value)) && answeredTrue == TRUE.contains(right.toUpperCase()) ? full : 0;
            }
            case "4": {
                String[] blanks = right.split("\\|");
                String[] filled = given.getAsString().split("\\|", -1);
                int correct = 0;
                for (int i = 0; i < blanks.length && i < filled.length; i++) {
                    correct += blanks[i].trim().equalsIgnoreCase(filled[i].trim()) ? 1 : 0;
                }
                return full * correct / blanks.length;
            }
            default:
                return 0;
        }
    }
}
