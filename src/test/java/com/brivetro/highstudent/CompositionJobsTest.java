package com.brivetro.highstudent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetro.highstudent.activity.*;
import com.brivetro.highstudent.fragment.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CompositionJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
    }

    interface Step { void run() throws Exception; }

    private static void step(String name, Step s) {
        try {
            s.run();
        } catch (Throwable t) {
            System.out.println("STEPFAIL " + name + ": " + t);
            t.printStackTrace(System.out);
        }
    }

    static Activity next(Activity from) throws Exception {
        Intent i = AppDriver.nextStarted(from, 8000);
        if (i == null) { System.out.println("NOSCREEN from " + from.getClass().getSimpleName()); return null; }
        System.out.println("START " + i);
        Activity a = AppDriver.open(i);
        AppDriver.waitUntil(() -> false, 1500);
        System.out.println("SCREEN " + AppDriver.screen(a));
        return a;
    }

    static void dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : AppDriver.screenOf(d.getWindow().getDecorView())) + " TOAST " + ShadowToast.getTextOfLatestToast() + " POPUP " + AppDriver.popup());
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { View f = find(g.getChildAt(i), text); if (f != null) return f; }
        }
        return null;
    }

    static void tapPopup(String text) {
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View b = find(w.getContentView(), text);
        System.out.println("TAP " + text + " -> " + (b != null));
        b.performClick();
        AppDriver.waitUntil(() -> false, 1500);
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity home = AppDriver.home("student01", "abc123");
        AppDriver.waitUntil(() -> false, 1000);
        step("batch", () -> {
            home.findViewById(R.id.tab_famous).performClick();
            AppDriver.waitUntil(() -> false, 1000);
            home.findViewById(2131298413).performClick();
            Activity b = next(home);
        });
        step("self", () -> {
            Activity g = AppDriver.launch(GradingExamplesActivity.class, new Intent());
            System.out.println("SCREEN " + AppDriver.screen(g));
            g.findViewById(R.id.tv_common).performClick();
            Activity r = next(g);
            r.findViewById(R.id.txt_click).performClick();
            Activity e = next(r);
            ((EditText) e.findViewById(R.id.et_title_content)).setText("My Weekend");
            ((EditText) e.findViewById(R.id.et_answer_content)).setText("Last weekend i visited my grandmother. However we played a game together.\nShe was very happy.");
            e.findViewById(R.id.tv_submit).performClick();
            AppDriver.waitUntil(() -> false, 2000);
            dialog();
            System.out.println("SCREEN " + AppDriver.screen(r));
            android.widget.ListView lv = ((com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView) r.findViewById(R.id.listview)).getRefreshableView();
            lv.measure(0, 0); lv.layout(0, 0, 480, 2000);
            System.out.println("ROWS " + lv.getChildCount() + AppDriver.screenOf(lv));
            View row = lv.getChildAt(lv.getHeaderViewsCount());
            AppDriver.waitUntil(() -> false, 1100);
            row.findViewById(R.id.fen1).performClick();
            AppDriver.waitUntil(() -> false, 2000);
            dialog();
            tapPopup("立即申请");
            dialog();
            AppDriver.waitUntil(() -> false, 1100);
            row.findViewById(R.id.fen1).performClick();
            Activity rv = next(r);
            AppDriver.waitUntil(() -> false, 2000);
            System.out.println("SCREEN " + AppDriver.screen(rv));
            rv.findViewById(R.id.tab_experts_rl).performClick();
            AppDriver.waitUntil(() -> false, 2000);
            System.out.println("SCREEN " + AppDriver.screen(rv));
            rv.findViewById(R.id.yes_apply_fragment_ai_review_course_free).performClick();
            AppDriver.waitUntil(() -> false, 2000);
            dialog();
            tapPopup("查看规则");
            Activity rule = next(rv);
            AppDriver.waitUntil(() -> false, 6500);
            System.out.println("SCREEN " + AppDriver.screen(rule));
            rule.findViewById(R.id.agree_button).performClick();
            AppDriver.waitUntil(() -> false, 2000);
            dialog();
            com.google.gson.JsonObject c = com.google.gson.JsonParser.parseString("{\"id\":\"1\",\"user_id\":\"10001\",\"course_name\":\"AI批改5篇\",\"course_type\":\"10\",\"type\":\"2\",\"total_num\":\"5\",\"use_num\":\"0\",\"create_time\":\"2025-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\",\"description\":\"AI\"}").getAsJsonObject();
            backend.store().list("composition_courses").add(c);
            rv.findViewById(R.id.yes_apply_fragment_ai_review_course_free).performClick();
            AppDriver.waitUntil(() -> false, 2000);
            dialog();
            tapPopup("立即申请");
            dialog();
            rv.findViewById(R.id.tab_experts_rl).performClick();
            AppDriver.waitUntil(() -> false, 2000);
            System.out.println("SCREEN " + AppDriver.screen(rv));
            AppDriver.png(rv, "ai");
            step("sentences", () -> {
                rv.findViewById(R.id.details_button).performClick();
                Activity sc = next(rv);
                sc.findViewById(R.id.btn_score).performClick();
                AppDriver.waitUntil(() -> false, 500);
                Dialog d = ShadowDialog.getLatestDialog();
                View dv = d.getWindow().getDecorView();
                System.out.println("EVAL " + AppDriver.screenOf(dv));
                ((android.widget.RadioButton) dv.findViewById(R.id.rb_four)).setChecked(true);
                ((EditText) dv.findViewById(R.id.et_comment)).setText("Useful comments");
                dv.findViewById(R.id.tv_submit).performClick();
                AppDriver.waitUntil(() -> false, 2000);
                dialog();
            });
            step("detail", () -> {
                rv.findViewById(R.id.detail_button_layout).performClick();
                Activity ad = next(rv);
                AppDriver.png(ad, "aidetail");
                android.widget.GridView gv = ad.findViewById(R.id.gv_noun);
                System.out.println("GRID " + gv);
            });
            step("expert", () -> {
                rv.findViewById(R.id.tab_experts_free_rl).performClick();
                AppDriver.waitUntil(() -> false, 2000);
                System.out.println("SCREEN " + AppDriver.screen(rv));
            });
        });
        System.out.println("SEEN " + backend.seen());
    }

    static com.google.gson.JsonObject json(String s) { return com.google.gson.JsonParser.parseString(s).getAsJsonObject(); }

    static android.widget.ListView laid(android.widget.ListView lv) { lv.measure(0, 0); lv.layout(0, 0, 480, 3000); return lv; }

    @Test
    public void explore2() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity home = AppDriver.home("student01", "abc123");
        backend.store().list("composition_courses").add(json("{\"id\":\"1\",\"user_id\":\"10001\",\"course_name\":\"AI批改5篇\",\"course_type\":\"10\",\"type\":\"2\",\"total_num\":\"5\",\"use_num\":\"1\",\"create_time\":\"2025-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\",\"description\":\"AI批改5篇\"}"));
        backend.store().list("composition_courses").add(json("{\"id\":\"2\",\"user_id\":\"10001\",\"course_name\":\"精细批改3篇\",\"course_type\":\"11\",\"type\":\"3\",\"total_num\":\"3\",\"use_num\":\"0\",\"create_time\":\"2025-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\",\"description\":\"精细批改3篇\"}"));
        step("meal", () -> {
            Activity m = AppDriver.launch(CompositionMealActivity.class, new Intent());
            AppDriver.waitUntil(() -> false, 1500);
            System.out.println("SCREEN " + AppDriver.screen(m));
            android.widget.ListView lv = laid(m.findViewById(2131297819));
            System.out.println("ROWS " + lv.getChildCount());
            lv.getChildAt(0).findViewById(R.id.popup_message_layout).performClick();
            Activity u = next(m);
            m.findViewById(R.id.buy_essay).performClick();
            Activity b = next(m);
            dialog();
            b.findViewById(R.id.tv_compare_essay).performClick();
            next(b);
            b.findViewById(R.id.tv_buy).performClick();
            AppDriver.waitUntil(() -> false, 500);
            dialog();
        });
        step("rule", () -> {
            Activity r = AppDriver.launch(CompositionCourseRuleActivity.class, new Intent());
            System.out.println("SCREEN " + AppDriver.screen(r));
        });
        step("study", () -> {
            Activity c = AppDriver.launch(CompositionActivity.class, new Intent());
            System.out.println("SCREEN " + AppDriver.screen(c));
            android.widget.ExpandableListView ev = c.findViewById(R.id.ev_parts_list);
            ev.expandGroup(0);
            ev.measure(0, 0); ev.layout(0, 0, 480, 3000);
            System.out.println("EXP " + AppDriver.screenOf(ev));
            ev.performItemClick(ev.getChildAt(1), 1, ev.getItemIdAtPosition(1));
            next(c);
        });
        step("history", () -> {
            Activity h = AppDriver.launch(CompositionHistoryActivity.class, new Intent());
            AppDriver.waitUntil(() -> false, 1500);
            System.out.println("SCREEN " + AppDriver.screen(h));
        });
        step("batch", () -> {
            home.findViewById(R.id.tab_famous).performClick();
            AppDriver.waitUntil(() -> false, 500);
            home.findViewById(2131298413).performClick();
            Activity b = next(home);
            b.findViewById(R.id.tv_submit).performClick();
            AppDriver.waitUntil(() -> false, 300);
            dialog();
            backend.store().object("ocr_texts").addProperty("next", "My hometown is a small town. It is very beautiful.");
            b.findViewById(R.id.tv_essay_photo).performClick();
            AppDriver.waitUntil(() -> false, 300);
            Dialog d = ShadowDialog.getLatestDialog();
            System.out.println("PICK " + AppDriver.screenOf(d.getWindow().getDecorView()));
        });
        step("record", () -> {
            backend.store().list("practice_records").add(json("{\"id\":\"7001\",\"practice_type\":\"8\",\"practice_id\":\"90010106\",\"grade_id\":\"42\",\"version_id\":\"28\",\"unit\":\"00000101\",\"complete_time\":\"2025-03-01 10:00:00\",\"duration_time\":\"600\",\"submit_time\":\"2025-03-01 10:00:00\",\"score\":\"9\",\"ascore\":\"15\",\"comment\":\"\",\"is_comment\":\"0\",\"user_id\":\"10001\",\"config\":\"\"}"));
            backend.store().list("test_records").add(json("{\"id\":\"7101\",\"practice_record_id\":\"7001\",\"test_id\":\"90010106\",\"test_type\":\"1\",\"qstype\":\"2701\",\"item_order\":\"0\",\"qsnum\":\"1\",\"answer\":\"My school is big. i like my teachers.\",\"score\":\"9\",\"ascore\":\"15\",\"user_id\":\"10001\",\"is_right_type\":\"1\"}"));
            Activity w = AppDriver.launch(WriteCompositionRecordActivity.class, new Intent().putExtra("testId", "90010106"));
            AppDriver.waitUntil(() -> false, 2000);
            System.out.println("SCREEN " + AppDriver.screen(w));
        });
        System.out.println("SEEN " + backend.seen());
    }

    @Test
    public void explore3() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity home = AppDriver.home("student01", "abc123");
        step("batch", () -> {
            home.findViewById(R.id.tab_famous).performClick();
            AppDriver.waitUntil(() -> false, 500);
            home.findViewById(2131298413).performClick();
            Activity b = next(home);
            backend.store().object("ocr_texts").addProperty("next", "My hometown is a small town. It is very beautiful.");
            b.findViewById(R.id.tv_essay_photo).performClick();
            AppDriver.waitUntil(() -> false, 300);
            Dialog d = ShadowDialog.getLatestDialog();
            find(d.getWindow().getDecorView(), "从相册选择").performClick();
            Intent pick = shadowOf(b).getNextStartedActivityForResult().intent;
            System.out.println("PICKINTENT " + pick);
            android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            android.net.Uri uri = android.net.Uri.parse("content://media/external/images/1");
            shadowOf(b.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(out.toByteArray()));
            shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            AppDriver.waitUntil(() -> false, 4000);
            System.out.println("SCREEN " + AppDriver.screen(b));
            dialog();
        });
        step("record", () -> {
            backend.store().list("practice_records").add(json("{\"id\":\"7001\",\"practice_type\":\"8\",\"practice_id\":\"90010106\",\"grade_id\":\"42\",\"version_id\":\"28\",\"unit\":\"00000101\",\"complete_time\":\"2025-03-01 10:00:00\",\"duration_time\":\"600\",\"submit_time\":\"2025-03-01 10:00:00\",\"score\":\"9\",\"ascore\":\"15\",\"comment\":\"\",\"is_comment\":\"0\",\"user_id\":\"10001\",\"config\":\"\"}"));
            backend.store().list("test_records").add(json("{\"id\":\"7101\",\"practice_record_id\":\"7001\",\"test_id\":\"90010106\",\"test_type\":\"1\",\"qstype\":\"2701\",\"item_order\":\"0\",\"qsnum\":\"1\",\"answer\":\"My school is big. i like my teachers.\",\"score\":\"9\",\"ascore\":\"15\",\"user_id\":\"10001\",\"is_right_type\":\"1\"}"));
            Activity w = AppDriver.launch(WriteCompositionRecordActivity.class, new Intent().putExtra("testId", "90010106"));
            AppDriver.waitUntil(() -> false, 2000);
            android.widget.ListView lv = laid(w.findViewById(R.id.lv));
            lv.getChildAt(0).findViewById(R.id.composition_first_review).performClick();
            Activity rv = next(w);
            AppDriver.waitUntil(() -> false, 1100);
            lv.getChildAt(0).findViewById(R.id.composition_third_review).performClick();
            Activity rv3 = next(w);
            rv3.findViewById(2131299315).performClick();
            AppDriver.waitUntil(() -> false, 1500);
            dialog();
            tapPopup("下次再说");
            Activity h = AppDriver.launch(CompositionHistoryActivity.class, new Intent());
            AppDriver.waitUntil(() -> false, 1500);
            android.widget.ListView hl = laid(h.findViewById(R.id.list_view));
            System.out.println("HIST " + AppDriver.screenOf(hl));
        });
        step("illegal", () -> {
            Activity il = AppDriver.launch(IllegalCharactersInCompositionActivity.class, new Intent().putExtra("text", "I like 苹果."));
            System.out.println("SCREEN " + AppDriver.screen(il));
            android.webkit.WebView wv = il.findViewById(R.id.id_textarea_keyboard_provision_illegal_characters);
            Object bridge = shadowOf(wv).getJavascriptInterface("android");
            bridge.getClass().getMethod("requestText", String.class).invoke(bridge, "I like apples.");
            AppDriver.waitUntil(() -> false, 500);
            dialog();
        });
        System.out.println("SEEN " + backend.seen());
    }

    /** Writes an own essay from the self-assessment list and returns to the list. */
    static void write(Activity list, String title, String text) throws Exception {
        View add = list.findViewById(R.id.iv_one_add).getVisibility() == View.VISIBLE ? list.findViewById(R.id.iv_one_add) : list.findViewById(R.id.txt_click);
        add.performClick();
        Activity e = next(list);
        ((EditText) e.findViewById(R.id.et_title_content)).setText(title);
        ((EditText) e.findViewById(R.id.et_answer_content)).setText(text);
        e.findViewById(R.id.tv_submit).performClick();
        AppDriver.waitUntil(e::isFinishing, 5000);
        AppDriver.waitUntil(() -> false, 800);
    }

    @Test
    public void explore4() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity home = AppDriver.home("student01", "abc123");
        backend.store().list("composition_courses").add(json("{\"id\":\"1\",\"user_id\":\"10001\",\"course_name\":\"AI批改5篇\",\"course_type\":\"10\",\"type\":\"2\",\"total_num\":\"5\",\"use_num\":\"0\",\"create_time\":\"2025-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\",\"description\":\"AI批改5篇\"}"));
        backend.store().list("composition_courses").add(json("{\"id\":\"2\",\"user_id\":\"10001\",\"course_name\":\"精细批改3篇\",\"course_type\":\"11\",\"type\":\"3\",\"total_num\":\"3\",\"use_num\":\"0\",\"create_time\":\"2025-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\",\"description\":\"精细批改3篇\"}"));
        Activity list = AppDriver.launch(CompositionSelfRecordActivity.class, new Intent());
        AppDriver.waitUntil(() -> false, 1000);
        write(list, "My Weekend", "Last weekend i visited my grandmother. However we played a game together.\nShe was very happy.");
        write(list, "My School", "My school is very big. There are many trees and flowers in it.");
        System.out.println("LIST " + AppDriver.screen(list));
        step("history", () -> {
            Activity h = AppDriver.launch(CompositionHistoryActivity.class, new Intent());
            AppDriver.waitUntil(() -> false, 1500);
            android.widget.ListView hl = laid(h.findViewById(R.id.list_view));
            System.out.println("HIST " + hl.getChildCount() + AppDriver.screenOf(hl));
            View apply = find(hl.getChildAt(0), "申请批改");
            apply.performClick();
            AppDriver.waitUntil(() -> false, 1500);
            dialog();
            tapPopup("立即申请");
            dialog();
            System.out.println("HIST " + hl.getChildCount() + AppDriver.screenOf(laid(hl)));
            ((android.widget.RadioButton) h.findViewById(R.id.type_luntun)).setChecked(true);
            AppDriver.waitUntil(() -> false, 1500);
            System.out.println("HIST1 " + AppDriver.screenOf(laid(hl)));
        });
        step("expert", () -> {
            android.widget.ListView lv = ((com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
            laid(lv);
            AppDriver.waitUntil(() -> false, 1100);
            lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.fen3).performClick();
            Activity rv = next(list);
            rv.findViewById(2131299315).performClick();
            AppDriver.waitUntil(() -> false, 1500);
            dialog();
            tapPopup("立即申请");
            dialog();
            rv.findViewById(R.id.tab_experts_free_rl).performClick();
            AppDriver.waitUntil(() -> false, 1500);
            System.out.println("SCREEN " + AppDriver.screen(rv));
            rv.findViewById(R.id.tab_experts_rl).performClick();
            AppDriver.waitUntil(() -> false, 1500);
            rv.findViewById(R.id.yes_apply_fragment_ai_review_course_free).performClick();
            AppDriver.waitUntil(() -> false, 1500);
            dialog();
            tapPopup("立即申请");
            rv.findViewById(R.id.tab_experts_rl).performClick();
            AppDriver.waitUntil(() -> false, 1500);
            rv.findViewById(R.id.detail_button_layout).performClick();
            Activity ad = next(rv);
            android.widget.GridView gv = ad.findViewById(R.id.gv_noun);
            gv.measure(0, 0); gv.layout(0, 0, 480, 800);
            gv.performItemClick(gv.getChildAt(0), 0, 0);
            Activity wd = next(ad);
            AppDriver.waitUntil(() -> false, 1500);
            androidx.recyclerview.widget.RecyclerView rc = wd.findViewById(R.id.rcy_words_detail);
            rc.measure(0, 0); rc.layout(0, 0, 480, 2000);
            System.out.println("WORDS " + AppDriver.screenOf(rc));
        });
        System.out.println("SEEN " + backend.seen());
    }
}
