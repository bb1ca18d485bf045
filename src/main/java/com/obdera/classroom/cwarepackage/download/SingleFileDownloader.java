/*
 * Fetches a single file over one connection and writes it, passed through CryptUtil with the given
 * key, to videofile.dat inside the directory given as saveDir. The progress callbacks do nothing,
 * and reconnection is never attempted.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.download.BaseFileDownloader;
import com.obdera.framework.crypto.CryptUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class SingleFileDownloader extends BaseFileDownloader {
	private String key;

	public SingleFileDownloader(String url, String saveDir, String key) {
		this.url = url;
		// The directory is stored in fileName and used as the parent folder in prepare.
		this.fileName = saveDir;
		this.key = key;
	}

	@Override
	public void onReady() {
	}

	@Override
	public void onProgressUpdate() throws Exception {
	}

	@Override
	public boolean reconnect(String oldIp, URL oldUrl, boolean flag) {
		return false;
	}

	/**
	 *
	 * 下载文件并通过CryptUtil写入本地目录下的videofile.dat
	 *
	 */
	public boolean prepare() throws Exception {
		boolean flag = false;
		// When checkConnection fails, false is returned and no file is written. Otherwise the
		// result is whatever cryptToFile returns.
		if (checkConnection(url)) {
			File file = new File(fileName, "videofile.dat");
			InputStream is = connection.getInputStream();
			if (is != null) {
				flag = CryptUtil.cryptToFile(is, file, key);
				is.close(); // 下载完成后关闭流
			}
		}
		return flag;
	}
}
