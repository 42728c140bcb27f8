/*
 * Checks a server for a newer app build, shows an update dialog, downloads the APK into a download
 * folder and hands it to the system installer. The entry points lead into requestUpdate, whose
 * callback may call showUpdateDialog. The dialog's right button calls downloadApk, whose callbacks
 * report progress and finally call installApk. The dialog lives in a static field shared by
 * showUpdateDialog and downloadApk, so downloadApk must only run after showUpdateDialog has
 * created it. A stored last-version code decides whether automatic checks show the dialog again.
 */
package com.callevex.tvseries.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.lib.net.JsonCallback;
import com.lib.util.Logger;
import com.lib.util.StorageUtils;
import com.lib.util.ToastUtils;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.AppUpdateEntity;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.view.dialog.AppUpdateDialog;
import com.callevex.tvseries.view.dialog.NoticeDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

/**
 * App版本更新管理类
 */
public class AppUpdater {

    /**
     * Set by showUpdateDialog and read by the download callbacks; each new dialog replaces the
     * previous one.
     */
    public static AppUpdateDialog dialog;

    public static void checkUpdate(Context context) {
        AppUpdater.checkUpdateIfEnabled(context, false);
    }

    /**
     * manual is passed on as notifyIfLatest; nothing is requested when the system config is
     * missing or its check-update flag is 0.
     */
    public static void checkUpdateIfEnabled(Context context, boolean manual) {
        if (IApplication.getInstance().getSystemConfig() == null
                || IApplication.getInstance().getSystemConfig().getCheck_update() == 0) {
            return;
        }

        requestUpdate(context, manual);
    }

    private static void requestUpdate(Context context, boolean notifyIfLatest) {

        // On first run, stores the installed version code so that later automatic checks compare
        // against it.
        if (AppPrefs.getLastVersion() == 0) {
            AppPrefs.setLastVersion(getVersionCode(IApplication.getInstance()));
        }

        ServerApi.checkAppUpdate(new JsonCallback<AppUpdateEntity>(IApplication.getInstance(), AppUpdateEntity.class) {
            @Override
            public void onSuccess(AppUpdateEntity response) {
                // Update types 1 and above mean the server has something to show. Type 3 shows
                // nothing and also suppresses the latest-version toast, because the method returns
                // first.
                if (response != null && response.getUpdateType() >= 1) {
                    if (response.getUpdateType() != 3) {
                        showUpdateDialog(context, response, notifyIfLatest);
                    }
                    return;
                }
                // Reached for a null response or an update type below 1.
                if (notifyIfLatest) {
                    ToastUtils.show("已经是最新版了");
                }
            }
        });
    }

    public static void downloadApk(Context context, AppUpdateEntity entity) {

        String dir = StorageUtils.getRootDir() + "/download/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is built from the server's version name, so the canonical-path check below
        // stops any name that resolves outside the download folder. When that happens, the button
        // is re-enabled and the dialog cancelled.
        String fileName = "app_" + entity.getVersionName() + ".apk";
        File uploadFile = new File(dir, fileName);
        if (!isInsideDir(file, uploadFile)) {
            dialog.tvRight.setEnabled(true);
            dialog.cancel();
            return;
        }
        // An older file with the same name is removed so the download starts fresh.
        if (uploadFile.exists()) {
            uploadFile.delete();
        }
        Logger.log("TTT", entity.getDownloadUrl());
        final String tag = "update_v:" + entity.getVersionName();
        final String downloadUrl = entity.getDownloadUrl();
        // Cancels a running download of the same version before starting a new one, so two
        // downloads never write to one file.
        OkHttpUtils.getInstance().cancelTag(tag);
        OkHttpUtils.get()
                .url(downloadUrl)
                .tag(tag)
                .build()
                .execute(new FileCallBack(dir, fileName) {
                    @Override
                    public void onResponse(File file, int id) {
                        dialog.dismiss();
                        installApk(context, file);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction from 0 to 1 scaled to a percentage; for example,
                        // 0.42 becomes 42.
                        dialog.setDownloadProgress((int) (progress * 100));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Re-enables the button that doRight disabled, so the user can try again.
                        dialog.tvRight.setEnabled(true);
                        dialog.cancel();
                    }
                });
    }

    /**
     * Appending the separator keeps a sibling folder such as download2 from passing the prefix
     * test against download. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 安装下载好的 APK
     */
    private static void installApk(Context context, File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N on, plain file URIs cannot be handed to other apps, so the file goes
        // through a FileProvider with a temporary read grant; older versions use the file URI
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, "ok.ai.fileprovider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 获取版本号
     *
     * @return 返回版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package info cannot be read.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context) {
        // Gives an empty string when the manifest has no version name, and a single space if the
        // lookup throws.
        String version = " ";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    public static void checkUpdateManually(Context context) {
        requestUpdate(context, true);
    }

    public static void showUpdateDialog(Context context, AppUpdateEntity entity, boolean manual) {
        if (entity == null) {
            return;
        }

        // An automatic check stays silent when the stored last version is at least the offered
        // one, unless the update is forced and the installed build is older. Example: stored 12,
        // offered 12, forceUpdate 1 and installed 11 shows the dialog; with forceUpdate 0 the
        // method returns.
        if (!manual
                && AppPrefs.getLastVersion() >= entity.getVersionCode()
                && (entity.forceUpdate <= 0 || AppUtils.getAppVersionCode() >= entity.getVersionCode())) {
            return;
        }

        // Default button texts, replaced by any non-empty texts from the server.
        String left = "支持一下";
        String right = "立即更新";

        if (!TextUtils.isEmpty(entity.getLeftText())) {
            left = entity.getLeftText();
        }
        if (!TextUtils.isEmpty(entity.getRightText())) {
            right = entity.getRightText();
        }

        dialog = new AppUpdateDialog(context, entity, left, right) {
            @Override
            public void doLeft() {
                // forceUpdate 99 turns the left button into a no-op.
                if (entity.forceUpdate == 99) return;

                showPayPanel();
            }

            @Override
            public void doRight() {

                // Update type 5 shows a notice dialog instead of downloading.
                if (5 == entity.getUpdateType()) {
                    new NoticeDialog(context, 2).show();
                } else {
                    // Disabled to block repeated downloads; the download error path and the path
                    // check turn it back on.
                    tvRight.setEnabled(false);

                    AppUpdater.downloadApk(context, entity);
                }
            }
        };

        dialog.setDownloadProgress(0);
        dialog.show();
    }

    /**
     * Same request as checkUpdateManually, so a toast appears when nothing newer is offered.
     */
    public static void checkUpdateAgain(Context context) {
        requestUpdate(context, true);
    }
}
