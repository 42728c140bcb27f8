package com.callevex.tvseries.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A focusable, clickable container for a tab-like button (icon and text as children). */
public class TabView extends LinearLayout {

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }
}
