/*
 * Checks a server version record against the installed app, downloads APK files with resumable
 * ranged requests, and launches the system installer. checkUpdate goes through requestVersionInfo,
 * which stores the server version in the static latestVersion, then uses isNewerVersion and the
 * force flag to pick one UpdateCheckListener callback. downloadTool turns a tool type into a file
 * path and hands it to downloadFile, which saves the byte count written under the file name in
 * SpHelper so a later call can resume. The Disposable kept from the download lets cancelDownload
 * stop the stream. Download callbacks reach the UI thread through the Activity, so the
 * constructor's context must be an Activity.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableAPI;
import com.brivetro.highstudent.entity.CheckVersionBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppUpdater {

    /**
     * Used for the SpHelper and cast to Activity in downloadFile to post listener callbacks to the
     * UI thread.
     */
    private Context context;

    /**
     * Reset by every downloadFile call to the URL prefix up to and including the last slash, and
     * used as the Retrofit base URL.
     */
    private String baseUrl;

    /**
     * Overwritten by each downloadFile subscription, so cancelDownload stops only the most recent
     * download.
     */
    private Disposable disposable;

    /**
     * Null until requestVersionInfo receives a result while it has a non-null listener.
     */
    public static String latestVersion = null;


    /**
     * Maps a downloaded file's name, not its full path, to the number of bytes written so far.
     */
    private SpHelper progressStore;

    public AppUpdater(Context context) {
        this.context = context;
        progressStore = new SpHelper(context);
    }

    /**
     * Outcomes of checkUpdate; in this class onNoUpdate is always passed "2".
     */
    public interface UpdateCheckListener {
        void onNoUpdate(String code);
        void onForceUpdate(String url, String version, String releaseNote);
        void onOptionalUpdate(String url, String version, String releaseNote);
        void onError(String msg);
    }

    public interface VersionInfoListener {
        void onVersionInfo(CheckVersionBean version);
        void onError(String msg);
    }

    /**
     * downloadFile always passes true for isDownload.
     */
    public interface FileDownloadListener {
        void onProgress(long total, long progress, boolean isDownload);
        void onFileDownloaded(File file);
        void onError(String msg);
    }

    /**
     * Splits the URL at its last slash, for example "a/b/tool.apk" into base "a/b/" and name
     * "tool.apk". It requests the bytes from the resume position onward and writes them into
     * filePath at that offset. Progress is saved after each chunk.
     */
    private void downloadFile(String mBaseUrl, String filePath, FileDownloadListener listener) {

        // Keeping the trailing slash meets Retrofit's rule that a base URL ends in "/". With no
        // slash, lastIndexOf gives -1, so the base is empty and the name is the whole string.
        baseUrl = mBaseUrl.substring(0, mBaseUrl.lastIndexOf("/") + 1);
        final String name = mBaseUrl.substring(mBaseUrl.lastIndexOf("/") + 1, mBaseUrl.length());

        final File file = new File(filePath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        // Resume from the stored position; restart when it already equals the file size
        long startPosition = 0L;
        String rangeEnd = "-";
        if (file.exists()){
            rangeEnd = "-";
            // The key is only the file name, so two paths ending in the same name share one stored
            // position.
            startPosition = progressStore.getLong(name, 0);

            if (startPosition == file.length()){
                startPosition = 0;
            }
        }

        // A fresh client with 20 second timeouts is built for every download.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                            .writeTimeout(20, TimeUnit.SECONDS)
                                            .readTimeout(20, TimeUnit.SECONDS)
                                            .connectTimeout(20, TimeUnit.SECONDS)
                                            .build();

        Retrofit.Builder retrofit = new Retrofit.Builder();
        retrofit.client(okHttpClient);
        retrofit.addConverterFactory(GsonConverterFactory.create());
        retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofit.baseUrl(baseUrl);

        // Copied into an effectively final local so the anonymous observer can read it.
        final long finalStartPosition = startPosition;
        ObservableAPI api = retrofit.build().create(ObservableAPI.class);

        // Sends an HTTP Range value, for example start 4096 gives "bytes=4096-", which asks for
        // everything from byte 4096 to the end.
        api.downloadFile("bytes=" + startPosition + rangeEnd, name)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        RandomAccessFile randomAccessFile = null;
                        InputStream is = null;

                        try {
                            byte[] buffer = new byte[1024 * 4];
                            // For a ranged response this is the length of the remaining bytes. It
                            // is the full size only when the start is 0.
                            long total = response.contentLength();
                            long progress = finalStartPosition;
                            is = response.byteStream();
                            final File mfile = new File(filePath);
                            // Mode "rwd" writes file content through to storage on every write.
                            randomAccessFile = new RandomAccessFile(mfile, "rwd");

                            if (finalStartPosition == 0L) {
                                // Fresh download: reserve the full size up front
                                randomAccessFile.setLength(total);
                            }

                            // Seeking to the saved offset makes resumed bytes continue after the
                            // part already on disk instead of overwriting it.
                            randomAccessFile.seek(finalStartPosition);
                            int len;
                            while ((len = is.read(buffer)) != -1){
                                randomAccessFile.write(buffer, 0, len);
                                progress = progress + len;

                                // Saving after every 4 KB chunk means an interrupted transfer
                                // resumes from the last chunk written.
                                progressStore.putLong(name, progress);

                                Log.d("tag", "onNext: 2222222222   " + progress);
                                Log.d("tag", "onNext: 3333333333   " + randomAccessFile.length());

                                // After a fresh start, setLength has already reserved the full
                                // size. For a 10000-byte file, the chunks reaching 4096 and 8192
                                // are reported, but the one reaching 10000 equals the length and
                                // is skipped. onFileDownloaded reports completion instead. The
                                // total passed is the file length on disk.
                                if (progress > 0 && progress != mfile.length()){
                                    final long progress2 = progress;
                                    ((Activity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onProgress(mfile.length(), progress2, true);
                                        }
                                    });
                                }
                            }

                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs once the response stream is exhausted without an
                                    // exception.
                                    listener.onFileDownloaded(mfile);
                                }
                            });

                        }catch (Exception e){
                            e.printStackTrace();
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A download cancelled through cancelDownload is not an error.
                                    if (listener != null && !disposable.isDisposed()) {
                                        listener.onError(e.toString());
                                    }
                                }
                            });
                        }finally {
                            try {
                                // Runs on success, failure and cancellation, so the file and
                                // stream are closed in every case.
                                if(randomAccessFile!=null)randomAccessFile.close();
                                if(is!=null)is.close();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Request-level failures, such as connection errors or a
                                // non-success HTTP status, arrive here rather than in the catch
                                // inside onNext.
                                Log.i("tag","run: " +e.toString());
                                if (listener != null) {
                                    listener.onError(e.toString());
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Type 1, 2 or 3 picks a named APK, and any other value uses "studenttool.apk". For example,
     * type 2 with saveDir "dl" downloads to "dl/juniorTool.apk".
     */
    public void downloadTool(int toolType, String url, String saveDir, FileDownloadListener listener) {

        String name = "studenttool.apk";
        if (toolType == 1){
            name = "primaryTool.apk";
        }else if (toolType == 2) {
            name = "juniorTool.apk";
        }else if (toolType == 3) {
            name = "seniorTool.apk";
        }
        String filePath = saveDir + File.separator + name;

        ensureParentDir(filePath);

        downloadFile(url, filePath, listener);
    }

    /**
     * Does nothing before the first download. After disposal, the catch in onNext sees isDisposed
     * and does not call onError.
     */
    public void cancelDownload() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    // Compares dotted numeric versions; true only if newVersion is strictly higher
    public static boolean isNewerVersion(String newVersion, String currentVersion) {
        // For example, "1.10" against "1.9" gives true because 10 > 9. "1.2" against "1.2.0" gives
        // false because the common parts match and the new list is shorter. "1.2.1" against "1.2"
        // gives true. A part that is not a number makes parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(currentVersion)) return false;

        String[] newParts = newVersion.split("\\.");
        String[] currentParts = currentVersion.split("\\.");

        int minLength = Math.min(newParts.length, currentParts.length);

        for (int i = 0; i < minLength; i++) {
            int newPart = Integer.parseInt(newParts[i]);
            int currentPart = Integer.parseInt(currentParts[i]);
            if (newPart > currentPart) return true;
            if (newPart < currentPart) return false;
        }

        return newParts.length > currentParts.length;
    }

    /**
     * Asks for version info with source 3. "0" means an optional update and "1" means a forced
     * update. Any other flag, and any version that is not strictly newer, reports onNoUpdate("2").
     */
    public void checkUpdate(Context context, UpdateCheckListener listener) {
        requestVersionInfo(3, context, new VersionInfoListener() {
            @Override
            public void onVersionInfo(CheckVersionBean version) {
                // A null record produces no callback at all.
                if (version == null) return;

                String forceUpdate = version.getForce_update();
                String newVersion = version.getVersion();
                // The installed version is turned into a string so it can go through the same
                // dotted comparison as the server value.
                String currentVersion = String.valueOf(MyApplication.getInstance().getAppVersion());

                if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(currentVersion)) {
                    if (listener != null) listener.onNoUpdate("2");
                    return;
                }

                if (isNewerVersion(newVersion, currentVersion)) {
                    if ("0".equals(forceUpdate)) {
                        if (listener != null) listener.onOptionalUpdate(
                                version.getUrl(),
                                version.getVersion(),
                                version.getRelease_note()
                        );
                    } else if ("1".equals(forceUpdate)) {
                        if (listener != null) listener.onForceUpdate(
                                version.getUrl(),
                                version.getVersion(),
                                version.getRelease_note()
                        );
                    } else {
                        if (listener != null) listener.onNoUpdate("2");
                    }
                } else {
                    if (listener != null) listener.onNoUpdate("2");
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }

    /**
     * Sends the default user as a string along with the source. latestVersion is refreshed only
     * when a listener is supplied.
     */
    public void requestVersionInfo(int source, Context context, VersionInfoListener listener) {
        CheckVersionHelper helper = new CheckVersionHelper(context);
        helper.checkVersion(source, "" + MyApplication.getInstance().getDefaultUser(),
                new CheckVersionHelper.CheckVersionCallback() {
                    @Override
                    public void onResult(CheckVersionBean version) {
                        if (listener != null) {
                            latestVersion = version.getVersion();
                            listener.onVersionInfo(version);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                });
    }

    /**
     * Creates any missing directories above filePath. downloadFile repeats the same check for its
     * own path.
     */
    private void ensureParentDir(String filePath) {
        File dir = new File(filePath);
        File parent = dir.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Always returns true, and finishes the calling Activity right after starting the installer
     * intent.
     */
    public boolean installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apkUri = FileProvider.getUriForFile(context,
                    context.getPackageName(),
                    file);
            // Lets the installer read the content URI without holding storage permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            apkUri = Uri.fromFile(file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
        ((Activity)context).finish();
        return true;
    }

}
