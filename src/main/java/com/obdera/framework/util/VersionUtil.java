package com.obdera.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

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

    /**
     * 请求头authorization的值
     */
    public static String getAuthorization() {
        return BaseVolleyApplication.appKey;
    }

    /**
     * 设备号不为空、不全是0且不是模拟器的固定值
     */
    public static boolean isValidId(String id) {
        return id != null && id.trim().length() > 0 && !id.matches("^[0\\s]*$")
                && !"unknown".equalsIgnoreCase(id) && !"9774d56d682e549c".equals(id);
    }

    /**
     * 第二选择：Android ID
     */
    public static String getSecondaryId(Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return isValidId(id) ? id : "";
    }

    /**
     * 最后选择：随机生成的id（由调用方保存）
     */
    public static String getFallbackId(Context context) {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 渠道号：清单中 UMENG_CHANNEL 的值，没有时为空串
     */
    public static String getChannelId(Context context) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getClientId(Context context) {
        return getChannelId(context);
    }

    /**
     * 设备号：系统的 ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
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
     * 平台来源：平板为7
     */
    public static String getPlatformType(Context context) {
        return "7";
    }

    /**
     * 设备型号
     */
    public static String getDeviceModel(Context context) {
        return android.os.Build.MODEL;
    }

    /**
     * 系统版本级别（API level）
     */
    public static String getVersionLevel(Context context) {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public static boolean isKitKatOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }
}
