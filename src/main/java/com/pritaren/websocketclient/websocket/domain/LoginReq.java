package com.pritaren.websocketclient.websocket.domain;

import com.pritaren.websocketclient.websocket.CDELWebSocketClient;
import com.pritaren.websocketclient.websocket.common.Global;

/**
 * 登录请求：进入房间的用户信息
 */
public class LoginReq {
	private String cmd = CDELWebSocketClient.LOGIN;
	private String appid;
	private String roomid;
	private String username;
	private String nickname;
	private int role;

	public LoginReq(String appid, String roomid, String username, String nickname, int role) {
		this.appid = appid;
		this.roomid = roomid;
		this.username = username;
		this.nickname = nickname;
		this.role = role;
	}

	@Override
	public String toString() {
		return Global.gson.toJson(this);
	}
}
