/*
 * Builds a styled dialog from a layout, keeps its context and binds annotated views; the
 * two-argument constructor uses the R.style.dialog theme.
 */
package com.callevex.tvseries.view.dialog;

import android.app.Dialog;
import android.content.Context;

import butterknife.ButterKnife;

import com.callevex.tvseries.R;

public class BaseDialog extends Dialog {

    Context context;

    public BaseDialog(Context context, int layoutRes) {
        this(context, layoutRes, R.style.dialog);
    }

    public BaseDialog(Context context, int layoutRes, int styleRes) {
        super(context, styleRes);
        this.context = context;
        this.setContentView(layoutRes);
        // Runs after setContentView, so the views exist.
        ButterKnife.bind(this);
    }
}
