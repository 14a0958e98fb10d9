/*
 * Shows the papers handed in through start() as a pull-to-refresh list, expands one paper at a
 * time to fetch its practice details, and routes item taps to the knowledge page, the presenter or
 * a practice screen. Data flows from the intent extras in initData into paperList. On the first
 * onResume it passes through loadPapers into allPapers, which backs the adapter, and setupAdapter
 * then expands the first paper and requests its details. The presenter's answers come back through
 * showPracticeTestPage, which checks access and content before launching a detail or test screen.
 * Detail requests are registered with the shared disposable manager, which is cancelled in
 * onDestroy.
 */
package com.brivetro.highstudent.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.PaperListAdapter2;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ClassPaperInfomation;
import com.brivetro.highstudent.entity.PaperPracticeInfoBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;
import com.brivetro.highstudent.utils.mvp.BaseMvpActivity;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytPaperListPresenter;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
import com.brivetro.highstudent.view.PurchaseDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class ScanActivity extends BaseMvpActivity<PaperListView, PaperListContract> implements PaperListView, PaperListAdapter2.PaperItemListener {
    private Activity activity;
    private PullToRefreshListView listView;
    private PaperListAdapter2 paperAdapter;
    private RelativeLayout emptyView;
    private ImageView backButton;
    private TextView titleView;
    private List<ClassPaperInfomation> paperList;
    private int practiceType;//练习的类型
    private int practiceMode;//练习的模式
    private ExpiredContentHelper errorHandler;
    private String packageId;
    private ProgressDialog progressDialog;
    private int  selectedIndex = 0;//当前被点击打开的是哪个
    private int pageNumber = 1;//分页的数字
    private TextView practiceTag;
    private String ztType;
    /**
     * This mode value is the first argument of both the knowledge page launch and the presenter
     * requests in onItemAction.
     */
    private final String modeFlag = "3";
    private String typeFlag = "0";//口笔试标志
    private String subTypeFlag = "0";//口笔试子标志
    private TestResourceManager progressHelper;//处理下载相关的工具类
    /**
     * currentPapers holds the batch of the latest load, while allPapers accumulates what the
     * adapter shows. Expansion state and selectedIndex refer to positions in allPapers.
     */
    private List<ClassPaperInfomation> currentPapers = new ArrayList<>();
    private List<ClassPaperInfomation> allPapers = new ArrayList<>();
    private int loadMode = 0;//0-第一次, 1-加载更多,2-刷新
    private PracticeParams requestBuilder;
    /**
     * Lets onResume run the initial loadPapers only once; every later resume just refreshes.
     */
    private boolean firstResume = true;

    @Override
    public int getLayoutId() {
        return R.layout.ai_review_activity;
    }

    @Override
    public void initView2() {
        initView();
    }

    @Override
    public PaperListContract createPresenter() {
        return new WytPaperListPresenter(this);
    }

    @Override
    public void initData2() {
        initData();
    }

    @Override
    public void showPaperList(List<WytPaperListBean.PapersBean> list) {
    }

    /**
     * Receives tests for the paper at paperPosition in paperList. Flag 1 opens the practice detail
     * page, and flag 2 first downloads the test resources and then opens the test screen. Any
     * other flag passes the checks but launches nothing.
     */
    @Override
    public void showPracticeTestPage(PracticeTestsBean testsBean, int flag, int paperPosition) {//去练习页面

        // The access check applies only when flag is not 1 and info exists. A status other than 1
        // shows the purchase dialog if a WeChat purchase URL is present, and otherwise hands code
        // 3 to the expired-content helper; in both cases nothing is launched.
        if (flag != 1 && testsBean.getInfo() != null && testsBean.getInfo().getAuth().getStatus() != 1) {
        if (!TextUtils.isEmpty(testsBean.getInfo().getAuth().getWeixin_url())) {
            PurchaseDialog dialog = new PurchaseDialog(this);
            dialog.setupAndShow(dialog, 1, testsBean.getInfo().getAuth().getWeixin_url(), paperList.get(paperPosition).getPaperName(), testsBean.getInfo().getAuth().getCourses());
        } else {
            errorHandler.handleResourceCheck(3);

        }

            return;
        }

        // Reached only when access passed or flag is 1. Absent info, tests or parent list, or an
        // empty parent list, ends here with a toast.
        if (testsBean.getInfo() == null
                || testsBean.getInfo().getTests() == null
                || testsBean.getInfo().getTests().getTestParentList() == null
                || testsBean.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(ScanActivity.this, "没有对应试题", Toast.LENGTH_SHORT).show();
            return;
        }

        if (flag == 1) {
            PaperPracticeDetailActivity.launch(activity, paperList.get(paperPosition).getPaperId(), typeFlag, subTypeFlag, paperList.get(paperPosition).getPaperType() + "", testsBean, paperList.get(paperPosition).getPaperName(), paperList.get(paperPosition).getAllScore() + "");
        } else if (flag == 2) {
            // The test screen opens only from onSuccess of the resource download; on failure the
            // helper's message is toasted and the user stays on this screen.
            progressHelper.loadResourcesFromBean(testsBean, new DownloadCallback() {
                @Override
                public void onSuccess() {
                    // practiceMode and practiceType come from initData, so with the default flags
                    // they are 1 and 4.
                    TestActivity.startActivityForKCSJ(activity, paperList.get(paperPosition).getPaperId(), practiceMode,
                            practiceType, testsBean, paperList.get(paperPosition).getPaperName());
                }

                @Override
                public void onFail(String msg) {
                    Toast.makeText(ScanActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public void onItemAction(int flag, int paperPosition, String s) {
        AIReviewDetailActivity aiReviewDetailActivity = new AIReviewDetailActivity();
        switch (flag) {
            case 1://知识点
                PracticeKnowledgesActivity.start(this, modeFlag, allPapers.get(paperPosition).getPaperId());
                break;
            case 2:
                presenter.loadPaperListByClass(modeFlag, paperList.get(paperPosition).getPaperId(), "0",2,paperPosition,null,packageId);
                break;
            case 3://展开或收起详情
                // Expansion is exclusive: opening a paper collapses all others first, while
                // tapping an open paper just closes it. Details are reloaded in both cases, and
                // selectedIndex records the tapped position so onResume can reload it.
                if (allPapers.get(paperPosition).isShow()) {
                    allPapers.get(paperPosition).setShow(false);
                } else {
                    for (int i = 0; i < allPapers.size(); i++) {
                        allPapers.get(i).setShow(false);
                    }
                    allPapers.get(paperPosition).setShow(true);
                }

                loadPaperDetail(allPapers.get(paperPosition).getPaperId());
                selectedIndex = paperPosition;
                break;
            case 4:
                presenter.loadPaperListByClass(modeFlag, paperList.get(paperPosition).getPaperId(), "1",1,paperPosition,null,packageId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Cancels every subscription registered with the shared manager, including the detail
        // request added in loadPaperDetail.
        RxDisposableManagerImpl.getInstance().cancelAll();
    }

    /**
     * The list must be Serializable at runtime because it is cast and stored under "paperList"
     * inside the "paperBundle" extra. initData reads it back there, together with the id, title
     * and ztType extras.
     */
    public static void start(Context context,List<ClassPaperInfomation> paperList,String packageId,String packageName,String ztType) {
        Intent intent = new Intent(context, ScanActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("paperBundle", bundle);
        bundle.putSerializable("paperList", (Serializable) paperList);
        intent.putExtra("id",packageId);
        intent.putExtra("packageX",packageName);
        intent.putExtra("ztType",ztType);
        context.startActivity(intent);
    }

    /**
     * 初始化View
     */
    private void initView() {
        activity = this;
        listView = findViewById(R.id.ai_review_listview);
        emptyView = findViewById(R.id.rl_empty_view);
        TextView emptyText = findViewById(R.id.tv_empty_text);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.headtitle_tv);
        practiceTag = findViewById(R.id.tv_practice_tag);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        progressHelper = new TestResourceManager(this);
        errorHandler = new ExpiredContentHelper(activity);
        requestBuilder = new PracticeParams();
        Intent intent = getIntent();
        Bundle bundleParent = intent.getBundleExtra("paperBundle");
        // This list is the only paper source; loadPapers pages over this same list rather than
        // fetching new pages.
        paperList = (ArrayList<ClassPaperInfomation>) bundleParent.getSerializable("paperList");
        packageId = intent.getStringExtra("id");//传过来的id
        String title = intent.getStringExtra("packageX");//标题
        ztType = intent.getStringExtra("ztType");
        // ztType "1" shows the practice tag, and any other value hides it.
        if (ztType.equals("1")) {
            practiceTag.setVisibility(View.VISIBLE);
        } else {
            practiceTag.setVisibility(View.GONE);
        }
        titleView.setText(title);
        //计算当前真题的类型
        if ("0".equals(typeFlag)) {
            practiceMode = 1;
            if ("0".equals(subTypeFlag)) {
                practiceType = 4;
            } else if ("1".equals(subTypeFlag)) {
                practiceType = 5;
            }
        } else if ("1".equals(typeFlag)) {
            practiceMode = 0;
            if ("0".equals(subTypeFlag)) {
                practiceType = 1;
            } else if ("1".equals(subTypeFlag)) {
                practiceType = 2;
            }
        }

        // BOTH enables pull-down and pull-up, which the listeners map to refresh and load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setListeners();
    }

    /**
     * 初始化加载数据的弹出框
     */
    private void initProgressDialog() {
        //初始化自定义加载框
        if (progressDialog == null) {
            // The dialog is created once and reused. It cannot be cancelled by the user, so only
            // dismissProgressDialog closes it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

    }

    /**
     * 显示加载框
     */
    private void showProgressDialog() {
        // Both show and dismiss check for null and the current showing state, so repeated calls
        // have no effect and the dismiss in onDestroy works before any dialog exists.
        if (null != progressDialog && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * 隐藏加载框
     */
    private void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * 设置控件监听
     */
    private void setListeners() {
        //上拉加载下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load more advances the page, and loadPapers rolls it back when the last paper is
                // already shown.
                pageNumber++;
                loadMode = 1;
                loadPapers();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh only runs after a load more has raised the page. On page 1 it toasts and
                // ends the refresh indicator itself, since loadPapers is not called.
                if (pageNumber > 1) {
                    pageNumber = 1;
                    loadMode = 2;
                    loadPapers();
                } else {
                    Toast.makeText(ScanActivity.this, "已经是第一页了", Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //加载试卷列表
    private  void loadPapers(){
        // Merges paperList into allPapers according to loadMode. Mode 0 appends and builds the
        // adapter, 1 appends and refreshes the existing adapter, and 2 replaces the contents and
        // rebuilds the adapter. Load more stops with a toast and restores pageNumber when the last
        // paper of paperList is already in allPapers.
        List<ClassPaperInfomation> arrayList = paperList;
        if (loadMode == 1 && containsLastPaper(arrayList, allPapers)) {
            pageNumber--;
            Toast.makeText(ScanActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
        } else {
            currentPapers.clear();
            currentPapers = arrayList;
            if (loadMode == 0) {
                allPapers.addAll(currentPapers);
                setupAdapter();
            } else if (loadMode == 1) {
                for (int i = 0; i < currentPapers.size(); i++) {
                    allPapers.add(currentPapers.get(i));
                }
                paperAdapter.setPaperInfos(allPapers);
                paperAdapter.notifyDataSetChanged();
            } else if (loadMode == 2) {
                allPapers.clear();
                allPapers.addAll(currentPapers);
                setupAdapter();
                paperAdapter.notifyDataSetChanged();
            }
        }
        // Ends the pull indicator on every path, including the last-page case.
        listView.onRefreshComplete();
    }

    //是不是最后一页 如果集合包含最后一条数据就表明是最后一页了
    private boolean containsLastPaper(List<ClassPaperInfomation> datas, List<ClassPaperInfomation> tmpDatas) {
        // Returns true when the id of the last element of datas equals the id of any element of
        // tmpDatas; null lists or an empty datas give false. Example: datas ids [a, b, c] and
        // tmpDatas ids [c, d] return true at i = 0.
        if (datas != null && tmpDatas != null && datas.size() != 0) {
            for (int i = 0; i < tmpDatas.size(); i++) {
                ClassPaperInfomation lastpaper = datas.get(datas.size() - 1);
                if (lastpaper.getPaperId().equals(tmpDatas.get(i).getPaperId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 向服务器请求试卷列表详细数据
     *
     * @param paperId 试卷id
     */
    private void loadPaperDetail(final String paperId) {
        // The dialog is shown before the request and dismissed in both the success and failure
        // callbacks.
        initProgressDialog();
        showProgressDialog();
        // Builds id parameters from paperId and subscribes through the IO-to-main transformer,
        // which also receives the activity.
        RetrofitHandler.init().getPaperPracticeInfo(requestBuilder.buildIdParams(paperId))
                .compose(RxTransformerHelper.observableIO2Main(activity))
                .subscribe(new BaseObserver<PaperPracticeInfoBean>() {

                    @Override
                    protected void onSuccess(PaperPracticeInfoBean paperPracticeInfoBean) {
                        dismissProgressDialog();
                        if (paperPracticeInfoBean != null) {
                            paperAdapter.setPaperPracticeInfo(paperPracticeInfoBean);
                            if (paperAdapter != null) {
                                paperAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        dismissProgressDialog();
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // Registering under "getWytPaperList" puts this request in the set
                        // cancelled by onDestroy.
                        RxDisposableManagerImpl.getInstance().add("getWytPaperList", d);
                    }
                });
    }

    //设置适配器
    private void setupAdapter() {
        String flag;
        // Each setup, on the first load and on refresh, expands the first paper and fetches its
        // details; an empty list shows the empty view instead.
        if (allPapers != null && allPapers.size() > 0) {
            allPapers.get(0).setShow(true);
            loadPaperDetail(allPapers.get(0).getPaperId());
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // typeFlag "0" selects the adapter's "speakImitate" variant, and anything else selects
        // "writtenImitate".
        if (typeFlag.equals("0")) {
            flag = "speakImitate";
        } else {
            flag = "writtenImitate";
        }
        paperAdapter = new PaperListAdapter2(this, allPapers, this, flag, 1);
        listView.setAdapter(paperAdapter);
        // Lets the list itself show emptyView whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume performs the initial load with loadMode 0. Later resumes, such as
        // returning from a test screen, redraw the list and refetch details of the last expanded
        // paper if selectedIndex is still inside allPapers.
        if (firstResume) {
            loadPapers();
            firstResume = false;
        }else {
            if (paperAdapter != null) {
                paperAdapter.notifyDataSetChanged();
                if (selectedIndex < allPapers.size()) {
                    loadPaperDetail(allPapers.get(selectedIndex).getPaperId());
                }
            }
        }

    }
}
