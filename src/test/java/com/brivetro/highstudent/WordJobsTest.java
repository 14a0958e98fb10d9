package com.brivetro.highstudent;

import android.app.Activity;
import android.content.Intent;

import com.brivetro.highstudent.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WordJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        com.brivetro.highstudent.data.remote.base.UrlString.TEST_RESOURCE_URL = "http://static.school-app.example/";
        com.brivetro.highstudent.data.remote.base.UrlString.TEST_RESOURCE_BOOK_URL = "http://static.school-app.example/book/";
        // The device plays any audio file as one second of sound.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // The user has allowed the app to manage files (Android 11+ "all files access").
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(92,
                app.getApplicationInfo().uid, app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    static Activity next(Activity from) throws Exception {
        Intent i = AppDriver.nextStarted(from, 8000);
        if (i == null) { System.out.println("NOSCREEN from " + from.getClass().getSimpleName()); return null; }
        System.out.println("INTENT " + i + " " + i.getExtras());
        Activity a = AppDriver.open(i);
        AppDriver.waitUntil(() -> false, 1000);
        System.out.println("SCREEN " + AppDriver.screen(a));
        return a;
    }

    static void dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : AppDriver.screenOf(d.getWindow().getDecorView())) + " TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " POPUP " + AppDriver.popup());
    }

    @Test
    public void j39() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        Activity r = AppDriver.open(new Intent(home, com.brivetro.highstudent.activity.ReciteWordsActivity.class));
        AppDriver.waitUntil(() -> false, 500);
        System.out.println("SCREEN " + AppDriver.screen(r));
        android.view.View learn = find(r.getWindow().getDecorView(), "开始学习");
        learn.performClick();
        AppDriver.waitUntil(() -> false, 2000);
        dialog();
        backend.store().find("accounts", "uid", "10001").addProperty("family_bound", true);
        learn.performClick();
        Activity l = next(r);
        AppDriver.waitUntil(() -> false, 1000);
        System.out.println("LEARN " + AppDriver.screen(l));
        l.findViewById(R.id.recite_learn_words_btn_lx).performClick();
        Activity p = next(l);
        System.out.println("PRACTICE " + AppDriver.screen(p));
        find(r.getWindow().getDecorView(), "单词测试").performClick();
        Activity t = next(r);
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("TEST " + AppDriver.screen(t));
        t.findViewById(R.id.A_button).performClick();
        t.findViewById(R.id.btn_c_submit).performClick();
        AppDriver.waitUntil(() -> false, 4500);
        System.out.println("TEST2 " + AppDriver.screen(t));
        t.findViewById(R.id.B_button).performClick();
        t.findViewById(R.id.btn_c_submit).performClick();
        AppDriver.waitUntil(() -> false, 4500);
        t.findViewById(R.id.btn_c_exit).performClick();
        System.out.println("finishing " + t.isFinishing());
        org.robolectric.Shadows.shadowOf(r).receiveResult(new Intent(r, t.getClass()), 0, null);
        Activity rec = next(r);
        AppDriver.waitUntil(() -> false, 4000);
        System.out.println("RECORD " + AppDriver.screen(rec));
        System.out.println("LEVELS " + backend.store().list("word_levels"));
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void j40() throws Exception {
        MainActivity home = AppDriver.home("zhouting", "zt2024");
        home.findViewById(R.id.tab_homework).performClick();
        AppDriver.waitUntil(() -> false, 3000);
        System.out.println("HW " + AppDriver.screen(home));
        android.widget.ListView lv = ((com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView) home.findViewById(R.id.worklist_listview)).getRefreshableView();
        lv.measure(0, 0); lv.layout(0, 0, 480, 4000);
        android.view.View row = null;
        for (int i = 0; i < lv.getChildCount(); i++) { if (AppDriver.screenOf(lv.getChildAt(i)).contains("Unit 1 单词作业")) row = lv.getChildAt(i); }
        System.out.println("ROW " + (row == null ? null : AppDriver.screenOf(row)));
        AppDriver.waitUntil(() -> false, 1200);
        row.findViewById(R.id.tv_remind).performClick();
        Activity p = next(home);
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("P " + AppDriver.screen(p));
        java.util.Map<String, String> meaning = java.util.Map.of("school", "学校", "teacher", "教师；老师", "friend", "朋友");
        for (int q = 0; q < 3; q++) {
            String shown = AppDriver.screen(p);
            System.out.println("Q " + shown);
            String word = shown.replaceAll(".*\\| (\\w+)的中文释义？.*", "$1");
            String want = "friend".equals(word) ? "X" : meaning.get(word);
            android.view.View opt = null;
            for (String l : new String[]{"A. ", "B. ", "C. "}) { android.view.View v = find(p.getWindow().getDecorView(), l + want); if (v != null) opt = v; }
            if (opt == null) opt = find(p.getWindow().getDecorView(), shown.contains("A. 朋友") ? "B. " : "A. ") ;
            if (opt == null) { for (String l : new String[]{"A. ", "B. ", "C. "}) { android.view.View v = findPrefix(p.getWindow().getDecorView(), l); if (v != null && !AppDriver.screenOf(v).contains("朋友")) opt = v; } }
            opt.performClick();
            AppDriver.waitUntil(() -> false, 500);
        }
        dialog();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), "保存").performClick();
        Activity t = next(p);
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println("T " + AppDriver.screen(t));
        dialog();
        t.findViewById(R.id.tvFragWListenRepeatRecord).performClick();
        AppDriver.waitUntil(() -> false, 1000);
        dialog();
        System.out.println("T finishing " + t.isFinishing());
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void j41() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        Activity b = AppDriver.open(new Intent(home, com.brivetro.highstudent.activity.BasicActivity.class).putExtra("style", 1));
        AppDriver.waitUntil(() -> false, 1500);
        System.out.println("B " + AppDriver.screen(b));
        for (int id : new int[]{R.id.text_view_linear, R.id.text_view_linear2, R.id.text_view_linear3}) {
            try {
                b.findViewById(id).performClick();
                b.findViewById(R.id.text_view_study).performClick();
                Activity w = next(b);
                dialog();
                if (w != null) {
                    AppDriver.waitUntil(() -> false, 3000);
                    System.out.println("W " + AppDriver.screen(w));
                }
            } catch (Throwable t) { System.out.println("FAIL " + t); t.printStackTrace(System.out); }
        }
        try {
            b.findViewById(R.id.basic_history).performClick();
            Activity h = next(b);
        } catch (Throwable t) { System.out.println("FAIL " + t); t.printStackTrace(System.out); }
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void j44() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        home.findViewById(R.id.tab_sync_questions).performClick();
        AppDriver.waitUntil(() -> false, 3000);
        System.out.println("SYNC " + AppDriver.screen(home));
        android.widget.GridView g = home.findViewById(R.id.study_grid);
        g.measure(0, 0); g.layout(0, 0, 480, 2000);
        System.out.println("GRID " + g.getChildCount() + " " + AppDriver.screenOf(g));
        for (int i = 0; i < g.getChildCount(); i++) {
            try {
                g.getChildAt(i).findViewById(R.id.convertView).performClick();
                Activity a = next(home);
                dialog();
                if (a != null) {
                    AppDriver.waitUntil(() -> false, 2500);
                    System.out.println("A " + AppDriver.screen(a));
                }
            } catch (Throwable t) { System.out.println("FAIL " + t); t.printStackTrace(System.out); }
        }
        for (String n : new String[]{"MemorizeWordsActivity"}) {
            try {
                Activity a = AppDriver.open(new Intent(home, Class.forName("com.brivetro.highstudent.activity." + n)));
                AppDriver.waitUntil(() -> false, 2500);
                System.out.println("A " + AppDriver.screen(a));
            } catch (Throwable t) { System.out.println("FAIL " + t); t.printStackTrace(System.out); }
        }
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void j41b() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        Activity b = AppDriver.open(new Intent(home, com.brivetro.highstudent.activity.BasicActivity.class).putExtra("style", 1));
        AppDriver.waitUntil(() -> false, 1000);
        b.findViewById(R.id.text_view_linear).performClick();
        find(b.getWindow().getDecorView(), "手动").performClick();
        b.findViewById(R.id.text_view_study).performClick();
        Activity w = next(b);
        for (int k = 0; k < 3; k++) {
            AppDriver.waitUntil(() -> false, 2500);
            if (k == 0) { w.findViewById(R.id.listenwrite_repeat).performClick(); AppDriver.waitUntil(() -> false, 2500); }
            System.out.println("W" + k + " " + AppDriver.screen(w));
            ((android.widget.EditText) w.findViewById(R.id.listenwrite_answer)).setText(k == 0 ? "school" : "xx");
            w.findViewById(R.id.listenwrite_next).performClick();
        }
        AppDriver.waitUntil(() -> false, 1500);
        System.out.println("W " + AppDriver.screen(w));
        w.findViewById(R.id.listenwrite_imageview).performClick();
        dialog();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("D " + AppDriver.screenOf(d.getWindow().getDecorView()));
        d.getWindow().getDecorView().findViewById(R.id.dialog_quit).performClick();
        Activity h = next(w);
        System.out.println("SEEN " + backend.seen());
    }

    static android.view.View findPrefix(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { android.view.View f = findPrefix(g.getChildAt(i), text); if (f != null) return f; }
        }
        return null;
    }

    static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { android.view.View f = find(g.getChildAt(i), text); if (f != null) return f; }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        AppDriver.waitUntil(() -> false, 1000);
        String[] names = System.getProperty("screens", "").split(",");
        for (String n : names) {
            if (n.isEmpty()) continue;
            try {
                Class<?> c = Class.forName("com.brivetro.highstudent.activity." + n);
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
                Activity a = AppDriver.open(i);
                AppDriver.waitUntil(() -> false, 1500);
                System.out.println("SCREEN " + AppDriver.screen(a));
            } catch (Throwable t) {
                System.out.println("FAIL " + n + ": " + t);
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                System.out.println("  ROOT " + c);
                for (StackTraceElement e : c.getStackTrace()) {
                    if (e.getClassName().startsWith("com.brivetro")) { System.out.println("   at " + e); }
                }
            }
        }
        System.out.println("SEEN " + backend.seen());
    }
}
