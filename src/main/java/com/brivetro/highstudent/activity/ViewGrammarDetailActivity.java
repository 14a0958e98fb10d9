/*
 * Shows a list of grammar points in two groups, mastered (score 60–100) and weak (score 0–59),
 * each split into knowledge types 1, 2 and 3. The list arrives as a serialized extra from start().
 * A background task looks up each point's KnowledgeType in the shared SQLite database and fills
 * parallel text/score lists per type. On the main thread, classifyGrammars then splits those lists
 * by score band. refreshViews binds the six resulting lists to grids, showing a section only when
 * it has entries.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.HighlightTextAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.AppSettings;
import com.brivetro.highstudent.entity.Grammar;
import com.brivetro.highstudent.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识点查看，按掌握程度分为高分和低分两组显示
 */
public class ViewGrammarDetailActivity extends BaseActivity {

    /**
     * One grid per score band and knowledge type; each is paired with the same-named
     * RelativeLayout header, adapter, text list, score list and count TextView, and refreshViews
     * shows or hides a header and its grid together.
     */
    private MyGridView lowScoreType1Grid;
    private MyGridView lowScoreType2Grid;
    private MyGridView lowScoreType3Grid;
    private MyGridView highScoreType1Grid;
    private MyGridView highScoreType2Grid;
    private MyGridView highScoreType3Grid;

    private RelativeLayout lowScoreType1Layout;
    private RelativeLayout lowScoreType2Layout;
    private RelativeLayout lowScoreType3Layout;
    private RelativeLayout highScoreType1Layout;
    private RelativeLayout highScoreType2Layout;
    private RelativeLayout highScoreType3Layout;
    private HighlightTextAdapter lowScoreType1Adapter;
    private HighlightTextAdapter lowScoreType2Adapter;
    private HighlightTextAdapter lowScoreType3Adapter;
    private HighlightTextAdapter highScoreType1Adapter;
    private HighlightTextAdapter highScoreType2Adapter;
    private HighlightTextAdapter highScoreType3Adapter;

    /**
     * Per-band, per-type display texts built by classifyGrammars; index i matches index i of the
     * same-named Masters list below, which holds that point's score string.
     */
    private List<String> highScoreType3Texts = new ArrayList<>();
    private List<String> highScoreType2Texts = new ArrayList<>();
    private List<String> highScoreType1Texts = new ArrayList<>();
    /**
     * Sum of the three low-band list sizes; recomputed from zero on every classifyGrammars call.
     */
    private int lowScoreTotal = 0;
    private List<String> lowScoreType1Texts = new ArrayList<>();
    private List<String> lowScoreType3Texts = new ArrayList<>();
    private List<String> lowScoreType2Texts = new ArrayList<>();
    private ImageView backButton;
    private TextView lowScoreTotalText;
    private TextView highScoreType3CountText;
    private TextView highScoreType2CountText;
    private TextView highScoreType1CountText;
    /**
     * Sum of the three high-band list sizes; this is the number refreshViews writes into
     * totalCountText.
     */
    private int highScoreTotal;
    private TextView lowScoreType3CountText;
    private TextView lowScoreType2CountText;
    private TextView lowScoreType1CountText;
    private TextView totalCountText;
    private List<String> lowScoreType1Masters = new ArrayList<>();
    private List<String> lowScoreType2Masters = new ArrayList<>();
    private List<String> lowScoreType3Masters = new ArrayList<>();
    private List<String> highScoreType1Masters = new ArrayList<>();
    private List<String> highScoreType2Masters = new ArrayList<>();
    private List<String> highScoreType3Masters = new ArrayList<>();
    /**
     * Raw results of the background lookup, not yet split by score: typeNTexts.get(i) and
     * typeNScores.get(i) always belong to the same grammar point because both are appended
     * together.
     */
    private List<String> type1Texts = new ArrayList<>();
    private List<String> type2Texts = new ArrayList<>();
    private List<String> type1Scores = new ArrayList<>();
    private List<String> type2Scores = new ArrayList<>();
    private List<String> type3Scores = new ArrayList<>();
    private List<String> type3Texts = new ArrayList<>();

    private Bundle bundle;
    private AppSettings appSettings = new AppSettings();
    /**
     * Replaced in initData by the list carried in the launching intent; iterated on the background
     * thread.
     */
    private List<Grammar> grammars = new ArrayList<>();

