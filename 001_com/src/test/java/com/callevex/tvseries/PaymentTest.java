package com.callevex.tvseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.callevex.tvseries.activity.MediaDetailsActivity;
import com.callevex.tvseries.activity.WebViewActivity;
import com.callevex.tvseries.event.MessageEvent;
import com.callevex.tvseries.event.VipChangedEvent;
import com.callevex.tvseries.util.SessionUtil;
import com.callevex.tvseries.view.dialog.AppUpdateDialog;
import com.callevex.tvseries.view.dialog.ContributeDialog;
import com.callevex.tvseries.view.dialog.NoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Payment and VIP: the pay prompt on the details screen (ContributeDialog) shows the
 * stand-in's order, which stays unpaid until the test marks it paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest {
    /**
     * Set only in payPromptOnDetails, so every test here must call it before stop() runs.
     */
    private AppDriver app;
    /**
     * Counts VipChangedEvent posts once registered; the tests expect 0 before payment and exactly
     * 1 after, so a repeated post fails them.
     */
    private int vipEvents;

    @Subscribe
    public void onVipChanged(VipChangedEvent event) {
        vipEvents++;
    }

    @After
    public void stop() {
        // The default EventBus outlives this test, so unregister before it can deliver to a
        // finished instance.
        EventBus.getDefault().unregister(this);
        app.stop();
    }

    /** Logged in through 收藏 on the details screen, then the pay prompt there; the order's number. */
    private String payPromptOnDetails() throws Exception {
        app = new AppDriver();
        app.launchHome().key(KeyEvent.KEYCODE_DPAD_RIGHT).key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(MediaDetailsActivity.class, 3000).waitFor(1000);
        app.click("ll_collect").waitFor(WebViewActivity.class, 2000).waitFor(1000);
        // Posts the nickname form to the URL the login WebView last loaded, as the login page
        // itself would.
        app.post(shadowOf((WebView) app.view("webView")).getLastLoadedUrl(), "nickname", "小张");
        app.waitFor(MediaDetailsActivity.class, 3000);
        // Registered only after login, so events posted while logging in are not counted.
        EventBus.getDefault().register(this);

        // what a "PAY_STATE_SHOW_DIALOG" message brings up (no poster in the app; called directly,
        // so that no screen left over from another test receives it)
        ((MediaDetailsActivity) app.activity()).onEventMessage(new MessageEvent("PAY_STATE_SHOW_DIALOG"));
        app.waitFor(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContributeDialog);
        assertTrue(app.texts().contains("微信，扫一扫"));
        String pay = app.qr("iv_qrcode");
        assertTrue(pay, pay.startsWith(app.server.baseUrl() + "/pay/SO"));

        // the stand-in answers unpaid, and nothing changes while it does
        app.waitFor(3000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, SessionUtil.currentUser().getVip());
        assertEquals(0, vipEvents);
        // The order number is the last path segment of the QR URL, e.g. ".../pay/SO42" gives
        // "SO42".
        return pay.substring(pay.lastIndexOf('/') + 1);
    }

    @Test
    public void payPromptMakesTheUserVipOnceTheOrderIsPaid() throws Exception {
        String order = payPromptOnDetails();
        app.server.markOrderPaid(order);
        app.waitFor(2000);

        assertEquals("感谢支持！！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SessionUtil.currentUser().getVip());
        assertEquals(1, vipEvents);
        // closed as paid: no ad notice, but the update is checked again
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
    }

    @Test
    public void closingAnUnpaidOrderChangesNothingAndOffersTheAd() throws Exception {
        payPromptOnDetails();
        // Back closes the prompt with the order still unpaid.
        app.back().waitFor(1500);

        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, SessionUtil.currentUser().getVip());
        assertEquals(0, vipEvents);
    }
}
