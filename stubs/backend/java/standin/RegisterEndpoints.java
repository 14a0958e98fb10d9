/*
 * Part of the backend stand-in (see StandInServer): registering an account with a phone number.
 * The phone gets a code (getRegPhoneCode; refused when an account already has the phone), the
 * code is checked (verifyPhoneRegisterCode), then newPhoneRegister creates the account from the
 * area, school, grade, class and textbook the app sends. A new account is named gz<uid>, has the
 * initial password 123456 and the first-login step "2" (change the initial password); it can
 * sign in with the phone at once. getUserClassApplyQrcode gives the class group and customer
 * service QR codes shown afterwards.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Phone registration. */
final class RegisterEndpoints {

    private RegisterEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getRegPhoneCode", (request, store) -> {
            String mobile = text(Envelope.data(request), "mobile").trim();
            String refusal = refusal(store, mobile);
            return refusal != null ? Envelope.refuse("0", refusal) : AccountEndpoints.issueCode(store, mobile);
        });
        endpoints.put("verifyPhoneRegisterCode", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String mobile = text(json, "mobile").trim();
            String refusal = refusal(store, mobile);
            if (refusal == null) {
                refusal = AccountEndpoints.takeCode(store, mobile, text(json, "code"));
            }
            if (refusal != null) {
                return Envelope.refuse("0", refusal);
            }
            AccountEndpoints.markVerified(store, mobile, "register");
            return Envelope.ok("");
        });
        endpoints.put("newPhoneRegister", RegisterEndpoints::newAccount);
        endpoints.put("getUserClassApplyQrcode", (request, store) -> {
            JsonObject account = AccountEndpoints.account(store, Envelope.data(request));
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject profile = account.getAsJsonObject("profile");
            JsonObject kefu = store.find("kefu", "city_id", text(profile, "cid"));
            boolean inClass = !"0".equals(text(profile, "czid")) && !text(profile, "czid").isEmpty();
            JsonObject group = new JsonObject();
            group.addProperty("qrUrl",
                    inClass ? HomeEndpoints.FILE_HOST + "images/class_qrcode/" + text(profile, "czid") + ".png" : "");
            group.addProperty("name",
                    inClass ? text(profile, "sname") + text(profile, "gname") + text(profile, "czname") + "班" : "");
            group.addProperty("kfUrl", kefu == null ? "" : text(kefu, "kf_url"));
            JsonObject info = new JsonObject();
            info.add("group", group);
            return Envelope.ok(info);
        });
    }

    /** Why the phone can't register (bad number, or the account that has it), or null. */
    private static String refusal(Store store, String mobile) {
        if (!AccountEndpoints.isMobile(mobile)) {
            return "手机号格式不正确";
        }
        JsonObject owner = store.find("accounts", "mobile", mobile);
        // The app takes the account between "：" and "，".
        return owner == null ? null : "手机号已注册账号：" + text(owner, "username") + "，可直接使用验证码登录";
    }

    private static Object newAccount(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String mobile = text(json, "mobile").trim();
        if (!AccountEndpoints.isVerified(store, mobile, "register")) {
            return Envelope.refuse("0", "请先验证手机号");
        }
        String refusal = refusal(store, mobile);
        if (refusal != null) {
            return Envelope.refuse("0", refusal);
        }
        String name = text(json, "name").trim();
        if (name.isEmpty()) {
            return Envelope.refuse("0", "请输入姓名");
        }
        JsonObject school = store.find("schools", "id", DistrictEndpoints.schoolId(text(json, "school")));
        if (school == null || !text(school, "zone_id").equals(text(json, "zone_id"))) {
            return Envelope.refuse("0", "请选择所在地区的学校");
        }
        int uid = 0;
        for (JsonElement element : store.list("accounts")) {
            uid = Math.max(uid, element.getAsJsonObject().get("uid").getAsInt());
        }
        uid++;
        JsonObject account = new JsonObject();
        account.addProperty("uid", uid);
        account.addProperty("username", "gz" + uid);
        account.addProperty("password", "123456");
        account.addProperty("name", name);
        account.addProperty("mobile", mobile);
        account.addProperty("state", "normal");
        account.addProperty("schoolType", 3);
        JsonArray steps = new JsonArray();
        steps.add("2");
        account.add("base_steps", steps);
        account.addProperty("token", "");
        account.addProperty("last_login", "");
        for (String flag : new String[]{"wx_bound", "family_bound", "need_modify_password", "trial", "gangyao"}) {
            account.addProperty(flag, false);
        }
        account.addProperty("noticeMsg", "");
        account.addProperty("pay_status", "1");
        JsonObject profile = new JsonObject();
        profile.addProperty("stuId", "");
        profile.addProperty("picId", "1");
        profile.addProperty("picUrl", HomeEndpoints.FILE_HOST + "images/head/1.png");
        profile.addProperty("status", "2");
        profile.addProperty("versionId", "");
        ProfileEndpoints.setArea(store, profile, text(json, "province_id"), text(json, "city_id"), text(json, "zone_id"));
        ProfileEndpoints.setSchool(profile, school);
        ProfileEndpoints.setGrade(store, profile, text(json, "grade_id"));
        ProfileEndpoints.setClass(profile, DistrictEndpoints.classByNumber(store, text(school, "id"),
                text(json, "grade_id"), text(json, "class_id")));
        ProfileEndpoints.setVersion(store, profile, text(json, "book_version_id"), text(json, "version_alias_id"));
        profile.add("sns", new JsonArray());
        account.add("profile", profile);
        store.list("accounts").add(account);
        store.object("sms_verified").remove(mobile);

        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(uid));
        user.addProperty("username", "gz" + uid);
        user.addProperty("name", name);
        JsonObject info = new JsonObject();
        info.add("user", user);
        return Envelope.ok(info);
    }
}
