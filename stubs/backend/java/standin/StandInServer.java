/*
 * Stand-in for the app's backend: the edu-service HTTP API that the app reaches through Retrofit
 * (UrlTool.BASE_URL and its sibling bases) and the other hosts named in UrlTool/UrlString. The
 * real servers can't be had here, so this small JDK HTTP server on 127.0.0.1 answers the endpoints
 * the jobs call, from a store seeded by the JSON files in stubs/backend/data and updated by what
 * the app sends. The app reaches it through the JVM's HTTP proxy settings, so no address in the
 * app's code is edited: http:// requests come to it as a proxy, https:// ones through a CONNECT
 * tunnel to a TLS server on 127.0.0.1 whose self-signed certificate (made with the JDK's keytool,
 * naming the https hosts the app uses) the JVM is set to trust.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** The server: dispatches each request by its endpoint name to the handler that an area registered. */
public final class StandInServer {

    /** Answers one request from the store. Returns a JSON string, or a byte array for files. */
    public interface Endpoint {
        Object handle(Request request, Store store) throws Exception;
    }

    private static StandInServer running;

    /** The https hosts that the app names (its certificate names them all). */
    private static final String[] TLS_HOSTS = {"asr.speech.example", "app.example", "student.example",
            "uploads.example", "student.school-app.example", "static.school-app.example",
            "static.media-host.example", "api.edu-service.example"};
    private static final char[] TLS_PASSWORD = "standin".toCharArray();

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        SSLContext tls = tls();
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", this::serve);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Endpoints.registerAll(endpoints);
    }

    /**
     * The TLS context of the https side: a key made once per JVM by keytool, for the hosts the app
     * names. The JVM trusts it from then on (the default context, and the trust store that a
     * client's default trust manager reads).
     */
    private static SSLContext tls() throws IOException {
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "standin-tls-" + ProcessHandle.current().pid());
            File keys = new File(dir, "keys.p12");
            File trusted = new File(dir, "trusted.p12");
            dir.mkdirs();
            keys.delete();
            StringBuilder names = new StringBuilder("SAN=dns:localhost");
            for (String host : TLS_HOSTS) {
                names.append(",dns:").append(host);
            }
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=standin", "-ext", names.toString(), "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", "standin", "-keypass", "standin")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                keyStore.load(in, TLS_PASSWORD);
            }
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("standin", keyStore.getCertificate("standin"));
            try (OutputStream out = new FileOutputStream(trusted)) {
                trustStore.store(out, TLS_PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", trusted.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, TLS_PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trustStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Answers CONNECT requests: each tunnel is joined to the TLS server, bytes both ways. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread thread = new Thread(() -> openTunnel(client), "stand-in tunnel");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void openTunnel(Socket client) {
        try (Socket c = client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Thread back = new Thread(() -> pipe(tls, c), "stand-in tunnel back");
            back.setDaemon(true);
            back.start();
            pipe(c, tls);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the client went away: the tunnel ends
        }
    }

    /** Copies one side's bytes to the other until the first ends, then ends the other's output. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // closed: nothing more to copy
        }
    }

    /**
     * Starts the server once per JVM, seeded from stubs/backend/data, and points the JVM's HTTP
     * proxy settings at it, so that every http:// and https:// host the app names reaches it.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(Store.seeded());
            running.server.start();
            running.tlsServer.start();
            Thread tunnels = new Thread(running::acceptTunnels, "stand-in tunnels");
            tunnels.setDaemon(true);
            tunnels.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.port()));
            System.setProperty("http.nonProxyHosts", "");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(running.tunnel.getLocalPort()));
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
