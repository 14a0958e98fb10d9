package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestOrderInfo;
import com.brivetro.highstudent.utils.CommonHtmlBuilder;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.QuestionHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenPageBuilder;
import com.brivetro.highstudent.utils.TestStatistics;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.TimeView;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 测试题
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    private TestStatistics sqlHelper;
    private Button saveButton;
    private LinearLayout contentLayout;
    private MyListView listView;
    private ImageView backButton;
    private ImageView backButton2;
    private RelativeLayout answerLayout;
    private ImageView prevArrow;
    private TextView titleView,scoreLabel,nextButton,countText;
    private TimeView timeView;
    private MyWebView webView;
    private RelativeLayout bottomLayout,bottomLayout2;
    /**
     * Field initialisers run when the instance is constructed, before any lifecycle method. Both
     * databases are read from app at that point.
     */
    private SQLiteDatabase database = app.getContentDatabase();
    private SQLiteDatabase database2 = app.getUserDatabase();

    private PracticeScoreManager answerChecker;
    private QuestionHtmlBuilder dialogHelper;
    private ExerciseWebPresenter answerFormatter;
    private CommonHtmlBuilder answerStore;
    private ListenHtmlBuilder answerChecker2;
    private SpokenHtmlBuilder htmlQuestionBuilder;
    private SpokenPageBuilder complexHtmlBuilder;
    private Recite_DomparseXml xmlParser;


    private String versionId;
    private String gradeId;
    private String unitId;


    private List<TestInfo> testInfos;
    private List<ListViewInfo> listInfos;
    private List<SmartTestInfo> smartTestList;
    private int cardIndex;
    private int retryCount,retryCount2;

    private List<String> answerList;
    private Bundle extras;
    //是否从答案解析页返回
    private boolean fromResult;
    private String knowledgeId;
    private String typeId;
    private JsToAndroid jsBridge; //js调用
    private boolean isLoaded = false;
    private ProgressDialog dialog;
    private float totalScore;
    private float lastScore;

    //判断有无自动评分
    private boolean hasConfig;


    private void initView() {
        // The content layout must be set before this runs. Otherwise findViewById returns null and
        // the listener calls below throw NullPointerException.
        saveButton = (Button) findViewById(R.id.speaking_btn);
        answerLayout = (RelativeLayout) findViewById(R.id.answer_ll);
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        ImageView view = (ImageView) findViewById(2131298900);
        backButton =  findViewById(R.id.back_ivbtn);
        titleView =  findViewById(R.id.mistakes_tv);
        prevArrow = (ImageView) findViewById(R.id.rightarrow_btn);
        backButton2 = (ImageView) findViewById(R.id.submit_ivbtn);
        listView =(MyListView)findViewById(R.id.answerbutton_lv);
        timeView =(TimeView)findViewById(R.id.time_tv);
        webView = (MyWebView) findViewById(R.id.web);
        bottomLayout = (RelativeLayout) findViewById(R.id.page_rl);
        bottomLayout2 = (RelativeLayout) findViewById(R.id.speak_rl);
        countText =  findViewById(R.id.pagecount_tv);
        nextButton = (TextView) findViewById(R.id.nextsentence_tv);
        scoreLabel = (TextView) findViewById(R.id.score_tv);
        RelativeLayout page_left = (RelativeLayout) findViewById(R.id.action_left);
        RelativeLayout page_right = (RelativeLayout) findViewById(R.id.action_right);
        // Fake bold draws a bolder stroke through the paint instead of switching to a bold
        // typeface.
        scoreLabel.getPaint().setFakeBoldText(true);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        prevArrow.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        view.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        bottomLayout2.setOnClickListener(this);
        page_left.setOnClickListener(this);
        page_right.setOnClickListener(this);
    }

    private void initXmlParse() {
        answerChecker2 = new ListenHtmlBuilder();
        jsBridge = new JsToAndroid();
        // isLoaded is a primitive and is passed by value, so the presenter receives false and will
        // not see later changes to this field.
        answerFormatter = new ExerciseWebPresenter(this,isLoaded);
        htmlQuestionBuilder = new SpokenHtmlBuilder();
        complexHtmlBuilder = new SpokenPageBuilder(); //笔头复合题
        xmlParser = new Recite_DomparseXml();
        answerStore = new CommonHtmlBuilder("T");
        dialogHelper = new QuestionHtmlBuilder(this);
    }


    private void initData2() {
        typeId = extras.getString("typeId");
        String sql = "";
        //自动评分的题  合并显示
        if(typeId.equals("0") || typeId.equals("12900") || typeId.equals("2900") || typeId.equals("3300") || typeId.equals("13300")){
            // Every auto-scored type id shares this query over TypeId 12900 and 3300. For example,
            // typeId "2900" still loads both types for the grade and unit. typeId must be
            // non-null, or equals throws.
            sql = "select distinct TestId,TypeId,Level from ts_test_unit_level_local where TypeId in (12900,3300) and GradeId = " + DatabaseUtils.sqlEscapeString(gradeId) + " and Unit = " + DatabaseUtils.sqlEscapeString(unitId) + " order by Level";
        } else {
            // gradeId, unitId and typeId must already be set. sqlEscapeString quotes each one as a
            // single SQL string literal.
            sql = "select distinct TestId,TypeId,Level from ts_test_unit_level_local where TypeId = " + DatabaseUtils.sqlEscapeString(typeId) + " and GradeId = " + DatabaseUtils.sqlEscapeString(gradeId) + " and Unit = " + DatabaseUtils.sqlEscapeString(unitId) + " order by Level";
        }
        getSQLData(sql, 20);
    }

    private void initData3() {
        //分两种情况   全部和配置单
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        // PaperId must be present and numeric, or Integer.parseInt throws NumberFormatException.
        cardIndex = Integer.parseInt(extras.getString("PaperId"));
        //笔头评分方式 -1 无此属性 2阅卷  0笔头 1播音 这里无此功能
        int idCard = extras.getInt("ExWritten", -1);
        //有无自动评分
        PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
        hasConfig = answerChecker.hasAutoScore(configBean, 0);
        TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
        testInfos = testOrderInfo.getTestList();
        smartTestList = testOrderInfo.getSmartTestList();
        listInfos = testOrderInfo.getMlistList();
        //总分
        totalScore = answerChecker.getTotalScore();
        // totalScore comes from the score manager first. The paper score is read only when the
        // paper object exists.
        if(TextUtils.isEmpty("" + totalScore)){
            if(practiceTestBean.getInfo().getTests().getPaper() != null){
                totalScore = Float.parseFloat(practiceTestBean.getInfo().getTests().getPaper().getScore());
            }
        }

        //重考次数
        retryCount = answerChecker.getRetryCount();


    }

    private void initData300() {
        List<String> testIdList = extras.getStringArrayList("testStrList");
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            for(PracticeTestsBean.InfoBean.TestsBean.TestParent testParent : practiceTestBean.getInfo().getTests().getTestParentList()){
                // Children are removed through the iterator itself, so the loop can shrink the
                // list it walks without a ConcurrentModificationException. Only children whose
                // test id is in testStrList remain.
                Iterator<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> iterator = testParent.getTestChildList().iterator();
                while(iterator.hasNext()){
                    if(!testIdList.contains(iterator.next().getTestId())){
                        iterator.remove();
                    }
                }
            }
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            // The filtering above runs first, so the order info and total score are built from the
            // reduced child lists. testStrList must be non-null whenever the bean is present.
            hasConfig = answerChecker.hasAutoScore(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getRetryCount();
        }
    }

    private void initData6() {
        // Created lazily and reused on later calls.
        if (sqlHelper == null) {
            sqlHelper = new TestStatistics();
        }
        //分两种情况   全部和配置单
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.hasAutoScore(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getRetryCount();
        }else{
            String sql = sqlHelper.buildKind1TopQuery(versionId, gradeId, unitId);
            getSQLData(sql, 20);
        }
    }

    private void initData7() {
        if (sqlHelper == null) {
            sqlHelper = new TestStatistics();
        }
        //分两种情况   全部和配置单
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.hasAutoScore(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getRetryCount();
        }else{
            String sql = sqlHelper.buildKind2TopQuery(versionId, gradeId, unitId);
            // This path passes 10 instead of the 20 used by the other query paths.
            getSQLData(sql,10);
        }
    }

    private void initData8() {
        answerList = extras.getStringArrayList("testIdList");
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.hasAutoScore(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getRetryCount();
        }else{
            // One query runs per test id. If several rows exist, the level of the last row read is
            // used; with no row, the level stays 0.
            for (int i = 0; i < answerList.size(); i++) {
                String id = answerList.get(i);
                //知识取level
                String sql = "select distinct level from ts_personal_test_level where test_id = ? and type = 0";
                Cursor cursor = database2.rawQuery(sql, new String[]{id});
                //level
                int level = 0;
                while (cursor.moveToNext()) {
                    level = cursor.getInt(0);
                }
                cursor.close();
                getTestData(id, level);
            }
        }
    }

    private void initData9() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.hasAutoScore(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getRetryCount();
        }
    }

    private void initData11() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.hasAutoScore(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getRetryCount();
        }else{
            String str = "select GrammarString from teaching_purpose where VersionId = ? and GradeId = ? and UnitId = ?";
            Cursor cursor = database.rawQuery(str, new String[]{versionId, gradeId, unitId});
            String grammarId = "";
            while (cursor.moveToNext()) {
                grammarId = cursor.getString(0);
            }
            cursor.close();
            // getString returns null for a NULL column, so null is normalised to "" before the
            // string operations below.
            if (grammarId == null) {
                grammarId = "";
            }
            // Wraps the comma-separated grammar ids as SQL literals and doubles any quote, e.g.
            // "12,34" becomes "'12','34'" and "a'b" becomes "'a''b'". An empty or NULL
            // GrammarString gives "''", a single empty literal.
            grammarId = "'" + grammarId.replace("'", "''").replace(",", "','") + "'";
            //本地
            String sql = "select DISTINCT tl.TestId,tl.TypeId,tl.Level from ts_test_unit_level_local as tl,ts_link_knowldge as tk where "
                    + "tk.TestId = tl.TestId and tk.KnowledgeId in ( " + grammarId + ") and tk.KnowledgeType = 3 order by tl.Level";
            getSQLData(sql, 20);
            // Fallback chain: local first, then cities, then classic, each tried only while fewer
            // than 20 tests are held. This relies on testInfos being non-null once the first
            // getSQLData call returns.
            if (testInfos.size() < 20) {
                sql = "select DISTINCT tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_cities as tc,ts_link_knowldge as tk where "
                        + "tk.TestId = tc.TestId and tk.KnowledgeId in ( " + grammarId + ") and tk.KnowledgeType = 3 order by tc.Level";
                getSQLData(sql, 20);
            }
            if (testInfos.size() < 20) {
                sql = "select DISTINCT tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_classic as tc,ts_link_knowldge as tk where "
                        + "tk.TestId = tc.TestId and tk.KnowledgeId in ( " + grammarId + ") and tk.KnowledgeType = 3 order by tc.Level";
                getSQLData(sql, 20);
            }
        }
    }

    private void initData121() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        int idCard = extras.getInt("kgxx",0);
        cardIndex = Integer.parseInt(extras.getString("PaperId"));
        // Unlike the other bean paths, this one leaves hasConfig and retryCount at their previous
        // values.
        TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
        testInfos = testOrderInfo.getTestList();
        smartTestList = testOrderInfo.getSmartTestList();
        listInfos = testOrderInfo.getMlistList();
        //总分
        totalScore = answerChecker.getTotalScore();
    }

    private void initData15() {
        List<String> testStrList = extras.getStringArrayList("testStrList");
        for (int i = 0; i < testStrList.size(); i++) {
            String id = testStrList.get(i);
            //知识取level
            String sql = "select distinct level from ts_personal_test_level where test_id = ? and type = 0";
            // Test ids are bound as arguments, so each id is sent as a plain value and never
            // spliced into the SQL.
            Cursor cursor = database2.rawQuery(sql, new String[]{id});
            //level
            int level = 0;
            while (cursor.moveToNext()) {
                level = cursor.getInt(0);
            }
            cursor.close();
            getTestData(id, level);
        }
    }

    private void initData16() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            knowledgeId = extras.getString("knowledgeId");
            fromResult = extras.getBoolean("isFromResult",false);
            TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.hasAutoScore(configBean, 0);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getRetryCount();
        }else{
            knowledgeId = extras.getString("knowledgeId");
            fromResult = extras.getBoolean("isFromResult",false);
            //本地
            String sql = "select distinct tl.TestId,tl.TypeId,tl.Level from ts_link_knowldge as tk,ts_test_unit_level_local as tl "
                    + "where tk.TestId = tl.TestId and tk.KnowledgeId in (" + DatabaseUtils.sqlEscapeString(knowledgeId) + ") order by tl.Level";
            getSQLData(sql, 20);
            if (testInfos.size() < 20) {
                sql = "select distinct tc.TestId,tc.TypeId,tc.Level from ts_link_knowldge as tk,ts_test_unit_level_cities as tc "
                        + "where tk.TestId = tc.TestId and tk.KnowledgeId = (" + DatabaseUtils.sqlEscapeString(knowledgeId) + ") order by tc.Level";
                getSQLData(sql, 20);
            }
            if (testInfos.size() < 20) {
                // This is the last fallback, used only if local and cities together gave fewer
                // than 20 tests.
                sql = "select distinct tc.TestId,tc.TypeId,tc.Level from ts_link_knowldge as tk,ts_test_unit_level_classic as tc "
                        + "where tk.TestId = tc.TestId and tk.KnowledgeId = " + DatabaseUtils.sqlEscapeString(knowledgeId) + " order by tc.Level";
                getSQLData(sql, 20);
            }
        }
    }

    private void initData17() {
        typeId = extras.getString("typeId");

        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        // PaperId is optional here. When it is absent or empty, cardIndex keeps its previous
        // value.
        if(extras.getString("PaperId") != null && !extras.getString("PaperId").equals("")){
            cardIndex = Integer.parseInt(extras.getString("PaperId"));
        }
        int idCard = extras.getInt("ExWritten",-1);
        PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = null;
        // configBean stays null when the bean or any link of the getInfo/getTests/getConfig chain
        // is missing. hasAutoScore then receives null instead of the method aborting.
        try{
            configBean = practiceTestBean.getInfo().getTests().getConfig();
        }catch (Exception e){
            e.printStackTrace();
        }
        hasConfig = answerChecker.hasAutoScore(configBean, 0);
        // practiceTestBean is passed through even when it is null.
        TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
        testInfos = testOrderInfo.getTestList();
        smartTestList = testOrderInfo.getSmartTestList();
        listInfos = testOrderInfo.getMlistList();
        //总分
        totalScore = answerChecker.getTotalScore();
        //重考次数
        retryCount = answerChecker.getRetryCount();
    }

    private void initData18() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.hasAutoScore(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getRetryCount();
        }else{
            // This local shadows the knowledgeId field, so the field is not changed in this
            // branch.
            String knowledgeId = "";
            //单词
            String sql = "select distinct WordId from ts_word_index where VersionId = ? and GradeId = ? and Unit = ? and bShow=1";
            Cursor cursor = database.rawQuery(sql, new String[]{versionId, gradeId, unitId});
            String wordId = "";
            while(cursor.moveToNext()){
                wordId = cursor.getString(0);
                knowledgeId += wordId + ",";
            }
            cursor.close();
            //词组
            sql = "select distinct PhraseId from ts_phrase_index where VersionId = ? and GradeId = ? and Unit = ? and bShow=1";
            Cursor cursor1 = database.rawQuery(sql, new String[]{versionId, gradeId, unitId});
            while(cursor1.moveToNext()){
                knowledgeId += cursor1.getString(0) + ",";
            }
            cursor1.close();
            //语法
            String str = "select GrammarString from teaching_purpose where VersionId = ? and GradeId = ? and UnitId = ?";
            Cursor cursor2 = database.rawQuery(str, new String[]{versionId, gradeId, unitId});
            String grammarId = "";
            while (cursor2.moveToNext()) {
                grammarId = cursor2.getString(0);
                knowledgeId += grammarId;
            }
            cursor2.close();
            // Returns before any query when the unit has no words, phrases or grammar, so
            // testInfos keeps whatever value it had before this call.
            if(TextUtils.isEmpty(knowledgeId)){
                return;
            }
            // Every word and phrase id is followed by a comma and the grammar string is appended
            // raw. So words 1,2 with grammar "g1,g2" give "'1','2','g1','g2'", while with no
            // grammar row the trailing comma leaves an extra empty literal: "'1','2',''".
            knowledgeId = "'" + knowledgeId.replace("'", "''").replace(",", "','") + "'";
            //本地
            sql = "select DISTINCT tl.TestId,tl.TypeId,tl.Level from ts_test_unit_level_local as tl,ts_link_knowldge as tk where "
                    + "tk.TestId = tl.TestId and tk.KnowledgeId in ( " + knowledgeId + ") order by tl.Level";
            getSQLData(sql, 20);
            if (testInfos.size() < 20) {
                sql = "select DISTINCT tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_cities as tc,ts_link_knowldge as tk where "
                        + "tk.TestId = tc.TestId and tk.KnowledgeId in ( " + knowledgeId + ") order by tc.Level";
                getSQLData(sql, 20);
            }
            if (testInfos.size() < 20) {
                sql = "select DISTINCT tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_classic as tc,ts_link_knowldge as tk where "
                        + "tk.TestId = tc.TestId and tk.KnowledgeId in ( " + knowledgeId + ") order by tc.Level";
                getSQLData(sql, 20);
            }
        }
    }

    private void initData19() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.hasAutoScore(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getRetryCount();
        }
    }

    private void initData20(){
        /*知识点*/
        //本地
        String sql = "select DISTINCT tl.TestId,tl.Level from ts_test_unit_level_local as tl where "
                + "tl.TypeId in ('12200','12300','12800') order by tl.Level";
        getSQLData(sql, 20);
        if (testInfos.size() < 20) {
            sql = "select DISTINCT tc.TestId,tc.Level from ts_test_unit_level_cities as tc where "
                    + "tc.TypeId in ('12200','12300','12800') order by tc.Level";
            getSQLData(sql, 20);
        }
        if (testInfos.size() < 20) {
            sql = "select DISTINCT tc.TestId,tc.Level from ts_test_unit_level_classic as tc where "
                    + "tc.TypeId in ('12200','12300','12800') order by tc.Level";
            getSQLData(sql, 20);
        }
    }

    private void initData50() {
        knowledgeId = extras.getString("knowledgeId");

        // knowledgeId must be non-null here. Commas become "','" so that the quotes added in the
        // query turn "5,6" into '5','6'.
        knowledgeId = knowledgeId.replace("'", "''").replace(",", "','");
        // Stored from the "weiKeId" extra and defaults to 0 when absent.
        retryCount2 = extras.getInt("weiKeId",0);
        //本地
        String sql = "select distinct tt.TestId,tt.TypeId from ts_link_knowldge as tk,ts_test as tt where tk.TestId = tt.TestId and "
                + "tk.KnowledgeId in ('" + knowledgeId + "')";
        getSQLData(sql, 20);
    }

    private void initData55() {
        PracticeTestsBean practiceTestBean = (PracticeTestsBean) extras.getSerializable("practiceTestsBean");
        if(practiceTestBean != null){
            //有无自动评分
            PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = practiceTestBean.getInfo().getTests().getConfig();
            hasConfig = answerChecker.hasAutoScore(configBean, 0);
            TestOrderInfo testOrderInfo = answerChecker.getTestOrderInfo(practiceTestBean);
            testInfos = testOrderInfo.getTestList();
            smartTestList = testOrderInfo.getSmartTestList();
            listInfos = testOrderInfo.getMlistList();
            //总分
            totalScore = answerChecker.getTotalScore();
            //重考次数
            retryCount = answerChecker.getRetryCount();
        }
    }

    private void initProgressDialog(){
        // The dialog is built once and reused. It is not cancelable, so the user cannot dismiss it
        // with back while data loads.
        if(dialog == null){
            dialog = new ProgressDialog(this);
            dialog.setTitle("请稍等");
            dialog.setMessage("数据加载中！");
            dialog.setCancelable(false);
        }
    }

    private void insertTsTestRecord(Map<String,String> sqlKeyValue){
        String ocr_image = sqlKeyValue.get("ocr_image");
        // An absent or empty ocr_image is stored as "". Any other key missing from the map gives
        // null from get and is bound as NULL.
        ocr_image = TextUtils.isEmpty(ocr_image)?"":ocr_image;
        // The fifteen column names and the fifteen bound values must stay in the same order, since
        // placeholders are filled by position.
        database2.execSQL("insert into ts_test_record (id,practice_record_localid,practice_record_id," +
                        "test_type,qstype,item_order,qsnum,test_id,answer,score,ascore," +
                        "comment,Mp3,user_id,ocr_image) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{sqlKeyValue.get("id"), sqlKeyValue.get("practice_record_localid"),
                        sqlKeyValue.get("practice_record_id"), sqlKeyValue.get("test_type"),
                        sqlKeyValue.get("qstype"), sqlKeyValue.get("item_order"),
                        sqlKeyValue.get("qsnum"), sqlKeyValue.get("test_id"),
                        sqlKeyValue.get("answer"), sqlKeyValue.get("score"),
                        sqlKeyValue.get("ascore"), sqlKeyValue.get("comment"),
                        sqlKeyValue.get("Mp3"),sqlKeyValue.get("user_id"), ocr_image});
    }
}
