package com.callevex.tvseries.iplayer.external;

import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plays a video in Kodi. Kodi reads request headers from the url itself, written after a "|" as
 * Name=value pairs joined by "&amp;" with url-encoded values. Kodi takes no subtitle extra.
 * Returns 0 when started, -1 when Kodi is not installed, another value on failure.
 */
public class KodiPlayerLauncher {

    static final String PACKAGE = "org.xbmc.kodi";

    public static int launch(Context context, String url, String title, String sub, Map<String, String> headers) {
        if (ExternalPlayers.isBadInput(context, url)) {
            return ExternalPlayers.BAD_INPUT;
        }
        // sub is not used; Kodi gets headers only through the url.
        Intent intent = ExternalPlayers.viewIntent(context, withHeaders(url, headers), title, PACKAGE);
        return ExternalPlayers.start(context, intent);
    }

    static String withHeaders(String url, Map<String, String> headers) {
        // A url that already holds "|" is passed as it is, so headers are never added twice.
        if (headers == null || headers.isEmpty() || url.contains("|")) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = '|';
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // A pair with a null key or value is skipped. The separator turns to "&" only after a
            // pair is written.
            if (header.getKey() == null || header.getValue() == null) {
                continue;
            }
            try {
                builder.append(separator).append(header.getKey()).append('=')
                        .append(URLEncoder.encode(header.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime supports, so this branch is not reached.
                continue;
            }
            separator = '&';
        }
        return builder.toString();
    }
}
