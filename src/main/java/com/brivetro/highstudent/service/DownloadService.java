/*
 * A bound Android service that downloads resource zip archives with resumable byte ranges, unpacks
 * them and marks them as downloaded in the local database. A client binds, takes the
 * DownloadBinder, registers its nested status and progress lists under a key with registerTables,
 * sets a StatusListener, then starts items through addDownload. Each download runs on a
 * five-thread executor and writes into a zip under the resource directory, saving its byte offset
 * through SpHelper and reporting through the FileDownloadCallback built in download. Progress and
 * extraction results reach the main thread through messageHandler, which updates both tables,
 * resourceList and the listener.
 */
package com.brivetro.highstudent.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.data.remote.base.ObservableAPI;
import com.brivetro.highstudent.entity.ResourceInfo;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.SslUtils;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.ZipExtractor;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.lingala.zip4j.exception.ZipException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 资源下载服务:断点续传下载zip,下载完成后解压并更新数据库中的下载状态
 **/

public class DownloadService extends Service {


    private static final String TAG = DownloadService.class.getName();
    /**
     * Returned from onBind; its methods read and write the service's own fields, so a bound client
     * shares the tables and resourceList.
     */
    private DownloadBinder binder = new DownloadBinder();
    /**
     * Items started through addDownload. Handler cases 3 and 4 scan it by name, and it is pruned
     * by onError and resetItem.
     */
    private List<ResourceInfo> resourceList;
    private SQLiteDatabase database;
    private ScheduledExecutorService executor;
    /**
     * Key, then row list indexed by gPos, then column list indexed by lPos, holding status text.
     * The lists are the ones passed to registerTables, so writes here land in the caller's own
     * lists.
     */
    private Map<String, List<List<String>>> statusTable;
    /**
     * Same shape as statusTable but holding a percentage from 0 to 100 for each cell.
     */
    private Map<String, List<List<Integer>>> progressTable;


