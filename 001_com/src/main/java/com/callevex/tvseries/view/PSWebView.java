package com.callevex.tvseries.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.callevex.tvseries.R;
import com.callevex.tvseries.event.WebParseEvent;
import com.callevex.tvseries.model.MediaPlayEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Finds the play address of a web page. parseLocal loads the page in the (hidden) web view and
 * watches its requests: an address matching the entity's playFind.parse pattern is posted as
 * HTTP_FIND, any other media address as DEFEATL. When the page has loaded, the entity's jsfun runs
 * and the element playFind.element (a CSS selector, e.g. the play button) is clicked;
 * playFind.url, when given, is the page to load instead of url. With nothing found, UI_STATE
 * "show" asks for a manual check after CHECK_DELAY and TIME_OUT ends the search after TIMEOUT.
 * loadPlayPage shows a page that plays by itself (WEB_PLAY). All results go out on EventBus.
 */
public class PSWebView extends FrameLayout {

    static final long CHECK_DELAY = 10000L;
    static final long TIMEOUT = 30000L;
    private static final Pattern MEDIA = Pattern.compile(
            "\\.(m3u8|mp4|flv|m4v|mkv|ts)(\\?|#|$)|[?&/](m3u8|mp4)[?&=/]", Pattern.CASE_INSENSITIVE);

    @BindView(R.id.pWebView)
    WebView mWebView;

    private final Unbinder unbinder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> found = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean sniffing;
    private volatile Pattern findPattern;
    private MediaPlayEntity entity;
    private String defaultUserAgent;

    private final Runnable askCheck = new Runnable() {
        @Override
        public void run() {
            if (sniffing && found.isEmpty()) {
                post(WebParseEvent.Type.UI_STATE, "show");
            }
        }
    };

    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (sniffing && found.isEmpty()) {
                stopParse();
                post(WebParseEvent.Type.TIME_OUT, "");
            }
        }
    };

    public PSWebView(Context context) {
        this(context, null);
    }

    public PSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_ps_webview, this, true);
        unbinder = ButterKnife.bind(this);
    }

    /** Sets the web view up; its page is laid out at the size of the display. */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        mWebView.setLayoutParams(new LayoutParams(dm.widthPixels, dm.heightPixels));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        defaultUserAgent = settings.getUserAgentString();
        mWebView.setWebViewClient(new SniffClient());
    }

    /** Loads the entity's page hidden and looks for its play address. */
    public void parseLocal(MediaPlayEntity e) {
        stopParse();
        entity = e;
        MediaPlayEntity.PlayFind find = e.playFind;
        findPattern = find != null && !TextUtils.isEmpty(find.parse) ? Pattern.compile(find.parse) : null;
        String page = find != null && !TextUtils.isEmpty(find.url) ? find.url : e.url;
        mWebView.getSettings().setUserAgentString(TextUtils.isEmpty(e.userAgent) ? defaultUserAgent : e.userAgent);
        sniffing = true;
        handler.postDelayed(askCheck, CHECK_DELAY);
        handler.postDelayed(timeOut, TIMEOUT);
        mWebView.loadUrl(page, headers(e.headers));
    }

    /** Shows a page that plays by itself. */
    public void loadPlayPage(String url) {
        stopParse();
        mWebView.loadUrl(url);
        post(WebParseEvent.Type.WEB_PLAY, url);
    }

    /** The player runs: later addresses are no longer needed. */
    public void onPlayerPrepared() {
        stopParse();
    }

    public void stopParse() {
        sniffing = false;
        handler.removeCallbacks(askCheck);
        handler.removeCallbacks(timeOut);
        found.clear();
        entity = null;
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadUrl("about:blank");
        }
    }

    public void release() {
        if (mWebView == null) {
            return;
        }
        stopParse();
        mWebView.destroy();
        unbinder.unbind();
        removeAllViews();
    }

    /** Called for every request of the page, on the web view's own thread. */
    void onRequest(String url) {
        if (!sniffing || url == null || !url.startsWith("http")) {
            return;
        }
        Pattern pattern = findPattern;
        WebParseEvent.Type type;
        if (pattern != null && pattern.matcher(url).find()) {
            type = WebParseEvent.Type.HTTP_FIND;
        } else if (MEDIA.matcher(url).find()) {
            type = WebParseEvent.Type.DEFEATL;
        } else {
            return;
        }
        if (found.add(url)) {
            post(type, url);
        }
    }

    private void onPageLoaded() {
        MediaPlayEntity e = entity;
        if (!sniffing || e == null) {
            return;
        }
        if (!TextUtils.isEmpty(e.jsfun)) {
            mWebView.evaluateJavascript(e.jsfun, null);
        }
        if (e.playFind != null && !TextUtils.isEmpty(e.playFind.element)) {
            String selector = e.playFind.element.replace("\\", "\\\\").replace("'", "\\'");
            mWebView.evaluateJavascript("(function(){var el=document.querySelector('" + selector
                    + "');if(el){el.click();}})()", null);
        }
    }

    private static Map<String, String> headers(String json) {
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                headers = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception ignored) {
                // not a JSON object: no headers
            }
        }
        return headers != null ? headers : new HashMap<String, String>();
    }

    private static void post(WebParseEvent.Type type, String value) {
        WebParseEvent event = new WebParseEvent();
        event.type = type;
        event.value = value;
        EventBus.getDefault().post(event);
    }

    private class SniffClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            onRequest(request.getUrl().toString());
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            onRequest(url);
            return null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onRequest(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onPageLoaded();
        }
    }
}
