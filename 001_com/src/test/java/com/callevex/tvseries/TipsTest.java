/*
 * Checks, under Robolectric with native graphics, the dialogs the app shows over its screens. It
 * covers the tips dialog at home start and its limitAll variant, and the notice dialog that polls
 * until the driver's server marks an ad watched. It also covers the splash ad that one start
 * stores and the next start loads, and the disclaimer shown for a set device manufacturer until it
 * is accepted. Each test makes its own AppDriver, sometimes with its server data edited, and the
 * @After method stops it and resets utilcode's cached ROM so one test's manufacturer does not leak
 * into the next.
 */
package com.callevex.tvseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.RomUtils;
import com.bumptech.glide.request.Request;
import com.callevex.tvseries.activity.MediaDetailsActivity;
import com.callevex.tvseries.event.MessageEvent;
import com.callevex.tvseries.model.AdStateEntity;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.prefs.SettingsPrefs;
import com.callevex.tvseries.view.dialog.AppTipsDialog;
import com.callevex.tvseries.view.dialog.MZTipsDialog;
import com.callevex.tvseries.view.dialog.NoticeDialog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tips, notices and ads: the app tips at the start of home (and limitAll), the ad notice
 * that waits for the ad to be watched, the splash ad and the Meizu disclaimer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipsTest {
    private AppDriver app;

    @After
    public void stop() {
        // Every test assigns app before anything can fail, since this call has no null check.
        app.stop();
        // utilcode keeps the ROM it found for the process
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
    }

    private void home() throws Exception {
        // Goes through the splash screen, waits up to 10 s for MainActivity, then 2 s more so the
        // dialogs shown at home start are up before any assertion.
        app.launch().waitFor(MainActivity.class, 10000).waitFor(2000);
    }

    private static <T extends Dialog> T shown(Class<T> cls) {
        // Returns the first recorded dialog of type cls that is still showing, or null;
        // getLatestDialog alone would miss one covered by a later dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog) && dialog.isShowing()) {
                return cls.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void tipsAtHomeStartOfferSupportAndClose() throws Exception {
        app = new AppDriver();
        home();
        // With the default data the tips dialog is the latest one, texts() holds its title, body
        // and both button labels, home_all_view stays visible and no disclaimer shows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppTipsDialog);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("公告", "欢迎使用。本服务为测试替身，片库为示例数据。", "支持我们", "知道了")));
        assertEquals(View.VISIBLE, app.view("home_all_view").getVisibility());
        assertEquals(null, shown(MZTipsDialog.class));

        // tvLeft loads a QR code whose content must be a payment link on the driver's server under
        // /pay/SO; tvRight then closes the tips dialog.
        app.click("tvLeft").waitFor(1000);
        assertTrue(app.qr("iv_qrcode").startsWith(app.server.baseUrl() + "/pay/SO"));
        app.click("tvRight");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void limitAllHidesTheHomeView() throws Exception {
        // limitAll set in the tips data makes home set home_all_view to GONE while the tips dialog
        // still shows.
        app = new AppDriver(data -> data.getAsJsonObject("tips").addProperty("limitAll", true));
        home();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppTipsDialog);
        assertEquals(View.GONE, app.activity().findViewById(R.id.home_all_view).getVisibility());
    }

    @Test
    public void noticeDialogPollsUntilTheAdIsWatched() throws Exception {
        app = new AppDriver();
        // Right then center opens the details screen of the focused home item, and the extra
        // second lets it settle before the message.
        app.launchHome().key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(MediaDetailsActivity.class, 3000).waitFor(1000);
        // what an "AD_STATE_SHOW_DIALOG" message brings up (no poster in the app; called directly,
        // so that no screen left over from another test receives it)
        ((MediaDetailsActivity) app.activity()).onEventMessage(new MessageEvent("AD_STATE_SHOW_DIALOG"));
        app.waitFor(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertTrue(app.texts().contains("扫码看一段广告\n即可免费观看本片"));
        // The decoded link ends with the ad's id after its last slash, which is the value
        // markAdWatched takes below.
        String ad = app.qr("iv_qrcode");

        // Five seconds without the ad watched must leave the dialog open.
        app.waitFor(5000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After the server marks the ad watched, the dialog must close itself within 3.5 s and
        // toast its success text.
        app.server.markAdWatched(ad.substring(ad.lastIndexOf('/') + 1));
        app.waitFor(3500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("广告观看成功！！", ShadowToast.getTextOfLatestToast());

        // closed before its QR code arrives: it does not poll (and toast) once the ad is watched
        int toasts = ShadowToast.shownToastCount();
        ((MediaDetailsActivity) app.activity()).onEventMessage(new MessageEvent("AD_STATE_SHOW_DIALOG"));
        // Taken right after the message, before back() closes it; its private adState field gives
        // the scene to mark watched, because no QR code was read this time.
        Dialog closed = ShadowDialog.getLatestDialog();
        app.back().waitFor(1000);
        app.server.markAdWatched(((AdStateEntity) ReflectionHelpers.getField(closed, "adState")).scene);
        app.waitFor(3500);
        // Counts are compared rather than the latest text, since the earlier success toast would
        // still be the latest one.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void theSplashAdLoadedAtOneStartShowsAtTheNext() throws Exception {
        app = new AppDriver();
        // The first start has no stored ad, so iv_splash gets no Glide request, yet it saves a
        // splash entry in AppPrefs that the second start loads.
        assertFalse(splashLoadsAnAd());
        assertEquals("splash", AppPrefs.getAdImages().get(0).type);
        assertTrue(splashLoadsAnAd());
    }

    /** Starts the app: does its splash screen load an ad (a Glide request into iv_splash)? */
    private boolean splashLoadsAnAd() throws Exception {
        // Glide keeps its request in the target view's tag, so a Request tag means a load started;
        // it is read straight after launch while the splash screen is current, and the wait for
        // home lets that start finish.
        boolean loads = app.launch().view("iv_splash").getTag() instanceof Request;
        app.waitFor(MainActivity.class, 10000);
        return loads;
    }

    @Test
    public void onMeizuTheDisclaimerShowsUntilAccepted() throws Exception {
        // Setting both manufacturer and brand makes the app take the disclaimer path at home
        // start; RomUtils caches what it detects, which is why stop() clears its field.
        ShadowBuild.setManufacturer("Meizu");
        ShadowBuild.setBrand("Meizu");
        app = new AppDriver();
        home();
        MZTipsDialog disclaimer = shown(MZTipsDialog.class);
        String text = ((TextView) disclaimer.findViewById(R.id.content)).getText().toString();
        // The text must open with the welcome line and carry the contact email that SettingsPrefs
        // holds.
        assertTrue(text, text.startsWith("欢迎使用影视TV。\n") && text.contains("请发邮件至 " + SettingsPrefs.getEmail() + " 联系我们"));

        // Accepting with tvRight closes the disclaimer and must be remembered, so a second launch
        // in the same test shows none.
        disclaimer.findViewById(R.id.tvRight).performClick();
        assertFalse(disclaimer.isShowing());
        app.launch().waitFor(MainActivity.class, 10000).waitFor(500);
        assertEquals(null, shown(MZTipsDialog.class));
    }
}
