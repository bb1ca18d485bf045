package com.pritaren.websocketclient.websocket.domain;

/**
 * 登出通知（被群踢），reason 见 {@link com.pritaren.websocketclient.websocket.enums.Reason}
 */
public class LogoutNotice {
	private int reason;
	private String msg;

	public int getReason() {
		return reason;
	}

	public String getMsg() {
		return msg;
	}
}
