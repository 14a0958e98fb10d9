// Stand-in for xUtils3 (org.xutils:xutils, not served): HttpManager, which runs requests with OkHttp.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.request.UriRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs each request on a background thread and reports to its callback on the main thread. A
 * request with a save path downloads to that file and succeeds with the File; any other request
 * succeeds with the answer's text. HTTP statuses of 300 and above are errors, except 416 on a
 * resumed download, which means the file is already complete.
 */
public class HttpManager {
    /**
     * Requests are sent with OkHttp in this stub, while xUtils3 itself sends them with
     * HttpURLConnection. So OkHttp's handling of redirects, cookies and connection reuse applies
     * here, not the library's.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * In xUtils3, HttpManager is an interface that apps reach through x.http(). This stub is
     * instead a concrete class whose constructor is package-private.
     */
    HttpManager() {
    }

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return start(params, false, callback);
    }

    /**
     * Sends the body parameters as a form.
     */
    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return start(params, true, callback);
    }

    private <T> Callback.Cancelable start(final RequestParams params, final boolean post,
                                          final Callback.CommonCallback<T> callback) {
        final Task<T> task = new Task<>(params, post, callback);
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<T>) callback).onWaiting();
        }
        executor.execute(task);
        return task;
    }

    private final class Task<T> implements Runnable, Callback.Cancelable {
        private final RequestParams params;
        private final boolean post;
        private final Callback.CommonCallback<T> callback;
        private volatile boolean cancelled;
        private volatile Call call;

        Task(RequestParams params, boolean post, Callback.CommonCallback<T> callback) {
            this.params = params;
            this.post = post;
            this.callback = callback;
        }

        @Override
        public void cancel() {
            cancelled = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            if (callback instanceof Callback.ProgressCallback) {
                mainHandler.post(() -> ((Callback.ProgressCallback<T>) callback).onStarted());
            }
            try {
                final Object result = execute();
                mainHandler.post(() -> {
                    if (cancelled) {
                        finishCancelled();
                        return;
                    }
                    try {
                        callback.onSuccess((T) result);
                    } catch (Throwable ex) {
                        callback.onError(ex, true);
                    }
                    callback.onFinished();
                });
            } catch (final Throwable ex) {
                mainHandler.post(() -> {
                    if (cancelled) {
                        finishCancelled();
                        return;
                    }
                    callback.onError(ex, false);
                    callback.onFinished();
                });
            }
        }

        private void finishCancelled() {
            callback.onCancelled(new Callback.CancelledException("cancelled by user"));
            callback.onFinished();
        }

        private Object execute() throws Throwable {
            Request.Builder builder = new Request.Builder().url(params.getUri());
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.getBodyParams().entrySet()) {
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                builder.post(form.build());
            }
            File target = params.getSaveFilePath() == null ? null : new File(params.getSaveFilePath());
            long resumeFrom = 0;
            if (target != null && params.isAutoResume() && target.isFile()) {
                resumeFrom = target.length();
                builder.header("Range", "bytes=" + resumeFrom + "-");
            }
            UriRequest uriRequest = new UriRequest(params.getUri());
            RequestInterceptListener intercept = callback instanceof RequestInterceptListener
                    ? (RequestInterceptListener) callback : null;
            if (intercept != null) {
                intercept.beforeRequest(uriRequest);
            }
            OkHttpClient requestClient = client.newBuilder()
                    .connectTimeout(params.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            call = requestClient.newCall(builder.build());
            try (Response response = call.execute()) {
                uriRequest.setResponseHeaders(response.headers().toMultimap());
                if (intercept != null) {
                    intercept.afterRequest(uriRequest);
                }
                if (response.code() == 416 && resumeFrom > 0) {
                    // nothing left past the end of the partial file: it is already complete
                    return target;
                }
                if (response.code() >= 300) {
                    throw new IOException("HTTP " + response.code() + " for " + params.getUri());
                }
                ResponseBody body = response.body();
                if (target == null) {
                    return body == null ? "" : body.string();
                }
                boolean append = resumeFrom > 0 && response.code() == 206;
                return writeFile(body, target, append ? resumeFrom : 0);
            }
        }

        private File writeFile(ResponseBody body, File target, long offset) throws IOException {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            final long total = offset + (body == null ? 0 : Math.max(body.contentLength(), 0));
            long current = offset;
            int lastPercent = -1;
            try (InputStream in = body == null ? null : body.byteStream();
                 OutputStream out = new FileOutputStream(target, offset > 0)) {
                if (in == null) {
                    return target;
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (callback instanceof Callback.ProgressCallback && percent != lastPercent) {
                        lastPercent = percent;
                        final long done = current;
                        mainHandler.post(() -> ((Callback.ProgressCallback<T>) callback).onLoading(total, done, true));
                    }
                }
            }
            return target;
        }
    }
}
