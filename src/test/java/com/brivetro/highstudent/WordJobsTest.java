package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.activity.BasicActivity;
import com.brivetro.highstudent.activity.GrammarActivity;
import com.brivetro.highstudent.activity.GrammarDetailActivity;
import com.brivetro.highstudent.activity.HistoryActivity;
import com.brivetro.highstudent.activity.JDXLActivity;
import com.brivetro.highstudent.activity.KnowledgeMasterActivity;
import com.brivetro.highstudent.activity.ListenActivity;
import com.brivetro.highstudent.activity.ListenWriteActivity;
import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MemorizeWordsActivity;
import com.brivetro.highstudent.activity.ReadRoomActivity;
import com.brivetro.highstudent.activity.ReciteClassicActivity;
import com.brivetro.highstudent.activity.ReciteWordsActivity;
import com.brivetro.highstudent.activity.Recite_LearnWordsActivity;
import com.brivetro.highstudent.activity.Recite_PracticeActivity;
import com.brivetro.highstudent.activity.Recite_Practice_2_Activity;
import com.brivetro.highstudent.activity.Recite_Practice_RecordActivity;
import com.brivetro.highstudent.activity.ResultActivity;
import com.brivetro.highstudent.activity.SearchWordActivity;
import com.brivetro.highstudent.activity.SpokenBasicActivity;
import com.brivetro.highstudent.activity.SplashActivity;
import com.brivetro.highstudent.activity.TeachTargetActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.activity.TextInterpertActivity;
import com.brivetro.highstudent.activity.ViewGrammarDetailActivity;
import com.brivetro.highstudent.activity.WordKnowledgeActivity;
import com.brivetro.highstudent.activity.WordTestActivity;
import com.brivetro.highstudent.activity.WriteCompositionActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.Recite_Question;
import com.brivetro.highstudent.utils.ReciteWordsHelper;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PageWebView;
import standin.StandInServer;

