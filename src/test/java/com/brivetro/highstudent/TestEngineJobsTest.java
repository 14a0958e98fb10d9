package com.brivetro.highstudent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.data.remote.base.UrlString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TestEngineJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        UrlString.TEST_RESOURCE_URL = UrlString.TEST_RESOURCE_URL.replace("https://", "http://");
        UrlString.TEST_RESOURCE_BOOK_URL = UrlString.TEST_RESOURCE_BOOK_URL.replace("https://", "http://");
    }

    private void vip(String uid) {
        com.google.gson.JsonObject mine = new com.google.gson.JsonObject();
        for (String[] kv : new String[][]{{"id", "1"}, {"user_id", uid}, {"course_id", "1"}, {"course_type", "5"}, {"pay_status", "1"}, {"status", "1"}, {"start_time", "2024-09-01 00:00:00"}, {"active_time", "2024-09-01 00:00:00"}, {"end_time", "2099-09-01 00:00:00"}, {"course_alias", "VIP"}}) mine.addProperty(kv[0], kv[1]);
        backend.store().list("user_courses").add(mine);
    }

    private static void dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : AppDriver.screenOf(d.getWindow().getDecorView())) + " TOAST " + ShadowToast.getTextOfLatestToast() + " POPUP " + AppDriver.popup());
    }

    private static Activity next(Activity from) throws Exception {
        Intent i = AppDriver.nextStarted(from, 10000);
        if (i == null) { System.out.println("NOSCREEN from " + from.getClass().getSimpleName()); dialog(); return null; }
        System.out.println("INTENT " + i + " " + i.getExtras());
        Activity a = AppDriver.open(i);
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("SCREEN " + AppDriver.screen(a));
        return a;
    }

    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    interface Step { void run() throws Exception; }

    private static void step(String name, Step s) {
        try { s.run(); } catch (Throwable t) { System.out.println("STEPFAIL " + name + ": " + t); t.printStackTrace(System.out); }
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        vip("10001");
        MainActivity home = AppDriver.home("student01", "abc123");
        AppDriver.waitUntil(() -> false, 1500);
        home.findViewById(R.id.tab_study).performClick();
        AppDriver.waitUntil(() -> false, 1500);
        home.findViewById(R.id.rl_zhl).performClick();
        Activity test = next(home);
        dialog();
        for (int i = 0; i < 4; i++) {
            final int k = i;
            step("next" + i, () -> {
                android.webkit.WebView web = test.findViewById(R.id.web);
                System.out.println("PAGE " + k + " js=" + org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("jsToAndroid") + " android=" + org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("android") + " url=" + org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() + " data=" + (org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.length()));
                String u = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
                if (u != null && u.startsWith("file:")) System.out.println("HTML " + new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(u.substring(7)))).replaceAll("\\s+", " ").substring(0, 3000 > 0 ? Math.min(3000, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(u.substring(7)))).replaceAll("\\s+", " ").length()) : 0));
                org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, u);
                test.findViewById(R.id.action_right).performClick();
                AppDriver.waitUntil(() -> false, 1300);
                System.out.println("SCREEN " + AppDriver.screen(test));
                dialog();
            });
        }
        step("save", () -> {
            test.findViewById(R.id.speaking_btn).performClick();
            AppDriver.waitUntil(() -> false, 800);
            dialog();
            clickText(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
            Activity result = next(test);
            dialog();
        });
        System.out.println("SEEN " + backend.seen());
        System.out.println("RECS " + backend.store().list("practice_records"));
        System.out.println("URL " + UrlString.TEST_RESOURCE_URL + " " + UrlString.TEST_RESOURCE_BOOK_URL);
        System.out.println("SEEN " + backend.seen());
    }
}
