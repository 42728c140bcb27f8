package com.lib.util;

import com.lib.LibConfig;

public class StorageUtils {

    /** The app's external files folder plus the configured root, e.g. ".../files/TVSeries". */
    public static String getRootDir() {
        // Needs LibConfig.init; an empty root gives the files folder itself.
        return LibConfig.getApp().getExternalFilesDir(null) + LibConfig.getRootDir();
    }
}
