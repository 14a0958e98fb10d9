/*
 * Shows one message as a dialog, either a native card or a web page, chosen by the mode set
 * through newInstance. newInstance stores mode, messageId, url and alertUrl in the arguments,
 * onCreate reads them back into fields, and onCreateView builds the matching layout, so the
 * arguments must be set before the fragment is created. In web mode, a WebViewClient and a
 * WebChromeClient switch between a loading panel, the page and a reload prompt. JsBridge lets the
 * page open url in AdvertisementActivity, mark the message read and close the dialog.
 * onDestroyView tears the WebView down when one was created.
 */
package com.brivetro.highstudent.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.AdvertisementActivity;
import com.brivetro.highstudent.utils.MessageRepository;

/**
 * Dialog with two modes. Mode 1 inflates a native card whose button opens AdvertisementActivity
 * with url. Mode 2 shows alertUrl in a WebView that pages can call back into. Any other mode gives
 * no view.
 */
public class MessageDialogFragment extends DialogFragment implements View.OnClickListener {
    private LinearLayout loadingView;
    private WebView webView;
    private TextView statusText;
    private ProgressBar webProgressBar;
    private ProgressBar loadingProgressBar;
    /**
     * 0 means there is no message to mark as read when the page opens the detail.
     */
    private int messageId;
    /**
     * Holds the dialog most recently built by newInstance. The bridge methods dismiss the enclosing
     * fragment, not this field.
     */
    private static MessageDialogFragment instance;
    private String url;
    private String alertUrl;
    private int mode; // 1 自定义  2 活动
    /**
     * Arguments go in a Bundle rather than straight into fields, so they are restored when the
     * framework recreates the fragment; the returned dialog is not shown here.
     */
    public static MessageDialogFragment newInstance(int mode, int messageId, String alertUrl, String url) {
        instance = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putInt("messageId", messageId);
        args.putString("url", url);
        args.putString("alertUrl", alertUrl);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Makes the dialog window's background transparent so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // mode was read from the arguments in onCreate, which runs before onCreateView.
        if(mode == 1){
            View view = inflater.inflate(R.layout.view_alert_message, container, false);
            Button button = view.findViewById(R.id.btn_live);
            button.setOnClickListener(this);
            ImageView imageView = view.findViewById(R.id.iv_cancel);
            imageView.setOnClickListener(this);
            return view;
        }else if(mode == 2){
            View view = inflater.inflate(R.layout.view_alert_web, container, false);
            webProgressBar = view.findViewById(R.id.pr_web);
            webView = view.findViewById(R.id.wv_alert_web);
            loadingProgressBar = view.findViewById(R.id.web_pb);
            statusText = view.findViewById(R.id.status_tv);
            loadingView = view.findViewById(R.id.loading_layout);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Exposes JsBridge to page scripts as the global JsToAndroid, so the page can call
            // viewDetailLive() or dimiss().
            webView.addJavascriptInterface(new JsBridge(), "JsToAndroid");
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // The mixed-content setting is applied only above API 21, that is from API 22 on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webView.getSettings().setBlockNetworkImage(false);
            webView.loadUrl(alertUrl);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url2) {
                    super.onPageFinished(view, url2);
                    // Hides the loading panel and shows the page once a load finishes.
                    loadingView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each new load, including a reload from the prompt, puts the panel back into
                    // its loading state with the spinner visible.
                    loadingView.setVisibility(View.VISIBLE);
                    statusText.setText("正在加载中……");
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Newer request-based error callback, used on API 23 and up, also for images
                    // and scripts. Only the page itself failing shows the same reload prompt as the
                    // older overload below.
                    super.onReceivedError(view, request, error);
                    if (request.isForMainFrame()) {
                        loadingView.setVisibility(View.VISIBLE);
                        statusText.setText("请点击重新加载");
                        loadingProgressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Older error callback: any reported failure swaps the page for the reload
                    // prompt and hides the spinner.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    loadingView.setVisibility(View.VISIBLE);
                    statusText.setText("请点击重新加载");
                    loadingProgressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // 证书无效时不继续加载
                    sslErrorHandler.cancel();
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation the page starts is dropped and alertUrl is loaded again
                    // instead, so the dialog stays on its own page; returning true tells the
                    // WebView not to load the requested url.
                    webView.loadUrl(alertUrl);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // At 100 the top bar hides; at, say, 40 it is shown filled to 40.
                    if (newProgress == 100) {
                        webProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {
                        webProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        webProgressBar.setProgress(newProgress);//设置进度值
                    }
                }
            });
            // 点击reload
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reload prompt is shown in statusText, so tapping that text retries the
                    // current page, which onPageStarted turns back into the loading state.
                    webView.reload();
                }
            });
            return view;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        if (webView!=null) {
            // The WebView is blanked and its history cleared, then detached from its parent before
            // destroy(), since a WebView still attached to a view hierarchy should not be
            // destroyed; webView is nulled so a second call skips this block.
            webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            webView.clearHistory();
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            mode = getArguments().getInt("mode");
            messageId= getArguments().getInt("messageId");
            alertUrl = getArguments().getString("alertUrl");
            url = getArguments().getString("url");
        }
    }
    @Override
    public void onClick(View view) {
        // Card mode only: the close icon dismisses, and the main button opens url in
        // AdvertisementActivity before dismissing.
        switch (view.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.btn_live:
                Intent intent = new Intent(getContext(), AdvertisementActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Page scripts call these methods through the JsToAndroid name, and they run on a WebView
     * thread, not the main thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void viewDetailLive(){
            Intent intent = new Intent(getContext(), AdvertisementActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            // Marks the message read only when a real id was given; the null argument is passed as
            // is.
            if (messageId != 0) {
                MessageRepository messageRepository = new MessageRepository(getContext());
                messageRepository.readMessage(messageId, null);
            }
            dismiss();
        }
        @JavascriptInterface
        public void dimiss(){
            dismiss();
        }
    }
}
