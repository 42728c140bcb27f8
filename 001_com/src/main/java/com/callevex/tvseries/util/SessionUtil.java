/*
 * Wraps the shared Session with null-safe accessors for the current user, plus logout, restart and
 * a per-source login against the server. requestTrdLogin sends any token and tid stored for a
 * source together with device identifiers. It stores the reply under the source the reply names.
 * loginIfNeeded calls it only for sources marked as needing login.
 */
package com.callevex.tvseries.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lib.activity.ActivityStack;
import com.lib.net.JsonCallback;
import com.lib.util.DeviceIdUtils;
import com.callevex.tvseries.MainActivity;
import com.callevex.tvseries.Session;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.TrdLoginEntity;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.prefs.AppPrefs;
import com.ta.utdid2.device.UTDevice;

public class SessionUtil {

    public static void logout() {
        Session.INSTANCE.logout();
    }

    public static User currentUser() {
        return Session.INSTANCE.getUser();
    }

    public static String currentPhone() {
        User user = currentUser();
        // No user yields an empty string rather than null; otherwise the phone is returned as the
        // getter gives it.
        if (user == null) return "";
        return user.getPhone();
    }

    public static String currentToken() {
        User user = currentUser();
        if (user == null) return "";
        return user.getToken();
    }

    public static boolean isLoggedIn() {
        User user = currentUser();
        // A user object alone is not enough; a non-empty token is also required.
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    public static void saveUser(User user) {
        Session.INSTANCE.saveUser(user);
    }

    public static void logoutAndRestart(Context context) {
        Session.INSTANCE.logout();

        // Every tracked activity is finished before MainActivity is started from the passed
        // context.
        ActivityStack.getInstance().finishAll();

        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void loginIfNeeded(Context context, SourceDefine defineEntity) {
        if (defineEntity == null) return;
        if (defineEntity.needLogin) {
            // Any exception raised while building the request is swallowed.
            try {
                requestTrdLogin(context, defineEntity.getSource());
            } catch (Exception e) {
            }
        }
    }

    public static void requestTrdLogin(Context context, String source) {
        String imei = DeviceIdUtils.getDeviceId(context);
        String utdid = UTDevice.getUtdid(context);
        TrdLoginEntity loginEntity = AppPrefs.getTrdLogin(source);
        String token = "";
        String tid = "";
        // With no stored login for the source, empty token and tid are sent.
        if (loginEntity != null) {
            token = loginEntity.getToken();
            tid = loginEntity.getTid();
        }
        ServerApi.trdLogin(source, token, tid, imei, utdid, new JsonCallback<TrdLoginEntity>(context, TrdLoginEntity.class) {

            @Override
            public void onSuccess(TrdLoginEntity response) {
                if (response == null) return;
                // Stored under the source named in the response, not necessarily the one
                // requested.
                AppPrefs.setTrdLogin(response.getSource(), response);
            }
        });
    }
}
