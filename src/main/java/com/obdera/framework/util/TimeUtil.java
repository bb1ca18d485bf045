package com.obdera.framework.util;

/**
 * 时间工具
 */
public class TimeUtil {

	/**
	 * 把"时:分:秒"（也可只有"分:秒"或秒数）转换为毫秒，例如"00:01:05"为65000；无法解析时为0
	 */
	public static int parseTime(String time) {
		if (StringUtil.isEmpty(time)) {
			return 0;
		}
		try {
			double seconds = 0;
			for (String part : time.trim().split(":")) {
				seconds = seconds * 60 + Double.parseDouble(part.trim());
			}
			return (int) Math.round(seconds * 1000);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 把"时:分:秒"（也可只有"分:秒"或秒数）转换为秒数，例如"00:01:05"为65；无法解析时为0
	 */
	public static int parseDuration(String time) {
		return parseTime(time) / 1000;
	}
}
