package com.obdera.framework.crypto;

/**
 * 网页回传字段的解码（同 ParamDecoder），不是 Base64 时返回空串
 */
public class CryptoUtil {

	public static String decrypt(String value) {
		try {
			return ParamDecoder.decode(value);
		} catch (Exception e) {
			return "";
		}
	}
}
