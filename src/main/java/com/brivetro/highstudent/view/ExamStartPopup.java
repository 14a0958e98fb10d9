/*
 * Shows a centred exam-start confirmation popup with the exam length, the total score and a
 * notice, and keeps its start button disabled through a five-second RxJava countdown. The
 * constructor builds the window and starts the countdown at once, so time spent before show()
 * counts toward the five seconds. Dismissing the window disposes the countdown and restores the
 * background alpha. A later show() restarts the countdown only if it was cut short. Tapping start
 * closes the popup and calls the registered OnStartListener.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.utils.HomeworkConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ExamStartPopup {
    private Context context;
    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private long durationMinutes;
    private int totalScore;
    private int practiceCount;
    private boolean isStarted;
    private OnStartListener startListener;
    /**
     * Subscription for the running countdown. Each startCountdown call replaces it, and the
     * dismiss listener disposes it.
     */
    private Disposable countdown;

    /**
     * The context must be an Activity, since it is cast for the background-alpha calls. The window
     * is built and the countdown begins here, before show() is ever called.
     */
    public ExamStartPopup(Context context, long durationMinutes, int totalScore, int practiceCount, boolean started) {
        this.context = context;
        activity = (Activity) context;
        this.durationMinutes = durationMinutes;
        this.totalScore = totalScore;
        this.practiceCount = practiceCount;
        new HomeworkConfig(context);
        initViews();
    }


    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_exam_start, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView examTimeText = contentView.findViewById(R.id.kaoshishijiantv);
        TextView totalScoreText = contentView.findViewById(R.id.zongfentv);
        TextView noticeText = contentView.findViewById(R.id.shi_jian);
        TextView btnCancel = contentView.findViewById(R.id.lishitiqiantv);
        TextView btnStartExam = contentView.findViewById(R.id.kaizikaoshi);

        // The number is wrapped in blue font tags between grey labels, and Html.fromHtml turns the
        // markup into styled text. For example, a 90-minute exam shows the grey label, then a blue
        // 90, then the grey unit.
        String shijian = "<font color = '#10A2FF'>" + durationMinutes + "</font>";
        examTimeText.setText(Html.fromHtml("<font color = '#A6A6A6'>考试时间 </font>" + shijian + "<font color = '#A6A6A6'> 分钟</font>"));

        String zongfen = "<font color = '#10A2FF'>" + totalScore + "</font>";
        totalScoreText.setText(Html.fromHtml("<font color = '#A6A6A6'>考试总分 </font>" + zongfen + "<font color = '#A6A6A6'> 分</font>"));
        // Integer.MAX_VALUE is treated specially: the notice then leaves out the sentence giving
        // the number of practice attempts. Any other value, for example 3, is written into that
        // sentence.
        if (practiceCount == Integer.MAX_VALUE) {
            noticeText.setText("这是一份考试作业，进入考试后将立刻开始计时，请您在规定时间内完成作答并提交。考试中途不可退出。");
        } else {
            noticeText.setText("这是一份考试作业，进入考试后将立刻开始计时，请您在规定时间内完成作答并提交。考试中途不可退出，您将有" + practiceCount + "次练习机会。");
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();

            }
        });
        btnStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
                // onStart is called unguarded, so setOnStartListener must be called before the
                // user can tap start.
                startListener.onStart();

            }
        });


        // Runs on every dismissal, whatever triggers it. It undoes the 0.3f background alpha set
        // in show(), and it stops a countdown still in progress so ticks no longer update the
        // hidden button.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.setBackgroundAlpha(activity, 1.0f);
                if (countdown != null) countdown.dispose();

            }
        });

        // The start button unlocks after a five-second countdown
        btnStartExam.setEnabled(false);
        startCountdown(btnStartExam);
    }

    private void startCountdown(final TextView btnStartExam) {
        // interval emits 0, 1, 2, … once a second, starting immediately. take(6) keeps 0..5, and
        // map turns them into 5, 4, 3, 2, 1, 0, so the label counts down from 5s and the button is
        // enabled on the sixth tick, about five seconds after the start. Ticks are produced on the
        // computation scheduler but delivered on the main thread, because the subscriber changes
        // views.
        countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(6)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 5 - aLong;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.e("msg", "aLong = " + aLong);
                        // Only the final value 0 enables the button. Each earlier tick keeps it
                        // disabled and grey, with the seconds left in the label.
                        if (0 == aLong) {
                            btnStartExam.setText("开始考试");
                            btnStartExam.setTextColor(Color.parseColor("#22A4FC"));
                            btnStartExam.setEnabled(true);
                        } else {
                            btnStartExam.setText("开始考试(" + aLong + "s)");
                            btnStartExam.setTextColor(Color.parseColor("#CCCCCC"));
                            btnStartExam.setEnabled(false);
                        }


                    }
                });
    }

    public void setOnStartListener(OnStartListener listener) {
        this.startListener = listener;
    }


    /**
     * Does nothing when the window is already showing.
     */
    public void show() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            TextView btnStartExam = contentView.findViewById(R.id.kaizikaoshi);
            // A countdown that ran to its end has disposed itself but left the button enabled, so
            // it is not rerun. One cut short by a dismissal is disposed with the button still
            // disabled, so it restarts from 5.
            if (countdown != null && countdown.isDisposed() && !btnStartExam.isEnabled()) {
                startCountdown(btnStartExam);
            }
            // Paired with the 1.0f call in the dismiss listener.
            CommonUtils.setBackgroundAlpha(activity, 0.3f);

        }

    }


    public interface OnStartListener {
        void onStart();
    }
}
