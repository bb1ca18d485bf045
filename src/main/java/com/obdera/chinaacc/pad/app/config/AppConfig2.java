package com.obdera.chinaacc.pad.app.config;

import com.obdera.framework.prefs.BasePreferences;

/**
 * 应用自己的偏好设置，与框架共用同一个SharedPreferences文件
 */
public class AppConfig2 extends BasePreferences {

	private static AppConfig2 instance;

	public static synchronized AppConfig2 getInstance() {
		if (instance == null) {
			instance = new AppConfig2();
		}
		return instance;
	}

	/** 用户头像地址 */
	public String getImageUrl(String uid) {
		return getString("imageUrl" + uid, "");
	}

	public void setImageUrl(String uid, String url) {
		putString("imageUrl" + uid, url);
	}

	/**
	 * 用户的免费答疑次数
	 */
	public void setFreeTimes(String uid, String count) {
		putString("faq_free_times_" + uid, count);
	}

	/**
	 * 考试接口签名用的盐值，与 token 接口的 longtime（getTokenKey）一起参与 pkey
	 */
	public String getSalt() {
		return getString("salt", "");
	}

	/** 在线交卷成绩的缓存（json），成绩列表合并后清空 */
	public String getPaperScoreCache() {
		return getString("paperScoreCache", "");
	}

	public void setPaperScoreCache(String cache) {
		putString("paperScoreCache", cache);
	}
}
