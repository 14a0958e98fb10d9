/*
 * Part of the backend stand-in (see StandInServer): recovering a forgotten account (the
 * findAccount* chain). The account is found by name, school, grade and head teacher; the user
 * then proves it is theirs: by two classmates' names, or by their outside classes and last
 * sign-in date; an account with a course purchase also needs the purchase date and an SMS code to
 * a phone, which is then bound to it. Only then are its username and a new password given. Each
 * answer's payload is {"info":{"status","message",...}} as AccountRemote reads it. Progress is
 * kept per account in the store's "recover_steps".
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Account recovery by identity questions. */
final class RecoverEndpoints {

    private RecoverEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("findAccountSearchExpand", RecoverEndpoints::search);
        endpoints.put("findAccountMatchName", (request, store) -> {
            // Two different classmates of the account's class, by their real names.
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            String classId = account == null ? "" : text(account.getAsJsonObject("profile"), "czid");
            Set<String> named = new TreeSet<>();
            for (JsonElement name : json.getAsJsonArray("names")) {
                for (JsonElement element : store.list("accounts")) {
                    JsonObject other = element.getAsJsonObject();
                    if (other != account && text(other, "name").equals(name.getAsString().trim())
                            && text(other.getAsJsonObject("profile"), "czid").equals(classId)) {
                        named.add(text(other, "uid"));
                    }
                }
            }
            if (account == null || "0".equals(classId) || named.size() < 2) {
                return result("0", "同学姓名与班级信息不符");
            }
            return pass(store, account, "identity", "验证通过");
        });
        endpoints.put("findAccountGetOutside", (request, store) -> {
            // Every outside class, for the user to pick the ones they attend.
            JsonArray options = new JsonArray();
            for (JsonElement element : store.list("teachers")) {
                JsonObject teacher = element.getAsJsonObject();
                if ("outside".equals(text(teacher, "kind"))) {
                    JsonObject option = new JsonObject();
                    option.addProperty("id", outsideName(teacher));
                    option.addProperty("select", false);
                    options.add(option);
                }
            }
            JsonObject info = new JsonObject();
            info.add("options", options);
            JsonObject payload = new JsonObject();
            payload.add("info", info);
            return Envelope.ok(payload);
        });
        endpoints.put("findAccountConfirmOutside", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            Set<String> picked = new TreeSet<>();
            for (JsonElement id : json.getAsJsonArray("class_ids")) {
                picked.add(id.getAsString());
            }
            if (account == null || !picked.equals(new TreeSet<>(outsideClasses(store, text(account, "uid"))))) {
                return result("0", "所选校外班级与账号信息不符");
            }
            return pass(store, account, "outside", "验证通过");
        });
        endpoints.put("findAccountConfirmLogin", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            String last = account == null ? "" : text(account, "last_login");
            if (account != null && !outsideClasses(store, text(account, "uid")).isEmpty()
                    && !steps(store, account).has("outside")) {
                return result("0", "请先确认校外班级");
            }
            if (last.isEmpty() || !last.startsWith(text(json, "login_day"))) {
                return result("0", "最近登录日期不正确");
            }
            return pass(store, account, "identity", "验证通过");
        });
        endpoints.put("findAccountConfirmOrder", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            JsonObject course = store.find("user_courses", "id", text(json, "course_history_id"));
            if (account == null || course == null || !text(course, "user_id").equals(text(account, "uid"))
                    || !text(course, "start_time").startsWith(text(json, "pay_day"))) {
                return result("0", "课程购买日期不正确");
            }
            return pass(store, account, "order", "验证通过");
        });
        endpoints.put("findAccountGetMobileCode", (request, store) -> {
            String mobile = text(Envelope.data(request), "mobile").trim();
            if (!AccountEndpoints.isMobile(mobile)) {
                return Envelope.refuse("0", "手机号格式不正确");
            }
            return store.find("accounts", "mobile", mobile) != null
                    ? Envelope.refuse("0", "该手机号已注册账号") : AccountEndpoints.issueCode(store, mobile);
        });
        endpoints.put("findAccountRecordMobile", (request, store) -> {
            // The checked phone is bound to the account being recovered.
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            String mobile = text(json, "mobile").trim();
            if (account == null || !steps(store, account).has("identity")) {
                return Envelope.refuse("0", "请先完成身份验证");
            }
            String wrong = AccountEndpoints.takeCode(store, mobile, text(json, "code"));
            if (wrong != null) {
                return Envelope.refuse("0", wrong);
            }
            account.addProperty("mobile", mobile);
            steps(store, account).addProperty("mobile", true);
            return Envelope.ok("");
        });
        endpoints.put("findAccountGetInfo", (request, store) -> {
            JsonObject account = AccountEndpoints.account(store, Envelope.data(request));
            if (account == null || !proven(store, account)) {
                return Envelope.refuse("0", "请先完成身份验证");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", text(account, "uid"));
            user.addProperty("username", text(account, "username"));
            JsonObject info = new JsonObject();
            info.add("user", user);
            JsonObject payload = new JsonObject();
            payload.add("info", info);
            return Envelope.ok(payload);
        });
        endpoints.put("findAccountResetPassword", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            if (account == null || !proven(store, account)) {
                return result("0", "请先完成身份验证");
            }
            AccountEndpoints.setPasswordMd5(account, text(json, "password"));
            store.object("recover_steps").remove(text(account, "uid"));
            return result("1", "密码重置成功");
        });
    }

    /**
     * Finds the account by real name, school ("code,id"), grade and head teacher (-1 for any).
     * Status 1 gives the ids the next steps need; -1 none found, -2 the account has a phone
     * (message: the masked phone), -3 several found or the account can't be used, 0 missing input.
     */
    private static Object search(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String name = text(json, "name").trim();
        String school = DistrictEndpoints.schoolId(text(json, "school"));
        String teacher = text(json, "teacher_id");
        if (name.isEmpty() || school.isEmpty() || text(json, "grade_id").isEmpty()) {
            return result("0", "请填写完整的账号信息");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("accounts")) {
            JsonObject account = element.getAsJsonObject();
            JsonObject profile = account.getAsJsonObject("profile");
            JsonObject schoolClass = store.find("classes", "id", text(profile, "czid"));
            if (text(account, "name").equals(name) && text(profile, "sid").equals(school)
                    && text(profile, "gid").equals(text(json, "grade_id"))
                    && ("-1".equals(teacher) || teacher.isEmpty() || teacher.equals(text(schoolClass, "teacher_id")))) {
                found.add(account);
            }
        }
        if (found.isEmpty()) {
            return result("-1", "未找到符合条件的账号，请核对填写的信息");
        }
        if (found.size() > 1) {
            return result("-3", "找到多个符合条件的账号，请联系客服找回");
        }
        JsonObject account = found.get(0);
        if (!"normal".equals(text(account, "state"))) {
            return result("-3", "该账号已停用，请联系客服");
        }
        String mobile = text(account, "mobile");
        if (!mobile.isEmpty()) {
            return result("-2", mobile.substring(0, 3) + "****" + mobile.substring(7));
        }
        store.object("recover_steps").add(text(account, "uid"), new JsonObject());
        String latestCourse = "0";
        for (JsonElement element : store.list("user_courses")) {
            JsonObject course = element.getAsJsonObject();
            if (text(course, "user_id").equals(text(account, "uid"))) {
                latestCourse = text(course, "id");
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", text(account, "uid"));
        user.addProperty("class_id", text(account.getAsJsonObject("profile"), "czid"));
        user.addProperty("outside_class", String.valueOf(outsideClasses(store, text(account, "uid")).size()));
        user.addProperty("course_history_id", latestCourse);
        user.addProperty("login_time_id", text(account, "last_login").isEmpty() ? "0" : "1");
        JsonObject info = new JsonObject();
        info.addProperty("status", "1");
        info.addProperty("message", "");
        info.add("user", user);
        JsonObject payload = new JsonObject();
        payload.add("info", info);
        return Envelope.ok(payload);
    }

    /** Marks a passed step of the recovery and answers status 1. */
    private static String pass(Store store, JsonObject account, String step, String message) {
        steps(store, account).addProperty(step, true);
        return result("1", message);
    }

    private static JsonObject steps(Store store, JsonObject account) {
        JsonObject all = store.object("recover_steps");
        if (!all.has(text(account, "uid"))) {
            all.add(text(account, "uid"), new JsonObject());
        }
        return all.getAsJsonObject(text(account, "uid"));
    }

    /** Identity shown, and for an account with a purchase also the purchase date and a phone. */
    private static boolean proven(Store store, JsonObject account) {
        JsonObject steps = steps(store, account);
        boolean bought = store.find("user_courses", "user_id", text(account, "uid")) != null;
        return steps.has("identity") && (!bought || steps.has("order") && steps.has("mobile"));
    }

    /** The names of the outside classes the user is in ("teacher-class"). */
    private static List<String> outsideClasses(Store store, String uid) {
        List<String> names = new ArrayList<>();
        for (JsonElement element : store.list("class_applies")) {
            JsonObject apply = element.getAsJsonObject();
            if (text(apply, "user_id").equals(uid) && "outside".equals(text(apply, "kind"))
                    && "2".equals(text(apply, "status"))) {
                names.add(outsideName(store.find("teachers", "id", text(apply, "teacher_id"))));
            }
        }
        return names;
    }

    private static String outsideName(JsonObject teacher) {
        return text(teacher, "name") + "-" + text(teacher, "class_name");
    }

    private static String result(String status, String message) {
        JsonObject info = new JsonObject();
        info.addProperty("status", status);
        info.addProperty("message", message);
        JsonObject payload = new JsonObject();
        payload.add("info", info);
        return Envelope.ok(payload);
    }
}
