/*
 * Runs a one-second tick on the main looper that adds to three elapsed counters in milliseconds.
 * Limits from stored preferences and the auth bean's app time decide when to show a study toast, a
 * rest dialog, an auto-close dialog or a logout dialog. start must run first: it reads the
 * settings, resets the counters and posts the first tick. Each tick checks the total limit, then
 * auto close, then the study reminder, and the first two can stop the loop. Dialog confirms pause
 * the timer, reset static UrlString flags and either restart login or finish every activity.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.activity.LoginActivity;
import com.brivetro.highstudent.activity.Recite_Practice_2_Activity;
import com.brivetro.highstudent.activity.ResultActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.view.AutoCloseDialog;
import com.brivetro.highstudent.view.ConfirmDialog;
import com.brivetro.highstudent.view.RestDialog;

/**
 * 学习时间管理器
 * 封装学习计时、休息提醒、登出、自动关闭等逻辑
 */
public class StudyTimerManager {

    private Context context;
    /**
     * Gives the top activity for every check and dialog, and finishAll for auto close; it is used
     * on every tick without a null check.
     */
    protected ActivityStackManager callback;
    private SpHelper prefStore;

    private Handler timerHandler;
    /**
     * Milliseconds since start, since the last rest-dialog continue, or since the auto-close
     * dialog last appeared; drives the study reminder.
     */
    private int studyElapsed = 0;
    /**
     * Milliseconds since start or since the auto-close dialog last appeared; compared against
     * closeMinutes.
     */
    private int sessionElapsed = 0;
    /**
     * Milliseconds since start or since the logout dialog last appeared; compared against
     * totalLimitMinutes.
     */
    private int totalElapsed = 0;
    private int intervalMinutes;
    private int closeMinutes;
    /**
     * Starts true so the first toast can show. showStudyReminder clears it and showRestDialog sets
     * it again, which gives one toast per rest cycle.
     */
    private boolean studyReminderShown = true;
    /**
     * Cleared after the first auto-close toast; nothing in this class sets it back to true, so
     * that toast appears at most once per instance.
     */
    private boolean restReminderShown = true;
    private boolean paused = false;
    /**
     * -1 turns the total-use limit off; only a positive app time from the auth bean turns it on.
     */
    private int totalLimitMinutes = -1;

    /**
     * Static, so every instance shares it. It is true while a rest dialog is open, and each tick
     * skips the study reminder check while it is set.
     */
    public static boolean dialogShowing = false;

    private RestDialog restDialog;
    private ConfirmDialog logoutDialog;
    private AutoCloseDialog timeoutDialog;

