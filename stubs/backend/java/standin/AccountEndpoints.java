/*
 * Part of the backend stand-in (see StandInServer): accounts and sign-in. Answers login (account
 * and password), the SMS code and code login, logout, the device check that ForceOfflineService
 * polls, and the account flags that MainActivity asks for on open. Accounts come from
 * data/accounts.json; each login gives the account a new token, and an older token then reads as
 * signed in elsewhere. SMS codes are kept per phone in the store's "sms_codes" object, where a
 * test reads them as a phone would; a phone whose code was checked for a later step (register,
 * reset password, profile change) is noted in "sms_verified". Passwords arrive as MD5; a changed
 * one is kept as "password_md5" in place of the seed's plain "password".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Login, SMS code login, logout and account flags. */
final class AccountEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("login", AccountEndpoints::login);
        endpoints.put("getDynamicPasswordCode", AccountEndpoints::sendCode);
        endpoints.put("dynamicLogin", AccountEndpoints::codeLogin);
        endpoints.put("logout", (request, store) -> {
            JsonObject account = account(store, Envelope.data(request));
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            account.addProperty("token", "");
            return Envelope.ok("");
        });
        endpoints.put("conncetionTest", (request, store) -> {
            // The device is signed in while its token is the account's latest one.
            JsonObject json = Envelope.data(request);
            JsonObject account = account(store, json);
            if (account == null || !text(account, "token").equals(text(json, "token"))) {
                return Envelope.refuse("0", "账号已在其他设备登录");
            }
            JsonObject info = new JsonObject();
            info.addProperty("update_interval", "1800");
            return Envelope.ok(info);
        });
        endpoints.put("needModifyPassword", (request, store) -> {
            JsonObject account = account(store, Envelope.data(request));
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            return Envelope.ok(String.valueOf(flag(account, "need_modify_password")));
        });
        endpoints.put("testIsBindWeixin", (request, store) -> res(store, request, "wx_bound"));
        endpoints.put("testIsFamilyChild", (request, store) -> res(store, request, "family_bound"));
        endpoints.put("getUserTypeAndInfo", (request, store) -> {
            // Only trial accounts have buy information; everyone else is refused as the backend
            // does, which the app keeps quiet about.
            JsonObject account = account(store, Envelope.data(request));
            if (account == null || !flag(account, "trial")) {
                return Envelope.refuse("0", "非体验用户");
            }
            JsonObject info = new JsonObject();
            info.addProperty("trail", true);
            info.addProperty("needPayPrompt", flag(account, "need_pay_prompt"));
            info.addProperty("appAfterSummerTimeMsg", text(account, "after_summer_time_msg"));
            return Envelope.ok(info);
        });
    }

    /**
     * Checks username and password (the app sends the lower-case hex MD5 of it). A refusal is a
     * success envelope whose uid carries the code LoginHelper handles: -1 no such user, -3 wrong
     * password, -2 disabled, -9 cancelled.
     */
    private static Object login(Request request, Store store) throws Exception {
        JsonObject json = Envelope.data(request);
        JsonObject account = store.find("accounts", "username", text(json, "username"));
        if (account == null) {
            return Envelope.ok(refusal(-1));
        }
        if (!passwordMd5(account).equals(text(json, "password").toLowerCase())) {
            return Envelope.ok(refusal(-3));
        }
        int state = stateCode(account);
        return Envelope.ok(state != 0 ? refusal(state) : signIn(account));
    }

    /** Issues a six-digit code for a well-formed phone number and remembers it for the phone. */
    private static Object sendCode(Request request, Store store) {
        String mobile = text(Envelope.data(request), "mobile").trim();
        return isMobile(mobile) ? issueCode(store, mobile) : Envelope.refuse("0", "手机号格式不正确");
    }

    static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /** Issues a new six-digit code for the phone (it replaces any earlier one) and answers success. */
    static String issueCode(Store store, String mobile) {
        store.object("sms_codes").addProperty(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
        return Envelope.ok("");
    }

    /**
     * Checks a code the phone received; a right code is used up. Returns null when right, else
     * the message the backend gives.
     */
    static String takeCode(Store store, String mobile, String code) {
        JsonObject codes = store.object("sms_codes");
        if (!codes.has(mobile)) {
            return "请先获取验证码";
        }
        if (!codes.get(mobile).getAsString().equals(code.trim())) {
            return "验证码错误";
        }
        codes.remove(mobile);
        return null;
    }

    /** Notes that the phone passed a code check for the named purpose. */
    static void markVerified(Store store, String mobile, String purpose) {
        JsonObject mark = new JsonObject();
        mark.addProperty("purpose", purpose);
        mark.addProperty("at", System.currentTimeMillis());
        store.object("sms_verified").add(mobile, mark);
    }

    /** Whether the phone passed a check for the purpose within the last 30 minutes. */
    static boolean isVerified(Store store, String mobile, String purpose) {
        JsonObject mark = store.object("sms_verified").getAsJsonObject(mobile);
        return mark != null && purpose.equals(text(mark, "purpose"))
                && System.currentTimeMillis() - mark.get("at").getAsLong() < 30 * 60 * 1000L;
    }

    /** The lower-case hex MD5 of the account's password, as the app sends it. */
    static String passwordMd5(JsonObject account) throws Exception {
        return account.has("password_md5") ? text(account, "password_md5") : md5(text(account, "password"));
    }

    /** Replaces the account's password with the one the app sent (already MD5). */
    static void setPasswordMd5(JsonObject account, String md5) {
        account.remove("password");
        account.addProperty("password_md5", md5.toLowerCase());
    }

    /**
     * Drops a finished first-login step ("1" phone, "2" initial password, "3" area and school, as
     * PerfectUserInfoActivity reads them).
     */
    static void finishStep(JsonObject account, String step) {
        JsonArray left = new JsonArray();
        for (JsonElement element : account.getAsJsonArray("base_steps")) {
            if (!step.equals(element.getAsString())) {
                left.add(element);
            }
        }
        account.add("base_steps", left);
    }

    /**
     * Checks the phone's code, then signs in the account bound to the phone. A phone bound to no
     * account gets uid -101 (AccountApi reports it as "register first").
     */
    private static Object codeLogin(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String mobile = text(json, "mobile").trim();
        String wrong = takeCode(store, mobile, text(json, "code"));
        if (wrong != null) {
            return Envelope.refuse("0", wrong);
        }
        JsonObject account = store.find("accounts", "mobile", mobile);
        if (account == null) {
            return Envelope.refuse("0", refusal(-101).toString());
        }
        int state = stateCode(account);
        if (state == -2) {
            return Envelope.refuse("0", "用户被禁用！请联系客服。");
        }
        if (state == -9) {
            return Envelope.refuse("0", "账号不存在，账号已被注销");
        }
        return Envelope.ok(signIn(account));
    }

    /** Gives the account a new token and answers what LoginHelper and UserLoginBean read. */
    private static JsonObject signIn(JsonObject account) {
        String token = new BigInteger(128, RANDOM).toString(16);
        account.addProperty("token", token);
        account.addProperty("last_login", now());
        JsonObject info = new JsonObject();
        info.addProperty("uid", account.get("uid").getAsInt());
        info.addProperty("username", text(account, "username"));
        info.addProperty("schoolType", account.get("schoolType").getAsInt());
        info.addProperty("token", token);
        info.add("base_steps", account.has("base_steps") ? account.get("base_steps") : new JsonArray());
        info.add("app_auth", appAuth(account));
        return info;
    }

    private static JsonObject refusal(int code) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", code);
        info.add("app_auth", appAuth(null));
        return info;
    }

    /** The account's app authorisation (AppAuthBean); none (status "0") unless the store gives one. */
    private static JsonElement appAuth(JsonObject account) {
        if (account != null && account.has("app_auth")) {
            return account.get("app_auth");
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("status", "0");
        auth.addProperty("msg", "");
        auth.addProperty("app_time", 0);
        auth.addProperty("url", "");
        return auth;
    }

    /** 0 for a usable account, -2 disabled, -9 cancelled. */
    private static int stateCode(JsonObject account) {
        String state = text(account, "state");
        return "disabled".equals(state) ? -2 : "cancelled".equals(state) ? -9 : 0;
    }

    private static Object res(Store store, Request request, String flagName) {
        JsonObject account = account(store, Envelope.data(request));
        if (account == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("res", String.valueOf(flag(account, flagName)));
        return Envelope.ok(info);
    }

    /** The account that the request's userId (or user_id, uid) names, or null. */
    static JsonObject account(Store store, JsonObject json) {
        for (String key : new String[]{"userId", "user_id", "uid"}) {
            String id = text(json, key);
            if (!id.isEmpty()) {
                return store.find("accounts", "uid", id);
            }
        }
        return null;
    }

    /** A member as text ("" when absent or null). */
    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    /** The backend's clock, as the app's timestamps are written. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
