/*
 * Holds the library's process-wide settings in static fields: the application that init stores, a
 * debug flag that Logger reads, and a root folder name that StorageUtils appends to the external
 * files folder.
 */
package com.lib;

import com.lib.activity.ActivityStack;

public class LibConfig {
    private static BaseApplication app;
    private static boolean debug;
    private static String rootDir = "";

    /** Keeps the application and starts tracking its activities. */
    public static void init(BaseApplication application) {
        app = application;
        // ActivityStack only sees activities created after this call, so init has to run before
        // the first activity starts.
        application.registerActivityLifecycleCallbacks(ActivityStack.getInstance());
    }

    /** Null until init has run. */
    public static BaseApplication getApp() {
        return app;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setRootDir(String dir) {
        rootDir = dir;
    }

    public static String getRootDir() {
        return rootDir;
    }
}
