package com.callevex.tvseries.view.dialog;

import android.content.Context;

import butterknife.OnClick;

import com.lib.net.JsonCallback;
import com.callevex.tvseries.R;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.SucessComm;
import com.callevex.tvseries.util.SessionUtil;

/**
 * Asks before logging out: the left button logs out and restarts the app, the right one closes.
 */
public class LogoutDialog extends BaseDialog {

    public LogoutDialog(Context context) {
        super(context, R.layout.dialog_logout, R.style.dialog_update);
        // A touch outside works like the right button.
        setCanceledOnTouchOutside(true);
    }

    @OnClick(R.id.tvLeft)
    public void doLeft() {
        // As in UserInfoDialog.doLogout, the reply is not awaited.
        ServerApi.logout(new JsonCallback<SucessComm>(context, SucessComm.class) {
        });
        // The local logout and restart happen at once, whatever the server replies.
        SessionUtil.logoutAndRestart(context);
        dismiss();
    }

    @OnClick(R.id.tvRight)
    public void doRight() {
        dismiss();
    }
}
