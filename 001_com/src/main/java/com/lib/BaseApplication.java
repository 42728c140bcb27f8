package com.lib;

import android.app.Application;

/**
 * The app's Application: it tells the library who is asking (identity sent with every request)
 * and what a successful answer looks like.
 */
public abstract class BaseApplication extends Application {

    public abstract String getChannel();

    public abstract String getToken();

    public abstract String getVersionCode();

    /**
     * Compared as text with the answer's "code"; any other code is an error.
     */
    public abstract String getSuccessCode();

    public abstract String getSuccessMessage();

    public abstract String getAppId();
}
