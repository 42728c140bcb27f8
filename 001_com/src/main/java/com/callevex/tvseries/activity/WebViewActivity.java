package com.callevex.tvseries.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.net.JsonCallback;
import com.lib.util.ToastUtils;
import com.callevex.tvseries.R;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.util.DelayedRunner;
import com.callevex.tvseries.util.RandomAlphanumUtil;
import com.callevex.tvseries.util.SessionUtil;

/**
 * Login page: shows the server's login address with a one-time code, then polls the user for that
 * code once a second (as LoginDialog does) until it has a token, saves it and closes.
 */
public class WebViewActivity extends CommonActivity {

    WebView webView;

    /**
     * The code the page's login is tied to; a new one for every screen.
     */
    String loginCode = RandomAlphanumUtil.randomAlphanumeric(16);

    /**
     * One check per tick; the next is scheduled only after the reply, and none after the screen
     * is gone.
     */
    DelayedRunner pollTimer = new DelayedRunner(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActive) {
                checkLogin();
            }
        }
    });

    public static void start(Context context) {
        context.startActivity(new Intent(context, WebViewActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links and form posts stay inside this page.
        webView.setWebViewClient(new WebViewClient());
        ServerApi.getLoginUrl(new JsonCallback<String>(activity, String.class) {
            @Override
            public void onSuccess(String url) {
                if (!isActive) return;
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show("获取登录地址失败");
                    return;
                }
                // The code goes after the existing query if there is one: "page?a=1" becomes
                // "page?a=1&code=…", "page" becomes "page?code=…".
                webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "code=" + loginCode);
                // The first check runs one second after the page starts loading.
                pollTimer.postDelayed(1000);
            }
        });
    }

    private void checkLogin() {
        // Only onSuccess schedules the next check, so a failed request stops the polling.
        ServerApi.getUserInfoByCode(loginCode, new JsonCallback<User>(activity, User.class) {
            @Override
            public void onSuccess(User user) {
                if (!isActive) return;
                // No token yet means the page has not logged in, so polling goes on.
                if (user == null || TextUtils.isEmpty(user.getToken())) {
                    pollTimer.postDelayed(1000);
                } else {
                    ToastUtils.show("登录成功");
                    // Saved before finish, so the screen below sees the logged-in user when it
                    // resumes.
                    SessionUtil.saveUser(user);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's own history first and leaves the screen only from its first page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelled first, so no tick starts a check against a destroyed screen.
        pollTimer.cancel();
        webView.destroy();
        super.onDestroy();
    }
}
