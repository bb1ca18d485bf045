/*
 * Field names used in the JSON messages exchanged with the server. CMD matches the "cmd" field
 * that CDELWebSocketClient reads to route incoming elements and writes in sendMsg. MD5, MSG, ROLE,
 * ICON, CNUM, TIME and NICKNAME carry the same strings as the matching ChatMsg keys, so either
 * constant names the same field.
 */
package com.pritaren.websocketclient.websocket.keys;

/**
 * Message Key
 */
public final class MsgKey {
	public final static String SERVER = "server";
	public static final String opuser = "page_num";
	public final static String CMD = "cmd";
	public final static String USERNAME = "username";
	public static final String APPID = "appid";
	public final static String MODE = "mode";
	public final static String CODE = "code";
	public final static String STATE = "state";
	public final static String MD5 = "md5";	
	public final static String ROOMID = "roomid";
	public final static String PAGE_NUM = "page_num";
	public final static String TIME = "time";
	public final static String ROLE = "role";
	public final static String NICKNAME= "nickname";
	public final static String ICON = "icon";
	public static final String TERMINAL = "terminal";
	public final static String CNUM = "cnum";
	public final static String THISNUM = "thisnum";
	public final static String MSG = "msg";
	public final static String KEY = "key";
	public final static String ID = "id";
	public final static String REASON = "reason";
	public final static String UNIID = "uniid";
	public final static String LEVEL = "level";
	public static final String ADDR = "addr";
	public static final String LOGIN_TIME = "logintime";
	public static final String LOGOUT_TIME = "logouttime";
	public static final String name = "page_num";
	public static final String tag = "page_num";
	public static final String url = "page_num";
}
