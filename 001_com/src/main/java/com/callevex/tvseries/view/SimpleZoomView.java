package com.callevex.tvseries.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A container (item root or page button) that grows while it holds the focus. The zoom is done
 * in onFocusChanged, so callers keep their own OnFocusChangeListener. It grows from its centre,
 * or from its right edge when it ends a row or is the last item, so it is not cut off there.
 */
public class SimpleZoomView extends RelativeLayout {

    /**
     * Focused size is 110%, so a 200 px wide item is drawn 220 px wide.
     */
    static final float ZOOM = 1.1f;
    private static final long DURATION = 150L;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private boolean rowEnd;
    private boolean lastItem;

    public SimpleZoomView(Context context) {
        this(context, null);
    }

    public SimpleZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable unless the layout says otherwise.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "focusable") == null) {
            setFocusable(true);
        }
    }

    /** Puts the zoom back in line with the focus: normal size, or zoomed when focused now. */
    public void initZoom() {
        // Cancelled first, or a running animation would keep scaling after the reset below.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        if (isFocused()) {
            zoom(true);
        }
    }

    /** Grows from the centre (an item inside a row). */
    public void applyDefaultZoom() {
        rowEnd = false;
    }

    /** Grows from the right edge (the last item of a row). */
    public void applyRowEndZoom() {
        rowEnd = true;
    }

    /** Marks the last item of a list: it grows from its right edge. */
    public void markAsLastItem() {
        lastItem = true;
    }

    /**
     * lastItem stays set until this is called; applyDefaultZoom and applyRowEndZoom leave it as it
     * is.
     */
    public void clearLastItemMark() {
        lastItem = false;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        zoom(gainFocus);
    }

    private void zoom(boolean in) {
        // Pivot at the right edge keeps that edge still. A 200 px item grows 20 px to the left,
        // instead of 10 px on each side.
        setPivotX(rowEnd || lastItem ? getWidth() : getWidth() / 2f);
        setPivotY(getHeight() / 2f);
        // Focus lost animates back to 1, from whatever scale the view has now.
        float scale = in ? ZOOM : 1f;
        animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }
}
