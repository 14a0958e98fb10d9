package com.brivetro.highstudent.data.remote.base;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Downloads files through ObservableAPI.downloadFile on a base URL. Each download(url, file)
 * fetches one URL (absolute, or relative to the base URL) on an IO thread, writes it to the file
 * (its folder is created) and reports to the listener on the main thread: onStartDownload when
 * it starts, onFinishDownload or onFail(message) once it ends. onProgress (0-100) comes from the
 * IO thread while the file is written.
 */
public class DownloadUtils {

    public interface JsDownloadListener {
        void onStartDownload();

        void onProgress(int progress);

        void onFinishDownload();

        void onFail(String errorInfo);
    }

    private final ObservableAPI api;
    private final JsDownloadListener listener;

    public DownloadUtils(String baseUrl, JsDownloadListener listener) {
        this.api = RetrofitHandler.getInstance(baseUrl).getAPIService();
        this.listener = listener;
    }

    public void download(String url, final File file) {
        api.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody body) throws Exception {
                        return writeFile(body, file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listener.onStartDownload();
                    }

                    @Override
                    public void onNext(File saved) {
                        listener.onFinishDownload();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFail(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private File writeFile(ResponseBody body, File file) throws Exception {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long total = body.contentLength();
        long written = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                if (total > 0) {
                    listener.onProgress((int) (written * 100 / total));
                }
            }
        }
        return file;
    }
}
