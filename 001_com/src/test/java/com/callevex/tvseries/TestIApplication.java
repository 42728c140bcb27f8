package com.callevex.tvseries;

import android.app.Application;

/**
 * Robolectric's stand-in for the manifest's IApplication (it looks for "Test" + the application
 * class name first): tests get a plain Application unless they name another one with
 * {@code @Config(application = ...)}, as a test of the app's start-up does with IApplication.
 */
public class TestIApplication extends Application {
}
