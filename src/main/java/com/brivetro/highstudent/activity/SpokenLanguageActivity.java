/*
 * Shows one spoken-language exercise in a WebView. onCreate reads a StudyInfo, several HTML
 * fragments, a practice flag and record paths from the launching Intent. initView then builds a
 * full HTML page around the fragment that matches the exercise level, writes it to a file and has
 * PracticeScoreManager load it. Buttons in the page call back through the JsToAndroid bridge,
 * registered as jsToAndroid, and each callback drives the one shared ExerciseWebPresenter to play,
 * record, stop or release audio. onPause and onStop release that presenter's audio, and a
 * main-thread Handler runs delayed playback of all recordings.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.StudyInfo;

public class SpokenLanguageActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private TextView closeButton;
    /**
     * Set in onCreate before initView runs; buildPage and every bridge method read its level and
     * count, so it must be in place before the page is built.
     */
    private StudyInfo testInfo;
    private Intent intent;
    private JsToAndroid jsBridge;
    private TextView actionButton;
    /**
     * Shared by page setup, the bridge callbacks and the lifecycle methods; it is created in
     * initView, so it is null before then, which the null checks in onPause and onStop allow for.
     */
    private ExerciseWebPresenter exercisePresenter;
    private PracticeScoreManager htmlFileHelper;

    {
        MyApplication.getInstance();
    }

    /**
     * Accumulates the whole document in buildPage, starting again from htmlHead on each build.
     */
    private String pageHtml = "";
    /**
     * Fragments supplied by the caller; buildPage inserts exactly one of them, chosen by level, or
     * none for an unmatched level.
     */
    private String html7Content = "";
    private String html4Content = "";
    private String html5Content = "";
    private String html7200Content = "";
    /**
     * Comes from the "record_datas" extra and is null when that extra is absent; only
     * playRecordAll in practice mode reads it.
     */
    private String[] recordPaths;
    /**
     * True only when the "practice_records" int extra is exactly 1; a missing extra defaults to 0,
     * giving false. It selects online playback in playRecordAll.
     */
    private boolean practiceMode;

    /**
     * The bridge, presenter and file helper are created before buildPage because buildPage
     * registers the bridge and hands the page to both helpers.
     */
    private void initView() {
        closeButton = findViewById(R.id.txt_spoken_back);
        actionButton = findViewById(R.id.txt_spoken_all_points);
        webView = findViewById(R.id.spoken_webView);

        jsBridge = new JsToAndroid();
        exercisePresenter = new ExerciseWebPresenter(this);

        htmlFileHelper = new PracticeScoreManager(this);

        buildPage(webView);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * htmlHead opens the document and head, and htmlScripts closes the head and opens the body, so
     * they must be joined in this order; buildPage ends the page with the matching
     * "</body></html>".
     */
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
    private void buildPage(WebView webView) {
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }
        };
        webView.setWebChromeClient(chromeClient);

        pageHtml = htmlHead;
        pageHtml += htmlScripts;
        // 口语
        pageHtml += "<div class=\"spoken_again_webView\">";
        // Levels 1400, 7200, 14100, 14300, 13700, 14700 and 14600 use html7Content with full-text
        // and single-sentence buttons; 1500 and 14500 use html4Content with question and answer
        // buttons; 1600, 14200 and 14400 use html5Content. For any other level no content or
        // recording panel is added, so only the two trailing buttons and the closing tags follow
        // the opening div.
        if (testInfo.getLevel() == 1400 || testInfo.getLevel() == 7200
                || testInfo.getLevel() == 14100 || testInfo.getLevel() == 14300 || testInfo.getLevel() == 13700
                || testInfo.getLevel() == 14700 || testInfo.getLevel() == 14600) {
            // Only these three levels wrap the fragment in a paragraph; the other four in this
            // group insert it unchanged.
            if (testInfo.getLevel() == 14300 || testInfo.getLevel() == 13700 || testInfo.getLevel() == 14700) {
                pageHtml += "<p>" + html7Content + "</p>";
            } else {
                pageHtml += html7Content;
            }
            pageHtml += "</div>";
            pageHtml += "<div class=\"spoken_again_border\">";
            pageHtml += "<div class=\"spoken_again_color\">";
            pageHtml += "<div class=\"spoken_again_relative_div\">";
            pageHtml += "<div class=\"spoken_play_btn_box\">";
            pageHtml += "<div class=\"again_recording \"></div>";
            pageHtml += "<div><img src=\"file:///android_asset/img/again_recordq.png\" width=\"120px\" height=\"50px\" class=\"spoken_agian_recording_btn play\"/>";
            pageHtml += "<div class=\"again_wave_cnt\">";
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
            pageHtml += "<div class=\"spoken_again_btn_box\">";
            // The count is written unquoted into data-type-id; a count of 3 gives data-type-id =
            // 3.
            pageHtml += "<div class=\"spoken_full_audio \" data-type-id = " + testInfo.getCount()+ " data-img=\"1\" data-type=\"qw\"><d>听全文</d></div>";
            pageHtml += "<div class=\"spoken_sentences_audio\" data-type-id = " + testInfo.getCount()+ " data-img=\"1\" data-type=\"dj\"><d>听单句</d></div>";
        } else if (testInfo.getLevel() == 1500 || testInfo.getLevel() == 14500) {
            pageHtml += html4Content;
            pageHtml += "</div>";
            pageHtml += "<div class=\"spoken_again_border\">";
            pageHtml += "<div class=\"spoken_again_color\">";
            pageHtml += "<div class=\"spoken_again_relative_div\">";
            pageHtml += "<div class=\"spoken_play_btn_box\">";
            pageHtml += "<div class=\"again_recording \"></div>";
            pageHtml += "<div><img src=\"file:///android_asset/img/again_recordq.png\" width=\"120px\" height=\"50px\" class=\"spoken_agian_recording_btn play\"/>";
            pageHtml += "<div class=\"again_wave_cnt\">";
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
            pageHtml += "<div class=\"spoken_again_btn_box\">";
            pageHtml += "<div class=\"spoken_problem_audio \" data-type-id = " + testInfo.getCount()+ " data-img=\"1\" data-type=\"qw\"><d>听问题</d></div>";
            pageHtml += "<div class=\"spoken_answer_audio\" data-type-id = " + testInfo.getCount()+ " data-img=\"1\" data-type=\"dj\"><d>听答案</d></div>";
        } else if (testInfo.getLevel() == 1600 || testInfo.getLevel() == 14200 || testInfo.getLevel() == 14400) {
            pageHtml += html5Content;
            pageHtml += "</div>";
            pageHtml += "<div class=\"spoken_again_border\">";
            pageHtml += "<div class=\"spoken_again_color\">";
            pageHtml += "<div class=\"spoken_again_relative_div\">";
            pageHtml += "<div class=\"spoken_play_btn_box\">";
            pageHtml += "<div class=\"again_recording \"></div>";
            pageHtml += "<div><img src=\"file:///android_asset/img/again_recordq.png\" width=\"120px\" height=\"50px\" class=\"spoken_agian_recording_btn play\"/>";
            pageHtml += "<div class=\"again_wave_cnt\">";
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
            pageHtml += "<div class=\"spoken_again_btn_box\">";
            pageHtml += "<div class=\"spoken_full_audio \" data-type-id = " + testInfo.getCount()+ " data-img=\"1\" data-type=\"qw\"><d>听全文</d></div>";
            pageHtml += "<div class=\"spoken_sentences_audio\" data-type-id = " + testInfo.getCount()+ " data-img=\"1\" data-type=\"dj\"><d>听单句</d></div>";
        }
        // These two buttons end every branch. The four closing divs that follow close the button
        // box, relative div, colour div and border div opened in the branch.
        pageHtml += "<div class=\"spoken_play_back\" data-type-id = " + testInfo.getCount()+" data-img=\"1\" data-type=\"ly\"><d>听录音</d></div>";
        pageHtml += "<div class=\"spoken_again_recording\" data-type-id = " + testInfo.getCount()+" data-img=\"1\" data-type=\"zl\"><d>点说</d></div>";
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

            // Registered before setupWebView so that the page loaded there can see jsToAndroid;
            // WebView exposes an injected object only to pages loaded after the call.
            webView.addJavascriptInterface(jsBridge, "jsToAndroid");

            htmlFileHelper.setupWebView(webView, htmlPath);

            // The presenter receives the StudyInfo and the WebView only after setupWebView has
            // been called on the written page.
            exercisePresenter.setTestStruct(testInfo, true);
            exercisePresenter.setWebView(webView);
        }

    }

    @Override
    public void onClick(View view) {
        // Clicks on actionButton also reach this method, but they match no branch and are ignored.
        if (view.getId() == R.id.txt_spoken_back){
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_language);

        // The caller must supply "mBundle" containing "TestStruct"; getBundleExtra returns null
        // when the extra is absent, and the next line would then throw.
        intent = getIntent();
        Bundle bundle = intent.getBundleExtra("mBundle");
        testInfo = (StudyInfo) bundle.getSerializable("TestStruct");
        html7Content = intent.getStringExtra("html7");
        html4Content = intent.getStringExtra("html4");
        html5Content = intent.getStringExtra("html5");
        html7200Content = intent.getStringExtra("html7200");

        if (intent.getIntExtra("practice_records", 0) == 1) {
            practiceMode = true;
        } else {
            practiceMode = false;
        }

        recordPaths = intent.getStringArrayExtra("record_datas");

        // The extras are read first because buildPage reads testInfo and the fragments;
        // bindListeners comes after initView because it uses the views initView looks up.
        initView();
        bindListeners();

        // A Handler built without a Looper binds to the creating thread, here the main thread.
        // Message 17, posted by playRecordAll from the WebView's JavaScript thread, therefore runs
        // startPlayAllRecord on the main thread, and the code 17 must match on both sides.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 17) {
                    exercisePresenter.startPlayAllRecord(testInfo.getCount() + "");
                }
            }
        };
    }

    @Override
    protected void onPause() {
        // Audio is released before the page is told to end its countdown through a javascript:
        // URL; both steps are skipped if initView never created the presenter.
        if (exercisePresenter != null) {
            exercisePresenter.releaseResources();
            if (webView != null) {
                webView.loadUrl("javascript:androidEndTotalCountDownJS()");
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (exercisePresenter != null) {
            exercisePresenter.releaseSpokenExercise();
        }
        super.onStop();
    }

    private Handler messageHandler;


    /**
     * Page script calls these methods as jsToAndroid. WebView runs them on its own background
     * thread rather than the UI thread, and as an inner class the bridge reads the activity's
     * fields directly.
     */
    public class JsToAndroid{

        public JsToAndroid() {

        }

        @JavascriptInterface
        public void spokenFullAudio(){
            exercisePresenter.releaseResources();
            exercisePresenter.setExerciseMode("5");
            if (testInfo.getLevel() == 14400) {
                exercisePresenter.startPlayAllMp3(testInfo.getLevel(), testInfo.getCount() + "");
            } else {
                exercisePresenter.startPlayAllMp3ByType(testInfo.getCount()+"");
            }
        }
        @JavascriptInterface
        public void spokenProblemAudio(String text,boolean isLast,String type){
            // 听问题
            exercisePresenter.releaseResources();

            if (type.equals("6")){
                // 听问题
                if (testInfo.getLevel() == 14500) {
                    exercisePresenter.restartExerciseFromIndex(testInfo.getLevel(), testInfo.getCount()+"", type, Integer.parseInt(text));
                } else if (testInfo.getLevel() == 14200 || testInfo.getLevel() == 14400) {
                    exercisePresenter.restartExercise(testInfo.getLevel(), testInfo.getCount()+"", type, Integer.parseInt(text));
                } else {
                    exercisePresenter.restartExerciseForTest(testInfo.getCount()+"", type, Integer.parseInt(text));
                }

            }else {
                // 听答案
                if (testInfo.getLevel() == 14500) {
                    exercisePresenter.startPlaySentenceMp3Mode(testInfo.getCount()+"", Integer.parseInt(text), type);
                } else if (testInfo.getLevel() == 14200 || testInfo.getLevel() == 14400) {
                    exercisePresenter.startPlaySentenceMp3(testInfo.getLevel(), testInfo.getCount()+"", Integer.parseInt(text), type);
                } else {
                    exercisePresenter.startPlaySentenceWithMode(testInfo.getCount()+"", Integer.parseInt(text), type);
                }
            }
        }

        @JavascriptInterface
        public void spokenAgainReleaseResource(){
            // 释放音频资源
            exercisePresenter.releaseResources();
        }

        @JavascriptInterface
        public void spokenAgainRecording(){
            // 播放录音
            exercisePresenter.startPlayRecordDefault();
        }

        @JavascriptInterface
        public void playRecordAll() {
            // 播放录音回放
            if (practiceMode) {
                exercisePresenter.stopPlayMp3Online();
            } else {
                exercisePresenter.stopPlayAllRecord();
            }
            exercisePresenter.releaseResources();


            if (practiceMode) {
                Log.i("Online", "播放全部录音 下标：");

                boolean isNetAvailable = NetworkUtils.isNetworkAvailable(SpokenLanguageActivity.this);
                // Without a network the method shows a toast and returns before any record paths
                // are looked up.
                if (!isNetAvailable) {
                    Toast.makeText(SpokenLanguageActivity.this, "联网失败，请检查网络情况后重试", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                String[] qhhead = exercisePresenter.getRecordPathFromOnline(recordPaths);

                // A false result shows a toast and nothing is played.
                if (!exercisePresenter.startPlayMp3Online(qhhead)) {
                    Toast.makeText(SpokenLanguageActivity.this, "录音文件不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // After a 200 ms delay, messageHandler runs the playback of all local recordings
                // on the main thread.
                messageHandler.sendEmptyMessageDelayed(17, 200);
            }
        }

        @JavascriptInterface
        public void spokenAgainRecordingStop(){
            // 停止播放录音
            exercisePresenter.stopPlayRecord();
        }

        @JavascriptInterface
        public void spokenStop(){
            // 停止播放
            exercisePresenter.stopSpokenExercise();
        }

        @JavascriptInterface
        public void SetMode(String type){
            // 设置模式
            exercisePresenter.setExerciseMode(type);
        }
    }

}
