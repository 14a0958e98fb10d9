/*
 * Part of the backend stand-in (see StandInServer): what MainActivity and its tabs ask for once
 * the user is in. Answers the unsubmitted homework count (the store's "homework"), the presenter
 * notice (the account's noticeMsg), the class group and customer-service QR codes (data/kefu.json
 * by the user's city, the class code by the user's class), the syllabus button (the account's
 * gangyao flag), the smart study levels (背单词, 写作文, 练听力 and 阅读宝 the user's level of the
 * tests of that kind, see StudyRecords.KINDS; the other bars 0), the recommend
 * tab (the user's open homework and the paper packages of their textbook, the most played record
 * courses of data/record_courses.json, the monthly reports, computed by StudyEndpoints from the
 * uploaded practice and test records) and the sync tab (paper packages of
 * data/paper_packages.json, the six study items of data/study_items.json with the user's, the
 * class's and the grade's levels of the item's kind in the unit, from the uploaded practice).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Home screen counts, notices, QR codes, study levels and what the home tabs list. */
final class HomeEndpoints {
    /** Where images live (QR codes, avatars, ad pictures). */
    static final String FILE_HOST = "http://public.edu-service.example/";

    private HomeEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getUnsubmitHomeworkNum", (request, store) -> {
            String uid = AccountEndpoints.text(Envelope.data(request), "userId");
            int[] counts = new int[3];
            String[] kinds = {"waiyutong", "allsubject", "outsite"};
            for (JsonElement element : store.list("homework")) {
                JsonObject work = element.getAsJsonObject();
                if (AccountEndpoints.text(work, "user_id").equals(uid) && !AccountEndpoints.flag(work, "submitted")) {
                    for (int i = 0; i < kinds.length; i++) {
                        counts[i] += kinds[i].equals(AccountEndpoints.text(work, "kind")) ? 1 : 0;
                    }
                }
            }
            JsonObject info = new JsonObject();
            for (int i = 0; i < kinds.length; i++) {
                info.addProperty(kinds[i] + "_num", String.valueOf(counts[i]));
            }
            return Envelope.ok(info);
        });
        endpoints.put("getSeniorTrailCourseMsg.html", (request, store) -> {
            JsonObject account = AccountEndpoints.account(store, Envelope.data(request));
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("noticeMsg", AccountEndpoints.text(account, "noticeMsg"));
            return Envelope.ok(info);
        });
        endpoints.put("getUserClassAndKefuQrcode", (request, store) -> {
            JsonObject account = AccountEndpoints.account(store, Envelope.data(request));
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject profile = account.getAsJsonObject("profile");
            JsonObject kefu = store.find("kefu", "city_id", AccountEndpoints.text(profile, "cid"));
            String classId = AccountEndpoints.text(profile, "czid");
            JsonObject group = new JsonObject();
            group.addProperty("kf_url", kefu == null ? "" : AccountEndpoints.text(kefu, "kf_url"));
            group.addProperty("qr_url", classId.isEmpty() || "0".equals(classId) ? ""
                    : FILE_HOST + "images/class_qrcode/" + classId + ".png");
            JsonObject info = new JsonObject();
            info.add("group", group);
            return Envelope.ok(info);
        });
        endpoints.put("jumpToGangYao", (request, store) -> {
            JsonObject account = AccountEndpoints.account(store, Envelope.data(request));
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("jumpToGangYao", String.valueOf(AccountEndpoints.flag(account, "gangyao")));
            return Envelope.ok(info);
        });
        endpoints.put("getRecommendData", HomeEndpoints::recommend);
        endpoints.put("getHotCourseList", (request, store) -> {
            // The payload is itself an envelope around {"list": ...}, as ExamDataLoader opens it.
            List<JsonObject> courses = new ArrayList<>();
            for (JsonElement element : store.list("record_courses")) {
                courses.add(element.getAsJsonObject());
            }
            courses.sort((a, b) -> b.get("play_count").getAsInt() - a.get("play_count").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonObject course : courses) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "title", "summary", "image_mobile_url", "charge_type", "play_count",
                        "record_course_num"}) {
                    row.add(key, course.get(key));
                }
                list.add(row);
            }
            JsonObject inner = new JsonObject();
            inner.add("list", list);
            return Envelope.ok(Envelope.ok(inner));
        });
        endpoints.put("userHasMonthCountReport", (request, store) -> {
            // The year of the user's latest finished practice; dataFlag 1 when there is any.
            String latest = "";
            for (JsonObject record : records(store, AccountEndpoints.text(Envelope.data(request), "userId"), "")) {
                String done = AccountEndpoints.text(record, "complete_time");
                latest = done.compareTo(latest) > 0 ? done : latest;
            }
            JsonObject info = new JsonObject();
            info.addProperty("year", latest.length() >= 4 ? latest.substring(0, 4) : "0");
            info.addProperty("dataFlag", latest.isEmpty() ? 0 : 1);
            return Envelope.ok(info);
        });
        endpoints.put("getReportMonthCountsAndlists", StudyEndpoints::monthReports);
        endpoints.put("getPaperPackage", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject info = new JsonObject();
            info.add("packageList", packages(store, StudyRecords.uid(json), AccountEndpoints.text(json, "type"),
                    AccountEndpoints.text(json, "versionId"), AccountEndpoints.text(json, "grade")));
            return Envelope.ok(info);
        });
        endpoints.put("getUserUnitLevels", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = AccountEndpoints.text(json, "userId");
            String version = AccountEndpoints.text(json, "versionId");
            String unit = AccountEndpoints.text(json, "unit");
            JsonArray items = new JsonArray();
            for (JsonElement element : store.list("study_items")) {
                JsonObject item = element.getAsJsonObject();
                String type = AccountEndpoints.text(item, "type");
                int[] mastered = StudyRecords.mastered(store, uid, version, unit, StudyRecords.KINDS.get(type));
                JsonObject row = new JsonObject();
                row.addProperty("name", AccountEndpoints.text(item, "name"));
                row.add("type", item.get("type"));
                row.addProperty("count", AccountEndpoints.text(item, "count"));
                row.addProperty("level", StudyRecords.level(mastered[0], mastered[1]));
                row.addProperty("masterCount", mastered[0]);
                row.addProperty("class",
                        Math.round(StudyEndpoints.average(store, StudyRecords.classmates(store, uid), version, unit, type)));
                row.addProperty("grade",
                        Math.round(StudyEndpoints.average(store, StudyRecords.gradeMates(store, uid), version, unit, type)));
                items.add(row);
            }
            int[] main = StudyRecords.mastered(store, uid, version, unit, StudyRecords.mainTypes(store));
            JsonObject mainType = new JsonObject();
            mainType.addProperty("level", StudyRecords.level(main[0], main[1]));
            JsonObject data = new JsonObject();
            data.add("sixItems", items);
            data.add("mainType", mainType);
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Envelope.ok(info);
        });
        endpoints.put("seniorSmartLevels", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject info = new JsonObject();
            for (String key : new String[]{"grammerExamination", "wordSelf", "coreWordSelf", "coreWordTest", "xzw",
                    "tl", "ydb", "questionWrong"}) {
                info.addProperty(key, 0);
            }
            // The bars of 背单词, 写作文, 练听力 and 阅读宝: the user's level of the kind's tests in every unit.
            for (Map.Entry<String, String> bar : Map.of("wordSelf", "20", "xzw", "8", "tl", "6", "ydb", "42").entrySet()) {
                int[] mastered = StudyRecords.mastered(store, AccountEndpoints.text(json, "userId"),
                        AccountEndpoints.text(json, "version_id"), "", StudyRecords.KINDS.get(bar.getValue()));
                info.addProperty(bar.getKey(), StudyRecords.level(mastered[0], mastered[1]));
            }
            return Envelope.ok(info);
        });
    }

    /** The user's open homework and the paper packages of their textbook and grade. */
    private static Object recommend(Request request, Store store) {
        JsonObject account = AccountEndpoints.account(store, Envelope.data(request));
        if (account == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        String uid = AccountEndpoints.text(account, "uid");
        JsonArray homework = new JsonArray();
        for (JsonElement element : store.list("homework")) {
            JsonObject work = element.getAsJsonObject();
            if (AccountEndpoints.text(work, "user_id").equals(uid) && !AccountEndpoints.flag(work, "submitted")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", AccountEndpoints.text(work, "id"));
                row.addProperty("title", AccountEndpoints.text(work, "title"));
                row.addProperty("startTime", AccountEndpoints.text(work, "start_time"));
                row.addProperty("endTime", AccountEndpoints.text(work, "end_time"));
                row.addProperty("expectTime", AccountEndpoints.text(work, "expect_time"));
                row.addProperty("practiceTime",
                        String.valueOf((int) StudyRecords.number(AccountEndpoints.text(work, "expect_time")) * 60));
                row.addProperty("practiceType", AccountEndpoints.text(work, "practice_type"));
                row.addProperty("status", "0");
                row.addProperty("score", "");
                row.addProperty("kind", AccountEndpoints.text(work, "kind"));
                row.addProperty("config", AccountEndpoints.text(work, "config"));
                row.addProperty("unitIds", AccountEndpoints.text(work, "unit_ids"));
                row.addProperty("versionId", AccountEndpoints.text(work, "version_id"));
                row.addProperty("homeworkModel", work.has("homework_model") ? work.get("homework_model").getAsInt() : 1);
                row.addProperty("isVIP", work.has("is_vip") ? work.get("is_vip").getAsInt() : 0);
                homework.add(row);
            }
        }
        JsonObject profile = account.getAsJsonObject("profile");
        JsonArray papers = new JsonArray();
        for (String type : new String[]{"book_ts", "book_bs"}) {
            for (JsonElement element : packages(store, uid, type, AccountEndpoints.text(profile, "versionId"),
                    AccountEndpoints.text(profile, "gradeId"))) {
                papers.add(element);
            }
        }
        JsonObject info = new JsonObject();
        info.add("homework", homework);
        info.add("paper", papers);
        return Envelope.ok(info);
    }

    /**
     * The paper packages of a kind for a textbook version and grade, as PackageListBean reads them,
     * each with how many of its papers the user has practised.
     */
    private static JsonArray packages(Store store, String uid, String type, String versionId, String grade) {
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("paper_packages")) {
            JsonObject pack = element.getAsJsonObject();
            if (AccountEndpoints.text(pack, "type").equals(type)
                    && AccountEndpoints.text(pack, "version_id").equals(versionId)
                    && AccountEndpoints.text(pack, "grade").equals(grade)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "paperNum", "kind", "type"}) {
                    row.addProperty(key, AccountEndpoints.text(pack, key));
                }
                row.add("is_new_package", pack.get("is_new_package"));
                row.addProperty("practiceNum",
                        PaperEndpoints.practisedPapers(store, uid, AccountEndpoints.text(pack, "id")));
                list.add(row);
            }
        }
        return list;
    }

    /** The user's finished practice records (of one textbook version, or all for ""). */
    private static List<JsonObject> records(Store store, String uid, String versionId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("practice_records")) {
            JsonObject record = element.getAsJsonObject();
            if (AccountEndpoints.text(record, "user_id").equals(uid)
                    && !AccountEndpoints.text(record, "complete_time").isEmpty()
                    && (versionId.isEmpty() || AccountEndpoints.text(record, "version_id").equals(versionId))) {
                found.add(record);
            }
        }
        return found;
    }
}
