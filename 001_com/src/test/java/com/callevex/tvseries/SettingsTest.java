/*
 * Drives the app through AppDriver under Robolectric along two settings paths. The first is the
 * settings screen reached from home, whose radio choices must be saved in AppPrefs, switch the
 * player factory and show again on reopening. The second is the dialog the menu key opens on the
 * details screen, whose rows lead to a device info dialog and to a source configuration screen.
 * Each test builds its own driver through home() and the @After method stops it.
 */
package com.callevex.tvseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callevex.tvseries.activity.MediaDetailsActivity;
import com.callevex.tvseries.activity.SettingsActivity;
import com.callevex.tvseries.activity.SourceConfigActivity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.view.dialog.DeviceInfoDialog;
import com.callevex.tvseries.view.dialog.MainSettingDialog;
import com.lib.util.DeviceIdUtils;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * Settings: SettingsActivity from the 我的 tab; MainSettingDialog from the menu key of the
 * details screen, with its device info and 资源配置 (SourceConfigActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SettingsTest {
    /**
     * Set only by home() and read by every helper, so it stays null until a test calls home().
     */
    private AppDriver app;

    @After
    public void stop() {
        // There is no null check here, so every test must call home() before anything can fail, or
        // this throws and hides the real failure.
        app.stop();
    }

    private void home() throws Exception {
        // A fresh driver with the default data for each test; launchHome leaves the home screen
        // that the tests then move through by key and click.
        app = new AppDriver();
        app.launchHome();
    }

    private boolean checked(String id) {
        // Looks the view up by its resource name; a view that is not a RadioButton fails with a
        // ClassCastException instead of an assertion.
        return ((RadioButton) app.view(id)).isChecked();
    }

    @Test
    public void settingsFromMyTabAreSavedAndShownAgain() throws Exception {
        home();
        // DPAD_UP reaches the top row where tvSettings lives; on a fresh start nh1 and jm1 are the
        // checked defaults.
        app.key(KeyEvent.KEYCODE_DPAD_UP).waitFor(500).click("tvSettings").waitFor(SettingsActivity.class, 2000);
        assertTrue(checked("nh1"));
        assertTrue(checked("jm1"));

        // Each click must take effect at once: nh2 stores video type 2 and makes PlayerFactory
        // hand out the Exo2 manager, and jm2 turns media codec off.
        app.click("nh2").click("jm2");
        assertEquals(2, AppPrefs.getVideoType());
        assertTrue(PlayerFactory.getPlayManager() instanceof Exo2PlayerManager);
        assertFalse(AppPrefs.isMediaCodec());

        // Going back and reopening builds a new SettingsActivity, so nh2 and jm2 can only be
        // checked if the screen reads the saved prefs.
        app.back().waitFor(MainActivity.class, 2000).click("tvSettings").waitFor(SettingsActivity.class, 2000);
        assertTrue(checked("nh2"));
        assertTrue(checked("jm2"));
    }

    /** Clicks the MainSettingDialog row whose name starts with name. */
    private void clickRow(String name) {
        // Walks the rows in order and clicks the funcItem of the first whose tvFKey text starts
        // with name, so when two rows share a prefix the upper one wins; no match fails with the
        // driver's description of the screen.
        ViewGroup rows = (ViewGroup) app.view("scrollContaner");
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvFKey)).getText().toString().startsWith(name)) {
                row.findViewById(R.id.funcItem).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name + ": " + app.describe());
    }

    @Test
    public void menuKeyOnDetailsOpensDeviceInfoAndSourceConfig() throws Exception {
        home();
        // Right then center opens the details of the focused home item; the extra second lets that
        // screen settle before the menu key.
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(MediaDetailsActivity.class, 3000).waitFor(1000);
        app.key(KeyEvent.KEYCODE_MENU).waitFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainSettingDialog);

        clickRow("设备信息");
        app.waitFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeviceInfoDialog);
        String info = ((TextView) app.view("tv_content")).getText().toString();
        // The text must begin with the app's name and version line and end with a line holding a
        // 16-character ID; (?s) lets .* run across the lines between.
        assertTrue(info, info.startsWith("App信息：影视TV【 1.0(1) 】\n") && info.matches("(?s).*\n设备ID：\\w{16}"));
        // The trailing ID must be exactly what DeviceIdUtils computes for this application.
        assertTrue(info.endsWith(DeviceIdUtils.getDeviceId(RuntimeEnvironment.getApplication())));

        // back() closes the device info dialog, and the menu key brings the settings dialog up
        // again for the second row.
        app.back().key(KeyEvent.KEYCODE_MENU).waitFor(300);
        clickRow("资源配置");
        app.waitFor(SourceConfigActivity.class, 2000).waitFor(500);
        ViewGroup boxes = (ViewGroup) app.view("sourceContainer");
        // One checkbox per source definition; the one at index 1 must be the remote library,
        // checked while nothing is filtered.
        assertEquals(IApplication.getInstance().sourceDefines.size(), boxes.getChildCount());
        CheckBox remote = (CheckBox) boxes.getChildAt(1);
        assertEquals("远程片库", remote.getText().toString());
        assertTrue(remote.isChecked());

        // Unchecking it records vodapi as the only filtered source and removes it from
        // allSourceDefines, which then holds exactly one fewer than sourceDefines.
        remote.performClick();
        assertEquals("[vodapi]", AppPrefs.getFilterSources().toString());
        for (SourceDefine define : IApplication.getInstance().allSourceDefines) {
            assertFalse("vodapi".equals(define.getSource()));
        }
        assertEquals(IApplication.getInstance().sourceDefines.size() - 1, IApplication.getInstance().allSourceDefines.size());
    }
}
