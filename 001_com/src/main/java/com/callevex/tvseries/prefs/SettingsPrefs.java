/*
 * Extends AppPrefs with a few more settings. The app-tips flag and the email are kept in Hawk.
 * Source definitions and the system config are read from the IApplication singleton, not from
 * storage.
 */
package com.callevex.tvseries.prefs;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SystemConfig;
import com.callevex.tvseries.util.StringUtil2;

import java.util.List;

public class SettingsPrefs extends AppPrefs {

    public static void setAppTips(boolean tips) {
        Hawk.put("appTips", tips);
    }

    public static boolean isAppTips() {
        // Defaults to true until set.
        return Hawk.get("appTips", Boolean.TRUE);
    }

    /**
     * A missing email is replaced by a random six-letter lowercase address, which
     * is then saved.
     */
    public static String getEmail() {
        String email = Hawk.get("email", "");
        if (TextUtils.isEmpty(email)) {
            email = StringUtil2.randomLowerLetters(6) + "@gmail.com";
        }
        // The email is written back on every call, even when one was already stored. The first
        // call therefore fixes the generated address, and later calls return the same one.
        setEmail(email);
        return email;
    }

    public static void setEmail(String str) {
        Hawk.put("email", str);
    }

    public static SourceDefine getSourceDefine(String key) {
        // Looks up the definition through IApplication.findSourceDefine rather than stored
        // preferences.
        return IApplication.getInstance().findSourceDefine(key);
    }

    public static List<SourceDefine> getSourceDefines() {
        // The sources the user keeps (source filter: LauncherActivity, SourceConfigActivity), once
        // that list is made.
        List<SourceDefine> kept = IApplication.getInstance().allSourceDefines;
        // While allSourceDefines is null, the full sourceDefines list is returned instead.
        return kept != null ? kept : IApplication.getInstance().sourceDefines;
    }

    public static SystemConfig getSystemConfig() {
        return IApplication.getInstance().getSystemConfig();
    }
}
