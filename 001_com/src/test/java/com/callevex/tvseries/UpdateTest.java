/*
 * Checks the update flow by editing the update object of AppDriver's server data. At home start
 * the app compares versions and may show an update dialog under the tips dialog. Confirming
 * downloads an APK into the download folder under StorageUtils' root and sends out a view intent
 * for it through a FileProvider content URI. The tests vary versionCode, forceUpdate and
 * updateType in the answer, or the last version kept in AppPrefs, to cover the current, seen-once,
 * forced and ad-gated cases.
 */
package com.callevex.tvseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.callevex.tvseries.activity.SettingsActivity;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.util.AppUpdater;
import com.callevex.tvseries.view.dialog.AppUpdateDialog;
import com.callevex.tvseries.view.dialog.NoticeDialog;
import com.google.gson.JsonObject;
import com.lib.util.StorageUtils;

import java.io.File;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * App update: the check at the start of home (the app's versionCode against the
 * stand-in's), the download into StorageUtils' root and the install prompt; the forced and the
 * ad-gated update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {
    private AppDriver app;

    @Before
    public void forgetFormerTestsFolders() {
        // FileProvider keeps each authority's folders for the process; every test has new ones
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void stop() {
        // Every test assigns app through home() before anything can fail, since this call has no
        // null check.
        app.stop();
    }

    /** Home with the stand-in's update answer changed by edit; the tips dialog in front is closed. */
    private void home(Consumer<JsonObject> update) throws Exception {
        // The consumer sees only the update object of the data, before the driver starts serving
        // it.
        app = new AppDriver(data -> update.accept(data.getAsJsonObject("update")));
        app.launch().waitFor(MainActivity.class, 10000).waitFor(2000);
        // Closes the tips dialog in front so later keys and clicks reach home; the update dialog
        // under it stays.
        app.back();
    }

    /** The update dialog on screen (under the tips dialog at the start of home), or null. */
    private static AppUpdateDialog updateDialog() {
        // Searches every recorded dialog rather than the latest, since the tips dialog opens over
        // the update dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AppUpdateDialog && dialog.isShowing()) {
                return (AppUpdateDialog) dialog;
            }
        }
        return null;
    }

    private void assertInstallPrompt() throws Exception {
        // The download must be a readable zip holding README.txt, and the last intent the driver
        // saw leaving the app must view it as an APK through a content URI with read permission
        // granted, so the installer can open the file.
        File apk = new File(StorageUtils.getRootDir() + "/download/app_1.1.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("README.txt") != null);
        }
        Intent install = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://ok.ai.fileprovider/download/app_1.1.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void updateAtHomeStartDownloadsAndPromptsTheInstall() throws Exception {
        // Unchanged data offers version 1.1 to this app; tvRight starts the download, and within 2
        // s the dialog closes and the install prompt is sent.
        home(update -> { });
        AppUpdateDialog dialog = updateDialog();
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        dialog.findViewById(R.id.tvRight).performClick();
        app.waitFor(2000);
        assertFalse(dialog.isShowing());
        assertInstallPrompt();
    }

    @Test
    public void noUpdateDialogWhenTheVersionIsCurrent() throws Exception {
        // versionCode 1 makes the offered update no newer than the app, so neither home start nor
        // the manual check behind viewCheck shows a dialog; the manual one toasts that the app is
        // current.
        home(update -> update.addProperty("versionCode", 1));
        assertEquals(null, updateDialog());

        app.key(KeyEvent.KEYCODE_DPAD_UP).waitFor(500).click("tvSettings").waitFor(SettingsActivity.class, 2000);
        app.click("viewCheck").waitFor(500);
        assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast());
        assertEquals(null, updateDialog());
    }

    @Test
    public void anUpdateSeenOnceWaitsForTheManualCheck() throws Exception {
        // With 2 stored as the last version, home start skips the dialog, but viewCheck in
        // settings still shows it.
        AppPrefs.setLastVersion(2);
        home(update -> { });
        assertEquals(null, updateDialog());

        app.key(KeyEvent.KEYCODE_DPAD_UP).waitFor(500).click("tvSettings").waitFor(SettingsActivity.class, 2000);
        app.click("viewCheck").waitFor(500);
        assertTrue(updateDialog() != null);
    }

    @Test
    public void aForcedUpdateCannotBeCancelled() throws Exception {
        AppPrefs.setLastVersion(2);
        // forceUpdate 99 brings the dialog up despite the stored last version; neither back nor
        // tvLeft may close it, and layoutQR stays hidden.
        home(update -> update.addProperty("forceUpdate", 99));
        AppUpdateDialog dialog = updateDialog();

        dialog.onBackPressed();
        dialog.findViewById(R.id.tvLeft).performClick();
        app.waitFor(500);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutQR).getVisibility());
    }

    @Test
    public void anAdGatedUpdateDownloadsOnlyOnceTheAdIsWatched() throws Exception {
        // updateType 5 puts a notice dialog with a QR code before the download: 2.5 s later it is
        // still open and no APK exists.
        home(update -> update.addProperty("updateType", 5));
        updateDialog().findViewById(R.id.tvRight).performClick();
        app.waitFor(1500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        String ad = app.qr("iv_qrcode");

        app.waitFor(2500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(StorageUtils.getRootDir() + "/download/app_1.1.apk").exists());

        // The ad id comes after the last slash of the QR content; once it is marked watched,
        // AppUpdater's dialog must close and the install prompt follow.
        app.server.markAdWatched(ad.substring(ad.lastIndexOf('/') + 1));
        app.waitFor(4000);
        assertFalse(AppUpdater.dialog.isShowing());
        assertInstallPrompt();
    }
}
