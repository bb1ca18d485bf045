/*
 * Wraps one SharedPreferences file named FramePreference, opened in private mode, and offers save
 * and read pairs for two string keys, mid and mid_type. getInstance creates the single object
 * lazily. The constructor reads BaseVolleyApplication.applicationContext, which is set in that
 * class's onCreate, so this must not be first used before then.
 */
package com.obdera.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局Android系统配置文件
 **/
public class FramePreferences {

    //属性文件类型名称
    private String preferenceName = "FramePreference";
    //当前配置文件
    public SharedPreferences preferences;
    // 上下文
    private Context context;

    protected FramePreferences() {
        init(BaseVolleyApplication.applicationContext);
    }

    /**
     * 初始化数据
     * @param context 上下文
     */
    private void init(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
    }

    private static FramePreferences instance;

    /**
     * 获取配置文件
     *
     * @return FramePreferences
     */
    public static FramePreferences getInstance() {
        if (instance == null) {
            instance = new FramePreferences();
        }
        return instance;
    }

    public void saveMid(String mid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mid", mid);
        // commit writes to storage synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getMid() {
        // Returns the empty string when mid was never saved.
        return preferences.getString("mid", "");
    }


    public void saveMidType(String mid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mid_type", mid);
        editor.commit();
    }

    public String getMidType() {
        return preferences.getString("mid_type", "");
    }
}
