/*
 * Turns the UI-mode check in NetworkUtils into a device-type code: 1 for non-television, 0 for
 * television.
 */
package com.callevex.tvseries.util;

import android.content.Context;

public class DeviceUtil {

    /**
     * 设备类型：0 电视（本身横屏），1 手机或平板（播放时强制横屏）
     */
    public static int getDeviceType(Context context) {
        return NetworkUtils.isPhone(context) ? 1 : 0;
    }
}
