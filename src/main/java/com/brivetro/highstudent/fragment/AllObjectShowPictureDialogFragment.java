/*
 * Shows one image in a black dialog by wrapping its URL in a small HTML page, writing that page to
 * picture.html under an html/ folder of the storage path, and pointing a WebView at the file.
 * newInstance puts the URL in the arguments bundle, onCreate reads it back, and onCreateView
 * inflates the layout, keeps the WebView in two fields and starts the load. onStart sizes the
 * window to 360 by 550 dp, centered. onDestroyView blanks, detaches and destroys the WebView and
 * clears the static instance only when it still refers to this fragment.
 */
package com.brivetro.highstudent.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

public class AllObjectShowPictureDialogFragment extends DialogFragment {
    private WebView webView;
    /**
     * Holds the most recently created fragment; onDestroyView clears it only when it still points
     * at itself, so an older dialog's teardown cannot clear a newer one.
     */
    private static AllObjectShowPictureDialogFragment instance;
    private String url;

    /**
     * Builds the page by string concatenation: a head that pulls jQuery from the app assets, then
     * a body with one img filling 100% width and height. The page is written to disk first and
     * then loaded by file URL instead of being passed to the WebView as data.
     */
    private void loadPictureHtml(String url) {
        String html = "";
        String h1 = "<!DOCTYPE html> <html>";
        html += h1;

        html += "<head><meta charset=\"utf-8\" />";

        String jqueryJs = "<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script> ";
        html += jqueryJs;

        html += "</head>";
        // htmlEncode escapes quotes and angle brackets so the URL stays inside the src attribute;
        // a null URL becomes an empty src.
        String img = "<img src=\"" + TextUtils.htmlEncode(url == null ? "" : url) + "\" overflow-y=\"hidden\" width=\"100%\" height=\"100%\"/>";
        html += "<body>" + img + "</body>";
        html += "</html>";


        // saveHtmlFile returns quietly when storage is not mounted or reports NO_PATH. loadUrl
        // below is then skipped, so no older picture.html is shown.
        saveHtmlFile(html);
        WebSettings webSettings = webView.getSettings();
        //允许加载本地文件
        webSettings.setAllowFileAccess(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        //不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        //自适应分辨率
        webSettings.setUseWideViewPort(true);
        //设置字体大小百分比
        webSettings.setTextZoom(200);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放操作
        webSettings.setLoadWithOverviewMode(true);
        // Repeats the storage checks made in saveHtmlFile with the same argument, so the path
        // loaded here is built the same way as the path written there.
        String absolutePath = StorageUtils.getStoragePath(5000);
        if ("NO_PATH".equals(absolutePath) || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // Same folder that saveHtmlFile creates and writes into.
        String htmlPath = absolutePath + "html/";

        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setHorizontalScrollBarEnabled(false);  //水平不显示


        webView.loadUrl("file:///" + htmlPath + "picture.html");
    }

    private void loadPicture() {
        loadPictureHtml(url);
    }

    /**
     * The URL travels in the arguments bundle, which is where onCreate reads it from.
     */
    public static AllObjectShowPictureDialogFragment newInstance(String img_url) {
        Bundle args = new Bundle();
        instance = new AllObjectShowPictureDialogFragment();
        args.putString("url", img_url);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments url stays null, and the page is built with an empty image source.
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                // Window features only take effect before the window's content is set, which is
                // why they are requested here during view creation.
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }


        View view = inflater.inflate(R.layout.fragment_list_object_show_picture_layout, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉titile
        webView = view.findViewById(R.id.dialog_WebView);
        // onDestroyView tears the view down only through this field and then nulls it; webView
        // keeps its reference.
        dialogWebView = webView;

        loadPicture();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset below make a repeated call do nothing.
        if (dialogWebView != null) {
            // destroy 之前先将Webview 从父控件移除
            dialogWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            dialogWebView.clearHistory();
            ((ViewGroup) dialogWebView.getParent()).removeView(dialogWebView);
            dialogWebView.destroy();
            dialogWebView = null;
        }
        // Only the fragment that newInstance last created clears the static reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // requireNonNull throws when the dialog has no window, so nothing below runs in that
            // case.
            WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();
            params.gravity = Gravity.CENTER;
            int height, width;
            // ScreenUtils converts the fixed 360 by 550 dp size to pixels for the device density.
            width = ScreenUtils.dpToPx(getActivity(), 360);
            height = ScreenUtils.dpToPx(getActivity(), 550);
            params.width = width;
            params.height = height;
            if (window != null) {
                window.setLayout(params.width, params.height);
            }
            window.setBackgroundDrawableResource(android.R.color.black);
        }
    }

    /**
     * Writes fileText to picture.html, replacing any earlier page. It returns without writing when
     * external storage is not mounted (only logged) or when the storage path is NO_PATH (a toast
     * is shown); any exception while writing is logged and swallowed, so loadPictureHtml still
     * goes on to its own checks and the load.
     */
    private void saveHtmlFile(String fileText) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }

        String fileName = "picture.html";
        try {
            String absolutePath = StorageUtils.getStoragePath(5000);
            if ("NO_PATH".equals(absolutePath)) {
                Toast.makeText(getContext(), "存储空间不足", Toast.LENGTH_SHORT).show();
                return;
            }
            String htmlPath = absolutePath + "html/";
            File dirNew = new File(htmlPath);
            // mkdirs also creates missing parent folders, which the mkdir call below would not.
            if (!dirNew.exists() && !dirNew.isDirectory()) {
                dirNew.mkdirs();
            }

            File path = new File(htmlPath);
            File file = new File(htmlPath + fileName);

            if (!path.exists()) {
                Log.d("TestFile", "Create the path:" + htmlPath);
                path.mkdir();

            }
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();

            }

            // Opening the stream truncates the existing file, so each call fully replaces the
            // previous page; the finally block closes it even when write throws.
            FileOutputStream stream = new FileOutputStream(file);
            try {
                // getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the page's meta charset.
                byte[] buf = fileText.getBytes();
                stream.write(buf);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            Log.e("TestFile", "Error on writeFilToSD.");
            e.printStackTrace();
        }
    }

    private WebView dialogWebView;

}
