/*
 * A horizontal, focusable and clickable LinearLayout that inflates layout_bar_text into itself,
 * binds its icon and text views, and fills them from the barIcon and barText XML attributes.
 */
package com.callevex.tvseries.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevex.tvseries.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * A focusable bar button: an icon and a word (layout_bar_text). The layout that uses it sets
 * app:barIcon and app:barText; without a word it reads "按钮".
 */
public class BarTextView extends LinearLayout {

    @BindView(R.id.ivBarImage)
    ImageView ivBarImage;
    @BindView(R.id.tvBarText)
    TextView tvBarText;

    public BarTextView(Context context) {
        // Passes null attributes, so no icon is set and the default text is shown.
        this(context, null);
    }

    public BarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setClickable(true);
        // A background given in the layout XML has already been applied by super and is kept; only
        // a view with none gets the focus selector.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.bg_focus_selector);
        }
        LayoutInflater.from(context).inflate(R.layout.layout_bar_text, this, true);
        ButterKnife.bind(this);

        // Read after bind, because the values are written into the bound views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarTextView);
        int icon = a.getResourceId(R.styleable.BarTextView_barIcon, 0);
        CharSequence text = a.getText(R.styleable.BarTextView_barText);
        // Recycled as soon as both values are read; the TypedArray must not be used after this.
        a.recycle();
        // Zero means the attribute is absent, so the layout's own image stays.
        if (icon != 0) {
            ivBarImage.setImageResource(icon);
        }
        tvBarText.setText(text != null ? text : context.getString(R.string.bar_default_text));
    }
}
