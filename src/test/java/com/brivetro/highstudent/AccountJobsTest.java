/*
 * Runs whole account flows through the real activities under Robolectric. AppDriver starts the app
 * against StandInServer, and each next screen is opened from the intent the previous screen
 * started. Helpers fill fields, tap views, pick rows in the picker dialogs and read SMS codes and
 * accounts back from the server's store, so each test checks both what the screens show and what
 * the backend kept. Calls of waitUntil with a condition that never holds act as fixed pauses, used
 * between steps that the app handles after a delay, such as the one-tap-a-second class picker.
 */
package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brivetro.highstudent.activity.AccountSecurityActivity;
import com.brivetro.highstudent.activity.AvatarGroupActivity;
import com.brivetro.highstudent.activity.BoundOrRemoveActivity;
import com.brivetro.highstudent.activity.BoundPhoneGuideActivity;
import com.brivetro.highstudent.activity.ChangeAvatarActivity;
import com.brivetro.highstudent.activity.ChangePasswordActivity;
import com.brivetro.highstudent.activity.ChangeUsernameActivity;
import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.activity.LoginDynamicActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MineActivity;
import com.brivetro.highstudent.activity.PerfectUserInfoActivity;
import com.brivetro.highstudent.activity.PersonInfoChangeActivity;
import com.brivetro.highstudent.activity.PersonInfomationActivity;
import com.brivetro.highstudent.activity.PhoneRegisterActivity;
import com.brivetro.highstudent.activity.ResetPasswordActivity;
import com.brivetro.highstudent.activity.RetrieveAccountActivity;
import com.brivetro.highstudent.activity.SettingActivity;
import com.brivetro.highstudent.activity.SettingPasswordActivity;
import com.brivetro.highstudent.activity.SplashActivity;
import com.brivetro.highstudent.utils.SpHelper;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * J04-J09, the account jobs: register with a phone, finish the first-login steps, reset a
 * forgotten password by SMS, recover a forgotten account, change phone, username and password,
 * and edit the profile; each from the screen that opens it, against the backend stand-in, reading
 * what the screens show and what the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        // Runs before each test. Every store() and seen() check below reads the backend that this
        // call returns.
        backend = AppDriver.start();
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // Waits up to 15 s for `from` to start another activity; a null result means nothing was
        // started.
        Intent intent = AppDriver.nextStarted(from, 15000);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        // Compared by class name first, so opening the wrong screen fails with both names in the
        // message rather than with a cast error.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // AppDriver.open creates the started activity, and the cast cannot fail once the class
        // names have matched.
        return expected.cast(AppDriver.open(intent));
    }

    /** The login screen as a returning user who accepted the current terms reaches it. */
    private static LoginActivity login() throws Exception {
        // Preset so that the splash screen meets a returning user who has already accepted the
        // current agreement and privacy versions. next then requires LoginActivity to be the
        // screen the splash opens.
        SpHelper prefs = new SpHelper(RuntimeEnvironment.getApplication(), "defaultUser");
        prefs.putString("defaultAppVersionId", "1.0.0");
        prefs.putBoolean("defaultIsPrivacyAgree", true);
        prefs.putString("defaultLastAgreementVersion", "3");
        prefs.putString("defaultLastPrivacyVersion", "5");
        return next(AppDriver.launch(SplashActivity.class, new Intent()), LoginActivity.class);
    }

    private static void signIn(LoginActivity login, String user, String password) {
        // Only fills the two fields; the caller still has to expect the screen that a successful
        // sign-in opens.
        type(login, R.id.et_account, user);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.privacy_checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The "Me" screen, opened from the home screen's header. */
    private static MineActivity mine(MainActivity home) throws Exception {
        home.findViewById(R.id.tab_famous).performClick();
        // A pause of 300 ms after switching tabs, before the header of that tab is tapped.
        AppDriver.waitUntil(() -> false, 300);
        home.findViewById(R.id.rl_famous_wip1).performClick();
        return next(home, MineActivity.class);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for the SMS code the stand-in sent to the phone, and returns it. */
    private String smsCode(String phone) {
        // Polls up to 10 s for the backend to record a code under this phone in its sms_codes
        // object; the assertion message names the phone if none arrives.
        assertTrue("no code for " + phone,
                AppDriver.waitUntil(() -> backend.store().object("sms_codes").has(phone), 10000));
        return backend.store().object("sms_codes").get(phone).getAsString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Formats the 16-byte digest as 32 lowercase hex digits. BigInteger(1, …) keeps it
        // positive and %032x zero-pads it, so a digest whose first byte is 0x0a still starts with
        // "0a".
        return String.format("%032x", new BigInteger(1, digest));
    }

    private JsonObject account(String uid) {
        // Returns the stored account whose uid field equals the given id, read straight from the
        // backend's store.
        return backend.store().find("accounts", "uid", uid);
    }

    private static String latestDialog() {
        // Reads the text of the most recently shown dialog as one string, for contains checks.
        return AppDriver.screenOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the row of the list in the picker dialog on top, once its rows have loaded. */
    private static void pick(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first ListView found depth-first in the newest dialog. For the list pickers, that is
        // their only list.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class, null);
        // ListPickerDialog.showLoading clears the adapter and showNames sets one after the load,
        // so this waits up to 10 s until the list has more than `row` rows.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row, 10000));
        // performItemClick reaches the list's item click listener, which in ListPickerDialog
        // dismisses the dialog and then calls onPicked with this row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // A short pause so the pick's callbacks, and any picker they open next, are in place
        // before the next tap.
        AppDriver.waitUntil(() -> false, 100);
    }

    /** Province, city and district rows of the area picker. */
    private static void pickArea(int province, int city, int district) {
        // Each pick reads the newest dialog, so after every tap the next level's rows have to be
        // in that dialog's list.
        pick(province);
        pick(city);
        pick(district);
    }

    /** Grade, then class of the grade and class picker, which takes one tap a second. */
    private static void pickClass(int grade, int number) {
        pick(grade);
        // A pause just over one second between the grade and class taps, to respect the picker's
        // limit of one tap a second.
        AppDriver.waitUntil(() -> false, 1050);
        pick(number);
    }

    /** Taps the view showing the text in the latest popup (the app's two-button dialogs). */
    private static void tapInPopup(String text) {
        // The two-button prompts in this app are PopupWindows, so they are read from the latest
        // popup that Robolectric tracks, not from ShadowDialog.
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View button = find(root, TextView.class, text);
        assertNotNull("no " + text + " in " + AppDriver.popup(), button);
        button.performClick();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Searches depth-first, checking a view before its children, and the first match in child
        // order wins. With text null, any view of the type matches; otherwise the view's whole
        // text must equal `text`.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Android's part when a screen on top finishes: the one below resumes. */
    private static void resume(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    @Test
    public void newUserRegistersWithPhoneAndPickersThenSignsInWithThePhone() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.btn_register).performClick();
        PhoneRegisterActivity register = next(login, PhoneRegisterActivity.class);
        // The area row stays hidden during the phone step; it only shows once the profile step has
        // opened.
        assertFalse(register.findViewById(R.id.area_row).isShown());
        type(register, R.id.phone_input, "13900001111");
        register.findViewById(R.id.send_code_button).performClick();
        // The code is read back from the backend, not typed as a constant, so the test follows
        // whatever code the backend generated.
        type(register, R.id.code_input, smsCode("13900001111"));
        register.findViewById(R.id.next_step_button).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(register).contains("完善基本信息"), 10000));
        // Once the profile step is showing, the phone field is hidden.
        assertFalse(register.findViewById(R.id.phone_input).isShown());

        type(register, R.id.name_input, "陈晨");
        register.findViewById(R.id.area_row).performClick();
        pickArea(0, 1, 1);
        // The district has one textbook version, which the form fills in by itself.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(register).contains("人教版"), 10000));
        // Another district of the city uses two versions: the user picks one of them.
        register.findViewById(R.id.area_row).performClick();
        // District row 0 of the same city. Changing the area resets school, class and version, as
        // the next assertion reads.
        pickArea(0, 1, 0);
        AppDriver.waitUntil(() -> false, 300);
        // The screen text lists the form's values in order, with " | " between them, so this
        // checks the district and the three reset placeholders together.
        assertTrue(AppDriver.screen(register).contains("东湖区 | 请选择学校 | 请选择班级 | 请选择适用版本"));
        register.findViewById(R.id.version_row).performClick();
        // The list is read before any pick, to prove that the version picker stayed open with two
        // rows rather than closing through showError on an empty load.
        ListView versions = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        assertNotNull("the version picker closed", versions.getAdapter());
        assertEquals("外研版", versions.getAdapter().getItem(1));
        assertEquals(2, versions.getAdapter().getCount());
        pick(1);
        register.findViewById(R.id.school_row).performClick();
        pick(0);
        register.findViewById(R.id.class_row).performClick();
        pickClass(0, 0);
        ((CheckBox) register.findViewById(R.id.agreement_checkbox)).setChecked(true);
        // All of the area, school, grade, class and version choices must show together, with the
        // agreement ticked, before the form is completed.
        assertTrue(AppDriver.screen(register).contains("示例省 | 示例市 | 东湖区 | 东湖高级中学 | 高一 | 1班 | 外研版"));
        register.findViewById(R.id.complete_button).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(register).contains("升级学习资源"), 10000));
        assertFalse(register.findViewById(R.id.complete_button).isShown());
        // The class group's QR code loads meanwhile, as a user reads the page.
        assertTrue(AppDriver.waitUntil(() -> backend.seen().toString().contains("getUserClassApplyQrcode"), 10000));
        AppDriver.waitUntil(() -> false, 300);

        register.findViewById(R.id.skip_upgrade_button).performClick();
        // Each skip step asks for confirmation in a popup, and the second skip button only shows
        // after the first skip is confirmed.
        tapInPopup("仍要跳过");
        assertTrue(register.findViewById(R.id.skip_bind_button).isShown());
        register.findViewById(R.id.skip_bind_button).performClick();
        tapInPopup("仍要跳过");
        // Registration ends with a dialog naming the class the user was put into and the new
        // account name.
        assertTrue(AppDriver.waitUntil(() -> latestDialog().contains("已自动申请加入东湖高级中学高一1班"), 10000));
        assertTrue(latestDialog().contains("gz10006"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirming finishes the register screen, which leaves the login screen for the
        // phone-login part below.
        assertTrue(register.isFinishing());
        JsonObject profile = account("10006").getAsJsonObject("profile");
        assertEquals("13900001111", account("10006").get("mobile").getAsString());
        // The stored profile must carry the ids for the picks: class 7011, and for the chosen
        // version alias 3 and version id 29.
        assertEquals("7011", profile.get("czid").getAsString());
        assertEquals("3", profile.get("versionAliasId").getAsString());
        assertEquals("29", profile.get("versionId").getAsString());

        // The new account then signs in by SMS code, and the sign-in leads to the setup screen
        // that asks for the initial password to be changed.
        login.findViewById(R.id.tv_login_mobile).performClick();
        ((CheckBox) login.findViewById(R.id.privacy_checkbox)).setChecked(true);
        type(login, R.id.et_mobile, "13900001111");
        login.findViewById(R.id.tv_get_code).performClick();
        type(login, R.id.et_code, smsCode("13900001111"));
        login.findViewById(R.id.btn_login).performClick();
        PerfectUserInfoActivity setUp = next(login, PerfectUserInfoActivity.class);
        assertTrue(AppDriver.screen(setUp).contains("修改初始密码"));
    }

    @Test
    public void registrationStopsAtAWrongCodeAndOffersPhoneLoginForARegisteredPhone() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.btn_register).performClick();
        PhoneRegisterActivity register = next(login, PhoneRegisterActivity.class);
        type(register, R.id.phone_input, "13900001111");
        register.findViewById(R.id.send_code_button).performClick();
        // Any six digits other than the real code: if the real code happens to be 000000, the test
        // types 111111 instead.
        type(register, R.id.code_input, smsCode("13900001111").equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.next_step_button).performClick();
        assertTrue(AppDriver.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After a wrong code, the form must not move on to the profile step.
        assertFalse(AppDriver.screen(register).contains("完善基本信息"));

        type(register, R.id.phone_input, "13800138002");
        // Waits 1.1 s before asking for a code for the second phone.
        AppDriver.waitUntil(() -> false, 1100);
        register.findViewById(R.id.send_code_button).performClick();
        // This phone already belongs to an account, so instead of sending a code the screen offers
        // that account's name in a popup.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("student02"), 10000));
        tapInPopup("手机号登录");
        assertEquals(LoginDynamicActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // No code may be stored for a phone that is already registered.
        assertFalse(backend.store().object("sms_codes").has("13800138002"));
    }

    @Test
    public void registrationLoginLinkGoesBackToTheLoginScreen() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.btn_register).performClick();
        PhoneRegisterActivity register = next(login, PhoneRegisterActivity.class);
        register.findViewById(R.id.login_link).performClick();
        // The link finishes the registration screen, which leaves the login screen underneath.
        assertTrue(register.isFinishing());
    }

    @Test
    public void returningUserWhoLastSignedInWithACodeIsSignedInAgainByTheAccount() throws Exception {
        // What a code login leaves behind: its style and the user's id.
        SpHelper prefs = new SpHelper(RuntimeEnvironment.getApplication(), "defaultUser");
        prefs.putInt("login_style", 1);
        prefs.putInt("defaultUser", 10002);
        // LoginActivity acts on focus with the stored style and user id, so focus is given by hand
        // here.
        login().onWindowFocusChanged(true); // Android's part: the screen's window gets the focus
        // The automatic sign-in is proven by a /login request reaching the backend.
        assertTrue(AppDriver.waitUntil(() -> backend.seen().toString().contains("/login"), 10000));
    }

    @Test
    public void firstLoginBindsPhoneFillsSchoolAndReplacesTheInitialPassword() throws Exception {
        LoginActivity login = login();
        signIn(login, "gz10003", "123456");
        PerfectUserInfoActivity setUp = next(login, PerfectUserInfoActivity.class);
        // The step header must list the three first-login steps in order before anything is
        // entered.
        assertTrue(AppDriver.screen(setUp).contains("绑定手机号 | 1 | 绑定手机号 | 2 | 填写地区信息 | 3 | 修改初始密码"));
        type(setUp, R.id.full_phone_edit, "13900002222");
        setUp.findViewById(R.id.get_code_button).performClick();
        type(setUp, R.id.full_code_edit, smsCode("13900002222"));
        setUp.findViewById(R.id.bind_button).performClick();
        // Once the phone is bound, the header moves on to the area step.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(setUp).contains("| 填写地区信息 | 绑定手机号"), 10000));

        setUp.findViewById(R.id.area_text).performClick();
        pickArea(0, 1, 1);
        setUp.findViewById(R.id.school_text).performClick();
        pick(0);
        setUp.findViewById(R.id.grade_text).performClick();
        pickClass(0, 0);
        setUp.findViewById(R.id.textbook_text).performClick();
        pick(0);
        // The area, school, grade and class, and textbook picks must all show together before
        // submitting.
        assertTrue(AppDriver.screen(setUp).contains("示例省-示例市-示例区 | 示例初级中学 | 高一-1班 | 人教版"));
        setUp.findViewById(R.id.submit_button).performClick();
        // Submitting the area moves the header on to the password step.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(setUp).contains("| 修改初始密码 | 绑定手机号"), 10000));

        // Digits alone, as the initial password is, are not accepted.
        type(setUp, R.id.new_password_edit, "654321");
        type(setUp, R.id.confirm_password_edit, "654321");
        // The save button stays disabled while the rule text is shown.
        assertFalse(setUp.findViewById(R.id.save_password_button).isEnabled());
        assertTrue(AppDriver.screen(setUp).contains("6~20位，至少包含字母、数字、特殊字符中的两种"));
        type(setUp, R.id.new_password_edit, "zl2024ok");
        type(setUp, R.id.confirm_password_edit, "zl2024ok");
        setUp.findViewById(R.id.save_password_button).performClick();
        // Success is shown as a dialog repeating the account name and its new password.
        assertTrue(AppDriver.waitUntil(() -> latestDialog().contains("账号：gz10003 密码：zl2024ok"), 10000));

        JsonObject account = account("10003");
        assertEquals("13900002222", account.get("mobile").getAsString());
        assertEquals("示例初级中学", account.getAsJsonObject("profile").get("sname").getAsString());
        // The bound phone and school are stored, and base_steps must be empty once the three steps
        // are done.
        assertEquals(0, account.getAsJsonArray("base_steps").size());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneSignsIn() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tv_forgetpassword).performClick();
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        type(reset, R.id.activity_reset_password_phone_edit, "13800138005");
        reset.findViewById(R.id.activity_reset_phone_get_code).performClick();
        type(reset, R.id.activity_reset_phone_code_edit, smsCode("13800138005"));
        reset.findViewById(R.id.activity_reset_phone_btn_submit).performClick();
        SettingPasswordActivity setting = next(reset, SettingPasswordActivity.class);
        type(setting, R.id.input_password, "new2024zt");
        type(setting, R.id.input_password_again, "new2024zt");
        setting.findViewById(R.id.btn_submit).performClick();
        // The reset password belongs to the account bound to that phone, whose name the dialog
        // shows.
        assertTrue(AppDriver.waitUntil(() -> latestDialog().contains("账号：zhouting 密码：new2024zt"), 10000));

        // Cancelling the result dialog is what makes the setting screen open a new LoginActivity.
        ShadowDialog.getLatestDialog().cancel();
        LoginActivity again = next(setting, LoginActivity.class);
        signIn(again, "zhouting", "new2024zt");
        // Signing in with the new password must reach MainActivity.
        next(again, MainActivity.class);
    }

    @Test
    public void passwordResetChecksThePhoneBeforeSendingAndGuidesToBindingOne() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tv_forgetpassword).performClick();
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        // With the phone field empty, a toast asks for the phone and no request for a reset code
        // reaches the backend.
        reset.findViewById(R.id.activity_reset_phone_get_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.seen().toString().contains("getResetPasswordCode"));

        type(reset, R.id.activity_reset_password_phone_edit, "13900009999");
        reset.findViewById(R.id.activity_reset_phone_get_code).performClick();
        assertTrue(AppDriver.waitUntil(() -> "该手机号未绑定任何账号".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A phone with no account gets a toast, and no code is stored for it.
        assertFalse(backend.store().object("sms_codes").has("13900009999"));

        // The hint link opens the guide to binding a phone.
        reset.findViewById(R.id.plid_reseet_password_phone_hint).performClick();
        next(reset, BoundPhoneGuideActivity.class);
    }

    /** Fills the recovery form for 孙悦 of 示例第一中学 高一1班 and her head teacher, and searches. */
    private RetrieveAccountActivity findSunYue() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tv_retrieve_account).performClick();
        RetrieveAccountActivity retrieve = next(login, RetrieveAccountActivity.class);
        // The recovery form takes a phone first and only then shows the section for the student's
        // details.
        type(retrieve, R.id.et_retrieve_account_phone, "13900003333");
        retrieve.findViewById(R.id.tv_ret_account_phone_next).performClick();
        assertTrue(AppDriver.waitUntil(() -> retrieve.findViewById(R.id.ll_retrieve_account_info).isShown(), 10000));
        type(retrieve, R.id.et_ret_account_info_name, "孙悦");
        retrieve.findViewById(R.id.tv_ret_account_area).performClick();
        pickArea(0, 1, 1);
        retrieve.findViewById(R.id.tv_ret_account_school).performClick();
        pick(0);
        retrieve.findViewById(R.id.tv_ret_account_grade).performClick();
        pickClass(0, 0);
        retrieve.findViewById(R.id.tv_ret_account_teacher).performClick();
        pick(0);
        // The name, area, school, class and head teacher picks must all show together before
        // searching.
        assertTrue(AppDriver.screen(retrieve).contains("孙悦 | 示例省-示例市-示例区 | 示例第一中学 | 高一-1班 | 张老师"));
        retrieve.findViewById(R.id.tv_ret_account_info_next).performClick();
        // A matching student leads on to the classmate step, and this helper returns there.
        assertTrue(AppDriver.waitUntil(() -> retrieve.findViewById(R.id.ll_retrieve_account_classmate).isShown(), 10000));
        return retrieve;
    }

    @Test
    public void forgottenAccountIsFoundByClassmatesAndGetsANewPassword() throws Exception {
        RetrieveAccountActivity retrieve = findSunYue();
        type(retrieve, R.id.et_ret_account_classmate_one, "王芳");
        type(retrieve, R.id.et_ret_account_classmate_two, "周婷");
        retrieve.findViewById(R.id.tv_ret_account_classmate_next).performClick();
        assertTrue(AppDriver.waitUntil(() -> latestDialog().contains("sunyue07"), 10000));
        // A pause of 600 ms before the found-account dialog is confirmed.
        AppDriver.waitUntil(() -> false, 600);
        // Confirming the found-account dialog switches the screen to its reset-password section.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_cancel_button).performClick();
        assertTrue(AppDriver.screen(retrieve).contains("重置密码"));

        type(retrieve, R.id.et_ret_account_reset_new_pwd, "sy2024new");
        type(retrieve, R.id.et_ret_account_reset_new_pwd2, "sy2024new");
        retrieve.findViewById(R.id.tv_ret_account_reset_submit).performClick();
        assertTrue(AppDriver.waitUntil(() -> latestDialog().contains("账号：sunyue07 密码：sy2024new"), 10000));
        // The stored hash must equal the MD5 of the typed password, so the new password reached
        // the backend unchanged.
        assertEquals(md5("sy2024new"), account("10004").get("password_md5").getAsString());
    }

    @Test
    public void recoveryRefusesClassmatesWhoAreNotInTheClass() throws Exception {
        RetrieveAccountActivity retrieve = findSunYue();
        type(retrieve, R.id.et_ret_account_classmate_one, "王芳");
        type(retrieve, R.id.et_ret_account_classmate_two, "李明");
        retrieve.findViewById(R.id.tv_ret_account_classmate_next).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("同学姓名与班级信息不符"), 10000));
        // A classmate who is not in the class stops recovery before any findAccountGetInfo request
        // is sent.
        assertFalse(backend.seen().toString().contains("findAccountGetInfo"));
        tapInPopup("我知道了");
        // Confirming the popup sends the user back to LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(retrieve).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountSecurityBindsAPhoneRenamesOnceAndChangesThePassword() throws Exception {
        // The device has shared storage, which the user lets the app manage (the avatar goes there).
        ShadowEnvironment.addExternalDir("sdcard");
        MainActivity home = AppDriver.home("student01", "abc123");
        // The connections bound before "Me" opens are kept, so that the check at the end looks
        // only at those bound from "Me" onwards.
        List<ServiceConnection> bound = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
        MineActivity mine = mine(home);
        mine.findViewById(R.id.setting_layout).performClick();
        SettingActivity settings = next(mine, SettingActivity.class);
        settings.findViewById(R.id.account_security).performClick();
        AccountSecurityActivity security = next(settings, AccountSecurityActivity.class);

        security.findViewById(R.id.item_phone_binding).performClick();
        BoundOrRemoveActivity bind = next(security, BoundOrRemoveActivity.class);
        type(bind, R.id.etPhone, "13900004444");
        bind.findViewById(R.id.tvSendVerifyCode).performClick();
        type(bind, R.id.etVerifyCode, smsCode("13900004444"));
        bind.findViewById(R.id.btnSubmit).performClick();
        // Binding finishes its screen, and the security screen is resumed to show the masked
        // phone.
        assertTrue(AppDriver.waitUntil(bind::isFinishing, 10000));
        resume(security);
        assertTrue(AppDriver.screen(security).contains("student01 | 手机号绑定 | 139****444"));

        security.findViewById(R.id.tv_change_username_label).performClick();
        ChangeUsernameActivity rename = next(security, ChangeUsernameActivity.class);
        type(rename, R.id.et_username, "student02");
        rename.findViewById(R.id.tv_save).performClick();
        // A taken name is refused with a toast, and the rename screen stays open.
        assertTrue(AppDriver.waitUntil(() -> "输入的用户名已存在，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(rename, R.id.et_username, "liming_hs");
        rename.findViewById(R.id.tv_save).performClick();
        // A free name asks for an SMS check in a dialog that shows the bound phone masked.
        assertTrue(AppDriver.waitUntil(() -> latestDialog().contains("139****4444"), 10000));
        Dialog verify = ShadowDialog.getLatestDialog();
        // Resend asks the backend for a code for the bound phone before the code is typed into the
        // dialog.
        verify.findViewById(R.id.resend_tv).performClick();
        type(verify.findViewById(R.id.code_et), smsCode("13900004444"));
        verify.findViewById(R.id.confirm_tv).performClick();
        assertTrue(AppDriver.waitUntil(rename::isFinishing, 10000));
        resume(security);

        security.findViewById(R.id.item_change_password).performClick();
        ChangePasswordActivity change = next(security, ChangePasswordActivity.class);
        // The password change checks a code sent to the bound phone; no old password is typed.
        change.findViewById(R.id.tv_get_code).performClick();
        type(change, R.id.et_code, smsCode("13900004444"));
        type(change, R.id.et_new_password, "lm2024pw");
        type(change, R.id.et_confirm_password, "lm2024pw");
        change.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitUntil(() -> latestDialog().contains("账号：liming_hs 密码：lm2024pw"), 10000));

        JsonObject account = account("10001");
        // The backend must now hold the bound phone, the new username and a profile status of 1.
        assertEquals("13900004444", account.get("mobile").getAsString());
        assertEquals("liming_hs", account.get("username").getAsString());
        assertEquals("1", account.getAsJsonObject("profile").get("status").getAsString());

        // "Me" binds the offline service on each resume; closing it releases that binding.
        List<ServiceConnection> mineBound = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
        // What remains are the connections bound while "Me" and the screens above it were running,
        // and there must be at least one.
        mineBound.removeAll(bound);
        assertFalse(mineBound.isEmpty());
        mine.findViewById(R.id.log_info_back).performClick();
        // Destroys the screen by hand; every connection bound from "Me" must then be among the
        // unbound ones.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mine);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().containsAll(mineBound));
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /**
     * From the screen that has just opened the avatar groups: the first group, its fourth avatar,
     * confirm; Android hands each screen's result to the one that asked for it.
     */
    private static void pickFourthAvatar(Activity from) throws Exception {
        AvatarGroupActivity groups = next(from, AvatarGroupActivity.class);
        RecyclerView groupList = groups.findViewById(R.id.choose_group_rv);
        // Measured and laid out by hand at 480 by 800 so that the RecyclerView creates row views
        // that can be clicked.
        groupList.measure(0, 0);
        groupList.layout(0, 0, 480, 800);
        groupList.getChildAt(0).findViewById(R.id.avatar_image).performClick();
        // Tapping a group opens the avatar screen; the intent is kept so its result can be handed
        // back to the groups screen.
        Intent toAvatars = AppDriver.nextStarted(groups, 5000);
        ChangeAvatarActivity avatars = (ChangeAvatarActivity) AppDriver.open(toAvatars);
        RecyclerView avatarList = avatars.findViewById(R.id.rv_avatar_group);
        avatarList.measure(0, 0);
        avatarList.layout(0, 0, 480, 800);
        // The first group holds six avatars on screen, and child index 3 is the fourth.
        assertEquals(6, avatarList.getChildCount());
        avatarList.getChildAt(3).findViewById(R.id.avatar_select_image).performClick();
        avatars.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity picked = shadowOf(avatars);
        // Results are passed back by hand, first from the avatars screen to the groups screen and
        // then from the groups screen to `from`, each with the code and intent the finished screen
        // set.
        shadowOf(groups).receiveResult(toAvatars, picked.getResultCode(), picked.getResultIntent());
        shadowOf(from).receiveResult(new Intent(from, AvatarGroupActivity.class),
                shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
    }

    @Test
    public void profileInformationShowsTheAvatarPickedFromItsAvatarRow() throws Exception {
        AppDriver.home("student02", "pass2024");
        PersonInfomationActivity info = AppDriver.launch(PersonInfomationActivity.class, new Intent());
        ImageView avatar = info.findViewById(R.id.civ_avatar);
        Drawable before = avatar.getDrawable();
        info.findViewById(R.id.rl_set_avatar).performClick();
        pickFourthAvatar(info);
        // A different drawable object on the avatar view shows that the picked avatar was applied.
        assertNotSame(before, avatar.getDrawable());
    }

    @Test
    public void profileChangesNameAvatarClassAndTextbookAfterAPhoneCheck() throws Exception {
        MainActivity home = AppDriver.home("student02", "pass2024");
        MineActivity mine = mine(home);
        mine.findViewById(R.id.changeperinfo_layout).performClick();
        PersonInfoChangeActivity profile = next(mine, PersonInfoChangeActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(profile).contains("王芳"), 10000));
        // The profile first shows the stored area, version, school, class and student number.
        assertTrue(AppDriver.screen(profile).contains("示例省示例市示例区 | 人教版 | 示例第一中学 | 高一1班 | S10002"));

        profile.findViewById(R.id.iv_icon).performClick();
        pickFourthAvatar(profile);

        type(profile, R.id.et_name, "王芳芳");
        profile.findViewById(R.id.tv_class).performClick();
        // Waits out the picker's one-tap-a-second limit before tapping its grade tab.
        AppDriver.waitUntil(() -> false, 1050);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rb_grade).performClick();
        pickClass(1, 0);
        assertTrue(AppDriver.screen(profile).contains("王芳芳"));
        assertTrue(AppDriver.screen(profile).contains("| 高二1班 |"));
        profile.findViewById(R.id.tv_save).performClick();
        // Saving a changed name and class first asks for an SMS check on the masked bound phone.
        assertTrue(AppDriver.waitUntil(() -> latestDialog().contains("138****8002"), 10000));
        Dialog verify = ShadowDialog.getLatestDialog();
        verify.findViewById(R.id.resend_tv).performClick();
        type(verify.findViewById(R.id.code_et), smsCode("13800138002"));
        verify.findViewById(R.id.confirm_tv).performClick();
        assertTrue(AppDriver.waitUntil(profile::isFinishing, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        JsonObject account = account("10002");
        assertEquals("王芳芳", account.get("name").getAsString());
        // picId 4 is the fourth avatar picked above, and class id 7003 is the second-grade class
        // chosen.
        assertEquals("4", account.getAsJsonObject("profile").get("picId").getAsString());
        assertEquals("7003", account.getAsJsonObject("profile").get("czid").getAsString());
        resume(mine);
        // After resuming, "Me" shows the new school and class.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(mine).contains("示例第一中学高二1班"), 10000));

        // 东湖区 uses 外研版 too: the profile changes to it, and the home screen to its one unit;
        // then back to 人教版.
        mine.findViewById(R.id.changeperinfo_layout).performClick();
        PersonInfoChangeActivity toNew = next(mine, PersonInfoChangeActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(toNew).contains("王芳芳"), 10000));
        toNew.findViewById(R.id.tv_area).performClick();
        pick(0);
        // Picking area row 0 here switches the district, as the screen shows.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(toNew).contains("示例省示例市东湖区"), 10000));
        toNew.findViewById(R.id.tv_version).performClick();
        pick(1);
        toNew.findViewById(R.id.tv_school).performClick();
        pick(0);
        toNew.findViewById(R.id.tv_class).performClick();
        AppDriver.waitUntil(() -> false, 1050);
        pickClass(0, 0);
        assertTrue(AppDriver.screen(toNew).contains("东湖区 | 外研版 | 东湖高级中学 | 高一1班"));
        toNew.findViewById(R.id.tv_save).performClick();
        assertTrue(AppDriver.waitUntil(toNew::isFinishing, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Version id 29 follows the switch. The home screen then shows that version's single unit,
        // and its unit list has no second unit.
        assertEquals("29", account("10002").getAsJsonObject("profile").get("versionId").getAsString());
        home.findViewById(R.id.tab_famous).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("高一A-Unit 01"), 5000));
        home.findViewById(R.id.tv_famous_grade).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("高一A | Unit 01"), 5000));
        assertFalse(AppDriver.popup().contains("Unit 02"));

        mine.findViewById(R.id.changeperinfo_layout).performClick();
        PersonInfoChangeActivity back = next(mine, PersonInfoChangeActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(back).contains("外研版"), 10000));
        back.findViewById(R.id.tv_version).performClick();
        // Version row 0 goes back to the other version, which the backend stores as version id 28.
        pick(0);
        back.findViewById(R.id.tv_class).performClick();
        AppDriver.waitUntil(() -> false, 1050);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rb_grade).performClick();
        pickClass(0, 0);
        assertTrue(AppDriver.screen(back).contains("东湖区 | 人教版 | 东湖高级中学 | 高一1班"));
        back.findViewById(R.id.tv_save).performClick();
        assertTrue(AppDriver.waitUntil(back::isFinishing, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("28", account("10002").getAsJsonObject("profile").get("versionId").getAsString());
    }

    @Test
    public void profileSavesAClassChangeInTheSchoolItLoaded() throws Exception {
        MineActivity mine = mine(AppDriver.home("student02", "pass2024"));
        mine.findViewById(R.id.changeperinfo_layout).performClick();
        PersonInfoChangeActivity profile = next(mine, PersonInfoChangeActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(profile).contains("| 高一1班 |"), 10000));
        profile.findViewById(R.id.tv_class).performClick();
        AppDriver.waitUntil(() -> false, 1050);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rb_grade).performClick();
        // Class row 1 of the first grade, in the school loaded with the profile, which the backend
        // stores as class id 7002.
        pickClass(0, 1);
        assertTrue(AppDriver.screen(profile).contains("示例第一中学 | 高一2班"));
        profile.findViewById(R.id.tv_save).performClick();
        assertTrue(AppDriver.waitUntil(profile::isFinishing, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("7002", account("10002").getAsJsonObject("profile").get("czid").getAsString());
    }

    @Test
    public void classPickerStillListsGradesWhenTheGradeTabIsTappedBeforeTheClassesArrive() throws Exception {
        MineActivity mine = mine(AppDriver.home("student02", "pass2024"));
        mine.findViewById(R.id.changeperinfo_layout).performClick();
        PersonInfoChangeActivity profile = next(mine, PersonInfoChangeActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(profile).contains("| 高一1班 |"), 10000));
        // The picker opens at the class tab and asks for the classes; the user goes back to the
        // grade tab before the reply is handled.
        profile.findViewById(R.id.tv_class).performClick();
        // The grade tab is tapped at once, before the getStaticClasses reply is handled.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rb_grade).performClick();
        assertTrue(AppDriver.waitUntil(() -> backend.seen().toString().contains("getStaticClasses"), 10000));
        AppDriver.waitUntil(() -> false, 1050);
        ListView rows = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        // The grade tab must still list its three grades, even though the class reply arrived
        // after the switch.
        assertEquals("rows under the grade tab", 3, rows.getAdapter().getCount());
        pickClass(1, 0);
        // The screen text doubles as the failure message, so a wrong class shows what was on
        // screen.
        assertTrue(AppDriver.screen(profile), AppDriver.screen(profile).contains("| 高二1班 |"));
    }
}
