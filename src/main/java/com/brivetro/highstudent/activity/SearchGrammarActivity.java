/*
 * Searches grammar items by name as the user types, joins each hit with the student's mastery
 * level from a second database, and lists them with the keyword highlighted. Each text change runs
 * onSearchTextChanged, which queries the grammar table with a LIKE pattern and hands the cursor to
 * showSearchResults. That method fills three index-aligned lists of names, levels and ids, which
 * back the adapter. A row tap or an exact-name search opens the entry through openGrammarDetail,
 * which checks WeChat binding before starting the detail screen.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.HighlightTextAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.Grammar;
import com.brivetro.highstudent.utils.ParentWeChatBinder;

import java.util.ArrayList;
import java.util.List;

public class SearchGrammarActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView backButton;
    private EditText searchInput;

    /**
     * Both databases come from the application instance in initData; this activity only opens and
     * closes cursors on them.
     */
    private SQLiteDatabase grammarDb; // 语法库
    private List<Grammar> grammarList; // 语法列表
    private List<String> grammarNames; // 语法名称列表

    private List<String> grammarLevels; // 语法掌握程度列表
    private HighlightTextAdapter resultAdapter;

    private ListView resultList;
    private ImageView clearButton;
    private TextView searchButton;
    private Grammar selectedGrammar; // 所选择要进入的语法

    /**
     * Set by the search-button loop, and left unchanged when there are no names to compare.
     */
    private boolean hasExactMatch; // 输入框中的字是否和答案匹配

    private MyApplication application;

    private ArrayList<String> grammarIds; // 查询到的语法id列表

    private SQLiteDatabase knowledgeDb; // 知识库的数据库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_grammar);
        initViews();
        initData();
        setListeners();
    }

    // 初始化数据
    private void initData() {
        application = MyApplication.getInstance();
        grammarDb = application.getGzkklDatabase();
        knowledgeDb = application.getRecordDatabase();
    }

    // 初始化视图
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        searchInput = findViewById(R.id.search_input);
        searchButton = findViewById(R.id.fine);
        resultList = findViewById(R.id.search_result_list);
        clearButton = findViewById(R.id.clear_today_course);
    }

    // 将查询到的数据显示在ListView中
    private void showSearchResults(Cursor resultCursor, String keyWord) {
        // 解析Cursor中的数据
        grammarList = new ArrayList<Grammar>();
        // Column indexes 0, 1 and 2 follow the select order ItemName, ItemId, ItemLink in
        // onSearchTextChanged, so changing that query means changing these indexes.
        while (resultCursor.moveToNext()) {
            Grammar grammar = new Grammar();
            grammar.setGrammarStr(resultCursor.getString(0));
            grammar.setGrammarId(resultCursor.getString(1));
            grammar.setGrammarLink(resultCursor.getString(2));
            grammarList.add(grammar);
        }
        resultCursor.close();
        // With no hits the method returns before touching the name, level and id lists. The
        // previous results and adapter stay on screen, and the search button still matches against
        // them.
        if (grammarList.size() == 0) {
            Toast.makeText(this, "没有相对应的关键字！", Toast.LENGTH_SHORT).show();
            return;
        }
        // 向学生知识库中查询掌握语法的情况
        grammarNames = new ArrayList<String>();
        grammarLevels = new ArrayList<String>();
        grammarIds = new ArrayList<String>();
        for (Grammar grammar : grammarList) {
            // Runs one level query per hit, with the grammar id concatenated into the SQL text.
            String sql = "select level from"
                    + " ts_personal_knowledge_level where knowledge_id = '"
                    + grammar.getGrammarId() + "'";

            // 查询掌握程度
            Cursor cursor = knowledgeDb.rawQuery(sql, null);
            // A missing row counts as level "0", and otherwise the first row's level is used. Each
            // hit therefore adds exactly one level, keeping the three lists aligned by index.
            if (cursor.getCount() == 0) {
                grammarLevels.add("0");
                grammar.setGrammarMaster("0");
            } else if (cursor.moveToNext()) {
                // 将原始数据转化为实体类数据
                grammarLevels.add(cursor.getString(0));
                grammar.setGrammarMaster(cursor.getString(0));
            }
            cursor.close();

            grammarIds.add(grammar.getGrammarId());
            grammarNames.add(grammar.getGrammarStr());
        }

        resultAdapter = new HighlightTextAdapter(
                this, grammarNames, grammarLevels, keyWord, "3");
        resultList.setAdapter(resultAdapter);
    }

    // 设置监听
    private void setListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    searchInput.requestFocus();
                } else {
                    searchInput.clearFocus();
                }
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                openGrammarAt(pos);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onSearchTextChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void openGrammarAt(int pos) {
        // Reads the three parallel lists at the same index, so they must have been filled together
        // by showSearchResults.
        String grammarName = grammarNames.get(pos);
        String grammarId = grammarIds.get(pos);
        String master = grammarLevels.get(pos);
        selectedGrammar = new Grammar(grammarId, grammarName, "", master);
        openGrammarDetail(selectedGrammar, "b");
    }

    // 切换到查询语法页面
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchGrammarActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the detail screen only after a successful binding check: src "a" uses request code 2,
     * "b" uses code 3, and any other src starts nothing. A failed check shows the binding dialog
     * instead. This activity only passes "b".
     */
    protected void openGrammarDetail(final Grammar grammar, final String src) {
        ParentWeChatBinder.getInstance().bindWeChat(SearchGrammarActivity.this, new ParentWeChatBinder.BindResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Intent intent = new Intent(SearchGrammarActivity.this, GrammarDetailActivity.class);
                    intent.putExtra("grammar", grammar);
                    if (src.equals("a")) {
                        startActivityForResult(intent, 2);
                    } else if (src.equals("b")) {
                        startActivityForResult(intent, 3);
                    }
                } else {
                    ParentWeChatBinder.getInstance().showBindDialog(SearchGrammarActivity.this);
                }
            }
        });

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports active, using the decor view's
        // window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.clear_today_course:
                searchInput.setText("");
                break;
            case R.id.fine:
                // 检查输入的文字前是否有对应的语法，无则提示，有则查询
                for (int i = 0; grammarNames != null && i < grammarNames.size(); i++) {
                    if (searchInput.getText().toString()
                            .equals(grammarNames.get(i))) {
                        hasExactMatch = true;
                        openGrammarAt(i);
                        hideKeyboard();
                        break;
                    } else {
                        hasExactMatch = false;
                    }
                }

                if (hasExactMatch == false) {
                    Toast.makeText(this, "未查询到搜索结果!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    // 在搜索文本发生变化后的操作
    protected void onSearchTextChanged() {
        // 检查文本输入框是否为空，没空则操作，反之提示用户输入后再搜索
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {

            // A non-empty field shows the clear button before the query runs.
            if (clearButton.getVisibility() == View.GONE) {
                clearButton.setVisibility(View.VISIBLE);
            }

            // The trimmed text is bound as a parameter inside percent signs, so input "ab" becomes
            // "%ab%" and matches any ItemName containing "ab" anywhere.
            String inputText = searchInput.getText().toString().trim();

            // sql 查询语句
            String sql = "select ItemName,ItemId,ItemLink from ts_gramma where ItemName like ?";

            // 查询数据库
            Cursor cursor = grammarDb.rawQuery(sql, new String[]{"%" + inputText + "%"});
            // 查询到与文本框中内容对应的数据显示在ListView中
            showSearchResults(cursor, inputText);

        } else {
            // Emptying the field, including through the clear button, hides the button and shows a
            // prompt, but leaves the previous results listed.
            if (clearButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.GONE);
            }
            Toast.makeText(this, "请输入关键字！", Toast.LENGTH_SHORT).show();
        }
    }

}
