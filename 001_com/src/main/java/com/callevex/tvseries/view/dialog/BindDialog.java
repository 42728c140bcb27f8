/*
 * Shows a QR code for linking the account and polls the server about once a second until the bind
 * completes. show() encodes the base URL plus "/user/bind?token=" and the current token, then
 * starts the timer. Each timer message runs checkBind, which looks up a user by the stored bind
 * code and then either reschedules or saves the user and dismisses. Dismissal cancels the timer.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.lib.net.JsonCallback;
import com.lib.util.ToastUtils;
import com.callevex.tvseries.AppConfig;
import com.callevex.tvseries.R;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.util.DelayedRunner;
import com.callevex.tvseries.util.SessionUtil;

public class BindDialog extends BaseDialog implements DialogInterface.OnDismissListener {
  @BindView(R.id.iv_qrcode) ImageView ivQrcode;

  DelayedRunner pollTimer = new DelayedRunner(new Handler() {
    @Override
    public void handleMessage(Message msg) {
      checkBind();
    }
  });


  public BindDialog(Context context) {
    super(context, R.layout.dialog_bind, R.style.dialog_login);

    setCanceledOnTouchOutside(true);

    setOnDismissListener(this);
  }

  public void checkBind() {
    ServerApi.getUserInfoByCode(AppPrefs.getBindCode(), new JsonCallback<User>(context, User.class) {
      @Override
      public void onSuccess(User user) {
        // An incomplete user means not yet bound, so polling continues while the dialog shows.
        if (user == null
                || TextUtils.isEmpty(user.getToken())
                || TextUtils.isEmpty(user.getPhone())) {
          // Checking isShowing stops the loop when a reply arrives after the dialog was closed.
          if (isShowing()) pollTimer.postDelayed(1000);
        } else {
          ToastUtils.show("绑定成功");
          SessionUtil.saveUser(user);
          // Dismissing here also cancels the timer through onDismiss.
          BindDialog.this.dismiss();
        }
      }
    });
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    pollTimer.cancel();
  }

  @Override
  public void show() {
    super.show();

    // If QR encoding throws, polling never starts, since postDelayed follows the encode inside the
    // try.
    try {
      Bitmap bm = new com.mylhyl.zxing.scanner.encode.QREncode.Builder(context).setColor(context.getResources().getColor(R.color.transform)).setContents(AppConfig.baseUrl + "/user/bind?token=" + SessionUtil.currentToken()).setMargin(1).build().encodeAsBitmap();
      ivQrcode.setImageBitmap(bm);
      pollTimer.postDelayed(1000);
    } catch (Exception ignored) {
    }
  }
}
