/*
 * Wraps the app preference store behind one lazily created instance, reading and writing fixed
 * keys for the version code, user id, start time and a comma-joined run log. Every call goes
 * through getPrefs, so all values land in the AppPreferences singleton; missing values read back
 * as 0, "" or 0L.
 */
package com.obdera.startup.prefs;

import com.obdera.framework.prefs.BasePreferences;
import com.obdera.framework.util.StringUtil;
import com.obdera.startup.common.AppPreferences;

public class AppPrefs {
    private static AppPrefs instance;

    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;

    }

    public void setAppVerCode(int code) {
        getPrefs().putInt("preference_app_ver_code", code);
    }

    public int getAppVerCode() {
        return getPrefs().getInt("preference_app_ver_code", 0);
    }

    public void setUid(String uid) {
        getPrefs().putString("preference_uid", uid);
    }

    public String getUid() {
        return getPrefs().getString("preference_uid", "");
    }

    /**
     * Appends info to the stored run log with a comma between entries, so "a" followed by "b"
     * gives "a,b"; an empty info clears the log instead.
     */
    public void addAppRun(String info) {
        if (StringUtil.isEmpty(info)) {
            getPrefs().putString("preference_app_run", "");
        } else {
            String run = getAppRun();
            if (StringUtil.isEmpty(run)) {
                getPrefs().putString("preference_app_run", info);
            } else {
                // Once the stored log is longer than 32768 characters it is cleared, and this info
                // is dropped rather than appended.
                if (run.length() > 32768) {
                    getPrefs().putString("preference_app_run", "");
                } else {
                    String pref = run + "," + info;
                    getPrefs().putString("preference_app_run", pref);
                }
            }
        }
    }

    public void setAppStartTime(long startTime) {
        getPrefs().putLong("preference_app_start_time", startTime);
    }

    public long getAppStartTime() {
        return getPrefs().getLong("preference_app_start_time", 0L);
    }

    public String getAppRun() {
        return getPrefs().getString("preference_app_run", "");
    }

    public BasePreferences getPrefs() {
        return AppPreferences.getInstance();
    }
}
