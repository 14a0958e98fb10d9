/*
 * Shows the web page named by the "url" intent extra in a MyWebView, with a back button, a
 * progress bar and an error layout. refreshView checks the URL first and shows the error layout
 * instead of loading when the URL is empty or invalid. Otherwise it loads the page, enables
 * JavaScript and zoom, and installs clients. These clients switch to the error layout on load or
 * HTTP errors, drive the progress bar, and remove one page element after each load.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.view.MyWebView;

import java.net.MalformedURLException;
import java.net.URL;

public class AdvertisementActivity extends BaseActivity {

    private ImageView backButton;
    private LinearLayout errorLayout;
    private MyWebView webView;
    private ProgressBar progressBar;

    private String url;

    private void initData() {
        url = getIntent().getStringExtra("url");

    }

    private void initView() {
        backButton = findViewById(R.id.back_bt);
        errorLayout = findViewById(R.id.layout_error);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
    }


    /**
     * A URL counts as valid only if java.net.URL can parse it and it passes both
     * URLUtil.isValidUrl and Patterns.WEB_URL. A MalformedURLException counts as invalid.
     */
    private boolean isValidUrl(String url) {
        boolean isUrl;
        try {
            new URL(url);
            isUrl = URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException e) {
            isUrl = false;
        }
        return isUrl;
    }

    private void setBackClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void refreshView() {
        // TextUtils.isEmpty catches both a missing extra (null) and an empty string before
        // isValidUrl is reached.
        if (TextUtils.isEmpty(url) || !isValidUrl(url)) {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); //是否支持缩放
        webSettings.setBuiltInZoomControls(true); //启用内置缩放控件
        webSettings.setUseWideViewPort(true); //调整到适合webView的大小
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On a load error the page and progress bar are hidden and the error layout is
                // shown instead; HTTP errors below are handled the same way.
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webView != null) {
                    // After each page load, removes the first element with class
                    // rich_media_area_extra from the page. The callback ignores the script's
                    // result.
                    webView.evaluateJavascript("javascript:document.getElementsByClassName('rich_media_area_extra')[0].remove()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 100 shows the bar with that value, and 100 hides it.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // initData only reads the intent, so its place before initView is harmless. refreshView
        // must come after both, because it uses url and the views.
        initData();
        initView();

        setBackClickListener();
        refreshView();
    }


}
