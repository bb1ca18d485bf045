/*
 * Pairs each numeric code, 0 through 6, with its message text; getReason returns that code as an
 * Integer.
 */
package com.pritaren.websocketclient.websocket.enums;

//断开原因枚举
public enum Reason {
	NORMAL(0, "正常断开"),
	FORCED_OUT(1, "被挤出"),
	EMPTY(2, "空消息"),
	INVALID(3, "非法消息"),
	KICK(4, "被请出房间"),
	NOTLOGIN(5, "未登录"),
	FREQUENTREQUESTS(6, "消息发送过于频繁");
	
	private Integer reason;
	private String msg;
	
	private Reason(int code, String msg) {
		this.reason = code;
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
	public Integer getReason() {
		return reason;
	}
}
