package com.brivetro.highstudent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetro.highstudent.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        com.brivetro.highstudent.data.remote.base.UrlString.TEST_RESOURCE_URL = "http://static.school-app.example/";
        com.brivetro.highstudent.data.remote.base.UrlString.TEST_RESOURCE_BOOK_URL = "http://static.school-app.example/book/";
    }

    interface Step { void run() throws Exception; }

    private static void step(String name, Step s) {
        try { s.run(); } catch (Throwable t) { System.out.println("STEPFAIL " + name + ": " + t); t.printStackTrace(System.out); }
    }

    private static Activity next(Activity from) throws Exception {
        Intent i = AppDriver.nextStarted(from, 8000);
        if (i == null) { System.out.println("NOSCREEN from " + from.getClass().getSimpleName()); dialog(); return null; }
        System.out.println("INTENT " + i + " " + i.getExtras());
        Activity a = AppDriver.open(i);
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("SCREEN " + AppDriver.screen(a));
        return a;
    }

    private static void dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : AppDriver.screenOf(d.getWindow().getDecorView())) + " TOAST " + ShadowToast.getTextOfLatestToast() + " POPUP " + AppDriver.popup());
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = find(((ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
        return null;
    }

    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) { System.out.println("NOTEXT " + text); return; }
        while (v != null && !v.hasOnClickListeners()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) v.getParent();
                int pos = a.getPositionForView(v);
                a.performItemClick(v, pos, a.getItemIdAtPosition(pos));
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) { System.out.println("NOCLICK " + text); return; }
        v.performClick();
    }

    private static void settle() { AppDriver.waitUntil(() -> false, 1500); }

    /** The test's own purchase: the VIP course (catalogue course 2), paid by the user until 2099. */
    private void vip(String uid) {
        com.google.gson.JsonObject mine = new com.google.gson.JsonObject();
        for (String[] kv : new String[][]{{"id", "1"}, {"user_id", uid}, {"course_id", "2"}, {"course_type", "5"}, {"pay_status", "1"}, {"status", "1"}, {"start_time", "2024-09-01 00:00:00"}, {"active_time", "2024-09-01 00:00:00"}, {"end_time", "2099-09-01 00:00:00"}, {"course_alias", "VIP"}}) mine.addProperty(kv[0], kv[1]);
        backend.store().list("user_courses").add(mine);
    }

    @Test
    public void deep() throws Exception {
        vip("10001");
        MainActivity home = AppDriver.home("student01", "abc123");
        settle();
        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.tab_sync_questions).performClick(); settle();
        tap(root, "更多智能专项"); Activity a = next(home);
        if (a == null) return;
        View r = a.getWindow().getDecorView();
        step("start", () -> { a.findViewById(R.id.btn_start_zacatice).performClick(); settle(); next(a); });
        step("tab0item", () -> { tap(r, "specialty detail"); settle(); next(a); });
        step("tab1", () -> { a.findViewById(R.id.rb_test).performClick(); settle(); System.out.println("SCREEN " + AppDriver.screen(a)); });
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void gaokao() throws Exception {
        vip("10001");
        MainActivity home = AppDriver.home("student01", "abc123");
        settle();
        home.findViewById(R.id.tab_study).performClick(); settle();
        home.findViewById(R.id.tv_gaokao).performClick(); Activity a = next(home);
        View r = a.getWindow().getDecorView();
        step("learn", () -> { tap(r, "开始学习"); next(a); });
        step("direct", () -> { r.findViewById(R.id.tv_action_2).performClick(); settle(); next(a); });
        step("expand", () -> { r.findViewById(R.id.rl_layout).performClick(); settle(); System.out.println("SCREEN " + AppDriver.screen(a)); });
        step("detail", () -> { r.findViewById(R.id.tv_action_3).performClick(); settle(); next(a); });
        step("practice", () -> { r.findViewById(R.id.tv_practice).performClick(); settle(); next(a); });
        step("kl", () -> { ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1); settle(); System.out.println("SCREEN " + AppDriver.screen(a)); tap(r, "一般过去时"); next(a); });
        System.out.println("SEEN " + backend.seen());
    }

    /** A finished practice as the stand-in holds it after upload: tests as "id:score/ascore". */
    private void practised(String uid, String type, String id, String time, String... tests) {
        com.google.gson.JsonObject record = new com.google.gson.JsonObject();
        String rid = String.valueOf(7000 + backend.store().list("practice_records").size());
        for (String[] kv : new String[][]{{"id", rid}, {"practice_type", type}, {"practice_id", id}, {"grade_id", "42"}, {"version_id", "28"}, {"unit", "00000101"}, {"complete_time", time}, {"submit_time", time}, {"duration_time", "300"}, {"user_id", uid}}) record.addProperty(kv[0], kv[1]);
        backend.store().list("practice_records").add(record);
        for (String t : tests) {
            String[] p = t.split("[:/]");
            com.google.gson.JsonObject row = new com.google.gson.JsonObject();
            for (String[] kv : new String[][]{{"id", rid + p[0]}, {"practice_record_id", rid}, {"test_id", p[0]}, {"item_order", "0"}, {"answer", "x"}, {"score", p[1]}, {"ascore", p[2]}, {"user_id", uid}}) row.addProperty(kv[0], kv[1]);
            backend.store().list("test_records").add(row);
        }
    }

    @Test
    public void analysis() throws Exception {
        vip("10001");
        practised("10001", "3", "61", "2025-03-01 10:00:00", "90010101:0/3", "90010102:3/3", "90010103:1/3", "90010104:3/3");
        MainActivity home = AppDriver.home("student01", "abc123");
        settle();
        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.tab_study).performClick(); settle();
        System.out.println("COURSES " + new com.brivetro.highstudent.data.LocalDataDao().getUserCourses(10001));
        for (android.database.sqlite.SQLiteDatabase db : new android.database.sqlite.SQLiteDatabase[]{com.brivetro.highstudent.app.MyApplication.getInstance().getRecordDatabase(), com.brivetro.highstudent.config.DatabaseManager.getInstance().getRecordDatabase()}) { for (String t : new String[]{"ts_course", "ts_user_course"}) { android.database.Cursor c = db.rawQuery("select * from " + t, null); System.out.println("DB " + db.getPath() + " " + t + " " + android.database.DatabaseUtils.dumpCursorToString(c).replace("\n", " ")); } }
        tap(root, "学情分析"); Activity a = next(home);
        if (a == null) return;
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("SCREEN " + AppDriver.screen(a));
        for (int i : new int[]{R.id.dsf_t_student_record, R.id.dsf_t_subject_brush_record, R.id.dsf_t_knowledge_grasp_record, R.id.dsf_t_knowledge_breakthrough, R.id.dsf_t_exercise_err_analysis, R.id.dsf_t_knowledge_record}) {
            step("menu" + i, () -> { a.findViewById(R.id.tv_title).performClick(); settle();
                android.widget.PopupWindow w = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                w.getContentView().findViewById(i).performClick(); AppDriver.waitUntil(() -> false, 2500);
                System.out.println("MENU " + a.getResources().getResourceEntryName(i) + " SCREEN " + AppDriver.screen(a)); });
        }
        System.out.println("SEEN " + backend.seen());
    }

    static String now(int daysAgo) { return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - daysAgo * 86400000L)); }

    @Test
    public void report() throws Exception {
        practised("10001", "3", "61", now(2), "90010101:0/3", "90010102:3/3", "90010103:3/3", "90010104:3/3");
        practised("10001", "1", "1", now(1), "90010101:3/3", "90010201:0/3");
        MainActivity home = AppDriver.home("student01", "abc123");
        settle();
        home.openMine(); Activity m = next(home);
        m.findViewById(R.id.mylearningreport).performClick(); Activity a = next(m);
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("SCREEN " + AppDriver.screen(a));
        step("month", () -> { a.findViewById(R.id.range_month).performClick(); AppDriver.waitUntil(() -> false, 2000); System.out.println("SCREEN " + AppDriver.screen(a)); });
        step("details", () -> { androidx.recyclerview.widget.RecyclerView rv = a.findViewById(R.id.report_list); System.out.println("RV " + rv.getChildCount());
            tap(a.getWindow().getDecorView(), "查看详情"); Activity d = next(a); });
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void classroom() throws Exception {
        MainActivity home = AppDriver.home("sunyue07", "forgot99");
        settle();
        home.openMine(); Activity m = next(home);
        m.findViewById(R.id.my_classroomLayout).performClick(); Activity a = next(m);
        step("detail", () -> { tap(a.getWindow().getDecorView(), "Unit 1 课堂小测"); Activity d = next(a); });
        step("hw", () -> { home.findViewById(R.id.tab_homework).performClick(); AppDriver.waitUntil(() -> false, 3000); System.out.println("HW " + AppDriver.screen(home));
            View rec = home.findViewById(R.id.tv_record); rec.performClick(); Activity p = next(home);
            if (p != null) { System.out.println("IDS " + dumpIds(p.getWindow().getDecorView())); p.findViewById(R.id.tv_call_practice).performClick(); Activity ro = next(p); if (ro != null) System.out.println("IDS " + dumpIds(ro.getWindow().getDecorView())); } });
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void bank() throws Exception {
        vip("10001");
        practised("10001", "3", "61", now(2), "90010101:0/3", "90010102:3/3", "90010103:1/3", "90010104:3/3");
        MainActivity home = AppDriver.home("student01", "abc123");
        settle();
        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.tab_study).performClick(); settle();
        tap(root, "错题库"); Activity a = next(home);
        if (a == null) return;
        View r = a.getWindow().getDecorView();
        System.out.println("IDS " + dumpIds(r));
        step("retry", () -> { android.widget.ListView lv = r.findViewById(R.id.listView); lv.performItemClick(lv.getChildAt(0), 0, 0); settle(); System.out.println("SEL " + AppDriver.screen(a)); lv.getChildAt(0).findViewById(R.id.tv_retry).performClick(); settle(); Activity w = next(a); if (w != null) { AppDriver.waitUntil(() -> false, 3000); System.out.println("WAR " + AppDriver.screen(w)); } });
        step("tk", () -> { r.findViewById(R.id.chapter).performClick(); settle(); Activity w = next(a); if (w != null) { AppDriver.waitUntil(() -> false, 3000); System.out.println("WAR " + AppDriver.screen(w)); } });
        step("fine", () -> { r.findViewById(R.id.tabFine).performClick(); settle(); System.out.println("FINE " + AppDriver.screen(a)); System.out.println("IDS " + dumpIds(r)); });
        step("personal", () -> { r.findViewById(R.id.tabPersonal).performClick(); settle(); System.out.println("PERS " + AppDriver.screen(a)); System.out.println("IDS " + dumpIds(r)); });
        step("generate", () -> { r.findViewById(R.id.btnZhicheQuestionBank).performClick(); settle(); next(a); });
        System.out.println("SEEN " + backend.seen());
    }

    static String dumpIds(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getId() > 0 && v.getVisibility() == View.VISIBLE) { try { b.append(v.getResources().getResourceEntryName(v.getId())).append(v.hasOnClickListeners() ? "*" : "").append(' '); } catch (Exception e) { } }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dumpIds(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void points() throws Exception {
        vip("10001");
        practised("10001", "3", "61", now(2), "90010101:0/3", "90010102:3/3", "90010103:1/3", "90010104:3/3");
        MainActivity home = AppDriver.home("student01", "abc123");
        settle();
        View root = home.getWindow().getDecorView();
        step("sync", () -> { home.findViewById(R.id.tab_sync_questions).performClick(); settle();
            android.widget.GridView g = home.findViewById(R.id.study_grid); System.out.println("STUDYGRID " + g.getChildCount() + " " + (g.getAdapter() == null ? -1 : g.getAdapter().getCount()) + " " + AppDriver.screen(home)); });
        step("unit", () -> { tap(root, "更多智能专项"); Activity a = next(home);
            a.findViewById(R.id.rb_test).performClick(); settle(); System.out.println("IDS " + dumpIds(a.getWindow().getDecorView()));
            tap(a.getWindow().getDecorView(), "shijuan preview"); Activity p = next(a);
            if (p != null) { System.out.println("IDS " + dumpIds(p.getWindow().getDecorView())); } });
        step("study", () -> { home.findViewById(R.id.tab_study).performClick(); settle(); tap(root, "背单词"); Activity t = next(home);
            if (t != null) System.out.println("IDS " + dumpIds(t.getWindow().getDecorView())); });
        step("study2", () -> { home.findViewById(R.id.rl_zxp).performClick(); Activity t = next(home);
            if (t != null) System.out.println("IDS " + dumpIds(t.getWindow().getDecorView())); });
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void words() throws Exception {
        vip("10001");
        MainActivity home = AppDriver.home("student01", "abc123");
        settle();
        View root = home.getWindow().getDecorView();
        step("sync", () -> { home.findViewById(R.id.tab_sync_questions).performClick(); settle();
            android.widget.GridView g = home.findViewById(R.id.study_grid); System.out.println("STUDYGRID " + g.getChildCount() + " " + AppDriver.screen(home));
            for (int i = 0; i < g.getChildCount(); i++) System.out.println("CELL " + i + " " + AppDriver.screenOf(g.getChildAt(i)));
        });
        step("testwords", () -> { tap(root, "背单词"); Activity t = next(home);
            if (t != null) System.out.println("IDS " + dumpIds(t.getWindow().getDecorView())); });
        step("homework", () -> { home.findViewById(R.id.tab_homework).performClick(); AppDriver.waitUntil(() -> false, 3000); System.out.println("HW " + AppDriver.screen(home)); System.out.println("IDS " + dumpIds(root)); });
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void practise() throws Exception {
        vip("10001");
        practised("10001", "3", "61", now(2), "90010101:0/3", "90010102:3/3", "90010103:1/3", "90010104:3/3");
        MainActivity home = AppDriver.home("student01", "abc123");
        settle();
        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.tab_sync_questions).performClick(); settle();
        tap(root, "更多智能专项"); Activity a = next(home);
        a.findViewById(R.id.btn_start_zacatice).performClick(); settle(); Activity test = next(a);
        android.webkit.WebView web = test.findViewById(R.id.web);
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        com.brivetro.highstudent.activity.TestActivity.JsToAndroid js = (com.brivetro.highstudent.activity.TestActivity.JsToAndroid) org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("jsToAndroid");
        js.setDone(1); js.setDone(2); js.setDone(3);
        test.findViewById(R.id.speaking_btn).performClick(); AppDriver.waitUntil(() -> false, 500);
        System.out.println("POP " + AppDriver.popup());
        tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        System.out.println("URL " + org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        js.returnanswers(new String[]{"2", "3", "1"});
        Activity result = next(test);
        AppDriver.waitUntil(() -> false, 4000);
        System.out.println("RESULT " + (result == null ? null : AppDriver.screen(result)));
        System.out.println("RECORDS " + backend.store().list("practice_records"));
        System.out.println("SEEN " + backend.seen());
    }
}
