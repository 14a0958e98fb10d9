package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioRecord;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.brivetro.highstudent.activity.ListenRepeatActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.ResultActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.allobject.AllObjectResultActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.utils.StorageUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.htmlunit.html.HtmlElement;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PageWebView;
import standin.StandInServer;

/**
 * The test engine's other question kinds (J25, J26): answers given by photo, blanks typed in, and
 * the answer clock.
 */
@RunWith(RobolectricTestRunner.class)
public class TestEngineKindsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        ShadowEnvironment.addExternalDir("sdcard");
        UrlString.TEST_RESOURCE_URL = "http://static.school-app.example/";
        UrlString.TEST_RESOURCE_BOOK_URL = UrlString.TEST_RESOURCE_URL + "book/";
    }

    private static void clickPopup(String text) {
        AppDriver.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text).performClick();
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

    private static void next(Activity test) {
        test.findViewById(R.id.rl_next_tm).performClick();
    }

    /**
     * Taps the page's photo button and its "choose a picture", and plays the album's answer: a
     * one-colour picture.
     */
    private static void choosePicture(Activity test, PageWebView page, int color) throws Exception {
        page.click("div.tool_btn.photo");
        page.click("div.select_picture");
        Intent pick = shadowOf(test).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, shadowOf(test).getNextStartedActivity().getAction());
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + color);
        shadowOf(test.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(test).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The time the answer clock shows (minutes and seconds, one digit a view), in seconds. */
    private static int secondsShown(Activity test, int clock) {
        String digits = AppDriver.screenOf(test.findViewById(clock)).replace(" | ", "");
        int split = digits.length() - 2;
        return Integer.parseInt(digits.substring(0, split)) * 60 + Integer.parseInt(digits.substring(split));
    }

    private static final Pattern SHOW_PICTURE = Pattern.compile("javascript:setshowPicture\\('([^']*)',(\\d+)\\)");

    @Test
    public void workedAnswerIsAPhotoUploadedAndBlanksAreTypedBothSavedAndMarked() throws Exception {
        Activity test = AppDriver.allSubjectHomework();
        WebView web = test.findViewById(R.id.webview);
        // Questions 1 and 2 answered (B, D), 3 to 5 left, question 6's two blanks typed: 3 and 5.
        AppDriver.answerAllSubjectQuestion(test, 1, "label.label2");
        next(test);
        AppDriver.answerAllSubjectQuestion(test, 2, "label.label4");
        for (int n = 3; n <= 6; n++) {
            next(test);
            AppDriver.answerAllSubjectQuestion(test, n);
        }
        PageWebView page = AppDriver.answerAllSubjectQuestion(test, 6);
        page.type("#input_text0", "3");
        page.type("#input_text1", "5");
        next(test);
        // Question 7, a worked answer: a photo of it from the album goes up, and the page is
        // handed the picture for the question's kind (5), which it shows.
        page = AppDriver.answerAllSubjectQuestion(test, 7);
        choosePicture(test, page, Color.BLUE);
        AppDriver.waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:setshowPicture"), 8000);
        Matcher shown = SHOW_PICTURE.matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shown.matches());
        assertEquals("5", shown.group(2));
        assertEquals(1, backend.store().object("answer_images").size());
        String name = backend.store().object("answer_images").keySet().iterator().next();
        assertEquals("http://public.edu-service.example/allsubject/answers/" + name, shown.group(1));
        AppDriver.waitUntil(() -> false, 300);
        assertEquals(shown.group(1), page.element("img.picture", 0).getAttribute("src"));

        // The answer clock counts down from an hour with the app's clock.
        int left = secondsShown(test, R.id.ts_timer);
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        assertEquals(left - 100, secondsShown(test, R.id.ts_timer));
        // Handed in just after a tick, so that no tick falls between the time read and the hand-in.
        int before = left - 100;
        AppDriver.waitUntil(() -> secondsShown(test, R.id.ts_timer) != before, 3000);
        left = secondsShown(test, R.id.ts_timer);
        // Asked for the last answer at the hand-in, the page returns the picture it shows.
        test.findViewById(R.id.btnSub).performClick();
        clickPopup("确定");
        AppDriver.waitUntil(() -> AppDriver.popup().contains("得分"), 8000);
        // B, D and both blanks are right: 4 + 4 + 6 of 36; the photo waits for the teacher.
        assertTrue(AppDriver.popup(), AppDriver.popup().contains("得分：14.0/36.0分"));
        clickPopup("提交");

        List<JsonObject> records = rows("practice_records", "user_id", "10002");
        assertEquals(1, records.size());
        JsonObject saved = backend.store().object("allsubject_answers").getAsJsonObject(records.get(0).get("id").getAsString());
        assertEquals("3|5", saved.getAsJsonObject("answers").get("5_6").getAsString());
        assertEquals(shown.group(1), saved.getAsJsonObject("answers").get("5_7").getAsString());
        assertEquals("1", saved.getAsJsonObject("modes").get("5_7").getAsString());
        // The time used is what the clock counted.
        assertEquals(String.valueOf(3600 - left), records.get(0).get("duration_time").getAsString());

        Intent intent = AppDriver.nextStarted(test, 8000);
        assertEquals(AllObjectResultActivity.class.getName(), intent.getComponent().getClassName());
        Activity result = AppDriver.open(intent);
        AppDriver.waitUntil(() -> AppDriver.screen(result).contains("本次得分"), 5000);
        String used = "总用时：" + (3600 - left) / 60 + "分" + (3600 - left) % 60 + "秒";
        assertTrue(AppDriver.screen(result), AppDriver.screen(result).contains(used + " | 本次得分：14.0分 (百分制：38分)"));
    }

    @Test
    public void theSamePhotoTwiceIsRefusedWithAMessage() throws Exception {
        Activity test = AppDriver.allSubjectHomework();
        WebView web = test.findViewById(R.id.webview);
        // Question 6 (blanks) offers a photo too.
        for (int n = 1; n <= 5; n++) {
            AppDriver.answerAllSubjectQuestion(test, n);
            next(test);
        }
        PageWebView page = AppDriver.answerAllSubjectQuestion(test, 6);
        choosePicture(test, page, Color.RED);
        AppDriver.waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:setshowPicture"), 8000);
        String first = shadowOf(web).getLastLoadedUrl();
        // The same picture again gets the same name, which the first one's local copy holds: the
        // app says so and keeps the first picture.
        choosePicture(test, page, Color.RED);
        AppDriver.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("已经存在！"), 8000);
        String name = backend.store().object("answer_images").keySet().iterator().next();
        assertEquals(name + "已经存在！", ShadowToast.getTextOfLatestToast());
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
    }

    /** Logs in as student01 and opens the study tab's unit practice in the test player. */
    private Activity openPractice() throws Exception {
        AppDriver.paidCourse("10001", "1");
        MainActivity home = AppDriver.home("student01", "abc123");
        AppDriver.waitUntil(() -> false, 1000);
        home.findViewById(R.id.tab_study).performClick();
        AppDriver.waitUntil(() -> false, 1000);
        home.findViewById(R.id.rl_ltl).performClick();
        Intent intent = AppDriver.nextStarted(home, 10000);
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        Activity test = AppDriver.open(intent);
        AppDriver.waitUntil(() -> false, 1500);
        return test;
    }

    /** Loads the next test of the practice as the "next" arrow does, once the page has loaded. */
    private static void nextTest(Activity test) {
        WebView web = test.findViewById(R.id.web);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        test.findViewById(R.id.action_right).performClick();
        AppDriver.waitUntil(() -> false, 1500);
    }

    /**
     * Logs in as student01, who has chosen unit 2 (its practice ends with two spoken pages of their
     * own), and opens the practice on the page of the type with the title. The device's part: each
     * audio file plays for a second, and the microphone gives each recording so many seconds.
     */
    private Activity spokenPage(String title, double seconds) throws Exception {
        backend.store().find("accounts", "uid", "10001").getAsJsonObject("profile").addProperty("unitId", "00000102");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> AppDriver.microphone(seconds)));
        Activity test = openPractice();
        for (int n = 0; n < 16 && !AppDriver.screen(test).endsWith(title); n++) {
            nextTest(test);
        }
        assertTrue(AppDriver.screen(test), AppDriver.screen(test).endsWith(title));
        return test;
    }

    /**
     * Runs the app's clock on, 100 ms a step, until the speech host has scored so many recordings
     * (at most for so many seconds), then lets the app take the last result.
     */
    private List<String> scored(int recordings, int seconds) throws InterruptedException {
        JsonObject tasks = backend.store().object("asr_tasks");
        for (int step = 0; step < seconds * 10 && !(tasks.size() == recordings
                && tasks.getAsJsonObject("asr" + recordings).has("recording")); step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        AppDriver.waitUntil(() -> false, 3000);
        List<String> read = new ArrayList<>();
        tasks.keySet().forEach(task -> read.add(tasks.getAsJsonObject(task).get("content").getAsString()));
        return read;
    }

    /**
     * Runs the app's clock on, 100 ms a step (for at most so many seconds), until the page shows
     * all the texts.
     */
    private static boolean shows(PageWebView page, int seconds, String... texts) throws InterruptedException {
        for (int step = 0; step < seconds * 10; step++) {
            if (List.of(texts).stream().allMatch(page.text()::contains)) {
                return true;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return false;
    }

    /** The result page that savedAndShown opened, on the test's first question. */
    private PageWebView shown;

    /**
     * Saves the practice and returns the saved rows of the test (answer, score and recordings, one
     * row an item), opening the result page on the test's first question.
     */
    private List<String> savedAndShown(Activity test, String testId, String title) throws Exception {
        test.findViewById(R.id.speaking_btn).performClick();
        AppDriver.waitUntil(() -> false, 500);
        clickPopup("确定");
        Intent saved = AppDriver.nextStarted(test, 10000);
        assertEquals(ResultActivity.class.getName(), saved.getComponent().getClassName());
        List<String> rows = new ArrayList<>();
        try (Cursor row = MyApplication.getInstance().getRecordDatabase().rawQuery("select answer, score, Mp3"
                + " from ts_test_record where test_id = ? order by item_order", new String[]{testId})) {
            while (row.moveToNext()) {
                rows.add(row.getString(0) + " " + row.getFloat(1) + " " + row.getString(2));
            }
        }
        Activity result = AppDriver.open(saved);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.group(result.getWindow().getDecorView(), title) != null, 8000));
        AbsListView card = AppDriver.group(result.getWindow().getDecorView(), title).findViewById(R.id.smart_group_grid);
        card.performItemClick(card.getChildAt(0), 0, 0);
        shown = PageWebView.of(result.findViewById(R.id.webView_id));
        AppDriver.waitUntil(() -> false, 2000);
        // The page's script answers every call of the result screen.
        assertEquals(List.of(), AppDriver.scriptErrors(shown));
        return rows;
    }

    private static final String ASR = "http://asr.speech.example/Mp3/record/";

    /**
     * J25, listen and answer (7101): the page's answer button plays the two parts' questions and the
     * passage (twice), then records the retelling and, after the questions, the two answers; the
     * speech host scores each 6 s against its part's model text (the passage 65, the answers 94
     * and 77). The page tells the user each step with its time left: preparing the retelling (50 s),
     * recording it (50 s), and the end, with no script error. The saved test keeps the three
     * scores, the three recordings and its points (the retelling worth 6, each answer 2: 9.5 of
     * 10), and its result page shows each part's points.
     */
    @Test
    public void listenAndAnswerPageRecordsItsThreeAnswersScoresAndShowsThem() throws Exception {
        Activity test = spokenPage("听短文回答问题", 6.0);
        PageWebView page = PageWebView.of(test.findViewById(R.id.web));
        int seen = page.errors().size();
        page.click("#div_doquestion img");
        assertTrue(page.text(), shows(page, 120, "准备答题", "00 : 50"));
        assertTrue(page.text(), shows(page, 60, "正在录音", "00 : 50"));
        assertEquals(List.of("71010001#0", "71010001#1", "71010001#2"), scored(3, 300));
        assertTrue(page.text(), shows(page, 10, "答题结束"));
        assertEquals(List.of(), page.errors().subList(seen, page.errors().size()));
        assertTrue(page.text(), !page.text().contains("##sf##"));

        String answer = "65.0,94.0,77.0, 9.5 " + ASR + "asr1," + ASR + "asr2," + ASR + "asr3,";
        assertEquals(List.of(answer + ",", answer), savedAndShown(test, "71010001", "听短文回答问题"));
        assertTrue(shown.text(), shown.text().contains("[本题得分:9.5分]") && !shown.text().contains("##sf##"));
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            parts.add(shown.element("#div_showanswer td:nth-child(2)", i).asNormalizedText());
        }
        assertEquals(List.of("5.5", "2.0", "2.0"), parts);
    }

    /**
     * J25, questions in a situation (1621): a question's record button plays Tom's questions, and
     * after the time to think records the answer to its end; the speech host scores it against the
     * test's text (3 s for 13.4 s: 53). The page's state line tells the user to wait (2 min), then
     * that the answer is recorded (3 min), then that it has ended, with no script error. The saved
     * test keeps the recorded question, the score and the recording with the points it earns (3 of
     * 5), and its result page shows them.
     */
    @Test
    public void situationQuestionsPageRecordsTheAnswerScoresAndShowsIt() throws Exception {
        Activity test = spokenPage("情景提问", 3.0);
        PageWebView page = PageWebView.of(test.findViewById(R.id.web));
        int seen = page.errors().size();
        page.click("img[onclick='startanswer(0)']");
        assertTrue(page.text(), shows(page, 10, "等待 02:00"));
        assertTrue(page.text(), shows(page, 130, "正在录音 03:00"));
        assertEquals(List.of("16210001"), scored(1, 400));
        assertTrue(page.text(), shows(page, 10, "练习结束"));
        assertEquals(List.of(), page.errors().subList(seen, page.errors().size()));
        assertTrue(page.text(), !page.text().contains("##sf##"));

        List<String> rows = savedAndShown(test, "16210001", "情景提问");
        assertEquals("已录音 0.0 ", rows.get(1));
        assertEquals("53.0, 3.0 " + ASR + "asr1,", rows.get(6));
        assertTrue(shown.text(), shown.text().contains("[本题得分:3.0/5.0分]"));
        assertTrue(shown.text(), shown.text().contains("我的答案：已录音") && !shown.text().contains("##sf##"));
    }

    /**
     * J25, a read-aloud page of a sub type that asks with the first paragraph of its question only
     * (1522; the stem's first paragraph is the direction): the page shows that paragraph and not
     * the next.
     */
    @Test
    public void readAloudOfSubType1522AsksWithTheFirstParagraphOnly() throws Exception {
        JsonObject reading = backend.store().find("questions", "testId", "14401002");
        reading.addProperty("subType", 1522);
        reading.addProperty("stem", "<p>观看视频，听到问题后快速应答。</p><p>先看一遍视频。</p><p>再回答问题。</p>");
        Activity test = spokenPage("快速应答", 3.0);
        String shown = PageWebView.of(test.findViewById(R.id.web)).text();
        assertTrue(shown, shown.contains("先看一遍视频。") && !shown.contains("再回答问题。"));
    }

    /**
     * The listen-and-repeat drill of the kind 单词跟读 (type 3, started with it) shows the word
     * with its recording wave and no result mark yet.
     */
    @Test
    public void listenAndRepeatDrillOfRepeatingShowsTheWordToRecord() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        Activity repeat = AppDriver.launch(ListenRepeatActivity.class,
                new Intent(home, ListenRepeatActivity.class).putExtra("testType", 3));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(repeat).contains("熟练度：0% | "), 5000));
        assertEquals(View.VISIBLE, repeat.findViewById(R.id.reciteViewWaveView).getVisibility());
        assertEquals(View.GONE, repeat.findViewById(R.id.reciteImageResult).getVisibility());
    }

    @Test
    public void homeworkClockCountsWithTheAppsClock() throws Exception {
        // student02's reading homework opens in the test player from the homework tab.
        MainActivity home = AppDriver.home("student02", "pass2024");
        home.findViewById(R.id.tab_homework).performClick();
        AppDriver.waitUntil(() -> false, 1500);
        AppDriver.waitUntil(() -> AppDriver.find(home.getWindow().getDecorView(), "Unit 2 阅读作业") != null, 5000);
        View row = AppDriver.find(home.getWindow().getDecorView(), "Unit 2 阅读作业");
        while (row.findViewById(R.id.tv_remind) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_remind).performClick();
        Intent intent = AppDriver.nextStarted(home, 10000);
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        Activity test = AppDriver.open(intent);
        AppDriver.waitUntil(() -> false, 1500);
        int shown = secondsShown(test, R.id.time_tv);
        ShadowLooper.idleMainLooper(125, TimeUnit.SECONDS);
        assertEquals(shown + 125, secondsShown(test, R.id.time_tv));
    }

    /**
     * J25, listening: the targeted practice's listening test (90010104, two questions: C and B
     * are right) is shown as a page that plays its audio on the resource host (downloaded first
     * into the resource folder) at the rate its list sets. Answered by tapping the page - C, then
     * on the second question A - and saved from the next test, it keeps the answers the page gave
     * and half its points.
     */
    @Test
    public void listeningPracticeIsAnsweredOnItsPageSavedAndMarked() throws Exception {
        // sunyue07's targeted practice of weak points; the player puts the listening test first.
        AppDriver.paidCourse("10004", "1");
        MainActivity home = AppDriver.home("sunyue07", "forgot99");
        AppDriver.waitUntil(() -> false, 1500);
        home.findViewById(R.id.tab_study).performClick();
        AppDriver.waitUntil(() -> AppDriver.find(home.getWindow().getDecorView(), "背单词") != null, 5000);
        View words = AppDriver.find(home.getWindow().getDecorView(), "背单词");
        while (!words.hasOnClickListeners()) {
            words = (View) words.getParent();
        }
        words.performClick();
        Activity target = AppDriver.open(AppDriver.nextStarted(home, 10000));
        AppDriver.waitUntil(() -> AppDriver.screen(target).contains("开始训练"), 10000);
        target.findViewById(R.id.download).performClick();
        Intent intent = AppDriver.nextStarted(target, 10000);
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        Activity test = AppDriver.open(intent);
        File audio = new File(StorageUtils.getStoragePath(0L) + "Resource/mp3/28_0101_listen_01.mp3");
        AppDriver.waitUntil(() -> audio.length() > 0, 8000);
        assertTrue(audio.getPath(), audio.length() > 0);
        PageWebView page = PageWebView.of(test.findViewById(R.id.web));
        AppDriver.waitUntil(() -> page.text().contains("Where will Amy go after class?"), 10000);
        // The page plays its audio itself; its rate list sets the rate that the app keeps.
        HtmlElement play = page.element("img.paly_btn", 0);
        assertEquals(UrlString.TEST_RESOURCE_BOOK_URL + "mp3/28_0101_listen_01.mp3", play.getAttribute("mp3Path"));
        play.click();
        assertTrue(play.getAttribute("class").contains("playing"));
        page.click("div.audio_rate");
        page.click("ul.rate_list li[value='1']");
        assertEquals("0.75", MyApplication.getInstance().getPlaybackRate());

        // Question 1: C (right); the arrow shows question 2: A (B is right).
        page.click("label.label3[name=question1]");
        test.findViewById(R.id.action_right).performClick();
        AppDriver.waitUntil(() -> page.text().contains("What will Ben do after class?"), 3000);
        page.click("label.label1[name=question2]");
        // Past its two questions, the read-aloud test's page is built with its sub type's text.
        test.findViewById(R.id.action_right).performClick();
        AppDriver.waitUntil(() -> page.text().contains("观看视频，听到问题后快速应答。"), 5000);
        assertTrue(page.text(), !page.text().contains("解析出错"));
        test.findViewById(R.id.speaking_btn).performClick();
        AppDriver.waitUntil(() -> false, 500);
        clickPopup("确定");
        Intent saved = AppDriver.nextStarted(test, 10000);
        assertEquals(ResultActivity.class.getName(), saved.getComponent().getClassName());
        try (Cursor row = MyApplication.getInstance().getRecordDatabase().rawQuery(
                "select answer, score from ts_test_record where test_id = ? and item_order = 0", new String[]{"90010104"})) {
            assertTrue(row.moveToNext());
            assertEquals("3|1 2.0", row.getString(0) + " " + row.getFloat(1));
        }
        // The result page shows the first question's answer, C, marked right.
        Activity marks = AppDriver.open(saved);
        AppDriver.waitUntil(() -> false, 1000);
        // The answer card's question 1 opens its page.
        AbsListView card = marks.findViewById(R.id.smart_group_grid);
        card.performItemClick(card.getChildAt(0), 0, 0);
        PageWebView result = PageWebView.of(marks.findViewById(R.id.webView_id));
        AppDriver.waitUntil(() -> result.page() != null && result.page().getElementById("yourAnswer1") != null
                && "C".equals(result.page().getElementById("yourAnswer1").asNormalizedText()), 8000);
        assertEquals("right", result.element("#yourAnswer1", 0).getAttribute("class"));
    }
}
