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
	 * 数据接口签名用的私钥：token 接口随令牌返回的 longtime
	 */
	public String getPrivateKey() {
		return getTokenKey();
	}

	/**
	 * 用户的免费答疑次数
	 */
	public void setFreeTimes(String uid, String count) {
		putString("faq_free_times_" + uid, count);
	}

	/**
	 * 用户是否购买过课程（答疑板据此决定提问入口和免费次数）
	 */
	public void setHasCourse(String uid, boolean hasCourse) {
		putBoolean("has_course_" + uid, hasCourse);
	}
}
