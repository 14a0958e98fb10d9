/*
 * Lists live classes filtered by status, with one tab per status. initData builds one custom-view
 * tab for each entry of statusLabels, attaches the selection listener, and loads tab 0. Each later
 * selection calls onStatusChanged, which shows a blocking progress dialog and requests getLiveList
 * with the tab position as the status. On success the result replaces classes and refreshList
 * either shows the rows through a new LiveClassRvAdapter or clears the list and shows emptyView.
 * One progress dialog serves every request and is closed on success, on failure and in onDestroy.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.LiveClassRvAdapter;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.LiveClassBean;
import com.brivetro.highstudent.request.params.EmptyRequestParams;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class LiveClassActivity extends BaseActivity implements LiveClassRvAdapter.OnLiveClassActionListener {
    private static final String TAG = LiveClassActivity.class.getName();

    private RecyclerView classList;
    private ImageView backButton;
    private TabLayout statusTabs;
    private RelativeLayout emptyView;

    private List<LiveClassBean> classes;
    /**
     * The order of these labels defines the status sent to the server, because the tab position is
     * the status. For example, the tab at position 2 sends status 2, and position 0 asks for every
     * status.
     */
    private String[] statusLabels;
    private LiveClassRvAdapter adapter;
    /**
     * Built as non-cancelable and not closed by outside touches, so only dismissProgressDialog
     * closes it.
     */
    private ProgressDialog progressDialog;

    /**
     * Checks for null and isShowing, so it can be called from onDestroy or after a request has
     * already finished without a second dismiss.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initData() {
        classes = new ArrayList<>();
        statusLabels = new String[]{"全部状态", "未开始", "直播中","已结束","已取消","已延迟"};
        // Must run before onStatusChanged below, which calls progressDialog.show().
        initProgressDialog();
        initTabs();
        // Tab 0 was already selected by addTab before the listener was attached. This call
        // therefore reaches onTabReselected, which only applies the selected style. The list
        // itself is loaded by the onStatusChanged(0) call below.
        statusTabs.getTabAt(0).select();
        onStatusChanged(0);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(LiveClassActivity.this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        backButton = findViewById(R.id.live_class_back_button);
        statusTabs = findViewById(R.id.tabs);
        classList = findViewById(R.id.live_class_list);
        emptyView = findViewById(R.id.empty_view);
    }

    /**
     * Every tab selection reloads the list: getLiveList for the tab's status (the tab's position;
     * 0 asks for every status), then refreshList.
     */
    private void onStatusChanged(int position) {
        JsonObject json = new JsonObject();
        json.addProperty("status", position);
        // Shown before the request and dismissed in both onSuccess and onFailure, so the dialog
        // covers the whole request.
        progressDialog.show();
        RetrofitHandler.init().getLiveList(new EmptyRequestParams().getPublicParametersMap(json.toString()))
                .compose(RxTransformerHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<List<LiveClassBean>>() {
                    @Override
                    protected void onSuccess(List<LiveClassBean> data) {
                        dismissProgressDialog();
                        // The server list replaces classes outright, so refreshList only ever
                        // shows the current tab's results.
                        classes = data;
                        refreshList();
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissProgressDialog();
                        // On failure classes and the list stay as they were, so the previous tab's
                        // rows remain visible beneath the toast.
                        Toast.makeText(LiveClassActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // Each request registers its Disposable with the shared manager under the
                        // key getLiveList.
                        RxDisposableManagerImpl.getInstance().add("getLiveList", d);
                    }
                });
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initTabs() {
        TextView label;
        TabLayout.Tab tab;
        for (int i = 0; i < statusLabels.length; ++i) {
            tab = statusTabs.newTab();
            // The tab is added before its custom view is set. The first addTab therefore selects
            // tab 0 while no listener is attached yet.
            statusTabs.addTab(tab);
            tab.setCustomView(R.layout.live_class_tab);
            // Each tab inflates live_class_tab and writes its label into class_status_label. The
            // selection callbacks later style this same view.
            label = tab.getCustomView().findViewById(R.id.class_status_label);
            label.setText(statusLabels[i]);
        }
        statusTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView label = tab.getCustomView().findViewById(R.id.class_status_label);
                label.setTextColor(Color.parseColor("#333333"));
                TextView underline = tab.getCustomView().findViewById(R.id.under_line);
                underline.setVisibility(View.VISIBLE);
                // Selection both applies the dark style and reloads the list for the new position.
                onStatusChanged(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView label = tab.getCustomView().findViewById(R.id.class_status_label);
                label.setTextColor(Color.parseColor("#999999"));
                TextView underline = tab.getCustomView().findViewById(R.id.under_line);
                // INVISIBLE rather than GONE, so the underline keeps its space and the tab does
                // not change size between states.
                underline.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView label = tab.getCustomView().findViewById(R.id.class_status_label);
                label.setTextColor(Color.parseColor("#333333"));
                TextView underline = tab.getCustomView().findViewById(R.id.under_line);
                underline.setVisibility(View.VISIBLE);
            }
        });
    }

    private void refreshList() {
        LinearLayoutManager manager;
        // A non-empty list gets a new layout manager and adapter on every call. An empty list drops
        // the adapter, so no rows of an earlier tab stay, and reveals emptyView.
        if (classes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            manager = new LinearLayoutManager(this);
            adapter = new LiveClassRvAdapter(this, classes, this);
            classList.setLayoutManager(manager);
            // Fixed size is set again each time, because a new layout manager and adapter replace
            // the old ones on every call.
            classList.setHasFixedSize(true);
            classList.setAdapter(adapter);
        } else {
            classList.setAdapter(null);
            showEmptyView();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Row actions reach this method because the adapter is built with this activity as its
     * listener. The body is empty, so no action follows.
     */
    @Override
    public void onLiveClassAction(int type, int position) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class);
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the activity goes away, for example while a
        // request is still running.
        dismissProgressDialog();
    }
}
