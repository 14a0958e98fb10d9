/*
 * Part of the backend stand-in (see StandInServer): what MainActivity, its study tab and
 * ForceOfflineService ask for once the user is in. Answers the unsubmitted homework count (the
 * store's "homework"), the user's latest class application ("class_applies"), the presenter
 * notice (the account's noticeMsg), the class group and customer-service QR codes (data/kefu.json
 * by the user's city, the class code by the user's class), new messages ("messages") and the smart
 * study levels ("smart_levels"; none stored reads as 0).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Home screen counts, class application, notices, QR codes, messages and study levels. */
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
        endpoints.put("getUserOnlineInfo", (request, store) -> {
            // The latest application of the user, if any (applyStatus "0" = waiting).
            String uid = AccountEndpoints.text(Envelope.data(request), "userId");
            JsonObject latest = null;
            for (JsonElement element : store.list("class_applies")) {
                JsonObject apply = element.getAsJsonObject();
                if (AccountEndpoints.text(apply, "user_id").equals(uid) && (latest == null
                        || AccountEndpoints.text(apply, "applyTime").compareTo(AccountEndpoints.text(latest, "applyTime")) > 0)) {
                    latest = apply;
                }
            }
            JsonObject info = new JsonObject();
            if (latest != null) {
                JsonObject userClass = new JsonObject();
                for (String key : new String[]{"applyTime", "teacherId", "sname", "cname", "applyStatus"}) {
                    userClass.addProperty(key, AccountEndpoints.text(latest, key));
                }
                info.add("userClass", userClass);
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
        endpoints.put("getMessage", (request, store) -> {
            // Messages for the user (or everyone, user_id 0) that started after the app's last poll.
            JsonObject json = Envelope.data(request);
            String uid = AccountEndpoints.text(json, "userId");
            String since = AccountEndpoints.text(json, "lastupdatetime");
            JsonArray messages = new JsonArray();
            for (JsonElement element : store.list("messages")) {
                JsonObject message = element.getAsJsonObject();
                String to = AccountEndpoints.text(message, "user_id");
                if ((to.equals(uid) || "0".equals(to)) && AccountEndpoints.text(message, "start_time").compareTo(since) > 0) {
                    JsonObject shown = message.deepCopy();
                    shown.remove("user_id");
                    messages.add(shown);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("update_interval", "1800");
            info.addProperty("receive_time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
            info.add("messages", messages);
            return Envelope.ok(info);
        });
        endpoints.put("seniorSmartLevels", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject info = new JsonObject();
            for (String key : new String[]{"grammerExamination", "wordSelf", "coreWordSelf", "coreWordTest", "xzw",
                    "tl", "ydb", "questionWrong"}) {
                info.addProperty(key, 0);
            }
            for (JsonElement element : store.list("smart_levels")) {
                JsonObject levels = element.getAsJsonObject();
                if (AccountEndpoints.text(levels, "user_id").equals(AccountEndpoints.text(json, "userId"))
                        && AccountEndpoints.text(levels, "version_id").equals(AccountEndpoints.text(json, "version_id"))) {
                    for (String key : info.keySet()) {
                        if (levels.has(key)) {
                            info.add(key, levels.get(key));
                        }
                    }
                }
            }
            return Envelope.ok(info);
        });
    }
}
