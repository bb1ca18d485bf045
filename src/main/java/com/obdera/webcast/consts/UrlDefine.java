package com.obdera.webcast.consts;

/**
 * 直播页面地址
 */
public class UrlDefine {
	/** 登录后跳转的直播列表页 */
	public static final String gotoURL = "http://m.living.example/live/list.shtm";
}
