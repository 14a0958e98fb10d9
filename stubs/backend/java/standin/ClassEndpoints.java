/*
 * Part of the backend stand-in (see StandInServer): the user's school class and outside classes.
 * Applications live in the store's "class_applies" (seeded from data/class_applies.json): kind
 * "school" (a class of the user's school, found by its head teacher's id, the class code) or
 * "outside" (an outside teacher's class), with a status as the app reads it: 1 waits for
 * confirmation, 2 in class, 3 refused, 4 leaving asked. Joining adds an application waiting (1,
 * whether the app sends 0 or 1), leaving sets the status the app sends, revoking or
 * cancelling a waiting application and leaving an outside class remove it. Teachers approve
 * nothing here; a test that needs a class approved sets the status in the store.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Class applications: join, leave, revoke, list. */
final class ClassEndpoints {

    private ClassEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getUserOnlineInfo", (request, store) -> {
            // The user's latest school class application, if any.
            String uid = text(Envelope.data(request), "userId");
            JsonObject latest = null;
            for (JsonElement element : store.list("class_applies")) {
                JsonObject apply = element.getAsJsonObject();
                if (text(apply, "user_id").equals(uid) && "school".equals(text(apply, "kind")) && (latest == null
                        || text(apply, "apply_time").compareTo(text(latest, "apply_time")) >= 0)) {
                    latest = apply;
                }
            }
            JsonObject info = new JsonObject();
            if (latest != null) {
                JsonObject schoolClass = store.find("classes", "teacher_id", text(latest, "teacher_id"));
                JsonObject school = store.find("schools", "id", text(schoolClass, "school_id"));
                JsonObject userClass = new JsonObject();
                userClass.addProperty("applyTime", text(latest, "apply_time"));
                userClass.addProperty("teacherId", text(latest, "teacher_id"));
                userClass.addProperty("sname", text(school, "name"));
                userClass.addProperty("cname", className(store, schoolClass));
                userClass.addProperty("applyStatus", text(latest, "status"));
                info.add("userClass", userClass);
            }
            return Envelope.ok(info);
        });
        endpoints.put("joinClass", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject sent = json.getAsJsonObject("ts_class_apply").getAsJsonObject("0");
            String uid = text(json, "userId");
            String teacherId = text(sent, "teacher_id");
            String status = text(sent, "status");
            JsonObject teacher = store.find("teachers", "id", teacherId);
            if (teacher == null || !"school".equals(text(teacher, "kind"))) {
                return Envelope.refuse("0", "班级码不存在，请核对后重新输入");
            }
            if (!"0".equals(status) && !"1".equals(status)) {
                return Envelope.refuse("0", "申请状态错误");
            }
            for (JsonObject apply : applies(store, uid, "school")) {
                String current = text(apply, "status");
                if ("0".equals(current) || "1".equals(current)) {
                    return Envelope.refuse("0", "已有等待审核的入班申请，请先撤销");
                }
                if (text(apply, "teacher_id").equals(teacherId) && ("2".equals(current) || "6".equals(current))) {
                    return Envelope.refuse("0", "你已在该班级中");
                }
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("id", String.valueOf(nextId(store)));
            apply.addProperty("user_id", uid);
            apply.addProperty("teacher_id", teacherId);
            apply.addProperty("kind", "school");
            apply.addProperty("status", "1");
            apply.addProperty("apply_time", AccountEndpoints.now());
            apply.addProperty("refuse_reason", "");
            store.list("class_applies").add(apply);
            return Envelope.ok(rows(store, apply));
        });
        endpoints.put("leaveClass", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject sent = json.getAsJsonObject("ts_class_apply").getAsJsonObject("0");
            for (JsonObject apply : applies(store, text(json, "userId"), "school")) {
                String current = text(apply, "status");
                if (text(apply, "teacher_id").equals(text(sent, "teacher_id"))
                        && ("2".equals(current) || "6".equals(current))) {
                    apply.addProperty("status", text(sent, "status"));
                    apply.addProperty("apply_time", AccountEndpoints.now());
                    return Envelope.ok(rows(store, apply));
                }
            }
            return Envelope.refuse("0", "你不在该班级中");
        });
        endpoints.put("revokeClass", (request, store) -> {
            JsonObject json = Envelope.data(request);
            for (JsonObject apply : applies(store, text(json, "userId"), "school")) {
                String current = text(apply, "status");
                if (text(apply, "teacher_id").equals(text(json, "tid")) && ("0".equals(current) || "1".equals(current))) {
                    store.list("class_applies").remove(apply);
                    return Envelope.ok("");
                }
            }
            return Envelope.refuse("0", "没有可撤销的入班申请");
        });
        endpoints.put("getOutsideClassApply", (request, store) -> {
            JsonArray waiting = new JsonArray();
            JsonArray refused = new JsonArray();
            JsonArray agreed = new JsonArray();
            for (JsonObject apply : applies(store, text(Envelope.data(request), "userId"), "outside")) {
                JsonObject teacher = store.find("teachers", "id", text(apply, "teacher_id"));
                JsonObject row = new JsonObject();
                row.addProperty("id", Integer.parseInt(text(apply, "id")));
                row.addProperty("teacher_id", Integer.parseInt(text(apply, "teacher_id")));
                row.addProperty("teacher_name", text(teacher, "name"));
                row.addProperty("school_name", text(teacher, "school_name"));
                row.addProperty("class_name", text(teacher, "class_name"));
                row.addProperty("status", Integer.parseInt(text(apply, "status")));
                row.addProperty("apply_time", text(apply, "apply_time"));
                row.addProperty("apply_time_diff", ago(text(apply, "apply_time")));
                row.addProperty("refuse_reason", text(apply, "refuse_reason"));
                String status = text(apply, "status");
                ("2".equals(status) ? agreed : "3".equals(status) ? refused : waiting).add(row);
            }
            JsonObject lists = new JsonObject();
            lists.add("applys", waiting);
            lists.add("refuses", refused);
            lists.add("agrees", agreed);
            JsonObject info = new JsonObject();
            info.add("applys", lists);
            return Envelope.ok(info);
        });
        endpoints.put("joinOutsideClass", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject teacher = store.find("teachers", "id", text(json, "teacher_id"));
            if (teacher == null || !"outside".equals(text(teacher, "kind"))) {
                return Envelope.refuse("0", "老师不存在");
            }
            for (JsonObject apply : applies(store, text(json, "userId"), "outside")) {
                if (text(apply, "teacher_id").equals(text(teacher, "id")) && !"3".equals(text(apply, "status"))) {
                    return Envelope.refuse("0", "已申请或已在该老师的班级中");
                }
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("id", String.valueOf(nextId(store)));
            apply.addProperty("user_id", text(json, "userId"));
            apply.addProperty("teacher_id", text(teacher, "id"));
            apply.addProperty("kind", "outside");
            apply.addProperty("status", "1");
            apply.addProperty("apply_time", AccountEndpoints.now());
            apply.addProperty("refuse_reason", "");
            store.list("class_applies").add(apply);
            return Envelope.ok("");
        });
        endpoints.put("leaveOutsideClass",
                (request, store) -> removeOutside(store, Envelope.data(request), "2", "你不在该班级中"));
        endpoints.put("cancelOutsideClassApply",
                (request, store) -> removeOutside(store, Envelope.data(request), "1", "没有可撤销的申请"));
    }

    /** Removes the user's outside application apply_id when it has the given status. */
    private static String removeOutside(Store store, JsonObject json, String status, String refusal) {
        for (JsonObject apply : applies(store, text(json, "userId"), "outside")) {
            if (text(apply, "id").equals(text(json, "apply_id")) && status.equals(text(apply, "status"))) {
                store.list("class_applies").remove(apply);
                return Envelope.ok("");
            }
        }
        return Envelope.refuse("0", refusal);
    }

    private static List<JsonObject> applies(Store store, String uid, String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("class_applies")) {
            JsonObject apply = element.getAsJsonObject();
            if (text(apply, "user_id").equals(uid) && kind.equals(text(apply, "kind"))) {
                found.add(apply);
            }
        }
        return found;
    }

    /** The application as the ts_class_apply rows of JoinClassBean. */
    private static JsonObject rows(Store store, JsonObject apply) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Integer.parseInt(text(apply, "id")));
        JsonObject schoolClass = store.find("classes", "teacher_id", text(apply, "teacher_id"));
        row.addProperty("class_id", schoolClass == null ? 0 : Integer.parseInt(text(schoolClass, "id")));
        row.addProperty("teacher_id", Integer.parseInt(text(apply, "teacher_id")));
        row.addProperty("user_id", Integer.parseInt(text(apply, "user_id")));
        row.addProperty("apply_time", text(apply, "apply_time"));
        row.addProperty("status", Integer.parseInt(text(apply, "status")));
        for (String key : new String[]{"temp1", "temp2", "temp3"}) {
            row.addProperty(key, "");
        }
        JsonArray list = new JsonArray();
        list.add(row);
        JsonObject info = new JsonObject();
        info.add("ts_class_apply", list);
        return info;
    }

    /** "高一1班" for a school class. */
    static String className(Store store, JsonObject schoolClass) {
        if (schoolClass == null) {
            return "";
        }
        return text(DistrictEndpoints.area(store, "grades", text(schoolClass, "grade_id")), "name")
                + text(schoolClass, "number") + "班";
    }

    private static int nextId(Store store) {
        int max = 0;
        for (JsonElement element : store.list("class_applies")) {
            max = Math.max(max, Integer.parseInt(text(element.getAsJsonObject(), "id")));
        }
        return max + 1;
    }

    /** How long ago a time was, as the record list groups applications: 今天, 昨天, N天前. */
    private static String ago(String time) {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Date then = day.parse(time.length() >= 10 ? time.substring(0, 10) : time);
            long days = TimeUnit.MILLISECONDS.toDays(day.parse(day.format(new Date())).getTime() - then.getTime());
            return days <= 0 ? "今天" : days == 1 ? "昨天" : days + "天前";
        } catch (ParseException e) {
            return time;
        }
    }
}
