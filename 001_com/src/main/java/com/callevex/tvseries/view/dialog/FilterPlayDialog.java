/*
 * Declares an empty BaseDialog subclass with only a protected no-argument constructor.
 */
package com.callevex.tvseries.view.dialog;

public class FilterPlayDialog extends BaseDialog {

    protected FilterPlayDialog() {
        super(null, 0);
    }
}
