/*
 * Builds a settings menu from the bundled mainset.json list: each entry becomes a row, and entries
 * with options get a sub-list whose current choice, read from AppPrefs, is shown beside the row
 * and ticked. Clicking an option moves the tick, saves the value to AppPrefs and, for the player
 * core, decoding and render entries, applies it to the GSY player settings at once. Row clicks go
 * through performItemClick, which opens another dialog or screen, flips an on/off preference, or
 * shows and hides the sub-list.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callevex.tvseries.R;
import com.callevex.tvseries.activity.SourceConfigActivity;
import com.callevex.tvseries.model.DialogFunEntity;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.util.AppUpdater;
import com.callevex.tvseries.util.AssetReader;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class MainSettingDialog extends BaseDialog {

    @BindView(R.id.tvTiltle)
    TextView tvTiltle;
    @BindView(R.id.scrollContaner)
    LinearLayout scrollContaner;


    public MainSettingDialog(Context context) {
        super(context, R.layout.dialog_mainsetting, R.style.dialog_rightmenu);
        addFuncItem();
    }

    /**
     * Entries are matched by their fun text throughout, so an entry renamed in the JSON loses its
     * special handling. Rows and their sub-items are appended to scrollContaner in file order.
     */
    private void addFuncItem() {
        // Menu items come from the bundled "mainset.json" asset
        Type type = new TypeToken<ArrayList<DialogFunEntity>>() {}.getType();
        String json = AssetReader.readAsset(context, "mainset.json");
        List<DialogFunEntity> funcItems = new Gson().fromJson(json, type);

        for (DialogFunEntity funcItem : funcItems) {
            View funcItemView = LayoutInflater.from(context).inflate(R.layout.layout_func_item, null);
            TextView tvFKey = funcItemView.findViewById(R.id.tvFKey);
            TextView tvFSelect = funcItemView.findViewById(R.id.tvFSelect);

            if (funcItem.getList().size() > 0) {
                tvFKey.setText(funcItem.getFun() + " — ");
            } else {
                tvFKey.setText(funcItem.getFun());
            }

            LinearLayout subWap = funcItemView.findViewById(R.id.subFuncWap);

            funcItemView.findViewById(R.id.funcItem).setOnClickListener(new FuncItemClickListener(this, funcItem, tvFKey, tvFSelect, subWap));
            // Holds the label of the current setting; it stays empty when no case matches, which
            // leaves the value blank and ticks no option.
            final String[] selectStr = {""};
            if ("内核选择".equals(funcItem.getFun())) {
                List<DialogFunEntity.ListEntity> list = funcItem.getList();

                int videoType = AppPrefs.getVideoType();
                // There is no break, so when several options share the stored value the last one's
                // text is used.
                for (DialogFunEntity.ListEntity option : list) {
                    if (option.getValue() == videoType) {
                        selectStr[0] = option.getText();
                    }
                }

            } else if ("解码方式".equals(funcItem.getFun())) {
                if (AppPrefs.isMediaCodec()) {
                    selectStr[0] = "硬解码";
                } else {
                    selectStr[0] = "软解码";
                }

            } else if ("渲染方式".equals(funcItem.getFun())) {
                int renderType = AppPrefs.getRenderType();
                if (renderType == GSYVideoType.TEXTURE) {
                    selectStr[0] = "Texture";
                } else if (renderType == GSYVideoType.SUFRACE) {
                    selectStr[0] = "Surface";
                } else if (renderType == GSYVideoType.GLSURFACE) {
                    selectStr[0] = "GSurface";
                }

            } else if ("屏幕比例".equals(funcItem.getFun())) {

                int videoSize = AppPrefs.getVideoSize();
                // Any stored size other than these five shows no value and ticks no option.
                if (videoSize == 0) {
                    selectStr[0] = "默认比例";
                } else if (1 == videoSize) {
                    selectStr[0] = "比例16:9";
                } else if (2 == videoSize) {
                    selectStr[0] = "比例4:3";
                } else if (4 == videoSize) {
                    selectStr[0] = "全屏裁减";
                } else if (-4 == videoSize) {
                    selectStr[0] = "全屏拉伸";
                }

            } else if ("自动换源".equals(funcItem.getFun())) {
                if (AppPrefs.isAutoSource()) {
                    // Toggle rows have no options; when the flag is on, the label gets a
                    // full-width space and the value shows a check mark, and when it is off both
                    // stay plain.
                    tvFKey.setText(funcItem.getFun() + "　");
                    selectStr[0] = "√";
                }
            } else if ("自动内核".equals(funcItem.getFun())) {
                if (AppPrefs.isAutoPlayer()) {
                    tvFKey.setText(funcItem.getFun() + "　");
                    selectStr[0] = "√";
                }
            }

            tvFSelect.setText(selectStr[0]);

            for (DialogFunEntity.ListEntity option : funcItem.getList()) {
                View subFuncItem = LayoutInflater.from(context).inflate(R.layout.layout_func_sitem, null);
                TextView tvSItem = subFuncItem.findViewById(R.id.tv_sitem);
                int value = option.getValue();
                String text = option.getText();

                tvSItem.setText(" — " + text);
                // This is an exact text match: a stored video size of 2 gives 比例4:3, so only the
                // option whose text is exactly 比例4:3 is ticked.
                if (text.equals(selectStr[0])) {
                    tvSItem.setText(" — " + text + " √");
                }

                tvSItem.setOnClickListener(v -> {

                    // Ticks are stripped from all of this row's options before the clicked one is
                    // read, so clicking the already ticked option again still leaves a single
                    // tick.
                    for (int i = 0; i < subWap.getChildCount(); i++) {
                        View subView = subWap.getChildAt(i);
                        TextView tvItem = subView.findViewById(R.id.tv_sitem);
                        tvItem.setText(tvItem.getText().toString().replace(" √", ""));
                    }

                    TextView clickTv = (TextView) v;
                    String clickTvStr = clickTv.getText().toString();
                    clickTv.setText(clickTvStr + " √");
                    // The row's value is the option text without its dash, so " — Surface" becomes
                    // "Surface".
                    tvFSelect.setText(clickTvStr.replace(" — ", ""));


                    if ("内核选择".equals(funcItem.getFun())) {
                        AppPrefs.setVideoType(value);
                        // Values 0, 2 and 4 pick a player manager; any other value is still saved
                        // but leaves the current manager unchanged.
                        switch (value) {
                            case 0:
                                PlayerFactory.setPlayManager(IjkPlayerManager.class);
                                break;
                            case 2:
                                PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                                break;
                            case 4:
                                PlayerFactory.setPlayManager(SystemPlayerManager.class);
                                break;
                        }
                    } else if ("解码方式".equals(funcItem.getFun())) {
                        // Only value 1 turns MediaCodec decoding and texture on; any other value
                        // turns both off.
                        boolean mediaCodec = value == 1;
                        AppPrefs.setMediaCodec(mediaCodec);

                        if (mediaCodec) {
                            GSYVideoType.enableMediaCodec();
                            GSYVideoType.enableMediaCodecTexture();
                        } else {
                            GSYVideoType.disableMediaCodec();
                            GSYVideoType.disableMediaCodecTexture();
                        }
                    } else if ("渲染方式".equals(funcItem.getFun())) {
                        AppPrefs.setRenderType(value);
                        // The value is applied unchanged, so this entry's JSON values need to be
                        // the GSYVideoType constants that the label lookup above compares against.
                        GSYVideoType.setRenderType(value);
                    } else if ("屏幕比例".equals(funcItem.getFun())) {
                        // Screen ratio is only saved here; this dialog does not apply it to
                        // playback.
                        AppPrefs.setVideoSize(value);
                    }

                });

                subWap.addView(subFuncItem);
            }
            scrollContaner.addView(funcItemView);
        }
    }

    /**
     * Dispatches by fun text. Three entries open a dialog, run an update check, or close this menu
     * and start SourceConfigActivity. Two flip a boolean preference and redraw the row the way
     * addFuncItem does. All the rest show or hide the sub-list.
     */
    private void onItemClick(DialogFunEntity funcItem, TextView tvFKey, TextView tvFSelect, LinearLayout subWap, View view) {
        if ("设备信息".equals(funcItem.getFun())) {
            new DeviceInfoDialog(context).show();
        } else if ("检查更新".equals(funcItem.getFun())) {
            AppUpdater.checkUpdateIfEnabled(context, true);
        } else if ("资源配置".equals(funcItem.getFun())) {
            dismiss();
            context.startActivity(new Intent(context, SourceConfigActivity.class));
        } else if ("自动换源".equals(funcItem.getFun())) {
            if (AppPrefs.isAutoSource()) {
                AppPrefs.setAutoSource(false);
                tvFKey.setText(funcItem.getFun());
                tvFSelect.setText("");
            } else {
                AppPrefs.setAutoSource(true);
                tvFKey.setText(funcItem.getFun() + "　");
                tvFSelect.setText("√");
            }
        } else if ("自动内核".equals(funcItem.getFun())) {
            if (AppPrefs.isAutoPlayer()) {
                AppPrefs.setAutoPlayer(false);
                tvFKey.setText(funcItem.getFun());
                tvFSelect.setText("");
            } else {
                AppPrefs.setAutoPlayer(true);
                tvFKey.setText(funcItem.getFun() + "　");
                tvFSelect.setText("√");
            }
        } else {
            // Rows without options also land here and toggle an empty sub-list.
            if (subWap.getVisibility() == View.GONE) {
                subWap.setVisibility(View.VISIBLE);
            } else {
                subWap.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No id is given here; the binding class routes clicks on dialogHoldView to this method.
     */
    @OnClick()
    public void doDismiss() {
        dismiss();
    }

    /**
     * Public entry point that forwards to the private onItemClick.
     */
    public void performItemClick(DialogFunEntity funcItem, TextView tvFKey, TextView tvFSelect, LinearLayout subWap, View view) {
        onItemClick(funcItem, tvFKey, tvFSelect, subWap, view);
    }
}
