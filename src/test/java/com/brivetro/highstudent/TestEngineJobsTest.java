package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivetro.highstudent.activity.HomeSchoolActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.ResultActivity;
import com.brivetro.highstudent.activity.SpokenLanguageActivity;
import com.brivetro.highstudent.activity.SpokenLanguagestrengthening;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.allobject.AllObjectResultActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.PageWebView;
import standin.StandInServer;

/**
 * The test engine (J25): a practice opened from the study tab, answered on its pages, saved,
 * uploaded and shown on the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class TestEngineJobsTest {
    private StandInServer backend;
    private Intent resultPage;
    private MainActivity home;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        ShadowEnvironment.addExternalDir("sdcard");
        UrlString.TEST_RESOURCE_URL = "http://static.school-app.example/";
        UrlString.TEST_RESOURCE_BOOK_URL = UrlString.TEST_RESOURCE_URL + "book/";
    }

    /** Logs in, opens the study tab's unit practice card (综合练) and returns the screen it starts (or null). */
    private Intent openPractice(long timeoutMillis) throws Exception {
        home = AppDriver.home("student01", "abc123");
        AppDriver.waitUntil(() -> false, 1000);
        home.findViewById(R.id.tab_study).performClick();
        AppDriver.waitUntil(() -> false, 1000);
        home.findViewById(R.id.rl_ltl).performClick();
        return AppDriver.nextStarted(home, timeoutMillis);
    }

    /** Loads the next test of the practice as the "next" arrow does. */
    private static void nextTest(Activity test) {
        test.findViewById(R.id.action_right).performClick();
        AppDriver.waitUntil(() -> false, 1500);
    }

    /** Goes on question by question to the first page of the test with the title. */
    private static void toTest(Activity test, String title) {
        for (int question = 0; question < 13 && !AppDriver.screen(test).endsWith(title); question++) {
            nextTest(test);
        }
        assertTrue(AppDriver.screen(test), AppDriver.screen(test).endsWith(title));
    }

    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<JsonObject> rows(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : backend.store().list(list)) {
            JsonObject row = element.getAsJsonObject();
            if (row.has(field) && value.equals(row.get(field).getAsString())) {
                found.add(row);
            }
        }
        return found;
    }

    @Test
    public void practiceIsAnsweredOnThePageSavedUploadedAndScoredOnTheResultPage() throws Exception {
        AppDriver.paidCourse("10001", "1");
        Intent intent = openPractice(10000);
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("[单项选择 0, 阅读理解 0, 单词拼写 0, 听力选择 0, 快速应答 0, 书面表达 0]", levels(intent).toString());
        Activity test = AppDriver.open(intent);
        AppDriver.waitUntil(() -> false, 1500);
        // The player opens on its question page; its 答题卡 lists the tests by kind, with their
        // points, and back returns to the page.
        assertFalse(AppDriver.screen(test).contains("书面表达"));
        tap(test, "答题卡");
        assertTrue(AppDriver.screen(test), AppDriver.screen(test).contains("书面表达 | 15.0分"));
        test.onBackPressed();

        // The listening page: both questions right (C, then B on the next).
        toTest(test, "听力选择");
        PageWebView listening = PageWebView.of(test.findViewById(R.id.web));
        listening.click("label.label3[name=question1]");
        nextTest(test);
        listening.click("label.label2[name=question2]");
        // The choice page: the user taps an option of each question, the first two right.
        toTest(test, "单项选择");
        PageWebView choice = PageWebView.of(test.findViewById(R.id.web));
        choice.click("input[name=q0][value=B]");
        choice.click("input[name=q1][value=C]");
        choice.click("input[name=q2][value=B]");
        // The reading page: the user taps an option paragraph of each question (C, A, C: the first
        // two right).
        toTest(test, "阅读理解");
        PageWebView reading = PageWebView.of(test.findViewById(R.id.web));
        reading.click("#div_question > div:nth-of-type(1) > p:nth-of-type(4)");
        reading.click("#div_question > div:nth-of-type(2) > p:nth-of-type(2)");
        reading.click("#div_question > div:nth-of-type(3) > p:nth-of-type(4)");
        // The spelling page: the user types a word into each blank, two of the three right.
        toTest(test, "单词拼写");
        PageWebView spelling = PageWebView.of(test.findViewById(R.id.web));
        spelling.element("#div_question input", 0).type("library");
        spelling.element("#div_question input", 1).type("subjects");
        spelling.element("#div_question input", 2).type("classes");
        tap(test, "答题卡");
        test.findViewById(R.id.speaking_btn).performClick();
        AppDriver.waitUntil(() -> false, 500);
        assertTrue(clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定"));

        Intent result = AppDriver.nextStarted(test, 10000);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = AppDriver.open(result);
        AppDriver.waitUntil(() -> "练习记录保存成功！".equals(ShadowToast.getTextOfLatestToast()), 8000);
        String shown = AppDriver.screen(page);
        // All six tests count: 13 questions, 36 points.
        assertTrue(shown, shown.contains("（共计13小题，总分36.0分）"));
        // Both listening questions (2 points each), two of the three choices (1 point each), two of
        // the three reading questions (2 points each) and two of the three words (1 point each): 12 of 36.
        assertTrue(shown, shown.contains("本次得分：12.0分（百分制：33）"));
        assertTrue(shown, shown.contains("单项选择 | 2.0分 / 3.0分"));
        assertTrue(shown, shown.contains("阅读理解 | 4.0分 / 6.0分"));
        assertTrue(shown, shown.contains("选词填空 | 2.0分 / 3.0分"));

        // The record and each answer went up to the server (in one request, after the save).
        assertTrue(AppDriver.waitUntil(() -> backend.store().find("practice_records", "user_id", "10001") != null, 15000));
        List<JsonObject> records = rows("practice_records", "user_id", "10001");
        assertEquals(1, records.size());
        assertEquals("36", records.get(0).get("ascore").getAsString());
        String recordId = records.get(0).get("id").getAsString();
        List<String> answered = new ArrayList<>();
        for (JsonObject row : rows("test_records", "practice_record_id", recordId)) {
            String id = row.get("test_id").getAsString();
            if (id.matches("9001010[123]") && !"0".equals(row.get("item_order").getAsString())) {
                answered.add(row.get("answer").getAsString() + "=" + row.get("score").getAsString());
            }
        }
        assertEquals(List.of("B=1.0", "C=1.0", "B=0.0", "3=2.0", "1=2.0", "3=0.0", "library=1.0", "subjects=1.0", "classes=0.0"),
                answered);
        // The knowledge ring reads this, the user's first, practice: its tests' 7 points (knowledge
        // points and words), none mastered (the one all-right test, 听力选择, shares its point with
        // four tests answered wrong or not at all).
        View firstCake = page.findViewById(R.id.cakeView_id);
        assertTrue(AppDriver.waitUntil(() -> ReflectionHelpers.<Float>getField(firstCake, "maxValue") > 0, 15000));
        assertEquals("0 of 7", Math.round(ReflectionHelpers.<Float>getField(firstCake, "value")) + " of "
                + Math.round(ReflectionHelpers.<Float>getField(firstCake, "maxValue")));

        // 详细报告 lists the knowledge points of the answered tests.
        tap(page, "详细报告");
        Activity report = AppDriver.open(AppDriver.nextStarted(page, 5000));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(report)
                .contains("考察点（7个） | 一般现在时 | school | library | friend | 可数名词与不可数名词 | subject"), 5000));

        // The 同步真题 grid's 练听力 and 练口语 serve the unit's listening and its spoken tests only.
        home.findViewById(R.id.tab_sync_questions).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("练口语"), 5000));
        for (String[] item : new String[][]{{"练听力", "[听力选择]"}, {"练口语", "[快速应答]"}}) {
            tap(home, item[0]);
            List<String> kinds = new ArrayList<>();
            ((PracticeTestsBean) AppDriver.nextStarted(home, 10000).getBundleExtra("testBundle").getSerializable(
                    "practiceTestsBean")).getInfo().getTests().getTestParentList().forEach(kind -> kinds.add(kind.getTypeText()));
            assertEquals(item[1], kinds.toString());
        }
        // 练听力 again, both right: the result's knowledge ring reads the mastered points of all the
        // test's points (its one, right as uploaded before: 100%), and its question types the one.
        tap(home, "练听力");
        Activity again = AppDriver.open(AppDriver.nextStarted(home, 10000));
        AppDriver.waitUntil(() -> false, 1500);
        PageWebView listenAgain = PageWebView.of(again.findViewById(R.id.web));
        listenAgain.click("label.label3[name=question1]");
        nextTest(again);
        listenAgain.click("label.label2[name=question2]");
        saved(again);
        Activity second = AppDriver.open(resultPage);
        View cake = second.findViewById(R.id.cakeView_id);
        assertTrue(AppDriver.screen(second), AppDriver.waitUntil(() -> AppDriver.screen(second).contains("共 1 类题型,  0 类题型需要提高"), 8000));
        assertEquals(100, Math.round(100 * ReflectionHelpers.<Float>getField(cake, "value") / ReflectionHelpers.<Float>getField(cake, "maxValue")));
        // The ring: the unit's listening test (练听力's one), all right, at 100%.
        assertEquals(100, (int) ReflectionHelpers.getField(second.findViewById(R.id.detail_circleview), "after"));
        // A test's 熟练度 (level) is the percentage of the user's answers of it that were right: the
        // listening test's (right both times) 100, the others' (wrong or not answered) 0; its page shows it.
        // The 智能 tab's 练听力 serves the unit's listening test only.
        home.findViewById(R.id.tab_study).performClick();
        AppDriver.waitUntil(() -> false, 1000);
        home.findViewById(R.id.rl_ltl).performClick();
        assertEquals("[单项选择 0, 阅读理解 0, 单词拼写 0, 听力选择 100, 快速应答 0, 书面表达 0]",
                levels(AppDriver.nextStarted(home, 10000)).toString());
        home.findViewById(R.id.rl_zhl).performClick();
        Intent listen = AppDriver.nextStarted(home, 10000);
        assertEquals("[听力选择 100]", levels(listen).toString());
        PageWebView third = PageWebView.of(AppDriver.open(listen).findViewById(R.id.web));
        assertTrue(third.text(), AppDriver.waitUntil(() -> third.text().contains("熟练度：100%"), 5000));
    }

    /** Each kind of a served practice with its test's level, as "听力选择 1". */
    private static List<String> levels(Intent practice) {
        List<String> levels = new ArrayList<>();
        ((PracticeTestsBean) practice.getBundleExtra("testBundle").getSerializable("practiceTestsBean")).getInfo().getTests()
                .getTestParentList().forEach(kind -> levels.add(kind.getTypeText() + " " + kind.getTestChildList().get(0).getLevel()));
        return levels;
    }

    /** Taps the screen where the word shows, as a finger does: the view under the word takes the tap. */
    private static void tap(Activity activity, String word) {
        View shown = AppDriver.findShown(activity.getWindow().getDecorView(), word);
        assertTrue(word + " is not shown on " + AppDriver.screen(activity), shown != null);
        shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        float x = at[0] + shown.getWidth() / 2f;
        float y = at[1] + shown.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.waitUntil(() -> false, 500);
    }

    /**
     * The result page's two parts: its card opens the question page, which steps to the next and
     * the previous test, stores a test as a favourite and goes back to the card; the card offers
     * the parents' binding.
     */
    @Test
    public void resultPageOpensItsQuestionsStepsThroughThemStoresOneAndOffersTheParentBinding() throws Exception {
        AppDriver.paidCourse("10001", "1");
        Activity test = AppDriver.open(openPractice(10000));
        AppDriver.waitUntil(() -> false, 1500);
        saved(test);
        Activity result = AppDriver.open(resultPage);
        AppDriver.waitUntil(() -> AppDriver.screen(result).contains("绑定家长微信"), 8000);
        View questions = result.findViewById(R.id.LinearLayout3);
        View card = result.findViewById(R.id.relativeLayout_id);
        PageWebView page = PageWebView.of(result.findViewById(R.id.webView_id));
        tap(result, "题目列表");
        assertTrue(questions.isShown() && !card.isShown());
        assertTrue(page.text(), page.text().startsWith("听力选择"));
        // The listening test's second question, then the next test's page.
        tap(result, "下一题");
        tap(result, "下一题");
        assertTrue(page.text(), page.text().startsWith("二、计1小题"));
        tap(result, "上一题");
        assertTrue(page.text(), page.text().startsWith("听力选择"));
        tap(result, "收藏");
        AppDriver.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals(1, rows("question_bank", "testid", "90010104").size());
        AppDriver.png(result, "result_question_page");
        tap(result, "答题卡");
        assertTrue(card.isShown() && !questions.isShown());
        tap(result, "绑定家长微信");
        assertEquals(HomeSchoolActivity.class.getName(), AppDriver.nextStarted(result, 3000).getComponent().getClassName());
    }

    /** The microphone gives so many seconds of sound in all, then nothing more. */
    private static void microphone(double seconds) {
        ShadowAudioRecord.setSource(AppDriver.microphone(seconds));
    }

    /**
     * Opens the practice on its read-aloud page and taps its record button: the page plays the
     * passage's video, and when the video has played to its end (the device's part) the page asks
     * for the reading, which then runs to its time limit.
     */
    private Activity readAloud(double seconds) throws Exception {
        AppDriver.paidCourse("10001", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphone(seconds);
        Activity test = AppDriver.open(openPractice(10000));
        AppDriver.waitUntil(() -> false, 1500);
        toTest(test, "快速应答");
        WebView web = test.findViewById(R.id.web);
        PageWebView page = PageWebView.of(web);
        // The page is the read-aloud page of the passage (its video, the record button), not the
        // parse error page.
        String html = page.page().asXml();
        assertTrue(html, !html.contains("解析出错") && html.contains("spoken14400video.js")
                && html.contains("src=\"https://static.media-host.example/book/mp3/28_0101_read_01.mp3\"")
                && html.contains("recordingq.png"));
        page.click(".spoken_play_btn");
        assertTrue(AppDriver.waitUntil(() -> "javascript:playPause()".equals(shadowOf(web).getLastLoadedUrl()), 3000));
        // The video plays to its end (the device's part).
        page.run("var end = document.createEvent('Event'); end.initEvent('ended', false, false);"
                + " document.getElementById('video').dispatchEvent(end);");
        // The page shows the reading being recorded and the time left for it.
        assertTrue(AppDriver.waitUntil(() -> page.text().contains("正在录音") && page.text().contains("00 : 30"), 3000));
        return test;
    }

    /**
     * Lets a reading run to its time limit (the app's clock going on 100 ms a step) until the
     * speech host has scored it as this task, then lets the app take the result.
     */
    private void scored(String task) throws InterruptedException {
        JsonObject tasks = backend.store().object("asr_tasks");
        for (int step = 0; step < 400 && !(tasks.has(task) && tasks.getAsJsonObject(task).has("recording")); step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        AppDriver.waitUntil(() -> false, 3000);
    }

    /**
     * Saves the practice from the test screen and returns what the saved record keeps of the
     * read-aloud test: its answer, its recordings and its points. The result page it opens is kept.
     */
    private String saved(Activity test) {
        test.findViewById(R.id.speaking_btn).performClick();
        AppDriver.waitUntil(() -> false, 500);
        assertTrue(clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定"));
        resultPage = AppDriver.nextStarted(test, 10000);
        assertEquals(ResultActivity.class.getName(), resultPage.getComponent().getClassName());
        try (Cursor row = MyApplication.getInstance().getRecordDatabase().rawQuery(
                "select answer, Mp3, score from ts_test_record where test_id = ? and item_order = 0", new String[]{"14401001"})) {
            return row.moveToNext() ? row.getString(0) + " " + row.getString(1) + " " + row.getFloat(2) : "";
        }
    }

    @Test
    public void readAloudPageIsBuiltRecordedScoredAndSaved() throws Exception {
        // Six seconds read for the passage of 22 words (9.4 s to say): 40 + 60 * 6 / 9.4 = 78.
        Activity test = readAloud(6.0);
        scored("asr1");
        // The reading was scored as a whole, against the test's passage.
        assertEquals("14401001", backend.store().object("asr_tasks").getAsJsonObject("asr1").get("content").getAsString());
        // The saved practice keeps the reading's score, its recording and the points it earns:
        // 78 of 100 is 3.9 of the test's 5, rounded to 4.
        assertEquals("78.0, http://asr.speech.example/Mp3/record/asr1,, 4.0", saved(test));

        // On the result page the passage's "again" button opens its spoken practice, where a
        // sentence tapped in 点说 is recorded and scored, against the passage (each 14400
        // sentence's title is its passage): 2 s for 9.4 s gives 53, shown after the sentence.
        Activity result = AppDriver.open(resultPage);
        assertTrue(AppDriver.waitUntil(() -> result.findViewById(R.id.smart_group_grid) != null, 8000));
        GridView card = AppDriver.group(result.getWindow().getDecorView(), "快速应答").findViewById(R.id.smart_group_grid);
        card.performItemClick(card.getChildAt(0), 0, 0);
        PageWebView page = PageWebView.of((WebView) result.findViewById(R.id.webView_id));
        assertTrue(AppDriver.waitUntil(() -> page.page() != null && page.page().querySelector(".spoken_again_time") != null, 5000));
        // The page's script answers every call of the result screen.
        AppDriver.waitUntil(() -> false, 500);
        assertEquals(List.of(), AppDriver.scriptErrors(page));
        page.click(".spoken_again_time");
        Intent intent = AppDriver.nextStarted(result, 5000);
        assertEquals(SpokenLanguageActivity.class.getName(), intent.getComponent().getClassName());
        Activity again = AppDriver.open(intent);
        PageWebView practice = PageWebView.of((WebView) again.findViewById(R.id.spoken_webView));
        assertTrue(AppDriver.waitUntil(() -> practice.page() != null && practice.page().querySelector("[data-again_line_count]") != null, 5000));
        microphone(2.0);
        practice.click(".spoken_again_recording");
        practice.click("[data-again_line_count]");
        // The presenter drops a recording that ends within a second (on the wall clock) of the
        // release the tap asked for; the app's clock runs faster than the wall clock here.
        Thread.sleep(1000);
        scored("asr2");
        assertEquals("My new school is big and beautiful. There is a library next to our classroom. I have made many"
                + " new friends here.", backend.store().object("asr_tasks").getAsJsonObject("asr2").get("content").getAsString());
        assertTrue(practice.text(), practice.text().contains("My new school is big and beautiful.53"));
    }

    @Test
    public void strengtheningOpensFromAReadAloudPageOfItsKindAndScoresARecitation() throws Exception {
        // The unit's spoken test turned into a sentence-by-sentence reading (14100): its page offers
        // strengthening, whose 背全文 records the text a sentence at a time and has each scored.
        JsonObject reading = backend.store().find("questions", "testId", "14401001");
        reading.addProperty("mainType", 14100);
        reading.addProperty("subType", 14101);
        reading.addProperty("typeText", "朗读句子");
        AppDriver.paidCourse("10001", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphone(6.0);
        Activity test = AppDriver.open(openPractice(10000));
        AppDriver.waitUntil(() -> false, 1500);
        toTest(test, "朗读句子");
        PageWebView.of((WebView) test.findViewById(R.id.web)).click(".spoken_qh_btn");
        Intent intent = AppDriver.nextStarted(test, 5000);
        assertEquals(SpokenLanguagestrengthening.class.getName(), intent.getComponent().getClassName());
        Activity strengthening = AppDriver.open(intent);
        PageWebView page = PageWebView.of((WebView) strengthening.findViewById(R.id.qh_webView));
        assertTrue(AppDriver.waitUntil(() -> page.page() != null && page.page().querySelector(".spoken_qh_fulltext") != null, 5000));
        page.click(".spoken_qh_fulltext");
        scored("asr1");
        // The first sentence was scored on its own and passed (6 s for 3.4 s: 74), so it turns green.
        assertEquals("My new school is big and beautiful.", backend.store().object("asr_tasks").getAsJsonObject("asr1").get("content").getAsString());
        assertEquals("color: #00BB7F;", page.element("[data-qh_line_count]", 0).getAttribute("style"));
        // The next sentence is being recorded, with its time counting down; the record button
        // stops it.
        assertTrue(page.text(), page.text().contains("正在录音") && page.text().contains("00 : 1"));
        page.click(".spoken_qh_recording_btn");
        assertTrue(AppDriver.waitUntil(() -> !page.text().contains("00 : "), 3000));
    }

    @Test
    public void readingTooShortIsNotRecognisedAndScoresZero() throws Exception {
        // 0.2 s reaches the speech host, which recognises nothing in it: 0 points, no recording kept.
        Activity test = readAloud(0.2);
        scored("asr1");
        assertTrue(backend.seen().contains("asr.speech.example/Mp3/recognize"));
        assertEquals("0.0, ,, 0.0", saved(test));
    }

    @Test
    public void practiceStaysLockedWithoutAnActiveCourse() throws Exception {
        // The tests are asked for and come back locked: no test screen opens.
        Intent intent = openPractice(4000);
        assertTrue(backend.seen().toString().contains("getPracticeTests"));
        assertNull(intent);
        assertTrue(rows("practice_records", "user_id", "10001").isEmpty());
    }

    @Test
    public void storeIconAddsTheTestToTheQuestionBankAndRemovesIt() throws Exception {
        AppDriver.paidCourse("10001", "1");
        Activity test = AppDriver.open(openPractice(10000));
        AppDriver.waitUntil(() -> false, 1500);
        test.findViewById(R.id.submit_ivbtn).performClick();
        AppDriver.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("question_bank", "testid", "90010104").size());
        // Tapped again, the stored test leaves the bank.
        test.findViewById(R.id.submit_ivbtn).performClick();
        AppDriver.waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rows("question_bank", "testid", "90010104").isEmpty());
    }

    private static String popupText() {
        return AppDriver.screenOf(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    @Test
    public void allSubjectHomeworkIsAnsweredSavedSubmittedAndMarked() throws Exception {
        Activity test = AppDriver.allSubjectHomework();
        // Questions 1-3 (single choice): B, D, A - all right - tapped on their pages.
        String[] options = {"label.label2", "label.label4", "label.label1"};
        for (int n = 1; n <= 3; n++) {
            AppDriver.answerAllSubjectQuestion(test, n, options[n - 1]);
            test.findViewById(R.id.rl_next_tm).performClick();
        }
        // Question 4 (multiple choice): A and C, right; the hand-in asks the page for them.
        AppDriver.answerAllSubjectQuestion(test, 4, "label.label1", "label.label3");
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        test.findViewById(R.id.btnSub).performClick();
        assertTrue(popupText(), popupText().contains("还有题目没有完成"));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        AppDriver.waitUntil(() -> popupText().contains("得分"), 8000);
        assertTrue(popupText(), popupText().contains("得分：18.0/36.0分 正确率：50%"));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "提交");

        Intent intent = AppDriver.nextStarted(test, 8000);
        assertEquals(AllObjectResultActivity.class.getName(), intent.getComponent().getClassName());
        Activity result = AppDriver.open(intent);
        AppDriver.waitUntil(() -> AppDriver.screen(result).contains("本次得分"), 5000);
        String shown = AppDriver.screen(result);
        assertTrue(shown, shown.contains("本次得分：18.0分 (百分制：50分)"));
        assertTrue(shown, shown.contains("二、多项选择题 | 6.0分 / 6.0分"));
        // The result page shows question 1's B as given and right.
        PageWebView page = PageWebView.of(result.findViewById(R.id.web_view_result));
        AppDriver.waitUntil(() -> page.page() != null && page.page().querySelector("label.chosen.right") != null, 5000);
        assertEquals("B", page.element("label.chosen.right.answer span.letter_select_title", 0).asNormalizedText());
        List<JsonObject> records = rows("practice_records", "user_id", "10002");
        assertEquals(1, records.size());
        assertEquals("5", records.get(0).get("practice_id").getAsString());
        assertTrue(!records.get(0).get("submit_time").getAsString().startsWith("1970"));
    }

    @Test
    public void allSubjectHomeworkWithMostQuestionsUnansweredIsNotSaved() throws Exception {
        Activity test = AppDriver.allSubjectHomework();
        AppDriver.answerAllSubjectQuestion(test, 1, "label.label2");
        test.findViewById(R.id.rl_next_tm).performClick();
        AppDriver.answerAllSubjectQuestion(test, 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        // One question of seven answered: the hand-in is refused, with no way to save.
        test.findViewById(R.id.btnSub).performClick();
        assertTrue(popupText(), popupText().contains("大部分题目没有作答，无法提交本次练习记录"));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        AppDriver.waitUntil(() -> false, 1000);
        assertTrue(rows("practice_records", "user_id", "10002").isEmpty());
    }
}
