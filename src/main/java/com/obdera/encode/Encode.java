package com.obdera.encode;

import com.obdera.framework.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * 视频文件的原地加密（编码）
 * <p>
 * 文件格式：文件头HEAD_SIZE字节与由密钥生成的字节流异或，文件末尾追加16字节的标记：
 * 8字节MAGIC加8字节密钥校验（密钥MD5的前8字节）。有标记即为已加密。
 * 返回值：0成功，-1文件不存在或读写出错，-2密钥不对，-3状态不对（已加密又加密、未加密又解密）
 */
public class Encode {

	private static final String TAG = "Encode";
	private static final byte[] MAGIC = { 'O', 'B', 'D', 'E', 'N', 'C', '0', '1' };
	private static final int TRAILER = 16;
	private static final int HEAD_SIZE = 64 * 1024;

	/**
	 * 是否已加密：1已加密，0未加密，-1文件不存在
	 */
	public static int isEncode(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return -1;
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try {
				return readTrailer(raf) != null ? 1 : 0;
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			Logger.error(TAG, e.toString());
			return -1;
		}
	}

	/**
	 * 用本机密钥（设备号）加密文件
	 */
	public static int Encodefile4self(String path, String key) {
		try {
			RandomAccessFile raf = new RandomAccessFile(path, "rw");
			try {
				if (readTrailer(raf) != null) {
					return -3;
				}
				long length = raf.length();
				xorHead(raf, key, length);
				raf.seek(length);
				raf.write(MAGIC);
				raf.write(keyCheck(key));
				return 0;
			} finally {
				raf.close();
			}
		} catch (Exception e) {
			Logger.error(TAG, "加密失败" + e.toString());
			return -1;
		}
	}

	/**
	 * 用密钥解密文件
	 */
	public static int Decodefile(String path, String key) {
		try {
			RandomAccessFile raf = new RandomAccessFile(path, "rw");
			try {
				byte[] check = readTrailer(raf);
				if (check == null) {
					return -3;
				}
				if (!Arrays.equals(check, keyCheck(key))) {
					return -2;
				}
				long length = raf.length() - TRAILER;
				raf.setLength(length);
				xorHead(raf, key, length);
				return 0;
			} finally {
				raf.close();
			}
		} catch (Exception e) {
			Logger.error(TAG, "解密失败" + e.toString());
			return -1;
		}
	}

	/**
	 * 课件包中的视频：用课件密钥解密后再用本机身份标识加密，记录写入keyFile
	 */
	public static int reEncodefile4zip(String path, String keyFile, String cwareKey, String ident) {
		int ret = Decodefile(path, cwareKey);
		if (ret != 0) {
			return ret;
		}
		ret = Encodefile4self(path, ident);
		if (ret != 0) {
			return ret;
		}
		try {
			FileOutputStream out = new FileOutputStream(keyFile);
			out.write(keyCheck(ident));
			out.close();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return -1;
		}
		return 0;
	}

	private static byte[] readTrailer(RandomAccessFile raf) throws IOException {
		long length = raf.length();
		if (length < TRAILER) {
			return null;
		}
		byte[] trailer = new byte[TRAILER];
		raf.seek(length - TRAILER);
		raf.readFully(trailer);
		if (!Arrays.equals(Arrays.copyOf(trailer, MAGIC.length), MAGIC)) {
			return null;
		}
		return Arrays.copyOfRange(trailer, MAGIC.length, TRAILER);
	}

	private static void xorHead(RandomAccessFile raf, String key, long length) throws Exception {
		int size = (int) Math.min(HEAD_SIZE, length);
		byte[] head = new byte[size];
		raf.seek(0);
		raf.readFully(head);
		byte[] stream = keyStream(key, size);
		for (int i = 0; i < size; i++) {
			head[i] ^= stream[i];
		}
		raf.seek(0);
		raf.write(head);
	}

	/**
	 * 密钥字节流：依次取 MD5(key + 序号) 连接而成
	 */
	private static byte[] keyStream(String key, int size) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] stream = new byte[size];
		for (int i = 0, block = 0; i < size; block++) {
			byte[] d = md.digest((key + block).getBytes("UTF-8"));
			int n = Math.min(d.length, size - i);
			System.arraycopy(d, 0, stream, i, n);
			i += n;
		}
		return stream;
	}

	private static byte[] keyCheck(String key) throws Exception {
		return Arrays.copyOf(MessageDigest.getInstance("MD5").digest(("check" + key).getBytes("UTF-8")), 8);
	}

	/**
	 * 本地解密代理是否在运行：1运行，0未运行
	 */
	public static int isRun() {
		return EncodeSession.isRunning() ? 1 : 0;
	}
}
