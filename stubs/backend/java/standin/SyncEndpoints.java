/*
 * Part of the backend stand-in (see StandInServer): the user-data sync that utils/LoginHelper2
 * runs after sign-in. Answers the user's profile (from the account in data/accounts.json), the
 * user's courses (the store's "user_courses", none in the seed: unpaid until a test adds one), the
 * course catalogue changes since the dates the app sends (data/catalogue.json), the content
 * database releases after the app's last one (data/releases.json), and takes the practice records
 * the app uploads ("practice_records", "test_records"), giving them ids and submit times, and
 * the personal data changes that ForceOfflineService polls for (updatePersonalData: the rows of
 * the store's "data_updates" for the user, newer than the app's last update time).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/** Profile, courses, catalogue and release sync, practice record upload. */
final class SyncEndpoints {

    private SyncEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getUserDetailInfo", SyncEndpoints::userDetail);
        endpoints.put("getUserCourseInfoByUserId", SyncEndpoints::userCourses);
        endpoints.put("syncData", SyncEndpoints::catalogue);
        endpoints.put("getAppDataUpdateRecord", (request, store) -> {
            int last = Integer.parseInt(AccountEndpoints.text(Envelope.data(request), "release_id"));
            JsonArray data = new JsonArray();
            for (JsonElement release : store.list("releases")) {
                if (Integer.parseInt(AccountEndpoints.text(release.getAsJsonObject(), "releaseId")) > last) {
                    data.add(release);
                }
            }
            JsonObject info = new JsonObject();
            info.add("data", data);
            return Envelope.ok(info);
        });
        endpoints.put("uploadPracticeRecord", SyncEndpoints::upload);
        endpoints.put("updatePersonalData", SyncEndpoints::personalData);
        endpoints.put("insertPracticeAlltests", (request, store) -> {
            // The graded copy of the tests (is_right_type) replaces the stored one.
            for (JsonElement element : Envelope.data(request).getAsJsonArray("ts_test_record")) {
                JsonObject test = element.getAsJsonObject();
                JsonObject stored = store.find("test_records", "id", AccountEndpoints.text(test, "id"));
                if (stored != null) {
                    stored.addProperty("is_right_type", AccountEndpoints.text(test, "is_right_type"));
                }
            }
            return Envelope.ok("");
        });
        endpoints.put("submitHomework", (request, store) -> {
            JsonObject sent = Envelope.data(request).getAsJsonObject("ts_practice_record").getAsJsonObject("0");
            JsonObject record = store.find("practice_records", "id", AccountEndpoints.text(sent, "id"));
            if (record == null) {
                return Envelope.refuse("0", "练习记录不存在，请先同步");
            }
            record.addProperty("submit_time", AccountEndpoints.now());
            JsonObject answer = new JsonObject();
            answer.addProperty("id", AccountEndpoints.text(record, "id"));
            answer.addProperty("submit_time", AccountEndpoints.text(record, "submit_time"));
            JsonObject info = new JsonObject();
            info.add("ts_practice_record", answer);
            return Envelope.ok(info);
        });
    }

    /** The account's profile as UserDetailInfoBean.UserInfo reads it. */
    private static Object userDetail(Request request, Store store) {
        JsonObject account = AccountEndpoints.account(store, Envelope.data(request));
        if (account == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        JsonObject userInfo = account.getAsJsonObject("profile").deepCopy();
        userInfo.addProperty("userId", AccountEndpoints.text(account, "uid"));
        userInfo.addProperty("username", AccountEndpoints.text(account, "username"));
        userInfo.addProperty("name", AccountEndpoints.text(account, "name"));
        userInfo.addProperty("mobile", AccountEndpoints.text(account, "mobile"));
        JsonObject info = new JsonObject();
        info.add("userInfo", userInfo);
        return Envelope.ok(info);
    }

    /** The user's courses: purchase history (with the paid flag) and the course aliases. */
    private static Object userCourses(Request request, Store store) {
        String uid = AccountEndpoints.text(Envelope.data(request), "userId");
        JsonArray history = new JsonArray();
        JsonArray userCourse = new JsonArray();
        for (JsonElement element : store.list("user_courses")) {
            JsonObject course = element.getAsJsonObject();
            if (!AccountEndpoints.text(course, "user_id").equals(uid)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "course_id", "course_type", "pay_status", "sn_id", "status",
                    "user_id", "course_city_id"}) {
                row.addProperty(key, number(course, key));
            }
            row.addProperty("start_time", AccountEndpoints.text(course, "start_time"));
            row.addProperty("end_time", AccountEndpoints.text(course, "end_time"));
            history.add(row);
            JsonObject alias = new JsonObject();
            alias.addProperty("course_id", number(course, "course_id"));
            alias.addProperty("course_alias", AccountEndpoints.text(course, "course_alias"));
            userCourse.add(alias);
        }
        JsonObject info = new JsonObject();
        info.add("courseHistory", history);
        info.add("userCourse", userCourse);
        return Envelope.ok(info);
    }

    /**
     * Catalogue rows changed after the date the app holds for each table (no date: all rows), and
     * the user's course rights (ucs).
     */
    private static Object catalogue(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        JsonObject catalogue = store.object("catalogue");
        JsonObject info = new JsonObject();
        info.add("bvaData", since(catalogue, "bvaData", "updated_at", AccountEndpoints.text(json, "bvaDate")));
        info.add("ccData", since(catalogue, "ccData", "updated_at", AccountEndpoints.text(json, "ccDate")));
        info.add("cData", since(catalogue, "cData", "updateTime", AccountEndpoints.text(json, "cDate")));
        info.add("cbData", since(catalogue, "cbData", "updateTime", AccountEndpoints.text(json, "cbDate")));
        JsonArray ucs = new JsonArray();
        String uid = AccountEndpoints.text(json, "userId");
        for (JsonElement element : store.list("user_courses")) {
            JsonObject course = element.getAsJsonObject();
            if (AccountEndpoints.text(course, "user_id").equals(uid)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", AccountEndpoints.text(course, "id"));
                row.addProperty("userId", uid);
                row.addProperty("courseId", AccountEndpoints.text(course, "course_id"));
                row.addProperty("courseType", AccountEndpoints.text(course, "course_type"));
                row.addProperty("startTime", AccountEndpoints.text(course, "start_time"));
                row.addProperty("activeTime", AccountEndpoints.text(course, "active_time"));
                row.addProperty("endTime", AccountEndpoints.text(course, "end_time"));
                row.addProperty("status", AccountEndpoints.text(course, "status"));
                ucs.add(row);
            }
        }
        info.add("ucs", ucs);
        return Envelope.ok(info);
    }

    private static JsonArray since(JsonObject catalogue, String table, String column, String date) {
        JsonArray rows = new JsonArray();
        if (catalogue.has(table)) {
            for (JsonElement row : catalogue.getAsJsonArray(table)) {
                if (date.isEmpty() || AccountEndpoints.text(row.getAsJsonObject(), column).compareTo(date) > 0) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * Keeps one practice record and its tests. A record without a server id gets the next one, and
     * each test gets an id and the record's id; the answer gives them back with the local ids.
     */
    private static Object upload(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        JsonObject record = json.getAsJsonArray("ts_practice_record").get(0).getAsJsonObject();
        JsonObject kept = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            // config may arrive as JSON; the bean reads it as text
            JsonElement value = entry.getValue();
            kept.add(entry.getKey(), value.isJsonObject() || value.isJsonArray()
                    ? new JsonPrimitive(value.toString()) : value);
        }
        String id = AccountEndpoints.text(record, "id");
        if (id.isEmpty() || "0".equals(id)) {
            id = String.valueOf(nextId(store, "practice_records"));
            kept.addProperty("id", id);
            store.list("practice_records").add(kept);
        } else {
            JsonObject stored = store.find("practice_records", "id", id);
            if (stored == null) {
                store.list("practice_records").add(kept);
            } else {
                kept.keySet().forEach(key -> stored.add(key, kept.get(key)));
            }
        }
        JsonArray tests = new JsonArray();
        for (JsonElement element : json.getAsJsonArray("ts_test_record")) {
            JsonObject test = element.getAsJsonObject().deepCopy();
            String testId = AccountEndpoints.text(test, "id");
            if (testId.isEmpty() || "0".equals(testId)) {
                test.addProperty("id", String.valueOf(nextId(store, "test_records")));
                store.list("test_records").add(test);
            }
            test.addProperty("practice_record_id", id);
            tests.add(test);
        }
        JsonArray records = new JsonArray();
        records.add(kept);
        JsonObject info = new JsonObject();
        info.add("ts_practice_record", records);
        info.add("ts_test_record", tests);
        return Envelope.ok(info);
    }

    private static int number(JsonObject object, String key) {
        String value = AccountEndpoints.text(object, key);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static int nextId(Store store, String list) {
        int max = 0;
        for (JsonElement element : store.list(list)) {
            max = Math.max(max, Integer.parseInt(AccountEndpoints.text(element.getAsJsonObject(), "id")));
        }
        return max + 1;
    }

    /**
     * Changes to the user's records since lastUpdateTime (all when empty), by operation and table:
     * each "data_updates" row is {user_id, time, op (insert, update or delete), table, row}, and
     * the user's homework (the store's "homework") as ts_homework inserts with its status. One
     * round holds them all (updateEnded "1"); the update times come back with lastUpdateTime now.
     */
    private static Object personalData(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String since = AccountEndpoints.text(json, "lastUpdateTime");
        JsonObject info = new JsonObject();
        for (String op : new String[]{"insert", "update", "delete"}) {
            info.add(op, new JsonObject());
        }
        for (JsonElement element : store.list("data_updates")) {
            JsonObject change = element.getAsJsonObject();
            if (AccountEndpoints.text(change, "user_id").equals(AccountEndpoints.text(json, "userId"))
                    && (since.isEmpty() || AccountEndpoints.text(change, "time").compareTo(since) > 0)) {
                JsonObject tables = info.getAsJsonObject(AccountEndpoints.text(change, "op"));
                String table = AccountEndpoints.text(change, "table");
                if (!tables.has(table)) {
                    tables.add(table, new JsonArray());
                }
                tables.getAsJsonArray(table).add(change.get("row"));
            }
        }
        // The user's homework rows make the app's local homework table (ts_homework).
        JsonArray homework = new JsonArray();
        for (JsonElement element : store.list("homework")) {
            JsonObject work = element.getAsJsonObject();
            if (AccountEndpoints.text(work, "user_id").equals(AccountEndpoints.text(json, "userId"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "title", "config", "start_time", "end_time", "practice_type",
                        "version_id", "unit_ids", "sender_type", "sender_id"}) {
                    row.addProperty(key, AccountEndpoints.text(work, key));
                }
                row.addProperty("status", HomeworkEndpoints.status(work));
                homework.add(row);
            }
        }
        info.getAsJsonObject("insert").add("ts_homework", homework);
        for (String key : new String[]{"startUpdateTime", "classUpdateTime", "configUpdateTime", "importantUpdateTime",
                "ts_course_auth"}) {
            info.addProperty(key, AccountEndpoints.text(json, key));
        }
        info.addProperty("lastUpdateTime", AccountEndpoints.now());
        info.addProperty("status", "1");
        info.addProperty("updateEnded", "1");
        return Envelope.ok(info);
    }
}
