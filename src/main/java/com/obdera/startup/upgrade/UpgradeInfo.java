/*
 * Plain holder for one upgrade offer from the server, with every field kept as a string: download
 * path, update flag, version name and code, info text and ignore-day value.
 */
package com.obdera.startup.upgrade;

public class UpgradeInfo {

	private String ignoreDay;

	private String downloadPath;

	private String updateFlag;

	private String versionName;

	/**
	 * The "0" default only holds for objects built by hand. UpgradeParser overwrites it with an
	 * empty string when vercode is missing.
	 */
	private String versionCode = "0";

	private String info;

	public String getIgnoreDay() {
		return ignoreDay;
	}

	public void setIgnoreDay(String ignoreDay) {
		this.ignoreDay = ignoreDay;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	public String getUpdateFlag() {
		return updateFlag;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
