package com.obdera.framework.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 网页回传字段的解码（Base64 编码的 UTF-8 文本），不是 Base64 时返回空串
 */
public class CryptoUtil {

	public static String decrypt(String value) {
		try {
			return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
