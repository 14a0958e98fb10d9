package com.brivetro.highstudent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;

import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.SplashActivity;
import com.brivetro.highstudent.allobject.AllObjectTestActivity;
import com.brivetro.highstudent.service.DownloadService;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.service.ForceOfflineService;

import standin.PageWebView;
import standin.StandInServer;

/**
 * Drives the app as a user would under Robolectric: starts the backend stand-in, launches a
 * screen the way Android would, waits for the screen that it starts next, and reads what a screen
 * shows.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the backend stand-in and points the app's hosts at it. */
    public static StandInServer backend() throws Exception {
        return StandInServer.start();
    }

    /**
     * Starts the backend stand-in and plays Android's part for the app's bound services: each
     * service that a screen binds is created, and its binder is what the binding delivers. The
     * stand-in starts from its seed data.
     */
    public static StandInServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : List.of(ForceOfflineService.class, DownloadService.class)) {
            Service service = Robolectric.buildService(type).create().get();
            IBinder binder = service.onBind(new Intent(app, type));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), binder);
        }
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // Picasso's own provider
        // The app starts with no upload in flight. A test that ends before its upload's answer
        // (which clears these static flags on the main looper) leaves them set, and the app then
        // skips every later upload in this JVM.
        ReflectionHelpers.setStaticField(PracticeRecordSync.class, "uploadBusy", false);
        ReflectionHelpers.setStaticField(PracticeRecordSync.class, "submitBusy", false);
        StandInServer server = backend();
        server.reset();
        return server;
    }

    /** Creates, starts and resumes the activity with the intent, as Android would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper while the condition is false, up to the timeout, moving the app's clock
     * on with real time so that its timers fire and background calls come back.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** Waits for the next screen that the activity starts, and returns its intent (null if none). */
    public static Intent nextStarted(Activity from, long timeoutMillis) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }

    /** Launches the screen that the intent names, as Android would on startActivity. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /**
     * Logs in from the launcher as a returning user who accepted the current terms (splash, then
     * login with the account and password) and returns the home screen that the login opens.
     */
    public static MainActivity home(String user, String password) throws Exception {
        SpHelper prefs = new SpHelper(RuntimeEnvironment.getApplication(), "defaultUser");
        prefs.putString("defaultAppVersionId", "1.0.0");
        prefs.putBoolean("defaultIsPrivacyAgree", true);
        prefs.putString("defaultLastAgreementVersion", "3");
        prefs.putString("defaultLastPrivacyVersion", "5");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<LoginActivity> login =
                Robolectric.buildActivity(LoginActivity.class, nextStarted(splash.get(), 15000)).setup();
        covered(splash);
        ((EditText) login.get().findViewById(R.id.et_account)).setText(user);
        ((EditText) login.get().findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.get().findViewById(R.id.privacy_checkbox)).setChecked(true);
        login.get().findViewById(R.id.btn_login).performClick();
        Intent next = nextStarted(login.get(), 20000);
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login as " + user + " opened " + next);
        }
        MainActivity home = (MainActivity) open(next);
        covered(login);
        return home;
    }

    /** Android's part when a new screen covers this one: it stops, and is destroyed if finishing. */
    private static void covered(ActivityController<? extends Activity> controller) {
        controller.pause().stop();
        if (controller.get().isFinishing()) {
            controller.destroy();
        }
    }

    /** The texts a screen shows (labels, buttons, filled fields and hints), one per visible view. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(":");
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The texts that the latest popup window shows ("" when none was shown). */
    public static String popup() {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null || !window.isShowing() ? "" : screenOf(window.getContentView());
    }

    /** The texts a view tree shows (for dialogs and popups). */
    public static String screenOf(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if ((shown == null || shown.length() == 0) && view instanceof EditText && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (shown != null && shown.length() > 0) {
                out.append(" | ").append(shown.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Touches the screen where the word shows, as a finger does: the view under the word takes it. */
    public static void touch(Activity activity, String word) {
        View shown = findShown(activity.getWindow().getDecorView(), word);
        if (shown == null) {
            throw new AssertionError(word + " is not shown on " + screen(activity));
        }
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        float x = at[0] + shown.getWidth() / 2f, y = at[1] + shown.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        waitUntil(() -> false, 300);
    }

    /** Writes a PNG of the screen to target/screens/NAME.png where the graphics can draw it. */
    public static void png(Activity activity, String name) {
        try {
            View root = activity.getWindow().getDecorView();
            int width = root.getWidth() > 0 ? root.getWidth() : 480;
            int height = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception | LinkageError e) {
            System.out.println("(no picture of " + name + ": " + e + ")");
        }
    }

    /** The test's own purchase: the user holds the catalogue course, paid and active until 2099. */
    public static void paidCourse(String uid, String courseId) throws Exception {
        JsonObject course = new JsonObject();
        for (String[] kv : new String[][]{{"id", "1"}, {"user_id", uid}, {"course_id", courseId}, {"course_type", "5"},
                {"pay_status", "1"}, {"status", "1"}, {"start_time", "2024-09-01 00:00:00"},
                {"active_time", "2024-09-01 00:00:00"}, {"end_time", "2099-09-01 00:00:00"}, {"course_alias", "VIP"}}) {
            course.addProperty(kv[0], kv[1]);
        }
        backend().store().list("user_courses").add(course);
    }

    /** The first view under root (hidden ones included) that shows exactly this text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view showing exactly this text, not looking inside views that aren't visible. */
    public static View findShown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The result page's answer-card row of the group whose title names the kind. */
    public static View group(View root, String kind) {
        if (root.getId() == R.id.smart_group_title && ((TextView) root).getText().toString().contains(kind)) {
            return (View) root.getParent();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = group(((ViewGroup) root).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The script errors of the view's pages other than the missing jQuery (which is not shipped). */
    public static List<String> scriptErrors(PageWebView page) {
        List<String> errors = new ArrayList<>(page.errors());
        errors.removeIf(error -> error.contains("js/jquery-1.8.3.js"));
        return errors;
    }

    /**
     * The microphone as Robolectric lets a test feed it: so many seconds of 16 kHz 16-bit mono
     * samples, then nothing more.
     */
    public static ShadowAudioRecord.AudioRecordSource microphone(double seconds) {
        AtomicInteger left = new AtomicInteger((int) (seconds * 32000) & ~1);
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                int count = Math.max(0, Math.min(size & ~1, left.getAndAdd(-(size & ~1))));
                for (int i = 0; i < count; i++) {
                    audio[offset + i] = (byte) (i % 4 < 2 ? 40 : -40);
                }
                if (count == 0) {
                    LockSupport.parkNanos(10_000_000);
                }
                return count;
            }
        };
    }

    /** Logs in as student02 and opens the maths homework from the all-subject homework list. */
    public static Activity allSubjectHomework() throws Exception {
        MainActivity home = home("student02", "pass2024");
        waitUntil(() -> false, 1000);
        home.findViewById(R.id.tab_homework).performClick();
        waitUntil(() -> false, 1000);
        home.findViewById(R.id.rl_all_subject_export).performClick();
        waitUntil(() -> find(home.getWindow().getDecorView(), "数学课后练习") != null, 5000);
        ((View) find(home.getWindow().getDecorView(), "数学课后练习").getParent()).performClick();
        Intent intent = nextStarted(home, 5000);
        if (intent == null || !AllObjectTestActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the homework opened " + intent);
        }
        Activity test = open(intent);
        waitUntil(() -> false, 1500);
        return test;
    }

    /**
     * Waits for the all-subject homework page of question n, then taps what the selectors name on
     * it (the page answers when asked).
     */
    public static PageWebView answerAllSubjectQuestion(Activity test, int n, String... taps) throws Exception {
        PageWebView page = PageWebView.of(test.findViewById(R.id.webview));
        waitUntil(() -> page.page() != null && String.valueOf(n).equals(String.valueOf(page.run("document.getElementById('smartNum').textContent"))), 5000);
        for (String tap : taps) {
            page.click(tap);
        }
        return page;
    }
}
