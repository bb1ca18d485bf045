package com.obdera.chinaacc.pad.app.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 验证码的时间：按天（yyyyMMdd）记录和比较，当天收到的验证码当天有效
 */
public class TimeUtil {

	public static String nowString() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public static String now() {
		return nowString();
	}
}
