/*
 * Shows a catalogue of recorded courses: it fetches the course types from RecordRepository, builds
 * one tab per type, and lists the courses of the selected type in a RecyclerView. Repository
 * callbacks store their results in fields and post message codes to ActivityHandler, which shows
 * the empty view, the list, or the tabs. Selecting a tab clears the list and reloads it, and
 * responses for a type that is no longer selected are dropped by comparing against
 * currentCourseTypeId. Tapping an active course opens its synopsis, and an optional dialogText
 * extra is shown once as a tip.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.RecordCourseRvAdapter;
import com.brivetro.highstudent.entity.RecordCourseBean;
import com.brivetro.highstudent.entity.RecordTypeBean;
import com.brivetro.highstudent.utils.RecordRepository;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.TipDialogHelper;
import com.brivetro.highstudent.view.CoursePayDialog;
import com.brivetro.highstudent.view.MyRecyclerView.MyItemDecorationWithoutFinal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecordCourseActivity extends BaseActivity implements View.OnClickListener, RecordCourseRvAdapter.OnItemClickListener {

    private ImageView ivBack, ivSubscribe;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;

    //数据源
    private List<RecordTypeBean> courseTypeList = new ArrayList<>();
    private List<RecordCourseBean> courseList = new ArrayList<>();
    //当前选中的课程类型ID
    private int currentCourseTypeId = 1;
    private RecordCourseRvAdapter adapter;
    private RecordRepository courseRepository;
    private ActivityHandler handler;
    private CoursePayDialog hintHelper;
    private ProgressDialog progressDialog;
    /**
     * Limits the VIP upgrade dialog to the first non-VIP course response of this activity
     * instance.
     */
    private boolean isFirstLoad = true;
    /**
     * Set once the dialogText tip has been shown, so later focus changes do not show it again.
     */
    private boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_course);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivSubscribe = findViewById(R.id.iv_subscribe);
        tabLayout = findViewById(R.id.tab_layout);
        recyclerView = findViewById(R.id.recyclerView);
        emptyLayout = findViewById(R.id.empty_layout);
    }


    @Override
    public void onItemClick(RecordCourseBean bean) {
        // Only status 1 opens the synopsis; any other status shows a toast saying the course has
        // been taken down.
        if (bean.getStatus() == 1) {
            Intent intent = new Intent(this, RecordCourseSynopsisActivity.class);
            intent.putExtra("groupCourse", bean.getId());
            intent.putExtra("imageUrl", bean.getImage_mobile_url());
            startActivity(intent);
        } else {
            Toast.makeText(this, "该课程已下架，暂无法播放", Toast.LENGTH_LONG).show();
        }
    }

    private void initData() {
        hintHelper = new CoursePayDialog(this);
        handler = new ActivityHandler(this);
        courseRepository = new RecordRepository(this);

        //获取课程类型列表
        courseRepository.getCourseTypeList(new RecordRepository.CourseTypeListCallback() {
            @Override
            public void onSuccess(List<RecordTypeBean> types) {
                // An empty type list shows the empty view and never builds tabs, so handler code 2
                // is only sent with at least one type.
                courseTypeList = types;
                if (courseTypeList.isEmpty()) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                // The first type is loaded directly here, because selecting tab 0 later reports a
                // reselect rather than a selection and would not trigger a load.
                currentCourseTypeId = courseTypeList.get(0).getId();
                loadCourses(currentCourseTypeId);
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(RecordCourseActivity.this, message, Toast.LENGTH_SHORT).show();
                tabLayout.setVisibility(View.GONE);
                handler.sendEmptyMessage(0);
            }
        });


    }

    private void setupTabs() {
        // Tabs are added in list order, so a tab's position equals its index in courseTypeList,
        // which switchCourseList relies on.
        for (int i = 0; i < courseTypeList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
            tab.setCustomView(R.layout.item_tablayout_tab);
            TextView title = tab.getCustomView().findViewById(R.id.tab_title);
            title.setText(courseTypeList.get(i).getTitle());
        }

        // The listener is attached after the tabs exist; the first addTab already made tab 0 the
        // selected tab, so no selection event fires for it here.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab_title);
                title.setTextColor(Color.parseColor("#333333"));
                TextView tvLine = tab.getCustomView().findViewById(R.id.tv_line);
                tvLine.setVisibility(View.VISIBLE);
                int position = tab.getPosition();
                switchCourseList(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab_title);
                title.setTextColor(Color.parseColor("#999999"));
                TextView tvLine = tab.getCustomView().findViewById(R.id.tv_line);
                tvLine.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab_title);
                title.setTextColor(Color.parseColor("#333333"));
                TextView tvLine = tab.getCustomView().findViewById(R.id.tv_line);
                tvLine.setVisibility(View.VISIBLE);
            }
        });
    }

    private void switchCourseList
            (int position) {
        // The position comes from the tab listener and is valid because tabs mirror courseTypeList
        // one to one.
        RecordTypeBean bean = courseTypeList.get(position);
        //清除课程数据
        courseList.clear();
        // Empties the list the adapter currently holds so the old type's rows disappear while the
        // new request is pending.
        if (adapter != null) adapter.notifyDataSetChanged();
        //拉取所选类型的课程数据
        currentCourseTypeId = bean.getId();
        loadCourses(currentCourseTypeId);
    }

    private void showDialogText(String text) {
        TipDialogHelper dialogHelper = new TipDialogHelper(this);
        dialogHelper.showTip(text);
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    //加载课程列表数据
    private void loadCourses
            (int courseTypeId) {
        showProgressDialog();
        courseRepository.getVipCourseList(courseTypeId, new RecordRepository.VipCourseListCallback() {
            @Override
            public void onSuccess(String isVip, List<RecordCourseBean> courses) {
                // Drops stale responses: if type 1 is loading and the user switches to type 3,
                // currentCourseTypeId becomes 3 and the type 1 result (courseTypeId 1) is ignored.
                if (courseTypeId != currentCourseTypeId) return;

                // A "0" VIP flag marks a non-member; the upgrade dialog appears only on the first
                // such response.
                if (isVip != null && "0".equals(isVip)) {
                    if (isFirstLoad) {
                        hintHelper.showVipUpgradeDialog(hintHelper);
                        isFirstLoad = false;
                    }
                }

                // Replaces the list reference; showCourseList then builds a new adapter around it.
                courseList = courses;
                dismissProgressDialog();
                handler.sendEmptyMessage
                        (1);
            }

            @Override
            public void onError(String message) {
                if (courseTypeId != currentCourseTypeId) return;
                dismissProgressDialog();
                Toast.makeText(RecordCourseActivity.this, message, Toast.LENGTH_SHORT).show();
                //发送消息通知UI更新（回到主线程）
                handler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity alive; created in onCreate, it handles messages on the main looper.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<RecordCourseActivity> activity;

        private ActivityHandler
                (RecordCourseActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        // 0：显示空页面  1：显示课程列表  2：初始化标签并选中第一个
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecordCourseActivity activity =
                    this.activity.get();
            // The activity may already have been collected, in which case the message is ignored.
            if (activity == null) return;
            switch (msg.what) {
                case 0:
                    activity.showEmptyView();
                    break;
                case 1:
                    activity.showCourseList();
                    break;
                case 2:
                    activity.setupTabs();
                    // Tab 0 exists because code 2 is only sent for a non-empty type list;
                    // selecting it applies the selected text colour and line.
                    activity.tabLayout.getTabAt(0).select();
                    break;
            }
        }
    }

    private void showCourseList() {
        if (courseList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // A new adapter is built on every call, wrapping the current courseList.
            adapter = new RecordCourseRvAdapter(this, courseList, this);
            // The divider is added only once, since each reload calls this method again and would
            // otherwise stack extra 1 dp dividers.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new MyItemDecorationWithoutFinal(this,
                        0, ScreenUtils.dpToPx(this, 1.0F), Color.parseColor("#EEEEEE")));
            }
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            // A successful response with no courses is shown the same way as an error.
            showEmptyView();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!isShowDialog) {
                Intent intent = getIntent();
                // The flag is set before the tip is shown, so regaining focus after the tip closes
                // does not show it a second time.
                if (intent.getStringExtra("dialogText") != null && !TextUtils.isEmpty(intent.getStringExtra("dialogText"))) {
                    isShowDialog = true;
                    String text = intent.getStringExtra("dialogText");
                    showDialogText(text);
                }
            }
        }
    }

    private void showProgressDialog
            () {
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Launches this screen with a tip text that is shown once when its window first gains focus.
     */
    public static void start
            (Context context, String text) {
        Intent intent = new Intent(context, RecordCourseActivity.class);
        intent.putExtra("dialogText", text);
        context.startActivity(intent);
    }

    private void bindListener() {
        ivBack.setOnClickListener(this);
        ivSubscribe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_subscribe:
                Intent intent = new Intent(this, RecordCourseSubscribeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog if it is still showing so it does not outlive the activity
        // window.
        dismissProgressDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches the currently selected type whenever the activity returns from being stopped,
        // for example after the synopsis or subscribe screen.
        loadCourses(currentCourseTypeId);
    }
}
