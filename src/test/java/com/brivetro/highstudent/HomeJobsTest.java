package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.activity.AboutUsActivity;
import com.brivetro.highstudent.activity.AdvertisementActivity;
import com.brivetro.highstudent.activity.ApplyClassRecordActivity;
import com.brivetro.highstudent.activity.BindParentsWeChatActivity;
import com.brivetro.highstudent.activity.DeepStudyActivity;
import com.brivetro.highstudent.activity.GrammarActivity;
import com.brivetro.highstudent.activity.HomeSchoolActivity;
import com.brivetro.highstudent.activity.HomeworkPracticeDetailActivity;
import com.brivetro.highstudent.activity.LiveClassActivity;
import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MessageCenterActivity;
import com.brivetro.highstudent.activity.MessageListActivity;
import com.brivetro.highstudent.activity.MineActivity;
import com.brivetro.highstudent.activity.MyClassActivity;
import com.brivetro.highstudent.activity.NotificationDetailActivity;
import com.brivetro.highstudent.activity.PrivacyAgreementActivity;
import com.brivetro.highstudent.activity.ProtectEyeActivity;
import com.brivetro.highstudent.activity.ProtectEyeImageActivity;
import com.brivetro.highstudent.activity.ResourceDownloadActivity;
import com.brivetro.highstudent.activity.SettingActivity;
import com.brivetro.highstudent.activity.ShowCodeActivity;
import com.brivetro.highstudent.activity.ShowEyeImageActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.service.MyMessageIntentService;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.StudyTimerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.PageWebView;
import standin.StandInServer;

