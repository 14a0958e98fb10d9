/*
 * Lists exam papers supplied by a presenter in a pull-to-refresh list, and opens a report, a test
 * run or a practice page for a chosen paper. initData reads the type, mode, grades and flag
 * arguments, and type and mode fix sourceType and paperMode for TestActivity. The first onResume
 * calls loadPapers, and the presenter answers through showPaperList, which replaces the list or
 * appends to it depending on refreshMode. The share and report buttons ask the presenter for
 * practice-test data, and showPracticeTestPage then checks the auth status before opening the
 * detail page or downloading resources and starting the test.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.PaperPracticeDetailActivity;
import com.brivetro.highstudent.activity.PracticeKnowledgesActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.PaperListAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.WytPaperListBean.PapersBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpFragment;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytPaperListPresenter;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FragmentWytPaperList extends BaseMvpFragment<PaperListView, PaperListContract> implements PaperListView {
    private PullToRefreshListView listView;
    private Activity hostActivity;
    private String versionId;
    /**
     * 0听说口语试卷 1笔试试卷
     */
    private String type;
    private String mode;
    private String grades;
    private String subjectId;
    private RelativeLayout emptyView;
    private PaperListAdapter adapter;
    private List<PapersBean> papers;
    /**
     * 0 means the next result replaces the list, and 1 means it is appended. Only a pull-up sets
     * this field, to 1, and nothing in this class sets it back to 0.
     */
    private int refreshMode;
    private TextView tipView;

    private int sourceType; //1听说口语考场 0笔试考场
    /**
     * Derived in initData: type "0" with mode "0" or "1" gives 4 or 5, and type "1" with mode "0"
     * or "1" gives 1 or 2; any other combination leaves 0.
     */
    private int paperMode;

    private ExpiredContentHelper authHelper;

    private String isNationKy;

    private Bundle arguments;
    private boolean firstLoad = true;
    private final String testCategory = "3";
    /**
     * The last page that returned papers; in append mode loadPapers asks for page + 1.
     */
    private int page = 1;
    private String pageSize = "10";

    private void loadPapers() {
        this.versionId = MyApplication.getInstance().getVersionId();
        // Any type other than "2" sends an empty subjectId.
        if (!"2".equals(this.type)) {
            this.subjectId = "";
        }
        // Example: with page 1 and refreshMode 1 the request asks for page "2", and page becomes 2
        // only if that reply holds papers, so an empty page is asked for again on the next pull.
        this.presenter.loadPaperList(this.type, this.mode, this.versionId, this.grades, this.subjectId, "" + (this.refreshMode == 1 ? this.page + 1 : this.page), this.pageSize, this.isNationKy);
    }

    /**
     * Only pull-from-end is enabled (see initData). Load-more switches to append mode and requests
     * the next page; page advances only when that page returns papers. The indicator is ended
     * right away, not when data arrives.
     * onPullDownToRefresh only ends the indicator and never resets page.
     */
    private void setupRefresh() {
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                FragmentWytPaperList.this.refreshMode = 1;
                FragmentWytPaperList.this.loadPapers();
                FragmentWytPaperList.this.listView.onRefreshComplete();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                FragmentWytPaperList.this.listView.onRefreshComplete();
            }
        });
    }

    private void bindAdapter() {
        if (this.papers != null && this.papers.size() > 0) {
            // The first paper starts expanded.
            this.papers.get(0).setShow(true);
        }
        this.adapter = new PaperListAdapter(getActivity(), this.papers, this.type);
        this.listView.setEmptyView(this.emptyView);
        this.listView.setAdapter(this.adapter);
        this.adapter.setItemListener(new PaperListAdapter.PaperItemListener() {
            @Override
            public void onShareClick(int i) {
                ((PaperListContract) FragmentWytPaperList.this.presenter).loadPaperListByClass("3", FragmentWytPaperList.this.papers.get(i).getId(), "0", 2, i, null, null);
            }

            @Override
            public void onReportClick(int i) {
                ((PaperListContract) FragmentWytPaperList.this.presenter).loadPaperListByClass("3", FragmentWytPaperList.this.papers.get(i).getId(), "0", 1, i, null, null);
            }

            @Override
            public void onRedoClick(int i) {
                PracticeKnowledgesActivity.start(FragmentWytPaperList.this.getActivity(), "3", FragmentWytPaperList.this.papers.get(i).getId());
            }

            @Override
            public void onItemClick(int position) {
                // Tapping an expanded row collapses it; tapping another row collapses every row
                // first and then expands the tapped one.
                if (FragmentWytPaperList.this.papers.get(position).isShow()) {
                    FragmentWytPaperList.this.papers.get(position).setShow(false);
                } else {
                    for (int i = 0; i < FragmentWytPaperList.this.papers.size(); i++) {
                        FragmentWytPaperList.this.papers.get(i).setShow(false);
                    }
                    FragmentWytPaperList.this.papers.get(position).setShow(true);
                }
                if (FragmentWytPaperList.this.adapter != null) {
                    FragmentWytPaperList.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void showPaperList(List<PapersBean> list) {
        // Mode 0 takes the new list as the data and builds a new adapter with the first item
        // expanded.
        if (this.refreshMode == 0) {
            this.papers = list;
            bindAdapter();
            return;
        }
        if (list != null && !list.isEmpty()) {
            this.page++;
        }
        // In append mode the list must not be null, because addAll would throw; an empty reply
        // leaves the data and page unchanged.
        this.papers.addAll(list);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public PaperListContract createPresenter(Activity activity) {
        return new WytPaperListPresenter(activity);
    }

    @Override
    public void showPracticeTestPage(final PracticeTestsBean practiceTestsBean, int action, final int position) {
        // Any auth status other than 1 is handed to authHelper with 0, and no page opens.
        if (practiceTestsBean.getInfo().getAuth().getStatus().intValue() != 1) {
            this.authHelper.handleResourceCheck(0);
        } else if (action == 1) {
            PaperPracticeDetailActivity.launch(getActivity(), this.papers.get(position).getId(), this.type, this.mode, this.papers.get(position).getKind(), practiceTestsBean, this.papers.get(position).getName(), this.papers.get(position).getScore());
        } else if (action == 2) {
            new TestResourceManager(getContext()).loadResourcesFromBean(practiceTestsBean, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    // If StudyTimerManager reports its dialog as showing when the download
                    // finishes, the test is not started.
                    if (StudyTimerManager.dialogShowing) {
                        return;
                    }
                    TestActivity.startActivityForKCSJ(FragmentWytPaperList.this.getActivity(), FragmentWytPaperList.this.papers.get(position).getId(), FragmentWytPaperList.this.sourceType, FragmentWytPaperList.this.paperMode, practiceTestsBean, FragmentWytPaperList.this.papers.get(position).getName());
                }

                @Override
                public void onFail(String message) {
                    CommonUtils.showToast(FragmentWytPaperList.this.getActivity(), message);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels through the shared manager instance, so it covers every disposable that instance
        // tracks.
        RxDisposableManagerImpl.getInstance().cancelAll();
        // Undoes the registration made in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume fetches data; later resumes only redraw rows, so flags changed
        // elsewhere can show.
        if (this.firstLoad) {
            loadPapers();
            this.firstLoad = false;
        } else {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initData() {
        this.arguments = getArguments();
        this.type = this.arguments.getString("type");
        this.mode = this.arguments.getString("mode");
        this.grades = this.arguments.getString("grades");
        this.isNationKy = this.arguments.getString("is_nation_ky");
        this.authHelper = new ExpiredContentHelper(this.hostActivity);
        if ("0".equals(this.type)) {
            this.sourceType = 1;
            if ("0".equals(this.mode)) {
                this.paperMode = 4;
            } else if ("1".equals(this.mode)) {
                this.paperMode = 5;
            }
        } else if ("1".equals(this.type)) {
            this.sourceType = 0;
            if ("0".equals(this.mode)) {
                this.paperMode = 1;
            } else if ("1".equals(this.mode)) {
                this.paperMode = 2;
            }
        }
        if ("0".equals(this.type)) {
            this.tipView.setText("暂无听力口语试卷,请试试其它功能吧");
        } else if ("1".equals(this.type)) {
            this.tipView.setText("暂无笔试试卷,请试试其它功能吧");
        }
        // With only pull-from-end enabled, the pull-up path in setupRefresh is the only one that
        // loads more data.
        this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        setupRefresh();
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(Activity activity, View view) {
        this.hostActivity = activity;
        this.listView = view.findViewById(R.id.listview);
        this.emptyView = view.findViewById(R.id.rl_hint_empty);
        this.tipView = view.findViewById(R.id.tv_hint);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wyt_paper_list;
    }
}
