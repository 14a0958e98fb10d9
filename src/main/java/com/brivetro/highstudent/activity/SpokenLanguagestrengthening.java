/*
 * Shows a recitation practice page for one text. onCreate reads a StudyInfo, a list of
 * TestCtrlInfos and an HTML fragment from the Intent. initView wraps the fragment in a fixed page
 * with four action buttons, writes it to a file and loads it through PracticeScoreManager. Page
 * script calls the JsToAndroid bridge, which forwards each request to one ExerciseWebPresenter
 * together with the control list, level and count. The back button and onStop release that
 * presenter's audio.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.TestCtrlInfos;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.StudyInfo;

import java.util.ArrayList;
import java.util.List;

public class SpokenLanguagestrengthening extends AppCompatActivity {
    private WebView webView;
    private ImageView backButton;
    private StudyInfo testInfo;
    private String pageHtml;
    private JsToAndroid jsBridge;
    private ExerciseWebPresenter audioManager;
    private PracticeScoreManager htmlFileHelper;
    private String qhContent;
    /**
     * Starts as an empty list, but onCreate replaces it with the deserialized list, and that list
     * is what the recitation calls receive.
     */
    List<TestCtrlInfos> ctrlInfos = new ArrayList<>();

    private void initView() {
        backButton = findViewById(R.id.txt_qh_back);
        TextView actionButton = findViewById(R.id.txt_qh_all_points);
        webView = findViewById(R.id.qh_webView);

        // Audio is released before finish so that playback stops as soon as back is pressed;
        // onStop releases the exercise again later.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioManager.releaseResources();
                SpokenLanguagestrengthening.this.finish();
            }
        });

        jsBridge = new JsToAndroid();
        audioManager = new ExerciseWebPresenter(this);

        htmlFileHelper = new PracticeScoreManager(this);
        // Runs after audioManager and jsBridge exist, because buildQhPage registers the bridge and
        // configures the presenter.
        buildQhPage(webView);
    }

    private String htmlHead = "<html>" +
            "<head>" +
            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
            "<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">";

    final String htmlScripts = "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script>" +
            "<script type=\"text/javascript\" src=\"file:///android_asset/js/TopicBriefly.js\"></script>" +
            "<link href=\"file:///android_asset/css/TopicBriefly.css\" rel=\"stylesheet\" type=\"text/css\"/>" +
            "</head>" +
            "<body id=\"spoken_body\" style=\"overflow: hidden; \">";

    @SuppressLint("SetJavaScriptEnabled")
    private void buildQhPage(WebView webView) {
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }
        };
        webView.setWebChromeClient(chromeClient);

        pageHtml = htmlHead;
        pageHtml += htmlScripts;
        pageHtml += "<div class=\"spoken_qh_webView spoken_again_webView\">";
        // Only levels 14100 and 14600 wrap the fragment in an indented paragraph; for every other
        // level it is inserted unchanged.
        if (testInfo.getLevel() == 14100 || testInfo.getLevel() == 14600) {
            pageHtml += "<p class=\"spoken_question_p_indent\">" + qhContent + "</p>";
        } else {
            pageHtml += qhContent;
        }

        pageHtml += "</div>";
        // Each wrapper carries both a qh class and an again class, so stylesheet rules for either
        // name apply.
        pageHtml += "<div class=\"spoken_qh_border spoken_again_border\">";
        pageHtml += "<div class=\"spoken_qh_color spoken_again_color\">";
        pageHtml += "<div class=\"spoken_qh_relative_div spoken_again_relative_div\">";
        pageHtml += "<div class=\"spoken_play_btn_box\">";
        pageHtml += "<div class=\"qh_recording \"></div>";
        pageHtml += "<div><img src=\"file:///android_asset/img/again_recordq.png\" width=\"120px\" height=\"50px\" class=\"spoken_qh_recording_btn play\"/>";
        pageHtml += "<div class=\"qh_wave_cnt\">";
        pageHtml += "<div class=\"w_left\">";
        pageHtml += "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>" +
                "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
        pageHtml += "</div>";
        pageHtml += "<div class=\"time_box\">";
        pageHtml += "<span class=\"minute\"></span> : <span class=\"second\"></span>";
        pageHtml += "</div>";
        pageHtml += "<div class=\"w_right\">";
        pageHtml += "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>" +
                "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
        pageHtml += "</div>";
        pageHtml += "</div>";
        pageHtml += "</div>";
        pageHtml += "</div>";
        pageHtml += "<div class=\"spoken_qh_btn_box\">";
        pageHtml += "<div class=\"spoken_qh_read\"><d>点读</d></div>";
        pageHtml += "<div class=\"spoken_qh_said\"><d>点说</d></div>";
        pageHtml += "<div class=\"spoken_qh_word\"><d>补词</d></div>";
        pageHtml += "<div class=\"spoken_qh_fulltext\"><d>背全文</d></div>";
        pageHtml += "</div>";
        pageHtml += "</div>";
        pageHtml += "</div>";
        pageHtml += "</div>";
        pageHtml += "</body></html>";

        if (pageHtml != null){

            // 保存文件
            String htmlPath = htmlFileHelper.getHtmlPath(5 * 1024 * 1024);
            if (TextUtils.isEmpty(htmlPath)) {
                finish();
                return;
            }

            htmlFileHelper.writeTextFile(pageHtml, htmlPath, "txthtml.html");

            // Registered before setupWebView so that the page loaded there can see jsToAndroid.
            webView.addJavascriptInterface(jsBridge, "jsToAndroid");

            htmlFileHelper.setupWebView(webView, htmlPath);

            audioManager.setTestStruct(testInfo, true);
            audioManager.setWebView(webView);
        }

    }

    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_qh);

        intent = getIntent();
        Bundle bundle = intent.getBundleExtra("mBundle");
        Bundle bundleCtr = intent.getBundleExtra("mBundleCtr");
        // Both "mBundle" and "mBundleCtr" are required, or these lines throw. The list cast is
        // unchecked, so a wrong element type would fail only when the list is used.
        testInfo = (StudyInfo) bundle.getSerializable("TestStruct");
        ctrlInfos = (List<TestCtrlInfos>) bundleCtr.getSerializable("TestCtrlInfos");
        qhContent = intent.getStringExtra("QhHtml");

        // Called after the extras are read because buildQhPage reads testInfo and qhContent.
        initView();
    }

    @Override
    protected void onStop() {
        if (audioManager != null) {
            audioManager.releaseSpokenExercise();
        }
        super.onStop();
    }

    public class JsToAndroid{
        /**
         * spokenQhFulltext and spokenQhSentence make the same presenter call, passing null as the
         * fourth argument; they differ only in the text the page passes.
         */
        @JavascriptInterface
        public void spokenQhFulltext(String text){
            // 背全文
            audioManager.startSpokenExercise(ctrlInfos, testInfo.getCount()+"", text, null, testInfo.getLevel());
        }

        @JavascriptInterface
        public void spokenProblemAudio(String text,boolean isLast,String type){
            // Types "dd" and "6" both play one sentence in mode "dd", "ds" restarts in type "6",
            // and any other type does nothing. For example, type "ds" with text "2" calls
            // restartExerciseForTest(count, "6", 2); text must parse as an int.
            if (type.equals("dd") || type.equals("6")){
                // 点读音频
                audioManager.startPlaySentenceWithMode(testInfo.getCount()+"", Integer.parseInt(text), "dd");
            }else {
                if (type.equals("ds")){
                    audioManager.restartExerciseForTest(testInfo.getCount()+"", "6", Integer.parseInt(text));
                }
            }
        }

        @JavascriptInterface
        public void spokenAgainReleaseResource(){
            // 释放音频资源
            audioManager.releaseResources();
        }

        @JavascriptInterface
        public void spokenQhSentence(String text){
            // 背单句
            audioManager.startSpokenExercise(ctrlInfos, testInfo.getCount()+"", text, null, testInfo.getLevel());
        }

        @JavascriptInterface
        public void spokenStop(){
            // 停止播放
            audioManager.stopSpokenExercise();
        }

    }

}
