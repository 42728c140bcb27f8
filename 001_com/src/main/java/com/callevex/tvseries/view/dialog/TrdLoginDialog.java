package com.callevex.tvseries.view.dialog;

/**
 * Dialog subclass whose only constructor passes a null context and layout 0 to BaseDialog.
 */
public class TrdLoginDialog extends BaseDialog {
    protected TrdLoginDialog() {
        super(null,0);
    }
}
