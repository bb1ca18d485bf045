package com.obdera.chinaacc.pad.app.entity;

/**
 * 本地保存的短信验证码：手机号、验证码摘要、收到的时间
 */
public class VerifyCode {

	private String phoneNumber;
	private String verfyCode;
	private String ptime;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getVerfyCode() {
		return verfyCode;
	}

	public void setVerfyCode(String verfyCode) {
		this.verfyCode = verfyCode;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}
}
