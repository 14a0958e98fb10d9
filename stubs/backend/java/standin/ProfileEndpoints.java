/*
 * Part of the backend stand-in (see StandInServer): the user's profile as the app changes it.
 * Answers the first-login school step (fillBase), the profile editor (editUser, changeAvatar), the
 * default textbook (changeDefaultBook) and the pay level icon (getPayStatus, the account's
 * pay_status; "1" is no level). What they change lands in the account's "profile", which
 * getUserDetailInfo then shows.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Profile changes and the helpers that fill area, school, grade, class and textbook. */
final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("fillBase", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject school = store.find("schools", "id", DistrictEndpoints.schoolId(text(json, "school")));
            if (school == null || !text(school, "zone_id").equals(text(json, "zone_id"))) {
                return Envelope.refuse("0", "请选择所在地区的学校");
            }
            JsonObject profile = account.getAsJsonObject("profile");
            setArea(store, profile, text(json, "province_id"), text(json, "city_id"), text(json, "zone_id"));
            setSchool(profile, school);
            setGrade(store, profile, text(json, "grade_id"));
            setClass(profile, DistrictEndpoints.classByNumber(store, text(school, "id"), text(json, "grade_id"),
                    text(json, "class_id")));
            setVersion(store, profile, text(json, "book_version_id"), text(json, "version_alias_id"));
            AccountEndpoints.finishStep(account, "3");
            return Envelope.ok("");
        });
        endpoints.put("editUser", ProfileEndpoints::editUser);
        endpoints.put("changeAvatar", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject profile = account.getAsJsonObject("profile");
            profile.addProperty("picId", text(json, "cap_id"));
            profile.addProperty("picUrl", HomeEndpoints.FILE_HOST + "images/head/" + text(json, "cap_id") + ".png");
            return Envelope.ok("");
        });
        endpoints.put("changeDefaultBook", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject account = AccountEndpoints.account(store, json);
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject profile = account.getAsJsonObject("profile");
            // Alias 0 (a grade change that picked no version) keeps the alias of the same version.
            String alias = text(json, "version_alias_id");
            boolean keep = ("0".equals(alias) || alias.isEmpty())
                    && text(json, "version").equals(text(profile, "versionId"));
            setVersion(store, profile, text(json, "version"), keep ? text(profile, "versionAliasId") : alias);
            profile.addProperty("gradeId", text(json, "grade"));
            profile.addProperty("unitId", text(json, "unit"));
            return Envelope.ok("");
        });
        endpoints.put("getPayStatus", (request, store) -> {
            JsonObject account = AccountEndpoints.account(store, Envelope.data(request));
            if (account == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("PayStatus", account.has("pay_status") ? text(account, "pay_status") : "1");
            return Envelope.ok(info);
        });
    }

    /**
     * Takes the ts_user row (name, student number as "blog") and the ts_user_expand row (area,
     * school, grade, class id) that the profile editor sends; empty fields keep what is stored.
     */
    private static Object editUser(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        JsonObject account = AccountEndpoints.account(store, json);
        if (account == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        JsonObject user = json.getAsJsonObject("ts_user").getAsJsonObject("0");
        JsonObject expand = json.getAsJsonObject("ts_user_expand").getAsJsonObject("0");
        JsonObject profile = account.getAsJsonObject("profile");
        if (text(user, "name").trim().isEmpty()) {
            return Envelope.refuse("0", "姓名不能为空");
        }
        account.addProperty("name", text(user, "name").trim());
        if (user.has("blog")) {
            profile.addProperty("stuId", text(user, "blog"));
        }
        if (!text(expand, "zone_id").isEmpty()) {
            setArea(store, profile, text(expand, "province_id"), text(expand, "city_id"), text(expand, "zone_id"));
        }
        JsonObject school = store.find("schools", "id", DistrictEndpoints.schoolId(text(expand, "school_id")));
        if (school != null) {
            setSchool(profile, school);
        }
        if (!text(expand, "grade_id").isEmpty()) {
            setGrade(store, profile, text(expand, "grade_id"));
        }
        if (!text(expand, "class_id").isEmpty()) {
            setClass(profile, store.find("classes", "id", text(expand, "class_id")));
        }
        return Envelope.ok(new JsonObject());
    }

    static void setArea(Store store, JsonObject profile, String province, String city, String zone) {
        profile.addProperty("pid", province);
        profile.addProperty("pname", text(DistrictEndpoints.area(store, "provinces", province), "name"));
        profile.addProperty("cid", city);
        profile.addProperty("cname", text(DistrictEndpoints.area(store, "cities", city), "name"));
        profile.addProperty("zid", zone);
        profile.addProperty("zname", text(DistrictEndpoints.area(store, "zones", zone), "name"));
    }

    static void setSchool(JsonObject profile, JsonObject school) {
        profile.addProperty("sid", text(school, "id"));
        profile.addProperty("sname", text(school, "name"));
    }

    static void setGrade(Store store, JsonObject profile, String grade) {
        profile.addProperty("gid", grade);
        profile.addProperty("gname", text(DistrictEndpoints.area(store, "grades", grade), "name"));
    }

    /** The user's class (its number is the name shown, "1" for 1班); null leaves the user without one. */
    static void setClass(JsonObject profile, JsonObject schoolClass) {
        profile.addProperty("czid", schoolClass == null ? "0" : text(schoolClass, "id"));
        profile.addProperty("czname", schoolClass == null ? "" : text(schoolClass, "number"));
    }

    /**
     * The textbook version and its alias. A new version also takes that version's default grade
     * and unit from the catalogue.
     */
    static void setVersion(Store store, JsonObject profile, String bookVersionId, String aliasId) {
        if (!bookVersionId.equals(text(profile, "versionId"))) {
            JsonObject version = DistrictEndpoints.bookVersion(store, bookVersionId);
            profile.addProperty("gradeId", text(version, "gradeId"));
            profile.addProperty("unitId", text(version, "unitId"));
        }
        profile.addProperty("versionId", bookVersionId);
        profile.addProperty("bookId", bookVersionId);
        profile.addProperty("versionAliasId", aliasId);
        JsonObject alias = null;
        for (JsonElement element : store.object("catalogue").getAsJsonArray("bvaData")) {
            if (text(element.getAsJsonObject(), "id").equals(aliasId)) {
                alias = element.getAsJsonObject();
            }
        }
        profile.addProperty("vaname", text(alias, "alias"));
        if (alias != null) {
            profile.addProperty("versionSchoolType", text(alias, "school_type"));
        }
    }
}
