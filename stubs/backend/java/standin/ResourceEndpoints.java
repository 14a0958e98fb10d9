/*
 * Part of the backend stand-in (see StandInServer): offline resource packs. data/resources.json
 * lists the packs of each textbook version (grade, unit, the files inside). getResourceList gives
 * the packs of the version the app asks for that are new or changed since the time it sends; each
 * pack is a real zip made here, holding its files under mp3/ and images/ as the app unpacks them
 * into its Resource folder (a short silent MP3, a small PNG), served at resource/<version>/<id>.zip
 * from the byte the request's Range header names.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Resource pack list and downloads. */
final class ResourceEndpoints {
    /** Where the packs are downloaded from. */
    static final String PACK_HOST = "http://download.edu-service.example/";

    private ResourceEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getResourceList", (request, store) -> {
            JsonObject json = Envelope.data(request);
            String since = text(json, "resource_update_time");
            JsonArray inserts = new JsonArray();
            JsonArray updates = new JsonArray();
            for (JsonElement element : store.list("resources")) {
                JsonObject pack = element.getAsJsonObject();
                if (!text(pack, "version_id").equals(text(json, "version_id"))) {
                    continue;
                }
                if (since.isEmpty() || text(pack, "create_time").compareTo(since) > 0) {
                    inserts.add(row(pack));
                } else if (text(pack, "update_time").compareTo(since) > 0) {
                    updates.add(row(pack));
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("resource_update_time", AccountEndpoints.now());
            info.add("insert", inserts);
            info.add("update", updates);
            return Envelope.ok(info);
        });
        endpoints.put("resource/*", (request, store) -> {
            String name = request.name();
            String id = name.substring(name.lastIndexOf('/') + 1).replace(".zip", "");
            JsonObject pack = store.find("resources", "id", id);
            if (pack == null) {
                return Envelope.refuse("0", "资源包不存在");
            }
            byte[] zip = zip(pack);
            // "bytes=<start>-<end>": the app resumes from start and reads to the end.
            String range = request.headers.getOrDefault("range", "");
            int start = 0;
            if (range.startsWith("bytes=") && range.indexOf('-') > 6) {
                start = Math.min(Integer.parseInt(range.substring(6, range.indexOf('-'))), zip.length);
            }
            return Arrays.copyOfRange(zip, start, zip.length);
        });
    }

    /** A pack as ResourceBean lists it: not downloaded yet, with its address and sizes. */
    private static JsonObject row(JsonObject pack) throws IOException {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "package_type", "school_type", "real_grade_id", "version_id", "grade_id",
                "unit_id", "type", "create_time"}) {
            row.add(key, pack.get(key));
        }
        long unzipped = 0;
        for (JsonElement file : pack.getAsJsonArray("files")) {
            unzipped += content(file.getAsString()).length;
        }
        row.addProperty("zip_size", zip(pack).length);
        row.addProperty("unzip_size", unzipped);
        row.addProperty("url", PACK_HOST + "resource/" + text(pack, "version_id") + "/" + text(pack, "id") + ".zip");
        row.addProperty("download_status", 0);
        row.addProperty("zip_status", 0);
        return row;
    }

    /** The pack's zip, one entry per listed file. */
    static byte[] zip(JsonObject pack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (JsonElement file : pack.getAsJsonArray("files")) {
                ZipEntry entry = new ZipEntry(file.getAsString());
                entry.setTime(0);
                out.putNextEntry(entry);
                out.write(content(file.getAsString()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A file of a pack: an image is a small PNG, audio four silent MPEG-1 layer III frames. */
    private static byte[] content(String path) throws IOException {
        if (path.endsWith(".png")) {
            return StartEndpoints.png(path);
        }
        // 128 kbit/s at 44.1 kHz: 417 bytes a frame; all-zero side info and data decode to silence.
        byte[] frames = new byte[4 * 417];
        for (int i = 0; i < 4; i++) {
            frames[i * 417] = (byte) 0xFF;
            frames[i * 417 + 1] = (byte) 0xFB;
            frames[i * 417 + 2] = (byte) 0x90;
            frames[i * 417 + 3] = (byte) 0x64;
        }
        return frames;
    }
}