    //单例模式中获取唯一的MyApplication实例
    private MyApplication app = MyApplication.getInstance();
    /**
     * Taken from the application singleton and only read here, from inside the AsyncTask.
     */
    private SQLiteDatabase database;

    /**
     * Expects the activity to have been launched through start(), so the "bundle" extra and its
     * "grammarlist" entry exist; a missing bundle makes getSerializable fail with a
     * NullPointerException.
     */
    private void initData() {
        bundle = getIntent().getBundleExtra("bundle");
        grammars = (List<Grammar>) bundle.getSerializable("grammarlist");
        database = this.app.getGzkklDatabase();

        // Starts the asynchronous load and returns at once, so the type lists are still empty when
        // onCreate finishes.
        loadKnowledgeTypes();
    }

    private void initView() {
        backButton = findViewById(R.id.back_iv);

        totalCountText = findViewById(R.id.total_count_tv);
        highScoreType3CountText = findViewById(R.id.high_type3_count_tv);
        highScoreType2CountText = findViewById(R.id.high_type2_count_tv);
        highScoreType1CountText = findViewById(R.id.high_type1_count_tv);

        lowScoreTotalText = findViewById(R.id.low_total_count_tv);
        lowScoreType3CountText = findViewById(R.id.low_type3_count_tv);
        lowScoreType2CountText = findViewById(R.id.low_type2_count_tv);
        lowScoreType1CountText = findViewById(R.id.low_type1_count_tv);

        highScoreType3Grid = findViewById(R.id.high_grid_type3);
        highScoreType2Grid = findViewById(R.id.high_grid_type2);
        highScoreType1Grid = findViewById(R.id.high_grid_type1);
        lowScoreType3Grid = findViewById(R.id.low_grid_type3);
        lowScoreType2Grid = findViewById(R.id.low_grid_type2);
        lowScoreType1Grid = findViewById(R.id.low_grid_type1);

        highScoreType3Layout = findViewById(R.id.high_type3_layout);
        highScoreType2Layout = findViewById(R.id.high_type2_layout);
        highScoreType1Layout = findViewById(R.id.high_type1_layout);
        lowScoreType3Layout = findViewById(R.id.low_type3_layout);
        lowScoreType2Layout = findViewById(R.id.low_type2_layout);
        lowScoreType1Layout = findViewById(R.id.low_type1_layout);
    }

