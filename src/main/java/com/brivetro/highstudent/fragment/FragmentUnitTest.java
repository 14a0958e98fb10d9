/*
 * Lists unit test papers through an MVP presenter and opens the chosen paper either for review or
 * as a new test. Every resume asks the presenter for the list using ids read fresh from
 * MyApplication, and the presenter answers through showPaperList, which binds the list or shows
 * the empty layout. Start and review taps ask the presenter for that paper's practice tests,
 * passing testState 2 or 1 and the row position. showPracticeTestPage uses both values to pick the
 * next screen. The papers list is shared by the adapter, the click handlers and
 * showPracticeTestPage.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.PaperPracticeDetailActivity;
import com.brivetro.highstudent.activity.PracticeKnowledgesActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.PaperListAdapter3;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpFragment;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytPaperListPresenter;

import java.util.List;

public class FragmentUnitTest extends BaseMvpFragment<PaperListView, PaperListContract> implements PaperListView {
    /**
     * Sent with every per-paper request and to PracticeKnowledgesActivity.
     */
    private final String typeCode = "3";
    /**
     * sortCode and statusCode go both into the list request and into
     * PaperPracticeDetailActivity.launch.
     */
    private String sortCode = "2";
    private String statusCode = "0";
    private String userId;
    private String pageSize = "10"; // 试题列表页大小
    /**
     * showPaperList replaces the list at 0 and appends at 1; this class never changes the value,
     * so every response replaces the list.
     */
    private int pageIndex = 0; // 试题列表页码
    private String schoolId;
    private String gradeId;

    private Activity hostActivity;
    private RelativeLayout emptyLayout; // 空布局
    private ListView listView;
    private PaperListAdapter3 paperAdapter; // 试题列表的适配器
    /**
     * Shared with the adapter and read by position in the click handlers and in
     * showPracticeTestPage.
     */
    private List<WytPaperListBean.PapersBean> papers; // 全部试题数据
    private ExpiredContentHelper loadingHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), calling cancelAll on the manager returned by
        // getInstance().
        RxDisposableManagerImpl.getInstance().cancelAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from a test or detail screen refreshes the list.
        loadPapers();
    }

    private void loadPapers() {
        // The ids are read again on each load, so a selection changed elsewhere is used at the
        // next resume.
        userId = MyApplication.getInstance().getVersionId();
        schoolId = MyApplication.getInstance().getGradeId();
        gradeId = MyApplication.getInstance().getUnitId();

        presenter.loadPaperList(sortCode, statusCode, userId, schoolId, gradeId, "1", pageSize, "0");
    }

    private void bindPapers() {
        // A null or empty list hides the ListView and shows the empty layout; a non-empty list
        // gets a new adapter each time.
        if (papers == null || papers.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            // 初始化适配器
            paperAdapter = new PaperListAdapter3(getActivity(), papers);
            listView.setAdapter(paperAdapter);

            // 设置点击事件处理
            paperAdapter.setListener(new PaperListAdapter3.OnPaperActionListener() {
                @Override
                public void onStartClick(int pos) {
                    // 开始测试
                    presenter.loadPaperListByClass(typeCode, papers.get(pos).getId(), "0", 2, pos, null, null);
                }

                @Override
                public void onReviewClick(int pos) {
                    // 查看试卷详情
                    presenter.loadPaperListByClass(typeCode, papers.get(pos).getId(), "0", 1, pos, null, null);
                }

                @Override
                public void onAnalysisClick(int pos) {
                    // Opens the analysis screen directly, with no presenter round trip.
                    PracticeKnowledgesActivity.start(getActivity(), typeCode, papers.get(pos).getId());
                }
            });
        }
    }

    @Override
    public void showPaperList(List<WytPaperListBean.PapersBean> papers) {
        // At pageIndex 1 the response is appended and the existing adapter refreshed, which needs
        // papers already set by a page-0 response.
        if (pageIndex == 0) {
            this.papers = papers;
            bindPapers();
        } else if (pageIndex == 1) {
            this.papers.addAll(papers);
            if (paperAdapter != null) {
                paperAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showPracticeTestPage(PracticeTestsBean bean, int testState, int position) {
        // The checks run in order: an auth status other than 1 goes to handleResourceCheck(0) and
        // stops; then a null info, null tests or empty parent list shows a toast; only after both
        // does testState choose the screen. getAuth() must be non-null when info is present.
        if (bean.getInfo() != null && bean.getInfo().getAuth().getStatus() != 1) {
            loadingHandler.handleResourceCheck(0);
            return;
        }

        if (bean.getInfo() == null || bean.getInfo().getTests() == null || bean.getInfo().getTests().getTestParentList() == null || bean.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
            return;
        }

        // position indexes papers, the list the tapped row came from.
        if (testState == 1) {
            PaperPracticeDetailActivity.launch(getActivity(), papers.get(position).getId(), sortCode, statusCode, papers.get(position).getKind(), bean, papers
                    .get(position).getName(), papers.get(position).getScore());
        } else if (testState == 2) {
            // Resources are downloaded first; the test opens only on success and only if no
            // StudyTimerManager dialog is showing, otherwise nothing happens.
            new TestResourceManager(getContext()).loadResourcesFromBean(bean, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    if (!StudyTimerManager.dialogShowing) {
                        // Kind "0" gives 0; any other value, null included, gives 1.
                        int kind = !"0".equals(papers.get(position).getKind()) ? 1 : 0;
                        TestActivity.startActivityForKCSJ(getActivity(), papers.get(position).getId(), kind, 9, bean, papers.get(position).getName());
                    }
                }

                @Override
                public void onFail(String msg) {
                    CommonUtils.showToast(getActivity(), msg);
                }
            });
        }
    }

    @Override
    public void initData() {
        // Built from hostActivity, so it relies on initView having run first.
        loadingHandler = new ExpiredContentHelper(hostActivity);
    }

    @Override
    public void initView(Activity activity, View view) {
        hostActivity = activity;
        emptyLayout = view.findViewById(R.id.paper_simple_empty_layout);
        listView = view.findViewById(R.id.paper_list_view);
    }

    @Override
    public PaperListContract createPresenter(Activity activity) {
        return new WytPaperListPresenter(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unit_test;
    }
}
