package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brivetro.highstudent.activity.CustomCaptureActivity;
import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MineActivity;
import com.brivetro.highstudent.activity.SnBoundActivity;
import com.brivetro.highstudent.activity.SnInformationActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    private static boolean shows(Activity screen, String text) {
        return AppDriver.waitUntil(() -> AppDriver.screen(screen).contains(text), 10000);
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

        bound.findViewById(R.id.iv_scan).performClick();
        Intent scan = AppDriver.nextStarted(bound, 5000);
        CustomCaptureActivity scanner = (CustomCaptureActivity) AppDriver.open(scan);
        assertTrue(scanner.getCaptureHelper().onFrame(qrFrame("GZ2024A002")));
        assertTrue(scanner.isFinishing());
        shadowOf(bound).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("GZ2024A002", ((EditText) bound.findViewById(R.id.edt_serial_number)).getText().toString());

        bound.findViewById(R.id.btn_verify_Sn).performClick();
        assertTrue(shows(bound, "序列号验证成功"));
        bound.findViewById(R.id.tv_sn_region).performClick();
        pick(0);
        pick(1);
        pick(1);
        bound.findViewById(R.id.tv_sn_textbook).performClick();
        pick(0);
        bound.findViewById(R.id.tv_bound_submit).performClick();
        next(bound, LoginActivity.class);
        assertEquals("绑定成功,请重新登录", ShadowToast.getTextOfLatestToast());

        SnInformationActivity again = AppDriver.launch(SnInformationActivity.class, new Intent());
        assertTrue(shows(again, "高二英语同步套餐 | 序列号：GZ2024A002"));
        assertTrue(AppDriver.screen(again), !AppDriver.screen(again).contains("GZ2024A001"));
    }
}
