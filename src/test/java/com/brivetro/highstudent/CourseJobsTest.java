package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.activity.ChargeNoticeActivity;
import com.brivetro.highstudent.activity.ClassroomRecordDetailActivity;
import com.brivetro.highstudent.activity.CustomCaptureActivity;
import com.brivetro.highstudent.activity.EquityCenterActivity;
import com.brivetro.highstudent.activity.LiveClassActivity;
import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MicroCenterActivity;
import com.brivetro.highstudent.activity.MicroLectureVideoActivity;
import com.brivetro.highstudent.activity.MineActivity;
import com.brivetro.highstudent.activity.MyClassroomActivity;
import com.brivetro.highstudent.activity.MyOrderActivity;
import com.brivetro.highstudent.activity.OrderDetailActivity;
import com.brivetro.highstudent.activity.PlanupActivity;
import com.brivetro.highstudent.activity.RecordCourseActivity;
import com.brivetro.highstudent.activity.RecordCourseDetailActivity;
import com.brivetro.highstudent.activity.RecordCourseSynopsisActivity;
import com.brivetro.highstudent.activity.RecordOrderPaymentActivity;
import com.brivetro.highstudent.activity.ResultActivity;
import com.brivetro.highstudent.activity.SnBoundActivity;
import com.brivetro.highstudent.activity.SnInformationActivity;
import com.brivetro.highstudent.entity.RecordPayCourseBean;
import com.brivetro.highstudent.view.RecordCoursePlayer;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.PageWebView;
import standin.StandInServer;

