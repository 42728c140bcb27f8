/*
 * Each postDelayed call removes any pending task before posting, so a burst of calls yields a
 * single message with what 0, sent one delay after the last call.
 */
package com.callevex.tvseries.util;

import android.os.Handler;

/**
 * Sends an empty message to the handler after a delay.
 */
public class DelayedRunner {

    private Handler handler;

    public DelayedRunner(Handler handler) {
        this.handler = handler;
    }

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            cancel();
            handler.sendEmptyMessage(0);
        }
    };

    public DelayedRunner postDelayed(long delayMillis) {
        cancel();
        handler.postDelayed(task, delayMillis);
        return this;
    }

    public DelayedRunner cancel() {
        handler.removeCallbacks(task);
        return this;
    }
}
