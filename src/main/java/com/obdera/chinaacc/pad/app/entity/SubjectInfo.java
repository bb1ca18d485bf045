package com.obdera.chinaacc.pad.app.entity;

import java.io.Serializable;

/**
 * 用户资料：真实姓名、昵称、手机、邮箱、签名
 */
public class SubjectInfo implements Serializable {

	private String name;
	private String nickName;
	private String mobile;
	private String email;
	private String sign;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
