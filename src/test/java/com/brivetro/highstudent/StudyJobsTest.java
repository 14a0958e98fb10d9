package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivetro.highstudent.activity.ClassroomRecordDetailActivity;
import com.brivetro.highstudent.activity.DataAnalysisActivity;
import com.brivetro.highstudent.activity.DeepStudyActivity;
import com.brivetro.highstudent.activity.ExamineKnowledgeActivity;
import com.brivetro.highstudent.activity.Error_Question_WarActivity;
import com.brivetro.highstudent.activity.GaoKaoSprintActivity;
import com.brivetro.highstudent.activity.HomeworkPracticeDetailActivity;
import com.brivetro.highstudent.activity.KgxxListQuestionActivity;
import com.brivetro.highstudent.activity.KnowLedgeGaoKaoActivity;
import com.brivetro.highstudent.activity.LearnDetailsActivity;
import com.brivetro.highstudent.activity.LearnReportActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MineActivity;
import com.brivetro.highstudent.activity.MyClassroomActivity;
import com.brivetro.highstudent.activity.PaperPracticeDetailActivity;
import com.brivetro.highstudent.activity.PersonalQuestionBankActivity;
import com.brivetro.highstudent.activity.PracticeKnowledgesActivity;
import com.brivetro.highstudent.activity.QuestionBank;
import com.brivetro.highstudent.activity.Recite_Practice_2_Activity;
import com.brivetro.highstudent.activity.ReadOverActivity;
import com.brivetro.highstudent.activity.ResultActivity;
import com.brivetro.highstudent.activity.TeachTargetActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.activity.TestWordsActivity;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.DataUnitBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.Ts_personal_knowledge_level;
import com.brivetro.highstudent.entity.WrongQuestionBankBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.PageWebView;
import standin.StandInServer;