/**
 * J39-J45, the word and language jobs: memorise a unit's words, word homework, vocabulary drills,
 * word and grammar look-up, spoken English, practice by category and the listening screens, each
 * run from the screen that opens it against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WordJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        // Question files are fetched from the resource host over http (the public URL fields).
        UrlString.TEST_RESOURCE_URL = "http://static.school-app.example/";
        UrlString.TEST_RESOURCE_BOOK_URL = UrlString.TEST_RESOURCE_URL + "book/";
        // Android's part: the device has shared storage, the user allowed the app to manage files,
        // and any audio file plays for a second.
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(92, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = AppDriver.nextStarted(from, 10000);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(AppDriver.open(intent));
    }

    private static boolean shows(Activity activity, String text) {
        return AppDriver.waitUntil(() -> AppDriver.screen(activity).contains(text), 10000);
    }

    /** The first visible view under root that shows exactly this text. */
    private static View view(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(Activity activity, String text) {
        View target = view(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + AppDriver.screen(activity), target);
        target.performClick();
    }

    /** Lays a list out where the screen put it, tall enough that its rows exist. */
    private static <T extends ViewGroup> T laidOut(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + 480, list.getTop() + 4000);
        return list;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The user's uploaded level of one part of a word ("0" is the whole word), or null. */
    private JsonObject uploadedLevel(String uid, String wordId, String part) {
        for (JsonElement element : backend.store().list("word_levels")) {
            JsonObject level = element.getAsJsonObject();
            if (level.get("user_id").getAsString().equals(uid) && level.get("word_id").getAsString().equals(wordId)
                    && level.get("item_order").getAsString().equals(part)) {
                return level;
            }
        }
        return null;
    }

    /** Answers a recite question on the quiz screen, rightly or not, and submits it. */
    private static void answer(Recite_PracticeActivity quiz, Recite_Question question, boolean right) {
        if (question.getRstatus() == 1) {
            for (int id : new int[]{R.id.A_button, R.id.B_button, R.id.C_button}) {
                String option = ((TextView) quiz.findViewById(id)).getText().toString().substring(3);
                if (option.equals(question.getrAnswert()) == right) {
                    quiz.findViewById(id).performClick();
                    break;
                }
            }
        } else {
            ((EditText) quiz.findViewById(R.id.et_recite_answer)).setText(right ? question.getrAnswert() : "xyz");
        }
        quiz.findViewById(R.id.btn_c_submit).performClick();
    }

    /**
     * J39: the recite-words screen lists the unit's words; learning and the quiz wait behind the
     * parent-WeChat gate; once bound, a word card is learnt, the quiz is answered (one right, one
     * wrong) and the feedback screen uploads the per-word levels and lists them.
     */
    @Test
    public void memoriseUnitWordsLearnQuizAndFeedbackUploadsLevels() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        // Nothing in the app starts this screen; it is opened as Android would open it.
        ReciteWordsActivity recite = AppDriver.launch(ReciteWordsActivity.class, new Intent(home, ReciteWordsActivity.class));
        assertTrue(shows(recite, "本次背诵单词共7个 | school | n.学校  掌握度：0% | teacher"));

        tap(recite, "开始学习");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("使用该功能需要绑定家长微信"), 10000));
        assertNull(AppDriver.nextStarted(recite, 300));

        backend.store().find("accounts", "uid", "10001").addProperty("family_bound", true);
        tap(recite, "开始学习");
        Recite_LearnWordsActivity learn = next(recite, Recite_LearnWordsActivity.class);
        assertTrue(AppDriver.screen(learn).matches(".*\\| [a-z]+ \\| /.+/ \\| /.+/ \\| 单词熟练度：0% .*"));
        learn.findViewById(R.id.recite_learn_words_btn_exit).performClick();
        assertTrue(learn.isFinishing());

        tap(recite, "单词测试");
        Recite_PracticeActivity quiz = next(recite, Recite_PracticeActivity.class);
        assertTrue(AppDriver.waitUntil(() -> ReciteWordsHelper.questions.size() > 1, 10000));
        Recite_Question first = ReciteWordsHelper.questions.get(0);
        Recite_Question second = ReciteWordsHelper.questions.get(1);
        answer(quiz, first, true);
        TextView question = quiz.findViewById(R.id.tv_question);
        String asked = question.getText().toString();
        assertTrue(AppDriver.waitUntil(() -> !question.getText().toString().equals(asked), 8000));
        answer(quiz, second, false);
        AppDriver.waitUntil(() -> false, 500);
        quiz.findViewById(R.id.btn_c_exit).performClick();
        assertTrue(quiz.isFinishing());
        shadowOf(recite).receiveResult(new Intent(recite, Recite_PracticeActivity.class), Activity.RESULT_CANCELED, null);

        Recite_Practice_RecordActivity record = next(recite, Recite_Practice_RecordActivity.class);
        assertTrue(shows(record, first.getWordtext()));
        assertTrue(AppDriver.waitUntil(() -> uploadedLevel("10001", first.getWordId(), "0") != null
                && uploadedLevel("10001", second.getWordId(), "0") != null, 10000));
        assertEquals("100", uploadedLevel("10001", first.getWordId(), "" + first.getRstyle()).get("level").getAsString());
        if (!first.getWordId().equals(second.getWordId()) || first.getRstyle() != second.getRstyle()) {
            assertEquals("0", uploadedLevel("10001", second.getWordId(), "" + second.getRstyle()).get("level").getAsString());
        }
        assertTrue(shows(record, "100%"));

        // The review tab lists the unit's words by category, each touched by its word: the words
        // with synonyms, with antonyms, then the prefixes, suffixes and roots the words hold.
        AppDriver.touch(recite, "复习");
        assertTrue(AppDriver.waitUntil(() -> recite.findViewById(R.id.rb_antonym) != null, 5000));
        ListView rows = recite.findViewById(R.id.lv_words);
        for (String[] category : new String[][]{{"近义词", " | teacher | 1 | "}, {"反义词", " | teacher | 1 | ", " | friend | 1 | "},
                {"前缀", " | sub- | 1 | "}, {"后缀", " | -er | 1 | "}, {"词根", " | teach | 1 | "}}) {
            AppDriver.touch(recite, category[0]);
            assertTrue(category[0], AppDriver.waitUntil(() -> rows.getAdapter().getCount() == category.length - 1
                    && AppDriver.screenOf(laidOut(rows)).contains(category[category.length - 1]), 5000));
            String listed = AppDriver.screenOf(rows);
            assertTrue(listed, listed.contains(category[1]));
        }
    }

    /**
     * J40: a word homework from the homework list is answered (two right, one wrong), saved, and
     * its result shows the score and each word; the practice is stored with the homework.
     */
    @Test
    public void wordHomeworkIsAnsweredSavedAndShowsItsResult() throws Exception {
        MainActivity home = AppDriver.home("zhouting", "zt2024");
        // A minute after the home screen opens, the personal data update stores the user's homework.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(AppDriver.waitUntil(() -> new com.brivetro.highstudent.utils.PracticeScoreManager(home)
                .getHomeworkStatus("7") == 2, 10000));
        home.findViewById(R.id.tab_homework).performClick();
        assertTrue(AppDriver.waitUntil(() -> home.findViewById(R.id.worklist_listview) != null, 10000));
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.worklist_listview)).getRefreshableView();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(list)).contains("Unit 1 单词作业"), 10000));
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.screenOf(list.getChildAt(i)).contains("Unit 1 单词作业")) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        AppDriver.waitUntil(() -> false, 1200); // the list takes taps a moment after it shows
        row.findViewById(R.id.tv_remind).performClick();
        Recite_Practice_2_Activity practice = next(home, Recite_Practice_2_Activity.class);

        Map<String, String> meanings = Map.of("school", "学校", "teacher", "教师；老师", "friend", "朋友");
        for (int n = 1; n <= 3; n++) {
            int number = n;
            assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(practice).contains("单词作业（" + number + " / 3）"), 10000));
            String word = AppDriver.screen(practice).replaceAll(".*\\| (\\w+)的中文释义？.*", "$1");
            String meaning = meanings.get(word);
            // "friend" is answered wrongly, the other two rightly.
            View choice = option(practice, meanings.get(word), !"friend".equals(word));
            assertNotNull(choice);
            choice.performClick();
        }
        assertTrue(AppDriver.waitUntil(() -> latestDialog() != null && AppDriver.screenOf(latestDialog().getWindow().getDecorView())
                .contains("是否保存本次练习记录"), 10000));
        view(latestDialog().getWindow().getDecorView(), "保存").performClick();

        TextInterpertActivity result = next(practice, TextInterpertActivity.class);
        assertTrue(shows(result, "得分：67（百分制） | 正确 : 2/3"));
        String words = AppDriver.screenOf(laidOut((ListView) result.findViewById(R.id.lvFragWListenRepeatResult)));
        assertTrue(words, words.contains("school") && words.contains("teacher") && words.contains("friend"));
        try (Cursor stored = DatabaseManager.getInstance().getRecordDatabase().rawQuery(
                "select score, ascore from ts_practice_record where practice_id = '7'", null)) {
            assertTrue(stored.moveToFirst());
            assertEquals("67", stored.getString(0));
            assertEquals("100", stored.getString(1));
        }

        // Handed in from the result screen: the record gets the server's submit time.
        tap(result, "提交作业");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        view(popup, "查看结果").performClick();
        assertTrue(result.isFinishing());
        shadowOf(practice).receiveResult(new Intent(practice, TextInterpertActivity.class),
                shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertTrue(AppDriver.waitUntil(() -> "作业已提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(backend.store().find("homework", "id", "7").get("submitted").getAsBoolean());
        try (Cursor stored = DatabaseManager.getInstance().getRecordDatabase().rawQuery(
                "select submit_time from ts_practice_record where practice_id = '7'", null)) {
            assertTrue(stored.moveToFirst());
            assertTrue(stored.getString(0), stored.getString(0).compareTo("2000") > 0);
        }
    }

    /**
     * J41: the vocabulary screen counts the unit's words; a unit without sentences has nothing to
     * dictate; word dictation (manual) scores the typed words, keeps the word's level, and the
     * result screen follows; the history lists the unit's words and starts listen-and-repeat on
     * them, and a word repeated there is scored by the speech host and its level kept; the
     * listen-and-repeat drill asks the words its controller loaded, and its 历史记录 opens the unit
     * history.
     */
    @Test
    public void vocabularyDictationScoresTypedWordsAndShowsTheResult() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        // Style 1 (vocabulary) is not offered by any tile (FragmentFree answers "in development").
        BasicActivity basic = AppDriver.launch(BasicActivity.class, new Intent(home, BasicActivity.class).putExtra("style", 1));
        assertTrue(shows(basic, "高一A - Unit 01 | 历史记录 | 单词词图 | 共9个， | 总体熟练度：0% | 听写单词 | 共0个， | 总体熟练度：0% | 跟读单词 | 共7个，"));

        basic.findViewById(R.id.text_view_linear2).performClick();
        basic.findViewById(R.id.text_view_study).performClick();
        assertEquals("该单元没有资源，请重新选择单元！", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted(basic, 300));

        basic.findViewById(R.id.text_view_linear).performClick();
        tap(basic, "手动");
        basic.findViewById(R.id.text_view_study).performClick();
        ListenWriteActivity dictation = next(basic, ListenWriteActivity.class);
        dictation.findViewById(R.id.listenwrite_repeat).performClick();
        assertTrue(shows(dictation, "正确数 0个"));
        EditText typed = dictation.findViewById(R.id.listenwrite_answer);
        typed.setText("school");
        dictation.findViewById(R.id.listenwrite_next).performClick();
        assertTrue(shows(dictation, "正确率 100% | 正确数 1个 | 错误数 0个"));
        typed.setText("teachr");
        dictation.findViewById(R.id.listenwrite_next).performClick();
        assertTrue(shows(dictation, "正确率 50% | 正确数 1个 | 错误数 1个"));
        try (Cursor level = DatabaseManager.getInstance().getRecordDatabase().rawQuery(
                "select level from ts_personal_wordpart_level where word_id = '10000001'", null)) {
            assertTrue(level.moveToFirst());
            assertEquals(100, level.getInt(0));
        }

        dictation.findViewById(R.id.listenwrite_imageview).performClick();
        latestDialog().getWindow().getDecorView().findViewById(R.id.dialog_quit).performClick();
        HistoryActivity result = next(dictation, HistoryActivity.class);
        assertTrue(shows(result, "结果展示"));
        assertEquals(1, result.getIntent().getIntExtra("trueSum", 0));
        assertEquals(2, result.getIntent().getIntExtra("totalSum", 0));
        assertEquals("2", ((TextView) result.findViewById(R.id.total_sum_view)).getText().toString());

        AppDriver.touch(basic, "历史记录");
        HistoryActivity history = next(basic, HistoryActivity.class);
        assertTrue(shows(history, "历史记录"));
        assertTrue(shows(history, "school 学校"));
        // Android's part: the user lets the app use the microphone, which hears a second of voice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphoneHears(1.0);
        // The history's "start" opens listen-and-repeat on the unit's words.
        history.findViewById(R.id.bt_start_test).performClick();
        Activity repeatWords = next(history, com.brivetro.highstudent.activity.Basis_Listen_And_Repeat_Activity.class);
        assertTrue(shows(repeatWords, "1/7 | 提交"));
        assertTrue(shows(repeatWords, "第1个，共7个"));
        // The word is played twice, then the repeat is recorded and scored by the speech host as a
        // word (type 1): a second suits one word, so it scores 100 (right) and the next word follows.
        assertTrue(AppDriver.screen(repeatWords), shows(repeatWords, "2/7"));
        JsonObject task = backend.store().object("asr_tasks").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("1", task.get("type").getAsString());
        String word = task.get("content").getAsString();
        tap(repeatWords, "提交");
        HistoryActivity repeated = next(repeatWords, HistoryActivity.class);
        assertTrue(shows(repeated, "结果展示"));
        assertEquals(1, repeated.getIntent().getIntExtra("trueSum", 0));
        assertEquals(1, repeated.getIntent().getIntExtra("totalSum", 0));
        com.brivetro.highstudent.entity.Basis_recite_words repeatedWord = repeated.getIntent()
                .<com.brivetro.highstudent.entity.Basis_recite_words>getParcelableArrayListExtra("practicedWord").get(0);
        assertEquals(word, repeatedWord.getWordText());
        try (Cursor level = DatabaseManager.getInstance().getRecordDatabase().rawQuery("select level from"
                + " ts_personal_wordpart_level where item_order = '11' and word_id = ?", new String[]{repeatedWord.getWordId()})) {
            assertTrue(level.moveToFirst());
            assertEquals(100, level.getInt(0));
        }

        // The listen-and-repeat screen (started by nothing) asks the words its controller loaded,
        // a meaning at a time; the typed word is scored and the next word follows.
        Activity repeat = AppDriver.launch(com.brivetro.highstudent.activity.ListenRepeatActivity.class,
                new Intent(home, com.brivetro.highstudent.activity.ListenRepeatActivity.class));
        assertTrue(shows(repeat, "熟练度：0%"));
        Map<String, String> drill = Map.of("大约，大致；左右", "about", "在（或向）上面", "above", "在国外；到国外", "abroad");
        String meaning = ((TextView) repeat.findViewById(R.id.reciteTextQuestion)).getText().toString();
        assertTrue(AppDriver.screen(repeat), drill.containsKey(meaning));
        ((EditText) repeat.findViewById(R.id.reciteTextAnswer)).setText(drill.get(meaning));
        repeat.findViewById(R.id.btn_vlar_next).performClick();
        assertTrue(shows(repeat, "正确率  100%"));
        String next = ((TextView) repeat.findViewById(R.id.reciteTextQuestion)).getText().toString();
        assertTrue(drill.containsKey(next) && !next.equals(meaning));
        // Its 历史记录 opens the unit history, as the vocabulary screen's does.
        AppDriver.touch(repeat, "历史记录");
        TextView title = next(repeat, HistoryActivity.class).findViewById(R.id.title);
        assertTrue(AppDriver.waitUntil(() -> "历史记录".equals(title.getText().toString()), 10000));
    }

    /**
     * Switching card and back resets the practice mode to 自动, which shows as checked; on 跟读单词
     * start sends the question type its box shows checked, 英译中.
     */
    @Test
    public void vocabularyCardSwitchShowsAutomaticModeCheckedAgain() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        BasicActivity basic = AppDriver.launch(BasicActivity.class, new Intent(home, BasicActivity.class).putExtra("style", 1));
        assertTrue(shows(basic, "选择练习模式 | 自动 | 手动"));
        tap(basic, "手动");
        basic.findViewById(R.id.text_view_linear2).performClick();
        basic.findViewById(R.id.text_view_linear).performClick();
        View root = basic.getWindow().getDecorView();
        assertTrue("自动 is not checked", ((RadioButton) view(root, "自动")).isChecked());
        assertFalse(((RadioButton) view(root, "手动")).isChecked());

        basic.findViewById(R.id.text_view_linear3).performClick();
        assertTrue(((RadioButton) view(root, "英译中")).isChecked());
        basic.findViewById(R.id.text_view_study).performClick();
        Intent repeat = AppDriver.nextStarted(basic, 10000);
        assertNotNull(repeat);
        assertEquals(1, repeat.getIntExtra("testStyle", -1));
    }

    /**
     * J42: from the login screen's word box the dictionary opens; a misspelt word finds nothing
     * and is not kept; a prefix lists the words that start with it, and a search shows the word's
     * meaning and example, is kept in the history and plays its audio on 英音 and 美音.
     */
    @Test
    public void wordLookUpFromTheLoginScreenListsShowsAndRemembersWords() throws Exception {
        SpHelper prefs = new SpHelper(RuntimeEnvironment.getApplication(), "defaultUser");
        prefs.putString("defaultAppVersionId", "1.0.0");
        prefs.putBoolean("defaultIsPrivacyAgree", true);
        prefs.putString("defaultLastAgreementVersion", "3");
        prefs.putString("defaultLastPrivacyVersion", "5");
        SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent());
        LoginActivity login = next(splash, LoginActivity.class);
        View box = login.findViewById(R.id.search_stext);
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        SearchWordActivity search = next(login, SearchWordActivity.class);

        ((EditText) search.findViewById(R.id.et_word)).setText("teachr");
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("未查询到搜索结果!", ShadowToast.getTextOfLatestToast());
        assertNull(new SpHelper(search, "Sp_1").getString("wordHistory"));

        ((EditText) search.findViewById(R.id.et_word)).setText("te");
        ListView words = search.findViewById(R.id.search_listView);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(words)).contains("teacher"), 5000));
        ((EditText) search.findViewById(R.id.et_word)).setText("teacher");
        search.findViewById(R.id.iv_search).performClick();
        assertTrue(shows(search, "教师；老师"));
        assertTrue(shows(search, "Our English teacher is very kind."));
        assertTrue(new SpHelper(search, "Sp_1").getString("wordHistory").contains("teacher"));

        // Its speakers ask the player for the word's audio, British and then American.
        List<DataSource> asked = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            asked.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        AppDriver.touch(search, "英音");
        AppDriver.touch(search, "美音");
        assertEquals(List.of(DataSource.toDataSource("http://static.wordbook.example/book/jztx/"
                + MyApplication.getInstance().getBookId() + "/mp3/teacher.mp3"),
                DataSource.toDataSource("http://static.wordbook.example/book/mp3/teacher.mp3")), asked);
    }

    /**
     * J42: the grammar screen lists the unit's grammar points; a point opens its page once the
     * parent WeChat is bound (refused before) and practises the tests that the local bank links to
     * it, as the server has them; "view all" shows every point of the unit.
     */
    @Test
    public void grammarPointsOfTheUnitOpenBehindTheParentGate() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        // Nothing in the app starts this screen; it is opened as Android would open it.
        GrammarActivity grammar = AppDriver.launch(GrammarActivity.class, new Intent(home, GrammarActivity.class));
        assertTrue(shows(grammar, "一般现在时 | 0% | 可数名词与不可数名词 | 0%"));
        ListView points = laidOut((ListView) grammar.findViewById(R.id.grammar_list));
        points.performItemClick(points.getChildAt(0), 0, 0);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("使用该功能需要绑定家长微信"), 10000));
        assertNull(AppDriver.nextStarted(grammar, 300));

        backend.store().find("accounts", "uid", "10001").addProperty("family_bound", true);
        points.performItemClick(points.getChildAt(0), 0, 0);
        GrammarDetailActivity detail = next(grammar, GrammarDetailActivity.class);
        assertTrue(shows(detail, "熟练度：0%"));
        assertEquals("010100000000", ((com.brivetro.highstudent.entity.Grammar) detail.getIntent()
                .getSerializableExtra("grammar")).getGrammarId());
        // Its practice (with the course): the tests that examine 一般现在时, among them the choice
        // and reading tests that the local bank links to it.
        AppDriver.paidCourse("10001", "2");
        detail.findViewById(R.id.btnNewPractice).performClick();
        Intent practice = AppDriver.nextStarted(detail, 10000);
        assertEquals(TestActivity.class.getName(), practice.getComponent().getClassName());
        assertTrue(tests(practice).toString(), tests(practice).containsAll(List.of("90010101", "90010102")));

        grammar.findViewById(R.id.view_all_button).performClick();
        ViewGrammarDetailActivity all = next(grammar, ViewGrammarDetailActivity.class);
        assertTrue(AppDriver.screen(all).length() > 0);

        // With unit 2 chosen (the 名师 tab's grade line), 一般过去时's practice opens the tests that
        // examine it, now that the local bank indexes the unit's choice, reading and spelling tests.
        home.findViewById(R.id.tab_famous).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("高一A-Unit 01"), 5000));
        home.findViewById(R.id.tv_famous_grade).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("Unit 02"), 5000));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((GridView) popup.findViewById(R.id.unit_grid)).performItemClick(null, 1, 1);
        popup.findViewById(R.id.default_btn).performClick();
        assertTrue(AppDriver.waitUntil(() -> "00000102".equals(MyApplication.getInstance().getUnitId()), 5000));
        GrammarActivity unit2 = AppDriver.launch(GrammarActivity.class, new Intent(home, GrammarActivity.class));
        assertTrue(shows(unit2, "一般过去时 | 0% | 就近原则 | 0%"));
        ListView past = laidOut((ListView) unit2.findViewById(R.id.grammar_list));
        past.performItemClick(past.getChildAt(0), 0, 0);
        GrammarDetailActivity pastDetail = next(unit2, GrammarDetailActivity.class);
        pastDetail.findViewById(R.id.btnNewPractice).performClick();
        Intent pastPractice = AppDriver.nextStarted(pastDetail, 10000);
        assertEquals(TestActivity.class.getName(), pastPractice.getComponent().getClassName());
        assertEquals(List.of("90010201", "90010202", "90010203", "90010204", "14401002", "90010206"), tests(pastPractice));
        // Saved, the grammar practice (mode 18, one the result page keeps without a progress ring)
        // shows its result with no ring.
        Activity test = AppDriver.open(pastPractice);
        AppDriver.waitUntil(() -> false, 1500);
        test.findViewById(R.id.speaking_btn).performClick();
        AppDriver.waitUntil(() -> false, 500);
        view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        Activity result = next(test, ResultActivity.class);
        assertTrue(shows(result, "题目列表"));
        assertTrue(!result.findViewById(R.id.detail_circleview).isShown());
    }

    /**
     * J43: the classic read-aloud screen shows the book; picking its volume lists the lessons and
     * shows the first one's passage; starting asks for the spoken practice on that lesson in the
     * chosen mode.
     */
    @Test
    public void classicReadAloudShowsThePassageAndOpensTheSpokenPractice() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        // Style 0 is what the free-practice grid's "点读经典" sends (FragmentFree has no host).
        BasicActivity basic = AppDriver.launch(BasicActivity.class, new Intent(home, BasicActivity.class).putExtra("style", 0));
        assertTrue(shows(basic, "点读经典1第一册"));
        // The volume is picked from the book list; its lessons then load and the first is shown.
        basic.findViewById(R.id.selectList).performClick();
        ListView volumes = laidOut(listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
        volumes.performItemClick(volumes.getChildAt(0), 0, 0);
        assertTrue(shows(basic, "The Fox and the Grapes"));
        assertTrue(shows(basic, "A hungry fox saw some grapes"));
        tap(basic, "跟读");
        basic.findViewById(R.id.startSpoken).performClick();
        // The practice screen is asked for with the lesson, its list, the mode and the lessons'
        // practice data.
        Intent spoken = AppDriver.nextStarted(basic, 10000);
        assertEquals(SpokenBasicActivity.class.getName(), spoken.getComponent().getClassName());
        assertEquals("14280001", spoken.getStringExtra("testId"));
        assertEquals(1, spoken.getIntExtra("testMode", -1));
        assertEquals(2, ((java.util.List<?>) spoken.getSerializableExtra("kwList")).size());
        SpokenBasicActivity practice = (SpokenBasicActivity) AppDriver.open(spoken);
        assertTrue(shows(practice, "跟读 | 寓言故事 | 开始跟读 | 熟练度：0%"));
        assertEquals("14280001", ((com.brivetro.highstudent.entity.PracticeTestsBean) spoken.getSerializableExtra(
                "PracticeTestsBean")).getInfo().getTests().getTestParentList().get(0).getTestChildList().get(0).getTestId());

        // In 点说 a sentence tapped on the page is recorded and scored by the speech host (2 s for
        // 4.6 s: 66); the page says it was right and keeps the score (the screen hides scores).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphoneHears(2.0);
        practice.findViewById(R.id.spoken_modeSelect_button).performClick();
        ListView modes = laidOut(listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
        modes.performItemClick(modes.getChildAt(3), 3, 3);
        PageWebView page = PageWebView.of((android.webkit.WebView) practice.findViewById(R.id.pinyin_textView));
        AppDriver.waitUntil(() -> false, 1000); // the page is loaded again for the mode
        assertTrue(AppDriver.waitUntil(() -> "6".equals(page.run("tapMode")), 5000));
        page.click("[data-again_line_count]");
        // The presenter drops a recording that ends within a second (on the wall clock) of the
        // release the tap asked for; the looper's clock below runs faster than the wall clock.
        Thread.sleep(1000);
        JsonObject tasks = backend.store().object("asr_tasks");
        for (int step = 0; step < 300 && !(tasks.has("asr1") && tasks.getAsJsonObject("asr1").has("recording")); step++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("A hungry fox saw some grapes on a high vine.", tasks.getAsJsonObject("asr1").get("content").getAsString());
        assertTrue(page.text(), AppDriver.waitUntil(() -> page.text().contains("正确"), 5000));
        assertEquals("66", page.element(".spoken_again_score", 0).getTextContent());
    }

    /**
     * J43: reading a lesson aloud: each sentence is recorded from the microphone, sent to the
     * speech host and scored there from the recording's length; the practice keeps each
     * sentence's score and recording and its total, and the history shows the lesson mastered.
     */
    @Test
    public void readAloudIsScoredByTheSpeechHostAndStored() throws Exception {
        Intent history = readFoxAndGrapesAloud(2.0);
        // Each sentence went to the host on its own; ten words want 4.6 s, so 2 s scores 66.
        StringBuilder read = new StringBuilder();
        for (Map.Entry<String, JsonElement> task : backend.store().object("asr_tasks").entrySet()) {
            read.append(task.getValue().getAsJsonObject().get("content").getAsString()).append('|');
        }
        assertEquals("A hungry fox saw some grapes on a high vine.|He jumped again and again but could not reach them."
                + "|At last he walked away and said they were sour.|", read.toString());
        assertEquals(List.of("66.0,66.0,66.0,", "http://asr.speech.example/Mp3/record/asr1,"
                + "http://asr.speech.example/Mp3/record/asr2,http://asr.speech.example/Mp3/record/asr3,", "4", "5"), practised());
        // Above three of five points the lesson counts as mastered: its level goes from 0 to 100.
        assertTrue(shows(AppDriver.open(history), "The Fox and the Grapes | 0% | 100%"));
    }

    /** J43: a reading too short to be recognised scores nothing, keeps no recording and no level. */
    @Test
    public void readAloudTooShortToRecogniseScoresNothing() throws Exception {
        Intent history = readFoxAndGrapesAloud(0.1);
        assertEquals(List.of("0.0,0.0,0.0,", ",,,", "0", "5"), practised());
        assertTrue(shows(AppDriver.open(history), "The Fox and the Grapes | 0% | 0%"));
    }

    /**
     * Opens the first classic of the free-practice tab in read-aloud mode and reads it with a
     * microphone that hears this many seconds a sentence; returns the history screen asked for.
     */
    private Intent readFoxAndGrapesAloud(double seconds) throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        BasicActivity basic = AppDriver.launch(BasicActivity.class, new Intent(home, BasicActivity.class).putExtra("style", 0));
        assertTrue(shows(basic, "点读经典1第一册"));
        basic.findViewById(R.id.selectList).performClick();
        ListView volumes = laidOut(listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
        volumes.performItemClick(volumes.getChildAt(0), 0, 0);
        assertTrue(shows(basic, "The Fox and the Grapes"));
        basic.findViewById(R.id.startSpoken).performClick();
        SpokenBasicActivity practice = next(basic, SpokenBasicActivity.class);
        assertTrue(shows(practice, "朗读 | 寓言故事 | 开始朗读"));

        // Android's part: the user lets the app use the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphoneHears(seconds);
        practice.findViewById(R.id.spoken_start_button).performClick();
        Intent history = null;
        for (long end = System.currentTimeMillis() + 60000; history == null && System.currentTimeMillis() < end; ) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            history = shadowOf(practice).getNextStartedActivity();
        }
        assertNotNull(AppDriver.screen(practice), history);
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(3, history.getIntExtra("which", 0));
        return history;
    }

    /** The stored read-aloud practice: sentence scores, recordings, total and full score. */
    private static List<String> practised() {
        try (Cursor stored = DatabaseManager.getInstance().getRecordDatabase().rawQuery("select t.answer, t.Mp3, p.score, p.ascore"
                + " from ts_test_record t join ts_practice_record p on p.localid = t.practice_record_localid"
                + " where t.test_id = '14280001' and p.practice_type = 1428", null)) {
            assertTrue(stored.moveToFirst());
            return List.of(stored.getString(0), stored.getString(1), stored.getString(2), stored.getString(3));
        }
    }

    /** The microphone under Robolectric: every recording hears this many seconds of a loud tone. */
    private static void microphoneHears(double seconds) {
        // Robolectric asks for the source on every read, so what is left is kept per recorder.
        Map<android.media.AudioRecord, Integer> left = new java.util.concurrent.ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int read = Math.min(size, left.computeIfAbsent(record, r -> (int) (seconds * 16000) * 2)) & ~1;
                left.put(record, left.get(record) - read);
                if (read == 0) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                for (int i = 0; i < read; i += 2) {
                    data[offset + i] = 0;
                    data[offset + i + 1] = (byte) ((i / 40) % 2 == 0 ? 40 : -40);
                }
                return read;
            }
        });
    }

    /**
     * J44: the study grid of the synced-papers tab opens the classic texts to recite (the unit's
     * read-aloud tests with the user's level), whose reading starts on those texts only, and the
     * writing tasks of the unit.
     */
    @Test
    public void practiceByCategoryOpensClassicsAndWritingFromTheStudyGrid() throws Exception {
        AppDriver.paidCourse("10001", "2");
        MainActivity home = AppDriver.home("student01", "abc123");
        home.findViewById(R.id.tab_sync_questions).performClick();
        assertTrue(AppDriver.waitUntil(() -> home.findViewById(R.id.study_grid) != null
                && AppDriver.screenOf(laidOut((GridView) home.findViewById(R.id.study_grid))).contains("背课文"), 10000));
        cell(home, "背课文").performClick();
        ReciteClassicActivity classics = next(home, ReciteClassicActivity.class);
        assertTrue(shows(classics, "My new school is big and beautiful."));
        tap(classics, "开始朗读");
        Intent reading = AppDriver.nextStarted(classics, 10000);
        assertEquals(TestActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(List.of("14401001"), tests(reading));

        AppDriver.waitUntil(() -> false, 1200); // the grid takes one tap at a time
        cell(home, "改作文").performClick();
        WriteCompositionActivity writing = next(home, WriteCompositionActivity.class);
        assertTrue(shows(writing, "My New School"));
        assertTrue(shows(writing, "A Letter to a New Friend"));

        // 背单词 (nothing in the app starts it; opened as Android would): a word's row practises that
        // word's tests (school: the read-aloud test that holds it), 练习 the unit's word tests.
        MemorizeWordsActivity words = AppDriver.launch(MemorizeWordsActivity.class, new Intent(home, MemorizeWordsActivity.class));
        RecyclerView rows = words.findViewById(R.id.memorizewordsRv);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(rows)).contains("school"), 10000));
        AppDriver.waitUntil(() -> false, 1000); // the list loads on create and on resume: both are in
        AppDriver.touch(words, "school");
        assertEquals(List.of("14401001"), tests(AppDriver.nextStarted(words, 10000)));
        AppDriver.touch(words, "练习");
        assertEquals(List.of("90010103"), tests(AppDriver.nextStarted(words, 10000)));
    }

    /** 背单词's list of a unit with more words than a page of 50 loads its next page when pulled up. */
    @Test
    public void memoriseWordsListPulledUpLoadsTheNextPage() throws Exception {
        for (int i = 1; i <= 50; i++) {
            addWord("1000" + (1100 + i), "extra" + i, "00000101");
        }
        MainActivity home = AppDriver.home("student01", "abc123");
        MemorizeWordsActivity words = AppDriver.launch(MemorizeWordsActivity.class, new Intent(home, MemorizeWordsActivity.class));
        RecyclerView rows = words.findViewById(R.id.memorizewordsRv);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(rows)).contains("school"), 10000));
        AppDriver.waitUntil(() -> false, 1000); // the list loads on create and on resume: both are in
        ((SmartRefreshLayout) words.findViewById(R.id.smrl)).autoLoadMore();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(rows)).contains("extra50"), 10000));
    }

    /**
     * J45: the listening and reading screens show their own rows and lead on: listening lists
     * short dialogues, the reading room's chapter opens the knowledge master and its precise
     * training, the word test's word opens the word's knowledge card, and the knowledge screen
     * shows the first knowledge point.
     */
    @Test
    public void listeningAndReadingScreensShowTheirRowsAndLeadOn() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        ListenActivity listen = AppDriver.launch(ListenActivity.class, new Intent(home, ListenActivity.class));
        assertTrue(shows(listen, "听短对话选答案"));

        ReadRoomActivity room = AppDriver.launch(ReadRoomActivity.class, new Intent(home, ReadRoomActivity.class));
        ListView chapters = laidOut((ListView) room.findViewById(R.id.chapter_list));
        assertTrue(chapters.getChildCount() > 1);
        chapters.getChildAt(1).findViewById(R.id.item_rl).performClick();
        KnowledgeMasterActivity master = next(room, KnowledgeMasterActivity.class);
        master.findViewById(R.id.jdxl_button).performClick();
        next(master, JDXLActivity.class);

        WordTestActivity test = AppDriver.launch(WordTestActivity.class, new Intent(home, WordTestActivity.class));
        assertTrue(shows(test, "Welcome to the unit"));
        ViewGroup words = laidOut((ViewGroup) test.findViewById(R.id.list_container_rv));
        View word = null;
        for (int i = 0; i < words.getChildCount(); i++) {
            if (AppDriver.screenOf(words.getChildAt(i)).contains("n.单词")) {
                word = words.getChildAt(i).findViewById(R.id.container);
            }
        }
        word.performClick();
        WordKnowledgeActivity card = next(test, WordKnowledgeActivity.class);
        assertTrue(shows(card, "plan | 熟练度：0% | 英音 | 美音 | n. | 计划 | v. | 打算"));
        assertTrue(shows(card, "We made a plan for Sunday | 我们为星期天制定了计划。"));
        // Opened from its row (mode 1), the card hides its bar of 跳过学习 and 下一个.
        assertTrue(AppDriver.screen(card), !AppDriver.screen(card).contains("跳过学习"));

        Activity knowledge = AppDriver.launch(com.brivetro.highstudent.activity.KnowledgeActivity.class,
                new Intent(home, com.brivetro.highstudent.activity.KnowledgeActivity.class));
        assertTrue(shows(knowledge, "plan | 播放 | n./v./计划/打算 | make a plan 制定计划"));
    }

    /**
     * The word-repeat homework sent to the background at its first word stays there; back in
     * front it plays the word again, and back pressed as its score shows asks once whether to
     * save the practice.
     */
    @Test
    public void wordRepeatHomeworkWaitsInTheBackground() throws Exception {
        MainActivity home = AppDriver.home("zhouting", "zt2024");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(AppDriver.microphone(1.0));
        ActivityController<Recite_Practice_2_Activity> practice = Robolectric.buildActivity(Recite_Practice_2_Activity.class,
                new Intent(home, Recite_Practice_2_Activity.class).putExtra("activity", "repeat").putExtra("workId", "88")
                        .putStringArrayListExtra("testIds", new ArrayList<>(List.of("10000001", "10000002")))).setup();
        TextView progress = practice.get().findViewById(R.id.tvFWRProgress);
        assertTrue(AppDriver.waitUntil(() -> "1 / 2".equals(progress.getText().toString()), 10000));
        practice.pause().stop();
        AppDriver.waitUntil(() -> false, 10000);
        assertEquals("1 / 2", progress.getText().toString());
        practice.restart().resume();
        View score = practice.get().findViewById(R.id.ivFWRFeedback);
        assertTrue(AppDriver.waitUntil(score::isShown, 15000));
        practice.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.waitUntil(() -> false, 2000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> AppDriver.screenOf(
                dialog.getWindow().getDecorView()).contains("是否保存本次练习记录")).count());
    }

    /** Left while the words of its card download, the vocabulary screen opens no practice. */
    @Test
    public void vocabularyLeftDuringItsDownloadOpensNothing() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        ActivityController<BasicActivity> vocabulary = Robolectric.buildActivity(BasicActivity.class,
                new Intent(home, BasicActivity.class).putExtra("style", 1)).setup();
        assertTrue(shows(vocabulary.get(), "选择练习模式 | 自动 | 手动"));
        vocabulary.get().findViewById(R.id.text_view_study).performClick();
        vocabulary.pause().stop().destroy();
        AppDriver.waitUntil(() -> false, 3000);
        assertNull(shadowOf(vocabulary.get()).getNextStartedActivity());
    }

    /**
     * The word list of 背单词 loaded while it is ordered by level shows the order the sort button
     * gives (equal levels in the order loaded), and the button's next step back to the default
     * order shows the words by letter again.
     */
    @Test
    public void wordSelfListLoadedInLevelOrderGoesBackToLetterOrder() throws Exception {
        MainActivity home = AppDriver.home("sunyue07", "forgot99");
        // The stand-in's textbook also lists arrive (10000017), which the user has practised to 80%.
        addWord("10000017", "arrive", "00000102");
        JsonObject level = new JsonObject();
        for (String[] field : new String[][]{{"user_id", "10004"}, {"word_id", "10000017"}, {"item_order", "0"},
                {"level", "80"}, {"practice_times", "1"}, {"right_times", "1"}, {"last_time", "2026-01-01 10:00:00"}}) {
            level.addProperty(field[0], field[1]);
        }
        backend.store().list("word_levels").add(level);
        home.findViewById(R.id.tab_study).performClick();
        AppDriver.waitUntil(() -> false, 1000);
        View cell = AppDriver.findShown(home.getWindow().getDecorView(), "背单词");
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        ActivityController<TeachTargetActivity> target = Robolectric.buildActivity(TeachTargetActivity.class,
                AppDriver.nextStarted(home, 10000)).setup();
        ListView list = ((PullToRefreshListView) target.get().findViewById(R.id.word_listview)).getRefreshableView();
        String letters = "activity  n.活动 | 播放 | 0% | afternoon  n.下午 | 播放 | 0% | arrive  v.到达 | 播放 | 80%";
        String levels = "arrive  v.到达 | 播放 | 80% | afternoon  n.下午 | 播放 | 0% | activity  n.活动 | 播放 | 0%";
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(list)).contains(letters), 10000));
        View sort = target.get().findViewById(R.id.wordfile_dictionary_sort);
        sort.performClick();
        sort.performClick();
        // Back to the screen while it orders by level highest first, which loads the words again.
        target.pause().stop().restart().resume();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screenOf(laidOut(list)).contains(levels), 10000));
        sort.performClick();
        String shown = AppDriver.screenOf(laidOut(list));
        assertTrue(shown, shown.contains(letters));
    }

    /** Without a network both word lists of 背单词 say so and close their progress dialog. */
    @Test
    public void wordSelfListsWithoutNetworkCloseTheirProgressDialog() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int type : new int[]{0, 1}) {
            AppDriver.launch(TeachTargetActivity.class, new Intent(home, TeachTargetActivity.class).putExtra("type", type));
            AppDriver.waitUntil(() -> false, 500);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse("a dialog stays open for type " + type, dialog.isShowing());
            }
        }
    }

    /** Adds a word of the stand-in's textbook (version 28, grade 42) to the unit. */
    private void addWord(String id, String text, String unit) {
        JsonObject word = new JsonObject();
        for (String[] field : new String[][]{{"id", id}, {"kind", "word"}, {"text", text},
                {"version_id", "28"}, {"grade_id", "42"}, {"unit", unit}}) {
            word.addProperty(field[0], field[1]);
        }
        backend.store().list("words").add(word);
    }

    /** The tests (ids) that a TestActivity intent hands the engine. */
    private static List<String> tests(Intent practice) {
        List<String> tests = new ArrayList<>();
        ((PracticeTestsBean) practice.getBundleExtra("testBundle").getSerializable("practiceTestsBean")).getInfo()
                .getTests().getTestParentList().forEach(p -> p.getTestChildList().forEach(c -> tests.add(c.getTestId())));
        return tests;
    }

    private static ListView listIn(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The cell of the home screen's study grid that shows the text. */
    private static View cell(MainActivity home, String text) {
        GridView grid = laidOut((GridView) home.findViewById(R.id.study_grid));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppDriver.screenOf(grid.getChildAt(i)).contains(text)) {
                return grid.getChildAt(i).findViewById(R.id.convertView);
            }
        }
        throw new AssertionError("no " + text + " in " + AppDriver.screenOf(grid));
    }

    /** The A/B/C option that shows the meaning (right) or another one (not right). */
    private static View option(Activity practice, String meaning, boolean right) {
        for (String label : new String[]{"A. ", "B. ", "C. "}) {
            View found = prefixed(practice.getWindow().getDecorView(), label);
            if (found != null && ((TextView) found).getText().toString().equals(label + meaning) == right) {
                return found;
            }
        }
        return null;
    }

    private static View prefixed(View root, String prefix) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && ((TextView) root).getText().toString().startsWith(prefix)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = prefixed(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
