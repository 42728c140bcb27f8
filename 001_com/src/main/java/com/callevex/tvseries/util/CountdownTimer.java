/*
 * Counts down once per second on a Timer thread and reports each step to a Handler. Message 1101
 * carries the seconds left in arg1, and message 1100 signals the end.
 */
package com.callevex.tvseries.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时工具类
 */
public class CountdownTimer {
    private Handler handler;
    private Timer timer = null;
    private int remaining = 0;

    public CountdownTimer(Handler handler) {
        this.handler = handler;
    }

    /**
     * The first tick fires after 10 ms. For example, start(3) sends 2, 1 and 0 about a second
     * apart, then sends 1100 on the fourth tick and stops the timer.
     */
    public void start(int second) {
        remaining = second;
        // A running countdown is cancelled before the new one starts.
        if (timer != null) stop();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (remaining <= 0) {
                    handler.sendEmptyMessage(1100);
                    stop();
                } else {
                    remaining--;
                    Message msg = handler.obtainMessage();
                    msg.arg1 = remaining;
                    msg.what = 1101;
                    handler.sendMessage(msg);
                }
            }
        }, 10, 1000);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
