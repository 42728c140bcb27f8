/*
 * Shows a randomly chosen image ad of type play, loaded with Glide from the ad list stored in
 * AppPrefs. The constructor wires the close and image clicks and, if no ads are stored, requests
 * the play list from the server and stores it on success. show opens the dialog only when a stored
 * play ad exists. Tapping the image opens that ad's target with a view intent.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lib.net.JsonCallback;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.R;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.AdEntity;
import com.callevex.tvseries.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class PlayAdDialog extends BaseDialog {

    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_image)
    ImageView iv_image;

    /**
     * Set only by pickRandomAd; it stays null until show has found an ad, so image clicks before
     * then do nothing.
     */
    AdEntity currentAd;

    public PlayAdDialog(Context context) {
        super(context, R.layout.dialog_play, R.style.dialog_comm);
        bindClickListeners();
        loadAds();
    }

    private void loadAds() {
        // Fetches only when nothing is stored; a non-empty stored list is reused and not refreshed
        // here.
        if (AppPrefs.getAdImages() == null || AppPrefs.getAdImages().size() == 0) {
            ServerApi.getAdList("play", new JsonCallback<AdEntity>(IApplication.getInstance(), AdEntity.class) {
                @Override
                public void onSuccessList(List<AdEntity> list, boolean cache) {
                    AppPrefs.setAdImages(list);
                }
            });
        }
    }

    private void bindClickListeners() {
        iv_close.setOnClickListener(v -> onCloseClick(v));
        iv_image.setOnClickListener(v -> onImageClick(v));
    }

    private void onCloseClick(View v) {
        closeDialog();
    }

    private void onImageClick(View v) {
        if (currentAd == null) {
            return;
        }

        if (!TextUtils.isEmpty(currentAd.target)) {
            Uri webpage = Uri.parse(currentAd.target);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            context.startActivity(intent);
        }
    }

    private boolean pickRandomAd() {
        List<AdEntity> ads = AppPrefs.getAdImages();
        if (ads != null && ads.size() > 0) {
            List<AdEntity> list = new ArrayList<>();
            for (AdEntity it : ads) {
                if ("play".equals(it.type)) {
                    list.add(it);
                }
            }

            if (list.size() > 0) {
                // Picks a uniform index in 0..size-1: with 3 ads and a random value of 0.7, 0.7 ×
                // 3 = 2.1, which floors to 2.
                currentAd = list.get((int) Math.floor(Math.random() * list.size()));
                Glide.with(context).load(currentAd.image).into(iv_image);
                return true;
            }
        }
        return false;
    }

    public void closeDialog() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // These keys close the dialog and are consumed; every other key falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 234) {
            closeDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void show() {
        // When no stored ad has type play, the dialog stays hidden.
        if (pickRandomAd()) {
            super.show();
        }
    }
}