/**
 * J18-J24: study cards, orders, what is paid, partner benefits, recorded courses, micro-lectures
 * and live classes, each from the screen that opens it, against the backend stand-in. Everything
 * bought starts locked; a test unlocks it only through its own call to the stand-in's store.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = AppDriver.nextStarted(from, 15000);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(AppDriver.open(intent));
    }

    /** The "Me" screen, opened from the home screen's header. */
    private static MineActivity mine(MainActivity home) throws Exception {
        home.findViewById(R.id.tab_famous).performClick();
        AppDriver.waitUntil(() -> false, 300);
        home.findViewById(R.id.rl_famous_wip1).performClick();
        return next(home, MineActivity.class);
    }

    /** Waits until the screen shows the text, and fails with what it shows otherwise. */
    private static void shows(Activity screen, String text) {
        if (!AppDriver.waitUntil(() -> AppDriver.screen(screen).contains(text), 10000)) {
            assertEquals(text, AppDriver.screen(screen));
        }
    }

    /** Taps the row of the list in the picker dialog on top, once its rows have loaded. */
    private static void pick(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row, 10000));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppDriver.waitUntil(() -> false, 100);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the nearest clickable view around the first view that shows the text. */
    private static void tap(View root, String text) {
        View view = withText(root, text, true);
        view = view != null ? view : withText(root, text, false);
        assertNotNull("no " + text + " in " + AppDriver.screenOf(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Touches root where the word shows, as a finger does: the view under the word takes it. */
    private static void touch(View root, String word) {
        View shown = withText(root, word, true);
        assertNotNull("no " + word + " in " + AppDriver.screenOf(root), shown);
        int[] at = new int[2], origin = new int[2];
        shown.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + shown.getWidth() / 2f, y = at[1] - origin[1] + shown.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    /** The first shown text view whose text is (exact) or contains the text. */
    private static View withText(View view, String text, boolean exact) {
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text)) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View popupRoot() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void issueCard(String sn, String alias, String versionId) {
        JsonObject card = new JsonObject();
        card.addProperty("sn", sn);
        card.addProperty("course_id", "7");
        card.addProperty("course_type", "1");
        card.addProperty("course_alias", alias);
        card.addProperty("days", "365");
        card.addProperty("version_id", versionId);
        backend.store().list("sn_cards").add(card);
    }

    /** A camera frame showing the text as a QR code. */
    private static Bitmap qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }

    /** J18: a study card is scanned, checked, bound to a region's textbook, and listed. */
    @Test
    public void scannedStudyCardIsVerifiedBoundAndListed() throws Exception {
        issueCard("GZ2024A001", "高一英语同步套餐", "");
        issueCard("GZ2024A002", "高二英语同步套餐", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MineActivity mine = mine(AppDriver.home("student01", "abc123"));
        mine.findViewById(R.id.snInformation_layout).performClick();
        SnInformationActivity info = next(mine, SnInformationActivity.class);
        info.findViewById(R.id.tv_sn_profile_binding).performClick();
        SnBoundActivity bound = next(info, SnBoundActivity.class);

        bound.onWindowFocusChanged(true); // Android's part: the screen's window gets the focus
        bound.findViewById(R.id.iv_scan).performClick();
        Intent scan = AppDriver.nextStarted(bound, 5000);
        CustomCaptureActivity scanner = (CustomCaptureActivity) AppDriver.open(scan);
        assertTrue(scanner.getCaptureHelper().onFrame(qrFrame("GZ2024A002")));
        assertTrue(scanner.isFinishing());
        shadowOf(bound).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("GZ2024A002", ((EditText) bound.findViewById(R.id.edt_serial_number)).getText().toString());

        bound.findViewById(R.id.btn_verify_Sn).performClick();
        shows(bound, "序列号验证成功");
        bound.findViewById(R.id.tv_sn_region).performClick();
        pick(0);
        pick(1);
        pick(1);
        bound.findViewById(R.id.tv_sn_textbook).performClick();
        pick(0);
        bound.findViewById(R.id.tv_bound_submit).performClick();
        next(bound, LoginActivity.class);
        assertEquals("绑定成功,请重新登录", ShadowToast.getTextOfLatestToast());

        MineActivity mineAgain = mine(AppDriver.home("student01", "abc123"));
        mineAgain.findViewById(R.id.snInformation_layout).performClick();
        SnInformationActivity again = next(mineAgain, SnInformationActivity.class);
        shows(again, "高二英语同步套餐 | 有效期内 | 序列号：GZ2024A002");
        assertTrue(AppDriver.screen(again), !AppDriver.screen(again).contains("GZ2024A001"));
    }

    /**
     * The card form's checks: an empty serial sends nothing, an unknown one is refused by the
     * check, and a card for another textbook is refused when it is bound.
     */
    @Test
    public void studyCardFormRefusesEmptyUnknownAndOtherTextbookCards() throws Exception {
        issueCard("GZ2024B001", "高一英语同步套餐", "99");
        MineActivity mine = mine(AppDriver.home("student01", "abc123"));
        mine.findViewById(R.id.snInformation_layout).performClick();
        SnInformationActivity info = next(mine, SnInformationActivity.class);
        info.findViewById(R.id.tv_sn_profile_binding).performClick();
        SnBoundActivity bound = next(info, SnBoundActivity.class);
        EditText serial = bound.findViewById(R.id.edt_serial_number);

        bound.findViewById(R.id.btn_verify_Sn).performClick();
        assertEquals("请先输入序列号", ShadowToast.getTextOfLatestToast());
        serial.setText("GZ2024X999");
        bound.findViewById(R.id.btn_verify_Sn).performClick();
        shows(bound, "序列号不存在");
        bound.findViewById(R.id.tv_bound_submit).performClick();
        assertEquals("请先选择地区！", ShadowToast.getTextOfLatestToast());

        serial.setText("GZ2024B001");
        bound.findViewById(R.id.btn_verify_Sn).performClick();
        shows(bound, "序列号验证成功");
        bound.findViewById(R.id.tv_sn_region).performClick();
        pick(0);
        pick(1);
        pick(1);
        bound.findViewById(R.id.tv_sn_textbook).performClick();
        pick(0);
        bound.findViewById(R.id.tv_bound_submit).performClick();
        assertTrue(AppDriver.waitUntil(() -> "序列号与所选教材版本不符".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, backend.store().list("user_courses").size());
    }

    /** J19: the orders are listed newest first; an unpaid one goes to payment or is cancelled. */
    @Test
    public void unpaidOrderOpensPaymentAndIsCancelledFromItsDetail() throws Exception {
        MineActivity mine = mine(AppDriver.home("student01", "abc123"));
        mine.findViewById(R.id.my_order).performClick();
        MyOrderActivity orders = next(mine, MyOrderActivity.class);
        shows(orders, "书面表达高分句型 第3讲 | 20240905002 | 2024-09-05 19:02:00 | 已关闭 | ￥8.90"
                + " | 完形填空解题方法 第2讲 | 20240901001 | 2024-09-01 20:15:00 | 待付款 | ￥6.90");

        tap(orders.getWindow().getDecorView(), "完形填空解题方法");
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        shows(detail, "￥6.9");
        assertTrue(detail.findViewById(R.id.ll_bottom).isShown());
        detail.findViewById(R.id.tv_pay).performClick();
        // The order goes to the payment page, which carries its number and shows its fee; WeChat
        // adds 1% and, with no WeChat installed, nothing is paid; back asks before leaving.
        Intent pay = AppDriver.nextStarted(detail, 5000);
        assertEquals(RecordOrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        RecordPayCourseBean bean = (RecordPayCourseBean) pay.getBundleExtra("bundle").getSerializable("payCourseBean");
        assertEquals("20240901001", bean.getId());
        RecordOrderPaymentActivity payment = (RecordOrderPaymentActivity) AppDriver.open(pay);
        assertEquals("￥6.9", ((TextView) payment.findViewById(R.id.plid_course_payment_course_price)).getText().toString());
        assertEquals("￥6.9", ((TextView) payment.findViewById(R.id.plid_course_payment_pay_amount)).getText().toString());
        payment.findViewById(R.id.plid_course_payment_second_wx_check).performClick();
        assertEquals("￥6.97", ((TextView) payment.findViewById(R.id.plid_course_payment_pay_amount)).getText().toString());
        payment.findViewById(R.id.btn_course_payment_submit).performClick();
        assertEquals("未安装微信！", ShadowToast.getTextOfLatestToast());
        payment.onBackPressed();
        assertTrue(AppDriver.popup().contains("您还未支付，是否退出订单页面"));
        tap(popupRoot(), "退出");
        assertTrue(payment.isFinishing());
        assertEquals("1", backend.store().find("orders", "id", "20240901001").get("status").getAsString());

        detail.findViewById(R.id.tv_cancel_order).performClick();
        tap(popupRoot(), "取消订单");
        assertTrue(AppDriver.waitUntil(detail::isFinishing, 10000));
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.store().find("orders", "id", "20240901001").get("status").getAsString());
        assertTrue(AppDriver.waitUntil(() -> !AppDriver.screen(orders).contains("待付款"), 10000));
    }

    /** J21: the partner gift is claimed once; a tap once it is claimed is told so. */
    @Test
    public void partnerGiftIsClaimedOnce() throws Exception {
        MineActivity mine = mine(AppDriver.home("student02", "pass2024"));
        mine.findViewById(R.id.my_equityLayout).performClick();
        EquityCenterActivity equity = next(mine, EquityCenterActivity.class);
        RecyclerView ads = equity.findViewById(R.id.equity_list);
        assertTrue(AppDriver.waitUntil(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() == 2, 10000));
        assertTrue(AppDriver.waitUntil(() -> backend.seen().toString().contains("getGaotuGiftLog"), 10000));
        AppDriver.waitUntil(() -> false, 300);
        equity.findViewById(R.id.receive_button).performClick();
        assertTrue(AppDriver.waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("10002", backend.store().list("gaotu_gifts").get(0).getAsJsonObject().get("user_id").getAsString());

        // Opened again, the screen reads the gift log (once; the tap above reads it twice at a time,
        // in either order): a tap is told the gift was claimed.
        equity.finish();
        mine.findViewById(R.id.my_equityLayout).performClick();
        EquityCenterActivity again = next(mine, EquityCenterActivity.class);
        java.lang.reflect.Field received = EquityCenterActivity.class.getDeclaredField("haveReceived");
        received.setAccessible(true);
        assertTrue(AppDriver.waitUntil(() -> {
            try {
                return received.get(again) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000));
        again.findViewById(R.id.receive_button).performClick();
        assertEquals("您已经领取过这个礼包", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.store().list("gaotu_gifts").size());
    }

    /** J20: what each level includes; the upgrade page opens only for a trial account. */
    @Test
    public void upgradePageIsRefusedToANonTrialAccountAndOpensForATrialOne() throws Exception {
        MineActivity mine = mine(AppDriver.home("student02", "pass2024"));
        mine.findViewById(R.id.chargenotice).performClick();
        ChargeNoticeActivity charges = next(mine, ChargeNoticeActivity.class);
        shows(charges, "免费 | 点读经典 | 词汇训练");
        shows(charges, "作业 | 普通作业 | 精品作业");

        mine.findViewById(R.id.planup_layout).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("非体验用户"), 10000));
        assertEquals(null, AppDriver.nextStarted(mine, 300));

        backend.store().find("accounts", "uid", "10002").addProperty("trial", true);
        mine.findViewById(R.id.planup_layout).performClick();
        PlanupActivity planup = next(mine, PlanupActivity.class);
        shows(planup, "王芳");
        shows(planup, "您可分享链接至家长微信");
    }

    /** The home screen's tile for a screen of the "famous teachers" tab. */
    private static Activity fromFamousTab(MainActivity home, int tile) throws Exception {
        home.findViewById(R.id.tab_famous).performClick();
        AppDriver.waitUntil(() -> false, 300);
        home.findViewById(tile).performClick();
        Intent intent = AppDriver.nextStarted(home, 10000);
        assertNotNull(intent);
        return AppDriver.open(intent);
    }

    /**
     * J22: a VIP course lists its lessons; subscribing it all is refused to a non-VIP (the VIP
     * offer shows) and subscribes every lesson once the user is VIP; a lesson then plays.
     */
    @Test
    public void vipCourseIsSubscribedOnlyAfterVipAndItsLessonPlays() throws Exception {
        MainActivity home = AppDriver.home("student02", "pass2024");
        RecordCourseActivity courses = (RecordCourseActivity) fromFamousTab(home, R.id.rl_famous_record_course);
        shows(courses, "语法专题");
        shows(courses, "高一英语语法精讲");
        ShadowDialog.getLatestDialog().dismiss(); // the VIP offer shown to a non-VIP on the list
        tap(courses.getWindow().getDecorView(), "高一英语语法精讲");
        RecordCourseSynopsisActivity synopsis = next(courses, RecordCourseSynopsisActivity.class);
        synopsis.findViewById(R.id.synopsis_tab_contents).performClick();
        shows(synopsis, "第1讲 名词的数 | 陈老师老师 | 第2讲 冠词的用法");

        synopsis.findViewById(R.id.tv_course_synopsis_subscribe_all).performClick();
        assertTrue(AppDriver.waitUntil(() -> backend.seen().toString().contains("courseCheckPlay"), 10000));
        assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(0, backend.store().list("record_subscriptions").size());
        ShadowDialog.getLatestDialog().dismiss();

        JsonObject vip = new JsonObject();
        vip.addProperty("user_id", "10002");
        backend.store().list("record_vip").add(vip);
        AppDriver.waitUntil(() -> false, 1100);
        synopsis.findViewById(R.id.tv_course_synopsis_subscribe_all).performClick();
        assertTrue(AppDriver.waitUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(12, backend.store().list("record_subscriptions").size());

        AppDriver.waitUntil(() -> false, 500);
        ListView lessons = synopsis.findViewById(R.id.lv_course_synopsis_contents);
        lessons.performItemClick(lessons.getAdapter().getView(2, null, lessons), 2, 2);
        RecordCourseDetailActivity detail = next(synopsis, RecordCourseDetailActivity.class);
        RecordCoursePlayer player = detail.findViewById(R.id.detail_player);
        assertTrue(AppDriver.waitUntil(player::isShown, 10000));
        AppDriver.waitUntil(() -> "第3讲 代词".equals(player.getTitleTextView().getText().toString()), 10000);
        assertEquals("第3讲 代词", player.getTitleTextView().getText().toString());
    }

    /**
     * J22: a lesson sold on its own that the user has not bought: 购买本节 offers this lesson or the
     * whole course, with the price to pay.
     */
    @Test
    public void unboughtLessonOffersItsPayDialog() throws Exception {
        MainActivity home = AppDriver.home("student02", "pass2024");
        RecordCourseActivity courses = (RecordCourseActivity) fromFamousTab(home, R.id.rl_famous_record_course);
        shows(courses, "高一英语语法精讲"); // the first tab's list has loaded, so it can't answer after the second's
        ShadowDialog.getLatestDialog().dismiss(); // the VIP offer shown to a non-VIP on the list
        ((TabLayout) courses.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shows(courses, "完形填空解题方法");
        tap(courses.getWindow().getDecorView(), "完形填空解题方法");
        RecordCourseSynopsisActivity synopsis = next(courses, RecordCourseSynopsisActivity.class);
        synopsis.findViewById(R.id.synopsis_tab_contents).performClick();
        shows(synopsis, "第2讲 利用上下文线索");
        ListView lessons = synopsis.findViewById(R.id.lv_course_synopsis_contents);
        lessons.performItemClick(lessons.getAdapter().getView(1, null, lessons), 1, 1);
        RecordCourseDetailActivity detail = next(synopsis, RecordCourseDetailActivity.class);
        shows(detail, "课程目录（6）");
        tap(detail.getWindow().getDecorView(), "购买本节");
        assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.screenOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("单节课程"), 10000));
        String pay = AppDriver.screenOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(pay, pay.contains("全套课程") && pay.contains("￥6.9  去支付"));
        assertNotNull(AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先阅读优惠规则后再去支付"));
        // Its 关闭 under the pay button, touched where it shows, closes it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        touch(dialog.getWindow().getDecorView(), "关闭");
        assertTrue(AppDriver.waitUntil(() -> !dialog.isShowing(), 2000));
    }

    /**
     * J24: the live classes screen, from its tile, lists every seeded class under 全部状态, only the
     * ended ones under 已结束, and none (the empty view) under 已取消.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void liveClassesAreListedByStatus() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        LiveClassActivity live = (LiveClassActivity) fromFamousTab(home, R.id.rl_famous_live_class);
        shows(live, "全部状态 | 未开始 | 直播中 | 已结束 | 已取消 | 已延迟");
        shows(live, "完形填空专项突破");
        for (String title : new String[]{"高考英语阅读理解提分", "书面表达高分句型", "定语从句专题"}) {
            assertTrue(AppDriver.screen(live), AppDriver.screen(live).contains(title));
        }
        TabLayout tabs = live.findViewById(R.id.tabs);
        tabs.getTabAt(3).view.performClick();
        assertTrue(AppDriver.waitUntil(() -> !AppDriver.screen(live).contains("高考英语阅读理解提分"), 10000));
        String ended = AppDriver.screen(live);
        assertTrue(ended, ended.contains("定语从句专题") && ended.contains("完形填空专项突破") && !ended.contains("书面表达高分句型"));
        tabs.getTabAt(4).view.performClick();
        assertTrue(AppDriver.waitUntil(() -> live.findViewById(R.id.empty_view).isShown(), 10000));
        assertTrue(AppDriver.screen(live), !AppDriver.screen(live).contains("定语从句专题"));
    }

    /** Android's part for FileDownloader's service, which the micro-lecture screens bind. */
    private static void bindDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Service> type = FileDownloadService.SeparateProcessService.class;
        IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent(app, type));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), binder);
    }

    /** Taps the play button of the micro-lecture row that shows the title. */
    private static void play(Activity screen, String title) {
        View row = withText(screen.getWindow().getDecorView(), title, true);
        assertNotNull(AppDriver.screen(screen), row);
        while (row.findViewById(R.id.image_fast_learn_play) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.image_fast_learn_play).performClick();
    }

    /**
     * J23: a paid micro-lecture of the user's unit shows the paid notice until the user has an
     * active course, and then plays, from its row and from its 简介. Nothing in the app starts the
     * micro-lecture centre (README), so it is launched directly after login.
     */
    @Test
    public void paidMicroLectureIsLockedUntilTheUserHasACourseAndThenPlays() throws Exception {
        AppDriver.home("student02", "pass2024");
        bindDownloader();
        MicroCenterActivity center = AppDriver.launch(MicroCenterActivity.class, new Intent());
        shows(center, "时态 | 高频 | 核心 | 难点 | 一般现在时的用法");
        RecyclerView list = center.findViewById(R.id.recycler_view);
        list.scrollToPosition(1);
        shows(center, "名词 | 中频 | 核心 | 难点 | 可数名词与不可数名词");
        play(center, "可数名词与不可数名词");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("可数名词与不可数名词"), 10000));
        assertEquals(null, AppDriver.nextStarted(center, 300));

        JsonObject course = new JsonObject();
        course.addProperty("user_id", "10002");
        course.addProperty("status", "1");
        course.addProperty("pay_status", "1");
        course.addProperty("end_time", "2099-12-31 23:59:59");
        backend.store().list("user_courses").add(course);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        AppDriver.waitUntil(() -> false, 1100);
        play(center, "可数名词与不可数名词");
        MicroLectureVideoActivity video = next(center, MicroLectureVideoActivity.class);
        assertTrue(video.getIntent().getStringExtra("keyOnlinePathAuth").contains("m302nouns.mp4"));
        assertEquals(302, video.getIntent().getIntExtra("keyMicroId", 0));

        // The row's 简介 shows its title (the centre's list carries no introduction, FragmentWord), and
        // the popup's 播放 plays it as the row's does.
        View row = withText(center.getWindow().getDecorView(), "可数名词与不可数名词", true);
        while (withText(row, "简介", true) == null) {
            row = (View) row.getParent();
        }
        touch(row, "简介");
        assertTrue(AppDriver.popup(), AppDriver.waitUntil(() -> AppDriver.popup().equals(" | 可数名词与不可数名词 | 取消 | 播放"), 5000));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "播放");
        assertEquals("", AppDriver.popup());
        assertEquals(302, next(center, MicroLectureVideoActivity.class).getIntent().getIntExtra("keyMicroId", 0));
    }

    /**
     * J23: a micro-lecture that a result page recommends for its test is offered for playing when
     * the page asks for it by its place in the list, as a row of the micro-lecture centre is.
     */
    @Test
    public void microLectureRecommendedOnAResultPagePlays() throws Exception {
        // The device has shared storage, where the result page keeps its tests' files.
        ShadowEnvironment.addExternalDir("sdcard");
        MainActivity home = AppDriver.home("sunyue07", "forgot99");
        home.openMine();
        MineActivity mine = next(home, MineActivity.class);
        mine.findViewById(R.id.my_classroomLayout).performClick();
        MyClassroomActivity classroom = next(mine, MyClassroomActivity.class);
        shows(classroom, "Unit 1 课堂小测");
        tap(classroom.getWindow().getDecorView(), "Unit 1 课堂小测");
        ClassroomRecordDetailActivity quiz = next(classroom, ClassroomRecordDetailActivity.class);
        shows(quiz, "正确答案  C");
        View answer = AppDriver.findShown(quiz.getWindow().getDecorView(), "正确答案  C");
        ((View) answer.getParent()).findViewById(R.id.container).performClick();
        ResultActivity result = next(quiz, ResultActivity.class);
        PageWebView page = PageWebView.of(result.findViewById(R.id.webView_id));
        assertTrue(AppDriver.waitUntil(() -> page.text().contains("你的答案"), 5000));
        // The first lecture it recommends, the free 一般现在时的用法, offers its free showing.
        page.run("android.getMicroVideoInfo('', '', '', 0, 0, 0)");
        assertTrue(AppDriver.popup(), AppDriver.waitUntil(() -> AppDriver.popup().equals(" | 一般现在时的用法 | "
                + "注：该微课为免费微课观看更多微课请升级VIP | 查看更多 | 升级 | 关闭 | 免费观看"), 5000));
    }
}
