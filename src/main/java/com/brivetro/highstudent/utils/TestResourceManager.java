/*
 * Makes sure the audio and image files that practice tests need are present under a Resource/
 * folder on external storage, downloading whatever is missing and reporting the outcome through
 * one DownloadCallback. Each public entry point stores the callback (usually via setCallback,
 * which resets testIds and wordsMap), sets mode, and calls prepareStorage, which fills resourceDir
 * with either the folder path or an error text that is handed to onFail. Test IDs then come from
 * the local SQLite databases or the passed bean. A mode-specific check decides whether every file
 * already exists; if not, a downloader fills downloadQueue with URL-to-path pairs and calls
 * startDownloads. Every download result goes through onDownloadFinished, which counts results
 * against the queue size, advances the progress dialog and fires onSuccess or onFail once all
 * entries are done. Queue, counters and mode are instance fields reset at the start of each batch,
 * so overlapping loads on one instance would share them.
 */
package com.brivetro.highstudent.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.DownloadUtils;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.PracticeTestsBean;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 试题资源管理器
 *
 */

public class TestResourceManager {

    /**
     * Maps each download URL to its target file path; because the URL is the key, entries with the
     * same URL collapse into one, and the size of this map is the total that onDownloadFinished
     * waits for.
     */
    private Map<String, String> downloadQueue;
    /**
     * Selects which existence check and downloader run: 0 test resources from ts_test_resource, 1
     * mp3 pronunciations, 2 test resources plus collected mp3 names, 3 standalone image or mp3
     * downloads whose failures report an empty message.
     */
    private int mode = 0;
    /**
     * Per-batch counters, reset to zero before each queue is built; finishedCount counts both
     * outcomes so it reaches the queue size once per batch.
     */
    private int successCount = 0, failCount = 0, finishedCount = 0;
    private CallbackHolder.DownloadCallback listener;
    /**
     * Holds the resource folder path ending in "Resource/" after prepareStorage succeeds, but an
     * error text after it fails, which callers pass straight to onFail.
     */
    private String resourceDir;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Shared messages reported through onFail when no network is detected, or when a batch ends
     * with failures and errorMessage is empty.
     */
    public static String noNetworkMsg = "无法连接网络，请检查您的网络连接！";
    public static String downloadFailMsg = "下载失败，请检查网络，尝试再次下载！";
    private String errorMessage;
    /**
     * Resource entries taken from the bean by loadResourcesFromBean; filterMissingResources reads
     * it to build missingResources.
     */
    private List<PracticeTestsBean.InfoBean.TestsBean.Resources> resources = new ArrayList<>();
    /**
     * testIds is rebuilt by setCallback and filled by the query helpers; mp3Names holds distinct
     * ctrl mp3 file names from collectMp3Paths and is trimmed in place to the absent ones by
     * filterMissingMp3s.
     */
    private List<String> testIds, mp3Names;
    private Map<String, PracticeTestsBean.InfoBean.TestsBean.WordsBean> wordsMap;
    private SpHelper prefs;
    private String versionId, gradeId, unitId;
    /**
     * Both databases are fetched once, at construction, from the application singleton: db holds
     * the test, word, phrase and paper tables, homeworkDb holds ts_homework and ts_homework_test.
     */
    private MyApplication app = MyApplication.getInstance();
    private SQLiteDatabase db = app.getGzkklDatabase();
    private SQLiteDatabase homeworkDb = app.getRecordDatabase();
    /**
     * Request code passed with the all-files-access settings intent.
     */
    private static int manageStorageRequestCode = 101;//管理存储权限请求码
    /**
     * Static, so shared by every instance for the whole process; records that the runtime
     * permission dialog has been shown once, letting requestStoragePermission tell a repeat
     * refusal from a first request.
     */
    private static boolean storagePermissionRequested = false;
    private List<PracticeTestsBean.InfoBean.TestsBean.Resources> missingResources = new ArrayList<>();
    /**
     * Passed to StorageUtils.getStoragePath as the space threshold; 104857600 bytes is 100 × 1024
     * × 1024.
     */
    private long minStorageBytes = 104857600L;
    /**
     * Requested on API 22 to 29, where WRITE_EXTERNAL_STORAGE is checked before shared storage is
     * used.
     */
    private static String[] storagePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * The context is used for dialogs, system services and preferences; the permission popup and
     * settings launches cast it to Activity, so those paths need an Activity.
     */
    public TestResourceManager(Context context) {
        this.context = context;
    }

