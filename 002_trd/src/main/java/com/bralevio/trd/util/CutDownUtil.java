/*
 * Runs a once-per-second countdown on a java.util.Timer thread and posts each tick to the given
 * Handler. startTimer cancels any running timer first, and the task stops itself after sending
 * TIMEUP.
 */
package com.bralevio.trd.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CutDownUtil {
    public static final int TIMEUP = 1100;
    public static final int CUTING = 1101;

    private Timer timer = null;
    private int time = 0;
    private Handler handler;

    public CutDownUtil(Handler handler) {
        this.handler = handler;
    }

    public void startTimer(int sec) {
        this.time = sec;
        if (timer != null) {
            stopTimer();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // startTimer(3) sends CUTING with arg1 2, 1 and 0 at about 10, 1010 and 2010 ms,
                // then TIMEUP at 3010 ms; startTimer(0) sends TIMEUP on the first tick.
                if (time <= 0) {
                    handler.sendEmptyMessage(TIMEUP);
                    stopTimer();
                } else {
                    time--;
                    Message msg = handler.obtainMessage();
                    msg.arg1 = time;
                    msg.what = CUTING;
                    handler.sendMessage(msg);
                }
            }
        }, 10, 1000);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
