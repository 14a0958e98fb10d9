/*
 * Robolectric tests that drive the student app through its homework screens against a local
 * backend whose JSON store each test seeds or edits first. Every test builds on a fresh backend
 * from `start()`, logs a student in through `AppDriver`, and moves screen to screen by checking
 * the intent each screen starts and opening it with `next()`. Views are found by id or by shown
 * text, tapped through their rows, and lists are read through their adapters. Each test then
 * checks the screen text, toasts, popups, the test player's intent extras and the backend's
 * records after the app has acted.
 */
package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.activity.CustomCaptureActivity;
import com.brivetro.highstudent.activity.DetailHomeWorkActivity;
import com.brivetro.highstudent.activity.ExamineKnowledgeActivity;
import com.brivetro.highstudent.activity.ExamPaperViewingAllActivity;
import com.brivetro.highstudent.activity.FindExamActivity;
import com.brivetro.highstudent.activity.HomeworkAllSubjectRecordActivity;
import com.brivetro.highstudent.activity.HomeworkOutsideCpActivity;
import com.brivetro.highstudent.activity.HomeworkOutsideSjActivity;
import com.brivetro.highstudent.activity.FreeforHomeworkTestActivity;
import com.brivetro.highstudent.activity.HomeworkPracticeDetailActivity;
import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MicroLectureVideoActivity;
import com.brivetro.highstudent.activity.MineActivity;
import com.brivetro.highstudent.activity.MyClassActivity;
import com.brivetro.highstudent.activity.PaperPracticeDetailActivity;
import com.brivetro.highstudent.activity.ResultActivity;
import com.brivetro.highstudent.activity.ScanActivity;
import com.brivetro.highstudent.activity.SplashActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.activity.TestPaperBagActivity;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.request.params.ResourceParams;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
import com.brivetro.highstudent.view.CakeView2;
import com.brivetro.highstudent.view.MyJzvdStd;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.PageWebView;
import standin.StandInServer;

