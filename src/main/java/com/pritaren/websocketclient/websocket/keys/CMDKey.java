/*
 * Values of the "cmd" field on the wire. sendGroupMsg sends CHAT, and any incoming cmd other than
 * login or logout is parsed as a group message.
 */
package com.pritaren.websocketclient.websocket.keys;

/**
 * 消息线上传递的CMD类型。
 */
public final class CMDKey {
	public static final String CHAT = "chat";
	public static final String JOIN = "join";
	public static final String LEAVE = "leave";
	public static final String SWITCH = "switch";
	public static final String RMV = "rmv";
	public static final String INTERACT = "interact";
	public static final String QUESTION = "question";
	public static final String ANSWER = "answer";
	public static final String STATE = "state";
	/**
	 * From here on several constant names differ from their wire values, so match on the string;
	 * for example, DRAW_CLEAN is sent as "cleardraw".
	 */
	public static final String DRAW_PEN = "draw";
	public static final String DRAW_TEXT = "drawtext";
	public static final String DRAW_CLEAN = "cleardraw";
	/** 课间休息*/
	public static final String REST = "rest";
	public static final String LECTURE_FLIP = "flip";
	public static final String GAG = "gag";
	public static final String NOTICE = "notice";
	
}
