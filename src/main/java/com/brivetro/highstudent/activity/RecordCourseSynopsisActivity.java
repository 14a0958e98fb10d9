/*
 * Shows a recorded course group in two tabs, an intro with a cover image and a lesson catalog, and
 * lets the user subscribe to the whole group. initData reads the group id and image URL from the
 * intent and calls loadGroupDetail, which fills groupDetail, contents and the catalog adapter and
 * sets the subscribe button's state. The subscribe button gets a status string from
 * RecordRepository.checkCoursePlay, and handlePayResult turns it into a toast, a prompt, a pay
 * dialog or a direct subscription. A successful subscription or a posted RecordCoursePayEvent
 * reloads the detail. bindListeners must follow initData, which creates the vipUpgradeDialog it
 * configures.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.CourseContentsAdapter;
import com.brivetro.highstudent.entity.CourseContentsBean;
import com.brivetro.highstudent.entity.RecordCoursePayEvent;
import com.brivetro.highstudent.entity.RecordGroupDetailBean;
import com.brivetro.highstudent.utils.ParentWeChatBinder;
import com.brivetro.highstudent.utils.RecordRepository;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.view.CoursePayDialog;
import com.brivetro.highstudent.widget.BindPromptDialog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 录播套课简介与课程目录
 */
public class RecordCourseSynopsisActivity extends BaseActivity {
    private ImageView backButton;
    private RadioButton introTab, catalogTab;
    private RadioGroup tabGroup;
    private RelativeLayout introLayout;
    private ListView catalogList;
    private TextView subscribeAllButton;
    private ImageView coverImage;

    private CourseContentsAdapter contentsAdapter;
    private ProgressDialog progressDialog;
    private BindPromptDialog themedLoadingDialog;
    private CoursePayDialog vipUpgradeDialog;

    /**
     * This is null until a load returns a non-null detail. A later null or failed load leaves the
     * previous list in place, and catalog clicks index into it by position.
     */
    private List<CourseContentsBean> contents;
    /**
     * Holds the last fetched bean, or a new empty RecordGroupDetailBean after a null result or an
     * error, so later reads after any finished load find an object.
     */
    private RecordGroupDetailBean groupDetail;
    private RecordRepository repository;

    private String imageUrl;
    /**
     * Stays 0 when the intent carries no groupCourse extra.
     */
    private int groupId = 0;

    private static final String TAG = RecordCourseSynopsisActivity.class.getName();

