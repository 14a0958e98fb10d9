/*
 * Shows one recorded lesson and lets the user watch it or pay for it. loadCourseDetail fetches the
 * detail for courseId, fills the catalog list and hands the matching row to bindCourseItem.
 * bindCourseItem uses the row's is_mark to show the player, a locked cover or the purchase area.
 * The purchase buttons run submitOrder, whose server result code handleOrderResult turns into a
 * pay or subscribe dialog, a prompt, a subscription or an unlock. courseId, courseDetail and
 * courseContents are shared by all these steps and replaced on every reload. The activity is
 * registered with EventBus from onCreate to onDestroy, and pay events other than type 2 trigger a
 * reload.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.CourseContentsAdapter;
import com.brivetro.highstudent.entity.CourseContentsBean;
import com.brivetro.highstudent.entity.RecordCoursePayEvent;
import com.brivetro.highstudent.entity.RecordSingleDetailBean;
import com.brivetro.highstudent.utils.keyboard.DensityUtils;
import com.brivetro.highstudent.utils.ParentWeChatBinder;
import com.brivetro.highstudent.utils.RecordRepository;
import com.brivetro.highstudent.view.CoursePayDialog;
import com.brivetro.highstudent.view.RecordCoursePlayer;
import com.brivetro.highstudent.widget.BindPromptDialog;
import com.brivetro.highstudent.widget.StatusBarConfigurator;
import com.brivetro.highstudent.widget.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecordCourseDetailActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = RecordCourseDetailActivity.class.getName();
    /**
     * Holds this activity so the anonymous callbacks below can pass it as a Context, since inside
     * them `this` is the callback object.
     */
    private Context activityContext;
    /**
     * The lesson being shown. It comes from the "courseId" extra (-1 when absent), is replaced on
     * a catalog click, and picks which catalog row is selected and bound.
     */
    private int courseId;
    /**
     * Read from the intent and used only as an order parameter and as the subscribe dialog title
     * for result code 19.
     */
    private String groupName;
    /**
     * Cover URL from the "imageUrl" extra. When it is null, bindCourseItem sets a placeholder
     * background instead of loading through Glide.
     */
    private String imageUrl;
    private boolean locked;

    /**
     * Replaced by each showLoading call; dismissLoading closes whichever dialog the field holds at
     * that moment.
     */
    private ProgressDialog loadingDialog;
    private RecordRepository courseRepository;
    private BindPromptDialog vipDialog;
    /**
     * The CoursePayDialog that shows every pay and subscribe prompt. Its type and cancel listeners
     * are wired in bindListeners.
     */
    private CoursePayDialog playControlView;

    /**
     * Starts empty and is replaced by the detail's own list on each load. catalogAdapter wraps
     * that same list, so clearing it also empties the catalog view.
     */
    private List<CourseContentsBean> courseContents = new ArrayList<>();
    /**
     * Null until the first successful load. submitOrder and the buy-serial click dereference it,
     * so both depend on a loaded detail.
     */
    private RecordSingleDetailBean courseDetail;

    private RelativeLayout topLayout;
    private ImageView backButton;
    private RecordCoursePlayer videoPlayer;
    private AppBarLayout appBarLayout;
    private ImageView coverImage;
    private RelativeLayout lockedLayout;
    private LinearLayout purchaseLayout;
    private RelativeLayout nextLayout;

    private TextView buyCourseText;
    private TextView buyGroupText;
    private TextView vipBadge;
    private TextView titleText;
    private TextView createTimeText;
    private TextView teacherNameText;
    private CheckBox descriptionToggle;
    private TextView teacherDescText;
    private RadioGroup tabGroup;
    private RadioButton introTab;
    private RadioButton catalogTab;
    private RadioButton relatedTab;
    private NestedScrollView scrollView;
    private RelativeLayout introLayout;
    private TextView descriptionText;
    private LinearLayout downloadLayout;

    private ListView catalogList;
    private CourseContentsAdapter catalogAdapter;
    private RecyclerView relatedList;


    /**
     * Runs from onConfigurationChanged when the orientation is not portrait. It stretches the
     * player to the full display size and hides everything else around it.
     */
    private void setLandscapeLayout() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // The WRAP_CONTENT values are overwritten on the next two lines, and the new params object
        // carries no margins or behavior from the layout file.
        ViewGroup.MarginLayoutParams playerParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playerParams.width = screenWidth;
        playerParams.height = screenHeight;
        videoPlayer.setLayoutParams(playerParams);

        topLayout.setVisibility(View.GONE);
        appBarLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);

        StatusBarConfigurator.ImmersiveBuilder builder = StatusBarConfigurator.immersiveBuilder();
        builder.setImmersive(true);
        builder.with(this)
                .apply();
    }

    /**
     * Undoes setLandscapeLayout: full width but a fixed height of 203 dp converted to pixels, with
     * the surrounding views shown again.
     */
    private void setPortraitLayout() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = DensityUtils.dp2px(this, 203.0F);

        ViewGroup.MarginLayoutParams playerParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playerParams.width = screenWidth;
        playerParams.height = screenHeight;
        videoPlayer.setLayoutParams(playerParams);

        topLayout.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        // SYSTEM_UI_FLAG_VISIBLE clears every system UI flag, including the immersive flags set in
        // landscape mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * onClick passes either (courseId, 0, 1) for one lesson or (0, groupId, 2) for the whole
     * group.
     */
    private void submitOrder(int courseId, int groupId, int usePlay) {
        // Built before the async check so the callback sees the values from click time. TreeMap
        // keeps the keys in sorted order, and the map is final so the anonymous callback can
        // capture it.
        final Map<String, Object> orderParams = new TreeMap<>();
        orderParams.put("groupName", groupName);
        orderParams.put("title", courseDetail.getTitle());
        orderParams.put("courseId", courseDetail.getId());
        orderParams.put("groupId", courseDetail.getGroup_id());
        orderParams.put("price", courseDetail.getPrice());
        // Counts the lessons currently loaded in the catalog, so it is 0 if the list was cleared
        // or empty.
        orderParams.put("count", courseContents.size());
        orderParams.put("vipPrice", courseDetail.getCourse_price_vip());
        orderParams.put("totalPrice", courseDetail.getGroup_price_total());
        orderParams.put("totalDisPrice", courseDetail.getGroup_price_total_dis());
        orderParams.put("totalVipPrice", courseDetail.getGroup_price_total_vip());

        courseRepository.checkCoursePlay(courseId, groupId, usePlay, new RecordRepository.CheckPlayCallback() {

            @Override
            public void onSuccess(String s) {
                handleOrderResult(s, orderParams);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps each result code to one action; codes not listed do nothing. Pairs share a dialog and
     * differ only in mode: 7/8 single pay, 4/14 VIP pay, 17/18 combined pay and 9/19 subscribe,
     * with modes 1 and 2. resultCode must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    private void handleOrderResult(String resultCode, Map<String, Object> orderParams) {
        switch (resultCode) {
            case "0":
                Toast.makeText(this, "系统内部错误", Toast.LENGTH_SHORT).show();
                break;
            case "16":
                // Code 16 subscribes the whole group (type 2) and code 10 subscribes the single
                // lesson (type 1), as handled in subscribe.
                subscribe(courseDetail, 2);
                break;
            case "10":
                subscribe(courseDetail, 1);
                break;
            case "6":
                unlockPlayer();
                break;
            case "7":
                playControlView.showSingleCoursePayDialog(orderParams, 1, playControlView);
                break;
            case "8":
                playControlView.showSingleCoursePayDialog(orderParams, 2, playControlView);
                break;
            case "9":
                // String concatenation turns a missing title into the text "null" instead of
                // throwing.
                playControlView.showSubscribeDialog("" + orderParams.get("title"), 1, playControlView);
                break;
            case "14":
                playControlView.showVipPayDialog(orderParams, 2, playControlView);
                break;
            case "18":
                playControlView.showCombinedPayDialog(orderParams, 2, playControlView);
                break;
            case "4":
                playControlView.showVipPayDialog(orderParams, 1, playControlView);
                break;
            case "3":
                ParentWeChatBinder.getInstance().showBindDialog(this);
                break;
            case "2":
                vipDialog.showPrompt(vipDialog);
                break;
            case "19":
                playControlView.showSubscribeDialog("" + orderParams.get("groupName"), 2, playControlView);
                break;
            case "17":
                playControlView.showCombinedPayDialog(orderParams, 1, playControlView);
                break;
        }
    }

    /**
     * Reloads everything for the current courseId. If the callback delivers a null course, only
     * the loading dialog closes and the previous views and list stay as they were.
     */
    private void loadCourseDetail() {
        showLoading();
        // The id is sent as text, so a missing intent extra becomes "-1".
        courseRepository.getCourseDetail("" + courseId, new RecordRepository.CourseDetailCallback() {
            @Override
            public void onSuccess(RecordSingleDetailBean course) {
                if (course != null) {
                    courseDetail = course;
                    courseContents = courseDetail.getRecord_course_list();

                    // With 12 lessons the tab reads 课程目录（12）.
                    catalogTab.setText("课程目录" + "（" + courseContents.size() + "）");
                    catalogAdapter=new CourseContentsAdapter(RecordCourseDetailActivity.this,courseContents,1);
                    catalogList.setAdapter(catalogAdapter);

                    // The loop does not break: with no matching id nothing is bound, and with
                    // duplicate ids each match is selected and the last one bound wins.
                    for (int i = 0; i < courseContents.size(); i++) {
                        if (courseContents.get(i).getId() == courseId) {
                            courseContents.get(i).setSelect(true);
                            bindCourseItem(i);
                        }
                    }
                }
                // Sits outside the null check so the dialog closes even when course is null.
                dismissLoading();
            }

            @Override
            public void onError(String message) {
                dismissLoading();
                Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must run after initView, which fills the view fields, and after initData, which creates
     * playControlView, the object used for the dialog listeners below.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        buyCourseText.setOnClickListener(this);
        buyGroupText.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab shows exactly one of the three panes. Only the intro and catalog tabs
                // toggle bold, and relatedTab's typeface is never changed here.
                switch (checkedId) {
                    case R.id.tab_intro:
                        introTab.setChecked(true);
                        introTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        catalogTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                        introLayout.setVisibility(View.VISIBLE);
                        catalogList.setVisibility(View.GONE);
                        relatedList.setVisibility(View.GONE);
                        break;
                    case R.id.tab_catalog:
                        catalogTab.setChecked(true);
                        introTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        catalogTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                        introLayout.setVisibility(View.GONE);
                        catalogList.setVisibility(View.VISIBLE);
                        relatedList.setVisibility(View.GONE);
                        break;
                    case R.id.tab_relatedcourse:
                        relatedTab.setChecked(true);
                        introTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        catalogTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                        introLayout.setVisibility(View.GONE);
                        catalogList.setVisibility(View.GONE);
                        relatedList.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        descriptionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    teacherDescText.setVisibility(View.VISIBLE);
                }else {
                    teacherDescText.setVisibility(View.GONE);
                }
            }
        });

        // AppBarLayout reports 0 when fully expanded and more negative values as it collapses, so
        // below -20 means scrolled up by more than 20 px.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 播放中的视频被滚出顶部时暂停
                if (verticalOffset < -20) {
                    if (videoPlayer.getVisibility() == View.VISIBLE &&
                            videoPlayer.getCurrentState() == 2) {
                        videoPlayer.onVideoPause();
                    }
                }
            }
        });

        // The new id is read before clear() because the click index points into the list being
        // emptied. Clearing and notifying blanks the catalog until loadCourseDetail rebuilds it.
        catalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                courseId = courseContents.get(i).getId();
                courseContents.clear();
                catalogAdapter.notifyDataSetChanged();
                // Stops and releases the current video before the new detail possibly sets up
                // another one.
                if (videoPlayer.getVisibility() == View.VISIBLE) {
                    GSYVideoManager.releaseAllVideos();
                    videoPlayer.release();
                }
                loadCourseDetail();
            }
        });

        // The type chosen in the dialog goes straight to subscribe: 1 marks the single lesson, any
        // other value marks the whole group.
        playControlView.setTypeListener(new CoursePayDialog.CourseTypeListener() {
            @Override
            public void onTypeSelected(int type) {
                subscribe(courseDetail,type);
            }
        });
        playControlView.setCancelListener(new CoursePayDialog.OrderCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling an order calls shareCourse with a fixed prompt text.
                courseRepository.shareCourse("升级VIP免费观看全部VIP课程");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The download entry only shows a toast. The buy-serial case reads the group id from
        // courseDetail, so it needs a loaded detail.
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_buy_course:
                submitOrder(courseId, 0, 1);
                break;
            case R.id.btn_buy_serial:
                submitOrder(0, courseDetail.getGroup_id(), 2);
                break;
            case R.id.layout_download:
                Toast.makeText(activityContext, "暂未开放", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Records play history first and only reveals the player after that succeeds. On error the
     * cover, purchase and locked views stay unchanged and the message is toasted.
     */
    private void unlockPlayer() {
        courseRepository.addPlayHistory(courseId, new RecordRepository.AddPlayHistoryCallback() {
            @Override
            public void onSuccess() {
                locked = false;
                coverImage.setVisibility(View.GONE);
                purchaseLayout.setVisibility(View.GONE);
                lockedLayout.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);

                initPlayer();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Plays the URL and title of courseDetail, so the detail must be loaded before this runs.
     * Entering or leaving fullscreen requests an orientation, which reaches onConfigurationChanged
     * and swaps the layout.
     */
    private void initPlayer() {
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        videoPlayer.setOnFullChangeListener(new RecordCoursePlayer.OnFullChangeListener() {
            @Override
            public void onFullChange(boolean isFullscreen) {
                if (isFullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the player's back button through onBackPressed, so in fullscreen it
                // leaves fullscreen instead of closing the screen.
                onBackPressed();
            }
        });
        // A static setting, made before setUp, that applies to every GSY player created
        // afterwards.
        PlayerFactory.setPlayManager(SystemPlayerManager.class);
        List<GSYVideoModel> list = new ArrayList<>();
        list.add(new GSYVideoModel(courseDetail.getPlay_url(), courseDetail.getTitle()));
        // Sets up a one-item playlist starting at index 0.
        videoPlayer.setUp(list, true, 0);
    }

    /**
     * Creates the repository and dialogs before the load begins, so the load callbacks and
     * listeners can use them. With a null intent, nothing is loaded.
     */
    private void initData() {
        courseRepository = new RecordRepository(this);
        vipDialog = new BindPromptDialog(this, R.style.RateDialog);
        playControlView = new CoursePayDialog(this);

        if (getIntent() != null) {
            courseId = getIntent().getIntExtra("courseId", -1);
            groupName = getIntent().getStringExtra("groupName");
            imageUrl = getIntent().getStringExtra("imageUrl");

            loadCourseDetail();
        }
    }

    private void initView() {
        topLayout = findViewById(R.id.top_layout);
        backButton = findViewById(R.id.btn_back);

        videoPlayer = findViewById(R.id.detail_player);
        appBarLayout = findViewById(R.id.app_bar_layout);
        coverImage = findViewById(R.id.img_cover);
        lockedLayout = findViewById(R.id.layout_locked);
        purchaseLayout = findViewById(R.id.layout_purchase);
        nextLayout = findViewById(R.id.layout_next);

        buyCourseText = findViewById(R.id.btn_buy_course);
        buyGroupText = findViewById(R.id.btn_buy_serial);
        vipBadge = findViewById(R.id.text_vip_badge);
        titleText = findViewById(R.id.text_title);
        createTimeText = findViewById(R.id.text_create_time);
        teacherNameText = findViewById(R.id.text_teacher_name);
        descriptionToggle = findViewById(R.id.btn_teacher_desc);
        teacherDescText = findViewById(R.id.text_teacher_intro);

        tabGroup = findViewById(R.id.tab_group);
        introTab = findViewById(R.id.tab_intro);
        catalogTab = findViewById(R.id.tab_catalog);
        relatedTab = findViewById(R.id.tab_relatedcourse);

        scrollView = findViewById(R.id.scroll_detail);
        introLayout = findViewById(R.id.layout_intro);
        descriptionText = findViewById(R.id.text_lesson_intro);
        downloadLayout = findViewById(R.id.layout_download);
        TextView commentText = findViewById(R.id.text_comment);
        catalogList =findViewById(R.id.list_course_catalog);
        relatedList = findViewById(R.id.list_related_course);
    }

    /**
     * 隐藏loading
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setTitle("请稍等");
        loadingDialog.setMessage("数据加载中……");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * The tag argument is stored under the "imageUrl" extra, so callers pass the cover URL as tag.
     */
    public static void launch(Context context , int courseId, String groupName, String tag) {
        Intent intent = new Intent(context, RecordCourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("imageUrl", tag);
        context.startActivity(intent);
    }

    /**
     * The orientation is re-read from resources after super. Any value other than portrait,
     * including undefined, takes the landscape layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        } else {
            setLandscapeLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // When the player is hidden, Back goes straight to the default handling.
        if (videoPlayer.getVisibility() == View.VISIBLE) {
            // While videoPlayer.isIfCurrentIsFullscreen() is true, Back clicks the fullscreen button and is consumed
            // instead of leaving the screen.
            if (videoPlayer.isIfCurrentIsFullscreen()) {
                videoPlayer.getFullscreenButton().performClick();
                return;
            }
            // Detaches the player's callback before the activity finishes.
            videoPlayer.setVideoAllCallBack(null);
        }
        super.onBackPressed();
    }

    /**
     * Releases videos only when the player is shown, and closes a still-open loading dialog before
     * the window goes away. The unregister pairs with the register in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (videoPlayer.getVisibility() == View.VISIBLE) {
            GSYVideoManager.releaseAllVideos();
        }
        dismissLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer.getVisibility() == View.VISIBLE) {
            // Pauses on every state except 5.
            if (videoPlayer.getCurrentState() != 5) {
                videoPlayer.onVideoPause();
            }
        }
    }

    @Override
    protected void onRestart() {
        // When returning while still fullscreen, re-applies immersive mode before resuming
        // playback.
        if (videoPlayer.getVisibility() == View.VISIBLE) {
            if (videoPlayer.isIfCurrentIsFullscreen()) {
                StatusBarConfigurator.ImmersiveBuilder builder = StatusBarConfigurator.immersiveBuilder();
                builder.setImmersive(true);
                builder.with(this)
                        .apply();
            }
            videoPlayer.onVideoResume();
        }
        super.onRestart();
    }

    /**
     * initView runs before initData because the load callback writes into the views. bindListeners
     * runs last because it needs playControlView from initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        activityContext = this;
        EventBus.getDefault().register(this);
        initView();
        initData();
        bindListeners();
    }

    @Subscribe
    public void onEventMainThread(RecordCoursePayEvent event) {
        if (event.getPayType() != 2) {
            loadCourseDetail();
        }
    }

    /**
     * 显示选中课时的信息，并按其状态切换播放器、封面与购买区域
     */
    private void bindCourseItem(int index) {
        // Charge type 0 shows the plain title with no badge.
        if (courseContents.get(index).getCharge_type() == 0) {
            vipBadge.setVisibility(View.GONE);
            titleText.setText(courseContents.get(index).getTitle());
        } else {
            // Two leading spaces: the image span replaces the first, and the second leaves a gap.
            // For "Lesson 1" the text becomes "  Lesson 1" with the span over index 0 to 1.
            SpannableString spannableContent = new SpannableString("  " + courseContents.get(index).getTitle());
            int rememberImage;
            // Charge type 1 gets the pay badge with vipBadge hidden. Any other nonzero type gets
            // the VIP badge and shows vipBadge.
            if (courseContents.get(index).getCharge_type() == 1) {
                rememberImage = R.drawable.record_course_badge_pay;
                vipBadge.setVisibility(View.GONE);
            }else {
                rememberImage = R.drawable.record_course_badge_vip;
                vipBadge.setVisibility(View.VISIBLE);
            }
            VerticalImageSpan starSpan = new VerticalImageSpan(activityContext, rememberImage, 2);
            spannableContent.setSpan(starSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.setText(spannableContent);
        }
        createTimeText.setText(courseDetail.getCreate_time());
        teacherNameText.setText(courseDetail.getTeacher_name());
        teacherDescText.setText(courseDetail.getTeacher_desc());
        // An empty or null description hides the intro tab. If that tab was checked, checking the
        // catalog tab fires the tab listener so the visible pane follows.
        if (TextUtils.isEmpty(courseDetail.getDescription())) {
            descriptionText.setText("");
            introTab.setVisibility(View.GONE);
            if (introTab.isChecked()) {
                tabGroup.check(R.id.tab_catalog);
            }
        }else {
            descriptionText.setText(courseDetail.getDescription());
            introTab.setVisibility(View.VISIBLE);
        }
        // Any non-null value, even an empty one, goes through Glide. The cover is loaded whether
        // or not it ends up visible.
        if (imageUrl != null ) {
            Glide.with(activityContext).load(imageUrl).centerCrop().placeholder(R.mipmap.icon_book_loading).into(coverImage);
        } else {
            coverImage.setBackgroundResource(R.mipmap.icon_book_loading);
        }

        // is_mark 1 plays at once, 2 shows the cover with the locked view, and any other value
        // shows the cover with the purchase area.
        if (courseContents.get(index).getIs_mark() == 1) {
            coverImage.setVisibility(View.GONE);
            purchaseLayout.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            lockedLayout.setVisibility(View.GONE);

            initPlayer();
        }else if (courseContents.get(index).getIs_mark() == 2) {
            coverImage.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
            lockedLayout.setVisibility(View.VISIBLE);
        }else {
            coverImage.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.VISIBLE);
            // The next-lesson area is hidden only when last_num is 1.
            if (courseDetail.getLast_num() == 1) {
                nextLayout.setVisibility(View.GONE);
            }else {
                nextLayout.setVisibility(View.VISIBLE);
            }
            videoPlayer.setVisibility(View.GONE);
            lockedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The courseDetail parameter shadows the field. Type 1 marks the lesson by its id; every other
     * type marks the group by group_id.
     */
    private void subscribe(RecordSingleDetailBean courseDetail, int type) {
        if (type == 1) {
            courseRepository.markCourseSingle(courseDetail.getId(), new RecordRepository.MarkSingleCallback() {
                @Override
                public void onSuccess() {
                    Toast.makeText(activityContext, "订阅成功", Toast.LENGTH_SHORT).show();
                    unlockPlayer();
                    // Posts type 2, which this activity's own subscriber ignores, so a successful
                    // subscription does not trigger a second reload after unlockPlayer.
                    EventBus.getDefault().post(new RecordCoursePayEvent(2));
                }

                @Override
                public void onError(String message) {
                    Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            courseRepository.markCourseGroupAll(courseDetail.getGroup_id(), new RecordRepository.MarkGroupCallback() {
                @Override
                public void onSuccess() {
                    Toast.makeText(activityContext, "订阅成功", Toast.LENGTH_SHORT).show();
                    unlockPlayer();
                    EventBus.getDefault().post(new RecordCoursePayEvent(2));
                }

                @Override
                public void onError(String message) {
                    Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
