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
        System.out.println("URL " + UrlString.TEST_RESOURCE_URL + " " + UrlString.TEST_RESOURCE_BOOK_URL);
        System.out.println("SEEN " + backend.seen());
    }
}
