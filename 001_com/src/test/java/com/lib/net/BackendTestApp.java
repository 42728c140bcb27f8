package com.lib.net;

import com.lib.BaseApplication;

/** The app's identity as IApplication gives it, with a token the test sets. */
public class BackendTestApp extends BaseApplication {
    /**
     * The token is static so a test can set it before requests. BaseApiTest empties it before each
     * test.
     */
    static String token = "";

    @Override
    public String getChannel() {
        return "iku";
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getVersionCode() {
        return "1";
    }

    @Override
    public String getSuccessCode() {
        // This is the envelope code that counts as success; any other code is an error.
        return "20000";
    }

    @Override
    public String getSuccessMessage() {
        return "ok";
    }

    @Override
    public String getAppId() {
        return "105";
    }
}
