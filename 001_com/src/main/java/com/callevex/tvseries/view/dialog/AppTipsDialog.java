/*
 * Shows a tips dialog built from an AppTipsEntity and, when the left button is pressed, turns it
 * into a payment panel. The left click reveals the QR area with a spinner and asks the server for
 * an order. On success it either loads a ready QR image or encodes the order's code URL into a QR
 * bitmap. On error it falls back to a QR image from the system config, or to a bundled one. The
 * right button only dismisses.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.callevex.tvseries.model.AppTipsEntity;
import com.callevex.tvseries.model.OrderEntity;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.util.SessionUtil;

public class AppTipsDialog extends BaseDialog {
  @BindView(R.id.iv_image) ImageView ivImage;
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_content) TextView tvContent;
  @BindView(R.id.tvLeft) TextView tvLeft;
  @BindView(R.id.tvRight) TextView tvRight;
  @BindView(R.id.layoutQR) LinearLayout layoutQR;
  @BindView(R.id.iv_qrcode) ImageView ivQrcode;
  @BindView(R.id.loading_progress) ProgressBar loadingProgress;
  @BindView(R.id.iv_pay_type) ImageView ivPayType;

  /**
   * The bound view fields are used right after the super call, so they must already be set by
   * then.
   */
  public AppTipsDialog(Context context, AppTipsEntity tips) {
    super(context, R.layout.dialog_apptips, R.style.dialog_update);

    tvTitle.setText(tips.getTitle());

    String content = tips.getContent();
    if (!TextUtils.isEmpty(content)) {
      // Turns literal backslash-n pairs sent in the text into real line breaks, so the four
      // characters a, backslash, n, b show as two lines.
      content = content.replace("\\n", "\n");
    }
    tvContent.setText(content);

    // The image view is only made visible when an image URL is given; otherwise it keeps its
    // layout visibility.
    if (!TextUtils.isEmpty(tips.getImage())) {
      ivImage.setVisibility(View.VISIBLE);
      Glide.with(context).load(tips.getImage()).placeholder(R.drawable.ic_placeholder).into(ivImage);
    }

    // Empty button labels leave the layout's own text in place.
    if (!TextUtils.isEmpty(tips.getLeftText())) {
      tvLeft.setText(tips.getLeftText());
    }

    if (!TextUtils.isEmpty(tips.getRightText())) {
      tvRight.setText(tips.getRightText());
    }
  }

  @OnClick(R.id.tvLeft) public void doLeft() {
    layoutQR.setVisibility(View.VISIBLE);
    loadingProgress.setVisibility(View.VISIBLE);
    ivPayType.setVisibility(View.GONE);
    requestPayCode(1);
  }

  private void requestPayCode(int payType) {
    String deviceId = DeviceIdUtils.getDeviceId(context);
    User user = SessionUtil.currentUser();
    // With no logged-in user an empty token is sent.
    String token = user == null ? "" : user.getToken();

    ServerApi.createWxOrder(token, deviceId, payType, new JsonCallback<OrderEntity>(context, OrderEntity.class) {
      @Override
      public void onSuccess(OrderEntity entity) {

        try {

          // For a "self" pay type the code URL is treated as an image URL and loaded directly, and
          // no pay-type icon is shown.
          if ("self".equals(entity.getPayType())) {
            Glide.with(AppTipsDialog.this.context).load(entity.getCodeUrl()).into(ivQrcode);
            loadingProgress.setVisibility(View.GONE);
            return;
          }


          ivPayType.setVisibility(View.VISIBLE);

          if ("wxpay".equals(entity.getPayType())) {
            ivPayType.setImageResource(R.drawable.ic_wechat);
          } else if ("alipay".equals(entity.getPayType())) {
            ivPayType.setImageResource(R.drawable.ic_alipay);
          }

          // Other pay types get their code URL encoded locally into a QR bitmap. An exception
          // anywhere in this block is swallowed and the views stay as they were.
          String qrcode = entity.getCodeUrl();
          Bitmap bm = new com.mylhyl.zxing.scanner.encode.QREncode.Builder(AppTipsDialog.this.context)
                  .setColor(AppTipsDialog.this.context.getResources().getColor(R.color.transform)).setContents(qrcode).setMargin(1).build().encodeAsBitmap();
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

  @OnClick(R.id.tvRight) public void doRight() {
    dismiss();
  }
}
