/*
 * Inflates the web view layout into this frame and has ButterKnife fill mWebView, so the WebView
 * is usable as soon as the constructor returns.
 */
package com.callevex.tvseries.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callevex.tvseries.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/** A frame holding a web view (layout_rs_webview), bound by RSWebView_ViewBinding. No callers. */
public class RSWebView extends FrameLayout {

    @BindView(R.id.pWebView)
    WebView mWebView;

    public RSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this frame; binding must
        // follow, because it looks pWebView up among them.
        LayoutInflater.from(context).inflate(R.layout.layout_rs_webview, this, true);
        ButterKnife.bind(this);
    }
}
