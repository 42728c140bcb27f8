/*
 * Data holder for an app update answer: private fields reached only through getters, none with a
 * setter, plus a public forceUpdate code read directly.
 */
package com.callevex.tvseries.model;

/**
 * Update answer: updateType 0 none, 3 silent, 5 needs an ad first; forceUpdate 99 cannot be
 * cancelled.
 */
public class AppUpdateEntity {
    private int updateType;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    /**
     * Unlike the other fields it is public and has no getter; it is an int code, so any value
     * other than 99 leaves the update cancellable.
     */
    public int forceUpdate;

    public int getUpdateType() {
        return updateType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }
}
