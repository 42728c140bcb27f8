/*
 * Dialog subclass with only a protected constructor that passes null and zero to BaseDialog.
 */
package com.callevex.tvseries.view.dialog;

public class MediaInfoDialog extends BaseDialog {

    protected MediaInfoDialog() {
        super(null, 0);
    }
}
