/*
 * Lists knowledge items from the presenter and lets the user expand an item, start a practice test
 * for it, or start a test over the weak-point tests for the stored unit. onCreateView builds
 * helpers in initViews and calls loadData, and the presenter answers through the ResultCallback
 * methods: onDataLoaded fills the list and wires the start button, onResult expands the chosen
 * row, and onLoadFailed shows the empty view. Row actions arrive in onItemAction, which either
 * sends the presenter a request for the item's knowledge point or launches a practice test when
 * the user has an active VIP course. The start button runs loadTestPapers, which fetches test ids,
 * downloads those tests and opens the test screen.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.TeachListAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.BaseLoader;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.KnowledgePresenter;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.KnowledgeDataRepository;
import com.brivetro.highstudent.utils.PracticeTestLauncher;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;
import com.brivetro.highstudent.utils.CallbackHolder.ResultCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTeachTarget extends Fragment implements ResultCallback, TeachListAdapter.TeachItemListener {

    private final String tag = "FragmentTeachTarget.Fragment";
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private TeachListAdapter listAdapter;
    /**
     * Rows as key maps; keys read here include knowId, type, tlevel and isShow, the last holding
     * "true" or "false" for whether the row is expanded.
     */
    private List<Map<String, Object>> itemList;
    private BaseLoader presenter;
    private LinearLayout listContainer;
    private ExpiredContentHelper resultHelper;
    private TextView startTestButton;
    /**
     * Last map passed to onResult with a non-null item; starts as an empty map.
     */
    private Map<String, Object> selectedItem;
    private ProgressDialog loadingDialog;
    private KnowledgeDataRepository questionRepository;
    private SpHelper preferences;
    private TestResourceManager knowledgeSelector;

    /**
     * The versionId, gradeId and unitId preferences select the tests; the dialog is dismissed on
     * both success and error before anything else runs.
     */
    private void loadTestPapers() {
        loadingDialog = CommonUtils.showProgressDialog(getContext(), "请稍等", "数据加载中……");
        questionRepository.getKnowledgeWeakTests(preferences.getString("versionId"),
                preferences.getString("gradeId"), preferences.getString("unitId"), new KnowledgeDataRepository.KnowledgeWeakCallback() {
                    @Override
                    public void onWeakTestsLoaded(List<String> ids) {
                        CommonUtils.dismissDialog(loadingDialog);
                        // A null or empty id list only shows a toast; otherwise the tests are
                        // downloaded first and the test screen opens only from onSuccess.
                        if (ids != null && ids.size() > 0) {
                            knowledgeSelector.loadByTestIds(ids,new DownloadCallback() {
                                @Override
                                public void onSuccess() {
                                    ArrayList<String> idList = new ArrayList<String>();
                                    idList.addAll(ids);
                                    TestActivity.startActivityForKnowledgeRXQH(getActivity(),idList);
                                }

                                @Override
                                public void onFail(String error) {
                                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Toast.makeText(getContext(), "获取试题异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        CommonUtils.dismissDialog(loadingDialog);
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Must run before loadData, which uses presenter.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.popular_listview);
        emptyLayout = view.findViewById(R.id.popular_nodata);
        listContainer = view.findViewById(R.id.ll_top);
        startTestButton = view.findViewById(R.id.tv_start_test);

        itemList = new ArrayList<Map<String, Object>>();
        // The presenter gets this fragment as its callback, so its results arrive in onDataLoaded,
        // onResult and onLoadFailed.
        presenter = new KnowledgePresenter(getActivity(), this);
        resultHelper = new ExpiredContentHelper(getContext());
        new LocalDataDao(getContext());
        selectedItem = new HashMap<String, Object>();
        preferences = new SpHelper(getContext());
        questionRepository = new KnowledgeDataRepository(getContext());
        knowledgeSelector = new TestResourceManager(getContext());
    }

    @Override
    public <T> void onDataLoaded(List<T> dataList, int type) {
        // Rows are replaced on every load; a null list counts as empty and shows the empty view.
        itemList.clear();
        if (dataList != null) {
            itemList.addAll((Collection<? extends Map<String, Object>>) dataList);
        }
        if (itemList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            // The adapter gets item view type 1 when getCourseAuthStatus with 21 and 1 returns 0,
            // and 0 for any other status.
            int itemViewType = CourseAuthHelper.getCourseAuthStatus(getContext(), 21, 1) == 0 ? 1 : 0;
            // A new adapter is made on each non-empty load, so listAdapter stays null until the
            // first one; onResult and onItemAction call it.
            listAdapter = new TeachListAdapter(getActivity(), itemList, this, itemViewType);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(listAdapter);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
        }
        // The listener is set on every load, including an empty one. Repeat clicks reported to
        // onFastClick are ignored.
        startTestButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                loadTestPapers();
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    @Override
    public <T> void onFailed(T data, int type) {

    }

    /**
     * Expands one row at a time: only the row at "position" gets isShow "true" and all others get
     * "false". For position 2 of four rows, rows 0, 1 and 3 become "false". A map without
     * "position" is stored but changes no row.
     */
    @Override
    public <T> void onResult(T dataItem, int position) {
        if (dataItem != null) {
            selectedItem = (Map<String, Object>) dataItem;
            if (selectedItem.get("position") != null) {
                int pos = (int) selectedItem.get("position");
                for (int i = 0; i < itemList.size(); i++) {
                    if (i == pos) {
                        itemList.get(i).put("isShow", "true");
                    } else {
                        itemList.get(i).put("isShow", "false");
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadFailed(int error) {
        // Shows the empty view and hides the list; the top container keeps whatever visibility it
        // had.
        CommonUtils.showRequestFailed(getActivity());
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.knowledge_weak_layout, container, false);
        initViews(view);
        loadData();
        return view;
    }

    /**
     * Overridable hook, called from onCreateView after initViews has created the presenter.
     */
    protected void loadData() {
        presenter.loadData();
    }

    /**
     * Action 0 asks the presenter with testMode 16 and examMode 7 for that item's knowledge point.
     * An item already shown collapses locally and is sent without "position". Otherwise "position"
     * is added, the key onResult needs in order to expand an item.
     */
    @Override
    public void onItemAction(int action, int position) {

        if (action == 0) {
            boolean isShow = false;
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("testMode", 16);
            data.put("examMode", 7);
            data.put("knowledgeId", (String) itemList.get(position).get("knowId"));
            data.put("knowledgeType", (String) itemList.get(position).get("type"));
            data.put("level", (Integer) itemList.get(position).get("tlevel"));
            // Only the tapped row is examined; Boolean.parseBoolean treats any value except "true"
            // (in any letter case) as collapsed, so that row gets "position" and onResult will
            // expand it.
            for (int i = 0; i < itemList.size(); i++) {
                if (i == position && itemList.get(position).get("isShow") != "") {
                    isShow = Boolean.parseBoolean(itemList.get(position).get("isShow").toString());
                    if (isShow == true) {
                        itemList.get(i).put("isShow", "false");
                        listAdapter.notifyDataSetChanged();
                    } else {
                        data.put("position", position);
                    }
                }
            }

            // The request is sent in both cases; only the expand case carries "position".
            presenter.handleResult(data);
        } else if (action == 1) {
            //申请试题
            if (!CourseAuthHelper.hasActiveVipCourse(getActivity(), MyApplication.getInstance().getDefaultUser())) {
                // Without an active VIP course, code 4 goes to the resource check and no test is
                // launched.
                resultHelper.handleResourceCheck(4);
            } else {
                // The item's knowId is passed as the test id string; launcher errors are shown as
                // toasts.
                new PracticeTestLauncher(getContext(), "154", (String) itemList.get(position).get("knowId"), "0", 3,
                        message -> Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show());
            }
        }
    }

}
