package com.obdera.framework.util;

import com.obdera.framework.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载：把网络图片保存到本地路径，已存在的文件不再下载
 */
public class ImageDownloader {

	private static final String TAG = "ImageDownloader";

	public static boolean download(String url, String path) {
		File file = new File(path);
		if (file.exists() && file.length() > 0) {
			return true;
		}
		try {
			FileUtil.createDirectory(file.getParent());
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "图片下载失败: " + url + " " + e);
			file.delete();
			return false;
		}
	}
}
