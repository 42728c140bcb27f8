package com.callevex.tvseries.iplayer.external;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Plays a video in MX Player (the Pro package first, then the free one). MX takes the request
 * headers as a String array of name, value pairs, and a subtitle url.
 * Returns 0 when started, -1 when MX Player is not installed, another value on failure.
 */
public class MxPlayerLauncher {

    /**
     * The order is the preference: Pro first, then the free package.
     */
    static final List<String> PACKAGES = Arrays.asList("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ad");

    public static int launch(Context context, String url, String title, String sub, Map<String, String> headers) {
        if (ExternalPlayers.isBadInput(context, url)) {
            return ExternalPlayers.BAD_INPUT;
        }
        // No package here; start() sets each one of PACKAGES in turn.
        Intent intent = ExternalPlayers.viewIntent(context, url, title, null);
        if (headers != null && !headers.isEmpty()) {
            // A flat array, e.g. {"Referer", "r", "User-Agent", "u"}. Null pairs are dropped
            // whole, so the length stays even.
            List<String> pairs = new ArrayList<>();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    pairs.add(header.getKey());
                    pairs.add(header.getValue());
                }
            }
            intent.putExtra("headers", pairs.toArray(new String[0]));
        }
        if (!TextUtils.isEmpty(sub)) {
            // The same one-Uri array goes to both extras.
            Parcelable[] subs = {Uri.parse(sub)};
            intent.putExtra("subs", subs);
            intent.putExtra("subs.enable", subs);
        }
        return ExternalPlayers.start(context, intent, PACKAGES);
    }
}
