/*
 * Assigns MediaPlayActivity's player and web view fields when it is built, and sets them to null
 * in unbind. unbind can run only once.
 */
package com.callevex.tvseries.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;
import com.callevex.tvseries.iplayer.IVideoPlayer;
import com.callevex.tvseries.view.PSWebView;

/**
 * Binds the play layout to MediaPlayActivity: the player and the web view that finds play
 * addresses. Neither has a click handler.
 */
public class MediaPlayActivity_ViewBinding<T extends MediaPlayActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MediaPlayActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The view is looked up as IVideoPlayer. A view of another type under this id fails the
        // cast at bind time.
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", IVideoPlayer.class);
        target.mWebview = Utils.findRequiredViewAsType(source, R.id.mWebview, "field 'mWebview'", PSWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.videoPlayer = null;
        target.mWebview = null;

        this.target = null;
    }
}
