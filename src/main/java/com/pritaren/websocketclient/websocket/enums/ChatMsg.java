/*
 * Message field keys, each paired with a description; toString returns the key itself, so a
 * constant can stand in wherever a field-name string is expected.
 */
package com.pritaren.websocketclient.websocket.enums;

public enum ChatMsg {
	MD5("md5", "用户每次登录的唯一标识"),
	MSG("msg", "消息体"),
	ROLE("role", "角色"),
	ICON("icon", "头像"),
	CNUM("cnum", "在线人数"),
	TIME("time", "时间戳，毫秒"),
	NICKNAME("nickname", "昵称");
	
	private String value;
	private String desp;
	
	private ChatMsg(String value, String desp) {
		this.value = value;
		this.desp = desp;
	}
	
	@Override
	public String toString() {
		return value;
	}

	public String getValue() {
		return value;
	}

	public String getDesp() {
		return desp;
	}
}
