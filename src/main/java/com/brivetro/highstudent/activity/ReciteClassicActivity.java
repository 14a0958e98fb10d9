/*
 * Lists recitation items of type 9 fetched through ItemApiManager, lets the user sort them by
 * level, and starts practice for one item or for a set through the paper-list presenter. onCreate
 * runs initView, initData and bindListeners. initData creates the helpers and calls loadData,
 * which also runs again on every resume and replaces the adapter when data arrives. Item clicks
 * and start clicks call presenter.loadPaperListByClass. showPracticeTestPage, a PaperListView
 * callback, checks the auth status, then opens a composition record screen or downloads resources
 * before opening TestActivity. sortMode and classics are shared between the loading, sorting and
 * click paths.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.KnowledgePointAdapter;
import com.brivetro.highstudent.data.ClassicDao;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.entity.ClassicBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SixInterFacesBKWBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.ItemApiManager;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.TestStatistics;
import com.brivetro.highstudent.utils.mvp.BaseMvpActivity;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytPaperListPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReciteClassicActivity extends BaseMvpActivity<PaperListView, PaperListContract> implements View.OnClickListener, KnowledgePointAdapter.OnItemClickListener, PaperListView {
    private final static String TAG = ReciteClassicActivity.class.getName();

    private LinearLayout backButton;
    private TextView sortButton;
    private ListView listView;
    private TextView startButton;
    private KnowledgePointAdapter classicAdapter;
    private List<SixInterFacesBKWBean.DataBean> classics;
    /**
     * 0 sorts by level descending; 1 and 2 both sort ascending. It starts at 2, and toggleSort
     * only ever moves it to 0 or 1.
     */
    private Integer sortMode;
    private String versionId, gradeId, unitId;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Read from the intent's level extra, defaulting to 0; shown as a progress percentage and
     * passed to TestActivity.
     */
    private int level;
    private Intent intent;
    private TestStatistics testRepository;
    private TestResourceManager accessChecker;
    private SpHelper prefs;
    private ClassicDao classicSource;
    private ExpiredContentHelper dataSource;

    /**
     * Builds the paper-list presenter with this activity as its view.
     */
    @Override
    public PaperListContract createPresenter() {
        return new WytPaperListPresenter(this);
    }

    /**
     * Flips the order and its arrow icon: 0 goes to 1 with the down icon, while 1 and the initial
     * 2 go to 0 with the up icon. From the start state, the first press gives descending order,
     * the next ascending, and so on.
     */
    private void toggleSort() {
        Drawable iconSortDown;
        switch (sortMode) {
            case 0:
                iconSortDown = getResources().getDrawable(R.drawable.ic_sort_down);
                sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconSortDown,
                        null);
                sortMode = 1;
                sortClassics();
                break;
            case 1:
                iconSortDown = getResources().getDrawable(R.drawable.ic_sort_up);
                sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconSortDown,
                        null);
                sortMode = 0;
                sortClassics();
                break;
            case 2:
                iconSortDown = getResources().getDrawable(R.drawable.ic_sort_up);
                sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, iconSortDown,
                        null);
                sortMode = 0;

                sortClassics();
                break;
        }

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // These ids are kept for the start button, which builds its local query from them.
        versionId = prefs.getString("versionId");
        gradeId = prefs.getString("gradeId");
        unitId = prefs.getString("unitId");
        final ItemApiManager factory = new ItemApiManager(this);
        factory.fetchBkwItems(9, new ItemApiManager.BkwCallback() {
            @Override
            public void onSuccess(SixInterFacesBKWBean data) {
                // Only a non-empty result replaces classics and the adapter; an empty or null
                // result leaves the previous list on screen. The new adapter uses the fetched
                // order, so sortMode is not applied again until the sort button is pressed.
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    classics = data.getData();
                    classicAdapter = new KnowledgePointAdapter(ReciteClassicActivity.this, classics);
                    classicAdapter.setItemListener(ReciteClassicActivity.this);
                    listView.setAdapter(classicAdapter);
                    listView.setDivider(null);
                }
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(ReciteClassicActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        startButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                // Takes at most the first ten local rows matching version, grade and unit, e.g. 15
                // rows give 10 ids and 4 rows give 4.
                String strSql = testRepository.buildDwListQuery(versionId, gradeId, unitId, 1);
                List<ClassicBean> classicBeans = classicSource.queryClassics(strSql);
                ArrayList<String> testIdList = new ArrayList();
                if (classicBeans.size() > 10) {
                    for (int i = 0; i < 10; i++) {
                        testIdList.add(classicBeans.get(i).getTestId());
                    }
                } else {
                    for (int i = 0; i < classicBeans.size(); i++) {
                        testIdList.add(classicBeans.get(i).getTestId());
                    }
                }
                // The empty test id here, against a single id in onItemClick, is the only
                // difference between the two presenter requests.
                presenter.loadPaperListByClass("9", "", "0", 2, 0, null, null);
            }

            @Override
            protected void onFastClick() {

            }
        });
    }


    /**
     * Levels are parsed to int, with null or empty treated as 0, e.g. levels "3", "", "1" sort
     * ascending as "", "1", "3". The sort reorders classics in place, then hands the same list to
     * the adapter; it does nothing if no data has loaded yet.
     */
    private void sortClassics() {
        if (classics == null) {
            return;
        }
        if (sortMode == 2) {
            Collections.sort(classics, new Comparator<SixInterFacesBKWBean.DataBean>() {
                @Override
                public int compare(SixInterFacesBKWBean.DataBean entry1, SixInterFacesBKWBean.DataBean entry2) {
                    int level1 = 0;
                    int level2 = 0;
                    if (entry1.getLevel() != null && !entry1.getLevel().equals("")) {
                        level1 = Integer.valueOf(entry1.getLevel());
                    }

                    if (entry2.getLevel() != null && !entry2.getLevel().equals("")) {
                        level2 = Integer.valueOf(entry2.getLevel());
                    }

                    return level1 - level2;
                }
            });
        } else if (sortMode == 0) {
            Collections.sort(classics, new Comparator<SixInterFacesBKWBean.DataBean>() {
                @Override
                public int compare(SixInterFacesBKWBean.DataBean entry1, SixInterFacesBKWBean.DataBean entry2) {
                    int level1 = 0;
                    int level2 = 0;
                    if (entry1.getLevel() != null && !entry1.getLevel().equals("")) {
                        level1 = Integer.valueOf(entry1.getLevel());
                    }

                    if (entry2.getLevel() != null && !entry2.getLevel().equals("")) {
                        level2 = Integer.valueOf(entry2.getLevel());
                    }

                    // The reversed subtraction gives descending order for mode 0.
                    return level2 - level1;
                }
            });
        } else {
            Collections.sort(classics, new Comparator<SixInterFacesBKWBean.DataBean>() {
                @Override
                public int compare(SixInterFacesBKWBean.DataBean entry1, SixInterFacesBKWBean.DataBean entry2) {
                    int level1 = 0;
                    int level2 = 0;
                    if (entry1.getLevel() != null && !entry1.getLevel().equals("")) {
                        level1 = Integer.valueOf(entry1.getLevel());
                    }

                    if (entry2.getLevel() != null && !entry2.getLevel().equals("")) {
                        level2 = Integer.valueOf(entry2.getLevel());
                    }

                    return level1 - level2;
                }
            });
        }
        if (classicAdapter != null) {
            classicAdapter.setData(classics);
        }
    }

    @Override
    public void showPaperList(List<WytPaperListBean.PapersBean> papers) {

    }

    @Override
    public void showPracticeTestPage(PracticeTestsBean bean, int level, int position) {
        // Any auth status other than 1 hands off to ExpiredContentHelper with code 3 and stops
        // here.
        if (bean.getInfo() != null && bean.getInfo().getAuth().getStatus() != 1) {
            dataSource.handleResourceCheck(3);
            return;
        }
        if (bean.getInfo() != null && bean.getInfo().getTests() != null && bean.getInfo().getTests().getTestParentList() != null && bean.getInfo().getTests().getTestParentList().size() > 0) {
            // The level argument picks the screen: 1 opens the composition record for the item at
            // that position. 2 downloads the bean's resources and opens TestActivity on success,
            // passing the activity's own level field rather than this argument.
            if (level == 1) {
                WriteCompositionRecordActivity.start(ReciteClassicActivity.this, classics.get(position).getTestId());
            } else if (level == 2) {
                accessChecker.loadResourcesFromBean(bean, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        TestActivity.startActivityForBkw(ReciteClassicActivity.this, null, ReciteClassicActivity.this.level, bean);
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(ReciteClassicActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // Reached when the bean has no info or no parent tests.
            Toast.makeText(ReciteClassicActivity.this, "没有对应试题", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.recite_classic_layout;
    }

    /**
     * These hooks repeat the setup steps that onCreate runs directly.
     */
    @Override
    public void initData2() {
        initData();
        bindListeners();
    }


    @Override
    public void initView2() {
        initView();
    }

    private void initData() {
        intent = getIntent();
        intent.getIntExtra("testMode", 9);
        level = intent.getIntExtra("level", 0);
        prefs = new SpHelper(this);
        accessChecker = new TestResourceManager(this);
        testRepository = new TestStatistics();
        classicSource = new ClassicDao(this);
        // Starts at mode 2, which sorts ascending. loadData is only started here, and its result
        // arrives later through its callback.
        sortMode = 2;
        loadData();
        progressBar.setProgress(level);
        // E.g. a level of 40 shows as "40%".
        progressText.setText(level + "%");
        dataSource = new ExpiredContentHelper(this);
    }

    private void initView() {
        backButton = findViewById(R.id.return_ll);
        sortButton = findViewById(R.id.sort_tv);
        listView = findViewById(R.id.recite_class_lv);
        startButton = findViewById(R.id.recite_start_btn);
        progressBar = findViewById(R.id.level_pb);
        progressText = findViewById(R.id.level_tv);
    }

    @Override
    public void onClick(View v) {
        // Only the back and sort views use this listener; the start button has its own
        // SafeClickListener.
        switch (v.getId()) {
            case R.id.return_ll:
                finish();
                break;
            case R.id.sort_tv:
                toggleSort();
                break;
        }

    }

    @Override
    public void onItemClick(int position) {
        // The position indexes classics, the same list the adapter was built from and that
        // sortClassics reorders in place.
        String testId = classics.get(position).getTestId();
        List<String> testIds = new ArrayList();
        testIds.add(testId);
        presenter.loadPaperListByClass("9", testId, "0", 2, 0, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recite_classic_layout);
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        // Fetches again on each resume, including right after onCreate, so the list is reloaded
        // whenever the user returns from a practice screen.
        super.onResume();
        loadData();
    }
}
