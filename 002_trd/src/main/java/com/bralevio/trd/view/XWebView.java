/*
 * Loads a page in a WebView and hands back its rendered HTML exactly once. loadHtml stores the
 * callback, installs a fresh WebViewClient and arms a timeout on the handler. Page finish, a
 * main-frame error, the timeout, a load exception and onDestroy all funnel into deliver. The done
 * flag in deliver lets only the first of these outcomes reach the callback. The finished page is
 * read with evaluateJavascript and decoded from its JSON string form by unquote.
 */
package com.bralevio.trd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevio.trd.util.Utilities;

import org.json.JSONTokener;

/**
 * 用于抓取页面 HTML 的 WebView：加载完成后回传 document.documentElement.outerHTML。
 * 回调保证只调用一次；加载出错、超时或提前销毁时回传 ""。
 * 必须在有 Looper 的线程上创建和使用（所有回调都在该线程上执行）。
 */
public class XWebView extends WebView {

    // 超时时间，超时后回传 ""
    private static final long TIMEOUT_MS = 15 * 1000;

    /**
     * Bound to the creating thread's looper, or to the main looper if that thread has none. It is
     * used only for the timeout.
     */
    private final Handler handler;
    private Utilities.Callback<String> callback;
    /**
     * Set by the first delivery and reset by each loadHtml; while it is true, every later outcome
     * is ignored.
     */
    private boolean done = false;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            deliver("");
        }
    };

    public XWebView(Context context) {
        super(context);
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 只要 HTML，不加载网络图片，加快页面完成
        settings.setBlockNetworkImage(true);
    }

    /**
     * 加载 url，页面完成后把整页 HTML 交给 cb（只回调一次）
     */
    public void loadHtml(String url, Utilities.Callback<String> cb) {
        // A second call before delivery replaces the pending callback, so only the newest callback
        // receives a result.
        callback = cb;
        done = false;
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Skips the script once a result has gone out, for example after the timeout fired
                // or when the page finishes a second time.
                if (done) {
                    return;
                }
                evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        deliver(unquote(value));
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 只处理主页面的错误，图片、脚本等子资源出错不影响结果
                if (request != null && request.isForMainFrame()) {
                    deliver("");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 旧版本系统只会对主页面回调这个方法
                deliver("");
            }
        });
        // Any timeout left from an earlier load is cancelled before a new 15 s one starts, so the
        // limit covers only this load.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        try {
            loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            deliver("");
        }
    }

    public void onDestroy() {
        // 还没回调时回传 ""，避免调用方一直等待
        deliver("");
        // The callback is answered before teardown, and the view is detached from its parent
        // before destroy is called.
        try {
            stopLoading();
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deliver(String html) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(timeoutRunnable);
        // The callback is cleared before it runs, so a callback that starts a new loadHtml keeps
        // the new callback it sets.
        Utilities.Callback<String> cb = callback;
        callback = null;
        if (cb != null) {
            cb.run(html == null ? "" : html);
        }
    }

    /**
     * evaluateJavascript 的结果是 JSON 字符串（带引号和转义），这里还原成原文
     */
    private static String unquote(String value) {
        if (value == null) {
            return "";
        }
        try {
            // A JSON string literal decodes to a String, so "\"<p>\\n\"" becomes "<p>" followed by
            // a newline. Any other value, such as null, gives "".
            Object obj = new JSONTokener(value).nextValue();
            if (obj instanceof String) {
                return (String) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
