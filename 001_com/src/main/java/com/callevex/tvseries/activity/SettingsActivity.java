/*
 * Settings screen that shows the stored player options from AppPrefs and saves every change as
 * soon as it is made. initSettings first checks the radio buttons and check boxes from the stored
 * values and only then attaches the listeners, so loading the screen does not write the
 * preferences back. Kernel choices map to a player manager in PlayerFactory and a stored video
 * type code, the decoder choice toggles GSYVideoType's media codec flags, and the other two check
 * boxes save their state directly. Two more views open the update check and, for logged-in users
 * only, the user info dialog.
 */
package com.callevex.tvseries.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.lib.util.ToastUtils;
import com.callevex.tvseries.R;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.util.AppUpdater;
import com.callevex.tvseries.util.SessionUtil;
import com.callevex.tvseries.view.SimpleZoomView;
import com.callevex.tvseries.view.dialog.UserInfoDialog;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class SettingsActivity extends CommonActivity {

    @BindView(R.id.nh1)
    RadioButton nh1;
    @BindView(R.id.nh2)
    RadioButton nh2;
    @BindView(R.id.nh3)
    RadioButton nh3;
    @BindView(R.id.jm1)
    RadioButton jm1;
    @BindView(R.id.jm2)
    RadioButton jm2;
    @BindView(R.id.rgNeihe)
    RadioGroup rgNeihe;
    @BindView(R.id.rgJiema)
    RadioGroup rgJiema;
    @BindView(R.id.viewCheck)
    SimpleZoomView viewCheck;
    @BindView(R.id.ckTipNh)
    CheckBox ckTipNh;
    @BindView(R.id.handCheck)
    CheckBox handCheck;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    private void initSettings() {
        // Stored codes are 0, 2 and 4; any other value leaves all kernel buttons unchecked and
        // unfocused.
        int videoType = AppPrefs.getVideoType();
        if (videoType == 0) {
            nh1.setChecked(true);
            nh1.requestFocus();
        } else if (2 == videoType) {
            nh2.setChecked(true);
            nh2.requestFocus();
        } else if (4 == videoType) {
            nh3.setChecked(true);
            nh3.requestFocus();
        }
        if (AppPrefs.isMediaCodec()) {
            jm1.setChecked(true);
        } else {
            jm2.setChecked(true);
        }
        ckTipNh.setChecked(AppPrefs.isVideoTypeTip());
        handCheck.setChecked(AppPrefs.isHandVerify());
        rgNeihe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // type starts at 0, so an id that matches no case stores 0 without changing the
                // player manager.
                int type = 0;
                switch (checkedId) {
                    case R.id.nh1:
                        // Code 0 selects the Ijk player, 2 the Exo2 player and 4 the system
                        // player, matching the checks above.
                        PlayerFactory.setPlayManager(IjkPlayerManager.class);
                        break;
                    case R.id.nh2:
                        type = 2;
                        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                        break;
                    case R.id.nh3:
                        type = 4;
                        PlayerFactory.setPlayManager(SystemPlayerManager.class);
                        break;
                }
                AppPrefs.setVideoType(type);
            }
        });
        rgJiema.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.jm1:
                        // Hardware decoding turns on both the media codec and its texture mode;
                        // the software choice turns both off.
                        GSYVideoType.enableMediaCodec();
                        GSYVideoType.enableMediaCodecTexture();
                        break;
                    case R.id.jm2:
                        GSYVideoType.disableMediaCodec();
                        GSYVideoType.disableMediaCodecTexture();
                        break;
                }
                // Saves the state that GSYVideoType reports after the switch, not the checked
                // button.
                AppPrefs.setMediaCodec(GSYVideoType.isMediaCodec());
            }
        });
        ckTipNh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setVideoTypeTip(isChecked);
            }
        });
        handCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setHandVerify(isChecked);
            }
        });
        viewCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUpdater.checkUpdateIfEnabled(activity, true);
            }
        });
        findViewById(R.id.viewUserInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user info dialog opens only for a logged-in session; otherwise a toast is
                // shown.
                if (!SessionUtil.isLoggedIn()) {
                    ToastUtils.showToast("你还未登陆！");
                    return;
                }
                new UserInfoDialog(activity).show();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        initSettings();
    }
}
