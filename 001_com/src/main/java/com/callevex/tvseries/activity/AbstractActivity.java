package com.callevex.tvseries.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Root of the app's activities. The activity stack is kept by com.lib.activity.ActivityStack
 * through the application's lifecycle callbacks (LibConfig.init), so nothing is added here.
 */
public abstract class AbstractActivity extends FragmentActivity {

    /** True while the screen is in the foreground: from onResume to onPause. */
    public boolean active;

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super so it turns true only once the screen has resumed.
        active = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super, so code run during the pause already sees the screen as inactive.
        active = false;
        super.onPause();
    }
}
