package com.obdera.framework.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 课件包内加密文件的解密：DES/CBC，8字节密钥同时作向量，密文为Base64
 */
public class DecryptUtil {

	public static String decrypt(String value, String key) throws Exception {
		byte[] raw = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw)),
				new IvParameterSpec(raw));
		return new String(cipher.doFinal(Base64.decode(value.trim(), Base64.DEFAULT)), "UTF-8");
	}
}
