package com.obdera.classroom.cdelplayer.paper;

import com.obdera.framework.util.StringUtil;

import java.util.Locale;

/**
 * 播放时间与"时:分:秒"文本的互相转换（笔记的节点ID即为其时间点文本）
 */
public class TimeConverter {

	/**
	 * 秒数转为"时:分:秒"，例如83为"00:01:23"；负数按0处理
	 */
	public String formatTime(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * "时:分:秒"（也可只有"分:秒"或秒数）转为秒数；为空或无法解析时为-1
	 */
	public int parseTime(String time) {
		if (StringUtil.isEmpty(time)) {
			return -1;
		}
		int seconds = 0;
		try {
			for (String part : time.trim().split(":")) {
				int value = Integer.parseInt(part.trim());
				if (value < 0) {
					return -1;
				}
				seconds = seconds * 60 + value;
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return seconds;
	}
}
