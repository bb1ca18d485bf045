package com.obdera.chinaacc.pad.exam.widget;

/**
 * 用时显示：秒数写作 时:分:秒
 */
public class TimeFormatUtils {

	public static String formatTime(long seconds) {
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		return String.format("%02d:%02d:%02d", h, m, s);
	}
}
