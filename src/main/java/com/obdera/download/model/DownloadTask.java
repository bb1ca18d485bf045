package com.obdera.download.model;

import java.io.Serializable;

/**
 * 下载项：标识、下载地址、保存路径、文件名、大小和状态
 */
public class DownloadTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private DownloadKey key;
	private String downloadUrl;
	private String path;
	private String fileName;
	private int downloadSize;
	/**
	 * 0未下载，3下载中，4暂停
	 */
	private int downloadStatus;

	public DownloadKey getKey() {
		return key;
	}

	public void setKey(DownloadKey key) {
		this.key = key;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
}
