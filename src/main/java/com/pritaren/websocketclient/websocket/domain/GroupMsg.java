package com.pritaren.websocketclient.websocket.domain;

/**
 * 群消息：cmd 为消息类型，content 为消息内容（JSON 文本）
 */
public class GroupMsg {
	private String cmd;
	private String content;

	public String getCmd() {
		return cmd;
	}

	public String getContent() {
		return content;
	}
}
