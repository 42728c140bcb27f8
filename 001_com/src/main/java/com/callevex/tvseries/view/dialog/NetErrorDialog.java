/*
 * Dialog subclass with only a protected constructor that passes null and zero to BaseDialog.
 */
package com.callevex.tvseries.view.dialog;

public class NetErrorDialog extends BaseDialog {

    protected NetErrorDialog() {
        super(null, 0);
    }
}
