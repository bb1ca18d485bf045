/*
 * Stores courseware download options in the preferences provided by AppPrefs through one shared
 * instance. Each getter and setter pair reads and writes a single key, and the getter falls back
 * to a fixed default when the key is absent. The defaults are: download check on, URL check off,
 * video type "1", media check 0, multithreaded download off and "new" on.
 */
package com.obdera.classroom.cwarepackage;

import com.obdera.startup.prefs.AppPrefs;

/**
 * 课件需要的配置
 * 
 */
public class CwareSettings extends AppPrefs {

	private static CwareSettings instance;

	/**
	 * Lazily creates a single instance on first call and returns it on every later call.
	 */
	public static CwareSettings getInstance() {
		if (instance == null) {
			instance = new CwareSettings();
		}
		return instance;
	}

	/* 课件 */
	/**
	 * 获取下载课件的保存路径
	 */
	public String getDownloadPath(String downloadPath) {
		// The argument is only the fallback returned when no path has been saved; it is never
		// written to the preferences.
		return getPrefs().getString("downloadpath", downloadPath);
	}

	/**
	 * 设置下载课件的保存路径
	 */
	public void setDownloadPath(String downloadPath) {
		getPrefs().putString("downloadpath", downloadPath);
	}

	/**
	 * 设置下载时检查
	 */
	public void setDownloadCheck(boolean downloadCheck) {
		getPrefs().putBoolean("downloadcheck", downloadCheck);
	}

	/**
	 * 是否下载时检查
	 */
	public boolean isDownloadCheck() {
		return getPrefs().getBoolean("downloadcheck", true);
	}
	/**
	 * 下载url课件检测
	 */
	public void setDownloadUrlCheck(boolean downloadUrlCheck){
		getPrefs().putBoolean("downloadUrlCheck",downloadUrlCheck);
	}

	/**
	 * 是否下载url类型课件
	 */
	public boolean isDownloadUrlCheck(){
		return getPrefs().getBoolean("downloadUrlCheck",false);
	}
	/**
	 * 获取下载课件的视频类型
	 */
	public String getDownloadVideoType() {
		// The video type is stored as a string, and "1" is returned until another value is set.
		return getPrefs().getString("download_video_type", "1");
	}
	/**
	 * 设置下载课件的视频类型
	 */
	public void setDownloadVideoType(String video_type) {
		getPrefs().putString("download_video_type", video_type);
	}

	/**
	 * 获取资源错误，为流媒体时的处理CHECK
	 */
	public int getDownloadMediaCheck() {
		// Returns 0 until setDownloadMediaCheck stores a value; the meaning of each number is set
		// by the callers.
		return getPrefs().getInt("downloadmediacheck", 0);
	}

	/**
	 * 设置资源错误，为流媒体时的处理CHECK
	 */
	public void setDownloadMediaCheck(int value) {
		getPrefs().putInt("downloadmediacheck", value);
	}

	/**
	 * 设置是否使用多线程下载
	 */
	public void setDownloadThreadCheck(boolean downloadThreadCheck){
		getPrefs().putBoolean("downloadthreadcheck", downloadThreadCheck);
	}
	/**
	 * 是否使用多线程下载
	 */
	public boolean isDownloadThreadCheck() {
		return getPrefs().getBoolean("downloadthreadcheck", false);
	}

	/**
	 * 设置是否新课件
	 */
	public void setDownloadIsNew(boolean isNew){
			getPrefs().putBoolean("downloadIsNew", isNew);
		}
	/**
	 * 是否是新课件
	 */
	public boolean isDownloadIsNew() {
			// Defaults to true, so an item counts as new until false is stored.
			return getPrefs().getBoolean("downloadIsNew", true);
		}

}
