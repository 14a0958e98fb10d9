/*
 * Shows the user's classroom records as a paged list, appending each page of pageSize records from
 * ClassroomStatsRepository to one shared list. onCreate binds the views, then initData builds the
 * progress dialog and the repository before the first loadRecords call, because that call uses
 * both. After the first load, initData installs the scroll and pull-to-refresh listeners. An idle
 * scroll that reaches the last row requests the next page, and a pull resets paging and requests
 * page 1 again. Each result either appends and redraws, shows the empty layout, or rolls pageIndex
 * back. Tapping a row opens that record's detail screen.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ClassroomRecordRvAdapter;
import com.brivetro.highstudent.entity.ClassroomRecordBean;
import com.brivetro.highstudent.utils.ClassroomStatsRepository;
import com.brivetro.highstudent.utils.keyboard.DensityUtils;
import com.brivetro.highstudent.view.MyRecyclerView.MyItemDecorationWithoutFinal;

import java.util.ArrayList;
import java.util.List;

public class MyClassroomActivity extends AppCompatActivity implements ClassroomRecordRvAdapter.OnRecordClickListener {
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ClassroomStatsRepository recordRepository;
    private ProgressDialog progressDialog;
    private RelativeLayout emptyLayout;
    private Context appContext;
    /**
     * The adapter receives this list, and onRecordClick indexes into it. Each page is appended to
     * it, and a refresh swaps in a fresh instance.
     */
    private List<ClassroomRecordBean.RecordsBean> records=new ArrayList<>();
    private ClassroomRecordRvAdapter adapter;
    /**
     * One-based page number. It is raised before a next-page request and lowered again when that
     * page comes back empty or fails, so it always names the last page that actually loaded.
     */
    private int pageIndex=1;
    private int pageSize=10;
    /**
     * Set once a later page comes back empty. It blocks further paging until a pull-to-refresh
     * clears it.
     */
    private boolean noMoreData;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_classroom);
        appContext = MyClassroomActivity.this;
        initView();
        initData();
        bindBackListener();
    }

    private void initView() {
        backButton = findViewById(R.id.record_back);
        refreshLayout = findViewById(R.id.sr_layout);
        recyclerView = findViewById(R.id.rv_records);
        emptyLayout = findViewById(R.id.rl_empty_layout);
    }
    private void bindBackListener(){
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    private void initData() {
        initProgressDialog();
        recordRepository = new ClassroomStatsRepository(appContext);
        loadRecords();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops with the last row visible. For example, with 10
                // rows and last visible position 9, 9 + 1 == 10 and the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (!noMoreData) {
                        pageIndex++;
                        loadRecords();
                    } else {
                        Toast.makeText(appContext, "已是最后一页!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Field of the scroll listener itself. onScrolled keeps it current so that
            // onScrollStateChanged can test it when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on showRecords having installed a LinearLayoutManager.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                noMoreData = false;
                // A new list is used instead of clearing the old one. It is handed to the adapter
                // before the load, so the old rows vanish at once.
                records = new ArrayList<>();
                if (adapter != null) {
                    adapter.setRecords(records);
                    adapter.notifyDataSetChanged();
                }
                loadRecords();
                // The spinner is stopped right after the request starts, while the modal progress
                // dialog covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void loadRecords() {
        showProgressDialog();
        recordRepository.loadTaskRecordList(pageIndex, pageSize, new ClassroomStatsRepository.RecordListCallback() {
            @Override
            public void onSuccess(ClassroomRecordBean data) {
                dismissProgressDialog();
                if (data != null && data.getRecords().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    records.addAll(data.getRecords());
                    showRecords();
                } else {
                    // An empty page 1 means there are no records at all, so the empty layout is
                    // shown. An empty later page undoes the increment, so an empty page 3 sets
                    // pageIndex back to 2, and further paging stops.
                    if (pageIndex <= 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        pageIndex--;
                        noMoreData = true;
                        Toast.makeText(appContext, "暂无更多数据!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                // Undoing the increment makes the next scroll to the bottom retry the same page.
                // Page 1 is never lowered below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showRecords() {
        if (records == null || records.size() < 1) {
            return;
        }
        if (adapter == null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
            // Adds the 10dp #F2F2F2 row spacing only once, so the spacing is not doubled if this
            // branch runs again.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new MyItemDecorationWithoutFinal(this, 0,
                        DensityUtils.dp2px(this, 10.0F), Color.parseColor("#F2F2F2")));
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ClassroomRecordRvAdapter(appContext, records, this);
            recyclerView.setAdapter(adapter);
        } else {
            // Later pages reuse the existing adapter and just point it at the current list and
            // redraw.
            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
        }
    }

    private void initProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be dismissed by the user, so it stays up until a load callback closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRecordClick(int position) {
        // The position indexes the same list the adapter displays, so the clicked row's title and
        // id are passed on.
        ClassroomRecordDetailActivity.launch(appContext, records.get(position).getTitle(), records.get(position).getId());
    }

}
