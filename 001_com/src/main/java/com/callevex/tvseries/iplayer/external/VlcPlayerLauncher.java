package com.callevex.tvseries.iplayer.external;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

/**
 * Plays a video in VLC for Android. VLC takes a title and a subtitle location; it has no intent
 * extra for request headers, so they are not passed.
 * Returns 0 when started, -1 when VLC is not installed, another value on failure.
 */
public class VlcPlayerLauncher {

    static final String PACKAGE = "org.videolan.vlc";

    public static int launch(Context context, String url, String title, String sub, Map<String, String> headers) {
        if (ExternalPlayers.isBadInput(context, url)) {
            return ExternalPlayers.BAD_INPUT;
        }
        // headers are not used.
        Intent intent = ExternalPlayers.viewIntent(context, url, title, PACKAGE);
        if (!TextUtils.isEmpty(sub)) {
            // The subtitle goes as the string given, not parsed into a Uri.
            intent.putExtra("subtitles_location", sub);
        }
        return ExternalPlayers.start(context, intent);
    }
}