    public StudyTimerManager(Context context, ActivityStackManager callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 启动计时器
     */
    public void start() {
        prefStore = new SpHelper(context);
        String interTime = prefStore.getString("interval_time");
        String closeTime = prefStore.getString("time_close");

        int interval = 0;
        // A null setting gives 120 minutes. Non-null text other than 30, 60, 90 or 120 leaves 0,
        // and with 0 the reminder condition holds on every tick.
        if (interTime != null) {
            if ("30".equals(interTime)) {
                interval = 30;
            } else if ("60".equals(interTime)) {
                interval = 60;
            } else if ("90".equals(interTime)) {
                interval = 90;
            } else if ("120".equals(interTime)) {
                interval = 120;
            }
        } else {
            interval = 120;
        }

        int close = 0;
        // Null, empty, "close" or any value not listed gives 0, which turns auto close off.
        if (closeTime == null || "".equals(closeTime) || "close".equals(closeTime)) {
            close = 0;
        } else if ("60".equals(closeTime)) {
            close = 60;
        } else if ("90".equals(closeTime)) {
            close = 90;
        } else if ("120".equals(closeTime)) {
            close = 120;
        }

        studyElapsed = 0;
        sessionElapsed = 0;
        totalElapsed = 0;
        paused = false;

        intervalMinutes = interval;
        closeMinutes = close;

        // 获取总使用时长限制（分钟）
        if (MyApplication.getInstance().getAuthBean() != null) {
            totalLimitMinutes = MyApplication.getInstance().getAuthBean().getApp_time();
        }

        timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0xb0:
                        // Removing any other pending tick first merges extra posts, such as the
                        // one from onContinue, into a single loop.
                        timerHandler.removeMessages(0xb0);
                        // Returning without reposting ends the loop. setPaused(false) alone does
                        // not post a new tick; only start or a rest-dialog continue does.
                        if (paused) {
                            return;
                        }
                        studyElapsed += 1000;
                        sessionElapsed += 1000;
                        totalElapsed += 1000;

                        // The logout check runs before auto close. A true result from either
                        // returns before reposting, so the loop stops while that dialog is up.
                        if (checkLogout()) {
                            return;
                        }

                        if (checkAutoClose()) {
                            return;
                        }

                        // The reminder's return value is ignored and ticking continues while the
                        // rest dialog is open.
                        if (!dialogShowing) {
                            checkStudyReminder();
                        }

                        timerHandler.sendEmptyMessageDelayed(0xb0, 1000);
                        break;
                }
            }
        };
        timerHandler.sendEmptyMessageDelayed(0xb0, 1000);
    }

    /**
     * 暂停计时器
     */
    public void pause() {
        paused = true;
    }

    /**
     * 设置是否暂停计时
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 检查总使用时间限制触发登出
     */
    public boolean checkLogout() {
        Activity activity = callback.getTopActivity();
        // The minute limit is multiplied to milliseconds in int arithmetic: 30 minutes gives
        // 1,800,000. Away from MainActivity the check returns false and is tried again on each
        // later tick.
        if (totalLimitMinutes > 0 && totalElapsed >= totalLimitMinutes * 1000 * 60 && activity != null) {
            String className = activity.getClass().getSimpleName();
            if (className.equals("MainActivity")) {
                showLogoutDialog();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 检查自动关闭触发
     */
    private boolean checkAutoClose() {
        Activity currentActivity = callback.getTopActivity();
        // With closeMinutes at 60, this fires once sessionElapsed reaches 3,600,000. Other
        // activities get the one-time toast and ticking goes on; on MainActivity the dialog shows
        // and the loop stops.
        if (closeMinutes != 0 && sessionElapsed >= closeMinutes * 1000 * 60) {
            if (currentActivity != null) {
                String className = currentActivity.getClass().getSimpleName();
                if (!className.equals("MainActivity")) {
                    showToast("您设置的定时关闭时间已经到了");
                } else {
                    showAutoCloseDialog();
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 检查学习提醒触发
     */
    private boolean checkStudyReminder() {
        Activity currentActivity = callback.getTopActivity();
        // studyElapsed keeps growing past the threshold, so this branch runs on every tick until a
        // continue or the auto-close dialog resets the counter.
        if (studyElapsed >= intervalMinutes * 1000 * 60 && currentActivity != null) {
            String className = currentActivity.getClass().getSimpleName();
            switch (className) {
                case "SpokenBasicActivity":
                case "SpokenLanguageActivity":
                case "SpokenLanguagestrengthening":
                case "ListenWriteActivity":
                case "Basis_Listen_And_Repeat_Activity":
                case "MicroLectureVideoActivity":
                    // These activities only get the toast, at most once per rest cycle.
                    showStudyReminder("" + intervalMinutes);
                    return false;

                case "Recite_Practice_2_Activity":
                    String mode = ((Recite_Practice_2_Activity) currentActivity).mode;
                    int modeId = -1;
                    // "sun" and "word" lead to the rest dialog, "repeat" and "repeatalone" lead to
                    // the toast, and any other mode leaves modeId at -1 and shows nothing.
                    switch (mode) {
                        case "sun":
                            modeId = 0;
                            break;
                        case "word":
                            modeId = 1;
                            break;
                        case "repeat":
                            modeId = 2;
                            break;
                        case "repeatalone":
                            modeId = 3;
                            break;
                    }
                    if (modeId != 0 && modeId != 1) {
                        if (modeId != 2 && modeId != 3) {
                            return false;
                        }
                        showStudyReminder("" + intervalMinutes);
                        return false;
                    } else {
                        showRestDialog();
                        break;
                    }

                case "AutoTestActivity":
                    return false;

                case "TestActivity":
                    // answerEnabled true gives the toast; false gives the rest dialog.
                    boolean hasResult = ((TestActivity) currentActivity).answerEnabled;
                    if (hasResult) {
                        showStudyReminder("" + intervalMinutes);
                        return false;
                    } else {
                        showRestDialog();
                        break;
                    }

                case "ResultActivity":
                    boolean hasResult2 = ((ResultActivity) currentActivity).hasResult;
                    if (hasResult2) {
                        showStudyReminder("" + intervalMinutes);
                        return false;
                    } else {
                        showRestDialog();
                        break;
                    }

                default:
                    showRestDialog();
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示休息对话框
     */
    private void showRestDialog() {
        studyReminderShown = true;
        restDialog = new RestDialog(callback.getTopActivity());
        if (restDialog != null) {
            // Set before show so later ticks skip the reminder check while the dialog is open.
            dialogShowing = true;
            restDialog.show();
        }
        restDialog.setListener(new RestDialog.RestDialogListener() {
            @Override
            public void onContinue() {
                dialogShowing = false;
                studyElapsed = 0;
                // Posts a tick. If the loop is still running, the removeMessages call at the start
                // of the next tick keeps only one pending tick.
                timerHandler.sendEmptyMessageDelayed(0xb0, 1000);
            }
        });
    }

    /**
     * 显示登出对话框
     */
    private void showLogoutDialog() {
        if (restDialog != null && restDialog.isShowing()) {
            restDialog.dismiss();
        }
        if (logoutDialog == null) {
            logoutDialog = new ConfirmDialog(callback.getTopActivity());
        }
        logoutDialog.showMessage("");
        logoutDialog.setConfirmListener(new ConfirmDialog.LogoutDialogListener() {
            @Override
            public void onConfirm() {
                pause();
                resetUrlFlags();
                MyApplication.setAccountName("");
                LoginActivity.restartLogin(callback.getTopActivity(), false);
            }
        });
        // totalElapsed resets as soon as the dialog shows, not on confirm. The tick loop has
        // already stopped because checkLogout returned true.
        totalElapsed = 0;
    }

    /**
     * 显示自动关闭对话框
     */
    private void showAutoCloseDialog() {
        timeoutDialog = new AutoCloseDialog(callback.getTopActivity());
        if (timeoutDialog != null) {
            timeoutDialog.show();
        }
        timeoutDialog.setListener(new AutoCloseDialog.AutoCloseDialogListener() {
            @Override
            public void onConfirm() {
                pause();
                resetUrlFlags();
                MyApplication.setAccountName("");
                callback.finishAll();
            }
        });
        // Both counters reset when the dialog appears, so any later tick loop counts from zero.
        studyElapsed = 0;
        sessionElapsed = 0;
    }

    private void resetUrlFlags() {
        // Sets the FRAGMENT flags to true and the other static UrlString flags to false. Both
        // logout confirm and auto-close confirm call this before leaving.
        UrlString.ZUOYE_IS_UPDATA = false;
        UrlString.TIKU_IS_UPDATA = false;
        UrlString.KAOYUFA_IS_UPDATA = false;
        UrlString.IS_MY_UPDATE = false;
        UrlString.FRAGMENTSTUDY = true;
        UrlString.FRAGMENTEXAM = true;
        UrlString.FRAGMENTTEACHTARGET = true;
        UrlString.FRAGMENTQUESTIONTHROUGH = true;
        UrlString.FRAGMENTUNITTEST = true;
        UrlString.BASIC_KYXL_UPDATA = false;
        UrlString.BASIC_CHXL_UPDATA = false;
    }

    /**
     * 显示学习提醒Toast
     */
    private void showStudyReminder(@NonNull String intervalTime) {
        Activity activity = callback.getTopActivity();
        if (studyReminderShown) {
            if (!TextUtils.isEmpty(intervalTime)) {
                if (activity != null) {
                    Toast.makeText(activity, "学习满" + intervalTime + "分钟了，退出练习休息一下吧", Toast.LENGTH_LONG).show();
                }
            }
            studyReminderShown = false;
        }
    }

    /**
     * 显示Toast
     */
    private void showToast(@NonNull String msg) {
        Activity activity = callback.getTopActivity();
        if (restReminderShown) {
            if (!TextUtils.isEmpty(msg)) {
                if (activity != null) {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            }
            restReminderShown = false;
        }
    }
}
