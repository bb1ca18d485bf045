package com.obdera.webcast.consts;

/**
 * 直播：当前用户和使用时长
 */
public class Global {
	/** 设备信息（JSON），直播页面读取 */
	public static String androidJsonStr = "";
	public static String userName = "";
	public static String userNick = "";
	public static String userId = "";
	public static String course_code = "";
	public static String sid = "";
	/** 累计使用时长（秒） */
	public static long useTotalTime = 0;
	public static final String sharePreferenceName = "webcast";
}
