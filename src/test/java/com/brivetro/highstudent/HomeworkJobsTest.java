package com.brivetro.highstudent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.brivetro.highstudent.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        com.brivetro.highstudent.data.remote.base.UrlString.TEST_RESOURCE_URL = "http://static.school-app.example/";
    }

    private static void dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : AppDriver.screenOf(d.getWindow().getDecorView())) + " TOAST " + ShadowToast.getTextOfLatestToast() + " POPUP " + AppDriver.popup());
    }

    static java.util.List<android.view.View> all(android.view.View root, int id) {
        java.util.List<android.view.View> out = new java.util.ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(all(g.getChildAt(i), id));
        }
        return out;
    }

    static boolean clickText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            root.performClick();
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (clickText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    static android.widget.TextView findText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) { android.widget.TextView t = findText(g.getChildAt(i), text); if (t != null) return t; }
        }
        return null;
    }

    static void tap(Activity a, String text) {
        android.view.View v = findText(a.getWindow().getDecorView(), text);
        System.out.println("TAP " + text + " -> " + v);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
        v.performClick();
    }

    static void click(Activity a, int id) {
        java.util.List<android.view.View> v = all(a.getWindow().getDecorView(), id);
        System.out.println("CLICK " + id + " of " + v.size());
        v.get(0).performClick();
    }

    private static Activity next(Activity from) throws Exception {
        Intent i = AppDriver.nextStarted(from, 8000);
        if (i == null) { System.out.println("NOSCREEN from " + from.getClass().getSimpleName()); return null; }
        System.out.println("INTENT " + i + " " + i.getExtras());
        Activity a = AppDriver.open(i);
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("SCREEN " + AppDriver.screen(a));
        return a;
    }

    @Test
    public void xexplore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity home = AppDriver.home("student02", "pass2024");
        AppDriver.waitUntil(() -> false, 2000);
        home.findViewById(R.id.tab_homework).performClick();
        AppDriver.waitUntil(() -> false, 3000);
        System.out.println("HW " + AppDriver.screen(home));
        dialog();
        click(home, R.id.tv_remind);
        try { Activity test = next(home); } catch (Throwable t) { System.out.println("TESTFAIL " + t); }
        dialog();
        com.google.gson.JsonObject rec = com.google.gson.JsonParser.parseString("{'id':'9101','practice_type':'1','practice_id':'2','grade_id':'42','version_id':'28','unit':'2','complete_time':'2025-01-08 20:10:00','duration_time':'600','submit_time':'1970-01-01 00:00:00','score':'8','ascore':'12','comment':'','is_comment':'0','user_id':'10002','config':''}").getAsJsonObject();
        backend.store().list("practice_records").add(rec);
        com.google.gson.JsonObject rec2 = rec.deepCopy(); rec2.addProperty("id", "9102"); rec2.addProperty("score", "11"); rec2.addProperty("complete_time", "2025-01-08 21:10:00");
        backend.store().list("practice_records").add(rec2);
        String[][] rows = {{"90010201","3","3","0"},{"90010203","2","3","1"},{"90010202","6","6","0"}};
        int n = 0;
        for (String[] r : rows) {
            com.google.gson.JsonObject t = new com.google.gson.JsonObject();
            t.addProperty("id", "99" + (n++)); t.addProperty("practice_record_id", "9102"); t.addProperty("test_id", r[0]);
            t.addProperty("test_type", "1"); t.addProperty("item_order", "0"); t.addProperty("qsnum", "3"); t.addProperty("answer", "x");
            t.addProperty("score", r[1]); t.addProperty("ascore", r[2]); t.addProperty("user_id", "10002"); t.addProperty("is_right_type", r[3]);
            backend.store().list("test_records").add(t);
        }
        home.findViewById(R.id.tab_study).performClick();
        AppDriver.waitUntil(() -> false, 1000);
        home.findViewById(R.id.tab_homework).performClick();
        AppDriver.waitUntil(() -> false, 2000);
        click(home, R.id.tv_record);
        Activity detail = next(home);
        dialog();
        click(detail, R.id.fl_item);
        click(detail, R.id.tv_submit_test);
        System.out.println("POPUP " + AppDriver.popup());
        clickText(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "提交");
        AppDriver.waitUntil(() -> false, 3000);
        System.out.println("AFTER " + AppDriver.screen(detail));
        dialog();
        System.out.println("REC " + backend.store().find("practice_records", "id", "9102"));
        all(detail.getWindow().getDecorView(), R.id.fl_item).get(1).performClick();
        Activity result = next(detail);
        dialog();
        click(result, R.id.detail_button);
        Activity analysis = next(result);
        dialog();
        click(analysis, R.id.tv_again_exercise);
        Activity again = null;
        try { again = next(analysis); } catch (Throwable t) { System.out.println("TESTFAIL " + t); }
        dialog();
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void explore2() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity home = AppDriver.home("student02", "pass2024");
        AppDriver.waitUntil(() -> false, 2000);
        home.findViewById(R.id.tab_homework).performClick();
        AppDriver.waitUntil(() -> false, 3000);
        click(home, R.id.rl_all_subject_export);
        AppDriver.waitUntil(() -> false, 3000);
        System.out.println("ALLSUBJ " + AppDriver.screen(home));
        dialog();
        try { tap(home, "数学课后练习"); Activity rec = next(home); } catch (Throwable t) { System.out.println("FAIL1 " + t); }
        click(home, R.id.rl_tab_outside);
        AppDriver.waitUntil(() -> false, 3000);
        System.out.println("OUTSIDE " + AppDriver.screen(home));
        dialog();
        try { click(home, R.id.publish_homework); Activity cp = next(home); } catch (Throwable t) { System.out.println("FAIL2 " + t); }
        try { click(home, R.id.publish_paper); Activity sj = next(home);
            click(sj, R.id.theme_container); Activity bag = next(sj); } catch (Throwable t) { System.out.println("FAIL3 " + t); }
        System.out.println("SEEN " + backend.seen());
    }
}
