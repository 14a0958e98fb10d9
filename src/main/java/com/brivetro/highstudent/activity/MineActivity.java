/*
 * Builds the user's profile screen: identity, class, level icon, avatar and badge hints, plus a
 * menu of rows that each open another screen or dialog. onCreate binds views and click handlers,
 * fetches the pay status and applies a stored exam-lookup flag. Each onResume refreshes the
 * unread-message badge and requests the user detail; only a successful reply stores userInfo and
 * runs initData to fill the header and badges. initData also binds ForceOfflineService, whose
 * binder later lets onResume trigger a check. Badge flags live in UserStatusManager, so clearing
 * one on click keeps it hidden when initData runs again.
 */
package com.brivetro.highstudent.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.MessageDao;
import com.brivetro.highstudent.data.UserDao;
import com.brivetro.highstudent.entity.ClassOutsideBean;
import com.brivetro.highstudent.entity.UserBuyInfo;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.entity.UserInfoBean;
import com.brivetro.highstudent.service.ForceOfflineService;
import com.brivetro.highstudent.utils.AppStartupHelper;
import com.brivetro.highstudent.utils.GroupQrcodeHelper;
import com.brivetro.highstudent.utils.MobileNumberManager;
import com.brivetro.highstudent.utils.OutsideClassRepository;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserRepository;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import java.util.ArrayList;
import java.util.List;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate before anything reads it; the click handlers, dialogs and
     * service binding all use it as their Context.
     */
    private Context context;
    private ImageView back_iv, avatar_iv;
    private TextView nikename_tv, class_tv, tx_applytips, textView_Points, tx_vipupgradetips,tx_mianbadge, tx_know, tx_about;
    private LinearLayout changeperinfo_layout, notice_layout, cache_layout, snInformation_layout,
            myclass_layout, my_order, planup_layout, homeschool_layout, protect_eye_layout, helpLanding, myMessage, chargenotice, mylearningreport;
    private RelativeLayout map_layout, setting_layout, showQrCode_layout, exit_layout;
    private ServiceConnection serviceConnection;
    /**
     * Stays null until onServiceConnected runs, so the first onResume, which comes before any
     * bind, skips the service check.
     */
    private ForceOfflineService.LocalBinder binder;
    /**
     * Set after each bind in initData and read only in onDestroy to decide whether unbindService
     * must be called.
     */
    private boolean serviceBound;
    private Toolbar toolbar;
    private NestedScrollView scroll_view;
    private LinearLayout my_classroomLayout, my_isExamLookup, exam_lookup, my_equityLayout;
    /**
     * Created in showUserLevelIcon during onCreate; the planup click reuses it, so it must exist
     * before that row can be tapped.
     */
    private UserRepository userDetailLoader;
    /**
     * Built lazily on the first cache-row tap and reused on later taps.
     */
    private GroupQrcodeHelper shareHelper_code;
    /**
     * Apply status copied from the stored user info; 2, 6 and 4 are the only values that leave the
     * apply badge hidden.
     */
    private int state;
    /**
     * Null until the first successful detail load; initData reads it without a null check and must
     * only run after it is assigned.
     */
    private UserDetailInfoBean.UserInfo userInfo;
    private UserInfoBean userBean;
    private MyApplication app;

    /**
     * Opens this screen from any Context with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MineActivity.class);
        context.startActivity(intent);
    }

    /**
     * The connection object is made once per instance, so each bind in initData and the unbind in
     * onDestroy all use the same connection.
     */
    public MineActivity() {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.d("info", "success");
                // The cast requires ForceOfflineService to return its LocalBinder; another binder
                // type here would throw ClassCastException.
                binder = (ForceOfflineService.LocalBinder) iBinder;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.e("info", "falid");
            }
        };
    }

    /**
     * Runs only from the success callback of loadUserDetail, so it repeats on every resume whose
     * detail request succeeds. Badges are only ever made visible here, never hidden, so any hiding
     * has to happen on the matching click.
     */
    private void initData() {
        UserDao userDao = new UserDao(MineActivity.this);
        AppStartupHelper repository = new AppStartupHelper(MineActivity.this);
        app = MyApplication.getInstance();
        // Local stored user data is read for the apply status; the name and class shown come from
        // the freshly fetched userInfo instead.
        userBean = userDao.getUserInfo();

        // A non-empty username shows the name and the points text; an empty or null one shows a
        // fixed placeholder name and hides the points text with INVISIBLE, so its space is kept.
        if (!TextUtils.isEmpty(userInfo.getUsername())) {
            nikename_tv.setText(userInfo.getUsername());
            textView_Points.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the value into text, whatever its type.
            textView_Points.setText(app.getDefaultUser() + "");
        } else {
            nikename_tv.setText("游客");
            textView_Points.setVisibility(View.INVISIBLE);
        }
        //设置班级（年级）
        if (!TextUtils.isEmpty(userInfo.getSname()) && !TextUtils.isEmpty(userInfo.getGname()) && !TextUtils.isEmpty(userInfo.getCzname()))
            class_tv.setText(userInfo.getSname() + userInfo.getGname() + userInfo.getCzname() + "班");
        else
            class_tv.setText("暂无信息");
        //设置申请班级提示badge
        state = userBean.getApplyStatus();
        // Nothing in this activity hides the apply badge again, so once shown it stays visible
        // until the activity is recreated.
        if (!(state == 2 || state == 6 || state == 4)) {
            tx_applytips.setVisibility(View.VISIBLE);
        }
        // Runs after the status check, so a pending or refused application can still show the
        // badge even when the status is 2, 6 or 4.
        checkApplyStatus();
        loadAvatar();
        //设置提升购课时提示badge
        if (UserStatusManager.hasBuyInfo()) {
            tx_vipupgradetips.setVisibility(View.VISIBLE);
        }
        //设置家校服务提示badge
        if (UserStatusManager.isBound()) {
            tx_know.setVisibility(View.VISIBLE);
        }
        // Binds with BIND_AUTO_CREATE, which creates the service if it is not running; the binder
        // arrives asynchronously in onServiceConnected.
        Intent intent = new Intent(this.context, ForceOfflineService.class);
        this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The flag is set without waiting for the connection, so onDestroy unbinds even if
        // onServiceConnected has not yet run.
        serviceBound = true;
        //检测是否有未读消息
        if (UserStatusManager.hasNewMessage()) {
            tx_mianbadge.setVisibility(View.VISIBLE);
        }
        //检测是否有app更新（提示用户去‘设置’里更新）
        if (UserStatusManager.needUpdateApk()) {
            tx_about.setVisibility(View.VISIBLE);
        }
        if (UserStatusManager.isFeatureEnabled()) {
            map_layout.setVisibility(View.GONE);
        } else {
            map_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Only looks up views; the title, class and apply labels are fetched into locals and not kept.
     * It must run before setListeners and initData, which use these fields.
     */
    private void initView() {
        back_iv = findViewById(R.id.log_info_back);
        avatar_iv = findViewById(R.id.me_pic);
        nikename_tv = findViewById(R.id.tv_username);
        textView_Points = findViewById(R.id.textView_Points);
        class_tv = findViewById(R.id.tx_class);
        changeperinfo_layout = findViewById(R.id.changeperinfo_layout);
        notice_layout = findViewById(R.id.notice_linearlayout);
        cache_layout = findViewById(R.id.cache_linearlayout);
        snInformation_layout = findViewById(R.id.snInformation_layout);
        myclass_layout = findViewById(R.id.myclass_layout);
        my_order = findViewById(R.id.my_order);
        planup_layout = findViewById(R.id.planup_layout);

        homeschool_layout = findViewById(R.id.homeschool_layout);
        protect_eye_layout = findViewById(R.id.protect_eye_layout);
        myMessage = findViewById(R.id.myMessage);
        chargenotice = findViewById(R.id.chargenotice);
        mylearningreport = findViewById(R.id.mylearningreport);

        TextView tx_title = findViewById(R.id.tx_title);
        TextView tx_class_label = findViewById(R.id.tx_class_label);
        TextView tx_apply_label = findViewById(R.id.tx_apply_label);
        tx_applytips = findViewById(R.id.tx_applytips);
        map_layout = findViewById(R.id.map_layout);
        tx_vipupgradetips = findViewById(R.id.tx_vipupgradetips);
        tx_know = findViewById(R.id.tx_know);

        tx_mianbadge = findViewById(R.id.tx_mianbadge);
        tx_about = findViewById(R.id.tx_about);
        setting_layout = findViewById(R.id.setting_layout);
        showQrCode_layout = findViewById(R.id.showQrCode_layout);
        exit_layout = findViewById(R.id.exit_layout);
        helpLanding = findViewById(R.id.helpLanding);

        toolbar = findViewById(R.id.toolbar);
        scroll_view = findViewById(R.id.scroll_view);

        my_classroomLayout = findViewById(R.id.my_classroomLayout);
        my_isExamLookup = findViewById(R.id.my_isExamLookup);
        exam_lookup = findViewById(R.id.exam_lookup);
        my_equityLayout = findViewById(R.id.my_equityLayout);
    }

    /**
     * Fetches outside-class applications asynchronously; the badge is shown when either the applys
     * or the refuses list has at least one entry. A null bean changes nothing.
     */
    private void checkApplyStatus() {
        OutsideClassRepository loader = new OutsideClassRepository(this);

        loader.getOutsideApplys(new OutsideClassRepository.OutsideClassCallback() {
            @Override
            public void onApplysLoaded(ClassOutsideBean classOutsideBean) {
                if (classOutsideBean != null && (classOutsideBean.getApplys().size() > 0 || classOutsideBean.getRefuses().size() > 0)) {
                    tx_applytips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String msg) {
                // Errors go to a short toast using the activity context.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Asks for the pay status and puts a matching level icon to the right of the nickname.
     */
    private void showUserLevelIcon() {
        userDetailLoader = new UserRepository(this);

        userDetailLoader.fetchPayStatus(new UserRepository.PayStatusCallback() {
            @Override
            public void onSuccess(String payStatus) {
                // context is assigned in onCreate before this method is called, so by the time the
                // callback runs the check normally passes.
                if (context != null) {
                    if ("2".equals(payStatus)) {
                        Drawable drawable = getResources().getDrawable(R.drawable.iv_nicheng_level2);
                        // setCompoundDrawables draws nothing unless bounds are set, so each icon
                        // gets bounds equal to its minimum size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        nikename_tv.setCompoundDrawables(null, null, drawable, null);
                    } else if ("3".equals(payStatus)) {
                        Drawable drawable = getResources().getDrawable(R.drawable.iv_nicheng_level3);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        nikename_tv.setCompoundDrawables(null, null, drawable, null);
                    } else if ("4".equals(payStatus)) {
                        Drawable drawable = getResources().getDrawable(R.drawable.iv_nicheng_level4);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        nikename_tv.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        // Any status other than "2", "3" or "4", including null, clears the icon.
                        nikename_tv.setCompoundDrawables(null, null, null, null);
                    }
                }
            }

            @Override public void onError(String msg) {}
        });
    }
    /**
     * Every clickable row sends its click to onClick, which dispatches on view id.
     */
    private void setListeners() {
        back_iv.setOnClickListener(this);
        changeperinfo_layout.setOnClickListener(this);
        notice_layout.setOnClickListener(this);
        cache_layout.setOnClickListener(this);
        snInformation_layout.setOnClickListener(this);
        myclass_layout.setOnClickListener(this);
        my_order.setOnClickListener(this);
        planup_layout.setOnClickListener(this);
        homeschool_layout.setOnClickListener(this);
        protect_eye_layout.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        chargenotice.setOnClickListener(this);
        setting_layout.setOnClickListener(this);
        showQrCode_layout.setOnClickListener(this);
        exit_layout.setOnClickListener(this);
        helpLanding.setOnClickListener(this);
        map_layout.setOnClickListener(this);
        mylearningreport.setOnClickListener(this);
        my_classroomLayout.setOnClickListener(this);
        my_isExamLookup.setOnClickListener(this);
        exam_lookup.setOnClickListener(this);
        my_equityLayout.setOnClickListener(this);

        // The toolbar starts fully transparent and fades in as the page scrolls.
        toolbar.setAlpha(0);
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha is the scroll offset over the total scrollable distance. For content 2000
                // px tall in an 800 px view, scrolling 600 px gives 600 / 1200 = 0.5, and reaching
                // the bottom gives 1.0.
                float alpha = v.getScrollY() / ((float) v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight());
                toolbar.setAlpha(alpha);
            }
        });
    }

    /**
     * Public so it can also be wired from a layout; it anchors the confirmation dialog to the
     * given view.
     */
    public void ShowExitDialog(View view) {
        // 创建退出对话框
        ActionDialogBuilder dialog = new ActionDialogBuilder(MineActivity.this);
        dialog.setMessage("确认退出当前账号？");
        dialog.setNegativeText("取消");
        dialog.setPositiveText("确认");
        dialog.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
            }
        });
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                // The account is logged out before the login screen is opened.
                doExitUser(MineActivity.this);
                LoginActivity.restartLogin(MineActivity.this, false);
            }
        });
        dialog.build();
        dialog.showAtLocation(view);
    }

    /**
     * A single if-else chain on the view id; an id that matches no branch does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.log_info_back) {
            finish();
        } else if (id == R.id.changeperinfo_layout) {
            Intent changeperinfo_intent = new Intent(context, PersonInfoChangeActivity.class);
            startActivity(changeperinfo_intent);
        } else if (id == R.id.chargenotice) {
            Intent changeperinfo_intent = new Intent(context, ChargeNoticeActivity.class);
            startActivity(changeperinfo_intent);
        } else if (id == R.id.cache_linearlayout) {
            // Created on the first tap only, so later taps reuse the same helper.
            if (shareHelper_code == null) {
                shareHelper_code = GroupQrcodeHelper.create(context);
            }
            shareHelper_code.showGroupQrcode();
        } else if (id == R.id.myclass_layout) {
            MyClassActivity.start(context);
        } else if (id == R.id.homeschool_layout) {
            // The stored flag is cleared before leaving so initData, which shows the badge only
            // when the flag is set, leaves it hidden on return.
            UserStatusManager.setBound(false);
            tx_know.setVisibility(View.INVISIBLE);
            Intent intent_hs = new Intent(context, HomeSchoolActivity.class);
            startActivity(intent_hs);
        } else if (id == R.id.helpLanding) {
            // Only when WeChat is installed is the SDK API created; otherwise a one-button dialog
            // explains that it must be installed.
            if (new WeChatShareHelper(context).isWxInstalled()) {
                String appId = context.getString(R.string.weixin_appId);
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
                // The customer-service request is sent only when the installed app reports a
                // supported API level at or above this threshold; below it the tap does nothing.
                if (iwxapi.getWXAppSupportAPI() >= 570425345) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID";  // 企微 ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";        // 客服链接
                    iwxapi.sendReq(req);
                }
            } else {
                // The positive callback dismisses the same dialog it belongs to.
                ActionDialogBuilder dialog = new ActionDialogBuilder(context);
                dialog.setMessage("您还未安装微信，请安装微信后再进行分享");
                dialog.setPositiveText("确认");
                dialog.setPositiveCallback(new ButtonCallback2() {
                    @Override
                    public void onButtonClick() {
                        dialog .dismiss();
                    }
                });
                dialog.build();
                dialog.show();
            }
        } else if (id == R.id.myMessage) {
            // Clearing the stored flag together with the view keeps the badge off until
            // refreshMessageBadge finds unread messages again.
            UserStatusManager.setHasNewMessage(false);
            tx_mianbadge.setVisibility(View.INVISIBLE);
            // Started for a result with request code 2233.
            startActivityForResult(new Intent(context, MessageCenterActivity.class),
                    2233);
        } else if (id == R.id.my_order) {
            Intent chargenotice_intent = new Intent(context, MyOrderActivity.class);
            startActivity(chargenotice_intent);
        } else if (id == R.id.protect_eye_layout) {
            startActivity(new Intent(context, ProtectEyeActivity.class));
        } else if (id == R.id.snInformation_layout) {
            Intent snInfo_intent = new Intent(context, SnInformationActivity.class);
            startActivity(snInfo_intent);
        } else if (id == R.id.planup_layout) {
            // The upgrade badge flag is cleared before the request, so it stays off whatever the
            // server answers.
            UserStatusManager.setHasBuyInfo(false);
            tx_vipupgradetips.setVisibility(View.INVISIBLE);
            // The upgrade screen opens only on success; an unpurchased or error reply shows its
            // message in a dialog instead.
            userDetailLoader.fetchUserTypeAndInfo(new UserRepository.UserBuyInfoCallback() {
                @Override
                public void onSuccess(UserBuyInfo buyInfo) {
                    Intent intent_up = new Intent(MineActivity.this.context, PlanupActivity.class);
                    startActivity(intent_up);
                }

                @Override
                public void onUnpurchased(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        // Messages longer than 10 characters get a line break after the tenth. A
                        // 15-character message becomes 10 characters, a newline and the remaining
                        // 5; one of exactly 10 is shown unchanged.
                        if (message.length() > 10) {
                            String firstPart = message.substring(0, 10);
                            String secondPart = message.substring(10);
                            String newMessage = firstPart + "\n" + secondPart;
                            showMessageDialog(newMessage);
                        } else {
                            showMessageDialog(message);
                        }
                    } else {
                        // An empty or null message falls back to this fixed text.
                        showMessageDialog("当前账号非体验七天以上账号，暂无升级学习内容权限");
                    }
                }
                @Override
                public void onError(String message) {
                    showMessageDialog(message);
                }
            });
        } else if (id == R.id.map_layout) {
            // Tapping the map row hides the row itself.
            map_layout.setVisibility(View.GONE);
        } else if (id == R.id.setting_layout) {
            // Hides the update hint on tap; initData shows it again on the next resume while an
            // update is still flagged.
            tx_about.setVisibility(View.INVISIBLE);
            startActivity(new Intent(context, SettingActivity.class));
        } else if (id == R.id.showQrCode_layout) {
            Intent intent = new Intent(MineActivity.this, ShowCodeActivity.class);
            startActivity(intent);
        } else if (id == R.id.exit_layout) {
            ShowExitDialog(view);
        } else if (id == R.id.mylearningreport) {//学习报告
            Intent intent_ReportActivity = new Intent(MineActivity.this, LearnReportActivity.class);
            // The report screen receives a "type" extra of "year".
            intent_ReportActivity.putExtra("type", "year");
            startActivity(intent_ReportActivity);
        } else if (id == R.id.my_classroomLayout) {
            startActivity(new Intent(MineActivity.this,MyClassroomActivity.class));
        }else if (id==R.id.my_isExamLookup){
            FindExamActivity.launch(context);
        }else if (id==R.id.exam_lookup){
            ExamPaperViewingAllActivity.launch(context);
        }else if (id==R.id.my_equityLayout) {
            startActivity(new Intent(MineActivity.this,EquityCenterActivity.class));
        }
    }

    /**
     * Sets up views, listeners and the level icon once. The user detail and initData are left to
     * onResume, so they refresh on every return to this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initUItimateBar(3, "#FFFFFF");
        context = MineActivity.this;
        initView();
        setListeners();
        showUserLevelIcon();
        // The exam-lookup rows are visible only when this preference flag is true; a missing flag
        // counts as false. It is read only here, so a change takes effect when the activity is
        // next created.
        SharedPreferences refreshMsg = getSharedPreferences("my_isExamLookup", MODE_PRIVATE);
        boolean isExamLookup = refreshMsg.getBoolean("isExamLookup", false);
        if (isExamLookup){
            my_isExamLookup.setVisibility(View.VISIBLE);
            exam_lookup.setVisibility(View.VISIBLE);
        } else {
            my_isExamLookup.setVisibility(View.GONE);
            exam_lookup.setVisibility(View.GONE);
        }
    }

    /**
     * Each resume reloads mobile info, triggers the service check if connected, recounts unread
     * messages and reloads the user detail.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobileNumberManager mobileInfoLoader = new MobileNumberManager(MineActivity.this);
        mobileInfoLoader.loadMobileInfo();
        // binder is null until the service connects, which happens only after initData has bound
        // it, so the first resume skips this call.
        if (binder != null) {
            binder.triggerCheck();
        }
        refreshMessageBadge();
        // Runs last; its success callback repaints the header and badges through initData.
        loadUserDetail();
    }

    @Override
    protected void onDestroy() {
        // One unbind releases every bind made with this connection.
        if (serviceBound) {
            this.context.unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    /**
     * Uses a new repository on each call rather than the field. Errors are ignored, so a failed
     * load leaves the screen and userInfo as they were.
     */
    public void loadUserDetail() {
        UserRepository userDetailLoader = new UserRepository(this);

        userDetailLoader.fetchUserDetailInfo(new UserRepository.UserDetailCallback() {
            @Override
            public void onSuccess(UserDetailInfoBean detailInfo) {
                // userInfo must be set before initData runs, because initData reads it without
                // checking for null.
                userInfo = detailInfo.getUserInfo();
                initData();
            }
            @Override
            public void onError(String message) {}
        });
    }

    /**
     * Recounts unread messages from local storage and keeps the stored flag and the badge in step.
     * With none, the badge becomes GONE, unlike the INVISIBLE used on click.
     */
    public void refreshMessageBadge() {
        MessageDao messageDao = new MessageDao();
        int unreadMessages = messageDao.countUnreadMessages();

        if (unreadMessages > 0) {
            UserStatusManager.setHasNewMessage(true);
            tx_mianbadge.setVisibility(View.VISIBLE);
        } else {
            UserStatusManager.setHasNewMessage(false);
            tx_mianbadge.setVisibility(View.GONE);
        }
    }

    /**
     * With no user info or no picture URL the default avatar is shown. Otherwise the image is
     * downloaded into local storage and then decoded from there.
     */
    public void loadAvatar() {
        if (userInfo == null || userInfo.getPicUrl() == null) {
            avatar_iv.setImageResource(R.drawable.im_default_avater);
            return;
        }
        final String pictureName;
        String user_picUrl = userInfo.getPicUrl();
        // The file name is the last path segment of the URL: for ".../avatar/u1.png" it is
        // "u1.png".
        String[] segments = user_picUrl.split("/");
        List<String> pictureAll = new ArrayList<>();
        // The same name is used both in the download list and to find the saved file, so the two
        // must match.
        pictureName = segments[segments.length - 1];
        pictureAll.add(pictureName);

        TestResourceManager spTools = new TestResourceManager(context);
        spTools.downloadImages(user_picUrl, pictureAll, new DownloadCallback() {
            @Override
            public void onSuccess() {
                Bitmap bitmap_user = null;
                // The file is expected under the storage path plus "Resource/images/" followed by
                // the picture name.
                String basePath = StorageUtils.getStoragePath(0L) + "Resource/";
                bitmap_user = BitmapFactory.decodeFile(basePath + "images/" + pictureName);
                avatar_iv.setImageBitmap(bitmap_user);
            }
            @Override
            public void onFail(String err) {
                avatar_iv.setImageResource(R.drawable.im_default_avater);
            }
        });
    }

    /**
     * Shows a message with one confirm button whose callback does nothing extra.
     */
    public void showMessageDialog(String message) {
        final ActionDialogBuilder dialog = new ActionDialogBuilder(context);
        dialog.setMessage(message);
        dialog.setPositiveText("确认");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
            }
        });
        dialog.build();
        dialog.show();
    }
}
