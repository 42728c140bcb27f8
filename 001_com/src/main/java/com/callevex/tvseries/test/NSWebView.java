/*
 * A FrameLayout that inflates layout_ns_webview into itself and binds its WebView field with
 * ButterKnife; the field is set only after the constructor's bind call.
 */
package com.callevex.tvseries.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callevex.tvseries.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/** A frame holding a web view (layout_ns_webview), bound by NSWebView_ViewBinding. No callers. */
public class NSWebView extends FrameLayout {

    @BindView(R.id.webview)
    WebView webview;

    /**
     * Only this two-argument constructor exists, so the view can be inflated from XML but not
     * built from a Context alone.
     */
    public NSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_ns_webview, this, true);
        ButterKnife.bind(this);
    }
}
