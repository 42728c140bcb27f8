/*
 * Shows a payment QR code and waits for the order to be paid. The constructor asks the server for
 * an order. On success the code is either loaded as an image (pay type "self") or encoded from
 * codeUrl into a bitmap, and in the second case orderPoller starts repeated checkOrderState calls
 * against orderSn. Any failure falls back to showDefaultQrcode. A paid order upgrades the saved
 * user to VIP, posts VipChangedEvent and dismisses; onDismiss stops polling and, for fromPlayer 1
 * without payment, opens a NoticeDialog.
 */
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

import com.bumptech.glide.Glide;
import com.lib.util.DeviceIdUtils;
import com.lib.util.ToastUtils;
import com.lib.net.JsonCallback;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.OrderEntity;
import com.callevex.tvseries.model.OrderInfoEntity;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.util.AppUpdater;
import com.callevex.tvseries.util.DelayedRunner;
import com.callevex.tvseries.util.SessionUtil;
import com.callevex.tvseries.event.VipChangedEvent;
import com.callevex.tvseries.api.ServerApi;

import org.greenrobot.eventbus.EventBus;

public class ContributeDialog extends BaseDialog implements DialogInterface.OnDismissListener {

    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.loading_progress)
    ProgressBar loadingProgress;
    @BindView(R.id.iv_pay_type)
    ImageView ivPayType;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Set only from a non-"self" order reply; for "self" or a failed order it stays empty.
     */
    String orderSn = "";
    /**
     * showing runs from show() to onDismiss and gates each poll tick; paid is set only when
     * checkOrderState sees state 1, and onDismiss reads it.
     */
    boolean showing, paid;
    int fromPlayer;

    /**
     * A tick runs one status check only while showing is true; a tick while hidden, including one
     * that lands before show(), does nothing and schedules no next tick, so polling ends there.
     */
    DelayedRunner orderPoller = new DelayedRunner(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (showing) {
                checkOrderState();
            }
        }
    });

    public ContributeDialog(Context ctx, int fromPlayer) {
        super(ctx, R.layout.dialog_contribute, R.style.dialog_login);
        this.fromPlayer = fromPlayer;
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        loadPayOrder(1);
    }

    private void loadPayOrder(int kind) {
        String deviceId = DeviceIdUtils.getDeviceId(context);
        User user = SessionUtil.currentUser();
        // Without a signed-in user the order is still requested, with an empty token alongside the
        // device id.
        String userToken = user != null ? user.getToken() : "";
        ServerApi.createWxOrder(userToken, deviceId, kind, new JsonCallback<OrderEntity>(context, OrderEntity.class) {
            @Override
            public void onError(int code, String msg) {
                orderPoller.cancel();
                showDefaultQrcode();
            }

            @Override
            public void onSuccess(OrderEntity entity) {
                try {
                    // For "self" codeUrl is loaded as an image; no orderSn is stored and no
                    // polling starts.
                    if ("self".equals(entity.getPayType())) { // 为直接显示二维码
                        Glide.with(context).load(entity.getCodeUrl()).into(ivQrcode);
                        loadingProgress.setVisibility(View.GONE);
                        return ;
                    }

                    // Pay types other than wxpay and alipay make the icon visible with its
                    // existing image and leave the title as is.
                    ivPayType.setVisibility(View.VISIBLE);
                    if ("wxpay".equals(entity.getPayType())) {
                        ivPayType.setImageResource(R.drawable.ic_wechat);
                        tvTitle.setText("微信，扫一扫");
                    } else if ("alipay".equals(entity.getPayType())) {
                        ivPayType.setImageResource(R.drawable.ic_alipay);
                        tvTitle.setText("支付宝，扫一扫");
                    }
                    orderSn = entity.getOrderSn();
                    String codeUrl = entity.getCodeUrl();
                    // Encodes codeUrl as a QR bitmap with margin 1 in the R.color.transform
                    // colour; any exception here goes to the fallback in the catch.
                    Bitmap mBitmap = new com.mylhyl.zxing.scanner.encode.QREncode.Builder(context)
                            .setColor(context.getResources().getColor(R.color.transform))
                            .setContents(codeUrl).setMargin(1).build().encodeAsBitmap();
                    ivQrcode.setImageBitmap(mBitmap);
                    loadingProgress.setVisibility(View.GONE);
                    // Starts the poll loop; later ticks come from checkOrderState rescheduling
                    // itself.
                    orderPoller.postDelayed(1000);
                } catch (Exception e) {
                    orderPoller.cancel();
                    showDefaultQrcode();
                }
            }
        });
    }

    private void checkOrderState() {
        ServerApi.getOrderInfo(orderSn, new JsonCallback<OrderInfoEntity>(context, OrderInfoEntity.class) {
            @Override
            public void onSuccess(OrderInfoEntity entity) {
                // State 1 ends the loop; any other state schedules another check.
                if (entity.getState() == 1) { // 支付成功
                    ToastUtils.show("感谢支持！！");
                    User user = SessionUtil.currentUser();
                    if (user != null) {
                        user.setVip(1);
                        SessionUtil.saveUser(user);
                    }

                    EventBus.getDefault().post(new VipChangedEvent());

                    AppUpdater.checkUpdateManually(context);
                    // paid is set before dismiss() so onDismiss sees it and skips the
                    // NoticeDialog.
                    paid = true;
                    dismiss();
                } else {
                    orderPoller.postDelayed(1000);
                }
            }
        });
    }

    /**
     * Uses the configured QR image when the config has one, with ic_pay_qrcode if it fails to
     * load; otherwise only the bundled image. Pay type 1 shows WeChat, 2 Alipay, others leave the
     * icon as is.
     */
    private void showDefaultQrcode() {
        if (IApplication.getInstance().getSystemConfig() != null
                && !TextUtils.isEmpty(IApplication.getInstance().getSystemConfig().getWx_pay_qrcode())) {
            Glide.with(context)
                    .load(IApplication.getInstance().getSystemConfig().getWx_pay_qrcode())
                    .error(R.drawable.ic_pay_qrcode)
                    .into(ivQrcode);
            ivPayType.setVisibility(View.VISIBLE);
            if (IApplication.getInstance().getSystemConfig().getPay_type() == 1) {
                ivPayType.setImageResource(R.drawable.ic_wechat);
            } else if (IApplication.getInstance().getSystemConfig().getPay_type() == 2){
                ivPayType.setImageResource(R.drawable.ic_alipay);
            }
        } else {
            ivQrcode.setImageResource(R.drawable.ic_pay_qrcode);
        }
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A tick already queued after this point is ignored because showing is now false.
        showing = false;
        orderPoller.cancel();

        // Example: fromPlayer 1 closed without paying opens NoticeDialog(context, 1); after
        // payment, or for any other fromPlayer, nothing more happens.
        if (!paid && fromPlayer == 1) {
            new NoticeDialog(context, 1).show();
        }
    }

    @Override
    public void show() {
        super.show();
        showing = true;
    }
}
