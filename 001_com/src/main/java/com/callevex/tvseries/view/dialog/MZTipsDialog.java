/*
 * Shows a notice the user cannot cancel, whose text comes from a bundled asset filled in with the
 * app name and the stored email. The left button exits the app, and the right one turns the tips
 * preference off and closes the dialog. The right button is marked selected and, shortly after
 * construction, given focus.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.callevex.tvseries.R;
import com.callevex.tvseries.prefs.SettingsPrefs;
import com.callevex.tvseries.util.MainThreadHandler;

public class MZTipsDialog extends BaseDialog {
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.content)
    TextView content;

    public MZTipsDialog(Context context) {
        super(context, R.layout.dialog_mianzei, R.style.dialog_update);
        setCancelable(false);
        // llContent can be used here because BaseDialog's constructor has already inflated and
        // bound the layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llContent.getLayoutParams();
        params.width = (int) context.getResources().getDimension(R.dimen.w_1100);
        params.height = (int) context.getResources().getDimension(R.dimen.w_600);
        String text = ResourceUtils.readAssets2String("mianzei.text");
        // Turns each literal backslash-n pair in the asset into a real line break.
        text = text.replace("\\n","\n");

        // The asset text needs two placeholders, filled in order with the app name and then the
        // email.
        content.setText(String.format(text, AppUtils.getAppName(), SettingsPrefs.getEmail()));
        tvLeft.setOnClickListener(v -> AppUtils.exitApp());
        tvRight.setOnClickListener(v -> onRightClick(v));

        tvRight.setSelected(true);
        MainThreadHandler.postDelayed(()->{
            focusRight();
        },100L);
    }

    private void onRightClick(View v) {
        SettingsPrefs.setAppTips(false);
        dismiss();
    }

    private void focusRight(){
        tvRight.requestFocus();
    }
}
