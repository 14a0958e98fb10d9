/*
 * Hosts one of four word-practice screens in a single container, picked by the "activity" extra: a
 * homework screen ("sun"), a single-word practice ("word"), or a repeat screen for a homework
 * ("repeat") or for a single word ("repeatalone"). Before the screen is picked, the homework's
 * stored word list may be rewritten from the launch extras. Back presses go to the chosen
 * fragment's own exit method. On the first window focus the two repeat modes ask for microphone
 * access; when the isVipHw extra is false and permissionHelper.isReady() is also false, this waits
 * for a permissionHelper.notifyDone callback.
 */
package com.brivetro.highstudent.activity;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.data.HomeworkCallbacks;
import com.brivetro.highstudent.fragment.FragmentWordHomework;
import com.brivetro.highstudent.fragment.FragmentWordPracticeAlone;
import com.brivetro.highstudent.fragment.FragmentWordRepeat;
import com.brivetro.highstudent.fragment.FragmentWordRepeatAlone;
import com.brivetro.highstudent.utils.HomeworkSubmitPresenter;
import com.brivetro.highstudent.utils.PermissionUtils;

import java.util.List;

public class Recite_Practice_2_Activity extends BaseActivity {
    private FragmentWordHomework homeworkFragment;
    private FragmentWordPracticeAlone practiceFragment;
    private FragmentWordRepeat repeatFragment;
    private FragmentWordRepeatAlone repeatAloneFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Bundle arguments;
    private Intent intent;
    /**
     * Launch mode string, read in initFragment and compared again in onKeyDown and
     * requestAudioPermission. Any value other than the four known ones shows no fragment and
     * leaves back handling to the base class.
     */
    public String mode;
    /**
     * Limits the work in onWindowFocusChanged to the first time focus is gained, not every return
     * to the window.
     */
    private boolean firstFocus = true;
    private HomeworkSubmitPresenter permissionHelper;
    /**
     * Defaults to true, so a launch without the isVipHw extra skips the notifyDone step.
     */
    private boolean isVipHomework = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_practice_2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initFragment();
    }


    /**
     * Reads the launch extras, stores the homework words, then builds one fragment with its
     * arguments and commits it into R.id.fragment_listen. Homework modes pass the work id as
     * "work"; single-word modes pass the word id as "word".
     */
    private void initFragment() {
        intent = getIntent();
        String workId = intent.getStringExtra("workId");
        if (permissionHelper == null)
            permissionHelper = new HomeworkSubmitPresenter(this);
        // A true or absent extra keeps this true. A false one falls back to the helper's isReady()
        // answer, which decides in onWindowFocusChanged whether notifyDone runs first.
        isVipHomework = intent.getBooleanExtra("isVipHw", true);
        if (isVipHomework) {
            isVipHomework = true;
        } else {
            isVipHomework = permissionHelper.isReady();
        }
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        mode = intent.getStringExtra("activity");
        // Runs before any fragment is committed, so the rewritten rows are already stored when a
        // fragment looks them up by work id.
        saveHomeworkWords(workId);
        // With no matching mode the transaction is begun but never committed, so the container
        // stays empty.
        if ("sun".equals(mode)) {
            workId = intent.getStringExtra("workId");
            homeworkFragment = new FragmentWordHomework();
            arguments = new Bundle();
            arguments.putString("work", workId);
            homeworkFragment.setArguments(arguments);
            transaction.replace(R.id.fragment_listen, homeworkFragment);
            transaction.commit();
        } else if ("word".equals(mode)) {
            String contentText = intent.getStringExtra("wordId");
            practiceFragment = new FragmentWordPracticeAlone();
            arguments = new Bundle();
            arguments.putString("word", contentText);
            practiceFragment.setArguments(arguments);
            transaction.replace(R.id.fragment_listen, practiceFragment);
            transaction.commit();
        } else if ("repeat".equals(mode)) {
            workId = intent.getStringExtra("workId");
            boolean isPhonetic = intent.getBooleanExtra("isPhonetic", false);
            repeatFragment = new FragmentWordRepeat();
            arguments = new Bundle();
            arguments.putString("work", workId);
            // The repeat fragment also gets the isPhonetic flag, which is false when the extra is
            // absent.
            arguments.putBoolean("isPhonetic", isPhonetic);
            repeatFragment.setArguments(arguments);
            transaction.replace(R.id.fragment_listen, repeatFragment);
            transaction.commit();
        } else if ("repeatalone".equals(mode)) {
            String contentText = intent.getStringExtra("wordId");
            repeatAloneFragment = new FragmentWordRepeatAlone();
            arguments = new Bundle();
            arguments.putString("word", contentText);
            repeatAloneFragment.setArguments(arguments);
            transaction.replace(R.id.fragment_listen, repeatAloneFragment);
            transaction.commit();
        }
    }

    /**
     * Keeps the homework's words that the homework list hands on (the "testIds" extra, with
     * "wordOrders" when given) in ts_homework_test, where the word fragments look them up by work
     * id. A launch without them leaves the stored words as they are.
     */
    private void saveHomeworkWords(String workId) {
        List<String> testIds = intent.getStringArrayListExtra("testIds");
        if (workId == null || testIds == null) {
            return;
        }
        List<String> wordOrders = intent.getStringArrayListExtra("wordOrders");
        SQLiteDatabase db = DatabaseManager.getInstance().getRecordDatabase();
        // Clears the work's old rows first, so reopening the same homework replaces its list
        // instead of adding a second copy of each row.
        db.execSQL("delete from ts_homework_test where work_id = ?", new Object[]{workId});
        // test_order is the 1-based list position, so testIds [a, b, c] get orders 1, 2, 3.
        // wordOrders is read at the same index, so when given it has to be at least as long as
        // testIds.
        for (int i = 0; i < testIds.size(); i++) {
            db.execSQL("insert into ts_homework_test (test_id, work_id, word_order, test_order) values (?, ?, ?, ?)",
                    new Object[]{testIds.get(i), workId, wordOrders == null ? null : wordOrders.get(i), i + 1});
        }
    }

    /**
     * Only the first event of a back press is routed (repeat count 0). For "sun" and "word" the
     * fragment hook runs and the event still reaches super, so base back handling follows. For the
     * repeat modes the hook runs and false is returned without calling super, so leaving the
     * screen is left to submitPractice(3) or stopAndFinish(0).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ("sun".equals(mode)) {
                if (homeworkFragment != null) {
                    homeworkFragment.onBack();
                }
            } else if ("word".equals(mode)) {
                if (practiceFragment != null) {
                    practiceFragment.finishPractice();
                }
            } else if ("repeat".equals(mode)) {
                if (repeatFragment != null) {
                    repeatFragment.submitPractice(3);
                }
                return false;
            } else if ("repeatalone".equals(mode)) {
                if (repeatAloneFragment != null) {
                    repeatAloneFragment.stopAndFinish(0);
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On the first gain of focus only, a non-VIP homework asks for the microphone inside the
     * callback given to notifyDone (with argument 1). Every other case asks at once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (firstFocus && hasFocus) {
            firstFocus = false;
            if (!isVipHomework)
                permissionHelper.notifyDone(new HomeworkCallbacks.DoneCallback() {
                    @Override
                    public void done() {
                        requestAudioPermission();
                    }
                }, 1);
            else {
                requestAudioPermission();
            }
        }
    }

    /**
     * Only the two repeat modes request RECORD_AUDIO; other modes skip the request. A grant needs
     * no further step here, while cancelling closes the activity.
     */
    private void requestAudioPermission() {
        if ("repeat".equals(mode) || "repeatalone".equals(mode)) {
            checkPermission(Manifest.permission.RECORD_AUDIO, "0", new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                }

                @Override
                public void cancel() {
                    finish();
                }
            });
        }
    }

}
