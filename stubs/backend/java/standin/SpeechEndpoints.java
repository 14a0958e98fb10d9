/*
 * Part of the backend stand-in (see StandInServer): the speech-scoring service (the Mp3/ host of
 * utils/speech/SpeechRecognizer and UrlTool.SPOKE_BASE_URL). newAsr opens a task for what is to be
 * read (type and content: the text itself, or a test id whose sentences are read), uploadMp3 takes
 * the recording in pieces (the task id and piece number in the Pcm-Data header, the bytes in a
 * multipart body), and recognize scores the pieces it names. The score is computed from the
 * recording's length against the time the reference text takes to say (0.4 s a word and 0.6 s):
 * 40 + 60 * shorter / longer, each word 3 points less for every letter past six; a recording of
 * under 0.3 s is not recognised (count 0). Without a reference text the score is 20 a second, up
 * to 100; a test answered in parts ("test id#n") is read against that part's text. Tasks and
 * their pieces are kept in the store's "asr_tasks"; the joined recording is served back at
 * Mp3/record/<task>.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Speech task, recording upload and scoring. */
final class SpeechEndpoints {
    /** Where the recordings are served back. */
    static final String SPEECH_HOST = "http://asr.speech.example/";

    private SpeechEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("Mp3/newAsr", (request, store) -> {
            JsonObject json = body(request);
            String id = "asr" + (store.object("asr_tasks").size() + 1);
            JsonObject task = new JsonObject();
            task.addProperty("type", text(json, "type"));
            task.addProperty("content", text(json, "content"));
            task.add("pieces", new JsonObject());
            store.object("asr_tasks").add(id, task);
            return answer("1", id, null);
        });
        endpoints.put("Mp3/uploadMp3", (request, store) -> {
            JsonObject head = JsonParser.parseString(request.headers.getOrDefault("pcm-data", "{}")).getAsJsonObject();
            JsonObject task = store.object("asr_tasks").getAsJsonObject(text(head, "id"));
            byte[] audio = filePart(request);
            if (task == null || audio.length == 0) {
                JsonObject refusal = new JsonObject();
                refusal.addProperty("status", "0");
                refusal.addProperty("end", "1");
                refusal.addProperty("content", task == null ? "评测任务不存在" : "录音为空");
                return refusal.toString();
            }
            String name = text(head, "id") + "_" + text(head, "index");
            task.getAsJsonObject("pieces").addProperty(name, Base64.getEncoder().encodeToString(audio));
            return answer("1", text(head, "id"), name);
        });
        endpoints.put("Mp3/recognize", (request, store) -> {
            JsonObject json = body(request);
            JsonObject task = store.object("asr_tasks").getAsJsonObject(text(json, "id"));
            if (task == null) {
                return answer("0", text(json, "id"), null);
            }
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            double seconds = 0;
            if (json.has("audio")) {
                for (JsonElement name : json.getAsJsonArray("audio")) {
                    JsonElement piece = task.getAsJsonObject("pieces").get(name.getAsString());
                    if (piece != null) {
                        byte[] audio = Base64.getDecoder().decode(piece.getAsString());
                        seconds += MediaFiles.seconds(audio);
                        joined.write(audio);
                    }
                }
            }
            task.addProperty("recording", Base64.getEncoder().encodeToString(joined.toByteArray()));
            JsonObject result = score(reference(store, task), seconds);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "1");
            answer.add("result", result);
            answer.addProperty("mp3", seconds < 0.3 ? "" : SPEECH_HOST + "Mp3/record/" + text(json, "id"));
            return answer.toString();
        });
        endpoints.put("Mp3/record/*", (request, store) -> {
            String id = request.name().substring(request.name().lastIndexOf('/') + 1);
            JsonObject task = store.object("asr_tasks").getAsJsonObject(id);
            return task == null || !task.has("recording") ? new byte[0]
                    : Base64.getDecoder().decode(task.get("recording").getAsString());
        });
    }

    private static String answer(String status, String id, String name) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("id", id);
        if (name != null) {
            answer.addProperty("name", name);
        }
        return answer.toString();
    }

    /** The JSON the app posts as the body (a JSON text, or that text written as a JSON string). */
    private static JsonObject body(Request request) {
        JsonElement parsed = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8));
        return parsed.isJsonPrimitive() ? JsonParser.parseString(parsed.getAsString()).getAsJsonObject()
                : parsed.getAsJsonObject();
    }

    /** The file of a multipart body, whatever content type the request was labelled with. */
    private static byte[] filePart(Request request) {
        for (byte[] part : request.parts.values()) {
            return part;
        }
        String text = new String(request.body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--") || text.indexOf("\r\n") < 0) {
            return request.body;
        }
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int start = text.indexOf("\r\n\r\n");
        int end = text.indexOf("\r\n" + boundary, start);
        return start < 0 || end < 0 ? new byte[0] : text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * What the task's reader was to say: the sentences of the test it names, or its text. A test
     * answered in parts (7101-7104) is named "test id#n": part 0 retells its passage (So), part n
     * gives its n-th model answer (the parts of Sh, split by '#').
     */
    private static String reference(Store store, JsonObject task) {
        String content = text(task, "content").trim();
        Matcher part = Pattern.compile("(\\d+)#(\\d+)").matcher(content);
        JsonObject test = TestEndpoints.test(store, part.matches() ? part.group(1) : content);
        if (test != null && part.matches()) {
            int n = Integer.parseInt(part.group(2));
            Matcher found = Pattern.compile(n == 0 ? "<So>(.*?)</So>" : "<Sh>(.*?)</Sh>").matcher(text(test, "content"));
            String[] parts = found.find() ? found.group(1).split("#") : new String[0];
            int index = n == 0 ? 0 : n - 1;
            return index < parts.length ? parts[index].replaceAll("<[^>]+>", " ").trim() : "";
        }
        if (test != null) {
            return TestEndpoints.spokenText(test);
        }
        return content.matches(".*[A-Za-z]+\\s+[A-Za-z]+.*") || content.matches("[A-Za-z'-]+") ? content : "";
    }

    private static JsonObject score(String reference, double seconds) {
        JsonObject result = new JsonObject();
        JsonArray text = new JsonArray();
        if (seconds < 0.3) {
            result.addProperty("count", "0");
            result.addProperty("score", "0");
            result.add("text", text);
            return result;
        }
        int words = TestEndpoints.words(reference);
        int score;
        if (words == 0) {
            score = (int) Math.min(100, Math.round(seconds * 20));
        } else {
            double expected = 0.6 + 0.4 * words;
            score = (int) Math.round(40 + 60 * Math.min(seconds, expected) / Math.max(seconds, expected));
        }
        for (String sentence : reference.split("(?<=[.!?])\\s+")) {
            if (sentence.trim().isEmpty()) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (String word : sentence.trim().split("\\s+")) {
                String bare = word.replaceAll("[^A-Za-z']", "");
                JsonObject wordScore = new JsonObject();
                wordScore.addProperty("content", bare);
                wordScore.addProperty("score", String.valueOf(Math.max(0, score - 3 * Math.max(0, bare.length() - 6))));
                list.add(wordScore);
            }
            JsonObject row = new JsonObject();
            row.add("word", list);
            row.addProperty("score", String.valueOf(score));
            text.add(row);
        }
        result.addProperty("count", String.valueOf(Math.max(1, words)));
        result.addProperty("score", String.valueOf(score));
        result.add("text", text);
        return result;
    }
}
