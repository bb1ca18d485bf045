package com.obdera.framework.util;

import android.content.Context;

/**
 * 环境信息：屏幕密度和网络状态，启动时记录到日志
 */
public class EnvironmentUtil {

    public static void init(Context context) {
        DensityUtil.init(context);
        com.obdera.framework.log.Logger.info("EnvironmentUtil", "屏幕%dx%d，网络%s", DensityUtil.screenWidth,
                DensityUtil.screenHeight, NetworkUtil.isConnected(context) ? "已连接" : "未连接");
    }
}
