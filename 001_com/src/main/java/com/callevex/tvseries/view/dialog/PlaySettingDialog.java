/*
 * Builds a right-side playback settings menu and turns its clicks and D-pad presses into stored
 * preferences and PlaySettingListener callbacks. initViews reads playset.json from assets into
 * option groups and adds one expandable row per group, showing the group's current value taken
 * from AppPrefs. It then appends fixed rows for speed, skip-start seconds, skip-end seconds and
 * retry. Option clicks go to a SubItemClickListener that holds this dialog, the group and the
 * option's value, and selectOption forwards a selection to applySelection. The speed and skip
 * fields mirror AppPrefs and change only through the step methods, which both the arrow views and
 * onKeyDown call.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callevex.tvseries.R;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.model.DialogFunEntity;
import com.callevex.tvseries.util.AssetReader;
import com.callevex.tvseries.util.TimeFormatter;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlaySettingDialog extends BaseDialog {

    /**
     * The view binding writes these fields directly, so they must not become private.
     */
    @BindView(R.id.tvTiltle)
    TextView tvTiltle;
    /**
     * Receives every row in the order initViews adds them: the JSON groups first, then speed, skip
     * start, skip end and retry.
     */
    @BindView(R.id.scrollContaner)
    LinearLayout scrollContaner;
    /**
     * Called for player, codec, screen-ratio, speed and retry changes.
     */
    PlaySettingListener listener;

    TextView speedText;
    /**
     * These row views are created in initViews; onKeyDown checks their focus, so they must exist
     * before any key event arrives.
     */
    View speedView;
    TextView skipStartText;
    /**
     * Seconds, read from AppPrefs when the dialog is created and written back on every step of 5
     * within 0 to 1800.
     */
    int skipStartTime = AppPrefs.getSkipStart();
    View skipStartView;
    TextView skipEndText;
    /**
     * Same rules as skipStartTime, for the end of the episode.
     */
    int skipEndTime = AppPrefs.getSkipEnd();
    View skipEndView;
    View retryView;
    /**
     * Placeholder until initViews loads the stored speed; it changes in 0.25 steps between 0.5 and
     * 3.
     */
    float speed = 1.0f;

    public PlaySettingDialog(Context context, PlaySettingListener listener) {
        super(context, R.layout.dialog_playsetting, R.style.dialog_rightmenu);
        this.listener = listener;
        // Builds every row once; onKeyDown relies on the speed and skip views it creates.
        initViews();
    }

    /**
     * Lowers the skip-end time by 5 seconds, shows it and stores it in AppPrefs; at 0 or below it
     * changes nothing, so 10 becomes 5, then 0, then stays. It returns true even at the limit, so
     * onKeyDown reports the D-pad press as handled.
     */
    private boolean decreaseSkipEnd() {
        if (skipEndTime <= 0) return true;
        skipEndTime -= 5;
        skipEndText.setText(TimeFormatter.formatSeconds(skipEndTime));
        AppPrefs.setSkipEnd(skipEndTime);
        return true;
    }

    /**
     * The upward step is capped, so from a multiple of 5 the highest value is 1800: 1795 becomes
     * 1800, and further presses do nothing.
     */
    private boolean increaseSkipEnd() {
        if (skipEndTime >= 1800) return true;
        skipEndTime += 5;
        skipEndText.setText(TimeFormatter.formatSeconds(skipEndTime));
        AppPrefs.setSkipEnd(skipEndTime);
        return true;
    }

    private void initViews() {

        // The TypeToken keeps the generic element type, so Gson builds DialogFunEntity objects
        // rather than untyped maps.
        Type type = new TypeToken<ArrayList<DialogFunEntity>>() {
        }.getType();
        String json = AssetReader.readAsset(context, "playset.json");
        List<DialogFunEntity> list = new Gson().fromJson(json, type);
        for (DialogFunEntity item : list) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_func_item, null);
            TextView tvSitem;
            final LinearLayout subFuncWap = v.findViewById(R.id.subFuncWap);
            View funcItem = v.findViewById(R.id.funcItem);
            // Clicking the group row toggles its option list between shown and GONE; each lambda
            // captures its own row's subFuncWap.
            funcItem.setOnClickListener(view -> {
                if (subFuncWap.getVisibility() == View.GONE) {
                    subFuncWap.setVisibility(View.VISIBLE);
                } else {
                    subFuncWap.setVisibility(View.GONE);
                }
            });
            TextView tvFKey = v.findViewById(R.id.tvFKey);
            tvFKey.setText(item.getFun() + " — ");

            TextView tvValue = v.findViewById(R.id.tvFSelect);
            String value = "";
            // Works out the label of the group's current value. That label must equal an option's
            // text exactly for the option to get the check mark below. Either of two group names
            // selects the player core by video type. A group with no branch here, or a stored
            // value with no label, leaves the label empty.
            if ("内核选择".equals(item.getFun()) || "播放器".equals(item.getFun())) {
                List<DialogFunEntity.ListEntity> subs = item.getList();
                int videoType = AppPrefs.getVideoType();
                // If several options share the stored value, the text of the last one wins.
                for (DialogFunEntity.ListEntity sub : subs) {
                    if (sub.getValue() == videoType) {
                        value = sub.getText();
                    }
                }
            } else if ("解码方式".equals(item.getFun())) {
                // Only two labels: hardware decoding when MediaCodec is on, software decoding
                // otherwise.
                value = AppPrefs.isMediaCodec() ? "硬解码" : "软解码";
            } else if ("渲染方式".equals(item.getFun())) {
                int renderType = AppPrefs.getRenderType();
                // These labels must match the render option texts in playset.json for the check
                // mark to appear.
                if (renderType == GSYVideoType.TEXTURE) {
                    value = "Texture";
                } else if (renderType == GSYVideoType.SUFRACE) {
                    value = "Surface";
                } else if (renderType == GSYVideoType.GLSURFACE) {
                    value = "GSurface";
                }
            } else if ("屏幕比例".equals(item.getFun())) {
                // Maps the stored size code to its label, for example 2 gives the 4:3 label; codes
                // other than 0, 1, 2, 4 and -4 leave it empty.
                int videoSize = AppPrefs.getVideoSize();
                if (videoSize == 0) {
                    value = "默认比例";
                } else if (1 == videoSize) {
                    value = "比例16:9";
                } else if (2 == videoSize) {
                    value = "比例4:3";
                } else if (4 == videoSize) {
                    value = "全屏裁减";
                } else if (-4 == videoSize) {
                    value = "全屏拉伸";
                }
            }
            tvValue.setText(value);

            // Adds one clickable line per option, each prefixed with a dash. The option whose text
            // equals the current label gets a trailing check mark, which applySelection later
            // strips and reassigns.
            for (DialogFunEntity.ListEntity option : item.getList()) {
                View optionView = LayoutInflater.from(context).inflate(R.layout.layout_func_sitem, null);
                tvSitem = optionView.findViewById(R.id.tv_sitem);
                int optionValue = option.getValue();
                String optionText = option.getText();
                tvSitem.setText(" — " + optionText);
                if (optionText.equals(value)) {
                    tvSitem.setText(" — " + optionText + " √");
                }
                // The listener gets this dialog, the group container, the entity, the option's
                // value and the group's value text, which are the same arguments selectOption
                // takes apart from the clicked view.
                tvSitem.setOnClickListener(new SubItemClickListener(this, subFuncWap, item, optionValue, tvValue));
                subFuncWap.addView(optionView);
            }
            scrollContaner.addView(v);
        }

        //speed
        speed = AppPrefs.getSpeedPlay();
        // Speed shows as x, the float and the times suffix, so 1.25 shows as x1.25 followed by the
        // suffix.
        speedView = LayoutInflater.from(context).inflate(R.layout.layout_func_speed, null);
        speedText = speedView.findViewById(R.id.tvSpeed);
        speedText.setText("x" + speed + "倍");
        // The arrow views call the same step methods as the D-pad keys in onKeyDown.
        View spdLeft = speedView.findViewById(R.id.speedLeft);
        spdLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseSpeed();
            }
        });
        View spdRight = speedView.findViewById(R.id.speedRight);
        spdRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseSpeed();
            }
        });
        scrollContaner.addView(speedView);

        //skip start
        skipStartView = LayoutInflater.from(context).inflate(R.layout.layout_func_skipstart, null);
        skipStartText = skipStartView.findViewById(R.id.tvSkipStart);
        View startLeft = skipStartView.findViewById(R.id.startLeft);
        startLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseSkipStart();
            }
        });
        View startRight = skipStartView.findViewById(R.id.startRight);
        startRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseSkipStart();
            }
        });
        skipStartText.setText(TimeFormatter.formatSeconds(skipStartTime));
        scrollContaner.addView(skipStartView);

        //skip end
        skipEndView = LayoutInflater.from(context).inflate(R.layout.layout_func_skipend, null);
        skipEndText = skipEndView.findViewById(R.id.tvSkipEnd);
        View endLeft = skipEndView.findViewById(R.id.endLeft);
        endLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseSkipEnd();
            }
        });
        View endRight = skipEndView.findViewById(R.id.endRight);
        endRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseSkipEnd();
            }
        });
        skipEndText.setText(TimeFormatter.formatSeconds(skipEndTime));
        scrollContaner.addView(skipEndView);
        //retryPlay
        retryView = LayoutInflater.from(context).inflate(R.layout.layout_func_retryplay, null);
        // The dialog is dismissed before onReload runs, so the player restarts with the menu
        // closed.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onReload();
            }
        });
        scrollContaner.addView(retryView);
    }

    /**
     * First strips the check mark from every option line in the group, then adds it to the clicked
     * view v, which is cast and so must be a TextView. clickTvStr is read before the mark is
     * added, so it holds only the dash and the text.
     */
    private void applySelection(LinearLayout subFuncWap, DialogFunEntity item, int optionValue, TextView tvValue, View v) {
        for (int i = 0; i < subFuncWap.getChildCount(); i++) {
            View subView = subFuncWap.getChildAt(i);
            TextView tvItem = subView.findViewById(R.id.tv_sitem);
            String s = tvItem.getText().toString().replace(" √", "");
            tvItem.setText(s);
        }
        TextView clickTv = (TextView) v;
        String clickTvStr = clickTv.getText().toString();
        clickTv.setText(clickTvStr + " √");

        // Player and codec changes close the menu before notifying the listener, and this dialog
        // does not write either one to AppPrefs. Render type is stored and applied to GSYVideoType
        // at once, with no callback. The screen ratio updates the shown value and notifies the
        // listener while the menu stays open.
        if ("内核选择".equals(item.getFun()) || "播放器".equals(item.getFun())) {
            dismiss();
            listener.onPlayerChanged(optionValue);
        } else if ("解码方式".equals(item.getFun())) {
            dismiss();
            // Option value 1 means MediaCodec on; any other value means off.
            listener.onMediaCodecChanged(1 == optionValue);
        } else if ("渲染方式".equals(item.getFun())) {
            AppPrefs.setRenderType(optionValue);
            GSYVideoType.setRenderType(optionValue);
        } else if ("屏幕比例".equals(item.getFun())) {
            // For example, a clicked line of " — 比例4:3" shows "比例4:3" as the group's value.
            tvValue.setText(clickTvStr.replace(" — ", ""));
            listener.onVideoSizeChanged(optionValue);
        }
    }

    /**
     * Steps speed down by 0.25 and stops once it is 0.5 or lower, so from 1.0 presses give 0.75,
     * then 0.5, then nothing. The new value goes to the text, the listener and AppPrefs in that
     * order, and true marks the key as handled.
     */
    private boolean decreaseSpeed() {
        if (speed <= 0.5) return true;
        speed -= 0.25;
        speedText.setText("x" + speed + "倍");
        if (null != listener) {
            listener.onSpeedChanged(speed);
        }
        AppPrefs.setSpeedPlay(speed);
        return true;
    }

    /**
     * Mirrors decreaseSpeed with a ceiling: 2.75 becomes 3.0, and further presses change nothing.
     */
    private boolean increaseSpeed() {
        if (speed >= 3f) return true;
        speed += 0.25;
        speedText.setText("x" + speed + "倍");
        if (null != listener) {
            listener.onSpeedChanged(speed);
        }
        AppPrefs.setSpeedPlay(speed);
        return true;
    }

    /**
     * Same 5-second step as the skip-end methods, floored at 0.
     */
    private boolean decreaseSkipStart() {
        if (skipStartTime <= 0) return true;
        skipStartTime -= 5;
        skipStartText.setText(TimeFormatter.formatSeconds(skipStartTime));
        AppPrefs.setSkipStart(skipStartTime);
        return true;
    }

    /**
     * Capped at 1800, as increaseSkipEnd is.
     */
    private boolean increaseSkipStart() {
        if (skipStartTime >= 1800) return true;
        skipStartTime += 5;
        skipStartText.setText(TimeFormatter.formatSeconds(skipStartTime));
        AppPrefs.setSkipStart(skipStartTime);
        return true;
    }

    /**
     * The view binding attaches this to clicks on the dialogHoldView view.
     */
    @OnClick
    public void doDismiss() {
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // hasFocus is true when the row or one of its children holds focus. Left and right on a
        // focused row therefore step its value instead of moving focus, while every other key goes
        // to the default handling.
        if (speedView.hasFocus() && KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            return increaseSpeed();
        } else if (speedView.hasFocus() && KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            return decreaseSpeed();
        } else if (skipStartView.hasFocus() && KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            return increaseSkipStart();
        } else if (skipStartView.hasFocus() && KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            return decreaseSkipStart();
        } else if (skipEndView.hasFocus() && KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            return increaseSkipEnd();
        } else if (skipEndView.hasFocus() && KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            return decreaseSkipEnd();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public entry that forwards to applySelection; v is the clicked option's text view.
     */
    public void selectOption(LinearLayout subFuncWap, DialogFunEntity item, int optionValue, TextView tvValue, View v) {
        applySelection(subFuncWap, item, optionValue, tvValue, v);
    }

    /**
     * Callbacks for changes the dialog does not apply itself, plus speed and reload.
     */
    public interface PlaySettingListener {
        /**
         * type is the chosen option's value; the labels shown map 0, 1, 2, 4 and -4 to default,
         * 16:9, 4:3, full-screen crop and full-screen stretch.
         */
        void onVideoSizeChanged(int type);

        /**
         * core is the chosen option's value, on the same scale as AppPrefs.getVideoType.
         */
        void onPlayerChanged(int core);

        /**
         * true when the chosen option's value is 1.
         */
        void onMediaCodecChanged(boolean enabled);

        /**
         * Called with the new speed after each 0.25 step, and only when the value actually
         * changed.
         */
        void onSpeedChanged(float speed);

        void onReload();
    }
}
