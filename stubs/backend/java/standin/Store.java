/*
 * Part of the backend stand-in (see StandInServer): what the backend knows, seeded from the JSON
 * files in stubs/backend/data (one collection a file, named after it) and changed by what the
 * app sends. Purchases and course rights are whatever the seed gives (unpaid) until a test's own
 * call changes them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named JSON collections with small look-up helpers. */
public final class Store {
    private final Map<String, JsonElement> collections = new LinkedHashMap<>();

    static Store seeded() throws IOException {
        Store store = new Store();
        store.reseed();
        return store;
    }

    /** Drops what the app changed and loads the seed files again. */
    synchronized void reseed() throws IOException {
        collections.clear();
        File dir = new File("stubs/backend/data");
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                String name = file.getName().substring(0, file.getName().length() - 5);
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                collections.put(name, JsonParser.parseString(text));
            }
        }
    }

    /** The named collection as an array (created empty when missing). */
    public synchronized JsonArray list(String name) {
        JsonElement element = collections.get(name);
        if (element == null) {
            element = new JsonArray();
            collections.put(name, element);
        }
        return element.getAsJsonArray();
    }

    /** The named collection as an object (created empty when missing). */
    public synchronized JsonObject object(String name) {
        JsonElement element = collections.get(name);
        if (element == null) {
            element = new JsonObject();
            collections.put(name, element);
        }
        return element.getAsJsonObject();
    }

    /** The first object of a list whose field equals the value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
