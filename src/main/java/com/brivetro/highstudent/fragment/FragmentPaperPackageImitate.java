/*
 * Shows the papers of one paper package as a paged pull-to-refresh list and lets the user expand a
 * paper's details, open its knowledge points, view it, or take it as a test. initView stores the
 * activity and views; initData then reads the fragment arguments, derives the exam type codes and
 * installs the refresh listener, so it needs listView and hostActivity already set. The first
 * onResume requests page 1, and the presenter's answer arrives in showClassPapers, where loadMode
 * picks whether the page starts the list, is appended, or replaces it. Expanded rows get their
 * detail from a separate Retrofit call whose disposable is cancelled in onDestroy, and item taps
 * come back through onItemAction.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.PaperPracticeDetailActivity;
import com.brivetro.highstudent.activity.PracticeKnowledgesActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.PaperListAdapter2;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassPaperInfomation;
import com.brivetro.highstudent.entity.PaperPracticeInfoBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpFragment;
import com.brivetro.highstudent.utils.mvp.contract.PaperListByPackageContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListByPackageView;
import com.brivetro.highstudent.utils.mvp.presenter.PaperListByPaperPackagePresenter;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
import com.brivetro.highstudent.view.PurchaseDialog;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;

public class FragmentPaperPackageImitate
        extends BaseMvpFragment<PaperListByPackageView, PaperListByPackageContract>
        implements PaperListByPackageView, PaperListAdapter2.PaperItemListener {

    /**
     * Also picks the report type in setupAdapter, where any value other than "0" gives the written
     * report type.
     */
    private String type; //0 口语  1笔试
    private String subjectFilter;
    private String studyMode;
    private String grades;
    private String paperPackageId;
    private String userId;
    /**
     * The inverse of type's coding: type "0" gives 1 and type "1" gives 0, and any other type
     * leaves the default 0.
     */
    private int examType; //0 笔试  1 口语
    /**
     * With studyMode fixed to "0" in initData, this becomes 4 for type "0" and 1 for type "1", and
     * stays 0 otherwise.
     */
    private int examSubType;
    private String isNationKy;

    private Activity hostActivity;
    private Bundle arguments;
    private PracticeParams requestBuilder;

    private PullToRefreshListView listView;
    private RelativeLayout emptyView;
    /**
     * Starts at 0 and is set to 1 or 2 only by the refresh listener; showClassPapers reads it to
     * decide how a returned page is merged.
     */
    private int loadMode; //0 首次加载  1 加载下一页  2 重新加载第一页
    private boolean firstLoad = true;
    /**
     * The 1-based page number, sent to the presenter as a string.
     */
    private int pageIndex = 1;
    private PaperListAdapter2 paperAdapter;
    /**
     * Points at the most recently returned page, while allPapers collects every page and is the
     * list the adapter shows.
     */
    private List<ClassPaperInfomation> currentPapers = new ArrayList<>();//当前返回数据
    private List<ClassPaperInfomation> allPapers = new ArrayList<>();//所有的数据
    private ExpiredContentHelper practiceHelper;
    private ProgressDialog progressDialog;
    /**
     * Remembered so that onResume can fetch the detail of the last expanded row again.
     */
    private int selectedPosition; //详情被选中的位置
    /**
     * Passed unchanged to the presenter and to the knowledge-point page for every item action.
     */
    private final String paperTypeCode = "3";

    @Override
    public void initData() {
        arguments = getArguments();
        type = arguments.getString("type");
        studyMode = "0";
        grades = arguments.getString("grades");
        paperPackageId = arguments.getString("pid");

        arguments.getInt("paperNum", 0);
        isNationKy = arguments.getString("is_nation_ky");
        practiceHelper = new ExpiredContentHelper(hostActivity);
        requestBuilder = new PracticeParams();

        if ("0".equals(type)) {
            examType = 1;
            if ("0".equals(studyMode)) {
                examSubType = 4;
            } else if ("1".equals(studyMode)) {
                examSubType = 5;
            }
        } else if ("1".equals(type)) {
            examType = 0;
            if ("0".equals(studyMode)) {
                examSubType = 1;
            } else if ("1".equals(studyMode)) {
                examSubType = 2;
            }
        }

        // BOTH enables pull-down and pull-up, which setupRefresh maps to reloading page 1 and
        // loading the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setupRefresh();
    }

    @Override
    public void initView(Activity activity, View view) {
        this.hostActivity = activity;
        listView = view.findViewById(R.id.similar_simulation_listview);
        emptyView = view.findViewById(R.id.layout_tip_info);
        TextView errorTip = view.findViewById(R.id.tv_tip_info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_paper_similar_simulation;
    }

    @Override
    public PaperListByPackageContract createPresenter(Activity activity) {
        return new PaperListByPaperPackagePresenter(hostActivity);
    }

    @Override
    public void showClassPapers(List<ClassPaperInfomation> classPapers) {
        // On the first load the page is copied into allPapers and a new adapter is built, which
        // also opens the first paper's detail.
        if (loadMode == 0) {
            currentPapers = classPapers;
            allPapers.addAll(classPapers);
            setupAdapter();
        } else if (loadMode == 1) {
            // When the new page's last paper is already listed, the page counts as past the end
            // and the increment is undone; for example a pull-up from page 2 to page 3 that
            // returns a repeat sets pageIndex back to 2, so the next pull-up asks for page 3
            // again.
            if (isLastPageDuplicate(classPapers, allPapers)) {
                pageIndex--;
                Toast.makeText(getContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
            } else {
                // This empties the earlier page's list object; allPapers only copied references
                // out of it, so the accumulated list is not affected.
                currentPapers.clear();
                currentPapers = classPapers;
                for (int i = 0; i < classPapers.size(); i++) {
                    allPapers.add(classPapers.get(i));
                }
                paperAdapter.setPaperInfos(allPapers);
                paperAdapter.notifyDataSetChanged();
            }
        } else if (loadMode == 2) {
            // A reload of page 1 drops every accumulated paper and rebuilds the adapter, which
            // marks the first paper expanded again and fetches its detail.
            currentPapers.clear();
            currentPapers = classPapers;
            allPapers.clear();
            allPapers.addAll(classPapers);
            setupAdapter();
            paperAdapter.notifyDataSetChanged();
        }
        // Every mode ends the pull-to-refresh animation, including the first load, which was not
        // started by a pull.
        listView.onRefreshComplete();
    }

    private void loadPaperList() {
        userId = MyApplication.getInstance().getVersionId();
        if (!"2".equals(type)) {
            subjectFilter = "";
        }
        // The request carries only the package id and the page number as text (pageIndex 2 is sent
        // as "2"); the result arrives through showClassPapers.
        presenter.loadPaperPackageList(paperPackageId, "" + pageIndex);
    }

    // 新一页的最后一条已在已有数据中出现，说明没有更多数据
    private boolean isLastPageDuplicate(List<ClassPaperInfomation> currentPapers, List<ClassPaperInfomation> allPapers) {
        if (currentPapers == null || allPapers == null) {
            return false;
        } else if (currentPapers.size() == 0) {
            return false;
        }
        for (int j = 0; j < allPapers.size(); j++) {
            if (currentPapers.get(currentPapers.size() - 1).getPaperId().equals(allPapers.get(j).getPaperId())) {
                return true;
            }
        }
        return false;
    }

    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the shared blocking dialog, then fetches one paper's practice info; both the success
     * path and the failure path close the dialog.
     */
    private void loadPaperInfo(String paperId) {
        initProgressDialog();
        showLoading();

        RetrofitHandler.init().getPaperPracticeInfo(requestBuilder.buildIdParams(paperId))
                .compose(RxTransformerHelper.observableIO2Main(hostActivity))
                .subscribe(new BaseObserver<PaperPracticeInfoBean>() {
                    @Override
                    protected void onSuccess(PaperPracticeInfoBean bean) {
                        dismissLoading();
                        if (bean != null) {
                            // The single detail bean is stored on the adapter and the list is
                            // redrawn; a null bean leaves the previous detail in place.
                            paperAdapter.setPaperPracticeInfo(bean);
                            if (paperAdapter != null) {
                                paperAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        dismissLoading();
                        Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registering the disposable under this key lets the cancelAll call in
                        // onDestroy dispose a request that is still pending.
                        RxDisposableManagerImpl.getInstance().add("getWytPaperList", disposable);
                    }
                });
    }

    /**
     * Called for the first load and for a page-1 reload; each call builds a new adapter over
     * allPapers with this fragment as its item listener.
     */
    private void setupAdapter() {
        if (allPapers != null && allPapers.size() > 0) {
            allPapers.get(0).setShow(true);
            loadPaperInfo(allPapers.get(0).getPaperId());
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        String reportType = "";
        if (type.equals("0")) {
            reportType = "speakImitate";
        } else {
            reportType = "writtenImitate";
        }
        paperAdapter = new PaperListAdapter2(getActivity(), allPapers, FragmentPaperPackageImitate.this, reportType, 2);
        listView.setAdapter(paperAdapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void showPracticeTestPage(PracticeTestsBean practiceTestsBean, int action, int testPosition) {
        // A missing info or auth object is treated as permission granted; otherwise only status 1
        // grants access.
        PracticeTestsBean.InfoBean.AuthBean auth = practiceTestsBean.getInfo() != null
                ? practiceTestsBean.getInfo().getAuth() : null;
        if (auth == null || auth.getStatus() == 1) {//是否有权限
            // Access also needs a non-empty list of parent tests; without one only a toast is
            // shown.
            if (practiceTestsBean.getInfo() != null && practiceTestsBean.getInfo().getTests() != null
                    && practiceTestsBean.getInfo().getTests().getTestParentList() != null &&
                    practiceTestsBean.getInfo().getTests().getTestParentList().size() > 0) {
                // Action 1 opens the paper detail page; action 2 downloads the test resources
                // first and then starts the test.
                if (action == 1) {
                    PaperPracticeDetailActivity.launch(hostActivity, allPapers.get(testPosition).getPaperId(),
                            type, studyMode, "" + allPapers.get(testPosition).getPaperType(), practiceTestsBean,
                            allPapers.get(testPosition).getPaperName(), "" + allPapers.get(testPosition).getAllScore()
                    );
                } else if (action == 2) {
                    new TestResourceManager(hostActivity).loadResourcesFromBean(practiceTestsBean,
                            new CallbackHolder.DownloadCallback() {
                                @Override
                                public void onSuccess() {
                                    // The test screen is not opened while StudyTimerManager
                                    // reports its dialog as showing.
                                    if (!StudyTimerManager.dialogShowing) {
                                        TestActivity.startActivityForKCSJ(hostActivity,
                                                allPapers.get(testPosition).getPaperId(),
                                                examType, examSubType, practiceTestsBean,
                                                allPapers.get(testPosition).getPaperName()
                                        );
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    CommonUtils.showToast(getActivity(), message);
                                }
                            });
                }
            } else {
                Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
            }
        } else {//权限判断
            // Without access, a non-empty weixin_url opens a purchase dialog, and any other case
            // is passed to the expired-content helper with code 0.
            if (!TextUtils.isEmpty(practiceTestsBean.getInfo().getAuth().getWeixin_url())) {
                PurchaseDialog purchaseDialog = new PurchaseDialog(getActivity());
                purchaseDialog.setupAndShow(purchaseDialog,
                        2,
                        practiceTestsBean.getInfo().getAuth().getWeixin_url(),
                        ((PracticeTestsBean.InfoBean.CoursesBean) practiceTestsBean.getInfo().getAuth().getCourses().get(1)).getContent(),
                        auth.getCourses());
            } else {
                practiceHelper.handleResourceCheck(0);
            }
        }
    }

    @Override
    public void onItemAction(int action, int position, String fileName) {
        switch (action) {
            case 1:
                // Action 1 opens the knowledge-point page for the tapped paper without going
                // through the presenter.
                PracticeKnowledgesActivity.start(getActivity(), paperTypeCode, allPapers.get(position).getPaperId());
                break;
            case 2:
                // Action 2 asks the presenter for the tests with mode 2 and the row position, for
                // starting the test.
                presenter.loadPracticeTests(paperTypeCode, allPapers.get(position).getPaperId(), studyMode, 2, position, paperPackageId);
                break;
            case 3: //详情 (切换位置)
                // Tapping an expanded row collapses it; tapping any other row collapses all rows
                // and expands that one, so these taps leave at most one row expanded. The detail
                // is fetched and the position remembered in both cases.
                if (allPapers.get(position).isShow()) {
                    allPapers.get(position).setShow(false);
                } else {
                    for (int i = 0; i < allPapers.size(); i++) {
                        allPapers.get(i).setShow(false);
                    }
                    allPapers.get(position).setShow(true);
                }
                loadPaperInfo(allPapers.get(position).getPaperId());
                selectedPosition = position;
                break;
            case 4:
                // Action 4 asks the presenter for the tests with mode 1, for opening the paper
                // detail page.
                presenter.loadPracticeTests(paperTypeCode,
                        allPapers.get(position).getPaperId(), studyMode, 1, position, paperPackageId);
                break;
        }
    }

    private void initProgressDialog() {
        // The dialog is created once and reused; it cannot be cancelled by the user, so only
        // dismissLoading closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(hostActivity);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showLoading() {
        // A dialog that is already showing is not shown again, so overlapping detail requests
        // share one dialog.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止所有订阅
        RxDisposableManagerImpl.getInstance().cancelAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume requests page 1 with loadMode 0. Later resumes redraw the list and
        // fetch the remembered row's detail again while that index is still inside allPapers.
        if (firstLoad) {
            loadPaperList();
            firstLoad = false;
        } else {
            if (paperAdapter != null) {
                paperAdapter.notifyDataSetChanged();
                if (selectedPosition < allPapers.size()) {
                    loadPaperInfo(allPapers.get(selectedPosition).getPaperId());
                }
            }
        }
    }

    private void setupRefresh() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request; showClassPapers lowers it again if
                // the returned page turns out to be a repeat.
                pageIndex++;
                loadMode = 1;
                loadPaperList();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 is requested again only when a later page has been loaded. Otherwise no
                // request is made, so onRefreshComplete() is called here directly.
                if (pageIndex > 1) {
                    pageIndex = 1;
                    loadMode = 2;
                    loadPaperList();
                } else {
                    Toast.makeText(getContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                }
            }
        });
    }
}