    /**
     * Dispatches the status string returned by checkCoursePlay; codes not listed fall through to
     * default and do nothing. Code 16 subscribes straight away without a dialog. Codes 14, 17 and
     * 18 hand the full params map and a mode value to vipUpgradeDialog, and 19 passes only the
     * group name converted to a String.
     */
    private void handlePayResult(String status, Map<String, Object> params) {
        switch (status) {
            case "0":
                Toast.makeText(this, "系统内部错误", Toast.LENGTH_SHORT).show();
                break;
            case "2":
                themedLoadingDialog.showPrompt(themedLoadingDialog);
                break;
            case "3":
                ParentWeChatBinder.getInstance().showBindDialog(this);
                break;
            case "14":
                vipUpgradeDialog.showVipPayDialog(params, 2, vipUpgradeDialog);
                break;
            case "16":
                subscribeGroup();
                break;
            case "17":
                vipUpgradeDialog.showCombinedPayDialog(params, 1, vipUpgradeDialog);
                break;
            case "18":
                vipUpgradeDialog.showCombinedPayDialog(params, 2, vipUpgradeDialog);
                break;
            case "19":
                vipUpgradeDialog.showSubscribeDialog("" + params.get("groupName"), 2, vipUpgradeDialog);
                break;
            default:
                break;
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        subscribeAllButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSafeClick() {
                // Built from groupDetail at click time and captured by the callback below, so the
                // pay dialogs see the values as they were when the button was pressed; TreeMap
                // keeps the keys sorted by name.
                Map<String, Object> params = new TreeMap<>();
                params.put("groupName", groupDetail.getTitle());
                params.put("groupId", groupDetail.getId());
                params.put("count", groupDetail.getRecord_course_num());
                params.put("totalPrice", groupDetail.getGroup_price_total());
                params.put("totalDisPrice", groupDetail.getGroup_price_total_dis());
                params.put("totalVipPrice", groupDetail.getGroup_price_total_vip());

                // Errors from the check only show a toast. On success, the returned code and this
                // map go to handlePayResult.
                repository.checkCoursePlay(0, groupId, 2, new RecordRepository.CheckPlayCallback() {
                    @Override
                    public void onError(String error) {
                        Toast.makeText(RecordCourseSynopsisActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String status) {
                        handlePayResult(status, params);
                    }
                });
            }
        });
        // Both tabs' typefaces and both panes' visibility are set on every change to either tab
        // id, so one pane shows and only the checked tab is bold whatever the prior state.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.synopsis_tab_intro:
                        introTab.setChecked(true);
                        introTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        catalogTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        introLayout.setVisibility(View.VISIBLE);
                        catalogList.setVisibility(View.GONE);
                        break;
                    case R.id.synopsis_tab_contents:
                        catalogTab.setChecked(true);
                        introTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        catalogTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        introLayout.setVisibility(View.GONE);
                        catalogList.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        catalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A status of 0 only shows a toast. Any other value opens the lesson detail with
                // the lesson id, the group title and the image URL from the intent, not the cover
                // URL loaded from the detail.
                if (contents.get(i).getStatus() != 0) {
                    RecordCourseDetailActivity.launch(RecordCourseSynopsisActivity.this, contents.get(i).getId(), groupDetail.getTitle(), imageUrl);
                } else {
                    Toast.makeText(RecordCourseSynopsisActivity.this, "该课程已下架，请查看其他课程！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Whatever type the pay dialog reports, the whole group is subscribed; the type value is
        // not used.
        vipUpgradeDialog.setTypeListener(new CoursePayDialog.CourseTypeListener() {
            @Override
            public void onTypeSelected(int type) {
                subscribeGroup();
            }
        });
        // Cancelling the pay dialog calls the repository's shareCourse with a fixed message.
        vipUpgradeDialog.setCancelListener(new CoursePayDialog.OrderCancelListener() {
            @Override
            public void onCancel() {
                repository.shareCourse("升级VIP免费观看全部VIP课程");
            }
        });
    }

    private void loadCoverImage(String imageUrl) {
        Glide.with(this).load(imageUrl).into(coverImage);
    }

    /**
     * On success the detail is reloaded so the button picks up the new is_sub_all state, and then
     * the toast confirms.
     */
    private void subscribeGroup() {
        repository.markCourseGroupAll(groupId, new RecordRepository.MarkGroupCallback() {
            @Override
            public void onError(String error) {
                Toast.makeText(RecordCourseSynopsisActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                loadGroupDetail();
                Toast.makeText(RecordCourseSynopsisActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the progress dialog and closes it first thing in both callbacks. Each successful
     * non-null result builds a new catalog adapter. An is_sub_all of 1 disables the button with
     * the subscribed label; any other value enables it.
     */
    private void loadGroupDetail() {
        showProgress();
        repository.getGroupDetail(groupId + "", new RecordRepository.GroupDetailCallback() {
            @Override
            public void onSuccess(RecordGroupDetailBean groupDetail) {
                RecordCourseSynopsisActivity.this.dismissProgress();
                if (groupDetail != null) {
                    RecordCourseSynopsisActivity.this.groupDetail = groupDetail;
                    loadCoverImage(groupDetail.getDescription_mobile_url());
                    contents = groupDetail.getRecord_course_list();
                    contentsAdapter = new CourseContentsAdapter<>(RecordCourseSynopsisActivity.this, contents,0);
                    catalogList.setAdapter(contentsAdapter);
                    if (RecordCourseSynopsisActivity.this.groupDetail.getIs_sub_all() == 1) {
                        subscribeAllButton.setText("已订阅全套课程");
                        subscribeAllButton.setEnabled(false);
                    } else {
                        subscribeAllButton.setText("订阅全套课程");
                        subscribeAllButton.setEnabled(true);
                    }
                } else {
                    // A null result disables the button under the subscribe label, while contents
                    // and the adapter from any earlier load are left as they were.
                    RecordCourseSynopsisActivity.this.groupDetail = new RecordGroupDetailBean();
                    Toast.makeText(RecordCourseSynopsisActivity.this, "该套课暂无节课内容", Toast.LENGTH_SHORT).show();
                    subscribeAllButton.setText("订阅全套课程");
                    subscribeAllButton.setEnabled(false);
                }
            }

            @Override
            public void onError(String error) {
                RecordCourseSynopsisActivity.this.dismissProgress();
                Toast.makeText(RecordCourseSynopsisActivity.this, error, Toast.LENGTH_SHORT).show();
                // An error leaves the button disabled, just as a null result does.
                RecordCourseSynopsisActivity.this.subscribeAllButton.setText("订阅全套课程");
                RecordCourseSynopsisActivity.this.subscribeAllButton.setEnabled(false);
                RecordCourseSynopsisActivity.this.groupDetail = new RecordGroupDetailBean();
            }
        });
    }

    private void initData() {
        repository = new RecordRepository(this);
        themedLoadingDialog = new BindPromptDialog(this, R.style.loading_dialog_purchase);
        vipUpgradeDialog = new CoursePayDialog(this);
        // The id is read under the same groupCourse key that RecordCourseSubscribeActivity writes,
        // and the load starts only when an intent is present.
        if (getIntent() != null) {
            groupId = getIntent().getIntExtra("groupCourse", 0);
            imageUrl = getIntent().getStringExtra("imageUrl");
            loadGroupDetail();
        }
    }

    private void initView() {
        backButton = findViewById(R.id.iv_course_synopsis_top_back);
        tabGroup = findViewById(R.id.rg_course_synopsis_tab);
        introTab = findViewById(R.id.synopsis_tab_intro);
        catalogTab = findViewById(R.id.synopsis_tab_contents);
        introLayout = findViewById(R.id.rl_course_synopsis_intro);
        subscribeAllButton = findViewById(R.id.tv_course_synopsis_subscribe_all);
        coverImage = findViewById(R.id.iv_course_synopsis_title);
        catalogList = findViewById(R.id.lv_course_synopsis_contents);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        // A dialog that is already showing is reused, so dismissProgress always reaches it.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // A new dialog is built only when none is showing. It cannot be cancelled by back or
        // outside touch, so it stays up until a repository callback calls dismissProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("数据加载中……");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_synopsis);
        // Registered before the views and data are set up and unregistered in onDestroy, so pay
        // events reach this screen from creation until it is destroyed.
        EventBus.getDefault().register(this);
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(RecordCoursePayEvent event) {
        // Any pay event, whatever its contents, triggers a full reload of the group detail and the
        // subscribe button state.
        loadGroupDetail();
    }
}
