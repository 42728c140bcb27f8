// Stand-in for haozhang's android-slanted-textview (com.haozhang.libary, not served by a registry).
package com.haozhang.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A solid ribbon across the top-right corner with a short text on it, taken from the layout's
 * android:text (the library's own attributes are not declared).
 */
public class SlantedTextView extends View {

    private final Paint mBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mLabel = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are fixed here; the library sets them from its own attributes and setters.
        mBackground.setColor(Color.RED);
        mText.setColor(Color.WHITE);
        mText.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        if (text != null) mLabel = text.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h);
        int band = side / 3;
        // the band between the two diagonals that cut the top-right corner
        mPath.reset();
        mPath.moveTo(w - side, 0);
        mPath.lineTo(w - side + band, 0);
        mPath.lineTo(w, side - band);
        mPath.lineTo(w, side);
        mPath.close();
        canvas.drawPath(mPath, mBackground);
        if (mLabel.isEmpty()) return;
        mText.setTextSize(band * 0.6f);
        canvas.save();
        float cx = w - side / 2f + band / 4f;
        float cy = side / 2f - band / 4f;
        canvas.rotate(45, cx, cy);
        canvas.drawText(mLabel, cx, cy - (mText.ascent() + mText.descent()) / 2, mText);
        canvas.restore();
    }
}
