/*
 * Keeps the player's preferences (paper text size, background colour string, play-by-domain and
 * proxy-play switches) as entries in the store that AppPrefs exposes through getPrefs(). Each
 * getter returns a fixed default when its key has never been written.
 */
package com.obdera.classroom.cdelplayer;

import com.obdera.startup.prefs.AppPrefs;

public class PlayerSettings extends AppPrefs {
    private static PlayerSettings instance;

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static PlayerSettings getInstance2() {
        if (instance == null) {
            instance = new PlayerSettings();
        }
        return instance;
    }

    public int getPaperTextSize() {
        return getPrefs().getInt("paper_text_size", 100);
    }

    public void setPaperTextSize(int paperTextSize) {
        getPrefs().putInt("paper_text_size", paperTextSize);
    }

    public void setBackgroundColor(String background) {
        getPrefs().putString("background_color", background);
    }

    public String getBackgroundColor() {
        return getPrefs().getString("background_color", "#ecedee");
    }

    public void setPlayVideoDomain(boolean playVideoDomain) {
        getPrefs().putBoolean("play_video_domain", playVideoDomain);
    }

    public boolean isPlayVideoDomain() {
        // Defaults to false, so resolveAndPlay asks the IP service unless this switch has been
        // set.
        return getPrefs().getBoolean("play_video_domain", false);
    }

    public void setProxyPlay(boolean play) {
        getPrefs().putBoolean("proxy_play", play);
    }

    public boolean isProxyPlay() {
        // Defaults to true, so prepareLocalVideo takes its proxy branch unless this is switched
        // off.
        return getPrefs().getBoolean("proxy_play", true);
    }
}
