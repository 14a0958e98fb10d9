/*
 * Shows a paged list of papers for the selected grade and parent id, ten per page, where pulling
 * down moves one page back and pulling up one page forward. The loader is chosen in loadPage from
 * the stored "packMessage" mode, and it gets this fragment as its callback. Loaded pages arrive in
 * onDataLoaded, which sets each paper's level through computeLevels and builds a new adapter. Item
 * actions send a map with a "down" key through dataLoader.handleResult, and onResult dispatches on
 * that key to expand a paper's details or start practice. onViewCreated must set syncMode,
 * parentId, gradeId, dbHelper and pageIndex before initViews triggers the first load.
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
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功  能：口语仿说
 */
public class FragmentSpeakImitate extends Fragment implements PaperListAdapter2.PaperItemListener, CallbackHolder.ResultCallback {

    /**
     * Pull gestures page through results rather than reload the same data; onViewCreated enables
     * both directions.
     */
    private PullToRefreshListView pullRefreshList;
    private PaperListAdapter2 adapter;
    private Bundle arguments;
    private RelativeLayout emptyView;
    private TextView sortButton;

    /**
     * Cycles default, then ASC, then DESC, then ASC again on each sort click; only the button's
     * arrow icon shows the current state.
     */
    private String sortOrder; // "ASC" / "DESC" / "default"

    /**
     * Index of the paper last expanded or acted on, kept apart for synchronization mode (sy) and
     * extend mode (ex) and stored as "positionSy" and "positionEx".
     */
    private int syPosition, exPosition;
    /**
     * When true, onResult ignores the position in the incoming map and reads the stored one
     * instead; onViewCreated sets it, and item actions that go through the loader clear it.
     */
    private boolean restoreFromPrefs = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private String gradeId;
    /**
     * Decides which loader loadPage builds; derived in onViewCreated from the "packMessage" mode
     * preference, 0 giving "synchronization" and 1 giving "extend".
     */
    private String syncMode;
    private String syncOrExtend;

    private List<ClassPaperInfomation> paperList;
    private String parentId;

    private BaseLoader dataLoader;

    private String pageDirection;
    /**
     * One-based page number; onViewCreated starts it at 1 and the pull handlers keep it between 1
     * and the page count.
     */
    private int pageIndex;
    private int totalPaperCount;
    /**
     * 0 for the synchronization loader and 1 for the extend loader; set in loadPage and read by
     * onResult, onItemAction and onResume to pick the stored position key.
     */
    private int mode;

    private final String logTag = "FragmentSpeakImitate.Fragment";
    private String examFlag = "speakImitate";
    private LocalDataDao dbHelper;

    public FragmentSpeakImitate() {
        MyApplication.getInstance();
        sortOrder = "default";
    }

    /**
     * Clears the adapter only when a list exists and holds zero papers; a list that has never been
     * loaded (null) is left alone.
     */
    private void resetAdapterIfEmpty() {
        if (paperList != null && paperList.size() == 0) {
            pullRefreshList.setAdapter(null);
        }
    }

    /**
     * 计算试卷关联知识点的平均难度等级。
     */
    private List<ClassPaperInfomation> computeLevels(List<ClassPaperInfomation> pe) {
        List<ClassPaperInfomation> list = new ArrayList<>();
        // For each paper, reads its knowledge ids from the local database with duplicates removed,
        // fetches their info, and averages the "level" values with integer division; levels 3, 4
        // and 4 give 11 / 3 = 3. The papers are changed in place and the same list is returned.
        for (int i = 0; i < pe.size(); i++) {
            //每个试卷的id
            String paperId = pe.get(i).getPaperId();
            //获取该试卷的知识点id
            List<String> kIds = dbHelper.getKnowledgeIdsByPaper(paperId);
            List<String> knowledgeIdList = dbHelper.copyDistinct(kIds);
            //获取知识点的信息
            KnowledgePresenter2 presenter = new KnowledgePresenter2(getContext(), this);
            List<Map<String, Object>> knowledgeInfo = presenter.buildItems(knowledgeIdList);
            //总等级
            int levelAll = 0;
            for (int j = 0; j < knowledgeInfo.size(); j++) {
                // The empty-string concatenation turns an Integer or a String level into text
                // before parsing; a missing level becomes "null" and parseInt throws
                // NumberFormatException.
                levelAll = levelAll + Integer.parseInt("" + knowledgeInfo.get(j).get("level"));
            }
            //试卷知识点的平均等级
            if (knowledgeInfo.size() == 0) {
                pe.get(i).setLevel(0);
            } else {
                pe.get(i).setLevel(levelAll / knowledgeInfo.size());
            }
        }

        return pe;
    }

