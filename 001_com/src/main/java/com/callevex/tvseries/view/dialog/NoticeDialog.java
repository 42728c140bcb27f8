/*
 * Shows a QR code loaded from the server for one ad and polls that ad's status until the server
 * reports it done. It then closes the dialog and may start an app download. The constructor binds
 * the views and requests the ad state. Its success callback fills the title and image, then
 * schedules the first status poll. Each poll reposts itself while the status stays false. On
 * phones, a button fetches replacement text and state, and a click opens a web URL carrying the
 * ad's scheme. Dismissing the dialog cancels any pending poll.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.lib.util.ToastUtils;
import com.lib.net.JsonCallback;
import com.callevex.tvseries.R;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.AdStateEntity;
import com.callevex.tvseries.model.AppUpdateEntity;
import com.callevex.tvseries.util.AppUpdater;
import com.callevex.tvseries.util.DelayedRunner;

import java.net.URLEncoder;

/**
 * 广告状态界面：显示二维码并轮询直到广告观看完成
 */
public class NoticeDialog extends BaseDialog implements DialogInterface.OnDismissListener {
    ImageView qrCodeView;
    TextView phoneButton;
    TextView titleView;
    ProgressBar loadingProgress;

    /**
     * Latest server response; read by pollAdStatus for scene and by openScheme for scheme and
     * webUrl.
     */
    AdStateEntity adState;
    /**
     * Each tick runs one status poll. The first tick comes 1000 ms after the state loads, then
     * every 2200 ms while the status stays false and the dialog shows.
     */
    DelayedRunner timer = new DelayedRunner(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pollAdStatus();
        }
    });
    int adId;

    public NoticeDialog(Context context, int adId) {
        super(context, R.layout.dialog_ad_status, R.style.dialog_login);
        this.adId = adId;
        // Touches outside do not close the dialog, so it stays until the status succeeds or it is
        // dismissed another way.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        // Must precede loadAdState, which sets loadingProgress visible and would hit a null view
        // otherwise.
        bindViews();
        loadAdState();
    }

    private void loadAdState() {
        loadingProgress.setVisibility(View.VISIBLE);
        ServerApi.getAdQrCode(adId, new JsonCallback<AdStateEntity>(context, AdStateEntity.class) {
            @Override
            public void onError(int status, String msg) {
                // No state means no polling; the spinner stays visible because it is hidden only
                // on success.
                timer.cancel();
            }

            @Override
            public void onSuccess(AdStateEntity data) {
                try {
                    adState = data;
                    if (!TextUtils.isEmpty(data.showTxt)) {
                        // The server text holds a literal backslash-n pair, which becomes a real
                        // line break, so "a\nb" shows as two lines.
                        String title = data.showTxt.replace("\\n", "\n");
                        titleView.setText(title);
                    }

                    String base64 = data.image;
                    // Only the second comma-separated segment is decoded; a string without a comma
                    // leaves the image unchanged.
                    if (!TextUtils.isEmpty(base64) && base64.contains(",")) {
                        byte[] bytes = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        qrCodeView.setImageBitmap(bitmap);
                    }
                    loadingProgress.setVisibility(View.GONE);
                    // Polling starts only after adState is set, because pollAdStatus reads
                    // adState.scene, and only while the dialog shows: a closed one never polls.
                    if (isShowing()) timer.postDelayed(1000);
                    if (PhoneUtils.isPhone() && data.showBtn) {
                        showPhoneButton();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void pollAdStatus() {
        // adState may since have been replaced by the getAdScheme response, so scene comes from
        // whichever response arrived last.
        ServerApi.getAdState(adState.scene, new JsonCallback<AdStateEntity>(context, AdStateEntity.class) {
            @Override
            public void onSuccess(AdStateEntity data) {
                // A true status stops polling because nothing is reposted.
                if (data.status) {
                    ToastUtils.show("广告观看成功！！");
                    // Dismissing fires onDismiss, which cancels the timer before the download
                    // check runs.
                    dismiss();
                    AppUpdateEntity appUpdate = data.appUpdate;
                    // The APK download starts only when the response carries update data and
                    // AppUpdater.dialog is set.
                    if (appUpdate != null && AppUpdater.dialog != null) {
                        AppUpdater.downloadApk(context, appUpdate);
                    }
                } else if (isShowing())
                    timer.postDelayed(2200);
            }
        });
    }

    private void showPhoneButton() {
        //调用接口获取弹层文字
        ServerApi.getAdScheme(adId, new JsonCallback<AdStateEntity>(context, AdStateEntity.class) {
            @Override
            public void onSuccess(AdStateEntity data) {
                adState = data;
                if (!TextUtils.isEmpty(data.showTxt)) {
                    String title = data.showTxt.replace("\\n", "\n");
                    titleView.setText(title);
                }
            }
        });
        // The button becomes clickable before getAdScheme returns, so an early click uses the
        // adState from the first load.
        phoneButton.setVisibility(View.VISIBLE);
        // Clicks route to openScheme, which reads whichever adState is current at click time.
        phoneButton.setOnClickListener(this::openScheme);
    }

    private void bindViews() {
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        titleView = (TextView) findViewById(R.id.tv_title);
        qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        phoneButton = (TextView) findViewById(R.id.tv_phone_btn);
    }

    private void openScheme(View view) {
        // An empty or null scheme makes the click do nothing.
        if (TextUtils.isEmpty(adState.scheme)) return;
        Intent start = new Intent();
        start.setAction(Intent.ACTION_VIEW);
        // The scheme is URL-encoded as a query value, so "a b/c" becomes "?scheme=a+b%2Fc" after
        // webUrl.
        start.setData(Uri.parse(adState.webUrl + "?scheme=" + URLEncoder.encode(adState.scheme)));
        context.startActivity(start);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes the pending tick so no poll runs after the dialog closes.
        timer.cancel();
    }
}
