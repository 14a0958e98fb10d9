/*
 * Shows an app-update dialog with the version, a one-item description list and update/later
 * buttons, then switches to a progress view when an update starts. A caller must run setupView
 * first, because it assigns the view fields that setProgress, setProgressText and setTotalSizeText
 * write to. Listeners are read at click time, so they can be set before or after setupView.
 * Tapping update first checks storage access for the running API level. Without access, it closes
 * the dialog and shows a full-screen explanation popup whose agree button opens the matching
 * system screen or permission request. With access, it hands the download address to
 * DownloadListener.
 */
package com.brivetro.highstudent.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.UpdateVersionAdapter;
import com.brivetro.highstudent.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateDialog extends Dialog {
    private Context context;
    private RelativeLayout progressLayout;
    private LinearLayout buttonLayout;
    private RecyclerView versionList;
    private LinearLayout detailLayout;
    private TextView versionText;
    private TextView hintText;
    private TextView laterButton;
    private TextView updateButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView totalSizeText;
    private LinearLayout downloadLayout;
    private TextView cancelButton;
    private ActionListener actionListener;
    private CancelListener cancelListener;
    private DownloadListener downloadListener;
    /**
     * Supplied by the caller; it is shown on the permission path and then hidden by
     * showPermissionTip.
     */
    private ProgressDialog progressDialog;
    /**
     * Sent with the all-files-access settings screen so the activity's result handler can
     * recognise it. requestStoragePermission uses request code 1 instead.
     */
    private static int PERMISSION_REQUEST_CODE = 101;

    // 存储读写权限
    private static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,// 本地读写权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * context must be an Activity, since the permission and popup code casts it.
     */
    public UpdateDialog(@NonNull Context context, int themeResId, ProgressDialog progressDialog) {
        super(context,themeResId);
        this.context = context;
        this.progressDialog = progressDialog;
    }

    /**
     * 请求所有文件访问权限
     */
    private void requestAllFilesAccess() {
        // ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION exists from API 30, and this is reached only
        // from the API 30+ branch of the agree handler.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        ((Activity)context).startActivityForResult(intent,PERMISSION_REQUEST_CODE);
    }

    /**
     * permissionContent must not be null, because equals is called on it. "1" and "2" select
     * specific explanations, and any other value gets the combined one. The popup covers the
     * screen and dims the activity to alpha 0.5 until it is dismissed.
     */
    public void showPermissionTip(String permissionContent, ProgressDialog progressDialog) {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_privacy_condition,null);
        TextView content = view.findViewById(R.id.content);
        TextView permissionHint = view.findViewById(R.id.permission_hint);
        TextView disagree = view.findViewById(R.id.disagree);
        TextView agree = view.findViewById(R.id.agree);
        if (permissionContent.equals("1")){
            content.setText("为了读取与存储您的学习数据\"外语通学生版\"需要使用您的照片与音视频权限");
        }else if (permissionContent.equals("2")){
            content.setText("为了下载更新软件\"外语通学生版\"需要使用访问创建文件权限");
        }else {
            content.setText("为保证您能正常查看并练习试题，\"外语通学生版\"需要使用您的照片、音视频以及文件权限");
        }
        permissionHint.setText("前往设置点击\"允许\"按钮，不设置点击\"禁止\"按钮！");
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // 不获取焦点，点击外部不消失
        popupWindow.setFocusable(false);
        // With focus and outside touches disabled, the shown code closes the popup only through
        // the two buttons below.
        popupWindow.setOutsideTouchable(false);

        // 取消按钮点击事件
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining requests no permission; the dismiss listener still restores the window
                // alpha.
                popupWindow.dismiss();
            }
        });

        // 同意按钮点击事件
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                        int sdkInt = Build.VERSION.SDK_INT;
                        // LOLLIPOP is API 21 and R is API 30. API 33 opens all-files access, API
                        // 28 makes a runtime WRITE_EXTERNAL_STORAGE request, and API 21 or lower
                        // opens this app's details page in system settings.
                        if (sdkInt >= Build.VERSION_CODES.R){
                            // Android 11 及以上
                            requestAllFilesAccess();
                        }else if (sdkInt > Build.VERSION_CODES.LOLLIPOP && sdkInt < Build.VERSION_CODES.R){
                            requestStoragePermission((Activity)context);
                        }else{
                            Intent localIntent = new Intent();
                            localIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package: URI points the settings screen at this app.
                            localIntent.setData(Uri.fromParts("package", ((Activity)context).getPackageName(), null));
                            context.startActivity(localIntent);
                        }
                    }
                });
            }
        });

        //添加pop窗口关闭事件、控制背景的颜色
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
                attributes.alpha = 0.5f;
                ((Activity) context).getWindow().setAttributes(attributes);
            }
        });

        // Whichever button closes the popup, this resets the activity window to full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
                        attributes.alpha = 1f;
                        ((Activity) context).getWindow().setAttributes(attributes);
                    }
                });

            }
        });
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 显示PopupWindow
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });

    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Shows the value with an "M" suffix, so 12 becomes "12M".
     */
    public void setProgressText(int value){
        progressText.setText(value+"M");
    }

    public void setProgress(int value){
        progressBar.setProgress(value);
    }

    public void setTotalSizeText(int value){
        totalSizeText.setText(value+"M");
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * A null or empty description is replaced with a fixed placeholder, and update is the address
     * handed to DownloadListener. The dialog is shown before its click handlers are attached, and
     * the same dialog is returned.
     */
    public UpdateDialog setupView(boolean isRequired, String update, String version, String description, UpdateDialog dialog) {
        dialog.setContentView(R.layout.dialog_update);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        versionText = dialog.findViewById(R.id.version);
        // A version of "2.1" is shown as "V2.1".
        versionText.setText("V"+version);
        buttonLayout = dialog.findViewById(R.id.button_layout);
        detailLayout = dialog.findViewById(R.id.detail_layout);
        versionList = dialog.findViewById(R.id.update_content);
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(description)){
            description = "暂无内容";
        }
        list.add(description);
        UpdateVersionAdapter adapter = new UpdateVersionAdapter(context, list);
        versionList.setAdapter(adapter);
        LinearLayoutManager myLinearLayoutManager = new LinearLayoutManager(context);
        myLinearLayoutManager.setAutoMeasureEnabled(true);
        versionList.setLayoutManager(myLinearLayoutManager);

        hintText = dialog.findViewById(R.id.hint_text);
        laterButton = dialog.findViewById(R.id.disagree);
        // GONE also removes the later button's space, so a required update offers no way to skip.
        if (isRequired) {
            laterButton.setVisibility(View.GONE);
        } else {
            laterButton.setVisibility(View.VISIBLE);
        }
        updateButton = dialog.findViewById(R.id.update_button);
        progressLayout = dialog.findViewById(R.id.progress_layout);
        progressBar = dialog.findViewById(R.id.progress_bar);
        progressText = dialog.findViewById(R.id.progress_text);
        totalSizeText = dialog.findViewById(R.id.total_size);
        downloadLayout = dialog.findViewById(R.id.download_layout);
        cancelButton = dialog.findViewById(R.id.cancel_button);
        dialog.show();
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When ClickUtils.canClick() returns false, only a toast is shown.
                if (ClickUtils.canClick()) {
                    // 未获得存储权限时先提示授权
                    if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                            && Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                            && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            && !Environment.isExternalStorageManager())) {
                        // Access is missing on API 22–29 without WRITE_EXTERNAL_STORAGE, or on API
                        // 30+ when the app is not an external storage manager; API 21 and lower
                        // always go ahead. For example, API 31 with manager access granted skips
                        // this branch and starts the download view.
                        dialog.dismiss();
                        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
                        showPermissionTip("2", progressDialog);
                    } else {
                        // The buttons, details and hint become INVISIBLE rather than GONE, so the
                        // dialog keeps its size while the progress views take over.
                        buttonLayout.setVisibility(View.INVISIBLE);
                        detailLayout.setVisibility(View.INVISIBLE);
                        hintText.setVisibility(View.INVISIBLE);
                        progressLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        if (downloadListener != null)
                            downloadListener.onDownloadRequested(update);
                        downloadLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(context, "已经点过请稍等", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The dialog is not dismissed here, so the listener is expected to close it.
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null)
                    cancelListener.onCancel();
            }
        });
        return dialog;
    }

    /**
     * Requests both storage permissions only when write access is missing, using request code 1.
     * Any exception is printed and swallowed.
     */
    public void requestStoragePermission(Activity activity) {
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked by the later button.
     */
    public interface ActionListener {
        void onConfirm();
    }

    /**
     * Receives the update address when a download is started.
     */
    public interface DownloadListener {
        void onDownloadRequested(String url);
    }

    /**
     * Invoked by the cancel button in the download view.
     */
    public interface CancelListener {
        void onCancel();
    }
}
