/*
 * Robolectric tests of the account flows. Each test creates an AppDriver through openMyTab, which
 * runs the app against a local backend server, and stop shuts it down after the test. Login is
 * done by posting the form of the page the app shows, as a phone's browser would. The tests then
 * check the user info dialog, phone binding with polling, logout, the QR login dialog shown
 * without a network, and a stored token the server rejects.
 */
package com.callevex.tvseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.callevex.tvseries.activity.SettingsActivity;
import com.callevex.tvseries.activity.WebViewActivity;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.util.DelayedRunner;
import com.callevex.tvseries.util.SessionUtil;
import com.callevex.tvseries.view.dialog.BindDialog;
import com.callevex.tvseries.view.dialog.LoginDialog;
import com.callevex.tvseries.view.dialog.UserInfoDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Account: login from the 我的 tab through the stand-in's login page, user info, phone
 * binding and logout; and the login gate's rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * Set in openMyTab by every test; stop relies on it.
     */
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /** Home with the 我的 tab in front. */
    private void openMyTab() throws Exception {
        app = new AppDriver();
        // launchHome has already closed what showed over home; the wait lets the key's focus move
        // settle.
        app.launchHome().key(KeyEvent.KEYCODE_DPAD_UP).waitFor(500);
    }

    /** 登录 on the 我的 tab: the login page, where the user logs in (its form posted as the page does). */
    private void login(String nickname) throws Exception {
        // Online, the account entry opens WebViewActivity, and the page its WebView loaded is the
        // login form.
        app.click("tvAccount").waitFor(WebViewActivity.class, 2000).waitFor(1000);
        String page = shadowOf((WebView) app.view("webView")).getLastLoadedUrl();
        // Posting the form to that page performs the login on the server, after which the app
        // returns to MainActivity.
        app.post(page, "nickname", nickname);
        app.waitFor(MainActivity.class, 3000);
    }

    @Test
    public void loginFromMyTabShowsTheUser() throws Exception {
        openMyTab();
        login("小张");
        assertEquals("小张", ((TextView) app.view("tvAccount")).getText().toString());

        app.click("tvAccount").waitFor(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
        // The first argument prints the screen's texts if the check fails; the shown user id is
        // the current session token.
        assertTrue(app.texts().toString(), app.texts().contains("昵　称：小张\n用户ID：" + SessionUtil.currentToken()));
    }

    @Test
    public void bindDialogPollsUntilThePhoneIsBound() throws Exception {
        openMyTab();
        login("小张");
        app.click("tvAccount").waitFor(300).click("tvBind").waitFor(300);
        // The QR code carries the bind page address with the session token as a query parameter.
        String bindPage = app.qr("iv_qrcode");
        assertEquals(app.server.baseUrl() + "/user/bind?token=" + SessionUtil.currentToken(), bindPage);

        // Several polling rounds pass without a bind: the dialog stays open and no phone is
        // stored.
        app.waitFor(3500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", SessionUtil.currentPhone());

        // a check's reply that comes after the dialog closed starts no further checks
        BindDialog closed = (BindDialog) ShadowDialog.getLatestDialog();
        closed.dismiss();
        app.waitFor(100);
        // Called directly, like a check reply that arrives after the dismiss.
        closed.checkBind();
        app.waitFor(1500);
        // The private poll timer is read by reflection; no queued task on its handler means no
        // further check was scheduled.
        DelayedRunner poll = ReflectionHelpers.getField(closed, "pollTimer");
        assertFalse(((Handler) ReflectionHelpers.getField(poll, "handler")).hasCallbacks(ReflectionHelpers.getField(poll, "task")));
        // Reopens the bind dialog for the real bind.
        app.click("tvAccount").waitFor(300).click("tvBind").waitFor(300);

        // the phone scans the code and binds
        app.post(bindPage, "phone", "13900000002");
        // Within this wait, polling sees the bind, closes the dialog and stores the phone.
        app.waitFor(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13900000002", SessionUtil.currentPhone());

        app.click("tvAccount").waitFor(300).click("tvBind").waitFor(300);
        // A second bind attempt only shows a toast and leaves the user info dialog in front.
        assertEquals("你已经绑定了！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        openMyTab();
        login("小张");
        // Logout ends back in MainActivity; the extra wait lets the restarted home finish loading.
        app.click("tvAccount").waitFor(300).click("tvLogout").waitFor(MainActivity.class, 2000).waitFor(2500);

        assertFalse(SessionUtil.isLoggedIn());
        Session.load();
        assertEquals(null, SessionUtil.currentUser());
        // the home it restarts (its tips closed) offers 登录, and user info is for logged-in users only
        app.back().key(KeyEvent.KEYCODE_DPAD_UP).waitFor(500);
        assertEquals("登录", ((TextView) app.view("tvAccount")).getText().toString());
        // The settings screen's user info entry is tried while logged out.
        app.click("tvSettings").waitFor(SettingsActivity.class, 2000).click("viewUserInfo").waitFor(300);
        assertEquals("你还未登陆！", ShadowToast.getTextOfLatestToast());
        // The toast replaces the dialog, so no user info dialog is opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
    }

    @Test
    public void offlineTheLoginDialogShowsTheCodeToScan() throws Exception {
        openMyTab();
        // Without an active network, the account entry shows LoginDialog instead of the web page.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.click("tvAccount").waitFor(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        // The QR code holds the login page address; posting a nickname to it logs in, and the
        // dialog closes.
        app.post(app.qr("iv_qrcode"), "nickname", "小李");
        app.waitFor(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("小李", SessionUtil.currentUser().getNickname());
    }

    @Test
    public void startLogsOutATokenTheServerNoLongerKnows() throws Exception {
        // A stored user whose token the server does not know: starting the app logs it out, so the
        // account entry offers login again.
        User stale = new User();
        stale.setToken("token-gone");
        SessionUtil.saveUser(stale);
        openMyTab();
        assertFalse(SessionUtil.isLoggedIn());
        assertEquals("登录", ((TextView) app.view("tvAccount")).getText().toString());
    }
}
