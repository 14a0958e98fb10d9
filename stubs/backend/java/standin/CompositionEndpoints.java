/*
 * Part of the backend stand-in (see StandInServer): essay correction. An essay is either the
 * user's own ("self": title and essay typed or photographed, saved with addSaveCompositionTest) or
 * the answer to a writing question uploaded with a practice record (the store's "test_records";
 * it is read by its test record id). Each essay has three corrections, 1 system analysis, 2 AI
 * correction, 3 expert correction, each "0" not applied or "1" done: the stand-in is the
 * correction service and corrects at once; a writing answer's system analysis is done as soon as
 * it has text. Reports are computed from the essay's text by CompositionReport.
 * AI and expert corrections use the user's correction packages: the store's "composition_courses"
 * (none in the seed, so nothing is bought; a test's own call adds rows such as
 * {"id":"1","user_id":"10001","course_name":"AI批改5篇","course_type":"10","type":"2","total_num":"5",
 * "use_num":"0","create_time":"2025-01-01 00:00:00","end_time":"2099-12-31 23:59:59","description":"..."},
 * type 2 AI, 3 expert). Each use is logged in "composition_uses". Without a package the checks
 * answer code 5 (read the rules, then ask a parent to buy), with every use spent code 7, else
 * code 3 with the count left. The packages offered and the rule tables come from
 * data/composition_packages.json; "rule_read" notes who has read the rules (isReadRule).
 * Images: getCompositionImageInfo signs an upload to the image host (ossUpload), whose files are
 * kept in "uploads" and served back at essay-images/...; OCR can't be done here, so EnglishOCR and
 * EnglishOcrByUrl answer the text a test put into "ocr_texts" for the image's MD5 (or under
 * "next", for the next image), else that nothing was recognised; EnglishOcrByUrl allows
 * OCR_PER_DAY recognitions a user a day ("ocr_uses") and, asked with type 2, tells how many are
 * left. The photos that the app posts to its https upload hosts (uploads.example
 * Practice/compositionUploadImg, student.example Composition/uploadTestImg) are kept the same way.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Correction packages, own essays, writing answers, correction checks and reports, images and OCR. */
final class CompositionEndpoints {
    /** Where composition images are posted and read back. */
    static final String IMAGE_HOST = "http://oss.edu-service.example/";
    private static final String[] MODE_NAMES = {"", "系统分析", "AI批改", "精细批改"};
    private static final String UPLOAD_SECRET = "stand-in-upload-secret";
    private static final int PAGE_SIZE = 10;
    /** Recognitions of images by URL that a user has a day. */
    private static final int OCR_PER_DAY = 5;

