package com.brivetro.highstudent.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The answer clock of a test, ticking once a second on the main thread. It counts down from the
 * start time to 00:00, where it stops and calls onFinish, or counts up without end. Each tick
 * passes the minutes and seconds as text (minutes with two digits, three from 100 on).
 */
public class AnswerTimer {

    public interface TimerListener {
        /** The shown time as "mm:ss". */
        void onUpdate(String time);

        void onTick(String minutes, String seconds);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerListener listener;
    private int shownSeconds;
    private int elapsedSeconds;
    private boolean countUp;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            elapsedSeconds++;
            shownSeconds += countUp ? 1 : -1;
            report();
            if (!countUp && shownSeconds <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts (or restarts) the clock at minutes:seconds.
     */
    public void start(int minutes, int seconds, boolean countUp) {
        handler.removeCallbacks(tick);
        this.shownSeconds = minutes * 60 + seconds;
        this.elapsedSeconds = 0;
        this.countUp = countUp;
        this.running = true;
        report();
        if (!countUp && shownSeconds <= 0) {
            running = false;
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        handler.postDelayed(tick, 1000);
    }

    /**
     * Seconds since start.
     */
    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    /**
     * Stops the clock for good.
     */
    public void release() {
        running = false;
        handler.removeCallbacks(tick);
        listener = null;
    }

    private void report() {
        if (listener == null) {
            return;
        }
        int minutes = shownSeconds / 60;
        String minutesText = String.format(minutes < 100 ? "%02d" : "%03d", minutes);
        String secondsText = String.format("%02d", shownSeconds % 60);
        listener.onUpdate(minutesText + ":" + secondsText);
        listener.onTick(minutesText, secondsText);
    }
}
