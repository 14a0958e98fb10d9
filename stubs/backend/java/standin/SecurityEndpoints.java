/*
 * Part of the backend stand-in (see StandInServer): phone, password and username of an account.
 * Binds and unbinds a phone with an SMS code (getBoundCode/bound, getUnBoundCode/unBound), resets
 * a forgotten password by a code sent to the bound phone (getResetPasswordCode,
 * verifyResetPasswordCode, resetPassword), changes a known password (changePassword), verifies the
 * bound phone before a profile change (sendModifyUserInfoCode, verifyModifyUserInfoCode, and
 * isCodeExit, which tells whether that check passed in the last 30 minutes), and renames the
 * account once (isUsernameExist, modifyUsername; allowed while the profile status is "2").
 * Codes are the ones AccountEndpoints keeps in the store's "sms_codes".
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonObject;

import java.util.Map;

/** Phone binding, passwords, profile-change checks and username change. */
final class SecurityEndpoints {

    private SecurityEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getBoundCode", (request, store) -> {
            // need_send_code "0" only checks the phone (account recovery asks with userId -1).
            JsonObject json = Envelope.data(request);
            String mobile = text(json, "mobile").trim();
            String refusal = bindRefusal(store, json, mobile);
            if (refusal != null) {
                return Envelope.refuse("0", refusal);
            }
            return "0".equals(text(json, "need_send_code")) ? Envelope.ok("") : AccountEndpoints.issueCode(store, mobile);
        });
        endpoints.put("bound", (request, store) -> {
            // verify_has_bound "0": the user chose to move the phone from the account that has it.
            JsonObject json = Envelope.data(request);
            String mobile = text(json, "mobile").trim();
            JsonObject account = AccountEndpoints.account(store, json);
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            String refusal = bindRefusal(store, json, mobile);
            if (refusal == null) {
                refusal = AccountEndpoints.takeCode(store, mobile, text(json, "code"));
            }
            if (refusal != null) {
                return Envelope.refuse("0", refusal);
            }
            JsonObject owner = store.find("accounts", "mobile", mobile);
            if (owner != null) {
                owner.addProperty("mobile", "");
            }
            account.addProperty("mobile", mobile);
            AccountEndpoints.finishStep(account, "1");
            return Envelope.ok("");
        });
        endpoints.put("getUnBoundCode", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String refusal = ownPhoneRefusal(store, json);
            return refusal != null ? Envelope.refuse("0", refusal) : AccountEndpoints.issueCode(store, text(json, "mobile"));
        });
        endpoints.put("unBound", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String refusal = ownPhoneRefusal(store, json);
            if (refusal == null) {
                refusal = AccountEndpoints.takeCode(store, text(json, "mobile"), text(json, "code"));
            }
            if (refusal != null) {
                return Envelope.refuse("0", refusal);
            }
            AccountEndpoints.account(store, json).addProperty("mobile", "");
            return Envelope.ok("");
        });
        endpoints.put("getResetPasswordCode", (request, store) -> {
            String mobile = text(Envelope.data(request), "mobile").trim();
            if (!AccountEndpoints.isMobile(mobile)) {
                return Envelope.refuse("0", "手机号格式不正确");
            }
            if (store.find("accounts", "mobile", mobile) == null) {
                return Envelope.refuse("0", "该手机号未绑定任何账号");
            }
            return AccountEndpoints.issueCode(store, mobile);
        });
        endpoints.put("verifyResetPasswordCode", (request, store) -> verify(store, Envelope.data(request), "reset"));
        endpoints.put("resetPassword", (request, store) -> {
            // Only after the phone's code was checked; answers the account whose password changed.
            JsonObject json = Envelope.data(request);
            String mobile = text(json, "mobile").trim();
            JsonObject account = store.find("accounts", "mobile", mobile);
            if (account == null || !AccountEndpoints.isVerified(store, mobile, "reset")) {
                return Envelope.refuse("0", "请先验证手机号");
            }
            AccountEndpoints.setPasswordMd5(account, text(json, "password"));
            store.object("sms_verified").remove(mobile);
            JsonObject user = new JsonObject();
            user.addProperty("id", text(account, "uid"));
            user.addProperty("username", text(account, "username"));
            user.addProperty("name", text(account, "name"));
            JsonObject info = new JsonObject();
            info.add("user", user);
            return Envelope.ok(info);
        });
        endpoints.put("changePassword", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            if (!AccountEndpoints.passwordMd5(account).equals(text(json, "oldPassword").toLowerCase())) {
                return Envelope.refuse("0", "原密码错误");
            }
            AccountEndpoints.setPasswordMd5(account, text(json, "password"));
            AccountEndpoints.finishStep(account, "2");
            return Envelope.ok("");
        });
        endpoints.put("sendModifyUserInfoCode", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String refusal = ownPhoneRefusal(store, json);
            return refusal != null ? Envelope.refuse("0", refusal) : AccountEndpoints.issueCode(store, text(json, "mobile"));
        });
        endpoints.put("verifyModifyUserInfoCode", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String refusal = ownPhoneRefusal(store, json);
            return refusal != null ? Envelope.refuse("0", refusal) : verify(store, json, "modify");
        });
        endpoints.put("isCodeExit", (request, store) -> {
            JsonObject info = new JsonObject();
            info.addProperty("res", String.valueOf(
                    AccountEndpoints.isVerified(store, text(Envelope.data(request), "mobile"), "modify")));
            return Envelope.ok(info);
        });
        endpoints.put("getUserMobile", (request, store) -> {
            JsonObject account = AccountEndpoints.account(store, Envelope.data(request));
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject mobile = new JsonObject();
            mobile.addProperty("mobile", text(account, "mobile"));
            JsonObject info = new JsonObject();
            info.add("mobile", mobile);
            return Envelope.ok(info);
        });
        endpoints.put("isUsernameExist", (request, store) -> {
            JsonObject info = new JsonObject();
            info.addProperty("res", String.valueOf(
                    store.find("accounts", "username", text(Envelope.data(request), "username").trim()) != null));
            return Envelope.ok(info);
        });
        endpoints.put("modifyUsername", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            String username = text(json, "username").trim();
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject profile = account.getAsJsonObject("profile");
            if (!"2".equals(text(profile, "status"))) {
                return Envelope.refuse("0", "用户名只能修改一次");
            }
            if (!username.matches("[a-zA-Z0-9_\\u4e00-\\u9fa5]{3,20}")) {
                return Envelope.refuse("0", "用户名为3-20位字母、数字、下划线或汉字");
            }
            if (store.find("accounts", "username", username) != null) {
                return Envelope.refuse("0", "输入的用户名已存在，请重新输入");
            }
            account.addProperty("username", username);
            profile.addProperty("status", "1");
            return Envelope.ok("");
        });
    }

    /**
     * Why the phone can't be bound to the requesting user: a bad number, the user's own phone,
     * or (while verify_has_bound is "1") another account that has it.
     */
    private static String bindRefusal(Store store, JsonObject json, String mobile) {
        if (!AccountEndpoints.isMobile(mobile)) {
            return "手机号格式不正确";
        }
        JsonObject owner = store.find("accounts", "mobile", mobile);
        if (owner == null) {
            return null;
        }
        if (text(owner, "uid").equals(text(json, "userId"))) {
            return "该手机号已绑定当前账号";
        }
        boolean checkOwner = "1".equals(text(json, "verify_has_bound"));
        return checkOwner ? "该手机号已注册账号：" + text(owner, "username") : null;
    }

    /** Why the phone is not the requesting user's bound phone, or null. */
    private static String ownPhoneRefusal(Store store, JsonObject json) {
        JsonObject account = AccountEndpoints.account(store, json);
        if (account == null) {
            return "用户不存在";
        }
        String mobile = text(json, "mobile").trim();
        if (text(account, "mobile").isEmpty()) {
            return "请先绑定手机号";
        }
        return mobile.equals(text(account, "mobile")) ? null : "手机号与绑定手机号不一致";
    }

    /** Checks the phone's code and notes the phone as checked for the purpose. */
    private static String verify(Store store, JsonObject json, String purpose) {
        String mobile = text(json, "mobile").trim();
        String wrong = AccountEndpoints.takeCode(store, mobile, text(json, "code"));
        if (wrong != null) {
            return Envelope.refuse("0", wrong);
        }
        AccountEndpoints.markVerified(store, mobile, purpose);
        return Envelope.ok("");
    }
}
