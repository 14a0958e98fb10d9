/*
 * Drives the app's composition screens under Robolectric, end to end, against the StandInServer
 * backend. The screens covered are correction packages and the shop, own essays with their
 * analyses and corrections, correction reports, writing attempts and the offline writing guide.
 * Each test starts from a backend reset to its seed rows by AppDriver.start, most log in through
 * AppDriver.home, and many add store rows such as packages, attempts or queued OCR answers before
 * opening screens. A started screen is followed by taking its intent with next and launching it,
 * popup buttons are pressed with tap, and asynchronous answers are waited for with await. Results
 * are checked both in the text the screens show and in the backend store's JSON rows.
 */
package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivetro.highstudent.activity.AIReviewDetailActivity;
import com.brivetro.highstudent.activity.BuyEssayZwActivity;
import com.brivetro.highstudent.activity.CompositionActivity;
import com.brivetro.highstudent.activity.CompositionApplyBatchActivity;
import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;
import com.brivetro.highstudent.activity.CompositionCourseRuleActivity;
import com.brivetro.highstudent.activity.CompositionCourseUseDetailActivity;
import com.brivetro.highstudent.activity.CompositionHistoryActivity;
import com.brivetro.highstudent.activity.CompositionMealActivity;
import com.brivetro.highstudent.activity.CompositionReviewActivity;
import com.brivetro.highstudent.activity.CompositionSelfEditActivity;
import com.brivetro.highstudent.activity.CompositionSelfRecordActivity;
import com.brivetro.highstudent.activity.CompositionStudyActivity;
import com.brivetro.highstudent.activity.CompositionWordsDetailActivity;
import com.brivetro.highstudent.activity.EssayContrastActivity;
import com.brivetro.highstudent.activity.GradingExamplesActivity;
import com.brivetro.highstudent.activity.IllegalCharactersInCompositionActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.SentencesCorrectActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.activity.WriteCompositionActivity;
import com.brivetro.highstudent.activity.WriteCompositionRecordActivity;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.utils.pullToRefresh.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PageWebView;
import standin.StandInServer;