    /**
     * Created without a Looper while the service is constructed, so it runs on the main thread.
     * The download callbacks post to it, and it is handed to ZipExtractor.extractZipFromPath.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    Bundle data = msg.getData();
                    break;
                case 1:
                    Toast.makeText(DownloadService.this, "开始解压", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    String fileName = msg.getData().getString("FILE");
                    // A FILE value of "12.zip" gives id "12", used both as the database row id and
                    // to match ResourceInfo names.
                    String id = fileName.split("\\.")[0];
                    //更新 download_status为1
                    updateDownloadStatus(id);
                    // The archive is removed only after the database row is marked downloaded.
                    deleteZip(fileName, getResourceDir());
                    // Every matching entry is updated, not just the first. Matched entries stay in
                    // resourceList.
                    for (int i = 0; i < resourceList.size(); i++) {
                        ResourceInfo model = resourceList.get(i);
                        if (model.getName().equals(id)) {
                            // Both tables are set to the finished state before the listener is
                            // told, so a redraw reads consistent values.
                            statusTable.get(model.getVsersionId()).get(model.getGposition())
                                    .set(model.getLposition(), "已下载");
                            progressTable.get(model.getVsersionId()).get(model.getGposition())
                                    .set(model.getLposition(), 100);

                            statusListener.markCompleted(model.getGposition(), model
                                    .getLposition(), "已下载", 100);
                        }
                    }
                    Toast.makeText(DownloadService.this, "解压完成", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // The failure path puts the cell back to the startable "下载" state with
                    // progress 0 so the item can be queued again. The zip file is left in place.
                    String name = msg.getData().getString("FILE").split("\\.")[0];
                    for (int i = 0; i < resourceList.size(); i++) {
                        ResourceInfo model = resourceList.get(i);
                        if (model.getName().equals(name)) {
                            statusTable.get(model.getVsersionId()).get(model.getGposition())
                                    .set(model.getLposition(), "下载");
                            progressTable.get(model.getVsersionId()).get(model.getGposition())
                                    .set(model.getLposition(), 0);
                            statusListener.resetStatus(model.getGposition(), model
                                    .getLposition(), "下载", 0);
                        }
                    }
                    Toast.makeText(DownloadService.this, "解压失败,文件损坏", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private StatusListener statusListener;

    /**
     * 更新资源下载的状态
     */
    private void updateDownloadStatus(String id) {
        // The database is fetched again on every call rather than cached at creation.
        database = DatabaseManager.getInstance().getGzkklDatabase();
        //开启更新数据库的事务
        database.beginTransaction();
        try {
            database.execSQL("update ts_resource SET download_status=1 where id=? ", new Object[]{id});
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            // When the update throws, setTransactionSuccessful is skipped, so endTransaction in
            // the finally block rolls the change back.
            ex.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Checks free space, builds a Retrofit client for the URL's directory, then streams the
     * response into a zip file, resuming from a saved offset when one exists. Results go only
     * through callback.
     */
    private void startDownload(ResourceInfo info, FileDownloadCallback callback) {
        Log.i("tag", "downLoad: " + System.currentTimeMillis());
        String downloadUrl = info.getUrl();
        String name = info.getName();
        // Compared in megabytes against toMegabytes output, so the file size is taken to be in MB.
        float size = info.getFilelsize();
        if (StorageUtils.hasExternalStorage()) {
            long availableExternalMemorySize = StorageUtils.getAvailableExternalSize();
            float avalableMegBytes = toMegabytes(availableExternalMemorySize);
            // Requires 1.5 times the file size free. A 200 MB resource needs at least 300 MB
            // available, or the download is cancelled before any request.
            if (avalableMegBytes < size * 1.5) {
                Toast.makeText(this, "存储空间不足", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onCancelled(null);
                }
                return;
            }
        } else {
            // Without external storage, internal free space is checked by the same rule.
            long availableSize = StorageUtils.getAvailableInternalSize(DownloadService.this);
            float avalableMegBytes = toMegabytes(availableSize);
            if (avalableMegBytes < size * 1.5) {
                Toast.makeText(this, "存储空间不足", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onCancelled(null);
                }
                return;
            }
        }
        SpHelper preferencesHelper = new SpHelper(this);
        //截取最后一个斜杠后面的字符串
        int url_index = downloadUrl.lastIndexOf("/");
        int url_length = downloadUrl.length();
        String endWith = downloadUrl.substring(0, url_index + 1);
        String partUrl = downloadUrl.substring(url_index + 1, url_length);
        // 获取到了SSL对象
        SSLContext sslContext = SslUtils.createSslContext(this);
        // Connect, read and write each time out after 30 seconds, and a stalled stream then ends
        // in onNext's catch block.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(sslContext.getSocketFactory(), SslUtils.getDefaultTrustManager())
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.baseUrl(endWith);
        Retrofit retrofit = builder.build();

        // The target is the resource directory plus the item name plus ".zip", the same path
        // onNext reopens.
        final File file = new File(getResourceDir() + name + ".zip");
        File file_parent = file.getParentFile();
        if (!file_parent.exists()) {
            file_parent.mkdirs();
        }
        long startOffest = 0;
        String startNum = "-";
        // With an existing 1000-byte file and a saved offset of 300, the request resumes at 300
        // and sends the range "bytes=300-1000". With no file it sends "bytes=0-".
        if (file.exists()) {
            startNum = "-" + file.length();
            long downloadedSize = preferencesHelper.getLong(name, 0);
            startOffest = downloadedSize;
            // A saved offset equal to the file length means the last run reached the end, so the
            // download starts over from 0.
            if (startOffest == file.length()) {
                //如果存入文件大小与本地zip相等,重新下载
                startOffest = 0;
            }
        }
        // A final copy is needed because the anonymous Observer cannot read the reassigned local.
        final long startOffest_start = startOffest;
        retrofit.create(ObservableAPI.class).downloadFile("bytes=" + startOffest + "" + startNum, partUrl)
                .subscribeOn(Schedulers.from(executor))
                .observeOn(Schedulers.from(executor))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept on the ResourceInfo so resetItem and the terminal callbacks can
                        // dispose this request.
                        info.setDisposable(disposable);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        InputStream in = null;
                        long startOffest = startOffest_start;
                        RandomAccessFile raf = null;
                        try {
                            int len = -1;
                            byte[] buffer = new byte[1024 * 4];
                            long totalBytes = body.contentLength();
                            in = body.byteStream();
                            File file = new File(getResourceDir() + name + ".zip");

                            // Mode "rwd" writes each block's content to storage synchronously, so
                            // the offset saved after a block matches what is on disk.
                            raf = new RandomAccessFile(file, "rwd");
                            // Only a fresh download presizes the file. A resumed one keeps its
                            // length and seeks past the part already written.
                            if (startOffest == 0) {
                                // 新创建的文件,长度设为文件的总长度
                                raf.setLength(totalBytes);
                            }
                            raf.seek(startOffest);

                            while ((len = in.read(buffer)) != -1) {
                                raf.write(buffer, 0, len);
                                // 1.远程文件大小,本地文件大小
                                startOffest += len;
                                // 2.将本地文件的大小记录起来
                                preferencesHelper.putLong(name, startOffest);
                                // 3.更新
                                callback.onLoading(file.length(), startOffest,
                                        file.length() == startOffest ? false : true);
                            }
                            if (null != callback) {
                                // This runs on the executor thread, so the extraction started by
                                // onDownloaded also runs off the main thread.
                                callback.onDownloaded(file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A read or write failure disposes the request and reports a cancel
                            // rather than an error.
                            info.getDisposable().dispose();
                            if (callback != null) {
                                callback.onCancelled(null);
                            }
                        } finally {
                            try {
                                if (raf != null) {
                                    raf.close();
                                }
                                if (in != null) {
                                    in.close();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                        info.getDisposable().dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onError(e, false);
                        info.getDisposable().dispose();
                    }
                });


    }

    /**
     * Returns the first storage path with a trailing separator and "Resource/" appended, for
     * example "/storage/emulated/0" becomes "/storage/emulated/0/Resource/". It returns null when
     * StorageUtils reports "NO_PATH" or "TOO_SMART".
     */
    private String getResourceDir() {
        String resourceDir = StorageUtils.getStoragePath(0);
        if ("NO_PATH".equals(resourceDir) || "TOO_SMART".equals(resourceDir)) {
            return null;
        } else {
            if (!resourceDir.endsWith(File.separator)) {
                resourceDir += File.separator;
            }
            resourceDir += "Resource" + File.separator;
        }
        return resourceDir;
    }

    public void deleteZip(String name, String dirPath) {
        // Only the part before the first dot is kept, so "12.zip" and "12" both target "12.zip" in
        // dirPath.
        String id = name.split("\\.")[0];
        File delFile = new File(dirPath + id + ".zip");
        if (delFile.exists()) {
            try {
                // The boolean result of delete is ignored, so a file that cannot be removed passes
                // silently.
                delFile.delete();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Wires startDownload's events to statusListener, the tables and extraction. statusListener
     * must be set first, since these calls do not check it for null.
     */
    public void download(final ResourceInfo info) {
        startDownload(info, new FileDownloadCallback() {
            @Override
            public void onCancelled(String message) {
                statusListener.onCanceled();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                // The removal is posted because resourceList is also scanned by messageHandler on
                // the main thread.
                messageHandler.post(() -> {
                    if (resourceList.size() != 0) {
                        resourceList.remove(info);
                    }
                });
            }

            @Override
            public void onFinished() {
                Log.i("tag", "完成,每次取消下载也会执行该方法" + Thread.currentThread().getName());
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Truncates to a whole percent: 512 of 2048 bytes gives 25.
                final int progress = (int) (current / (double) total * 100);

                // Called on the download thread: the table and the screen's list are updated on the main thread.
                messageHandler.post(() -> {
                    progressTable.get(info.getVsersionId()).get(info.getGposition())
                            .set(info.getLposition(), progress);
                    statusListener.updateProgress(info.getGposition(), info.getLposition(), progress);
                });

            }

            @Override
            public void onDownloaded(File file) {
                // onSuccess is reported before extraction. Extraction results arrive later through
                // messageHandler.
                statusListener.onSuccess();
                String name = file.getName();
                try {
                    // The archive, for example "12.zip", is extracted into the same resource
                    // directory that holds it.
                    ZipExtractor.extractZipFromPath(
                            getResourceDir() + name, getResourceDir(), "ZIP_PASSWORD_PLACEHOLDER", messageHandler);
                } catch (ZipException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resourceList = new ArrayList<>();
        statusTable = new HashMap<>();
        progressTable = new HashMap<>();
        executor = Executors.newScheduledThreadPool(5);
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts pool threads, which can break a running stream read into onNext's
        // catch block.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Events for one download. Every method except onLoading is null-checked by startDownload
     * before it is called.
     */
    public interface FileDownloadCallback {

        void onCancelled(String message);

        void onError(Throwable throwable, boolean isOnCallback);

        void onFinished();

        void onLoading(long total, long current, boolean isDownloading);

        void onDownloaded(File result);
    }

    /**
     * gPos and lPos address the same row and column as the status and progress tables.
     */
    public interface StatusListener {
        void onSuccess();

        void onCanceled();

        void onFailed();

        void updateProgress(int gPos, int lPos, int progress);

        void resetStatus(int gPos, int lPos, String status, int progress);

        void markCompleted(int gPos, int lPos, String status, int progress);
    }


    /**
     * All methods here touch unsynchronized service state and are meant to be called from the main
     * thread, like messageHandler.
     */
    public class DownloadBinder extends Binder {
        public void addDownload(Context context, String downloadUrl, int versionId, float fileSize, String
                downloadName, int gPos, int lPos) {

            // versionId is stored as a string and later used as the table key in the handler.
            ResourceInfo info = new ResourceInfo(gPos, lPos, downloadUrl,
                    String.valueOf(versionId), fileSize, downloadName);
            resourceList.add(info);
            // Requires registerTables to have run for downloadName with a row at gPos, since the
            // lookup is not null-checked. The cell is set to "取消" before the request starts.
            statusTable.get(downloadName).get(gPos).set(lPos, "取消");
            download(info);

        }

        /**
         * Sets the cell back to "下载", then disposes and removes every queued entry in row gPos,
         * whatever its lPos.
         */
        public void resetItem(String versionId, int gPos, int lPos) {
            statusTable.get(versionId).get(gPos).set(lPos, "下载");
            for (int i = 0; i < resourceList.size(); i++) {
                ResourceInfo info = resourceList.get(i);
                if (info.getGposition() == gPos) {
                    info.getDisposable().dispose();
                    resourceList.remove(info);
                    // Stepping back after a removal keeps the next element, which has shifted into
                    // index i, from being skipped.
                    i--;
                }
            }
        }

        public List<List<String>> getStatusRows(String downloadName) {
            // Returns the stored list itself, so the caller sees later updates made by
            // messageHandler.
            return statusTable.get(downloadName);
        }

        public List<List<Integer>> getProgressRows(String downloadName) {
            return progressTable.get(downloadName);
        }

        public DownloadService getService() {
            return DownloadService.this;
        }

        public void registerTables(List<List<String>> statusRows, String
                downloadName, List<List<Integer>> progressRows) {
            // The first registration for a key wins, and later calls with new lists are ignored so
            // existing progress is kept.
            if (statusTable.get(downloadName) == null) {
                statusTable.put(downloadName, statusRows);
                progressTable.put(downloadName, progressRows);
            }

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    // 字节数换算为MB,保留一位小数
    private float toMegabytes(long bytes) {
        // Truncates to tenths of a megabyte: 1,600,000 bytes is about 1.526 MB, which times 10
        // gives 15 and so returns 1.5.
        int tenths = (int) (bytes / 1024.0f / 1024.0f * 10.0f);
        return tenths / 10.0f;
    }
}
