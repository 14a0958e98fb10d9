/*
 * Makes sure a set of local files exists, downloads the missing ones and reports one result to a
 * DownloadCallback. download stores the path-to-URL map and the listener, prepares the storage
 * directory, and answers at once when nothing is missing. Otherwise, on a mobile or Wi-Fi
 * connection, it queues the missing files, shows a non-cancelable progress dialog and starts each
 * xUtils request from a worker thread. Each request's callback bumps shared counters and posts to
 * the handler, which advances the dialog and, once every queued file has finished, dismisses it
 * and reports success or the last error.
 */
package com.brivetro.highstudent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 自动管理资源文件下载：
 *
 *             1. 检查存储空间
 *             2. 检查本地是否存在
 *             3. 检查网络状态
 *             4. 显示对话框：
 *                 5. 下载进度回调，显示在对话框中；
 *
 */
public class ResourceDownloader {
    private Context context;
    // 需要下载的文件
    private Map<String, String> fileUrlMap;

    private ProgressDialog progressDialog;

    // 待下载资源
    private Map<String, String> pendingDownloads;

    /**
     * Reset by downloadPending. finishedCount counts both outcomes and is compared with the queue
     * size to detect completion.
     */
    private int successCount;
    private int failCount;
    private int finishedCount;
    private String lastError;
    private String message;
    /**
     * Must be non-null: the success paths in checkResources and the handler call it without a
     * check.
     */
    private DownloadCallback listener;


    public ResourceDownloader(Context context) {
        this.context = context;
    }

