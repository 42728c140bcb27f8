/*
 * Dialog subclass with only a protected constructor that passes null and zero to BaseDialog.
 */
package com.callevex.tvseries.view.dialog;

public class PlayRetryDialog extends BaseDialog {

    protected PlayRetryDialog() {
        super(null, 0);
    }
}
