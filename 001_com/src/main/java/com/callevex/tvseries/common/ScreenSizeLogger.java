/*
 * Logs two pairs of pixel sizes under one tag: the full screen size, then the size ScreenUtils
 * reports as available to the app, which can be smaller when system bars take space.
 */
package com.callevex.tvseries.common;

import android.content.Context;

import com.blankj.utilcode.util.ScreenUtils;
import com.lib.util.Logger;

public class ScreenSizeLogger {

    public static void logScreenSizes(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        Logger.log("TTT", "screenW=" + screenWidth + " screenH=" + screenHeight);

        int appWidth = ScreenUtils.getAppScreenWidth();
        int appHeight = ScreenUtils.getAppScreenHeight();
        Logger.log("TTT", "appScreenW=" + appWidth + " appScreenH=" + appHeight);
    }
}
