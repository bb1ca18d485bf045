package com.obdera.framework.util;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息，启动时记录到日志
 */
public class DeviceInfo {

    public static String getInfo(Context context) {
        return "设备：" + Build.MANUFACTURER + " " + Build.MODEL + "，系统：" + Build.VERSION.RELEASE
                + "(" + Build.VERSION.SDK_INT + ")";
    }
}
