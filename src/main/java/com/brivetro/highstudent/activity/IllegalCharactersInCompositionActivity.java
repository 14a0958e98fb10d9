/*
 * Hosts an HTML text editor in a WebView, loaded from template files copied into an "Html" folder
 * under the app's internal files directory, and fills it with the composition text from the "text"
 * extra once the page finishes loading. Submit, or the confirm button of the back dialog, asks the
 * page for the edited text. The page hands the text back through the "android" bridge, which
 * stores it and posts checkRunnable to the Handler. The check either accepts the text and returns
 * it with type "1", or shows the illegal-characters dialog. The discard button of the back dialog
 * returns type "2" instead.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.HtmlResourceHelper;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import org.json.JSONObject;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IllegalCharactersInCompositionActivity extends AppCompatActivity {
  private WebView webView;
  /**
   * The latest text received from the page, set by the bridge before each check is posted; it
   * starts non-null so that matcher() always gets a string.
   */
  private String currentText = "";
  /**
   * Value returned to the caller in the "textss" extra; the bridge sets it to the same text as
   * currentText.
   */
  private String resultText;
  private String originalText;
  private TextView submitButton;
  private HtmlResourceHelper templateManager;
  /**
   * The dialog most recently built; button callbacks dismiss through this field, so it is assigned
   * before show() is called.
   */
  private ActionDialogBuilder dialog;
  private JsBridge jsBridge;
  private boolean modified;
  private ImageView backButton;
  /**
   * Created on the thread that constructs the activity, so posted work runs on the UI thread.
   */
  private Handler handler = new Handler();
  private Runnable checkRunnable = new Runnable() {
    public void run() {
      // Wraps every pattern match in a red span and compares the result with the input; the text
      // passes only when the wrapped text equals the original.
      Matcher matcher = Pattern.compile("").matcher(currentText);
      String processedText = matcher.replaceAll("<span style=\"color:red;\">$0</span>");
      if (currentText.equals(processedText)) {
        // JSONObject.quote turns the text into an escaped JavaScript string literal, so quotes or
        // line breaks in the composition cannot break the javascript: URL.
        webView.loadUrl("javascript:setTopText(" + JSONObject.quote(resultText) + ")");
        Toast.makeText(IllegalCharactersInCompositionActivity.this, "", Toast.LENGTH_SHORT).show();
        modified = true;
        finishWithResult("1");
      } else {
        showIllegalCharsDialog();
      }
    }
  };

  public class JsBridge {
    @JavascriptInterface
    public void requestText(String text) {
      currentText = text;
      resultText = text;
      handler.post(checkRunnable);
    }
  }

  private void requestModifiedText() {
    // Returns nothing; the check runs only when the page later calls requestText on the bridge.
    webView.loadUrl("javascript:getAfterModification()");
  }

  /**
   * The caller receives result code 10000 with the text in "textss" and the outcome in "type".
   */
  private void finishWithResult(String type) {
    Intent intent = new Intent();
    intent.putExtra("textss", resultText);
    intent.putExtra("type", type);
    setResult(10000, intent);
    finish();
  }

  private void initData() {
    jsBridge = new JsBridge();
    Intent intent = getIntent();
    originalText = intent.getStringExtra("text");
    templateManager = new HtmlResourceHelper();
    String templatePath = templateManager.getResourcePath();
    String basePath = MyApplication.getInstance().getFilesDir().getPath() + File.separator + "Html" + File.separator;
    if (TextUtils.isEmpty(basePath)) {
      finish();
    }
    templateManager.copyResources(templatePath, basePath, "");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
    // The interface is registered before loadUrl, because a WebView exposes added JavaScript
    // objects only to pages loaded after the call.
    webView.addJavascriptInterface(jsBridge, "android");
    WebSettings settings = webView.getSettings();
    settings.setAllowFileAccess(true);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setJavaScriptEnabled(true);
    settings.setDisplayZoomControls(false);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    webView.setWebViewClient(new WebViewClient() {
      // The page functions are called only after the page has finished loading, because before
      // that setTextarea, setTopText and adjustStyle do not yet exist.
      public void onPageFinished(WebView view, String url) {
        webView.loadUrl("javascript:setTextarea(" + JSONObject.quote(originalText) + ")");
        webView.loadUrl("javascript:setTopText(" + JSONObject.quote(originalText) + ")");
        webView.loadUrl("javascript:adjustStyle()");
      }
    });
    webView.loadUrl("file:///" + basePath + "");
  }

  private void initView() {
    webView = findViewById(R.id.id_textarea_keyboard_provision_illegal_characters);
    backButton = findViewById(R.id.img_back);
    submitButton = findViewById(R.id.tv_submit);
  }

  private void bindListeners() {
    backButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        showModifyDialog();
      }
    });
    submitButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        requestModifiedText();
      }
    });
  }

  /**
   * Back-button dialog: the negative button returns type "2" with resultText as it stands, which
   * is null if the page never sent text; the positive button submits through the same path as the
   * submit button.
   */
  public void showModifyDialog() {
    ActionDialogBuilder builder = new ActionDialogBuilder(this);
    builder.setTitle("");
    builder.setMessage("");
    builder.setNegativeText("");
    builder.setPositiveText("");
    builder.setNegativeCallback(new ButtonCallback2() {
      public void onButtonClick() {
        dialog.dismiss();
        finishWithResult("2");
        finish();
      }
    });
    builder.setPositiveCallback(new ButtonCallback2() {
      public void onButtonClick() {
        requestModifiedText();
        dialog.dismiss();
      }
    });
    builder.build();
    dialog = builder;
    builder.show();
  }

  /**
   * Shown when the check fails; dismissing it leaves the user on the editor to change the text.
   */
  public void showIllegalCharsDialog() {
    ActionDialogBuilder builder = new ActionDialogBuilder(this);
    builder.setTitle("");
    builder.setMessage("您的作文存在非法字符，请修改");
    builder.setPositiveText("");
    builder.setPositiveCallback(new ButtonCallback2() {
      public void onButtonClick() {
        dialog.dismiss();
      }
    });
    builder.build();
    dialog = builder;
    builder.show();
  }

  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_textarea_keyboard_provision_illegal_characters);
    // initView has to come first, because initData configures and loads the webView found there.
    initView();
    bindListeners();
    initData();
  }

  protected void onDestroy() {
    // Removes a pending check so it cannot run against the WebView after the activity is
    // destroyed.
    handler.removeCallbacks(checkRunnable);
    super.onDestroy();
  }
}
