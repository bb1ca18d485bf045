package com.obdera.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdera.framework.util.VersionUtil;

/**
 * 网络类型与应用版本
 */
public class NetworkUtils {
    public static final String WIFI = "wifi";
    public static final String MOBILE = "mobile";
    public static final String NONE = "none";

    /**
     * 当前网络类型：wifi、mobile，无网络时为 none
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }

    public static String getVersion(Context context) {
        return VersionUtil.getVersionName(context);
    }

    public static String getVersionName(Context context) {
        return VersionUtil.getVersionName(context);
    }
}
