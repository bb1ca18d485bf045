package com.obdera.framework.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;

/**
 * 应用偏好设置基类，读写同一个SharedPreferences文件
 */
public class BasePreferences {

    private static BasePreferences instance;
    protected SharedPreferences preferences;

    protected BasePreferences() {
        preferences = BaseVolleyApplication.applicationContext.getSharedPreferences("AppPreferences",
                Context.MODE_PRIVATE);
    }

    public static synchronized BasePreferences getInstance() {
        if (instance == null) {
            instance = new BasePreferences();
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    /** 使用期限检查是否开启 */
    public boolean isDateLimitEnabled() {
        return preferences.getBoolean("date_limit_enabled", false);
    }

    /** 使用期限，yyyyMMdd */
    public String getLimitDate() {
        return preferences.getString("limit_date", "");
    }

    public void setDateLimitExceeded(boolean exceeded) {
        preferences.edit().putBoolean("date_limit_exceeded", exceeded).commit();
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public String getDeviceId() {
        return getString("device_id", "");
    }

    public void setDeviceId(String deviceId) {
        putString("device_id", deviceId);
    }

    public String getLoginKey() {
        return getString("login_key", "");
    }

    public String getLoginTime() {
        return getString("login_time", "");
    }

    /**
     * 数据接口的令牌（token 接口返回的 token），请求中以 ltime 参数发送
     */
    public String getToken() {
        return getString("token", "");
    }

    public void setToken(String token) {
        putString("token", token);
    }

    public String getLtime() {
        return getToken();
    }

    /**
     * token 接口随令牌返回的 longtime，参与数据接口的签名
     */
    public void setLongTime(String longTime) {
        putString("longtime", longTime);
    }

    public String getTokenKey() {
        return getString("longtime", "");
    }

    public String getStartupKey() {
        return getTokenKey();
    }

    public void setTimeout(String timeout) {
        putString("timeout", timeout);
    }

    /** 变速插件是否正在下载 */
    public void setSpeedPluginDownloading(boolean downloading) {
        putBoolean("speed_plugin_downloading", downloading);
    }

    /** 变速插件是否需要更新 */
    public void setSpeedPluginNeedUpdate(boolean needUpdate) {
        putBoolean("speed_plugin_need_update", needUpdate);
    }

    /** 用户的密码已用其 uid 加密保存 */
    public void setPasswordSaved(String uid, boolean saved) {
        putBoolean("password_saved_" + uid, saved);
    }
}