    private void bindListeners() {
        // 按难度等级排序
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paperList == null) {
                    return;
                }
                // The first click sorts ascending; later clicks alternate between descending and
                // ascending.
                if (sortOrder.equals("default") || sortOrder.equals("DESC")) {
                    sortOrder = "ASC";
                    sortByLevelAsc(paperList);
                    sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.dtcz_icon_sxjt), null);
                } else if (sortOrder.equals("ASC")) {
                    sortOrder = "DESC";
                    sortByLevelDesc(paperList);
                    sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.dtcz_icon_jxjt), null);
                }
                // A new adapter is built over the re-sorted list instead of notifying the old one.
                if (paperList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    pullRefreshList.setVisibility(View.VISIBLE);
                    adapter = new PaperListAdapter2(getActivity(), paperList, FragmentSpeakImitate.this, examFlag, 2);
                    pullRefreshList.setAdapter(adapter);
                } else {

                    emptyView.setVisibility(View.VISIBLE);
                    pullRefreshList.setVisibility(View.GONE);
                }
            }
        });

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下一页

                if (pageIndex < (totalPaperCount + 9) / 10) {
                    pageIndex++;
                    pageDirection = "2";
                    loadPage(pageIndex);
                    // Runs directly after loadPage returns, whenever the loaded data arrives;
                    // onDataLoaded installs its own adapter for the new page.
                    refreshComplete();
                    resetAdapterIfEmpty();
                } else {
                    Toast.makeText(getContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
                    refreshComplete();
                    resetAdapterIfEmpty();
                }

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上一页
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("upDateTime", Context.MODE_PRIVATE);
                // Shows the time stored by the previous pull-down, or the current time if none was
                // stored.
                String time = sharedPreferences.getString("upDateTimeKey", null);
                if (TextUtils.isEmpty(time)) {
                    time = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                }

                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + time);

                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Stores the current time as the label for the next pull-down; commit writes it
                // synchronously.
                sharedPreferences.edit().putString("upDateTimeKey", label).commit();

                // Page 1 is the floor, so the toast appears instead of loading page 0.
                if (pageIndex > 1) {
                    pageIndex--;
                    pageDirection = "1";
                    loadPage(pageIndex);
                    refreshComplete();
                    resetAdapterIfEmpty();
                } else {
                    Toast.makeText(getContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
                    refreshComplete();
                    resetAdapterIfEmpty();
                }


            }
        });
    }

    private void initViews(View view) {
        pullRefreshList = view.findViewById(R.id.pull_refresh_list);
        emptyView = view.findViewById(R.id.rl_rw);
        sortButton = view.findViewById(R.id.tv_sort_text);
        prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // 默认加载第一页
        loadPage(pageIndex);
    }

    private void loadPage(int page) {
        // Saves the requested page under "pages"/"page" before the loader is built.
        SharedPreferences sp = getActivity().getSharedPreferences("pages", Context.MODE_PRIVATE);
        sp.edit().putInt("page", page).commit();
        // 拉取数据
        if (syncMode.equals("synchronization")) {
            mode = 0;
            syncOrExtend = "synchronization";
            dataLoader = new PaperDownloadPresenter(getActivity(), gradeId, parentId, page, this);
        } else if (syncMode.equals("extend")) {
            mode = 1;
            syncOrExtend = "extend";
            dataLoader = new AssistPaperSpeakSync(getActivity(), gradeId, parentId, page, this);
        }
        // Each call builds a new loader, so dataLoader always refers to the loader for the current
        // page; handleResult and the CountEvent reload both use it.
        dataLoader.loadData();
    }

    /**
     * Notifies the current adapter, if any, and ends the pull animation; called on both the
     * success and the boundary paths of each pull.
     */
    private void refreshComplete() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pullRefreshList.onRefreshComplete();
    }

    private void sortByLevelAsc(List<ClassPaperInfomation> papers) {
        Collections.sort(papers, new Comparator<ClassPaperInfomation>() {
            @Override
            public int compare(ClassPaperInfomation o1, ClassPaperInfomation o2) {
                // Ascending by level; Collections.sort is stable, so papers with equal levels keep
                // their loaded order.
                return o1.getLevel() - o2.getLevel();
            }
        });
    }

    private void sortByLevelDesc(List<ClassPaperInfomation> papers) {
        Collections.sort(papers, new Comparator<ClassPaperInfomation>() {
            @Override
            public int compare(ClassPaperInfomation o1, ClassPaperInfomation o2) {
                return o2.getLevel() - o1.getLevel();
            }
        });
    }

    @Override
    public <T> void onFailed(final T paperinfo, int code) {
        // A failure with code -100 is silent; any other code shows the request-failed toast.
        if (code != -100) {
            CommonUtils.showShortToast(getActivity(), "数据请求失败");
        }
    }

    @Override
    public <T> void onDataLoaded(List<T> data, int page) {


        // Reuses the existing list when there is one, so the list now holds only the papers of the
        // page just loaded.
        if (paperList == null) {
            paperList = new ArrayList<>();
        } else {
            paperList.clear();
        }
        paperList.addAll((Collection<? extends ClassPaperInfomation>) data);

        //设置每个试卷的难度等级
        List<ClassPaperInfomation> pl = computeLevels(paperList);
        paperList = pl;

        // Update UI
        if (paperList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            pullRefreshList.setVisibility(View.VISIBLE);
            // The adapter gets this fragment as its item listener, so row actions come back
            // through onItemAction.
            adapter = new PaperListAdapter2(getActivity(), paperList, FragmentSpeakImitate.this, examFlag, 2);
            pullRefreshList.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            pullRefreshList.setVisibility(View.GONE);
        }
    }

    @Override
    public <T> void onResult(T data, int code) {
        // The map carries "down" plus either detail fields (score, average, time, times, knownum
        // and the optional Class, Grade and User lists) or practice fields (paperId, ExWritten,
        // examMode).
        Map<String, Object> map = (Map<String, Object>) data;
        CommonUtils.loggingm(logTag, map.toString());
        String down = (String) map.get("down");
        if (mode == 0) {
            // The stored index is clamped to the list: a stored 7 with 5 papers becomes 0.
            if (restoreFromPrefs) {
                syPosition = prefs.getInt("positionSy", 0);
                if (syPosition < 0 || syPosition >= paperList.size()) {
                    syPosition = 0;
                }
            } else {
                syPosition = (int) map.get("position");
            }
            // Detail values arrive as strings and are parsed here, so a missing or non-numeric
            // value throws before any field is set.
            if (down.equals("isShow")) {
                paperList.get(syPosition)
                        .setAllScore(Float.parseFloat((String) map.get("score")))
                        .setAverageScore(Integer.parseInt((String) map.get("average")))//试卷平均分数
                        .setPredictTime(Integer.parseInt((String) map.get("time")))//试卷预计时间
                        .setPracticeTimes(Integer.parseInt((String) map.get("times")))//试卷练习次数
                        .setKnowledgeNumber(Integer.parseInt((String) map.get("knownum")));//试卷的知识点个数

                if (map.get("Class") != null) {
                    paperList.get(syPosition).setClassMainTypes((List<Map<String, String>>) map.get("Class"));//试卷的班级得分
                }

                if (map.get("Grade") != null) {
                    paperList.get(syPosition).setGradeMainTypes((List<Map<String, String>>) map.get("Grade"));//试卷的年级得分
                }

                if (map.get("User") != null) {
                    paperList.get(syPosition).setUserMainTypes((List<Map<String, String>>) map.get("User"));//试卷的个人得分
                }
                // Only the chosen paper stays expanded; every other row is collapsed.
                for (int i = 0; i < paperList.size(); i++) {
                    if (i == syPosition) {
                        paperList.get(i).setShow(true);
                    } else {
                        paperList.get(i).setShow(false);
                    }
                }
                CommonUtils.loggingm(logTag, paperList.get(syPosition).toString());
                adapter.notifyDataSetChanged();
            } else if (down.equals("practice")) {
                startPractice(map);
            }

        } else if (mode == 1) {
            // Same flow as the mode 0 branch, but with exPosition and the "positionEx" key.
            if (restoreFromPrefs) {
                exPosition = prefs.getInt("positionEx", 0);
                if (exPosition < 0 || exPosition >= paperList.size()) {
                    exPosition = 0;
                }
            } else {
                exPosition = (int) map.get("position");
            }
            if (down.equals("isShow")) {
                paperList.get(exPosition)
                        .setAllScore(Float.parseFloat((String) map.get("score")))
                        .setAverageScore(Integer.parseInt((String) map.get("average")))//试卷平均分数
                        .setPredictTime(Integer.parseInt((String) map.get("time")))//试卷预计时间
                        .setPracticeTimes(Integer.parseInt((String) map.get("times")))//试卷练习次数
                        .setKnowledgeNumber(Integer.parseInt((String) map.get("knownum")));//试卷的知识点个数
                if (map.get("Class") != null) {
                    paperList.get(exPosition).setClassMainTypes((List<Map<String, String>>) map.get("Class"));//试卷的班级得分
                }
                if (map.get("Grade") != null) {
                    paperList.get(exPosition).setGradeMainTypes((List<Map<String, String>>) map.get("Grade"));//试卷的年级得分
                }
                if (map.get("User") != null) {
                    paperList.get(exPosition).setUserMainTypes((List<Map<String, String>>) map.get("User"));//试卷的个人得分
                }
                for (int i = 0; i < paperList.size(); i++) {
                    if (i == exPosition) {
                        paperList.get(i).setShow(true);
                    } else {
                        paperList.get(i).setShow(false);
                    }
                }
                CommonUtils.loggingm(logTag, paperList.get(exPosition).toString());
                adapter.notifyDataSetChanged();
            } else if (down.equals("practice")) {
                startPractice(map);
            }
        }
    }

    @Override
    public void onLoadFailed(int code) {
        // A failed page load hides the list and shows the empty view, whatever the code.
        CommonUtils.showShortToast(getActivity(), "数据请求失败");
        emptyView.setVisibility(View.VISIBLE);
        pullRefreshList.setVisibility(View.GONE);
    }

    /**
     * 开始练习
     *
     * @param map
     */
    private void startPractice(Map<String, Object> map) {
        // Downloads the type 3 resources for the paper before opening it. examMode is read from
        // the map that onResult receives; onItemAction does not set it.
        TestResourceManager resourceManager = new TestResourceManager(getContext());
        resourceManager.loadByType(3, (String) map.get("paperId"), new CallbackHolder.DownloadCallback() {

            @Override
            public void onSuccess() {
                //提示窗口显示时，不进入试卷
                if (!StudyTimerManager.dialogShowing) {
                    // Skipped while StudyTimerManager reports a dialog showing, so practice does
                    // not open under that prompt.
                    TestActivity.startActivityForKCSJ(
                            getActivity(),
                            (String) map.get("paperId"),
                            (Integer) map.get("ExWritten"),
                            (Integer) map.get("examMode"),
                            null,
                            "");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                CommonUtils.showToast(getActivity(), errorMsg);
            }
        });
    }

    @Override
    public void onItemAction(int type, int position, String name) {

        //查看报告
        if (type == 1) {
            // Type 1 opens the record screen for the paper and saves its position under the
            // current mode's key, so onResume re-expands it on return.
            Intent intent = new Intent(getActivity(), ExamRecordActivity.class);
            intent.putExtra("PaperId", paperList.get(position).getPaperId());
            intent.putExtra("PaperType", paperList.get(position).getPaperType());
            intent.putExtra("examFlag", examFlag);
            intent.putExtra("isSyncOrExtend", syncOrExtend);
            startActivity(intent);
            if (mode == 0) {
                prefsEditor.putInt("positionSy", position);
                prefsEditor.apply();
            } else if (mode == 1) {
                prefsEditor.putInt("positionEx", position);
                prefsEditor.apply();
            }
        }
        //开始做题
        else if (type == 2) {
            // Goes through the loader with the same "down" keys that onResult(T, int)
            // dispatches on. "practice" leads to startPractice().
            Map<String, Object> map = new HashMap<>();
            // ExWritten is fixed at 1 for practice started from the list; onResult reaches
            // startPractice through the "practice" key.
            map.put("down", "practice");
            map.put("ExWritten", 1);
            map.put("position", position);
            map.put("paperId", paperList.get(position).getPaperId());
            dataLoader.handleResult(map);
            // The flag is cleared only after handleResult returns.
            restoreFromPrefs = false;
            if (mode == 0) {
                prefsEditor.putInt("positionSy", position);
                prefsEditor.apply();
            } else if (mode == 1) {
                prefsEditor.putInt("positionEx", position);
                prefsEditor.apply();
            }
        }
        //展开
        else if (type == 3) {
            // Collapsing happens locally; expanding asks the loader for details with "isShow",
            // which onResult applies to that row.
            if (paperList.get(position).isShow()) {
                paperList.get(position).setShow(false);
                adapter.notifyDataSetChanged();
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("down", "isShow");
                map.put("position", position);
                map.put("paperId", paperList.get(position).getPaperId());
                dataLoader.handleResult(map);
                restoreFromPrefs = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_speak_imitate, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CountEvent event) {
        // A CountEvent reloads the page held by the current loader.
        dataLoader.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-expands the stored paper for the current mode, clamped to the list range, each time
        // the fragment resumes with papers loaded.
        if (paperList != null && paperList.size() > 0) {
            int ex;
            if (mode == 0) {
                ex = prefs.getInt("positionSy", 0);
            } else {
                ex = prefs.getInt("positionEx", 0);
            }
            if (ex < 0 || ex >= paperList.size()) {
                ex = 0;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("down", "isShow");
            map.put("position", ex);
            map.put("paperId", paperList.get(ex).getPaperId());
            dataLoader.handleResult(map);
        }
        prefs.getInt("firstPosition", 0);
        prefs.getInt("top", 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This local mode shadows the field; it only picks syncMode, and the field is set later in
        // loadPage.
        int mode = getActivity().getSharedPreferences("packMessage", Context.MODE_PRIVATE).getInt("mode", 0);
        if (mode == 0) {
            syncMode = "synchronization";
        } else if (mode == 1) {
            syncMode = "extend";
        }
        arguments = getArguments();
        // Requires the "pid" and "GradeId" arguments; a missing key yields null ids passed to the
        // loader.
        parentId = arguments.getString("pid");
        // 初始化 DB
        dbHelper = new LocalDataDao(getContext());
        gradeId = arguments.getString("GradeId");

        RewardChecker rewardChecker = new RewardChecker(getContext());
        {
            pageIndex = 1;
            // Total paper count used for the page limit; 0 when nothing is stored, which blocks
            // every pull-up.
            totalPaperCount = getActivity().getSharedPreferences("paperNums", Context.MODE_PRIVATE).getInt("paperNum", 0);

            // Loads page 1 at once, so every field loadPage reads must already be set above.
            initViews(view);
            // Both stored positions are reset to 0 on each view creation, and restoreFromPrefs
            // makes the next onResult use them instead of the map's position.
            prefsEditor.putInt("positionSy", 0);
            prefsEditor.putInt("positionEx", 0);

            restoreFromPrefs = true;
            prefsEditor.apply();
            // Both pull directions are enabled, one for the previous page and one for the next.
            pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

            //注册eventbus
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            //绑定事件
            bindListeners();
        }
    }
}