    private CompositionEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getCompositionCourse", (request, store) -> {
            JsonObject json = Envelope.data(request);
            return Envelope.ok(packages(store, text(json, "mode"), text(json, "img_type")));
        });
        // The shop page opened from an ad: every package for typed essays.
        endpoints.put("getCompositionCourse2.html", (request, store) -> Envelope.ok(packages(store, "", "0")));
        endpoints.put("getCompositionBuyRuleInfo", (request, store) -> Envelope.ok(ruleTables(store)));
        endpoints.put("isReadRule", (request, store) -> {
            JsonObject account = AccountEndpoints.account(store, Envelope.data(request));
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            store.object("rule_read").addProperty(text(account, "uid"), true);
            return Envelope.ok("已阅读规则，请通知家长购买");
        });
        endpoints.put("getUserCompositionCourse", CompositionEndpoints::userCourses);
        endpoints.put("getUserCompositionCourseUseRecord", CompositionEndpoints::courseUse);

        endpoints.put("addSaveCompositionTest", CompositionEndpoints::saveSelfEssay);
        endpoints.put("getCompositionTestInfo", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject essay = selfEssay(store, uid(store, json), text(json, "id"));
            if (essay == null) {
                return Envelope.refuse("0", "作文不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", text(essay, "id"));
            info.addProperty("title", text(essay, "title"));
            info.addProperty("titleImg", text(essay, "title_img"));
            info.addProperty("answer", text(essay, "answer"));
            info.addProperty("answerImg", text(essay, "answer_img"));
            return Envelope.ok(info);
        });
        endpoints.put("selfApplyList", CompositionEndpoints::selfList);
        endpoints.put("selfApplyDel", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject essay = selfEssay(store, uid(store, json), text(json, "test_id"));
            if (essay == null) {
                return Envelope.refuse("0", "作文不存在");
            }
            store.list("essays").remove(essay);
            return Envelope.ok("删除成功");
        });
        endpoints.put("selfSubmitCheck", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = uid(store, json);
            return check(store, uid, essay(store, uid, text(json, "test_id")), text(json, "correct_mode"));
        });
        endpoints.put("submitCompositionCheck", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = uid(store, json);
            return check(store, uid, essay(store, uid, text(json, "test_record_id")), text(json, "correct_mode"));
        });
        endpoints.put("selfSubmit", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = uid(store, json);
            return submit(store, uid, essay(store, uid, text(json, "test_id")), text(json, "correct_mode"));
        });
        endpoints.put("submitComposition", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = uid(store, json);
            return submit(store, uid, essay(store, uid, text(json, "test_record_id")), text(json, "correct_mode"));
        });

        endpoints.put("correctRecord", CompositionEndpoints::writingRecords);
        endpoints.put("getCompositionStatus", CompositionEndpoints::statuses);
        endpoints.put("getCorrectRecordByType", CompositionEndpoints::history);
        endpoints.put("getCompositionScoreDetail", CompositionEndpoints::report);
        endpoints.put("getCompositionScoreDetail2", CompositionEndpoints::related);
        endpoints.put("getCompositionWordList", CompositionEndpoints::wordList);
        endpoints.put("submitCompositionEvaluate", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = uid(store, json);
            int level = json.has("level") ? json.get("level").getAsInt() : 0;
            if (level < 1 || level > 5) {
                return Envelope.refuse("0", "请对满意度评价进行等级评价！");
            }
            for (JsonElement element : store.list("essays")) {
                JsonObject essay = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : essay.getAsJsonObject("corrections").entrySet()) {
                    JsonObject correction = entry.getValue().getAsJsonObject();
                    if (text(essay, "user_id").equals(uid)
                            && text(correction, "id").equals(text(json, "composition_submit_id"))) {
                        JsonObject evaluation = new JsonObject();
                        evaluation.addProperty("level", String.valueOf(level));
                        evaluation.addProperty("text", text(json, "text"));
                        correction.add("evaluation", evaluation);
                        return Envelope.ok("评价成功");
                    }
                }
            }
            return Envelope.refuse("0", "批改记录不存在");
        });

        endpoints.put("getCompositionImageInfo", CompositionEndpoints::uploadPolicy);
        endpoints.put("ossUpload", CompositionEndpoints::policyUpload);
        endpoints.put("essay-images/*", (request, store) -> {
            JsonObject upload = store.object("uploads").getAsJsonObject(request.name());
            return upload == null ? Envelope.refuse("0", "文件不存在") : Base64.getDecoder().decode(text(upload, "data"));
        });
        endpoints.put("EnglishOCR", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject upload = store.object("uploads").getAsJsonObject(text(json, "filename"));
            if (upload == null || !text(upload, "user_id").equals(uid(store, json))) {
                return Envelope.refuse("0", "图片不存在，请重新上传");
            }
            String found = recognise(store, upload);
            JsonObject result = new JsonObject();
            result.addProperty("text", found);
            result.addProperty("imageUrl", text(upload, "url"));
            result.addProperty("message", found == null ? "未识别到英文文字，请重新拍照" : "");
            JsonObject info = new JsonObject();
            info.add("result", result);
            return Envelope.ok(info);
        });
        endpoints.put("EnglishOcrByUrl", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = uid(store, json);
            JsonObject upload = uploadByUrl(store, text(json, "img_url"));
            if (upload == null || !text(upload, "user_id").equals(uid)) {
                return Envelope.refuse("0", "图片不存在，请重新上传");
            }
            // Type "2" asks how many recognitions are left today; type "1" recognises and uses one.
            String today = uid + "/" + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
            JsonObject uses = store.object("ocr_uses");
            int left = OCR_PER_DAY - (uses.has(today) ? uses.get(today).getAsInt() : 0);
            JsonObject info = new JsonObject();
            if ("2".equals(text(json, "type"))) {
                info.addProperty("lastCount", String.valueOf(Math.max(left, 0)));
                return Envelope.ok(info);
            }
            if (left <= 0) {
                return Envelope.refuse("0", "今日文字识别次数已用完");
            }
            String found = recognise(store, upload);
            if (found == null) {
                return Envelope.refuse("0", "未识别到英文文字，请重新拍照");
            }
            uses.addProperty(today, OCR_PER_DAY - left + 1);
            info.addProperty("text", found);
            return Envelope.ok(info);
        });
        // CompositionRepository2 reads this answer's info as plain JSON; CompositionRepository3
        // opens it like every other answer.
        endpoints.put("Practice/compositionUploadImg", (request, store) -> {
            Object kept = keepUpload(request, store);
            if (kept instanceof String) {
                return kept;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "1");
            answer.addProperty("info", kept.toString());
            return answer.toString();
        });
        endpoints.put("Composition/uploadTestImg", (request, store) -> {
            Object kept = keepUpload(request, store);
            return kept instanceof String ? kept : Envelope.ok(kept);
        });
    }

    // ---------------------------------------------------------------- packages and rules

    /** The packages offered for a mode ("" any) and image type, cheapest first. */
    private static JsonObject packages(Store store, String mode, String imgType) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("composition_packages")) {
            JsonObject pack = element.getAsJsonObject();
            if ((mode.isEmpty() || text(pack, "mode").equals(mode))
                    && (imgType.isEmpty() || text(pack, "img_type").equals(imgType))) {
                found.add(pack);
            }
        }
        found.sort((a, b) -> Double.compare(Double.parseDouble(text(a, "price")), Double.parseDouble(text(b, "price"))));
        JsonArray list = new JsonArray();
        for (JsonObject pack : found) {
            JsonObject row = new JsonObject();
            row.addProperty("count", text(pack, "count"));
            row.addProperty("price", text(pack, "price"));
            row.addProperty("priceOld", text(pack, "price_old"));
            row.addProperty("selected", false);
            list.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("compositionList", list);
        return info;
    }

    /** Table 1: the free system analysis; table 2: the AI packages; table 3: the expert packages. */
    private static JsonObject ruleTables(Store store) {
        JsonArray table1 = new JsonArray();
        table1.add(row("系统分析", "免费，不限次数", null));
        JsonArray table2 = new JsonArray();
        JsonArray table3 = new JsonArray();
        for (JsonElement element : store.list("composition_packages")) {
            JsonObject pack = element.getAsJsonObject();
            String name = MODE_NAMES[Integer.parseInt(text(pack, "mode"))] + text(pack, "count") + "篇（"
                    + ("1".equals(text(pack, "img_type")) ? "拍照" : "文字") + "）";
            if ("2".equals(text(pack, "mode"))) {
                table2.add(row(name, "¥" + text(pack, "price"), null));
            } else {
                table3.add(row(name, "¥" + text(pack, "price"), "原价¥" + text(pack, "price_old")));
            }
        }
        JsonObject info = new JsonObject();
        info.add("table1", table1);
        info.add("table2", table2);
        info.add("table3", table3);
        return info;
    }

    private static JsonObject row(String one, String two, String three) {
        JsonObject row = new JsonObject();
        row.addProperty("list1", one);
        row.addProperty("list2", two);
        if (three != null) {
            row.addProperty("list3", three);
        }
        return row;
    }

    /** The rules in one sentence, from the cheapest package of each mode. */
    private static String ruleText(Store store) {
        StringBuilder text = new StringBuilder("作文批改规则：系统分析免费；");
        for (String mode : new String[]{"2", "3"}) {
            JsonArray list = packages(store, mode, "0").getAsJsonArray("compositionList");
            if (list.size() > 0) {
                JsonObject cheapest = list.get(0).getAsJsonObject();
                text.append(MODE_NAMES[Integer.parseInt(mode)]).append(text(cheapest, "count")).append("篇¥")
                        .append(text(cheapest, "price")).append("起；");
            }
        }
        return text.append("套餐需由家长购买。").toString();
    }

    /** The user's packages and the AI and expert corrections left in them. */
    private static Object userCourses(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = uid(store, json);
        if (uid == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        JsonArray rows = new JsonArray();
        long week = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(week));
        for (JsonObject course : courses(store, uid, "")) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "course_name", "end_time", "course_type", "type", "total_num", "use_num"}) {
                row.addProperty(key, text(course, key));
            }
            row.addProperty("is_deadline", left(course) > 0 && text(course, "end_time").compareTo(soon) <= 0 ? 1 : 0);
            rows.add(row);
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("teacherCorrect", String.valueOf(remaining(store, uid, "3")));
        inner.addProperty("AICorrect", String.valueOf(remaining(store, uid, "2")));
        inner.add("compositionCourse", rows);
        JsonObject info = new JsonObject();
        info.add("compositionCourse", inner);
        return Envelope.ok(info);
    }

    /** One package of the user and the corrections it paid for. */
    private static Object courseUse(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = uid(store, json);
        JsonObject course = null;
        for (JsonObject candidate : courses(store, uid == null ? "-" : uid, "")) {
            course = text(candidate, "id").equals(text(json, "id")) ? candidate : course;
        }
        if (course == null) {
            return Envelope.refuse("0", "套餐不存在");
        }
        List<JsonObject> uses = new ArrayList<>();
        for (JsonElement element : store.list("composition_uses")) {
            JsonObject use = element.getAsJsonObject();
            if (text(use, "course_id").equals(text(course, "id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("correct_mode", text(use, "correct_mode"));
                row.addProperty("create_time", text(use, "create_time"));
                uses.add(0, row);
            }
        }
        JsonArray log = new JsonArray();
        uses.forEach(log::add);
        JsonObject record = new JsonObject();
        record.addProperty("name", text(course, "course_name"));
        for (String key : new String[]{"description", "create_time", "end_time", "use_num", "total_num"}) {
            record.addProperty(key, text(course, key));
        }
        record.add("submitLog", log);
        JsonObject info = new JsonObject();
        info.add("useRecord", record);
        return Envelope.ok(info);
    }

    /** The user's packages of a mode ("" all), newest first. */
    private static List<JsonObject> courses(Store store, String uid, String mode) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("composition_courses")) {
            JsonObject course = element.getAsJsonObject();
            if (text(course, "user_id").equals(uid) && (mode.isEmpty() || text(course, "type").equals(mode))) {
                found.add(0, course);
            }
        }
        return found;
    }

    private static int left(JsonObject course) {
        return Integer.parseInt(text(course, "total_num")) - Integer.parseInt(text(course, "use_num"));
    }

    /** Corrections of a mode left in the user's packages that have not expired. */
    private static int remaining(Store store, String uid, String mode) {
        int total = 0;
        for (JsonObject course : courses(store, uid, mode)) {
            total += text(course, "end_time").compareTo(AccountEndpoints.now()) >= 0 ? left(course) : 0;
        }
        return total;
    }

    // ---------------------------------------------------------------- essays

    /** The uid of the account the request names, or null. */
    private static String uid(Store store, JsonObject json) {
        JsonObject account = AccountEndpoints.account(store, json);
        return account == null ? null : text(account, "uid");
    }

    private static JsonObject selfEssay(Store store, String uid, String id) {
        JsonObject essay = essay(store, uid, id);
        return essay != null && "self".equals(text(essay, "kind")) ? essay : null;
    }

    /**
     * The user's essay with the id: an own essay, or the writing answer with that test record id
     * (taken from "test_records" the first time it is asked for). Null when there is none.
     */
    static JsonObject essay(Store store, String uid, String id) {
        if (uid == null || id.isEmpty()) {
            return null;
        }
        for (JsonElement element : store.list("essays")) {
            JsonObject essay = element.getAsJsonObject();
            if (text(essay, "id").equals(id)) {
                return text(essay, "user_id").equals(uid) ? essay : null;
            }
        }
        JsonObject test = store.find("test_records", "id", id);
        if (test == null) {
            return null;
        }
        JsonObject record = store.find("practice_records", "id", text(test, "practice_record_id"));
        String owner = record != null ? text(record, "user_id") : text(test, "user_id");
        if (!owner.equals(uid)) {
            return null;
        }
        JsonObject task = store.find("writing_tasks", "test_id", text(test, "test_id"));
        JsonObject essay = newEssay("test", id, uid);
        essay.addProperty("test_id", text(test, "test_id"));
        essay.addProperty("practice_record_id", text(test, "practice_record_id"));
        essay.addProperty("title", task == null ? "" : text(task, "title"));
        essay.addProperty("answer_img", text(test, "ocr_image"));
        essay.addProperty("create_time", record == null ? AccountEndpoints.now() : text(record, "complete_time"));
        store.list("essays").add(essay);
        return essay;
    }

    private static JsonObject newEssay(String kind, String id, String uid) {
        JsonObject essay = new JsonObject();
        essay.addProperty("id", id);
        essay.addProperty("kind", kind);
        essay.addProperty("user_id", uid);
        JsonObject status = new JsonObject();
        for (String mode : new String[]{"1", "2", "3"}) {
            status.addProperty(mode, "0");
        }
        essay.add("status", status);
        essay.add("corrections", new JsonObject());
        return essay;
    }

    /**
     * The essay's text: an own essay's typed text, a writing answer's uploaded answer; an essay
     * given only as a photo has the text recognised from it, if any.
     */
    static String essayText(Store store, JsonObject essay) {
        String text = text(essay, "answer");
        if ("test".equals(text(essay, "kind"))) {
            text = text(store.find("test_records", "id", text(essay, "id")), "answer");
        }
        if (text.trim().isEmpty() && !text(essay, "answer_img").isEmpty()) {
            JsonObject upload = uploadByUrl(store, text(essay, "answer_img"));
            text = upload == null ? "" : text(upload, "text");
        }
        return text;
    }

    /**
     * The correction's state: an own essay's as applied; a writing answer's system analysis is
     * done once the answer has text.
     */
    static String status(Store store, JsonObject essay, String mode) {
        String status = text(essay.getAsJsonObject("status"), mode);
        if ("1".equals(mode) && "test".equals(text(essay, "kind")) && !essayText(store, essay).trim().isEmpty()) {
            return "1";
        }
        return status.isEmpty() ? "0" : status;
    }

    /**
     * Creates (id "0" or none) or edits an own essay: a title and an essay, each typed or as an
     * image address.
     */
    private static Object saveSelfEssay(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = uid(store, json);
        if (uid == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        if (text(json, "title_text").trim().isEmpty() && text(json, "title_img_url").isEmpty()) {
            return Envelope.refuse("0", "请输入作文题目");
        }
        if (text(json, "answer_content").trim().isEmpty() && text(json, "answer_content_img_url").isEmpty()) {
            return Envelope.refuse("0", "请输入作文内容");
        }
        JsonObject essay;
        if (!text(json, "id").matches("0?")) {
            essay = selfEssay(store, uid, text(json, "id"));
            if (essay == null) {
                return Envelope.refuse("0", "作文不存在");
            }
        } else {
            essay = newEssay("self", String.valueOf(next(store, "essay", 5000000)), uid);
            essay.addProperty("create_time", AccountEndpoints.now());
            store.list("essays").add(essay);
        }
        essay.addProperty("title", text(json, "title_text"));
        essay.addProperty("title_img", text(json, "title_img_url"));
        essay.addProperty("answer", text(json, "answer_content"));
        essay.addProperty("answer_img", text(json, "answer_content_img_url"));
        return Envelope.ok("保存成功");
    }

    /**
     * The user's own essays, newest first, ten a page: texts, correction states, and once the
     * system analysis is done its counts and summary; the score of the expert, else the AI
     * correction.
     */
    private static Object selfList(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = uid(store, json);
        if (uid == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement element : store.list("essays")) {
            JsonObject essay = element.getAsJsonObject();
            if ("self".equals(text(essay, "kind")) && text(essay, "user_id").equals(uid)) {
                own.add(0, essay);
            }
        }
        int page = Math.max(1, json.has("page") ? json.get("page").getAsInt() : 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(own.size(), page * PAGE_SIZE); i++) {
            JsonObject essay = own.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", text(essay, "id"));
            row.addProperty("title", text(essay, "title"));
            row.addProperty("titleImg", text(essay, "title_img"));
            row.addProperty("answer", text(essay, "answer"));
            row.addProperty("answerImg", text(essay, "answer_img"));
            row.addProperty("createTime", text(essay, "create_time"));
            for (String mode : new String[]{"1", "2", "3"}) {
                row.addProperty("composition" + mode, status(store, essay, mode));
            }
            CompositionReport report = CompositionReport.of(essayText(store, essay));
            row.addProperty("summary", "1".equals(status(store, essay, "1")) ? report.summary() : "");
            if ("1".equals(status(store, essay, "1"))) {
                report.listCounts(row);
            }
            String scored = "1".equals(status(store, essay, "3")) ? "3" : "1".equals(status(store, essay, "2")) ? "2" : "";
            row.addProperty("score", scored.isEmpty() ? "" : String.valueOf(report.score(text(essay, "title"))));
            list.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        return Envelope.ok(info);
    }

    // ---------------------------------------------------------------- correction checks

    /**
     * The check before a correction is applied for (SubmitCompositionCheckBean and its self-essay
     * twin): code 4 with a message when it can't be (no text, already applied), code 3 when it
     * can (with the corrections left), code 5 when no package of the mode was ever bought, code 7
     * with lastNum 0 when the bought ones are used up.
     */
    private static Object check(Store store, String uid, JsonObject essay, String mode) {
        if (essay == null) {
            return Envelope.refuse("0", "作文不存在");
        }
        if (!mode.matches("[123]")) {
            return Envelope.refuse("0", "批改类型错误");
        }
        String name = MODE_NAMES[Integer.parseInt(mode)];
        JsonObject bean = new JsonObject();
        int left = "1".equals(mode) ? 0 : remaining(store, uid, mode);
        bean.addProperty("lastNum", left);
        bean.addProperty("imgLastNum", left);
        bean.addProperty("isReadRule", store.object("rule_read").has(uid) ? "1" : "0");
        bean.addProperty("msgRule", ruleText(store));
        bean.addProperty("msgNum", String.valueOf(left));
        bean.addProperty("onlyOne", "0");
        if (essayText(store, essay).trim().isEmpty()) {
            bean.addProperty("code", 4);
            bean.addProperty("msg", "作文内容为空，请先输入文字或识别图片中的文字");
        } else if (!"0".equals(status(store, essay, mode))) {
            bean.addProperty("code", 4);
            bean.addProperty("msg", "该作文已申请过" + name);
        } else if ("1".equals(mode) || left > 0) {
            bean.addProperty("code", 3);
            bean.addProperty("msg", "1".equals(mode) ? "系统分析免费，是否确认申请？"
                    : "您目前剩余" + left + "次" + name + "，是否确认申请？");
        } else if (courses(store, uid, mode).isEmpty()) {
            bean.addProperty("code", 5);
            bean.addProperty("msg", "您还没有" + name + "套餐，请通知家长购买");
        } else {
            bean.addProperty("code", 7);
            bean.addProperty("msg", "您的" + name + "次数已用完，请通知家长购买");
        }
        return Envelope.ok(bean);
    }

    /** Applies for a correction: uses one from a package (AI, expert) and corrects at once. */
    private static Object submit(Store store, String uid, JsonObject essay, String mode) {
        if (essay == null) {
            return Envelope.refuse("0", "作文不存在");
        }
        if (!mode.matches("[123]")) {
            return Envelope.refuse("0", "批改类型错误");
        }
        String name = MODE_NAMES[Integer.parseInt(mode)];
        String essayText = essayText(store, essay);
        if (essayText.trim().isEmpty()) {
            return Envelope.refuse("0", "作文内容为空，请先输入文字或识别图片中的文字");
        }
        if (!"0".equals(status(store, essay, mode))) {
            return Envelope.refuse("0", "该作文已申请过" + name);
        }
        if (!"1".equals(mode)) {
            JsonObject course = null;
            for (JsonObject candidate : courses(store, uid, mode)) {
                // the package that ends first goes first
                if (left(candidate) > 0 && text(candidate, "end_time").compareTo(AccountEndpoints.now()) >= 0
                        && (course == null || text(candidate, "end_time").compareTo(text(course, "end_time")) < 0)) {
                    course = candidate;
                }
            }
            if (course == null) {
                return Envelope.refuse("0", name + "次数不足，请通知家长购买套餐");
            }
            course.addProperty("use_num", String.valueOf(Integer.parseInt(text(course, "use_num")) + 1));
            JsonObject use = new JsonObject();
            use.addProperty("course_id", text(course, "id"));
            use.addProperty("correct_mode", mode);
            use.addProperty("essay_id", text(essay, "id"));
            use.addProperty("create_time", AccountEndpoints.now());
            store.list("composition_uses").add(use);
        }
        correction(store, essay, mode);
        essay.getAsJsonObject("status").addProperty(mode, "1");
        return Envelope.ok(name + "申请成功");
    }

    /** The essay's correction of a mode (made when first needed), with its id and score. */
    private static JsonObject correction(Store store, JsonObject essay, String mode) {
        JsonObject corrections = essay.getAsJsonObject("corrections");
        if (!corrections.has(mode)) {
            JsonObject correction = new JsonObject();
            correction.addProperty("id", next(store, "correction", 0));
            correction.addProperty("time", AccountEndpoints.now());
            correction.addProperty("score", CompositionReport.of(essayText(store, essay)).score(text(essay, "title")));
            corrections.add(mode, correction);
        }
        return corrections.getAsJsonObject(mode);
    }

    // ---------------------------------------------------------------- writing answers and history

    /**
     * The user's practice records that answered the writing question test_id, newest first, each
     * once with the test record id of its summary row (item_order 0), as CorrectRecordDetailBean
     * lists them.
     */
    private static Object writingRecords(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = uid(store, json);
        if (uid == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : store.list("test_records")) {
            JsonObject test = element.getAsJsonObject();
            JsonObject record = store.find("practice_records", "id", text(test, "practice_record_id"));
            if (record == null || !text(record, "user_id").equals(uid) || !text(test, "test_id").equals(text(json, "test_id"))
                    || !"0".equals(text(test, "item_order"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "practice_type", "practice_id", "version_id", "grade_id", "unit",
                    "complete_time", "submit_time", "duration_time", "is_comment", "comment", "user_id", "config"}) {
                row.addProperty(key, text(record, key));
            }
            row.addProperty("score", number(text(record, "score")));
            row.addProperty("ascore", number(text(record, "ascore")));
            row.addProperty("practice_record_id", text(record, "id"));
            row.addProperty("test_record_id", text(test, "id"));
            rows.add(row);
        }
        rows.sort((a, b) -> text(b, "complete_time").compareTo(text(a, "complete_time")));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject info = new JsonObject();
        info.add("practice_record", list);
        return Envelope.ok(info);
    }

    private static String number(String value) {
        return value.isEmpty() ? "0" : value;
    }

    /**
     * For each practice record id of "a|b|", the states (system, AI, expert: "0" not applied, "2"
     * done) of each of its tests' essays, in the tests' order; a record with no tests gets one row
     * of "0".
     */
    private static Object statuses(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = uid(store, json);
        JsonArray statusList = new JsonArray();
        for (String recordId : text(json, "practice_record_id").split("\\|")) {
            List<JsonObject> tests = new ArrayList<>();
            for (JsonElement element : store.list("test_records")) {
                JsonObject test = element.getAsJsonObject();
                if (!recordId.isEmpty() && text(test, "practice_record_id").equals(recordId)) {
                    tests.add(test);
                }
            }
            tests.sort((a, b) -> Integer.compare(order(a), order(b)));
            JsonArray testList = new JsonArray();
            for (JsonObject test : tests) {
                JsonObject essay = essay(store, uid, text(test, "id"));
                testList.add(triple(store, essay, text(test, "id")));
            }
            if (testList.size() == 0) {
                testList.add(triple(store, null, ""));
            }
            JsonObject entry = new JsonObject();
            entry.add("test_list", testList);
            statusList.add(entry);
        }
        JsonObject info = new JsonObject();
        info.add("status_list", statusList);
        return Envelope.ok(info);
    }

    private static int order(JsonObject test) {
        String order = text(test, "item_order");
        return order.matches("-?\\d+") ? Integer.parseInt(order) : 0;
    }

    private static JsonArray triple(Store store, JsonObject essay, String testRecordId) {
        JsonArray states = new JsonArray();
        for (String mode : new String[]{"1", "2", "3"}) {
            JsonObject state = new JsonObject();
            state.addProperty("test_record_id", testRecordId);
            // Here "1" would read as under way: a done correction is "2" (CompositionHtml).
            state.addProperty("status", essay == null || "0".equals(status(store, essay, mode)) ? "0" : "2");
            states.add(state);
        }
        return states;
    }

    /**
     * The user's essays for the history: own essays and writing answers (answers to the writing
     * questions of data/writing_tasks.json, or any answer sent for AI or expert correction). type -1
     * all, 1/2/3 those with that correction applied, -2 those with neither AI nor expert
     * correction; newest first, paged by page_num and page_size.
     */
    private static Object history(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = uid(store, json);
        if (uid == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        for (JsonElement element : store.list("test_records")) {
            JsonObject test = element.getAsJsonObject();
            if (store.find("writing_tasks", "test_id", text(test, "test_id")) != null) {
                essay(store, uid, text(test, "id"));
            }
        }
        String type = text(json, "type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("essays")) {
            JsonObject essay = element.getAsJsonObject();
            boolean applied = !"0".equals(status(store, essay, "2")) || !"0".equals(status(store, essay, "3"));
            if (!text(essay, "user_id").equals(uid) || "test".equals(text(essay, "kind")) && !applied
                    && store.find("writing_tasks", "test_id", text(essay, "test_id")) == null) {
                continue;
            }
            boolean keep = type.matches("[123]") ? !"0".equals(status(store, essay, type))
                    : !"-2".equals(type) || !applied;
            if (keep) {
                found.add(essay);
            }
        }
        found.sort((a, b) -> text(b, "create_time").compareTo(text(a, "create_time")));
        int page = Math.max(1, parse(text(json, "page_num"), 1));
        int size = Math.max(1, parse(text(json, "page_size"), PAGE_SIZE));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), (long) page * size); i++) {
            JsonObject essay = found.get(i);
            boolean own = "self".equals(text(essay, "kind"));
            JsonObject row = new JsonObject();
            row.addProperty("id", text(essay, "id"));
            row.addProperty("testId", own ? "" : text(essay, "test_id"));
            row.addProperty("testRecordId", text(essay, "id"));
            row.addProperty("practiceRecordId", own ? "" : text(essay, "practice_record_id"));
            row.addProperty("composition1", status(store, essay, "1"));
            list.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("correctRecord", list);
        return Envelope.ok(info);
    }

    private static int parse(String value, int otherwise) {
        return value.matches("-?\\d+") ? Integer.parseInt(value) : otherwise;
    }

    // ---------------------------------------------------------------- reports

    /**
     * The report of one correction (CompositionDetailBean): status2 is the correction's state,
     * and a done correction carries the analysis of the essay. The expert correction adds advice
     * on the weakest of the four parts. surpass_rate is the share of the other corrected essays
     * that scored lower.
     */
    private static Object report(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = uid(store, json);
        JsonObject essay = essay(store, uid, text(json, "test_record_id"));
        String mode = text(json, "correct_mode");
        if (essay == null) {
            return Envelope.refuse("0", "作文不存在");
        }
        if (!mode.matches("[123]")) {
            return Envelope.refuse("0", "批改类型错误");
        }
        JsonObject info = new JsonObject();
        String status = status(store, essay, mode);
        info.addProperty("status2", status);
        info.addProperty("answerImg", text(essay, "answer_img"));
        if (!"1".equals(status)) {
            return Envelope.ok(info);
        }
        JsonObject correction = correction(store, essay, mode);
        String title = text(essay, "title");
        CompositionReport report = CompositionReport.of(essayText(store, essay));
        int score = report.score(title);
        info.addProperty("id", correction.get("id").getAsInt());
        info.addProperty("essay_normalized", report.normalized);
        info.addProperty("mainIdea", report.mainIdea(title));
        info.addProperty("score", score);
        JsonObject sub = report.subScores(title);
        info.add("subScore", sub);
        JsonObject comments = new JsonObject();
        comments.addProperty("summary", "3".equals(mode) ? report.summary() + advice(sub) : report.summary());
        info.add("comments", comments);
        info.add("statistics", report.statistics());
        info.add("details", report.details());
        JsonArray wordIds = new JsonArray();
        for (JsonObject word : textbookWords(store, report)) {
            wordIds.add(text(word, "id"));
        }
        info.add("allWordIdArr", wordIds);
        JsonObject evaluation = correction.getAsJsonObject("evaluation");
        info.addProperty("hasEvaluate", evaluation == null ? "0" : "1");
        JsonArray evaluations = new JsonArray();
        if (evaluation != null) {
            evaluations.add(evaluation);
        }
        info.add("evaluateInfo", evaluations);
        int others = 0;
        int lower = 0;
        for (JsonElement element : store.list("essays")) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().getAsJsonObject("corrections").entrySet()) {
                JsonObject other = entry.getValue().getAsJsonObject();
                if (!"1".equals(entry.getKey()) && other != correction) {
                    others++;
                    lower += other.get("score").getAsInt() < score ? 1 : 0;
                }
            }
        }
        if (others > 0) {
            info.addProperty("surpass_rate", (100 * lower / others) + "%");
        }
        for (String key : new String[]{"fileName", "fileId", "fileImgUrl", "md5"}) {
            info.addProperty(key, "");
        }
        return Envelope.ok(info);
    }

    /** The expert's advice on the weakest part score. */
    private static String advice(JsonObject sub) {
        String weakest = "word";
        for (String key : new String[]{"grammar", "structure", "topic"}) {
            weakest = sub.get(key).getAsInt() < sub.get(weakest).getAsInt() ? key : weakest;
        }
        switch (weakest) {
            case "grammar":
                return "老师建议：写完后逐句检查大小写、冠词和标点。";
            case "structure":
                return "老师建议：分段写作，并用连接词把段落和句子连接起来。";
            case "topic":
                return "老师建议：紧扣题目，多用题目中的关键词展开。";
            default:
                return "老师建议：多用本单元学过的词汇，避免重复使用同一个词。";
        }
    }

    /** The textbook words (data/words.json) that the essay uses. */
    private static List<JsonObject> textbookWords(Store store, CompositionReport report) {
        List<String> used = new ArrayList<>();
        report.allWords.forEach(w -> used.add(w.toLowerCase(Locale.ROOT)));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("words")) {
            JsonObject word = element.getAsJsonObject();
            if ("word".equals(text(word, "kind")) && used.contains(text(word, "text"))) {
                found.add(word);
            }
        }
        return found;
    }

    /** More to study for an essay: the textbook words it uses, with their meanings. */
    private static Object related(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        JsonObject essay = essay(store, uid(store, json), text(json, "test_record_id"));
        if (essay == null) {
            return Envelope.refuse("0", "作文不存在");
        }
        JsonArray related = new JsonArray();
        for (JsonObject word : textbookWords(store, CompositionReport.of(essayText(store, essay)))) {
            JsonObject row = new JsonObject();
            row.addProperty("knowledge_id", text(word, "id"));
            row.addProperty("text", text(word, "text"));
            row.addProperty("category", text(word, "category"));
            row.addProperty("meaning", text(word, "meaning"));
            related.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("related", related);
        return Envelope.ok(info);
    }

    /**
     * The words of word_str (comma separated) with the textbook word id when there is one and a
     * star level of 1 to 5: the user's level in that word (WordEndpoints), 1 when never practised.
     */
    private static Object wordList(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = uid(store, json);
        JsonArray list = new JsonArray();
        for (String raw : text(json, "word_str").split(",")) {
            String wordStr = raw.trim();
            if (wordStr.isEmpty()) {
                continue;
            }
            JsonObject word = null;
            for (JsonElement element : store.list("words")) {
                word = text(element.getAsJsonObject(), "text").equalsIgnoreCase(wordStr) ? element.getAsJsonObject() : word;
            }
            JsonObject row = new JsonObject();
            row.addProperty("wordId", word == null ? "" : text(word, "id"));
            row.addProperty("wordStr", wordStr);
            int level = word == null || uid == null ? 0
                    : WordEndpoints.wordLevel(store, uid, text(word, "id")).get("level").getAsInt();
            row.addProperty("starNum", Math.max(1, Math.min(5, level)));
            row.addProperty("fileId", 0);
            list.add(row);
        }
        JsonObject wordList = new JsonObject();
        wordList.add("list", list);
        JsonObject info = new JsonObject();
        info.add("wordList", wordList);
        return Envelope.ok(info);
    }

    // ---------------------------------------------------------------- images and OCR

    /** A signed policy for posting one image (suffix) to the image host, valid ten minutes. */
    private static Object uploadPolicy(Request request, Store store) throws Exception {
        JsonObject json = Envelope.data(request);
        String uid = uid(store, json);
        if (uid == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        String suffix = text(json, "suffix").replaceAll("[^A-Za-z0-9]", "");
        String key = "essay-images/" + uid + "/" + next(store, "image", 0) + "." + (suffix.isEmpty() ? "jpg" : suffix);
        long expire = System.currentTimeMillis() / 1000 + 600;
        JsonObject conditions = new JsonObject();
        conditions.addProperty("key", key);
        conditions.addProperty("expire", expire);
        String policy = Base64.getEncoder().encodeToString(conditions.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject fileInfo = new JsonObject();
        fileInfo.addProperty("host", IMAGE_HOST + "ossUpload");
        fileInfo.addProperty("key", key);
        fileInfo.addProperty("filename", key);
        fileInfo.addProperty("accessid", uid);
        fileInfo.addProperty("policy", policy);
        fileInfo.addProperty("signature", sign(policy));
        fileInfo.addProperty("expire", String.valueOf(expire));
        JsonObject info = new JsonObject();
        info.add("fileInfo", fileInfo);
        return Envelope.ok(info);
    }

    /** The image host: keeps a posted image when its policy is signed, unexpired and names its key. */
    private static Object policyUpload(Request request, Store store) throws Exception {
        String policy = request.field("policy");
        byte[] file = request.parts.get("file");
        if (file == null || !sign(policy).equals(request.field("signature"))) {
            return "<Error><Code>SignatureDoesNotMatch</Code></Error>";
        }
        JsonObject conditions = JsonParser.parseString(
                new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!text(conditions, "key").equals(request.field("key"))
                || conditions.get("expire").getAsLong() < System.currentTimeMillis() / 1000) {
            return "<Error><Code>AccessDenied</Code></Error>";
        }
        keep(store, request.field("key"), request.field("OSSAccessKeyId"), file);
        return "";
    }

    /** Keeps an image posted to an upload address with the app's usual fields; answers its address. */
    private static Object keepUpload(Request request, Store store) throws Exception {
        String uid = uid(store, Envelope.data(request));
        byte[] file = request.parts.get("file");
        if (uid == null || file == null || file.length == 0) {
            return Envelope.refuse("0", uid == null ? "用户不存在" : "请选择图片");
        }
        String key = "essay-images/" + uid + "/" + next(store, "image", 0) + ".jpg";
        JsonObject upload = keep(store, key, uid, file);
        JsonObject info = new JsonObject();
        info.addProperty("url", text(upload, "url"));
        info.addProperty("file", key);
        return info;
    }

    private static JsonObject keep(Store store, String key, String uid, byte[] file) throws Exception {
        JsonObject upload = new JsonObject();
        upload.addProperty("user_id", uid);
        upload.addProperty("url", IMAGE_HOST + key);
        upload.addProperty("md5", String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(file))));
        upload.addProperty("data", Base64.getEncoder().encodeToString(file));
        store.object("uploads").add(key, upload);
        return upload;
    }

    private static JsonObject uploadByUrl(Store store, String url) {
        for (Map.Entry<String, JsonElement> entry : store.object("uploads").entrySet()) {
            if (text(entry.getValue().getAsJsonObject(), "url").equals(url)) {
                return entry.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The text of an image: the text a test gave for its MD5 in "ocr_texts", else the one it
     * left under "next" (used once); null when none. The text is kept with the upload.
     */
    private static String recognise(Store store, JsonObject upload) {
        if (upload.has("text")) {
            return text(upload, "text");
        }
        JsonObject texts = store.object("ocr_texts");
        String md5 = text(upload, "md5");
        String found = texts.has(md5) ? text(texts, md5) : texts.has("next") ? text(texts, "next") : null;
        texts.remove(texts.has(md5) ? md5 : "next");
        if (found != null) {
            upload.addProperty("text", found);
        }
        return found;
    }

    private static String sign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(UPLOAD_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    /** The next number of a counter kept in the store's "composition_counters", above start. */
    private static int next(Store store, String name, int start) {
        JsonObject counters = store.object("composition_counters");
        int value = Math.max(start, counters.has(name) ? counters.get(name).getAsInt() : start) + 1;
        counters.addProperty(name, value);
        return value;
    }
}
