/*
 * Shows one agreement document in a WebView, chosen by the integer "type" extra. Only types 1, 2
 * and 3 send a request, and the url from the response is loaded. An inline HTML message is shown
 * instead for any other type or for an empty url. The WebView is built in code and placed in a
 * container; onDestroy empties it, detaches it, destroys it and cancels the request by its tag.
 */
package com.brivetro.highstudent.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.request.params.CategoryRequestParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.UserAgreementBean;
import io.reactivex.disposables.Disposable;

public class PrivacyAgreementActivity extends BaseActivity {
    private ImageView backButton;
    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout webContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        initView();
        initData();
        bindListeners();
    }

    private void initData() {
        // A missing extra reads as 0, which falls through to the error page below.
        int type = getIntent().getIntExtra("type", 0);
        if (type != 1 && type != 3 && type != 2) {
            webView.loadData("<html> <body> 参数出错 </body> </html>", "text/html", "UTF-8");
        } else {
            // The type value is sent as the category, so type 1 and type 3 fetch the same
            // documents that the consent screen's two links point to.
            RetrofitHandler.init().getUserAgreement(new CategoryRequestParams().buildCategoryParams(type))
                    .compose(RxTransformerHelper.observableIO2Main(this)).subscribe(new BaseObserver<UserAgreementBean>() {

                @Override
                protected void onSuccess(UserAgreementBean bean) {
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        webView.loadUrl(bean.getUrl());
                    } else {
                        webView.loadData("<html> <body> 页面打开失败，请重试 </body> </html>", "text/html", "UTF-8");
                    }
                }

                @Override
                protected void onFailure(String msg) {
                    // On failure only a toast appears and the WebView stays blank.
                    Toast.makeText(PrivacyAgreementActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onMySubscribe(Disposable d) {
                    // This tag must match the string passed to cancel in onDestroy character for
                    // character.
                    RxDisposableManagerImpl.getInstance().add("PrivacyAgreementActivit", d);
                }
            });
        }
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back_agreement);
        webContainer = findViewById(R.id.ll_web_agreement);
        progressBar = findViewById(R.id.pb_progress);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        // Created in code with the application context and added to webContainer at full width and
        // height; onDestroy later removes it from that parent.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(params);
        webContainer.addView(webView);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时取消加载
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // While loading, the bar shows the current percentage, and it is hidden once
                // progress reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Content is blanked and history cleared first, then the view leaves its parent before
            // destroy, and the field is nulled so the check above skips it next time.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        RxDisposableManagerImpl.getInstance().cancel("PrivacyAgreementActivit");
        super.onDestroy();
    }
}
