package com.obdera.webcast.md5;

import com.obdera.framework.crypto.HashUtil;

/**
 * MD5摘要，小写十六进制
 */
public class MD5 {
	/**
	 * len为16时取32位摘要的中间16位，否则为32位
	 */
	public static String Md5(String str, int len) {
		String md5 = HashUtil.hash(str);
		return len == 16 ? md5.substring(8, 24) : md5;
	}
}
