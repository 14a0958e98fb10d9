/*
 * Shows one page of practice papers in either the synchronization or extend mode, fetched through
 * a loader that reports back to this fragment through its data, result and failure callbacks. Each
 * loaded paper gets an average level from its first-level knowledge points, and the list can be
 * sorted by that level or paged with pull up and pull down. List actions open knowledge, practice
 * or record screens, or send a detail request whose answer expands one row. The tapped position is
 * kept in the "data" preferences so that onResume can reopen that row's details after another
 * screen closes.
 */
package com.brivetro.highstudent.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.ExamRecordActivity;
import com.brivetro.highstudent.activity.ExamineKnowledgeActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.PaperListAdapter2;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.AssistPaperSpeakSync;
import com.brivetro.highstudent.data.BaseLoader;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.KnowledgePresenter2;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.data.PaperDownloadPresenter;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.entity.ClassPaperInfomation;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 同步练习和专题辅导界面的活动试卷列表界面
 */
public class FragmentWrittenImitate extends Fragment implements PaperListAdapter2.PaperItemListener, CallbackHolder.ResultCallback {
    private final String logTag = "FragmentWrittenImitate.Fragment";
    private String gradeId;
    private PullToRefreshListView listView;
    private TextView sortView;
    private RelativeLayout emptyView;

    private PaperListAdapter2 adapter;

    private String examFlag = "writtenImitate";

    private LocalDataDao paperService;
    private List<ClassPaperInfomation> paperList;
    private BaseLoader loader;

    /**
     * One-based page number; it is sent to the loader and stored under "page" in the "pages"
     * preferences each time a page loads.
     */
    private int currentPage;//目标页
    /**
     * Total number of papers, not pages; the pull-up handler turns it into a page count at ten
     * papers per page.
     */
    private int pageCount;//试卷总数
    private String pid;
    /**
     * Row index in synchronization mode, stored as "positionSy" in the "data" preferences and
     * clamped to the list before use.
     */
    private int positionSy;// 同步练习，点击的位置
    private int positionEx;// 专题辅导，点击的位置
    /**
     * While true, onResult takes the row from preferences rather than from the result map; it is
     * set in onViewCreated and cleared once a practice or detail request goes to the loader.
     */
    private boolean fromSavedState = false;//监听是否应该读取缓存的位置信息
    /**
     * Cycles default to ASC, then DESC, then ASC; only the sort tab changes it.
     */
    private String sortOrder = "default";//设置排序方式
    /**
     * synchronization:同步练习
     * extend:专题辅导
     */
    private String mode;
    private String syncOrExtend;
    private Bundle arguments;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public FragmentWrittenImitate() {
        MyApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_score_detail, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in onViewCreated, so a recreated view does not
        // register twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only packMode 0 or 1 sets a mode; loadPage compares mode by equals, so one of the two
        // must be stored here.
        SharedPreferences preferences = getActivity().getSharedPreferences("packMessage", Context.MODE_PRIVATE);
        int packMode = preferences.getInt("mode", 0);
        if (packMode == 0) {
            mode = "synchronization";
        } else if (packMode == 1) {
            mode = "extend";
        }

        // pid, gradeId and mode must be set before initViews, because initViews loads the first
        // page with them.
        arguments = getArguments();
        pid = arguments.getString("pid");
        paperService = new LocalDataDao(getContext());
        gradeId = arguments.getString("GradeId");
        new RewardChecker(getContext());
        currentPage = 1;
        // Read once here; the paging limit in the pull-up handler does not change until the view
        // is created again.
        pageCount = getActivity().getSharedPreferences("paperNums", Context.MODE_PRIVATE).getInt("paperNum", 0);

        initViews(view);

        // These puts need prefsEditor, which initViews creates, so they must come after it; they
        // reset both saved rows to the first item.
        prefsEditor.putInt("positionSy", 0);
        prefsEditor.putInt("positionEx", 0);
        fromSavedState = true;
        prefsEditor.apply();

        // BOTH turns on pull down (previous page) and pull up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setListeners();
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.empty_view);
        sortView = view.findViewById(R.id.tab_sort);

