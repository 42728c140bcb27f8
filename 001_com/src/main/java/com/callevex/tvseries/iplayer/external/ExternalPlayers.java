package com.callevex.tvseries.iplayer.external;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Shared part of the external player launchers: builds the ACTION_VIEW intent for a video and
 * starts it. Results: {@link #STARTED}, {@link #NOT_INSTALLED}, {@link #BAD_INPUT} or
 * {@link #FAILED}.
 */
final class ExternalPlayers {

    static final int STARTED = 0;
    /** No app of the wanted package (or none at all) handles the video. */
    static final int NOT_INSTALLED = -1;
    /** No context or no url. */
    static final int BAD_INPUT = -2;
    /** The player is there but could not be started. */
    static final int FAILED = -3;

    private ExternalPlayers() {
    }

    static boolean isBadInput(Context context, String url) {
        return context == null || TextUtils.isEmpty(url);
    }

    /** An ACTION_VIEW intent for the url as video, with the title; packageName may be null. */
    static Intent viewIntent(Context context, String url, String title, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        // Starting an activity from a non-Activity context needs a new task; Android refuses it
        // otherwise.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Starts the intent with each package in turn (the first one that is installed wins). */
    static int start(Context context, Intent intent, List<String> packageNames) {
        // The same intent is reused, so its package ends as the last one tried. An empty list
        // gives NOT_INSTALLED.
        for (String packageName : packageNames) {
            intent.setPackage(packageName);
            int result = start(context, intent);
            // FAILED also ends the loop; the next package is tried only when this one is not
            // installed.
            if (result != NOT_INSTALLED) {
                return result;
            }
        }
        return NOT_INSTALLED;
    }

    static int start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return STARTED;
        } catch (ActivityNotFoundException e) {
            return NOT_INSTALLED;
        } catch (RuntimeException e) {
            return FAILED;
        }
    }
}
