/*
 * Counts whole seconds for a TickListener. A java.util.Timer fires every 1000 ms on its own thread
 * and posts a message to a Handler, which calls the listener on the Handler's thread. start(n)
 * reports the counts 0 through n via onTick2, then cancels the timer and calls onFinish on the
 * next tick.
 */
package com.brivetro.highstudent.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TickTimer {
    
    private TickListener listener = null;
    private Timer timer;
    private TimerTask timerTask;
    private Message message;
    private Handler handler;
    private int totalTicks;
    private int currentTick;
    
    public interface TickListener {
        void onTick2(int secondsLeft);
        void onFinish();
    }
    
    public TickTimer(TickListener listener) {
        this.listener = listener;
        initHandler();
    }
    
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // The no-argument Handler binds to the Looper of the constructing thread, so TickTimer
        // must be created on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Example: start(3) calls onTick2 with 0, 1, 2 and 3 at about 0, 1, 2 and 3 s,
                    // then onFinish at about 4 s; the value counts up.
                    if (currentTick <= totalTicks) {
                        listener.onTick2(currentTick);
                        currentTick++;
                    } else {
                        cancelTimer();
                        listener.onFinish();
                    }
                }
            }
        };
    }
    
    private void startTimer() {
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
    
    public void finish() {
        cancelTimer();
        listener.onFinish();
    }

    public void start(int totalSeconds) {
        this.totalTicks = totalSeconds;
        this.currentTick = 0;
        // Cancelling first keeps a restart from running a second Timer alongside the old one.
        cancelTimer();
        startTimer();
    }
    
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
