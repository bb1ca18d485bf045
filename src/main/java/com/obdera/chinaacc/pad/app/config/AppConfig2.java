package com.obdera.chinaacc.pad.app.config;

import com.obdera.framework.prefs.BasePreferences;
import com.obdera.startup.prefs.AppPrefs;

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

	/**
	 * 选课中心最后一次使用的辅导（courseEduID），同步已选课程时发送
	 */
	public String getLastMajorId() {
		return getString("last_major_id", "");
	}

	public void setLastMajorId(String majorId) {
		putString("last_major_id", majorId);
	}

	/**
	 * 已选课程ID（逗号分隔）：选课中心保存，已选课程页同步
	 */
	public String getSelectIds() {
		return getString("select_ids", "");
	}

	public void setSelectIds(String ids) {
		putString("select_ids", ids);
	}

	/**
	 * 用户是否购买过课程（答疑板据此决定提问入口和免费次数）
	 */
	public void setHasCourse(String uid, boolean hasCourse) {
		putBoolean("has_course_" + uid, hasCourse);
	}

	/** 最近一次做题记录同步的返回结果 */
	public void setPaperScoreIdStrings(String data) {
		putString("paperScoreIdStrings", data);
	}

	/** 最近登录的用户 */
	public void setUid(String uid) {
		putString("uid", uid);
	}

	public String getUserId() {
		return getString("uid", "");
	}

	/** 看门狗的签名串：刚登录的用户（解析登录结果时已记下） */
	public String getWatchDogConfig() {
		return AppPrefs.getInstance().getUid();
	}

	/** 视频色度：小于0自动，1为RGBA，其它为RGB565 */
	public int getChrominance() {
		return getInt("chrominance", -1);
	}

	/** 播放地址的选取：0按清晰度偏好，其它用音频 */
	public int getDisplayMode() {
		return getInt("display_mode", 0);
	}

	/** 清晰度偏好："1"高清优先 */
	public String getPathPreference() {
		return getString("path_preference", "0");
	}

	/** 在线交卷成绩的缓存（json），成绩列表合并后清空 */
	public String getPaperScoreCache() {
		return getString("paperScoreCache", "");
	}

	public void setPaperScoreCache(String cache) {
		putString("paperScoreCache", cache);
	}

	/**
	 * 课件导入目录，与 classroom 的 ImportPathConfig 同一个键
	 */
	public String getImportPath(String defaultPath) {
		return getString("importpath", defaultPath);
	}

	public void setImportPath(String path) {
		putString("importpath", path);
	}

	/**
	 * 本机保存的密码是否用该用户的 uid 加密（修改密码后保存时记下）
	 */
	public boolean isChangeEncryptPsw(String uid) {
		return getBoolean("password_saved_" + uid, false);
	}

	/** 是否仅在Wi-Fi下播放、下载视频 */
	public boolean isWifiOnly() {
		return getBoolean("wifi_only", false);
	}
}
