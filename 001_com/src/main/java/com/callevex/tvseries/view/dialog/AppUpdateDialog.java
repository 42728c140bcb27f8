/*
 * Shows an update notice from an AppUpdateEntity with caller-supplied button labels, an optional
 * download progress bar and the same order-and-QR payment panel as the tips dialog. Both buttons
 * are empty hooks here, and callers drive the dialog through setDownloadProgress and showPayPanel.
 * Dismissing the dialog stores the offered version code in AppPrefs. Showing it moves focus to the
 * left button shortly after.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lib.net.JsonCallback;
import com.lib.util.DeviceIdUtils;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.R;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.AppUpdateEntity;
import com.callevex.tvseries.model.OrderEntity;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.util.SessionUtil;

public class AppUpdateDialog extends BaseDialog implements DialogInterface.OnDismissListener {
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_content) TextView tvContent;
  @BindView(R.id.tvLeft) TextView tvLeft;
  @BindView(R.id.tvRight) public TextView tvRight;
  @BindView(R.id.progressbar) ProgressBar progressbar;
  @BindView(R.id.layoutQR) LinearLayout layoutQR;
  @BindView(R.id.iv_qrcode) ImageView ivQrcode;
  @BindView(R.id.loading_progress) ProgressBar loadingProgress;
  @BindView(R.id.iv_pay_type) ImageView ivPayType;

  AppUpdateEntity updateInfo;

  public AppUpdateDialog(Context context, AppUpdateEntity updateInfo, String leftText, String rightText) {
    super(context, R.layout.dialog_appupdate, R.style.dialog_update);

    this.updateInfo = updateInfo;

    // updateInfo must be non-null, because its title, content and version code are all read from
    // it.
    tvTitle.setText(updateInfo.getTitle());

    String content = updateInfo.getContent();
    if (!TextUtils.isEmpty(content)) {
      // Literal backslash-n pairs in the server text become real line breaks before display.
      content = content.replace("\\n", "\n");
    }
    tvContent.setText(content);
    tvLeft.setText(leftText);
    tvRight.setText(rightText);

    // A forceUpdate value of exactly 99 blocks back-key cancelling; any other value leaves the
    // dialog cancelable.
    if (updateInfo.forceUpdate == 99) {
      setCancelable(false);
    }

    setOnDismissListener(this);
  }

  // Both button actions come from the subclass AppUpdater builds.
  @OnClick(R.id.tvLeft) public void doLeft() {
  }

  @OnClick(R.id.tvRight) public void doRight() {
  }

  /**
   * The bar stays hidden while progress is 0 or less. The first positive value, say 12, makes it
   * visible if it was GONE, and each call sets the value.
   */
  public void setDownloadProgress(int progress) {
    if (progress > 0 && progressbar.getVisibility() == View.GONE) {
      progressbar.setVisibility(View.VISIBLE);
    }
    progressbar.setProgress(progress);
  }

  public void showPayPanel() {
    layoutQR.setVisibility(View.VISIBLE);
    loadingProgress.setVisibility(View.VISIBLE);
    ivPayType.setVisibility(View.GONE);
    requestPayCode(1);
  }

  private void requestPayCode(int payType) {
    String deviceId = DeviceIdUtils.getDeviceId(context);
    User user = SessionUtil.currentUser();
    String token = user == null ? "" : user.getToken();

    ServerApi.createWxOrder(token, deviceId, payType, new JsonCallback<OrderEntity>(context, OrderEntity.class) {
      @Override
      public void onSuccess(OrderEntity entity) {

        try {

          // For a "self" pay type the code URL is loaded directly as an image, with no pay-type
          // icon.
          if ("self".equals(entity.getPayType())) {
            Glide.with(AppUpdateDialog.this.context).load(entity.getCodeUrl()).into(ivQrcode);
            loadingProgress.setVisibility(View.GONE);
            return;
          }


          ivPayType.setVisibility(View.VISIBLE);

          if ("wxpay".equals(entity.getPayType())) {
            ivPayType.setImageResource(R.drawable.ic_wechat);
          } else if ("alipay".equals(entity.getPayType())) {
            ivPayType.setImageResource(R.drawable.ic_alipay);
          }

          // Other pay types have the code URL encoded locally into a QR bitmap. Exceptions here
          // are swallowed, leaving the spinner as it was.
          String qrcode = entity.getCodeUrl();
          Bitmap bm = new com.mylhyl.zxing.scanner.encode.QREncode.Builder(AppUpdateDialog.this.context)
                  .setColor(AppUpdateDialog.this.context.getResources().getColor(R.color.transform)).setContents(qrcode).setMargin(1).build().encodeAsBitmap();
          ivQrcode.setImageBitmap(bm);
          loadingProgress.setVisibility(View.GONE);

        } catch (Exception ignored) {
        }
      }

      @Override
      public void onError(int code, String message) {
        showPayQrcode();
      }
    });
  }

  /**
   * Used when the order request fails. It shows the config's QR image with an icon for pay_type 1
   * or 2, or a bundled QR drawable when no config URL exists, and hides the spinner in both cases.
   */
  private void showPayQrcode() {
    if (IApplication.getInstance().getSystemConfig() != null &&
            !TextUtils.isEmpty(IApplication.getInstance().getSystemConfig().getWx_pay_qrcode())) {
      Glide.with(context).load(IApplication.getInstance().getSystemConfig().getWx_pay_qrcode()).into(ivQrcode);
      ivPayType.setVisibility(View.VISIBLE);
      if (IApplication.getInstance().getSystemConfig().getPay_type() == 1) {
        ivPayType.setImageResource(R.drawable.ic_wechat);
      } else if (IApplication.getInstance().getSystemConfig().getPay_type() == 2) {
        ivPayType.setImageResource(R.drawable.ic_alipay);
      }
    } else {
      ivQrcode.setImageResource(R.drawable.ic_pay_qrcode);
    }
    loadingProgress.setVisibility(View.GONE);
  }


  @Override
  public void onDismiss(DialogInterface dialog) {
    // Runs on every dismissal, cancel included, so the stored version changes even when the user
    // declines.
    AppPrefs.setLastVersion(updateInfo.getVersionCode());
  }

  @Override
  public void show() {
    super.show();
    // The focus request is posted 90 ms later on a Handler bound to the calling thread, rather
    // than made right after super.show().
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        tvLeft.requestFocus();
      }
    }, 90);
  }
}
