/*
 * Part of the backend stand-in (see StandInServer): the backend's wire format. The app posts its
 * JSON AES-encrypted (CBC, zero-padded, hex of IV + ciphertext) in the form field "json", keyed
 * with the app's name; answers are {"status":"1","info":<payload encrypted the same way>} or
 * {"status":<code>,"info":<message>} for a refusal.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Opens requests and seals answers. */
public final class Envelope {
    /** The key both sides use: the app's name, as the app's UploadParams also spells it. */
    static final String KEY = "tsStudyingJunior";
    private static final Gson GSON = new Gson();

    private Envelope() {
    }

    /** The JSON the app packed into the request's "json" field ({} when none). */
    public static JsonObject data(Request request) {
        String sealed = request.field("json");
        if (sealed.isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(decrypt(sealed)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable json field", e);
        }
    }

    /** A success answer carrying the payload (a JSON string, or any object Gson can write). */
    public static String ok(Object payload) {
        String text = payload instanceof String ? (String) payload : GSON.toJson(payload);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("info", encrypt(text));
        return answer.toString();
    }

    /** A refusal with the backend's status code and message. */
    public static String refuse(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("info", message);
        return answer.toString();
    }

    static String encrypt(String text) {
        try {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] padded = new byte[(plain.length + 15) / 16 * 16];
            System.arraycopy(plain, 0, padded, 0, plain.length);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(padded);
            StringBuilder hex = new StringBuilder();
            for (byte b : iv) {
                hex.append(String.format("%02X", b));
            }
            for (byte b : sealed) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(bytes, 0, 16));
        byte[] plain = cipher.doFinal(bytes, 16, bytes.length - 16);
        int end = plain.length;
        while (end > 0 && plain[end - 1] == 0) {
            end--;
        }
        return new String(plain, 0, end, StandardCharsets.UTF_8);
    }
}