/**
 * J33-J38: deep study, the Gaokao sprint, learning reports and data analysis, classroom and
 * homework reports, the error book and the knowledge-point practice, each opened from the home
 * screen and computed by the stand-in from the practice the user has done. Practice these screens
 * start opens the test engine (TestActivity) with the tests the stand-in picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StudyJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        // The device has shared storage, where the app keeps the tests' files.
        ShadowEnvironment.addExternalDir("sdcard");
        UrlString.TEST_RESOURCE_URL = "http://static.school-app.example/";
        UrlString.TEST_RESOURCE_BOOK_URL = UrlString.TEST_RESOURCE_URL + "book/";
    }

    /**
     * A practice the user finished and uploaded (practice type 1 homework or 3 paper, with its id),
     * days ago; each test as "testId:score/fullScore".
     */
    private void practised(String uid, String type, String id, int daysAgo, String... tests) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        String record = String.valueOf(7000 + backend.store().list("practice_records").size());
        JsonObject row = new JsonObject();
        for (String[] kv : new String[][]{{"id", record}, {"practice_type", type}, {"practice_id", id},
                {"grade_id", "42"}, {"version_id", "28"}, {"unit", "00000101"}, {"complete_time", time},
                {"submit_time", time}, {"duration_time", "300"}, {"user_id", uid}}) {
            row.addProperty(kv[0], kv[1]);
        }
        backend.store().list("practice_records").add(row);
        for (String test : tests) {
            String[] part = test.split("[:/]");
            JsonObject answer = new JsonObject();
            for (String[] kv : new String[][]{{"id", record + part[0]}, {"practice_record_id", record},
                    {"test_id", part[0]}, {"item_order", "0"}, {"answer", "1"}, {"score", part[1]},
                    {"ascore", part[2]}, {"user_id", uid}}) {
                answer.addProperty(kv[0], kv[1]);
            }
            backend.store().list("test_records").add(answer);
        }
    }

    /** Opens the screen the activity starts next, once it shows all the texts (or after 5 s). */
    private static <T extends Activity> T next(Activity from, Class<T> expected, String... shows) throws Exception {
        Intent intent = AppDriver.nextStarted(from, 10000);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T opened = expected.cast(AppDriver.open(intent));
        AppDriver.waitUntil(() -> {
            String shown = AppDriver.screen(opened);
            for (String text : shows) {
                if (!shown.contains(text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        return opened;
    }

    /** The tests (ids) that a TestActivity intent hands the engine. */
    private static List<String> tests(Intent intent) {
        Bundle bundle = intent.getBundleExtra("testBundle");
        PracticeTestsBean bean = (PracticeTestsBean) bundle.getSerializable("practiceTestsBean");
        List<String> ids = new ArrayList<>();
        for (PracticeTestsBean.InfoBean.TestsBean.TestParent parent : bean.getInfo().getTests().getTestParentList()) {
            for (PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild child : parent.getTestChildList()) {
                ids.add(child.getTestId());
            }
        }
        return ids;
    }

    /** What row i of a list shows (the list lays out only the rows that fit the screen). */
    private static String row(ListView list, int i) {
        return AppDriver.screenOf(list.getAdapter().getView(i, null, list));
    }

    /** Taps the view showing the text, as a finger would: the nearest view that takes clicks. */
    private static void tap(Activity activity, String text) {
        View view = AppDriver.findShown(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " is not shown on " + AppDriver.screen(activity), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void idle(long millis) {
        AppDriver.waitUntil(() -> false, millis);
    }

    private static String popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null || !window.isShowing() ? "" : AppDriver.screenOf(window.getContentView());
    }

    private MainActivity home(String user, String password) throws Exception {
        MainActivity home = AppDriver.home(user, password);
        idle(1500);
        return home;
    }

    private static DeepStudyActivity deepStudy(MainActivity home) throws Exception {
        home.findViewById(R.id.tab_sync_questions).performClick();
        idle(1000);
        tap(home, "更多智能专项");
        return next(home, DeepStudyActivity.class, "专项");
    }

    /** J33: deep study lists the special practice and practises the question type the user is weakest in. */
    @Test
    public void deepStudyPractisesTheWeakestQuestionTypeOfThePracticeDone() throws Exception {
        AppDriver.paidCourse("10001", "2");
        DeepStudyActivity deep = deepStudy(home("student01", "abc123"));
        // The special practice list answers after the screen's title shows.
        AppDriver.waitUntil(() -> AppDriver.screen(deep).contains("单项选择专项"), 5000);
        assertTrue(AppDriver.screen(deep), AppDriver.screen(deep).contains("单项选择专项 | 2 | 0%"));
        // Nothing practised yet: no question type is known to be weak.
        deep.findViewById(R.id.btn_start_zacatice).performClick();
        AppDriver.waitUntil(() -> "没有对应试题".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(shadowOf(deep).getNextStartedActivity());

        // A unit test with the choice questions wrong and the others right.
        practised("10001", "3", "61", 1, "90010101:0/3", "90010102:3/3", "90010103:3/3", "90010104:4/4");
        deep.findViewById(R.id.btn_start_zacatice).performClick();
        Intent weakest = AppDriver.nextStarted(deep, 10000);
        assertEquals(TestActivity.class.getName(), weakest.getComponent().getClassName());
        // The choice tests, the one answered wrong first.
        assertEquals(List.of("90010101", "90010201"), tests(weakest));
        // The practice opens on the first of them, its six questions on the answer card.
        Activity practice = AppDriver.open(weakest);
        idle(1500);
        AppDriver.touch(practice, "答题卡");
        assertTrue(AppDriver.screen(practice), AppDriver.screen(practice).contains("单项选择 | 6.0分 | 1 | 2 | 3 | 4 | 5 | 6"));
        String page = PageWebView.of(practice.findViewById(R.id.web)).text();
        assertTrue(page, page.contains("Our English teacher ___ very kind to us."));

        tap(deep, "详情");
        Intent special = AppDriver.nextStarted(deep, 10000);
        assertEquals(TestActivity.class.getName(), special.getComponent().getClassName());
        // The special practice of the user's unit: its choice test.
        assertEquals(List.of("90010101"), tests(special));
        assertEquals("单项选择专项", special.getBundleExtra("testBundle").getString("title"));
        // All three answered right and saved: the ring shows the choice tests' level, one of two at 70+.
        Activity choice = AppDriver.open(special);
        idle(1500);
        PageWebView choicePage = PageWebView.of(choice.findViewById(R.id.web));
        choicePage.click("input[name=q0][value=B]");
        choicePage.click("input[name=q1][value=C]");
        choicePage.click("input[name=q2][value=A]");
        choice.findViewById(R.id.speaking_btn).performClick();
        idle(500);
        AppDriver.findShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        Activity result = AppDriver.open(AppDriver.nextStarted(choice, 10000));
        assertEquals(50, (int) ReflectionHelpers.getField(result.findViewById(R.id.detail_circleview), "after"));
    }

    /** The VIP tools stay locked without a course: the upgrade offer shows instead. */
    @Test
    public void studyToolsStayLockedWithoutACourse() throws Exception {
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        for (String tool : new String[]{"错题库", "学情分析"}) {
            tap(home, tool);
            idle(500);
            assertNull(tool, shadowOf(home).getNextStartedActivity());
            assertTrue(tool, popup().contains("收费说明"));
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        }
        practised("10001", "3", "61", 1, "90010101:0/3");
        DeepStudyActivity deep = deepStudy(home);
        deep.findViewById(R.id.btn_start_zacatice).performClick();
        AppDriver.waitUntil(() -> popup().contains("收费说明"), 5000);
        assertNull(shadowOf(deep).getNextStartedActivity());
    }

    /**
     * J34: the Gaokao sprint lists its grammar points with the user's level from the practice
     * done, sorts them by level, explains a point and practises its paper.
     */
    @Test
    public void gaokaoSprintShowsPointsByLevelAndPractisesTheirPaper() throws Exception {
        AppDriver.paidCourse("10001", "2");
        // 一般过去时 is examined by both tests (one right), 就近原则 by the first only.
        practised("10001", "3", "71", 1, "90010201:3/3", "90010202:1/3");
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        home.findViewById(R.id.tv_gaokao).performClick();
        GaoKaoSprintActivity sprint = next(home, GaoKaoSprintActivity.class, "一般过去时");
        ListView points = sprint.findViewById(R.id.lv);
        assertEquals(2, points.getCount());
        assertTrue(row(points, 0).contains("一般过去时 | 开始学习") && row(points, 0).contains("50%"));
        assertTrue(row(points, 1).contains("就近原则 | 开始学习") && row(points, 1).contains("100%"));
        // The rows offer no buttons that nothing answers (ll_detail).
        for (int i = 0; i < 2; i++) {
            assertTrue(row(points, i), !row(points, i).contains("知识点练习") && !row(points, i).contains("试卷详情"));
        }
        // The sort button orders by level: up, then down.
        View sort = points.getRootView().findViewById(R.id.tv_sort);
        sort.performClick();
        sort.performClick();
        idle(300);
        assertTrue(row(points, 0).contains("就近原则"));
        sort.performClick();
        idle(300);

        // A row opens to its paper: 2 tests, practised once.
        points.getChildAt(0).findViewById(R.id.rl_layout).performClick();
        AppDriver.waitUntil(() -> AppDriver.screenOf(points).contains("2道 | 1次"), 5000);
        assertTrue(AppDriver.screenOf(points), AppDriver.screenOf(points).contains("9分 | 2道 | 1次 | 2个")
                && !AppDriver.screenOf(points).contains("知识点练习"));

        points.getChildAt(0).findViewById(R.id.tv_action_1).performClick();
        KnowLedgeGaoKaoActivity point = next(sprint, KnowLedgeGaoKaoActivity.class, "一般过去时");
        assertEquals("010200000000", point.getIntent().getStringExtra("knowledgeId"));

        points.getChildAt(0).findViewById(R.id.tv_action_2).performClick();
        Intent practice = AppDriver.nextStarted(sprint, 10000);
        assertEquals(TestActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("71", practice.getBundleExtra("testBundle").getString("PaperId"));
        assertEquals(List.of("90010201", "90010202"), tests(practice));

        // The second page lists the same points with their levels.
        ((ViewPager) sprint.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppDriver.waitUntil(() -> AppDriver.screen(sprint).contains("就近原则 | 100%"), 5000);
        assertTrue(AppDriver.screen(sprint), AppDriver.screen(sprint).contains("一般过去时 | 50%"));

        // The sprint's own practice: the fixed Gaokao book's unit.
        sprint.findViewById(R.id.tv_practice).performClick();
        assertEquals(List.of("90380101", "90380102"), tests(AppDriver.nextStarted(sprint, 10000)));
    }

    /**
     * J35: the learning report of the year shows this month's stage report from the practice done;
     * its detail counts the weak points and types and practises a type.
     */
    @Test
    public void learningReportCountsThePracticeAndPractisesAWeakType() throws Exception {
        AppDriver.paidCourse("10001", "2");
        practised("10001", "3", "61", 0, "90010101:0/3", "90010102:3/3", "90010103:3/3", "90010104:4/4");
        practised("10001", "1", "1", 0, "90010201:0/3");
        MainActivity home = home("student01", "abc123");
        home.openMine();
        MineActivity mine = next(home, MineActivity.class, "student01");
        mine.findViewById(R.id.mylearningreport).performClick();
        LearnReportActivity report = next(mine, LearnReportActivity.class, "查看详情");
        String shown = AppDriver.screen(report);
        assertTrue(shown, shown.contains("阶段报告·共1次"));
        // Seven points (two grammar points below 60% with the tense of unit 2), four types (choice
        // below 60%).
        assertTrue(shown, shown.contains("本阶段共7个考察点，其中3个掌握较差。共4类题型，其中1个掌握较差。"));

        tap(report, "查看详情");
        LearnDetailsActivity details = next(report, LearnDetailsActivity.class, "个考察点", "类题型");
        shown = AppDriver.screen(details);
        assertTrue(shown, shown.contains("共 7 个考察点, 3 个掌握较差"));
        assertTrue(shown, shown.contains("共 4 类题型, 1 类题型掌握较差"));
        // The first type is the weak one: it opens, and its practice is the choice tests, the
        // ones answered wrong first.
        tap(details, "单项选择");
        idle(300);
        tap(details, "去练习");
        Intent practice = AppDriver.nextStarted(details, 10000);
        assertEquals(TestActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(List.of("90010101", "90010201"), tests(practice));
    }

    /**
     * J35: data analysis shows the knowledge-point mastery and the question-type results of the
     * practice done, and practises the weak points.
     */
    @Test
    public void dataAnalysisShowsMasteryAndPractisesTheWeakPoints() throws Exception {
        AppDriver.paidCourse("10001", "2");
        practised("10001", "3", "61", 1, "90010101:0/3", "90010102:3/3", "90010103:3/3", "90010104:4/4");
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        tap(home, "学情分析");
        DataAnalysisActivity analysis = next(home, DataAnalysisActivity.class, "已掌握");
        // The unit chart holds unit 1's level over all question types (three of four answered
        // right), the user's and the class's (with no classmates, the user's own).
        View unitChart = analysis.findViewById(R.id.dataLineChart);
        assertTrue("the unit chart holds no units", AppDriver.waitUntil(() -> ReflectionHelpers.getField(unitChart, "data") != null, 5000));
        DataUnitBean unit1 = ReflectionHelpers.<List<DataUnitBean>>getField(unitChart, "data").get(0);
        assertEquals("00000101 75.0 75.0", unit1.getUnitId() + " " + unit1.getMyMaster() + " " + unit1.getClassMaster());
        String shown = AppDriver.screen(analysis);
        // The book's 22 points (words and unit grammar): the three spelled words are mastered, and
        // 一般现在时 (two of its three tests answered right).
        assertTrue(shown, shown.contains("考察范围：22个"));
        assertTrue(shown, shown.contains("已掌握 18%   4个 | 未掌握 82%   18个"));
        // A closed row shows no chart; tapped, it opens the chart of the user's and the class's
        // mastery, the two bars (and their legend squares) in two colours.
        assertTrue(!analysis.findViewById(R.id.bc).isShown());
        tap(analysis, "school");
        idle(500);
        View chart = analysis.findViewById(R.id.bc);
        assertTrue(chart.isShown() && chart.getHeight() > 0);
        assertTrue(ReflectionHelpers.<Paint>getField(chart, "barPaint1").getColor() != ReflectionHelpers.<Paint>getField(chart, "barPaint2").getColor());
        // Scrolled to, the row's 练习 and the page's 开始测试 come on screen.
        for (View target : new View[]{AppDriver.find((View) chart.getParent().getParent(), "练习"), analysis.findViewById(R.id.tvStartTest)}) {
            target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
            idle(300);
            assertTrue(target.getGlobalVisibleRect(new Rect()));
        }
        // 一般现在时's row opened lists its micro-lecture, 301 一般现在时的用法 (时态, 高频, 核心, 难点), one in all.
        tap(analysis, "一般现在时");
        idle(500);
        View row = AppDriver.findShown(analysis.getWindow().getDecorView(), "一般现在时");
        while (row.findViewById(R.id.rv_study_micro) == null) {
            row = (View) row.getParent();
        }
        assertEquals(" | 时态 | 一般现在时 | 高频 | 核心 | 难点 | 播放", AppDriver.screenOf(row.findViewById(R.id.rv_study_micro)));
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_study_micro_count)).getText().toString());
        // Scrolled to its end (the scroll announced as a drawn frame would; Robolectric draws none)
        // and pulled up, the list loads more: the last page follows the first, 22 of 22 points.
        RecyclerView points = analysis.findViewById(R.id.rv_knowledges);
        assertEquals(20, points.getAdapter().getItemCount());
        View list = analysis.findViewById(R.id.scrollview);
        list.scrollTo(0, ((ViewGroup) list).getChildAt(0).getHeight());
        ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
        idle(300);
        ((SmartRefreshLayout) analysis.findViewById(R.id.refreshLayout)).autoLoadMore();
        AppDriver.waitUntil(() -> points.getAdapter().getItemCount() == 22, 5000);
        assertEquals(22, points.getAdapter().getItemCount());
        // Practising the weak points: the tests of points below 60%, the one answered wrong first,
        // then those not yet done (a unit 1 reading of words not met yet, and unit 2).
        analysis.findViewById(R.id.tvStartTest).performClick();
        Intent weak = AppDriver.nextStarted(analysis, 10000);
        assertEquals(TestActivity.class.getName(), weak.getComponent().getClassName());
        assertEquals(List.of("90010101", "14401001", "90010201", "90010202", "90010203", "90010204", "14401002",
                "90010206"),
                weak.getBundleExtra("testBundle").getStringArrayList("testStrList"));
        // The player shows each of them in turn, 17 questions, the kinds in its order.
        Activity player = AppDriver.open(weak);
        idle(1500);
        assertTrue(PageWebView.of(player.findViewById(R.id.web)).text().contains("1(1-2)/17"));
        List<String> kinds = new ArrayList<>();
        for (int page = 0; page < 17 && !kinds.contains("书面表达"); page++) {
            String kind = AppDriver.screen(player).substring(AppDriver.screen(player).lastIndexOf("| ") + 2);
            if (kinds.isEmpty() || !kind.equals(kinds.get(kinds.size() - 1))) {
                kinds.add(kind);
            }
            player.findViewById(R.id.action_right).performClick();
            idle(500);
        }
        assertEquals(List.of("听录音选答案", "快速应答", "单项选择", "阅读理解", "单词拼写", "书面表达"), kinds);

        analysis.findViewById(R.id.tv_title).performClick();
        idle(300);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dsf_t_knowledge_record).performClick();
        AppDriver.waitUntil(() -> AppDriver.screen(analysis).contains("单项选择 | 1题"), 5000);
        shown = AppDriver.screen(analysis);
        assertTrue(shown, shown.contains("单项选择 | 1题 | 对0 | 错1 | 0%"));
        assertTrue(shown, shown.contains("阅读理解 | 1题 | 对1 | 错0 | 100%"));
    }

    /**
     * J36: a class member's classroom quizzes, newest first, with the class's right rate per
     * test; and the teacher's read-over report of a homework, with the user's rank and score.
     */
    @Test
    public void classroomQuizAndHomeworkReportsShowTheClassResults() throws Exception {
        MainActivity home = home("sunyue07", "forgot99");
        home.openMine();
        MineActivity mine = next(home, MineActivity.class, "sunyue07");
        mine.findViewById(R.id.my_classroomLayout).performClick();
        MyClassroomActivity classroom = next(mine, MyClassroomActivity.class, "课堂小测");
        String shown = AppDriver.screen(classroom);
        assertTrue(shown, shown.indexOf("Unit 2 课堂小测") < shown.indexOf("Unit 1 课堂小测"));
        tap(classroom, "Unit 1 课堂小测");
        ClassroomRecordDetailActivity quiz = next(classroom, ClassroomRecordDetailActivity.class, "听力选择");
        shown = AppDriver.screen(quiz);
        // Of the three classmates: two right in the choice test, one in reading, listening and spelling.
        assertTrue(shown, shown.contains("Unit 1 课堂小测 | 67% | 1 | 33% | 2 | 33% | 3 | 33% | 4"));
        assertTrue(shown, shown.contains("2.阅读理解") && shown.contains("3.听力选择"));
        // Each question with the user's answer and the right one (the listening was not answered).
        assertTrue(shown, shown.contains("1.单项选择 | 1. | 我的答案  C | 正确答案  B | 2. | 我的答案  C | 正确答案  C"));
        assertTrue(shown, shown.contains("4.单词拼写 | 1. | 我的答案  library | 正确答案  library | 2. | 我的答案  subject | "
                + "正确答案  subjects | 3. | 我的答案  classroom | 正确答案  classroom"));
        // The second spelling answer tapped opens the result page on that test's page, with the
        // user's answers and the right ones; the card stays hidden.
        View answer = AppDriver.findShown(quiz.getWindow().getDecorView(), "我的答案  subject");
        ((View) answer.getParent()).findViewById(R.id.container).performClick();
        ResultActivity result = next(quiz, ResultActivity.class, "我的课堂");
        assertTrue(AppDriver.screen(result), AppDriver.screen(result).contains("单词拼写") && !result.isFinishing());
        assertEquals(View.GONE, result.findViewById(R.id.relativeLayout_id).getVisibility());
        PageWebView page = PageWebView.of(result.findViewById(R.id.webView_id));
        AppDriver.waitUntil(() -> page.text().contains("classroom"), 5000);
        assertTrue(page.text(), page.text().contains("正确答案：\nsubjects\n你的答案：\nsubject\n"));
        // The second choice answer (C, right) opens the choice test's page with C given and ticked.
        View choice = AppDriver.findShown(quiz.getWindow().getDecorView(), "正确答案  C");
        ((View) choice.getParent()).findViewById(R.id.container).performClick();
        PageWebView choices = PageWebView.of(next(quiz, ResultActivity.class, "我的课堂").findViewById(R.id.webView_id));
        AppDriver.waitUntil(() -> choices.text().contains("你的答案"), 5000);
        assertTrue(choices.text(), choices.text().contains("2. There ___ some milk in the glass.\nuncheckedA. are\n"
                + "uncheckedB. have\ncheckedC. is\nuncheckedD. be\n你的答案：C\n正确答案：C\n"));

        home.findViewById(R.id.tab_homework).performClick();
        AppDriver.waitUntil(() -> AppDriver.screen(home).contains("Unit 2 阅读作业"), 5000);
        home.findViewById(R.id.tv_record).performClick();
        HomeworkPracticeDetailActivity attempts = next(home, HomeworkPracticeDetailActivity.class, "百分制");
        attempts.findViewById(R.id.tv_call_practice).performClick();
        ReadOverActivity readOver = next(attempts, ReadOverActivity.class, "批阅");
        shown = AppDriver.screen(readOver);
        // Second of the two who handed it in, 10 points against a class average of 11; one test
        // missed, the spelling.
        assertTrue(shown, shown.contains("Unit 2 阅读作业 | 2 | 2 | 10 | 11"));
        assertTrue(shown, shown.contains("1 | 单词拼写 | 一般过去时"));
    }

    /**
     * J37: the error book lists the tests answered wrong; one is drilled alone, all are drilled
     * together, and a paper is made of them.
     */
    @Test
    public void errorBookDrillsTheWrongQuestions() throws Exception {
        AppDriver.paidCourse("10001", "2");
        practised("10001", "3", "61", 1, "90010101:0/3", "90010102:3/3", "90010103:1/3", "90010104:4/4");
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        tap(home, "错题库");
        PersonalQuestionBankActivity bank = next(home, PersonalQuestionBankActivity.class, "单项选择");
        ListView wrong = bank.findViewById(R.id.listView);
        assertEquals(2, wrong.getCount());
        assertTrue(row(wrong, 0), row(wrong, 0).contains("1 | 试卷 | 单项选择 | 0%"));
        assertTrue(row(wrong, 1), row(wrong, 1).contains("2 | 试卷 | 单词拼写 | 0%"));

        // A tapped row opens; its retry drills that question alone.
        wrong.performItemClick(wrong.getChildAt(0), 0, 0);
        idle(300);
        wrong.getChildAt(0).findViewById(R.id.tv_retry).performClick();
        Error_Question_WarActivity single = next(bank, Error_Question_WarActivity.class, "单题狙杀");
        assertEquals(List.of("90010101"), single.getIntent().getStringArrayListExtra("testIds"));
        assertTrue(AppDriver.screen(single).contains("单题狙杀"));
        // The question is answered on its page, all three choices right, and the drill is won.
        PageWebView page = PageWebView.of(single.findViewById(R.id.webview));
        AppDriver.waitUntil(() -> page.text().contains("Our English teacher"), 5000);
        page.click("input[name=q0][value=B]");
        page.click("input[name=q1][value=C]");
        page.click("input[name=q2][value=A]");
        for (int question = 0; question < 3; question++) {
            single.findViewById(R.id.test_switch_next).performClick();
            idle(500);
        }
        assertTrue(popup(), popup().contains("本轮错题已全部完成"));

        bank.findViewById(R.id.chapter).performClick();
        Intent all = AppDriver.nextStarted(bank, 10000);
        assertEquals(Error_Question_WarActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("tk", all.getStringExtra("from"));
        PracticeTestsBean drilled = (PracticeTestsBean) all.getSerializableExtra("PracticeTestsBean");
        List<String> ids = new ArrayList<>();
        drilled.getInfo().getTests().getTestParentList().forEach(p -> p.getTestChildList().forEach(c -> ids.add(c.getTestId())));
        ids.sort(String::compareTo);
        assertEquals(List.of("90010101", "90010103"), ids);

        bank.findViewById(R.id.btnZhicheQuestionBank).performClick();
        Intent paper = AppDriver.nextStarted(bank, 10000);
        assertEquals(TestActivity.class.getName(), paper.getComponent().getClassName());
        List<String> made = new ArrayList<>(paper.getBundleExtra("testBundle").getStringArrayList("testStrList"));
        made.sort(String::compareTo);
        assertEquals(List.of("90010101", "90010103"), made);
    }

    /** J37: the drill's 退出, touched where its word shows, saves and ends the drill. */
    @Test
    public void drillEndsByItsExitWord() throws Exception {
        AppDriver.paidCourse("10001", "2");
        practised("10001", "3", "61", 1, "90010101:0/3");
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        tap(home, "错题库");
        PersonalQuestionBankActivity bank = next(home, PersonalQuestionBankActivity.class, "单项选择");
        ListView wrong = bank.findViewById(R.id.listView);
        wrong.performItemClick(wrong.getChildAt(0), 0, 0);
        idle(300);
        wrong.getChildAt(0).findViewById(R.id.tv_retry).performClick();
        Error_Question_WarActivity single = next(bank, Error_Question_WarActivity.class, "单题狙杀");
        AppDriver.touch(single, "退出");
        assertTrue(AppDriver.waitUntil(single::isFinishing, 8000));
    }

    /**
     * J37: a question answered wrong in a practice in the app enters the error book; answered right
     * in its single drill (大会战), it leaves the book.
     */
    @Test
    public void aQuestionAnsweredWrongInAPracticeLeavesTheBookOnceKilled() throws Exception {
        AppDriver.paidCourse("10001", "2");
        MainActivity home = home("student01", "abc123");
        // The unit practice: its choice questions answered B, C, B (the last one wrong), handed in.
        Activity test = unitPracticeAt(home, "单项选择");
        PageWebView choice = PageWebView.of(test.findViewById(R.id.web));
        for (String option : new String[]{"q0][value=B", "q1][value=C", "q2][value=B"}) {
            choice.click("input[name=" + option + "]");
        }
        handIn(test);

        tap(home, "错题库");
        PersonalQuestionBankActivity bank = next(home, PersonalQuestionBankActivity.class, "单项选择");
        Error_Question_WarActivity single = singleDrillOf(bank, "单项选择");
        PageWebView page = PageWebView.of(single.findViewById(R.id.webview));
        AppDriver.waitUntil(() -> page.text().contains("Our English teacher"), 5000);
        for (String option : new String[]{"q0][value=B", "q1][value=C", "q2][value=A"}) {
            page.click("input[name=" + option + "]");
        }
        for (int question = 0; question < 3; question++) {
            single.findViewById(R.id.test_switch_next).performClick();
            idle(500);
        }
        endDrill(single);

        bank.finish();
        tap(home, "错题库");
        PersonalQuestionBankActivity again = next(home, PersonalQuestionBankActivity.class, "听力选择");
        ListView left = again.findViewById(R.id.listView);
        assertTrue(left.getCount() > 0);
        assertEquals(-1, rowOf(left, "单项选择"));
    }

    /**
     * J37: a spoken question in the error book (快速应答, the unit's read-aloud test) is drilled
     * alone: 退出 leaves the drill; its page shows the prompt and its record button, the answer is
     * recorded to its time limit and scored right by the speech host (6 s of the passage), and the
     * question leaves the book.
     */
    @Test
    public void aSpokenQuestionAnsweredRightInItsDrillLeavesTheBook() throws Exception {
        AppDriver.paidCourse("10001", "2");
        practised("10001", "3", "61", 1, "90010101:0/3", "14401001:0/5");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(AppDriver.microphone(6.0));
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        tap(home, "错题库");
        PersonalQuestionBankActivity bank = next(home, PersonalQuestionBankActivity.class, "快速应答");
        // Its drill numbers its one question, and 退出 closes it with the page stopped.
        Error_Question_WarActivity quit = singleDrillOf(bank, "快速应答");
        PageWebView quitPage = PageWebView.of(quit.findViewById(R.id.webview));
        assertTrue(AppDriver.waitUntil(() -> quitPage.text().contains("1 / 1熟练度"), 5000));
        AppDriver.touch(quit, "退出");
        assertTrue(AppDriver.waitUntil(quit::isFinishing, 8000));
        assertEquals(List.of(), AppDriver.scriptErrors(quitPage));
        bank.finish();
        tap(home, "错题库");
        bank = next(home, PersonalQuestionBankActivity.class, "快速应答");

        Error_Question_WarActivity single = singleDrillOf(bank, "快速应答");
        PageWebView page = PageWebView.of(single.findViewById(R.id.webview));
        AppDriver.waitUntil(() -> page.text().contains("观看视频，听到问题后快速应答。"), 5000);
        page.click(".spoken_play_btn");
        JsonObject tasks = backend.store().object("asr_tasks");
        for (int step = 0; step < 400 && !(tasks.has("asr1") && tasks.getAsJsonObject("asr1").has("recording")); step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        idle(3000);
        assertEquals(List.of(), AppDriver.scriptErrors(page));
        single.findViewById(R.id.test_switch_next).performClick();
        idle(1000);
        endDrill(single);

        bank.finish();
        tap(home, "错题库");
        ListView left = next(home, PersonalQuestionBankActivity.class, "单项选择").findViewById(R.id.listView);
        assertEquals(-1, rowOf(left, "快速应答"));
    }

    /**
     * J37: back in the error book's drill of all its questions (错题大会战), after a question is
     * answered, shows the round's summary; its 确定 saves the answered question, then the drill ends.
     */
    @Test
    public void backInTheDrillOfAllQuestionsSavesThroughItsSummary() throws Exception {
        Error_Question_WarActivity all = drillOfAllOneAnswered();
        all.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        all.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(300);
        assertTrue(all.isFinishing() + " " + popup(), !all.isFinishing() && popup().contains("练习题数：1"));
        AppDriver.findShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        assertTrue(AppDriver.waitUntil(all::isFinishing, 8000));
        assertEquals(1, drilledRecords());
    }

    /** J37: 退出 in the drill of all questions with no network saves the answered question too. */
    @Test
    public void drillOfAllQuestionsEndedOfflineSavesItsAnswers() throws Exception {
        Error_Question_WarActivity all = drillOfAllOneAnswered();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        all.findViewById(R.id.test_close).performClick();
        assertTrue(AppDriver.waitUntil(all::isFinishing, 8000));
        assertEquals(1, drilledRecords());
    }

    /**
     * The error book's drill of all its questions (two choice questions), with the question it shows
     * first answered (A for each item) and the drill on at the second.
     */
    private Error_Question_WarActivity drillOfAllOneAnswered() throws Exception {
        AppDriver.paidCourse("10001", "2");
        practised("10001", "3", "61", 1, "90010101:0/3", "90010201:0/3");
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        tap(home, "错题库");
        PersonalQuestionBankActivity bank = next(home, PersonalQuestionBankActivity.class, "单项选择");
        assertTrue(AppDriver.waitUntil(() -> ((ListView) bank.findViewById(R.id.listView)).getCount() == 2, 10000));
        bank.findViewById(R.id.chapter).performClick();
        Error_Question_WarActivity all = (Error_Question_WarActivity) AppDriver.open(AppDriver.nextStarted(bank, 10000));
        PageWebView page = PageWebView.of(all.findViewById(R.id.webview));
        assertTrue(AppDriver.waitUntil(() -> page.text().contains("___"), 8000));
        String first = page.text();
        for (int item = 0; item < 3; item++) {
            page.click("input[name=q" + item + "][value=A]");
        }
        for (int item = 0; item < 3; item++) {
            all.findViewById(R.id.test_switch_next).performClick();
            idle(500);
        }
        assertTrue(AppDriver.waitUntil(() -> !page.text().equals(first), 8000));
        return all;
    }

    /** The questions that the drill of all questions saved on this device (practice type 14). */
    private static int drilledRecords() {
        try (Cursor saved = DatabaseManager.getInstance().getRecordDatabase()
                .rawQuery("select count(*) from ts_practice_record where practice_type = '14'", null)) {
            saved.moveToFirst();
            return saved.getInt(0);
        }
    }

    /** J37: a writing task drilled alone: what the user types on the drill's keyboard fills its text area. */
    @Test
    public void aWritingTaskTypedInItsDrillShowsOnThePage() throws Exception {
        AppDriver.paidCourse("10001", "2");
        practised("10001", "3", "61", 1, "90010106:0/15");
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        tap(home, "错题库");
        PersonalQuestionBankActivity bank = next(home, PersonalQuestionBankActivity.class, "书面表达");
        Error_Question_WarActivity single = singleDrillOf(bank, "书面表达");
        PageWebView page = PageWebView.of(single.findViewById(R.id.webview));
        assertTrue(AppDriver.waitUntil(() -> page.text().contains("介绍你的新学校"), 5000));
        page.click("textarea.essay_text");
        idle(300);
        // The keyboard panel: its text field, then its 完成.
        ViewGroup panel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) panel.getChildAt(0)).setText("My new school is big.");
        idle(300);
        assertEquals("My new school is big.", page.run("document.querySelector('textarea.essay_text').value"));
        assertEquals(List.of(), AppDriver.scriptErrors(page));
    }

    /**
     * J37: 移除 on a row of the 精华 list, confirmed, removes that row's question at the stand-in,
     * not the one bound last below it.
     */
    @Test
    public void removingAQuestionFromTheKeptListRemovesTheTappedOne() throws Exception {
        AppDriver.paidCourse("10001", "2");
        practised("10001", "3", "61", 1, "90010101:0/3", "90010103:1/3");
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        tap(home, "错题库");
        PersonalQuestionBankActivity bank = next(home, PersonalQuestionBankActivity.class, "单项选择");
        tap(bank, "精华");
        assertTrue(AppDriver.waitUntil(() -> bank.findViewById(R.id.listview_ctk) != null
                && ((ListView) bank.findViewById(R.id.listview_ctk)).getCount() == 2, 10000));
        ListView kept = bank.findViewById(R.id.listview_ctk);
        String tapped = ((WrongQuestionBankBean.QuestionsBean) kept.getAdapter().getItem(0)).getTestid();
        kept.performItemClick(laidOut(kept).getChildAt(0), 0, 0);
        idle(300);
        laidOut(kept).getChildAt(0).findViewById(R.id.tv_remove_student).performClick();
        AppDriver.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        JsonArray removed = backend.store().list("question_bank_removed");
        assertTrue(AppDriver.waitUntil(() -> removed.size() > 0, 8000));
        assertEquals(1, removed.size());
        assertEquals(tapped, removed.get(0).getAsJsonObject().get("testid").getAsString());
    }

    // ---------------------------------------- question bank filters and knowledge levels

    /** The wrong-question list of the question bank screen (its second page), null before it shows. */
    private static ListView wrongList(QuestionBank bank) {
        for (Fragment page : bank.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && page.getArguments().getInt("mode") == 3 && page.getView() != null) {
                return page.getView().findViewById(R.id.listview_test);
            }
        }
        return null;
    }

    /** The question bank's 今日 lists the wrong questions of today, 三日内 those of the last three days. */
    @Test
    public void questionBankTimeFilterListsTheWrongQuestionsOfItsDays() throws Exception {
        practised("10001", "3", "61", 0, "90010101:0/3");
        practised("10001", "3", "61", 2, "90010103:1/3");
        practised("10001", "3", "61", 5, "90010102:0/3");
        home("student01", "abc123");
        QuestionBank bank = AppDriver.launch(QuestionBank.class, new Intent());
        assertTrue(AppDriver.waitUntil(() -> wrongList(bank) != null && wrongList(bank).getAdapter() != null
                && wrongList(bank).getCount() == 3, 10000));
        tap(bank, "时间选择");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_time2).performClick();
        assertTrue(AppDriver.waitUntil(() -> wrongList(bank).getCount() == 1, 5000));
        assertEquals(1, wrongList(bank).getCount());
        tap(bank, "今日");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_time3).performClick();
        assertTrue(AppDriver.waitUntil(() -> wrongList(bank).getCount() == 2, 5000));
        assertEquals(2, wrongList(bank).getCount());
    }

    /**
     * A grade and unit chosen as the question bank's source stay in force when a time is chosen,
     * and 全部 then lists every grade again.
     */
    @Test
    public void questionBankSourceFilterHoldsThroughTheTimeFilter() throws Exception {
        practised("10001", "1", "1", 0, "90010101:0/3", "90010201:0/3", "90380101:0/3");
        home("student01", "abc123");
        QuestionBank bank = AppDriver.launch(QuestionBank.class, new Intent());
        assertTrue(AppDriver.waitUntil(() -> wrongList(bank) != null && wrongList(bank).getAdapter() != null
                && wrongList(bank).getCount() == 3, 10000));
        // The first grade and its first unit, as the source popup offers them.
        tap(bank, "来源选择");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_unit_confirm).performClick();
        assertTrue(AppDriver.waitUntil(() -> wrongList(bank).getCount() == 1, 5000));
        Object unit = wrongList(bank).getAdapter();
        tap(bank, "时间选择");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_time2).performClick();
        assertTrue(AppDriver.waitUntil(() -> wrongList(bank).getAdapter() != unit, 5000));
        assertEquals(1, wrongList(bank).getCount());
        assertTrue(AppDriver.screen(bank), wrongList(bank).isShown());
        tap(bank, "高一A-Unit 01");
        View sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sources.findViewById(R.id.rb1).performClick();
        sources.findViewById(R.id.tv_unit_confirm).performClick();
        assertTrue(AppDriver.waitUntil(() -> wrongList(bank).getCount() == 3, 5000));
        assertEquals(3, wrongList(bank).getCount());
    }

    /** The 精华 list keeps its time filter when the user leaves the screen and comes back. */
    @Test
    public void keptListKeepsItsTimeFilterOnReturn() throws Exception {
        AppDriver.paidCourse("10001", "2");
        practised("10001", "3", "61", 0, "90010101:0/3");
        practised("10001", "3", "61", 2, "90010103:1/3");
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        tap(home, "错题库");
        ActivityController<PersonalQuestionBankActivity> controller =
                Robolectric.buildActivity(PersonalQuestionBankActivity.class, AppDriver.nextStarted(home, 10000)).setup();
        PersonalQuestionBankActivity bank = controller.get();
        AppDriver.waitUntil(() -> AppDriver.screen(bank).contains("单项选择"), 10000);
        tap(bank, "精华");
        assertTrue(AppDriver.waitUntil(() -> bank.findViewById(R.id.listview_ctk) != null
                && ((ListView) bank.findViewById(R.id.listview_ctk)).getCount() == 2, 10000));
        ListView kept = bank.findViewById(R.id.listview_ctk);
        View filters = (View) kept.getParent();
        while (filters.findViewById(R.id.rl_time) == null) {
            filters = (View) filters.getParent();
        }
        filters.findViewById(R.id.rl_time).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_today).performClick();
        assertTrue(AppDriver.waitUntil(() -> kept.getCount() == 1, 5000));
        // Away and back: the list is loaded again, with the filter its label still shows.
        Object before = kept.getAdapter();
        controller.pause().stop().restart().resume();
        assertTrue(AppDriver.waitUntil(() -> kept.getAdapter() != before, 10000));
        assertEquals("今日", ((TextView) filters.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(1, kept.getCount());
    }

    /** The 错题 list keeps its time filter too. */
    @Test
    public void wrongListKeepsItsTimeFilterOnReturn() throws Exception {
        AppDriver.paidCourse("10001", "2");
        practised("10001", "3", "61", 0, "90010101:0/3");
        practised("10001", "3", "61", 2, "90010103:1/3");
        MainActivity home = home("student01", "abc123");
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        tap(home, "错题库");
        ActivityController<PersonalQuestionBankActivity> controller =
                Robolectric.buildActivity(PersonalQuestionBankActivity.class, AppDriver.nextStarted(home, 10000)).setup();
        PersonalQuestionBankActivity bank = controller.get();
        assertTrue(AppDriver.waitUntil(() -> bank.findViewById(R.id.listView) != null
                && ((ListView) bank.findViewById(R.id.listView)).getCount() == 2, 10000));
        ListView wrong = bank.findViewById(R.id.listView);
        bank.findViewById(R.id.shijianlayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.oneDay).performClick();
        assertTrue(AppDriver.waitUntil(() -> wrong.getCount() == 1, 5000));
        Object before = wrong.getAdapter();
        controller.pause().stop().restart().resume();
        assertTrue(AppDriver.waitUntil(() -> wrong.getAdapter() != before, 10000));
        assertEquals("今日", ((TextView) bank.findViewById(R.id.caozuo)).getText().toString());
        assertEquals(1, wrong.getCount());
    }

    /**
     * A paper's 考察范围 marks each grammar point with the user's level of it: a point the user
     * masters (85) shows the excellent mark.
     */
    @Test
    public void paperScopeMarksAGrammarPointWithTheUsersLevel() throws Exception {
        MainActivity home = home("student01", "abc123");
        Ts_personal_knowledge_level mastered = new Ts_personal_knowledge_level();
        mastered.setKnowledge_type("3");
        mastered.setKnowledge_id("010100000000");
        mastered.setUser_id("10001");
        mastered.setPractice_times(4);
        mastered.setRight_times(4);
        mastered.setLevel(85);
        mastered.setLast_time("2024-09-01 00:00:00");
        new LocalDataDao(home).insertPersonalKnowledgeLevel(mastered);
        ExamineKnowledgeActivity scope = AppDriver.launch(ExamineKnowledgeActivity.class, new Intent().putExtra("PaperId", "56"));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(scope.getWindow().getDecorView(), "一般现在时") != null, 5000));
        View row = AppDriver.find(scope.getWindow().getDecorView(), "一般现在时");
        while (row.findViewById(R.id.know_level_iv) == null) {
            row = (View) row.getParent();
        }
        ImageView mark = row.findViewById(R.id.know_level_iv);
        assertEquals(0xFF43A047, ((GradientDrawable) mark.getDrawable()).getColor().getDefaultColor());
    }

    /** The error book's row with the title, opened and drilled alone (单题狙杀). */
    private static Error_Question_WarActivity singleDrillOf(PersonalQuestionBankActivity bank, String title) throws Exception {
        ListView wrong = bank.findViewById(R.id.listView);
        assertTrue(title, AppDriver.waitUntil(() -> rowOf(wrong, title) >= 0, 10000));
        int row = rowOf(wrong, title);
        wrong.performItemClick(laidOut(wrong).getChildAt(row), row, 0);
        idle(300);
        laidOut(wrong).getChildAt(row).findViewById(R.id.tv_retry).performClick();
        return next(bank, Error_Question_WarActivity.class, "单题狙杀");
    }

    /**
     * Hands the unit practice in (确定 in its popup) and opens the result page, which uploads the
     * saved record (with its answers, in one request) after the save's toast.
     */
    private void handIn(Activity test) throws Exception {
        test.findViewById(R.id.speaking_btn).performClick();
        idle(500);
        AppDriver.findShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        AppDriver.open(AppDriver.nextStarted(test, 10000));
        AppDriver.waitUntil(() -> "练习记录保存成功！".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertTrue(AppDriver.waitUntil(() -> backend.store().find("practice_records", "user_id", "10001") != null, 15000));
    }

    /** The drill's summary popup, left by its 退出. */
    private static void endDrill(Error_Question_WarActivity single) throws Exception {
        AppDriver.findShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "退出").performClick();
        AppDriver.waitUntil(single::isFinishing, 8000);
    }

    /**
     * The study tab's unit practice, opened and paged question by question on to the page of the
     * kind with the title.
     */
    private static Activity unitPracticeAt(MainActivity home, String title) throws Exception {
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        home.findViewById(R.id.rl_ltl).performClick();
        Activity test = AppDriver.open(AppDriver.nextStarted(home, 10000));
        idle(1500);
        for (int page = 0; page < 13 && !AppDriver.screen(test).endsWith(title); page++) {
            test.findViewById(R.id.action_right).performClick();
            idle(1500);
        }
        return test;
    }

    /** The list laid out on a long screen, so that each of its rows is a child. */
    private static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    /** The first row of the list that shows the text, or -1. */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (row(list, i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * J38: the knowledge points of a homework with the user's level, each practised on its own;
     * the word test of the unit; targeted practice of the weak points.
     */
    @Test
    public void knowledgePointsAreListedByLevelAndPractisedOneByOne() throws Exception {
        AppDriver.paidCourse("10004", "2");
        MainActivity home = home("sunyue07", "forgot99");
        home.findViewById(R.id.tab_homework).performClick();
        AppDriver.waitUntil(() -> AppDriver.screen(home).contains("Unit 2 阅读作业"), 5000);
        home.findViewById(R.id.tv_submit).performClick();
        PracticeKnowledgesActivity points = next(home, PracticeKnowledgesActivity.class, "一般过去时");
        // The homework's tests examine two grammar points and three words; the user's earlier
        // answers give the levels: 一般过去时 two of three right, 就近原则 one of one, the words none.
        String shown = AppDriver.screen(points);
        assertTrue(shown, shown.contains("一般过去时 | 67% | 展开/收起 | 去练习 | 就近原则 | 100% | 展开/收起 | 去练习 | weekend | n.周末 | 0%")
                && !shown.contains("暂无知识点"));
        // Sorted by level, highest first.
        tap(points, "排序");
        AppDriver.waitUntil(() -> AppDriver.screen(points).contains("就近原则 | 100% | 展开/收起 | 去练习 | 一般"), 2000);
        shown = AppDriver.screen(points);
        assertTrue(shown, shown.contains("就近原则 | 100% | 展开/收起 | 去练习 | 一般过去时 | 67% | 展开/收起 | 去练习 | "));
        List<View> buttons = new ArrayList<>();
        collect(points.getWindow().getDecorView(), "去练习", buttons);
        buttons.get(0).performClick();
        Intent practice = AppDriver.nextStarted(points, 10000);
        assertEquals(TestActivity.class.getName(), practice.getComponent().getClassName());
        // The tests that examine 就近原则.
        assertEquals(List.of("90010201"), tests(practice));
        // A word point's 去练习: the tests that ask weekend (unit 2's spelling and quick answer).
        View word = AppDriver.findShown(points.getWindow().getDecorView(), "weekend");
        while (word.findViewById(R.id.text_do_exercise) == null) {
            word = (View) word.getParent();
        }
        word.findViewById(R.id.text_do_exercise).performClick();
        Intent wordPractice = AppDriver.nextStarted(points, 10000);
        assertEquals(TestActivity.class.getName(), wordPractice.getComponent().getClassName());
        assertEquals(List.of("90010203", "14401002"), tests(wordPractice));
        // A row's 展开/收起 opens it to the user's level against the class's.
        AppDriver.touch(points, "展开/收起");
        View histogram = points.findViewById(R.id.level_data_view);
        assertTrue(AppDriver.waitUntil(() -> histogram.isShown() && histogram.getHeight() > 0, 5000));
        // Its bars and legend squares, 个人熟练度 and 班级平均熟练度, in two colours.
        assertTrue(ReflectionHelpers.<Paint>getField(histogram, "barPaint1").getColor() != ReflectionHelpers.<Paint>getField(histogram, "barPaint2").getColor());

        // The unit's word test lists its words; targeted practice opens the tests of the weak points.
        home.findViewById(R.id.tab_sync_questions).performClick();
        idle(1000);
        tap(home, "背单词");
        TestWordsActivity words = next(home, TestWordsActivity.class, "school");
        assertTrue(AppDriver.screen(words), AppDriver.screen(words).contains("school | 测试 | 0% | teacher"));
        home.findViewById(R.id.tab_study).performClick();
        idle(1000);
        tap(home, "背单词");
        TeachTargetActivity target = next(home, TeachTargetActivity.class, "开始训练");
        // It opens at the letter a on the book's words beginning with it, with the user's levels;
        // a touch on the side bar (its # at the top) loads them again.
        String rows = "activity  n.活动 | 播放 | 0% | afternoon  n.下午 | 播放 | 0% | arrive  v.到达 | 播放 | 0%";
        assertTrue(AppDriver.screen(target), AppDriver.waitUntil(() -> AppDriver.screen(target).contains(rows), 5000));
        // A word row takes no room for a chart it is never given.
        assertEquals(0, target.findViewById(R.id.view_histogram).getHeight());
        target.findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(2000);
        assertTrue(AppDriver.screen(target), AppDriver.screen(target).contains(rows));
        target.findViewById(R.id.download).performClick();
        Intent weak = AppDriver.nextStarted(target, 10000);
        assertEquals(TestActivity.class.getName(), weak.getComponent().getClassName());
        // The unit's tests of the points below 60% (the present tense and countable nouns): the
        // two answered wrong first, then those not yet done; the one answered right is left out.
        assertEquals(List.of("90010101", "90010102", "90010104", "14401001", "90010106"),
                weak.getBundleExtra("testBundle").getStringArrayList("testStrList"));
    }

    /**
     * J38: a question type's test list, left and come back to, takes a tap on a row's start while it
     * loads again and opens that test's page.
     */
    @Test
    public void questionTypeListTakesATapWhileItLoadsAgain() throws Exception {
        AppDriver.paidCourse("10001", "2");
        MainActivity home = home("student01", "abc123");
        ActivityController<KgxxListQuestionActivity> controller = Robolectric.buildActivity(KgxxListQuestionActivity.class,
                new Intent(home, KgxxListQuestionActivity.class).putExtra("testMode", 17).putExtra("typeId", "12200")).setup();
        ListView rows = controller.get().findViewById(R.id.listView);
        assertTrue(AppDriver.waitUntil(() -> rows.getAdapter() != null && rows.getCount() > 0, 10000));
        controller.pause().stop().restart().resume();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_start_test).performClick();
        Intent opened = AppDriver.nextStarted(controller.get(), 10000);
        assertNotNull(opened);
        assertEquals(PaperPracticeDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * J38: a word of a repeat (type 30) homework practised on its own from the knowledge page is
     * played, recorded and scored; the user goes back before the screen closes itself 1.5 s after
     * the score, and the app carries on. The stand-in's type-30 homework lists no knowledge points,
     * so the screen is opened with the intent the page's 去练习 sends for the word weekend.
     */
    @Test
    public void wordRepeatedAloneCanBeLeftBeforeItClosesItself() throws Exception {
        MainActivity home = home("zhouting", "zt2024");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(AppDriver.microphone(1.0));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<Recite_Practice_2_Activity> practice = Robolectric.buildActivity(Recite_Practice_2_Activity.class,
                new Intent(home, Recite_Practice_2_Activity.class).putExtra("activity", "repeatalone").putExtra("wordId", "10000008")).setup();
        View score = practice.get().findViewById(R.id.img_score_result);
        assertTrue(AppDriver.screen(practice.get()), AppDriver.waitUntil(score::isShown, 15000));
        // Back at once; Android then destroys the finishing screen, and 2 s go by.
        practice.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(practice.get().isFinishing());
        practice.pause().stop().destroy();
        AppDriver.waitUntil(() -> false, 2000);
    }

    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** J35: a practice done in the app (the study tab's unit practice) enters this month's report. */
    @Test
    public void practiceDoneInTheAppEntersTheReport() throws Exception {
        AppDriver.paidCourse("10001", "2");
        MainActivity home = home("student01", "abc123");
        // Question by question on to the spelling page (questions 10-12): two of its words right.
        Activity test = unitPracticeAt(home, "单词拼写");
        PageWebView spelling = PageWebView.of(test.findViewById(R.id.web));
        spelling.element("#div_question input", 0).type("library");
        spelling.element("#div_question input", 1).type("subjects");
        spelling.element("#div_question input", 2).type("classes");
        handIn(test);

        home.openMine();
        MineActivity mine = next(home, MineActivity.class, "student01");
        mine.findViewById(R.id.mylearningreport).performClick();
        LearnReportActivity report = next(mine, LearnReportActivity.class, "查看详情");
        // The user had practised nothing before: this month's stage report is that practice, its
        // spelling (two of three words) and the unanswered tests all below full marks.
        AppDriver.waitUntil(() -> AppDriver.screen(report).contains("阶段报告·共1次"), 10000);
        String shown = AppDriver.screen(report);
        assertTrue(shown, shown.contains("阶段报告·共1次"));
        assertTrue(shown, shown.contains("本阶段共7个考察点，其中7个掌握较差。共6类题型，其中6个掌握较差。"));
    }
}