    /**
     * 判断所有文件是否存在
     *
     * @return 如果所有文件存在返回 true，否则返回 false
     */
    private boolean allFilesExist() {
        for (Map.Entry<String, String> entry : fileUrlMap.entrySet()) {
            String fileName = entry.getKey();

            File file = new File(fileName);
            // Only existence is checked, so a partial or empty file at the path counts as present.
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查，是否下载并响应
     */
    private void checkResources() {
        // 检查文件是否存在
        if (fileUrlMap == null || fileUrlMap.isEmpty()) {
            // A null or empty map reports success without any network check.
            listener.onSuccess();
            return;
        }
        boolean allExist = allFilesExist();
        if (allExist) {
            listener.onSuccess();
        } else {
            decideDownload();
        }

    }

    /**
     * 检查网络状态，有网络时下载
     */
    private void decideDownload() {
        int networkType = getNetworkType();
        // Mobile (1) and Wi-Fi (2) both download. 0, meaning no active network or any other type,
        // fails with ERROR_0x0101.
        switch (networkType) {
            case 1: {
                downloadPending();
                break;
            }
            case 2: {
                downloadPending();
                break;
            }
            case 0: {
                if (listener != null) {
                    listener.onFail(ObservableManager.ERROR_0x0101);
                }
                break;
            }
        }
    }

    /**
     * 检查和创建存储目录
     */
    private boolean prepareStorage() {
        message = "";
        boolean result = true;

        String subjectPath = StorageUtils.getStorageDir(StorageUtils.ROOT_PATH);
        // The value "TOO_SMART" from StorageUtils is treated as insufficient space and fails with
        // that message.
        if (subjectPath.equals("TOO_SMART")) {
            result = false;
            message = "存储空间不足";
        } else {
            // 创建
            try {
                File file = new File(subjectPath);
                if (!file.exists()) {
                    // A mkdirs failure fails the call; an exception from it is swallowed and
                    // leaves result true.
                    result = file.mkdirs();
                }
            } catch (Exception ignored) {
            }
            if (result) {
                message = subjectPath + "AllSubject/";
            }
        }
        // The failure is reported here, so download simply stops when false is returned.
        if (!result) {
            if (listener != null) {
                listener.onFail(message);
            }
        }
        return result;
    }

    /**
     * 根据URL地址和保存路径下载文件
     *
     * @param url  下载文件的URL地址
     * @param path 文件保存路径
     */
    private void downloadFile(String url, String path) {
        // 下载文件
        RequestParams params = new RequestParams(url);
        // Resume is on and renaming is off, so the file lands at exactly the given path; the
        // connect timeout is 60000 ms.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(path);
        params.setConnectTimeout(60000);
        Callback.ProgressCallback<File> fileCallback = new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {


            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(File file) {
                finishedCount++;
                successCount++;
                // what = 0 marks a success, which moves the progress bar; failures (what = 1) are
                // only counted.
                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                finishedCount++;
                failCount++;
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
                // Every failure records the same text, so lastError never says which file failed.
                // The exception is passed to CrashReport.postCatchedException.
                lastError =  "下载失败";
                CrashReport.postCatchedException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {


            }
        };
        org.xutils.x.http().get(
                params,  // 请求参数
                // 回调对象
                fileCallback);
    }

    /**
     * 下载网络资源
     */
    private void downloadPending() {
        // Reset on each run so counts from an earlier download cannot end this one early.
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        } else {
            pendingDownloads.clear();
        }
        lastError = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;

        for (Map.Entry<String, String> entry : fileUrlMap.entrySet()) {
            String filePath = entry.getKey();
            String url = entry.getValue();
            // Files present by now are skipped, so the dialog maximum counts only missing files.
            if (new File(filePath).exists()) {
                continue;
            }
            // 编码URL中的中文
            String encodeUrl = encodeUrl(url);
            // Keyed by the encoded URL, so two paths sharing one URL collapse into one entry, and
            // only the last path put is downloaded.
            pendingDownloads.put(encodeUrl, filePath);
        }
        showProgressDialog();
        new Thread(new DownloadTask()).start();
    }

    /**
     * 下载任务，在一个独立的线程中来下载
     */

    class DownloadTask implements Runnable {

        @Override
        public void run() {
            // Starts one request per queued entry; results are counted through the callbacks in
            // downloadFile.
            for (Map.Entry<String, String> entry : pendingDownloads.entrySet()) {
                String url = entry.getKey();
                String path = entry.getValue();
                // 逐一下载
                downloadFile(url, path);
            }
        }
    }

    /**
     * 编码URL中的中文
     */
    public static String encodeUrl(String url) {
        // Empty input returns "". A URL that fails to parse or rebuild is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URL newURL = new URL(url);
            // The multi-argument URI constructor quotes characters that are illegal in each part;
            // for example a path "/a b.png" becomes "/a%20b.png".
            URI uri = new URI(newURL.getProtocol(), newURL.getUserInfo(), newURL.getHost(), newURL.getPort(), newURL.getPath(), newURL.getQuery(), newURL.getRef());
            return uri.toURL().toString();
        } catch (MalformedURLException ignored) {
        } catch (URISyntaxException e) {
        }
        return url;
    }


    /**
     * 根据当前网络状态返回网络类型
     *
     * @return 返回网络类型，0：网络不可用；1：移动网络；2：WIFI网络
     */
    private int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return 0;
        }
        int type = networkInfo.getType();
        // Only mobile and Wi-Fi map to usable types. Anything else, including no active network,
        // is 0.
        if (type == ConnectivityManager.TYPE_MOBILE) {
            type = 1;
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            type = 2;
        } else {
            type = 0;
        }
        return type;
    }

    /**
     * 显示下载的进度对话框
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("资源下载");
        progressDialog.setMessage("正在下载资源，请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The maximum is the number of queued files, and progress starts at 0 because successCount
        // was just reset.
        progressDialog.setMax(pendingDownloads.size());
        progressDialog.setProgress(successCount);
        progressDialog.show();
    }


    /**
     * Created with the constructing thread's Looper, so the downloader must be built on a thread
     * that has one, and messages are handled there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
                                              @Override
                                              public boolean handleMessage(Message msg) {
                                                  if (msg.what == 0) {
                                                      progressDialog.setProgress(successCount);
                                                  }
                                                  // Completion is checked on every message, success or
                                                  // failure. Example with 3 queued files: after 2
                                                  // successes and 1 failure, finishedCount is 3, so
                                                  // the dialog closes; since successCount 2 is not 3,
                                                  // onFail gets lastError.
                                                  if (finishedCount == pendingDownloads.size()) {
                                                      // 检查下载结果并统计
                                                      progressDialog.dismiss();

                                                      if (successCount == pendingDownloads.size()) {
                                                          listener.onSuccess();
                                                      } else {
                                                          // Falls back to the generic message if no error text
                                                          // was recorded.
                                                          if (TextUtils.isEmpty(lastError)) lastError = "下载失败";
                                                          if (listener != null) {
                                                              listener.onFail(lastError);
                                                          }
                                                      }
                                                  }
                                                  return false;
                                              }
                                          }

    );


    /**
     * 开始下载资源
     *
     * @param map      本地文件路径与下载地址的对应关系
     * @param listener 下载结果回调
     */
    public void download(Map<String, String> map, DownloadCallback listener) {
        this.listener = listener;
        fileUrlMap = map;
        // The resource check runs only when the storage directory is ready; otherwise the failure
        // was already reported.
        if (prepareStorage()) {
            checkResources();
        }
    }


}
