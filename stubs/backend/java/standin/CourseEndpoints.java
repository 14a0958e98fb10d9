/*
 * Part of the backend stand-in (see StandInServer): study cards, orders, the partner gift,
 * recorded courses, micro-lectures and live classes. Everything that is bought starts unbought,
 * and only a test's own call to the store changes that:
 * - "sn_cards" (none in the seed): cards a test issues, {"sn","course_id","course_type",
 *   "course_alias","days","version_id"(optional)}; snValidate accepts an unused one and
 *   boundSnForApp binds it, which adds the course to the user's "user_courses" (see
 *   SyncEndpoints), so getProfileCourseList, syncData and the course checks see it.
 * - "user_courses": a row with status "1", pay_status "1" and an end_time to come is an active
 *   course; it opens the micro-lectures (queryMicroCoursePlay pay_status 4, or 2 in its last
 *   7 days) and the practice tests (TestEndpoints).
 * - "record_vip" ({"user_id"}) opens the VIP lessons of the recorded courses,
 *   "record_purchases" ({"user_id","course_id"}) single paid lessons.
 * Orders come from data/orders.json (unpaid or closed) and can be cancelled while unpaid; there
 * is no payment here (the app makes no payment call). The recorded courses are data/record_courses.json
 * (with their lesson titles; the first free_lessons of a course are free, the others take the
 * course's charge_type, 1 single paid or 2 VIP) and data/record_course_types.json; lesson n of
 * course c has the id c*100+n. Subscriptions, plays, micro-lecture views, micro homework records
 * and gift claims are kept as "record_subscriptions", "record_history", "micro_views",
 * "weike_homework_records" (data/weike_homework.json) and "gaotu_gifts" (one claim a user).
 * Lesson videos (record/<id>.mp4) and micro-lectures (book/micro_lecture/mp4/<md5>.mp4, served by
 * TestEndpoints' book/ files) are short MP4 files of the lesson's length. The live classes are
 * data/live_classes.json, each with its status (1 not started, 2 live, 3 ended, 4 cancelled,
 * 5 delayed); getLiveList answers those of the asked status (0: all) with the status's label
 * (status_str) and code (status_result). There is no live room here.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** SN cards, orders, gift, recorded courses, micro-lectures and live classes. */
final class CourseEndpoints {
    /** Where the lesson videos are. */
    static final String VIDEO_HOST = "http://video.edu-service.example/";
    /** Where the micro-lecture videos are. */
    static final String MICRO_HOST = "http://static.videohost.example/";

    private static final String[] ORDER_STATES = {"已关闭", "待付款", "待发货", "已发货", "已收货", "申请退款", "已退款",
            "已抵扣", "已支付"};
    private static final String[] LIVE_STATES = {"", "未开始", "直播中", "已结束", "已取消", "已延迟"};

    private CourseEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("User/snValidate.html", CourseEndpoints::validateSn);
        endpoints.put("boundSnForApp", CourseEndpoints::bindSn);
        endpoints.put("getProfileCourseList", CourseEndpoints::profileCourses);
        endpoints.put("myOrders", CourseEndpoints::myOrders);
        endpoints.put("orderInfo", CourseEndpoints::orderInfo);
        endpoints.put("courseCancelOrder", (request, store) -> {
            JsonObject order = order(store, Envelope.data(request));
            if (order == null) {
                return Envelope.refuse("0", "订单不存在");
            }
            if (!"1".equals(text(order, "status"))) {
                return Envelope.refuse("0", "只能取消待付款的订单");
            }
            order.addProperty("status", "0");
            order.addProperty("cancel_time", AccountEndpoints.now());
            return Envelope.ok("");
        });
        endpoints.put("getGaotuGiftLog", (request, store) -> {
            JsonObject log = new JsonObject();
            log.addProperty("have_received", gift(store, text(Envelope.data(request), "userId")) == null ? 0 : 1);
            JsonObject info = new JsonObject();
            info.add("gaotu_gift_log", log);
            info.addProperty("_ip", "127.0.0.1");
            info.addProperty("_server", "stand-in");
            return Envelope.ok(info);
        });
        endpoints.put("receiveGaotuGift", (request, store) -> {
            String uid = text(Envelope.data(request), "userId");
            if (store.find("accounts", "uid", uid) == null) {
                return Envelope.refuse("0", "用户不存在");
            }
            if (gift(store, uid) != null) {
                return Envelope.refuse("0", "您已经领取过礼包了");
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("user_id", uid);
            claim.addProperty("time", AccountEndpoints.now());
            store.list("gaotu_gifts").add(claim);
            return Envelope.ok("");
        });
        registerRecordCourses(endpoints);
        registerMicroLectures(endpoints);
        endpoints.put("getLiveList", CourseEndpoints::liveList);
    }