/**
 * J10-J17, the home screen and the "me" area: tabs and grade/unit choice, the me hub and
 * settings, messages and forced offline, classes, WeChat binding, eye care, QR codes and
 * offline resource packs, each reached from the launcher through login as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private StandInServer backend;
    /** The home screen that mine() went through. */
    private MainActivity home;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        // The user has given the app the all-files access that it asks for on Android 11 and later.
        Context app = RuntimeEnvironment.getApplication();
        int uid = app.getApplicationInfo().uid;
        ShadowEnvironment.addExternalDir("storage");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:manage_external_storage", uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = AppDriver.nextStarted(from, 10000);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity opened = AppDriver.open(intent);
        AppDriver.waitUntil(() -> false, 300);
        return expected.cast(opened);
    }

    /** Home as student01 or student02, then the "me" hub through the dashboard's profile tile. */
    private MineActivity mine(String user, String password) throws Exception {
        home = AppDriver.home(user, password);
        home.findViewById(R.id.tab_famous).performClick();
        assertTrue(AppDriver.waitUntil(() -> home.findViewById(R.id.rl_famous_wip1) != null, 5000));
        home.findViewById(R.id.rl_famous_wip1).performClick();
        MineActivity mine = next(home, MineActivity.class);
        AppDriver.waitUntil(() -> AppDriver.screen(mine).contains(user), 10000);
        return mine;
    }

    private static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppDriver.screenOf(dialog.getWindow().getDecorView());
    }

    /** Lays a list out so that its rows exist, as a screen of 480x1600 would. */
    private static <T extends View> T laidOut(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The row of a list whose texts contain the words. */
    private static View row(android.view.ViewGroup list, String words) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.screenOf(list.getChildAt(i)).contains(words)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + words + " in" + AppDriver.screenOf(list));
    }

    /** Taps the view that shows exactly the text, as a finger would: the nearest view that takes clicks. */
    private static void clickText(View root, String text) {
        View found = AppDriver.find(root, text);
        assertNotNull("no " + text + " in" + AppDriver.screenOf(root), found);
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /** The first view of the type in the tree. */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * J10: home shows the unsubmitted-homework count and the presenter notice; the recommend tab
     * lists the open homework and the popular courses and links to the study tab, the sync tab the paper packages; the dashboard's grade/unit choice switches the unit and saves it as the
     * default book; its tiles open the live classes or say the feature is not ready.
     */
    @Test
    public void homeTabsNoticeGradeAndUnitChoiceAndDashboardTiles() throws Exception {
        backend.store().find("accounts", "username", "student01").addProperty("noticeMsg", "体验课程将于本周五到期");
        MainActivity home = AppDriver.home("student01", "abc123");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("还有 1 份作业未做"), 10000));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("体验课程将于本周五到期"), 5000));

        home.findViewById(R.id.tab_recommend).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("Unit 1 单词练习")
                && AppDriver.screen(home).contains("完形填空解题方法"), 10000));
        // Its homework's 作业详情 opens that homework's attempts.
        clickText(home.findViewById(R.id.container), "作业详情");
        Intent detail = AppDriver.nextStarted(home, 10000);
        assertEquals(HomeworkPracticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("workId"));
        assertEquals(20, detail.getIntExtra("limitMin", 0));
        // Its study link opens the study tab.
        clickText(home.findViewById(R.id.container), "去智能学习");
        assertTrue(((RadioButton) home.findViewById(R.id.tab_study)).isChecked());
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("练听力"), 5000));
        // The tab's first screen shows a study tile without scrolling.
        android.graphics.Rect tile = new android.graphics.Rect();
        assertTrue(AppDriver.find(home.findViewById(R.id.container), "智能专项").getGlobalVisibleRect(tile)
                && tile.top < home.getWindow().getDecorView().getHeight());
        // That tile opens the deep study screen, as the sync tab's 更多智能专项 does.
        clickText(home.findViewById(R.id.container), "智能专项");
        Intent deep = AppDriver.nextStarted(home, 5000);
        assertNotNull("智能专项 opened no screen", deep);
        assertEquals(DeepStudyActivity.class.getName(), deep.getComponent().getClassName());
        home.findViewById(R.id.tab_sync_questions).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("高一上期末人机模拟"), 10000));

        // student01 has bound no WeChat: once the app's bind check says so, a tab opened shows a dot by 我的.
        assertTrue(AppDriver.waitUntil(com.brivetro.highstudent.utils.UserStatusManager::isBound, 5000));
        home.findViewById(R.id.tab_famous).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("高一A-Unit 01"), 5000));
        View dot = home.findViewById(R.id.tv_famous_dot);
        assertTrue(dot.isShown() && dot.getBackground() != null);
        TextView grade = home.findViewById(R.id.tv_famous_grade);
        grade.performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("Unit 02"), 5000));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView units = popup.findViewById(R.id.unit_grid);
        units.performItemClick(null, 1, 1);
        popup.findViewById(R.id.default_btn).performClick();
        assertTrue(AppDriver.waitUntil(() -> "高一A-Unit 02".equals(grade.getText().toString()), 5000));
        assertEquals("00000102", MyApplication.getInstance().getUnitId());
        assertTrue(AppDriver.waitUntil(() -> backend.seen().toString().contains("changeDefaultBook"), 5000));

        home.findViewById(R.id.rl_famous_live_class).performClick();
        next(home, LiveClassActivity.class);
        home.findViewById(R.id.rl_famous_wip3).performClick();
        assertEquals("功能还在开发中，敬请期待", ShadowToast.getTextOfLatestToast());
        // Opening 我的 hides the tab's dot; 我的 marks its 家校服务 row.
        home.findViewById(R.id.rl_famous_wip1).performClick();
        MineActivity mine = next(home, MineActivity.class);
        assertFalse(dot.isShown());
        assertTrue(mine.findViewById(R.id.tx_know).isShown() && mine.findViewById(R.id.tx_know).getBackground() != null);

        // Issue 55: once the user has practised unit 2's listening test (both questions right), the
        // 同步真题 grid's 练听力 reads 100.
        backend.store().list("practice_records").add(com.google.gson.JsonParser.parseString(
                "{id: 5501, user_id: 10001, version_id: 28, complete_time: '2025-01-09 10:00:00'}"));
        backend.store().list("test_records").add(com.google.gson.JsonParser.parseString(
                "{practice_record_id: 5501, test_id: 90010204, item_order: 0, answer: '3|2', score: 4, ascore: 4}"));
        home.findViewById(R.id.tab_sync_questions).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("练听力 | 100"), 5000));
    }

    /**
     * J11: the "me" hub shows the user; settings offer a newer release, clear the resource cache,
     * open the user agreement from about, and log out to the login screen.
     */
    @Test
    public void meHubSettingsUpdateClearCacheAboutAndLogOut() throws Exception {
        MineActivity mine = mine("student01", "abc123");
        assertTrue(AppDriver.screen(mine).contains("10001"));
        File packs = new File(StorageUtils.getStoragePath(0L) + "Resource/mp3");
        packs.mkdirs();
        java.nio.file.Files.write(new File(packs, "a.mp3").toPath(), new byte[300 * 1024]);
        backend.store().find("versions", "recordVersion", "3").addProperty("version", "1.2.0");
        mine.findViewById(R.id.setting_layout).performClick();
        SettingActivity settings = next(mine, SettingActivity.class);
        TextView version = settings.findViewById(R.id.app_update_text);
        assertTrue(AppDriver.waitUntil(() -> "最新版本V1.2.0".equals(version.getText().toString()), 10000));
        // The waiting update marks its row with a dot, which 检查更新 takes away.
        View updateDot = settings.findViewById(R.id.app_update_tip);
        assertTrue(updateDot.isShown() && updateDot.getBackground() != null);
        settings.findViewById(R.id.check_update).performClick();
        assertFalse(updateDot.isShown());
        assertTrue(dialog().contains("V1.2.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
        TextView size = settings.findViewById(R.id.clear_cache_text);
        assertTrue(size.getText().toString(), size.getText().toString().matches("300\\.\\d\\dK"));

        settings.findViewById(R.id.clear_cache).performClick();
        assertTrue(AppDriver.popup().contains("确认清除本地缓存资源数据？"));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确认");
        assertTrue(AppDriver.waitUntil(() -> "0M".equals(size.getText().toString()), 5000));
        assertFalse(packs.exists());

        settings.findViewById(R.id.about_us).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        about.findViewById(R.id.item_user_agreement).performClick();
        PrivacyAgreementActivity terms = next(about, PrivacyAgreementActivity.class);
        android.webkit.WebView page = first(terms.getWindow().getDecorView(), android.webkit.WebView.class);
        assertTrue(AppDriver.waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10000));

        settings.findViewById(R.id.logout).performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确认");
        next(settings, LoginActivity.class);
        assertEquals("", MyApplication.getAccountName());
    }

    /**
     * J11: with no newer release, 检查更新 says the app is up to date and its row stays enabled for
     * another check.
     */
    @Test
    public void checkUpdateWithNoNewerReleaseStaysEnabledForAnotherCheck() throws Exception {
        MineActivity mine = mine("student01", "abc123");
        long asked = backend.seen().stream().filter(name -> name.endsWith("checkVersion")).count();
        mine.findViewById(R.id.setting_layout).performClick();
        SettingActivity settings = next(mine, SettingActivity.class);
        assertTrue(AppDriver.waitUntil(() -> backend.seen().stream()
                .filter(name -> name.endsWith("checkVersion")).count() > asked, 10000));
        AppDriver.waitUntil(() -> false, 300);
        View check = settings.findViewById(R.id.check_update);
        check.performClick();
        assertEquals("已是最新版本了", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isEnabled());
    }

    /**
     * J12: the message centre lists the types with their latest message; a type lists its live
     * messages (not the expired one), opens a notice's page, deletes one and marks the rest read
     * on close; a homework reminder leads to the home screen's homework tab.
     */
    @Test
    public void messagesListedByTypeReadDeletedAndFollowedToTheirTab() throws Exception {
        MineActivity mine = mine("student01", "abc123");
        mine.findViewById(R.id.myMessage).performClick();
        MessageCenterActivity center = next(mine, MessageCenterActivity.class);
        ((Switch) center.findViewById(R.id.sw_message_center_notify_switch)).setChecked(true);
        RecyclerView types = center.findViewById(R.id.rl_message_center_listview);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(types)).contains("新版修复了听力播放的问题。"), 10000));
        clickText(row(types, "系统通知"), "系统通知");
        MessageListActivity list = next(center, MessageListActivity.class);
        RecyclerView messages = list.findViewById(R.id.recyclerview);
        String shown = AppDriver.screenOf(laidOut(messages));
        assertTrue(shown, shown.contains("版本更新说明") && shown.contains("寒假学习安排"));
        assertFalse(shown.contains("旧活动通知"));

        clickText(row(messages, "版本更新说明"), "版本更新说明");
        AdvertisementActivity detail = next(list, AdvertisementActivity.class);
        assertTrue(shadowOf(first(detail.getWindow().getDecorView(), android.webkit.WebView.class))
                .getLastLoadedUrl().endsWith("notice/902.html"));
        row(messages, "寒假学习安排").findViewById(R.id.message_detail_card).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_delete).performClick();
        list.findViewById(R.id.ivClose).performClick();
        assertTrue(AppDriver.waitUntil(() -> backend.store().object("message_state").toString()
                .contains("\"902\":{\"have_read\":1}"), 5000));
        assertEquals("{\"deleted\":1}", backend.store().object("message_state").getAsJsonObject("10001").get("901").toString());

        // A homework reminder leads to the homework tab of the home screen.
        row(types, "作业提醒").findViewById(R.id.message_center_list_item).performClick();
        MessageListActivity reminders = next(center, MessageListActivity.class);
        row(laidOut(reminders.findViewById(R.id.recyclerview)), "新作业：Unit 1 单词练习")
                .findViewById(R.id.message_detail_card).performClick();
        assertTrue(reminders.isFinishing());
        shadowOf(center).receiveResult(new Intent(center, MessageListActivity.class), 235, null);
        assertTrue(center.isFinishing());
        assertTrue(((android.widget.RadioButton) home.findViewById(R.id.tab_homework)).isChecked());
    }

    /**
     * J12: a minute after home opens, the service's poll pops up an alert message, and its status
     * check finds the account signed in on another device: one dialog sends the user to login.
     */
    @Test
    public void pollPopsUpAnAlertMessageAndSigningInElsewhereForcesLogin() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        addAlert();
        backend.store().find("accounts", "username", "student01").addProperty("token", "another-device");

        // The service's first status check and message poll run a minute after the home opens.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(AppDriver.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("")
                instanceof com.brivetro.highstudent.fragment.MessageDialogFragment, 10000));
        // The alert's page shows, and stays shown when one of its images fails to load, as the
        // engine reports each request that fails.
        WebView alertPage = home.getSupportFragmentManager().findFragmentByTag("").getView()
                .findViewById(R.id.wv_alert_web);
        assertTrue(AppDriver.waitUntil(() -> alertPage.getVisibility() == View.VISIBLE, 5000));
        shadowOf(alertPage).getWebViewClient().onReceivedError(alertPage, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://static.school-app.example/notice/banner.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.VISIBLE, alertPage.getVisibility());
        List<Dialog> offline = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.button2) != null) {
                offline.add(shown);
            }
        }
        assertEquals(1, offline.size());
        offline.get(0).findViewById(R.id.button2).performClick();
        next(home, LoginActivity.class);
    }

    /**
     * J12: an alert message's page closes its own dialog, also when a later alert shows over it.
     */
    @Test
    public void alertPageClosesItsOwnDialog() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        com.google.gson.JsonObject alert = addAlert();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(AppDriver.waitUntil(() -> alerts(home).size() == 1, 10000));
        DialogFragment first = alerts(home).get(0);
        PageWebView page = PageWebView.of(first.getView().findViewById(R.id.wv_alert_web));
        assertTrue(AppDriver.waitUntil(() -> page.page() != null, 5000));

        // A second alert starts now and comes with the next poll, half an hour on.
        Thread.sleep(1000);
        com.google.gson.JsonObject later = alert.deepCopy();
        later.addProperty("message_id", 908);
        later.remove("days_ago");
        later.addProperty("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        backend.store().list("messages").add(later);
        ShadowLooper.idleMainLooper(1800, TimeUnit.SECONDS);
        assertTrue(AppDriver.waitUntil(() -> alerts(home).size() == 2, 10000));
        DialogFragment second = alerts(home).get(1);

        page.run("JsToAndroid.dimiss()");
        assertFalse(first.getDialog().isShowing());
        assertTrue(second.getDialog().isShowing());
    }

    /** Adds a day-old alert message (907) with its page, which the service's poll pops up. */
    private com.google.gson.JsonObject addAlert() {
        com.google.gson.JsonObject alert = backend.store().find("messages", "message_id", "902").deepCopy();
        alert.addProperty("message_id", 907);
        alert.addProperty("days_ago", 1);
        alert.addProperty("alert_type", 1);
        alert.addProperty("alert_category", 2);
        alert.addProperty("event_data", "{\"url\":\"http://www.edu-service.example/notice/907.html\","
                + "\"alert_url\":\"http://www.edu-service.example/notice/902.html\"}");
        backend.store().list("messages").add(alert);
        return alert;
    }

    private static List<DialogFragment> alerts(MainActivity home) {
        List<DialogFragment> shown = new ArrayList<>();
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.brivetro.highstudent.fragment.MessageDialogFragment) {
                shown.add((DialogFragment) fragment);
            }
        }
        return shown;
    }

    /**
     * J12: a pushed message becomes a notification that opens its detail screen.
     */
    @Test
    public void pushedMessageShowsANotificationThatOpensItsDetail() throws Exception {
        AppDriver.home("student01", "abc123");
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, MyMessageIntentService.class)
                .putExtra("title", "课堂小测")
                .putExtra("content", "{\"content\":\"今晚八点前完成课堂小测。\",\"extra\":{\"image\":\"\"}}");
        Robolectric.buildService(MyMessageIntentService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationDetailActivity detail = (NotificationDetailActivity) AppDriver.open(opened);
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("课堂小测") && shown.contains("今晚八点前完成课堂小测。"));
    }

    /**
     * J13: my school class and outside class are listed, the record shows a refused application;
     * leaving the outside class needs the SMS check (no code, nothing is sent), then a confirmation.
     */
    @Test
    public void classesListedAndAnOutsideClassLeftAfterTheSmsCheck() throws Exception {
        MineActivity mine = mine("student02", "pass2024");
        // The refused application marks 我的班级 with a dot.
        assertTrue(AppDriver.waitUntil(() -> mine.findViewById(R.id.tx_applytips).isShown(), 5000));
        assertTrue(mine.findViewById(R.id.tx_applytips).getBackground() != null);
        mine.findViewById(R.id.myclass_layout).performClick();
        MyClassActivity classes = next(mine, MyClassActivity.class);
        RecyclerView list = classes.findViewById(R.id.rv_my_class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(list)).contains("启航英语学堂"), 10000));
        String shown = AppDriver.screen(classes);
        assertTrue(shown, shown.contains("高一1班") && shown.contains("(2)"));

        classes.findViewById(R.id.tv_my_class_record).performClick();
        ApplyClassRecordActivity record = next(classes, ApplyClassRecordActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(record).contains("班级人数已满"), 10000));

        row(list, "启航英语学堂").findViewById(R.id.outside_action_icon).performClick();
        assertTrue(AppDriver.waitUntil(() -> dialog().contains("138****8002"), 10000));
        Dialog verify = ShadowDialog.getLatestDialog();
        verify.findViewById(R.id.confirm_tv).performClick();
        verify.findViewById(R.id.resend_tv).performClick();
        assertTrue(AppDriver.waitUntil(() -> backend.store().object("sms_codes").has("13800138002"), 10000));
        assertFalse(backend.seen().toString().contains("verifyModifyUserInfoCode"));
        ((EditText) verify.findViewById(R.id.code_et))
                .setText(backend.store().object("sms_codes").get("13800138002").getAsString());
        verify.findViewById(R.id.confirm_tv).performClick();
        assertTrue(AppDriver.waitUntil(() -> dialog().contains("退班后原有收到的作业数据可能会丢失"), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(AppDriver.waitUntil(() -> "退班成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(null, backend.store().find("class_applies", "id", "4"));
        assertTrue(AppDriver.waitUntil(() -> !AppDriver.screenOf(laidOut(list)).contains("启航英语学堂"), 10000));
    }

    /**
     * J13: a school class joined by its class code waits for confirmation in the record, from
     * where the application is revoked and leaves the store.
     */
    @Test
    public void schoolClassJoinedByCodeWaitsInTheRecordAndIsRevoked() throws Exception {
        MineActivity mine = mine("student01", "abc123");
        mine.findViewById(R.id.myclass_layout).performClick();
        MyClassActivity classes = next(mine, MyClassActivity.class);
        classes.findViewById(R.id.tv_my_class_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popup_option2).performClick();
        View join = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first(join, EditText.class).setText("3002");
        clickText(join, "申请加入");
        assertTrue(AppDriver.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));

        classes.findViewById(R.id.tv_my_class_record).performClick();
        ApplyClassRecordActivity record = next(classes, ApplyClassRecordActivity.class);
        RecyclerView list = record.findViewById(R.id.rv);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(list)).contains("等待系统确认"), 10000));
        String shown = AppDriver.screenOf(row(list, "等待系统确认"));
        assertTrue(shown, shown.contains("示例第一中学") && shown.contains("高一2班") && shown.contains("3002"));
        row(list, "等待系统确认").findViewById(R.id.action_icon).performClick();
        assertTrue(AppDriver.popup().contains("请确认是否选择撤销加班申请！"));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        assertTrue(AppDriver.waitUntil(() -> "撤销申请成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(null, backend.store().find("class_applies", "user_id", "10001"));
    }

    /**
     * J14: WeChat is not installed, so binding the parent's or the student's WeChat shows the link
     * to share, from the home-school page and from the parent binding page behind the gate; once
     * the parent is bound the page says so and shares nothing.
     */
    @Test
    public void homeSchoolBindingSharesTheLinkWhenWeChatIsMissingUntilBound() throws Exception {
        MineActivity mine = mine("student01", "abc123");
        mine.findViewById(R.id.homeschool_layout).performClick();
        HomeSchoolActivity homeSchool = next(mine, HomeSchoolActivity.class);
        assertTrue(AppDriver.waitUntil(() -> backend.seen().toString().contains("testIsBindWeixin"), 10000));
        homeSchool.findViewById(R.id.tv_home_school_bind).performClick();
        String link = dialog();
        assertTrue(link, link.contains("user_id=10001") && link.contains("state=weixinbase_app_bound_family"));
        homeSchool.findViewById(R.id.tv_student_bind).performClick();
        assertTrue(dialog().contains("state=weixinbase_app_bound_student"));

        // A feature behind the parent-WeChat gate leads to the parent binding page. Nothing in the
        // app starts the grammar screen; it is opened as Android would open it.
        GrammarActivity grammar = AppDriver.launch(GrammarActivity.class, new Intent(mine, GrammarActivity.class));
        android.widget.ListView points = grammar.findViewById(R.id.grammar_list);
        assertTrue(AppDriver.waitUntil(() -> laidOut(points).getChildCount() > 1, 10000));
        points.performItemClick(points.getChildAt(1), 1, 1);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("使用该功能需要绑定家长微信"), 10000));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "绑定家长微信");
        BindParentsWeChatActivity bind = next(grammar, BindParentsWeChatActivity.class);
        assertTrue(AppDriver.screen(bind).contains("李明"));
        bind.findViewById(R.id.bind_wechat_bnt).performClick();
        link = dialog();
        assertTrue(link, link.contains("user_id=10001") && link.contains("state=weixinbase_app_bound_family"));

        // The parent binds in WeChat; the page shows it when opened again, and shares no more.
        backend.store().find("accounts", "username", "student01").addProperty("family_bound", true);
        mine.findViewById(R.id.homeschool_layout).performClick();
        HomeSchoolActivity again = next(mine, HomeSchoolActivity.class);
        TextView parent = again.findViewById(R.id.tv_home_school_bind);
        assertTrue(AppDriver.waitUntil(() -> "已绑定".equals(parent.getText().toString()), 10000));
        parent.performClick();
        assertEquals("您已绑定家长微信！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * J15: the auto-close timer, the rest interval and the eye-care image are chosen and stored;
     * a long press shows an image large.
     */
    @Test
    public void eyeCareSettingsAndImageChoiceAreStored() throws Exception {
        MineActivity mine = mine("student01", "abc123");
        mine.findViewById(R.id.protect_eye_layout).performClick();
        ProtectEyeActivity eye = next(mine, ProtectEyeActivity.class);
        SpHelper prefs = new SpHelper(eye);
        ((Switch) eye.findViewById(R.id.sb_reset_time)).setChecked(true);
        assertEquals("120", prefs.getString("time_close"));
        eye.findViewById(R.id.ll_timer_close).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "60分钟");
        assertEquals("60分钟", ((TextView) eye.findViewById(R.id.tv_close_time)).getText().toString());
        eye.findViewById(R.id.ll_brightness).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "30分钟");
        assertEquals("30", prefs.getString("interval_time"));

        eye.findViewById(R.id.ll_eye_image).performClick();
        ProtectEyeImageActivity images = next(eye, ProtectEyeImageActivity.class);
        GridView grid = laidOut(images.findViewById(R.id.gv_eye));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, prefs.getInt("image_position", -1));
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(4), 4, 4);
        ShowEyeImageActivity big = next(images, ShowEyeImageActivity.class);
        assertNotNull(big.findViewById(R.id.eye_image_view).getBackground());
    }

    /**
     * J15: the rest timer started at login shows the rest reminder after the chosen 30 minutes, not
     * before, and continuing closes it.
     */
    @Test
    public void restTimerShowsTheRestReminderAfterTheChosenInterval() throws Exception {
        new SpHelper(RuntimeEnvironment.getApplication(), "Sp_10001").putString("interval_time", "30");
        AppDriver.home("student01", "abc123");
        ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
        assertFalse(StudyTimerManager.dialogShowing);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(StudyTimerManager.dialogShowing);
        assertTrue(AppDriver.popup().contains("休息提醒"));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "继续学习");
        assertFalse(StudyTimerManager.dialogShowing);
    }

    /**
     * J16: both QR codes are saved as pictures; sharing one says that WeChat is missing.
     */
    @Test
    public void officialQrCodesAreSavedToTheGallery() throws Exception {
        MineActivity mine = mine("student01", "abc123");
        mine.findViewById(R.id.showQrCode_layout).performClick();
        ShowCodeActivity codes = next(mine, ShowCodeActivity.class);
        File folder = new File(codes.getExternalFilesDir(null), "brivetro");
        codes.findViewById(R.id.save_code_wx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        codes.findViewById(R.id.save_code_png).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存成功!"));
        assertEquals(2, folder.listFiles().length);
        codes.findViewById(R.id.save_code_png).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        assertEquals("您未安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * J17: the packs of the textbook are listed by grade and unit; one is downloaded, unpacked
     * into the resource folder and shown as downloaded, its zip removed.
     */
    @Test
    public void resourcePackIsDownloadedAndUnpacked() throws Exception {
        MineActivity mine = mine("student01", "abc123");
        mine.findViewById(R.id.setting_layout).performClick();
        SettingActivity settings = next(mine, SettingActivity.class);
        settings.findViewById(R.id.resource_cache).performClick();
        ResourceDownloadActivity packs = next(settings, ResourceDownloadActivity.class);
        ExpandableListView list = packs.findViewById(R.id.lv_chapter_playlist);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(list)).contains("Unit 02"), 10000));
        row(list, "Unit 01").findViewById(R.id.resource_child_button).performClick();
        File audio = new File(StorageUtils.getStoragePath(0L) + "Resource/mp3/28_0101_listen_02.mp3");
        assertTrue(AppDriver.waitUntil(() -> audio.exists() && AppDriver.screenOf(laidOut(list)).contains("已下载"), 15000));
        assertTrue(AppDriver.screenOf(row(list, "Unit 02")).contains("下载"));
        assertFalse(new File(StorageUtils.getStoragePath(0L) + "Resource/601.zip").exists());
    }
}
