/*
 * Drives the app under Robolectric through a first launch, from splash to login to home, against a
 * backend that each test starts fresh in the @Before method. The shared step is next(), which
 * checks which screen the current one started, opens it, prints its text and saves a PNG of it.
 * reachLogin() chains that step through the splash, guide and terms screens. The tests build on it
 * for password and SMS-code login, and launch the splash directly to cover a changed terms version
 * and a tapped ad.
 */
package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetro.highstudent.activity.GuideActivity;
import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.MineActivity;
import com.brivetro.highstudent.activity.PrivacyActivity;
import com.brivetro.highstudent.activity.SplashActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * J01-J03: a new user goes from the launcher through the guide and the terms to login, logs in
 * with a password or an SMS code, and reaches the home screen. Run alone it is the start tour that
 * the README names: it prints what each screen shows and writes target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Tests read and change this backend's store, and check which requests it has seen.
     */
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
    }

    /**
     * Fails if the screen started nothing within 15 s or started a different class; otherwise it
     * opens the intent, runs it for 500 ms, then prints and captures what it shows.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = AppDriver.nextStarted(from, 15000);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity opened = AppDriver.open(intent);
        // The condition never holds, so waitUntil simply lets the app run for the full 500 ms.
        AppDriver.waitUntil(() -> false, 500);
        System.out.println(AppDriver.screen(opened));
        AppDriver.png(opened, expected.getSimpleName());
        return expected.cast(opened);
    }

    /** From the launcher to Login, as a user on a first launch: splash, guide, terms (agree). */
    private LoginActivity reachLogin() throws Exception {
        SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent());
        GuideActivity guide = next(splash, GuideActivity.class);
        guide.findViewById(R.id.enter).performClick();
        PrivacyActivity privacy = next(guide, PrivacyActivity.class);
        TextView updated = privacy.findViewById(R.id.tv_last_update_time);
        // Waits up to 10 s for the update time to come in before tapping agree.
        assertTrue(AppDriver.waitUntil(() -> updated.getText().toString().contains("2024"), 10000));
        privacy.findViewById(R.id.btn_agree).performClick();
        return next(privacy, LoginActivity.class);
    }

    /**
     * Ticks the privacy box on every call; with an empty password the login button stays disabled,
     * which the wrong-password test relies on.
     */
    private static void typeAccount(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.privacy_checkbox)).setChecked(true);
    }

    @Test
    @Config(qualifiers = "h2600dp") // a tall screen, so that each screen's PNG shows all its rows
    public void newUserGoesFromSplashThroughTermsAndLoginToHome() throws Exception {
        LoginActivity login = reachLogin();
        SpHelper prefs = new SpHelper(login, "defaultUser");
        // Agreeing stores the flag along with the agreement and privacy versions that were agreed,
        // 3 and 5 here.
        assertTrue(prefs.getBoolean("defaultIsPrivacyAgree", false));
        assertEquals("3", prefs.getString("defaultLastAgreementVersion"));
        assertEquals("5", prefs.getString("defaultLastPrivacyVersion"));

        typeAccount(login, "student01", "abc123");
        login.findViewById(R.id.btn_login).performClick();
        MainActivity home = next(login, MainActivity.class);
        // The seed holds unsubmitted homework for student01; the home screen counts it.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).matches(".*还有 [1-9]\\d* 份作业未做.*"), 10000));
        // The application keeps the logged-in user's numeric id, which is 10001 for student01.
        assertEquals(10001, MyApplication.getInstance().getDefaultUser());

        home.findViewById(R.id.tab_famous).performClick(); // 名师, then its 我的 tile
        // Gives the tab switch 300 ms to show before its tile is tapped.
        AppDriver.waitUntil(() -> false, 300);
        home.findViewById(R.id.rl_famous_wip1).performClick();
        assertTrue(AppDriver.screen(next(home, MineActivity.class)).contains("退出登录"));
    }

    @Test
    public void changedTermsVersionShowsTheTermsAgainAndSameVersionGoesToLogin() throws Exception {
        // Preferences are seeded as if terms version 3 and privacy version 5 were already agreed,
        // so the splash should go straight to login.
        SpHelper prefs = new SpHelper(RuntimeEnvironment.getApplication(), "defaultUser");
        prefs.putString("defaultAppVersionId", "1.0.0");
        prefs.putBoolean("defaultIsPrivacyAgree", true);
        prefs.putString("defaultLastAgreementVersion", "3");
        prefs.putString("defaultLastPrivacyVersion", "5");
        next(AppDriver.launch(SplashActivity.class, new Intent()), LoginActivity.class);

        // Raising agreement type 1 to version 4 makes the stored version out of date, so the next
        // launch must show the terms again.
        backend.store().find("agreements", "type", "1").addProperty("versionId", "4");
        next(AppDriver.launch(SplashActivity.class, new Intent()), PrivacyActivity.class);
    }

    @Test
    public void tappingTheSplashAdOpensTheTermsAndThenTheAdsPage() throws Exception {
        SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent());
        assertTrue(AppDriver.waitUntil(() -> splash.findViewById(R.id.iv_ad) != null, 10000));
        splash.findViewById(R.id.iv_ad).performClick();
        // Started intents come back newest first, so the ad's VIEW intent is read before the terms
        // screen's intent.
        Intent ad = AppDriver.nextStarted(splash, 2000); // the latest first: the ad's page sits above the terms
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("http://www.edu-service.example/activity/summer.html", ad.getDataString());
        assertEquals(PrivacyActivity.class.getName(), AppDriver.nextStarted(splash, 2000).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheBackendsAnswerAndEmptyFieldsSendNothing() throws Exception {
        LoginActivity login = reachLogin();
        // The password is left empty, so login must be refused without sending anything.
        typeAccount(login, "student01", "");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.tv_login_mobile).performClick();
        // With no phone number entered, asking for a code only shows a toast; the check on the
        // next lines confirms no code request reached the backend.
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.seen().toString().contains("getDynamicPasswordCode"));

        // Tapped again, the toggle returns to the password form before the wrong password is
        // tried.
        login.findViewById(R.id.tv_login_mobile).performClick();
        typeAccount(login, "student01", "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.popup().contains("账号“student01”登录失败"), 10000));
        // A null result means no screen opened within 500 ms, so the refused login stayed on the
        // login screen.
        assertEquals(null, AppDriver.nextStarted(login, 500));
    }

    @Test
    public void smsCodeLoginReachesHomeAndAWrongCodeIsRefused() throws Exception {
        LoginActivity login = reachLogin();
        ((CheckBox) login.findViewById(R.id.privacy_checkbox)).setChecked(true);
        login.findViewById(R.id.tv_login_mobile).performClick();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800138002");
        login.findViewById(R.id.tv_get_code).performClick();
        // The backend records each code it issues, keyed by phone number, so the test reads it
        // there instead of from an SMS.
        assertTrue(AppDriver.waitUntil(() -> backend.store().object("sms_codes").has("13800138002"), 10000));
        String code = backend.store().object("sms_codes").get("13800138002").getAsString();

        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // The wrong code shows a toast and opens no screen.
        assertEquals(null, AppDriver.nextStarted(login, 500));

        // Runs the app for 3 s so the second login tap falls outside the guard's interval.
        AppDriver.waitUntil(() -> false, 3000); // a second tap within the guard's interval is refused
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        MainActivity home = next(login, MainActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.screen(home).contains("作业"), 10000));
    }
}