    /**
     * 获取资源存储目录
     */
    private boolean prepareStorage() {
        // The runtime permission check applies only on API 22 through 29; on 30 and above the
        // all-files-access check further down replaces it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int res = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (res != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog("0");
                resourceDir = "没有存储权限，请先设置存储权限";
                return false;
            }
        }
        // Sentinel strings returned by getStoragePath signal too little free space or no usable
        // storage; anything else is treated as a directory path.
        String storagePath = StorageUtils.getStoragePath(minStorageBytes);
        if (storagePath.equals("TOO_SMART")) {
            resourceDir = "存储空间不足";
            return false;
        }
        if (storagePath.equals("NO_PATH")) {
            resourceDir = "sd卡不可用";
            return false;
        }
        // Creating the folder doubles as the permission probe below API 30: mkdirs returning
        // false, or throwing, leaves this false and leads to the permission popup.
        boolean hasStoragePermission = false;
        try {
            File dir = new File(storagePath);
            if (!dir.exists()) {
                hasStoragePermission = dir.mkdirs();
            } else {
                hasStoragePermission = true;
            }

        } catch (Exception e) {
        }
        // From API 30 only the all-files-access grant decides, whatever mkdirs returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // storagePath is appended to directly, so it is expected to end with a separator;
                // every later path is built by concatenating onto resourceDir.
                resourceDir = storagePath + "Resource/";
                return true;
            } else {
                showPermissionDialog("0");
                resourceDir = "没有存储权限，请先设置存储权限";
                return false;
            }
        } else {
            if (hasStoragePermission) {
                resourceDir = storagePath + "Resource/";
                return true;
            } else {
                showPermissionDialog("0");
                resourceDir = "没有存储权限，请先设置存储权限";
                return false;
            }
        }

    }

    /**
     * 加载单词/词组等资源从单词数组中
     *
     * @param testsBean
     * @param listener
     */
    public void loadWordsFromBean(PracticeTestsBean testsBean, CallbackHolder.DownloadCallback listener) {
        // setCallback clears wordsMap first and the bean's map then replaces it, so this order
        // keeps the words; an exception, such as a bean without info or tests, is only printed and
        // the listener hears nothing.
        setCallback(listener);
        try {
            wordsMap = testsBean.getInfo().getTests().getWords();
            mode = 1;
            if (prepareStorage()) {
                onWordsReady();
            } else if (this.listener != null) {
                this.listener.onFail(resourceDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载单词/词组等资源从ID集合中
     *
     * @param testIds
     * @param listener
     */
    public void loadMp3List(List<String> testIds, CallbackHolder.DownloadCallback listener) {
        setCallback(listener);
        // setCallback has just created or cleared testIds, so the list holds exactly the given
        // IDs; mode 1 makes the check look for <id>_c.mp3 plus word and phrase voice files.
        this.testIds.addAll(testIds);
        mode = 1;
        if (prepareStorage()) {
            onTestIdsReady();
        } else {
            if (this.listener != null) {
                this.listener.onFail(resourceDir);
            }
        }

    }

    /**
     * 下载所有资源设置回调监听器
     */
    private void setCallback(CallbackHolder.DownloadCallback listener) {
        // Loaders that work from testIds or wordsMap call this first so results of an earlier load
        // never mix in; both collections are created on first use.
        this.listener = listener;
        if (testIds == null) {
            testIds = new ArrayList<>();
        } else {
            testIds.clear();
        }
        if (wordsMap == null) {
            wordsMap = new HashMap<>();
        } else {
            wordsMap.clear();
        }
    }

    /**
     * 当加载题目资源完成时
     */
    private void onTestIdsReady() {
        // An empty ID set counts as ready and succeeds without touching storage or network.
        if (testIds == null || testIds.size() == 0) {
            listener.onSuccess();
            return;
        }
        // isResourcesReady picks the check by mode, so one missing file anywhere sends the whole
        // ID set to the downloader.
        if (isResourcesReady()) {
            listener.onSuccess();
        } else {
            startIdDownload();
        }
    }

    /**
     * 当加载单词/词组资源完成时
     */
    private void onWordsReady() {
        // Same pattern for words: an empty map succeeds at once, otherwise checkWordsReady chooses
        // between success and download.
        if (wordsMap == null || wordsMap.size() == 0) {
            listener.onSuccess();
            return;
        }
        if (checkWordsReady()) {
            listener.onSuccess();
        } else {
            startWordDownload();
        }
    }

    /**
     * 开始下载ID资源
     */
    private void startIdDownload() {
        // getNetworkType returns 0 for no network and for any type other than mobile or Wi-Fi, so
        // those fail with noNetworkMsg; mobile and Wi-Fi are treated alike.
        switch (getNetworkType()) {
            case 0:
                listener.onFail(noNetworkMsg);
                break;
            case 1:
            case 2:
                // Mode picks the downloader; mode 1 fetches <id>_c.mp3 and the word and phrase
                // voice files whose IDs are in testIds.
                switch (mode) {
                    case 0:
                        downloadTestResources();
                        break;
                    case 1:
                        downloadVoiceFiles();
                        break;
                    case 2:
                        downloadTestResourcesWithMp3();
                        break;
                }
                break;
        }
    }

    /**
     * 开始下载word资源
     */
    private void startWordDownload() {
        switch (getNetworkType()) {
            case 0:
                listener.onFail(noNetworkMsg);
                break;
            case 1:
            case 2:
                // Unlike startIdDownload, mode 1 here fetches pronunciations keyed by each word
                // bean's test ID rather than by testIds.
                switch (mode) {
                    case 0:
                        downloadTestResources();
                        break;
                    case 1:
                        downloadWordsVoice();
                        break;
                    case 2:
                        downloadTestResourcesWithMp3();
                        break;
                }
                break;
        }
    }

    /**
     * 开始下载资源
     */
    private void startResourceDownload() {
        // Used only for bean-based loads, where missingResources and mp3Names have already been
        // worked out.
        switch (getNetworkType()) {
            case 0:
                listener.onFail(noNetworkMsg);
                break;
            case 1:
            case 2:
                downloadResourceList();
                break;
        }
    }

    /**
     * 查询习题ID,资源下载
     *
     * @param typeId 类型或试卷、作业的id
     */
    public void loadByType(int type, String typeId, CallbackHolder.DownloadCallback listener) {
        // Type codes choose the query: 17 unit-level classic tests, 1 a homework record, 2 local
        // unit tests for the stored grade and unit, 3 a paper; any other code leaves testIds
        // empty, which onTestIdsReady reports as success.
        setCallback(listener);
        mode = 0;
        if (prepareStorage()) {
            switch (type) {
                case 17:
                    queryUnitLevelTests(typeId);
                    break;
                case 1:
                    resolveHomeworkTests(typeId);
                    break;
                case 2:
                    queryLocalTests(typeId);
                    break;
                case 3:
                    queryPaperTests(typeId);
                    break;
            }
            // Runs after the query has filled testIds, with mode 0, so only ts_test_resource files
            // are checked and fetched.
            onTestIdsReady();
        } else {
            if (this.listener != null) {
                this.listener.onFail(resourceDir);
            }
        }

    }

    /**
     * 查询ID习题,资源下载
     *
     * @param knowledgeIds 知识点id集合，多个按逗号分隔
     * @param knowledgeType 知识点类型
     * @param listener
     */
    public void loadByKnowledge(String knowledgeIds, String knowledgeType, CallbackHolder.DownloadCallback listener) {
        setCallback(listener);
        mode = 0;
        if (prepareStorage()) {
            // Fills testIds with up to 20 IDs, then the usual check-or-download step runs.
            findTestIdsByKnowledge(knowledgeIds, knowledgeType);
            onTestIdsReady();
        } else {
            if (this.listener != null) {
                this.listener.onFail(resourceDir);
            }
        }

    }

    /**
     * 单独下载图片资源
     *
     * @param listener
     */
    public void downloadImages(String baseUrl, List<String> fileNames, CallbackHolder.DownloadCallback listener) {
        // Without a listener the call does nothing, since no result could be reported.
        if (listener == null) {
            return;
        }
        this.listener = listener;
        mode = 3;
        if (fileNames == null || fileNames.size() == 0) {
            listener.onSuccess();
            return;
        }
        if (prepareStorage()) {
            // Files already present short-circuit to success before any network check, so a fully
            // cached set works offline.
            if (ensureFilesReady("images/", fileNames)) {
                listener.onSuccess();
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(context)) {
                this.listener.onFail("无法获取练习资源，请检查您的网络连接。");
                return;
            }
            // Queue and counters are reset here by hand because this path does not go through the
            // shared downloader helpers.
            if (downloadQueue == null) {
                downloadQueue = new HashMap<>();
            } else {
                downloadQueue.clear();
            }
            errorMessage = "";
            finishedCount = 0;
            successCount = 0;
            failCount = 0;

            if (fileNames != null && fileNames.size() > 0) {
                for (int i = 0; i < fileNames.size(); i++) {
                    String saveDir = resourceDir + "images/" + fileNames.get(i);
                    downloadQueue.put(baseUrl, saveDir);
                }
            }
            startDownloads();
        } else {
            if (this.listener != null) {
                this.listener.onFail(resourceDir);
            }
        }

    }

    /**
     * 单独下载资源
     *
     * @param listener
     */
    public void downloadResources(List<String> mp3Names, List<String> images, CallbackHolder.DownloadCallback listener) {
        if (listener == null) {
            return;
        }
        this.listener = listener;
        mode = 3;
        // Success when both lists are null or empty; ensureFilesReady also treats a null or empty
        // list as ready, so one list alone may be passed.
        if ((mp3Names == null || mp3Names.size() == 0) && (images == null || images.size() == 0)) {
            listener.onSuccess();
            return;
        }
        if (prepareStorage()) {
            // Both folders must be complete for success; the image check runs only if the mp3
            // check passes.
            if (ensureFilesReady("mp3/", mp3Names) && ensureFilesReady("images/", images)) {
                listener.onSuccess();
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(context)) {
                this.listener.onFail("无法获取练习资源，请检查您的网络连接。");
                return;
            }
            // Queues every name in both lists, present or not, so a partly cached set is fetched
            // again in full.
            downloadMp3AndImages(mp3Names, images);
        } else {
            if (this.listener != null) {
                this.listener.onFail(resourceDir);
            }
        }

    }

    /**
     * 根据题目的ID资源下载
     *
     * @param listener
     */
    public void loadByTestIds(List<String> testIds, CallbackHolder.DownloadCallback listener) {
        Log.i("TTT", "checkTestID: ");
        // Nulling the field makes setCallback build a fresh list instead of clearing the old one.
        this.testIds = null;
        setCallback(listener);
        mode = 0;
        if (prepareStorage()) {
            // The IDs are copied only after storage is ready; on failure testIds stays empty.
            this.testIds.addAll(testIds);
            onTestIdsReady();
        } else {
            if (this.listener != null) {
                this.listener.onFail(resourceDir);
            }
        }

    }

    /**
     * 仅下载资源
     *
     * @param testsBean
     * @param listener
     */
    public void loadResourcesFromBean(PracticeTestsBean testsBean, CallbackHolder.DownloadCallback listener) {
        // Does not go through setCallback, so testIds and wordsMap keep whatever earlier calls
        // left; collectMp3Paths always resets mp3Names.
        try {
            this.listener = listener;
            List<PracticeTestsBean.InfoBean.TestsBean.Resources> resourceList = testsBean.getInfo().getTests().getResources();
            collectMp3Paths(testsBean);
            // Nothing to fetch when neither the resource list nor the collected mp3 names have
            // entries.
            if ((resourceList == null || resourceList.size() < 1)
                    && (mp3Names == null || mp3Names.size() < 1)) {
                this.listener.onSuccess();
                return;
            }
            if (prepareStorage()) {
                resources = resourceList;
                // The || short-circuits: when resources are missing, filterMissingMp3s is skipped
                // and mp3Names keeps every name, which still works because enqueueResource skips
                // files already on disk; when resources are complete, mp3Names is trimmed to the
                // absent names and none absent means success.
                if (!filterMissingResources() || !filterMissingMp3s()) {
                    startResourceDownload();
                } else {
                    this.listener.onSuccess();
                }
            } else {
                if (this.listener != null) {
                    this.listener.onFail(resourceDir);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null info or tests object, is reported as downloadFailMsg.
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onFail(downloadFailMsg);
            }
        }
    }

    /**
     * 收集资源 mp3路径
     *
     * @param testsBean
     */
    private void collectMp3Paths(PracticeTestsBean testsBean) {
        // mp3Names is replaced even when the bean is null, so a later check never sees an earlier
        // bean's names.
        mp3Names = new ArrayList<>();
        List<String> mp3PathList = new ArrayList<>();
        if (testsBean == null || testsBean.getInfo() == null
                || testsBean.getInfo().getTests() == null) {
            return;
        }
        // Walks parent groups, their children and each child's ctrl entries, keeping non-empty mp3
        // paths.
        List<PracticeTestsBean.InfoBean.TestsBean.TestParent> testGroups = testsBean.getInfo().getTests().getTestParentList();
        if (testGroups != null && testGroups.size() > 0) {
            for (int index = 0; index < testGroups.size(); index++) {
                List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> childList = testGroups.get(index).getTestChildList();
                if (childList != null && childList.size() > 0) {
                    for (int c = 0; c < childList.size(); c++) {
                        List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Ctrl> ctrlList = childList.get(c).getCtrl();
                        if (ctrlList == null || ctrlList.size() <= 0) {
                            continue;
                        }
                        for (int ctrlIndex = 0; ctrlIndex < ctrlList.size(); ctrlIndex++) {
                            String mp3Path = ctrlList.get(ctrlIndex).getMp3Path();
                            if (!TextUtils.isEmpty(mp3Path)) {
                                mp3PathList.add(mp3Path);
                            }
                        }
                    }
                }
            }
        }
        // The HashSet removes duplicates, e.g. paths [a.mp3, b.mp3, a.mp3] give two names; the
        // order in mp3Names then follows the set, not the bean.
        Set<String> mp3PathSet = new HashSet<>(mp3PathList);
        mp3Names.addAll(mp3PathSet);
    }

    /**
     * 根据知识点查询所有习题的ID号
     *
     * @param knowledgeId 知识点的id，多个用逗号分隔
     * @param type 知识点类型
     */
    public List<String> findTestIdsByKnowledge(String knowledgeId, String type) {
        // Also callable on its own: creates testIds when no loader has set it up, and appends to
        // it otherwise.
        if (testIds == null) {
            testIds = new ArrayList<>();
        }
        // Several IDs go into an IN list by swapping commas, e.g. "12,34" becomes ('12','34');
        // this branch ignores the knowledge type and reads ts_test.
        if (knowledgeId.contains(",")) {
            queryTestIds("select distinct tt.TestId,tt.TypeId from ts_link_knowldge as tk," +
                    "ts_test as tt where tk.TestId = tt.TestId and " +
                    "tk.KnowledgeId in ('" + knowledgeId.replace(",", "','") + "')", 20);
        } else {
            // A single ID tries the local, cities and classic level tables in turn, each ordered
            // by Level, asking the next only while fewer than 20 IDs are held; queryTestIds skips
            // duplicates, so later tables just top the list up to 20.
            queryTestIds("select distinct tl.TestId from ts_link_knowldge as tk," +
                    "ts_test_unit_level_local as tl where tk.TestId = tl.TestId and " +
                    "tk.KnowledgeId = '" + knowledgeId + "' and tk.KnowledgeType = " + type + " order by tl.Level", 20);
            if (testIds.size() < 20) {
                queryTestIds("select distinct tc.TestId from ts_link_knowldge as tk," +
                        "ts_test_unit_level_cities as tc where tk.TestId = tc.TestId and " +
                        "tk.KnowledgeId = '" + knowledgeId + "' and tk.KnowledgeType = " + type + " order by tc.Level", 20);
            }
            if (testIds.size() < 20) {
                queryTestIds("select distinct tc.TestId from ts_link_knowldge as tk," +
                        "ts_test_unit_level_classic as tc where tk.TestId = tc.TestId and " +
                        "tk.KnowledgeId = '" + knowledgeId + "' and tk.KnowledgeType = " + type + " order by tc.Level", 20);
            }
        }
        return testIds;
    }

    /**
     * 检查单词的mp3发音是否存在
     */
    private boolean checkWordMp3s() {
        boolean isExists = true;
        File mp3File;
        String mp3Dir = resourceDir + "mp3/";
        // Checks the <testId>_c.mp3 pronunciation for each word bean and stops at the first
        // missing file; an empty map passes.
        for (String key : wordsMap.keySet()) {
            PracticeTestsBean.InfoBean.TestsBean.WordsBean wordsBean = wordsMap.get(key);
            mp3File = new File(mp3Dir + wordsBean.getTestId() + "_c.mp3");
            if (!mp3File.exists()) {
                isExists = false;
                break;
            }
        }
        return isExists;
    }

    /**
     * 下载试题资源文件
     */
    private void downloadTestResources() {
        // Fresh queue and counters per batch, since onDownloadFinished compares the counters to
        // the queue size.
        if (downloadQueue == null) {
            downloadQueue = new HashMap<>();
        } else {
            downloadQueue.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        // loadPrefs supplies versionId, which enqueueResource puts into origin-3 mp3 URLs.
        loadPrefs();
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : testIds) {
            stringBuilder.append(id).append(",");
        }
        // The joined IDs become a SQL list: ["12","34"] gives "12,34," and then "(12,34)"; no IDs
        // give "()".
        String testIdsStr = stringBuilder.toString();
        if (TextUtils.isEmpty(testIdsStr)) {
            testIdsStr = "()";
        } else {
            testIdsStr = "(" + testIdsStr.substring(0, testIdsStr.length() - 1) + ")";
        }
        String sql = "select name,type,origin from ts_test_resource where test_id in " + testIdsStr;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // type is read as an int and turned into text so enqueueResource can compare it with
            // "1" or "2".
            enqueueResource(cursor.getString(0), "" + cursor.getInt(1), cursor.getString(2), false);
        }
        cursor.close();
        startDownloads();
    }

    /**
     * 下载试题资源文件和mp3
     */
    private void downloadTestResourcesWithMp3() {
        if (downloadQueue == null) {
            downloadQueue = new HashMap<>();
        } else {
            downloadQueue.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        loadPrefs();
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : testIds) {
            stringBuilder.append(id).append(",");
        }
        String testIdsStr = stringBuilder.toString();
        if (TextUtils.isEmpty(testIdsStr)) {
            testIdsStr = "()";
        } else {
            testIdsStr = "(" + testIdsStr.substring(0, testIdsStr.length() - 1) + ")";
        }
        String sql = "select name,type,origin from ts_test_resource where test_id in " + testIdsStr;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            enqueueResource(cursor.getString(0), "" + cursor.getInt(1), cursor.getString(2), false);
        }
        cursor.close();
        // After the ts_test_resource files, each collected ctrl mp3 is queued through enqueueMp3,
        // which also skips existing files.
        if (mp3Names != null && mp3Names.size() > 0) {
            for (int i = 0; i < mp3Names.size(); i++) {
                enqueueMp3(mp3Names.get(i));
            }
        }
        startDownloads();
    }

    /**
     * 下载缺失的资源文件
     */
    private void downloadResourceList() {
        if (downloadQueue == null) {
            downloadQueue = new HashMap<>();
        } else {
            downloadQueue.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        loadPrefs();
        // missingResources was filled by filterMissingResources; mp3 names use origin "1" with
        // forceMp3, giving TEST_RESOURCE_URL + "book/ctrl/" + name, saved under mp3/.
        for (PracticeTestsBean.InfoBean.TestsBean.Resources resource : missingResources) {
            enqueueResource(resource.getFileName(), resource.getFileType(), resource.getOrigin(), false);
        }
        for (String mp3Name : mp3Names) {
            enqueueResource(mp3Name, "1", "1", true);
        }
        startDownloads();
    }

    /**
     * 加载MP3和图片资源文件
     */
    private void downloadMp3AndImages(List<String> mp3Names, List<String> images) {
        if (downloadQueue == null) {
            downloadQueue = new HashMap<>();
        } else {
            downloadQueue.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;

        if (mp3Names != null && mp3Names.size() > 0) {
            for (int i = 0; i < mp3Names.size(); i++) {
                // encodeUrl percent-escapes characters such as spaces, so "a b.mp3" is requested
                // as "a%20b.mp3" while the saved file keeps the raw name.
                String url = encodeUrl(UrlString.TEST_RESOURCE_BOOK_URL_WITHOUT_BASEURL + "mp3/" + mp3Names.get(i));
                String saveDir = resourceDir + "mp3/" + mp3Names.get(i);
                downloadQueue.put(url, saveDir);
            }
        }
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                String url = encodeUrl(UrlString.TEST_RESOURCE_BOOK_URL_WITHOUT_BASEURL + "images/" + images.get(i));
                String saveDir = resourceDir + "images/" + images.get(i);
                downloadQueue.put(url, saveDir);
            }
        }
        startDownloads();
    }

    /**
     * 下载单词、词组的发音 mp3文件
     */
    public void downloadWordsVoice() {
        if (downloadQueue == null) {
            downloadQueue = new HashMap<>();
        } else {
            downloadQueue.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        loadPrefs();
        // Pronunciations come from TEST_RESOURCE_BOOK_URL + "mp3/", one <testId>_c.mp3 per word
        // bean, queued only when absent.
        String downloadUrl = UrlString.TEST_RESOURCE_BOOK_URL + "mp3/";
        String saveDir = resourceDir + "mp3/";
        File mp3File;
        // The mp3 folder is created up front so the downloader can write into it.
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (String key : wordsMap.keySet()) {
            PracticeTestsBean.InfoBean.TestsBean.WordsBean wordsBean = wordsMap.get(key);
            mp3File = new File(saveDir + wordsBean.getTestId() + "_c.mp3");
            if (!mp3File.exists()) {
                downloadQueue.put(downloadUrl + wordsBean.getTestId() + "_c.mp3",
                        saveDir + wordsBean.getTestId() + "_c.mp3");
            }
        }
        startDownloads();
    }

    /**
     * 判断单词/词组等相关资源是否就绪
     */
    private boolean checkWordsReady() {
        // Mirrors isResourcesReady but, in mode 1, checks pronunciations keyed by word beans
        // instead of by testIds.
        switch (mode) {
            case 0:
                return checkResourceFiles();
            case 1:
                // 检查单词的mp3发音是否存在
                return checkWordMp3s();
            case 2:
                return checkResourceFiles() && allMp3Exist();
            default:
                return true;
        }
    }

    /**
     * 下载单词的mp3发音
     */
    public void downloadVoiceFiles() {
        if (downloadQueue == null) {
            downloadQueue = new HashMap<>();
        } else {
            downloadQueue.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        loadPrefs();
        String downloadUrl = UrlString.TEST_RESOURCE_BOOK_URL_WITHOUT_BASEURL + "mp3/";
        String saveDir = resourceDir + "mp3/";
        String fileName;
        File mp3File;
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // First the <id>_c.mp3 file for each ID, then voice files of words and phrases whose IDs
        // are in the list; the URL key keeps a file named by both queries from being queued twice.
        for (String id : testIds) {
            mp3File = new File(saveDir + id + "_c.mp3");
            if (!mp3File.exists()) {
                downloadQueue.put(downloadUrl + id + "_c.mp3",
                        saveDir + id + "_c.mp3");
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : testIds) {
            stringBuilder.append(id).append(",");
        }
        String testIdsStr = stringBuilder.toString();
        if (TextUtils.isEmpty(testIdsStr)) {
            testIdsStr = "()";
        } else {
            testIdsStr = "(" + testIdsStr.substring(0, testIdsStr.length() - 1) + ")";
        }
        // The same ID list is matched against both ts_word_basic and ts_phrase_basic, so an ID may
        // pull files from either table.
        String sql = "select VoicePath from ts_word_basic where WordId in " + testIdsStr;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            fileName = cursor.getString(0);
            mp3File = new File(saveDir + fileName);
            if (!mp3File.exists()) {
                downloadQueue.put(downloadUrl + fileName, saveDir + fileName);
            }
        }
        cursor.close();
        sql = "select VoicePath from ts_phrase_basic where PhraseId in " + testIdsStr;
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            fileName = cursor.getString(0);
            mp3File = new File(saveDir + fileName);
            if (!mp3File.exists()) {
                downloadQueue.put(downloadUrl + fileName, saveDir + fileName);
            }
        }
        cursor.close();
        startDownloads();
    }

    /**
     * Rebuilds the URL through the multi-argument URI constructor, which quotes characters illegal
     * in a URI; null or empty input gives "" and an unparsable URL is returned unchanged.
     */
    public static String encodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URL mURL = new URL(url);
            URI mURI = new URI(
                    mURL.getProtocol(),
                    mURL.getUserInfo(),
                    mURL.getHost(),
                    mURL.getPort(),
                    mURL.getPath(),
                    mURL.getQuery(),
                    mURL.getRef());
            return mURI.toURL().toString();
        } catch (MalformedURLException | URISyntaxException ignored) {
        }
        return url;
    }

    /**
     * 获取网络信息
     */
    private int getNetworkType() {
        // Returns 0 when there is no active network or its type is neither mobile nor Wi-Fi, 1 for
        // mobile, 2 for Wi-Fi.
        int result = 0;
        // connect Manager
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active network
        NetworkInfo activenetinfo = connManager.getActiveNetworkInfo();
        if (activenetinfo == null) {
            return 0;
        }
        int netType = activenetinfo.getType();
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            // mobile flow
            result = 1;
        } else if (netType == ConnectivityManager.TYPE_WIFI) {
            // WIFI
            result = 2;
        }
        return result;
    }

    /**
     * 查询单元级别关联的题目集合
     */
    private void queryUnitLevelTests(String typeId) {
        // 2900 and 3300 are queried together; results are ordered by Level, then Id.
        String sql = "select distinct TestId,TypeId,Level from ts_test_unit_level_classic where TypeId";
        if (typeId.equals("2900") || typeId.equals("3300")) {
            sql += " in (2900,3300) ";
        } else {
            sql += " = " + typeId;
        }
        sql = sql + " order by Level, Id";
        // These type IDs are capped at 10 tests, every other type at 20.
        if (typeId.equals("1400") || typeId.equals("1500") || typeId.equals("1600") || typeId.equals("14100")
                || typeId.equals("14200") || typeId.equals("14300") || typeId.equals("13700")
                || typeId.equals("14400") || typeId.equals("14500") || typeId.equals("14600")
                || typeId.equals("14700")) {
            queryTestIds(sql, 10);
        } else {
            queryTestIds(sql, 20);
        }
    }

    /**
     * 查询本地单元关联的题目集合
     */
    private void queryLocalTests(String typeId) {
        // gradeId and unitId come from preferences, so loadPrefs must run before the query is
        // built.
        loadPrefs();
        if ("2900".equals(typeId) || "3300".equals(typeId)) {
            // As in the unit-level query, 2900 and 3300 are merged into one IN list.
            typeId = "2900,3300";
        }
        String sql = "select distinct TestId,TypeId,Level from ts_test_unit_level_local where " +
                "TypeId in ( " + typeId + ") and " +
                "GradeId = " + gradeId + " and Unit = '" + unitId + "' order by Level";
        queryTestIds(sql, 20);
    }

    /**
     * 查询套卷关联的题目集合
     */
    private void queryPaperTests(String typeId) {
        // Adds every test of the paper with no cap and no duplicate check, unlike queryTestIds.
        String sql = "select TestId from ts_papers_tests where PaperId = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(typeId)});
        while (cursor.moveToNext()) {
            testIds.add(cursor.getString(0));
        }
        cursor.close();
    }

    /**
     * 根据作业获取题目集合
     */
    private String resolveHomeworkTests(String workid) {
        // Reads the structures linked to the homework; a struct_type of 2 or 3 whose ID exists in
        // ts_paper_structs marks the homework as paper-based.
        String structSql = "select distinct struct_id,struct_type from ts_homework where id = " + workid;
        Cursor cursor = homeworkDb.rawQuery(structSql, null);
        int matchStruct = 0;
        int index = 0;
        int paperId = 0;
        while (cursor.moveToNext()) {
            Integer type = cursor.getInt(cursor.getColumnIndex("struct_type"));
            index = cursor.getInt(cursor.getColumnIndex("struct_id"));

            // matchStruct ends at 1 only if such a paper structure matched and no later row had a
            // type other than 2 or 3, since those rows set it to 2; e.g. rows (type 2, found) then
            // (type 1) end at 2.
            if (type == 2 || type == 3) {
                String college_sql = "select iniText from ts_paper_structs where PaperStructId = " + index;
                Cursor college_cursor = db.rawQuery(college_sql, null);
                while (college_cursor.moveToNext()) {
                    paperId = index;
                    matchStruct = 1;
                }
                college_cursor.close();
                if (matchStruct != 1) {
                    matchStruct = 2;
                }
            } else {
                matchStruct = 2;
            }
        }
        cursor.close();
        String scoresql = "";
        // Paper-based homework takes its test IDs from ts_papers_tests; otherwise they come from
        // ts_homework_test in the homework database.
        if (matchStruct == 1) {
            scoresql = "select TestId from ts_papers_tests where PaperId = " + paperId;
            cursor = db.rawQuery(scoresql, null);
            while (cursor.moveToNext()) {
                testIds.add(cursor.getString(0));
            }
            cursor.close();
        } else {
            scoresql = "select test_id from ts_homework_test where work_id = ?";
            cursor = homeworkDb.rawQuery(scoresql, new String[]{String.valueOf(workid)});
            while (cursor.moveToNext()) {
                testIds.add(cursor.getString(0));
            }
            cursor.close();
        }
        // The result is the last StructId listed for the paper (or the last struct_id read, if the
        // paper lists none or the homework is not paper-based), and 0 when the homework had no
        // structure rows.
        if (matchStruct == 1) {
            scoresql = "select distinct StructId from ts_paper_info where PaperId = ?";
            cursor = db.rawQuery(scoresql, new String[]{"" + paperId});
            while (cursor.moveToNext()) {
                index = cursor.getInt(0);
            }
            cursor.close();
        }
        return "" + index;
    }

    /**
     * 根据sql语句查询题目ID
     */
    private void queryTestIds(String sql, int maxTestNum) {
        // Appends IDs from column 0 in query order, skipping ones already held, and stops as soon
        // as the list size equals maxTestNum; e.g. with 18 held and a cap of 20, at most two more
        // are added.
        Cursor cursor = db.rawQuery(sql, null);
        String testId;
        // 题目关联
        while (cursor.moveToNext()) {
            testId = cursor.getString(0);
            if (!testIds.contains(testId)) {
                testIds.add(testId);
            }
            if (testIds.size() == maxTestNum) {
                break;
            }
        }
        cursor.close();
    }

    /**
     * 加载默认的参数
     */
    private void loadPrefs() {
        // The helper is created once; the three values are re-read on every call, so preference
        // changes are picked up.
        if (prefs == null) {
            prefs = new SpHelper(context);
        }
        versionId = prefs.getString("versionId");
        gradeId = prefs.getString("gradeId");
        unitId = prefs.getString("unitId");
    }

    /**
     * 检查试题资源文件是否存在
     */
    private boolean checkResourceFiles() {
        // For each ts_test_resource row of the current IDs, type "1" maps to mp3/ and "2" to
        // images/ under resourceDir; the first missing file ends the scan with false, and no rows
        // means true.
        boolean isExists = true;
        File file = null;
        String name, type;
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : testIds) {
            stringBuilder.append(id).append(",");
        }
        String testIdsStr = stringBuilder.toString();
        if (TextUtils.isEmpty(testIdsStr)) {
            testIdsStr = "()";
        } else {
            testIdsStr = "(" + testIdsStr.substring(0, testIdsStr.length() - 1) + ")";
        }
        String sql = "select name,type,origin from ts_test_resource where test_id in " + testIdsStr;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            name = cursor.getString(0);
            type = cursor.getString(1);
            if ("1".equals(type)) {
                // mp3文件
                file = new File(resourceDir + "mp3/" + name);
            } else if ("2".equals(type)) {
                // 图片文件
                file = new File(resourceDir + "images/" + name);
            }
            if (!file.exists()) {
                isExists = false;
                break;
            }
        }
        cursor.close();
        return isExists;
    }

    /**
     * 判断mp3资源是否就绪
     */
    private boolean checkMp3Ready() {
        // Ready only when each <id>_c.mp3 exists and every VoicePath of matching words, then
        // phrases, exists; each stage returns false early, so later queries are skipped.
        File mp3File;
        String mp3Dir = resourceDir + "mp3/";
        boolean isExist = true;
        for (String id : testIds) {
            mp3File = new File(mp3Dir + id + "_c.mp3");
            if (!mp3File.exists()) {
                isExist = false;
                break;
            }
        }
        if (!isExist) {
            return isExist;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : testIds) {
            stringBuilder.append(id).append(",");
        }
        String testIdsStr = stringBuilder.toString();
        if (TextUtils.isEmpty(testIdsStr)) {
            testIdsStr = "()";
        } else {
            testIdsStr = "(" + testIdsStr.substring(0, testIdsStr.length() - 1) + ")";
        }
        String fileName;
        String sql = "select VoicePath from ts_word_basic where WordId in " + testIdsStr;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            fileName = cursor.getString(0);
            mp3File = new File(mp3Dir + fileName);
            if (!mp3File.exists()) {
                isExist = false;
                break;
            }
        }
        cursor.close();
        if (!isExist) {
            return isExist;
        }
        sql = "select VoicePath from ts_phrase_basic where PhraseId in " + testIdsStr;
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            fileName = cursor.getString(0);
            mp3File = new File(mp3Dir + fileName);
            if (!mp3File.exists()) {
                isExist = false;
                break;
            }
        }
        cursor.close();
        return isExist;
    }

    /**
     * 判断mp3资源是否全部存在
     */
    private boolean allMp3Exist() {
        // No collected mp3 names counts as all present; otherwise the first absent file returns
        // false.
        boolean isExists = false;
        File mp3File;
        String mp3Dir = resourceDir + "mp3/";
        if (mp3Names != null && mp3Names.size() > 0) {
            for (int i = 0; i < mp3Names.size(); i++) {
                mp3File = new File(mp3Dir + mp3Names.get(i));
                if (!mp3File.exists()) {
                    return isExists;
                }
            }

        }
        return true;
    }

    /**
     * 判断资源是否全部存在
     */
    private boolean isResourcesReady() {
        // Chooses the test-ID check by mode; any other mode, including 3, counts as ready.
        switch (mode) {
            case 0:
                return checkResourceFiles();
            case 1:
                // 判断mp3资源是否就绪
                return checkMp3Ready();
            case 2:
                return checkResourceFiles() && allMp3Exist();
            default:
                return true;
        }
    }

    /**
     * The dialog is shown before any download starts, because its maximum is the queue size and
     * onDownloadFinished advances and dismisses it.
     */
    private void startDownloads() {
        showProgressDialog();
        // Both result callbacks go through onDownloadFinished; onProgress and onStartDownload do
        // nothing, so the bar moves only per completed file.
        DownloadUtils downloadUtils = new DownloadUtils(UrlString.TEST_RESOURCE_URL, new DownloadUtils.JsDownloadListener() {
            @Override
            public void onFail(String errorInfo) {
                Log.e("TTT", "downloadFailNum:" + failCount + "---出错--errorInfo:" + errorInfo);
                onDownloadFinished(false);
            }

            @Override
            public void onFinishDownload() {
                Log.e("TTT", "downloadSucceedNum:" + successCount + "---成功");
                onDownloadFinished(true);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStartDownload() {

            }
        });
        String key, saveFile;
        for (Map.Entry<String, String> entry : downloadQueue.entrySet()) {
            key = entry.getKey();
            saveFile = entry.getValue();
            // An entry whose path resolves outside resourceDir is not downloaded and counts as a
            // failure, so the batch still reaches its total and reports failure.
            if (isInsideResourceDir(saveFile)) {
                downloadUtils.download(key, new File(saveFile));
            } else {
                onDownloadFinished(false);
            }
        }
    }

    /**
     * 判断保存路径是否位于资源目录之内
     */
    private boolean isInsideResourceDir(String path) {
        try {
            // The separator is appended so a sibling such as ".../Resource2/x" does not pass as
            // inside ".../Resource/"; canonical paths also resolve "../" parts, and an I/O error
            // counts as outside.
            String base = new File(resourceDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 判断资源是否全部存在，未就绪的记录下来
     */
    private boolean filterMissingResources() {
        // Rebuilt on each call; true when the list is null, empty or fully present, with absent
        // entries left in missingResources for downloadResourceList.
        missingResources = new ArrayList<>();
        if (resources == null || resources.size() <= 0) {
            return true;
        }
        PracticeTestsBean.InfoBean.TestsBean.Resources resource;
        for (int index = 0; index < resources.size(); index++) {
            resource = resources.get(index);
            if (!resourceExists(resource)) {
                missingResources.add(resource);
            }
        }
        return missingResources == null || missingResources.size() < 1;
    }

    /**
     * 过滤出缺失的mp3语音资源，有缺失时返回false
     */
    private boolean filterMissingMp3s() {
        // Replaces the contents of mp3Names with only the absent names, so the downloader fetches
        // just those; returns false when any remain, true when none do or no names were collected.
        boolean isReady = true;
        File mp3File;
        List<String> missingMp3s = new ArrayList<>();
        String mp3Dir = resourceDir + "mp3/";
        if (mp3Names != null && mp3Names.size() > 0) {
            int totalSize = mp3Names.size();
            for (String mp3Name : mp3Names) {
                mp3File = new File(mp3Dir + mp3Name);
                if (!mp3File.exists()) {
                    missingMp3s.add(mp3Name);
                }
            }
            mp3Names.clear();
            mp3Names.addAll(missingMp3s);
            if (mp3Names != null && mp3Names.size() > 0) {
                isReady = false;
            }
        }
        return isReady;
    }

    /**
     * 判断某个资源是否存在
     */
    private boolean resourceExists(PracticeTestsBean.InfoBean.TestsBean.Resources resource) {
        // fileType "1" is looked up under mp3/ and "2" under images/.
        File file = null;
        String name, type;
        name = resource.getFileName();
        type = resource.getFileType();
        if ("1".equals(type)) {
            // mp3文件
            file = new File(resourceDir + "mp3/" + name);
        } else if ("2".equals(type)) {
            // 图片文件
            file = new File(resourceDir + "images/" + name);
        }
        return file.exists();
    }

    /**
     * Each finished entry, success or failure, raises finishedCount, and successes also advance
     * the bar; when finishedCount equals the queue size the dialog closes and the callback fires
     * once.
     */
    private void onDownloadFinished(boolean result) {
        if (result) {
            ++finishedCount;
            progressDialog.setProgress(++successCount);
        } else {
            ++finishedCount;
            ++failCount;
        }
        if (finishedCount == downloadQueue.size()) {
            Log.e("TTT", "downloadTotalNum" + finishedCount + "---结束");
            progressDialog.dismiss();
            // onSuccess needs every entry to succeed; e.g. a queue of 3 with 2 successes and 1
            // failure ends at finishedCount 3 and successCount 2, so onFail is called.
            if (successCount == downloadQueue.size()) {
                listener.onSuccess();
            } else {
                // Mode 3 always fails with an empty message; other modes use errorMessage when set
                // and downloadFailMsg when it is empty.
                if (TextUtils.isEmpty(errorMessage)) {
                    if (listener != null) {
                        progressDialog.dismiss();
                        if (mode == 3) {
                            listener.onFail("");
                        } else {
                            listener.onFail(downloadFailMsg);
                        }
                    }
                } else if (listener != null) {
                    if (mode == 3) {
                        listener.onFail("");
                    } else {
                        listener.onFail(errorMessage);
                    }
                }
            }
        }
    }

    private void showProgressDialog() {
        // Any dialog still showing from an earlier batch is closed first, so only one is on
        // screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("资源下载");
        progressDialog.setMessage("正在下载资源，请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Not cancelable by back press or outside touch, so it stays until onDownloadFinished
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMax(downloadQueue.size());
        progressDialog.setProgress(successCount);
        progressDialog.show();
    }

    private void enqueueMp3(String mp3Name) {
        // Ctrl mp3 files come from the ctrl/ folder of TEST_RESOURCE_BOOK_URL_WITHOUT_BASEURL but
        // are stored in mp3/, where allMp3Exist and filterMissingMp3s look for them.
        String url = UrlString.TEST_RESOURCE_BOOK_URL_WITHOUT_BASEURL + "ctrl/";
        String saveDir = resourceDir + "mp3/";
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(saveDir + mp3Name);
        if (!file.exists()) {
            url = encodeUrl(url + mp3Name);
            downloadQueue.put(url, saveDir + mp3Name);
        }
    }

    /**
     * Returns true for a null or empty list; otherwise creates the folder and asks StorageUtils
     * about each folder-relative name, returning false at the first one not ready.
     */
    private boolean ensureFilesReady(String folder, List<String> fileNames) {
        if (fileNames == null || fileNames.size() == 0) {
            return true;
        }
        String saveDir = resourceDir + folder;
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (int i = 0; i < fileNames.size(); i++) {
            if (!StorageUtils.isFileReady(folder + fileNames.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the URL from origin and type, e.g. name "a.png", type "2", origin "1" gives
     * TEST_RESOURCE_URL + "book/images/a.png" saved as resourceDir + "images/a.png"; an mp3 with
     * origin "3" gives "book/jztx/<versionId>/a.mp3", origin "4" gives "xxkw/a.mp3", and forceMp3
     * gives "book/ctrl/a.mp3" for origin "1".
     */
    private void enqueueResource(String fileName, String fileType, String origin, boolean forceMp3) {
        String url = UrlString.TEST_RESOURCE_URL;
        String saveDir = resourceDir;
        if ("1".equals(origin)) {
            url += "book/";
        } else if ("2".equals(origin)) {
            url += "book/";
        }
        if ("1".equals(fileType)) {
            if (!forceMp3) {
                if ("3".equals(origin)) {
                    url += "book/jztx/" + versionId + "/" + fileName;
                } else if ("4".equals(origin)) {
                    url += "xxkw/" + fileName;
                } else {
                    url += "mp3/" + fileName;
                }
            } else {
                url += "ctrl/" + fileName;
            }
            saveDir += "mp3/";
        } else if ("2".equals(fileType)) {
            url += "images/" + fileName;
            saveDir += "images/";
        }
        // 获取文件夹是否存在，不存在就创建
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        url = encodeUrl(url);
        // Only absent files are queued, so a file already on disk never counts toward the batch
        // total.
        if (!new File(saveDir + fileName).exists()) {
            downloadQueue.put(url, saveDir + fileName);
        }
    }


    /**
     * Checks the permission against the given activity but uses the context field for the
     * rationale check and the settings launch, so both must be Activities.
     */
    public void requestStoragePermission(Activity activity) {
        try {
            // 判断是否有存储权限
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The flag is read before being set, so the first denial only brings up the system
            // dialog; on a later call, if still denied and no rationale is to be shown, the app's
            // details settings page opens instead.
            boolean requestedBefore = storagePermissionRequested;
            if (res != PackageManager.PERMISSION_GRANTED) {
                // 没有存储权限，申请存储权限
                storagePermissionRequested = true;
                ActivityCompat.requestPermissions(activity, storagePermissions, 1);
            }
            // 已经拒绝过或者禁止申请了
            if (res != PackageManager.PERMISSION_GRANTED && requestedBefore
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", ((Activity) context).getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开到管理所有文件界面在安卓11后
     */
    private void openManageAllFilesSettings() {
        // Opens the all-files-access settings screen with request code 101; any result is
        // delivered to the hosting Activity's result callback.
        Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
        ((Activity) context).startActivityForResult(intent, manageStorageRequestCode);
    }

    /**
     * 展示存储权限设置弹窗，1：学习数据；2：下载更新；其它：练习试题
     */
    public void showPermissionDialog(String type) {
        // Types "1" and "2" choose specific messages; any other value, including the "0" passed by
        // prepareStorage, gets the practice-tests message.
        View popupView = LayoutInflater.from(context).inflate(R.layout.brivetro_popupwindow_permission, null);
        TextView tvMsg = popupView.findViewById(R.id.tv_msg);
        TextView tvHint = popupView.findViewById(R.id.tv_hint);
        TextView cancel = popupView.findViewById(R.id.tv_cancel);
        TextView allow = popupView.findViewById(R.id.tv_allow);
        if (type.equals("1")) {
            tvMsg.setText("为了读取与存储您的学习数据\"外语通学生版\"需要使用您的照片与音视频权限");
        } else if (type.equals("2")) {
            tvMsg.setText("为了下载更新软件\"外语通学生版\"需要使用访问创建文件权限");
        } else {
            tvMsg.setText("为保证您能正常查看并练习试题，\"外语通学生版\"需要使用您的照片、音视频以及文件权限");
        }
        tvHint.setText("前往设置点击\"允许\"按钮，不设置点击\"禁止\"按钮！");
        // 创建PopupWindow对象，第一个和第二个参数分别用于指定显示内容的宽和高
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Full screen and neither focusable nor outside-touchable, so only the two buttons close
        // it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // 设置点击某个控件让其消失
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                        // API 30 and above opens all-files access, 22 to 29 uses the runtime
                        // request, and older versions open the app's settings page.
                        if (currentapiVersion >= 30) {
                            openManageAllFilesSettings();
                        } else if (currentapiVersion > 21 && currentapiVersion < 30) {
                            requestStoragePermission((Activity) context);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", ((Activity) context).getPackageName(), null);
                            intent.setData(uri);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // UI changes are posted with runOnUiThread, so the method can be called from any
                // thread; the window is dimmed to half opacity here and restored to full by the
                // dismiss listener.
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 0.5f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                        lp.alpha = 1f;
                        ((Activity) context).getWindow().setAttributes(lp);
                    }
                });
            }
        });
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted last, after the listeners and dimming are set up, and centred over the
                // activity.
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            }
        });
    }
}
