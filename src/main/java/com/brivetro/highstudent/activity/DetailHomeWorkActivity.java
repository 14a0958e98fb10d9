/*
 * Shows the result of a finished practice. It requests the result through HomeworkApiManager with
 * the homework id, work type and answer ids from the intent. It counts the knowledge points by
 * level for a ring chart and labels, and fills two RecyclerViews, one of knowledge points and one
 * of test types. Tapping an item, or "错题重练", fetches a new test set through one of several
 * loaders. Most of those paths end in getPracticeTests, which checks auth status and content,
 * downloads resources and opens TestActivity. The lists stored by the setup methods are what
 * doErrorTest later draws from, and each request rebuilds the shared progressDialog.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.DetailKcdAdapter;
import com.brivetro.highstudent.adapter.DetailTxAdapter;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.PracticeResultBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.HomeworkApiManager;
import com.brivetro.highstudent.utils.HomeworkConfigChecker;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.PracticeTestStarter;
import com.brivetro.highstudent.utils.ReportDataLoader;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.view.CakeView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.Disposable;

/**
 * 练习结果详情
 */
public class DetailHomeWorkActivity extends AppCompatActivity {

    // 返回、错题重练
    private ImageView img_back;
    private TextView tv_again_exercise;

    // 蛋糕图
    private CakeView2 cakeview;
    // 已掌握、未掌握
    private TextView tv_master, tv_nomaster;

    // 考察点：xx个
    private TextView tv_kcd_type;
    // 题型：xx类
    private TextView tv_tx_type;

    // 其他考察点
    private RecyclerView recyview_kcd;
    // 其他题型
    private RecyclerView recyview_tx;

    /**
     * Two tabs that each show one section, hide the other and scroll the page to where that
     * section starts.
     */
    private TextView tab_knowledge_points, tab_test_types;
    private View section_knowledge_points, section_test_types;
    private ScrollView scrollview;

    private HomeworkApiManager manager;

    //加载对话框
    public ProgressDialog progressDialog;

    //练习的ID
    private String homework_id;
    /**
     * Intent extra, default 0; it is also sent as the homework id to getPracticeResult.
     */
    private int homeworkId;
    //传过来的类型
    private String workType;

    /**
     * Read from the "str" extra and passed unchanged to getPracticeResult; it may be null.
     */
    private ArrayList<Integer> answerIds;

    private Bundle TestBundle;
    /**
     * Passed to DetailTxAdapter together with mlistList.
     */
    private int lastValues;
    private int lastValues2;
    /**
     * The counters start at 0 and bindResult only adds to them, so their labels are right only for
     * the single bindResult call that loadResult makes.
     */
    private int master = 0;
    private int nodemaster = 0;
    private int countnodemaster = 0;
    private LinearLayout ll_content;

    // 返回的考察点
    private List<PracticeResultBean.ListBean.KnowledgeListBean> knowledgeslistre = new ArrayList<>();
    // 返回的题型
    private List<PracticeResultBean.ListBean.TestTypeListBean> typeslistre = new ArrayList<>();
    /**
     * A null value here, from a missing extra, makes doErrorTest show the "no wrong questions"
     * toast instead of requesting tests.
     */
    private Map<String, Object> testListMap = new HashMap<String, Object>();
    //传递过来的集合
    private List<ListViewInfo> mlistList = new ArrayList<ListViewInfo>();


    /**
     * initView must come before initData: loadResult's callbacks write to these views, and
     * eventListener attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_homework);
        initView();
        initData();
        eventListener();
    }

    /**
     * The helpers must exist before loadResult, because its callback leads to getPracticeTests,
     * which uses testStarter and authHelper. workType, answerIds, mlistList and testListMap may be null
     * when their extras are missing. The two Serializable extras are cast unchecked.
     */
    private void initData() {
        new ArrayList<>();
        //实例化manager
        manager = new HomeworkApiManager(this);
        testStarter = new TestResourceManager(this);
        authHelper = new ExpiredContentHelper(this);
        new HomeworkConfigChecker();
        //获取从上个页面传递过来的信息
        Intent intent = getIntent();
        homeworkId = intent.getIntExtra("homeworkId", 0);
        workType = intent.getStringExtra("workType");
        // String form of homeworkId; a missing extra gives "0".
        homework_id = homeworkId+"";
        //从上一页面返回的参数
        TestBundle = intent.getBundleExtra("testBundle");
        lastValues = intent.getIntExtra("lastValues", 0);
        answerIds = intent.getIntegerArrayListExtra("str");
        mlistList = (List<ListViewInfo>) intent.getSerializableExtra("mlistList");
        testListMap = (Map<String, Object>) intent.getSerializableExtra("testListMap");
        new PracticeScoreManager(this);
        //初始化之前拿到练习结果给对应的字段赋值
        loadResult();

    }

