/*
 * Shows one grammar point passed in the "grammar" intent extra. The screen has a proficiency
 * percentage from ProgressCalculator, the point's HTML page in a WebView, and a button that starts
 * practice. The practice path checks the question-bank database for linked questions, then reads
 * the personal level from the record database. It then asks TestResourceManager for matching test
 * ids and only after that hands off to PracticeTestLauncher. An empty result at either check shows
 * the same alert instead. onResume recomputes the percentage so the label follows changes made
 * while the screen was hidden.
 */
package com.brivetro.highstudent.activity;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.AppSettings;
import com.brivetro.highstudent.entity.Grammar;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.PracticeTestLauncher;
import com.brivetro.highstudent.utils.ProgressCalculator;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.util.ArrayList;
import java.util.List;

public class GrammarDetailActivity extends BaseActivity {

    /**
     * Resolved when the activity object is constructed, before onCreate, so the application
     * singleton and the databases it returns must already exist then.
     */
    private MyApplication app = MyApplication.getInstance();
    private Grammar grammar;
    private ImageView backButton;
    private TextView percentageTextView;
    private WebView webView;
    private TextView btnNewPractice;
    private SQLiteDatabase gzkklDatabase = app.getGzkklDatabase();
    private SQLiteDatabase recordDatabase = app.getRecordDatabase();
    /**
     * Shared by the click handler for the knowledge-type query; each click replaces it with a new
     * cursor.
     */
    private Cursor cursor;
    private AppSettings vars = new AppSettings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_detail);
        // This extra is a precondition: initViews and onResume use grammar right away.
        grammar = (Grammar) getIntent().getSerializableExtra("grammar");

        initViews();
    }

    private void initViews() {
        percentageTextView = findViewById(R.id.percentage_textview);
        webView = findViewById(R.id.webview);
        btnNewPractice = findViewById(R.id.btnNewPractice);
        backButton = findViewById(R.id.tool_back);

        // Set the percentage indicator
        percentageTextView.setText("熟练度：" + new ProgressCalculator(this).getKnowledgeLevelById(grammar.getGrammarId()) + "%");

        // Load the grammar page
        loadGrammarPage(grammar.getGrammarId());

        // Set listeners
        bindListeners();
    }

    /**
     * The URL is a fixed Grammar html path plus the id and ".htm", so id 12 requests 12.htm.
     */
    private void loadGrammarPage(String grammarId) {
        // Use the WebSettings to configure the WebView
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Pinch zoom stays on while the setting below hides the on-screen zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        // Set webViewClient to handle page navigation
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link in this same WebView and returns true to mark the
                // navigation as handled, so links do not leave the app's view.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("http://static.learning.example/book/Grammar/html/" + grammarId + ".htm");
    }

    private void bindListeners() {
        // Bind the back button click listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Bind the new practice button click listener
        btnNewPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String knowledgeId = grammar.getGrammarId();

                // Defaults to "0" and is overwritten by the query below; when several grouped rows
                // come back, the last one read wins.
                String knowledgeType = "0";
                List<String> ids = new ArrayList<String>();

                // 1.判断当前语法点对应题库中是否有题目
                String sql =
                        "select KnowledgeType from ts_link_knowldge where KnowledgeId = ?"
                                + "group by KnowledgeType";
                cursor = gzkklDatabase.rawQuery(sql, new String[]{String.valueOf(knowledgeId)});
                // No linked rows means this point has no questions. The cursor is closed, the
                // alert is shown, and the handler returns before the record database is queried.
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        knowledgeType = cursor.getString(0);
                    }
                } else {
                    //提示当前知识点没有对应试题

                    // 传入一个Context
                    AlertDialog.Builder builder = new AlertDialog.Builder(GrammarDetailActivity.this);
                    // 创建对话框
                    AlertDialog dialog = builder.create();
                    // 设置标题
                    dialog.setTitle("温馨提示：");
                    dialog.setMessage("当前语法点没有对应试题。");
                    dialog.setCanceledOnTouchOutside(true);
                    // 展示
                    dialog.show();
                    cursor.close();
                    return;
                }

                // 2.查询知识点对应level
                String levelSql =
                        "select level from ts_personal_knowledge_level where knowledge_id = ?";
                Cursor levelCursor = recordDatabase.rawQuery(levelSql, new String[]{String.valueOf(knowledgeId)});
                String level = "0";
                if (levelCursor.getCount() != 0) {
                    while (levelCursor.moveToNext()) {
                        level = levelCursor.getString(0);
                    }
                }
                levelCursor.close();
                cursor.close();

                // 3.查询知识点对应的试卷
                TestResourceManager manager = new TestResourceManager(GrammarDetailActivity.this);
                // 获取对应知识点的测试卷id
                ids = manager.findTestIdsByKnowledge(knowledgeId, knowledgeType);
                if (ids != null && ids.size() > 0) {
                    // 4.有试卷就跳转
                    new PracticeTestLauncher(GrammarDetailActivity.this, +154 + "", "" + knowledgeId, "0", 3,
                            new CallbackHolder.FailureCallback() {
                                @Override
                                public void onFail(String message) {
                                    Toast.makeText(GrammarDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                    cursor.close();
                } else {
                    //提示当前知识点没有对应试题

                    // 传入一个Context
                    AlertDialog.Builder builder = new AlertDialog.Builder(GrammarDetailActivity.this);
                    // 创建对话框
                    AlertDialog dialog = builder.create();
                    // 设置标题
                    dialog.setTitle("温馨提示：");
                    dialog.setMessage("当前语法点没有对应试题。");
                    dialog.setCanceledOnTouchOutside(true);
                    // 展示
                    dialog.show();
                }

            }
        });
    }

    @Override
    public void onResume() {
        // Recomputed each time the screen returns to the foreground, so the label follows any
        // change to the stored level.
        percentageTextView.setText("熟练度：" + new ProgressCalculator(this).getKnowledgeLevelById(grammar.getGrammarId()) + "%");
        super.onResume();
    }
}
