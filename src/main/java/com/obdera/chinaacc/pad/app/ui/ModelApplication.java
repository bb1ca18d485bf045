package com.obdera.chinaacc.pad.app.ui;

import android.content.Intent;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.FramePreferences;
import com.obdera.framework.log.LogFileWriter;
import com.obdera.framework.log.Logger;
import com.obdera.framework.log.LogcatWriter;
import com.obdera.jpush.api.PushManager;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.prefs.AppPrefs;
import com.obdera.startup.watchdog.WatchDog;

/**
 * 应用入口
 */
public class ModelApplication extends BaseApplication {

	/** 网校域名，区分主题色和各网站地址 */
	public static String domain = "@chinaacc.com";

	public static ModelApplication instance;

	/** 看门狗：登录后定时检查账号警告 */
	private WatchDog watchDog;

	public static ModelApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		BaseVolleyApplication.extraData = domain;
		super.onCreate();
	}

	@Override
	protected void initPreferences() {
		FramePreferences.getInstance();
		AppPreferences.getInstance();
	}

	@Override
	protected void initLoggers() {
		Logger.addWriter(new LogFileWriter(appContext));
		Logger.addWriter(new LogcatWriter());
	}

	@Override
	protected void initOthers() {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
		PushManager.getInstance().init(appContext);
	}

	/**
	 * 加入请求队列
	 */
	public <T> void addRequest(Request<T> request) {
		addToRequestQueue(request);
	}

	public WatchDog getWatchDog() {
		if (watchDog == null) {
			watchDog = new WatchDog();
		}
		return watchDog;
	}

	/**
	 * 退出登录：停止看门狗和下载，清除登录用户
	 */
	public void logout() {
		if (watchDog != null) {
			watchDog.stopWatch();
			watchDog = null;
		}
		AppPrefs.getInstance().setUid("");
		UserSession.setLogin(false);
		UserSession.setUid("");
		UserSession.setSid("");
		UserSession.setUserName("");
		UserSession.setMajorId("");
		stopService(new Intent(this, DownloadService.class));
	}

	/** 课程页当前显示的栏目 */
	private int currentTab;

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	public int getCurrentTab() {
		return currentTab;
	}
}