    /** The user's active course (status and pay_status "1", not ended), or null. */
    static JsonObject activeCourse(Store store, String uid) {
        String now = AccountEndpoints.now();
        for (JsonElement element : store.list("user_courses")) {
            JsonObject course = element.getAsJsonObject();
            if (text(course, "user_id").equals(uid) && "1".equals(text(course, "status"))
                    && "1".equals(text(course, "pay_status")) && text(course, "end_time").compareTo(now) >= 0) {
                return course;
            }
        }
        return null;
    }

    /** The first row of a list whose user_id and the other field match, or null. */
    static JsonObject userRow(Store store, String list, String uid, String field, String value) {
        for (JsonElement element : store.list(list)) {
            JsonObject row = element.getAsJsonObject();
            if (text(row, "user_id").equals(uid) && (field == null || text(row, field).equals(value))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject gift(Store store, String uid) {
        return userRow(store, "gaotu_gifts", uid, null, null);
    }

    // ---------------------------------------------------------------- SN cards

    /** The SN check: a plain form post (sn, type) answered with a plain {status, info}. */
    private static Object validateSn(Request request, Store store) {
        JsonObject card = store.find("sn_cards", "sn", request.field("sn").trim());
        JsonObject answer = new JsonObject();
        answer.addProperty("status", card != null && !"1".equals(text(card, "status")) ? "1" : "0");
        answer.addProperty("info", card == null ? "序列号不存在" : "1".equals(text(card, "status")) ? "序列号已被使用"
                : "序列号有效：" + text(card, "course_alias"));
        return answer.toString();
    }

    /** Binds an unused card of the chosen textbook to the user and opens its course. */
    private static Object bindSn(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        JsonObject account = AccountEndpoints.account(store, json);
        JsonObject card = store.find("sn_cards", "sn", text(json, "sn").trim());
        if (account == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        if (card == null || "1".equals(text(card, "status"))) {
            return Envelope.refuse("0", card == null ? "序列号不存在" : "序列号已被使用");
        }
        if (!text(card, "version_id").isEmpty() && !text(card, "version_id").equals(text(json, "version_id"))) {
            return Envelope.refuse("0", "序列号与所选教材版本不符");
        }
        String uid = text(account, "uid");
        String now = AccountEndpoints.now();
        card.addProperty("status", "1");
        card.addProperty("user_id", uid);
        card.addProperty("bound_time", now);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, Integer.parseInt(text(card, "days").isEmpty() ? "365" : text(card, "days")));
        JsonObject course = new JsonObject();
        course.addProperty("id", String.valueOf(store.list("user_courses").size() + 1));
        course.addProperty("user_id", uid);
        course.addProperty("course_id", text(card, "course_id"));
        course.addProperty("course_type", text(card, "course_type"));
        course.addProperty("course_alias", text(card, "course_alias"));
        course.addProperty("pay_status", "1");
        int snId = 1;
        while (store.list("sn_cards").get(snId - 1) != card) {
            snId++;
        }
        course.addProperty("sn_id", String.valueOf(snId));
        course.addProperty("sn", text(card, "sn"));
        course.addProperty("status", "1");
        course.addProperty("course_city_id", text(json, "city_id"));
        course.addProperty("start_time", now);
        course.addProperty("active_time", now);
        course.addProperty("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()));
        store.list("user_courses").add(course);
        JsonObject sn = new JsonObject();
        sn.addProperty("userId", uid);
        sn.addProperty("sn", text(card, "sn"));
        account.getAsJsonObject("profile").getAsJsonArray("sns").add(sn);
        return Envelope.ok("");
    }

    /** The user's courses with their card, validity and state (1 valid, 2 ended, 0 not paid). */
    private static Object profileCourses(Request request, Store store) {
        String uid = text(Envelope.data(request), "userId");
        String now = AccountEndpoints.now();
        JsonArray courses = new JsonArray();
        for (JsonElement element : store.list("user_courses")) {
            JsonObject course = element.getAsJsonObject();
            if (!text(course, "user_id").equals(uid)) {
                continue;
            }
            boolean ended = text(course, "end_time").compareTo(now) < 0;
            JsonObject row = new JsonObject();
            row.addProperty("alias", text(course, "course_alias"));
            row.addProperty("pay_status", text(course, "pay_status"));
            row.addProperty("sn", text(course, "sn"));
            row.addProperty("start_time", text(course, "start_time"));
            row.addProperty("end_time", text(course, "end_time"));
            row.addProperty("course_type", text(course, "course_type"));
            row.addProperty("status", !"1".equals(text(course, "pay_status")) ? "0" : ended ? "2" : "1");
            row.addProperty("term_of_validity", ended ? "已过期" : "有效期至" + date(text(course, "end_time")));
            courses.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("courses", courses);
        return Envelope.ok(info);
    }

    private static String date(String time) {
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    // ---------------------------------------------------------------- live classes

    /** The live classes of the asked status (0 or none: every status), each with its label. */
    private static Object liveList(Request request, Store store) {
        String status = text(Envelope.data(request), "status");
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("live_classes")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            if (status.isEmpty() || "0".equals(status) || text(row, "status").equals(status)) {
                row.addProperty("status_str", LIVE_STATES[Integer.parseInt(text(row, "status"))]);
                row.addProperty("status_result", text(row, "status"));
                list.add(row);
            }
        }
        return Envelope.ok(list);
    }

    // ---------------------------------------------------------------- orders

    private static JsonObject order(Store store, JsonObject json) {
        JsonObject order = store.find("orders", "id", text(json, "order_id"));
        return order != null && text(order, "user_id").equals(text(json, "userId")) ? order : null;
    }

    /** The user's orders, newest first. */
    private static Object myOrders(Request request, Store store) {
        String uid = text(Envelope.data(request), "userId");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : store.list("orders")) {
            if (text(element.getAsJsonObject(), "user_id").equals(uid)) {
                orders.add(element.getAsJsonObject());
            }
        }
        orders.sort((a, b) -> text(b, "create_time").compareTo(text(a, "create_time")));
        JsonArray list = new JsonArray();
        for (JsonObject order : orders) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "order_title", "status", "total_fee", "create_time"}) {
                row.addProperty(key, text(order, key));
            }
            list.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        return Envelope.ok(info);
    }

    /** The order itself, then its lines (for a package: the VIP line, then the course line). */
    private static Object orderInfo(Request request, Store store) {
        JsonObject order = order(store, Envelope.data(request));
        if (order == null) {
            return Envelope.refuse("0", "订单不存在");
        }
        JsonArray rows = new JsonArray();
        rows.add(orderRow(order, order, text(order, "id")));
        if (order.has("lines")) {
            int n = 1;
            for (JsonElement line : order.getAsJsonArray("lines")) {
                rows.add(orderRow(order, line.getAsJsonObject(), text(order, "id") + "-" + n++));
            }
        }
        JsonObject info = new JsonObject();
        info.add("order_info", rows);
        return Envelope.ok(info);
    }

    private static JsonObject orderRow(JsonObject order, JsonObject line, String id) {
        String status = text(order, "status");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("order_title", text(line, "order_title"));
        row.addProperty("total_fee", Float.parseFloat(text(line, "total_fee")));
        row.addProperty("order_type", line.get("order_type").getAsInt());
        for (String key : new String[]{"start_time", "end_time", "opd_id"}) {
            row.addProperty(key, text(line, key));
        }
        row.addProperty("status", status);
        row.addProperty("status_str", ORDER_STATES[Integer.parseInt(status)]);
        row.addProperty("create_time", text(order, "create_time"));
        row.addProperty("pay_time", text(order, "pay_time"));
        return row;
    }

    // ---------------------------------------------------------------- recorded courses

    private static void registerRecordCourses(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getCourseTypeList", (request, store) -> {
            JsonObject info = new JsonObject();
            info.add("list", store.list("record_course_types"));
            return Envelope.ok(info);
        });
        endpoints.put("getCourseList", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            JsonArray list = new JsonArray();
            for (JsonElement element : store.list("record_courses")) {
                if (text(element.getAsJsonObject(), "type_id").equals(text(json, "type"))) {
                    list.add(courseRow(store, uid, element.getAsJsonObject()));
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("vip", isVip(store, uid) ? "1" : "0");
            info.add("list", list);
            return Envelope.ok(info);
        });
        endpoints.put("getIsPayCourseList", (request, store) -> {
            String uid = text(Envelope.data(request), "userId");
            JsonArray list = new JsonArray();
            for (JsonElement element : store.list("record_courses")) {
                JsonObject row = courseRow(store, uid, element.getAsJsonObject());
                if (!"0".equals(text(row, "sub_num"))) {
                    list.add(row);
                }
            }
            JsonObject info = new JsonObject();
            info.add("list", list);
            return Envelope.ok(info);
        });
        endpoints.put("groupDetail", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonObject group = store.find("record_courses", "id", text(json, "group_id"));
            if (group == null) {
                return Envelope.refuse("0", "课程不存在");
            }
            String uid = text(json, "userId");
            JsonObject detail = prices(group);
            detail.addProperty("title", text(group, "title"));
            detail.addProperty("id", group.get("id").getAsInt());
            detail.addProperty("record_course_num", group.getAsJsonArray("lessons").size());
            detail.addProperty("description_mobile_url", HomeEndpoints.FILE_HOST + "images/course/" + text(group, "id")
                    + "_intro.png");
            detail.add("record_course_list", lessons(store, uid, group));
            detail.addProperty("is_sub_all", subscribed(store, uid, group) == group.getAsJsonArray("lessons").size() ? 1 : 0);
            JsonObject info = new JsonObject();
            info.add("info", detail);
            return Envelope.ok(info);
        });
        endpoints.put("coursePlay", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            JsonObject lesson = lesson(store, uid, text(json, "id"));
            if (lesson == null) {
                return Envelope.refuse("0", "课程不存在");
            }
            JsonObject group = store.find("record_courses", "id", text(lesson, "group_id"));
            JsonObject detail = prices(group);
            detail.addProperty("title", text(lesson, "title"));
            detail.addProperty("id", lesson.get("id").getAsInt());
            detail.addProperty("group_id", group.get("id").getAsInt());
            detail.addProperty("price", lesson.get("price").getAsFloat());
            detail.addProperty("course_price_vip", group.get("vip_price").getAsFloat());
            detail.add("record_course_list", lessons(store, uid, group));
            // The video address is given for lessons the user may watch; others stay locked.
            detail.addProperty("play_url", owns(store, uid, lesson) ? VIDEO_HOST + "record/" + text(lesson, "id") + ".mp4" : "");
            detail.addProperty("create_time", text(group, "create_time"));
            detail.addProperty("teacher_name", text(group, "teacher_name"));
            detail.addProperty("teacher_desc", text(group, "teacher_desc"));
            detail.addProperty("description", text(lesson, "description"));
            int locked = 0;
            for (JsonElement element : lessons(store, uid, group)) {
                locked += owns(store, uid, element.getAsJsonObject()) ? 0 : 1;
            }
            detail.addProperty("last_num", locked);
            JsonObject info = new JsonObject();
            info.add("info", detail);
            return Envelope.ok(info);
        });
        endpoints.put("courseCheckPlay", CourseEndpoints::checkPlay);
        endpoints.put("markCourseSingle", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            JsonObject lesson = lesson(store, uid, text(json, "course_id"));
            if (lesson == null || !owns(store, uid, lesson)) {
                return Envelope.refuse("0", lesson == null ? "课程不存在" : "请先购买该课程");
            }
            subscribe(store, uid, lesson);
            return Envelope.ok("");
        });
        endpoints.put("markCourseGroupAll", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            JsonObject group = store.find("record_courses", "id", text(json, "group_id"));
            if (group == null) {
                return Envelope.refuse("0", "课程不存在");
            }
            int done = 0;
            for (JsonElement element : lessons(store, uid, group)) {
                if (owns(store, uid, element.getAsJsonObject())) {
                    subscribe(store, uid, element.getAsJsonObject());
                    done++;
                }
            }
            return done == 0 ? Envelope.refuse("0", "请先购买该课程") : Envelope.ok("");
        });
        endpoints.put("addPlayHistory", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            JsonObject lesson = lesson(store, uid, text(json, "id"));
            if (lesson == null || !owns(store, uid, lesson)) {
                return Envelope.refuse("0", lesson == null ? "课程不存在" : "请先购买该课程");
            }
            JsonObject play = new JsonObject();
            play.addProperty("user_id", uid);
            play.addProperty("course_id", text(lesson, "id"));
            play.addProperty("time", AccountEndpoints.now());
            store.list("record_history").add(play);
            JsonObject group = store.find("record_courses", "id", text(lesson, "group_id"));
            group.addProperty("play_count", group.get("play_count").getAsInt() + 1);
            return Envelope.ok("");
        });
        endpoints.put("getDeductionOrder", (request, store) -> {
            // Paid course orders could be set against an upgrade; the VIP packages offered are the
            // city courses of the catalogue.
            String uid = text(Envelope.data(request), "userId");
            float paid = 0;
            JsonArray orderList = new JsonArray();
            for (JsonElement element : store.list("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (text(order, "user_id").equals(uid) && "8".equals(text(order, "status"))) {
                    paid += Float.parseFloat(text(order, "total_fee"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", text(order, "id"));
                    orderList.add(row);
                }
            }
            JsonObject deduction = new JsonObject();
            deduction.addProperty("total_fee", paid);
            deduction.add("order_list", orderList);
            JsonObject info = new JsonObject();
            info.addProperty("deductionOrder", deduction.toString());
            if (isVip(store, uid)) {
                info.addProperty("vipList", "{\"has_vip\":\"1\"}");
            } else {
                JsonArray vips = new JsonArray();
                for (JsonElement element : store.object("catalogue").getAsJsonArray("ccData")) {
                    JsonObject course = element.getAsJsonObject();
                    JsonObject vip = new JsonObject();
                    vip.addProperty("id", Integer.parseInt(text(course, "id")));
                    vip.addProperty("alias", text(course, "alias"));
                    vip.addProperty("price", Float.parseFloat(text(course, "price")));
                    vips.add(vip);
                }
                info.add("vipList", vips);
            }
            return Envelope.ok(info);
        });
        endpoints.put("record/*", (request, store) -> {
            String name = request.name();
            String id = name.substring(name.lastIndexOf('/') + 1).replace(".mp4", "");
            JsonObject group = id.length() > 2 ? store.find("record_courses", "id", id.substring(0, id.length() - 2)) : null;
            if (group == null) {
                return Envelope.refuse("0", "视频不存在");
            }
            return MediaFiles.mp4(group.get("lesson_minutes").getAsInt() * 60.0);
        });
    }

    private static boolean isVip(Store store, String uid) {
        return userRow(store, "record_vip", uid, null, null) != null;
    }

    /** A course as the lists show it, with the user's subscription count. */
    private static JsonObject courseRow(Store store, String uid, JsonObject group) {
        int subscribed = subscribed(store, uid, group);
        JsonObject row = new JsonObject();
        row.addProperty("is_mark", subscribed > 0 ? 1 : 0);
        row.add("status", group.get("status"));
        row.add("id", group.get("id"));
        row.addProperty("image_mobile_url", text(group, "image_mobile_url"));
        row.addProperty("image_url", text(group, "image_mobile_url"));
        row.addProperty("title", text(group, "title"));
        row.addProperty("summary", text(group, "summary"));
        row.addProperty("create_time", text(group, "create_time"));
        row.add("play_count", group.get("play_count"));
        row.add("charge_type", group.get("charge_type"));
        row.addProperty("record_course_num", String.valueOf(group.getAsJsonArray("lessons").size()));
        row.addProperty("sub_num", String.valueOf(subscribed));
        return row;
    }

    /** The list prices of a course's paid lessons: single, with the set discount, and for VIP. */
    private static JsonObject prices(JsonObject group) {
        int paid = group.getAsJsonArray("lessons").size() - group.get("free_lessons").getAsInt();
        float total = Math.round(paid * group.get("lesson_price").getAsFloat() * 100) / 100f;
        JsonObject prices = new JsonObject();
        prices.addProperty("group_price_total", total);
        prices.addProperty("group_price_total_dis", Math.round(total * 80) / 100f);
        prices.addProperty("group_price_total_vip", Math.round(paid * group.get("vip_price").getAsFloat() * 100) / 100f);
        return prices;
    }

    /** The lessons of a course, each with the user's mark: 1 subscribed, 2 may subscribe, 0 to buy. */
    private static JsonArray lessons(Store store, String uid, JsonObject group) {
        JsonArray list = new JsonArray();
        JsonArray titles = group.getAsJsonArray("lessons");
        for (int i = 0; i < titles.size(); i++) {
            int charge = i < group.get("free_lessons").getAsInt() ? 0 : group.get("charge_type").getAsInt();
            JsonObject lesson = new JsonObject();
            lesson.addProperty("id", group.get("id").getAsInt() * 100 + i + 1);
            lesson.addProperty("video_id", "v" + (group.get("id").getAsInt() * 100 + i + 1));
            lesson.add("group_id", group.get("id"));
            lesson.addProperty("title", "第" + (i + 1) + "讲 " + titles.get(i).getAsString());
            lesson.addProperty("summary", text(group, "title"));
            lesson.addProperty("description", text(group, "description"));
            lesson.addProperty("course_type", "1");
            lesson.addProperty("teacher_id", "0");
            lesson.add("status", group.get("status"));
            lesson.addProperty("is_chosen", "0");
            lesson.addProperty("tags", text(group, "title"));
            lesson.addProperty("charge_type", charge);
            lesson.addProperty("price", charge == 0 ? 0 : group.get("lesson_price").getAsDouble());
            lesson.addProperty("course_order", String.valueOf(i + 1));
            lesson.addProperty("create_time", text(group, "create_time"));
            lesson.addProperty("teacher_name", text(group, "teacher_name"));
            lesson.addProperty("image_url", text(group, "image_mobile_url"));
            lesson.addProperty("banner_url", text(group, "image_mobile_url"));
            boolean marked = userRow(store, "record_subscriptions", uid, "course_id", text(lesson, "id")) != null;
            lesson.addProperty("is_mark", !owns(store, uid, lesson) ? 0 : marked ? 1 : 2);
            list.add(lesson);
        }
        return list;
    }

    /** The lesson with the id, as lessons() gives it, or null. */
    private static JsonObject lesson(Store store, String uid, String id) {
        if (id.length() < 3) {
            return null;
        }
        JsonObject group = store.find("record_courses", "id", id.substring(0, id.length() - 2));
        if (group == null) {
            return null;
        }
        for (JsonElement element : lessons(store, uid, group)) {
            if (text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the user may watch the lesson: free, VIP for a VIP lesson, or bought. */
    private static boolean owns(Store store, String uid, JsonObject lesson) {
        int charge = lesson.get("charge_type").getAsInt();
        return charge == 0 || charge == 2 && isVip(store, uid)
                || userRow(store, "record_purchases", uid, "course_id", text(lesson, "id")) != null;
    }

    private static int subscribed(Store store, String uid, JsonObject group) {
        int count = 0;
        for (JsonElement element : store.list("record_subscriptions")) {
            JsonObject row = element.getAsJsonObject();
            count += text(row, "user_id").equals(uid) && text(row, "course_id").startsWith(text(group, "id"))
                    && text(row, "course_id").length() == text(group, "id").length() + 2 ? 1 : 0;
        }
        return count;
    }

    private static void subscribe(Store store, String uid, JsonObject lesson) {
        if (userRow(store, "record_subscriptions", uid, "course_id", text(lesson, "id")) == null) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", uid);
            row.addProperty("course_id", text(lesson, "id"));
            row.addProperty("time", AccountEndpoints.now());
            store.list("record_subscriptions").add(row);
        }
    }

    /**
     * Whether a lesson (type 1, id) or a whole course (type 2, group_id) may be played or
     * subscribed: 6 play, 10 / 16 subscribe at once, 2 bind a phone before buying, 7 buy the
     * lesson, 4 / 14 become VIP, 17 buy the course's paid lessons.
     */
    private static Object checkPlay(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String uid = text(json, "userId");
        JsonObject account = AccountEndpoints.account(store, json);
        if (account == null) {
            return Envelope.refuse("0", "用户不存在");
        }
        List<JsonObject> locked = new ArrayList<>();
        String mode;
        if ("2".equals(text(json, "type"))) {
            JsonObject group = store.find("record_courses", "id", text(json, "group_id"));
            if (group == null) {
                return Envelope.refuse("0", "课程不存在");
            }
            for (JsonElement element : lessons(store, uid, group)) {
                if (!owns(store, uid, element.getAsJsonObject())) {
                    locked.add(element.getAsJsonObject());
                }
            }
            boolean single = false;
            for (JsonObject lesson : locked) {
                single |= lesson.get("charge_type").getAsInt() == 1;
            }
            mode = locked.isEmpty() ? "16" : single ? "17" : "14";
        } else {
            JsonObject lesson = lesson(store, uid, text(json, "id"));
            if (lesson == null) {
                return Envelope.refuse("0", "课程不存在");
            }
            if (!owns(store, uid, lesson)) {
                locked.add(lesson);
            }
            mode = !locked.isEmpty() ? lesson.get("charge_type").getAsInt() == 1 ? "7" : "4"
                    : lesson.get("is_mark").getAsInt() == 1 ? "6" : "10";
        }
        if (!locked.isEmpty() && text(account, "mobile").isEmpty()) {
            mode = "2";
        }
        JsonObject info = new JsonObject();
        info.addProperty("mode", mode);
        return Envelope.ok(info);
    }

    // ---------------------------------------------------------------- micro-lectures

    private static void registerMicroLectures(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getWeikeByVersionGradeUnitAndUser", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            String free = text(json, "free");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : store.list("micro_lectures")) {
                JsonObject micro = element.getAsJsonObject();
                if (text(micro, "version_id").equals(text(json, "version_id"))
                        && text(micro, "grade_id").equals(text(json, "grade_id"))
                        && (text(json, "unit_id").isEmpty() || text(micro, "unit_id").equals(text(json, "unit_id")))
                        && (free.isEmpty() || "-1".equals(free) || text(micro, "free_weike").equals(free))) {
                    found.add(micro);
                }
            }
            boolean desc = "desc".equals(text(json, "order"));
            found.sort((a, b) -> (desc ? -1 : 1) * (a.get("id").getAsInt() - b.get("id").getAsInt()));
            JsonArray weike = new JsonArray();
            for (JsonObject micro : found) {
                weike.add(microRow(store, uid, micro));
            }
            JsonObject info = new JsonObject();
            info.addProperty("_ip", "127.0.0.1");
            info.addProperty("_server", "stand-in");
            info.add("weike", weike);
            return Envelope.ok(info);
        });
        endpoints.put("WeikePlayAuthAndUserCourseAuth", CourseEndpoints::microPlay);
        endpoints.put("getMoreWeikePayContent", (request, store) -> {
            JsonObject info = new JsonObject();
            info.addProperty("url", HomeEndpoints.FILE_HOST + "weike/more.html?uid=" + text(Envelope.data(request), "userId"));
            return Envelope.ok(info);
        });
        endpoints.put("weike/more.html", (request, store) -> {
            // The paid micro-lectures of the user's textbook, and whether the user's course opens them.
            JsonObject account = store.find("accounts", "uid", request.field("uid"));
            if (account == null) {
                return "<html><body><p>请先登录</p></body></html>".getBytes(StandardCharsets.UTF_8);
            }
            JsonObject profile = account.getAsJsonObject("profile");
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body><h3>")
                    .append(text(profile, "vaname")).append(text(profile, "gname")).append(" 付费微课</h3><ul>");
            for (JsonElement element : store.list("micro_lectures")) {
                JsonObject micro = element.getAsJsonObject();
                if (text(micro, "free_weike").equals("0") && text(micro, "version_id").equals(text(profile, "versionId"))) {
                    html.append("<li>").append(text(micro, "file_name")).append("：").append(text(micro, "introduction"))
                            .append("</li>");
                }
            }
            html.append("</ul><p>").append(activeCourse(store, text(account, "uid")) == null
                    ? "开通学习套餐后即可观看全部微课。" : "您的学习套餐已包含以上微课。").append("</p></body></html>");
            return html.toString().getBytes(StandardCharsets.UTF_8);
        });
        endpoints.put("updateViewCountsByWidAndUid", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            if (store.find("micro_lectures", "id", text(json, "weike_id")) == null) {
                return Envelope.refuse("0", "微课不存在");
            }
            JsonObject views = userRow(store, "micro_views", uid, "weike_id", text(json, "weike_id"));
            if (views == null) {
                views = new JsonObject();
                views.addProperty("user_id", uid);
                views.addProperty("weike_id", text(json, "weike_id"));
                views.addProperty("count", 0);
                store.list("micro_views").add(views);
            }
            views.addProperty("count", views.get("count").getAsInt() + 1);
            return Envelope.ok("");
        });
        endpoints.put("addWeikeHomeworkRecord", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            JsonObject work = microHomework(store, uid, text(json, "hid"));
            if (work == null || !work.getAsJsonArray("weike_ids").toString().matches(".*\\b" + text(json, "wid") + "\\b.*")) {
                return Envelope.refuse("0", "作业中没有这个微课");
            }
            if (finished(store, uid, text(json, "hid"), text(json, "wid")) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", uid);
                row.addProperty("hid", text(json, "hid"));
                row.addProperty("wid", text(json, "wid"));
                row.addProperty("time", AccountEndpoints.now());
                store.list("weike_homework_records").add(row);
            }
            return Envelope.ok("");
        });
        endpoints.put("weikeHomework", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            JsonObject work = microHomework(store, uid, text(json, "hid"));
            if (work == null) {
                return Envelope.refuse("0", "作业不存在");
            }
            JsonArray list = new JsonArray();
            boolean all = true;
            for (JsonElement id : work.getAsJsonArray("weike_ids")) {
                JsonObject micro = store.find("micro_lectures", "id", id.getAsString());
                JsonObject row = new JsonObject();
                for (Map.Entry<String, JsonElement> entry : microRow(store, uid, micro).entrySet()) {
                    row.addProperty(entry.getKey(), entry.getValue().getAsString());
                }
                boolean done = finished(store, uid, text(work, "id"), id.getAsString()) != null;
                row.addProperty("is_finish", done ? "1" : "0");
                all &= done;
                list.add(row);
            }
            JsonObject info = new JsonObject();
            info.addProperty("title", text(work, "title"));
            info.addProperty("submit", all ? "1" : "0");
            info.add("list", list);
            return Envelope.ok(info);
        });
    }

    private static JsonObject microHomework(Store store, String uid, String hid) {
        JsonObject work = store.find("weike_homework", "id", hid);
        return work != null && text(work, "user_id").equals(uid) ? work : null;
    }

    private static JsonObject finished(Store store, String uid, String hid, String wid) {
        for (JsonElement element : store.list("weike_homework_records")) {
            JsonObject row = element.getAsJsonObject();
            if (text(row, "user_id").equals(uid) && text(row, "hid").equals(hid) && text(row, "wid").equals(wid)) {
                return row;
            }
        }
        return null;
    }

    /** A micro-lecture as the lists read it, with how often the user has watched it. */
    private static JsonObject microRow(Store store, String uid, JsonObject micro) {
        JsonObject views = userRow(store, "micro_views", uid, "weike_id", text(micro, "id"));
        JsonObject row = new JsonObject();
        row.addProperty("id", text(micro, "id"));
        for (String key : new String[]{"core", "difficult", "free_weike", "word_frequency"}) {
            row.add(key, micro.get(key));
        }
        for (String key : new String[]{"duration", "file_name", "md5", "tags", "type"}) {
            row.addProperty(key, text(micro, key));
        }
        row.addProperty("ext", "mp4");
        row.addProperty("mp4", text(micro, "md5") + ".mp4");
        for (String key : new String[]{"mp4_to_oss", "ogg", "ogg_to_oss", "source_to_oss", "webm", "webm_to_oss"}) {
            row.addProperty(key, "");
        }
        row.addProperty("view_time", views == null ? "0" : text(views, "count"));
        return row;
    }

    /**
     * Whether the user may play a micro-lecture: with an active course pay_status 4 (2 in the
     * course's last 7 days, with the days left) and the video's address; without one pay_status
     * 1, where a free micro-lecture still plays and a paid one does not.
     */
    private static Object microPlay(Request request, Store store) throws Exception {
        JsonObject json = Envelope.data(request);
        JsonObject account = AccountEndpoints.account(store, json);
        JsonObject micro = store.find("micro_lectures", "id", text(json, "weike_id"));
        if (account == null || micro == null) {
            return Envelope.refuse("0", account == null ? "用户不存在" : "微课不存在");
        }
        JsonObject course = activeCourse(store, text(account, "uid"));
        boolean free = "1".equals(text(micro, "free_weike"));
        JsonObject info = new JsonObject();
        int daysLeft = 0;
        if (course != null) {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(course, "end_time"));
            daysLeft = (int) ((end.getTime() - System.currentTimeMillis()) / (24 * 3600 * 1000L));
            info.addProperty("pay_status", daysLeft < 7 ? 2 : 4);
        } else {
            info.addProperty("pay_status", 1);
        }
        boolean plays = course != null || free;
        info.addProperty("play_status", plays ? "1" : "0");
        if (plays) {
            info.addProperty("source_path", MICRO_HOST + "book/micro_lecture/mp4/" + text(micro, "md5") + ".mp4?uid="
                    + text(account, "uid"));
        }
        info.addProperty("end_day", daysLeft);
        JsonObject profile = account.getAsJsonObject("profile");
        JsonObject alias = new JsonObject();
        alias.addProperty("version_alias", text(profile, "vaname"));
        alias.addProperty("grade_alias", text(profile, "gname"));
        info.add("alias", alias);
        return Envelope.ok(info);
    }
}
