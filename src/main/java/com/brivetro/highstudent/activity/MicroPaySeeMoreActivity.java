/*
 * Shows a web page in a WebView built in code with the application context and added to the
 * layout's container; the page's address is fetched through MicroLectureHelper. setupWebView
 * configures the view, attaches a progress listener that drives the progress bar and a
 * page-finished hook that removes the first element of a given class, then starts the fetch. An
 * empty fetched address loads a short HTML error page instead, and a fetch error is shown as a
 * toast. onDestroy clears, detaches and destroys the WebView and nulls the field, which the async
 * callbacks check before using it.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.entity.SeeMoreMicroBean;
import com.brivetro.highstudent.utils.SafeClickListener;

public class MicroPaySeeMoreActivity extends BaseActivity{

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout webContainer;

    /**
     * No extras are passed; the page address comes from the fetch.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MicroPaySeeMoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_micro_seemore);
        initViews();

        setupWebView();

    }


    private void setupWebView() {

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // initViews must run before this so that webContainer is set when the view is added.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(layout);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webContainer.addView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//拒绝无效证书
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at 100 and otherwise shows the current percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each page load, and the value the script returns is ignored.
                if (webView != null) {
                    webView.evaluateJavascript("javascript:document.getElementsByClassName('rich_media_area_extra')[0].remove()",

                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                }
            }

        });

        MicroLectureHelper.fetchSeeMoreMicros(this, new MicroLectureHelper.SeeMoreCallback() {

            @Override
            public void onSuccess(SeeMoreMicroBean microUrlBean) {
                // The fetch can return after onDestroy has nulled webView, in which case nothing
                // is loaded.
                if (webView == null) {
                    return;
                }

                if (!TextUtils.isEmpty(microUrlBean.getUrl())) {
                    webView.loadUrl(microUrlBean.getUrl());
                    return;
                }

                String errorText = "<html> " +
                        "<body>" +
                        " 页面打开失败，请重试 " +
                        "</body>" +
                        " </html>";
                webView.loadData(errorText,
                        "text/html", "UTF-8");
            }

            @Override
            public void onError(String msg) {
                CommonUtils.showToast(MicroPaySeeMoreActivity.this, msg);
            }
        });

    }

    private void initViews() {
        ImageView backImage = findViewById(R.id.pay_back);
        progressBar = findViewById(R.id.mpay_progressbar);
        webContainer = findViewById(R.id.web_container);

        // A fast repeat tap goes to onFastClick, which does nothing; only onSafeClick closes the
        // page.
        backImage.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                MicroPaySeeMoreActivity.this.finish();
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {

            // Loads a blank page, clears history and detaches the view before destroying it.
            // getParent is non-null here because the view is still inside webContainer.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                    null);

            webView.clearHistory();

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);

            webView.destroy();

            webView = null;

        }

        super.onDestroy();
    }
}
