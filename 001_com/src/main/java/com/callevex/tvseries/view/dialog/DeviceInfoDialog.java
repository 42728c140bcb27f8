/*
 * Shows a text summary of the app and device and lets the user close it or copy the text to the
 * clipboard.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lib.util.DeviceIdUtils;
import com.lib.util.ToastUtils;
import com.callevex.tvseries.R;

public class DeviceInfoDialog extends BaseDialog {

    @BindView(R.id.tv_content)
    TextView tvContent;

    public DeviceInfoDialog(Context context) {
        super(context, R.layout.dialog_deviceinfo, R.style.dialog_update);
        setCanceledOnTouchOutside(true);
        fillDeviceInfo();
    }

    /**
     * Builds six newline-separated lines: app name with version name and code, Android version
     * name, model, screen size, app screen size and device id. It runs from the constructor, so
     * tvContent must already be bound then.
     */
    private void fillDeviceInfo() {
        String content = "App信息：" + AppUtils.getAppName() + "【 " + AppUtils.getAppVersionName() + "(" + AppUtils.getAppVersionCode() + ") 】\n";
        content += "安卓版本：" + DeviceUtils.getSDKVersionName() + "\n";
        content += "设备型号：" + DeviceUtils.getModel() + "\n";
        content += "屏幕分辨率：" + ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight() + "\n";
        content += "App分辨率：" + ScreenUtils.getAppScreenWidth() + "x" + ScreenUtils.getAppScreenHeight() + "\n";
        content += "设备ID：" + DeviceIdUtils.getDeviceId(context);
        tvContent.setText(content);
    }

    @OnClick(R.id.tvClose)
    public void doClose() {
        dismiss();
    }

    @OnClick(R.id.tvCopy)
    public void doCopy() {
        // Copies the text as currently shown in tvContent, then toasts and closes the dialog.
        String content = tvContent.getText().toString();
        ClipboardUtils.copyText(content);
        ToastUtils.show("复制成功");
        dismiss();
    }
}
