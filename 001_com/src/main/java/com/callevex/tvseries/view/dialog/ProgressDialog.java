/*
 * Loading dialog whose spinner is shown along with the dialog and hidden on dismiss. A menu key
 * press closes it and is posted on the default EventBus as a KeyDownEvent, so subscribers
 * elsewhere still get the key.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.callevex.tvseries.R;
import com.callevex.tvseries.event.KeyDownEvent;

import org.greenrobot.eventbus.EventBus;

public class ProgressDialog extends BaseDialog {
    @BindView(R.id.loading_progress)
    ProgressBar loadingProgress;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    public ProgressDialog(Context context) {
        super(context,R.layout.dialog_progress);
    }

    @Override
    public void dismiss() {
        // spinKit may be unset here, so it is checked before use; the same holds in show.
        if (spinKit!=null)
            spinKit.setVisibility(View.GONE);
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After being posted, the menu key still falls through to the default handler.
        if (KeyEvent.KEYCODE_MENU==keyCode){
            dismiss();
            EventBus.getDefault().post(new KeyDownEvent(keyCode));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        if (spinKit!=null)
            spinKit.setVisibility(View.VISIBLE);
        super.show();
    }
}
