/*
 * Tracks activities through the application's lifecycle callbacks: each created activity is
 * appended and each destroyed one removed, so the list holds the live activities oldest first. The
 * single shared instance is registered by LibConfig.init and lets callers finish every activity or
 * ask whether one lies below the top.
 */
package com.lib.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The live activities, oldest first, as the application's lifecycle callbacks report them. */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void finishAll() {
        // Iterates over a copy, so removals by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** True when another activity lies below the top one. */
    public boolean hasPreviousActivity() {
        // Counts every activity created and not yet destroyed, including ones already finishing.
        return activities.size() >= 2;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
