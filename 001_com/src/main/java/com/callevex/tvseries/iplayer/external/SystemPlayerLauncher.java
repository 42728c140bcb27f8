package com.callevex.tvseries.iplayer.external;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a video to whatever app views "video/*" (the system's default or its chooser), with the
 * title and the start position in milliseconds ("position", as int like MX Player reads it).
 * Returns 0 when started, -1 when no installed app plays video, another value on failure.
 */
public class SystemPlayerLauncher {

    public static int launch(Context context, String url, String title, String sub, long position) {
        if (ExternalPlayers.isBadInput(context, url)) {
            return ExternalPlayers.BAD_INPUT;
        }
        // No package, so Android picks the default video app or shows its chooser.
        Intent intent = ExternalPlayers.viewIntent(context, url, title, null);
        // Zero or negative positions are not sent. The cap stops a long above Integer.MAX_VALUE
        // wrapping negative in the cast; 90000 ms stays 90000.
        if (position > 0) {
            intent.putExtra("position", (int) Math.min(position, Integer.MAX_VALUE));
        }
        // sub is not used.
        return ExternalPlayers.start(context, intent);
    }
}
