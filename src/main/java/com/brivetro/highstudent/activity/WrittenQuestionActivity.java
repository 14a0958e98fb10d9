/*
 * Lists syllabus tests read from the local question database. The user can start a paper practice
 * for a test or open it on the test screen after its resources download. Tests are found only in
 * testMode 17 with kgxx 1, where a query by type and province gives test ids and levels. Each new
 * id becomes a TestInfo with type, question count, score weight and a favourite flag taken from
 * the personal record database. testInfos and testIds grow together, so a row position indexes
 * both. onCreate and each onResume rebuild both lists and the adapter.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.SyllabusTestAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.util.ArrayList;
import java.util.List;

//按纲要做题
public class WrittenQuestionActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication app=MyApplication.getInstance();
    private SQLiteDatabase db=app.getGzkklDatabase();
    private SQLiteDatabase personalDb=app.getRecordDatabase();
    private ImageView backButton;
    private ListView listView;
    private SyllabusTestAdapter adapter;
    private PracticeScoreManager helper;
    private List<TestInfo> testInfos;
    /**
     * Ids already added; getTestData skips any id found here, so each test appears at most once.
     */
    private List<String> testIds; //用数据库查询出的测试的id
    private float totalWeight;
    private String text,typeId; //传过来的text和typeId
    private Intent intent;
    private int testMode;
    private TestInfo currentTest; //当前
    private List<String> selectedIds;


    private void getSQLData(String sql,int status) {
        getSQLData(sql,null,status);
    }

    /**
     * Column 0 is the test id and column 2 the level. A negative level is clamped to 0, so -1
     * becomes 0.
     */
    private void getSQLData(String sql,String[] selectionArgs,int status) {
        Cursor cursor =db.rawQuery(sql,selectionArgs);
        while (cursor.moveToNext()) {
            int level = 0;
            String testId = cursor.getString(0);
            for (int i = 0; i < testInfos.size(); i++) {
                if (testId.equals(testInfos.get(i).getTestId())) {
                    break;
                }
            }
            level = cursor.getInt(2);
            if (level < 0) {
                level = 0;
            }
            getTestData(testId, level);
        }
        cursor.close();
    }

    //得到页面要显示的数据
    private void getTestData(String testId,int level) {
        currentTest=new TestInfo();

        // DISTINCT in the query covers id, type and level together, so one id can come back with
        // two levels. The first one wins and later ones are skipped.
        if (!testIds.contains(testId)) {
            int mainType=0,subType=0,number=0;
            String content="";
            // The join needs a matching row in ts_test_types_sub. Without one, the cursor is empty
            // and type, subtype and count keep their 0 defaults.
            String sql="select ts_test.QsContent,ts_test.QsNum,ts_test.SubType,ts_test.TypeId from ts_test,ts_test_types_sub where ts_test.TestId = ? and ts_test.TypeId = ts_test_types_sub.MainType and ts_test.SubType =" +
                    " ts_test_types_sub.SubType";
            Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(testId)});
            while (cursor.moveToNext()) {
                content=cursor.getString(0);
                number=cursor.getInt(1);
                subType=cursor.getInt(2);
                mainType=cursor.getInt(3);
                // The count is recomputed from the main type, content and stored count. If several
                // rows match, the last row's values are kept.
                number=helper.resolveQuestionCount(mainType,content,number);
            }
            cursor.close();
            currentTest.setTestId(testId);
            currentTest.setTypeId(mainType);
            currentTest.setSubType(subType);
            currentTest.setLevel(level);
            currentTest.setQsNum(number);
            // The score is computed from the fields set just above, so these setters must run
            // first.
            totalWeight += helper.loadScoreForTest(currentTest);
            currentTest.setStore(false);
            //查询试题是否已经收藏了
            String personalSql="select testid from ts_personal_question where testid = ? and type = 0";
            Cursor personalCursor = personalDb.rawQuery(personalSql, new String[]{String.valueOf(testId)});
            // Any matching row of type 0 marks the test as stored; no row leaves it false.
            while (personalCursor.moveToNext()) {
                currentTest.setStore(true);
            }

            personalCursor.close();
            List<Integer> levelList = new ArrayList<>();
            if (level < 0) {
                level = 0;
            }
            // Builds one level entry per question, so 3 questions at level 2 give [2, 2, 2]. A
            // count of 0 gives an empty list.
            for (int i = 0; i < number; i++) {
                levelList.add(level);
            }
            currentTest.setLevelList(levelList);

            testInfos.add(currentTest);
            testIds.add(testId);
        }
    }
    private void initData() {
        intent = getIntent();
        testInfos = new ArrayList<TestInfo>();
        testIds = new ArrayList<>();
        helper = new PracticeScoreManager(WrittenQuestionActivity.this);
        selectedIds = new ArrayList<>();

        text = intent.getStringExtra("text");

        int examMode = intent.getIntExtra("examMode", 0);
        // The default -1 is not 17, so no tests are queried and the list stays empty.
        testMode = intent.getIntExtra("testMode", -1);
        loadTests();
    }

    private void initData17() {
        typeId = intent.getStringExtra("typeId");
        int kgxx = intent.getIntExtra("kgxx", 0);
        String provinceId = MyApplication.getInstance().getProvinceId();

        if (kgxx == 1) {
            // Rows come back in ts_test_kgxx's Id order, which sets the list order.
            String sql="SELECT DISTINCT tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_classic as tc,ts_test_kgxx as tk where tc.TestId = tk.TestId and tc.TypeId = tk.TypeId and tk.TypeId = ?" +
                    " and tk.ProvinceId = ? ORDER BY tk.Id";
            getSQLData(sql,new String[]{String.valueOf(typeId),String.valueOf(provinceId)},10);
        }
    }

    private void initView() {
        backButton=findViewById(R.id.iv_back_six);
        listView=findViewById(R.id.lv);
    }

    private void loadTests() {
        // In any other mode the adapter is still built, but over empty lists.
        if (testMode == 17) {
            initData17();
        }
        setupAdapter();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void setupAdapter() {
        adapter=new SyllabusTestAdapter(this,testInfos,text,typeId,testIds);
        listView.setAdapter(adapter);
        adapter.setOnTestActionListener(new SyllabusTestAdapter.OnTestActionListener() {
            @Override
            public void onStartClick(int position) {
                PaperPracticeDetailActivity.launch(WrittenQuestionActivity.this,testIds.get(position),"3","0","2",null,"纲要学习","0");
            }

            @Override
            public void onDetailClick(int position) {
                // Only the chosen test's id is downloaded, so the list is cleared first.
                selectedIds.clear();
                selectedIds.add(testIds.get(position));
                CallbackHolder.DownloadCallback callback = new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {

                        // position is captured at click time, but the level is read from testInfos
                        // only when the download finishes.
                        int level = testInfos.get(position).getLevel();
                        TestActivity.startActivityForKCTXTP(WrittenQuestionActivity.this,
                                level,typeId, 1,
                                testIds.get(position));
                    }

                    @Override
                    public void onFail(String message) {

                    }

                };
                new TestResourceManager(WrittenQuestionActivity.this).loadByTestIds(selectedIds,
                        callback);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_six:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.written_question_main);
        initView();
        initData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing is needed because getTestData skips ids already in testIds. Without it, a
        // reload would not rebuild the rows with fresh level and favourite data.
        testInfos.clear();
        testIds.clear();
        loadTests();
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }

    }
}