/**
 * J27-J31: the homework lists, a homework's attempts and hand-in, the analysis of a handed-in
 * homework, out-of-school homework and paper packages, and the exam papers, each reached from the
 * home screen of a logged-in student (student02, a free user unless a test gives a course).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {
    /**
     * The `submit_time` that marks an attempt as not handed in. Tests compare a stored record
     * against it to tell whether a hand-in reached the server.
     */
    private static final String UNSUBMITTED = "1970-01-01 00:00:00";
    /**
     * Rebuilt before every test, so store edits made by one test never reach another.
     */
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        // Each test starts from a newly started backend and app driver, so the seed data is whole
        // again.
        backend = AppDriver.start();
        // The device has shared storage, which the user lets the app manage (test files live there).
        ShadowEnvironment.addExternalDir("sdcard");
        // A static field outlives a single test, so it is set again in every setup and each test
        // reads resources from the same base.
        UrlString.TEST_RESOURCE_URL = "http://static.school-app.example/";
    }

    // ------------------------------------------------------------------ input the tests make

    /** An attempt of student02 at a homework (type 1) or paper (type 3), not handed in. */
    private JsonObject attempt(String id, String type, String of, int score, int full, String time) {
        // The record is built as flat string properties, with `score` and `ascore` turned into
        // text, so an attempt of 8 of 12 is stored as "8" and "12".
        JsonObject record = new JsonObject();
        // `user_id` 10002 ties the attempt to the logged-in student, and `submit_time` starts at
        // the unsubmitted mark. The grade and version ids are fixed for every attempt.
        String[][] fields = {{"id", id}, {"practice_type", type}, {"practice_id", of}, {"grade_id", "42"},
                {"version_id", "28"}, {"unit", ""}, {"complete_time", time}, {"duration_time", "600"},
                {"submit_time", UNSUBMITTED}, {"score", "" + score}, {"ascore", "" + full}, {"comment", ""},
                {"is_comment", "0"}, {"user_id", "10002"}, {"config", ""}};
        for (String[] field : fields) {
            record.addProperty(field[0], field[1]);
        }
        // The record is appended straight to `practice_records`, so the app sees it on its next
        // fetch. The returned object is the one placed in the list, so changes made to that stored
        // record show through it.
        backend.store().list("practice_records").add(record);
        return record;
    }

    // ------------------------------------------------------------------ driving the screens

    private static MainActivity homeworkTab() throws Exception {
        // Logs in through the driver and returns the home screen. Every homework test starts from
        // here.
        MainActivity home = AppDriver.home("student02", "pass2024");
        home.findViewById(R.id.tab_homework).performClick();
        // The condition is never true, so this is a plain pause of 1.5 s after the tab switch. The
        // same idiom is used for every fixed wait below.
        AppDriver.waitUntil(() -> false, 1500);
        return home;
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // Waits up to ten seconds for the next intent that `from` starts. A null here fails the
        // test with the name of the screen that stayed put.
        Intent intent = AppDriver.nextStarted(from, 10000);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        // Compares the class named in the intent, so a screen that opens the wrong activity fails
        // before anything is launched.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The intent is opened by the driver, then given a second to settle, and the cast checks
        // the launched instance against the expected type.
        Activity opened = AppDriver.open(intent);
        AppDriver.waitUntil(() -> false, 1000);
        return expected.cast(opened);
    }

    /** The intent of the test player that the screen starts (the player itself is J25's). */
    private static Intent player(Activity from) {
        // Only the intent is returned, not a running player, so tests can check its extras or open
        // it themselves with `AppDriver.open`.
        Intent intent = AppDriver.nextStarted(from, 10000);
        assertNotNull(from.getClass().getSimpleName() + " started no test", intent);
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The test ids of the player's tests. */
    private static List<String> testIds(Intent player) {
        // The tests travel as a serialized `PracticeTestsBean` under `practiceTestsBean` inside
        // the `testBundle` extra.
        PracticeTestsBean bean = (PracticeTestsBean) player.getBundleExtra("testBundle").getSerializable("practiceTestsBean");
        List<String> ids = new ArrayList<>();
        // Each parent's children are added in order, so the list keeps the player's question
        // order. Tests that ignore order wrap it in a `HashSet`.
        for (PracticeTestsBean.InfoBean.TestsBean.TestParent parent : bean.getInfo().getTests().getTestParentList()) {
            for (PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild child : parent.getTestChildList()) {
                ids.add(child.getTestId());
            }
        }
        return ids;
    }

    /** Whether the screen shows the text within a few seconds. */
    private static boolean shows(Activity activity, String text) {
        // Polls the whole screen text for up to five seconds and returns false, rather than
        // failing, if the text never appears.
        return AppDriver.waitUntil(() -> AppDriver.screen(activity).contains(text), 5000);
    }

    /**
     * Depth-first in tree order, with the root first, so `found.get(0)` is the topmost matching
     * view. Only views whose own visibility is `VISIBLE` are collected.
     */
    private static List<View> views(View root, int id, List<View> found) {
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
        return found;
    }

    private static View view(Activity activity, int id) {
        List<View> found = views(activity.getWindow().getDecorView(), id, new ArrayList<>());
        // The failure message carries the screen's text, which shows where the lookup went wrong.
        assertTrue("no view " + id + " on " + AppDriver.screen(activity), found.size() > 0);
        return found.get(0);
    }

    /**
     * A text starting with "=" must match exactly: "=答题卡" finds only a view showing "答题卡". Any
     * other text is a substring match, so "Unit 1" finds "Unit 1 单词作业".
     */
    private static TextView text(View root, String text) {
        String shown = root instanceof TextView ? ((TextView) root).getText().toString() : null;
        // Checks the root before its children, so the first match in depth-first order wins.
        if (shown != null && (text.startsWith("=") ? shown.equals(text.substring(1)) : shown.contains(text))) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row that shows the text: its view with the id, else the row itself. */
    private static void tap(View root, String rowText, int id) {
        // Starts at the text view that shows the row's text and then climbs toward the row.
        View at = text(root, rowText);
        assertNotNull("no " + rowText + " in" + AppDriver.screenOf(root), at);
        // With an id, it climbs parents until the subtree holds a visible view with that id;
        // tapping "Unit 1 单词作业" with `tv_record` climbs from the title to the row that holds its
        // record button. With id 0, it climbs until a view has a click listener, which may be the
        // text view itself.
        while (id != 0 ? views(at, id, new ArrayList<>()).isEmpty() : !at.hasOnClickListeners()) {
            at = (View) at.getParent();
        }
        (id != 0 ? views(at, id, new ArrayList<>()).get(0) : at).performClick();
    }

    /** Types the words into the spelling question's inputs, then saves: 答题卡 → 保存 → 确定. */
    private static void spellAndSave(Activity test, PageWebView page, String... words) throws Exception {
        // The i-th word goes into the i-th input of `#div_question`, so the words must be given in
        // the question's order.
        for (int i = 0; i < words.length; i++) {
            page.element("#div_question input", i).type(words[i]);
        }
        // Opens the answer sheet by tapping the exact "答题卡" label, then `speaking_btn` saves, and
        // the confirming popup closes the step.
        tap(test.getWindow().getDecorView(), "=答题卡", R.id.iv_test_answer_sheet);
        test.findViewById(R.id.speaking_btn).performClick();
        popupButton("确定");
    }

    /** Taps the button of the popup window on top. */
    private static void popupButton(String text) {
        // Only the latest popup window is searched, so the button must belong to the popup
        // currently on top.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The "=" prefix asks for an exact label, and id 0 climbs to the first clickable view
        // around it.
        tap(content, "=" + text, 0);
    }

    /** What each row of a list shows, from its adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        // A RecyclerView row is read by creating and binding a fresh holder for each position, so
        // rows scrolled off screen are counted too.
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter items = ((RecyclerView) list).getAdapter();
            for (int i = 0; items != null && i < items.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = items.createViewHolder((RecyclerView) list, items.getItemViewType(i));
                items.bindViewHolder(holder, i);
                rows.add(AppDriver.screenOf(holder.itemView));
            }
            return rows;
        }
        // A pull-to-refresh list is read through its inner `AdapterView`.
        AdapterView<?> adapterView = list instanceof PullToRefreshListView
                ? ((PullToRefreshListView) list).getRefreshableView() : (AdapterView<?>) list;
        Adapter adapter = adapterView.getAdapter();
        // Header and footer views are left out by reading the wrapped adapter, so only data rows
        // are counted.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row view is built fresh by the adapter with no recycled view, and its text is
            // read.
            rows.add(AppDriver.screenOf(adapter.getView(i, null, adapterView)));
        }
        return rows;
    }

    private static boolean any(List<String> rows, String text) {
        return rows.stream().anyMatch(row -> row.contains(text));
    }

    // ------------------------------------------------------------------ J27

    @Test
    public void homeworkTabListsEachKindAndAnEnglishHomeworkIsDoneInTheTestEngine() throws Exception {
        // The copy leaves seed homework 2 unchanged while adding a third English homework, id 8,
        // with two tests.
        JsonObject listening = backend.store().find("homework", "id", "2").deepCopy();
        listening.addProperty("id", "8");
        listening.addProperty("title", "Unit 1 单词作业");
        listening.addProperty("start_time", "2025-01-10 18:00:00");
        JsonArray tests = new JsonArray();
        // This order, 90010103 before 90010101, is what the player intent must keep (see the
        // `testIds` check further on).
        tests.add("90010103");
        tests.add("90010101");
        listening.add("test_ids", tests);
        backend.store().list("homework").add(listening);

        MainActivity home = homeworkTab();
        // Unsubmitted: English 2, 3 and 8, all-subject 5, out-of-school 6.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("还有 5 份作业未做"), 5000));
        List<String> english = rows(view(home, R.id.worklist_listview));
        // Three English rows: seed homeworks 2 and 3 plus the new 8. Row 0 must be the new one.
        assertEquals(3, english.size());
        assertTrue(english.get(0).contains("Unit 1 单词作业"));
        assertTrue(any(english, "Unit 2 阅读作业") && any(english, "Unit 1 语法小测"));
        // With rows each tab shows its filters and no empty state.
        String shown = AppDriver.screen(home);
        // Filter labels are shown and the join-a-class empty state is not.
        assertTrue(shown, shown.contains("全部时间 | 全部类型 | 全部状态") && !shown.contains("加入班级"));

        // No attempt yet: its records refuse to open.
        tap(home.getWindow().getDecorView(), "Unit 1 单词作业", R.id.tv_record);
        AppDriver.waitUntil(() -> false, 1000);
        // Tapping `tv_record` with no attempt shows a toast and opens no screen.
        assertEquals("没有练习记录", ShadowToast.getTextOfLatestToast());
        // Drags over the list, as a finger's, scroll the list to a later row, not the page it stands in.
        ListView list = ((PullToRefreshListView) view(home, R.id.worklist_listview)).getRefreshableView();
        View tabPage = (View) view(home, R.id.rl_tab_wyt).getParent().getParent();
        Rect seen = new Rect();
        // Up to ten drags, stopping as soon as the list has left its first row.
        for (int drag = 0; drag < 10 && list.getFirstVisiblePosition() == 0; drag++) {
            list.getGlobalVisibleRect(seen);
            long now = SystemClock.uptimeMillis();
            for (int step = 0; step <= 8; step++) {
                int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                // Nine events move from 5 px above the list's visible bottom to 5 px below its
                // top. For a 410 px high list, step 8 lands at bottom − 5 − 400, which is top + 5.
                float y = seen.bottom - 5 - step * (seen.height() - 10) / 8f;
                home.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, 100, y, 0));
                // A 20 ms pause between events, so the moves are spread out in time like a
                // finger's.
                AppDriver.waitUntil(() -> false, 20);
            }
        }
        // The outer page must not have scrolled while the list did.
        assertEquals(0, tabPage.getScrollY());
        assertTrue(list.getFirstVisiblePosition() > 0);

        view(home, R.id.rl_all_subject_export).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("数学课后练习 | 数学"), 5000));
        shown = AppDriver.screen(home);
        // The all-subject tab has its own subject filter, and still no join-a-class state.
        assertTrue(shown, shown.contains("全部时间 | 全部科目 | 全部状态") && !shown.contains("加入班级"));
        view(home, R.id.rl_tab_outside).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("启航英语 阅读训练"), 5000));
        shown = AppDriver.screen(home);
        assertTrue(shown, shown.contains("高一上期中笔试模拟") && shown.contains("全部时间 | 全部状态") && !shown.contains("加入班级"));

        // The homework opens in the test player (J25), is answered and saved.
        view(home, R.id.rl_tab_all_subject).performClick();
        AppDriver.waitUntil(() -> false, 1500);
        tap(home.getWindow().getDecorView(), "Unit 1 单词作业", R.id.tv_remind);
        Intent player = player(home);
        // The player gets the homework id as `workId` and the tests in the homework's own order.
        assertEquals("8", player.getBundleExtra("testBundle").getString("workId"));
        assertEquals(List.of("90010103", "90010101"), testIds(player));
        Activity test = AppDriver.open(player);
        AppDriver.waitUntil(() -> false, 1500);
        tap(test.getWindow().getDecorView(), "=答题卡", R.id.iv_test_answer_sheet);
        // The answer sheet lists the spelling question at 3.0 points.
        assertTrue(shows(test, "保存练习并提交作业 | 单词拼写 | 3.0分"));
        // Back closes the answer sheet before the page's inputs are filled.
        test.onBackPressed();
        PageWebView page = PageWebView.of(test.findViewById(R.id.web));
        spellAndSave(test, page, "library", "subjects", "classes");
        // The saved attempt scores 2.0 of the homework's 6.0 points.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("得分：2.0/6.0分"), 8000));
        popupButton("查看结果");
        // A free user's attempt is stored and scored on the free user's result page; handing in
        // is left to the homework's records (J28).
        FreeforHomeworkTestActivity result = next(test, FreeforHomeworkTestActivity.class);
        assertTrue(shows(result, "作业（共计6小题，总分6.0分） | 总用时："));
        // 2.0 of 6.0 is 33.3 %, shown as 33.
        assertTrue(shows(result, "本次得分：2.0分（百分制：33分）"));
        // The saved record is found by `practice_id` 8. It belongs to user 10002, has a score of
        // 2.0, and is still not handed in.
        JsonObject saved = backend.store().find("practice_records", "practice_id", "8");
        assertEquals("10002", saved.get("user_id").getAsString());
        assertEquals("2.0", saved.get("score").getAsString());
        assertEquals(UNSUBMITTED, saved.get("submit_time").getAsString());
    }

    /**
     * Logs in as student01 with no homework to reach the empty state.
     */
    @Test
    public void homeworkTabWithoutHomeworkOffersToJoinAClass() throws Exception {
        // student01 is in no class; here he has no homework either.
        backend.store().list("homework").remove(backend.store().find("homework", "user_id", "10001"));
        MainActivity home = AppDriver.home("student01", "abc123");
        home.findViewById(R.id.tab_homework).performClick();
        // The empty state text and its button are read as one screen line.
        assertTrue(shows(home, "全部状态 | 您的账号目前没有作业，请先加入班级 | 加入班级"));
        // An exact "加入班级" match so the tap hits the button, not the sentence above it.
        tap(home.getWindow().getDecorView(), "=加入班级", 0);
        next(home, MyClassActivity.class);
    }

    /**
     * J27: student02 has eleven open all-subject homeworks, none handed in, so the status filter
     * 未截止 - 已提交 leaves the first page (ten) empty; the empty list pulled up asks for the next
     * page, and once it comes the footer's 正在加载... ends.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp") // a tall phone, where the list has room under its filters
    public void allSubjectListPulledUpAfterAFilterEmptiedItsFirstPageLoadsTheNextPage() throws Exception {
        // Ten copies of seed homework 5, ids 501 to 510, bring the all-subject homeworks to
        // eleven, one more than a page of ten.
        JsonObject maths = backend.store().find("homework", "id", "5");
        for (int i = 1; i <= 10; i++) {
            JsonObject more = maths.deepCopy();
            more.addProperty("id", String.valueOf(500 + i));
            more.addProperty("title", "数学练习 " + i);
            backend.store().list("homework").add(more);
        }
        MainActivity home = homeworkTab();
        view(home, R.id.rl_all_subject_export).performClick();
        assertTrue(shows(home, "数学课后练习"));
        view(home, R.id.tv_status_filter).performClick();
        // The 未截止 - 已提交 filter matches none of them, since none is handed in.
        popupButton("未截止 - 已提交");
        assertTrue(shows(home, "您还没收到此类作业..."));
        // A finger drags up over the empty list, further than the footer is high, and lets go.
        PullToRefreshListView list = (PullToRefreshListView) view(home, R.id.listView);
        Rect seen = new Rect();
        list.getGlobalVisibleRect(seen);
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step <= 8; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            home.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, 100, seen.bottom - 5 - step * 40, 0));
        }
        // Checked at once, before any wait: the footer must already read "正在加载...".
        assertTrue(AppDriver.screenOf(list), AppDriver.screenOf(list).contains("正在加载..."));
        // Once the next page has come, the footer falls back to "上拉加载更多".
        assertTrue(AppDriver.screenOf(list), AppDriver.waitUntil(() -> AppDriver.screenOf(list).contains("上拉加载更多"), 5000));
    }

    // ------------------------------------------------------------------ J28

    @Test
    public void bestAttemptIsHandedInOnceItPassesAndItsResultOpens() throws Exception {
        // Two attempts at homework 2, 8 of 12 and then 11 of 12. Only the best one is kept for the
        // hand-in checks.
        attempt("9101", "1", "2", 8, 12, "2025-01-08 20:10:00");
        JsonObject best = attempt("9102", "1", "2", 11, 12, "2025-01-08 21:10:00");
        // Sets a pass score of 95 on the first homework record of user 10002.
        backend.store().find("homework", "user_id", "10002").addProperty("pass_score", "95");
        MainActivity home = homeworkTab();
        tap(home.getWindow().getDecorView(), "Unit 2 阅读作业", R.id.tv_record);
        HomeworkPracticeDetailActivity detail = next(home, HomeworkPracticeDetailActivity.class);
        // A free user sees no score before handing in.
        assertTrue(AppDriver.waitUntil(() -> rows(view(detail, R.id.pq_listview)).size() == 2, 5000));
        // The later attempt's row shows "--" for both the score and the hundred-point score.
        assertTrue(shows(detail, "| 2 | -- 分 | 百分制: --分 | 2025-01-08 21:10:00"));
        // No tab is switched (their headers are hidden): the chart panel, its empty word and the
        // ranking panel with its tip stay gone, and so does the class chart of composition homework
        // (ll_score), whose empty bar chart would read "No chart data available.".
        for (int id : new int[]{R.id.ll_title1_1, R.id.tv_spider_chart_empty, R.id.ll_title2_2, R.id.ll_score}) {
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        }
        assertTrue(!detail.findViewById(R.id.barchart).isShown());
        assertTrue(AppDriver.screen(detail), !AppDriver.screen(detail).matches(".*(暂无雷达图|排名按提交的最高分计算).*"));

        // 11 of 12 is below the homework's pass score of 95%: refused, nothing handed in.
        view(detail, R.id.fl_item).performClick();
        view(detail, R.id.tv_submit_test).performClick();
        // The confirmation says the highest-scoring attempt is chosen by default.
        assertTrue(AppDriver.popup().contains("已默认选择最高分"));
        popupButton("提交");
        // After the refusal the records screen closes itself.
        assertTrue(AppDriver.waitUntil(detail::isFinishing, 5000));
        // 11 of 12 is 91.7 %, below 95, so the best attempt keeps its unsubmitted mark.
        assertEquals(UNSUBMITTED, best.get("submit_time").getAsString());

        // Without a pass score the same hand-in is accepted.
        backend.store().find("homework", "user_id", "10002").remove("pass_score");
        view(home, R.id.rl_tab_all_subject).performClick(); // the English list afresh
        AppDriver.waitUntil(() -> false, 1500);
        tap(home.getWindow().getDecorView(), "Unit 2 阅读作业", R.id.tv_record);
        HomeworkPracticeDetailActivity again = next(home, HomeworkPracticeDetailActivity.class);
        AppDriver.waitUntil(() -> false, 1000); // a second tap within a second is ignored
        view(again, R.id.fl_item).performClick();
        view(again, R.id.tv_submit_test).performClick();
        popupButton("提交");
        // The handed-in row now shows its score, 11, and the hundred-point score, 92, from 11 of
        // 12.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(again).contains("| 2 | 11 | 百分制: 92分"), 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Only the best attempt's `submit_time` changes; attempt 9101 keeps the unsubmitted mark.
        assertTrue(!UNSUBMITTED.equals(best.get("submit_time").getAsString()));
        assertEquals(UNSUBMITTED, backend.store().find("practice_records", "id", "9101").get("submit_time").getAsString());

        AppDriver.waitUntil(() -> false, 1000);
        // Taps the second visible attempt row and checks that its result opens with 11.0 points.
        views(again.getWindow().getDecorView(), R.id.fl_item, new ArrayList<>()).get(1).performClick();
        ResultActivity result = next(again, ResultActivity.class);
        // Shows the score at 11.0 and as 92 on the hundred-point scale.
        assertTrue(shows(result, "本次得分：11.0分（百分制：92）"));
    }

    @Test
    public void allSubjectHomeworkHandsInTheHighestAttempt() throws Exception {
        // Two attempts at all-subject homework 5: 7 of 12 and 10 of 12.
        attempt("9301", "1", "5", 7, 12, "2025-01-12 20:10:00");
        JsonObject best = attempt("9302", "1", "5", 10, 12, "2025-01-12 21:10:00");
        MainActivity home = homeworkTab();
        view(home, R.id.rl_all_subject_export).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("数学课后练习"), 5000));
        tap(home.getWindow().getDecorView(), "数学课后练习", 0);
        HomeworkAllSubjectRecordActivity records = next(home, HomeworkAllSubjectRecordActivity.class);
        ListView list = (ListView) view(records, R.id.practice_record_list);
        assertTrue(AppDriver.waitUntil(() -> rows(list).size() == 2, 5000));
        // Clicks list row 0 through the list's item click path, using a freshly built row view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        view(records, R.id.submit_homework_button).performClick();
        popupButton("提交");
        assertTrue(AppDriver.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The 10-point attempt is the one handed in.
        assertTrue(!UNSUBMITTED.equals(best.get("submit_time").getAsString()));
        // After a hand-in the view-result button appears.
        assertTrue(AppDriver.waitUntil(() -> records.findViewById(R.id.view_result_button).getVisibility() == View.VISIBLE, 5000));
    }

    // ------------------------------------------------------------------ J29

    @Test
    public void handedInHomeworkIsAnalysedAndWeakPointsArePractisedWithTheCourse() throws Exception {
        // The seed's handed-in attempt at the homework (901: spelling 1 of 3, the others right), as student02's.
        backend.store().find("practice_records", "id", "901").addProperty("user_id", "10002");
        MainActivity home = homeworkTab();
        tap(home.getWindow().getDecorView(), "Unit 2 阅读作业", R.id.tv_record);
        HomeworkPracticeDetailActivity detail = next(home, HomeworkPracticeDetailActivity.class);
        view(detail, R.id.fl_item).performClick();
        ResultActivity result = next(detail, ResultActivity.class);
        // Each question type reads the attempt's scores of it; only spelling needs work.
        assertTrue(shows(result, "单项选择 | 3.0分 / 3.0分 | 1 | 2 | 3 | 单词拼写 | 1.0分 / 3.0分 | 4 | 5 | 6 | 阅读理解 | 6.0分 / 6.0分"));
        // Waits up to ten seconds for the summary: 3 question types, 1 needing work.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(result).contains("共 3 类题型,  1 类题型需要提高"), 10000));
        view(result, R.id.detail_button).performClick();
        DetailHomeWorkActivity analysis = next(result, DetailHomeWorkActivity.class);
        // The spelling test was wrong: its three words are not mastered; the two grammar points are.
        assertTrue(shows(analysis, "已掌握·2个 | 未掌握·3个"));
        String shown = AppDriver.screen(analysis);
        assertTrue(shown.contains("考察点（5个）") && shown.contains("题型（3类）"));
        // The ring beside them reads the mastered points of all: 2 of 5.
        CakeView2 ring = analysis.findViewById(R.id.cakeview2);
        // The ring's fields are read by reflection: `value` / `maxValue` must be 2/5 = 0.4, within
        // 0.001.
        assertEquals(0.4f, ReflectionHelpers.<Float>getField(ring, "value") / ReflectionHelpers.<Float>getField(ring, "maxValue"), 0.001f);

        // Practising a question type again needs the course: a free user is offered the upgrade.
        tap(analysis.getWindow().getDecorView(), "单词拼写", 0);
        // Without the course a popup appears, and no screen is started within half a second.
        assertTrue(AppDriver.waitUntil(() -> !AppDriver.popup().isEmpty(), 5000));
        assertNull(AppDriver.nextStarted(analysis, 500));
        // Grants course 2 to user 10002, and the same tap then starts the player.
        AppDriver.paidCourse("10002", "2");
        tap(analysis.getWindow().getDecorView(), "单词拼写", 0);
        // The practice holds these two tests, in any order.
        assertEquals(Set.of("90010103", "90010203"), new HashSet<>(testIds(player(analysis))));
    }

    // ------------------------------------------------------------------ J30

    @Test
    public void paperPackageListsItsPapersAttemptsAndStartsOneWithTheCourse() throws Exception {
        // The course is granted before anything loads, so the package can start a paper.
        AppDriver.paidCourse("10002", "2");
        // Two attempts at paper 56 (type 3), 7 of 12 and 10 of 12.
        attempt("9201", "3", "56", 7, 12, "2025-01-08 20:10:00");
        attempt("9202", "3", "56", 10, 12, "2025-01-09 20:10:00");
        MainActivity home = homeworkTab();
        view(home, R.id.rl_tab_outside).performClick();
        // One of the package's four papers has been practised.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("已练1/4"), 5000));
        view(home, R.id.publish_paper).performClick();
        HomeworkOutsideSjActivity packages = next(home, HomeworkOutsideSjActivity.class);
        assertTrue(shows(packages, "已练1/4"));
        tap(packages.getWindow().getDecorView(), "高一上期中笔试模拟", 0);
        TestPaperBagActivity bag = next(packages, TestPaperBagActivity.class);
        // The package screen counts the two attempts.
        assertTrue(shows(bag, "| 2次 |"));
        List<String> papers = rows(view(bag, R.id.similar_simulation_listview));
        assertEquals(4, papers.size());
        // The four papers are listed in order, from 一 to 四.
        assertTrue(papers.get(0).contains("期中笔试模拟（一）") && papers.get(3).contains("期中笔试模拟（四）"));

        view(bag, R.id.cpl_interactive_tran).performClick();
        PaperPracticeDetailActivity attempts = next(bag, PaperPracticeDetailActivity.class);
        // 7 of 12 is 58.3 %, shown as 58; 10 of 12 is 83.3 %, shown as 83.
        assertTrue(shows(attempts, "7分(百分制:58分)"));
        assertTrue(shows(attempts, "10分(百分制:83分)"));
        view(attempts, R.id.detailTx).performClick();
        ResultActivity result = next(attempts, ResultActivity.class);
        // The first attempt's result keeps its 7.0 points and 58.
        assertTrue(shows(result, "本次得分：7.0分（百分制：58）"));

        // An exact "开始练习" match on the package screen.
        tap(bag.getWindow().getDecorView(), "=开始练习", 0);
        Intent test = player(bag);
        // The paper id travels as `PaperId`, and its three tests keep the paper's order.
        assertEquals("56", test.getBundleExtra("testBundle").getString("PaperId"));
        assertEquals(List.of("90010101", "90010102", "90010103"), testIds(test));
        // The paper answered (two choices and two words right, no reading) and saved: its result
        // lists each question type with its points, as the attempt's 查看详情 does.
        Activity paper = AppDriver.open(test);
        AppDriver.waitUntil(() -> false, 1500);
        PageWebView page = PageWebView.of(paper.findViewById(R.id.web));
        // Picks one choice on each of the three single-choice questions by their radio names and
        // values.
        page.click("input[name=q0][value=B]");
        page.click("input[name=q1][value=A]");
        page.click("input[name=q2][value=A]");
        // Moves forward one page at a time, at most six times, until the screen text ends with the
        // spelling section's title.
        for (int question = 0; question < 6 && !AppDriver.screen(paper).endsWith("单词拼写"); question++) {
            paper.findViewById(R.id.action_right).performClick();
            AppDriver.waitUntil(() -> false, 1500);
        }
        // The third word differs from the earlier "classes".
        spellAndSave(paper, page, "library", "subjects", "class");
        ResultActivity saved = next(paper, ResultActivity.class);
        // Reading was never answered, so it scores 0.0 of 6.0. Choice and spelling each score 2.0
        // of 3.0.
        assertTrue(shows(saved, "单项选择 | 2.0分 / 3.0分 | 1 | 2 | 3 | 阅读理解 | 0.0分 / 6.0分 | 4 | 5 | 6 | 单词拼写 | 2.0分 / 3.0分"));
        // All three types fall short, so all 3 need work.
        assertTrue(shows(saved, "共 3 类题型,  3 类题型需要提高"));
    }

    @Test
    public void outOfSchoolHomeworkShowsItsAttemptsAndAScannedPackageIsBehindTheCourse() throws Exception {
        // Two attempts at out-of-school homework 6: 4 of 12 and 9 of 12.
        attempt("9401", "1", "6", 4, 12, "2025-01-13 20:10:00");
        attempt("9402", "1", "6", 9, 12, "2025-01-14 20:10:00");
        // Camera permission is granted up front, so the scan button can start the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity home = homeworkTab();
        view(home, R.id.rl_tab_outside).performClick();
        AppDriver.waitUntil(() -> AppDriver.screen(home).contains("启航英语"), 5000);
        view(home, R.id.publish_homework).performClick();
        HomeworkOutsideCpActivity published = next(home, HomeworkOutsideCpActivity.class);
        // The homework row shows its time window and its two questions worth 12.
        assertTrue(shows(published, "启航英语 阅读训练 | 2025-01-12 19:00:00 ~ 2099-01-19 22:00:00 | 共2题  总分：12"));
        tap(published.getWindow().getDecorView(), "启航英语 阅读训练", 0);
        HomeworkPracticeDetailActivity detail = next(published, HomeworkPracticeDetailActivity.class);
        // The homework's records list both attempts.
        assertTrue(AppDriver.waitUntil(() -> rows(view(detail, R.id.pq_listview)).size() == 2, 5000));

        // The camera is a device: the scan screen hands back what it read.
        home.findViewById(R.id.tab_sync_questions).performClick();
        AppDriver.waitUntil(() -> false, 1500);
        view(home, R.id.scan_layout).performClick();
        // Scanning starts `CustomCaptureActivity`.
        Intent camera = AppDriver.nextStarted(home, 5000);
        assertEquals(CustomCaptureActivity.class.getName(), camera.getComponent().getClassName());
        Intent read = new Intent().putExtra("SCAN_RESULT", "http://www.waiyutong.org/paper?id=43");
        // Feeds the capture screen's result back to home as if it had read the code, with the text
        // under `SCAN_RESULT`.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, read);
        ScanActivity scanned = next(home, ScanActivity.class);
        // The scanned package lists four papers.
        List<String> papers = rows(view(scanned, R.id.ai_review_listview));
        assertEquals(4, papers.size());
        assertTrue(papers.get(1).contains("期中笔试模拟（二）"));
        // A free user is offered the paper on its own or the course.
        view(scanned, R.id.cpl_view_know_scope).performClick();
        // Waits for a showing dialog whose text holds a pay button.
        assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
                .isShowing() && AppDriver.screenOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去支付"), 5000));
        String offer = AppDriver.screenOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The offer names the paper and the price "8" beside "去支付".
        assertTrue(offer, offer.contains("期中笔试模拟（一）") && offer.contains("8  去支付"));
        // Nothing starts while the offer is open.
        assertNull(AppDriver.nextStarted(scanned, 500));
    }

    /**
     * A micro-lecture homework's video watched to the end, whose record the server refuses (the
     * homework holds another lecture): the wait closes and the reason is shown.
     */
    @Test
    public void microLectureHomeworkWhoseRecordIsRefusedEndsItsWait() throws Exception {
        // A copy of micro-lecture homework 31 becomes homework 32 for user 10002, with element 1
        // of `weike_ids` removed.
        JsonObject work = backend.store().find("weike_homework", "id", "31").deepCopy();
        work.addProperty("id", "32");
        work.addProperty("user_id", "10002");
        work.getAsJsonArray("weike_ids").remove(1);
        backend.store().list("weike_homework").add(work);
        AppDriver.home("student02", "pass2024");
        // Opens the video screen for lecture 302 under homework 32, with the homework-type extra.
        MicroLectureVideoActivity video = AppDriver.launch(MicroLectureVideoActivity.class, new Intent()
                .putExtra("keyOnlinePath", "m302nouns").putExtra("keyMicroId", 302)
                .putExtra("keyMicroHome", "microHomeType").putExtra("homeWorkId", "32"));
        ((MyJzvdStd) video.findViewById(R.id.video_play_videoplayer)).onStateAutoComplete();
        // The dialog showing when the video ends is the wait, which must close once the refusal
        // arrives.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The server's refusal text is shown as a toast.
        assertTrue(AppDriver.waitUntil(() -> "作业中没有这个微课".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(AppDriver.waitUntil(() -> !wait.isShowing(), 3000));
        // The homework fetch of the service is a form post too.
        RetrofitHandler.init().getWyHomeWork(new ResourceParams().uidHidParams("32")).subscribe(entity -> { }, error -> { });
        // `backend.seen()` records the calls the backend received; the form post must show up
        // within five seconds.
        assertTrue(AppDriver.waitUntil(() -> backend.seen().toString().contains("getWyHomeWork"), 5000));
    }

    // ------------------------------------------------------------------ J31

    @Test
    public void examTesterBrowsesPapersByKindAndFindsOneByNumber() throws Exception {
        // The exam look-up is for test accounts: a name with "exam", logging in through the terms popup.
        backend.store().find("accounts", "uid", "10002").addProperty("username", "exam02");
        // The course is granted before login, so the exam screens offer it.
        AppDriver.paidCourse("10002", "2");
        // Values stored under the `defaultUser` preference file before launch. With them, the
        // splash screen must lead to `LoginActivity`, which `next()` checks.
        SpHelper prefs = new SpHelper(RuntimeEnvironment.getApplication(), "defaultUser");
        prefs.putString("defaultAppVersionId", "1.0.0");
        prefs.putBoolean("defaultIsPrivacyAgree", true);
        prefs.putString("defaultLastAgreementVersion", "3");
        prefs.putString("defaultLastPrivacyVersion", "5");
        LoginActivity login = next(AppDriver.launch(SplashActivity.class, new Intent()), LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("exam02");
        ((EditText) login.findViewById(R.id.et_password)).setText("pass2024");
        login.findViewById(R.id.btn_login).performClick();
        // Login goes through a consent popup whose "同意并登录" button completes it.
        popupButton("同意并登录");
        MainActivity home = next(login, MainActivity.class);
        home.findViewById(R.id.tab_homework).performClick();
        AppDriver.waitUntil(() -> false, 1500);
        // `rl_tab_wyt` opens `MineActivity`.
        view(home, R.id.rl_tab_wyt).performClick();
        MineActivity mine = next(home, MineActivity.class);

        view(mine, R.id.exam_lookup).performClick();
        ExamPaperViewingAllActivity all = next(mine, ExamPaperViewingAllActivity.class);
        // Three papers of the first kind are listed.
        assertTrue(AppDriver.waitUntil(() -> rows(view(all, R.id.paper_list)).size() == 3, 5000));
        List<String> listening = rows(view(all, R.id.paper_list));
        assertEquals(3, listening.size());
        assertTrue(listening.get(0).contains("期中人机模拟（一）") && listening.get(2).contains("期末人机模拟（一）"));
        // Switches the list to written papers. The wait ends when row 0 reads "（三）" or after five
        // seconds.
        view(all, R.id.written_extend).performClick();
        AppDriver.waitUntil(() -> rows(all.findViewById(R.id.paper_list)).get(0).contains("（三）"), 5000);
        List<String> written = rows(all.findViewById(R.id.paper_list));
        // Two written papers, the second being "期中笔试模拟（四）".
        assertEquals(2, written.size());
        assertTrue(written.get(1).contains("期中笔试模拟（四）"));

        view(mine, R.id.my_isExamLookup).performClick();
        FindExamActivity find = next(mine, FindExamActivity.class);
        ((EditText) find.findViewById(R.id.et_aireview_findexam_page_keyword)).setText("999");
        // Searching for 999 finds nothing and shows a toast.
        find.findViewById(R.id.btn_aireview_findexam_page_search).performClick();
        assertTrue(AppDriver.waitUntil(() -> "当前没有对应试题".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) find.findViewById(R.id.et_aireview_findexam_page_keyword)).setText("57");
        find.findViewById(R.id.btn_aireview_findexam_page_search).performClick();
        View found = find.findViewById(R.id.rv_aireview_findexam_page_papers);
        // Paper 57 lists its three question types, from single choice to spelling.
        assertTrue(AppDriver.waitUntil(() -> rows(found).size() == 3, 5000));
        assertTrue(rows(found).get(0).contains("单项选择") && rows(found).get(2).contains("单词拼写"));

        // A paper's 考察范围 (ExamineKnowledgeActivity, opened from a paper row): the grammar points of its tests.
        for (String[] paper : new String[][]{{"56", "一般现在时", "可数名词与不可数名词"}, {"57", "一般过去时", "就近原则"}}) {
            ExamineKnowledgeActivity scope = AppDriver.launch(ExamineKnowledgeActivity.class, new Intent().putExtra("PaperId", paper[0]));
            assertTrue(AppDriver.waitUntil(() -> rows(scope.findViewById(R.id.RecycleView)).size() == 2, 5000));
            String points = String.join("", rows(scope.findViewById(R.id.RecycleView)));
            assertTrue(points, points.contains(paper[1]) && points.contains(paper[2]));
            assertTrue(AppDriver.screen(scope).contains("考察范围"));
        }
        // The course holder practises a point from its row (its own tests), then expands the row: a
        // histogram of my level in it, which takes the class's level when that arrives.
        ExamineKnowledgeActivity scope = AppDriver.launch(ExamineKnowledgeActivity.class, new Intent().putExtra("PaperId", "56"));
        // A fresh scope screen for paper 56, for the course holder.
        assertTrue(shows(scope, "可数名词与不可数名词"));
        // The learn button in the point's row starts the player with that point's two tests.
        tap(scope.getWindow().getDecorView(), "可数名词与不可数名词", R.id.learn_all_know_btn);
        assertEquals(Set.of("90010101", "90010103"), new HashSet<>(testIds(player(scope))));
        // Expanding the row shows the point's chart.
        tap(scope.getWindow().getDecorView(), "可数名词与不可数名词", R.id.more_knowledge_card_rl);
        // Exactly one histogram is shown, taller than 100 px, with a `classLevel` entry in its
        // `data` map.
        assertTrue(AppDriver.waitUntil(() -> views(scope.getWindow().getDecorView(), R.id.microstudy_knowdetail_btn, new ArrayList<>())
                .stream().filter(histogram -> histogram.isShown() && histogram.getHeight() > 100
                        && ReflectionHelpers.<Map<?, ?>>getField(histogram, "data").containsKey("classLevel")).count() == 1, 5000));
        // Its bars and legend squares, 个人熟练度 and 班级平均熟练度, in two colours.
        View chart = views(scope.getWindow().getDecorView(), R.id.microstudy_knowdetail_btn, new ArrayList<>()).stream().filter(View::isShown).findFirst().get();
        // The chart's two bar paints differ in colour.
        assertTrue(ReflectionHelpers.<Paint>getField(chart, "barPaint1").getColor() != ReflectionHelpers.<Paint>getField(chart, "barPaint2").getColor());
        // 一般现在时's row expanded: its lecture 301's chip reads 高频 (the seed's word_frequency 1).
        tap(scope.getWindow().getDecorView(), "一般现在时", R.id.more_knowledge_card_rl);
        // The expanded row shows the lecture's title, its category and the 高频 chip.
        assertTrue(shows(scope, "一般现在时的用法 | 时态 | 高频"));
        // Paper 60 has no checked points, so the scope screen shows the empty word.
        ExamineKnowledgeActivity none = AppDriver.launch(ExamineKnowledgeActivity.class, new Intent().putExtra("PaperId", "60"));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(none).contains("暂无考察点"), 5000));
    }
}
