/*
 * Drives the settings screen: it shows the size of the local resource folder and can wipe it,
 * checks the server for a newer app version and downloads and installs it, and opens other screens
 * or logs the user out. onCreate must run initView, initData and bindListeners in that order,
 * because initData writes into views and creates the UpdateDialog that bindListeners registers on.
 * Cache work runs on an RxJava io thread and posts results to the main thread. The version check
 * fills latestVersion, apkUrl and releaseNote, and hasUpdate decides what tapping the update row
 * does.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.CheckVersionBean;
import com.brivetro.highstudent.utils.AppUpdater;
import com.brivetro.highstudent.utils.CheckVersionHelper;
import com.brivetro.highstudent.utils.FileUtils;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.UpdateDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SettingActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener, UpdateDialog.DownloadListener, UpdateDialog.CancelListener, UpdateDialog.ActionListener {
    private ImageView backButton;
    private TextView cacheSizeText;
    private TextView versionText;
    private TextView updateBadge;
    private TextView appVersionText;
    private LinearLayout resourceLayout;
    private LinearLayout clearCacheLayout;
    private LinearLayout checkUpdateLayout;
    private LinearLayout accountSecurityLayout;
    private LinearLayout aboutUsLayout;
    private LinearLayout logoutLayout;
    private ActionDialogBuilder clearCacheDialog;
    private ProgressDialog progressDialog;
    /**
     * Set to true once a cache clear succeeds; nothing in this class resets it, and being static
     * it outlives this screen.
     */
    public static boolean cacheCleared;
    private static final String logTag = SettingActivity.class.getName();
    private AppUpdater apkDownloader;
    private CheckVersionHelper versionChecker;
    private UpdateDialog updateDialog;
    private String apkUrl;
    private String latestVersion;
    private String storagePath;
    /**
     * Stays false until the version callback reports a newer version, so tapping the update row
     * before the server answers only shows the already-latest toast.
     */
    private boolean hasUpdate = false;
    private String resourcePath;
    private MyApplication app;

    private SQLiteDatabase database;

    /**
     * Marks every row in ts_resource as not downloaded and removes the ts_config rows whose
     * describe matches the resource update time pattern, so the database stops claiming files that
     * clearCache deletes next. Any SQL error is printed and swallowed, so the folder delete still
     * runs. Relies on app having been set in initData.
     */
    private void resetResourceState() {
        database = app.getGzkklDatabase();

        try {
            database.execSQL("UPDATE ts_resource SET download_status =0");
            // 清除已更新的资源数据记录
            database.execSQL("DELETE from ts_config WHERE describe LIKE '%_resource_update_time'");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs the database reset and then the folder delete on an io thread; on the main thread the
     * success path hides the spinner, shows 0M and sets cacheCleared. resourcePath must already
     * have been set by loadCacheSize.
     */
    private void clearCache() {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                resetResourceState();
                FileUtils.deleteFolder(resourcePath);
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                cacheSizeText.setText("0M");
                cacheCleared = true;
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * 检查存储空间后开始下载apk
     */
    private void startResourceDownload(String apkUrl) {
        // A result of "TOO_SMART" is treated as not enough storage: only the low-memory toast is
        // shown and no download starts.
        storagePath = StorageUtils.getDownloadPath(314572800L);
        if (!"TOO_SMART".equals(storagePath)) {
            // Off wifi the download still proceeds; the toast only warns about mobile data use.
            if (!NetworkUtils.isWifi(this)) {
                Toast.makeText(this, "当前非wifi网络，请注意流量损耗", Toast.LENGTH_SHORT).show();
            }
            downloadApk(apkUrl, storagePath);
        } else {
            Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
        }
    }


    private void loadCacheSize() {
        // If getStoragePath returns "NO_PATH" or "TOO_SMART", the app's private data directory is
        // used, so for package x.y the path becomes /data/data/x.y/Resource/; otherwise
        // "Resource/" is appended to the returned path. This also sets the folder clearCache
        // deletes.
        resourcePath = StorageUtils.getStoragePath(0L);
        if ("NO_PATH".equals(resourcePath) || "TOO_SMART".equals(resourcePath)) {
            resourcePath = "/data/data" + File.separator + MyApplication.getInstance().getAppPackageName() + File.separator + "Resource/";
        } else {
            resourcePath = resourcePath + "Resource/";
        }
        // Measures the folder off the main thread and writes the formatted size into the cache
        // row.
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                emitter.onSuccess(FileUtils.getFormattedSize(resourcePath));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(String s) {
                cacheSizeText.setText(s);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Only a server version that AppUpdater.isNewerVersion rates newer than the installed one sets
     * hasUpdate, shows the latest-version text and makes the badge visible. A null server version
     * shows a data-error toast and clears hasUpdate.
     */
    private void refreshUpdateStatus() {
        if (latestVersion != null) {
            if (AppUpdater.isNewerVersion(latestVersion, String.valueOf(app.getAppVersion()))) {
                hasUpdate = true;
                versionText.setText("最新版本V" + latestVersion);
                updateBadge.setVisibility(View.VISIBLE);
            } else {
                hasUpdate = false;
            }
        } else {
            Toast.makeText(this, "服务器版本号数据异常", Toast.LENGTH_SHORT).show();
            hasUpdate = false;
        }
    }

    /**
     * Builds the clear-cache confirmation once during initData and keeps it in clearCacheDialog,
     * which onClick shows; the cancel callback is empty.
     */
    private void showClearCacheDialog() {
        ActionDialogBuilder builder = new ActionDialogBuilder(this);
        builder.setMessage("确认清除本地缓存资源数据？");
        builder.setNegativeText("取消");
        builder.setPositiveText("确认");
        builder.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {

            }
        });
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                // The spinner is created if missing, the confirmation is dismissed and the spinner
                // shown before clearCache starts; clearCache's success path dismisses it again.
                ensureProgressDialog();
                if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
                    clearCacheDialog.dismiss();
                }
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                clearCache();
            }
        });
        builder.build();
        clearCacheDialog = builder;
    }

    /**
     * Creates the spinner lazily and only once; back and outside touches cannot cancel it, so it
     * stays up until code dismisses it. initData hands this same instance to UpdateDialog.
     */
    private void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在清理缓存数据，请稍候");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }


    private void initView() {
        backButton = findViewById(R.id.back_btn);
        cacheSizeText = findViewById(R.id.clear_cache_text);
        versionText = findViewById(R.id.app_update_text);
        updateBadge = findViewById(R.id.app_update_tip);
        appVersionText = findViewById(R.id.tv_app_version);
        resourceLayout = findViewById(R.id.resource_cache);
        clearCacheLayout = findViewById(R.id.clear_cache);
        checkUpdateLayout = findViewById(R.id.check_update);
        accountSecurityLayout = findViewById(R.id.account_security);
        aboutUsLayout = findViewById(R.id.about_us);
        logoutLayout = findViewById(R.id.logout);
    }

    private void initData() {
        // Must come before the UpdateDialog constructor, which receives progressDialog.
        ensureProgressDialog();
        versionChecker = new CheckVersionHelper(this);
        updateDialog = new UpdateDialog(this, R.style.MyCheckVersionDialogStyle, progressDialog);
        apkDownloader = new AppUpdater(this);
        // app is read by the version check below and later by resetResourceState,
        // refreshUpdateStatus and onClick.
        app = MyApplication.getInstance();
        loadCacheSize();
        showClearCacheDialog();
        appVersionText.setText("App Version: " + app.getAppVersion());
        // The result callback stores version, download URL and release notes and then refreshes
        // hasUpdate and the badge; a failure only shows a network toast and leaves hasUpdate
        // false.
        versionChecker.checkVersion(3, String.valueOf(app.getDefaultUser()), new CheckVersionHelper.CheckVersionCallback() {
            @Override
            public void onResult(CheckVersionBean checkVersionBean) {
                latestVersion = checkVersionBean.getVersion();
                apkUrl = checkVersionBean.getUrl();
                releaseNote = checkVersionBean.getRelease_note();
                refreshUpdateStatus();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(SettingActivity.this, "网络异常，请检查网络重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        accountSecurityLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        resourceLayout.setOnClickListener(this);
        // UpdateDialog reports dismiss, download, cancel and confirm back to this activity through
        // these four listeners.
        updateDialog.setOnDismissListener(this);
        updateDialog.setDownloadListener(this);
        updateDialog.setCancelListener(this);
        updateDialog.setActionListener(this);
    }

    /**
     * 下载apk
     */
    private void downloadApk(String apkUrl, String storagePath) {
        apkDownloader.downloadTool(3, apkUrl, storagePath, new AppUpdater.FileDownloadListener() {
            @Override
            public void onFileDownloaded(File file) {
                // Closing the dialog fires onDismiss, which calls cancelDownload and re-enables
                // the update row, before the downloaded file goes to installApk.
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                apkDownloader.installApk(SettingActivity.this, file);
            }

            @Override
            public void onProgress(long total, long current, boolean done) {
                Log.i(logTag, "onProgress: 111111111111111::" + updateDialog.isShowing());
                if (updateDialog != null && updateDialog.isShowing()) {
                    Log.i(logTag, "onProgress: 111111111111111");
                    // Sizes are truncated to whole megabytes: with total 52,428,800 and current
                    // 12,582,912 bytes, totalSize is 50, currentSize 12 and progress 12*100/50 =
                    // 24. With a total under 1 MB, totalSize is 0 and progress stays 0 instead of
                    // dividing by zero.
                    int totalSize = (int) (total / 1024 / 1024);
                    updateDialog.setTotalSizeText(totalSize);
                    int currentSize = (int) (current / 1024 / 1024);
                    updateDialog.setProgressText(currentSize);
                    int progress = totalSize > 0 ? currentSize * 100 / totalSize : 0;
                    Log.i(logTag, "onProgress: 00000000:::::" + progress);
                    updateDialog.setProgress(progress);
                }
            }

            @Override
            public void onError(String message) {
                // A failed download only closes the dialog; no message is shown.
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
        });
    }

    /**
     * Called by UpdateDialog when the user asks to download; the URL goes through the storage
     * check first.
     */
    @Override
    public void onDownloadRequested(String downloadUrl) {
        startResourceDownload(downloadUrl);
    }


    /**
     * 退出当前用户
     */
    public void ShowExitDialog(View view) {
        // 退出确认提示框
        ActionDialogBuilder builder = new ActionDialogBuilder(this);
        builder.setMessage("确认退出当前账号？");
        builder.setNegativeText("取消");
        builder.setPositiveText("确认");
        builder.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
            }
        });
        // Confirming runs doExitUser and then restarts the login screen; the cancel callback is
        // empty.
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                doExitUser(SettingActivity.this);
                LoginActivity.restartLogin(SettingActivity.this, false);
            }
        });
        builder.build();
        // Shows the confirmation anchored at the tapped logout view.
        builder.showAtLocation(view);
    }

    /**
     * onCancel and onConfirm only close the update dialog, which in turn triggers onDismiss.
     */
    @Override
    public void onCancel() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        bindListeners();

    }


    /**
     * Every close of the update dialog ends here: a running download is cancelled and the update
     * row, disabled by onClick while the dialog is up, is enabled again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (apkDownloader != null) {
            apkDownloader.cancelDownload();
        }
        checkUpdateLayout.setEnabled(true);
    }


    @Override
    public void onConfirm() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.account_security:
                startActivity(new Intent(SettingActivity.this, AccountSecurityActivity.class));
                break;
            case R.id.check_update:
                // Tapping the update row clears the need-update flag, disables the row against
                // repeated taps and hides the badge. With an update, setupView gets the URL,
                // version and notes and the row stays disabled until onDismiss; without one it is
                // re-enabled at once.
                UserStatusManager.setNeedUpdateApk(false);
                checkUpdateLayout.setEnabled(false);
                updateBadge.setVisibility(View.INVISIBLE);
                if (hasUpdate) {
                    updateDialog.setupView(false, apkUrl, latestVersion, releaseNote, updateDialog);
                } else {
                    Toast.makeText(this, "已是最新版本了", Toast.LENGTH_SHORT).show();
                    checkUpdateLayout.setEnabled(true);
                }
                break;
            case R.id.logout:
                ShowExitDialog(v);
                break;
            case R.id.clear_cache:
                clearCacheDialog.show();
                break;
            case R.id.resource_cache:
                // The resource screen opens only when the application has a non-empty version id;
                // a null or empty id shows the coming-soon toast.
                if (!TextUtils.isEmpty(app.getVersionId())) {
                    startActivity(new Intent(SettingActivity.this, ResourceDownloadActivity.class));
                } else {
                    Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.about_us:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
        }
    }

    /**
     * Filled by the version callback and passed to setupView along with apkUrl and latestVersion.
     */
    private String releaseNote;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Collects denied permissions only when both arrays are non-empty and of equal length;
        // permissions [A, B] with results [granted, denied] yield [B].
        List<String> permissionsList = new ArrayList<>();
        if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0 && permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permissions[i]);
                }
            }
        }
        if (permissionsList.size() > 0) {
            permissions = permissionsList.toArray(new String[permissionsList.size()]);
            for (String permission : permissions) {
                // For each denied permission the system will not show a rationale for, the app's
                // settings page is opened so the user can grant it there.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    openAppSettings();
                }
            }
        }
    }

    /**
     * Opens the system details page for this app's package.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", MyApplication.getInstance().getPackageName(), null));
        startActivity(intent);
    }

}