    // 错题重练
    private void doErrorTest() {
        if(testListMap != null){

            // An empty id is sent for either list that is empty, so the request can carry one id,
            // both or neither.
            String maintypexitid = "";
            String knowledgeid = "";
            //获取考察点ID列表
            if (knowledgeslistre != null && knowledgeslistre.size() > 0) {
                // The truncated product of random() and size gives 0 to size - 1. For a size
                // of 4 that is 0, 1, 2 or 3; for a size of 1 it is always 0.
                int knowledgeRandom = Double.valueOf(Math.random() * knowledgeslistre.size()).intValue();
                knowledgeid = knowledgeslistre.get(knowledgeRandom).getKnowledgeId();
            }
            //获取题型ID列表
            if (typeslistre != null && typeslistre.size() > 0) {
                // Same range as the knowledge pick: a list of 3 types yields index 0, 1 or 2.
                int txRandom = Double.valueOf(Math.random() * typeslistre.size()).intValue();
                maintypexitid = typeslistre.get(txRandom).getId();
            }

            getMaintypeAndKnowledgeTests(maintypexitid, knowledgeid);

        }else{
            Toast.makeText(DetailHomeWorkActivity.this, "没有错题！", Toast.LENGTH_SHORT).show();
        }


    }

    // 事件的监听
    private void eventListener() {

        // 返回键
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 错题重练
        tv_again_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重练
                doErrorTest();
            }
        });

        // 考察点点击事件
        tab_knowledge_points.setOnClickListener(new SafeClickListener() {
            // Left empty, so nothing happens when SafeClickListener routes a click to onFastClick.
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onSafeClick() {
                section_knowledge_points.setVisibility(View.VISIBLE);
                section_test_types.setVisibility(View.GONE);
                // Posted so the scroll runs after the visibility change has gone through layout;
                // an immediate scroll would measure the old content.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });

        // 题型点击事件
        tab_test_types.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onSafeClick() {
                section_knowledge_points.setVisibility(View.GONE);
                section_test_types.setVisibility(View.VISIBLE);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls down by the knowledge list's measured height, taken when the
                        // posted runnable runs.
                        scrollview.scrollTo(0, recyview_kcd.getMeasuredHeight());

                    }
                });
            }
        });
    }

    // 初始化控件
    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_again_exercise = findViewById(R.id.tv_again_exercise);
        cakeview = findViewById(R.id.cakeview2);
        tv_master = findViewById(R.id.tv_master);
        tv_nomaster = findViewById(R.id.tv_nomaster);

        recyview_kcd = findViewById(R.id.recyview_kcd);
        recyview_tx = findViewById(R.id.recyview_tx);

        tv_kcd_type = findViewById(R.id.tv_kcd_type);
        tv_tx_type = findViewById(R.id.tv_tx_type);

        tab_knowledge_points = findViewById(R.id.txt_section_knowledge_points);
        tab_test_types = findViewById(R.id.txt_section_type);
        section_knowledge_points = findViewById(R.id.section_knowledge_points);
        section_test_types = findViewById(R.id.section_test_types);
        scrollview = findViewById(R.id.scrollview);

        TextView CountKnowledge_point = findViewById(R.id.tv_knowledge_point);
        TextView CountExercise_test_type = findViewById(R.id.tv_test_type);

        RelativeLayout rl_aboutnodata = findViewById(R.id.rl_aboutnodata);
        ll_content = findViewById(R.id.ll_content);

        // 暂无考察点
        knowledgeEmptyLayout = findViewById(R.id.ll_knowledge_empty);
        // 暂无题型
        emptyLayout = findViewById(R.id.ll_type_empty);
        knowledgeContainer = findViewById(R.id.rlKnowledgeContainer);
    }

    private TestResourceManager testStarter;
    private ExpiredContentHelper authHelper;

    // 暂无考察点
    private RelativeLayout knowledgeEmptyLayout;
    private RelativeLayout emptyLayout;
    private RelativeLayout knowledgeContainer;

    /**
     * Both guards allow calls in any state: nothing happens while the dialog is null, and a dialog
     * already showing is not shown again.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each request builds a new dialog into the field. It can't be cancelled by the back key or an
     * outside touch, so it stays up until a callback dismisses it.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在请求加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);           // ← 防取消
        progressDialog.setCanceledOnTouchOutside(false); // ← 防触摸外部取消
    }

    /**
     * Worked example: knowledge levels [0, 1, 2] give master 1, nodemaster 2 and countnodemaster
     * 3. The labels then read 已掌握·2个, 未掌握·1个 and 考察点（3个）, and the ring gets setValues(2, 3).
     */
    private void bindResult(PracticeResultBean PracticeResultBean) {
        if (PracticeResultBean.getList() != null) {

            if (PracticeResultBean.getList().getKnowledgeList() != null && PracticeResultBean.getList().getKnowledgeList().size() > 0) {

                countnodemaster = PracticeResultBean.getList().getKnowledgeList().size();
                for (int i = 0; i < countnodemaster; i++) {
                    if (PracticeResultBean.getList().getKnowledgeList().get(i).getLevel() == 0) {
                        master += 1;
                    }
                }

                for (int i = 0; i < countnodemaster; i++) {
                    if (PracticeResultBean.getList().getKnowledgeList().get(i).getLevel() != 0) {
                        nodemaster += 1;
                    }
                }

                // The ring shows the mastered points (nodemaster, as 已掌握 reads) of all points,
                // drawn with a ring width of 70.
                cakeview.setCircleWidth(70);
                cakeview.setValues(nodemaster, countnodemaster);

            } else {
                knowledgeContainer.setVisibility(View.GONE);
                knowledgeEmptyLayout.setVisibility(View.VISIBLE);
            }

            tv_master.setText("已掌握" + "" + "·" + nodemaster + "个");
            tv_nomaster.setText("未掌握" + "·" + master + "个");
            tv_kcd_type.setText("考察点" + "（" + countnodemaster + "个" + "）");
            // A null test-type list counts as 0 types.
            tv_tx_type.setText("题型" + "（" + (PracticeResultBean.getList().getTestTypeList() != null ? PracticeResultBean.getList().getTestTypeList().size() : 0) + "类" + "）");


            // Either list being empty hides ll_content, so one empty list is enough to hide both.
            if (PracticeResultBean.getList().getTestTypeList() != null && PracticeResultBean.getList().getTestTypeList().size() > 0) {
                //题型
                setupTypeList(PracticeResultBean.getList().getTestTypeList());
            } else {
                Toast.makeText(DetailHomeWorkActivity.this, "当前练习没有题型", Toast.LENGTH_SHORT).show();
                ll_content.setVisibility(View.GONE);
            }

            if (PracticeResultBean.getList().getKnowledgeList() != null && PracticeResultBean.getList().getKnowledgeList().size() > 0) {
                setupKnowledgeList(PracticeResultBean.getList().getKnowledgeList());
            } else {
                Toast.makeText(DetailHomeWorkActivity.this, "当前练习没有考察点", Toast.LENGTH_SHORT).show();
                ll_content.setVisibility(View.GONE);
            }

        } else {
            Toast.makeText(DetailHomeWorkActivity.this, "当前暂无数据", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * type is 1 only when workType equals "1"; null or any other value, such as "2", gives 3.
     */
    public void getMaintypeAndKnowledgeTests(String maintypexitid, String knowledgeid) {
        //练习的参数
        Integer type = (workType != null && workType.equals("1")) ? Integer.valueOf(1) : Integer.valueOf(3);
        PracticeParams practiceParams = new PracticeParams();

        initProgressDialog();
        showProgressDialog();

        RetrofitHandler.init().getMaintypeAndKnowledgeTests(practiceParams.buildKnowledgeParams(maintypexitid, knowledgeid, type)).compose(RxTransformerHelper.observableIO2Main(DetailHomeWorkActivity.this)).subscribe(new BaseObserver<PracticeTestsBean>() {

            @Override
            protected void onSuccess(PracticeTestsBean PracticeTestsBean) {
                // The bean is handed on before the dialog is dismissed, so the dialog stays up
                // through the checks in getPracticeTests.
                if (PracticeTestsBean != null) {
                    getPracticeTests(PracticeTestsBean);
                } else {
                    Toast.makeText(DetailHomeWorkActivity.this, "当前没有对应试题", Toast.LENGTH_SHORT).show();
                }
                dismissProgressDialog();
            }

            @Override
            protected void onFailure(String msg) {
                dismissProgressDialog();
                Toast.makeText(DetailHomeWorkActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onMySubscribe(Disposable d) {
                // The disposable is registered under the method's name with
                // RxDisposableManagerImpl.
                RxDisposableManagerImpl.getInstance().add("getMaintypeAndKnowledgeTests", d);
            }
        });
    }

    /**
     * Same checks as the start of any test launch here, with code 2 for ExpiredContentHelper. Each
     * check returns early, and TestActivity opens only after a successful download.
     */
    public void getPracticeTests(final PracticeTestsBean PracticeTestsBean) {

        // 1. 检查状态
        if (PracticeTestsBean.getInfo() != null && PracticeTestsBean.getInfo().getAuth().getStatus() != 1) {
            authHelper.handleResourceCheck(2);
            return;
        }else{
            // 2. 检查题目是否为空
            if (PracticeTestsBean.getInfo() == null ||
                    PracticeTestsBean.getInfo().getTests() == null ||
                    PracticeTestsBean.getInfo().getTests().getTestParentList() == null ||
                    PracticeTestsBean.getInfo().getTests().getTestParentList().size() <= 0) {
                Toast.makeText(this, "没有对应试题", Toast.LENGTH_SHORT).show();
                return;
            }

            // 3. 准备下载
            testStarter.loadResourcesFromBean(PracticeTestsBean, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    // 4. 跳转
                    TestActivity.startActivityForZHL(DetailHomeWorkActivity.this, 0,PracticeTestsBean, "");
                }

                @Override
                public void onFail(String msg) {
                    Toast.makeText(DetailHomeWorkActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private DetailKcdAdapter knowledgeAdapter;

    /**
     * Storing the list in knowledgeslistre is what makes its ids available to doErrorTest.
     */
    private void setupKnowledgeList(final List<PracticeResultBean.ListBean.KnowledgeListBean> knowledgeList) {

        if (knowledgeList != null && knowledgeList.size() > 0) {
            knowledgeAdapter = new DetailKcdAdapter(this, knowledgeList, testListMap);
            knowledgeslistre = knowledgeList;
            recyview_kcd.setAdapter(knowledgeAdapter);
            recyview_kcd.setLayoutManager(new LinearLayoutManager(this));

            // 点击事件
            knowledgeAdapter.setOnItemClickListener(new DetailKcdAdapter.KcdItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    PracticeTestStarter PracticeTestStarter = new PracticeTestStarter(DetailHomeWorkActivity.this);
                    // Each tap builds a new PracticeTestStarter and passes it the tapped point's
                    // knowledge id with the fixed arguments shown. This path doesn't go through
                    // getPracticeTests.
                    PracticeTestStarter.loadPracticeTests("16", knowledgeList.get(position).getKnowledgeId(), "0", 3);
                }
            });
        } else {
            Toast.makeText(this, "当前练习没有考察点", Toast.LENGTH_SHORT).show();
            ll_content.setVisibility(View.GONE);
        }

    }

    /**
     * Called once from initData. The dialog is dismissed at the start of both callbacks, and only
     * a non-null bean reaches bindResult.
     */
    private void loadResult() {
        initProgressDialog();
        showProgressDialog();
        manager.getPracticeResult(homeworkId, workType, answerIds, new HomeworkApiManager.PracticeResultCallback() {

            @Override
            public void onSuccess(PracticeResultBean PracticeResultBean) {
                dismissProgressDialog();
                Log.v("PracticeResultBean", "" + PracticeResultBean);
                if (PracticeResultBean != null) {
                    bindResult(PracticeResultBean);
                } else {
                    Toast.makeText(DetailHomeWorkActivity.this, "当前暂无数据", Toast.LENGTH_SHORT).show();
                    // A null result swaps the content for the empty layout and hides the whole
                    // scroll view, tabs included.
                    emptyLayout.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.GONE);
                    scrollview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                Toast.makeText(DetailHomeWorkActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private DetailTxAdapter typeAdapter;


    private void setupTypeList(final List<PracticeResultBean.ListBean.TestTypeListBean> typeList) {
        if (typeList != null && typeList.size() > 0) {
            // lastValues and mlistList go to the adapter as received from the intent; mlistList
            // may be null.
            typeAdapter = new DetailTxAdapter(this, typeList, mlistList, lastValues);
            typeslistre = typeList;
            recyview_tx.setAdapter(typeAdapter);
            recyview_tx.setLayoutManager(new LinearLayoutManager(this));

            // 题型点击事件
            typeAdapter.setOnItemClickListener(new DetailTxAdapter.TxItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Each tap loads tests for the tapped row's type id.
                    loadTypeTest(typeList.get(position).getId());
                }
            });
        } else {
            Toast.makeText(this, "当前练习没有题型", Toast.LENGTH_SHORT).show();
            ll_content.setVisibility(View.GONE);
        }
    }

    /**
     * Opens its own progress dialog. A null bean shows a toast and finishes the activity,
     * returning the user to the previous screen.
     */
    public void loadTypeTest(String typeId) {
        ReportDataLoader reportDataLoader = new ReportDataLoader(this);
        initProgressDialog();
        showProgressDialog();
        reportDataLoader.loadGradeSingleItemTests(typeId, new ReportDataLoader.PracticeTestsListener() {

            @Override
            public void onSuccess(PracticeTestsBean PracticeTestsBean) {
                if (PracticeTestsBean != null) {
                    getPracticeTests(PracticeTestsBean);
                } else {
                    Toast.makeText(DetailHomeWorkActivity.this, "当前题型没有对应试题", Toast.LENGTH_SHORT).show();
                    DetailHomeWorkActivity.this.finish();
                }
                // Dismissed after getPracticeTests has run or the activity has finished.
                dismissProgressDialog();
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                Toast.makeText(DetailHomeWorkActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
