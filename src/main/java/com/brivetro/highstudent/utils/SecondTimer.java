/*
 * Counts elapsed seconds and reports each tick to a listener on the thread that created the
 * object. Counting begins only when restart is called. A java.util.Timer fires every 1000 ms on
 * its own thread and posts a message to a Handler, which calls the listener and then increments
 * the counter.
 */
package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class SecondTimer {
    private final String tag = "Timer_UnlimitedTime.Class";
    private Timer timer;
    private Handler handler;
    private TimerTask timerTask;
    private Message message;
    private TickListener listener = null;
    private int seconds;
    public interface TickListener {
        void onTick(int seconds);
    }
    public SecondTimer(TickListener listener) {

        this.listener = listener;
        this.seconds = 0;
        initHandler();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // The no-argument Handler binds to the current thread's Looper, so the object must be
        // constructed on a Looper thread such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The listener sees the value before the increment. The first tick fires
                // immediately and reports 0, then 1, 2 and so on.
                listener.onTick(seconds);
                seconds++;
            }
        };
    }
    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }
    private void scheduleTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * The count equals the ticks handled so far. After 2.5 s of running, ticks at 0, 1 and 2
     * seconds have been handled, so this returns 3.
     */
    public int stopAndGetSeconds() {
        cancelTimer();
        return seconds;
    }
    public int getSeconds() {
        return seconds;
    }
    public void restart() {
        seconds = 0;
        cancelTimer();
        // A cancelled java.util.Timer cannot be scheduled again, so scheduleTimer builds a new
        // Timer and task each time.
        scheduleTimer();
    }
}
