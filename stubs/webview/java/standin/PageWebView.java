/*
 * Stand-in for the device's WebView engine in the tests. Robolectric's WebView runs no script, so
 * this shadow of android.webkit.WebView (registered for every test in robolectric.properties) runs
 * each page that the app loads in HtmlUnit: its HTML and scripts, file:///android_asset/ served
 * from the app's assets, other file: URLs from the disk, http(s) through HttpURLConnection (which
 * follows the proxy settings to the backend stand-in). Each addJavascriptInterface object is a
 * window property with one function per @JavascriptInterface method; loadUrl("javascript:...")
 * and evaluateJavascript run in the page. As on a device, loads and scripts run after the call
 * that asks for them (posted to the main looper), then onPageStarted, onProgressChanged(100) and
 * onPageFinished reach the app's clients; page timers run on the main looper's clock; alert()
 * reaches WebChromeClient.onJsAlert. Robolectric's own bookkeeping (super) stays. A test reads and
 * taps the page through of(webView).
 */
package standin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.htmlunit.BrowserVersion;
import org.htmlunit.Page;
import org.htmlunit.ScriptException;
import org.htmlunit.ScriptResult;
import org.htmlunit.StringWebResponse;
import org.htmlunit.WebClient;
import org.htmlunit.WebConnection;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.WebWindow;
import org.htmlunit.corejs.javascript.BaseFunction;
import org.htmlunit.corejs.javascript.Context;
import org.htmlunit.corejs.javascript.NativeArray;
import org.htmlunit.corejs.javascript.Scriptable;
import org.htmlunit.corejs.javascript.ScriptableObject;
import org.htmlunit.corejs.javascript.Undefined;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.javascript.JavaScriptErrorListener;
import org.htmlunit.javascript.background.BackgroundJavaScriptFactory;
import org.htmlunit.javascript.background.JavaScriptExecutor;
import org.htmlunit.javascript.background.JavaScriptJob;
import org.htmlunit.javascript.background.JavaScriptJobManager;
import org.htmlunit.util.NameValuePair;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    private static final boolean LOG = Boolean.getBoolean("webview.log");

    static {
        BackgroundJavaScriptFactory.setFactory(new LooperTimers());
    }

    @RealObject
    private WebView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> bridges = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();
    private WebClient client;

    /** The stand-in behind a WebView of the app. */
    public static PageWebView of(WebView webView) {
        return (PageWebView) Shadow.extract(webView);
    }

    @Implementation
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        bridges.put(name, object);
    }

    @Implementation
    protected void removeJavascriptInterface(String name) {
        super.removeJavascriptInterface(name);
        bridges.remove(name);
    }

    /** loadUrl(url) comes here too (Robolectric's loadUrl(url) calls this one). */
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url.startsWith("javascript:")) {
            main.post(() -> run(url.substring("javascript:".length())));
        } else {
            // The headers argument is not passed on, so the page is fetched without them, whereas
            // Android's WebView sends these extra headers with the request.
            main.post(() -> load(url, null));
        }
    }

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // mimeType, encoding and historyUrl only reach Robolectric's bookkeeping, and the data is
        // always parsed as HTML in UTF-8, whereas Android's WebView renders it by the given MIME
        // type and charset.
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        main.post(() -> load(baseUrl == null ? "about:blank" : baseUrl, data));
    }

    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        // Any encoding other than "base64" uses the data as it stands, without decoding the %xx
        // escapes that Android's loadData expects for such data. mimeType is ignored and the
        // content is always read as HTML.
        String html = "base64".equals(encoding) ? new String(java.util.Base64.getDecoder().decode(data), StandardCharsets.UTF_8) : data;
        main.post(() -> load("about:blank", html));
    }

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        main.post(() -> {
            Object result = run(script.startsWith("javascript:") ? script.substring("javascript:".length()) : script);
            if (callback != null) {
                // A string result is put in quotes without JSON escaping, and other values become
                // their JavaScript string form (an object gives "[object Object]"), whereas
                // Android's WebView passes the callback the result serialized as JSON.
                callback.onReceiveValue(result instanceof String ? "\"" + result + "\""
                        : result == null || result instanceof Undefined ? "null" : Context.toString(result));
            }
        });
    }

    @Implementation
    protected void destroy() {
        super.destroy();
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /** The page shown now (null before the first load). */
    public HtmlPage page() {
        Page page = client == null ? null : client.getCurrentWindow().getEnclosedPage();
        return page instanceof HtmlPage ? (HtmlPage) page : null;
    }

    /** Runs a script in the page, as the app's loadUrl("javascript:...") does, and returns its value. */
    public Object run(String script) {
        HtmlPage page = page();
        if (page == null) {
            return null;
        }
        try {
            ScriptResult result = page.executeJavaScript(script);
            return result.getJavaScriptResult();
        } catch (RuntimeException e) {
            error(script + ": " + e);
            return null;
        }
    }

    /** The index-th element (from 0) that the CSS selector finds. */
    public HtmlElement element(String selector, int index) {
        List<DomElement> found = new ArrayList<>();
        page().querySelectorAll(selector).forEach(node -> found.add((DomElement) node));
        if (index >= found.size()) {
            throw new AssertionError("no element " + index + " of " + selector + " in " + page().asXml());
        }
        return (HtmlElement) found.get(index);
    }

    /** Taps the first element that the selector finds (its handlers run, as a tap's would). */
    public void click(String selector) throws IOException {
        // A navigation that a click starts runs inside HtmlUnit, so
        // WebViewClient.shouldOverrideUrlLoading, onPageStarted and onPageFinished are not called
        // for it, unlike on a device's WebView.
        element(selector, 0).click();
    }

    /** Types into the first field that the selector finds, as a user's keys would. */
    public void type(String selector, String text) throws IOException {
        HtmlElement field = element(selector, 0);
        field.click();
        field.type(text);
        field.blur();
    }

    /** The text that the page shows. */
    public String text() {
        return page() == null ? "" : page().asNormalizedText();
    }

    /** The script errors that the pages of this view met. */
    public List<String> errors() {
        return errors;
    }

    private void error(String message) {
        errors.add(message);
        System.out.println("[page error] " + message);
    }

    private void load(String url, String html) {
        WebViewClient viewClient = getWebViewClient();
        if (viewClient != null) {
            viewClient.onPageStarted(view, url, null);
        }
        try {
            WebClient web = client();
            web.getOptions().setJavaScriptEnabled(view.getSettings().getJavaScriptEnabled());
            if (html == null) {
                web.getPage(web.getCurrentWindow(), new WebRequest(new URL(url)));
            } else {
                URL base = "about:blank".equals(url) ? new URL("about:blank") : new URL(url);
                web.loadWebResponseInto(new StringWebResponse(html, StandardCharsets.UTF_8, base), web.getCurrentWindow());
            }
        } catch (IOException | RuntimeException e) {
            // A failed load is only recorded in errors(). The app's WebViewClient gets no
            // onReceivedError call as it would on a device, and onProgressChanged and
            // onPageFinished still follow below.
            error(url + ": " + e);
        }
        WebChromeClient chrome = getWebChromeClient();
        if (chrome != null) {
            // Only the final value 100 is reported, whereas a device's WebView usually reports
            // intermediate progress as well.
            chrome.onProgressChanged(view, 100);
        }
        if (viewClient != null) {
            viewClient.onPageFinished(view, url);
        }
    }

    private WebClient client() {
        if (client != null) {
            return client;
        }
        client = new WebClient(BrowserVersion.CHROME) {
            @Override
            public void initialize(WebWindow window, Page page) {
                super.initialize(window, page);
                Scriptable scope = window.getScriptableObject();
                for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
                    ScriptableObject.putProperty(scope, bridge.getKey(), bridgeObject(scope, bridge.getValue()));
                }
            }

            @Override
            public WebResponse loadWebResponse(WebRequest request) throws IOException {
                return "file".equals(request.getUrl().getProtocol()) ? file(request) : super.loadWebResponse(request);
            }
        };
        client.getOptions().setThrowExceptionOnScriptError(false);
        client.getOptions().setThrowExceptionOnFailingStatusCode(false);
        client.getOptions().setPrintContentOnFailingStatusCode(false);
        client.setCssErrorHandler(new org.htmlunit.SilentCssErrorHandler());
        client.setWebConnection(new UrlConnection());
        client.setAlertHandler((page, message) -> {
            WebChromeClient chrome = getWebChromeClient();
            // The JsResult ignores confirm and cancel, and the script goes on at once, whereas on
            // Android a handled alert holds the page's script until the app calls confirm or
            // cancel.
            if (chrome == null || !chrome.onJsAlert(view, view.getUrl(), message, new JsResult(r -> { }))) {
                System.out.println("[page alert] " + message);
            }
        });
        client.setJavaScriptErrorListener(new JavaScriptErrorListener() {
            @Override
            public void scriptException(HtmlPage page, ScriptException e) {
                error(e.getMessage());
            }

            @Override
            public void timeoutError(HtmlPage page, long allowed, long taken) {
                error("timeout after " + taken + " ms");
            }

            @Override
            public void malformedScriptURL(HtmlPage page, String url, MalformedURLException e) {
                error(url + ": " + e);
            }

            @Override
            public void loadScriptError(HtmlPage page, URL url, Exception e) {
                error(url + ": " + e);
            }

            @Override
            public void warn(String message, String source, int line, String lineSource, int offset) {
            }
        });
        if (LOG) {
            client.getWebConsole().setLogger(new ConsoleLog());
        }
        return client;
    }

    /** file:///android_asset/... from the app's assets, other file: URLs from the disk; 404 when missing. */
    private static WebResponse file(WebRequest request) {
        String path = request.getUrl().getPath();
        byte[] body = null;
        try {
            if (path.startsWith("/android_asset/")) {
                try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path.substring("/android_asset/".length()))) {
                    body = in.readAllBytes();
                }
            } else {
                body = Files.readAllBytes(new File(java.net.URLDecoder.decode(path, "UTF-8")).toPath());
            }
        } catch (IOException e) {
            if (LOG) {
                System.out.println("[page] no file " + path);
            }
        }
        String type = path.endsWith(".js") ? "text/javascript" : path.endsWith(".css") ? "text/css"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif"
                : path.endsWith(".jpg") ? "image/jpeg" : "text/html";
        List<NameValuePair> headers = List.of(new NameValuePair("Content-Type", type + "; charset=UTF-8"));
        return body == null ? new WebResponse(new WebResponseData(new byte[0], 404, "Not Found", headers), request, 0)
                : new WebResponse(new WebResponseData(body, 200, "OK", headers), request, 0);
    }

    /** A page's bridge object: a function for each @JavascriptInterface method of the Java object. */
    private static Scriptable bridgeObject(Scriptable scope, Object target) {
        ScriptableObject object = new ScriptableObject(scope, ScriptableObject.getObjectPrototype(scope)) {
            @Override
            public String getClassName() {
                return "Object";
            }
        };
        Map<String, List<Method>> methods = new LinkedHashMap<>();
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                methods.computeIfAbsent(method.getName(), name -> new ArrayList<>()).add(method);
            }
        }
        for (Map.Entry<String, List<Method>> named : methods.entrySet()) {
            BaseFunction function = new BaseFunction(scope, ScriptableObject.getFunctionPrototype(scope)) {
                @Override
                public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
                    // The Java method runs synchronously on the main looper's thread, whereas
                    // Android calls bridge methods on a private background thread of the WebView.
                    return invoke(target, named.getValue(), args);
                }
            };
            object.put(named.getKey(), object, function);
        }
        return object;
    }

    /** Calls the overload that takes as many arguments as the page passed, converting as Android's bridge does. */
    private static Object invoke(Object target, List<Method> overloads, Object[] args) {
        Method method = overloads.get(0);
        for (Method candidate : overloads) {
            if (candidate.getParameterCount() == args.length) {
                method = candidate;
            }
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(i < args.length ? args[i] : Undefined.instance, types[i]);
        }
        try {
            Object result = method.invoke(target, values);
            if (result instanceof Number) {
                return ((Number) result).doubleValue();
            }
            return method.getReturnType() == void.class ? Undefined.instance : result;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            System.out.println("[page bridge] " + method.getName() + " threw:");
            e.getCause().printStackTrace(System.out);
            throw org.htmlunit.corejs.javascript.Context.reportRuntimeError("Java exception was raised during method invocation");
        }
    }

    private static Object convert(Object value, Class<?> type) {
        boolean missing = value == null || value instanceof Undefined;
        if (type == String.class) {
            return value == null ? null : value instanceof Undefined ? "undefined" : Context.toString(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return !missing && Context.toBoolean(value);
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            double number = missing ? 0 : Context.toNumber(value);
            if (type == int.class || type == Integer.class) {
                return (int) number;
            }
            if (type == long.class || type == Long.class) {
                return (long) number;
            }
            if (type == float.class || type == Float.class) {
                return (float) number;
            }
            return number;
        }
        if (type.isArray() && value instanceof NativeArray) {
            NativeArray array = (NativeArray) value;
            Object converted = Array.newInstance(type.getComponentType(), (int) array.getLength());
            for (int i = 0; i < array.getLength(); i++) {
                Array.set(converted, i, convert(array.get(i), type.getComponentType()));
            }
            return converted;
        }
        return missing ? null : value;
    }

    /** http(s) for the pages through HttpURLConnection, which follows the JVM's proxy settings. */
    private static final class UrlConnection implements WebConnection {
        @Override
        public WebResponse getResponse(WebRequest request) throws IOException {
            long start = System.currentTimeMillis();
            HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
            connection.setRequestMethod(request.getHttpMethod().name());
            request.getAdditionalHeaders().forEach(connection::setRequestProperty);
            String body = request.getRequestBody();
            if (body == null && !request.getRequestParameters().isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair pair : request.getRequestParameters()) {
                    form.append(form.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(pair.getName(), "UTF-8"))
                            .append('=').append(java.net.URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
                body = form.toString();
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                if (in != null) {
                    in.transferTo(content);
                }
            }
            List<NameValuePair> headers = new ArrayList<>();
            connection.getHeaderFields().forEach((name, values) -> {
                if (name != null) {
                    values.forEach(value -> headers.add(new NameValuePair(name, value)));
                }
            });
            return new WebResponse(new WebResponseData(content.toByteArray(), status, connection.getResponseMessage(), headers),
                    request, System.currentTimeMillis() - start);
        }

        @Override
        public void close() {
        }
    }

    /**
     * Page timers on the main looper's clock, as the app's own timers are: each job is posted for
     * its time; no background thread runs scripts.
     */
    private static final class LooperTimers extends BackgroundJavaScriptFactory {
        @Override
        public JavaScriptExecutor createJavaScriptExecutor(WebClient webClient) {
            return new JavaScriptExecutor() {
                @Override
                public void addWindow(WebWindow window) {
                }

                @Override
                public void shutdown() {
                }

                @Override
                public void run() {
                }
            };
        }

        @Override
        public JavaScriptJobManager createJavaScriptJobManager(WebWindow window) {
            return new LooperJobs();
        }
    }

    private static final class LooperJobs implements JavaScriptJobManager {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Map<Integer, JavaScriptJob> jobs = new LinkedHashMap<>();
        private int nextId = 1;

        @Override
        public int getJobCount() {
            return jobs.size();
        }

        @Override
        public int getJobCount(JavaScriptJobFilter filter) {
            return (int) jobs.values().stream().filter(job -> filter == null || filter.passes(job)).count();
        }

        @Override
        public int addJob(JavaScriptJob job, Page page) {
            int id = nextId++;
            job.setId(id);
            jobs.put(id, job);
            post(job, Math.max(0, job.getTargetExecutionTime() - System.currentTimeMillis()));
            return id;
        }

        private void post(JavaScriptJob job, long delay) {
            main.postDelayed(() -> runSingleJob(job), delay);
        }

        @Override
        public void removeJob(int id) {
            jobs.remove(id);
        }

        @Override
        public void removeAllJobs() {
            jobs.clear();
        }

        @Override
        public void stopJob(int id) {
            jobs.remove(id);
        }

        @Override
        public int waitForJobs(long timeoutMillis) {
            // Returns at once with the pending count instead of waiting as HtmlUnit's own job
            // manager does. Jobs run only when the test advances the main looper, which then runs
            // what post queued with postDelayed.
            return jobs.size();
        }

        @Override
        public int waitForJobsStartingBefore(long delayMillis) {
            return jobs.size();
        }

        @Override
        public int waitForJobsStartingBefore(long delayMillis, long timeoutMillis) {
            return jobs.size();
        }

        @Override
        public int waitForJobsStartingBefore(long delayMillis, JavaScriptJobFilter filter) {
            return getJobCount(filter);
        }

        @Override
        public int waitForJobsStartingBefore(long delayMillis, long timeoutMillis, JavaScriptJobFilter filter) {
            return getJobCount(filter);
        }

        @Override
        public void shutdown() {
            jobs.clear();
        }

        @Override
        public JavaScriptJob getEarliestJob() {
            return jobs.values().stream().min(JavaScriptJob::compareTo).orElse(null);
        }

        @Override
        public JavaScriptJob getEarliestJob(JavaScriptJobFilter filter) {
            return jobs.values().stream().filter(job -> filter == null || filter.passes(job)).min(JavaScriptJob::compareTo).orElse(null);
        }

        @Override
        public boolean runSingleJob(JavaScriptJob job) {
            if (jobs.get(job.getId()) != job) {
                return false;
            }
            if (!job.isPeriodic()) {
                jobs.remove(job.getId());
            }
            try {
                job.run();
            } catch (RuntimeException e) {
                System.out.println("[page timer] " + e);
            }
            if (job.isPeriodic() && jobs.get(job.getId()) == job) {
                post(job, Math.max(1, job.getPeriod()));
            }
            return true;
        }

        @Override
        public String jobStatusDump(JavaScriptJobFilter filter) {
            return jobs.toString();
        }
    }

    /** console.* of the pages, when -Dwebview.log=true. */
    private static final class ConsoleLog implements org.htmlunit.WebConsole.Logger {
        @Override
        public boolean isTraceEnabled() {
            return false;
        }

        @Override
        public void trace(Object message) {
        }

        @Override
        public boolean isDebugEnabled() {
            return true;
        }

        @Override
        public void debug(Object message) {
            System.out.println("[page console] " + message);
        }

        @Override
        public boolean isInfoEnabled() {
            return true;
        }

        @Override
        public void info(Object message) {
            System.out.println("[page console] " + message);
        }

        @Override
        public boolean isWarnEnabled() {
            return true;
        }

        @Override
        public void warn(Object message) {
            System.out.println("[page console] " + message);
        }

        @Override
        public boolean isErrorEnabled() {
            return true;
        }

        @Override
        public void error(Object message) {
            System.out.println("[page console] " + message);
        }
    }
}
