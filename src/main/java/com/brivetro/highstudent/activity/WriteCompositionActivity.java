/*
 * Lists composition practice items for one index and lets the user start an item as a test or open
 * its record page. initData reads the index and level from the intent, fetches the items under a
 * blocking spinner, and fills an InterfaceListAdapter. Each of that adapter's two buttons asks the
 * presenter for the item's paper, passing mode 2 or 1. showPracticeTestPage receives the paper,
 * checks its access status, downloads its resources, then opens either the test screen or the
 * record screen. Fetch errors reach a toast through a Handler.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.InterfaceListAdapter;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SixInterfacesBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.ItemApiManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpActivity;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytPaperListPresenter;

import java.util.ArrayList;
import java.util.List;

//作文练习页面
public class WriteCompositionActivity extends BaseMvpActivity<PaperListView,PaperListContract> implements View.OnClickListener,PaperListView {
    private ListView listView;
    private TextView batchButton;
    private ProgressDialog progressDialog;
    /**
     * Read from the intent and passed to the item fetch to choose which items are loaded.
     */
    private int index;
    private ExpiredContentHelper expiredHelper;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Shown both as text with a percent sign and as the bar's progress, so a value of 40 reads
     * "40%".
     */
    private int level=0;

    /**
     * Created while the activity is constructed, so it runs on the main thread whatever thread
     * sends to it. It handles only what == -1000, whose obj carries the error text. Returning
     * false also lets the Handler's own handleMessage run.
     */
    private Handler listHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == -1000) {
                String message = (String) msg.obj;

                showToast(message);
            }
            return false;
        }
    });


    private void initData() {
        CompositionHelper compositionHelper=new CompositionHelper(this);
        Intent intent = getIntent();

        // Defaults to 0 when the extra is missing.
        index=intent.getIntExtra("index",0);
        loadSixInterfaces();


        level=intent.getIntExtra("level",0);
        // progressText and progressBar must already be bound by initView, so views have to be set
        // up before this runs.
        progressText.setText(level + "%");
        progressBar.setProgress(level);
    }

    private void initProgressDialog() {
        // The dialog is built once and reused by later loads. Because it is not cancelable, only
        // dismissProgressDialog can close it, on success or on error.
        if (progressDialog==null) {
            progressDialog=new ProgressDialog(this);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);

// 设置 ProgressDialog 为圆形样式
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Replaced by the fetched list in onSuccess. Click handlers and download callbacks look up
     * test ids here by row position, so this list must match the adapter's rows.
     */
    private List<SixInterfacesBean.DataBean> testList = new ArrayList<>();


    private void initView() {
        backButton = findViewById(R.id.iv_back_six);
        listView = findViewById(R.id.lv);
        batchButton = findViewById(R.id.tv_batch);
        progressBar = findViewById(R.id.pb_composition);
        progressText=findViewById(R.id.tv_composition_progress);
    }

    private void showProgressDialog() {
        // Showing only when it is not already visible keeps repeated loads from stacking the
        // spinner.
        if (progressDialog!=null&&!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog!=null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadSixInterfaces() {
        // The dialog must exist before showProgressDialog, which does nothing while the dialog is
        // null.
        initProgressDialog();
        showProgressDialog();
        //写作练习6个接口
        ItemApiManager itemApiManager = new ItemApiManager(this);
        itemApiManager.fetchItems(index, new ItemApiManager.ItemCallback() {

            @Override
            public void onSuccess(SixInterfacesBean bean) {
                dismissProgressDialog();
                testList = bean.getData();
                // A null or empty list leaves any earlier adapter in place and only shows a toast.
                if (testList!=null&&testList.size()>0) {
                    InterfaceListAdapter adapter = new InterfaceListAdapter(WriteCompositionActivity.this, testList);
                    listView.setAdapter(adapter);
                    adapter.setListener(new InterfaceListAdapter.OnInterfaceActionListener() {
                        @Override
                        public void onPrimaryClick(int position) {
                            // Category "8" with the row's test id. The fourth argument is 2 here
                            // and 1 in onSecondaryClick; showPracticeTestPage handles type 2 by
                            // opening the test screen and type 1 by opening the record screen.
                            presenter.loadPaperListByClass("8", testList.get(position).getTestId(), "0", 2,position,null,null);

                        }

                        @Override
                        public void onSecondaryClick(int position) {
                            presenter.loadPaperListByClass("8", testList.get(position).getTestId(), "0", 1,position,null,null);
                        }
                    });
                }else {
                    Toast.makeText(WriteCompositionActivity.this, "暂无试题", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                // Sends the message through listHandler so the toast is raised on the handler's
                // thread.
                Message msg = listHandler.obtainMessage();
                msg.what = -1000;
                msg.obj = message;
                listHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Both extras are read back in initData; a missing extra becomes 0 there.
     */
    public static void start(Context context,int level,int index) {
        Intent intent=new Intent(context,WriteCompositionActivity.class);
        intent.putExtra("level",level);
        intent.putExtra("index",index);
        context.startActivity(intent);
    }

    @Override
    public void showPaperList(List<WytPaperListBean.PapersBean> list) {

    }

    private void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPracticeTestPage(final PracticeTestsBean practiceTestsBean, int type, final int position){
        //判断试卷权限
        if (practiceTestsBean.getInfo()!=null&&practiceTestsBean.getInfo().getAuth().getStatus()!=1){
            expiredHelper.handleResourceCheck(8);
            return;
        }
        // Any missing link in info, tests or the parent list, or an empty parent list, gives the
        // toast instead of a download.
        if (practiceTestsBean.getInfo()==null||practiceTestsBean.getInfo().getTests()==null||practiceTestsBean.getInfo().getTests().getTestParentList()==null||practiceTestsBean.getInfo().getTests().getTestParentList().size()<=0){
            Toast.makeText(this, "没有对应试题", Toast.LENGTH_SHORT).show();
        }else {
            // A type other than 1 or 2 downloads nothing and opens nothing.
            if (type == 1) {
                new TestResourceManager(this).loadResourcesFromBean(practiceTestsBean, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // position is captured at click time, but testList is read only when the
                        // download finishes.
                        WriteCompositionRecordActivity.start(WriteCompositionActivity.this,testList.get(position).getTestId());
                    }

                    @Override
                    public void onFail(String message) {
                        Toast.makeText(WriteCompositionActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                });
            } else if (type == 2) {
                new TestResourceManager(this).loadResourcesFromBean(practiceTestsBean, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // The test screen takes a list of ids; here it holds the single id of the
                        // chosen row.
                        ArrayList<String> testIdList=new ArrayList<>();
                        testIdList.add(testList.get(position).getTestId());
                        TestActivity.startActivityForSixComposition(WriteCompositionActivity.this, testIdList, practiceTestsBean);
                    }

                    @Override
                    public void onFail(String message) {
                        Toast.makeText(WriteCompositionActivity.this, message, Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }

    }

    @Override
    public void initData2() {
        // initData reads view fields, so it depends on initView2 having run first.
        initData();
        bindListeners();
    }

    @Override
    public void initView2() {
        backButton = findViewById(R.id.iv_back_six);
        listView = findViewById(R.id.lv);
        batchButton = findViewById(R.id.tv_batch);
        // showPracticeTestPage needs this helper for papers whose access status is not 1.
        expiredHelper = new ExpiredContentHelper(this);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.expandable_list_view;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        batchButton.setOnClickListener(this);
    }

    private ImageView backButton;

    @Override
    public PaperListContract createPresenter() {
        return new WytPaperListPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_six:
                finish();
                break;
            case R.id.tv_batch:
                CompositionApplyBatchActivity.start(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxDisposableManagerImpl.getInstance().cancelAll();
    }
    }
