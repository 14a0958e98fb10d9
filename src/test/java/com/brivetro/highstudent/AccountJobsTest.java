package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.CheckBox;

import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.activity.PhoneRegisterActivity;
import com.brivetro.highstudent.activity.SplashActivity;
import com.brivetro.highstudent.utils.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = AppDriver.nextStarted(from, 15000);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity opened = AppDriver.open(intent);
        AppDriver.waitUntil(() -> false, 300);
        System.out.println(AppDriver.screen(opened));
        return expected.cast(opened);
    }

    private LoginActivity login() throws Exception {
        SpHelper prefs = new SpHelper(RuntimeEnvironment.getApplication(), "defaultUser");
        prefs.putString2("defaultAppVersionId", "1.0.0");
        prefs.putBoolean2("defaultIsPrivacyAgree", true);
        prefs.putString2("defaultLastAgreementVersion", "3");
        prefs.putString2("defaultLastPrivacyVersion", "5");
        return next(AppDriver.launch(SplashActivity.class, new Intent()), LoginActivity.class);
    }

    private static void pick(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row, 10000));
        System.out.println("picker: " + AppDriver.screenOf(dialog.getWindow().getDecorView()));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppDriver.waitUntil(() -> false, 200);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    @org.junit.Ignore public void registerWithPhone() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.btn_register).performClick();
        PhoneRegisterActivity reg = next(login, PhoneRegisterActivity.class);
        ((EditText) reg.findViewById(R.id.phone_input)).setText("13900001111");
        reg.findViewById(R.id.send_code_button).performClick();
        assertTrue(AppDriver.waitUntil(() -> backend.store().object("sms_codes").has("13900001111"), 10000));
        String code = backend.store().object("sms_codes").get("13900001111").getAsString();
        ((EditText) reg.findViewById(R.id.code_input)).setText(code);
        reg.findViewById(R.id.next_step_button).performClick();
        AppDriver.waitUntil(() -> false, 1500);
        System.out.println(ShadowToast.getTextOfLatestToast());
        System.out.println(AppDriver.screen(reg));
        ((EditText) reg.findViewById(R.id.name_input)).setText("陈晨");
        reg.findViewById(R.id.area_row).performClick();
        pick(0);
        pick(1);
        pick(1);
        System.out.println(AppDriver.screen(reg));
        reg.findViewById(R.id.school_row).performClick();
        pick(0);
        reg.findViewById(R.id.class_row).performClick();
        pick(0);
        AppDriver.waitUntil(() -> false, 1100);
        pick(1);
        ((CheckBox) reg.findViewById(R.id.agreement_checkbox)).setChecked(true);
        System.out.println(AppDriver.screen(reg));
        reg.findViewById(R.id.complete_button).performClick();
        AppDriver.waitUntil(() -> false, 2000);
        System.out.println(ShadowToast.getTextOfLatestToast());
        System.out.println(AppDriver.screen(reg));
        System.out.println(backend.store().list("accounts").get(5));
        reg.findViewById(R.id.skip_upgrade_button).performClick();
        System.out.println("popup " + AppDriver.popup());
        clickText(popupView(), "仍要跳过");
        System.out.println(AppDriver.screen(reg));
        reg.findViewById(R.id.skip_bind_button).performClick();
        System.out.println("popup " + AppDriver.popup());
        clickText(popupView(), "仍要跳过");
        AppDriver.waitUntil(() -> false, 1000);
        Dialog join = ShadowDialog.getLatestDialog();
        System.out.println("join " + AppDriver.screenOf(join.getWindow().getDecorView()));
        join.findViewById(R.id.tv_confirm).performClick();
        System.out.println("finishing " + reg.isFinishing());

        login.findViewById(R.id.tv_login_mobile).performClick();
        ((CheckBox) login.findViewById(R.id.privacy_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13900001111");
        login.findViewById(R.id.tv_get_code).performClick();
        assertTrue(AppDriver.waitUntil(() -> backend.store().object("sms_codes").has("13900001111"), 10000));
        ((EditText) login.findViewById(R.id.et_code)).setText(backend.store().object("sms_codes").get("13900001111").getAsString());
        login.findViewById(R.id.btn_login).performClick();
        Activity perfect = next(login, com.brivetro.highstudent.activity.PerfectUserInfoActivity.class);
        System.out.println(AppDriver.screen(perfect));
    }

    @Test
    public void firstLogin() throws Exception {
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.et_account)).setText("gz10003");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.privacy_checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Activity p = next(login, com.brivetro.highstudent.activity.PerfectUserInfoActivity.class);
        ((EditText) p.findViewById(R.id.full_phone_edit)).setText("13900002222");
        p.findViewById(R.id.get_code_button).performClick();
        assertTrue(AppDriver.waitUntil(() -> backend.store().object("sms_codes").has("13900002222"), 10000));
        ((EditText) p.findViewById(R.id.full_code_edit)).setText(backend.store().object("sms_codes").get("13900002222").getAsString());
        p.findViewById(R.id.bind_button).performClick();
        AppDriver.waitUntil(() -> false, 1000);
        System.out.println(ShadowToast.getTextOfLatestToast());
        System.out.println(AppDriver.screen(p));
        p.findViewById(R.id.area_text).performClick();
        pick(0);
        pick(1);
        pick(1);
        p.findViewById(R.id.school_text).performClick();
        pick(0);
        p.findViewById(R.id.grade_text).performClick();
        pick(0);
        AppDriver.waitUntil(() -> false, 1100);
        pick(0);
        p.findViewById(R.id.textbook_text).performClick();
        pick(0);
        System.out.println(AppDriver.screen(p));
        p.findViewById(R.id.submit_button).performClick();
        AppDriver.waitUntil(() -> false, 1000);
        System.out.println(ShadowToast.getTextOfLatestToast());
        System.out.println(AppDriver.screen(p));
        ((EditText) p.findViewById(R.id.new_password_edit)).setText("zl2024ok");
        ((EditText) p.findViewById(R.id.confirm_password_edit)).setText("zl2024ok");
        p.findViewById(R.id.save_password_button).performClick();
        AppDriver.waitUntil(() -> false, 1500);
        System.out.println(ShadowToast.getTextOfLatestToast());
        System.out.println(AppDriver.screen(p));
        System.out.println("popup " + AppDriver.popup());
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + AppDriver.screenOf(d.getWindow().getDecorView()));
        System.out.println(backend.store().list("accounts").get(2));
    }

    private static View popupView() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickText(View root, String text) {
        View found = withText(root, text);
        assertNotNull("no " + text, found);
        found.performClick();
        AppDriver.waitUntil(() -> false, 200);
    }

    private static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
