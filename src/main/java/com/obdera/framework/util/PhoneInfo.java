package com.obdera.framework.util;

import android.content.Context;

/**
 * 应用在本机的信息，启动时记录到日志
 */
public class PhoneInfo {

    public static String getInfo(Context context) {
        return "应用：" + context.getPackageName() + " " + VersionUtil.getVersionName(context);
    }
}
