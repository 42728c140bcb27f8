package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lib.net.JsonCallback;
import com.lib.util.ToastUtils;
import com.callevex.tvseries.R;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.util.DelayedRunner;
import com.callevex.tvseries.util.RandomAlphanumUtil;
import com.callevex.tvseries.util.SessionUtil;

/**
 * QR login: the login page address with a one-time code is shown as a QR code, then the user
 * for that code is polled once a second until it has a token.
 */
public class LoginDialog extends BaseDialog implements DialogInterface.OnDismissListener {
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.loading_progress)
    ProgressBar loadingProgress;

    /**
     * The code the phone's login is tied to; a new one for every dialog.
     */
    String loginCode = RandomAlphanumUtil.randomAlphanumeric(16);

    /**
     * One check per tick; the next is scheduled only after the reply, and none after dismissal.
     */
    DelayedRunner pollTimer = new DelayedRunner(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after dismissal can still schedule a tick. This check ends the
            // chain there.
            if (isShowing()) {
                checkLogin();
            }
        }
    });

    public LoginDialog(Context context, boolean cancelOutside) {
        super(context, R.layout.dialog_login, R.style.dialog_login);
        setCanceledOnTouchOutside(cancelOutside);
        setOnDismissListener(this);
    }

    private void loadLoginUrl() {
        loadingProgress.setVisibility(View.VISIBLE);
        ServerApi.getLoginUrl(new JsonCallback<String>(context, String.class) {
            @Override
            public void onSuccess(String url) {
                loadingProgress.setVisibility(View.GONE);
                if (TextUtils.isEmpty(url)) {
                    tvTitle.setText("获取登录地址失败");
                    return;
                }
                // Adds the code with & when the address already has a query: "a?x=1" gives
                // "a?x=1&code=" plus the code, while "a" gives "a?code=" plus the code.
                String content = url + (url.contains("?") ? "&" : "?") + "code=" + loginCode;
                Bitmap bm = new com.mylhyl.zxing.scanner.encode.QREncode.Builder(context)
                        .setColor(context.getResources().getColor(R.color.transform))
                        .setContents(content).setMargin(1).build().encodeAsBitmap();
                ivQrcode.setImageBitmap(bm);
                // The first check comes a second after the code is shown.
                pollTimer.postDelayed(1000);
            }

            @Override
            public void onError(int code, String msg) {
                loadingProgress.setVisibility(View.GONE);
                tvTitle.setText("获取登录地址失败");
            }
        });
    }

    private void checkLogin() {
        ServerApi.getUserInfoByCode(loginCode, new JsonCallback<User>(context, User.class) {
            @Override
            public void onSuccess(User user) {
                // No token yet means the phone has not logged in, so polling goes on.
                if (user == null || TextUtils.isEmpty(user.getToken())) {
                    // This is the only place that schedules the next check. A request that fails
                    // ends the polling.
                    pollTimer.postDelayed(1000);
                } else {
                    ToastUtils.show("登录成功");
                    SessionUtil.saveUser(user);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the pending tick whatever closed the dialog: a successful login, the back key or a
        // touch outside.
        pollTimer.cancel();
    }

    @Override
    public void show() {
        super.show();
        // Each show fetches the address again, with the same code.
        loadLoginUrl();
    }
}
