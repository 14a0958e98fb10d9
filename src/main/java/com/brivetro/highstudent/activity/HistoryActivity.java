/*
 * Shows a unit's word records or a practice result list, in a layout chosen by the integer extra
 * "which". onCreate binds the views, then initData reads the unit ids from SpHelper and the intent
 * extras. loadData fills recordList, trueList or reciteList through WordRepository, and
 * refreshView sets the title, which sections are visible and a BasicInfoAdapter mode for one of
 * those lists. After that, listeners swap the adapter when the tab changes, re-sort recordList in
 * place by new or old level, or start a listen-and-repeat test for the unit stored in SpHelper.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.BasicInfoAdapter;
import com.brivetro.highstudent.data.WordRepository;
import com.brivetro.highstudent.entity.BasicInfo;
import com.brivetro.highstudent.entity.Basis_recite_words;
import com.brivetro.highstudent.entity.MyMap;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.StudyTimerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.Disposable;

/**
 * The activity also registers itself as the click handler for the back icon and the summary view.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = HistoryActivity.class.getName();
    private RadioGroup tabGroup;
    private TextView trueSumView, totalSumView;
    private ListView listView;
    /**
     * These ids are read from SpHelper in initData and used for the WordRepository unit queries.
     */
    private String versionId, gradeId, unitId;
    private WordRepository wordDao;
    private BasicInfoAdapter adapter;
    private List<BasicInfo> recordList, trueList, reciteList;
    private TextView oldLevelSortView, levelSortView, titleView, summaryView, startButton, backButton, emptyView;
    private LinearLayout sortLayout, recordLayout, statsLayout, resultDetailLayout, practiceLayout;
    private List<BasicInfo> resultList = new ArrayList<>();
    private ImageView backIcon;
    /**
     * which selects the branch in both loadData and refreshView. totalSum and trueSum are only
     * read from extras in modes 1 and 2.
     */
    private int which, totalSum, trueSum;
    private ProgressDialog progressDialog;
    private Bundle extras;
    private HistoryActivity activity;
    private MyMap myMap;
    /**
     * Maps a knowledgeId to a level taken from the MyMap extra "map". fillOldLevels copies these
     * values into oldLevel, and the map is also passed to the adapter in modes 1 to 4.
     */
    private Map<String, Integer> levelMap;
    private RelativeLayout contentLayout;
    private String singleWordId;//单个单词的Id
    private boolean isSingleWord;//是否为单个单词
    private Basis_recite_words singleWordData = new Basis_recite_words();
    /**
     * When SpHelper has nothing stored, these fall back to "33" and "1" in initData.
     */
    private String xgnVersionId, xgnGradeId;
    /**
     * Holds the sort direction last applied. Each sort call flips it, so starting at "desc" makes
     * the first sort ascending.
     */
    private String oldLevelOrder = "desc";
    private String levelOrder = "desc";

    /**
     * Needs initData to have set extras, wordDao and the ids first. For any mode without a case
     * here, the lists stay as the empty lists initData created.
     */
    private void loadData() {

        switch (which) {
            case 0://查询该单元下的记录
                recordList = wordDao.loadUnitKnowledge(versionId, gradeId, unitId);
                trueList = new ArrayList<>();
                // trueList is always empty in mode 0, so the "true" tab shows the empty view.
                // reciteList comes from the recommended-test query for the fallback-aware ids.
                reciteList = wordDao.listRecommendedTests(xgnVersionId, xgnGradeId, "0", Integer.MAX_VALUE);
                break;
            case 1:
                // Modes 1 to 3 need a "map" extra holding a MyMap; if it is missing, myMap is null
                // and getMap() throws.
                myMap = (MyMap) extras.get("map");
                totalSum = extras.getInt("totalSum", 0);
                trueSum = extras.getInt("trueSum", 0);
                List<Basis_recite_words> practicedWordList = (List<Basis_recite_words>) extras.getSerializable("practicedWord");
                levelMap = myMap.getMap();
                // In single-word mode the list is built from the parcelled singleWordData.
                // Otherwise the serialized "practicedWord" list is converted to BasicInfo records.
                if (isSingleWord) {
                    recordList = wordDao.buildSingleWordInfo(versionId, gradeId, unitId, singleWordData);
                } else {
                    recordList = wordDao.toBasicInfoList(practicedWordList);
                }
                // practiceLayout is shown only in mode 1, and that layout holds the back and
                // start-test buttons.
                practiceLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                myMap = (MyMap) extras.get("map");
                totalSum = extras.getInt("totalSum", 0);
                trueSum = extras.getInt("trueSum", 0);
                // Mode 2 loads no records; it shows only the counts and the empty trueList.
                levelMap = myMap.getMap();
                trueList = new ArrayList<>();
                break;
            case 3:
                myMap = (MyMap) extras.get("map");
                levelMap = myMap.getMap();
                reciteList = wordDao.listRecommendedTests(xgnVersionId, xgnGradeId, "0", Integer.MAX_VALUE);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field, and the only caller passes the field itself.
     */
    private void refreshView(int which) {
        switch (which) {
            case 0:
                titleView.setText("历史记录");
                statsLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                resultDetailLayout.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                adapter = new BasicInfoAdapter(0, recordList, activity);
                listView.setAdapter(adapter);
                break;
            case 1:
                titleView.setText("结果展示");
                totalSumView.setText("" + totalSum);
                trueSumView.setText("" + trueSum);
                statsLayout.setVisibility(View.VISIBLE);
                tabGroup.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.VISIBLE);
                resultDetailLayout.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                // fillOldLevels must run before the sort and the adapter so each record carries
                // its previous level. With levelOrder starting at "desc", this first sortByLevel
                // shows levels ascending. Example: levels 3, 1, 2 are shown as 1, 2, 3, and the
                // next tap on the level header reverses them.
                fillOldLevels();
                sortByLevel();
                adapter = new BasicInfoAdapter(2, recordList, activity, levelMap);
                listView.setAdapter(adapter);
                break;
            case 2:
                titleView.setText("结果展示");
                totalSumView.setText("" + totalSum);
                trueSumView.setText("" + trueSum);
                statsLayout.setVisibility(View.VISIBLE);
                tabGroup.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                resultDetailLayout.setVisibility(View.GONE);
                // The 10 dp divider is converted to pixels for the card-style modes. Tab
                // "answer_record" sets the divider back to 0.
                listView.setDividerHeight(ScreenUtils.dpToPx(activity, 10.0F));
                adapter = new BasicInfoAdapter(3, trueList, activity, levelMap);
                listView.setAdapter(adapter);
                tabGroup.setVisibility(View.GONE);
                break;
            case 3:
                titleView.setText("结果展示");
                statsLayout.setVisibility(View.GONE);
                tabGroup.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                resultDetailLayout.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                listView.setDividerHeight(ScreenUtils.dpToPx(activity, 10.0F));
                adapter = new BasicInfoAdapter(3, reciteList, activity, levelMap);
                listView.setAdapter(adapter);
                break;
            case 4:
                titleView.setText("结果展示");
                tabGroup.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                resultDetailLayout.setVisibility(View.VISIBLE);
                // resultList is its initial empty ArrayList unless something else fills it.
                adapter = new BasicInfoAdapter(4, resultList, activity, levelMap);
                listView.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    /**
     * Needs initView for non-null views and initData for non-null lists, which is why onCreate
     * calls this last.
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        summaryView.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.answer_record:
                        sortLayout.setVisibility(View.VISIBLE);
                        listView.setDividerHeight(0);
                        // An empty list hides contentLayout and shows emptyView instead of setting
                        // an adapter, so the old adapter stays attached but hidden.
                        if (recordList.size() > 0) {
                            adapter = new BasicInfoAdapter(0, recordList, activity);
                            listView.setAdapter(adapter);
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            contentLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.result_true:
                        sortLayout.setVisibility(View.GONE);
                        listView.setDividerHeight(ScreenUtils.dpToPx(activity, 10.0F));
                        if (trueList.size() > 0) {
                            // The true tab and the recite tab both use adapter mode 1. Only the
                            // answer-record tab uses mode 0 and shows the sort bar.
                            adapter = new BasicInfoAdapter(1, trueList, activity);
                            listView.setAdapter(adapter);
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            contentLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.result_recite:
                        sortLayout.setVisibility(View.GONE);
                        listView.setDividerHeight(ScreenUtils.dpToPx(activity, 10.0F));
                        if (reciteList.size() > 0) {
                            adapter = new BasicInfoAdapter(1, reciteList, activity);
                            listView.setAdapter(adapter);
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            contentLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });

        oldLevelSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort reorders recordList in place, and setItems hands the same list back so
                // the adapter redraws in the new order.
                sortByOldLevel();
                if (adapter != null) {
                    adapter.setItems(recordList);
                }
            }
        });

        levelSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByLevel();
                if (adapter != null) {
                    adapter.setItems(recordList);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a new repository and re-reads the ids from SpHelper instead of the fields,
                // so it reflects whatever unit is stored at tap time.
                WordRepository dao = new WordRepository();
                SpHelper spHelper = new SpHelper(HistoryActivity.this);
                String mVersionId = spHelper.getString("versionId");
                String mGradeId = spHelper.getString("gradeId");
                String unitId = spHelper.getString("unitId");
                int[] ints = dao.getWordUnitMastery(mVersionId, mGradeId, unitId);
                // Only a positive first element from getWordUnitMastery opens the test. Zero or a
                // negative value shows the "no resources" toast instead.
                if (ints[0] > 0) {
                    // While StudyTimerManager.dialogShowing is true, the tap does nothing at all,
                    // not even the toast.
                    if (!StudyTimerManager.dialogShowing) {
                        Intent intent = new Intent(HistoryActivity.this, Basis_Listen_And_Repeat_Activity.class);
                        intent.putExtra("testMode", 0);
                        intent.putExtra("testStyle", 2);
                        if (isSingleWord) {
                            // In single-word mode recordList holds the one built record, so its
                            // first entry's knowledgeId is the word to test. An empty recordList
                            // would make get(0) throw.
                            intent.putExtra("wordId", recordList.get(0).getKnowledgeId());
                            intent.putExtra("isSingleWord", true);
                        }
                        startActivity(intent);
                        // This screen finishes after launching, so going back from the test skips
                        // it.
                        finish();
                    }
                } else {
                    Toast.makeText(HistoryActivity.this, "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Each call sorts recordList by getLevel and flips levelOrder and the header icon. The
     * comparator subtracts levels, so a smaller level sorts first when ascending. Example:
     * starting at "desc" with levels 2, 5 gives 2, 5 and sets "asc"; the next call gives 5, 2.
     */
    private void sortByLevel() {
        if (levelOrder.equals("desc")) {//如果是降序
            levelOrder = "asc";//改为升序
            levelSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.basic_test_asc, 0);
            Collections.sort(recordList, new Comparator<BasicInfo>() {
                @Override
                public int compare(BasicInfo o1, BasicInfo o2) {
                    return o1.getLevel() - o2.getLevel();
                }
            });
        } else if (levelOrder.equals("asc")) {
            levelOrder = "desc";
            levelSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.basic_test_desc, 0);
            Collections.sort(recordList, new Comparator<BasicInfo>() {
                @Override
                public int compare(BasicInfo o1, BasicInfo o2) {
                    return o2.getLevel() - o1.getLevel();
                }
            });
        }
    }

    /**
     * Works like sortByLevel but on getOldLevel with its own direction field, so the two headers
     * toggle independently.
     */
    private void sortByOldLevel() {
        if (oldLevelOrder.equals("desc")) {//如果是降序
            oldLevelOrder = "asc";//改为升序
            oldLevelSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.basic_test_asc, 0);
            Collections.sort(recordList, new Comparator<BasicInfo>() {
                @Override
                public int compare(BasicInfo o1, BasicInfo o2) {
                    return o1.getOldLevel() - o2.getOldLevel();
                }
            });
        } else if (oldLevelOrder.equals("asc")) {
            oldLevelOrder = "desc";
            oldLevelSortView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.basic_test_desc, 0);
            Collections.sort(recordList, new Comparator<BasicInfo>() {
                @Override
                public int compare(BasicInfo o1, BasicInfo o2) {
                    return o2.getOldLevel() - o1.getOldLevel();
                }
            });
        }
    }

    /**
     * Example: with levelMap {"k1"=2}, a record k1 gets oldLevel 2. Records whose id is not in the
     * map keep their current oldLevel. A null or empty list, or a null map, does nothing.
     */
    private void fillOldLevels() {
        if (recordList != null && recordList.size() > 0 && levelMap != null) {
            for (BasicInfo info : recordList) {
                String knowledgeId = info.getKnowledgeId();
                if (levelMap.get(knowledgeId) != null) {
                    info.setOldLevel(levelMap.get(knowledgeId));
                }
            }
        }
    }

    /**
     * No scheduler is applied, so subscribe runs on the calling thread. The single onNext reaches
     * refreshView before initData returns, on the main thread. The emitted value is ignored
     * because refreshView reads the field, and onComplete is never signalled.
     */
    private void loadInBackground() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                emitter.onNext(which);
            }
        }).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {


            }

            @Override
            public void onNext(Integer value) {
                refreshView(which);
                // This is where the dialog shown in initData is closed. If refreshView throws,
                // this line is skipped and the non-cancelable dialog stays up.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come first because initData reaches refreshView, which touches the views.
        // bindListeners comes last because its handlers read the lists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        activity = this;
        initView();
        initData();
        bindListeners();
    }

    private void initData() {
        // The dialog is non-cancelable, so only the dismiss in loadInBackground's onNext closes
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("数据加载中！");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The activity must be started with extras; a null bundle throws at the first extras read
        // below.
        extras = getIntent().getExtras();
        recordList = new ArrayList<>();
        trueList = new ArrayList<>();
        reciteList = new ArrayList<>();
        wordDao = new WordRepository();
        SpHelper spHelper = new SpHelper(this);
        versionId = spHelper.getString("versionId");
        gradeId = spHelper.getString("gradeId");
        unitId = spHelper.getString("unitId");

        xgnVersionId = spHelper.getString("xgnVersionId");
        singleWordId = extras.getString("singleWordId");
        // The flag is read under the key "isSingleWordId" and defaults to false when absent.
        isSingleWord = extras.getBoolean("isSingleWordId");
        singleWordData = extras.getParcelable("singleWordData");
        if (TextUtils.isEmpty(xgnVersionId)) {
            xgnVersionId = "33";
        }

        xgnGradeId = spHelper.getString("xgnGradeId");
        if (TextUtils.isEmpty(xgnGradeId)) {
            xgnGradeId = "1";
        }
        // A missing "which" reads as 0, the history mode.
        which = extras.getInt("which");
        loadData();
        loadInBackground();
    }

    private void initView() {
        backIcon = findViewById(R.id.back_icon);
        titleView = findViewById(R.id.title);
        totalSumView = findViewById(R.id.total_sum_view);
        trueSumView = findViewById(R.id.true_sum_view);
        statsLayout = findViewById(R.id.stats_layout);
        tabGroup = findViewById(R.id.tabs_group);
        sortLayout = findViewById(R.id.sort_layout);
        recordLayout = findViewById(R.id.record_layout);
        resultDetailLayout = findViewById(R.id.result_detail);
        summaryView = findViewById(R.id.summary_view);
        listView = findViewById(R.id.list_view);
        contentLayout = findViewById(R.id.content_layout);
        emptyView = findViewById(R.id.empty_view);
        oldLevelSortView = findViewById(R.id.old_level_sort_view);
        levelSortView = findViewById(R.id.level_sort_view);
        practiceLayout = findViewById(R.id.practice_layout);
        backButton = findViewById(R.id.bt_back);
        startButton = findViewById(R.id.bt_start_test);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled. The summary view is also routed here, but it matches no
        // case, so its tap does nothing.
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
        }
    }
}
