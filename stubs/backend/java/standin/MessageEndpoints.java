/*
 * Part of the backend stand-in (see StandInServer): the message centre. Message types come from
 * data/message_types.json, messages from data/messages.json (user_id "0" goes to everyone; a
 * message with days_ago started that many days before today, at 08:00, else at its start_time). The
 * poll (getMessage, which ForceOfflineService runs) gives the user's messages that started after
 * the time the app sends, have started and not expired, with the user's own read flag; read and
 * removed messages are kept per user in the store's "message_state", so a removed message is not
 * sent again and a read one comes back read. A notice's page (notice/<id>.html, the url of its
 * event_data) shows its title and summary.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/** Message types, message poll, read and remove. */
final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getMessageTypeList", (request, store) -> {
            JsonArray types = new JsonArray();
            for (JsonElement type : store.list("message_types")) {
                types.add(type.deepCopy());
            }
            JsonObject info = new JsonObject();
            info.add("types", types);
            return Envelope.ok(info);
        });
        endpoints.put("getMessage", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String uid = text(json, "userId");
            String since = text(json, "lastupdatetime");
            String now = AccountEndpoints.now();
            JsonArray messages = new JsonArray();
            for (JsonElement element : store.list("messages")) {
                JsonObject message = element.getAsJsonObject();
                String to = text(message, "user_id");
                String start = startTime(message);
                JsonObject state = state(store, uid, text(message, "message_id"));
                if ((to.equals(uid) || "0".equals(to)) && start.compareTo(since) > 0 && start.compareTo(now) <= 0
                        && text(message, "expire_time").compareTo(now) > 0 && !state.has("deleted")) {
                    JsonObject shown = message.deepCopy();
                    shown.remove("user_id");
                    shown.remove("days_ago");
                    // The app reads message times as yyyy/MM/dd HH:mm:ss, as the poll's receive_time.
                    shown.addProperty("start_time", start.replace('-', '/'));
                    shown.addProperty("have_read", state.has("have_read") ? 1 : 0);
                    messages.add(shown);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("update_interval", "1800");
            info.addProperty("receive_time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
            info.add("messages", messages);
            return Envelope.ok(info);
        });
        endpoints.put("notice/*", (request, store) -> {
            String name = request.name();
            JsonObject message = store.find("messages", "message_id",
                    name.substring(name.lastIndexOf('/') + 1).replace(".html", ""));
            String body = message == null ? "<p>页面不存在</p>"
                    : "<h3>" + text(message, "title") + "</h3><p>" + text(message, "summary") + "</p>";
            return ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        });
        endpoints.put("readMessage", (request, store) -> mark(store, Envelope.data(request), "have_read"));
        endpoints.put("removeMessage", (request, store) -> mark(store, Envelope.data(request), "deleted"));
    }

    private static String startTime(JsonObject message) {
        if (!message.has("days_ago")) {
            return text(message, "start_time");
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -message.get("days_ago").getAsInt());
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 08:00:00";
    }

    /** Sets a flag of the user's copy of the message; the answer repeats it. */
    private static String mark(Store store, JsonObject json, String flag) {
        String id = text(json, "message_id");
        if (store.find("messages", "message_id", id) == null) {
            return Envelope.refuse("0", "消息不存在");
        }
        state(store, text(json, "userId"), id).addProperty(flag, 1);
        JsonObject info = new JsonObject();
        info.addProperty("message_id", id);
        info.addProperty(flag, 1);
        return Envelope.ok(info);
    }

    /** The user's flags for one message (created empty). */
    private static JsonObject state(Store store, String uid, String messageId) {
        JsonObject all = store.object("message_state");
        if (!all.has(uid)) {
            all.add(uid, new JsonObject());
        }
        JsonObject mine = all.getAsJsonObject(uid);
        if (!mine.has(messageId)) {
            mine.add(messageId, new JsonObject());
        }
        return mine.getAsJsonObject(messageId);
    }
}
