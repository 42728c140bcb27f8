/*
 * Schedules two start-up tasks on a shared main-thread Handler: an update check after 600 ms and a
 * tips fetch after 1200 ms. If both are called together, the update check runs first.
 */
package com.callevex.tvseries.state;

import android.content.Context;
import android.os.Handler;

import com.lib.net.JsonCallback;
import com.callevex.tvseries.MainActivity;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.AppTipsEntity;
import com.callevex.tvseries.util.AppUpdater;
import com.callevex.tvseries.view.dialog.AppTipsDialog;

public class AppTipsHelper {
    /**
     * Created when the class first loads, so it posts to that thread's Looper.
     */
    static Handler handler = new Handler();

    public static void showAppTips(Context context) {
        handler.postDelayed(() -> {
            ServerApi.getAppTips(new JsonCallback<AppTipsEntity>(context, AppTipsEntity.class) {
                @Override
                public void onSuccess(AppTipsEntity data) {
                    // A null result shows nothing.
                    if (data != null) {
                        AppTipsDialog dialog = new AppTipsDialog(context, data);
                        dialog.show();
                        // limitAll also hides the home view, but only when the context is a
                        // MainActivity. Other contexts just get the dialog.
                        if (data.limitAll) {
                            if (context instanceof MainActivity) {
                                MainActivity activity = (MainActivity) context;
                                activity.hideHomeView();
                            }
                        }
                    }
                }
            });
        }, 1200);
    }

    public static void showDelayed(Context context) {
        handler.postDelayed(() -> {
            AppUpdater.checkUpdate(context);
        }, 600);
    }
}
