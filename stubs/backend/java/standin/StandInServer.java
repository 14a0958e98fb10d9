/*
 * Stand-in for the app's backend: the edu-service HTTP API that the app reaches through Retrofit
 * (UrlTool.BASE_URL and its sibling bases) and the other hosts named in UrlTool/UrlString. The
 * real servers can't be had here, so this small JDK HTTP server on 127.0.0.1 answers the endpoints
 * the jobs call, from a store seeded by the JSON files in stubs/backend/data and updated by what
 * the app sends. The app reaches it through the JVM's HTTP proxy setting, so no address in the
 * app's code is edited.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server: dispatches each request by its endpoint name to the handler that an area registered. */
public final class StandInServer {

    /** Answers one request from the store. Returns a JSON string, or a byte array for files. */
    public interface Endpoint {
        Object handle(Request request, Store store) throws Exception;
    }

    private static StandInServer running;

    private final HttpServer server;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        Endpoints.registerAll(endpoints);
    }

    /**
     * Starts the server once per JVM, seeded from stubs/backend/data, and points the JVM's HTTP
     * proxy setting at it, so that every http:// host the app names reaches it.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(Store.seeded());
            running.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.port()));
            System.setProperty("http.nonProxyHosts", "");
        }
        return running;
    }

    /** Starts afresh: the seed data again and no requests seen (a test's clean slate). */
    public void reset() throws IOException {
        store.reseed();
        seen.clear();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** The endpoint names requested so far, in order ("host/path"). */
    public List<String> seen() {
        return new ArrayList<>(seen);
    }

    /**
     * The endpoint registered under the name, else the one registered under the longest
     * "folder/*" that the name starts with (files such as "images/ad/1.png").
     */
    private Endpoint find(String name) {
        Endpoint endpoint = endpoints.get(name);
        String best = null;
        for (String key : endpoints.keySet()) {
            if (endpoint == null && key.endsWith("/*") && name.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return endpoint != null ? endpoint : best == null ? null : endpoints.get(best);
    }

    /** The content type of a file answer, from the path's extension. */
    private static String fileType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = Request.read(exchange);
        seen.add(request.host + request.path);
        Endpoint endpoint = find(request.name());
        byte[] body;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (endpoint == null) {
                code = 404;
                body = ("{\"status\":\"0\",\"message\":\"no such endpoint: " + request.name() + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer;
                synchronized (store) {
                    answer = endpoint.handle(request, store);
                }
                if (answer instanceof byte[]) {
                    body = (byte[]) answer;
                    type = fileType(request.path);
                } else {
                    body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = ("{\"status\":\"0\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("stand-in: " + request.host + request.path + " -> " + code + " " + body.length + " bytes");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
