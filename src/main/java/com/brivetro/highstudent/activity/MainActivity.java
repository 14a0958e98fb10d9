/*
 * Home screen of the student app. It keeps the main tab bar, shows one content fragment at a time,
 * and keeps a background force-offline service started and bound. onCreate fills in missing grade
 * and region preferences, wires the tab listener, and opens the default tab. It then fetches the
 * homework badge count and follows any "viewChain" extra to a tab. EventBus events, service alerts
 * and new intents later switch tabs, open other screens, or queue a dialog; the dialog is shown in
 * onResume when this screen returns to the top.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.bugly.crashreport.CrashReport;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.ChangePaidGradeEvent;
import com.brivetro.highstudent.entity.ClassApplyEvent;
import com.brivetro.highstudent.entity.GradeInfo;
import com.brivetro.highstudent.entity.LocalHomeworkAllEvent;
import com.brivetro.highstudent.entity.MessageTypeEvent;
import com.brivetro.highstudent.entity.MineFragmentWindowEvent;
import com.brivetro.highstudent.entity.PresenterStudentMenUBean;
import com.brivetro.highstudent.entity.SelectGradeAndUnitEvent;
import com.brivetro.highstudent.entity.UnSubmitHomeworkNumBean;
import com.brivetro.highstudent.entity.UserLineInfoBean;
import com.brivetro.highstudent.fragment.FragmentFamous;
import com.brivetro.highstudent.fragment.FragmentHomework;
import com.brivetro.highstudent.fragment.FragmentRecommend;
import com.brivetro.highstudent.fragment.FragmentStudy;
import com.brivetro.highstudent.fragment.FragmentSynchronizeQuestions;
import com.brivetro.highstudent.fragment.MessageDialogFragment;
import com.brivetro.highstudent.service.ForceOfflineService;
import com.brivetro.highstudent.utils.ActivityStackManager;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.GroupQrcodeHelper;
import com.brivetro.highstudent.utils.HomeworkApiManager;
import com.brivetro.highstudent.utils.OutsideClassRepository;
import com.brivetro.highstudent.utils.PresenterMenuService;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TipDialogHelper;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.view.ClassApplyDialog;
import com.brivetro.highstudent.view.FloatView;
import com.brivetro.highstudent.view.MainRadioButton;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.GradeUnitPopup;
import com.brivetro.highstudent.widget.GradeUnitPopup2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, FragmentHomework.HomeworkCountListener {


    private RadioButton syncTab;
    private RadioGroup tabGroup;
    private RadioButton freeTab;
    private RadioButton recommendTab;
    private RadioButton studyTab;
    /**
     * MainRadioButton tabs that can draw a count badge; homeworkTab gets its count from
     * showUnsubmittedCount and onCountChanged.
     */
    private MainRadioButton homeworkTab;
    private MainRadioButton famousTab;
    private TextView unsubmittedHint;
    //fragment管理
    private FragmentManager fragmentManager;
    //用于切换fragment
    private int currentTab = 1;
    //智能
    private FragmentStudy studyFragment;
    //免费、推荐
    private FragmentRecommend recommendFragment;
    //同步真题
    private FragmentSynchronizeQuestions syncFragment;
    //名师
    private FragmentFamous famousFragment;
    //作业
    private FragmentHomework homeworkFragment;
    /**
     * Set in onServiceConnected and cleared in binderDied; binderDied uses null to skip a second
     * rebind when the death is already handled.
     */
    private ForceOfflineService.LocalBinder offlineBinder;
    private ForceOfflineService offlineService;

    //双击退出
    private long lastBackPressTime = 0;

    //是否有弹框
    private boolean hasPendingDialog = false;
    @Deprecated
    private String placeholderText = "";

    //强制离线dialog
    private int pendingId = -1;
    /**
     * Together with pendingId and pendingCode, this holds the latest service alert until
     * showForceOfflineDialog displays it; a pendingId of -1 or empty content stops the dialog from
     * showing.
     */
    private String pendingTitle = "";
    private String pendingContent = "";
    private int pendingCode;

    /**
     * First child of the content view, cast to RelativeLayout, so the root of activity_main must
     * be a RelativeLayout; FloatView is attached to it.
     */
    private RelativeLayout rootLayout;
    private FloatView floatView;
    private ActivityStackManager activityStack;
    private MineActivity mineActivity;
    /**
     * A nonzero value is a request, stored by onNewIntent, to open the homework tab in a given
     * mode; showFragment(3) or checkTab(3) uses it and then resets it to 0.
     */
    private int homeworkFlag = 0;
    /**
     * Optional text passed to the homework fragment with homeworkFlag, and cleared at the same
     * moments.
     */
    private String homeworkDialogText = "";
    private GroupQrcodeHelper messageRefresher;

    private SpHelper preferenceStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: setTabListener must run before initTabAndUserCheck, so that
        // checking the study tab fires onCheckedChanged and loads the first fragment.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        initUItimateBar(4, null);
        initData();
        initView();
        setTabListener();
        initTabAndUserCheck();
        // 请求未完成作业数量
        loadUnsubmittedHomework();
        // 检测是否为混版本，如果是混版本，则提示去修改
        checkComboVersionHint();
        // 根据 viewChain 跳转到指定页面
        handleViewChain(getIntent());

    }

    /**
     * Starts the service before binding, so it keeps running outside the binding. Next it fills in
     * missing preferences, registers for events, and loads the grade list for the stored version.
     */
    private void initData() {
        //开启强制离线服务
        Intent intent = new Intent(this, ForceOfflineService.class);
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        activityStack = ActivityStackManager.getInstance();
        fragmentManager = getSupportFragmentManager();
        //判断学生信息
        preferenceStore = new SpHelper(this);

        // Each of the five keys below follows the same order: keep a value already stored, else
        // copy the value held by MyApplication, else write a fixed fallback. After this, none of
        // the keys is empty.
        if (TextUtils.isEmpty(preferenceStore.getString("versionId"))) {
            if (TextUtils.isEmpty(MyApplication.getInstance().getVersionId())) {
                preferenceStore.putString("versionId", "28");
            } else {
                preferenceStore.putString("versionId", MyApplication.getInstance().getVersionId());
            }
        }
        if (TextUtils.isEmpty(preferenceStore.getString("gradeId"))) {
            if (TextUtils.isEmpty(MyApplication.getInstance().getGradeId())) {
                preferenceStore.putString("gradeId", "42");
            } else {
                preferenceStore.putString("gradeId", MyApplication.getInstance().getGradeId());
            }
        }
        if (TextUtils.isEmpty(preferenceStore.getString("unitId"))) {
            if (TextUtils.isEmpty(MyApplication.getInstance().getUnitId())) {
                preferenceStore.putString("unitId", "00000101");
            } else {
                preferenceStore.putString("unitId", MyApplication.getInstance().getUnitId());
            }
        }
        if (TextUtils.isEmpty(preferenceStore.getString("provinceId"))) {
            if (TextUtils.isEmpty(MyApplication.getInstance().getProvinceId())) {
                preferenceStore.putString("provinceId", "18");
            } else {
                preferenceStore.putString("provinceId", MyApplication.getInstance().getProvinceId());
            }
        }
        if (TextUtils.isEmpty(preferenceStore.getString("cityId"))) {
            if (TextUtils.isEmpty(MyApplication.getInstance().getCityId())) {
                preferenceStore.putString("cityId", "261");
            } else {
                preferenceStore.putString("cityId", MyApplication.getInstance().getCityId());
            }
        }

        UserStatusManager.newInstance(this);
        messageRefresher = GroupQrcodeHelper.create(this);

        // Registering here delivers sticky events right away. A sticky MineFragmentWindowEvent
        // arrives before initView sets rootLayout, so showFloatView returns early; initView then
        // calls it itself.
        EventBus.getDefault().register(this);
        // versionId is read after the defaults above, so getGrades always receives a non-empty id.
        String versionId = preferenceStore.getString("versionId");
        GradeUnitRepository repo = new GradeUnitRepository(this);
        List<GradeInfo> grades = repo.getGrades(versionId);
        MyApplication.getInstance().setGrades(grades);

    }

    private void initView() {
        // The view lookups below are used by the tab, badge and float-view code, so any change to
        // the layout ids must be made here as well.
        ViewGroup rootView = findViewById(android.R.id.content);
        this.rootLayout = (RelativeLayout) rootView.getChildAt(0);
        tabGroup = findViewById(R.id.tab_group);
        freeTab = findViewById(R.id.tab_free);
        studyTab = findViewById(R.id.tab_study);
        homeworkTab = findViewById(R.id.tab_homework);
        syncTab = findViewById(R.id.tab_sync_questions);
        famousTab = findViewById(R.id.tab_famous);
        unsubmittedHint = findViewById(R.id.unsubmitted_hint);
        recommendTab = findViewById(R.id.tab_recommend);
        syncTab.setText("同步真题");
        showFloatView();
    }

    private void setTabListener() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void initTabAndUserCheck() {
        // setTabListener has already run, so this call goes through onCheckedChanged to
        // showFragment(1), making the study tab the first content shown.
        studyTab.setChecked(true);

        // School types 1 and 2 are sent to PersonInfoChangeActivity, and type 3 loads the
        // presenter notice. Any other value does neither, but the crash reporter still gets the
        // user id.
        if (MyApplication.getInstance().getSchoolType() == 2 || MyApplication.getInstance().getSchoolType() == 1) {
            Intent intent = new Intent(this, PersonInfoChangeActivity.class);
            startActivity(intent);
        } else if (MyApplication.getInstance().getSchoolType() == 3) {
            loadPresenterNotice();
        }
        String userId = MyApplication.getInstance().getDefaultUser() + "";
        CrashReport.setUserId(userId);
    }

    private void checkComboVersionHint() {
        View hintView = findViewById(R.id.unsubmitted_hint);
        // post defers the check until the hint view has been attached and laid out. The flag is
        // cleared before the check, so the mismatch dialog appears only once each time the flag is
        // set.
        hintView.post(new Runnable() {
            @Override
            public void run() {
                if (UrlString.isComboVersionHint) {
                    UrlString.isComboVersionHint = false;
                    checkGradeMismatch();
                }
            }
        });
    }

    // 检查当前使用的教材、年级与购买版本是否匹配
    private void checkGradeMismatch() {
        // Nothing is checked unless the user has an active VIP course.
        if (!CourseAuthHelper.hasActiveVipCourse(this, MyApplication.getInstance().getDefaultUser())) {
            return;
        }
        String gradeId = preferenceStore.getString("gradeId");
        // An empty stored gradeId falls back to "13" before parsing. A non-numeric value makes
        // Integer.parseInt throw.
        int grade = Integer.parseInt(TextUtils.isEmpty(gradeId) ? "13" : gradeId);

        String authStatus = CourseAuthHelper.getAuthState(this, grade);
        // Only the statuses "0" (textbook version mismatch) and "1" (grade mismatch) show a
        // dialog. Any other status leaves the screen unchanged.
        switch (authStatus) {
            case "0":
                //版本不匹配，提示修改
                ActionDialogBuilder versionDialog = new ActionDialogBuilder(this);
                versionDialog.setMessage("当前使用教材和购买版本不匹配");
                versionDialog.setPaddingLeft(20);
                versionDialog.setPaddingRight(20);
                versionDialog.setNegativeText("以后再说");
                versionDialog.setPositiveText("立即修改");
                versionDialog.setPositiveCallback(new ButtonCallback2() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void onButtonClick() {
                        // The result is requested with request code 1.
                        startActivityForResult(new Intent(MainActivity.this, PersonInfoChangeActivity.class), 1);
                    }
                });
                versionDialog.build();
                versionDialog.show();
                break;
            case "1":
                //年级不匹配，提示修改
                ActionDialogBuilder gradeDialog = new ActionDialogBuilder(this);
                gradeDialog.setMessage("当前使用年级和购买版本的年级不匹配");
                gradeDialog.setPaddingLeft(20);
                gradeDialog.setPaddingRight(20);
                gradeDialog.setNegativeText("以后再说");
                gradeDialog.setPositiveText("立即修改");
                gradeDialog.setPositiveCallback(new ButtonCallback2() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onButtonClick() {
                        // For a grade mismatch, no screen is opened here. The change is requested
                        // by posting ChangePaidGradeEvent to whoever subscribes to it.
                        EventBus.getDefault().post(new ChangePaidGradeEvent());
                    }
                });
                gradeDialog.build();
                gradeDialog.show();
                break;
        }
    }


    private void loadUnsubmittedHomework() {
        HomeworkApiManager manager = new HomeworkApiManager(this);
        manager.getUnSubmitHomeworkNum(new HomeworkApiManager.UnSubmitNumCallback() {
            @Override
            public void onSuccess(UnSubmitHomeworkNumBean data) {
                // A null result is ignored, so the badge and hint keep their previous state. An
                // error is only shown as a toast.
                if (data != null) {
                    showUnsubmittedCount(data);
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void showUnsubmittedCount(UnSubmitHomeworkNumBean bean) {
        // Each of the three counts must be a numeric string, or parseInt throws. For example, "2",
        // "0" and "1" give a total of 3, shown as "还有 3 份作业未做" with a badge of "3".
        int total = Integer.parseInt(bean.getWaiyutongNum())
                + Integer.parseInt(bean.getAllsubjectNum())
                + Integer.parseInt(bean.getOutsiteNum());
        if (total > 0) {
            unsubmittedHint.setVisibility(View.VISIBLE);
            unsubmittedHint.setText("还有 " + total + " 份作业未做");
            homeworkTab.setShowSmallDot(false);
            homeworkTab.showBadge(true, total + "");
        } else {
            unsubmittedHint.setVisibility(View.GONE);
            homeworkTab.setShowSmallDot(false);
            // With a zero total the badge is hidden, and the text passed with it is not displayed.
            homeworkTab.showBadge(false, "123");
        }
        // The hint hides itself 5000 ms after each call, or sooner if it is tapped.
        unsubmittedHint.postDelayed(new Runnable() {
            @Override
            public void run() {
                unsubmittedHint.setVisibility(View.GONE);
            }
        }, 5000);
        unsubmittedHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unsubmittedHint.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio id to a showFragment index: free 0, study 1, sync questions 2, homework
        // 3, famous 4, recommend 5. The recommend tab's text turns orange for the free and
        // recommend tabs and grey for all others.
        switch (checkedId) {
            case R.id.tab_study:
                recommendTab.setTextColor(Color.parseColor("#808080"));
                showFragment(1);
                break;
            case R.id.tab_recommend:
                recommendTab.setTextColor(Color.parseColor("#FFA522"));
                showFragment(5);
                break;
            case R.id.tab_sync_questions:
                recommendTab.setTextColor(Color.parseColor("#808080"));
                showFragment(2);
                break;
            case R.id.tab_famous:
                recommendTab.setTextColor(Color.parseColor("#808080"));
                showFragment(4);
                break;
            case R.id.tab_free:
                recommendTab.setTextColor(Color.parseColor("#FFA522"));
                showFragment(0);
                break;
            case R.id.tab_homework:
                recommendTab.setTextColor(Color.parseColor("#808080"));
                showFragment(3);
                break;
            default:
                break;
        }
    }

    /**
     * Each switch builds a new fragment instance rather than reusing one, so a tab always reloads
     * when it is shown. The fragment in the container is removed, and the new one replaces it in a
     * single transaction.
     */
    private void showFragment(int index) {
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }
        switch (index) {
            // 免费
            case 0:
                recommendFragment = new FragmentRecommend();
                transaction.replace(R.id.container, recommendFragment);
                transaction.addToBackStack(null);
                currentTab = 0;
                break;
            // 智能
            case 1:
                studyFragment = new FragmentStudy();
                transaction.replace(R.id.container, studyFragment);
                transaction.addToBackStack(null);
                currentTab = 1;
                break;
            // 同步真题
            case 2:
                syncFragment = new FragmentSynchronizeQuestions();
                transaction.replace(R.id.container, syncFragment);
                transaction.addToBackStack(null);
                currentTab = 2;
                break;
            // 作业
            case 3:
                homeworkFragment = new FragmentHomework();
                // A pending homeworkFlag, plus its dialog text when there is any, is passed to the
                // new homework fragment as arguments. The flag is then reset, so the next plain
                // switch to homework opens it in its default mode.
                if (homeworkFlag != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("homework_flag", homeworkFlag);
                    if (!TextUtils.isEmpty(homeworkDialogText)) {
                        bundle.putString("dialogText", homeworkDialogText);
                    }
                    homeworkFragment.setArguments(bundle);
                }
                transaction.replace(R.id.container, homeworkFragment);
                transaction.addToBackStack(null);
                currentTab = 3;
                homeworkFlag = 0;
                homeworkDialogText = "";
                break;
            // 名师
            case 4:
                famousFragment = new FragmentFamous();
                transaction.replace(R.id.container, famousFragment);
                transaction.addToBackStack(null);
                currentTab = 4;
                break;
            // 推荐
            case 5:
                recommendFragment = new FragmentRecommend();
                transaction.replace(R.id.container, recommendFragment);
                transaction.addToBackStack(null);
                currentTab = 5;
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, for
        // example when an event arrives while the screen is in the background.
        transaction.commitAllowingStateLoss();

        // The loop runs over indexes 0 to 4. Each field other than the one at the shown index is
        // set to null, so the activity drops references to fragments no longer displayed.
        for (int i = 0; i < 5; i++) {
            if (index != i) {
                switch (i) {
                    case 0: // 免费
                        recommendFragment = null;
                        break;
                    case 1: // 智能
                        studyFragment = null;
                        break;
                    case 2: // 同步真题
                        syncFragment = null;
                        break;
                    case 3: // 作业
                        homeworkFragment = null;
                        break;
                    case 4: // 名师
                        famousFragment = null;
                        break;
                }
            }
        }
    }

    /**
     * Checking a radio button fires onCheckedChanged, which calls showFragment. This is how every
     * programmatic tab switch loads its fragment.
     */
    private void checkTab(int currentTab) {
        switch (currentTab) {
            case 0:
                freeTab.setChecked(true);
                break;
            case 1:
                studyTab.setChecked(true);
                break;
            case 2:
                syncTab.setChecked(true);
                break;
            case 3:
                // If homework is already checked, setChecked(true) does not fire the listener, so
                // no new fragment is built. The flag is therefore sent to the existing one through
                // LocalHomeworkAllEvent instead.
                if (homeworkTab.isChecked() && homeworkFlag != 0) {
                    LocalHomeworkAllEvent eventBase = new LocalHomeworkAllEvent(homeworkFlag);
                    EventBus.getDefault().post(eventBase);
                    homeworkFlag = 0;
                    homeworkDialogText = "";
                }
                homeworkTab.setChecked(true);
                break;
            case 4:
                famousTab.setChecked(true);
                break;
            case 5:
                recommendTab.setChecked(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms. For example, a press at 0 ms shows the toast, a
        // second press at 1500 ms finishes, and a press at 2500 ms would only show the toast
        // again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Before finishing, the URL flags, the account name and the ready flag of the
            // application are reset.
            UrlString.cleanFlag();
            MyApplication.setAccountName("");
            MyApplication.ready = false;
            finish();
        }
    }


    /**
     * The extra is a JSON array whose first element names the tab. For example, ["作业"] checks tab
     * 3, and ["我的","消息中心"] opens MessageCenterActivity without changing tabs.
     */
    private void handleViewChain(Intent intent) {
        String viewChainStr = intent.getStringExtra("viewChain");
        if (TextUtils.isEmpty(viewChainStr)) return;

        try {
            JSONArray viewChain = new JSONArray(viewChainStr);
            // optString returns an empty string when the array is empty, which falls to default
            // and does nothing.
            String tab = viewChain.optString(0);

            switch (tab) {
                case "推荐":
                    checkTab(5);
                    break;
                case "智能":
                    checkTab(1);
                    break;
                case "名师":
                    checkTab(4);
                    break;
                case "我的":
                    // getString(1) throws JSONException when there is no second element; the catch
                    // below prints it and the chain is ignored.
                    if ("消息中心".equals(viewChain.getString(1))) {
                        startActivity(new Intent(this, MessageCenterActivity.class));
                    }
                    break;
                case "免费":
                    checkTab(0);
                    break;
                case "作业":
                    checkTab(3);
                    break;
                case "考场":
                    checkTab(2);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //启动服务绑定器
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("info", "success");
            // Links the death recipient first so a dead service process triggers a rebind, then
            // asks the binder to schedule its check and registers both callbacks.
            offlineBinder = (ForceOfflineService.LocalBinder) service;
            offlineService = offlineBinder.getService();
            offlineBinder.linkToDeath(deathRecipient, 0);
            offlineBinder.scheduleCheck();
            offlineService.setStatusCallback(new ForceOfflineService.StatusCallback() {
                @Override
                public void onStatus(String error) {
                    // Only the status "0" broadcasts STUDENT_FORCE_OFFLINE; other statuses are
                    // ignored here.
                    if ("0".equals(error)) {
                        Intent offlineIntent = new Intent("STUDENT_FORCE_OFFLINE");
                        sendBroadcast(offlineIntent);
                    }
                }
            });
            offlineService.setAlertCallback(new ForceOfflineService.AlertCallback() {
                @Override
                public void onAlert(int imgId, int code, String title, String content) {
                    // Both branches set hasPendingDialog and store the values, so onResume shows
                    // the dialog once this screen returns if it was not shown.
                    if ("MainActivity".equals(activityStack.getTopActivity().getClass().getSimpleName())) {
                        hasPendingDialog = true;
                        pendingCode = code;
                        pendingId = imgId;
                        pendingTitle = title;
                        pendingContent = content;
                        showForceOfflineDialog(imgId, code, title, content);
                    } else {
                        hasPendingDialog = true;
                        pendingCode = code;
                        pendingId = imgId;
                        pendingTitle = title;
                        pendingContent = content;
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs. Reconnection is handled by deathRecipient, not here.
            Log.e("info", "falid");
        }
    };

    //进程死亡，重新连接
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // The null check, together with clearing offlineBinder, makes a repeated death notice
            // a no-op until onServiceConnected sets the binder again.
            if (offlineBinder == null)
                return;
            offlineBinder.unlinkToDeath(deathRecipient, 0);
            offlineBinder = null;
            //重新绑定服务
            Intent intent = new Intent(MainActivity.this, ForceOfflineService.class);
            startService(intent);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This shows an alert that arrived while another activity was on top, or one whose delayed
        // show did not complete.
        if (hasPendingDialog) {
            showForceOfflineDialog(pendingId, pendingCode, pendingTitle, pendingContent);
        }
    }

    public void showForceOfflineDialog(int imgId, int code, String title, String content) {
        // The 200 ms delay runs the show after the current lifecycle step. Inside the runnable,
        // the pending flag is checked again so that two queued calls display the dialog only once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (hasPendingDialog) {
                        // The dialog needs a real image id and non-empty content. Otherwise it
                        // stays pending, and onResume tries again with the stored values.
                        if (imgId != -1 && !content.isEmpty()) {
                            MessageDialogFragment dialog = MessageDialogFragment.newInstance(imgId, code, title, content);
                            dialog.show(getSupportFragmentManager(), "");
                            // Clearing the flag here stops onResume from showing the same dialog
                            // again. pendingId and pendingCode are kept until the next alert
                            // replaces them.
                            hasPendingDialog = false;
                            pendingTitle = "";
                            pendingContent = "";
                        }
                    }
                } catch (Exception ex) {
                    // If showing throws, for example when the fragment manager refuses the dialog,
                    // the error is printed and hasPendingDialog stays true for the next onResume.
                    ex.printStackTrace();
                }
            }
        }, 200);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClassApplyEvent eventBase) {
        // Only a positive id opens the mine screen. The -1 event posted below is therefore ignored
        // when it is delivered.
        if (eventBase != null) {
            int id = eventBase.id;
            if (id <= 0) return;
            openMine();
            // After 200 ms, the sticky event is replaced with one whose id is -1, so registering
            // again does not reopen the mine screen for the same request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClassApplyEvent event = new ClassApplyEvent();
                    event.id = -1;
                    EventBus.getDefault().postSticky(event);
                }
            }, 200);
        }
    }

    /**
     * A message's view chain (MessageListActivity posts it when a message is opened) opens the
     * home tab it names, as a pushed chain does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageTypeEvent event) {
        // The chain is wrapped in a blank Intent so the same parser used for launch intents
        // handles it.
        handleViewChain(new Intent().putExtra("viewChain", event.viewChain));
    }

    @Override
    protected void onDestroy() {
        // Clean-up runs before super.onDestroy: cancel the float view's jump, clear both popup
        // singletons, unbind and stop the service, then unregister from EventBus.
        if (floatView != null) {
            floatView.cancelJump();
        }
        GradeUnitPopup2.clearInstance();
        GradeUnitPopup.clearInstance();
        unbindService(serviceConnection);
        if (offlineService != null)
            offlineService.stopSelf();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "flag" extra reads as 0, which stores no homework request and keeps the
        // current tab. The dialog text is replaced only when the new intent carries one.
        int flag = intent.getIntExtra("flag", 0);
        if (intent.getStringExtra("dialogText") != null) {
            homeworkDialogText = intent.getStringExtra("dialogText");
        }
        homeworkFlag = flag;
        if (flag != 0) {
            // With a nonzero flag the homework tab is opened. checkTab either builds the fragment
            // with the flag as arguments or, if the tab is already checked, posts the flag as an
            // event.
            checkTab(3);
        }

    }

    public void openMine() {
        MineActivity.start(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MineFragmentWindowEvent eventBase) {
        // A sticky event of this type is delivered on each registration. Before initView it has no
        // effect, because rootLayout is still null.
        if (eventBase != null) {
            showFloatView();
        }
    }

    public void showFloatView() {
        if (rootLayout == null) {
            return;
        }
        // The FloatView is created once and attached to rootLayout. Later calls reuse it, only
        // requesting the jump again and resetting its click listener.
        if (floatView == null) {
            floatView = new FloatView(this);
            floatView.setParentView(this.rootLayout);

        }
        floatView.requestJumpToGangYao();
        floatView.setMyOnClickListener(new FloatView.ClickListener() {
            @Override
            public void onClick() {
                // A tap on the float view checks the sync-questions tab, which loads index 2
                // through onCheckedChanged.
                syncTab.setChecked(true);
                floatView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });

    }

    public boolean isMineOpened() {
        return mineActivity != null;
    }

    @Subscribe
    public void onEventMainThread(SelectGradeAndUnitEvent eventBase) {
        if (eventBase != null) {
            // The current tab's fragment is rebuilt so it reloads with the new grade and unit.
            // Checking the study tab then switches to index 1 if study was not already checked.
            showFragment(currentTab);
            studyTab.setChecked(true);
        }
    }

    public void refreshClassApplyStatus() {
        fetchClassApplyStatus();
    }

    private void fetchClassApplyStatus() {
        OutsideClassRepository repository = new OutsideClassRepository(MainActivity.this);
        repository.getUserOnlineInfo(new OutsideClassRepository.UserLineInfoCallback() {
            @Override
            public void onUserInfo(UserLineInfoBean data) {
                // The class-apply dialog appears only when the user's class reports an apply
                // status of "0". A missing class or an error shows nothing.
                if (data != null && data.getUserClass() != null && data.getUserClass().getApplyStatus().equals("0")) {
                    ClassApplyDialog classApplyDialog = new ClassApplyDialog(MainActivity.this);
                    classApplyDialog.showDialog(classApplyDialog);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void refreshMessages() {
        if (messageRefresher != null) {
            // Does nothing when the helper was not created in initData.
            messageRefresher.showGroupQrcode();
        }
    }

    @Override
    public void onCountChanged(int count) {
        // Uses the same badge rule as showUnsubmittedCount: a positive count shows it as text on
        // the badge, and zero hides the badge.
        if (count > 0) {
            homeworkTab.setShowSmallDot(false);
            homeworkTab.showBadge(true, count + "");
        } else {
            homeworkTab.setShowSmallDot(false);
            homeworkTab.showBadge(false, "123");
        }
    }

    private void loadPresenterNotice() {
        Log.i("BaseObserver", "upDataPresenterStudentMenu-study= ");
        new PresenterMenuService(this).loadMenuList(new PresenterMenuService.PresenterMenuCallback() {
            @Override
            public void onLoaded(PresenterStudentMenUBean data) {
                Log.i("BaseObserver", "bean1= " + data);
                if (data != null) {
                    String noticeMsg = data.getNoticeMsg();
                    // The tip dialog appears only for a non-empty notice message. A failure is
                    // only logged.
                    if (!TextUtils.isEmpty(noticeMsg)) {
                        TipDialogHelper tipDialogHelper = new TipDialogHelper(MainActivity.this);
                        tipDialogHelper.showTip(noticeMsg);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                Log.i("BaseObserver", "errorInfo= ");
            }
        });
    }
}
