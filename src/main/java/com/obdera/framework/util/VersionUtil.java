package com.obdera.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.obdera.framework.BaseVolleyApplication;

import java.util.UUID;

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

    /**
     * 设备id有效：非空、不全为0、不是unknown
     */
    public static boolean isValidId(String id) {
        return StringUtil.isValid(id) && !id.trim().matches("[0:]+") && !"unknown".equalsIgnoreCase(id.trim());
    }

    /**
     * 无线网卡mac地址，无效时返回空串
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return isValidId(mac) && !"02:00:00:00:00:00".equals(mac) ? mac : "";
    }

    /**
     * 备用设备id：ANDROID_ID，没有时生成随机id
     */
    public static String getFallbackId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return isValidId(id) ? id : UUID.randomUUID().toString();
    }
}