        // The "data" file holds positionSy and positionEx, which this class reads in onResult and
        // onResume.
        prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Loading starts here, before setListeners runs, so the list fills through onDataLoaded on
        // its own schedule.
        loadPage(currentPage);
    }

    private void loadPage(int currentPage) {
        SharedPreferences preferences = getActivity().getSharedPreferences("pages", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("page", currentPage);
        // commit writes the page number synchronously before the loader for that page is built.
        editor.commit();
        // Sets modeIndex and syncOrExtend to match mode; later callbacks branch on modeIndex, and
        // the record screen receives syncOrExtend.
        if (mode.equals("synchronization")) {
            modeIndex = 0;
            syncOrExtend = "synchronization";
            loader = new PaperDownloadPresenter(getActivity(), gradeId, pid, currentPage, this);
        } else if (mode.equals("extend")) {
            modeIndex = 1;
            syncOrExtend = "extend";
                loader = new AssistPaperSpeakSync(getActivity(), gradeId, pid, currentPage, this);
        }
        // The loader was given this fragment as its callback, so results come back through
        // onDataLoaded, onLoadFailed, onResult or onFailed.
        loader.loadData();
    }

    private void setListeners() {
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first load there is nothing to sort, so the tap is ignored.
                if (paperList == null) {
                    return;
                }
                if (sortOrder.equals("default") || sortOrder.equals("DESC")) {
                    sortOrder = "ASC";
                    sortAscending(paperList);
                    //更新箭头的图标
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icondown), null);
                } else if (sortOrder.equals("ASC")) {
                    sortOrder = "DESC";
                    sortDescending(paperList);
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.iconup), null);
                }
                //利用设置好的默认值刷新活动列表
                if (paperList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A new adapter is built on the sorted list, so rows that were expanded keep
                    // their shown flag.
                    adapter = new PaperListAdapter2(getActivity(), paperList, FragmentWrittenImitate.this, examFlag,2);
                    listView.setAdapter(adapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 每页10份试卷
                if (currentPage < (pageCount + 9) / 10) {
                    currentPage++;
                    loadPage(currentPage);
                    // Runs right after the load starts, to end the pull animation and redraw with
                    // whatever paperList holds at that moment.
                    refreshAndNotify();
                    clearAdapterIfEmpty();
                } else {
                    Toast.makeText(getContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
                    refreshAndNotify();
                    clearAdapterIfEmpty();
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                SharedPreferences preferences = getActivity().getSharedPreferences("upDateTime", Context.MODE_PRIVATE);
                String label = preferences.getString("upDateTimeKey", null);
                // On the first pull nothing is stored yet, so the current time is shown as the
                // last refresh.
                if (TextUtils.isEmpty(label)) {
                    label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                }
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                        "上次刷新时间:" + label);
                // The label above shows the previous refresh; the current time is saved now and
                // appears on the next pull.
                label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                preferences.edit().putString("upDateTimeKey", label).commit();
                if (currentPage > 1) {
                    currentPage--;
                    loadPage(currentPage);
                    refreshAndNotify();
                    clearAdapterIfEmpty();
                } else {
                    Toast.makeText(getContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
                    refreshAndNotify();
                    clearAdapterIfEmpty();
                }
            }
        });
    }

    /**
     * Removing the adapter lets an empty paperList show no rows; a null list is left alone.
     */
    private void clearAdapterIfEmpty() {
        if (paperList != null && paperList.size() == 0) {
            listView.setAdapter(null);
        }
    }

    private void refreshAndNotify() {
        if (adapter != null) adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    /*
     * 遍历每一份试卷，计算其一级知识点的平均等级
     * */
    @NonNull
    private List<ClassPaperInfomation> fillLevels(List<ClassPaperInfomation> mPaperList) {
        // Levels are written into the items of mPaperList, and that same list is returned.
        List<ClassPaperInfomation> classPaperInfoList = new ArrayList<>();
        for (int i = 0; i < mPaperList.size(); i++) {
            String paperId = mPaperList.get(i).getPaperId();
            //获取单份试卷的所有知识点列表
            List<String> knowledgeId = paperService.getKnowledgeIdsByPaper(paperId);
            //返回的知识点中只显示出其中的一级知识点
            List<String> oneLevelKnowledge = paperService.copyDistinct(knowledgeId);
            //处理返回的data
            List<Map<String, Object>> data = new KnowledgePresenter2(getContext(), this).buildItems(oneLevelKnowledge);
            int total_level = 0;
            for (int j = 0; j < data.size(); j++) {
                // Concatenating with "" accepts a level held as a number or as numeric text; text
                // that is not an integer throws NumberFormatException.
                total_level += Integer.parseInt("" + data.get(j).get("level"));
            }
            //平均知识点的默会等级
            int average_level = 0;
            // A paper with no first-level knowledge points gets level 0 instead of dividing by
            // zero.
            if (data.size() == 0) {
                mPaperList.get(i).setLevel(0);
            } else {
                // Integer division truncates: levels 3, 4 and 4 give 11 / 3 = 3.
                average_level = (total_level / data.size());
                mPaperList.get(i).setLevel(average_level);
            }
        }
        return mPaperList;
    }

    /*
     * 从小到大重新组装
     * */
    private void sortAscending(List<ClassPaperInfomation> classPaperList) {
        // Collections.sort is stable, so papers with equal levels keep their loader order.
        Collections.sort(classPaperList, new Comparator<ClassPaperInfomation>() {
            @Override
            public int compare(ClassPaperInfomation cpif1, ClassPaperInfomation cpif2) {
                return cpif1.getLevel() - cpif2.getLevel();
            }
        });
    }

    /*
     * 从大到小重新组装
     * */
    private void sortDescending(List<ClassPaperInfomation> classPaperList) {
        Collections.sort(classPaperList, new Comparator<ClassPaperInfomation>() {
            @Override
            public int compare(ClassPaperInfomation cpif1, ClassPaperInfomation cpif2) {
                return cpif2.getLevel() - cpif1.getLevel();
            }
        });
    }

    //开始练习
    private void startPractice(Map<String, Object> paperData) {
        TestResourceManager manager = new TestResourceManager(getContext());
        // Type 3 resources for the paper are fetched first; the test screen only opens from the
        // success callback.
        manager.loadByType(3, (String) paperData.get("paperId"), new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                // While the study timer dialog is showing, a successful download does not open the
                // test screen.
                if (!StudyTimerManager.dialogShowing) {
                    // ExWritten and examMode are unboxed from the map, so both keys must be
                    // present in the result map.
                    TestActivity.startActivityForKCSJ(getActivity(), (String) paperData.get("paperId"), (Integer) paperData.get("ExWritten"), (Integer) paperData.get("examMode"), null, "");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                CommonUtils.showToast(getActivity(), errorMsg);
            }
        });
    }

    /**
     * 0 for synchronization and 1 for extend, set in loadPage; it picks which saved-position key
     * and branch the callbacks use.
     */
    private int modeIndex;

    private void setupAdapter() {
        adapter = new PaperListAdapter2(getActivity(), paperList, this, examFlag,2);
        listView.setAdapter(adapter);
    }

    @Override
    public <T> void onFailed(T values, int requestCode) {
        // A request code of -100 fails without a toast.
        if (requestCode != -100) {
            CommonUtils.showShortToast(getActivity(), "数据请求失败");
        }
    }

    @Override
    public <T> void onDataLoaded(List<T> datas, int loadType) {
        // The list object is reused across loads, so the adapter and sort handler keep the same
        // reference; its contents are replaced entirely by the new page.
        if (paperList == null) paperList = new ArrayList<>();
        else paperList.clear();
        paperList.addAll((List<ClassPaperInfomation>) datas);
        // The new page keeps loader order and is not re-sorted by sortOrder until the sort tab is
        // tapped again.
        paperList = fillLevels(paperList);
        if (paperList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            setupAdapter();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public <T> void onResult(T result, int requestCode) {
        // The map comes from the loader's answer to a handleResult request; "down" is either
        // "isShow" to fill and expand a row or "practice" to start a test.
        Map<String, Object> paperData = (Map<String, Object>) result;
        String click = (String) paperData.get("down");
        if (modeIndex == 0) {
            // With a saved state the row comes from preferences and falls back to 0 when out of
            // range: a stored 12 with 10 papers becomes 0.
            if (fromSavedState) {
                positionSy = prefs.getInt("positionSy", 0);
                if (positionSy < 0 || positionSy >= paperList.size()) positionSy = 0;
            } else {
                positionSy = (int) paperData.get("position");
            }
            if (click.equals("isShow")) {
                // score, average, time, times and knownum arrive as text and are parsed here;
                // score becomes a float and the others ints.
                paperList.get(positionSy).setAllScore(Float.parseFloat((String) paperData.get("score"))).setAverageScore(Integer.parseInt((String) paperData.get("average"))).setPredictTime(Integer.parseInt((String) paperData.get("time"))).setPracticeTimes(Integer.parseInt((String) paperData.get("times"))).setKnowledgeNumber(Integer.parseInt((String) paperData.get("knownum")));
                // Class, Grade and User lists are optional, so a missing key keeps whatever the
                // paper held before.
                if (paperData.get("Class") != null) {
                    paperList.get(positionSy).setClassMainTypes((List) paperData.get("Class"));
                }
                if (paperData.get("Grade") != null) {
                    paperList.get(positionSy).setGradeMainTypes((List) paperData.get("Grade"));
                }
                if (paperData.get("User") != null) {
                    paperList.get(positionSy).setUserMainTypes((List) paperData.get("User"));
                }

                // Only one row is expanded at a time: the chosen row is shown and every other row
                // is hidden.
                for (int i = 0; i < paperList.size(); i++) {
                    if (i == positionSy) {
                        paperList.get(i).setShow(true);
                    } else {
                        paperList.get(i).setShow(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (click.equals("practice")) {
                startPractice(paperData);
            }
        } else if (modeIndex == 1) {

            // Same handling as the synchronization branch, but the row is read from and clamped
            // against positionEx.
            if (fromSavedState) {
                positionEx = prefs.getInt("positionEx", 0);
                if (positionEx < 0 || positionEx >= paperList.size()) positionEx = 0;
            } else {
                positionEx = (int) paperData.get("position");
            }
            if (click.equals("isShow")) {
                paperList.get(positionEx).setAllScore(Float.parseFloat((String) paperData.get("score"))).setAverageScore(Integer.parseInt((String) paperData.get("average"))).setPredictTime(Integer.parseInt((String) paperData.get("time"))).setPracticeTimes(Integer.parseInt((String) paperData.get("times"))).setKnowledgeNumber(Integer.parseInt((String) paperData.get("knownum")));
                if (paperData.get("Class") != null) {
                    paperList.get(positionEx).setClassMainTypes((List) paperData.get("Class"));
                }
                if (paperData.get("Grade") != null) {
                    paperList.get(positionEx).setGradeMainTypes((List) paperData.get("Grade"));
                }
                if (paperData.get("User") != null) {
                    paperList.get(positionEx).setUserMainTypes((List) paperData.get("User"));
                }
                for (int i = 0; i < paperList.size(); i++) {
                    if (i == positionEx) {
                        paperList.get(i).setShow(true);
                    } else {
                        paperList.get(i).setShow(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (click.equals("practice")) {
                startPractice(paperData);
            }
        }
    }


    @Override
    public void onLoadFailed(int loadType) {
        // The list is hidden and the empty view shown, whatever paperList held from an earlier
        // page.
        CommonUtils.showShortToast(getActivity(), "数据请求失败");
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onItemAction(int itemId, int position, String tag) {
        // itemId comes from the adapter: 1 opens knowledge points, 2 starts practice, 3 toggles
        // details and 4 opens the record screen.
        switch (itemId) {
            // 点击知识点
            case 1:
                Intent intent = new Intent();
                intent.setClass(getActivity(), ExamineKnowledgeActivity.class);
                intent.putExtra("PaperId", paperList.get(position).getPaperId());
                // Request code 2 is used, and the tapped row is saved so onResume can reopen its
                // details on return.
                startActivityForResult(intent, 2);
                if (modeIndex == 0) {
                    prefsEditor.putInt("positionSy", position);
                    prefsEditor.apply();
                } else if (modeIndex == 1) {
                    prefsEditor.putInt("positionEx", position);
                    prefsEditor.apply();
                }
                break;
            // 做练习
            case 2:
                Map<String, Object> practiceParams = new HashMap<>();
                practiceParams.put("down", "practice");
                practiceParams.put("ExWritten", 0);
                practiceParams.put("position", position);
                practiceParams.put("paperId", paperList.get(position).getPaperId());
                // The loader answers through onResult with "down" set to "practice", which leads
                // to startPractice.
                loader.handleResult(practiceParams);
                fromSavedState = false;
                if (modeIndex == 0) {
                    prefsEditor.putInt("positionSy", position);
                    prefsEditor.apply();
                } else if (modeIndex == 1) {
                    prefsEditor.putInt("positionEx", position);
                    prefsEditor.apply();
                }
                break;
            // 详情
            case 3:
                // An expanded row collapses locally; a collapsed one asks the loader for its
                // details, and onResult expands it.
                if (paperList.get(position).isShow()) {
                    paperList.get(position).setShow(false);
                    adapter.notifyDataSetChanged();
                } else {
                    Map<String, Object> detailParams = new HashMap<>();
                    detailParams.put("down", "isShow");
                    detailParams.put("position", position);
                    detailParams.put("paperId", paperList.get(position).getPaperId());
                    loader.handleResult(detailParams);
                    // From now on onResult uses the position carried in the loader's result map
                    // instead of the saved one.
                    fromSavedState = false;
                }
                break;
            case 4://点击战绩按钮
                Intent examIntentSync = new Intent(getActivity(), ExamRecordActivity.class);
                examIntentSync.putExtra("PaperId", paperList.get(position).getPaperId());
                examIntentSync.putExtra("PaperType", paperList.get(position).getPaperType());
                examIntentSync.putExtra("examFlag", examFlag);
                // syncOrExtend tells the record screen which mode the paper came from.
                examIntentSync.putExtra("isSyncOrExtend", syncOrExtend);
                startActivity(examIntentSync);
                if (modeIndex == 0) {
                    prefsEditor.putInt("positionSy", position);
                    prefsEditor.apply();
                } else if (modeIndex == 1) {
                    prefsEditor.putInt("positionEx", position);
                    prefsEditor.apply();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only once a page has loaded; the first resume, before any data arrives, does
        // nothing here.
        if (paperList != null && paperList.size() > 0) {
            int anInt = 0;
            if (modeIndex == 0) {
                anInt = prefs.getInt("positionSy", 0);
            } else {
                anInt = prefs.getInt("positionEx", 0);
            }
            // The saved row is clamped: a stored 7 with 5 papers falls back to row 0.
            if (anInt < 0 || anInt >= paperList.size()) anInt = 0;
            Map<String, Object> detailParams = new HashMap<>();
            detailParams.put("down", "isShow");
            detailParams.put("position", anInt);
            detailParams.put("paperId", paperList.get(anInt).getPaperId());
            // Sends a detail request so the row saved before leaving this screen is filled in and
            // expanded again.
            loader.handleResult(detailParams);
        }
        prefs.getInt("firstPosition", 0);
        prefs.getInt("top", 0);
    }

    @Subscribe
    public void onEventMainThread(CountEvent countEvent) {
        // Any CountEvent reloads the current page with the existing loader, which ends in
        // onDataLoaded or onLoadFailed.
        loader.loadData();
    }
}
