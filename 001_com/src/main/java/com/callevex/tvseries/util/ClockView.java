/*
 * Shows the current time as HH:mm in a TextView and refreshes it on each minute tick broadcast by
 * the system. The constructor sets the text and registers a receiver with the given context.
 * unregister must later be called once with that same context.
 */
package com.callevex.tvseries.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class ClockView {
    /**
     * Created on the thread that builds this object, so the text update runs on that thread's
     * looper.
     */
    Handler handler = new Handler();
    private TextView clockView;

    public ClockView(Context context, TextView clockView) {
        this.clockView = clockView;

        String timeNow = new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
        clockView.setText(timeNow);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(timeTickReceiver, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(timeTickReceiver);
    }

    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the minute tick action updates the text.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String timeNow = new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
                        clockView.setText(timeNow);
                    }
                });
            }
        }
    };
}
