package com.obdera.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obdera.framework.BaseVolleyApplication;

/**
 * 应用版本信息
 */
public class VersionUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.versionName = "";
            return info;
        }
    }

    public static String getVersionName(Context context) {
        String name = getPackageInfo(context).versionName;
        return name == null ? "" : name;
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(getPackageInfo(context).versionCode);
    }

    /**
     * 启动记录使用的版本：版本名
     */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * 区分平台的appkey
     */
    public static String getAppKey(Context context) {
        return BaseVolleyApplication.appKey;
    }
}
