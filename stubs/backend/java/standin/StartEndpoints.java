/*
 * Part of the backend stand-in (see StandInServer): what the app asks before sign-in. Answers the
 * splash ads (data/ads.json), the legal texts with their versions (data/agreements.json; a test
 * that changes a versionId in the store sees the terms shown again), the app version check
 * (data/versions.json), and the files those answers point at on other hosts: the legal text pages,
 * images (a small PNG made here, one colour per path) and the update package.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Ads, legal texts, version check and the files they name. */
final class StartEndpoints {
    /** Where the legal text pages live (UrlTool.INFO_BASE_URL). */
    static final String INFO_HOST = "http://student.edu-service.example/";

    private StartEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("getAdvertisingMainInUse", StartEndpoints::ads);
        endpoints.put("getUserAgreement", (request, store) -> {
            // The document type goes out as "category" (CategoryRequestParams) or "type".
            JsonObject json = Envelope.data(request);
            String type = AccountEndpoints.text(json, json.has("type") ? "type" : "category");
            JsonObject agreement = store.find("agreements", "type", type);
            if (agreement == null) {
                return Envelope.refuse("0", "协议类型错误");
            }
            JsonObject info = new JsonObject();
            info.addProperty("versionId", AccountEndpoints.text(agreement, "versionId"));
            info.addProperty("createTime", AccountEndpoints.text(agreement, "createTime"));
            info.addProperty("url", INFO_HOST + "Agreement/" + type + ".html");
            return Envelope.ok(info);
        });
        endpoints.put("Agreement/*", (request, store) -> {
            String name = request.name();
            String type = name.substring(name.indexOf('/') + 1).replace(".html", "");
            JsonObject agreement = store.find("agreements", "type", type);
            String body = agreement == null ? "<p>页面不存在</p>"
                    : "<h3>" + AccountEndpoints.text(agreement, "title") + "</h3><p>"
                    + AccountEndpoints.text(agreement, "text") + "</p>";
            return ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        });
        endpoints.put("checkVersion", (request, store) -> {
            // recordVersion names the app build (3 = this senior app).
            JsonObject version = store.find("versions", "recordVersion", request.field("recordVersion"));
            if (version == null) {
                return Envelope.refuse("0", "暂无版本信息");
            }
            JsonObject info = new JsonObject();
            for (String key : new String[]{"version", "url", "release_note", "force_update"}) {
                info.addProperty(key, AccountEndpoints.text(version, key));
            }
            return Envelope.ok(info);
        });
        endpoints.put("images/*", (request, store) -> png(request.name()));
        // An empty zip stands for the update package.
        endpoints.put("apk/*", (request, store) -> new byte[]{0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    /**
     * The ads in use for the requested ad type, column and device type (mobi_type, empty in the
     * seed for any device), within their start and end time, in their sort order.
     */
    private static Object ads(Request request, Store store) {
        JsonObject json = Envelope.data(request);
        String now = AccountEndpoints.now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("ads")) {
            JsonObject ad = element.getAsJsonObject();
            String mobiType = AccountEndpoints.text(ad, "mobi_type");
            if (AccountEndpoints.text(ad, "ad_type").equals(AccountEndpoints.text(json, "ad_type"))
                    && AccountEndpoints.text(ad, "column").equals(AccountEndpoints.text(json, "column"))
                    && (mobiType.isEmpty() || mobiType.equals(AccountEndpoints.text(json, "mobi_type")))
                    && "1".equals(AccountEndpoints.text(ad, "ad_status"))
                    && AccountEndpoints.text(ad, "started_at").compareTo(now) <= 0
                    && AccountEndpoints.text(ad, "ended_at").compareTo(now) >= 0) {
                JsonObject shown = ad.deepCopy();
                shown.remove("column");
                shown.remove("mobi_type");
                found.add(shown);
            }
        }
        found.sort(Comparator.comparingInt(ad -> Integer.parseInt(AccountEndpoints.text(ad, "sort"))));
        JsonArray images = new JsonArray();
        found.forEach(images::add);
        JsonObject info = new JsonObject();
        info.addProperty("_ip", "127.0.0.1");
        info.addProperty("_server", "stand-in");
        info.add("adImages", images);
        return Envelope.ok(info);
    }

    /** An 8x8 PNG of one colour taken from the name, so that different images look different. */
    static byte[] png(String name) throws IOException {
        int rgb = 0x303030 | (name.hashCode() & 0xcfcfcf);
        byte[] raw = new byte[8 * (1 + 8 * 3)];
        for (int row = 0; row < 8; row++) {
            for (int x = 0; x < 8; x++) {
                int at = row * 25 + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] packed = new byte[512];
        int packedLength = deflater.deflate(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(data, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        byte[] idat = new byte[packedLength];
        System.arraycopy(packed, 0, idat, 0, packedLength);
        chunk(data, "IDAT", idat);
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream data, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        data.writeInt(content.length);
        data.write(typeBytes);
        data.write(content);
        data.writeInt((int) crc.getValue());
    }
}
