package com.callevex.tvseries.view.dialog;

import android.content.Context;

/**
 * Shows the app download link as a QR code, for a TV that cannot open the link itself.
 */
public class GetAppDialog extends OtherInputDialog {

    public GetAppDialog(Context context, String appLink) {
        // All display comes from OtherInputDialog; only the link is passed on.
        super(context, appLink);
    }
}
