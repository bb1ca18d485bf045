package com.obdera.framework.crypto;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 以字符串为密钥的加解密：密钥取其MD5（16字节）作AES密钥，文本结果为Base64
 */
public class CryptUtil {

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException, IOException {
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}

	/**
	 * 加密文本，出错时返回空串
	 */
	public static String encrypt(String key, String value) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解密文本，出错时返回空串
	 */
	public static String decrypt(String key, String value) {
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 把流加密写入文件
	 */
	public static boolean cryptToFile(InputStream in, File file, String key) {
		try {
			OutputStream out = new FileOutputStream(file);
			transform(cipher(Cipher.ENCRYPT_MODE, key), in, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 解密文件写入dest（从头写起，多余部分截去）；密钥不对时抛出BadPaddingException
	 */
	public static boolean decrypt(File src, RandomAccessFile dest, String key) throws GeneralSecurityException, IOException {
		InputStream in = new FileInputStream(src);
		try {
			Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
			dest.seek(0);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				byte[] out = cipher.update(buffer, 0, n);
				if (out != null) {
					dest.write(out);
				}
			}
			dest.write(cipher.doFinal());
			dest.setLength(dest.getFilePointer());
			return true;
		} finally {
			in.close();
			dest.close();
		}
	}

	/**
	 * 用oldKey解密src，再用newKey加密写入dest
	 */
	public static boolean reEncryptFile(File src, File dest, String oldKey, String newKey) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			Cipher decrypt = cipher(Cipher.DECRYPT_MODE, oldKey);
			Cipher encrypt = cipher(Cipher.ENCRYPT_MODE, newKey);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				byte[] plain = decrypt.update(buffer, 0, n);
				byte[] enc = plain != null ? encrypt.update(plain) : null;
				if (enc != null) {
					out.write(enc);
				}
			}
			byte[] last = encrypt.update(decrypt.doFinal());
			if (last != null) {
				out.write(last);
			}
			out.write(encrypt.doFinal());
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void transform(Cipher cipher, InputStream in, OutputStream out) throws IOException, GeneralSecurityException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			byte[] data = cipher.update(buffer, 0, n);
			if (data != null) {
				out.write(data);
			}
		}
		out.write(cipher.doFinal());
	}
}