/**
 * Composition jobs J46-J50: correction packages and the shop, own essays and their corrections,
 * correction reports, writing attempts, and the offline writing guide. Screens that nothing in the
 * app starts (the README names them) are launched directly after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class CompositionJobsTest {
    /**
     * Sixteen words in three sentences (6 + 6 + 4), so the AI report's average sentence length is
     * 16 / 3 = 5.3; the lowercase "i" is the one capitalisation finding the report test expects.
     */
    private static final String WEEKEND = "Last weekend i visited my grandmother. However we played a game together.\n"
            + "She was very happy.";
    /**
     * Thirteen words (5 + 8); the typed-attempt report is expected to show exactly this text with
     * a word count of 13 once the trailing Chinese character has been dropped.
     */
    private static final String SCHOOL = "My school is very big. There are many trees and flowers in it.";
    /**
     * The two paragraphs of the model essay seeded into the writing question; the result page must
     * hide the last one until it is unfolded, and show both afterwards.
     */
    private static final String MODEL_FIRST = "My new school is near my home.";
    private static final String MODEL_LAST = "I like the library best.";

    /**
     * Replaced before every test, so the store that a test seeds and checks is the one the app
     * talks to during that test.
     */
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        // AppDriver.start binds the app's services, clears the static upload flags and resets the
        // store to its seed rows, so no test sees essays, packages or uploads left by another.
        backend = AppDriver.start();
    }

    // ---------------------------------------------------------------- J46

    @Test
    public void myPackagesShowWhatIsLeftAndTheShopOffersPackages() throws Exception {
        AppDriver.home("student01", "abc123");
        // Five AI corrections with one used and three expert corrections unused: the screen must
        // show 5 - 1 = 4 and 3 - 0 = 3, and the rows 剩4篇 and 剩3篇.
        course("1", "2", "AI批改5篇", 5, 1);
        course("2", "3", "精细批改3篇", 3, 0);
        // One recorded use of package 1, which the use-detail screen lists as 已使用1次 next to 剩余4次.
        JsonObject use = new JsonObject();
        use.addProperty("course_id", "1");
        use.addProperty("correct_mode", "2");
        use.addProperty("create_time", "2025-02-01 10:00:00");
        backend.store().list("composition_uses").add(use);

        Activity meal = AppDriver.launch(CompositionMealActivity.class, new Intent());
        await("package counts", () -> text(meal, R.id.course_ai).equals("4"));
        assertEquals("3", text(meal, R.id.course_teacher));
        // The list is found by its numeric id and laid out by hand, because its rows exist as
        // child views only after measure and layout; two packages give two rows.
        ListView courses = laid(meal.findViewById(2131297819));
        assertEquals(2, courses.getChildCount());
        String rows = AppDriver.screenOf(courses);
        assertTrue(rows, rows.contains("精细批改3篇") && rows.contains("剩3篇") && rows.contains("AI批改5篇") && rows.contains("剩4篇"));

        // Row 1 is the AI package, as the detail it opens names AI批改5篇.
        courses.getChildAt(1).findViewById(R.id.popup_message_layout).performClick();
        CompositionCourseUseDetailActivity detail = next(meal, CompositionCourseUseDetailActivity.class);
        await("use detail", () -> AppDriver.screen(detail).contains("已使用1次"));
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("AI批改5篇") && shown.contains("剩余4次") && shown.contains("2025-02-01 10:00:00"));

        // A single essay, the cheapest, leads the shop: its tile shows no 优惠 badge.
        JsonObject single = backend.store().list("composition_packages").get(4).getAsJsonObject().deepCopy();
        single.addProperty("count", "1");
        single.addProperty("price", "20.00");
        backend.store().list("composition_packages").add(single);
        meal.findViewById(R.id.buy_essay).performClick();
        BuyEssayZwActivity shop = next(meal, BuyEssayZwActivity.class);
        await("packages on offer", () -> AppDriver.screen(shop).contains("￥110.00元"));
        GridView tiles = shop.findViewById(R.id.gv_course);
        // Waits until the grid has placed a second tile to the right of the first, because
        // positions read before layout are all zero.
        await("tiles laid out", () -> tiles.getChildCount() > 1 && tiles.getChildAt(1).getLeft() > 0);
        assertFalse(AppDriver.screenOf(tiles.getChildAt(0)).contains("优惠"));
        // A tile with the badge and one without must keep one height, so a row of tiles stays
        // aligned.
        assertEquals("tiles with and without the badge", tiles.getChildAt(1).getHeight(), tiles.getChildAt(0).getHeight());
        // Four tiles stand side by side a row; scrolled to, each tile's badge stands within the window.
        View scroller = (View) tiles.getParent().getParent();
        for (int i = 1; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i), badge = tile.findViewById(R.id.priceBadge);
            // Tiles 0 to 3 must share the first tile's top and each start at or past its left
            // neighbour's right edge; from index 4 on a tile may wrap to a new row.
            assertTrue("tile " + i, i > 3 || tile.getTop() == tiles.getChildAt(0).getTop() && tile.getLeft() >= tiles.getChildAt(i - 1).getRight());
            scroller.scrollTo(tile.getLeft(), 0);
            int[] at = new int[2];
            badge.getLocationInWindow(at);
            // After scrolling, the badge's x in the window must lie between 0 and the scroller's
            // width minus the badge's width, so the whole badge is on screen.
            assertTrue("badge " + i + " at " + at[0], badge.isShown() && at[0] >= 0 && at[0] + badge.getWidth() <= scroller.getWidth());
        }
        assertTrue(AppDriver.screen(shop).contains("￥60.00元"));
        await("shop banner", () -> ((android.widget.ImageView) shop.findViewById(R.id.advertisement_img)).getDrawable() != null);
        shop.findViewById(R.id.tv_compare_essay).performClick();
        next(shop, EssayContrastActivity.class);
        shop.findViewById(R.id.tv_buy).performClick();
        // Tapping buy in the shop only tells the user where to buy; the toast text is checked
        // exactly.
        assertEquals("请到微信端购买", ShadowToast.getTextOfLatestToast());

        Activity rules = AppDriver.launch(CompositionCourseRuleActivity.class, new Intent());
        assertTrue(AppDriver.screen(rules).contains("不限量"));
    }

    /** With one package on offer, the shop shows that one tile. */
    @Test
    public void shopWithASinglePackageShowsIt() throws Exception {
        AppDriver.home("student01", "abc123");
        // Removing index 5 leaves the shop a single package to show, the one priced 60.00.
        backend.store().list("composition_packages").remove(5); // the 6-essay expert package for typed essays
        Activity meal = AppDriver.launch(CompositionMealActivity.class, new Intent());
        meal.findViewById(R.id.buy_essay).performClick();
        BuyEssayZwActivity shop = next(meal, BuyEssayZwActivity.class);
        await("the package on offer", () -> AppDriver.screen(shop).contains("￥60.00元"));
        assertEquals(1, ((GridView) shop.findViewById(R.id.gv_course)).getCount());
    }

    /** Turned while it loads, the shop closes its loading dialog, and only the new screen loads. */
    @Test
    public void shopTurnedWhileLoadingLoadsOnlyTheNewScreen() throws Exception {
        AppDriver.home("student01", "abc123");
        Activity meal = AppDriver.launch(CompositionMealActivity.class, new Intent());
        meal.findViewById(R.id.buy_essay).performClick();
        Intent open = AppDriver.nextStarted(meal, 10000);
        BuyEssayZwActivity before, shop;
        Dialog loading;
        // The stand-in answers nothing while its store is held, so the screen turns with its requests out.
        synchronized (backend.store()) {
            ActivityController<BuyEssayZwActivity> turned = Robolectric.buildActivity(BuyEssayZwActivity.class, open).setup();
            before = turned.get();
            loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // recreate destroys the first instance, which must dismiss its dialog, and builds a
            // second one that loads again.
            shop = turned.recreate().get();
            assertFalse(loading.isShowing());
        }
        await("packages on offer", () -> AppDriver.screen(shop).contains("￥60.00元"));
        pause();
        // After a pause for late answers, the first instance's grid still has no adapter, which
        // shows no answer was applied to the replaced screen.
        assertNull(((GridView) before.findViewById(R.id.gv_course)).getAdapter());
    }

    // ---------------------------------------------------------------- J47

    @Test
    public void ownEssaysAreWrittenEditedAnalysedAndDeleted() throws Exception {
        AppDriver.home("student01", "abc123");
        Activity examples = AppDriver.launch(GradingExamplesActivity.class, new Intent());
        examples.findViewById(R.id.tv_common).performClick();
        CompositionSelfRecordActivity list = next(examples, CompositionSelfRecordActivity.class);
        write(list, "My Weekend", WEEKEND, 1);
        write(list, "My School", SCHOOL, 2);

        listRow(list, "My Weekend").findViewById(R.id.tv_edit).performClick();
        CompositionSelfEditActivity editor = next(list, CompositionSelfEditActivity.class);
        assertEquals("My Weekend", ((EditText) editor.findViewById(R.id.et_title_content)).getText().toString());
        // The new answer is a photo: it goes up to the essay host, and its recognised text fills the box.
        editor.findViewById(R.id.rb_answer_image).performClick();
        tap("拍照上传");
        // The OCR answer is queued under "next" before the picture is picked, so the recognition
        // that follows the upload returns this text.
        backend.store().object("ocr_texts").addProperty("next", "We went to the park. We flew kites.");
        photo(editor, R.id.tv_add_answer_image, Color.BLUE);
        EditText answer = editor.findViewById(R.id.et_answer_content);
        await("answer recognised", () -> answer.isShown() && answer.getText().toString().equals("We went to the park. We flew kites."));
        assertTrue(editor.findViewById(R.id.tv_answer_preview).isShown());
        // backend.seen() records the host and path of each call, so this proves the picture went
        // to the essay host.
        assertTrue(backend.seen().contains("student.example/Composition/uploadTestImg"));
        editor.findViewById(R.id.tv_submit).performClick();
        await("edited essay saved", editor::isFinishing);
        await("row shows the edit", () -> AppDriver.screenOf(listView(list)).contains("We flew kites."));
        assertEquals("We went to the park. We flew kites.", essay("My Weekend").get("answer").getAsString());
        // The saved essay keeps the picture's URL; dropping the scheme and host leaves the key
        // under which the uploads store holds the picture.
        JsonObject upload = backend.store().object("uploads").getAsJsonObject(
                essay("My Weekend").get("answer_img").getAsString().replaceFirst("^http://[^/]+/", ""));
        byte[] image = Base64.getDecoder().decode(upload.get("data").getAsString());
        // The picture sent was solid blue, so a pixel near its middle must decode with a high blue
        // and low red channel, showing the uploaded bytes are that picture.
        int pixel = BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(8, 8);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 50);

        // Waits out the list's one-second tap guard after the last tap on a row.
        pause();
        TextView analysis = listRow(list, "My School").findViewById(R.id.fen1);
        assertEquals("申请系统分析", analysis.getText().toString());
        analysis.performClick();
        tap("立即申请");
        await("analysis applied", () -> "系统分析申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("系统分析中...", ((TextView) listRow(list, "My School").findViewById(R.id.fen1)).getText().toString());
        // status.1 of the essay becomes "1" once the system analysis is applied, matching the
        // 系统分析中... label.
        assertEquals("1", essay("My School").getAsJsonObject("status").get("1").getAsString());

        // The correction history lists both essays; one more analysis is applied from there.
        Activity history = AppDriver.launch(CompositionHistoryActivity.class, new Intent());
        ListView records = history.findViewById(R.id.list_view);
        // Both essays are listed; the analysed-only filter then keeps just My School, the one
        // analysed above.
        await("history", () -> laid(records).getChildCount() == 2);
        ((RadioButton) history.findViewById(R.id.type_luntun)).setChecked(true);
        await("analysed only", () -> laid(records).getChildCount() == 1);
        ((RadioButton) history.findViewById(R.id.type_all)).setChecked(true);
        await("all again", () -> laid(records).getChildCount() == 2);
        String before = AppDriver.screenOf(records);
        assertTrue(before, before.contains("已完成系统分析") && before.contains("申请批改"));
        // The only 申请批改 button left belongs to My Weekend, so its status.1 must turn "1" once
        // applied here.
        AppDriver.findShown(records, "申请批改").performClick();
        tap("立即申请");
        await("applied from history", () -> AppDriver.screenOf(laid(records)).contains("系统分析中..."));
        assertEquals("1", essay("My Weekend").getAsJsonObject("status").get("1").getAsString());

        pause();
        // tv_showresult on a row offers deletion; after 删除 the list drops to one row and the store
        // keeps only My School.
        listRow(list, "My Weekend").findViewById(R.id.tv_showresult).performClick();
        tap("删除");
        await("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && listView(list).getCount() == 1);
        assertTrue(essay("My Weekend") == null && essay("My School") != null);
    }

    @Test
    public void batchFormTakesTheEssayFromAPhoto() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        home.findViewById(R.id.tab_famous).performClick();
        // The cell with this numeric id exists only once the tab has loaded; waitUntil gives it up
        // to three seconds and returns false rather than failing.
        AppDriver.waitUntil(() -> home.findViewById(2131298413) != null && home.findViewById(2131298413).isShown(), 3000);
        home.findViewById(2131298413).performClick();
        CompositionApplyBatchActivity form = next(home, CompositionApplyBatchActivity.class);

        form.findViewById(R.id.tv_submit).performClick();
        // Submitting with no question is refused with a popup before anything else on the form is
        // checked.
        await("question asked for", () -> AppDriver.popup().contains("请输入题干后再提交批改！"));
        ((EditText) form.findViewById(R.id.et_question_input)).setText("Write about your hometown.");

        photo(form, R.id.tv_essay_photo, Color.RED);
        // No OCR answer is queued yet, so recognition finds no English and the form asks for a new
        // photo.
        await("nothing recognised", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("作文识别："));
        assertEquals("作文识别：未识别到英文文字，请重新拍照", ShadowToast.getTextOfLatestToast());

        // Shared storage that takes no photo (a file stands where its folder goes): the form says so.
        File folder = new File(Environment.getExternalStorageDirectory(), "ocr");
        // All three steps must succeed; the picture saved by the earlier pick has to be deleted
        // first, or the folder could not be removed.
        assertTrue(new File(folder, "image.jpg").delete() && folder.delete() && folder.createNewFile());
        photo(form, R.id.tv_essay_photo, Color.BLUE);
        await("photo not saved", () -> "作文识别：图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(folder.delete());

        backend.store().object("ocr_texts").addProperty("next", "My hometown is a small town. It is very beautiful.");
        photo(form, R.id.tv_essay_photo, Color.BLUE);
        EditText essay = form.findViewById(R.id.et_essay_input);
        await("essay recognised", () -> essay.getText().length() > 0);
        assertEquals("My hometown is a small town. It is very beautiful.", essay.getText().toString());
        // Six plus four words, "My hometown is a small town." and "It is very beautiful.", give
        // the (10词) count.
        assertEquals("(10词)", text(form, R.id.tv_essay_word_count));
        assertEquals(2, backend.store().object("uploads").size());
        form.findViewById(R.id.tv_submit).performClick();
        // The batch form does not submit yet: even a filled form only shows 暂未开放.
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noQuotaLeadsToTheRulesAndTheParentsLink() throws Exception {
        AppDriver.home("student01", "abc123");
        CompositionSelfRecordActivity list = AppDriver.launch(CompositionSelfRecordActivity.class, new Intent());
        write(list, "My Weekend", WEEKEND, 1);
        listRow(list, "My Weekend").findViewById(R.id.fen2).performClick();
        CompositionReviewActivity review = next(list, CompositionReviewActivity.class);

        // Nothing bought and the rules never read: the rules first.
        await("AI tab", () -> review.findViewById(R.id.yes_apply_fragment_ai_review_course_free) != null);
        // With no package bought, the AI button shows a popup whose 查看规则 leads to the rules
        // screen.
        review.findViewById(R.id.yes_apply_fragment_ai_review_course_free).performClick();
        tap("查看规则");
        CompositionBuyCourseRuleActivity rules = next(review, CompositionBuyCourseRuleActivity.class);
        TextView agree = rules.findViewById(R.id.agree_button);
        await("price table", () -> AppDriver.screen(rules).contains("AI批改5篇（文字） | ¥25.00"));
        // The agree button starts disabled and enables itself after about five seconds, within
        // await's ten.
        assertFalse(agree.isEnabled());
        await("read for five seconds", agree::isEnabled);
        agree.performClick();
        // The read mark is kept under the logged-in student's user id, 10001, in the rule_read
        // object.
        await("rules read", () -> backend.store().object("rule_read").has("10001"));
        // The link is shared once the app has the server's answer, after the stand-in has noted it.
        await("link shared", () -> shared().contains("courseuserconfirm.html?uid="));
        assertTrue(shared().contains("&comCourseType=2"));

        // Rules read, still nothing bought: ask to buy, which shares the link.
        review.findViewById(R.id.yes_apply_fragment_ai_review_course_free).performClick();
        await("buy asked", () -> AppDriver.popup().contains("您目前没有AI批改次数，是否立即购买？"));
        // Clears the recorded dialogs so shared() reads only a dialog opened by this purchase, not
        // the one from the rules step.
        ShadowDialog.reset();
        tap("立即购买");
        assertTrue(shared().contains("&comCourseType=2"));

        // A package whose corrections are used up: buying goes through the rules page.
        course("1", "2", "AI批改1篇", 1, 1);
        review.findViewById(R.id.yes_apply_fragment_ai_review_course_free).performClick();
        await("buy asked again", () -> AppDriver.popup().contains("您目前没有AI批改次数，是否立即购买？"));
        tap("立即购买");
        next(review, CompositionBuyCourseRuleActivity.class);
        // status.2 of the essay stays "0": none of these taps applied an AI correction.
        assertEquals("0", essay("My Weekend").getAsJsonObject("status").get("2").getAsString());
    }

    // ---------------------------------------------------------------- J48

    @Test
    public void correctionReportsAreComputedFromTheEssay() throws Exception {
        AppDriver.home("student01", "abc123");
        // Both packages unused: five AI and three expert corrections left.
        course("1", "2", "AI批改5篇", 5, 0);
        course("2", "3", "精细批改3篇", 3, 0);
        CompositionSelfRecordActivity list = AppDriver.launch(CompositionSelfRecordActivity.class, new Intent());
        write(list, "My Weekend", WEEKEND, 1);
        listRow(list, "My Weekend").findViewById(R.id.fen2).performClick();
        CompositionReviewActivity review = next(list, CompositionReviewActivity.class);

        await("AI apply", () -> review.findViewById(R.id.yes_apply_fragment_ai_review_course_free) != null);
        review.findViewById(R.id.yes_apply_fragment_ai_review_course_free).performClick();
        tap("立即申请");
        await("AI applied", () -> "AI批改申请成功".equals(ShadowToast.getTextOfLatestToast()));
        review.findViewById(R.id.tab_experts_rl).performClick();
        await("AI report", () -> review.findViewById(R.id.summary_text) != null && text(review, R.id.summary_text).length() > 0);
        assertTrue(text(review, R.id.summary_text).startsWith("本文共16个单词、3个句子，平均句长5.3个单词。发现1处需要修改的地方（大小写）。"));
        // Applying the AI correction uses one of package 1's five, so use_num goes from 0 to 1.
        assertEquals("1", find(backend.store().list("composition_courses"), "id", "1").get("use_num").getAsString());

        review.findViewById(R.id.details_button).performClick();
        SentencesCorrectActivity sentences = next(review, SentencesCorrectActivity.class);
        assertTrue(AppDriver.screen(sentences).contains("扣分：大小写：第一人称代词 I 应大写。"));
        sentences.findViewById(R.id.btn_score).performClick();
        // The rating form is the latest dialog; choosing rb_four makes the stored evaluation level
        // "4".
        View rating = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RadioButton) rating.findViewById(R.id.rb_four)).setChecked(true);
        ((EditText) rating.findViewById(R.id.et_comment)).setText("Clear and useful.");
        rating.findViewById(R.id.tv_submit).performClick();
        JsonObject ai = essay("My Weekend").getAsJsonObject("corrections").getAsJsonObject("2");
        await("rating kept", () -> ai.has("evaluation"));
        assertEquals("4", ai.getAsJsonObject("evaluation").get("level").getAsString());

        review.findViewById(R.id.detail_button_layout).performClick();
        AIReviewDetailActivity analysis = next(review, AIReviewDetailActivity.class);
        GridView nouns = analysis.findViewById(R.id.gv_noun);
        // The noun grid is laid out by hand so that position 0 has a child view to click.
        nouns.measure(0, 0);
        nouns.layout(0, 0, 480, 800);
        nouns.performItemClick(nouns.getChildAt(0), 0, 0);
        CompositionWordsDetailActivity words = next(analysis, CompositionWordsDetailActivity.class);
        ViewGroup wordList = words.findViewById(R.id.rcy_words_detail);
        // The word list may fill after the screen opens, so it is laid out again on every check
        // until grandmother shows.
        await("nouns", () -> {
            wordList.measure(0, 0);
            wordList.layout(0, 0, 480, 2000);
            return AppDriver.screenOf(wordList).contains("grandmother");
        });
        assertTrue(AppDriver.screen(words).contains("名词（4）"));
        // 复习 on a textbook word practises the tests of that word (with the course).
        AppDriver.paidCourse("10001", "2");
        ShadowEnvironment.addExternalDir("sdcard");
        View weekend = AppDriver.find(wordList, "weekend");
        // Climbs from the label showing weekend to the nearest ancestor holding a tvReview button,
        // which is that word's row.
        while (weekend.findViewById(R.id.tvReview) == null) {
            weekend = (View) weekend.getParent();
        }
        weekend.findViewById(R.id.tvReview).performClick();
        Intent practice = AppDriver.nextStarted(words, 10000);
        assertNotNull("复习 opened nothing", practice);
        assertEquals(TestActivity.class.getName(), practice.getComponent().getClassName());
        List<String> tests = new ArrayList<>();
        ((PracticeTestsBean) practice.getBundleExtra("testBundle").getSerializable("practiceTestsBean")).getInfo()
                .getTests().getTestParentList().forEach(p -> p.getTestChildList().forEach(c -> tests.add(c.getTestId())));
        // The practice bundle's tests are flattened parent by parent and child by child; the two
        // ids must appear in exactly this order.
        assertEquals(List.of("90010203", "14401002"), tests);

        review.findViewById(R.id.tab_experts_free_rl).performClick();
        // The expert tab's apply control is found by numeric id; clicking the tab again after
        // applying reloads it so the teacher's advice shows.
        await("expert apply", () -> review.findViewById(2131299315) != null);
        review.findViewById(2131299315).performClick();
        tap("立即申请");
        await("expert applied", () -> "精细批改申请成功".equals(ShadowToast.getTextOfLatestToast()));
        review.findViewById(R.id.tab_experts_free_rl).performClick();
        await("expert report", () -> AppDriver.screen(review).contains("老师建议"));
    }

    // ---------------------------------------------------------------- J49

    @Test
    public void writingAttemptsShowTheirCorrections() throws Exception {
        AppDriver.paidCourse("10001", "2");
        MainActivity home = AppDriver.home("student01", "abc123");
        // The device has shared storage for the question files, fetched from the stand-in.
        ShadowEnvironment.addExternalDir("sdcard");
        // Three unused expert corrections, needed for the expert apply further on.
        course("2", "3", "精细批改3篇", 3, 0);
        // The task's model essay, a paragraph a line.
        backend.store().find("questions", "testId", "90010106").addProperty("hint",
                "<T>\n<p>" + MODEL_FIRST + "</p>\n<p>" + MODEL_LAST + "</p>\n</T>");
        // Two earlier attempts scored 9 and 12 of 15, shown as 9 / 15 = 60.0 and 12 / 15 = 80.0;
        // the later one is listed first.
        attempt("7001", "7101", "2025-03-01 10:00:00", "9", "My school is big. i like my teachers.");
        attempt("7002", "7102", "2025-03-02 10:00:00", "12", "My new school is big and clean. I like my new teachers.");

        // The study grid's writing cell opens the writing tasks; "My New School" is question 90010106.
        home.findViewById(R.id.tab_sync_questions).performClick();
        await("study grid", () -> home.findViewById(R.id.study_grid) != null
                && AppDriver.findShown(laid((GridView) home.findViewById(R.id.study_grid)), "改作文") != null);
        GridView grid = home.findViewById(R.id.study_grid);
        // Clicks the convertView of every grid cell that shows 改作文.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppDriver.findShown(grid.getChildAt(i), "改作文") != null) {
                grid.getChildAt(i).findViewById(R.id.convertView).performClick();
            }
        }
        WriteCompositionActivity tasks = next(home, WriteCompositionActivity.class);
        ListView taskList = tasks.findViewById(R.id.lv);
        await("writing tasks", () -> AppDriver.screenOf(laid(taskList)).contains("My New School"));
        taskList.getChildAt(0).findViewById(R.id.btn_call_print).performClick();
        WriteCompositionRecordActivity records = next(tasks, WriteCompositionRecordActivity.class);
        ListView rows = records.findViewById(R.id.lv);
        await("attempts", () -> laid(rows).getChildCount() == 2);
        assertEquals("2", text(records, R.id.tv_write_count));
        String shown = AppDriver.screenOf(rows);
        // The newest attempt's row shows its time followed by the three correction buttons; the
        // older attempt is row 1.
        assertTrue(shown, shown.contains("2025-03-02 10:00:00 | 系统批改 | 申请AI批改 | 申请精细批改") && shown.contains("80.0") && shown.contains("60.0"));

        rows.getChildAt(1).findViewById(R.id.composition_first_review).performClick();
        CompositionReviewActivity system = next(records, CompositionReviewActivity.class);
        await("system report", () -> AppDriver.screen(system).contains("My school is big. i like my teachers."));
        // "My school is big. i like my teachers." has eight words with 28 letters, so the average
        // word length is 28 / 8 = 3.5.
        assertTrue(AppDriver.screen(system).contains("单词数 | 8 | 平均词长 | 3.5"));

        pause();
        rows.getChildAt(0).findViewById(R.id.composition_third_review).performClick();
        CompositionReviewActivity expert = next(records, CompositionReviewActivity.class);
        await("expert apply", () -> expert.findViewById(2131299315) != null);
        expert.findViewById(2131299315).performClick();
        tap("立即申请");
        // The same numeric-id control changes its label to 精细批改中... once the expert correction is
        // applied.
        await("expert applied", () -> "精细批改中...".equals(text(expert, 2131299315)));

        taskList.getChildAt(0).findViewById(R.id.btn_call_print).performClick();
        WriteCompositionRecordActivity again = next(tasks, WriteCompositionRecordActivity.class);
        ListView rowsAgain = again.findViewById(R.id.lv);
        // Reopening the attempts reloads them: the newest row now offers to view the expert
        // correction while the older row still offers every apply button.
        await("expert done", () -> AppDriver.screenOf(laid(rowsAgain)).contains("查看精细批改"));
        assertTrue(AppDriver.screenOf(rowsAgain).contains("2025-03-01 10:00:00 | 系统批改 | 申请AI批改 | 申请精细批改"));

        // A new attempt: the essay is typed into its page with the screen's keyboard, handed in and
        // analysed from its text; a Chinese character in it is asked about and sent without.
        TestActivity writing = attempt(tasks);
        // Clicking the page's text box brings up the app's own keyboard popup, whose field takes
        // the text directly.
        PageWebView.of(writing.findViewById(R.id.web)).click("#input_text1");
        keyboard().setText(SCHOOL + "很");
        tap("完成");
        writing.findViewById(R.id.speaking_btn).performClick();
        // Handing in with a Chinese character asks first; tv_send sends the essay without it,
        // since the report later shows SCHOOL alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // Its result page shows the model essay (展开), every paragraph of it.
        String model = modelEssay(handIn(writing));
        assertTrue(model, model.contains(MODEL_FIRST) && model.contains(MODEL_LAST));
        // Three attempts now, the two seeded and the typed one, which is row 0.
        CompositionReviewActivity typed = newestReport(tasks, 3);
        await("typed essay analysed", () -> AppDriver.screen(typed).contains(SCHOOL + " | 单词数 | 13"));

        // The next attempt's model essay comes as paragraphs without a T, one with a memo mark.
        backend.store().find("questions", "testId", "90010106").addProperty("hint",
                "<p><Idx></Idx>" + MODEL_FIRST + "<Mmo></Mmo></p><p>" + MODEL_LAST + "</p>");
        // Another is answered with a photo from the page's photo button: it goes up to the upload
        // host, and its recognised text, with the Chinese characters taken out, fills the text box.
        writing = attempt(tasks);
        PageWebView photoPage = PageWebView.of(writing.findViewById(R.id.web));
        photoPage.click("#div_hand_write");
        photoPage.click("div.upload_image");
        // Storage permission is granted before the album choice is clicked, so the picture can be
        // saved for upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.store().object("ocr_texts").addProperty("next", "My new school is 很 big.");
        photoPage.click("div.pop_menu_upload div.select_picture");
        // A half-second idle lets the page's click start the album request before picked reads it.
        AppDriver.waitUntil(() -> false, 500);
        picked(writing, Color.GREEN);
        // The queued OCR answer holds 很, so after the upload the app asks whether to fix it
        // automatically.
        await("Chinese found", () -> ShadowDialog.getLatestDialog() != null
                && AppDriver.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "自动修改") != null);
        assertTrue(backend.seen().contains("uploads.example/Practice/compositionUploadImg"));
        AppDriver.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "自动修改").performClick();
        // Automatic fixing removes the Chinese character but keeps the spaces on both sides of it,
        // leaving two spaces between is and big.
        await("text box filled", () -> "My new school is  big.".equals(photoPage.run("document.getElementById('input_text1').value")));
        writing.findViewById(R.id.speaking_btn).performClick();
        // Its result page shows that model essay as it showed the first.
        model = modelEssay(handIn(writing));
        // Paragraphs carrying Idx and Mmo marks must render as the same two paragraphs, with no
        // ~~~ left in the text.
        assertTrue(model, model.contains(MODEL_FIRST) && model.contains(MODEL_LAST) && !model.contains("~~~"));
        CompositionReviewActivity photo = newestReport(tasks, 4);
        // The report shows "My new school is big." with one space and counts its five words.
        await("photo essay analysed", () -> AppDriver.screen(photo).contains("My new school is big. | 单词数 | 5"));
        // The stored test record of this attempt keeps its OCR image URL; that URL without scheme
        // and host must be a key in the uploads store.
        String kept = find(backend.store().list("test_records"), "answer", "My new school is  big.").get("ocr_image").getAsString();
        assertTrue(kept, backend.store().object("uploads").has(kept.replaceFirst("^http://[^/]+/", "")));
    }

    @Test
    public void illegalCharactersScreenChecksTheEditedText() throws Exception {
        // TestActivity opens it for result with the recognised essay that holds Chinese characters.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IllegalCharactersInCompositionActivity.class)
                .putExtra("text", "My hometown is 美丽的.");
        IllegalCharactersInCompositionActivity editor = AppDriver.launch(IllegalCharactersInCompositionActivity.class, open);
        editor.findViewById(R.id.tv_submit).performClick();
        // The page answers getAfterModification through its "android" bridge (no script runs here).
        Object page = shadowOf((android.webkit.WebView) editor.findViewById(R.id.id_textarea_keyboard_provision_illegal_characters))
                .getJavascriptInterface("android");
        // The bridge object is called by reflection with text that still holds 很, so the screen
        // keeps the editor open and asks for changes.
        page.getClass().getMethod("requestText", String.class).invoke(page, "My hometown is 很 beautiful.");
        await("checked", () -> AppDriver.popup().contains("您的作文存在非法字符，请修改"));
        assertFalse(editor.isFinishing());
    }

    // ---------------------------------------------------------------- J50

    @Test
    public void writingGuideOpensASection() throws Exception {
        Activity guide = AppDriver.launch(CompositionActivity.class, new Intent());
        ExpandableListView chapters = guide.findViewById(R.id.ev_parts_list);
        // Two chapters; expanding only the second makes flat positions 0 and 1 the chapter headers
        // and 2 the second chapter's first section.
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        chapters.expandGroup(1);
        laid(chapters);
        assertTrue(AppDriver.screenOf(chapters).contains("第二章  记叙文 | 第一节  记一次活动 | 第二节  我的周末"));
        // Position 2 is therefore 第一节  记一次活动, which the section screen names under 第二章.
        chapters.performItemClick(chapters.getChildAt(2), 2, chapters.getItemIdAtPosition(2));
        CompositionStudyActivity section = next(guide, CompositionStudyActivity.class);
        String shown = AppDriver.screen(section);
        assertTrue(shown, shown.contains("第二章 | 第一节  记一次活动") && shown.contains("A Day at the Farm"));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void anEssayNeedsATitleAndText() throws Exception {
        AppDriver.home("student01", "abc123");
        CompositionSelfRecordActivity list = AppDriver.launch(CompositionSelfRecordActivity.class, new Intent());
        // An empty list shows txt_click, the add button of the empty state.
        await("empty list", () -> list.findViewById(R.id.txt_click).isShown());
        list.findViewById(R.id.txt_click).performClick();
        CompositionSelfEditActivity editor = next(list, CompositionSelfEditActivity.class);
        editor.findViewById(R.id.tv_submit).performClick();
        // Checked in order: no title gives the question prompt, then a title without text gives
        // the essay prompt, and nothing reaches the store.
        assertTrue(AppDriver.popup().contains("请输入题干后再提交批改！"));
        ((EditText) editor.findViewById(R.id.et_title_content)).setText("My Weekend");
        editor.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppDriver.popup().contains("请输入作文后再提交批改！"));
        assertFalse(editor.isFinishing());
        assertEquals(0, backend.store().list("essays").size());
    }

    // ---------------------------------------------------------------- helpers

    /** Writes an own essay from the self-assessment list and waits until the list shows rows. */
    private static void write(CompositionSelfRecordActivity list, String title, String text, int rows) throws Exception {
        // The list has loaded once either add control shows: txt_click when it is empty,
        // iv_one_add when it has rows.
        await("list loaded", () -> list.findViewById(R.id.txt_click).isShown() || list.findViewById(R.id.iv_one_add).isShown());
        View add = list.findViewById(R.id.iv_one_add);
        (add.isShown() ? add : list.findViewById(R.id.txt_click)).performClick();
        CompositionSelfEditActivity editor = next(list, CompositionSelfEditActivity.class);
        ((EditText) editor.findViewById(R.id.et_title_content)).setText(title);
        ((EditText) editor.findViewById(R.id.et_answer_content)).setText(text);
        editor.findViewById(R.id.tv_submit).performClick();
        // The editor finishes only after a save succeeded, so this waits for the backend's answer.
        await("essay saved", editor::isFinishing);
        // rows is the total the list must reach, so the first essay passes 1 and the second 2.
        await("essay listed", () -> listView(list).getCount() == rows && AppDriver.screenOf(listView(list)).contains(title));
    }

    private static ListView listView(CompositionSelfRecordActivity list) {
        // The pull-to-refresh view wraps the real ListView; it is laid out so that its rows exist
        // as child views.
        return laid(((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView());
    }

    /** The row of the self-assessment list that shows the title. */
    private static View listRow(CompositionSelfRecordActivity list, String title) {
        ListView view = listView(list);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (AppDriver.findShown(view.getChildAt(i), title) != null) {
                return view.getChildAt(i);
            }
        }
        // Only rows that have child views are searched; the error shows what the list holds when
        // the title is not found.
        throw new AssertionError("no row " + title + " in " + AppDriver.screenOf(view));
    }

    /** The user's own essay with the title in the stand-in's store, or null. */
    private JsonObject essay(String title) {
        return find(backend.store().list("essays"), "title", title);
    }

    /**
     * Returns the first row whose field, read as a string, equals value, or null when no row does.
     */
    private static JsonObject find(Iterable<JsonElement> rows, String field, String value) {
        for (JsonElement row : rows) {
            if (value.equals(row.getAsJsonObject().get(field).getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** A correction package bought for student01 (the test's own call: the stand-in sells none). */
    private void course(String id, String type, String name, int total, int used) {
        JsonObject course = new JsonObject();
        course.addProperty("id", id);
        course.addProperty("user_id", "10001");
        course.addProperty("course_name", name);
        // course_type joins "1" and the type, so type "2" gives "12" and type "3" gives "13"; the
        // user id is the logged-in student's.
        course.addProperty("course_type", "1" + type);
        course.addProperty("type", type);
        course.addProperty("total_num", String.valueOf(total));
        course.addProperty("use_num", String.valueOf(used));
        course.addProperty("create_time", "2025-01-01 00:00:00");
        course.addProperty("end_time", "2099-12-31 23:59:59");
        course.addProperty("description", name);
        backend.store().list("composition_courses").add(course);
    }

    /** A practice of student01 that answered the writing question 90010106 (as a test run keeps it). */
    private void attempt(String recordId, String testRecordId, String time, String score, String answer) {
        // The practice record and its test record are linked through practice_record_id; score
        // against ascore 15 gives the percentage the attempts list shows.
        JsonObject record = new JsonObject();
        for (String[] pair : new String[][]{{"id", recordId}, {"practice_type", "8"}, {"practice_id", "90010106"},
                {"grade_id", "42"}, {"version_id", "28"}, {"unit", "00000101"}, {"complete_time", time},
                {"submit_time", time}, {"duration_time", "600"}, {"score", score}, {"ascore", "15"},
                {"user_id", "10001"}}) {
            record.addProperty(pair[0], pair[1]);
        }
        backend.store().list("practice_records").add(record);
        JsonObject test = new JsonObject();
        for (String[] pair : new String[][]{{"id", testRecordId}, {"practice_record_id", recordId},
                {"test_id", "90010106"}, {"qstype", "2701"}, {"item_order", "0"}, {"answer", answer},
                {"score", score}, {"ascore", "15"}, {"user_id", "10001"}}) {
            test.addProperty(pair[0], pair[1]);
        }
        backend.store().list("test_records").add(test);
    }

    /** Opens a new attempt at the first writing task: its page with the text box. */
    private static TestActivity attempt(WriteCompositionActivity tasks) throws Exception {
        // Waits out the one-second tap guard so the tap on the task row is taken.
        pause();
        ((ListView) tasks.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.right_btn).performClick();
        TestActivity writing = next(tasks, TestActivity.class);
        PageWebView page = PageWebView.of(writing.findViewById(R.id.web));
        // The writing page is ready once its document has the #input_text1 box.
        await("writing page", () -> page.page() != null && page.page().querySelector("#input_text1") != null);
        return writing;
    }

    /** The model essay of the result page's writing question, as 展开 shows it; folded before. */
    private static String modelEssay(Activity result) throws Exception {
        // The answer-card group titled 书面表达 holds the writing question; its first cell opens that
        // question's result page.
        await("answer card", () -> AppDriver.group(result.getWindow().getDecorView(), "书面表达") != null);
        AbsListView card = AppDriver.group(result.getWindow().getDecorView(), "书面表达").findViewById(R.id.smart_group_grid);
        card.performItemClick(card.getChildAt(0), 0, 0);
        PageWebView page = PageWebView.of(result.findViewById(R.id.webView_id));
        await("result page", () -> page.page() != null && page.page().querySelector("#composition_model_show") != null);
        // Before 展开 the last paragraph must be hidden; the text returned is read after unfolding.
        assertFalse(page.text(), page.text().contains(MODEL_LAST));
        page.click("#composition_model_show");
        return page.text();
    }

    /** Reopens the first task's attempts, count of them, and the newest one's system analysis. */
    private static CompositionReviewActivity newestReport(WriteCompositionActivity tasks, int count) throws Exception {
        pause();
        ListView taskList = tasks.findViewById(R.id.lv);
        taskList.getChildAt(0).findViewById(R.id.btn_call_print).performClick();
        WriteCompositionRecordActivity records = next(tasks, WriteCompositionRecordActivity.class);
        ListView rows = records.findViewById(R.id.lv);
        // Row 0 is the newest attempt; waiting for count rows checks that the new attempt has been
        // kept before its report is opened.
        await(count + " attempts", () -> laid(rows).getChildCount() == count);
        rows.getChildAt(0).findViewById(R.id.composition_first_review).performClick();
        return next(records, CompositionReviewActivity.class);
    }

    /** The text field of the screen's keyboard that is showing. */
    private static EditText keyboard() {
        await("keyboard", () -> popupButton("完成") != null);
        // The keyboard's text field is the first child of the row that holds its 完成 button.
        return (EditText) ((ViewGroup) popupButton("完成").getParent()).getChildAt(0);
    }

    /** Confirms the hand-in that the screen asks about; the result screen follows. */
    private static Activity handIn(TestActivity writing) throws Exception {
        tap("确定");
        return next(writing, com.brivetro.highstudent.activity.ResultActivity.class);
    }

    /** Picks a one-colour picture from the album with the screen's photo button. */
    private static void photo(Activity form, int button, int color) throws Exception {
        form.findViewById(button).performClick();
        AppDriver.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        picked(form, color);
    }

    /** Answers the album that the screen opened with a one-colour picture. */
    private static void picked(Activity form, int color) throws Exception {
        // The pick request is read before the recorded starts are cleared, so the result can be
        // sent back to that exact intent.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The album is no screen of the app that a later step waits for.
        shadowOf(form).clearNextStartedActivities();
        // A 16 by 16 bitmap filled with one colour, compressed to PNG.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The colour value forms the media id, so pictures of different colours get different
        // URIs; the resolver serves the registered bytes for that URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + color);
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI to the activity as the album would.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The text of the latest share-link dialog (the WeChat stand-in shows the link). */
    private static String shared() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives "" when no dialog was shown, so contains checks fail instead of throwing.
        return dialog == null ? "" : AppDriver.screenOf(dialog.getWindow().getDecorView());
    }

    /** Taps the button with the label in the popup that is showing. */
    private static void tap(String label) {
        // Waits up to ten seconds for the button, then clicks it; the test fails if the button
        // never shows.
        await("popup button " + label, () -> popupButton(label) != null);
        popupButton(label).performClick();
    }

    private static View popupButton(String label) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the latest popup window counts, and only while it is showing; views inside it that
        // are not visible are skipped.
        return window == null || !window.isShowing() ? null : AppDriver.findShown(window.getContentView(), label);
    }

    private static <T extends ViewGroup> T laid(T list) {
        // Measuring with spec 0 (unspecified) and laying out at 480 by 4000 makes the list create
        // a child view for each row that fits.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // Waits up to ten seconds for the screen the activity starts, checks its class, then
        // launches it as Android would and returns it typed.
        Intent intent = AppDriver.nextStarted(from, 10000);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(AppDriver.open(intent));
    }

    private static void await(String what, BooleanSupplier condition) {
        // Each wait in this class allows ten seconds and fails the test, naming what was awaited,
        // if the condition never holds.
        assertTrue("waited for " + what, AppDriver.waitUntil(condition, 10000));
    }

    /** The lists take no second tap within a second. */
    private static void pause() {
        // Idles the main looper for a full second, running timers and backend answers meanwhile.
        AppDriver.waitUntil(() -> false, 1000);
    }
}
