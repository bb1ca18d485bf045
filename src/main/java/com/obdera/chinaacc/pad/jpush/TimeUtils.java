/*
 * Turns a millisecond timestamp into a Chinese relative-time label by comparing calendar fields of
 * now and the timestamp, from years down to minutes. It does not measure elapsed time.
 */
package com.obdera.chinaacc.pad.jpush;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间差的格式化辅助类
 * 
 */
public class TimeUtils {

	public static String getShiCha(long time) {
		Date createAt = new Date(time);
		return getCreateAt(createAt);
	}

	/**
	 * 根据发布时间换算具体时间
	 * */
	public static String getCreateAt(Date createAt) {
		String s = "";
		Calendar calendar = Calendar.getInstance();
		int curryear = calendar.get(Calendar.YEAR);
		int createAtYear = createAt.getYear() + 1900;
		if (curryear - createAtYear > 0) {
			int shichaYear = curryear - createAtYear;
			if (shichaYear == 1) {
				// For a date one year back, the months are counted across the year boundary.
				// Created in November (month 10), now February (1): x is 2 and y is 3, giving 3月前.
				// A y of 12 or more falls through to 1年前.
				int x = 12 - createAt.getMonth();
				int y = calendar.get(Calendar.MONTH) + x;
				if (y < 12) {
					s = y + "月前";
					return s;
				}
			}
			s = shichaYear + "年前";
		} else {
			// Only the field differences count, so 23:50 yesterday seen at 00:10 today gives 1天前.
			int shichaMonth = calendar.get(Calendar.MONTH) - createAt.getMonth();
			if (shichaMonth > 0) {
				s = shichaMonth + "月前";
			} else {
				int shichaDay = calendar.get(Calendar.DAY_OF_MONTH) - createAt.getDate();
				if (shichaDay > 0) {
					s = shichaDay + "天前";
				} else {
					int shichaHour = calendar.get(Calendar.HOUR_OF_DAY) - createAt.getHours();
					if (shichaHour > 0) {
						s = shichaHour + "小时前";
					} else {
						int shichaMinute = calendar.get(Calendar.MINUTE) - createAt.getMinutes();
						if (shichaMinute > 0) {
							s = shichaMinute + "分钟前";
						} else {
							// A minute difference of zero or less still shows 1分钟前.
							s = "1分钟前";
						}
					}
				}
			}

		}
		return s;
	}

}
