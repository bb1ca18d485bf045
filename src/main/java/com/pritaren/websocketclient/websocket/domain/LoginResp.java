package com.pritaren.websocketclient.websocket.domain;

/**
 * 登录响应：code 为 1 表示登录成功，md5 为本次登录的唯一标识，cnum 为在线人数
 */
public class LoginResp {
	private int code;
	private String msg;
	private String md5;
	private int cnum;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getMd5() {
		return md5;
	}

	public int getCnum() {
		return cnum;
	}
}
