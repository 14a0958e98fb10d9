/*
 * Shows the student's self-revised composition records as a paged pull-to-refresh list backed by
 * CompositionRepository3, where pull-down replaces the list with page 1 and pull-up appends the
 * next page. loadRecords performs every fetch and passes the result to showRecords. showRecords
 * rebuilds or extends the shared recordList and adapter, then wires the row actions: opening a
 * record for correction, requesting analysis through CompositionHelper and a confirm dialog, and
 * deleting after confirmation. pageIndex is shared state that pull-up advances and that the error
 * and empty-page paths roll back. EventBus events either patch one row in place or reload from
 * page 1.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.SelfApplyListAdapter;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.CompositionSelfEditEvent;
import com.brivetro.highstudent.entity.CompositionSelfNewEvent;
import com.brivetro.highstudent.entity.CompositionSelfSubmitEvent;
import com.brivetro.highstudent.entity.SelfApplyListBean;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.CompositionRepository3;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 作文自改记录列表
 */
public class CompositionSelfRecordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mIvAdd;
    private CorrectionDialogHelper mActionGuard;
    private ProgressDialog progressDialog;
    private SelfApplyListAdapter adapter;
    /**
     * Rows behind the adapter. A first-page load replaces them and each appended page grows them.
     * Row callbacks and edit events index into them by position.
     */
    private List<SelfApplyListBean.ListBean> recordList;
    private PullToRefreshListView mRefreshListView;
    private LinearLayout mLayoutEmpty;
    private TextView mTvEmptyBtn;
    private CompositionRepository3 mSelfApplyRepository;
    /**
     * The 1-based page to request next. Pull-up increments it before fetching, so after two
     * pull-ups from a fresh load it is 3.
     */
    private int pageIndex = 1;
    private CompositionHelper mWorkflowRequester;
    private SpHelper mSpStore;
    private String action;
    /**
     * Read once from SpHelper in initData and passed to both the analysis check and the submit
     * call.
     */
    private String practiceRecordId;

    /**
     * Opens the list with no extras; everything it needs comes from the repository and stored
     * preferences.
     */
    public static void start(Context launchContext) {
        launchContext.startActivity(new Intent(launchContext, CompositionSelfRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composition_self_record);
        // Registered before the first load so that events posted while the screen is open reach
        // the three subscriber methods; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Views are bound first because initData starts a load whose callback touches the list
        // view; listeners are attached last.
        initViews();
        initData();
        setListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mIvBack = findViewById(R.id.iv_one_back);
        mIvAdd = findViewById(R.id.iv_one_add);
        mRefreshListView = findViewById(R.id.listview);
        mLayoutEmpty = findViewById(R.id.layout_empty);
        mTvEmptyBtn = findViewById(R.id.txt_click);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before loading so the request asks for the next page; loadRecords rolls
                // this back if the request fails.
                pageIndex++;
                loadRecords(1);
                // The pull indicator closes immediately rather than when the request returns; the
                // modal progress dialog covers the wait.
                mRefreshListView.onRefreshComplete();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the time of the previous pull-down, then the current time is
                // saved for the next one. On the first pull-down nothing is stored yet, so the
                // current time is shown.
                SharedPreferences prefs = getSharedPreferences("upDateTime", MODE_PRIVATE);
                String label = prefs.getString("upDateTimeKey", null);//获取key值
                if (TextUtils.isEmpty(label)) {
                    label = DateUtils.formatDateTime(CompositionSelfRecordActivity.this, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                }
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + label);
                label = DateUtils.formatDateTime(CompositionSelfRecordActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                prefs.edit().putString("upDateTimeKey", label).commit();//保存当前刷新时间到sp
                // Pull-down always restarts from page 1 and replaces the list (mode 0).
                pageIndex = 1;
                loadRecords(0);
                mRefreshListView.onRefreshComplete();
            }
        });
        mIvBack.setOnClickListener(this);
        mIvAdd.setOnClickListener(this);
        mTvEmptyBtn.setOnClickListener(this);
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * intValue tells showRecords how to use the result: 0 replaces the list and adapter, 1 appends
     * to them. A null result leaves the list unchanged.
     */
    private void loadRecords(int intValue) {
        // The dialog is created once and reused. showProgressDialog does nothing if it is already
        // visible, so overlapping loads share one dialog.
        initProgressDialog();
        showProgressDialog();
        mSelfApplyRepository.getSelfApplyList(pageIndex, new CompositionRepository3.SelfApplyListCallback() {

            @Override
            public void onLoaded(SelfApplyListBean result) {
                hideProgressDialog();
                if (result != null) {
                    showRecords(result, intValue);
                }
            }

            @Override
            public void onError(String message) {
                hideProgressDialog();
                // Undoes the pull-up increment so the next pull-up asks for the same page again,
                // e.g. pageIndex 3 drops back to 2. It never goes below 1 and never changes for a
                // page-1 reload.
                if (intValue == 1 && pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                Toast.makeText(CompositionSelfRecordActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示记录列表
     */
    private void showRecords(SelfApplyListBean result, int intValue) {
        // Mode 0 keeps the previous list when the server returns no list at all, but still
        // rebuilds the adapter over it. The empty view appears when the list has no rows.
        if (intValue == 0) {
            if (result.getList() != null) {
                recordList = result.getList();
            }
            if (recordList != null) {
                adapter = new SelfApplyListAdapter(this, recordList);
                mRefreshListView.setEmptyView(mLayoutEmpty);
                mRefreshListView.setAdapter(adapter);
            }
        } else if (intValue == 1) {
            if (result.getList() != null) {
                if (result.getList().size() > 0) {
                    recordList.addAll(result.getList());
                } else {
                    // An empty page means the end has been reached. Stepping pageIndex back makes
                    // the next pull-up retry that page instead of moving past it.
                    if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Until a first-page load has built an adapter there is nothing to attach row actions to.
        if (adapter == null) {
            return;
        }
        // Set on every call so the current adapter always carries the listener. The callbacks read
        // recordList at click time, so they also see appended rows.
        adapter.setListener(new SelfApplyListAdapter.OnItemActionListener() {
            @Override
            public void onStatusClick(int position, int type) {
                action = "";
                // Opens the review screen for the tapped record, passing the row's type value
                // through unchanged.
                CompositionReviewActivity.startSelfCorrect(CompositionSelfRecordActivity.this, type, recordList.get(position).getId());
            }

            @Override
            public void onApplySystemAnalysis(final int position) {

                // Analysis runs in two steps. The helper check runs first, and only its text
                // result opens the confirmation dialog and then the submit with the same ids and
                // "1" argument.
                mWorkflowRequester.selfCheckAndSubmit(practiceRecordId, recordList.get(position).getId(), "1",
                        new CompositionHelper.TextResultCallback() {
                            @Override
                            public void onTextResult(String result) {
                                mActionGuard.showAnalysisApplyDialog(new CorrectionDialogHelper.AnalysisCallback() {
                                    @Override
                                    public void onConfirm() {
                                        mSelfApplyRepository.submitSelfApply(practiceRecordId, recordList.get(position).getId(), "1", new CompositionRepository3.SubmitCallback() {
                                            @Override
                                            public void onError(String message) {
                                                Toast.makeText(CompositionSelfRecordActivity.this, message, Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onSuccess(String message) {
                                                Toast.makeText(CompositionSelfRecordActivity.this, message, Toast.LENGTH_SHORT).show();
                                                // Updates the row locally so the adapter redraws it
                                                // without refetching the page.
                                                recordList.get(position).setComposition1("2");
                                                if (adapter != null) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                });

                            }

                            @Override
                            public void onError(String message) {
                                Toast.makeText(CompositionSelfRecordActivity.this, message, Toast.LENGTH_SHORT).show();

                            }
                        });
            }

            @Override
            public void onShowResult(final int position) {
                // Deletion needs confirmation. On success the list reloads from page 1 so the
                // positions match the server again.
                mActionGuard.showDeleteConfirmDialog(new CorrectionDialogHelper.RuleDeleteCallback() {
                    @Override
                    public void onConfirm() {
                        initProgressDialog();
                        showProgressDialog();
                        mSelfApplyRepository.deleteSelfApply(recordList.get(position).getId(), new CompositionRepository3.DeleteCallback() {
                            @Override
                            public void onError(String message) {
                                hideProgressDialog();
                                Toast.makeText(CompositionSelfRecordActivity.this, message, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onSuccess(String message) {
                                // The progress dialog stays up here; loadRecords reuses it and
                                // hides it when the reload finishes.
                                Toast.makeText(CompositionSelfRecordActivity.this, message, Toast.LENGTH_SHORT).show();
                                pageIndex = 1;
                                loadRecords(0);
                            }
                        });
                    }
                });

            }
        });
        // The add button only becomes visible here, once rows exist. With an empty list, the empty
        // view's button is the way to add a record.
        if (recordList != null && recordList.size() > 0) {
            mIvAdd.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The repository and helpers must exist before loadRecords runs, and practiceRecordId is read
     * before any row action can use it.
     */
    private void initData() {
        mSelfApplyRepository = new CompositionRepository3(this);
        mActionGuard = new CorrectionDialogHelper(this);
        mWorkflowRequester = new CompositionHelper(this);
        mSpStore = new SpHelper(this);
        practiceRecordId = mSpStore.getString("practice_record_id");
        loadRecords(0);
    }

    /**
     * Created at most once per activity. It cannot be cancelled, so the user waits for each
     * request to finish.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_one_back:
                finish();
                break;
            // The empty-view button and the add button both open the editor in "new" mode with no
            // record and position -1.
            case R.id.txt_click:
            case R.id.iv_one_add:
                action = "";
                CompositionSelfEditActivity.launchEditor(CompositionSelfRecordActivity.this, "new", null, -1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops listening for editor events and cancels the requests tracked by
        // RxDisposableManagerImpl.
        EventBus.getDefault().unregister(this);
        RxDisposableManagerImpl.getInstance().cancelAll();
    }

    @Subscribe
    public void onEventMainThread(CompositionSelfEditEvent event) {
        // Patches the row at event.getPosition() in place with the edited title, answer and their
        // images instead of reloading. This requires recordList to be loaded and the position to
        // be within it.
        if (event != null) {
            action = "edit";
            event.getId();
            String title = event.getTitle();
            String title_img = event.getTitle_img();
            String answer = event.getAnswer();
            String answer_img = event.getAnswer_img();
            recordList.get(event.getPosition()).setTitle(title);
            recordList.get(event.getPosition()).setTitleImg(title_img);
            recordList.get(event.getPosition()).setAnswer(answer);
            recordList.get(event.getPosition()).setAnswerImg(answer_img);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onEventMainThread(CompositionSelfNewEvent event) {
        // A new record changes the list on the server, so the list restarts from page 1 and is
        // replaced.
        if (event != null) {
            pageIndex = 1;
            loadRecords(0);
        }
    }

    @Subscribe
    public void onEventMainThread(CompositionSelfSubmitEvent event) {
        // Handled like a new record: page 1 is reloaded and replaces the list.
        if (event != null) {
            pageIndex = 1;
            loadRecords(0);
        }
    }
}