    /**
     * The list is cast to Serializable, so it must be a serializable implementation at runtime (an
     * ArrayList works); any other List throws ClassCastException here.
     */
    public static void start(Context context, List<Grammar> grammars) {
        Intent intent = new Intent(context, ViewGrammarDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("grammarlist", (Serializable) grammars);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }




    /**
     * 按照评分把知识点分类
     */
    private void classifyGrammars() {
        // Clearing first makes the method repeatable: calling it twice on the same raw lists
        // yields the same groups rather than doubled ones.
        lowScoreType1Masters.clear();
        lowScoreType2Masters.clear();
        lowScoreType3Masters.clear();
        highScoreType1Masters.clear();
        highScoreType2Masters.clear();
        highScoreType3Masters.clear();

        lowScoreType3Texts.clear();
        lowScoreType2Texts.clear();
        lowScoreType1Texts.clear();
        highScoreType3Texts.clear();
        highScoreType2Texts.clear();
        highScoreType1Texts.clear();

        lowScoreTotal = 0;
        highScoreTotal = 0;

        // Example: scores "75", "59", "120" give one high entry (75), one low entry (59), and the
        // 120 entry lands in neither list because it fails both ranges; a non-numeric score throws
        // NumberFormatException from parseInt.
        for (int i = 0; i < type1Scores.size(); i++) {
            int master = Integer.parseInt(type1Scores.get(i));
            if (master >= 0 && master < 60) {
                lowScoreType1Texts.add(type1Texts.get(i));
                lowScoreType1Masters.add(type1Scores.get(i));
            } else if (master >= 60 && master < 101) {
                highScoreType1Texts.add(type1Texts.get(i));
                highScoreType1Masters.add(type1Scores.get(i));
            }
        }

        for (int i = 0; i < type2Scores.size(); i++) {
            int master = Integer.parseInt(type2Scores.get(i));
            if (master >= 0 && master < 60) {
                lowScoreType2Texts.add(type2Texts.get(i));
                lowScoreType2Masters.add(type2Scores.get(i));
            } else if (master >= 60 && master < 101) {
                highScoreType2Texts.add(type2Texts.get(i));
                highScoreType2Masters.add(type2Scores.get(i));
            }
        }

        for (int i = 0; i < type3Scores.size(); i++) {
            int master = Integer.parseInt(type3Scores.get(i));
            if (master >= 0 && master < 60) {
                lowScoreType3Texts.add(type3Texts.get(i));
                lowScoreType3Masters.add(type3Scores.get(i));
            } else if (master >= 60 && master < 101) {
                highScoreType3Texts.add(type3Texts.get(i));
                highScoreType3Masters.add(type3Scores.get(i));
            }
        }

        // Example: 2 low type-1, 0 low type-2 and 3 low type-3 entries give lowScoreTotal = 5.
        lowScoreTotal = lowScoreType1Texts.size() + lowScoreType2Texts.size() + lowScoreType3Texts.size();
        highScoreTotal = highScoreType1Texts.size() + highScoreType2Texts.size() + highScoreType3Texts.size();
    }




    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGrammarDetailActivity.this.finish();
            }
        });
    }

    /**
     * Writes all counts, then for each non-empty list builds a fresh adapter over the field list
     * itself and makes its section visible; empty lists leave their old adapter field in place and
     * hide both header and grid. Called from onResume and again when loading finishes.
     */
    private void refreshViews() {
        // The top-level total shows the high-band count; the low-band total goes to
        // lowScoreTotalText further down.
        totalCountText.setText("" + highScoreTotal);
        highScoreType3CountText.setText("" + highScoreType3Texts.size());
        highScoreType2CountText.setText("" + highScoreType2Texts.size());
        highScoreType1CountText.setText("" + highScoreType1Texts.size());
        if (highScoreType3Texts.size() > 0) {
            highScoreType3Layout.setVisibility(View.VISIBLE);
            highScoreType3Grid.setVisibility(View.VISIBLE);
            // Every grid adapter receives the same "2" argument; only the text and score lists
            // differ between sections.
            highScoreType3Adapter = new HighlightTextAdapter(this, highScoreType3Texts, highScoreType3Masters, "2");
            highScoreType3Grid.setAdapter(highScoreType3Adapter);
        } else {
            highScoreType3Layout.setVisibility(View.GONE);
            highScoreType3Grid.setVisibility(View.GONE);
        }

        if (highScoreType2Texts.size() > 0) {
            highScoreType2Layout.setVisibility(View.VISIBLE);
            highScoreType2Grid.setVisibility(View.VISIBLE);
            highScoreType2Adapter = new HighlightTextAdapter(this, highScoreType2Texts, highScoreType2Masters, "2");
            highScoreType2Grid.setAdapter(highScoreType2Adapter);
        } else {
            highScoreType2Layout.setVisibility(View.GONE);
            highScoreType2Grid.setVisibility(View.GONE);
        }

        if (highScoreType1Texts.size() > 0) {
            highScoreType1Layout.setVisibility(View.VISIBLE);
            highScoreType1Grid.setVisibility(View.VISIBLE);
            highScoreType1Adapter = new HighlightTextAdapter(this, highScoreType1Texts, highScoreType1Masters, "2");
            highScoreType1Grid.setAdapter(highScoreType1Adapter);
        } else {
            highScoreType1Layout.setVisibility(View.GONE);
            highScoreType1Grid.setVisibility(View.GONE);
        }

        lowScoreTotalText.setText("" + lowScoreTotal);
        lowScoreType3CountText.setText("" + lowScoreType3Texts.size());
        lowScoreType2CountText.setText("" + lowScoreType2Texts.size());
        lowScoreType1CountText.setText("" + lowScoreType1Texts.size());
        if (lowScoreType3Texts.size() > 0) {
            lowScoreType3Layout.setVisibility(View.VISIBLE);
            lowScoreType3Grid.setVisibility(View.VISIBLE);
            lowScoreType3Adapter = new HighlightTextAdapter(this, lowScoreType3Texts, lowScoreType3Masters, "2");
            lowScoreType3Grid.setAdapter(lowScoreType3Adapter);
        } else {
            lowScoreType3Layout.setVisibility(View.GONE);
            lowScoreType3Grid.setVisibility(View.GONE);
        }

        if (lowScoreType2Texts.size() > 0) {
            lowScoreType2Layout.setVisibility(View.VISIBLE);
            lowScoreType2Grid.setVisibility(View.VISIBLE);
            lowScoreType2Adapter = new HighlightTextAdapter(this, lowScoreType2Texts, lowScoreType2Masters, "2");
            lowScoreType2Grid.setAdapter(lowScoreType2Adapter);
        } else {
            lowScoreType2Layout.setVisibility(View.GONE);
            lowScoreType2Grid.setVisibility(View.GONE);
        }

        if (lowScoreType1Texts.size() > 0) {
            lowScoreType1Layout.setVisibility(View.VISIBLE);
            lowScoreType1Grid.setVisibility(View.VISIBLE);
            lowScoreType1Adapter = new HighlightTextAdapter(this, lowScoreType1Texts, lowScoreType1Masters, "2");
            lowScoreType1Grid.setAdapter(lowScoreType1Adapter);
        } else {
            lowScoreType1Layout.setVisibility(View.GONE);
            lowScoreType1Grid.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_grammar_detail);

        // initView must run before initData, because refreshViews (reached from onResume and from
        // the task's onPostExecute) dereferences every view field.
        initView();
        initData();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume the background load is normally still running, so every count reads
        // 0 and all six sections are hidden until onPostExecute refreshes again.
        refreshViews();

        // Adapters exist only for lists that were non-empty at some refresh, hence each null check
        // before notifying.
        if (highScoreType3Adapter != null) {
            highScoreType3Adapter.notifyDataSetChanged();
        }
        if (highScoreType2Adapter != null) {
            highScoreType2Adapter.notifyDataSetChanged();
        }
        if (highScoreType1Adapter != null) {
            highScoreType1Adapter.notifyDataSetChanged();
        }

        if (lowScoreType3Adapter != null) {
            lowScoreType3Adapter.notifyDataSetChanged();
        }
        if (lowScoreType2Adapter != null) {
            lowScoreType2Adapter.notifyDataSetChanged();
        }
        if (lowScoreType1Adapter != null) {
            lowScoreType1Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the raw lists, then for each grammar queries its knowledge type off the main thread
     * and files its text and score under type 1, 2 or 3; onPostExecute classifies and redraws.
     */
    protected void loadKnowledgeTypes() {
        // These clears run on the calling (main) thread before the task starts, so the background
        // loop always appends to empty lists.
        type1Texts.clear();
        type2Texts.clear();
        type3Texts.clear();
        type1Scores.clear();
        type2Scores.clear();
        type3Scores.clear();

        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // 加载知识点分类
                for (Grammar grammar : grammars) {
                    // The WHERE clause fixes a single KnowledgeId, so GROUP BY collapses its rows
                    // into one, and each grammar is filed under at most one type.
                    String sql = "select KnowledgeType from ts_link_knowldge WHERE KnowledgeId = ? GROUP BY KnowledgeId";
                    Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(grammar.getGrammarId())});
                    while(cursor.moveToNext()) {
                        String type = cursor.getString(0);
                        // A grammar whose type is not "1", "2" or "3", or that has no row at all,
                        // is added to no list and never shown.
                        if ("1".equals(type)) {
                            type1Texts.add(grammar.getGrammarStr());
                            type1Scores.add(grammar.getGrammarMaster());
                        }
                        if ("2".equals(type)) {
                            type2Texts.add(grammar.getGrammarStr());
                            type2Scores.add(grammar.getGrammarMaster());
                        }
                        if ("3".equals(type)) {
                            type3Texts.add(grammar.getGrammarStr());
                            type3Scores.add(grammar.getGrammarMaster());
                        }
                    }
                    // Each cursor is closed before the next grammar is queried, so only one is
                    // open at a time.
                    cursor.close();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // onPostExecute runs on the main thread, where these view updates are permitted,
                // and only after every grammar has been looked up.
                classifyGrammars();
                refreshViews();
            }
        };
        task.execute();
    }
}
