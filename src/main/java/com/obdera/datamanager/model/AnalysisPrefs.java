/*
 * Lazily created singleton over the private SharedPreferences file "analysis", holding app key,
 * platform source, version and uid; ltime and startup key are read from AppPreferences instead.
 * The upload tasks read these values to build request parameters and signatures, and the DAO reads
 * the uid to scope its queries.
 */
package com.obdera.datamanager.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.startup.common.AppPreferences;

public class AnalysisPrefs {
    private static AnalysisPrefs instance;

    private SharedPreferences prefs;

    private AnalysisPrefs(Context ctx) {
        // Requires BaseVolleyApplication.applicationContext to be set before the first getInstance
        // call.
        prefs = ctx.getSharedPreferences("analysis", Context.MODE_PRIVATE);
    }

    public static AnalysisPrefs getInstance() {
        if (instance == null) {
            instance = new AnalysisPrefs(BaseVolleyApplication.applicationContext);
        }
        return instance;
    }

    public String getLtime() {
        return AppPreferences.getInstance().getLtime();
    }

    public String getStartupKey() {
        return AppPreferences.getInstance().getStartupKey();
    }

    public String getAppKey() {
       return prefs.getString("appkey", "");
    }

    public void setAppKey(String appkey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appkey", appkey);
        // commit writes synchronously, so the value is stored when the setter returns. Each getter
        // returns an empty string for a key that was never set.
        editor.commit();
    }

    public String getPlatformSource() {
        return prefs.getString("platfromsource", "");
    }

    public void setPlatformSource(String platformSource) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("platfromsource", platformSource);
        editor.commit();
    }

    public String getVersion() {
        return prefs.getString("version", "");
    }

    public void setVersion(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("version", version);
        editor.commit();
    }
    
    public String getUid() {
        return prefs.getString("uid", "");
    }

    public void setUid(String uid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uid", uid);
        editor.commit();
    }
}
